/*
 * Exports one event to the Axione partner as a damage report, then uploads the event's photos to
 * it. exportEvenement picks the configuration for the road zone set in ConfigurationFactory and
 * reads the event's field values through a copy of its Nature. It derives the equipment type, the
 * problem and the defaults from those values, then POSTs the report as JSON. With the id the
 * partner returns, it PUTs each photo as multipart. Every request of one export shares a single
 * HTTP client, closed at the end.
 */
package com.normetec.prismcentral.export.partenaire.axione;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.pool.AbstractConnPool;

/**
 * Export d'un evenement vers un partenaire HTTP
 */
public final class PartenaireAxioneExport {

	/**
	 * Labels sent as typeEquipement; they are also compared later to choose the default
	 * localisation_topologie.
	 */
	public static final String AXIONE_TYPE_EQUIPEMENT_POTEAU = "Poteau";
	public static final String AXIONE_TYPE_EQUIPEMENT_CABLE_AERIEN = "Câble aérien";
	public static final String AXIONE_TYPE_EQUIPEMENT_TRAPPE_PLAQUE = "Trappe - plaque au sol";
	public static final String AXIONE_TYPE_EQUIPEMENT_ARMOIRE_TROTTOIR = "Armoire sur trottoir";
	public static final String AXIONE_TYPE_EQUIPEMENT_COFFRET_POTEAU_FACADE = "Coffret sur poteau ou façade";
	public static final String AXIONE_TYPE_EQUIPEMENT_SHELTER_LOCAL = "Shelter - local technique";
	public static final String AXIONE_TYPE_EQUIPEMENT_CABLE_SOUTERRAIN = "Câble souterrain";
	/**
	 * Both paths are appended to partenaire.getNomServeur(), which must therefore hold the scheme
	 * and host.
	 */
	public static final String PATH_CREATE_DOMMAGE = "/api/v1/dommages/add";
	public static final String PATH_ADD_PHOTO = "/api/v1/dommages/%s/addPhoto";

	/**
	 * One Gson instance serves every export; Gson instances can be shared across threads.
	 */
	private static final Gson gson = new GsonBuilder().create();

	private final IBusinessService service;

	public PartenaireAxioneExport(IBusinessService service) {
		this.service = service;
	}

	/**
	 * Each call builds a new default client; exportEvenement closes it through try-with-resources.
	 */
	private CloseableHttpClient getClientHttp() {
		return HttpClients.createDefault();
	}

	public void exportEvenement(Partenaire partenaire, Evenement evenement) {
		PartenaireAxioneIConfiguration config = PartenaireAxioneConfigFactory
				.getConfig(ConfigurationFactory.getInstance().get("zoneroutiere"));
		// Without a configuration for the current zone nothing is sent; the exception names the
		// zone value that was looked up.
		if (config == null) {
			throw new IllegalStateException("Pas de configuration PartenaireAxione pour la zone routière '"
					+ ConfigurationFactory.getInstance().get("zoneroutiere") + "'");
		}
		Log.debug("[EXPORT EVT AXIONE] Inputstream - config ok " + "partenaire" + partenaire.getDescription());
		// Event values are loaded into the object returned by DeepCopy.copy, not into the Nature
		// obtained from service.getNatures().
		Nature n = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
		n.chargerValeurs(evenement.getValeurNature());
		Map<String, String> mapChamps = MetierCommun.getMapChamps(n, evenement);
		DommageInformation info = new DommageInformation();
		String typeEquipement = null;
		String typeProbleme = null;
		// Checks run in a fixed order and the first field present wins: a map holding both the
		// poteau field and the aerial cable field gives "Poteau". If no field is present, both
		// values stay null.
		if (mapChamps.containsKey(config.champEtatPoteau())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_POTEAU;
			typeProbleme = mapChamps.get(config.champEtatPoteau());
		} else if (mapChamps.containsKey(config.champEtatCableAerien())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_CABLE_AERIEN;
			typeProbleme = mapChamps.get(config.champEtatCableAerien());
		} else if (mapChamps.containsKey(config.champEtatTrappePlaque())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_TRAPPE_PLAQUE;
			typeProbleme = mapChamps.get(config.champEtatTrappePlaque());
		} else if (mapChamps.containsKey(config.champEtatArmoireTrottoir())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_ARMOIRE_TROTTOIR;
			typeProbleme = mapChamps.get(config.champEtatArmoireTrottoir());
		} else if (mapChamps.containsKey(config.champEtatCoffretPoteauFacade())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_COFFRET_POTEAU_FACADE;
			typeProbleme = mapChamps.get(config.champEtatCoffretPoteauFacade());
		} else if (mapChamps.containsKey(config.champEtatShelterLocal())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_SHELTER_LOCAL;
			typeProbleme = mapChamps.get(config.champEtatShelterLocal());
		} else if (mapChamps.containsKey(config.champEtatCableSouterrain())) {
			typeEquipement = AXIONE_TYPE_EQUIPEMENT_CABLE_SOUTERRAIN;
			typeProbleme = mapChamps.get(config.champEtatCableSouterrain());
		}

		Commune commune = service.getCommune(evenement.getLocalisation().getCommune());
		info.adresse = commune.getCodePostal() + " " + commune.getNom();
		info.coordonneesGps = new CoordonneesGps(n.getLocalisation().getPositionDebut());
		// A missing config field name, or a field absent from the map, falls back to "non". The
		// test ignores case, so "OUI" gives true and anything else gives false.
		info.dangerEstGrave = Optional.ofNullable(config.champDangerGrave()).map(mapChamps::get).orElse("non")
				.equalsIgnoreCase("oui");
		info.dsp = config.dsp();
		info.natureDeposant = config.natureDeposant();
		info.roleDeposant = config.roleDeposant();
		info.typeEquipement = typeEquipement;
		info.typeProbleme = typeProbleme;
		info.nomPrenomDeposant = config.nomPrenomDeposant();
		info.emailDeposant = config.emailDeposant();
		info.telephoneDeposant = config.telephoneDeposant();
		info.deposantEstVictime = false;
		// The configured field wins when it is set and present. Otherwise Poteau gives
		// "Accotement", Câble aérien gives "Entre 2 poteaux", Trappe gives "Chaussée", and any
		// other type gives null.
		info.localisation_topologie = Optional.ofNullable(config.champLocalisationTopologie()).map(mapChamps::get)
				// valeur par défaut selon le type d'équipement
				.orElse(AXIONE_TYPE_EQUIPEMENT_POTEAU.equals(info.typeEquipement) ? "Accotement"
						: AXIONE_TYPE_EQUIPEMENT_CABLE_AERIEN.equals(info.typeEquipement) ? "Entre 2 poteaux"
								: AXIONE_TYPE_EQUIPEMENT_TRAPPE_PLAQUE.equals(info.typeEquipement) ? "Chaussée" : null);
		Log.debug("[EXPORT EVT AXIONE] HTTPS CLIENTS CREATE - ");
		// emplacement des jars HTTP chargés
		Log.debug(CloseableHttpClient.class.getProtectionDomain().getCodeSource().getLocation());
		Log.debug(AbstractConnPool.class.getProtectionDomain().getCodeSource().getLocation());

		try (CloseableHttpClient httpClient = getClientHttp()) {
			Log.debug("[EXPORT EVT AXIONE] HTTPS CLIENT CREATED " + partenaire.getNomServeur() + PATH_CREATE_DOMMAGE);
			HttpPost dommagePost = new HttpPost(partenaire.getNomServeur() + PATH_CREATE_DOMMAGE);
			dommagePost.setEntity(new StringEntity(gson.toJson(info), ContentType.APPLICATION_JSON));
			Log.debug("[EXPORT EVT AXIONE] URI " + dommagePost.getURI().toString());
			try (CloseableHttpResponse httpResponse = httpClient.execute(dommagePost)) {
				// The whole body is read into a string so it can be logged before it is parsed.
				InputStream in = httpResponse.getEntity().getContent();
				String inputString = IOUtils.toString(in);
				Log.debug("[EXPORT EVT AXIONE] Inputstream - " + inputString);
				ResponseCreateDommage responseCreateDommage = gson.fromJson(inputString, ResponseCreateDommage.class);
				// Only code "1200" counts as a created damage; any other code stops the export
				// before a single photo is sent.
				if (!"1200".equals(responseCreateDommage.code)) {
					throw new RuntimeException("(" + responseCreateDommage.code + ") " + responseCreateDommage.message);
				}

				// The returned id fills the %s, for example id "42" gives
				// /api/v1/dommages/42/addPhoto.
				String photoPath = String.format(PATH_ADD_PHOTO, responseCreateDommage.idDommage);
				JsonObject errors = new JsonObject();

				// Photos are sent one at a time. A failed upload does not stop the loop; it is
				// only recorded in errors under its hash.
				for (String photoHash : evenement.getPhotos()) {
					byte[] data = service.getPhoto(photoHash);

					HttpEntity multipart = MultipartEntityBuilder.create()
							.setContentType(ContentType.MULTIPART_FORM_DATA)
							.addBinaryBody("file", data, ContentType.IMAGE_JPEG, photoHash + ".jpeg").build();
					Log.debug("[EXPORT EVT AXIONE] HAS PHOTOS - ");
					HttpPut photoPut = new HttpPut(partenaire.getNomServeur() + photoPath);
					photoPut.setEntity(multipart);
					try (CloseableHttpResponse photoHttpResponse = httpClient.execute(photoPut)) {
						ResponseAddPhoto responseAddPhoto = gson.fromJson(
								new InputStreamReader(photoHttpResponse.getEntity().getContent()),
								ResponseAddPhoto.class);
						Log.debug("[EXPORT EVT AXIONE] ADD PHOTO - " + responseAddPhoto.code);
						// Only code "1400" counts as a stored photo; any other response is kept
						// whole for the error report.
						if (!"1400".equals(responseAddPhoto.code)) {
							errors.add(photoHash, gson.toJsonTree(responseAddPhoto));
						}
					}
				}
				// Raised only after every photo has been tried, so the damage already created on
				// the partner side remains. The message is the JSON of the failed responses keyed
				// by photo hash.
				if (errors.size() > 0) {
					throw new RuntimeException(gson.toJson(errors));
				}
			}
		} catch (IOException e) {
			// I/O failures, whether building the client, sending or reading, are logged and
			// rethrown unchecked.
			Log.error("[EXPORT EVT AXIONE] ERROR CREATION HTTPS CLIENT ", e);

			throw new RuntimeException(e);
		} catch (Throwable t) {
			// Other failures, including the RuntimeExceptions thrown on a bad response code, are
			// logged and rethrown unchanged.
			Log.error("[EXPORT EVT AXIONE] ERROR GLOBALE", t);
			throw t;
		} finally {
			Log.debug("[EXPORT EVT AXIONE] END OF FUNCTION ");
		}
	}

	/**
	 * Serialized by Gson under these field names; Y of the start position becomes the latitude and
	 * X the longitude.
	 */
	private static class CoordonneesGps {
		public float latWGS84;
		public float longWGS84;

		public CoordonneesGps(Position position) {
			this.latWGS84 = position.getY();
			this.longWGS84 = position.getX();
		}
	}

	/**
	 * JSON body of the creation request. Fields never assigned in exportEvenement stay null, and
	 * default Gson leaves null fields out of the output.
	 */
	private static class DommageInformation {
		public String adresse;
		public CoordonneesGps coordonneesGps;
		public Boolean dangerEstGrave;
		public String dsp;
		public String natureDeposant;
		public String roleDeposant;
		public String typeEquipement;
		public String typeProbleme;
		public String nomPrenomDeposant;
		public String emailDeposant;
		public String telephoneDeposant;
		public Boolean deposantEstVictime;
		public String nomPrenomVictime;
		public String emailVictime;
		public String telephoneVictime;
		public String commentaire;
		public String localisation_topologie;
	}

	/**
	 * Read from the creation response body; code is compared as a string and idDommage fills the
	 * photo path.
	 */
	private static class ResponseCreateDommage {
		public String code;
		public String message;
		public String idDommage;
	}

	/**
	 * Read straight from the upload response stream; code "1400" is the success value checked in
	 * exportEvenement.
	 */
	private static class ResponseAddPhoto {
		public String code;
		public String message;
	}
}
