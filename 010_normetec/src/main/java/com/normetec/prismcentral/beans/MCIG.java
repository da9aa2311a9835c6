/*
 * Mutable holder for one record, grouping an id, start and end date-times, a state, names,
 * delegation and centre with their labels, a profile, a post type with its label, an image, a team
 * member, an event id and a list of comments. No method computes or checks anything. Each field is
 * read and written only through its own getter and setter, so a code and its label never update
 * each other and the caller must keep them in step.
 */
package com.normetec.prismcentral.beans;

import java.awt.Image;
import java.util.Vector;

public class MCIG {
	
	/**
	 * Class-level constant, readable without creating an instance.
	 */
	public static final String FILENAME = "MainCourante";
	
	private String mcigId;
	/**
	 * Both start and end are kept as plain text, so nothing here parses them or checks that the
	 * start comes before the end.
	 */
	private String dateHeureDeb;
	private String dateHeureFin;
	private String etatMcig;
	private String sna;
	private String nom;
	private String delegation;
	private String centre;
	private String profil;
	/**
	 * The two int fields read 0 until set, since they have no explicit default.
	 */
	private int idProfil;
	private int typePoste;
	private String libelleTypePoste;
	/**
	 * An AWT image held by reference with the record.
	 */
	private Image image;
	private String libelleDelegation;
	private String libelleCentre;
	private String equipier;
	private String idEvenement;

	
	/**
	 * Null until setCommentaireMcig is called. The getter returns the stored Vector itself, so
	 * changes made through it show in this record.
	 */
	private Vector<CommentaireMCIG> commentaireMcig;
	
	// Getters et setters
	
	public String getEquipier() {
		return equipier;
	}

	public void setEquipier(String equipier) {
		this.equipier = equipier;
	}

	public String getMcigId() {
		return mcigId;
	}

	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}

	public int getTypePoste() {
		return typePoste;
	}

	public void setTypePoste(int typePoste) {
		this.typePoste = typePoste;
	}
	
	public void setDateHeureDeb(String dateHeureDeb) {
		this.dateHeureDeb = dateHeureDeb;
	}

	public String getDateHeureDeb() {
		return dateHeureDeb;
	}

	public void setDateHeureFin(String dateHeureFin) {
		this.dateHeureFin = dateHeureFin;
	}

	public String getDateHeureFin() {
		return dateHeureFin;
	}

	public void setEtatMcig(String etatMcig) {
		this.etatMcig = etatMcig;
	}

	public String getEtatMcig() {
		return etatMcig;
	}
	
	public void setSna(String sna) {
		this.sna = sna;
	}

	public String getSna() {
		return sna;
	}
	
	public String getNom() {
		return nom;
	}
	
	public void setNom(String nom) {
		this.nom = nom;
	}

	public void setCommentaireMcig(Vector<CommentaireMCIG> commentaireMcig) {
		this.commentaireMcig = commentaireMcig;
	}

	public Vector<CommentaireMCIG> getCommentaireMcig() {
		return commentaireMcig;
	}

	public String getLibelleTypePoste() {
		return libelleTypePoste;
	}

	public void setLibelleTypePoste(String libelleTypePoste) {
		this.libelleTypePoste = libelleTypePoste;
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

	public String getProfil() {
		return profil;
	}

	public void setProfil(String profil) {
		this.profil = profil;
	}

	public int getIdProfil() {
		return idProfil;
	}

	public void setIdProfil(int idProfil) {
		this.idProfil = idProfil;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public String getLibelleDelegation() {
		return libelleDelegation;
	}

	public void setLibelleDelegation(String libelleDelegation) {
		this.libelleDelegation = libelleDelegation;
	}

	public String getLibelleCentre() {
		return libelleCentre;
	}

	public void setLibelleCentre(String libelleCentre) {
		this.libelleCentre = libelleCentre;
	}

	public String getIdEvenement() {
		return idEvenement;
	}

	public void setIdEvenement(String idEvenement) {
		this.idEvenement = idEvenement;
	}

}
