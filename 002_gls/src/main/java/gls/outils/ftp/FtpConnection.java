package gls.outils.ftp;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Connexion FTP (commons-net) : connexion, authentification, envoi, reception, suppression et
 * renommage de fichiers en binaire.
 */
public class FtpConnection {

	/** mode actif */
	public static final int MODE_ACTIF = 1;

	private final FTPClient ftp = new FTPClient();
	private final int mode;

	/**
	 * @param trace affiche les commandes echangees sur la sortie standard
	 * @param mode 1 : mode actif, sinon passif
	 */
	public FtpConnection(boolean trace, int mode) {
		this.mode = mode;
		if (trace)
			ftp.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(System.out), true));
	}

	public boolean connect(String host) throws IOException {
		return connect(host, FTP.DEFAULT_PORT);
	}

	public boolean connect(String host, int port) throws IOException {
		ftp.connect(host, port);
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			ftp.disconnect();
			return false;
		}
		return true;
	}

	public boolean login(String user, String password) throws IOException {
		if (!ftp.login(user, password))
			return false;
		if (mode == MODE_ACTIF)
			ftp.enterLocalActiveMode();
		else
			ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return true;
	}

	public void logout() throws IOException {
		ftp.logout();
	}

	public void disconnect() {
		try {
			if (ftp.isConnected())
				ftp.disconnect();
		} catch (IOException e) {
			// connexion deja fermee
		}
	}

	/** Envoie le fichier local sous le nom distant. */
	public boolean uploadFile(String distant, String local) throws IOException {
		try (InputStream in = new FileInputStream(local)) {
			return ftp.storeFile(distant, in);
		}
	}

	/** Recupere le fichier distant dans le fichier local. */
	public boolean downloadFile(String distant, String local) throws IOException {
		try (OutputStream out = new FileOutputStream(local)) {
			return ftp.retrieveFile(distant, out);
		}
	}

	public boolean deleteFile(String distant) throws IOException {
		return ftp.deleteFile(distant);
	}

	public boolean renameFile(String ancien, String nouveau) throws IOException {
		return ftp.rename(ancien, nouveau);
	}

	/** Noms des fichiers du repertoire courant, un par ligne. */
	public String listFiles() throws IOException {
		String[] noms = ftp.listNames();
		return noms == null ? "" : String.join("\n", noms);
	}
}
