/*
 * Carries a list of InterventionAgentBean together with a start and end timestamp, delegation,
 * centre and agent strings, and three title strings. It has only getters, setters and toString.
 * The list is stored and returned as the same object, so changes made through either side are
 * shared.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.ArrayList;

public class SyntheseInterventionAgentBean {

	/**
	 * This stays null until setInterventionAgentList is called; no empty list is created here.
	 */
	private ArrayList<InterventionAgentBean> interventionAgentList;
	private Timestamp dateDebut;
	private Timestamp dateFin;
	private String delegation;
	private String centre;
	private String agent;
	
	/**
	 * These title fields are kept separately from delegation and centre and are set independently
	 * of them.
	 */
	private String delegationTitre;
	private String centreTitre;
	
	private String titre;
	
	public ArrayList<InterventionAgentBean> getInterventionAgentList() {
		return interventionAgentList;
	}
	public void setInterventionAgentList(
			ArrayList<InterventionAgentBean> interventionAgentList) {
		this.interventionAgentList = interventionAgentList;
	}
	public Timestamp getDateDebut() {
		return dateDebut;
	}
	public void setDateDebut(Timestamp dateDebut) {
		this.dateDebut = dateDebut;
	}
	public Timestamp getDateFin() {
		return dateFin;
	}
	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}
	public String getTitre() {
		return titre;
	}
	public void setTitre(String titre) {
		this.titre = titre;
	}
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	public String getCentre() {
		return centre;
	}
	public void setCentre(String centre) {
		this.centre = centre;
	}
	public String getAgent() {
		return agent;
	}
	public void setAgent(String agent) {
		this.agent = agent;
	}
	
	public String getDelegationTitre() {
		return delegationTitre;
	}
	public void setDelegationTitre(String delegationTitre) {
		this.delegationTitre = delegationTitre;
	}
	public String getCentreTitre() {
		return centreTitre;
	}
	public void setCentreTitre(String centreTitre) {
		this.centreTitre = centreTitre;
	}
	/**
	 * The output includes only the list, both dates and titre. Delegation, centre, agent and the
	 * two other title fields are left out.
	 */
	@Override
	public String toString() {
		return "SyntheseInterventionAgentBean [interventionAgentList="
				+ interventionAgentList + ", dateDebut=" + dateDebut
				+ ", dateFin=" + dateFin + ", titre=" + titre + "]";
	}
	
}
