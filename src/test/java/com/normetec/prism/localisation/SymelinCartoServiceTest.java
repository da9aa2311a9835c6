package com.normetec.prism.localisation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.LocalisationPr;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;
import gls.localisation.tri.TriRoute;

import java.io.File;
import java.util.HashMap;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import symelin.Enregistrement;
import symelin.ICouche;

/**
 * Service carto « symelin » (cartoservice.type=symelin) sur la carte des essais /carto/cd00 (faite par ImportMidMif) :
 * la D999, un tronçon mainroad d'environ 1 km portant le PR 1 au début et le PR 2 à 500 m.
 */
public class SymelinCartoServiceTest {

	@After
	public void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	private ICartoServiceData carto() throws Exception {
		File projet = new File(getClass().getResource("/carto/cd00/carto/cd00.prj").toURI());
		Properties p = new Properties();
		p.setProperty("symelin.chemin", projet.getParentFile().getParentFile().getParent() + File.separator);
		p.setProperty("symelin.nom_carto", "cd00");
		ConfigurationPourEssai.installer(p);
		return new SymelinCartoService(new Extension(), new HashMap<>());
	}

	@Test
	public void pointGpsLocaliseAuPrDeLaRoute() throws Exception {
		ICartoServiceData carto = carto();

		// latitude, longitude : 945 m après le début de la route
		LocalisationPr pr = carto.getLocalisation(45.0001, -0.988);

		assertEquals("D999", pr.getAxe());
		assertEquals(2, pr.getPr());
		assertEquals(447, pr.getAbscisse());
	}

	@Test
	public void pointGpsLocaliseEnRechercheMultiCouche() throws Exception {
		ICartoServiceData carto = carto();
		// rechercheMultiCouche=true : une route de la couche mainroad est cherchée dans sa seule couche
		LocalisationInfo.rechercheMultiCouche = true;
		try {
			LocalisationPr pr = carto.getLocalisation(45.0001, -0.988);
			assertEquals(2, pr.getPr());
			assertEquals(447, pr.getAbscisse());
		} finally {
			LocalisationInfo.rechercheMultiCouche = false;
		}
	}

	@Test
	public void inversionDUnPointReluDeLaBase() throws Exception {
		// point hors PR tel que relu de la base : début et fin sont deux Position distinctes de mêmes coordonnées
		ValeurChampLocalisation point = new ValeurChampLocalisation("localisation");
		point.setPrDebut(-1);
		point.setPrFin(-1);
		point.setSensRue(1);
		point.setPositionDebut(new Position(-0.988f, 45.0001f));
		point.setPositionFin(new Position(-0.988f, 45.0001f));
		float[] x = { -0.988f, -0.988f };
		point.setX(x);

		carto().inverserSens(point);

		assertEquals(1, point.getSensAlertC());
		assertEquals(-1, point.getSensPr());
		assertEquals(0, point.getSensRue());
		assertSame(x, point.getX());
	}

	@Test
	public void tronconSansPrRecoitLesPrDeSaLocalisation() throws Exception {
		// tronçon tel que lu par PrismLocalisationTroncon : points de début et de fin, pas de PR
		Troncon t = new Troncon();
		t.setAxe("D999");
		t.setPrDebut(-1);
		t.setAbscissePrDebut(-1);
		t.setPrFin(-1);
		t.setAbscissePrFin(-1);
		t.setPointDebut(new Point(-0.998f, 45.0f));
		t.setPointFin(new Point(-0.990f, 45.0f));

		carto().localisation(t);

		assertEquals(1, t.getPrDebut());
		assertEquals(2, t.getPrFin());
		assertTrue(t.getLongueur() > 0);
	}

	@Test
	public void triDeLaRouteDepuisUnTronconDeLaCouche() throws Exception {
		carto();
		ICouche mainroad = LocalisationInfo.getCouche(LocalisationInfo.CALQUE_MAINROAD);
		Enregistrement troncon = mainroad.getDon().getEnreg(0);
		float[] x = mainroad.getCont().getX(troncon.getNum());
		float[] y = mainroad.getCont().getY(troncon.getNum());

		// tri construit d'une couche, d'un tronçon et d'un point du terrain (au début du tronçon)
		TriRoute tri = new TriRoute(mainroad, troncon, new GeoPoint(x[0], y[0]));
		tri.trier(true);

		assertEquals("D999", tri.getTronconDepart().getNom());
		assertEquals(1, tri.getNbTroncons());
	}

}
