/*
 * Groups the centre rows of one delegation for one week. addCentre appends to a list that starts
 * empty, so call order and duplicates are kept.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Centres d'une délégation pour une semaine.
 */
public class PatrouilleSemaineDelegationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nomDelegation;
	/**
	 * Non-null at creation, so addCentre works at once. setCentres puts the caller's list in place
	 * without copying it.
	 */
	private List<PatrouilleSemaineCentreBean> centres = new ArrayList<>();

	public void addCentre(PatrouilleSemaineCentreBean centre) {
		centres.add(centre);
	}

	public String getNomDelegation() {
		return nomDelegation;
	}

	public void setNomDelegation(String nomDelegation) {
		this.nomDelegation = nomDelegation;
	}

	public List<PatrouilleSemaineCentreBean> getCentres() {
		return centres;
	}

	public void setCentres(List<PatrouilleSemaineCentreBean> centres) {
		this.centres = centres;
	}
}
