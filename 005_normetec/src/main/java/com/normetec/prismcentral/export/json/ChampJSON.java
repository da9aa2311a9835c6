package com.normetec.prismcentral.export.json;

/**
 * Un champ de nature exporté en JSON : code, libellé, valeur texte ; chaine indique une valeur à
 * écrire entre guillemets.
 */
public class ChampJSON {

	private String code;

	private String libelle;

	private String valeur;

	private boolean chaine;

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

	public boolean isChaine() {
		return chaine;
	}

	public void setChaine(boolean chaine) {
		this.chaine = chaine;
	}
}
