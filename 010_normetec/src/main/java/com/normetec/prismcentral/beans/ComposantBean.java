/*
 * Carries one field definition of an event nature as stored: name, label, definition text, type,
 * parent, road zone, style, height, index, default value, restrictions, and an optional
 * ChampAbstrait object. All values are plain properties with no validation and no derived state.
 * The numeric values are boxed Integer objects, so a missing style, height or index reads as null
 * rather than zero.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import java.io.Serializable;

/**
 * Définition d'un composant (champ) de nature telle que stockée en base.
 */
public class ComposantBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String libelle;
	private String definition;
	private String type;
	private String parent;
	private String zoneRoutiere;
	private Integer style;
	private Integer hauteur;
	private Integer indice;
	private String defaut;
	private String restrictions;
	/**
	 * Starts as null and changes only through setChamp, so code that reads it must handle null. It
	 * is independent of the string columns above: setting it does not update type, defaut or the
	 * other fields, and setting them does not update it.
	 */
	private ChampAbstrait champ;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public Integer getStyle() {
		return style;
	}

	public void setStyle(Integer style) {
		this.style = style;
	}

	public Integer getHauteur() {
		return hauteur;
	}

	public void setHauteur(Integer hauteur) {
		this.hauteur = hauteur;
	}

	public Integer getIndice() {
		return indice;
	}

	public void setIndice(Integer indice) {
		this.indice = indice;
	}

	public String getDefaut() {
		return defaut;
	}

	public void setDefaut(String defaut) {
		this.defaut = defaut;
	}

	public String getRestrictions() {
		return restrictions;
	}

	public void setRestrictions(String restrictions) {
		this.restrictions = restrictions;
	}

	public ChampAbstrait getChamp() {
		return champ;
	}

	public void setChamp(ChampAbstrait champ) {
		this.champ = champ;
	}
}
