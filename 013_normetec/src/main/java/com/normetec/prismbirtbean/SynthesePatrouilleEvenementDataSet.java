/*
 * Serves SynthesePatrouilleEvenementBean rows to a BIRT data set: next returns each list element
 * in turn and then null, while open and close are left empty.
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

public class SynthesePatrouilleEvenementDataSet {

	/**
	 * Created on the first next call; open does not reset it, so reopening the data set after a
	 * full pass returns null at once.
	 */
	private Iterator<SynthesePatrouilleEvenementBean> itr;

	private List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenement = new ArrayList<SynthesePatrouilleEvenementBean>();

	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement() {
		return synthesePatrouilleEvenement;
	}

	public void setSynthesePatrouilleEvenement(List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenement) {
		this.synthesePatrouilleEvenement = synthesePatrouilleEvenement;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	public Object next() {
		if (itr == null) {
			itr = getSynthesePatrouilleEvenement().iterator();
		}

		if (itr.hasNext())
			return itr.next();

		return null;
	}

	public void close() {
	}
}
