package com.normetec.prismcentral.service;

import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentral.export.csv.CSVUtils;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Classe métier pour la conversion de flux externes Agents / Engins en flux IG4
 */
public class SuiviActiviteCD34Service extends SuiviActiviteService {
	private static final long serialVersionUID = 3762358758026004781L;
	private static final int LIGNE_LOGIN = 0;
	private static final int LIGNE_MARQUE_VEHICULE = 3;
	private static final int LIGNE_UO_VEHICULE = 6;
	private static final int HEURE_HHNS_MIDI_DEBUT = 12;
	private static final int MINUTE_HHNS_MIDI_DEBUT = 0;
	private static final int HEURE_HHNS_MIDI_FIN = 13;
	private static final int MINUTE_HHNS_MIDI_FIN = 30;
	private static final int HEURE_HHNS_SOIR_DEBUT = 17;
	private static final int MINUTE_HHNS_SOIR_DEBUT = 30;
	private static final int HEURE_HHNS_SOIR_FIN = 8;
	private static final int MINUTE_HHNS_SOIR_FIN = 0;
	private static final int HEURE_HHNS_NUIT_DEBUT = 22;
	private static final int MINUTE_HHNS_NUIT_DEBUT = 0;
	private static final int HEURE_HHNS_NUIT_FIN = 7;
	private static final int MINUTE_HHNS_NUIT_FIN = 0;
	private static final int SUPPLEMENT_TEMPS_HHNS = 15;
	private static final int SUPPLEMENT_TEMPS_HHNS_NUIT = 30;
	private static final int SUPPLEMENT_TEMPS_HHNS_NUIT_PROLONGE = 20;
	private static final String PROFIL_COORDONNATEUR = "Coordonnateur";
	private static final int LIGNE_UO = 7;
	private static final int LIGNE_MATRICULE = 1;
	private static final int LIGNE_POSTE = 4;
	private static final int LIGNE_NOM = 2;
	private static final int LIGNE_PRENOM = 3;
	private static final String CLE_PROFIL_CORRESPONDANCE = "profil";

	/**
	 * Constructeur
	 */
	public SuiviActiviteCD34Service() {
		// Zero header lines are declared for both the agent file and the vehicle file.
		nbLignesEnteteAgent = 0;
		nbLignesEnteteVehicule = 0;
	}

	/**
	 * Contrôle le profil de l'agent
	 */
	@Override
	protected boolean estProfilResponsable(final String[] ligne) {
		// An agent is treated as a manager only when both the code field and the login field are
		// non-empty.
		return !GLS.estVide(ligne[LIGNE_CODE]) && !GLS.estVide(ligne[LIGNE_LOGIN]);

	}

	/**
	 * Permet d'obtenir la liste des zones routières d'import des missions
	 * @return le tableau de zones routières
	 */
	@Override
	public String[] getZonesRoutiere() {
		// A new array is built on each call.
		return new String[] { "cd34" };
	}

	/**
	 * Ouvre une instance vers un fichier CSV encodé en UTF-8
	 * @param chemin
	 * @return le fichier CSV
	 */
	@Override
	public FichierCSV getFichierCSV(final String chemin) {
		return new FichierCSV(chemin, StandardCharsets.UTF_8);
	}

	@Override
	public UserExport convertirUtilisateur(final String[] ligne) throws Exception {
		final UserExport u = new UserExport();

		// The login is required and is checked before any other field.
		if (GLS.estVide(ligne[LIGNE_LOGIN])) {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CODE / LOGIN EST NULL " + ligne[LIGNE_NOM] + " -- [" + GLS.getString(ligne) + "]");
		}

		final String matricule = ligne[LIGNE_MATRICULE];
		u.setMatricule(matricule);

		// Nom prenom de l'agent
		u.setNom(ligne[LIGNE_NOM].concat(" ").concat(ligne[LIGNE_PRENOM]).concat(" (").concat(String.valueOf(GLS.getInt(matricule))).concat(")"));
		u.setCode(ligne[LIGNE_LOGIN]);

		// Centre de l'agent avec extrapolation du nom de centre
		Centre centre = null;
		if (!GLS.estVide(ligne[LIGNE_UO])) {
			centre = getCentreParCode(ligne[LIGNE_UO], ig4Dal.getCorresDelegationsCentre());
		}
		if (centre == null) {
			throw new Exception("UTILISATEUR NON INTEGRE - LE CENTRE EST NULL CENTRE - " + ligne[LIGNE_UO] + " -- [" + GLS.getString(ligne) + "]");
		} else {
			u.setDelegation(centre.getDelegation());
			u.setCentre(centre.getNom());
		}

		// Profil de l'utilisateur
		final String nomProfil = getProfil(ligne[LIGNE_POSTE]);
		// The post code must map through the "profil" correspondence, otherwise the agent is
		// rejected.
		if (!GLS.estVide(nomProfil)) {
			final Profil profil = new Profil();
			profil.setName(nomProfil);
			u.setProfil(profil);
		} else {
			throw new Exception("UTILISATEUR NON INTEGRE - LE PROFIL N'EXISTE PAS - " + ligne[LIGNE_POSTE] + " -- [" + GLS.getString(ligne) + "]");
		}

		// On mémorise le service auquel est rattaché l'agent
		u.setCodeServiceIg4(ligne[LIGNE_UO]);
		u.setArchive(false);
		return u;
	}

	/**
	 * Accesseur profil
	 * @param codeProfilExt
	 * @return libellé profil
	 */
	public String getProfil(final String codeProfilExt) {
		return getProfil().get(codeProfilExt);
	}

	/**
	 * Accesseur correspondance dynamique des profils
	 */
	public Map<String, String> getProfil() {
		return ig4Dal.getCorresDynamiques().get(CLE_PROFIL_CORRESPONDANCE);
	}

	// =========================================
	// Correspondance des marques de véhicules
	// =========================================
	/**
	 * Accesseur correspondance dynamique des marques
	 */
	public Map<String, String> getMarques() {
		return ig4Dal.getCorresDynamiques().get("marque");
	}

	/**
	 * Récupération des missions
	 * @param dateDeb date de début
	 * @param dateFin date de fin
	 * @return la liste des missions significatives
	 */
	@Override
	public List<Mission> getMissions(final Date dateDeb, final Date dateFin) {

		// Liste des missions significatives (filtrées)
		final List<Mission> missions = new ArrayList<>();

		// Missions pour les agents en tablette embarquée
		final List<Mission> missionsEmbarque = ig4Dal.getMissionsV2(dateDeb, dateFin);
		// The result is always a new list, and it stays empty when the DAL returns nothing.
		if (!GLS.estVide(missionsEmbarque)) {
			missions.addAll(missionsEmbarque);
		}

		return missions;
	}

	/**
	 * Archivage du fichier CSV des utilisateurs
	 */
	@Override
	protected void archiveFichierImportUtilisateur(final String src, final String dest) {
		// A failed archive copy is logged and swallowed, so the import continues.
		try {
			Log.debug("ARCHIVAGE UTILISATEUR -- " + src + " --> " + dest);
			Fichier.instanceOf();
			Fichier.copier(src, dest);
		} catch (final Exception ex) {
			Log.error("ERREUR ARCHIVAGE UTILISATEUR", ex);
		}
	}

	/**
	 * Archivage du fichier CSV d'import des véhicules
	 */
	@Override
	protected void archiveFichierImportVehicule(final String src, final String dest) {
		try {
			Log.debug("ARCHIVAGE VEHICULE -- " + src + " --> " + dest);
			Fichier.instanceOf();
			Fichier.copier(src, dest);
		} catch (final Exception ex) {
			Log.error("ERREUR ARCHIVAGE VEHICULE", ex);
		}
	}

	@Override
	protected void verifierMarque(final String[] ligne) throws Exception {
	}

	@Override
	public VehiculeExport convertirVehicule(final String[] ligne) throws Exception {
		final VehiculeExport v = new VehiculeExport();
		// Immatriculation véhicule
		v.setImmatriculation(ligne[LIGNE_IMMATRICULATION]);
		// ---------------------
		// Controle code véhicule
		v.setCode(ligne[LIGNE_CODE_VEHICULE]);

		v.setDescription(ligne[LIGNE_DESCRIPTION]);

		// Ajout centre (ici U.O.) pour le véhicule
		Centre centre = null;
		if (!GLS.estVide(ligne[LIGNE_UO_VEHICULE])) {
			centre = getCentreParCode(ligne[LIGNE_UO_VEHICULE], ig4Dal.getCorresDelegationsCentre());
		}
		if (centre == null) {
			throw new Exception("VEHICULE NON INTEGRE - LE CENTRE EST NULL CENTRE - " + ligne[LIGNE_UO_VEHICULE] + " -- [" + GLS.getString(ligne) + "]");
		}

		else {
			// A vehicle is rejected when its centre has either an empty delegation or an empty
			// name.
			if (!GLS.estVide(centre.getDelegation()) && !GLS.estVide(centre.getNom())) {
				v.setDelegation(centre.getDelegation());
				v.setCentre(centre.getNom());
			} else {
				throw new Exception("VEHICULE NON INTEGRE - LE CENTRE OU LA DELEGATION EST VIDE - " + ligne[LIGNE_UO_VEHICULE] + ligne[LIGNE_UO_VEHICULE] + " -- [" + GLS.getString(ligne) + "]");
			}
		}

		// On mémorise l'immatriculation comme code de service IG4 du véhicule
		v.setCodeServiceIg4(v.getImmatriculation());
		// ---------------------
		// Contrôle type véhicule
		int codeMarque = -1;
		final String nomMarquePrism = getMarques().get(ligne[LIGNE_MARQUE_VEHICULE]);
		try {
			codeMarque = adminDal.getMarqueVehicule(nomMarquePrism);
		} catch (final Exception e) {
			Log.error("ERREUR - VEHICULE NON INTEGRE - ERREUR RECUPERATION MARQUE - " + ligne[LIGNE_MARQUE_VEHICULE], e);
		}
		v.setArchive(false);
		if (codeMarque != -1) {
			v.setType(codeMarque);
		} else {
			throw new Exception("ERREUR - VEHICULE NON INTEGRE - LA MARQUE N'EXISTE PAS EN BASE - " + ligne[LIGNE_DESCRIPTION] + " -- " + ligne[LIGNE_MARQUE_VEHICULE]);
		}

		return v;
	}

	@Override
	protected boolean archiveVehicules() {
		return ig4Dal.archiveVehicules(false);
	}

	@Override
	protected String genererExportCSV(final List<Mission> missions) {
		if (!GLS.estVide(missions)) {
			Log.debug("NB MISSIONS - " + missions.size());
		} else {
			Log.debug("AUCUNE MISSION A EXPORTER");
		}
		// Every double quote is removed from the generated CSV, including any inside field values.
		return CSVUtils.genereCSVCD34(missions).replace("\"", "");
	}

	public static boolean estHorsHeureNormaleService(final long t) {
		if (t > 0) {
			final Calendar c = GregorianCalendar.getInstance();
			c.setTimeInMillis(t);
			// The noon window (12:00 to 13:30) or the evening window (17:30 to 8:00 the next
			// morning) counts as outside normal service hours. A zero or negative time is never
			// outside those hours.
			return estDateCompriseEntre(c, HEURE_HHNS_MIDI_DEBUT, MINUTE_HHNS_MIDI_DEBUT, HEURE_HHNS_MIDI_FIN, MINUTE_HHNS_MIDI_FIN) || estDateCompriseEntre(c, HEURE_HHNS_SOIR_DEBUT, MINUTE_HHNS_SOIR_DEBUT, HEURE_HHNS_SOIR_FIN, MINUTE_HHNS_SOIR_FIN);
		} else {
			return false;
		}
	}

	/**
	 * Both bounds take c's date, seconds and milliseconds, and only the hour and minute are
	 * replaced. Because the checks are strict, the whole start minute and the whole end minute are
	 * excluded. For 12:00 to 13:30, 12:00:40 and 13:30:10 are false, while 12:01:00 and 13:29:59
	 * are true.
	 */
	public static boolean estDateCompriseEntre(final Calendar c, final int hdeb, final int mindeb, final int hfin, final int minfin) {
		// Construction des bornes
		final Calendar borneDeb = GregorianCalendar.getInstance();
		final Calendar borneFin = GregorianCalendar.getInstance();
		borneDeb.setTime(c.getTime());
		borneDeb.set(Calendar.HOUR_OF_DAY, hdeb);
		borneDeb.set(Calendar.MINUTE, mindeb);
		borneFin.setTime(c.getTime());
		borneFin.set(Calendar.HOUR_OF_DAY, hfin);
		borneFin.set(Calendar.MINUTE, minfin);
		// ---------------------------------------------------------
		// 1. Heure Début < Heure fin (dans la même journée)
		// ---------------------------------------------------------
		if (hdeb <= hfin && (hdeb != hfin || mindeb <= minfin)) {
			return c.after(borneDeb) && c.before(borneFin);
		}
		// ---------------------------------------------------------
		// 2. Heure Début > Heure fin (sur deux journées successives)
		// ---------------------------------------------------------
		else {
			return c.after(borneDeb) || c.before(borneFin);
		}
	}

	public static boolean estHeureDeNuit(final long t) {
		if (t > 0) {
			final Calendar c = GregorianCalendar.getInstance();
			c.setTimeInMillis(t);
			return estDateCompriseEntre(c, HEURE_HHNS_NUIT_DEBUT, MINUTE_HHNS_NUIT_DEBUT, HEURE_HHNS_NUIT_FIN, MINUTE_HHNS_NUIT_FIN);
		}
		return false;
	}

	/**
	 * This reads both times from the action and uses the shorter overload.
	 */
	public static long getHeureFinRecalculee(final ActionCentral action) {
		return getHeureFinRecalculee(action.getDebut(), action.getFin());
	}

	// =================================================================================
	// CALCUL DES HHNS
	// ---------------------------------------------------------------
	// Recalcule l'heure de fin en ajoutant un supplément de temps
	// selon la plage horaire (hors heures normales de service, nuit)
	// =================================================================================
	public static long getHeureFinRecalculee(final long hdebut, final long hfin) {
		int supplement = 0;
		long retour;
		retour = hfin;
		// -----------------------------------------------------------
		// Durée sans fin de mission ==> supplément
		// -----------------------------------------------------------
		if (hdebut > 0 && hfin <= 0) {
			supplement = 1000 * 60;

			if (estHeureDeNuit(hdebut)) {
				supplement *= SUPPLEMENT_TEMPS_HHNS_NUIT;
			} else {
				supplement *= SUPPLEMENT_TEMPS_HHNS;
			}

			retour = hdebut + supplement;
		}
		// -----------------------------------------------------------
		// Fin de mission dans une plage horaire restrictive ==>
		// supplément
		// -----------------------------------------------------------
		else if (estHorsHeureNormaleService(hfin)) {
			supplement = 1000 * 60;

			// The night window (22:00 to 7:00) lies inside the evening window, so a night end is
			// always also outside normal hours.
			if (estHeureDeNuit(hfin)) {
				supplement *= SUPPLEMENT_TEMPS_HHNS_NUIT;

				// At night a mission longer than 30 min is extended by 20 min, and a shorter one
				// is raised to start + 30 min. Start 22:00, end 23:00 gives 23:20. Start 22:45,
				// end 23:00 gives 23:15.
				if (hdebut + supplement < hfin) {
					retour = retour + 1000 * 60 * SUPPLEMENT_TEMPS_HHNS_NUIT_PROLONGE;
				} else {
					retour = hdebut + supplement;
				}
			} else {
				supplement *= SUPPLEMENT_TEMPS_HHNS;

				// Outside night, the end only moves when it falls within 15 min of the start.
				// Start 17:50, end 18:00 gives 18:05. Start 17:00, end 18:00 stays at 18:00.
				if (hdebut + supplement > hfin) {
					retour = hdebut + supplement;
				}
			}
		}
		return retour;
	}

	/**
	 * Suppression de la correspondance avec l'idPrism d'un utilisateur
	 * @param idPrism
	 */
	@Override
	protected void supprimerCorrespondanceUtilisateurs(final String idPrism) {
		// Only correspondences of users with type_utilisateur = 2 are deleted. The leading space
		// keeps the appended clause separate.
		ig4Dal.supprimerCorrespondance("ig4.corres_utilisateurs", idPrism, " and id_prism in (select sna from prism.utilisateur where type_utilisateur = 2)");
	}

	/**
	 * Suppression des correspondances des utilisateurs de type 2
	 */
	@Override
	protected void supprimerCorrespondancesUtilisateurs() {
		// The table name and its where clause are passed together as one fragment.
		ig4Dal.supprimerCorrespondances("ig4.corres_utilisateurs where id_prism in (select sna from prism.utilisateur where type_utilisateur = 2)");
	}

}
