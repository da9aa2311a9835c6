/*
 * Serves SynthesePatrouilleReseauBean rows to a BIRT data set: next returns the list's elements in
 * order and then null, while open and close are empty.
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

public class SynthesePatrouilleReseauDataSet {

	private Iterator<SynthesePatrouilleReseauBean> itr;

	private List<SynthesePatrouilleReseauBean> synthesePatrouilleReseau = new ArrayList<SynthesePatrouilleReseauBean>();

	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau() {
		return synthesePatrouilleReseau;
	}

	public void setSynthesePatrouilleReseau(List<SynthesePatrouilleReseauBean> synthesePatrouilleReseau) {
		this.synthesePatrouilleReseau = synthesePatrouilleReseau;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	/**
	 * The first call builds the iterator over the current list. If that list is null, the call
	 * throws NullPointerException, and later calls never rebuild the iterator.
	 */
	public Object next() {
		if (itr == null) {
			itr = getSynthesePatrouilleReseau().iterator();
		}
		if (itr.hasNext())
			return itr.next();

		return null;
	}

	public void close() {
	}
}
