/*
 * Implements IVehiculeDAO over JDBC and PostGIS. It reads positions from prism.localisation,
 * patrols from prism.patrouille and treated road segments from vh.evenement_vh, and turns them
 * into map markers, track segments and patrol report beans. It also writes patrol start, pause,
 * resume and end, and new positions. Each method borrows a Connection from daoFactory, releases it
 * through DAOUtil.close or try-with-resources, and rethrows SQLException as the unchecked
 * DAOException. Settings read once in the constructor change which columns the live query selects
 * and how parseVehiculesEnIntervention fills its beans. Report and comment builders also call
 * businessService, so those paths need it non-null.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.PrismI18n;
import java.sql.Array;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import java.io.File;
import java.util.Map;
import javax.xml.bind.DatatypeConverter;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import gls.outils.GLS;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.outils.GLSDate;
import java.sql.Types;
import java.util.Calendar;
import java.util.Vector;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.ExportService;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import gls.outils.sql.SQL;
import java.util.GregorianCalendar;
import org.postgresql.util.PGobject;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.Util;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashMap;
import org.postgis.PGbox2d;
import org.postgis.Polygon;
import prism.commun.DonneesSaleuse;
import prism.commun.PositionGPS;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import org.apache.commons.net.util.Base64;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Live-position select for one road zone, bound to u.mse. Each localisation row is joined to
	 * its main courante (mcig), patrol, vehicle, user and vehicle brand. The geometry is
	 * transformed to SRID 4326 and aliased geom, the column parseVehiculesEnIntervention casts to
	 * a point.
	 */
	private static final String SQL_VEHICULE_INTERVENTION = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";

	/**
	 * Same select with l.cap added. The three-argument getVehiculesEnIntervention builds this pair
	 * of texts inline and picks the cap form when conversionCapDistance is set, because
	 * parseVehiculesEnIntervention reads cap only then.
	 */
	private static final String SQL_VEHICULE_INTERVENTION_CAPVITESSE = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id  and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur  and p.code_vehicule = v.code  and v.id_marque_vehicule = mv.id and u.mse = ? ";

	/**
	 * The tuple test (p.id, l.date_heure_loc) IN (... max(l2.date_heure_loc) ... GROUP BY p2.id)
	 * keeps, for each patrol with a position inside the [?, ?] window, only the row at its latest
	 * time in that window. Parameters in order: zone, window start, window end.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE = "select p.id as id_patrouille,l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

	/**
	 * max(l2.id) is added to the tuple, so a row matches only when it holds both the patrol's
	 * latest time and its highest id inside the window. p2.fin is not null limits the result to
	 * finished patrols; the same text is built inline in getVehiculesEnInterventionHistorique.
	 */
	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_WITH_LOC = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id "
			+ "AND u.mse = ? AND (p.id, l.date_heure_loc,l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";

	private static final String SQL_NB_VEHICULE_INTERVENTION_HISTORIQUE_REGROUPE = "select string_agg(p.id,';') as ids_patrouille, date_trunc('day',p.debut) as debut_patrouille, u.id_utilisateur,v.code as code_vehicule, p.type as code_module_metier FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = 'cd74' AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

	private static final String SQL_DETAIL_INTERVENTION_PATROUILLE_REGROUPE = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule "
			+ " FROM prism.localisation l,prism.mcig m, prism.patrouille p, prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv "
			+ "WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND p.id IN ?";

	/**
	 * This prefix ends inside an open ANY( subquery. Optional filters go between it and
	 * SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN, which closes the subquery and groups the
	 * summed lengths by cch, the way getLongueurPatrouilleParConditionConduites assembles its
	 * query.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_DEBUT = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
	private static final String SQL_ACTIVITES_PATROUILLES ="SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";

	/**
	 * Closes the ANY( subquery opened by the _DEBUT prefix, then groups by cch, so filters
	 * appended before it apply to the patrol selection rather than to the segments.
	 */
	private static final String SQL_LONGUEUR_CONDITION_CONDUITE_HISTORIQUE_FIN = ") group by cch";

	/**
	 * Track queries over vh.evenement_vh. The _LATERALIZE forms simplify each line with
	 * ST_SimplifyPreserveTopology at tolerance 0.05 and pass it through the database function
	 * lateralize_line(..., 20, 1) before transforming to SRID 4326; the plain form only
	 * transforms. ANY(?) takes a text array of patrol ids, and rows come oldest first.
	 */
	private static final String SQL_VEHICULE_TRAJET_LATERALIZE = "select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	private static final String SQL_VEHICULE_TRAJET = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
	/**
	 * The recent forms keep segments whose date_fin is still after now(), or after the bound
	 * timestamp, and whose cch is not 'NR'. getTronconsRecents builds the same shape inline, adds
	 * the module filter, then appends the date ordering kept here as CLASSEMENT_TRONCONS_RECENTS.
	 */
	private static final String SQL_VEHICULE_TRAJET_RECENT = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND cch <> 'NR' ";
	private static final String SQL_VEHICULE_TRAJET_RECENT_AVEC_DATE_VALIDITE = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > ? AND cch <> 'NR' ";
	private static final String SQL_VEHICULE_TRAJET_SEUL  = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	private static final String SQL_VEHICULE_TRAJET_SEUL_NO_LATERALIZE  = "select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
	private static final String CLASSEMENT_TRONCONS_RECENTS = " order by v.date asc;";

	private static final String SQL_LOCALISATION_PATROUILLE = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE_LATERALIZE = "SELECT st_transform(lateralize_line(st_simplify(coordonnees,0.05), 20, 1),4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose FROM prism.localisation WHERE id_patrouille = ? ORDER BY date_heure_loc ASC;";
	private static final String SQL_LOCALISATION_DONNEES_SALEUSE = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose FROM prism.localisation WHERE id_patrouille = ? ORDER BY date_heure_loc ASC;";

	private static final String SQL_INFORMATIONS_PATROUILLE = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
			+ "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
			+ "WHERE u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.id = ?";
	/**
	 * Grouped header query. The subquery collects every patrol p2 that shares with patrol ? the
	 * type, the user (through both mcig rows), the vehicle code and the calendar day of debut. The
	 * outer query returns that day's sibling patrols, the given one included, ordered by start.
	 */
	private static final String SQL_INFORMATIONS_PATROUILLE_REGROUPEE = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
			+ "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.circuit c on c.id = p.id_circuit LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
			+ "WHERE u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.id IN\t" + "( SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
			+ "\tWHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND p1.type = p2.type AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule "
			+ "AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ORDER BY p.debut ASC";
	private static final String SQL_IDS_PATROUILLE_REGROUPEE = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 "
			+ "WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur "
			+ "AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";

	private static final String SQL_EVENEMENTS_PATROUILLE = "SELECT k_eventid, dob, snm, erf, forevent, inp, mst, phr, sta, sto, sur, vnm, datexl01, datexl02, datexl03, datexl04, datexl05, datexl09, datexl11, datexl12, datexltv, datexlol, datexlol1, datexlot, lnp, nlq, que, ari, cfi, fin, etat, valope, valopedate, can, mcig_id, source, positionnement, envoiauto, coordonnees, positionbretelle, evenementserpe, mot, prdeb, prfin, distanceprdeb, distanceprfin, typeevenement, sens, route, appel, donneescomplementaires, listecoordonnees, cei, district, commune, commentaireinterne, departement, description, direction, nature, lu, id_patrouille, id_utilisateur, erreur, photos, code_evenement, adresse_debut, adresse_fin, programme, zone_routiere, code, libelle, active, code_categorie, code_module_metier, indice FROM prism.evenement e, prism.nature_perso n WHERE n.code = e.nature AND id_patrouille = ?";

	/**
	 * Two ways to measure a patrol. The first joins its GPS points with ST_MakeLine, ordered by id
	 * then time, and measures the line with ST_LENGTH in the stored projection's units. The next
	 * constant instead sums the stored segment lengths, which is what getLongueurPatrouille uses.
	 */
	private static final String SQL_LONGUEUR_PATROUILLE_LOCALISATION = "SELECT ST_LENGTH(ST_MakeLine(coordonnees ORDER BY id asc, date_heure_loc ASC)) as longueur FROM localisation WHERE id_patrouille = ? GROUP BY id_patrouille";
	private static final String SQL_LONGUEUR_PATROUILLE_EVENEMENT_VH = "SELECT sum(longueur) as longueur FROM vh.evenement_vh WHERE id_patrouille = ? GROUP BY id_patrouille";
	
	/**
	 * Counts, per delegation, centre and month, the distinct days of the year on which a patrol of
	 * the given type ran for a user of the zone. The inner DISTINCT 1 grouped by day, delegation
	 * and centre gives one row per day, so the outer COUNT counts days, not patrols. Parameters:
	 * year, type, zone.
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
	 * Variant that takes delegation and centre from the circuit instead of the user. It keeps
	 * patrols with id_circuit > 0 and filters circuits by zone_routiere. Parameters: year, then
	 * zone.
	 */
	private static final String SQL_NB_PATROUILLES_BY_YEAR_SGR = "SELECT c.delegation, c.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles "
			+ "FROM (SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, pat.id_circuit "
			+ "FROM patrouille pat "
			+ "WHERE date_part('year',pat.debut) = ? "
			+ "AND id_circuit > 0) p, circuit c "
			+ "WHERE c.zone_routiere = ? AND c.id = p.id_circuit "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";
	
	private static final String SQL_NB_PATROUILLES_BY_YEAR_OLD = "SELECT u.delegation, u.centre, date_part('month',p.debut) as mois, COUNT(p.id) as nb_patrouilles FROM patrouille p, mcig m, utilisateur u " +
			"WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND u.mse = ? AND date_part('year',p.debut) = ? AND u.centre IS NOT null AND u.delegation IS NOT NULL "
			+ "GROUP BY mois, delegation, centre ORDER BY delegation ASC, centre ASC, mois ASC;";
	
	/**
	 * Per-patrol analysis row for patrols starting in [?, ?] with type ?. longueur is the length
	 * of the ordered trace. declenchementESH counts distinct 'intervh' events with vnm = 1. sobo
	 * counts 'etatvh' events whose selResiduel attribute is not '0'. getAnalysePatrouillesVH uses
	 * the same text inline.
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
	final private static String SQL_PATROUILLES_RECHERCHE = "SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p  WHERE v.id_patrouille = p.id AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) AND date > ? AND date < ?  group by p.id, p.debut, p.fin, p.mcig_id, p.type  ORDER BY p.debut DESC ";
	final private static String SQL_PATROUILLES_RECHERCHE_IDS = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (?) ORDER BY date DESC";
	final private static String SQL_PATROUILLES_RECHERCHE_FOR_EVENT_ID = "SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
    private final static String SQL_LOCALISATIONS_PATROUILLE = "SELECT st_transform(coordonnees, 4326) as coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
    /**
     * Reads the single configuration value holding either one report title or 'code:titre' entries
     * separated by ';'. getTitleSynthesePatrouilleBirtTitle parses it.
     */
    private final static String SQL_GET_TITLE_PATROUILLE_BIRT = "select valeur from configuration where champ = 'titre.patrouille.synthese'";
    private final static String SQL_GET_CODE_MODULE_METIER_PATROUILLE = "SELECT type FROM patrouille p WHERE p.id = ?";


	private DAOFactory daoFactory;
	/**
	 * Can be null. The constructor then reads its settings through refDAO, but methods that call
	 * businessService directly (summaries, comment builders, recent positions, difficulty checks)
	 * throw NullPointerException. SetTextVisa is the exception: it catches the failure and returns
	 * its fixed caption.
	 */
	private IBusinessService businessService;
	private IPhotoDAO photoDao;
	/**
	 * True only when position.capdistance reads as true. It makes the three-argument
	 * getVehiculesEnIntervention select l.cap and parseVehiculesEnIntervention read it. Any
	 * failure while reading the setting leaves it false.
	 */
	private boolean conversionCapDistance = false;
	private IReferentielDAO refDAO = null;
	/**
	 * Minimum vehicle speed inlined into the previous-position subquery of
	 * getVehiculesEnIntervention. The constructor reads it with a default of 50 and also falls
	 * back to 50 when reading fails, so -1 is only the value before construction finishes.
	 */
	private float polylineVitesse = -1f;
	/**
	 * True only when publication.waze.polyline.vitesse is present and non-empty; the value itself
	 * does not matter. It gates the two export flags computed in parseVehiculesEnIntervention.
	 */
	private boolean wazeActif = false;

	/**
	 * Reads three settings once: from businessService when given, otherwise from the referential
	 * DAO of the DAOFactory singleton. Each setting group sits in its own try, so a failure resets
	 * only that group to its defaults: false for the cap flag, 50 and false for the speed and
	 * export flag.
	 */
	public VehiculeDAOJDBC(DAOFactory daoFactory,IBusinessService businessService) {
		super();
		this.daoFactory = daoFactory;
		this.businessService = businessService;
		this.photoDao = daoFactory.getPhotoDAO();
		if(businessService == null) { 
			// refDAO is assigned only here. The else branches below that read it therefore run
			// only when businessService is null, which is the case this branch covers.
			this.refDAO = DAOFactory.getInstance().getReferentielDAO(DAOFactory.getInstance().getIconDAO());
		}
		try {
			if(businessService != null) {
				this.conversionCapDistance = businessService.getConfiguration().getBoolean("position.capdistance",false);

			} else  {
				this.conversionCapDistance = refDAO.getConfiguration().getBoolean("position.capdistance", false);
			}
		} catch (Exception e) {
			this.conversionCapDistance = false;
		}
		try {
			if(businessService != null) {
				this.polylineVitesse = businessService.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50);
				// The speed above is read as a float defaulting to 50. The export flag re-reads
				// the same key as text with default '', so an absent key gives speed 50 but a
				// false flag.
				this.wazeActif = (! "".equals(businessService.getConfiguration().getString("publication.waze.polyline.vitesse", "")));
			} else  {
				this.polylineVitesse = refDAO.getConfiguration().getFloat("publication.waze.polyline.vitesse", 50);
				this.wazeActif = (! "".equals(refDAO.getConfiguration().getString("publication.waze.polyline.vitesse", "")));
			}
		} catch (Exception e) {
			this.polylineVitesse = 50;
			this.wazeActif = false;
		}
	}


	/**
	 * Live map query with default options. It delegates to the variant taking
	 * regroupementPatrouille as false, which returns at most 100 rows, newest patrol first.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre) {
		return getVehiculesEnIntervention(filtre, false);
	}

	/**
	 * Positions of the listed patrols within the configured zone. The zone code is bound first,
	 * then the ids as a varchar array for ANY(?). No etat_loc or latest-time filter is applied, so
	 * each stored position of a patrol yields its own bean. An empty list gives an empty array and
	 * no rows.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {
		String req = "SELECT ST_Transform(l.coordonnees,4326) AS geom, p.id AS id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut AS debut_patrouille,u.nom, v.code AS code_vehicule,v.immatriculation,v.numero_telephone,p.type AS code_module_metier, cch,m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom AS nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin AS fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres"
				+ "  FROM prism.localisation l,prism.mcig m, prism.patrouille p, prism.vehicule v, prism.utilisateur u, prism.marque_vehicule mv"
				+ " WHERE l.mcig_id = m.mcig_id"
				+ "   AND l.id_patrouille = p.id" 
				+ "   AND m.id_utilisateur = u.id_utilisateur" 
				+ "   AND p.code_vehicule = v.code" 
				+ "   AND v.id_marque_vehicule = mv.id" 
				+ "   AND u.mse = ?" 
				+ "   AND p.id = ANY(?);";
		// The connection and statement are closed by try-with-resources. The ResultSet has its own
		// inner block, so it closes before them, even when parsing throws.
		try (Connection connection = daoFactory.getConnection(); PreparedStatement pstm = connection.prepareStatement(req)) {
			pstm.setString(1,ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setArray(2, connection.createArrayOf("varchar", idsPatrouille.toArray()));
			Log.debug("requette vehicule : "+pstm);
			try (ResultSet rs = pstm.executeQuery();) {
				List<VehiculeEnIntervention> vehiculesEnIntervention = parseVehiculesEnIntervention(rs,true);
				return vehiculesEnIntervention;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Shorthand with an empty server address. getSynthesePatrouilleEvenement then uses the
	 * configured adresse.servlet.fiche.evt alone as the link base.
	 */
	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
		return getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, "");
	}


	/**
	 * Title configured for the given business module; the value is either a single title
	 * or a list of "code:titre" entries separated by ';'.
	 */
	public String getTitleSynthesePatrouilleBirtTitle(int codeMM) {
		// Reads the single configuration row. A value containing ':' is split on ';' into entries
		// and each entry on ':'. The entry whose integer code equals codeMM wins, the last one if
		// the code repeats. Example: '1:Patrouille;5:Intervention' with codeMM 5 gives
		// 'Intervention'. A value without ':' is returned whole. No row, or no matching code,
		// gives ''.
		String retour = "";
		String req = SQL_GET_TITLE_PATROUILLE_BIRT;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			if (rs.next()) {
				String titres = rs.getString("valeur");
				if(titres != "" && titres.contains(":") ) {
					String[] listeTitres = titres.split(";");
					for (String keyTitre : listeTitres) {
						String[] values = keyTitre.split(":");
						// Integer.valueOf throws NumberFormatException when a code is not numeric,
						// and values[1] needs a ':' inside every entry. Neither error is caught
						// here, so a malformed entry reaches the caller as an unchecked exception.
						if(Integer.valueOf(values[0]) == codeMM) {
							retour = values[1];
						}

					}
				}else {
					retour =  titres;
				}

			}
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * Returns the patrol's type column, its business module code, or 0 when no patrol has this id.
	 * The connection, statement and result set are released in finally on every path.
	 */
	public int getModuleMetierPatrouille(String idPatrouille) {
		int retour = 0;
		String req = SQL_GET_CODE_MODULE_METIER_PATROUILLE;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getInt("type");
			}
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	/**
	 * Assembles the data for the patrol report. A type of 'patrouille' fills the road-state
	 * (etatvh) and intervention (intervh) tables; any other type fills the generic event table.
	 * With regroupementPatrouilles the header and tables cover every sibling patrol of the same
	 * user, vehicle, type and day; otherwise they cover idPatrouille alone. Segment lengths per
	 * cch are computed over the same id set.
	 */
	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles,
			String adresseServeur) {
		Log.debug("getSynthesePatrouilleBirt");
		int codeMM = 0;
		String titre = "";
		// The default title depends on type, but codeMM is reassigned from the patrol's stored
		// type just below. A title configured for that code then replaces the default.
		if("patrouille".equals(type)) {
			codeMM = 1;
			titre = "Fiche de Synth\u00e8se de Patrouille";
		}else {
			codeMM = 0;
			titre = "FICHE SYNTHETIQUE DE TOURNEE D'ITINERAIRE";
		}
		codeMM = getModuleMetierPatrouille(idPatrouille);
		// The configuration is read twice when a title exists, once to test it and once to take
		// it. An empty result keeps the default title chosen from type.
		if(!this.getTitleSynthesePatrouilleBirtTitle(codeMM).equals("")) {
			titre = getTitleSynthesePatrouilleBirtTitle(codeMM);

		}

		HashMap<String, Integer> synthesePatrouilleLongueurTroncons = new HashMap<String, Integer>();
		if(regroupementPatrouilles) {
			SynthesePatrouilleBean synthesePatrouille = getSynthesePatrouilleBeanRegroupee(idPatrouille, codeMM);
			List<String> idsPatrouilles = getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
			List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
			List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
			List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();
			synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);
			for (String idPat : idsPatrouilles) {
				if("patrouille".equals(type)) {
					synthesePatrouilleReseauList.addAll(getSynthesePatrouilleReseau(idPat));
					List<SynthesePatrouilleInterventionVHBean> interventionsVH = getSynthesePatrouilleInterventionVH(idPat);
					// Interventions are deduplicated across sibling patrols by getErf, the event
					// reference id. The first patrol that reports an intervention keeps it and
					// later copies are skipped. Road-state rows are not deduplicated, so each
					// patrol's rows are all added.
					for (SynthesePatrouilleInterventionVHBean interVH : interventionsVH) {
						boolean exist = false;
						for (SynthesePatrouilleInterventionVHBean interVHExistante : synthesePatrouilleInterventionVHList) {
							if (interVHExistante.getErf().equals(interVH.getErf())) {
								exist = true;
							}
						}
						if (!exist) {
							synthesePatrouilleInterventionVHList.add(interVH);
						}
					}
				}else {
					synthesePatrouilleEvenementList.addAll(getSynthesePatrouilleEvenement(idPat,adresseServeur));
				}
			}

			// Grouped comments are joined with '<br>', while the single-patrol path below uses ',
			// '. The != "" test compares references: commentaires is the "" literal only until its
			// first concatenation, so the separator goes before every comment after the first.
			String commentaires = "";
			if ("patrouille".equals(type)) {
				for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
					if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
						if (commentaires != "") {
							commentaires = commentaires + "<br>";
						}
						commentaires = commentaires + synthese.getCommentaire();
					}
				}
				for (SynthesePatrouilleInterventionVHBean interVH : synthesePatrouilleInterventionVHList) {
					if (interVH.getCommentaire() != null && !interVH.getCommentaire().equals("")) {
						if (commentaires != "") {
							commentaires = commentaires + "<br>";
						}
						commentaires = commentaires + interVH.getCommentaire();
					}
				}
			}else {
				for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
					if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
						if (commentaires != "") {
							commentaires = commentaires + "<br>";	
						}
						commentaires = commentaires + synthese.getCommentaire();
					}
				}
			}

			synthesePatrouille.setCommentairesEvenements(commentaires);

			Log.debug("return new SynthesePatrouilleBirt regroupementPatrouilles");
			return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);		


		}

		SynthesePatrouilleBean synthesePatrouille = getSynthesePatrouilleBean(idPatrouille);
		List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<SynthesePatrouilleReseauBean>();
		List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<SynthesePatrouilleInterventionVHBean>();
		List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<SynthesePatrouilleEvenementBean>();
		List<String> idsPatrouilles = new ArrayList<String>();
		idsPatrouilles.add(idPatrouille);
		// The length map uses the same one-element id list, so in this path it covers only this
		// patrol's segments.
		synthesePatrouilleLongueurTroncons = getSynthesePatrouilleLongueurTroncons(idsPatrouilles);

		String commentaires = "";
		if("patrouille".equals(type)) {
			synthesePatrouilleReseauList = getSynthesePatrouilleReseau(idPatrouille);
			synthesePatrouilleInterventionVHList = getSynthesePatrouilleInterventionVH(idPatrouille);
			//Concatener les commentaires des vh et du réseau
			for (SynthesePatrouilleReseauBean synthese : synthesePatrouilleReseauList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
			for (SynthesePatrouilleInterventionVHBean synthese : synthesePatrouilleInterventionVHList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
		}else {
			synthesePatrouilleEvenementList = getSynthesePatrouilleEvenement(idPatrouille, adresseServeur);
			//Concatener les commentaires des autres evenement
			for (SynthesePatrouilleEvenementBean synthese : synthesePatrouilleEvenementList) {
				if (synthese.getCommentaire() != null && !synthese.getCommentaire().equals("")) {
					if (commentaires != "") {
						commentaires = commentaires + ", ";
					}
					commentaires = commentaires + synthese.getCommentaire();
				}
			}
		}
		//Set le ou les commentaire
		synthesePatrouille.setCommentairesEvenements(commentaires);

		Log.debug("return new SynthesePatrouilleBirt");
		return new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList, synthesePatrouilleLongueurTroncons, titre);

	}

	/**
	 * Totals segment length per driving-condition code (cch) over the given patrols. The ids pass
	 * through a HashSet, so a repeated id is queried once. Segments come from
	 * getTronconsPatrouilles with lateralized geometry, although only code and length are used.
	 * Example: ('C1',120), ('C2',40), ('C1',30) give {C1=150, C2=40}. An empty list gives an empty
	 * map.
	 */
	public HashMap<String, Integer> getSynthesePatrouilleLongueurTroncons(List<String> idsPatrouilles){
		Set<String> idsPatrouillesSet = new HashSet<String>();
		idsPatrouillesSet.addAll(idsPatrouilles);
		Collection<TronconSuivi> tronconsSuivi = getTronconsPatrouilles(idsPatrouillesSet);
		Iterator<TronconSuivi> it = tronconsSuivi.iterator();		
		List<String> listeCodes = new ArrayList<String>();
		HashMap<String, Integer> longueurTroncons = new HashMap<String, Integer>();
		while(it.hasNext()){
			TronconSuivi troncon = it.next();
			if(!listeCodes.contains(troncon.getCode())){
				listeCodes.add(troncon.getCode());
				longueurTroncons.put(troncon.getCode(), troncon.getLongueur());
			}else{
				longueurTroncons.put(troncon.getCode(), longueurTroncons.get(troncon.getCode()) + troncon.getLongueur());
			}
		}

		Collections.sort(listeCodes);
		return longueurTroncons;	

	}

	/**
	 * Lists the ids of the patrol's siblings, itself included: patrols with the same type, the
	 * same user through their mcig rows, the same vehicle code and a debut on the same calendar
	 * day. They come in start order. An unknown id gives an empty list.
	 */
	@Override
	public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
		List<String> idsPatrouille = new ArrayList<String>();
		String req = "SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2 WHERE p1.id = ? AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut) AND p2.type = p1.type ORDER BY p2.debut ASC";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);
			rs = pstm.executeQuery();
			while(rs.next()) {
				idsPatrouille.add(rs.getString("id"));
			}
			return idsPatrouille;
		}catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Builds one header for all sibling patrols, using the grouped query shape. Rows come in start
	 * order. The first row fixes the start date and time. Each later row overwrites end, vehicle,
	 * patroller, centre, delegation, visa and circuit, so those show the last patrol, while
	 * lengths add up and durations accumulate.
	 */
	public SynthesePatrouilleBean getSynthesePatrouilleBeanRegroupee(
			final String idPatrouille, final int codeMM) {
		Log.debug("getSynthesePatrouilleBeanRegroupee");
		final String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, "

				+ "v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
				+ "FROM prism.patrouille p "
				+ "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
				+ "LEFT JOIN prism.circuit c on c.id = p.id_circuit "
				+ "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
				+ "WHERE " + "u.id_utilisateur = m.id_utilisateur "
				+ "AND m.mcig_id = p.mcig_id "
				+ "AND p.id IN\t" + "( "
				+ "SELECT p2.id "
				+ "FROM patrouille p1, patrouille p2, mcig m1, mcig m2\t"
				+ "WHERE p1.id = ? "
				+ "AND p1.mcig_id = m1.mcig_id "
				+ "AND p2.mcig_id = m2.mcig_id "
				+ "AND p1.type = p2.type "
				+ "AND m1.id_utilisateur = m2.id_utilisateur "
				+ "AND p1.code_vehicule = p2.code_vehicule "
				+ "AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) "
				+ "ORDER BY p.debut ASC";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			boolean first = true;
			final SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
			final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
			long duree = 0;
			long dureePrec = 0;
			while (rs.next()) {
				duree = 0;
				Timestamp dateDebut = null;
				dateDebut = rs.getTimestamp("debut");
				// Only the first row sets the start, so the header begins at the earliest patrol
				// of the day. A row with a null debut leaves the start fields unset.
				if (first && dateDebut != null) {
					synthesePatrouille.setDateDebut(sdfDate.format(new Date(
							dateDebut.getTime())));
					synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(
							dateDebut.getTime())));
				}
				final Timestamp dateFin = rs.getTimestamp("fin");

				if (dateFin != null) {
					synthesePatrouille.setDateFin(sdfDate.format(new Date(
							dateFin.getTime())));
					synthesePatrouille.setHeureFin(sdfHeure.format(new Date(
							dateFin.getTime())));
					duree = dateFin.getTime() - dateDebut.getTime();
				}
				else {
					synthesePatrouille.setDateFin("");
					synthesePatrouille.setHeureFin("");
					duree = -1;
				}
				// Durations accumulate through dureePrec. Example: 07:00-08:00 then 08:30-09:00
				// gives 3,600,000 ms, then 1,800,000 + 3,600,000 = 5,400,000 ms, shown as '01:30'.
				// A patrol without end sets duree to -1 and shows '-'. Because dureePrec then
				// holds -1, the following row also shows '-'.
				if (duree != -1 && dureePrec != -1) {
					duree = duree + dureePrec;
					// durée cumulée des patrouilles exprimée en heures et minutes

					int heures = (int) Math.floor(duree / (1000 * 60 * 60));
					// duree / 3,600,000 is long integer division, so Math.floor receives an
					// already truncated value. The remainder is then divided into whole minutes.
					// Example: 5,400,000 ms gives 1 hour with 1,800,000 ms left, which is 30
					// minutes.
					long rest = duree - heures * (1000 * 60 * 60);
					int minutes = (int) Math
							.floor(rest / (1000 * 60));
					String strHeures;
					String strMinutes;

					// Hours and minutes under 10 are zero-padded to two digits. Larger hour counts
					// print in full, e.g. 123 hours and 5 minutes give '123:05'.
					if (heures < 10) {
						strHeures = "0" + heures;
					}
					else {
						strHeures = heures + "";
					}

					if (minutes < 10) {
						strMinutes = "0" + minutes;
					}
					else {
						strMinutes = minutes + "";
					}

					synthesePatrouille.setDureePatrouille(strHeures + ":"
							+ strMinutes);
				}
				else {
					synthesePatrouille.setDureePatrouille("-");
				}

				// The registration plate is preferred. The vehicle code from the patrol row is the
				// fallback when the LEFT JOIN on prism.vehicule found no vehicle.
				if (rs.getString("immatriculation") != null) {
					synthesePatrouille.setVehicule(rs
							.getString("immatriculation"));
				}
				else {
					synthesePatrouille
							.setVehicule(rs.getString("code_vehicule"));
				}

				synthesePatrouille.setPatrouilleur(rs.getString("nom"));

				// The equipier column is shown as the companion unless it equals the localized
				// commentaire.aucunEquipier text, the value meaning no companion. A null equipier
				// does not equal that text, so setAccompagnateur(null) is called.
				if (!PrismI18n.getString("commentaire.aucunEquipier").equals(
						rs.getString("equipier"))) {
					synthesePatrouille
							.setAccompagnateur(rs.getString("equipier"));
				}

				synthesePatrouille.setCerd(rs.getString("centre"));
				synthesePatrouille.setArrondissement(rs
						.getString("delegation"));
				// Lengths add across rows. getLongueurPatrouille reuses this open connection and
				// closes only its own statement and result set. Its DAOException is not an
				// SQLException, so a failure there lands in the Throwable handler below and the
				// bean built so far is returned.
				synthesePatrouille.setLongueurPatrouille(synthesePatrouille
						.getLongueurPatrouille()
						+ getLongueurPatrouille(connection,
								rs.getString("id")));
				dureePrec = duree;
				first = false;
				// SetTextVisa and getInformationsCircuit read visa and circuit columns from the
				// current row, so they must run before rs.next() advances. getInformationsCircuit
				// may replace the centre and delegation set a few lines above.
				synthesePatrouille.setTexteVisa(SetTextVisa(rs));
				synthesePatrouille = getInformationsCircuit(rs,
						synthesePatrouille);
				try {
					// parametres is a text array that MapDescription.parse turns into keys. cfa
					// fills the comments, q-sel and q-saumure fill the sel and saumure fields, and
					// each key starting with autre-vehicule adds a vehicle. A failure here is
					// logged and the rest of the row stays filled.
					final Array array = rs.getArray("parametres");
					// wasNull is checked right after getArray, so it reports on the parametres
					// column and not on an earlier read.
					if (!rs.wasNull()) {
						final MapDescription m = MapDescription.newMap();
						m.add(MapDescription.parse((String[]) array.getArray()));

						Log.debug("cfa : " + m.getString("cfa", ""));
						synthesePatrouille
								.setCommentaires(m.getString("cfa", ""));
						Log.debug("q-sel : " + m.getString("q-sel", ""));
						synthesePatrouille.setSel((m.getString("q-sel", "")));
						Log.debug("q-saumure : "
								+ m.getString("q-saumure", ""));
						synthesePatrouille.setSaumure((m.getString(
								"q-saumure", "")));
						synthesePatrouille.getVehicules().addAll(
								getAutresVehicules(m));
					}
				} catch (final Exception e) {
					Log.error(
							"Erreur parametres vehicules intervention", e);
				}
			}
			return synthesePatrouille;
		} catch (final SQLException e) {
			throw new DAOException(e);
		} catch (final Throwable e) {
			Log.error(e.getMessage(), e);
			return synthesePatrouille;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Builds the visa caption from configuration templates: texteViseeCentreRenseigne when the
	 * visa user's centre is known, texteViseeDateRenseignee when only the date is,
	 * texteViseeNonRenseigne when date_visa is null. %CENTRE_VISA%, %DATE_VISA% (dd/MM/yyyy),
	 * %HEURE_VISA% (HH:mm) and %UTILISATEUR_VISA% are replaced; an unknown user becomes ''. The
	 * row must carry date_visa, centre_visa and nom_visa. Any exception, e.g. a null
	 * businessService, yields the fixed caption.
	 */
	public String SetTextVisa(final ResultSet rs) {

		String retour = "";
		final SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		try {
			if (rs.getTimestamp("date_visa") != null) {
				final Timestamp dateVisa = rs.getTimestamp("date_visa");
				if (rs.getString("centre_visa") != null) {
					retour = businessService.getConfiguration().getString("texteViseeCentreRenseigne");
					retour = retour.replace("%CENTRE_VISA%", rs.getString("centre_visa"));
					retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
					retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
					if (rs.getString("nom_visa") != null) {
						retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
					}
					else {
						retour = retour.replace("%UTILISATEUR_VISA%", "");
					}
				}
				else {
					retour = businessService.getConfiguration().getString("texteViseeDateRenseignee");
					retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
					retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
					if (rs.getString("nom_visa") != null) {
						retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
					}
					else {
						retour = retour.replace("%UTILISATEUR_VISA%", "");
					}
				}
			}
			else {
				retour = businessService.getConfiguration().getString("texteViseeNonRenseigne");
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
			retour = "Visée par<br><br>le";
		}

		return retour;
	}

	/**
	 * Header for a single patrol: the same columns as the grouped variant, bound to one id, so
	 * nothing accumulates. When no row is found, the empty bean created first is returned. The
	 * duration stays -1 and shows '-' when the patrol has no end.
	 */
	public SynthesePatrouilleBean getSynthesePatrouilleBean(
			final String idPatrouille) {

		final String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, "

				+ "v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
				+ "FROM prism.patrouille p "
				+ "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
				+ "LEFT JOIN prism.circuit c on c.id = p.id_circuit "
				+ "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
				+ "WHERE " + "u.id_utilisateur = m.id_utilisateur "
				+ "AND m.mcig_id = p.mcig_id " + "AND p.id = ?";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);

			Log.debug(pstm);

			rs = pstm.executeQuery();
			if (rs.next()) {
				synthesePatrouille = new SynthesePatrouilleBean();
				final SimpleDateFormat sdfDate = new SimpleDateFormat(
						"dd/MM/yyyy");
				final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				long duree = -1;
				final Timestamp dateDebut = rs.getTimestamp("debut");
				if (dateDebut != null) {
					synthesePatrouille.setDateDebut(sdfDate.format(new Date(
							dateDebut.getTime())));
					synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(
							dateDebut.getTime())));
				}

				final Timestamp dateFin = rs.getTimestamp("fin");

				if (dateFin != null) {
					synthesePatrouille.setDateFin(sdfDate.format(new Date(
							dateFin.getTime())));
					synthesePatrouille.setHeureFin(sdfHeure.format(new Date(
							dateFin.getTime())));
					duree = dateFin.getTime() - dateDebut.getTime();
				}
				if (duree != -1) {
					// durée de la patrouille exprimée en heures et minutes

					int heures = (int) Math.floor(duree / (1000 * 60 * 60));
					long rest = duree - heures * (1000 * 60 * 60);
					int minutes = (int) Math
							.floor(rest / (1000 * 60));
					String strHeures;
					String strMinutes;

					if (heures < 10) {
						strHeures = "0" + heures;
					}
					else {
						strHeures = heures + "";
					}

					if (minutes < 10) {
						strMinutes = "0" + minutes;
					}
					else {
						strMinutes = minutes + "";
					}

					synthesePatrouille.setDureePatrouille(strHeures + ":"
							+ strMinutes);
				}
				else {
					synthesePatrouille.setDureePatrouille("-");
				}

				if (rs.getString("immatriculation") != null) {
					synthesePatrouille.setVehicule(rs
							.getString("immatriculation"));
				}
				else {
					synthesePatrouille
							.setVehicule(rs.getString("code_vehicule"));
				}
				synthesePatrouille.setPatrouilleur(rs.getString("nom"));
				synthesePatrouille.setCerd(rs.getString("centre"));
				synthesePatrouille.setArrondissement(rs
						.getString("delegation"));
				if (!PrismI18n.getString("commentaire.aucunEquipier").equals(
						rs.getString("equipier"))) {
					synthesePatrouille
							.setAccompagnateur(rs.getString("equipier"));
				}
				// Length from getLongueurPatrouille on this same connection: the summed segment
				// lengths divided by 1000 and rounded.
				synthesePatrouille.setLongueurPatrouille(getLongueurPatrouille(
						connection, rs.getString("id")));
				synthesePatrouille.setTexteVisa(SetTextVisa(rs));
				synthesePatrouille = getInformationsCircuit(rs,
						synthesePatrouille);

				try {
					final Array array = rs.getArray("parametres");
					if (!rs.wasNull()) {
						final MapDescription m = MapDescription.newMap();
						m.add(MapDescription.parse((String[]) array.getArray()));

						Log.debug("cfa : " + m.getString("cfa", ""));
						synthesePatrouille
								.setCommentaires(m.getString("cfa", ""));
						Log.debug("q-sel : " + m.getString("q-sel", ""));
						synthesePatrouille.setSel((m.getString("q-sel", "")));
						Log.debug("q-saumure : "
								+ m.getString("q-saumure", ""));
						synthesePatrouille.setSaumure((m.getString(
								"q-saumure", "")));
						synthesePatrouille.getVehicules().addAll(
								getAutresVehicules(m));
						
					}
				} catch (final Exception e) {
					Log.error(
							"Erreur parametres vehicules intervention", e);
				}

			}
		} catch (final SQLException e) {
			// Unlike the grouped variant there is no Throwable handler here. A DAOException from
			// getLongueurPatrouille, or any runtime error while filling the header, reaches the
			// caller.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return synthesePatrouille;
	}
	
	
	
		/**
		 * Collects the values of every parameter key beginning with 'autre-vehicule', in the
		 * iteration order of getCles. Keys such as autre-vehicule1 and autre-vehicule2 both match.
		 */
		private ArrayList<String> getAutresVehicules (MapDescription m) {
		ArrayList<String> retour = new ArrayList<String>();
		for (String key : m.getCles()) {
			Log.debug("key : " + key);
			if (key.startsWith("autre-vehicule")) {
				retour.add(m.getString(key, ""));
			}
		}
		Log.debug("vehicules : " + retour);
		return retour;
	}

	/**
	 * When the patrol has a circuit name from the LEFT JOIN on prism.circuit, the circuit's centre
	 * and delegation replace the user's, and a null one becomes ''. Without a circuit the bean is
	 * returned unchanged. The same bean instance that came in is returned.
	 */
	public SynthesePatrouilleBean getInformationsCircuit(
			final ResultSet rs, SynthesePatrouilleBean synthesePatrouille)
					throws SQLException {
		if (rs.getString("nom_circuit") != null) {
			if (rs.getString("centre_circuit") != null) {
				synthesePatrouille
				.setCerd(rs.getString("centre_circuit"));
			}
			else {
				synthesePatrouille.setCerd("");
			}
			if (rs.getString("delegation_circuit") != null) {
				synthesePatrouille
				.setArrondissement(rs
						.getString("delegation_circuit"));
			}
			else {
				synthesePatrouille.setArrondissement("");
			}
			synthesePatrouille.setNomCircuit(rs.getString("nom_circuit"));
		}
		return (synthesePatrouille);
	}

	/**
	 * Sums vh.evenement_vh.longueur for one patrol and divides by 1000, rounding half up: 12,600
	 * gives 13, 12,400 gives 12. No segments gives 0. It runs on the caller's connection and
	 * closes only its own result set and statement, so callers can call it inside a loop over
	 * their own open query.
	 */
	public int getLongueurPatrouille(final Connection connection,
			final String id_patrouille) {
		final String req = "SELECT sum(longueur) as longueur FROM vh.evenement_vh WHERE id_patrouille = ? GROUP BY id_patrouille";
		PreparedStatement pstm = null;
		ResultSet rs = null;
		int longueur = 0;
		try {
			pstm = connection.prepareStatement(req);
			pstm.setString(1, id_patrouille);
			rs = pstm.executeQuery();
			if (rs.next()) {
				longueur = (int) Math.round(rs.getDouble("longueur") / 1000);
			}
		} catch (final SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(rs);
			DAOUtil.close(pstm);
		}
		return longueur;
	}

	/**
	 * Generic event table without a server address. Links then use the configured address alone.
	 */
	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(
			final String idPatrouille) {
		return getSynthesePatrouilleEvenement(idPatrouille, "");
	}


    /**
     * Builds one report row per event of every situation linked to the patrol, with etat and
     * termines set to -1 on the filter. Each row gets a formatted location, a time, the nature
     * label, photos as Base64 text, a state label, the comment, and a link when a servlet address
     * is configured. Photos come from the database or from
     * photo.repertoire/<situation>/<reference>, as photo.usedatabase says.
     */
    @Override
    public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille,String adresseServeur)
    {
        Log.debug("getSynthesePatrouilleEvenement "+idPatrouille);
        List<SynthesePatrouilleEvenementBean> retour = new ArrayList<>();
        IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.moduleMetier(null, null, null);
        HashMap<String,String> photosMemorisees=new HashMap<String,String>();
        
        filtre.idPatrouille =idPatrouille;
        filtre.etat=-1;
        filtre.termines=-1;
        List<Situation> situations = businessService.getEvenements(filtre,null);
        
        
        Map<String, Nature> natures = businessService.getNatures();
        
        File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
        boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
        //on reconstitue le lien vers l'evenement
        Log.debug("URL SERVEUR "+adresseServeur);
        String urlConfig=businessService.getConfiguration().getString("adresse.servlet.fiche.evt");
        // Link base: when adresse.servlet.fiche.evt is set and either no server address was passed
        // or the setting starts with 'http', the setting is used alone. Otherwise the setting is
        // appended to the passed address. Without the setting the base is '' and, further down, no
        // link is set.
        if(urlConfig != null){
	        if("".equals(adresseServeur) || urlConfig.startsWith("http")){
	        	adresseServeur=urlConfig;
	        }else{
	        	adresseServeur=adresseServeur+urlConfig;
	        }

        }else{
        	adresseServeur="";
        }
        
        Log.debug("URL SERVLET "+adresseServeur);
        // export.type.evenement.mode.traite switches the state label from creation, modification
        // or closure to treated or untreated.
        Boolean modeTraite=businessService.getConfiguration().getBoolean("export.type.evenement.mode.traite", false);
        
        for(Situation situation : situations){
            for(Evenement evenement : situation.getEvenements()){
            	Evenement evt = evenement;
            	SynthesePatrouilleEvenementBean synthesePatrouilleEvenement= new SynthesePatrouilleEvenementBean();
            	//Remplissage du champs localisation
            	String localisation=businessService.getConfiguration().getString("format.export.localisation");
            	// format.export.localisation is a template using %AXE%, %DEP_DEB%, %PR_DEB% and
            	// %ABS_DEB%. Example: '%AXE% PR%PR_DEB%+%ABS_DEB%' with axe D12, PR 4 and abscissa
            	// 250 gives 'D12 PR4+250'. A null axe or a departement of '-1' become ''. Without
            	// a template the text is '<axe> PR <pr> Abs <abs>'.
            	if(localisation !=null){
            		//RemPlassage en fonction du format de localisation
            		if(evt.getLocalisation().getAxe() != null){
                		localisation=localisation.replace("%AXE%", evt.getLocalisation().getAxe());
            		}
                	// Runs after the conditional replacement, so a null axe still removes the
                	// placeholder. When the axe was set, no %AXE% is left and this call changes
                	// nothing.
                	localisation=localisation.replace("%AXE%", "");
                	if("-1".equals(evt.getLocalisation().getDeptDebut())){
                		localisation=localisation.replace("%DEP_DEB%", "");
                	}else{
                		localisation=localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
                	}
                	localisation=localisation.replace("%PR_DEB%", evt.getLocalisation().getPrDebut()+"");
                	localisation=localisation.replace("%ABS_DEB%", evt.getLocalisation().getAbsPrDebut()+"");
            	}else{
            		localisation = evt.getLocalisation().getAxe()+" PR "+evt.getLocalisation().getPrDebut()+" Abs "+evt.getLocalisation().getAbsPrDebut();
            	}
            	// The pattern is rebuilt for every event: format.export.date.heure when
            	// configured, otherwise HH:mm. The time shown is the event's last update,
            	// getDateMaj.
            	SimpleDateFormat sdfHeure = new SimpleDateFormat("dd/MM/yyyy HH:mm");
              if(businessService.getConfiguration().getString("format.export.date.heure") !=null){
            	      sdfHeure=new SimpleDateFormat(businessService.getConfiguration().getString("format.export.date.heure")); 
            	}else{
            	      sdfHeure =new SimpleDateFormat("HH:mm");
            	}
            	
            	synthesePatrouilleEvenement.setLocalisation(localisation);
            	synthesePatrouilleEvenement.setHeure(sdfHeure
                    .format(new Date(evt.getDateMaj())));
            	

            	// The event's nature code must be a key of getNatures(). Otherwise natures.get
            	// returns null, getLabel throws, and the whole method fails.
            	synthesePatrouilleEvenement.setTypeEvenement(natures.get(evt.getValeurNature().getCode()).getLabel());
            	
            	//Recuperation des photos de l'evenement
            	File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
            	//gestion de la photo
    	        List<String> photos = new ArrayList<String>();                	        
    	            // photosMemorisees caches the encoded text by filename for this call only, so
    	            // a photo shared by several events is read and encoded once. Database photos
    	            // use DatatypeConverter's standard Base64 alphabet. File photos go through
    	            // imgToString, which emits the URL-safe alphabet.
    	            for (String filename : evt.getPhotos()) {
    	            	if(photosMemorisees.get(filename) != null){
    	            		// alimentation de la photo à partir de la mémoire
    	            		photos.add(photosMemorisees.get(filename));
    	            	}else{
    		            	if (indatabase) {
    		                    byte[] data = photoDao.getPhoto(filename);
    		                    if (data != null) {    		                    	
    		                    	String photo=DatatypeConverter.printBase64Binary(data);    		                    	
    		                    	photos.add(photo);	
    		                    	//ajout de la réf de la photo en cache pour éviter de lire à chaque fois la base de données.
    		                    	photosMemorisees.put(filename,photo);
    		                    	
    		                    }
    		                } else {
    		                    // Files are looked up in the event's own directory. A missing file
    		                    // is logged and skipped, and a read or encoding failure is logged
    		                    // without stopping the remaining photos.
    		                    File file = new File(dir, filename);
    		                    if (file.exists()) {
    		                    	try {
										String photo=imgToString(file);  
										
										photos.add(photo);
										photosMemorisees.put(filename,photo);
										
										} catch (Exception e) {
											Log.error("erreur à la conversion de l'image");
											Log.error(e.toString(),e);
										}	                    		                    	
    		                    }else{
		                            Log.error("image introuvable dans le répertoire : "+dir+filename);
		                        }
    		                }
    	            	}
    	            }
    	        synthesePatrouilleEvenement.setPhotos(photos);

            	//gestion du type création modification ou clôture
            	if(modeTraite){
            		// Label rules: in treated mode, isTraite chooses 'Traité' or 'Non traité'.
            		// Otherwise a finished event is 'Cloture', version 1 is 'Création', and any
            		// later version is 'Modification'.
            		if(evt.isTraite()){
            			synthesePatrouilleEvenement.setType("Traité");
            		}else{
            			synthesePatrouilleEvenement.setType("Non traité");
            		}
            	}else{
            		if(evt.isTermine()){
            			synthesePatrouilleEvenement.setType("Cloture");
            		}else{
            			if(evt.getNumVersion() == 1){
            				synthesePatrouilleEvenement.setType("Création");
            			}else{
            				synthesePatrouilleEvenement.setType("Modification");
            			}
	                }
            	}
            	//Info sur la presence d'un commentaire
            	ValeurChamp vc=null;
				// Observation and comment both come from the 'commentaire' field, so both columns
				// carry the same text. This first lookup is guarded, but its cast to
				// ValeurChampTexte at the setter is outside the try. The second lookup and its
				// cast are guarded together.
				try {
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				} catch (Exception e) {
					e.printStackTrace();
				}
            	if(vc != null){
            		synthesePatrouilleEvenement.setObservation((((ValeurChampTexte) vc).getValeur()));
            	}
            	try {
					ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
	            	if(vcCommentaire != null){
	            		synthesePatrouilleEvenement.setCommentaire(vcCommentaire.getValeur());
	            	}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// The link is the base built above followed by the event id. It is set only when
            	// the servlet setting exists, the same test that decided whether a base was built.
            	if(businessService.getConfiguration().getString("adresse.servlet.fiche.evt") !=null){
            		synthesePatrouilleEvenement.setLien(adresseServeur+evt.getkEventid());
            	}
            	retour.add(synthesePatrouilleEvenement);
            	
            }
        }
		return retour;
	}
    
	/**
	 * One row per intervention event (nature 'intervh') of the patrol, with termines -1, vnmMax
	 * and creeParPatrouille false on the filter. Each event is first replaced by
	 * businessService.getDernierEvenementActif. Every column is read in its own try, so a missing
	 * or differently typed field leaves only that column empty and prints a stack trace.
	 */
	@Override
	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH(String idPatrouille) 
	{
		List<SynthesePatrouilleInterventionVHBean> retour = new ArrayList<>();
		
		List<String> nature =new ArrayList<String>();
		nature.add("intervh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
	    filtre.idPatrouille =idPatrouille;
	    filtre.termines=-1;
	    filtre.vnmMax=true;
	    filtre.creeParPatrouille = false;
	    List<Situation> situations = businessService.getEvenements(filtre,null);
	    SimpleDateFormat sdfHeure =new SimpleDateFormat("HH:mm");	
	    for(Situation situation : situations){
            for(Evenement evenement : situation.getEvenements()){
            	Evenement evt = businessService.getDernierEvenementActif(evenement);
            	SynthesePatrouilleInterventionVHBean synthesePatrouilleIntevention= new SynthesePatrouilleInterventionVHBean();
            	// getErf holds the event reference id. getSynthesePatrouilleBirt compares it to
            	// drop the same intervention when it appears under several sibling patrols.
            	synthesePatrouilleIntevention.setErf(evt.getIdReference());
            	try {
            		String vehiculesTxt="";
            		// Multi-checkbox selections are joined with single spaces in selection order,
            		// e.g. ['V1','V2'] gives 'V1 V2'. Drivers, companions and circuits below use
            		// the same joining.
            		ValeurChampMultiCheckBox vcVehicules = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "vehicules");
	            	for (String vehicules : vcVehicules.getValeursSelectionnee()) {
	            		if(!vehiculesTxt.equals("")){
							vehiculesTxt=vehiculesTxt+" ";
						}
	            		vehiculesTxt=vehiculesTxt+vehicules;
					}
	            	synthesePatrouilleIntevention.setVehicule(vehiculesTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		evt.getValeurNature().getValeurs();
            		String chauffeursTxt="";
            		ValeurChampMultiCheckBox vcChauffeur = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "chauffeurEsh");
	            	for (String chauffeur : vcChauffeur.getValeursSelectionnee()) {
						if(!chauffeursTxt.equals("")){
							chauffeursTxt=chauffeursTxt+" ";
						}
						chauffeursTxt=chauffeursTxt+chauffeur;
					}
	            	synthesePatrouilleIntevention.setChauffeur(chauffeursTxt);;
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		String accompagnateursTxt="";
            		ValeurChampMultiCheckBox vcAccompagnateur = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "accompagnateurEsh");
	            	for (String accompagnateur : vcAccompagnateur.getValeursSelectionnee()) {
			            		if(!accompagnateursTxt.equals("")){
			            			accompagnateursTxt=accompagnateursTxt+" ";
			            		}
			            		accompagnateursTxt=accompagnateursTxt+accompagnateur;
			            	}
	            	synthesePatrouilleIntevention.setAccompagnateur(accompagnateursTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}

            	
            	//Création de l'évenement donc c'est l'heure d'appel
            	try {
            		// The call time is the event creation time as HH:mm. It is set before the
            		// departure lookup in the same try, so it survives a failure there. Departure
            		// and arrival are copied only when getHeure() is above -1.
            		synthesePatrouilleIntevention.setHeureAppel(sdfHeure
        	                .format(new Date(evt.getDateCreation())));
            		ValeurChampHeure vcHeureDepart = (ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureDepart");
	            	if(vcHeureDepart.getHeure()>-1){
	            		synthesePatrouilleIntevention.setHeureDepart(vcHeureDepart.getValeur());
	            	}            						
				} catch (Exception e) {
					e.printStackTrace();
				}
            	try {
            		ValeurChampHeure vcHeureArrivee = (ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureArrivee");
	            	if(vcHeureArrivee.getHeure()>-1){
	            		synthesePatrouilleIntevention.setHeureArrivee(vcHeureArrivee.getValeur());
	            	}
				} catch (Exception e) {
					e.printStackTrace();
				}
        
            	try {
            		String circuitsTxt="";
            		ValeurChampMultiCheckBox vcCircuits = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "circuits");
	            	for (String circuits : vcCircuits.getValeursSelectionnee()) {
	            		if(!circuitsTxt.equals("")){
	            			circuitsTxt=circuitsTxt+" ";
	            		}
	            		circuitsTxt=circuitsTxt+circuits;
					}
	            	synthesePatrouilleIntevention.setNumCircuitOuRd(circuitsTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		// A saumure value of 'Oui' writes 'X' and 'Partiel' writes ''. Other values
            		// leave the column at the bean's default. The salage field below can still set
            		// the same column to 'X' when it holds 'Saumure'.
            		ValeurChampCollectionChoixUnique vcSaumure = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "saumure");
            		if("Oui".equals(vcSaumure.getValeur())){
            			synthesePatrouilleIntevention.setSaumure("X");  
            		}else{
            			if("Partiel".equals(vcSaumure.getValeur())){
            				synthesePatrouilleIntevention.setSaumure("");  
            			}
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		ValeurChampCollectionChoixUnique vcSalage;
            		ValeurChamp vcSalageAux;
            		// With a single-choice field, exactly one of the four marks can be set. With a
            		// multi-checkbox, each selected label among Total, Partiel, Saumure and
            		// Pré-curatif sets its own mark, so several can be 'X'. Any other field type
            		// fails the cast and is caught.
            		vcSalageAux = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "salage");
            		// le champ salage peut etre a choix unique ou a cases multiples
            		if(vcSalageAux instanceof ValeurChampCollectionChoixUnique){
            			vcSalage=(ValeurChampCollectionChoixUnique)vcSalageAux; 
                		if("Total".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSalageTotal("X");  
                		}            		  
                		if("Partiel".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSalagePartiel("X");  
                		}
                		if("Saumure".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSaumure("X");  
                		}
                		if("Pré-curatif".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setPrecuratif("X");  
                		}
            		}else{
            			ValeurChampMultiCheckBox vcSalageCB = (ValeurChampMultiCheckBox)vcSalageAux; 
                		if((vcSalageCB).getValeursSelectionnee().contains("Total")){
                			synthesePatrouilleIntevention.setSalageTotal("X");  
                		}            		  
                		if((vcSalageCB).getValeursSelectionnee().contains("Partiel")){
                			synthesePatrouilleIntevention.setSalagePartiel("X");  
                		}
                		if((vcSalageCB).getValeursSelectionnee().contains("Saumure")){
                			synthesePatrouilleIntevention.setSaumure("X");  
                		}
                		if((vcSalageCB).getValeursSelectionnee().contains("Pré-curatif")){
                			synthesePatrouilleIntevention.setPrecuratif("X");  
                		}            			
            		}
            		
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	
            	
            	try {
            		// The snow-clearing mark is 'X' only for 'Oui'. Any other value, or a missing
            		// field, leaves it untouched.
            		ValeurChampCollectionChoixUnique vcDeneigement = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "deneigement");
            		if("Oui".equals(vcDeneigement.getValeur())){
            			synthesePatrouilleIntevention.setDeneigement("X");  
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
	            	if(vcCommentaire != null){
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
	 * One row per road-state event (nature 'etatvh') linked to the patrol. Unlike the intervention
	 * table, no latest version is chosen. The location is '<axe> PR <pr> Abs <abs>', the time is
	 * the last update as HH:mm, and each form field maps to its columns in a separate try.
	 */
	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau(String idPatrouille) {
		List<SynthesePatrouilleReseauBean> retour = new ArrayList<SynthesePatrouilleReseauBean>();
		List<String> nature = new ArrayList<String>();
		nature.add("etatvh");

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		filtre.termines = -1;
		List<Situation> situations = businessService.getEvenements(filtre, null);
		for (Situation situation : situations) {
			for (Evenement evt : situation.getEvenements()) {
				SynthesePatrouilleReseauBean synthesePatrouilleReseau = new SynthesePatrouilleReseauBean();
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut()
						+ " Abs " + evt.getLocalisation().getAbsPrDebut();
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				synthesePatrouilleReseau.setLocalisation(localisation);
				synthesePatrouilleReseau.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));

				try {
					ValeurChampMultiCheckBox vcEtatChaussees = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "etatChaussees");

					// Each selected road-state label sets its column to 'X'. Matching is exact and
					// case-sensitive, accents included, and labels outside the eight cases are
					// ignored.
					for(String etatChaussee : vcEtatChaussees.getValeursSelectionnee()) {
						String libelle = etatChaussee;
						switch (libelle) {
						case "Verglas":
							synthesePatrouilleReseau.setEcVerglas("X");
							break;
						case "Neige":
							synthesePatrouilleReseau.setEcNeige("X");
							break;
						case "Givre":
							synthesePatrouilleReseau.setEcGivre("X");
							break;
						case "Congères":
							synthesePatrouilleReseau.setEcCongeres("X");
							break;
						case "Neige fondante":
							synthesePatrouilleReseau.setEcNeigeFondante("X");
							break;
						case "Mouillée":
							synthesePatrouilleReseau.setEcMouille("X");
							break;
						case "Sèche":
							synthesePatrouilleReseau.setEcSeche("X");
							break;
						case "Humide":
							synthesePatrouilleReseau.setEcHumide("X");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ValeurChampEntier vcSel = (ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "selResiduel");
					// Residual salt is written as the integer text only when the field is checked;
					// otherwise the column becomes ''.
					if (vcSel.isChecked()) {
						synthesePatrouilleReseau.setSelResiduel(vcSel.getValeur() + "");
					}else {
						synthesePatrouilleReseau.setSelResiduel("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ValeurChamp vcTempAir = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureAir");
					// Temperatures may be stored as integer or decimal fields. An integer prints
					// as is; a decimal prints with one decimal through String.format and the JVM
					// default locale, e.g. 3.14 gives '3.1' or '3,1'. When unchecked, air
					// temperature becomes '' while dew point and road temperature below become
					// null.
					if(vcTempAir instanceof ValeurChampEntier) {
						if (((ValeurChampEntier)vcTempAir).isChecked()) {
							Integer iTempAir = ((ValeurChampEntier)vcTempAir).getValeur();
							synthesePatrouilleReseau.setTempAir(iTempAir + "");
						}else {
							synthesePatrouilleReseau.setTempAir("");
						}
					}else {
						if(((ValeurChampDecimal)vcTempAir).isChecked()) {
							Double dTempAir = ((ValeurChampDecimal)vcTempAir).getValeur();
							synthesePatrouilleReseau.setTempAir(String.format("%.1f", dTempAir));
						}else {
							synthesePatrouilleReseau.setTempAir("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ValeurChamp vcTempRosee = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"temperatureRosee");
					if(vcTempRosee instanceof ValeurChampEntier) {
						if(((ValeurChampEntier)vcTempRosee).isChecked()) {
							Integer iTempRosee = ((ValeurChampEntier)vcTempRosee).getValeur();
							synthesePatrouilleReseau.setTempRose(iTempRosee + "");
						}else {
							synthesePatrouilleReseau.setTempRose(null);
						}
					}else {
						if(((ValeurChampDecimal)vcTempRosee).isChecked()) {
							Double dTempRosee = ((ValeurChampDecimal)vcTempRosee).getValeur();
							synthesePatrouilleReseau.setTempRose(String.format("%.1f", dTempRosee));
						}else {
							synthesePatrouilleReseau.setTempRose(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ValeurChamp vcTempRoute = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"temperatureSol");
					if(vcTempRoute instanceof ValeurChampEntier) {
						if(((ValeurChampEntier)vcTempRoute).isChecked()) {
							Integer iTempSol = ((ValeurChampEntier)vcTempRoute).getValeur();
							synthesePatrouilleReseau.setTempRoute(iTempSol + "");
						}else {
							synthesePatrouilleReseau.setTempRoute(null);
						}
					}else {
						if(((ValeurChampDecimal)vcTempRoute).isChecked()) {
							Double dTempSol = ((ValeurChampDecimal)vcTempRoute).getValeur();
							synthesePatrouilleReseau.setTempRoute(String.format("%.1f", dTempSol));
						}else {
							synthesePatrouilleReseau.setTempRoute(null);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampMultiCheckBox vcMeteo = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "meteo");

					for(String meteo : vcMeteo.getValeursSelectionnee()) {
						String libelle = meteo;
						// The same exact-label mapping for weather. 'Neige' here sets the weather
						// column, separate from the road-state 'Neige' above.
						switch (libelle) {
						case "Pluie":
							synthesePatrouilleReseau.setMeteoPluie("X");
							break;
						case "Vent":
							synthesePatrouilleReseau.setMeteoVent("X");
							break;
						case "Brouillard":
							synthesePatrouilleReseau.setMeteoBrouillard("X");
							break;
						case "Ciel couvert":
							synthesePatrouilleReseau.setMeteoCouvert("X");
							break;
						case "Ciel dégagé":
							synthesePatrouilleReseau.setMeteoDegage("X");
							break;
						case "Neige":
							synthesePatrouilleReseau.setMeteoNeige("X");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// Traffic condition: a single choice sets one of C1 to C4, and a
					// multi-checkbox can set several. A null single-choice value makes the switch
					// throw NullPointerException, which this try catches.
					ValeurChamp vcConditionCirculation = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"conditionCirculation");
					if(vcConditionCirculation instanceof ValeurChampCollectionChoixUnique) {
						switch (((ValeurChampCollectionChoixUnique)vcConditionCirculation).getValeur()) {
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
					}else {
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C1 normale")) {
							synthesePatrouilleReseau.setCrC1("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C2 délicate")) {
							synthesePatrouilleReseau.setCrC2("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C3 difficile")) {
							synthesePatrouilleReseau.setCrC3("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C4 impraticable")) {
							synthesePatrouilleReseau.setCrC4("X");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// Humidity is the decimal value turned into text, e.g. 85.0 gives '85.0'. It
					// is set only when the field exists.
					ValeurChampDecimal vcHumidite = (ValeurChampDecimal) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "humidite");
					if(vcHumidite!=null) {
						synthesePatrouilleReseau.setHumidite(vcHumidite.getValeur() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampTexte vcCommentaire = (ValeurChampTexte)MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
					if(vcCommentaire!=null) {
						synthesePatrouilleReseau.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampCollectionChoixUnique vcPointParticulier = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "pointParticulier");
					if(vcPointParticulier!=null) {
						synthesePatrouilleReseau.setPointParticulier(vcPointParticulier.getValeur());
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
	 * Current positions (etat_loc = 1) in the zone, read from the table named by
	 * tableLocalisationVehiculePasBouge (default localisation) and concatenated into the SQL.
	 * Centre and delegation come from the user. Optional module, centre and delegation filters are
	 * appended and bound from index 2 in that same order. Newest patrol start comes first.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(IBusinessService.VehiculeFiltre filtre) {

		String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");

		String req = "SELECT l.id_patrouille,p.debut as debut_patrouille,p.type as code_module_metier,v.immatriculation,v.numero_telephone,"
				+ "axe,pr,abscisse_pr,adresse,l.commune,p.date_visa,p.utilisateur_visa,cch,debit_sel, debit_saumure,largeur_travail,"
				+ "vitesse_vehicule,km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air,"
				+ "emb_sal,emb_sau,temperature_rose,altitude , "
				+ " st_transform(coordonnees, 4326) as geom, l.date_heure_loc, c.delegation,c.centre, "
				+ "c.nom, p.equipier, p.id_circuit, p.code_vehicule, m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,m.mcig_id,"
				+ "p.fin as fin_patrouille, p.parametres,m.telephone "
				+ " from " +tableLocalisation+ " l, "
				+ "utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv"
				+ " WHERE l.id_patrouille = p.id"
				+ " and l.mcig_id = m.mcig_id "
				+ " and c.id_utilisateur = m.id_utilisateur"
				+ " and p.code_vehicule = v.code "
				+ " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? "
				+ " and l.etat_loc = 1 ";

		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// With afficheModulesHerites the subquery accepts modules whose code or module_herite is
		// in the list, so the same array is bound twice, to consecutive indexes.
		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}
		if (filtre.centre != null) {
			req += " AND c.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND c.delegation=?";
		}

		req += " ORDER BY p.debut desc";

		Log.debug("requette vehicule : " + req);

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			int indexParam = 2;

			if (!GLS.estVide(filtre.codeModuleMetier)) {
				Array tableauModules = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam++, tableauModules);
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam++, tableauModules);
				}
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}
			rs = pstm.executeQuery();
			// Parsed with geometry. This query has no geomold column, so each bean's previous
			// position is -1000, -1000.
			pps = parseVehiculesEnIntervention(rs);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return pps;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(
			IBusinessService.VehiculeFiltre filtre) {
		return getVehiculesEnInterventionHistorique(filtre, false);
	}

	/**
	 * Shorthand that always reads the geom column.
	 */
	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs) throws SQLException {
		return parseVehiculesEnIntervention (rs, true);
	}

    /**
     * Maps each row to a VehiculeEnIntervention. The rows must provide geom when avecGeometry is
     * true, plus the patrol, vehicle, user and sensor columns read below. geomold, telephone and
     * cap may be absent: their reads sit in try blocks. NULL sensor values become -1000 through
     * getIntNull and getDoubleNull.
     */
    private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs, boolean avecGeometry) throws SQLException {

        List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();

        while (rs.next()) {

            VehiculeEnIntervention v = new VehiculeEnIntervention();

            if (avecGeometry) {
                // geom must be a PostGIS point. A NULL or non-point value throws here and aborts
                // the whole parse.
                Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();
                v.setX(geom.x);
                v.setY(geom.y);
                // geomold exists only when the query was wrapped for
                // addPositionPrecedenteAvecVitesse. A missing column or NULL geometry leaves
                // -1000, -1000 as the previous position.
                try {
                    Point geomold = (Point) ((PGgeometry) rs.getObject("geomold")).getGeometry();
                    v.setXOld(geomold.x);
                    v.setYOld(geomold.y);
                } catch (Exception e) {
                    v.setXOld(-1000);
                    v.setYOld(-1000);
                }
            }
            v.setIdPatrouille(rs.getString("id_patrouille"));
            // The aggregated id list starts with this patrol alone. viserVehiculeEnIntervention
            // later visas every id in this list.
            v.setIdsPatrouillesAgreg(new ArrayList<String>());
            v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());


            v.setAltitude(rs.getDouble("altitude"));
            // PR data is kept only when positions are located by PR and the column is not NULL. A
            // stored PR of -1 or below leaves pr and abspr unset on the bean, while the else
            // branch writes -1 explicitly.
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
            if (LocalisationInfo.estLocalisableParAdresse) {
                if (rs.getObject("adresse") != null) {
                    v.setAdresse(rs.getString("adresse"));
                }
            }
            v.setIdCircuit(rs.getString("id_circuit"));
            v.setCch(rs.getString("cch"));
            v.setEquipier(rs.getString("equipier"));
            v.setAxe(rs.getString("axe"));
            v.setCommune(rs.getString("commune"));
            // date_heure_loc and debut_patrouille are required: a NULL there raises
            // NullPointerException. fin_patrouille may be NULL and is then stored as -1.
            v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
            v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
            Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");

            v.setFinPatrouille(finPatrouille == null ? -1L : finPatrouille.getTime());

            v.setChauffeur(rs.getString("nom"));
            v.setCode(rs.getString("code_vehicule"));
            v.setImmatriculation(rs.getString("immatriculation"));
            v.setTelephone(rs.getString("numero_telephone"));
            // When the vehicle has no phone number, the mcig telephone column is tried. Queries
            // without that column throw, and the exception is ignored, so the phone stays as it
            // was.
            if (GLS.estVide(v.getTelephone())) {
                try {
                    v.setTelephone(rs.getString("telephone"));
                } catch (Exception e) {
                }
            }

            v.setModuleMetier(rs.getInt("code_module_metier"));

            // arret and difficulte are int flags on mcig where 1 means set. The stopped state wins
            // over difficulty when both are 1.
            boolean arret = rs.getInt("arret") == 1;
            boolean difficulte = rs.getInt("difficulte") == 1;

            // etat : 0 normal, 1 arret, 2 difficulte, 9 fin de patrouille
            if (finPatrouille == null) {
                v.setEtat(arret
                        ? 1 : difficulte
                                ? 2 : 0);
            } else {
                v.setEtat(9);
            }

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
            v.setTemperatureRose(getDoubleNull(rs, "temperature_rose"));
            v.setHumiditeAir(getDoubleNull(rs, "humidite_air"));
            v.setEmbrayageSaleuse(getDoubleNull(rs, "emb_sal"));
            v.setEmbrayageSaumure(getDoubleNull(rs, "emb_sau"));

            if (rs.getObject("date_visa") != null) {
                v.setDatePatrouilleVisee(rs.getTimestamp("date_visa").getTime());
            }
            if (rs.getObject("utilisateur_visa") != null) {
                v.setViseePar(rs.getString("utilisateur_visa"));
            }

            // A NULL or unreadable parametres array leaves getParametres() null, and that turns
            // off the incident-flag logic below.
            try {
                Array array = rs.getArray("parametres");
                if (!rs.wasNull() && array != null) {
                    MapDescription m = MapDescription.newMap();
                    m.add(MapDescription.parse((String[]) array.getArray()));
                    v.setParametres(m);
                }
            } catch (Exception e) {
                Log.error("Erreur parametres vehicules intervention", e);
            }

            // cap is read only when the setting is on, matching the query variant that selects
            // l.cap. A missing column is logged rather than thrown.
            if (conversionCapDistance) {

                try {
                    v.setCap(getDoubleNull(rs, "cap"));
                } catch (Exception e) {
                    Log.error("Erreur cap manquant", e);
                }
            }

            //WAZE
            if (wazeActif) {

                // For modules in TYPE_EXPORT_WAZE_INCIDENTS_MM, arrival and departure are parsed
                // from the parameters, first with the complete format, then date-only. The
                // incident flag is true when the patrol is not ended (state 9) and there is an
                // arrival with either no departure or a departure before it. Example: arrival
                // 10:00 with departure 09:30 gives true; with departure 11:00, false.
                if (v.getParametres() != null
                        && GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_INCIDENTS_MM, v.getModuleMetier() + "")) {
                    Calendar dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite", null), GLSDate.formatDateComplete);
                    if (dateArriveeSite == null) {
                        dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite", null), GLSDate.formatDate);
                    }
                    Calendar dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite", null), GLSDate.formatDateComplete);
                    if (dateDepartSite == null) {
                        dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite", null), GLSDate.formatDate);
                    }
                    v.setDateArriveeSite(dateArriveeSite);
                    if (((dateArriveeSite != null && dateDepartSite == null)
                            || (dateArriveeSite != null && dateDepartSite != null && dateArriveeSite.after(dateDepartSite)))
                            && v.getEtat() != 9) {
                        v.setWazeFluxIncidents(true);
                    } else {
                        v.setWazeFluxIncidents(false);
                    }


                }
                // For modules in TYPE_EXPORT_WAZE_ESH_MM, the ESH flag just follows whether the
                // patrol is still running.
                if (GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_ESH_MM, v.getModuleMetier() + "")) {
                    v.setWazeFluxESH(v.getEtat() != 9);
                }
            }


            pps.add(v);
        }
        return pps;
    }

    /**
     * Keeps one bean per vehicle code. A row is mapped only when GLS.estDejaParcouru returns false
     * for its code against listeCodeParc, and the code is then added to the list. With rows
     * ordered by p.debut desc, the kept row is the vehicle's newest patrol. No visa, parameters,
     * cap or previous position is read, and the state is 0, 1 or 2, never 9.
     */
    private List<VehiculeEnIntervention> parseVehiculesEnInterventionHisto(ResultSet rs) throws SQLException {

        List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();

        Vector<String> listeCodeParc = new Vector<String>();

        while (rs.next()) {

            String codeParc = rs.getString("code_vehicule");

            if (!GLS.estDejaParcouru(listeCodeParc, codeParc)) {

                listeCodeParc.add(codeParc);

                VehiculeEnIntervention v = new VehiculeEnIntervention();

                // geom is used as the query returns it. The caller selects raw coordonnees, so X
                // and Y stay in the stored projection rather than SRID 4326.
                Point geom = (Point) ((PGgeometry) rs.getObject("geom")).getGeometry();

                v.setX(geom.x);
                v.setY(geom.y);

                v.setIdPatrouille(rs.getString("id_patrouille"));
                v.setIdsPatrouillesAgreg(new ArrayList<String>());
                v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());

                v.setAltitude(rs.getDouble("altitude"));
                // PR is taken whenever the column is not NULL, without the LocalisationInfo switch
                // the other parser uses.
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

                v.setFinPatrouille(finPatrouille == null ? -1L : finPatrouille.getTime());

                v.setChauffeur(rs.getString("nom"));
                v.setCode(rs.getString("code_vehicule"));
                v.setImmatriculation(rs.getString("immatriculation"));
                v.setTelephone(rs.getString("numero_telephone"));

                v.setModuleMetier(rs.getInt("code_module_metier"));

                boolean arret = rs.getInt("arret") == 1;
                boolean difficulte = rs.getInt("difficulte") == 1;

                v.setEtat(arret
                        ? 1 : difficulte
                                ? 2 : 0);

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
     * rs.getInt returns 0 for SQL NULL, so wasNull is checked to tell a real 0 from NULL, and NULL
     * becomes -1000. Example: debit_sel NULL gives -1000, debit_sel 0 gives 0.
     */
    private int getIntNull(ResultSet rs, String string) throws SQLException {

        int ret = rs.getInt(string);

        if (rs.wasNull()) {
            ret = -1000;
        }

        return ret;
    }

    /**
     * Double counterpart of getIntNull: NULL becomes -1000.0 and a stored 0.0 stays 0.0.
     */
    private double getDoubleNull(ResultSet rs, String string) throws SQLException {

        double ret = rs.getDouble(string);

        if (rs.wasNull()) {
            ret = -1000;
        }

        return ret;
    }


    /**
     * Loads every treated segment of the given patrols, oldest first. Each TronconSuivi gets cch,
     * length, date, segment id, patrol id, and the line split into X and Y float arrays by
     * Geometry.getLineToFloat. latreralized chooses the simplified lateralize_line geometry or the
     * raw line; both are transformed to SRID 4326. A null or empty set returns an empty collection
     * without querying.
     */
    @Override
    public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean latreralized) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
            String req = latreralized ? "select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date "
                    + "from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;" : "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date "
                    + "from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req);

                // The set becomes a text array bound to ANY(?), so all ids go in one query. The
                // coord column must be a LineString, otherwise the cast below fails.
                pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
                Log.debug(pstm);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    TronconSuivi t = new TronconSuivi();
                    t.setCode(rs.getString("cch"));
                    t.setLongueur(rs.getInt("longueur"));
                    t.setDate(rs.getTimestamp("date"));
                    t.setIdTronconSuivi(rs.getString("id"));
                    LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
                    if (rs.getObject("idp") != null) {
                        t.setIdPatrouille(rs.getString("idp"));
                    }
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
     * Defaults to the lateralized geometry.
     */
    @Override
    public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
        return getTronconsPatrouilles(idPatrouilleSuivi, true);
    }

    /**
     * Segments still valid now (date_fin after now()) whose cch is not 'NR', for the given module
     * codes or modules inheriting from them; a null or empty list keeps every module. Each bean
     * also gets its end of validity. The array is bound twice because both the code test and the
     * module_herite test use it.
     */
    @Override
    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
                + "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
                + "where date_fin > now() AND cch <> 'NR' ";

        if (!GLS.estVide(codeMM)) {
            req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
        }

        req += " order by v.date asc;";
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(req);
            if (!GLS.estVide(codeMM)) {
                Array a = connection.createArrayOf("int", codeMM.toArray());
                pstm.setArray(1, a);
                pstm.setArray(2, a);
            }


            rs = pstm.executeQuery();
            while (rs.next()) {
                TronconSuivi t = new TronconSuivi();
                t.setCode(rs.getString("cch"));
                t.setLongueur(rs.getInt("longueur"));
                t.setDateFinValidite(rs.getTimestamp("date_fin"));
                t.setIdTronconSuivi(rs.getString("id"));
                t.setDate(rs.getTimestamp("date"));
                LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();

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
     * Same as the previous method with the validity bound supplied: date_fin must be after
     * minValidite, which is bound first. The module array therefore moves to indexes 2 and 3.
     */
    @Override
    public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM, Timestamp minValidite) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
        String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur, v.date "
                + "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille "
                + "where date_fin > ? AND cch <> 'NR' ";

        if (!GLS.estVide(codeMM)) {
            req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
        }

        req += " order by v.date asc;";
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(req);

            pstm.setTimestamp(1, minValidite);

            if (!GLS.estVide(codeMM)) {
                Array a = connection.createArrayOf("int", codeMM.toArray());
                pstm.setArray(2, a);
                pstm.setArray(3, a);
            }

            rs = pstm.executeQuery();
            while (rs.next()) {
                TronconSuivi t = new TronconSuivi();
                t.setCode(rs.getString("cch"));
                t.setLongueur(rs.getInt("longueur"));
                t.setDateFinValidite(rs.getTimestamp("date_fin"));
                t.setIdTronconSuivi(rs.getString("id"));
                t.setDate(rs.getTimestamp("date"));
                LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();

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
     * Inserts the patrol row: id, circuit converted by GLS.getInt, companion code, vehicle code,
     * module type, mcig id, start from d.getDate(), and fin NULL, which marks the patrol as
     * running. The row is written and its connection closed before the comment and the parameter
     * update. miseAJourParametresPatrouille updates this same row by id. An insert failure throws
     * DAOException and skips both.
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
            pstm.setTimestamp(7, new Timestamp(d.getDate()));
            pstm.setNull(8, Types.TIMESTAMP);

            pstm.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        // The comment text comes from genereCommentaireDebutPatrouille, which looks up the
        // circuit, the module label and the vehicles through businessService.
        if (ajouterCommentaire) {
            businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(genereCommentaireDebutPatrouille(d), d.getDate(), null, -1));
        }
        if (d.getParametres() != null && !d.getParametres().isEmpty()) {
            miseAJourParametresPatrouille(d);
        }
    }

    /**
     * Resumes a paused patrol by clearing fin. The not-fin-is-null guard makes the update do
     * nothing for a patrol that is still running. Unlike debutPatrouille, the comment is added
     * while the connection is still open, and no parameter update is done.
     */
    @Override
    public void reprisePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

        String requete = "";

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
                String commentaire = genereCommentaireReprisePatrouille(d);
                businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
            }

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Returns a patrol's stored parametres array as a MapDescription. A null id, an unknown patrol
     * and a NULL array all give an empty map. The statement is scroll-insensitive because
     * rs.first() is not allowed on a forward-only result set.
     */
    public MapDescription getParametresPatrouille(String idPatrouille) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        MapDescription m = MapDescription.newMap();

        if (idPatrouille != null) {
            String req = "select parametres from prism.patrouille where id = ?";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                pstm.setString(1, idPatrouille);
                rs = pstm.executeQuery();
                if (rs.first()) {
                    Array array = rs.getArray("parametres");
                    if (array != null) {
                        m.add(MapDescription.parse((String[]) array.getArray()));
                    }
                }
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
        return m;
    }
	
	
	
	
	/**
	 * Merges the incoming parameters into the stored ones and writes the whole array back. The
	 * start may move to dateAppel, else hda, and the end to dateFinActivite, else hfa. The SET
	 * clause grows only for the dates that parsed, and parameters are bound in that same order.
	 * Returns the merged map, or null when d carries no parameters, in which case nothing is
	 * written.
	 */
	@Override
	public MapDescription miseAJourParametresPatrouille(DonneesSynchro d) {
		MapDescription m;
		boolean debut=false;
		boolean fin = false;
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			m = getParametresPatrouille(d.getMainCourrante()
					.getIdPatrouille());
			// Incoming values are added to the stored map through MapDescription.add, so the array
			// written back holds the stored and the new keys together.
			m.add(d.getParametres());
			String requete="";
			requete = "update patrouille set parametres = ?";
			long dateDebutLong=-1;
			long dateFinLong=-1;
			// A dateAppel that fails to parse is logged and leaves debut false, so hda is tried
			// next. Only hda and hfa are checked for emptiness before parsing.
			if (m.containsKey("dateAppel")) {
				try {
					String dateDebut = m.getString("dateAppel", "");
					Log.debug("Mise à jour date début activité "
							+ d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
					GLS.getDate();
					dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
					debut = true;
					
				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 1 ", e);
					
				}
			}
			if (m.containsKey("dateFinActivite")) {
				try {
					String dateFin = m.getString("dateFinActivite", "");
					Log.debug("Mise à jour date fin activité 1 "
							+ d.getMainCourrante().getIdPatrouille() + " " + dateFin);
					GLS.getDate();
					dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
					fin = true;
				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 1 ", e);
					fin=false;
				}
			}
			// à défaut, dates d'activité hda / hfa
			if (!debut && m.containsKey("hda")) {
				try {
					String dateDebut = m.getString("hda", "");
					if (!GLS.estVide(dateDebut)) {
						Log.debug("Mise à jour date début activité 2 "
								+ d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
						GLS.getDate();
						dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
						debut = true;
					} else {
						Log.error("Mise à jour date début activité 2 -- date vide");
					}
				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 2 ", e);
					debut=false;
				}
			}
			if (!fin && m.containsKey("hfa")) {
				try {
					String dateFin = m.getString("hfa", "");
					if (!GLS.estVide(dateFin)) {
						Log.debug("Mise à jour date fin activité 2 "
								+ d.getMainCourrante().getIdPatrouille() + " " + dateFin);
						GLS.getDate();
						dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
						fin = true;
					} else {
						Log.error("Mise à jour date fin activité 2 -- date vide");
					}
				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 2 ", e);
					fin=false;
				}
			}
			
			// Example: when dateAppel and hfa both parse, the statement is 'update patrouille set
			// parametres = ?, debut = ?, fin = ? where id = ?', bound as array, start, end, patrol
			// id.
			if (debut) requete+=", debut = ?";
			if (fin) requete+=", fin = ?";
			requete +=" where id = ?";
			
			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;
			try {
				int i = 1;
				connection = daoFactory.getConnection();
				pstm = connection
						.prepareStatement(requete);
				// m.valuesOf() supplies the text array written to parametres. It is always
				// parameter 1, and the optional dates follow.
				pstm.setArray( i++, connection.createArrayOf("text",m.valuesOf()));
				if (debut) {
					pstm.setTimestamp(i++, new Timestamp(dateDebutLong));
				}
				if (fin) {
					pstm.setTimestamp(i++, new Timestamp(dateFinLong));
				}
				pstm.setString(i++,
						d.getMainCourrante().getIdPatrouille());
				Log.debug("Mise à jour paramètres patrouille " + pstm);
				pstm.execute();
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		} else {
			m=null;
		}
		return m;
	}

	
	/**
	 * Ends every open patrol of the main courante. The update matches mcig_id with fin IS NULL,
	 * not the patrol id, so any open row for that mcig gets d.getDate() as its end. The comment,
	 * including the linear summary, is added before the connection closes, and the parameter merge
	 * runs afterwards.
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
			int i = 1;
			pstm.setTimestamp(i++, new Timestamp(d.getDate()));
			pstm.setString(i++,
					d.getMainCourrante().getId());
			pstm.execute();
			//ajout commentaire
			if ( ajouterCommentaire) {
				String commentaire = genereCommentaireFinPatrouille(d);
				businessService.ajoutCommentaire(d.getMainCourrante(),
						MetierCommun.genereCommentaire(commentaire,
								d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		//mise à jour des paramètres
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			// m is the merged map returned by miseAJourParametresPatrouille. It is not null here
			// because the enclosing test already requires parameters.
			MapDescription m = miseAJourParametresPatrouille(d);
			try {
				// For module code 5, the arrival-at-home handling runs only when that field was
				// sent. Its exceptions are logged and not rethrown so that ending the patrol still
				// completes.
				if (d.getMainCourrante().getCodeModuleMetier() == ConstantesPrismCommun.CODE_MM_INTERVENTION
						&& d.getParametres().containsKey(
								MetierCommun.getChampAgentInterventionArriveeDomicile())) {
					businessService.arriveeDomicile(businessService.getUtilisateur(d.getMainCourrante().getCodeUtilisateur()), m);
				}
			} catch (Exception e) {
				Log.error("Erreur arrivée domicile fin activité ", e);
			}
		}
	}

	/**
	 * Pausing writes the same end timestamp as finPatrouille, so a paused patrol looks ended in
	 * the table until reprisePatrouille clears fin. Only the comment text differs, and there is no
	 * arrival-at-home step.
	 */
	@Override
	public void pausePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {
		String requete = "";
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			int i = 1;
			pstm.setTimestamp(i++, new Timestamp(d.getDate()));
			pstm.setString(i++,
					d.getMainCourrante().getId());
			pstm.execute();
			if (ajouterCommentaire) {
			//ajout commentaire
				String commentaire = genereCommentairePausePatrouille(d);
				businessService.ajoutCommentaire(d.getMainCourrante(), MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		//mise à jour des paramètres
		
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			miseAJourParametresPatrouille(d);
		}
	}

	
	
	/**
	 * Builds the start comment: the localized start text with the module label, the circuit when
	 * meaningful, then the main vehicle, the other vehicles from the parameters joined with ', ',
	 * and the companion code, each introduced by McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE. The
	 * module map must contain the patrol's code, or getLibelle fails.
	 */
	private String genereCommentaireDebutPatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		
		Circuit c = businessService.getListeCircuit().get(d.getMainCourrante().getIdCircuit());
		
		String libelle = businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier()).getLibelle();
		
		
		
		texte.append(PrismI18n.getString("commentaire.debutActivite") + " : " + libelle);
		//circuit
		if (c != null && !GLS.estVide(c.getNom()) && !GLS.egal(c.getNom(),PrismI18n.getString("commentaire.sansCircuit")) && !c.isArchive() && !GLS.egal(c.getId(), "0") ) {
			texte.append(" "+PrismI18n.getString("commentaire.surCircuit")+" "+c.getNom());
		}
		
		//véhicule sur param
		if ( !GLS.estVide(d.getMainCourrante().getCodeVehicule())) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.vehicule"));
			texte.append(" : ");
			
			try {
				// The vehicle code is looked up in businessService.getListeVehicule() so that the
				// list entry's text is shown. An index of -1, or any exception, falls back to the
				// raw code.
				int i = MetierCommun.getIndiceObjetListe(businessService.getListeVehicule(), d.getMainCourrante().getCodeVehicule());
				if ( i == -1) {
					texte.append(d.getMainCourrante().getCodeVehicule());
				} else {
					texte.append((Object) businessService.getListeVehicule().get(i));
				}
			} catch (Exception e) {
				texte.append(d.getMainCourrante().getCodeVehicule());
			}
		}
		//autres véhicules dans les paramètres (il peut y en avoir plusieurs)
		List<String> autresVehicules = MetierCommun.getChampsAutresVehicule(d.getParametres());
		if ( !GLS.estVide(autresVehicules)) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.autreVehicule"));
			texte.append(" : ");
			
			List<String> l = new ArrayList<String>();
			for ( String v : autresVehicules) {
				try {
					int i = MetierCommun.getIndiceObjetListe(businessService.getListeVehicule(), v);
					if ( i == -1) {
						l.add(v);
					} else {
						l.add(businessService.getListeVehicule().get(i).toString());
					}
				} catch (Exception e) {
					l.add(v);
				}
			}
			texte.append(MetierCommun.getString(l, ", "));
		}

		//equipier véhicule sur param
		if ( !GLS.estVide(d.getMainCourrante().getCodeAccompagnateur())) {
			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
			texte.append(PrismI18n.getString("commentaire.equipier"));
			texte.append(" : ");
			texte.append(d.getMainCourrante().getCodeAccompagnateur());
		}

		return texte.toString();
	}


	
	/**
	 * The linear summary, when there is one, goes before the end text. The module's getNom, not
	 * its numeric code, is what reaches getTronconsBilanActivite.
	 */
	private String genereCommentaireFinPatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		ModuleMetier mm = businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier());
		String libelle = mm.getLibelle();
		
		//bilan des voiries
		String bilanActivite = genereCommentaireBilanActivite(getTronconsBilanActivite(mm.getNom(),d.getMainCourrante().getIdPatrouille()));
		if ( !GLS.estVide(bilanActivite)) {
			texte.append(bilanActivite);
		}
		
		
		texte.append(PrismI18n.getString("commentaire.finActivite") + " : " + libelle);
		
		return texte.toString();
	}

	/**
	 * Appends a heading and then one entry per segment that has an axe, each ending with '§'.
	 * Example: classification C2, axe D5, PR 3+150 to 5+20 gives 'C2 - D5 DU PR3+150 AU PR5+20§'.
	 * Segments without an axe are skipped, and an empty list yields ''.
	 */
	private String genereCommentaireBilanActivite(List<Troncon> troncons) {
		StringBuffer texte = new StringBuffer();
		
		if ( !GLS.estVide(troncons)) {
			Log.debug("Troncons bilan fin activité "+troncons.size());
			texte.append(PrismI18n.getString("commentaire.finActivite.bilanLineaire"));
			for ( Troncon t : troncons) {
				if ( !GLS.estVide(t.getAxe()) ) {
					texte.append(t.getClassification()+" - "+t.getAxe()+" DU PR"+t.getPrDebut()+"+"+t.getAbscissePrDebut()+" AU PR"+t.getPrFin()+"+"+t.getAbscissePrFin());
					texte.append("§");
				}
			}
		} else {
			Log.debug("Aucun trconcon bilan fin activité ");
		}
		return texte.toString();
	}

	/**
	 * Returns segments for the end-of-activity summary only when mct.bilanLineaire is true and the
	 * module name is in mct.bilanLineaire.mm, whose default is a constant. Segments come from the
	 * stats DAO's getRoadsAmplitude. When mct.bilanLineaire.cch.<module> is set, only matching
	 * classifications are kept; otherwise all are. The cast through a raw List expects Troncon
	 * elements.
	 */
	private List<Troncon> getTronconsBilanActivite(String codeModuleMetier, String idPatrouille)  {
		List<Troncon> troncons = new ArrayList<Troncon>();
		if (businessService.getConfiguration().getBoolean("mct.bilanLineaire", false)) {
			Log.debug("Bilan fin patrouille activé");
			String[] listeMmBilan =  businessService.getConfiguration().getTableauString("mct.bilanLineaire.mm",ConstantesPrismCommun.CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_MM_DEFAUT);
			String[] listeCchBilan =  businessService.getConfiguration().getTableauString("mct.bilanLineaire.cch"+".".concat(codeModuleMetier),null);
			
			Log.debug("Bilan fin patrouille activé mm + "+GLS.getString(listeMmBilan)+" - cch "+GLS.getString(listeCchBilan));
			// ajouter les tronçons traité si mm est dans la liste
			if ( MetierCommun.estDedans(listeMmBilan,codeModuleMetier)) {
				for ( Troncon t : (List<Troncon>) (List) daoFactory.getStatsDAO().getRoadsAmplitude(idPatrouille)) {
					//si la classification est dans la liste ou qu'il n'y a pas de filtrage
					if ( GLS.estVide(listeCchBilan) || MetierCommun.estDedans(listeCchBilan, t.getClassification())) {
						troncons.add(t);
					}
				}
			}
		}
		return troncons;
	}

	/**
	 * Pause comment: the localized pause text followed by the module label. The module map must
	 * hold the patrol's code.
	 */
	private String genereCommentairePausePatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		String libelle = businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier()).getLibelle();
		
		
		texte.append(PrismI18n.getString("commentaire.pauseActivite")+" : "+libelle);
		return texte.toString();
	}

	/**
	 * Resume comment, built like the pause one with the localized resume text.
	 */
	private String genereCommentaireReprisePatrouille(DonneesSynchro d) {
		StringBuffer texte = new StringBuffer();
		String libelle = businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier()).getLibelle();
		
		
		
		texte.append(PrismI18n.getString("commentaire.repriseActivite")+" : "+libelle);
		return texte.toString();
	}

	/**
	 * Periodic check, active only when gestionVehiculeDifficulte is true. It loads running
	 * vehicles, limited to the gestionVehiculeDifficulte.mm modules when set, and classes each by
	 * the age of its last position. Past dureeMaxSuppressionVehicule minutes the position is
	 * deactivated; past dureeMaxInactiviteVehicule minutes the vehicle is in difficulty; otherwise
	 * it is in difficulty only when it has not moved.
	 */
	@Override
	public void updateVehiculesEnDifficultes() {
		// Vérification véhicule à l'arrêt ou en difficulté
		// 1) Si il a été à l'arrêt pendant X mn
		// 2) Si il a envoyé un message d'arrêt et n'a pas bougé
		// 3) Si il n'envoie plus de position depuis longtemps -> supprimé de la cartographie
		if (businessService.getConfiguration().getBoolean("gestionVehiculeDifficulte", false)) {
			MailService mailService = new MailService(businessService, new ExportService(businessService));
			
			long dureeMaxInactivite = businessService.getConfiguration().getInt("dureeMaxInactiviteVehicule",60);
			long dureeMaxSuppressionVehicule = businessService.getConfiguration().getInt("dureeMaxSuppressionVehicule",180);
			
			String[] listeMm = businessService.getConfiguration().getTableauString("gestionVehiculeDifficulte.mm", null);
			
			Log.info("Vérification des véhicules en difficulté - Max inactivité (mn) = "+dureeMaxInactivite+" - Max suppression véhicule (mn) = "+dureeMaxSuppressionVehicule+ " -- [LISTE MM"+ listeMm + "]");
			
			IBusinessService.VehiculeFiltre f = IBusinessService.VehiculeFiltre.encours();
			if ( !GLS.estVide(listeMm)) {
				for ( String mm : listeMm) {
					f.ajouterCodeMm(GLS.getInt(mm));
				}
			}
			
			List<VehiculeEnIntervention> vehicules = getVehiculesEnIntervention(f);
			long now = System.currentTimeMillis();
			
			// Minutes become milliseconds: the defaults 60 and 180 give 3,600,000 and 10,800,000
			// ms. Example: a position 100 minutes old is past 60 but not 180, so the vehicle is
			// flagged in difficulty without being deactivated.
			long ageMax = dureeMaxInactivite*60*1000L; // mn -> ms
			long ageObsolete = dureeMaxSuppressionVehicule*60*1000L; // mn -> ms
			for (VehiculeEnIntervention v : vehicules) {
				boolean enDifficulte = false;
				long age = now - v.getDatePosition();
				if (age > ageObsolete) {
					// Le véhicule n'a pas donné de position depuis trop
					// longtemps
					setVehiculeObsolete(v);
				} else {
					if (age > ageMax) {
						enDifficulte = true;
						
						// A mail is sent only when the vehicle enters difficulty. One already in
						// state 2 is flagged again without a new mail.
						if ( v.getEtat()  != 2 ) {
							mailService.vehiculeEnDiffuculte(v);
						}
						
						Log.debug("vehicule inactif ! " + v.getCode());
					} else {
						// Si le véhicule a envoyé un message d'arrêt et n'a pas
						// bougé
						if (v.getEtat() != 1) {
							// Only vehicles not flagged as stopped reach this movement test; a
							// stopped one (state 1) ends the loop with enDifficulte false.
							if (pasBougeDepuisDelais(v)) {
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
				}
				// Runs for every vehicle, obsolete ones included, so a vehicle that has recovered
				// gets its difficulty flag cleared.
				setVehiculeEnDifficulte(v, enDifficulte);
			}
		}
		else {
			Log.debug("gestion vehicule difficulte desactivée");
		}
	}

	/**
	 * Finds the latest stored position at or before the last position time minus
	 * dureeMaxImmobilisationVehicule minutes, and measures its distance to the current position. A
	 * distance below distanceMaxImmobilisationVehicule means the vehicle has not moved. Example
	 * with defaults: last position 10:30 sets the limit to 10:15, and a 10:14 position 40 units
	 * away returns true. No earlier position returns false.
	 */
	private boolean pasBougeDepuisDelais(VehiculeEnIntervention v) {
		int distanceMaxImmobilisation = businessService.getConfiguration().getInt("distanceMaxImmobilisationVehicule", 100);
		long dureeMaxImmobilisation = businessService.getConfiguration().getInt("dureeMaxImmobilisationVehicule", 15); // 15mn
		long dateLimite = v.getDatePosition() - (1000L * 60L * dureeMaxImmobilisation); // mn
		Log.debug("Vérification véhicule en difficulté - Distance max immobilisation (m) = "+distanceMaxImmobilisation+" - Durée max immobilisation (mn) = "+dureeMaxImmobilisation);
		String tableLocalisation = businessService.getConfiguration()
				.getString("tableLocalisationVehiculePasBouge", "localisation");
		String req = "SELECT date_heure_loc,st_distance(coordonnees,st_transform(st_geomfromtext(?,4326),?)) as dist"
				+ " FROM " + tableLocalisation + " WHERE id_patrouille=? AND date_heure_loc <= ?"
				+ " ORDER BY date_heure_loc DESC LIMIT 1";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean ret = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// The current X and Y are in SRID 4326, because parseVehiculesEnIntervention reads
			// them from a transformed geometry. The point is therefore built in 4326 and
			// transformed to the bdd.projection SRID before st_distance, so the distance is in
			// that projection's units.
			pstm.setString(1, "POINT(" + v.getX() + " " + v.getY() + ")");
			pstm.setInt(2, ConfigurationFactory.getInstance().getInt("bdd.projection"));
			pstm.setString(3, v.getIdPatrouille());
			pstm.setTimestamp(4, new Timestamp(dateLimite));
			long d1 = System.currentTimeMillis();
			rs = pstm.executeQuery();
			long d2 = System.currentTimeMillis();
			Log.debug("Pas bougé " + (d2 - d1) + " ms - " + pstm.toString());
			if (rs.next()) {
				ret = (rs.getDouble("dist") < distanceMaxImmobilisation);
				Log.debug("position trouvée. Distance parcourue : " + rs.getDouble("dist")+" - Max immobilisation : "+distanceMaxImmobilisation);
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
	 * Writes difficulte as 1 or 0. arret is cleared whenever the vehicle is in difficulty;
	 * otherwise it stays 1 only if the bean's state was 1. Example: a stopped vehicle not in
	 * difficulty keeps arret 1, and the same vehicle in difficulty gets arret 0 and difficulte 1.
	 */
	private void setVehiculeEnDifficulte(VehiculeEnIntervention v, boolean etat) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE prism.mcig SET difficulte=?,arret=? WHERE mcig_id=?");
			pstm.setInt(1, (etat ? 1 : 0));
			int arret;
			if (etat)
				arret = 0;
			else
				arret = (v.getEtat() == 1) ? 1 : 0;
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
	 * An obsolete vehicle only has its current positions deactivated; its mcig flags are rewritten
	 * afterwards by the caller.
	 */
	private void setVehiculeObsolete(VehiculeEnIntervention v) {
		desactiverPosition(v.getMcigId());
	}

	/**
	 * Marks the main courante's current positions inactive (etat_loc from 1 to 0) in
	 * prism.localisation. Live queries select etat_loc = 1, so the vehicle leaves the map. Unlike
	 * inactivationPosition, the table here is fixed.
	 */
	@Override
	public void desactiverPosition(String mcigId) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE prism.localisation SET etat_loc=0 WHERE etat_loc = 1 and mcig_id=?");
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
	 * Returns the segment geometries of the given patrols as raw PGobject values, transformed to
	 * SRID 4326 but not simplified, ordered by date. A null or empty set returns an empty
	 * collection without querying.
	 */
	public Collection<PGobject> getTronconsPatrouillesPGObject(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<PGobject> ts = new ArrayList<>();
		if ((idPatrouilleSuivi != null) && (idPatrouilleSuivi.size() >0)) {
			String req = "select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setDate(rs.getTimestamp("date"));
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
	 * Positions at a moment: current positions (etat_loc = 1) plus, per vehicle, its latest
	 * inactive position inside a validity window. In live mode (dateHisto null) only vehicles
	 * without any current position get that fallback, and the window ends now. In historic mode
	 * positions are bounded by dateHisto, which is also the window's reference. Rows go through
	 * parseVehiculesEnInterventionHisto, one per vehicle.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre, Date dateHisto) {
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");
		String req = "SELECT commune, axe,pr,abscisse_pr,cch,debit_sel, debit_saumure,largeur_travail,vitesse_vehicule,km_parcouru, km_sale,"
				+ " position_lame, temperature_sol, temperature_air, humidite_air,altitude ,  coordonnees as geom, l.temperature_rose, l.emb_sal, l.emb_sau,"
				+ "  l.date_heure_loc, c.delegation, c.nom, p.equipier, p.code_vehicule, m.arret, "
				+ " p.debut as debut_patrouille, p.fin as fin_patrouille,"
				+ "  p.id_circuit, p.id as id_patrouille, v.immatriculation,v.numero_telephone,p.type as code_module_metier,m.difficulte,m.telephone, "
				+ " mv.icone_vehicule,mv.nom as nom_marque_vehicule,"
				+ "  c.centre,c.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail, l.vitesse_vehicule,l.km_parcouru,l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.humidite_air,"
				+ "  m.mcig_id "
				+ " from localisation l, utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv WHERE l.id_patrouille = p.id"
				+ " and l.mcig_id = m.mcig_id "
				+ " and c.id_utilisateur = m.id_utilisateur and p.code_vehicule = v.code "
				+ " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? " + " AND ((l.etat_loc = 1) OR "
				+ " (l.id_patrouille = p.id and (p.code_vehicule, l.date_heure_loc) in ( SELECT distinct(p.code_vehicule), max(date_heure_loc) from " + tableLocalisation + " l, patrouille p"
				+ " where etat_loc = 0 "
				+ " 	and p.id = l.id_patrouille ";


		if (!GLS.estVide(filtre.codeModuleMetier)){
			if (filtre.afficheModulesHerites){
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			}else{
				req += " AND p.type = ANY(?) ";
			}
		}

		if (dateHisto == null) {
			req += " 	and  p.code_vehicule not in (select code_vehicule from patrouille p1, localisation l1 where p1.id = l1.id_patrouille and l1.etat_loc = 1)";
		} else {
			req += " and l.date_heure_loc <=  ? ";
		}
		// Window: the zone's tempsValiditeInformationVehicule setting is concatenated with '
		// hours' and cast to an interval. Example: a value of 6 gives '6 hours', so positions
		// after the reference minus six hours count. The closing parentheses end the IN subquery
		// and the OR group.
		req += " 	and l.date_heure_loc >  " + "(CAST(? as timestamp) - " + " CAST(textcat(text((select valeur from prism.configuration where champ = 'tempsValiditeInformationVehicule'  and zone_routiere = ? )), text(' hours')) as interval)"
				+ ")" + " GROUP by code_vehicule)))";
		
		req += " order by p.debut desc";

		Log.debug("requette vehicule : " + req);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			int indexParam = 2;
			if (!GLS.estVide(filtre.codeModuleMetier)){
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				
				if (filtre.afficheModulesHerites){
					pstm.setArray(indexParam, a);
					indexParam++;
				} 
			}
			// The bind order mirrors the SQL text. Live mode binds now, then the zone. Historic
			// mode binds dateHisto for the <= test, dateHisto again for the window start, then the
			// zone.
			if (dateHisto == null) {
				pstm.setTimestamp(indexParam, new Timestamp(GregorianCalendar.getInstance().getTimeInMillis()));
				indexParam++;
				pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
				indexParam++;
			} else {
				pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
				indexParam++;
				pstm.setTimestamp(indexParam, new Timestamp(dateHisto.getTime()));
				indexParam++;
				pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
				indexParam++;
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
	 * Live mode: no dateHisto, so only recent segments still in progress are returned.
	 */
	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return getTronconsCompletsPatrouilles(codeVehicules, null);
	}

	/**
	 * Full segment records for the given vehicle codes, oldest first. Live mode keeps segments
	 * with etat >= 1 dated within 12 hours before now. Historic mode keeps segments dated within
	 * 12 hours before dateHisto and not after it, whatever their etat. A null or empty code list
	 * applies no vehicle filter.
	 */
	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		Vector<TronconSuiviComplet> listeEvenements = new Vector<TronconSuiviComplet>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		StringBuffer listeVehicule = new StringBuffer("");
		if (codeVehicules != null && codeVehicules.size() > 0) {
			boolean first = true;
			// Builds ' and p.code_vehicule in ('A','B') ' from the list, with codes written into
			// the SQL text as literals rather than bound.
			listeVehicule.append(" and p.code_vehicule in (");
			for (String codeV : codeVehicules) {
				if (!first) {
					listeVehicule.append(",");
				} else {
					first = false;
				}
				listeVehicule.append("'");
				// quotes doubled so the code stays inside the SQL literal
				listeVehicule.append(String.valueOf(codeV).replace("'", "''"));
				listeVehicule.append("'");
			}
			listeVehicule.append(") ");
		}
		String requete="SELECT vh.evenement_vh.id,vh.evenement_vh.date,vh.evenement_vh.date_fin,vh.evenement_vh.cch,"
				+ "vh.evenement_vh.axe,vh.evenement_vh.prDebut,vh.evenement_vh.prFin,vh.evenement_vh.abscissePrDebut,vh.evenement_vh.abscissePrFin,"
				+ "  vh.evenement_vh.etat,vh.evenement_vh.longueur,vh.evenement_vh.sens,vh.evenement_vh.mcig_id,vh.evenement_vh.zone_routiere,"
				+ "vh.evenement_vh.id_circuit,vh.evenement_vh.indice,vh.evenement_vh.seuil_salage,vh.evenement_vh.deneigement,  vh.evenement_vh.id_patrouille,"
				+ "vh.evenement_vh.coordonnees, vh.evenement_vh.coordonnees as coordonneesBis "
				+ "FROM vh.evenement_vh, patrouille p  WHERE ";
		if (dateHisto == null) {
			requete += "vh.evenement_vh.etat >= 1 AND p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (now() -  interval '12 hour') ";
		} else {
			requete += " p.id = vh.evenement_vh.id_patrouille " + listeVehicule.toString() + " and vh.evenement_vh.date  >  (CAST(? as timestamp) -  interval '12 hour') "
					+ " and vh.evenement_vh.date  <=  ? ";
		}
		requete += " ORDER BY vh.evenement_vh.date asc";

		// Column-name constants for the loop. Nullable integer columns are copied only when not
		// NULL, so the bean keeps its defaults otherwise.
		String CHAMP_ID = "id";
		String CHAMP_DATE = "date";
		String CHAMP_DATE_FIN = "date_fin";
		String CHAMP_AXE = "axe";
		String CHAMP_PR_DEBUT = "prDebut";
		String CHAMP_PR_FIN = "prFin";
		String CHAMP_ABSCISSE_PR_DEBUT = "abscissePrDebut";
		String CHAMP_ABSCISSE_PR_FIN = "abscissePrFin";
		String CHAMP_SENS = "sens";
		String CHAMP_CCH = "cch";
		String CHAMP_LONGUEUR = "longueur";
		String CHAMP_ZONE_ROUTIERE = "zone_routiere";
		String CHAMP_MCIG = "mcig_id";
		String CHAMP_ETAT = "etat";
		String CHAMP_ID_CIRCUIT = "id_circuit";
		String CHAMP_SEUIL_SALAGE = "seuil_salage";
		String CHAMP_DENEIGEMENT = "deneigement";
		String CHAMP_INDICE = "indice";
		String CHAMP_ID_PATROUILLE = "id_patrouille";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			if (dateHisto != null) {
				pstm.setTimestamp(1, new Timestamp(dateHisto.getTime()));
				pstm.setTimestamp(2, new Timestamp(dateHisto.getTime()));
			}
			rs = pstm.executeQuery();
			TronconSuiviComplet evenement;
			while (rs.next()) {
				evenement = new TronconSuiviComplet();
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

				// Coordinates are read from the coordonneesBis alias, converted by
				// SQL.getChampGeometryLine and turned into text by Geometry.getPointsToString.
				evenement.setCoordonnees(Geometry.getPointsToString(SQL.getChampGeometryLine(rs.getObject("coordonneesBis"))));

				listeEvenements.add(evenement);
			}

			return listeEvenements;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * One patrol's segments, always simplified and lateralized, oldest first. A null id returns an
	 * empty collection. Segment and patrol ids are not set, unlike getTronconsPatrouilles.
	 */
	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		if (idPatrouilleSuivi != null) {
			String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouilleSuivi);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					t.setDate(rs.getTimestamp("date"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * lateralize chooses the lateralized geometry or the simplified line alone. Both use tolerance
	 * 0.05 and are transformed to SRID 4326.
	 */
	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi, boolean lateralize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		if (idPatrouilleSuivi != null) {
			String req = "";
			if (lateralize) {
				req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			} else {
				req = "select cch, st_transform((ST_SimplifyPreserveTopology(coordonnees,0.05)),4326) as coord, longueur,date from vh.evenement_vh  v where v.id_patrouille = ? order by v.date asc;";
			}
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, idPatrouilleSuivi);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setDate(rs.getTimestamp("date"));
					t.setLongueur(rs.getInt("longueur"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Collects every position of the main courante into one Localisation, in the stored projection
	 * with no transform. date_heure_loc is overwritten on each row, so the bean keeps the last
	 * row's date; the query has no ORDER BY. A null id returns an empty bean.
	 */
	@Override
	public Localisation getLocalisationPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Localisation loc = new Localisation();
		if (mcig_id != null) {
			String req = "SELECT coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, "
					+ "abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, "
					+ "position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, "
					+ "commune, adresse FROM localisation WHERE mcig_id = ?";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				while (rs.next()) {
					Point geom = (Point) ((PGgeometry) rs.getObject("coordonnees")).getGeometry();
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
     * Totals segment lengths per cch for the zone's patrols whose latest position falls in
     * [dateMin, dateMax]. Optional module, centre and delegation filters are appended inside the
     * ANY( subquery before ') group by cch' closes it, and bound from index 4 in that order.
     * Example: C1 segments of 300 and 200 and a C2 of 50 give {C1=500, C2=50}.
     */
    @Override
    @SuppressWarnings("resource")
    public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
        Map<String, Integer> retour = new HashMap<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String req = "SELECT cch, SUM(longueur) as longueur FROM vh.evenement_vh v WHERE v.id_patrouille = ANY(" +
                "select p.id AS id_patrouille FROM prism.localisation l,prism.mcig m, prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv" +
                " WHERE l.mcig_id = m.mcig_id AND l.id_patrouille = p.id AND m.id_utilisateur = u.id_utilisateur AND p.code_vehicule = v.code" +
                " AND v.id_marque_vehicule = mv.id AND u.mse = ? AND (p.id, l.date_heure_loc) in (SELECT distinct(p2.id), max(l2.date_heure_loc) " +
                "FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";

        if (!GLS.estVide(filtre.codeModuleMetier)) {
            req += " AND p.type=ANY(?)";
        }
        if (filtre.centre != null) {
            req += " AND u.centre=?";
        }
        if (filtre.delegation != null) {
            req += " AND u.delegation=?";
        }
        req += ") group by cch";
        int indexParam;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setTimestamp(2, filtre.dateMin);
            pstm.setTimestamp(3, filtre.dateMax);
            indexParam = 4;
            if (!GLS.estVide(filtre.codeModuleMetier)) {
                Array modules = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
                pstm.setArray(indexParam++, modules);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
            }
            if (filtre.delegation != null) {
                pstm.setString(indexParam, filtre.delegation);
            }

            Log.debug("requette vehicule : " + pstm);

            rs = pstm.executeQuery();
            while (rs.next()) {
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
     * One ActivitePeriode per segment of the patrol, in database order. Both date and date_fin
     * must be set, since getTime is called on each.
     */
    @Override
    public List<ActivitePeriode> getActivitesPatrouille(String idPatrouille) {
        List<ActivitePeriode> activitesPeriode = new ArrayList<>();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String req = "SELECT id_patrouille,cch, longueur,date,date_fin FROM vh.evenement_vh v where id_patrouille = ?";

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            pstm.setString(1, idPatrouille);
            rs = pstm.executeQuery();
            Log.debug("ACTIVITES PAR PERIODE -- " + pstm.toString());
            while (rs.next()) {
                ActivitePeriode act = new ActivitePeriode();
                act.setCode(rs.getString("cch"));
                act.setLongueur(rs.getInt("longueur"));
                act.setDebut(rs.getTimestamp("date").getTime());
                act.setFin(rs.getTimestamp("date_fin").getTime());

                activitesPeriode.add(act);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return activitesPeriode;
    }

    /**
     * Spreader data for each position of the patrol, oldest first, in SRID 4326. NULL numbers
     * become -1000 through the helpers and are then narrowed to float or int. Axe, PR, abscissa
     * and commune are copied inside a try whose errors are ignored.
     */
    @Override
    public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<LocalisationDonneesSaleuse> listeLocalisation = new ArrayList<>();
        LocalisationDonneesSaleuse loc;
        if (idPatrouille != null) {
            String req = "SELECT st_transform(coordonnees,4326) as coord, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, "
                    + "id, cch, debit_sel, debit_saumure, largeur_travail, km_parcouru, km_sale, "
                    + "position_lame, temperature_sol, temperature_air, humidite_air, altitude, "
                    + "id_patrouille, commune, adresse, sens_pr, emb_sal, emb_sau, temperature_rose "
                    + "FROM prism.localisation " + "WHERE id_patrouille = ? " + "ORDER BY date_heure_loc ASC;";
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(req);
                pstm.setString(1, idPatrouille);
                Log.debug(pstm);
                rs = pstm.executeQuery();

                while (rs.next()) {
                    loc = new LocalisationDonneesSaleuse();
                    Point geom = (Point) ((PGgeometry) rs.getObject("coord"))
                            .getGeometry();

                    loc.addCoordonnees(geom.x, geom.y);
                    try {
                        loc.setAxe(rs.getString("axe"));
                        loc.setPr(GLS.getString(rs.getObject("pr")));
                        loc.setAbs(GLS.getString(rs.getObject("abscisse_pr")));
                        loc.setCommune(rs.getString("commune"));
                    } catch (Exception e) {
                    }

                    loc.setCch(rs.getString("cch"));

                    loc.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));

                    loc.setDebitSel(getIntNull(rs, "debit_sel"));
                    loc.setDebitSaumure(getIntNull(rs, "debit_saumure"));
                    loc.setLargeurTravail((float) getDoubleNull(rs, "largeur_travail"));
                    loc.setKmParcouru((float) getDoubleNull(rs, "km_parcouru"));
                    loc.setKmSale((float) getDoubleNull(rs, "km_sale"));
                    loc.setTemperatureAir((float) getDoubleNull(rs, "temperature_air"));
                    loc.setTemperatureSol((float) getDoubleNull(rs, "temperature_sol"));
                    loc.setTauxHumidite((float) getDoubleNull(rs, "humidite_air"));

                    loc.setLameBaissee(getIntNull(rs, "position_lame"));
                    loc.setTemperaturePointRose((float) getDoubleNull(rs, "temperature_rose"));

                    loc.setEmbrayageSaleuse((int) getDoubleNull(rs, "emb_sal"));
                    loc.setEmbrayageSaumure((int) getDoubleNull(rs, "emb_sau"));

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
     * Builds SQL text, not a bound value: a null position gives the literal null, otherwise the
     * point expression from the overload below.
     */
    public static String getChampGeometryPoint(PositionGPS positionGPS, int epsg) {
        if (positionGPS != null) {
            return getChampGeometryPoint(positionGPS.getX(), positionGPS.getY(), epsg);
        } else {
            return "null";
        }
    }

    /**
     * Example: (5.1, 45.2, 4326) gives GeometryFromText('POINT(5.1 45.2)',4326). The numbers use
     * Java's double-to-text conversion.
     */
    public static String getChampGeometryPoint(double x, double y, int epsg) {
        return "GeometryFromText('POINT(" + x + " " + y + ")'," + epsg + ")";
    }


    /**
     * Passe à inactif (etat_loc = 0) les positions courantes (etat_loc = 1) de la main courante.
     */
    public void inactivationPosition(String idMainCourante) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        if (idMainCourante != null) {
            try {
                connection = daoFactory.getConnection();
                // The table name comes from tableLocalisationVehiculePasBouge (default
                // localisation) and is concatenated into the SQL. A null id does nothing.
                String tableLocalisation = businessService.getConfiguration()
                        .getString("tableLocalisationVehiculePasBouge", "localisation");
                String requete = "update " + tableLocalisation
                        + " set etat_loc = 0 where etat_loc = 1 AND mcig_id = ?";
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
     * Converts the synchro data into a PositionGPS with Util.conversionPosition; if that fails,
     * the error is logged and the method returns without writing. It then deactivates current
     * positions and inserts the new row with state etat. Without spreader data only the location
     * columns are written; with it, the sensor columns follow.
     */
    @Override
    public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
        PositionGPS positionGPS;
        String requete;
        try {
            positionGPS = Util.conversionPosition(d, v, null);
        } catch (Exception e) {
            Log.error("", e);
            return;
        }
        // Inactivation runs before the insert so that the main courante has no other position left
        // with etat_loc = 1. A failure there stops the insert.
        try {
            inactivationPosition(d.getMainCourrante().getId());
        } catch (Exception e) {
            throw new DAOException(e);
        }

        DonneesSaleuse donneesSaleuse = positionGPS.getDonneesSaleuse();

        // Numeric values (type, PR, abscissa, sens, adresse, altitude and sensor readings) are
        // appended as text, with SQL.getIntSQL formatting the nullable ones. The ? placeholders
        // take, in order, the id, the date, mcig, axe, commune, cch and the patrol id.
        if (donneesSaleuse == null) {
            requete = new StringBuilder().append("insert into localisation ")
                    .append("(ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,CCH,ALTITUDE,ID_PATROUILLE")
                    .append(") values (").append("?").append(",")
                    .append(getChampGeometryPoint(positionGPS, 4326)).append(",")
                    .append("to_timestamp(?, '")
                    .append("YYYYMMDDHH24MISS").append("'), ").append(etat).append(", ?,")
                    .append(positionGPS.getType()).append(",")
                    .append("?").append(",")
                    .append(SQL.getIntSQL(positionGPS.getPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
                    .append("?").append(",")
                    .append("?").append(",")
                    .append(positionGPS.getAltitude()).append(",")
                    .append("?").append(")")
                    .toString();
        } else {
            requete = new StringBuilder().append(
                            "insert into localisation (ID,COORDONNEES, DATE_HEURE_LOC, ETAT_LOC, MCIG_ID,TYPE,AXE,PR,ABSCISSE_PR,SENS_PR,ADRESSE,COMMUNE,cch,altitude,id_patrouille,"
                                    + "debit_sel, debit_saumure,largeur_travail, vitesse_vehicule,km_parcouru,km_sale," + "position_lame,temperature_sol,temperature_air,humidite_air,emb_sal,emb_sau,temperature_rose"
                                    + ") values (")
                    .append("?").append(",")
                    .append(getChampGeometryPoint(positionGPS, 4326)).append(",").append("to_timestamp(?, '")
                    .append("YYYYMMDDHH24MISS").append("'), ")
                    .append(etat).append(", ?,")
                    .append(positionGPS.getType()).append(",").append("?")
                    .append(",").append(SQL.getIntSQL(positionGPS.getPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAbscissePr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getSensPr())).append(",")
                    .append(SQL.getIntSQL(positionGPS.getAdresse())).append(",")
                    .append("?").append(",")
                    .append("?").append(",")
                    .append(positionGPS.getAltitude()).append(",")
                    .append("?").append(",")
                    .append(donneesSaleuse.getDebitSel()).append(",").append(donneesSaleuse.getDebitSaumure())
                    .append(",").append(donneesSaleuse.getLargeurTravail()).append(",")
                    .append(donneesSaleuse.getVitesseCamion()).append(",").append(donneesSaleuse.getKmParcouru())
                    .append(",").append(donneesSaleuse.getKmSale()).append(",")
                    .append(donneesSaleuse.getLameBaissee()).append(",").append(donneesSaleuse.getTemperatureSol())
                    .append(",").append(donneesSaleuse.getTemperatureAir()).append(",")
                    .append(donneesSaleuse.getTauxHumidite()).append(",")
                    .append(donneesSaleuse.getEmbrayageSaleuse()).append(",")
                    .append(donneesSaleuse.getEmbrayageSaumure()).append(",")
                    .append(donneesSaleuse.getTemperatureRose()).append(")").toString();
        }
        Log.debug(requete);
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            // identifiant, date, main courante et valeurs texte passés en paramètres de la requête
            int indexParam = 1;
            pstm.setString(indexParam++, positionGPS.getId());
            // The date is bound as text and read by to_timestamp with YYYYMMDDHH24MISS, so its
            // string form must be 14 digits.
            pstm.setString(indexParam++, String.valueOf(positionGPS.getDate()));
            pstm.setString(indexParam++, String.valueOf(positionGPS.getMcig()));
            pstm.setString(indexParam++, positionGPS.getAxe());
            pstm.setString(indexParam++, positionGPS.getCommune());
            pstm.setString(indexParam++, positionGPS.getCc());
            pstm.setString(indexParam, positionGPS.getIdPatrouille());
            pstm.executeUpdate();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Fills delegation, then centre, then month, mapped to a day count for the year, for module
     * type 0 and the zone. Months come back 1 to 12 and are stored as 0 to 11. Example: a row (D1,
     * C1, 3, 12) sets retour[D1][C1][2] = 12. The LinkedHashMaps keep the query's delegation and
     * centre order; the month map is a HashMap.
     */
    @Override
    @SuppressWarnings("resource")
    public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer annee) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Map<String, Map<String, Map<Integer, Integer>>> retour = new LinkedHashMap<>();
        String req = "SELECT p.delegation, p.centre, date_part('month',p.jour) as mois, COUNT(p.nb_patrouilles_circuit) as nb_patrouilles " +
                "FROM ( SELECT DISTINCT 1 as nb_patrouilles_circuit, date_trunc('day',pat.debut) as jour, u.delegation, u.centre " +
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
                "GROUP BY delegation, centre, jour order by jour, delegation, centre ) p " +
                "GROUP BY mois, delegation, centre " +
                "ORDER BY delegation ASC, centre ASC, mois ASC";
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            pstm.setInt(1, annee);
            pstm.setInt(2, 0);
            pstm.setString(3, zr);
            Log.debug("requette : " + pstm);

            rs = pstm.executeQuery();

            while (rs.next()) {
                String delegation = rs.getString("delegation");
                String centre = rs.getString("centre");
                int mois = rs.getInt("mois");
                int nbPatrouilles = rs.getInt("nb_patrouilles");
                Map<String, Map<Integer, Integer>> mapCentre = new LinkedHashMap<>();
                // Existing maps are fetched and put back on each row, so later months join the
                // same centre map instead of replacing it.
                if (retour.containsKey(delegation)) {
                    mapCentre = retour.get(delegation);
                }
                Map<Integer, Integer> mapMois = new HashMap<>();
                if (mapCentre.containsKey(centre)) {
                    mapMois = mapCentre.get(centre);
                }
                mapMois.put(mois - 1, nbPatrouilles);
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

    /**
     * Bounding box of the patrol's positions, in the stored projection, expanded on every side by
     * 10% of its larger dimension. Example: 2,000 by 1,000 grows by 200 per side to 2,400 by
     * 1,400. No positions gives a NULL extent, and the method returns null. The rectangle is the
     * bounds of the line from the upper-right to the lower-left corner.
     */
    @Override
    public Rectangle2D getExtentPatrouille(String id_patrouille) {
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent "
                + "FROM (SELECT ST_Extent(coordonnees) as extent from prism.localisation where id_patrouille = ?) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Rectangle2D r;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setString(1, id_patrouille);
            rs = pstm.executeQuery();
            if (rs.first()) {
                Object obj = rs.getObject("extent");
                if (obj != null && obj instanceof PGbox2d) {
                    Bounds b = new Bounds();
                    PGbox2d ext = (PGbox2d) obj;
                    new Polygon();
                    r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()),
                            new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                    Log.debug(r.getHeight() + r.getWidth());
                    b.setMaxx(ext.getURT().getX());
                    b.setMinx(ext.getLLB().getX());
                    b.setMaxy(ext.getURT().getY());
                    b.setMiny(ext.getLLB().getY());

                    return r;
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return null;
    }

    /**
     * Same box for several patrols, with the ids bound as a text array to ANY(?). The list must
     * not be null, since toArray is called on it.
     */
    @Override
    public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
        String requete = "SELECT (ST_Expand(extent,GREATEST(ST_XMax(extent) - ST_XMin(extent), ST_YMax(extent) - ST_YMin(extent))*0.10)) as extent "
                + "FROM (SELECT ST_Extent(coordonnees) as extent from prism.localisation where id_patrouille = ANY(?)) as foo";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Rectangle2D r;
        Log.debug("ids_patrouille " + ids_patrouille);
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setArray(1, connection.createArrayOf("text", ids_patrouille.toArray()));
            Log.debug("getExtentPatrouille " + pstm);
            rs = pstm.executeQuery();

            if (rs.first()) {
                Object obj = rs.getObject("extent");
                if (obj != null && obj instanceof PGbox2d) {
                    Bounds b = new Bounds();
                    PGbox2d ext = (PGbox2d) obj;
                    new Polygon();
                    r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()),
                            new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                    Log.debug(r.getHeight() + r.getWidth());
                    b.setMaxx(ext.getURT().getX());
                    b.setMinx(ext.getLLB().getX());
                    b.setMaxy(ext.getURT().getY());
                    b.setMiny(ext.getLLB().getY());

                    return r;
                }
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return null;
    }

	/**
	 * Main live or dated query, capped at 100 rows, newest patrol first, selecting l.cap when
	 * conversionCapDistance is set. Filters are appended in a fixed order: modules, then agents or
	 * else centre and delegation, vehicles, visa state, then a date window or the running/latest
	 * rule. Parameters are bound in that order from index 2.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
				+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,"
				+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l," + "prism.mcig m, "
				+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + " and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur " + " and p.code_vehicule"
				+ " = v.code " + " and v.id_marque_vehicule = mv.id and u.mse = ? ";
		if (conversionCapDistance) {
			req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
					+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,"
					+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l," + "prism.mcig m, "
					+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + " and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur " + " and p.code_vehicule"
					+ " = v.code " + " and v.id_marque_vehicule = mv.id and u.mse = ? ";

		}

		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}

		// An agent list replaces the centre and delegation filters. The binding block below uses
		// the same if/else, so both stay aligned.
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

		// patrouillesVisees is a Boolean: null keeps all patrols, true keeps only visaed ones,
		// false only those without a visa.
		if (filtre.patrouillesVisees != null) {
			if (filtre.patrouillesVisees) {
				req += " AND not p.date_visa is null ";
			} else {
				req += " AND p.date_visa is null ";
			}
		}

		// With both dates, each patrol appears at its latest position within the window. The
		// deprecated Timestamp setters widen the window to whole days, from 00:00:00 of dateMin to
		// 23:59:59 of dateMax, and change the caller's filter objects in place.
		if (filtre.dateMin != null && filtre.dateMax != null) {
			req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		} else {
			// Without both dates: termine == 0 keeps running patrols at their current position;
			// any other value keeps each patrol at its latest position over all time.
			if (filtre.termine == 0) {
				req += " AND (p.fin is null) AND etat_loc = 1";
			} else {
				req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2 inner join patrouille p2 on p2.id = l2.id_patrouille GROUP BY p2.id) ";
			}
		}
		req += " ORDER BY p.debut desc LIMIT 100";

		// Wraps the query to add geomold: the most recent earlier position of the same main
		// courante, within 7 days before the current one, whose speed is at least polylineVitesse.
		// The speed is inlined as text, e.g. 50.0. When no such position exists geomold is NULL,
		// which the parser turns into -1000.
		if (filtre.addPositionPrecedenteAvecVitesse) {
			req = "select ST_Transform(p2.coordonnees,4326) as geomold, r1.* from (" + req;
			req += ") r1 left join prism.localisation p2 on p2.mcig_id = r1.mcig_id and p2.id = (select id from prism.localisation l where l.mcig_id = r1.mcig_id and l.vitesse_vehicule >= " + polylineVitesse + " and l.date_heure_loc > r1.date_heure_loc - interval '7 day' and l.date_heure_loc < r1.date_heure_loc ORDER BY l.date_heure_loc desc limit 1)";
		}

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			int indexParam = 2;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam, a);
					indexParam++;
				}
			}
			// Agents are bound as an int array of user ids. Vehicles, further down, are bound as a
			// text array of codes.
			if (filtre.agents != null) {
				Array a = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
			} else {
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
				Array a = connection.createArrayOf("text", filtre.vehicule.toArray());
				pstm.setArray(indexParam++, a);
			}

			if (filtre.dateMin != null && filtre.dateMax != null) {
				pstm.setTimestamp(indexParam, filtre.dateMin);
				indexParam++;
				pstm.setTimestamp(indexParam, filtre.dateMax);
				indexParam++;
			}

			Log.debug("requette vehicule : " + pstm);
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
	 * Finished patrols (p2.fin not null) whose latest position lies in the date window, each shown
	 * at that position, newest start first, at most 100. Missing bounds default to 1 ms after the
	 * epoch and to now. Filters go in as modules, centre, delegation, vehicles, agents, visa
	 * state, and are bound from index 4 in that order. Here agents combine with centre and
	 * delegation.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre, boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
				+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,"
				+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres " + " FROM prism.localisation l," + "prism.mcig m, "
				+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + "AND l.id_patrouille = p.id " + "AND m.id_utilisateur = u.id_utilisateur " + "AND p.code_vehicule" + " = v.code "
				+ "AND v.id_marque_vehicule = mv.id " + "AND u.mse = ? " + "AND (p.id, l.date_heure_loc,l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";

		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}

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
		// The date widening happens after the SQL is built and before binding, and it changes the
		// caller's Timestamps in place.
		if (filtre.dateMin != null) {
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
			if (filtre.dateMin != null) {
				pstm.setTimestamp(2, filtre.dateMin);
			} else {
				pstm.setTimestamp(2, new Timestamp(1));
			}
			if (filtre.dateMax != null) {
				pstm.setTimestamp(3, filtre.dateMax);
			} else {
				pstm.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			}

			int indexParam = 4;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam, a);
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
				Array a = connection.createArrayOf("text", filtre.vehicule.toArray());
				pstm.setArray(indexParam++, a);
			}
			if (filtre.agents != null) {
				Array a = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam++, a);
			}
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			pps = parseVehiculesEnIntervention(rs, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return pps;
	}

	/**
	 * Daily analysis of type-1 patrols starting in [dateDebut, dateFin]. Rows come one per patrol,
	 * ordered by day, type, user name and vehicle, and merge into one bean per day, module, user
	 * id and vehicle code, keyed by those four values concatenated. The LinkedHashMap keeps the
	 * first-seen order.
	 */
	@Override
	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, SynthesePatrouillesVHBean> mapSynthesePatrouilles = new LinkedHashMap<>();

		String req = "SELECT date_trunc('day',p.debut) as jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, "
				+ "ST_LENGTH(ST_MakeLine(l.coordonnees ORDER BY l.id ASC, l.Date_heure_loc ASC)) as longueur, " + "(SELECT COUNT(DISTINCT e1.k_eventid) FROM prism.evenement e1 WHERE e1.nature = 'intervh' AND p.id = e1.id_patrouille AND e1.vnm = 1) as declenchementESH, "
				+ "(SELECT COUNT(ae2.valeur) FROM prism.evenement e2, attribut_evenement ae2 WHERE ae2.k_eventid = e2.k_eventid AND e2.nature = 'etatvh' AND ae2.valeur != '0' AND ae2.champ = 'selResiduel' AND p.id = e2.id_patrouille) as sobo "
				+ "FROM prism.patrouille p, prism.mcig m, prism.utilisateur u, prism.localisation l "
				+ "WHERE l.id_patrouille = p.id AND u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.debut BETWEEN ? AND ? AND p.type = ? "
				+ "GROUP BY jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation " + "ORDER BY jour ASC, p.type ASC, u.nom ASC, p.code_vehicule";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			pstm.setInt(3, 1);

			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

			while (rs.next()) {
				String jour = rs.getString("jour");

				int moduleMetier = rs.getInt("type");
				int idUtilisateur = rs.getInt("id_utilisateur");
				String codeVehicule = rs.getString("code_vehicule");

				String hash = jour + moduleMetier + idUtilisateur + codeVehicule;

				SynthesePatrouillesVHBean bean = mapSynthesePatrouilles.get(hash);

				if (bean == null) {
					// Stockage informations agents
					bean = new SynthesePatrouillesVHBean();
					// The first patrol of a group sets the identity columns, the ESH and sobo
					// counts, start and end times, the duration in ms when both ends exist, and
					// the trace length.
					bean.arrondissement = rs.getString("delegation");
					bean.cerd = rs.getString("centre");
					// The first 10 characters of the day timestamp's text are kept as the date.
					bean.datePatrouille = rs.getString("jour").substring(0, 10);
					bean.patrouilleur = rs.getString("nom");
					bean.equipier = rs.getString("equipier");
					bean.vehiculeUtilise = rs.getString("code_vehicule");
					bean.declenchementESH = rs.getInt("declenchementESH");
					bean.sobo = rs.getInt("sobo");
					if (rs.getTimestamp("debut") != null) {
						bean.heureDebutPatrouille = sdfHeure.format(rs.getTimestamp("debut"));
					}
					if (rs.getTimestamp("fin") != null) {
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					}
					if (rs.getTimestamp("debut") != null && rs.getTimestamp("fin") != null) {
						bean.dureePatrouille = rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					}
					bean.distancePatrouille = rs.getLong("longueur");
				} else {
					// Cumul avec les patrouilles déjà vues pour ce jour, ce module, cet utilisateur et ce véhicule
					if (rs.getTimestamp("fin") != null) {
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					} else {
						bean.heureFinPatrouille = "";
					}
					// A later patrol moves the end time, adds its length and adds its duration.
					// Once any patrol of the group has no end, the duration becomes -1 and stays
					// -1. Example: 60 and 30 minute patrols give 5,400,000 ms; a third without end
					// gives -1. ESH and sobo keep the first patrol's values.
					if (rs.getTimestamp("fin") != null && bean.dureePatrouille != -1) {
						bean.dureePatrouille += rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					} else {
						bean.dureePatrouille = -1;
					}
					bean.distancePatrouille += rs.getLong("longueur");
				}
				mapSynthesePatrouilles.put(hash, bean);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return new ArrayList<>(mapSynthesePatrouilles.values());
	}
	
	/**
	 * Patrols having a segment that touches a 25-unit buffer around the point, with segment dates
	 * strictly between dateDebut and dateFin, one row per patrol, newest first. The point is built
	 * as (lon, lat) in SRID 4326 and transformed into SRID 32630 before buffering.
	 * nbPatrouillesARechercher of -1 means no LIMIT; any other value is appended to the SQL.
	 */
	@Override
	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre, int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		String req ="" +
				"SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p  " +
				"WHERE v.id_patrouille = p.id AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) AND date > ? AND date < ?  group by p.id, p.debut, p.fin, p.mcig_id, p.type  ORDER BY p.debut DESC ";
		if(nbPatrouillesARechercher != -1){
			req += " LIMIT "+nbPatrouillesARechercher;
		}
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setDouble(1, lon );
			pstm.setDouble(2, lat);
			pstm.setTimestamp(3, dateDebut);
			pstm.setTimestamp(4, dateFin);
			Log.debug("requette recherche patrouielle : "+pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			while(rs.next()){
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				if(rs.getTimestamp("fin") != null)
					p.setFin(rs.getTimestamp("fin").getTime());
				p.setMcig(rs.getString("mcig_id"));
				Map<String,String> params = new HashMap<String,String>();
				// The module code travels in the parameters map under 'ModuleMetier', as text.
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}
			return patrouilles;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}

	}

	/**
	 * One Localisation per stored position of the main courante, transformed to SRID 4326, in
	 * database order. A null id gives an empty list.
	 */
	@Override
	public List<Localisation> getLocalisationsPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Localisation> localisations = new ArrayList<Localisation>();
		if(mcig_id != null){
			String req = "SELECT st_transform(coordonnees, 4326) as coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				while(rs.next()){
					Localisation l = new Localisation();
					Point geom = (Point) ((PGgeometry)rs.getObject("coordonnees")).getGeometry();
					l.addCoordonnees(geom.x, geom.y);
					l.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
					localisations.add(l);
				}
			} catch ( SQLException e ) {
			    throw new DAOException( e );
			} finally {
			    DAOUtil.close( connection , pstm,rs );
			}
		}
		return localisations;
	}

	/**
	 * Patrols that carry the event in prism.evenement, joined to vh.evenement_vh, so a patrol
	 * comes back once per segment row, newest segment first. The id must parse as an integer, or
	 * NumberFormatException is thrown before any query. The patrol id is read from the segment
	 * table's id_patrouille column.
	 */
	@Override
	public List<Patrouille> getPatrouilles(String k_eventid) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		String req ="" +
				"SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, Integer.valueOf(k_eventid));
			Log.debug("requette recherche patrouille : "+pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			while(rs.next()){
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id_patrouille"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				if(rs.getTimestamp("fin") != null)
					p.setFin(rs.getTimestamp("fin").getTime());
				p.setMcig(rs.getString("mcig_id"));
				Map<String,String> params = new HashMap<String,String>();
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}
			return patrouilles;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
	}

	/**
	 * UPDATE ... RETURNING id produces one row per updated patrol, which
	 * viserVehiculeEnIntervention counts.
	 */
	private String SQL_PATROUILLES_UPDATE_VISER = "UPDATE prism.patrouille SET date_visa=?,utilisateur_visa=? WHERE id=ANY(?) RETURNING id";

	/**
	 * Sets the visa date and user on every patrol in the bean's aggregated id list, bound as a
	 * text array, or on its single patrol when the list is null. Returns true only when the
	 * updated-row count equals the list size, or 1 without a list. Example: three ids, one of them
	 * gone, give 2 of 3 and false, while the two rows stay updated.
	 */
	@Override
	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_PATROUILLES_UPDATE_VISER;
		boolean ret = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, new Timestamp(v.getDatePatrouilleVisee()));
			pstm.setString(2, v.getViseePar());
			if(v.getIdsPatrouillesAgreg() != null) {
				Array array = connection.createArrayOf("text", v.getIdsPatrouillesAgreg().toArray());
				pstm.setArray(3, array);
			}
			else {
				pstm.setString(3, v.getIdPatrouille());
			}

			Log.debug("requette Viser patrouille : "+pstm);
			// executeQuery is used instead of executeUpdate because RETURNING makes the update
			// produce rows.
			rs = pstm.executeQuery();
			int num = 0;
			while(rs.next()){
				num ++;
			}
			// Si le nombre de res est égale à la longueur de la liste passée en paramètres (dans idsPatrouillesAgreg), alors le visa a bien été mis sur toutes les patrouilles.
			int attendu = v.getIdsPatrouillesAgreg() != null ? v.getIdsPatrouillesAgreg().size() : 1;
			if(num == attendu) {
				ret = true;
			}
			return ret;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}

	}
	
	/**
	 * Builds the visa report for patrols in the date range, one line per day, vehicle, patroller
	 * and type. The query takes every patrol sharing user, vehicle and day with a patrol starting
	 * in the range, optionally limited by delegation, centre and type, ordered by type, user,
	 * vehicle and start. Consecutive rows therefore form the lines. Lines below the configured
	 * minimum duration or length are dropped, and totals count only kept lines.
	 */
	@Override
	public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin, int typePatrouille, String delegation, String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
		ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<SyntheseViseeBeanPatrouille>();
				
		String req = 
				"SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa " +
				"FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur ";
		// Placeholders come in text order: delegation, centre, the start bound or bounds, then
		// type. The binding block follows the same order.
		if(delegation != null){
			req += " AND u.delegation = ?";
		}
		if(centre != null){
			req += " AND u.centre = ?";
		}
		req += " AND m.mcig_id = p.mcig_id " +
				"AND p.id IN\t" +
				"(" +
				" SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2" +
				"\tWHERE p1.debut ";
		// A null fin means an open range: patrols starting after debut.
		if(fin != null){
			req += "BETWEEN ? AND ?";
		}else{
			req += " > ?";
		}
		req += " AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id " +
				"AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)" +
				") ";
		
		if(typePatrouille != -1){
			req += " AND p.type = ? ";
		}
		
		req += "ORDER BY p.type, u.id_utilisateur ASC, p.code_vehicule ASC, p.debut ASC";
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		
		List<String> dates = new ArrayList<String>();
		List<String> cerd = new ArrayList<String>();
		List<String> delegations = new ArrayList<String>();
		List<String> vehicules = new ArrayList<String>();
		List<String> patrouilleurs = new ArrayList<String>();
		double dureeTotale = 0;
		long longueurTotale = 0;
		int nbVisa = 0;
		
		//GESTION AGREGATION DES PATROUILLES
		
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			int index = 1;
			if(delegation != null){
				pstm.setString(index++, delegation);
			}
			if(centre != null){
				pstm.setString(index++, centre);
			}
			pstm.setTimestamp(index++, debut);
			if(fin != null){
				pstm.setTimestamp(index++, fin);
			}
			if(typePatrouille != -1){
				pstm.setInt(index++, typePatrouille);
			}
			Log.debug("requette synthese visee : "+pstm);
			rs = pstm.executeQuery();
			boolean first = true;
			double dureePrec = 0;
			long longueurPrec = 0;
			SyntheseViseeBeanPatrouille patrouilleBean = new SyntheseViseeBeanPatrouille();
			Log.debug("requette synthese debut recupération");
			// config.duree.patrouille.min is in minutes and converted to ms, e.g. 30 gives
			// 1,800,000. config.longueur.patrouille.min is compared with the summed
			// getLongueurPatrouille values. Both default to 0.
			double dureeMin = businessService.getConfiguration().getDouble("config.duree.patrouille.min", 0)*60*1000;
			int longueurMin = businessService.getConfiguration().getInt("config.longueur.patrouille.min", 0);
			Log.debug("durée min : "+dureeMin);
			Log.debug("longueur min : "+longueurMin);
			while(rs.next()){
				double duree = 0;
				long longueur =0;
				Timestamp dateDebut = rs.getTimestamp("debut");
				
				// Every patrol id returned is recorded, including those of lines later dropped by
				// the minimums.
				syntheseViseeBean.getIdsPatrouilles().add(rs.getString("id"));
				
				// Changement de jour, de véhicule, de patrouilleur ou de type : on clôt la patrouille agrégée en cours
				if(!first && (!sdfDate.format(new Date(dateDebut.getTime())).equals(patrouilleBean.getDate()) 
						|| (rs.getString("immatriculation") != null && !rs.getString("immatriculation").equals(patrouilleBean.getVehicule())) 
						|| (rs.getString("immatriculation") == null && !rs.getString("code_vehicule").equals(patrouilleBean.getVehicule())) 
						|| !rs.getString("nom").equals(patrouilleBean.getPatrouilleur()) 
						|| rs.getInt("type") != patrouilleBean.getTypePatrouille())){
					// The closing line is kept only when its accumulated duration and length reach
					// the minimums. A line whose last patrol had no end carries -1, which fails
					// even a 0 minimum. Integer.valueOf parses back the length text set below.
					if(patrouilleBean.getDuree() >= dureeMin && Integer.valueOf(patrouilleBean.getLongueur()) >= longueurMin){
						patrouilleBeanList.add(patrouilleBean);
						if(!dates.contains(patrouilleBean.getDate())){
							dates.add(patrouilleBean.getDate());
						}
						if(!cerd.contains(patrouilleBean.getCerd())){
							cerd.add(patrouilleBean.getCerd());
						}
						if(!delegations.contains(patrouilleBean.getDelegation())){
							delegations.add(patrouilleBean.getDelegation());
						}
						if(!vehicules.contains(patrouilleBean.getVehicule())){
							vehicules.add(patrouilleBean.getVehicule());
						}
						if(!patrouilleurs.contains(patrouilleBean.getPatrouilleur())){
							patrouilleurs.add(patrouilleBean.getPatrouilleur());
						}
						// At this point dureePrec and longueurPrec hold the closing line's
						// accumulated duration and length, which is what goes into the totals.
						dureeTotale += dureePrec;
						longueurTotale += longueurPrec;
						if(!patrouilleBean.getVisa().equals("")){
							nbVisa++;
						}
					}
					// The accumulators reset and first becomes true, so the current row sets the
					// new line's date and start time.
					dureePrec = 0;
					longueurPrec = 0;
					patrouilleBean = new SyntheseViseeBeanPatrouille();
					
					first = true;
				}
				if(first && dateDebut != null){
					patrouilleBean.setDate(sdfDate.format(new Date(dateDebut.getTime())));
					patrouilleBean.setDateCompare(sdfDateCompare.format(new Date(dateDebut.getTime())));
					patrouilleBean.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
				}
				Timestamp dateFin = rs.getTimestamp("fin");
				if(dateFin != null){
					duree = dateFin.getTime() - dateDebut.getTime();
					patrouilleBean.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
				}else{
					duree = -1;
				}
				// Each row adds its own duration to the previous total when both are known.
				// Example: 45 then 30 minutes gives 4,500,000 ms. A row without end sets -1, and
				// the next row's duration then restarts the sum on its own.
				if(duree != -1 && dureePrec != -1){
					duree += dureePrec;
				}
				patrouilleBean.setDuree(duree);
				if(rs.getString("immatriculation") != null){
					patrouilleBean.setVehicule(rs.getString("immatriculation"));
				}else{
					patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				}
				patrouilleBean.setPatrouilleur(rs.getString("nom"));
				if(rs.getString("centre") == null){
					patrouilleBean.setCerd("");
				}else{
					patrouilleBean.setCerd(rs.getString("centre"));
				}
				if(rs.getString("delegation") == null){
					patrouilleBean.setDelegation("");
				}else{
					patrouilleBean.setDelegation(rs.getString("delegation"));
				}
				patrouilleBean.setTypePatrouille(rs.getInt("type"));
				// Length accumulates the same way through longueurPrec. getLongueurPatrouille runs
				// on this connection for every row.
				longueur = getLongueurPatrouille(connection,rs.getString("id"));
				longueur += longueurPrec;
				patrouilleBean.setLongueur(longueur+"");
				// The line's visa holds the date of its latest visaed row. Lines whose visa text
				// is not '' count toward nbVisa when they close.
				if(rs.getTimestamp("date_visa") != null){
					patrouilleBean.setVisa(sdfDate.format(new Date(rs.getTimestamp("date_visa").getTime())));
				}
				dureePrec = duree;
				longueurPrec = longueur;
				first = false;
			}
			Log.debug("requette synthese fin recupération");
			// The last open line is closed after the loop with the same minimum test. !first skips
			// this when no row was returned.
			if(!first && patrouilleBean.getDuree() >= dureeMin && Integer.valueOf(patrouilleBean.getLongueur()) >= longueurMin){
				patrouilleBeanList.add(patrouilleBean);
				if(!dates.contains(patrouilleBean.getDate())){
					dates.add(patrouilleBean.getDate());
				}
				if(!cerd.contains(patrouilleBean.getCerd())){
					cerd.add(patrouilleBean.getCerd());
				}
				if(!delegations.contains(patrouilleBean.getDelegation())){
					delegations.add(patrouilleBean.getDelegation());
				}
				if(!vehicules.contains(patrouilleBean.getVehicule())){
					vehicules.add(patrouilleBean.getVehicule());
				}
				if(!patrouilleurs.contains(patrouilleBean.getPatrouilleur())){
					patrouilleurs.add(patrouilleBean.getPatrouilleur());
				}
				dureeTotale += dureePrec;
				longueurTotale += longueurPrec;
				dureePrec = 0;
				longueurPrec = 0;
				if(!patrouilleBean.getVisa().equals("")){
					nbVisa++;
				}
			}
			syntheseViseeBean.setPatrouilles(patrouilleBeanList);
			
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
		//TRIS
		ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
		// Lines are sorted by the bean's natural ordering after the distinct-value lists were
		// filled in row order.
		Collections.sort(patrouilles);
		syntheseViseeBean.setPatrouilles(patrouilles);
		//Cumul
		SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
		cumul.setDate(dates.size()+"");
		cumul.setCerd(cerd.size()+"");
		cumul.setDelegation(delegations.size()+"");
		cumul.setVehicule(vehicules.size()+"");
		cumul.setPatrouilleur(patrouilleurs.size()+"");
		if(dureeTotale > 0){
			cumul.setDuree(dureeTotale); 
		}else{
			cumul.setDuree(0);
		}
		if(longueurTotale > 0){
			cumul.setLongueur(longueurTotale+"");
		}else{
			cumul.setLongueur("-");
		}
		if(patrouilles.size()>0){
			// The visa share uses integer division: 3 visaed lines out of 8 give 37%.
			int pourcentage = (nbVisa*100)/patrouilles.size();
			cumul.setVisa(nbVisa+" ("+pourcentage+"%)");
		}else{
			cumul.setVisa("-");
		}
		syntheseViseeBean.setCumul(cumul);
		return syntheseViseeBean;
	}


	/**
	 * Reads the whole file one byte at a time into a buffer sized from the file length, and
	 * returns URL-safe Base64 ('-' and '_' instead of '+' and '/'). The stream closes in finally
	 * even when a read fails. A failure to open the file throws before the try.
	 */
	private String imgToString(File img) throws Exception{
		Log.debug("imgToString : "+img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		ByteArrayOutputStream bais;
		try {
			Log.debug("imgToString : new FileInputStream OK");
			bais = new ByteArrayOutputStream((int)img.length());
			Log.debug("imgToString : new ByteArrayOutputStream OK");
			int c = -1;
			while ((c = fis.read()) != -1) {
				bais.write(c);
			}
			Log.debug("imgToString : ByteArrayOutputStream write OK");
		} finally {
			fis.close();
		}
		Log.debug("imgToString : fis.close OK");
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}
	
	
	
	/**
	 * Segments still valid now with deneigement = 1, for the given modules or modules inheriting
	 * from them; a null or empty list keeps all modules. The bean's code is the segment's cch.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND deneigement = 1 ";
		if(!GLS.estVide(codeMM)){
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";	
		}
		req +=" order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if(!GLS.estVide(codeMM)){
				Array a = connection.createArrayOf("int", codeMM.toArray());
				pstm.setArray(1, a);
				pstm.setArray(2, a);
			}
			rs = pstm.executeQuery();
			
			
			while(rs.next()){
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				LineString geom = (LineString) ((PGgeometry)rs.getObject("coord")).getGeometry();
				float[][] f = Geometry.getLineToFloat(geom);
				t.setX(f[0]);
				t.setY(f[1]);
				ts.add(t);
			}
			return ts;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
	}

	/**
	 * Récupération des salages en cours
	 */
	@Override
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeMM) {
		// Segments still valid now with seuil_salage > 0. The bean's code holds the seuil_salage
		// value as text, e.g. '2', instead of cch. Module filtering works as in getTronconsSales.
		String req = "select seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur "
				+ "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND  seuil_salage > 0 ";

		if (!GLS.estVide(codeMM)) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}
		req += " order by v.date asc;";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if (!GLS.estVide(codeMM)) {
				Array array = connection.createArrayOf("int", codeMM.toArray());
				pstm.setArray(1, array);
				pstm.setArray(2, array);
			}

			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("seuil_salage"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Combines, for the given patrols, every segment coded by cch with the snow-clearing segments
	 * coded 'd1'. A segment coded S0, in any case, is dropped when a snow-clearing row has the
	 * same segment id, so that stretch is drawn once. Snow-clearing rows are appended after the
	 * others.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> tsd = new ArrayList<TronconSuivi>();
		Collection<TronconSuivi> ts = getTronconsSalage(idPatrouilleSuivi);

		Collection<TronconSuivi> td = getTronconsDeneigement(idPatrouilleSuivi);

		for (TronconSuivi tsTemp : ts) {
			if ("S0".equalsIgnoreCase(tsTemp.getCode())) {
				boolean found = false;
				for (TronconSuivi tdTemp : td) {
					if (tdTemp.getIdTronconSuivi().equals(tsTemp.getIdTronconSuivi())) found = true;
				}
				if (!found) tsd.add(tsTemp);
			} else
				tsd.add(tsTemp);
		}
		tsd.addAll(td);
		return tsd;
	}

	/**
	 * Delegates to getTronconsSalageEtDenegementActif and copies the result into a new list.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigementActif(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		ts.addAll(getTronconsSalageEtDenegementActif(idPatrouilleSuivi));
		return ts;
	}

	/**
	 * Every segment of the patrols, coded by cch, simplified with tolerance 5 before
	 * lateralize_line(..., 20, 1). Dates are not set on these beans.
	 */
	private Collection<TronconSuivi> getTronconsSalage(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = "SELECT v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?)  order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode((rs.getString("cch")));

					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Only deneigement = 1 segments. The code is 'd' followed by the value, so 'd1', and
	 * lateralize_line receives 50 instead of 20.
	 */
	private Collection<TronconSuivi> getTronconsDeneigement(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = "select v.id,v.id_patrouille as idp, deneigement, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 50, 1),4326) as coord, longueur from vh.evenement_vh  v where v.id_patrouille = ANY(?) AND deneigement = 1 order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode("d" + rs.getString("deneigement"));
					
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Segments with seuil_salage > 0, coded 's' followed by the threshold, e.g. 's2'.
	 */
	private Collection<TronconSuivi> getTronconsSalageActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = "SELECT v.id,v.id_patrouille as idp, seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?) AND seuil_salage is not null AND seuil_salage > 0 order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode("s" + (rs.getString("seuil_salage")));
					
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Every segment of the patrols, coded from both columns with NULL read as 0: threshold 2 with
	 * deneigement NULL gives 's2d0', and both NULL give 's0d0'. Simplification tolerance here is
	 * 0.05.
	 */
	private Collection<TronconSuivi> getTronconsSalageEtDenegementActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {  
			String req = "SELECT v.id,v.id_patrouille as idp, seuil_salage, deneigement, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?) order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
	 
					String salage = rs.getString("seuil_salage");
					String denegement = rs.getString("deneigement");
					t.setCode("s" + (salage != null?salage:"0") +"d"+(denegement!=null?denegement:"0"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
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
	 * Distinct cch codes among the segments of the vehicle's current patrol, in database order.
	 */
	@Override
	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
		String REQUETE = "SELECT distinct(cch) FROM vh.evenement_vh WHERE id_patrouille = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<String> taches = new ArrayList<String>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, vehicule.getIdPatrouille());
			rs = pstm.executeQuery();
			while (rs.next()) {
				taches.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return taches;
	}

	/**
	 * One bean per patrol in the range, with a map of summed length per cch. The query returns one
	 * row per patrol and cch: the first row creates the bean in a HashMap, and later rows
	 * overwrite the shared fields and add a cch entry. The returned list follows HashMap iteration
	 * order, not the query's start order. The duration is stored as the raw millisecond
	 * difference.
	 */
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBeanTMP(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation,
			String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();

		String req = "";

		req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, "
				+ "p.id, u.nom, u.centre, u.delegation, u.centre, cch, sum(longueur) as lgStatut "
				+ "FROM prism.patrouille p, vh.evenement_vh vh, prism.utilisateur u, prism.mcig  m " + "WHERE p.id = vh.id_patrouille "
				+ "AND p.mcig_id = m.mcig_id " + "AND u.id_utilisateur = m.id_utilisateur";

		if (delegation != null) {
			req += " AND u.delegation = ?";
		}
		if (centre != null) {
			req += " AND u.centre = ?";
		}

		req += " AND p.debut ";
		if (dateFin != null) {
			req += "BETWEEN ? AND ?";
		} else {
			req += " > ?";
		}

		if (typePatrouille != -1) {
			req += " AND p.type = ? ";
		}

		req += "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre, cch ";
		req += "ORDER BY p.debut ASC";

		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		new SimpleDateFormat("yyyyMMddMM");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		new ArrayList<Object>();

		List<Integer> vptBeanLongueurList = new ArrayList<Integer>();
		List<String> patrouilleIdList = new ArrayList<String>();
		List<Integer> idStatutIdList = new ArrayList<Integer>();

		long dureeTotale = 0;
		long longueurTotale = 0;

		int nbVisa = 0;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);

			int index = 1;
			if (delegation != null) {
				pstm.setString(index++, delegation);
			}
			if (centre != null) {
				pstm.setString(index++, centre);
			}

			pstm.setTimestamp(index++, dateDebut);
			if (dateFin != null) {
				pstm.setTimestamp(index++, dateFin);
			}
			if (typePatrouille != -1) {
				pstm.setInt(index++, typePatrouille);
			}

			Log.debug("requette synthese patrouille : " + pstm);
			rs = pstm.executeQuery();

			Map<String, SynthesePatrouilleBean> mapPatrouilles = new HashMap<String, SynthesePatrouilleBean>();
			while (rs.next()) {

				String patrouilleId = rs.getString("id");
				SynthesePatrouilleBean patrouilleBean = mapPatrouilles.get(patrouilleId);
				if (patrouilleBean == null) {
					patrouilleBean = new SynthesePatrouilleBean();
					patrouilleBean.setPatrouilleId(patrouilleId);
					mapPatrouilles.put(patrouilleId, patrouilleBean);
				}
				patrouilleBean.setVehicule(rs.getString("code_vehicule"));

				Timestamp timestampDebut = rs.getTimestamp("debut");
				if (timestampDebut != null) {
					patrouilleBean.setDateDebut(sdfDate.format(new Date(timestampDebut.getTime())));
					patrouilleBean.setHeureDebut(sdfHeure.format(new Date(timestampDebut.getTime())));
				}

				Timestamp timestampFin = rs.getTimestamp("fin");
				if (timestampFin != null) {
					patrouilleBean.setDateFin(sdfDate.format(new Date(timestampFin.getTime())));
					patrouilleBean.setHeureFin(sdfHeure.format(new Date(timestampFin.getTime())));
					String duree = new String();
					patrouilleBean.setDureePatrouille(String.valueOf(((timestampFin.getTime() - timestampDebut.getTime()))));
				}

				patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				patrouilleBean.setPatrouilleur(rs.getString("nom"));

				if (rs.getString("delegation") == null)
					patrouilleBean.setArrondissement("");
				else
					patrouilleBean.setArrondissement(rs.getString("delegation"));
				if (rs.getString("centre") == null)
					patrouilleBean.setCerd("");
				else
					patrouilleBean.setCerd(rs.getString("centre"));

				patrouilleBean.setLongueurPatrouille(getLongueurPatrouille(connection, rs.getString("id")));

				Map<String, Integer> mapLgStatut = patrouilleBean.getLongueurStatus();
				if (mapLgStatut == null) {
					mapLgStatut = new HashMap<String, Integer>();
				}
				// lgStatut is SUM(longueur) of the patrol's segments for this cch.
				// getLongueurStatus may still be null on a new bean, hence the new map.
				mapLgStatut.put(rs.getString("cch"), rs.getInt("lgStatut"));

				patrouilleBean.setLongueurStatus(mapLgStatut);

			}

			for (SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
				patrouillesBeanList.add(patrouilleBean);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouillesBeanList;
	}

	/**
	 * One bean per patrol starting in the range, or after dateDebut when dateFin is null,
	 * optionally limited by delegation, centre and type, in start order kept by a LinkedHashMap.
	 * For each patrol a second statement calls fauchage.get_stats_fauchage_patrouille(id, 25, 1)
	 * and reads axe from column 2 and length from column 3. Lengths are summed into the patrol
	 * length and stored per axe; an axe listed twice keeps its last length in the map while the
	 * total counts both.
	 */
	@Override
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(final Timestamp dateDebut, final Timestamp dateFin, final int typePatrouille, final String delegation, final String centre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();
        String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, u.centre "
                + "FROM prism.patrouille p,  prism.utilisateur u, prism.mcig  m "
                + "WHERE  p.mcig_id = m.mcig_id AND u.id_utilisateur = m.id_utilisateur";
           if(delegation != null) req += " AND u.delegation = ?";
           if (centre != null) req += " AND u.centre = ?";
           req = req + " AND p.debut ";
           if(dateFin != null) req = req + "BETWEEN ? AND ?";
           else req = req + " > ?";
           if (typePatrouille != -1) req = req+ " AND p.type = ? ";
           
           req = req + "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre  ";
           req = req + "ORDER BY p.debut ASC";
           SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
           SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
           SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
           List<String> dates = new ArrayList<String>();
           List<String> cerd = new ArrayList<String>();
           List<String> delegations = new ArrayList<String>();
           List<String> vehicules = new ArrayList<String>();
           long dureeTotale = 0;
           long longueurTotale = 0;
           int nbVisa = 0;
           try {  
               connection = daoFactory.getConnection();
               pstm = connection.prepareStatement(req);
               int index = 1;
               if(delegation != null) pstm.setString(index++, delegation);
               if(centre != null) pstm.setString(index++, centre);
               pstm.setTimestamp(index++, dateDebut);
               if(dateFin != null) pstm.setTimestamp(index++, dateFin);
               if (typePatrouille != -1) pstm.setInt(index++, typePatrouille);
               
               Log.debug("requette synthese patrouille : " + pstm);  
               rs = pstm.executeQuery();
               Map<String,SynthesePatrouilleBean> mapPatrouilles = new LinkedHashMap<String,SynthesePatrouilleBean>();
               while (rs.next()) { 
            	   String patrouilleId = rs.getString("id");
	             	SynthesePatrouilleBean patrouilleBean = mapPatrouilles.get(patrouilleId);
	             	if(patrouilleBean == null) {
	             		patrouilleBean = new SynthesePatrouilleBean();
	             		patrouilleBean.setPatrouilleId(patrouilleId);
	             		mapPatrouilles.put(patrouilleId, patrouilleBean);
	             	}	 
	               patrouilleBean.setVehicule(rs.getString("code_vehicule"));
	               Timestamp timestampDebut = rs.getTimestamp("debut");
	               if(timestampDebut!=null){
	            	   patrouilleBean.setDateDebut(sdfDate.format(new Date(timestampDebut.getTime())));
	            	   patrouilleBean.setHeureDebut(sdfHeure.format(new Date(timestampDebut.getTime())));
	               }
	               Timestamp timestampFin = rs.getTimestamp("fin");
	               if(timestampFin!=null){
	            	   patrouilleBean.setDateFin(sdfDate.format(new Date(timestampFin.getTime())));
	            	   patrouilleBean.setHeureFin(sdfHeure.format(new Date(timestampFin.getTime())));
	            	   String duree = new String();
	            	   patrouilleBean.setDureePatrouille(String.valueOf(timestampFin.getTime() - timestampDebut.getTime()));
	               }
	
	               patrouilleBean.setVehicule(rs.getString("code_vehicule"));
	               patrouilleBean.setPatrouilleur(rs.getString("nom"));
	
	               if(rs.getString("delegation")==null) patrouilleBean.setArrondissement("");
	               else patrouilleBean.setArrondissement(rs.getString("delegation"));
	               
	               if(rs.getString("centre")==null) patrouilleBean.setCerd("");
	               else patrouilleBean.setCerd(rs.getString("centre"));
	               
	               String requeteDetail = "SELECT * FROM fauchage.get_stats_fauchage_patrouille(?, 25,1) group by id_troncon,axe,longueur";
	               // The detail statement is prepared per patrol on the same connection and closed
	               // in nested finally blocks, result set first, so the outer result set stays
	               // open.
	               PreparedStatement pstmDetail = connection.prepareStatement(requeteDetail);
	               ResultSet rsDetail = null;
	               int longueurPatrouille = 0;
	               Map<String,Integer> mapDetail = new HashMap<String,Integer>();
	               try {
	            	   pstmDetail.setString(1, patrouilleId);
	            	   rsDetail = pstmDetail.executeQuery();
	            	   while (rsDetail.next()) {
	            		   String axe = rsDetail.getString(2);
	            		   Integer lg = rsDetail.getInt(3);
	            		   longueurPatrouille += lg.intValue();
	            		   mapDetail.put(axe, lg);
	            	   }
	               } finally {
	            	   try {
	            		   if (rsDetail != null) rsDetail.close();
	            	   } finally {
	            		   pstmDetail.close();
	            	   }
	               }
	               patrouilleBean.setLongueurPatrouille(longueurPatrouille);
	               patrouilleBean.setLongueurStatus(mapDetail);
               }
               for (SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
            	   patrouillesBeanList.add(patrouilleBean);
               }
               return patrouillesBeanList;
           }    catch (SQLException e) {
        	   throw new DAOException(e);  
           }    finally {
        	   DAOUtil.close( connection, pstm, rs );           
           }
	}

	/**
	 * Visa report like getSyntheseViseeBean, but with a list of types bound as an int array and no
	 * minimum duration or length filter, so every line is kept. typePatrouille must not be null.
	 * Its size decides whether the ANY(?) clause is added and GLS.estVide decides the binding, so
	 * the two must agree.
	 */
	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(final Timestamp debut, final Timestamp fin, final List<Integer> typePatrouille, final String delegation, final String centre) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
        ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<SyntheseViseeBeanPatrouille>();
        String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa "
                + "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
                + "LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur ";
 
           if(delegation != null) req += " AND u.delegation = ?";
           if (centre != null) req += " AND u.centre = ?";
           req = req + " AND m.mcig_id = p.mcig_id AND p.id IN\t( SELECT p2.id "
           		+ "FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
           		+ "\tWHERE p1.debut ";
           if(fin != null) req = req + "BETWEEN ? AND ?";
           else req = req + " > ?";
           req = req + " AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur"
           + " AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ";
           if (typePatrouille.size() > 0) req = req+ " AND p.type = ANY(?) ";
           
           
           req = req + "ORDER BY p.type, u.id_utilisateur ASC, p.code_vehicule ASC, p.debut ASC";

           SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
           SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
           SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
           List<String> dates = new ArrayList<String>();
           List<String> cerd = new ArrayList<String>();
           List<String> delegations = new ArrayList<String>();
           List<String> vehicules = new ArrayList<String>();
           List<String> patrouilleurs = new ArrayList<String>();
           double dureeTotale = 0;
           long longueurTotale = 0;
           int nbVisa = 0;
           
           try {  
               connection = daoFactory.getConnection();
               pstm = connection.prepareStatement(req);
               int index = 1;
               if(delegation != null) pstm.setString(index++, delegation);
               if(centre != null) pstm.setString(index++, centre);
               pstm.setTimestamp(index++, debut);
               if(fin != null) pstm.setTimestamp(index++, fin);
               if (!GLS.estVide(typePatrouille)){
              	 	Array array = connection.createArrayOf("int", typePatrouille.toArray());
              	 	pstm.setArray(index++, array);
		       }
			

               Log.debug("requette synthese visee : " + pstm);  
               rs = pstm.executeQuery();
		       boolean first = true;
		       double dureePrec = 0;
		       long longueurPrec = 0;
		       SyntheseViseeBeanPatrouille patrouilleBean = new SyntheseViseeBeanPatrouille();
		       Log.debug("requette synthese debut recupération");
		       while (rs.next()) { 
		    	   double duree = 0;
		    	   long longueur = 0;
		    	   Timestamp dateDebut = rs.getTimestamp("debut");			               
		           // a new line starts when the day, vehicle, patroller or patrol type changes
		           if(!first
		        		   && (!sdfDate.format(new java.util.Date(dateDebut.getTime())).equals(patrouilleBean.getDate()) 
		        				   || (rs.getString("immatriculation") != null && !rs.getString("immatriculation").equals(patrouilleBean.getVehicule()))
		        				   || (rs.getString("immatriculation") == null && !rs.getString("code_vehicule").equals(patrouilleBean.getVehicule())) 
		        				   || !rs.getString("nom").equals(patrouilleBean.getPatrouilleur()) || rs.getInt("type") != patrouilleBean.getTypePatrouille())){	
		               patrouilleBeanList.add(patrouilleBean);
		               if (!dates.contains(patrouilleBean.getDate())) dates.add(patrouilleBean.getDate());
		               if (!delegations.contains(patrouilleBean.getDelegation())) delegations.add(patrouilleBean.getDelegation());
		               if (!cerd.contains(patrouilleBean.getCerd())) cerd.add(patrouilleBean.getCerd());
		               if (!vehicules.contains(patrouilleBean.getVehicule())) vehicules.add(patrouilleBean.getVehicule());
		               if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur())) patrouilleurs.add(patrouilleBean.getPatrouilleur());
		               dureeTotale += dureePrec;
		               longueurTotale += longueurPrec;
		               dureePrec = 0;
		               longueurPrec = 0;
		               if (!patrouilleBean.getVisa().equals("")) {
		            	   nbVisa++;
		               }
		               patrouilleBean = new SyntheseViseeBeanPatrouille();
		               first = true;
		            }
		            if(first && dateDebut!=null){
		            	patrouilleBean.setDate(sdfDate.format(new java.util.Date(dateDebut.getTime())));
		            	patrouilleBean.setDateCompare(sdfDateCompare.format(new java.util.Date(dateDebut.getTime())));
		            	patrouilleBean.setHeureDebut(sdfHeure.format(new java.util.Date(dateDebut.getTime())));
		            }
		            Timestamp dateFin = rs.getTimestamp("fin");
		            if(dateFin!=null){
		                duree = dateFin.getTime() - dateDebut.getTime();
		            }else{
		            	duree = -1;
		            }
	                // A row without end sets the line's duration to -1. Otherwise its duration is
	                // added to the previous total when that total is known. Example: 40 then 20
	                // minutes give 3,600,000 ms.
	                if(duree != -1){
	                	if (dureePrec != -1) duree += dureePrec;
		                patrouilleBean.setDuree(duree);
		                patrouilleBean.setDuree(duree);
	                }else{
	                	patrouilleBean.setDuree(-1);
	                }
		            if(rs.getString("immatriculation") != null)
		            	patrouilleBean.setVehicule(rs.getString("immatriculation"));
		            else
		            	patrouilleBean.setVehicule(rs.getString("code_vehicule"));
		            patrouilleBean.setPatrouilleur(rs.getString("nom"));
		            if(rs.getString("centre")==null) patrouilleBean.setCerd("");
		            else patrouilleBean.setCerd(rs.getString("centre"));
		            if(rs.getString("delegation")==null) patrouilleBean.setDelegation("");
		            else patrouilleBean.setDelegation(rs.getString("delegation"));
		            patrouilleBean.setTypePatrouille(rs.getInt("type"));
		            longueur = this.getLongueurPatrouille(connection, rs.getString("id")) ;
		            longueur += longueurPrec;
		            patrouilleBean.setLongueur(longueur+"");
		            if (rs.getTimestamp("date_visa") != null) {
		            	patrouilleBean.setVisa(sdfDate.format(new java.util.Date(rs.getTimestamp("date_visa").getTime())));
		            }
		            dureePrec = duree;
		            longueurPrec = longueur;
		            first = false;
		      }
		       Log.debug("requette synthese fin recupération");
		       if(!first ){
    	           patrouilleBeanList.add(patrouilleBean);
    	           if (!dates.contains(patrouilleBean.getDate())) dates.add(patrouilleBean.getDate());
	               if (!cerd.contains(patrouilleBean.getCerd())) cerd.add(patrouilleBean.getCerd());
	               if (!delegations.contains(patrouilleBean.getDelegation())) delegations.add(patrouilleBean.getDelegation());
	               if (!vehicules.contains(patrouilleBean.getVehicule())) vehicules.add(patrouilleBean.getVehicule());
	               if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur())) patrouilleurs.add(patrouilleBean.getPatrouilleur());
	               dureeTotale += dureePrec;
	               longueurTotale += longueurPrec;
	               dureePrec = 0;
	               longueurPrec = 0;
	               if (!patrouilleBean.getVisa().equals("")) {
	            	   nbVisa++;
	               }
               }
               syntheseViseeBean.setPatrouilles(patrouilleBeanList);
           }    catch (SQLException e) {
        	   throw new DAOException(e);  
           }    finally {
        	   DAOUtil.close( connection, pstm, rs );           
           }
           ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
           Collections.sort(patrouilles);
           syntheseViseeBean.setPatrouilles(patrouilles);
           SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
           cumul.setDate(dates.size()+"");
           cumul.setCerd(cerd.size()+"");
           cumul.setDelegation(delegations.size()+"");
           cumul.setVehicule(vehicules.size()+"");
           cumul.setPatrouilleur(patrouilleurs.size()+"");
           // When the total duration is not positive, the cumulative duration is -1 here, where
           // getSyntheseViseeBean writes 0.
           if (dureeTotale > 0) cumul.setDuree(dureeTotale);
           else cumul.setDuree(-1);
           if (longueurTotale > 0) cumul.setLongueur(longueurTotale+"");
           else cumul.setLongueur("-");
           if (patrouilles.size() > 0) {
        	   int pourcentage =  nbVisa*100/patrouilles.size();
        	   cumul.setVisa(nbVisa + " ("+pourcentage+"%)");
           }
           else cumul.setVisa("-");
           syntheseViseeBean.setCumul(cumul);
	       return syntheseViseeBean;
	}
}
