/*
 * Holds what is needed to create one road: a label, arrays of primary and secondary layer names,
 * and three flags (alertc, pr, adresse) that are stored and returned unchanged. toString turns
 * these into a single key=value text joined by colons; it writes the label, pr, adresse and both
 * layer arrays, but not the alertc flag.
 */
package gls.localisation;

import gls.outils.GLS;

/**
 * Classe contenant la liste des couches d'une voie à créer.
 */
public class InfoVoieLocalisation
{
    /** Libelle de la voie. */
    private String libelle;
    /** Couches principales. */
    private String[] couchesPrincipales;
    /** Couches secondaires. */
    private String[] couchesSecondaires;
    
    private boolean alertc;
    
    private boolean pr;
    private boolean adresse;
    /** Paramètre de la voie */
    private static final String VOIE = "v";
    private static final String PR = "pr";
    private static final String ADRESSE = "adresse";
    private static final String COUCHE_P = "couchesPrincipales";
    private static final String COUCHE_S = "couchesSecondaires";

    
    public InfoVoieLocalisation(String libelle, String[] couchesPrincipales, String[] couchesSecondaires, boolean alertc, boolean pr, boolean adresse)
    {
        this.libelle = libelle;
        // Null arrays become empty arrays here so that estVide and toString always receive an
        // array; the setters store their argument as given, null included.
        this.couchesPrincipales = (couchesPrincipales == null) ? new String[0] : couchesPrincipales;
        this.couchesSecondaires = (couchesSecondaires == null) ? new String[0] : couchesSecondaires;
        this.alertc = alertc;
        this.pr = pr;
        this.adresse = adresse;
    }


    public String getLibelle()
    {
        return libelle;
    }


    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }


    public String[] getCouchesPrincipales()
    {
        // Returns the stored array itself, so changes made by the caller are seen by this
        // instance.
        return couchesPrincipales;
    }


    public void setCouchesPrincipales(String[] couchesPrincipales)
    {
        this.couchesPrincipales = couchesPrincipales;
    }


    public String[] getCouchesSecondaires()
    {
        return couchesSecondaires;
    }


    public void setCouchesSecondaires(String[] couchesSecondaires)
    {
        this.couchesSecondaires = couchesSecondaires;
    }
    
    
    /**
     * Only the two layer arrays are checked, using GLS.estVide; the label and the flags play no
     * part.
     */
    public boolean estVide()
    {
        if (GLS.estVide(couchesPrincipales) && GLS.estVide(couchesSecondaires))
            return true;
        else
            return false;
    }

    public boolean isAlertc()
    {
      return alertc;
    }


    public void setAlertc(boolean alertc)
    {
      this.alertc = alertc;
    }


    public boolean isPr()
    {
      return pr;
    }


    public void setPr(boolean pr)
    {
      this.pr = pr;
    }


    public boolean isAdresse()
    {
      return adresse;
    }


    public void setAdresse(boolean adresse)
    {
      this.adresse = adresse;
    }


    /**
     * For example, label "A1" with pr true and adresse false gives
     * "v=A1:pr=true:adresse=false:couchesPrincipales=" followed by the arrays as written by
     * GLS.getString with "," as separator. A null label is appended as "null".
     */
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      
      //
      // Libelle de la voie
      s.append(VOIE);
      s.append("=");
      s.append(this.libelle);
      s.append(":");
      
      //
      // Parametres methode de localisation
      // partie PR
      s.append(PR);
      s.append("=");
      s.append(this.pr);
      // partie localisation adresse
      s.append(":");
      s.append(ADRESSE);
      s.append("=");
      s.append(this.adresse);

      //
      //Couche principales
      s.append(":");
      s.append(COUCHE_P);
      s.append("=");
      s.append(GLS.getString(this.couchesPrincipales, ","));
      //
      //Couches secondaires
      s.append(":");
      s.append(COUCHE_S);
      s.append("=");
      s.append(GLS.getString(this.couchesSecondaires, ","));
      
      return s.toString();
    }
}
