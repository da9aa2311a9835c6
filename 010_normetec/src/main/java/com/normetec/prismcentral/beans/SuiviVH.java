/*
 * Holds, for one road zone, the times of the last vehicle and section synchronisations and the
 * matching delays.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Suivi des synchronisations VH (table datex2.suivi_vh) : dernières dates et délais en secondes.
 */
public class SuiviVH implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zoneRoutiere;
	/**
	 * Vehicle and section synchronisation are tracked separately: dateSynchroVehicule pairs with
	 * delaiSynchroVehicule, and dateSynchroTroncon with delaiSynchroTroncon.
	 */
	private Calendar dateSynchroVehicule;
	private Calendar dateSynchroTroncon;
	/**
	 * Delays are plain ints, so 0 is both the default and a valid value; a bean never filled shows
	 * a zero delay rather than a missing one.
	 */
	private int delaiSynchroVehicule;
	private int delaiSynchroTroncon;

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public Calendar getDateSynchroVehicule() {
		return dateSynchroVehicule;
	}

	public void setDateSynchroVehicule(Calendar dateSynchroVehicule) {
		this.dateSynchroVehicule = dateSynchroVehicule;
	}

	public Calendar getDateSynchroTroncon() {
		return dateSynchroTroncon;
	}

	public void setDateSynchroTroncon(Calendar dateSynchroTroncon) {
		this.dateSynchroTroncon = dateSynchroTroncon;
	}

	public int getDelaiSynchroVehicule() {
		return delaiSynchroVehicule;
	}

	public void setDelaiSynchroVehicule(int delaiSynchroVehicule) {
		this.delaiSynchroVehicule = delaiSynchroVehicule;
	}

	public int getDelaiSynchroTroncon() {
		return delaiSynchroTroncon;
	}

	public void setDelaiSynchroTroncon(int delaiSynchroTroncon) {
		this.delaiSynchroTroncon = delaiSynchroTroncon;
	}
}
