package gls.gps.module;

/**
 * Levée quand le GPS ne répond plus sur le port série.
 */
public class GpsInterruptedException extends Exception {

	public GpsInterruptedException() {
		super("Connexion GPS interrompue");
	}
}
