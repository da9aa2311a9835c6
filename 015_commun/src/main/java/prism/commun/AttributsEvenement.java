/*
 * Holds one attribute of an event. Each attribute has a component name and label, its parent's
 * name and label, a type, a single value and a list of allowed values, and it can nest further
 * attributes in lesAtts. setValeurs(String) fills the value list from a semicolon-separated
 * definition. For a choice component it first moves a free-text prefix into valeurTexteLibre.
 * compareTo orders instances by libelleComposant, so sorting a collection of them arranges them by
 * label.
 */
package prism.commun;

import java.util.Vector;

public class AttributsEvenement
    implements Comparable<AttributsEvenement>
{

    private String nature;
    private String nomComposant;
    private String nomComposantPere;
    private String libelleComposant;
    private String libelleComposantPere;
    private String valeur;
    private String typeComposant;
    private String valeurTexteLibre;
    private String definition;
    private Vector<String> valeurs;
    private Vector<AttributsEvenement> lesAtts;

    public Vector<String> getValeurs()
    {
        return valeurs;
    }

    public void setValeurs(Vector<String> valeurs)
    {
        this.valeurs = valeurs;
    }

    /**
     * Starts with no single value, an empty free-text value and empty vectors, so callers can add
     * to valeurs and lesAtts without a null check.
     */
    public AttributsEvenement()
    {
        valeur = null;
        valeurTexteLibre = "";
        valeurs = new Vector<String>();
        lesAtts = new Vector<AttributsEvenement>();
    }

    public void setLibelleComposantPere(String libelleComposantPere)
    {
        this.libelleComposantPere = libelleComposantPere;
    }

    public String getLibelleComposantPere()
    {
        return libelleComposantPere;
    }

    public void setLibelleComposant(String libelleComposant)
    {
        this.libelleComposant = libelleComposant;
    }

    public String getLibelleComposant()
    {
        return libelleComposant;
    }

    public void setNomComposantPere(String nomComposantPere)
    {
        this.nomComposantPere = nomComposantPere;
    }

    public String getNomComposantPere()
    {
        return nomComposantPere;
    }

    public void setNomComposant(String nomComposant)
    {
        this.nomComposant = nomComposant;
    }

    public String getNomComposant()
    {
        return nomComposant;
    }

    public void setNature(String nature)
    {
        this.nature = nature;
    }

    public String getNature()
    {
        return nature;
    }

    public void setLesAtts(Vector<AttributsEvenement> lesAtts)
    {
        this.lesAtts = lesAtts;
    }

    public Vector<AttributsEvenement> getLesAtts()
    {
        return lesAtts;
    }

    public void setValeur(String valeur)
    {
        this.valeur = valeur;
    }

    public String getValeur()
    {
        return valeur;
    }

    /**
     * Uses String.compareTo on the labels, so the order is case-sensitive and both labels must be
     * set.
     */
    @Override
	public int compareTo(AttributsEvenement o)
    {
        return libelleComposant.compareTo(o.getLibelleComposant());
    }

    public String getTypeComposant()
    {
        return typeComposant;
    }

    public void setTypeComposant(String type)
    {
        typeComposant = type;
    }

    /**
     * Appends to the existing valeurs instead of replacing it, so two calls accumulate entries.
     * typeComposant must be set first because it is read whenever definition is non-null. For a
     * choice, "libre:x;y" gives valeurTexteLibre "libre" and adds x and y; for any other type,
     * "x;y" just adds x and y. A null definition is only stored.
     */
    public void setValeurs(String definition)
    {
        this.definition = definition;
        if(definition != null)
        {
            String[] val = definition.split(";");
            // Pour un choix, la premiere valeur est prefixee par "texteLibre:"
            if(typeComposant.equals("ComposantChoix"))
            {
                String[] split = val[0].split(":");
                valeurTexteLibre = split[0];
                val[0] = split[1];
            }
            String[] tableau = val;
            int longueur = tableau.length;
            for(int i = 0; i < longueur; i++)
            {
                valeurs.add(tableau[i]);
            }

        }
    }

    public String getValeurTexteLibre()
    {
        return valeurTexteLibre;
    }

    public void setValeurTexteLibre(String valeurTexteLibre)
    {
        this.valeurTexteLibre = valeurTexteLibre;
    }
}
