/*
 * Builds a weekly patrol usage spreadsheet from scratch and returns a stream of the saved .xlsx
 * file. export stores the list, and runReport first lays out a three-row header in which every
 * centre takes three columns (patrols, events created, events closed), starting at column 1,
 * grouped under its delegation and coloured per delegation. It records each centre's column block
 * in indexCentreMap under "delegation/centre". It then writes one row per week below the header,
 * inserts a grey year row whenever the year changes, and fills each week's cells through that map.
 * Column 0 holds the labels throughout.
 */
package com.normetec.prismcentral.export.apachepoi;

import com.normetec.prismbirtbean.PatrouilleSemaineBean;
import com.normetec.prismbirtbean.PatrouilleSemaineCentreBean;
import com.normetec.prismbirtbean.PatrouilleSemaineDelegationBean;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.factory.ApacheFactory;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class APPatrouilleSemaineExport {

	private IBusinessService businessService;

	private PatrouilleSemaineList patrouilleSemaineList;

	private boolean exportInPdf = false;

	public APPatrouilleSemaineExport(IBusinessService services) {

		this.businessService = services;
	}

	/**
	 * Stores the list in a field before runReport reads it.
	 */
	public InputStream export(PatrouilleSemaineList patrouilleSemaineList, String format) {
		this.patrouilleSemaineList = patrouilleSemaineList;

		exportInPdf = format.endsWith("PDF");
		return runReport();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private InputStream runReport() {

		BufferedInputStream retour = null;

		new ApacheFactory();
		XSSFWorkbook workbook = null;

		try {

			workbook = new XSSFWorkbook();

			XSSFSheet dataSheet = workbook.createSheet("DPEE_TTISR_TAB_SuiviUtilisation");

			// Style des cellules

			// Style normal centré wrap

			CellStyle cswrap = workbook.createCellStyle();
			// Wrapping and centring serve the title cell in column 0, which is merged over the
			// three header rows.
			cswrap.setWrapText(true);
			cswrap.setAlignment(HorizontalAlignment.CENTER);

			cswrap.setBorderTop(BorderStyle.THIN);

			cswrap.setBorderBottom(BorderStyle.THIN);

			cswrap.setBorderLeft(BorderStyle.THIN);

			cswrap.setBorderRight(BorderStyle.THIN);

			// Style titre centré

			IndexedColorMap colorMap = workbook.getStylesSource().getIndexedColors();

			// Three fill colours, cycled over the delegations through cstitles.
			HashMap<Integer, XSSFColor> colors = new HashMap<Integer, XSSFColor>();

			colors.put(0, new XSSFColor(new Color(255, 255, 102), colorMap));

			colors.put(1, new XSSFColor(new Color(153, 255, 255), colorMap));

			colors.put(2, new XSSFColor(new Color(51, 255, 153), colorMap));

			HashMap<Integer, CellStyle> cstitles = new HashMap<Integer, CellStyle>();

			// One bordered, centred title style per colour, all created up front so that every
			// delegation reuses one of the three styles.
			for (int index = 0; index < 3; index++) {

				XSSFCellStyle cstitle = workbook.createCellStyle();

				cstitle.setFillForegroundColor(colors.get(index));

				cstitle.setFillPattern(FillPatternType.SOLID_FOREGROUND);

				cstitle.setAlignment(HorizontalAlignment.CENTER);

				cstitle.setBorderTop(BorderStyle.THIN);

				cstitle.setBorderBottom(BorderStyle.THIN);

				cstitle.setBorderLeft(BorderStyle.THIN);

				cstitle.setBorderRight(BorderStyle.THIN);

				cstitles.put(index, cstitle);

			}

			// Style centré

			CellStyle cscenter = workbook.createCellStyle();

			// This style is given to every data cell of a week row.
			cscenter.setAlignment(HorizontalAlignment.CENTER);

			cscenter.setBorderTop(BorderStyle.THIN);

			cscenter.setBorderBottom(BorderStyle.THIN);

			cscenter.setBorderLeft(BorderStyle.THIN);

			cscenter.setBorderRight(BorderStyle.THIN);

			// Style année

			XSSFCellStyle csright = workbook.createCellStyle();

			// Grey, right-aligned style for the year separator rows.
			csright.setFillForegroundColor(new XSSFColor(new Color(204, 204, 204), colorMap));

			csright.setFillPattern(FillPatternType.SOLID_FOREGROUND);

			csright.setAlignment(HorizontalAlignment.RIGHT);

			// Style semaine

			CellStyle csleft = workbook.createCellStyle();

			csleft.setBorderTop(BorderStyle.THIN);

			csleft.setBorderBottom(BorderStyle.THIN);

			csleft.setBorderLeft(BorderStyle.THIN);

			csleft.setBorderRight(BorderStyle.THIN);

			// The three header rows exist before the loops, which fetch them with getRow without
			// checking for null.
			dataSheet.createRow(0);

			dataSheet.createRow(1);

			dataSheet.createRow(2);

			dataSheet.getRow(0).createCell(0);

			dataSheet.getRow(0).getCell(0).setCellValue("Utilisation tablette / CEI et PA *");

			// Merges column 0 over rows 0 to 2.
			dataSheet.addMergedRegion(new CellRangeAddress(0, 2, 0, 0));

			dataSheet.getRow(0).getCell(0).setCellStyle(cswrap);

			int indexCentre = 0;

			int indexDelegation = 0;

			int indexDelegationPrecedent = 0;

			Map<String, Integer> indexCentreMap = new HashMap<String, Integer>();

			for (String delegation : patrouilleSemaineList.getDelegations()) {

				// Delegations cycle through the three title styles, so the fourth delegation
				// (index 3) gets the first colour again.
				CellStyle cstitle = cstitles.get(indexDelegation % cstitles.size());

				// First column of this delegation's block, since centre k occupies columns 3k+1 to
				// 3k+3.
				indexDelegationPrecedent = indexCentre * 3 + 1;

				dataSheet.getRow(0).createCell(indexCentre * 3 + 1);

				dataSheet.getRow(0).createCell(indexCentre * 3 + 2);

				dataSheet.getRow(0).getCell(indexCentre * 3 + 1).setCellValue(delegation);

				dataSheet.getRow(0).getCell(indexCentre * 3 + 1).setCellStyle(cstitle);

				// getCentres maps each delegation name to its centre names; the double cast turns
				// that value into a list of strings.
				for (String centre : (ArrayList<String>) (ArrayList) patrouilleSemaineList.getCentres().get(delegation)) {

					dataSheet.getRow(1).createCell(indexCentre * 3 + 1);

					dataSheet.getRow(1).createCell(indexCentre * 3 + 2);

					dataSheet.getRow(1).createCell(indexCentre * 3 + 3);

					dataSheet.getRow(2).createCell(indexCentre * 3 + 1);

					dataSheet.getRow(2).createCell(indexCentre * 3 + 2);

					dataSheet.getRow(2).createCell(indexCentre * 3 + 3);

					dataSheet.getRow(1).getCell(indexCentre * 3 + 1).setCellValue(centre);

					dataSheet.getRow(1).getCell(indexCentre * 3 + 1).setCellStyle(cstitle);

					dataSheet.getRow(1).getCell(indexCentre * 3 + 2).setCellStyle(cstitle);

					dataSheet.getRow(1).getCell(indexCentre * 3 + 3).setCellStyle(cstitle);

					// Example: the second centre overall (indexCentre 1) is written in column 4
					// and merged over columns 4 to 6 of row 1.
					dataSheet.addMergedRegion(new CellRangeAddress(1, 1, indexCentre * 3 + 1, indexCentre * 3 + 3));

					dataSheet.getRow(2).getCell(indexCentre * 3 + 1).setCellValue("Patrouille");

					dataSheet.getRow(2).getCell(indexCentre * 3 + 1).setCellStyle(cstitle);

					dataSheet.getRow(2).getCell(indexCentre * 3 + 2).setCellValue("Nb evts crées");

					dataSheet.getRow(2).getCell(indexCentre * 3 + 2).setCellStyle(cstitle);

					dataSheet.getRow(2).getCell(indexCentre * 3 + 3).setCellValue("Nb evts cloturés");

					dataSheet.getRow(2).getCell(indexCentre * 3 + 3).setCellStyle(cstitle);

					// Columns are looked up by delegation and centre name together, so a centre
					// name repeated under another delegation keeps its own position.
					indexCentreMap.put(delegation + "/" + centre, indexCentre);

					// indexCentre counts centres across all delegations, so after the loop
					// indexCentre*3 is the last column used.
					indexCentre++;

				}

				indexDelegation++;

				// Example: a first delegation with two centres spans columns 1 to 6 in row 0.
				dataSheet.addMergedRegion(new CellRangeAddress(0, 0, indexDelegationPrecedent, indexCentre * 3));

			}

			// Starting at 0 makes the first bean always open a year row, for any non-zero year.
			int anneePrec = 0;

			int indexSemaine = 0;

			for (PatrouilleSemaineBean beanSemaine : patrouilleSemaineList.getPatrouilleSemaineBeanList()) {

				// A year row is added on every change from the previous bean's year, so beans have
				// to be grouped by year for each year to appear once.
				if (anneePrec != beanSemaine.getAnnee()) {

					anneePrec = beanSemaine.getAnnee();

					// indexSemaine counts week rows and year rows together, and the sheet row is
					// offset by 3 to clear the header.
					dataSheet.createRow(indexSemaine + 3);

					dataSheet.getRow(indexSemaine + 3).createCell(0);

					dataSheet.getRow(indexSemaine + 3).getCell(0).setCellValue(anneePrec);

					dataSheet.getRow(indexSemaine + 3).getCell(0).setCellStyle(csright);

					dataSheet.getRow(indexSemaine + 3).createCell(1);

					// The year row's grey filler spans columns 1 through the last centre column.
					dataSheet.addMergedRegion(new CellRangeAddress(indexSemaine + 3, indexSemaine + 3, 1, indexCentre * 3));

					dataSheet.getRow(indexSemaine + 3).getCell(1).setCellStyle(csright);

					indexSemaine++;

				}

				dataSheet.createRow(indexSemaine + 3);

				dataSheet.getRow(indexSemaine + 3).createCell(0);

				dataSheet.getRow(indexSemaine + 3).getCell(0).setCellValue("Semaine " + beanSemaine.getNumSemaine());

				dataSheet.getRow(indexSemaine + 3).getCell(0).setCellStyle(csleft);

				// Every column of the week starts at "non", including the count columns, so
				// centres absent from the week's data keep "non".
				for (int indexCell = 1; indexCell <= indexCentre * 3; indexCell++) {

					dataSheet.getRow(indexSemaine + 3).createCell(indexCell);

					dataSheet.getRow(indexSemaine + 3).getCell(indexCell).setCellValue("non");

					dataSheet.getRow(indexSemaine + 3).getCell(indexCell).setCellStyle(cscenter);

				}

				for (String key : indexCentreMap.keySet()){
					Log.debug(key);
				}

				for (PatrouilleSemaineDelegationBean beanDelegation : beanSemaine.getDelegationsBean()) {

					for (PatrouilleSemaineCentreBean beanCentre : beanDelegation.getCentres()) {

						Log.debug(beanDelegation.getNomDelegation()+ beanCentre.getNomCentre());

						// A delegation/centre pair that got no header column returns null here,
						// and unboxing it throws, which ends the export through the catch below
						// with a null result.
						int index = indexCentreMap.get(beanDelegation.getNomDelegation() + "/" + beanCentre.getNomCentre());

						// Any positive patrol count shows "oui".
						dataSheet.getRow(indexSemaine + 3).getCell(index * 3 + 1).setCellValue(beanCentre.getPatrouille() > 0 ? "oui" : "non");

						dataSheet.getRow(indexSemaine + 3).getCell(index * 3 + 2).setCellValue(beanCentre.getNbEvtsCrees());

						dataSheet.getRow(indexSemaine + 3).getCell(index * 3 + 3).setCellValue(beanCentre.getNbEvtsClotures());

					}

				}

				indexSemaine++;

			}

			// Auto size des colonnes

			for (int i = 0; i <= indexCentre * 3; i++) {

				dataSheet.autoSizeColumn(i);

			}

			// Evaluate each formula cell

			XSSFFormulaEvaluator.evaluateAllFormulaCells(workbook);

			// Saved as an .xlsx file named after System.nanoTime() inside the "dir.tmp" directory.
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/"
					+ System.nanoTime() + ".xlsx";

			OutputStream output = new FileOutputStream(fileDestination);

			// The finally block closes the file stream even when writing fails.
			try {

				workbook.write(output);

			} finally {

				output.close();
			}

			workbook.close();

			File outfile = new File(fileDestination);

			try {

				// The caller gets this open stream and has to close it.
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

}
