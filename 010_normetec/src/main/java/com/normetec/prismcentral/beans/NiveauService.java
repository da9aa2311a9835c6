/*
 * Describes a service level: a label, a period type, a number of periods and a frequency. The id
 * starts at -1 until setId is called. The enum attaches a text value to each period type.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

public class NiveauService implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each constant's text value is exactly its own name, so getValue returns the same text as
	 * name().
	 */
	public static enum EnumTypePeriode {
		JOUR("JOUR"), 
		SEMAINE("SEMAINE"), 
		MOIS("MOIS"), 
		JOUR_PERIODE("JOUR_PERIODE"), 
		SEMAINE_JOUR("SEMAINE_JOUR");

		private String value;

		private EnumTypePeriode(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}
	
	private long id = -1;

	private String libelle;

	private EnumTypePeriode typePeriode;

	private int nbPeriode;

	private int frequence;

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
