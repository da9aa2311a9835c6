package com.normetec.prismcentral;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Classe utilitaire pour la gestion nationalisation (en reference au fichier bundle messages_*)
 
 * 
 */
public class PrismI18n {

    /**
     * Nom du fichier de bundle
     */
    private static final String BUNDLE_NAME = "com.normetec.prismcentral.messages"; //$NON-NLS-1$

    /**
     * Bundles charges indexes par leur langue
     */
    private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

    /**
     * Constructeur par defaut (cette classe contient que des methodes static).
     */
    private PrismI18n() {

    }

    /**
     * Retourne une chaine de message correspondant au texte associe a la cle passee en parametre dans le fichier de
     * chaines associe a la langue par defaut.
     * 
     * @param key
     *            cle recherchee
     * @return message associe
     */
    public static String getString(String key) {

        try {

            // Langue par defaut
            Locale locale = Locale.getDefault();
            // The default locale is read on every call, so a change to it applies from the next
            // lookup.
            String language = locale.getLanguage();

            // Bundles are cached by language only. Locales with the same language but different
            // countries share the first bundle loaded.
            if (!RESOURCES_MAP.containsKey(language)) {

                RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
            }

            return RESOURCES_MAP.get(language).getString(key);

        } catch (Exception e) {

            Log.warn("Erreur I18n", e); // $NON-NLS-1$
            // A missing bundle or key never throws. It returns the key between exclamation marks,
            // e.g. "!global.centre!".
            return '!' + key + '!';
        }

    }
}
