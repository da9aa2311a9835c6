package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionLocalisation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.localisation.InfoVoieLocalisation;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGgeometry;

public class ReferentielDAOJDBC implements IReferentielDAO {

    private DAOFactory daoFactory;
    private Map<String, Voie> voies;

    private List<NatureOuRaccourci> natures;

    private Map<Integer, List<String>> categoriesNatureMm;
    private Map<String, String> categoriesNature;

    /**
     * Sensitive zones grouped by axe, each list in the order the query returns them.
     */
    private Map<String, List<ZoneSensible>> zonesSensibles;

    /**
     * Cache key for the circuit check. Equality and hash use both fields and tolerate nulls, so
     * two zones with the same circuit and classification share one lookup.
     */
    class VerificationZoneSensibleCircuitFauchageKey {
        private final String idCircuit;
        private final String classification;

        public VerificationZoneSensibleCircuitFauchageKey(String idCircuit, String classification) {
            super();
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
            return (o instanceof VerificationZoneSensibleCircuitFauchageKey)
                    && Objects.equals(idCircuit, ((VerificationZoneSensibleCircuitFauchageKey) o).idCircuit)
                    && Objects.equals(classification, ((VerificationZoneSensibleCircuitFauchageKey) o).classification);
        }

        @Override
        public int hashCode() {
            return Objects.hash(idCircuit, classification);
        }
    }

    private void chargerZonesSensibles(Connection connection) throws DAOException, PrismBddConfigurationError {
        this.zonesSensibles = new HashMap<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only rows with longueur > -1 are loaded. Ordering by axe then prdebut means each
            // axe's list ends up in PR order. st_force2d drops any Z value before conversion.
            String requete = "SELECT id,axe,departementprdebut,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,sens,"
                    + "voie,z.code_type_zone_sensible as type,description,vitesse,couleur,t.libelle_type_zone_sensible as libelletype,"
                    + "z.fk_niveau_service as niveau,st_force2d(coordonnees) as coordonnees,longueur,idcircuit "
                    + "FROM donnees_metier.zone_sensible z inner join donnees_metier.type_zone_sensible t on z.code_type_zone_sensible = t.code_type_zone_sensible WHERE longueur > -1 ORDER BY axe,prdebut";

            pstm = connection.prepareStatement(requete);
            rs = pstm.executeQuery();
            Map<VerificationZoneSensibleCircuitFauchageKey, Boolean> cache = new HashMap<>();
            while (rs.next()) {
                ZoneSensible troncon = new ZoneSensible();
                troncon.setId(GLS.getString(rs.getInt("id")));
                troncon.setAxe(rs.getString("axe"));
                troncon.setPrDebut(rs.getInt("prdebut"));
                troncon.setPrFin(rs.getInt("prfin"));
                troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
                troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
                troncon.setDepartementPrDebut(rs.getString("departementprdebut"));
                troncon.setDepartementPrFin(rs.getString("departementprfin"));
                troncon.setClassification(GLS.getString(rs.getInt("niveau")));
                troncon.setSensPr(rs.getInt("sens"));
                troncon.setVitesse(rs.getInt("vitesse"));
                troncon.setCouleur(rs.getString("couleur"));
                troncon.setVoie(rs.getString("voie"));
                troncon.setLongueur(rs.getInt("longueur"));
                troncon.setLibelleType(rs.getString("libelletype"));
                troncon.setType(rs.getInt("type"));
                troncon.setDescription(rs.getString("description"));
                // If reading idcircuit throws, the circuit stays unset and the zone is kept
                // without the circuit check.
                try {
                    troncon.setCircuit(GLS.getString(rs.getInt("idcircuit")));
                } catch (Exception e) {
                }

                try {
                    float[][] coordonnees = null;
                    PGgeometry geometryPostgis = (PGgeometry) rs.getObject("coordonnees");
                    coordonnees = Geometry.getPointsToFloat(geometryPostgis);
                    if (coordonnees != null) {
                        // For a multi-line geometry the start and end are not simply the first and
                        // last stored points. The lines may be stored in any order, so the true
                        // ends are found from how often each point occurs.
                        if (geometryPostgis.getGeometry() instanceof MultiLineString) {
                            MultiLineString mutli = (MultiLineString) geometryPostgis.getGeometry();
                            org.postgis.Point debut = null;
                            org.postgis.Point fin = null;
                            // A point shared by two consecutive lines is counted twice, so only
                            // the outer ends of the chain keep a count of 1. For lines A-B and B-C
                            // the counts are A=1, B=2, C=1, which gives debut A and fin C. If a
                            // later line also has an end with count 1, that later end replaces the
                            // earlier one. In a closed loop every end counts at least 2, so debut
                            // and fin stay null.
                            Map<org.postgis.Point, Integer> hPoints = new HashMap<>();
                            // Compter et stocker le nombre de points similaires.
                            for (LineString l : mutli.getLines()) {
                                org.postgis.Point[] points = l.getPoints();
                                for (org.postgis.Point p : points) {
                                    Integer cpt = hPoints.get(p);
                                    hPoints.put(p, cpt != null ? cpt + 1 : 1);
                                }
                            }

                            // Boucler sur les débuts et fins des lignes et determiner
                            // les vraix points de début/fin.
                            for (LineString l : mutli.getLines()) {
                                org.postgis.Point[] points = l.getPoints();
                                org.postgis.Point debutLinge = points[0];
                                if (hPoints.get(debutLinge) == 1) {
                                    debut = debutLinge;
                                }
                                org.postgis.Point finLigne = points[points.length - 1];
                                if (hPoints.get(finLigne) == 1) {
                                    fin = finLigne;
                                }
                            }

                            if (debut != null) {
                                troncon.setPointDebut(new Point((float) debut.getX(), (float) debut.getY()));
                            }
                            if (fin != null) {
                                troncon.setPointFin(new Point((float) fin.getX(), (float) fin.getY()));
                            }
                            if (troncon.getId().equals("59707")) {
                                Log.debug("59707 debut: " + debut.getX() + "/" + debut.getY());
                                Log.debug("59707 fin: " + fin.getX() + "/" + fin.getY());
                            }
                        } else {
                            // Row 0 of coordonnees holds the X values and row 1 the Y values. For
                            // a single line the first and last columns are the start and end
                            // points.
                            troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
                            troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1], coordonnees[1][coordonnees[0].length - 1]));
                        }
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

                // Zones with no circuit are always kept. Otherwise the circuit check runs once per
                // (circuit, classification) pair, and the cached answer is reused for every other
                // zone with the same pair.
                if ((troncon.getCircuit() == null || troncon.getCircuit().equals("")) || cache.computeIfAbsent(new VerificationZoneSensibleCircuitFauchageKey(troncon.getCircuit(), troncon.getClassification()), key -> verificationZoneSensibleCircuitFauchage(connection, key.getIdCircuit(), key.getClassification()))) {
                    zonesSensibles.computeIfAbsent(troncon.getAxe(), str -> new ArrayList<>()).add(troncon);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection is passed as null because it belongs to the caller and must stay open
            // for further loading.
            DAOUtil.close(null, pstm, rs);
        }
    }

    /**
     * Keeps the zone when circuit idCircuit, of type 3, has no open passe (passe_fin null). It
     * also keeps the zone when the query fails. When an open passe exists, the zone is kept only
     * if its classification equals the passe type. Only the first returned row is compared.
     */
    private boolean verificationZoneSensibleCircuitFauchage(Connection connection, String idCircuit, String classification) {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            String requete = "SELECT passe_type_id from prism.circuit c, fauchage.passe_circuit  pc where c.type = 3 and c.id = pc.passe_id_circuit and pc.passe_fin is null and c.id = ?";
            pstm = connection.prepareStatement(requete);
            // idCircuit must be numeric, since it is bound as an int parameter.
            pstm.setInt(1, Integer.valueOf(idCircuit));

            rs = pstm.executeQuery();
            if (rs.next()) {

                String passeType = rs.getString("passe_type_id");
                return classification.equals(passeType);
            } else
                return true;

        } catch (SQLException e) {
            return true;

        } finally {
            DAOUtil.close(null, pstm, rs);
        }
    }

    private List<Nature> chargerNatures() throws DAOException, PrismBddConfigurationError {
        // The try-with-resources block closes the connection after every nested load has finished.
        try (Connection connection = daoFactory.getConnection()) {
            return chargerNatures(connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private List<Nature> chargerNatures(Connection connection) throws DAOException, PrismBddConfigurationError {
        List<Nature> natures = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            String requete;
            // With natures.toutes set (default false), inactive natures are loaded too. In every
            // case only the configured zone routière is read, in indice order.
            if (MetierCommun.getBoolean(ConfigurationFactory.getInstance().get("natures.toutes"), false)) {
                requete = "SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE zone_routiere=? ORDER BY indice";
            } else {
                requete = "SELECT code,libelle,code_categorie,code_module_metier,duree,indice,active FROM prism.nature_perso WHERE active='1' AND zone_routiere=? ORDER BY indice";
            }
            Log.debug("ReferentielDAOJDBC -- chargerNatures => prepareStatement");
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            Log.debug("ReferentielDAOJDBC -- chargerNatures => executeQuery");
            rs = pstm.executeQuery();
            natures = new ArrayList<>();
            Log.debug("ReferentielDAOJDBC -- chargerNatures => parse ResultSet");
            while (rs.next()) {
                Nature nat = new Nature();
                nat.setCode(rs.getString("code"));
                nat.setCodeMM(rs.getInt("code_module_metier"));
                nat.setLabel(rs.getString("libelle"));
                nat.setDuree(rs.getInt("duree"));
                nat.setIndice(rs.getInt("indice"));
                nat.setActive(rs.getBoolean("active"));
                natures.add(nat);

                // The category maps are filled only if they already exist. The per-module list can
                // repeat the same category. The per-code map keeps the category of the last row
                // for a given code.
                if (this.categoriesNatureMm != null) {
                    this.categoriesNatureMm.computeIfAbsent(nat.getCodeMM(), i -> new ArrayList<String>())
                            .add(rs.getString("code_categorie"));
                    this.categoriesNature.put(nat.getCode(), rs.getString("code_categorie"));
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        // Fields are loaded only after the natures statement is closed, so the nested queries
        // never run while that result set is open.
        Log.debug("chargerNatures => foreach(nature) ({}) -- " + natures.size());
        for (Nature nature : natures) {
            Log.debug("loop(nature)");

            Log.debug("\tcharcherChampsCommuns");
            List<Champ> champsCommuns = chargerChampsCommuns(connection, nature);

            Log.debug("\tcharcherChampsNature");
            List<Champ> champsNature = chargerChampsNature(connection, nature);

            List<Champ> champs = new ArrayList<Champ>(champsCommuns.size() + champsNature.size());
            // Insertion order is kept and nature fields replace common fields of the same name.
            // The replaced entry keeps the position of the common field. With common [a, b] and
            // nature [b, c], the result is [a, b from the nature, c].
            Map<String, Champ> mapChamps = new LinkedHashMap<>();
            for (Champ c : champsCommuns) {
                mapChamps.put(c.getNom(), c);
            }
            for (Champ c : champsNature) {
                mapChamps.put(c.getNom(), c);
            }

            for (Champ c : mapChamps.values()) {
                champs.add(c);
            }
            nature.setChamps(champs);
            // One nature missing its description or localisation field aborts the whole natures
            // load.
            if (nature.getDescription() == null || nature.getLocalisation() == null) {
                throw new PrismBddConfigurationError("les champs description et localisation sont obligatoires / nature " + nature.getCode());
            }
            Log.debug("ReferentielDAOJDBC -- \tverifierRestrictionNature");
            verifierRestrictionsNature(nature);
        }
        return natures;
    }

    @Override
    public Map<Integer, List<String>> getListeCategoriesNatureMm() {
        return this.categoriesNatureMm;
    }

    @Override
    public Map<String, String> getListeCategoriesNature() {
        return this.categoriesNature;
    }

    /**
     * Every broken restriction is collected first, so a single exception lists all configuration
     * errors for the nature. Profile restrictions are not matched against field names.
     */
    private void verifierRestrictionsNature(Nature n) {
        Map<String, Champ> map = MetierCommun.getChamps(n.getChamps());
        List<String> erreurs = new ArrayList<>();
        for (Champ c : map.values()) {
            if (!GLS.estVide(c.getRestrictions())) {
                for (Restriction r : c.getRestrictions()) {
                    if (r instanceof RestrictionProfil) {
                        continue;
                    }
                    if (!map.containsKey(r.getNomChamp())) {
                        String erreur = "ERREUR de configuration évènement champ restriction inconnu - " + n.getLabel() + " > " + c.getNom() + " > " + r.getNomChamp() + " n'existe pas";
                        Log.error(erreur);
                        erreurs.add(erreur);

                    } else {
                        Champ champRestriction = map.get(r.getNomChamp());
                        erreurs.addAll(verifierTypeRestriction(r, champRestriction, c, n));
                    }
                }
            }
        }
        if (!GLS.estVide(erreurs)) {
            throw new PrismBddConfigurationError("\n".concat(GLS.getString(erreurs, "\n")));
        }
    }

    /*
     * Vérifier la cohérence du type de données des composants restrictions
     */
    private List<String> verifierTypeRestriction(Restriction r, Champ cr, Champ c, Nature n) {
        // Produces at most one error per restriction. A null restriction or null target field
        // gives an empty list.
        List<String> erreurs = new ArrayList<>();
        if (cr != null && r != null) {
            if (r instanceof RestrictionChoixUnique && !(cr.getValeurChamp() instanceof ValeurChampCollectionChoixUnique)) {
                String erreur = "ERREUR de configuration évènement type restriction choixunique erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            } else if (r instanceof RestrictionMultiCheckBox && !(cr.getValeurChamp() instanceof ValeurChampMultiCheckBox)) {
                String erreur = "ERREUR de configuration évènement type restriction choixMultiple erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            } else if (r instanceof RestrictionLocalisation && !GLS.egal(cr.getNom(), "localisation")) {
                String erreur = "ERREUR de configuration évènement type restriction localisation erronée - Nature " + n.getCode() + " > Champ " + c.getNom() + " > Restriction " + cr.getNom();
                Log.error(erreur);
                erreurs.add(erreur);
            }
        }
        return erreurs;
    }

    private List<Champ> chargerChampsCommuns(Connection connection, Nature nature) throws DAOException {
        List<Champ> champs = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            Log.debug("chargerChampsCommuns => prepareStatement");
            // Only top-level components (parent IS NULL) are read. Module code -1 marks fields
            // shared by every module, and they are returned together with the nature's own module
            // fields.
            pstm = connection.prepareStatement("SELECT nom,composants_commun.indice,"
                    + "redefinition as \"redif\",composants_commun.rerestrictions as \"reres\","
                    + "composant.libelle,definition,type,parent,"
                    + "restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_commun "
                    + "JOIN prism.composant ON nom_composant=nom WHERE "
                    + "composants_commun.zone_routiere=? AND parent IS NULL"
                    + " AND (code_module_metier = -1 OR code_module_metier = ?)"
                    + " ORDER BY indice");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setInt(2, nature.getCodeMM());
            Log.debug("chargerChampsCommuns => executeQuery");
            rs = pstm.executeQuery();
            champs = new ArrayList<Champ>();
            Log.debug("chargerChampsCommuns => parse ResultSet");
            while (rs.next()) {
                Log.debug("\tlireChamp");
                Champ champ = lireChamp(connection, nature, rs);
                Log.debug("\tlireChamp OK (null? {}) -- " + (champ == null));
                if (champ != null) {
                    champs.add(champ);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        return champs;
    }

    /**
     * Read errors are only logged. The finally block still hands whatever was read to
     * LocalisationInfo. It falls back to a single default "ROUTE" voie when nothing was loaded.
     */
    private void chargerVoiesLocalisation(Connection connection) throws DAOException {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<InfoVoieLocalisation> l = new ArrayList<InfoVoieLocalisation>();
        voies = new HashMap<>();
        try {
            pstm = connection.prepareStatement("SELECT * FROM carto.voies_localisation");
            rs = pstm.executeQuery();
            while (rs.next()) {
                String libelle = rs.getString("libelle");
                boolean pr = rs.getBoolean("pr");
                boolean alertc = rs.getBoolean("alertc");
                boolean adresse = rs.getBoolean("adresse");
                InfoVoieLocalisation v = new InfoVoieLocalisation(libelle, GLS.getTableauString(rs.getString("couches_principales")),
                        GLS.getTableauString(rs.getString("couches_secondaires")),
                        alertc, pr, adresse);
                // The same row feeds two structures: the localisation list and the voies map keyed
                // by libelle. A repeated libelle keeps the last row in the map.
                l.add(v);
                voies.put(libelle, new Voie(libelle, alertc, pr, adresse, v.getCouchesPrincipales(), v.getCouchesSecondaires()));
            }
        } catch (Exception e) {
            Log.error("", e);
        } finally {
            DAOUtil.close(null, pstm, rs);
            LocalisationInfo.initialiserVoiesLocalisation(l);
            if (voies.isEmpty()) {
                voies.put("ROUTE", ConstantesPrismCommun.VOIE_DEFAUT);
            }
        }
    }

    /**
     * Unlike the loaders that receive a connection, this one opens its own connection and closes
     * it here.
     */
    private List<TypeUtilisateur> chargerTypesUtilisateur() throws DAOException {
        List<TypeUtilisateur> types = null;
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT type,libelle FROM type_utilisateur");
            rs = pstm.executeQuery();
            types = new ArrayList<TypeUtilisateur>();
            while (rs.next()) {
                TypeUtilisateur type = new TypeUtilisateur();
                type.setCode(rs.getInt("type"));
                type.setLibelle(rs.getString("libelle"));
                types.add(type);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return types;
    }

    private List<Champ> chargerChampsNature(Connection connection, Nature nature)
            throws DAOException {
        List<Champ> champs = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only top-level components of this nature and zone routière are read, in indice
            // order.
            pstm = connection.prepareStatement("SELECT nom,composants_nature.indice,"
                    + "redefinition as \"redif\",composants_nature.rerestrictions as \"reres\","
                    + "libelle,definition,type,parent,"
                    + "restrictions,defaut,nom_onglet,hauteur,style FROM prism.composants_nature "
                    + "JOIN prism.composant ON nom_composant=nom WHERE "
                    + "code_nature=? AND composants_nature.zone_routiere=? AND parent IS NULL"
                    + " ORDER BY indice");
            pstm.setString(1, nature.getCode());
            pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            champs = new ArrayList<Champ>();
            while (rs.next()) {
                Champ champ = lireChamp(connection, nature, rs);
                if (champ != null) {
                    champs.add(champ);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        return champs;
    }
}
