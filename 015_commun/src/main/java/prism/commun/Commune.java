/*
 * Names a commune together with its department, both protected so subclasses can read and set them
 * directly.
 */
package prism.commun;

public class Commune
{

    protected String nomCommune;
    protected String departementCommune;

    public Commune()
    {
    }

    public String getNomCommune()
    {
        return nomCommune;
    }

    public void setNomCommune(String _nomCommune)
    {
        nomCommune = _nomCommune;
    }

    public String getDepartementCommune()
    {
        return departementCommune;
    }

    public void setDepartementCommune(String _departementCommune)
    {
        departementCommune = _departementCommune;
    }

    /**
     * Returns the commune name, which stays null until setNomCommune is called.
     */
    public String toString()
    {
        return getNomCommune();
    }
}
