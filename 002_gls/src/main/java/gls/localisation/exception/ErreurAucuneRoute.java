package gls.localisation.exception;

/**
 * Erreur si aucune route n'est trouvee
 */
public class ErreurAucuneRoute extends ErreurLocalisation {

	public ErreurAucuneRoute() {
		super("Aucune route");
	}
}
