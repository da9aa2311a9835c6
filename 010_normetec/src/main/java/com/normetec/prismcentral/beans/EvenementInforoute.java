/*
 * Holds one event for external publication: a long id, a cc string, the fermePl flag and the date
 * of its last update, as plain properties with no checks.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Date;

/**
 * Événement publié vers Inforoute.
 */
public class EvenementInforoute implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String cc;
	private boolean fermePl;
	private Date dateMaj;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public boolean getFermePl() {
		return fermePl;
	}

	public void setFermePl(boolean fermePl) {
		this.fermePl = fermePl;
	}

	public Date getDateMaj() {
		return dateMaj;
	}

	public void setDateMaj(Date dateMaj) {
		this.dateMaj = dateMaj;
	}
}
