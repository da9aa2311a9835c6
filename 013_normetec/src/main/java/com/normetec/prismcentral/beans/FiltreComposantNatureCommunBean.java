package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Classe Bean associant un composant à une nature d'évènement
 */
public class FiltreComposantNatureCommunBean implements Serializable {
    
    /**
     * Fixed serialVersionUID keeps serialized instances compatible; change it only on incompatible
     * field changes.
     */
    private static final long serialVersionUID = 2937348645045758786L;

    private Boolean isComposantCommun;
    
    /**
     * Code de la nature de l'évènements
     */
    private String codeNature;
    
    /**
     * Nom du composant de la nature de l'évènement
     */
    private String nomComposant;
    
    /**
     * Nom de la zone routière associée
     */
    private String zoneRoutiere;
    
    /**
     * Nom de l'onglet associé au composant
     */
	private String nomOnglet;


	/**
	 * Can return null when unset. The getter's name makes the JavaBeans property
	 * "isComposantCommun", so renaming it changes the property name seen through introspection.
	 */
	public Boolean getIsComposantCommun() {
		return isComposantCommun;
	}

	public void setIsComposantCommun(Boolean isComposantCommun) {
		this.isComposantCommun = isComposantCommun;
	}

	public String getCodeNature() {
		return codeNature;
	}

	public void setCodeNature(String codeNature) {
		this.codeNature = codeNature;
	}

	public String getNomComposant() {
		return nomComposant;
	}

	public void setNomComposant(String nomComposant) {
		this.nomComposant = nomComposant;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getNomOnglet() {
		return nomOnglet;
	}

	public void setNomOnglet(String nomOnglet) {
		this.nomOnglet = nomOnglet;
	}
	

}
