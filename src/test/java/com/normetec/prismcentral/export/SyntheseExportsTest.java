/*
 * Runs the synthesis exports end to end with the delivered report designs and checks what they
 * render: the first-page text of a PDF extracted through iText, or CSV bytes decoded as
 * windows-1252. Each test starts from the shared test settings with dir.tmp pointed at a fresh
 * temporary directory. Those settings are installed before the test and restored after it. Most
 * exports get hand-filled beans, while the patrol test writes rows to the database and reads them
 * back through the business service. The last test checks the HTML table built by the visee bean
 * without rendering anything.
 */
package com.normetec.prismcentral.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionLineBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Synthèses BIRT rendues avec les .rptdesign livrés (chemins des réglages livrés de 013). */
public class SyntheseExportsTest {

	/**
	 * The dir.tmp directory of the current test, kept so the accidentology test can check that
	 * nothing is left in it after a render.
	 */
	private File tmp;

	@Before
	public void configurer() throws Exception {
		// Only dir.tmp is overridden, so each test writes to its own empty directory and the
		// emptiness check cannot see files from another test.
		Properties p = ConfigurationPourEssai.reglages();
		tmp = Files.createTempDirectory("birt").toFile();
		p.setProperty("dir.tmp", tmp.toString());
		ConfigurationPourEssai.installer(p);
	}

	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	/**
	 * Only page 1 is read, so every expected string must fit on the first page; the patterns such
	 * as "vl 4 4" expect cell values separated by single spaces in the extracted text.
	 */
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
		// The list is copied into an ArrayList, so the bean gets a growable list rather than the
		// fixed-size view that Arrays.asList returns.
		visee.setPatrouilles(new ArrayList<>(Arrays.asList(patrouille)));
		// Besides the bean's own title and vehicle, the PDF must carry the fixed heading of the
		// report.
		String t = texte(new SyntheseViseeExport().export(visee, "PDF"));
		assertTrue(t, t.contains("Synthèse des patrouilles visées") && t.contains("Patrouilles du 15/01") && t.contains("VL12"));

		SyntheseTableauBordPCLineBean ligne = new SyntheseTableauBordPCLineBean();
		ligne.setNom("Accident");
		ligne.setTotal(7);
		SyntheseTableauBordPCBean pc = new SyntheseTableauBordPCBean();
		pc.setNomGroupe("Centre Nord");
		pc.setSyntheseTableauBordPCLine(Arrays.asList(ligne));
		// An empty second list is passed, and the year is the last argument; only the group name,
		// the line name and its total of 7 are checked.
		t = texte(new SyntheseTableauBordPCExport().export(Arrays.asList(pc), Collections.emptyList(), "PDF", 2026));
		assertTrue(t, t.contains("Centre Nord") && t.contains("Accident") && t.contains("7"));
	}

	@Test
	public void tableauxDeBordAccidentologieEtDelaisEnPdf() throws Exception {
		// période d'un mois : une seule case par ligne (les getters des mois suivants lèvent une exception)
		SyntheseAccidentologieLineBean vl = new SyntheseAccidentologieLineBean();
		vl.setNom("vl");
		// The one month cell and the total both hold 4, which is why the row must read "vl 4 4".
		vl.setNbMois(new Integer[] { 4 });
		vl.setTotal(4);
		SyntheseAccidentologieBean accidents = new SyntheseAccidentologieBean();
		accidents.setNomGroupe("Centre Sud");
		accidents.getSyntheseVehiculesImpliquesLineBean().add(vl);
		// One entry in the month list matches the single cell given to the line.
		accidents.getMois().add(2);
		// The false flag here and the true flag further down switch between the one-month layout
		// and the year layout described by each block's comment.
		String t = texte(new SyntheseTBAccidentologieExport().export(accidents, "PDF", 2026, 3, false, "C1"));
		assertTrue(t, t.contains("Centre Sud") && t.contains("Période") && t.contains("vl 4 4"));
		// le fichier rendu sous dir.tmp part à la fermeture du flux
		assertTrue(Arrays.toString(tmp.list()), tmp.list().length == 0);
		// sur l'année, une colonne par mois
		Integer[] parMois = new Integer[12];
		// All twelve cells start at 0, so no month is null; index 2 is the third column, which the
		// check "vl 0 0 9 0" places after two zero months.
		Arrays.fill(parMois, 0);
		parMois[2] = 9;
		vl.setNbMois(parMois);
		// The total is set to the single non-zero month, 9, so that it stays consistent with the
		// cells.
		vl.setTotal(9);
		// In the year layout, the first and last month names checked here must both appear as
		// column headers.
		t = texte(new SyntheseTBAccidentologieExport().export(accidents, "PDF", 2026, 0, true, "C1"));
		assertTrue(t, t.contains("Mars") && t.contains("Décembre") && t.contains("vl 0 0 9 0"));

		SyntheseTBDelaiDureeInterventionLineBean delais = new SyntheseTBDelaiDureeInterventionLineBean();
		SyntheseTBDelaiDureeInterventionBean intervention = new SyntheseTBDelaiDureeInterventionBean();
		intervention.setSyntheseTBDelaiInterventionLineBean(delais);
		// Days 1 to 3 each get a 0 in all three maps, so every day column has a value in every
		// row.
		for (String jour : Arrays.asList("1", "2", "3")) {
			intervention.getJoursMois().add(jour);
			delais.getDelaiDureeMin().put(jour, 0);
			delais.getDelaiDureeMax().put(jour, 0);
			delais.getDelaiDureeMoyen().put(jour, 0);
		}
		// Only day 2's maximum is raised to 85, so the maximum row must read 0 85 0, which shows
		// that values land in their day's column in list order.
		delais.getDelaiDureeMax().put("2", 85);
		t = texte(new SyntheseTBDelaiDureeInterventionExport().export(intervention, "PDF", 2026, 3, false, "C1"));
		assertTrue(t, t.contains("Délai maximum 0 85 0"));
	}

	@Test
	public void historiqueFauchageAvecUneColonneSansCasGardeSonEntete() throws Exception {
		// listeColumns gives the column keys in display order, and each key maps to the header
		// label that both formats print.
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("listeColumns", Arrays.asList("tronconId", "source", "libelle"));
		parametres.put("tronconId", "Troncon");
		parametres.put("source", "Source");
		parametres.put("libelle", "Libelle");
		// The bean has no value for the source column, yet the header "Troncon Source Libelle"
		// must still list it while the row shows the id and the name.
		SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean("99301", "RD301", 0, 0,
				null, null, null, null, null, null, null, null, null, null, "D1", "C1", null, 0);
		String t = texte(new FauchageTronconExport(BusinessServiceFactory.getBusinessService())
				.export(Arrays.asList(troncon), "PDF", parametres, "D1", "C1", null));
		assertTrue(t, t.contains("Troncon Source Libelle") && t.contains("99301 RD301"));
	}

	@Test
	public void historiquesFauchageEtSchemaRoutierNommentLeCircuit() throws Exception {
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("listeColumns", Arrays.asList("tronconId", "circuit"));
		parametres.put("tronconId", "Troncon");
		parametres.put("circuit", "Circuit");
		SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean("99301", "RD301", 0, 0,
				null, null, null, null, null, null, null, null, null, "12", "D1", "C1", null, 0);
		HashMap<String, String> circuits = new HashMap<>();
		circuits.put("12", "Circuit Nord");
		FauchageTronconExport export = new FauchageTronconExport(BusinessServiceFactory.getBusinessService());
		// The map turns the bean's circuit key 12 into the name "Circuit Nord", which both the CSV
		// and the PDF must show.
		export.setMapNomsCircuits(circuits);
		// The CSV is decoded as windows-1252; every field is quoted and followed by a semicolon,
		// including the last one before the newline.
		String csv = new String(export.export(Arrays.asList(troncon), "CSV", parametres, "D1", "C1", null).readAllBytes(), "windows-1252");
		assertTrue(csv, csv.contains("\"99301\";\"Circuit Nord\";\n"));
		String t = texte(export.export(Arrays.asList(troncon), "PDF", parametres, "D1", "C1", null));
		assertTrue(t, t.contains("99301 Circuit Nord"));

		// The road-network export takes the same map and must give the same CSV row and PDF text;
		// its export call has no trailing argument, unlike the fauchage one.
		SchemaRoutierTronconExport schema = new SchemaRoutierTronconExport(BusinessServiceFactory.getBusinessService());
		schema.setMapNomsCircuits(circuits);
		csv = new String(schema.export(Arrays.asList(troncon), "CSV", parametres, "D1", "C1").readAllBytes(), "windows-1252");
		assertTrue(csv, csv.contains("\"99301\";\"Circuit Nord\";\n"));
		t = texte(schema.export(Arrays.asList(troncon), "PDF", parametres, "D1", "C1"));
		assertTrue(t, t.contains("99301 Circuit Nord"));
	}

	@Test
	public void historiquesFauchageEtSchemaRoutierEnCsvNommentChaqueChampDeLaColonneHorsListe() throws Exception {
		Map<String, Object> parametres = new HashMap<>();
		// passages is a column key outside the plain list; in CSV it expands into several named
		// fields instead of one, and these follow the Troncon column.
		parametres.put("listeColumns", Arrays.asList("tronconId", "passages"));
		parametres.put("tronconId", "Troncon");
		parametres.put("passages", "Passages");
		SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean("99301", "RD301", 0, 0,
				null, null, null, null, null, "7", null, "9", null, null, "D1", "C1", null, 0);
		// These three added parameters fill the cumulative length, passage dates and pass fields
		// that appear at the end of the expected row.
		troncon.addParamater("distance_cumulee", 1200);
		// GregorianCalendar counts months from 0, so month 2 is the third month, and the CSV must
		// print it in day-month-year order with dashes.
		troncon.addParamater("dates_passage", new java.sql.Timestamp[] { new java.sql.Timestamp(new java.util.GregorianCalendar(2019, 2, 12).getTimeInMillis()) });
		troncon.addParamater("passe_libelle", "Passe 1");
		String csv = new String(new FauchageTronconExport(BusinessServiceFactory.getBusinessService())
				.export(Arrays.asList(troncon), "CSV", parametres, "D1", "C1", null).readAllBytes(), "windows-1252");
		// Both the header line and the data row must match exactly, from the Troncon column
		// through the pass label.
		assertTrue(csv, csv.contains("\"Troncon\";\"Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Longueur cumulée\";\"Dates de passage\";\"Passe\"\n"
				+ "\"99301\";\"C1\";\"D1\";\"99301\";\"RD301\";\"7\";\"9\";\"1200\";\"12-03-2019\";\"Passe 1\";\n"));

		// schéma routier : sept champs, le dernier vide sans dates de passage
		parametres.put("listeColumns", Arrays.asList("passages", "tronconId"));
		// With passages listed before tronconId, its fields come ahead of the id column; this bean
		// gets no added parameters, unlike the one above.
		SyntheseTableauBordStatistiqueSchemaRoutierBean sansPassage = new SyntheseTableauBordStatistiqueSchemaRoutierBean("99302", "RD302", 0, 0,
				null, null, null, null, null, "7", null, "9", null, null, "D1", "C1", null, 0);
		// Unlike the fauchage header, the expected road-network header has neither a cumulative
		// length field nor a pass field.
		csv = new String(new SchemaRoutierTronconExport(BusinessServiceFactory.getBusinessService())
				.export(Arrays.asList(sansPassage), "CSV", parametres, "D1", "C1").readAllBytes(), "windows-1252");
		assertTrue(csv, csv.contains("\"Centre\";\"Délégation\";\"Tronçon\";\"Libellé\";\"PR début\";\"PR fin\";\"Dates de passage\";\"Troncon\"\n"
				+ "\"C1\";\"D1\";\"99302\";\"RD302\";\"7\";\"9\";\"\";\"99302\";\n"));
	}

	@Test
	public void historiquesFauchageEtSchemaRoutierDatesEtCsvAvecGuillemets() throws Exception {
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("listeColumns", Arrays.asList("tronconId", "libelle"));
		parametres.put("tronconId", "Troncon");
		parametres.put("libelle", "Libelle");
		// The dateHistorique parameter must show up in the PDF in day/month/year form; the
		// two-argument export overloads used next return a PDF.
		parametres.put("dateHistorique", new java.util.GregorianCalendar(2026, 0, 15, 10, 30).getTime());
		// The road name contains double quotes, so the same bean checks the escaping in the CSV.
		SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean("99301", "RD \"301\"", 0, 0,
				null, null, null, null, null, null, null, null, null, null, "D1", "C1", null, 0);
		String t = texte(new FauchageTronconExport(BusinessServiceFactory.getBusinessService()).export(Arrays.asList(troncon), parametres));
		assertTrue(t, t.contains("15/01/2026") && t.contains("99301"));
		t = texte(new SchemaRoutierTronconExport(BusinessServiceFactory.getBusinessService()).export(Arrays.asList(troncon), parametres));
		assertTrue(t, t.contains("15/01/2026") && t.contains("99301"));
		// CSV : le guillemet du nom est doublé, la ligne garde ses deux champs
		String csv = new String(new SchemaRoutierTronconExport(BusinessServiceFactory.getBusinessService())
				.export(Arrays.asList(troncon), "CSV", parametres, "D1", "C1").readAllBytes(), "windows-1252");
		// The whole name stays inside one pair of outer quotes, so the row still ends after its
		// second field.
		assertTrue(csv, csv.contains("\"99301\";\"RD \"\"301\"\"\";\n"));

		SyntheseViseeBean visee = new SyntheseViseeBean();
		visee.setTitre("Patrouilles \"nuit\"");
		visee.setPatrouilles(new ArrayList<>());
		// With an empty patrol list and an empty cumul, the test only looks at the CSV's first
		// line, where the title is written.
		visee.setCumul(new SyntheseViseeBeanCumul());
		csv = new String(new SyntheseViseeExportCSV().exportCSV(visee).readAllBytes(), "windows-1252");
		// The first CSV line must be the quoted Titre label followed by the title with each of its
		// quotes doubled.
		assertTrue(csv, csv.startsWith("\"Titre\";\"Patrouilles \"\"nuit\"\"\";\n"));
	}

	@Test
	public void synthesePatrouilleEnPdf() throws Exception {
		// Rows with the same ids are deleted first so that a rerun does not collide with rows left
		// by an earlier run. The patrol runs from three hours ago to one hour ago, which the PDF
		// must show as a duration of 02:00. Try-with-resources closes the statement and connection
		// before the export runs.
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			// la patrouille de l'agent avec ses paramètres (commentaire de fin d'activité, sel) et un tronçon VH (C2, 550 m) parcouru
			st.execute("DELETE FROM prism.patrouille WHERE id = 'TSTSYN1'; DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTSYN';"
					+ "DELETE FROM vh.evenement_vh WHERE id = 'TSTSYN1';"
					+ "DELETE FROM prism.utilisateur WHERE id_utilisateur = 990561;"
					+ "INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, archive, delegation, centre) VALUES (990561, 'Agent synthese', 'tstsyn', 'tstdao', 0, 'D9', 'C9');"
					+ "INSERT INTO prism.mcig (mcig_id, id_utilisateur, date_heure_deb, date_heure_fin, etat_mcig) VALUES ('MCTSTSYN', 990561, now() - interval '3 hours', now(), 1);"
					+ "INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type, code_vehicule, parametres) VALUES ('TSTSYN1', 'MCTSTSYN', now() - interval '3 hours', now() - interval '1 hour', 1, 'VSYN1',"
					+ " '{\"cfa=Routes dégagées\",q-sel=3}');"
					+ "INSERT INTO vh.evenement_vh (id, id_patrouille, cch, longueur, date, coordonnees) VALUES ('TSTSYN1', 'TSTSYN1', 'C2', 550, now() - interval '2 hours',"
					+ " ST_GeomFromText('LINESTRING(658230 4984911,657682 4984897)', 32630))");
		}
		// The bean comes from the database through the business service rather than being built by
		// hand, so the query feeding the report is covered too.
		String t = texte(new SynthesePatrouilleExport().export(SynthesePatrouilleExport.PATROUILLE,
				BusinessServiceFactory.getBusinessService().getSynthesePatrouilleBirt("TSTSYN1", "patrouille", false), "PDF"));
		// Each label must be followed by its value: the VH row shows its cch and its 550 length,
		// and the two patrol parameters show up as the comment text and the sel count.
		assertTrue(t, t.contains("Patrouilleur Agent synthese") && t.contains("Vehicule VSYN1") && t.contains("DureePatrouille 02:00") && t.contains("C2 550")
				&& t.contains("Commentaires Routes dégagées") && t.contains("Sel 3"));
	}

	/** Tableau du message de diffusion de la synthèse des patrouilles : heure de fin (affichée par défaut), cumul de 600 h. */
	@Test
	public void tableauHtmlDesPatrouillesViseesAligneLeCumul() {
		SyntheseViseeBean visee = new SyntheseViseeBean();
		visee.setPatrouilles(new ArrayList<>());
		visee.setCumul(new SyntheseViseeBeanCumul());
		// 600 hours plus 1,800,000 ms, that is half an hour, must print as 600:30, so hours past
		// 24 or 99 are not wrapped.
		visee.getCumul().setDuree(600 * 3600000.0 + 1800000);
		// Splitting on "<tr" leaves the text before the first row at index 0, the header row at 1
		// and the cumul row at 2.
		String[] lignes = visee.toTableHTML().split("<tr");
		// An equal number of "<td" pieces means the cumul row has exactly as many cells as the
		// header row.
		assertEquals(lignes[1].split("<td").length, lignes[2].split("<td").length);
		assertTrue(lignes[1], lignes[1].contains("Heure de fin"));
		assertTrue(lignes[2], lignes[2].contains("<td>600:30</td>"));
	}
}
