/*
 * Synchronises the central application with IG4 files: it exports missions for a date range as CSV
 * files into each partner's export and archive directories, and it imports agent and vehicle CSV
 * files from each partner's reception directory. On import, each file is loaded keyed on its first
 * column, and each row is converted to a UserExport or VehiculeExport, with centre and delegation
 * resolved through maps from the IG4 DAO. The DAO then decides whether each record is added,
 * modified or left unchanged. Code correspondence tables are cleared and rebuilt on every import,
 * and the admin modification date is updated when any record changed or was archived. File names
 * and header counts are read from configuration by importation before the per-file imports run.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentral.export.csv.CSVUtils;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Util;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;
import gls.outils.fichier.MonFichier;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SuiviActiviteService implements ISuiviActiviteService {

	protected IAdminDAO adminDal;
	protected IUserDAO userDal;
	protected IReferentielDAO referentielDal;
	protected IIG4DAO ig4Dal;
	
	
	public static final int TYPE_UTILISATEUR_IMPORT_METIER = 2;
	public static final int TYPE_UTILISATEUR_PRISM = 1;

	private static final long serialVersionUID = 1832979256504127634L;
	/**
	 * Static, so the file names that importation reads from configuration apply to every instance
	 * from then on.
	 */
	protected static String FICHIER_IMPORT_UTILISATEUR = "export_agent_m2m.csv";
	protected static String FICHIER_IMPORT_MATERIEL = "export_materiel_m2m.csv";

	/**
	 * Column indices of an agent row: code, name, first name, centre code, then an optional
	 * delegation code.
	 */
	protected static int LIGNE_NOM = 1;
	protected static int LIGNE_PRENOM = 2;
	protected static int LIGNE_CODE = 0;
	protected static int LIGNE_CENTRE = 3;
	protected static int LIGNE_DELEGATION = 4;

	/**
	 * Column indices of a vehicle row; the delegation column comes after the brand and is
	 * optional.
	 */
	protected static int LIGNE_IMMATRICULATION = 1;
	protected static int LIGNE_CODE_VEHICULE = 0;
	protected static int LIGNE_DESCRIPTION = 2;
	protected static int LIGNE_CENTRE_VEHICULE = 3;
	protected static int LIGNE_MARQUE = 4;
	protected static int LIGNE_DELEGATION_VEHICULE = 5;
	
	/**
	 * Number of header lines FichierCSV is told to skip; this stays 0 until importation loads the
	 * configured value.
	 */
	protected int nbLignesEnteteAgent = 0;
	protected int nbLignesEnteteVehicule = 0;
	
	/**
	 * Field initializers run before the constructor body, so iconDal is already set when the
	 * referential DAO is built from it.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	private IMcigDAO mcigDal;
	private IEvenementsDAO evtDal;
	private IVehiculeDAO vehiculeDal;

	/**
	 * Each DAO is fetched from the factory along with the DAOs it takes. ig4Dal comes last because
	 * it receives six of the others, and evtDal is built after the user and mcig DAOs it is given.
	 */
	public SuiviActiviteService() {
		this.userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		this.referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		this.vehiculeDal = DAOFactory.getInstance().getVehiculeDAO(null);
		this.mcigDal = DAOFactory.getInstance().getMcigDAO(referentielDal, null);
		this.adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		this.evtDal = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);
		this.ig4Dal = DAOFactory.getInstance().getIG4DAO(adminDal, referentielDal, userDal, evtDal, mcigDal, vehiculeDal);
	}
	
	

	/**
	 * Returns false for an empty zone or when no road zones are defined; otherwise the zone must
	 * appear in getZonesRoutiere.
	 */
	public boolean estZoneValide(String zone) {
		if ((GLS.estVide(zone)) || (estSuiviParDefaut()))
			return false;
		return GLS.estDansLaListe(getZonesRoutiere(), zone);
	}

	public boolean estSuiviParDefaut() {
		return GLS.estVide(getZonesRoutiere());
	}

	public boolean exportation(List<Partenaire> partenairesATraiter) {
		return this.ig4Dal.exportation(partenairesATraiter);
	}

	/**
	 * L'export AGT360 n'est pas proposé par le suivi IG4 (comme ScoopSynchroService).
	 */
	public boolean exportationAGT360(List<Partenaire> partenairesATraiter) {
		return false;
	}

	protected String genererExportCSV(List<Mission> missions) {
		return CSVUtils.genereCSV(missions);
	}

	@Override
	public List<Mission> getMissions(Date dateDeb, Date dateFin) {
		return ig4Dal.getMissionsV2(dateDeb, dateFin);
	}

	/**
	 * Writes the same mission CSV for every partner. The method returns true even when there are
	 * no partners or no missions. Write errors are only logged, and the loop moves on to the next
	 * partner.
	 */
	public boolean exportationV2(List<Partenaire> partenairesATraiter, Date dateDeb, Date dateFin) {
		if (!GLS.estVide(partenairesATraiter)) {
			List<Mission> missions = getMissions(dateDeb, dateFin);
			if (!GLS.estVide(missions)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");
					
					if(!new File(partenaire.getCheminServeur()).exists()) {
						new File(partenaire.getCheminServeur()).mkdirs();
					}
					// With ig4.export.suppr true, which is the default, the export directory is
					// cleared before the new file is written into it.
					if(this.referentielDal.getConfiguration().getBoolean("ig4.export.suppr", true)) {
						Fichier.effacerFichiers(partenaire.getCheminServeur());
					}
					if(!new File(partenaire.getRepArchivage()).exists()) {
						new File(partenaire.getRepArchivage()).mkdirs();
					}
					
					Log.debug("EXPORT CSV MISSIONS");
					String csv = genererExportCSV(missions);
					Log.debug("CSV MISSIONS - " + csv);
					// The file name comes from the partner's pattern and the start date. Paths are
					// joined by plain concatenation, so getCheminServeur and getRepArchivage must
					// end with a separator.
					String nomFichier = Util.getFilePattern(dateDeb, partenaire.getPatternFichier(), "", "", "", 0);
					// Ecriture locale dans le rempertoire d'exportation
					MonFichier f = new MonFichier(partenaire.getCheminServeur()+nomFichier, 1);
					try {
						f.ecrire(csv);
						f.fermer();
					}catch (Exception e) {
						Log.error("erreur ecriture fichier ", e);
						// Closing again in the catch releases the file when writing failed before
						// the first close was reached.
						try { f.fermer(); } catch (Exception e2) { Log.error("erreur fermeture fichier ", e2); }
					}
					// Ecriture locale pour archivage
					f = new MonFichier(partenaire.getRepArchivage()+nomFichier, 1);
					try {
						f.ecrire(csv);
						f.fermer();
					}catch (Exception e) {
						Log.error("erreur ecriture fichier archivage ", e);
						try { f.fermer(); } catch (Exception e2) { Log.error("erreur fermeture fichier archivage ", e2); }
					}
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement export IG4 terminé");
				}
			}else {
				Log.info("aucune mission à exporter ");
			}
		}
		return true;
	}

	/**
	 * Effectue l'importation.
	 * 
	 * @param partenairesATraiter
	 */
	public boolean importation(List<Partenaire> partenairesATraiter) {
		// The outer try turns any exception from a partner's processing into a logged error and a
		// false result; partners after the failing one are not processed.
		try {
			try {
				// If a key cannot be read, the current names are kept, and the inner catches let
				// the import go on with them.
				FICHIER_IMPORT_UTILISATEUR = this.referentielDal.getConfiguration().getString("ig4.nomfichier.agent", FICHIER_IMPORT_UTILISATEUR);
				FICHIER_IMPORT_MATERIEL = this.referentielDal.getConfiguration().getString("ig4.nomfichier.vehicule", FICHIER_IMPORT_MATERIEL);
			} catch (Exception e) {
				Log.debug("PAs de modification noms fichiers");
			}
			try {
				nbLignesEnteteAgent = this.referentielDal.getConfiguration().getInt("ig4.nblignesentete.agent", nbLignesEnteteAgent);
				nbLignesEnteteVehicule = this.referentielDal.getConfiguration().getInt("ig4.nblignesentete.vehicule", nbLignesEnteteVehicule);
			} catch (Exception e) {
				Log.debug("PAs de modification noms fichiers");
			}

			if (!GLS.estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("[" + partenaire.getLibelle() + "]" + "Traitement en cours");
					if (!new File(partenaire.getRepertoireReception()).exists()) {
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
					// Users are imported before vehicles for each partner. A missing file only
					// logs an error, and the next step still runs.
					importUtilisateurs(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_UTILISATEUR));
					importVehicules(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_MATERIEL));

					// archivage
					String fichierSource = partenaire.getRepertoireReception().concat(
							FICHIER_IMPORT_UTILISATEUR);
					String fichierDestination = partenaire.getRepArchivage().concat(
							FICHIER_IMPORT_UTILISATEUR).concat("_");
					// Archive names append an underscore and today's date in formatDateJourDatex
					// to the original file name.
					fichierDestination = fichierDestination.concat(GLSDate.toDate(GLSDate.maintenant(),
							GLSDate.formatDateJourDatex));
					archiveFichierImportUtilisateur(fichierSource, fichierDestination);

					fichierSource = partenaire.getRepertoireReception().concat(
							FICHIER_IMPORT_MATERIEL);
					fichierDestination = partenaire.getRepArchivage().concat(FICHIER_IMPORT_MATERIEL)
							.concat("_");
					fichierDestination = fichierDestination.concat(GLSDate.toDate(GLSDate.maintenant(),
							GLSDate.formatDateJourDatex));
					archiveFichierImportVehicule(fichierSource, fichierDestination);
				}
			}
			return true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT IG4", e);
		}
		return false;
	}

	
	protected void supprimerCorrespondancesUtilisateurs() {
		ig4Dal.supprimerCorrespondances("ig4.corres_utilisateurs");
	}

	protected void supprimerCorrespondanceUtilisateurs(String  id) {
		ig4Dal.supprimerCorrespondance("ig4.corres_utilisateurs", id);
	}
	
	
	public FichierCSV getFichierCSV(String nomFichier){
		return new FichierCSV(nomFichier);
	}
	
	public void importUtilisateurs(String fichierCSV) {
		/**
		 * on utilise une correspondance entre le code ig4 et notre id
		 */
		FichierCSV f=null;

		// A blank name or a missing file leaves f null, so the method ends after logging.
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = getFichierCSV(fichierCSV);
			f.setNbLignesEntete(nbLignesEnteteAgent);
		}else {
			Log.error("ERREUR fichier impossible à ouvrir "+fichierCSV);
		}

		if(f!=null && f.isReady()) {
			Log.info("Début de l'importation du fichier - "+f.getCheminFichier());

			int indice = 0;
			// If loading fails, the error is logged and the import of this file stops.
			try {
				// Rows are keyed on column 0, the agent code.
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
				return;
			}
			// Correspondences are cleared only after a successful load, so a file that fails to
			// load leaves the previous table in place. Rows that fail conversion below end up with
			// no correspondence.
			supprimerCorrespondancesUtilisateurs();
			List<UserExport> utilisateurs = new ArrayList<>();
			for (String[] ligne : f.values()) {
				try {
					// A row that throws is logged and skipped while the other rows still import;
					// this includes a row too short for a required column.
					utilisateurs.add(convertirUtilisateur(ligne));
				}catch (Exception e) {
					Log.error("ERREUR IMPORT UTILISATEUR "+e.getMessage());
				}
			}
			boolean modif = false;
			for (UserExport u: utilisateurs) {
				supprimerCorrespondanceUtilisateurs(u.getCode());
				// Maps the agent code to its matricule, or to the code itself when the matricule
				// is empty, and stores the centre code from the file with it.
				ig4Dal.ajouterCorrespondance("ig4.corres_utilisateurs", u.getCode(),
						GLS.estVide(u.getMatricule())?u.getCode():u.getMatricule(), u.getCodeServiceIg4());
				
				// The DAO's state for the user chooses the action: 0 adds it with the configured
				// password and road zone, 1 updates it, and 2 leaves it unchanged.
				switch (ig4Dal.getEtatImportation(u)) {
					case 0:
						String password = getPassword(u);
						String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
						ig4Dal.ajouterUtilisateur(u, password, zoneRoutiere);
						modif = true;
						break;
					case 1:
						ig4Dal.modiferUtilisateur(u);
						modif = true;
						break;
					case 2:
						Log.info("Aucun changement utilisateur "+u.getCode());
						break;
	
					default:
						break;
				}

			}
			// Archiving runs after every row is handled. Its result, together with the modif flag,
			// decides whether the users' modification date is updated.
			boolean suppr = ig4Dal.archiveUtilisateurs();

			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("utilisateurs");
			}
		}
	}

	protected void archiveFichierImportUtilisateur(String fichierSource, String fichierDestination) {
		
	}

	protected void archiveFichierImportVehicule(String fichierSource, String fichierDestination) {
		
	}

	/**
	 * Both arguments are ignored: every user gets the profile named by the "profil" entry of the
	 * IG4 preference map.
	 */
	public String getProfil(PrismCentralUser user, String[] ligne) {
		return ig4Dal.getCorresPref().get("profil");
	}
	
	protected boolean estProfilResponsable(String [] ligne) {
		return false;
	}

	/**
	 * Every imported user gets the hash of the same "mdp" preference value.
	 */
	public String getPassword(PrismCentralUser user) {
		return MetierCommun.instanceOf().hashPassword(ig4Dal.getCorresPref().get("mdp"));
	}
	
	
	public void importVehicules(String fichierCSV) {

		FichierCSV f = null;
		
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = getFichierCSV(fichierCSV);
			f.setNbLignesEntete(nbLignesEnteteVehicule);
		}else {
			Log.error("ERREUR fichier impossible à ouvrir "+fichierCSV);
		}
		
		if(f!=null && f.isReady()) {
			
			Log.info("Début de l'importation du fichier - "+f.getCheminFichier());
			
			int indice = 0;
			try {
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
				return;
			}
			// The vehicle correspondence table is cleared here, and each entry is removed and
			// re-added after the add or modify decision below.
			ig4Dal.supprimerCorrespondances("ig4.corres_vehicules");
			List<VehiculeExport> vehicules = new ArrayList<>();
			for (String[] ligne: f.values()) {
				try {
					// The brand check runs before conversion, and an exception from either one
					// skips the row.
					verifierMarque(ligne);
					vehicules.add(convertirVehicule(ligne));
				}catch (Exception e) {
					Log.error("ERREUR IMPORT VEHICULE " +e.getMessage());
				}
			}
			boolean modif = false;
			for (VehiculeExport v: vehicules) {
	
				switch (ig4Dal.getEtatImportation(v)) {
					case 0:
						ig4Dal.ajouterVehicule(v);
						modif = true;
						break;
					case 1:
						ig4Dal.modiferVehicule(v);
						modif = true;
						break;
					case 2:
						Log.info("Aucun changement vehicule "+v.getCode());
						break;

					default:
						break;
				}
				ig4Dal.supprimerCorrespondance("ig4.corres_vehicules", v.getCode());
				// Maps the vehicle code to the centre code from the file, or to the vehicle code
				// itself when that column is empty.
				ig4Dal.ajouterCorrespondance("ig4.corres_vehicules", v.getCode(),
						GLS.estVide(v.getCodeServiceIg4())?v.getCode():v.getCodeServiceIg4(), v.getCodeServiceIg4());
				
	
			}
	
			boolean suppr = archiveVehicules();
	
			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("vehicules");
			}
		}
	}
	
	/**
	 * Vérifie la marque du véhicule de la ligne auprès du référentiel.
	 */
	protected void verifierMarque(String [] ligne)throws Exception {
		// convertirLigneVehicule lets subclasses reshape the row before the DAO checks its brand.
		ig4Dal.verifierMarqueVehicule(this.convertirLigneVehicule(ligne));
	}
	
	protected boolean archiveVehicules() {
		return ig4Dal.archiveVehicules();
	}
	
	
	/**
	 * Builds a UserExport from one row, or throws when the code is empty or the centre or
	 * delegation cannot be resolved. For example, the row [A12, DUPONT, JEAN, C1] gives the name
	 * "DUPONT JEAN (A12)", centre C1's name and delegation, and a codeServiceIg4 of C1.
	 */
	protected UserExport convertirUtilisateur(String[] ligne) throws Exception {
		UserExport u = new UserExport();
		
		if (GLS.estVide(ligne[LIGNE_CODE])) {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CODE EST NULL "
					+ ligne[LIGNE_NOM]);
		}
		u.setNom(ligne[LIGNE_NOM].concat(" ").concat(ligne[LIGNE_PRENOM])
				.concat(" (")
				.concat(ligne[LIGNE_CODE])
				.concat(")"));
		u.setCode(ligne[LIGNE_CODE]);
		
		Centre centre = null;
		String delegation = null;
		// A non-empty centre code must exist in the centre map and supplies the delegation.
		// Otherwise the optional delegation column is mapped back to its key, and it is read only
		// when the row is long enough to have one.
		if (!GLS.estVide(ligne[LIGNE_CENTRE])) {
			centre = getCentreParCode(ligne[LIGNE_CENTRE],
					ig4Dal.getCorresDelegationsCentre());
			if(centre==null) {
				throw new Exception("UTILISATEUR NON INTEGRE - LE CENTRE N'EXISTE PAS - "
						+ ligne[LIGNE_CENTRE]);				
			}
			delegation = centre.getDelegation();
		}else 
			if (ligne.length > LIGNE_DELEGATION && !GLS.estVide(ligne[LIGNE_DELEGATION])) {
				delegation = getCorresInversee(ligne[LIGNE_DELEGATION], ig4Dal.getCorresDelegations());
				if(delegation==null) {
					throw new Exception("UTILISATEUR NON INTEGRE - LA DELEGATION N'EXISTE PAS - "
							+ ligne[LIGNE_DELEGATION]);
				}
			}
			
		// A centre found with an empty name is treated as no centre, which leaves only the
		// delegation, if there is one.
		if (centre != null && !GLS.estVide(centre.getNom())) {
			if (GLS.estVide(delegation)) {
				throw new Exception("UTILISATEUR NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR LE CENTRE - "
						+ ligne[LIGNE_CENTRE]);
			}
			u.setDelegation(delegation);
			u.setCentre(centre.getNom());
		} else {
			if (GLS.estVide(delegation)) {
				u.setCentre(null);
				u.setDelegation(null);
			}else {
				u.setCentre(null);
				u.setDelegation(delegation);
			}
		}
		
		Profil profil = new Profil();
		profil.setName(getProfil(u, ligne));
		
		u.setProfil(profil);
		
		// Stores the raw centre column, even when it is empty.
		u.setCodeServiceIg4(ligne[LIGNE_CENTRE]);
		
		u.setArchive(Boolean.FALSE);
		return u;
	}
	
	/**
	 * Identity hook: the row is returned unchanged.
	 */
	protected String [] convertirLigneVehicule(String [] ligne) {
		return ligne;
	}

	/**
	 * Follows the same centre and delegation rules as convertirUtilisateur, using columns 3 and 5.
	 * The brand in column 4 must also resolve to a code, or the vehicle is rejected.
	 */
	protected VehiculeExport  convertirVehicule(String[] ligne) throws Exception {
		VehiculeExport  v = new VehiculeExport();
		v.setImmatriculation(ligne[LIGNE_IMMATRICULATION]);
		v.setCode(ligne[LIGNE_CODE_VEHICULE]);
		v.setDescription(ligne[LIGNE_DESCRIPTION]);

		Centre centre = null;
		String delegation = null;
		String centreImp = ligne[LIGNE_CENTRE_VEHICULE];
		if (!GLS.estVide(centreImp)) {
			centre = getCentreParCode(centreImp,
					ig4Dal.getCorresDelegationsCentre());
			if(centre==null) {
				throw new Exception("VEHICULE NON INTEGRE - LE CENTRE N'EXISTE PAS - "
						+ centreImp);				
			}
			delegation = centre.getDelegation();
		}else 
			if (ligne.length > LIGNE_DELEGATION_VEHICULE && !GLS.estVide(ligne[LIGNE_DELEGATION_VEHICULE])) {
				delegation = getCorresInversee(ligne[LIGNE_DELEGATION_VEHICULE], ig4Dal.getCorresDelegations());
				if(delegation==null) {
					throw new Exception("VEHICULE NON INTEGRE - LA DELEGATION N'EXISTE PAS - "
							+ ligne[LIGNE_DELEGATION_VEHICULE]);
				}
			}
			

		
		if (centre != null && !GLS.estVide(centre.getNom())) {
			if (GLS.estVide(delegation)) {
				throw new Exception("VEHICULE NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR LE CENTRE - "
						+ centreImp);
			}
			v.setDelegation(delegation);
			v.setCentre(centre.getNom());
		} else {
			if (GLS.estVide(delegation)) {
				v.setCentre(null);
				v.setDelegation(null);
			}else {
				v.setCentre(null);
				v.setDelegation(delegation);
			}
		}

		v.setCodeServiceIg4(centreImp);

		// A lookup failure becomes -1, so both a thrown exception and a -1 returned by the DAO
		// reject the vehicle.
		int codeMarque;
		try {
			codeMarque = adminDal.getMarqueVehicule(ligne[LIGNE_MARQUE]);
		} catch (Exception e) {
			codeMarque = -1;
			Log.error("ERREUR - VEHICULE NON INTEGRE - ERREUR RECUPERATION MARQUE - "+ ligne[LIGNE_MARQUE],e);
		}

		v.setArchive(Boolean.FALSE);

		if (codeMarque != -1) {
			v.setType(codeMarque);
		} else {
			throw new Exception("ERREUR - VEHICULE NON INTEGRE - LA MARQUE N'EXISTE PAS EN BASE - "
					+ ligne[LIGNE_DESCRIPTION]);
		}

		return v;
	}	



	/**
	 * Reverse lookup that returns the first key, in map iteration order, whose value equals
	 * valeur, or null when there is none. For example, with {D1=NORD}, NORD gives D1 and SUD gives
	 * null.
	 */
	public String getCorresInversee(String valeur, Map<String, String> map)throws Exception{
		if (map.containsValue(valeur)) {
			for (String k:map.keySet()) {
				if (map.get(k).equals(valeur)) {
					return k;
				}
			}
		}
		return null;
	}
	/**
	 * Returns null when the code is not a key of the map.
	 */
	public Centre getCentreParCode(String valeur, Map<String, Centre> map)throws Exception{
		return map.get(valeur);
	}
	/**
	 * Returns the mapped value, or null when valeur is not a key.
	 */
	public String getCorres(String valeur, Map<String, String> map)throws Exception{
		if (map.containsKey(valeur)) {
			return map.get(valeur);
		}
		return null;
	}
	
	/**
	 * Returns null in this class; estZoneValide and estSuiviParDefaut both rely on this list.
	 */
	public String [] getZonesRoutiere() {
		return null;
	}

}
