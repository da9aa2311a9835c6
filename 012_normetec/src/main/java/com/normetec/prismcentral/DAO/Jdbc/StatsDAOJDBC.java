/*
 * Reads patrol and road-network statistics from a PostgreSQL/PostGIS database over JDBC and turns
 * the rows into nested maps, report beans and road-segment objects. Each query method takes a
 * fresh connection from the shared DAOFactory and runs prepared statements on it. It then releases
 * connection, statement and result set, through DAOUtil in a finally block or through
 * try-with-resources, and rethrows any SQLException as a DAOException. The yearly methods run up
 * to three queries in sequence on one connection and merge their rows into one
 * delegation/centre/month map. The fauchage entry points dispatch on a management type to query
 * builders that append optional filters and bind them in that same order. getRoadsAmplitude walks
 * localisation points in time order, cuts them into segments and asks a database function for each
 * segment's length.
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

/**
 * Keeps only the factory between calls; every result is built in local variables and returned to
 * the caller.
 */
public class StatsDAOJDBC implements IStatsDAO {

	/**
	 * Source of connections: each method asks it for a new one and closes it before returning, so
	 * no connection outlives a call.
	 */
	private DAOFactory daoFactory;

	/**
	 * Parameters in order: the lower and upper date bounds, both exclusive.
	 */
	private static final String SQL_PATROUILLES_RECHERCHE = "SELECT * FROM vh.evenement_vh v, prism.patrouille p"
			+ " WHERE v.id_patrouille = p.id "
			+ "AND date > ? AND date < ? ORDER BY date DESC";
	
	/**
	 * Monthly salting totals for one year. Parameters in order: the year matched against the
	 * patrol start, the patrol type, and the value compared with u.mse. The inner query keeps only
	 * events with seuil_salage = 1 and collapses rows to one per delegation, centre and day. The
	 * outer COUNT therefore gives the number of active days in the month, returned as
	 * nb_patrouilles. nb_km_salage is the length of the union of that month's geometries. Rows
	 * come sorted by delegation, centre, then month.
	 */
	private static final String SQL_KM_SALAGE_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, " +
			"COUNT(p.nb_patrouilles_circuit) as nb_patrouilles,st_length(st_union(coordonnees))  as nb_km_salage " +
			"FROM " +
			"( " +
			"SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees " +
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
			"AND evh.seuil_salage = 1 " +
			"GROUP BY delegation, centre, jour order by jour, delegation, centre " +
			") p " +
			"GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";

	/**
	 * Same shape and parameter order as the salting query, but the inner query keeps events with
	 * deneigement = 1 and the length is returned as nb_km_deneigement.
	 */
	private static final String SQL_KM_DENEIGEMENT_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, "+
			"COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, st_length(st_union(p.coordonnees)) as nb_km_deneigement "+ 
		    "FROM ( "+
			"SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "+
			"FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "+
		    "WHERE date_part('year',pat.debut) = ? "+
			"AND pat.id_circuit >= 0 AND pat.type = ? AND pat.mcig_id = m.mcig_id " + 
			"AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL " +
		    "AND evh.mcig_id = m.mcig_id AND evh.deneigement = 1 " +
			"GROUP BY delegation, centre, jour order by jour, delegation, centre ) p "+ 
		    "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
	
	
	/**
	 * Same shape and parameters again with no event flag filter, so every matched event geometry
	 * counts; the length column is nb_km_parcouru. Both yearly methods use it, with different
	 * patrol type values.
	 */
	private static final String SQL_KM_PARCOURU_BY_YEAR= "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, "+
			"COUNT(p.nb_patrouilles_circuit) as nb_patrouilles, st_length(st_union(p.coordonnees)) as nb_km_parcouru "+ 
		    "FROM ( "+
			"SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre, st_union(coordonnees) as coordonnees "+
			"FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "+
		    "WHERE date_part('year',pat.debut) = ? "+
			"AND pat.id_circuit >= 0 "+
			"AND pat.type = ? "+
			"AND pat.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur "+
			"AND u.mse = ? "+
			"AND u.centre IS NOT null "+
			"AND u.delegation IS NOT NULL "+
		    "AND evh.mcig_id = m.mcig_id "+
			"GROUP BY delegation, centre, jour order by jour, delegation, centre "+
			") p "+
		    "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
	
	

	
	/**
	 * Takes one timestamp parameter which DATE_TRUNC cuts to the start of its day, so a value at
	 * 14:30 and one at midnight of the same day select the same stored calculation. Extra
	 * conditions can be appended after the last one.
	 */
	private static final String SQL_SCHEMA_ROUTIER_NIV_EXPLOITATION_HISTORIQUE = "SELECT *  FROM stats.schema_routier_exploitation_historique s, donnees_metier.schema_routier tc "+ 
			"WHERE s.idtroncon = tc.oid AND s.date_calcul = DATE_TRUNC('day', ?::timestamp) ";


	/**
	 * The factory is only stored; no connection is opened until a query method runs.
	 */
	public StatsDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}


	/**
	 * Returns one Patrouille per joined event row dated strictly between the two timestamps,
	 * newest first, so a patrol with several events in the window appears once per event. Each
	 * Patrouille gets its id, start time, optional end time and mcig id. It also gets a parameter
	 * map whose single key ModuleMetier holds the patrol type as text.
	 */
	@Override
	public List<Patrouille> getPatrouilles(List<Integer> codeModuleMetier, List<String> delegations, List<String> centres,
			Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		String req = SQL_PATROUILLES_RECHERCHE;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			Log.debug("requette recherche patrouielle : "+pstm);
			rs = pstm.executeQuery();
			
			SimpleDateFormat sdfTime= new SimpleDateFormat("HH:mm");

			while (rs.next()) {
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id_patrouille"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				// fin is null for a patrol with no end recorded; the setter is then skipped and
				// the Patrouille keeps whatever default it has.
				if(rs.getTimestamp("fin") != null)
					p.setFin(rs.getTimestamp("fin").getTime());
				p.setMcig((rs.getString("mcig_id")));
				// A new map per row so no two patrols share the same parameter map.
				Map<String, String> params = new HashMap<String, String>();
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}

		} catch (SQLException e) {

			// Any SQL failure aborts the whole read as an unchecked DAOException; the finally
			// block still releases the connection.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouilles;
	}


	/**
	 * Builds the delegation → centre → month → indicator map by running the salting, snow-clearing
	 * and total-distance queries in that order on one connection, all with patrol type 1. Each
	 * query writes only its own two keys into the innermost map. A month seen by all three queries
	 * ends with six keys, and a month seen by one query has just that query's pair. Delegations
	 * and centres keep first-seen order; months live in a HashMap.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnneeVH(Integer annee) {
		// Retour de la fonction
		// Map<String [DELEGATION], Map<String [CENTRE], Map<Integer [MOIS], Map<String [INDICATEUR (ex. KM_TOTAL, PATROUILLE_TOTAL)], Integer [VALEUR]>>>
		Map<String, Map<String, Map<Integer, Map<String, Integer>>>> retour = new LinkedHashMap<String, Map<String, Map<Integer, Map<String, Integer>>>>();
		
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		// Read once from configuration before the first query and reused as the third parameter of
		// all three queries.
		String zr;

		try {
			// reqete salage
			String reqSalage = SQL_KM_SALAGE_BY_YEAR;
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(reqSalage);
			zr = ConfigurationFactory.getInstance().get("zoneroutiere");
			pstm.setInt(1, annee);
			// Patrol type parameter; this method passes 1 to every query, while
			// getStatsSimplePatrouillesParAnnee passes 0.
			pstm.setInt(2, 1);
			pstm.setString(3, zr);
			Log.debug("requette : "+pstm);
			rs = pstm.executeQuery();
			// Parcours des reponses
			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int kmSalage = rs.getInt("nb_km_salage");

				// On remplit la map de premier niveau
				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				// Reuse the centre map already stored for this delegation so rows from later
				// queries merge into it instead of replacing it; a fresh LinkedHashMap is only
				// made the first time a delegation is seen.
				if (retour.containsKey(delegation))
					mapCentre = retour.get(delegation);

				// On remplit la map de deuxieme niveau
				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				// Same merge rule one level down: a centre already present keeps its month map and
				// the values other queries put there.
				if (mapCentre.containsKey(centre))
					mapMois = mapCentre.get(centre);

				// On remplit la map de troisieme niveau
				Map<String, Integer> mapMoisSats = mapMois.get((mois - 1));
				// date_part returns months 1 to 12 and they are stored zero-based: January (1)
				// lands under key 0, December (12) under key 11. Looking the month up first keeps
				// keys written earlier for the same month.
				if (mapMoisSats == null)
					mapMoisSats = new HashMap<String, Integer>();

				// On remplit la derniere map avce le km total et le nb de
				// patrouilles pour le centre /mois /module
				mapMoisSats.put("SALAGE", kmSalage);
				// Only the salting pair is written, so DENEIGEMENT or KM_TOTAL values for this
				// month, if present, stay untouched.
				mapMoisSats.put("PATROUILLE_SALAGE", nbPatrouilles);
				// On renvoi la map du premier niveau
				mapMois.put((mois - 1), mapMoisSats);
				// These puts are needed because a newly created map is only linked into its parent
				// here; putting an already stored map back changes nothing.
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);

			}
			
			// The first statement and result set are closed before the variables are reassigned
			// for the next query, because the finally block only sees the last pair.
			rs.close();
			pstm.close();
			
			// requette deneigement 
			String reqDeneigement = SQL_KM_DENEIGEMENT_BY_YEAR;
			// Second query on the same connection with the same three parameter values.
			pstm = connection.prepareStatement(reqDeneigement);
			pstm.setInt(1, annee);
			pstm.setInt(2, 1);
			pstm.setString(3, zr);
			Log.debug("requette : "+pstm);
			rs = pstm.executeQuery();
			// Parcours des reponses
			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int nbKmDeneiges = rs.getInt("nb_km_deneigement");

				// On remplit la map de premier niveau
				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation))
					mapCentre = retour.get(delegation);

				// On remplit la map de deuxieme niveau
				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre))
					mapMois = mapCentre.get(centre);

				// On remplit la map de troisieme niveau
				Map<String, Integer> mapMoisSats = mapMois.get((mois - 1));
				// A month with no salting row gets a new inner map here, which then holds only the
				// two snow-clearing keys unless the total query adds its pair.
				if (mapMoisSats == null)
					mapMoisSats = new HashMap<String, Integer>();

				// On remplit la derniere map avce le km total et le nb de
				// patrouilles pour le centre /mois /module
				mapMoisSats.put("DENEIGEMENT", nbKmDeneiges);
				mapMoisSats.put("PATROUILLE_DENEIGEMENT", nbPatrouilles);
				// On renvoi la map du premier niveau
				mapMois.put((mois - 1), mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);

			}
			
			rs.close();
			pstm.close();
			
			// requette KM total
			String reqKmTotal = SQL_KM_PARCOURU_BY_YEAR;
			// Third query; its KM_TOTAL and PATROUILLE_TOTAL keys sit next to any salting or
			// snow-clearing values for the same delegation, centre and month.
			pstm = connection.prepareStatement(reqKmTotal);
			pstm.setInt(1, annee);
			pstm.setInt(2, 1);
			pstm.setString(3, zr);
			Log.debug("requette : "+pstm);
			rs = pstm.executeQuery();
			// Parcours des reponses
			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int kmPatrouilles = rs.getInt("nb_km_parcouru");

				// On remplit la map de premier niveau
				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation))
					mapCentre = retour.get(delegation);

				// On remplit la map de deuxieme niveau
				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre))
					mapMois = mapCentre.get(centre);

				// On remplit la map de troisieme niveau
				Map<String, Integer> mapMoisSats = mapMois.get((mois - 1));
				if (mapMoisSats == null)
					mapMoisSats = new HashMap<String, Integer>();

				// On remplit la derniere map avce le km total et le nb de
				// patrouilles pour le centre /mois /module
				mapMoisSats.put("KM_TOTAL", kmPatrouilles);
				mapMoisSats.put("PATROUILLE_TOTAL", nbPatrouilles);
				// On renvoi la map du premier niveau
				mapMois.put((mois - 1), mapMoisSats);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);

			}
			
			rs.close();
			pstm.close();
			

		} catch (SQLException e) {

			// A failure in any of the three queries aborts the call, so the caller never receives
			// a partly filled map.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}
	
	
	/**
	 * Single-query variant: only the total-distance query runs, with patrol type 0, so each month
	 * map holds exactly KM_TOTAL and PATROUILLE_TOTAL. Month keys are zero-based as in the VH
	 * variant: a row with mois 3 lands under key 2.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(Integer annee) {
		// Retour de la fonction
		// Map<String [DELEGATION], Map<String [CENTRE], Map<Integer [MOIS], Map<String [INDICATEUR (KM_TOTAL ou PATROUILLE_TOTAL)], Integer [VALEUR]>>>
		Map<String, Map<String, Map<Integer, Map<String, Integer>>>> retour = new LinkedHashMap<String, Map<String, Map<Integer, Map<String, Integer>>>>();
		
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			
			String reqKmTotal = SQL_KM_PARCOURU_BY_YEAR;
			String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(reqKmTotal);
			pstm.setInt(1, annee);
			pstm.setInt(2, 0);
			pstm.setString(3, zr);
			Log.debug("requette : "+pstm);
			rs = pstm.executeQuery();
			// Parcours des reponses
			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				int kmPatrouilles = rs.getInt("nb_km_parcouru");

				// On remplit la map de premier niveau
				Map<String, Map<Integer, Map<String, Integer>>> mapCentre = new LinkedHashMap<String, Map<Integer, Map<String, Integer>>>();
				if (retour.containsKey(delegation))
					mapCentre = retour.get(delegation);

				// On remplit la map de deuxieme niveau
				Map<Integer, Map<String, Integer>> mapMois = new HashMap<Integer, Map<String, Integer>>();
				if (mapCentre.containsKey(centre))
					mapMois = mapCentre.get(centre);

				// On remplit la map de troisieme niveau
				Map<String, Integer> mapMoisSats = mapMois.get((mois - 1));
				if (mapMoisSats == null)
					mapMoisSats = new HashMap<String, Integer>();

				// On remplit la derniere map avce le km total et le nb de
				// patrouilles pour le centre /mois /module
				mapMoisSats.put("KM_TOTAL", kmPatrouilles);
				mapMoisSats.put("PATROUILLE_TOTAL", nbPatrouilles);
				// On renvoi la map du premier niveau
				mapMois.put((mois - 1), mapMoisSats);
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
	 * Returns the per-troncon state stored for the calculation day of dateDebut, optionally
	 * restricted to one axe and to the given centres. The five maps are created empty here and
	 * filled by the helper as a side effect. They are not returned, so only the bean list reaches
	 * the caller.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> centres,  Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		List<Troncon> troncons = null;
		Date date = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId= new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs= new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs= new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage= new HashMap<String, Date>();	

		// dateDebut is passed as the calculation date; since the query truncates it to the day,
		// only its day matters.
		return getStatSchemaRoutierTronconPrecalcule(centres, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs, mapPositionYs, mapDerniereDatePAssage, axe,  dateDebut);
	}	


	
	/**
	 * This reads all troncons of one calculation day, and axe is an optional second parameter. The
	 * centres filter, by centre name, is applied in Java after the maps are filled, so the maps also hold troncons
	 * outside those centres. A null centres list keeps every row.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatSchemaRoutierTronconPrecalcule(List<Centre> centres,  int bufferSize,
			Map<String, Integer> mapPourcentage, 
			Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs,
			Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage, String axe, Timestamp dateCalcul) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			
			 String requete =SQL_SCHEMA_ROUTIER_NIV_EXPLOITATION_HISTORIQUE;


			 // The axe condition is appended after the date condition, so it binds as parameter 2;
			 // with a null axe the statement has the single date parameter.
			 if(axe != null)
				 requete += " AND axe = ?";

			 pstm = connection.prepareStatement(requete);
			 pstm.setTimestamp(1, dateCalcul);

			 if(axe != null)
				 pstm.setString(2, axe);

			 rs = pstm.executeQuery();

			 while (rs.next()) {
				 String [] derniersPassages= null;
				 // patrouille_id is read as a SQL array and cast to String[], which requires a
				 // text array; a null column leaves derniersPassages null, and that null is still
				 // stored in the map and passed to the bean.
				 Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				 if(arrayIdPatrouilles != null){ 
					 derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				 } 
				 // The integer idtroncon becomes the string key used for every map and the bean,
				 // e.g. 42 becomes "42".
				 String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				 mapPatrouillesId.put(tronocnID, derniersPassages);
				 int pourcentage = rs.getInt("pourcentage_parcouru"); 
				 Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				 Date datemaj = rs.getTimestamp("date_calcul");
				 // No delegation is read from this query's rows, so every bean built here gets
				 // null for it.
				 String delegation = null;
				 String centre = rs.getString("centre");
				 String prDebut = rs.getString("plod");
				 String abscissePrDebut = rs.getString("absd");
				 String prFint = rs.getString("plof");
				 String abscissePrFin = rs.getString("absf");
				 int niveau = rs.getInt("fk_niveau_service");
				 String description = rs.getString("axe");
				 String niveauExploitation = rs.getString("niveau_exploitation");	
				 // If the longueur column cannot be read, getInt throws and the catch keeps -1.
				 int longueur = -1;
				 try {
					 longueur = rs.getInt("longueur");
				 } catch (Exception e) {
					 longueur =-1;
				 }
				 // Created before parsing so a geometry that fails to parse still hands the bean
				 // empty, non-null vectors.
				 Vector<double[]> xsML = new Vector<double[]>();
				 Vector<double[]> ysML = new Vector<double[]>();
				 try {
					 // Each inner point list returned by SQL.getPoints2DByGeometry becomes one
					 // pair of arrays with x[i] and y[i] from the same point. Lists of 3 and 5
					 // points give xsML and ysML of size 2, holding arrays of length 3 and 5.
					 Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
					 for (int k = 0; k < coordPArGeometry.size(); k++) {
						 Vector<Point2D.Double> coord = coordPArGeometry.get(k);
						 int nbPoint = coord.size();
						 double[] x = new double[nbPoint];
						 double[] y = new double[nbPoint];
						 for (int i = 0; i < nbPoint; i++) {
							 x[i] = (double) coord.get(i).getX();
							 y[i] = (double) coord.get(i).getY();
						 }
						 xsML.add(x);
						 ysML.add(y);
					 }

					 // The position maps are filled only when parsing succeeds; on any exception
					 // the troncon has no entry in them while its bean still carries the empty
					 // vectors.
					 mapPositionXs.put(tronocnID, xsML);
					 mapPositionYs.put(tronocnID, ysML);

				 } catch (Exception e) {

				 }


				 // Names are compared with equals, so case and spacing must match exactly. A row
				 // whose centre is null never matches, and an empty list drops every row because
				 // noneMatch is true on an empty stream.
				 if(centres!=null && centres.stream().noneMatch(c -> c.getNom().equals(centre)))
					 continue;


				 // Arguments are positional: the fourteenth is always null here and the null
				 // delegation comes fifteenth, so any change to the bean constructor must keep
				 // this order aligned.
				 retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, pourcentage, niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML, prDebut, abscissePrDebut, prFint, abscissePrFin, null, delegation, centre, niveauExploitation, longueur));


			 }	

		 } catch (SQLException e) {
			 throw new DAOException(e);
		 } finally {
			 DAOUtil.close(connection, pstm, rs);
		 }

		 return retour;
	 }
	
	
	/**
	 * Value 1 selects circuit-managed passes and any other value, including 0 and 2, selects
	 * centre-managed passes. The pass-name overload below maps 2 to campaigns instead, so the same
	 * number selects different queries in the two entry points.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, String delegation, String centre, String idCircuit, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		
		if(typeGestionPasse==1)
			return getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(delegation, centre, idCircuit, dateDebut, dateFin, bufferSize, ratioParcours);
		else {
			return getStatistiqueSchemaFauchageHistoriqueGestionParCentre(delegation, centre, dateDebut, dateFin, bufferSize, ratioParcours);
		}
	}
	
	
	
	 /**
	  * Aggregates fauchage history per troncon and pass type for calculations from dateDebut
	  * inclusive to dateFin exclusive. A row counts only when its calculation time falls inside a
	  * pass period of the circuit owning the troncon, an open period (null passe_fin) running up
	  * to now(). It also needs a non-null traversed geometry. The length comes from the troncon
	  * geometry, not from a stored column.
	  */
	 private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(String delegation, String centre,  String idCircuit, Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 // sum(array_ndims(patrouille_id)) adds 1 per history row with a one-dimensional
			 // patrol array and nothing for a null one, so three rows of which one is null give
			 // nb_patrouilles 2. array_agg keeps every date_dernier_passage of the group, nulls
			 // included.
			 String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , st_length(st_transform(coordonnees,2154)) as longueur, c.delegation , c.centre "+
			 				  "from fauchage.schema_fauchage_exploitation_historique sfeh, \n"+
			 				  " fauchage.schema_fauchage tc, prism.circuit c, fauchage.passe_circuit pc, fauchage.passe_type pt"+
			 				  "  where  date_calcul >= ?  and date_calcul < ? "+
			 				  " and tc.idcircuit  = c.id "+
			 				  " and pc.passe_id_circuit  = c.id  and sfeh.idtroncon  = tc.oid"+
			 				  " and date_calcul >= pc.passe_debut "+
			 				  " and date_calcul < coalesce(pc.passe_fin,"
			 				  + " now()) and pt.passe_type_id = pc.passe_type_id"+
			 				  " and sfeh.geom_parcourue is not null ";

			 // Empty strings count as absent here, so "" disables a filter instead of matching an
			 // empty value; the binding guards below use the same tests.
			 if (delegation != null && !delegation.equals(""))
				 requete += " and c.delegation  = ? " ;
			 
			 if (centre != null && !centre.equals(""))
				 requete += " and c.centre = ? " ;

			 if(idCircuit != null && !idCircuit.equals(""))
				 requete += " and  c.id = ? ";

			 // tc.coordonnees must be grouped because the non-aggregated length expression in the
			 // select list reads it.
			 requete +=" group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,c.delegation , c.centre, tc.coordonnees ";

			 pstm = connection.prepareStatement(requete);
			 pstm.setTimestamp(1, dateDebut);
			 pstm.setTimestamp(2, dateFin);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 3;
			 // Example: delegation "", centre "C" and idCircuit "7" skip the delegation clause, so
			 // centre binds at 3 and the circuit id at 4. These guards must match the ones that
			 // built the SQL or every later index shifts.
			 if (delegation != null && !delegation.equals(""))
				 pstm.setString(index++, delegation) ;

			 if (centre != null && !centre.equals(""))
				 pstm.setString(index++, centre) ;

			 // idCircuit must be numeric text; Integer.parseInt throws NumberFormatException
			 // otherwise, which is not wrapped in DAOException.
			 if(idCircuit != null && !idCircuit.equals(""))
				 pstm.setInt(index++, Integer.parseInt(idCircuit));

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
					 longueur =-1;
				 }
				 
				 // Only identity, PR bounds, location and length go through the constructor;
				 // percentage -1 and level 0 fill those slots, and the fauchage figures are stored
				 // in the parameter map below.
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				 // nb_patrouilles is stored both as a bean property and as a parameter, so either
				 // lookup finds it.
				 troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				 troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				 
				 Timestamp[] datesPassage= null;
				 // The aggregated timestamps come back as a SQL array cast to Timestamp[]; a null
				 // array leaves null under dates_passage.
				 Array arrayIdPatrouilles = rs.getArray("dates_passage");
				 if(arrayIdPatrouilles != null){ 
					 datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				 } 
				 
				 troncon.addParamater("dates_passage", datesPassage);

				 // The sum treats missing distances as 0 and is read as an int.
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
	  * Centre-managed passes: the period comes from passe_centre rows that match the troncon's
	  * delegation id and centre name, and the stored tc.longueur is used. Unlike the circuit
	  * variant, a filter applies whenever its argument is non-null, so an empty string becomes a
	  * real condition.
	  */
	 private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCentre(String delegation, String centre,  Timestamp dateDebut, Timestamp dateFin, int bufferSize, int ratioParcours) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage,  tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur, tc.delegation , tc.centre "+
			 				  "from fauchage.schema_fauchage_exploitation_historique sfeh, \n"+
			 				  " fauchage.schema_fauchage tc, fauchage.passe_centre pc, fauchage.passe_type pt"+
			 				  "  where  date_calcul >= ?  and date_calcul < ? "+
			 				  " and sfeh.idtroncon  = tc.oid"+
			 				  " and date_calcul >= pc.passe_debut "+
			 				  " and date_calcul < coalesce(pc.passe_fin,"
			 				  + " now()) and pt.passe_type_id = pc.passe_type_id"+
			 				  " and tc.delegation = pc.passe_delegation_id "+
							  " and tc.centre = pc.passe_centre_nom "+
							  " and sfeh.geom_parcourue is not null";

			 // The argument is a delegation name resolved to ids through delegation_rattachement,
			 // because tc.delegation is compared with ids.
			 if (delegation != null)
				 requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) " ;
			 
			 if (centre != null)
				 requete += " and tc.centre = ? " ;


			 requete +=" group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,tc.delegation , tc.centre, tc.longueur";

			 pstm = connection.prepareStatement(requete);
			 pstm.setTimestamp(1, dateDebut);
			 pstm.setTimestamp(2, dateFin);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 3;
			 // Binding uses the same null-only tests as the SQL building; with both filters set,
			 // delegation binds at 3 and centre at 4.
			 if (delegation != null)
				 pstm.setString(index++, delegation) ;

			 if (centre != null)
				 pstm.setString(index++, centre) ;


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
					 longueur =-1;
				 }
					 
				 
				 // Same constructor layout and parameter keys as the circuit variant, so callers
				 // read both lists the same way.
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				 troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				 troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				 
				 Timestamp[] datesPassage= null;
				 Array arrayIdPatrouilles = rs.getArray("dates_passage");
				 if(arrayIdPatrouilles != null){ 
					 datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				 } 

				 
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
	 * Pass-label entry point: 0 selects centre-managed passes, 2 campaign passes, any other value
	 * circuit-managed passes. There is no date window: every history row inside any period of the
	 * labelled pass type is aggregated.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse,
			String delegation, String centre, String idCircuit, String passe, int bufferSize, int ratioParcours) {
		
		if(typeGestionPasse==0)
			return getStatistiqueSchemaFauchageHistoriqueGestionParCentre(delegation, centre, passe, bufferSize, ratioParcours);
		else if(typeGestionPasse==2)	{
			return getStatistiqueSchemaFauchageHistoriqueGestionParCampagne(delegation, centre, passe, bufferSize, ratioParcours);
		}
		else
			return getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(delegation, centre, idCircuit, passe, bufferSize, ratioParcours);
	} 
	
	
	
	/**
	 * The pass label binds first, then the optional delegation, centre and circuit filters from 2
	 * upward. Rows are also grouped by sfeh.passe_type_id, which is returned, so a troncon appears
	 * once per distinct history pass type id.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCircuit(String delegation, String centre,  String idCircuit, String passe, int bufferSize, int ratioParcours) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee, " + 
					 " sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage, " + 
					 " tc.axe as axe, tc.plod as plod, tc.plof as plof , st_length(st_transform(coordonnees,2154)) as longueur, c.delegation , c.centre, "
					 		+ " sfeh.passe_type_id " + 
					 " from fauchage.schema_fauchage_exploitation_historique sfeh, "
					 + " fauchage.schema_fauchage tc, prism.circuit c, fauchage.passe_circuit pc, fauchage.passe_type pt " + 
					 " where  tc.idcircuit  = c.id " + 
					 " and pc.passe_id_circuit  = c.id  and sfeh.idtroncon  = tc.oid and date_calcul >= pc.passe_debut  and date_calcul < coalesce(pc.passe_fin, " + 
					 "now()) and pt.passe_type_id = pc.passe_type_id and pt.passe_type_libelle = ?  and sfeh.geom_parcourue is not null ";

			 if (delegation != null && !delegation.equals(""))
				 requete += " and c.delegation  = ? " ;
			 
			 if (centre != null && !centre.equals(""))
				 requete += " and c.centre = ? " ;

			 if(idCircuit != null && !idCircuit.equals(""))
				 requete += " and  c.id = ? ";

			 requete +=" group by idtroncon, pt.passe_type_libelle, sfeh.passe_type_id, tc.axe, tc.plod, tc.plof,c.delegation , c.centre, tc.coordonnees";

			 pstm = connection.prepareStatement(requete);
			 pstm.setString(1, passe);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 2;
			 // Example: delegation "", centre "C" and circuit "12" skip the delegation clause, so
			 // centre binds at 2 and the circuit id at 3.
			 if (delegation != null && !delegation.equals(""))
				 pstm.setString(index++, delegation) ;

			 if (centre != null && !centre.equals(""))
				 pstm.setString(index++, centre) ;

			 if(idCircuit != null && !idCircuit.equals(""))
				 pstm.setInt(index++, Integer.parseInt(idCircuit));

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
					 longueur =-1;
				 }
				 // getInt returns 0 for a SQL null, so the boxed value is never null.
				 Integer passeTypeId = rs.getInt("passe_type_id");
				 
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				 troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				 troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				 
				 Timestamp[] datesPassage= null;
				 Array arrayIdPatrouilles = rs.getArray("dates_passage");
				 if(arrayIdPatrouilles != null){ 
					 datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				 } 
				 
				 troncon.addParamater("dates_passage", datesPassage);

				 troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				 
				 // Stored under passe_id_type, while the campaign variant uses passe_type_id, so
				 // readers must pick the key matching the list they received.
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
	  * Campaign passes: periods come from passe_campagne with no link to delegation or centre, so
	  * one campaign period covers every troncon. The history row's own passe_type_id must also
	  * equal the labelled type. Delegation name and centre filter when non-null and bind from 2 in
	  * that order.
	  */
	 private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCampagne(String delegation, String centre,  String passe, int bufferSize, int ratioParcours) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee, "
			 				+ " sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage, "
			 				 + " tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur,"
			 				 + " tc.delegation , tc.centre,  sfeh.passe_type_id as passe_type_id "
			 				 + " from fauchage.schema_fauchage_exploitation_historique sfeh, \n" +
							  " fauchage.schema_fauchage tc, fauchage.passe_campagne pc, fauchage.passe_type pt" +
							  "  where  sfeh.idtroncon  = tc.oid" +
							  " and date_calcul >= pc.passe_debut " +
							  " and date_calcul < coalesce(pc.passe_fin," +
							  " now()) and pt.passe_type_id = pc.passe_type_id" +
							  " and pt.passe_type_libelle = ? "+
							  " and sfeh.passe_type_id = pt.passe_type_id "+
							  " and sfeh.geom_parcourue is not null ";

			 if (delegation != null)
				 requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) " ;
			 
			 if (centre != null)
				 requete += " and tc.centre = ? " ;


			 requete +=" group by idtroncon, pt.passe_type_libelle, sfeh.passe_type_id, tc.axe, tc.plod, tc.plof,"
			 			+ " tc.delegation , tc.centre, tc.longueur";

			 pstm = connection.prepareStatement(requete);
			 pstm.setString(1, passe);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 2;
			 if (delegation != null)
				 pstm.setString(index++, delegation) ;

			 if (centre != null)
				 pstm.setString(index++, centre) ;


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
					 longueur =-1;
				 }
				 Integer passeTypeId = rs.getInt("passe_type_id");
				 
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				 troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				 troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				 
				 Timestamp[] datesPassage= null;
				 Array arrayIdPatrouilles = rs.getArray("dates_passage");
				 if(arrayIdPatrouilles != null){ 
					 datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				 } 
				 
				 troncon.addParamater("dates_passage", datesPassage);

				 troncon.addParamater("distance_cumulee", rs.getInt("distance_cumulee"));
				 
				 // Key passe_type_id, unlike the circuit variant's passe_id_type.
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
	  * Same joins as the date-window centre variant, with the date window replaced by the pass
	  * label bound first; the optional delegation name and centre then bind from 2.
	  */
	 private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistoriqueGestionParCentre(String delegation, String centre,  String passe, int bufferSize, int ratioParcours) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 String requete = "select sfeh.idtroncon as idtroncon, pt.passe_type_libelle as passe_libelle, sum(coalesce(distance_cumulee,0)) as distance_cumulee,  sum(array_ndims(patrouille_id)) as nb_patrouilles, array_agg(date_dernier_passage) as dates_passage, "
					 				 + " tc.axe as axe, tc.plod as plod, tc.plof as plof , tc.longueur as longueur,"
					 				 + " tc.delegation , tc.centre "
			 					     + "from fauchage.schema_fauchage_exploitation_historique sfeh, \n" + 
			 						 " fauchage.schema_fauchage tc, fauchage.passe_centre pc, fauchage.passe_type pt" +
							  		 "  where  sfeh.idtroncon  = tc.oid" +
							  		 " and date_calcul >= pc.passe_debut "+
							  		 " and date_calcul < coalesce(pc.passe_fin, now()) and pt.passe_type_id = pc.passe_type_id"+
							  		 " and pt.passe_type_libelle = ? " +
							  		 " and tc.delegation = pc.passe_delegation_id and tc.centre = pc.passe_centre_nom "+
							  		 " and sfeh.geom_parcourue is not null ";

			 if (delegation != null)
				 requete += " and tc.delegation in (select id from prism.delegation_rattachement where nom = ?) " ;
			 
			 if (centre != null)
				 requete += " and tc.centre = ? " ;


			 requete +=" group by idtroncon, pt.passe_type_libelle, tc.axe, tc.plod, tc.plof,tc.delegation , tc.centre, tc.longueur";


			 pstm = connection.prepareStatement(requete);
			 pstm.setString(1, passe);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 2;
			 // Guards mirror the null tests used to build the SQL; with both set, delegation binds
			 // at 2 and centre at 3.
			 if (delegation != null)
				 pstm.setString(index++, delegation) ;

			 if (centre != null)
				 pstm.setString(index++, centre) ;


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
					 longueur =-1;
				 }
					 
				 
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 troncon.addParamater("passe_libelle", rs.getString("passe_libelle"));
				 troncon.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				 troncon.addParamater("nb_patrouilles", rs.getInt("nb_patrouilles"));
				 
				 Timestamp[] datesPassage= null;
				 Array arrayIdPatrouilles = rs.getArray("dates_passage");
				 if(arrayIdPatrouilles != null){ 
					 datesPassage = (Timestamp[]) arrayIdPatrouilles.getArray();
				 } 

				 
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
	 * Lists troncons whose coverage was under 95 percent at least once from dateDebut inclusive to
	 * dateFin exclusive. Only those low calculations are aggregated into the dates and percentages
	 * arrays, so a day at 100 percent appears in neither. Delegation, given as a name, and centre
	 * filter when non-null and bind from 3.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateDebut, Timestamp dateFin, int codeModuleMetier, String delegation, String centre) {
		 List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour= new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();
		 Connection connection = null;
		 PreparedStatement pstm = null;
		 ResultSet rs = null;
				
		 try {
			 connection = daoFactory.getConnection();	 			

			 //on prepare la requete de recuperation de l'historique des troncons
			 String requete = "select sreh.idtroncon ,sr.axe, sr.plod, sr.plof, sr.delegation , sr.centre, "
			 		+ "array_agg(date_calcul) as dates, array_agg(pourcentage_parcouru) as pourcentages "
			 		+ "from stats.schema_routier_exploitation_historique sreh , donnees_metier.schema_routier sr "
			 		+ " where sreh.idtroncon  = sr.\"oid\" and" + 
			 		" sreh.date_calcul >= ? " + 
			 		" and sreh.date_calcul < ? " + 
			 		" and pourcentage_parcouru < 95";
			 		

			 if (delegation != null)
				 requete += " and sr.delegation in (select id from prism.delegation_rattachement where nom = ?) " ;
			 
			 if (centre != null)
				 requete += " and sr.centre = ? " ;


			 requete +=" group by idtroncon,  sr.axe, sr.plod, sr.plof,"
			 		+ " sr.delegation , sr.centre";

			 pstm = connection.prepareStatement(requete);
			 pstm.setTimestamp(1, dateDebut);
			 pstm.setTimestamp(2, dateFin);

			 // les filtres optionnels sont numerotes dans l'ordre ou ils ont ete ajoutes
			 int index = 3;
			 if (delegation != null)
				 pstm.setString(index++, delegation) ;

			 if (centre != null)
				 pstm.setString(index++, centre) ;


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
					 longueur =-1;
				 }
					 
				 
				 SyntheseTableauBordStatistiqueSchemaRoutierBean troncon = new SyntheseTableauBordStatistiqueSchemaRoutierBean( tronocnID, description, -1, 0, null, null, null, null, null, prDebut, null, prFint, null, null, delegationTroncon, centreTroncon, null, longueur);
				 
				 Timestamp[] dates= null;
				 Array arrayDates = rs.getArray("dates");
				 if(arrayDates != null){ 
					 dates = (Timestamp[]) arrayDates.getArray();
				 } 
				 // Both arrays are aggregated from the same rows of the group and stored under
				 // dates and pourcentages.
				 troncon.addParamater("dates", dates);
				 
				 // The cast to Integer[] requires pourcentage_parcouru to come back as an integer
				 // array; null stays null in the parameter map.
				 Integer[] pourcentages= null;
				 Array arrayPourcentages = rs.getArray("pourcentages");
				 if(arrayPourcentages != null){ 
					 pourcentages = (Integer[]) arrayPourcentages.getArray();
				 } 
				 
				 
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
	  * Summarises one patrol's localisation points as one Troncon per axe and classification
	  * (cch), holding the lowest and highest positions reached.
	  */
	 public List<Troncon> getRoadsAmplitude2(String idPatrouille) {
			PreparedStatement pstm = null;
			ResultSet rs = null;
			List<Troncon> troncons = new ArrayList<Troncon>();
			// pr and abscisse_pr are packed into pr*10000 + abscisse_pr so a single max or min
			// orders by pr first, then abscissa; division and modulo unpack it. Example: pr 12 and
			// abscissa 350 give 120350, which splits back into 12 and 350. The packing round-trips
			// only while abscissas stay within 0 to 9999.
			String REQUETE = "select axe, max(pr*10000+abscisse_pr ) / 10000 as pr_max, " + 
					"max(pr*10000+abscisse_pr )%10000 as pr_abs_max ,\n" + 
					" min(pr*10000+abscisse_pr )  / 10000 as pr_min,  min(pr*10000+abscisse_pr ) %10000 as pr_abs_min\n" + 
					" ,cch  from prism.localisation l  where  " ;
			REQUETE += "id_patrouille = ? ";
			
			// Without ORDER BY, the rows and therefore the returned list come in no guaranteed
			// order.
			REQUETE += " group by axe, cch;";
			
			
			
			
			// try-with-resources closes the connection before the finally block runs, so
			// DAOUtil.close is only handed the statement and result set.
			try (Connection connection = daoFactory.getConnection();){ 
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
					// These Troncon objects get no id, unlike the segments from getRoadsAmplitude.
					troncon.setClassification(rs.getString("cch"));
					
					troncons.add(troncon);
				}
			}catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}
			
			return troncons;
		}
	 
	/**
	 * Cuts a patrol's localisation points into road segments: consecutive points stay in one
	 * segment while they share axe, PR direction and classification. Each segment reports PR and
	 * abscissa bounds oriented by direction, first and last timestamps, a length and a random id.
	 * A segment is emitted when a point on another axe arrives, and the last one after the loop.
	 * No rows give an empty list.
	 */
	@Override
	public List<TronconStats> getRoadsAmplitude(String idPatrouille) {
			PreparedStatement pstm = null;
			ResultSet rs = null;
			List<TronconStats> troncons = new ArrayList<TronconStats>();
			String REQUETE = "select id, axe, sens_pr, pr,abscisse_pr, cch, date_heure_loc,"
					+ " st_x(coordonnees) as x, st_y(coordonnees) as y from prism.localisation where " ;
			// on filtre les localisations sur l'id de la patrouille
			REQUETE += "id_patrouille = ? ";
			
			// Time order is what makes consecutive rows belong together; the axe-change test
			// relies on it.
			REQUETE += " order by date_heure_loc;";
			
			
			
			try (Connection connection = daoFactory.getConnection();){ 
				pstm = connection.prepareStatement(REQUETE);
				pstm.setString(1, idPatrouille);
				rs = pstm.executeQuery();
				
				// variable correspondant a la valeur en cours les valeurs MAX ou MIN correspondent a la valeur en cours
				String axeEnCours = null;
				// -1 and the MAX/MIN sentinels never reach a result: the first row always starts a
				// segment because axeEnCours is still null.
				int sensPRENCours= -1;
				String cchEnCours ="";
				int prMinEnCours = Integer.MAX_VALUE;
				int prMaxEnCours = Integer.MIN_VALUE;
				int absMinEnCours = Integer.MAX_VALUE;
				int absMaxEnCours = Integer.MIN_VALUE;
				// Position of the segment's first point; it is only reset when a new segment
				// starts, so distances below are measured from it.
				double xPrecedent = -1;
				double yPrecedent = -1;
				String prPrecedent = "";
				Timestamp dateEnCours =null;
				Timestamp dateDebut =null;
				// Straight-line distance from the segment's first point to its latest accepted
				// point in st_x/st_y units; it stays 0 for a one-point segment.
				double distanceEnCours =0;
				Timestamp date =null;
				//on parcours les resultats  
				while (rs.next()) {
					String id = rs.getString("id");
					String cch = rs.getString("cch");
					String axe = rs.getString("axe");
					String prString = rs.getString("pr");
					// getInt gives 0 for a null pr, which is why the min/max update checks
					// prString before using it.
					int pr = rs.getInt("pr");
					int abs = rs.getInt("abscisse_pr");
					int sensPR = rs.getInt("sens_pr");
					date = rs.getTimestamp("date_heure_loc");
					double x = rs.getDouble("x");
					double y = rs.getDouble("y");
					
					
				
					
					//si on est toujours sur le meme axe
					if(axeEnCours != null && axeEnCours.equals(axe)) {
						// on verifie le sens du PR et si on est toujours dans la meme classification
						if((sensPRENCours==sensPR ||sensPRENCours==0) && cchEnCours.equals(cch)) {
							// on met a jour les PR min et max du troncon en cours
							if(prString != null ) {
								// A pr equal to the current minimum keeps the smaller abscissa, a
								// lower pr replaces both: from (10, 300), point (10, 120) gives
								// (10, 120) and point (9, 800) gives (9, 800). The maximum mirrors
								// this with larger values.
								if(pr ==prMinEnCours) {
									absMinEnCours = Math.min(absMinEnCours, abs);
								}
								else if(prMinEnCours > pr) {
									prMinEnCours = pr;
									absMinEnCours = abs;
								}
		
								if(pr ==prMaxEnCours) {
									absMaxEnCours = Math.max(absMaxEnCours, abs);
								}
								else if(prMaxEnCours < pr) {
									prMaxEnCours = pr;
									absMaxEnCours = abs;
								}
							}
							prPrecedent = String.valueOf(pr);
							// A segment with direction 0 accepts the next point's direction and
							// then adopts it, so later points must match that new value.
							sensPRENCours=sensPR;
							// Overwritten, not added: with the first point at (0,0) and later
							// points at (3,4) then (6,8), the value goes 5 then 10.
							distanceEnCours = Math.sqrt((y-yPrecedent)*(y-yPrecedent)+(x-xPrecedent)*(x-xPrecedent));
							dateEnCours= date;
						}
						else {
							// si on est sur le meme axe mais pas le même sens de pr ou pas la meme classification
							if(prPrecedent == null) {
								prPrecedent = String.valueOf(pr);
								sensPRENCours = sensPR;
								distanceEnCours = Math.sqrt((y-yPrecedent)*(y-yPrecedent)+(x-xPrecedent)*(x-xPrecedent));
								dateEnCours=date;
							}
						}
					}
					else { 
						
						// Runs on every axe change except the first row, building the finished
						// segment from the running values before they are reset for the new axe.
						if(axeEnCours!=null) {
							TronconStats  troncon = new TronconStats();
							troncon.setId("stats"+UUID.randomUUID());
							troncon.setAxe(axeEnCours);
							
							// Direction 1 puts the minimum first: points at PR 10, 12, 11 give
							// start 10 and end 12, while any other direction gives start 12 and
							// end 10.
							if(sensPRENCours ==1) {
								troncon.setPrDebut(prMinEnCours);
								troncon.setAbscissePrDebut(absMinEnCours);
								troncon.setPrFin(prMaxEnCours);
								troncon.setAbscissePrFin(absMaxEnCours);
							
							}
							else {
								troncon.setPrDebut(prMaxEnCours);
								troncon.setAbscissePrDebut(absMaxEnCours);
								troncon.setPrFin(prMinEnCours);
								troncon.setAbscissePrFin(absMinEnCours);
							}
							
							troncon.setSensNumerique(sensPRENCours);
							troncon.setClassification(cchEnCours);
							// Segments that did not move are dropped. Adding before the dates and
							// length are set still works, because the list holds the same object
							// the following setters update.
							if(distanceEnCours>0)
								troncons.add(troncon);
							
							troncon.setPremiereDate(dateDebut.getTime());
							troncon.setDerniereDate(dateEnCours.getTime());
							// Each call opens its own connection while this method's own is still
							// open; -1 means the function returned no row, and the straight-line
							// distance is used instead.
							double longueur = this.calculLongueurFromEvenementVH(idPatrouille, dateDebut, dateEnCours);
							if(longueur==-1) {
								longueur = distanceEnCours;
							}
							// The cast truncates, so 152.9 is stored as 152.
							troncon.setLongueur((int) longueur);
							
							// The circuit field holds the straight-line distance and the computed
							// length as text, e.g. "50.0 / 152.9".
							troncon.setCircuit(distanceEnCours+" / "+longueur);
							
						
						}	
						// The row that triggered the axe change becomes the first point of the new
						// segment, resetting bounds, start position, distance and dates.
						axeEnCours = axe;
						sensPRENCours = sensPR;
						cchEnCours = cch;
						prMinEnCours = pr;
						absMinEnCours = abs;
						prMaxEnCours = pr;
						absMaxEnCours = abs;
						xPrecedent=x;
						yPrecedent = y;
						
						distanceEnCours = 0;
						dateDebut = date;
						dateEnCours=date;	
					}
						
				}
				// on cree l'objet correspondant au dernier troncon traité
				if(distanceEnCours>0) {
					// The last segment is emitted only if it moved; its end date and length use
					// the timestamp of the last row read rather than dateEnCours.
					TronconStats  troncon = new TronconStats();
					troncon.setId("stats"+UUID.randomUUID());
					troncon.setAxe(axeEnCours);
					
					if(sensPRENCours ==1) {
						troncon.setPrDebut(prMinEnCours);
						troncon.setAbscissePrDebut(absMinEnCours);
						troncon.setPrFin(prMaxEnCours);
						troncon.setAbscissePrFin(absMaxEnCours);
					
					}
					else {
						troncon.setPrDebut(prMaxEnCours);
						troncon.setAbscissePrDebut(absMaxEnCours);
						troncon.setPrFin(prMinEnCours);
						troncon.setAbscissePrFin(absMinEnCours);
					}			
					
					troncon.setClassification(cchEnCours);	
					troncon.setSensNumerique(sensPRENCours);
					troncon.setPremiereDate(dateDebut.getTime());
					troncon.setDerniereDate(date.getTime());
					double longueur = this.calculLongueurFromEvenementVH(idPatrouille, dateDebut, date);
					if(longueur==-1) {
						longueur = distanceEnCours;
					}
					troncon.setLongueur((int) longueur);
					
					troncon.setCircuit(distanceEnCours+" / "+longueur);
					
					troncons.add(troncon);
				}
			}catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}
			
			return troncons;
	 }
	 
	 /**
	  * Asks the database function fauchage.calculLongueur for the distance covered by the patrol
	  * between two timestamps and reads the first column. If several rows come back the last one
	  * wins; no row leaves -1, which getRoadsAmplitude treats as no value.
	  */
	 private double calculLongueurFromEvenementVH(String idPatrouille, Timestamp dateDebut, Timestamp dateFin) {
			PreparedStatement pstm = null;
			ResultSet rs = null;
			// on calcule la longueur parcourue par la patrouille entre les deux dates
			double longueurCalculee = -1;
			String REQUETE = "SELECT  * from fauchage.calculLongueur(?,?,?)" ;
			try (Connection connection = daoFactory.getConnection();){ 
				pstm = connection.prepareStatement(REQUETE);
				pstm.setString(1, idPatrouille);
				pstm.setTimestamp(2, dateDebut);
				pstm.setTimestamp(3, dateFin);
				rs = pstm.executeQuery();
				while (rs.next()) {
					longueurCalculee = rs.getDouble(1);				
				}
			}catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}
			
			return longueurCalculee;
	 
	 }
	 



}
