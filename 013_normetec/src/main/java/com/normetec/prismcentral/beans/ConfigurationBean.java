package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Classe Bean associant des informations à un champ de configuration
 */
public class ConfigurationBean implements Serializable {
    
    /**
     * Fixed serialVersionUID so that serialized instances stay readable across builds; change it
     * only when the fields change in an incompatible way.
     */
    private static final long serialVersionUID = 2937348645045758786L;

    /**
     * Nom du champ
     */
    private String champ;
    
    /**
     * Valeur du champ
     */
    private String valeur;
    
    /**
     * Nom de la zone routière associée au champ
     */
    private String zoneRoutiere;
    
    /**
     * Libelle du champ
     */
	private String label;
	
	/**
	 * Indique s'il s'agit d'une valeur entière
	 */
	private Boolean entier;

	/**
	 * Système
	 */
    private int systeme = 0;

    public String getChamp() {
        return champ;
    }

    public void setChamp(String champ) {
        this.champ = champ;
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }

    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere) {
        this.zoneRoutiere = zoneRoutiere;
    }

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * May return null, because entier is a Boolean that is never initialised; unboxing the result
	 * into a boolean would throw a NullPointerException.
	 */
	public Boolean getEntier() {
		return entier;
	}

	public void setEntier(Boolean entier) {
		this.entier = entier;
	}

	/**
	 * Returns 0 unless setSysteme was called.
	 */
	public int getSysteme() {
		return systeme;
	}

	public void setSysteme(int systeme) {
		this.systeme = systeme;
	}

    @Override
    public String toString() {
        return "ConfigurationBean [champ=" + champ + ", valeur=" + valeur + ", zoneRoutiere=" + zoneRoutiere
                + ", label=" + label + ", entier=" + entier + ", systeme=" + systeme + "]";
    }

}
