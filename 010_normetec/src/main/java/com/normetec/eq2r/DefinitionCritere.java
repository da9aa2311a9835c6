/*
 * Serializable bean for a user-defined EQ2R criterion: id, name, nature code, filters held in a
 * MapDescription, and an integer coefficient. Setters keep the given references, so the filter
 * object is shared with the caller.
 */
package com.normetec.eq2r;

import java.io.Serializable;

import com.normetec.prismandroid.MapDescription;

/**
 * Critère EQ2R défini par l'utilisateur (table eq2r.criteres) : une nature, ses filtres et un
 * coefficient.
 */
public class DefinitionCritere implements Serializable {

	/**
	 * Fixed version id, so serialized instances stay readable while the fields keep this shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	/** Code de la nature */
	private String nature;
	private MapDescription filtres;
	/**
	 * Plain int weight; no range is checked here.
	 */
	private int coef;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public MapDescription getFiltres() {
		return filtres;
	}

	public void setFiltres(MapDescription filtres) {
		this.filtres = filtres;
	}

	public int getCoef() {
		return coef;
	}

	public void setCoef(int coef) {
		this.coef = coef;
	}
}
