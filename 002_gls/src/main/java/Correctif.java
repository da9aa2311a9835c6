/*
 * Finds, for each event row with no commune, the nearest commune to its coordinates and writes an
 * update statement for that row to a SQL script file and to the console. The second method prints
 * updates only where the stored commune differs from the one found. In both methods the
 * CartoLocalisationImpl instance is created and discarded before the query and the searches run.
 * Only the first method is reached from main.
 */
import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.MonFichier;
import gls.outils.sql.ConnectionBDD;
import gls.outils.sql.Utils;
import gls.outils.ui.carto.CartoLocalisationImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Correctif  {

	public static void main(String args[]) {
		Correctif cor = new Correctif();
		cor.majCommuneErreur();
	}

	private void majCommuneErreur() {
		Connection connection = null;
		Statement stm = null;
		ResultSet rs = null;

		String url = "jdbc:postgresql://localhost:2222/prism";
		String login = "prism";
		String password = "PASSWORD";

		Map<String, String> requetes = new HashMap<>();

		String requete = "select k_eventid as id,st_x(coordonnees) as x,st_y(coordonnees) as y,commune from prism.evenement e where commune is null";
		try {
			new CartoLocalisationImpl("c:/data/carto/", "cd40");
			ConnectionBDD c = new ConnectionBDD(url, login, password);
			connection = c.getConnection();
			// A scrollable result set is needed because the loop starts with rs.first(), which a
			// forward-only set may reject.
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = stm.executeQuery(requete);
			GLS.getFichier();
			// The old script is deleted before it is reopened for writing, so the file holds only
			// the statements of this run.
			Fichier.effacer(new File("c:/tmp/import_commune.sql"));
			// 1 : ouverture en ecriture
			MonFichier f = new MonFichier("c:/tmp/import_commune.sql", 1, StandardCharsets.UTF_8);
			try {

			// On an empty result first() returns false, the loop is skipped and the script stays
			// empty.
			if (rs.first()) {
				do {

					long id = rs.getLong("id");
					float x = rs.getFloat("x");
					float y = rs.getFloat("y");
					String commune = rs.getString("commune");

					Enregistrement enr = Recherche.rechercherPremiereCommuneDistance(new GeoPoint(x, y), 1);

					if (enr != null) {

						// The first value of the found record is the name written into the update.
						String nomCommune = enr.getValeur(0);
						
						// Single quotes are doubled so the name stays inside the SQL literal, e.g.
						// L'Isle becomes L''Isle.
						String r = "update prism.evenement set commune = '" + nomCommune.replaceAll("'", "''")
								+ "' where k_eventid = " + id + ";\n";
						System.out.println(r);
						f.ecrire(r);

					} else {

						// Rows with no commune found produce no statement and stay null in the
						// table.
						System.out.println("Erreur commune");

					}

				} while (rs.next());
			}
			} finally {
				// The script is closed even when a row throws, so statements already written are
				// kept.
				f.fermer();
			}
			rs.close();

		} catch (Exception e) {
			GLS.getLogs().error("", e);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			// Connection, statement and result set are closed here whether or not an exception was
			// logged.
			Utils.close(connection, stm, rs);
		}
	}

	private void majNomCommuneErreur() {
		Connection connection = null;
		Statement stm = null;
		ResultSet rs = null;

		String url = "jdbc:postgresql://localhost:5432/cg50";
		String login = "prism";
		String password = "PASSWORD";

		Map<String, String> requetes = new HashMap<>();

		String requete = "select k_eventid as id, st_x(coordonnees) as x,st_y(coordonnees) as y,commune from prism.evenement e where not commune is null";
		try {
			new CartoLocalisationImpl("e:/carto/", "cg50");
			ConnectionBDD c = new ConnectionBDD(url, login, password);
			connection = c.getConnection();
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = stm.executeQuery(requete);

			if (rs.first()) {
				do {

					long id = rs.getLong("id");
					float x = rs.getFloat("x");
					float y = rs.getFloat("y");
					String commune = rs.getString("commune");

					Enregistrement enr = Recherche.rechercherPremiereCommuneDistance(new GeoPoint(x, y), 10000);

					if (enr != null) {

						String nomCommune = enr.getValeur(0);

						// Only a differing name produces an update; rows with a null commune are
						// excluded by the query.
						if (!nomCommune.equals(commune)) {
							System.out.println("update prism.evenement set commune = '" + nomCommune.replaceAll("'", "''")
									+ "' where k_eventid = " + id + ";");
						}

					} else {

						System.out.println("Erreur commune" + new GeoPoint(x, y).toLL());

					}

				} while (rs.next());
			}
			rs.close();

		} catch (Exception e) {
			GLS.getLogs().error("", e);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			Utils.close(connection, stm, rs);
		}
	}

	public static void corrigerPhotos(final String rep, final String chemin, final String nomPhoto) {

	}
}
