package gls.outils.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connexion JDBC a une base donnee par son URL, son utilisateur et son mot de passe.
 */
public class ConnectionBDD {

	private final String url;
	private final String login;
	private final String password;

	public ConnectionBDD(String url, String login, String password) {
		this.url = url;
		this.login = login;
		this.password = password;
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url, login, password);
	}
}
