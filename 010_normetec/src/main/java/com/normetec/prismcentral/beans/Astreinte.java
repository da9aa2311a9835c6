/*
 * Serializable bean for one on-call period. It holds an id, the start and end instants as long
 * milliseconds, a type string, the PrismCentralUser concerned, and the delegation and centre
 * names.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Astreinte d'un utilisateur sur une délégation ou un centre, bornée par deux instants (millisecondes).
 */
public class Astreinte implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	/**
	 * Start and end are set independently, and both default to 0. A duration is timestampEnd -
	 * timestampStart; for example, 3600000 is one hour.
	 */
	private long timestampStart;
	private long timestampEnd;
	private String typeAstreinte;
	/**
	 * The user is held as an object reference, not as an id.
	 */
	private PrismCentralUser user;
	/**
	 * Delegation and centre are plain strings, and either may stay null.
	 */
	private String delegation;
	private String centre;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getTimestampStart() {
		return timestampStart;
	}

	public void setTimestampStart(long timestampStart) {
		this.timestampStart = timestampStart;
	}

	public long getTimestampEnd() {
		return timestampEnd;
	}

	public void setTimestampEnd(long timestampEnd) {
		this.timestampEnd = timestampEnd;
	}

	public String getTypeAstreinte() {
		return typeAstreinte;
	}

	public void setTypeAstreinte(String typeAstreinte) {
		this.typeAstreinte = typeAstreinte;
	}

	public PrismCentralUser getUser() {
		return user;
	}

	public void setUser(PrismCentralUser user) {
		this.user = user;
	}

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
