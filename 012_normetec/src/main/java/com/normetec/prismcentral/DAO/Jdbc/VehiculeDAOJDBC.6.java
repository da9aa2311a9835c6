package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;

import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * JDBC access to patrols and vehicles under intervention. Each public query opens its own
 * connection and closes it in a finally block, and SQL errors are rethrown as DAOException.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

    private DAOFactory daoFactory;
    private IBusinessService businessService;

    /**
     * When false, the row parser never reads the cap column, so queries without it still parse.
     */
    private boolean conversionCapDistance = false;

    /**
     * When false, the Waze flags on parsed vehicles are left at their defaults.
     */
    private boolean wazeActif = false;

    /**
     * Builds one vehicle per row, in result order. The etat value is set before the Waze block
     * because both Waze flags depend on it.
     */
    private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs, boolean avecGeometry) throws SQLException {

        List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();

        while (rs.next()) {

            VehiculeEnIntervention v = new VehiculeEnIntervention();

            if (avecGeometry) {
                Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();
                v.setX(geom.x);
                v.setY(geom.y);
                // A NULL or missing geomold column throws here, and the -1000 pair then marks "no
                // previous position".
                try {
                    Point geomold = (Point) ((PGgeometry) rs.getObject("geomold")).getGeometry();
                    v.setXOld(geomold.x);
                    v.setYOld(geomold.y);
                } catch (Exception e) {
                    v.setXOld(-1000);
                    v.setYOld(-1000);
                }
            }
            v.setIdPatrouille(rs.getString("id_patrouille"));
            v.setIdsPatrouillesAgreg(new ArrayList<String>());
            v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());


            v.setAltitude(rs.getDouble("altitude"));
            // Pr is read only when pr/pk localisation is enabled and the column is not NULL. A
            // negative pr leaves pr and abspr untouched, while the else branch forces both to -1.
            if (LocalisationInfo.estLocalisableParPrpk && rs.getObject("pr") != null) {
                int pr = rs.getInt("pr");
                if (pr > -1) {
                    v.setPr(pr);
                    v.setAbspr(rs.getInt("abscisse_pr"));
                }
            } else {
                v.setPr(-1);
                v.setAbspr(-1);
            }
            if (LocalisationInfo.estLocalisableParAdresse) {
                if (rs.getObject("adresse") != null) {
                    v.setAdresse(rs.getString("adresse"));
                }
            }
            v.setIdCircuit(rs.getString("id_circuit"));
            v.setCch(rs.getString("cch"));
            v.setEquipier(rs.getString("equipier"));
            v.setAxe(rs.getString("axe"));
            v.setCommune(rs.getString("commune"));
            v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
            v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
            Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");

            v.setFinPatrouille(finPatrouille == null ? -1L : finPatrouille.getTime());

            v.setChauffeur(rs.getString("nom"));
            v.setCode(rs.getString("code_vehicule"));
            v.setImmatriculation(rs.getString("immatriculation"));
            v.setTelephone(rs.getString("numero_telephone"));
            // Some queries carry the phone in a telephone column instead. If that column is
            // absent, the exception is ignored and the empty value stays.
            if (GLS.estVide(v.getTelephone())) {
                try {
                    v.setTelephone(rs.getString("telephone"));
                } catch (Exception e) {
                }
            }

            v.setModuleMetier(rs.getInt("code_module_metier"));

            boolean arret = rs.getInt("arret") == 1;
            boolean difficulte = rs.getInt("difficulte") == 1;

            // etat : 0 normal, 1 arret, 2 difficulte, 9 fin de patrouille
            if (finPatrouille == null) {
                // Arret wins over difficulte. A row with both flags at 1 gives etat 1.
                v.setEtat(arret
                        ? 1 : difficulte
                                ? 2 : 0);
            } else {
                // A set fin_patrouille always gives 9, whatever arret and difficulte hold.
                v.setEtat(9);
            }

            v.setIconeMarque(rs.getInt("icone_vehicule"));
            v.setNomMarque(rs.getString("nom_marque_vehicule"));
            v.setCentre(rs.getString("centre"));
            v.setDelegation(rs.getString("delegation"));
            v.setMcigId(rs.getString("mcig_id"));
            // Nullable numeric columns come back as -1000 instead of 0, so a real zero stays
            // distinguishable from "no value".
            v.setDebitSel(getIntNull(rs, "debit_sel"));
            v.setDebitSaumure(getIntNull(rs, "debit_saumure"));
            v.setLargeurTravail(getDoubleNull(rs, "largeur_travail"));
            v.setVitesse(getIntNull(rs, "vitesse_vehicule"));
            v.setKmParcouru(getDoubleNull(rs, "km_parcouru"));
            v.setKmSale(getDoubleNull(rs, "km_sale"));
            v.setLameBaissee(getIntNull(rs, "position_lame"));
            v.setTemperatureSol(getDoubleNull(rs, "temperature_sol"));
            v.setTemperatureAir(getDoubleNull(rs, "temperature_air"));
            v.setTemperatureRose(getDoubleNull(rs, "temperature_rose"));
            v.setHumiditeAir(getDoubleNull(rs, "humidite_air"));
            v.setEmbrayageSaleuse(getDoubleNull(rs, "emb_sal"));
            v.setEmbrayageSaumure(getDoubleNull(rs, "emb_sau"));

            if (rs.getObject("date_visa") != null) {
                v.setDatePatrouilleVisee(rs.getTimestamp("date_visa").getTime());
            }
            if (rs.getObject("utilisateur_visa") != null) {
                v.setViseePar(rs.getString("utilisateur_visa"));
            }

            // A malformed parametres array is logged and the vehicle is still added, without
            // parameters.
            try {
                Array array = rs.getArray("parametres");
                if (!rs.wasNull() && array != null) {
                    MapDescription m = MapDescription.newMap();
                    m.add(MapDescription.parse((String[]) array.getArray()));
                    v.setParametres(m);
                }
            } catch (Exception e) {
                Log.error("Erreur parametres vehicules intervention", e);
            }

            if (conversionCapDistance) {

                try {
                    v.setCap(getDoubleNull(rs, "cap"));
                } catch (Exception e) {
                    Log.error("Erreur cap manquant", e);
                }
            }

            //WAZE
            if (wazeActif) {

                // Both flags are left unset when the vehicle has no parameters.
                if (v.getParametres() != null
                        && GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_INCIDENTS_MM, v.getModuleMetier() + "")) {
                    // Tries the full date-time format first and falls back to the date-only
                    // format. A missing key yields null in both.
                    Calendar dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite", null), GLSDate.formatDateComplete);
                    if (dateArriveeSite == null) {
                        dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite", null), GLSDate.formatDate);
                    }
                    Calendar dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite", null), GLSDate.formatDateComplete);
                    if (dateDepartSite == null) {
                        dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite", null), GLSDate.formatDate);
                    }
                    v.setDateArriveeSite(dateArriveeSite);
                    // Incident flag is on while the vehicle is on site and the patrol is still
                    // open. Example: arrival 10:00 with no departure gives true. Arrival 10:00
                    // after departure 09:00 means a return to site, which also gives true. Arrival
                    // 10:00 with departure 11:00 gives false.
                    if (((dateArriveeSite != null && dateDepartSite == null)
                            || (dateArriveeSite != null && dateDepartSite != null && dateArriveeSite.after(dateDepartSite)))
                            && v.getEtat() != 9) {
                        v.setWazeFluxIncidents(true);
                    } else {
                        v.setWazeFluxIncidents(false);
                    }


                }
                if (GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_ESH_MM, v.getModuleMetier() + "")) {
                    // ESH flag follows the patrol state only: true until etat becomes 9.
                    v.setWazeFluxESH(v.getEtat() != 9);
                }
            }


            pps.add(v);
        }
        return pps;
    }

    /**
     * Keeps only the first row met for each code_vehicule, so the ordering of the query decides
     * which position is kept for a vehicle. Unlike the live parser, etat is never 9 here, and pr
     * is read without the localisation check.
     */
    private List<VehiculeEnIntervention> parseVehiculesEnInterventionHisto(ResultSet rs) throws SQLException {

        List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();

        Vector<String> listeCodeParc = new Vector<String>();

        while (rs.next()) {

            String codeParc = rs.getString("code_vehicule");

            // estDejaParcouru does a linear scan of listeCodeParc, so each row costs time
            // proportional to the number of distinct vehicles seen so far.
            if (!GLS.estDejaParcouru(listeCodeParc, codeParc)) {

                listeCodeParc.add(codeParc);

                VehiculeEnIntervention v = new VehiculeEnIntervention();

                Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();

                v.setX(geom.x);
                v.setY(geom.y);

                v.setIdPatrouille(rs.getString("id_patrouille"));
                v.setIdsPatrouillesAgreg(new ArrayList<String>());
                v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());

                v.setAltitude(rs.getDouble("altitude"));
                if (rs.getObject("pr") != null) {
                    v.setPr(rs.getInt("pr"));
                    v.setAbspr(rs.getInt("abscisse_pr"));
                } else {
                    v.setPr(-1);
                    v.setAbspr(-1);
                }
                v.setIdCircuit(rs.getString("id_circuit"));
                v.setCch(rs.getString("cch"));
                v.setEquipier(rs.getString("equipier"));
                v.setAxe(rs.getString("axe"));
                v.setCommune(rs.getString("commune"));
                v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
                v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
                Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");

                v.setFinPatrouille(finPatrouille == null ? -1L : finPatrouille.getTime());

                v.setChauffeur(rs.getString("nom"));
                v.setCode(rs.getString("code_vehicule"));
                v.setImmatriculation(rs.getString("immatriculation"));
                v.setTelephone(rs.getString("numero_telephone"));

                v.setModuleMetier(rs.getInt("code_module_metier"));

                boolean arret = rs.getInt("arret") == 1;
                boolean difficulte = rs.getInt("difficulte") == 1;

                v.setEtat(arret
                        ? 1 : difficulte
                                ? 2 : 0);

                v.setIconeMarque(rs.getInt("icone_vehicule"));
                v.setNomMarque(rs.getString("nom_marque_vehicule"));
                v.setCentre(rs.getString("centre"));
                v.setDelegation(rs.getString("delegation"));

                v.setMcigId(rs.getString("mcig_id"));

                v.setDebitSel(getIntNull(rs, "debit_sel"));
                v.setDebitSaumure(getIntNull(rs, "debit_saumure"));
                v.setLargeurTravail(getDoubleNull(rs, "largeur_travail"));
                v.setVitesse(getIntNull(rs, "vitesse_vehicule"));
                v.setKmParcouru(getDoubleNull(rs, "km_parcouru"));
                v.setKmSale(getDoubleNull(rs, "km_sale"));
                v.setLameBaissee(getIntNull(rs, "position_lame"));
                v.setTemperatureSol(getDoubleNull(rs, "temperature_sol"));
                v.setTemperatureAir(getDoubleNull(rs, "temperature_air"));
                v.setHumiditeAir(getDoubleNull(rs, "humidite_air"));
                v.setTemperatureRose(getDoubleNull(rs, "temperature_rose"));

                v.setEmbrayageSaleuse(getDoubleNull(rs, "emb_sal"));
                v.setEmbrayageSaumure(getDoubleNull(rs, "emb_sau"));

                pps.add(v);
            }
        }

        return pps;
    }

    /**
     * wasNull must be called right after getInt, before any other column read. Otherwise it
     * reports on the wrong column.
     */
    private int getIntNull(ResultSet rs, String string) throws SQLException {

        int ret = rs.getInt(string);

        if (rs.wasNull()) {
            ret = -1000;
        }

        return ret;
    }

    private double getDoubleNull(ResultSet rs, String string) throws SQLException {

        double ret = rs.getDouble(string);

        // Same -1000 marker as getIntNull, so callers test one value for both types.
        if (rs.wasNull()) {
            ret = -1000;
        }

        return ret;
    }


    @Override
    public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean latreralized) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        // A null or empty set returns an empty list without touching the database.
        if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
            // The lateralized variant simplifies and offsets the line before output. Both variants
            // return coordinates in SRID 4326 (longitude/latitude), oldest section first.
            String req = latreralized ? "select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date "
                    + "from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;" : "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date "
                    + "from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req);

                // All ids are bound as one text array, so any number of patrols needs a single
                // placeholder.
                pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
                Log.debug(pstm);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    TronconSuivi t = new TronconSuivi();
                    t.setCode(rs.getString("cch"));
                    t.setLongueur(rs.getInt("longueur"));
                    t.setDate(rs.getTimestamp("date"));
                    t.setIdTronconSuivi(rs.getString("id"));
                    LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
                    // idp can be NULL, and then the section's patrol id stays unset.
                    if (rs.getObject("idp") != null) {
                        t.setIdPatrouille(rs.getString("idp"));
                    }
                    // Index 0 holds the x coordinates and index 1 the y coordinates of the line's
                    // points.
                    float[][] f = Geometry.getLineToFloat(geom);
                    t.setX(f[0]);
                    t.setY(f[1]);
                    ts.add(t);
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
        return ts;
    }

    @Override
    public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
        return getTronconsPatrouilles(idPatrouilleSuivi, true);
    }

    @Override
    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        // Validity is compared with the database clock, not the server's. Sections coded NR are
        // never returned.
        String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
                + "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
                + "where date_fin > now() AND cch <> 'NR' ";

        // Without codes there is no module filter and no placeholder, so parameters are bound only
        // inside the same condition.
        if (!GLS.estVide(codeMM)) {
            req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
        }

        req += " order by v.date asc;";
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(req);
            if (!GLS.estVide(codeMM)) {
                // The same array fills both placeholders, so a patrol matches when its type is one
                // of the codes or inherits from one.
                Array a = connection.createArrayOf("int", codeMM.toArray());
                pstm.setArray(1, a);
                pstm.setArray(2, a);
            }


            rs = pstm.executeQuery();
            while (rs.next()) {
                TronconSuivi t = new TronconSuivi();
                t.setCode(rs.getString("cch"));
                t.setLongueur(rs.getInt("longueur"));
                t.setDateFinValidite(rs.getTimestamp("date_fin"));
                t.setIdTronconSuivi(rs.getString("id"));
                t.setDate(rs.getTimestamp("date"));
                LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();

                float[][] f = Geometry.getLineToFloat(geom);
                t.setX(f[0]);
                t.setY(f[1]);
                ts.add(t);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return ts;
    }

    @Override
    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM, Timestamp minValidite) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
                + "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
                + "where date_fin > ? AND cch <> 'NR' ";

        if (!GLS.estVide(codeMM)) {
            req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
        }

        req += " order by v.date asc;";
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(req);

            pstm.setTimestamp(1, minValidite);

            if (!GLS.estVide(codeMM)) {
                Array a = connection.createArrayOf("int", codeMM.toArray());
                pstm.setArray(2, a);
                pstm.setArray(3, a);
            }

            rs = pstm.executeQuery();
            while (rs.next()) {
                TronconSuivi t = new TronconSuivi();
                t.setCode(rs.getString("cch"));
                t.setLongueur(rs.getInt("longueur"));
                t.setDateFinValidite(rs.getTimestamp("date_fin"));
                t.setIdTronconSuivi(rs.getString("id"));
                t.setDate(rs.getTimestamp("date"));
                LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();

                float[][] f = Geometry.getLineToFloat(geom);
                t.setX(f[0]);
                t.setY(f[1]);
                ts.add(t);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {

            DAOUtil.close(connection, pstm, rs);
        }
        return ts;
    }


    /**
     * Defaults to writing the start comment.
     */
    public void debutPatrouille(DonneesSynchro d) throws Exception {
        debutPatrouille(d, true);
    }

    @Override
    public void debutPatrouille(DonneesSynchro d, boolean ajouterCommentaire) throws Exception {

        String requete = "";

        requete = "insert into patrouille (id,id_circuit,equipier,code_vehicule,type,mcig_id,debut,fin) values (?,?,?,?,?,?,?,?)";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, d.getMainCourrante().getIdPatrouille());
            pstm.setInt(2, GLS.getInt(d.getMainCourrante().getIdCircuit()));
            pstm.setString(3, d.getMainCourrante().getCodeAccompagnateur());
            pstm.setString(4, d.getMainCourrante().getCodeVehicule());

            pstm.setInt(5, d.getMainCourrante().getCodeModuleMetier());
            pstm.setString(6, d.getMainCourrante().getId());
            pstm.setTimestamp(7, new Timestamp(d.getDate()));
            // A NULL fin marks the patrol as running, and reprisePatrouille relies on it to know
            // what to reopen.
            pstm.setNull(8, Types.TIMESTAMP);

            pstm.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        // Runs only after the insert has succeeded and its connection is closed. A failed insert
        // throws first, so no comment or parameters are written for it.
        if (ajouterCommentaire) {
            businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(genereCommentaireDebutPatrouille(d), d.getDate(), null, -1));
        }
        // Parameters are stored only when present and non-empty.
        if (d.getParametres() != null && !d.getParametres().isEmpty()) {
            miseAJourParametresPatrouille(d);
        }
    }

    @Override
    public void reprisePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

        String requete = "";

        // Only a closed patrol is reopened. Running this on an open or unknown id updates no row
        // and throws no error.
        requete = "update patrouille set fin = null where id = ? and not fin is null";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);


            pstm.setString(1, d.getMainCourrante().getIdPatrouille());


            pstm.execute();

            // The comment is added even when the update changed no row.
            if (ajouterCommentaire) {
                String commentaire = genereCommentaireReprisePatrouille(d);
                businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * A null id, an unknown id or a NULL parametres column each give an empty map, never null.
     */
    public MapDescription getParametresPatrouille(String idPatrouille) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        MapDescription m = MapDescription.newMap();

        if (idPatrouille != null) {
            String req = "select parametres from prism.patrouille where id = ?";
            try {
                connection = daoFactory.getConnection();
                // A scrollable result set is needed because the row is fetched with first()
                // instead of next().
                pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                pstm.setString(1, idPatrouille);
                rs = pstm.executeQuery();
                if (rs.first()) {
                    Array array = rs.getArray("parametres");
                    if (array != null) {
                        m.add(MapDescription.parse((String[]) array.getArray()));
                    }
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
        return m;
    }

}
