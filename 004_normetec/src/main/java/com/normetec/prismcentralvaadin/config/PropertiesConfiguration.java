/*
 * Loads settings from a properties file once, in the constructor, and serves them as strings,
 * booleans, ints and doubles. Every typed getter reads through get(key), where a missing key gives
 * null, and then turns that into a default or a PrismConfigurationError.
 */
package com.normetec.prismcentralvaadin.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Lecture de la configuration dans le fichier properties
 *
 */
class PropertiesConfiguration implements IConfiguration {

	private static final String PRISM_CENTRAL_PROPERTIES = "prismcentral.properties";

	private Properties properties = null;

	public PropertiesConfiguration(String filename) throws IOException {
		// A missing resource gives a null stream that load rejects, so any failure falls back to
		// config/prismcentral.properties in the working directory, whatever filename was given.
		try (InputStream inputStream = PropertiesConfiguration.class.getClassLoader()
				.getResourceAsStream(filename)) {
			properties = new Properties();
			properties.load(inputStream);
		} catch (Exception e) {
			try (InputStream inputStream = new FileInputStream("config/prismcentral.properties")) {
				properties = new Properties();
				properties.load(inputStream);
			}
		}

	}
	
	public PropertiesConfiguration() throws IOException {
		this(PRISM_CENTRAL_PROPERTIES);
	}

	@Override
	public String get(String key) {
		return get(key, false);
	}

	@Override
	public String get(String key, boolean mandatory) {
		// containsKey separates an absent key from one present with an empty value, which comes
		// back as "".
		if (properties.containsKey(key)) {
			return properties.getProperty(key);
		} else {
			if (mandatory) {
				throw new PrismConfigurationError(
						"Missing key " + key + " in file " + PRISM_CENTRAL_PROPERTIES);
			} else {
				return null;
			}
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaut) {
		try {
			String val = get(key);
			if (val == null) {
				return defaut;
			}
			// Matching is exact and case-sensitive, so "TRUE" or " yes" returns false rather than
			// defaut.
			return Arrays.asList("true", "1", "vrai", "oui", "yes").contains(val);
		} catch (Exception e) {
			return defaut;
		}
	}

	@Override
	public int getInt(String key) {
		String val = get(key);
		try {
			// A missing key arrives here as null, so parseInt fails and the error reads
			// "Unparsable int null".
			return Integer.parseInt(val);
		} catch (Exception e) {
			throw new PrismConfigurationError("Unparsable int " + val + " for key " + key);
		}
	}

	@Override
	public double getDouble(String key) {
		String val = get(key);
		try {
			return Double.parseDouble(val);
		} catch (Exception e) {
			throw new PrismConfigurationError("Unparsable double " + val + " for key " + key);
		}
	}
	
	@Override
	public double getDouble(String key, double defaut) {
		try {
			String val = get(key);
			// A missing key and unparsable text both end in the catch and return defaut.
			return Double.parseDouble(val);
		} catch (Exception e) {
			return defaut;
		}
	}

	@Override
	public int getInt(String key, int value) {
		String val = get(key);
		try {
			return Integer.parseInt(val);
		} catch (Exception e) {
			return value;
		}
	}

}
