/*
 * Renders a PDF bulletin through BIRT, either for a given nomCT or globally when nomCT is empty,
 * stores it in folders by season and day, and mails it. exporter calls runReport and then
 * sendReport. runReport picks one of two designs by whether nomCT is empty and builds the output
 * path from the current date. sendReport mails the file unless a failure emptied fileDestination.
 * Both designs are cached in static fields shared by every instance and cleared in finalize.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineConfig;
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
	BirtEngine birtEngine = null;
	
	public BulletinVHExport(int idBulletin, int numSituation, String nomCT) {
		super();
		this.nomCT = nomCT;
		this.idBulletin = idBulletin;
		this.numSituation = numSituation;
	}
	
	public void exporter() {
		runReport();
		sendReport();
	}
	
	@SuppressWarnings({ "unused", "rawtypes" })
	public void runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		
		birtReportEngine = birtEngine.getBirtEngine();
		IReportRunnable design = null;
		try {
			Log.debug("debut Try");
			
			// Open report design
			if (design1 == null) {
				// Each design is opened once and kept in a static field, so later instances reuse
				// it until some instance's finalize clears both.
				design1 = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("vh.bulletin.design1")); 
			}
			if (design2 == null) {
				design2= birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("vh.bulletin.design2")); 
			}
			// A non-empty nomCT selects design1 and is also passed as the idCt parameter; an empty
			// one selects design2 with idBulletin only.
			if (!"".equals(nomCT)){
				design = design1;
			}else{
				design = design2;
			}
			
			// create task to run and render report
			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();
			if (!"".equals(nomCT)){
				valeurs.put("idCt", nomCT);
				valeurs.put("idBulletin", idBulletin);
			}else{
				valeurs.put("idBulletin", idBulletin);
			}
			valeurs.put("JDBCUrl", ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser", ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword", ConfigurationFactory.getInstance().get("jdbc.password"));
			
			task.setParameterValues(valeurs);
			Log.debug("valeurs put");
			// set output options
			PDFRenderOption renderOption = new PDFRenderOption();

				// Names come from the current date, not from the bulletin. Day and month are
				// zero-padded, so day 9 of month 3 becomes 0309 in the yyyyMMdd string.
				Calendar cal = Calendar.getInstance();
				String jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jour.length()<2){
					jour="0"+jour;
				}
				String mois = Integer.valueOf(cal.get(Calendar.MONTH)+1).toString();
				if (mois.length()<2){
					mois="0"+mois;
				}
				String dateJour = cal.get(Calendar.YEAR)+""+mois+""+jour;
				
				String anneeVH = "";
				// Calendar months are zero-based and JULY is 6, so August to December start a new
				// season. In September of year Y the season is Y-(Y+1); in March of Y it is
				// (Y-1)-Y.
				if (cal.get(Calendar.MONTH)>Calendar.JULY){
					anneeVH = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.YEAR)+1);
				}else{
					anneeVH = (cal.get(Calendar.YEAR)-1)+"-"+cal.get(Calendar.YEAR);
				}
				
				fileDestination = "";
				if (nomCT.equals("")) {
					// A slash follows the global directory, but nomCT is appended straight to
					// vh.bulletin.chemin-ctcg, which must therefore end with a separator. With
					// numSituation 2 the global file is dateJour_2.pdf and is mailed as
					// global-dateJour_2.pdf.
					fileDestination = ConfigurationFactory.getInstance().get("vh.bulletin.chemin-global")+"/"+anneeVH+"/"+dateJour+"/"+ dateJour+"_"+numSituation+".pdf";
					fileName = "global-"+dateJour+"_"+numSituation+".pdf";
				} else {
					fileDestination = ConfigurationFactory.getInstance().get("vh.bulletin.chemin-ctcg") + nomCT+"/"+anneeVH+"/"+dateJour+"/" + dateJour+"_"+numSituation+".pdf";
					fileName = "cei_"+nomCT+"-"+dateJour+"_"+numSituation+".pdf";
				}
				Log.debug("bulletin vh " + fileDestination + " -- "+fileName);
				renderOption.setOutputFileName(fileDestination);
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
				renderOption.closeOutputStreamOnExit(true);
				// Set output options
				task.setRenderOption(renderOption);
				// run report
				Log.debug("task.run");
				try {
					task.run();
				} finally {
					// close runs even when run fails, before the Throwable is caught below.
					task.close();
				}
	
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;
		} catch (Throwable e) {
			// Because Throwable is caught, any failure, errors included, empties fileDestination,
			// and sendReport then sends nothing.
			fileDestination = "";
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		}
	}
	
	public void sendReport(){
		MailService mailService = new MailService(new BusinessServiceDAO(), null);
		Log.debug("envois du bulletin vh");
		// The mail service is built before this check; an empty path returns without sending.
		if ("".equals(fileDestination)) {
			return;
		}
		mailService.bulletinVH(new File(fileDestination), fileName);
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
		// Calls destroyBirtEngine on the holder created in runReport and clears the shared static
		// designs, so the next runReport reopens them.
		birtEngine.destroyBirtEngine();
		design1 = null;
		design2 = null;
		birtReportEngine = null;
	}



	
}
