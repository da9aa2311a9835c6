/*
 * Reads vehicle and patrol data from the prism and vh PostgreSQL/PostGIS schemas and maps it into
 * beans. The two in-intervention queries build their SQL by appending optional filter clauses,
 * then bind parameters in exactly that order, starting from the u.mse placeholder set from the
 * "zoneroutiere" configuration entry. Each public method opens its own connection from daoFactory,
 * wraps any SQLException in a DAOException and closes connection, statement and result set in its
 * finally block. The analysis method merges patrols of one day, type, user and vehicle into a
 * single summary row, and the last two methods look up patrols near a point and the locations of
 * one mcig_id.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.postgis.PGgeometry;
import org.postgis.Point;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Source of every connection used below; no connection is kept between calls.
	 */
	private DAOFactory daoFactory;

	/**
	 * When true, getVehiculesEnIntervention uses the query variant that also selects l.cap; it
	 * starts false.
	 */
	private boolean conversionCapDistance = false;
	/**
	 * Minimum vitesse_vehicule for the previous position joined in when
	 * addPositionPrecedenteAvecVitesse is set; it is written into the SQL text, not bound. With
	 * -1, any location with a speed of -1 or more qualifies.
	 */
	private float polylineVitesse = -1;

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Base query: one row per location joined to its mcig, patrol, vehicle, user and vehicle
		// brand. Its only placeholder is u.mse, which is always parameter 1.
		String req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,"
				+ "l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,"
				+ "u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,"
				+ "mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,"
				+ " p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l,prism.mcig m, "
				+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule "
				+ "mv WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id "
				+ "and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";

		// variante qui ramène aussi le cap
		if (conversionCapDistance) {
			// Same columns and joins as the base query plus l.cap, so every later clause and
			// parameter index is unchanged.
			req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,"
					+ "l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,"
					+ "u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,"
					+ "mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,"
					+ " p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l,prism.mcig m, "
					+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule "
					+ "mv WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id "
					+ "and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";
		}

		// choix des condition de la requette
		if (!GLS.estVide(filtre.codeModuleMetier)) {
			// on récupère aussi les modules personnellisés
			if (filtre.afficheModulesHerites) {
				// This form has two placeholders, both bound to the same module array below, so it
				// takes two indexes where the exact-match form takes one.
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				// on ne recherche que sur les module metier exact
				req += " AND p.type = ANY(?) ";
			}
		}
		// A list of agents overrides centre and delegation: those two clauses are only added, and
		// only bound, when agents is null.
		if (filtre.agents != null) {
			req += " AND m.id_utilisateur =ANY(?) ";
		} else {
			if (filtre.centre != null) {
				req += " AND u.centre=? ";
			}
			if (filtre.delegation != null) {
				req += " AND u.delegation=? ";
			}
		}
		if (filtre.vehicule != null) {
			req += " AND v.code = ANY(?)";
		}
		// A null patrouillesVisees means no visa filter; true keeps patrols with a date_visa and
		// false keeps those without. No placeholder is added either way.
		if (filtre.patrouillesVisees != null) {
			if (filtre.patrouillesVisees) {
				req += " AND not p.date_visa is null ";
			} else {
				req += " AND p.date_visa is null ";
			}
		}
		if (filtre.dateMin != null && filtre.dateMax != null) {
			// Keeps, for each patrol with locations in the window, the row whose date equals the
			// patrol's latest date and whose id equals its largest id. The filter's own timestamps
			// are then widened in place to whole days, e.g. a dateMin of 14:30 becomes 00:00:00
			// and a dateMax becomes 23:59:59.
			req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
			// si dates
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		} else if (filtre.termine == 0) { // non terminées
			// Without dates and with termine at 0, only patrols with no end and rows where
			// etat_loc is 1 are kept, with no one-row-per-patrol subquery. Any other termine value
			// takes the latest-location subquery over all time.
			req += " AND (p.fin is null) AND etat_loc = 1";
		} else {
			// pas de date mais toutes les patrouilles on charge les dernieres loc
			// connues
			req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2 inner join patrouille p2 on p2.id = l2.id_patrouille GROUP BY p2.id) ";
		}

		// Newest patrols first, capped at 100 rows.
		req += " ORDER BY p.debut desc LIMIT 100";

		// Wraps the whole query, limit included, as r1 and left joins each row to the latest
		// location of the same mcig_id in the seven days before it with a speed at or above
		// polylineVitesse. geomold is null when none exists, and no placeholder is added, so
		// binding is unaffected.
		if (filtre.addPositionPrecedenteAvecVitesse) {
			req = "select ST_Transform(p2.coordonnees,4326) as geomold, r1.* from (" + req;
			req += ") r1 left join prism.localisation p2 on p2.mcig_id = r1.mcig_id and p2.id = (select id from prism.localisation l where l.mcig_id = r1.mcig_id and l.vitesse_vehicule >= " + polylineVitesse + " and l.date_heure_loc > r1.date_heure_loc - interval '7 day' and l.date_heure_loc < r1.date_heure_loc ORDER BY l.date_heure_loc desc limit 1)";
		}
		
		try {
			connection = daoFactory.getConnection();
			// The result set is scrollable and read-only.
			pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// Binding follows the order in which the clauses were appended. Example: inherited
			// modules, a centre, vehicles and both dates give 1 mse, 2 and 3 module array, 4
			// centre, 5 vehicles, 6 dateMin, 7 dateMax.
			int indexParam = 2;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				// Module codes are sent as an int array to match the ANY(?) clauses.
				java.sql.Array sqlArray = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, sqlArray);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					// on doit respecter l'ordre de la requette soit parametre filtre n2 puis
					// filtre n3
					pstm.setArray(indexParam, sqlArray);
					indexParam++;
				}
			}
			if (filtre.agents != null) {
				java.sql.Array sqlArray = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam, sqlArray);
				indexParam++;
			} else { // sinon on verifie si on veut un centre specifique
				if (filtre.centre != null) {
					pstm.setString(indexParam, filtre.centre);
					indexParam++;
				}
				if (filtre.delegation != null) {
					pstm.setString(indexParam, filtre.delegation);
					indexParam++;
				}
			}
			if (filtre.vehicule != null) {
				java.sql.Array sqlArray = connection.createArrayOf("text", filtre.vehicule.toArray());
				// Vehicle codes go as a text array; the post-increment advances the index the same
				// way as the explicit increments elsewhere.
				pstm.setArray(indexParam++, sqlArray);
			}
			// The two date placeholders sit in the subquery appended last in the WHERE clause, so
			// they are bound last.
			if (filtre.dateMin != null && filtre.dateMax != null) {
				// on set les dates sur la sous requette
				pstm.setTimestamp(indexParam, filtre.dateMin);
				indexParam++;
				pstm.setTimestamp(indexParam, filtre.dateMax);
				indexParam++;
			}
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			// on transforme
			pps = parseVehiculesEnIntervention(rs);
		} catch (SQLException e) {
			// Any SQL failure, including a failed bind, reaches callers only as a DAOException.
			throw new DAOException(e);
		} finally {
			// Runs on success and failure alike, after the result set has been turned into the
			// list.
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// The window subquery is part of the base text here, so its two date placeholders are
		// always parameters 2 and 3. It also requires p2.fin to be set, so only finished patrols
		// are returned, each at its latest location in the window.
		String req = "select ST_Transform(l.coordonnees,4326) as geom, "
				+ "p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,"
				+ "l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, "
				+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,"
				+ "p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,"
				+ "mv.icone_vehicule,"
				+ "mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,"
				+ "l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,"
				+ "l.humidite_air,l.emb_sau,l.emb_sal,"
				+ "p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule,"
				+ " p.date_visa, p.utilisateur_visa, p.parametres " + " FROM prism.localisation l,prism.mcig m,"
				+ " prism.patrouille p,prism.vehicule v,prism.utilisateur u,"
				+ "prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc,l.id)"
				+ " in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id)"
				+ " FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";
		// choix des condition de la requette
		if (!GLS.estVide(filtre.codeModuleMetier)) {
			// on récupère aussi les modules personnellisés
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				// on ne recherche que sur les module metier exact
				req += " AND p.type = ANY(?) ";
			}
		}
		// Unlike the live query, centre, delegation, vehicle and agents can all apply together;
		// their binding order below matches this appending order.
		if (filtre.centre != null) {
			req += " AND u.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND u.delegation=?";
		}
		if (filtre.vehicule != null) {
			req += " AND v.code = ANY(?)";
		}
		if (filtre.agents != null) {
			req += " AND m.id_utilisateur =ANY(?)";
		}
		if (filtre.patrouillesVisees != null) {
			if (filtre.patrouillesVisees) {
				req += " AND not p.date_visa is null ";
			} else {
				req += " AND p.date_visa is null ";
			}
		}
		// les dates couvrent des journees entieres
		if (filtre.dateMin != null) {
			// Each bound is widened in place on the caller's filter only when present; missing
			// bounds are replaced at bind time instead.
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
		}
		if (filtre.dateMax != null) {
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		}
		req += " ORDER BY p.debut desc LIMIT 100";


		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// sans date on prend toute la periode jusqu'a maintenant
			if (filtre.dateMin != null) {
				// With no dateMin the window starts one millisecond after the epoch, and with no
				// dateMax it ends at the current time.
				pstm.setTimestamp(2, filtre.dateMin);
			} else {
				pstm.setTimestamp(2, new java.sql.Timestamp(1));
			}
			if (filtre.dateMax != null) {
				pstm.setTimestamp(3, filtre.dateMax);
			} else {
				pstm.setTimestamp(3, new java.sql.Timestamp(System.currentTimeMillis()));
			}
			// Optional filters start after the mse and the two dates.
			int indexParam = 4;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				java.sql.Array sqlArray = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, sqlArray);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					// on doit respecter l'ordre de la requette soit parametre filtre n2 puis
					// filtre n3
					pstm.setArray(indexParam, sqlArray);
					indexParam++;
				}
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam, filtre.centre);
				indexParam++;
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam, filtre.delegation);
				indexParam++;
			}
			if (filtre.vehicule != null) {
				java.sql.Array sqlArray = connection.createArrayOf("text", filtre.vehicule.toArray());
				pstm.setArray(indexParam++, sqlArray);
			}
			if (filtre.agents != null) {
				java.sql.Array sqlArray = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam++, sqlArray);
			}
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			// on transforme
			pps = parseVehiculesEnIntervention(rs, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	@Override
	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		// Keyed by day, type, user and vehicle; the linked map keeps the SQL order, so the
		// returned list follows day, type, user name, vehicle.
		Map<String, SynthesePatrouillesVHBean> mapSynthesePatrouilles = new LinkedHashMap<>();

		// One row per patrol. longueur is the length of the patrol's locations joined into a line
		// ordered by id then date. declenchementESH counts distinct 'intervh' events with vnm 1,
		// and sobo counts 'selResiduel' attributes of 'etatvh' events that are not '0'.
		String req = "SELECT date_trunc('day',p.debut) as jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, "
				+ "ST_LENGTH(ST_MakeLine(l.coordonnees ORDER BY l.id ASC, l.Date_heure_loc ASC)) as longueur, "
				+ "(SELECT COUNT(DISTINCT e1.k_eventid) FROM prism.evenement e1 WHERE e1.nature = 'intervh' AND p.id = e1.id_patrouille AND e1.vnm = 1) as declenchementESH, "
				+ "(SELECT COUNT(ae2.valeur) FROM prism.evenement e2, attribut_evenement ae2 WHERE ae2.k_eventid = e2.k_eventid AND e2.nature = 'etatvh' AND ae2.valeur != '0' AND ae2.champ = 'selResiduel' AND p.id = e2.id_patrouille) as sobo "
				+ "FROM prism.patrouille p, prism.mcig m, prism.utilisateur u, prism.localisation l WHERE l.id_patrouille = p.id AND u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.debut BETWEEN ? AND ? AND p.type = ? "
				+ "GROUP BY jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation "
				+ "ORDER BY jour ASC, p.type ASC, u.nom ASC, p.code_vehicule";
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			// Only patrols whose type is 1 are analysed.
			pstm.setInt(3, 1);
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			//Utilise un hash pour savoir si une patrouille est en train de se faire analyser ou pas
			SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
			while(rs.next()){
				String jour = rs.getString("jour");
				int moduleMetier = rs.getInt("type");
				int idUtilisateur = rs.getInt("id_utilisateur");
				String codeVehicule = rs.getString("code_vehicule");
				
				// The key is the plain concatenation of the four values, e.g. the day text
				// followed by 1, 42 and VH7.
				String hash = jour+moduleMetier+idUtilisateur+codeVehicule;
				
				SynthesePatrouillesVHBean bean = mapSynthesePatrouilles.get(hash);
				// First patrol for the key: fills the labels, the two counts, start and end times
				// and duration in milliseconds from that row.
				if(bean == null){
					bean = new SynthesePatrouillesVHBean();
					bean.arrondissement = rs.getString("delegation");
					bean.cerd = rs.getString("centre");
					// Keeps the first ten characters of the day text.
					bean.datePatrouille = rs.getString("jour").substring(0, 10);
					bean.patrouilleur = rs.getString("nom");
					bean.equipier = rs.getString("equipier");
					bean.vehiculeUtilise = rs.getString("code_vehicule");
					bean.declenchementESH = rs.getInt("declenchementESH");
					bean.sobo = rs.getInt("sobo");
					if(rs.getTimestamp("debut") != null){
						bean.heureDebutPatrouille = sdfHeure.format(rs.getTimestamp("debut"));
					}
					if(rs.getTimestamp("fin") != null){
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					}
					if(rs.getTimestamp("debut") != null && rs.getTimestamp("fin") != null){
						bean.dureePatrouille = rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					}
					// getLong keeps only the whole part of the length.
					bean.distancePatrouille = rs.getLong("longueur");
				}else{// save dans le bean deja present
					// A later patrol for the same key replaces the end time with its own, or ""
					// when it has no end; start time, counts and labels stay those of the first
					// patrol.
					if(rs.getTimestamp("fin") != null){
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					}else{
						bean.heureFinPatrouille = "";
					}
					// Durations add up, e.g. 7,200,000 ms plus 5,400,000 ms gives 12,600,000 ms.
					// Once a patrol without an end is met the total becomes -1 and stays -1 for
					// the rest of the key.
					if(rs.getTimestamp("fin") != null && bean.dureePatrouille != -1){//si le timestamp fin n'est pas null et la duree ne vaut pas -1
						bean.dureePatrouille += rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					}else{
						bean.dureePatrouille = -1;
					}
					// Distances of all patrols for the key are summed.
					bean.distancePatrouille += rs.getLong("longueur");
				}
				// Puts the bean back under its key; for a key already present this stores the same
				// object.
				mapSynthesePatrouilles.put(hash, bean);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// The list is built after the connection is closed, from the beans accumulated in the map.
		List<SynthesePatrouillesVHBean> retour =new ArrayList<>(mapSynthesePatrouilles.values());
		return retour;
	}

	@Override
	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre, int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<>();
		// Finds patrols having a vh event within 25 units of the point after projecting it to EPSG
		// 32630, with the date strictly between the two bounds, one row per patrol, newest start
		// first.
		String req = "SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p "
				+ " WHERE v.id_patrouille = p.id "
				+ "AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) "
				+ "AND date > ? AND date < ? " // > debut < fin
				+ " group by p.id, p.debut, p.fin, p.mcig_id, p.type "
				+ " ORDER BY p.debut DESC ";
		// -1 means no limit; any other value is appended as the row count.
		if (nbPatrouillesARechercher != -1) {
			req += " LIMIT " + nbPatrouillesARechercher;
		}
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// st_makepoint takes x then y, so longitude is bound before latitude.
			pstm.setDouble(1, lon);
			pstm.setDouble(2, lat);
			pstm.setTimestamp(3, dateDebut);
			pstm.setTimestamp(4, dateFin);
			Log.debug("requette recherche patrouielle : " + pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
			while (rs.next()) {
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id"));
				// debut must be non-null for this line; fin may be null and is then left unset on
				// the patrol.
				p.setDebut(rs.getTimestamp("debut").getTime());
				if (rs.getTimestamp("fin") != null) {
					p.setFin(rs.getTimestamp("fin").getTime());
				}
				p.setMcig(rs.getString("mcig_id"));
				Map<String, String> params = new HashMap<>();
				// The patrol type is returned as text under the "ModuleMetier" parameter.
				params.put("ModuleMetier",rs.getString("type"));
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

	@Override
	public List<Localisation> getLocalisationsPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Localisation> localisations = new ArrayList<>();
		// A null mcig_id returns an empty list without opening a connection.
		if (mcig_id != null) {
			// Coordinates are transformed to EPSG 4326; there is no ORDER BY, so rows come in
			// database order.
			String req = "SELECT " + "st_transform(coordonnees, 4326) as coordonnees," + " date_heure_loc,"
					+ " etat_loc," + " mcig_id," + " type," + " axe," + " pr," + " abscisse_pr," + " id," + " cch,"
					+ " debit_sel," + " debit_saumure," + " largeur_travail," + " vitesse_vehicule," + " km_parcouru,"
					+ " km_sale," + " position_lame," + " temperature_sol," + " temperature_air," + " humidite_air,"
					+ " altitude," + " id_patrouille," + " commune," + " adresse "
					+ "FROM localisation " + "WHERE mcig_id = ?";

			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				while (rs.next()) {
					Localisation l = new Localisation();
					// The column is read as a PostGIS point; in 4326 its x is longitude and y
					// latitude.
					Point geom = (Point) ((PGgeometry) rs.getObject("coordonnees")).getGeometry();
					l.addCoordonnees(geom.x, geom.y);
					// Of the selected columns, only the point and date_heure_loc are copied into
					// each Localisation.
					l.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));    
					localisations.add(l);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return localisations;
	}

}
