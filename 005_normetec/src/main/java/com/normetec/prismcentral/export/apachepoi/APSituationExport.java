/*
 * Fills an Excel template with data from the first event report built from a list of situations,
 * saves the workbook to a temporary file and returns a stream on it, optionally converted to PDF
 * by a VBScript run through wscript. export stores the template path, the PDF flag, the field
 * mapping and the report beans in fields, and runReport then reads them, so each export call
 * overwrites that shared state. Each mapping element names a sheet, row, column and field: text
 * fields go through ApacheFactory into an existing cell, and the photos field embeds images. Any
 * failure is logged and yields a null stream.
 */
package com.normetec.prismcentral.export.apachepoi;

import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvertElement;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.factory.ApacheFactory;
import com.normetec.prismcentral.export.factory.RapportEvenementBeanFactory;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.DatatypeConverter;

import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class APSituationExport {

	private ApachePoiConvert convert;
	/**
	 * True only when the requested format ends with the case-sensitive suffix PDF, so "PDF"
	 * qualifies and "pdf" does not.
	 */
	private boolean exportInPdf = false;
	/**
	 * Only the first bean is written to the workbook; the list stays empty when the mapping does
	 * not use the evenement object.
	 */
	private List<RapportEvenementBean> rapportEvenementBeans;
	private IBusinessService businessService;
	/**
	 * Template path, tried as given first and then under C:/Temp/.
	 */
	private String document;

	public APSituationExport(IBusinessService services) {
		businessService = services; 
	}

	public InputStream export(List<Situation> listSituation, Map<String, Object> parametres, String document, String format) {
		rapportEvenementBeans = new ArrayList<RapportEvenementBean>();

		String idConfig = (String) parametres.get("champs");
		this.document = document;
		this.exportInPdf = format.endsWith("PDF");

		convert = businessService.getApachePoiConvert(idConfig);

		// Beans are built only for mappings that use the evenement object; otherwise get(0) in
		// runReport throws on the empty list, the catch-all logs it and the stream returned is
		// null.
		if (convert.getObjets().contains(ApacheFactory.OBJET_EVENEMENT)) {
			rapportEvenementBeans = new RapportEvenementBeanFactory(businessService).convert(listSituation);
		}

		return runReport();
	}

	private InputStream runReport() {
		BufferedInputStream retour = null;
		String fileNameModele = document;
		Log.debug("fileNameModele :" + fileNameModele);
		ApacheFactory factory = new ApacheFactory();

		XSSFWorkbook workbook = null;

		try {
			try {
				// A missing template is only logged here so that the fallback below can retry;
				// other IO errors go straight to the outer catch.
				workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
			} catch (FileNotFoundException e) {
				Log.error("FileNotFoundException", e);
			}
			if (workbook == null) {
				// If the template is also missing under C:/Temp/, the FileNotFoundException
				// reaches the outer catch and the method returns null.
				fileNameModele = "C:/Temp/" + document;
				workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
			}

			RapportEvenementBean evenement = rapportEvenementBeans.get(0);
			for (ApachePoiConvertElement element : convert.getElements()) {
				// getFeuille is used as a zero-based sheet index, as getSheetAt expects.
				XSSFSheet dataSheet = workbook.getSheetAt(element.getFeuille());
				String value = "";

				if (element.getChamp().equals("photos")) {
					int index = 0;
					// Running row and column offsets that grow with each placed picture, so the
					// next picture starts after the previous ones.
					int nbLigneEspace = 0;
					int nbColonneEspace = 0;
					for (String photo : evenement.getPhotos()) {						
						// Each photo is a base64 string, as produced by
						// RapportEvenementBeanFactory, and is always added as PNG.
						byte[] bytes = DatatypeConverter.parseBase64Binary(photo);
						int pictureIdx = workbook.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
						workbook.getCreationHelper();
						XSSFDrawing drawing = dataSheet.createDrawingPatriarch();
						XSSFClientAnchor anchor = new XSSFClientAnchor();
						// H lays photos out left to right on the element's row; any other value
						// stacks them downward in its column.
						if (element.getPosition().equals("H")) {
							// décaler d'autant de colonnes que la largeur des
							// photos précédentes
							anchor.setCol1(element.getColonne() + nbColonneEspace);
							anchor.setRow1(element.getLigne());
						} else {
							// décaler d'autant de lignes que la hauteur des
							// photos précédentes
							anchor.setCol1(element.getColonne());
							anchor.setRow1(element.getLigne() + nbLigneEspace);
						}
						index++;
						Picture pict = drawing.createPicture(anchor, pictureIdx);
						// resize gives the picture its natural size, which getImageDimension then
						// reports in pixels.
						pict.resize();
						double height = pict.getImageDimension().getHeight();
						double width = pict.getImageDimension().getWidth();
						// Pixels become cells at about 20 px per row and 80 px per column, rounded
						// up: a 200x160 image adds ceil(160/20)=8 rows and ceil(200/80)=3 columns
						// of offset.
						nbLigneEspace += Math.ceil(height / 20);
						nbColonneEspace += Math.ceil(width / 80);
					}
				} else {
					value = factory.convert(element, evenement);
					// The row and the cell must already exist in the template; POI returns null
					// for an undefined row or cell, and the resulting exception ends the export
					// with a null stream.
					dataSheet.getRow(element.getLigne()).getCell(element.getColonne()).setCellValue(value);
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
			@SuppressWarnings("unused")
			String dateHeure = sdf.format(new Date(System.currentTimeMillis()));

			// Recomputes the template's formulas from the cells just written, so the saved file
			// and the PDF show current results.
			XSSFFormulaEvaluator.evaluateAllFormulaCells(workbook);

			// The output goes to the dir.tmp folder under a name built from System.nanoTime.
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime()
					+ ".xlsx";

			OutputStream output = new FileOutputStream(fileDestination);
			workbook.write(output);
			output.close();

			workbook.close();

			// When the conversion returns null, the xlsx file is returned instead of a PDF.
			if (this.exportInPdf) {
				String fileRetour = this.exportInPdf(fileDestination,
						ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".pdf");
				if (fileRetour != null) {
					fileDestination = fileRetour;
				}
			}

			File outfile = new File(fileDestination);
			try {
				// The stream stays open on the temporary file; nothing here closes it, so closing
				// it is left to the caller.
				retour = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			System.out.println("Done");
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

	/**
	 * Copies the VBS template into a temp script, replacing XL_FILE and PDF_FILE with the two
	 * paths, then runs it with wscript and waits at most one minute. Returns null when an
	 * exception occurs, when the script times out or when no PDF file was produced.
	 */
	public String exportInPdf(String file, String fileName) {

		Path tempScript = null;
		try {
			// set the timeout for the wscript process MAX TIME IS 1 MINUTES
			int timeout = 1;
			TimeUnit minutes = TimeUnit.MINUTES;

			tempScript = Files.createTempFile("script", ".vbs");

			// The template location comes from ap.situation.vbs.pdf; if that file is missing,
			// C:\Temp\VBA\XLStoPDF.vbs is read instead.
			String pathVbsScript = businessService.getConfiguration().getString("ap.situation.vbs.pdf");
			System.out.println("Path for vbs script is: '" + pathVbsScript + "'");
			List<String> script = null;
			try {
				script = Files.readAllLines(new File(pathVbsScript).toPath());
			} catch (FileNotFoundException | NoSuchFileException e) {
				Log.error("FileNotFoundException", e);
			}
			if (script == null) {
				script = Files.readAllLines(new File("C:\\Temp\\VBA\\XLStoPDF.vbs").toPath());
			}
			String templateFile = file;
			// Backslashes are doubled because replaceAll treats backslashes in its replacement as
			// escapes: C:\t\a.xlsx becomes C:\\t\\a.xlsx here and is written into the script as
			// C:\t\a.xlsx.
			templateFile = templateFile.replace("\\", "\\\\");
			String pdfFile = fileName;
			pdfFile = pdfFile.replace("\\", "\\\\");

			System.out.println("script is: " + script);
			for (int i = 0; i < script.size(); i++) {
				script.set(i, script.get(i).replaceAll("XL_FILE", templateFile));
				script.set(i, script.get(i).replaceAll("PDF_FILE", pdfFile));
			}
			Files.write(tempScript, script);

			ProcessBuilder pb = new ProcessBuilder("wscript", tempScript.toString());

			Process process = pb.start();
			// success is false when the one-minute wait runs out.
			Boolean success = process.waitFor(timeout, minutes);

			// if the script does not finish within the timeout, the process
			// is killed
			if (!success) {
				System.out.println("Error: Could not convert PDF within " + timeout + " " + minutes);
				process.destroy();
			} else {
				System.out.println("Process to run visual basic script for pdf conversion succeeded.");
			}
			// A script that exits without writing the PDF also gives null, so runReport keeps the
			// xlsx.
			if (!success || !new File(fileName).isFile()) {
				return null;
			}
			return pdfFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The temporary script is removed whatever the outcome, including after a timeout or
			// an exception.
			if (tempScript != null) {
				tempScript.toFile().delete();
			}
		}
	}

}
