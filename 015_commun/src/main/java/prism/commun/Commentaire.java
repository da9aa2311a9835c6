/*
 * Holds one serializable comment with its date, the mse and sna codes, and snm and erf. The
 * shorter constructors all delegate to the six-argument one. Those without a date stamp the
 * current one from GLSDate.toDateDatexComplete, and one of them copies snm and erf from an
 * Evenement. getChamps splits the text into fields on the '\247' character.
 */
package prism.commun;

import gls.outils.GLSDate;

import java.io.Serializable;

public class Commentaire
    implements Serializable
{

    private String commentaire;
    private String date;
    private String sna;
    private String mse;
    private String snm;
    private String erf;
	
    public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	/**
	 * Uses empty strings for text, date, mse and sna, but leaves snm and erf null.
	 */
	public Commentaire()
    {
        this("", "", "", "", null, null);
    }

    public Commentaire(String _commentaire, String _mse, String _sna)
    {
        this(_commentaire, GLSDate.toDateDatexComplete(), _mse, _sna, null, null);
    }

    public Commentaire(String _commentaire, String _mse, String _sna, String _snm)
    {
        this(_commentaire, GLSDate.toDateDatexComplete(), _mse, _sna, _snm, null);
    }

    /**
     * The event must be non-null, since its snm and erf are read directly.
     */
    public Commentaire(String _commentaire, String _mse, String _sna, Evenement evenement)
    {
        this(_commentaire, GLSDate.toDateDatexComplete(), _mse, _sna, evenement.getSnm(),evenement.getErf());
    }

    public Commentaire(String _commentaire, String _date, String _mse, String _sna, String _snm,String erf)
    {
        commentaire = _commentaire;
        date = _date;
        mse = _mse;
        sna = _sna;
        snm = _snm;
        this.erf = erf;
    }

    public String getCommentaire()
    {
        return commentaire;
    }

    /**
     * Returns null for a null or empty text. A leading '\247' is dropped first so the array does
     * not start with an empty field; "\247a\247b" and "a\247b" both give [a, b].
     */
    public String[] getChamps()
    {
        String champs[] = null;
        if(commentaire != null && !commentaire.equals(""))
            if(commentaire.charAt(0) == '\247')      
            	
                champs = commentaire.substring(1).split("\247");
            else
            	champs = commentaire.split("\247");
        return champs;
    }

    public String getDate()
    {
        return date;
    }

    public String getSnm() {
    	return snm;
    }
    
    public void setSnm(String _snm) {
    	snm = _snm;
    }
    
    public String getMse() {
    	return mse;
    }
    
    public String getSna() {
    	return sna;
    }
    
    public void setCommentaire(String _commentaire) {
    	commentaire = _commentaire;
    }
    
    public void setDate(String _date) {
    	date = _date;
    }
    
    public void setMse(String _mse) {
    	mse = _mse;
    }
    
    public void setSna(String _sna) {
    	sna = _sna;
    }
}
