package outils;

import static gls.outils.FenetresEssai.appuyer;
import static gls.outils.FenetresEssai.attendre;
import static gls.outils.FenetresEssai.remplir;
import static gls.outils.FenetresEssai.exigerEcran;
import static gls.outils.FenetresEssai.lancerMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import symelin.CoucheD;
import symelin.EntGeoL;
import symelin.EntGeoP;
import symelin.EntGeoS;
import symelin.FichierContFichierString;
import symelin.FichierContMemoire;
import symelin.FichierDonFichierString;
import symelin.FichierDonMemoire;
import symelin.LiensCD;
import symelin.QuadTree;

/**
 * Outils MID/MIF de symelin, lancés par leur main() : import (IHM), export (ligne de commande et IHM),
 * recherche des idgdf par couche, allongement des champs.
 */
public class OutilsSymelinTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/** Les données de test : routes.mid/mif (deux polylignes, champs route et pr). */
	private File midMif() throws Exception {
		File rep = dossier.newFolder("midmif");
		for (String f : new String[] { "routes.mid", "routes.mif" })
			Files.copy(getClass().getResourceAsStream("midmif/" + f), new File(rep, f).toPath());
		return rep;
	}

	/** ImportMidMif : fenêtre « Ouvrir un répertoire », puis OK convertit le dossier MID/MIF en DON/CTR. */
	private File importer(File source) throws Exception {
		File donCtr = new File(dossier.getRoot(), "donctr");
		ImportMidMif.main(new String[0]);
		Window dialogue = dialogueRepertoire();
		remplir(dialogue, "Répertoire MID/MIF : ", source.getPath());
		remplir(dialogue, "Répertoire DON/CTR : ", donCtr.getPath());
		appuyer(dialogue, "OK");
		Window message = attendre("Conversion terminée");
		appuyer(message, "OK").join(5000);
		for (Window w : Window.getWindows())
			w.dispose();
		return donCtr;
	}

	/** ExportMidMifIHM : « Conversion », le dossier DON/CTR et le dossier MID/MIF, puis OK. */
	private void exporterParIHM(File rep, File sortie) throws Exception {
		ExportMidMifIHM.main(new String[0]);
		Window dialogue = dialogueRepertoire();
		remplir(dialogue, "Répertoire DON/CTR : ", rep.getPath());
		remplir(dialogue, "Répertoire MID/MIF : ", sortie.getPath());
		appuyer(dialogue, "OK");
		attendre("Conversion terminée");
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Le bouton « Conversion » de la fenêtre principale ouvre le choix des répertoires. */
	private Window dialogueRepertoire() throws Exception {
		appuyer(attendre("Conversion"), "Conversion");
		return attendre("Répertoire MID/MIF : ");
	}

	@Test
	public void importMidMifPuisExport() throws Exception {
		exigerEcran();
		File donCtr = importer(midMif());
		FichierDonFichierString don = new FichierDonFichierString(new File(donCtr, "routes.don").getPath());
		assertEquals(2, don.getNbval());
		assertEquals("N10", don.getEnreg(1).getValeur(0).trim());
		FichierContFichierString ctr = new FichierContFichierString(new File(donCtr, "routes.ctr").getPath());
		assertEquals(2, ctr.getNbent());
		assertEquals(400100f, ctr.getX(0)[1], 0.1f);

		// ExportMidMif source destination : retour en MID/MIF
		File sortie = new File(dossier.getRoot(), "export");
		ExportMidMif.main(new String[] { donCtr.getPath(), sortie.getPath() });
		String mid = new String(Files.readAllBytes(new File(sortie, "routes.mid").toPath()), "ISO-8859-1");
		assertTrue(mid, mid.contains("\"N10"));
		String mif = new String(Files.readAllBytes(new File(sortie, "routes.mif").toPath()), "ISO-8859-1");
		assertTrue(mif, mif.contains("Pline 3") && mif.contains("Pline 2"));
	}

	/** Sans ligne Delimiter (MID séparé par tabulation), la ligne Columns suit de près l'entête. */
	@Test
	public void importMidMifSansDelimiter() throws Exception {
		exigerEcran();
		File source = midMif();
		Path mif = new File(source, "routes.mif").toPath(), mid = new File(source, "routes.mid").toPath();
		Files.write(mif, new String(Files.readAllBytes(mif), "ISO-8859-1").replace("Delimiter \",\"\n", "").getBytes("ISO-8859-1"));
		Files.write(mid, new String(Files.readAllBytes(mid), "ISO-8859-1").replace("\",\"", "\"\t\"").getBytes("ISO-8859-1"));
		FichierDonFichierString don = new FichierDonFichierString(new File(importer(source), "routes.don").getPath());
		assertEquals(2, don.getNbval());
		assertEquals("3", don.getEnreg(1).getValeur(1).trim());
	}

	/** Une couche à un seul champ s'exporte avec une seule valeur par ligne MID. */
	@Test
	public void exportMidMifUnChamp() throws Exception {
		File rep = coucheUnChamp("unchamp");
		File sortie = new File(dossier.getRoot(), "unchamp_mid");
		ExportMidMif.main(new String[] { rep.getPath(), sortie.getPath() });
		assertEquals("\"D180\"", new String(Files.readAllBytes(new File(sortie, "r.mid").toPath()), "ISO-8859-1").trim());
	}

	@Test
	public void exportMidMifIHM() throws Exception {
		exigerEcran();
		File donCtr = carteDonCtr();
		File sortie = new File(dossier.getRoot(), "ihm");
		ExportMidMifIHM.main(new String[0]);
		Window dialogue = dialogueRepertoire();
		remplir(dialogue, "Répertoire DON/CTR : ", donCtr.getPath());
		remplir(dialogue, "Répertoire MID/MIF : ", sortie.getPath());
		appuyer(dialogue, "OK");
		Window message = attendre("Conversion terminée");
		for (Window w : Window.getWindows())
			w.dispose();
		assertTrue(message != null);
		assertTrue(new String(Files.readAllBytes(new File(sortie, "mainroad.mif").toPath()), "ISO-8859-1").contains("Pline 2"));
	}

	/** Par l'IHM aussi, une couche à un seul champ s'exporte avec une seule valeur par ligne MID. */
	@Test
	public void exportMidMifIHMUnChamp() throws Exception {
		exigerEcran();
		File rep = coucheUnChamp("unchampihm");
		File sortie = new File(dossier.getRoot(), "unchampihm_mid");
		exporterParIHM(rep, sortie);
		assertEquals("\"D180\"", new String(Files.readAllBytes(new File(sortie, "r.mid").toPath()), "ISO-8859-1").trim());
	}

	/** Par l'IHM, une ligne faite de deux entités s'écrit en un seul objet MIF, comme la ligne suivante. */
	@Test
	public void exportMidMifIHMLigneEnDeuxEntites() throws Exception {
		exigerEcran();
		File rep = dossier.newFolder("multiple");
		FichierDonMemoire don = new FichierDonMemoire("r", "r", new String[] { "route" }, new String[] { "route" },
				new char[] { 'C' }, new int[] { 10 });
		FichierContMemoire cont = new FichierContMemoire("r", "r", 'l', 4);
		don.ajouteEnreg(new String[] { "D180" });
		don.ajouteEnreg(new String[] { "N10" });
		cont.ajouteEntite("1", 0, new float[] { 0, 10 }, new float[] { 0, 10 });
		cont.ajouteEntite("1", 0, new float[] { 20, 30 }, new float[] { 0, 10 });
		cont.ajouteEntite("2", 1, new float[] { 40, 50 }, new float[] { 0, 10 });
		don.toFile(new File(rep, "r.don").getPath());
		cont.toFile(new File(rep, "r.ctr").getPath());
		File sortie = new File(dossier.getRoot(), "multiple_mid");
		exporterParIHM(rep, sortie);
		String mif = new String(Files.readAllBytes(new File(sortie, "r.mif").toPath()), "ISO-8859-1");
		assertTrue(mif, mif.contains("Pline Multiple 2\n  2\n0.0 0.0\n10.0 10.0\n  2\n20.0 0.0\n30.0 10.0\n"));
		assertTrue(mif, mif.contains("Pline 2\n40.0 0.0\n50.0 10.0\n"));
	}

	/** Par l'IHM, une colonne numérique prend son type dans l'entête MIF. */
	@Test
	public void exportMidMifIHMColonneNumerique() throws Exception {
		File rep = dossier.newFolder("numerique");
		new FichierDonMemoire("r", "r", new String[] { "pr" }, new String[] { "pr" }, new char[] { 'E' }, new int[] { 4 })
				.toFile(new File(rep, "r.don").getPath());
		new FichierContMemoire("r", "r", 'l', 4).toFile(new File(rep, "r.ctr").getPath());
		new ExportMidMifIHM().conversion(new File(rep, "r").getPath(), new File(rep, "s").getPath());
		String mif = new String(Files.readAllBytes(new File(rep, "s.mif").toPath()), "ISO-8859-1");
		assertTrue(mif, mif.contains("\tpr Integer\n"));
	}

	/** Par l'IHM (ExportMidMifIHM, ImportMidMif), une source qui n'est pas un répertoire est signalée sans arrêter le programme. */
	@Test
	public void sourceAbsenteSignaleeSansArreterLeProgramme() throws Exception {
		exigerEcran();
		assertEquals(0, lancerMain(dossier.getRoot(), 60, SourceAbsente.class.getName(), ExportMidMifIHM.class.getName(), "Répertoire DON/CTR : "));
		assertEquals(0, lancerMain(dossier.getRoot(), 60, SourceAbsente.class.getName(), ImportMidMif.class.getName(), "Répertoire MID/MIF : "));
	}

	/** Lancé dans un JVM à part par sourceAbsenteSignaleeSansArreterLeProgramme : outil, libellé de la source. */
	public static class SourceAbsente {
		public static void main(String[] args) throws Exception {
			Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			appuyer(attendre("Conversion"), "Conversion");
			Window dialogue = attendre("Répertoire MID/MIF : ");
			remplir(dialogue, "Répertoire DON/CTR : ", "sortie");
			remplir(dialogue, "Répertoire MID/MIF : ", "sortie");
			remplir(dialogue, args[1], "absent");
			appuyer(dialogue, "OK");
			attendre("Ce n'est pas répertoire absent");
			System.exit(0);
		}
	}

	/** Dossier d'une couche DON/CTR à un seul champ (route D180), une ligne */
	private File coucheUnChamp(String nom) throws Exception {
		File rep = dossier.newFolder(nom);
		FichierDonMemoire don = new FichierDonMemoire("r", "r", new String[] { "route" }, new String[] { "route" },
				new char[] { 'C' }, new int[] { 10 });
		FichierContMemoire cont = new FichierContMemoire("r", "r", 'l', 4);
		new CoucheD(new LiensCD(don, cont, cont), 0, "r", 0, Float.MAX_VALUE, Color.red, Color.black, 2, "", 0, 0, 0, 0, 0,
				null, Color.black).ajouteEntite(1, new String[] { "D180" }, "1", new float[] { 0, 10 }, new float[] { 0, 10 });
		don.toFile(new File(rep, "r.don").getPath());
		cont.toFile(new File(rep, "r.ctr").getPath());
		return rep;
	}

	/** La carte DON/CTR des essais, /carto/cd00/carto (faite par ImportMidMif de /carto/cd00/midmif). */
	private File carteDonCtr() throws Exception {
		File rep = dossier.newFolder("carte");
		for (String f : new String[] { "mainroad.don", "mainroad.ctr" })
			Files.copy(getClass().getResourceAsStream("/carto/cd00/carto/" + f), new File(rep, f).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		return rep;
	}

	/** RechercheIdgdf projet.prj ids.txt : chaque ligne va dans le fichier de la couche qui tient son idgdf. */
	@Test
	public void rechercheIdgdf() throws Exception {
		File carte = carteDonCtr();
		StringBuilder prj = new StringBuilder("atlasprj\n" + carte.getPath() + "\ncarte\n\nmainroad.don\n\nmainroad.ctr\n\ncarte");
		for (int i = 0; i < 10; i++)
			prj.append(",1,1,0");
		Path fichierPrj = new File(carte, "carte.prj").toPath();
		Files.write(fichierPrj, (prj + "\n").getBytes("ISO-8859-1"));
		File ids = new File(carte, "ids.txt");
		try (FileWriter w = new FileWriter(ids)) {
			w.write("1;a\nA99;b\n");
		}
		assertEquals(0, lancerMain(carte, 60, RechercheIdgdf.class.getName(), fichierPrj.toString(), ids.getPath()));
		assertEquals("1;a", new String(Files.readAllBytes(new File(carte, "mainroad.txt").toPath())).trim());
		assertEquals("", new String(Files.readAllBytes(new File(carte, "class1.txt").toPath())).trim());
	}

	/** RallongerChamps base : les champs 7 et 8 passent à 70 et 60 caractères dans base_1.don. */
	@Test
	public void rallongerChamps() throws Exception {
		File rep = dossier.newFolder("rallonger");
		String[] noms = { "c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8" };
		char[] types = new char[8];
		int[] tailles = new int[8];
		java.util.Arrays.fill(types, 'C');
		java.util.Arrays.fill(tailles, 4);
		new FichierDonMemoire("base", "base", noms, noms, types, tailles).toFile(new File(rep, "base.don").getPath());
		FichierDonFichierString base = new FichierDonFichierString(new File(rep, "base.don").getPath());
		base.ajouteEnreg(new String[] { "a", "b", "c", "d", "e", "f", "g", "h" });
		assertEquals(0, lancerMain(rep, 60, RallongerChamps.class.getName(), new File(rep, "base").getPath()));
		FichierDonFichierString allonge = new FichierDonFichierString(new File(rep, "base_1.don").getPath());
		assertEquals(1, allonge.getNbval());
		assertEquals(70, ((int[]) allonge.getEntete().get(3))[6]);
		assertEquals("h", allonge.getEnreg(0).getValeur(7).trim());
	}

	/** 500 points confondus : le quadtree cesse de se rediviser et les garde tous ; un arbre neuf accepte un ajout. */
	@Test
	public void quadTreePointsConfondus() {
		new QuadTree(null).ajouterEntGeo(new EntGeoP("p", 0, 10, 10), "p");
		Vector<EntGeoP> points = new Vector<>();
		Vector<String> etiquettes = new Vector<>();
		for (int i = 0; i < 500; i++) {
			points.add(new EntGeoP("p" + i, i, 10, 10));
			etiquettes.add("p" + i);
		}
		QuadTree arbre = new QuadTree(null);
		arbre.build(null, 0, new Rectangle2D.Double(0, 0, 100, 100), points, etiquettes);
		assertEquals(500, arbre.getEntiteDedans(new Rectangle2D.Float(0, 0, 100, 100)).size());
	}

	/** Latéralisée du même côté (sens 1 : à droite), une ligne qui monte passe en x positif comme une ligne vers l'est passe en y négatif. */
	@Test
	public void lateralisationLigneVerticale() {
		float[] x = { 0, 0 }, y = { 0, 10 };
		float[][] decalee = new EntGeoL("l", 0, x, y, 2).lateralize(x, y, 1, 1);
		assertEquals(1f, decalee[0][0], 0.01f);
		assertEquals(1f, decalee[0][1], 0.01f);
	}

	/** Surface en deux façons : un segment qui ne traverse que la seconde façon la traverse. */
	@Test
	public void surfaceMultiFaconTraversee() {
		EntGeoS surface = new EntGeoS("s", 0, new float[] { 0, 10, 10, 0 }, new float[] { 0, 0, 10, 10 }, 4);
		surface.addShape(new EntGeoS("s", 0, new float[] { 20, 30, 30, 20 }, new float[] { 0, 0, 10, 10 }, 4));
		assertTrue(surface.estTraversePar(new float[] { 15, 35 }, new float[] { -5, 15 }));
	}
}
