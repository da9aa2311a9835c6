/*
 * Builds a semicolon-separated CSV of intervention periods per agent and returns it as an
 * in-memory stream encoded in windows-1252. A header block gives the title, the period and the
 * optional delegation and centre. Each agent then gets a column-title row followed by one row per
 * interval. The day label and the daily total appear only on the first row of each calendar day,
 * found by comparing formatted dates.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.beans.DebutFinIntervention;
import com.normetec.prismcentral.beans.InterventionAgentBean;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * Construit l'export CSV de la synthèse des interventions par agent.
 */
public class SyntheseInterventionAgentExportCSV {

	/**
	 * The bean, its start and end dates and its agent list are used without checks, so they must
	 * be non-null.
	 */
	public InputStream exportCSV(SyntheseInterventionAgentBean syntheseBean) {
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		// pour les jours en français
		HashMap<String, String> jourSemaine = new HashMap<>();
		jourSemaine.put("1", "Lundi");
		jourSemaine.put("2", "Mardi");
		jourSemaine.put("3", "Mercredi");
		jourSemaine.put("4", "Jeudi");
		jourSemaine.put("5", "Vendredi");
		jourSemaine.put("6", "Samedi");
		jourSemaine.put("7", "Dimanche");

		// Pattern "u" gives the ISO day number, 1 for Monday to 7 for Sunday, which jourSemaine
		// turns into a French day name.
		SimpleDateFormat sdfJour = new SimpleDateFormat("u");
		SimpleDateFormat sdfJourMois = new SimpleDateFormat("dd/MM");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfHeure2 = new SimpleDateFormat("HH:mm");

		// titre
		sbTitre.append("\"Titre\";\"" + echapper(syntheseBean.getTitre()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de début\";\"" + sdfDate.format(syntheseBean.getDateDebut()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de fin\";\"" + sdfDate.format(syntheseBean.getDateFin()) + "\";");
		sbTitre.append("\n");
		if (syntheseBean.getDelegation() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getDelegationTitre()) + "\";\"" + echapper(syntheseBean.getDelegation()) + "\";");
			sbTitre.append("\n");
		}
		if (syntheseBean.getCentre() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getCentreTitre()) + "\";\"" + echapper(syntheseBean.getCentre()) + "\";");
			sbTitre.append("\n");
		}

		for (InterventionAgentBean syntheseAgentBean : syntheseBean.getInterventionAgentList()) {

			sbContenu.append("\n");
			sbContenu.append("\"Agent\";");
			sbContenu.append("\"" + echapper(syntheseAgentBean.getNomAgent()) + "\";");
			sbContenu.append("\"Jour\";");
			sbContenu.append("\"Début d'intervention\";");
			sbContenu.append("\"Fin d'intervention\";");
			sbContenu.append("\"Durée d'intervention\";");
			sbContenu.append("\"Total journalier\";");
			sbContenu.append("\n");

			// Holds the previous row's date as dd/MM/yyyy; it starts empty, so the first row of
			// each agent always shows the day.
			String jourPrec = "";
			for (DebutFinIntervention dates : syntheseAgentBean.getDates()) {
				// la colonne Agent
				sbContenu.append("\"\";");
				// la colonne nom de l'agent
				sbContenu.append("\"\";");
				// la colonne date
				if (!jourPrec.equals(sdfDate.format(dates.getDateDebut()))) {
					// The start date is formatted here before any null check, so each interval
					// needs one; a Monday start writes "Lundi dd/MM".
					sbContenu.append("\"" + jourSemaine.get(sdfJour.format(dates.getDateDebut())) + " " + sdfJourMois.format(dates.getDateDebut()) + "\";");
				} else {
					sbContenu.append("\"\";");
				}

				// la colonne heure de début
				if(dates.getDateDebut() != null) {
					sbContenu.append("\"" + sdfHeure.format(dates.getDateDebut()) + "\";");
				}else {
					sbContenu.append("\"\";");
				}

				// la colonne heure de fin
				if(dates.getDateFin() != null) {
					sbContenu.append("\"" + sdfHeure.format(dates.getDateFin()) + "\";");
				}else {
					sbContenu.append("\"\";");
				}

				
				// la colonne durée
				if(dates.getDuree() != -1) {
					// -1 marks a missing duration and leaves the cell empty; otherwise the decimal
					// point becomes a comma, so 1.5 is written "1,5".
					sbContenu.append(("\"" + dates.getDuree()).replace(".", ",") + "\";");
				}else {
					sbContenu.append("\"\";");
				}
				
				
				// la colonne total journalier
				if (!jourPrec.equals(sdfDate.format(dates.getDateDebut()))) {
					// Only the first row of a day gets the total from getDureeJournee, so later
					// rows of that day have one cell fewer.
					sbContenu.append(("\"" + syntheseAgentBean.getDureeJournee(sdfDate.format(dates.getDateDebut()), sdfDate)).replace(".", ",") + "\";");
				}

				sbContenu.append("\n");
				// Updated after both comparisons, so those comparisons always see the previous
				// interval's day.
				jourPrec = sdfDate.format(dates.getDateDebut());
			}
		}

		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	// double les guillemets d'une valeur placée entre guillemets
	private static String echapper(String valeur) {
		// A"b becomes A""b inside the quoted cell. A null value stays null, which string
		// concatenation writes as the text null.
		return valeur == null ? null : valeur.replace("\"", "\"\"");
	}
}
