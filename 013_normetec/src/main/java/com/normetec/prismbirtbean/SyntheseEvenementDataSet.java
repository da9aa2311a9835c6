/*
 * Serves SyntheseEvenementBean rows to a BIRT data set: next returns each list element in order
 * and then null, while open and close are empty.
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
public class SyntheseEvenementDataSet {
	/**
	 * Built lazily on the first next and kept; with two rows, next returns row one, then row two,
	 * then null on every later call.
	 */
	private Iterator<SyntheseEvenementBean> itr;

	private List<SyntheseEvenementBean> syntheseEvenement = new ArrayList<SyntheseEvenementBean>();

	public List<SyntheseEvenementBean> getSyntheseEvenement() {
		return syntheseEvenement;
	}

	public void setSyntheseEvenement(List<SyntheseEvenementBean> syntheseEvenement) {
		this.syntheseEvenement = syntheseEvenement;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	public Object next() {
		if (itr == null) {
			itr = getSyntheseEvenement().iterator();
		}

		if (itr.hasNext())
			return itr.next();

		return null;
	}

	public void close() {
	}
}
