/*
 * Describes one event nature: a code, a label, a category string, gender and number flags, plus
 * optional descriptions, components, a count string and an active flag. Instances are built
 * directly, from an EvenementInfo, or by parsing a "libelle [code]" string through
 * ObjetAdminPerso.parseObjet, and getLibelleAdmin produces that same form again. Equality is
 * loose: a Nature matches another by code, and it matches a string when the string equals the code
 * ignoring case or equals the label exactly, which is what the lookups in Natures rely on. The
 * category string decides estHorsRD, estRoutier and estExploitation.
 */
package prism.commun;

import java.io.Serializable;
import java.util.Vector;

import prism.commun.evenement.evenementinfo.EvenementInfo;

public class Nature implements Serializable
{
    private String code;
    private String libelle;
    private String categorieNature;
    
    private Vector<DescriptionNature> descriptions;
    private Vector<Composant> composants;
    
    private boolean feminin;
    private boolean pluriel;
    private String nombre;
    
    /**
     * Set only through the four-argument int constructor or setActive; the other constructors
     * leave it at 0.
     */
    private int active;

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public Vector<DescriptionNature> getDescriptions()
    {
        return descriptions;
    }

    public void setDescriptions(Vector<DescriptionNature> descriptions)
    {
        this.descriptions = descriptions;
    }


    public Nature()
    {
        // Empty code and label give equals(String) and toString non-null values to work on, while
        // the category stays null.
        this.code="";
        this.libelle="";
    }
    
    public Nature(String objet) throws Exception
    {
        parse(objet);
    }
    
    /**
     * Every nature built through this constructor, or through the two-string and EvenementInfo
     * constructors that chain to it, gets the "routier" category.
     */
    public Nature(String code,String libelle,boolean genre,boolean nombre)
    {
        this(code,libelle,"routier",genre,nombre);
    }
    
    public Nature(String code,String libelle,String nature)
    {
        this(code,libelle,nature,false,false);
    }
    
    public Nature(String typeEvenement,String libelle)
    {
        this(typeEvenement,libelle,false,false);
    }
    
    public Nature(EvenementInfo evenement)
    {
        this(evenement.getCodeEvenement(),evenement.getLibelleTypeEvenement());
    }
    
    public Nature (String code,String libelle,String categorieNature,boolean genre,boolean nombre) 
    {
        this.code=code;
        this.libelle=libelle;
        this.categorieNature=categorieNature;
        this.feminin=genre;
        this.pluriel=nombre;
    }
    
     public Nature (String code,String libelle,String categorieNature,int active) 
    {
        this.code=code;
        this.libelle=libelle;
        this.categorieNature=categorieNature;
        this.active=active;
    }
    
    public void parse(String objet) throws Exception
    {
        String[] objetAP=ObjetAdminPerso.parseObjet(objet);
        this.code=objetAP[0];
        this.libelle=objetAP[1];
        // Parsing resets gender and number to masculine singular, because the "libelle [code]"
        // text carries neither.
        feminin=false;
        pluriel=false;
    }
    
    public Vector<Composant> getComposants()
    {
        return composants;
    }
    
    public void setComposants(Vector<Composant> composants)
    {
        this.composants=composants;
    }
    
    public String getCode()
    {
        return code;
    }
    
    public void setCode(String code)
    {
        this.code=code;
    }
    
    public String getLibelle()
    {
        return libelle;
    }
    
    public void setLibelle(String libelle)
    {
        this.libelle=libelle;
    }
    
    public String getLibelleAdmin()
    {
        return ObjetAdminPerso.toString(libelle,code);
    }
    
    public String toString()
    {
        return libelle;
    }
    
    /**
     * Dispatches on the runtime type: another Nature is compared by its code, a String is compared
     * directly, and any other object is compared through its toString text.
     */
    public boolean equals(Object o)
    {
        boolean egal=false;
        if(o!=null)
        {
            if(o instanceof Nature)
                egal=equals((Nature)o);
            else
            if(o instanceof String)
                egal=equals((String)o);
            else
                egal=equals(o.toString());
        }
        return egal;
    }
    
    public boolean equals(Nature nature)
    {
        boolean equals=false;
        if(nature!=null)
            equals=equals(nature.getCode());
        return equals;
    }
    
    public boolean equals(String nature)
    {
        boolean equals=false;
        // Example: code "deviation" with label "Déviation" matches "DEVIATION" by code and
        // "Déviation" by label, but not "déviation", because the label test is case-sensitive.
        if(nature != null)
            equals = (this.code.compareToIgnoreCase(nature)==0) 
                    || this.libelle.equals(nature) ;
       
        return equals;
    }
    
    /**
     * Builds the French agreement suffix: feminin adds "e" and pluriel adds "s", so a feminine
     * plural nature yields "es" and a masculine singular one yields "".
     */
    public String getTerminaison()
    {
        String terminaison="";
        if(feminin)
            terminaison+="e";
        if(pluriel)
            terminaison+="s";
        return terminaison;
    }
    
    public boolean estFeminin()
    {
        return feminin;
    }
    
    public void setFeminin(boolean feminin)
    {
        this.feminin=feminin;
    }
    
    public boolean estPluriel()
    {
        return pluriel;
    }
    
    public void setPluriel(boolean pluriel)
    {
        this.pluriel=pluriel;
    }

    public void setCategorieNature(String categorieNature)
    {
        this.categorieNature = categorieNature;
    }

    public String getCategorieNature()
    {
        return categorieNature;
    }

    public String getNombre()
    {
        return nombre;
    }
    
    public boolean estHorsRD()
    {
        return this.categorieNature.equals("hors");
    }
    
    public boolean estRoutier()
    {
        return this.categorieNature.equals("routier");
    }
    
    public boolean estExploitation()
    {
        return this.categorieNature.equals("exploitation");
    }

    public void setActive(int active)
    {
        this.active = active;
    }
    
    public int getActive()
    {
        return this.active;
    }
}
