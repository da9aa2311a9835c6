/*
 * Top level of a yearly intervention summary. It maps each delegation name to a delegation bean,
 * which maps each centre name to its counters. calculPourcentage walks both levels and must be
 * called after all counts are in, since the centre percentages do not follow later additions.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bilan annuel des interventions, par délégation puis par centre.
 */
public class SyntheseBilanInterventionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The TreeMap keeps delegations sorted by name, which gives the report a stable order.
	 */
	private Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation = new TreeMap<String, SyntheseBilanInterventionDelegationBean>();

	public Map<String, SyntheseBilanInterventionDelegationBean> getBilanInterventionDelegation() {
		return bilanInterventionDelegation;
	}

	public void setBilanInterventionDelegation(Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation) {
		this.bilanInterventionDelegation = bilanInterventionDelegation;
	}

	/**
	 * Calcule les pourcentages de chaque centre, une fois toutes les interventions ajoutées.
	 */
	public void calculPourcentage() {
		// A delegation with an empty centre map contributes nothing and is simply passed over.
		for (SyntheseBilanInterventionDelegationBean delegation : bilanInterventionDelegation.values()) {
			for (SyntheseBilanInterventionCentreBean centre : delegation.getBilanInterventionCentre().values()) {
				centre.calculPourcentage();
			}
		}
	}
}
