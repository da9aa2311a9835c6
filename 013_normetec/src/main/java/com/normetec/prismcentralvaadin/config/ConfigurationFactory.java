package com.normetec.prismcentralvaadin.config;

/**
 * Fabrique du moteur de configuration
 */
public class ConfigurationFactory {

	private static IConfiguration instance;

	/**
	 * Instance du moteur de configuration
	 */
	public static IConfiguration getInstance() {
		if (instance == null) {
			try {
				instance = new PropertiesConfiguration();
			} catch (Exception e) {
				e.printStackTrace();
				throw new PrismConfigurationError("Error loading application configuration", e);
			}
		}
		return instance;
	}

}
