/*
 * Serializable bean for one action a profile can hold: an int id, an int parent action id, a name
 * and a description.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Action attribuable à un profil, rattachée le cas échéant à une action parente.
 */
public class ActionProfil implements Serializable {

	private static final long serialVersionUID = 1L;

	private int action;
	/**
	 * The parent is a plain int, and no lookup is done here. An action whose parent was never set
	 * reads 0, the default for an int field.
	 */
	private int actionParent;
	private String nom;
	private String description;

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getActionParent() {
		return actionParent;
	}

	public void setActionParent(int actionParent) {
		this.actionParent = actionParent;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
