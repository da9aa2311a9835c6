/*
 * Describes how one component is set up for a nature code: whether it is common, its name, road
 * zone, type, tab name, index, label, width, redefinition text and business module code. It is
 * serializable with a fixed serialVersionUID. toString prints a bracketed summary for logs.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class ComposantNatureCommunBean implements Serializable {

	/** Version Java de la classe pour la serialisation */
	private static final long serialVersionUID = 2937348645045758786L;

	/**
	 * A Boolean wrapper, so it is null until set; unboxing it to a boolean before then throws.
	 */
	private Boolean isComposantCommun;

	private String codeNature;

	private String nomComposant;

	private String zoneRoutiere;

	private String type;

	private String nomOnglet;

	/**
	 * Starts at 0, unlike largeur and codeModuleMetier, which use -1 to mark an unset value.
	 */
	private int indice;

	private String libelle;

	/**
	 * -1 means no width was set, so callers can tell it apart from an explicit 0.
	 */
	private int largeur = -1;

	private String redefinition;
	
	/**
	 * -1 means no business module code was set.
	 */
	private int codeModuleMetier = -1;

	public Boolean getIsComposantCommun() {
		return isComposantCommun;
	}

	public void setIsComposantCommun(Boolean isComposantCommun) {
		this.isComposantCommun = isComposantCommun;
	}

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getNomComposant() {
		return nomComposant;
	}

	public void setNomComposant(String nomComposant) {
		this.nomComposant = nomComposant;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getNomOnglet() {
		return nomOnglet;
	}

	public void setNomOnglet(String nomOnglet) {
		this.nomOnglet = nomOnglet;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getLargeur() {
		return largeur;
	}

	public void setLargeur(int largeur) {
		this.largeur = largeur;
	}

	public String getRedefinition() {
		return redefinition;
	}

	public void setRedefinition(String redefinition) {
		this.redefinition = redefinition;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order but leaves out type.
		return "ComposantNatureCommunBean [isComposantCommun="
				+ isComposantCommun + ", codeNature=" + codeNature
				+ ", nomComposant=" + nomComposant + ", zoneRoutiere="
				+ zoneRoutiere + ", nomOnglet=" + nomOnglet + ", indice="
				+ indice + ", libelle=" + libelle + ", largeur=" + largeur
				+ ", redefinition=" + redefinition + ", codeModuleMetier="
				+ codeModuleMetier + "]";
	}
	

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
