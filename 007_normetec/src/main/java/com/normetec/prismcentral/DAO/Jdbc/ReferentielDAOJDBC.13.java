package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.NiveauService;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import org.postgis.PGbox2d;
import org.postgis.Polygon;

public class ReferentielDAOJDBC implements IReferentielDAO {
    private DAOFactory daoFactory;



    /**
     * Mise à jour de la liste des troncons pour un circuit donné
     */
    @Override
    public void updateTronconCircuit(Circuit circuit) {
        String REQUETE_DELETE = "delete from donnees_metier.troncon_circuit WHERE idcircuit = ?";
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            // The delete and every reinsert share one transaction, so readers never see the
            // circuit with no troncons. Any failure before commit leaves the old troncons in
            // place.
            connection.setAutoCommit(false);

            try {
                pstm = connection.prepareStatement(REQUETE_DELETE);
                // The circuit id is a String parsed as int. A non-numeric id throws
                // NumberFormatException, not DAOException, before anything runs.
                pstm.setInt(1, Integer.valueOf(circuit.getId()));
                pstm.execute();
            } catch (SQLException e) {
                if (connection != null) {
                    try {
                        connection.rollback();
                    } catch (SQLException e1) {
                    }
                }
                throw new DAOException(e);
            } finally {
                DAOUtil.close(null, pstm);
            }

            if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
                for (Troncon t : circuit.getTroncons()) {
                    // The circuit's service level overwrites each troncon's own level, and this
                    // changes the caller's Troncon objects, not just the stored rows.
                    if (circuit.getNiveauService() != null) {
                        t.setNiveauService(circuit.getNiveauService());
                    }
                    ajouterTroncon(connection, circuit.getId(), t);
                }
            }
            connection.commit();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, null);
        }
    }

    /**
     * Retourne la liste des troncons contenus dans un circuit
     */
    @Override
    public List<Troncon> getCircuitTroncons(Circuit c) {
        // All troncons, with geometry and without lateral offset.
        return this.getTroncons(c, false, 0, false, true);
    }

    /**
     * Retourne la liste des troncons contenus dans un circuit
     */
    @Override
    public List<Troncon> getCircuitTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
        return this.getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, true);
    }

    @Override
    public List<Troncon> getCircuitTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement, boolean avecGeometry) {
        return this.getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, avecGeometry);
    }

    /**
     * Enregistrement des troncons d'un circuit en base
     */
    @SuppressWarnings("resource")
    @Override
    public void creerCircuitTroncons(Circuit circuit) {
        Connection connection = null;

        try {
            connection = daoFactory.getConnection();
            connection.setAutoCommit(false);
            //on enregistre les troncons dans la table troncon_circuit
            if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
                for (Troncon t : circuit.getTroncons()) {
                    if (circuit.getNiveauService() != null) {
                        t.setNiveauService(circuit.getNiveauService());
                    }
                    ajouterTroncon(connection, circuit.getId(), t);
                }
            }
            connection.commit();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, null);
        }
    }

    /**
     * Ajout d'un tronçon à un circuit en base
     */
    public boolean ajouterTroncon(Connection connection, String idCircuit, Troncon t) {
        String departementPrDebut = "";
        String departementPrFin = "";
        PreparedStatement pstm = null;

        try {
            // The column list names 17 columns but there are 18 placeholders, because coordonnees
            // takes two (the WKT text at 11 and the SRID at 12), so every index from 13 on is one
            // past its column's position.
            pstm = connection.prepareStatement("INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut," +
                    "prdebut,prfin,abscisseprfin,idcircuit,longueur,coordonnees, fk_niveau_service,obligatoire,grammage,largeur,sens,indice) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,st_geometryfromtext(?,?),?,?,?,?,?,?)");
            pstm.setString(1, t.getDescription());
            pstm.setString(2, departementPrDebut);
            pstm.setString(3, t.getAxe());
            pstm.setString(4, departementPrFin);
            pstm.setInt(5, t.getAbscissePrDebut());
            pstm.setInt(6, t.getPrDebut());
            pstm.setInt(7, t.getPrFin());
            pstm.setInt(8, t.getAbscissePrFin());
            pstm.setInt(9, Integer.valueOf(idCircuit));
            pstm.setInt(10, t.getLongueur());
            String coordonnees = SQL.getGeometryLine(t.getX(), t.getY());
            pstm.setString(11, coordonnees);
            // SRID WGS84
            pstm.setInt(12, 4326);

            if (t.getNiveauService() != null) {
                pstm.setLong(13, t.getNiveauService());
            } else {
                pstm.setNull(13, Types.INTEGER);
            }

            pstm.setBoolean(14, t.isObligatoire());

            // Grammage and largeur are stored only for salted troncons. Otherwise both columns are
            // NULL, whatever the object holds.
            if (t.isSalage()) {
                pstm.setDouble(15, t.getGrammage());
                pstm.setDouble(16, t.getLargeur());
            } else {
                pstm.setNull(15, Types.DOUBLE);
                pstm.setNull(16, Types.DOUBLE);
            }

            pstm.setInt(17, t.getSensNumerique());
            pstm.setInt(18, t.getIndice());

            pstm.execute();
        } catch (SQLException e) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException e1) {
                }
            }
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

        return true;
    }

    /**
     * Centres par activite
     */
    @Override
    public Map<Activite, List<Centre>> getCentresParActivite() {
        List<Activite> l = getActivites();
        Map<Activite, List<Centre>> m = new HashMap<Activite, List<Centre>>();

        // A null or empty activity list gives an empty map. Otherwise there is one centre query
        // per activity.
        if (!GLS.estVide(l)) {
            for (Activite a : l) {
                m.put(a, getCentresParActivite(a.getCode()));
            }
        }

        return m;
    }

    /**
     * Frequence de passage sur les troncons obligatoires d'un circuit
     */
    @Override
    public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebutInit, int bufferSize, double ratioParcours) {
        List<SyntheseTableauBordFrequencePatrouilleBean> retour = new ArrayList<SyntheseTableauBordFrequencePatrouilleBean>();
        // Only obligatory troncons are reported, without lateral offset.
        List<Troncon> troncons = getCircuitTroncons(circuit, false, 0, true);
        NiveauService niveauService = null;

        if (circuit.getNiveauService() != null) {
            // The loop does not stop at the first match, so if ids repeat, the last matching level
            // wins.
            for (NiveauService ns : getNiveauxService()) {
                if (ns.getId() == circuit.getNiveauService().longValue()) {
                    niveauService = ns;
                }
            }
        }

        Map<String, Integer> mapNbPassage = new HashMap<String, Integer>();
        Map<String, String> mapDernierPassage = new HashMap<String, String>();

        Timestamp dateDebut = dateDebutInit;
        Timestamp dateFin = null;
        int frequenceMin = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        if (niveauService != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateDebut);

            // For MOIS and SEMAINE the window ends at 23:59:59 on the start day and reaches back
            // nbPeriode months or weeks. For example, SEMAINE with nbPeriode 2 covers the 14 days
            // up to that time. Milliseconds are not reset.
            if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.MOIS) {
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                dateFin = new Timestamp(cal.getTimeInMillis());
                cal.add(Calendar.MONTH, -niveauService.getNbPeriode());
                dateDebut = new Timestamp(cal.getTimeInMillis());
            } else if (niveauService.getTypePeriode() == NiveauService.EnumTypePeriode.SEMAINE) {
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                dateFin = new Timestamp(cal.getTimeInMillis());
                cal.add(Calendar.WEEK_OF_MONTH, -niveauService.getNbPeriode());
                dateDebut = new Timestamp(cal.getTimeInMillis());
            } else {
                cal.add(Calendar.DAY_OF_WEEK, niveauService.getNbPeriode());
                dateFin = new Timestamp(cal.getTimeInMillis());
            }

            // The date is shown only when the window is longer than a single day. For one day, the
            // time alone tells the passages apart.
            if (niveauService.getTypePeriode() != NiveauService.EnumTypePeriode.JOUR || niveauService.getNbPeriode() != 1) {
                sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            }

            frequenceMin = niveauService.getFrequence();
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateDebut);
            cal.add(Calendar.DAY_OF_WEEK, 1);
            dateFin = new Timestamp(cal.getTimeInMillis());
        }

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            String query = "SELECT * FROM prism.passage_troncon(?,?,?,?,?)";
            pstm = connection.prepareStatement(query);
            pstm.setInt(1, Integer.valueOf(circuit.getId()));
            pstm.setTimestamp(2, dateDebut);
            pstm.setTimestamp(3, dateFin);
            pstm.setInt(4, bufferSize);
            pstm.setObject(5, ratioParcours, Types.NUMERIC);
            rs = pstm.executeQuery();

            while (rs.next()){
                Array arrayPassages = rs.getArray("date_dernier_passage");
                Timestamp[] derniersPassages = (Timestamp[]) arrayPassages.getArray();
                // Passages are sorted so the joined text lists them earliest first, e.g. "08:10,
                // 14:35".
                Arrays.sort(derniersPassages);
                String dernierPassageString = "";

                for (int i = 0; i < derniersPassages.length; i++) {
                    if (!"".equals(dernierPassageString)) {
                        dernierPassageString += ", ";
                    }

                    dernierPassageString += sdf.format(new Date(derniersPassages[i].getTime()));
                }

                // Keys are the troncon id as a string so the lookups below can use
                // troncon.getId(). A troncon missing from the function's result gets a null count
                // and null passages.
                mapDernierPassage.put(String.valueOf(rs.getInt("id_troncon")), dernierPassageString);
                mapNbPassage.put(String.valueOf(rs.getInt("id_troncon")), rs.getInt("nb_passage"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        for (Troncon troncon : troncons) {
            retour.add(new SyntheseTableauBordFrequencePatrouilleBean(
                troncon.getId(),
                troncon.toString(),
                mapNbPassage.get(troncon.getId()),
                frequenceMin,
                mapDernierPassage.get(troncon.getId())
            ));
        }

        return retour;
    }

    @Override
    public Rectangle2D getExtentCircuit(String circuitId){
        // The extent covers only obligatory troncons and is widened by 0.01 map units on every
        // side.
        String requete = "SELECT st_expand(st_extent(coordonnees),0.01) AS extent FROM donnees_metier.troncon_circuit WHERE idcircuit = ? AND obligatoire = true";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            // A scrollable result set is needed for rs.first().
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setInt(1, Integer.valueOf(circuitId));
            rs = pstm.executeQuery();

            if (!rs.first()) {
                return null;
            }

            Object obj = rs.getObject("extent");

            // st_extent over no rows yields NULL, so a circuit without obligatory troncons returns
            // null here, not an empty rectangle.
            if (obj == null || !(obj instanceof PGbox2d)) {
                return null;
            }

            Bounds b = new Bounds();
            PGbox2d ext = (PGbox2d) obj;
            Polygon p = new Polygon();

            // Building a line between the two box corners and taking its bounds gives a rectangle
            // with positive width and height whatever the corner order.
            Rectangle2D r = new Line2D.Double(
                new Point2D.Double(ext.getURT().getX(),
                ext.getURT().getY()),
                new Point2D.Double(ext.getLLB().getX(),
                ext.getLLB().getY())
            ).getBounds2D();

            Log.debug(r.getHeight() + r.getWidth());

            b.setMaxx(ext.getURT().getX());
            b.setMinx(ext.getLLB().getX());
            b.setMaxy(ext.getURT().getY());
            b.setMiny(ext.getLLB().getY());

            return r;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    public String getBarreauxJSON(boolean fromPublie) {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();

        // Order here is the order of the features: WMS barreaux, then evenement_vh, then external
        // data.
        barreaux.addAll(getBarreauxFromWMS(fromPublie));
        barreaux.addAll(getBarreauxFromEvenementVHTable());

        // External data is added only when publication.donnees_externes.vh is true. Without the
        // key it is left out.
        if (getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
            barreaux.addAll(getBarreauxFromDonneesExternes());
        }

        StringBuilder geojson = new StringBuilder("{\"type\": \"FeatureCollection\",\"features\": [");
        // Locale.UK gives '.' as the decimal separator, which GeoJSON numbers need. At most 5
        // decimals are kept, so 2.3456789 becomes "2.34568".
        NumberFormat df = DecimalFormat.getInstance(Locale.UK);
        df.setMaximumFractionDigits(5);
        boolean ajouterVirgule = false;
        String coordinates, properties;
        int id = 0;

        // Chaque barreau devient une Feature GeoJSON de type MultiLineString
        for (BarreauVH barreau : barreaux) {
            coordinates = "[";

            // Barreaux without part arrays are skipped entirely. They use neither a feature id nor
            // a comma, so ids stay consecutive from 0.
            if (barreau.getXs() == null || barreau.getXs().size() <= 0) {
                continue;
            }

            Vector<double[]> xs = barreau.getXs();
            Vector<double[]> ys = barreau.getYs();

            // Each xs/ys entry is one line of the MultiLineString. ys must have the same number of
            // parts and points as xs.
            for (int j = 0; j < xs.size(); j++) {
                coordinates += (j == 0 ? "" : ",") + "[";
                for (int i = 0; i < xs.get(j).length; i++) {
                    coordinates += (i == 0 ? "" : ",") + "[" + df.format(xs.get(j)[i]) + ", " + df.format(ys.get(j)[i]) + "]";
                }
                coordinates += "]";
            }

            coordinates += "]";

            // A comma goes before every feature except the first, so the array never has a
            // trailing comma.
            if (ajouterVirgule) {
                geojson.append(",");
            } else {
                ajouterVirgule = true;
            }

            // Every property value, including width and id, is written as a JSON string.
            properties = "\"type\": \"BARREAU\"";
            properties += ",\"id\": \"" + barreau.getId() + "\"";
            properties += ",\"desc\": \"" + getStatus(barreau.getCch()) + "\"";
            properties += ",\"maj\": \"" + barreau.getMajDate() + "\"";
            properties += ",\"color\": \"" + getColor(barreau.getCch()) + "\"";
            properties += ",\"network\": \"" + getNetwork(barreau.getClassification()) + "\"";
            properties += ",\"width\": \"" + getWidth(barreau.getClassification()) + "\"";
            geojson.append("{\"id\":" + (id++) + ", \"type\": \"Feature\",\"geometry\": {\"type\": \"MultiLineString\",\"coordinates\": " + coordinates + "},\"properties\": { " + properties + "} }");
        }

        geojson.append("]}");

        return geojson.toString();
    }

    /**
     * Liste les barreaux provenant de la table vh.evenement_vh
     */
    private List<BarreauVH> getBarreauxFromEvenementVHTable() {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
        // Only events with etat at least 1 and an id starting with ESVH are kept. maj is the query
        // time, not a stored date, and the geometry is reprojected to WGS84.
        String requete = "SELECT  id,cch, now() AS maj, st_transform(coordonnees, 4326) as coordonnees FROM vh.evenement_vh  WHERE etat >= 1 AND id like 'ESVH%' ";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            while (rs.next()) {
                BarreauVH troncon = new BarreauVH();
                troncon.setId(rs.getString("id"));
                troncon.setCch(rs.getString("cch"));
                troncon.setMajDate(rs.getTimestamp("maj"));

                try {
                    if (rs.getObject("coordonnees") != null) {
                        Vector xs = new Vector();
                        Vector ys = new Vector();

                        Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                            for (int i = 0; i < nbPoint; i++) {
                                xs.add(coord.get(i).x);
                                ys.add(coord.get(i).y);
                            }
                        }

                        // The flat float arrays join all parts end to end and lose where one part
                        // ends. Xs and Ys below keep one array per part for the JSON output.
                        float xf[] = new float[xs.size()];
                        float yf[] = new float[ys.size()];

                        for (int i = 0; i < xf.length; i++) {
                            xf[i] = new Double(((Double) xs.get(i)).doubleValue()).floatValue();
                            yf[i] = new Double(((Double) ys.get(i)).doubleValue()).floatValue();
                        }

                        troncon.setX(xf);
                        troncon.setY(yf);

                        // If the per-part arrays fail, X/Y stay set but Xs/Ys stay unset, so
                        // getBarreauxJSON skips this barreau.
                        try {
                            Vector<double[]> xsML = new Vector<double[]>();
                            Vector<double[]> ysML = new Vector<double[]>();

                            for (int k = 0; k < coordPArGeometry.size(); k++) {
                                Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                                int nbPoint = coord.size();
                                double[] x = new double[nbPoint];
                                double[] y = new double[nbPoint];
                                for (int i = 0; i < nbPoint; i++) {
                                    x[i] = coord.get(i).x;
                                    y[i] = coord.get(i).y;
                                }

                                xsML.add(x);
                                ysML.add(y);
                            }

                            troncon.setXs(xsML);
                            troncon.setYs(ysML);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    troncon.setX(null);
                    troncon.setY(null);
                }

                barreaux.add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return barreaux;
    }

    private List<BarreauVH> getBarreauxFromWMS(boolean fromPublie) {
        List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
        String requete = "";

        // fromPublie picks the published table over the working one. Both keep only troncons with
        // a geometry, oldest date first. The left join leaves the classification null when the
        // troncon has no service level. Coordinates are used as stored, with no reprojection.
        if (fromPublie) {
            requete = "SELECT d.id as id,d.cch as cch, d.date as maj,n.libelle as niveau,  t.coordonnees as coordonnees "
                    + "from (vh.donnees_vh_troncon_publie d inner join donnees_metier.troncon_circuit_ext t on t.id = d.id) "
                    + "left outer join niveau_service n "
                    + "on n.id = t.fk_niveau_service  "
                    + "where  not t.coordonnees is null ORDER BY date ASC";

        } else {
            requete = "SELECT d.id as id,d.cch as cch, d.date as maj,n.libelle as niveau,  t.coordonnees as coordonnees "
                    + "from (vh.donnees_vh_troncon d inner join donnees_metier.troncon_circuit_ext t on t.id = d.id) "
                    + "left outer join niveau_service n "
                    + "on n.id = t.fk_niveau_service  "
                    + "where  not t.coordonnees is null ORDER BY date ASC";

        }
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();

            while (rs.next()) {
                BarreauVH troncon = new BarreauVH();
                troncon.setId(rs.getString("id"));
                troncon.setCch(rs.getString("cch"));
                troncon.setClassification(rs.getString("niveau"));
                troncon.setMajDate(rs.getTimestamp("maj"));

                try {
                    if (rs.getObject("coordonnees") != null) {
                        Vector xs = new Vector();
                        Vector ys = new Vector();

                        Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                            for (int i = 0; i < nbPoint; i++) {
                                xs.add(coord.get(i).x);
                                ys.add(coord.get(i).y);
                            }
                        }

                        float xf[] = new float[xs.size()];
                        float yf[] = new float[ys.size()];

                        for (int i = 0; i < xf.length; i++) {
                            xf[i] = new Double(((Double) xs.get(i)).doubleValue()).floatValue();
                            yf[i] = new Double(((Double) ys.get(i)).doubleValue()).floatValue();
                        }

                        troncon.setX(xf);
                        troncon.setY(yf);

                        try {
                            Vector<double[]> xsML = new Vector<double[]>();
                            Vector<double[]> ysML = new Vector<double[]>();

                            for (int k = 0; k < coordPArGeometry.size(); k++) {
                                Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                                int nbPoint = coord.size();
                                double[] x = new double[nbPoint];
                                double[] y = new double[nbPoint];
                                for (int i = 0; i < nbPoint; i++) {
                                    x[i] = coord.get(i).x;
                                    y[i] = coord.get(i).y;
                                }

                                xsML.add(x);
                                ysML.add(y);
                            }

                            troncon.setXs(xsML);
                            troncon.setYs(ysML);
                        } catch (Exception e) {
                        }
                    }
                } catch (Exception e) {
                    troncon.setX(null);
                    troncon.setY(null);
                }

                barreaux.add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return barreaux;
    }


}
