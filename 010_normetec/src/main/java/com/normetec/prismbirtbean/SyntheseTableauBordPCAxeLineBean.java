/*
 * One line of a PC dashboard: a name, an array of per-axis counts and a total.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Ligne du tableau de bord PC par axe.
 */
public class SyntheseTableauBordPCAxeLineBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	/**
	 * An Integer array, so individual cells may be null. total is a separate field and is not
	 * computed from this array.
	 */
	private Integer[] nbAxes;
	private int total;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Integer[] getNbAxes() {
		return nbAxes;
	}

	public void setNbAxes(Integer[] nbAxes) {
		this.nbAxes = nbAxes;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
