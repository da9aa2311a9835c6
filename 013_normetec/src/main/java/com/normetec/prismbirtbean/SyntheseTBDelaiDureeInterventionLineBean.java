/*
 * Stores, under one name, three string-keyed integer maps (min, max, mean) and exposes each map
 * whole, as an array of its keys, and through a per-key lookup. LinkedHashMap keeps insertion
 * order, so the key arrays come back in the order the entries were put. Lookups return 0 for an
 * absent key, so a caller walking one map's keys can query the others without a null check.
 */
package com.normetec.prismbirtbean;

import java.util.LinkedHashMap;
import java.util.Map;

public class SyntheseTBDelaiDureeInterventionLineBean {

	private String nom;

	private Map<String, Integer> delaiDureeMin = new LinkedHashMap<String, Integer>();

	private Map<String, Integer> delaiDureeMax = new LinkedHashMap<String, Integer>();

	private Map<String, Integer> delaiDureeMoyen = new LinkedHashMap<String, Integer>();

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	

	public Map<String, Integer> getDelaiDureeMin() {
		return delaiDureeMin;
	}

	public void setDelaiDureeMin(Map<String, Integer> delaiDureeMin) {
		this.delaiDureeMin = delaiDureeMin;
	}

	public Map<String, Integer> getDelaiDureeMax() {
		return delaiDureeMax;
	}

	public void setDelaiDureeMax(Map<String, Integer> delaiDureeMax) {
		this.delaiDureeMax = delaiDureeMax;
	}

	public Map<String, Integer> getDelaiDureeMoyen() {
		return delaiDureeMoyen;
	}

	public void setDelaiDureeMoyen(Map<String, Integer> delaiDureeMoyen) {
		this.delaiDureeMoyen = delaiDureeMoyen;
	}

	/**
	 * Copies the keys into a new array sized to the key set, in insertion order; an empty map
	 * gives an empty array.
	 */
	public String[] getDelaiDureeMinKey() {
		return delaiDureeMin.keySet().toArray(
				new String[delaiDureeMin.keySet().size()]);
	}

	public String[] getDelaiDureeMaxKey() {
		return delaiDureeMax.keySet().toArray(
				new String[delaiDureeMax.keySet().size()]);
	}

	public String[] getDelaiDureeMoyenKey() {
		return delaiDureeMoyen.keySet().toArray(
				new String[delaiDureeMoyen.keySet().size()]);
	}

	/**
	 * Example: with a map of {"01"=5}, key "01" gives 5 and key "02" gives 0. A stored 0 and an
	 * absent key therefore look the same to the caller.
	 */
	public int getDelaiDureeMoyenValue(String key) {
		if (delaiDureeMoyen.containsKey(key)) {
			return delaiDureeMoyen.get(key).intValue();
		}
		return 0;
	}

	public int getDelaiDureeMinValue(String key) {
		if (delaiDureeMin.containsKey(key)) {
			return delaiDureeMin.get(key);
		}
		return 0;
	}

	public int getDelaiDureeMaxValue(String key) {
		if (delaiDureeMax.containsKey(key)) {
			return delaiDureeMax.get(key);
		}
		return 0;
	}

	
}
