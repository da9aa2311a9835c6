/*
 * Imports road incident reports sent by the public for the cd26 zone, read from one CSV file per
 * partner, and saves each row as an event under the #USAGERS user. importation sets a date window
 * for each partner, importEvenementsFichier reads the file's rows, and ligneToEvenement turns each
 * row into an event. A row either adds to the nearest active event with the same description or
 * creates a new one, before sauvegarder hands it to traitementEvenement. maxDateSignalement rises
 * as rows are converted, goes back down when a row fails, and importation stores it as the
 * partner's last transfer date so the next run skips those rows.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Util;
import com.normetec.prismcentral.data.IBusinessService;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImportEvenementUsagersCD26Service extends ImportEvenementService {

	private static final Logger LOGGER = Logger.getLogger(ImportEvenementUsagersCD26Service.class);
	public static final String TYPE_IMPORT_CSV = "csv";
	public static final String TYPE_IMPORT_WEBSERVICE = "webservice";
	/** 300m par défaut */
	public static final int APPLI_USAGER_DISTANCE_RECHERCHE_DEFAUT = 300;

	/**
	 * Column positions in each CSV row; estLigneValide requires the first six, while the photo
	 * format and Base64 photo columns are optional.
	 */
	private static final int LIGNE_ID = 0;
	private static final int LIGNE_X = 1;
	private static final int LIGNE_Y = 2;
	private static final int LIGNE_DATE_HEURE = 3;
	private static final int LIGNE_TYPE_EVT = 4;
	private static final int LIGNE_CED = 5;
	private static final int LIGNE_FORMAT_PHOTO = 6;
	private static final int LIGNE_PHOTO = 7;

	/**
	 * Latest report time converted during the current partner's import; importation resets it to 0
	 * for each partner and stores it as the last transfer date when it is above 0.
	 */
	private long maxDateSignalement;
	/**
	 * Exclusive lower bound on report times for the current partner: its last transfer time, or 0
	 * when it has none; a row whose time equals it counts as already imported.
	 */
	private long minDateSignalement;
	protected Map<String, String> corresCentre;

	/**
	 * Not final: getNomFichierImport replaces it with appliusager.nomfichier when that key is set,
	 * and because it is static the new name is shared by every instance.
	 */
	protected static String FICHIER_IMPORT_JE_SIGNALE = "export_jesignale.csv";

	private static final long serialVersionUID = -4071873117796838664L;

	/**
	 * Key of the text field counting how many reports an event has received; majEvenement adds one
	 * to it.
	 */
	protected static String NB_SIGNALEMENT_USAGER = "nbSignalementUsager";

	public ImportEvenementUsagersCD26Service() {
		super();
		// Rows are read from the first line by default; importation may change this from
		// appliusager.nblignesentete.
		this.nbLignesEntete = 0;
	}

	@Override
	protected void init() {
		super.init();
		// A null correspondence table becomes an empty map, so later lookups never hit null.
		corresCentre = importEvenementDal.getCorrespondance("centre");
		if (corresCentre == null) {
			corresCentre = new HashMap<String, String>();
		}
	}

	@Override
	public String[] getZonesRoutiere() {
		return new String[] { "cd26" };
	}

	@Override
	protected String getCodeUtilisateur() {
		return "#USAGERS";
	}

	@Override
	protected Nature getNatureEvenement(String[] ligne) {
		// Maps the row's description column through corresDescriptions to a description code, then
		// asks service for the nature owning it.
		return service.getNatureFromDescription(corresDescriptions.get(ligne[LIGNE_DESCRIPTION]));
	}

	protected Nature getNatureEvenement(String codeDescription) {
		return service.getNatureFromDescription(codeDescription);
	}

	/**
	 * Collects every event with the given description within the search radius of the point,
	 * flattening the situations returned by service.getEvenements into one list.
	 */
	private List<Evenement> getEvenementsProches(String description, Position point) {
		List<Evenement> evenements = new ArrayList<Evenement>();
		IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.moduleMetier(null, null, 0);
		List<String> descriptions = new ArrayList<String>(1);

		descriptions.add(description);
		f.descriptions = descriptions;
		// The search radius comes from appliusager.distance, and is 300 when the key is missing.
		f.distance = referentielDal.getConfiguration().getInt("appliusager.distance", APPLI_USAGER_DISTANCE_RECHERCHE_DEFAUT);

		f.point = point;

		List<Situation> situations = service.getEvenements(f, null);

		// A null or empty result gives an empty list, never null.
		if (!GLS.estVide(situations)) {
			for (Situation s : situations) {
				evenements.addAll(s.getEvenements());
			}
		} else {
			return evenements;
		}
		return evenements;
	}

	/**
	 * Returns the event from getEvenementsProches whose start position is closest to the point, or
	 * null when none was found.
	 */
	private Evenement getEvenementProche(String description, Position p) {
		List<Evenement> evenements = getEvenementsProches(description, p);
		Evenement lePlusProche = null;

		if (!GLS.estVide(evenements)) {
			// A single match is returned without measuring its distance.
			if (evenements.size() != 1) {

				double distance;
				double distancePlusProche = Double.MAX_VALUE;

				// With matches at 120 and 80, the one at 80 wins; on a tie the first one listed is
				// kept because the test is strict.
				for (Evenement evt : evenements) {
					distance = Geometry.distanceLL(p.getX(), p.getY(), evt.getLocalisation().getPositionDebut().getX(),
							evt.getLocalisation().getPositionDebut().getY());
					if (distance < distancePlusProche) {
						distancePlusProche = distance;
						lePlusProche = evt;
					}
				}
			} else {
				lePlusProche = evenements.get(0);
			}
		}
		return lePlusProche;
	}

	@Override
	protected boolean estLigneValide(String[] ligne) {
		// Only the first six columns are required; the photo columns are checked in
		// ligneToEvenement.
		if (ligne != null && ligne.length >= 6) {
			return true;
		}
		return false;
	}

	@Override
	protected SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	@Override
	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		// A parse failure throws ParseException out of this method, so importEvenementsFichier
		// logs the row and skips it.
		long dateSignalement = getDateFormat().parse(ligne[LIGNE_DATE_HEURE]).getTime();
		// Only rows strictly newer than the partner's last transfer are converted; the others end
		// in the exception at the bottom.
		if (dateSignalement > minDateSignalement) {
			Log.debug("INTEGRATION LIGNE " + ligne[0] + " - " + ligne[1] + " - " + ligne[2] + " - " + ligne[3] + " - " + ligne[4] + " - " + ligne[5]);
			// The event type column is translated to a description code, used both for the
			// proximity search and for a new event's nature.
			String description = corresDescriptions.get(ligne[LIGNE_TYPE_EVT]);

			Position pointDebut = new Position();
			// Coordinates that are missing or cannot be parsed fall back to 0d, then are narrowed
			// to float.
			pointDebut.setX((float) GLS.getDouble(ligne[LIGNE_X], 0d));
			pointDebut.setY((float) GLS.getDouble(ligne[LIGNE_Y], 0d));

			service.getNatures();
			// Recherche d'un événement actif à proximité
			Evenement evenementDejaExistantProche = getEvenementProche(description, pointDebut);
			Evenement evenement;
			Nature n;
			List<Object> photos = new ArrayList<Object>();
			// A nearby matching event takes in the report: its version goes up, and its stored
			// photos are loaded so the list given to Util.sauvegarderPhotos holds them together
			// with any new one.
			if (evenementDejaExistantProche != null) {
				evenement = evenementDejaExistantProche;
				evenement.setNumVersion(evenement.getNumVersion() + 1);
				evenement.setDateMaj(dateSignalement);
				// The nature is taken through DeepCopy.copy, so changes go to the copy rather than
				// to the shared entry from service.getNatures().
				n = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
				// Récupération des photos déjà présentes sur l'événement
				for (String nomPhoto : evenement.getPhotos()) {
					photos.add(service.getPhoto(nomPhoto));
				}
			} else {
				evenement = new Evenement();
				n = DeepCopy.copy(getNatureEvenement(description));
				evenement.setValeurNature(n.extraireValeurs());
				ValeurChampCollectionChoixUnique d = evenement.getValeurNature().getDescription();
				ValeurChampLocalisation l = evenement.getValeurNature().getLocalisation();
				l.setPositionDebut(pointDebut);

				List<DescriptionNature> listeDesc = this.service.getDescriptionsNatureMap().get(n.getCode());
				evenement.setCodeUtilisateur("#USAGERS");
				evenement.setType(2);
				Centre c = MetierCommun.getCentreParCode(service.getDelegations(), ligne[LIGNE_CED]);
				evenement.setDateCreation(dateSignalement);
				evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());

				// The description must be in the nature's list; an index of -1 aborts the row with
				// a RuntimeException, which importEvenementsFichier logs.
				int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, description);
				if (iDesc <= -1) {
					LOGGER.error("erreur description nature impossible à trouver " + ligne[LIGNE_ID] + " " + ligne[LIGNE_DESCRIPTION]);
					throw new RuntimeException();
				}

				IDescription desc = listeDesc.get(iDesc);
				// An unknown centre code leaves district and centre unset, and the event is still
				// created.
				if (c != null) {
					evenement.setDistrict(c.getDelegation());
					evenement.setCei(c.getNom());
				} else {
					LOGGER.error("ERREUR CENTRE " + ligne[LIGNE_CED] + " -- " + ligne);
				}

				d.setIndexSelectionnee(iDesc);
				d.setValeur(desc.getLibelle());
				evenement.setNumVersion(1);
			}

			// Both branches leave the event neither cancelled nor finished.
			evenement.setAnnule(false);
			evenement.setTermine(false);
			// A photo is handled only when the photo column exists and is non-empty, and only in
			// jpeg or jpg format; other formats are logged and ignored.
			if (ligne.length > LIGNE_PHOTO && !GLS.estVide(ligne[LIGNE_PHOTO])) {
				if (GLS.egal(ligne[LIGNE_FORMAT_PHOTO], "jpeg") || GLS.egal(ligne[LIGNE_FORMAT_PHOTO], "jpg")) {
					// Invalid Base64 makes decode throw IllegalArgumentException, which fails the
					// whole row.
					byte[] photo = compresserPhoto(Base64.getDecoder().decode(ligne[LIGNE_PHOTO]));
					// A null from compresserPhoto means the bytes were not a readable image; that
					// photo is dropped, but the photos already listed are still saved.
					if (photo != null) {
						photos.add(photo);
						// The event refers to its photos by the hash returned by
						// Util.getHashPhoto.
						evenement.getPhotos().add(Util.getHashPhoto(photo));
					} else {
						Log.error("ERREUR PHOTO INVALIDE" + ligne[LIGNE_ID] + " ");
					}
					Util.sauvegarderPhotos(this.service, evenement, photos);
				} else {
					Log.error("FORMAT PHOTO " + ligne[LIGNE_ID] + " " + ligne[LIGNE_FORMAT_PHOTO] + " NOM PRIS EN CHARGE");
				}
			}
			evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());
			// majEvenement adds one to the report counter, for a new event as well as for a
			// matched one.
			majEvenement(n, evenement, ligne);

			// The high mark rises only for converted rows; importEvenementsFichier restores the
			// previous mark if saving then fails.
			if (dateSignalement > maxDateSignalement) {
				maxDateSignalement = dateSignalement;
			}
			return evenement;
		}
		throw new Exception("évènement déjà intégré - " + ligne[LIGNE_ID] + " - " + dateSignalement + " < " + minDateSignalement);
	}

	/**
	 * Rescales the photo to a height of 640 pixels while keeping its aspect ratio, so 1280x960
	 * becomes 853x640 (640 × 1.333, truncated); smaller images are scaled up the same way. Returns
	 * null when ImageIO finds no reader for the data, and the original bytes when an IOException
	 * is raised.
	 */
	private byte[] compresserPhoto(byte[] bPhoto) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(bPhoto));
			if (src == null)
				return null;
			int height = 640;
			int width = (int) (height * (src.getWidth() * 1.0 / src.getHeight()));
			BufferedImage resizedImage = new BufferedImage(width, height, src.getType());
			Graphics2D g = resizedImage.createGraphics();
			// The Src composite copies source pixels, alpha included, instead of blending them
			// with the empty target.
			g.setComposite(AlphaComposite.Src);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
			g.drawImage(src, 0, 0, width, height, null);
			g.dispose();
			return GLS.getImagesBytes(resizedImage);
		} catch (IOException e) {
			Log.error("Erreur création miniature", e);
		}

		return bPhoto;
	}

	private Image convert(String image) throws IOException {

		byte[] data = Base64.getDecoder().decode(image);

		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		BufferedImage bImage2 = ImageIO.read(bis);
		ImageIO.write(bImage2, "jpg", new File("output.jpg"));
		return bImage2;
	}

	@Override
	protected String[] getListeChampsMaj() {
		return null;
	}

	@Override
	protected void cloturerEvenements(MainCourante mc, HashSet<String> evtMaj) {
		// Looks up the active, uncancelled, unfinished events of nature chan and closes each one
		// whose looked-up text field is non-empty and whose reference id is not in evtMaj.
		IBusinessService.EvenementFiltre filtreSql2 = IBusinessService.EvenementFiltre.getVersionActive(null, null);
		ArrayList<String> nautres = new ArrayList<String>();
		nautres.add("chan");
		filtreSql2.nature = nautres;
		filtreSql2.annules = 0;
		filtreSql2.termines = 0;
		List<Situation> listeSituation2 = service.getEvenements(filtreSql2, null);

		for (Situation situation : listeSituation2) {
			for (Evenement evtTemp : situation.getEvenements()) {
				try {
					ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evtTemp.getValeurNature().getValeurs(), "");
					if (!GLS.estVide(v.getValeur()) && !evtMaj.contains(evtTemp.getIdReference())) {
						cloturerEvenement(mc, evtTemp);
					}
				} catch (Exception e) {
					// A failed cast or lookup is logged, and the loop goes on with the next event.
					LOGGER.error("", e);
				}
			}
		}
	}

	@Override
	protected void majEvenement(Nature n, Evenement evenement, String[] ligne) {
		try {
			ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), NB_SIGNALEMENT_USAGER);
			String ancienneValeur = v.getValeur();
			// A counter of 3 becomes 4, and the result is stored back as a string.
			v.setValeur(GLS.getString(Integer.valueOf(GLS.getInt(ancienneValeur) + 1)));
		} catch (Exception e) {
			// A missing field or a failed cast is only logged, so the event is still saved.
			LOGGER.error(NB_SIGNALEMENT_USAGER, e);
		}
	}

	@Override
	protected String getNomFichierImport() {
		// A configuration error is only logged, and the current name is kept.
		try {
			if (this.referentielDal.getConfiguration().containsKey("appliusager.nomfichier")) {
				FICHIER_IMPORT_JE_SIGNALE = this.referentielDal.getConfiguration().getString("appliusager.nomfichier");
			}
		} catch (Exception e) {
			Log.debug("PAs de modification noms fichiers");
		}
		return FICHIER_IMPORT_JE_SIGNALE;
	}

	@Override
	public boolean importation(List<Partenaire> partenairesATraiter) {
		try {
			try {
				// The header line count is read from configuration first, then applied to each
				// partner's file.
				if (this.referentielDal.getConfiguration().containsKey("appliusager.nblignesentete")) {
					this.nbLignesEntete = this.referentielDal.getConfiguration().getInt("appliusager.nblignesentete", this.nbLignesEntete);
				}
			} catch (Exception e) {
				Log.debug("PAs de modification noms fichiers");
			}
			if (!GLS.estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");
					// The reception directory is created when it is missing, before its file is
					// looked up.
					if (!new File(partenaire.getRepertoireReception()).exists()) {
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
					maxDateSignalement = 0;
					if (partenaire.getDernierTransfert() != null) {
						minDateSignalement = partenaire.getDernierTransfert().getTime();
					} else {

						minDateSignalement = 0;
					}

					// The file name is appended with no separator, so the directory path must
					// already end with one.
					importEvenementsFichier(partenaire.getRepertoireReception().concat(getNomFichierImport()));
					// The partner's last transfer date moves only when at least one row was
					// converted and saved.
					if (maxDateSignalement > 0) {
						service.miseAjourPartenaire(partenaire, new Date(maxDateSignalement));
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops the loop, so later partners wait for the next run, and the
			// method returns false.
			Log.error("ERREUR IMPORT APPLI USAGERS", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV) {
		// Returns false when the file is missing or not ready, and true once every row has been
		// tried, even if some rows failed.
		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV f = null;

		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV);
			f.setNbLignesEntete(nbLignesEntete);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}

		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());

			int indice = 0;
			try {
				// Column 0, the row id, is the file's key field.
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				// A load failure is only logged, and the loop then goes over whatever values the
				// file holds.
				Log.error("", e);
			}

			// One main courante under #USAGERS is opened and checked for the whole file, and
			// service.deconnexion closes it after the last row.
			MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");
			PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
			service.verificationMainCourante(utilisateurUsager, mc, 0);
			// intégration des événements (chaque ligne après les lignes d'entête)
			for (String[] ligne : f.values()) {
				if (estLigneValide(ligne)) {
					// A row that is not saved gives back the date it took, so it is imported again.
					long maxDateAvant = maxDateSignalement;
					try {
						Evenement evenement = ligneToEvenement(ligne);
						// The user is looked up from the event's own code, which is #USAGERS for
						// new events and the original author's code for matched ones.
						PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
						sauvegarder(evenement, utilisateur, mc);
					} catch (Exception e) {
						maxDateSignalement = maxDateAvant;
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[LIGNE_ID] + " " + e.getMessage(), e);
					}
				} else {
					Log.debug("LIGNE NON INTEGREE " + ligne);
				}
			}
			service.deconnexion(mc);

			return true;
		}
		return false;
	}

	protected void importEvenementsWebService(String url) {
	}

	@Override
	public void sauvegarder(List<Evenement> listeEvts) {
		LOGGER.debug("Debut");
		try {
			if (listeEvts != null && listeEvts.size() > 0) {
				MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");
				PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				service.verificationMainCourante(utilisateurUsager, mc, 0);
				for (Evenement evenementTemp : listeEvts) {
					PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenementTemp.getCodeUtilisateur());
					try {
						sauvegarder(evenementTemp, utilisateur, mc);
					} catch (Exception e) {
						// already logged by sauvegarder; the next events are still saved
					}
				}
				this.service.deconnexion(mc);
			} else {
				LOGGER.debug("Pas d'événement à synchroniser");
			}
		} catch (Exception e) {
			LOGGER.error("Evénement non créé", e);

		}

	}

	@Override
	public void sauvegarder(Evenement evenement, PrismCentralUser utilisateur, MainCourante mc) {
		try {

			EvenementASauvegarder eas = null;

			evenement.setMainCourante(mc);
			// Mail sending follows the envoyerParMail setting, which is true when unset; the other
			// flags are fixed.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null, this.config.getBoolean("envoyerParMail", true), false,
					true, true);
			InfoTerritoire info = new InfoTerritoire();
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());
			eas.setInfoTerritoire(info);

			this.traitementEvenement(eas);
		} catch (Exception e) {
			LOGGER.error("Erreur lors de la synchronisation ", e);
			// The exception is rethrown after logging so callers can restore their state or move
			// on to the next event.
			throw e;
		}

	}
}
