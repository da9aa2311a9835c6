/*
 * Imports events reported by the public from a CSV file per partner and saves them through the
 * business service under the "#USAGERS" user. For each partner, importation takes a lower date
 * bound from the last transfer, then importEvenementsFichier reads the rows. ligneToEvenement
 * turns each row into a new event, or into a new version of the nearest open event of the same
 * description, and sauvegarder stores it in a main courante shared by the whole file. The highest
 * reporting date taken is kept in maxDateSignalement and becomes the partner's new last transfer
 * date, so later runs skip rows already imported. cloturerEvenements closes open "chan" events
 * whose reference id is not in the given set of updated ids.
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
import java.util.Arrays;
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

	/**
	 * Search radius for matching a report to an existing event, used when the configuration has no
	 * "appliusager.distance" value.
	 */
	public static final int APPLI_USAGER_DISTANCE_RECHERCHE_DEFAUT = 300;

	/**
	 * Column indices of a CSV row. estLigneValide requires the first six; the photo format and
	 * photo columns are optional and checked by length before use.
	 */
	private final static int LIGNE_ID = 0;
	private final static int LIGNE_X = 1;
	private final static int LIGNE_Y = 2;
	private final static int LIGNE_DATE_HEURE = 3;
	private final static int LIGNE_TYPE_EVT = 4;
	private final static int LIGNE_CED = 5;
	private final static int LIGNE_FORMAT_PHOTO = 6;
	private final static int LIGNE_PHOTO = 7;

	/**
	 * Highest reporting date taken from the current partner's file. It is reset to 0 per partner
	 * and written back as the last transfer date only when above 0.
	 */
	private long maxDateSignalement;
	/**
	 * Lower bound from the partner's last transfer; ligneToEvenement rejects rows whose date is
	 * not strictly after it.
	 */
	private long minDateSignalement;

	/**
	 * Loaded by init and replaced by an empty map when the lookup returns null, so it is never
	 * null after init.
	 */
	protected Map<String, String> corresCentre;
	/**
	 * Static, so a name read from configuration by getNomFichierImport stays for every instance
	 * afterwards.
	 */
	protected static String FICHIER_IMPORT_JE_SIGNALE = "export_jesignale.csv";

	

	private static final long serialVersionUID = -4071873117796838664L;
	protected static String NB_SIGNALEMENT_USAGER = "nbSignalementUsager";

	public ImportEvenementUsagersCD26Service( ) {
		// No header lines by default; importation can override this from
		// "appliusager.nblignesentete".
		nbLignesEntete = 0;
	}

	protected void init() {
		super.init();
		corresCentre = importEvenementDal.getCorrespondance("centre");
		if (corresCentre == null)
			corresCentre = new HashMap<String, String>();

	}

	public String[] getZonesRoutiere() {
		return new String[] { "cd26" };
	}

	@Override
	protected String getCodeUtilisateur() {
		return "#USAGERS";
	}

	protected Nature getNatureEvenement(String[] ligne) {
		// Maps the row's description column through corresDescriptions to a description code, then
		// to its nature.
		return service.getNatureFromDescription(corresDescriptions.get(ligne[LIGNE_DESCRIPTION]));

	}

	protected Nature getNatureEvenement(String codeDescription) {
		return service.getNatureFromDescription(codeDescription);
	}

	private List<Evenement> getEvenementsProches(String description, Position point) {
		List<Evenement> evenements = new ArrayList<Evenement>();
		// The filter holds one description and a point with the configured radius, so only events
		// of that description near the point come back. The events of every returned situation are
		// flattened into one list.
		IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.moduleMetier(null, null, 0);
		List<String> descriptions = new ArrayList<String>(1);
		descriptions.add(description);
		f.descriptions = descriptions;
		f.distance = referentielDal.getConfiguration().getInt("appliusager.distance", APPLI_USAGER_DISTANCE_RECHERCHE_DEFAUT);
		f.point = point;
		List<Situation> situations = service.getEvenements(f, null);
		if (!GLS.estVide(situations)) {
			for (Situation s : situations) {
				evenements.addAll(s.getEvenements());
			}
		}
		return evenements;
	}

	private Evenement getEvenementProche(String description, Position p) {
		List<Evenement> evenements = getEvenementsProches(description, p);
		// Returns null when nothing is near. A single match is returned without computing a
		// distance; otherwise the event whose start position is closest by Geometry.distanceLL
		// wins, and on a tie the first one found is kept.
		Evenement lePlusProche = null;
		if (!GLS.estVide(evenements)) {
			if (evenements.size() == 1) {
				lePlusProche = evenements.get(0);
			} else {
				double distancePlusProche = Double.MAX_VALUE;
				for (Evenement evt : evenements) {
					double distance = Geometry.distanceLL(p.getX(), p.getY(), evt.getLocalisation().getPositionDebut().getX(),
							evt.getLocalisation().getPositionDebut().getY());
					if (distance < distancePlusProche) {
						distancePlusProche = distance;
						lePlusProche = evt;
					}
				}
			}
		}
		return lePlusProche;
	}

	protected boolean estLigneValide(String[] ligne) {
		// Six columns cover the id through the centre code; shorter or null rows are logged and
		// skipped by importEvenementsFichier.
		if (ligne == null || ligne.length < 6)
			return false;
		return true;
	}

	protected SimpleDateFormat getDateFormat() {
		// A new formatter is created on each call because SimpleDateFormat keeps parse state and
		// is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
	}

	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		// A parse failure throws ParseException, which importEvenementsFichier logs for that row.
		long dateSignalement = getDateFormat().parse(ligne[LIGNE_DATE_HEURE]).getTime();
		// The comparison is strict, so a row dated exactly at the last transfer time is also
		// rejected through the exception below.
		if (dateSignalement > minDateSignalement) {
			Log.debug("INTEGRATION LIGNE " + ligne[LIGNE_ID] + " - " + ligne[LIGNE_X] + " - " + ligne[LIGNE_Y] + " - " + ligne[LIGNE_DATE_HEURE] + " - "
					+ ligne[LIGNE_TYPE_EVT] + " - " + ligne[LIGNE_CED]);

			String description = corresDescriptions.get(ligne[LIGNE_TYPE_EVT]);
			Position pointDebut = new Position();
			pointDebut.setX((float) GLS.getDouble(ligne[LIGNE_X], 0));
			pointDebut.setY((float) GLS.getDouble(ligne[LIGNE_Y], 0));
			service.getNatures();

			// A report of the same description near an existing event updates that event instead
			// of creating a duplicate.
			Evenement evenementDejaExistantProche = getEvenementProche(description, pointDebut);
			Evenement evenement;
			Nature n;
			List<Object> photos = new ArrayList<Object>();

			if (evenementDejaExistantProche != null) {
				evenement = evenementDejaExistantProche;
				// The matched event gets a new version. Its nature is deep-copied from the
				// service's catalogue by code, so majEvenement edits a copy. Its stored photos are
				// reloaded so they are passed again, with any new one, to Util.sauvegarderPhotos.
				evenement.setNumVersion(evenement.getNumVersion() + 1);
				evenement.setDateMaj(dateSignalement);
				n = (Nature) DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
				for (String nomPhoto : evenement.getPhotos())
					photos.add(service.getPhoto(nomPhoto));
			} else {
				evenement = new Evenement();
				// A new event takes its nature from the description, its start position from the
				// row's coordinates, its creation date from the report and its centre from the
				// row's centre code.
				n = (Nature) DeepCopy.copy(getNatureEvenement(description));
				evenement.setValeurNature(n.extraireValeurs());
				ValeurChampCollectionChoixUnique d = evenement.getValeurNature().getDescription();
				ValeurChampLocalisation l = evenement.getValeurNature().getLocalisation();
				l.setPositionDebut(pointDebut);
				List<DescriptionNature> listeDesc = service.getDescriptionsNatureMap().get(n.getCode());
				evenement.setCodeUtilisateur("#USAGERS");
				evenement.setType(2);
				Centre c = MetierCommun.getCentreParCode(service.getDelegations(), ligne[LIGNE_CED]);
				evenement.setDateCreation(dateSignalement);
				evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());

				// The index of the description within the nature's list sets both the selection
				// and the label. An unknown description aborts the row with a RuntimeException
				// before anything is saved.
				int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, description);
				if (iDesc > -1) {
					IDescription desc = listeDesc.get(iDesc);
					// A missing centre is only logged, and the event then gets no district or
					// centre name for the InfoTerritoire built in sauvegarder.
					if (c != null) {
						evenement.setDistrict(c.getDelegation());
						evenement.setCei(c.getNom());
					} else
						LOGGER.error("ERREUR CENTRE " + ligne[LIGNE_CED] + " -- " + Arrays.toString(ligne));
					d.setIndexSelectionnee(iDesc);
					d.setValeur(desc.getLibelle());
					evenement.setNumVersion(1);
				} else {
					LOGGER.error("erreur description nature impossible à trouver " + ligne[LIGNE_ID] + " " + ligne[LIGNE_DESCRIPTION]);
					throw new RuntimeException();
				}
			}
			// Both new and matched events are marked as open, neither cancelled nor finished.
			evenement.setAnnule(false);
			evenement.setTermine(false);

			// The photo is read only when the row has a non-empty photo column. Only the format
			// values jpeg and jpg are decoded; any other format is logged and ignored.
			if (ligne.length > LIGNE_PHOTO && !GLS.estVide(ligne[LIGNE_PHOTO])) {
				if (GLS.egal(ligne[LIGNE_FORMAT_PHOTO], "jpeg") || GLS.egal(ligne[LIGNE_FORMAT_PHOTO], "jpg")) {
					// Invalid Base64 throws IllegalArgumentException and fails the whole row. An
					// image that cannot be decoded gives null, and then only the photo is dropped.
					byte[] photo = compresserPhoto(Base64.getDecoder().decode(ligne[LIGNE_PHOTO]));
					if (photo != null) {
						photos.add(photo);
						// The event lists the photo by the hash from Util.getHashPhoto.
						evenement.getPhotos().add(Util.getHashPhoto(photo));
					} else {
						Log.error("ERREUR PHOTO INVALIDE" + ligne[0] + " ");
					}
					Util.sauvegarderPhotos(service, evenement, photos);
				} else
					Log.error("FORMAT PHOTO " + ligne[0] + " " + ligne[LIGNE_FORMAT_PHOTO] + " NOM PRIS EN CHARGE");
			}

			// Both branches end with the import time as the update date.
			evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());

			majEvenement(n, evenement, ligne);

			// The date is raised only after the row is built; importEvenementsFichier restores the
			// previous value if saving then fails.
			if (dateSignalement > maxDateSignalement)
				maxDateSignalement = dateSignalement;

			return evenement;
		} else
			throw new Exception("évènement déjà intégré - " + ligne[LIGNE_ID] + " - " + dateSignalement + " < " + minDateSignalement);
	}

	/**
	 * Rescales a photo to a height of 640 pixels, keeping its aspect ratio and enlarging smaller
	 * photos too; 1920x1080 gives a width of (int)(640*1920/1080) = 1137. Returns null when
	 * ImageIO cannot decode the bytes, and the unchanged input when an IOException is thrown.
	 */
	private byte[] compresserPhoto(final byte[] bPhoto) {
		BufferedImage src;
		try {
			src = ImageIO.read(new ByteArrayInputStream(bPhoto));
			if (src == null)
				return null;

			final int height = 640;
			final int width = (int) (height * ((double) 1 * src.getWidth() / src.getHeight()));
			// scale source image
			BufferedImage resizedImage = new BufferedImage(width, height, src.getType());
			Graphics2D g = resizedImage.createGraphics();
			// AlphaComposite.Src replaces the destination pixels, alpha included, with the scaled
			// source.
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

		// Decodes a Base64 image, writes a JPEG copy to "output.jpg" relative to the working
		// directory, and returns the image.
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

		// Recherche des événements actifs de nature "chan", ni annulés ni terminés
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
					// An event is closed when the value of the text field found here is non-empty
					// and its reference id is not in evtMaj. A failure on one event, such as a
					// failed cast, is logged and the loop goes on.
					ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evtTemp.getValeurNature().getValeurs(), "");
					if (!GLS.estVide(v.getValeur()) && !evtMaj.contains(evtTemp.getIdReference())) {
						cloturerEvenement(mc, evtTemp);
					}

				} catch (Exception e) {
					LOGGER.error("", e);
				}
			}

		}
	}

	@Override
	protected void majEvenement(Nature n, Evenement evenement, String[] ligne) {
		try {
			// The counter is stored as text and incremented, so "3" becomes "4". A missing field
			// or a wrong field type is logged, and the event is still returned and saved.
			ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), NB_SIGNALEMENT_USAGER);
			String ancienneValeur = v.getValeur();
			v.setValeur(GLS.getString(GLS.getInt(ancienneValeur) + 1));
		} catch (Exception e) {
			LOGGER.error(NB_SIGNALEMENT_USAGER, e);
		}
	}

	protected String getNomFichierImport() {
		try {
			// A configured name replaces the static default; a configuration error keeps the
			// current name.
			if (referentielDal.getConfiguration().containsKey("appliusager.nomfichier"))
				FICHIER_IMPORT_JE_SIGNALE = referentielDal.getConfiguration().getString("appliusager.nomfichier");
		} catch (Exception e) {
			Log.debug("PAs de modification noms fichiers");
		}
		return FICHIER_IMPORT_JE_SIGNALE;
	}

	
	public boolean importation(List<Partenaire> partenairesATraiter) {
		try {
			// The header count is read once per call, before any file is opened; a failed lookup
			// keeps the current count.
			if (referentielDal.getConfiguration().containsKey("appliusager.nblignesentete"))
				nbLignesEntete  = referentielDal.getConfiguration().getInt("appliusager.nblignesentete",nbLignesEntete);
		} catch (Exception e) {
			Log.debug("PAs de modification noms fichiers");
		}
		
		
		try {
			if (!GLS.estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]Traitement en cours");

					// The file path is the directory with the file name appended and no separator
					// added, so the configured directory must end with one.
					if (!new File(partenaire.getRepertoireReception()).exists()) {
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
					// IMPORT DEPUIS fichier

					maxDateSignalement = 0;
					// Without a previous transfer, every row dated after the epoch is accepted.
					if (partenaire.getDernierTransfert() != null)
						minDateSignalement = partenaire.getDernierTransfert().getTime();
					else
						minDateSignalement = 0;
					importEvenementsFichier(partenaire.getRepertoireReception().concat(getNomFichierImport()));
					// The partner's last transfer date moves forward only if at least one row was
					// imported. A missing file leaves the date unchanged, because the result of
					// importEvenementsFichier is not checked.
					if (maxDateSignalement > 0)
						service.miseAjourPartenaire(partenaire, new Date(maxDateSignalement));
				}
			}
			return true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT APPLI USAGERS", e);
			return false;
		}

	}

	@Override
	public boolean importEvenementsFichier(String fichierCSV) {
		timeStart = Calendar.getInstance().getTimeInMillis();
		FichierCSV f = null;
		// An empty or missing path is logged, and the method returns false without opening a main
		// courante.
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
				// Column 0, the row id, is the key field; a load error is only logged.
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
			}
			// One main courante serves the whole file. It is checked for the "#USAGERS" user
			// before the rows and closed by deconnexion after them.
			MainCourante mc = MetierCommun.genereMainCourante("#USAGERS", "#USAGERS");

			PrismCentralUser utilisateurUsager = service.rechercheUtilisateurParLogin(getCodeUtilisateur());

			service.verificationMainCourante(utilisateurUsager, mc, 0);

			for (String[] ligne : f.values()) {
				if (estLigneValide(ligne)) {
					// A row that is not saved gives back the date it took, so it is imported again.
					long maxDateAvant = maxDateSignalement;
					try {
						Evenement evenement = ligneToEvenement(ligne);
						PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(evenement.getCodeUtilisateur());
						sauvegarder(evenement, utilisateur, mc);
					} catch (Exception e) {
						maxDateSignalement = maxDateAvant;
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage(), e);
					}
				} else {
					Log.debug("LIGNE NON INTEGREE " + Arrays.toString(ligne));
				}
			}
			service.deconnexion(mc);

			return true;
		}

		return false;

	}

	@Override
	public void sauvegarder(List<Evenement> listeEvts) {
		LOGGER.debug("Debut");
		try {
			// The main courante is set up the same way as in importEvenementsFichier; a null or
			// empty list is only logged.
			if ((listeEvts != null) && (listeEvts.size() > 0)) {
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
				service.deconnexion(mc);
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

			// Mail sending follows the "envoyerParMail" setting, true by default. Errors are
			// logged and rethrown; callers go on with the next event.
			eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null, config.getBoolean("envoyerParMail", true), false, true, true);
			// The territory info comes from the centre name and district that ligneToEvenement set
			// when the centre was found.
			InfoTerritoire info = new InfoTerritoire();
			info.setCentre(evenement.getCei());
			info.setDelegation(evenement.getDistrict());

			eas.setInfoTerritoire(info);

			traitementEvenement(eas);

		} catch (Exception e) {
			LOGGER.error("Erreur lors de la synchronisation ", e);
			throw e;
		}
	}

	protected void importEvenementsWebService(String url) {

	}

}
