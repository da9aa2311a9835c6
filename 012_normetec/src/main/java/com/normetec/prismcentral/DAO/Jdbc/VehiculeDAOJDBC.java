package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.IVehiculeDAO;

/**
 * Holds the SQL text for vehicle and patrol queries against the prism and vh schemas. Every "?" is
 * bound by position, so the order of placeholders in each string is part of its contract.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Has no date filter, so it returns every location of every patrol for the bound mse. The
	 * CAPVITESSE variant differs only by the added l.cap column.
	 */
	private static final String SQL_VEHICULE_INTERVENTION = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";

	private static final String SQL_VEHICULE_INTERVENTION_CAPVITESSE = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";

	/**
	 * The tuple IN keeps one location per patrol, the latest one inside [start, end]. If two
	 * locations share that timestamp, both rows come back. Parameters are mse, start, end.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE = "select p.id as id_patrouille,l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

	/**
	 * Keeps a patrol's row only when its latest location in the window also has its highest
	 * location id, because both maxima are taken independently. Only patrols with a non-null fin
	 * are considered.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_WITH_LOC = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? AND (p.id, l.date_heure_loc,l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";

	/**
	 * The mse value is fixed in the text, so the only placeholders are the window bounds. Patrol
	 * ids come back joined with ';'.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_REGROUPE = "select string_agg(p.id,';') as ids_patrouille, date_trunc('day',p.debut) as debut_patrouille, u.id_utilisateur,v.code as code_vehicule, p.type as code_module_metier FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = 'cd74' AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

	private static final String SQL_DETAIL_INTERVENTION_PATROUILLE_REGROUPE = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p, prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND p.id IN ?";

	/**
	 * Only the opening half of a query. It leaves "ANY(" open and must be followed by
	 * SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN, with any extra conditions in between.
	 * Parameters are mse, window start, window end.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	private static final String SQL_ACTIVITES_PATROUILLES ="SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";

	/**
	 * Closes the subquery opened by SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT and sums the
	 * lengths per cch.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN = ") group by cch";

	/**
	 * ANY(?) expects an array parameter of patrol ids. Geometry is simplified with tolerance 0.05
	 * in the stored SRID, then lateralized, then transformed to 4326. Ordering by date keeps
	 * segments chronological.
	 */
	private static final String SQL_VEHICULE_TRAJET_LATERALIZE = "select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	private static final String SQL_VEHICULE_TRAJET = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	/**
	 * Has no ORDER BY and no trailing ';', so callers can append conditions and then
	 * CLASSEMENT_TRONCONS_RECENTS. The cutoff is the database clock (now()), and segments with cch
	 * 'NR' are excluded.
	 */
	private static final String SQL_VEHICULE_TRAJET_RECENT = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND cch <> 'NR' ";
	/**
	 * Same as SQL_VEHICULE_TRAJET_RECENT, except the cutoff for date_fin is bound as a parameter
	 * instead of now().
	 */
	private static final String SQL_VEHICULE_TRAJET_RECENT_AVEC_DATE_VALIDITE = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > ? AND cch <> 'NR' ";
	private static final String SQL_VEHICULE_TRAJET_SEUL  = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	private static final String SQL_VEHICULE_TRAJET_SEUL_NO_LATERALIZE  = "select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	/**
	 * Must come last when appended, after any extra WHERE conditions, because it ends with ';'.
	 */
	private static final String CLASSEMENT_TRONCONS_RECENTS = " order by v.date asc;";

	/**
	 * Filters by mcig_id, not patrol, and has no ORDER BY, so row order is unspecified.
	 * Coordinates are returned in the stored SRID.
	 */
	private static final String SQL_LOCALISATION_PATROUILLE = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
	/**
	 * Uses st_simplify, not ST_SimplifyPreserveTopology, before lateralizing. Rows are ordered by
	 * time so the track draws in sequence.
	 */
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE_LATERALIZE = "SELECT st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose FROM prism.localisation WHERE id_patrouille = ? ORDER BY date_heure_loc ASC;";
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose FROM prism.localisation WHERE id_patrouille = ? ORDER BY date_heure_loc ASC;";

	/**
	 * The LEFT JOINs keep the row when visa user, circuit or vehicle is absent. The plain joins on
	 * mcig and utilisateur drop the patrol entirely if either is absent.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLE = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
			+ "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
			+ "WHERE u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.id = ?";
	/**
	 * A group is every patrol with the same user (via mcig), vehicle, type and calendar day of
	 * debut as the given patrol, including that patrol itself. Keep this rule in step with
	 * SQL_IDS_PATROUILLE_REGROUPEE.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLE_REGROUPEE = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
			+ "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
			+ "WHERE u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.id IN\t" + "( SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
			+ "\tWHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND p1.type = p2.type AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule "
			+ "AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ORDER BY p.debut ASC";
	/**
	 * Same grouping rule as SQL_INFORMATIONS_PATROUILLE_REGROUPEE, returning ids only, ordered by
	 * start.
	 */
	private static final String SQL_IDS_PATROUILLE_REGROUPEE = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 "
			+ "WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur "
			+ "AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";

	/**
	 * Inner join on nature_perso drops events whose nature has no matching code.
	 */
	private static final String SQL_EVENEMENTS_PATROUILLE = "SELECT k_eventid, dob, snm, erf, forevent, inp, mst, phr, sta, sto, sur, vnm, datexl01, datexl02, datexl03, datexl04, datexl05, datexl09, datexl11, datexl12, datexltv, datexlol, datexlol1, datexlot, lnp, nlq, que, ari, cfi, fin, etat, valope, valopedate, can, mcig_id, source, positionnement, envoiauto, coordonnees, positionbretelle, evenementserpe, mot, prdeb, prfin, distanceprdeb, distanceprfin, typeevenement, sens, route, appel, donneescomplementaires, listecoordonnees, cei, district, commune, commentaireinterne, departement, description, direction, nature, lu, id_patrouille, id_utilisateur, erreur, photos, code_evenement, adresse_debut, adresse_fin, programme, zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice FROM prism.evenement e, prism.nature_perso n WHERE n.code = e.nature AND id_patrouille = ?";

	/**
	 * Length of the line through all locations, ordered by id then time, in the units of the
	 * stored SRID (not transformed). A patrol with no location gives no row rather than zero.
	 */
	private static final String SQL_LONGUEUR_PATROUILLE_LOCALISATION = "SELECT ST_LENGTH(ST_MakeLine(coordonnees ORDER BY id asc, date_heure_loc ASC)) as longueur FROM localisation WHERE id_patrouille = ? GROUP BY id_patrouille";
	/**
	 * Alternative length taken from vh segments instead of raw locations. No segments gives no
	 * row.
	 */
	private static final String SQL_LONGUEUR_PATROUILLE_EVENEMENT_VH = "SELECT sum(longueur) as longueur FROM vh.evenement_vh WHERE id_patrouille = ? GROUP BY id_patrouille";
	
	/**
	 * Parameters are year, type, mse. The inner DISTINCT collapses each (day, delegation, centre)
	 * to one row, so nb_patrouilles counts days with a patrol, not patrols. Example: five patrols
	 * on 3 January and two on 4 January in one centre give 2. id_circuit 0 is included here. The
	 * join on vh.evenement_vh only requires the mcig to have some segment, at any date.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles "
			+ "FROM ( "
			+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre "
			+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND pat.id_circuit >= 0 AND pat.type = ? AND pat.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL "
			+ "AND evh.mcig_id = m.mcig_id "
			+ "GROUP BY delegation, centre, jour order by jour, delegation, centre ) p "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
	
	/**
	 * Parameters are year, zone_routiere. Counts distinct (day, circuit) pairs per centre.
	 * Example: two circuits of one centre, each run on 3 days in January, give 6. Here id_circuit
	 * must be > 0.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR_SGR = "SELECT c.delegation, c.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles "
			+ "FROM (SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, pat.id_circuit "
			+ "FROM patrouille pat "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND id_circuit > 0) p, circuit c "
			+ "WHERE c.zone_routiere = ? AND c.id = p.id_circuit "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";
	
	/**
	 * Parameter order is mse then year, the reverse of SQL_NB_PATROUILLES_BY_YEAR. This query
	 * counts patrols, not days.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR_OLD = "SELECT u.delegation, u.centre, date_part('month',p.debut) as mois, COUNT(p.id) as nb_patrouilles FROM patrouille p, mcig m, utilisateur u " +
			"WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND date_part('year',p.debut) = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";
	
	/**
	 * Parameters are start, end, type. The join on localisation with GROUP BY gives one row per
	 * patrol and drops patrols with no location. The two subqueries count per patrol: distinct
	 * 'intervh' events with vnm = 1, and 'selResiduel' attributes of 'etatvh' events whose value
	 * is not '0'.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLES_BY_DATES = "SELECT date_trunc('day',p.debut) as jour, p.type, m.id_utilisateur, p.code_vehicule, "
			+ "p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, "
			+ "u.centre, u.delegation, ST_LENGTH(ST_MakeLine(l.coordonnees ORDER BY l.id ASC, l.Date_heure_loc ASC)) as longueur, "
			+ "(SELECT COUNT(DISTINCT e1.k_eventid) FROM prism.evenement e1 WHERE e1.nature = 'intervh' AND p.id = e1.id_patrouille AND e1.vnm = 1) as declenchementESH, "
			+ "(SELECT COUNT(ae2.valeur) FROM prism.evenement e2, attribut_evenement ae2 WHERE ae2.k_eventid = e2.k_eventid AND e2.nature = 'etatvh' AND ae2.valeur != '0' AND ae2.champ = 'selResiduel' AND p.id = e2.id_patrouille) as sobo "
			+ "FROM prism.patrouille p, prism.mcig m, prism.utilisateur u, prism.localisation l "
			+ "WHERE l.id_patrouille = p.id AND u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id "
			+ "AND p.debut BETWEEN ? AND ? "
			+ "AND p.type = ? "
			+ "GROUP BY jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation "
			+ "ORDER BY jour ASC, p.type ASC, u.nom ASC, p.code_vehicule";

}
