/*
 * Mutable holder for one bulletin record: a numeric id plus five text parts (title, body,
 * recommendation, footer and name), each read and written through a plain getter and setter pair
 * with no checks.
 */
package prism.services.beans;

public class BulletinInformationG {

	/**
	 * Fields start at 0 and null, so an unset bean reports id 0 and null texts.
	 */
	private int id = 0;
	private String titre = null;
	private String corps = null;
	private String recommandation = null;
	private String pieddepage = null;
	private String nom = null;
	
	public void setId(int id) {
		this.id = id;
	}
	public int getId() {
		return id;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getTitre() {
		return titre;
	}
	public void setCorps(String corps) {
		this.corps = corps;
	}
	public String getCorps() {
		return corps;
	}
	public void setRecommandation(String recommandation) {
		this.recommandation = recommandation;
	}
	public String getRecommandation() {
		return recommandation;
	}
	public void setPieddepage(String pieddepage) {
		this.pieddepage = pieddepage;
	}
	public String getPieddepage() {
		return pieddepage;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public String getNom() {
		return nom;
	}
	
	
}
