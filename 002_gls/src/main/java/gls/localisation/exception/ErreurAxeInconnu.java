package gls.localisation.exception;

/**
 * Erreur si l'axe demande n'existe pas dans le referentiel
 */
public class ErreurAxeInconnu extends ErreurLocalisation {

	public ErreurAxeInconnu() {
		super("Axe inconnu");
	}
}
