/*
 * Looks up report strings in a resource bundle for the language named by the report.lang setting,
 * caching one bundle per language code in a concurrent map. A missing bundle or key yields the
 * given default, or the key wrapped in exclamation marks when there is none.
 */
package com.normetec.prismcentral.export.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class ReportI18n
{
	private static final String BUNDLE_NAME = "com.normetec.prismcentral.export.i18n.messages"; //$NON-NLS-1$
	
	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();
	
	private ReportI18n()
	{}
	
	public static String getString(String key)
	{
		return getString(key, null);
	}
	
	public static String getString(String key, String defaut)
	{
		try
		{
			Locale locale = getLocale();
			String language = locale.getLanguage();
			if (!RESOURCES_MAP.containsKey(language))
			{
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			return RESOURCES_MAP.get(language).getString(key);
		}
		catch (MissingResourceException e)
		{
			if (defaut == null)
			{
				// With key "titre" and no default, this returns "!titre!".
				return '!' + key + '!';
			}
			else
			{
				return defaut;
			}
		}
	}
	
	private static Locale getLocale()
	{
		String code = ConfigurationFactory.getInstance().get("report.lang");
		return new Locale(code);
	}
}
