/*
 * Starts the EQ2R web application on a free port through ServeurWebPourEssai and checks it in two
 * steps. A GET of the context root must return the bootstrap page that names the eq2rautoui theme.
 * A POST of the browser-details form must then return the Vaadin UIDL answer holding the login
 * labels.
 */
package prism.services;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * L'application web EQ2R démarrée comme ServeurWeb le fait (Tomcat embarqué, web.xml de 009) : la page d'amorce
 * Vaadin répond, puis la requête d'initialisation du navigateur rend la page de connexion.
 */
public class ServeurWebEq2rTest {

	@Test
	public void laPageDeConnexionRepond() throws Exception {
		String url = ServeurWebPourEssai.demarrer("009_eq2rauto/src/main/webapp", "/eq2r",
				String.valueOf(ServeurWebPourEssai.portsLibres(1)[0]));
		String amorce;
		try (InputStream in = new URL(url).openStream()) {
			amorce = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(amorce, amorce.contains("eq2rautoui"));

		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form describes the browser: window size, time-zone offsets and the current time.
			// v-loc carries the application address that the bootstrap page was read from.
			out.write(("v-browserDetails=1&theme=eq2rautoui&v-appId=eq2r&v-sh=900&v-sw=1600&v-cw=1600&v-ch=900&v-curdate="
					+ System.currentTimeMillis() + "&v-tzo=0&v-dstd=0&v-rtzo=0&v-dston=false&v-wn=eq2r-1&v-loc=" + url)
					.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			String uidl = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(uidl, uidl.contains("Identifiant") && uidl.contains("Mot de passe") && uidl.contains("Se connecter"));
		}
	}
}
