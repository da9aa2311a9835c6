/*
 * Application user implementing IUtilisateur, holding identity, contact details, delegation and
 * centre, an archive flag and a Profil whose action list decides permissions. canDo combines three
 * checks: isSuperAdmin, a login-only case for -1, and a lookup in the profile's actions.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.IUtilisateur;

import java.io.Serializable;

public class PrismCentralUser implements IUtilisateur,Serializable {

	private static final long serialVersionUID = -4328590971664557862L;
	
	private int id;
	private String code;
	private String nom;
	private String delegation;
	private String centre;
	private String telephone;
	private String mail;
	
	
	/**
	 * The numeric profile id and the Profil object are set separately, and nothing keeps the two
	 * in step.
	 */
	private long idProfil;

	private Profil profil;
	private boolean archive;

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String sna) {
		this.code = sna;
	}

	@Override
	public String getNom() {
		return nom;
	}

	public void setNom(String name) {
		this.nom = name;
	}

	public long getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(long idProfil) {
		this.idProfil = idProfil;
	}

	public Profil getProfil() {
		return profil;
	}

	public void setProfil(Profil profil) {
		this.profil = profil;
	}
	
	/**
	 * Vérifie si l'utilisateur a le droit d'effectuer l'action passé en fonction de
	 * son profil
	 * 
	 * @param action
	 *            : l'action à vérifier. Si =-1, on vérifie juste que l'utilisateur a
	 *            un login/password valide
	 */
	public boolean canDo(int action) {
		// A user whose code is "super" passes any action except 201. For example, canDo(5) is
		// true, while canDo(201) is true only if the profile lists 201. Any other user gets true
		// for -1 and otherwise only when profil.getActions() contains the action. code must be
		// non-null, and profil must be non-null whenever it is consulted.
		if (isSuperAdmin()) {
			if (action == 201) {
				return profil.getActions().contains(action);
			} else
				return true;
		} else if (action == -1) {
			return true;
		} else
			return profil.getActions().contains(action);
	}
	
	
	@Override
	public String toString() {
		// Labels code as sna and nom as name in the printed text.
		return "PrismCentralUser [sna=" + code + ", name=" + nom + ", idProfil=" + idProfil + ", profil=" + profil + "]";
	}

	@Override
	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	@Override
	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	/**
	 * @return true si l'utilisateur est le SUPER admin de prism
	 */
	public boolean isSuperAdmin() {
		// Exact, case-sensitive match on code, so "Super" is not treated as the super admin.
		return code.equals("super");
	}

	public String getTelephone() {
		return this.telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
		
	}

	public String getMail() {
		return this.mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
		
	}

	

}
