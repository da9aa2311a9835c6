/*
 * Wraps the list of versions of one event. The list is stored as given, and callers can sort it by
 * sta through SyntheseEvenementBean.compareTo.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

/**
 * Versions successives d'un événement.
 */
public class SyntheseEvenementHistoriseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SyntheseEvenementBean> historique;

	public List<SyntheseEvenementBean> getHistorique() {
		return historique;
	}

	public void setHistorique(List<SyntheseEvenementBean> historique) {
		this.historique = historique;
	}
}
