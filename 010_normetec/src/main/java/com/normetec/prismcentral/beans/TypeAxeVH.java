/*
 * Groups the AxeVH and SecteurVH entries of one axis type, each list with a stored count, plus
 * descriptive text for difficulty, weather, altitude and conditions.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type d'axe d'un bulletin VH, avec ses axes ou ses secteurs.
 */
public class TypeAxeVH implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	private List<AxeVH> axes = new ArrayList<>();
	/**
	 * nbAxes and nbSecteurs are kept in step with their lists only by addAxe and addSecteur.
	 * setAxes, setSecteurs, setNbAxes and setNbSecteurs change a list and its count independently,
	 * and changes made directly through getAxes or getSecteurs leave the count as it was.
	 */
	private int nbAxes;
	private List<SecteurVH> secteurs = new ArrayList<>();
	private int nbSecteurs;
	private String difficulte;
	private String meteo;
	private String altitude;
	private String conditions;

	public TypeAxeVH(int id, String nom) {
		this.id = id;
		this.nom = nom;
	}

	/**
	 * Recomputes nbAxes from the list size after each append, so adding three axes to an empty
	 * list gives nbAxes 3.
	 */
	public void addAxe(AxeVH axe) {
		axes.add(axe);
		nbAxes = axes.size();
	}

	/**
	 * Works like addAxe for sectors: the count follows the list size after each append.
	 */
	public void addSecteur(SecteurVH secteur) {
		secteurs.add(secteur);
		nbSecteurs = secteurs.size();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public List<AxeVH> getAxes() {
		return axes;
	}

	public void setAxes(List<AxeVH> axes) {
		this.axes = axes;
	}

	public int getNbAxes() {
		return nbAxes;
	}

	public void setNbAxes(int nbAxes) {
		this.nbAxes = nbAxes;
	}

	public List<SecteurVH> getSecteurs() {
		return secteurs;
	}

	public void setSecteurs(List<SecteurVH> secteurs) {
		this.secteurs = secteurs;
	}

	public int getNbSecteurs() {
		return nbSecteurs;
	}

	public void setNbSecteurs(int nbSecteurs) {
		this.nbSecteurs = nbSecteurs;
	}

	public String getDifficulte() {
		return difficulte;
	}

	public void setDifficulte(String difficulte) {
		this.difficulte = difficulte;
	}

	public String getMeteo() {
		return meteo;
	}

	public void setMeteo(String meteo) {
		this.meteo = meteo;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
}
