/*
 * Describes a serializable nature description with a code, label, unique code, owning nature, a
 * count kept as text and an int active flag. Equality uses code only. GET_DESCRIPTION_NATURE_VIDE
 * supplies a blank entry whose code is the empty string.
 */
package prism.commun;

import java.io.Serializable;

public class DescriptionNature
    implements Serializable
{

    private String code;
    private String libelle;
    private String codeUnique;
    private String nature;
    private String nombre;
    /**
     * Stays 0 when the no-argument or four-argument constructor is used.
     */
    private int active;

    public DescriptionNature()
    {
    }

    public DescriptionNature(String code, String libelle, String codeUnique, String nature)
    {
        this.code = code;
        this.libelle = libelle;
        this.codeUnique = codeUnique;
        this.nature = nature;
    }

    public DescriptionNature(String code, String libelle, String codeUnique, String nature, int active)
    {
        this.code = code;
        this.libelle = libelle;
        this.codeUnique = codeUnique;
        this.nature = nature;
        this.active = active;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    public String getCodeUnique()
    {
        return codeUnique;
    }

    public void setCodeUnique(String codeUnique)
    {
        this.codeUnique = codeUnique;
    }

    public String getNature()
    {
        return nature;
    }

    public void setNature(String nature)
    {
        this.nature = nature;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }

    public String getNombre()
    {
        return nombre;
    }

    public void setActive(int active)
    {
        this.active = active;
    }

    public int getActive()
    {
        return active;
    }

    /**
     * Compares on code alone, so descriptions with different labels or unique codes are equal when
     * their codes match. code must be non-null when the argument is another DescriptionNature. A
     * String, or any other object's toString, is matched against code.
     */
    public boolean equals(Object obj)
    {
        if(obj != null)
        {
            if(obj instanceof DescriptionNature)
                return code.equals(((DescriptionNature)obj).getCode());
            if(obj instanceof String)
                return ((String)obj).equals(code);
            else
                return obj.toString().equals(code);
        } else
        {
            return false;
        }
    }

    /**
     * Builds a new instance on each call with empty code, unique code and label, leaving nature
     * and nombre null and active 0. Its code is "", so it equals an empty string.
     */
    public static DescriptionNature GET_DESCRIPTION_NATURE_VIDE()
    {
        DescriptionNature descriptionNature = new DescriptionNature();
        descriptionNature.setCode("");
        descriptionNature.setCodeUnique("");
        descriptionNature.setLibelle("");
        return descriptionNature;
    }

}
