package com.normetec.prismbatch;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Lance la main() d'un batch qui finit par System.exit dans un autre processus java, avec les réglages
 * des essais (BatchsPourEssai) et l'envoi des mails vers le serveur SMTPS d'essai du port donné.
 */
public class LanceurBatch {

	/** args : port SMTPS, classe du batch, arguments du batch */
	public static void main(String[] args) throws Exception {
		faireConfianceAuCertificat();
		BatchsPourEssai.preparer("mail.smtp.port", args[0], "mail.smtp.auth", "true", "mail.smtp.ssl.trust", "*",
				"mail.smtp.username", "prism", "mail.smtp.password", "secret");
		Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
	}

	/** Renvoie le code de sortie du batch ; ses traces vont dans BatchsPourEssai.dossier. */
	public static int lancer(int portSmtp, Class<?> batch, String... args) throws Exception {
		List<String> commande = new ArrayList<>();
		commande.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		commande.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		if (System.getProperty("jdbc.url") != null)
			commande.add("-Djdbc.url=" + System.getProperty("jdbc.url"));
		commande.add("-cp");
		commande.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
		commande.add(LanceurBatch.class.getName());
		commande.add(String.valueOf(portSmtp));
		commande.add(batch.getName());
		commande.addAll(Arrays.asList(args));
		// traces du batch dans le dossier des essais (pas sur la sortie du processus de surefire)
		Process p = new ProcessBuilder(commande).redirectErrorStream(true)
				.redirectOutput(new File(BatchsPourEssai.dossier, batch.getSimpleName() + ".log")).start();
		// un batch de cron doit se terminer de lui-même
		if (!p.waitFor(3, TimeUnit.MINUTES)) {
			p.destroyForcibly();
			throw new AssertionError(batch.getSimpleName() + " ne s'est pas terminé");
		}
		return p.exitValue();
	}

	/** L'envoi force javax.net.ssl.SSLSocketFactory : le contexte SSL par défaut accepte le certificat de GreenMail. */
	public static void faireConfianceAuCertificat() throws Exception {
		SSLContext confiance = SSLContext.getInstance("TLS");
		confiance.init(null, new TrustManager[] { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] c, String a) {
			}

			public void checkServerTrusted(X509Certificate[] c, String a) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		SSLContext.setDefault(confiance);
	}
}
