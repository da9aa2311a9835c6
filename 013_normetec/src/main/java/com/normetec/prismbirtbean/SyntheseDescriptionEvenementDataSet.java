/*
 * Feeds a BIRT data set from a list of SyntheseDescriptionEvenement rows. open and close do
 * nothing, and next hands out the list's elements one at a time, then null once they run out.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Classe Bean BIRT qui permet de gerer la liste des liste des alertes et incidents d'un évènement.
 * 
 * 
 */
public class SyntheseDescriptionEvenementDataSet {

	/**
	 * Created on the first next call and never reset, so a list set after that call is ignored and
	 * a second pass returns only null.
	 */
	private Iterator<SyntheseDescriptionEvenement> itr;

	private List<SyntheseDescriptionEvenement> syntheseDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();

	public List<SyntheseDescriptionEvenement> getSyntheseDescriptionEvenement() {
		return syntheseDescriptionEvenement;
	}

	public void setSyntheseDescriptionEvenement(List<SyntheseDescriptionEvenement> syntheseEvenement) {
		this.syntheseDescriptionEvenement = syntheseEvenement;
	}

	public void open(Object obj, Map<String, Object> map) {

	}

	public Object next() {
		if (itr == null) {
			itr = getSyntheseDescriptionEvenement().iterator();
		}

		if (itr.hasNext())
			return itr.next();

		return null;

	}

	public void close() {
	}
}
