package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.DAO.Jdbc.AdminDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.AnonymisationDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.Datex2DAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.Eq2rDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.EvenementsDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ExportDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.FauchageDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.IG4DAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.IconDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ImportDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.McigDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PartenaireDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PhotoDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.PublicationDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.ReferentielDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.UserDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.VehiculeDAOJDBC;
import com.normetec.prismcentral.DAO.Jdbc.VhDAOJDBC;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Implementation abstraite du patron de conception de fabrique par defaut concernant la persistance de donnees. <br>
 * Declare les methodes retournant le type de DAO en fonction du type de base utilisee.
 * 
 * 
 */
public abstract class DAOFactory {

    /**
     * Section du fichier de properties
     */
    private static final String PROPERTY_JDBC = "jdbc"; //$NON-NLS-1$
    /**
     * Url
     */
    private static final String PROPERTY_URL = "url"; //$NON-NLS-1$
    /**
     * Pilote Jdbc
     */
    private static final String PROPERTY_DRIVER = "driver"; //$NON-NLS-1$
    /**
     * Identifiant
     */
    private static final String PROPERTY_USERNAME = "username"; //$NON-NLS-1$
    /**
     * Mot de passe
     */
    private static final String PROPERTY_PASSWORD = "password"; //$NON-NLS-1$

    /**
     * Archive ?
     */
    private static final String PROPERTY_ARCHIVE = "archive"; //$NON-NLS-1$

    /**
     * Activation l'utilisation des archives
     */
    private static final String PROPERTY_USE_ARCHIVE = "use"; //$NON-NLS-1$

    /**
     * Recupere une instance concrete de {@link DAOFactory}. <br>
     * L'implementation, concrete est determinee en fonction d'un fichier external (preferences de l'application) situee
     * dans le classpath.
     * 
     * @return instance de {@link DAOFactory} configurée
     * @throws DAOConfigurationException
     *             si une erreur est detectee dans la configuration.
     */
    public static DAOFactory getInstance() throws DAOConfigurationException {

        // Recuperation du fichier de properties
        IConfiguration properties = ConfigurationFactory.getInstance();
        // Utilisation des archives ?
        boolean archive = properties.getBoolean(PROPERTY_JDBC + '.' + PROPERTY_ARCHIVE + '.' + PROPERTY_USE_ARCHIVE,
                false);
        // jdbc.archive.use picks the archive database; it defaults to false when absent. A new
        // factory is built on every call, and nothing is cached.
        DAOFactory factory;
        if (archive) {
            factory = getArchiveInstance();
        } else {
            factory = getBaseInstance();
        }
        return factory;
    }

    /**
     * Retourne la DataSource SQL<br>
     * <b>Remarque</b> : <br>
     * <ul>
     * <li>Les deux implementations definies : {@link DataSourceDAOFactory} et {@link DriverManagerDAOFactory}</li>
     * <li>L'implementation utilisee est determinee en fonction d'une propriete ajoutee dans le fichier de properties
     * </ul>
     * 
     * @return DataSourceDAOFactory ou DriverManagerDAOFactory
     * @throws DAOConfigurationException
     */

    public static DAOFactory getBaseInstance() throws DAOConfigurationException {

        // recuperation du fichier de properties
        IConfiguration properties = ConfigurationFactory.getInstance();

        // obligatoire
        String url = properties.get(PROPERTY_JDBC + '.' + PROPERTY_URL, true);

        // facultative
        String driverClassName = properties.get(PROPERTY_JDBC + '.' + PROPERTY_DRIVER, false);

        // facultative
        String password = properties.get(PROPERTY_JDBC + '.' + PROPERTY_PASSWORD, false);

        // obligatoire si pass existe
        String username = properties.get(PROPERTY_JDBC + '.' + PROPERTY_USERNAME, password != null);

        // jdbc.url is required and jdbc.driver is optional. jdbc.username becomes required once
        // jdbc.password is set. Setting a driver selects DriverManager; leaving it out makes the
        // url a JNDI name.
        DAOFactory factory;
        // 2 implementations
        // Instance type : DriverManaegerDAO
        if (!GLS.estVide(driverClassName)) {
            // Loads the driver class by name before any connection is opened. A missing class
            // becomes a DAOConfigurationException that names the class.
            try {
                Class.forName(driverClassName);
            } catch (ClassNotFoundException e) {
                String message = "Driver class '" + driverClassName + "' is missing in classpath.";
                throw new DAOConfigurationException(message, e);
            }
            // username and password may both be null when neither property is set.
            factory = new DriverManagerDAOFactory(url, username, password);

        } else {
            DataSource dataSource;

            try {
                // With no driver, the url value is looked up in JNDI as a DataSource name, not
                // used as a JDBC URL.
                dataSource = (DataSource) new InitialContext().lookup(url);
            } catch (NamingException e) {
                String message = "DataSource '" + url + "' is missing in JNDI.";
                throw new DAOConfigurationException(message, e);
            }

            // A username alone selects the login variant. password may still be null here.
            if (!GLS.estVide(username)) {
                factory = new DataSourceWithLoginDAOFactory(dataSource, username, password);
            } else {
                factory = new DataSourceDAOFactory(dataSource);
            }
        }
        return factory;
    }

    /**
     * Retourne la DataSource SQL <br>
     * <b>Remarque</b> : <br>
     * <ul>
     * <li>Les deux implementations definies : {@link DataSourceDAOFactory} et {@link DriverManagerDAOFactory}</li>
     * <li>L'implementation utilisee est determinee en fonction d'une propriete ajoutee dans le fichier de properties
     * </ul>
     * 
     * @return DataSourceDAOFactory ou DriverManagerDAOFactory
     * @throws DAOConfigurationException
     */

    public static DAOFactory getArchiveInstance() throws DAOConfigurationException {

        // recuperation du fichier de properties
        IConfiguration properties = ConfigurationFactory.getInstance();

        // obligatoire
        String url = properties.get(PROPERTY_JDBC + '.' + PROPERTY_ARCHIVE + '.' + PROPERTY_URL, true);

        // facultative
        String driverClassName = properties.get(PROPERTY_JDBC + '.' + PROPERTY_ARCHIVE + '.' + PROPERTY_DRIVER, false);

        // facultative
        String password = properties.get(PROPERTY_JDBC + '.' + PROPERTY_ARCHIVE + '.' + PROPERTY_PASSWORD, false);

        // obligatoire si pass existe
        String username = properties.get(PROPERTY_JDBC + '.' + PROPERTY_ARCHIVE + '.' + PROPERTY_USERNAME,
                password != null);

        // Same rules as getBaseInstance, but every key sits under jdbc.archive. A change to one
        // method's selection logic has to be repeated in the other.
        DAOFactory factory;
        // 2 implementations
        // Instance type : DriverManagerDAO
        if (!GLS.estVide(driverClassName)) {
            try {
                Class.forName(driverClassName);
            } catch (ClassNotFoundException e) {
                String message = "Driver class '" + driverClassName + "' is missing in classpath.";
                throw new DAOConfigurationException(message, e);
            }
            factory = new DriverManagerDAOFactory(url, username, password);

        } else {
            DataSource dataSource;

            try {
                dataSource = (DataSource) new InitialContext().lookup(url);
            } catch (NamingException e) {
                String message = "DataSource '" + url + "' is missing in JNDI.";
                throw new DAOConfigurationException(message, e);
            }

            if (!GLS.estVide(username)) {
                factory = new DataSourceWithLoginDAOFactory(dataSource, username, password);
            } else {
                factory = new DataSourceDAOFactory(dataSource);
            }
        }
        return factory;
    }

    /**
     * Effectue la connexion a la base de donnees.
     * 
     * @return connexion vers la base de donnees
     * @throws SQLException
     *             si la connexion echoue
     */
    public abstract Connection getConnection() throws SQLException;

    /**
     * Retourne un objet <i>UserDAO</i>.
     * 
     * @return instance de {@link UserDAOJDBC}
     */
    public IUserDAO getUserDAO() {

        // Each DAO getter builds a new instance bound to this factory, so callers get no shared
        // instance.
        return new UserDAOJDBC(this);
    }

    /**
     * Retourne un objet <i>ReferentielDAO</i>.
     * 
     * @return instance de {@link ReferentielDAOJDBC}
     */
    public IReferentielDAO getReferentielDAO() {

        return new ReferentielDAOJDBC(this);
    }

    /**
     * Retourne un objet <i>EvenementsDAO</i>.
     * 
     * @return instance de {@link EvenementsDAOJDBC}
     */
    public IEvenementsDAO getEvenementsDAO(IReferentielDAO referentielDAO, IUserDAO userDAO, IMcigDAO mcigDAO) {

        // The referentiel, user and mcig DAOs are supplied by the caller and are not created here.
        return new EvenementsDAOJDBC(this, referentielDAO, userDAO, mcigDAO);
    }

    /**
     * Retourne un objet <i>PublicationDAO</i>.
     * 
     * @return instance de {@link PublicationDAOJDBC}
     */
    public IPublicationDAO getPublicationDAO() {

        return new PublicationDAOJDBC(this);
    }

    /**
     * Retourne un objet <i>McigDAO</i>.
     * 
     * @return instance de {@link McigDAOJDBC}
     */
    public IMcigDAO getMcigDAO() {
        return new McigDAOJDBC(this);
    }

    public IFauchageDAO getFauchageDAO() {
        return new FauchageDAOJDBC(this);
    }

    public IVehiculeDAO getVehiculeDAO(IBusinessService bizService) {
        // The vehicle DAO also receives the business service passed in by the caller.
        return new VehiculeDAOJDBC(this, bizService);
    }

    public IAdminDAO getAdminDAO(IReferentielDAO referentielDao) {
        // The admin DAO depends on a referentiel DAO supplied by the caller.
        return new AdminDAOJDBC(this, referentielDao);
    }

    public IVhDAO getVhDAO(IVhDAO vhDal) {
        return new VhDAOJDBC(this);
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

    public IIG4DAO getIG4DAO(IAdminDAO adminDAO) {

        // The IG4 DAO depends on an admin DAO supplied by the caller.
        return new IG4DAOJDBC(this, adminDAO);
    }

    public IImportDAO getImportDAO() {

        return new ImportDAOJDBC(this);
    }

    public IAnonymisation getAnonymisationDAO() {
        return new AnonymisationDAOJDBC(this);
    }
}
