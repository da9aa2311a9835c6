/*
 * Gives an intervention's start and end, either from explicit timestamps or, when those are unset,
 * from a map of named timestamps, and reports the span in hours. Instances sort by their start
 * time.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.HashMap;

public class DebutFinIntervention implements Comparable<DebutFinIntervention> {

	private Timestamp dateDebut;
	private Timestamp dateFin;
	private HashMap<String, Timestamp> dates;

	/**
	 * An explicit dateDebut wins. Otherwise the earliest map value is returned, or null for an
	 * empty map. If both dateDebut and the map are null, this throws NullPointerException.
	 */
	public Timestamp getDateDebut() {
		Timestamp retour = null;
		if (this.dateDebut != null) {
			return this.dateDebut;
		} else {
			for (Timestamp date : this.dates.values()) {
				if (retour == null) {
					retour = date;
				} else {
					if (retour.after(date)) {
						retour = date;
					}
				}
			}
		}
		return retour;
	}

	public void setDateDebut(Timestamp dateDebut) {
		this.dateDebut = dateDebut;
	}

	/**
	 * This mirrors getDateDebut but keeps the latest map value when dateFin is unset.
	 */
	public Timestamp getDateFin() {
		Timestamp retour = null;
		if (this.dateFin != null) {
			return this.dateFin;
		} else {
			for (Timestamp date : this.dates.values()) {
				if (retour == null) {
					retour = date;
				} else {
					if (retour.before(date)) {
						retour = date;
					}
				}
			}
		}
		return retour;
	}

	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}

	/**
	 * Each time is cut to whole seconds before subtracting, then divided by 3600 and rounded to
	 * two decimals. For example, 09:00:00 to 10:30:40 gives 5440 s, which is 1.5111 h and is
	 * returned as 1.51. A missing bound gives -1.
	 */
	public double getDuree() {
		if (getDateDebut() != null && getDateFin() != null) {
			double duree = (getDateFin().getTime() / 1000) - (getDateDebut().getTime() / 1000);
			duree = duree / 3600;
			return Math.round(duree * 100) / 100d;
		} else {
			return -1;
		}
	}

	public HashMap<String, Timestamp> getDates() {
		return dates;
	}

	public void setDates(HashMap<String, Timestamp> dates) {
		this.dates = dates;
	}

	/**
	 * Instances are ordered by getDateDebut, so a null start on either side throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(DebutFinIntervention o) {
		return getDateDebut().compareTo(o.getDateDebut());
	}

}
