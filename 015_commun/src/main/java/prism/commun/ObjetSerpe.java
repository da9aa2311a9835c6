/*
 * Pairs an identifier with a value, both untyped. The one-argument constructor derives the
 * identifier by passing the value and "" to GLS.getString, and toString shows the identifier
 * through the same call, so a list of these displays by identifier while still carrying the value.
 */
package prism.commun;

import gls.outils.GLS;

public class ObjetSerpe
{
    protected Object identifiant;
    protected Object valeur;
    
    public ObjetSerpe()
    {
        super();
    }
    
    public ObjetSerpe(Object valeur)
    {
        this(GLS.getString(valeur,""),valeur);
    }
    
    public ObjetSerpe(Object identifiant,Object valeur)
    {
        this.identifiant=identifiant;
        this.valeur=valeur;
    }
    
    public Object getIdentifiant()
    {
        return identifiant;
    }
    
    public void setIdentifiant(Object identifiant)
    {
        this.identifiant=identifiant;
    }
    
    public Object getValeur()
    {
        return valeur;
    }
    
    public void setValeur(Object valeur)
    {
        this.valeur=valeur;
    }
    
    public String toString()
    {
        return GLS.getString(identifiant,"");
    }
}
