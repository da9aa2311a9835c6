/*
 * Serializable record of one pass tied to a circuit through idCircuit, holding an id, delegation
 * and centre strings, an int type, a coefficent and a passeDebut long. It only carries state. Each
 * setter stores its argument unchecked, so unset numbers read as 0 and unset strings as null.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class FauchageCircuitPasse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int idCircuit;
	private String delegation;
	private String centre;
	private int type;
	private double coefficent;
	/**
	 * Only the start is kept here. Unlike FauchagePasse, this class has no passeFin field.
	 */
	private long passeDebut;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(int idCircuit) {
		this.idCircuit = idCircuit;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getCoefficent() {
		return coefficent;
	}

	public void setCoefficent(double coefficent) {
		this.coefficent = coefficent;
	}

	public long getPasseDebut() {
		return passeDebut;
	}

	public void setPasseDebut(long passeDebut) {
		this.passeDebut = passeDebut;
	}
}
