/*
 * Links a recipient id to a recipient-list id as two int fields with plain accessors; both default
 * to 0, so an unset id cannot be told apart from id 0.
 */
package prism.services.beans;

public class LienDestinataire {
		
	private int idListeDestinataire;
	private int idDestinataire;
	
	public int getIdListeDestinataire() {
		return idListeDestinataire;
	}
	
	public void setIdListeDestinataire(int idListeDestinataire) {
		this.idListeDestinataire = idListeDestinataire;
	}
	
	public int getIdDestinataire() {
		return idDestinataire;
	}
	
	public void setIdDestinataire(int idDestinataire) {
		this.idDestinataire = idDestinataire;
	}
	
}
