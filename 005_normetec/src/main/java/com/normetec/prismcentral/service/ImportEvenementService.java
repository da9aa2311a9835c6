/*
 * Imports road events into the central store from partner exports. Each configured partner is read
 * either from a CSV file in its reception directory or through a JDBC connection. Each CSV row
 * becomes an Evenement built from a copied nature, with its description resolved through a
 * correspondence table. The events of one run share one central main courante opened for the
 * import user. Each event is created, or merged into its active stored version when it differs. It
 * is then geolocated through a lazily built, static carto service and saved by the business
 * service. Protected methods with neutral defaults (zones, row filter, nature choice, extra
 * fields, closing) shape the behaviour.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prism.localisation.BouchonCartoService;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.prism.localisation.ServletCartoService;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IImportEvenementDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.data.IImportEvenementService;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.maincourante.CommentaireComposantFactory2;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import gls.outils.GLS;
import gls.outils.Util;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImportEvenementService implements IImportEvenementService {
	private static final Logger	LOGGER					= Logger.getLogger(ImportEvenementService.class);
	private static final String	DRIVER_POSTGRES			= "org.postgresql.Driver";
	private static final long	serialVersionUID		= -6037920796012512785L;
	protected IReferentielDAO	referentielDal;
	protected IImportEvenementDAO importEvenementDal;
	protected IBusinessService	service;
	protected Extension config;
	private static ICartoServiceData cartoInstance;
	/**
	 * Static and mutable: getNomFichierImport overwrites it from configuration, so once a
	 * configured name is read it holds for every instance.
	 */
	protected static String		FICHIER_IMPORT_LITTERALIS	= "EXPORT_LITTERALIS-PRISM.csv";

	/**
	 * Column positions in a CSV row: id 0, axis 1, start PR and abscissa 2 and 3, end PR and
	 * abscissa 4 and 5, commune 6, start and end dates 7 and 8, description 9. ligneToEvenement
	 * reads column 9 first, so a row with fewer than ten cells throws there and is skipped by the
	 * caller.
	 */
	protected static int		LIGNE_IDEVT					= 0;
	protected static int		LIGNE_DESCRIPTION			= 9;
	protected static int		LIGNE_AXE					= 1;
	protected static int		LIGNE_PRDEB					= 2;
	protected static int		LIGNE_ABSDEB				= 3;
	protected static int		LIGNE_PRFIN					= 4;
	protected static int		LIGNE_ABSFIN				= 5;
	protected static int		LIGNE_COMMUNE				= 6;
	protected static int		LIGNE_DATEDEB				= 7;
	protected static int		LIGNE_DATEFIN				= 8;

	/**
	 * Header line count handed to FichierCSV; 0 unless litteralis.nblignesentete is set, which
	 * importation re-reads on every call.
	 */
	protected int	nbLignesEntete				= 0;
	private static final String CARTO_TYPE_BOUCHON = "bouchon";
	private static final String CARTO_TYPE_SERVLET = "servlet";
	private static final String CARTO_TYPE_SYMELIN = "symelin";
	/**
	 * Maps a description text as sent by the partner to the description name known by the nature;
	 * init guarantees it is never null.
	 */
	protected Map<String, String> corresDescriptions;
	IIconDAO iconDal;
	IEvenementsDAO evtsDAO;
	
	protected long	timeStart;
	private IUserDAO userDAO;
	private IVehiculeDAO vehiculeDAO;
	private IMcigDAO mcigDAO;

	/**
	 * The DAOs are built in dependency order, each factory call taking ones created before it, so
	 * this order cannot be rearranged. init must come last because it needs importEvenementDal.
	 */
	public ImportEvenementService() {		
		
		service = new BusinessServiceDAO();
		iconDal = DAOFactory.getInstance().getIconDAO();
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDAO = DAOFactory.getInstance().getUserDAO(referentielDal);
		vehiculeDAO = DAOFactory.getInstance().getVehiculeDAO(service);
		mcigDAO = DAOFactory.getInstance().getMcigDAO(referentielDal,vehiculeDAO);
		evtsDAO = DAOFactory.getInstance().getEvenementsDAO(referentielDal,userDAO,mcigDAO);
		importEvenementDal = DAOFactory.getInstance().getImportEvenementDAO(referentielDal,evtsDAO);
		config = service.getConfiguration();
		init();
	}

	protected void init() {
		// A missing table becomes an empty map, so every lookup in ligneToEvenement misses and
		// falls back to the raw row text.
		corresDescriptions = importEvenementDal.getCorrespondance("description");
		if (corresDescriptions == null) {
			corresDescriptions = new HashMap<>();
		}
	}

	@Override
	public String[] getZonesRoutiere() {
		// Par defaut aucune zone
		return null;
	}

	/**
	 * A blank zone is rejected before anything else. With a default import, any zone is refused,
	 * so the zone list is only consulted when one is defined.
	 */
	@Override
	public boolean estZoneValide(String zone) {
		// Si pas definie (erreur de config) zone inconnue
		if (GLS.estVide(zone)) {
			return false;
		}

		// Si defaut doit utiliser le plugin par defaut pour la zone inconnue
		if (estImportParDefaut()) {
			return false;
		}

		// (Ne sert pas si estImportParDefaut = true)
		return GLS.estDansLaListe(getZonesRoutiere(), zone);
	}

	/**
	 * The emptiness test of the zone list is left to GLS.estVide.
	 */
	public boolean estImportParDefaut() {
		return GLS.estVide(getZonesRoutiere());
	}

	/**
	 * The configuration is read on every call. Any exception while reading it keeps the name
	 * already held, either the default or one set earlier.
	 */
	protected String getNomFichierImport() {
		try {
			if (referentielDal.getConfiguration().containsKey("litteralis.nomfichier")) {
				FICHIER_IMPORT_LITTERALIS = referentielDal.getConfiguration().getString("litteralis.nomfichier");
			}
		} catch (Exception e) {
			Log.debug("PAs de modification noms fichiers");
		}
		return FICHIER_IMPORT_LITTERALIS;
	}

	/**
	 * Returns true once every partner has been handled, whatever each file import returned. An
	 * exception from any partner, for example a failed connection, stops the remaining partners,
	 * is logged, and yields false. Partners that are neither file nor database type are skipped.
	 */
	public boolean importation(List<Partenaire> partenairesATraiter) {
		boolean ok = false;
		try {
			if (referentielDal.getConfiguration().containsKey("litteralis.nblignesentete")) {
				nbLignesEntete = referentielDal.getConfiguration().getInt("litteralis.nblignesentete",nbLignesEntete);							
			}
		} catch (Exception e) {
			Log.debug("PAs de modification noms fichiers");
		}
		try {
			if (!GLS.estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					if (partenaire.isTypeEchangeFichier()) {
						Log.debug("[" + partenaire.getLibelle() + "]Traitement en cours");
						// On créé les rep instances si besoin
						if (!new File(partenaire.getRepertoireReception()).exists()) {
							new File(partenaire.getRepertoireReception()).mkdirs();
						}
						// The path is a plain concat, so the reception directory must end with a
						// separator. For example "in/" plus the default name gives
						// "in/EXPORT_LITTERALIS-PRISM.csv".
						importEvenementsFichier(partenaire.getRepertoireReception().concat(getNomFichierImport()));
						miseAJourPartenaire();
					} else if (partenaire.isTypeEchangeBDD()) {
						// try-with-resources closes the connection once importEvenementsBDD
						// returns or throws.
						try (Connection connexion = getConnexion(partenaire)) {
							importEvenementsBDD(connexion);
						}
						miseAJourPartenaire();
					}
				}
				
			}
			ok = true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT LITTERALIS", e);
		}
		return ok;
	}

	protected void miseAJourPartenaire() {
		// TODO Connexion BDD ou mise à jour Fichier traité.??
	}

	/**
	 * Default filter accepting every row; rows it rejects are only logged in
	 * importEvenementsFichier.
	 */
	protected boolean estLigneValide(String[] ligne) {
		return true;
	}
	
	/**
	 * The partner server name is used directly as the JDBC URL, with the partner login and
	 * password. A missing PostgreSQL driver becomes DAOConfigurationException, while connection
	 * failures propagate as SQLException to importation.
	 */
	protected Connection getConnexion(Partenaire p) throws SQLException {
		String url = p.getNomServeur();
		String driverClassName = DRIVER_POSTGRES;
		String password = p.getPassword();
		String username = p.getLogin();
		
		Connection connection = null;
		if (!GLS.estVide(driverClassName)) {
			try {
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new DAOConfigurationException(
						"Driver class '" + driverClassName + "' is missing in classpath.", e);
			}
		}
		connection = DriverManager.getConnection(url, username, password);
		return connection;
	}
	
	public void importEvenementsBDD(Connection connection) {
		
	}
	
	
	/**
	 * Returns false when the path is blank or absent, the file is not ready, or no row converts.
	 * It returns true only after sauvegarder has run on at least one event. A load failure is only
	 * logged, and the rows that values() then yields are still processed.
	 */
	public boolean importEvenementsFichier(String fichierCSV) {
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

				// The key column is 0, the same column as LIGNE_IDEVT.
				f.setIndiceChampCle(indice);
				f.charger();

			} catch (Exception e) {
				Log.error("", e);
			}

			List<Evenement> evenements = new ArrayList<>();
			// Rows are converted one by one. A failing row is logged with its id in cell 0 and
			// dropped, so the other rows are still saved.
			for (String[] ligne : f.values()) {
				if (estLigneValide(ligne)) {
					try {
						evenements.add(ligneToEvenement(ligne));
					} catch (Exception e) {
						Log.error("ERREUR IMPORT EVENEMENT " + ligne[0] + " " + e.getMessage());
					}
				} else {
					Log.debug("LIGNE NON INTEGREE " + Arrays.toString(ligne));
				}
			}
			if (evenements.size() > 0) {
				sauvegarder(evenements);
				return true;
			}
		}
		return false;
	}

	/**
	 * Same conversion for rows already in memory, without the estLigneValide filter or header
	 * skipping.
	 */
	public void importEvenements(List<String[]> valeurs) {
		List<Evenement> evenements = new ArrayList<>();
		for (String[] ligne : valeurs) {
			try {
				evenements.add(ligneToEvenement(ligne));
			} catch (Exception e) {
				Log.error("ERREUR IMPORT EVENEMENT " + e.getMessage());
			}
		}

		if (evenements.size() > 0) {
			sauvegarder(evenements);
		}
	}

	/**
	 * A new formatter per call, since SimpleDateFormat holds parse state. Text lacking the
	 * millisecond part after the seconds throws ParseException, and the row is skipped.
	 */
	protected SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * This login finds the user that owns the main courante, and its code is also stamped on
	 * events closed by cloturerEvenement.
	 */
	protected String getCodeUtilisateur() {
		return "litteralis";
	}

	/**
	 * Marks the event finished and not scheduled, stamps time, user and main courante, and saves
	 * it directly. This path bypasses traitementEvenement and so never geolocates.
	 */
	protected void cloturerEvenement(MainCourante mc, Evenement e) {
		e.setDateMaj(System.currentTimeMillis());
		e.setCodeUtilisateur(getCodeUtilisateur());
		e.setMainCourante(mc);
		e.setTermine(true);
		e.setProgramme(false);
		service.sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null, null, service.getConfiguration(), false, false));
		LOGGER.info("Evenement annulé : " + e.toString());
	}


	protected void cloturerEvenements(MainCourante mc, HashSet<String> evtMaj) {

	}

	/**
	 * One user lookup and one main courante serve the whole list, then cloturerEvenements receives
	 * the reference ids and the main courante is disconnected. A failure in the lookup or the
	 * creation aborts the batch, and deconnexion is then never reached.
	 */
	public void sauvegarder(List<Evenement> listeEvts) {
		LOGGER.debug("Debut");
		try {
			if (listeEvts != null && listeEvts.size() > 0) {
				HashSet<String> evtMaj = new HashSet<>();
				PrismCentralUser utilisateur = service.rechercheUtilisateurParLogin(getCodeUtilisateur());
				MainCourante mc = service.creerMainCouranteCentral(utilisateur);
				for (Evenement evenementTemp : listeEvts) {
					// This overload catches its own errors, so one bad event never stops the loop.
					sauvegarder(evenementTemp, utilisateur, mc);
					// Every reference id is collected, including events left unchanged or whose
					// save failed.
					evtMaj.add(evenementTemp.getIdReference());
				}
				// On ferme les évenements sur la même page en cours.

				cloturerEvenements(mc, evtMaj);

				service.deconnexion(mc);
			} else {
				LOGGER.debug("Pas d'évènement à synchroniser");
			}

		} catch (Exception e) {
			LOGGER.error("Evènement non créé", e);
		}
	}

	/**
	 * Default: every row uses the nature with code "chan"; if no such nature exists, converting
	 * the row throws and it is skipped.
	 */
	protected Nature getNatureEvenement(String[] ligne) {
		// On implémente au moins une nature BASIQUE
		return service.getNatures().get("chan");
	}

	/**
	 * Runs after the base fields are filled, with the copied nature and the raw row, so it can set
	 * further values.
	 */
	protected void majEvenement(Nature n, Evenement evenement, String[] ligne) {

	}

	public Evenement ligneToEvenement(String[] ligne) throws Exception {
		Evenement evenement = new Evenement();
		// Copie pour ne pas écarser identifiant interne dans référentiel
		Nature n = DeepCopy.copy(getNatureEvenement(ligne));
		evenement.setValeurNature(n.extraireValeurs());
		ValeurChampCollectionChoixUnique d = evenement.getValeurNature().getDescription();
		ValeurChampLocalisation l = evenement.getValeurNature().getLocalisation();
		// The description list of the chosen nature; a description's position in this list becomes
		// the selected index.
		List<DescriptionNature> listeDesc = service.getDescriptionsNatureMap().get(n.getCode());
		// Utilisation des correspondances pour récupérer les descriptions sous
		// un autre nom
		String description = corresDescriptions.get(ligne[LIGNE_DESCRIPTION]);
		if (description == null) {
			description = ligne[LIGNE_DESCRIPTION];
		}
		// On regarde si la description existe
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, description);
		if (iDesc > -1) {
			IDescription desc = listeDesc.get(iDesc);
			d.setIndexSelectionnee(iDesc);
			d.setValeur(desc.getLibelle());
			evenement.setAnnule(false);
			evenement.setTermine(false);
			// A parse failure on either date propagates out, and the row is skipped by the caller.
			evenement.setDateCreation(getDateFormat().parse(ligne[LIGNE_DATEDEB]).getTime());
			evenement.setDateMaj(Calendar.getInstance().getTimeInMillis());
			evenement.setDateFin(getDateFormat().parse(ligne[LIGNE_DATEFIN]).getTime());
			// The row id serves as situation id, reference id and event code. sauvegarder later
			// uses the reference to find the stored active version.
			evenement.setIdSituation(ligne[LIGNE_IDEVT]);
			evenement.setIdReference(ligne[LIGNE_IDEVT]);
			evenement.setCodeEvenement(ligne[LIGNE_IDEVT]);
			evenement.setNumVersion(1);
			l.setAxe(ligne[LIGNE_AXE]);
			l.setCommune(ligne[LIGNE_COMMUNE]);
			l.setPrDebut(GLS.getInt(ligne[LIGNE_PRDEB]));
			l.setAbsPrDebut(GLS.getInt(ligne[LIGNE_ABSDEB]));

			// End PR and abscissa are set only when both cells are filled; otherwise -1 marks a
			// point event, which traitementEvenement detects.
			if (!Util.isNullOrEmpty(ligne[LIGNE_PRFIN]) && !Util.isNullOrEmpty(ligne[LIGNE_ABSFIN])) {
				l.setPrFin(GLS.getInt(ligne[LIGNE_PRFIN]));
				l.setAbsPrFin(GLS.getInt(ligne[LIGNE_ABSFIN]));
			} else {
				l.setPrFin(-1);
				l.setAbsPrFin(-1);
			}
			majEvenement(n, evenement, ligne);
		} else {
			LOGGER.error("erreur description nature impossible à trouver " + ligne[LIGNE_DESCRIPTION]);
			// The description was already logged here, because the thrown exception has no
			// message.
			throw new RuntimeException();
		}
		return evenement;
	}

	/**
	 * Default is no extra field, so an update copies only description, location, state and dates
	 * from the import.
	 */
	protected String[] getListeChampsMaj() {
		return new String[0];
	}

	/**
	 * True if the description value, any of the four PR or abscissa bounds, the end date or the
	 * creation date differ. It is also true when the field-by-field rendering of both value sets
	 * differs. Cancelled and finished flags are not compared. Every check runs, with no early
	 * return.
	 */
	protected boolean evtsDifferents(Evenement nouveau, Evenement ancien, Nature n) {
		boolean modifie = false;
		Map<String, Nature> natures = referentielDal.getNatureMap();
		if (!ancien.getValeurNature().getDescription().getValeur().equals(nouveau.getValeurNature().getDescription().getValeur())) {
			// Modification descriptions
			modifie = true;
		}

		if (ancien.getValeurNature().getLocalisation().getAbsPrDebut() != nouveau.getValeurNature().getLocalisation().getAbsPrDebut()
				|| ancien.getValeurNature().getLocalisation().getPrDebut() != nouveau.getValeurNature().getLocalisation().getPrDebut()
				|| ancien.getValeurNature().getLocalisation().getAbsPrFin() != nouveau.getValeurNature().getLocalisation().getAbsPrFin()
				|| ancien.getValeurNature().getLocalisation().getPrFin() != nouveau.getValeurNature().getLocalisation().getPrFin()) {
			modifie = true;
		}

		if (ancien.getDateFin() != nouveau.getDateFin()) {
			modifie = true;
		}

		if (ancien.getDateCreation() != nouveau.getDateCreation()) {
			modifie = true;
		}
		CommentaireComposantFactory2 factory = new CommentaireComposantFactory2();
		// A fresh copy for each side keeps chargerValeurs from touching the referential nature and
		// stops old values leaking into the new map.
		Nature nat = DeepCopy.copy(natures.get(n.getCode()));
		// On charge avec les nouvelles valeurs
		nat.chargerValeurs(nouveau.getValeurNature());
		// On récupère un map
		Map<String, ChampCSV> mapNouvellesValeurs = CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);
		nat = null;
		// On charge les anciennes valeurs à comparer
		nat = DeepCopy.copy(natures.get(n.getCode()));
		nat.chargerValeurs(ancien.getValeurNature());
		Map<String, ChampCSV> mapAnciennesValeurs = CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);

		// A non-empty new value counts as a change if the old map lacks the key or holds a
		// different value. An empty new value counts as a change only if the old one was not
		// empty.
		for (String k : mapNouvellesValeurs.keySet()) {
			ChampCSV newVal = mapNouvellesValeurs.get(k);
			ChampCSV oldVal = mapAnciennesValeurs.get(k);
			// si pas vide
			if (!GLS.estVide(newVal.getValeur())) {
				if (!mapAnciennesValeurs.containsKey(k)) {
					modifie = true;
				} else if (!GLS.egal(newVal.getValeur(), oldVal.getValeur())) {
					// Si valeur pas la même
					modifie = true;
				}
			} else {
				// Si la valeur est vide mais pas la valeur précédente
				if (mapAnciennesValeurs.containsKey(k) && !GLS.estVide(oldVal.getValeur())) {
					modifie = true;
				}
			}
		}
		// Vérification si on a enlevé une valeur.
		for (String k : mapAnciennesValeurs.keySet()) {
			// Si l'ancienne valeur n'est pas vide et pas de nouvelle valeur
			if (!GLS.estVide(mapAnciennesValeurs.get(k).getValeur()) && !mapNouvellesValeurs.containsKey(k)) {
				modifie = true;
			}
		}
		return modifie;
	}

	/**
	 * Sauvegarde d'un évenement : création s'il n'existe pas, mise à jour de
	 * la version active s'il a été modifié
	 * 
	 * @param evenement
	 *            l'évenement à créer ou à modifier
	 * @param utilisateur
	 *            l'utilisateur en cours d'utilisation
	 * @param mc
	 *            la main courante du cat à rattacher
	 */
	public void sauvegarder(Evenement evenement, PrismCentralUser utilisateur, MainCourante mc) {
		// Creates the event when no active version is found, and merges it into that version when
		// evtsDifferents reports a change. An unchanged event leaves eas null and nothing is
		// saved. Any exception is logged and swallowed.
		try {
			// Recherche de la version active de l'évenement
			Evenement evtBDD = null;

			// With an empty reference there is no lookup, so the event is always created.
			if (!Util.isNullOrEmpty(evenement.getIdReference())) {
				IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre.getVersionActive(null, evenement.getIdReference());
				List<Situation> listeSituation = service.getEvenements(filtreSql, null);
				// The last event of the last situation returned is kept as the active version; an
				// empty result means creation.
				for (Situation situation : listeSituation) {
					for (Evenement evtTemp : situation.getEvenements()) {
						evtBDD = evtTemp;
					}
				}

			}
			EvenementASauvegarder eas = null;

			if (evtBDD == null) {
				// Création
				evenement.setCodeUtilisateur(utilisateur.getCode());
				evenement.setMainCourante(mc);
				// envoyerParMail defaults to true when the configuration lacks it.
				eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evenement, null, null,
						config.getBoolean("envoyerParMail", true), false, true,true);
			} else {

					// On a un ancien evenement
					// On teste la modification
					Nature versionActive = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
					// Comparaison des deux evenements
					if (evtsDifferents(evenement, evtBDD, versionActive)) {
						// The stored values are loaded into versionActive. Then, for each name in
						// getListeChampsMaj present in both versions, the imported field value
						// replaces the stored one.
						versionActive.chargerValeurs(evtBDD.getValeurNature());
						Nature nouvelleVersion = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
						// On swappe les valeurs modifié
						nouvelleVersion.chargerValeurs(evenement.getValeurNature());
						Map<String, Champ> champsNouvelleVersion = MetierCommun.getChamps(nouvelleVersion);

						Map<String, Champ> champsVersionActive = MetierCommun.getChamps(versionActive);
						String[] infosMaj = getListeChampsMaj();
						for (String champAModifier : infosMaj) {
							if (champsNouvelleVersion.containsKey(champAModifier) && champsVersionActive.containsKey(champAModifier)) {
								Champ c = champsVersionActive.get(champAModifier);
								ValeurChamp v = champsNouvelleVersion.get(champAModifier).getValeurChamp();
								c.setValeurChamp(v);
							}
						}
						// On extrait les valeurs du référentiel
						evtBDD.setValeurNature(versionActive.extraireValeurs());
						// Seule les valeurs repris dans l'évenement seront
						// modifié
						evtBDD.getValeurNature().setDescription(evenement.getValeurNature().getDescription());
						evtBDD.getValeurNature().setLocalisation(evenement.getValeurNature().getLocalisation());

						// State and dates follow the import; user and main courante are those of
						// this run, and the state is forced to 1.
						evtBDD.setAnnule(evenement.isAnnule());
						evtBDD.setTermine(evenement.isTermine());
						evtBDD.setNumVersion(evenement.getNumVersion());
						evtBDD.setDateCreation(evenement.getDateCreation());
						evtBDD.setDateFin(evenement.getDateFin());
						evtBDD.setDateMaj(evenement.getDateMaj());
						evtBDD.setCodeUtilisateur(utilisateur.getCode());
						evtBDD.setMainCourante(mc);
						evtBDD.setEtat(1);

						// Évenement dirty donc modifé 
						eas = (EvenementASauvegarder) EvenementASauvegarder.aSauvegarder(evtBDD, null, null,
								config.getBoolean("envoyerParMail", true), false, true,false);
					
				}

			}
			if (eas != null) {
				// On log évenement à créer.
				if (LOGGER.isDebugEnabled()) {
					try {
						LOGGER.debug("Evt sauvegardé : " + eas.getEvenement().toString());
						Nature n = DeepCopy.copy(service.getNatures().get(evenement.getValeurNature().getCode()));
						n.chargerValeurs(evenement.getValeurNature());
						HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, evenement);
						StringBuffer sb = new StringBuffer();
						for (String cle : attributsEvenements.keySet()) {
							sb.append(cle).append("=").append(attributsEvenements.get(cle)).append(";");
						}
						LOGGER.debug(sb.toString());
					} catch (Exception e) {

					}
				}

				traitementEvenement(eas);
			}

		} catch (Exception e) {
			LOGGER.error("Erreur lors de la synchronisation ", e);
		}
	}

	/**
	 * Synchronisation des évenements d'un point de vue cat (Métier)
	 * 
	 * @param eas
	 *            ration dto/evt
	 */
	public void traitementEvenement(EvenementASauvegarder eas) {
		// Events in state 2 skip geolocation but are still saved. A geolocation failure never
		// blocks the save; it only stores an error text on the event, which a success clears.
		Evenement evenement = eas.getEvenement();
		LOGGER.debug("Réception d'un évènement " + evenement.getIdSituation() + " -- " + evenement.getIdReference());

		if (evenement.getEtat() != 2) {
			// Géolocalisation de l'évènement

			try {
				ValeurChampLocalisation vcl = evenement.getLocalisation();
				boolean ponctuel = true;
				// Point status is decided before localisation because the carto service may fill
				// end values; for a point event they are reset to -1 afterwards.
				if (vcl.getPrFin() == -1 || vcl.getAbsPrFin() == -1) {
					ponctuel = true;
				} else {
					ponctuel = false;
				}

				getCartoService().localisation(vcl);
				
				if (ponctuel) {
					vcl.setAbsAdresseFin(-1);
					vcl.setAbsPrFin(-1);
					vcl.setPrFin(-1);
				}					
				evenement.setErreur(null);
			} catch (ICartoService.LocalisationException e) {
				LOGGER.error("", e);
				// The exception's i18n key is translated for the stored error message; any other
				// Throwable gets a fixed generic message.
				evenement.setErreur(PrismI18n.getString(e.getErreurI18n()));

			} catch (Throwable e) {
				LOGGER.error("", e);
				evenement.setErreur("ERREUR INCONNUE LOCALISATION");
			}
		}
		LOGGER.debug("#--> Save evt");
		service.sauvegarderEvenement(eas);

	}

	public ICartoServiceData getCartoService() {
		// Created lazily and static, so it is shared by all instances. The symelin service uses the
		// config and service of the first instance that calls this. A null type throws
		// NullPointerException from the switch, and an unknown one throws PrismConfigurationError.
		if (cartoInstance == null) {
			String type = ConfigurationFactory.getInstance().get("cartoservice.type");

			switch (type) {
				case CARTO_TYPE_BOUCHON: {
					cartoInstance = new BouchonCartoService();
					break;
				}
				case CARTO_TYPE_SYMELIN : {
					// The symelin service also needs the road characteristics from the business
					// service at construction.
					cartoInstance = new SymelinCartoService(config,service.getCaracteristiquesRoute());
					break;
				}
				case CARTO_TYPE_SERVLET: {
					cartoInstance = new ServletCartoService();
					break;
				}
				default: {
					throw new PrismConfigurationError("Type de business service inconnu : " + type);
				}
			}

		}
		return cartoInstance;
	}
}
