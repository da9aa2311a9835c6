/*
 * Describes a serializable form component: layout numbers (height, width, style, index), a tab
 * name, and descriptive strings such as label, type, definition, default value, restrictions,
 * nature and road zone. Components form a tree through the composants vector, while parent names
 * the parent only as a string. Equality and toString rest on nom alone, so a component can be
 * matched against another component or directly against its name string.
 */
package prism.commun;

import java.io.Serializable;
import java.util.Vector;

public class Composant
    implements Serializable
{

    private String nom;
    private String libelle;
    private String type;
    private String definition;
    /**
     * Refers to the parent by name rather than by object reference.
     */
    private String parent;
    /**
     * The int layout fields stay 0 until their setters are called, since the constructor sets
     * nothing.
     */
    private int hauteur;
    private int largeur;
    private int style;
    private String nomOnglet;
    private int indice;
    private String defaut;
    private String restrictions;
    private String nature;
    private String zoneRoutiere;
    /**
     * Null until setComposants is called.
     */
    private Vector<Composant> composants;

    public String getDefaut()
    {
        return defaut;
    }

    public void setDefaut(String defaut)
    {
        this.defaut = defaut;
    }

    public int getLargeur()
    {
        return largeur;
    }

    public void setLargeur(int largeur)
    {
        this.largeur = largeur;
    }

    public Vector<Composant> getComposants()
    {
        return composants;
    }

    public void setComposants(Vector<Composant> composants)
    {
        this.composants = composants;
    }

    public String getNature()
    {
        return nature;
    }

    public void setNature(String nature)
    {
        this.nature = nature;
    }

    public String getZoneRoutiere()
    {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere)
    {
        this.zoneRoutiere = zoneRoutiere;
    }

    public String getNomOnglet()
    {
        return nomOnglet;
    }

    public void setNomOnglet(String nomOnglet)
    {
        this.nomOnglet = nomOnglet;
    }

    public int getIndice()
    {
        return indice;
    }

    public void setIndice(int indice)
    {
        this.indice = indice;
    }

    public Composant()
    {
    }

    public int getHauteur()
    {
        return hauteur;
    }

    public void setHauteur(int hauteur)
    {
        this.hauteur = hauteur;
    }

    public int getStyle()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    public String getParent()
    {
        return parent;
    }

    public void setParent(String parent)
    {
        this.parent = parent;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getDefinition()
    {
        return definition;
    }

    public void setDefinition(String definition)
    {
        this.definition = definition;
    }

    /**
     * Returns nom, which is null on a fresh instance because the no-argument constructor sets
     * nothing.
     */
    public String toString()
    {
        return nom;
    }

    /**
     * Compares by nom. Another Composant must have an equal, non-null name. Any other object is
     * asked whether it equals nom, so passing the name String works. Null gives false.
     */
    public boolean equals(Object obj)
    {
        if(obj != null)
        {
            if(obj instanceof Composant)
                return ((Composant)obj).getNom().equals(nom);
            else
                return obj.equals(nom);
        } else
        {
            return false;
        }
    }

    public String getRestrictions()
    {
        return restrictions;
    }

    public void setRestrictions(String restrictions)
    {
        this.restrictions = restrictions;
    }
}
