package prism.commun;

/**
 * Classe décrivant les traces de situations des patrouilles
 */

public class Situation {
		
	/** nom de la source du signal */
	private String snm;
	
	/** numéro interne de l'envoyeur de la trace */
	private int idUtilisateur;
	
	/**
	 * Renvoie la valeur de snm
	 */
	public String getSnm() {
		return snm;
	}
	
	/**
	 *  Attribue la valeur de snm
	 */
	public void setSnm(String snm) {
		this.snm = snm;
	}
		
	/**
	 * Attribue la valeur de idUtilisateur
	 */
	public void setIdUtilisateur(int idUtilisateur) {
		this.idUtilisateur = idUtilisateur;
	}
	
	/**
	 * Renvoie la valeur de idUtilisateur
	 */
	public int getIdUtilisateur() {
		// Returns 0 until setIdUtilisateur is called, since int fields default to zero.
		return idUtilisateur;
	}
	
}
