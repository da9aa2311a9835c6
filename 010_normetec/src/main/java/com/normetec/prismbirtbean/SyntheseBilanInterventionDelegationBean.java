/*
 * Middle level of the intervention summary: maps each centre name to that centre's counters,
 * sorted by name.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bilan des interventions d'une délégation, par centre.
 */
public class SyntheseBilanInterventionDelegationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no add method, so callers put centres in through the map this getter returns.
	 */
	private Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre = new TreeMap<String, SyntheseBilanInterventionCentreBean>();

	public Map<String, SyntheseBilanInterventionCentreBean> getBilanInterventionCentre() {
		return bilanInterventionCentre;
	}

	public void setBilanInterventionCentre(Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre) {
		this.bilanInterventionCentre = bilanInterventionCentre;
	}
}
