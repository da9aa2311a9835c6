/*
 * JDBC data access for events, built mostly from SQL text constants that yield monthly or
 * per-route statistics: accident casualties and vehicles, intervention durations and delays,
 * counts per nature and day, calls, arrêtés and manifestations. Most constants are pieces (SELECT,
 * FROM, WHERE, GROUP BY) meant to be concatenated, and their '?' placeholders must be bound in the
 * order they appear across the pieces. Many WHERE pieces reuse one subquery that keeps only the
 * latest version of each event. The constructor stores the injected DAOs, sets up a number format
 * and then runs an event-code check; getFiltresSituation turns an event filter into Java-side
 * situation filters.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJavaSituation;
import com.normetec.prismcentral.data.filtrejava.FiltreJavaSituationDDP;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Stored from the constructor; no method shown here reads it.
	 */
	private DAOFactory daoFactory;
	/**
	 * Provides the nature map that getFiltresSituation hands to the DDP filter.
	 */
	private IReferentielDAO referentiel;
	private IUserDAO user;
	private IMcigDAO mcig;
	/**
	 * Set up once in the constructor and kept for the life of the DAO.
	 */
	private NumberFormat nf;

	/****************************************
	 * * REQUETES NON PAGINEES * *
	 ****************************************/
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_SELECT = "SELECT SUM(CAST(tues.valeur AS INTEGER)) as nbtues, (SUM(CAST(legers.valeur AS INTEGER)) + SUM(CAST(graves.valeur AS INTEGER))) as nbblesses, date_part('month',e2.sta) as mois ";
	/**
	 * Inner joins need all three attribute rows for an event, so an event missing any of them
	 * drops out. Bind the three champ names first (tues, legers, graves), then nature, start and
	 * end from the WHERE piece. A valeur that is not an integer makes the CAST fail in the
	 * database.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_FROM = "FROM evenement e2 JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";
	/**
	 * Keeps only the highest vnm per (snm, erf) among events of the given nature whose sta falls
	 * in the inclusive range. Example: versions 1, 2 and 3 of one event give a single row, the one
	 * with vnm 3, so figures are not counted three times.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_WHERE = " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
	/**
	 * The month comes from date_part and runs from 1 to 12, so a range covering two years adds
	 * both Januaries into one row.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_GROUPBY = "GROUP BY mois ORDER BY mois ASC ";

	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_FROM = "FROM attribut_evenement ae, evenement e2 ";
	/**
	 * Binds champ, then nature, start and end. Null or empty values are still counted here, under
	 * their own nature value.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_WHERE = "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";;
	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_GROUPBY = " GROUP BY mois, valeur ORDER BY mois ASC";

	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";
	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_FROM = "FROM attribut_evenement ae, evenement e2 ";
	/**
	 * Unlike the accident count, rows whose value is null or '' are left out before grouping.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_WHERE = "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";;
	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_GROUPBY = " GROUP BY mois, valeur ORDER BY mois ASC";

	/**
	 * 'XXDELAIXX' stands in for an interval bound and has to be replaced in the text before the
	 * query runs. A duration below zero or at or above that bound becomes null, which avg, max and
	 * min ignore. AGE(depart, arrivee) is the time spent on site. Example: arrival 10:00 and
	 * departure 10:45 give 00:45:00, counted only if it is below the bound. The piece ends with ",
	 * ", so a column aliased colonne has to be appended before FROM.
	 */
	private static final String REQUETE_DUREEDELAI_INTERVENTION_SELECT = "SELECT avg(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmoyen, avg(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimoyen, max(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmax, max(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimax, min(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmin, min(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimin, ";
	/**
	 * Field names are fixed in the SQL, and inner joins require an event to have all three date
	 * attributes.
	 */
	private static final String REQUETE_DUREEDELAI_INTERVENTION_FROM = " FROM evenement e2 "
			+ "  JOIN prism.attribut_evenement aedepart ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
			+ "JOIN prism.attribut_evenement aearrivee ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
			+ "JOIN prism.attribut_evenement aedeclen ON aedeclen.champ = 'dateDeclenchementIntervention' AND e2.k_eventid = aedeclen.k_eventid ";
	/**
	 * Natures are chosen through nature_perso by module code. Bind the module code, then start and
	 * end. An event passes if at least one of its two date pairs is fully filled.
	 */
	private static final String REQUETE_DUREEDELAI_INTERVENTION_WHERE = "  WHERE  (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where  \t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) \t\tAND e.sta BETWEEN ? AND ? \t\tGROUP BY e.snm, e.erf)   AND ((aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '')  OR (aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";
	/**
	 * Groups by the alias colonne, which only exists once that extra select column has been
	 * appended.
	 */
	private static final String REQUETE_DUREEDELAI_INTERVENTION_GROUPBY = " GROUP BY colonne ORDER BY colonne ASC ";

	/**
	 * The parameter is epoch milliseconds, and dividing by 1000 gives seconds for to_timestamp.
	 * Only the day is compared with inp, so time of day does not matter. Bind nature, cei, then
	 * the millis. Events with a null code_evenement are not counted.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE = "select count(*) as nb from prism.evenement  where nature = ? and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',inp) and not code_evenement is null";
	/**
	 * Separate text for a null cei, because "cei = ?" bound to null is never true in SQL.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE_CEI_NULL = "select count(*) as nb from prism.evenement  where nature = ? and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',inp) and not code_evenement is null";

	/**
	 * Counting distinct (snm, erf) pairs counts each event once however many versions it has. No
	 * latest-version filter is applied here.
	 */
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ?";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_GROUPBY = " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";

	/**
	 * Same count as the per-month query, but grouped by route instead of month.
	 */
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ?";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_GROUPBY = " GROUP BY route, e.nature, np.libelle ORDER BY e.nature ASC, route ASC";

	private static final String REQUETE_NB_TUES_SELECT = "SELECT count(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 ";
	/**
	 * Binds champ and the exact value to match, then module code, start and end. The count is of
	 * attribute rows, one per latest event version that holds that value.
	 */
	private static final String REQUETE_NB_TUES_WHERE = " WHERE ae.champ = ? AND ae.valeur = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_GROUPBY = " GROUP BY mois ORDER BY mois ASC";

	private static final String REQUETE_NB_TUES_CORPORELS_AXE_SELECT = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
	/**
	 * Same parameter order as the per-month casualty query; rows are grouped by route.
	 */
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_WHERE = " WHERE ae.champ = ? AND ae.valeur = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_GROUPBY = " GROUP BY route ORDER BY route ASC";

	/**
	 * The text stops inside the subquery's WHERE, so further conditions can be appended before the
	 * closing piece. Bind module code, start and end.
	 */
	private static final String REQUETE_NB_APPELS_DEBUT = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ?";
	/**
	 * Closes the subquery with its GROUP BY and parenthesis, then groups the outer rows by value
	 * and month.
	 */
	private static final String REQUETE_NB_APPELS_FIN = " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";

	/**
	 * Filters on the year of sta instead of a date range. Bind the module code, then the year.
	 */
	private static final String REQUETE_NB_ARRETES = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	/**
	 * Same parameters as the arrêtés query: module code, then year.
	 */
	private static final String REQUETE_NB_MANIFESTATIONS = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";

	/**
	 * Every field is assigned before verificationCodeEvenement runs.
	 */
	public EvenementsDAOJDBC(DAOFactory daoFactory, IReferentielDAO referentiel, IUserDAO user, IMcigDAO mcig) {
		this.daoFactory = daoFactory;
		this.referentiel = referentiel;
		this.user = user;
		this.mcig = mcig;
		// entiers sans décimales, sur au moins 3 chiffres
		nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		// Example: 7 prints as "007" and 2.5 rounds half-even to "002"; values above 999 still get
		// the default locale's grouping separator.
		nf.setMinimumIntegerDigits(3);
		// Runs last, so it already sees every field and nf set; calling it earlier would leave
		// them null.
		verificationCodeEvenement();
	}

	/**
	 * Returns an empty list, never null, when ddp is below 0. Example: ddp 1 adds a DDP filter
	 * with true, ddp 0 or 2 adds one with false.
	 */
	private List<FiltreJavaSituation> getFiltresSituation(IBusinessService.EvenementFiltre filtre) {
		List<FiltreJavaSituation> filtresSituation = new ArrayList<FiltreJavaSituation>();
		if (filtre.ddp > -1) {
			// The nature map is fetched again from referentiel on each call.
			filtresSituation.add(new FiltreJavaSituationDDP(referentiel.getNatureMap(), filtre.ddp == 1));
		}
		return filtresSituation;
	}
}
