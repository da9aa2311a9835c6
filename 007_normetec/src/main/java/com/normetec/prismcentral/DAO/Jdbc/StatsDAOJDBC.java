/*
 * Reads patrol and road-section statistics from a PostGIS database through JDBC and turns them
 * into model objects, nested maps or report beans. Each query method takes a fresh connection from
 * the shared DAOFactory and runs one or more prepared statements. It maps the rows, then closes
 * the statement, result set and connection in a finally block, wrapping any SQLException in
 * DAOException. The yearly patrol statistics merge several queries into one map keyed by
 * delegation, then centre, then month. The mowing-history methods dispatch on a management type to
 * one of several query variants. The amplitude methods walk a patrol's time-ordered positions and
 * cut them into road segments, each measured again by a database function.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IStatsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

public class StatsDAOJDBC implements IStatsDAO {

	/**
	 * Finds patrol events within a buffer of one point. The first two placeholders are x then y of
	 * a point in SRID 4326, reprojected to 32630 and buffered by 25 in that system's units.
	 * Placeholders 3 and 4 are exclusive date bounds, and results are newest first.
	 */
	private static final String SQL_PATROUILLES_RECHERCHE = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) AND date > ? AND date < ? ORDER BY date DESC";

	/**
	 * Per month and per delegation and centre, counts the days with patrol events and measures the
	 * union of those days' event geometries, for one year, one patrol type and one mse value,
	 * bound in that order. The inner DISTINCT over the constant 1, day, delegation and centre
	 * yields one row per active day, so nb_patrouilles counts days rather than individual patrols.
	 */
	private static final String SQL_KM_PARCOURU_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, "
			+ "st_length(st_union(p.coordonnees)) as nb_km_parcouru "
			+ "FROM ( "
			+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
			+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND pat.id_circuit >= 0 "
			+ "AND pat.type = ? "
			+ "AND pat.mcig_id = m.mcig_id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND u.mse = ? "
			+ "AND u.centre IS NOT null "
			+ "AND u.delegation IS NOT NULL "
			+ "AND evh.mcig_id = m.mcig_id "
			+ "GROUP BY delegation, centre, jour "
			+ "order by jour, delegation, centre "
			+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";

	/**
	 * Same shape as the total-distance query, but keeps only events with deneigement = 1 and names
	 * the distance column nb_km_deneigement.
	 */
	private static final String SQL_KM_DENEIGEMENT_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, "
			+ "st_length(st_union(p.coordonnees)) as nb_km_deneigement "
			+ "FROM ( "
			+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
			+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND pat.id_circuit >= 0 "
			+ "AND pat.type = ? "
			+ "AND pat.mcig_id = m.mcig_id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND u.mse = ? "
			+ "AND u.centre IS NOT null "
			+ "AND u.delegation IS NOT NULL "
			+ "AND evh.mcig_id = m.mcig_id "
			+ "AND evh.deneigement = 1 "
			+ "GROUP BY delegation, centre, jour "
			+ "order by jour, delegation, centre "
			+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";

	/**
	 * Same shape again, keeping only events with seuil_salage = 1; the distance column is
	 * nb_km_salage.
	 */
	private static final String SQL_KM_SALAGE_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles,"
			+ "st_length(st_union(coordonnees))  as nb_km_salage "
			+ "FROM ( "
			+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
			+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND pat.id_circuit >= 0 "
			+ "AND pat.type = ? "
			+ "AND pat.mcig_id = m.mcig_id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND u.mse = ? "
			+ "AND u.centre IS NOT null "
			+ "AND u.delegation IS NOT NULL "
			+ "AND evh.mcig_id = m.mcig_id "
			+ "AND evh.seuil_salage = 1 "
			+ "GROUP BY delegation, centre, jour "
			+ "order by jour, delegation, centre "
			+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";

	/**
	 * Selects the precalculated history of one calendar day. The timestamp parameter is truncated
	 * to midnight and must equal date_calcul exactly, and each row is joined to the road-scheme
	 * section whose oid equals idtroncon. The text ends inside the WHERE clause, so callers can
	 * append further AND conditions.
	 */
	private static final String SQL_SCHEMA_ROUTIER_NIV_EXPLOITATION_HISTORIQUE = "SELECT *  FROM stats.schema_routier_exploitation_historique s, donnees_metier.schema_routier tc WHERE s.idtroncon = tc.oid AND s.date_calcul = DATE_TRUNC('day', ?::timestamp) ";

	/**
	 * Sole source of connections. Every query method asks it for a new connection and closes that
	 * connection itself, so nothing is held between calls.
	 */
	private DAOFactory daoFactory;

	public StatsDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;

	}

	/**
	 * Returns one Patrouille per matching event row of the vh event table joined to its patrol,
	 * newest event first. A patrol with several matching events is therefore added several times,
	 * once per event.
	 */
	@Override
	public List<Patrouille> getPatrouilles(List<Integer> codeModuleMetier, List<String> delegations,
			List<String> centres, Timestamp dateDebut, Timestamp dateFin) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		String req;

		req = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id AND date > ? AND date < ? ORDER BY date DESC";

		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);

			// Both bounds are exclusive, so an event stamped exactly at dateDebut or dateFin is
			// not returned.
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);

			Log.debug("requette recherche patrouielle : " + pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			while (rs.next()) {

				Patrouille p = new Patrouille();

				// The id comes from the event's foreign key, which the join makes equal to the
				// patrol's own id.
				p.setId(rs.getString("id_patrouille"));
				p.setDebut(rs.getTimestamp("debut").getTime());

				// An open patrol has a NULL fin; the setter is then skipped and the model keeps
				// whatever default it has.
				if (rs.getTimestamp("fin") != null) {
					p.setFin(rs.getTimestamp("fin").getTime());
				}

				p.setMcig(rs.getString("mcig_id"));
				// Each patrol gets its own map, whose only entry, ModuleMetier, holds the raw type
				// column as text.
				Map<String, String> params = new HashMap<String, String>();

				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouilles;

	}

	/**
	 * Builds, for one year, salting, snow-clearing and total figures for type-1 patrols in the
	 * configured road zone. Three queries run one after another on the same connection and all
	 * write into retour. A month cell can therefore hold up to six keys: SALAGE,
	 * PATROUILLE_SALAGE, DENEIGEMENT, PATROUILLE_DENEIGEMENT, KM_TOTAL and PATROUILLE_TOTAL. A
	 * cell only gets the keys of the queries that returned a row for that delegation, centre and
	 * month; an empty year gives an empty map.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnneeVH(
			Integer annee) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// LinkedHashMap keeps delegations, and the centres below them, in the order they are first
		// met. The salting query runs first and sorts by delegation then centre, so its entries
		// lead. Pairs seen only by later queries are appended after them.
		Map<String, Map<String, Map<Integer, Map<String, Integer>>>> retour = new LinkedHashMap<String, Map<String, Map<Integer, Map<String, Integer>>>>();
		try {

			// SALAGE
			String reqSalage = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles,"
					+ "st_length(st_union(coordonnees))  as nb_km_salage "
					+ "FROM ( "
					+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
					+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
					+ "WHERE date_part('year',pat.debut) = ? "
					+ "AND pat.id_circuit >= 0 "
					+ "AND pat.type = ? "
					+ "AND pat.mcig_id = m.mcig_id "
					+ "AND m.id_utilisateur = u.id_utilisateur "
					+ "AND u.mse = ? "
					+ "AND u.centre IS NOT null "
					+ "AND u.delegation IS NOT NULL "
					+ "AND evh.mcig_id = m.mcig_id "
					+ "AND evh.seuil_salage = 1 "
					+ "GROUP BY delegation, centre, jour "
					+ "order by jour, delegation, centre "
					+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(reqSalage);

			// The mse filter value comes from the zoneroutiere configuration entry and is bound
			// unchanged into all three queries.
			String zr = ConfigurationFactory.getInstance()
					.get("zoneroutiere");

			pstm.setInt(1, annee);
			// Patrol type 1 is bound here and in the two later queries; the non-VH method below
			// binds 0 instead.
			pstm.setInt(2, 1);
			pstm.setString(3, zr);

			Log.debug("requette : " + pstm);
			rs = pstm.executeQuery();

			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				// st_length yields a fractional distance in the geometry's units, which is read
				// here through getInt.
				int kmSalage = rs.getInt("nb_km_salage");

				// Fetch-or-create at each level. A fresh map is built on every row but kept only
				// when the key is absent. The puts below store the found or new maps back, so
				// existing entries keep their identity and their earlier contents.
				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation)) {
					mapCentre = retour.get(delegation);
				}

				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre)) {
					mapMois = mapCentre.get(centre);
				}

				// Months are stored zero-based: a row with mois 3 lands under key 2, so keys run 0
				// to 11. An existing cell is reused, which lets the later queries add their keys
				// beside the salting ones instead of replacing them.
				Map<String, Integer> mapMoisSats = mapMois.get(mois - 1);
				if (mapMoisSats == null) {
					mapMoisSats = new HashMap<String, Integer>();
				}
				mapMoisSats.put("SALAGE", kmSalage);
				mapMoisSats.put("PATROUILLE_SALAGE", nbPatrouilles);

				mapMois.put(mois - 1, mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);
			}
			// Closing before pstm and rs are reassigned lets the finally block close only the last
			// statement and result set without leaving the earlier ones open.
			rs.close();
			pstm.close();

			// Deneigement
			String reqDeneigement = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, "
					+ "st_length(st_union(p.coordonnees)) as nb_km_deneigement "
					+ "FROM ( "
					+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
					+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
					+ "WHERE date_part('year',pat.debut) = ? "
					+ "AND pat.id_circuit >= 0 "
					+ "AND pat.type = ? "
					+ "AND pat.mcig_id = m.mcig_id "
					+ "AND m.id_utilisateur = u.id_utilisateur "
					+ "AND u.mse = ? "
					+ "AND u.centre IS NOT null "
					+ "AND u.delegation IS NOT NULL "
					+ "AND evh.mcig_id = m.mcig_id "
					+ "AND evh.deneigement = 1 "
					+ "GROUP BY delegation, centre, jour "
					+ "order by jour, delegation, centre "
					+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
			// Reuses the connection opened for the salting query and binds the same three values
			// in the same order: year, type 1, road zone.
			pstm = connection.prepareStatement(reqDeneigement);
			pstm.setInt(1, annee);
			pstm.setInt(2, 1);
			pstm.setString(3, zr);

			Log.debug("requette : " + pstm);
			rs = pstm.executeQuery();

			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int nbKmDeneiges = rs.getInt("nb_km_deneigement");

				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation)) {
					mapCentre = retour.get(delegation);
				}

				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre)) {
					mapMois = mapCentre.get(centre);
				}

				Map<String, Integer> mapMoisSats = mapMois.get(mois - 1);
				if (mapMoisSats == null) {
					mapMoisSats = new HashMap<String, Integer>();
				}
				// Adds snow-clearing figures to the month cell that the salting pass may already
				// have filled for this delegation and centre.
				mapMoisSats.put("DENEIGEMENT", nbKmDeneiges);
				mapMoisSats.put("PATROUILLE_DENEIGEMENT", nbPatrouilles);

				mapMois.put(mois - 1, mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);
			}
			rs.close();
			pstm.close();

			// Total parcouru
			String reqKmTotal = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, "
					+ "st_length(st_union(p.coordonnees)) as nb_km_parcouru "
					+ "FROM ( "
					+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
					+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
					+ "WHERE date_part('year',pat.debut) = ? "
					+ "AND pat.id_circuit >= 0 "
					+ "AND pat.type = ? "
					+ "AND pat.mcig_id = m.mcig_id "
					+ "AND m.id_utilisateur = u.id_utilisateur "
					+ "AND u.mse = ? "
					+ "AND u.centre IS NOT null "
					+ "AND u.delegation IS NOT NULL "
					+ "AND evh.mcig_id = m.mcig_id "
					+ "GROUP BY delegation, centre, jour "
					+ "order by jour, delegation, centre "
					+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
			// The total query has no event-flag filter, so its distance and day count cover every
			// event of the day, salting and snow-clearing ones included.
			pstm = connection.prepareStatement(reqKmTotal);
			pstm.setInt(1, annee);
			pstm.setInt(2, 1);
			pstm.setString(3, zr);

			Log.debug("requette : " + pstm);
			rs = pstm.executeQuery();

			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int kmPatrouilles = rs.getInt("nb_km_parcouru");

				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation)) {
					mapCentre = retour.get(delegation);
				}

				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre)) {
					mapMois = mapCentre.get(centre);
				}

				Map<String, Integer> mapMoisSats = mapMois.get(mois - 1);
				if (mapMoisSats == null) {
					mapMoisSats = new HashMap<String, Integer>();
				}
				mapMoisSats.put("KM_TOTAL", kmPatrouilles);
				mapMoisSats.put("PATROUILLE_TOTAL", nbPatrouilles);

				mapMois.put(mois - 1, mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * Same delegation, centre and zero-based month structure as the VH method, but filled by the
	 * single total query run with patrol type 0. Each month cell therefore holds only KM_TOTAL and
	 * PATROUILLE_TOTAL, and a year without data gives an empty map.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(
			Integer annee) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Map<String, Map<Integer, Map<String, Integer>>>> retour = new LinkedHashMap<String, Map<String, Map<Integer, Map<String, Integer>>>>();
		try {

			String reqKmTotal = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, "
					+ "st_length(st_union(p.coordonnees)) as nb_km_parcouru "
					+ "FROM ( "
					+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "
					+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
					+ "WHERE date_part('year',pat.debut) = ? "
					+ "AND pat.id_circuit >= 0 " + "AND pat.type = ? " + "AND pat.mcig_id = m.mcig_id "
					+ "AND m.id_utilisateur = u.id_utilisateur " + "AND u.mse = ? " + "AND u.centre IS NOT null "
					+ "AND u.delegation IS NOT NULL " + "AND evh.mcig_id = m.mcig_id " + "GROUP BY delegation, centre, jour "
					+ "order by jour, delegation, centre "
					+ ") p GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
			String zr = ConfigurationFactory.getInstance()
					.get("zoneroutiere");

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(reqKmTotal);
			pstm.setInt(1, annee);
			// Type 0 here, against 1 in the VH method, is the only difference in the bound values.
			pstm.setInt(2, 0);
			pstm.setString(3, zr);

			Log.debug("requette : " + pstm);
			rs = pstm.executeQuery();

			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int kmPatrouilles = rs.getInt("nb_km_parcouru");

				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation)) {
					mapCentre = retour.get(delegation);
				}

				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre)) {
					mapMois = mapCentre.get(centre);
				}

				// Month keys are zero-based here too; for example December, mois 12, is stored
				// under key 11.
				Map<String, Integer> mapMoisSats = mapMois.get(mois - 1);
				if (mapMoisSats == null) {
					mapMoisSats = new HashMap<String, Integer>();
				}
				mapMoisSats.put("KM_TOTAL", kmPatrouilles);
				mapMoisSats.put("PATROUILLE_TOTAL", nbPatrouilles);

				mapMois.put(mois - 1, mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * Returns the road-scheme state precalculated for the calendar day of dateDebut, optionally
	 * narrowed to one axis and to a list of centres. The work is done by
	 * getStatSchemaRoutierTronconPrecalcule, which receives centres, bufferSize, axe and dateDebut
	 * along with the local side maps it fills per section id.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			List<Centre> centres, Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		List<Troncon> troncons = null;

		Date date = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();

		return getStatSchemaRoutierTronconPrecalcule(centres, bufferSize, mapPourcentage, mapPatrouillesId,
				mapPositionXs, mapPositionYs, mapDerniereDatePAssage, axe, dateDebut);

	}

	/**
	 * Runs the one-day history query and turns each row into a
	 * SyntheseTableauBordStatistiqueSchemaRoutierBean. Per section id, it also records the patrol
	 * ids and the non-covered geometry in the caller's maps. The side maps are written for every
	 * row, while the returned list keeps only rows whose centre passes the centre filter. Because
	 * the SQL truncates dateCalcul to its day, any time on that day selects the same rows.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatSchemaRoutierTronconPrecalcule(
			List<Centre> centres, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId, Map<String, Vector<double[]>> mapPositionXs,
			Map<String, Vector<double[]>> mapPositionYs, Map<String, Date> mapDerniereDatePAssage, String axe,
			Timestamp dateCalcul) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requete = SQL_SCHEMA_ROUTIER_NIV_EXPLOITATION_HISTORIQUE;
			// The axe clause and its binding are guarded by the same null test, so the second
			// placeholder exists exactly when a value is bound to it.
			if (axe != null) {
				requete += " AND axe = ?";
			}
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, dateCalcul);
			if (axe != null) {
				pstm.setString(2, axe);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				String[] derniersPassages = null;
				// patrouille_id is a SQL array. A NULL column leaves derniersPassages null, and
				// the cast to String[] expects the driver to return text elements.
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null)
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();

				// The integer section id is turned into a string, which keys the side maps and
				// identifies the bean.
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);

				int pourcentage = rs.getInt("pourcentage_parcouru");

				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_calcul");

				String delegation = null;
				String centre = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String abscissePrDebut = rs.getString("absd");
				String prFint = rs.getString("plof");
				String abscissePrFin = rs.getString("absf");
				int niveau = rs.getInt("fk_niveau_service");

				String description = rs.getString("axe");

				String niveauExploitation = rs.getString("niveau_exploitation");

				// Any failure while reading longueur, for example a column absent from the result,
				// yields -1, so readers must treat -1 as an unknown length.
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				// The non-covered geometry is split into parts. For each part, the x and y
				// coordinates are copied into two parallel arrays, so a part sits at the same
				// index in both vectors. For instance, a three-point line adds x = {x0,x1,x2} to
				// xsML and y = {y0,y1,y2} to ysML.
				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();

				// A geometry that cannot be read or parsed is skipped without error. The side maps
				// then get no entry for this section, and the bean receives whatever parts were
				// copied before the failure, possibly none.
				try {
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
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
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e) {
				}

				// A null centre list means no filtering. Otherwise a row is kept when some
				// Centre's getNom equals its centre. An empty list therefore keeps nothing, and a
				// row with a NULL centre is kept only when the list is null.
				if (centres == null || centres.stream().anyMatch(c -> c.getNom().equals(centre))) { // filtre éventuel par
																	// centre
					retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean(tronocnID, description, pourcentage,
							niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML, prDebut,
							abscissePrDebut, prFint, abscissePrFin, null, delegation, centre, niveauExploitation,
							longueur));
				}

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Chooses the date-range mowing query by management mode: 1 goes to the per-circuit query, and
	 * every other value goes to the per-centre one. The pass-label overload below maps the values
	 * differently and sends 2 to campaigns.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, String delegation, String centre, String idCircuit, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		if (typeGestionPasse == 1) {
			return getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(delegation, centre, idCircuit, dateDebut, dateFin, bufferSize, ratioParcours);
		} else
			return getStatistiqueSchemaFauchageHistoriqueGestionParCentre(delegation, centre, dateDebut, dateFin, bufferSize, ratioParcours);
	}

	/**
	 * Aggregates mowing history rows whose date_calcul lies in the half-open range [dateDebut,
	 * dateFin) and also inside a pass window of the section's circuit. A window with no end date
	 * runs up to now(). Only rows with a non-null geom_parcourue count. Results come one per
	 * section and pass label, and the length is measured from the geometry reprojected to SRID
	 * 2154.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(String delegation, String centre, String idCircuit, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			// nb_patrouilles sums array_ndims(patrouille_id), which is 1 for a non-empty
			// one-dimensional array and NULL for a NULL or empty one, so it counts history rows
			// carrying at least one patrol id. dates_passage gathers every grouped row's
			// date_dernier_passage into one array, NULLs included.
			String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , st_length(st_transform(coordonnees,2154)) as longueur, c.delegation , c.centre"
					+ " from fauchage.schema_fauchage_exploitation_historique sfeh,"
					+ " \n fauchage.schema_fauchage tc, prism.circuit c, fauchage.passe_circuit pc, fauchage.passe_type pt "
					+ " where  date_calcul >= ? "
					+ " and date_calcul < ? "
					+ " and tc.idcircuit  = c.id "
					+ " and pc.passe_id_circuit  = c.id "
					+ " and sfeh.idtroncon  = tc.oid"
					+ " and date_calcul >= pc.passe_debut "
					+ " and date_calcul < coalesce(pc.passe_fin, now())"
					+ " and pt.passe_type_id = pc.passe_type_id"
					+ " and sfeh.geom_parcourue is not null ";
			// Each optional clause is appended only when its value is neither null nor empty. The
			// bindings below repeat the same tests in the same order, so placeholders and values
			// stay aligned.
			if (delegation != null && !delegation.equals(""))
				requete += " and c.delegation  = ? ";
			if (centre != null && !centre.equals(""))
				requete += " and c.centre = ? ";
			if (idCircuit != null && !idCircuit.equals(""))
				requete += " and  c.id = ? ";
			requete += " group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,c.delegation , c.centre, tc.coordonnees ";

			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			// the optional filters are numbered in the order they were appended
			int indexParam = 3;
			if (delegation != null && !delegation.equals(""))
				pstm.setString(indexParam++, delegation);
			if (centre != null && !centre.equals(""))
				pstm.setString(indexParam++, centre);
			// idCircuit goes through Integer.parseInt, so a non-numeric value raises
			// NumberFormatException, which is not caught here and escapes without being wrapped in
			// DAOException.
			if (idCircuit != null && !idCircuit.equals(""))
				pstm.setInt(indexParam++, Integer.parseInt(idCircuit));

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				// Mowing beans use the shared constructor with percentage -1, level 0 and no dates
				// or geometry. The mowing figures travel in the bean's parameter map under
				// passe_libelle, nb_patrouilles, dates_passage and distance_cumulee.
				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				// The patrol count is stored twice, on the bean's own field and in the parameter
				// map, so either reader finds it.
				troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				Timestamp[] datesPassage = null;
				// A NULL aggregate leaves datesPassage null. Otherwise the cast expects the driver
				// to return Timestamp elements, and any other element type would raise
				// ClassCastException.
				Array arrayIdPatrouilles = rs.getArray("dates_passage");
				if (arrayIdPatrouilles != null)
					datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				troncon.addParamater("dates_passage", datesPassage);
				// distance_cumulee sums coalesced values, so it is 0 rather than NULL when no
				// grouped row had a distance.
				troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Per-centre counterpart of the circuit query. Pass windows come from passe_centre and must
	 * match the section's own delegation id and centre name, and the length is the stored
	 * tc.longueur. The delegation argument is a name, resolved to ids through
	 * delegation_rattachement. Optional filters here are skipped only when null, so an empty
	 * string is still bound as a filter value.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCentre(String delegation, String centre, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur, tc.delegation , tc.centre"
					+ " from fauchage.schema_fauchage_exploitation_historique sfeh,"
					+ " \n fauchage.schema_fauchage tc, fauchage.passe_centre pc, fauchage.passe_type pt "
					+ " where  date_calcul >= ? "
					+ " and date_calcul < ? "
					+ " and sfeh.idtroncon  = tc.oid"
					+ " and date_calcul >= pc.passe_debut "
					+ " and date_calcul < coalesce(pc.passe_fin, now())"
					+ " and pt.passe_type_id = pc.passe_type_id"
					+ " and tc.delegation = pc.passe_delegation_id "
					+ " and tc.centre = pc.passe_centre_nom "
					+ " and sfeh.geom_parcourue is not null";
			if (delegation != null)
				requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) ";
			if (centre != null)
				requete += " and tc.centre = ? ";
			requete += " group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,tc.delegation , tc.centre, tc.longueur";

			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			int indexParam = 3;
			if (delegation != null)
				pstm.setString(indexParam++, delegation);
			if (centre != null)
				pstm.setString(indexParam++, centre);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				Timestamp[] datesPassage = null;
				Array arrayIdPatrouilles = rs.getArray("dates_passage");
				if (arrayIdPatrouilles != null)
					datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				troncon.addParamater("dates_passage", datesPassage);
				troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Pass-label variant with no date range. 0 selects per-centre windows, 2 selects per-campaign
	 * windows, and any other value, including 1, selects per-circuit windows. passe is a pass type
	 * label matched exactly against passe_type_libelle.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, String delegation, String centre, String idCircuit, String passe, int bufferSize, int ratioParcours) {

		if (typeGestionPasse == 0) {
			return getStatistiqueSchemaFauchageHistoriqueGestionParCentre(delegation, centre, passe, bufferSize, ratioParcours);
		} else if (typeGestionPasse == 2) {
			return getStatistiqueSchemaFauchageHistoriqueGestionParCampagne(delegation, centre, passe, bufferSize, ratioParcours);
		} else { // GESTION PAR CIRCUIT
			return getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(delegation, centre, idCircuit, passe, bufferSize, ratioParcours);
		}
	}

	/**
	 * Same per-circuit aggregation as the date-range version, except that rows are limited to
	 * windows of the pass whose label equals passe instead of to a date range, and the pass type
	 * id is grouped on and returned. Placeholder 1 is the label, so the optional filters start at
	 * index 2. The id is stored under the key passe_id_type.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(String delegation, String centre, String idCircuit, String passe, int bufferSize, int ratioParcours) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , st_length(st_transform(coordonnees,2154)) as longueur, c.delegation , c.centre, "
					+ " sfeh.passe_type_id "
					+ " from fauchage.schema_fauchage_exploitation_historique sfeh, "
					+ " fauchage.schema_fauchage tc, prism.circuit c, fauchage.passe_circuit pc, fauchage.passe_type pt "
					+ " where  tc.idcircuit  = c.id "
					+ " and pc.passe_id_circuit  = c.id "
					+ " and sfeh.idtroncon  = tc.oid"
					+ " and date_calcul >= pc.passe_debut "
					+ " and date_calcul < coalesce(pc.passe_fin, now())"
					+ " and pt.passe_type_id = pc.passe_type_id"
					+ " and pt.passe_type_libelle = ? "
					+ " and sfeh.geom_parcourue is not null ";
			if (delegation != null && !delegation.equals(""))
				requete += " and c.delegation  = ? ";
			if (centre != null && !centre.equals(""))
				requete += " and c.centre = ? ";
			if (idCircuit != null && !idCircuit.equals(""))
				requete += " and  c.id = ? ";
			requete += " group by idtroncon, pt.passe_type_libelle, sfeh.passe_type_id, tc.axe, tc.plod, tc.plof,c.delegation , c.centre, tc.coordonnees";

			pstm = connection.prepareStatement(requete);
			pstm.setString(1, passe);

			int indexParam = 2;
			if (delegation != null && !delegation.equals(""))
				pstm.setString(indexParam++, delegation);
			if (centre != null && !centre.equals(""))
				pstm.setString(indexParam++, centre);
			if (idCircuit != null && !idCircuit.equals(""))
				pstm.setInt(indexParam++, Integer.parseInt(idCircuit));

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}
				// getInt returns 0 for a NULL passe_type_id, so the boxed value is never null.
				Integer passeTypeId = rs.getInt("passe_type_id");

				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				Timestamp[] datesPassage = null;
				Array arrayIdPatrouilles = rs.getArray("dates_passage");
				if (arrayIdPatrouilles != null)
					datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				troncon.addParamater("dates_passage", datesPassage);
				troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				troncon.addParamater("passe_id_type", passeTypeId);
				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Campaign windows from passe_campagne are not tied to any delegation, centre or circuit. A
	 * history row qualifies when its date_calcul falls in a window of the requested label and its
	 * own passe_type_id equals that window's type. Delegation and centre filters apply to the
	 * section itself, with the delegation given by name. The type id is stored under
	 * passe_type_id, unlike the per-circuit variant's passe_id_type.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCampagne(String delegation, String centre, String passe, int bufferSize, int ratioParcours) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur, tc.delegation , tc.centre, "
					+ " sfeh.passe_type_id as passe_type_id "
					+ " from fauchage.schema_fauchage_exploitation_historique sfeh,"
					+ " \n fauchage.schema_fauchage tc, fauchage.passe_campagne pc, fauchage.passe_type pt "
					+ " where "
					+ " sfeh.idtroncon  = tc.oid"
					+ " and date_calcul >= pc.passe_debut "
					+ " and date_calcul < coalesce(pc.passe_fin, now())"
					+ " and pt.passe_type_id = pc.passe_type_id"
					+ " and pt.passe_type_libelle = ? "
					+ " and sfeh.passe_type_id = pt.passe_type_id "
					+ " and sfeh.geom_parcourue is not null ";
			if (delegation != null)
				requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) ";
			if (centre != null)
				requete += " and tc.centre = ? ";
			requete += " group by idtroncon, pt.passe_type_libelle, sfeh.passe_type_id, tc.axe, tc.plod, tc.plof, tc.delegation , tc.centre, tc.longueur";

			pstm = connection.prepareStatement(requete);
			pstm.setString(1, passe);

			int indexParam = 2;
			if (delegation != null)
				pstm.setString(indexParam++, delegation);
			if (centre != null)
				pstm.setString(indexParam++, centre);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}
				Integer passeTypeId = rs.getInt("passe_type_id");

				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				Timestamp[] datesPassage = null;
				Array arrayIdPatrouilles = rs.getArray("dates_passage");
				if (arrayIdPatrouilles != null)
					datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				troncon.addParamater("dates_passage", datesPassage);
				troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				troncon.addParamater("passe_type_id", passeTypeId);

				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Per-centre windows selected by label: a history row counts when its date_calcul lies in a
	 * passe_centre window of that label whose delegation id and centre name equal the section's
	 * own. This variant returns no pass type id.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCentre(String delegation, String centre, String passe, int bufferSize, int ratioParcours) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur, tc.delegation , tc.centre"
					+ " from fauchage.schema_fauchage_exploitation_historique sfeh,"
					+ " \n fauchage.schema_fauchage tc, fauchage.passe_centre pc, fauchage.passe_type pt "
					+ " where "
					+ " sfeh.idtroncon  = tc.oid"
					+ " and date_calcul >= pc.passe_debut "
					+ " and date_calcul < coalesce(pc.passe_fin, now())"
					+ " and pt.passe_type_id = pc.passe_type_id"
					+ " and pt.passe_type_libelle = ? "
					+ " and tc.delegation = pc.passe_delegation_id"
					+ " and tc.centre = pc.passe_centre_nom "
					+ " and sfeh.geom_parcourue is not null ";
			if (delegation != null)
				requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) ";
			if (centre != null)
				requete += " and tc.centre = ? ";
			requete += " group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,tc.delegation , tc.centre, tc.longueur";

			pstm = connection.prepareStatement(requete);
			pstm.setString(1, passe);

			int indexParam = 2;
			if (delegation != null)
				pstm.setString(indexParam++, delegation);
			if (centre != null)
				pstm.setString(indexParam++, centre);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				Timestamp[] datesPassage = null;
				Array arrayIdPatrouilles = rs.getArray("dates_passage");
				if (arrayIdPatrouilles != null)
					datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				troncon.addParamater("dates_passage", datesPassage);
				troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));

				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Lists, per road section, the history entries in [dateDebut, dateFin) whose
	 * pourcentage_parcouru is below 95. It collects their calculation dates and percentages into
	 * two arrays stored under dates_passage and pourcentages. Sections whose every entry is at 95
	 * or above do not appear. The delegation is a name resolved through delegation_rattachement,
	 * and both filters are skipped only when null.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateDebut, Timestamp dateFin, int codeModuleMetier, String delegation, String centre) {

		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "select sreh.idtroncon ,sr.axe, sr.plod, sr.plof, sr.delegation , sr.centre, array_agg(date_calcul) as dates, array_agg(pourcentage_parcouru) as pourcentages"
					+ " from stats.schema_routier_exploitation_historique sreh , donnees_metier.schema_routier sr "
					+ " where sreh.idtroncon  = sr.\"oid\""
					+ " and sreh.date_calcul >= ? "
					+ " and sreh.date_calcul < ? "
					+ " and pourcentage_parcouru < 95";
			if (delegation != null)
				requete += " and sr.delegation in (select id from prism.delegation_rattachement where nom = ?) ";
			if (centre != null)
				requete += " and sr.centre = ? ";
			requete += " group by idtroncon,  sr.axe, sr.plod, sr.plof, sr.delegation , sr.centre";

			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			int indexParam = 3;
			if (delegation != null)
				pstm.setString(indexParam++, delegation);
			if (centre != null)
				pstm.setString(indexParam++, centre);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));

				String delegationTroncon = rs.getString("delegation");
				String centreTroncon = rs.getString("centre");

				String prDebut = rs.getString("plod");
				String prFint = rs.getString("plof");
				String description = rs.getString("axe");
				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean(
						tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null,
						delegationTroncon, centreTroncon, null, longueur);
				// The casts expect Timestamp elements for date_calcul and Integer elements for
				// pourcentage_parcouru. Any other element type raises ClassCastException, and a
				// NULL aggregate leaves the value null.
				Timestamp[] dates = null;
				Array arrayDates = rs.getArray("dates");
				if (arrayDates != null)
					dates = (Timestamp[]) arrayDates.getArray();
				troncon.addParamater("dates_passage", dates);
				Integer[] pourcentages = null;
				Array arrayPourcentages = rs.getArray("pourcentages");
				if (arrayPourcentages != null)
					pourcentages = (Integer[]) arrayPourcentages.getArray();
				troncon.addParamater("pourcentages", pourcentages);

				retour.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Returns, per axis and classification, the lowest and highest reference point reached by one
	 * patrol's localisations, as Troncon objects.
	 */
	public List<Troncon> getRoadsAmplitude2(String idPatrouille) {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Troncon> troncons = new ArrayList<Troncon>();

		// PR and abscissa are packed into one key, pr*10000+abscisse_pr, so that min and max order
		// by PR first and abscissa second; division and remainder then split the key again. PR 12
		// with abscissa 350 gives 120350, which splits back into 12 and 350. An abscissa of 10000
		// or more spills into the PR part: 12 and 10500 read back as 13 and 500.
		String REQUETE = "select axe, max(pr*10000+abscisse_pr ) / 10000 as pr_max, max(pr*10000+abscisse_pr )%10000 as pr_abs_max ,\n"
				+ " min(pr*10000+abscisse_pr )  / 10000 as pr_min,  min(pr*10000+abscisse_pr ) %10000 as pr_abs_min\n" + " ,cch  from prism.localisation l  where  ";
		REQUETE += "id_patrouille = ? ";
		REQUETE += " group by axe, cch;";

		// Try-with-resources closes the connection, so the finally block passes null and only
		// closes the statement and result set.
		try (Connection connection = daoFactory.getConnection()) {
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setAxe(rs.getString("axe"));
				troncon.setPrDebut(rs.getInt("pr_min"));
				troncon.setPrFin(rs.getInt("pr_max"));
				troncon.setAbscissePrDebut(rs.getInt("pr_abs_min"));
				troncon.setAbscissePrFin(rs.getInt("pr_abs_max"));
				troncon.setClassification(rs.getString("cch"));
				troncons.add(troncon);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return troncons;
	}

	/**
	 * Cuts one patrol's localisations, taken in time order, into TronconStats segments that each
	 * keep one axis and classification. It follows the same rules as getRoadsAmplitude, but it
	 * reads rows directly, keeps isolated direction flips, and does not turn a NULL axis into an
	 * empty string.
	 */
	public List<TronconStats> getRoadsAmplitude0(String idPatrouille) {

		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<TronconStats> troncons = new ArrayList<TronconStats>();

		String REQUETE = "select id, axe, sens_pr, pr,abscisse_pr, cch, date_heure_loc, st_x(coordonnees) as x, st_y(coordonnees) as y from prism.localisation where ";
		REQUETE += "id_patrouille = ? ";
		REQUETE += " order by date_heure_loc;";

		try (Connection connection = daoFactory.getConnection()) {
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			// Running segment state: the axis, direction and classification, the PR and abscissa
			// bounds, the first position, the first and latest timestamps, and distanceEnCours.
			// The first row always starts a segment and overwrites the extreme initial bounds.
			String axeEnCours = null;
			int sensPRENCours = -1;
			String cchEnCours = "";
			int prMinEnCours = Integer.MAX_VALUE;
			int prMaxEnCours = Integer.MIN_VALUE;
			int absMinEnCours = Integer.MAX_VALUE;
			int absMaxEnCours = Integer.MIN_VALUE;
			double xPrecedent = -1;
			double yPrecedent = -1;
			String prPrecedent = "";
			Timestamp dateEnCours = null;
			Timestamp dateDebut = null;
			double distanceEnCours = 0;
			Timestamp date = null;
			int positionConsecutive = 0;

			while (rs.next()) {
				String id = rs.getString("id");
				String cch = rs.getString("cch");
				String axe = rs.getString("axe");
				String prString = rs.getString("pr");
				// getInt gives 0 for a NULL pr, so the text value is read as well to tell a
				// missing PR from PR 0.
				int pr = rs.getInt("pr");
				int abs = rs.getInt("abscisse_pr");
				int sensPR = rs.getInt("sens_pr");
				date = rs.getTimestamp("date_heure_loc");
				double x = rs.getDouble("x");
				double y = rs.getDouble("y");

				// On the first row, or when the axis or classification changes, the running
				// segment is emitted if it covered any distance. A new segment then starts at this
				// row, with both bounds equal to its PR and abscissa.
				if (axeEnCours == null || !axeEnCours.equals(axe) || !cchEnCours.equals(cch)) {
					if (axeEnCours != null) {
						TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, dateEnCours, distanceEnCours);

						if (distanceEnCours > 0)
							troncons.add(troncon);
					}

					axeEnCours = axe;
					sensPRENCours = sensPR;
					cchEnCours = cch;
					prMinEnCours = pr;
					absMinEnCours = abs;
					prMaxEnCours = pr;
					absMaxEnCours = abs;
					xPrecedent = x;
					yPrecedent = y;
					distanceEnCours = 0;
					dateDebut = date;
					dateEnCours = date;
					positionConsecutive = 0;
				} else if ((sensPRENCours == sensPR || sensPRENCours == 0) && cchEnCours.equals(cch)) {
					if (prString != null) {
						if (pr == prMinEnCours) {
							absMinEnCours = Math.min(absMinEnCours, abs);
						} else if (prMinEnCours > pr) {
							prMinEnCours = pr;
							absMinEnCours = abs;
						}
						if (pr == prMaxEnCours) {
							absMaxEnCours = Math.max(absMaxEnCours, abs);
						} else if (prMaxEnCours < pr) {
							prMaxEnCours = pr;
							absMaxEnCours = abs;
						}
					}
					// The row's direction is adopted, so a segment begun with direction 0 takes
					// the next direction seen. distanceEnCours is the straight-line distance from
					// the segment's first position to this one, since the start coordinates change
					// only when a segment starts. A start at (0,0) and a point at (3,4) give 5.
					prPrecedent = String.valueOf(pr);
					sensPRENCours = sensPR;
					distanceEnCours = Math.sqrt((y - yPrecedent) * (y - yPrecedent) + (x - xPrecedent) * (x - xPrecedent));
					dateEnCours = date;
					positionConsecutive++;
				} else {
					if (prPrecedent == null) {
						prPrecedent = String.valueOf(pr);
						sensPRENCours = sensPR;
						distanceEnCours = Math.sqrt((y - yPrecedent) * (y - yPrecedent) + (x - xPrecedent) * (x - xPrecedent));
						dateEnCours = date;
						positionConsecutive++;
					} else {
						// A direction change on the same axis closes the segment. If the segment
						// covered distance, it is emitted and a new one starts here. Otherwise
						// only the axis, direction and classification are taken over, and the
						// bounds, start point and first timestamp carry on.
						TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, dateEnCours, distanceEnCours);

						if (distanceEnCours > 0) {
							troncons.add(troncon);
							distanceEnCours = 0;
							axeEnCours = axe;
							sensPRENCours = sensPR;
							cchEnCours = cch;
							prMinEnCours = pr;
							absMinEnCours = abs;
							prMaxEnCours = pr;
							absMaxEnCours = abs;
							xPrecedent = x;
							yPrecedent = y;
							dateDebut = date;
							dateEnCours = date;
						} else {
							axeEnCours = axe;
							sensPRENCours = sensPR;
							cchEnCours = cch;
						}
					}
				}
			}

			// The last segment is emitted only if it covered distance, ending at the timestamp of
			// the last row read. A patrol with no rows, or with no movement, gives an empty list.
			if (distanceEnCours > 0) {
				TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, date, distanceEnCours);
				troncons.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return troncons;
	}

	/**
	 * Builds one TronconStats from the segment state. It sets a random id prefixed with stats,
	 * start and end points ordered by direction, the classification and direction, and the first
	 * and last timestamps in epoch milliseconds. The length comes from the database function, with
	 * the straight-line distance as fallback. Each call runs its own query through
	 * calculLongueurFromEvenementVH.
	 */
	private TronconStats creationTronconFauchage(String idPatrouille, String axeEnCours, int sensPRENCours, int prMinEnCours, int absMinEnCours, int prMaxEnCours, int absMaxEnCours, String cchEnCours, Timestamp dateDebut, Timestamp date, double distanceEnCours) {
		TronconStats troncon = new TronconStats();
		troncon.setId("stats" + UUID.randomUUID());
		troncon.setAxe(axeEnCours);
		// Direction 1 runs from the lowest to the highest PR; any other value, 0 and -1 included,
		// is treated as descending. With a minimum of 5/200, a maximum of 8/50 and direction 2,
		// the segment goes from 8/50 to 5/200.
		if (sensPRENCours == 1) {
			troncon.setPrDebut(prMinEnCours);
			troncon.setAbscissePrDebut(absMinEnCours);
			troncon.setPrFin(prMaxEnCours);
			troncon.setAbscissePrFin(absMaxEnCours);
		} else {
			troncon.setPrDebut(prMaxEnCours);
			troncon.setAbscissePrDebut(absMaxEnCours);
			troncon.setPrFin(prMinEnCours);
			troncon.setAbscissePrFin(absMinEnCours);
		}

		troncon.setClassification(cchEnCours);
		troncon.setSensNumerique(sensPRENCours);
		troncon.setPremiereDate(dateDebut.getTime());
		troncon.setDerniereDate(date.getTime());

		// -1 means the length function returned no row, and the straight-line distance then takes
		// its place. The int cast truncates, so 152.9 is stored as 152.
		double longueur = calculLongueurFromEvenementVH(idPatrouille, dateDebut, date);
		if (longueur == -1) {
			longueur = distanceEnCours;
		}
		troncon.setLongueur((int) longueur);
		// The circuit field receives both figures as text, the straight-line distance then the
		// retained length, for example "140.0 / 152.9".
		troncon.setCircuit(distanceEnCours + " / " + longueur);

		return troncon;
	}

	/**
	 * Calcul de la longueur parcourue par la patrouille entre les dates de debut
	 * et de fin
	 * 
	 * @param idPatrouille
	 * @param dateDebut
	 * @param dateFin
	 * 
	 * @return longueur de la portion de circuit / -1 si pas de resultat
	 */
	private double calculLongueurFromEvenementVH(String idPatrouille, Timestamp dateDebut, Timestamp dateFin) {
		double longueurCalculee = -1;

		PreparedStatement pstm = null;
		ResultSet rs = null;

		String REQUETE = "SELECT  * from fauchage.calculLongueur(?,?,?)";

		// Opens its own connection, separate from the one the segmenting caller still holds, so
		// each emitted segment costs one more connection and query.
		try (Connection connection = daoFactory.getConnection()) {
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, idPatrouille);
			pstm.setTimestamp(2, dateDebut);
			pstm.setTimestamp(3, dateFin);

			rs = pstm.executeQuery();
			// If the function returns several rows, the last one wins. A NULL result reads as 0.0
			// through getDouble and does not trigger the caller's -1 fallback.
			while (rs.next()) {
				longueurCalculee = rs.getDouble(1);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return longueurCalculee;
	}

	/**
	 * Loads every localisation of the patrol in time order, removes isolated direction flips, then
	 * cuts the filtered list into segments by axis, classification and direction. The query turns
	 * a NULL axis into an empty string, so the axis comparisons here and in the filter never meet
	 * null.
	 */
	@Override
	public List<TronconStats> getRoadsAmplitude(String idPatrouille) {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<TronconStats> troncons = new ArrayList<TronconStats>();

		String REQUETE = "select id, coalesce(axe, '') as axe, sens_pr, pr,abscisse_pr, cch, date_heure_loc, st_x(coordonnees) as x, st_y(coordonnees) as y from prism.localisation where ";
		REQUETE += "id_patrouille = ? ";
		REQUETE += " order by date_heure_loc;";

		try (Connection connection = daoFactory.getConnection()) {
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			String axeEnCours = null;
			int sensPRENCours = -1;
			String cchEnCours = "";
			int prMinEnCours = Integer.MAX_VALUE;
			int prMaxEnCours = Integer.MIN_VALUE;
			int absMinEnCours = Integer.MAX_VALUE;
			int absMaxEnCours = Integer.MIN_VALUE;
			double xPrecedent = -1;
			double yPrecedent = -1;
			String prPrecedent = "";
			Timestamp dateEnCours = null;
			Timestamp dateDebut = null;
			double distanceEnCours = 0;
			Timestamp date = null;
			int positionConsecutive = 0;
			// All rows are buffered first because the filter needs each position's predecessor and
			// successor.
			List<PositionTmp> positions = new ArrayList<>();
			while (rs.next()) {
				PositionTmp position = new PositionTmp();
				position.id = rs.getString("id");
				position.cch = rs.getString("cch");
				position.axe = rs.getString("axe");
				position.prString = rs.getString("pr");
				position.pr = rs.getInt("pr");
				position.abs = rs.getInt("abscisse_pr");
				position.sensPR = rs.getInt("sens_pr");
				position.date = rs.getTimestamp("date_heure_loc");
				position.x = rs.getDouble("x");
				position.y = rs.getDouble("y");
				positions.add(position);
			}

			// Verification des positions isolées
			positions = verifcationPositionsIsolees(positions);

			int index = 0;
			for (PositionTmp position : positions) {
				date = position.date;
				// The segment rules, bounds and distance handling from here on match
				// getRoadsAmplitude0, applied to the filtered positions.
				if (axeEnCours == null || !axeEnCours.equals(position.axe) || !cchEnCours.equals(position.cch)) {
					if (axeEnCours != null) {
						TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, dateEnCours, distanceEnCours);

						if (distanceEnCours > 0)
							troncons.add(troncon);
					}

					axeEnCours = position.axe;
					sensPRENCours = position.sensPR;
					cchEnCours = position.cch;
					prMinEnCours = position.pr;
					absMinEnCours = position.abs;
					prMaxEnCours = position.pr;
					absMaxEnCours = position.abs;
					xPrecedent = position.x;
					yPrecedent = position.y;
					distanceEnCours = 0;
					dateDebut = position.date;
					dateEnCours = position.date;
					positionConsecutive = 0;
				} else if ((sensPRENCours == position.sensPR || sensPRENCours == 0) && cchEnCours.equals(position.cch)) {
					if (position.prString != null) {
						if (position.pr == prMinEnCours) {
							absMinEnCours = Math.min(absMinEnCours, position.abs);
						} else if (prMinEnCours > position.pr) {
							prMinEnCours = position.pr;
							absMinEnCours = position.abs;
						}
						if (position.pr == prMaxEnCours) {
							absMaxEnCours = Math.max(absMaxEnCours, position.abs);
						} else if (prMaxEnCours < position.pr) {
							prMaxEnCours = position.pr;
							absMaxEnCours = position.abs;
						}
					}
					prPrecedent = String.valueOf(position.pr);
					sensPRENCours = position.sensPR;
					distanceEnCours = Math.sqrt((position.y - yPrecedent) * (position.y - yPrecedent) + (position.x - xPrecedent) * (position.x - xPrecedent));
					dateEnCours = position.date;
					positionConsecutive++;
				} else {
					if (prPrecedent == null) {
						prPrecedent = String.valueOf(position.pr);
						sensPRENCours = position.sensPR;
						distanceEnCours = Math.sqrt((position.y - yPrecedent) * (position.y - yPrecedent) + (position.x - xPrecedent) * (position.x - xPrecedent));
						dateEnCours = position.date;
						positionConsecutive++;
					} else {
						TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, dateEnCours, distanceEnCours);

						if (distanceEnCours > 0) {
							troncons.add(troncon);
							distanceEnCours = 0;
							axeEnCours = position.axe;
							sensPRENCours = position.sensPR;
							cchEnCours = position.cch;
							prMinEnCours = position.pr;
							absMinEnCours = position.abs;
							prMaxEnCours = position.pr;
							absMaxEnCours = position.abs;
							xPrecedent = position.x;
							yPrecedent = position.y;
							dateDebut = position.date;
							dateEnCours = position.date;
						} else {
							axeEnCours = position.axe;
							sensPRENCours = position.sensPR;
							cchEnCours = position.cch;
						}
					}
				}
				index++;
			}

			// The closing segment uses the date of the last filtered position as its end.
			if (distanceEnCours > 0) {
				TronconStats troncon = creationTronconFauchage(idPatrouille, axeEnCours, sensPRENCours, prMinEnCours, absMinEnCours, prMaxEnCours, absMaxEnCours, cchEnCours, dateDebut, date, distanceEnCours);
				troncons.add(troncon);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}
		return troncons;
	}

	/**
	 * Supprime les repositionnements d'une position isolée
	 */
	private List<PositionTmp> verifcationPositionsIsolees(List<PositionTmp> positions) {
		// With fewer than two positions no middle point exists to test, so the list is returned as
		// given.
		if (positions.size() < 2) {
			return positions;
		}
		List<PositionTmp> positionsFiltrees = new ArrayList<>();
		// The first and last positions are always kept, since each lacks one of the two neighbours
		// the test needs.
		positionsFiltrees.add(positions.get(0));
		// A middle position is dropped only when all three positions share axis and
		// classification, its direction differs from both neighbours, and the neighbours agree.
		// Directions 1, 2, 1 drop the 2, while 1, 2, 2 keep it. Neighbours are read from the
		// unfiltered list, so in 1, 2, 1, 2, 1 all three middle positions are dropped.
		for (int i = 1; i < positions.size() - 1; i++) {
			PositionTmp precedente = positions.get(i - 1);
			PositionTmp courante = positions.get(i);
			PositionTmp suivante = positions.get(i + 1);

			// Suppression d'une variation sur un point isolé
			if (!precedente.axe.equals(courante.axe) || !courante.axe.equals(suivante.axe) || !precedente.cch.equals(courante.cch) || !courante.cch.equals(suivante.cch) || precedente.sensPR == courante.sensPR || courante.sensPR == suivante.sensPR
					|| precedente.sensPR != suivante.sensPR) {
				positionsFiltrees.add(courante);
			}
		}

		positionsFiltrees.add(positions.get(positions.size() - 1));

		return positionsFiltrees;
	}

	/**
	 * One localisation row held in memory between loading and segmentation; as a non-static inner
	 * class, each instance also refers to its enclosing DAO.
	 */
	class PositionTmp {
		String id;
		String cch;
		String axe;
		/**
		 * Raw PR text, kept so that a NULL PR, which pr shows as 0, can be recognised and left out
		 * of the bounds.
		 */
		String prString;
		int pr;
		int abs;
		int sensPR;
		Timestamp date;
		double x;
		double y;
	}
}
