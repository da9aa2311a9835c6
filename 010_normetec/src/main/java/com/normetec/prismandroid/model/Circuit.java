/*
 * Serializable bean for a circuit: string id, name and type, the delegation and centre as plain
 * strings rather than objects, a level string with a separate numeric service level, an archive
 * flag, and its list of Troncon.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.List;

public class Circuit implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nom;
	private String type;
	private String delegation;
	private String centre;
	private String niveau;
	/**
	 * Boxed Long, so null means no service level, while the primitive archive flag below defaults
	 * to false.
	 */
	private Long niveauService;
	private boolean archive;
	/**
	 * Stored by reference with no copy, and null until set, so callers must check before
	 * iterating.
	 */
	private List<Troncon> troncons;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getNiveau() {
		return niveau;
	}

	public void setNiveau(String niveau) {
		this.niveau = niveau;
	}

	public Long getNiveauService() {
		return niveauService;
	}

	public void setNiveauService(Long niveauService) {
		this.niveauService = niveauService;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public List<Troncon> getTroncons() {
		return troncons;
	}

	public void setTroncons(List<Troncon> troncons) {
		this.troncons = troncons;
	}
}
