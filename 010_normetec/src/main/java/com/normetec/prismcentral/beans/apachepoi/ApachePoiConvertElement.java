/*
 * Maps one field of a named object to a cell given by sheet, row and column indices, with a group,
 * an order and a position string.
 */
package com.normetec.prismcentral.beans.apachepoi;

import java.io.Serializable;

/**
 * Cellule d'un classeur (feuille, ligne, colonne) recevant la valeur d'un champ d'un objet exporté.
 */
public class ApachePoiConvertElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * objet and champ are plain strings and are not checked here against any object or field.
	 */
	private String objet;
	private String champ;
	/**
	 * The indices default to 0, so an element whose setters were never called points at sheet 0,
	 * row 0, column 0; nothing here rejects negative values.
	 */
	private int feuille;
	private int ligne;
	private int colonne;
	private String groupe;
	private int ordre;
	private String position;

	public String getObjet() {
		return objet;
	}

	public void setObjet(String objet) {
		this.objet = objet;
	}

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}

	public int getFeuille() {
		return feuille;
	}

	public void setFeuille(int feuille) {
		this.feuille = feuille;
	}

	public int getLigne() {
		return ligne;
	}

	public void setLigne(int ligne) {
		this.ligne = ligne;
	}

	public int getColonne() {
		return colonne;
	}

	public void setColonne(int colonne) {
		this.colonne = colonne;
	}

	public String getGroupe() {
		return groupe;
	}

	public void setGroupe(String groupe) {
		this.groupe = groupe;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
