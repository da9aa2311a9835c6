package prism.services;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Demarre une application web (dossier contenant WEB-INF/web.xml) dans un Tomcat 9 embarque.
 * Usage : ServeurWeb <dossier webapp> <contexte> <port> [<port AJP>]
 * Le port AJP (sur la boucle locale) sert au frontal qui fait l'authentification Windows integree (Apache httpd
 * mod_proxy_ajp, IIS isapi_redirect) : l'utilisateur DOMAINE\agent qu'il transmet est celui de getRemoteUser().
 */
public class ServeurWeb
{
	public static void main(String[] args) throws Exception
	{
		String webapp = args.length > 0 ? args[0] : "001_prism/src/main/webapp";
		String contexte = args.length > 1 ? args[1] : "/prism";
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(System.getProperty("java.io.tmpdir"), "tomcat." + port).getAbsolutePath());
		tomcat.setPort(port);
		tomcat.getConnector();
		if (args.length > 3)
		{
			Connector ajp = new Connector("AJP/1.3");
			ajp.setPort(Integer.parseInt(args[3]));
			ajp.setProperty("tomcatAuthentication", "false");
			ajp.setProperty("secretRequired", "false");
			tomcat.getService().addConnector(ajp);
		}
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context contexteWeb = tomcat.addWebapp(contexte, new File(webapp).getAbsolutePath());
		// les servlets sont declarees dans web.xml : pas de recherche d'annotations dans les jars
		((StandardJarScanner) contexteWeb.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		tomcat.getServer().await();
	}
}
