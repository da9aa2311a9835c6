/*
 * Groups natures under one category, with a code, a display label, the list of its Nature objects
 * and a count kept as a string.
 */
package prism.commun;

import java.util.Vector;

public class CategorieNature
{

    private String code;
    private String libelle;
    /**
     * Left null by both constructors until setLesNatures is called.
     */
    private Vector<Nature> lesNatures;
    /**
     * Stored as text; nothing here parses it or checks it against the size of lesNatures.
     */
    private String nombre;

    public CategorieNature()
    {
    }

    public CategorieNature(String code, String libelle)
    {
        this.code = code;
        this.libelle = libelle;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setLesNatures(Vector<Nature> lesNatures)
    {
        this.lesNatures = lesNatures;
    }

    public Vector<Nature> getLesNatures()
    {
        return lesNatures;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public String getNombre()
    {
        return nombre;
    }
}
