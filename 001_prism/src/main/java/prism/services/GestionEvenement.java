/*
 * Closes an event automatically when it is created, then sends its messages once the event's own
 * length has passed. The constructor works out that length in minutes from the start and stop
 * dates and rewrites the comment. It then validates the end of the event at once and starts a
 * Swing timer. actionPerformed counts the timer's ticks down and, on the last one, sends the event
 * and the comment before stopping the timer. Database calls are made while holding the
 * ServicePrism.synchroTache lock.
 */
package prism.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.Timer;

import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.Utilisateur;
import prism.commun.evenement.evenementinfo.EvenementInfo;

public class GestionEvenement implements ActionListener {

   /**
    * Public and not final, so a change affects only timers created after it.
    */
   public static int INTERVAL_TEMPS = 60 * 1000; // 1 MINUTE

   private Timer timer;
   private ServicePrism serviceSerpe;
   private Commentaire commentaire;
   private Evenement evenement;
   private Utilisateur utilisateur;
   /**
    * Ticks left before the final send; stays 1 if the dates cannot be read or do not follow each
    * other.
    */
   private int nbMinutes = 1;
   private MyConfiguration myConfig;
   private ServiceBD metier = null;

   public GestionEvenement(MyConfiguration myConfig, Utilisateur utilisateur,
                           Evenement evenement, Commentaire commentaire) {
      this.myConfig = myConfig;
      this.commentaire = commentaire;
      this.evenement = evenement;
      this.utilisateur = utilisateur;
      metier = new ServiceBD();

      // duree de l'evenement en minutes, au moins 1
      try {
         Calendar calDateDebut = ServiceBD.parseDateDatex(evenement.getSta());
         Calendar calDateFin = ServiceBD.parseDateDatex(evenement.getSto());
         // Example: sta 10:00, sto 10:30 gives 30 minutes, so the timer ticks 30 times, once every
         // INTERVAL_TEMPS ms.
         nbMinutes = (int) ((calDateFin.getTimeInMillis() - calDateDebut
            .getTimeInMillis()) / (60 * 1000));
         // A stop date equal to or before the start date still gives one tick.
         if (nbMinutes <= 0) {
            nbMinutes = 1;
         }
      } catch (Exception e) {
         nbMinutes = 1;
      }
      // The long cast keeps the logged product from overflowing int: 40000 minutes times 60000 ms
      // is 2.4 billion, above the int maximum.
      myConfig.getLogs().debug(
         "Lancement de la fin auto dans " + (long) nbMinutes * INTERVAL_TEMPS);
      // Keeps the text after its first 11 characters; a shorter comment makes substring throw, so
      // the constructor fails before the timer starts.
      commentaire.setCommentaire("Fin AUTO -"
         + commentaire.getCommentaire().substring(11));

      myConfig.getLogs().debug("# ENVOI DE LA VALIDATION FIN AUTO ");
      // on valide la fin et on recupere le nouveau PHR
      // on ferme ensite l'evenement
      validationFinEvenement();

      // Swing Timers repeat by default and fire on the event dispatch thread. actionPerformed
      // stops it after nbMinutes ticks.
      timer = new Timer(INTERVAL_TEMPS, this);
      timer.start();

   }

   /**
    * Looks up the event's info from its dob and phr and, if found, replaces phr with the matching
    * end code. It then marks the event closed (etat 1, end "Y") and validates it through
    * ServiceBD. Lookup errors, including non-Exception Throwables, are only logged, so validation
    * still happens with the old phr.
    */
   public void validationFinEvenement() {

      EvenementInfo evtInfo = null;
      myConfig.getLogs().debug("# RECUPERATION DE L'INFO EVENEMENT ");
      try {
         evtInfo = EvenementInfo.getEvenementInfo(this.evenement.getDob(),
            this.evenement.getPhr());
      } catch (Exception e) {
         myConfig.getLogs().debug(
            "ERREUR RECUPERATION EVENEMENT " + e);
      }       catch (Throwable t) {
         myConfig.getLogs().debug(
            "ERREUR GRAVE RECUPERATION EVENEMENT " + t);
      }
      myConfig.getLogs().debug("# INFO EVENEMENT RECUPERE");
      
      if (evtInfo != null) {
         evenement.setPhr(evtInfo.getCodeLibelleFin(this.evenement.getPhr()));
      }
      
      myConfig.getLogs().debug("# MISE A JOUR DU PHR ");
      myConfig.getLogs().debug("# EVENEMENT INFO "+evtInfo);

      evenement.setEtat(1);
      evenement.setEnd("Y");
      try {
         // Shares this lock with other ServicePrism tasks so the validation does not overlap their
         // database work.
         synchronized (ServicePrism.synchroTache) {
            metier.validEvenement(myConfig, evenement, utilisateur);
         }
      } catch (MyException e) {
         myConfig.getLogs().debug(
            "# ERREUR VALIDATION FIN AUTO " + e.toString());
      }
      myConfig.getLogs().debug("# VALIDATION TERMINEE");

   }

   @Override
   public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == timer) {
         // Pre-decrement: with nbMinutes 3, ticks 1 and 2 return and tick 3 reaches 0 and sends.
         if (--nbMinutes > 0) {
            return;
         }

         // on envoie le commentaire
         EnvoiMessage envoi = new EnvoiMessage();

         ServiceBD metier = new ServiceBD();

         try {
            // The event is sent only for type 1. Any exception ends the step and is logged, and
            // the timer is still stopped.
            if (evenement.getTypeEvenement() == 1) {
               envoi.envoiEvenement(this.myConfig, evenement);
            }

            // The comment is sent under the same lock as the validation.
            synchronized (ServicePrism.synchroTache) {
               metier.envoieCommentaireMCI(myConfig, utilisateur,
                  commentaire);
            }
         } catch (Exception e) {
            myConfig.getLogs().debug("# ERREUR ENVOI FIN AUTO " + e);
         }
         timer.stop();
         // After this no source can equal timer, so any later event is ignored.
         timer = null;
      }
   }

}
