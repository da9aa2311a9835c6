/*
 * Manages the publication tables: publishing and unpublishing internal and external events, patrol
 * flags, alert messages and saved line layouts, and serving the published data as JSON or as
 * CSV/JSON exports. Each database method takes a fresh connection from daoFactory, binds its
 * parameters, maps the rows into beans, closes its resources through DAOUtil in finally, and wraps
 * any SQLException in DAOException. Most write methods end by calling datePublicationMaj, so the
 * stored last-publication date moves forward after each successful change. The configuration map
 * is loaded once per road zone and cached in a field; it supplies the map projection and
 * per-status sort order and can be reloaded on demand. Automatic publication turns an event into
 * five text lines using reference data, and the export methods convert query rows or DAO results
 * into dynamic export beans before exportDonnees serializes them.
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
import gls.outils.GLSDate;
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

/**
 * Implements IPublicationDAO. It relies on refDAO for natures, descriptions, reformulations,
 * users, tunnels and settings, on vehiculeDAO for vehicle positions, and on ig4DAO for missions;
 * none of these is used until a method needs it.
 */
public class PublicationDAOJDBC implements IPublicationDAO {

	/**
	 * Reads one row of date_publication by its champ key. Two keys are used in this class, the
	 * manual and the automatic publication date, and the two update statements below set each of
	 * them to the database's now().
	 */
	private static final String SQL_DATEPUBLICATION = "SELECT date FROM date_publication WHERE champ= ?";
	private static final String SQL_UPDATEDATEPUBLICATION = "UPDATE date_publication SET date = now() WHERE champ = 'derniere_date_publication'";
	private static final String SQL_UPDATEDATEPUBLICATIONAUTOMATIQUE = "UPDATE date_publication SET date = now() WHERE  champ = 'derniere_date_publication_automatique'";
	private static final String SQL_GETCONFIGURATION = "SELECT code, type, valeur FROM prism.configuration_publication WHERE zone_routiere = ?";
	private static final String SQL_PUBLIERPATROUILLE = "UPDATE patrouille SET publie = true WHERE id = ?";
	private static final String SQL_DEPUBLIERPATROUILLE = "UPDATE patrouille SET publie = false WHERE id = ?";
	/**
	 * Sets statut to the same literal as EN_COURS for every published row with the given erf,
	 * moving it out of the forecast status.
	 */
	private static final String SQL_MAJ_EVENEMENTS_PUBLIES_PREVISIONNELS = "UPDATE publication_evt set statut = 'en cours' WHERE erf = ?";
	private static final String SQL_GET_MESSAGES_ALERTE = "SELECT id, libelle, texte, date_debut, date_fin, type_message, defaut FROM message_alerte ORDER BY date_debut ASC";
	private static final String SQL_CREATE_MESSAGES_ALERTE = "INSERT INTO message_alerte (libelle, texte, date_debut, date_fin, type_message, defaut) VALUES (?,?,?,?,?,?)";
	private static final String SQL_UPDATE_MESSAGES_ALERTE = "UPDATE message_alerte SET libelle = ?, texte = ?, date_debut = ?, date_fin = ?, type_message = ?, defaut=? WHERE id = ?";
	private static final String SQL_DELETE_MESSAGES_ALERTE = "DELETE FROM message_alerte WHERE id = ?";
	private static final String SQL_GET_MODELE_PUBLICATION = "SELECT libelle, texte FROM prism.modele_message WHERE type_modele = ? ORDER BY libelle ASC";
	/**
	 * Selects every alert message whose date_debut..date_fin window contains the bound instant.
	 * There is no ORDER BY, so getMessageAlerteJSON sees these rows in whatever order the database
	 * returns them.
	 */
	private static final String SQL_GET_MESSAGE_ALERTE = "SELECT id, libelle, texte, date_debut, date_fin, type_message, defaut FROM message_alerte WHERE ? BETWEEN date_debut AND date_fin";
	
	private static final String SQL_GET_MESSAGE_SYNTHESE = "SELECT commentaire, nom, date FROM vh.synthese_publie WHERE nom = ?";
	
	/**
	 * Holds five value tuples of six placeholders each, 30 in total, one tuple per display line.
	 * saveGetPublicationEvenement binds them in this order: snm, erf, line number, type,
	 * complement, value.
	 */
	private static final String SQL_SAVE_EVENEMENT_PUBLICATION = "INSERT INTO prism.publication_evt_structure (snm, erf, num_ligne, type_champ, complement_champ, valeur) VALUES ( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?),( ?, ?, ?, ?, ?, ?);";
	private static final String SQL_GET_SAVE_EVENEMENT_PUBLICATION = "SELECT num_ligne, type_champ, complement_champ, valeur FROM prism.publication_evt_structure WHERE snm = ? AND erf = ?";
	private static final String SQL_DELETE_SAVE_EVENEMENT_PUBLICATION = "DELETE FROM prism.publication_evt_structure WHERE snm = ? AND erf = ?";
	


	/**
	 * Base query for the event export. It already ends with a WHERE clause, so getEvenementsExport
	 * appends only " AND ..." filters and an ORDER BY. Coordinates are transformed to SRID 4326
	 * and split into X and Y columns. The left join on patrouille keeps events that have no
	 * patrol, with null parametres and code_vehicule.
	 */
	private static final String SQL_SELECTION_EVENEMENT_EXPORT = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\","
			+ "code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", erreur, description,"
			+ " e.fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,programme,positionbretelle,lnp,direction,id_createur, "
			+ " prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu,sur, photos,st_X(ST_Transform(coordonnees,4326)) as X, st_Y(ST_Transform(coordonnees,4326)) as Y,"
			+ "u.sna as code_agent,u.nom as nom_agent, p.parametres,p.code_vehicule "
			+ "FROM prism.evenement e inner join utilisateur u on e.id_utilisateur = u.id_utilisateur " 
			+ "left join patrouille p on p.id = e.id_patrouille "
			+ "WHERE e.etat = 1 ";

	private static final String SQL_SELECTION_POSITION_EXPORT = "SELECT date_heure_loc as date,"
			+ "st_X(ST_Transform(coordonnees,4326)) as X, st_Y(ST_Transform(coordonnees,4326)) as Y,";
	
	/**
	 * Configuration keys read by getProjection: a flag that selects the OSM projection, and the
	 * two projection codes it chooses between.
	 */
	private static final String CARTO_OSM = "carto_osm";
	private static final String CARTO_PROJECTION = "carto_projection";
	private static final String CARTO_PROJECTION_OSM = "carto_projection_osm";
	public static final String NATURES_PUBLIEES_AUTO = "nature_publiees_auto";
	public static final String NATURES_PUBLIEES_AUTO_CONFIRM = "nature_publiees_auto_confirm";
	/**
	 * Prefix for per-status sort keys: for statut "en cours" the configuration is looked up under
	 * "order_en cours", and its value, if present, becomes the whole ORDER BY expression.
	 */
	public static final String ORDER = "order_";
	
	
	private DAOFactory daoFactory;
	/**
	 * Status values written to publication_evt.statut by publierEvenement and used as filters by
	 * the two getEvenementsPublies* shortcuts.
	 */
	private final String EN_COURS = "en cours";
	private final String PROGRAMME = "prévisionnel";
	/**
	 * Cache of configuration_publication for the current road zone; null means not loaded yet, and
	 * getConfiguration fills it on its next call.
	 */
	private Map<String, Object> configuration;
	
	
	
	private IReferentielDAO refDAO;
	private IVehiculeDAO vehiculeDAO;
	private IIG4DAO ig4DAO;
	
	/**
	 * Names of request parameters read by the export methods through getParametre.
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
	 * Loads the publication configuration eagerly, so a database failure during construction
	 * surfaces as a DAOException from the constructor itself.
	 */
	public PublicationDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO, IVehiculeDAO vehiculeDAO, IIG4DAO ig4DAO) {
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
		this.vehiculeDAO = vehiculeDAO;
		this.ig4DAO = ig4DAO;
		// The field has no initializer, so this check is always true here and the constructor
		// always queries the configuration.
		if(configuration == null) {
			configuration = getConfiguration();
		}
	}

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

			if (rs.next()) {
				timestamp = rs.getTimestamp("date");
			}
			// Calendar.getInstance() already holds the current time, which becomes the result when
			// no timestamp was read.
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

	@Override
	public Calendar getDerniereDatePublicationAutomatique() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Timestamp timestamp = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(SQL_DATEPUBLICATION);
			pstm.setString(1, "derniere_date_publication_automatique");
			rs = pstm.executeQuery();

			if (rs.next()) {
				timestamp = rs.getTimestamp("date");
			}
			Calendar cal = null;
			if (timestamp != null) {
				cal = Calendar.getInstance();
				cal.setTime(timestamp);
			}
			return cal;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<EvenementPublication> getEvenements(String statut, String nature, String projection) {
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
			// A configured order for this status replaces the default date_publiee DESC; the
			// configured text is appended to the SQL as it stands.
			if(getConfiguration().get(ORDER + statut) != null) {
				order = " ORDER BY " + (String)getConfiguration().get(ORDER + statut);
			}
		}
		if(!GLS.estVide(nature)) {
			clausesWhere.add("nature = ? ");
			variablesPreparedStatement.add(nature);
		}

		// GLS.getString joins the clauses with " AND ", so two filters give "statut = ?  AND
		// nature = ? ".
		if (!GLS.estVide(clausesWhere)) {
			where = " WHERE ".concat(GLS.getString(clausesWhere, " AND "));
		} else {
			where = "";
		}

		// getProjection returns the caller's projection only if it is numeric, and otherwise
		// returns a code taken from configuration, before the value is spliced into ST_Transform.
		String requete = "SELECT erf,snm,niveau,to_char(date_publiee,'dd/mm/yyyy hh24:mi:ss') as date_publiee,"
				+ "nature,champ_un,champ_deux,champ_trois,longueur,informationcomplementaire,"
				+ "champ_quatre,champ_cinq,ST_Transform(coordonnees," + getProjection(projection) + ") as coordonnees,statut FROM publication_evt "
				+ where;
		
		requete = requete + order;
		
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);
			// Values are bound only when a WHERE exists, and the i-th value fills placeholder i+1,
			// matching the order in which clauses were added.
			if(!GLS.estVide(where)) {
				for(int i =0; i<variablesPreparedStatement.size(); i++) {
					pstm.setString(i+1, variablesPreparedStatement.get(i));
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
				// A geometry that cannot be read as a point, for example a non-point PostGIS type
				// that fails the cast, is treated like a missing one and published at 0,0.
				try {
					point = getChampGeometryPoint(rs.getObject("coordonnees"));
				} catch (Exception e) {
					point = null;
				}

				if (point != null) {
					evt.setX(point.x);
					evt.setY(point.y);
				} else {
					evt.setX(0.0);
					evt.setY(0.0);
				}

				// maj records when this list was read, formatted in French, and not any stored
				// modification time.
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
	 * Same filtering, projection and mapping as getEvenements, but it reads the donnees_externes
	 * copy of publication_evt.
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
			if(getConfiguration().get(ORDER + statut) != null) {
				order = " ORDER BY " + (String)getConfiguration().get(ORDER + statut);
			}
		}
		if(!GLS.estVide(nature)) {
			clausesWhere.add("nature = ? ");
			variablesPreparedStatement.add(nature);
		}

		if (!GLS.estVide(clausesWhere)) {
			where = " WHERE ".concat(GLS.getString(clausesWhere, " AND "));
		} else {
			where = "";
		}

		String requete = "SELECT erf,snm,niveau,to_char(date_publiee,'dd/mm/yyyy hh24:mi:ss') as date_publiee,"
				+ "nature,champ_un,champ_deux,champ_trois,longueur,informationcomplementaire,"
				+ "champ_quatre,champ_cinq,ST_Transform(coordonnees," + getProjection(projection) + ") as coordonnees,statut FROM donnees_externes.publication_evt "
				+ where;
		
		requete = requete + order;
		
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);
			if(!GLS.estVide(where)) {
				for(int i =0; i<variablesPreparedStatement.size(); i++) {
					pstm.setString(i+1, variablesPreparedStatement.get(i));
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
				} else {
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

	@Override
	public List<EvenementPublication> getEvenementsPubliesEnCours() {
		// Shortcut for published events with the EN_COURS status, any nature, and the configured
		// projection.
		return getEvenements(EN_COURS,null, null);
	}
	@Override
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels() {
		return getEvenements(PROGRAMME,null, null);
	}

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
		datePublicationMaj();
	}
	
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
	 * Maps a nature code and description to the publication nature. It falls back to the raw code
	 * when no mapping exists, and when several rows match, the last one read wins. It runs on the
	 * caller's open connection.
	 */
	private String getCorrespondanceNaturePublication(Connection connection, String codeNature, String decriptionNature) throws DAOException {

		
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String nature_publication = codeNature;
		try {
			pstm = connection.prepareStatement("SELECT nature_publication FROM publication_correspondance_description_nature WHERE nature = ? and description_nature = ?");
			pstm.setString(1, codeNature);
			pstm.setString(2, decriptionNature);
			Log.debug(pstm);

			rs = pstm.executeQuery();
			
			while (rs.next()) {
				nature_publication =  rs.getString("nature_publication");
					
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			
			// Only the statement and result set are closed; the connection belongs to
			// publierEvenement, which closes it in its own finally.
			DAOUtil.close(pstm);
			DAOUtil.close(rs);
		}
		return nature_publication;

	}
	
	
	
	@Override
	public void publierEvenement(Evenement evenement, String ligne1, String ligne2, String ligne3, String ligne4, String ligne5) {

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			depublierEvenement(evenement);
		} catch (Exception e) {
			Log.error("", e);
		}
		try {
			connection = daoFactory.getConnection();
			
			// The point is the start position of the event's localisation, declared in SRID 4326.
			String coordonnees = SQL.getChampGeometryPoint(new GeoPoint(evenement.getLocalisation().getPositionDebut().getX(), evenement.getLocalisation().getPositionDebut().getY()),
					4326);
			String lineaire = "";
			// A line geometry is written only for events with a positive length; otherwise the
			// literal SQL null is spliced into the VALUES list.
			if (evenement.getLocalisation().getLongueur() > 0) {
				lineaire = SQL.getChampGeometryLine(Geometry.getFloatToString(evenement.getLocalisation().getX(), evenement.getLocalisation().getY()), 4326);
			}else {
				lineaire = "null";
			}
			
			// The stored informationcomplementaire is the style chosen by MetierCommun from the
			// configured publication styles.
			String infos = MetierCommun.getStylePublication(evenement, refDAO.getStylesPublication());
			
			pstm = connection
					.prepareStatement("INSERT INTO prism.publication_evt (snm,erf,nature,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,statut,coordonnees,lineaire,longueur,informationcomplementaire) "
							+ "VALUES (?,?,?,?,?,?,?,?,?," + coordonnees + "," + lineaire +",?,?)");
			
			
			
			// Resolved on the same connection before binding, so a lookup failure throws before
			// any insert is attempted.
			String nature_publie = getCorrespondanceNaturePublication(connection, evenement.getValeurNature().getCode(), evenement.getValeurNature().getDescription().getValeur() );

			pstm.setString(1, evenement.getIdSituation());
			pstm.setString(2, evenement.getIdReference());
			pstm.setString(3, nature_publie);

			pstm.setString(4, ligne1);
			pstm.setString(5, ligne2);
			pstm.setString(6, ligne3);
			pstm.setString(7, ligne4);
			pstm.setString(8, ligne5);

			// Forecast events are stored as PROGRAMME and all others as EN_COURS, which is what
			// the two status shortcuts filter on.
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
			
			String coordonnees = SQL.getChampGeometryPoint(new GeoPoint(evenement.getX(), evenement.getY()),
					4326);
			String lineaire = "";
			lineaire = "null";
			
			
			pstm = connection
					.prepareStatement("INSERT INTO donnees_externes.publication_evt (snm,erf,nature,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,statut,coordonnees,lineaire,longueur,informationcomplementaire) "
							+ "VALUES (?,?,?,?,?,?,?,?,?," + coordonnees + "," + lineaire +",?,?)");
			
			
			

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
	 * Builds the five publication lines from the event's reformulation rules and publishes them,
	 * with each line cut at publicationLongueurLigneMax characters (35 when not configured). It
	 * works on the object returned by DeepCopy.copy for the nature in the reference map and loads
	 * the event's values into that object before the lines are built.
	 */
	public void publicationAutomatique(Evenement e) throws Exception {
	

		int longueurMax = refDAO.getConfiguration().getInt("publicationLongueurLigneMax", 35);

		ReformulationDescription reformulation = getReformulation(e);
		Nature nature = DeepCopy.copy(refDAO.getNatureMap().get(reformulation.getCodeNature()));
		nature.chargerValeurs(e.getValeurNature());
		PublicationComposantFactory factory = new PublicationComposantFactory(refDAO.getValeursReformulation());

		// Line i uses the reformulation's type and value for index i, so a reformulation
		// configures the content of each of the five lines separately.
		String ligne1 = getLigneReformulee(e, nature, reformulation, factory, 1, reformulation.getType(1), reformulation.getValeur(1), longueurMax);
		String ligne2 = getLigneReformulee(e, nature, reformulation, factory, 2, reformulation.getType(2), reformulation.getValeur(2), longueurMax);		
		String ligne3 = getLigneReformulee(e, nature, reformulation, factory, 3, reformulation.getType(3), reformulation.getValeur(3), longueurMax);
		String ligne4 = getLigneReformulee(e, nature, reformulation, factory, 4, reformulation.getType(4), reformulation.getValeur(4), longueurMax);
		String ligne5 = getLigneReformulee(e, nature, reformulation, factory, 5, reformulation.getType(5), reformulation.getValeur(5), longueurMax);

		
		publierEvenement(e, ligne1, ligne2, ligne3, ligne4, ligne5);

	}
	
		@Override
		public String getLigneReformulee(Evenement e, Nature nature, 
				ReformulationDescription reformulation, PublicationComposantFactory factory, int indice, int type, 
				String valeurChamp, int longueurMax) {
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
			if(text != null && text.length() > longueurMax) {
				text = text.substring(0, longueurMax);
			}
			// A null from any branch, such as a missing label, becomes an empty string, so
			// publierEvenement never binds null for a line.
			if(text == null) text = "";
			
			return text;
		}
		
		
		@Override
		public String getValeurChamp(Nature nature, String nomChamp, PublicationComposantFactory factory) {
			Map<String, Object> champs = MetierCommun.getMapView(nature, factory);
			if (champs.containsKey(nomChamp)) {
				String valeur = (String)champs.get(nomChamp);
				return valeur==null?"":valeur;
			}
			Log.error("impossible de trouver le champ configuré " + nomChamp);
			return "";
		}

		@Override
		public String getValeurPeriode(Evenement e) {
			String text = PrismI18n.getString("publication.format.periode"); 

			SimpleDateFormat dateHeureFormat = new SimpleDateFormat(PrismI18n.getString("publication.format.periode.date"));

			if(e.getDateFin() <= 0) {
				text = text.replace("[DATEDEB]",	dateHeureFormat.format(new Date(e.getDateCreation())));
				text = text.replace("[DATEFIN]", "");
			}else {
				text = text.replace("[DATEDEB]",	dateHeureFormat.format(new Date(e.getDateCreation())));
				text = text.replace("[DATEFIN]", dateHeureFormat.format(new Date(e.getDateFin())));
			}

			return text;
		}

		/**
		 * Finds the event's description among those configured for its nature by comparing labels,
		 * then looks up the reformulation by that description's code. When none is configured, it
		 * builds a minimal reformulation holding only the code, the nature code and the label.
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

	@Override
	public void datePublicationAutomatiqueMaj() {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_UPDATEDATEPUBLICATIONAUTOMATIQUE);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Returns the origin point for null input and otherwise casts the PGgeometry content to a
	 * PostGIS Point. Any other geometry type throws ClassCastException, which the event readers
	 * catch.
	 */
	public static Point getChampGeometryPoint(Object obj) {

		Point point;
		if (obj != null) {

			point = (Point)((PGgeometry) obj).getGeometry();

		} else {
			point = new Point(0.0, 0.0);
		}
		return point;
	}

	/**
	 * A numeric projection from the caller wins. Otherwise, when carto_osm is true, the OSM
	 * projection is used; if not, carto_projection is used, or 4326 when that key is absent. The
	 * value is lowercased and its "epsg:" prefix removed, so "EPSG:1234" becomes "1234".
	 */
	private String getProjection(String projection) {
		
		if(!GLS.estVide(projection) && GLS.estNumerique(projection)) return projection;
		if(configuration == null) configuration = getConfiguration();
		
		


		// The flag is read as text and parsed by GLS.getBoolean with a default of false, so a
		// missing key selects the non-OSM branch.
		boolean osm = GLS.getBoolean(GLS.getString(configuration.get(CARTO_OSM)), false);
		if(osm) {
			return GLS.getString(configuration.get(CARTO_PROJECTION_OSM)).toLowerCase().replace("epsg:", "");
		}else {
			if(configuration.get(CARTO_PROJECTION) == null) return "4326";
			return GLS.getString(configuration.get(CARTO_PROJECTION)).toLowerCase().replace("epsg:", "");
		}
		
	}

	/**
	 * Returns the line geometry of every published event that has one, transformed to the
	 * configured projection, as Troncon beans holding their vertices in order. Point-only
	 * publications, stored with a null line, are left out.
	 */
	public List<Troncon> getCoordonneesEvenements() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<Troncon> troncons = new ArrayList<Troncon>();

		try {

			String requete = "SELECT snm,erf,ST_Transform(lineaire," + getProjection(null) + ") as lineaire FROM publication_evt where not lineaire is null";

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);

			Log.debug(pstm.toString());

			rs = pstm.executeQuery();

			while (rs.next()) {

				Troncon troncon = new Troncon();
				troncon.setErf(rs.getString("erf"));
				troncon.setSnm(rs.getString("snm"));

				Vector<Coordonnees> listeCoordonnees = new Vector<Coordonnees>();
				Vector<Point2D.Double> points = SQL.getPoints2D(SQL.getChampGeometryLine(rs.getObject("lineaire")));

				for (Point2D.Double point : points) {

					Coordonnees coordonnees = new Coordonnees();
					coordonnees.setX(point.getX());
					coordonnees.setY(point.getY());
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
	@Override
	public String getCoordonneesEvenementsJSON() {
		Gson g = new Gson();
		return g.toJson(getCoordonneesEvenements());
	}

	@Override
	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		Gson g = new Gson();
		return g.toJson(datePublication);
	}

	@Override
	public String getEvenementsPubliesJSON(String status, String nature, String projection) {
		Gson g = new Gson();
		List<EvenementPublication> listeEvts = getEvenements(status,nature,projection);
		if(refDAO.getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
			listeEvts.addAll(getEvenementsExternes(status,nature,projection));
		}
		return g.toJson(listeEvts);
	}

	@Override
	public String getEvenementsPubliesJSON() {
		Gson g = new Gson();
		return g.toJson(getEvenements(null, null, null));
	}

	/**
	 * Renders the same instant three times, as full date-time, day only and time only, using the
	 * GLS date formats.
	 */
	private DatePublication toDatePublication(Calendar cal) {

		DatePublication datePublication = new DatePublication();
		datePublication.setDatePublication(GLSDate.toDate(cal, GLS.getDate().formatDateComplete));
		datePublication.setJourPublication(GLSDate.toDate(cal, GLS.getDate().formatDateJour));
		datePublication.setHeurePublication(GLSDate.toDate(cal, GLS.getDate().formatHeure));

		return datePublication;
	}

	@Override
	public String getDerniereDatePublicationJSON() {
		Gson g = new Gson();
		return g.toJson(toDatePublication(getDerniereDatePublication()));
	}

	/**
	 * Lazily loads code to typed value pairs for the road zone configured in ConfigurationFactory.
	 * Rows go into a local map that is assigned to the field only after the whole read, so a
	 * failure leaves the cache null and the next call retries. Any exception, including a number
	 * parse failure, becomes a DAOException.
	 */
	public Map<String, Object> getConfiguration() {
		if(configuration == null) {
			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;
	
			Map<String, Object> chargee = new HashMap<String, Object>();
			try {
				connection = daoFactory.getConnection();
	
				pstm = connection.prepareStatement(SQL_GETCONFIGURATION);
				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
					
				rs = pstm.executeQuery();
				
				while (rs.next()) {
					Object valeur = configurationValueFactory(rs.getString("type"), rs.getString("valeur"));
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
	 * Converts a stored text value by its declared type. Any type not listed, as well as "string",
	 * keeps the raw text.
	 */
	private Object configurationValueFactory(String type, String value) {
				
		switch (type) {
		case "arrayInt":
			return configurationValueToArrayInt(value);
		case "arrayString":
			return configurationValueToArrayString(value);
		case "arrayDouble":
			return configurationValueToArrayDouble(value);
		case "int":
			return configurationValueToInt(value);
		case "double":
			return configurationValueToDouble(value);
		case "string":
			return configurationValueToString(value);
		default:
			return configurationValueToString(value);
		}
	}
	
	/**
	 * Splits on commas without trimming: "1,2,3" gives [1, 2, 3], but "1, 2" makes Integer.valueOf
	 * throw on " 2", and getConfiguration then raises a DAOException.
	 */
	private List<Integer> configurationValueToArrayInt(String value) {
		List<Integer> retour = new ArrayList<Integer>();
		for (String val : value.split(",")) {
			retour.add(Integer.valueOf(val));
		}
		return retour;
	}
	private List<Double> configurationValueToArrayDouble(String value) {
		List<Double> retour = new ArrayList<Double>();
		for (String val : value.split(",")) {
			retour.add(Double.valueOf(val));
		}
		return retour;
	}
	/**
	 * Tokens are kept exactly as written, spaces included, so "a, b" gives "a" and " b".
	 */
	private List<String> configurationValueToArrayString(String value) {
		List<String> retour = new ArrayList<String>();
		for (String val : value.split(",")) {
			retour.add(val);
		}
		return retour;
	}
	/**
	 * The primitive result is boxed to Integer when it is stored in the configuration map.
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
	 * Serializes the cached configuration with Gson, loading it first if needed. Lists and numbers
	 * keep their parsed types.
	 */
	@Override
	public String getConfigurationJSON() {
		Gson g = new Gson();
		if(configuration == null) configuration = getConfiguration();
		return g.toJson(configuration);
	}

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
		
	@Override
	public void rechargerConfiguration() {
		configuration = null;
		configuration = getConfiguration();
	}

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
	
	@Override
	public String getMessageSyntheseJSON() {
		Gson g = new Gson();
		return g.toJson(getMessageSynthesePublication());
	}
	
	@Override
	public String getMessageAlerteJSON() {
		Gson g = new Gson();
		List<MessageAlertePublication> messages = getMessageAlertePublication();
		
		if(messages.size() == 1) {
			return g.toJson(messages.get(0));
		}else {
			MessageAlertePublication messageDefaut = new MessageAlertePublication();
			messageDefaut.setTexte("Pas de message");
			messageDefaut.setType("Fixe");
			
			
			for (MessageAlertePublication message : messages) {
				if(!message.isDefaut()) {
					return g.toJson(message);
				}
				messageDefaut = message;
			}

			return g.toJson(messageDefaut);
		}

	}
	
	/**
	 * Reads messages active at the current instant, filling only text, type and the default flag;
	 * id, label and dates stay unset.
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
	
	@Override
	public HashMap<String, String> getSavePublicationEvenement(Evenement evt) {
		HashMap<String, String> retour = new HashMap<String, String>();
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
				int num_ligne = rs.getInt("num_ligne");
				retour.put("type"+num_ligne , rs.getString("type_champ"));
				retour.put("complement"+num_ligne , rs.getString("complement_champ"));
				retour.put("valeur"+num_ligne , rs.getString("valeur"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}
	
	/**
	 * Removes every saved line row for the event's situation and reference ids.
	 */
	private void deleteSavePublicationEvenement (Evenement evt) {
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

	@Override
	public void saveGetPublicationEvenement(Evenement evt, 
			String type1, String complement1, String valeur1, 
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
	
	@Override
	public void deleteGetPublicationEvenement(Evenement evt) {
		deleteSavePublicationEvenement(evt);
	}
	
	
	
	
	/**
	 * Reads a request parameter whose value arrives as a String[] and returns its first element.
	 * An empty array, or a non-null value of any other type, gives "". A null value is passed to
	 * GLS.getString.
	 */
	public static String getParametre(Object obj) {
		if(obj != null ) {
			if(obj instanceof String[]) {
				String[] t = (String[])obj;
				if(t != null && t.length > 0) {
					return t[0];
				}
			}
		}else{
			return GLS.getString(obj);
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	@Override
	public String getEvenementsExport(Map m, IPhotoDAO photoDao) {

		String natures = getParametre(m.get(NATURES)); 
		String date = getParametre(m.get(DATE));
		String champs = getParametre(m.get(CHAMPS));
		String typeExport = getParametre(m.get("typeExport"));
		String separateur = getParametre(m.get(SEPARATEUR));
		String cloture = getParametre(m.get(CLOTURE));

		// Attributes are loaded up front with the same filters as the main query, so each event
		// can find its own by k_eventid without a query per row.
		Map<Integer,Map<String, String>> attributs = chargerTousAttributs(natures, date, cloture);
		
		Connection connection = null;
		PreparedStatement pstm = null;
		// When photos are not requested, both photo sources are switched off, so getPhotos is
		// never called.
		boolean photos = GLS.getBoolean(getParametre(m.get(PHOTOS)));
        boolean photoIndatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		if(!photos) {
			photoIndatabase = false;
			basedir = null;
		}
		
		String requete = SQL_SELECTION_EVENEMENT_EXPORT;
		boolean datePresente = false;
		boolean naturesPresentes = false;
		// Only events whose can column equals 'N' are exported.
		requete = requete + " AND can='N' ";
		Timestamp dateDebut = new Timestamp(2020,1,1,0, 0, 0, 0);
		// The date must be yyyyMMddHHmmss. An empty value, "-1" or an unparseable value adds no
		// date filter, and the parse error is swallowed. The default dateDebut is bound only when
		// parsing succeeds, because datePresente stays false otherwise.
		if (!GLS.estVide(date) && !GLS.egal("-1", date)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				dateDebut = new Timestamp(sdf.parse(date).getTime());
				requete += " AND e.mst > ? ";
				datePresente = true;
			} catch (Exception ex) {
			}
		}
		// A comma-separated list of nature codes is bound as one text array and matched with =
		// ANY.
		if (!GLS.estVide(natures)) {
			requete += " AND e.dob =ANY (?) ";
			naturesPresentes = true;
		}
		// With cloture "0", only events whose fin is null, meaning not closed, are kept; any other
		// value exports both.
		if (GLS.egal(cloture, "0")) {
			requete += " AND e.fin is null ";
		}
		Log.debug("Champs export avant - " + champs);
		// "**" expands to the fields of the selected natures, or of all natures when none or "*"
		// is given, plus the default columns and "*". When no nature field is found, it falls back
		// to "*".
		if(GLS.egal(champs, "**")) {
			

			Map<String, Champ> champsNatures = new TreeMap<String, Champ>();
			if (GLS.estVide(natures) || GLS.egal(natures, "*")) {
				champsNatures = MetierCommun.getChampsNatures(refDAO.getNatureMap().values());
			}
			else {				
				for (String n : GLS.getTableauString(natures, ",")) {
					Nature nature = refDAO.getNatureMap().get(n);
					if (nature != null) {
						champsNatures.putAll(MetierCommun.getChamps(nature));
					}
				}
			}
			if(!champsNatures.isEmpty()) {
				for(String champ : DynamicEvenementExport.CHAMPS_DEFAUT) {
					champsNatures.put(champ, null);
				}
				champsNatures.put("*", null);
				Log.debug("Champsnatures export - " + champsNatures.size() + " -- " + champsNatures);
				champs = GLS.getString(champsNatures.keySet().iterator(),",");
			}else {
				champs = "*";
			}
		}		
		
		
		Log.debug("Champs export apres - " + champs);
		requete += " order by mst";
		MapDescription mapChampsExport = DynamicExport.getChampAExporter(champs, DynamicEvenementExport.CHAMPS_DEFAUT);
		
		List<DynamicEvenementExport> donneesAExporter = new ArrayList<DynamicEvenementExport>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// Parameters are bound in the order their clauses were appended: date first, then
			// natures. With only natures present, the array takes placeholder 1.
			int iparam = 1;
			if (datePresente) {
				pstm.setTimestamp(iparam++, dateDebut);
			}
			if (naturesPresentes) {
				Array a = connection.createArrayOf("text", GLS.getTableauString(natures, ","));
				pstm.setArray(iparam++, a);
			}
		Log.debug("REq evt exp - " + pstm.toString());

			// Any request key not listed here, with a non-null value, becomes a filter on the
			// event field of the same name.
			List<String> listeParametresConnus = Arrays.asList(new String[] { "methode", "encoding", NATURES, DATE, CHAMPS, "typeExport", SEPARATEUR, CLOTURE, PHOTOS });
			Map<Object, String> filtres = new HashMap<Object, String>();

			for (Object cle : m.keySet()) {
				if (!listeParametresConnus.contains(cle) && m.get(cle) != null) {
					filtres.put(cle, getParametre(m.get(cle)));
				}
			}
			boolean filtre = true;
			long debut = new Date().getTime();
			ResultSet rs = pstm.executeQuery();
			long fin = new Date().getTime();
			while (rs.next() ) {
				DynamicEvenementExport e = new DynamicEvenementExport(mapChampsExport);

				int keventid = rs.getInt("id");

				// An event counts as finished only when fin is "Y"; only then is its end date
				// formatted, and an empty string is used otherwise.
				boolean termine = (GLS.egal(rs.getString("fin"), "Y") );
				String refId = rs.getString("id_reference");
				String sitId = rs.getString("id_situation");
				e.setkEventid(keventid);
				e.setSituationId(sitId);
				e.setReferenceId(refId);
				e.setAgent(rs.getString("code_agent"),rs.getString("nom_agent"));
								
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

				Timestamp dateCreation = rs.getTimestamp("date_creation");
				e.setDateCreation(simpleDateFormat.format(dateCreation));

				Timestamp dateMaj =  rs.getTimestamp("date_version");
				e.setDateMaj(simpleDateFormat.format(dateMaj));
				e.setTermine(termine);
				if (termine) {
					Timestamp dateFin = rs.getTimestamp("date_fin");
					e.setDateFin(simpleDateFormat.format(dateFin));
				} else {
					e.setDateFin("");
				}
				e.setCodeEvenement(rs.getString("code_evenement"));
				// Any forevent value other than "N" marks the event as forecast.
				e.setPrevisionnel(!rs.getString("forevent").equals("N"));
				
				Array photoArray = rs.getArray("photos");
				List<String> photosList = new ArrayList<String>();
				if(photoArray != null) {
					String[] listePhotos = (String[])photoArray.getArray();
					photosList.addAll(Arrays.asList(listePhotos));
					e.setPhotos(photosList);
					
					// This reduces to photoIndatabase or basedir being set, and basedir is cleared
					// only when photos were not requested.
					if(photoIndatabase || (!photoIndatabase && basedir != null)) {
						List<String> photosBase64 = getPhotos(photoDao, photoIndatabase, basedir, e, photosList, keventid, refId, sitId);
						e.setPhotosBase64(photosBase64);
					}
				}else {
					e.setPhotos(photosList);
				}
				
				e.setProgramme("1".equals(rs.getString("programme")));
				
				e.setY(rs.getString("Y"));
				e.setX(rs.getString("X"));
				
				// Attributes stored for the event are merged into the row before the fixed columns
				// below, so a later ajouter under the same name can overwrite them.
				Map<String,String> attributsEvenement = attributs.get(keventid);
				if(attributsEvenement != null) {
					e.toutAjouter(attributsEvenement);
				}
				
                
                MapDescription parametres=null;
				
				parametres = null;
				// The patrol's parameters array is parsed into key/value pairs and copied into the
				// row. Any parse failure just drops the patrol parameters for this event.
				try {
					Array array = rs.getArray("parametres");
					if (array != null) {
						parametres = MapDescription.newMap();
						parametres.add(MapDescription.parse((String[])array.getArray()));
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
							
                // Tunnel, tube and point labels are added only on tunnel lanes with a
                // positionbretelle of 0 or more, and only for the parts that MetierCommun
                // resolves.
                if(Voie.isTunnel(rs.getString("lnp"))) {
                	int pp = rs.getInt("positionbretelle");
                	if(pp > -1) {
                    	LocalisationTunnel lt = MetierCommun.getLocalisationTunnel(pp, refDAO.getTunnels());
                    	if(lt != null) {
                    		if(lt.getTunnel() != null) {
                        		e.ajouter("tunnel", lt.getTunnel().getLibelle());
                        	}
                        	if(lt.getTube() != null) {
                            	e.ajouter("tube", lt.getTube().getLibelle());
                        	}
                        	if(lt.getPoint() != null) {
                            	e.ajouter("pointparticulier", lt.getPoint().getLibelle());
                        	}
                    	}
                    	
                	}
                }

				e.ajouter("direction", rs.getString("direction"));

				
				e.ajouter("code_nature", rs.getString("code_nature"));
				e.ajouter("description", rs.getString("description"));

				
				// A creator id of -1 or less skips the lookup; an unknown user adds no creator
				// columns.
				int idCreateur = rs.getInt("id_createur");				
				if(idCreateur > -1) {
					PrismCentralUser createur = refDAO.getUtilisateur(idCreateur);
					if(createur != null) {
						e.ajouter("CODE_CREATEUR", createur.getCode());
						e.ajouter("NOM_CREATEUR", createur.getNom());
					}
				}
				
				// Filters apply only to events that have stored attributes; events without any are
				// always kept. Each filter needs at least one comma-separated token of the event's
				// value to occur as a substring of the filter value. An empty value excludes the
				// event. For example, filter "A,B" keeps value "B" and drops "C", and because
				// contains is used, "A" also matches "AB".
				filtre = true;
				
				if(attributsEvenement != null) {
				
					if(filtres.size() > 0) {
						for (Object composant : filtres.keySet()) {
							String valeursPossibles = filtres.get(composant);
							String valeursEvent = GLS.getString(e.getChamps().get(composant));
							if(valeursPossibles != null && !GLS.estVide(valeursEvent)) {
								boolean valeurTrouvee = false;
								for (String valeur : GLS.getTableauString(valeursEvent, ",")){
									if(valeursPossibles.contains(valeur)) {
										valeurTrouvee = true;
									}
								}
								if(!valeurTrouvee) {
									filtre = false;
								}
							}else {
								filtre = false;
							}					
						}
					}
				}
				if(filtre) {
					donneesAExporter.add(e);
				}
				
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception ex) {
			Log.error("ERREUR CONVERSION JSON EVT PUB", ex);
		}
		finally {
			DAOUtil.close(connection, pstm);
		}
		return exportDonnees(donneesAExporter, mapChampsExport, typeExport, separateur);
	}
	@Override
	public String getMissionsExport(ISuiviActiviteService suiviActivite, Map m) {
		String paramDate = getParametre(m.get(DATE));
		String paramDateDebut = getParametre(m.get(DATE_DEBUT));
		String paramDateFin = getParametre(m.get(DATE_FIN));

		String champs = getParametre(m.get(CHAMPS));
		int codeMm = GLS.getInt(getParametre(m.get(MM)),-1);

		String typeExport = getParametre(m.get("typeExport"));
		String separateur = getParametre(m.get(SEPARATEUR));
		String type = getParametre(m.get(TYPE));

		SimpleDateFormat formatJourHeure = new SimpleDateFormat("yyyyMMddHHmmss");
		Date dateDebut = new Timestamp(System.currentTimeMillis());
		Timestamp dateFin = new Timestamp(System.currentTimeMillis());

		if (!GLS.estVide(paramDate) && !GLS.egal("-1", paramDate)) {
			// For "aujourdhui" both bounds stay at the current instant and are then widened to
			// today's 00:00:00 and 23:59:59 just below.
			if(GLS.egal(paramDate, "aujourdhui")){
			}else if(GLS.egal(paramDate, "hier")){
				Calendar c = GregorianCalendar.getInstance(); 
				c.add(Calendar.DATE , -1);
				dateDebut.setTime(c.getTimeInMillis());
				dateFin.setTime(c.getTimeInMillis());
			}else {
				SimpleDateFormat formatJour = new SimpleDateFormat("yyyyMMdd");
				try {
					// When yyyyMMdd parsing fails, both bounds keep the current instant, so the
					// window falls back to today.
					dateDebut = new Timestamp(formatJour.parse(paramDate).getTime());
					dateFin = new Timestamp(formatJour.parse(paramDate).getTime());
				}catch(Exception e) {}
			}

			dateDebut.setHours(0);
			dateDebut.setMinutes(0);
			dateDebut.setSeconds(0);
			dateFin.setHours(23);
			dateFin.setMinutes(59);
			dateFin.setSeconds(59);
		} else {
			if (!GLS.estVide(paramDateDebut) && !GLS.egal("-1", paramDateDebut)) {
				try {
					// A start value that cannot be parsed falls back to today's 00:00:00, the same
					// as when it is absent.
					dateDebut = new Timestamp(formatJourHeure.parse(paramDateDebut).getTime());
				} catch (Exception ex) {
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
					

					dateFin = new Timestamp(formatJourHeure.parse(paramDateFin).getTime());
				} catch (Exception ex) {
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

		
		List<Mission> missions = null;
		if(GLS.egal(type, TYPE_EXT)) {
			missions = suiviActivite.getMissions(dateDebut, dateFin);
		}else {
			missions = ig4DAO.getMissionsPrism(dateDebut, dateFin, codeMm);
		}
		
		
		List<DynamicMissionExport> l = new ArrayList<DynamicMissionExport>();
		MapDescription mapChampsExport = DynamicExport.getChampAExporter(champs, DynamicMissionExport.CHAMPS_DEFAUT);
		
		if (!GLS.estVide(missions)) {
			for (Mission mission : missions) {
				l.add(DynamicMissionExport.convert(mapChampsExport, mission));
			}
		}

		return exportDonnees(l, mapChampsExport, typeExport, separateur);
	}
	
	
	@Override
	public String getPositionsExport(Map m) {
		String delegation = getParametre(m.get(DELEGATION));
		String centre = getParametre(m.get(CENTRE));
		String date = getParametre(m.get(DATE));
		String champs = getParametre(m.get(CHAMPS));
		
		ArrayList<Integer> codeMms = new ArrayList<Integer>();
		if(m.get("mm") == null) {
			codeMms.add(-1);
		}else if(m.get("mm") instanceof String[]) {
			if(((String[])m.get("mm")).length > 0) {
				for (String mmTemp : (String[])m.get("mm")) {
					codeMms.add(GLS.getInt(mmTemp, -1)); 
				}
			}
		}else {
			codeMms.add(GLS.getInt(getParametre(m.get("mm")),-1));
		}
		

		String typeExport = getParametre(m.get("typeExport"));
		String separateur = getParametre(m.get(SEPARATEUR));
		int actif = GLS.getInt(getParametre(m.get(ACTIF)), 1);
		
		String typeExportWaze = getParametre(m.get("typeExportWaze"));
		 
		IBusinessService.VehiculeFiltre f = IBusinessService.VehiculeFiltre.tous();


		if (!GLS.estVide(delegation)) {
			f.delegation = delegation;
		}
		if (!GLS.estVide(centre)) {
			f.centre = centre;
		}

		if (!GLS.estVide(date) && !GLS.egal("-1", date)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Timestamp dateDebut = new Timestamp(System.currentTimeMillis());
			Timestamp dateFin = new Timestamp(System.currentTimeMillis());
			// "aujourdhui" spans from today's 00:00:00 to 23:59:59, and "hier" spans the same
			// hours one day earlier.
			if (GLS.egal(date, "aujourdhui")) {
				dateDebut.setHours(0);
				dateDebut.setMinutes(0);
				dateDebut.setSeconds(0);
			} else if ((GLS.egal(date, "hier"))) {
				Calendar c = GregorianCalendar.getInstance(); 
				c.add(Calendar.DATE , -1);
				dateDebut.setTime(c.getTimeInMillis());
				dateFin.setTime(c.getTimeInMillis());
				dateDebut.setHours(0);
				dateDebut.setMinutes(0);
				dateDebut.setSeconds(0);
			} else {
				try {
					// An explicit yyyyMMddHHmmss date sets the exact start time; the end is then
					// moved to 23:59:59 of that same day. On a parse failure, the window falls
					// back to today.
					dateDebut = new Timestamp(sdf.parse(date).getTime());
					dateFin = new Timestamp(sdf.parse(date).getTime());
				} catch (Exception ex) {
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
			if(mmTemp != -1) {
				f.ajouterCodeMm(mmTemp);
			}
		}
		
		
		if (actif != -1) {
			if (actif == 1) {
				f.termine = 0;
			} else {
				f.termine = 1;
			}
		}

		f.addPositionPrecedenteAvecVitesse = "typeExportWazeIncidents".equals(typeExportWaze); 
		f.addPositionPrecedenteAvecVitesse = false;
		List<VehiculeEnIntervention> vehicules = vehiculeDAO.getVehiculesEnIntervention(f);

		List<DynamicVehiculeExport> l = new ArrayList<DynamicVehiculeExport>();
		MapDescription mapChampsExport = DynamicExport.getChampAExporter(champs, DynamicVehiculeExport.CHAMPS_DEFAUT);
				
		if (!GLS.estVide(vehicules)) {
			for (VehiculeEnIntervention v : vehicules) {
				// The incidents variant keeps only vehicles whose incident-flow flag is set, the
				// ESH variant converts every vehicle in its own mode, and any other value uses the
				// default conversion.
				if("typeExportWazeIncidents".equals(typeExportWaze)) {
					if(v.isWazeFluxIncidents()) {
						l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration(), "typeExportWazeIncidents"));
					}
				}else if("typeExportWazeESH".equals(typeExportWaze)) {
					l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration(), "typeExportWazeESH"));
				}else { 
					l.add(DynamicVehiculeExport.convert(mapChampsExport, v, refDAO.getConfiguration()));
				}
				
			}
		}

		return exportDonnees(l, mapChampsExport, typeExport, separateur);
	}

	/**
	 * Returns "" for an empty or null list. For "csv", it builds a schema with a header, using
	 * each export key's description as the column name, quotes every string, and uses only the
	 * first character of separator when one is given. Any other type gives pretty-printed JSON.
	 * Serialization errors are logged, and the buffer stays empty.
	 */
	private String exportDonnees(List<?> l, MapDescription champsAExporter, String typeExport, String separator) {
		final StringBuffer s = new StringBuffer();

		if (!GLS.estVide(l)) {

			if (GLS.egal(typeExport, "csv")) {
				CsvSchema schema = null;
				CsvSchema.Builder schemaBuilder = CsvSchema.builder();

				if (champsAExporter != null) {
					for (String col : champsAExporter.getCles()) {
						// The column name is the description attached to the key, or the key
						// itself when it has none, so the header shows the labels.
						schemaBuilder.addColumn(champsAExporter.getString(col, col));
					}
					schema = schemaBuilder.build().withLineSeparator(System.lineSeparator()).withArrayElementSeparator(System.lineSeparator()).withHeader();
				}
				String champsTexte = GLS.getString(schemaBuilder.getColumns(), ",");
				String tabChamps[] = GLS.getTableauString(champsTexte, ",");
				Log.debug("Champs schema builder " + tabChamps.length + " -- " + champsTexte);


				if (!GLS.estVide(separator)) {
					schema = schema.withColumnSeparator(separator.charAt(0));
				}


				CsvMapper mapper = new CsvMapper();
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
	 * Formats a user as "NAME (CODE)" from the login code, or returns "" when refDAO does not know
	 * the code.
	 */
	private String getCodeUtilisateur(String sna) {
		PrismCentralUser u = refDAO.getUtilisateur(sna);
		if (u != null) {
			return u.getNom() + " (" + sna + ")";
		} else
			return "";
	}

	/**
	 * Runs the same event filters as the export query, but selects from attribut_evenement, and
	 * groups the rows into one champ to valeur map per event id. When an event repeats a champ,
	 * the last value read wins. The parameter binding order, date then natures, matches the export
	 * query.
	 */
	private Map<Integer, Map<String,String>> chargerTousAttributs(String natures, String date, String cloture) {
		
		
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		boolean datePresente = false;
		boolean naturesPresentes = false;

		String requete = "SELECT k_eventid as \"id\",champ,valeur "
				+ "FROM prism.attribut_evenement "
				+ "WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement e  WHERE  e.etat = '1'";
		
			requete += " AND e.can='N' ";
		Timestamp dateDebut = new Timestamp(2020, 1,1,0,0,0,0);
		if (!GLS.estVide(date) && !GLS.egal("-1", date)) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				dateDebut = new Timestamp(sdf.parse(date).getTime());
				requete += " AND e.mst > ? ";
				datePresente = true;
			} catch (Exception ex) {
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
		Map<Integer, Map<String,String>> attributs = null;

int iparam = 1;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (datePresente) {
				pstm.setTimestamp(iparam++, dateDebut);
			}
			if (naturesPresentes) {
				Array a = connection.createArrayOf("text", GLS.getTableauString(natures, ","));
				pstm.setArray(iparam++, a);
			}
			
			Log.debug("# requete charger tous attributs # " + pstm);
			
			rs = pstm.executeQuery();

			
			attributs = new HashMap<Integer, Map<String,String>>();
			Map<String,String> map = null;
			while (rs.next()) {
				int keventid = rs.getInt("id");
				map = null;
				if(attributs.containsKey(keventid)) {
					map = attributs.get(keventid);
				}else {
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
	 * Returns each photo as Base64, read either through photoDao by file name or from the
	 * sitId/refId folder under the photo directory. File images go through GLS.getImage with 360
	 * and 260 before encoding, while database images are encoded as they are. Missing or
	 * unreadable photos are logged and skipped, so the result can be shorter than the input and
	 * its positions may not match photosListe.
	 */
	private List<String> getPhotos(IPhotoDAO photoDao, boolean indatabase, File dirBasePhoto, IEvenementExport e, 
			List<String> photosListe, int keventid, String refId, String sitId) {

		int nbPhotosEvenement = photosListe.size();
		List<String> images = new ArrayList<String>();
		if(indatabase) {

			for (int index = 0; index < nbPhotosEvenement; index++) {
				String filename = photosListe.get(index);

				byte[] data = photoDao.getPhoto(filename);

				if (data != null) {
					try {
						images.add(DatatypeConverter.printBase64Binary(data));
					} catch (Exception ex) {
						Log.error("image introuvable dans le répertoire ID=" + keventid + " - PH=" + filename, ex);
					}
				}else {
					Log.error("image introuvable dans le répertoire ID=" + keventid + " - PH=" + filename);
				}
			}
		}else {			
		for (int index = 0; index < nbPhotosEvenement; index++) {
			String filename = photosListe.get(index);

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
				byte[] buf = new byte[1024];
				try {
					for (int readNum; (readNum = fis.read(buf)) != -1;) {
						bos.write(buf, 0, readNum); 
						
					}
				}catch(Exception ex) {
					Log.error("image en erreur " + filename);
				} finally {
					try { if (fis != null) fis.close(); } catch (Exception ex) {}
				}
				byte[] bytes = bos.toByteArray();
				try {
					images.add(DatatypeConverter.printBase64Binary(GLS.getBytes(GLS.getImage(new ImageIcon(bytes), 360, 260))));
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

	@Override
	public Map<String, Object> getConfigurationPublication() {
		configuration = null;
		return getConfiguration();
	}
	@Override
	public String getEvenementsPubliesJSON(String status, String nature) {
		return getEvenementsPubliesJSON(status, nature, null);
	}

	@Override
	public List<EvenementPublication> getEvenements(String status, String nature) {
		return null;
	}




}
