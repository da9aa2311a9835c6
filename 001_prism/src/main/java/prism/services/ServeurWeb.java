package prism.services;

import java.io.File;

import org.apache.catalina.startup.Tomcat;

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
		tomcat.addWebapp(contexte, new File(webapp).getAbsolutePath());
		tomcat.start();
		tomcat.getServer().await();
	}
}
