/*
 * Fills an Excel macro-workbook template with a network surveillance bean, saves it under the temp
 * directory and returns a stream on the saved file. exporter stores the service and the bean in
 * fields, and runReport reads them, so calling runReport alone needs them set first. The template
 * path comes from the service configuration, with a fixed fallback if opening it throws. The first
 * sheet gets the bean date, and the sheet at index 10 gets one 16-column row per point, walking
 * delegation, then centre, then circuit, then point. Errors are logged and the method returns
 * null.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;
import com.normetec.prismcentral.beans.SurveillanceVHDelegationBean;
import com.normetec.prismcentral.beans.SurveillanceVHPointBean;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Classe de création du classeur Excel d'export de la surveillance de réseau
 */
public class SurveillanceVHExport
{
    private IBusinessService businessService;
    private SurveillanceVHBean bean;
    private String fileDestination;

    private String fileName;

    /**
     * Génère le classeur de surveillance à partir du bean fourni.
     *
     * @param businessService IBusinessService
     * @param bean SurveillanceVHBean
     */
    public InputStream exporter(IBusinessService businessService, SurveillanceVHBean bean)
    {
        this.businessService = businessService;
        this.bean = bean;
        return runReport();
    }

    /**
     * Returns null when any step before the output file is reopened throws. This includes an
     * unopenable fallback template, a missing template cell, or a null state string in the
     * lookups.
     */
    public InputStream runReport()
    {
        InputStream retour = null;

        String fileNameModele = businessService.getConfiguration().getString("vh.surveillance.vh.xlsm");

        Log.debug("fileNameModele :" + fileNameModele);

        XSSFWorkbook workbook = null;
        try
        {

            try
            {
                // Catching here lets a missing or unreadable configured template fall through to
                // the fallback path below.
                workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
            } catch (Exception e)
            {
                Log.error("Exception", e);

            }

            // Modèle par défaut si le modèle configuré n'a pas pu être ouvert
            if (workbook == null)
            {
                fileNameModele = "C:/Temp/Modele_Surveillance_VH.xlsm";

                // If this fallback also fails, its exception skips the rest of the export and
                // reaches the outer catches.
                workbook = new XSSFWorkbook(new FileInputStream(new File(fileNameModele)));
            }
            XSSFSheet dataSheet = workbook.getSheetAt(0);

            // Row 1 and cell 5 must already exist in the template. POI's getRow and getCell return
            // null for absent ones, which causes a NullPointerException here.
            dataSheet.getRow(1).getCell(5).setCellValue(bean.getDate());

            // The 11th sheet. Writing starts at row 0, and rowIdx keeps counting across every
            // delegation, centre and circuit, so the rows are contiguous.
            XSSFSheet dataSheetPrism = workbook.getSheetAt(10);

            int rowIdx = 0;

            SimpleDateFormat formatHeure = new SimpleDateFormat("HH:mm");

            for (SurveillanceVHDelegationBean delegationBean : bean.getSurveillanceVHBeanDelegationList())
            {
                String nomDelegation = delegationBean.getNomDelegation();
                for (SurveillanceVHCentreBean centreBean : delegationBean.getSurveillanceVHBeanCentreList())
                {
                    String nomCentre = centreBean.getNomCentre();
                    for (SurveillanceVHCircuitBean circuitBean : centreBean.getSurveillanceVHBeanCircuitList())
                    {
                        String nomCircuit = circuitBean.getNomCircuit();
                        String nomAgent = circuitBean.getNomAgent();
                        String telAgent = circuitBean.getTelAgent();
                        // Formatted once per circuit and repeated on each of its point rows.
                        String heureDepart = formatHeure.format(circuitBean.getHeureDepart());
                        for (SurveillanceVHPointBean pointBean : circuitBean.getSurveillanceVHPointBeanList())
                        {

                            System.out.println(rowIdx + " " + nomDelegation + " " + nomCentre + " " + nomCircuit + " "
                                    + pointBean.getNomPoint());

                            // createRow replaces any row the template already has at that index,
                            // so rows from earlier content are dropped rather than merged.
                            dataSheetPrism.createRow(rowIdx); // création ligne

                            // All 16 cells are created up front so that each getCell below returns
                            // a cell instead of null.
                            for (int colIdx = 0; colIdx < 16; ++colIdx)
                            {
                                dataSheetPrism.getRow(rowIdx).createCell(colIdx);
                            }

                            dataSheetPrism.getRow(rowIdx).getCell(0).setCellValue(nomDelegation);
                            dataSheetPrism.getRow(rowIdx).getCell(1).setCellValue(nomCentre);
                            dataSheetPrism.getRow(rowIdx).getCell(2).setCellValue(nomCircuit);

                            dataSheetPrism.getRow(rowIdx).getCell(3).setCellValue(pointBean.getNomPoint());

                            dataSheetPrism.getRow(rowIdx).getCell(4).setCellValue(pointBean.getAxe());
                            dataSheetPrism.getRow(rowIdx).getCell(5).setCellValue(pointBean.getHeureAppel());
                            dataSheetPrism.getRow(rowIdx).getCell(6).setCellValue(pointBean.getHeureReleve());

                            dataSheetPrism.getRow(rowIdx).getCell(7).setCellValue(pointBean.getTempS());
                            dataSheetPrism.getRow(rowIdx).getCell(8).setCellValue(pointBean.getTempA());
                            // Both states go through the lookups below. A value the lookup does
                            // not know writes an empty cell.
                            dataSheetPrism.getRow(rowIdx).getCell(9).setCellValue(getCorrespondanceCh(pointBean.getEtatCh()));
                            dataSheetPrism.getRow(rowIdx).getCell(10).setCellValue(getCorrespondanceCiel(pointBean.getEtatCiel()));

                            dataSheetPrism.getRow(rowIdx).getCell(11).setCellValue(pointBean.getNotes());
                            dataSheetPrism.getRow(rowIdx).getCell(12).setCellValue(pointBean.getRemarquesPourRDI());

                            dataSheetPrism.getRow(rowIdx).getCell(13).setCellValue(nomAgent);
                            dataSheetPrism.getRow(rowIdx).getCell(14).setCellValue(telAgent);
                            dataSheetPrism.getRow(rowIdx).getCell(15).setCellValue(heureDepart);

                            rowIdx++;
                        }

                    }

                }

            }

            // Makes Excel recompute every formula when the file is opened, so cells computed from
            // the written rows are up to date.
            workbook.setForceFormulaRecalculation(true);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            fileDestination = "";

            String date = sdf.format(bean.getDate());

            // The name depends only on the bean's day. A second export for the same day overwrites
            // the earlier file.
            fileName = "Feuille de surveillance réseau " + date + ".xlsm";

            // "dir.tmp" is joined by plain concatenation, so the configured value must end with a
            // separator.
            fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + fileName;

            try (OutputStream output = new FileOutputStream(fileDestination))
            {
                workbook.write(output);
            }

            workbook.close();

            File outfile = new File(fileDestination);

            try
            {
                // The buffered stream keeps the file open until the caller closes it.
                retour = new BufferedInputStream(new FileInputStream(outfile));
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e)
        {
            Log.error("FileNotFoundException", e);
        } catch (IOException e)
        {
            Log.error("IOException", e);
        } catch (Exception e)
        {
            Log.error("Exception", e);
        }

        // Runs on both the success and failure paths. When an exception skipped the earlier close,
        // this is where the workbook is released. An IOException here is rethrown unchecked.
        if (workbook != null)
        {
            try
            {
                workbook.close();
            } catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
        workbook = null;

        return retour;

    }

    /**
     * Maps the road-surface state to its short sheet label by exact, accent-sensitive match, so
     * "mouillé" gives "mouil." and "Humide" gives "". A null argument throws NullPointerException,
     * because the switch is on a String.
     */
    private String getCorrespondanceCh(String etatChaussee)
    {
        switch (etatChaussee)
        {
        case "sèche":
            return "sèche";

        case "humide":
            return "hum.";

        case "mouillé":
            return "mouil.";

        case "givre":
            return "givre";

        case "verglas":
            return "verglas";

        case "neige":
            return "neige";

        default:
            return "";
        }

    }

    /**
     * Uses the same exact-match rule for the sky state. "1/2 couvert" becomes "1/2 c",
     * "précipitation" gains a capital, and unknown values give "".
     */
    private String getCorrespondanceCiel(String etatCiel)
    {
        switch (etatCiel)
        {
        case "clair":
            return "clair";

        case "1/2 couvert":
            return "1/2 c";

        case "couvert":
            return "couv";

        case "brouillard":
            return "brouil";

        case "vent":
            return "vent";

        case "précipitation":
            return "Précipitation";

        case "RAS":
            return "RAS";

        default:
            return "";
        }

    }

}
