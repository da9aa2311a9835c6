/*
 * Serves SyntheseHistoriqueEvenement rows to a BIRT data set: next walks the list once and returns
 * null after the last row, while open and close do nothing.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Classe Bean BIRT qui permet de gerer la liste des liste des Dataset.
 * 
 * 
 */

public class SyntheseHistoriqueEvenementDataSet {
	private Iterator<SyntheseHistoriqueEvenement> itr;

	private List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();

	public List<SyntheseHistoriqueEvenement> getSyntheseHistoriqueEvenement() {
		return syntheseHistoriqueEvenement;
	}

	public void setSyntheseHistoriqueEvenement(List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenement) {
		this.syntheseHistoriqueEvenement = syntheseHistoriqueEvenement;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	/**
	 * If the list was set to null before the first call, iterator() throws NullPointerException;
	 * with the default ArrayList, adding rows after iteration starts makes the iterator throw
	 * ConcurrentModificationException.
	 */
	public Object next() {

		if (itr == null) {
			itr = getSyntheseHistoriqueEvenement().iterator();
		}
		if (itr.hasNext())
			return itr.next();
		return null;
	}

	public void close() {
	}
}
