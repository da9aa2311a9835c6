/*
 * Builds layers and files in memory, writes them to a temporary folder, and rereads them through
 * the reading classes or through a hand-written .prj project opened by CoucheD. The round trips
 * check that entity counts, field values, coordinates and entity-to-record links come back
 * unchanged. Other tests cover how an unlisted value is classed, criteria with trailing spaces,
 * imports that are refused, a data path that cannot be opened, and drawing a raster layer by its
 * name.
 */
package symelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Une couche remplie en mémoire, écrite en .don/.ctr puis relue par un projet .prj.
 */
public class CoucheFichiersTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so files written by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void coucheEcriteEtRelue() throws Exception {
		// The four arrays run in parallel, one entry per field: name, label, type character and
		// width, here two character fields of width 10 and 4.
		FichierDonMemoire don = new FichierDonMemoire("routes", "routes", new String[] { "route", "pr" },
				new String[] { "Route", "PR" }, new char[] { 'C', 'C' }, new int[] { 10, 4 });
		FichierContMemoire cont = new FichierContMemoire("routes", "routes", 'l', 4);
		// The same contour store is passed twice to LiensCD, so both contour slots of the links
		// point to one object.
		CoucheD couche = new CoucheD(new LiensCD(don, cont, cont), 0, "routes", 0, Float.MAX_VALUE, Color.red,
				Color.black, 2, "", 0, 0, 0, 0, 0, null, Color.black);
		// Entity number 1 gets record values D180/12 and a three-vertex polyline; entity 2 gets a
		// two-vertex horizontal segment at y 5001000.
		couche.ajouteEntite(1, new String[] { "D180", "12" }, "1", new float[] { 400000, 400100, 400200 },
				new float[] { 5000000, 5000050, 5000000 });
		couche.ajouteEntite(2, new String[] { "N10", "3" }, "2", new float[] { 401000, 401500 },
				new float[] { 5001000, 5001000 });

		File rep = dossier.getRoot();
		don.toFile(new File(rep, "routes.don").getPath());
		cont.toFile(new File(rep, "routes.ctr").getPath());
		File prj = new File(rep, "projet.prj");
		try (FileWriter w = new FileWriter(prj)) {
			// The project names the directory, then routes.don and routes.ctr relative to it, and
			// ends with one layer line for "routes" that CoucheD below looks up by that name.
			w.write("atlasprj\n" + rep.getPath() + "\nprojet\n\nroutes.don\n\nroutes.ctr\n\nroutes,1,1,0\n");
		}

		CoucheD relue = new CoucheD(new FichierProjet(prj.getPath()), 0, "routes");
		assertEquals(2, relue.getCont().getNbent());
		assertEquals(2, relue.getDon().getNbval());
		assertEquals("N10", relue.getDon().getEnreg(1).getValeur(0));
		assertEquals("12", relue.getDon().getEnreg(0).getValeur(1));
		// A tolerance of 0 requires the three x coordinates to be reread exactly.
		assertArrayEquals(new float[] { 400000, 400100, 400200 }, relue.getCont().getX(0), 0f);
		// l'entité trouvée au point est liée à son enregistrement
		assertEquals(1, relue.getNumEntXY(401200, 5001000, 5));
		assertEquals(1, relue.getLiens().getNumDon(1));
	}

	@Test
	public void valeurNonListeeDansLaClasseAutre() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("vh", "vh", new String[] { "id", "cch" },
				new String[] { "Id", "CCH" }, new char[] { 'C', 'C' }, new int[] { 10, 4 });
		FichierContMemoire cont = new FichierContMemoire("vh", "vh", 'l', 4);
		// Two class values, C1 and C2, are given with three colours, widths and labels each, so
		// the third entry serves any other value.
		CoucheUUniverselle couche = new CoucheUUniverselle(new LiensCD(don, cont, cont), 1, "vh", 0, Float.MAX_VALUE,
				new String[] { "C1", "C2" }, new Color[] { Color.green, Color.orange, Color.gray },
				new Color[] { Color.green, Color.orange, Color.gray }, new int[] { 2, 2, 2 }, new String[] { "", "", "" },
				new String[] { "", "", "" }, 0, 0, -1, 0, 0, null, Color.black);
		couche.ajouteEntite(1, new String[] { "T1", "C1" }, "1", new float[] { 400000, 400100 },
				new float[] { 5000000, 5000050 });
		// la valeur passe à une valeur non listée : la section prend la classe « toute autre valeur »
		couche.modifieDonneesEntite(0, new String[] { "T1", "NR" });
		// "NR" matches neither C1 (index 0) nor C2 (index 1), so the section falls into index 2,
		// the extra class.
		assertEquals(2, couche.getNumClasse(0));
	}

	@Test
	public void surfacesDeMemeNumeroRelues() throws Exception {
		FichierContMemoire cont = new FichierContMemoire("zones", "zones", 's', 4);
		// Both squares share the number 1; they are apart along x, from 0 to 10 and from 20 to 30.
		cont.ajouteEntite("A", 1, new float[] { 0, 10, 10, 0 }, new float[] { 0, 0, 10, 10 });
		cont.ajouteEntite("A", 1, new float[] { 20, 30, 30, 20 }, new float[] { 0, 0, 10, 10 });
		File ctr = new File(dossier.getRoot(), "zones.ctr");
		cont.toFile(ctr.getPath());

		// les deux contours de numéro 1 forment une seule entité
		FichierContMemoire relu = new FichierContMemoire("zones", "zones", 's', 4);
		relu.chargerFichier(ctr.getPath());
		// (50, 50) lies outside both squares, so -1 means no entity was found there.
		assertEquals(-1, relu.getNumEntXY(50, 50, 0));
		assertEquals(1, relu.getNbent());
	}

	@Test
	public void surfaceAjouteeAuxSurfacesDeMemeNumero() throws Exception {
		FichierContMemoire cont = new FichierContMemoire("zones", "zones", 's', 4);
		cont.ajouteEntite("A", 1, new float[] { 0, 10, 10, 0 }, new float[] { 0, 0, 10, 10 });
		cont.ajouteEntite("A", 1, new float[] { 20, 30, 30, 20 }, new float[] { 0, 0, 10, 10 });
		File ctr = new File(dossier.getRoot(), "zones.ctr");
		cont.toFile(ctr.getPath());

		// la surface B ajoutée au fichier chargé (deux contours de numéro 1) se relit
		new FichierContFichierString(ctr.getPath()).ajouteEntite("B", 2, new float[] { 40, 50, 50, 40 },
				new float[] { 0, 0, 10, 10 });
		// After B is appended, the reread file counts 2 entities, so the two contours numbered 1
		// still count as one surface next to B.
		assertEquals(2, new FichierContFichierString(ctr.getPath()).getNbent());

		// de même pour le fichier chargé en mémoire puis réécrit
		FichierContMemoire memoire = new FichierContMemoire("zones", "zones", 's', 4);
		memoire.chargerFichier(ctr.getPath());
		memoire.ajouteEntite("C", 3, new float[] { 60, 70, 70, 60 }, new float[] { 0, 0, 10, 10 });
		memoire.toFile(ctr.getPath());
		// The in-memory load, the addition of C and the rewrite keep that grouping: A, B and C
		// make 3.
		assertEquals(3, new FichierContFichierString(ctr.getPath()).getNbent());
	}

	@Test
	public void donneesImporteesApresLesEnregistrements() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("routes", "routes", new String[] { "route" },
				new String[] { "Route" }, new char[] { 'C' }, new int[] { 10 });
		don.ajouteEnreg(new String[] { "D180" });
		File fic = new File(dossier.getRoot(), "routes.don");
		don.toFile(fic.getPath());
		Vector<String[]> ajout = new Vector<>();
		ajout.add(new String[] { "N10" });

		// The import writes into the file itself, so a new instance is opened on the same path to
		// check that it persisted.
		new FichierDonFichierString(fic.getPath()).importerDonnees(ajout);
		FichierDonFichierString relu = new FichierDonFichierString(fic.getPath());
		assertEquals(2, relu.getNbval());
		assertEquals("N10", relu.getEnreg(1).getValeur(0));

		// The same import on the in-memory store must give the same result: the added record goes
		// after D180, at index 1.
		don.importerDonnees(ajout);
		assertEquals(2, don.getNbval());
		assertEquals("N10", don.getEnreg(1).getValeur(0));
	}

	@Test
	public void critereFiniParDesEspaces() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("routes", "routes", new String[] { "route" },
				new String[] { "Route" }, new char[] { 'C' }, new int[] { 10 });
		don.ajouteEnreg(new String[] { "D180" });
		don.ajouteEnreg(new String[] { "D180" });
		// The criterion carries two trailing spaces that the stored values "D180" do not have.
		String[] crit = { "D180  " };
		// chaque enregistrement répond, et le critère de l'appelant reste tel quel
		assertEquals(2, don.getEnreg(new int[] { 0 }, crit).length);
		// The search must not trim the caller's array in place.
		assertEquals("D180  ", crit[0]);
	}

	@Test
	public void importRefuseSansEnregistrementCompte() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("routes", "routes", new String[] { "pr" },
				new String[] { "PR" }, new char[] { 'E' }, new int[] { 4 });
		Vector<String[]> ajout = new Vector<>();
		ajout.add(new String[] { "douze" });
		// The field type is 'E' and "douze" is not a number, so parsing throws, and the next check
		// requires that no record was added.
		assertThrows(NumberFormatException.class, () -> don.importerDonnees(ajout));
		assertEquals(0, don.getNbval());
	}

	/**
	 * The path exists but is a folder, so opening it as a data file must raise ExceptAtlas.
	 */
	@Test(expected = ExceptAtlas.class)
	public void donneesQuiNeSOuvrentPasSignalees() throws Exception {
		// le fichier existe mais ne s'ouvre pas (ici un dossier)
		new FichierDonMemoire(dossier.newFolder("routes.don").getPath());
	}

	@Test
	public void donneesEnMemoireRelues() throws Exception {
		FichierDonMemoire don = new FichierDonMemoire("routes", "routes", new String[] { "route", "commune" },
				new String[] { "Route", "Commune" }, new char[] { 'C', 'C' }, new int[] { 10, 20 });
		FichierContMemoire cont = new FichierContMemoire("routes", "routes", 'l', 4);
		new CoucheD(new LiensCD(don, cont, cont), 0, "routes", 0, Float.MAX_VALUE, Color.red, Color.black, 2, "", 0, 0,
				0, 0, 0, null, Color.black).ajouteEntite(1, new String[] { "D1075", "l'Isère" }, "1",
						new float[] { 400000, 400100 }, new float[] { 5000000, 5000050 });
		File rep = dossier.getRoot();
		File fic = new File(rep, "routes.don");
		don.toFile(fic.getPath());
		cont.toFile(new File(rep, "routes.ctr").getPath());
		File prj = new File(rep, "projet.prj");
		// les données de la couche sont dans la liste des fichiers de données en mémoire
		try (FileWriter w = new FileWriter(prj)) {
			// Compared with the first project, the routes.don slot is left empty and the data file
			// appears later by its absolute path.
			w.write("atlasprj\n" + rep.getPath() + "\nprojet\n\n\n" + fic.getPath() + "\nroutes.ctr\n\nroutes,1,1,0\n");
		}

		CoucheD relue = new CoucheD(new FichierProjet(prj.getPath()), 0, "routes");
		assertEquals(1, relue.getDon().getNbval());
		// trim makes the check independent of any padding in the width-20 field; the apostrophe
		// and accent must survive the round trip.
		assertEquals("l'Isère", relue.getDon().getEnreg(0).getValeur(1).trim());
	}

	/** Une couche raster dessinée par son nom est dessinée par son propre dessin. */
	@Test
	public void rasterDessineParSonNom() {
		int[] dessins = { 0 };
		// The anonymous subclass only counts its calls to dessine, so the test sees whether the
		// map used this layer's own drawing.
		CoucheRaster raster = new CoucheRaster() {
			@Override
			public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig) {
				dessins[0]++;
			}
		};
		raster.nom = "ortho";
		// The display maximum is raised to Float.MAX_VALUE, the same value the vector layers above
		// pass in that position.
		raster.setSeuilafficheMax(Float.MAX_VALUE);
		CartesG carte = new CartesG();
		carte.ajoutCoucheRaster(raster);
		carte.dessineCouche("ortho");
		// Exactly one call is expected when the map draws the layer named "ortho".
		assertEquals(1, dessins[0]);
	}
}
