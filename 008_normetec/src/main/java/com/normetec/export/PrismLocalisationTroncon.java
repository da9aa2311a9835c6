/*
 * Runs as a batch whose main entry computes missing PR values for the rows of
 * donnees_metier.zone_sensible by localising each section from its start and end points, then
 * writes the result back. The other private routines do related upkeep, and none of them is called
 * from main. One group relocalises events in memory and saves their geometry. Another group
 * generates SQL script files for commune names, road category and centre/district attribution. A
 * third group passes a file picked through Fichier.choixFichier() to a business-service import.
 * Every routine gets its services from BusinessServiceFactory and the class keeps no instance
 * fields, so the routines share no state and can be run in any order.
 */
package com.normetec.export;

import symelin.Enregistrement;
import symelin.util.fichier.MonFichier;

import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.sql.SQL;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * Batch de localisation des tronçons (zones sensibles, circuits) et de mise à jour
 * des événements (localisation, territoire, communes).
 */
public class PrismLocalisationTroncon {

	// Logger
	private static Logger log = Logger.getLogger("localisationTroncons");

   	/**
	 * Methode principale.
	 *
	 */
    public static void main(String[] args) {
        // The start time is used only for the launch log line.
        Date iterationCourante = GregorianCalendar.getInstance().getTime();
        log.info("Lancement à " + iterationCourante);
	    PrismLocalisationTroncon p = new PrismLocalisationTroncon();
	    // An exception escaping the localisation is caught here, logged with its stack trace and
	    // also printed to standard error; it is not rethrown.
	    try {
            p.localisationPRTronconsZoneSensible();
        } catch (Exception e) {
            log.error("ERR",e);
        	e.printStackTrace();
        }
    }

    /**
     * Loads every event and looks up the road "categorie" characteristic for each event's axis and
     * start PR. For each match it appends one update statement to a fixed script file; the
     * database itself is not changed here.
     */
    private void miseAJourCaracAxe() throws Exception {
        // etat and termines are overridden to -1 after the factory builds the filter, replacing
        // whatever values it set.
        IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.moduleMetier(null, null, 0);
        f.termines = -1;
        f.etat = -1;
        // The file is closed in the finally block, so it is released even when loading events or
        // computing a category throws.
        MonFichier fic = new MonFichier ("c:/projet/cd26/req_upd_carac.sql",1);
        try {
        List<Situation> sits = BusinessServiceFactory.getBusinessService().getEvenements(f, null);
        for (Situation s : sits) {
            for (Evenement e : s.getEvenements()) {
                Map<String, Map<String, List<Troncon>>> caracteristiquesRoute = BusinessServiceFactory.getBusinessService().getCaracteristiquesRoute();
                // When the characteristics map has no "categorie" key, or the event's axis maps to
                // a null or empty section list, no statement is written for that event.
                if (caracteristiquesRoute.containsKey("categorie")) {
                    List<Troncon> troncons = caracteristiquesRoute.get("categorie").get(e.getValeurNature().getLocalisation().getAxe());
                    if (troncons != null && !troncons.isEmpty()) {
                        // The category is read from the axis sections at the event's start PR and
                        // start abscissa; end values play no part.
                        String cat = SymelinCartoService.getCaracteristiqueLocalisation(troncons, e.getValeurNature().getLocalisation().getPrDebut(), e.getValeurNature().getLocalisation().getAbsPrDebut());
                        // The statement replaces the whole donneescomplementaires value and leaves
                        // the trafic part empty; for a category "A" it writes
                        // 'categorie=A:trafic='.
                        fic.ecrire("update prism.evenement set donneescomplementaires='categorie=" + cat + ":trafic=' where k_eventid = " + e.getkEventid() + ";\n");
                    }
                }
            }
        }
        } finally {
            fic.fermer();
        }
    }

    /**
     * Calls GLS.getFichier() before asking for a file, the same order as the two other import
     * routines below, and passes the chosen file straight to the zone import.
     */
    private void importZoneOmbres() throws  Exception {
        IBusinessService businessService = BusinessServiceFactory.getBusinessService();
        GLS.getFichier();
        businessService.importZoneOmbre(Fichier.choixFichier());
    }


    /**
     * table and champ are passed through unchanged, together with the chosen file, to the PR
     * section import.
     */
    private void importTroncons(String table, String champ) throws  Exception {
        IBusinessService businessService = BusinessServiceFactory.getBusinessService();
        GLS.getFichier();
        businessService.importTronconsPr(table, champ, Fichier.choixFichier());
    }

    private void importCaracteristiques() throws  Exception {
        IBusinessService businessService = BusinessServiceFactory.getBusinessService();
        GLS.getFichier();
        businessService.importNiveauxExploitation(Fichier.choixFichier());
    }

    /**
     * Localise les zones sensibles de DONNEES_METIER.zone_sensible et met à jour leurs coordonnées.
     */
    private void localisationZonesSensible(boolean enErreur) {
        localisationTroncons("donnees_metier.zone_sensible", enErreur);
    }

    /**
     * Has two modes. With enErreur false, every section of the table is localised and its
     * coordinates saved. With enErreur true, only sections whose length is -1 are processed. Each
     * section has its own try block, so one failure is logged and the loop moves on to the next
     * section.
     */
    private void localisationTroncons(String table, boolean enErreur) {
        List<Troncon> troncons = BusinessServiceFactory.getBusinessService().getTroncons(table);
        // si enErreur on relance juste la localisation sur les tronçons de longueur -1
        if (enErreur == false) {
            for (Troncon t : troncons) {
                try {
                    // The coordinate update saves what localisation computed on t, so it must come
                    // after it; when localisation throws, nothing is saved for that section.
                    BusinessServiceFactory.getCartoService().localisation(t);
                    BusinessServiceFactory.getBusinessService().miseAJourCoordonneesTroncon(table, t);
                } catch (Exception e) {
                    Log.error("", e);
                }
            }
        } else {
            for (Troncon t : troncons) {
                if (t.getLongueur() == -1) {
                    try {
                        BusinessServiceFactory.getCartoService().localisation(t);
                        BusinessServiceFactory.getBusinessService().miseAJourCoordonneesTroncon(table, t);
                    } catch (Exception e) {
                        // In error mode only the section id and the exception message are logged,
                        // without the stack trace.
                        Log.error(t.getId() + " --> " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Relocalise les événements linéaires en erreur et met à jour leur géométrie.
     */
    private void localisationEvenementsLineaireSansLongueur() {
		// The byDelegation filter is used as built, unlike relocalisationEvenements, which sets
		// etat and termines to -1 before loading.
		final List<Situation> situations = BusinessServiceFactory
			.getBusinessService().getEvenements(
		      IBusinessService.EvenementFiltre.byDelegation(null, null), new ArrayList());
        for (Situation s : situations) {
		    for (Evenement e : s.getEvenements()) {
                // Only events that MetierCommun.estLineaireEnErreur flags are relocalised; all
                // others are left untouched.
                if (MetierCommun.estLineaireEnErreur(e.getLocalisation())) {
                    try {
                        BusinessServiceFactory.getCartoService().localisation(e.getLocalisation());
                        // The error is cleared only after a successful localisation. A
                        // LocalisationException sets its translated message, and any other
                        // Throwable sets a fixed text.
                        e.setErreur(null);
                    } catch (ICartoService.LocalisationException ex) {
                        Log.error(e);
                        e.setErreur(PrismI18n.getString(ex.getErreurI18n()));
                    } catch (Throwable ex) {
                        Log.error(e);
                        e.setErreur("ERREUR INCONNUE LOCALISATION");
                    }
                    // Geometry is saved only when there is no error, a start position exists and
                    // the X array is non-empty. In the else branch this method writes nothing to
                    // the database, so the error text set above stays in memory only.
                    if (e.getErreur()==null && e.getLocalisation().getPositionDebut()!=null && e.getLocalisation().getX()!=null && e.getLocalisation().getX().length>0) {
                        BusinessServiceFactory
                            .getBusinessService().miseAJourGeometryEvenement(e);
                    } else {
                        Log.error("EVENEMENT "+ e.getkEventid() +" en erreur !");
                    }
                }
		    }
		  }
	}

    /**
     * Relocalise tous les événements (PR et position de fin réinitialisés) et met à jour leur géométrie.
     */
    private void relocalisationEvenements() {
        // Same filter as for the linear events, with etat and termines forced to -1 so that
        // loading is wider than the factory default.
        IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byDelegation(null, null);
        f.etat=-1;
        f.termines=-1;
		final List<Situation> situations = BusinessServiceFactory
			.getBusinessService().getEvenements(f, new ArrayList());
        for (Situation s : situations) {
		    for (Evenement e : s.getEvenements()) {
                try {
                    // Start and end PR, both abscissas and the end position are reset before
                    // localisation, so the carto service does not start from the stored values. If
                    // localisation then fails, the event keeps these cleared values in memory, but
                    // no geometry is saved for it.
                    e.getLocalisation().setPrDebut(-1);
                    e.getLocalisation().setPrFin(-1);
                    e.getLocalisation().setPositionFin(null);
                    e.getLocalisation().setAbsPrDebut(-1);
                    e.getLocalisation().setAbsPrFin(-1);
                    BusinessServiceFactory.getCartoService().localisation(e.getLocalisation());
                    e.setErreur(null);
                } catch (ICartoService.LocalisationException ex) {
                    Log.error(e);
                    e.setErreur(PrismI18n.getString(ex.getErreurI18n()));
                } catch (Throwable ex) {
                    Log.error(e);
                    e.setErreur("ERREUR INCONNUE LOCALISATION");
                }
                // Same save condition as in localisationEvenementsLineaireSansLongueur: no error,
                // a start position and at least one X coordinate.
                if (e.getErreur()==null && e.getLocalisation().getPositionDebut()!=null && e.getLocalisation().getX()!=null && e.getLocalisation().getX().length>0) {
                    BusinessServiceFactory
                        .getBusinessService().miseAJourGeometryEvenement(e);
                } else {
                    Log.error("EVENEMENT "+ e.getkEventid() +" en erreur !");
                }
		    }
		  }
	}

    // double les apostrophes d'une valeur insérée dans un littéral SQL
    private static String echapperSQL(String valeur) {
        // Null passes through as null. For example, "L'Isle" becomes "L''Isle", so the value can
        // sit inside a quoted SQL literal.
        return valeur == null ? null : valeur.replace("'", "''");
    }

    /**
  	 * Génère le fichier des requêtes d'insertion des communes de la couche commune de la carto.
  	 */
  	 private void remplirCommunes() {
        // Any exception from deleting the previous script is ignored, and a fresh file is then
        // opened.
        try {
            MonFichier.supprimer("c:/projet/cd67/req_upd_communes.sql");
        } catch (Exception e) {
        }
        MonFichier fic = new MonFichier("c:/projet/cd67/req_upd_communes.sql",1);

        // Called before the commune layer is read on the next line; its return value is discarded.
        BusinessServiceFactory
                .getCartoService().getCommunes();
        Enregistrement[] enrs = LocalisationInfo.getCoucheCommuneZone().getDon().getAllEnreg();

        // For each commune record, value 1 goes into insee and value 0 goes into commune. The
        // departement is the first two characters of value 1, so "67482" gives '67'. If value 1 is
        // shorter than two characters or null, substring throws, the record is reported on the
        // console and skipped, and the loop continues.
        for (Enregistrement enr : enrs) {
            try {
                 final String req = "INSERT INTO prism.communes (insee, commune, centre, zone_routiere, departement, delegation) VALUES('"+enr.getValeur(1)+"' , '"+echapperSQL(enr.getValeur(0))+"', null, 'cg67','"+enr.getValeur(1).substring(0,2) +"', null);\n";
                fic.ecrire(req);
            } catch (Exception e) {
                System.out.println("Err" +e);
                e.printStackTrace();
            }
        }
        // Errors while closing the script are ignored.
        try {
            fic.fermer();
        } catch (Exception e) {
        }
    }

    private void localisationPRTronconsCircuit(){
        localisationPRTroncons("donnees_metier.troncon_circuit");
    }

    private void localisationPRTronconsZoneSensible(){
        localisationPRTroncons("donnees_metier.zone_sensible");
    }
    /**
     * Methode de localisation sur la géométrie d'un tronçon.
     * On peut remplir une table à partir d'un shape
     *
     */
    private void localisationPRTroncons(String table) {

		// Loads the table's sections, localises those that lack a start or end PR, and saves PR
		// and length only when both PRs are then known.
		final List<Troncon> troncons = BusinessServiceFactory
			.getBusinessService().getTroncons(table);
        for (Troncon t : troncons) {
            // A PR of -1 at either end marks a section as not yet localised; sections with both
            // PRs set are skipped.
            if (t.getPrDebut()==-1 || t.getPrFin()==-1) {
                // Both end points are required; a section missing either one is only logged at
                // debug level.
                if (t.getPointDebut() != null && t.getPointFin() != null) {
                    try {
                        BusinessServiceFactory
                                .getCartoService().localisation(t,true);
                        Log.debug(t.getId()+" -- " + t.getAxe() + " - " + t.getPrDebut() + "+" + t.getAbscissePrDebut() + " /  "  +  t.getPrFin() + "+" + t.getAbscissePrFin());
                        // on averti
                        if (t.getPrDebut()==-1 || t.getPrFin()==-1) {
                            // A PR that is still -1 after localisation counts as a failure, and
                            // nothing is saved for that section.
                            Log.debug("ERREUR TRONCON CALCUL PR  " + t.getId() + " -- " + t.getAxe());
                        } else {
                            // on maj car ok
                            if (t.getLongueur()<1) {
                                // When the length is below 1, it is recomputed from the X/Y
                                // arrays, and any exception from that computation is ignored. The
                                // length is then floored at 1, so a length of 0 with a failing
                                // computation is saved as 1.
                                try {
                                    t.setLongueur(Geometry.calculerLongueurLL(t.getX(),t.getY()));
                                } catch (Exception e) {;}
                                // au mini un mètre
                                if (t.getLongueur()<1) {
                                    t.setLongueur(1);
                                }
                            }

                            // The only database write in this method, reached only when both PRs
                            // were found.
                            BusinessServiceFactory
                                        .getBusinessService().miseAJourPRTroncon(table, t);
                        }
                    } catch (Exception e) {
                        Log.error("",e);
                        continue;
                    }
                } else {
                    Log.debug("ERREUR TRONCON SANS COORDONNEES " + t.getId() + " -- "  + t.getAxe());
                }
            }
        }
	}

    /**
     * Writes its script to a relative file name in the working directory. For each event with an
     * empty commune and a known start position, it finds the nearest commune to that point and
     * writes an update that sets the commune name. Each statement ends with ";" but no line break,
     * unlike the other script generators in this class.
     */
    private void majNomCommuneErreur() {
		final String nomFichier = "req_upd_communes_erreur.sql";
		 try {
            MonFichier.supprimer(nomFichier);
        } catch (Exception e) {
        }
    	MonFichier fic = new MonFichier(nomFichier,1);

        IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byDelegation(null, null);
        f.etat=-1;
        f.termines=-1;
		final List<Situation> situations = BusinessServiceFactory
			.getBusinessService().getEvenements(
		      f, new ArrayList<>());

        for (Situation s : situations) {
		    for (Evenement e : s.getEvenements()) {
                // Events that already have a commune, or that have no start position, produce no
                // statement.
                if (GLS.estVide(e.getLocalisation().getCommune()) && e.getLocalisation().getPositionDebut() != null) {
                    float x = e.getLocalisation().getPositionDebut().getX();
                    float y = e.getLocalisation().getPositionDebut().getY();
                    // table commune (alors le nom de zone routière doit correspondre à la valeur réelle de la BD
                    Enregistrement enr = Recherche.rechercherPremiereCommuneDistance(new GeoPoint(x,y), 1);
                    // When the search returns no commune, nothing is written for the event.
                    if (enr!=null) {
                        final String nomCommune = enr.getValeur(0);
                        final String requete="update prism.evenement set commune = '"+echapperSQL(nomCommune)+"' where k_eventid = " + e.getkEventid()+";";
                        try {
                            // Write failures are ignored, so a failed statement is dropped without
                            // a trace.
                            fic.ecrire(requete);
                        } catch (Exception e1) {
                        }
                    }
                }
		    }
		  }
        try {
            fic.fermer();
        } catch (Exception e) {
        }
    }

    /**
     * The key is built as axis + "PR" + start PR + "+" + start abscissa and maps to the event id;
     * for example axis "D12", PR 5 and abscissa 250 give "D12PR5+250" → "1234". An existing key is
     * overwritten, so only the last event per axis/PR remains. Any exception, such as a null axis,
     * is swallowed and the entry is skipped.
     */
    private void majCodeAxePr(Map map, Evenement e) {
        try {
            if (e !=null) {
                map.put(e.getLocalisation().getAxe().concat("PR").concat(String.valueOf(e.getLocalisation().getPrDebut())).concat("+").concat(String.valueOf(e.getLocalisation().getAbsPrDebut())), String.valueOf(e.getkEventid()));
            }
        } catch (Exception e1) {
        }
    }
    /**
     * Recomputes centre and district for every event missing either value and writes three files
     * in the working directory: update statements, error lines, and a CSV of failing axis/PR
     * points. When the axis is set and not "aucun", attribution uses the axis/PR. Otherwise it
     * uses the saved start position, provided its X is not 0.
     */
    private void reattributionTerritoireEvenementAxePrSansDistrictCei() {
        // liste des axes non localisés
        TreeMap<String, String> mapAxeErreur = new TreeMap<String, String>();
        // The filter widens loading with etat and termines at -1 and turns photo loading off.
        IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byDelegation(null, null);
        f.etat=-1;
        f.termines=-1;
        f.photos=false;
        f.avecPhotos=null;

        final String nomFichierRequete = "./requete_cd22.sql";
        final String nomFichierErreur = "./erreur_cd22.txt";
        final String nomFichierErreurAxe = "./erreuraxe_cd22.txt";
        try {
            // Files left by a previous run are erased first, and any failure while doing so is
            // ignored.
            if (Fichier.existe(nomFichierRequete)) {
                Fichier.effacer(new File(nomFichierRequete));
            }
            if (Fichier.existe(nomFichierErreur)) {
                Fichier.effacer(new File(nomFichierErreur));
            }
            if (Fichier.existe(nomFichierErreurAxe)) {
                Fichier.effacer(new File(nomFichierErreurAxe));
            }
        } catch (Exception e) {
        }
        // The outputs are opened only after the old files are erased; all three stay open until
        // the end of the method.
        MonFichier evtOk = new MonFichier(nomFichierRequete, 1); ;
        MonFichier evtErreur = new MonFichier(nomFichierErreur, 1); ;
        MonFichier evtAxeErreur = new MonFichier(nomFichierErreurAxe, 1); ;
		final List<Situation> situations = BusinessServiceFactory
			.getBusinessService().getEvenements(
		      f, new ArrayList<>());
        StringBuffer sb = null;
        InfoTerritoire info = null;


        // When there are no situations the loop body never runs, so the percentage below is never
        // computed with a zero divisor.
        final int nbSituation=situations.size();
        int i = 0;
        int tmpAvancee = 0;
        int avancee = 0;
        // a faire en console seulement
        System.out.print("Progression -> 0 % \n");
        for (Situation s : situations) {
		    for (Evenement e1 : s.getEvenements()) {
                // distric cei remplis à la main : normal on ne change pas
                if (GLS.estVide(e1.getCei()) || GLS.estVide(e1.getDistrict())) {
                    // calcul suivant axe pr !
                    if (!GLS.estVide(e1.getLocalisation().getAxe()) && !GLS.egal(e1.getLocalisation().getAxe(), "aucun")) {
                        try {
                            info = BusinessServiceFactory.getBusinessService().getTerritoireEvenementAxePr(e1,null, e1.getLocalisation().getAxe(), e1.getLocalisation().getPrDebut(), e1.getLocalisation().getAbsPrDebut(), null,true);
                            // A null result writes nothing, so the event appears in neither the
                            // update file nor the error file.
                            if (info != null) {
                                if (GLS.estVide(info.getDelegation())) {
                                    // A result with an empty delegation counts as no match: the
                                    // event is logged, written to the error file and recorded in
                                    // the axis error map.
                                    final String erreur = "KO --> ERREUR ATTRIBUTION AUCUNE CORRESPONDANCE TROUVEE (" + e1.getkEventid() + ") " + e1.getLocalisation().getAxe() + " PR" + e1.getLocalisation().getPrDebut() + "+" + e1.getLocalisation().getAbsPrDebut();
                                    Log.error(erreur);
                                    evtErreur.ecrire(erreur.concat(";\n"));

                                    majCodeAxePr(mapAxeErreur, e1);
                                } else {
                                    sb = new StringBuffer();
                                    sb.append("update prism.evenement set cei = ").append(SQL.getStringSQL(info.getCentre())).append(",district=").append(SQL.getStringSQL(info.getDelegation()));
                                    sb.append(" where k_eventid=").append(e1.getkEventid()).append(";");
                                    Log.debug("OK --> " + sb.toString());
                                    sb.append("\n");
                                    evtOk.ecrire(sb.toString());
                                }
                            }

                        } catch(Throwable ex) {
                            // Any Throwable in the axis branch, including a failed write, is
                            // logged with the event and processing continues with the next event.
                            Log.error(e1);
                        }
                    } else {
                        // attribution via XY
                        if (e1.getLocalisation().getPositionDebut()!=null && e1.getLocalisation().getPositionDebut().getX()!=0.0f) {
                            // on a X Y sauvegardé
                            info = BusinessServiceFactory.getBusinessService().getTerritoireEvenementGeometrieCentre(e1,null);
                            // This branch is taken only when the start position has a non-zero X,
                            // so an X of 0.0 is treated as having no saved coordinates.
                            if (info != null) {
                                sb = new StringBuffer();
                                sb.append("update prism.evenement set cei = ").append(SQL.getStringSQL(info.getCentre())).append(",district=").append(SQL.getStringSQL(info.getDelegation()));
                                sb.append(" where k_eventid=").append(e1.getkEventid()).append(";");
                                Log.debug("OK (AXE VIDE / XY OK) --> " + sb.toString());
                                sb.append("\n");
                                try {
                                    evtOk.ecrire(sb.toString());
                                } catch (Exception e2) {}
                            } else {
                                // Error lines from the two XY branches start with "# -- " and end
                                // with a newline. Lines from the axis branch start with "KO -->"
                                // and end with ";".
                                Log.debug("KO --> ERREUR ATTRIBUTION AXE VIDE X NOT NULL (" + e1.getkEventid() + ") " + e1.getLocalisation().getAxe() + " PR" + e1.getLocalisation().getPrDebut() + "+" + e1.getLocalisation().getAbsPrDebut() + "\n");
                                try {
                                    evtErreur.ecrire("# -- ERREUR ATTRIBUTION AXE VIDE X NOT NULL (" + e1.getkEventid() + ") " + e1.getLocalisation().getAxe() + " PR" + e1.getLocalisation().getPrDebut() + "+" + e1.getLocalisation().getAbsPrDebut() + "\n");
                                } catch (Exception e2) {
                                }
                            }
                        } else {
                            Log.debug("KO --> ERREUR ATTRIBUTION AXE VIDE (" + e1.getkEventid() + ") " + e1.getLocalisation().getAxe() + " PR" + e1.getLocalisation().getPrDebut() + "+" + e1.getLocalisation().getAbsPrDebut() + "\n");
                            try {
                                evtErreur.ecrire("# -- ERREUR ATTRIBUTION AXE VIDE (" + e1.getkEventid() + ") " + e1.getLocalisation().getAxe() + " PR" + e1.getLocalisation().getPrDebut() + "+" + e1.getLocalisation().getAbsPrDebut() + "\n");
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
		    }
            // Progress counts situations, not events, and integer division truncates. With 250
            // situations, i = 3 prints 1 %, and i = 4 also gives 1, so nothing is printed.
            i++;
             tmpAvancee = (100*i)/nbSituation;
            if (tmpAvancee > avancee) {
                avancee = tmpAvancee;
                System.out.print("Progression -> "+ i+" / " + nbSituation + " -- "+avancee + " % \n");
            }
        }
        try {
            // Writes a quoted CSV header, then one row per map entry in TreeMap key order, which
            // sorts lexicographically, so "D12PR…" comes before "D2PR…".
            evtAxeErreur.ecrire("\"keventid\";\"axe_pr\"\n");
        } catch (Exception e) {
        }
        String axeErreur;
         Iterator  it = mapAxeErreur.keySet().iterator();
        while (it.hasNext()) {
            axeErreur = (String)it.next();
            try {
                evtAxeErreur.ecrire("\"" + mapAxeErreur.get(axeErreur)+"\";\""+axeErreur+"\"\n");
            } catch (Exception e) {
            }
        }
        // All three files are closed here, only after the axis error CSV has been fully written.
        try {
            evtAxeErreur.fermer();
            evtErreur.fermer();
            evtOk.fermer();
        } catch (Exception e) {
        }

    }

}
