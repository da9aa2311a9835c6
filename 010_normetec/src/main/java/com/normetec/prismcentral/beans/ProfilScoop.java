package com.normetec.prismcentral.beans;


/**
 * Profil échangé avec SCOOP, avec son identifiant SCOOP.
 */
public class ProfilScoop extends Profil {

	private static final long serialVersionUID = 1L;

	private int idScoop;

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}
}
