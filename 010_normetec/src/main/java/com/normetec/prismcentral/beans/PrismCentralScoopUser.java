package com.normetec.prismcentral.beans;


/**
 * Utilisateur échangé avec SCOOP, avec son identifiant SCOOP.
 */
public class PrismCentralScoopUser extends PrismCentralUser {

	private static final long serialVersionUID = 1L;

	private int idScoop;

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}
}
