/*
 * Records one circuit whose winter surface state changed: a string id, a name, a delegation and
 * the timestamp of that last change. All four are given at construction and can be changed through
 * setters.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Circuit dont l'état de surface VH a été modifié, avec la date de la dernière modification.
 */
public class CircuitESVHBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String nom;
	private String delegation;
	/**
	 * The constructor accepts a null timestamp without checking it.
	 */
	private Timestamp date;

	public CircuitESVHBean(String id, String nom, String delegation, Timestamp date) {
		this.id = id;
		this.nom = nom;
		this.delegation = delegation;
		this.date = date;
	}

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

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}
}
