/*
 * Describes one category description by its code and label, and names its category through
 * codeCategorie. The fields are protected, and toString shows the label, so instances display by
 * label.
 */
package prism.commun;

public class DescriptionCategorie
{
    protected String codeDescriptionCategorie;
    protected String libelleDescriptionCategorie;
    protected String codeCategorie;

    public DescriptionCategorie()
    {
    }

    public String getCodeDescriptionCategorie()
    {
        return codeDescriptionCategorie;
    }

    public String getLibelleDescriptionCategorie()
    {
        return libelleDescriptionCategorie;
    }

    public void setCodeDescriptionCategorie(String _codeDescriptionCategorie)
    {
        codeDescriptionCategorie = _codeDescriptionCategorie;
    }

    public void setLibelleDescriptionCategorie(String _libelleDescriptionCategorie)
    {
        libelleDescriptionCategorie = _libelleDescriptionCategorie;
    }

    public void setCodeCategorie(String _codeCategorie)
    {
        codeCategorie = _codeCategorie;
    }

    public String getCodeCategorie()
    {
        return codeCategorie;
    }

    /**
     * Goes through the getter, so a subclass that overrides getLibelleDescriptionCategorie changes
     * what is displayed.
     */
    public String toString()
    {
        return getLibelleDescriptionCategorie();
    }
}
