/*
 * Serializable record of one patrol: a string id, an mcig string, debut and fin longs, and a map
 * of string parameters.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.Map;

public class Patrouille implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String mcig;
	private long debut;
	private long fin;
	/**
	 * The map is kept by reference and may be null. Its implementation must be serializable for an
	 * instance to be written.
	 */
	private Map<String, String> parametres;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public long getDebut() {
		return debut;
	}

	public void setDebut(long debut) {
		this.debut = debut;
	}

	public long getFin() {
		return fin;
	}

	public void setFin(long fin) {
		this.fin = fin;
	}

	public Map<String, String> getParametres() {
		return parametres;
	}

	public void setParametres(Map<String, String> parametres) {
		this.parametres = parametres;
	}
}
