/*
 * Serializable sort rule for the events of one nature on one component, with an order and a
 * direction stored as integers. subTri links to the next rule, forming a chain that ends where
 * subTri is null. Every field passes through its accessor unchanged.
 */
package com.normetec.prismandroid.model.evenements.tri;

import java.io.Serializable;

/**
 * Critère de tri des évènements d'une nature sur un composant, suivi du critère suivant (subTri)
 */
public class EvenementTri implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nature;
	private String composant;
	private int ordre;
	private int sens;
	private EvenementTri subTri;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getComposant() {
		return composant;
	}

	public void setComposant(String composant) {
		this.composant = composant;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}

	public EvenementTri getSubTri() {
		return subTri;
	}

	public void setSubTri(EvenementTri subTri) {
		this.subTri = subTri;
	}

	public EvenementTri() {
	}

	/**
	 * Leaves subTri null, so a rule built here ends the chain until setSubTri links another rule.
	 */
	public EvenementTri(int id, String nature, String composant, int ordre, int sens) {
		this.id = id;
		this.nature = nature;
		this.composant = composant;
		this.ordre = ordre;
		this.sens = sens;
	}
}
