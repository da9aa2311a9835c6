package com.normetec.prismcentral.export.csv;

/**
 * Une colonne d'export CSV d'un champ de nature : code (entête technique), libellé et valeur texte.
 */
public class ChampCSV {

	private String code;

	private String libelle;

	private String valeur;

	public ChampCSV() {
	}

	public ChampCSV(String code, String libelle, String valeur) {
		this.code = code;
		this.libelle = libelle;
		this.valeur = valeur;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	/**
	 * @return la valeur texte du champ
	 */
	@Override
	public String toString() {
		return valeur;
	}
}
