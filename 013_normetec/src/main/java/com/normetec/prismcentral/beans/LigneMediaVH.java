package com.normetec.prismcentral.beans;

/**
 * Bean représentant une ligne de média
 *
 */
public class LigneMediaVH {
	
	private int id;
	
	private String libelle;
	
	private String complementLibelle;
	
	private String informations;
	
	/**
	 * informations starts as an empty string rather than null.
	 */
	public LigneMediaVH(int id, String libelle, String complementLibelle) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.complementLibelle = complementLibelle;
		this.informations = "";
	}
	
	/**
	 * Stores informations as given, so it may be null, unlike the three-argument constructor.
	 */
	public LigneMediaVH(int id, String libelle, String complementLibelle, String informations) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.complementLibelle = complementLibelle;
		this.informations = informations;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the libelle
	 */
	public String getLibelle() {
		return libelle;
	}
	/**
	 * @param libelle the libelle to set
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	/**
	 * @return the complementLibelle
	 */
	public String getComplementLibelle() {
		return complementLibelle;
	}

	/**
	 * @param complementLibelle the complementLibelle to set
	 */
	public void setComplementLibelle(String complementLibelle) {
		this.complementLibelle = complementLibelle;
	}

	/**
	 * @return the informations
	 */
	public String getInformations() {
		return informations;
	}

	/**
	 * @param informations the informations to set
	 */
	public void setInformations(String informations) {
		this.informations = informations;
	}

}
