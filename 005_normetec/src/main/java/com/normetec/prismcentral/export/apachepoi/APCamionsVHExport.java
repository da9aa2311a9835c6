/*
 * Builds an Excel workbook of daily truck counts per centre from a StatsCamionsVHBean and returns
 * it as a stream read back from a temporary file. export stores the bean in a field and runReport
 * reads it from there, so they run in that order and share that field across calls on one
 * instance. runReport writes three header rows (year, month, day) over one column per day produced
 * by getDatesBetween. Below them it writes a pair of rows per centre (truck exits and DATI) with a
 * total column, then a final pair of grand-total rows.
 */
package com.normetec.prismcentral.export.apachepoi;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.StatsCamionsVHCentreBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFormulaEvaluator;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class APCamionsVHExport {

	/**
	 * Set by export and read by runReport; it holds the last bean exported by this instance.
	 */
	private StatsCamionsVHBean statCamions;

	/**
	 * Returns a buffered stream over the written .xlsx file, or null if any step failed, because
	 * runReport logs exceptions instead of rethrowing them. The caller must close the stream.
	 */
	public InputStream export(StatsCamionsVHBean statCamions) {
		this.statCamions = statCamions;

		return runReport();
		
		

	}

	@SuppressWarnings("deprecation")
	private InputStream runReport() {
		// Stays null unless the file was both written and reopened, and that null is what the
		// caller gets on failure.
		BufferedInputStream retour = null;
		XSSFWorkbook workbook = null;
		try {
			workbook = new XSSFWorkbook();
			XSSFSheet dataSheet = workbook.createSheet("Statistiques Camions VH");

			// definition des styles
			CellStyle cswrap = workbook.createCellStyle();
			cswrap.setWrapText(true);
			cswrap.setAlignment(HorizontalAlignment.CENTER);
			cswrap.setBorderTop(BorderStyle.THIN);
			cswrap.setBorderBottom(BorderStyle.THIN);
			cswrap.setBorderLeft(BorderStyle.THIN);
			cswrap.setBorderRight(BorderStyle.THIN);

			CellStyle csnormal = workbook.createCellStyle();
			csnormal.setBorderTop(BorderStyle.THIN);
			csnormal.setBorderBottom(BorderStyle.THIN);
			csnormal.setBorderLeft(BorderStyle.THIN);
			csnormal.setBorderRight(BorderStyle.THIN);

			CellStyle cscenter = workbook.createCellStyle();
			cscenter.setAlignment(HorizontalAlignment.CENTER);
			cscenter.setBorderTop(BorderStyle.THIN);
			cscenter.setBorderBottom(BorderStyle.THIN);
			cscenter.setBorderLeft(BorderStyle.THIN);
			cscenter.setBorderRight(BorderStyle.THIN);

			CellStyle csmiddle = workbook.createCellStyle();
			csmiddle.setAlignment(HorizontalAlignment.CENTER);
			csmiddle.setVerticalAlignment(VerticalAlignment.CENTER);
			csmiddle.setBorderTop(BorderStyle.THIN);
			csmiddle.setBorderBottom(BorderStyle.THIN);
			csmiddle.setBorderLeft(BorderStyle.THIN);
			csmiddle.setBorderRight(BorderStyle.THIN);

			XSSFCellStyle csright = workbook.createCellStyle();
			csright.setFillPattern(FillPatternType.SOLID_FOREGROUND);
			csright.setAlignment(HorizontalAlignment.RIGHT);

			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

			// getDatesBetween advances dateDebut as it iterates, so this Calendar no longer holds
			// the period start afterwards; the header text below reads both dates from the bean
			// instead.
			Calendar dateDebut= Calendar.getInstance();
			dateDebut.setTime(statCamions.getDateDebut());
			Calendar dateFin = Calendar.getInstance();
			dateFin.setTime(statCamions.getDateFin());

			// One column per day, from the start up to but not including the end instant. Day
			// columns begin at index 2, after the CEI and Prestation columns.
			List<Calendar> listeDate = getDatesBetween(dateDebut, dateFin);
			
			// Keys follow Calendar.MONTH, which is zero-based.
			Map<Integer,String> mapMois=new HashMap<>();
			mapMois.put(0, "Janvier");
			mapMois.put(1, "Février");
			mapMois.put(2, "Mars");
			mapMois.put(3, "Avril");
			mapMois.put(4, "Mai");
			mapMois.put(5, "Juin");
			mapMois.put(6, "Juillet");
			mapMois.put(7, "Août");
			mapMois.put(8, "Septembre");
			mapMois.put(9, "Octobre");
			mapMois.put(10, "Novembre");
			mapMois.put(11, "Décembre");
			
			int index = 0;
			
			dataSheet.createRow(0);
			dataSheet.createRow(1);
			dataSheet.createRow(2);

			dataSheet.getRow(1).createCell(0);
			dataSheet.getRow(1).getCell(0).setCellValue("du : " + sdf.format(new Date(statCamions.getDateDebut().getTime()))+" au : "+sdf.format(new Date(statCamions.getDateFin().getTime())));
			dataSheet.getRow(1).getCell(0).setCellStyle(cscenter);

			dataSheet.getRow(2).createCell(0);
			dataSheet.getRow(2).getCell(0).setCellValue("CEI");
			dataSheet.getRow(2).getCell(0).setCellStyle(cscenter);
			dataSheet.getRow(2).createCell(1);
			dataSheet.getRow(2).getCell(1).setCellValue("Prestation");
			dataSheet.getRow(2).getCell(1).setCellStyle(cscenter);
			index = 2;
			// These record where the current year and month spans began, so each run of columns
			// that shares a year or month can be merged into one header cell once the value
			// changes.
			int lastYear = -1;
			int indexYear = -1;
			int lastMonth =-1;
			int indexMonth =-1;
			// Maps each listed day to its column so each centre's values can be placed by date
			// later. A lookup needs a key equal to one of these Calendar objects.
			Map<Calendar,Integer> mapCalendar =new HashMap<>();
			for (Calendar dateJour : listeDate) {
				mapCalendar.put(dateJour, index);
				dataSheet.getRow(0).createCell(index);
				dataSheet.getRow(1).createCell(index);
				dataSheet.getRow(2).createCell(index);
				if(lastYear!=dateJour.get(Calendar.YEAR)) {
					// Merges only spans of two or more columns, since POI rejects single-cell
					// merged regions. Example: three days of one month at columns 2-4, then a new
					// month at column 5, merges row 1 columns 2-4 here; the new span stays open.
					if(indexYear!=-1 && indexYear<index-1) {
						dataSheet.addMergedRegion(new CellRangeAddress(0, 0, indexYear, index-1));
					}
					dataSheet.getRow(0).getCell(index).setCellValue(dateJour.get(Calendar.YEAR));
					lastYear=dateJour.get(Calendar.YEAR);
					indexYear=index;
				}
				if(lastMonth!=dateJour.get(Calendar.MONTH)) {
					if(indexMonth!=-1 && indexMonth<index-1) {
						dataSheet.addMergedRegion(new CellRangeAddress(1, 1, indexMonth, index-1));
					}
					dataSheet.getRow(1).getCell(index).setCellValue(mapMois.get(dateJour.get(Calendar.MONTH)));
					lastMonth=dateJour.get(Calendar.MONTH);
					indexMonth=index;
				}
				dataSheet.getRow(2).getCell(index).setCellValue(dateJour.get(Calendar.DAY_OF_MONTH));
				
				dataSheet.getRow(0).getCell(index).setCellStyle(cscenter);
				dataSheet.getRow(1).getCell(index).setCellStyle(cscenter);
				dataSheet.getRow(2).getCell(index).setCellStyle(cscenter);
				index++;
				
			}
			// Closes the last year and month spans, which the loop never closes because no later
			// change follows them. Continuing the example, two more days at columns 5-6 leave
			// index at 7, so row 1 columns 5-6 are merged here.
			if(indexYear!=-1 && indexYear<index-1) {
				dataSheet.addMergedRegion(new CellRangeAddress(0, 0, indexYear, index-1));
			}
			if(indexMonth!=-1 && indexMonth<index-1) {
				dataSheet.addMergedRegion(new CellRangeAddress(1, 1, indexMonth, index-1));
			}
			// After the loop, index equals listeDate.size()+2; every per-centre and grand total
			// goes in that column.
			dataSheet.getRow(2).createCell(index);
			dataSheet.getRow(2).getCell(index).setCellValue("Total");
			dataSheet.getRow(2).getCell(index).setCellStyle(cscenter);
			
			String lastCentre="";
			// deux lignes par centre : sorties camions et DATI
			int indexCentre=1;
			// indexCentre starts at 1, so the first centre, after the increment by two, gets rows
			// 3 and 4 just below header rows 0-2. Each centre's totals accumulate until the centre
			// changes and are then added to the grand totals.
			int totalCamion=0;
			int totalCamionDATI=0;
			int totalCamionCentre=0;
			int totalCamionDATICentre=0;
			// Beans must arrive grouped by centre: a new block starts only when the centre differs
			// from the previous bean's, so a centre that reappears later gets a second pair of
			// rows.
			for (StatsCamionsVHCentreBean centre : statCamions.getStatsCentres()) {

				if(!lastCentre.equals(centre.getCentre())) {
					// Writes the previous centre's totals to the total column before the next
					// block starts. This is skipped for the first centre, when no block exists
					// yet.
					if(indexCentre>1) {
						dataSheet.getRow(indexCentre).createCell(index);
						dataSheet.getRow(indexCentre).getCell(index).setCellValue(totalCamionCentre);
						dataSheet.getRow(indexCentre).getCell(index).setCellStyle(csnormal);
						dataSheet.getRow(indexCentre+1).createCell(index);
						dataSheet.getRow(indexCentre+1).getCell(index).setCellValue(totalCamionDATICentre);
						dataSheet.getRow(indexCentre+1).getCell(index).setCellStyle(csnormal);
						totalCamion+=totalCamionCentre;
						totalCamionDATI+=totalCamionDATICentre;
						totalCamionCentre=0;
						totalCamionDATICentre=0;
					}
					indexCentre+=2;
					lastCentre=centre.getCentre();
					dataSheet.createRow(indexCentre);
					dataSheet.createRow(indexCentre+1);

					dataSheet.getRow(indexCentre).createCell(0);
					dataSheet.getRow(indexCentre+1).createCell(0);
					// The centre name spans both of its rows in column 0.
					dataSheet.addMergedRegion(new CellRangeAddress(indexCentre, indexCentre+1, 0, 0));
					dataSheet.getRow(indexCentre).getCell(0).setCellValue(centre.getCentre());
					dataSheet.getRow(indexCentre).getCell(0).setCellStyle(csmiddle);
					
					

					dataSheet.getRow(indexCentre).createCell(1);
					dataSheet.getRow(indexCentre).getCell(1).setCellValue("Sortie camions");
					dataSheet.getRow(indexCentre).getCell(1).setCellStyle(csnormal);
					

					dataSheet.getRow(indexCentre+1).createCell(1);
					dataSheet.getRow(indexCentre+1).getCell(1).setCellValue("DATI");
					dataSheet.getRow(indexCentre+1).getCell(1).setCellStyle(csnormal);
					int indexTmp=2;
					// Fills every day with 0 so days without a bean show zero. The real values
					// below replace these cells, because createCell replaces any existing cell at
					// the same index.
					for (Calendar dateJour : listeDate) {
						dataSheet.getRow(indexCentre).createCell(indexTmp);
						dataSheet.getRow(indexCentre).getCell(indexTmp).setCellValue(0);
						dataSheet.getRow(indexCentre).getCell(indexTmp).setCellStyle(csnormal);
						dataSheet.getRow(indexCentre+1).createCell(indexTmp);
						dataSheet.getRow(indexCentre+1).getCell(indexTmp).setCellValue(0);
						dataSheet.getRow(indexCentre+1).getCell(indexTmp).setCellStyle(csnormal);
						
						indexTmp++;
					}
				}
				
				// If the bean's date matches no listed day, get returns null and unboxing it
				// throws; the generic catch logs this, and the method returns null.
				int indexCol=mapCalendar.get(centre.getDate());
				dataSheet.getRow(indexCentre).createCell(indexCol);
				dataSheet.getRow(indexCentre).getCell(indexCol).setCellValue(centre.getCamions());
				dataSheet.getRow(indexCentre).getCell(indexCol).setCellStyle(csnormal);
				
				
				dataSheet.getRow(indexCentre+1).createCell(indexCol);
				dataSheet.getRow(indexCentre+1).getCell(indexCol).setCellValue(centre.getCamionsDati());
				dataSheet.getRow(indexCentre+1).getCell(indexCol).setCellStyle(csnormal);
				totalCamionCentre+=centre.getCamions();
				totalCamionDATICentre+=centre.getCamionsDati();

				
			}
			// Writes the last centre's totals, which the loop leaves pending. With no centres,
			// indexCentre is still 1, this is skipped, and the grand-total rows land on rows 3 and
			// 4 with zeros.
			if(indexCentre>1) {
				dataSheet.getRow(indexCentre).createCell(index);
				dataSheet.getRow(indexCentre).getCell(index).setCellValue(totalCamionCentre);
				dataSheet.getRow(indexCentre).getCell(index).setCellStyle(csnormal);
				dataSheet.getRow(indexCentre+1).createCell(index);
				dataSheet.getRow(indexCentre+1).getCell(index).setCellValue(totalCamionDATICentre);
				dataSheet.getRow(indexCentre+1).getCell(index).setCellStyle(csnormal);
				totalCamion+=totalCamionCentre;
				totalCamionDATI+=totalCamionDATICentre;
				totalCamionCentre=0;
				totalCamionDATICentre=0;
			}
			indexCentre+=2;
			dataSheet.createRow(indexCentre);
			dataSheet.createRow(indexCentre+1);
			dataSheet.getRow(indexCentre).createCell(0);
			dataSheet.getRow(indexCentre+1).createCell(0);
			dataSheet.addMergedRegion(new CellRangeAddress(indexCentre, indexCentre+1, 0, 0));
			dataSheet.getRow(indexCentre).getCell(0).setCellValue("Total");
			dataSheet.getRow(indexCentre).getCell(0).setCellStyle(csmiddle);
			dataSheet.getRow(indexCentre+1).getCell(0).setCellStyle(csmiddle);
			dataSheet.getRow(indexCentre).createCell(1);
			dataSheet.getRow(indexCentre).getCell(1).setCellValue("Sortie camions");
			dataSheet.getRow(indexCentre).getCell(1).setCellStyle(csnormal);
			dataSheet.getRow(indexCentre+1).createCell(1);
			dataSheet.getRow(indexCentre+1).getCell(1).setCellValue("DATI");
			dataSheet.getRow(indexCentre+1).getCell(1).setCellStyle(csnormal);
			
			dataSheet.getRow(indexCentre).createCell(index);
			dataSheet.getRow(indexCentre).getCell(index).setCellValue(totalCamion);
			dataSheet.getRow(indexCentre).getCell(index).setCellStyle(csnormal);
			dataSheet.getRow(indexCentre+1).createCell(index);
			dataSheet.getRow(indexCentre+1).getCell(index).setCellValue(totalCamionDATI);
			dataSheet.getRow(indexCentre+1).getCell(index).setCellStyle(csnormal);
			
			//Ajustage des colonnes
			for (int i = 0; i < listeDate.size()+2; i++) {
				dataSheet.autoSizeColumn(i);
			}
			XSSFFormulaEvaluator.evaluateAllFormulaCells(workbook);
			// Ecriture du document excel
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime()
					+ ".xlsx";
			// The name comes from System.nanoTime inside the configured dir.tmp directory. The
			// file is written and closed, then reopened for reading, so the returned stream reads
			// the finished workbook.
			OutputStream output = new FileOutputStream(fileDestination);
			try {
				workbook.write(output);
			} finally {
				output.close();
			}
			workbook.close();

			File outfile = new File(fileDestination);
			try {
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
	 * Adds a clone of the running Calendar for each one-day step while it is strictly before
	 * endDate. A start at midnight of day D and an end at midnight of D+3 give D, D+1 and D+2; the
	 * same end at a later hour would also give D+3. startDate itself is advanced and ends at or
	 * past endDate. If the start is not before the end, the list is empty.
	 */
	public List<Calendar> getDatesBetween(Calendar startDate, Calendar endDate) {
        List<Calendar> datesInRange = new ArrayList<Calendar>();
        Calendar calendar = startDate;
        Calendar endCalendar = endDate;

        while (calendar.before(endCalendar)) {
            Calendar result = (Calendar) calendar.clone();
            datesInRange.add(result);
            calendar.add(Calendar.DATE, 1);
        }
        return datesInRange;
    }

}
