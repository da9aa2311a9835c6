/*
 * Fills a spreadsheet template with event data and returns a stream of the saved .xlsx file or,
 * when asked, of a PDF. export stores the situations and template path in fields, then runReport
 * opens the template. For every sheet, initMapCode rebuilds the shared mapCode from the "[code]"
 * and "[code:value]" marker cells that findCellCoordinates finds. Each event of each situation
 * then gets a code-to-value map built from its fields through the CSV component factory, and its
 * values are written into the marker cells, shifted down by the event's position. The workbook is
 * saved under the configured temporary directory and, for PDF, passed to exportInPdf, which runs a
 * VBScript through wscript.
 */
package com.normetec.prismcentral.export.apachepoi;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.csv.CSVComposantFactory;
import com.normetec.prismcentral.export.csv.ChampCSV;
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
import java.nio.file.Path;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class APModelExport {

	private IBusinessService service;

	/**
	 * Path of the template workbook, first tried as given and then under C:/Temp/.
	 */
	private String document;

	private List<Situation> listSituation;

	private boolean exportInPdf = false;

	/**
	 * Marker positions for the sheet being filled, keyed by code; initMapCode replaces the map for
	 * each sheet, so it only ever describes the current sheet.
	 */
	private HashMap<String, ArrayList<CellCoordinates>> mapCode = new HashMap<String, ArrayList<CellCoordinates>>();

	public APModelExport(IBusinessService services) {

		this.service = services;
	}

	/**
	 * Sets the fields that runReport reads, so each report uses the arguments of the latest call.
	 */
	public InputStream export(List<Situation> listSituation, Map<String, Object> parametres, String document,
			String format) {
		this.listSituation = listSituation;

		this.document = document;
		// Any format string ending in "PDF" selects conversion, and a null format throws before
		// any file is read.
		exportInPdf = format.endsWith("PDF");
		return runReport();
	}

	private InputStream runReport() {

		BufferedInputStream retour = null;

		String fileNameModele = document;

		Log.debug("fileNameModele :" + fileNameModele);

		XSSFWorkbook workbook = null;

		try {
			// If the template is not at the given path, the exception is only logged and workbook
			// stays null, which triggers the retry below; a second FileNotFoundException reaches
			// the outer catch and the method returns null.
			try {

				try (FileInputStream fis = new FileInputStream(new File(fileNameModele))) {
					workbook = new XSSFWorkbook(fis);
				}

			} catch (FileNotFoundException e) {

				Log.error("FileNotFoundException", e);
			}

			if (workbook == null) {

				fileNameModele = "C:/Temp/" + document;

				try (FileInputStream fis = new FileInputStream(new File(fileNameModele))) {
					workbook = new XSSFWorkbook(fis);
				}
			}

			Map<String, Nature> natures = service.getNatures();

			IComposantFactory factory = new CSVComposantFactory(service);

			for (int indexSheet = 0; indexSheet < workbook.getNumberOfSheets(); indexSheet++) {

				XSSFSheet sheet = workbook.getSheetAt(indexSheet);

				initMapCode(sheet);

				int index = 0;

				for (Situation situation : listSituation) {

					for (Evenement evenement : situation.getEvenements()) {

						Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));

						// Loads the event's own values into its nature before its fields are
						// filtered and rendered.
						n.chargerValeurs(evenement.getValeurNature());

						List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);

						HashMap<String, String> valeurs = new HashMap<String, String>();

						for (Champ c : listeChamp) {

							int indexChamp = 0;

							// With the CSV factory each field's view is a list of ChampCSV
							// entries; every entry adds its code and value to valeurs, and a later
							// entry with the same code replaces an earlier one.
							@SuppressWarnings("unchecked")
							List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);

							for (ChampCSV champcsv : champscsv) {

								valeurs.put(champcsv.getCode(), champcsv.getValeur());

								Log.debug("valeurs : " + champcsv.getCode() + ":" + champcsv.getValeur());
							}

						}

						// Each event is written one row below the previous one
						for (String code : mapCode.keySet()) {

							for (CellCoordinates coord : mapCode.get(code)) {

								// Rows and cells below a marker may not exist in the template, so
								// they are created before being written.
								if (sheet.getRow(coord.row + index) == null)
									sheet.createRow(coord.row + index);

								if (sheet.getRow(coord.row + index).getCell(coord.cell) == null)
									sheet.getRow(coord.row + index).createCell(coord.cell);

								XSSFCell cell = sheet.getRow(coord.row + index).getCell(coord.cell);

								// A plain marker receives the value itself, which replaces the
								// marker text on the first event. A "[code:value]" marker acts as
								// a tick box: for "[etat:ouvert]" at row 5, the third event (index
								// 2) writes "X" into row 7 when its etat value is "ouvert", and an
								// empty string otherwise.
								if (coord.value.equals("")) {

									cell.setCellValue(APFactory.getValue(evenement, valeurs, code));
								} else {

									if (coord.value.equals(APFactory.getValue(evenement, valeurs, code))) {

										cell.setCellValue("X");
									} else {

										cell.setCellValue("");
									}

								}

							}

						}

						// index counts events across all situations of the sheet and restarts at 0
						// on the next sheet, so every sheet lists all events from its marker rows
						// down.
						index++;
					}

				}

			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

			sdf.format(new Date(System.currentTimeMillis()));

			// Evaluate each formula cell

			XSSFFormulaEvaluator.evaluateAllFormulaCells(workbook);

			// The output is named after System.nanoTime() inside the "dir.tmp" directory.
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/"
					+ System.nanoTime() + ".xlsx";

			OutputStream output = new FileOutputStream(fileDestination);

			workbook.write(output);

			output.close();

			workbook.close();

			// When conversion returns null, the .xlsx file is returned instead of a PDF.
			if (exportInPdf) {

				String fileRetour = exportInPdf(fileDestination,
						ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime()
								+ ".pdf");

				if (fileRetour != null) {

					fileDestination = fileRetour;
				}

			}

			File outfile = new File(fileDestination);

			try {

				// The caller receives this open stream and has to close it.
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

		// Null whenever any step above threw, after the error has been logged.
		return retour;

	}

	// Generate Pdf

	public String exportInPdf(String file, String fileName) {
		// Copies a VBScript, substitutes the XL_FILE and PDF_FILE placeholders, and runs it with
		// wscript for at most one minute. The PDF path is returned only when the script finishes
		// in time and the PDF file exists; otherwise null is returned.
		try {

			int timeout = 1; // in minutes
			TimeUnit minutes = TimeUnit.MINUTES;

			Path tempScript = Files.createTempFile("script", ".vbs");

			// The script path comes from the "ap.situation.vbs.pdf" setting; if that file can't be
			// read, a copy under C:\Temp\VBA is used, and a failure there as well ends in the
			// outer catch with null.
			String pathVbsScript = service.getConfiguration().getString("ap.situation.vbs.pdf");

			System.out.println("Path for vbs script is: '" + pathVbsScript + "'");

			List<String> script = null;

			try {

				script = Files.readAllLines(new File(pathVbsScript).toPath());

			} catch (IOException e) {

				Log.error("FileNotFoundException", e);

			}

			if (script == null) {

				script = Files.readAllLines(new File("C:\\Temp\\VBA\\XLStoPDF.vbs").toPath());

			}

			String templateFile = file;
			// replaceAll reads backslashes in the replacement text as escapes, so doubling them
			// here makes the script receive the path unchanged, e.g. C:\tmp\a.xlsx is inserted as
			// C:\tmp\a.xlsx.
			templateFile = templateFile.replace("\\", "\\\\");
			String pdfFile = fileName;

			pdfFile = pdfFile.replace("\\", "\\\\");
			System.out.println("script is: " + script);

			for (int i = 0; i < script.size(); i++) {
				script.set(i, script.get(i).replaceAll("XL_FILE", templateFile));
				script.set(i, script.get(i).replaceAll("PDF_FILE", pdfFile));

			}

			Files.write(tempScript, script);

			// If wscript can't be started, the exception is caught below and null is returned.
			ProcessBuilder pb = new ProcessBuilder("wscript", tempScript.toString());
			Process process = pb.start();

			Boolean success = process.waitFor(timeout, minutes);

			if (!success) {
				System.out.println("Error: Could not convert PDF within " + timeout + " " + minutes);
				// Stops the script host so that a stuck conversion does not keep running after the
				// wait.
				process.destroy();
			} else {

				System.out.println("Process to run visual basic script for pdf conversion succeeded.");
			}
			// The temporary script is removed whether or not the conversion finished.
			tempScript.toFile().delete();
			return success && new File(fileName).isFile() ? pdfFile : null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Codes with no marker on the sheet map to an empty list, so the write loop does nothing for
	 * them.
	 */
	private void initMapCode(XSSFSheet sheet) {
		mapCode = new HashMap<String, ArrayList<CellCoordinates>>();

		for (String code : APFactory.codes) {

			ArrayList<CellCoordinates> liste = findCellCoordinates(sheet, code);

			mapCode.put(code, liste);

		}

	}

	// Finds cells holding "[code]" or "[code:value]" markers
	private ArrayList<CellCoordinates> findCellCoordinates(XSSFSheet sheet, String cellContent) {

		ArrayList<CellCoordinates> retour = new ArrayList<CellCoordinates>();

		for (Row row : sheet) {
			for (Cell cell : row) {

				try {
					// Cell text is trimmed, so spaces around a marker are ignored; cells whose
					// content can't be read as a string, such as numeric cells, throw and are
					// skipped by the empty catch.
					if (cell.getRichStringCellValue().getString().trim().equals("[" + cellContent + "]")) {

						retour.add(new CellCoordinates(cell.getRowIndex(), cell.getColumnIndex(), ""));
					} else {
						if (cell.getRichStringCellValue().getString().trim().startsWith("[" + cellContent + ":")) {
							// The expected value is the text between the first ":" and the next
							// "]", e.g. "[etat:ouvert]" gives "ouvert".
							String value = cell.getRichStringCellValue().getString().trim().split(":")[1].split("]")[0];

							System.out.println("mapCode [" + cellContent + ":" + value + "] == "
									+ cell.getRichStringCellValue().getString().trim() + " " + cell.getRowIndex() + ","
									+ cell.getColumnIndex());

							retour.add(new CellCoordinates(cell.getRowIndex(), cell.getColumnIndex(), value));

						}
					}
				} catch (Exception e) {
				}

			}

		}

		return retour;

	}

	/**
	 * One marker position, with zero-based row and column indices as POI reports them; value is
	 * empty for a plain "[code]" marker.
	 */
	public class CellCoordinates {

		public Integer row;
		public Integer cell;
		public String value;

		public CellCoordinates(Integer r, Integer c, String v) {

			row = r;

			cell = c;

			value = v;

		}

	}

}
