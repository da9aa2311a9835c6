/*
 * Builds a semicolon-separated CSV of a patrol sign-off summary in memory and returns it as a
 * windows-1252 byte stream. The output is a block of title and criteria lines, a column header,
 * one line per patrol and, after a blank line, a totals line taken from getCumul.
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

	/**
	 * String.valueOf turns null into "null"; doubling quotes is what lets a value contain a quote
	 * inside a quoted field.
	 */
	private static String echapper(Object valeur) {
		return String.valueOf(valeur).replace("\"", "\"\"");
	}

	/**
	 * getPatrouilles() and getCumul() must not be null. Every value is written between double
	 * quotes, a double quote inside a value is doubled, and a null value appears as the text "null".
	 */
	public InputStream exportCSV(SyntheseViseeBean syntheseViseeBean) {

		// sbCriteres receives nothing in this method, so the output starts with the title block.
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();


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
		// Each patrol line starts with a newline rather than ending with one, which also
		// terminates the header line above; every field, including the last, is followed by a
		// semicolon.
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
				// The numeric duration is written unescaped, with its decimal point turned into a
				// comma, so 1.5 becomes "1,5".
				sbContenu.append(("\"" + beanPatrouille.getDureeDouble() + "\";").replace(".", ","));
			}
			sbContenu.append("\"" + echapper(beanPatrouille.getLongueur()) + "\";");
			sbContenu.append("\"" + echapper(beanPatrouille.getVisa()) + "\";");
		}

		// Two newlines end the last patrol line and leave a blank line before the totals.
		sbContenu.append("\n");
		sbContenu.append("\n");


		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getDate()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getCerd()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getVehicule()) + "\";");
		sbContenu.append("\"" + echapper(syntheseViseeBean.getCumul().getPatrouilleur()) + "\";");
		// An empty field stands in the Heure départ column so the totals line keeps the same
		// column positions as the patrol lines.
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



		// Characters that windows-1252 cannot encode are replaced by the charset's replacement
		// byte in getBytes.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));

	}

}
