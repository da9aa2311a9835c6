package com.normetec.prismcentral.mail.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Classe de gestion de l'internationalisation (i18n) pour les mails.
 * 
 * 
 */
public class MailI18n {
	/** Emplacement des fichiers de resources. */
	private static final String BUNDLE_NAME = "com.normetec.prismcentral.mail.i18n.messages";

	/** Map de cache des BundleResource par locale. */
	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

	/**
	 * Constructeur prive.
	 */
	private MailI18n() {
	}

	/**
	 * Retourne le texte correspondant a la cle dans la langue souhaitee.
	 * 
	 * @param key
	 *            la cle de recherche du text.
	 * @return le texte trouve dans la bonne langue, ou la cle entouree de '!'
	 *         lorsqu'elle n'a pas ete trouvee.
	 */
	public static String getString(final String key) {
		// report.lang is read on every call, so a configuration change takes effect on the next
		// lookup.
		try {
			Locale locale = getLocale();

			String language = locale.getLanguage();
			// Bundles are cached by language only, so a country in report.lang does not select a
			// different bundle. A bundle that cannot be found is not cached and is looked up again
			// next time.
			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language,
						ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}

			return RESOURCES_MAP.get(language).getString(key);
		} catch (MissingResourceException e) {
			// Covers a missing bundle as well as a missing key; key sujet gives !sujet!.
			return '!' + key + '!';
		}
	}

	/**
	 * Retourne la configured locale. 
	 * 
	 * @return la Locale a utiliser.
	 */
	private static Locale getLocale() {
		String code = ConfigurationFactory.getInstance().get("report.lang");
		return new Locale(code);
	}
}
