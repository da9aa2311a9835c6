/*
 * Serializable bean for a tunnel with its id and label, and the top of the Tunnel, Tube,
 * PointParticulier tree through its list of tubes.
 */
package com.normetec.prismandroid.model.tunnel;

import java.io.Serializable;
import java.util.List;

public class Tunnel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String libelle;
	/**
	 * Null until setTubes is called. The list is kept by reference.
	 */
	private List<Tube> tubes;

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

	public List<Tube> getTubes() {
		return tubes;
	}

	public void setTubes(List<Tube> tubes) {
		this.tubes = tubes;
	}
}
