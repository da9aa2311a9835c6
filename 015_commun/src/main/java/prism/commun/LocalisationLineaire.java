/*
 * Holds a road section as plain strings: road name, localisation, start and end PR, and
 * coordinates, each set and read through its own accessor with no checks. Equality and the text
 * form use only the road name and the localisation, so two sections that differ only in PR or
 * coordinates compare equal.
 */
package prism.commun;

/**
 * Description de la route en identifant court plus la portion de route concernée par son PR debut et fin
 */
public class LocalisationLineaire
{
    private String nomRoute ;
    private String localisation ;
    private String prDebut;
    private String prFin;
    private String coordonnees;


    public String getPrDebut() 
    {
        return prDebut;
    }

    public void setPrDebut(String prDebut) 
    {
        this.prDebut = prDebut;
    }

    public String getPrFin()
    {
        return prFin;
    }

    public void setPrFin(String prFin)
    {
        this.prFin = prFin;
    }

    public String getCoordonnees() 
    {
        return coordonnees;
    }

    public void setCoordonnees(String coordonnees)
    {
        this.coordonnees = coordonnees;
    }

    public String getNomRoute()
    {
        return nomRoute;
    }
    
    public void setNomRoute(String route)
    {
        this.nomRoute = route;
    }
    
    public String getLocalisation()
    {
        return localisation;
    }
    
    public void setLocalisation(String sens)
    {
        this.localisation = sens;
    }
    
    /**
     * Compares the other object's getters against this object's fields, so both objects need a
     * road name and a localisation set before they are compared.
     */
    public boolean equals(Object o)
    {
        boolean egal = false;
        if ((o!= null)&& (o instanceof LocalisationLineaire))
        {

            LocalisationLineaire loc=(LocalisationLineaire)o;
            if(
                (loc.getNomRoute().equals(this.nomRoute)) 
                && (loc.getLocalisation().equals(this.localisation))
                )
            {
                egal = true;
            }
        }
        return egal;
    }

    public String toString()
    {
        // Example: nomRoute "D1" and localisation "Nord" give "D1 - Nord".
        return this.nomRoute.concat(" - ").concat(this.localisation);
    }

}
