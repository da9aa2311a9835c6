/*
 * Describes one nature: a code, a label, a road zone, a module code, a category, an index and an
 * active flag, with two lists of components. Fields start with set defaults, so a bean made with
 * the no-argument constructor is usable at once. equals lets a bean be compared directly with a
 * code string, while other comparisons keep object identity.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NatureBean implements Serializable {

	private static final long serialVersionUID = 2937348645045758786L;

	private String zoneRoutiere;

	/**
	 * Starts at -1 and keeps it until setCodeModuleMetier is called.
	 */
	private int codeModuleMetier = -1;

	private String code;

	private String libelle;

	/**
	 * New beans start active and in category "routier".
	 */
	private boolean active = true;

	private String codeCategorie = "routier";

	private int indice;

	/**
	 * Both lists start empty, so their getters never return null unless a setter stores null.
	 */
	private List<ComposantNatureCommunBean> listeComposantsCommun = new ArrayList<>();

	private List<ComposantNatureCommunBean> listeComposantsNature = new ArrayList<>();

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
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

	public String getCodeCategorie() {
		return codeCategorie;
	}

	public void setCodeCategorie(String codeCategorie) {
		this.codeCategorie = codeCategorie;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public List<ComposantNatureCommunBean> getListeComposantsCommun() {
		return listeComposantsCommun;
	}

	public void setListeComposantsCommun(
			List<ComposantNatureCommunBean> list) {
		this.listeComposantsCommun = list;
	}

	public List<ComposantNatureCommunBean> getListeComposantsNature() {
		return listeComposantsNature;
	}

	public void setListeComposantsNature(
			List<ComposantNatureCommunBean> listeComposantsNature) {
		this.listeComposantsNature = listeComposantsNature;
	}

	@Override
	public String toString() {
		return "NatureBean [zoneRoutiere=" + zoneRoutiere + ", codeModuleMetier="
				+ codeModuleMetier + ", code=" + code + ", libelle=" + libelle
				+ ", active=" + active + ", codeCategorie=" + codeCategorie
				+ ", indice=" + indice + ", listeComposantsCommun=" + listeComposantsCommun
				+ ", listeComposantsNature=" + listeComposantsNature + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Example: a bean with code "ACC" gives true for equals("ACC") and false for
		// equals("acc"), as String.equals is case-sensitive.
		if(obj != null && obj instanceof String) return ((String)obj).equals(code);
		// Any other argument falls back to Object identity.
		return super.equals(obj);
	}
	
	
}
