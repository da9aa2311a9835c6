/*
 * Serializable bean for a centre: name, code, delegation, parent and path strings, an archive
 * flag, and its map extent as Bounds. Delegation holds a list of these.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Centre implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String code;
	private String delegation;
	private String parent;
	private String path;
	/**
	 * Primitive, so a centre is active (false) unless set otherwise.
	 */
	private boolean archive;
	/**
	 * Shared reference: Bounds.extend changes the object in place, so every holder of it sees the
	 * change.
	 */
	private Bounds bounds;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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
}
