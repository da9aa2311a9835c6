/*
 * Reference-counted shared BIRT report engine. A static engine and a static user counter are
 * guarded by the class lock, and each instance counts as at most one user. getBirtEngine starts
 * the platform and creates the engine when none exists. destroyBirtEngine releases this instance's
 * share and shuts everything down once the count reaches zero.
 */
package com.normetec.prismcentral.export;

import java.util.logging.Level;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportEngineFactory;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

/**
 * Moteur de rapports BIRT partagé par les exports : démarré par le premier getBirtEngine(),
 * arrêté quand le dernier export qui l'utilise appelle destroyBirtEngine(). Journal BIRT selon
 * birt.logdirectory et birt.loglevel (WARNING par défaut).
 */
public class BirtEngine {

	private static IReportEngine birtEngine = null;

	private static int utilisateurs = 0;

	/**
	 * Makes repeated getBirtEngine calls on one instance count once, so each instance needs
	 * exactly one destroyBirtEngine to release its share.
	 */
	private boolean utilise = false;

	public IReportEngine getBirtEngine() {
		synchronized (BirtEngine.class) {
			if (birtEngine == null) {
				EngineConfig config = new EngineConfig();
				IConfiguration configuration = ConfigurationFactory.getInstance();
				// Level.parse accepts level names such as WARNING or numeric values; an unparsable
				// value throws IllegalArgumentException.
				String niveau = configuration.get(IConfiguration.BIRT_LOGLEVEL, false);
				config.setLogConfig(configuration.get(IConfiguration.BIRT_LOGDIRECTORY, false),
						niveau != null ? Level.parse(niveau) : Level.WARNING);
				try {
					Platform.startup(config);
				} catch (BirtException e) {
					Log.error("Démarrage du moteur BIRT impossible", e);
					// The engine field stays null, so the next getBirtEngine tries startup again.
					throw new IllegalStateException("Démarrage du moteur BIRT impossible", e);
				}
				IReportEngineFactory factory = (IReportEngineFactory) Platform
						.createFactoryObject(IReportEngineFactory.EXTENSION_REPORT_ENGINE_FACTORY);
				birtEngine = factory.createReportEngine(config);
			}
			if (!utilise) {
				utilise = true;
				utilisateurs++;
			}
			return birtEngine;
		}
	}

	public void destroyBirtEngine() {
		synchronized (BirtEngine.class) {
			// A second release from the same instance, or a release without a prior getBirtEngine,
			// leaves the counter unchanged.
			if (!utilise)
				return;
			utilise = false;
			utilisateurs--;
			// Example: with two instances in use, the first release brings the counter from 2 to 1
			// and the engine keeps running; only the second release destroys it.
			if (utilisateurs > 0 || birtEngine == null)
				return;
			birtEngine.destroy();
			Platform.shutdown();
			birtEngine = null;
		}
	}
}
