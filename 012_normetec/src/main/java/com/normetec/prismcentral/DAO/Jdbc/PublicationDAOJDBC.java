/*
 * Reads and writes publication data through JDBC on PostgreSQL/PostGIS: published events in an
 * internal and an external table, alert messages, templates, a zone synthesis, patrol flags, saved
 * line structures and a last-publication timestamp. Each database method borrows a connection from
 * daoFactory, releases it through DAOUtil.close in a finally block and wraps SQLException in
 * DAOException. Most writes end with a call to datePublicationMaj. The only cached state is the
 * configuration map, which feeds getProjection and the ordering of publication lists. The export
 * methods turn events, missions or vehicle positions into dynamic export beans and pass them to
 * exportDonnees for CSV or JSON text.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.dataformat.csv.CsvGenerator;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.dataformat.csv.CsvParser;
import com.fasterxml.jackson.dataformat.csv.CsvSchema;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismandroid.model.tunnel.LocalisationTunnel;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.Coordonnees;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.DynamicEvenementExport;
import com.normetec.prismcentral.beans.DynamicExport;
import com.normetec.prismcentral.beans.DynamicMissionExport;
import com.normetec.prismcentral.beans.DynamicVehiculeExport;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.IEvenementExport;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.Troncon;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentral.export.PublicationComposantFactory;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.google.gson.Gson;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.bind.DatatypeConverter;

import org.postgis.PGgeometry;
import org.postgis.Point;

public class PublicationDAOJDBC implements IPublicationDAO {

    /**
     * Reads the single timestamp stored under a given champ key; getDerniereDatePublication binds
     * it to 'derniere_date_publication'.
     */
    private static final String SQL_DATEPUBLICATION = "SELECT date FROM date_publication WHERE champ= ?";
    /**
     * Has no WHERE clause, so it stamps every row of date_publication with now() and sets its
     * champ to the key that SQL_DATEPUBLICATION looks up.
     */
    private static final String SQL_UPDATEDATEPUBLICATION = "UPDATE date_publication SET champ = 'derniere_date_publication', date = now()";
    /**
     * Each row gives a configuration code, a type tag naming how its text value is parsed (see
     * configurationValueFactory) and the raw value, filtered by road zone.
     */
    private static final String SQL_GETCONFIGURATION = "SELECT code, type, valeur FROM prism.configuration_publication WHERE zone_routiere = ?";
    private static final String SQL_PUBLIERPATROUILLE = "UPDATE patrouille SET publie = true WHERE id = ?";
    private static final String SQL_DEPUBLIERPATROUILLE = "UPDATE patrouille SET publie = false WHERE id = ?";
    /**
     * Moves publications to the 'en cours' status, matching on erf alone; the literal here must
     * stay equal to EN_COURS.
     */
    private static final String SQL_MAJ_EVENEMENTS_PUBLIES_PREVISIONNELS = "UPDATE publication_evt set statut = 'en cours' WHERE erf = ?";
    /**
     * Lists every alert message ordered by start date; getMessagesAlertePublication maps all seven
     * columns.
     */
    private static final String SQL_GET_MESSAGES_ALERTE = "SELECT id, libelle, texte, date_debut, date_fin, type_message, defaut FROM message_alerte ORDER BY date_debut ASC";
    private static final String SQL_CREATE_MESSAGES_ALERTE = "INSERT INTO message_alerte (libelle, texte, date_debut, date_fin, type_message, defaut) VALUES (?,?,?,?,?,?)";
    private static final String SQL_UPDATE_MESSAGES_ALERTE = "UPDATE message_alerte SET libelle = ?, texte = ?, date_debut = ?, date_fin = ?, type_message = ?, defaut=? WHERE id = ?";
    private static final String SQL_DELETE_MESSAGES_ALERTE = "DELETE FROM message_alerte WHERE id = ?";
    private static final String SQL_GET_MODELE_PUBLICATION = "SELECT libelle, texte FROM prism.modele_message WHERE type_modele = ? ORDER BY libelle ASC";
    /**
     * Keeps only messages whose window includes the bound timestamp; BETWEEN is inclusive at both
     * ends.
     */
    private static final String SQL_GET_MESSAGE_ALERTE = "SELECT id, libelle, texte, date_debut, date_fin, type_message, defaut FROM message_alerte WHERE ? BETWEEN date_debut AND date_fin";
    /**
     * Reads the published synthesis for one zone name; getMessageSynthesePublication passes the
     * zone in lower case and keeps only the first row.
     */
    private static final String SQL_GET_MESSAGE_SYNTHESE = "SELECT commentaire, nom, date FROM vh.synthese_publie WHERE nom = ?";
    /**
     * Inserts the five saved publication lines in one statement: six placeholders per row, 30 in
     * all, in the order snm, erf, line number, field type, complement, value.
     */
    private static final String SQL_SAVE_EVENEMENT_PUBLICATION = "INSERT INTO prism.publication_evt_structure (snm, erf, num_ligne, type_champ, complement_champ, valeur) VALUES ( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?);";
    /**
     * Returns one row per saved line of an event, keyed by the situation and reference ids.
     */
    private static final String SQL_GET_SAVE_EVENEMENT_PUBLICATION = "SELECT num_ligne, type_champ, complement_champ, valeur FROM prism.publication_evt_structure WHERE snm = ? AND erf = ?";
    private static final String SQL_DELETE_SAVE_EVENEMENT_PUBLICATION = "DELETE FROM prism.publication_evt_structure WHERE snm = ? AND erf = ?";
    /**
     * Selects events in state 1 joined to their author in utilisateur and, when linked, their
     * patrol; X and Y are the point reprojected to SRID 4326, WGS 84 longitude and latitude.
     * getEvenementsExport builds the same text inline and appends its filters after the trailing
     * WHERE clause.
     */
    private static final String SQL_SELECTION_EVENEMENT_EXPORT =
            "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\",code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", erreur, description, e.fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,programme,positionbretelle,lnp,direction,id_createur," +
                    "  prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu,sur, photos,st_X(ST_Transform(coordonnees,4326)) as X, st_Y(ST_Transform(coordonnees,4326)) as Y,u.sna as code_agent,u.nom as nom_agent, p.parametres,p.code_vehicule" +
                    " FROM prism.evenement e inner join utilisateur u on e.id_utilisateur = u.id_utilisateur" +
                    " left join patrouille p on p.id = e.id_patrouille" +
                    " WHERE e.etat = 1 ";
    /**
     * Select prefix only: it ends with a comma, so any use must append further columns and a FROM
     * clause.
     */
    private static final String SQL_SELECTION_POSITION_EXPORT =
            "SELECT date_heure_loc as date,st_X(ST_Transform(coordonnees,4326)) as X, st_Y(ST_Transform(coordonnees,4326)) as Y,";
    /**
     * Configuration codes read by getProjection: a boolean flag choosing OpenStreetMap mode and
     * two projection strings, either of which may carry an 'epsg:' prefix that getProjection
     * strips.
     */
    private static final String CARTO_OSM = "carto_osm";
    private static final String CARTO_PROJECTION = "carto_projection";
    private static final String CARTO_PROJECTION_OSM = "carto_projection_osm";
    public static final String NATURES_PUBLIEES_AUTO = "nature_publiees_auto";
    public static final String NATURES_PUBLIEES_AUTO_CONFIRM = "nature_publiees_auto_confirm";
    /**
     * Prefix of configuration codes holding an ORDER BY expression per status, looked up as ORDER
     * + statut by getEvenements and getEvenementsExternes.
     */
    public static final String ORDER = "order_";
    private DAOFactory daoFactory;
    /**
     * Status values stored in publication_evt.statut: publierEvenement writes one or the other
     * from isPrevisionnel, and the 'en cours' and 'prévisionnel' getters filter on them.
     */
    private final String EN_COURS = "en cours";
    private final String PROGRAMME = "prévisionnel";
    /**
     * Parsed publication configuration, code to value; filled by getConfiguration and cleared by
     * rechargerConfiguration and getConfigurationPublication to force a new read.
     */
    private Map<String, Object> configuration;
    private IReferentielDAO refDAO;
    private IVehiculeDAO vehiculeDAO;
    private IIG4DAO ig4DAO;
    /**
     * Names of request parameters read by the export methods; getEvenementsExport also uses
     * several of them to tell known parameters from free filters.
     */
    private static final String NATURES = "natures";
    private static final String DATE = "date";
    private static final String DATE_DEBUT = "dateDebut";
    private static final String DATE_FIN = "dateFin";
    private static final String MM = "mm";
    private static final String DELEGATION = "delegation";
    private static final String CENTRE = "centre";
    private static final String PHOTOS = "photos";
    private static final String SEPARATEUR = "separateur";
    private static final String CLOTURE = "cloture";
    private static final String CHAMPS = "champs";
    private static final String TYPE = "type";
    private static final String TYPE_PRISM = "prism";
    private static final String TYPE_EXT = "ext";
    private static final String ACTIF = "actif";

    /**
     * Loads the configuration eagerly, so a database or parsing failure surfaces as a DAOException
     * from the constructor rather than on first use.
     */
    public PublicationDAOJDBC(DAOFactory daoFactory,
                              IReferentielDAO refDAO,
                              IVehiculeDAO vehiculeDAO,
                              IIG4DAO ig4DAO) {
        this.daoFactory = daoFactory;
        this.refDAO = refDAO;
        this.vehiculeDAO = vehiculeDAO;
        this.ig4DAO = ig4DAO;
        // The field has no initializer, so this check always loads at construction.
        if (configuration == null) {
            configuration = getConfiguration();

        }
    }

    /**
     * Returns the last publication time as a Calendar; when no row matches or the date is null,
     * the Calendar is left at the current time instead of null.
     */
    @Override
    public Calendar getDerniereDatePublication() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Timestamp timestamp = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_DATEPUBLICATION);
            pstm.setString(1, "derniere_date_publication");
            rs = pstm.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                timestamp = rs.getTimestamp("date");
            }
            Calendar cal = Calendar.getInstance();
            if (timestamp != null) {
                cal.setTime(timestamp);
            }
            return cal;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Reads publications from prism.publication_evt, optionally filtered by status and nature,
     * with coordinates reprojected through getProjection. Clauses and their bound values are
     * collected in parallel vectors so placeholder i always gets value i: statut 'en cours' with
     * nature 'X' gives WHERE statut = ? AND nature = ?, bound in that order.
     */
    @Override
    public List<EvenementPublication> getEvenements(String statut, String nature, String projection) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<EvenementPublication> liste = new ArrayList<EvenementPublication>();

        Vector<String> clausesWhere = new Vector<String>();
        Vector<String> variablesPreparedStatement = new Vector<String>();
        String where = null;
        // Default order is newest first; a configuration code such as 'order_en cours' replaces it
        // with its raw text, which is concatenated into the SQL.
        String order = " ORDER BY date_publiee DESC";
        if (!GLS.estVide(statut)) {
            clausesWhere.add("statut = ? ");
            variablesPreparedStatement.add(statut);
            // Only a non-empty status can pick a custom order; a nature filter alone keeps the
            // default.
            if (getConfiguration().get(ORDER + statut) != null) {
                order = " ORDER BY " + (String) getConfiguration().get(ORDER + statut);
            }
        }

        if (!GLS.estVide(nature)) {
            clausesWhere.add("nature = ? ");
            variablesPreparedStatement.add(nature);
        }

        // GLS.getString joins the clauses with ' AND '; with no clause the WHERE is omitted and
        // nothing is bound below.
        if (!GLS.estVide(clausesWhere)) {
            where = " WHERE ".concat(GLS.getString(clausesWhere, " AND "));
        } else {
            where = "";
        }
        // date_publiee comes back as preformatted text, not a timestamp. The projection is
        // concatenated rather than bound; getProjection returns either a numeric caller value or a
        // configuration value.
        String requete = "SELECT erf,snm,niveau,to_char(date_publiee,'dd/mm/yyyy hh24:mi:ss') as date_publiee,nature,champ_un,champ_deux,champ_trois,longueur,informationcomplementaire," +
                "champ_quatre,champ_cinq,ST_Transform(coordonnees," + getProjection(projection) + ") as coordonnees," +
                "statut " +
                "FROM publication_evt " + where;
        requete += order;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            if (!GLS.estVide(where)) {
                for (int i = 0; i < variablesPreparedStatement.size(); i++) {
                    pstm.setString(i + 1, variablesPreparedStatement.get(i));
                }
            }
            rs = pstm.executeQuery();
            while (rs.next()) {
                EvenementPublication evt = new EvenementPublication();
                evt.setErf(rs.getString("erf"));
                evt.setSnm(rs.getString("snm"));
                evt.setNiveau(rs.getString("niveau"));
                evt.setDatePublication(rs.getString("date_publiee"));
                evt.setNature(rs.getString("nature"));
                evt.setLigne1(rs.getString("champ_un"));
                evt.setLigne2(rs.getString("champ_deux"));
                evt.setLigne3(rs.getString("champ_trois"));
                evt.setLigne4(rs.getString("champ_quatre"));
                evt.setLigne5(rs.getString("champ_cinq"));
                evt.setLongueur(rs.getInt("longueur"));
                evt.setStatut(rs.getString("statut"));
                evt.setInformationComplementaire(rs.getString("informationcomplementaire"));
                // A missing or unreadable geometry gives 0.0, 0.0 instead of failing the whole
                // list: a null column already yields (0,0) from getChampGeometryPoint, and a cast
                // failure is caught here.
                Point point = null;
                try {
                    point = getChampGeometryPoint(rs.getObject("coordonnees"));
                } catch (Exception e) {
                    point = null;
                }
                if (point != null) {
                    evt.setX(point.x);
                    evt.setY(point.y);
                }
                else {
                    evt.setX(0.0);
                    evt.setY(0.0);
                }
                // Maj is the time of this read, formatted in French as day.month.year 'à' time,
                // not a column of the table.
                evt.setMaj(new SimpleDateFormat("dd.MM.yyyy 'à' HH:mm:ss", Locale.FRENCH).format(new Date()));
                liste.add(evt);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return liste;
    }

    /**
     * Same query and mapping as getEvenements, but on donnees_externes.publication_evt; keep the
     * two methods in step when changing columns or mapping.
     */
    public List<EvenementPublication> getEvenementsExternes(String statut, String nature, String projection) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<EvenementPublication> liste = new ArrayList<EvenementPublication>();

        Vector<String> clausesWhere = new Vector<String>();
        Vector<String> variablesPreparedStatement = new Vector<String>();
        String where = null;
        String order = " ORDER BY date_publiee DESC";
        if (!GLS.estVide(statut)) {
            clausesWhere.add("statut = ? ");
            variablesPreparedStatement.add(statut);
            // Uses the same ORDER + statut configuration codes as the internal table.
            if (getConfiguration().get(ORDER + statut) != null) {
                order = " ORDER BY " + (String) getConfiguration().get(ORDER + statut);
            }
        }

        if (!GLS.estVide(nature)) {
            clausesWhere.add("nature = ? ");
            variablesPreparedStatement.add(nature);
        }

        if (!GLS.estVide(clausesWhere)) {
            where = " WHERE ".concat(GLS.getString(clausesWhere, " AND "));
        } else {
            where = "";
        }
        String requete = "SELECT erf,snm,niveau,to_char(date_publiee,'dd/mm/yyyy hh24:mi:ss') as date_publiee,nature,champ_un,champ_deux,champ_trois,longueur,informationcomplementaire," +
                "champ_quatre,champ_cinq,ST_Transform(coordonnees," + getProjection(projection) + ") as coordonnees," +
                "statut " +
                "FROM donnees_externes.publication_evt " + where;
        requete += order;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            if (!GLS.estVide(where)) {
                for (int i = 0; i < variablesPreparedStatement.size(); i++) {
                    pstm.setString(i + 1, variablesPreparedStatement.get(i));
                }
            }
            rs = pstm.executeQuery();
            while (rs.next()) {
                EvenementPublication evt = new EvenementPublication();
                evt.setErf(rs.getString("erf"));
                evt.setSnm(rs.getString("snm"));
                evt.setNiveau(rs.getString("niveau"));
                evt.setDatePublication(rs.getString("date_publiee"));
                evt.setNature(rs.getString("nature"));
                evt.setLigne1(rs.getString("champ_un"));
                evt.setLigne2(rs.getString("champ_deux"));
                evt.setLigne3(rs.getString("champ_trois"));
                evt.setLigne4(rs.getString("champ_quatre"));
                evt.setLigne5(rs.getString("champ_cinq"));
                evt.setLongueur(rs.getInt("longueur"));
                evt.setStatut(rs.getString("statut"));
                evt.setInformationComplementaire(rs.getString("informationcomplementaire"));
                Point point = null;
                try {
                    point = getChampGeometryPoint(rs.getObject("coordonnees"));
                } catch (Exception e) {
                    point = null;
                }
                if (point != null) {
                    evt.setX(point.x);
                    evt.setY(point.y);
                }
                else {
                    evt.setX(0.0);
                    evt.setY(0.0);
                }
                evt.setMaj(new SimpleDateFormat("dd.MM.yyyy 'à' HH:mm:ss", Locale.FRENCH).format(new Date()));
                liste.add(evt);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return liste;
    }

    /**
     * Publications currently in force: status 'en cours', any nature, configured projection.
     */
    @Override
    public List<EvenementPublication> getEvenementsPubliesEnCours() {
        return getEvenements(EN_COURS, null, null);
    }

    /**
     * Planned publications: status 'prévisionnel', any nature, configured projection.
     */
    @Override
    public List<EvenementPublication> getEvenementsPubliesPrevisonnels() {
        return getEvenements(PROGRAMME, null, null);
    }

    /**
     * Removes the publication row of one event, matched on situation id (snm) and reference id
     * (erf), then stamps the publication date. An event that is not published simply matches no
     * row.
     */
    @Override
    public void depublierEvenement(Evenement evenement) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("DELETE FROM prism.publication_evt WHERE snm=? AND erf=?");
            pstm.setString(1, evenement.getIdSituation());
            pstm.setString(2, evenement.getIdReference());
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        // Runs only after the connection is released; a failed delete throws before reaching it,
        // so the date is not stamped.
        datePublicationMaj();
    }

    /**
     * Empties the external publication table entirely, then stamps the publication date.
     */
    @Override
    public void depublierTousEvenementsExternes() {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("DELETE FROM donnees_externes.publication_evt");
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Removes one external publication, matched on its snm and erf, then stamps the date.
     */
    @Override
    public void depublierEvenementExterne(EvenementPublication evenement) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("DELETE FROM donnees_externes.publication_evt WHERE snm=? AND erf=?");
            pstm.setString(1, evenement.getSnm());
            pstm.setString(2, evenement.getErf());
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Publishes an event with five display lines, replacing any earlier publication of it: the old
     * row is deleted first, then a new one is inserted with status, point, optional line geometry,
     * length and a style string.
     */
    @Override
    public void publierEvenement(Evenement evenement, String ligne1, String ligne2, String ligne3, String ligne4,
                                 String ligne5) {
        Connection connection = null;
        PreparedStatement pstm = null;

        // Delete failures are only logged so that publishing still proceeds; a successful delete
        // also stamps the publication date once before the final stamp.
        try {
            depublierEvenement(evenement);
        } catch (Exception e) {
            Log.error("", e);
        }

        try {
            connection = daoFactory.getConnection();
            // Geometries are built as SQL literal text by SQL.getChampGeometryPoint and
            // getChampGeometryLine in SRID 4326 and concatenated into the statement, so they take
            // no placeholder; that is why the bound indices run 1 to 11 for 13 columns.
            String coordonnees = SQL.getChampGeometryPoint(new GeoPoint(evenement.getLocalisation().getPositionDebut
                    ().getX(), evenement.getLocalisation().getPositionDebut().getY()), 4326);
            String lineaire = "";
            // A line geometry is written only for a positive length; otherwise the literal null is
            // inserted, and such rows are skipped by getCoordonneesEvenements.
            if (evenement.getLocalisation().getLongueur() > 0) {
                lineaire = SQL.getChampGeometryLine(Geometry.getFloatToString(evenement.getLocalisation().getX(),
                        evenement.getLocalisation().getY()), 4326);
            }
            else {
                lineaire = "null";
            }

            // Style text computed from the event and the configured publication styles, stored in
            // informationcomplementaire.
            String infos = MetierCommun.getStylePublication(evenement, refDAO.getStylesPublication());

            pstm = connection.prepareStatement("INSERT INTO prism.publication_evt " +
                    "(snm,erf,nature,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,statut,coordonnees," +
                    "lineaire,longueur,informationcomplementaire) " +
                    "VALUES (?,?,?,?,?,?,?,?,?," + coordonnees + "," + lineaire +
                    ",?,?)");
            pstm.setString(1, evenement.getIdSituation());
            pstm.setString(2, evenement.getIdReference());
            pstm.setString(3, evenement.getValeurNature().getCode());
            pstm.setString(4, ligne1);
            pstm.setString(5, ligne2);
            pstm.setString(6, ligne3);
            pstm.setString(7, ligne4);
            pstm.setString(8, ligne5);
            // A planned event is stored as 'prévisionnel', any other as 'en cours';
            // miseAJourEvenementPrevisionnel can later switch rows to 'en cours'.
            pstm.setString(9, evenement.isPrevisionnel() ? PROGRAMME : EN_COURS);
            pstm.setInt(10, evenement.getLocalisation().getLongueur());
            pstm.setString(11, infos);
            Log.debug(pstm);
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Republishes an external publication bean: deletes its previous row, then inserts it again
     * with its point in SRID 4326, no line geometry and an empty style string.
     */
    @Override
    public void publierEvenementExterne(EvenementPublication evenement) {
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            depublierEvenementExterne(evenement);
        } catch (Exception e) {
            Log.error("", e);
        }

        try {
            connection = daoFactory.getConnection();
            String coordonnees = SQL.getChampGeometryPoint(new GeoPoint(evenement.getX(), evenement.getY()), 4326);
            String lineaire = "";
            // External publications never carry a line geometry.
            lineaire = "null";

            pstm = connection.prepareStatement("INSERT INTO donnees_externes.publication_evt " +
                    "(snm,erf,nature,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,statut,coordonnees," +
                    "lineaire,longueur,informationcomplementaire) " +
                    "VALUES (?,?,?,?,?,?,?,?,?," + coordonnees + "," + lineaire +
                    ",?,?)");
            pstm.setString(1, evenement.getSnm());
            pstm.setString(2, evenement.getErf());
            pstm.setString(3, evenement.getNature());
            pstm.setString(4, evenement.getLigne1());
            pstm.setString(5, evenement.getLigne2());
            pstm.setString(6, evenement.getLigne3());
            pstm.setString(7, evenement.getLigne4());
            pstm.setString(8, evenement.getLigne5());
            pstm.setString(9, evenement.getStatut());
            pstm.setInt(10, evenement.getLongueur());
            pstm.setString(11, "");
            Log.debug(pstm);
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Publishes an event without user input: resolves its reformulation, fills a nature with the
     * event's values, builds the five lines from the reformulation's per-line type and value, and
     * calls publierEvenement. Lines are cut to publicationLongueurLigneMax characters, 35 when
     * that setting is absent.
     */
    public void publicationAutomatique(Evenement e) throws Exception {
        int longueurMax = refDAO.getConfiguration().getInt("publicationLongueurLigneMax", 35);

        ReformulationDescription reformulation = getReformulation(e);
        // The reformulation's nature code must be present in refDAO.getNatureMap(); the object
        // returned by DeepCopy.copy receives the event's values through chargerValeurs.
        Nature nature = (Nature) DeepCopy.copy(refDAO.getNatureMap().get(reformulation.getCodeNature()));
        nature.chargerValeurs(e.getValeurNature());
        PublicationComposantFactory factory =
                new PublicationComposantFactory(refDAO.getValeursReformulation());

        // Line i reads reformulation.getType(i) and getValeur(i); getLigneReformulee decides what
        // text each type produces.
        String ligne1 = getLigneReformulee(e, nature, reformulation, factory, 1, reformulation.getType(1), reformulation.getValeur(1), longueurMax);
        String ligne2 = getLigneReformulee(e, nature, reformulation, factory, 2, reformulation.getType(2), reformulation.getValeur(2), longueurMax);
        String ligne3 = getLigneReformulee(e, nature, reformulation, factory, 3, reformulation.getType(3), reformulation.getValeur(3), longueurMax);
        String ligne4 = getLigneReformulee(e, nature, reformulation, factory, 4, reformulation.getType(4), reformulation.getValeur(4), longueurMax);
        String ligne5 = getLigneReformulee(e, nature, reformulation, factory, 5, reformulation.getType(5), reformulation.getValeur(5), longueurMax);

        publierEvenement(e, ligne1, ligne2, ligne3, ligne4, ligne5);
    }

    /**
     * Builds one publication line from its configured type: 0 empty, 1 the nature label, 2 the
     * reformulation label, 3 the reformulation's fixed value for this line, 4 the value of the
     * nature field named by valeurChamp, 5 the event's period. Unknown types give an empty line.
     */
    @Override
    public String getLigneReformulee(Evenement e, Nature nature, ReformulationDescription reformulation, PublicationComposantFactory factory, int indice, int type, String valeurChamp, int longueurMax) {
        String text = "";
        switch (type) {
            case 0:
                text = "";
                break;
            case 1:
                text = nature.getLabel();
                break;
            case 2:
                text = reformulation.getLibelle();
                break;
            case 3:
                text = reformulation.getValeur(indice);
                break;
            case 4:
                text = getValeurChamp(nature, valeurChamp, factory);
                break;
            case 5:
                text = getValeurPeriode(e);
                break;
            default:
                break;
        }
        // Truncation keeps the first longueurMax characters: with the default 35, a 40-character
        // label loses its last 5. Null from any branch becomes the empty string.
        if (text != null) {
            if (text.length() > longueurMax) {
                text = text.substring(0, longueurMax);
            }
        }
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Looks up one field of the nature through MetierCommun.getMapView; an unknown field name is
     * logged and yields an empty string, as does a null value. Values are cast to String, so the
     * view must hold text for that name.
     */
    @Override
    public String getValeurChamp(Nature nature, String nomChamp, PublicationComposantFactory factory) {
        Map<String, Object> champs = MetierCommun.getMapView(nature, factory);
        if (champs.containsKey(nomChamp)) {
            String valeur = (String) champs.get(nomChamp);
            return (valeur == null) ? "" : valeur;
        } else {
            Log.error("impossible de trouver le champ configuré " + nomChamp);
            return "";
        }
    }

    /**
     * Fills the 'publication.format.periode' template: [DATEDEB] gets the creation time and
     * [DATEFIN] the end time, both formatted with the 'publication.format.periode.date' pattern.
     * An end time of zero or less means no end, and [DATEFIN] is replaced by an empty string.
     */
    @Override
    public String getValeurPeriode(Evenement e) {
        String text = PrismI18n.getString("publication.format.periode");
        SimpleDateFormat dateHeureFormat = new SimpleDateFormat(PrismI18n.getString("publication.format.periode" +
                ".date"));
        if (e.getDateFin() <= 0) {
            text = text.replace("[DATEDEB]", dateHeureFormat.format(new Date(e.getDateCreation())));
            text = text.replace("[DATEFIN]", "");
        } else {
            text = text.replace("[DATEDEB]", dateHeureFormat.format(new Date(e.getDateCreation())));
            text = text.replace("[DATEFIN]", dateHeureFormat.format(new Date(e.getDateFin())));
        }
        return text;
    }

    /**
     * Finds the reformulation for the event's description: among the descriptions of its nature,
     * the first whose label equals the event's description value supplies the code, so a
     * description with that label must exist. When no reformulation is configured for that code, a
     * new one is built with only code, nature code and label.
     */
    private ReformulationDescription getReformulation(Evenement e) {
        List<DescriptionNature> listeDesc = refDAO.getDescriptionsNatureMap().get(e.getValeurNature().getCode());
        DescriptionNature descriptionNature = null;
        String libelleDescription = e.getValeurNature().getDescription().getValeur();
        for (DescriptionNature d : listeDesc) {
            if (d.getLibelle().equals(libelleDescription)) {
                descriptionNature = d;
                break;
            }
        }
        String codeDescription = descriptionNature.getCode();
        ReformulationDescription reformulation = refDAO.getReformulations().get(codeDescription);
        if (reformulation == null) {
            Log.debug("Reformulation non configuré pour la description " + codeDescription);
            reformulation = new ReformulationDescription();
            reformulation.setCode(codeDescription);
            reformulation.setCodeNature(e.getValeurNature().getCode());
            reformulation.setLibelle(descriptionNature.getLibelle());
        }
        return reformulation;
    }

    /**
     * Stamps now() as the last publication date; called at the end of most write methods here, and
     * getDerniereDatePublication reads the value it stores.
     */
    @Override
    public void datePublicationMaj() {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_UPDATEDATEPUBLICATION);
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
    }

    /**
     * Extracts a PostGIS point from a geometry column value; null gives a point at 0,0. A
     * non-point geometry or a value that is not a PGgeometry makes the casts throw
     * ClassCastException, which both publication readers catch.
     */
    static public org.postgis.Point getChampGeometryPoint(Object obj) {
        org.postgis.Point point;
        if (obj != null) {
            point = (org.postgis.Point) ((PGgeometry) obj).getGeometry();
        } else {
            point = new org.postgis.Point(0.0, 0.0);
        }
        return point;
    }

    /**
     * Resolves the SRID text used in ST_Transform. A non-empty numeric argument wins; otherwise
     * carto_osm chooses between carto_projection_osm and carto_projection, lower-cased with
     * 'epsg:' removed, so 'EPSG:3857' gives '3857'. Outside OSM mode and without carto_projection
     * it returns '4326'.
     */
    private String getProjection(String projection) {
        if (!GLS.estVide(projection) && GLS.estNumerique(projection)) {
            return projection;
        }
        if (configuration == null) {
            configuration = getConfiguration();
        }
        // carto_osm is read as a boolean, defaulting to false when absent.
        boolean osm = GLS.getBoolean(GLS.getString(configuration.get(CARTO_OSM)), false);
        if (osm) {
            return GLS.getString(configuration.get(CARTO_PROJECTION_OSM)).toLowerCase().replace("epsg:", "");
        } else {
            if (configuration.get(CARTO_PROJECTION) == null) {
                return "4326";
            }
            return GLS.getString(configuration.get(CARTO_PROJECTION)).toLowerCase().replace("epsg:", "");
        }
    }


    /**
     * Lists the line geometries of internal publications that have one, reprojected to the
     * configured projection, as Troncon beans of snm, erf and vertex coordinates in line order.
     */
    public List<Troncon> getCoordonneesEvenements() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<Troncon> troncons = new ArrayList<Troncon>();
        try {
            // getProjection(null) always takes the configured projection.
            String requete = "SELECT snm,erf,ST_Transform(lineaire," + getProjection(null) + ") as lineaire FROM " +
                    "publication_evt where not lineaire is null";
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            Log.debug(pstm.toString());
            rs = pstm.executeQuery();
            while (rs.next()) {
                Troncon troncon = new Troncon();
                troncon.setErf(rs.getString("erf"));
                troncon.setSnm(rs.getString("snm"));
                Vector<Coordonnees> listeCoordonnees = new Vector<Coordonnees>();
                // SQL.getChampGeometryLine turns the column value into line text and
                // SQL.getPoints2D splits it into points; each point is copied into a Coordonnees
                // bean.
                Vector<Point2D.Double> points = SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject(
                        "lineaire")));
                for (Point2D.Double point : points) {
                    Coordonnees coordonnees = new Coordonnees();
                    coordonnees.setX(point.x);
                    coordonnees.setY(point.y);
                    listeCoordonnees.add(coordonnees);
                }
                troncon.setCoordonnees(listeCoordonnees);
                troncons.add(troncon);
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return troncons;
    }

    /**
     * Serialises getCoordonneesEvenements with Gson.
     */
    @Override
    public String getCoordonneesEvenementsJSON() {
        Gson g = new Gson();
        return g.toJson(getCoordonneesEvenements());
    }

    /**
     * Serialises the given bean as it is; no database read.
     */
    @Override
    public String getDerniereDatePublicationJSON(DatePublication datePublication) {
        Gson g = new Gson();
        return g.toJson(datePublication);
    }

    /**
     * JSON list of internal publications for the given filters; when
     * 'publication.donnees_externes.vh' is true in refDAO's configuration, matching external
     * publications are appended after them with the same filters and projection, so the combined
     * list is not sorted as a whole.
     */
    @Override
    public String getEvenementsPubliesJSON(String status, String nature, String projection) {
        Gson g = new Gson();
        List<EvenementPublication> listeEvts = getEvenements(status, nature, projection);
        if (refDAO.getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
            listeEvts.addAll(getEvenementsExternes(status, nature, projection));
        }
        return g.toJson(listeEvts);
    }

    /**
     * All internal publications, default order and configured projection; external publications
     * are not included here.
     */
    @Override
    public String getEvenementsPubliesJSON() {
        Gson g = new Gson();
        return g.toJson(getEvenements(null, null, null));
    }

    /**
     * Splits the calendar into three texts through GLS date formats: full date, day only and time
     * only.
     */
    private DatePublication toDatePublication(Calendar cal) {
        DatePublication datePublication = new DatePublication();
        datePublication.setDatePublication(GLS.getDate().toDate(cal, GLS.getDate().formatDateComplete));
        datePublication.setJourPublication(GLS.getDate().toDate(cal, GLS.getDate().formatDateJour));
        datePublication.setHeurePublication(GLS.getDate().toDate(cal, GLS.getDate().formatHeure));
        return datePublication;
    }

    /**
     * Reads the last publication date and returns it as the three-part DatePublication JSON.
     */
    @Override
    public String getDerniereDatePublicationJSON() {
        Gson g = new Gson();
        return g.toJson(toDatePublication(getDerniereDatePublication()));
    }

    /**
     * Lazily loads the publication configuration of the zone given by "zoneroutiere" and caches
     * it. Call rechargerConfiguration or getConfigurationPublication to reload. The map is
     * cached only once fully loaded, so after a failure the next call reads it again.
     */
    public Map<String, Object> getConfiguration() {
        if (configuration == null) {
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            Map<String, Object> chargee = new HashMap<>();
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(SQL_GETCONFIGURATION);
                // The zone comes from the 'zoneroutiere' entry of the application configuration;
                // only rows of that zone are loaded.
                pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
                rs = pstm.executeQuery();
                while (rs.next()) {
                    // A value that fails to parse, such as 'abc' typed as int, aborts the whole
                    // load; the exception is wrapped in DAOException.
                    Object valeur = configurationValueFactory(rs.getString(TYPE), rs.getString("valeur"));
                    // A code appearing twice keeps the value of the row read last.
                    chargee.put(rs.getString("code"), valeur);
                }
                configuration = chargee;
            } catch (Exception e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
        return configuration;
    }

    /**
     * Maps a type tag to a parser: arrayInt, arrayDouble and arrayString split on commas into
     * lists, int and double parse one number returned boxed, and 'string' or any unknown tag keeps
     * the raw text.
     */
    private Object configurationValueFactory(String type, String value) {
        Object retour = null;
        switch (type) {
            case "arrayInt":
                retour = configurationValueToArrayInt(value);
                break;
            case "arrayString":
                retour = configurationValueToArrayString(value);
                break;
            case "arrayDouble":
                retour = configurationValueToArrayDouble(value);
                break;
            case "int":
                retour = configurationValueToInt(value);
                break;
            case "double":
                retour = configurationValueToDouble(value);
                break;
            case "string":
                retour = configurationValueToString(value);
                break;
            default:
                retour = configurationValueToString(value);
                break;
        }
        return retour;
    }

    /**
     * '1,2,3' becomes [1, 2, 3]. Elements are parsed exactly as split, so any non-numeric element
     * throws NumberFormatException.
     */
    private List<Integer> configurationValueToArrayInt(String value) {
        List<Integer> retour = new ArrayList<>();
        for (String val : value.split(",")) {
            retour.add(Integer.valueOf(val));
        }
        return retour;
    }

    /**
     * '0.5,2' becomes [0.5, 2.0]; same parsing rule as the integer list.
     */
    private List<Double> configurationValueToArrayDouble(String value) {
        List<Double> retour = new ArrayList<>();
        for (String val : value.split(",")) {
            retour.add(Double.valueOf(val));
        }
        return retour;
    }

    /**
     * Splits on commas without trimming: 'a, b' gives 'a' and ' b'. String.split drops trailing
     * empty strings, so 'a,b,' gives two elements.
     */
    private List<String> configurationValueToArrayString(String value) {
        List<String> retour = new ArrayList<>();
        for (String val : value.split(",")) {
            retour.add(val);
        }
        return retour;
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text, which getConfiguration
     * wraps.
     */
    private int configurationValueToInt(String value) {
        return Integer.valueOf(value);
    }

    private double configurationValueToDouble(String value) {
        return Double.valueOf(value);
    }

    private String configurationValueToString(String value) {
        return value;
    }

    /**
     * Serialises the cached configuration, loading it first if a reload left it empty; list values
     * become JSON arrays.
     */
    @Override
    public String getConfigurationJSON() {
        Gson g = new Gson();
        if (configuration == null) {
            configuration = getConfiguration();
        }
        return g.toJson(configuration);
    }

    /**
     * Marks a patrol as published and stamps the publication date; an unknown id changes no row
     * but the date is still stamped.
     */
    @Override
    public void publierPatrouilleVH(String idPatrouille) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_PUBLIERPATROUILLE);
            pstm.setString(1, idPatrouille);
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Reverse of publierPatrouilleVH: clears the published flag, then stamps the date.
     */
    @Override
    public void depublierPatrouilleVH(String idPatrouille) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_DEPUBLIERPATROUILLE);
            pstm.setString(1, idPatrouille);
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Switches each listed erf to status 'en cours', reusing one prepared statement for all of
     * them. A null or empty list does nothing, not even the date stamp; with entries the date is
     * stamped once after the loop.
     */
    @Override
    public void miseAJourEvenementPrevisionnel(List<String> ret) {
        Connection connection = null;
        PreparedStatement pstm = null;
        if (!GLS.estVide(ret)) {
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(SQL_MAJ_EVENEMENTS_PUBLIES_PREVISIONNELS);
                for (String erf : ret) {
                    pstm.setString(1, erf);
                    pstm.execute();
                    pstm.clearParameters();
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm);
            }
            datePublicationMaj();
        }
    }

    /**
     * Clears the cache and reads the configuration again at once; if that read fails, the field
     * stays null and the next getConfiguration call retries.
     */
    @Override
    public void rechargerConfiguration() {
        configuration = null;
        configuration = getConfiguration();
    }

    /**
     * Inserts a new alert message from the bean, then stamps the date; the generated id is not
     * read back into the bean.
     */
    @Override
    public void creerMessageAlertePublication(MessageAlertePublication message) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_CREATE_MESSAGES_ALERTE);
            pstm.setString(1, message.getLibelle());
            pstm.setString(2, message.getTexte());
            pstm.setTimestamp(3, message.getDateDebut());
            pstm.setTimestamp(4, message.getDateFin());
            pstm.setString(5, message.getType());
            pstm.setBoolean(6, message.isDefaut());
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Overwrites all six editable columns of the message identified by the bean's id; an unknown
     * id updates nothing.
     */
    @Override
    public void updateMessageAlertePublication(MessageAlertePublication message) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_UPDATE_MESSAGES_ALERTE);
            pstm.setString(1, message.getLibelle());
            pstm.setString(2, message.getTexte());
            pstm.setTimestamp(3, message.getDateDebut());
            pstm.setTimestamp(4, message.getDateFin());
            pstm.setString(5, message.getType());
            pstm.setBoolean(6, message.isDefaut());
            pstm.setInt(7, message.getId());
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Every stored alert message with all its columns, oldest start date first.
     */
    @Override
    public List<MessageAlertePublication> getMessagesAlertePublication() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<MessageAlertePublication> liste = new ArrayList<MessageAlertePublication>();
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_MESSAGES_ALERTE);
            rs = pstm.executeQuery();
            while (rs.next()) {
                MessageAlertePublication message = new MessageAlertePublication();
                message.setId(rs.getInt("id"));
                message.setLibelle(rs.getString("libelle"));
                message.setTexte(rs.getString("texte"));
                message.setDateDebut(rs.getTimestamp("date_debut"));
                message.setDateFin(rs.getTimestamp("date_fin"));
                message.setType(rs.getString("type_message"));
                message.setDefaut(rs.getBoolean("defaut"));
                liste.add(message);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    /**
     * Deletes by the bean's id only; its other fields are ignored.
     */
    @Override
    public void deleteMessageAlertePublication(MessageAlertePublication message) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_DELETE_MESSAGES_ALERTE);
            pstm.setInt(1, message.getId());
            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        datePublicationMaj();
    }

    /**
     * Message templates of one type, keyed by label. The TreeMap keeps labels in natural order
     * whatever the SQL order, and a label appearing twice keeps the text of the row read last.
     */
    @Override
    public TreeMap<String, String> getModelesMessagePublication(String typeModele) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        TreeMap<String, String> liste = new TreeMap<String, String>();
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_MODELE_PUBLICATION);
            pstm.setString(1, typeModele);
            rs = pstm.executeQuery();
            while (rs.next()) {
                liste.put(rs.getString("libelle"), rs.getString("texte"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    /**
     * JSON of the synthesis for the current road zone; an empty Synthese when none is stored.
     */
    @Override
    public String getMessageSyntheseJSON() {
        Gson g = new Gson();
        return g.toJson(getMessageSynthesePublication());
    }

    /**
     * Chooses the alert to show now. A single active message is returned as is. Otherwise the
     * first active message not flagged default wins; if all are defaults, the last one read wins;
     * with none active, a fixed-type 'Pas de message' placeholder is returned. Example: [default
     * A, normal B] gives B; [default A, default C] gives C.
     */
    @Override
    public String getMessageAlerteJSON() {
        Gson g = new Gson();
        List<MessageAlertePublication> messages = getMessageAlertePublication();
        MessageAlertePublication messageDefaut = null;
        if (messages.size() == 1) {
            return g.toJson(messages.get(0));
        } else {
            messageDefaut = new MessageAlertePublication();
            messageDefaut.setTexte("Pas de message");
            messageDefaut.setType("Fixe");
            for (MessageAlertePublication message : messages) {
                if (!message.isDefaut()) {
                    return g.toJson(message);
                }
                messageDefaut = message;
            }
            return g.toJson(messageDefaut);
        }
    }

    /**
     * Messages whose start-to-end window contains the current time, with only text, type and
     * default flag filled; id, label and dates stay unset. The query has no ORDER BY, so the order
     * is the database's.
     */
    public List<MessageAlertePublication> getMessageAlertePublication() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<MessageAlertePublication> messages = new ArrayList<MessageAlertePublication>();
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_MESSAGE_ALERTE);
            pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
            rs = pstm.executeQuery();
            while (rs.next()) {
                MessageAlertePublication message = new MessageAlertePublication();
                message.setTexte(rs.getString("texte"));
                message.setType(rs.getString("type_message"));
                message.setDefaut(rs.getBoolean("defaut"));
                messages.add(message);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return messages;
    }

    /**
     * Reads the synthesis row for the 'zoneroutiere' setting in lower case; the comment and date
     * of the first row are copied, and no row leaves both unset.
     */
    @Override
    public Synthese getMessageSynthesePublication() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Synthese synthese = new Synthese();
        String zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_MESSAGE_SYNTHESE);
            pstm.setString(1, zoneRoutiere.toLowerCase());
            rs = pstm.executeQuery();
            if (rs.next()) {
                synthese.setCommentaire(rs.getString("commentaire"));
                synthese.setDate(rs.getTimestamp("date"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return synthese;
    }

    /**
     * Reads an event's saved line structure into a flat map: a row with num_ligne 2 yields keys
     * 'type2', 'complement2' and 'valeur2'. Lines not stored have no keys, so lookups for them
     * return null.
     */
    @Override
    public HashMap<String, String> getSavePublicationEvenement(Evenement evt) {
        HashMap<String, String> retour = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_SAVE_EVENEMENT_PUBLICATION);
            pstm.setString(1, evt.getIdSituation());
            pstm.setString(2, evt.getIdReference());
            rs = pstm.executeQuery();
            while (rs.next()) {
                int numLigne = rs.getInt("num_ligne");
                retour.put("type" + numLigne, rs.getString("type_champ"));
                retour.put("complement" + numLigne, rs.getString("complement_champ"));
                retour.put("valeur" + numLigne, rs.getString("valeur"));
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return retour;
    }

    /**
     * Removes every saved line of the event, keyed by situation and reference ids.
     */
    private void deleteSavePublicationEvenement(Evenement evt) {
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_DELETE_SAVE_EVENEMENT_PUBLICATION);
            pstm.setString(1, evt.getIdSituation());
            pstm.setString(2, evt.getIdReference());

            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
    }

    /**
     * Replaces the saved structure of the five publication lines: previous rows are deleted, then
     * five rows numbered 1 to 5 are inserted in one statement. The delete runs on its own
     * connection before this one is opened.
     */
    @Override
    public void saveGetPublicationEvenement(Evenement evt, String type1, String complement1, String valeur1,
                                            String type2, String complement2, String valeur2,
                                            String type3, String complement3, String valeur3,
                                            String type4, String complement4, String valeur4,
                                            String type5, String complement5, String valeur5) {
        Connection connection = null;
        PreparedStatement pstm = null;

        deleteSavePublicationEvenement(evt);

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_SAVE_EVENEMENT_PUBLICATION);
            pstm.setString(1, evt.getIdSituation());
            pstm.setString(2, evt.getIdReference());
            pstm.setInt(3, 1);
            pstm.setString(4, type1);
            pstm.setString(5, complement1);
            pstm.setString(6, valeur1);
            pstm.setString(7, evt.getIdSituation());
            pstm.setString(8, evt.getIdReference());
            pstm.setInt(9, 2);
            pstm.setString(10, type2);
            pstm.setString(11, complement2);
            pstm.setString(12, valeur2);
            pstm.setString(13, evt.getIdSituation());
            pstm.setString(14, evt.getIdReference());
            pstm.setInt(15, 3);
            pstm.setString(16, type3);
            pstm.setString(17, complement3);
            pstm.setString(18, valeur3);
            pstm.setString(19, evt.getIdSituation());
            pstm.setString(20, evt.getIdReference());
            pstm.setInt(21, 4);
            pstm.setString(22, type4);
            pstm.setString(23, complement4);
            pstm.setString(24, valeur4);
            pstm.setString(25, evt.getIdSituation());
            pstm.setString(26, evt.getIdReference());
            pstm.setInt(27, 5);
            pstm.setString(28, type5);
            pstm.setString(29, complement5);
            pstm.setString(30, valeur5);

            pstm.execute();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
    }

    /**
     * Public entry point for deleting an event's saved line structure.
     */
    @Override
    public void deleteGetPublicationEvenement(Evenement evt) {
        deleteSavePublicationEvenement(evt);
    }

    /**
     * Reads a request-style parameter value: for a String[] its first element, or empty text for
     * an empty array. Any other non-null object gives empty text; only null goes through
     * GLS.getString.
     */
    public static String getParametre(Object o) {
        if (o != null) {
            if (o instanceof String[]) {
                String[] t = (String[]) o;
                if (t != null && t.length > 0) {
                    return t[0];
                } else {
                    return "";
                }
            }
        } else {
            return GLS.getString(o);
        }
        return "";
    }

    /**
     * Exports events as CSV or JSON text. It first loads extra attributes of matching events, then
     * runs the main query with the same filters, fills one DynamicEvenementExport per row, applies
     * free filters taken from the remaining parameters and hands the kept rows to exportDonnees.
     */
    @Override
    public String getEvenementsExport(Map m, IPhotoDAO photoDao) {
        String natures = getParametre(m.get(NATURES));
        String date = getParametre(m.get(DATE));
        String champs = getParametre(m.get(CHAMPS));
        String typeExport = getParametre(m.get("typeExport"));
        String separateur = getParametre(m.get(SEPARATEUR));
        String cloture = getParametre(m.get(CLOTURE));
        Map<Integer, Map<String, String>> attributs = null;

        // Attributes are loaded with the same date, nature and cloture filters so their keys match
        // the events returned below; an SQL failure there throws DAOException before the main
        // query runs.
        attributs = chargerTousAttributs(natures, date, cloture);

        Connection connection = null;
        PreparedStatement pstm = null;
        // Photos are included only when the 'photos' parameter is true; the configuration then
        // chooses between the photo table and the photo directory.
        boolean photos = GLS.getBoolean(getParametre(m.get(PHOTOS)));
        boolean photoIndatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
        File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
        if (!photos) {
            photoIndatabase = false;
            basedir = null;
        }

        String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\",code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", erreur, description, e.fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,programme,positionbretelle,lnp,direction,id_createur," +
                "  prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu,sur, photos,st_X(ST_Transform(coordonnees,4326)) as X, st_Y" +
                "(ST_Transform(coordonnees,4326)) as Y,u.sna as code_agent,u.nom as nom_agent, p.parametres,p.code_vehicule" +
                " FROM prism.evenement e inner join utilisateur u on e.id_utilisateur = u.id_utilisateur" +
                " left join patrouille p on p.id = e.id_patrouille" +
                " WHERE e.etat = 1 ";
        boolean datePresente = false;
        boolean naturesPresentes = false;
        // Only rows whose can column is 'N' are exported.
        requete += " AND can='N' ";

        // This initial value is bound only after a date parses below, which replaces it first;
        // otherwise no date clause is added.
        Timestamp dateDebut = new Timestamp(2020, 1, 1, 0, 0, 0, 0);

        // The date parameter is yyyyMMddHHmmss and keeps events whose mst is later; '-1', empty or
        // unparsable text means no date filter, and the parse failure is ignored.
        if (!GLS.estVide(date) && !GLS.egal("-1", date)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                dateDebut = new Timestamp(sdf.parse(date).getTime());
                requete += " AND e.mst > ? ";
                datePresente = true;
            } catch (Exception e) {
            }
        }

        // Natures are a comma-separated list matched with = ANY over a text array bound below.
        if (!GLS.estVide(natures)) {
            requete += " AND e.dob =ANY (?) ";
            naturesPresentes = true;
        }

        // cloture '0' keeps only events without an end marker; any other value includes ended
        // ones.
        if (GLS.egal(cloture, "0")) {
            requete += " AND e.fin is null ";
        }
        Log.debug("Champs export avant - " + champs);
        // '**' asks for every field: the fields of the listed natures, or of all natures when
        // natures is empty or '*', plus the default columns and '*'. The TreeMap makes the
        // resulting comma list sorted and free of duplicates. With no nature fields at all it
        // falls back to '*'.
        if (GLS.egal(champs, "**")) {
            Map<String, Champ> champsNatures = new TreeMap<String, Champ>();
            if (!GLS.estVide(natures) && !GLS.egal(natures, "*")) {
                for (String n : GLS.getTableauString(natures, ",")) {
                    Nature nature = refDAO.getNatureMap().get(n);
                    if (nature != null) {
                        champsNatures.putAll(MetierCommun.getChamps(nature));
                    }
                }
            } else {
                champsNatures = MetierCommun.getChampsNatures(refDAO.getNatureMap().values());
            }
            if (!champsNatures.isEmpty()) {
                for (String champ : DynamicEvenementExport.CHAMPS_DEFAUT) {
                    champsNatures.put(champ, null);
                }
                champsNatures.put("*", null);
                Log.debug("Champsnatures export - " + champsNatures.size() + " -- " + champsNatures);
                champs = GLS.getString(champsNatures.keySet().iterator(), ",");
            } else {
                champs = "*";
            }
        }
        Log.debug("Champs export apres - " + champs);
        requete += " order by mst";

        // Resolves the requested field list against the default columns into the column map shared
        // by every row and by the CSV schema.
        MapDescription mapChampsExport = DynamicExport.getChampAExporter(champs, DynamicEvenementExport.CHAMPS_DEFAUT);
        List<DynamicEvenementExport> donneesAExporter = new ArrayList<>();

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);

            // Placeholders are bound in the order their clauses were appended: date first, then
            // natures; both, one or neither may be present.
            int iparam = 1;
            if (datePresente) {
                pstm.setTimestamp(iparam++, dateDebut);
            }
            if (naturesPresentes) {
                Array naturesArray = connection.createArrayOf("text", GLS.getTableauString(natures, ","));
                pstm.setArray(iparam++, naturesArray);
            }

            Log.debug("REq evt exp - " + pstm.toString());

            // Parameters not in this list are treated as filters, from field name to accepted
            // values.
            List<String> listeParametresConnus = Arrays.asList("methode", "encoding", NATURES, DATE, CHAMPS,
                    "typeExport", SEPARATEUR, CLOTURE, PHOTOS);

            Map filtres = new HashMap<Object, String>();
            for (Object cle : m.keySet()) {
                if (!listeParametresConnus.contains(cle)) {
                    if (m.get(cle) != null) {
                        filtres.put(cle, getParametre(m.get(cle)));
                    }
                }
            }
            boolean filtre = true;
            Date d1 = new java.util.Date();
            long t1 = d1.getTime();
            ResultSet rs = pstm.executeQuery();
            Date d2 = new java.util.Date();
            long t2 = d2.getTime();
            DynamicEvenementExport e;
            while (rs.next()) {
                e = new DynamicEvenementExport(mapChampsExport);

                int keventid = rs.getInt("id");
                // An event counts as ended when fin is 'Y'; only then is its end date formatted,
                // otherwise the end date is empty. Creation and version dates use dd/MM/yyyy
                // HH:mm:ss.
                boolean termine = GLS.egal(rs.getString("fin"), "Y");
                String refId = rs.getString("id_reference");
                String sitId = rs.getString("id_situation");

                e.setkEventid(keventid);
                e.setSituationId(sitId);
                e.setReferenceId(refId);

                e.setAgent(rs.getString("code_agent"), rs.getString("nom_agent"));
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Timestamp dateCreation = rs.getTimestamp("date_creation");
                e.setDateCreation(simpleDateFormat.format(dateCreation));
                Timestamp dateMaj = rs.getTimestamp("date_version");
                e.setDateMaj(simpleDateFormat.format(dateMaj));
                e.setTermine(termine) ;
                if (termine) {
                    Timestamp dateFin = rs.getTimestamp("date_fin");
                    e.setDateFin(simpleDateFormat.format(dateFin));
                } else {
                    e.setDateFin("");
                }
                e.setCodeEvenement(rs.getString("code_evenement"));
                // forevent other than 'N' marks a planned event.
                e.setPrevisionnel(! rs.getString("forevent").equals("N"));

                List<String> photosList = null;

                // The photos column is a text array of file names; base64 images are added only
                // when photos were requested, read from the database or from basedir.
                Array photoArray = rs.getArray("photos");
                photosList = new ArrayList<>();
                if (photoArray != null) {
                    String listePhotos[] = (String[]) photoArray.getArray();
                    photosList.addAll(Arrays.asList(listePhotos));
                    e.setPhotos(photosList);

                    if (photoIndatabase || (!photoIndatabase && basedir != null)) {
                        List<String> photosBase64 = getPhotos(photoDao, photoIndatabase, basedir, e, photosList,
                                keventid, refId, sitId);
                        e.setPhotosBase64(photosBase64);
                    }
                } else {
                    e.setPhotos(photosList);
                }
                // programme '1' means true; any other value, including null, gives false.
                e.setProgramme("1".equals(rs.getString("programme")));

                e.setY(rs.getString("Y"));
                e.setX(rs.getString("X"));

                // Attributes loaded earlier are merged in by event id; events without attributes
                // skip this and, further down, bypass the free filters.
                Map<String, String> attributsEvenement = attributs.get(keventid);
                if (attributsEvenement != null) {
                    e.toutAjouter(attributsEvenement);
                }

                MapDescription parametres = null;
                try {
                    parametres = null;
                    // Patrol parameters are parsed into a MapDescription and each key is added as
                    // a field; any parse failure drops them for this event only.
                    Array array = rs.getArray("parametres");
                    if (array != null) {
                        parametres = MapDescription.newMap();
                        parametres.add(MapDescription.parse((String[]) array.getArray()));
                    }

                } catch (Exception ex) {
                    parametres = null;
                }
                if (parametres != null) {
                    for (String k : parametres.getCles()) {
                        e.ajouter(k, parametres.getString(k, ""));
                    }
                }

                e.ajouter("code_vehicule", rs.getString("code_vehicule"));


                e.setCommune(rs.getString("commune"));
                e.setAxe(rs.getString("route"));
                e.setCommentaire(rs.getString("sur"));
                e.setCei(rs.getString("cei"));
                e.setDistrict(rs.getString("district"));
                e.setPloDeb(rs.getString("prdeb"), rs.getString("distanceprdeb"));
                e.setPloFin(rs.getString("prfin"), rs.getString("distanceprfin"));
                e.setSens(rs.getString("sens"));
                e.setVoie(rs.getString("lnp"));
                // For tunnel lanes, a positionbretelle above -1 locates tunnel, tube and special
                // point, each added only when known.
                if (Voie.isTunnel(rs.getString("lnp"))) {
                    int pp = rs.getInt("positionbretelle");
                    if (pp > -1) {
                        LocalisationTunnel lt = MetierCommun.getLocalisationTunnel(pp, refDAO.getTunnels());
                        if (lt != null) {
                            if (lt.getTunnel() != null) {
                                e.ajouter("tunnel", lt.getTunnel().getLibelle());
                            }
                            if (lt.getTube() != null) {
                                e.ajouter("tube", lt.getTube().getLibelle());
                            }
                            if (lt.getPoint() != null) {
                                e.ajouter("pointparticulier", lt.getPoint().getLibelle());
                            }
                        }
                    }
                }
                e.ajouter("direction", rs.getString("direction"));
                e.ajouter("code_nature", rs.getString("code_nature"));
                e.ajouter("description", rs.getString("description"));

                // An id_createur above -1 adds the creator's code and name when the user is found;
                // getInt returns 0 for SQL NULL, which also passes this test.
                int idCreateur = rs.getInt("id_createur");
                if (idCreateur > -1) {
                    PrismCentralUser createur = refDAO.getUtilisateur(idCreateur);
                    if (createur != null) {
                        e.ajouter("CODE_CREATEUR", createur.getCode());
                        e.ajouter("NOM_CREATEUR", createur.getNom());
                    }
                }

                // Each free filter holds its accepted values as one string; the event passes only
                // if every filter finds at least one of the event's comma-separated values for
                // that field inside it, by String.contains. A missing or empty field value rejects
                // the event at once. Example: filter 'A,B' with event value 'B,C' passes because
                // 'B' is found.
                filtre = true;
                if (attributsEvenement != null && filtres.size() > 0) {
                    for (Object composant : filtres.keySet()) {
                        String valeursPossibles = (String) filtres.get(composant);
                        String valeursEvent = GLS.getString(e.getChamps().get(composant));
                        if (valeursPossibles != null && !GLS.estVide(valeursEvent)) {
                            boolean valeurTrouvee = false;
                            for (String valeur : GLS.getTableauString(valeursEvent, ",")) {
                                if (valeursPossibles.contains(valeur)) {
                                    valeurTrouvee = true;
                                }
                            }
                            if (!valeurTrouvee) {
                                filtre = false;
                            }
                        } else {
                            filtre = false;
                            break;
                        }
                    }
                }
                if (filtre) {
                    donneesAExporter.add(e);
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } catch (Exception ex) {
            // Errors other than SQLException are logged and the events gathered so far are still
            // exported.
            Log.error("ERREUR CONVERSION JSON EVT PUB", ex);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        return exportDonnees(donneesAExporter, mapChampsExport, typeExport, separateur);
    }

    /**
     * Exports missions as CSV or JSON. 'date' selects a whole day ('aujourdhui', 'hier' or
     * yyyyMMdd); without it, dateDebut and dateFin give instants in yyyyMMddHHmmss, defaulting to
     * the start and end of today. type 'ext' reads missions from the activity-tracking service,
     * anything else from ig4DAO filtered by the mm code, -1 when absent.
     */
    @Override
    public String getMissionsExport(ISuiviActiviteService suiviActivite, Map m) {
        String paramDate = getParametre(m.get(DATE));
        String paramDateDebut = getParametre(m.get(DATE_DEBUT));
        String paramDateFin = getParametre(m.get(DATE_FIN));
        String champs = getParametre(m.get(CHAMPS));
        int codeMm = GLS.getInt(getParametre(m.get(MM)), -1);
        String typeExport = getParametre(m.get("typeExport"));
        String separateur = getParametre(m.get(SEPARATEUR));
        String type = getParametre(m.get(TYPE));

        SimpleDateFormat formatJourHeure = new SimpleDateFormat("yyyyMMddHHmmss");

        // Both bounds start at now; the branches below move them to the chosen day and set the
        // time of day.
        Date dateDebut = new java.sql.Timestamp(System.currentTimeMillis());
        Timestamp dateFin = new java.sql.Timestamp(System.currentTimeMillis());
        if (!GLS.estVide(paramDate) && !GLS.egal("-1", paramDate)) {
            if (GLS.egal(paramDate, "aujourdhui")) {
                // aujourdhui : on garde la date du jour
            } else if (GLS.egal(paramDate, "hier")) {
                Calendar c = GregorianCalendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -1);
                dateDebut.setTime(c.getTimeInMillis());
                dateFin.setTime(c.getTimeInMillis());
            } else {
                SimpleDateFormat formatJour = new SimpleDateFormat("yyyyMMdd");
                try {
                    // An unparsable day is ignored and leaves today's date.
                    dateDebut = new java.sql.Timestamp(formatJour.parse(paramDate).getTime());
                    dateFin = new java.sql.Timestamp(formatJour.parse(paramDate).getTime());
                } catch (Exception e) {
                }
            }

            // Whole-day range: 00:00:00 through 23:59:59 of the chosen day, with the sub-second
            // part left as it was.
            dateDebut.setHours(0);
            dateDebut.setMinutes(0);
            dateDebut.setSeconds(0);
            dateFin.setHours(23);
            dateFin.setMinutes(59);
            dateFin.setSeconds(59);
        } else {
            // A start that cannot be parsed falls back to midnight today, the same as a missing
            // one; the end likewise falls back to 23:59:59 today.
            if (!GLS.estVide(paramDateDebut) && !GLS.egal("-1", paramDateDebut)) {
                try {
                    dateDebut = new java.sql.Timestamp(formatJourHeure.parse(paramDateDebut).getTime());
                } catch (Exception e) {
                    dateDebut.setHours(0);
                    dateDebut.setMinutes(0);
                    dateDebut.setSeconds(0);
                }
            } else {
                dateDebut.setHours(0);
                dateDebut.setMinutes(0);
                dateDebut.setSeconds(0);
            }

            if (!GLS.estVide(paramDateFin) && !GLS.egal("-1", paramDateFin)) {
                try {
                    dateFin = new java.sql.Timestamp(formatJourHeure.parse(paramDateFin).getTime());
                } catch (Exception e) {
                    dateFin.setHours(23);
                    dateFin.setMinutes(59);
                    dateFin.setSeconds(59);
                }
            } else {
                dateFin.setHours(23);
                dateFin.setMinutes(59);
                dateFin.setSeconds(59);
            }
        }

        List<Mission> missions;
        if (GLS.egal(type, "ext")) {
            missions = suiviActivite.getMissions(dateDebut, dateFin);
        } else {
            missions = ig4DAO.getMissionsPrism(dateDebut, dateFin, codeMm);
        }
        List<DynamicMissionExport> l = new ArrayList<>();
        MapDescription mapChampsExport =
                DynamicExport.getChampAExporter(champs, DynamicMissionExport.CHAMPS_DEFAUT);
        // Missions are converted one by one with the shared column map; an empty or null list
        // exports as empty text.
        if (!GLS.estVide(missions)) {
            for (Mission mission : missions) {
                l.add(DynamicMissionExport.convert(mapChampsExport, mission));
            }
        }
        return exportDonnees(l, mapChampsExport, typeExport, separateur);
    }

    /**
     * Exports vehicle positions as CSV or JSON through vehiculeDAO, filtered by delegation,
     * centre, day, one or more mm codes and active state.
     */
    @Override
    public String getPositionsExport(Map m) {
        String delegation = getParametre(m.get(DELEGATION));
        String centre = getParametre(m.get(CENTRE));
        String date = getParametre(m.get(DATE));
        String champs = getParametre(m.get(CHAMPS));
        List<Integer> codeMms = new ArrayList<>();
        // mm may be absent, a single value or a String[] of several; a value that is not a number
        // becomes -1 and is skipped when building the filter.
        if (m.get(MM) == null) {
            codeMms.add(-1);
        } else {
            if (m.get(MM) instanceof String[] && ((String[]) m.get(MM)).length > 0) {
                for (String mmTemp : (String[]) m.get(MM)) {
                    codeMms.add(GLS.getInt(mmTemp, -1));
                }
            } else {
                codeMms.add(GLS.getInt(getParametre(m.get(MM)), -1));
            }
        }
        String typeExport = getParametre(m.get("typeExport"));
        String separateur = getParametre(m.get(SEPARATEUR));
        int actif = GLS.getInt(getParametre(m.get(ACTIF)), -1);
        String typeExportWaze = getParametre(m.get("typeExportWaze"));

        IBusinessService.VehiculeFiltre f = IBusinessService.VehiculeFiltre.tous();
        if (!GLS.estVide(delegation)) {
            f.delegation = delegation;
        }

        if (!GLS.estVide(centre)) {
            f.centre = centre;
        }
        // 'aujourdhui' covers today from midnight, 'hier' all of yesterday, and a yyyyMMddHHmmss
        // value runs from that instant to 23:59:59 of the same day; an unparsable value falls back
        // to today from midnight.
        if (!GLS.estVide(date) && !GLS.egal("-1", date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

            java.sql.Timestamp dateDebut = new java.sql.Timestamp(System.currentTimeMillis());
            java.sql.Timestamp dateFin = new java.sql.Timestamp(System.currentTimeMillis());

            if (GLS.egal(date, "aujourdhui")) {
                dateDebut.setHours(0);
                dateDebut.setMinutes(0);
                dateDebut.setSeconds(0);
            } else if (GLS.egal(date, "hier")) {
                Calendar c = GregorianCalendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -1);
                dateDebut.setTime(c.getTimeInMillis());
                dateFin.setTime(c.getTimeInMillis());
                dateDebut.setHours(0);
                dateDebut.setMinutes(0);
                dateDebut.setSeconds(0);
            } else {
                try {
                    dateDebut = new java.sql.Timestamp(sdf.parse(date).getTime());
                    dateFin = new java.sql.Timestamp(sdf.parse(date).getTime());
                } catch (Exception e) {
                    dateDebut.setHours(0);
                    dateDebut.setMinutes(0);
                    dateDebut.setSeconds(0);
                }
            }
            dateFin.setHours(23);
            dateFin.setMinutes(59);
            dateFin.setSeconds(59);

            f.dateMin = dateDebut;
            f.dateMax = dateFin;
        }
        for (int mmTemp : codeMms) {
            if (mmTemp != -1) {
                f.ajouterCodeMm(mmTemp);
            }
        }
        // actif 1 asks for unfinished interventions (termine 0), any other given value for
        // finished ones (termine 1), and -1 or absent leaves that filter open.
        if (actif != -1) {
            if (actif == 1) {
                f.termine = 0;
            } else {
                f.termine = 1;
            }
        }
        // The Waze incidents mode also asks for each vehicle's previous position with speed.
        f.addPositionPrecedenteAvecVitesse = ("typeExportWazeIncidents".equals(typeExportWaze));
        List<VehiculeEnIntervention> vehicules = vehiculeDAO.getVehiculesEnIntervention(f);
        List<DynamicVehiculeExport> l = new ArrayList<>();
        MapDescription mapChampsExport =
                DynamicExport.getChampAExporter(champs, DynamicVehiculeExport.CHAMPS_DEFAUT);
        if (!GLS.estVide(vehicules)) {
            for (VehiculeEnIntervention v : vehicules) {
                // The Waze incidents export keeps only vehicles flagged for that feed, the Waze
                // ESH export keeps all of them, and any other value uses the default conversion.
                if ("typeExportWazeIncidents".equals(typeExportWaze)) {
                    if (v.isWazeFluxIncidents()) {
                        l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration(),
                                "typeExportWazeIncidents"));
                    }
                } else if ("typeExportWazeESH".equals(typeExportWaze)) {
                    l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration(),
                            "typeExportWazeESH"));
                } else {
                    l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration()));
                }
            }
        }
        return exportDonnees(l, mapChampsExport, typeExport, separateur);
    }

    /**
     * Serialises export beans to text; an empty or null list gives empty text. For 'csv' the
     * columns come from the column map, each header being the mapped label or, without one, the
     * key; any other type gives pretty-printed JSON. Serialisation errors are logged and the text
     * appended so far is returned.
     */
    private String exportDonnees(List<?> l, MapDescription champsAExporter,
                                 String typeExport, String separator) {
        StringBuffer s = new StringBuffer();
        if (!GLS.estVide(l)) {
            if (GLS.egal(typeExport, "csv")) {
                CsvSchema schema = null;
                CsvSchema.Builder schemaBuilder = CsvSchema.builder();
                if (champsAExporter != null) {
                    for (String col : champsAExporter.getCles()) {
                        schemaBuilder.addColumn(champsAExporter.getString(col, col));
                    }
                    // Header row on; list-valued cells are written one element per line inside the
                    // cell, and records end with the platform line separator.
                    schema = schemaBuilder
                            .build()
                            .withLineSeparator(System.lineSeparator())
                            .withArrayElementSeparator(System.lineSeparator())
                            .withHeader();
                }
                String champsTexte = GLS.getString(schemaBuilder.getColumns(), ",");
                String[] tabChamps = GLS.getTableauString(champsTexte, ",");
                Log.debug("Champs schema builder " + tabChamps.length + " -- " + champsTexte);
                // Only the first character of the separator parameter is used, so ';;' gives ';';
                // without one, the schema keeps Jackson's default comma.
                if (!GLS.estVide(separator)) {
                    schema = schema.withColumnSeparator(separator.charAt(0));
                }
                CsvMapper mapper = new CsvMapper();
                // Every string is quoted and properties are not reordered alphabetically, so
                // output follows the schema's column order.
                mapper.configure(CsvGenerator.Feature.ALWAYS_QUOTE_STRINGS, true);
                mapper.enable(CsvParser.Feature.WRAP_AS_ARRAY);
                mapper.disable(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY);
                mapper.enable(CsvParser.Feature.INSERT_NULLS_FOR_MISSING_COLUMNS);
                ObjectWriter writer = mapper.writer(schema);
                try {
                    s.append(writer.writeValueAsString(l));
                } catch (Exception ex) {
                    Log.error("ERREUR EXPORT DONNEES CSV", ex);
                }
            } else {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    s.append(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(l));
                } catch (Exception ex) {
                    Log.error("ERREUR EXPORT DONNEES JSON", ex);
                }
            }
        }
        return s.toString();
    }

    /**
     * Formats a user as 'name (sna)', or empty text when refDAO does not know the code.
     */
    private String getCodeUtilisateur(String sna) {
        PrismCentralUser u = refDAO.getUtilisateur(sna);
        if (u != null) {
            return u.getNom() + " (" + sna + ")";
        }
        return "";
    }


    /**
     * Loads extra attributes of the events the export selects, as event id to a field-to-value
     * map. The subquery repeats the export's filters, so both must change together. A field listed
     * twice for one event keeps the value read last.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributs(String natures, String date, String cloture) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        boolean datePresente = false;
        boolean naturesPresentes = false;


        String requete = "SELECT k_eventid as \"id\",champ,valeur FROM prism.attribut_evenement WHERE k_eventid IN " +
                "(SELECT k_eventid FROM prism.evenement e  WHERE  e.etat = '1'";

        requete += " AND e.can='N' ";

        Timestamp dateDebut = new Timestamp(2020, 1, 1, 0, 0, 0, 0);

        if (!GLS.estVide(date) && !GLS.egal("-1", date)) {

            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                dateDebut = new Timestamp(sdf.parse(date).getTime());
                requete += " AND e.mst > ? ";
                datePresente = true;
            } catch (Exception e) {
            }
        }

        if (!GLS.estVide(natures)) {
            requete += " AND e.dob =ANY (?) ";
            naturesPresentes = true;
        }

        if (GLS.egal(cloture, "0")) {
            requete += " AND e.fin is null ";
        }
        requete += " )";

        Map<Integer, Map<String, String>> attributs = null;
        int iparam = 1;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);

            // Binding order follows the clauses: date, then natures.
            if (datePresente) {
                pstm.setTimestamp(iparam++, dateDebut);
            }
            if (naturesPresentes) {
                Array naturesArray = connection.createArrayOf("text", GLS.getTableauString(natures, ","));
                pstm.setArray(iparam++, naturesArray);
            }
            Log.debug("# requete charger tous attributs # " + pstm);
            rs = pstm.executeQuery();
            attributs = new HashMap<Integer, Map<String, String>>();
            while (rs.next()) {
                int keventid = rs.getInt("id");

                Map<String, String> map;
                if (attributs.containsKey(keventid)) {
                    map = attributs.get(keventid);
                } else {
                    map = new HashMap<String, String>();
                    attributs.put(keventid, map);
                }
                map.put(rs.getString("champ"), rs.getString("valeur"));
            }
            rs.close();
        } catch (SQLException e) {
            Log.error("ERR SQL EVT EXPORT", e);
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return attributs;
    }

    /**
     * Returns base64 images for an event's photo names, in list order. Database mode fetches bytes
     * by file name through photoDao; directory mode reads basedir/situation id/reference id/file
     * name and scales the image with GLS.getImage to 360 by 260 before encoding. Missing or
     * failing photos are logged and skipped, so the result can be shorter than the name list.
     */
    private List<String> getPhotos(IPhotoDAO photoDao, boolean indatabase, File dirBasePhoto, IEvenementExport e,
                                   List<String> photosListe, int keventid, String refId, String sitId) {
        int nbPhotosEvenement = photosListe.size();
        List<String> images = new ArrayList<>();

        if (indatabase) {
            for (int index = 0; index < nbPhotosEvenement; index++) {
                String filename = photosListe.get(index);
                byte[] data = photoDao.getPhoto(filename);
                if (data != null) {
                    try {
                        images.add(DatatypeConverter.printBase64Binary(data));
                    } catch (Exception ex) {
                        Log.error("image introuvable dans le répertoire ID=" + keventid + " - PH=" + filename, ex);
                    }
                } else {
                    Log.error("image introuvable dans le répertoire ID=" + keventid + " - PH=" + filename);
                }
            }
        } else {
            for (int index = 0; index < nbPhotosEvenement; index++) {
                String filename = photosListe.get(index);
                // Photos of one event sit under a folder per situation id and a subfolder per
                // reference id.
                File dir = new File(dirBasePhoto, sitId + File.separator + refId);
                File file = new File(dir, filename);
                if (file.exists()) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Reads the file in 1 KB chunks into memory before scaling.
                    byte[] buf = new byte[1024];
                    try {
                        for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                            bos.write(buf, 0, readNum);
                        }
                    } catch (Exception ex) {
                        Log.error("image en erreur " + filename);
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception ex) {
                                Log.error("", ex);
                            }
                        }
                    }
                    byte[] bytes = bos.toByteArray();

                    try {
                        images.add(DatatypeConverter.printBase64Binary(GLS
                                .getBytes(GLS.getImage(new ImageIcon(bytes), 360, 260))));
                    } catch (Exception ex) {
                        Log.error("", ex);
                    }
                } else {
                    Log.error("image introuvable dans le répertoire ID=" + keventid + " - PH=" + filename);
                }
            }
        }
        return images;
    }

    /**
     * Discards the cache and returns a freshly read configuration.
     */
    @Override
    public Map<String, Object> getConfigurationPublication() {
        configuration = null;
        return getConfiguration();
    }


    @Override
    public List<EvenementPublication> getEvenements(String status, String nature) {
        return null;
    }

    /**
     * Two-argument variant: projection null means the configured one, and external publications
     * are appended under the same condition as the three-argument form.
     */
    @Override
    public String getEvenementsPubliesJSON(String status, String nature) {
        return getEvenementsPubliesJSON( status,  nature, null);
    }
}
