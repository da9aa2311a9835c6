/*
 * Serializable user record implementing IUtilisateur. getCode, getNom, getDelegation and getCentre
 * satisfy that interface. id, idProfil and passwordHash are extra fields reachable only through
 * this class.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Utilisateur implements Serializable, IUtilisateur {

	private static final long serialVersionUID = 1L;

	private long id;
	private String code;
	private String nom;
	private String delegation;
	private String centre;
	/**
	 * The profile is referenced by its long id rather than by object.
	 */
	private long idProfil;
	/**
	 * Stored and returned as given, and no hashing or comparison happens in this class. As a
	 * non-transient field, it is written along with the rest of the object when serialized.
	 */
	private String passwordHash;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public long getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(long idProfil) {
		this.idProfil = idProfil;
	}

	public String getPasswordHash() {
		return passwordHash;
	}

	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}
}
