/*
 * Works out, for one route held in a Localisation, whether the route can be located by alertc
 * points and by prpk markers, and which way each referential runs against the route's chaining.
 * When LocalisationInfo.gestionFinRoute is on, it also rewrites the end sections so that a point
 * sits at each end of the route. traitementReferentiels runs the alertc pass, then the prpk pass.
 * Within each pass, the direction search and the end handling share the flags on the Localisation
 * and its Sens object. The end-handling methods edit sections through InfoTroncon.modifier, using
 * private helpers that join parallel Vectors of distances and localisants into ";"-separated
 * strings.
 */
package gls.localisation;

import gls.geometry.GeoPositionnement;
import gls.localisation.alertc.GestionAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.pr.EntitePr;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.TriRoute;

import java.util.Vector;

public class GestionRoute {
    /**
     * The route being processed, set only by the constructor. traitementAlertc and traitementPrpk
     * do nothing when it is null. gestionSensAlertc and gestionSensPrpk write its flags without a
     * null check, so they need it set.
     */
    private Localisation localisation = null;

    /**
     * Keeps the caller's Localisation object itself, so every flag and Sens value set later is
     * seen by the caller through that same object.
     */
    public GestionRoute(Localisation pLocalisation) {
        this.localisation = pLocalisation;
    }

    /**
     * Runs the alertc pass before the prpk pass. Each pass checks its own switches and flags, so
     * either one can leave its referential marked unusable without stopping the other.
     */
    public void traitementReferentiels() {

        //GESTION DES POINTS ALERTC
        traitementAlertc();

        //GESTION DES POINTS PRPK
        traitementPrpk();
    }

    /**
     * Decides estRouteAlertc in three steps. First, the departure section's CHAMP_EST_ROUTE_ALERTC
     * field must equal "1". Then the end points are checked, which is skipped for a rocade. Then
     * the direction search runs. A failure in the end check clears the flag and so skips the
     * direction search, and the direction search clears it on its own errors.
     */
    public void traitementAlertc() {

        if (this.localisation != null) {
            // Both the global switch and this route's own request must be true. Otherwise the flag
            // is forced to false, so it never keeps a true value while alertc handling is off for
            // this route.
            if (LocalisationInfo.estLocalisableParAlertc && localisation.getRechercheAlertc()) {

                //La route est alertc si le champ 5 du troncon de depart vaut "1"
                localisation.setEstRouteAlertc(localisation.getTriRoute().getTronconDepart().getValeur(LocalisationInfo.CHAMP_EST_ROUTE_ALERTC).equals(
                        "1"));

                LocalisationInfo.ecrireLog("+--> est alertc " + localisation.getEstRouteAlertc());

                // Verification des points alertc aux extremites de la route
                if (localisation.getEstRouteAlertc() && LocalisationInfo.gestionFinRoute && (!localisation.getTriRoute().estRocade())) {

                    // Any failure of the end check marks the route as non-alertc, whether it is an
                    // ErreurAlertc (no point at one end) or another exception. Only the unexpected
                    // exceptions also print their stack trace.
                    try {
                        verificationExtrimiteRouteAlertc(
                                localisation);
                    }
                    catch (ErreurAlertc erreur) {
                        LocalisationInfo.ecrireLog("#--> ERREUR ALERTC " + erreur);
                        localisation.setEstRouteAlertc(false);
                    }
                    catch (Exception erreur) {
                        LocalisationInfo.ecrireLog("#--> ERREUR ALERTC INCONNUE " + erreur);
                        erreur.printStackTrace();
                        localisation.setEstRouteAlertc(false);
                    }
                }

                // Recherche du sens alertc de la route
                if (localisation.getEstRouteAlertc()) {

                    // gestionSensAlertc already sets estRouteAlertc to false before throwing its
                    // own ErreurAlertc, so these handlers only log. Other exceptions are logged
                    // and leave the flag as it was.
                    try {
                        gestionSensAlertc(
                                localisation.getTriRoute());
                    }
                    catch (ErreurAlertc erreur) {
                        LocalisationInfo.ecrireLog(erreur.toString());
                    }
                    catch (Exception erreur) {
                        LocalisationInfo.ecrireLog("ERREUR INCONNUE " + erreur.toString());
                    }
                }

                LocalisationInfo.ecrireLog("+--> est alert apres " + localisation.getEstRouteAlertc());
            }
            else {
                localisation.setEstRouteAlertc(false);
            }
        }
    }

    /**
     * The direction search must run before the end handling. gestionSensPrpk sets estRoutePrpk,
     * which gates the end step. It also sets Sens.getSensRoutePrpkOk, which traitementFinRoutePrpk
     * reads to decide which end it corrects.
     */
    public void traitementPrpk() {

        if (this.localisation != null) {
            if (LocalisationInfo.estLocalisableParPrpk && localisation.getRecherchePrpk()) {

                // Recherche du sens des prpk
                try {
                    // Errors are only logged. For each ErreurPR it raises itself, gestionSensPrpk
                    // has already cleared estRoutePrpk, which then skips the end step below.
                    gestionSensPrpk(
                            localisation.getTriRoute());
                }
                catch (ErreurPR erreur) {
                    LocalisationInfo.ecrireLog(erreur.toString());
                }
                catch (Exception erreur) {
                    LocalisationInfo.ecrireLog("ERREUR INCONNUE " + erreur.toString());
                }

                // Traitement des prpk aux extremites de la route
                if (localisation.getEstRoutePrpk() && LocalisationInfo.gestionFinRoute && (!localisation.getTriRoute().estRocade())) {
                    try {

                        traitementFinRoutePrpk(
                                localisation);
                    }
                    catch (ErreurPR erreur) {
                        LocalisationInfo.ecrireLog(erreur.toString());
                    }
                    catch (Exception erreur) {
                        LocalisationInfo.ecrireLog("ERREUR INCONNUE " + erreur.toString());
                    }
                }
            }
            else {
                // As in the alertc pass, prpk that is disabled or not requested forces the flag to
                // false.
                localisation.setEstRoutePrpk(false);
            }
        }
    }

    // Verifie qu'il y a au moins un point alertc en debut de route et un point alertc en fin de route
    public void verificationExtrimiteRouteAlertc(Localisation localisation) throws
            ErreurAlertc, Exception {

        // Works on the route's first and last sections. If an end section carries points, its
        // lowest point (start) or highest point (end) is kept. When InfoTroncon does not see that
        // point as lying at the end, its distance is set to the section's minimum or maximum
        // abscissa and the point is added back. If the end section has no point, the point of the
        // first or last alertc section is moved onto it instead. A null point raises ErreurAlertc.
        TriRoute triRoute = localisation.getTriRoute();

        if (!triRoute.estRocade()) {

            InfoTroncon premierTroncon = triRoute.getPremierTroncon();
            InfoTroncon dernierTroncon = triRoute.getDernierTroncon();

            LocalisantAlertc premierPointAlertc = null;
            LocalisantAlertc dernierPointAlertc = null;

            // Determine si le premier tronçon possède des points alertc ou non

            if (premierTroncon.estAlertc()) {
                // The point with the smallest position on the first section is the candidate for
                // the route start.
                premierPointAlertc = premierTroncon.getAlertcMin();

                if (!InfoTroncon.estAlertcDebut(
                        premierTroncon, premierPointAlertc, false)) {
                    // The point is snapped to the section's minimum abscissa so that it sits at
                    // the very start of the route before being added back to the section.
                    premierPointAlertc.setDistanceAlertc(premierTroncon.getAbscisseMinimum());
                    premierTroncon.ajouterAlertc(premierPointAlertc);
                    LocalisationInfo.ecrireLog(
                            "LE POINT ALERTC " + premierPointAlertc + " ETAIT MAL PLACE SUR LE PREMIER TRONCON " +
                            premierTroncon.getIdgdf());
                }
                else {
                    LocalisationInfo.ecrireLog(
                            "LE POINT ALERTC DE DEBUT EST BIEN PLACE " + premierTroncon.getIdgdf());
                }

            }
            else { // Si le premier tronçon n'a pas de point alertc
                // Le point alertc du premier tronçon alertc est deplace sur le premier tronçon de la route
                InfoTroncon premierTronconAlertc = triRoute.getPremierTronconAlertc();
                // The start point is borrowed from the first alertc section reported by
                // TriRoute.getPremierTronconAlertc. Its distance is set to the first section's
                // minimum abscissa before deplacerAlertc, so the moved point arrives already
                // placed at the route start.
                premierPointAlertc = premierTronconAlertc.getAlertcMin();
                premierPointAlertc.setDistanceAlertc(premierTroncon.getAbscisseMinimum());
                premierTronconAlertc.deplacerAlertc(premierPointAlertc, premierTroncon);
                LocalisationInfo.ecrireLog(
                        "LE POINT ALERTC " + premierPointAlertc + " A ETE DEPLACE DU TRONCON " +
                        premierTronconAlertc.getIdgdf() + " AU TRONCON " + premierTroncon.getIdgdf());
            }

            // A null start point raises ErreurAlertc, which traitementAlertc turns into
            // estRouteAlertc false.
            if (premierPointAlertc == null) {
                throw new ErreurAlertc("AUCUN POINT ALERTC TROUVE EN DEBUT DE ROUTE");
            }

            // Determine si le dernier tronçon possède des points alertc ou non

            if (dernierTroncon.estAlertc()) { //dernier troncon alertc
                // Mirror of the start. The highest point of the last section is checked with
                // estAlertcFin and, if misplaced, snapped to the section's maximum abscissa.
                dernierPointAlertc = dernierTroncon.getAlertcMax();
                if (!InfoTroncon.estAlertcFin(
                        dernierTroncon, dernierPointAlertc, false)) {
                    dernierPointAlertc.setDistanceAlertc(dernierTroncon.getAbscisseMaximum());
                    dernierTroncon.ajouterAlertc(dernierPointAlertc);
                    LocalisationInfo.ecrireLog(
                            "LE POINT ALERTC " + dernierPointAlertc + " ETAIT MAL PLACE SUR LE DERNIER TRONCON " +
                            dernierTroncon.getIdgdf());
                }
                else {
                    LocalisationInfo.ecrireLog(
                            "LE POINT ALERTC DE FIN EST BIEN PLACE " + dernierTroncon.getIdgdf());
                }
            }
            else { // Si le dernier tronçon n'a pas de point alertc
                // Le point alertc du dernier tronçon alertc est deplace sur le dernier tronçon de la route
                InfoTroncon dernierTronconAlertc = triRoute.getDernierTronconAlertc();
                // Borrowed the same way as at the start, but taken from the last alertc section
                // and placed at the last section's maximum abscissa.
                dernierPointAlertc = dernierTronconAlertc.getAlertcMax();
                dernierPointAlertc.setDistanceAlertc(dernierTroncon.getAbscisseMaximum());
                dernierTronconAlertc.deplacerAlertc(dernierPointAlertc, dernierTroncon);
                LocalisationInfo.ecrireLog(
                        "LE POINT ALERTC " + dernierPointAlertc + " A ETE DEPLACE DU TRONCON " +
                        dernierTronconAlertc.getIdgdf() + " AU TRONCON " + dernierTroncon.getIdgdf());
            }

            // Same guard as for the start: both ends must yield a point for the check to pass.
            if (dernierPointAlertc == null) {
                throw new ErreurAlertc("AUCUN POINT ALERTC TROUVE EN FIN DE ROUTE");
            }

            // This comparison only chooses the log message. Even when it holds, nothing is thrown,
            // so the caller keeps the route as alertc.
            if (premierPointAlertc.equals(dernierPointAlertc.getEntiteAlertc())) {
                LocalisationInfo.ecrireLog(
                        "ERREUR LES POINTS ALERTC DE DEBUT ET DE FIN DE ROUTE SONT LES MEMES " +
                        premierPointAlertc + " --> " + dernierPointAlertc);
            }
            else {
                LocalisationInfo.ecrireLog("LA ROUTE EST LOCALISABLE EN ALERTC " + premierPointAlertc + " --> " +
                                           dernierPointAlertc);
            }

        }
        else {
            // For a rocade, nothing is changed and nothing is thrown.
            LocalisationInfo.ecrireLog(
                    "LA ROUTE EST UNE ROCADE - LA RECHERCHE DES POINTS ALERTC N'EST PAS NECESSAIRE");
        }
    }

    /**
     * Finds the alertc localisant for each end of the route. When gestionFinRoute is on, it
     * rewrites sections so that a point lies at the expected distance on each end section. Each
     * section gives two index-aligned Vectors: distances from CHAMP_DISTANCE_ALERTC and
     * localisants from CHAMP_LOCALISANT_ALERTC. The start takes the smallest distance and the end
     * the largest. When an end section has no point, other sections are searched in a fixed order,
     * and the chosen point is copied onto the end section and removed from its source. The route
     * counts as alertc when both ends yield different localisants.
     */
    public void traitementFinRouteAlertc(Localisation localisation) throws ErreurAlertc,
            Exception {

        Vector tmpListeLocalisant = null;
        Vector tmpDistanceLocalisant = null;

        String premierLocalisant = null;
        String dernierLocalisant = null;

        boolean estRouteAlertc = false; //la route est en double localisation sur le referentiel alertc
        boolean sensRouteAlertcOk = false;

        boolean routeMiseAJour = false;

        // The sorted route is split into the departure section, the sections before it and the
        // sections after it. The last element of each list is treated as the route's start section
        // and end section respectively.
        TriRoute tri = localisation.getTriRoute();

        // Read once, so every rewrite in this call follows the same switch value. When it is
        // false, the method only looks up localisants and changes no section.
        boolean miseAJourFinRoute = LocalisationInfo.gestionFinRoute;

        Vector listeTronconPrecedent = tri.getTronconsPrecedent();
        Vector listeTronconSuivant = tri.getTronconsSuivant();
        InfoTroncon tronconCourant = tri.getTronconDepart();

        // Localisation du premier troncon de la route //

        boolean finRoutePrecedent = listeTronconPrecedent.size() == 0;
        boolean finRouteSuivant = listeTronconSuivant.size() == 0;

        LocalisationInfo.ecrireLog("!--> Traitement de la fin de la route -- " + tronconCourant.getIdgdf());

        // Recherche du tronçon à mettre à jour ( premier ou dernier tronçon localise )
        // S'il n'y a pas de tronçon précédent alors le troncon est le premier de la route
        // S'il n'y a pas de tronçon suivant alors le tronçon est le dernier de la route

        InfoTroncon tronconDebut = null;
        // The expected start distance is kept in two forms: a String, to be written into the
        // section, and an int, to be compared with parsed distances. Its value depends on the
        // start section's orientation.
        String distanceAlertcDebutOkTroncon = "";
        int distanceAlertcDebutOk = 0;

        if ( !finRoutePrecedent) {
            // The last preceding section is taken as the route's first section.
            tronconDebut = (InfoTroncon) listeTronconPrecedent.get(listeTronconPrecedent.size() - 1);

            tmpDistanceLocalisant = tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

            //distance attendue du point alertc de debut de route selon le sens du troncon
            if (tronconDebut.estInverse()) {
                // For an inverse section, the expected start distance is read from its
                // route-length field (written) and from getLongueur (compared). A direct section
                // expects "0" and 0. For example, an inverse section of length 120 expects 120.
                distanceAlertcDebutOkTroncon = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                distanceAlertcDebutOk = tronconDebut.getLongueur();
            }
            else {
                distanceAlertcDebutOkTroncon = "0";
                distanceAlertcDebutOk = 0;
            }
        }
        else { //premier troncon
            // With no preceding section, the departure section is the first one, and the same
            // orientation rule applies.
            tronconDebut = tronconCourant;

            tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

            if (tronconCourant.estInverse()) {
                distanceAlertcDebutOkTroncon = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                distanceAlertcDebutOk = tronconDebut.getLongueur();
            }
            else {
                distanceAlertcDebutOkTroncon = "0";
                distanceAlertcDebutOk = 0;
            }
        }

        LocalisationInfo.ecrireLog("+--> Init fin de route OK - " + tronconDebut.getIdgdf() + " -- " +
                                   tronconDebut.getNum());
        // Recherche d'élément alertc
        boolean estTronconAlertc = tmpDistanceLocalisant.size() != 0;

        if (estTronconAlertc) { //tronconDebut alertc
            int iDistance = -1;
            boolean distanceLocalisantTrouve = false;
            int indiceLocalisant = -1;
            double distanceSelectionnee = Double.MAX_VALUE;

            LocalisationInfo.ecrireLog("+--> Premier troncon alertc");

            // Picks the smallest distance, but stops early on one equal to the expected value.
            // Example with "30","5","0" and expected 0: index 0 selects 30, index 1 selects 5, and
            // index 2 matches 0 and stops with distanceLocalisantTrouve true. A match is seen only
            // when it is also below every earlier value, because the equality test sits inside the
            // smaller-than test.
            while ( (!distanceLocalisantTrouve) && (iDistance < tmpDistanceLocalisant.size() - 1)) {
                iDistance++;
                // Distances are stored as strings. A non-numeric entry throws
                // NumberFormatException, which this method does not catch, so it propagates to the
                // caller.
                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                if (tmpDistance < distanceSelectionnee) {
                    if (tmpDistance != distanceAlertcDebutOk) { //il n'y pas d'alertc en debut de route
                        indiceLocalisant = iDistance;
                        distanceSelectionnee = tmpDistance;
                    }
                    else {
                        indiceLocalisant = iDistance;
                        distanceLocalisantTrouve = true;
                    }
                }
            }

            LocalisationInfo.ecrireLog("+--> Recherche distance premier troncon alertc ok " +
                                       distanceLocalisantTrouve);

            // The localisant is read from the parallel localisant Vector at the same index, so the
            // two lists must stay aligned.
            if (indiceLocalisant != -1) {
                tmpListeLocalisant = tronconDebut.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                premierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
            }

            // Si la mise a jour du referentiel est demandee
            //mise a jour des champs du troncon de debut

            if (miseAJourFinRoute) {

                if ( !distanceLocalisantTrouve) { //il n'y a pas de point alertc au debut de la route
                    if (indiceLocalisant != -1) { //il existe un point alertc sur le premier tronçon

                        // A point exists on the start section but not at the expected distance.
                        // Only its distance entry is replaced with the expected string; its
                        // localisant stays, and the section is rewritten.
                        miseAJourDistanceAlertc(tronconDebut, indiceLocalisant,
                                                tmpDistanceLocalisant, distanceAlertcDebutOkTroncon);

                        LocalisationInfo.ecrireLog(
                                "!--> Le troncon a été mis à jour - Fin de route gérée - Aucun troncon avant");
                    }
                    else {
                        LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                   tronconDebut.getIdgdf() + "  #  " +
                                                   tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                    }
                }
                else {
                    LocalisationInfo.ecrireLog(
                            "+--> La route a un point alertc bien place au debut de la route");
                }
            }
        }
        else {

            //navigation dans le referentiel pour rechercher le premier tronçon alertc
            //-> on cherche sur les tronçons avant
            //-> s'il n'y en a aucun alors on cherche sur le tronçon courant

            int iTroncon = -1;
            InfoTroncon tronconTmp = null;
            // The start section is the last preceding one, so the backward search begins at index
            // size-2. With one preceding section or none, nothing else is examined and the search
            // falls through to the departure section.
            int tailleTroncon = listeTronconPrecedent.size();

            LocalisationInfo.ecrireLog("+--> Premier troncon non alertc " + tailleTroncon);

            if (tailleTroncon > 1) {
                iTroncon = tailleTroncon - 1;

                // tronconTmp keeps the last section examined. After the loop, it is the alertc
                // section found, if any.
                while ( (iTroncon > 0) && !estTronconAlertc) {
                    iTroncon--;
                    tronconTmp = (InfoTroncon) listeTronconPrecedent.get(iTroncon);
                    LocalisationInfo.ecrireLog("+--> Num troncon tmp " + tronconTmp.getNum() + " -- " +
                                               tronconTmp.getIdgdf());

                    tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

                    estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                }
            }

            if (estTronconAlertc) {
                LocalisationInfo.ecrireLog("+--> Troncon avant alertc trouve " + tmpDistanceLocalisant.size());
                int iDistance = -1;
                int indiceLocalisant = -1;
                double distanceSelectionnee = Double.MAX_VALUE;

                // There is no expected distance here, so the whole list is scanned for its
                // minimum. On ties the first index wins, because the test is strict.
                while (iDistance < tmpDistanceLocalisant.size() - 1) {
                    iDistance++;
                    LocalisationInfo.ecrireLog("+--> Distance alertc tmp # " +
                                               (String) tmpDistanceLocalisant.get(iDistance));
                    double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                    if (tmpDistance < distanceSelectionnee) {
                        indiceLocalisant = iDistance;
                        distanceSelectionnee = tmpDistance;
                    }
                }

                LocalisationInfo.ecrireLog("+--> Recherche distance alertc ok ");

                if (indiceLocalisant != -1) {
                    tmpListeLocalisant = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                    premierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                }

                if (miseAJourFinRoute) {
                    if (indiceLocalisant != -1) {
                        // The chosen point is copied onto the start section with the expected
                        // distance, which replaces that section's alertc fields with this single
                        // entry. The localisant is read before removal, because removing an
                        // element shifts the Vector.
                        miseAJourDonneesAlertcTroncon(tronconDebut,
                                                      (String) tmpListeLocalisant.get(indiceLocalisant),
                                                      distanceAlertcDebutOkTroncon);

                        // The point is removed from both Vectors of the source section at the same
                        // index. The source is then rewritten from what remains; an emptied source
                        // gets empty strings.
                        tmpDistanceLocalisant.remove(indiceLocalisant);
                        tmpListeLocalisant.remove(indiceLocalisant);
                        miseAJourDistanceAlertc(tronconTmp, tmpDistanceLocalisant,
                                                tmpListeLocalisant);

                        LocalisationInfo.ecrireLog(
                                "!--> Le troncon a été mis à jour - " + tronconTmp.getIdgdf() +
                                " Fin de route gérée - Troncon avant " +
                                tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
                    }
                    else {
                        LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                   tronconDebut.getIdgdf() + "  #  " +
                                                   tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                    }
                }
            }
            else {

                // Recherche du premier troncon alertc de la route en prenant le troncon courant
                LocalisationInfo.ecrireLog("+--> Traitement du troncon selectionne");

                // When there are no preceding sections, the departure section is the start section
                // and was already found without points, so it is not read again.
                if (tailleTroncon != 0) {
                    tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
                    estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                }

                LocalisationInfo.ecrireLog(
                        "+--> Recherche distance alertc sur le troncon selectionne " + estTronconAlertc);

                if (estTronconAlertc) { //tronçon courant alertc
                    int iDistance = -1;
                    int indiceLocalisant = -1;
                    double distanceSelectionnee = Double.MAX_VALUE;

                    LocalisationInfo.ecrireLog("+--> Troncon selectionne alertc");

                    // Same minimum scan as above, now over the departure section.
                    while (iDistance < tmpDistanceLocalisant.size() - 1) {
                        iDistance++;
                        double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                iDistance));
                        if (tmpDistance < distanceSelectionnee) {
                            indiceLocalisant = iDistance;
                            distanceSelectionnee = tmpDistance;
                        }
                    }

                    if (indiceLocalisant != -1) {
                        tmpListeLocalisant = tronconCourant.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                        premierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                    }

                    // Si la mise a jour du referentiel est demandee
                    //mise a jour des champs du troncon de debut

                    if (miseAJourFinRoute) {
                        if (indiceLocalisant != -1) {
                            // Same copy-then-remove step, with the departure section as the
                            // source.
                            miseAJourDonneesAlertcTroncon(tronconDebut,
                                                          (String) tmpListeLocalisant.get(indiceLocalisant),
                                                          distanceAlertcDebutOkTroncon);

                            tmpDistanceLocalisant.remove(indiceLocalisant);
                            tmpListeLocalisant.remove(indiceLocalisant);
                            miseAJourDistanceAlertc(tronconCourant, tmpDistanceLocalisant,
                                                    tmpListeLocalisant);

                            LocalisationInfo.ecrireLog(
                                    "!--> Le troncon a été mis à jour - Fin de route gérée - Troncon selectionne " +
                                    tronconCourant.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " +
                                    tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                        }
                        else {
                            LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                       tronconTmp.getIdgdf() + "  #  " +
                                                       tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                        }
                    }
                }
                else { //le troncon selectionne n'est pas alertc

                    // Recherche dans les tronçons suivants
                    tronconTmp = null;
                    // Last fallback: the sections after the departure section are searched from
                    // index 0 upward, and the first one with any distance is used.
                    tailleTroncon = listeTronconSuivant.size();

                    LocalisationInfo.ecrireLog("+--> Troncon selectionne non alertc " + tailleTroncon);

                    if (tailleTroncon > 0) {
                        iTroncon = -1;

                        while ( (iTroncon < tailleTroncon - 1) && !estTronconAlertc) {
                            iTroncon++;
                            tronconTmp = (InfoTroncon) listeTronconSuivant.get(iTroncon);

                            tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

                            estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                        }

                        if (estTronconAlertc) { //tronconSuivant alertc
                            LocalisationInfo.ecrireLog("+--> Troncon suivant alertc OK");
                            int iDistance = -1;
                            int indiceLocalisant = -1;
                            double distanceSelectionnee = Double.MAX_VALUE;

                            while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                iDistance++;
                                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                        iDistance));
                                if (tmpDistance < distanceSelectionnee) {
                                    indiceLocalisant = iDistance;
                                    distanceSelectionnee = tmpDistance;
                                }
                            }

                            if (indiceLocalisant != -1) {
                                tmpListeLocalisant = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                                premierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                            }

                            // Si la mise a jour du referentiel est demandee
                            //mise a jour des champs du troncon de debut

                            if (miseAJourFinRoute) {

                                if (indiceLocalisant != -1) {
                                    miseAJourDonneesAlertcTroncon(tronconDebut,
                                                                  (String) tmpListeLocalisant.get(indiceLocalisant),
                                                                  distanceAlertcDebutOkTroncon);

                                    tmpDistanceLocalisant.remove(indiceLocalisant);
                                    tmpListeLocalisant.remove(indiceLocalisant);
                                    miseAJourDistanceAlertc(tronconTmp, tmpDistanceLocalisant,
                                                            tmpListeLocalisant);

                                    LocalisationInfo.ecrireLog(
                                            "!--> Le troncon a été mis à jour - Fin de route gérée - Troncon apres " +
                                            tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " +
                                            tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));

                                    LocalisationInfo.ecrireLog("!--> Troncon debut apres " +
                                                               tronconDebut.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) +
                                                               " -- " +
                                                               tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                                }
                                else {
                                    LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                               tronconTmp.getIdgdf() + "  #  " +
                                                               tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                                }
                            }
                        }
                        else {
                            // When no section of the route carries a point, premierLocalisant
                            // stays null and the route ends up reported as non-alertc.
                            LocalisationInfo.ecrireLog(
                                    "#--> ERREUR ALERTC DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                    tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
                        }
                    }
                    else {
                        LocalisationInfo.ecrireLog(
                                "#--> ERREUR ALERTC DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
                    }
                }
            }
        }

        // Localisation du dernier troncon de la route //

        LocalisationInfo.ecrireLog("+--> Nb troncon suivant " + listeTronconSuivant.size());

        InfoTroncon tronconFin = null;
        // The expected end distance mirrors the start. A direct section expects its length and an
        // inverse one expects 0. For example, a direct section of length 150 expects "…" from its
        // route-length field and 150 for comparison.
        String distanceAlertcFinOkTroncon = "";
        int distanceAlertcFinOk = 0;

        if ( !finRouteSuivant) {
            // The last following section is taken as the route's last section.
            tronconFin = (InfoTroncon) listeTronconSuivant.get(listeTronconSuivant.size() - 1);
            tmpDistanceLocalisant = tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

            if (tronconFin.estInverse()) {
                distanceAlertcFinOkTroncon = "0";
                distanceAlertcFinOk = 0;
            }
            else {
                distanceAlertcFinOkTroncon = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                distanceAlertcFinOk = tronconFin.getLongueur();
            }
        }
        else { //dernier troncon
            tronconFin = tronconCourant;

            tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

            if (tronconCourant.estInverse()) {
                distanceAlertcFinOkTroncon = "0";
                distanceAlertcFinOk = 0;
            }
            else {
                distanceAlertcFinOkTroncon = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                distanceAlertcFinOk = tronconFin.getLongueur();
            }
        }

        // The same flag variable is reset from the end section's list, so its value from the start
        // search plays no part here.
        estTronconAlertc = tmpDistanceLocalisant.size() != 0;

        if (estTronconAlertc) { //tronconFin alertc
            LocalisationInfo.ecrireLog("+--> Le dernier troncon est alertc");
            int iDistance = -1;
            boolean distanceLocalisantTrouve = false;
            int indiceLocalisant = -1;
            double distanceSelectionnee = -1.0;

            // Picks the largest distance, stopping early on one equal to the expected value.
            // Example with "0","80","150" and expected 150: index 0 selects 0, index 1 selects 80,
            // and index 2 matches and stops. The starting value of -1.0 lets a distance of 0 be
            // selected.
            while ( (!distanceLocalisantTrouve) && (iDistance < tmpDistanceLocalisant.size() - 1)) {
                iDistance++;
                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                if (tmpDistance > distanceSelectionnee) {

                    if (tmpDistance != distanceAlertcFinOk) { //il n'y a pas de point alertc à la fin de la route
                        indiceLocalisant = iDistance;
                        distanceSelectionnee = tmpDistance;
                    }
                    else {
                        indiceLocalisant = iDistance;
                        distanceLocalisantTrouve = true; //=> il y a un point alertc à la fin de la route
                    }
                }
            }

            if (indiceLocalisant != -1) { //il y a un point alertc sur le tronçon de fin de la route
                tmpListeLocalisant = tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                // The end localisant comes from the same index of the end section's localisant
                // Vector.
                dernierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
            }

            // Si la mise a jour du referentiel est demandee
            //mise a jour des champs du troncon de fin

            if (miseAJourFinRoute) {

                if ( !distanceLocalisantTrouve) { //il n'y a pas de point alertc à la fin de la route
                    if (indiceLocalisant != -1) { //il y a un point alertc sur le tronçon de fin de la route
                        //on remplace la mauvaise distance
                        miseAJourDistanceAlertc(tronconFin, indiceLocalisant,
                                                tmpDistanceLocalisant, distanceAlertcFinOkTroncon);
                        routeMiseAJour = true;

                        LocalisationInfo.ecrireLog(
                                "!--> Le troncon a été mis à jour - Fin de route gérée - Aucun troncon avant");
                    }
                    else {
                        LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                   tronconFin.getIdgdf() + "  #  " +
                                                   tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                    }
                }
                else { //il y a un point alertc à la fin de la route
                    routeMiseAJour = true;

                    LocalisationInfo.ecrireLog(
                            "+--> La route a un point alertc bien place à la fin de la route");
                }
            }
        }
        else { //le tronçon de fin de la route n'est pas alertc
            LocalisationInfo.ecrireLog("+--> Le dernier troncon n'est pas alertc");

            // Recherche des tronçons suivants
            int iTroncon = -1;
            InfoTroncon tronconTmp = null;
            int tailleTroncon = listeTronconSuivant.size();

            if (tailleTroncon > 1) {
                // Backward search over the following sections from index size-2, which skips the
                // end section itself. With a single following section, the else branch below marks
                // nothing found.
                iTroncon = tailleTroncon - 1;

                while ( (iTroncon > 0) && !estTronconAlertc) {
                    iTroncon--;
                    tronconTmp = (InfoTroncon) listeTronconSuivant.get(iTroncon);

                    tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

                    estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                }
            }
            else {
                estTronconAlertc = false;
            }

            if (estTronconAlertc) { //tronçon suivant alertc
                int iDistance = -1;
                int indiceLocalisant = -1;
                double distanceSelectionnee = -1.0;

                // Plain maximum over the found section's distances. On ties the first index wins.
                while (iDistance < tmpDistanceLocalisant.size() - 1) {
                    iDistance++;
                    double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                    if (tmpDistance > distanceSelectionnee) {
                        indiceLocalisant = iDistance;
                        distanceSelectionnee = tmpDistance;
                    }
                }

                if (indiceLocalisant != -1) {
                    tmpListeLocalisant = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                    dernierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                }

                // Si la mise a jour du referentiel est demandee
                //mise a jour des champs du troncon de fin

                if (miseAJourFinRoute) {
                    if (indiceLocalisant != -1) {

                        // The chosen point is copied onto the end section with the expected end
                        // distance. It is then removed from the source section's Vectors, and the
                        // source is rewritten.
                        miseAJourDonneesAlertcTroncon(tronconFin,
                                                      (String) tmpListeLocalisant.get(indiceLocalisant),
                                                      distanceAlertcFinOkTroncon);

                        tmpDistanceLocalisant.remove(indiceLocalisant);
                        tmpListeLocalisant.remove(indiceLocalisant);

                        miseAJourDistanceAlertc(tronconTmp, tmpDistanceLocalisant, tmpListeLocalisant);

                        routeMiseAJour = true;

                        LocalisationInfo.ecrireLog(
                                "!--> Le troncon a été mis à jour - Fin de route gérée - Troncon avant " +
                                tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
                    }
                    else {
                        LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                   tronconTmp.getIdgdf() + "  #  " +
                                                   tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                    }
                }
            }
            else { //tronçon suivant non alertc

                // The departure section is a separate candidate only when following sections
                // exist. Otherwise it is the end section already examined.
                if (tailleTroncon != 0) {
                    tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC);
                    estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                }
                else {
                    estTronconAlertc = false;
                }

                if (estTronconAlertc) { //tronçon selectionne est alertc
                    int iDistance = -1;
                    int indiceLocalisant = -1;
                    double distanceSelectionnee = -1.0;

                    while (iDistance < tmpDistanceLocalisant.size() - 1) {
                        iDistance++;
                        double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                        if (tmpDistance > distanceSelectionnee) {
                            indiceLocalisant = iDistance;
                            distanceSelectionnee = tmpDistance;
                        }
                    }

                    if (indiceLocalisant != -1) { //il y a un point alertc dans le tronçon selectionne
                        tmpListeLocalisant = tronconCourant.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                        dernierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                    }

                    // Si la mise a jour du referentiel est demandee
                    //mise a jour des champs du troncon de fin

                    if (miseAJourFinRoute) {
                        if (indiceLocalisant != -1) { //point alertc trouve dans le tronçon selectionne

                            miseAJourDonneesAlertcTroncon(tronconFin,
                                                          (String) tmpListeLocalisant.get(indiceLocalisant),
                                                          distanceAlertcFinOkTroncon);

                            tmpDistanceLocalisant.remove(indiceLocalisant);
                            tmpListeLocalisant.remove(indiceLocalisant);

                            miseAJourDistanceAlertc(tronconCourant, tmpDistanceLocalisant,
                                                    tmpListeLocalisant);

                            routeMiseAJour = true;

                            LocalisationInfo.ecrireLog(
                                    "!--> Le troncon a été mis à jour - Fin de route gérée - Troncon selectionne " +
                                    tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC));
                        }
                        else { //pas de point alertc trouve dans le tronçon selectionne
                            LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                       tronconTmp.getIdgdf() + "  #  " +
                                                       tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                        }
                    }
                }
                else { //pas de point alertc dans tronçon selectionne

                    // Recherche dans les tronçons precedents
                    tronconTmp = null;
                    // Last fallback for the end: the preceding sections are searched from index 0
                    // upward.
                    tailleTroncon = listeTronconPrecedent.size();

                    if (tailleTroncon > 0) {
                        iTroncon = -1;

                        while ( (iTroncon < tailleTroncon - 1) && !estTronconAlertc) {
                            iTroncon++;
                            tronconTmp = (InfoTroncon) listeTronconPrecedent.get(iTroncon);

                            tmpDistanceLocalisant = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_DISTANCE_ALERTC);

                            estTronconAlertc = tmpDistanceLocalisant.size() != 0;
                        }

                        if (estTronconAlertc) { //tronçon precedent alertc
                            int iDistance = -1;
                            int indiceLocalisant = -1;
                            double distanceSelectionnee = -1.0;

                            while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                iDistance++;
                                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                        iDistance));
                                if (tmpDistance > distanceSelectionnee) {
                                    indiceLocalisant = iDistance;
                                    distanceSelectionnee = tmpDistance;
                                }
                            }
                            if (indiceLocalisant != -1) { //tronçon precedent alertc avec un point alertc detecte
                                tmpListeLocalisant = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                                dernierLocalisant = (String) tmpListeLocalisant.get(indiceLocalisant);
                            }

                            // Si la mise a jour du referentiel est demandee
                            //mise a jour des champs du troncon de fin
                            if (miseAJourFinRoute) {

                                if (indiceLocalisant != -1) { //tronçon precedent alertc avec un point alertc detecte

                                    miseAJourDonneesAlertcTroncon(tronconFin,
                                                                  (String) tmpListeLocalisant.get(indiceLocalisant),
                                                                  distanceAlertcFinOkTroncon);

                                    tmpDistanceLocalisant.remove(indiceLocalisant);
                                    tmpListeLocalisant.remove(indiceLocalisant);

                                    miseAJourDistanceAlertc(tronconTmp, tmpDistanceLocalisant,
                                                            tmpListeLocalisant);

                                    routeMiseAJour = true;

                                    LocalisationInfo.ecrireLog(
                                            "!--> Le troncon a été mis à jour - Fin de route gérée - Troncon apres " +
                                            tronconTmp.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " -- " +
                                            tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));

                                    LocalisationInfo.ecrireLog("!--> Troncon fin apres " +
                                                               tronconFin.getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) +
                                                               " -- " +
                                                               tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                                }
                                else { //tronçon precedent alertc avec aucun point alertc detecte
                                    LocalisationInfo.ecrireLog("#--> Erreur mise à jour troncon fin de route # " +
                                                               tronconTmp.getIdgdf() + "  #  " +
                                                               tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
                                }
                            }

                        }
                        else { //pas de tronçon precedent alertc trouve
                            LocalisationInfo.ecrireLog(
                                    "#--> ERREUR ALERTC FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                    tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
                        }
                    }
                    else { //pas de tronçon precedent
                        LocalisationInfo.ecrireLog(
                                "#--> ERREUR ALERTC FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN POINT ALERTC");
                    }
                }
            }
        }

        // Both ends must yield a localisant. A missing one makes the route non-alertc without
        // raising anything.
        if ( (premierLocalisant == null) || (dernierLocalisant == null)) {
            estRouteAlertc = false;
        }
        else {

            try {

                LocalisationInfo.ecrireLog("+--> Localisants alertc " + premierLocalisant + " --- " +
                                           dernierLocalisant);

                // The localisant strings are parsed into LocalisantAlertc objects. Any exception
                // from that parsing or from the comparison below is caught and makes the route
                // non-alertc.
                LocalisantAlertc alertcDebut = new LocalisantAlertc(premierLocalisant, null);
                LocalisantAlertc alertcFin = new LocalisantAlertc(dernierLocalisant, null);

                LocalisationInfo.ecrireLog("+--> Localisants alertc " + alertcDebut + " --- " +
                                           alertcFin);
                // la route n'est pas en double localisation sur le referentiel alertc si les 2 points ont le meme localisant

                if (alertcDebut.getEntiteAlertc().getLocalisant() == alertcFin.getEntiteAlertc().getLocalisant()) {
                    estRouteAlertc = false;
                }
                else { //double localisation

                    estRouteAlertc = true;

                    LocalisationInfo.ecrireLog("+--> Sens Alertc Route " + sensRouteAlertcOk);
                }
            }
            catch (Exception e) {
                LocalisationInfo.ecrireLog("#--> ERREUR SENS ALERTC FIN " + e.toString());
                estRouteAlertc = false;
            }
        }

        LocalisationInfo.ecrireLog("!--> Traitement terminé <--!");

        // The results are stored only here, so an exception thrown earlier in the method leaves
        // the Localisation flags as they were.
        localisation.setEstRouteAlertc(estRouteAlertc);
        localisation.getSens().setSensRouteAlertcOk(sensRouteAlertcOk);
    }

    /**
     * Prpk counterpart of the alertc end handling, with three differences. The start section looks
     * for a marker at distance 0 whatever its orientation, and the end section for one at its
     * getLongueur. The search only records the markers found; the correction happens afterwards
     * and can shift the PR by one and add a marker. Which end is corrected depends on
     * Sens.getSensRoutePrpkOk. The other end is corrected only on variable-direction routes with
     * creationPrVirtuelFinRouteSensVariable on.
     */
    public void traitementFinRoutePrpk(Localisation localisation) throws ErreurPR,
            Exception {

        // A null Localisation is ignored silently, while a null TriRoute raises ErreurPR.
        if (localisation != null) {

            TriRoute tri = localisation.getTriRoute();

            if (tri != null) {

                boolean estRoutePrpk = false;
                boolean sensRoutePrpkOk = false; //le sens est bon : le sens des pr est le meme que celui du chainage

                Vector tmpPrpkDebut = null;
                Vector tmpPrpkFin = null;
                Vector tmpDistancePrpkDebut = null;
                Vector tmpDistancePrpkFin = null;

                // These record, for each end, where the chosen marker was found (section, index
                // and the two parallel Vectors). They also record whether the marker must be
                // corrected, which is the case when it is not exactly at the route end.
                boolean prpkDebutMisAJour = false;
                boolean prpkFinMisAJour = false;
                int indicePrpkDebut = -1;
                int indicePrpkFin = -1;
                InfoTroncon tronconPrpkDebut = null;
                InfoTroncon tronconPrpkFin = null;

                boolean routeMiseAJour = false;

                // Localisation du premier troncon de la route //

                Vector listeTronconPrecedent = tri.getTronconsPrecedent();
                Vector listeTronconSuivant = tri.getTronconsSuivant();
                InfoTroncon tronconCourant = tri.getTronconDepart();

                boolean finRoutePrecedent = listeTronconPrecedent.size() == 0;
                boolean finRouteSuivant = listeTronconSuivant.size() == 0;

                LocalisationInfo.ecrireLog("!--> Traitement de la fin de la route -- " +
                                           tronconCourant.getIdgdf());

                // Recherche du tronçon à mettre à jour ( premier ou dernier tronçon localisé )
                // S'il n'y a pas de tronçon précédent alors le troncon est le premier de la route
                // S'il n'y a pas de tronçon suivant alors le tronçon est le dernier de la route

                InfoTroncon tronconDebut = null;
                Vector tmpDistanceLocalisant;

                if ( !finRoutePrecedent) {
                    tronconDebut = (InfoTroncon) listeTronconPrecedent.get(listeTronconPrecedent.size() - 1);

                    tmpDistanceLocalisant = tronconDebut.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                }
                else { //premier troncon
                    tronconDebut = tronconCourant;

                    tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                }

                // Local result flag, cleared below when no section yields a start marker.
                estRoutePrpk = true;

                LocalisationInfo.ecrireLog("+--> Init fin de route OK");

                boolean estTronconPrpk = tmpDistanceLocalisant.size() != 0;

                LocalisationInfo.ecrireLog("+--> Tmp distance prpk troncon : " +
                                           tmpDistanceLocalisant.size());

                if (estTronconPrpk) {
                    int iDistance = -1;
                    boolean distanceLocalisantTrouve = false;
                    int indiceLocalisant = -1;
                    double distanceSelectionnee = Double.MAX_VALUE;

                    LocalisationInfo.ecrireLog("+--> Premier troncon prpk");

                    while ( (!distanceLocalisantTrouve) && (iDistance < tmpDistanceLocalisant.size() - 1)) {
                        iDistance++;

                        double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));

                        // Example with "12","0","4": index 0 selects 12, and index 1 holds 0,
                        // which is smaller and equal to 0.0, so it is chosen and the search stops.
                        // If no entry is 0, the smallest one is kept and the start needs
                        // correcting.
                        if (tmpDistance < distanceSelectionnee) {
                            indiceLocalisant = iDistance;
                            if (tmpDistance == 0.0) { //il y a prpk au niveau du point de depart de la route
                                distanceLocalisantTrouve = true;
                            }
                            else {
                                distanceSelectionnee = tmpDistance;
                            }
                        }
                    }

                    LocalisationInfo.ecrireLog("+--> Recherche distance premier troncon prpk ok " +
                                               distanceLocalisantTrouve);

                    // Whether the start needs correcting depends only on the exact-zero match. A
                    // marker found at 12 is still recorded and may later be moved or duplicated at
                    // the start position.
                    if (!distanceLocalisantTrouve) { //il n'y a pas de point prpk au debut de la route
                        prpkDebutMisAJour = true;
                        LocalisationInfo.ecrireLog("!--> Le troncon du debut a un prpk mal place en debut de route");
                    }
                    else { //il y a un point prpk au debut de la route
                        prpkDebutMisAJour = false;
                        LocalisationInfo.ecrireLog("+--> La route a un prpk bien place au debut de la route");
                    }

                    // memorisation du prpk trouve sur le tronçon de debut
                    tmpDistancePrpkDebut = tmpDistanceLocalisant;
                    indicePrpkDebut = indiceLocalisant;
                    tronconPrpkDebut = tronconDebut;

                    // The marker numbers come from CHAMP_NUMERO_PRPK and are index-aligned with
                    // the distances.
                    tmpPrpkDebut = tronconPrpkDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                }
                else { //tronconDebut non prpk
                    //-> on cherche sur les tronçons avant

                    int iTroncon = -1;
                    InfoTroncon tronconTmp = null;
                    int tailleTroncon = listeTronconPrecedent.size();

                    LocalisationInfo.ecrireLog("+--> Premier troncon non prpk " + tailleTroncon);

                    if (tailleTroncon > 1) {
                        // Same backward search as in the alertc method, from index size-2. A
                        // marker found anywhere other than the start section always needs
                        // correcting, hence prpkDebutMisAJour true below.
                        iTroncon = tailleTroncon - 1;

                        while ( (iTroncon > 0) && !estTronconPrpk) {
                            iTroncon--;
                            tronconTmp = (InfoTroncon) listeTronconPrecedent.get(iTroncon);

                            tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);

                            estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                        }
                    }

                    if (estTronconPrpk) {
                        LocalisationInfo.ecrireLog("+--> Troncon avant alertc trouve " +
                                                   tmpDistanceLocalisant.size());
                        int iDistance = -1;
                        int indiceLocalisant = -1;
                        double distanceSelectionnee = Double.MAX_VALUE;

                        while (iDistance < tmpDistanceLocalisant.size() - 1) {
                            iDistance++;
                            LocalisationInfo.ecrireLog("+--> Distance alertc tmp # " +
                                                       (String) tmpDistanceLocalisant.get(iDistance));

                            double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));
                            if (tmpDistance < distanceSelectionnee) {
                                indiceLocalisant = iDistance;
                                distanceSelectionnee = tmpDistance;
                            }
                        }

                        LocalisationInfo.ecrireLog("+--> Recherche distance prpk ok");

                        prpkDebutMisAJour = true;

                        // memorisation du prpk trouve sur le tronçon precedent
                        indicePrpkDebut = indiceLocalisant;
                        tronconPrpkDebut = tronconTmp;
                        tmpDistancePrpkDebut = tmpDistanceLocalisant;

                        tmpPrpkDebut = tronconPrpkDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                        LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve avant " +
                                                   tronconTmp.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));

                    }
                    else { //aucun tronçon precedent avec prpk
                        // Recherche du premier troncon prpk de la route en prenant le troncon courant

                        LocalisationInfo.ecrireLog("+--> Traitement du troncon selectionne");

                        // The departure section is a separate candidate only when preceding
                        // sections exist.
                        if (tailleTroncon != 0) {
                            tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                            estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                        }

                        LocalisationInfo.ecrireLog(
                                "+--> Recherche distance alertc sur le troncon selectionne " + estTronconPrpk);

                        if (estTronconPrpk) {
                            int iDistance = -1;
                            int indiceLocalisant = -1;
                            double distanceSelectionnee = Double.MAX_VALUE;

                            LocalisationInfo.ecrireLog("+--> Troncon selectionne prpk");

                            while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                iDistance++;
                                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                        iDistance));
                                if (tmpDistance < distanceSelectionnee) {
                                    indiceLocalisant = iDistance;
                                    distanceSelectionnee = tmpDistance;
                                }
                            }

                            // The departure section counts as another section here, so its marker
                            // is always corrected.
                            prpkDebutMisAJour = true;

                            // memorisation du prpk trouve sur le tronçon courant
                            indicePrpkDebut = indiceLocalisant;
                            tronconPrpkDebut = tronconCourant;
                            tmpDistancePrpkDebut = tmpDistanceLocalisant;

                            tmpPrpkDebut = tronconPrpkDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                            LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve sur le troncon selectionne " +
                                                       tronconCourant.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));

                        }
                        else { //pas de prpk sur le troncon courant
                            // Recherche dans les tronçons suivants
                            tronconTmp = null;
                            // Last fallback: the following sections from index 0 upward. If none
                            // has a marker, indicePrpkDebut stays -1, which later stops all
                            // corrections.
                            tailleTroncon = listeTronconSuivant.size();

                            LocalisationInfo.ecrireLog("+--> Troncon selectionne non alertc " + tailleTroncon);

                            if (tailleTroncon > 0) {
                                iTroncon = -1;

                                while ( (iTroncon < tailleTroncon - 1) && !estTronconPrpk) {
                                    iTroncon++;
                                    tronconTmp = (InfoTroncon) listeTronconSuivant.get(iTroncon);

                                    tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);

                                    estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                                }

                                if (estTronconPrpk) {
                                    LocalisationInfo.ecrireLog("+--> Troncon suivant alertc OK");
                                    int iDistance = -1;
                                    int indiceLocalisant = -1;
                                    double distanceSelectionnee = Double.MAX_VALUE;

                                    while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                        iDistance++;
                                        double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                                iDistance));
                                        if (tmpDistance < distanceSelectionnee) {

                                            indiceLocalisant = iDistance;
                                            distanceSelectionnee = tmpDistance;
                                        }
                                    }

                                    prpkDebutMisAJour = true;

                                    // memorisation du prpk trouve sur le tronçon suivant
                                    indicePrpkDebut = indiceLocalisant;
                                    tronconPrpkDebut = tronconTmp;
                                    tmpDistancePrpkDebut = tmpDistanceLocalisant;

                                    tmpPrpkDebut = tronconPrpkDebut.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                                    LocalisationInfo.ecrireLog("!--> Le prpk a ete trouve apres " +
                                                               tronconTmp.getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK));
                                }
                                else { //pas de prpk sur la route
                                    estRoutePrpk = false;

                                    LocalisationInfo.ecrireLog(
                                            "#--> ERREUR PRPK DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LE DEBUT DE ROUTE # " +
                                            tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
                                }

                            }
                            else { //pas de prpk sur la route
                                estRoutePrpk = false;

                                LocalisationInfo.ecrireLog(
                                        "#--> ERREUR PRPK DEBUT ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LE DEBUT DE ROUTE # " +
                                        tronconDebut.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
                            }
                        }

                    }
                }

                // Localisation du dernier troncon de la route //

                LocalisationInfo.ecrireLog("+--> Traitement du dernier prpk");

                InfoTroncon tronconFin = null;

                if ( !finRouteSuivant) {
                    // The last following section is the route's last section; with none, the
                    // departure section is.
                    tronconFin = (InfoTroncon) listeTronconSuivant.get(listeTronconSuivant.size() - 1);
                    tmpDistanceLocalisant = tronconFin.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                }
                else { //dernier troncon
                    tronconFin = tronconCourant;
                    tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                }

                // getLongueur is compared exactly with the parsed distances, so a marker counts as
                // at the end only when its stored distance equals that length.
                double longueurTronconFin = tronconFin.getLongueur();

                estTronconPrpk = tmpDistanceLocalisant.size() != 0;

                if (estTronconPrpk) { //tronconFin prpk
                    LocalisationInfo.ecrireLog("+--> Le dernier troncon est prpk");
                    int iDistance = -1;
                    boolean distanceLocalisantTrouve = false;
                    int indiceLocalisant = -1;
                    double distanceSelectionnee = -1;

                    LocalisationInfo.ecrireLog("+--> tronconfin " + tronconFin.getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK));

                    while ( (!distanceLocalisantTrouve) && (iDistance < tmpDistanceLocalisant.size() - 1)) {
                        iDistance++;
                        double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(iDistance));

                        LocalisationInfo.ecrireLog(
                                "+--> tmpDistance " + tmpDistance + " -- dist sel " + distanceSelectionnee);

                        // Example with length 250 and "40","250": index 0 selects 40, and index 1
                        // is larger and equals 250, so it is chosen and the search stops. Without
                        // an exact match, the largest distance is kept.
                        if (tmpDistance > distanceSelectionnee) {
                            indiceLocalisant = iDistance;
                            if (tmpDistance == longueurTronconFin) {
                                distanceLocalisantTrouve = true; //=> il y a un point prpk à la fin de la route
                            }
                            else {
                                distanceSelectionnee = tmpDistance;
                            }
                        }
                    }

                    LocalisationInfo.ecrireLog("+--> iloc " + indiceLocalisant);

                    // As at the start, a marker missing the exact end is still recorded and
                    // corrected later.
                    if ( !distanceLocalisantTrouve) { //il n'y a pas de point prpk à la fin de la route
                        prpkFinMisAJour = true;
                        LocalisationInfo.ecrireLog("+--> Il y a un point sur le troncon de fin");

                    }
                    else { //il y a un point prpk à la fin de la route
                        prpkFinMisAJour = false;

                        LocalisationInfo.ecrireLog(
                                "+--> La route a un point alertc bien place à la fin de la route");
                    }

                    // memorisation du prpk trouve sur le tronçon de fin
                    indicePrpkFin = indiceLocalisant;
                    tronconPrpkFin = tronconFin;
                    tmpDistancePrpkFin = tmpDistanceLocalisant;

                    tmpPrpkFin = tronconPrpkFin.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                    LocalisationInfo.ecrireLog("+--> Test");

                }
                else { //le tronçon de fin de la route n'est pas prpk
                    LocalisationInfo.ecrireLog("+--> Le dernier troncon n'est pas prpk");

                    // Recherche des tronçons suivants
                    int iTroncon = -1;
                    InfoTroncon tronconTmp = null;
                    int tailleTroncon = listeTronconSuivant.size();

                    if (tailleTroncon > 1) {
                        // Backward search over the following sections from index size-2, as in the
                        // alertc method.
                        iTroncon = tailleTroncon - 1;

                        while ( (iTroncon > 0) && !estTronconPrpk) {
                            iTroncon--;
                            tronconTmp = (InfoTroncon) listeTronconSuivant.get(iTroncon);
                            tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                            estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                        }
                    }
                    else {
                        estTronconPrpk = false;
                    }

                    if (estTronconPrpk) { //tronçon suivant prpk
                        int iDistance = -1;
                        int indiceLocalisant = -1;
                        double distanceSelectionnee = -1.0;

                        while (iDistance < tmpDistanceLocalisant.size() - 1) {
                            iDistance++;
                            double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                    iDistance));
                            if (tmpDistance > distanceSelectionnee) {
                                indiceLocalisant = iDistance;
                                distanceSelectionnee = tmpDistance;
                            }
                        }

                        // The marker lies on a following section other than the end one, so the
                        // end always needs correcting.
                        prpkFinMisAJour = true;

                        // memorisation du prpk trouve sur le tronçon suivant
                        indicePrpkFin = indiceLocalisant;
                        tronconPrpkFin = tronconTmp;
                        tmpDistancePrpkFin = tmpDistanceLocalisant;
                        tmpPrpkFin = tronconTmp.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                        LocalisationInfo.ecrireLog(
                                "!--> Le troncon contenant le prpk de fin a ete trouve apres " +
                                tronconPrpkFin.getIdgdf());
                    }
                    else { //pas de prpk sur les tronçons suivants
                        LocalisationInfo.ecrireLog(
                                "+--> Recherche si il y a un prpk sur le troncon selectionne ");

                        // The departure section is examined only when following sections exist;
                        // otherwise it is the end section.
                        if (tailleTroncon != 0) {
                            tmpDistanceLocalisant = tronconCourant.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                            estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                        }
                        else {
                            estTronconPrpk = false;
                        }

                        if (estTronconPrpk) { //le troncon selectionne est prpk
                            LocalisationInfo.ecrireLog(
                                    "+--> Recherche du prpk de fin sur le troncon selectionne " +
                                    tmpDistanceLocalisant.size());
                            int iDistance = -1;
                            int indiceLocalisant = -1;
                            double distanceSelectionnee = -1.0;

                            while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                iDistance++;
                                double tmpDistance = Double.parseDouble( (String) tmpDistanceLocalisant.get(
                                        iDistance));
                                if (tmpDistance > distanceSelectionnee) {
                                    indiceLocalisant = iDistance;
                                    distanceSelectionnee = tmpDistance;
                                }
                            }

                            LocalisationInfo.ecrireLog("+--> Indice " + indiceLocalisant + " -- " +
                                                       distanceSelectionnee);

                            prpkFinMisAJour = true;

                            // memorisation du prpk trouve sur le tronçon courant
                            indicePrpkFin = indiceLocalisant;
                            tronconPrpkFin = tronconCourant;
                            tmpDistancePrpkFin = tmpDistanceLocalisant;
                            tmpPrpkFin = tronconCourant.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                            LocalisationInfo.ecrireLog(
                                    "!--> Le troncon contenant le prpk de fin a ete trouve sur le troncon selectionne " +
                                    tronconPrpkFin.getIdgdf());
                        }
                        else { //pas de prpk sur le tronçon selectionne

                            // Recherche dans les tronçons precedents
                            tronconTmp = null;
                            // Last fallback for the end: the preceding sections from index 0
                            // upward.
                            tailleTroncon = listeTronconPrecedent.size();

                            if (tailleTroncon > 0) {
                                iTroncon = -1;

                                while ( (iTroncon < tailleTroncon - 1) && !estTronconPrpk) {
                                    iTroncon++;
                                    tronconTmp = (InfoTroncon) listeTronconPrecedent.get(iTroncon);
                                    tmpDistanceLocalisant = tronconTmp.getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK);
                                    estTronconPrpk = tmpDistanceLocalisant.size() != 0;
                                }

                                if (estTronconPrpk) { //tronçon precedent avec point prpk
                                    int iDistance = -1;
                                    int indiceLocalisant = -1;
                                    double distanceSelectionnee = -1.0;

                                    while (iDistance < tmpDistanceLocalisant.size() - 1) {
                                        iDistance++;
                                        double tmpDistance = Double.parseDouble(
                                                (String) tmpDistanceLocalisant.get(iDistance));
                                        if (tmpDistance > distanceSelectionnee) {
                                            indiceLocalisant = iDistance;
                                            distanceSelectionnee = tmpDistance;
                                        }
                                    }

                                    prpkFinMisAJour = true;

                                    // memorisation du prpk trouve sur le tronçon precedent
                                    indicePrpkFin = indiceLocalisant;
                                    tronconPrpkFin = tronconTmp;
                                    tmpDistancePrpkFin = tmpDistanceLocalisant;
                                    tmpPrpkFin = tronconPrpkFin.getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);

                                    LocalisationInfo.ecrireLog(
                                            "!--> Le troncon contenant le prpk de fin a ete trouve avant " +
                                            tronconPrpkFin.getIdgdf());
                                }
                                else { //pas de tronçon precedent avec point prpk
                                    LocalisationInfo.ecrireLog(
                                            "#--> ERREUR PRPK FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                            tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
                                }

                            }
                            else { //pas de prpk sur la route
                                LocalisationInfo.ecrireLog(
                                        "#--> ERREUR PRPK FIN ROUTE # IMPOSSIBLE DE METTRE A JOUR LE TRONCON POUR LA FIN DE ROUTE # " +
                                        tronconFin.getIdgdf() + " # LA ROUTE NE CONTIENT AUCUN PRPK");
                            }

                        }
                    }
                }

                // Without a marker at both ends, nothing is rewritten and no exception is raised.
                if ( (indicePrpkDebut == -1) || (indicePrpkFin == -1)) {
                    // pas de points prpk
                    estRoutePrpk = false;
                }
                else {

                    EntitePr premierPrpk = null;
                    EntitePr dernierPrpk = null;

                    // Each marker string is parsed into an EntitePr. A parse failure is rethrown
                    // as ErreurPR naming the end concerned.
                    try {
                        if (indicePrpkDebut != -1) {
                            premierPrpk = new EntitePr( (String) tmpPrpkDebut.get(indicePrpkDebut));

                        }
                    }
                    catch (Exception e) {
                        throw new ErreurPR("#--> ERREUR OBTENTION PRPK DEBUT # " + e.toString());
                    }

                    try {
                        if (indicePrpkFin != -1) {
                            dernierPrpk = new EntitePr( (String) tmpPrpkFin.get(indicePrpkFin));
                        }
                    }
                    catch (Exception e) {
                        throw new ErreurPR("#--> ERREUR OBTENTION PRPK FIN # " + e.toString());
                    }

                    LocalisationInfo.ecrireLog("!--> Affichage des prpk de début et de fin de route avant ! " +
                                               premierPrpk +
                                               " --- " + dernierPrpk);

                    // A null or estNulle marker stops the method with ErreurPR before any section
                    // is changed.
                    if ( (premierPrpk != null && premierPrpk.estNulle()) ||
                            (dernierPrpk != null && dernierPrpk.estNulle()) ||
                            (premierPrpk == null) || (dernierPrpk == null)) {
                        throw new ErreurPR("#--> ERREUR PR # " + premierPrpk + " -- " + dernierPrpk);
                    }

                    // In the positive direction, the start is always corrected and the end only
                    // for variable-direction routes. The negative branch below does the opposite.
                    if (localisation.getSens().getSensRoutePrpkOk()) {

                        LocalisationInfo.ecrireLog(
                                "!--> Le sens des prpk est le meme que celui de la route");

                        if ( !prpkDebutMisAJour) { //pr bien place au debut de la route
                            LocalisationInfo.ecrireLog("!--> Gestion debut de route prpk ok : PR " +
                                                       premierPrpk + " bien place");
                        }
                        else { //le pr du debut de route est mal place

                            String distancePrpk;

                            // Start position to write: the stored route length for an inverse
                            // start section, "0" otherwise.
                            if (tronconDebut.estInverse()) {
                                distancePrpk = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                            }
                            else {
                                distancePrpk = "0";
                            }

                            if (tronconDebut.equals(tronconPrpkDebut)) {

                                // With PR 0 or less, the marker's distance is moved to the start
                                // position in place. Otherwise a new marker with PR−1 is appended
                                // at the start position and the original stays. Example: PR 5 at
                                // "30" on a direct start section gives an extra PR 4 at "0".
                                if (premierPrpk.getPr() <= 0) {
                                    miseAJourDistancePrpk(tronconDebut, indicePrpkDebut,
                                                          tmpDistancePrpkDebut,
                                                          distancePrpk);
                                }
                                else {
                                    // setPr changes only the parsed EntitePr, not the string
                                    // already in tmpPrpkDebut, so both markers end up in the
                                    // section.
                                    premierPrpk.setPr(premierPrpk.getPr() - 1);

                                    tmpDistancePrpkDebut.add(distancePrpk);
                                    tmpPrpkDebut.add(premierPrpk.toString());

                                    // The section is rewritten from both Vectors, now one entry
                                    // longer. The new marker follows the existing ones rather than
                                    // being sorted by distance.
                                    miseAJourDistancePrpk(tronconDebut, tmpDistancePrpkDebut, tmpPrpkDebut);
                                }
                            }
                            else { //le troncon de depart ne possedait pas le point pr

                                // Marker on another section. With PR above 0, the start section
                                // receives PR−1 and the source keeps its marker; for example, PR 3
                                // found further on gives PR 2 at the start. With PR 0 or less, the
                                // marker is removed from its source and written on the start
                                // section with PR 0.
                                if (premierPrpk.getPr() > 0) {
                                    premierPrpk.setPr(premierPrpk.getPr() - 1);
                                }
                                else {
                                    premierPrpk.setPr(0);
                                    tmpDistancePrpkDebut.remove(indicePrpkDebut);
                                    tmpPrpkDebut.remove(indicePrpkDebut);
                                    miseAJourDistancePrpk(tronconPrpkDebut, tmpDistancePrpkDebut,
                                                          tmpPrpkDebut);
                                }

                                // Replaces the start section's prpk fields with this single
                                // marker, since miseAJourDonneesPrpkTroncon overwrites both
                                // fields.
                                miseAJourDonneesPrpkTroncon(tronconDebut, premierPrpk.toString(),
                                                            distancePrpk);

                            }

                            LocalisationInfo.ecrireLog(
                                    "!--> Le premier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " +
                                    premierPrpk);

                        }

                        //gestion d'un pr virtuel en fin pour les routes a sens variable
                        if (tri.estASensVariable() &&
                                LocalisationInfo.creationPrVirtuelFinRouteSensVariable) {
                            LocalisationInfo.ecrireLog(
                                    "+--> Gestion des pr sur les routes à double sens prfin");

                            String distancePrpk;

                            // End position to write: "0" for an inverse end section, otherwise the
                            // stored route length.
                            if (tronconFin.estInverse()) {
                                distancePrpk = "0";
                            }
                            else {
                                distancePrpk = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                            }

                            // A marker already exactly at the end is left untouched.
                            if ( !prpkFinMisAJour) { //prpk bien place à la fin de la route
                                LocalisationInfo.ecrireLog("!--> Gestion fin de route prpk ok : PR " +
                                        dernierPrpk + " bien place");

                            }
                            else { //le prpk de fin de route est mal place

                                if (tronconFin.equals(tronconPrpkFin)) { //le troncon de fin etait le bon troncon portant le prpk
                                    LocalisationInfo.ecrireLog("+--> Dernier prpk sur troncon fin");

                                    // Same rules as at the start, but the PR goes up. PR 9 on the
                                    // end section away from its end gets an extra PR 10 at the end
                                    // position; PR 0 or less is simply moved.
                                    if (dernierPrpk.getPr() <= 0) {
                                        miseAJourDistancePrpk(tronconFin, indicePrpkFin,
                                                              tmpDistancePrpkFin, distancePrpk);
                                    }
                                    else { //mise à jour des valeurs geometriques + localisants prpk
                                        dernierPrpk.setPr(dernierPrpk.getPr() + 1);

                                        tmpDistancePrpkFin.add(distancePrpk);
                                        tmpPrpkFin.add(dernierPrpk.toString());

                                        miseAJourDistancePrpk(tronconFin, tmpDistancePrpkFin, tmpPrpkFin);
                                    }
                                }
                                else { //le troncon de fin ne possedait pas le point pr

                                    LocalisationInfo.ecrireLog("+--> Dernier prpk sur autre troncon");
                                    // Marker on another section. With PR above 0, the end section
                                    // gets PR+1 and the source keeps its marker. With PR 0 or
                                    // less, the marker is removed from the source and written as
                                    // PR 0.
                                    if (dernierPrpk.getPr() > 0) {
                                        dernierPrpk.setPr(dernierPrpk.getPr() + 1);
                                    }
                                    else {
                                        dernierPrpk.setPr(0);
                                        tmpDistancePrpkFin.remove(indicePrpkFin);
                                        tmpPrpkFin.remove(indicePrpkFin);
                                        miseAJourDistancePrpk(tronconPrpkFin, tmpDistancePrpkFin,
                                                              tmpPrpkFin);
                                    }

                                    miseAJourDonneesPrpkTroncon(tronconFin, String.valueOf(dernierPrpk),
                                            distancePrpk);
                                }

                                LocalisationInfo.ecrireLog(
                                        "!--> Le dernier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " +
                                        dernierPrpk);
                            }
                        }
                    }
                    else { //sens des prpk inverse au sens de la route

                        // In the negative direction, the end is always corrected with PR−1. The
                        // start is corrected with PR+1, and only on variable-direction routes.
                        LocalisationInfo.ecrireLog(
                                "!--> Le sens des prpk est inverse a celui de la route");

                        String distancePrpk;

                        if (tronconFin.estInverse()) {
                            distancePrpk = "0";
                        }
                        else {
                            distancePrpk = tronconFin.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                        }

                        if ( !prpkFinMisAJour) { //prpk bien place à la fin de la route
                            LocalisationInfo.ecrireLog("!--> Gestion fin de route prpk ok : PR " +
                                    dernierPrpk + " bien place");
                        }
                        else { //le prpk de fin de route est mal place
                            if (tronconFin.equals(tronconPrpkFin)) { //le troncon de fin etait le bon troncon portant le prpk
                                LocalisationInfo.ecrireLog("+--> Dernier prpk sur troncon fin");

                                if (dernierPrpk.getPr() <= 0) {
                                    miseAJourDistancePrpk(tronconFin, indicePrpkFin, tmpDistancePrpkFin,
                                                          distancePrpk);
                                }
                                else { //mise à jour des valeurs geometriques + localisants prpk
                                    // Example: PR 7 on the end section away from its end gives an
                                    // extra PR 6 at the end position.
                                    dernierPrpk.setPr(dernierPrpk.getPr() - 1);

                                    tmpDistancePrpkFin.add(distancePrpk);
                                    tmpPrpkFin.add(String.valueOf(dernierPrpk));

                                    miseAJourDistancePrpk(tronconFin, tmpDistancePrpkFin, tmpPrpkFin);
                                }
                            }
                            else { //le troncon de fin ne possedait pas le point pr

                                LocalisationInfo.ecrireLog("+--> Dernier prpk sur autre troncon");
                                // Marker on another section: PR above 0 gives the end section
                                // PR−1; PR 0 or less is moved from its source as PR 0.
                                if (dernierPrpk.getPr() > 0) {
                                    dernierPrpk.setPr(dernierPrpk.getPr() - 1);
                                }
                                else {
                                    dernierPrpk.setPr(0);
                                    tmpDistancePrpkFin.remove(indicePrpkFin);
                                    tmpPrpkFin.remove(indicePrpkFin);
                                    miseAJourDistancePrpk(tronconPrpkFin, tmpDistancePrpkFin, tmpPrpkFin);
                                }

                                miseAJourDonneesPrpkTroncon(tronconFin, dernierPrpk.toString(), distancePrpk);

                            }

                            LocalisationInfo.ecrireLog(
                                    "!--> Le dernier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " +
                                    dernierPrpk);

                        }

                        //gestion d'un pr virtuel en debut pour les routes a sens variable
                        if (tri.estASensVariable() &&
                                LocalisationInfo.creationPrVirtuelFinRouteSensVariable) {

                            LocalisationInfo.ecrireLog(
                                    "+--> Gestion des pr sur les routes à double sens prdeb");

                            // The start position is computed again, replacing the end position
                            // held in distancePrpk.
                            if (tronconDebut.estInverse()) {
                                distancePrpk = tronconDebut.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE);
                            }
                            else {
                                distancePrpk = "0";
                            }

                            if ( !prpkDebutMisAJour) { //pr bien place au debut de la route
                                LocalisationInfo.ecrireLog("!--> Gestion debut de route prpk ok : PR " +
                                                           premierPrpk + " bien place");
                            }
                            else { //le pr du debut de route est mal place

                                if (tronconDebut.equals(tronconPrpkDebut)) { //le troncon de depart etait le bon troncon portant le prpk
                                    if (premierPrpk.getPr() <= 0) {
                                        miseAJourDistancePrpk(tronconDebut, indicePrpkDebut,
                                                              tmpDistancePrpkDebut,
                                                              distancePrpk);
                                    }
                                    else { //mise à jour des valeurs geometriques + localisants prpk
                                        // Example: PR 2 on the start section away from the start
                                        // gives an extra PR 3 at the start position.
                                        premierPrpk.setPr(premierPrpk.getPr() + 1);

                                        //ajout a la fin des vecteurs de distances de prpk et ceux des localisants des prpk
                                        tmpDistancePrpkDebut.add(distancePrpk);
                                        tmpPrpkDebut.add(premierPrpk.toString());

                                        miseAJourDistancePrpk(tronconDebut, tmpDistancePrpkDebut,
                                                              tmpPrpkDebut);
                                    }

                                }
                                else { //le troncon de depart ne possedait pas le point pr

                                    // Marker on another section: PR above 0 gives the start
                                    // section PR+1; PR 0 or less is moved from its source as PR 0.
                                    if (premierPrpk.getPr() > 0) {
                                        premierPrpk.setPr(premierPrpk.getPr() + 1);
                                    }
                                    else {
                                        premierPrpk.setPr(0);
                                        tmpDistancePrpkDebut.remove(indicePrpkDebut);
                                        tmpPrpkDebut.remove(indicePrpkDebut);
                                        miseAJourDistancePrpk(tronconPrpkDebut, tmpDistancePrpkDebut,
                                                              tmpPrpkDebut);
                                    }
                                    miseAJourDonneesPrpkTroncon(tronconDebut, premierPrpk.toString(),
                                            distancePrpk);
                                }

                                LocalisationInfo.ecrireLog(
                                        "!--> Le premier troncon a ete mis à jour - la gestion des prpk est désormais effective sur toute la route : PR " +
                                        premierPrpk);

                            }

                        }

                    }

                }
            }
            else {
                throw new ErreurPR("#--> LE TRI N'A PAS ETE INITIALISE # TRAITEMENT FIN DE ROUTE PR IMPOSSIBLE");
            }
        }
    }

    /**
     * Finds two consecutive PR markers around the route and asks GestionPr.getSensPr whether the
     * PR run with the chaining, storing the answer in Sens. estRoutePrpk is set true on success.
     * If no complete pair is found but the route has exactly one PR, the direction is taken from
     * positions instead. Any other failure clears estRoutePrpk and raises ErreurPR. A null
     * TriRoute leaves everything unchanged.
     */
    public void gestionSensPrpk(TriRoute tri) throws ErreurPR {

        LocalisationInfo.ecrireLog("+--> Gestion du sens pr");

        if (tri != null) {

            LocalisantPr prPrecedent = null;
            LocalisantPr prSuivant = null;

            LocalisationInfo.ecrireLog("+--> Recherche du pr precedent");

            // The first lookup uses only the TriRoute.
            prPrecedent = GestionPr.getPrPrecedent(tri);

            if (prPrecedent == null) { // Aucun point PR precedent n'a été trouve
                // Recherche du point PR suivant
                LocalisationInfo.ecrireLog("+--> Aucun pr precedent trouve");
                // Without a preceding marker, the next one is used as the anchor and kept in
                // prPrecedent. The marker after it is then searched from the anchor's own
                // position, given by Recherche.getPositionAtPR.
                prPrecedent = GestionPr.getPrSuivant(tri);

                if (prPrecedent != null) {
                    LocalisationInfo.ecrireLog("+--> Recherche position pr suivant " + prPrecedent);
                    GeoPositionnement positionPr = Recherche.getPositionAtPR(tri, prPrecedent);

                    prSuivant = GestionPr.getPrSuivant(tri, positionPr, prPrecedent);
                }
            }
            else {

                LocalisationInfo.ecrireLog("+--> Recherche du pr suivant");

                // With a preceding marker, its successor is searched from the TriRoute's own
                // position.
                prSuivant = GestionPr.getPrSuivant(tri, tri.getGeoPositionnement(), prPrecedent);

                if (prSuivant == null) {

                    // le pr trouve devient le pr suivant et on recherche son precedent
                    prSuivant = prPrecedent;
                    // No successor: the found marker becomes the second of the pair, and its
                    // predecessor is searched from its position.
                    GeoPositionnement positionPr = Recherche.getPositionAtPR(tri, prSuivant);
                    prPrecedent = GestionPr.getPrPrecedent(tri, positionPr, prSuivant);
                }
            }

            LocalisationInfo.ecrireLog(
                    "+--> Affichage test " + prPrecedent + " -- " + prSuivant + " -- ");

            // An incomplete or estNulle pair is accepted only on a route with exactly one PR.
            if ( (prPrecedent == null) || (prPrecedent.estNulle()) || (prSuivant == null) ||
                (prSuivant.estNulle())) {

                if (tri.getNbPr() != 1) {
                    localisation.setEstRoutePrpk(false);
                    throw new ErreurPR("#--> ERREUR SENS PR");
                }
                else {
                    //route possedant un seul pr : le sens est celui du chainage

                    try {
                        // With no PR at either end of the route, the direction comes from estAvant
                        // on the position of getPrMin on the first PR section. Otherwise estAvant
                        // compares the route's first positioning with that position.
                        if (!localisation.getTri().aPrDebut() && !localisation.getTri().aPrFin()) { //1 seul pr au sens du chainage

                            GeoPositionnement positionnementPr = localisation.getTri().
                                    getPremierTronconPr().getPositionnement(tri.getPrMin());
                            localisation.getSens().setSensRoutePrpkOk(localisation.getTri().
                                    estAvant(positionnementPr));
                        }
                        else { //pr de depart ou de fin -> au sens du chainage

                            GeoPositionnement positionnementPremierPr = localisation.getTri().getPremierPositionnement();
                            GeoPositionnement positionnementPr = localisation.getTri().
                                    getPremierTronconPr().getPositionnement(tri.getPrMin());

                            localisation.getSens().setSensRoutePrpkOk(localisation.getTri().
                                    estAvant(positionnementPremierPr, positionnementPr));
                        }

                        LocalisationInfo.ecrireLogInfo(
                                "LE SENS DES PR EST INDEFINISSABLE IL SERA DONC LE MEME QUE LE SENS DE CHAINAGE" +
                                (localisation.getSens().getSensRoutePrpkOk() ? "POSITIF" : "NEGATIF"));
                    }
                    catch (Exception e) {
                        localisation.setEstRoutePrpk(false);
                        throw new ErreurPR("#--> ERREUR SENS PR - ROUTE A 1 SEUL PR NON LOCALISABLE");
                    }
                }

            }
            else {
                try {
                    LocalisationInfo.ecrireLog(
                            "+--> Affichage pr " + prPrecedent.toString() + " -- " + prSuivant.toString());

                    localisation.getSens().setSensRoutePrpkOk(GestionPr.getSensPr(prPrecedent, prSuivant));
                }
                catch (ErreurPR erreurPR) {
                    localisation.setEstRoutePrpk(false);
                    throw erreurPR;
                }

                LocalisationInfo.ecrireLogInfo("LE SENS DES PR EST " +
                                               (localisation.getSens().getSensRoutePrpkOk()?"POSITIF":"NEGATIF"));
            }

            // Reached only when nothing above has thrown.
            localisation.setEstRoutePrpk(true);
        }
    }

    /**
     * Finds a pair of consecutive alertc points through GestionAlertc and stores their direction
     * in Sens, setting estRouteAlertc true on success. The preceding point is searched from the
     * TriRoute's position, with tri.getAlertcMax() passed along. The following point is searched
     * from the same position, with the preceding point as reference. A missing or estVide point,
     * or a failure of getSensAlertc, clears estRouteAlertc and raises ErreurAlertc. A null
     * TriRoute does nothing.
     */
    public void gestionSensAlertc(TriRoute tri) throws ErreurAlertc {

        LocalisationInfo.ecrireLog("+--> Gestion du sens alertc");

        if (tri != null) {

            LocalisantAlertc alertcPrecedent = null;
            LocalisantAlertc alertcSuivant = null;

            //Recherche du point alertc precedent de la route
            LocalisationInfo.ecrireLog("+--> Recherche du point alertc precedent");

            alertcPrecedent = GestionAlertc.getAlertcPrecedent(tri, tri.getGeoPositionnement(),
                    tri.getAlertcMax());

            //Recherche du point alertc suivant du point alertc precedent
            if (alertcPrecedent != null) {
                LocalisationInfo.ecrireLog("+--> Recherche du point alertc suivant");

                alertcSuivant = GestionAlertc.getAlertcSuivant(tri, tri.getGeoPositionnement(), alertcPrecedent);
            }

            LocalisationInfo.ecrireLog(
                    "+--> Affichage test " + alertcPrecedent + " -- " + alertcSuivant + " -- ");

            if (alertcPrecedent == null || alertcPrecedent.estVide()) {
                localisation.setEstRouteAlertc(false);
                throw new ErreurAlertc("#--> ERREUR SENS ALERTC");

            }
            else if (alertcSuivant == null || alertcSuivant.estVide()) {
                localisation.setEstRouteAlertc(false);
                throw new ErreurAlertc("#--> ERREUR SENS ALERTC");

            }

            LocalisationInfo.ecrireLog(
                    "+--> Affichage alertc " + alertcPrecedent.toString() + " -- " + alertcSuivant.toString());

            //Recherche du sens alertc de la route
            try {
                localisation.getSens().setSensRouteAlertcOk(GestionAlertc.getSensAlertc(alertcPrecedent, alertcSuivant));
            }
            catch (ErreurAlertc erreurAlertc) {
                localisation.setEstRouteAlertc(false);
                throw erreurAlertc;
            }

            LocalisationInfo.ecrireLogInfo("LE SENS DES POINTS ALERTC EST "+(localisation.getSens().getSensRouteAlertcOk()?"POSITIF":"NEGATIF"));

            localisation.setEstRouteAlertc(true);
        }
    }

    /**
     * Overwrites slot 9 (logged as the alertc distance) and slot 8 (logged as the alertc
     * localisant) of the section's value array. It then passes the array to InfoTroncon.modifier
     * with LocalisationInfo.appliquerChangementFinRoute. Each argument replaces the whole field,
     * so a single value drops any other entries of that field.
     */
    private void miseAJourDonneesAlertcTroncon(InfoTroncon troncon, String champLocalisant, String champDistance) {

        String[] donneesTronconCreation = troncon.getValeurs();

        LocalisationInfo.ecrireLog("+--> Distance alertc -- " +
                                   donneesTronconCreation[9] + " *** " +
                                   champDistance);
        LocalisationInfo.ecrireLog("+--> Localisant alertc -- " + donneesTronconCreation[8] +
                                   " *** " + champLocalisant);
        LocalisationInfo.ecrireLog("+--> Num troncon -- " + troncon.getNum());

        donneesTronconCreation[9] = champDistance;
        donneesTronconCreation[8] = champLocalisant;

        troncon.modifier(donneesTronconCreation, LocalisationInfo.appliquerChangementFinRoute);
    }

    /**
     * Like the overload above, but rewrites only slot 9 and leaves the localisant field as it was.
     */
    private void miseAJourDonneesAlertcTroncon(InfoTroncon troncon, String champDistance) {

        String[] donneesTronconCreation = troncon.getValeurs();

        LocalisationInfo.ecrireLog("+--> Distance alertc -- " +
                                   donneesTronconCreation[9] + " *** " +
                                   champDistance);

        donneesTronconCreation[9] = champDistance;
        troncon.modifier(donneesTronconCreation, LocalisationInfo.appliquerChangementFinRoute);

        LocalisationInfo.ecrireLog("+--> Troncon mis à jour");
    }

    /**
     * Replaces the distance at indiceDistance in the caller's Vector, so the caller sees the
     * change. It then joins all entries with ";" and no trailing separator, and writes the result
     * as the distance field. Example: "10","45" with index 1 and "120" gives "10;120". An empty
     * Vector is left alone, and an empty string is written.
     */
    private String miseAJourDistanceAlertc(InfoTroncon troncon, int indiceDistance, Vector tmpDistanceAlertc,
                                           String nouvelleValeur) {

        String donneesDistanceAlertc = "";

        if (tmpDistanceAlertc.size() != 0) {
            // Remplacement de la distance a l'indice donne
            tmpDistanceAlertc.setElementAt(nouvelleValeur, indiceDistance);

            for (int i = 0; i < tmpDistanceAlertc.size() - 1; i++) {
                donneesDistanceAlertc = donneesDistanceAlertc + ( (String) tmpDistanceAlertc.get(i)) + ";";
            }
            donneesDistanceAlertc = donneesDistanceAlertc +
                                    ( (String) tmpDistanceAlertc.get(tmpDistanceAlertc.size() - 1));
        }

        miseAJourDonneesAlertcTroncon(troncon, donneesDistanceAlertc);

        return donneesDistanceAlertc;
    }

    /**
     * Joins two index-aligned Vectors with ";" and writes them as the distance and localisant
     * fields. A localisant is read for each distance index, so both Vectors must have the same
     * length. An empty distance Vector makes both fields empty strings. Example: distances
     * "5","90" with localisants "A","B" give "5;90" and "A;B".
     */
    private String miseAJourDistanceAlertc(InfoTroncon troncon, Vector tmpDistanceAlertc, Vector tmpLocalisantAlertc) {

        String donneesDistanceAlertc = "", donneesLocalisantAlertc = "";

        if (tmpDistanceAlertc.size() != 0) {
            for (int i = 0; i < tmpDistanceAlertc.size() - 1; i++) {
                donneesDistanceAlertc = donneesDistanceAlertc.concat( (String) tmpDistanceAlertc.get(i) + ";");
                donneesLocalisantAlertc = donneesLocalisantAlertc.concat( (String) tmpLocalisantAlertc.get(i) +
                        ";");
            }
            donneesDistanceAlertc = donneesDistanceAlertc.concat( (String)
                    tmpDistanceAlertc.get(tmpDistanceAlertc.size() - 1));

            donneesLocalisantAlertc = donneesLocalisantAlertc.concat( (String)
                    tmpLocalisantAlertc.get(tmpLocalisantAlertc.size() - 1));
        }

        miseAJourDonneesAlertcTroncon(troncon, donneesLocalisantAlertc, donneesDistanceAlertc);

        return donneesDistanceAlertc;
    }

    /**
     * Prpk counterpart: overwrites slot 7 (logged as the prpk distance) and slot 6 (logged as the
     * prpk localisant), then calls modifier with appliquerChangementFinRoute.
     */
    private void miseAJourDonneesPrpkTroncon(InfoTroncon troncon, String champLocalisant, String champDistance) {

        String[] donneesTronconCreation = troncon.getValeurs();

        LocalisationInfo.ecrireLog("+--> Distance prpk -- " +
                                   donneesTronconCreation[7] + " *** " +
                                   champDistance);
        LocalisationInfo.ecrireLog("+--> Localisant prpk -- " +
                                   donneesTronconCreation[6] + " *** " +
                                   champLocalisant);

        donneesTronconCreation[7] = champDistance;
        donneesTronconCreation[6] = champLocalisant;

        LocalisationInfo.ecrireLogDebug("+--> Idgdf "+troncon.getIdgdf());

        troncon.modifier(donneesTronconCreation, LocalisationInfo.appliquerChangementFinRoute);
    }

    /**
     * Rewrites only slot 7, the prpk distance field, and leaves the marker numbers as they were.
     */
    private void miseAJourDonneesPrpkTroncon(InfoTroncon troncon, String champDistance) {

        String[] donneesTronconCreation = troncon.getValeurs();

        LocalisationInfo.ecrireLog("+--> Distance alertc -- " +
                                   donneesTronconCreation[7] + " *** " +
                                   champDistance);

        donneesTronconCreation[7] = champDistance;
        troncon.modifier(donneesTronconCreation, LocalisationInfo.appliquerChangementFinRoute);

        LocalisationInfo.ecrireLog("+--> Troncon mis à jour");
    }

    /**
     * Prpk version of the indexed distance update. It replaces one entry in the caller's Vector,
     * joins the entries with ";" and writes only the distance field. Example: "0","300" with index
     * 0 and "12" gives "12;300".
     */
    private String miseAJourDistancePrpk(InfoTroncon troncon, int indiceDistance, Vector tmpDistancePrpk,
                                         String nouvelleValeur) {

        String donneesDistancePrpk = "";

        if (tmpDistancePrpk.size() != 0) {
            // Remplacement de la distance a l'indice donne
            tmpDistancePrpk.setElementAt(nouvelleValeur, indiceDistance);

            for (int i = 0; i < tmpDistancePrpk.size() - 1; i++) {
                donneesDistancePrpk = donneesDistancePrpk + ( (String) tmpDistancePrpk.get(i)) + ";";
            }
            donneesDistancePrpk = donneesDistancePrpk +
                                  ( (String) tmpDistancePrpk.get(tmpDistancePrpk.size() - 1));
        }

        miseAJourDonneesPrpkTroncon(troncon, donneesDistancePrpk);

        return donneesDistancePrpk;
    }

    /**
     * Replaces the entry at the same index in both Vectors, skipping each one that is empty, then
     * writes both fields. An empty Vector yields an empty field.
     */
    private String miseAJourDistancePrpk(InfoTroncon troncon, int indice, Vector tmpDistancePrpk,
                                         String nouvelleValeurDistance, Vector tmpLocalisantPrpk,
                                         String nouvelleValeurLocalisant) {

        String donneesDistancePrpk = "";
        String donneesLocalisantPrpk = "";

        if (tmpDistancePrpk.size() != 0) {

            // Remplacement de la distance a l'indice donne
            tmpDistancePrpk.setElementAt(nouvelleValeurDistance, indice);

            for (int i = 0; i < tmpDistancePrpk.size() - 1; i++) {
                donneesDistancePrpk = donneesDistancePrpk + ( (String) tmpDistancePrpk.get(i)) + ";";
            }
            donneesDistancePrpk = donneesDistancePrpk +
                                  ( (String) tmpDistancePrpk.get(tmpDistancePrpk.size() - 1));
        }

        if (tmpLocalisantPrpk.size() != 0) {
            //idem pour le localisant
            tmpLocalisantPrpk.setElementAt(nouvelleValeurLocalisant, indice);

            for (int i = 0; i < tmpLocalisantPrpk.size() - 1; i++) {
                donneesLocalisantPrpk = donneesLocalisantPrpk + ( (String) tmpLocalisantPrpk.get(i)) + ";";
            }
            donneesLocalisantPrpk = donneesLocalisantPrpk +
                                    ( (String) tmpLocalisantPrpk.get(tmpLocalisantPrpk.size() - 1));
        }

        miseAJourDonneesPrpkTroncon(troncon, donneesLocalisantPrpk, donneesDistancePrpk);

        return donneesDistancePrpk;
    }

    /**
     * Prpk version of the two-Vector rewrite, with the same alignment rule and empty case. The end
     * correction calls it after appending or removing a marker.
     */
    private String miseAJourDistancePrpk(InfoTroncon troncon, Vector tmpDistancePrpk, Vector tmpLocalisantPrpk) {

        String donneesDistancePrpk = "", donneesLocalisantPrpk = "";

        if (tmpDistancePrpk.size() != 0) {
            for (int i = 0; i < tmpDistancePrpk.size() - 1; i++) {
                donneesDistancePrpk = donneesDistancePrpk.concat( (String) tmpDistancePrpk.get(i) + ";");
                donneesLocalisantPrpk = donneesLocalisantPrpk.concat( (String) tmpLocalisantPrpk.get(i) + ";");
            }
            donneesDistancePrpk = donneesDistancePrpk.concat( (String)
                    tmpDistancePrpk.get(tmpDistancePrpk.size() - 1));

            donneesLocalisantPrpk = donneesLocalisantPrpk.concat( (String)
                    tmpLocalisantPrpk.get(tmpLocalisantPrpk.size() - 1));
        }

        miseAJourDonneesPrpkTroncon(troncon, donneesLocalisantPrpk, donneesDistancePrpk);

        return donneesDistancePrpk;
    }

    /**
     * Gets a Vector from LocalisationInfo.recupDonneesLocalisation and returns its entry at index,
     * or "" when index is -1 or not below the Vector's size.
     */
    private String getLocalisantAtIndex(String champ, int index) {
        Vector listeLocalisant = LocalisationInfo.recupDonneesLocalisation(champ);

        if ( (index < listeLocalisant.size()) && (index != -1)) {
            return (String) listeLocalisant.get(index);
        }

        return "";
    }

}
