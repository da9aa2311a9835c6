/*
 * Serves SynthesePatrouilleInterventionVHBean rows to a BIRT data set: next returns each list
 * element once in list order and then null, while open and close do nothing.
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

public class SynthesePatrouilleInterventionVHDataSet {

	private Iterator<SynthesePatrouilleInterventionVHBean> itr;

	private List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVH = new ArrayList<SynthesePatrouilleInterventionVHBean>();

	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH() {
		return synthesePatrouilleInterventionVH;
	}

	/**
	 * Only effective before the first next call, because the iterator is then fixed over whichever
	 * list was current.
	 */
	public void setSynthesePatrouilleInterventionVH(
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVH) {
		this.synthesePatrouilleInterventionVH = synthesePatrouilleInterventionVH;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	public Object next() {
		if (itr == null) {
			itr = getSynthesePatrouilleInterventionVH().iterator();
		}

		if (itr.hasNext())
			return itr.next();

		return null;
	}

	public void close() {
	}
}
