/*
 * Configuration for importing from an external database: the query text, two arrays of field names
 * on the source side and the PRISM side, the name of the date field, and the nature code of the
 * events created.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Import depuis une base externe : requête, correspondance des champs et nature des événements créés.
 */
public class BgBDDConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codeNature;
	/**
	 * The query text is stored as given; this bean does not run it.
	 */
	private String requete;
	/**
	 * bgChamps and prismChamps are separate arrays, each stored by reference. This class does not
	 * tie their lengths or contents together.
	 */
	private String[] bgChamps;
	private String[] prismChamps;
	private String champDate;

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getRequete() {
		return requete;
	}

	public void setRequete(String requete) {
		this.requete = requete;
	}

	public String[] getBgChamps() {
		return bgChamps;
	}

	public void setBgChamps(String[] bgChamps) {
		this.bgChamps = bgChamps;
	}

	public String[] getPrismChamps() {
		return prismChamps;
	}

	public void setPrismChamps(String[] prismChamps) {
		this.prismChamps = prismChamps;
	}

	public String getChampDate() {
		return champDate;
	}

	public void setChampDate(String champDate) {
		this.champDate = champDate;
	}
}
