/*
 * Builds a semicolon-separated CSV of each agent's intervention periods and returns it as an
 * in-memory stream encoded in windows-1252. A header block gives the title, the date range and,
 * when present, delegation and centre rows. Each agent then gets a column-title row and one row
 * per start/end pair. Consecutive rows on the same calendar day share one day label and one daily
 * total, which is tracked through the previous row's day string.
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

public class SyntheseInterventionAgentExportCSV {

	public InputStream exportCSV(SyntheseInterventionAgentBean syntheseBean) {
		/**
		 * Critères de la recherche
		 */
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		// Maps the ISO day number that the "u" pattern produces (1 = Monday through 7 = Sunday) to
		// the French day name shown in the Jour column.
		HashMap<String, String> jourSemaine = new HashMap<String, String>();
		jourSemaine.put("1", "Lundi");
		jourSemaine.put("2", "Mardi");
		jourSemaine.put("3", "Mercredi");
		jourSemaine.put("4", "Jeudi");
		jourSemaine.put("5", "Vendredi");
		jourSemaine.put("6", "Samedi");
		jourSemaine.put("7", "Dimanche");

		SimpleDateFormat sdfJour = new SimpleDateFormat("u");
		SimpleDateFormat sdfJourMois = new SimpleDateFormat("dd/MM");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfHeureMin = new SimpleDateFormat("HH:mm");

		// The report's start and end dates are formatted without a null check, so both must be set
		// or format throws.
		sbTitre.append("\"Titre\";" + "\"" + echapper(syntheseBean.getTitre()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de début\";" + "\"" + sdfDate.format(syntheseBean.getDateDebut()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de fin\";" + "\"" + sdfDate.format(syntheseBean.getDateFin()) + "\";");
		sbTitre.append("\n");

		if (syntheseBean.getDelegation() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getDelegationTitre()) + "\";" + "\"" + echapper(syntheseBean.getDelegation()) + "\";");
			sbTitre.append("\n");
		}
		if (syntheseBean.getCentre() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getCentreTitre()) + "\";" + "\"" + echapper(syntheseBean.getCentre()) + "\";");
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
			// Holds the dd/MM/yyyy start day of the previous row. It is reset for each agent, so
			// each agent's first row always shows its day label and total.
			String jourPrec = "";
			for (DebutFinIntervention dates : syntheseAgentBean.getDates()) {
				// These two empty cells sit under the Agent label and name cells of the title row,
				// so the day lands in the Jour column.
				sbContenu.append("\"\";");
				sbContenu.append("\"\";");
				if (jourPrec.equals(sdfDate.format(dates.getDateDebut()))) {
					sbContenu.append("\"\";");
				} else {
					sbContenu.append("\"" + jourSemaine.get(sdfJour.format(dates.getDateDebut())) + " " + sdfJourMois.format(dates.getDateDebut()) + "\";");
				}
				if (dates.getDateDebut() != null) {
					sbContenu.append("\"" + sdfHeure.format(dates.getDateDebut()) + "\";");
				} else {
					sbContenu.append("\"\";");
				}
				if (dates.getDateFin() != null) {
					sbContenu.append("\"" + sdfHeure.format(dates.getDateFin()) + "\";");
				} else {
					sbContenu.append("\"\";");
				}
				// A duration of -1 leaves the cell empty. Otherwise the decimal point becomes a
				// comma, so 1.5 is written as 1,5.
				if (dates.getDuree() != -1d) {
					sbContenu.append(("\"" + dates.getDuree()).replace(".", ",") + "\";");
				} else {
					sbContenu.append("\"\";");
				}
				// The daily total is written only on the first row of each day, so later rows of
				// that day end one cell shorter.
				if (!jourPrec.equals(sdfDate.format(dates.getDateDebut()))) {
					sbContenu.append(("\"" + syntheseAgentBean.getDureeJournee(sdfDate.format(dates.getDateDebut()),sdfDate)).replace(".", ",") + "\";");
				}

				sbContenu.append("\n");
				jourPrec = sdfDate.format(dates.getDateDebut());
			}

		}
		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);
		// windows-1252 writes accented titles such as Début as single bytes.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	// double les guillemets d'une valeur placée entre guillemets
	private static String echapper(String valeur) {
		// A null value stays null, and the string concatenations above then write it as the text
		// null.
		return valeur == null ? null : valeur.replace("\"", "\"\"");
	}

}
