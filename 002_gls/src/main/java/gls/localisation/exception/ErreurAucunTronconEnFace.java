package gls.localisation.exception;

/**
 * Erreur si on ne determine pas de cote de route
 */
public class ErreurAucunTronconEnFace extends ErreurLocalisation {

	public ErreurAucunTronconEnFace() {
		// With no section given, the message is just "Aucun troncon en face".
		this("");

	}

	public ErreurAucunTronconEnFace(String troncon) {
		// The section text is appended directly, with no separator.
		super("Aucun troncon en face"+troncon);
	}



}
