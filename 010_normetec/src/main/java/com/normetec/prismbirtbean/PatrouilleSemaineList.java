/*
 * Collects, for a whole report, the delegation names in the order they were added, a map from each
 * delegation to its centre names, and the weekly beans. initCentre must run for a delegation
 * before addCentre, because addCentre fetches that delegation's list from the map.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Patrouilles par semaine, avec les délégations et les centres (par délégation) rencontrés.
 */
public class PatrouilleSemaineList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> delegations = new ArrayList<>();
	/**
	 * A HashMap, so iterating its keys has no fixed order; the delegations list keeps the order of
	 * insertion.
	 */
	private Map<String, List<String>> centres = new HashMap<>();
	private List<PatrouilleSemaineBean> patrouilleSemaineBeanList = new ArrayList<>();

	public void addDelegation(String delegation) {
		delegations.add(delegation);
	}

	/**
	 * Puts a new empty list in place of any existing one, so a second call for the same delegation
	 * drops the centres already added.
	 */
	public void initCentre(String delegation) {
		centres.put(delegation, new ArrayList<String>());
	}

	public void addCentre(String delegation, String centre) {
		// Throws NullPointerException if initCentre has not been called first for this delegation.
		centres.get(delegation).add(centre);
	}

	public void addPatrouilleSemaineBean(PatrouilleSemaineBean bean) {
		patrouilleSemaineBeanList.add(bean);
	}

	public List<String> getDelegations() {
		return delegations;
	}

	public Map<String, List<String>> getCentres() {
		return centres;
	}

	public List<PatrouilleSemaineBean> getPatrouilleSemaineBeanList() {
		return patrouilleSemaineBeanList;
	}
}
