package com.normetec.prismcentral.beans;

import java.util.List;

/**
 * Bean représentant un groupe de média
 * 
 * 
 */
public class GroupeMediaVH {

	private int id;

	private String libelle;

	private boolean informationsGenerale;

	private List<LigneMediaVH> lignes;

	private String informations;

	/**
	 * informations starts as an empty string rather than null, and lignes stays null until
	 * setLignes is called.
	 */
	public GroupeMediaVH(int id, String libelle, boolean informationsGenerale) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.informationsGenerale = informationsGenerale;
		this.informations = "";
	}

	/**
	 * Stores informations as given, so it may be null here, unlike the three-argument constructor.
	 */
	public GroupeMediaVH(int id, String libelle, boolean informationsGenerale,
			String informations) {
		super();
		this.id = id;
		this.libelle = libelle;
		this.informationsGenerale = informationsGenerale;
		this.informations = informations;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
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
	 * @param libelle
	 *            the libelle to set
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	/**
	 * @return the informationsGenerale
	 */
	public boolean isInformationsGenerale() {
		return informationsGenerale;
	}

	/**
	 * @param informationsGenerale
	 *            the informationsGenerale to set
	 */
	public void setInformationsGenerale(boolean informationsGenerale) {
		this.informationsGenerale = informationsGenerale;
	}

	/**
	 * @return the lignes
	 */
	public List<LigneMediaVH> getLignes() {
		// Null unless setLignes was called; neither constructor creates the list.
		return lignes;
	}

	/**
	 * @param lignes
	 *            the lignes to set
	 */
	public void setLignes(List<LigneMediaVH> lignes) {
		this.lignes = lignes;
	}

	/**
	 * @return the informations
	 */
	public String getInformations() {
		return informations;
	}

	/**
	 * @param informations
	 *            the informations to set
	 */
	public void setInformations(String informations) {
		this.informations = informations;
	}

}
