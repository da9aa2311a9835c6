/*
 * Imports users and vehicles for each partner from two CSV files in its reception directory and
 * writes them to the store through the scoop DAO. For each file, rows are loaded, the file's
 * correspondence table is cleared, and each row is converted into an export record. For each
 * record, the import state decides whether it is added, modified or left alone, and its
 * code-to-service correspondence is written again. After that, archiving runs, and the admin
 * modification date for "utilisateurs" or "vehicules" is updated if anything changed. The export
 * and mission methods only return fixed values.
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

import gls.outils.fichier.FichierCSV;

import static gls.outils.GLS.estDansLaListe;
import static gls.outils.GLS.estVide;
import static gls.outils.GLS.getFichier;
import static gls.outils.GLS.getInt;
import static gls.outils.fichier.Fichier.estUrl;
import static gls.outils.fichier.Fichier.existe;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScoopSynchroService implements ISuiviActiviteService {
	protected IAdminDAO adminDal;
	protected IUserDAO userDal;
	protected IReferentielDAO referentielDal;
	private static final long serialVersionUID = 1832979256504127634L;
	/**
	 * Both names are appended with concat straight onto the reception directory, so that path must
	 * end with a separator: "/in/" gives "/in/agents.csv", but "/in" gives "/inagents.csv".
	 */
	protected static final String FICHIER_IMPORT_UTILISATEUR ="agents.csv";
	protected static final String FICHIER_IMPORT_MATERIEL = "vehicle.csv";

	/**
	 * Column indexes into each agents.csv row: code 0, last name 1, first name 2, UA 3, profile 4.
	 * They are static and not final, so one change affects every instance.
	 */
	protected static int LIGNE_NOM=1;
	protected static int LIGNE_PRENOM =2;
	protected static int LIGNE_CODE=0;
	protected static int LIGNE_UA=3;
	protected static int LIGNE_PROFIL=4;

	/**
	 * Header lines to skip; it is applied only to the user file, because importVehicules never
	 * sets it.
	 */
	protected int nbLignesEntete = 0;

	private IScoopDAO scoopDal;
	private IIconDAO iconDal;

	/**
	 * The DAOs are built in dependency order: icon, then referentiel, then user and admin, then
	 * scoop, which needs the previous three. If building the scoop DAO throws, the trace is
	 * printed and scoopDal stays null.
	 */
	public ScoopSynchroService() {
		iconDal = DAOFactory.getInstance().getIconDAO();
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		try {
			scoopDal = DAOFactory.getInstance().getScoopDAO(adminDal, referentielDal, userDal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String[] getZonesRoutiere() {

		// There is a single fixed zone; estZoneValide passes this array and the zone to
		// estDansLaListe.
		return new String[] {"dirif"};
	}

	public boolean estZoneValide(String zone) {
		return estDansLaListe(getZonesRoutiere(), zone);
	}

	/**
	 * Returns true without doing any work.
	 */
	public boolean exportation(List<Partenaire> partenairesATraiter) {
		return true;

	}

	/**
	 * An empty partner list returns true with no work. Any exception stops the remaining partners
	 * and returns false, even if earlier partners were already imported.
	 */
	public boolean importation(List<Partenaire> partenairesATraiter) {
		try {
			if(!estVide(partenairesATraiter)) {
				for (Partenaire partenaire : partenairesATraiter) {
					Log.debug("["+partenaire.getLibelle()+"]Traitement en cours");
					getFichier();
					// The directory is created only for a local path that is missing; URL
					// locations are left as they are.
					if(!estUrl(partenaire.getRepertoireReception()) && !new File(partenaire.getRepertoireReception()).exists()){
						new File(partenaire.getRepertoireReception()).mkdirs();
					}
					// Users are imported before vehicles for each partner.
					importUtilisateurs(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_UTILISATEUR));
					importVehicules(partenaire.getRepertoireReception().concat(FICHIER_IMPORT_MATERIEL));
				}	
			}
			return true;
		} catch (Exception e) {
			Log.error("ERREUR IMPORT IG4", e);
		}
		return false;
	}

	public void importUtilisateurs(String fichierCSV) {
		FichierCSV f = null;
		// A blank or missing path is logged and the method returns without clearing any table.
		if (!estVide(fichierCSV) && existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV, StandardCharsets.UTF_8);
			f.setNbLignesEntete(nbLignesEntete);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}
		if (f != null && f.isReady()) {
			Log.info("Début de l'importation du fichier - " + f.getCheminFichier());
			int indice = 0;
			// A load failure is logged and ends the import before anything is changed.
			try {
				// Field 0, the code column, is the key used when the file is loaded.
				f.setIndiceChampCle(indice);
				f.charger();
			} catch (Exception e) {
				Log.error("", e);
				return;
			}
			// The whole user correspondence table is cleared before the rows are read.
			scoopDal.supprimerCorrespondances("scoop.corres_utilisateur");
			List<UserExport> utilisateurs = new ArrayList<>();
			// A row that fails conversion is logged and left out. The table was already cleared,
			// so that row gets no correspondence in this run.
			for (String[] ligne : f.values()) {
				try {
					utilisateurs.add(convertirUtilisateur(ligne));
				} catch (Exception e) {
					Log.error("ERREUR IMPORT UTILISATEUR ", e);
				}
			}
			boolean modif = false;

			for (UserExport u : utilisateurs) {
				// Deleting before adding keeps one correspondence per code, even if the same code
				// appears twice in the file. The code is stored as both the key and the value.
				scoopDal.supprimerCorrespondance("scoop.corres_utilisateur", u.getCode());
				scoopDal.ajouterCorrespondance("scoop.corres_utilisateur", u.getCode(), u.getCode(),
						u.getCodeServiceIg4());
				// 0 : nouveau, 1 : modifié, 2 : inchangé
				switch (scoopDal.getEtatImportation(u)) {
				case 1:
					scoopDal.modiferUtilisateur(u);
					modif = true;
					break;
				case 0:
					// A new user gets the hashed configured password and the "zoneroutiere" value
					// read from configuration at that moment.
					String password = getPassword(u);
					String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
					scoopDal.ajouterUtilisateur(u, password, zoneRoutiere);
					modif = true;
					break;
				case 2:
					Log.info("Aucun changement utilisateur " + u.getCode());
					break;

				default:
					break;
				}
			}

			// Archiving runs even when the file produced no users. The admin date is updated if
			// archiving reports a change or any user was added or modified.
			boolean suppr = scoopDal.archiveUtilisateurs();
			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("utilisateurs");
			}
		}
	}

	/**
	 * Column 4 is parsed with getInt and looked up in the profile correspondence map. A short row,
	 * a blank value or an unknown code falls back to the configured "profil". For example, a
	 * four-column row has no index 4, so it gets the default profile.
	 */
	public String getProfil(PrismCentralUser user, String[] ligne) {
		if(ligne.length>LIGNE_PROFIL){
			if(!estVide(ligne[LIGNE_PROFIL]) && scoopDal.getCorresProfil().containsKey(getInt(ligne[LIGNE_PROFIL]))){
				return scoopDal.getCorresProfil().get(getInt(ligne[LIGNE_PROFIL]));
			}			
		}	
		return scoopDal.getConfig().get("profil");
	}

	public String getPassword(PrismCentralUser user) {
		// Every new user gets the same password, the configured "mdp" value hashed by
		// MetierCommun.
		return MetierCommun.instanceOf().hashPassword(scoopDal.getConfig().get("mdp"));
	}

	/**
	 * Follows the same flow as importUtilisateurs, with three differences: no header count is set,
	 * verifierMarqueVehicule checks each raw row before conversion (a throw rejects that row), and
	 * the correspondence is rewritten after the add or modify step.
	 */
	public void importVehicules(String fichierCSV) {
		FichierCSV f = null;
		if (!estVide(fichierCSV) && existe(fichierCSV)) {
			f = new FichierCSV(fichierCSV, StandardCharsets.UTF_8);
		} else {
			Log.error("ERREUR fichier impossible à ouvrir");
		}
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
					scoopDal.verifierMarqueVehicule(ligne);
					vehicules.add(convertirVehicule(ligne));
				} catch (Exception e) {
					Log.error("ERREUR IMPORT VEHICULE ", e);
				}
			}
			boolean modif = false;
			for (VehiculeExport v : vehicules) {
				// 0 : nouveau, 1 : modifié, 2 : inchangé
				switch (scoopDal.getEtatImportation(v)) {
				case 1:
					scoopDal.modiferVehicule(v);
					modif = true;
					break;
				case 0:
					scoopDal.ajouterVehicule(v);
					modif = true;
					break;
				case 2:
					Log.info("Aucun changement vehicule " + v.getCode());
					break;
				default:
					break;
				}
				scoopDal.supprimerCorrespondance("scoop.corres_vehicule", v.getCode());
				scoopDal.ajouterCorrespondance("scoop.corres_vehicule", v.getCode(), v.getCode(),
						v.getCodeServiceIg4());
			}
			boolean suppr = scoopDal.archiveVehicules();
			if (suppr || modif) {
				adminDal.updateDateModificationAdmin("vehicules");
			}
		}
	}

	/**
	 * The row ["A12","DUPONT","Jean","UA7"] gives the name "DUPONT Jean (A12)". A row is rejected
	 * if its code is blank, its UA is blank, the UA is missing from the delegation-centre map, or
	 * the centre has a name but no delegation. A row shorter than the UA index throws an index
	 * error, and the caller's loop treats that as a rejection too.
	 */
	protected UserExport convertirUtilisateur(String[] ligne) throws Exception {
		UserExport u = new UserExport();
		if (estVide(ligne[LIGNE_CODE])) {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CODE EST NULL " + ligne[LIGNE_NOM]);
		}
		u.setNom(ligne[LIGNE_NOM].concat(" ").concat(ligne[LIGNE_PRENOM]).concat(" (").concat(ligne[LIGNE_CODE]).concat(")"));
		u.setCode(ligne[LIGNE_CODE]);
		Centre centre = null;
		String delegation = null;
		if (!estVide(ligne[LIGNE_UA])) {
			centre = getCentreParCode(ligne[LIGNE_UA], scoopDal.getCorresDelegationsCentre());
			if (centre == null) {
				throw new Exception("UTILISATEUR NON INTEGRE - LE CENTRE N'EXISTE PAS - "
						+ ligne[LIGNE_UA]);
			}
			delegation = centre.getDelegation();
			// A centre with a blank name keeps only its delegation, or nothing at all if the
			// delegation is blank too.
			if (estVide(centre.getNom())) {
				if (estVide(delegation)) {
					u.setCentre(null);
					u.setDelegation(null);
				} else {
					u.setCentre(null);
					u.setDelegation(delegation);
				}
			} else {
				if (estVide(delegation)) {
					throw new Exception(
							"UTILISATEUR NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR L'UA - " + ligne[LIGNE_UA]);
				}
				u.setDelegation(delegation);
				u.setCentre(centre.getNom());
			}
			Profil profil = new Profil();
			profil.setName(getProfil(u, ligne));
			u.setProfil(profil);
		} else {
			throw new Exception("UTILISATEUR NON INTEGRE - L'UA N'EXISTE PAS - "
					+ ligne[LIGNE_UA]);
		}
		u.setArchive(false);
		return u;
	}

	/**
	 * Vehicle columns: 0 code, 1 plate, 2 description, 3 centre code, which is also stored as the
	 * IG4 service code. Unlike a user, a vehicle with a blank centre code is accepted with no
	 * centre and no delegation.
	 */
	private VehiculeExport convertirVehicule(String[] ligne) throws Exception {
		VehiculeExport v = new VehiculeExport();
		v.setImmatriculation(ligne[1]);
		v.setCode(ligne[0]);
		v.setDescription(ligne[2]);
		Centre centre = null;
		String delegation = null;
		if (!estVide(ligne[3])) {
			centre = getCentreParCode(ligne[3], scoopDal.getCorresDelegationsCentre());
			if (centre == null) {
				throw new Exception("VEHICULE NON INTEGRE - LE CENTRE N'EXISTE PAS - "
						+ ligne[3]);
			}
			delegation = centre.getDelegation();
		}
		if (centre == null || estVide(centre.getNom())) {
			if (estVide(delegation)) {
				v.setCentre(null);
				v.setDelegation(null);
			} else {
				v.setCentre(null);
				v.setDelegation(delegation);
			}
		} else {
			if (estVide(delegation)) {
				throw new Exception(
						"VEHICULE NON INTEGRE - LA DELEGATION N'EXISTE PAS EN BASE POUR LE CENTRE - " + ligne[3]);
			}
			v.setDelegation(delegation);
			v.setCentre(centre.getNom());
		}
		v.setCodeServiceIg4(ligne[3]);

		int codeMarque;
		try {
			// The brand always comes from the configured default "marque_vehicule_defaut", never
			// from the row. -1 marks a failed lookup and rejects the vehicle.
			codeMarque = adminDal.getMarqueVehicule(scoopDal.getConfig().get("marque_vehicule_defaut"));
		} catch (Exception e) {
			Log.error("ERREUR - VEHICULE NON INTEGRE - ERREUR RECUPERATION MARQUE - " + ligne[0], e);
			codeMarque = -1;
		}
		v.setArchive(false);
		if (codeMarque != -1) {
			v.setType(codeMarque);
		} else {
			throw new Exception("ERREUR - VEHICULE NON INTEGRE - LA MARQUE N'EXISTE PAS EN BASE - "
					+ ligne[2]);
		}

		return v;
	}

	/**
	 * Returns the first key whose value equals valeur, in the map's own iteration order, or null
	 * if no value matches.
	 */
	public String getCorresInversee(String valeur, Map<String, String> map) throws Exception {
		if(map.containsValue(valeur)){
			for (String k : map.keySet()) {
				if(map.get(k).equals(valeur)){
					return k;
				}
			}
		}
		return null;
	}

	public Centre getCentreParCode(String valeur, Map<String, Centre> map) throws Exception {
		// A plain lookup that returns null for an unknown code; both converters reject the row on
		// that null.
		return map.get(valeur);
	}

	/**
	 * Returns the mapped value, or null when the key is absent.
	 */
	public String getCorres(String valeur, Map<String, String> map) throws Exception {
		if(map.containsKey(valeur)){
			return map.get(valeur);	
		}
		return null;
	}

	/**
	 * Returns false; getMissions returns null and exportationAGT360 returns false, and none of
	 * them does any work.
	 */
	public boolean exportationV2(List<Partenaire> partenairesATraiter, Date dateDeb, Date dateFin) {
		return false;
	}

	@Override
	public List<Mission> getMissions(Date dateDeb, Date dateFin) {
		return null;
	}

	public boolean exportationAGT360(List<Partenaire> partenairesATraiter) {
		return false;
	}

}
