/*
 * Associates a publication file name with a recipient-list id through plain accessors; the name
 * starts null and the id starts at 0, and neither is validated.
 */
package prism.services.beans;

public class LienFichierPublication {
		
	private String nomFichierPublication;
	private int idListeDestinataire;
	
	public String getNomFichierPublication() {
		return nomFichierPublication;
	}
	
	public void setNomFichierPublication(String nomFichierPublication) {
		this.nomFichierPublication = nomFichierPublication;
	}
	
	public int getIdListeDestinataire() {
		return idListeDestinataire;
	}
	
	public void setIdListeDestinataire(int idListeDestinataire) {
		this.idListeDestinataire = idListeDestinataire;
	}
	
}
