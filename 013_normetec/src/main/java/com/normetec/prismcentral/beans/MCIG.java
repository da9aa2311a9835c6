/*
 * Mutable holder of MCIG data: identity, start and end, state, sna and nom, post type, profile,
 * delegation and centre with their labels, equipier, an image and a Vector of CommentaireMCIG. No
 * method checks the fields or links them to each other, so each getter returns whatever its setter
 * last stored.
 */
package com.normetec.prismcentral.beans;

import java.awt.Image;
import java.util.Vector;

public class MCIG {
	/**
	 * Class constant shared by all instances and not read by any method in this class.
	 */
	public static final String FILENAME = "MainCourante";
	
	
	private String mcigId;
	/**
	 * Start and end are kept as strings and never parsed, so their format is whatever the caller
	 * supplies.
	 */
	private String dateHeureDeb;
	private String dateHeureFin;
	private String etatMcig;
	private String sna;
	private String nom;
	private String delegation;
	private String centre;
	/**
	 * profil, idProfil, typePoste and libelleTypePoste are each set independently. Nothing keeps a
	 * code consistent with its label, or the profile name consistent with its id.
	 */
	private String profil;
	private int idProfil;
	private int typePoste;
	private String libelleTypePoste;
	/**
	 * A java.awt.Image, so this class depends on the AWT module being available.
	 */
	private Image image;
	private String libelleDelegation;
	private String libelleCentre;
	private String equipier;
	
	/**
	 * Null until setCommentaireMcig is called. The setter keeps the caller's Vector, so later
	 * changes to that Vector show through the getter.
	 */
	private Vector<CommentaireMCIG> commentaireMcig;
	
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
	
	
}
