package prism.commun;

/**
 * Représente une provenance des données sur le métier.
 *
 */
public class Source {
	/** Code de la source de données */
	protected String codeSource;
	
	/** Libellé associé à la source */
	protected String libelleSource;
	
	/** Renvoie la valeur de codeSource */
	public String getCodeSource() {
		return codeSource;
	}
	
	/** Renvoie la valeur de libelleSource */
	public String getLibelleSource() {
		return libelleSource;
	}	

	/**
	 * Attribue la valeur de codeSource
	 */
	public void setCodeSource(String _codeSource) {
		this.codeSource = _codeSource;
	}

	/**
	 * Attribue la valeur de libelleSource
	 */
	public void setLibelleSource(String _libelleSource) {
		this.libelleSource = _libelleSource;
	}
	
	@Override
	public String toString(){
		// Displays the label, not the code, and returns null while libelleSource is unset.
		return this.getLibelleSource();
	}


}
