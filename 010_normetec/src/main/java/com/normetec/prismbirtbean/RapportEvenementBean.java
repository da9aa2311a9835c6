/*
 * Flat serializable bean carrying one event's data to a report. It holds the nature code and
 * label, the description, rd and pr, the commune, the agent names, the centre and delegation, the
 * intervention times, the event date and time, a map of extra fields and a list of photos. Every
 * scalar is a String that arrives already formatted, so no date or number formatting happens here.
 * The getters return exactly what was set.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Données d'un rapport d'événement.
 */
public class RapportEvenementBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codeNature;
	private String nature;
	private String description;
	private String rd;
	private String pr;
	private String commune;
	private String nomAgent;
	/**
	 * Set independently of nomAgent; nothing derives one name from the other.
	 */
	private String nomAgentComplet;
	private String centre;
	private String delegation;
	/**
	 * Intervention times kept as one string; this bean imposes no structure on it.
	 */
	private String horairesInterventions;
	/**
	 * Date and time of the event as one formatted String, not a date type. Any sorting or
	 * comparison works on the text.
	 */
	private String dateHeureEvt;
	/**
	 * Declared as HashMap rather than Map, so callers must pass that class. The order of its
	 * entries is not fixed.
	 */
	private HashMap<String, String> complement;
	/**
	 * Stored by reference and null until setPhotos is called.
	 */
	private List<String> photos;

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getNomAgent() {
		return nomAgent;
	}

	public void setNomAgent(String nomAgent) {
		this.nomAgent = nomAgent;
	}

	public String getNomAgentComplet() {
		return nomAgentComplet;
	}

	public void setNomAgentComplet(String nomAgentComplet) {
		this.nomAgentComplet = nomAgentComplet;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getHorairesInterventions() {
		return horairesInterventions;
	}

	public void setHorairesInterventions(String horairesInterventions) {
		this.horairesInterventions = horairesInterventions;
	}

	public String getDateHeureEvt() {
		return dateHeureEvt;
	}

	public void setDateHeureEvt(String dateHeureEvt) {
		this.dateHeureEvt = dateHeureEvt;
	}

	public HashMap<String, String> getComplement() {
		return complement;
	}

	public void setComplement(HashMap<String, String> complement) {
		this.complement = complement;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
}
