/*
 * Chooses how database connections are obtained, based on configuration keys under jdbc, and
 * builds DAO implementations on top of that choice. getInstance reads jdbc.archive.use and hands
 * over to getBaseInstance or getArchiveInstance. Each of those reads its own keys and returns one
 * of three concrete subclasses, and each subclass supplies getConnection. The getters then build a
 * new JDBC DAO on every call and pass this factory into it. Many getters take other DAOs as
 * arguments, so callers must build those first, for example getIconDAO, then getReferentielDAO,
 * then getUserDAO.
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

public abstract class DAOFactory {

	/**
	 * The fragments below are joined with dots into keys such as jdbc.url or jdbc.password, and
	 * into jdbc.archive.url for the archive settings. jdbc.archive.use chooses between the base
	 * and archive sets.
	 */
	private static final String PROPERTY_JDBC = "jdbc";
	private static final String PROPERTY_URL = "url";
	private static final String PROPERTY_DRIVER = "driver";
	private static final String PROPERTY_USERNAME = "username";
	private static final String PROPERTY_PASSWORD = "password";
	private static final String PROPERTY_ARCHIVE = "archive";
	private static final String PROPERTY_USE_ARCHIVE = "use";

	// Méthodes de récupération de l'implémentation des DAOs (un seul pour le moment)

	public static DAOFactory getInstance() throws DAOConfigurationException {
		IConfiguration config = ConfigurationFactory.getInstance();

		boolean useArchive = config.getBoolean(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE
				+ "." + PROPERTY_USE_ARCHIVE, false);

		// Only a true value sends the call to the archive settings; otherwise getBaseInstance
		// reads the plain jdbc keys.
		return useArchive ? getArchiveInstance() : getBaseInstance();
	}

	public static DAOFactory getBaseInstance() throws DAOConfigurationException {
		IConfiguration config = ConfigurationFactory.getInstance();

		String url = config.get(PROPERTY_JDBC + "." + PROPERTY_URL, true);
		String driverClassName = config.get(PROPERTY_JDBC + "." + PROPERTY_DRIVER, false);
		String password = config.get(PROPERTY_JDBC + "." + PROPERTY_PASSWORD, false);
		// The flag passed to get is true for url and false for driver and password. For username
		// it is true only when a password was read, that is, when password is non-null.
		String username = config.get(PROPERTY_JDBC + "." + PROPERTY_USERNAME, password != null);
		// This test decides what url means. With a driver class name, url goes straight to
		// DriverManagerDAOFactory. Without one, url is used as a JNDI name and looked up as a
		// DataSource.
		if (!GLS.estVide(driverClassName)) {
			// Chargement de la classe du driver JDBC.
			try {
				// Loading the driver class runs its static initialiser, where JDBC drivers
				// conventionally register with DriverManager. A missing class becomes a
				// DAOConfigurationException that keeps the original cause.
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new DAOConfigurationException("Driver class '" + driverClassName
						+ "' is missing in classpath.", e);
			}

			// Création de l'instance de la DAOFactory.
			return new DriverManagerDAOFactory(url, username, password);

		} else {

			DataSource dataSource;

			// Récupération du pool de connexion auprès du serveur d'applications
			try {
				// The cast assumes that the JNDI entry is a DataSource; a ClassCastException is
				// not caught here.
				dataSource = (DataSource) new InitialContext().lookup(url);
			} catch (NamingException e) {
				throw new DAOConfigurationException("DataSource '" + url
						+ "' is missing in JNDI.", e);
			}

			// Création de l'instance de la DAOFactory.
			if (!GLS.estVide(username)) {
				// A non-empty username chooses the subclass that receives the DataSource together
				// with both credentials; otherwise only the DataSource is passed on.
				return new DataSourceWithLoginDAOFactory(dataSource, username, password);
			} else {
				return new DataSourceDAOFactory(dataSource);
			}
		}
	}

	/**
	 * Follows the same steps as getBaseInstance, but every key carries the archive segment, for
	 * example jdbc.archive.driver instead of jdbc.driver. This lets the archive database have its
	 * own driver, URL or JNDI name, and credentials.
	 */
	public static DAOFactory getArchiveInstance() throws DAOConfigurationException {
		IConfiguration config = ConfigurationFactory.getInstance();

		String url = config.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "."+ PROPERTY_URL, true);
		String driverClassName = config.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "."+  PROPERTY_DRIVER, false);
		String password = config.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." +  PROPERTY_PASSWORD, false);
		String username = config.get(PROPERTY_JDBC + "." + PROPERTY_ARCHIVE + "." +  PROPERTY_USERNAME, password != null);
		if (!GLS.estVide(driverClassName)) {
			// Chargement de la classe du driver JDBC.
			try {
				Class.forName(driverClassName);
			} catch (ClassNotFoundException e) {
				throw new DAOConfigurationException("Driver class '" + driverClassName
						+ "' is missing in classpath.", e);
			}

			// Création de l'instance de la DAOFactory.
			return new DriverManagerDAOFactory(url, username, password);

		} else {

			DataSource dataSource;

			// Récupération du pool de connexion auprès du serveur d'applications
			try {
				dataSource = (DataSource) new InitialContext().lookup(url);
			} catch (NamingException e) {
				throw new DAOConfigurationException("DataSource '" + url
						+ "' is missing in JNDI.", e);
			}

			// Création de l'instance de la DAOFactory.
			if (!GLS.estVide(username)) {
				return new DataSourceWithLoginDAOFactory(dataSource, username, password);
			} else {
				return new DataSourceDAOFactory(dataSource);
			}
		}
	}

	// Méthodes de gestion de la connexion à la source de données

	public abstract Connection getConnection() throws SQLException;

	// Méthodes de récupération des implémentations des DAOs (un seul pour le moment)

	public IUserDAO getUserDAO(IReferentielDAO refDAO) {
		// Each call creates a new DAO and nothing is cached. The DAO receives this factory, whose
		// getConnection comes from whichever subclass getInstance returned.
		return new UserDAOJDBC(this, refDAO);
	}

	public IReferentielDAO getReferentielDAO(IIconDAO iconDal) {
		// Needs an IIconDAO, so getIconDAO is called first. The referentiel DAO built here is then
		// an argument to ten of the other getters.
		return new ReferentielDAOJDBC(this, iconDal);
	}

	public IEvenementsDAO getEvenementsDAO(IReferentielDAO referentiel, IUserDAO user, IMcigDAO mcig) {
		return new EvenementsDAOJDBC(this, referentiel, user, mcig);
	}

	public IPublicationDAO getPublicationDAO(IReferentielDAO refDAO,
			IVehiculeDAO vehiculeDAO, IIG4DAO ig4DAO) {
		// Needs an IIG4DAO, and IG4 in turn needs the evenements, mcig and vehicule DAOs, so the
		// publication DAO is built late. getVhDAO then needs the publication DAO built here.
		return new PublicationDAOJDBC(this, refDAO, vehiculeDAO, ig4DAO);
	}

	public IMcigDAO getMcigDAO(IReferentielDAO refDAO,IVehiculeDAO vehiculaDAO) {
		return new McigDAOJDBC(this, refDAO,vehiculaDAO);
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
	 * Returns rs.getObject(nomChamp) cast to T. defaultValue is returned only when getObject
	 * throws SQLException, for example for an unknown column label; a SQL NULL gives null, not
	 * defaultValue. The cast is unchecked, so a wrong T shows up as a ClassCastException where the
	 * caller uses the value.
	 */
	public static <T> T getValueFromResultSet(ResultSet rs, String nomChamp, T defaultValue) {
		try {
			return (T) rs.getObject(nomChamp);
		} catch (SQLException e) {
			return defaultValue;
		}
	}
	
	public IIG4DAO getIG4DAO(IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO, IEvenementsDAO evtDAO, IMcigDAO mciDAO, IVehiculeDAO vehDAO) {
		return new IG4DAOJDBC(this, adminDAO, refDAO, userDAO, evtDAO, mciDAO, vehDAO);
	}

	public IImportDAO getImportDAO() {
		return new ImportDAOJDBC(this);
	}

	public IAnonymisation getAnonymisationDAO(IReferentielDAO refDAO) {
		return new AnonymisationDAOJDBC(this, refDAO);
	}

	public IScoopDAO getScoopDAO(IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO){
		// The constructor takes refDAO before adminDAO, the reverse of this method's parameter
		// order. Keep that mapping when either signature changes.
		return new ScoopDAOJDBC(this, refDAO, adminDAO, userDAO);
	}
	
	public IImportEvenementDAO getImportEvenementDAO(IReferentielDAO refDAO, IEvenementsDAO evtsDAO){
		return new ImportEvenementDAOJDBC(this, refDAO, evtsDAO);
	}
	
	public IDocumentDAO getDocumentDAO(){
		return new DocumentDAOJDBC(this);
	}
	
	public IStatsDAO getStatsDAO(){
		return new StatsDAOJDBC(this);
	}
	
	
}
