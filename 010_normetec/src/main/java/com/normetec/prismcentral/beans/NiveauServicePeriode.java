/*
 * Holds one period during which a service level applies, linked to that level by its numeric id,
 * with start and end timestamps.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Période d'application d'un niveau de service.
 */
public class NiveauServicePeriode implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int niveauServiceId;
	/**
	 * Both timestamps start as null, and nothing here checks that dateDebut comes before dateFin,
	 * so code handling open or reversed periods must test them itself.
	 */
	private Timestamp dateDebut;
	private Timestamp dateFin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNiveauServiceId() {
		return niveauServiceId;
	}

	public void setNiveauServiceId(int niveauServiceId) {
		this.niveauServiceId = niveauServiceId;
	}

	public Timestamp getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Timestamp dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Timestamp getDateFin() {
		return dateFin;
	}

	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}
}
