/*
 * Swaps the static instance field of ConfigurationFactory, by reflection, for a dynamic proxy of
 * IConfiguration that answers from given Properties, and later puts the saved instance back.
 * installer must come before restaurer. A second installer before restaurer overwrites the only
 * saved instance. reglages builds the usual Properties: the file under the working directory
 * first, then the test classpath resource, whose keys override.
 */
package com.normetec.prismcentral;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;
import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Properties;

/**
 * Remplace le temps d'un test la configuration lue par ConfigurationFactory par des propriétés
 * données (get lève PrismConfigurationError sur une clé absente, comme le fichier).
 */
public final class ConfigurationPourEssai {

	/**
	 * The instance found by the last installer call; restaurer writes it back.
	 */
	private static Object precedente;

	public static void installer(Properties p) throws Exception {
		Field f = ConfigurationFactory.class.getDeclaredField("instance");
		f.setAccessible(true);
		precedente = f.get(null);
		f.set(null, Proxy.newProxyInstance(IConfiguration.class.getClassLoader(), new Class<?>[] { IConfiguration.class },
				(proxy, m, args) -> {
					// Every IConfiguration method is treated as taking the key as its first
					// argument.
					String v = p.getProperty((String) args[0]);
					if (v == null) {
						// With a missing key, a second argument of Boolean true, or no second
						// argument, means the key is required; get then throws, while get with any
						// other second argument returns null.
						boolean obligatoire = args.length == 1 || Boolean.TRUE.equals(args[1]);
						if (m.getName().equals("get") && !obligatoire)
							return null;
						// For getInt and the other typed getters, a second argument is the default
						// value, returned unchanged.
						if (!m.getName().equals("get") && args.length > 1)
							return args[1];
						throw new PrismConfigurationError("Missing key " + args[0]);
					}
					switch (m.getName()) {
					case "getInt":
						return Integer.valueOf(v);
					case "getDouble":
						return Double.valueOf(v);
					case "getBoolean":
						// Only "1" gives true; "true" gives false.
						return "1".equals(v);
					default:
						return v;
					}
				}));
	}

	/** Réglages livrés (013) recouverts par ceux des tests (base de données). */
	public static Properties reglages() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("013_normetec/src/main/resources/prismcentral.properties")) {
			p.load(in);
		}
		try (InputStream in = ConfigurationPourEssai.class.getResourceAsStream("/prismcentral.properties")) {
			p.load(in);
		}
		return p;
	}

	public static void restaurer() throws Exception {
		Field f = ConfigurationFactory.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, precedente);
	}
}
