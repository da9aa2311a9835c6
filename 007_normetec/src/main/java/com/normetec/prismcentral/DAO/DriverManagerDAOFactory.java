/*
 * Opens a new JDBC connection through DriverManager on every request, using a URL and credentials
 * fixed at construction; nothing here pools connections.
 */
package com.normetec.prismcentral.DAO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connexions ouvertes par le DriverManager (jdbc.driver renseigne).
 */
class DriverManagerDAOFactory extends DAOFactory {

	private String url;
	private String username;
	private String password;

	DriverManagerDAOFactory(String url, String username, String password) {
		this.url = url;
		this.username = username;
		this.password = password;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// DriverManager uses a registered driver that accepts this URL, and throws SQLException
		// when none does.
		return DriverManager.getConnection(url, username, password);
	}
}
