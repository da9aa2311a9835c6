/*
 * Chooses and builds the connection source for the JDBC DAOs, then hands out those DAOs.
 * getInstance reads the boolean jdbc.archive.use (false when absent) and delegates to
 * getArchiveInstance or getBaseInstance, which differ only in their key prefix. Each builder
 * returns a new factory: a DriverManagerDAOFactory when a driver class is configured, otherwise a
 * JNDI DataSource looked up by the url value, wrapped with or without login credentials. The
 * get*DAO methods each create a new DAO bound to this factory; any other DAOs it needs are passed
 * in by the caller.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.DAO.Jdbc.AdminDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.AnonymisationDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.Datex2DAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.DocumentDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.Eq2rDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.EvenementsDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ExportDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.FauchageDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.IG4DAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.IconDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ImportDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ImportEvenementDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.McigDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PartenaireDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PhotoDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PublicationDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ReferentielDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ScoopDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.StatsDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.TabletDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.UserDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.VehiculeDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.VhDAOJDBC;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Data Access Object.
 * 
 */
public abstract class DAOFactory {

	// Proprietes de configuration pour la connexion.

	private static final String PROPERTY_JDBC = "jdbc";
	/**
	 * Keys are joined with dots, giving for example jdbc.url, jdbc.driver and, for the archive
	 * database, jdbc.archive.url.
	 */
	private static final String PROPERTY_URL = "url";
	private static final String PROPERTY_DRIVER = "driver";
	private static final String PROPERTY_USERNAME = "username";
	private static final String PROPERTY_PASSWORD = "password";
	private static final String PROPERTY_ARCHIVE = "archive";
	private static final String PROPERTY_USE_ARCHIVE = "use";

	/**
	 * Nothing is cached: each call rereads the configuration and builds a new factory.
	 */
	public static DAOFactory getInstance() throws DAOConfigurationException {

		IConfiguration properties = ConfigurationFactory.getInstance();
		boolean useArchive = properties.getBoolean(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." + PROPERTY_USE_ARCHIVE, false);
		if (useArchive) {
			return getArchiveInstance();
		}
		return getBaseInstance();
	}

	public static DAOFactory getBaseInstance() throws DAOConfigurationException {
		IConfiguration properties = ConfigurationFactory.getInstance();
		// The second argument of get is true for url and, for username, only when a password was
		// found, so the username lookup's flag follows the presence of a password.
		String url = properties.get(PROPERTY_JDBC + "." + PROPERTY_URL, true);
		String driverClassName = properties.get(PROPERTY_JDBC + "." + PROPERTY_DRIVER, false);
		String password = properties.get(PROPERTY_JDBC + "." + PROPERTY_PASSWORD, false);
		String username = properties.get(PROPERTY_JDBC + "." + PROPERTY_USERNAME, password != null);
		DAOFactory instance;
		// When GLS.estVide reports a driver name, the class is loaded first, and a
		// ClassNotFoundException is rethrown as a DAOConfigurationException naming that class.
		if (!GLS.estVide(driverClassName)) {
			try {
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new DAOConfigurationException("Driver class '" + driverClassName + "' is missing in classpath.", e);
			}
			instance = new DriverManagerDAOFactory(url, username, password);
		} else {
			// Without a driver, the url value is used as a JNDI name; a failed lookup becomes a
			// DAOConfigurationException quoting that name.
			DataSource dataSource;
			try {
				dataSource = (DataSource) new InitialContext().lookup(url);
			} catch (NamingException e) {
				throw new DAOConfigurationException("DataSource '" + url + "' is missing in JNDI.", e);
			}
			// A non-empty username selects the factory that passes credentials; otherwise the
			// DataSource is used as it is.
			if (!GLS.estVide(username)) {
				instance = new DataSourceWithLoginDAOFactory(dataSource, username, password);
			} else {
				instance = new DataSourceDAOFactory(dataSource);
			}
		}
		return instance;
	}

	/**
	 * Same construction as getBaseInstance, reading every key under the jdbc.archive prefix
	 * instead.
	 */
	public static DAOFactory getArchiveInstance() throws DAOConfigurationException {
		IConfiguration properties = ConfigurationFactory.getInstance();
		String url = properties.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." + PROPERTY_URL, true);
		String driverClassName = properties.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." + PROPERTY_DRIVER, false);
		String password = properties.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." + PROPERTY_PASSWORD, false);
		String username = properties.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." + PROPERTY_USERNAME, password != null);
		DAOFactory archiveInstance;
		if (!GLS.estVide(driverClassName)) {
			try {
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new DAOConfigurationException("Driver class '" + driverClassName + "' is missing in classpath.", e);
			}
			archiveInstance = new DriverManagerDAOFactory(url, username, password);
		} else {
			DataSource dataSource;
			try {
				dataSource = (DataSource) new InitialContext().lookup(url);
			} catch (NamingException e) {
				throw new DAOConfigurationException("DataSource '" + url + "' is missing in JNDI.", e);
			}
			if (!GLS.estVide(username)) {
				archiveInstance = new DataSourceWithLoginDAOFactory(dataSource, username, password);
			} else {
				archiveInstance = new DataSourceDAOFactory(dataSource);
			}
		}
		return archiveInstance;
	}

	/**
	 * The cast to T is unchecked, so a wrong T only shows up as a ClassCastException where the
	 * caller uses the value. defaultValue is returned only when getObject throws, for example on
	 * an unknown label; an SQL NULL yields null, not the default.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValueFromResultSet(ResultSet rs, String columnLabel, T defaultValue) {
		T val = defaultValue;
		try {
			val = (T) rs.getObject(columnLabel);
		} catch (SQLException e) {
			val = defaultValue;
		}

		return val;
	}

	// Actions

	abstract public Connection getConnection() throws SQLException;

	/**
	 * Each call returns a new DAO. DAOs that depend on others receive them as arguments, so
	 * dependencies have to be built first, e.g. an icon DAO, then a referentiel DAO, then a user
	 * DAO.
	 */
	public IUserDAO getUserDAO(IReferentielDAO refDAO) {
		return new UserDAOJDBC(this, refDAO);
	}

	public IReferentielDAO getReferentielDAO(IIconDAO iconDal) {
		return new ReferentielDAOJDBC(this, iconDal);
	}

	public IEvenementsDAO getEvenementsDAO(IReferentielDAO referentiel, IUserDAO user, IMcigDAO mcig) {
		return new EvenementsDAOJDBC(this, referentiel, user, mcig);
	}

	public IPublicationDAO getPublicationDAO(IReferentielDAO refDAO, IVehiculeDAO vehiculeDAO, IIG4DAO ig4DAO) {
		return new PublicationDAOJDBC(this, refDAO, vehiculeDAO, ig4DAO);
	}

	public IMcigDAO getMcigDAO(IReferentielDAO refDAO, IVehiculeDAO vehiculaDAO) {
		return new McigDAOJDBC(this, refDAO, vehiculaDAO);
	}

	public IFauchageDAO getFauchageDAO() {
		return new FauchageDAOJDBC(this);
	}

	public IVehiculeDAO getVehiculeDAO(IBusinessService businessService) {
		return new VehiculeDAOJDBC(this, businessService);
	}

	public IAdminDAO getAdminDAO(IReferentielDAO referentielDAO) {
		return new AdminDAOJDBC(this, referentielDAO);
	}

	public IVhDAO getVhDAO(IReferentielDAO ref, IPublicationDAO pub) {
		return new VhDAOJDBC(this, ref, pub);
	}

	public IDatex2DAO getDatex2DAO() {
		return new Datex2DAOJDBC(this);
	}

	public IPhotoDAO getPhotoDAO() {
		return new PhotoDAOJDBC(this);
	}

	public IIconDAO getIconDAO() {
		return new IconDAOJDBC(this);
	}

	public IEq2rDAO getEq2rDAO() {
		return new Eq2rDAOJDBC(this);
	}

	public IExportDAO getExportDAO() {
		return new ExportDAOJDBC(this);
	}

	public IPartenaireDAO getPartenaireDAO() {
		return new PartenaireDAOJDBC(this);
	}

	/**
	 * Needs six other DAOs, all supplied by the caller.
	 */
	public IIG4DAO getIG4DAO(IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO, IEvenementsDAO evtDAO, IMcigDAO mciDAO,
			IVehiculeDAO vehDAO) {
		return new IG4DAOJDBC(this, adminDAO, refDAO, userDAO, evtDAO, mciDAO, vehDAO);
	}

	public IImportDAO getImportDAO() {
		return new ImportDAOJDBC(this);
	}

	public IAnonymisation getAnonymisationDAO(IReferentielDAO refDAO) {
		return new AnonymisationDAOJDBC(this, refDAO);
	}

	/**
	 * The constructor receives refDAO before adminDAO, an order that differs from this method's
	 * parameter list.
	 */
	public IScoopDAO getScoopDAO(IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO) {
		return new ScoopDAOJDBC(this, refDAO, adminDAO, userDAO);
	}

	public IImportEvenementDAO getImportEvenementDAO(IReferentielDAO refDAO, IEvenementsDAO evtsDAO) {
		return new ImportEvenementDAOJDBC(this, refDAO, evtsDAO);
	}

	public IDocumentDAO getDocumentDAO() {
		return new DocumentDAOJDBC(this);
	}

	public IStatsDAO getStatsDAO() {
		return new StatsDAOJDBC(this);
	}

	public ITabletDAO getTabletDAO() {
		return new TabletDAOJDBC(this);
	}

}
