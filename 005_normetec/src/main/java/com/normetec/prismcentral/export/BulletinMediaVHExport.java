/*
 * Produces a PDF bulletin from a BIRT report design and mails it to the recipients given to the
 * constructor. exporter calls runReport, which sets fileDestination and fileName, and then calls
 * sendReport only when fileDestination is non-empty. An EngineException empties fileDestination so
 * that nothing is sent. The report reads its own data from the database, using the bulletin id and
 * the JDBC settings passed to it as parameters.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

/**
 * Classe de gestion des exports des bulletins media pour VH
 * 
 */

public class BulletinMediaVHExport {
	BulletinMediaVH bulletin;
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	int idBulletin = 0;
	Timestamp dateBulletin;
	String fileDestination = "";
	String fileName = "";
	BirtEngine birtEngine = null;
	private String destinataires;

	public BulletinMediaVHExport(int idBulletin, Timestamp dateBulletin, String destinataires) {
		super();
		this.idBulletin = idBulletin;
		this.dateBulletin = dateBulletin;
		this.destinataires = destinataires;
	}

	public void exporter() {
		runReport();
		// fileDestination is set before the report runs, so a non-empty value means no
		// EngineException happened, not that the file is known to exist.
		if (!fileDestination.isEmpty()) {
			sendReport();
		}
	}

	private String getBulletinDestinataires() {
		return destinataires;
	}

	@SuppressWarnings({ "unused", "rawtypes" })
	public void runReport() {
		birtEngine = new BirtEngine();
		birtReportEngine = birtEngine.getBirtEngine();
		IReportRunnable design = null;
		try {
			// Open report design
			if (design == null) {
				// design here is the local declared just above and is always null at this check,
				// so the design is opened from the configured path on every call.
				design = birtReportEngine
						.openReportDesign(ConfigurationFactory.getInstance().get("vh.bulletin.media.design")); 
			}
			// create task to run and render report
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();
			valeurs.put("idBulletin", idBulletin);
			valeurs.put("JDBCUrl", ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser", ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword", ConfigurationFactory.getInstance().get("jdbc.password"));

			task.setParameterValues(valeurs);

			// set output options
			PDFRenderOption renderOption = new PDFRenderOption();

			// A single S prints milliseconds without padding, so 5 ms ends the name with 5 while
			// 123 ms ends it with 123.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssS");
			String dateHeure = sdf.format(new java.sql.Date(dateBulletin.getTime()));

			fileDestination = "";
			fileName = "bulletinMedia-"+dateHeure+".pdf";
			// The configured directory is joined to the name as it is and must end with a
			// separator.
			fileDestination = ConfigurationFactory.getInstance().get("vh.bulletin.media.chemin")+fileName;
			Log.debug("bulletin media vh "+fileDestination);
			renderOption.setOutputFileName(fileDestination);
			renderOption.setOutputFormat("PDF");
			renderOption.setOption("pdfRenderOption.textWrapping", true);
			renderOption.closeOutputStreamOnExit(true);
			// Set output options
			task.setRenderOption(renderOption);
			// run report
			try {
				task.run();
			} finally {
				// close runs even if run throws, before the exception reaches the catch or the
				// caller.
				task.close();
			}
			
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;
		} catch (EngineException e) {
			e.printStackTrace();
			fileDestination = "";
		}
	}

	public void sendReport() {
		MailService mailService = new MailService(new BusinessServiceDAO(), null);
		Log.info("envois du bulletin media vh "+fileDestination);
		// The recipients string is passed unchanged, with an empty body and the PDF as the only
		// attachment.
		mailService.sendMessage(getBulletinDestinataires(), "Bulletin VH - " + fileName, "", Arrays.asList(new File(fileDestination)));
	}

	protected void finalize() throws Throwable {
		super.finalize();
		// Calls destroyBirtEngine on the engine holder created in runReport once the object is
		// finalized.
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

}
