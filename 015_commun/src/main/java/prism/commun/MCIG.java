/*
 * Carries the fields of one record between callers: an identifier, start and end date-times kept
 * as strings, a state, an sna value, a post type, and two lists, one of comments and one of GPS
 * positions. Each field is read and written through its own accessor with no validation or
 * conversion.
 */
package prism.commun;

import java.util.Vector;

public class MCIG
{
    private String mcigId;
    private String dateHeureDeb;
    private String dateHeureFin;
    private String etatMcig;
    private String sna;
    /**
     * Stays 0 until setTypePoste is called, while the other fields stay null until set.
     */
    private int typePoste;
    /**
     * Both list setters store the caller's Vector itself, and the getters return that same
     * instance, so a change made through any holder is seen by all of them.
     */
    private Vector<CommentaireMCIG> commentaireMcig;
    private Vector<PositionGPS> positionMcig;

    public MCIG()
    {
    }

    public String getMcigId()
    {
        return mcigId;
    }

    public void setMcigId(String mcigId)
    {
        this.mcigId = mcigId;
    }

    public int getTypePoste()
    {
        return typePoste;
    }

    public void setTypePoste(int typePoste)
    {
        this.typePoste = typePoste;
    }

    public void setDateHeureDeb(String dateHeureDeb)
    {
        this.dateHeureDeb = dateHeureDeb;
    }

    public String getDateHeureDeb()
    {
        return dateHeureDeb;
    }

    public void setDateHeureFin(String dateHeureFin)
    {
        this.dateHeureFin = dateHeureFin;
    }

    public String getDateHeureFin()
    {
        return dateHeureFin;
    }

    public void setEtatMcig(String etatMcig)
    {
        this.etatMcig = etatMcig;
    }

    public String getEtatMcig()
    {
        return etatMcig;
    }

    public void setSna(String sna)
    {
        this.sna = sna;
    }

    public String getSna()
    {
        return sna;
    }

    public void setCommentaireMcig(Vector<CommentaireMCIG> commentaireMcig)
    {
        this.commentaireMcig = commentaireMcig;
    }

    public Vector<CommentaireMCIG> getCommentaireMcig()
    {
        return commentaireMcig;
    }

    public void setPositionMcig(Vector<PositionGPS> positionMcig)
    {
        this.positionMcig = positionMcig;
    }

    public Vector<PositionGPS> getPositionMcig()
    {
        return positionMcig;
    }

}
