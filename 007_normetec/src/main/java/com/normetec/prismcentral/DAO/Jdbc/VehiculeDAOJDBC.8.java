/*
 * Reads and writes vehicle patrol data in a PostgreSQL/PostGIS database through JDBC: patrol
 * length summed per driving condition, a patrol's activity periods and location points, monthly
 * patrol-day counts per delegation and centre, and the map extent of one or several patrols. Each
 * database method takes its own connection from daoFactory, binds parameters in the positional
 * order of the placeholders, maps rows to model objects, wraps any SQLException in a DAOException,
 * and releases connection, statement and result set in a finally block through DAOUtil.close.
 * insertPosition calls inactivationPosition first, so the previous active location (etat_loc = 1)
 * of the same main courante is set to 0 before the new row is written. Static helpers build the
 * PostGIS point literal inlined into insert statements.
 */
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
 * Implémentation JDBC de l'interface {@link IVehiculeDAO}.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {
    /**
     * Source of JDBC connections. Each method opens one connection per call and hands it to
     * DAOUtil.close when done, so no connection is shared between calls.
     */
    private DAOFactory daoFactory;
    /**
     * Read in inactivationPosition to get the configuration that names the localisation table to
     * update.
     */
    private IBusinessService businessService;


    /**
     * @param filtre Filtre d'appels à utiliser.
     *
     * @return Map clé = code conduite, valeur = longueur cumulée.
     */
    @Override
    public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
        Map<String, Integer> retour = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // The outer query sums evenement_vh lengths per cch over the patrols picked by the
        // subquery. The subquery matches each patrol through its latest location timestamp within
        // [dateMin, dateMax], then applies the user filters to the user who owns that location's
        // mcig. Parameter 1 is the mse zone and parameters 2 and 3 are the date bounds. The ANY(
        // parenthesis is left open here and is closed only after the optional clauses.
        String req = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(" +
                "select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p," +
                "prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " +
                "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur " +
                "AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in " +
                "(SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 " +
                "WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";                    // On commence par restreindre la requettes sur la plage de date demandée par l'utilisateur

        // The optional clauses are appended in the same order as their values are bound below
        // (module codes, centre, delegation). Reordering one side without the other shifts every
        // later parameter index.
        if(!GLS.estVide(filtre.codeModuleMetier)) {
            req = req + " AND p.type=ANY(?)";                                                                               // Restriction à un sous-ensemble des types de patrouille
        }
        if(filtre.centre != null) {
            req = req + " AND u.centre=?";                                                                                  // Filtre par rapport au centre d'appartenance de l'utilisateur
        }
        if(filtre.delegation != null) {
            req = req + " AND u.delegation=?";                                                                            // pareil pour la délégation
        }
        // Closes the ANY( subquery, so all optional filters restrict which patrols are chosen and
        // do not act on the summed events themselves.
        req = req + ") group by cch";
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            // The mse value is the configured zoneroutiere, so results are limited to users of
            // that road zone.
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setTimestamp(2, filtre.dateMin);
            pstm.setTimestamp(3, filtre.dateMax);
            // Example: with module codes and a delegation but no centre, the array binds at index
            // 4 and the delegation at 5. With no optional filter nothing is bound past 3.
            int indexParam = 4;                                                                                             // L'indexparam est incrémenté à chaque déclaration de paramètre pour gérer les indices automatiquement
            if(!GLS.estVide(filtre.codeModuleMetier)) {
                // Element type "int" means every entry of codeModuleMetier must convert to an
                // integer for the ANY comparison against p.type.
                Array array = connection.createArrayOf("int",filtre.codeModuleMetier.toArray());                            // Obligation d'utiliser un tableau SQL pour pouvoir faire la vérif avec l'opérateur ANY de postgres dans la requette
                pstm.setArray(indexParam, array);
                indexParam++;
            }
            if(filtre.centre != null) {
                pstm.setString(indexParam, filtre.centre);
                indexParam++;
            }
            if(filtre.delegation != null) {
                pstm.setString(indexParam, filtre.delegation);
                indexParam++;
            }
            Log.debug("requette vehicule : "+pstm);
            rs = pstm.executeQuery();
            while(rs.next()) {
                // Rows are grouped by cch, so each code appears once and put never overwrites an
                // earlier entry.
                retour.put(rs.getString("cch"),rs.getInt("longueur"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return retour;
    }

    /**
     * Permet de récupérer les activités par période d'une patrouille
     * @param idPatrouille Identifiant de la patrouille.
     * @return La liste des activités de la patrouille.
     */
    @Override
    public List<ActivitePeriode> getActivitesPatrouille(String idPatrouille){
        List<ActivitePeriode> activitesPeriode = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        ActivitePeriode act;
        // The query has no ORDER BY, so the list keeps whatever row order the database returns.
        String req = "SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1,idPatrouille);
            rs = pstm.executeQuery();
            Log.debug("ACTIVITES PAR PERIODE -- "+pstm.toString());
            while(rs.next()){
                act = new ActivitePeriode();
                act.setCode(rs.getString("cch"));
                act.setLongueur(rs.getInt("longueur"));
                // getTime turns the start and end timestamps into epoch milliseconds for
                // ActivitePeriode.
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

    /**
     * Permet de récupérer tout les point de coordonnées fonction d'une idPatrouille
     * @param idPatrouille Identifiant de la patrouille.
     * @return La liste des localisations, triées par date.
     */
    @Override
    public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<LocalisationDonneesSaleuse> listeLocalisation = new ArrayList<>();
        // A null id returns the empty list without opening a connection.
        if(idPatrouille != null) {
            // st_transform returns every point in EPSG:4326 whatever SRID is stored, and ORDER BY
            // date_heure_loc ASC makes the list chronological.
            String req = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, " +
                    "type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, " +
                    "km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, " +
                    "id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose " +
                    "FROM prism.localisation " +
                    "WHERE id_patrouille = ? " +
                    "ORDER BY date_heure_loc ASC;";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req);
                pstm.setString(1, idPatrouille);
                Log.debug(pstm);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    LocalisationDonneesSaleuse loc = new LocalisationDonneesSaleuse();
                    // The column is read as a PostGIS Point. In EPSG:4326 its x is longitude and y
                    // is latitude, and they are passed in that order.
                    Point geom = (Point) ((PGgeometry) rs.getObject("coord")).getGeometry();
                    loc.addCoordonnees(geom.x, geom.y);
                    // Attention certaines valeurs sont nullable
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
                    // The helper's double result is narrowed to float for each measurement field
                    // below.
                    loc.setLargeurTravail((float) getDoubleNull(rs, "largeur_travail"));
                    loc.setKmParcouru((float) getDoubleNull(rs, "km_parcouru"));
                    loc.setKmSale((float) getDoubleNull(rs, "km_sale"));
                    loc.setTemperatureAir((float) getDoubleNull(rs, "temperature_air"));
                    loc.setTemperatureSol((float) getDoubleNull(rs, "temperature_sol"));
                    loc.setTauxHumidite((float) getDoubleNull(rs, "humidite_air"));
                    loc.setLameBaissee(getIntNull(rs, "position_lame"));
                    loc.setTemperaturePointRose((float) getDoubleNull(rs, "temperature_rose"));
                    // Both clutch values are read as doubles and truncated toward zero by the int
                    // cast, e.g. 1.0 gives 1 and 0.9 gives 0.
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

    //region Generation de champ pour requette SQL

    public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
        // A null position yields the SQL literal null, so the COORDONNEES column gets NULL in the
        // concatenated insert.
        if(positionGPS != null) {
            return getChampGeometryPoint(positionGPS.getX(),positionGPS.getY(),epsg);
        }
        return "null";
    }

    /**
     * Builds an inline geometry expression rather than a bound parameter. Example: x = 1.5, y =
     * 49.2, epsg = 4326 gives GeometryFromText('POINT(1.5 49.2)',4326), with the numbers written
     * by Java's default double formatting.
     */
    public static String getChampGeometryPoint(double x, double y, int epsg) {
        return "GeometryFromText('POINT("+x+" "+y+")',"+epsg+")";
    }

    //endregion

    //region prism.inactivationPosition

    /**
     * Passe à l'état inactif la position active de la main courante désignée
     *
     * @param idMainCourante Id de la main courante dont la position est à désactiver.
     */
    public void inactivationPosition(String idMainCourante) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // A null id does nothing and never opens a connection.
        if(idMainCourante!=null) {
            try {
                connection = daoFactory.getConnection();
                // The table name comes from configuration, defaulting to "localisation". It is
                // concatenated into the statement because JDBC placeholders can bind values only,
                // not table names.
                String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");
                // Only rows still in state 1 for this mcig are switched to 0; rows already at 0
                // and rows of other mcig are untouched.
                String requete = "update " + tableLocalisation + " set etat_loc = 0 where etat_loc = 1 AND mcig_id = ?";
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

    //endregion

    //region prism.insertPosition

    /**
     * Permet d'insérer une position en suivant un format précis
     *
     * @param donnees Données de synchronisation.
     * @param valeur Valeur de localisation.
     * @param etat Etat de la localisation.
     */
    @Override
    public void insertPosition(DonneesSynchro donnees, ValeurChampLocalisation valeur, int etat) {
        PositionGPS positionGPS;
        try {
            // Conversion runs before any database write, so a conversion failure surfaces as a
            // DAOException and leaves the table unchanged.
            positionGPS = Util.conversionPosition(donnees,valeur,null);
        } catch (Exception e){
            throw new DAOException(e);
        }
        try {
            // Deactivation runs on its own connection, separate from the insert below, so it has
            // already been executed by the time the insert starts and nothing here reverts it if
            // the insert fails.
            inactivationPosition(donnees.getMainCourrante().getId()); // Changement de position, désactivation de l'ancienne
        } catch (Exception e){
            throw new DAOException(e);
        }
        // Chooses the statement shape: without saleuse data only the location columns (including
        // COMMUNE) are written. With saleuse data the spreader measurements are added and COMMUNE
        // is not in the column list.
        DonneesSaleuse donneesSaleuse = positionGPS.getDonneesSaleuse();
        String requete;
        if (donneesSaleuse == null) {
            // Only the date and the mcig are placeholders (the two ? in order). Every other value
            // is inlined as text through the SQL helpers, getChampGeometryPoint or plain
            // concatenation. The date text is parsed by to_timestamp with YYYYMMDDHH24MISS, i.e.
            // fourteen digits for year, month, day, hour, minute and second.
            requete = "insert into localisation " +
                    "(ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,ALTITUDE,ID_PATROUILLE) values (" +
                    SQL.getStringSQL(positionGPS.getId()) + "," +
                    getChampGeometryPoint(positionGPS,4326) + ", " +
                    "to_timestamp(?, 'YYYYMMDDHH24MISS'), " +
                    etat + ", ?," +
                    positionGPS.getType() + "," +
                    SQL.getStringSQL(positionGPS.getAxe()) + "," +
                    SQL.getIntSQL(positionGPS.getPr()) + "," +
                    SQL.getIntSQL(positionGPS.getAbscissePr()) + "," +
                    SQL.getIntSQL(positionGPS.getSensPr()) + "," +
                    SQL.getIntSQL(positionGPS.getAdresse()) + "," +
                    SQL.getStringSQL(positionGPS.getCommune()) + "," +
                    SQL.getStringSQL(positionGPS.getCc()) + "," +
                    positionGPS.getAltitude() + "," +
                    SQL.getStringSQL(positionGPS.getIdPatrouille()) +
                    ")";
        } else{
            // Same two placeholders in the same positions as the other branch, so the binding code
            // below serves both statements.
            requete = "insert into localisation " +
                    "(ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,cch,altitude,id_patrouille," +
                    "debit_sel, debit_saumure,largeur_travail, vitesse_vehicule,km_parcouru,km_sale,position_lame,temperature_sol,temperature_air," +
                    "humidite_air,emb_sal,emb_sau,temperature_rose) values (" +
                    SQL.getStringSQL(positionGPS.getId()) + "," +
                    getChampGeometryPoint(positionGPS,4326) + ", " +
                    "to_timestamp(?, 'YYYYMMDDHH24MISS'), " +
                    etat + ", ?," +
                    positionGPS.getType() + "," +
                    SQL.getStringSQL(positionGPS.getAxe()) + "," +
                    SQL.getIntSQL(positionGPS.getPr()) + "," +
                    SQL.getIntSQL(positionGPS.getAbscissePr()) + "," +
                    SQL.getIntSQL(positionGPS.getSensPr()) + "," +
                    SQL.getIntSQL(positionGPS.getAdresse()) + "," +
                    SQL.getStringSQL(positionGPS.getCc()) + "," +
                    positionGPS.getAltitude() + "," +
                    SQL.getStringSQL(positionGPS.getIdPatrouille()) + "," +
                    donneesSaleuse.getDebitSel() + "," +
                    donneesSaleuse.getDebitSaumure() + "," +
                    donneesSaleuse.getLargeurTravail() + "," +
                    donneesSaleuse.getVitesseCamion() + "," +
                    donneesSaleuse.getKmParcouru() + "," +
                    donneesSaleuse.getKmSale() + "," +
                    donneesSaleuse.getLameBaissee() + "," +
                    donneesSaleuse.getTemperatureSol() + "," +
                    donneesSaleuse.getTemperatureAir() + "," +
                    donneesSaleuse.getTauxHumidite() + "," +
                    donneesSaleuse.getEmbrayageSaleuse() + "," +
                    donneesSaleuse.getEmbrayageSaumure() + "," +
                    donneesSaleuse.getTemperatureRose() +
                    ")";
        }
        Log.debug(requete);
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            // getDate is converted with String.valueOf, so its text form must match the
            // fourteen-digit pattern expected by to_timestamp.
            pstm.setString(1, String.valueOf(positionGPS.getDate()));
            pstm.setString(2, String.valueOf(positionGPS.getMcig()));
            pstm.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    //endregion

    /**
     * @param annee Année utilisée pour les statistiques
     *
     * @return la liste des délégations avec pour valeur le ou les centre(s) associé à cette délégation, puis pour chaque centre, le nombre de patrouilles effectuées par mois. <br> Ex. : {Calvados : {D20 : {05: 28, 03: 25}}}.
     */
    @Override
    public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer annee) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Map<String, Map<String, Map<Integer, Integer>>> retour = new LinkedHashMap<>();
        // The inner query emits one row per (delegation, centre, day) that has a patrol of the
        // bound type with id_circuit >= 0 in the given year, for users of the mse zone with
        // non-null centre and delegation, whose mcig also has at least one evenement_vh row. The
        // outer COUNT therefore counts distinct patrol days per month, not patrols: three patrols
        // of one centre on the same day count as 1.
        String req = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, " +
                "COUNT(p.nb_patrouilles_circuit) as nb_patrouilles FROM ( " +
                    "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, " +
                    "u.delegation, u.centre FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh " +
                    "WHERE date_part('year',pat.debut) = ? AND pat.id_circuit >= 0 AND pat.type = ? " +
                    "AND pat.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? " +
                    "AND u.centre IS NOT null AND u.delegation IS NOT NULL AND evh.mcig_id = m.mcig_id " +
                    "GROUP BY delegation, centre, jour order by jour, delegation, centre " +
                ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            String zr =ConfigurationFactory.getInstance().get("zoneroutiere");
            pstm.setInt(1,annee);
            // Parameter 2 fixes the patrol type to 0. Parameter 3 is the configured zoneroutiere
            // read just above.
            pstm.setInt(2,0);
            pstm.setString(3,zr);
            Log.debug("requette : "+pstm);
            rs = pstm.executeQuery();
            while(rs.next()) {
                String delegation = rs.getString("delegation");
                String centre = rs.getString("centre");
                // date_part returns a double month; getInt yields 1 to 12.
                int mois = rs.getInt("mois");
                int nbPatrouilles = rs.getInt("nb_patrouilles");
                // Delegation and centre maps are LinkedHashMap, so they keep the SQL ordering
                // (delegation, then centre ascending). The month maps are HashMap and carry no
                // order.
                Map<String,Map<Integer,Integer>> mapCentre = new LinkedHashMap<>();
                // An existing nested map is reused so successive rows of the same delegation or
                // centre accumulate into it instead of replacing it.
                if(retour.containsKey(delegation)) {
                    mapCentre = retour.get(delegation);
                }
                Map<Integer,Integer> mapMois = new HashMap<>();
                if(mapCentre.containsKey(centre)) {
                    mapMois = mapCentre.get(centre);
                }
                // Months are stored 0-based: month 1 becomes key 0 and month 12 becomes key 11.
                mapMois.put(mois-1,nbPatrouilles);
                mapCentre.put(centre, mapMois);
                retour.put(delegation,mapCentre);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return retour;
    }


    /**
     * @param id_patrouille ID d'une patrouille.
     *
     * @return L'extent de la patrouille en paramètre, agrandi de chaque côté de 10% de sa plus grande dimension.
     */
    @Override
    public Rectangle2D getExtentPatrouille(String id_patrouille) {
        // ST_Extent bounds all stored coordinates of the patrol, then ST_Expand grows each side by
        // 10% of the larger dimension. Example: an extent 1000 wide and 400 high is expanded by
        // 100 on every side, giving 1200 by 600. Coordinates stay in the stored SRID, without
        // st_transform.
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), " +
                "ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent FROM (SELECT ST_Extent" +
                "(coordonnees) as extent from prism.localisation where id_patrouille = ?) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // A scroll-insensitive result set is requested because the code moves with rs.first()
            // rather than rs.next().
            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            pstm.setString(1,id_patrouille);
            rs = pstm.executeQuery();
            // The aggregate returns a single row even when nothing matches, and then extent is
            // NULL. That case is caught by the null check below and yields null.
            if (!rs.first()) {
                return null;
            }
            Object obj = rs.getObject("extent");
            // The box is returned as a PGbox2d. Any null or other object type returns null instead
            // of failing on the cast.
            if (obj == null || !(obj instanceof PGbox2d)) {
                return null;
            }
            Bounds bounds = new Bounds();
            PGbox2d ext = (PGbox2d) obj;
            Polygon polygon = new Polygon();
            // The rectangle is the bounding box of the segment from the upper-right to the
            // lower-left corner. Example: LLB (10,20) and URT (40,60) give x 10, y 20, width 30,
            // height 40.
            Rectangle2D r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(),ext.getURT().getY()),new Point2D.Double(ext.getLLB().getX(),ext.getLLB().getY())).getBounds2D();
            // Logs the numeric sum of height and width as a single value.
            Log.debug(r.getHeight()+r.getWidth());
            bounds.setMaxx(ext.getURT().getX());
            bounds.setMinx(ext.getLLB().getX());
            bounds.setMaxy(ext.getURT().getY());
            bounds.setMiny(ext.getLLB().getY());
            return r;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * @param ids_patrouille Liste des identifiants de patrouilles.
     * @return L'extent des patrouilles correspondantes à la liste, agrandi de chaque côté de 10% de sa plus grande dimension.
     */
    @Override
    public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
        // Same expanded extent as the single-patrol version, but over every location whose patrol
        // id is in the bound array.
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), " +
                "ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent FROM (SELECT ST_Extent" +
                "(coordonnees) as extent from prism.localisation where id_patrouille = ANY(?)) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Log.debug("ids_patrouille "+ids_patrouille);
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
            // The ids are sent as a text array for ANY. An empty list matches no location, so the
            // extent is NULL and the method returns null.
            pstm.setArray(1, connection.createArrayOf("text", ids_patrouille.toArray()));             // Obligation d'utiliser un tableau SQL pour pouvoir faire la vérif avec l'opérateur ANY de postgres dans la requette
            Log.debug("getExtentPatrouille "+pstm);
            rs = pstm.executeQuery();
            // As in the single-id variant, one aggregate row always comes back, and emptiness
            // shows up as a NULL extent checked next.
            if (!rs.first()) {
                return null;
            }
            Object obj = rs.getObject("extent");
            if (obj == null || !(obj instanceof PGbox2d)) {
                return null;
            }
            Bounds bounds = new Bounds();
            PGbox2d ext = (PGbox2d) obj;
            Polygon polygon = new Polygon();
            // Built from the corners exactly as in the single-patrol variant, so both overloads
            // return rectangles with the same layout.
            Rectangle2D r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(),ext.getURT().getY()),new Point2D.Double(ext.getLLB().getX(),ext.getLLB().getY())).getBounds2D();
            Log.debug(r.getHeight()+r.getWidth());
            bounds.setMaxx(ext.getURT().getX());
            bounds.setMinx(ext.getLLB().getX());
            bounds.setMaxy(ext.getURT().getY());
            bounds.setMiny(ext.getLLB().getY());
            return r;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }
}
