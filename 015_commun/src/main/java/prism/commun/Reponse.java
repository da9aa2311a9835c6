package prism.commun;

/**
 *  Classe décrivant une reponse (aux requêtes du client)
 *  
 */
public class Reponse {

	/** Code représentant le résultat de la requête
	 * -1 KO
	 * 1 OK
	 */
	private int code;
	
	/** Message de réponse (optionnel) */
	private String reponse;
	
	/** Résultats (optionnel) */
	private Object resultat;
	
	/**
	 * Crée une réponse avec un message vide et sans résultat
	 * @param code
	 */
	public Reponse(int code) {
		// Empty message rather than null, so getReponse does not return null for a response built
		// this way.
		this.code = code;
		this.reponse = "";
		this.resultat = null;
	}
	
	/**
	 * Crée une réponse sans résultat
	 */
	public Reponse(int code, String reponse) {
		this.code = code;
		this.reponse = reponse;
		this.resultat = null;
	}
	
	/**
	 * Crée une réponse complète
	 */
	public Reponse(int code, String reponse, Object resultat) {
		this.code = code;
		this.reponse = reponse;
		this.resultat = resultat;
	}
	
	/**
	 * Indique si la réponse est une ReponseErreur
	 */
	public boolean estErreur(){
		// Depends on the class, not on code: a plain Reponse built with -1 is neither erreur nor
		// OK.
		return this instanceof ReponseErreur;
	}
	
	/**
	 * Indique si la réponse est une ReponseOK
	 */
	public boolean estOK(){
		return this instanceof ReponseOK;
	}	
	
	/**
	 * Renvoie la valeur de code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Attribue la valeur de code
	 */
	public void setCode(int code) {
		// Changing the code does not change estErreur or estOK, which follow the class.
		this.code = code;
	}

	/**
	 * Renvoie la valeur de reponse
	 */
	public String getReponse() {
		return reponse;
	}

	/**
	 * Attribue la valeur de reponse
	 */
	public void setReponse(String reponse) {
		this.reponse = reponse;
	}

	/**
	 * Renvoie la valeur de resultat
	 */
	public Object getResultat() {
		return resultat;
	}

	/**
	 * Attribue la valeur de resultat
	 */
	public void setResultat(Object resultat) {
		this.resultat = resultat;
	}

}
