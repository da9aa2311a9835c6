/*
 * Mutable record for one agent: eleven string fields, each read and written through a plain getter
 * and setter pair with no validation, defaults or derived values. Mission in the same package
 * holds a list of these.
 */
package com.normetec.prismandroid.model.ig4;

public class Agent {

	/**
	 * Every field stays null until its setter runs, so any getter may return null.
	 */
	private String nom;
	private String code;
	/**
	 * The five timing fields from departBase to retourBase are plain strings, so no time format
	 * and no ordering between departure, arrival and return is checked here; callers must parse
	 * and compare them.
	 */
	private String departBase;
	private String departIntervention;
	private String arriveeSite;
	private String departSite;
	private String retourBase;
	private String modalite;
	private String rythme;
	/**
	 * Mission keeps its own centre field, and nothing here ties the two together.
	 */
	private String centre;
	private String delegation;

	public String getNom() {
		return nom;
	}

	public void setNom(final String nom) {
		this.nom = nom;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String getDepartBase() {
		return departBase;
	}

	public void setDepartBase(final String departBase) {
		this.departBase = departBase;
	}

	public String getDepartIntervention() {
		return departIntervention;
	}

	public void setDepartIntervention(final String departIntervention) {
		this.departIntervention = departIntervention;
	}

	public String getArriveeSite() {
		return arriveeSite;
	}

	public void setArriveeSite(final String arriveeSite) {
		this.arriveeSite = arriveeSite;
	}

	public String getDepartSite() {
		return departSite;
	}

	public void setDepartSite(final String departSite) {
		this.departSite = departSite;
	}

	public String getRetourBase() {
		return retourBase;
	}

	public void setRetourBase(final String retourBase) {
		this.retourBase = retourBase;
	}

	public String getModalite() {
		return modalite;
	}

	public void setModalite(final String modalite) {
		this.modalite = modalite;
	}

	public String getRythme() {
		return rythme;
	}

	public void setRythme(final String rythme) {
		this.rythme = rythme;
	}	
	
	public String getCentre() {
		return centre;
	}

	public void setCentre(final String centre) {
		this.centre = centre;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(final String delegation) {
		this.delegation = delegation;
	}
	
}
