package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.PointPassage;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.postgis.PGgeometry;

/**
 * Reference data for the configured road zone. Each getter loads its data from the database on
 * first use and keeps it in a field for later calls.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

    private DAOFactory daoFactory;

    private List<NatureOuRaccourci> natures;

    private Map<String, Nature> natureMap;

    private Map<String, List<DescriptionNature>> descNatMap;

    private Map<String, PrismCentralUser> utilisateurs;

    private Map<Integer, PrismCentralUser> codesUtilisateurs;

    private Map<Integer, ModuleMetier> modulesMetiers;
    private Map<String, Circuit> circuits;

    private List<ModuleMetier> listeModulesMetiers;

    private Map<String, String> listeTypeComposants;

    private Map<String, ComposantBean> listeComposants;

    private Map<String, ComposantBean> listeComposantsUtilises;

    private Map<String, String> correspondanceComposantChamp;

    private Map<String, Map<String, List<String>>> tronconsAffectation;

    private Map<String, List<Troncon>> tronconsCentre;

    private Map<String, String> codesCentre;

    private Map<String, Map<String, List<String>>> referentielCentre;
    
	private ArrayList<Centre> getCentresParActivite(String activite) {
		ArrayList<Centre> centres = new ArrayList<>();
		// Returns the centres linked to the given activity, sorted by name. An activity with no
		// centre gives an empty list.
		String requete = "SELECT * FROM prism.centre_rattachement inner join prism.activite_centre ac on centre_rattachement.nom = ac.centre where ac.activite = ? ORDER BY nom";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, activite);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre centre = new Centre();
				centre.setNom(rs.getString("nom"));
				centre.setDelegation(rs.getString("delegation"));
				// A centre counts as archived when its attribution is 0.
				centre.setArchive(rs.getInt("attribution") == 0);
				centre.setBounds(readBounds(rs));
				
				centres.add(centre);
			}
			
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return centres;
	}

    @Override
    public List<PrismCentralUser> rechercheToutUtilisateur() throws DAOException {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
        try {
            connection = daoFactory.getConnection();
            pstm = connection
                    .prepareStatement("SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? ORDER BY nom ASC");
            // Only users whose mse matches the configured zoneroutiere are returned, sorted by
            // name.
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            while (rs.next()) {
                PrismCentralUser user = new PrismCentralUser();
                user.setNom(rs.getString("nom"));
                user.setCode(rs.getString("sna"));
                user.setId(rs.getInt("id_utilisateur"));
                user.setIdProfil(rs.getLong("id_profil"));
                // A user is archived only when the column is exactly 1.
                user.setArchive(rs.getInt("archive") == 1);
                user.setDelegation(rs.getString("delegation"));
                user.setCentre(rs.getString("centre"));
                user.setTelephone(rs.getString("telephone"));
                user.setMail(rs.getString("mail"));
                user.setConnectionType(rs.getString("connection_type"));
                user.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
                // The systeme int is converted by GLS.getBoolean, with false as the default.
                user.setSysteme(GLS.getBoolean(rs.getInt("systeme"), false));
                liste.add(user);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return liste;
    }

    @Override
    public PrismCentralUser getUtilisateur(String codeUtilisateur) {
        // Both user maps are built together under the instance lock, so either getUtilisateur
        // overload fills both. Users come ordered by nom, so with a duplicate code or id the later
        // row replaces the earlier one. An unknown code returns null.
        synchronized (this) {
            if (utilisateurs == null) {
                List<PrismCentralUser> users = rechercheToutUtilisateur();
                utilisateurs = new HashMap<>();
                codesUtilisateurs = new HashMap<>();
                for (PrismCentralUser user : users) {
                    utilisateurs.put(user.getCode(), user);
                    codesUtilisateurs.put(user.getId(), user);
                }
            }
        }
        return utilisateurs.get(codeUtilisateur);
    }

    @Override
    public PrismCentralUser getUtilisateur(int codeUtilisateur) {
        synchronized (this) {
            if (codesUtilisateurs == null) {
                List<PrismCentralUser> users = rechercheToutUtilisateur();
                utilisateurs = new HashMap<>();
                codesUtilisateurs = new HashMap<>();
                for (PrismCentralUser user : users) {
                    utilisateurs.put(user.getCode(), user);
                    codesUtilisateurs.put(user.getId(), user);
                }
            }
        }
        return codesUtilisateurs.get(codeUtilisateur);
    }

    @Override
    public synchronized Map<Integer, ModuleMetier> getModulesMetiers() {
        if (modulesMetiers == null) {
            chargerModulesMetiers();
        }
        return modulesMetiers;
    }



    @Override
    public synchronized Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
        // If any of the three nature structures is missing, all of them are reloaded together.
        if (natures == null || natureMap == null || descNatMap == null) {
            try {
                chargerNatureEtRaccourcis();
            } catch (DAOException e) {
                // A DAOException from loading natures is rethrown as a configuration error.
                throw new PrismBddConfigurationError("Erreur lors du chargement de la map des natures", e);
            }
        }

        return descNatMap;
    }

    /**
     * The maps are replaced before the query runs. A reload therefore starts from empty
     * collections rather than merging into the old ones.
     */
    private void chargerModulesMetiers() {
        modulesMetiers = new HashMap<>();
        listeModulesMetiers = new ArrayList<>();
        // chargerCircuits writes every circuit into this map through this.circuits, so the map
        // must exist before the module loop starts.
        circuits = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(
                            "SELECT mmp.libelle as libelle_perso,mmp.module_herite,mmp.code, mm.* FROM prism.module_metier_perso mmp inner join prism.module_metier mm on mm.code = mmp.code WHERE zone_routiere=? ORDER BY mmp.indice");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            rs = pstm.executeQuery();
            while (rs.next()) {
                ModuleMetier mm = new ModuleMetier();
                mm.setCode(rs.getInt("code"));
                mm.setNom(rs.getString("nom"));
                mm.setLibelle(rs.getString("libelle_perso"));
                mm.setModuleHerite(rs.getInt("module_herite"));
                mm.setActiviteDeSuivi(rs.getString("activite_suivi"));
                mm.setCreationEvenementPatrouille(GLS.getBoolean(rs.getInt("creation_evenement_patrouille"), false));
                // Circuits are loaded on the same connection while this result set is still being
                // read. chargerCircuits only closes its own statement and result set, never the
                // connection.
                mm.setCircuits(chargerCircuits(mm, connection));
                // The parametres column may be absent from the table. The error is then logged and
                // the module is still added, with its parametres left unset.
                try{
                    if(rs.getObject("parametres") != null){
                        mm.setParametres(MapDescription.parse(rs.getString("parametres")));
                    }else{
                        mm.setParametres(null);
                    }
                }catch(Exception ex){
                    Log.error("!!! ERR COLUMN PARAMETRES MM N'EXISTE PAS !!!", ex);
                }
                modulesMetiers.put(mm.getCode(), mm);
                listeModulesMetiers.add(mm);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public List<ModuleMetier> getListeModulesMetiers() {
        if (listeModulesMetiers == null) {
            chargerModulesMetiers();
        }

        return listeModulesMetiers;

    }

    @Override
    public Map<String, String> getMapTypeComposants() {
        if (listeTypeComposants == null) {
            chargerTypeComposants();
        }

        return listeTypeComposants;
    }

    @Override
    public Map<String, ComposantBean> getMapComposants() {
        if (listeComposants == null) {
            chargerComposants();
        }

        return listeComposants;
    }

    @Override
    public Map<String, String> getCodesCentre() {
        if (codesCentre == null) {
            chargerDelegations();
        }

        return codesCentre;
    }

    @Override
    public Map<String, ComposantBean> getMapComposantsUtilises() {
        return listeComposantsUtilises;
    }

    @Override
    public Map<String, String> getMapCorrespondanceComposantChamp() {
        if (correspondanceComposantChamp == null) {
            chargerNatures();
        }

        return correspondanceComposantChamp;
    }

    private List<Circuit> chargerCircuits(ModuleMetier mm, Connection connection) {
        List<Circuit> circuits = new ArrayList<>();
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only non-archived circuits of the configured zone are loaded, and the circuit type
            // must equal the module code.
            pstm = connection.prepareStatement("SELECT id,nom,delegation,systeme,centre FROM prism.circuit WHERE archive=0 AND zone_routiere=? AND type=?");
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setInt(2, mm.getCode());
            rs = pstm.executeQuery();
            while (rs.next()) {
                Circuit c = new Circuit();
                // The int id is stored as text. getTroncons and getPointPassage parse it back with
                // Integer.valueOf.
                c.setId(String.valueOf(rs.getInt("id")));
                c.setCentre(rs.getString("centre"));
                c.setDelegation(rs.getString("delegation"));
                c.setNom(rs.getString("nom"));
                c.setType(String.valueOf(mm.getCode()));
                c.setTroncons(getTroncons(c, connection));
                circuits.add(c);
                // The local list holds only this module's circuits. The field collects circuits
                // from every module, keyed by id.
                this.circuits.put(c.getId(), c);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection belongs to chargerModulesMetiers, so only the statement and result
            // set are closed here.
            DAOUtil.close(null, pstm, rs);
        }

        return circuits;
    }

    private List<PointPassage> getPointPassage(Circuit c) {
        List<PointPassage> pps = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // Passage points are returned in indice order, read on a connection of their own.
            pstm = connection.prepareStatement("SELECT libelle,rd FROM prism.point_passage WHERE id_circuit=? ORDER BY indice");
            pstm.setInt(1, Integer.valueOf(c.getId()));
            rs = pstm.executeQuery();
            while (rs.next()) {
                PointPassage pp = new PointPassage();
                pp.setLibelle(rs.getString("libelle"));
                pp.setRd(rs.getString("rd"));
                pps.add(pp);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return pps;
    }

    /**
     * Defaults used when loading modules: no lateralization, mandatory troncons only, with
     * geometry.
     */
    private List<Troncon> getTroncons(Circuit c, Connection connection) {
        return getTroncons(c, false, 0, true, true, connection);
    }

    private List<Troncon> getTroncons(Circuit c, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement, boolean avecGeometrie) {
        // This overload opens its own connection and closes it when the read ends.
        try (Connection connection = daoFactory.getConnection()) {
            return getTroncons(c, lateralized, lateralizedValue, obligatoireUniquement, avecGeometrie, connection);
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }

    private List<Troncon> getTroncons(
            Circuit c,
            boolean lateralized,
            double lateralizedValue,
            boolean obligatoireUniquement,
            boolean avecGeometrie,
            Connection connection) {

        List<Troncon> troncons = new ArrayList<>();

        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            // Only this fixed text is appended to the query, never caller input.
            String sqlComplement = "";
            if (obligatoireUniquement) {
                sqlComplement = " AND obligatoire = true";
            }
            if (lateralized) {
                // The lateralized geometry is computed in SQL and aliased coordonnees_lateralized,
                // which the geometry blocks below read instead of coordonnees. Parameter order is
                // the offset first, then the circuit id.
                pstm = connection.prepareStatement("SELECT lateralize_line(coordonnees, ?, 1) as coordonnees_lateralized, * FROM donnees_metier.troncon_circuit WHERE idcircuit = ?" + sqlComplement + " ORDER BY indice");
                pstm.setDouble(1, lateralizedValue);
                pstm.setInt(2, Integer.valueOf(c.getId()));
            } else {
                pstm = connection.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit WHERE idcircuit = ?" + sqlComplement + " ORDER BY indice");
                pstm.setInt(1, Integer.valueOf(c.getId()));
            }
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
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
                // getLong returns 0 for SQL NULL, so the column is tested with getString first.
                // This keeps a missing niveau de service (null) apart from id 0.
                if(rs.getString("fk_niveau_service")!=null){
                    troncon.setNiveauService(rs.getLong("fk_niveau_service"));
                }else{
                    troncon.setNiveauService(null);
                }
                troncon.setObligatoire(rs.getBoolean("obligatoire"));
                // A non-null grammage marks the troncon as salted. Otherwise grammage and largeur
                // both get -1000 to mean no value.
                if(rs.getString("grammage")!=null){
                    troncon.setSalage(true);
                    troncon.setGrammage(rs.getFloat("grammage"));
                    troncon.setLargeur(rs.getFloat("largeur"));
                }else{
                    troncon.setSalage(false);
                    troncon.setGrammage(-1000f);
                    troncon.setLargeur(-1000f);
                }

                troncon.setSensNumerique(rs.getInt("sens"));
                // If indice cannot be read, -1 is stored instead of failing the whole load.
                try{
                    troncon.setIndice(rs.getInt("indice"));
                }catch(Exception ex){
                    troncon.setIndice(-1);
                }

                if (avecGeometrie) {
                    try {
                        float[][] coordonnees = null;
                        if (lateralized) {
                            coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees_lateralized")));
                        } else {
                            coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees")));
                        }
                        // Index 0 holds the x values and index 1 the y values. The start point is
                        // the first pair and the end point the last. For a 3-point line, the end
                        // point is (coordonnees[0][2], coordonnees[1][2]).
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

                // MULTI LINE
                if (avecGeometrie) {
                    try {
                        Vector<double[]> xsML = new Vector<>();
                        Vector<double[]> ysML = new Vector<>();
                        Vector<Vector<Point2D.Double>> coordPArGeometry = null;
                        if (lateralized) {
                            coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees_lateralized")));
                        } else {
                            coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                        }
                        for (int k = 0; k < coordPArGeometry.size(); k++) {
                            Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                            int nbPoint = coord.size();
                
                            double x[] = new double[nbPoint];
                            double y[] = new double[nbPoint];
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
                // MULTI LINE

                troncons.add(troncon);

            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            // The connection is passed in by the caller and is not closed here.
            DAOUtil.close(null, pstm, rs);
        }

        return troncons;
    }

    @Override
    public List<Troncon> getTroncons(String table) {
        // Geometry is loaded by default.
        return getTroncons(table, true);
    }

    @Override
    public Map<String, List<Troncon>> getTronconsCentre() {
        if (tronconsCentre == null) {
            try {
                // Load errors are ignored here. The field is returned in whatever state the load
                // left it.
                chargerTronconsCentre();
            } catch (Exception e) {
            }
        }
        return tronconsCentre;
    }

    @Override
    public Map<String, Map<String, List<String>>> getTronconsAffectation() {
        if (tronconsAffectation == null) {
            try {
                chargerTronconsCentre();
            } catch (Exception e) {
            }
        }
        return tronconsAffectation;
    }

    @Override
    public Map<String, Map<String, List<String>>> getReferentielCentre() {
        if (referentielCentre == null) {
            try {
                chargerReferentielCentre();
            } catch (Exception e) {
                // Any failure while loading is reported as a configuration error.
                throw new PrismBddConfigurationError("Erreur lors du chargement de la liste des référentiels du centre - la table n'existe surement pas", e);
            }
        }
        return referentielCentre;
    }

    public List<Troncon> getTroncons(String table, boolean avecGeometry) {

        List<Troncon> troncons = new ArrayList<>();

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // The table name is put into the SQL text because identifiers cannot be bound as
            // parameters. The caller must pass a bare table name.
            String sql = "SELECT id,departementprdebut,departementprfin,longueur,prdebut,abscisseprdebut,prfin,abscisseprfin,axe,coordonnees FROM " + table;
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

                if (avecGeometry) {
                    try {
                        float[][] coordonnees = null;
                        coordonnees = Geometry.getPointsToFloat((PGgeometry) (rs.getObject("coordonnees")));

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

                troncons.add(troncon);

            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return troncons;
    }

    @Override
    public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {

        // Each troncon is written on its own connection, in list order. An exception stops the
        // loop after the troncons already processed.
        for (Troncon t : troncons) {
            miseAJourCoordonneesTroncon(table, t);
        }

    }

    @Override
    public void miseAJourCoordonneesTroncon(String table, Troncon t) {
        Connection connection = null;

        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            // A positive length writes the line geometry. Otherwise the coordinates are cleared
            // and longueur is set to -1.
            if (t.getLongueur() > 0) {
                // Same as above: the table name is part of the SQL text, not a bound parameter.
                String requete = "update " + table + " set coordonnees = st_geometryfromtext(?,?), longueur = ? where id = ?";
                pstm = connection.prepareStatement(requete);
                String coordonnees = SQL.getGeometryLine(t.getX(), t.getY());
                pstm.setString(1, coordonnees);
                // The second argument of st_geometryfromtext is the SRID of the text geometry.
                pstm.setInt(2, 4326);
                pstm.setInt(3, t.getLongueur());
                pstm.setInt(4, GLS.getInt(t.getId()));
            } else {
                String requete = "update " + table + " set coordonnees = null, longueur = -1 where id = ?";
                pstm = connection.prepareStatement(requete);
                pstm.setInt(1, GLS.getInt(t.getId()));
            }
            pstm.execute();
        } catch (SQLException e) {
            // If the rollback itself fails, that error is ignored, so the original SQLException is
            // the one rethrown.
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException e1) {

                }
            }
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }

    }
    


}
