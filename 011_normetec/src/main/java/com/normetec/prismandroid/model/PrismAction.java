/*
 * Serializable bean of nine string fields with one getter and one setter each and no logic of its
 * own. PrismActionOnChange.parse reads six of them (action, declenchement, parametreDeclencheur,
 * parametreDeclenchement, typeDeclenchement, parametres) and does not read declencheur,
 * typeDeclencheur or type.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class PrismAction implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged; changing it makes
	 * previously serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = 8866824916194114024L;
	private String declencheur;
	private String parametreDeclencheur;
	private String typeDeclencheur;
	private String declenchement;
	private String parametreDeclenchement;
	private String typeDeclenchement;
	private String parametres;
	private String type;
	private String action;

	public String getDeclencheur() {
		return declencheur;
	}

	public void setDeclencheur(String declencheur) {
		this.declencheur = declencheur;
	}

	public String getParametreDeclencheur() {
		return parametreDeclencheur;
	}

	public void setParametreDeclencheur(String parametreDeclencheur) {
		this.parametreDeclencheur = parametreDeclencheur;
	}

	public String getTypeDeclencheur() {
		return typeDeclencheur;
	}

	public void setTypeDeclencheur(String typeDeclencheur) {
		this.typeDeclencheur = typeDeclencheur;
	}

	public String getDeclenchement() {
		return declenchement;
	}

	public void setDeclenchement(String declenchement) {
		this.declenchement = declenchement;
	}

	public String getParametreDeclenchement() {
		return parametreDeclenchement;
	}

	public void setParametreDeclenchement(String parametreDeclenchement) {
		this.parametreDeclenchement = parametreDeclenchement;
	}

	public String getTypeDeclenchement() {
		return typeDeclenchement;
	}

	public void setTypeDeclenchement(String typeDeclenchement) {
		this.typeDeclenchement = typeDeclenchement;
	}

	public String getParametres() {
		return parametres;
	}

	public void setParametres(String parametres) {
		this.parametres = parametres;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
