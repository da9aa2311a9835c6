/*
 * Reads and writes the published-event table, the last-publication date and the patrol publish
 * flags through JDBC, turning rows into beans and, for some callers, into JSON with Gson. Each
 * database method opens its own connection from the DAOFactory and closes it through DAOUtil in a
 * finally block, wrapping SQLException in DAOException. The configuration map, loaded for the road
 * zone in the constructor, is shared state: getProjection reads it to choose the SRID that
 * ST_Transform converts stored geometries into. Each successful publish or unpublish ends by
 * stamping the last-publication date, which getDerniereDatePublication and its JSON forms read
 * back.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Coordonnees;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Troncon;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.google.gson.Gson;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.postgis.PGgeometry;
import org.postgis.Point;

public class PublicationDAOJDBC implements IPublicationDAO {

	/**
	 * The parameter is the champ key; getDerniereDatePublication binds
	 * 'derniere_date_publication', the same value SQL_UPDATEDATEPUBLICATION writes.
	 */
	private static final String SQL_DATEPUBLICATION = "SELECT date FROM date_publication WHERE champ= ?";

	/**
	 * Has no WHERE clause, so every row of date_publication gets this champ and the database's
	 * now(), not the application clock.
	 */
	private static final String SQL_UPDATEDATEPUBLICATION = "UPDATE date_publication SET champ = 'derniere_date_publication', date = now()";

	/**
	 * Rows are code, type and valeur triples; type selects the conversion in
	 * configurationValueFactory.
	 */
	private static final String SQL_GETCONFIGURATION = "SELECT code, type, valeur FROM prism.configuration_publication WHERE zone_routiere = ?";

	private static final String SQL_PUBLIERPATROUILLE = "UPDATE patrouille SET publie = true WHERE id = ?";

	private static final String SQL_DEPUBLIERPATROUILLE = "UPDATE patrouille SET publie = false WHERE id = ?";

	private DAOFactory daoFactory;

	/**
	 * Configuration codes read by getProjection: when carto_osm is true, carto_projection_osm is
	 * used instead of carto_projection.
	 */
	private static final String CARTO_OSM = "carto_osm";

	private static final String CARTO_PROJECTION = "carto_projection";
	private static final String CARTO_PROJECTION_OSM = "carto_projection_osm";

	/**
	 * Statut values written by publierEvenement and used as filters by getEvenementsPubliesEnCours
	 * and getEvenementsPubliesPrevisonnels.
	 */
	private final String EN_COURS = "en cours";

	private final String PROGRAMME = "prévisionnel";

	/**
	 * Maps each code to a String, Integer, Double or List value, depending on the row's type.
	 */
	private Map<String, Object> configuration;

	public PublicationDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;

		// A new instance has no configuration yet, so construction always queries the database,
		// and a failure there throws DAOException out of the constructor.
		if (configuration == null) {
			configuration = getConfiguration();
		}
	}

	/**
	 * Returns the current time when no row matches or its date is null, because the Calendar is
	 * overwritten only when a timestamp was read.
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

			if (rs.next()) {

				timestamp = rs.getTimestamp("date");
			}

			Calendar cal = Calendar.getInstance();

			if (timestamp != null)
				cal.setTime(timestamp);

			return cal;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Lists published events, newest date_publiee first, filtered by statut and/or nature; an
	 * argument that GLS.estVide reports as empty drops that filter. Each row becomes an
	 * EvenementPublication whose x and y come from the coordonnees point in the configured
	 * projection.
	 */
	@Override
	public List<EvenementPublication> getEvenements(String statut, String nature) {
		Connection connection = null;

		PreparedStatement pstm = null;

		ResultSet rs = null;

		List<EvenementPublication> liste = new ArrayList<EvenementPublication>();

		/*
		 * Construction de la requete dynamiquement
		 */

		Vector<String> clausesWhere = new Vector<String>();

		// Kept in the same order as clausesWhere, so the i-th placeholder receives the i-th value.
		Vector<String> variablesPreparedStatement = new Vector<String>();

		String where = null;

		if (!GLS.estVide(statut)) {

			clausesWhere.add("statut = ? ");

			variablesPreparedStatement.add(statut);

		}

		if (!GLS.estVide(nature)) {

			clausesWhere.add("nature = ? ");

			variablesPreparedStatement.add(nature);

		}

		// Example: statut 'en cours' with nature null builds a single clause with one bound value;
		// with both empty, no WHERE clause is added.
		if (!GLS.estVide(clausesWhere)) {

			where = " WHERE ".concat(GLS.getString(clausesWhere, " AND "));

		} else {

			where = "";
		}

		// The database formats date_publiee as dd/mm/yyyy hh24:mi:ss text, and coordonnees is
		// reprojected to the SRID from getProjection, which is written into the SQL text rather
		// than bound.
		String requete = new StringBuilder(
		        "SELECT erf,snm,niveau,to_char(date_publiee,'dd/mm/yyyy hh24:mi:ss') as date_publiee,nature,champ_un,champ_deux,champ_trois,longueur,informationcomplementaire,champ_quatre,champ_cinq,ST_Transform(coordonnees,")
		                .append(getProjection()).append(") as coordonnees,statut ").append("FROM publication_evt ").append(where)
		                .append(" ORDER BY date_publiee DESC")
				.toString();

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);

			// Binding is skipped when no filter was built, so the bound values always match the
			// placeholders.
			if (!GLS.estVide(where)) {
				for (int i = 0; i < variablesPreparedStatement.size(); i++) {

					pstm.setString(i + 1, variablesPreparedStatement.get(i));
				}

			}

			rs = pstm.executeQuery();

			EvenementPublication evt = null;

			Point point = null;

			while (rs.next()) {
				evt = new EvenementPublication();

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

				// JDBC getInt returns 0 when longueur is SQL NULL.
				evt.setLongueur(rs.getInt("longueur"));

				evt.setStatut(rs.getString("statut"));
				
				evt.setInformationComplementaire(rs.getString("informationcomplementaire"));

				// Any failure while reading or casting the geometry is swallowed here; a null
				// column already yields Point(0,0), so both cases end with x = 0 and y = 0.
				try {

					point = (Point) PublicationDAOJDBC
							.getChampGeometryPoint(rs.getObject("coordonnees"));

				} catch (Exception e) {

					point = null;
				}

				if (point != null) {

					evt.setX(point.x);

					evt.setY(point.y);

				} else {

					evt.setX(0);

					evt.setY(0);
				}
				
	    		// maj records when this read ran, in French format; it is not a database value.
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

		return getEvenements(EN_COURS, null);
	}

	@Override
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels() {

		return getEvenements(PROGRAMME, null);
	}

	/**
	 * Deletes the row whose snm equals idSituation and whose erf equals idReference, then stamps
	 * the publication date on a separate connection after this one is closed.
	 */
	@Override
	public void depublierEvenement(Evenement evenement) {
		Connection connection = null;

		PreparedStatement pstm = null;
		/*
		 * Requete de suppression
		 */
		try {

			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement("DELETE FROM prism.publication_evt WHERE snm=? AND erf=?");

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

	/**
	 * Inserts one publication row built from the event and its five display lines, then stamps the
	 * publication date. The start position becomes coordonnees, and only a positive length turns
	 * the localisation's coordinates into lineaire. Both geometry literals come from the SQL
	 * helper with SRID 4326 and are spliced into the statement text, while the nine other values
	 * are bound.
	 */
	@Override
	public void publierEvenement(Evenement evenement, String ligne1,
			String ligne2, String ligne3, String ligne4, String ligne5) {

		Connection connection = null;

		PreparedStatement pstm = null;
		/*
		 * Requete d'insertion
		 */
		try {

			connection = daoFactory.getConnection();

			String coordonnees = SQL
					.getChampGeometryPoint(
							new GeoPoint(evenement.getLocalisation()
									.getPositionDebut().getX(),
									evenement.getLocalisation()
											.getPositionDebut().getY()), 4326);

			String lineaire = "";

			if (evenement.getLocalisation().getLongueur() > 0) {

				lineaire = SQL.getChampGeometryLine(
						Geometry.getFloatToString(evenement.getLocalisation().getX(),
								evenement.getLocalisation().getY()), 4326);
			} else {

				// The SQL null literal leaves lineaire empty, and getCoordonneesEvenements selects
				// only rows whose lineaire is not null, so such events get no segment.
				lineaire = "null";
			}

			pstm = connection.prepareStatement(new StringBuilder(
					"INSERT INTO prism.publication_evt (snm,erf,nature,champ_un,champ_deux,champ_trois,champ_quatre,champ_cinq,statut,coordonnees,lineaire) VALUES (?,?,?,?,?,?,?,?,?,")
					.append(coordonnees).append(",").append(lineaire)
					.append(")").toString());

			pstm.setString(1, evenement.getIdSituation());

			pstm.setString(2, evenement.getIdReference());

			pstm.setString(3, evenement.getValeurNature().getCode());

			pstm.setString(4, ligne1);

			pstm.setString(5, ligne2);

			pstm.setString(6, ligne3);

			pstm.setString(7, ligne4);

			pstm.setString(8, ligne5);

			// Forecast events get PROGRAMME and all others EN_COURS, matching the two status
			// filters used by the listing methods.
			pstm.setString(9,
					evenement.isPrevisionnel() ? PROGRAMME : EN_COURS);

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
	 * Stamps the last publication time with the database clock; runs after each successful publish
	 * or unpublish and is also on the interface.
	 */
	@Override
	public void datePublicationMaj() {

		Connection connection = null;

		PreparedStatement pstm = null;
		/*
		 * Requete de mise a jour
		 */
		try {

			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement(SQL_UPDATEDATEPUBLICATION);

			pstm.execute();

		} catch (SQLException e) {

			throw new DAOException(e);

		} finally {

			DAOUtil.close(connection, pstm);
		}

	}

	/**
	 * Unwraps a PostGIS PGgeometry column value into a Point. Null yields Point(0,0), while any
	 * other object or a non-point geometry throws ClassCastException, which getEvenements catches.
	 */
	public static Point getChampGeometryPoint(Object obj) {

		Point point;

		if (obj != null) {

			point = (Point) ((PGgeometry) obj).getGeometry();

		} else {

			point = new Point(0, 0);
		}

		return point;
	}

	/**
	 * Returns the SRID digits for ST_Transform; lowercasing first lets 'EPSG:' and 'epsg:' both be
	 * stripped, so 'EPSG:1234' becomes '1234'. GLS.getBoolean reads carto_osm with false as
	 * default.
	 */
	private String getProjection() {
		boolean osm = GLS.getBoolean(
				GLS.getString(configuration.get(CARTO_OSM)), false);

		if (osm) {

			return GLS.getString(configuration.get(CARTO_PROJECTION_OSM))
					.toLowerCase().replace("epsg:", "");
		}

		return GLS.getString(configuration.get(CARTO_PROJECTION)).toLowerCase()
				.replace("epsg:", "");

	}

	/**
	 * Returns one Troncon per published event that has a lineaire geometry, with its vertices
	 * reprojected to the configured SRID and copied into Coordonnees in the order the SQL helper
	 * returns them.
	 */
	public List<Troncon> getCoordonneesEvenements() {

		Connection connection = null;

		PreparedStatement pstm = null;

		ResultSet rs = null;

		List<Troncon> troncons = new ArrayList<Troncon>();

		try {
			String requete = new StringBuilder(
					"SELECT snm,erf,ST_Transform(lineaire,")
					.append(getProjection())
					.append(") as lineaire FROM publication_evt where not lineaire is null").toString();

			System.out.println(requete);

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();

			Troncon troncon = null;

			while (rs.next()) {
				troncon = new Troncon();

				troncon.setErf(rs.getString("erf"));

				troncon.setSnm(rs.getString("snm"));

				Coordonnees coordonnees = null;

				Vector<Coordonnees> listeCoordonnees = new Vector<Coordonnees>();

				Vector<Point2D.Double> points = SQL.getPoints2D(SQL
						.getChampGeometryLine(rs.getObject("lineaire")));

				for (Point2D.Double point : points) {

					coordonnees = new Coordonnees();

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
	 * Serialises the segment list from getCoordonneesEvenements with Gson.
	 */
	@Override
	public String getCoordonneesEvenementsJSON() {

		Gson g = new Gson();

		return g.toJson(getCoordonneesEvenements());
	}

	/**
	 * Serialises the given bean as it is, with no database access.
	 */
	@Override
	public String getDerniereDatePublicationJSON(DatePublication datePublication) {

		Gson g = new Gson();

		return g.toJson(datePublication);
	}

	@Override
	public String getEvenementsPubliesJSON(String status, String nature) {

		Gson g = new Gson();

		return g.toJson(getEvenements(status, null));
	}

	/**
	 * All published events, with no filter, as JSON.
	 */
	@Override
	public String getEvenementsPubliesJSON() {
		Gson g = new Gson();

		return g.toJson(getEvenements(null, null));
	}

	/**
	 * Formats the same Calendar three ways, as full date, day and time, using the gls.outils.Date
	 * format constants.
	 */
	private DatePublication toDatePublication(Calendar cal) {
		DatePublication datePublication = new DatePublication();

		GLS.getDate();
		GLS.getDate();
		datePublication.setDatePublication(gls.outils.Date.toDate(cal,
				gls.outils.Date.formatDateComplete));

		GLS.getDate();
		GLS.getDate();
		datePublication.setJourPublication(gls.outils.Date.toDate(cal,
				gls.outils.Date.formatDateJour));

		GLS.getDate();
		GLS.getDate();
		datePublication
				.setHeurePublication(gls.outils.Date.toDate(cal, gls.outils.Date.formatHeure));

		return datePublication;
	}

	/**
	 * Reads the stored last-publication date and returns its three formatted parts as JSON.
	 */
	@Override
	public String getDerniereDatePublicationJSON() {
		Gson g = new Gson();
		return g.toJson(toDatePublication(getDerniereDatePublication()));
	}

	/**
	 * Reloads the configuration for the road zone given by the 'zoneroutiere' setting. The shared
	 * map is replaced before the query, so a failing query leaves it empty or partly filled, and a
	 * later row with a duplicate code overwrites an earlier one.
	 */
	public Map<String, Object> getConfiguration() {

		Connection connection = null;

		PreparedStatement pstm = null;

		ResultSet rs = null;

		configuration = null;

		configuration = new HashMap<String, Object>();
		try {

			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement(SQL_GETCONFIGURATION);

			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			rs = pstm.executeQuery();

			while (rs.next()) {

				Object valeur = configurationValueFactory(rs.getString("type"),
						rs.getString("valeur"));

				configuration.put(rs.getString("code"), valeur);
			}

		} catch (SQLException e) {

			throw new DAOException(e);

		} finally {

			DAOUtil.close(connection, pstm, rs);
		}

		return configuration;
	}

	/**
	 * Converts a raw valeur according to its type name, and any unknown type keeps it as a string.
	 * A null type throws NullPointerException from the string switch, and a malformed number
	 * throws NumberFormatException; getConfiguration catches neither.
	 */
	private Object configurationValueFactory(String type, String value) {

		Object o = null;

		switch (type) {

		case "string":

			o = configurationValueToString(value);

			break;

		case "int":

			o = configurationValueToInt(value);

			break;

		case "double":

			o = configurationValueToDouble(value);

			break;

		case "arrayInt":

			o = configurationValueToArrayInt(value);

			break;

		case "arrayDouble":

			o = configurationValueToArrayDouble(value);

			break;

		case "arrayString":

			o = configurationValueToArrayString(value);

			break;

		default:

			o = configurationValueToString(value);

			break;
		}

		return o;
	}

	/**
	 * Splits on commas without trimming: '1,2,3' gives [1, 2, 3], while '1, 2' throws on ' 2'.
	 */
	private List<Integer> configurationValueToArrayInt(String value) {

		List<Integer> retour = new ArrayList<Integer>();

		for (String val : value.split(",")) {

			retour.add(Integer.valueOf(val));
		}

		return retour;
	}

	/**
	 * Double.valueOf ignores surrounding spaces, so '1.5, 2' gives [1.5, 2.0].
	 */
	private List<Double> configurationValueToArrayDouble(String value) {

		List<Double> retour = new ArrayList<Double>();

		for (String val : value.split(",")) {

			retour.add(Double.valueOf(val));
		}

		return retour;
	}

	/**
	 * Entries keep their spaces. 'a,,b' gives three entries with an empty middle one, while
	 * String.split drops trailing empty entries.
	 */
	private List<String> configurationValueToArrayString(String value) {

		List<String> retour = new ArrayList<String>();

		for (String val : value.split(",")) {

			retour.add(val);
		}

		return retour;
	}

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
	 * Serialises the shared map, loading it first only when unset; values keep their converted
	 * types, so lists become JSON arrays.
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
	 * Sets publie on the patrol with this id, then stamps the publication date; an id that matches
	 * no row updates nothing, but the date is still stamped.
	 */
	@Override
	public void publierPatrouilleVH(String idPatrouille) {

		Connection connection = null;

		PreparedStatement pstm = null;
		/*
		 * Requete de mise a jour
		 */
		try {

			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement(SQL_PUBLIERPATROUILLE);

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
	 * Does the same as publierPatrouilleVH but clears publie.
	 */
	@Override
	public void depublierPatrouilleVH(String idPatrouille) {

		Connection connection = null;

		PreparedStatement pstm = null;
		/*
		 * Requete de mise a jour
		 */
		try {

			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement(SQL_DEPUBLIERPATROUILLE);

			pstm.setString(1, idPatrouille);

			pstm.execute();

		} catch (SQLException e) {

			throw new DAOException(e);

		} finally {

			DAOUtil.close(connection, pstm);
		}

		datePublicationMaj();
	}

}
