package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinMediaVH2Ligne;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.StatsCamionsVHCentreBean;

import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class VhDAOJDBC implements IVhDAO {
    private DAOFactory daoFactory;

    /**
     * The two loops below walk the same map, lines and hours in the same order, so each (?, ?, ?,
     * ?) group lines up with the values bound to it. Changing one loop without the other misaligns
     * the parameters. The connection belongs to the caller and is not closed here.
     */
    public void insertBulletinMedia2cc(BulletinMediaVH2 bulletin, Connection connection) {
        PreparedStatement pstm = null;
        try {
            String sql = "INSERT INTO prism.bulletin_media_2_cc( id_bulletin, id_ligne, id_heure, conditions) VALUES ";
            String sqlValue = "";
            // One (?, ?, ?, ?) group per line and hour
            for (Integer key : bulletin.getLignes().keySet()) {
                for (BulletinMediaVH2Ligne ligne : (Collection<BulletinMediaVH2Ligne>) ((TreeMap) bulletin.getLignes().get(key)).values())
                    for (Integer integer : (Set<Integer>) (Set) ligne.getCcParHeure().keySet()) {
                        int keyHeure = integer.intValue();
                        if (!"".equals(sqlValue))
                            sqlValue = sqlValue + ", ";
                        sqlValue = sqlValue + "(?, ?, ?, ?)";
                    }
            }
            sql = sql + sqlValue + ";";
            pstm = connection.prepareStatement(sql);
            int index = 0;
            for (Integer key : bulletin.getLignes().keySet()) {
                for (BulletinMediaVH2Ligne ligne : (Collection<BulletinMediaVH2Ligne>) ((TreeMap) bulletin.getLignes().get(key)).values())
                    for (Integer integer : (Set<Integer>) (Set) ligne.getCcParHeure().keySet()) {
                        int keyHeure = integer.intValue();
                        // Each row takes four parameters, so row n starts at index n*4+1. For
                        // example, the third row (index 2) binds parameters 9 to 12.
                        pstm.setInt(index * 4 + 1, bulletin.getId());
                        pstm.setInt(index * 4 + 2, ligne.getId_ligne());
                        pstm.setInt(index * 4 + 3, keyHeure);
                        pstm.setString(index * 4 + 4, (String) ligne.getCcParHeure().get(new Integer(keyHeure)));
                        index++;
                    }
            }
            Log.debug(pstm.toString());
            // With no hours in any line the statement is never executed, so nothing is inserted.
            if (index > 0) {
                pstm.executeUpdate();
            } else {
                Log.debug("pas de conditions de conduites renseignées");
            }
            pstm.close();
        } catch (SQLException se) {
            throw new DAOException(se);
        } finally {
            DAOUtil.close(pstm);
        }
    }

    @Override
    public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean sansCoordoonees, Date dateDebut, Date dateFin) {
        List<BarreauVHHisto> liste = new ArrayList<>();
        // The geometry is projected to EPSG:2154, whose units are metres. It is simplified at 10,
        // buffered by 20 with 2 segments per quarter circle, then brought back to 4326. Without
        // coordinates this column is left out, and fabriqueBarreauVHHisto then leaves the shapes
        // unset.
        String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
        String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_type_poste ";
        String requete;
        // A circuit other than -1 takes precedence; delegation and centre are then ignored. With
        // neither a circuit nor a delegation, only the date range filters.
        if (circuit != -1) {
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND donnees_metier.troncon_circuit_ext.idcircuit = ?  AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        } else if (GLS.estVide(delegation)) {
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        } else {
            // Delegation, and centre when given, are tested twice: once on the circuit in the
            // subquery and once on the joined row. Rows whose value is null or empty match any
            // filter.
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND donnees_metier.troncon_circuit_ext.idcircuit IN (SELECT id FROM circuit c WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') " + (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "") + " ) " +
                    " AND (lower(delegation) like ? OR delegation is null OR delegation = '') " + (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "") + " AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ? " + "ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        }
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            // Bind order must follow the placeholders of the branch chosen above: optional filters
            // first, then the two dates.
            int i = 1;
            if (circuit != -1) {
                pstm.setInt(1, circuit);
                i = 1 + 1;
            } else if (!GLS.estVide(delegation)) {
                // Values are lowercased to match lower() in the query. No wildcard is added, so
                // like only matches patterns the caller already supplies.
                pstm.setString(i++, delegation.toLowerCase());
                if (!GLS.estVide(centre))
                    pstm.setString(i++, centre.toLowerCase());
                pstm.setString(i++, delegation.toLowerCase());
                if (!GLS.estVide(centre))
                    pstm.setString(i++, centre.toLowerCase());
            }
            // Both date bounds are exclusive.
            pstm.setTimestamp(i++, new Timestamp(dateDebut.getTime()));
            pstm.setTimestamp(i++, new Timestamp(dateFin.getTime()));
            rs = pstm.executeQuery();
            Log.debug("getBarreauxVH : " + pstm.toString());
            BarreauVHHisto troncon;
            while (rs.next()) {
                troncon = new BarreauVHHisto();
                fabriqueBarreauVHHisto(rs, troncon);
                liste.add(troncon);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    @Override
    public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH barreauVh, Date dateDebut, Date dateFin) {
        List<BarreauVHHisto> liste = new ArrayList<>();
        // This query does not select the buffer, so only the raw coordinates are filled.
        String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
        String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_type_poste ";
        String requete = "SELECT * " + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND donnees_metier.troncon_circuit_ext.id = ?  AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            int i = 1;
            if (barreauVh != null) {
                // The bean id is a string. It must parse as an integer, or a NumberFormatException
                // escapes, since only SQLException is caught.
                pstm.setInt(1, Integer.parseInt(barreauVh.getId()));
                i = 1 + 1;
            }
            pstm.setTimestamp(i++, new Timestamp(dateDebut.getTime()));
            pstm.setTimestamp(i++, new Timestamp(dateFin.getTime()));
            rs = pstm.executeQuery();
            Log.debug("getBarreauxVHHisto : " + pstm.toString());
            BarreauVHHisto troncon;
            while (rs.next()) {
                troncon = new BarreauVHHisto();
                fabriqueBarreauVHHisto(rs, troncon);
                liste.add(troncon);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    /**
     * Fills troncon from the current row. Optional columns are read inside separate try blocks, so
     * a missing column resets only its own group of fields.
     */
    public static void fabriqueBarreauVHHisto(ResultSet rs, BarreauVHHisto troncon) throws SQLException {
        troncon.setId(rs.getString("id"));
        troncon.setCircuit(rs.getString("idcircuit"));
        troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
        troncon.setAxe(rs.getString("axe"));
        troncon.setLongueur(rs.getInt("longueur"));
        troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
        troncon.setDescription(rs.getString("description"));
        troncon.setPrDebut(rs.getInt("prdebut"));
        troncon.setPrFin(rs.getInt("prfin"));
        troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
        troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
        troncon.setIdGroupe(rs.getString("id_groupe"));
        troncon.setDelegation(rs.getString("delegation"));
        troncon.setCentre(rs.getString("centre"));
        troncon.setCroisement1(rs.getString("croisement_1"));
        troncon.setCroisement2(rs.getString("croisement_2"));
        troncon.setLibelle(rs.getString("description"));
        troncon.setCode(rs.getString("description"));
        troncon.setTronconID(rs.getString("troncon_id"));
        troncon.setIdPatrouilleur(rs.getString("id_patrouilleur"));
        troncon.setMajDate(rs.getTimestamp("date"));
        troncon.setMajDateServeur(rs.getTimestamp("maj_transmis"));
        if (rs.findColumn("fk_niveau_service") > -1)
            troncon.setNiveauService(rs.getLong("fk_niveau_service"));
        try {
            if (rs.findColumn("libelle_niveau") > -1)
                troncon.setClassification(rs.getString("libelle_niveau"));
        } catch (Exception e) {
            troncon.setClassification(null);
        }
        troncon.setStatus(rs.getString("status"));
        troncon.setPublie(rs.getBoolean("publie"));
        try {
            troncon.setMajIdPartenaire(rs.getInt("maj_id_partenaire"));
        } catch (Exception ex) {
            troncon.setMajIdPartenaire(-1);
        }
        try {
            // X and Y receive the points of all parts flattened into one float array each. Xs and
            // Ys keep one double array per part. For example, two parts of 3 and 4 points give X
            // of length 7 and Xs of size 2.
            if (rs.getObject("coordonnees") != null) {
                Vector xs = new Vector();
                Vector ys = new Vector();
                Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                for (int k = 0; k < coordPArGeometry.size(); k++) {
                    Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                    int nbPoint = coord.size();
                    for (int i = 0; i < nbPoint; i++) {
                        xs.add(Double.valueOf(((Point2D.Double) coord.get(i)).x));
                        ys.add(Double.valueOf(((Point2D.Double) coord.get(i)).y));
                    }
                }
                float[] xf = new float[xs.size()];
                float[] yf = new float[ys.size()];
                for (int i = 0; i < xf.length; i++) {
                    xf[i] = (new Double(((Double) xs.get(i)).doubleValue())).floatValue();
                    yf[i] = (new Double(((Double) ys.get(i)).doubleValue())).floatValue();
                }
                troncon.setX(xf);
                troncon.setY(yf);
                try {
                    Vector<double[]> xsML = new Vector();
                    Vector<double[]> ysML = new Vector();
                    for (int k = 0; k < coordPArGeometry.size(); k++) {
                        Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                        int nbPoint = coord.size();
                        double[] x = new double[nbPoint];
                        double[] y = new double[nbPoint];
                        for (int i = 0; i < nbPoint; i++) {
                            x[i] = ((Point2D.Double) coord.get(i)).x;
                            y[i] = ((Point2D.Double) coord.get(i)).y;
                        }
                        xsML.add(x);
                        ysML.add(y);
                    }
                    troncon.setXs(xsML);
                    troncon.setYs(ysML);
                } catch (Exception exception) {}
            }
        } catch (Exception e) {
            troncon.setX(null);
            troncon.setY(null);
        }
        try {
            // This runs after the coordinates, so when a buffer is present its rings replace the
            // Xs and Ys set from the raw geometry.
            if (rs.getObject("buffer") != null) {
                Vector<double[]> xs = new Vector();
                Vector<double[]> ys = new Vector();
                Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("buffer")));
                for (int k = 0; k < coordPArGeometry.size(); k++) {
                    Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                    int nbPoint = coord.size();
                    double[] x = new double[nbPoint];
                    double[] y = new double[nbPoint];
                    for (int i = 0; i < nbPoint; i++) {
                        x[i] = ((Point2D.Double) coord.get(i)).x;
                        y[i] = ((Point2D.Double) coord.get(i)).y;
                    }
                    xs.add(x);
                    ys.add(y);
                }
                troncon.setXs(xs);
                troncon.setYs(ys);
            }
        } catch (Exception exception) {}
        // A failure anywhere in this block sets majIdPartenaire to -1. The fields after the
        // failing column stay at their previous values.
        try {
            troncon.setCch(rs.getString("cch"));
            troncon.setCch2(rs.getString("cch2"));
            troncon.setTendanceCC(rs.getString("tendancecc"));
            troncon.setTraitement(rs.getString("traitement"));
            troncon.setMeteo(rs.getString("meteo"));
            troncon.setCommentaire(rs.getString("commentaire"));
            troncon.setEquipements(rs.getString("equipements"));
            troncon.setEtatChaussee(rs.getString("etat_chaussee"));
            troncon.setTemperature(rs.getString("temperature"));
            troncon.setVent(rs.getString("vent"));
            troncon.setCommentaireInterne(rs.getString("commentaire_interne"));
            int numSensInt = -1;
            int numSensChar = -1;
            // With SELECT * over two tables, "sens" can appear more than once. Type 4 is
            // java.sql.Types.INTEGER and goes to sensNumerique; any other type goes to sens. If
            // several columns share a type, the last one wins.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                if ("sens".equals(rs.getMetaData().getColumnName(i)))
                    if (rs.getMetaData().getColumnType(i) == 4) {
                        numSensInt = i;
                    } else {
                        numSensChar = i;
                    }
            }
            if (numSensChar >= 0)
                troncon.setSens(rs.getString(numSensChar));
            if (numSensInt >= 0)
                troncon.setSensNumerique(rs.getInt(numSensInt));
            troncon.setDuree(rs.getInt("duree"));
            try {
                troncon.setIndice(rs.getInt("indice"));
            } catch (Exception ex) {
                troncon.setIndice(-1);
            }
        } catch (Exception ex) {
            troncon.setMajIdPartenaire(-1);
        }
        // The mcig columns come from the subqueries in the list queries. If any is missing, mcig
        // is set to null.
        try {
            troncon.setMcig(rs.getString("mcig_id"));
            troncon.setUtilisateur(rs.getString("mcig_utilisateur"));
            troncon.setTypePoste(rs.getInt("mcig_type_poste"));
        } catch (Exception e) {
            troncon.setMcig(null);
        }
    }

    @Override
    public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres) {
        StatsCamionsVHBean retour = new StatsCamionsVHBean();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String req = "select b.nom_ct, date_trunc('day',b.datetime) as jour, max(b.nb_camion) as max_camion, max(b.nb_camion_dati) as max_camion_dati from bulletin b where b.nom_ct = ANY(?) and b.datetime > ? and b.datetime < ? group by b.nom_ct, jour ORDER BY b.nom_ct ASC, jour ASC";
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            // Centres are passed as one text array for ANY(?). An empty list matches no row and
            // gives empty stats.
            pstm.setArray(1, connection.createArrayOf("text", centres.toArray()));
            // Both bounds are exclusive.
            pstm.setTimestamp(2, dateDebut);
            pstm.setTimestamp(3, dateFin);
            rs = pstm.executeQuery();
            Log.debug(pstm);
            retour.setDateDebut(dateDebut);
            retour.setDateFin(dateFin);
            while (rs.next()) {
                StatsCamionsVHCentreBean statCentre = new StatsCamionsVHCentreBean();
                statCentre.setCamions(rs.getInt("max_camion"));
                statCentre.setCamionsDati(rs.getInt("max_camion_dati"));
                statCentre.setCentre(rs.getString("nom_ct"));
                Calendar cal = Calendar.getInstance();
                // The day comes from date_trunc in the database and is read into a Calendar in the
                // JVM default time zone.
                cal.setTime(rs.getTimestamp("jour"));
                // Field 2 is Calendar.MONTH, counted from 0 (January is 0). Field 5 is
                // Calendar.DAY_OF_MONTH, counted from 1.
                statCentre.setMois(cal.get(2));
                statCentre.setJour(cal.get(5));
                statCentre.setDate(cal);
                retour.getStatsCentres().add(statCentre);
            }
            pstm.close();
        } catch (SQLException se) {
            throw new DAOException(se);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        System.out.println(retour);
        return retour;
    }

}
