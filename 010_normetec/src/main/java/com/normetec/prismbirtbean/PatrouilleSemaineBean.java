/*
 * Holds one week of patrol data for a report: the year, the week number and one bean per
 * delegation. addDelegationBean appends to the list, so the list keeps call order and any
 * duplicates.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Patrouilles d'une semaine, par délégation.
 */
public class PatrouilleSemaineBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int annee;
	private int numSemaine;
	/**
	 * Starts as an empty list, not null, so addDelegationBean works on a new bean.
	 * setDelegationsBean replaces the list, and after a null is set, later adds fail.
	 */
	private List<PatrouilleSemaineDelegationBean> delegationsBean = new ArrayList<>();

	public void addDelegationBean(PatrouilleSemaineDelegationBean delegationBean) {
		delegationsBean.add(delegationBean);
	}

	public int getAnnee() {
		return annee;
	}

	public void setAnnee(int annee) {
		this.annee = annee;
	}

	public int getNumSemaine() {
		return numSemaine;
	}

	public void setNumSemaine(int numSemaine) {
		this.numSemaine = numSemaine;
	}

	public List<PatrouilleSemaineDelegationBean> getDelegationsBean() {
		return delegationsBean;
	}

	public void setDelegationsBean(List<PatrouilleSemaineDelegationBean> delegationsBean) {
		this.delegationsBean = delegationsBean;
	}
}
