/*
 * Serializable bean for one tunnel tube: an id, a label, an int direction value and the list of
 * its notable points.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.List;

public class Tube implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String libelle;
	private int sens;
	/**
	 * The list is stored and returned by reference, with no copy. It stays null until setPp is
	 * called.
	 */
	private List<PointParticulier> pp;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}

	public List<PointParticulier> getPp() {
		return pp;
	}

	public void setPp(List<PointParticulier> pp) {
		this.pp = pp;
	}
}
