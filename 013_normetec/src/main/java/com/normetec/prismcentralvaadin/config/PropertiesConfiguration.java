/*
 * Loads a properties file from the classpath once, at construction, then answers key lookups from
 * that in-memory copy. Absent keys and unparsable numbers are turned into PrismConfigurationError.
 */
package com.normetec.prismcentralvaadin.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class PropertiesConfiguration implements IConfiguration {
    private static final String PRISM_CENTRAL_PROPERTIES = "prismcentral.properties";

    private Properties properties;

    public PropertiesConfiguration(String filename) throws IOException {
        // getResourceAsStream returns null when the resource is missing, and Properties.load then
        // throws. Construction therefore fails instead of producing an empty configuration.
        try (InputStream inputStream = PropertiesConfiguration.class.getClassLoader().getResourceAsStream(filename)) {
            this.properties = new Properties();
            this.properties.load(inputStream);
        }
    }

    public PropertiesConfiguration() throws IOException {
        this(PRISM_CENTRAL_PROPERTIES);
    }

    @Override
    public String get(String key) {
        // containsKey is checked first, so an absent key throws instead of returning null from
        // getProperty.
        if (this.properties.containsKey(key)) {
            return this.properties.getProperty(key);
        }
        throw new PrismConfigurationError("Missing key " + key + " in file " + PRISM_CENTRAL_PROPERTIES);
    }

    @Override
    public String get(String key, boolean mandatory) {
        if (this.properties.containsKey(key)) {
            return this.properties.getProperty(key);
        } else if (mandatory) {
            throw new PrismConfigurationError("Missing key " + key + " in file " + PRISM_CENTRAL_PROPERTIES);
        }
        return null;
    }

    @Override
    public boolean getBoolean(String key, boolean defaut) {
        String val;
        try {
            // Only an integer value counts: "1" gives true, while "0" or "2" give false. An absent
            // key, or text such as "true", makes get or parseInt throw, and defaut is returned.
            val = get(key);
            return Integer.parseInt(val) == 1;
        }
        catch (Exception e) {
            return defaut;
        }
    }

    @Override
    public int getInt(String key) {
        final String val = get(key);
        try {
            // An empty or non-numeric value becomes PrismConfigurationError naming both the value
            // and the key. An absent key has already thrown inside get.
            return Integer.parseInt(val);
        }
        catch (Exception ignored) {
            throw new PrismConfigurationError("Unparsable int " + val + " for key " + key);
        }
    }

    @Override
    public double getDouble(String key) {
        final String val = get(key);
        try {
            return Double.parseDouble(val);
        }
        catch (Exception ignored) {
            throw new PrismConfigurationError("Unparsable double " + val + " for key " + key);
        }
    }
}
