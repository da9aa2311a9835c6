/*
 * Uploads every regular file of a local directory to an FTP server using Apache Commons Net.
 * ftpSend calls ftpSendOneTime up to three times and throws an IOException after the last failure.
 * Each attempt connects, logs in, sets the connection and transfer modes, changes to the deposit
 * directory, then stores and renames each file. Whatever the outcome, the finally block
 * disconnects.
 */
package com.normetec.export.transfertFtp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import com.normetec.prismcentral.Log;

/**
 * Dépôt FTP des fichiers d'un répertoire local chez un partenaire : chaque fichier est envoyé sous
 * un nom temporaire (nom + extension temporaire) puis renommé, pour que le partenaire ne lise
 * jamais un fichier incomplet. modeConnexion "actif" choisit le mode actif (passif sinon),
 * modeTransfert "ascii" le transfert texte (binaire sinon).
 */
public class FTPClientExample {

	/**
	 * Number of attempts per ftpSend; each attempt relists the directory and starts again from the
	 * first file, so files already placed are sent again.
	 */
	private static final int NB_ESSAIS = 3;

	public void ftpSend(String repertoireLocal, String repertoireDepot, String extensionTemporaire, String serveur, int port,
			String login, String password, String modeConnexion, String modeTransfert) throws Exception {
		for (int essai = 1; essai <= NB_ESSAIS; essai++) {
			if (ftpSendOneTime(repertoireLocal, repertoireDepot, extensionTemporaire, serveur, port, login, password, modeConnexion,
					modeTransfert))
				return;
			Log.warn("Envoi FTP vers " + serveur + " en échec, essai " + essai + "/" + NB_ESSAIS);
		}
		throw new IOException("Envoi FTP vers " + serveur + " impossible");
	}

	public boolean ftpSendOneTime(String repertoireLocal, String repertoireDepot, String extensionTemporaire, String serveur, int port,
			String login, String password, String modeConnexion, String modeTransfert) throws Exception {
		// Keeps regular files only; listFiles returns null when the path is not a readable
		// directory, and that counts as a failed attempt.
		File[] fichiers = new File(repertoireLocal).listFiles(File::isFile);
		if (fichiers == null)
			return false;
		// A null extension becomes empty. With an empty extension, files are stored directly under
		// their final names and the rename step below is skipped.
		String extension = extensionTemporaire == null ? "" : extensionTemporaire;
		FTPClient ftp = new FTPClient();
		try {
			// A port of zero or less falls back to the standard FTP port.
			ftp.connect(serveur, port > 0 ? port : FTP.DEFAULT_PORT);
			// The server's greeting must be a positive reply before login is tried; either failure
			// ends the attempt with false.
			if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) || !ftp.login(login, password)) {
				Log.error("Connexion FTP refusée par " + serveur + " : " + ftp.getReplyString());
				return false;
			}
			// Any value starting with "act" in any case, such as "Actif", selects active mode;
			// null or any other value gives passive mode.
			if (modeConnexion != null && modeConnexion.toLowerCase().startsWith("act"))
				ftp.enterLocalActiveMode();
			else
				ftp.enterLocalPassiveMode();
			ftp.setFileType(modeTransfert != null && modeTransfert.toLowerCase().startsWith("asc") ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
			// A null or empty deposit directory keeps whatever directory the login lands in.
			if (repertoireDepot != null && !repertoireDepot.isEmpty() && !ftp.changeWorkingDirectory(repertoireDepot)) {
				Log.error("Répertoire FTP " + repertoireDepot + " introuvable sur " + serveur);
				return false;
			}
			for (File fichier : fichiers) {
				String nomTemporaire = fichier.getName() + extension;
				try (InputStream in = new FileInputStream(fichier)) {
					if (!ftp.storeFile(nomTemporaire, in)) {
						Log.error("Dépôt FTP de " + fichier.getName() + " en échec : " + ftp.getReplyString());
						return false;
					}
				}
				// The earlier copy under the final name is deleted first so the rename does not
				// collide with it; the delete result is ignored, so a missing file is fine.
				if (!extension.isEmpty()) {
					ftp.deleteFile(fichier.getName());
					if (!ftp.rename(nomTemporaire, fichier.getName())) {
						Log.error("Renommage FTP de " + nomTemporaire + " en échec : " + ftp.getReplyString());
						return false;
					}
				}
				Log.debug("Fichier " + fichier.getName() + " déposé sur " + serveur);
			}
			ftp.logout();
			return true;
		} finally {
			// Runs on every exit path, including exceptions and early false returns, so no
			// connection is left open.
			if (ftp.isConnected())
				ftp.disconnect();
		}
	}
}
