/*
 * Describes a serializable circuit with a name, delegation, type and centre, plus its passage
 * points and road sections. Identity rests on id alone through equals. toString builds the display
 * name from nom and delegation.
 */
package prism.commun;

import java.io.Serializable;
import java.util.Vector;

public class Circuit
    implements Serializable
{

    private String id;
    private String nom;
    private String delegation;
    private String type;
    private String centre;
    private Vector<PointPassage> pointsPassage;
    private Vector<Troncon> troncons;

    /**
     * Text fields start as empty strings, so toString and equals do not meet null on a fresh
     * instance; the two vectors stay null until set.
     */
    public Circuit()
    {
        id = "";
        nom = "";
        delegation = "";
        type = "";
        centre = "";
    }

    public Vector<PointPassage> getPointsPassage()
    {
        return pointsPassage;
    }

    public void setPointsPassage(Vector<PointPassage> pointsPassage)
    {
        this.pointsPassage = pointsPassage;
    }

    public String getCentre()
    {
        return centre;
    }

    public void setCentre(String centre)
    {
        this.centre = centre;
    }

    public void setDelegation(String delegation)
    {
        this.delegation = delegation;
    }

    public String getDelegation()
    {
        return delegation;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public String getNom()
    {
        return nom;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }

    public String toString()
    {
        // Adds the delegation in parentheses only when it is non-null and non-empty: nom "A7" with
        // delegation "Nord" gives "A7 (Nord)", and with "" gives "A7".
        return (new StringBuilder(String.valueOf(nom))).append((delegation != null) && !delegation.equals("") ? (new StringBuilder(" (")).append(delegation).append(")").toString() : "").toString();
    }

    /**
     * Matches another Circuit by id, a String equal to id, or any other object whose toString
     * equals id; null gives false.
     */
    public boolean equals(Object obj)
    {
        if(obj != null)
        {
            if(obj instanceof Circuit)
                return ((Circuit)obj).getId().equals(id);
            if(obj instanceof String)
                return ((String)obj).equals(id);
            else
                return id.equals(obj.toString());
        } else
        {
            return false;
        }
    }

    public void setTroncons(Vector<Troncon> troncons)
    {
        this.troncons = troncons;
    }

    public Vector<Troncon> getTroncons()
    {
        return troncons;
    }
}
