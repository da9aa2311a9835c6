package com.normetec.prismcentral.export.libreoffice;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.io.IOException;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.ExternalOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeException;
import org.artofsolving.jodconverter.office.OfficeManager;

/**
 * Conversion d'un document OpenOffice dans le format demandé.
 * Libreoffice écoutera le port défini par la configuration "office.port"
 * pour les conversions.
 */
public class DocumentConverter {

	/**
	 * Only one conversion runs at a time. Each call starts its own office manager and stops it
	 * before returning.
	 */
	public synchronized static File convert(final File ods, String format) throws IOException {
		// The output sits next to the source file, and its extension comes from format. With "pdf"
		// the result is named like converted123.pdf, and the converter picks the target format
		// from that extension.
		File out = File.createTempFile("converted", "." + format , ods.getParentFile());
		OfficeManager manager = getManager();
		final OfficeDocumentConverter converter = new OfficeDocumentConverter(manager);
		try {
			converter.convert(ods, out);
			Log.debug("converted to " + out.getAbsolutePath());
		} catch (Exception e) {
			Log.error("Erreur de de conversion du fichier PDF", e);
			// On failure the error is logged, the output file is removed and the error is reported
			// to the caller as an IOException.
			out.delete();
			throw new IOException("Erreur de de conversion du fichier PDF", e);
		} finally {
			// The manager is stopped on success and on failure alike.
			manager.stop();
		}
		return out;
	}

	/**
	 * On démarre une instance libreoffice, si elle n'existe pas déjà
	 */
	private static OfficeManager getManager() {
		int port = ConfigurationFactory.getInstance().getInt("office.port");
		File home = new File(ConfigurationFactory.getInstance().get("office.home"));
		try {
			DefaultOfficeManagerConfiguration configuration = new DefaultOfficeManagerConfiguration();
			configuration.setPortNumber(port);
			configuration.setOfficeHome(home);
			OfficeManager manager = configuration.buildOfficeManager();
			manager.start();
			return manager;
		} catch (OfficeException e) {
			// OK deja demarre.
		}
		// Connects to the process already listening on the configured port. setConnectOnStart
		// makes start() connect right away.
		ExternalOfficeManagerConfiguration externalProcessOfficeManager = new ExternalOfficeManagerConfiguration();
		externalProcessOfficeManager.setConnectOnStart(true);
		externalProcessOfficeManager.setPortNumber(port);
		OfficeManager manager = externalProcessOfficeManager.buildOfficeManager();
		manager.start();
		return manager;
	}
}
