package com.normetec.prismcentral.export.partenaire.axione;

import java.util.HashMap;

/**
 * Factory des configurations de l'export vers le partenaire Axione, indexées par zone routière
 */
public final class PartenaireAxioneConfigFactory {
	private static final HashMap<String, PartenaireAxioneIConfiguration> configs;
	static {
		configs = new HashMap<>();
		addConfiguration(new ConfigurationCD19());
	}

	/**
	 * Registers the config under each of its zones; a zone already present is overwritten by the
	 * configuration added later.
	 */
	private static void addConfiguration(PartenaireAxioneIConfiguration config) {
		for (String zoneRoutiere : config.zonesRoutieres()) {
			configs.put(zoneRoutiere, config);
		}
	}

	/**
	 * Returns null for an unregistered zone, so callers must check.
	 */
	public static PartenaireAxioneIConfiguration getConfig(String zoneRoutiere) {
		return configs.get(zoneRoutiere);
	}
}
