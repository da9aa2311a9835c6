package gls.outils;

import gls.outils.fichier.Fichier;
import gls.outils.ui.GlsUI;

import org.apache.log4j.Logger;

/**
 * Point d'acces aux outils GLS : les statiques de ConstantesGLS et les instances partagees
 * (dates, fichiers, nombres, interface, logs).
 */
public class GLS extends ConstantesGLS {

	private static final Logger logs = Logger.getLogger(GLS.class);

	public static GLSDate getDate() {
		return GLSDate.instanceOf();
	}

	public static Fichier getFichier() {
		return Fichier.instanceOf();
	}

	public static Nombre getNombre() {
		return Nombre.instanceOf();
	}

	public static GlsUI getUI() {
		return GlsUI.instanceOf();
	}

	public static Logger getLogs() {
		return logs;
	}
}
