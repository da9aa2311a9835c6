/*
 * Renders the constat report design to PDF through RapportConstatExport with a single event bean,
 * then checks that the text of the first page holds the report title, the nature and the road
 * value. The test installs its own settings and the after-method restores them.
 */
package com.normetec.prismcentral.export;

import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.ConfigurationPourEssai;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class RapportConstatExportTest {

	/**
	 * JUnit runs this after every test, including a failing one, so the settings installed in the
	 * test never outlive it.
	 */
	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void rendLeRapportDeConstatEnPdf() throws Exception {
		Properties p = new Properties();
		// Turning the classpath resource into a File needs it to sit on disk rather than inside a
		// jar; its parent folder then feeds both path settings below.
		File design = new File(getClass().getResource("/design/rapport_constat.rptdesign").toURI());
		p.setProperty("design.path", design.getParent() + File.separator);
		p.setProperty("dir.tmp", Files.createTempDirectory("birt").toString());
		p.setProperty("synthese.patrouille.lib.path", design.getParent());
		ConfigurationPourEssai.installer(p);
		RapportEvenementBean bean = new RapportEvenementBean();
		bean.setDateHeureEvt("04/01/2015 08:30");
		bean.setNature("Chaussee deformee");
		bean.setRd("RD940");
		bean.setPr("12+300");
		bean.setCommune("Tulle");

		// The empty map passes no report parameters, and the returned stream is fed straight to
		// the PDF reader.
		InputStream pdf = new RapportConstatExport(null).export(Arrays.asList(bean), new HashMap<>(), "rapport_constat.rptdesign", "PDF");

		String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		// Passing the extracted text as the message shows the whole page when the check fails.
		assertTrue(texte, texte.contains("Rapport de constat") && texte.contains("Chaussee deformee") && texte.contains("RD940"));
	}
}
