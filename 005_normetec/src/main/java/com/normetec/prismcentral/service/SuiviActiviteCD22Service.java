/*
 * Specialises the agent and vehicle import and the mission export for the "cd22" zone. Incoming
 * rows are remapped into the parent's column layout and stripped of placeholder centres and
 * delegations before the parent converts them. The profile depends on whether a row has both a
 * code and a login. The static helpers decide whether a timestamp falls outside normal service
 * hours or at night. getHeureFinRecalculee uses them to stretch an action's end time, and both
 * checks rely on estDateCompriseEntre.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentral.export.csv.CSVUtils;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SuiviActiviteCD22Service extends SuiviActiviteService {

	private static final long serialVersionUID = 3762358758026004781L;
	/** colonne du fichier csv **/
	private static final int LIGNE_LOGIN = 5;
	/**
	 * Out-of-hours windows are lunch 12:00–13:30 and evening 17:30–08:00, and night is
	 * 22:00–07:00; the supplements are in minutes.
	 */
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

	/**
	 * Each input file has one header line; the counts are set after super() so they replace the
	 * parent's values.
	 */
	public SuiviActiviteCD22Service() {
		super();
		nbLignesEnteteAgent = 1;
		nbLignesEnteteVehicule = 1;
	}

	@Override
	protected boolean estProfilResponsable(String[] ligne) {
		return !GLS.estVide(ligne[LIGNE_CODE]) && !GLS.estVide(ligne[LIGNE_LOGIN]);
	}

	@Override
	public String getProfil(PrismCentralUser user, String[] ligne) {
		if (estProfilResponsable(ligne)) {
			return ig4Dal.getCorresPref().get("profil_responsable");
		}

		return ig4Dal.getCorresPref().get("profil_agent");
	}

	@Override
	public String[] getZonesRoutiere() {
		String[] zones = { "cd22" };
		return zones;
	}

	/**
	 * Input columns are login 0, code 1, name 2, first name 3, delegation 4 and centre 5, so a row
	 * needs at least six columns. The condition groups as (filled and "Administration Antenne"
	 * prefix) or manager, so every manager row loses its centre. A "DI AUTRE" delegation is
	 * cleared.
	 */
	@Override
	public UserExport convertirUtilisateur(String[] ligneInit) throws Exception {
		String[] ligne = new String[ligneInit.length];
		ligne[LIGNE_CODE] = ligneInit[1];
		ligne[LIGNE_NOM] = ligneInit[2];
		ligne[LIGNE_PRENOM] = ligneInit[3];
		ligne[LIGNE_CENTRE] = ligneInit[5];
		ligne[LIGNE_DELEGATION] = ligneInit[4];
		// login
		ligne[LIGNE_LOGIN] = ligneInit[0];

		// si UA commence par administration antenne je le vide
		if (!GLS.estVide(ligne[LIGNE_CENTRE]) && ligne[LIGNE_CENTRE].startsWith("Administration Antenne")
				|| estProfilResponsable(ligne)) {
			ligne[LIGNE_CENTRE] = null;
		}
		// si je n'ai pas de dli ou que c'est di autre, je vide le champ
		if (!GLS.estVide(ligne[LIGNE_DELEGATION]) && ligne[LIGNE_DELEGATION].equals("DI AUTRE")) {
			ligne[LIGNE_DELEGATION] = null;
		}
		return super.convertirUtilisateur(ligne);
	}

	/**
	 * Embedded missions come first, then central missions restricted to the "Coordonnateur"
	 * profile. An empty source is skipped, and the returned list is never null.
	 */
	@Override
	public List<Mission> getMissions(Date dateDeb, Date dateFin) {

		List<Mission> missions = new ArrayList<>();
		// récupération des missions embarqués
		List<Mission> missionsEmbarque = ig4Dal.getMissionsV2(dateDeb, dateFin);
		// récupération des missions centrales

		List<Mission> missionsCentral = ig4Dal.getMissionsCentral(new String[] { PROFIL_COORDONNATEUR }, dateDeb, dateFin);
		if (!GLS.estVide(missionsEmbarque)) {
			missions.addAll(missionsEmbarque);
		}
		if (!GLS.estVide(missionsCentral)) {
			missions.addAll(missionsCentral);
		}
		return missions;

	}

	/**
	 * Input columns are code 0, description 1, brand 2, delegation 3 and centre 4. The rebuilt row
	 * is at least LIGNE_DELEGATION_VEHICULE + 1 long, so every target index fits. The clearing
	 * rules match the user ones, without the manager case.
	 */
	@Override
	protected String[] convertirLigneVehicule(String[] ligneInit) {
		String[] ligne = new String[ligneInit.length > LIGNE_DELEGATION_VEHICULE + 1 ? ligneInit.length
				: LIGNE_DELEGATION_VEHICULE + 1];
		ligne[LIGNE_CODE_VEHICULE] = ligneInit[0];
		ligne[LIGNE_DESCRIPTION] = ligneInit[1];
		ligne[LIGNE_MARQUE] = ligneInit[2];
		ligne[LIGNE_CENTRE_VEHICULE] = ligneInit[4];
		ligne[LIGNE_DELEGATION_VEHICULE] = ligneInit[3];
		if (!GLS.estVide(ligne[LIGNE_CENTRE_VEHICULE]) && ligne[LIGNE_CENTRE_VEHICULE].startsWith("Administration Antenne")) {
			ligne[LIGNE_CENTRE_VEHICULE] = null;
		}
		if (!GLS.estVide(ligne[LIGNE_DELEGATION_VEHICULE]) && ligne[LIGNE_DELEGATION_VEHICULE].equals("DI AUTRE")) {
			ligne[LIGNE_DELEGATION_VEHICULE] = null;
		}
		return ligne;
	}

	@Override
	public VehiculeExport convertirVehicule(String[] ligneInit) throws Exception {
		String[] ligne = new String[ligneInit.length > LIGNE_DELEGATION_VEHICULE + 1 ? ligneInit.length
				: LIGNE_DELEGATION_VEHICULE + 1];
		ligne[LIGNE_CODE_VEHICULE] = ligneInit[0];
		ligne[LIGNE_DESCRIPTION] = ligneInit[1];
		ligne[LIGNE_MARQUE] = ligneInit[2];
		ligne[LIGNE_CENTRE_VEHICULE] = ligneInit[4];
		ligne[LIGNE_DELEGATION_VEHICULE] = ligneInit[3];
		if (!GLS.estVide(ligne[LIGNE_CENTRE_VEHICULE]) && ligne[LIGNE_CENTRE_VEHICULE].startsWith("Administration Antenne")) {
			ligne[LIGNE_CENTRE_VEHICULE] = null;
		}
		if (!GLS.estVide(ligne[LIGNE_DELEGATION_VEHICULE]) && ligne[LIGNE_DELEGATION_VEHICULE].equals("DI AUTRE")) {
			ligne[LIGNE_DELEGATION_VEHICULE] = null;
		}
		return super.convertirVehicule(ligne);

	}

	@Override
	protected boolean archiveVehicules() {
		return ig4Dal.archiveVehicules(false);
	}

	/**
	 * Strips every double quote from the generated CD22 CSV text.
	 */
	@Override
	protected String genererExportCSV(List<Mission> missions) {
		return CSVUtils.genereCSVCD22(missions).replaceAll("\"", "");
	}

	/**
	 * Non-positive timestamps are never out of hours. For example, 18:00 is in the evening window,
	 * 12:30 is in the lunch window, and 09:00 is in neither.
	 */
	public static boolean estHorsHeureNormaleService(long t) {
		if (t > 0) {
			Calendar c = GregorianCalendar.getInstance();
			c.setTimeInMillis(t);
			return SuiviActiviteCD22Service.estDateCompriseEntre(c, HEURE_HHNS_MIDI_DEBUT, MINUTE_HHNS_MIDI_DEBUT,
					HEURE_HHNS_MIDI_FIN, MINUTE_HHNS_MIDI_FIN)
					|| SuiviActiviteCD22Service.estDateCompriseEntre(c, HEURE_HHNS_SOIR_DEBUT, MINUTE_HHNS_SOIR_DEBUT,
							HEURE_HHNS_SOIR_FIN, MINUTE_HHNS_SOIR_FIN);
		}
		return false;
	}

	/**
	 * Each bound keeps c's date, seconds and milliseconds and replaces only the hour and minute,
	 * and both comparisons are strict. With 12:00–13:30, 12:00:45 yields a start bound of 12:00:45
	 * and is outside, while 12:01:00 is inside.
	 */
	public static boolean estDateCompriseEntre(Calendar c, int hdeb, int mindeb, int hfin, int minfin) {

		Calendar borneDeb = GregorianCalendar.getInstance();
		Calendar borneFin = GregorianCalendar.getInstance();
		borneDeb.setTime(c.getTime());
		borneDeb.set(Calendar.HOUR_OF_DAY, hdeb);
		borneDeb.set(Calendar.MINUTE, mindeb);
		borneFin.setTime(c.getTime());
		borneFin.set(Calendar.HOUR_OF_DAY, hfin);
		borneFin.set(Calendar.MINUTE, minfin);
		// A window whose start is after its end wraps midnight. 17:30–08:00 holds from after 17:30
		// to the end of the day, or from the start of the day to before 08:00.
		if (hdeb > hfin || (hdeb == hfin && mindeb > minfin)) {
			return c.after(borneDeb) || c.before(borneFin);
		}

		return c.after(borneDeb) && c.before(borneFin);
	}

	public static boolean estHeureDeNuit(long t) {
		if (t > 0L) {
			Calendar c = GregorianCalendar.getInstance();
			c.setTimeInMillis(t);
			return SuiviActiviteCD22Service.estDateCompriseEntre(c, HEURE_HHNS_NUIT_DEBUT, MINUTE_HHNS_NUIT_DEBUT,
					HEURE_HHNS_NUIT_FIN, MINUTE_HHNS_NUIT_FIN);
		}
		return false;
	}

	public static long getHeureFinRecalculee(ActionCentral a) {
		return getHeureFinRecalculee(a.getDebut(), a.getFin());
	}

	// recalcule l'heure de fin avec un supplément de temps hors heures normales de service
	public static long getHeureFinRecalculee(long hdebut, long hfin) {
		// Without an end, the end becomes start plus 30 minutes when the start is at night, or
		// plus 15 otherwise. With a night end, a run longer than 30 minutes gains 20 minutes
		// (23:00–23:45 gives 00:05), and a shorter run ends 30 minutes after its start
		// (23:00–23:10 gives 23:30). Other out-of-hours ends are stretched to at least 15 minutes
		// (18:00–18:05 gives 18:15). Ends within normal hours are unchanged.
		long retour = hfin;
		int supplement = 0;
		if (hdebut > 0 && hfin <= 0) {
			supplement = 60 * 1000;
			if (estHeureDeNuit(hdebut)) {
				supplement = supplement * SUPPLEMENT_TEMPS_HHNS_NUIT;
			} else {
				supplement = supplement * SUPPLEMENT_TEMPS_HHNS;
			}
			retour = hdebut + supplement;
		} else {
			if (estHorsHeureNormaleService(hfin)) {
				supplement = 60 * 1000;
				if (estHeureDeNuit(hfin)) {
					supplement = supplement * SUPPLEMENT_TEMPS_HHNS_NUIT;
					if ((hdebut + supplement) < hfin) {
						retour = retour + (SUPPLEMENT_TEMPS_HHNS_NUIT_PROLONGE * 60 * 1000);
					} else {
						retour = hdebut + supplement;
					}
				} else {
					supplement = supplement * SUPPLEMENT_TEMPS_HHNS;
					if ((hdebut + supplement) > hfin) {
						retour = hdebut + supplement;
					}
				}
			}
		}
		return retour;
	}

	@Override
	protected void supprimerCorrespondanceUtilisateurs(String id) {
		ig4Dal.supprimerCorrespondance("ig4.corres_utilisateurs", id,
				" and id_prism in (select sna from prism.utilisateur where type_utilisateur = 2)");
	}

	/**
	 * The table argument carries a where clause, so only entries of users with type_utilisateur 2
	 * are cleared.
	 */
	@Override
	protected void supprimerCorrespondancesUtilisateurs() {
		ig4Dal.supprimerCorrespondances("ig4.corres_utilisateurs where id_prism in (select sna from prism.utilisateur where type_utilisateur = 2)");
	}

}
