/*
 * Runs in its own thread to compute a road segment's geometry and then store it. The constructor
 * packs the arguments into a Troncon. run fetches the shared configuration and asks ServiceBDPrism
 * to fill in the geometric data. It then passes the result to ServiceBD, either to add a new
 * segment or to update an existing one, and logs any failure instead of throwing it.
 */
package prism.services;

import gls.outils.GLS;

import prism.commun.Troncon;

public class GestionCoordonneesTroncon extends Thread {

    public static final int ACTION_CREATION = 0;
    public static final int ACTION_MODIFICATION = 1;
    private Troncon troncon;
    private int action;
    private MyConfiguration myConfig;

    /**
     * The departementPrDebut and departementPrFin arguments are not kept; both fields are set to
     * empty strings below.
     */
    public GestionCoordonneesTroncon(int action, int id, String description,
                                     String departementPrDebut,
                                     String axe, String departementPrFin, int prDebut, int prFin,
                                     int abscissePrDebut, int abscissePrFin, int idCircuit, String mse) {
        super();
        this.action = action;
        troncon = new Troncon();
        // The int id is stored as a string and turned back into an int by GLS.getInt when a
        // segment is modified.
        troncon.setId(GLS.getString(id));
        troncon.setDescription(description);
        troncon.setDepartementPrDebut(""); // on met rien pour generer les
        // coordonnees
        troncon.setDepartementPrFin(""); // on met rien pour generer les
        // coordonnees
        troncon.setAxe(axe);
        troncon.setPrDebut(prDebut);
        troncon.setPrFin(prFin);
        troncon.setAbscissePrDebut(abscissePrDebut);
        troncon.setAbscissePrFin(abscissePrFin);
        // The circuit id travels in the extension map and is read back with default 0 when the
        // segment is added.
        troncon.getExtension().setValeur("circuit", idCircuit);
        troncon.getExtension().setValeur("mse", mse);
    }

    @Override
    public void run() {
        ServiceBD metier = new ServiceBD();
        ServiceBDPrism metierSpiral = new ServiceBDPrism();
        MyConfiguration myConfig = null;
        try {
            // If the configuration cannot be obtained, run ends without logging anything, since
            // the logger comes from that configuration.
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e1) {
            myConfig = null;
        }
        if (myConfig != null) {
            try {
                // If generation fails, the error is logged and the segment as built by the
                // constructor is still saved.
                troncon = metierSpiral
                        .generationDonneesGeometriquesDonneesMetiers(troncon);
            } catch (Exception e1) {
                myConfig.getLogs().error(
                        "ERREUR GENERATION COORDONNEES TRONCON", e1);
            }

            // Any action other than ACTION_CREATION (0) is handled as a modification.
            if (action == ACTION_CREATION) {
                try {
                    metier.ajouterTroncon(troncon.getDescription(), troncon
                                    .getDepartementPrDebut(), troncon.getAxe(), troncon.getDepartementPrFin(),
                            troncon.getPrDebut(), troncon.getPrFin(), troncon.getAbscissePrDebut(),
                            troncon.getAbscissePrFin(),
                            troncon.getExtension().getInt("circuit", 0),
                            troncon.getLongueur(), troncon.getCoordonnees());
                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR AJOUT TRONCON", e);
                }
            } else {
                try {
                    // A modification passes the id but not the circuit, unlike the add call.
                    metier.modifierTroncon(
                            GLS.getInt(troncon.getId()),
                            troncon.getDescription(),
                            troncon.getDepartementPrDebut(), troncon.getAxe(),
                            troncon.getDepartementPrFin(), troncon.getPrDebut(),
                            troncon.getPrFin(), troncon.getAbscissePrDebut(),
                            troncon.getAbscissePrFin(), troncon.getLongueur(),
                            troncon.getCoordonnees());
                } catch (Exception e) {
                    myConfig.getLogs()
                            .error("ERREUR MODIFICATION TRONCON", e);
                }
            }

        }
    }

}
