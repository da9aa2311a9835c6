package com.normetec.prismcentral.export;

import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import com.normetec.prismcentral.ConfigurationPourEssai;

import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Synthèses BIRT rendues avec les .rptdesign livrés (chemins des réglages livrés de 013). */
public class SyntheseExportsTest {

	@Before
	public void configurer() throws Exception {
		Properties p = ConfigurationPourEssai.reglages();
		p.setProperty("dir.tmp", Files.createTempDirectory("birt").toString());
		ConfigurationPourEssai.installer(p);
	}

	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	private static String texte(InputStream pdf) throws Exception {
		return PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
	}

	@Test
	public void syntheseViseeEtTableauDeBordPCEnPdf() throws Exception {
		// comme SynthesePatrouilleAttachement (diffusion de la synthèse des patrouilles)
		SyntheseViseeBean visee = new SyntheseViseeBean();
		visee.setTitre("Patrouilles du 15/01");
		SyntheseViseeBeanPatrouille patrouille = new SyntheseViseeBeanPatrouille();
		patrouille.setPatrouilleur("Martin");
		patrouille.setVehicule("VL12");
		visee.setPatrouilles(new ArrayList<>(Arrays.asList(patrouille)));
		String t = texte(new SyntheseViseeExport().export(visee, "PDF"));
		assertTrue(t, t.contains("Synthèse des patrouilles visées") && t.contains("Patrouilles du 15/01") && t.contains("VL12"));

		SyntheseTableauBordPCLineBean ligne = new SyntheseTableauBordPCLineBean();
		ligne.setNom("Accident");
		ligne.setTotal(7);
		SyntheseTableauBordPCBean pc = new SyntheseTableauBordPCBean();
		pc.setNomGroupe("Centre Nord");
		pc.setSyntheseTableauBordPCLine(Arrays.asList(ligne));
		t = texte(new SyntheseTableauBordPCExport().export(Arrays.asList(pc), Collections.emptyList(), "PDF", 2026));
		assertTrue(t, t.contains("Centre Nord") && t.contains("Accident") && t.contains("7"));
	}
}
