/*
 * Holds one bulletin line: its id, the id of its group, a name, a line number, axis and sector
 * ids, two prohibition flags, and a map from hour key to condition text. The constructor sets
 * everything except the prohibition value and the condition map. Those start as false and empty
 * and are filled later through their setters or through the map returned by getCcParHeure.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Ligne du bulletin média : conditions de circulation par heure (clé : identifiant de l'heure).
 */
public class BulletinMediaVH2Ligne implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id_ligne;
	/**
	 * Links the line to the BulletinMediaVH2Groupe with the same id_groupe. Nothing here checks
	 * that such a group exists.
	 */
	private int id_groupe;
	private String nom_ligne;
	private int ligne;
	private int id_axe;
	private int id_secteur;
	/**
	 * Decides whether the prohibition is shown for this line, separately from the interdiction
	 * value itself.
	 */
	private boolean afficheInterdiction;
	private boolean interdiction;
	/**
	 * A HashMap keeps no iteration order, so any display order has to come from the bulletin's
	 * sorted hour keys, not from this map.
	 */
	private Map<Integer, String> ccParHeure = new HashMap<>();

	public BulletinMediaVH2Ligne(int id_ligne, int id_groupe, String nom_ligne, int ligne, int id_axe, int id_secteur,
			boolean afficheInterdiction) {
		this.id_ligne = id_ligne;
		this.id_groupe = id_groupe;
		this.nom_ligne = nom_ligne;
		this.ligne = ligne;
		this.id_axe = id_axe;
		this.id_secteur = id_secteur;
		this.afficheInterdiction = afficheInterdiction;
	}

	public int getId_ligne() {
		return id_ligne;
	}

	public void setId_ligne(int id_ligne) {
		this.id_ligne = id_ligne;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public String getNom_ligne() {
		return nom_ligne;
	}

	public void setNom_ligne(String nom_ligne) {
		this.nom_ligne = nom_ligne;
	}

	public int getLigne() {
		return ligne;
	}

	public void setLigne(int ligne) {
		this.ligne = ligne;
	}

	public int getId_axe() {
		return id_axe;
	}

	public void setId_axe(int id_axe) {
		this.id_axe = id_axe;
	}

	public int getId_secteur() {
		return id_secteur;
	}

	public void setId_secteur(int id_secteur) {
		this.id_secteur = id_secteur;
	}

	public boolean isAfficheInterdiction() {
		return afficheInterdiction;
	}

	public void setAfficheInterdiction(boolean afficheInterdiction) {
		this.afficheInterdiction = afficheInterdiction;
	}

	public boolean isInterdiction() {
		return interdiction;
	}

	public void setInterdiction(boolean interdiction) {
		this.interdiction = interdiction;
	}

	public Map<Integer, String> getCcParHeure() {
		return ccParHeure;
	}

	public void setCcParHeure(Map<Integer, String> ccParHeure) {
		this.ccParHeure = ccParHeure;
	}
}
