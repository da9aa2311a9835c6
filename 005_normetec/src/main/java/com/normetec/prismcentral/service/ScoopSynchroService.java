/*
 * Imports the agent and vehicle CSV files that partners drop in their reception directories into
 * the scoop correspondence tables and into user and vehicle records. importation visits each
 * partner and runs importUtilisateurs, then importVehicules. Each import loads its file keyed on
 * column 0 and clears its correspondence table. It then converts the rows through
 * convertirUtilisateur or convertirVehicule, and adds, updates or skips each record according to
 * the DAO's import status. Finally it archives and stamps the admin modification date when
 * anything changed. scoopDal also supplies the centre map, the profile map and the configuration
 * values that the converters read.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoopSynchroService implements ISuiviActiviteService {

	protected IAdminDAO adminDal;
	protected IUserDAO userDal;
	protected IReferentielDAO referentielDal;
	private static final long serialVersionUID = 1832979256504127634L;
	protected static final String FICHIER_IMPORT_UTILISATEUR = "agents.csv";
	protected static final String FICHIER_IMPORT_MATERIEL = "vehicle.csv";

	
	protected static int LIGNE_NOM = 1;
	protected static int LIGNE_PRENOM = 2;
	protected static int LIGNE_CODE = 0;
	protected static int LIGNE_UA = 3;
	protected static int LIGNE_PROFIL = 4;
	
	/**
	 * Number of header lines skipped in the agents file; zero means every line is data, and only
	 * importUtilisateurs applies it.
	 */
	protected int nbLignesEntete = 0;
	private IScoopDAO scoopDal;
	private IIconDAO iconDal;
	
	/**
	 * DAOs are built in dependency order: the icon DAO feeds the referentiel DAO, that one feeds
	 * the user and admin DAOs, and all three feed the scoop DAO. If building the scoop DAO throws,
	 * the exception is only printed and scoopDal stays null.
	 */
	public ScoopSynchroService() {
		super();
		iconDal = DAOFactory.getInstance().getIconDAO();
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		try {
			scoopDal = DAOFactory.getInstance().getScoopDAO(adminDal, referentielDal,userDal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[] getZonesRoutiere() {
		String[] zones = { "dirif" };
		return zones;
	}

	/**
	 * True when zone appears in getZonesRoutiere, which here holds only "dirif"; subclasses may
	 * override that list.
	 */
	public boolean estZoneValide(String zone) {
		return GLS.estDansLaListe(getZonesRoutiere(), zone);
	}

	public boolean exportation(List<Partenaire> partenairesATraiter) {
		return true;
	}

	/**
	 * Returns true when every partner was processed, or when the list is empty per GLS.estVide.
	 * The first exception stops the remaining partners, is logged, and yields false.
	 */
	public boolean importation(List<Partenaire> partenairesATraiter) {

		try {

			if (!GLS.estVide(partenairesATraiter)) {

				for (Partenaire partenaire : partenairesATraiter) {

					Log.debug("[" + partenaire.getLibelle() + "]Traitement en cours");
					Fichier f = GLS.getFichier();
					// si répertoire n'existe pas et qu'il n'est pas sur une
					// machine http
					if (!f.estUrl(partenaire.getRepertoireReception())
							&& !new File(partenaire.getRepertoireReception()).exists()) {
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
					// traitement des utilisateurs
					importUtilisateurs(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_UTILISATEUR));
					// Paths are built by plain concatenation, so the reception directory must end
					// with a separator: "/data/p1/" gives "/data/p1/agents.csv", while "/data/p1"
					// would give "/data/p1agents.csv".
					importVehicules(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_MATERIEL));
				}
			}
			return true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT IG4", e);
		}
		return false;
	}

	/**
	 * A missing or empty path only logs an error and changes nothing. A load failure also returns
	 * before any table is cleared.
	 */
	public void importUtilisateurs(String fichierCSV) {
		// charger le fichier csv
		FichierCSV f = null;
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {

			f = new FichierCSV(fichierCSV, StandardCharsets.UTF_8);
			f.setNbLignesEntete(nbLignesEntete);

		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}

		// si chargement effectué
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			int indice = 0;

			try {
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
				return;
			}
			// The whole user correspondence table is emptied before the rows are converted, so its
			// entries are rebuilt from this file's rows.
			scoopDal.supprimerCorrespondances("scoop.corres_utilisateur");
			List<UserExport> utilisateurs = new ArrayList<>();
			// A row that fails conversion is logged and skipped; the other rows are still
			// imported.
			for (String[] ligne : f.values()) {
				try {

					utilisateurs.add(convertirUtilisateur(ligne));
				} catch (Exception e) {
					Log.error("ERREUR IMPORT UTILISATEUR ", e);
				}
			}

			// pour chaque
			boolean modif = false;
			for (UserExport u : utilisateurs) {

				// maj table coresondeice utilisateur
				scoopDal.supprimerCorrespondance("scoop.corres_utilisateur", u.getCode());
				scoopDal.ajouterCorrespondance("scoop.corres_utilisateur", u.getCode(), u.getCode(),
						u.getCodeServiceIg4());

				// recuperer status utilisateur
				switch (scoopDal.getEtatImportation(u)) {
				case 0:

					String password = getPassword(u);

					// create utilisateur
					String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
					scoopDal.ajouterUtilisateur(u, password, zoneRoutiere);
					modif = true;

					break;
				case 1:

					scoopDal.modiferUtilisateur(u);
					modif = true;

					break;
				case 2:
					Log.info("Aucun changement utilisateur " + u.getCode());
					break;
				default:
					break;
				}

			}

			// The admin "utilisateurs" date is stamped when archiving returns true or when any
			// user was created or updated.
			boolean suppr = scoopDal.archiveUtilisateurs();
			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("utilisateurs");
			}
		}
	}

	/**
	 * Column 4 is parsed as an integer and looked up in the scoop profile map, so "3" gives the
	 * profile name mapped to 3. A short row, an empty column or an unmapped number falls back to
	 * the configured "profil".
	 */
	public String getProfil(PrismCentralUser user, String[] ligne) {

		if (ligne.length > LIGNE_PROFIL && !GLS.estVide(ligne[LIGNE_PROFIL])
				&& scoopDal.getCorresProfil().containsKey(GLS.getInt(ligne[LIGNE_PROFIL]))) {
			return (String) scoopDal.getCorresProfil().get(GLS.getInt(ligne[LIGNE_PROFIL]));
		}
		return (String) scoopDal.getConfig().get("profil");
	}

	/**
	 * Returns the configured "mdp" value, hashed, so every user created by the import gets the
	 * same password.
	 */
	public String getPassword(PrismCentralUser user) {

		return MetierCommun.instanceOf().hashPassword((String) scoopDal.getConfig().get("mdp"));

	}
	
	/**
	 * Follows the same flow as importUtilisateurs, except that no header count is set and each row
	 * first goes through verifierMarqueVehicule. A throw from that check skips the row. The
	 * correspondence is rewritten after the status switch instead of before it.
	 */
	public void importVehicules(String fichierCSV) {
		// charger le fichier csv
		FichierCSV f = null;
		if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV, StandardCharsets.UTF_8);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}

		// si chargement effectué
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			int indice = 0;

			try {
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
				return;
			}
			scoopDal.supprimerCorrespondances("scoop.corres_vehicule");
			List<VehiculeExport> vehicules = new ArrayList<>();
			for (String[] ligne : f.values()) {
				try {					
					scoopDal.verifierMarqueVehicule( ligne);
					vehicules.add(convertirVehicule(ligne));
				} catch (Exception e) {
					Log.error("ERREUR IMPORT VEHICULE ", e);
				}
			}

			// pour chaque
			boolean modif = false;
			for (VehiculeExport v : vehicules) {
				// recuperer status vehicule
				switch (scoopDal.getEtatImportation(v)) {
				case 0:
					scoopDal.ajouterVehicule(v);
					modif = true;
					break;
				case 1:
					scoopDal.modiferVehicule(v);
					modif = true;
					break;
				case 2:
					Log.info("Aucun changement vehicule " + v.getCode());
					break;
				default:
					break;
				}
				scoopDal.supprimerCorrespondance("scoop.corres_vehicule", v.getCode());
				scoopDal.ajouterCorrespondance("scoop.corres_vehicule", v.getCode(), v.getCode(), v.getCodeServiceIg4());
			}

			

			boolean suppr = scoopDal.archiveVehicules();

			// mise à jour table admin
			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("vehicules");
			}
		}
	}
	
	

	/**
	 * Requires a code in column 0 and a UA in column 3, otherwise it throws. The display name
	 * joins name, first name and code, so "Nom", "Prenom", "C1" gives "Nom Prenom (C1)". The UA is
	 * looked up in the scoop centre map. An unknown UA throws. A centre without a name attaches
	 * only its delegation, or nothing when that is empty. A named centre must have a delegation,
	 * or the row is rejected.
	 */
	protected UserExport convertirUtilisateur(String[] ligne) throws Exception {
		UserExport u = new UserExport();
		if(GLS.estVide(ligne[LIGNE_CODE])) {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CODE EST NULL " + ligne[LIGNE_NOM]); 
		}
		u.setNom(ligne[LIGNE_NOM].concat(" ").concat(ligne[LIGNE_PRENOM]).concat(" (").concat(ligne[LIGNE_CODE]).concat(")"));
		u.setCode(ligne[LIGNE_CODE]);
		
		Centre centre = null;
		String delegation = null;
		if(GLS.estVide(ligne[LIGNE_UA])) {
			throw new Exception("UTILISATEUR NON INTEGRE - L'UA N'EXISTE PAS - " + ligne[LIGNE_UA]); 
		}
		centre = getCentreParCode(ligne[LIGNE_UA], scoopDal.getCorresDelegationsCentre());
		if(centre != null) {
			delegation = centre.getDelegation();
			if(GLS.estVide(centre.getNom())) {
				if(GLS.estVide(delegation)) {
					
					u.setCentre(null);
					u.setDelegation(null);
				} else {
					u.setCentre(null);
					u.setDelegation(delegation);
				}
			} else {
				if(GLS.estVide(delegation)) {
					throw new Exception("UTILISATEUR NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR L'UA - " + ligne[LIGNE_UA]); 
				}
				u.setDelegation(delegation);
				u.setCentre(centre.getNom());
			}
		} else {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CENTRE N'EXISTE PAS - " + ligne[LIGNE_UA]); 
		}
		

		
		// The profile comes from getProfil, and the user is always marked as not archived.
		Profil profil = new Profil();
		profil.setName(getProfil(u, ligne));
		u.setProfil(profil);
		u.setArchive(false);
		return u;
	}
	
	/**
	 * Expects code in column 0, registration in 1, description in 2 and service code in 3. An
	 * empty service code is accepted and leaves the vehicle without a centre or delegation. A
	 * filled but unknown code throws. The type is always the configured default brand, and a
	 * failed lookup (-1) rejects the row.
	 */
	private VehiculeExport convertirVehicule(String[] ligne) throws Exception {
		VehiculeExport v = new VehiculeExport();
		v.setImmatriculation(ligne[1]);
		v.setCode(ligne[0]);
		v.setDescription(ligne[2]);
		Centre centre = null;
		String delegation = null;
		if(!GLS.estVide(ligne[3])) {

			centre = getCentreParCode(ligne[3], scoopDal.getCorresDelegationsCentre());
			if(centre == null) {
				throw new Exception("VEHICULE NON INTEGRE - LE CENTRE N'EXISTE PAS - " + ligne[3]);
			}
			delegation = centre.getDelegation();
		} 
		if(centre == null || GLS.estVide(centre.getNom())) {
			if(GLS.estVide(delegation)) {
				
				v.setCentre(null);
				v.setDelegation(null);
			} else {
				v.setCentre(null);
				v.setDelegation(delegation);
			}
		} else {
			if(GLS.estVide(delegation)) {
				throw new Exception("VEHICULE NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR LE CENTRE - " + ligne[3]); 
			}
			v.setDelegation(delegation);
			v.setCentre(centre.getNom());
		}
	
		v.setCodeServiceIg4(ligne[3]);
		int codeMarque = -1;
		try {
			codeMarque = adminDal.getMarqueVehicule((String) scoopDal.getConfig().get("marque_vehicule_defaut"));
		} catch(Exception e) {
			codeMarque = -1;
			Log.error("ERREUR - VEHICULE NON INTEGRE - ERREUR RECUPERATION MARQUE - " + ligne[0], e);
		}
		v.setArchive(false);
		if(codeMarque != -1) {
			v.setType(codeMarque);
		} else {
			throw new Exception("ERREUR - VEHICULE NON INTEGRE - LA MARQUE N'EXISTE PAS EN BASE - " + ligne[2]); 
		}
		

		return v;
	}

	/**
	 * Runs a linear reverse lookup: it returns the first key, in the map's iteration order, whose
	 * value equals valeur, or null when no value matches.
	 */
	public String getCorresInversee(String valeur, Map<String, String> map) throws Exception {
		if (map.containsValue(valeur)) {
			Iterator<String> it = map.keySet().iterator();
			String k = null;
			while (it.hasNext()) {
				k = it.next();
				if (map.get(k).equals(valeur)) {
					return k;
				}
			}
		}
		return null;
	}

	public Centre getCentreParCode(String valeur, Map<String, Centre> map) throws Exception {
		return map.get(valeur);
	}

	/**
	 * Returns the mapped value, or null when the key is absent.
	 */
	public String getCorres(String valeur, Map<String, String> map) throws Exception {
		if (map.containsKey(valeur)) {
			return map.get(valeur);
		}
		return null;
	}

	public boolean exportationV2(List<Partenaire> partenairesATraiter, Date dateDeb, Date dateFin) {
		return false;
	}
	@Override
	public List<Mission> getMissions(Date dateDeb, Date dateFin) {
		return null;
	}
}
