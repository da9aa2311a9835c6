/*
 * Hands out the PC summary beans one per call to next, with open and close doing nothing and the
 * list starting empty.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseTableauBordPCDataSet {

	private Iterator<SyntheseTableauBordPCBean> itr;

	private List<SyntheseTableauBordPCBean> syntheseTableauBordPC = new ArrayList<SyntheseTableauBordPCBean>();

	public List<SyntheseTableauBordPCBean> getSyntheseTableauBordPC() {
		return syntheseTableauBordPC;
	}

	public void setSyntheseTableauBordPC(
			List<SyntheseTableauBordPCBean> syntheseTableauBordPC) {
		this.syntheseTableauBordPC = syntheseTableauBordPC;
	}

	public void open(Object obj, Map<String, Object> map) {
	}

	/**
	 * The iterator is created lazily and kept, so each bean is returned once, then null; replacing
	 * the list after the first call has no effect.
	 */
	public Object next() {
		if (itr == null)
			itr = getSyntheseTableauBordPC().iterator();
		if (itr.hasNext())
			return itr.next();
		return null;
	}

	public void close() {
	}
}
