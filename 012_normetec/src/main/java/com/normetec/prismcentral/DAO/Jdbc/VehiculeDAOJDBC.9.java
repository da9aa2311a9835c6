package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.Util;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.postgis.PGbox2d;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgis.Polygon;

import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;

/**
 * JDBC implementation of IVehiculeDAO. Each method takes its own connection from daoFactory and
 * closes it in finally, and SQLException is rethrown wrapped in DAOException.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {
    private DAOFactory daoFactory;
    private IBusinessService businessService;

    @Override
    @SuppressWarnings("resource")
    public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
        Map<String, Integer> retour = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // For each patrol, the inner query keeps only its latest localisation between dateMin and
        // dateMax. Lengths are then summed per cch over every evenement_vh row of the patrols that
        // match the user filters.
        String req = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(" +
                "select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv" +
                " WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code" +
                " AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) " +
                "FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

        // Optional clauses are appended in the same order as their parameters are bound below.
        // Reordering one side without the other mismatches the placeholders.
        if (!GLS.estVide(filtre.codeModuleMetier)) {
            req += " AND p.type=ANY(?)";
        }
        if (filtre.centre != null) {
            req += " AND u.centre=?";
        }
        if (filtre.delegation != null) {
            req += " AND u.delegation=?";
        }
        req += ") group by cch";
        int indexParam;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setTimestamp(2, filtre.dateMin);
            pstm.setTimestamp(3, filtre.dateMax);
            // Placeholders 1 to 3 are fixed: zone routière, dateMin, dateMax. Optional filters
            // follow from 4.
            indexParam = 4;
            if (!GLS.estVide(filtre.codeModuleMetier)) {
                Array modules = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
                pstm.setArray(indexParam++, modules);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
            }
            if (filtre.delegation != null) {
                pstm.setString(indexParam, filtre.delegation);
            }

            Log.debug("requette vehicule : " + pstm);

            rs = pstm.executeQuery();
            while (rs.next()) {
                // getInt returns 0 when SUM(longueur) is null.
                retour.put(rs.getString("cch"), rs.getInt("longueur"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return retour;
    }

    @Override
    public List<ActivitePeriode> getActivitesPatrouille(String idPatrouille) {
        List<ActivitePeriode> activitesPeriode = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String req = "SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, idPatrouille);
            rs = pstm.executeQuery();
            Log.debug("ACTIVITES PAR PERIODE -- " + pstm.toString());
            while (rs.next()) {
                ActivitePeriode act = new ActivitePeriode();
                act.setCode(rs.getString("cch"));
                act.setLongueur(rs.getInt("longueur"));
                // Both date and date_fin must be non-null in every row, since getTime is called on
                // them directly.
                act.setDebut(rs.getTimestamp("date").getTime());
                act.setFin(rs.getTimestamp("date_fin").getTime());

                activitesPeriode.add(act);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return activitesPeriode;
    }

    @Override
    public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<LocalisationDonneesSaleuse> listeLocalisation = new ArrayList<>();
        LocalisationDonneesSaleuse loc;
        // A null id returns an empty list without touching the database.
        if (idPatrouille != null) {
            // Coordinates are transformed to EPSG:4326, so x is longitude and y latitude. Rows are
            // ordered oldest first.
            String req = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, "
                    + "id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, "
                    + "position_lame, temperature_sol, temperature_air, humidite_air, altitude, "
                    + "id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose "
                    + "FROM prism.localisation " + "WHERE id_patrouille = ? " + "ORDER BY date_heure_loc ASC;";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req);
                pstm.setString(1, idPatrouille);
                Log.debug(pstm);
                rs = pstm.executeQuery();

                while (rs.next()) {
                    loc = new LocalisationDonneesSaleuse();
                    // The cast assumes every stored coordonnees value is a point geometry.
                    Point geom = (Point) ((PGgeometry) rs.getObject("coord"))
                            .getGeometry();

                    loc.addCoordonnees(geom.x, geom.y);
                    // A failure reading the road reference or commune is ignored. The position is
                    // still added with those fields left as they were.
                    try {
                        loc.setAxe(rs.getString("axe"));
                        loc.setPr(GLS.getString(rs.getObject("pr")));
                        loc.setAbs(GLS.getString(rs.getObject("abscisse_pr")));
                        loc.setCommune(rs.getString("commune"));
                    } catch (Exception e) {
                    }

                    loc.setCch(rs.getString("cch"));

                    loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));

                    loc.setDebitSel(getIntNull(rs, "debit_sel"));
                    loc.setDebitSaumure(getIntNull(rs, "debit_saumure"));
                    loc.setLargeurTravail((float) getDoubleNull(rs, "largeur_travail"));
                    loc.setKmParcouru((float) getDoubleNull(rs, "km_parcouru"));
                    loc.setKmSale((float) getDoubleNull(rs, "km_sale"));
                    loc.setTemperatureAir((float) getDoubleNull(rs, "temperature_air"));
                    loc.setTemperatureSol((float) getDoubleNull(rs, "temperature_sol"));
                    loc.setTauxHumidite((float) getDoubleNull(rs, "humidite_air"));

                    loc.setLameBaissee(getIntNull(rs, "position_lame"));
                    loc.setTemperaturePointRose((float) getDoubleNull(rs, "temperature_rose"));

                    loc.setEmbrayageSaleuse((int) getDoubleNull(rs, "emb_sal"));
                    loc.setEmbrayageSaumure((int) getDoubleNull(rs, "emb_sau"));

                    listeLocalisation.add(loc);
                }

            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }

        }
        return listeLocalisation;
    }

    /**
     * Returns SQL text for direct inclusion in a statement. A null position yields the SQL literal
     * null, so the column is inserted as NULL.
     */
    public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
        if (positionGPS != null) {
            return getChampGeometryPoint(positionGPS.getX(), positionGPS.getY(), epsg);
        } else {
            return "null";
        }
    }

    /**
     * For x = 2.5, y = 48.0 and epsg 4326 this gives GeometryFromText('POINT(2.5 48.0)',4326).
     */
    public static String getChampGeometryPoint(double x, double y, int epsg) {
        return "GeometryFromText('POINT(" + x + " " + y + ")'," + epsg + ")";
    }


    /**
     * Passe à inactif (etat_loc = 0) les positions courantes (etat_loc = 1) de la main courante.
     */
    public void inactivationPosition(String idMainCourante) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        if (idMainCourante != null) {
            try {
                connection = daoFactory.getConnection();
                String tableLocalisation = businessService.getConfiguration()
                        .getString("tableLocalisationVehiculePasBouge", "localisation");
                String requete = "update " + tableLocalisation
                        + " set etat_loc = 0 where etat_loc = 1 AND mcig_id = ?";
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, idMainCourante);
                Log.debug(pstm);
                pstm.executeUpdate();
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
    }

    @Override
    public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
        PositionGPS positionGPS;
        String requete;
        try {
            positionGPS = Util.conversionPosition(d, v, null);
        } catch (Exception e) {
            positionGPS = null;
        }
        // Inactivation runs before the insert so that the main courante has no other position left
        // with etat_loc = 1. Any failure there is ignored, so the insert is still attempted.
        try {
            inactivationPosition(d.getMainCourrante().getId());
        } catch (Exception e) {
        }

        DonneesSaleuse donneesSaleuse = positionGPS.getDonneesSaleuse();

        // Two statement shapes are used: without salting data, or with the salting columns whose
        // values are written into the SQL text.
        if (donneesSaleuse == null) {
            requete = new StringBuilder().append("insert into localisation ")
                    .append("(ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,ALTITUDE,ID_PATROUILLE")
                    .append(") values (").append("?").append(",")
                    .append(getChampGeometryPoint(positionGPS, 4326)).append(",")
                    .append("to_timestamp(?, '")
                    .append("YYYYMMDDHH24MISS").append("'), ").append(etat).append(", ?,")
                    .append(positionGPS.getType()).append(",")
                    .append("?").append(",")
                    .append(SQL.getIntSQL(positionGPS.getPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
                    .append("?").append(",")
                    .append("?").append(",")
                    .append(positionGPS.getAltitude()).append(",")
                    .append("?").append(")")
                    .toString();
        } else {
            requete = new StringBuilder().append(
                            "insert into localisation (ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,cch,altitude,id_patrouille,"
                                    + "debit_sel, debit_saumure,largeur_travail, vitesse_vehicule,km_parcouru,km_sale," + "position_lame,temperature_sol,temperature_air,humidite_air,emb_sal,emb_sau,temperature_rose"
                                    + ") values (")
                    .append("?").append(",")
                    .append(getChampGeometryPoint(positionGPS, 4326)).append(",").append("to_timestamp(?, '")
                    .append("YYYYMMDDHH24MISS").append("'), ")
                    .append(etat).append(", ?,")
                    .append(positionGPS.getType()).append(",").append("?")
                    .append(",").append(SQL.getIntSQL(positionGPS.getPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
                    .append("?").append(",")
                    .append(positionGPS.getAltitude()).append(",")
                    .append("?").append(",")
                    .append(donneesSaleuse.getDebitSel()).append(",").append(donneesSaleuse.getDebitSaumure())
                    .append(",").append(donneesSaleuse.getLargeurTravail()).append(",")
                    .append(donneesSaleuse.getVitesseCamion()).append(",").append(donneesSaleuse.getKmParcouru())
                    .append(",").append(donneesSaleuse.getKmSale()).append(",")
                    .append(donneesSaleuse.getLameBaissee()).append(",").append(donneesSaleuse.getTemperatureSol())
                    .append(",").append(donneesSaleuse.getTemperatureAir()).append(",")
                    .append(donneesSaleuse.getTauxHumidite()).append(",")
                    .append(donneesSaleuse.getEmbrayageSaleuse()).append(",")
                    .append(donneesSaleuse.getEmbrayageSaumure()).append(",")
                    .append(donneesSaleuse.getTemperatureRose()).append(")").toString();
        }
        Log.debug(requete);
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            // identifiant, date, main courante et valeurs texte passés en paramètres de la requête
            int indexParam = 1;
            pstm.setString(indexParam++, positionGPS.getId());
            pstm.setString(indexParam++, String.valueOf(positionGPS.getDate()));
            pstm.setString(indexParam++, String.valueOf(positionGPS.getMcig()));
            pstm.setString(indexParam++, positionGPS.getAxe());
            // The plain insert has a COMMUNE placeholder between AXE and CCH, but the salting
            // insert has no COMMUNE column, so it is bound only in the plain case. Otherwise every
            // later placeholder would shift by one.
            if (donneesSaleuse == null) {
                pstm.setString(indexParam++, positionGPS.getCommune());
            }
            pstm.setString(indexParam++, positionGPS.getCc());
            pstm.setString(indexParam, positionGPS.getIdPatrouille());
            pstm.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    @SuppressWarnings("resource")
    public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer annee) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // The LinkedHashMap keeps delegations and centres in the ORDER BY order of the query.
        // Month maps are plain HashMaps, since months are looked up by key.
        Map<String, Map<String, Map<Integer, Integer>>> retour = new LinkedHashMap<>();
        // The inner DISTINCT keeps one row per day, delegation and centre, so COUNT gives the
        // number of days in the month with at least one circuit patrol (id_circuit >= 0), not the
        // number of patrols. For example, three patrols on one day count as 1.
        String req = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles " +
                "FROM ( SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre " +
                "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh " +
                "WHERE date_part('year',pat.debut) = ? " +
                "AND pat.id_circuit >= 0 " +
                "AND pat.type = ? " +
                "AND pat.mcig_id = m.mcig_id " +
                "AND m.id_utilisateur = u.id_utilisateur " +
                "AND u.mse = ? " +
                "AND u.centre IS NOT null " +
                "AND u.delegation IS NOT NULL " +
                "AND evh.mcig_id = m.mcig_id " +
                "GROUP BY delegation, centre, jour order by jour, delegation, centre ) p " +
                "GROUP BY mois, delegation, centre " +
                "ORDER BY delegation ASC, centre ASC, mois ASC";
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            // Parameters are the year, the patrol type (0), and the zone routière configured for
            // the user's mse.
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            pstm.setInt(1, annee);
            pstm.setInt(2, 0);
            pstm.setString(3, zr);
            Log.debug("requette : " + pstm);

            rs = pstm.executeQuery();

            while (rs.next()) {
                String delegation = rs.getString("delegation");
                String centre = rs.getString("centre");
                int mois = rs.getInt("mois");
                int nbPatrouilles = rs.getInt("nb_patrouilles");
                Map<String, Map<Integer, Integer>> mapCentre = new LinkedHashMap<>();
                if (retour.containsKey(delegation)) {
                    mapCentre = retour.get(delegation);
                }
                Map<Integer, Integer> mapMois = new HashMap<>();
                if (mapCentre.containsKey(centre)) {
                    mapMois = mapCentre.get(centre);
                }
                // Months come back from date_part as 1 to 12 and are stored zero-based, so March
                // (3) is stored under key 2.
                mapMois.put(mois - 1, nbPatrouilles);
                mapCentre.put(centre, mapMois);
                retour.put(delegation, mapCentre);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return retour;
    }

    @Override
    public Rectangle2D getExtentPatrouille(String id_patrouille) {
        // The extent is grown on every side by 10% of its larger dimension. For example, a 200 x
        // 50 extent grows by 20 on each side to 240 x 90.
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent "
                + "FROM (SELECT ST_Extent(coordonnees) as extent from prism.localisation where id_patrouille = ?) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Rectangle2D r;

        try {
            connection = daoFactory.getConnection();
            // A scrollable result set is required for rs.first(). ST_Extent always yields one row,
            // but its value is null when the patrol has no positions, and the method then returns
            // null.
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setString(1, id_patrouille);
            rs = pstm.executeQuery();
            if (rs.first()) {
                Object obj = rs.getObject("extent");
                if (obj != null && obj instanceof PGbox2d) {
                    Bounds b = new Bounds();
                    PGbox2d ext = (PGbox2d) obj;
                    new Polygon();
                    // getBounds2D of the diagonal from the upper-right to the lower-left corner
                    // gives a rectangle with its origin at the minimum x and y.
                    r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()),
                            new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                    Log.debug(r.getHeight() + r.getWidth());
                    b.setMaxx(ext.getURT().getX());
                    b.setMinx(ext.getLLB().getX());
                    b.setMaxy(ext.getURT().getY());
                    b.setMiny(ext.getLLB().getY());

                    return r;
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return null;
    }

    @Override
    public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
        // Same 10% expansion as the single-patrol version, over the union of all listed patrols.
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent "
                + "FROM (SELECT ST_Extent(coordonnees) as extent from prism.localisation where id_patrouille = ANY(?)) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Rectangle2D r;
        Log.debug("ids_patrouille " + ids_patrouille);
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // The ids are sent as one text array for ANY(?). A list with no known patrol yields a
            // null extent and a null return.
            pstm.setArray(1, connection.createArrayOf("text", ids_patrouille.toArray()));
            Log.debug("getExtentPatrouille " + pstm);
            rs = pstm.executeQuery();

            if (rs.first()) {
                Object obj = rs.getObject("extent");
                if (obj != null && obj instanceof PGbox2d) {
                    Bounds b = new Bounds();
                    PGbox2d ext = (PGbox2d) obj;
                    new Polygon();
                    r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()),
                            new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                    Log.debug(r.getHeight() + r.getWidth());
                    b.setMaxx(ext.getURT().getX());
                    b.setMinx(ext.getLLB().getX());
                    b.setMaxy(ext.getURT().getY());
                    b.setMiny(ext.getLLB().getY());

                    return r;
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return null;
    }
}
