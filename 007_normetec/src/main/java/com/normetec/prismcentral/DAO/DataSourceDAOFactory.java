package com.normetec.prismcentral.DAO;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Connexions prises dans une DataSource JNDI avec ses propres identifiants.
 */
class DataSourceDAOFactory extends DAOFactory {

	private DataSource dataSource;

	DataSourceDAOFactory(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public Connection getConnection() throws SQLException {
		return dataSource.getConnection();
	}
}
