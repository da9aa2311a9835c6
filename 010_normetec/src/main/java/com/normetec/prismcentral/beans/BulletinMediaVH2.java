/*
 * Holds one winter-road media bulletin: header values (two timestamps, a user id, a truck count, a
 * rain/snow limit, two flags and two free texts), a list of line groups, a map of hour labels, and
 * lines stored under an outer integer key and ordered by an inner one. The getters return the live
 * collections, so callers fill or edit them in place rather than through copies.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bulletin média viabilité hivernale : en-tête, heures et conditions de circulation par groupe et par ligne.
 */
public class BulletinMediaVH2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Timestamp dateBulletin;
	private Timestamp dateSave;
	private int idUtilisateur;
	private int nbCamions;
	private int limitePluieNeige;
	private boolean interdiction;
	private boolean equipement;
	private String texteLibre1;
	private String texteLibre2;
	private List<BulletinMediaVH2Groupe> groupes = new ArrayList<>();
	/**
	 * A TreeMap iterates hour labels in ascending key order, for example keys 18, 6, 12 come out
	 * as 6, 12, 18. That order holds only while setHeures is not given another kind of map.
	 */
	private Map<Integer, String> heures = new TreeMap<>();
	/**
	 * There is no setter: entries arrive only through putLignes or by changing the map returned
	 * from getLignes. Each inner TreeMap orders the lines under one outer key by ascending inner
	 * key.
	 */
	private Map<Integer, TreeMap<Integer, BulletinMediaVH2Ligne>> lignes = new HashMap<>();

	/**
	 * Les heures affichées sur le bulletin sont celles de sa structure.
	 */
	public Map<Integer, String> getHeures_affichees() {
		// Returns the same map object as getHeures, so a change made through either getter shows
		// through both.
		return heures;
	}

	/**
	 * Ajoute les lignes données (par groupe) à celles du bulletin.
	 */
	public void putLignes(Map<Integer, TreeMap<Integer, BulletinMediaVH2Ligne>> lignes) {
		// putAll replaces the whole inner map of an outer key that is already present instead of
		// merging lines. For example, existing key 3 with lines {1, 2} and incoming key 3 with {5}
		// leaves only {5}. A null argument throws NullPointerException.
		this.lignes.putAll(lignes);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDateBulletin() {
		return dateBulletin;
	}

	public void setDateBulletin(Timestamp dateBulletin) {
		this.dateBulletin = dateBulletin;
	}

	public Timestamp getDateSave() {
		return dateSave;
	}

	public void setDateSave(Timestamp dateSave) {
		this.dateSave = dateSave;
	}

	public int getIdUtilisateur() {
		return idUtilisateur;
	}

	public void setIdUtilisateur(int idUtilisateur) {
		this.idUtilisateur = idUtilisateur;
	}

	public int getNbCamions() {
		return nbCamions;
	}

	public void setNbCamions(int nbCamions) {
		this.nbCamions = nbCamions;
	}

	public int getLimitePluieNeige() {
		return limitePluieNeige;
	}

	public void setLimitePluieNeige(int limitePluieNeige) {
		this.limitePluieNeige = limitePluieNeige;
	}

	public boolean getInterdiction() {
		return interdiction;
	}

	public void setInterdiction(boolean interdiction) {
		this.interdiction = interdiction;
	}

	public boolean getEquipement() {
		return equipement;
	}

	public void setEquipement(boolean equipement) {
		this.equipement = equipement;
	}

	public String getTexteLibre1() {
		return texteLibre1;
	}

	public void setTexteLibre1(String texteLibre1) {
		this.texteLibre1 = texteLibre1;
	}

	public String getTexteLibre2() {
		return texteLibre2;
	}

	public void setTexteLibre2(String texteLibre2) {
		this.texteLibre2 = texteLibre2;
	}

	public List<BulletinMediaVH2Groupe> getGroupes() {
		return groupes;
	}

	public void setGroupes(List<BulletinMediaVH2Groupe> groupes) {
		this.groupes = groupes;
	}

	public Map<Integer, String> getHeures() {
		return heures;
	}

	public void setHeures(Map<Integer, String> heures) {
		this.heures = heures;
	}

	public Map<Integer, TreeMap<Integer, BulletinMediaVH2Ligne>> getLignes() {
		return lignes;
	}
}
