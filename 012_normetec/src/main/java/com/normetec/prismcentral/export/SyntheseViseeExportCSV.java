/*
 * Builds a semicolon-separated, double-quoted CSV from a patrol summary bean and returns it as an
 * in-memory stream. The output has a header block of label/value rows (title, start and end dates,
 * arrondissement, CERD), one column-heading row, one row per patrol, a blank line, and then a
 * totals row taken from the cumul bean. Each text value passes through echapper. The bean's
 * isDureeTexte flag chooses the same duration format for the patrol rows and the totals row.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;

public class SyntheseViseeExportCSV {

	private static IReportRunnable design = null;

	IReportEngine birtReportEngine = null;

	EngineConfig config = null;

	String format;

	Integer[] idsEvenements;

	String idUtilisateur;

	private SyntheseViseeBean syntheseViseeBean;

	String fileDestination = "";

	File fileExport;

	BirtEngine birtEngine = null;

	public InputStream exportCSV(SyntheseViseeBean syntheseViseeBean) {

		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		// Each row ends with ";" and its line break is appended separately, so every row carries a
		// trailing empty field.
		sbTitre.append("\"Titre\";\"" + echapper(syntheseViseeBean.getTitre()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de début\";\"" + echapper(syntheseViseeBean.getDateDebut()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date de fin\";\"" + echapper(syntheseViseeBean.getDateFin()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Arrondissement\";\"" + echapper(syntheseViseeBean.getArrondissement()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"CERD\";\"" + echapper(syntheseViseeBean.getCerd()) + "\";");
		sbTitre.append("\n");
		sbTitre.append("\"Date\";\"CERD\";\"Véhicule\";\"Patrouilleur\";\"Heure départ\";");
		sbTitre.append("\"Durée\";\"Longueur\";\"Visa chef CERD\";");

		// Each patrol row begins with its own line break, so the heading row is followed directly
		// by the first patrol row with no blank line between them.
		for (SyntheseViseeBeanPatrouille beanPatrouille : syntheseViseeBean.getPatrouilles()) {

			sbContenu.append("\n");
			sbContenu.append("\"" + echapper(beanPatrouille.getDate()) + "\";");
			sbContenu.append("\"" + echapper(beanPatrouille.getCerd()) + "\";");
			sbContenu.append("\"" + echapper(beanPatrouille.getVehicule()) + "\";");
			sbContenu.append("\"" + echapper(beanPatrouille.getPatrouilleur()) + "\";");

			sbContenu.append("\"" + echapper(beanPatrouille.getHeureDebut()) + "\";");

			if (syntheseViseeBean.isDureeTexte()) {
				sbContenu.append("\"" + echapper(beanPatrouille.getDureeTexte()) + "\";");
			} else {
				// A numeric duration is not escaped and gets a decimal comma: 1.5 gives "1.5"; and
				// then "1,5"; so French spreadsheets read it as a number.
				sbContenu.append(("\"" + beanPatrouille.getDureeDouble() + "\";").replace(".", ","));
			}

			sbContenu.append("\"" + echapper(beanPatrouille.getLongueur()) + "\";");
			sbContenu.append("\"" + echapper(beanPatrouille.getVisa()) + "\";");
		}
		// This break ends the last patrol row, and the next one leaves an empty line before the
		// totals.
		sbContenu.append("\n");

		sbContenu.append("\n");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getDate()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getCerd()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getVehicule()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getPatrouilleur()) + "\";");

		// This empty field sits under the "Heure départ" column, so the totals duration lines up
		// under "Durée".
		sbContenu.append(";");

		if (syntheseViseeBean.isDureeTexte()) {
			sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getDureeTexte()) + "\";");
		} else {
			sbContenu.append(("\"" + syntheseViseeBean.getCumul().getDureeDouble() + "\";").replace(".", ","));
		}

		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getLongueur()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getVisa()) + "\";");

		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		// windows-1252 stores the accented headings such as "Véhicule" and "Durée" as single
		// bytes, and String.getBytes replaces characters it cannot map with '?'.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * String.valueOf writes a null value as the text "null". Doubling quotes is the CSV escape, so
	 * a"b becomes a""b inside the surrounding quotes.
	 */
	private static String echapper(Object valeur) {
		return String.valueOf(valeur).replace("\"", "\"\"");
	}
}
