package gls.wms;

import java.util.HashMap;
import java.util.Map;

/**
 * Couche(s) demandee(s) a un serveur WMS, decrite(s) par des champs (layers, layer, name...).
 */
public class LayerInformation {

	private final ServerInformation serverInformation;
	private final Map<String, String> fields = new HashMap<String, String>();

	public LayerInformation(ServerInformation serverInformation) {
		this.serverInformation = serverInformation;
	}

	public void setField(String nom, String valeur) {
		fields.put(nom, valeur);
	}

	public String getField(String nom) {
		return fields.get(nom);
	}

	/**
	 * Emprise en latitude/longitude annoncee pour la couche, null si inconnue.
	 */
	public String getLatLonBoundingBox() {
		return fields.get("latlonboundingbox");
	}

	public ServerInformation getServerInformation() {
		return serverInformation;
	}
}
