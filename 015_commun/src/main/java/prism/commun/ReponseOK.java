package prism.commun;

/**
 * Réponse consécutive au traitement réussi d'une requête.
 *
 */
public class ReponseOK extends Reponse {

	/**
	 * Crée une réponse réussie avec le message "OK"
	 */
	public ReponseOK() {
		// 1 is the OK code described in Reponse; estOK() tests this class, not the code.
		super(1,"OK");
	}
	
	/**
	 * Crée une réponse réussie
	 * @param reponse
	 */
	public ReponseOK(String reponse) {
		super(1,reponse);
	}
	
	/**
	 * Crée une réponse réussie avec un résultat
	 * @param reponse
	 * @param resultat
	 */
	public ReponseOK(String reponse,Object resultat) {
		super(1,reponse,resultat);
	}

	
}
