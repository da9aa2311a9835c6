/*
 * Retries sending one SMTP message on a Swing timer. The constructor reads the delay and the
 * attempt limit, then starts a timer whose ticks call posteMessage. Each tick stops the timer and
 * tries to send. It restarts the timer only if the send failed and the limit is not reached. The
 * delay and the limit are static, so the values resolved by the first instance apply to every
 * later one.
 */
package prism.services;

import i2.application.banco.messagerie.MessageSMTP;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Réessaie périodiquement l'envoi d'un message SMTP jusqu'au nombre maximal de tentatives.
 */
public class GestionMessage
    implements ActionListener
{

    public static final int DELAI_ENVOI_MESSAGE_DEFAUT = 60 * 1000;
    /**
     * The value -1 means the setting has not yet been read from configuration; the same holds for
     * MAX_TENTATIVE_ENVOI.
     */
    public static int DELAI_ENVOI_MESSAGE = -1;
    public static int MAX_TENTATIVE_ENVOI_DEFAUT = 3;
    public static int MAX_TENTATIVE_ENVOI = -1;

    private Timer timer;
    private MyConfiguration myConfig;
    private MessageSMTP message;
    private int numTentativeEnvoi;

    public GestionMessage(MyConfiguration myConfig, MessageSMTP message )
    {
        this.myConfig = myConfig;
        this.message = message;
        if (DELAI_ENVOI_MESSAGE == -1)
        {
            try
            {
                // The setting is in minutes, so "5" gives 5 * 60 * 1000 = 300000 ms. A missing or
                // non-numeric value falls to the catch, which uses 60000 ms.
                DELAI_ENVOI_MESSAGE = Integer.parseInt(myConfig.getStringParameter("/prism/base/delai_envoi_message")) * 60 * 1000;
            }
            catch(Exception e)
            {
                DELAI_ENVOI_MESSAGE = DELAI_ENVOI_MESSAGE_DEFAUT;
            }
        }
        if (MAX_TENTATIVE_ENVOI == -1)
        {
            try
            {
                MAX_TENTATIVE_ENVOI = Integer.parseInt(myConfig.getStringParameter("/prism/base/max_tentative_envoi"));
            }
            catch(Exception e)
            {
                MAX_TENTATIVE_ENVOI = MAX_TENTATIVE_ENVOI_DEFAUT;
            }
        }
        myConfig.getLogs().debug("REENVOI DU MAIL");
        numTentativeEnvoi = 0;
        timer = new Timer(DELAI_ENVOI_MESSAGE, this);
        timer.start();

    }
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
    public void actionPerformed(ActionEvent evt)
    {
    	if (evt.getSource() == timer)
		{
			// Stopping first means the next attempt starts only after this one's outcome is known,
			// a full delay later.
			timer.stop();
			boolean envoiReussi = false;
			boolean finEssaiEnvoi = false;
			try
			{
                message.posteMessage();
				envoiReussi = true;
			}
            catch (Exception e)
			{
				numTentativeEnvoi ++;
				// With a limit of 3, failures 1 and 2 restart the timer and the third failure ends
				// the retries.
				if (numTentativeEnvoi == MAX_TENTATIVE_ENVOI)
					finEssaiEnvoi = true;
				myConfig.getLogs().error("Envoi du message a echoue. Tentative "+numTentativeEnvoi+" / "+MAX_TENTATIVE_ENVOI+" - ",
											 e);
			}
			// Once the send succeeds or the last attempt fails, the timer reference is dropped, so
			// any later event fails the source check.
			if (!(envoiReussi || finEssaiEnvoi ))
				timer.start();
			else
				timer = null;
		}
    }	
}
