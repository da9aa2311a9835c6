/*
 * Describes a district by int id, label and road zone, with an Extension holding extra values.
 * Equality rests on libelle: the Object overload reduces any argument to a string and forwards it
 * to the String overload.
 */
package prism.commun;

public class District
{

    private int id;
    private String libelle;
    private String zoneRoutiere;
    private Extension extension;

    /**
     * Creates the Extension eagerly, so getExtension returns null only if setExtension was given
     * null.
     */
    public District()
    {
        extension = new Extension();
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    /**
     * Returns a new placeholder with id -1 and an empty label and road zone, so it equals "".
     */
    public static District GET_DISTRICT_VIDE()
    {
        District district = new District();
        district.setId(-1);
        district.setLibelle("");
        district.setZoneRoutiere("");
        return district;
    }

    public String getZoneRoutiere()
    {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere)
    {
        this.zoneRoutiere = zoneRoutiere;
    }

    public Extension getExtension()
    {
        return extension;
    }

    public void setExtension(Extension extension)
    {
        this.extension = extension;
    }

    public boolean equals(Object objet)
    {
        if(objet != null)
        {
            // Another District compares by its label. The String cast makes the call pick the
            // String overload instead of recursing into this method.
            if(objet instanceof District)
                return equals(((District)objet).getLibelle());
            if(objet instanceof String)
                return equals((String)objet);
            else
                return equals(objet.toString());
        } else
        {
            return false;
        }
    }

    /**
     * libelle must be set because it receives the comparison; a null name gives false.
     */
    public boolean equals(String nom)
    {
        if(nom != null)
            return libelle.equals(nom);
        else
            return false;
    }

    public String toString()
    {
        return libelle;
    }
}
