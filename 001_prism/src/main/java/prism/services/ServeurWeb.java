package prism.services;

import java.io.File;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

/**
 * Demarre une application web (dossier contenant WEB-INF/web.xml) dans un Tomcat 9 embarque.
 * Usage : ServeurWeb <dossier webapp> <contexte> <port>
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
		tomcat.setAddDefaultWebXmlToWebapp(false);
		Context contexteWeb = tomcat.addWebapp(contexte, new File(webapp).getAbsolutePath());
		// les servlets sont declarees dans web.xml : pas de recherche d'annotations dans les jars
		((StandardJarScanner) contexteWeb.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		tomcat.getServer().await();
	}
}
