package gls.outils.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Fermeture des ressources JDBC.
 */
public class Utils {

	private static final Logger log = Logger.getLogger(Utils.class);

	/** Ferme le resultat, la requete puis la connexion ; les null sont ignores. */
	public static void close(Connection connection, Statement statement, ResultSet resultSet) {
		try {
			if (resultSet != null)
				resultSet.close();
		} catch (Exception e) {
			log.error("Fermeture JDBC", e);
		}
		try {
			if (statement != null)
				statement.close();
		} catch (Exception e) {
			log.error("Fermeture JDBC", e);
		}
		try {
			if (connection != null)
				connection.close();
		} catch (Exception e) {
			log.error("Fermeture JDBC", e);
		}
	}
}
