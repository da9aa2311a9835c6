/*
 * Holds one group of a synthesis: a group name, two line beans of the same type (one in the field
 * named for delai, one for duree) and a list of day or month label strings. Its accessors only
 * store and return references, and nothing here links the two line beans or checks their keys
 * against the label list.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

public class SyntheseTBDelaiDureeInterventionBean {

	private String nomGroupe;

	private SyntheseTBDelaiDureeInterventionLineBean syntheseTBDelaiInterventionLineBean;

	private SyntheseTBDelaiDureeInterventionLineBean syntheseTBDureeInterventionLineBean;
	
	/**
	 * Starts as an empty list, so a bean that is never filled still returns an empty list and not
	 * null; setJoursMois replaces the list with whatever is passed.
	 */
	private List<String> joursMois = new ArrayList<String>();

	public String getNomGroupe() {
		return nomGroupe;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public SyntheseTBDelaiDureeInterventionLineBean getSyntheseTBDelaiInterventionLineBean() {
		return syntheseTBDelaiInterventionLineBean;
	}

	public void setSyntheseTBDelaiInterventionLineBean(
			SyntheseTBDelaiDureeInterventionLineBean syntheseTBDelaiInterventionLineBean) {
		this.syntheseTBDelaiInterventionLineBean = syntheseTBDelaiInterventionLineBean;
	}

	public SyntheseTBDelaiDureeInterventionLineBean getSyntheseTBDureeInterventionLineBean() {
		return syntheseTBDureeInterventionLineBean;
	}

	public void setSyntheseTBDureeInterventionLineBean(
			SyntheseTBDelaiDureeInterventionLineBean syntheseTBDureeInterventionLineBean) {
		this.syntheseTBDureeInterventionLineBean = syntheseTBDureeInterventionLineBean;
	}

	public List<String> getJoursMois() {
		return joursMois;
	}

	public void setJoursMois(List<String> joursMois) {
		this.joursMois = joursMois;
	}
	
	

}
