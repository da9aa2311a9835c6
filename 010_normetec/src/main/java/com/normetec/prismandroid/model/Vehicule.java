/*
 * Serializable vehicle record with a code, description, immatriculation, radio and telephone
 * numbers, delegation and centre, an int type and an archive flag. The code is its identity:
 * equals and hashCode use only code, which lets a vehicle match its code string. The display text
 * depends on whether centre is null.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Vehicule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private String immatriculation;
	private String numeroRadio;
	private String numeroTelephone;
	private String delegation;
	private String centre;
	private int type;
	private boolean archive;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImmatriculation() {
		return immatriculation;
	}

	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}

	public String getNumeroRadio() {
		return numeroRadio;
	}

	public void setNumeroRadio(String numeroRadio) {
		this.numeroRadio = numeroRadio;
	}

	public String getNumeroTelephone() {
		return numeroTelephone;
	}

	public void setNumeroTelephone(String numeroTelephone) {
		this.numeroTelephone = numeroTelephone;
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

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	/**
	 * Un véhicule est égal à un autre véhicule ou à une chaîne de même code.
	 */
	@Override
	public boolean equals(Object obj) {
		// For a non-Vehicule argument, the code is compared with obj.toString(). So equals("V12")
		// is true for a vehicle coded V12, while "V12".equals on that vehicle is false. A null
		// code or a null argument returns false.
		return code != null && obj != null && code.equals(obj instanceof Vehicule ? ((Vehicule) obj).code : obj.toString());
	}

	@Override
	public int hashCode() {
		// Hashes code only, so a Vehicule and its code string share a hash value.
		return code != null ? code.hashCode() : 0;
	}

	/**
	 * @return le code suivi de (CT) pour un véhicule de centre, sinon de (UT)
	 */
	@Override
	public String toString() {
		// Only a null centre gives (UT), and any non-null centre gives (CT). A null code prints as
		// "null" followed by the suffix.
		return code + (centre != null ? " (CT)" : " (UT)");
	}
}
