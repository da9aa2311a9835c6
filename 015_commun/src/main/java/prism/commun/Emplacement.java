/*
 * Holds a location code and its label as two mutable strings with plain getters and setters, and
 * renders the object as its label.
 */
package prism.commun;

public class Emplacement{
	
	protected String codeEmplacement ;
	protected String libelleEmplacement ;
	
	public Emplacement() {
	}
	
	public String getCodeEmplacement(){
		return this.codeEmplacement;
	};
	
	public String getLibelleEmplacement(){
		return libelleEmplacement;
	};
	
	public void setCodeEmplacement( String _codeEmplacement ){
		this.codeEmplacement = _codeEmplacement;
	};
	
	public void setLibelleEmplacement( String _libelleEmplacement ){
		this.libelleEmplacement = _libelleEmplacement;
	};
	
	@Override
	public String toString() {
		// Returns only the label, so a location whose label was never set gives null here.
		return getLibelleEmplacement();
	}
}
