package gls.localisation.exception;

/**
 * Classe mère pour les exceptions crées lors d'une erreur au sein d'un PR.
 */
public class ErreurPR extends Exception {

	/**
	 * Créé une nouvelle exception
	 * @param message message d'erreur
	 */
	public ErreurPR(String message){
		// The no-argument constructor below leaves getMessage() returning null.
		super(message);
	}
	
	/**
	 * Créé une nouvelle exception
	 */
	public ErreurPR() {}
	
}
