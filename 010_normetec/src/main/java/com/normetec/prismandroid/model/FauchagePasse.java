/*
 * Serializable record of one pass with the same delegation, centre, type and coefficent fields as
 * FauchageCircuitPasse, but with no circuit id and with both a passeDebut and a passeFin long.
 * Setters store values as given, and no order between passeDebut and passeFin is enforced here.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class FauchagePasse implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String delegation;
	private String centre;
	private int type;
	private double coefficent;
	private long passeDebut;
	/**
	 * Defaults to 0 until set, so a record whose end has not been filled in reads 0 here.
	 */
	private long passeFin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public long getPasseFin() {
		return passeFin;
	}

	public void setPasseFin(long passeFin) {
		this.passeFin = passeFin;
	}
}
