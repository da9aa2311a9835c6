/*
 * Names a serializable delegation and holds its centres, with equality based on the name.
 */
package prism.commun;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

public class Delegation
    implements Serializable
{

	private static final long serialVersionUID = -6446917455393102638L;
	private String nom;
    private Vector<Centre> centres;

    
    public Delegation() {
    	
    }
    
    /**
     * Returns the name, which is null until setNom is called.
     */
    public String toString()
    {
        return nom;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public Vector<Centre> getCentres()
    {	
        return centres;
    }

    public void setCentres(Vector<Centre> centres)
    {
        this.centres = centres;
    }

    /**
     * Compares names with Objects.equals, so two Delegations that both have a null name are equal.
     * A String, or any other object's toString, is compared with nom. Null gives false.
     */
    public boolean equals(Object obj)
    {
        if(obj != null)
        {
            if(obj instanceof Delegation)
                if(Objects.equals(((Delegation)obj).getNom(), nom))
                    return true;
                else
                    return false;
            if(obj instanceof String)
                return ((String)obj).equals(nom);
            else
                return obj.toString().equals(nom);
        } else
        {
            return false;
        }
    }
}
