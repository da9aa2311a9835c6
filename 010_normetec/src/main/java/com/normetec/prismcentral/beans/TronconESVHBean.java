/*
 * Wraps a circuit section of the prismandroid model Troncon, not the beans Troncon of the same
 * name, with an optional surface state and its date.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.Troncon;
import java.io.Serializable;
import java.util.Date;

/**
 * État de surface VH d'un tronçon de circuit.
 */
public class TronconESVHBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Troncon troncon;
	/**
	 * Declared as Integer, so a bean built with the one-argument constructor holds null here,
	 * which is distinct from a state of 0; date stays null until setDate is called.
	 */
	private Integer etatSurface;
	private Date date;

	public TronconESVHBean(Troncon troncon) {
		this.troncon = troncon;
	}

	public TronconESVHBean(Troncon troncon, int etatSurface) {
		this.troncon = troncon;
		this.etatSurface = etatSurface;
	}

	public Troncon getTroncon() {
		return troncon;
	}

	public void setTroncon(Troncon troncon) {
		this.troncon = troncon;
	}

	public Integer getEtatSurface() {
		return etatSurface;
	}

	public void setEtatSurface(Integer etatSurface) {
		this.etatSurface = etatSurface;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
