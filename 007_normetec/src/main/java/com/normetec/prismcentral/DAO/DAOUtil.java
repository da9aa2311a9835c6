package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Fermetures silencieuses des ressources JDBC (chaque argument peut etre null).
 */
public final class DAOUtil {

	private DAOUtil() {
	}

	public static void close(ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				Log.error("Echec de la fermeture du ResultSet", e);
			}
		}
	}

	public static void close(Statement statement) {
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				Log.error("Echec de la fermeture du Statement", e);
			}
		}
	}

	public static void close(Connection connexion) {
		if (connexion != null) {
			try {
				connexion.close();
			} catch (SQLException e) {
				Log.error("Echec de la fermeture de la connexion", e);
			}
		}
	}

	public static void close(Connection connexion, Statement statement) {
		close(statement);
		close(connexion);
	}

	public static void close(Connection connexion, Statement statement, ResultSet resultSet) {
		close(resultSet);
		close(statement);
		close(connexion);
	}

	/**
	 * Valeur du filtre centre en gestion dynamique des UA : motif LIKE sur le path des centres
	 * ("C1|C2"), qui retient le centre et ses sous-centres.
	 */
	public static String getValeurFiltreCeiDynamique(String centre) {
		return "%" + centre + "%";
	}
}
