/*
 * Holds one group name and its list of PC summary lines; both fields start null and the accessors
 * store and return the references unchanged.
 */
package com.normetec.prismbirtbean;

import java.util.List;

/**
 * Classe servant à générer la synthèse des fiches PC
 */
public class SyntheseTableauBordPCBean {

	private String nomGroupe;

	private List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLine;

	public String getNomGroupe() {
		return nomGroupe;
	}

	public void setNomGroupe(String nomGroupe) {
		this.nomGroupe = nomGroupe;
	}

	public List<SyntheseTableauBordPCLineBean> getSyntheseTableauBordPCLine() {
		return syntheseTableauBordPCLine;
	}

	public void setSyntheseTableauBordPCLine(
			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLine) {
		this.syntheseTableauBordPCLine = syntheseTableauBordPCLine;
	}

}
