/*
 * Serves the list of sector beans one item per call to next, in an open, next, close sequence in
 * which open and close do nothing.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordDataSet {

	private Iterator<SyntheseTableauBordBean> itr;

	private List<SyntheseTableauBordBean> syntheseTableauBord = new ArrayList<SyntheseTableauBordBean>();

	public List<SyntheseTableauBordBean> getSyntheseTableauBord() {
		return syntheseTableauBord;
	}

	public void setSyntheseTableauBord(
			List<SyntheseTableauBordBean> syntheseTableauBord) {
		this.syntheseTableauBord = syntheseTableauBord;
	}

	public void open(Object obj, Map<String, Object> map) {
	}

	/**
	 * The iterator is created on the first call and kept, so next returns null once the list is
	 * used up. A list set after that first call is not read.
	 */
	public Object next() {
		if (itr == null)
			itr = getSyntheseTableauBord().iterator();
		if (itr.hasNext())
			return itr.next();
		return null;
	}

	public void close() {
	}
}
