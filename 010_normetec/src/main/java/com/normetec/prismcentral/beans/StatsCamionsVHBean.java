/*
 * Groups the daily truck counts of each centre for the period between dateDebut and dateFin.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistiques journalières des camions VH par centre sur une période.
 */
public class StatsCamionsVHBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Timestamp dateDebut;
	private Timestamp dateFin;
	/**
	 * The list starts empty and is returned live, so it can be filled through
	 * getStatsCentres().add. setStatsCentres replaces it entirely and also accepts null.
	 */
	private List<StatsCamionsVHCentreBean> statsCentres = new ArrayList<>();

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

	public List<StatsCamionsVHCentreBean> getStatsCentres() {
		return statsCentres;
	}

	public void setStatsCentres(List<StatsCamionsVHCentreBean> statsCentres) {
		this.statsCentres = statsCentres;
	}
}
