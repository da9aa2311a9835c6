package prism.commun;

/**
 * Route géré par PRISM
 *
 */
public class Route {
	
	protected String nomRoute;
	
	protected int idRoute;
		
	/** Renvoie la valeur de nomRoute */ 
	public String getNomRoute() {
		return nomRoute;
	}
	
	/**
	 * Attribue la valeur de nomRoute
	 */
	public void setNomRoute(String _nomRoute) {
		this.nomRoute = _nomRoute;
	}

	/**
	 * Renvoie la valeur de idRoute
	 */
	public int getIdRoute() {
		return idRoute;
	}

	/**
	 * Attribue la valeur de idRoute
	 */
	public void setIdRoute(int _idRoute) {
		this.idRoute = _idRoute;
	}
	
	@Override
	public String toString(){
		// Returns null while nomRoute is unset; string concatenation then prints "null".
		return this.getNomRoute();
	}
	
}
