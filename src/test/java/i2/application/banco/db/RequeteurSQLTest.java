package i2.application.banco.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.postgis.PGgeometry;
import org.postgis.Point;

/** RequeteurSQL over the test PostgreSQL (localhost:5432, base prism, see the README). */
public class RequeteurSQLTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/prism";

	private static RequeteurSQL requeteur() {
		return new RequeteurSQL("org.postgresql.Driver", URL, "prism", "prism");
	}

	@BeforeClass
	public static void creer() throws Exception {
		RequeteurSQL req = requeteur();
		req.executeUpdate("drop schema if exists essai_requeteur cascade");
		req.executeUpdate("create schema essai_requeteur");
		req.executeUpdate("create table essai_requeteur.zone (mse varchar(20), type int, coordonnees geometry)");
	}

	@AfterClass
	public static void supprimer() throws Exception {
		requeteur().executeUpdate("drop schema essai_requeteur cascade");
	}

	@Test
	public void metAJourPuisLit() throws Exception {
		RequeteurSQL req = new RequeteurSQL(URL + "?user=prism&password=prism");
		assertEquals(2, req.executeUpdate("insert into essai_requeteur.zone values "
				+ "('cg38', 1, ST_GeomFromText('POINT(3 4)', 2154)), ('cg73', 2, null)"));
		assertEquals(1, req.executeUpdate("update essai_requeteur.zone set type = 5 where mse = 'cg73'"));

		DataSet data = req.executeSelect("select MSE, type, coordonnees from essai_requeteur.zone order by mse");
		req.close();
		// Rows stay readable after close, and labels are found whatever their case (as ServiceBD reads them).
		assertTrue(data.first());
		assertEquals("cg38", data.getString("mse"));
		Point p = (Point) ((PGgeometry) data.getObject("coordonnees")).getGeometry();
		assertEquals(3, p.x, 0);
		assertTrue(data.next());
		assertEquals(5, data.getInt("TYPE"));
		assertTrue(data.isNull("coordonnees"));
		assertFalse(data.next());
		assertEquals(-1, data.findColumn("nom_carto"));
	}

	@Test
	public void prepareStatementGardeLaConnexion() throws Exception {
		RequeteurSQL req = requeteur();
		PreparedStatement ps = req.prepareStatement("select count(*) from essai_requeteur.zone where mse = ?");
		ps.setString(1, "inconnue");
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
		req.close();
	}

	@Test(expected = RequeteurSQLException.class)
	public void requeteFausse() throws Exception {
		requeteur().executeSelect("select * from essai_requeteur.absente");
	}
}
