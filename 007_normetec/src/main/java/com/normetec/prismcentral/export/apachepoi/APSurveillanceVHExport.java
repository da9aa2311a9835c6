/*
 * Builds an Excel workbook for a surveillance report and returns it as a stream over a temporary
 * .xlsx file. export stores the report bean, then runReport creates a fresh workbook and its
 * styles, writes a date header on row 0, and walks delegations, centres and circuits in nested
 * loops. creerBlocDelegation creates every row and cell of a delegation's block up front, and the
 * centre and circuit methods then only fill and merge cells inside that block, so they must run
 * after it. Each circuit takes its point count plus 4 rows, and the block sizes at every level are
 * summed from that same rule.
 */
package com.normetec.prismcentral.export.apachepoi;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;
import com.normetec.prismcentral.beans.SurveillanceVHDelegationBean;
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
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.HashMap;
import java.util.Locale;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.IndexedColorMap;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * rapport de surveillance BLOC-NOTES
 */

public class APSurveillanceVHExport {

	/** The rapport. */
	private SurveillanceVHBean surveillanceVHBean;
	/**
	 * Zero-based column indexes 0 to 31, used as cell positions; creerHeaderCircuit puts the
	 * circuit name, agent name and telephone into COL_POINT, COL_H_APPEL and COL_ETAT_CH_GIVRE.
	 */
	private static final int COL_CENTRE = 0;
	private static final int COL_CIRCUIT = 1;
	private static final int COL_POINT = 2;
	private static final int COL_AXE = 3;
	private static final int COL_NUM_CIRCUIT = 4;
	private static final int COL_NOM_POINT = 5;
	private static final int COL_H_APPEL = 6;
	private static final int COL_H_RELEVE = 7;
	private static final int COL_TEMP_S = 8;
	private static final int COL_TEMP_A = 9;
	private static final int COL_ETAT_CH_SECHE = 10;
	private static final int COL_ETAT_CH_HUMIDE = 11;
	private static final int COL_ETAT_CH_MOUILLEE = 12;
	private static final int COL_ETAT_CH_GIVRE = 13;
	private static final int COL_ETAT_CH_VERGLAS = 14;
	private static final int COL_ETAT_CH_NEIGE = 15;
	private static final int COL_ETAT_CIEL_CLAIR = 16;
	private static final int COL_ETAT_CIEL_DEMI_COUVERT = 17;
	private static final int COL_ETAT_CIEL_COUVERT = 18;
	private static final int COL_ETAT_CIEL_BROUILLARD = 19;
	private static final int COL_ETAT_CIEL_VENT = 20;
	private static final int COL_ETAT_CIEL_PRECIPITATION = 21;
	private static final int COL_ETAT_CIEL_RAS = 22;
	private static final int COL_NOTES = 23;
	private static final int COL_REMARQUE_RDI = 24;
	private static final int COL_NEIGE_DEPART = 25;
	private static final int COL_VERGLAS_DEPART = 26;
	private static final int COL_TRAITEMENT = 27;
	private static final int COL_COR = 28;
	private static final int COL_RDI = 29;
	private static final int COL_SIGNALE_RDI = 30;
	private static final int COL_SAISIE_MC = 31;
	/**
	 * Equals 32; every row made by creerBlocDelegation and CreerHeaderDate gets cells 0 to 31,
	 * which the later getCell calls depend on.
	 */
	private static final int COLS_COUNT = COL_SAISIE_MC + 1;
	/**
	 * Style fields are filled by initStyle from the current workbook; a POI style belongs to the
	 * workbook that created it, so they are rebuilt on each run.
	 */
	CellStyle cswrap;
	CellStyle cscenter;
	CellStyle csleft;
	XSSFCellStyle csright;
	IndexedColorMap colorMap;
	/**
	 * Three filled title styles keyed 0, 1 and 2, one for each colour built in initStyle.
	 */
	HashMap<Integer,CellStyle> cstitles ;

	
	/**
	 * Stores the bean in the field read by runReport and CreerHeaderDate, so it must be set before
	 * generation; returns runReport's stream, or null if generation failed.
	 */
	public InputStream export(SurveillanceVHBean surveillanceVHBean, String format) {
		this.surveillanceVHBean = surveillanceVHBean;
		return runReport();
	}

	/**
	 * *******************************************************************************************
	 * Description : Cette methode lance la génération du report et créé
	 * l'InputStream Input : --- Output : InputStream Commentaire : ---
	 * ********************************************************************************************
	 **/

	private InputStream runReport() {
		// Stays null unless the file was both written and reopened, so any exception caught below
		// makes runReport return null.
		BufferedInputStream retour = null;
		new ApacheFactory();
		XSSFWorkbook workbook = null;
		try {
			workbook = new XSSFWorkbook();
			// Styles must exist before CreerHeaderDate applies cswrap.
			initStyle(workbook);
			XSSFSheet dataSheet = workbook.createSheet("PRISM");
			int rowIdx = 0;
			// The header fills row 0 and returns 1, where the first delegation block starts.
			rowIdx = CreerHeaderDate(dataSheet, rowIdx, surveillanceVHBean.getDate());
			for (SurveillanceVHDelegationBean delegationBean : surveillanceVHBean.getSurveillanceVHBeanDelegationList()) {
				// A delegation's first centre starts on the delegation's own first row.
				int rowIdxCentre = rowIdx;
				rowIdx = creerBlocDelegation(dataSheet, rowIdx, delegationBean);
				// creerBlocDelegation returns start plus nbRow, and this increment skips one more
				// row; a 16-row delegation at row 1 returns 17, so the next delegation starts at
				// 18.
				rowIdx++;
				for (SurveillanceVHCentreBean centreBean : delegationBean.getSurveillanceVHBeanCentreList()) {
					// A centre's first circuit starts on the centre's first row; creerBlocCentre
					// returns the centre's last row and the increment gives the next centre's
					// start.
					int rowIdxCircuit = rowIdxCentre;
					rowIdxCentre = creerBlocCentre(dataSheet, rowIdxCentre, centreBean);
					rowIdxCentre++;
					for (SurveillanceVHCircuitBean circuitBean : centreBean.getSurveillanceVHBeanCircuitList()) {
						// With circuits of 3 and 5 points starting at row 1, the first returns
						// 1+3+4-1 = 7, the second starts at 8 and returns 16, matching the
						// centre's merge over rows 1 to 16.
						rowIdxCircuit = creerBlocCircuit(dataSheet, rowIdxCircuit,circuitBean);
						rowIdxCircuit ++;
					}
				}
			}
			// A nanoTime file name keeps files from separate runs apart inside the configured
			// dir.tmp folder.
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".xlsx";
			OutputStream output = new FileOutputStream(fileDestination);
			workbook.write(output);
			output.close();
			workbook.close();
			File outfile = new File(fileDestination);
			try {
				// The stream reads the finished file from disk; closing it is left to the caller.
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
	 * Must run before any cell is styled, since every style field is created from this workbook.
	 */
	private void initStyle(XSSFWorkbook workbook) {
		cswrap = workbook.createCellStyle();
		cswrap.setWrapText(true);
		cswrap.setAlignment(HorizontalAlignment.CENTER);
		cswrap.setBorderTop(BorderStyle.THIN);
		cswrap.setBorderBottom(BorderStyle.THIN);
		cswrap.setBorderLeft(BorderStyle.THIN);
		cswrap.setBorderRight(BorderStyle.THIN);
		
		
		/* liste de couleurs */
		colorMap = workbook.getStylesSource().getIndexedColors();
		// Fill colours keyed 0 to 2; the loop below turns each into one bordered, centred title
		// style stored under the same key in cstitles.
		HashMap<Integer,XSSFColor> colors = new HashMap<Integer,XSSFColor>();
		colors.put(0,new XSSFColor(new Color(255, 255, 102), colorMap));
		colors.put(1,new XSSFColor(new Color(153, 255, 255),  colorMap));
		colors.put(2,new XSSFColor(new Color(51, 255, 153),   colorMap));
		cstitles = new HashMap<Integer,CellStyle>();
		for (int index = 0;index<3;index++) {
			XSSFCellStyle cstitle = workbook.createCellStyle();
			cstitle.setFillForegroundColor(colors.get(index));
			cstitle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			cstitle.setAlignment(HorizontalAlignment.CENTER);
			cstitle.setBorderTop(BorderStyle.THIN);
			cstitle.setBorderBottom(BorderStyle.THIN);
			cstitle.setBorderLeft(BorderStyle.THIN);
			cstitle.setBorderRight(BorderStyle.THIN);
			cstitles.put(index,cstitle);
		}

		cscenter = workbook.createCellStyle();
		cscenter.setAlignment(HorizontalAlignment.CENTER);
		cscenter.setBorderTop(BorderStyle.THIN);
		cscenter.setBorderBottom(BorderStyle.THIN);
		cscenter.setBorderLeft(BorderStyle.THIN);
		cscenter.setBorderRight(BorderStyle.THIN);

		csright = workbook.createCellStyle();
		// Grey fill and right alignment, with no borders, unlike the other styles here.
		csright.setFillForegroundColor( new XSSFColor(new Color(204, 204, 204), colorMap));
		csright.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		csright.setAlignment(HorizontalAlignment.RIGHT);
		
		csleft = workbook.createCellStyle();
		csleft.setBorderTop(BorderStyle.THIN);
		csleft.setBorderBottom(BorderStyle.THIN);
		csleft.setBorderLeft(BorderStyle.THIN);
		csleft.setBorderRight(BorderStyle.THIN);

	}


	/**
	 * *******************************************************************************************
	 * Description : Cette methode créé le bloc lié au circuit Input :
	 * rowIdxCircuit --- Output : --- Commentaire : ---
	 * ********************************************************************************************
	 **/

	private void creerHeaderCircuit(XSSFSheet dataSheet, int rowIdxCircuit, SurveillanceVHCircuitBean circuitBean) {
		// Relies on creerBlocDelegation having created this row and its cells; otherwise getRow or
		// getCell returns null and setCellValue throws.
		dataSheet.getRow(rowIdxCircuit).getCell(COL_POINT).setCellValue(circuitBean.getNomCircuit());
		dataSheet.getRow(rowIdxCircuit).getCell(COL_H_APPEL).setCellValue(circuitBean.getNomAgent());
		dataSheet.getRow(rowIdxCircuit).getCell(COL_ETAT_CH_GIVRE).setCellValue(circuitBean.getTelAgent());
	}

	private int creerBlocCircuit(XSSFSheet dataSheet, int rowIdxCircuit, SurveillanceVHCircuitBean circuitBean) {
		creerHeaderCircuit(dataSheet, rowIdxCircuit, circuitBean);
		// The index returned is the last row of the circuit's block (points plus 4 rows). The
		// caller adds 1.
		return rowIdxCircuit + circuitBean.getSurveillanceVHPointBeanList().size() + 4 - 1;
	}

	/**
	 * *******************************************************************************************
	 * Description : Cette methode créé le bloc lié au centre Input :
	 * rowIdxCentre --- Output : prochain index de ligne Commentaire : ---
	 * ********************************************************************************************
	 **/

	private int creerBlocCentre(XSSFSheet dataSheet, int rowIdxCentre, SurveillanceVHCentreBean centreBean) {
		// Counts points plus 4 rows per circuit, the same rule creerBlocCircuit uses, so the
		// centre's merge spans exactly its circuits' rows.
		int nbRow = 0;
		for (SurveillanceVHCircuitBean circuitBean : centreBean.getSurveillanceVHBeanCircuitList()) {
			nbRow += circuitBean.getSurveillanceVHPointBeanList().size() + 4;
		}

		dataSheet.getRow(rowIdxCentre).getCell(COL_CIRCUIT).setCellValue(centreBean.getNomCentre());
		// CellRangeAddress bounds are inclusive, so the merge covers nbRow rows. With nbRow 16
		// that is 16 rows, starting at rowIdxCentre.
		dataSheet.addMergedRegion(new CellRangeAddress(rowIdxCentre, rowIdxCentre + nbRow - 1,COL_CIRCUIT,COL_CIRCUIT));
		// Returns the centre's last row rather than the next free one; runReport adds 1 to reach
		// the next centre's first row.
		return rowIdxCentre + nbRow - 1;
	}

	/*
	 * rowIdxDelegation avec l'index de ligne de la delegation courante renvoie
	 * : rowIdxDelegation prochain index pour la suite du jeu de données
	 */

	private int creerBlocDelegation(XSSFSheet dataSheet, int rowIdxDelegation, SurveillanceVHDelegationBean delegationBean) {
		// Row creation here and in the loop below fixes the block's rows before any value is
		// written.
		dataSheet.createRow(rowIdxDelegation);
		int nbRow = 0;
		for (SurveillanceVHCentreBean centreBean : delegationBean.getSurveillanceVHBeanCentreList()) {
			for (SurveillanceVHCircuitBean circuitBean : centreBean.getSurveillanceVHBeanCircuitList()) {
				// Same per-circuit rule as creerBlocCentre, summed over all centres of the
				// delegation; circuits of 3 and 5 points give 16.
				nbRow += circuitBean.getSurveillanceVHPointBeanList().size() + 4;
			}
		}
		// Creates each of the nbRow rows with COLS_COUNT empty cells, so the centre and circuit
		// writers only call getRow and getCell on existing objects.
		for (int rowIdx = rowIdxDelegation; rowIdx < rowIdxDelegation + nbRow; rowIdx++) {
			dataSheet.createRow(rowIdx);
			for (int colIdx = 0; colIdx < COLS_COUNT; colIdx++) {
				dataSheet.getRow(rowIdx).createCell(colIdx);
			}
		}
		dataSheet.getRow(rowIdxDelegation).getCell(COL_CENTRE).setCellValue(delegationBean.getNomDelegation());
		dataSheet.addMergedRegion(new CellRangeAddress(rowIdxDelegation, rowIdxDelegation + nbRow, 0, 0));
		// Returns one past the last created row; runReport then adds 1 more before starting the
		// next delegation.
		return rowIdxDelegation + nbRow;
	}

	/**
	 * Joins the full day name, the unpadded day of month, the full month name and the year, taking
	 * the day and month names from Locale.FRANCE.
	 */
	private String formatDateFR(LocalDate d) {
		Locale fr = Locale.FRANCE;

		String jour = d.getDayOfWeek().getDisplayName(TextStyle.FULL, fr); // ex.
																			// :
																			// "mercredi"
		String mois = d.getMonth().getDisplayName(TextStyle.FULL, fr); // ex. :
																		// "décembre"

		// Format : "mercredi 3 décembre 2025"
		return jour + " " + d.getDayOfMonth() + " " + mois + " " + d.getYear();
	}

	/* rowIdx avec 1er index puis met en forme le header date */
	private int CreerHeaderDate(XSSFSheet dataSheet, int rowIdx, Timestamp date) {
		// All 32 cells are created first so the label and date cells exist before setCellValue and
		// setCellStyle.
		dataSheet.createRow(rowIdx);
		for (int colIdx = 0; colIdx < COLS_COUNT; colIdx++) {
			dataSheet.getRow(rowIdx).createCell(colIdx);
		}
		dataSheet.getRow(rowIdx).getCell(COL_ETAT_CIEL_CLAIR).setCellValue("Date :");
		// The date is read from surveillanceVHBean and turned into a LocalDate through
		// LocalDateTime, dropping the time of day.
		dataSheet.getRow(rowIdx).getCell(COL_ETAT_CIEL_COUVERT).setCellValue(formatDateFR(surveillanceVHBean.getDate().toLocalDateTime().toLocalDate()));
		// The label spans columns 16 to 17 and the date text spans 18 to 25, both on this one row.
		dataSheet.addMergedRegion(new CellRangeAddress(rowIdx, rowIdx, COL_ETAT_CIEL_CLAIR, COL_ETAT_CIEL_DEMI_COUVERT));
		dataSheet.addMergedRegion(new CellRangeAddress(rowIdx, rowIdx, COL_ETAT_CIEL_COUVERT, COL_NEIGE_DEPART));
		// Styles go to row 0, which is the header row because runReport calls this method with
		// rowIdx 0.
		dataSheet.getRow(0).getCell(COL_ETAT_CIEL_CLAIR).setCellStyle(cswrap);
		dataSheet.getRow(0).getCell(COL_ETAT_CIEL_COUVERT).setCellStyle(cswrap);
		// Returns the row after the header, 1 in runReport, where the first delegation begins.
		rowIdx++;
		return rowIdx;
	}
	


}
