package symelin.wms;

/**
 * Couche WMS (implementation de gls.wms).
 */
public class LayerInformation extends gls.wms.LayerInformation {

	public LayerInformation(ServerInformation serverInformation) {
		super(serverInformation);
	}
}
