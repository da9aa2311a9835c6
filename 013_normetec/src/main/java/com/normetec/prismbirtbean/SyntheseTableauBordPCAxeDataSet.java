/*
 * Serves the list of axis-based PC summary beans one item per call to next; open and close are
 * empty, and the list starts empty.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordPCAxeDataSet {

	private Iterator<SyntheseTableauBordPCAxeBean> itr;

	private List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxe = new ArrayList<SyntheseTableauBordPCAxeBean>();

	public List<SyntheseTableauBordPCAxeBean> getSyntheseTableauBordPCAxe() {
		return syntheseTableauBordPCAxe;
	}

	public void setSyntheseTableauBordPCAxe(
			List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxe) {
		this.syntheseTableauBordPCAxe = syntheseTableauBordPCAxe;
	}

	public void open(Object obj, Map<String, Object> map) {
	}

	/**
	 * The iterator is built once, on the first call, and then reused, so after the last item next
	 * keeps returning null and a later list replacement is not seen.
	 */
	public Object next() {
		if (itr == null)
			itr = getSyntheseTableauBordPCAxe().iterator();
		if (itr.hasNext())
			return itr.next();
		return null;
	}

	public void close() {
	}
}
