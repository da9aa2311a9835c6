/*
 * Serializable pair of a delegation string and a centre string with plain accessors. Either one
 * may be null, since nothing here requires a value.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class InfoTerritoire implements Serializable {

	private static final long serialVersionUID = 1L;

	private String delegation;
	private String centre;

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}
}
