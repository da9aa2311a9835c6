/*
 * Asks for a bulletin for a given main-courante record, user and centre; the three are plain
 * properties, null until their setters are called, and nothing here checks them.
 */
package com.normetec.prismandroid.model.echanges;

import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Utilisateur;

public class GetBulletinRequete implements PrismRequete {

	private static final long serialVersionUID = -2289863911170624381L;
	private MainCourante mc;
	private Utilisateur utilisateur;
	private String centre;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public MainCourante getMc() {
		return mc;
	}

	public void setMc(MainCourante mc) {
		this.mc = mc;
	}

	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

}
