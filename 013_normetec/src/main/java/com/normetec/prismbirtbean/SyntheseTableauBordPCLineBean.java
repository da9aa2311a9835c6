/*
 * Pairs a line name with an array of per-month counts and a separate int total, which nothing here
 * computes from the array.
 */
package com.normetec.prismbirtbean;

/**
 * Ligne de la synthèse des fiches PC
 */
public class SyntheseTableauBordPCLineBean {

	private String nom;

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

}
