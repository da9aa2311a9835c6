/*
 * Groups a list of per-centre beans under one sector name, with an array of per-month totals kept
 * beside it. No field is initialised, and the setters store references as given, so the totals
 * array is not computed from the centre list here.
 */
package com.normetec.prismbirtbean;

import java.util.List;

public class SyntheseTableauBordBean {

	private List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreBean;

	private String nomSecteur;

	private Integer[] totalParMois;

	public List<SyntheseTableauBordCentreBean> getSyntheseTableauBordCentreBean() {
		return syntheseTableauBordCentreBean;
	}

	public void setSyntheseTableauBordCentreBean(
			List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreBean) {
		this.syntheseTableauBordCentreBean = syntheseTableauBordCentreBean;
	}

	public String getNomSecteur() {
		return nomSecteur;
	}

	public void setNomSecteur(String nomSecteur) {
		this.nomSecteur = nomSecteur;
	}

	public Integer[] getTotalParMois() {
		return totalParMois;
	}

	public void setTotalParMois(Integer[] totalParMois) {
		this.totalParMois = totalParMois;
	}
	
	
	
	

}
