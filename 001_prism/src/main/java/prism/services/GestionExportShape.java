/*
 * Runs in its own thread to export the given user's zone as shapes through ServiceBD.exportShape,
 * logging the user's mse first; it does nothing if the configuration cannot be obtained.
 */
package prism.services;

import prism.commun.Utilisateur;

public class GestionExportShape extends Thread {

   private Utilisateur utilisateur;
   private MyConfiguration myConfig;

   public GestionExportShape(Utilisateur utilisateur) {
      super();
      this.utilisateur = utilisateur;
   }

   @Override
   public void run() {
      ServiceBD metier = new ServiceBD();
      MyConfiguration myConfig = null;
      try {
         myConfig = MyConfiguration.getInstance();
      } catch (Exception e1) {
         myConfig = null;
      }

      if (myConfig != null) {
         myConfig.getLogs().debug(
            "lancement de l'export shape  sur la zone "
               + utilisateur.getMse());
         // Any outcome of the export is left to ServiceBD; nothing here checks or logs its result.
         metier.exportShape(myConfig, utilisateur);
      }
   }

}
