/*
 * Serializable bean for one department row with four string fields and no logic. numero is a
 * String, so a code such as 01 keeps its leading zero; every field starts null.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Département (table departement : id, nom, region, prefecture).
 */
public class Departement implements Serializable {

	private String numero;
	private String nom;
	private String region;
	private String prefecture;

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPrefecture() {
		return prefecture;
	}

	public void setPrefecture(String prefecture) {
		this.prefecture = prefecture;
	}
}
