package gls.localisation.exception;

/**
 * Erreur si la route a change pendant la recherche
 */
public class ErreurRouteModification extends ErreurLocalisation {

	public ErreurRouteModification() {
		super("Modification de route");
	}
}
