/*
 * One row of the accidentology report: a label, an array of monthly counts and a total that is
 * stored as given, never summed from the array. The twelve month getters read fixed indexes 0 to
 * 11 of nbMois and unbox them, so the array must be set, hold at least twelve entries and contain
 * no null, or they throw.
 */
package com.normetec.prismbirtbean;

/**
 * 
 * Classe Bean pour une ligne du BIRT Accidentologie.
 * 
 * 
 */
public class SyntheseAccidentologieLineBean {

	private String nom;

	/**
	 * Null until setNbMois; index 0 feeds getJanvier and index 11 feeds getDecembre.
	 */
	private Integer[] nbMois;

	private int total;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Integer[] getNbMois() {
		return nbMois;
	}

	public void setNbMois(Integer[] nbMois) {
		this.nbMois = nbMois;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getJanvier() {
		return nbMois[0];
	}

	public int getFevrier() {
		return nbMois[1];
	}

	public int getMars() {
		return nbMois[2];
	}

	public int getAvril() {
		return nbMois[3];
	}

	public int getMai() {
		return nbMois[4];
	}

	public int getJuin() {
		return nbMois[5];
	}

	public int getJuillet() {
		return nbMois[6];
	}

	public int getAout() {
		return nbMois[7];
	}

	public int getSeptembre() {
		return nbMois[8];
	}

	public int getOctobre() {
		return nbMois[9];
	}

	public int getNovembre() {
		return nbMois[10];
	}

	public int getDecembre() {
		return nbMois[11];
	}
}
