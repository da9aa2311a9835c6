/*
 * Holds the data of one mission as plain mutable fields, each read and written by its own getter
 * and setter with no check, conversion or copy. Lists and the MapDescription are kept as the very
 * references passed in, so a caller that changes a list it got or gave changes this mission too.
 * Start and end are each kept twice, as separate date and time strings and as a long timestamp,
 * and no method keeps the two forms in step. Until set, object fields are null and the int and
 * long fields are 0.
 */
package com.normetec.prismandroid.model.ig4;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ActivitePeriode;

import java.util.List;

public class Mission 
{
    
    /** Propriétés du composant */
    private List<String> autresVehicules;
    private String centre;
    private String codeMission;
    /**
     * Stays 0 until set; it and dateDebut are set separately, so one can be filled while the other
     * is still empty.
     */
    private long dateDebutTimestamp;
    private String dateDebut;
    /**
     * Time kept apart from dateDebut, as text; nothing here joins or parses the two.
     */
    private String heureDebut;
    private long dateFinTimestamp;
    private String dateFin;
    private String heureFin;
    private String sna;
    /**
     * Three single agent slots, not linked to the agents list: filling one does not add or remove
     * an Agent there.
     */
    private String codeAgent;
    private String codeAgent2;
    private String codeAgent3;
    private String codeVehicule;
    private String codeMateriel;
    /**
     * Quantity held as text, like dureeTache and kmsParcourus; callers needing a number must parse
     * it and handle text that is not numeric.
     */
    private String quantiteOeuvre;
    private String materiaux1;
    private String dureeTache;
    private String kmsParcourus;
    private String codeEvenement;
    private String categorieRoute;
    private String traficRoute;
    private String natureEvenement;
    private String natureActivite;
    /**
     * Left at 0 until setSupport; the class gives no meaning to its values.
     */
    private int support;
    private List<Agent> agents;
    private List<ActivitePeriode> activitesPeriode;
    
    /**
     * Identifier kept apart from codeMission; setting one never touches the other.
     */
    private String id;
    
    private int type;
        
    /**
     * Extra settings held by reference and null until setParametres is called.
     */
    private MapDescription parametres;
   
    
  /**
   * Returns the stored list itself, not a copy, so adding to it changes this mission.
   */
  public List<String> getAutresVehicules()
    {
        return autresVehicules;
    }
  
    public void setAutresVehicules(List<String> autresVehicules)
    {
        this.autresVehicules = autresVehicules;
    }
    
    public String getCentre()
    {
    	return centre;
    }
    
    public void setCentre(String centre)
    {
        this.centre = centre;
    }
   
    public String getCodeMission()
    {
        return codeMission;
    }
    
    public void setCodeMission(String codeMission)
    {
    	this.codeMission = codeMission;
    }
  
    public String getDateDebut()
    {
        return dateDebut;
    }

    public void setDateDebut(String dateDebut)
    {
    	this.dateDebut = dateDebut;
    }
    
    public String getHeureDebut()
    {
        return heureDebut;
    }
    
    public void setHeureDebut(String heureDebut)
    {
    	this.heureDebut = heureDebut;
    }
    
    public String getDateFin() 
    {
        return dateFin;
    }
    
    public void setDateFin(String dateFin)
    {
        this.dateFin = dateFin;
    }
    
    public String getHeureFin()
    {
        return heureFin;
    }
    
    public void setHeureFin(String heureFin)
    {
        this.heureFin = heureFin;
    }
    
    public String getCodeAgent() 
    { 
        return codeAgent;
    }

    public void setCodeAgent(String codeAgent)
    {
        this.codeAgent = codeAgent;
    }
    
    public String getCodeAgent2() 
    { 
        return codeAgent2;
    }

    public void setCodeAgent2(String codeAgent2)
    {
        this.codeAgent2 = codeAgent2;
    }

    public String getCodeAgent3() 
    { 
        return codeAgent3;
    }

    public void setCodeAgent3(String codeAgent3)
    {
        this.codeAgent3 = codeAgent3;
    }
    
    public String getCodeMateriel() 
    { 
        return codeMateriel;
    }
    
    public void setCodeMateriel(String codeMateriel)
    {
        this.codeMateriel = codeMateriel;
    }

    public String getQuantiteOeuvre()
    {
        return quantiteOeuvre;
    }
    
    public void setQuantiteOeuvre(String quantiteOeuvre)
    {
        this.quantiteOeuvre = quantiteOeuvre;
    }

    public String getMateriaux1() 
    { 
        return materiaux1;
    }

    public void setMateriaux1(String materiaux1)
    {
        this.materiaux1 = materiaux1;
    }
    
    public String getKmsParcourus()
    {
        return kmsParcourus;
    }

    public void setKmsParcourus(String kmsParcourus)
    {
        this.kmsParcourus = kmsParcourus;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getDureeTache()
    {
        return dureeTache;
    }
    
    public void setDureeTache(String dureeTache)
    {
        this.dureeTache = dureeTache;
    }
    
    public int getType() 
    { 
        return type;
    }

    public void setType(int type) 
    {
        this.type = type;
    }
    
    public String getCodeEvenement()
    {
        return codeEvenement;
    }

    public void setCodeEvenement(String codeEvenement)
    {
        this.codeEvenement = codeEvenement;
    }
    
    public List<Agent> getAgents() 
    { 
      return agents; 
    }

    /**
     * Stores the given list as is; a later change by the caller to that list shows in getAgents.
     */
    public void setAgents(List<Agent> agents) 
    {
      this.agents = agents;
    }
    
    public String getCategorieRoute() 
    { 
        return categorieRoute;
    }
    
    public void setCategorieRoute(String categorieRoute) 
    { 
        this.categorieRoute = categorieRoute;
    }
    
    public String getTraficRoute()
    {
        return traficRoute;
    }
    
    public void setTraficRoute(String traficRoute) 
    { 
        this.traficRoute = traficRoute;
    }
    
    public int getSupport()
    {
        return support;
    }
    
    public void setSupport(int support) 
    {
        this.support = support;
    }
    
    public MapDescription getParametres() 
    { 
        return parametres; 
    }
    
    public void setParametres(MapDescription parametres) 
    { 
        this.parametres = parametres; 
    }

    public String getNatureEvenement()
    {
        return natureEvenement;
    }
    
    public void setNatureEvenement(String natureEvenement)
    {
        this.natureEvenement = natureEvenement;
    }
	
	public String getNatureActivite()
    {
        return natureActivite;
    }
    
    public void setNatureActivite(String natureActivite)
    {
        this.natureActivite = natureActivite;
    }

    public List<ActivitePeriode> getActivitesPeriode()
    {
        return activitesPeriode;
    }
    
    public void setActivitesPeriode(List<ActivitePeriode> activitesPeriode)
    {
        this.activitesPeriode = activitesPeriode;
    }

    public String getSna()
    {
        return sna;
    }

    public void setSna(String sna) {
        this.sna = sna;
    }

	public String getCodeVehicule() 
	{
		return codeVehicule;
	}
	
	public void setCodeVehicule(String codeVehicule) 
	{
		this.codeVehicule = codeVehicule;
	}

    /**
     * Returns 0 when no start timestamp was ever set, which callers must tell apart from a real
     * value.
     */
    public long getDateDebutTimestamp() {
        return dateDebutTimestamp;
    }

    public void setDateDebutTimestamp(long dateDebutTimestamp) {
        this.dateDebutTimestamp = dateDebutTimestamp;
    }

    public long getDateFinTimestamp() {
        return dateFinTimestamp;
    }

    /**
     * Accepts any long; nothing here compares it with dateDebutTimestamp, so the order of start
     * and end is the caller's concern.
     */
    public void setDateFinTimestamp(long dateFinTimestamp) {
        this.dateFinTimestamp = dateFinTimestamp;
    }
}
