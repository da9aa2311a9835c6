/*
 * Holds one accident group for the BIRT accidentology report: a group name, two lists of
 * SyntheseAccidentologieLineBean rows (one for accidents, one for vehicles involved), a list of
 * Integer months and an image reference kept as a String. The three lists start empty, so the
 * report can iterate them before any setter runs. Each setter stores the caller's list reference
 * rather than a copy, so later changes the caller makes to that list show up here.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Classe Bean pour le groupe des accidents du BIRT Accidentologie
 * 
 * 
 */
public class SyntheseAccidentologieBean {

	private String nomGroupe;

	private List<SyntheseAccidentologieLineBean> syntheseAccidentsLineBean = new ArrayList<SyntheseAccidentologieLineBean>();

	private List<SyntheseAccidentologieLineBean> syntheseVehiculesImpliquesLineBean = new ArrayList<SyntheseAccidentologieLineBean>();

	private List<Integer> mois = new ArrayList<Integer>();

	/**
	 * Stays null until setImageAccidentologie is called, unlike the three lists, which start
	 * empty.
	 */
	private String imageAccidentologie = null;

	public SyntheseAccidentologieBean() {

	}

	public String getNomGroupe() {
		return nomGroupe;
	}

	public List<SyntheseAccidentologieLineBean> getSyntheseAccidentsLineBean() {
		return syntheseAccidentsLineBean;
	}

	public void setSyntheseAccidentsLineBean(List<SyntheseAccidentologieLineBean> syntheseAccidentsLineBean) {
		this.syntheseAccidentsLineBean = syntheseAccidentsLineBean;
	}

	public List<SyntheseAccidentologieLineBean> getSyntheseVehiculesImpliquesLineBean() {
		return syntheseVehiculesImpliquesLineBean;
	}

	public void setSyntheseVehiculesImpliquesLineBean(List<SyntheseAccidentologieLineBean> syntheseVehiculesImpliquesLineBean) {
		this.syntheseVehiculesImpliquesLineBean = syntheseVehiculesImpliquesLineBean;
	}

	public List<Integer> getMois() {
		return mois;
	}

	public void setMois(List<Integer> mois) {
		this.mois = mois;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public String getImageAccidentologie() {
		return imageAccidentologie;
	}

	public void setImageAccidentologie(String imageAccidentologie) {
		this.imageAccidentologie = imageAccidentologie;
	}

}
