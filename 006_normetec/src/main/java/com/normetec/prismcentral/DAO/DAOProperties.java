package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Classe singleton permettant de recuperer les properties de la base de donnees definies dans le fichier
 * <i>prismcentral.properties</i> situe dans le classpath.<br>
 * 
 * <b>Remarque : </b>
 * <ul>
 * <li>Le chemin du fichier (<i>path</i>) dans le classpath est define par la constante <i>PROPERTIES_FILE</i></li>
 * <li>Le fichier de properties represente toutes les proprietes concernant une application.</li>
 * <li>Le debut d'une propriete concernant la base de donnees correspond au nom de la section definie (relative a la
 * base) dans laquelle seront recuperer toutes les donnees du <i>Driver JDBC</i> (par defaut, la valeur est
 * <i>jdbc</i>).</li>
 * <li>Le nom de la section doit egalement apparaitre dans le nom des champs de configuration de la base de donnees dans
 * le fichier de properties.</li>
 * <li>Deux methodes sont definies pour recuperer la valeur d'une propriete.</li>
 * <li>Des valeurs par defaut sont definies dans certains cas.</li>
 * </ul>
 * 
 * 
 */
public class DAOProperties {

    /**
     * Nom du fichier des parametres
     */
    private static final String PROPERTIES_FILE = "prismcentral.properties"; //$NON-NLS-1$

    /**
     * Liste des proprietes
     */
    private final static Properties PROPERTIES;

    static {

        // Recuperation du file name dans le classpath de la machine virtuelle
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        // Runs once, when the class is initialised, using the context class loader of the first
        // thread that touches it. A DAOConfigurationException thrown here surfaces as
        // ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
        // The exceptions listed for the constructor come from this block.
        InputStream properties_input = classLoader.getResourceAsStream(PROPERTIES_FILE);

        if (properties_input == null) {

            throw new DAOConfigurationException("Properties file '" + PROPERTIES_FILE + "' is missing in classpath."); //$NON-NLS-1$ //$NON-NLS-2$
        }

        PROPERTIES = new Properties();

        try {

            PROPERTIES.load(properties_input);

        } catch (IOException e) {
            throw new DAOConfigurationException("Cannot load properties file '" + PROPERTIES_FILE + "'.", e);
        } finally {
            try {
                properties_input.close();
            } catch (IOException e) {
                // fermeture impossible, rien a faire
            }
        }
    }

    /**
     * Nom du type din le fichier de properties
     */
    private String specificKey = "jdbc"; //$NON-NLS-1$

    /**
     * Constructeur par defaut.
     * 
     * @throws DAOConfigurationException
     *             si le fichier de properties n'est pas trouve dans le classpath OU si le fichier de properties ne peut
     *             etre charge
     */
    public DAOProperties() throws DAOConfigurationException {

    }

    /**
     * Retourne de la valeur correspond a la cle en parametre de la liste des proprietes. <br>
     * <b>Remarque</b> : est obligatoire dans le fichier DAOProperties que l'identifiant du type SGBD commence la cle a
     * rechercher, ici jdbc, donc :<br>
     * 
     * <pre>
     * jdbc . + key
     * </pre>
     * 
     * @param key
     *            cle de recherche
     * @param required
     *            appel string, true si la cle est obligatoire, faux sinon
     * @return valeur correspondant a la cle sinon null si introuvable
     * @throws DAOConfigurationException
     *             si une propriete est requise mais introuvable
     */
    public String getProperty(String key, boolean required) throws DAOConfigurationException {


    	// Préfixe et clé
        String fullKey = specificKey + '.' + key;


        // The section prefix is always added; for example, key "url" is looked up as "jdbc.url".
        String property = PROPERTIES.getProperty(fullKey);


        // An empty or whitespace-only value counts as missing. A present value is returned
        // untrimmed, so " x " comes back with its spaces.
        if (property == null || property.trim().length() == 0) {

            if (required) {

                throw new DAOConfigurationException("Required property '" + fullKey + '\'' //$NON-NLS-1$
                        + " is missing in properties file '" + PROPERTIES_FILE + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            }

            // Blank optional values are turned into null, so callers only need to test for null.
            property = null;

        }

        return property;

    }

}
