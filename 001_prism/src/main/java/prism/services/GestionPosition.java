package prism.services;

import gls.outils.GLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import prism.commun.PositionGPS;

/**
 * Gestion automatique de l'inactivation d'une position d'un evènement
 */
public class GestionPosition
	implements ActionListener
{
    private Timer timer;
    private MyConfiguration myConfig;
    private PositionGPS position;

    private boolean enCours;
    private boolean termine;

    public GestionPosition(MyConfiguration myConfig, PositionGPS position, int delai)
    {
        this.myConfig = myConfig;
        this.position = position;

        myConfig.getLogs().debug("Lancement de l'inactivation de la derniere position active dans "+delai+" minutes");
        enCours = false;
        termine = false;
        // delai is in minutes, for example 2 gives 120000 ms. The Swing timer repeats, but arreter
        // stops it after the first firing.
        timer = new Timer(delai * 60 * 1000, this);
        timer.start();
    }

    public void actionPerformed(ActionEvent evt)
    {
        if (evt.getSource() == timer)
        {
            enCours = true;
            ServiceBD metier = new ServiceBD();
            try
            {
                // This lock is shared with ServicePrism, so the inactivation never overlaps other
                // work that holds synchroTache.
                synchronized (ServicePrism.synchroTache)
				{
					metier.inactivationPosition(myConfig, getIdMainCourante());
				}
            }
            catch (MyException e)
            {
                myConfig.getLogs().debug("Echec de l'inactivation de la position "+getIdMainCourante()+" : "+e.getMessage());
            }
            // A database error is logged. The manager is still stopped and removed from the
            // factory.
            arreter();
            // The factory finds this entry by mcig and calls arreter again, which the null check
            // in arreter tolerates. A newer manager that replaced this one keeps running.
            GestionPositionFactory.instanceOf().suppressionGestionPosition(position);
        }
    }

    public PositionGPS getPosition()
    {
        return position;
    }

    public void arreter()
    {
        // Peut être appelée une seconde fois lors de la suppression par la factory
        if (timer != null)
            timer.stop();
        // With timer null, the source check in actionPerformed rejects any event still pending.
        timer = null;
        enCours = false;
        termine = true;
    }

    public boolean estEnCours()
    {
        return enCours;
    }

    public boolean estTerminee()
    {
        return termine;
    }

    /**
     * A null position gives "" as its identifier.
     */
    public String getIdMainCourante()
    {
        if(position!=null)
        	return position.getMcig();
        else
        	return "";
    }
    /**
     * Equality uses only the mcig. A non-GestionPosition object, such as an mcig string, is
     * compared directly with this mcig.
     */
    public boolean equals(Object obj)
    {
    	if(obj!=null)
    	{
    		if(obj instanceof GestionPosition)
    			return GLS.egal(((GestionPosition)obj).getIdMainCourante(),this.getIdMainCourante());
    		else
    			return GLS.egal(obj,this.getIdMainCourante());
    	}
    	return false;
    }
}
