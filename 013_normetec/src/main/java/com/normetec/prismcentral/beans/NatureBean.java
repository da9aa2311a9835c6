/*
 * Serializable description of a nature entry: a code and libelle, a road zone, a module code, a
 * category, an indice, an active flag, and two lists of ComposantNatureCommunBean (one common, one
 * for the nature). Field initializers give usable defaults, so a new instance can be read without
 * any setter call first.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NatureBean  implements Serializable {
	private static final long serialVersionUID = 2937348645045758786L;
	private String zoneRoutiere;
	/**
	 * Holds -1 until setCodeModuleMetier stores a value.
	 */
	private int codeModuleMetier = -1;
	private String code;
	private String libelle;
	/**
	 * New entries start active and in the category "routier" until the setters change them.
	 */
	private boolean active = true;
	private  String codeCategorie="routier";
	private  int indice;
	/**
	 * Both lists start empty, so the getters return a non-null list unless a setter stores null.
	 * The setters keep the caller's list rather than copying it, so later changes to that list are
	 * shared.
	 */
	private List<ComposantNatureCommunBean> listeComposantsCommun = new ArrayList<ComposantNatureCommunBean>();
	private List<ComposantNatureCommunBean> listeComposantsNature = new ArrayList<ComposantNatureCommunBean>();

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
		return this.listeComposantsCommun;
	}

	public void setListeComposantsCommun(List<ComposantNatureCommunBean> list) {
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
		// Includes both lists, which prints each element through its own toString.
		return "NatureBean [zoneRoutiere=" + zoneRoutiere
				+ ", codeModuleMetier=" + codeModuleMetier + ", code=" + code
				+ ", libelle=" + libelle + ", active=" + active
				+ ", codeCategorie=" + codeCategorie + ", indice=" + indice
				+ ", listeComposantsCommun=" + listeComposantsCommun
				+ ", listeComposantsNature=" + listeComposantsNature + "]";
	}



}
