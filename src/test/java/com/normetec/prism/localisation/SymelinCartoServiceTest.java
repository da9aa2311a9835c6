package com.normetec.prism.localisation;

import static org.junit.Assert.assertEquals;

import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.LocalisationPr;

import java.io.File;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/**
 * Service carto « symelin » (cartoservice.type=symelin) sur la carte des essais /carto/cd00 (faite par ImportMidMif) :
 * la D999, un tronçon mainroad d'environ 1 km portant le PR 1 au début et le PR 2 à 500 m.
 */
public class SymelinCartoServiceTest {

	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void pointGpsLocaliseAuPrDeLaRoute() throws Exception {
		File projet = new File(getClass().getResource("/carto/cd00/carto/cd00.prj").toURI());
		Properties p = new Properties();
		p.setProperty("symelin.chemin", projet.getParentFile().getParentFile().getParent() + File.separator);
		p.setProperty("symelin.nom_carto", "cd00");
		ConfigurationPourEssai.installer(p);
		ICartoServiceData carto = new SymelinCartoService(new Extension(), null);

		// latitude, longitude : 945 m après le début de la route
		LocalisationPr pr = carto.getLocalisation(45.0001, -0.988);

		assertEquals("D999", pr.getAxe());
		assertEquals(2, pr.getPr());
		assertEquals(447, pr.getAbscisse());
	}
}
