package com.normetec.prismcentral.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.data.IExportService;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ExportService tel que MailService/FicheEvenementAttachment l'appelle : fiche événement ODT (jOOReports)
 * convertie en PDF par LibreOffice (jodconverter, sauté quand soffice est absent) ; tableau BIRT des fiches de travail.
 */
public class ExportServiceTest {

	@Before
	public void preparer() throws Exception {
		ConfigurationPourEssai.installer(ConfigurationPourEssai.reglages());
		// natures et utilisateur de la zone des tests DAO
		try (Reader r = new InputStreamReader(getClass().getResourceAsStream("/com/normetec/prismcentral/DAO/dao-test.sql"),
				StandardCharsets.UTF_8); Scanner sc = new Scanner(r);
				Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.execute(sc.useDelimiter("\\A").next());
			try (PreparedStatement pstm = c.prepareStatement(
					"INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, password, mse, archive, id_profil) VALUES (9901, 'Agent Test', 'agent', ?, 'tstdao', 0, 9901)")) {
				pstm.setString(1, MetierCommun.instanceOf().hashPassword("secret"));
				pstm.execute();
			}
		}
	}

	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void ficheEvenementEnPdfParLibreOffice() throws Exception {
		assumeTrue(new File("/usr/bin/soffice").canExecute() || new File("/usr/lib/libreoffice/program/soffice").canExecute());
		BusinessServiceDAO business = new BusinessServiceDAO();
		Evenement e = new Evenement();
		e.setValeurNature(((Nature) DeepCopy.copy(business.getNatures().get("acc"))).extraireValeurs());
		e.getValeurNature().getDescription().setIndexSelectionnee(0);
		e.getValeurNature().getDescription().setValeur("Accident materiel");
		e.getLocalisation().setAxe("RD1");
		e.getLocalisation().setPrDebut(3);
		e.getLocalisation().setAbsPrDebut(100);
		Position p = new Position();
		p.setX(-1.5f);
		p.setY(47.2f);
		e.getLocalisation().setPositionDebut(p);
		e.setIdSituation("TSTEXP");
		e.setIdReference("TSTEXP");
		e.setDateCreation(System.currentTimeMillis());
		e.setDateMaj(e.getDateCreation());
		e.setCodeUtilisateur("agent");
		Situation s = new Situation(e.getIdSituation());
		s.addEvenement(e);

		IExportService export = new ExportService(business);
		InputStream pdf = export.exportSituation(Arrays.asList(s), "PDF", null, null, null, null, null);

		String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		assertTrue(texte, texte.contains("Fiche") && texte.contains("Accident") && texte.contains("Agent Test"));
	}

	@Test
	public void tableauDesFichesDeTravailEnPdfParBirt() throws Exception {
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("libelles", "Nature;Route;PR");
		parametres.put("evtString", Arrays.asList("Accident;RD1;3+100"));

		InputStream pdf = new ExportService(new BusinessServiceDAO()).exportSituation(new ArrayList<Situation>(), "PDF", null, null, "birt-tableau",
				parametres, null);

		String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		assertTrue(texte, texte.contains("Fiches de travail") && texte.contains("Nature;Route;PR") && texte.contains("Accident;RD1;3+100"));
	}
}
