/*
 * JUnit 4 tests for report generation that log through the TestWithLog4j base. One test checks a
 * translated string from ReportI18n. The others fetch events from BusinessServiceDAO with a filter
 * and run SituationExportLibreOffice.generate for ODT or PDF. They copy the resulting stream byte
 * by byte into a temporary file whose path is printed, then log the elapsed time. Only the methods
 * carrying @Test are run by JUnit.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.export.libreoffice.SituationExportLibreOffice;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import net.sf.jooreports.templates.DocumentTemplateException;

import org.junit.Assert;
import org.junit.Test;

public class TestRapport extends TestWithLog4j {

    @Test
    public void testI18n(){
        // Passes only when the bundle that ReportI18n reads maps the key "test" to "Bonjour" for
        // the locale in use.
        Assert.assertEquals("Bonjour", ReportI18n.getString("test"));
    }
    
	public void testGenerateOdt(){
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation("haguenau", null);
		List<Situation> situations = businessService.getEvenements(filtre, null);
		
		SituationExportLibreOffice export = new SituationExportLibreOffice(businessService);
		// The timing covers generation and the copy to disk, not the event query.
		long tref = System.currentTimeMillis();
		
		InputStream stream;
		try {
			stream = export.generate(situations, IExportService.FORMATS.FICHE_EVT_ODT, null, null);
			// One byte is read before the loop and then after each write, so the loop stops at -1;
			// an empty stream still leaves an empty temporary file.
			int lu = stream.read();
			 // The file is created in the default temporary directory and is not deleted, so its
			 // printed path can be inspected afterwards.
			 File f = File.createTempFile("test-export", ".odt");
			 System.out.println("export dans " + f.getAbsolutePath());
			 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

			while (lu > -1) {
				out.write(lu);
				lu = stream.read();
			}
			out.flush();
			stream.close();
			out.close();
		} catch (IOException | DocumentTemplateException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
		
		Log.debug("génération et enregistrement odt en " + (System.currentTimeMillis()-tref) + "ms");
	}
	
	public void testGenerateD1004(){
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		// The route is set directly on the filter after byDelegation with two nulls, so only
		// events on route "D1004" are selected.
		filtre.route= "D1004";
		List<Situation> situations = businessService.getEvenements(filtre, null);
		
		SituationExportLibreOffice export = new SituationExportLibreOffice(businessService);
		long tref = System.currentTimeMillis();
		
		InputStream stream;
		try {
			stream = export.generate(situations, IExportService.FORMATS.FICHE_EVT_ODT, null, null);
			int lu = stream.read();
			 File f = File.createTempFile("test-export", ".odt");
			 System.out.println("export dans " + f.getAbsolutePath());
			 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

			while (lu > -1) {
				out.write(lu);
				lu = stream.read();
			}
			out.flush();
			stream.close();
			out.close();
		} catch (IOException | DocumentTemplateException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
		
		Log.debug("génération et enregistrement odt en " + (System.currentTimeMillis()-tref) + "ms");
	}
	
	@Test
	public void testGenerateTest(){
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		// Restricts the events to the single nature "test".
		filtre.nature= Arrays.asList(new String[]{"test"});
		List<Situation> situations = businessService.getEvenements(filtre, null);
		
		SituationExportLibreOffice export = new SituationExportLibreOffice(businessService);
		long tref = System.currentTimeMillis();
		
		InputStream stream;
		try {
			stream = export.generate(situations, IExportService.FORMATS.FICHE_EVT_ODT, null, null);
			int lu = stream.read();
			 // Unlike the other tests, this prefix contains spaces, which therefore appear in the
			 // generated file name.
			 File f = File.createTempFile("VRAI TEST test-export", ".odt");
			 System.out.println("export dans " + f.getAbsolutePath());
			 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

			while (lu > -1) {
				out.write(lu);
				lu = stream.read();
			}
			out.flush();
			stream.close();
			out.close();
		} catch (IOException | DocumentTemplateException e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
		
		Log.debug("génération et enregistrement odt en " + (System.currentTimeMillis()-tref) + "ms");
	}
	
	/**
	 * Uses the same query as testGenerateTest but requests PDF output.
	 */
	@Test
	public void testGenerateTestPdf(){
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		filtre.nature= Arrays.asList(new String[]{"test"});
		List<Situation> situations = businessService.getEvenements(filtre, null);
		
		SituationExportLibreOffice export = new SituationExportLibreOffice(businessService);
		long tref = System.currentTimeMillis();
		
		InputStream stream;
		try {
			stream = export.generate(situations, IExportService.FORMATS.FICHE_EVT_PDF, null, null);
			int lu = stream.read();
			 File f = File.createTempFile("test-export-pdf", ".pdf");
			 System.out.println("export dans " + f.getAbsolutePath());
			 BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));

			while (lu > -1) {
				out.write(lu);
				lu = stream.read();
			}
			out.flush();
			stream.close();
			out.close();
		}catch (Exception e) {
			e.printStackTrace();
			Assert.fail(e.getMessage());
		}
		
		
		Log.debug("génération et enregistrement pdf en " + (System.currentTimeMillis()-tref) + "ms");
	}
	
}
