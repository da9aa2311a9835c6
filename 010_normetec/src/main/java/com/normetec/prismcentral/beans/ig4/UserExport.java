/*
 * Extends the central user bean with two partner-side strings, a matricule and a service code,
 * each kept in a plain field and passed through its getter and setter unchanged.
 */
package com.normetec.prismcentral.beans.ig4;

import com.normetec.prismcentral.beans.PrismCentralUser;

/**
 * Utilisateur importé d'un système partenaire (IG4, SCOOP, ...).
 */
public class UserExport extends PrismCentralUser {

	private static final long serialVersionUID = 1L;

	private String matricule;
	private String codeServiceIg4;

	public String getMatricule() {
		return matricule;
	}

	public void setMatricule(String matricule) {
		this.matricule = matricule;
	}

	public String getCodeServiceIg4() {
		return codeServiceIg4;
	}

	public void setCodeServiceIg4(String codeServiceIg4) {
		this.codeServiceIg4 = codeServiceIg4;
	}
}
