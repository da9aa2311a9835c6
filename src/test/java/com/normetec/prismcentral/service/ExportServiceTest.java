/*
 * These tests drive the export service end to end and read each output back. PDF text comes back
 * through iText's PdfTextExtractor, XLSX sheets are reopened with Apache POI, and CSV streams are
 * read whole as windows-1252. The results are then checked for expected strings or cell values.
 * Before each test, preparer installs the test configuration, runs two SQL scripts and inserts one
 * user; restaurer puts the configuration back afterwards. Some tests wrap a BusinessServiceDAO in
 * ExportService directly, while others go through BusinessServiceFactory after clearing its cached
 * instances, so the factory's wiring is exercised too.
 */
package com.normetec.prismcentral.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.IFiltreFauchage;
import com.normetec.prismandroid.IFiltreReleve;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionDefinition;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionTexte;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.CommentaireMCIG;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.StatsCamionsVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;
import com.normetec.prismcentral.beans.SurveillanceVHDelegationBean;
import com.normetec.prismcentral.beans.SurveillanceVHPointBean;
import com.normetec.prismbirtbean.PatrouilleSemaineBean;
import com.normetec.prismbirtbean.PatrouilleSemaineCentreBean;
import com.normetec.prismbirtbean.PatrouilleSemaineDelegationBean;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.PatrouilleSemaineExport;
import com.normetec.prismcentral.export.apachepoi.APCamionsVHExport;
import com.normetec.prismcentral.export.libreoffice.DocumentConverter;
import com.normetec.prismcentral.export.apachepoi.APSurveillanceVHExport;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ExportService tel que MailService/FicheEvenementAttachment l'appelle : fiche événement ODT (jOOReports)
 * convertie en PDF par LibreOffice (jodconverter, sauté quand soffice est absent) ; tableau BIRT des fiches de travail ;
 * historiques fauchage et schéma routier, relevés (iText) et patrouilles de la semaine (XLSX) sur des lignes de la base
 * (export-test.sql), IExportService pris de BusinessServiceFactory comme le programme le prend.
 */
public class ExportServiceTest {

	@Before
	public void preparer() throws Exception {
		// Installed before any connection is taken, so DAOFactory connects with the test settings
		// for both scripts and the insert below.
		ConfigurationPourEssai.installer(ConfigurationPourEssai.reglages());
		// natures et utilisateur de la zone des tests DAO
		try (Reader r = new InputStreamReader(getClass().getResourceAsStream("/com/normetec/prismcentral/DAO/dao-test.sql"),
				StandardCharsets.UTF_8); Scanner sc = new Scanner(r);
				Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			// The "\A" delimiter matches only at the start of input, so next() returns the whole
			// script as one token, sent in a single execute call.
			st.execute(sc.useDelimiter("\\A").next());
			// With no leading slash, the resource name resolves next to this class in its package,
			// unlike the absolute path of the DAO script.
			try (Scanner donnees = new Scanner(getClass().getResourceAsStream("export-test.sql"), "UTF-8")) {
				st.execute(donnees.useDelimiter("\\A").next());
			}
			// The event sheet test sets codeUtilisateur "agent" and expects "Agent Test" in the
			// PDF; this row links that sna to that nom.
			try (PreparedStatement pstm = c.prepareStatement(
					"INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, password, mse, archive, id_profil) VALUES (9901, 'Agent Test', 'agent', ?, 'tstdao', 0, 9901)")) {
				// The password column receives MetierCommun's hash of the text, not the text
				// itself.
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
		// The PDF step goes through LibreOffice, so without an executable soffice at either usual
		// path the test is skipped rather than failed.
		assumeTrue(new File("/usr/bin/soffice").canExecute() || new File("/usr/lib/libreoffice/program/soffice").canExecute());
		BusinessServiceDAO business = new BusinessServiceDAO();
		Evenement e = new Evenement();
		// The "acc" nature goes through DeepCopy.copy before its values are extracted, so the
		// edits below apply to a copy, not to the entry returned by getNatures().
		e.setValeurNature(((Nature) DeepCopy.copy(business.getNatures().get("acc"))).extraireValeurs());
		// Index 0 picks the first description choice; the text holds "Accident", one of the words
		// the PDF must contain.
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
		// The situation is built from the event's own idSituation so the added event belongs to
		// it.
		Situation s = new Situation(e.getIdSituation());
		s.addEvenement(e);

		IExportService export = new ExportService(business);
		// Only the situation list and the "PDF" format are given; every other argument is null.
		InputStream pdf = export.exportSituation(Arrays.asList(s), "PDF", null, null, null, null, null);

		// Only page 1 is read, so "Fiche", "Accident" and "Agent Test" must all appear on the
		// first page.
		String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		assertTrue(texte, texte.contains("Fiche") && texte.contains("Accident") && texte.contains("Agent Test"));
	}

	/** Une conversion LibreOffice en échec (ici un document source absent) est signalée, pas rendue en fichier vide. */
	@Test
	public void conversionLibreOfficeEnEchecSignalee() throws Exception {
		// Same skip as the event sheet test: the failure must come from LibreOffice, which needs
		// soffice present.
		assumeTrue(new File("/usr/bin/soffice").canExecute() || new File("/usr/lib/libreoffice/program/soffice").canExecute());
		try {
			// Adding nanoTime to the name gives a path that does not exist in the temp directory,
			// so the conversion has no source to read.
			DocumentConverter.convert(new File(System.getProperty("java.io.tmpdir"), "absent" + System.nanoTime() + ".odt"), "pdf");
			// Reached only if convert returns normally; an empty or partial result without an
			// exception fails here.
			fail("conversion en échec sans IOException");
		} catch (IOException e) {
			// attendu
		}
	}

	@Test
	public void tableauDesFichesDeTravailEnPdfParBirt() throws Exception {
		// "libelles" is one semicolon-joined header string and "evtString" a list with one row
		// string, both printed as they are.
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("libelles", "Nature;Route;PR");
		parametres.put("evtString", Arrays.asList("Accident;RD1;3+100"));

		// No situation is passed, so every row checked comes from parametres rendered by the
		// "birt-tableau" report.
		InputStream pdf = new ExportService(new BusinessServiceDAO()).exportSituation(new ArrayList<Situation>(), "PDF", null, null, "birt-tableau",
				parametres, null);

		String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
		assertTrue(texte, texte.contains("Fiches de travail") && texte.contains("Nature;Route;PR") && texte.contains("Accident;RD1;3+100"));
	}

	/**
	 * Seven-day window shared by the history, relevé and weekly patrol tests; FIN is exactly seven
	 * days after DEBUT.
	 */
	private static final Timestamp DEBUT = Timestamp.valueOf("2019-03-11 00:00:00"), FIN = Timestamp.valueOf("2019-03-18 00:00:00");

	/** IExportService comme le programme le prend : BusinessServiceFactory.getExportService() appelé en premier. */
	private static IExportService exportDuProgramme() throws Exception {
		// Both cached statics are reset by reflection, so getExportService builds fresh instances
		// under this test's configuration instead of reusing ones left by an earlier test.
		for (String champ : new String[] { "businessInstance", "exportInstance" }) {
			java.lang.reflect.Field f = BusinessServiceFactory.class.getDeclaredField(champ);
			f.setAccessible(true);
			f.set(null, null);
		}
		// The export service is requested first; the business service is fetched afterwards from
		// the same factory.
		return BusinessServiceFactory.getExportService();
	}

	private static String texte(InputStream pdf) throws Exception {
		PdfReader lecteur = new PdfReader(pdf);
		StringBuilder texte = new StringBuilder();
		// Every page is read and followed by a newline, so a word near a page break cannot merge
		// with the next page's first word.
		for (int page = 1; page <= lecteur.getNumberOfPages(); page++)
			texte.append(PdfTextExtractor.getTextFromPage(lecteur, page)).append('\n');
		return texte.toString();
	}

	@Test
	public void historiquesFauchageEtSchemaRoutierListentLeursTroncons() throws Exception {
		IExportService export = exportDuProgramme();
		IBusinessService business = BusinessServiceFactory.getBusinessService();
		Map<String, Object> parametres = new HashMap<>();
		// listeColumns gives the column keys in order, and each key also maps to its heading in
		// the same map.
		parametres.put("listeColumns", Arrays.asList("tronconId", "libelle", "circuit"));
		parametres.put("tronconId", "Troncon");
		parametres.put("libelle", "Libelle");
		parametres.put("circuit", "Circuit");

		// The fauchage query is filtered by centre with 0 as first argument; delegation, centre
		// and pass label are passed again to the export.
		String fauchage = texte(export.exportFauchageHisto(business.getStatistiqueSchemaFauchageHistorique(0, DEBUT, FIN, null, "CentreH3", null),
				"PDF", parametres, "DelegH3", "CentreH3", "Passe H3"));
		String schema = texte(export.exportSchemaRoutierHisto(business.getStatistiqueSchemaRoutierHistorique(DEBUT, FIN, 0, null, "CentreH3"),
				"PDF", parametres, "DelegH3", "CentreH3"));

		// Each report must list its own tronçon as id and libellé joined by a space: 99301 for
		// fauchage, 99302 for the road schema.
		assertTrue(fauchage, fauchage.contains("99301 RD301"));
		assertTrue(schema, schema.contains("99302 RD302"));

		// CSV : la colonne hors liste écrit le tronçon et ses dates de passage
		parametres.put("listeColumns", Arrays.asList("passages"));
		parametres.put("passages", "Passages");
		// The CSV is quoted and semicolon-separated; the expected fragment is the RD302 row with
		// two counts and its passage date written day-month-year with dashes.
		String csv = new Scanner(export.exportSchemaRoutierHisto(business.getStatistiqueSchemaRoutierHistorique(DEBUT, FIN, 0, null, "CentreH3"),
				"CSV", parametres, "DelegH3", "CentreH3"), "windows-1252").useDelimiter("\\A").next();
		assertTrue(csv, csv.contains("\"RD302\";\"7\";\"9\";\"12-03-2019\""));

		// filtré par délégation (son nom) : les seuls tronçons de DelegH3
		parametres.put("listeColumns", Arrays.asList("tronconId", "libelle"));
		// Here the delegation is given and the centre left null, the reverse of the calls above.
		String delegation = texte(export.exportSchemaRoutierHisto(business.getStatistiqueSchemaRoutierHistorique(DEBUT, FIN, 0, "DelegH3", null),
				"PDF", parametres, "DelegH3", null));
		// RD305 must not appear, while RD302 from the same rows stays listed.
		assertTrue(delegation, delegation.contains("99302 RD302") && !delegation.contains("RD305"));
	}

	/** Un relevé tel que l'écran le passe : son libellé et ses tronçons, sans chemin */
	private static IFiltreReleve filtre(String libelle, List<Releve> releves) {
		// The anonymous filter captures libelle and releves; getChemin returns null as the javadoc
		// states.
		return new IFiltreReleve() {
			public String getLibelle() { return libelle; }
			public String getChemin() { return null; }
			public List<Releve> getTroncons() { return releves; }
		};
	}

	@Test
	public void releveListeSesTroncons() throws Exception {
		IExportService export = exportDuProgramme();
		// GregorianCalendar months start at 0, so 2 is March; equal start and end dates ask for a
		// single day.
		List<Releve> releves = BusinessServiceFactory.getBusinessService().getReleveDebroussaillage(new GregorianCalendar(2019, 2, 12),
				new GregorianCalendar(2019, 2, 12));
		String texte = texte(export.exportReleve(Arrays.asList(filtre("Releves H3", releves)), "PDF"));
		// Relevés are listed with their axe and a number joined by " - ", as in "RD303 - 4".
		assertTrue(texte, texte.contains("VoieH3") && texte.contains("RD303 - 4"));

		// un second relevé exporté ensuite ne tient que le sien
		List<Releve> seconds = BusinessServiceFactory.getBusinessService().getReleveDebroussaillage(new GregorianCalendar(2019, 2, 13),
				new GregorianCalendar(2019, 2, 13));
		// The bytes are kept so the same output can be searched both as extracted text and as a
		// raw stream.
		byte[] pdf = export.exportReleve(Arrays.asList(filtre("Releves H3 bis", seconds)), "PDF").readAllBytes();
		// ISO-8859-1 maps each byte to exactly one char, so searching the binary PDF for "%PDF-"
		// works on byte positions.
		String second = texte(new ByteArrayInputStream(pdf)), brut = new String(pdf, StandardCharsets.ISO_8859_1);
		// "RD303" from the first export on the same service instance must not carry over into the
		// second.
		assertTrue(second, second.contains("CheminH3") && second.contains("RD304 - 6") && !second.contains("RD303"));
		// un seul document dans le flux (iText ne lit que le dernier d'un flux qui en tient deux)
		assertEquals("deux documents dans le flux", brut.indexOf("%PDF-"), brut.lastIndexOf("%PDF-"));
	}

	@Test
	public void patrouillesDeLaSemaine() throws Exception {
		// The week list is read from the export-test.sql rows between DEBUT and FIN.
		PatrouilleSemaineList semaine = BusinessServiceFactory.getBusinessService().getPatrouilleSemaineBean(DEBUT, FIN);

		// classeur XLSX : l'export n'écrit que ce format (APPatrouilleSemaineExport), PDF demandé ou non
		XSSFSheet feuille = new XSSFWorkbook(new PatrouilleSemaineExport().export(semaine, "PDF")).getSheetAt(0);
		// Indices are 0-based: row 1 column 1 holds the centre name, row 4 the week label in
		// column 0 and the first centre's yes/no in column 1.
		assertEquals("CentreH3", feuille.getRow(1).getCell(1).getStringCellValue());
		assertEquals("Semaine 11", feuille.getRow(4).getCell(0).getStringCellValue());
		assertEquals("oui", feuille.getRow(4).getCell(1).getStringCellValue());
	}
	@Test
	public void mainCouranteAvecUnCommentaireSansTexte() throws Exception {
		// Only the header fields the export uses are set; the two comments below carry the
		// content.
		MCIG mcig = new MCIG();
		mcig.setDateHeureDeb("11/03/2019 08:00:00");
		mcig.setDelegation("DelegH3");
		mcig.setCentre("CentreH3");
		mcig.setProfil("Agent");
		Vector<CommentaireMCIG> commentaires = new Vector<>();
		// A null text comes first, so the export must handle an empty comment before one with
		// text.
		for (String phrase : new String[] { null, "Route degagee" }) {
			CommentaireMCIG c = new CommentaireMCIG();
			c.setDateCom("11/03/2019");
			c.setDateHeureCom("11/03/2019 08:30:00");
			c.setNom("Agent Test");
			c.setPhrComMcig(phrase);
			commentaires.add(c);
		}
		mcig.setCommentaireMcig(commentaires);
		IExportService export = new ExportService(new BusinessServiceDAO());

		// The PDF must still contain the second comment's text after the null one.
		String pdf = texte(export.exportMCIG(Arrays.asList(mcig), "PDF"));
		assertTrue(pdf, pdf.contains("Route degagee"));
		String csv = new Scanner(export.exportMCIG(Arrays.asList(mcig), "CSV"), "windows-1252").useDelimiter("\\A").next();
		// In CSV the null text becomes an empty quoted field closing the line after the author's
		// name.
		assertTrue(csv, csv.contains("\"Agent Test\";\"\"\n"));
	}

	/**
	 * With an empty comment list the export must throw IllegalStateException instead of returning
	 * a PDF.
	 */
	@Test(expected = IllegalStateException.class)
	public void mainCouranteSansCommentaireNeDonnePasUnPdfTronque() {
		MCIG mcig = new MCIG();
		mcig.setCommentaireMcig(new Vector<>());
		new ExportService(new BusinessServiceDAO()).exportMCIG(Arrays.asList(mcig), "PDF");
	}

	@Test
	public void historiqueBarreauxCsvAvecGuillemetsDansLeCommentaire() throws Exception {
		BarreauVHHisto barreau = new BarreauVHHisto();
		// The comment carries embedded double quotes to exercise CSV escaping; the "cch" column is
		// left unset on the bean.
		barreau.setCommentaire("Route \"barree\" au PR 3");
		Map<String, Object> parametres = new HashMap<>();
		parametres.put("listeColumns", Arrays.asList("commentaire", "cch"));
		parametres.put("commentaire", "Commentaire");
		parametres.put("cch", "CCH");

		String csv = new Scanner(new ExportService(new BusinessServiceDAO()).exportBarreauVHHisto(Arrays.asList(barreau), "CSV", parametres, "DelegH3",
				"CentreH3", DEBUT, FIN, null), "windows-1252").useDelimiter("\\A").next();
		// Each inner quote is doubled and the field wrapped in quotes, as RFC 4180 does: Route
		// "barree" becomes "Route ""barree"" au PR 3".
		assertTrue(csv, csv.contains("\"Route \"\"barree\"\" au PR 3\";"));
	}

	@Test
	public void camionsVHDepuisLeDernierJourDuMois() throws Exception {
		StatsCamionsVHBean stats = new StatsCamionsVHBean();
		// The range starts on a month's last day and ends three days later, so the header must
		// name that month and the following one.
		stats.setDateDebut(Timestamp.valueOf("2019-01-31 00:00:00"));
		stats.setDateFin(Timestamp.valueOf("2019-02-03 00:00:00"));
		// An empty centre list keeps the sheet to its header rows, which are all that is checked.
		stats.setStatsCentres(new ArrayList<StatsCamionsVHCentreBean>());

		XSSFSheet feuille = new XSSFWorkbook(new APCamionsVHExport().export(stats)).getSheetAt(0);
		assertEquals("Janvier", feuille.getRow(1).getCell(2).getStringCellValue());
		assertEquals("Février", feuille.getRow(1).getCell(3).getStringCellValue());
	}

	@Test
	public void patrouillesDeLaSemaineDeuxCentresDeMemeNom() throws Exception {
		PatrouilleSemaineList semaine = new PatrouilleSemaineList();
		PatrouilleSemaineBean bean = new PatrouilleSemaineBean();
		bean.setAnnee(2019);
		bean.setNumSemaine(11);
		// Two delegations each get a centre with the same name "Centre"; only the first count
		// differs, 2 for Nord and 0 for Sud.
		for (String delegation : new String[] { "Nord", "Sud" }) {
			semaine.addDelegation(delegation);
			semaine.initCentre(delegation);
			semaine.addCentre(delegation, "Centre");
			PatrouilleSemaineDelegationBean d = new PatrouilleSemaineDelegationBean();
			d.setNomDelegation(delegation);
			d.addCentre(new PatrouilleSemaineCentreBean("Centre", "Nord".equals(delegation) ? 2 : 0, 5, 4));
			bean.addDelegationBean(d);
		}
		semaine.addPatrouilleSemaineBean(bean);

		XSSFSheet feuille = new XSSFWorkbook(new PatrouilleSemaineExport().export(semaine, "XLSX")).getSheetAt(0);
		// Trace: Nord's first count 2 gives "oui" in column 1 and its 5 lands in column 2, while
		// Sud's 0 gives "non" in column 4, so same-named centres stay apart.
		assertEquals("oui", feuille.getRow(4).getCell(1).getStringCellValue());
		assertEquals(5, (int) feuille.getRow(4).getCell(2).getNumericCellValue());
		assertEquals("non", feuille.getRow(4).getCell(4).getStringCellValue());
	}

	/** Un filtre fauchage tel que l'écran le passe : son libellé, un tronçon, sans carte */
	private static IFiltreFauchage filtreFauchage(String libelle, String axe) {
		// One tronçon with an axe and a last pass date; getImage returns null, so no map is drawn.
		TronconFauchage t = new TronconFauchage();
		t.setAxe(axe);
		t.setDerniereDatePassage(new GregorianCalendar(2019, 2, 12));
		return new IFiltreFauchage() {
			public String getLibelle() { return libelle; }
			public java.awt.Image getImage() { return null; }
			public List<TronconFauchage> getTroncons() { return Arrays.asList(t); }
		};
	}

	@Test
	public void secondeCarteFauchageNeTientQueLaSienne() throws Exception {
		IExportService export = exportDuProgramme();
		// First export on this service instance; the second below must not include it.
		assertTrue(texte(export.exportFauchage(Arrays.asList(filtreFauchage("Fauchage H7", "RD701")), "PDF")).contains("RD701"));

		byte[] pdf = export.exportFauchage(Arrays.asList(filtreFauchage("Fauchage H7 bis", "RD702")), "PDF").readAllBytes();
		String brut = new String(pdf, StandardCharsets.ISO_8859_1);
		// un seul document dans le flux (iText ne lit que le dernier d'un flux qui en tient deux)
		assertEquals("deux documents dans le flux", brut.indexOf("%PDF-"), brut.lastIndexOf("%PDF-"));
	}

	@Test
	public void surveillanceVHDeuxCentresDeDeuxCircuitsPuisUneAutreDelegation() throws Exception {
		SurveillanceVHBean bean = new SurveillanceVHBean();
		bean.setDate(DEBUT);
		for (String delegation : new String[] { "Nord", "Sud" }) {
			SurveillanceVHDelegationBean d = new SurveillanceVHDelegationBean(delegation);
			// Two centres per delegation and two circuits per centre, each circuit with one point,
			// so the row offsets follow the rule stated below.
			for (String centre : new String[] { delegation + "1", delegation + "2" }) {
				SurveillanceVHCentreBean c = new SurveillanceVHCentreBean(centre);
				for (String circuit : new String[] { centre + "a", centre + "b" }) {
					SurveillanceVHCircuitBean ci = new SurveillanceVHCircuitBean(circuit, "Agent", "0600", DEBUT);
					ci.getSurveillanceVHPointBeanList().add(new SurveillanceVHPointBean("P1", "RD1", "06:00", "06:30", "2", "1", "", "", "", ""));
					c.getSurveillanceVHBeanCircuitList().add(ci);
				}
				d.getSurveillanceVHBeanCentreList().add(c);
			}
			bean.getSurveillanceVHBeanDelegationList().add(d);
		}
		// un circuit d'un point tient 5 lignes, un centre 10, une délégation 20 (et une ligne de fin)
		XSSFSheet feuille = new XSSFWorkbook(new APSurveillanceVHExport().export(bean, "XLSX")).getSheetAt(0);
		// Nord1a starts at row 1, so Nord1b is at 1 + 5 = 6, Nord2 at 1 + 10 = 11, Nord's end line
		// at 21 and Sud at 22; columns 0, 1 and 2 hold delegation, centre and circuit.
		assertEquals("Nord1b", feuille.getRow(6).getCell(2).getStringCellValue());
		assertEquals("Nord2", feuille.getRow(11).getCell(1).getStringCellValue());
		assertEquals("Sud", feuille.getRow(22).getCell(0).getStringCellValue());
	}

	@Test
	public void situationsEnCsvSansParametresAvecUneNatureInconnue() throws Exception {
		BusinessServiceDAO business = new BusinessServiceDAO();
		Situation s = new Situation("TSTCSV");
		for (String nature : new String[] { "acc", "inconnue" }) {
			Evenement e = new Evenement();
			// Both events copy the "acc" nature and then overwrite its code, so only the code
			// differs between them.
			e.setValeurNature(((Nature) DeepCopy.copy(business.getNatures().get("acc"))).extraireValeurs());
			e.getValeurNature().setCode(nature);
			// Distinct ids show which event reached the CSV: 99381 carries the known code, 99382
			// the unknown one.
			e.setkEventid("acc".equals(nature) ? 99381 : 99382);
			e.setCodeUtilisateur("agent");
			s.addEvenement(e);
		}

		// parametres is null; the export must still write the CSV and leave out the event whose
		// nature code is unknown.
		String csv = new Scanner(new ExportService(business).exportSituation(Arrays.asList(s), "CSV", null, null, "csv", null, null),
				"windows-1252").useDelimiter("\\A").next();
		assertTrue(csv, csv.contains("\"99381\"") && !csv.contains("99382"));
	}

	/** Les champs filtrés d'une nature partagée (export, main courante) laissent les sous-champs de la nature. */
	@Test
	public void champsFiltresLaissentLaNatureIntacte() {
		ChampTexte etat = new ChampTexte("etat");
		etat.setValeur("ouvert");
		ChampTexte motif = new ChampTexte("motif");
		// motif applies only when etat equals "ferme"; etat holds "ouvert", so motif is dropped
		// from the filtered copy.
		motif.setRestrictions(new ArrayList<Restriction>(Arrays.asList(new RestrictionTexte(new RestrictionDefinition("nom=etat;valeur=ferme")))));
		ChampMultiple groupe = new ChampMultiple("groupe");
		groupe.setChamps(new ArrayList<Champ>(Arrays.asList(new ChampTexte("lieu"), motif)));
		Nature n = new Nature();
		n.setChamps(new ArrayList<Champ>(Arrays.asList(etat, groupe)));

		List<Champ> filtres = MetierCommun.getChampsFiltresTest(n);
		// Trace: groupe holds lieu and motif; motif fails its restriction, leaving 1 sub-field in
		// the filtered groupe at index 1, while the original keeps its 2.
		assertEquals(1, ((ChampMultiple) filtres.get(1)).getChamps().size());
		assertEquals(2, groupe.getChamps().size());
	}
}
