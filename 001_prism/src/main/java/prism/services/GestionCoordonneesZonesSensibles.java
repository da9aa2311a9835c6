/*
 * Runs in its own thread to compute a sensitive zone's geometry and then store it. The zone is
 * carried in a Troncon whose extension map holds the delegation and the zone type code. run
 * fetches the shared configuration, has ServiceBDPrism fill in the geometric data, then adds or
 * updates the zone through ServiceBD. Each failure is logged and does not stop the thread.
 */
package prism.services;

import gls.outils.GLS;

import prism.commun.Troncon;

public class GestionCoordonneesZonesSensibles extends Thread {

   public static final int ACTION_CREATION = 0;
   public static final int ACTION_MODIFICATION = 1;
   private Troncon troncon;
   private int action;
   private MyConfiguration myConfig;

   /**
    * The departementPrDebut and departementPrFin arguments are not kept; both fields are set to
    * empty strings below.
    */
   public GestionCoordonneesZonesSensibles(int action, int id,
      String description, String departementPrDebut, String axe,
      String departementPrFin, int prDebut, int prFin,
      int abscissePrDebut, int abscissePrFin, String delegation,
      int code_type_zone_sensible) {
      super();

      this.action = action;
      troncon = new Troncon();
      troncon.setId(GLS.getString(id));
      troncon.setDescription(description);
      troncon.setDepartementPrDebut(""); // on met rien pour générer les
      // coordonnées
      troncon.setDepartementPrFin(""); // on met rien pour générer les
      // coordonnées
      troncon.setAxe(axe);
      troncon.setPrDebut(prDebut);
      troncon.setPrFin(prFin);
      troncon.setAbscissePrDebut(abscissePrDebut);
      troncon.setAbscissePrFin(abscissePrFin);
      // Delegation and zone type go into the extension map and are read back in run; a missing
      // type reads back as 0.
      troncon.getExtension().setValeur("delegation", delegation);
      troncon.getExtension().setValeur("type_zone_sensible",
         code_type_zone_sensible);

   }

   @Override
   public void run() {

      ServiceBD metier = new ServiceBD();
      ServiceBDPrism metierSpiral = new ServiceBDPrism();
      MyConfiguration myConfig = null;
      try {
         // Without a configuration there is no logger, so run ends with no trace.
         myConfig = MyConfiguration.getInstance();
      } catch (Exception e1) {
         myConfig = null;
      }
      if (myConfig != null) {
         try {
            // On failure the error is logged and the zone is saved with whatever data the
            // constructor set.
            troncon = metierSpiral
               .generationDonneesGeometriquesDonneesMetiers(troncon);

         } catch (Exception e1) {
            myConfig.getLogs().error(
               "ERREUR GENERATION COORDONNEES ZONES SENSIBLES", e1);
         }

         // Any action value other than 0 leads to the modification branch.
         if (action == ACTION_CREATION) {
            try {
               // Here coordinates come before length, the reverse of the order used by the segment
               // calls in ServiceBD.
               metier.ajouterZoneSensible(troncon.getDescription(),
                  troncon.getDepartementPrDebut(), troncon.getAxe(),
                  troncon.getDepartementPrFin(), troncon.getPrDebut(),
                  troncon.getPrFin(), troncon.getAbscissePrDebut(), troncon
                     .getAbscissePrFin(), troncon.getExtension()
                     .getString("delegation"), troncon.getExtension()
                     .getInt("type_zone_sensible", 0), troncon
                     .getCoordonnees(), troncon.getLongueur());

            } catch (Exception e) {
               myConfig.getLogs().error("ERREUR AJOUT ZONE SENSIBLE", e);
            }
         } else {
            try {
               // The id comes back from its string form through GLS.getInt; delegation and type
               // are sent as for an add.
               metier
                  .modifierZoneSensible(GLS.getInt(troncon.getId()),
                     troncon.getDescription(), troncon
                        .getDepartementPrDebut(), troncon.getAxe(),
                     troncon.getDepartementPrFin(), troncon.getPrDebut(),
                     troncon.getPrFin(), troncon.getAbscissePrDebut(),
                     troncon.getAbscissePrFin(), troncon.getExtension()
                        .getString("delegation"), troncon.getExtension()
                        .getInt("type_zone_sensible", 0), troncon
                        .getCoordonnees(), troncon.getLongueur());
            } catch (Exception e) {
               myConfig.getLogs().error("ERREUR MODIFICATION ZONE SENSIBLE",
                  e);
            }
         }

      }

   }

}
