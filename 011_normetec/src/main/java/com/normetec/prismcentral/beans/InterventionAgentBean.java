/*
 * Keeps one agent's interventions and totals their durations for a given day.
 */
package com.normetec.prismcentral.beans;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

public class InterventionAgentBean {
	
	private String nomAgent;
	private ArrayList<DebutFinIntervention> dates = new ArrayList<DebutFinIntervention>();
	public String getNomAgent() {
		return nomAgent;
	}
	public void setNomAgent(String nomAgent) {
		this.nomAgent = nomAgent;
	}
	/**
	 * Sorts the held list in place by start date on every call and returns that same list object,
	 * not a copy.
	 */
	public ArrayList<DebutFinIntervention> getDates() {
		Collections.sort(dates);
		return dates;
	}
	public void setDates(ArrayList<DebutFinIntervention> dates) {
		this.dates = dates;
	}
	@Override
	public String toString() {
		return "InterventionAgentBean [nomAgent=" + nomAgent + ", dates="
				+ dates + "]";
	}
	
	/**
	 * Sums getDuree for each intervention whose start, formatted with sdf, equals date, skipping
	 * the -1 results. The total is rounded to two decimals, so 1.5 and 2.25 give 3.75.
	 */
	public double getDureeJournee(String date, SimpleDateFormat sdf){
		double dureeTotale = 0;
		for(DebutFinIntervention intervention : dates){
			if(date.equals(sdf.format(intervention.getDateDebut()))){
				if(intervention.getDuree()!=-1){
					dureeTotale+= intervention.getDuree();
				}
			}
		}
		return Math.round(dureeTotale*100)/100d;
	}

}
