package prism.commun;

import gls.outils.GLS;

/**
 * 
 * cette classe caracterise les sens de routes
 * elle contient une route et son sens de circulation
 * le sens de circulation est decrit par un debut et une fin !
 */
public class SensRoute {


	/**
	 * Nom de la route 
	 */
	private String route ;

	/**
	 * Information de recherche : point de depart
	 */
	private String sensDebut;

	/**
	 * Information de recherche : point d'arrivee
	 */
	private String sensFin ;

	/** Getter de la variable route
	 * @return the route
	 */
	public String getRoute() {
		return route;
	}

	/** Setter de la variable route
	 * @param route le nom de la route à setter
	 */
	public void setRoute(String route) {
		this.route = route;
	}

	/**
	 * Getter de la variable sensDebut
	 * @return le sens debut ( la ville de debut du trajet)
	 */
	public String getSensDebut() {
		return sensDebut;
	}

	/**
	 * Setter de la variable sensDebut
	 * @param sensDebut le sens de debut à setter ( le debut du trajet ) 
	 */
	public void setSensDebut(String sensDebut) {
		this.sensDebut = sensDebut;
	}

	/**
	 * Getter de la variable sensFin
	 * @return la ville de fin du trajet
	 */
	public String getSensFin() {
		return sensFin;
	}

	/** 
	 * Setter de la variable sensFin
	 * @param sensFin le sens de fin à setter ( la fin du trajet ) 
	 */
	public void setSensFin(String sensFin) {
		this.sensFin = sensFin;
	}

	/**
	 * Compare l'objet passé en paramètre avec le nom de la route
	 */
	@Override
	public boolean equals (Object object){
		// Equality is delegated to GLS.egal with the route name as second argument. sensDebut and
		// sensFin take no part. hashCode stays Object's identity hash.
		return GLS.egal(object,route);
	}
	
	/**
	 * On retourne juste le nom de la route
	 */
	@Override
	public String toString() {
		// Returns null while route is unset, and shows nothing of the direction.
		return route ;
	}
}
