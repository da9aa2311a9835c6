package prism.commun;

/**
 * Réponse consécutive à l'échec du traitement d'une requête.
 *
 */
public class ReponseErreur extends Reponse {

	/**
	 * Crée une réponse d'erreur avec le message "KO"
	 */
	public ReponseErreur() {
		// -1 is the KO code described in Reponse; estErreur() tests this class, not the code.
		super(-1,"KO");
	}
	
	/**
	 * Crée une réponse d'erreur
	 * @param reponse
	 */
	public ReponseErreur(String reponse) {
		super(-1,reponse);
	}
	
	/**
	 * Crée une réponse d'erreur avec un résultat
	 * @param reponse
	 * @param resultat
	 */
	public ReponseErreur(String reponse,Object resultat) {
		super(-1,reponse,resultat);
	}

		
}
