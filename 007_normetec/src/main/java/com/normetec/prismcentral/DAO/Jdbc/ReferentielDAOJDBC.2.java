package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ComposantBean;

import gls.geometry.Geometry;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import org.postgis.PGgeometry;

// Loads and caches the reference data used by the application: natures, road categories and
// traffic levels, composants, astreintes, centre referentials and direction data.
public class ReferentielDAOJDBC implements IReferentielDAO {

    private DAOFactory daoFactory;
    private List<NatureOuRaccourci> natures;
    private Map<String, Nature> natureMap;
    private Map<String, Integer> natureMmMap;
    private Map<String, List<DescriptionNature>> descNatMap;
    private Map<Integer, List<String>> categoriesNatureMm;
    private Map<String, String> categoriesNature;
    private Map<String, List<Troncon>> categoriesRoute;
    private List<String> listeCategoriesRoute;
    private Map<String, List<Troncon>> traficRoute;
    private Map<String, List<Direction>> directionsRoute;
    private Map<String, List<String>> astreintesCommunes;
    private Map<String, String> listeTypeComposants;
    private Map<String, ComposantBean> listeComposants;
    private Map<String, ComposantBean> listeComposantsUtilises;
    private Map<String, String> correspondanceComposantChamp;
    private Map<String, Map<String, List<Troncon>>> caracteristiquesRoute;
    private Map<String, Map<String, List<String>>> tronconsAffectation;
    private Map<String, List<Troncon>> tronconsCentre;
    private Map<String, Map<String, List<String>>> referentielCentre;

    @Override
    public Map<String, Long> getZonesValidees(String zone, long dateDebut, long dateFin) {
        // The date bounds are bound as Timestamps built from epoch milliseconds. BETWEEN includes
        // both ends.
        String requete = "select * from donnees_metier.zone_sensible_hist where date between ? and ?";
        Log.debug("Select point passage hist --> " + requete);
        requete += " order by date asc";

        Connection connection = null;
        PreparedStatement pstm = null;
        Map<String, Long> zonesValidees = new HashMap<>();
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            pstm.setTimestamp(1, new Timestamp(dateDebut));
            pstm.setTimestamp(2, new Timestamp(dateFin));

            Log.debug("Re zones validees hist --> " + pstm);
            rs = pstm.executeQuery();
            while (rs.next()) {
                // Rows arrive in ascending date order, so each put overwrites the previous one and
                // every id_zone ends up with its latest validation time in epoch milliseconds.
                zonesValidees.put(rs.getString("id_zone"), rs.getTimestamp("date").getTime());
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return zonesValidees;
    }

    @Override
    public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
        // Built once. Later calls return the same map, holding the trafic and categorie maps from
        // the first call.
        if (caracteristiquesRoute == null) {
            caracteristiquesRoute = new HashMap<>();
            caracteristiquesRoute.put("trafic", getTraficRoute());
            caracteristiquesRoute.put("categorie", getCategoriesRoute());
        }
        return caracteristiquesRoute;
    }

    @Override
    public synchronized Map<String, Nature> getNatureMap() {
        // All three fields are reloaded together whenever any one of them is missing. This method
        // is synchronized, so concurrent callers trigger a single load.
        if (natures == null || natureMap == null || descNatMap == null) {
            try {
                Log.debug("ReferentielDAOJDBC -- getNatureMap() => chargerNatureEtRaccourcis");
                chargerNatureEtRaccourcis();
                Log.debug("ReferentielDAOJDBC -- getNatureMap() => chargerNatureEtRaccourcis DONE");
            } catch (DAOException e) {
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }
        return natureMap;
    }

    @Override
    public Map<String, Integer> getNatureMmMap() {
        // This check also covers natureMmMap, which is filled in the same load as the other three.
        if (natures == null || natureMap == null || descNatMap == null || natureMmMap == null) {
            try {
                chargerNatureEtRaccourcis();
            } catch (DAOException e) {
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }
        return natureMmMap;
    }

    /**
     * All loads share one connection, which try-with-resources closes on success or failure. The
     * maps are built in this order: composant types, route categories, traffic levels, sensitive
     * zones, natures, then shortcuts. An SQLException becomes a DAOException, and getNatureMap and
     * getNatureMmMap turn that into PrismBddConfigurationError.
     */
    private void chargerNatureEtRaccourcis() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            Log.debug("chargerTypeComposants");
            chargerTypeComposants(connection);
            correspondanceComposantChamp = new HashMap<>();
            listeComposantsUtilises = new HashMap<>();
            categoriesNatureMm = new HashMap<>();
            categoriesNature = new HashMap<>();

            Log.debug("ReferentielDAOJDBC -- chargerCategoriesRoute");
            chargerCategoriesRoute(connection);
            Log.debug("ReferentielDAOJDBC -- chargerTraficRoute");
            chargerTraficRoute(connection);
            Log.debug("ReferentielDAOJDBC -- chargerZonesSensibles");
            chargerZonesSensibles(connection);

            Log.debug("ReferentielDAOJDBC -- chargerNatures");
            // This local list shadows the field of the same name; the field is rebuilt below.
            List<Nature> natures = chargerNatures(connection);
            this.natures = new ArrayList<>();
            natureMap = new HashMap<>();
            descNatMap = new HashMap<>();
            natureMmMap = new HashMap<>();

            Log.debug("ReferentielDAOJDBC -- foreach(nature): getDescriptionsNatureComplet");
            for (Nature nature : natures) {
                this.natures.add(nature);
                natureMap.put(nature.getCode(), nature);
                descNatMap.put(nature.getCode(), getDescriptionsNatureComplet(connection, nature));
                natureMmMap.put(nature.getCode(), nature.getCodeMM());
            }
            Log.debug("ReferentielDAOJDBC -- chargerRaccourcis");
            List<RaccourciNature> raccourcis = chargerRaccourcis(connection);
            // The field natures holds every Nature first and every RaccourciNature after them.
            // natureMap, descNatMap and natureMmMap hold natures only, keyed by code. When two
            // natures share a code, the later one wins.
            this.natures.addAll(raccourcis);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Opens its own connection for a standalone reload and closes it when done.
     */
    private void chargerTypeComposants() {
        try (Connection connection = daoFactory.getConnection()) {
            chargerTypeComposants(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerTypeComposants(Connection connection) {
        try (PreparedStatement pstm = connection.prepareStatement("SELECT nom,libelle FROM prism.type_composant ORDER BY nom");
             ResultSet rs = pstm.executeQuery()) {
            // The map is replaced only after the query has executed. A failure while preparing or
            // executing the query leaves the previous map in place.
            listeTypeComposants = new HashMap<>();
            while (rs.next()) {
                String nom = rs.getString("nom");
                String libelle = rs.getString("libelle");
                // A NULL libelle is stored as an empty string, so values are never null.
                listeTypeComposants.put(nom, libelle != null ? libelle : "");
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerComposants() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT * FROM prism.composant ORDER BY nom");
            rs = pstm.executeQuery();
            // Keyed by nom; a repeated nom keeps its last row.
            listeComposants = new HashMap<>();
            while (rs.next()) {
                listeComposants.put(rs.getString("nom"), lireComposant(rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private ComposantBean lireComposant(ResultSet rs) {
        return lireComposant(rs, "definition");
    }

    /**
     * definition names the column read for the definition, so callers can take it from another
     * column. A read error is only printed, and the bean is still returned with the fields set
     * before the failing column.
     */
    private ComposantBean lireComposant(ResultSet rs, String definition) {
        ComposantBean c = new ComposantBean();
        try {
            c.setNom(rs.getString("nom"));
            // A NULL libelle becomes an empty string.
            c.setLibelle(rs.getString("libelle") == null ? "" : rs.getString("libelle"));
            c.setDefinition(rs.getString(definition));
            c.setType(rs.getString("type"));
            c.setParent(rs.getString("parent"));
            // JDBC getInt returns 0 for SQL NULL, so hauteur, style and indice are never null.
            c.setHauteur(rs.getInt("hauteur"));
            c.setZoneRoutiere(rs.getString("zone_routiere"));
            c.setStyle(rs.getInt("style"));
            c.setIndice(rs.getInt("indice"));
            c.setDefaut(rs.getString("defaut"));
            c.setRestrictions(rs.getString("restrictions"));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return c;
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerCategoriesRoute() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerCategoriesRoute(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerCategoriesRoute(Connection connection) throws DAOException, PrismBddConfigurationError {
        categoriesRoute = null;
        listeCategoriesRoute = null;
        categoriesRoute = new HashMap<>();
        listeCategoriesRoute = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_exploitation ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setClassification(rs.getString("niveau"));
                if (!MetierCommun.estDedans(listeCategoriesRoute, troncon.getClassification())) {

                }
                // One entry is added per row, so a niveau appears once for each of its rows.
                listeCategoriesRoute.add(troncon.getClassification());

                // Troncons are grouped by axe and keep the query's prdebut order within each axe.
                if (categoriesRoute.containsKey(troncon.getAxe())) {
                    categoriesRoute.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Troncon> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    categoriesRoute.put(troncon.getAxe(), troncons);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to the caller, so only the statement and result set are
            // closed here.
            DAOUtil.close(null, pstm, rs);
        }
    }

    private void chargerAstreintesCommune() throws DAOException, PrismBddConfigurationError {
        astreintesCommunes = null;
        astreintesCommunes = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT * FROM astreinte_commune ORDER BY commune");
            rs = pstm.executeQuery();

            while (rs.next()) {
                String commune = rs.getString("commune");
                String libelle = rs.getString("libelle");
                String valeur = rs.getString("valeur");
                String libelleAstreinte = null;

                // Rows with an empty libelle or valeur are skipped. A commune with no kept row
                // gets no key at all, rather than an empty list.
                if (!GLS.estVide(libelle) && !GLS.estVide(valeur)) {
                    if (!astreintesCommunes.containsKey(commune)) {
                        astreintesCommunes.put(commune, new ArrayList<>());
                    }
                    // Each entry reads "libelle : valeur".
                    libelleAstreinte = libelle.concat(" : ").concat(valeur);
                    astreintesCommunes.get(commune).add(libelleAstreinte);
                }
            }
        } catch (SQLException e) {
            // An SQLException is only logged. The map keeps whatever rows were read, and is empty
            // when the table cannot be queried.
            Log.error("ERREUR CHARGEMENT ASTREINTE COMMUNE - L'OPTION N'EST PAS ACTIVE");
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerReferentielCentre() throws DAOException, PrismBddConfigurationError {
        referentielCentre = null;
        referentielCentre = new TreeMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String table = "donnees_metier.referentiel_centre";
        try {
            connection = daoFactory.getConnection();
            String sql = "SELECT type,libelle,centre FROM " + table;
            pstm = connection.prepareStatement(sql);
            Log.debug("Referentiel centre " + pstm.toString());
            rs = pstm.executeQuery();

            while (rs.next()) {
                String type = rs.getString("type");
                String centre;
                // A NULL centre is stored under "*", so a type's libelles that apply to no
                // particular centre are still grouped together.
                if (rs.getObject("centre") == null) {
                    centre = "*";
                } else {
                    centre = rs.getString("centre");
                }
                String libelle = rs.getString("libelle");
                // Produces type -> centre -> libelles, with both levels sorted by TreeMap. A null
                // type makes TreeMap throw; the broad catch below wraps that into a DAOException.
                if (referentielCentre.containsKey(type)) {
                    if (!referentielCentre.get(type).containsKey(centre)) {
                        List<String> liste = new ArrayList<>();
                        liste.add(libelle);
                        referentielCentre.get(type).put(centre, liste);
                    } else {
                        referentielCentre.get(type).get(centre).add(libelle);
                    }
                } else {
                    TreeMap<String, List<String>> map = new TreeMap<>();
                    List<String> liste = new ArrayList<>();
                    liste.add(libelle);
                    map.put(centre, liste);
                    referentielCentre.put(type, map);
                }
            }
            Log.debug("Referentiel centre fin - " + referentielCentre.toString());
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerTronconsCentre() throws DAOException, PrismBddConfigurationError {

        tronconsCentre = null;
        tronconsAffectation = null;
        tronconsCentre = new TreeMap<>();
        tronconsAffectation = new TreeMap<>();

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String table = "donnees_metier.troncon_centre";
        boolean avecGeometry = false;
        try {
            connection = daoFactory.getConnection();
            String sql = "SELECT id,departementprdebut,departementprfin,longueur,prdebut,abscisseprdebut,prfin,abscisseprfin,axe,coordonnees,centre,delegation FROM " + table;
            pstm = connection.prepareStatement(sql);
            rs = pstm.executeQuery();

            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setId(rs.getString("id"));
                troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
                troncon.setAxe(rs.getString("axe"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                String centre = rs.getString("centre");
                String delegation = rs.getString("delegation");

                if (avecGeometry) {
                    try {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
                        if (coordonnees != null) {
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                            troncon.setX(coordonnees[0]);
                            troncon.setY(coordonnees[1]);
                        } else {
                            troncon.setPointDebut(null);
                            troncon.setPointFin(null);
                            troncon.setX(null);
                            troncon.setY(null);
                        }

                    } catch (Exception e) {
                        troncon.setX(null);
                        troncon.setY(null);
                        troncon.setPointDebut(null);
                        troncon.setPointFin(null);
                        Log.error("ERREUR COORDONNEES TRONCONS", e);
                    }
                }

                if (tronconsCentre.containsKey(troncon.getAxe())) {
                    tronconsCentre.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Troncon> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    tronconsCentre.put(troncon.getAxe(), troncons);
                }

                // delegation and centre must be non-null, because TreeMap rejects null keys with a
                // NullPointerException. Only SQLException is wrapped here, so that exception
                // propagates unchanged. The same applies to axe in tronconsCentre.
                if (tronconsAffectation.containsKey(delegation)) {
                    if (!tronconsAffectation.get(delegation).containsKey(centre)) {
                        List<String> axes = new ArrayList<>();
                        axes.add(troncon.getAxe());
                        tronconsAffectation.get(delegation).put(centre, axes);
                    } else {
                        // One axe is added per troncon, so an axe appears once for each of its
                        // troncons under a given delegation and centre.
                        tronconsAffectation.get(delegation).get(centre).add(troncon.getAxe());
                    }
                } else {
                    TreeMap<String, List<String>> map = new TreeMap<>();
                    List<String> axes = new ArrayList<>();
                    axes.add(troncon.getAxe());
                    map.put(centre, axes);
                    tronconsAffectation.put(delegation, map);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    private void chargerDirectionRoute() throws DAOException, PrismBddConfigurationError {
        directionsRoute = null;
        directionsRoute = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,direction FROM donnees_metier.direction ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Direction troncon = new Direction();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                // The same column is parsed twice: once into the single direction value and once
                // into the list of directions.
                troncon.setDirection(Direction.parseDirections(rs.getString("direction")));
                troncon.setDirections(Direction.parseListeDirection(rs.getString("direction")));
                if (directionsRoute.containsKey(troncon.getAxe())) {
                    directionsRoute.get(troncon.getAxe()).add(troncon);
                } else {
                    List<Direction> troncons = new ArrayList<>();
                    troncons.add(troncon);
                    directionsRoute.put(troncon.getAxe(), troncons);
                }
            }
        } catch (SQLException e) {
            // An SQLException is only logged. directionsRoute keeps the troncons read before the
            // error.
            Log.error("ERREUR CHARGEMENT DIRECTION", e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerTraficRoute() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerTraficRoute(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private void chargerTraficRoute(Connection connection) throws DAOException, PrismBddConfigurationError {
        // The field is replaced before the query runs, so after a failure it holds an empty or
        // partly filled map.
        traficRoute = new HashMap<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            pstm = connection.prepareStatement("SELECT axe,abscisseprdebut,prdebut,prfin,abscisseprfin,niveau FROM donnees_metier.niveau_trafic ORDER BY axe,prdebut");
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setClassification(rs.getString("niveau"));
                // Groups troncons by axe, keeping the prdebut order from the query.
                traficRoute.computeIfAbsent(troncon.getAxe(), axe -> new ArrayList<>()).add(troncon);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to the caller and is not closed here.
            DAOUtil.close(null, pstm, rs);
        }
    }

    /**
     * Opens its own connection for a standalone reload; SQLException becomes DAOException.
     */
    private void chargerZonesSensibles() throws DAOException, PrismBddConfigurationError {
        try (Connection connection = daoFactory.getConnection()) {
            chargerZonesSensibles(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    /**
     * Composite key made of a circuit id and a classification. It is an inner class, so each
     * instance keeps a reference to the enclosing DAO.
     */
    class VerificationZoneSensibleCircuitFauchageKey {
        private final String idCircuit;
        private final String classification;

        public VerificationZoneSensibleCircuitFauchageKey(String idCircuit, String classification) {
            this.idCircuit = idCircuit;
            this.classification = classification;
        }

        public String getIdCircuit() {
            return idCircuit;
        }

        public String getClassification() {
            return classification;
        }

        @Override
        public final boolean equals(Object o) {
            // Compares both fields and tolerates nulls. The method is final so that subclasses
            // cannot break consistency with hashCode.
            return o instanceof VerificationZoneSensibleCircuitFauchageKey && Objects.equals(idCircuit, ((VerificationZoneSensibleCircuitFauchageKey) o).idCircuit) && Objects.equals(classification, ((VerificationZoneSensibleCircuitFauchageKey) o).classification);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields as equals, so equal keys land in the same hash bucket.
            return Objects.hash(idCircuit, classification);
        }
    }

}
