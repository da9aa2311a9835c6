/*
 * Builds a semicolon-separated export of per-agent intervention times entirely in memory and
 * returns it as a byte stream. The header rows come first: title, start and end dates, and
 * optionally delegation and centre. Each agent then gets a heading row followed by one row per
 * start/end interval. The day label and daily total are printed only on the first interval of each
 * day. Text is encoded in windows-1252 at the end.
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
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		// Keys match what the "u" pattern produces, the ISO day number from 1 for Monday to 7 for
		// Sunday, so a lookup gives the French weekday name.
		HashMap<String, String> jourSemaine = new HashMap<>();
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
		SimpleDateFormat sdfMinutes = new SimpleDateFormat("HH:mm");

		// titre
		sbTitre.append("\"Titre\";\"" + echapper(syntheseBean.getTitre()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de début\";\"" + sdfDate.format(syntheseBean.getDateDebut()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de fin\";\"" + sdfDate.format(syntheseBean.getDateFin()) + "\";");
		sbTitre.append("\n");
		// The delegation and centre rows are written only when those values are present; their
		// labels come from the bean too.
		if (syntheseBean.getDelegation() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getDelegationTitre()) + "\";\"" + echapper(syntheseBean.getDelegation()) + "\";");
			sbTitre.append("\n");
		}
		if (syntheseBean.getCentre() != null) {
			sbTitre.append("\"" + echapper(syntheseBean.getCentreTitre()) + "\";\"" + echapper(syntheseBean.getCentre()) + "\";");
			sbTitre.append("\n");
		}

		// Contenu
		for (InterventionAgentBean syntheseAgentBean : syntheseBean.getInterventionAgentList()) {
			// The blank line separates agents. The heading row carries the agent name in its
			// second cell, followed by the column titles for the interval rows.
			sbContenu.append("\n");
			sbContenu.append("\"Agent\";");
			sbContenu.append("\"" + echapper(syntheseAgentBean.getNomAgent()) + "\";");
			sbContenu.append("\"Jour\";");
			sbContenu.append("\"Début d'intervention\";");
			sbContenu.append("\"Fin d'intervention\";");
			sbContenu.append("\"Durée d'intervention\";");
			sbContenu.append("\"Total journalier\";");
			sbContenu.append("\n");

			// Holds the dd/MM/yyyy date of the previous interval, so intervals of the same day
			// that follow one another share a single day label and total. For example, two
			// intervals on 05/03 then one on 06/03 print the label and total on the first and
			// third rows only.
			String jourPrec = "";
			for (DebutFinIntervention dates : syntheseAgentBean.getDates()) {
				// The two empty cells keep interval rows aligned under the "Jour" column rather
				// than the agent-name columns.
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

				// A duration of -1 means none is known and leaves the cell empty. Otherwise the
				// decimal point becomes a comma, so 1.5 is written as "1,5".
				if (dates.getDuree() != -1) {
					sbContenu.append("\"" + String.valueOf(dates.getDuree()).replace(".", ",") + "\";");
				} else {
					sbContenu.append("\"\";");
				}

				// Rows that repeat a day omit the daily-total cell entirely, so they have one cell
				// fewer than the first row of that day.
				if (!(jourPrec.equals(sdfDate.format(dates.getDateDebut())))) {
					sbContenu.append("\"" + String.valueOf(syntheseAgentBean.getDureeJournee(sdfDate.format(dates.getDateDebut()), sdfDate)).replace(".", ",") + "\";");
				}
				sbContenu.append("\n");
				jourPrec = sdfDate.format(dates.getDateDebut());
			}
		}
		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		// Characters that windows-1252 cannot represent are replaced by the charset's replacement
		// byte during getBytes.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	private static String echapper(Object valeur) {
		// Doubling quotes follows the usual CSV escaping. A null value is written as the text
		// "null" because String.valueOf is used.
		return String.valueOf(valeur).replace("\"", "\"\"");
	}
}
