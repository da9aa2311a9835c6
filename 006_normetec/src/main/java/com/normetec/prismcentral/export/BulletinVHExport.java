/*
 * Renders a PDF bulletin for one bulletin id and situation number and mails it once rendered. Two
 * designs are opened lazily into static fields shared by every instance. The first is used, with
 * an idCt parameter, when nomCT is non-empty, and the second serves the global bulletin when it is
 * empty. runReport builds the output path from a configured directory, a season label and today's
 * date, and sets rapportGenere only after the task has run. exporter sends only when that flag is
 * set and the recipients setting is non-null.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class BulletinVHExport {
	BulletinVH bulletin;
	private static IReportRunnable design1 = null;
	private static IReportRunnable design2 = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String nomCT = "";
	int idBulletin = 0;
	int numSituation = 0;
	String fileDestination = "";
	String fileName = "";

	ServletContext sc = null;
	BirtEngine birtEngine = null;
	private boolean rapportGenere = false;

	public BulletinVHExport(int idBulletin, int numSituation, String nomCT,
			ServletContext sc) {
		this.nomCT = nomCT;
		this.idBulletin = idBulletin;
		this.numSituation = numSituation;
		this.sc = sc;
	}

	public void exporter() {
		runReport();
		if (rapportGenere && getBulletinDestinataires() != null) {
			sendReport();
		}
	}

	private String getBulletinDestinataires() {
		return DAOFactory.getInstance().getReferentielDAO().getConfiguration()
				.getString("configBulletinDestinataires");
	}

	public void runReport() {
		rapportGenere = false;
		birtEngine = new BirtEngine();
		birtReportEngine = birtEngine.getBirtEngine(sc);
		IReportRunnable design = null;
		try {

			// Because these designs are static, later instances reuse them, and a changed design
			// path in configuration takes effect only once the fields are null again, as finalize
			// sets them.
			if (design1 == null) {
				// Open report design
				design1 = birtReportEngine.openReportDesign(ConfigurationFactory
						.getInstance().get("vh.bulletin.design1"));
			}

			if (design2 == null) {
				// Open report design
				design2 = birtReportEngine.openReportDesign(ConfigurationFactory
						.getInstance().get("vh.bulletin.design2"));
			}

			// An empty nomCT means the global bulletin; any other value, whitespace included,
			// selects the per-centre design and adds idCt.
			if (!"".equals(nomCT)) {
				design = design1;
			} else {
				design = design2;
			}
			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			if (!"".equals(nomCT)) {
				valeurs.put("idCt", nomCT);
				valeurs.put("idBulletin", idBulletin);
			} else {
				valeurs.put("idBulletin", idBulletin);
			}

			valeurs.put("JDBCUrl",
					ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser",
					ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword",
					ConfigurationFactory.getInstance().get("jdbc.password"));

			task.setParameterValues(valeurs);

			PDFRenderOption renderOption = new PDFRenderOption();
			Calendar cal = Calendar.getInstance();
			// Day and month are left-padded to two digits, so day 5 with month index 2 gives jour
			// 05 and mois 03, and dateJour becomes the year followed by 0305.
			String jour = Integer.valueOf(
					cal.get(Calendar.DAY_OF_MONTH)).toString();
			if (jour.length() < 2) {
				jour = "0" + jour;
			}
			String mois = Integer.valueOf(
					(cal.get(Calendar.MONTH) + 1)).toString();
			if (mois.length() < 2) {
				mois = "0" + mois;
			}
			String dateJour = cal.get(Calendar.YEAR)+mois+jour;
			String anneeVH = "";
			// Calendar.MONTH is zero-based, so the season label changes at August: index 7 in year
			// Y gives Y-(Y+1), while July, index 6, gives (Y-1)-Y.
			if (cal.get(Calendar.MONTH) > 6) {
				anneeVH =  cal.get(Calendar.YEAR)+"-" +(cal.get(Calendar.YEAR)+1);
			} else {
				anneeVH =  (cal.get(Calendar.YEAR)-1)+"-" +cal.get(Calendar.YEAR);
			}
			fileDestination = "";
			if (nomCT.equals("")) {
				// The global path is directory/season/dateJour/dateJour_numSituation.pdf, so
				// numSituation 3 ends in _3.pdf; the attachment name uses a global- prefix instead
				// of the folders.
				fileDestination = ConfigurationFactory.getInstance().get(
						"vh.bulletin.chemin-global")
						+ "/"+ anneeVH+"/" + dateJour+"/"+dateJour+"_"+numSituation + ".pdf";
				fileName = "global-" + dateJour+"_"+numSituation + ".pdf";
			} else {
				// The per-centre directory is joined to nomCT with no separator, so
				// vh.bulletin.chemin-ctcg must end with one.
				fileDestination = ConfigurationFactory.getInstance().get(
						"vh.bulletin.chemin-ctcg")
						+ nomCT + "/"+ anneeVH+"/" + dateJour+"/"+dateJour+"_"+numSituation + ".pdf";
				fileName = "ctcg_" + nomCT + "-"+dateJour+"_"+numSituation+ ".pdf";
			}

			Log.debug("bulletin vh "
					+ fileDestination +" -- "+fileName );


			renderOption.setOutputFileName(fileDestination);
			renderOption.setOutputFormat("PDF");
			renderOption.setOption( "pdfRenderOption.textWrapping", true);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			try {
				// rapportGenere is set only when run returns normally; if run throws, close still
				// runs, the exception goes to the outer catch, and the flag stays false.
				task.run();
				rapportGenere = true;
			} finally {
				task.close();
			}
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;


		} catch (EngineException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mails whatever path and name the last runReport computed without checking rapportGenere;
	 * exporter makes that check before calling.
	 */
	public void sendReport() {

			MailService mailService = new MailService(new BusinessServiceDAO(),null);

			Log.debug("envois du bulletin vh");
			mailService.bulletinVH(new File(fileDestination), fileName);

	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design1 = null;
		design2 = null;
		birtReportEngine = null;
	}

}
