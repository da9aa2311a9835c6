/*
 * Exports one DIR with one district and one fully filled route event to XML, checked against the
 * schema shipped in the test resources, then reads the file back and compares fields. The comment
 * text mixes "&", "<" and a literal "&lt;" so that the round trip shows the escaping is undone
 * exactly once.
 */
package prism.commun.vh.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prism.commun.CartoAdmin;
import prism.commun.Commentaire;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.Dir;
import prism.commun.vh.VH;

/**
 * Export des données VH d'une DIR en XML validé par le XSD livré, puis relecture.
 */
public class MetiersVHXMLTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Test
	public void exportImportDonneesVHDir() throws Exception {
		// Going through the URI yields a plain file path even when the resource path contains
		// encoded characters.
		String xsd = new File(getClass().getResource("/viabilite_hivernale_donnees.xsd").toURI()).getPath();
		String xml = new File(dossier.getRoot(), "vh-dir.xml").getPath();
		CartoAdmin carto = new CartoAdmin();
		carto.setNom("DIRCE");
		EvenementVH itineraire = new EvenementVH();
		itineraire.setId("A7-01");
		itineraire.setDate("17/12/2026 06:30:00");
		itineraire.setCch("C2");
		itineraire.setCch2("C1");
		// Assez de caractères spéciaux pour que XmlBeans écrive le texte en CDATA ; "&lt;" est tapé tel quel.
		String commentaire = "Neige & verglas <A7> & <A9> & <N7>, taper &lt; pour <";
		itineraire.setCommentaire(commentaire);
		itineraire.setCommentaireInterne("Saleuse 3 en route");
		itineraire.setEquipements("NR");
		itineraire.setMeteo("Neige");
		itineraire.setTendanceCC("amelioration");
		itineraire.setTraitement("Salage");
		itineraire.setEtatChaussee("Humide");
		itineraire.setTemperature("-1");
		itineraire.setVent("Faible");
		itineraire.setSens("les 2 sens");
		DistrictAdmin district = new DistrictAdmin();
		// The "&" in the district label must also survive the round trip.
		district.setLibelle("Drôme & Ardèche");
		district.setEvenementsVh(new Vector<EvenementVH>());
		district.getEvenementsVh().add(itineraire);
		Vector<DistrictAdmin> districts = new Vector<DistrictAdmin>();
		districts.add(district);

		MetiersVHXML.exportDonneesVHDir(xsd, new Commentaire("Routes praticables", "DIRCE", "agent"), carto, districts, xml);
		assertTrue(new File(xml).exists());

		// The import takes the XML path first and the schema second, the reverse of the export.
		VH vh = MetiersVHXML.importDonneesVH(xml, xsd);
		Dir dir = vh.getDirs().get(0);
		assertEquals("DIRCE", dir.getNom());
		assertEquals("Routes praticables", dir.getSynthese());
		EvenementVH relu = dir.getDistricts().get(0).getEvenementsVh().get(0);
		assertEquals("Drôme & Ardèche", dir.getDistricts().get(0).getLibelle());
		// Exact equality shows that the typed "&lt;" comes back as those four characters, not as
		// "<".
		assertEquals(commentaire, relu.getCommentaire());
		assertEquals("A7-01", relu.getId());
		assertEquals("17/12/2026 06:30:00", relu.getDate());
		assertEquals("C2", relu.getCch());
		assertEquals("Saleuse 3 en route", relu.getCommentaireInterne());
		assertEquals("les 2 sens", relu.getSens());
	}
}
