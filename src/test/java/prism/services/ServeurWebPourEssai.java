package prism.services;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

/**
 * Démarrage d'une application web des essais, comme ServeurWeb le fait (Tomcat embarqué), sur des ports libres.
 */
public final class ServeurWebPourEssai {

	private ServeurWebPourEssai() {
	}

	/** Autant de ports libres, distincts, que demandé */
	public static int[] portsLibres(int nombre) throws IOException {
		ServerSocket[] sockets = new ServerSocket[nombre];
		int[] ports = new int[nombre];
		try {
			for (int i = 0; i < nombre; i++) {
				sockets[i] = new ServerSocket(0);
				ports[i] = sockets[i].getLocalPort();
			}
		} finally {
			for (ServerSocket s : sockets)
				if (s != null)
					s.close();
		}
		return ports;
	}

	/**
	 * Lance ServeurWeb.main avec ces arguments (dossier de l'application, contexte, port HTTP, port AJP s'il y a lieu)
	 * et rend l'adresse de l'application une fois que Tomcat y répond.
	 */
	public static String demarrer(String... arguments) throws InterruptedException {
		Thread t = new Thread(() -> {
			try {
				ServeurWeb.main(arguments);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		t.setDaemon(true);
		t.start();
		String url = "http://localhost:" + arguments[2] + arguments[1] + "/";
		for (int i = 0; i < 120; i++) {
			try {
				((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
				break;
			} catch (IOException e) {
				Thread.sleep(500);
			}
		}
		return url;
	}
}
