/*
 * Holds, as string constants, the SQL that reads vehicle positions, patrouille details,
 * driving-condition segments and events from PostGIS tables in the prism and vh schemas. Most
 * queries join localisation, mcig, patrouille, vehicule, utilisateur and marque_vehicule through
 * their key columns and filter on the user's mse. Geometries are returned in EPSG:4326 through
 * ST_Transform. Parameters are positional, so binds must follow the placeholder order noted at
 * each query. Some constants are fragments: one opens a subquery that another closes, and another
 * is an ordering suffix.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.IVehiculeDAO;

/**
 * JDBC access to vehicle, patrol, location and event data.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Returns every localisation row of every patrouille whose user has the bound mse, with no
	 * time filter, so a patrouille yields one row per recorded point. The only parameter is the
	 * mse. Both p.parametres and a second code_vehicule column (p.code_vehicule beside the aliased
	 * v.code) are selected, so the result holds repeated column labels.
	 */
	private static final String SQL_VEHICULE_INTERVENTION = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, "
			+ "l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, "
			+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, "
			+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,"
			+ "l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone  FROM prism.localisation l,prism.mcig m, prism.patrouille p,"
			+ "prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  "
			+ "and l.id_patrouille = p.id "
			+ "and m.id_utilisateur = u.id_utilisateur  "
			+ "and p.code_vehicule = v.code  "
			+ "and v.id_marque_vehicule = mv.id "
			+ "and u.mse = ? ";
	
	/**
	 * Same joins, filter and single mse parameter as SQL_VEHICULE_INTERVENTION, with l.cap added
	 * right after l.vitesse_vehicule.
	 */
	private static final String SQL_VEHICULE_INTERVENTION_CAPVITESSE = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, "
			+ "l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, "
			+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, "
			+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,"
			+ "l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone  FROM prism.localisation l,prism.mcig m, prism.patrouille p,"
			+ "prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  "
			+ "and l.id_patrouille = p.id "
			+ "and m.id_utilisateur = u.id_utilisateur  "
			+ "and p.code_vehicule = v.code  "
			+ "and v.id_marque_vehicule = mv.id "
			+ "and u.mse = ? ";
	
	
	/**
	 * Keeps, for each patrouille, only its latest localisation inside the window: the tuple (p.id,
	 * date_heure_loc) must match the subquery's per-patrouille max. Binds are mse, window start,
	 * window end, and BETWEEN includes both ends. If two points share that max timestamp, both
	 * rows are returned. No geometry column is selected.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE = "select p.id as id_patrouille,l.altitude, "
			+ "l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, "
			+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,"
			+ "m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, "
			+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,"
			+ "l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille, "
			+ " p.equipier, p.id_circuit, p.code_vehicule  FROM prism.localisation l,prism.mcig m,"
			+ " prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id "
			+ "AND l.id_patrouille = p.id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND p.code_vehicule = v.code "
			+ "AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? "
			+ "AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 "
			+ "WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	
	
	/**
	 * Like the plain historical query, but adds geom and visa columns and keeps only patrouilles
	 * whose fin is set. The match is on (id, max date, max id) taken separately, so a patrouille
	 * appears only when its latest-timestamp point in the window also has the highest localisation
	 * id there. Binds are mse, start, end.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_WITH_LOC = "select ST_Transform(l.coordonnees,4326) as geom, "
			+ "p.id as id_patrouille, "
			+ "l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, "
			+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,"
			+ "m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, "
			+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,"
			+ "l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille, "
			+ " p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres "
			+ " FROM prism.localisation l,prism.mcig m,"
			+ " prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id "
			+ "AND l.id_patrouille = p.id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND p.code_vehicule = v.code "
			+ "AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? "
			+ "AND (p.id, l.date_heure_loc,l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 "
			+ "WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";

	/**
	 * Collapses the latest-point rows into one row per start day, user, vehicle and type, joining
	 * their patrouille ids with ';'. For example, patrouilles 12 and 15 started the same day by
	 * the same user, vehicle and type give "12;15", in no guaranteed order. The mse is a literal
	 * here, so only the start and end are bound.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_REGROUPE = "select string_agg(p.id,';') as ids_patrouille,"
			+ " date_trunc('day',p.debut) as debut_patrouille, u.id_utilisateur,v.code as code_vehicule, p.type as code_module_metier "
			+ "FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,"
			+ "prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id "
			+ "AND l.id_patrouille = p.id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND p.code_vehicule = v.code "
			+ "AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = 'cd74' "
			+ "AND (p.id, l.date_heure_loc) "
			+ "in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 "
			+ "WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id) "
			+ "GROUP BY date_trunc('day',p.debut), u.id_utilisateur, v.code, p.type";
					
	/**
	 * Full detail rows for the patrouille ids in the IN list, one row per localisation point.
	 * There is no mse filter or time window. The list holds one placeholder, so each execution
	 * binds one value to it.
	 */
	private static final String SQL_DETAIL_INTERVENTION_PATROUILLE_REGROUPE = "select "
			+ "ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, "
			+ "l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, "
			+ "v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,"
			+ "m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, "
			+ "l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,"
			+ "l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille, "
			+ " p.equipier, p.id_circuit, p.code_vehicule  FROM prism.localisation l,prism.mcig m, prism.patrouille p,"
			+ " prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id "
			+ "AND l.id_patrouille = p.id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND p.code_vehicule = v.code "
			+ "AND v.id_marque_vehicule = mv.id "
			+ "AND p.id IN (?)";
	
	
	
	
	/**
	 * Sums evenement_vh longueur per cch for the patrouilles selected by the historical
	 * latest-point filter. The text stops inside the ANY( subquery, so it is only valid SQL once
	 * SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN is appended. Binds are mse, start, end.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v "
			+ "WHERE v.id_patrouille = ANY(select p.id AS id_patrouille "
			+ "FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id "
			+ "AND l.id_patrouille = p.id "
			+ "AND m.id_utilisateur = u.id_utilisateur "
			+ "AND p.code_vehicule = v.code "
			+ "AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? "
			+ "AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 "
			+ "WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	
	/**
	 * Récupération des veh/conduites d'une patrouille
	 */
	private static final String SQL_ACTIVITES_PATROUILLES = "SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";
	
	/**
	 * Closes the ANY( subquery opened by the _DEBUT text and groups the summed lengths by cch. Any
	 * extra subquery conditions have to be placed between the two fragments.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN = ") group by cch";

	
	/**
	 * Takes an array parameter for ANY(?), such as one built with Connection.createArrayOf, and
	 * returns the segments of all listed patrouilles in date order. Each geometry is simplified
	 * with tolerance 0.05 in its stored units, passed through lateralize_line with 20 and 1, then
	 * transformed.
	 */
	private static final String SQL_VEHICULE_TRAJET_LATERALIZE = 
			"select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date "
					+ "from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	/**
	 * Same array parameter and date ordering as the lateralized variant, but returns the stored
	 * geometry transformed only, without simplification.
	 */
	private static final String SQL_VEHICULE_TRAJET = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";

	/**
	 * Segments whose date_fin is later than the database clock's now(), excluding cch 'NR'. The
	 * inner join drops segments whose patrouille row is absent. The text ends with a space and has
	 * no ORDER BY, so conditions or the CLASSEMENT_TRONCONS_RECENTS suffix can be appended.
	 */
	private static final String SQL_VEHICULE_TRAJET_RECENT = 
			"select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
					+ "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
					+ "where date_fin > now() AND cch <> 'NR' ";
	
	/**
	 * Same as SQL_VEHICULE_TRAJET_RECENT, but the cut-off for date_fin is the single bound
	 * timestamp rather than now(), which lets a caller ask for segments still valid after a chosen
	 * instant.
	 */
	private static final String SQL_VEHICULE_TRAJET_RECENT_AVEC_DATE_VALIDITE = 
			"select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
					+ "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
					+ "where date_fin > ? AND cch <> 'NR' ";
	
	/**
	 * Lateralized, simplified segments of one patrouille, bound by id with equality, in ascending
	 * date order.
	 */
	private static final String SQL_VEHICULE_TRAJET_SEUL =
			"select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date "
					+ "from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	
	/**
	 * Same single-patrouille query without lateralize_line; only the 0.05 simplification and the
	 * transform are applied.
	 */
	private static final String SQL_VEHICULE_TRAJET_SEUL_NO_LATERALIZE =
			"select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date "
					+ "from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	/**
	 * Ordering suffix with a leading space, so it can be concatenated directly after a WHERE
	 * clause such as the recent-segment queries.
	 */
	private static final String CLASSEMENT_TRONCONS_RECENTS = " order by v.date asc;";
	
	/**
	 * Selects by mcig_id, not by patrouille, and returns coordonnees untransformed in their stored
	 * reference system. Without an ORDER BY, row order is up to the database.
	 */
	private static final String SQL_LOCALISATION_PATROUILLE = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr,"
			+ " abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, "
			+ "vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, "
			+ "temperature_air, humidite_air, altitude, id_patrouille, commune, adresse"
			+ " FROM localisation WHERE mcig_id = ?";
	
	/**
	 * Points of one patrouille in time order, with salting columns. Unlike the evenement_vh
	 * queries, this one uses st_simplify rather than ST_SimplifyPreserveTopology before
	 * lateralize_line.
	 */
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE_LATERALIZE = "SELECT st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr,"
			+ " abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, "
			+ "km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose"
			+ " FROM prism.localisation WHERE id_patrouille = ?"
			+ " ORDER BY date_heure_loc ASC;";
	
	
	/**
	 * Same columns, single patrouille-id bind and time ordering as the lateralized version, with
	 * coordinates only transformed.
	 */
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr,"
			+ " abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, "
			+ "km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose"
			+ " FROM prism.localisation WHERE id_patrouille = ?"
			+ " ORDER BY date_heure_loc ASC;";
	
	
	/**
	 * The LEFT JOINs keep the patrouille when its visa user, circuit or vehicle has no matching
	 * row, leaving those columns null. The mcig and utilisateur rows are joined through WHERE and
	 * must exist, or no row is returned. The only bind is the patrouille id.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLE = "SELECT p.debut, p.fin, "
			+ "p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.id, u.nom, u.centre,"
			+ " u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier,"
			+ " c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit,"
			+ " p.parametres"
			+ " FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa"
			+ " LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule,"
			+ " prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur AND "
			+ "m.mcig_id = p.mcig_id AND p.id = ?";
	
	/**
	 * Returns the bound patrouille together with every patrouille of the same type, user (through
	 * mcig), vehicle and start day, oldest first. The bound one matches itself, so at least it is
	 * returned, except when its code_vehicule is null, because then the equality fails and the
	 * result is empty.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLE_REGROUPEE = "SELECT p.debut, p.fin, "
			+ "p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre,"
			+ " u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier,"
			+ " c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit,"
			+ " p.parametres"
			+ " FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa"
			+ " LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule,"
			+ " prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur AND "
			+ "m.mcig_id = p.mcig_id AND p.id IN"
			+ "\t( SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
			+ "\tWHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND p1.type = p2.type AND"
			+ " m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND"
			+ " date_trunc('day',p1.debut) = date_trunc('day',p2.debut))" + " ORDER BY p.debut ASC";
	
	/**
	 * Same grouping rule as SQL_INFORMATIONS_PATROUILLE_REGROUPEE, but returns only the ids,
	 * ordered by start time. One bind, the reference patrouille id.
	 */
	private static final String SQL_IDS_PATROUILLE_REGROUPEE = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 "
			+ "WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND"
			+ " m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND"
			+ " date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";
	
	/**
	 * Events of one patrouille joined to nature_perso on code = nature. Events whose nature has no
	 * nature_perso row are left out.
	 */
	private static final String SQL_EVENEMENTS_PATROUILLE = "SELECT k_eventid, dob, snm, erf, forevent, "
			+ "inp, mst, phr, sta, sto, sur, vnm, datexl01, datexl02, datexl03, datexl04, datexl05, datexl09, "
			+ "datexl11, datexl12, datexltv, datexlol, datexlol1, datexlot, lnp, nlq, que, ari, cfi, fin, etat, valope, "
			+ "valopedate, can, mcig_id, source, positionnement, envoiauto, coordonnees, "
			+ "positionbretelle, evenementserpe, mot, prdeb, prfin, distanceprdeb, distanceprfin, typeevenement, sens, route, appel, "
			+ "donneescomplementaires, listecoordonnees, cei, district, commune, commentaireinterne, departement, description, direction,"
			+ " nature, lu, id_patrouille, id_utilisateur, erreur, photos, code_evenement, adresse_debut, adresse_fin, "
			+ "programme, zone_routiere, code, libelle, active, code_categorie, "
			+ "code_module_metier, indice FROM prism.evenement e, prism.nature_perso n WHERE n.code = e.nature AND id_patrouille = ?";
	
	/**
	 * Builds one line through all points of the patrouille, ordered by localisation id and then
	 * time, and measures it in the units of the stored reference system. A patrouille with no
	 * points yields no row at all rather than zero.
	 */
	private static final String SQL_LONGUEUR_PATROUILLE_LOCALISATION = "SELECT ST_LENGTH(ST_MakeLine(coordonnees ORDER BY id asc, date_heure_loc ASC)) as longueur FROM localisation WHERE id_patrouille = ? GROUP BY id_patrouille";
	
	/**
	 * Adds up the stored segment lengths. As with the localisation variant, a patrouille without
	 * segments gives no row.
	 */
	private static final String SQL_LONGUEUR_PATROUILLE_EVENEMENT_VH = "SELECT sum(longueur) as longueur FROM vh.evenement_vh WHERE id_patrouille = ? GROUP BY id_patrouille";
	
	/**
	 * Counts active days, not patrouilles: the inner DISTINCT keeps one row per delegation, centre
	 * and day, and the outer query counts those days per month. For example, two patrouilles on
	 * January 3 and one on January 5 in one centre give 2 for month 1. Binds are year, type, mse.
	 * The evenement_vh join requires at least one segment for the mcig.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR = 
			"SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles "
			+ "FROM ( "
			+ "SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre "
			+ "FROM patrouille pat, mcig m, utilisateur u, vh.evenement_vh evh "
			+ "WHERE date_part('year',pat.debut) = ? AND pat.id_circuit >= 0 AND pat.type = ? AND pat.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur "
			+ "AND u.mse = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL "
			+ "AND evh.mcig_id = m.mcig_id "
			+ "GROUP BY delegation, centre, jour order by jour, delegation, centre ) p "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC";
	
	/**
	 * Counts distinct (day, circuit) pairs per month, delegation and centre of circuits in the
	 * bound zone. Circuits 4 and 7 both run on February 2 in one centre count as 2. Binds are
	 * year, then zone.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR_SGR = 
			"SELECT c.delegation, c.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles "
			+ "FROM (SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, pat.id_circuit"
			+ " FROM patrouille pat WHERE date_part('year',pat.debut) = ? AND id_circuit > 0) p, circuit c "
			+ "WHERE c.zone_routiere = ? AND c.id = p.id_circuit GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";

	/**
	 * Counts patrouille rows per month instead of days. Its binds are mse, then year, the reverse
	 * of the year-first order used by SQL_NB_PATROUILLES_BY_YEAR.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR_OLD = "SELECT u.delegation, u.centre, date_part('month',p.debut) as mois, COUNT(p.id) as nb_patrouilles FROM patrouille p, mcig m, utilisateur u WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND date_part('year',p.debut) = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";

	/**
	 * Gives one row per patrouille that started in the inclusive window with the bound type, with
	 * the length of its point line and two counts from correlated subqueries on evenement. The
	 * inner join with localisation drops patrouilles with no points. Binds are start, end, type.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLES_BY_DATES = 
			"SELECT date_trunc('day',p.debut) as jour, p.type, m.id_utilisateur, p.code_vehicule, "
			+ "p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, "
			+ "u.nom, u.centre, u.delegation, ST_LENGTH(ST_MakeLine(l.coordonnees ORDER BY l.id ASC, l.Date_heure_loc ASC)) as longueur, "
			+ "(SELECT COUNT(DISTINCT e1.k_eventid) FROM prism.evenement e1 WHERE e1.nature = 'intervh' AND p.id = e1.id_patrouille AND e1.vnm = 1) as declenchementESH, "
			+ "(SELECT COUNT(ae2.valeur) FROM prism.evenement e2, attribut_evenement ae2 WHERE ae2.k_eventid = e2.k_eventid AND e2.nature = 'etatvh' AND ae2.valeur != '0' AND ae2.champ = 'selResiduel' AND p.id = e2.id_patrouille) as sobo "
			+ "FROM prism.patrouille p, prism.mcig m, prism.utilisateur u, prism.localisation l "
			+ "WHERE l.id_patrouille = p.id AND u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND "
			+ "p.debut BETWEEN ? AND ? AND p.type = ? "
			+ "GROUP BY jour, p.type, m.id_utilisateur, p.code_vehicule, "
			+ "p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, "
			+ "u.nom, u.centre, u.delegation "
			+ "ORDER BY jour ASC, p.type ASC, u.nom ASC, p.code_vehicule";
	
	
	/**
	 * The two first binds are x then y of a point in EPSG:4326, that is longitude then latitude,
	 * which is transformed to EPSG:32630 and buffered by 25 metres. Then come the exclusive lower
	 * and upper bounds on date. It returns each matching patrouille once, newest start first.
	 */
	private static final String SQL_PATROUILLES_RECHERCHE = "SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p  "
			+ "WHERE v.id_patrouille = p.id "
			+ "AND st_intersects(v.coordonnees, "
			+ "st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) "
			+ "AND date > ? AND date < ?  group by p.id, p.debut, p.fin, p.mcig_id, p.type  ORDER BY p.debut DESC ";
	
	/**
	 * SELECT * returns the columns of both tables side by side. The IN list holds one placeholder,
	 * bound to a single patrouille id.
	 */
	private static final String SQL_PATROUILLES_RECHERCHE_IDS = 
			"SELECT * FROM vh.evenement_vh v, prism.patrouille p "
			+ "WHERE v.id_patrouille = p.id  "
			+ "AND p.id IN (?) ORDER BY date DESC";

}
