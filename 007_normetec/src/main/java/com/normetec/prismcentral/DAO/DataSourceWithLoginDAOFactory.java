/*
 * Supplies JDBC connections by asking a DataSource for one with an explicit username and password,
 * both fixed at construction and reused on every request.
 */
package com.normetec.prismcentral.DAO;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Connexions prises dans une DataSource JNDI avec les identifiants jdbc.username / jdbc.password.
 */
class DataSourceWithLoginDAOFactory extends DAOFactory {

	private DataSource dataSource;
	private String username;
	private String password;

	DataSourceWithLoginDAOFactory(DataSource dataSource, String username, String password) {
		this.dataSource = dataSource;
		this.username = username;
		this.password = password;
	}

	@Override
	public Connection getConnection() throws SQLException {
		// The caller owns the returned Connection and must close it, for instance with
		// DAOUtil.close.
		return dataSource.getConnection(username, password);
	}
}
