/*
 * Carries one comment on an MCIG entry: its date, time and combined date-time, the comment text,
 * the MCIG and comment ids, a main-course label, sna, a name, an event id, a post type and a team
 * member. Each field has its own getter and setter, and none is derived from another.
 */
package com.normetec.prismcentral.beans;

public class CommentaireMCIG {
	private String dateCom;
	private String heureCom;
	/**
	 * dateHeureCom is kept apart from dateCom and heureCom, and setting one never updates the
	 * others, so callers must keep them in step.
	 */
	private String dateHeureCom;
	private String phrComMcig;
	private String mcigId;
	private String comMcigId;
	private String libelleMaincourante;
	private String sna;
	private String nom;
	/**
	 * A long that stays 0 until set, as idTypePoste stays 0.
	 */
	private long idEvenement;
	private int idTypePoste;
	private String equipier;
	
	public String getEquipier() {
		return equipier;
	}
	public void setEquipier(String equipier) {
		this.equipier = equipier;
	}
	public int getIdTypePoste() {
		return idTypePoste;
	}
	public void setIdTypePoste(int idTypePoste) {
		this.idTypePoste = idTypePoste;
	}
	public String getDateHeureCom() {
		return dateHeureCom;
	}
	public void setDateHeureCom(String dateHeureCom) {
		this.dateHeureCom = dateHeureCom;
	}
	public String getDateCom() {
		return dateCom;
	}
	public void setDateCom(String dateCom) {
		this.dateCom = dateCom;
	}
	public String getHeureCom() {
		return heureCom;
	}
	public void setHeureCom(String heureCom) {
		this.heureCom = heureCom;
	}
	public void setPhrComMcig(String phrComMcig) {
		this.phrComMcig = phrComMcig;
	}
	public String getPhrComMcig() {
		return phrComMcig;
	}
	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}
	public String getMcigId() {
		return mcigId;
	}
	public void setComMcigId(String comMcigId) {
		this.comMcigId = comMcigId;
	}
	public String getComMcigId() {
		return comMcigId;
	}
	public void setLibelleMaincourante(String libelleMaincourante) {
		this.libelleMaincourante = libelleMaincourante;
	}
	public String getLibelleMaincourante() {
		return libelleMaincourante;
	}
	public String getSna() {
		return sna;
	}
	public void setSna(String sna) {
		this.sna = sna;
	}
	
	public String getNom() {
		return nom;
	}
	public void setNom(String nom) {
		this.nom = nom;
	}
	public long getIdEvenement() {
		return idEvenement;
	}
	public void setIdEvenement(long idEvenement) {
		this.idEvenement = idEvenement;
	}
}
