/*
 * Serializable login request pairing a login with the password value prepared by the tablet; both
 * strings pass through their accessors untouched, so any hashing must happen before setHashMdp.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * hashMdp : mot de passe chiffré par la tablette (voir Encryption)
 */
public class AuthentificationRequete implements Serializable, PrismRequete {

	private static final long serialVersionUID = 1L;

	private String login;
	private String hashMdp;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getHashMdp() {
		return hashMdp;
	}

	public void setHashMdp(String hashMdp) {
		this.hashMdp = hashMdp;
	}
}
