/*
 * Holds a procedure field answer as two strings, competence and mesure, and three flags, urgence,
 * immediate and compteRendu. Each is stored and returned unchanged, with no dependency between
 * them.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_PROCEDURE
 */
public class ValeurChampPatrouilleProcedure extends ValeurChamp {

	private static final long	serialVersionUID	= 1251544329101835286L;

	private String				competence;

	private boolean				urgence;

	private boolean				immediate;

	private boolean				compteRendu;

	private String				mesure;

	/**
	 * Only the field identifier reaches the superclass; the strings start null and every flag
	 * starts false until set.
	 */
	public ValeurChampPatrouilleProcedure(String champ) {
		super(champ);
	}

	public String getCompetence() {
		return competence;
	}

	public void setCompetence(String competence) {
		this.competence = competence;
	}

	public boolean isUrgence() {
		return urgence;
	}

	public void setUrgence(boolean urgence) {
		this.urgence = urgence;
	}

	/**
	 * Uses a get prefix for a boolean, unlike isUrgence, so callers must use this exact name.
	 */
	public boolean getImmediate() {
		return immediate;
	}

	public void setImmediate(boolean immediate) {
		this.immediate = immediate;
	}

	public boolean getCompteRendu() {
		return compteRendu;
	}

	public void setCompteRendu(boolean compteRendu) {
		this.compteRendu = compteRendu;
	}

	public String getMesure() {
		return mesure;
	}

	public void setMesure(String mesure) {
		this.mesure = mesure;
	}
}
