/*
 * Builds a DIR winter-service summary from a temporary map folder, a blank background image and
 * one district with one route event, then checks the written layer file and the PDF text page by
 * page. A second test passes a missing logo and scans the process's open file descriptors to
 * confirm that no handle to the output PDF or its temporary file remains.
 */
package prism.commun.vh.document.synthese;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import gls.geometry.GeoPoint;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;

/**
 * Synthèse VH d'une DIR (comme VHAttachment) : carte montée sur la couche de fond de la carte des essais
 * /carto/cd00 (mainroad, faite par ImportMidMif), couche VH créée puis gardée dans la structure VH, PDF.
 */
public class SyntheseDirTest {

	/**
	 * A fresh folder for each test, removed afterwards, so the fixed names below never collide.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void syntheseDirAvecSaCarte() throws Exception {
		File carto = dossier.newFolder("carto");
		File fonds = dossier.newFolder("fonds");
		File structure = dossier.newFolder("structure");
		// Copies the road layer's data and geometry files from the test resources. fondCarto.lst
		// then names that single layer.
		for (String f : new String[] { "mainroad.don", "mainroad.ctr" })
			Files.copy(getClass().getResourceAsStream("/carto/cd00/carto/" + f), new File(carto, f).toPath());
		try (FileWriter w = new FileWriter(new File(carto, "fondCarto.lst"))) {
			w.write("mainroad\n");
		}
		// emprise autour de la D999 (UTM 30)
		GeoPoint o = new GeoPoint(-1.0, 45.0).toUTM();
		// Truncates the UTM metres to whole numbers so that the offsets below give integer bounds.
		int x0 = (int) o.getX(), y0 = (int) o.getY();
		try (FileWriter w = new FileWriter(new File(carto, "dirtst.properties"))) {
			// Bounds from x0−500 to x0+1500 and from y0+1000 down to y0−500 span 2000 m by 1500 m.
			// That is 4:3 like the 400×300 pixels, so 5 m per pixel on both axes.
			w.write("largeur=400\nhauteur=300\nhautX=" + (x0 - 500) + "\nhautY=" + (y0 + 1000) + "\nbasX=" + (x0 + 1500) + "\nbasY=" + (y0 - 500) + "\n");
		}
		// A blank background image of the same 400×300 size, placed in the backgrounds folder.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(fonds, "fond.png"));
		EvenementVH itineraire = new EvenementVH();
		itineraire.setId("D999-01");
		itineraire.setAxe("D999");
		itineraire.setPrDebut("12");
		itineraire.setPrFin("13");
		itineraire.setSens("les 2 sens");
		itineraire.setCch("C2");
		itineraire.setDate("17/12/2026 06:30:00");
		// Points are "x;y" pairs joined by ":". The positive direction runs east from x0 to
		// x0+1000 along y0, and the negative direction runs back. Both stay inside the bounds.
		itineraire.setCoordonneesPositifMulti(new String[] { x0 + ";" + y0 + ":" + (x0 + 500) + ";" + y0 + ":" + (x0 + 1000) + ";" + y0 });
		itineraire.setCoordonneesNegatifMulti(new String[] { (x0 + 1000) + ";" + y0 + ":" + x0 + ";" + y0 });
		DistrictAdmin district = new DistrictAdmin();
		district.setLibelle("Nord");
		district.setEvenementsVh(new Vector<EvenementVH>());
		district.getEvenementsVh().add(itineraire);
		Vector<DistrictAdmin> districts = new Vector<DistrictAdmin>();
		districts.add(district);
		File pdf = new File(dossier.getRoot(), "synthese.pdf");

		// "dirtst" is the map name that ties this call to dirtst.properties. The logo path is
		// relative to the working directory.
		new SyntheseDir().genererSynthese(pdf.getPath(), "005_normetec/src/main/resources/design/images/logo.jpg", "dirtst",
				carto.getPath(), fonds.getPath(), structure.getPath(), "Routes praticables", districts, false);

		// The VH layer file is named from the map name and kept in the structure folder.
		assertTrue(new File(structure, "vh-dirtst.don").exists());
		PdfReader lecteur = new PdfReader(pdf.getPath());
		String texte = PdfTextExtractor.getTextFromPage(lecteur, 1);
		assertTrue(texte, texte.contains("Routes praticables"));
		// The district name, road axis and condition code are expected on the second page.
		String detail = PdfTextExtractor.getTextFromPage(lecteur, 2);
		assertTrue(detail, detail.contains("Nord") && detail.contains("D999") && detail.contains("C2"));
	}

	/** Logo introuvable : pas de PDF final, et le fichier _tmp n'est plus tenu ouvert. */
	@Test
	public void logoIntrouvableLibereLeTemporaire() throws Exception {
		// Skips the test, rather than failing it, where /proc/self/fd does not exist.
		Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
		File pdf = new File(dossier.getRoot(), "synthese.pdf");

		// The logo file is never created in the temporary folder.
		new SyntheseDir().genererSynthese(pdf.getPath(), new File(dossier.getRoot(), "absent.jpg").getPath(), "dirtst", null,
				"Routes praticables", new Vector<DistrictAdmin>(), false);

		assertFalse(pdf.exists());
		// Each entry in /proc/self/fd is a symbolic link to whatever that descriptor has open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			String cible;
			try {
				cible = Files.readSymbolicLink(fd.toPath()).toString();
			} catch (Exception e) {
				// A descriptor that cannot be resolved, for instance one closed after the listing,
				// is skipped.
				continue;
			}
			// A prefix match catches synthese.pdf and any name that extends it, such as its _tmp
			// file.
			assertFalse(cible, cible.startsWith(pdf.getPath()));
		}
	}
}
