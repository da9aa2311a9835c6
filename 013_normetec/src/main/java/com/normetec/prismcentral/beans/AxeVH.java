/*
 * Serializable holder for one axis: an id, a name, an order, two lists of sectors (primary and
 * secondary), three condition text fields, remarks and a precipitation level. Each list has a
 * count that addSecteur and addSecteurSecondaire reset to the list size. setSecteurs,
 * setSecteursSecondaire and the count setters change a list or its count on their own, so a count
 * matches its list only while items go in through the add methods. Both constructors create empty
 * lists, so the add methods work right after construction.
 */
package com.normetec.prismcentral.beans;

import java.util.ArrayList;
import java.util.List;

public class AxeVH implements java.io.Serializable {

    int id;

    String nom;

    List<SecteurVH> secteurs;
    /**
     * Matches secteurs.size() only through addSecteur; setSecteurs leaves it unchanged.
     */
    int nbSecteurs;

    int ordre;
    
    List<SecteurSecondaireVH> secteursSecondaire;

    /**
     * Matches secteursSecondaire.size() only through addSecteurSecondaire; setSecteursSecondaire
     * leaves it unchanged.
     */
    int nbSecteursSecondaire;
    
    
    /**
     * Etat circulation
     */
    String conditionCirculation="";
    /**
     * Etat chaussée
     */
    String etatChaussee="";
    /**
     * Intervention
     */
    String intervention="";
    
    /**
     * Like the three text fields above, this starts as an empty string and not null, so callers
     * can append or compare without a null check.
     */
    String remarques="";

    /**
     * Degré de précipitation
     */
    int precipitation=0;


    /**
     * Gives id 0 and an empty name. The lists are created here because the add methods and indexed
     * getters use them directly, and without them they would throw NullPointerException.
     */
    public AxeVH()
    {
    	remarques="";
    	id=0;
    	nom="";
    	secteurs=new ArrayList<SecteurVH>();
    	secteursSecondaire=new ArrayList<SecteurSecondaireVH>();
    }

    /**
     * Leaves ordre, both counts and precipitation at 0; the name is stored as passed, null
     * included.
     */
    public AxeVH(int id,String nom)
    {
    	remarques="";
    	this.id=id;
    	this.nom=nom;
    	secteurs=new ArrayList<SecteurVH>();
    	secteursSecondaire=new ArrayList<SecteurSecondaireVH>();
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

    public List<SecteurVH> getSecteurs() {
        return secteurs;
    }

    public void setSecteurs(List<SecteurVH> secteurs) {
        this.secteurs = secteurs;
    }

    /**
     * Example: on a new axis, two calls leave nbSecteurs at 2, and getSecteur(1) returns the
     * second sector added.
     */
    public void addSecteur(SecteurVH secteur)
    {
    	this.secteurs.add(secteur);
    	this.nbSecteurs=this.secteurs.size();
    }

    public int getNbSecteurs() {
        return nbSecteurs;
    }

    public void setNbSecteurs(int nbSecteurs) {
        this.nbSecteurs = nbSecteurs;
    }



    /**
     * The index runs from 0 to size minus 1; anything else makes the list throw
     * IndexOutOfBoundsException.
     */
    public SecteurVH getSecteur(int indexSecteur)
    {
    	return secteurs.get(indexSecteur);
    }



	public List<SecteurSecondaireVH> getSecteursSecondaire() {
		return secteursSecondaire;
	}

	public void setSecteursSecondaire(List<SecteurSecondaireVH> secteursSecondaire) {
		this.secteursSecondaire = secteursSecondaire;
	}

	public SecteurSecondaireVH  getSecteurSecondaire(int indexSecteurSecondaire)
    {
    	return secteursSecondaire.get(indexSecteurSecondaire);
    }

    /**
     * Example: after one call on a new axis, nbSecteursSecondaire is 1, and
     * getSecteurSecondaire(0) returns that sector.
     */
    public void addSecteurSecondaire(SecteurSecondaireVH secteurSecondaire)
    {
    	this.secteursSecondaire.add(secteurSecondaire);
    	this.nbSecteursSecondaire=this.secteursSecondaire.size();
    }

    public int getNbSecteursSecondaire() {
        return nbSecteursSecondaire;
    }

    public void setNbSecteursSecondaire(int nbSecteursSecondaire) {
        this.nbSecteursSecondaire = nbSecteursSecondaire;
    }

    public String getConditionCirculation() {
		return conditionCirculation;
	}

	public void setConditionCirculation(String conditionCirculation) {
		this.conditionCirculation = conditionCirculation;
	}

	public String getEtatChaussee() {
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	public String getIntervention() {
		return intervention;
	}

	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}

	
	
	public int getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}

	

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	/**
	 * @return the remarques
	 */
	public String getRemarques() {
		return remarques;
	}

	/**
	 * @param remarques the remarques to set
	 */
	public void setRemarques(String remarques) {
		this.remarques = remarques;
	}

	
    

}
