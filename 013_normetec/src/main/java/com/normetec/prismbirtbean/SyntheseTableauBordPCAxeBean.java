/*
 * Holds one named group of PC summary lines together with the list of axis names they cover. Its
 * three fields start null and are set and read only through plain accessors.
 */
package com.normetec.prismbirtbean;

import java.util.List;

/**
 * Classe servant à générer la synthèse des fiches PC sur plusieurs axes
 */
public class SyntheseTableauBordPCAxeBean {

	private String nomGroupe;

	private List<SyntheseTableauBordPCAxeLineBean> syntheseTableauBordPCAxeLine;
	/** liste des axes */
	private List<String> axes;

	public String getNomGroupe() {
		return nomGroupe;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public List<SyntheseTableauBordPCAxeLineBean> getSyntheseTableauBordPCAxeLine() {
		return syntheseTableauBordPCAxeLine;
	}

	public void setSyntheseTableauBordPCAxeLine(
			List<SyntheseTableauBordPCAxeLineBean> syntheseTableauBordPCAxeLine) {
		this.syntheseTableauBordPCAxeLine = syntheseTableauBordPCAxeLine;
	}

	public List<String> getAxes() {
		return axes;
	}

	public void setAxes(List<String> axes) {
		this.axes = axes;
	}

}
