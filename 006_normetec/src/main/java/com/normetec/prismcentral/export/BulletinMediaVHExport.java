/*
 * Renders the media bulletin PDF for one bulletin id and mails it. exporter clears envoisPossible
 * and calls runReport, which passes the id and JDBC settings to the configured design and writes a
 * PDF named from the bulletin timestamp. The flag becomes true only after the task runs without an
 * EngineException. sendReport then reads fileDestination and fileName, so it must follow
 * runReport.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class BulletinMediaVHExport {
	BulletinMediaVH bulletin;
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;

	int idBulletin = 0;
	Timestamp dateBulletin;

	String fileDestination = "";
	String fileName = "";

	ServletContext sc = null;
	BirtEngine birtEngine = null;

	boolean envoisPossible;

	public BulletinMediaVHExport(int idBulletin, Timestamp dateBulletin, ServletContext sc) {

		this.idBulletin = idBulletin;
		this.dateBulletin = dateBulletin;
		this.sc = sc;
		envoisPossible = false;
	}

	/**
	 * Clearing the flag first keeps a success from an earlier call on the same instance from
	 * hiding a failure in this run.
	 */
	public void exporter() {
		envoisPossible = false;
		runReport();
		// Only nullness is checked here; the recipients value itself is not passed on, so an empty
		// string still leads to sendReport.
		if (getBulletinDestinataires() != null) {
			sendReport();
		}
	}

	private String getBulletinDestinataires() {
		return DAOFactory.getInstance().getReferentielDAO().getConfiguration()
				.getString("configBulletinDestinataires");
	}

	public void runReport() {
		birtEngine = new BirtEngine();
		birtReportEngine = birtEngine.getBirtEngine(sc);
		IReportRunnable design = null;
		try {

			if (design == null) {
				// Open report design
				design = birtReportEngine.openReportDesign(ConfigurationFactory
						.getInstance().get("vh.bulletin.media.design"));
			}

			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			valeurs.put("idBulletin", idBulletin);

			valeurs.put("JDBCUrl",
					ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser",
					ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword",
					ConfigurationFactory.getInstance().get("jdbc.password"));

			task.setParameterValues(valeurs);

			PDFRenderOption renderOption = new PDFRenderOption();
			// The pattern carries the bulletin time down to milliseconds; a single S is unpadded,
			// so 5 ms prints as "5" and 50 ms as "50".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssS");
			String dateHeure = sdf
					.format(new Date(dateBulletin.getTime()))
					;
			fileDestination = "";
			fileName = "bulletinMedia-" + dateHeure + ".pdf";
			// The directory and name are joined with no separator, so the vh.bulletin.media.chemin
			// value must end with one.
			fileDestination = ConfigurationFactory.getInstance().get(
					"vh.bulletin.media.chemin")
					+ fileName;

			Log.debug("bulletin media vh "
					+ fileDestination);


			renderOption.setOutputFileName(fileDestination);
			renderOption.setOutputFormat("PDF");
			renderOption.setOption( "pdfRenderOption.textWrapping", true);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			try {
				task.run();
			} finally {
				task.close();
			}
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			// This line is reached only after run and close complete; an EngineException from
			// opening or running skips it and leaves the flag false.
			envoisPossible = true;

		} catch (EngineException e) {
			e.printStackTrace();
		}

	}

	public void sendReport() {

		MailService mailService = new MailService(new BusinessServiceDAO(),null);
		// Calling this before runReport logs an error, because the flag is still false and the
		// path is empty.
		if(envoisPossible) {
			Log.info("envois du bulletin media vh "
					+ fileDestination );
			mailService.bulletinVH(new File(fileDestination), fileName);
		} else {
			Log.error("pb d'envois du bulletin media vh "
					+ fileDestination );
		}
	}


	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

}
