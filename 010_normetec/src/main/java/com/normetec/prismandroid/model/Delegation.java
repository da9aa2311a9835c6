/*
 * Serializable bean for a delegation: name, archive flag, map extent, and the list of its Centre
 * objects, each of which carries its own Bounds.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;

public class Delegation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private boolean archive;
	/**
	 * Kept apart from the centres' own extents; nothing here keeps them in step.
	 */
	private Bounds bounds;
	private List<Centre> centres;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public List<Centre> getCentres() {
		return centres;
	}

	public void setCentres(List<Centre> centres) {
		this.centres = centres;
	}
}
