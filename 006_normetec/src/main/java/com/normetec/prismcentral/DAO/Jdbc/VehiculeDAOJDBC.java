/*
 * Reads and writes patrol vehicle data in a PostgreSQL/PostGIS database over JDBC. The data covers
 * current and historical vehicle positions with their spreader sensor readings, the track segments
 * they cover, patrol start, resumption and end, new GPS positions, and per-patrol summaries shaped
 * into report beans. Most methods take a fresh connection from daoFactory and build a query whose
 * appended clauses and bound parameters must stay in the same order. They then map the rows and
 * close everything through DAOUtil.close in a finally block, turning SQLException into
 * DAOException. Position rows carry etat_loc: insertPosition clears the active flag on earlier
 * rows before adding a new one, the live vehicle queries read only etat_loc = 1 rows, and
 * updateVehiculesEnDifficultes walks those vehicles to deactivate stale positions and set the
 * difficulte and arret flags on mcig.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.Util;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentral.service.ExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import org.postgresql.util.PGobject;

import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;

/**
 * Implements IVehiculeDAO with plain JDBC statements; besides the two collaborators set by the
 * constructor it keeps no state between calls.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Live positions: joins a position with its mcig, patrol, vehicle, user and vehicle make,
	 * keeps only rows with etat_loc = 1 for users whose mse equals parameter 1, and returns the
	 * point transformed to SRID 4326 as "geom" for parseVehiculesEnIntervention. The string ends
	 * on a WHERE condition with no ORDER BY so callers can append AND filters and then their own
	 * ordering.
	 */
	private final static String SQL_VEHICULE_INTERVENTION = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule  FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? AND etat_loc=1";
	/**
	 * Same columns as the live query minus the geometry, with parameters 2 and 3 bounding a time
	 * window; the tuple IN subquery keeps, for each patrol, only the position whose date_heure_loc
	 * equals that patrol's latest fix inside the window, so a patrol yields one row unless two of
	 * its fixes share that exact timestamp.
	 */
	private final static String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE = "select p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule  FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	/**
	 * Variant of the historical query that also returns the fix as "geom" in SRID 4326;
	 * getVehiculesEnInterventionHistorique uses it and binds mse, window start and window end as
	 * parameters 1 to 3.
	 */
	private final static String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_WITH_LOC = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule  FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	/**
	 * First half of a per-cch length sum over vh.evenement_vh for the patrols selected by the
	 * historical subquery; the ANY( parenthesis is left open so filters appended by
	 * getLongueurPatrouilleParConditionConduites land inside the subquery, and the second half
	 * closes it and groups by cch.
	 */
	private final static String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	/**
	 * Must be appended last: it closes the ANY(...) subquery opened by the first half before
	 * grouping.
	 */
	private final static String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN = ") group by cch";
	/**
	 * Track segments for several patrols at once: parameter 1 is a text array matched with ANY,
	 * each geometry is simplified with tolerance 0.05, passed through the database function
	 * lateralize_line with arguments 20 and 1, and transformed to SRID 4326; rows come oldest
	 * first.
	 */
	private final static String SQL_VEHICULE_TRAJET = "select cch, st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, longueur from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	/**
	 * Segments whose date_fin lies after the database clock and whose cch is not 'NR'; left open
	 * for an optional module filter and then CLASSEMENT_TRONCONS_RECENTS.
	 */
	private final static String SQL_VEHICULE_TRAJET_RECENT = "select cch, st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND cch <> 'NR' ";
	/**
	 * Same as the previous query but parameter 1 replaces now() as the lower bound on date_fin, so
	 * module filter placeholders shift to 2 and 3.
	 */
	private final static String SQL_VEHICULE_TRAJET_RECENT_AVEC_DATE_VALIDITE = "select cch, st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > ? AND cch <> 'NR' ";
	/**
	 * Ordering suffix ending in a semicolon, so it has to be the last text appended to either
	 * recent-segment query.
	 */
	private final static String CLASSEMENT_TRONCONS_RECENTS = " order by v.date asc;";
	/**
	 * Segment query for one patrol, bound to a plain string parameter rather than an array.
	 */
	private final static String SQL_VEHICULE_TRAJET_SEUL = "select cch, st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, longueur from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	/**
	 * Every position of one mcig_id, in no stated order; getLocalisationPatrouille reads only
	 * coordonnees and date_heure_loc from it.
	 */
	private final static String SQL_LOCALISATION_PATROUILLE = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
	/**
	 * Per-patrol positions with spreader readings, oldest first, with the geometry put through the
	 * same simplify, lateralize_line and SRID 4326 steps as the segment queries.
	 */
	private final static String SQL_LOCALISATION_DONNEES_SALEUSE = "SELECT st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose FROM prism.localisation WHERE id_patrouille = ? ORDER BY date_heure_loc ASC;";
	/**
	 * Patrol times, module, circuit, crew and vehicle with the mcig user's name and centre, for
	 * one patrol id.
	 */
	private final static String SQL_INFORMATIONS_PATROUILLE = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre FROM prism.patrouille p, prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.id = ?";
	/**
	 * Events of a patrol joined to their custom nature by code; parameter 1 is the patrol id.
	 */
	private final static String SQL_EVENEMENTS_PATROUILLE = "SELECT k_eventid, dob, snm, erf, forevent, inp, mst, phr, sta, sto, sur, vnm, datexl01, datexl02, datexl03, datexl04, datexl05, datexl09, datexl11, datexl12, datexltv, datexlol, datexlol1, datexlot, lnp, nlq, que, ari, cfi, fin, etat, valope, valopedate, can, mcig_id, source, positionnement, envoiauto, coordonnees, positionbretelle, evenementserpe, mot, prdeb, prfin, distanceprdeb, distanceprfin, typeevenement, sens, route, appel, donneescomplementaires, listecoordonnees, cei, district, commune, commentaireinterne, departement, description, direction, nature, lu, id_patrouille, id_utilisateur, erreur, photos, code_evenement, adresse_debut, adresse_fin, programme, zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice FROM prism.evenement e, prism.nature_perso n WHERE n.code = e.nature AND id_patrouille = ?";
	/**
	 * Joins one mcig's fixes into a line in time order and measures it with ST_LENGTH; GROUP BY
	 * yields a single row, or none when the mcig has no position.
	 */
	private final static String SQL_LONGUEUR_PATROUILLE = "SELECT ST_LENGTH(ST_MakeLine(coordonnees ORDER BY date_heure_loc ASC)) as longueur FROM localisation WHERE mcig_id = ? GROUP BY mcig_id";
	/**
	 * Patrol counts for one mse (parameter 1) and one year (parameter 2), grouped by delegation,
	 * centre and the month number 1 to 12 of the start date; users without centre or delegation
	 * are left out.
	 */
	private final static String SQL_NB_PATROUILLES_BY_YEAR = "SELECT u.delegation, u.centre, date_part('month',p.debut) as mois, COUNT(p.id) as nb_patrouilles FROM patrouille p, mcig m, utilisateur u WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND date_part('year',p.debut) = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";
	/**
	 * Source of every JDBC connection opened in this class.
	 */
	private DAOFactory daoFactory;
	/**
	 * Supplies configuration values, circuits, business modules and the comment writer used by
	 * patrol start, resume, end and the difficulty checks.
	 */
	private IBusinessService businessService;

	public VehiculeDAOJDBC(DAOFactory daoFactory, IBusinessService businessService) {
		this.daoFactory = daoFactory;
		this.businessService = businessService;
	}

	/**
	 * Lists vehicles with an active position, newest patrol start first. A codeModuleMetier of -1
	 * and a null centre or delegation each disable the matching filter. The module filter keeps
	 * patrols whose type is the given code or a module declared with module_herite equal to it,
	 * which is why the same code is bound twice. Example: module 3, centre set, delegation null
	 * gives parameters zone, 3, 3, centre at positions 1 to 4.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre) {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String req = SQL_VEHICULE_INTERVENTION;
		if (filtre.codeModuleMetier != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}
		if (filtre.centre != null) {
			req += " AND u.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND u.delegation=?";
		}
		req += " ORDER BY p.debut desc";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// The mse placeholder is the first one in the base query, so it always takes index 1
			// and the optional filters start at 2.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// Bind in the same order the clauses were appended above; changing one order without
			// the other shifts every later value onto the wrong placeholder.
			int indexParam = 2;
			if (filtre.codeModuleMetier != -1) {
				pstm.setInt(indexParam++, filtre.codeModuleMetier);
				pstm.setInt(indexParam++, filtre.codeModuleMetier);

			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}
			Log.debug("requette vehicule : " + pstm);

			rs = pstm.executeQuery();
			// The one-argument parser reads the "geom" column, which this query provides.
			pps = parseVehiculesEnIntervention(rs);
			

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Runs on success and on failure, so the connection is released even when DAOException
			// is thrown.
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}
	
	/**
	 * Builds the report data for one patrol: the header bean always, then either the road-state
	 * and VH intervention rows when type is "patrouille", or the event rows for any other type;
	 * lists not filled stay empty. Non-empty comments of the filled lists are joined with ", "
	 * into the header, road-state comments first. Example: comments "A", "" and "B" give "A, B".
	 */
	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type) {
		SynthesePatrouilleBean synthesePatrouille = getSynthesePatrouilleBean(idPatrouille);
		List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
		List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
		List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();
		String commentaires = "";
		
		if("patrouille".equals(type)) {
			synthesePatrouilleReseauList = getSynthesePatrouilleReseau(idPatrouille);
			synthesePatrouilleInterventionVHList = getSynthesePatrouilleInterventionVH(idPatrouille);
			for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					// The reference test treats only the starting empty literal as equal to "", so
					// the first comment gets no separator and every later one does.
					if (commentaires != "") {
						commentaires += ", ";
					}
					commentaires += synthese.getCommentaire();
				}
			}
			for (SynthesePatrouilleInterventionVHBean synthese : synthesePatrouilleInterventionVHList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires += ", ";
					}
					commentaires += synthese.getCommentaire();
				}
			}
		}
		else {
			// Other report types list the patrol's events instead, each entry reflecting the
			// event's latest active version.
			synthesePatrouilleEvenementList = getSynthesePatrouilleEvenement(idPatrouille);
			for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires += ", ";
					}
					commentaires += synthese.getCommentaire();
				}
			}
		}
		synthesePatrouille.setCommentaires(commentaires);
		return new SynthesePatrouilleBirt(
			synthesePatrouille,
			synthesePatrouilleReseauList,
			synthesePatrouilleInterventionVHList,
			synthesePatrouilleEvenementList
		);
	}
	
	/**
	 * Returns a header bean for the patrol; when no row matches, the bean comes back with nothing
	 * set. Dates are formatted dd/MM/yyyy and times HH:mm in the JVM's default time zone.
	 */
	public SynthesePatrouilleBean getSynthesePatrouilleBean(String idPatrouille) {
		String req = SQL_INFORMATIONS_PATROUILLE;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			if(rs.next()) {
				synthesePatrouille = new SynthesePatrouilleBean();
				SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				// -1 marks a patrol with no end time, which makes the duration print as "-".
				long duree = -1;
				
				Timestamp dateDebut = rs.getTimestamp("debut");
				if (dateDebut != null) {
					synthesePatrouille.setDateDebut(sdfDate.format(new Date(dateDebut.getTime())));
					synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
				}
				
				Timestamp dateFin = rs.getTimestamp("fin");
				if (dateFin != null) {
					synthesePatrouille.setDateFin(sdfDate.format(new Date(dateFin.getTime())));
					synthesePatrouille.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
					// Duration in milliseconds, computed only for finished patrols; it reads the
					// start timestamp, so a finished patrol is expected to have one.
					duree = dateFin.getTime() - dateDebut.getTime();
				}
				
				// Calcul de la durée de la patrouille
				if (duree != -1) {
					// Integer division truncates: 5 400 000 ms gives 1 hour, a remainder of 1 800
					// 000 ms and 30 minutes, printed "01:30". Hours above 99 simply print with
					// more digits.
					int heures = (int) Math.floor(duree / 3600000);
					long reste = duree - (heures * 3600000);
					int minutes = (int) Math.floor(reste / 60000);
					String heuresTxt;
					
					if (heures < 10) {
						heuresTxt = "0" + heures;
					}
					else {
						heuresTxt = "" + heures;
					}
					
					String minutesTxt;
					if (minutes < 10) {
						minutesTxt = "0" + minutes;
					}
					else {
						minutesTxt = "" + minutes;
					}
					
					synthesePatrouille.setDureePatrouille(heuresTxt + ":" + minutesTxt);
				}
				else {
					synthesePatrouille.setDureePatrouille("-");
				}
				
				synthesePatrouille.setVehicule(rs.getString("code_vehicule"));
				synthesePatrouille.setPatrouilleur(rs.getString("nom"));
				synthesePatrouille.setCerd(rs.getString("centre"));
				// Runs a second query on its own connection while this result set is still open.
				synthesePatrouille.setLongueurPatrouille(getLongueurPatrouille(rs.getString("mcig_id")));
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return synthesePatrouille;
	}
	
	/**
	 * Returns the length of the line through one mcig's fixes divided by 1000 and rounded, or 0
	 * when the mcig has no position.
	 */
	public int getLongueurPatrouille(String mcig_id) {
		String req = SQL_LONGUEUR_PATROUILLE;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		int longueur = 0;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, mcig_id);

			rs = pstm.executeQuery();
			if(rs.next()) {
				// Math.round rounds halves up: 12 499 gives 12 and 12 500 gives 13.
				longueur = (int) Math.round(rs.getDouble("longueur")/1000);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return longueur;
	}
	
	/**
	 * Builds one report row per event of the patrol, using a BusinessServiceDAO created here
	 * rather than the injected businessService. The filter starts from a module filter with code 0
	 * and is narrowed to this patrol, with etat and termines set to -1. Each event is replaced by
	 * its latest active version before its location, time, nature label and type are read.
	 */
	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille) {
		List<SynthesePatrouilleEvenementBean> retour = new ArrayList<SynthesePatrouilleEvenementBean>();
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.moduleMetier(null, null, 0);
		filtre.idPatrouille = idPatrouille;
		filtre.etat = -1;
		filtre.termines = -1;
		List<Situation> situations = businessService.getEvenements(filtre, null);
		
		// Nature labels are looked up by the event's nature code, so each code met below must be
		// present in this map.
		Map<String, Nature> natures = businessService.getNatures();
		for (Situation situation : situations) {
			for (Evenement evenement : situation.getEvenements()) {
				Evenement evt = businessService.getDernierEvenementActif(evenement);
				SynthesePatrouilleEvenementBean synthesePatrouilleEvenement = new SynthesePatrouilleEvenementBean();
				
				// Location text has the form "<axe> PR <pr> Abs <abs>", for example "RD12 PR 4 Abs
				// 250".
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut() + " Abs " + evt.getLocalisation().getAbsPrDebut();
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				
				synthesePatrouilleEvenement.setLocalisation(localisation);
				synthesePatrouilleEvenement.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));
				synthesePatrouilleEvenement.setTypeEvenement(natures.get(evt.getValeurNature().getCode()).getLabel());
				// Closed events are labelled "Cloture"; open ones "Création" at version 1 and
				// "Modification" after that.
				if (evt.isTermine()) {
					synthesePatrouilleEvenement.setType("Cloture");
				}
				else {
					if (evt.getNumVersion() == 1) {
						synthesePatrouilleEvenement.setType("Création");
					}
					else {
						synthesePatrouilleEvenement.setType("Modification");
					}
				}
				
				// Observation and commentaire both come from the "commentaire" field; a lookup
				// failure is printed and leaves the observation unset, and the row is still added.
				ValeurChamp vc = null;
				try {
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (vc  != null) {
					synthesePatrouilleEvenement.setObservation(((ValeurChampTexte) vc).getValeur());
				}
				
				try {
					// Looked up again for the comment that getSynthesePatrouilleBirt concatenates;
					// a failed cast or lookup is printed and the comment stays unset.
					ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
					if (vcCommentaire != null) {
						synthesePatrouilleEvenement.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				retour.add(synthesePatrouilleEvenement);
			}
		}
		
		return retour;
	}
	
	/**
	 * Builds one report row per "intervh" event of the patrol, using the latest active version of
	 * each; the filter also sets vnmMax. All fields are filled inside one try: if any lookup, cast
	 * or dereference fails, the trace is printed, the fields after that point stay unset, and the
	 * partly filled row is still added.
	 */
	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH(String idPatrouille) {
		List<SynthesePatrouilleInterventionVHBean> retour = new ArrayList<SynthesePatrouilleInterventionVHBean>();
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		List<String> nature = new ArrayList<String>();
		nature.add("intervh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		filtre.termines = -1;
		filtre.vnmMax = true;
		List<Situation> situations = businessService.getEvenements(filtre, null);
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		for (Situation situation : situations) {
			for (Evenement evenement : situation.getEvenements()) {
				Evenement evt = businessService.getDernierEvenementActif(evenement);
				SynthesePatrouilleInterventionVHBean synthesePatrouilleIntevention = new SynthesePatrouilleInterventionVHBean();

				try {
					String vehiculesTxt = "";
					ValeurChampMultiCheckBox vcVehicules = ((ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "vehicules"));

					// Selected vehicles are joined with single spaces: ["V1", "V2"] becomes "V1
					// V2"; circuits below are joined the same way.
					for (String vehicules : vcVehicules.getValeursSelectionnee()) {
						if (!vehiculesTxt.equals("")) {
							vehiculesTxt += " ";
						}
						vehiculesTxt += vehicules;
					}

					synthesePatrouilleIntevention.setVehicule(vehiculesTxt);
					// The call time is the event's creation time, formatted HH:mm.
					synthesePatrouilleIntevention.setHeureAppel(sdfHeure.format(new Date(evt.getDateCreation())));
					
					
					ValeurChampHeure vcHeureDepart = ((ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureDepart"));
					// A getHeure() of -1 or less means no time was entered, so the departure
					// column stays blank; arrival works the same way.
					if (vcHeureDepart.getHeure() > -1) {
						synthesePatrouilleIntevention.setHeureDepart(vcHeureDepart.getValeur());
					}

					ValeurChampHeure vcHeureArrivee = ((ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureArrivee"));
					if (vcHeureArrivee.getHeure() > -1) {
						synthesePatrouilleIntevention.setHeureArrivee(vcHeureArrivee.getValeur());
					}
					
					String circuitsTxt = "";
					ValeurChampMultiCheckBox vcCircuits = ((ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "circuits"));

					for (String circuits : vcCircuits.getValeursSelectionnee()) {
						if (!circuitsTxt.equals("")) {
							circuitsTxt += " ";
						}
						circuitsTxt += circuits;
					}

					synthesePatrouilleIntevention.setNumCircuitOuRd(circuitsTxt);
					

					ValeurChampCollectionChoixUnique vcSalage = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "salage"));
					// Only the exact values "Total" and "Partiel" tick a column; any other value
					// leaves both blank.
					if ("Total".equals(vcSalage.getValeur())) {
						synthesePatrouilleIntevention.setSalageTotal("X");
					} else if ("Partiel".equals(vcSalage.getValeur())) {
						synthesePatrouilleIntevention.setSalagePartiel("X");
					}
					

					ValeurChampCollectionChoixUnique vcDeneigement = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "deneigement"));
					// Only "Oui" ticks the snow-clearing column.
					if ("Oui".equals(vcDeneigement.getValeur())) {
						synthesePatrouilleIntevention.setDeneigement("X");
					}
					
					ValeurChampTexte vcCommentaire = ((ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire"));
					if (vcCommentaire != null) {
						synthesePatrouilleIntevention.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				retour.add(synthesePatrouilleIntevention);
			}
		}
		
		return retour;
	}

	/**
	 * One report row per "etatvh" event of the patrol. Unlike the other two builders, each event
	 * is used as returned, without fetching its latest active version. As in the VH builder, a
	 * failure anywhere in the try leaves the later columns blank but the row is still added.
	 */
	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau(String idPatrouille) {
		List<SynthesePatrouilleReseauBean> retour = new ArrayList<SynthesePatrouilleReseauBean>();
		BusinessServiceDAO businessService = new BusinessServiceDAO();
		List<String> nature = new ArrayList<String>();
		nature.add("etatvh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		filtre.termines = -1;
		List<Situation> situations = businessService.getEvenements(filtre, null);
		for (Situation situation : situations) {
			for (Evenement evt : situation.getEvenements()) {
				SynthesePatrouilleReseauBean synthesePatrouilleReseau = new SynthesePatrouilleReseauBean();
				
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut() + " Abs " + evt.getLocalisation().getAbsPrDebut();
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				
				synthesePatrouilleReseau.setLocalisation(localisation);
				synthesePatrouilleReseau.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));
				
				try {
					//État des chaussées
					ValeurChampMultiCheckBox vcEtatChaussees = ((ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "etatChaussees"));
					// Each selected road-surface label ticks its own column with "X"; labels not
					// listed in the switch are ignored, and several can be ticked at once.
					for (String etatChaussee : vcEtatChaussees.getValeursSelectionnee()) {
						switch (etatChaussee) {
							case "Sèche":
								synthesePatrouilleReseau.setEcSeche("X");
								break;
							case "Mouillée":
								synthesePatrouilleReseau.setEcMouille("X");
								break;
							case "Humide":
								synthesePatrouilleReseau.setEcHumide("X");
								break;
							case "Neige":
								synthesePatrouilleReseau.setEcNeige("X");
								break;
							case "Neige fondante":
								synthesePatrouilleReseau.setEcNeigeFondante("X");
								break;
							case "Verglas":
								synthesePatrouilleReseau.setEcVerglas("X");
								break;
							case "Congères":
								synthesePatrouilleReseau.setEcCongeres("X");
								break;
							case "Givre":
								synthesePatrouilleReseau.setEcGivre("X");
								break;
						}
					}
					
					//Sel résiduel
					ValeurChampEntier vcSel = ((ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "selResiduel"));
					// The value is copied only when the field's box is checked; otherwise this
					// column gets an empty string, while the temperatures below get null.
					if (vcSel.isChecked()) {
						synthesePatrouilleReseau.setSelResiduel(vcSel.getValeur() + "");
					}
					else {
						synthesePatrouilleReseau.setSelResiduel("");
					}
					
					//Temperature de l'air
					ValeurChampEntier vcTempAir = ((ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureAir"));
					if (vcTempAir.isChecked()) {
						synthesePatrouilleReseau.setTempAir(vcTempAir.getValeur());
					}
					else {
						synthesePatrouilleReseau.setTempAir(null);
					}
					
					//Temperature de rosee
					ValeurChampEntier vcTempRosee = ((ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureRosee"));
					if (vcTempRosee.isChecked()) {
						synthesePatrouilleReseau.setTempRose(vcTempRosee.getValeur());
					}
					else {
						synthesePatrouilleReseau.setTempRose(null);
					}
					
					//Temperature de la route
					ValeurChampEntier vcTempRoute = ((ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureSol"));
					if (vcTempRoute.isChecked()) {
						synthesePatrouilleReseau.setTempRoute(vcTempRoute.getValeur());
					}
					else {
						synthesePatrouilleReseau.setTempRoute(null);
					}
					
					//Meteo
					ValeurChampMultiCheckBox vcMeteo = ((ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "meteo"));
					// Weather labels work like the road-surface labels, each known label ticking
					// one column; "Neige" here sets a different column from the surface "Neige"
					// above.
					for (String meteo : vcMeteo.getValeursSelectionnee()) {
						switch (meteo) {
							case "Ciel dégagé":
								synthesePatrouilleReseau.setMeteoDegage("X");
								break;
							case "Ciel couvert":
								synthesePatrouilleReseau.setMeteoCouvert("X");
								break;
							case "Brouillard":
								synthesePatrouilleReseau.setMeteoBrouillard("X");
								break;
							case "Vent":
								synthesePatrouilleReseau.setMeteoVent("X");
								break;
							case "Pluie":
								synthesePatrouilleReseau.setMeteoPluie("X");
								break;
							case "Neige":
								synthesePatrouilleReseau.setMeteoNeige("X");
								break;
						}
					}
					
					//Condition de circulation
					ValeurChampCollectionChoixUnique vcConditionCircualtion = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "conditionCirculation"));
					// A switch on a String needs a non-null value, otherwise it throws and the
					// catch below ends the row; one of C1 to C4 is ticked only when the value
					// matches its label exactly.
					switch (vcConditionCircualtion.getValeur()) {
						case "C1 normale":
							synthesePatrouilleReseau.setCrC1("X");
							break;
						case "C2 délicate":
							synthesePatrouilleReseau.setCrC2("X");
							break;
						case "C3 difficile":
							synthesePatrouilleReseau.setCrC3("X");
							break;
						case "C4 impraticable":
							synthesePatrouilleReseau.setCrC4("X");
							break;
					}
					
					//Commentaire
					ValeurChampTexte vcCommentaire = ((ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire"));
					if (vcCommentaire != null) {
						synthesePatrouilleReseau.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				retour.add(synthesePatrouilleReseau);
			}
		}
		
		return retour;
	}

	/**
	 * Same result and filters as getVehiculesEnIntervention, built from an inline query where
	 * utilisateur is aliased c and many columns are left unqualified.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(IBusinessService.VehiculeFiltre filtre) {

		String req = "SELECT l.id_patrouille,p.debut as debut_patrouille,p.type as code_module_metier,v.immatriculation,v.numero_telephone,axe,pr,abscisse_pr,adresse,l.commune,cch,debit_sel, debit_saumure,largeur_travail,vitesse_vehicule,km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air,emb_sal,emb_sau,temperature_rose,altitude ,  st_transform(coordonnees, 4326) as geom, l.date_heure_loc, c.delegation,c.centre, c.nom, p.equipier, p.id_circuit, p.code_vehicule, m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,m.mcig_id,p.fin as fin_patrouille  from localisation l, utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv WHERE l.id_patrouille = p.id and l.mcig_id = m.mcig_id  and c.id_utilisateur = m.id_utilisateur and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id  and c.mse = ?  and l.etat_loc = 1 ";
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		if (filtre.codeModuleMetier != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}
		if (filtre.centre != null) {
			req += " AND c.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND c.delegation=?";
		}
		req += " ORDER BY p.debut desc";
		// Logs only the query text, before any parameter is bound.
		Log.debug("requette vehicule : " + req);

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			int indexParam = 2;
			if (filtre.codeModuleMetier != -1) {
				pstm.setInt(indexParam++, filtre.codeModuleMetier);
				pstm.setInt(indexParam++, filtre.codeModuleMetier);

			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}

			rs = pstm.executeQuery();
			pps = parseVehiculesEnIntervention(rs);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	
	
	/**
	 * Historical vehicle list: for each patrol, the latest fix inside [dateMin, dateMax] after
	 * widening both bounds to whole days, capped at the 100 patrols that started last. Module,
	 * centre and delegation filters work as in the live list.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre) {

		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String req = SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_WITH_LOC;
		if (filtre.codeModuleMetier != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}
		if (filtre.centre != null) {
			req += " AND u.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND u.delegation=?";
		}
		
		if (filtre.dateMin != null) {
			// Mutates the caller's timestamps in place: dateMin moves to 00:00:00 and dateMax to
			// 23:59:59 of their days, so the window covers both full days. Fractional seconds are
			// not touched.
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
		}
		if (filtre.dateMax != null) {
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		}
		
		// GROUP BY over every selected expression, placed after the optional filters and before
		// ORDER BY and LIMIT.
		req += " GROUP BY geom, p.id, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,debut_patrouille,u.nom, v.code,v.immatriculation,v.numero_telephone, code_module_metier, cch, m.mcig_id,m.arret,m.difficulte, mv.icone_vehicule,nom_marque_vehicule, u.centre,u.delegation, "
				+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule ";
		
		// LIMIT 100 applies after sorting by patrol start, newest first.
		req += " ORDER BY p.debut desc LIMIT 100";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// The window placeholders sit inside the base query before any appended filter, so
			// they are 2 and 3 and the filters start at 4. A null bound is sent as SQL NULL, and
			// BETWEEN with NULL matches no row.
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);
			int indexParam = 4;
			if (filtre.codeModuleMetier != -1) {
				pstm.setInt(indexParam++, filtre.codeModuleMetier);
				pstm.setInt(indexParam++, filtre.codeModuleMetier);

			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			// Passed true, so each row must carry a PostGIS point in "geom".
			pps = parseVehiculesEnIntervention(rs, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * Short form that always reads the geometry column.
	 */
	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs) throws SQLException {
		return parseVehiculesEnIntervention(rs, true);
	}
	
	/**
	 * Turns each row into a VehiculeEnIntervention. When avecGeometry is true, "geom" must hold a
	 * PostGIS Point, whose x and y become the vehicle coordinates. date_heure_loc and
	 * debut_patrouille are dereferenced, so they must not be null.
	 */
	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs, boolean avecGeometry) throws SQLException {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();

		
		while (rs.next()) {
			VehiculeEnIntervention v = new VehiculeEnIntervention();
			
			if (avecGeometry) {
				Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();
				v.setX(geom.x);
				v.setY(geom.y);
			}
			v.setIdPatrouille(rs.getString("id_patrouille"));
			v.setAltitude(rs.getDouble("altitude"));

			// PR is copied only when PR location is enabled and the column is non-null and not
			// negative. When PR location is off or the column is null, PR and abscissa are set to
			// -1; an enabled flag with a negative PR leaves both as the bean already holds them.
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

			// The address is copied only when address location is enabled and the column is
			// non-null.
			if (LocalisationInfo.estLocalisableParAdresse && rs.getObject("adresse") != null) {
				v.setAdresse(rs.getString("adresse"));
			}
			v.setIdCircuit(rs.getString("id_circuit"));
			v.setCch(rs.getString("cch"));

			v.setEquipier(rs.getString("equipier"));
			v.setAxe(rs.getString("axe"));
			v.setCommune(rs.getString("commune"));
			v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
			v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
			Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");
			// -1 stands for a patrol that is still open.
			v.setFinPatrouille((finPatrouille == null) ? -1 : finPatrouille.getTime());

			v.setChauffeur(rs.getString("nom"));
			v.setCode(rs.getString("code_vehicule"));
			v.setImmatriculation(rs.getString("immatriculation"));
			v.setTelephone(rs.getString("numero_telephone"));

			v.setModuleMetier(rs.getInt("code_module_metier"));
			// A finished patrol gets state 9 whatever its flags; otherwise arret wins over
			// difficulte, so arret = 1 with difficulte = 1 gives state 1.
			boolean arret = rs.getInt("arret") == 1;
			boolean difficulte = rs.getInt("difficulte") == 1;

			// Etats : 0 en intervention, 1 a l'arret, 2 en difficulte, 9 patrouille terminee
			if (finPatrouille == null)
				v.setEtat(arret ? 1 : difficulte ? 2 : 0);
			else
				v.setEtat(9);
			v.setIconeMarque(rs.getInt("icone_vehicule"));
			v.setNomMarque(rs.getString("nom_marque_vehicule"));
			v.setCentre(rs.getString("centre"));
			v.setDelegation(rs.getString("delegation"));
			v.setMcigId(rs.getString("mcig_id"));
			// Sensor columns go through getIntNull and getDoubleNull, so a NULL becomes -1000
			// rather than the 0 that JDBC returns.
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
			pps.add(v);
		}
		
		return pps;
	}

	/**
	 * Parser for the dated vehicle query: a row is skipped when GLS.estDejaParcouru reports its
	 * vehicle code as already in listeCodeParc, so each code is kept once. With the query sorted
	 * by patrol start descending, the kept row belongs to that vehicle's latest patrol.
	 */
	private List<VehiculeEnIntervention> parseVehiculesEnInterventionHisto(ResultSet rs) throws SQLException {

		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Vector<String> listeCodeParc = new Vector<String>();
		while (rs.next()) {
			String codeParc = rs.getString("code_vehicule");
			if (!GLS.estDejaParcouru(listeCodeParc, codeParc)) {

				listeCodeParc.add(codeParc);
				VehiculeEnIntervention v = new VehiculeEnIntervention();
				// Geometry is always read here; the calling query supplies it as "geom" without a
				// transform.
				Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();
				v.setX(geom.x);
				v.setY(geom.y);
				v.setIdPatrouille(rs.getString("id_patrouille"));
				v.setAltitude(rs.getDouble("altitude"));

				// Unlike the other parser, PR is copied whenever the column is non-null, with no
				// LocalisationInfo check and no sign test.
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
				v.setFinPatrouille((finPatrouille == null) ? -1 : finPatrouille.getTime());

				v.setChauffeur(rs.getString("nom"));
				v.setCode(rs.getString("code_vehicule"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setTelephone(rs.getString("numero_telephone"));

				v.setModuleMetier(rs.getInt("code_module_metier"));
				boolean arret = rs.getInt("arret") == 1;
				boolean difficulte = rs.getInt("difficulte") == 1;
				// The state comes only from the flags here, so a finished patrol does not get
				// state 9.
				v.setEtat(arret ? 1 : difficulte ? 2 : 0);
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
	 * JDBC getInt yields 0 for SQL NULL; wasNull tells a real 0 from a missing value, which is
	 * returned as -1000. Example: a NULL debit_sel gives -1000, a stored 0 gives 0.
	 */
	private int getIntNull(ResultSet rs, String string) throws SQLException {
		int ret = rs.getInt(string);
		if (rs.wasNull())
			ret = -1000;
		return ret;
	}

	/**
	 * Same sentinel for doubles: a NULL gives -1000.0.
	 */
	private double getDoubleNull(ResultSet rs, String string) throws SQLException {
		double ret = rs.getDouble(string);

		if (rs.wasNull())
			ret = -1000;
		return ret;
	}

	/**
	 * Returns the track segments of the given patrols, oldest first across all of them. A null or
	 * empty set returns an empty list without touching the database.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = SQL_VEHICULE_TRAJET;
	
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				// The ids are sent as a PostgreSQL text[] so the single placeholder can be matched
				// with ANY.
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);

				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();

					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					org.postgis.LineString geom = (LineString ) ((org.postgis.PGgeometry) rs
							.getObject("coord")).getGeometry();
					// getLineToFloat returns the coordinates as two arrays, the first used for x
					// and the second for y.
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


	/**
	 * Recent segments still valid now, meaning date_fin later than the database clock, excluding
	 * cch 'NR'. A codeMM of -1 skips the module filter, which otherwise matches the code or any
	 * module inheriting from it.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsRecents(int codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		String req = SQL_VEHICULE_TRAJET_RECENT;
		if (codeMM != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}

		req += CLASSEMENT_TRONCONS_RECENTS;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// With the module filter these are the only placeholders, so they take 1 and 2.
			if (codeMM != -1) {
				pstm.setInt(1, codeMM);
				pstm.setInt(2, codeMM);

			}

			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				org.postgis.LineString geom = (LineString) ((org.postgis.PGgeometry) rs.getObject("coord")).getGeometry();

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
	 * Same as the previous overload, with minValidite taking the place of now() as the cutoff on
	 * date_fin.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsRecents(int codeMM, java.sql.Timestamp minValidite) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		String req = SQL_VEHICULE_TRAJET_RECENT_AVEC_DATE_VALIDITE;
		if (codeMM != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}

		req += CLASSEMENT_TRONCONS_RECENTS;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// The cutoff is the first placeholder in the base query, so the module code moves to 2
			// and 3.
			pstm.setTimestamp(1, minValidite);
			if (codeMM != -1) {
				pstm.setInt(2, codeMM);
				pstm.setInt(3, codeMM);

			}

			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				org.postgis.LineString geom = (LineString) ((org.postgis.PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Starts a patrol and always writes the start comment.
	 */
	public void debutPatrouille(DonneesSynchro d) throws Exception {
		debutPatrouille(d, true);
	}

	/**
	 * Inserts the patrol row with fin set to NULL, the value the other methods read as an open
	 * patrol: finPatrouille updates only rows with a null fin, and the parsers map a null fin to
	 * -1. The circuit id string goes through GLS.getInt before binding.
	 */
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
			// d.getDate() is taken as milliseconds since the epoch for the patrol start.
			pstm.setTimestamp(7, new Timestamp(d.getDate()));
			pstm.setNull(8, Types.TIMESTAMP);

			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (ajouterCommentaire) {
			// Reached only when the insert succeeded, because a failed insert throws DAOException
			// from the catch above.
			businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(genereCommentaireDebutPatrouille(d), d.getDate(), -1, -1));
		}
	}

	/**
	 * Reopens a finished patrol by clearing fin. The comment is added whenever asked, even when no
	 * row changed, and while the connection is still held.
	 */
	@Override
	public void reprisePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

		String requete = "";
		// The "not fin is null" guard makes the update change nothing for a patrol that is already
		// open.
		requete = "update patrouille set fin = null where id = ? and not fin is null";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, d.getMainCourrante().getIdPatrouille());
			pstm.execute();
			if (ajouterCommentaire) {
				String commentaire = PrismI18n.getString("commentaire.reprisePatrouille");
				businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), -1, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Closes every open patrol of the device's mcig, matching by mcig_id rather than by patrol id,
	 * so any older patrol left open on the same mcig is closed too.
	 */
	@Override
	public void finPatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

		String requete = "";
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(d.getDate()));
			pstm.setString(2, d.getMainCourrante().getId());

			pstm.execute();
			if (ajouterCommentaire) {
				String commentaire;
				// Module 5 gets the end-of-intervention message; every other module gets the
				// end-of-patrol message, matching the start comment's split.
				if (d.getMainCourrante().getCodeModuleMetier() == 5) {
					commentaire = PrismI18n.getString("commentaire.finIntervention");
				} else {
					commentaire = PrismI18n.getString("commentaire.finPatrouille");
				}
				businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), -1, -1));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Builds the start comment. Module 5 gives the intervention label; module 1 gives the patrol
	 * label followed by "VH"; any other module gives the patrol label followed by its libelle in
	 * parentheses. The circuit name is appended when the circuit exists, has a non-empty name and
	 * is not the "no circuit" label. Example: module 2 labelled L on circuit C gives "<patrol
	 * label> (L) <on-circuit label> C".
	 */
	private String genereCommentaireDebutPatrouille(DonneesSynchro d) {

		StringBuffer texte = new StringBuffer();
		Circuit c = businessService.getListeCircuit().get(d.getMainCourrante().getIdCircuit());

		if (d.getMainCourrante().getCodeModuleMetier() == 5) {
			texte.append(PrismI18n.getString("commentaire.debutIntervention") + " ");

		} else {
			// The libelle lookup runs for module 1 too, so every module code other than 5 must be
			// present in getModulesMetiers.
			String libelle = businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier()).getLibelle();
			texte.append(PrismI18n.getString("commentaire.debutPatrouille") + " ");
			if (d.getMainCourrante().getCodeModuleMetier() == 1) {
				texte.append("VH ");
			} else {
				texte.append("(" + libelle + ") ");
			}

		}
		if (c != null && !GLS.estVide(c.getNom()) && !GLS.egal(c.getNom(), PrismI18n.getString("commentaire.sansCircuit"))) {
			texte.append(PrismI18n.getString("commentaire.surCircuit") + " " + c.getNom());
		}
		return texte.toString();

	}

	/**
	 * Met a jour l'etat des vehicules en intervention : les positions trop
	 * anciennes sont desactivees, les vehicules sans position recente ou
	 * immobiles depuis trop longtemps passent en difficulte.
	 */
	@Override
	public void updateVehiculesEnDifficultes() {
		Log.info("Vérification des véhicules en difficulté");

		// gestionVehiculeDifficulte defaults to 1, which enables the check; the two durations are
		// read in minutes, 60 for inactivity and 180 for obsolescence by default.
		if (businessService.getConfiguration().getInt("gestionVehiculeDifficulte", 1) == 1) {
			MailService mailService = new MailService(businessService, new ExportService(businessService));
			long dureeMaxInactivite = businessService.getConfiguration().getInt("dureeMaxInactiviteVehicule", 60);
			long dureeMaxSuppressionVehicule = businessService.getConfiguration().getInt("dureeMaxSuppressionVehicule", 180);

			// Only vehicles with an active position are checked, since this reuses the live query
			// with no filter.
			List<VehiculeEnIntervention> vehicules = getVehiculesEnIntervention(IBusinessService.VehiculeFiltre.tous());
			long now = System.currentTimeMillis();
			// Minutes to milliseconds: 60 gives 3 600 000 ms.
			long ageMax = dureeMaxInactivite * 60 * 1000;
			long ageObsolete = dureeMaxSuppressionVehicule * 60 * 1000;
			for (VehiculeEnIntervention v : vehicules) {
				boolean enDifficulte = false;
				long age = now - v.getDatePosition();
				// Example with defaults: a fix 200 minutes old is past 180, so the mcig's
				// positions are deactivated; one 90 minutes old is past 60 only, so the vehicle is
				// put in difficulty; one 10 minutes old goes on to the immobility check.
				if (age > ageObsolete) {
					setVehiculeObsolete(v);
				} else {
					if (age > ageMax) {
						enDifficulte = true;
						// A mail goes out only when the vehicle was neither already in difficulty
						// (2) nor finished (9); the debug line after it runs either way.
						if (v.getEtat() != 2 && v.getEtat() != 9)
							mailService.vehiculeEnDiffuculte(v);
						Log.debug("vehicule innactif ! " + v.getCode());
					} else {
						// Si le vehicule n'est pas a l'arret, on verifie s'il n'a pas bouge
						// depuis suffisamment longtemps
						if (v.getEtat() != 1 && pasBougeDepuisDelais(v)) {
							// Only a move from state 0 sends a mail; a vehicle already in state 2
							// or 9 stays in difficulty without a new mail, and state 1 vehicles
							// skip the check entirely.
							if (v.getEtat() == 0) {
								Log.debug("nouveau véhicule en difficulté" + v.getCode());
								enDifficulte = true;
								mailService.vehiculeEnDiffuculte(v);
							} else {
								Log.debug("véhicule reste en difficulté" + v.getCode());
								enDifficulte = true;
							}
						}
					}
				}
				// Written for every vehicle on each pass, so an obsolete vehicle or one that has
				// moved again has its difficulte flag cleared.
				setVehiculeEnDifficulte(v, enDifficulte);
			}
		} else {
			Log.debug("gestion vehicule difficulte desactivée");
		}
	}

	/**
	 * Tells whether the vehicle has stayed within distanceMaxImmobilisationVehicule (default 100)
	 * of its current fix over the last dureeMaxImmobilisationVehicule minutes (default 15). It
	 * takes the latest fix at or before the current fix time minus that delay and measures its
	 * distance from the current point; it returns false when no such fix exists.
	 */
	private boolean pasBougeDepuisDelais(VehiculeEnIntervention v) {
		int distanceMaxImmobilisation = businessService.getConfiguration().getInt("distanceMaxImmobilisationVehicule", 100);
		long dureeMaxImmobilisation = businessService.getConfiguration().getInt("dureeMaxImmobilisationVehicule", 15);
		// Example: with the default 15 minutes, fixes at or before the current fix time minus 900
		// 000 ms are searched.
		long dateLimite = v.getDatePosition() - (dureeMaxImmobilisation * 1000 * 60);

		// The current point is given as WKT in SRID 4326 and transformed to the projection
		// configured as bdd.projection before st_distance, so the distance is in that projection's
		// units.
		String req = "SELECT date_heure_loc,st_distance(coordonnees,st_transform(st_geomfromtext(?,4326),?)) as dist FROM prism.localisation WHERE id_patrouille=? AND date_heure_loc <= ? ORDER BY date_heure_loc DESC LIMIT 1";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean ret = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, "POINT(" + v.getX() + " " + v.getY() + ")");
			pstm.setInt(2, ConfigurationFactory.getInstance().getInt("bdd.projection"));
			pstm.setString(3, v.getIdPatrouille());
			pstm.setTimestamp(4, new Timestamp(dateLimite));

			rs = pstm.executeQuery();
			if (rs.next()) {
				// Example: an older fix 40 units away is under the default 100, so the vehicle
				// counts as not having moved.
				ret = rs.getDouble("dist") < distanceMaxImmobilisation;
				Log.debug("position trouvée. Distance parcourue : " + rs.getDouble("dist"));
			} else {
				Log.debug("pas de position trouvée avant la date");
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (ret) {
			Log.debug("Le véhicule n'a pas bougé depuis longtemps : " + v.getCode());
		}
		return ret;
	}

	/**
	 * Writes both mcig flags: difficulte follows etat, and arret is forced to 0 while in
	 * difficulty, otherwise kept at 1 only if the vehicle's current state is 1. Example: state 1
	 * and not in difficulty gives arret 1, difficulte 0; state 9 gives arret 0.
	 */
	private void setVehiculeEnDifficulte(VehiculeEnIntervention v, boolean etat) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE prism.mcig SET difficulte=?,arret=? WHERE mcig_id=?");
			pstm.setInt(1, etat ? 1 : 0);
			int arret = (etat) ? 0 : (v.getEtat() == 1) ? 1 : 0;
			pstm.setInt(2, arret);
			pstm.setString(3, v.getMcigId());

			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	/**
	 * An obsolete vehicle has all positions of its mcig deactivated.
	 */
	private void setVehiculeObsolete(VehiculeEnIntervention v) {
		desactiverPosition(v.getMcigId());

	}

	/**
	 * Sets etat_loc to 0 on every position of the mcig, which drops the vehicle from the queries
	 * that read only etat_loc = 1.
	 */
	@Override
	public void desactiverPosition(String mcigId) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE prism.localisation SET etat_loc=0 WHERE mcig_id=?");
			pstm.setString(1, mcigId);
			pstm.execute();
			Log.info("Position véhicule (mcig : " + mcigId + ") obsolète");
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	/**
	 * Same query as getTronconsPatrouilles but returns the raw "coord" objects in row order, for
	 * callers that handle the geometry themselves; a null or empty set returns an empty list
	 * without a query.
	 */
	public Collection<PGobject> getTronconsPatrouillesPGObject(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<PGobject> ts = new ArrayList<PGobject>();
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = SQL_VEHICULE_TRAJET;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();

					t.setCode(rs.getString("cch"));
					ts.add((PGobject) rs.getObject("coord"));
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}

	/**
	 * Vehicle list at a point in time, parsed by parseVehiculesEnInterventionHisto so each vehicle
	 * appears once. A row is kept when its position is active, or when it is the vehicle's latest
	 * inactive fix inside a window of tempsValiditeInformationVehicule hours read from
	 * prism.configuration for the zone. Without dateHisto the window ends now and only vehicles
	 * with no active position use that branch; with dateHisto it is (dateHisto minus hours,
	 * dateHisto]. Of the filter, only codeModuleMetier is applied.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, Date dateHisto) {

		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		// "geom" here is the stored coordonnees without a transform, unlike the other vehicle
		// queries, which return SRID 4326.
		String req = "SELECT commune, axe,pr,abscisse_pr,cch,debit_sel, debit_saumure,largeur_travail,vitesse_vehicule,km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air,altitude , " + " "
				+ "coordonnees as geom,  l.date_heure_loc, c.delegation, c.nom, p.equipier, p.code_vehicule, m.arret, "
				+ " p.debut as debut_patrouille, p.fin as fin_patrouille,  p.id_circuit, p.id as id_patrouille, v.immatriculation,v.numero_telephone,p.type as code_module_metier,m.difficulte, " + " "
				+ "mv.icone_vehicule,mv.nom as nom_marque_vehicule, " + " c.centre,c.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail, "
				+ "l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.humidite_air, " + "m.mcig_id  from localisation l, utilisateur c, mcig m, patrouille p, "
				+ "vehicule v, marque_vehicule mv "

				+ "WHERE l.id_patrouille = p.id and l.mcig_id = m.mcig_id " + " and c.id_utilisateur = m.id_utilisateur and p.code_vehicule = v.code " + " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? " + " AND ((l.etat_loc = 1) OR  (" + "l.id_patrouille = p.id and (p.code_vehicule, l.date_heure_loc) in ( " + "SELECT distinct(p.code_vehicule), "
				+ "max(date_heure_loc) from localisation l, patrouille p where etat_loc = 0 " + " \tand p.id = l.id_patrouille ";
		// Appended inside the inactive-fix subquery, so it restricts the patrols considered there,
		// not the active-position branch.
		if (filtre.codeModuleMetier != -1) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ? or mmp.module_herite = ?)";
		}

		if (dateHisto == null) {
			req += " \tand  p.code_vehicule not in (select code_vehicule from patrouille p1, localisation l1 where p1.id = l1.id_patrouille and l1.etat_loc = 1)";
		} else {
			// Only the inactive branch is limited by dateHisto; active positions are kept whatever
			// their date.
			req += " and l.date_heure_loc <=  ? ";
		}
		// The interval is built by concatenating the configured value with ' hours': a value of 6
		// with dateHisto at 18:00 keeps fixes after 12:00.
		req += " \tand l.date_heure_loc >  (CAST(? as timestamp) -  CAST(textcat(text((select valeur from prism.configuration where champ = 'tempsValiditeInformationVehicule'"
				+ "  and zone_routiere = ? )), text(' hours')) as interval)) GROUP by code_vehicule)))";

		req += " order by p.debut desc";
		Log.debug("requette vehicule : " + req);

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// Binding order: zone, then the module code twice if filtered, then either the current
			// time and zone, or dateHisto twice and zone.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			int indexParam = 2;
			if (filtre.codeModuleMetier != -1) {
				pstm.setInt(indexParam++, filtre.codeModuleMetier);
				pstm.setInt(indexParam++, filtre.codeModuleMetier);
			}
			if (dateHisto == null) {
				pstm.setTimestamp(indexParam++, new Timestamp(GregorianCalendar.getInstance().getTimeInMillis()));
				pstm.setString(indexParam++, ConfigurationFactory.getInstance().get("zoneroutiere"));
			} else {
				pstm.setTimestamp(indexParam++, new Timestamp(dateHisto.getTime()));
				pstm.setTimestamp(indexParam++, new Timestamp(dateHisto.getTime()));
				pstm.setString(indexParam++, ConfigurationFactory.getInstance().get("zoneroutiere"));

			}
			rs = pstm.executeQuery();
			pps = parseVehiculesEnInterventionHisto(rs);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}

	/**
	 * Live form with no historical date.
	 */
	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return getTronconsCompletsPatrouilles(codeVehicules, null);
	}

	/**
	 * Returns full segment records, oldest first, optionally limited to a list of vehicle codes.
	 * Without dateHisto it keeps segments with etat >= 1 dated within the last 12 hours of the
	 * database clock; with dateHisto it keeps segments of any etat dated in (dateHisto minus 12 h,
	 * dateHisto].
	 */
	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		Vector<TronconSuiviComplet> listeEvenements = new Vector<TronconSuiviComplet>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		StringBuffer listeVehicule = new StringBuffer("");
		// One placeholder per code: ["A", "B"] produces " and p.code_vehicule in (?,?) "; a null
		// or empty list adds no vehicle filter.
		if (codeVehicules != null && codeVehicules.size() > 0) {
			boolean first = true;
			listeVehicule.append(" and p.code_vehicule in (");
			for (int i = 0; i < codeVehicules.size(); i++) {
				if (!first) {
					listeVehicule.append(",");
				} else {
					first = false;
				}
				listeVehicule.append("?");
			}

			listeVehicule.append(") ");
		}
		String requete = "SELECT vh.evenement_vh.id,vh.evenement_vh.date,vh.evenement_vh.date_fin,vh.evenement_vh.cch,vh.evenement_vh.axe,vh.evenement_vh.prDebut,vh.evenement_vh.prFin,vh.evenement_vh.abscissePrDebut,vh.evenement_vh.abscissePrFin,  vh.evenement_vh.etat,vh.evenement_vh.longueur,vh.evenement_vh.sens,"
				+ "vh.evenement_vh.mcig_id,vh.evenement_vh.zone_routiere,vh.evenement_vh.id_circuit,vh.evenement_vh.indice,vh.evenement_vh.seuil_salage,vh.evenement_vh.deneigement,  vh.evenement_vh.id_patrouille,vh.evenement_vh.coordonnees, vh.evenement_vh."
				+ "coordonnees as coordonneesBis " + "FROM vh.evenement_vh, patrouille p  WHERE ";

		if (dateHisto == null) {
			requete += "vh.evenement_vh.etat >= 1 AND p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (now() -  interval '12 hour') ";
		} else {
			requete += " p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (CAST(? as timestamp) -  interval '12 hour')  " + "and vh.evenement_vh.date  <=  ? ";
		}
		requete += " ORDER BY vh.evenement_vh.date asc";

		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			int indexParam = 1;
			// Codes are bound first because their IN list comes before the date placeholders in
			// the text; with two codes and a date, the parameters are A, B, date, date.
			if (codeVehicules != null && codeVehicules.size() > 0) {
				for (String codeV : codeVehicules) {
					pstm.setString(indexParam++, codeV);
				}
			}
			if (dateHisto != null) {
				pstm.setTimestamp(indexParam++, new Timestamp(dateHisto.getTime()));
				pstm.setTimestamp(indexParam++, new Timestamp(dateHisto.getTime()));
			}
			rs = pstm.executeQuery();
			final String CHAMP_ID = "id";
			final String CHAMP_DATE = "date";
			final String CHAMP_DATE_FIN = "date_fin";

			final String CHAMP_AXE = "axe";
			final String CHAMP_PR_DEBUT = "prDebut";
			final String CHAMP_PR_FIN = "prFin";
			final String CHAMP_ABSCISSE_PR_DEBUT = "abscissePrDebut";
			final String CHAMP_ABSCISSE_PR_FIN = "abscissePrFin";
			final String CHAMP_SENS = "sens";
			final String CHAMP_CCH = "cch";
			final String CHAMP_LONGUEUR = "longueur";
			final String CHAMP_ZONE_ROUTIERE = "zone_routiere";

			final String CHAMP_MCIG = "mcig_id";
			final String CHAMP_ETAT = "etat";
			final String CHAMP_ID_CIRCUIT = "id_circuit";
			final String CHAMP_SEUIL_SALAGE = "seuil_salage";
			final String CHAMP_DENEIGEMENT = "deneigement";
			final String CHAMP_INDICE = "indice";
			final String CHAMP_ID_PATROUILLE = "id_patrouille";

			while (rs.next()) {
				TronconSuiviComplet evenement = new TronconSuiviComplet();

				// Nullable columns are copied only when non-null, so the bean keeps its own
				// defaults for missing values.
				if (rs.getObject(CHAMP_DATE) != null) {
					evenement.setDateDebut(rs.getTimestamp(CHAMP_DATE).getTime());
				}
				if (rs.getObject(CHAMP_DATE_FIN) != null) {
					evenement.setDateFin(rs.getTimestamp(CHAMP_DATE_FIN).getTime());
				}
				evenement.setCch(rs.getString(CHAMP_CCH));

				if (rs.getObject(CHAMP_PR_DEBUT) != null) {
					evenement.setPrDebut(rs.getInt(CHAMP_PR_DEBUT));
				}

				evenement.setId(rs.getString(CHAMP_ID));
				evenement.setAxe(rs.getString(CHAMP_AXE));
				if (rs.getObject(CHAMP_PR_FIN) != null) {
					evenement.setPrFin(rs.getInt(CHAMP_PR_FIN));
				}
				if (rs.getObject(CHAMP_ABSCISSE_PR_DEBUT) != null) {
					evenement.setDistancePrDebut(rs.getInt(CHAMP_ABSCISSE_PR_DEBUT));
				}
				if (rs.getObject(CHAMP_ABSCISSE_PR_FIN) != null) {
					evenement.setDistancePrFin(rs.getInt(CHAMP_ABSCISSE_PR_FIN));
				}

				if (rs.getObject(CHAMP_ETAT) != null) {
					evenement.setEtat(rs.getInt(CHAMP_ETAT));
				}
				evenement.setLongueur(rs.getInt(CHAMP_LONGUEUR));
				if (rs.getObject(CHAMP_SENS) != null) {
					evenement.setSens(rs.getInt(CHAMP_SENS));
				}

				evenement.setMcig(rs.getString(CHAMP_MCIG));
				evenement.setZoneRoutiere(rs.getString(CHAMP_ZONE_ROUTIERE));
				if (rs.getObject(CHAMP_ID_CIRCUIT) != null) {
					evenement.setIdCircuit(rs.getInt(CHAMP_ID_CIRCUIT));
				}
				if (rs.getObject(CHAMP_INDICE) != null) {
					evenement.setIndice(rs.getInt(CHAMP_INDICE));
				}
				if (rs.getObject(CHAMP_SEUIL_SALAGE) != null) {
					evenement.setSeuilSalage(rs.getInt(CHAMP_SEUIL_SALAGE));
				}

				if (rs.getObject(CHAMP_DENEIGEMENT) != null) {
					evenement.setDeneigement(rs.getInt(CHAMP_DENEIGEMENT));
				}

				evenement.setIdPatrouille(rs.getString(CHAMP_ID_PATROUILLE));
				// Coordinates are read from the coordonneesBis alias and turned into a text list
				// of points.
				evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(rs.getObject("coordonneesBis"))));
				listeEvenements.add(evenement);

			}

			// Returning from inside try still runs the finally block, which closes the resources.
			return listeEvenements;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Segments of one patrol, oldest first; a null id returns an empty list without a query.
	 */
	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		if (idPatrouilleSuivi != null) {
			String req = SQL_VEHICULE_TRAJET_SEUL;
	
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouilleSuivi);

				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();

					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					org.postgis.LineString geom = (LineString ) ((org.postgis.PGgeometry) rs
							.getObject("coord")).getGeometry();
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

	/**
	 * Gathers every fix of the mcig into one Localisation, adding each point in row order. The
	 * date is overwritten on each row, so it ends as the last row's date, and the query has no
	 * ORDER BY. A null id returns an empty Localisation.
	 */
	@Override
	public Localisation getLocalisationPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Localisation loc = new Localisation();
		if (mcig_id != null) {
			String req = SQL_LOCALISATION_PATROUILLE;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				while (rs.next()) {
					org.postgis.Point geom = (Point) ((org.postgis.PGgeometry) rs
							.getObject("coordonnees")).getGeometry();
					loc.addCoordonnees(geom.x, geom.y);
					loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
				}

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return loc;
	}

	/**
	 * Sums evenement_vh length per cch over the patrols the historical subquery selects within
	 * [dateMin, dateMax]. The bounds are used as given, not widened to full days, and the module
	 * filter is a plain equality bound once, unlike the inheritance filter of the vehicle lists.
	 */
	@Override
	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
		Map<String, Integer> retour = new HashMap<String, Integer>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT;
		if (filtre.codeModuleMetier != -1) {
			req += " AND p.type=?";
		}
		if (filtre.centre != null) {
			req += " AND u.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND u.delegation=?";
		}
		// Filters are appended inside the subquery, before this suffix closes it.
		req += SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);
			int indexParam = 4;
			if (filtre.codeModuleMetier != -1) {
				pstm.setInt(indexParam++, filtre.codeModuleMetier);

			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}
			Log.debug("requette vehicule : " + pstm);

			rs = pstm.executeQuery();
			while (rs.next()) {
				// GROUP BY gives each cch one row, so put never overwrites an earlier entry.
				retour.put(rs.getString("cch"), rs.getInt("longueur"));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * One record per fix of the patrol, oldest first, with the spreader readings. Plain getInt and
	 * getDouble are used here, so a NULL reading becomes 0 rather than the -1000 used by the
	 * vehicle parsers; a null id returns an empty list.
	 */
	@Override
	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<LocalisationDonneesSaleuse> listeLocalisation = new ArrayList<LocalisationDonneesSaleuse>();

		if (idPatrouille != null) {
			String req = SQL_LOCALISATION_DONNEES_SALEUSE;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouille);
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					LocalisationDonneesSaleuse loc = new LocalisationDonneesSaleuse();
					// The "coord" column must come back as a PostGIS Point for this cast to
					// succeed.
					org.postgis.Point geom = (Point) ((org.postgis.PGgeometry) rs.getObject("coord")).getGeometry();
					loc.addCoordonnees(geom.x, geom.y);
					loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
					loc.setDebitSel(rs.getInt("debit_sel"));
					loc.setDebitSaumure(rs.getInt("debit_saumure"));
					loc.setLargeurTravail((float) rs.getDouble("largeur_travail"));
					loc.setKmParcouru((float) rs.getDouble("km_parcouru"));
					loc.setKmSale((float) rs.getDouble("km_sale"));
					loc.setTemperatureAir((float) rs.getDouble("temperature_air"));
					loc.setTemperatureSol((float) rs.getDouble("temperature_sol"));
					loc.setTauxHumidite((float) rs.getDouble("humidite_air"));
					loc.setLameBaissee(rs.getInt("position_lame"));
					loc.setTemperaturePointRose((float) rs.getDouble("temperature_rose"));
					// Clutch values are truncated toward zero: 2.7 becomes 2.
					loc.setEmbrayageSaleuse((int) rs.getDouble("emb_sal"));
					loc.setEmbrayageSaumure((int) rs.getDouble("emb_sau"));
					listeLocalisation.add(loc);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return listeLocalisation;
	}

	/**
	 * Returns SQL text for a point literal; a null position gives the bare word null, so the
	 * column receives SQL NULL.
	 */
	public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
		if (positionGPS != null) {
			return getChampGeometryPoint(positionGPS.getX(), positionGPS.getY(), epsg);
		} else {
			return "null";
		}
	}

	/**
	 * Example: 2.5, 48.0 and 4326 give GeometryFromText('POINT(2.5 48.0)',4326). The numbers use
	 * Double.toString, which switches to exponent form below 0.001 or from 10 000 000 up.
	 */
	public static String getChampGeometryPoint(double x, double y, int epsg) {

		return "GeometryFromText('POINT(" + x + " " + y + ")'," + epsg
				+ ")";
	}

	/**
	 * Clears the active flag on the mcig's active positions; a null id does nothing.
	 */
	public void inactivationPosition(String idMainCourante) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		if (idMainCourante != null) {
			try {
				connection = daoFactory.getConnection();

				String requete = "update localisation set etat_loc = 0 where etat_loc = 1 AND mcig_id = ?";

				pstm = connection.prepareStatement(requete);

				pstm.setString(1, idMainCourante);
				Log.debug(pstm);

				pstm.executeUpdate();
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
	}

	/**
	 * Stores one GPS fix. The field value is converted to a PositionGPS first; if that fails, the
	 * trace is printed and nothing is written. Earlier active positions of the main courante are
	 * then deactivated, with any failure ignored so the insert still runs. The new row is written
	 * with the given etat and carries the spreader readings only when the position has them.
	 */
	@Override
	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {

		PositionGPS positionGPS;
		try {
			positionGPS = Util.conversionPosition(d, v, null);
		} catch (Exception e1) {
			positionGPS = null;
			e1.printStackTrace();
			return;
		}

		try {
			inactivationPosition(d.getMainCourrante().getId());

		} catch (Exception e) {
		}
		// Only the timestamp and mcig are bound; every other value is concatenated into the
		// statement text, directly or through the SQL helpers, so the column and value lists must
		// stay in step.
		String requete;
		DonneesSaleuse donneesSaleuse = positionGPS.getDonneesSaleuse();

		if (donneesSaleuse == null) {
			// to_timestamp parses the bound date with the pattern YYYYMMDDHH24MISS, so
			// positionGPS.getDate() must render as 14 digits in that order.
			requete = "insert into localisation (ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,ALTITUDE,ID_PATROUILLE) values ("
					+ SQL.getStringSQL(positionGPS.getId()) + "," + getChampGeometryPoint(positionGPS, 4326) + ", to_timestamp("
					+ "?, '" + "YYYYMMDDHH24MISS" + "'), " + etat + ", ?,"
					+ positionGPS.getType() + "," + SQL.getStringSQL(positionGPS.getAxe()) + "," + SQL.getIntSQL(positionGPS.getPr())
					+ "," + SQL.getIntSQL(positionGPS.getAbscissePr()) + "," + SQL.getIntSQL(positionGPS.getSensPr()) + ","
					+ SQL.getIntSQL(positionGPS.getAdresse()) + "," + SQL.getStringSQL(positionGPS.getCommune()) + ","
					+ SQL.getStringSQL(positionGPS.getCc()) + "," + positionGPS.getAltitude() + ","
					+ SQL.getStringSQL(positionGPS.getIdPatrouille()) + ")";
		} else {
			// The sensor values follow the column list order exactly, ending with humidite_air,
			// emb_sal, emb_sau and temperature_rose.
			requete = "insert into localisation (ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,cch,altitude,id_patrouille,"
					+ "debit_sel, debit_saumure,largeur_travail, vitesse_vehicule,km_parcouru,km_sale,position_lame,temperature_sol,temperature_air,humidite_air,emb_sal,emb_sau,temperature_rose) values ("
					+ SQL.getStringSQL(positionGPS.getId()) + "," + getChampGeometryPoint(positionGPS, 4326) + ", to_timestamp("
					+ "?, '" + "YYYYMMDDHH24MISS" + "'), " + etat + ", ?,"
					+ positionGPS.getType() + "," + SQL.getStringSQL(positionGPS.getAxe()) + "," + SQL.getIntSQL(positionGPS.getPr())
					+ "," + SQL.getIntSQL(positionGPS.getAbscissePr()) + "," + SQL.getIntSQL(positionGPS.getSensPr()) + ","
					+ SQL.getIntSQL(positionGPS.getAdresse()) + "," + SQL.getStringSQL(positionGPS.getCommune()) + "," + SQL.getStringSQL(positionGPS.getCc()) + "," + positionGPS.getAltitude() + ","
					+ SQL.getStringSQL(positionGPS.getIdPatrouille()) + "," + donneesSaleuse.getDebitSel() + "," + donneesSaleuse.getDebitSaumure() + ","
					+ donneesSaleuse.getLargeurTravail() + ","
					+ donneesSaleuse.getVitesseCamion() + "," + donneesSaleuse.getKmParcouru() + "," + donneesSaleuse.getKmSale() + "," + donneesSaleuse.getLameBaissee()
					+ "," + donneesSaleuse.getTemperatureSol() + "," + donneesSaleuse.getTemperatureAir() + "," + donneesSaleuse.getTauxHumidite()
					+ "," + donneesSaleuse.getEmbrayageSaleuse() + "," + donneesSaleuse.getEmbrayageSaumure() + "," + donneesSaleuse.getTemperatureRose() + ")";

		}

		
		Log.debug(requete);

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// Placeholder 1 is the date inside to_timestamp, placeholder 2 the mcig_id.
			pstm.setString(1, String.valueOf(positionGPS.getDate()));
			pstm.setString(2, String.valueOf(positionGPS.getMcig()));
			pstm.executeUpdate();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Returns patrol counts nested as delegation, then centre, then month index 0 to 11. Example:
	 * a row (D, C, 3, 12) is stored at retour[D][C][2] = 12. Months without patrols are absent
	 * rather than 0. annee is unboxed for binding, so it must not be null.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer annee) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, Map<String, Map<Integer, Integer>>> retour = new HashMap<String, Map<String, Map<Integer,Integer>>>();
		String req = SQL_NB_PATROUILLES_BY_YEAR;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
			pstm.setString(1, zr);
			pstm.setInt(2, annee);
			Log.debug("requette : " + pstm);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String delegation = rs.getString("delegation");
				String centre = rs.getString("centre");
				int mois = rs.getInt("mois");
				int nbPatrouilles = rs.getInt("nb_patrouilles");
				
				Map<String, Map<Integer,Integer>> mapCentre = new HashMap<String, Map<Integer,Integer>>();
				// Existing inner maps are reused so rows for the same delegation and centre
				// accumulate instead of replacing each other.
				if (retour.containsKey(delegation)) {
					mapCentre = retour.get(delegation);
				}
				Map<Integer,Integer> mapMois = new HashMap<Integer,Integer>();
				if (mapCentre.containsKey(centre)) {
					mapMois = mapCentre.get(centre);
				}
				// The database month runs 1 to 12; subtracting 1 gives a zero-based index.
				mapMois.put((mois - 1), nbPatrouilles);
				mapCentre.put(centre, mapMois);
				retour.put(delegation, mapCentre);
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}
}
