package gls.localisation.exception;

/**
 * Erreur si la recherche depasse l'extremite de la route
 */
public class ErreurLimiteRoute extends ErreurLocalisation {

	public ErreurLimiteRoute() {
		super("Limite de route atteinte");
	}
}
