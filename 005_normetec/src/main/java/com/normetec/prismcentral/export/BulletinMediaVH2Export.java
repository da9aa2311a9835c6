/*
 * Fills the first sheet of an .xlsm workbook template with one bulletin's data through Apache POI,
 * writes the result under a timestamped name and mails it. exporter stores the business service
 * and then calls runReport and sendReport in that order. runReport reads its configuration through
 * that service, so the service must be set first. runReport sets fileDestination, fileName and
 * envoisPossible, and sendReport reads all three. sendReport mails the file only when
 * envoisPossible shows the write succeeded. exportInPdf turns a workbook into a PDF by running an
 * external VBScript.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinMediaVH2Groupe;
import com.normetec.prismcentral.beans.BulletinMediaVH2Ligne;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BulletinMediaVH2Export {

	/**
	 * Row and column indexes are zero-based POI indexes. The four non-final row indexes are
	 * static, so values that runReport reads from configuration stay in place for every later
	 * instance until they are overwritten again.
	 */
	private static final int ROW_DATE_HEURE = 3;
	private static int ROW_LIGNE_1 = 6;
	private static int ROW_ALTITUDE_CAMION = 93;
	private static int ROW_EQUIPEMENT_INTERDICTION = 95;
	private static int ROW_TEXTE_1 = 98;
	private static final int COL_DATE = 5;
	private static final int COL_HEURE = 7;
	private static final int COL_ALTITUDE = 0;
	private static final int COL_CAMIONS = 5;
	private static final int COL_EQUIPEMENT = 2;
	private static final int COL_INTERDICTION = 6;
	private static final int COL_TEXTE = 1;

	private static final boolean EXPORT_IN_PDF = false;

	private BulletinMediaVH2 bulletin;
	private String fileDestination;
	private String fileName;
	private IBusinessService businessService;
	private boolean envoisPossible;

	public BulletinMediaVH2Export(BulletinMediaVH2 bulletin) {
		super();
		this.bulletin = bulletin;
	}

	public boolean exporter(IBusinessService businessService) {
		// Resetting the flag stops a failed runReport from keeping a true value left by an earlier
		// call, which would make sendReport mail an old file.
		envoisPossible = false;
		this.businessService = businessService;
		boolean retour = runReport();
		
		sendReport();

		return retour;
	}

	public boolean runReport() {
		boolean retour = false;

		String fileNameModele = businessService.getConfiguration().getString("vh.bulletin.media.xlsm");
		// Optional row overrides written as key:row pairs separated by semicolons; for example
		// "CAMION:90;LIGNE:8" sets ROW_ALTITUDE_CAMION to 90 and ROW_LIGNE_1 to 8, and unknown
		// keys are ignored. This parsing is outside the try, so a recognised key with no colon or
		// a non-numeric row throws out of runReport.
		String constantes = businessService.getConfiguration().getString("vh.bulletin.media.constantes","");
		if (!"".equals(constantes)){
			String [] constantesList = constantes.split(";");
			for (String constante : constantesList){
				String [] keyValue =constante.split(":");
				if ("CAMION".equals(keyValue[0])) ROW_ALTITUDE_CAMION = Integer.valueOf(keyValue[1]);
				else  if ("EQUIPEMENT".equals(keyValue[0])) ROW_EQUIPEMENT_INTERDICTION = Integer.valueOf(keyValue[1]);
				else  if ("TEXTE".equals(keyValue[0])) ROW_TEXTE_1 = Integer.valueOf(keyValue[1]);
				else  if ("LIGNE".equals(keyValue[0])) ROW_LIGNE_1 = Integer.valueOf(keyValue[1]);
			}
		}
		Log.debug("fileNameModele :"+fileNameModele);
		XSSFWorkbook workbook = null;
		try {
			try {
				// A FileNotFoundException here is only logged, which leaves workbook null so that
				// the fallback below is tried.
				workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
			} catch (FileNotFoundException e) {
				Log.error("FileNotFoundException", e);
			}
			// This is the fallback template path. The workbook is then opened from it only when
			// the configured template was not found. If the fallback is missing
			// too, the FileNotFoundException is caught below and nothing is written.
			if (workbook==null){
				fileNameModele = "C:/Temp/Bulletin_media_CEA.xlsm";
				workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
			}

			// open the first worksheet in the book, where your data starts
			XSSFSheet dataSheet = workbook.getSheetAt(0);
			SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy");
			SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm");
			// fill in the header row
			dataSheet.getRow(ROW_DATE_HEURE).getCell(COL_DATE).setCellValue(formatDate.format(bulletin.getDateBulletin()));
			dataSheet.getRow(ROW_DATE_HEURE).getCell(COL_HEURE).setCellValue(formatHeure.format(bulletin.getDateBulletin()));

			// Hour headers start at column 3 and move one column per key of getHeures_affichees,
			// in that map's iteration order; four hours fill columns 3 to 6 of row ROW_LIGNE_1.
			int indexHeure = 3;
			for (Integer key : bulletin.getHeures_affichees().keySet()) {
				dataSheet.getRow(ROW_LIGNE_1).getCell(indexHeure).setCellValue(bulletin.getHeures_affichees().get(key));
				indexHeure++;
			}

			for (Integer id_groupe : bulletin.getLignes().keySet()){
				// When several groups share this id, the last match in getGroupes decides; with no
				// match the flag stays false and no interdiction cell is written for this group's
				// lines.
				boolean afficheInterdiction = false;
				for(BulletinMediaVH2Groupe groupe : bulletin.getGroupes()){
					if(groupe.getId_groupe()==id_groupe){
						afficheInterdiction = groupe.getAffiche_interdiction();
					}
				}
				for (BulletinMediaVH2Ligne ligne : bulletin.getLignes().get(id_groupe).values()) {
					// Each line walks the same key sequence as the header, so every value lands
					// under its own hour. Line rows are offset from the header row by getLigne, so
					// ROW_LIGNE_1 = 6 and getLigne() = 2 give row 8.
					indexHeure = 3;
					for (Integer key : bulletin.getHeures_affichees().keySet()) {
						dataSheet.getRow(ROW_LIGNE_1 + ligne.getLigne()).getCell(indexHeure).setCellValue(ligne.getCcParHeure().get(key));
						indexHeure++;
					}
					if (afficheInterdiction && ligne.isAfficheInterdiction()) {
						if (ligne.isInterdiction()) {
							// The oui/non flag goes in the first column after the hours: with four
							// hours that is column 4 + 3 = 7. It is written only when both the
							// group and the line allow it.
							dataSheet.getRow(ROW_LIGNE_1 + ligne.getLigne()).getCell(bulletin.getHeures_affichees().keySet().size() + 3).setCellValue("oui");
						} else {
							dataSheet.getRow(ROW_LIGNE_1 + ligne.getLigne()).getCell(bulletin.getHeures_affichees().keySet().size() + 3).setCellValue("non");
						}
					}
					
				}
			}

			// String concatenation writes both numbers as text cells.
			dataSheet.getRow(ROW_ALTITUDE_CAMION).getCell(COL_ALTITUDE).setCellValue("" + bulletin.getLimitePluieNeige());
			dataSheet.getRow(ROW_ALTITUDE_CAMION).getCell(COL_CAMIONS).setCellValue("" + bulletin.getNbCamions());

			if (bulletin.getEquipement()) {
				dataSheet.getRow(ROW_EQUIPEMENT_INTERDICTION).getCell(COL_EQUIPEMENT).setCellValue("oui");
			} else {
				dataSheet.getRow(ROW_EQUIPEMENT_INTERDICTION).getCell(COL_EQUIPEMENT).setCellValue("non");
			}
			if (bulletin.getInterdiction()) {
				dataSheet.getRow(ROW_EQUIPEMENT_INTERDICTION).getCell(COL_INTERDICTION).setCellValue("oui");
			} else {
				dataSheet.getRow(ROW_EQUIPEMENT_INTERDICTION).getCell(COL_INTERDICTION).setCellValue("non");
			}
			dataSheet.getRow(ROW_TEXTE_1).getCell(COL_TEXTE).setCellValue(bulletin.getTexteLibre1());
			// The second free text goes two rows below the first, so the default ROW_TEXTE_1 of 98
			// puts the texts in rows 98 and 100.
			dataSheet.getRow(ROW_TEXTE_1+2).getCell(COL_TEXTE).setCellValue(bulletin.getTexteLibre2());

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// The pattern yields 17 digits, from the year down to the milliseconds. The file is
			// named bulletinMedia- followed by those digits and .xlsm.
			String dateHeure = sdf.format(new java.sql.Date(bulletin.getDateBulletin().getTime()));

			// Formulas are recomputed before writing so that their cached results match the cells
			// just filled.
			XSSFFormulaEvaluator.evaluateAllFormulaCells(workbook);

			fileDestination = "";
			fileName = "bulletinMedia-" + dateHeure + ".xlsm";
			// The configured directory is joined to the name as it is, so it must end with a path
			// separator.
			fileDestination = ConfigurationFactory.getInstance().get("vh.bulletin.media.chemin") + fileName;
			Log.debug("bulletin media vh " + fileDestination);
			// try-with-resources closes the stream, and the finally block closes the workbook even
			// when write throws.
			try (OutputStream output = new FileOutputStream(fileDestination)) {
				workbook.write(output);
			} finally {
				workbook.close();
			}
			// This flag is set only after the file is written; any exception in the try skips it,
			// and the method then returns false.
			envoisPossible = true;
			System.out.println("Done");
			retour = true;
		} catch (FileNotFoundException e) {
			Log.error("FileNotFoundException", e);
		} catch (IOException e) {
			Log.error("IOException", e);
		} catch (Exception e) {
			Log.error("Exception", e);
		}
		workbook = null;
		System.out.println("End");
		return retour;
	}

	public void sendReport() {
		// The mail service is built even when nothing is sent.
		MailService mailService = new MailService(businessService, null);
		if (envoisPossible){
			Log.info("envois du bulletin media vh " + fileDestination);
			mailService.bulletinVH(new File(fileDestination), fileName);
		}else{
			Log.error("pb d'envois du bulletin media vh " + fileDestination);
		}
	}

	/**
	 * Copies a VBScript, substitutes its XL_FILE and PDF_FILE placeholders, and runs it with
	 * wscript for at most one minute. Returns null on any exception, when the script times out or
	 * when no PDF file was produced.
	 */
	public String exportInPdf(String file, String fileName) {

		try {
			int timeout = 1;
			TimeUnit minutes = TimeUnit.MINUTES;
			// The placeholders are substituted into this temporary copy, which is deleted once the
			// process has ended or been destroyed.
			Path tempScript = Files.createTempFile("script", ".vbs");
			
			
			String pathVbsScript = businessService.getConfiguration().getString("vh.bulletin.media.vbs.pdf");
			
			
			System.out.println("Path for vbs script is: '" + pathVbsScript + "'");
			
			List<String> script = null;
			try {
				// Only NoSuchFileException is caught here, so script stays null and the fixed
				// fallback path below is read instead; other I/O errors reach the outer catch.
				script = Files.readAllLines(new File(pathVbsScript).toPath());
			} catch (NoSuchFileException e) {
				Log.error("NoSuchFileException", e);
			}
			if (script==null){
				script = Files.readAllLines(new File("C:\\Temp\\VBA\\XLStoPDF.vbs").toPath());
			}
			String templateFile = file;
			// Backslashes are doubled because replaceAll treats a backslash in the replacement as
			// an escape; only a doubled backslash reaches the script as a single one.
			templateFile = templateFile.replace("\\", "\\\\");

			String pdfFile = ConfigurationFactory.getInstance().get("vh.bulletin.media.chemin") + fileName;
			pdfFile = pdfFile.replace("\\", "\\\\");
			System.out.println("script is: " + script);
			// XL_FILE and PDF_FILE contain no regex metacharacters, so each is matched literally
			// on every script line.
			for (int i = 0; i < script.size(); i++) {
				script.set(i, script.get(i).replaceAll("XL_FILE", templateFile));
				script.set(i, script.get(i).replaceAll("PDF_FILE", pdfFile));
			}

			Files.write(tempScript, script);

			ProcessBuilder pb = new ProcessBuilder("wscript", tempScript.toString());
			Process process = pb.start();
			// waitFor returns false on timeout. The process is then destroyed and null is returned.
			Boolean success = process.waitFor(timeout, minutes);
			if (!success) {
				System.out.println("Error: Could not convert PDF within " + timeout + " " + minutes);
				process.destroy();

			} else {
				System.out.println("Process to run visual basic script for pdf conversion succeeded.");
			}
			tempScript.toFile().delete();
			// The existence check uses the path with single backslashes, while the returned
			// pdfFile keeps the doubled ones.
			if (!success || !new File(ConfigurationFactory.getInstance().get("vh.bulletin.media.chemin") + fileName).isFile()) {
				return null;
			}
			return pdfFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
