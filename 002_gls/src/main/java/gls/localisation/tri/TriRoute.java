/*
 * Chains the segments of one named road outward from a starting segment, producing an ordered list
 * of following segments and an ordered list of preceding segments. initialiser loads every record
 * carrying the road's name, from one layer or from several layers listed in LocalisationInfo, and
 * splits them into a two-way pool and a one-way pool; a shared roundabout pool comes from
 * LocalisationInfo. It skips the reload when the name has not changed. trier then picks one of
 * four walk methods per side; each walk repeatedly searches the pools in a fixed order for the
 * segment adjoining the current one, flips point order according to the DF code, and stops on no
 * match or a repeat. When a walk leaves a one-way stretch for two-way segments and later re-enters
 * the same one-way group, it drops the trailing two-way segments and resumes along the one-way
 * pool, and it refuses any roundabout segment that TriRondPoint judges to end the road.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.recherche.Recherche;

import java.util.Vector;

/**
 * Holds per-road state across calls: the name-filtered records, the classified pools and the
 * direction flags are reused by later trier calls until initialiser sees a different road name.
 * Fields such as geoPositionnement, nomRoute, listeTronconSuivant and listeTronconPrecedent are
 * not declared here and come from Tri.
 */
public class TriRoute extends Tri {

    /**
     * Records whose name matched nomRoute, as returned by Recherche.getTroncons.
     * initialiserTypeRoute casts every element to InfoTroncon, so any other element type stored
     * here would fail there with a ClassCastException.
     */
    private Vector listeEnregistrementsRoute = null;
    /**
     * Two-way segments of the current road. Each classification rebuilds it as a new Vector, and
     * every walk step searches it first.
     */
    private Vector listeTronconDoubleSens = null;
    /**
     * One-way segments of the current road. The walks search it after the two-way pool, and
     * rechercherListeTronconSensUniqueTmp also walks it to collect a connected one-way group.
     */
    private Vector listeTronconSensUnique = null;
    /**
     * Roundabout segments taken from LocalisationInfo.getListeTronconRondPoint on the first
     * classification only. Later calls keep the same vector even when the road name changes, since
     * it is fetched without any road name.
     */
    private Vector listeTronconRondPoint = null;
    /**
     * Created on first use by estRondPointFinDeRoute and reused for every later roundabout check;
     * it receives this object through setTriRoute.
     */
    private TriRondPoint triRondPoint = null;
    /**
     * Every classification sets this to true, which lets the third search branch run in all walks
     * once the pools are loaded. That branch handles a current segment that is neither two-way nor
     * one-way.
     */
    private boolean routeRondPoint = false;
    /**
     * True when at least one two-way segment was found; exposed through estASensVariable.
     */
    private boolean routeDoubleSens = false;
    /**
     * True only when no two-way segment and at least one one-way segment were found.
     */
    private boolean routeASensUnique = false;
	/**
	 * Each initialiser call resets this to true, and trier(boolean) tests it to decide whether the
	 * chained lists are rebuilt.
	 */
	private boolean retrier = true;

    /**
     * Leaves every list null. initialiser must run before trier so that the pools and the start
     * position exist.
     */
    public TriRoute() {
    }

    /**
     * Wraps the layer, polyline record and ground point through the matching initialiser overload,
     * so all constructors end in initialiser(GeoPositionnement).
     */
    public TriRoute(ICouche couche, Enregistrement olPolyLine, GeoPoint pointTerrain) {
        initialiser(couche, olPolyLine, pointTerrain);
    }

    /**
     * Loads the road named by the positioned segment at once.
     */
    public TriRoute(GeoPositionnement infoPositionnement) {
        initialiser(infoPositionnement);
    }

    /**
     * Uses only the positioning carried by the BretelleInfo; the object still reports estBretelle
     * as false.
     */
    public TriRoute(BretelleInfo bretelleInfo) {
    	initialiser(bretelleInfo.getGeoPositionnement());
    }
    
    /**
     * Stores the new position and reloads the road only when its name differs from the last one.
     * Example: after a first call on a segment named X, a second call on another segment also
     * named X keeps the pools and flags and only replaces geoPositionnement. A call on a segment
     * named Y reloads the records and reclassifies them. retrier is raised in both cases.
     */
    @Override
    public void initialiser(GeoPositionnement infoPositionnement) {
		// Defaults to a reload, which covers the first call, when no position or name is stored
		// yet.
		boolean rechercherTronconsMemeNom = true;
		retrier = true;
		// The stored nomRoute is the receiver of equals, so a null name on the new segment makes
		// equals return false and forces a reload.
		if (geoPositionnement != null && nomRoute != null) {
			rechercherTronconsMemeNom = !(nomRoute.equals(infoPositionnement.getTroncon().getNom())); 
		 }
		// Replaced unconditionally, so the start segment used by later walks is always the latest
		// one, even when the pools are reused.
		geoPositionnement = infoPositionnement;
		if (rechercherTronconsMemeNom) {		// Il s'agit d'un nouveau nom -> recherche de la liste des enregistrements
			nomRoute = infoPositionnement.getTroncon().getNom();
			// Records must be loaded before initialiserTypeRoute, which classifies whatever
			// listeEnregistrementsRoute holds at that moment. Both calls use the new segment's
			// layer.
			this.initialiserListeEnregistrements(infoPositionnement.getTroncon().getCouche(), nomRoute);
			this.initialiserTypeRoute(infoPositionnement.getTroncon().getCouche(), listeEnregistrementsRoute);
		}
		
	}
    
    /**
     * Convenience overload that builds the GeoPositionnement from the point, the record and the
     * layer, in that constructor order.
     */
    public void initialiser(ICouche couche, Enregistrement olPolyLine, GeoPoint pointTerrain) {
        initialiser(new GeoPositionnement(pointTerrain, olPolyLine, couche));
    }

    /**
     * Same as the BretelleInfo constructor, but applied to an existing instance.
     */
    public void initialiser(BretelleInfo bretelleInfo) {
    	initialiser(bretelleInfo.getGeoPositionnement());
    }

    
    /**
     * Appends the records named nomRoute found in one layer to listeEnregistrementsRoute. A null
     * layer or name, a null result or an empty result leaves the list untouched. When the list is
     * still null, the returned vector itself becomes the list, and results from later layers are
     * added into that same vector. The nomRoute parameter shadows the field of the same name.
     */
    public void ajouterListeEnregistrements(ICouche couche, String nomRoute) {
        if (couche != null && nomRoute != null) {
            // Uses the same second argument, 1, as the single-layer searches in
            // initialiserListeEnregistrements.
            Vector listeEnregistrementsTmp = gls.localisation.recherche.Recherche.getTroncons(couche, 1, nomRoute);
            if (listeEnregistrementsTmp != null && listeEnregistrementsTmp.size() > 0) {
                if (listeEnregistrementsRoute != null) {
                    // Copies element by element instead of replacing the list, so records already
                    // gathered from earlier layers stay.
                    for (int i = 0; i < listeEnregistrementsTmp.size(); i++) {
                        listeEnregistrementsRoute.add(listeEnregistrementsTmp.get(i));
                    }
                } else {
                    listeEnregistrementsRoute = listeEnregistrementsTmp;
                }
            }

        }
    }

    /**
     * Chooses where the road's records are fetched from. With multi-layer search off, the given
     * layer alone is queried. With it on, the CALQUE_MAINROAD or CALQUE_CLASS1 layer is also
     * queried alone, and any other layer causes the list to be rebuilt from the layers in
     * LISTE_ROUTES_PRINCIPALES. The result may be null, which initialiserTypeRoute treats as
     * nothing to classify.
     */
    public void initialiserListeEnregistrements(ICouche couche, String nomRoute) {
            if (!LocalisationInfo.rechercheMultiCouche) {
            	listeEnregistrementsRoute = gls.localisation.recherche.Recherche.getTroncons(couche, 1, nomRoute);
            } else if (couche != null && (couche.equals(LocalisationInfo.getCouche(LocalisationInfo.CALQUE_MAINROAD)) || couche.equals(LocalisationInfo.getCouche(LocalisationInfo.CALQUE_CLASS1)))) {
            // Reached only for the CALQUE_MAINROAD or CALQUE_CLASS1 layer while multi-layer search
            // is on; a null layer skips this and goes to the multi-layer branch.
            listeEnregistrementsRoute = gls.localisation.recherche.Recherche.getTroncons(couche, 1, nomRoute);
            } else {
                // Cleared first so that records of the previous road do not survive, and so that
                // ajouterListeEnregistrements adopts the first non-empty result.
                listeEnregistrementsRoute = null;
                // Starts at index 1 and stops before the last index. With an array of length 5,
                // the layers at indexes 1, 2 and 3 are queried and indexes 0 and 4 are skipped.
                // With a length of 2 or less, no layer is queried and the list stays null.
                for (int i = 1; i < LocalisationInfo.LISTE_ROUTES_PRINCIPALES.length - 1; i++) {
                    ICouche coucheEnr = LocalisationInfo.getCouche(LocalisationInfo.LISTE_ROUTES_PRINCIPALES[i]);
                    ajouterListeEnregistrements(coucheEnr, nomRoute);
                }
            }
    }

    /**
     * Returns the live vector, not a copy. It is null until the first classification of a non-null
     * record list, and each reclassification replaces it with a new vector.
     */
    public Vector getListeTronconsSensUnique() {
        return this.listeTronconSensUnique;
    }

    /**
     * Same sharing and lifetime as getListeTronconsSensUnique.
     */
    public Vector getListeTronconsDoubleSens() {
        return this.listeTronconDoubleSens;
    }

    /**
     * Splits the records into two-way and one-way pools using each InfoTroncon's own
     * estADoubleSens and estASensUnique, loads the roundabout pool once, and derives the road's
     * direction flags. A null record list does nothing, so the pools and flags of the previous
     * road stay in place.
     */
    private void initialiserTypeRoute(ICouche couche, Vector listeEnregistrements) {
        LocalisationInfo.ecrireLog("+--> Definition du type de la route et tri de la route");
        if (listeEnregistrements != null) {
            boolean finRecherche = false;
            boolean finListe = false;
            int i = 0;
            int nbEnregistrements = listeEnregistrements.size();
            // An empty list skips the loop and leaves both pools empty, so routeDoubleSens and
            // routeASensUnique both end false.
            if (nbEnregistrements == 0) {
                finListe = true;
            }
            listeTronconDoubleSens = null;
            listeTronconSensUnique = null;
            // Fresh vectors each time, so callers that hold vectors from
            // getListeTronconsDoubleSens or getListeTronconsSensUnique keep the old contents.
            listeTronconDoubleSens = new Vector();
            listeTronconSensUnique = new Vector();

            while (!finListe) {
                InfoTroncon troncon = (InfoTroncon) listeEnregistrements.get(i);
                // Two-way is tested first, so a segment reporting both kinds lands only in the
                // two-way pool. A segment reporting neither goes into no pool and cannot be
                // reached through these two pools.
                if (troncon.estADoubleSens()) {
                    listeTronconDoubleSens.add(troncon);
                } else if (troncon.estASensUnique()) {
                    listeTronconSensUnique.add(troncon);
                }
                // Pre-increment, then compare: with 3 records, i goes 1, 2, 3, and the loop ends
                // after the record at index 2 is handled.
                if ((++i) == nbEnregistrements) {
                    finListe = true;
                }
            }
            // Fetched only when still null, so the first road's call decides the vector used for
            // all later roads. The size log below needs it to be non-null.
            if (listeTronconRondPoint == null) {
                listeTronconRondPoint = LocalisationInfo.getListeTronconRondPoint();
            }
            LocalisationInfo.ecrireLog("+--> Nb troncon double sens " + listeTronconDoubleSens.size());
            LocalisationInfo.ecrireLog("+--> Nb troncon sens unique " + listeTronconSensUnique.size());
            LocalisationInfo.ecrireLog("+--> Nb troncon rond point " + listeTronconRondPoint.size());
            // Set whatever the records contain.
            routeRondPoint = true;

            // Example: 3 two-way and 2 one-way records give routeDoubleSens true and
            // routeASensUnique false; 0 two-way and 2 one-way give false and true; 0 and 0 give
            // false and false.
            routeDoubleSens = listeTronconDoubleSens.size() > 0;
            routeASensUnique = !routeDoubleSens && listeTronconSensUnique.size() > 0;
        }
    }

    /**
     * Chains in the normal direction, which uses getTronconsSuivant and getTronconsPrecedent.
     */
    @Override
    public void trier() {
        trier(true);
    }

    /**
     * A road is never a slip road here, including one built from a BretelleInfo.
     */
    @Override
    public boolean estBretelle() {
		return false;
	}
    
    /**
     * Mirrors routeDoubleSens: true when any record of the road is two-way.
     */
    public boolean estASensVariable() {
        return routeDoubleSens;
    }

    public boolean estASensUnique() {
        return routeASensUnique;
    }

    /**
     * Decides whether a roundabout candidate closes the road, using the shared TriRondPoint
     * re-initialised on that candidate. The walks call it only for roundabout candidates reached
     * from a two-way or one-way current segment. When it returns true they drop the candidate,
     * which ends the walk on that side.
     */
    private boolean estRondPointFinDeRoute(InfoTroncon infoTroncon) {
        // Created lazily and linked back to this object so that it can read this road's state; the
        // same instance serves every call.
        if(triRondPoint == null) {
            triRondPoint = new TriRondPoint();
            triRondPoint.setTriRoute(this);
        }
        triRondPoint.initialiser(infoTroncon);
        return triRondPoint.estEnFinDeRoute();
    }

    /**
     * Rebuilds listeTronconSuivant and listeTronconPrecedent when retrier is set. sensChainageOk
     * true uses getTronconsSuivant and getTronconsPrecedent; false uses the two inverse walks.
     * initialiserInversionTronconDepart runs first on every call, before the retrier test.
     */
    public void trier(boolean sensChainageOk) {
    	initialiserInversionTronconDepart(sensChainageOk);
		LocalisationInfo.ecrireLog("+--> Retrier " + retrier + " -- " + sensChainageOk + " - ");
		if (retrier) {
            // Cleared before recomputing. If getTronconsChaines throws for the following side,
            // both lists stay null; if it throws for the preceding side, only the following list
            // is set.
            listeTronconSuivant = null;
            listeTronconPrecedent = null;

            try {
            	// Following segments are computed before preceding ones. With sensChainageOk true,
            	// the preceding walk records its visited ids in the vector from
            	// getListeIdgdfSuivant instead of a local one.
            	listeTronconSuivant = getTronconsChaines(sensChainageOk, true);
                listeTronconPrecedent = getTronconsChaines(sensChainageOk, false);
                LocalisationInfo.ecrireLogDebug("InfoTri --> Suivants " + listeTronconSuivant.size() + " -- Precedents " +
    					listeTronconPrecedent.size());
            } catch (ErreurTriTroncon e) {
                LocalisationInfo.ecrireLog("#--> ERREUR TRI TRONCON " + e.toString());
            }
        }
    }
    
    /**
     * Picks one of four walks from an explicit record and layer. The normal direction gives
     * getTronconsSuivant or getTronconsPrecedent, and the reversed direction gives
     * getTronconsInverseSuivant or getTronconsInversePrecedent, with choixSuivant choosing the
     * side. It reads no stored start position, so it can run on any segment once the pools are
     * loaded.
     */
    public Vector getTronconsChaines(ICouche couche, Enregistrement tronconDepart, boolean sensChainageOk, boolean choixSuivant) throws ErreurTriTroncon {
        Vector listeTroncons = null;
        if (sensChainageOk) {
            if (choixSuivant) {
                listeTroncons = getTronconsSuivant(tronconDepart, couche);
            } else {
                listeTroncons = getTronconsPrecedent(tronconDepart, couche);
            }
        } else {
            if (choixSuivant) {
                listeTroncons = getTronconsInverseSuivant(tronconDepart, couche);
            } else {
                listeTroncons = getTronconsInversePrecedent(tronconDepart, couche);
            }
        }
    	return listeTroncons;
    }


    /**
     * Same four-way choice as the overload above, but always starting from getTronconDepart(),
     * which is read once for its record and once for its layer.
     */
    public Vector getTronconsChaines(boolean sensChainageOk, boolean choixSuivant) throws ErreurTriTroncon {
        Vector listeTroncons = null;
        if (sensChainageOk) {
            if (choixSuivant) {
                listeTroncons = getTronconsSuivant(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
            } else {
                listeTroncons = getTronconsPrecedent(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
            }
        } else {
            if (choixSuivant) {
                listeTroncons = getTronconsInverseSuivant(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
            } else {
                listeTroncons = getTronconsInversePrecedent(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
            }
        }
        return listeTroncons;
    }

    /**
     * Wraps the record in an InfoTroncon and flags it as inverse when its DF is "2". The walk then
     * applies inverserPoints to it before the first search; any other DF starts in the direct
     * state.
     */
    @Override
    public Vector getTronconsPrecedent(Enregistrement tronconDebut, ICouche couche) {
        InfoTroncon infoTroncon = new InfoTroncon(tronconDebut, couche);
        if (infoTroncon.getDF().equals("2") ) {
            infoTroncon.setInverse(true);
        }
        return getTronconsPrecedent(infoTroncon);
    }


    /**
     * Runs the preceding walk with the visited-id vector from getListeIdgdfSuivant. Ids the walk
     * accepts are added to that vector, and ids already in it are refused as candidates.
     */
    public Vector getTronconsPrecedent(InfoTroncon infoTronconDepart) {
        return getTronconsPrecedent(infoTronconDepart, getListeIdgdfSuivant());
    }

    /**
     * Walks backward from infoTronconDepart one adjoining segment per step and returns the
     * segments found, nearest first. Each step chooses a search cascade from two facts: whether
     * the previous step asked for a flip (inverser), and whether the current segment is two-way,
     * one-way or neither. vecIdgdf receives every accepted id and is changed for the caller. The
     * walk ends when a cascade finds nothing, when the candidate's id is already in vecIdgdf, or
     * when a one-way re-entry cannot be resolved.
     */
    public Vector getTronconsPrecedent(InfoTroncon infoTronconDepart, Vector<String> vecIdgdf) {
        boolean finRecherche = false;
        boolean inverser = false;
        InfoTroncon infoTroncon = null;
        InfoTroncon infoTronconTmp = null;
        // Result list; every walk calls it vetPrecedent, whatever its direction.
        Vector vetPrecedent = new Vector();
        // Ids of the one-way group that was left when the walk stepped from a one-way segment onto
        // a two-way one. It is null until such a step happens and is reset to null after a
        // re-entry is handled.
        Vector listeTronconsSensUniquePrecedent = null;
        // Copy of the last one-way segment before the walk moved onto two-way segments; the
        // re-entry handling restarts the one-way search from it.
        InfoTroncon dernierInfoTroncon = new InfoTroncon();
        // Raised when a two-way current segment leads to a one-way candidate while a one-way group
        // is recorded; acted on only after the candidate passes the visited check.
        boolean verifierErreurChainageTronconSensUnique = false;
        // Raised when a one-way current segment leads to a two-way candidate, so that the one-way
        // group is recorded once that candidate is accepted.
        boolean initialiserListeTronconsUniquePrecedent = false;
        infoTroncon = new InfoTroncon();
        // Works on a separate InfoTroncon filled by set(). The start id is marked visited first,
        // so no step can accept the start again.
        infoTroncon.set(infoTronconDepart);
        vecIdgdf.add(infoTronconDepart.getIdgdf());
        // A start flagged inverse gets inverserPoints and sends the first step into the inverted
        // branch.
        if (infoTroncon.estInverse()) {
            inverser = true;
            infoTroncon.inverserPoints();
        }
        LocalisationInfo.ecrireLog("+--> TRI troncon Precedent double sens");
        while (!finRecherche) {
            // The flip request is consumed here; it is raised again only if this step's candidate
            // needs it.
            if (inverser) {
                inverser = false;
                // Inverted branch, which uses the Idgdf search variants throughout. The order is:
                // two-way pool, two-way pool searched inversely, one-way pool, roundabout pool;
                // the first non-null result wins.
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            // A one-way candidate with DF "2" is followed with a flip on the next
                            // step.
                            infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                // A roundabout candidate is kept only if estRondPointFinDeRoute
                                // says it does not close the road; dropping it leaves no candidate
                                // and ends the walk.
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                                // A two-way-to-one-way step while a one-way group is recorded arms
                                // the re-entry check.
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            // A two-way neighbour found only by the inverse search makes the next
                            // step run inverted.
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    // One-way current segment: same four-pool order, but a two-way candidate marks
                    // the step as leaving the one-way stretch.
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            // Leaving a one-way stretch through the inverse two-way search: flip
                            // on the next step, and record the one-way group on acceptance.
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        // Leaving a one-way stretch through the direct two-way search: record the
                        // one-way group, with no flip.
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        // Current segment that LocalisationInfo reports as neither two-way nor
                        // one-way. routeRondPoint is true after any classification, so this
                        // cascade runs. Unlike the other branches, it does not check its
                        // roundabout candidate with estRondPointFinDeRoute.
                        infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("2")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }
            } else {
                // position directe
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Direct branch for a two-way current segment: the two-way searches use the
                    // Idgdf variants, but the one-way and roundabout searches use the DF variants
                    // without Idgdf.
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {

                            // The one-way candidate, or null, is logged before the roundabout
                            // fallback.
                            infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            LocalisationInfo.ecrireLog("+--> Infotroncon " + infoTronconTmp);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    // Direct one-way branch: the first two-way search uses the plain variant and
                    // the inverse one uses the Idgdf variant, then the DF variants cover the other
                    // pools.
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        // Direct branch for a segment of neither kind: same pool order with the
                        // plain, Idgdf and DF variants, and no end-of-road check on roundabout
                        // candidates.
                        infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("2")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }

            }
            // Acceptance requires a candidate whose id is not yet in vecIdgdf. A repeated id ends
            // the walk just like a missing candidate, which also stops a walk around a closed
            // ring.
            if (infoTronconTmp != null && !LocalisationInfo.estDejaParcouru(vecIdgdf, infoTronconTmp.getIdgdf())) {
                // The flip decided for the next step is stored on the candidate as its inverse
                // flag, and the copy added to the result carries it.
                infoTronconTmp.setInverse(inverser);
                // The one-way group is computed from infoTroncon, which is still the one-way
                // segment being left, before infoTroncon is overwritten below.
                if (initialiserListeTronconsUniquePrecedent) {
                    dernierInfoTroncon.set(infoTroncon);
                    listeTronconsSensUniquePrecedent = rechercherListeTronconSensUniqueTmp(infoTroncon);
                    initialiserListeTronconsUniquePrecedent = false;
                }
                // Re-entry check. If the one-way candidate belongs to the group left earlier, the
                // two-way segments walked in between are discarded, and the walk resumes along the
                // one-way pool from the remembered segment.
                if (verifierErreurChainageTronconSensUnique) {
                    if (LocalisationInfo.estDejaParcouru(listeTronconsSensUniquePrecedent, infoTronconTmp.getIdgdf())) {
                        // Replaces the candidate with the one-way neighbour of the remembered
                        // segment; the replacement's id is not tested against vecIdgdf.
                        infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, dernierInfoTroncon);
                        if (infoTronconTmp != null) {
                            // Orientation is recomputed from the replacement's own DF: "2" flips,
                            // anything else does not.
                            if (infoTronconTmp.getDF().equals("2")) {
                                infoTronconTmp.setInverse(true);
                                inverser = true;
                            } else {
                                infoTronconTmp.setInverse(false);
                                inverser = false;
                            }
                            // Pops two-way entries from the end only. Example: [U1, D1, D2]
                            // becomes [U1], [D0, U1, D1] becomes [D0, U1], and an all-two-way list
                            // becomes empty.
                            while (vetPrecedent.size() > 0 && LocalisationInfo.estTronconDoubleSens((InfoTroncon) vetPrecedent.get(vetPrecedent.size() - 1))) {
                                LocalisationInfo.ecrireLog("+--> Suppression troncon double sens");
                                vetPrecedent.remove(vetPrecedent.size() - 1);
                            }
                            infoTroncon.set(dernierInfoTroncon);
                            listeTronconsSensUniquePrecedent = null;
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée " + infoTronconTmp.getIdgdf());
                        } else {
                            // No one-way neighbour of the remembered segment: the walk stops and
                            // returns what it has, including the two-way segments that led back.
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return vetPrecedent;
                        }
                    }
                    // The check is single-use; only a later two-way-to-one-way step with a
                    // recorded group arms it again.
                    verifierErreurChainageTronconSensUnique = false;
                }
                // Advance: the candidate becomes current, a new InfoTroncon built from it is
                // appended, its id is marked visited, and the working segment is flipped when the
                // next step is inverted.
                infoTroncon.set(infoTronconTmp);
                vetPrecedent.add(new InfoTroncon(infoTronconTmp));
                vecIdgdf.add(infoTronconTmp.getIdgdf());
                if (inverser) {
                    infoTroncon.inverserPoints();
                }
            } else {
                // No usable candidate: the loop ends and the list built so far is returned.
                finRecherche = true;
            }
        }
        return vetPrecedent;
    }

    /**
     * Inverse preceding walk from the stored start segment.
     */
    public Vector getTronconsInversePrecedent() {
        return getTronconsInversePrecedent(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
    }

    /**
     * Walks the preceding side in the reversed sense. Two-way neighbours are looked up with the
     * Suivant searches, one-way and roundabout ones with the InversePrecedent searches, and DF "3"
     * instead of "2" triggers a flip. The start's DF and inverse flag are not consulted, and its
     * id is not marked visited beforehand.
     */
    public Vector getTronconsInversePrecedent(Enregistrement tronconDebut, ICouche couche) {
        boolean finRecherche = false;
        boolean inverser = false;
        InfoTroncon infoTroncon = null;
        InfoTroncon infoTronconTmp = null;
        Vector vetPrecedent = new Vector();
        // Local visited list, holding the ids of segments already stepped away from.
        Vector vecIdgdf = new Vector();
        Vector listeTronconsSensUniquePrecedent = null;
        InfoTroncon dernierInfoTroncon = new InfoTroncon();
        boolean verifierErreurChainageTronconSensUnique = false;
        boolean initialiserListeTronconsUniquePrecedent = false;
        infoTroncon = new InfoTroncon(tronconDebut, couche);
        LocalisationInfo.ecrireLog("+--> TRI troncon inverse precedent double sens");
        while (!finRecherche) {
            // Captured before the search, because infoTroncon is overwritten on acceptance; this
            // id, not the candidate's, is tested and recorded.
            String idgdfCourant = infoTroncon.getIdgdf();
            if (inverser) {
                inverser = false;
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Inverted branch: Suivant and InverseSuivant on the two-way pool, then
                    // InversePrecedent on the one-way and roundabout pools, with Idgdf variants
                    // throughout.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        // In the inverse walks, DF "3" requests a flip for the
                                        // next step.
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        // Branch for a segment of neither kind in the inverse walk, with no
                        // end-of-road check on a roundabout candidate.
                        infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("3")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }
            } else {
                // position directe
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Direct branch for a two-way current segment: Idgdf variants for the two-way
                    // pool, DF variants for the others.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    // Both two-way searches here use the plain variants. The direct one-way
                    // branches of getTronconsPrecedent and getTronconsInverseSuivant use the Idgdf
                    // variant for their inverse search instead.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("3")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }

            }
            // Acceptance tests the id of the segment being left. Trace: start A with nothing
            // visited; candidate B is accepted, visited {A}; from B, candidate C is accepted,
            // visited {A, B}. From C, candidate A is accepted because C is not yet visited,
            // visited {A, B, C}. From A, the id A is found, so the walk stops.
            if (infoTronconTmp != null && !LocalisationInfo.estDejaParcouru(vecIdgdf, idgdfCourant)) {
                // The stored inverse flag is the negation of the flip: a candidate that will not
                // be flipped is marked inverse.
                infoTronconTmp.setInverse(!inverser);
                if (initialiserListeTronconsUniquePrecedent) {
                    dernierInfoTroncon.set(infoTroncon);
                    listeTronconsSensUniquePrecedent = rechercherListeTronconSensUniqueTmp(infoTroncon);
                    initialiserListeTronconsUniquePrecedent = false;
                }
                if (verifierErreurChainageTronconSensUnique) {
                    if (LocalisationInfo.estDejaParcouru(listeTronconsSensUniquePrecedent, infoTronconTmp.getIdgdf())) {
                        // The re-entry replacement uses the InversePrecedent one-way search from
                        // the remembered segment.
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, dernierInfoTroncon);
                        if (infoTronconTmp != null) {
                            // Same negation as at acceptance: DF "3" gives inverser true and an
                            // inverse flag of false.
                            if (infoTronconTmp.getDF().equals("3")) {
                                inverser = true;
                                infoTronconTmp.setInverse(!inverser);
                            } else {
                                inverser = false;
                                infoTronconTmp.setInverse(!inverser);
                            }
                            while (vetPrecedent.size() > 0 && LocalisationInfo.estTronconDoubleSens((InfoTroncon) vetPrecedent.get(vetPrecedent.size() - 1))) {
                                LocalisationInfo.ecrireLog("+--> Suppression troncon double sens");
                                vetPrecedent.remove(vetPrecedent.size() - 1);
                            }
                            infoTroncon.set(dernierInfoTroncon);
                            listeTronconsSensUniquePrecedent = null;
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée " + infoTronconTmp.getIdgdf());
                        } else {
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return vetPrecedent;
                        }
                    }
                    verifierErreurChainageTronconSensUnique = false;
                }
                infoTroncon.set(infoTronconTmp);
                vetPrecedent.add(new InfoTroncon(infoTronconTmp));
                // Records the id of the segment just left, not the candidate's.
                vecIdgdf.add(idgdfCourant);
                if (inverser) {
                    infoTroncon.inverserPoints();
                }
            } else {
                finRecherche = true;
            }
        }
        return vetPrecedent;
    }

    /**
     * Inverse following walk from the stored start segment.
     */
    public Vector getTronconsInverseSuivant() {
        return getTronconsInverseSuivant(getTronconDepart().getTroncon(), getTronconDepart().getCouche());
    }

    /**
     * Mirror of getTronconsInversePrecedent for the following side. Two-way neighbours come from
     * the Precedent searches, one-way and roundabout ones from the InverseSuivant searches, and DF
     * "3" flips. Acceptance tests and records the id of the segment being left, not the
     * candidate's.
     */
    public Vector getTronconsInverseSuivant(Enregistrement tronconDebut, ICouche couche) {
        boolean finRecherche = false;
        boolean inverser = false;
        InfoTroncon infoTroncon = null;
        InfoTroncon infoTronconTmp = null;
        // Named vetPrecedent although it holds the following segments, nearest first.
        Vector vetPrecedent = new Vector();
        Vector vecIdgdf = new Vector();
        Vector listeTronconsSensUniquePrecedent = null;
        InfoTroncon dernierInfoTroncon = new InfoTroncon();
        boolean verifierErreurChainageTronconSensUnique = false;
        boolean initialiserListeTronconsUniquePrecedent = false;
        infoTroncon = new InfoTroncon(tronconDebut, couche);
        LocalisationInfo.ecrireLog("+--> TRI troncon inverse suivant double sens");
        while (!finRecherche) {
            String idgdfCourant = infoTroncon.getIdgdf();
            if (inverser) {
                inverser = false;
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Inverted branch: Precedent and InversePrecedent on the two-way pool, then
                    // InverseSuivant on the one-way and roundabout pools.
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("3")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }
            } else {
                // position directe
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    // Direct one-way branch: plain variant for the first two-way search, Idgdf
                    // variant for the inverse one.
                    infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("3")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("3")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("3")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }

            }
            // Same current-id acceptance as in getTronconsInversePrecedent, so the walk ends one
            // step after it reaches a segment it already left.
            if (infoTronconTmp != null && !LocalisationInfo.estDejaParcouru(vecIdgdf, idgdfCourant)) {
                // The inverse flag is stored negated, as in the inverse preceding walk.
                infoTronconTmp.setInverse(!inverser);
                if (initialiserListeTronconsUniquePrecedent) {
                    dernierInfoTroncon.set(infoTroncon);
                    listeTronconsSensUniquePrecedent = rechercherListeTronconSensUniqueTmp(infoTroncon);
                    initialiserListeTronconsUniquePrecedent = false;
                }
                if (verifierErreurChainageTronconSensUnique) {
                    if (LocalisationInfo.estDejaParcouru(listeTronconsSensUniquePrecedent, infoTronconTmp.getIdgdf())) {
                        // The re-entry replacement uses the InverseSuivant one-way search from the
                        // remembered segment.
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, dernierInfoTroncon);
                        if (infoTronconTmp != null) {
                            if (infoTronconTmp.getDF().equals("3")) {
                                inverser = true;
                                infoTronconTmp.setInverse(!inverser);
                            } else {
                                inverser = false;
                                infoTronconTmp.setInverse(!inverser);
                            }
                            while (vetPrecedent.size() > 0 && LocalisationInfo.estTronconDoubleSens((InfoTroncon) vetPrecedent.get(vetPrecedent.size() - 1))) {
                                LocalisationInfo.ecrireLog("+--> Suppression troncon double sens");
                                vetPrecedent.remove(vetPrecedent.size() - 1);
                            }
                            infoTroncon.set(dernierInfoTroncon);
                            listeTronconsSensUniquePrecedent = null;
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée " + infoTronconTmp.getIdgdf());
                        } else {
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return vetPrecedent;
                        }
                    }
                    verifierErreurChainageTronconSensUnique = false;
                }
                infoTroncon.set(infoTronconTmp);
                vetPrecedent.add(new InfoTroncon(infoTronconTmp));
                // Marks the segment just left as visited.
                vecIdgdf.add(idgdfCourant);
                if (inverser) {
                    infoTroncon.inverserPoints();
                }
            } else {
                finRecherche = true;
            }
        }
        return vetPrecedent;
    }

    /**
     * Collects the ids of the one-way segments connected to infoTroncon, start first; the walks
     * use the list to detect a return into the same one-way group. It extends forward through the
     * one-way pool, then backward, and then, if neither phase closed a loop, through roundabout
     * segments to reach more one-way segments. Meeting the start id or an id already collected
     * counts as a closed loop and skips every later phase.
     */
    private Vector rechercherListeTronconSensUniqueTmp(InfoTroncon infoTroncon) {
        Vector vetSensUniqueTmp = new Vector();
        boolean finRecherche = false;
        InfoTroncon infoTronconTmp = new InfoTroncon();
        InfoTroncon infoTronconCourant = new InfoTroncon();
        // Becomes true when any phase meets the start id or an already collected id; it skips the
        // remaining phases.
        boolean memeIdgdfTrouve = false;
        // X - Troncons sens unique
        infoTronconCourant.set(infoTroncon);
        // A segment with DF "2" gets inverserPoints before it is searched from, both here and
        // after every accepted step.
        if (infoTronconCourant.getDF().equals("2")) {
            infoTronconCourant.inverserPoints();
        }
        String idgdfDebut = infoTronconCourant.getIdgdf();
        LocalisationInfo.ecrireLogDebug("Recherche liste troncons sens unique tmp " + idgdfDebut);
        // The start id goes in first, so the list is never empty; a lone one-way segment yields a
        // one-element list.
        vetSensUniqueTmp.add(idgdfDebut);
        // X1 troncons sens unique
        // SUIVANTS
        while (!finRecherche) {
            // Forward phase: the Suivant DFIdgdf search on the one-way pool, falling back to
            // InverseSuivant.
            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
            if (infoTronconTmp == null) {
                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
            }
            if (infoTronconTmp != null) {
                // Continues only on a new id; meeting the start or a collected id ends all phases
                // as a closed loop.
                if (!infoTronconTmp.getIdgdf().equals(idgdfDebut) && !LocalisationInfo.estDejaParcouru(vetSensUniqueTmp, infoTronconTmp.getIdgdf())) {
                    vetSensUniqueTmp.add(infoTronconTmp.getIdgdf());
                    infoTronconCourant.set(infoTronconTmp);
                    if (infoTronconCourant.getDF().equals("2")) {
                        infoTronconCourant.inverserPoints();
                    }
                } else {
                    memeIdgdfTrouve = true;
                    finRecherche = true;
                }
            } else {
                finRecherche = true;
            }
        }
        // The backward phase runs only when the forward phase ended on no neighbour rather than on
        // a loop.
        if (!memeIdgdfTrouve) {
            // Restarts from the original segment, so backward ids are appended after the forward
            // ones. Example: forward finds U2, then U3, then nothing, and backward finds U0,
            // giving [U1, U2, U3, U0].
            infoTronconCourant.set(infoTroncon);
            // PRECEDENTS
            // BASE
            finRecherche = false;
            if (infoTronconCourant.getDF().equals("2")) {
                infoTronconCourant.inverserPoints();
            }
            while (!finRecherche) {
                // Backward search: Precedent DFIdgdf on the one-way pool, falling back to
                // InversePrecedent.
                infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
                if (infoTronconTmp == null) {
                    infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
                }
                if (infoTronconTmp != null) {
                    if (!infoTronconTmp.getIdgdf().equals(idgdfDebut) && !LocalisationInfo.estDejaParcouru(vetSensUniqueTmp, infoTronconTmp.getIdgdf())) {
                        vetSensUniqueTmp.add(infoTronconTmp.getIdgdf());
                        infoTronconCourant.set(infoTronconTmp);
                        if (infoTronconCourant.getDF().equals("2")) {
                            infoTronconCourant.inverserPoints();
                        }
                    } else {
                        memeIdgdfTrouve = true;
                        finRecherche = true;
                    }
                } else {
                    finRecherche = true;
                }
            }
            // REVERSE
            if (!memeIdgdfTrouve && infoTronconCourant != null) {
                // Roundabout phase, starting from the segment where the backward phase stopped.
                boolean tronconSensUniqueTrouve = false;
                // Enters a roundabout through the InverseSuivant search on the roundabout pool;
                // without a hit, the list stays as built.
                infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTronconCourant);
                if (infoTronconTmp != null) {
                    finRecherche = false;
                    infoTronconCourant.set(infoTronconTmp);
                    if (infoTronconCourant.getDF().equals("2")) {
                        infoTronconCourant.inverserPoints();
                    }
                    // Moves around the roundabout. Each step first looks for a one-way segment
                    // through InversePrecedent, otherwise the next roundabout piece through
                    // Suivant; roundabout ids are collected too.
                    while (!finRecherche) {
                        infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTronconCourant);
                        } else {
                            tronconSensUniqueTrouve = true;
                        }
                        if (infoTronconTmp != null) {
                            if (!infoTronconTmp.getIdgdf().equals(idgdfDebut) && !LocalisationInfo.estDejaParcouru(vetSensUniqueTmp, infoTronconTmp.getIdgdf())) {
                                // The first one-way segment reached is added and ends the
                                // roundabout walk.
                                if (tronconSensUniqueTrouve) {
                                    finRecherche = true;
                                }
                                vetSensUniqueTmp.add(infoTronconTmp.getIdgdf());
                                infoTronconCourant.set(infoTronconTmp);
                                if (infoTronconCourant.getDF().equals("2")) {
                                    infoTronconCourant.inverserPoints();
                                }
                            } else {
                                memeIdgdfTrouve = true;
                                finRecherche = true;
                            }
                        } else {
                            finRecherche = true;
                        }
                    }
                    // Once a one-way segment was reached, keeps extending backward along the
                    // one-way pool with the Precedent search only, without the inverse fallback.
                    if (tronconSensUniqueTrouve) {
                        finRecherche = false;
                        while (!finRecherche) {
                            infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTronconCourant);
                            if (infoTronconTmp != null) {
                                if (!infoTronconTmp.getIdgdf().equals(idgdfDebut) && !LocalisationInfo.estDejaParcouru(vetSensUniqueTmp, infoTronconTmp.getIdgdf())) {
                                    vetSensUniqueTmp.add(infoTronconTmp.getIdgdf());
                                    infoTronconCourant.set(infoTronconTmp);
                                    // The flip here is decided from the candidate's DF.
                                    if (infoTronconTmp.getDF().equals("2")) {
                                        infoTronconCourant.inverserPoints();
                                    }
                                } else {
                                    memeIdgdfTrouve = true;
                                    finRecherche = true;
                                }
                            } else {
                                finRecherche = true;
                            }
                        }
                    }
                }
            }
        }
        // Returns id strings, whereas the walks return InfoTroncon objects; estDejaParcouru is
        // used on both kinds of vector.
        return vetSensUniqueTmp;
    }

    /**
     * Wraps the record and flags DF "2" as inverse, as getTronconsPrecedent(Enregistrement,
     * ICouche) does.
     */
    @Override
    public Vector getTronconsSuivant(Enregistrement tronconDebut, ICouche couche) {
        InfoTroncon infoTroncon = new InfoTroncon(tronconDebut, couche);
        if (infoTroncon.getDF().equals("2") ) {
            infoTroncon.setInverse(true);
        }
        return getTronconsSuivant(infoTroncon);
    }


    /**
     * Forward counterpart of getTronconsPrecedent(InfoTroncon, Vector): the same cascades with the
     * Suivant searches, DF "2" flips and candidate-id acceptance. Its visited list is its own,
     * starts with the start id, and is shared with no caller.
     */
    public Vector getTronconsSuivant(InfoTroncon infoTronconDepart) {
        boolean finRecherche = false;
        boolean inverser = false;
        InfoTroncon infoTronconTmp = null;
        Vector vetPrecedent = new Vector();
        Vector vecIdgdf = new Vector();
        Vector listeTronconsSensUniquePrecedent = null;
        InfoTroncon dernierInfoTroncon = new InfoTroncon();
        boolean verifierErreurChainageTronconSensUnique = false;
        boolean initialiserListeTronconsUniquePrecedent = false;
        boolean verifierRondPoint = false;
        InfoTroncon infoTroncon = new InfoTroncon();
        infoTroncon.set(infoTronconDepart);
        // The start id is marked visited, so the walk cannot accept the start again.
        vecIdgdf.add(infoTronconDepart.getIdgdf());
        if (infoTroncon.estInverse()) {
            inverser = true;
            infoTroncon.inverserPoints();
        }
        LocalisationInfo.ecrireLog("+--> TRI troncon suivant double sens");
        while (!finRecherche) {
            if (inverser) {
                inverser = false;
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Inverted branch: Suivant and InverseSuivant on the two-way pool, then
                    // Suivant DFIdgdf on the one-way and roundabout pools.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            // A one-way-to-two-way step through the inverse search: flip on the
                            // next step, and record the one-way group once accepted.
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        // Branch for a segment of neither kind, with no end-of-road check on a
                        // roundabout candidate.
                        infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("2")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }
            } else {
                // position directe
                if (LocalisationInfo.estTronconDoubleSens(infoTroncon)) {
                    // Direct branch for a two-way current segment: Idgdf variants for the two-way
                    // pool, DF variants for the one-way and roundabout pools.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueIdgdf(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                                if (listeTronconsSensUniquePrecedent != null) {
                                    verifierErreurChainageTronconSensUnique = true;
                                }
                            }
                        } else {
                            inverser = true;
                        }
                    }
                } else if (LocalisationInfo.estTronconSensUnique(infoTroncon)) {
                    // Direct one-way branch: both two-way searches use the plain variants.
                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                    if (infoTronconTmp == null) {
                        infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                if (infoTronconTmp != null) {
                                    if (estRondPointFinDeRoute(infoTronconTmp)) {
                                        infoTronconTmp = null;
                                    } else {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                }
                            } else {
                                if (infoTronconTmp.getDF().equals("2")) {
                                    inverser = true;
                                }
                            }
                        } else {
                            inverser = true;
                            initialiserListeTronconsUniquePrecedent = true;
                        }
                    } else {
                        initialiserListeTronconsUniquePrecedent = true;
                    }
                } else {
                    // le troncon sens variable ou rond point
                    if (routeRondPoint) {
                        infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                        if (infoTronconTmp == null) {
                            infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographique(listeTronconDoubleSens, infoTroncon);
                            if (infoTronconTmp == null) {
                                infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconSensUnique, infoTroncon);
                                if (infoTronconTmp == null) {
                                    infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDF(listeTronconRondPoint, infoTroncon);
                                    if (infoTronconTmp != null) {
                                        if (infoTronconTmp.getDF().equals("2")) {
                                            inverser = true;
                                        }
                                    }
                                } else {
                                    if (infoTronconTmp.getDF().equals("2")) {
                                        inverser = true;
                                    }
                                }
                            } else {
                                inverser = true;
                            }
                        }
                    }
                }

            }
            // Acceptance on the candidate's id, as in getTronconsPrecedent.
            if (infoTronconTmp != null && !LocalisationInfo.estDejaParcouru(vecIdgdf, infoTronconTmp.getIdgdf())) {
                infoTronconTmp.setInverse(inverser);
                // Records the one-way group before infoTroncon moves on.
                if (initialiserListeTronconsUniquePrecedent) {
                    dernierInfoTroncon.set(infoTroncon);
                    listeTronconsSensUniquePrecedent = rechercherListeTronconSensUniqueTmp(infoTroncon);
                    initialiserListeTronconsUniquePrecedent = false;
                }
                if (verifierErreurChainageTronconSensUnique) {
                    // Re-entry into the recorded one-way group: the candidate is replaced by the
                    // Suivant one-way neighbour of the remembered segment, and the trailing
                    // two-way segments are discarded.
                    if (LocalisationInfo.estDejaParcouru(listeTronconsSensUniquePrecedent, infoTronconTmp.getIdgdf())) {
                        infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdf(listeTronconSensUnique, dernierInfoTroncon);
                        if (infoTronconTmp != null) {
                            if (infoTronconTmp.getDF().equals("2")) {
                                infoTronconTmp.setInverse(true);
                                inverser = true;
                            } else {
                                infoTronconTmp.setInverse(false);
                                inverser = false;
                            }
                            // Logs the result size before the trailing two-way entries are
                            // removed.
                            LocalisationInfo.ecrireLog("+--> taille vecteur " + vetPrecedent.size());
                            while (vetPrecedent.size() > 0 && LocalisationInfo.estTronconDoubleSens((InfoTroncon) vetPrecedent.get(vetPrecedent.size() - 1))) {
                                LocalisationInfo.ecrireLog("+--> Suppression troncon double sens");
                                vetPrecedent.remove(vetPrecedent.size() - 1);
                            }
                            infoTroncon.set(dernierInfoTroncon);
                            listeTronconsSensUniquePrecedent = null;
                            LocalisationInfo.ecrireLog("+--> Erreur corrigée " + infoTronconTmp.getIdgdf());
                        } else {
                            // Unresolved re-entry: returns the partial list.
                            LocalisationInfo.ecrireLog("#--> ERREUR de chainage vecteur double sens -> simple sens");
                            return vetPrecedent;
                        }
                    }
                    verifierErreurChainageTronconSensUnique = false;
                }
                // Advance as in the other walks; the appended entry is a new InfoTroncon built
                // from the candidate.
                infoTroncon.set(infoTronconTmp);
                vetPrecedent.add(new InfoTroncon(infoTronconTmp));
                vecIdgdf.add(infoTronconTmp.getIdgdf());
                if (inverser) {
                    infoTroncon.inverserPoints();
                }
            } else {
                finRecherche = true;
            }
        }
        return vetPrecedent;
    }





}
