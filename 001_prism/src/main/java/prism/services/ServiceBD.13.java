/*
 * Runs the database side of duty sessions (rows of table mcig), event deletion and mail formats,
 * and builds PostGIS SQL fragments from points, boxes and coordinate strings. Opening a session
 * with prisePoste first calls finPosteForcee, which closes the user's rows with etat_mcig 1 that
 * recupDerniereMcigActive finds, and then inserts a new row whose plan comes from getChampBox3D.
 * The static getChamp helpers either turn Java values into SQL text that is concatenated into
 * statements, or read PostGIS objects back from result columns. Every statement goes through the
 * RequeteurSQL from getRequeteur, and failures are logged and rethrown as MyException.
 */
package prism.services;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.postgis.LineString;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import org.postgis.Point;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.FormatMail;
import prism.commun.Historique;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.UnPoint;
import prism.commun.Utilisateur;
import prism.services.android.DonneesPrism;

/**
 * Service agissant sur la base de donnée et entre l'application et la base de donnée.
 * Permet de dissocier les appels à la base de donnée de l'application proprement dit.
 */
public class ServiceBD {

    /**
     * Ouvre une main courante à partir d'un historique, après avoir clôturé
     * les mains courantes encore actives si l'historique n'est pas terminé.
     * @return l'identifiant de la main courante créée
     */
    public String prisePoste(MyConfiguration myConfig, Historique historique) throws MyException {
        // The same dateDebut text goes both into to_timestamp and into getFormatDateHeure, so the
        // SQL pattern is chosen to match this exact string.
        String dateDebut = getDate(historique.getDateDebut());
        Vector infoCarto = historique.getInfoCarto();
        Utilisateur utilisateur = historique.getUtilisateur();
        UnPoint pointMin = null;
        UnPoint pointMax = null;
        String nomCarto;
        // infoCarto is read as [map name, min point, max point]. Any other size, or an element of
        // the wrong type caught below, falls back to an empty name and two default UnPoint, so the
        // insert always gets a plan value.
        if (infoCarto != null && infoCarto.size() == 3) {
            try {
                nomCarto = (String)infoCarto.get(0);
                pointMin = (UnPoint)infoCarto.get(1);
                pointMax = (UnPoint)infoCarto.get(2);
            } catch(Exception e) {
                nomCarto = "";
                pointMin = new UnPoint();
                pointMax = new UnPoint();
            }
        } else {
            nomCarto = "";
            pointMin = new UnPoint();
            pointMax = new UnPoint();
        }

        // Only an unfinished history closes the user's active sessions first. A failure there is
        // only logged, and the insert still goes ahead.
        if (!historique.estTermine()) {
            try {
                finPosteForcee(myConfig, historique.getUtilisateur());
            } catch(Exception e) {
                myConfig.getLogs().error("ERREUR FIN DE POSTE FORCEE", e);
            }
        }

        myConfig.getLogs().debug(pointMin + " --- " + pointMax);

        // The id prefix here is "MCID" plus the trimmed SNA, while the Vector overload uses "MCI",
        // so ids from the two paths differ in prefix.
        String mcigId = GLS.genererNumeroUnique("MCID" + utilisateur.getSna().trim());
        int typeSupport = utilisateur.getTypePoste();
        // etat_mcig is 0 for a finished history and 1 for an open one. Single quotes in the name
        // are doubled so it stays one SQL literal, and String.valueOf turns a null name into the
        // text null.
        String requete = "insert into mcig (mcig_id, date_heure_deb, etat_mcig, id_utilisateur, nom_carto, plan,type_poste) values ('" +
        mcigId + "', " + "to_timestamp('" + dateDebut + "', '" +
        getFormatDateHeure(dateDebut) + "'), " + (historique.estTermine() ? 0 : 1) +
        ", " + utilisateur.getId() + ", '" + String.valueOf(nomCarto).replace("'", "''") + "', " +
        getChampBox3D(pointMin, pointMax, DonneesPrism.instanceOf().getEpsg()) + ", " +
        typeSupport + ")";

        myConfig.getLogs().debug("#--> Main courante utlisee " + mcigId);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            // An insert must touch exactly one row. The MyException thrown for any other count is
            // itself caught by the last handler below, so it reaches the caller rewrapped with
            // "Problème" as its second argument.
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise \u00e0 jour diff\u00e9rente de 1 : " +
                        rc + " -- " + requete, "Probl\u00e8me en base de donn\u00e9e");
            }
            return mcigId;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(requete, e);
            throw new MyException(e.getMessage(), "Probl\u00e8me");
        }
    }

    /**
     * Ouvre une main courante active pour l'utilisateur, après avoir clôturé
     * ses mains courantes encore actives.
     * @return l'identifiant de la main courante créée
     */
    public String prisePoste(MyConfiguration myConfig, Utilisateur utilisateur, Vector infoCarto) throws MyException {
        UnPoint pointMin = null;
        UnPoint pointMax = null;
        String mcigId;
        String requete;
        // Everything up to building the statement sits in one try, so a wrong element type in
        // infoCarto ends in a MyException carrying only the message, with no fallback to default
        // points as in the Historique overload.
        try {
            String nomCarto;
            if (infoCarto != null && infoCarto.size() == 3) {
                myConfig.getLogs().debug("!--> Info carto ok");
                nomCarto = (String)infoCarto.get(0);
                pointMin = (UnPoint)infoCarto.get(1);
                pointMax = (UnPoint)infoCarto.get(2);
            } else {
                myConfig.getLogs().debug("!--> Info carto erreur");
                if (infoCarto == null) {
                    myConfig.getLogs().debug("!--> Info carto null");
                } else {
                    myConfig.getLogs().debug("!--> Info carto erreur taille " + infoCarto.size());
                }
                nomCarto = "";
                pointMin = new UnPoint();
                pointMax = new UnPoint();
            }

            myConfig.getLogs().debug(pointMin + " --- " + pointMax);

            // Always closes the user's previous active sessions before inserting, so this user
            // ends with a single active row. Errors there are only logged.
            try {
                finPosteForcee(myConfig, utilisateur);
            } catch(Exception e) {
                myConfig.getLogs().error("ERREUR FIN DE SERVICE", e);
            }

            mcigId = GLS.genererNumeroUnique("MCI" + utilisateur.getSna().trim());
            int typeSupport = utilisateur.getTypePoste();
            // The start time is the database's now() and the state is always 1, so the new row is
            // what recupDerniereMcigActive and recupPlanMainCourante will find next.
            requete = "insert into mcig (mcig_id, date_heure_deb, etat_mcig, id_utilisateur, nom_carto, plan,type_poste) values ('" +
            mcigId + "', " + "now(), " + 1 + ", " + utilisateur.getId() +
            ", '" + String.valueOf(nomCarto).replace("'", "''") + "', " +
            getChampBox3D(pointMin, pointMax, DonneesPrism.instanceOf().getEpsg()) + ", " +
            typeSupport + ")";
        } catch(Exception e) {
            myConfig.getLogs().debug(e.getMessage(), e);
            throw new MyException(e.getLocalizedMessage());
        }

        myConfig.getLogs().debug("#--> Main courante utlisee " + mcigId);
        myConfig.getLogs().debug(requete);

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            int rc = req.executeUpdate(requete);
            // Same one-row check as in the other overload. Here the message omits the statement,
            // which is only logged at debug level above.
            if (rc != 1) {
                throw new MyException("Valeur de retour de la requete de mise \u00e0 jour diff\u00e9rente de 1 : " +
                        rc, "Probl\u00e8me en base de donn\u00e9e");
            }
            return mcigId;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Probl\u00e8me");
        }
    }

    /**
     * Sets every active session of the user inactive and then clears positions. Unlike
     * finPosteForcee, it writes no comment and does not end the patrouille. A failing
     * inactivationMcig reaches the caller, while a failing inactivationPositions is only logged.
     */
    public void finPoste(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> dernierActif = new Vector<>();
        try {
            dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
        } catch(MyException e) {
            throw e;
        }

        if (dernierActif != null && dernierActif.size() > 0) {
            int size = dernierActif.size();
            for (int i = 0; i < size; i++) {
                inactivationMcig(myConfig, dernierActif.get(i));
            }
        }

        try {
            inactivationPositions(myConfig);
        } catch(Exception e) {
            myConfig.getLogs().debug("Erreur inactivation derniere position " + e.toString(), e);
        }
    }

    /**
     * Clôture les mains courantes encore actives de l'utilisateur ainsi que
     * sa patrouille en cours, en signalant une fin de service automatique.
     */
    public void finPosteForcee(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> dernierActif = new Vector<>();
        try {
            dernierActif = recupDerniereMcigActive(myConfig, utilisateur);
        } catch(MyException e) {
            throw e;
        }

        // With no active session, nothing is done at all, so calling this before each prisePoste
        // costs only one select on a first start.
        if (!GLS.estVide(dernierActif)) {
            try {
                // The current patrouille is ended before the sessions, with a null Patrouille
                // argument. A failure here is logged and the loop still runs.
                ServiceBDPrism metierPrism = new ServiceBDPrism();
                metierPrism.finPatrouilleEnCours(utilisateur, (Patrouille)null);
            } catch(Exception e) {
                myConfig.getLogs().debug("Erreur inactivation derniere patrouilles " + e.toString(), e);
            }

            // Each session gets the automatic end-of-service comment before it is inactivated. An
            // exception from either call stops the loop and leaves the remaining sessions
            // untouched.
            for (String mcig : dernierActif) {
                envoieCommentaireMCI(myConfig, mcig, utilisateur, "\u00a7Fin de service auto\u00a7");
                inactivationMcig(myConfig, mcig);
            }

            try {
                inactivationPositions(myConfig);
            } catch(Exception e) {
                myConfig.getLogs().debug("Erreur inactivation derniere position " + e.toString(), e);
            }
        }
    }

    /**
     * Returns the first id from recupDerniereMcigActive. With several active rows, which one wins
     * depends on the row order the database returns, because the query has no ORDER BY. An empty
     * list throws a MyException naming the user.
     */
    private String getMcigActive(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        Vector<String> listeMainCourante = recupDerniereMcigActive(myConfig, utilisateur);
        if (!ConstantesGLS.estVide(listeMainCourante)) {
            return listeMainCourante.get(0);
        }
        throw new MyException("Erreur aucune main courante active " + utilisateur);
    }

    /**
     * Returns every mcig id with etat_mcig 1 for the user, in database order, or an empty Vector
     * when there are none. Every failure becomes the same MyException.
     */
    protected Vector<String> recupDerniereMcigActive(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String requete = "select MCIG_ID from mcig where id_utilisateur = " + utilisateur.getId()
        + " and etat_mcig = " + 1;

        myConfig.getLogs().debug(requete);
        Vector<String> vCom = new Vector<>();

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            // first() returning false means an empty result. The do/while reads the current row
            // before calling next(), so the first row is not skipped.
            if (data.first()) {
                do {
                    String mciId = data.getString("MCIG_ID");
                    vCom.add(mciId);
                } while (data.next());
            }
            return vCom;
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(DataSetException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Deletes each listed event by its snm and erf pair, with one statement per event on a single
     * requeteur. An exception stops the loop, and deletions already issued are not undone here. A
     * null list ends in the generic MyException.
     */
    public void effacerEvenementsNonSerpe(MyConfiguration myConfig, Vector<Evenement> listeEvenementsNonSerpe) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            for (int i = 0; i < listeEvenementsNonSerpe.size(); i++) {
                Evenement evenement = (Evenement)listeEvenementsNonSerpe.get(i);
                // Quotes are doubled inside both literals, and a null snm or erf is matched as the
                // text null.
                String requete = "delete from evenement where snm = '" +
                String.valueOf(evenement.getSnm()).replace("'", "''") + "' and erf = '" +
                String.valueOf(evenement.getErf()).replace("'", "''") + "'";

                myConfig.getLogs().debug(requete);

                myConfig.getLogs().debug("--> Suppression des evenements non serpe inactifs - " +
                        evenement.getSnm() + " - " +
                        evenement.getErf());

                req.executeUpdate(requete);
            }
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * The affected row count is not checked, so deleting an event that is absent is not an error.
     */
    public void effacerEvenementNonSerpe(MyConfiguration myConfig, Evenement evenement) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            String requete = "delete from evenement where snm = '" +
            String.valueOf(evenement.getSnm()).replace("'", "''") + "' and erf = '" +
            String.valueOf(evenement.getErf()).replace("'", "''") + "'";

            myConfig.getLogs().debug(requete);

            myConfig.getLogs().debug("--> Fin d'un evenement non serpe - " +
                    evenement.getSnm() + " - " +
                    evenement.getErf());

            req.executeUpdate(requete);
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    public void effacerEvenementNonSerpeInactif(MyConfiguration myConfig) throws MyException {
        try {
            RequeteurSQL req = getRequeteur(myConfig);

            // Removes events whose evenementSerpe is 0 and whose sto is more than one day older
            // than the database's now(). Rows with a null sto are kept, because the comparison
            // yields null.
            String requete = "delete from evenement where evenementSerpe = 0 and (now() - sto) > interval '1 days'";

            myConfig.getLogs().debug(requete);
            req.executeUpdate(requete);
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Builds a box2d literal from the lower-left (LLB) and upper-right (URT) corners: corners
     * (1,2) and (3,4) give 'BOX(1.0 2.0,3.0 4.0)'::box2d. A null box gives an empty string.
     */
    public static String getChampBox2D(PGbox2d pgbox2d) {
        String planCarto = "";
        if (pgbox2d != null) {
            planCarto = "'BOX(" + pgbox2d.getLLB().x + " " + pgbox2d.getLLB().y + "," +
            pgbox2d.getURT().x + " " + pgbox2d.getURT().y + ")'::box2d";
        }
        return planCarto;
    }

    /**
     * Retourne le PostGis Box3D
     * @param pgbox2d
     * @param epsg
     * @return String
     */
    public static String getChampBox3D(PGbox2d pgbox2d, int epsg) {
        // There is no null check here, so a null box throws NullPointerException.
        // recupClausePlanMainCourante calls this only after checking for null.
        return getChampBox3D(pgbox2d.getLLB().x,pgbox2d.getLLB().y,pgbox2d.getURT().x,pgbox2d.getURT().y, epsg);
    }
    /**
     * Retourne le PostGis Box3D
     * @param point1
     * @param point2
     * @param epsg
     * @return String
     */
    public static String getChampBox3D(UnPoint point1, UnPoint point2, int epsg) {
        // prisePoste reaches this with default UnPoint values when no map information was given.
        return getChampBox3D(point1.getX(),point1.getY(),point2.getX(),point2.getY(), epsg);
    }
    /**
     * Example: (0, 0, 10, 5) with epsg 4326 gives st_setsrid(CAST('BOX3D(0.0 0.0,10.0 5.0)' As
     * box3d),4326). Doubles are printed with Double.toString, so values of 10^7 or more come out
     * in E notation.
     */
    public static String getChampBox3D(double x1, double y1, double x2, double y2, int epsg) {
        String planCarto = "";
        planCarto = "st_setsrid(CAST('BOX3D(" + x1 + " " + y1 + "," +
        x2 + " " + y2 + ")' As box3d)," + epsg + ")";
        return planCarto;
    }
    /**
     * Retourne le PostGis Box2d
     * @param point1
     * @param point2
     * @return String
     */
    public static String getChampBox2D(UnPoint point1, UnPoint point2) {
        // Reads the public fields x and y directly. If either point is null, the result is an
        // empty string.
        String planCarto = "";
        if (point1 != null && point2 != null) {
            planCarto = "'BOX(" + point1.x + " " + point1.y + "," +
            point2.x + " " + point2.y + ")'::box2d";
        }
        return planCarto;
    }



    /**
     * Same text as the UnPoint version, but for PostGIS Point values.
     */
    public static String getChampBox2D(Point point1, Point point2) {
        String planCarto = "";
        if (point1 != null && point2 != null) {
            planCarto = "'BOX(" + point1.x + " " + point1.y + "," +
            point2.x + " " + point2.y + ")'::box2d";
        }
        return planCarto;
    }

    /**
     * Reads a PGgeometry from a result column and casts its geometry to Point. A null column gives
     * Point(0,0) rather than null, and a geometry that is not a point throws ClassCastException.
     */
    public static Point getChampGeometryPoint(Object obj) {
        Point point;
        if (obj != null) {
            point = (Point)((PGgeometry)obj).getGeometry();
        } else {
            point = new Point(0, 0);
        }
        return point;
    }

    /**
     * A null point gives the SQL text null, so the result can always be concatenated as a column
     * value. This overload reads the fields X and Y.
     */
    public static String getChampGeometryPoint(UnPoint point, int epsg) {
        if (point != null) {
            return getChampGeometryPoint(point.X, point.Y, epsg);
        } else {
            return "null";
        }

    }

    public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
        if (positionGPS != null) {
            return getChampGeometryPoint(positionGPS.getX(), positionGPS.getY(), epsg);
        } else {
            return "null";
        }

    }

    /**
     * Example: (1.5, 2, 4326) gives ST_GeometryFromText('POINT(1.5 2.0)',4326).
     */
    public static String getChampGeometryPoint(double x, double y, int epsg) {
        String point = "ST_GeometryFromText('POINT(" + x + " " + y + ")'," + epsg + ")";
        return point;
    }

    /**
     * Coordinates come as "x;y:x;y". The ';' becomes a space and the ':' becomes a comma, so
     * "1;2:3;4" gives LINESTRING(1 2,3 4). Empty or null input gives the SQL text null.
     */
    private static String getChampGeometryLineOld(String listeCoordonnees, int epsg) {

        if (listeCoordonnees == null || listeCoordonnees.equals("")) {
            return "null";
        }
        String line = "ST_GeometryFromText('LINESTRING(" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + ")'," + epsg + ")";

        return line;
    }

    /**
     * Same conversion, but empty or null input returns a Java null. Concatenating that null still
     * writes the text null into a statement.
     */
    private static String getChampGeometryLine(String listeCoordonnees, int epsg) {

        if (listeCoordonnees == null || listeCoordonnees.equals("")) {
            return null;
        }
        String line;
        // Text that already contains POINT or LINESTRING is cut from that keyword onward and used
        // as WKT, so "abc POINT(1;2)" becomes 'POINT(1 2)'. Any other text is wrapped in
        // LINESTRING(...).
        if (listeCoordonnees.indexOf("POINT") != -1) {
            listeCoordonnees = (String)listeCoordonnees.subSequence(listeCoordonnees.indexOf("POINT"), listeCoordonnees.length());
            line = "ST_GeometryFromText('" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + "'," + epsg + ")";
        } else if (listeCoordonnees.indexOf("LINESTRING") != -1) {
            listeCoordonnees = (String)listeCoordonnees.subSequence(listeCoordonnees.indexOf("LINESTRING"), listeCoordonnees.length());
            line = "ST_GeometryFromText('" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + "'," + epsg + ")";
        } else {
            line = "ST_GeometryFromText('LINESTRING(" + listeCoordonnees.replace(';', ' ').replace(':', ',').replace("'", "''") + ")'," + epsg + ")";
        }

        return line;
    }
    /**
     * A null column gives null here, unlike the point reader, which returns Point(0,0). A geometry
     * that is not a line throws ClassCastException.
     */
    public static LineString getChampGeometryLine(Object obj) {
        LineString lineString;
        if (obj != null) {
            lineString = (LineString)((PGgeometry)obj).getGeometry();
        } else {
            lineString = null;
        }
        return lineString;
    }

    /**
     * Returns "(coords && box) AND " built from the plan of the user's active session, meant to be
     * followed by further conditions. The caller's query must alias its table as a. With no plan,
     * the result is empty, so the caller's WHERE clause is unchanged.
     */
    private String recupClausePlanMainCourante(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String clausePlan = "";
        try {
            PGbox2d planCarto = recupPlanMainCourante(myConfig, utilisateur);
            if(planCarto != null) {
                clausePlan =  "(" + getChampAvecSrid("a.coordonnees") +" && " +
                getChampBox3D(planCarto, DonneesPrism.instanceOf().getEpsg()) + ") AND ";
            } else {
                clausePlan =  "";
            }

            return clausePlan;
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }
    }

    /**
     * Reads the plan of the first row with etat_mcig 1 for the user, or returns null when there is
     * no such row.
     */
    private PGbox2d recupPlanMainCourante(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
        String requete =  "select plan from mcig where id_utilisateur = " + utilisateur.getId()
        + " and etat_mcig = " + 1;

        myConfig.getLogs().debug(requete);
        PGbox2d planCarto = null;

        try {
            RequeteurSQL req = getRequeteur(myConfig);
            DataSet data = req.executeSelect(requete);
            if (data.first()) {
                planCarto = (PGbox2d)data.getObject("plan");
            }
        } catch(RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(DataSetException e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        } catch(Exception e) {
            myConfig.getLogs().error(e.getMessage(),e);
            throw new MyException(e.getMessage(), "Probl\u00e8me en base de donn\u00e9e");
        }

        return planCarto;

    }

    /**
     * The checks run in order, so vnm 1 wins over can, and can wins over end. For example, vnm 2,
     * can null and end "Y" give "fin". Every other combination gives "modification".
     */
    private String getEtatEvenement(Evenement evenement) {
        if (evenement.getVnm() == 1) {
            return "cr\u00e9ation";
        } else if (evenement.getCan() != null) {
            if (evenement.getCan().equals("Y")) {
                return "suppression";
            } else {
                return "modification";
            }
        } else if (evenement.getEnd() != null) {
            if (evenement.getEnd().equals("Y")) {
                return "fin";
            } else {
                return "modification";
            }
        } else {
            return "modification";
        }
    }


    /**
     * Both prDeb and prFin must be non-null and differ from "", "-1" and the text "null".
     */
    public boolean estEvenementPrpk(Evenement evenement) {
        if (evenement.getPrDeb() != null && !evenement.getPrDeb().equals("") && !evenement.getPrDeb().equals("-1") && !evenement.getPrDeb().equals("null") &&
                evenement.getPrFin() != null && !evenement.getPrFin().equals("") && !evenement.getPrFin().equals("-1") && !evenement.getPrFin().equals("null") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The commune attribute must be non-null and differ from "" and the text "null".
     */
    public boolean estEvenementCommune(Evenement evenement) {
        if (evenement.getString("commune") != null && !evenement.getString("commune").equals("") && !evenement.getString("commune").equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both cei and district must be non-null and differ from "" and the text "null".
     */
    public boolean estEvenementCei(Evenement evenement) {
        if (evenement.getString("cei") != null && !evenement.getString("cei").equals("") && !evenement.getString("cei").equals("null") && 
                evenement.getString("district") != null && !evenement.getString("district").equals("") && !evenement.getString("district").equals("null")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Wraps the event in an EvenementAdmin and delegates to the overload that takes one.
     */
    public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement) throws Exception {
        myConfig.getLogs().debug("Construction evenement admin");
        return genererMailAuto(myConfig, utilisateur, new EvenementAdmin(evenement));
    }

    /**
     * A null formatMail throws a bare Exception with no message.
     */
    public String genererMailAuto(MyConfiguration myConfig, EvenementAdmin evenement, FormatMail formatMail) throws Exception {
        if (formatMail != null) {
            myConfig.getLogs().debug("RECUPERATION DU MAIL AUTO");
            return formatMail.getMailAutomatique(evenement);
        } else {
            throw new Exception();
        }
    }

    /**
     * Looks up the format by the user's mse and the event's nature code. When it is missing, the
     * formats for the event's mse are deleted and the default one is added, then the lookup runs
     * once more, and that second result is returned as is.
     */
    public FormatMail getFormatMail(MyConfiguration myConfig, Utilisateur utilisateur, EvenementAdmin evenement) throws Exception {
        FormatMail formatMail = rechercheFormatMail(utilisateur.getMse(), evenement.getCodeNatureSerpe());
        if (formatMail == null) {
            suppressionFormatMail(evenement.getMse());
            ajoutFormatMailDefaut(evenement.getMse());
            formatMail = rechercheFormatMail(utilisateur.getMse(), evenement.getCodeNatureSerpe());
        }
        return formatMail;
    }
 
	/**
	 * With complete set, the input is parsed as yyyyMMddHHmm, otherwise as yyyyMMdd. The output is
	 * the day/month/year, then the literal é, then hours:minutes. Any parse failure, including
	 * null input, returns the input unchanged. New SimpleDateFormat instances are made on each
	 * call, so no formatter state is shared between calls.
	 */
	public static String formatDate(String date,boolean complete)
    {
        DateFormat dateformatcomplete = new SimpleDateFormat("yyyyMMddHHmm");
        DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        DateFormat dateformat2 = new SimpleDateFormat("dd/MM/yyyy \u00e9 HH:mm");
        try
        {
            if(complete)
            {
                return dateformat2.format(dateformatcomplete.parse(date));
            }
            else
                return dateformat2.format(dateformat.parse(date));
        }
        catch(Exception e)

        {
            return date;
        }

    }
}
