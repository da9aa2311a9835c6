/*
 * Supplies the export partner settings for the single road zone "cd19". Every setting accessor
 * forwards to valeur with its own method name. Adding a setting therefore means adding an
 * interface method, an accessor here, and a matching configuration key.
 */
package com.normetec.prismcentral.export.partenaire.axione;

import java.util.Arrays;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

/**
 * Configuration Axione du CD19 : chaque valeur est lue dans la configuration sous la clé
 * "axione.<nom de la méthode>" (par exemple axione.champEtatPoteau, axione.emailDeposant) ; une clé
 * absente donne null.
 */
public class ConfigurationCD19 implements PartenaireAxioneIConfiguration {

	/**
	 * Nothing is cached here; each accessor queries ConfigurationFactory's instance again on every
	 * call.
	 */
	private static String valeur(String cle) {
		return ConfigurationFactory.getInstance().get("axione." + cle, false);
	}

	@Override
	public Iterable<String> zonesRoutieres() {
		// A fixed one-element list, not read from configuration; Arrays.asList returns a list
		// whose size cannot change.
		return Arrays.asList("cd19");
	}

	@Override
	public String champEtatPoteau() {
		// Like every accessor below, it may return null, so callers must handle a missing key.
		return valeur("champEtatPoteau");
	}

	@Override
	public String champEtatCableAerien() {
		return valeur("champEtatCableAerien");
	}

	@Override
	public String champEtatTrappePlaque() {
		return valeur("champEtatTrappePlaque");
	}

	@Override
	public String champEtatArmoireTrottoir() {
		return valeur("champEtatArmoireTrottoir");
	}

	@Override
	public String champEtatCoffretPoteauFacade() {
		return valeur("champEtatCoffretPoteauFacade");
	}

	@Override
	public String champEtatShelterLocal() {
		return valeur("champEtatShelterLocal");
	}

	@Override
	public String champEtatCableSouterrain() {
		return valeur("champEtatCableSouterrain");
	}

	@Override
	public String champDangerGrave() {
		return valeur("champDangerGrave");
	}

	@Override
	public String champLocalisationTopologie() {
		return valeur("champLocalisationTopologie");
	}

	@Override
	public String dsp() {
		// Reads the key made of the prefix and the lowercase method name, giving axione.dsp.
		return valeur("dsp");
	}

	@Override
	public String natureDeposant() {
		return valeur("natureDeposant");
	}

	@Override
	public String roleDeposant() {
		return valeur("roleDeposant");
	}

	@Override
	public String nomPrenomDeposant() {
		return valeur("nomPrenomDeposant");
	}

	@Override
	public String emailDeposant() {
		return valeur("emailDeposant");
	}

	@Override
	public String telephoneDeposant() {
		return valeur("telephoneDeposant");
	}
}
