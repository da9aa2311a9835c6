/*
 * Serializable service level made of an id, a libelle, and a period given as nbPeriode units of
 * JOUR, SEMAINE or MOIS together with a frequence. The class only stores these values and never
 * relates one to another.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class NiveauService implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts at -1 rather than 0, so a fresh instance can be told apart from one given id 0.
	 */
	private long id=-1L;
	private String libelle;
	private EnumTypePeriode typePeriode;
	private int nbPeriode;
	private int frequence;
	
	
	public static enum EnumTypePeriode {
		JOUR("JOUR"),
		SEMAINE("SEMAINE"),
		MOIS("MOIS");
		private String value;

		/**
		 * Each constant's value string equals its own name, so getValue returns the same text as
		 * name().
		 */
		private EnumTypePeriode(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}
	
	
	public String getLibelle() {
		return libelle;
	}
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	public EnumTypePeriode getTypePeriode() {
		return typePeriode;
	}
	public void setTypePeriode(EnumTypePeriode typePeriode) {
		this.typePeriode = typePeriode;
	}
	public int getNbPeriode() {
		return nbPeriode;
	}
	public void setNbPeriode(int nbPeriode) {
		this.nbPeriode = nbPeriode;
	}
	public int getFrequence() {
		return frequence;
	}
	public void setFrequence(int frequence) {
		this.frequence = frequence;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	
	
}
