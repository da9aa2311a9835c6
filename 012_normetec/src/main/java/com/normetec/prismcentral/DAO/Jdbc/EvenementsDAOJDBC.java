/*
 * Reads, saves and summarises versioned road events held in the evenement and attribut_evenement
 * tables, where each event reference (erf) of a situation (snm) has numbered versions (vnm) and
 * etat=1 marks the active one. getFiltreEvenement builds the WHERE clause for a read and
 * miseAJourPreparedStatement binds its parameters in the same order. Each row is parsed against
 * its Nature, consecutive rows are grouped into Situation objects, and Java filters then narrow
 * the result. A save deactivates the active version, derives territory, code, dates and flags,
 * inserts a new row with its attributes, then posts a comment built by genereCommentaire.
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
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.sql.SQL;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import gls.localisation.pr.LocalisantPr;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;
import com.normetec.prismcentral.DAO.IDocumentDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.beans.PrismCentralUser;
import gls.outils.GLSDate;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.normetec.prismandroid.CommonProfilUtils;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismcentral.Utils;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import java.sql.Types;
import java.util.stream.Collectors;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentraldata.util.PrismCodeEvenementGenerator;
import gls.outils.Nombre;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.maincourante.CommentaireComposantFactory2;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionLineBean;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.PatrouilleSemaineBean;
import com.normetec.prismbirtbean.PatrouilleSemaineCentreBean;
import com.normetec.prismbirtbean.PatrouilleSemaineDelegationBean;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismandroid.model.evenements.tri.EvenementTri;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import org.apache.commons.lang3.StringUtils;

/**
 * JDBC data access for events: holds the SQL queries and the
 * configuration-driven state used to read and filter event data.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO{

	/**
	 * Supplies every database connection used here, plus the photo and document DAOs that load and
	 * store image and document field content by hash.
	 */
	private DAOFactory daoFactory;
	/**
	 * Source of configuration, nature definitions, description lists, users, business modules,
	 * category lists and delegations; the constructor reads several settings from it once.
	 */
	private IReferentielDAO referentiel;
	/**
	 * Resolves the saving user from the event's login in both save paths; that user's id goes into
	 * id_utilisateur and drives territory fallbacks.
	 */
	private IUserDAO user;
	/**
	 * Receives the comment that a save without error appends to the event's main course.
	 */
	private IMcigDAO mcig;
	
	/**
	 * Whole-number format with at least three integer digits and no decimals, so 7 prints as 007;
	 * it is handed to PrismCodeEvenementGenerator each time an event code is generated, including
	 * in verificationCodeEvenement.
	 */
	private NumberFormat nf;
	
	/**
	 * Per month of start date, sums the killed count and the injured count (light plus serious),
	 * turning a missing or empty attribute into the text 0 before the integer cast so it adds
	 * nothing. The three ? in the joins receive the field names for killed, light and serious
	 * injuries.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_SELECT = "SELECT SUM(CAST((CASE WHEN (tues.valeur is null OR tues.valeur = '') THEN '0' ELSE tues.valeur END) AS INTEGER)) as nbtues, (SUM(CAST((CASE WHEN (legers.valeur is null OR legers.valeur = '') THEN '0' ELSE legers.valeur END) AS INTEGER)) + "
			+ " SUM(CAST((CASE WHEN (graves.valeur is null OR graves.valeur = '') THEN '0' ELSE graves.valeur END) AS INTEGER))) AS nbblesses, date_part('month',e2.sta) as mois ";
		/**
		 * Left joins keep an accident that lacks one or more of the three attributes; its missing
		 * values count as 0 through the CASE expressions.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_FROM = "FROM evenement e2 "
			+ "LEFT JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid "
			+ "LEFT JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid "
			+ "LEFT JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";
		/**
		 * For each situation and reference pair, keeps only the row with the highest version
		 * number among its non-cancelled versions of the given nature starting between the two
		 * dates, so an event edited several times is counted once with its latest state.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_WHERE = " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		/**
		 * One output row per month, in ascending month order.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_GROUPBY ="GROUP BY mois ORDER BY mois ASC ";
		
	/**
	 * Counts latest accident versions per month and per value of one attribute, used for accident
	 * natures; the count is of rows, one per version holding the value.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_FROM = "FROM attribut_evenement ae, evenement e2 ";
		/**
		 * Parameter order: attribute name, nature code, start of range, end of range; the subquery
		 * selects the latest qualifying version of each event, as in the injury query.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_WHERE = "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		/**
		 * Groups by month and raw attribute value, so a value listing several natures stays one
		 * group and is split later in Java.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_GROUPBY =" GROUP BY mois, valeur ORDER BY mois ASC";
		
	/**
	 * Same shape as the accident count but skips missing or empty values; each distinct value
	 * holds per-vehicle-type counts that are parsed later.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_FROM = "FROM attribut_evenement ae, evenement e2 ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_WHERE = "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_GROUPBY =" GROUP BY mois, valeur ORDER BY mois ASC";
		
	/**
	 * Selects the line geometry of each latest accident version, reprojected to SRID 4326,
	 * together with its nature value, ordered by nature.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_SELECT = "SELECT ST_Transform(e2.listecoordonnees,4326) as geom, ae.valeur as nature ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_FROM = "FROM attribut_evenement ae, evenement e2 ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_WHERE = "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_GROUPBY =" ORDER BY nature ASC";
		
	/**
	 * Six aggregates over two interval kinds: AGE(departure, arrival) is time spent on site and
	 * AGE(arrival, trigger) is the delay before arrival. Each CASE yields null unless both
	 * attribute strings are non-empty and the interval is non-negative and below the bound written
	 * in the query text, so such rows are ignored by avg, max and min. The list ends with a comma,
	 * so a colonne expression must follow it.
	 */
	private static final String REQUETE_DUREEDELAI_INTERVENTION_SELECT = "SELECT " + 		
				"avg(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmoyen, "+ 
				"avg(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimoyen, "+ 
				"max(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmax, "+ 
				"max(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimax, "+ 
				"min(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmin, "+ 
				"min(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "+
							"THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' "+
									"THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimin, ";
		
			/**
			 * Inner joins require all three date attributes to exist on the event, though the
			 * WHERE clause needs only one usable pair to be non-empty.
			 */
			private static final String REQUETE_DUREEDELAI_INTERVENTION_FROM = " FROM "
					+ "evenement e2 "
					+ "  JOIN prism.attribut_evenement aedepart ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
					+ "JOIN prism.attribut_evenement aearrivee ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
					+ "JOIN prism.attribut_evenement aedeclen ON aedeclen.champ = 'dateDeclenchementIntervention' AND e2.k_eventid = aedeclen.k_eventid ";
	
			/**
			 * The first ? is the business-module code that selects natures, then the date range;
			 * the final condition keeps events with at least one usable pair of dates.
			 */
			private static final String REQUETE_DUREEDELAI_INTERVENTION_WHERE = " "
					+ " WHERE  (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where  "
					+ "\t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) "
					+ "\t\tAND e.sta BETWEEN ? AND ? AND e.can <> 'Y'"
					+ "\t\tGROUP BY e.snm, e.erf) "
					+ "  AND ((aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '') "
					+ " OR (aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";

	
			/**
			 * colonne is the month or day expression that the caller appends to the select list.
			 */
			private static final String REQUETE_DUREEDELAI_INTERVENTION_GROUPBY = " GROUP BY colonne ORDER BY colonne ASC ";
	/**
	 * Counts first versions (vnm=1) that already carry a code, of one nature and one centre, whose
	 * start falls on the same calendar day as a millisecond timestamp; ?/1000 converts the
	 * milliseconds to the seconds that to_timestamp expects.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE = "select count(*) as nb from prism.evenement "
			+ " where nature = ? and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
	/**
	 * Variant for events without a centre, since cei = ? can never match a NULL centre in SQL.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE_CEI_NULL = "select count(*) as nb from prism.evenement "
			+ " where nature = ? and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";

			
	/**
	 * Counts distinct events (situation and reference pairs) per month and nature label for one
	 * business module, ignoring cancelled versions.
	 */
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_GROUPBY = " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";
		
	/**
	 * Same count grouped by road instead of month.
	 */
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_GROUPBY = " GROUP BY route, e.nature, np.libelle ORDER BY e.nature ASC, route ASC";
		
	
	/**
	 * Counts latest versions whose given attribute matches a LIKE pattern, per month; natures come
	 * from a business module instead of a single code.
	 */
	private static final String REQUETE_NB_TUES_SELECT = "SELECT count(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 ";
	private static final String REQUETE_NB_TUES_WHERE = " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN "
			+ "(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_GROUPBY = " GROUP BY mois ORDER BY mois ASC";
	
	/**
	 * Per-road variant of the previous count.
	 */
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_SELECT = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_WHERE = " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN "
			+ "(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_GROUPBY = " GROUP BY route ORDER BY route ASC";
	
	
	/**
	 * Left open inside the subquery so district or centre conditions can be appended before
	 * REQUETE_NB_APPELS_FIN closes it; getNbAppels builds the same shape inline.
	 */
	private static final String REQUETE_NB_APPELS_DEBUT = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE" +
    	    " (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid AND" +
    	    " (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)" +
    	    " AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
    	
	/**
	 * Closes the subquery, then groups emitter values by value and month.
	 */
	private static final String REQUETE_NB_APPELS_FIN = " GROUP BY e.snm, e.erf) GROUP BY valeur, mois" +
			" ORDER BY mois, valeur ASC";
	
	/**
	 * Counts emitter values per month for one business module within one calendar year of start
	 * date.
	 */
	private static final String REQUETE_NB_ARRETES = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur'" +
    	    " AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm" +
    	    " FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'" +
    	    " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	
	/**
	 * Same text as REQUETE_NB_ARRETES.
	 */
	private static final String REQUETE_NB_MANIFESTATIONS = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur'" +
    	    " AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm" +
    	    " FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)" +
    	    " AND date_part('year',e.sta) = ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) GROUP BY valeur, mois" +
    	    " ORDER BY mois, valeur ASC";
    	
	/**
	 * Sort criteria of one nature, highest ordre_tri first.
	 */
	private static final String REQUETE_EVENEMENT_TRI_LISTE = "SELECT * FROM prism.evenement_tri_liste WHERE code_nature = ? ORDER BY ordre_tri DESC";
	
	/**
	 * Sort criteria of every nature, sorted by nature first so the rows of one nature are
	 * consecutive.
	 */
	private static final String REQUETE_EVENEMENT_TRI_LISTE_COMPLET = "SELECT * FROM prism.evenement_tri_liste ORDER BY code_nature, ordre_tri DESC";
	
	/**
	 * Per ISO year and week, counts distinct patrols of type 0 lasting over 10 minutes with an
	 * active linked vh event of length at least 1000, grouped by the centre and delegation of the
	 * main course user. The != 'null' tests also drop NULL values, because a comparison with NULL
	 * is never true.
	 */
	private static final String REQUETE_GET_PATROUILLE_SEMAINE = 
			"SELECT EXTRACT(ISOYEAR FROM p.debut) as "
			+ "annee, EXTRACT(WEEK FROM p.debut) numSemaine, COUNT(DISTINCT(p.id)) nbPatrouille, u.centre, u.delegation "
			+ "FROM "
				+ "mcig m, utilisateur u, vh.evenement_vh vh , patrouille p "
			+ "WHERE "
				+ "p.type = 0 "
				+ "AND "
				+ "p.mcig_id = m.mcig_id "
				+ "AND "
				+ "m.id_utilisateur = u.id_utilisateur "
				+ "AND "
				+ "debut BETWEEN ? AND ? "
				+ "AND "
				+ "(p.fin - p.debut) > INTERVAL '10 minutes' "
				+ "AND "
				+ "vh.id_patrouille = p.id "
				+ "AND "
				+ "u.centre != 'null' "
				+ "AND "
				+ "u.delegation != 'null' "
				+ "AND "
				+ "vh.etat = 1 "
				+ "AND "
				+ "vh.longueur >= 1000 "
			+ "GROUP BY annee, numSemaine, u.centre, u.delegation "
			+ "ORDER BY annee ASC, numSemaine ASC, u.delegation ASC, u.centre ASC";
	
	/**
	 * Counts closed, non-cancelled versions per ISO week of their update time, taking centre and
	 * delegation from version 1 of the same event; natures come from business modules 0 and 5.
	 */
	private static final String REQUETE_GET_EVENEMENT_SEMAINE_CLOTURES = 
			"SELECT EXTRACT(ISOYEAR FROM e.inp) as annee, EXTRACT(WEEK FROM e.inp) numSemaine, COUNT(DISTINCT(e.snm,e.erf)) nb_evt_clotures,  e2.cei as centre, e2.district as delegation "+
			"FROM "+ 
				"evenement e, "+ 
				"evenement e2 "+
			"WHERE  "+ 
				"e.fin = 'Y' "+ 
				"AND e.can != 'Y' "+ 
				"AND e.inp BETWEEN ? AND ? "+ 
				"AND e2.cei != 'null' "+ 
				"AND e2.district != 'null' "+ 
				"AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5)  "+ 
				"AND e2.snm = e.snm "+ 
				"AND e2.erf = e.erf "+ 
				"AND e2.vnm = 1 "+ 
				"AND e2.can != 'Y' "+
			"GROUP BY annee, numSemaine, e2.cei, e2.district "+
			"ORDER BY annee ASC, numSemaine ASC, e2.district ASC, e2.cei ASC";
	
	/**
	 * Counts events created per ISO week from their first version, for natures of business modules
	 * 0 and 5, grouped by the event's own centre and district.
	 */
	private static final String REQUETE_GET_EVENEMENT_SEMAINE_CREES = 
			"SELECT EXTRACT(ISOYEAR FROM e.sta) as annee, EXTRACT(WEEK FROM e.sta) numSemaine, COUNT(DISTINCT(e.snm,e.erf)) nb_evt_crees, e.cei as centre, e.district as delegation "+
			"FROM "+ 
				"evenement e "+ 
			"WHERE  "+ 
				"e.vnm = 1 "+ 
				"AND e.can != 'Y' "+ 
				"AND e.sta BETWEEN ? AND ? "+ 
				"AND e.cei != 'null' "+ 
				"AND e.district != 'null' "+ 
				"AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5) "+ 
			"GROUP BY annee, numSemaine, e.cei, e.district "+
			"ORDER BY annee ASC, numSemaine ASC, e.district ASC, e.cei ASC";
	          
	/**
	 * Lists patrol details for an array of event ids through the event's id_patrouille link.
	 */
	private static final String REQUETE_GET_PATROUILLES_FROM_KEVENTID = 	
			"SELECT p.id, p.debut, p.fin, p.equipier, e.k_eventid FROM patrouille p, evenement e "+
			"WHERE "+
			"e.k_eventid = ANY(?) "+
			"AND e.id_patrouille = p.id";
	
	/**
	 * Configured attribute name and accepted values that mark an event as closed when saved; read
	 * once in the constructor.
	 */
	private String champsCloture;
	private String valeursCloture;
	/**
	 * Configured field and values that set the urgency flag on save.
	 */
	private String champsUrgence;
	private String valeursUrgence;
	/**
	 * Configured field and values that set the programmed flag on save; the flag is computed only
	 * when both settings exist.
	 */
	private String champsProgramme;
	private String valeursProgramme;
	/**
	 * When true, a save whose closing field matches also asks the user's profile whether the event
	 * may be fully terminated; the setting defaults to true.
	 */
	private boolean clotureDefinitiveActivee;
	
	/**
	 * Builds the number format, caches configuration, then back-fills missing event codes in the
	 * database, so constructing this DAO needs a working connection and can throw DAOException.
	 */
	public EvenementsDAOJDBC(DAOFactory daoFactory, IReferentielDAO referentiel, IUserDAO user, IMcigDAO mcig){
		this.daoFactory = daoFactory;
		this.referentiel = referentiel;
		this.user = user;
		this.mcig = mcig;
		
		nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		nf.setMinimumIntegerDigits(3);
		
		// Each setting is read once here, so later configuration changes are not seen by this
		// instance.
		this.champsCloture = referentiel.getConfiguration().get("evenement.champ.cloture.nom");
		this.valeursCloture = referentiel.getConfiguration().get("evenement.champ.cloture.valeur");
		this.champsProgramme = referentiel.getConfiguration().get("evenement.champ.programme.nom");
		this.valeursProgramme = referentiel.getConfiguration().get("evenement.champ.programme.valeur");
		this.champsUrgence = referentiel.getConfiguration().get("evenement.champ.urgence.nom");
		this.valeursUrgence = referentiel.getConfiguration().get("evenement.champ.urgence.valeur");
		clotureDefinitiveActivee = referentiel.getConfiguration().getBoolean("evenement.champ.cloture.definitive", true);
		
		// Runs database updates during construction; see verificationCodeEvenement for the two
		// steps.
		verificationCodeEvenement();
	}
	
	/**
	 * Turns the ddp flag of the SQL filter into a situation-level Java filter applied after
	 * grouping: -1 adds none, any other value adds one FiltreJavaSituationDDP built from the
	 * nature map, the test f.ddp == 1 and the string oui.
	 */
	private List<FiltreJavaSituation> getFiltresSituation(IBusinessService.EvenementFiltre f) {
		List<FiltreJavaSituation> filtresSituation = new ArrayList<>();
		if (f.ddp > -1) {
			filtresSituation.add(new FiltreJavaSituationDDP(referentiel.getNatureMap(), f.ddp == 1, "oui"));
		}
		return filtresSituation;
	}

	/**
	 * FROM clause shared by the main query and chargerTousAttributs: aliases evt (event), u
	 * (saving user), u2 (creator) and n (nature) are referenced by getFiltreEvenement and
	 * getFiltreCei, so renaming one alias means changing those builders too.
	 */
	private String getTablesEvenements()
	{
		String from = " FROM prism.evenement evt "
			+ " JOIN prism.utilisateur u ON evt.id_utilisateur=u.id_utilisateur "
			+ " JOIN prism.utilisateur u2 ON evt.id_createur=u2.id_utilisateur "
			+ " JOIN prism.nature_perso n ON evt.nature=n.code ";

		// In dynamic centre mode c1 and c2 give the centre paths of the event and of its user,
		// which getFiltreCei matches with LIKE; in static mode these aliases are absent and the
		// filter compares cei and u.centre directly.
		if(isDynamicUA())
		{
			from+= " LEFT OUTER JOIN prism.centre_rattachement c1 on c1.nom = evt.cei "
				+ "LEFT OUTER JOIN prism.centre_rattachement c2 on c2.nom = u.centre ";
		}

		return from;
	}

	/**
	 * Récupère les évenements (+ toutes leurs caractéristiques propres à une
	 * nature d'événement...)
	 *
	 * @param filtreSql    Filtre faisant office de clause Where du requêtage SQL.
	 * @param filtresJava  Filtres faisant office de clause Where du résultat Java. A
	 *                     utiliser sur des critères non ramenés dans la liste des
	 *                     champs Select du requêtage SQL.)
	 * @return Liste des événements avec tous leurs champs.
	 * @throws DAOException
	 */

	@Override
	public List<Situation> getEvenements(IBusinessService.EvenementFiltre filtreSql,
		List<FiltreJava> filtresJava) throws DAOException
	{
		// The connection closes on return or exception; the nested read for associated events runs
		// on it too.
		try(Connection connection = daoFactory.getConnection())
		{
			List<Situation> evenements = getEvenements(connection, filtreSql, filtresJava);
			return evenements;
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
	}

	/**
	 * Runs the filtered read on the caller's connection. Steps: load attributes for the same
	 * filter, load published references, read and convert rows, group consecutive rows into
	 * situations, then apply associated events, publication, PR, category, situation and operation
	 * filters and the optional territory recalculation, in that order, each working on the
	 * previous result.
	 */
	private List<Situation> getEvenements(Connection connection, IBusinessService.EvenementFiltre filtreSql,
		List<FiltreJava> filtresJava) throws DAOException
	{
		long time1 = new Date().getTime();

		Log.debug("Debut");
		// Uses the same filter as the main query, so each returned row finds its attributes with
		// one map lookup by k_eventid instead of one query per event.
		Map<Integer, Map<String, String>> attributs = chargerTousAttributs(connection, filtreSql);
		Log.debug("chargerTousAttributs");
		// Every published reference is loaded, whatever the filter, and serves both to flag rows
		// and for the publication filter below.
		Set<String> publies = chargerErfEvenementPubliees(connection);
		Log.debug("chargerErfEvenementPubliees");
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Built now so the ddp flag can be applied after situations are grouped.
		List<FiltreJavaSituation> filtresSituation = getFiltresSituation(filtreSql);


		// Aliases such as id_situation and date_creation are used both when reading rows and in
		// the ORDER BY below.
		String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\","
		+ "code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as "
		+ " \"date_fin\", inp as \"date_version\","
		+ "ari as \"urgence\", u.sna as \"code_utilisateur\",id_createur as \"id_createur\", erreur, description,"
		+ " fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,"
		+ "programme,positionbretelle,valope, "
		+ " prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu,"
		+ "ST_Transform(coordonnees,4326) as coordonnees, " ;
		// The photos column is selected only on request; the row reader checks the same flag
		// before calling getArray, which would fail on a column that is not selected.
		if (filtreSql.photos)
		{
			requete += "photos, ";
		}

		// Without the geom column, chargerChampsEvenement finds no line through
		// getValueFromResultSet and builds the localisation from the point alone.
		if (filtreSql.geom)
		{
			requete += "ST_Transform(listecoordonnees,4326) as geom, ";
		}
		requete += "adresse_debut,adresse_fin,typeevenement, mcig_id ";
		// The first ? is the zone routière compared with the user's mse and is always bound as
		// parameter 1; only natures flagged active are returned.
		requete += getTablesEvenements() + " WHERE u.mse=? and n.active = '1' ";

		// Appends one condition per set filter field; the ? it adds must stay in the order that
		// miseAJourPreparedStatement binds them.
		requete += getFiltreEvenement(filtreSql);

		// Sorting by situation first lets the loop below build each Situation from one run of
		// consecutive rows; inside a situation the newest creation date comes first.
		requete += " ORDER BY id_situation,date_creation DESC, vnm asc";

		Log.debug("requete : " + requete);

		List<Situation> evenements = null;
		try
		{
			{
				long time1a = new Date().getTime();

				long time2a = new Date().getTime();

				Log.debug("connexion en " + (time2a - time1a) + " ms");
			}

			pstm = connection.prepareStatement(requete);

			miseAJourPreparedStatement(connection, pstm, filtreSql);
			Log.debug("# requete evenements # " + pstm);
			long time2 = new Date().getTime();
			Log.debug("requete créée en " + (time2 - time1) + " ms");
			long time1b = new Date().getTime();
			rs = pstm.executeQuery();
			long time2b = new Date().getTime();
			Log.debug("execution requete en " + (time2b - time1b) + " ms");
			evenements = new ArrayList<Situation>();
			Situation current = null;

			time1 = new Date().getTime();
			while (rs.next())
			{
				Evenement e = new Evenement();
				int keventid = rs.getInt("id");
				e.setkEventid(keventid);
				e.setCodeUtilisateur(rs.getString("code_utilisateur"));
				e.setIdCreateur(rs.getInt("id_createur"));

				Timestamp dateCreation = rs.getTimestamp("date_creation");
				e.setDateCreation(dateCreation.getTime());

				Timestamp dateMaj = rs.getTimestamp("date_version");
				e.setDateMaj(dateMaj.getTime());

				Timestamp dateFin = rs.getTimestamp("date_fin");
				e.setDateFin(dateFin.getTime());

				// No error text gives state 2; any error text gives state 3 and keeps the message
				// on the event.
				String err = rs.getString("erreur");
				if (err == null)
				{
					e.setEtat(2);
				}
				else
				{
					e.setErreur(err);
					e.setEtat(3);
				}

				e.setIdReference(rs.getString("id_reference"));
				e.setIdSituation(rs.getString("id_situation"));
				e.setCodeEvenement(rs.getString("code_evenement"));
				e.setNumVersion(rs.getInt("version"));

				e.setCei(rs.getString("cei"));
				e.setDistrict(rs.getString("district"));

				// Published when the reference appears in publication_evt.
				e.setPublie(publies.contains(e.getIdReference()));
				// Any forevent value other than N marks the event as forecast.
				e.setPrevisionnel(!(rs.getString("forevent").equals("N")));

				// The photo list is never left null: it is empty when the column was not selected
				// or holds NULL.
				if (filtreSql.photos)
				{
					Array photoArray = rs.getArray("photos");
					if (photoArray != null)
					{
						String[] photos = (String[]) photoArray.getArray();
						List<String> photosList = new ArrayList<String>();
						photosList.addAll(Arrays.asList(photos));
						e.setPhotos(photosList);
					}
					else
					{
						e.setPhotos(new ArrayList<String>());
					}
				}
				else
				{
					e.setPhotos(new ArrayList<String>());
				}

				// The flags are stored as text; only Y, or 1 for lu and programme, reads as true,
				// and anything else, NULL included, as false.
				e.setTermine("Y".equals(rs.getString("fin")));
				e.setAnnule("Y".equals(rs.getString("can")));
				e.setLu("1".equals(rs.getString("lu")));
				e.setProgramme("1".equals(rs.getString("programme")));
				e.setType(rs.getInt("typeevenement"));
				e.setUrgence(rs.getInt("urgence"));
				// valope is read as an integer and turned into the treated flag by GLS.getBoolean
				// with false as default.
				e.setTraite(GLS.getBoolean(rs.getInt("valope"), false));
				// Only the main course id is filled here; its other fields keep their defaults.
				MainCourante mainCourante = new MainCourante();
				mainCourante.setId(rs.getString("mcig_id"));
				e.setMainCourante(mainCourante);
				String codeNature = rs.getString("code_nature");

				// The nature definition is taken from the referentiel by code and passed through
				// DeepCopy.copy before the row's field values are parsed against it.
				Nature nat = DeepCopy.copy(referentiel.getNatureMap().get(codeNature));

				// attributs.get returns null for an event without attributes;
				// chargerChampsEvenement then works with an empty map.
				chargerChampsEvenement(e, keventid, nat, codeNature, rs, attributs.get(keventid), filtreSql.cible);

				// The row is kept unless a non-null Java filter whose nature name passes
				// GLS.estVideOuEgale against this row's nature rejects it; the first rejection
				// ends the loop.
				boolean aAjouter = true;

				if (filtresJava != null)
				{
					for (FiltreJava filtre : filtresJava)
					{
						if (filtre != null
							&& GLS.estVideOuEgale(filtre.getNatureNom(), codeNature) && !filtre.accept(e))
						{
							aAjouter = false;
							break;
						}
					}
				}
				if (aAjouter)
				{
					// Les lignes sont triées par situation : on regroupe les événements consécutifs
					if (current == null || !current.getSid().equals(e.getIdSituation()))
					{
						// A change of situation id stores the finished Situation before a new one
						// starts.
						if (current != null)
						{
							evenements.add(current);
						}
						current = new Situation(e.getIdSituation());
					}
					current.addEvenement(e);
				}
			}

			time2 = new Date().getTime();
			Log.debug("recuperation resultats en " + (time2 - time1) + " ms");
			rs.close();
			// The last Situation is never closed inside the loop, so it is stored here.
			if (current != null)
			{
				evenements.add(current);
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
		catch(Exception e)
		{
			// Other exceptions, such as a field parsing failure, are logged and wrapped the same
			// way.
			Log.error("", e);
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(null, pstm, rs);
		}

		// The post filters work in memory on the grouped situations, in this order; each returns a
		// new list.
		if(filtreSql.evenementAssocies)
		{
			// Adds other versions of the same situations that the nature conditions left out; it
			// reruns the whole read, so it comes before the filters that follow and its additions
			// pass through them too.
			evenements = ajouterEvenementAssocies(connection, evenements, filtreSql, filtresJava);
		}

		// publies -1 keeps everything; filtrerPublies handles 0 and 1.
		if(filtreSql.publies != -1)
		{
			evenements = filtrerPublies(evenements, publies, filtreSql.publies);
		}

		// The PR filter needs both a road and a start PR in the filter; the road itself was
		// already matched in SQL.
		if(filtreSql.route != null && filtreSql.prDeb != null)
		{
			evenements = filtrerPr(evenements, GLS.getInt(filtreSql.prDeb),
				GLS.getInt(filtreSql.prFin));
		}

		// Categories are read from each parsed localisation, filled from donneescomplementaires
		// during parsing.
		if(!GLS.estVide(filtreSql.categories))
		{
			evenements = filtrerCategories(evenements, filtreSql.categories);
		}

		if(filtresSituation != null && filtresSituation.size() > 0)
		{
			evenements = filtrerSituations(evenements, filtresSituation);
		}
		System.out.println("filtreSql.operation : " + filtreSql.operation);
		// A non-null operation, even an empty one, splits situations per event; see
		// filtrerOperations.
		if(filtreSql.operation != null)
		{
			 evenements = filtrerOperations(evenements, filtreSql.operation);
		}

		// Recomputes centre and delegation of each returned version in memory only; the stored
		// rows are not changed.
		if(filtreSql.recalculAffectationTerritoire)
		{
			recalculAffectationTerritoireEvenement(evenements);
		}

		return evenements;
	}

	/**
	 * Returns the nomOperation text of the event, or null when the field is missing, is not a text
	 * field (the failed cast is caught) or is empty.
	 */
	private String getNomOperation(Evenement e)
	{
		ValeurChampTexte champOperation;
		try
		{
			champOperation = (ValeurChampTexte) MetierCommun.getValeurChamp(e, "nomOperation");
		}
		catch(Exception ex)
		{
			champOperation = null;
		}
		if(champOperation != null && !MetierCommun.estVide(champOperation.getValeur()))
		{
			return champOperation.getValeur();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Each event's own centre and delegation are passed both as the user and as the supplied
	 * territory, so every fallback lands on the stored values; intervention exclusion is off.
	 */
	private void recalculAffectationTerritoireEvenement(List<Situation> evenements)
	{
		for(Situation s : evenements)
		{
			for(Evenement evt : s.getEvenements())
			{
				Utilisateur u = new Utilisateur();
				InfoTerritoire inf = new InfoTerritoire();

				u.setCentre(evt.getCei());
				u.setDelegation(evt.getDistrict());

				inf.setCentre(evt.getCei());
				inf.setDelegation(evt.getDistrict());

				inf = getTerritoireEvenement(evt, evt, u, inf, false);
				evt.setCei(inf.getCentre());
				evt.setDistrict(inf.getDelegation());
			}
		}
	}

	/**
	 * Builds one Situation per event version, holding all versions of its situation with that
	 * version as principal, skipping a k_eventid already met. When operation names a known
	 * operation, only that operation's situations are returned; otherwise the full per-event list
	 * is. Example: situation S with A (operation X) and B (none): X returns [S/A], Y returns [S/A,
	 * S/B].
	 */
	private List<Situation> filtrerOperations(List<Situation> situations, String operation)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();
		// Keyed by k_eventid; the stored code only matters for the log line below.
		Map<Integer, String> evtDejaTraite = new HashMap<Integer, String>();
		String nomOperation;
		// Maps operation name to its per-event situations; only lookup by name is used.
		TreeMap<String, ArrayList<Situation>> listeOperations =
			new TreeMap<String, ArrayList<Situation>>();

		for(Situation s : situations)
		{
			for(Evenement e : s.getEvenements())
			{
				nomOperation = getNomOperation(e);
				if(evtDejaTraite.get(e.getkEventid()) == null)
				{
					Situation sit = new Situation(s.getSid(), s.getEvenements());
					sit.setEvenementPrincipal(e);
					situationsFiltrees.add(sit);
					if(!GLS.estVide(nomOperation))
					{
						if(!listeOperations.containsKey(nomOperation))
						{
							listeOperations.put(nomOperation, new ArrayList<Situation>());
						}
						listeOperations.get(nomOperation).add(sit);
					}
					evtDejaTraite.put(e.getkEventid(), e.getCodeEvenement());
				}
				else
				{
					Log.debug("Déjà dans la liste " + e.getCodeEvenement());
				}
			}
		}

		// An empty or unknown operation keeps the whole per-event list built above.
		if(!GLS.estVide(operation) && listeOperations.containsKey(operation))
		{
			situationsFiltrees = listeOperations.get(operation);
		}

		return situationsFiltrees;
	}

	/**
	 * Keeps whole situations accepted by every situation filter, in input order.
	 */
	private List<Situation> filtrerSituations(List<Situation> situations,
		List<FiltreJavaSituation> filtresSituation)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();
		for(Situation s : situations)
		{
			if(ajouterSituation(s, filtresSituation))
			{
				situationsFiltrees.add(s);
			}
		}
		return situationsFiltrees;
	}

	/**
	 * Within each situation keeps only versions whose reference is published when etatPublication
	 * is 1, or unpublished when it is 0; any other state keeps nothing. Situations left without
	 * versions are dropped.
	 */
	private List<Situation> filtrerPublies(List<Situation> situations, Set<String> publies,
		int etatPublication)
	{
		List<Situation> situationsFiltrees = new ArrayList<Situation>();

		for(Situation s : situations)
		{
			Situation s1 = new Situation(s.getSid());
			for(Evenement e : s.getEvenements())
			{
				boolean publie = publies.contains(e.getIdReference());
				if((publie && etatPublication == 1) || (!publie && etatPublication == 0))
				{
					s1.addEvenement(e);
				}
			}
			if(!GLS.estVide(s1.getEvenements()))
			{
				situationsFiltrees.add(s1);
			}
		}
		return situationsFiltrees;
	}

	/**
	 * prDebut -1 returns the input unchanged. With a valid prFin (not -1 and not below prDebut)
	 * versions whose start PR lies in the inclusive range are kept; otherwise only an exact start
	 * PR match is. Example: 12 and 15 keep PR 12 to 15, while 12 and 10 keep only PR 12. Empty
	 * situations are dropped.
	 */
	private List<Situation> filtrerPr(List<Situation> situations, int prDebut, int prFin)
	{
		if(prDebut != -1)
		{
			boolean prFinValide = (prFin != -1 && prFin >= prDebut);

			List<Situation> situationsFiltrees = new ArrayList<Situation>();

			for(Situation s : situations)
			{
				Situation s1 = new Situation(s.getSid());
				for(Evenement e : s.getEvenements())
				{
					if(!prFinValide)
					{
						if(e.getLocalisation().getPrDebut() == prDebut)
						{
							s1.addEvenement(e);
						}
					}
					else
					{
						if(e.getLocalisation().getPrDebut() >= prDebut
							&& e.getLocalisation().getPrDebut() <= prFin)
						{
							s1.addEvenement(e);
						}
					}
				}
				if(!GLS.estVide(s1.getEvenements()))
				{
					situationsFiltrees.add(s1);
				}
			}
			return situationsFiltrees;
		}
		else
		{
			return situations;
		}
	}

	/**
	 * Keeps versions whose localisation category is one of the given categories; situations left
	 * empty are dropped and an empty category list returns the input unchanged.
	 */
	private List<Situation> filtrerCategories(List<Situation> situations, List<String> categories)
	{
		if(!GLS.estVide(categories))
		{
			List<Situation> situationsFiltrees = new ArrayList<Situation>();

			for(Situation s : situations)
			{
				Situation s1 = new Situation(s.getSid());
				for(Evenement e : s.getEvenements())
				{
					if(GLS.estDansLaListe(categories, e.getLocalisation().getCategorie()))
					{
						s1.addEvenement(e);
					}
				}
				if(!GLS.estVide(s1.getEvenements()))
				{
					situationsFiltrees.add(s1);
				}
			}
			return situationsFiltrees;
		}
		else
		{
			return situations;
		}

	}

	/**
	 * Collects situation ids in list order.
	 */
	private List<String> getNumeroSituation(List<Situation> situations)
	{
		List<String> l = new ArrayList<String>();
		for(Situation s : situations)
		{
			l.add(s.getSid());
		}
		return l;
	}

	/**
	 * Second pass that completes situations with their other versions: the filter is copied,
	 * restricted to the situations found, its nature, description and module conditions are turned
	 * into exclusions, and its state, date and code conditions are cleared. Versions whose
	 * reference is not yet present are flagged as outside the filter and appended. The result is
	 * read from a HashMap, so the situation order of the first query is not kept.
	 */
	private List<Situation> ajouterEvenementAssocies(Connection connection, List<Situation> situations,
		IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava)
	{
		Map<String, Situation> sits = new HashMap<String, Situation>(situations.size());

		List<String> l = new ArrayList<String>();
		for(Situation s : situations)
		{
			sits.put(s.getSid(), s);
			l.add(s.getSid());
		}
		// The copy leaves the caller's filter untouched; evenementAssocies=false stops the nested
		// read from calling this method again.
		IBusinessService.EvenementFiltre f = DeepCopy.copy(filtreSql);
		f.evenementAssocies = false;
		f.idSituations = l;
		// With exclusion on, the nested query returns versions whose nature, description or module
		// the original filter did not select.
		f.exclureModuleMetierEtNature = true;
		f.ddp = -1;
		f.previsionnels = -1;
		// annules=0 limits the added versions to non-cancelled ones.
		f.annules = 0;
		f.programme = -1;
		f.termines = -1;
		f.dateMin = null;
		f.dateMax = null;
		f.dateInsertion = null;
		f.code = null;
		// The nested read also runs its own post filters with the publication, PR, category and
		// operation settings copied from the caller.
		List<Situation> evenementsAssocies = getEvenements(connection, f, filtresJava);

		boolean found = false;
		for(Situation s : evenementsAssocies)
		{
			// Every situation returned was restricted to ids in l, so this lookup finds the
			// original situation.
			Situation s2 = sits.get(s.getSid());
			for(Evenement e : s.getEvenements())
			{
				found = false;
				for(Evenement e2 : s2.getEvenements())
				{
					// Matched by reference, so any version of a reference already present is
					// skipped.
					if(e2.getIdReference().equals(e.getIdReference()))
					{
						found = true;
						break;
					}
				}
				if(!found)
				{
					e.setEvenementPrincipalHorsFiltre(true);
					s2.addEvenement(e);
				}
			}
		}

		return GLS.getListe(sits.values().iterator());
	}

	/**
	 * True when every filter accepts the situation; a null list accepts all.
	 */
	private boolean ajouterSituation(Situation s, List<FiltreJavaSituation> filtresSituation)
	{
		boolean ajouterSituation = true;

		if(filtresSituation != null)
		{
			for(FiltreJavaSituation filtre : filtresSituation)
			{
				if(!filtre.accept(s))
				{
					ajouterSituation = false;
					break;
				}
			}
		} 
		
		return ajouterSituation;

	}

	/**
	 * Loads every reference listed in publication_evt on the given connection; the set is rebuilt
	 * on each call and does not depend on any filter.
	 */
	private Set<String> chargerErfEvenementPubliees(Connection connection)
	{
		Set<String> erfs = new HashSet<String>();

		PreparedStatement pstm = null;
		ResultSet rs = null;

		try
		{
			pstm = connection.prepareStatement("SELECT p.erf FROM prism.publication_evt p");
			rs = pstm.executeQuery();

			while (rs.next())
			{
				erfs.add(rs.getString("erf"));
			}
		}
		catch(SQLException e)
		{
			throw new DAOException(e);
		}
		finally
		{
			DAOUtil.close(null, pstm, rs);
		}

		return erfs;
	}
    /**
     * Builds the WHERE tail of the event query from the filter's set fields, each part starting
     * with AND. Every ? added must be bound by miseAJourPreparedStatement at the same position, so
     * a new condition needs a matching binding there in the same order. Fields at -1, null or
     * empty add nothing.
     */
    private String getFiltreEvenement(IBusinessService.EvenementFiltre filtreSql) {
        String requete = "";
        // Both prefixes are empty, so the columns below are unqualified and resolve against the
        // joined tables.
        String tableEvenement = "";
        String tableNature = "";
        if (filtreSql.idEvenement != null) {
            requete += " AND k_eventid=ANY(?)";
        }
        // etat selects versions: 1 the active one, 0 an inactive one, as written by
        // inactivationEvenement and the insert.
        if (filtreSql.etat != -1) {
            requete += " AND etat=?";
        }
        // termines: 0 open only, 1 closed only, -1 both; annules below works the same way on can.
        if (filtreSql.termines == 0) {
            requete += " AND fin IS NULL";
        }
        if (filtreSql.termines == 1) {
            requete += " AND fin='Y'";
        }
        if (filtreSql.annules == 1) {
            requete += " AND can='Y'";
        }
        if (filtreSql.annules == 0) {
            requete += " AND can='N'";
        }
        if (filtreSql.idUtilisateur != -1) {
            requete += " AND u.id_utilisateur=?";
        }
        // With vnmMax every version of any situation with a version on this patrol is kept;
        // otherwise only rows on the patrol itself.
        if (filtreSql.idPatrouille != null) {
            if (filtreSql.vnmMax) {
                requete += " AND evt.snm in (select evt2.snm from evenement evt2 WHERE id_patrouille = ?)";
            } else {
                requete += " AND id_patrouille=?";
            }
            // Adds two ? bound with the same patrol id, limiting start dates to the patrol's
            // period.
            if (filtreSql.creeParPatrouille == true) {
                requete += " AND sta BETWEEN (SELECT debut FROM patrouille WHERE id = ?) AND (SELECT fin FROM patrouille WHERE id = ?)";
            }
        }
        // exclusion nature et module metier
        if (filtreSql.exclureModuleMetierEtNature) {
            // Exclusion mode, set by ajouterEvenementAssocies, negates the three list conditions
            // with != ALL while keeping one ? each.
            if (filtreSql.nature != null) {
                requete += " AND " + tableEvenement + "nature!=ALL(?)";
            }
            if (filtreSql.descriptions != null) {
                requete += " AND " + tableEvenement + "phr!=ALL(?)";
            }
            if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
                requete += " AND " + tableNature + "code_module_metier!=ALL(?)";
            }
        } else {
            if (filtreSql.nature != null) {
                requete += " AND " + tableEvenement + "nature=ANY(?)";
            }
            if (filtreSql.descriptions != null) {
                requete += " AND " + tableEvenement + "phr=ANY(?)";
            }
            if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
                requete += " AND " + tableNature + "code_module_metier=ANY(?)";
            }
        }
        // The road match ignores case on both sides.
        if (filtreSql.route != null) {
            requete += " AND UPPER(route)=UPPER(?)";
        }
        if (filtreSql.sid != null) {
            requete += " AND snm=?";
        }
        // Territory conditions sit between sid and erf, and miseAJourPreparedStatement binds them
        // at the same position.
        requete += getFiltreCei(filtreSql);
        if (filtreSql.erf != null) {
            requete += " AND erf=?";
        }

        // filtre date (si pas d'etat et dateAu filtre sur sta / sto)
        if (filtreSql.filtreSurDateSta && filtreSql.etat == -1) {
            // Start-date mode: plain bounds on sta, used when filtreSurDateSta is set and no etat
            // is requested.
            if (filtreSql.dateMin != null)  {
                requete += " AND sta >= ?";
            }
            if (filtreSql.dateMax != null) {
                requete += " AND sta <= ?";
            }
        } else if (filtreSql.etat == -1
                &&  filtreSql.dateMin != null && filtreSql.dateMax != null) {
            // Overlap mode when no etat is requested and both bounds exist: per reference, keeps
            // the highest version among versions whose period [sta, sto] touches [dateMin,
            // dateMax]. The two ? are bound as dateMax then dateMin. Example: a range of 10 to 20
            // January keeps a version running 5 to 12 January.
            requete += " AND (evt.erf, evt.vnm) IN (" +
                    "SELECT evt2.erf, MAX(evt2.vnm) FROM evenement evt2 " +
                            "WHERE (NOT((evt2.sta > ?) OR (evt2.sto < ?))) " +
                        "GROUP BY evt2.erf" +
                    ")";
        }
        else {
            // With an etat, or only one bound, plain start-date bounds apply.
            if (filtreSql.dateMin != null)  {
                requete += " AND sta >= ?";
            }
            if (filtreSql.dateMax != null) {
                requete += " AND sta <= ?";
            }
        }

        // dateInsertion compares mst and dateMaj compares inp; both are lower bounds only.
        if (filtreSql.dateInsertion != null) {
            requete += " AND mst >= ?";
        }

        if (filtreSql.dateMaj != null) {
            requete += " AND inp >= ?";
        }

        // vnm of 0 or less means any version.
        if (filtreSql.vnm > 0) {
            requete += " AND vnm = ?";
        }
        // programme: 1 only programmed, 0 only non-programmed, other values both; adds no ?.
        if (filtreSql.programme == 1) {
            requete += " AND programme = '1'";
        } else if (filtreSql.programme == 0) {
            requete += " AND programme <> '1'";
        }
        if (filtreSql.idSituations != null) {
            requete += " AND snm=ANY(?)";
        }
        // Keeps events attached to a patrol of the given circuit.
        if (filtreSql.idCircuit != null) {
            requete += " AND (not id_patrouille is null and id_patrouille in (select p.id from patrouille p where p.id = id_patrouille and id_circuit = ?)) ";
        }
        // The distance filter needs a positive distance and a point whose X and Y are both
        // non-zero; the point is bound as text and parsed with the configured projection, which is
        // written into the SQL text.
        if (filtreSql.distance > 0 && filtreSql.point != null
                && filtreSql.point.getX() != 0 && filtreSql.point.getY() != 0) {
            requete += " AND st_distance(coordonnees, st_GeomfromText(?,"
                    + ConfigurationFactory.getInstance().get("bdd.projection") + "))" + " < ? ";
        }

        if (filtreSql.type > 0) {
            requete += " and typeevenement = ? ";
        }

        if (!GLS.estVide(filtreSql.code)) {
            requete += " and code_evenement = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.mcigId)) {
            requete += " AND mcig_id=ANY(?)";
        }

        if (!GLS.estVide(filtreSql.exclureMcigId)) {
            requete += " AND mcig_id!=ALL(?)";
        }

        // previsionnels: 0 non-forecast, 1 forecast, other values both; adds no ?.
        if (filtreSql.previsionnels == 0) {
            requete += " AND forevent='N'";
        } else if (filtreSql.previsionnels == 1) {
            requete += " AND forevent='Y'";
        }

        // Keeps references of which any version was saved by one of the agents, so every version
        // of such a reference stays.
        if (!GLS.estVide(filtreSql.agents)) {
            requete += " AND evt.erf IN (SELECT evt2.erf FROM evenement evt2 WHERE evt2.id_utilisateur = ANY(?))";
        }

        // traite: 1 treated, 0 untreated, other values both.
        if (filtreSql.traite == 1) {
            requete += " AND evt.valope = 1 ";
        } else if (filtreSql.traite == 0) {
            requete += " AND evt.valope = 0 ";
        }

        // Keeps only events outside every configured no-duty window. periode.hors.astreinte holds
        // rules separated by |, each days]hours, with ; between ISO weekdays and between start-end
        // hour ranges. Example 1;2;3;4;5]0-8;18-24 drops an event that starts and ends on the same
        // weekday, Monday to Friday, and either starts at 0 or later and ends before 8, or starts
        // at 18 or later and ends before 24.
        if (filtreSql.astreinteSeulement) {
            // on recupere les regles definies
            String periode = referentiel.getConfiguration().getString("periode.hors.astreinte");
            // une ou plusieurs regles
            String regles[] = periode.split("\\|");

            // Each rule adds its own AND group, so an event must escape all rules; the values are
            // written into the SQL text and add no ?.
            for (String regle: regles) {
                // on separe les jours de la semaine et la periode dans la journee
                String[] parties = regle.split("]");
                String jours = parties[0];
                String[] heures = parties[1].split(";");

                requete += " AND (EXTRACT(ISODOW FROM sta) != EXTRACT(ISODOW FROM sto) OR";
                requete += " EXTRACT(ISODOW FROM sta) != ALL (ARRAY[" + jours.replace(";", ",") + "])"; // au moins un jour non concerne
                requete += " OR EXTRACT(ISODOW FROM sto) != ALL (ARRAY[" + jours.replace(";", ",") + "])"; // au moins un jour non concerne
                requete += " OR NOT (";

                boolean first = true;
                // Windows of one rule are joined with OR inside the NOT.
                for (String heure: heures) {
                    if (!first) {
                        requete += " OR ";
                    } else {
                        first = false;
                    }
                    // A window a-b matches when the start hour is at least a and the end hour is
                    // below b.
                    requete += " (EXTRACT(HOUR FROM sta) >= " + heure.split("-")[0];
                    requete += " AND EXTRACT (HOUR FROM sto) < " + heure.split("-")[1] + ") ";
                }
                requete += "))";
            }
        }

        // Creation context, nature category and activity (dob) lists each add one array ?.
        if (!GLS.estVide(filtreSql.contexteCreation)) {
            requete += " AND cfi = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.categorieNature)) {
            requete += " AND n.code_categorie = ANY(?) ";
        }

        if (!GLS.estVide(filtreSql.activites)) {
            requete += " AND dob=ANY(?)";
        }

        // avecPhotos is three-state: null adds nothing, true needs at least one photo hash, false
        // needs none.
        if (filtreSql.avecPhotos != null) {
            if (filtreSql.avecPhotos) {
                requete += " AND cardinality(photos) > 0 ";
            } else {
                requete += " AND cardinality(photos) = 0 ";
            }
        }

        // Keeps events whose end date has already passed.
        if (filtreSql.dateFinDepassee) {
            requete += " AND sto < now() ";
        }

        Log.debug("Filtre Evenement : " + filtreSql);
        Log.debug("Requete Evenement : " + requete);
        return requete;
    }

    /**
     * Retourne vrai si la gestion des centres est dynamique.<br>
     * Delegue a IReferentielDAO#isDynamicUA() pour simplifier les appels
     */
    private boolean isDynamicUA() {
        return referentiel.isDynamicUA();
    }

    /**
     * Territory part of the WHERE clause, in four variants chosen by statistics mode and dynamic
     * centre mode. Its ? counts must match miseAJourPreparedStatement: delegation takes 1 in
     * statistics mode, 2 in dynamic list mode and 3 in static list mode; centre takes 2 in dynamic
     * mode, 1 in static statistics mode and 3 in static list mode.
     */
    private String getFiltreCei(IBusinessService.EvenementFiltre filtreSql) {
        String requete = "";
        if (isDynamicUA()) {
            if (filtreSql.statistiques) {
                // requete plus simple pour les stats
                if (filtreSql.delegation != null) {
                    requete += " AND (district=?)";
                }
                if (filtreSql.centre != null) {
                    // In dynamic statistics mode an event without centre still passes when its
                    // district is set.
                    requete += " AND (c1.path like ? OR (cei is null AND (c1.path like ? OR not district is null)))";
                }
            } else {
                // List mode also shows events without district and events whose saving user
                // belongs to the delegation.
                if (filtreSql.delegation != null) {
                    requete += " AND (district=? OR district is null OR u.delegation=?)";
                }
                if (filtreSql.centre != null) {
                    // The centre value is matched with LIKE against the path of the event's centre
                    // and of its user's centre; events without centre also pass.
                    requete += " AND (c1.path like ? OR cei is null OR c2.path like ?)";
                }
            }
        } else {
            // si c'est une requete sur les stats
            if (filtreSql.statistiques) {
                // requete plus simple pour les stats
                if (filtreSql.delegation != null) {
                    requete += " AND (district=?) ";
                }
                if (filtreSql.centre != null) {
                    requete += " AND (cei=?) ";
                }
            } else {
                // filtre gestion des evenements suivant les utilisateurs / centres / districts
                if (filtreSql.delegation != null) {
                    // Static list mode accepts the event's district, a missing district, or the
                    // delegation of the saving user or of the creator.
                    requete += " AND (district=? OR district is null OR u.delegation=? OR u2.delegation=?";
                    // on accepte les evenements termines avec un district a null sur l'intervention
                    if (filtreSql.dateInsertion != null && filtreSql.termines == -1) {
                        requete += " OR (u2.delegation is null and fin='Y'))";
                    } else {
                        requete += ")";
                    }
                }
                if (filtreSql.centre != null) {
                    requete += " AND (cei=? OR cei is null OR u.centre=? OR u2.centre=?";
                    // on accepte les evenements termines avec un centre a null sur l'intervention
                    if (filtreSql.dateInsertion != null && filtreSql.termines == -1) {
                        requete += " OR (u2.centre is null and fin='Y'))";
                    } else {
                        requete += ")";
                    }
                }
            }
        }
        // en cas d'exclusion de la localisation d'intervention, les evenements du module metier 5 ne sont pas filtres par district / centre
        if (filtreSql.exclureLocalisationIntervention) {
            // Natures of business module 5 bypass the territory conditions; the ? inside still
            // count and keep their place. An empty condition still yields valid SQL.
            requete = " AND (n.code_module_metier = 5 OR (n.code_module_metier <> 5 " + requete + "))";
        }
        return requete;
    }
    /**
     * Remplace les parametres dans le preparedstatement.
     */
    private void miseAJourPreparedStatement(Connection connection, PreparedStatement pstm, IBusinessService.EvenementFiltre filtreSql) throws SQLException {
        /* Remplacement des valeurs dans le préparedstatement */
        String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
        // Parameter 1 is the zone routière matched against u.mse, in both the main query and the
        // attribute subquery.
        pstm.setString(1, zr);
        // indexParam always points at the next ? to bind; each block mirrors one condition of
        // getFiltreEvenement in the same order.
        int indexParam = 2;

        if (filtreSql.idEvenement != null) {
            // Lists are sent as SQL arrays for = ANY(?) or != ALL(?); the int or text element type
            // follows the column.
            Array array = connection.createArrayOf("int", filtreSql.idEvenement.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.etat != -1) {
            pstm.setInt(indexParam, filtreSql.etat);
            indexParam++;
        }
        if (filtreSql.idUtilisateur != -1) {
            pstm.setInt(indexParam, filtreSql.idUtilisateur);
            indexParam++;
        }
        if (filtreSql.idPatrouille != null) {
            pstm.setString(indexParam, filtreSql.idPatrouille);
            indexParam++;
            // Two more bindings for the patrol period bounds.
            if (filtreSql.creeParPatrouille == true) {
                pstm.setString(indexParam, filtreSql.idPatrouille);
                indexParam++;
                pstm.setString(indexParam, filtreSql.idPatrouille);
                indexParam++;
            }
        }
        // One array each for nature, descriptions and module codes, whether the condition was
        // written as inclusion or exclusion.
        if (filtreSql.nature != null) {
            Array array = connection.createArrayOf("text", filtreSql.nature.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.descriptions != null) {
            Array array = connection.createArrayOf("text", filtreSql.descriptions.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (!MetierCommun.estVide(filtreSql.codeModuleMetier)) {
            Array array = connection.createArrayOf("int", filtreSql.codeModuleMetier.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.route != null) {
            pstm.setString(indexParam, filtreSql.route);
            indexParam++;
        }
        if (filtreSql.sid != null) {
            pstm.setString(indexParam, filtreSql.sid);
            indexParam++;
        }

        // Gestion des evenements par rapport aux districts / centres / utilisateurs
        // 4 cas geres, suivant que la requete concerne les statistiques ou la liste (gestion, exploitation)
        // et suivant qu'on utilise la gestion dynamique ou non
        // en mode dynamique, le centre sera recherche dans le path et non plus directement
        boolean notStatAndNotDynamicUA = !filtreSql.statistiques && !isDynamicUA();
        // Yields 1, 2 or 3 values, matching the counts listed in getFiltreCei.
        if (filtreSql.delegation != null) {
            pstm.setString(indexParam, filtreSql.delegation);
            indexParam++;
            // pas besoin de ce parametre si c'est une requete sur les stats
            if (!filtreSql.statistiques) {
                pstm.setString(indexParam, filtreSql.delegation);
                indexParam++;
            }
            // une derniere fois si non stats et non dynamic
            if (notStatAndNotDynamicUA) {
                pstm.setString(indexParam, filtreSql.delegation);
                indexParam++;
            }
        }
        // Centre bindings follow their own counts: two in dynamic mode, one in static statistics
        // mode, three in static list mode.
        if (filtreSql.centre != null) {
            // en mode de gestion dynamique, la valeur est adaptee au LIKE sur le path
            String cei = filtreSql.centre;
            if (isDynamicUA()) {
                cei = DAOUtil.getValeurFiltreCeiDynamique(filtreSql.centre);
            }
            pstm.setString(indexParam, cei);
            indexParam++;
            // deuxieme parametre hors stats, et aussi pour les stats en mode dynamique
            if (!filtreSql.statistiques || isDynamicUA()) {
                pstm.setString(indexParam, cei);
                indexParam++;
            }
            // une derniere fois si non stats et non dynamic
            if (notStatAndNotDynamicUA) {
                pstm.setString(indexParam, cei);
                indexParam++;
            }
        }
        if (filtreSql.erf != null) {
            pstm.setString(indexParam, filtreSql.erf);
            indexParam++;
        }

        // filtre date
        if (filtreSql.filtreSurDateSta && filtreSql.etat == -1) {
            if (filtreSql.dateMin != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMin);
                indexParam++;
            }

            if (filtreSql.dateMax != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMax);
                indexParam++;
            }
        } else if (filtreSql.etat == -1
                &&  filtreSql.dateMin != null
                && filtreSql.dateMax != null) {
            // Overlap mode binds dateMax first for sta > ? and dateMin second for sto < ?.
            pstm.setTimestamp(indexParam, filtreSql.dateMax);
            indexParam++;
            pstm.setTimestamp(indexParam, filtreSql.dateMin);
            indexParam++;
        }
        else {
            if (filtreSql.dateMin != null)  {
                pstm.setTimestamp(indexParam, filtreSql.dateMin);
                indexParam++;
            }
            if (filtreSql.dateMax != null) {
                pstm.setTimestamp(indexParam, filtreSql.dateMax);
                indexParam++;
            }
        }
        if (filtreSql.dateInsertion != null) {
            pstm.setTimestamp(indexParam, filtreSql.dateInsertion);
            indexParam++;
        }
        // pas de borne max, pour retourner tous les evenements a jour depuis une certaine date
        if (filtreSql.dateMaj != null) {
            pstm.setTimestamp(indexParam, filtreSql.dateMaj);
            indexParam++;
        }
        if (filtreSql.vnm > 0) {
            pstm.setInt(indexParam, filtreSql.vnm);
            indexParam++;
        }
        if (filtreSql.idSituations != null) {
            Array array = connection.createArrayOf("text", filtreSql.idSituations.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
        if (filtreSql.idCircuit != null) {
            pstm.setInt(indexParam, GLS.getInt(filtreSql.idCircuit));
            indexParam++;
        }
        // Same test as the SQL builder, so both add or skip the two ? together.
        if (filtreSql.distance > 0 && filtreSql.point != null
                && filtreSql.point.getX() != 0
                && filtreSql.point.getY() != 0) {
            // The point becomes geometry text through SQL.getGeometryPointUTM, followed by the
            // distance.
            pstm.setString(indexParam++, SQL.getGeometryPointUTM(filtreSql.point.getX(), filtreSql.point.getY()));
            pstm.setInt(indexParam++, filtreSql.distance);
        }
        if (filtreSql.type > 0) {
            pstm.setInt(indexParam++, filtreSql.type);
        }

        if (!GLS.estVide(filtreSql.code)) {
            Array array = connection.createArrayOf("text", filtreSql.code.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.mcigId)) {
            Array array = connection.createArrayOf("text", filtreSql.mcigId.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.exclureMcigId)) {
            Array array = connection.createArrayOf("text", filtreSql.exclureMcigId.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.agents)) {
            Array array = connection.createArrayOf("int", filtreSql.agents.toArray());
            pstm.setArray(indexParam++, array);
        }

        if (!GLS.estVide(filtreSql.contexteCreation)) {
            Array array = connection.createArrayOf("int", filtreSql.contexteCreation.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }

        if (!GLS.estVide(filtreSql.categorieNature)) {
            Array array = connection.createArrayOf("text", filtreSql.categorieNature.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }

        if (!GLS.estVide(filtreSql.activites)) {
            Array array = connection.createArrayOf("text", filtreSql.activites.toArray());
            pstm.setArray(indexParam, array);
            indexParam++;
        }
    }

    /**
     * Loads every attribute of the events the main query will return, using the same FROM, zone
     * routière and filter, so miseAJourPreparedStatement binds it unchanged. Returns k_eventid
     * mapped to field name and value; a field repeated for one event keeps the last value read.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributs(Connection connection,
            IBusinessService.EvenementFiltre filtre) {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String requete = new StringBuilder("SELECT k_eventid as \"id\",")
                .append("champ").append(",").append("valeur")
                .append(" FROM prism.attribut_evenement")
                .append(" WHERE k_eventid IN (SELECT k_eventid ")
                .append(getTablesEvenements())
                .append(" WHERE u.mse=? and n.active = '1' ").toString();
        requete += getFiltreEvenement(filtre);
        requete += " )";
        Map<Integer, Map<String, String>> attributs = null;
        try {
            pstm = connection.prepareStatement(requete);
            miseAJourPreparedStatement(connection, pstm, filtre);
            Log.debug("# requete charger tous attributs # " + pstm);
            rs = pstm.executeQuery();
            attributs = new HashMap<>();
            while (rs.next()) {
                int keventid = rs.getInt("id");
                Map<String, String> map;
                if (attributs.containsKey(keventid)) {
                    map = attributs.get(keventid);
                } else {
                    map = new HashMap<>();
                    attributs.put(keventid, map);
                }
                map.put(rs.getString("champ"),
                        rs.getString("valeur"));
            }
            rs.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm, rs);
        }
        return attributs;
    }

    /**
     * Attribute loader for the Datex2 read. It opens its own connection and uses a smaller fixed
     * filter inside a subquery of events listed in datex2.synchro_evenement for the zone; its ?
     * order must match the bindings below.
     */
    private Map<Integer, Map<String, String>> chargerTousAttributsASynchroniserDatex2(
            IBusinessService.EvenementFiltre filtre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String requete = "SELECT k_eventid as \"id\"";
        requete += (",champ");
        requete += (",valeur");
        requete += (" FROM prism.attribut_evenement");
        requete += (" WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement  JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur"
                + " WHERE utilisateur.mse=?"
                + " and evenement.k_eventid in (select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)");

        if (filtre.descriptions != null) {
            requete += " AND phr=ANY(?)";
        }
        if (filtre.etat != -1) {
            requete += " AND etat=?";
        }
        if (filtre.termines == 0) {
            requete += " AND fin IS NULL";
        }
        if (filtre.termines == 1) {
            requete += " AND fin='Y'";
        }
        if (filtre.idUtilisateur != -1) {
            requete += " AND utilisateur.id_utilisateur=?";
        }
        if (filtre.nature != null) {
            requete += " AND nature=ANY(?)";
        }
        if (filtre.route != null) {

            requete += " AND UPPER(route)=UPPER(?)";
        }
        if (filtre.sid != null) {
            requete += " AND snm=?";
        }
        if (filtre.delegation != null) {
            requete += " AND district=?";
        }
        if (filtre.centre != null) {
            requete += " AND cei=?";
        }
        if (filtre.erf != null) {
            requete += " AND erf=?";
        }
        if (filtre.dateMin != null) {
            requete += " AND sta >= ?";
        }
        if (filtre.dateMax != null) {
            requete += " AND sta <= ?";
        }
        if (filtre.dateInsertion != null) {
            requete += " AND mst >= ?";
        }
        // Fermeture requete regroupant les evenements
        requete += " )";
        Map<Integer, Map<String, String>> attributs = null;
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(requete);
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            // The zone routière is bound twice: once for the user's mse, once for the
            // synchronisation zone.
            pstm.setString(1, zr);
            pstm.setString(2, zr);
            int indexParam = 3;
            // Ajout des parametres de la requete
            if (filtre.descriptions != null) {
                Array tableau = connection.createArrayOf("text", filtre.descriptions.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if (filtre.etat != -1) {
                pstm.setInt(indexParam, filtre.etat);
                indexParam++;
            }
            if (filtre.idUtilisateur != -1) {
                pstm.setInt(indexParam, filtre.idUtilisateur);
                indexParam++;
            }
            if (filtre.nature != null) {
                Array tableau = connection.createArrayOf("text", filtre.nature.toArray());
                pstm.setArray(indexParam, tableau);
                indexParam++;
            }
            if (filtre.route != null) {
                pstm.setString(indexParam, filtre.route);
                indexParam++;
            }
            if (filtre.sid != null) {
                pstm.setString(indexParam, filtre.sid);
                indexParam++;
            }
            if (filtre.delegation != null) {
                pstm.setString(indexParam, filtre.delegation);
                indexParam++;
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam, filtre.centre);
                indexParam++;
            }
            if (filtre.erf != null) {
                pstm.setString(indexParam, filtre.erf);
                indexParam++;
            }
            if (filtre.dateMin != null) {
                pstm.setTimestamp(indexParam, filtre.dateMin);
                indexParam++;
            }
            if (filtre.dateMax != null) {
                pstm.setTimestamp(indexParam, filtre.dateMax);
                indexParam++;
            }
            if (filtre.dateInsertion != null) {
                pstm.setTimestamp(indexParam, filtre.dateInsertion);
                indexParam++;
            }

            rs = pstm.executeQuery();
            attributs = new HashMap<>();
            while (rs.next()) {
                int keventid = rs.getInt("id");
                Map<String, String> map;
                if (attributs.containsKey(keventid)) {
                    map = attributs.get(keventid);
                } else {
                    map = new HashMap<>();
                    attributs.put(keventid, map);
                }
                map.put(rs.getString("champ"),
                        rs.getString("valeur"));
            }
            rs.close();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return attributs;
    }

    /**
     * Reads a column, returning defaultValue when the read throws SQLException, for example when
     * the column is not in the select list; a present column holding NULL returns null.
     */
    private static <T> T getValueFromResultSet(ResultSet rs,
            String columnLabel, T defaultValue) {
        T value;

        try {
            value = (T) rs.getObject(columnLabel);
        } catch (SQLException e) {
            return defaultValue;
        }
        return value;

    }

    /**
     * Fills an Evenement with a ValeurNature by walking the nature's fields in order: description
     * from its column, localisation from the localisation attribute plus many columns, every other
     * field from its attribute text. valeurMap may be null; images and documents are fetched by
     * hash through daoFactory, and cible decides which document contents are kept.
     */
    private void chargerChampsEvenement(Evenement evenement, int id,
            Nature nature, String codeNature, ResultSet rs,
            Map<String, String> valeurMap, int cible)
            throws SQLException {
        ValeurNature valeurNature = new ValeurNature();
        valeurNature.setCode(codeNature);
        List<ValeurChamp> valeurs = new ArrayList<>();
        if (valeurMap == null) {
            valeurMap = new HashMap<>();
        }
        for (Champ champ : nature.getChamps()) {
            switch (champ.getNom()) {
                case "description":
                    // Parsing de la description
                    String valeur = rs.getString("description");
                    // The description column holds the chosen value text, parsed by the field into
                    // a single-choice value that is also set as the nature's description.
                    ValeurChampCollectionChoixUnique vc = (ValeurChampCollectionChoixUnique) champ.parseValeur(valeur);
                    valeurs.add(vc);
                    valeurNature.setDescription(vc);
                    break;
                case "localisation":
                    // Parsing de la localisation
                    ValeurChampLocalisation loc = (ValeurChampLocalisation) champ.parseValeur(valeurMap.get("localisation"));
                    LocalisantPr pr = null;
                    // PR debut
                    pr = new LocalisantPr(rs.getString("prdeb"));
                    loc.setPrDebut(pr.getPr());
                    loc.setDeptDebut(String.valueOf(pr.getDepartement()));
                    // PR fin
                    pr = new LocalisantPr(rs.getString("prfin"));
                    loc.setPrFin(pr.getPr());
                    loc.setDeptFin(String.valueOf(pr.getDepartement()));
                    // Direction et abs pr
                    loc.setDirection(rs.getString("commentaireinterne"));// direction
                    loc.setAbsPrDebut(rs.getInt("distanceprdeb"));// absprdeb;
                    loc.setAbsPrFin(rs.getInt("distanceprfin"));// absprfin;
                    loc.setSensPr(rs.getInt("sens"));
                    loc.setAxe(rs.getString("route"));
                    loc.setCommune(rs.getString("commune"));
                    loc.setLongueur(rs.getInt("longueur"));
                    loc.setAdresseDebut(rs.getString("adresse_debut"));
                    loc.setAdresseFin(rs.getString("adresse_fin"));
                    loc.setVoie(rs.getString("lnp"));
                    // nlq is an integer; GLS.getBoolean receives true as its default.
                    loc.setAccrochage(GLS.getBoolean(rs.getInt("nlq"), Boolean.parseBoolean("true")));
                    loc.setComplementLocalisation(GLS.getString(rs.getString("direction")));
                    loc.setLocalisationParGps(true);
                    loc.setPointParticulier(rs.getInt("positionbretelle"));
                    // Traffic and category come from the donneescomplementaires text; a parsing
                    // failure is logged and leaves both unset.
                    try {
                        MapDescription carac = MetierCommun.getCaracteristiquesLocalisation(rs
                                .getString("donneescomplementaires"));
                        loc.setTrafic(carac.getString("trafic", ""));
                        loc.setCategorie(carac.getString("categorie", ""));
                    } catch (Exception ex1) {
                        Log.error("ERREUR CONV CARAC GET EVT", ex1);

                    }
                    // geom is selected only when filtre.geom is set, coordonnees always; the query
                    // reprojects both to SRID 4326.
                    PGgeometry geom = null, point = null;

                    if (getValueFromResultSet(rs, "geom", null) != null) {
                        geom = (PGgeometry) rs.getObject("geom");
                    }
                    if (getValueFromResultSet(rs, "coordonnees", null) != null) {
                        point = (PGgeometry) rs.getObject("coordonnees");
                    }
                    try {
                        // With a line, all its points fill the X and Y arrays. Without a start
                        // point, start and end come from the line's first and last points; with
                        // one, that point with its altitude is the start and the line's last point
                        // the end.
                        if (geom != null) {
                            LineString ls = (LineString) geom.getGeometry();
                            float[] x = new float[ls.getPoints().length], y = new float[ls.getPoints().length];
                            for (int i = 0; i < ls.getPoints().length; i++) {
                                x[i] = (float) ls.getPoints()[i].getX();
                                y[i] = (float) ls.getPoints()[i].getY();
                                loc.setX(x);
                                loc.setY(y);
                            }

                            if (point == null) {
                                if (ls.getFirstPoint() != null && ls.getLastPoint() != null) {
                                    Position p = new Position();
                                    // position de début de la geom
                                    p.setX((float) ls.getFirstPoint().getX());
                                    p.setY((float) ls.getFirstPoint().getY());
                                    loc.setPositionDebut(p);
                                    // position de fin de la geom
                                    p = new Position();
                                    p.setX((float) ls.getLastPoint().getX());
                                    p.setY((float) ls.getLastPoint().getY());
                                    loc.setPositionFin(p);
                                }

                            } else {
                                Point p1 = (Point) point.getGeometry();
                                Position p = new Position();
                                p.setX((float) p1.getX());
                                p.setY((float) p1.getY());
                                p.setAltitude((float) p1.getZ());
                                loc.setPositionDebut(p);
                                if (ls.getLastPoint() != null) {
                                    p = new Position();
                                    p.setX((float) ls.getLastPoint().getX());
                                    p.setY((float) ls.getLastPoint().getY());
                                    loc.setPositionFin(p);
                                }

                            }

                        } else if (point == null) {
                            // No line and no point: two zero coordinates, and one zero Position
                            // serves as both start and end.
                            float[] x = new float[2], y = new float[2];
                            // position de la geom par defaut
                            for (int i = 0; i < x.length; i++) {
                                x[i] = 0;
                                y[i] = 0;
                                loc.setX(x);
                                loc.setY(y);
                            }
                            Position p = new Position();
                            p.setX(0);
                            p.setY(0);
                            loc.setPositionDebut(p);
                            p.setX(0);
                            p.setY(0);
                            loc.setPositionFin(p);
                        } else {
                            // Only a point: the same Position object becomes start and end.
                            Point p1 = (Point) point.getGeometry();
                            Position p = new Position();
                            p.setX((float) p1.getX());
                            p.setY((float) p1.getY());
                            p.setAltitude((float) p1.getZ());
                            loc.setPositionDebut(p);
                            loc.setPositionFin(p);
                        }

                    } catch (Exception ex) {
                        // Geometry errors, such as a non-line geometry failing the cast, are
                        // logged and the localisation is still added.
                        Log.error("ERREUR CONV LOC GET EVT", ex);
                    }
                    valeurs.add(loc);
                    valeurNature.setLocalisation(loc);
                    break;
                // Every other field: images and documents are resolved from ;-separated hashes
                // stored in the attribute; plain fields are parsed from the attribute text or take
                // the field's default value.
                default:
                    Log.debug("#CHARGER CHAMPS EVT " + champ.getNom()
                            + " -- document =" + champ.aDocument()
                            + " images =" + champ.aImage());
                    // Image fields get a ValeurChampImages built from the stored photo hashes.
                    if (champ.aImage()) {
                        ValeurChampImages valeurImage = new ValeurChampImages(
                                champ.getNom());
                        String hashes = valeurMap.get(champ.getNom());
                        if (hashes != null) {
                            String[] hashesSplit = hashes.split(";");
                            for (String hash : hashesSplit) {
                                byte[] image = daoFactory.getPhotoDAO().getPhoto(hash);
                                valeurImage.addValeur(image);
                            }
                        }
                        valeurs.add(valeurImage);
                    }
                    if (champ.aDocument()) {
                        ValeurChampDocuments valeurDocument = new ValeurChampDocuments(
                                champ.getNom());
                        String hashes = valeurMap.get(champ.getNom());
                        Log.debug("#CHARGER CHAMPS EVT ADocument ok - " + hashes);
                        if (hashes != null) {
                            String[] hashesSplit = hashes.split(";");
                            Log.debug("#CHARGER CHAMPS EVT ADocument ok - " + hashesSplit.length);
                            for (String hash : hashesSplit) {
                                Document document = daoFactory.getDocumentDAO().getDocument(hash);
                                // Content is kept when the document's synchronisation is 2 or
                                // equals cible, otherwise set to null while the document stays
                                // listed. Example with cible 1: synchronisation 1 or 2 keeps
                                // content, 0 drops it.
                                if (document.getSynchronisation() == 2 || document.getSynchronisation() == cible) {

                                } else {
                                    document.setContenu(null);
                                }
                                valeurDocument.addValeur(document);
                            }
                        }
                        Log.debug("#CHARGER CHAMPS EVT ADocument ok nb -"
                                + valeurDocument.getValeurs().size());
                        valeurs.add(valeurDocument);
                    } else {
                        // Non-document fields, image fields included, go through
                        // creerValeursChamp.
                        valeurs.add(creerValeursChamp(champ, valeurMap, cible));
                    }
                    break;
            }

            valeurNature.setValeurs(valeurs);
            evenement.setValeurNature(valeurNature);
        }
    }

    /**
     * Builds one field value from the attribute map: a ChampMultiple recurses into its sub-fields
     * in order; image and document fields collect DAO content from ;-separated hashes; other
     * fields parse the stored text or take the field's default value through DeepCopy.copy. Any
     * exception is logged and null returned.
     */
    private ValeurChamp creerValeursChamp(Champ c, Map<String, String> map, int cible) {
        Object valeurNulle = null;
        if (c instanceof ChampMultiple) {
            ValeurChampMultiple valeurChampMultiple = new ValeurChampMultiple(
                    c.getNom());
            for (Champ sousChamp : ((ChampMultiple) c).getChamps()) {
                valeurChampMultiple.getValeurs().add(
                        creerValeursChamp(sousChamp, map, cible));
            }
            return valeurChampMultiple;
        }
        try {
            if (c.aImage()) {
                ValeurChampImages valeurImage = new ValeurChampImages(c.getNom());
                String hashes = map.get(c.getNom());
                if (hashes != null) {
                    String[] hashesSplit = hashes.split(";");
                    for (String hash : hashesSplit) {
                        byte[] image = daoFactory.getPhotoDAO().getPhoto(hash);
                        valeurImage.addValeur(image);
                    }
                    return valeurImage;
                } else {
                    return valeurImage;
                }
            } else if (!c.aDocument()) {
                String valeur = map.get(c.getNom());
                if (valeur != null) {
                    return c.parseValeur(valeur);
                } else {
                    return DeepCopy.copy(c.getValeurChamp());
                }
            } else {
                ValeurChampDocuments valeurDocument = new ValeurChampDocuments(c.getNom());
                String hashes = map.get(c.getNom());
                if (hashes != null) {
                    String[] hashesSplit = hashes.split(";");

                    for (String hash : hashesSplit) {
                        Document document = daoFactory.getDocumentDAO().getDocument(hash);
                        if (document.getSynchronisation() == 2 || document.getSynchronisation() == cible) {

                        } else {
                            document.setContenu(null);
                        }
                        valeurDocument.addValeur(document);
                    }
                    return valeurDocument;
                } else {
                    return valeurDocument;
                }
            }
        } catch (Exception e) {
            Log.error("", e);
            return (ValeurChamp) valeurNulle;
        }
    }

    /**
     * Finds the active version of the event's situation and reference on a new connection; a null
     * event returns null.
     */
    @Override
    public Evenement getDernierEvenementActif(Evenement evenement) {
        if (evenement != null) {
            return getDernierEvenementActif(evenement.getIdSituation(),
                    evenement.getIdReference());
        }
        return null;
    }

    /**
     * Same lookup on the caller's connection, so it can run inside a save transaction.
     */
    public Evenement getDernierEvenementActif(Connection connection,
            Evenement evenement) {
        if (evenement != null) {
            return getDernierEvenementActif(connection, evenement.getIdSituation(),
                    evenement.getIdReference());
        }
        return null;
    }

    /**
     * Loads the active version of a reference with no situation given and recomputes its centre
     * and delegation from configuration, using its own stored values as fallbacks; intervention
     * exclusion is off. Returns null when no active version exists.
     */
    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(
            String erf) {

        Evenement evt = getDernierEvenementActif(null, erf);
        if (evt != null) {
            Utilisateur utilisateur = new Utilisateur();
            InfoTerritoire infoTerritoire = new InfoTerritoire();
            utilisateur.setCentre(evt.getCei());
            utilisateur.setDelegation(evt.getDistrict());

            infoTerritoire.setCentre(evt.getCei());
            infoTerritoire.setDelegation(evt.getDistrict());

            infoTerritoire = getTerritoireEvenement(evt, evt,
                    utilisateur, infoTerritoire, false);

            evt.setCei(infoTerritoire.getCentre());
            evt.setDistrict(infoTerritoire.getDelegation());

        }
        return evt;

    }

    /**
     * Recomputes the territory of the given event in place, with the active version of its
     * reference filling a blank centre or delegation afterwards; returns the same object, or null
     * for null.
     */
    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(
            Evenement evt) {

        Evenement dernierActif = evt != null ? getDernierEvenementActif(null, evt.getIdReference()) : null;

        if (evt != null) {
            Utilisateur utilisateur = new Utilisateur();
            InfoTerritoire infoTerritoire = new InfoTerritoire();
            utilisateur.setCentre(evt.getCei());
            utilisateur.setDelegation(evt.getDistrict());

            infoTerritoire.setCentre(evt.getCei());
            infoTerritoire.setDelegation(evt.getDistrict());

            infoTerritoire = getTerritoireEvenement(evt, dernierActif,
                    utilisateur, infoTerritoire, false);
            evt.setCei(infoTerritoire.getCentre());
            evt.setDistrict(infoTerritoire.getDelegation());
        }
        return evt;

    }

	/**
	 * Opens a connection for the lookup below; a null event returns null without touching the
	 * database.
	 */
	public Evenement getEvenementSuivantParDateMaj(Evenement e) {
		if (e == null) {
			return null;
		}
		try (Connection connection = daoFactory.getConnection()) {
			return getEvenementSuivantParDateMaj(connection, e);
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}

	/**
	 * Starts from the filter of EvenementFiltre.getVersionActive for e's situation and reference,
	 * then requires inp at least e's update time plus 1 ms and allows any etat, so inactive
	 * versions updated strictly later match. Returns the first version of the first situation in
	 * query order (newest creation first, then lowest version), or null.
	 */
	public Evenement getEvenementSuivantParDateMaj(Connection connection, Evenement e) {
		
		if (e != null) {
			IBusinessService.EvenementFiltre ef = IBusinessService.EvenementFiltre.getVersionActive(e.getIdSituation(), e.getIdReference());
			
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			
			// versions mises à jour strictement après celle de l'événement, quel que soit leur état
			ef.dateMaj = new Timestamp(e.getDateMaj()+1);
			ef.etat = -1;
			
			List<Situation> listeSit = getEvenements(connection, ef, null);
			
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					return evts.get(0);
				}
			}
		}
		
		return null;
	}

	/**
	 * Opens a connection for the lookup below and wraps SQL failures in DAOException.
	 */
	@Override
	public Evenement getDernierEvenementActif(String idSit, String idEvt) throws DAOException {
		try (Connection connection = daoFactory.getConnection()) {
			return getDernierEvenementActif(connection, idSit, idEvt);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * Reads with EvenementFiltre.getVersionActive; an empty reference returns null. More than one
	 * active row is logged as an error and the one with the latest update time is returned.
	 */
	public Evenement getDernierEvenementActif(Connection connectionInit, String idSit, String idEvt) {
		if (!GLS.estVide(idEvt)) {
			List<Situation> listeSit = getEvenements(connectionInit, IBusinessService.EvenementFiltre.getVersionActive(idSit, idEvt), null);
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					if (evts.size() > 1 ) {
						Log.error("ERREUR PLUSIEURS VERSIONS ACTIVES - "+idEvt+" - "+evts.size());
						return getMaxVersion(evts);
					}
					return evts.get(0);
				}
			}
		}
		return null;
	}

	/**
	 * The latest dateMaj wins; on a tie the earlier element stays; a null or empty list gives
	 * null.
	 */
	public Evenement getMaxVersion(List<Evenement> evts) {
		Evenement maxVersionEvt = null;
		if (!GLS.estVide(evts)) {
			for (Evenement evt : evts) {
				if (maxVersionEvt == null) {
					maxVersionEvt = evt;
				} else if (evt.getDateMaj() > maxVersionEvt.getDateMaj()) {
					maxVersionEvt = evt;
				}
			}
		}
		return maxVersionEvt;
	}
	
	/**
	 * The earliest dateMaj wins; on a tie the earlier element stays; a null or empty list gives
	 * null.
	 */
	public Evenement getMinVersion(List<Evenement> evts) {
		Evenement minVersionEvt = null;
		if (!GLS.estVide(evts)) {
			for (Evenement evt : evts) {
				if (minVersionEvt == null) {
					minVersionEvt = evt;
				} else if (evt.getDateMaj() < minVersionEvt.getDateMaj()) {
					minVersionEvt = evt;
				}
			}
		}
		return minVersionEvt;
	}

	/**
	 * Opens a connection for the lookup below and wraps SQL failures in DAOException.
	 */
	public Evenement getPremiereVersionEvenement(Evenement evenement) throws DAOException {
		try (Connection connection = daoFactory.getConnection()) {
			return getPremiereVersionEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * Reads with EvenementFiltre.getPremiereVersion; several rows are logged and the earliest
	 * update time wins; a null event or no row gives null.
	 */
	public Evenement getPremiereVersionEvenement(Connection connectionInit, Evenement evenement) {
		if (evenement != null) {
			List<Situation> listeSit = getEvenements(connectionInit, IBusinessService.EvenementFiltre.getPremiereVersion(evenement.getIdSituation(), evenement.getIdReference()), null);
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					if (evts.size() > 1 ) {
						Log.error("ERREUR PLUSIEURS VERSIONS ACTIVES - "+evenement.getIdReference()+" - "+evts.size());
						return getMinVersion(evts);
					}
					return evts.get(0);
				}
			}
		}
		return null;
	}

	/**
	 * Takes the next K_EVENTID_SEQ value on its own connection. A sequence value stays consumed
	 * even if the later insert fails, so ids can have gaps. The scrollable statement allows
	 * rs.first, which a forward-only result set rejects.
	 */
	public long recupIdEvenement() throws RuntimeException {
		Connection connection = null;
		Statement stm = null;
		ResultSet rs = null;
		String requete = "select nextval('K_EVENTID_SEQ') as k_eventid";
		try {
			connection = daoFactory.getConnection();
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = stm.executeQuery(requete);
			long k_eventid = -1;
			if (rs.first()) {
				k_eventid = rs.getLong("k_eventid");
			}
			rs.close();
			if (k_eventid == -1) {
				throw new RuntimeException("Valeur de séquence non trouvée");
			}

			return k_eventid;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, stm, rs);
		}
	}

	/**
	 * Opens a connection for the deactivation below and wraps SQL failures in DAOException.
	 */
	@Override
	public void inactivationEvenement(Evenement evenement) {
		try (Connection connection = daoFactory.getConnection()) {
			inactivationEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * Sets etat to 0 on every version of the reference in the situation, not only the active one;
	 * the row count is only logged. The statement is closed, the connection left to the caller.
	 */
	public void inactivationEvenement(Connection connectionInit, Evenement evenement) {

		String requete = "update evenement set etat = ? where erf = ? AND snm = ?";
		PreparedStatement pstm = null;
		try {
			pstm = connectionInit.prepareStatement(requete);
			pstm.setInt(1, 0);
			pstm.setString(2, evenement.getIdReference());
			pstm.setString(3, evenement.getIdSituation());
			int ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requete);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, null);
		}
	}

	/**
	 * Opens a connection for the version shift below.
	 */
	public void incrementeVNMEvenement(Evenement evenement) {
		try (Connection connection = daoFactory.getConnection()) {
			incrementeVNMEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * Makes room for a version inserted before existing ones: each version of the reference with
	 * vnm at least the given one moves up by one, then the active version's mst is set to now.
	 * Example: versions 1, 2, 3 and a given version 2 become 1, 3, 4, leaving 2 free for the new
	 * row.
	 */
	public void incrementeVNMEvenement(Connection connection, Evenement evenement) {
		
		// The join pairs each old row with its vnm+1 value; rows below the given version find no
		// partner and keep their number.
		String requete = "update evenement set vnm = vnm_new from evenement AS eold  LEFT JOIN (   SELECT     *, vnm+1 AS vnm_new    FROM evenement e where e.erf = ? AND e.snm = ? and e.vnm >= ?    ORDER BY vnm desc   ) AS enew using(erf, snm , vnm) \tWHERE (enew.erf, enew.snm , enew.vnm) = (eold.erf, eold.snm, eold.vnm) and  (evenement.erf, evenement.snm , evenement.vnm) = (eold.erf, eold.snm, eold.vnm) ";
		// mst is refreshed so readers filtering on dateInsertion see the renumbering.
		String requeteValope = "update evenement set mst = now() where erf = ? and snm = ? and etat = ? ";
		PreparedStatement pstm = null;
		
		try  {
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, evenement.getIdReference());
			pstm.setString(2, evenement.getIdSituation());
			pstm.setInt(3, evenement.getNumVersion());
			int ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requete);
			DAOUtil.close(pstm);
			pstm = connection.prepareStatement(requeteValope);
			pstm.setString(1, evenement.getIdReference());
			pstm.setString(2, evenement.getIdSituation());
			pstm.setInt(3, 1);
			ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requeteValope);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, null);
		}
	}
	
	/**
	 * Opens a connection for the situation creation below.
	 */
	public void creationSituation(Situation situation, PrismCentralUser u) throws Exception {
		try (Connection connection = daoFactory.getConnection()) {
			creationSituation(connection, situation, u);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Inserts a situation row owned by the user unless rechercheSituation finds one; that lookup
	 * opens its own connection, while the insert runs on connectionInit.
	 */
	public void creationSituation(Connection connectionInit, Situation situation, PrismCentralUser u) throws Exception {
		if (rechercheSituation(situation.getSid()) == null) {
			PreparedStatement pstm = null;
			String requete = "insert into situation (snm, id_utilisateur) values (?,?)"; 
			Log.debug(requete);
			try {
				pstm = connectionInit.prepareStatement(requete);
				pstm.setString(1, situation.getSid());
				pstm.setInt(2, u.getId());
				boolean ret = pstm.execute();
				Log.debug(ret + " requete insertion situation ok ? " + pstm);
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, null);
			}
		}
	}
	
	/**
	 * Returns a Situation holding only the id when a row with that id exists, else null.
	 */
	public Situation rechercheSituation(String snm) throws Exception {
		
		Situation situation = null;
		String requete = "select snm, id_utilisateur from situation where snm = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, snm);
			rs = pstm.executeQuery();
			if (rs.first()) {
				situation = new Situation(snm);
			} else {
				situation = null;
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
		return situation;
	}
	
	/**
	 * Next version number: 1 for a new reference, otherwise the active version plus one, so 4
	 * gives 5.
	 */
	public long recupVnmSuivant(Evenement dernierActif) {
		long vnm = 1;
		if (dernierActif != null) {
			vnm = dernierActif.getNumVersion() + 1;
		}
		return vnm;
	}

	
	private void ajouterAttributs(HashMap<String, String> mapValeurs) {
	}

	/**
	 * The default is used only when the key is absent; a key mapped to null returns null.
	 */
	private String getValeurAttribut(HashMap<String, String> mapValeurs, String champ, String defaut) {
		if (mapValeurs.containsKey(champ)) {
			return mapValeurs.get(champ);
		}
		return defaut;
	}

	/**
	 * Opens a connection for the attribute inserts below.
	 */
	public void sauvegardeAttributsEvenement(Evenement evt, HashMap<String, String> m) throws Exception {
		try (Connection connection = daoFactory.getConnection()) {
			sauvegardeAttributsEvenement(connection, evt, m);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	/**
	 * Inserts one attribute row per map entry; a failing row is logged and skipped so the others
	 * are still written. A null map writes nothing.
	 */
	private void sauvegardeAttributsEvenement(Connection connectionInit, Evenement e, HashMap<String, String> m)
			throws Exception {
		if (m != null) {
			PreparedStatement pstm = null;
			String requete = "insert into attribut_evenement (k_eventid,champ,valeur) VALUES(?,?,?)";
			pstm = connectionInit.prepareStatement(requete);
			for (String k : m.keySet()) {
				try {
				pstm.setLong(1, e.getkEventid());
				pstm.setString(2, k);
				pstm.setString(3, m.get(k));
				Log.debug("Insertion att " + pstm);
				pstm.execute();
				pstm.clearParameters();
				} catch (SQLException ex) {
					Log.error("Erreur insertion attribut "+k+" -- "+pstm, ex);
				}
			}
			DAOUtil.close(null,  pstm, null);
		}
	}

	/**
	 * Stores each extracted image under its hash through the photo DAO.
	 */
	private void sauvegardeAttributsImageEvenement(Map<String, byte[]> photosExtraitesComposant) throws Exception {
		IPhotoDAO photoDAOJDBC = daoFactory.getPhotoDAO();
		Set<Map.Entry<String, byte[] >> photos =  photosExtraitesComposant.entrySet();
		for(Map.Entry<String, byte[] > photo : photos ) {
			photoDAOJDBC.sauvegarderPhoto(photo.getKey(), photo.getValue());
		}

	}

	/**
	 * Same storage on the caller's connection, so it shares the save transaction.
	 */
	private void sauvegardeAttributsImageEvenement(Connection connectionInit, Map<String, byte[]> photosExtraitesComposant)
			throws Exception {

		IPhotoDAO photoDAOJDBC = daoFactory.getPhotoDAO();

		Set<Map.Entry<String, byte[] >> photos =  photosExtraitesComposant.entrySet();

		for(Map.Entry<String, byte[]> photo : photos ) {
			photoDAOJDBC.sauvegarderPhoto(connectionInit, photo.getKey(), photo.getValue());  
		}

	}

	/**
	 * Stores each extracted document, with content, name and synchronisation, under its hash.
	 */
	private void sauvegardeAttributsDocumentEvenement(Map<String, Document> documetsExtraitesComposant) throws Exception {
		IDocumentDAO documentDAOJDBC = daoFactory.getDocumentDAO();
		Set<Map.Entry<String, Document>> documents = documetsExtraitesComposant.entrySet();
		for(Map.Entry<String, Document> document : documents ) {
			documentDAOJDBC.sauvegarderDocument(document.getKey(), document.getValue().getContenu(), document.getValue().getNom(), document.getValue().getSynchronisation());
		}
	}

	/**
	 * Same document storage on the caller's connection.
	 */
	private void sauvegardeAttributsDocumentEvenement(Connection connectionInit, Map<String, Document> documetsExtraitesComposant)
			throws Exception {
		IDocumentDAO documentDAOJDBC = daoFactory.getDocumentDAO();
		Set<Map.Entry<String, Document>> documents = documetsExtraitesComposant.entrySet();
		for(Map.Entry<String, Document> document : documents ) {
			documentDAOJDBC.sauvegarderDocument(connectionInit, document.getKey(), document.getValue().getContenu(), document.getValue().getNom(), document.getValue().getSynchronisation());
		}

	}

	/**
	 * Takes the creation date from a non-empty sta attribute, parsed by GLSDate.toDate; returns
	 * whether it changed the event.
	 */
	public static boolean miseAJourDateCreationEvenement(Evenement e, Map<String, String> m) {
		if (m.containsKey("sta")) {
			String sta = m.get("sta");
			if (!MetierCommun.estVide(sta)) {
				GLS.getDate();
				e.setDateCreation(GLSDate.toDate(sta).getTimeInMillis());
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the end date from a non-empty sto attribute; when there is no sto key and the event is
	 * not terminated, from datePlanification instead. A present but empty sto ends the search.
	 * Returns whether the end date changed.
	 */
	public static boolean miseAJourDateFinEvenement(Evenement e, Map<String, String> m) {
		if (m.containsKey("sto")) {
			String sto = m.get("sto");
			if (!MetierCommun.estVide(sto)) {
				GLS.getDate();
				e.setDateFin(GLSDate.toDate(sto).getTimeInMillis());
				return true;
			}
		} else if (!e.isTermine() && m.containsKey("datePlanification")) {
			String dateButoir = m.get("datePlanification");
			if (!MetierCommun.estVide(dateButoir)) {
				GLS.getDate();
				e.setDateFin(GLSDate.toDate(dateButoir).getTimeInMillis());
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * Fills agent fields in m. With sna, writes the main course user's name then the accompanying
	 * code. Otherwise, with agentsTerrain and a patrol, merges the stored comma list with the
	 * user's name and each trimmed accompanier, skipping duplicates and Aucun équipier. Example:
	 * stored X, user Y, accompaniers Z, Aucun équipier gives X,Y,Z. Returns whether a field was
	 * written.
	 */
	public boolean miseAJourChampSystemeAgentsEvenement(Evenement e, Map<String, String> m) {
		if (m.containsKey("sna")) {
			StringBuffer sb = new StringBuffer();
			PrismCentralUser user = referentiel.getUtilisateur(e.getMainCourante().getCodeUtilisateur());
			if (user != null) {
				sb.append(user.getNom());
			}
			if (!GLS.estVide(e.getMainCourante().getCodeAccompagnateur())) {
				if (!GLS.estVide(sb.toString())) {
					sb.append(", ");
				}
				sb.append(e.getMainCourante().getCodeAccompagnateur());
			}
			m.put("sna", sb.toString());
			return true;
		} else if (m.containsKey("agentsTerrain")
				&& e.getMainCourante().getIdPatrouille() != null) {
			// on ne rempli que si on a une patrouille
			String valeurCourante = m.get("agentsTerrain");
			List<String> l = null;
			if (!GLS.estVide(valeurCourante)) {
				l = MetierCommun.getListe(valeurCourante, ",");
			} else {
				l = new ArrayList<String>();
			}
			PrismCentralUser user = referentiel.getUtilisateur(e.getMainCourante().getCodeUtilisateur());
			if (user != null && !GLS.estDansLaListe(l, user.getNom())) {
				l.add(user.getNom());
			}
			if (!GLS.estVide(e.getMainCourante().getCodeAccompagnateur())) {
				String [] acc = e.getMainCourante().getCodeAccompagnateur().split(",");
				for (String s : acc) {
					if (!GLS.estDansLaListe(l, s.trim()) && !GLS.egal(s.trim(), "Aucun équipier")) {
						l.add(s.trim());
					}
				}
			}
			m.put("agentsTerrain", GLS.getString(l, ","));
			return true;
		}
		return false;
	}

    /**
     * Replaces a cfi value with the label of the business module numbered contexteCreation, or the
     * number as text when no module matches, so -1 becomes the text -1.
     */
    public boolean miseAJourChampSystemeCfiEvenement(Evenement e, Map<String, String> m, int contexteCreation) {
        if (m.containsKey("cfi")) {
            ModuleMetier mm = referentiel.getModulesMetiers().get(contexteCreation);
            if (null != mm) {
                m.put("cfi", mm.getLibelle());
            } else {
                m.put("cfi", String.valueOf(contexteCreation));
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces a ccn value with the category of the nature code from the referentiel.
     */
    public boolean miseAJourChampSystemeCcnEvenement(Evenement e, Map<String, String> m, Nature n) {
        if (m.containsKey("ccn")) {
            m.put("ccn",
                    referentiel.getListeCategoriesNature().get(n.getCode()));
            return true;
        }
        return false;
    }

    /**
     * Chooses the save path from mct.sauvegardeevt.v2. Being synchronized, saves through this DAO
     * instance never overlap, so the active-version read and the insert of one save are not
     * interleaved with another save on the same instance.
     */
    @Override
    public synchronized void sauvegarderEvenement(IEvenementASauvegarder eas) throws RuntimeException {
        if (referentiel.getConfiguration().getBoolean("mct.sauvegardeevt.v2", false)) {
            this.sauvegarderEvenementV2(eas);
        } else {
            this.sauvegarderEvenementV1(eas);
        }

    }

    /**
     * Save path on one connection: it optionally locks the active row, reads the active and first
     * versions, deactivates the active one, derives every column and inserts the new version with
     * its attributes, images and documents on the same connection. Failures are rolled back,
     * logged and not rethrown; they only suppress the main course comment.
     */
    private void sauvegarderEvenementV2(IEvenementASauvegarder eas) throws RuntimeException {
        Evenement e = eas.getEvenement();
        Connection connection = null;
        PreparedStatement pstm = null;
        Nature n;
        // The nature definition, passed through DeepCopy.copy and loaded with the event's values,
        // drives attribute conversion and the comment.
        n = DeepCopy.copy(referentiel.getNatureMap().get(e.getValeurNature().getCode()));
        n.chargerValeurs(e.getValeurNature());
        ValeurChampCollectionChoixUnique d = e.getValeurNature().getDescription();
        ValeurChampLocalisation l = e.getValeurNature().getLocalisation();
        List<DescriptionNature> listeDesc = referentiel.getDescriptionsNatureMap().get(n.getCode());
        // Index of the chosen description text in the nature's description list, -1 when absent.
        int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, d.getValeur());
        Evenement dernierActif = null;

        //Préparation
        long k_eventid = this.recupIdEvenement();
        Evenement premiereVersion = null;
        boolean erreur = false;
        String requeteSelect = "select k_eventid from evenement where etat=1 and snm=? and erf=? FOR UPDATE";
        boolean utiliserSelectForUpdate = false;
        // mct.selectForUpdate turns on locking of the active row.
        utiliserSelectForUpdate = referentiel.getConfiguration()
                .getBoolean("mct.selectForUpdate", false);

        try {
            connection = daoFactory.getConnection();

        } catch (SQLException ex) {
            throw new DAOException(ex);
        }


        try {
            // With locking, autocommit is turned off and the active row stays locked until the
            // commit after the inserts, so another save of the same reference on another
            // connection waits at this SELECT. Without it the connection keeps its autocommit
            // setting.
            if (utiliserSelectForUpdate) {
                // on donne à connection le premier lock global
                connection.setAutoCommit(false);
                pstm = connection.prepareStatement(requeteSelect);
                pstm.setString(1, e.getIdSituation());
                pstm.setString(2, e.getIdReference());
                pstm.executeQuery();
                // Attention on ne fait pas de retour sur un éventuel verrouillage
                DAOUtil.close(null, pstm);
            }
            dernierActif = getDernierEvenementActif(connection, e);


            String codeDescription;
            String libelleDescription;
            // A found description gives its code and label. If not found while closing an event
            // with an active version, the code becomes the nature code between # signs and the
            // label the raw text. Otherwise an exception is thrown and handled by the Throwable
            // catch.
            if (iDesc > -1) {

                IDescription desc = listeDesc.get(iDesc);
                codeDescription = desc.getCode();
                libelleDescription = desc.getLibelle();
            } else if (e.isTermine() && dernierActif != null) {
                codeDescription = "#" + dernierActif.getValeurNature().getCode() + "#";
                libelleDescription = d.getValeur();
                Log.error("!!! erreur description nature impossible à trouver ! cloture " + d.getValeur());
            } else {
                Log.error("!!! erreur description nature impossible à trouver modification impossible" +
                        d.getValeur());
                throw new RuntimeException();
            }
            boolean bVersionPlusAncienne = false;
            if (dernierActif != null) {
                // Older when both update times are positive and the incoming one is earlier.
                // Example: active at 10:05, incoming at 10:00 is older, so the active row stays
                // active and the new row is inserted with etat 0.
                bVersionPlusAncienne =
                        dernierActif.getDateMaj() > 0 && e.getDateMaj() > 0 && e.getDateMaj() < dernierActif.getDateMaj();
                if (!bVersionPlusAncienne) {
                    // on vérifie que l'évt à la même version si non inactivation
                    this.inactivationEvenement(connection, e);
                }
            }
            // No active version means this save creates the event.
            boolean creation = (dernierActif == null);

            //chargement des images dans une hashmap clé -> hash image, valeur contenu image
            Map<String, byte[]> imagesExtraites = new HashMap<String, byte[]>();
            //chargement des pièces jointes dans une hashmap clé -> hash pièce jointe, valeur : pièce jointe
            Map<String, Document> documentsExtraits = new HashMap<String, Document>();
            // Converts the nature's values into the attribute map, moving image and document
            // content into the two maps keyed by hash.
            HashMap<String, String> m = Utils
                    .convertirAttributsExtraireImage2(n, e, imagesExtraites, documentsExtraits);

            PrismCentralUser u = user.rechercheUtilisateurParLogin(e.getCodeUtilisateur());

            // Détermination du territoire de l'evenement

            InfoTerritoire inf = getTerritoireEvenement(e, dernierActif, u,
                    eas.getInfoTerritoire());
            // The computed territory goes onto the event, and later into CEI and DISTRICT.
            e.setCei(inf.getCentre());
            e.setDistrict(inf.getDelegation());
            // Centre and delegation attributes, when present, are overwritten with the computed
            // territory so the stored attributes match the columns.
            if (m.containsKey("centre") || m.containsKey("delegation")) {
                if (m.containsKey("centre")) {
                    m.put("centre", inf.getCentre());
                }
                if (m.containsKey("delegation")) {
                    m.put("delegation", inf.getDelegation());
                }

            }


            long vnm = recupVnmSuivant(dernierActif);
            PrismCentralUser createur = null;
            //Récupération du contexte de création de l'événement (connexion mobile ou central)
            int contexteCreation = -1;
            // For an update the creator is the user of the first version; when that is missing,
            // the saving user is used and contexteCreation stays -1. For a creation it is the
            // saving user, with the main course's module when a main course exists.
            if (!creation) {
                premiereVersion = this.getPremiereVersionEvenement(connection, e);
                if (null != premiereVersion && !GLS.estVide(premiereVersion.getCodeUtilisateur())) {
                    createur = referentiel.getUtilisateur(premiereVersion.getCodeUtilisateur());
                    contexteCreation = e.getMainCourante().getCodeModuleMetier();
                } else {
                    createur = u;
                }
            } else {
                createur = u;
                if (null != e.getMainCourante()) {
                    contexteCreation = e.getMainCourante().getCodeModuleMetier();
                }
            }
            miseAJourChampSystemeCfiEvenement(e, m, contexteCreation);
            miseAJourChampSystemeAgentsEvenement(e, m);
            miseAJourChampSystemeCcnEvenement(e, m, n);

            String codeEvenement;

            // With genereCodeClair, new events get a generated code unless one is provided and
            // updates keep the active version's code; without it the reference serves as code.
            if (referentiel.getConfiguration().getBoolean("genereCodeClair", false)) {


                if (creation) {

                    if (GLS.estVide(e.getCodeEvenement())) {
                        codeEvenement = genereCodeEvenement(connection, e, inf);
                    } else {
                        codeEvenement = e.getCodeEvenement();

                    }
                } else {
                    codeEvenement = dernierActif.getCodeEvenement();


                }
            } else {
                codeEvenement = e.getIdReference();

            }

            e.setCodeEvenement(codeEvenement);

            if (e.getType() <= 0) {
                // type par défaut
                e.setType(1);
            }

            // Open events: a matching closing field marks the event treated, lets the profile
            // decide termination when clotureDefinitiveActivee is set, and clears programme; state
            // -1 changes nothing; other states mark it untreated. Exceptions here are ignored.
            // Terminated events are always treated.
            if (!e.isTermine()) {
                try {


                    int etatTraitement = MetierCommun.getEtatValeurOk(m, this.champsCloture, this.valeursCloture);


                    if (etatTraitement != -1) {

                        if (etatTraitement == 1) {
                            e.setTraite(true);
                            //Puis on vérifie le profil utilisateur en surcouche si la config clotureDefinitiveActivee=true
                            if (this.clotureDefinitiveActivee) {
                                CommonProfilUtils.getInstance().init(u);
                                // Peut-être cloturer l'evenement ?
                                e.setTermine(CommonProfilUtils.getInstance().peutCloturerEvenement(n));
                            }
                            e.setProgramme(false);
                        } else {
                            e.setTraite(false);
                        }
                    }

                } catch (Exception ee) {

                }
            } else {
                e.setTraite(true);
            }
            // Runs after the closing step, so when both programme settings exist this result
            // replaces the value set there.
            if (null != this.champsProgramme && null != this.valeursProgramme) {
                e.setProgramme(MetierCommun.estValeurOk(m, this.champsProgramme, this.valeursProgramme));
            }
            // Urgency is stored as 1 or 0 from the configured field and values, through GLS.getInt
            // on the boolean.
            e.setUrgence(GLS.getInt(MetierCommun.estValeurOk(m, this.champsUrgence, this.valeursUrgence)));

            // The sequence value becomes the new row's id.
            e.setkEventid((int) k_eventid);


            // Synchronised versions keep the higher of the incoming and computed numbers.
            // Otherwise an older version takes the number of the next newer version, after that
            // version and all later ones are shifted up by one.
            if (eas.isVnmSynchro()) {
                if (e.getNumVersion() > vnm) {
                    vnm = e.getNumVersion();
                }
            } else {
                if (bVersionPlusAncienne) {
                    Evenement eSuiv = this.getEvenementSuivantParDateMaj(connection, e);
                    if (null != eSuiv) {
                        vnm = eSuiv.getNumVersion();
                        this.incrementeVNMEvenement(connection, eSuiv);
                    }
                }
            }


            e.setNumVersion((int) vnm);
            // Both return whether the sta and sto attributes set new dates on e, which decides the
            // branches below.
            boolean majsta = miseAJourDateCreationEvenement(e, m);
            boolean majsto = miseAJourDateFinEvenement(e, m);

            long dateDebut, dateFin;
            // 720000 ms is 12 minutes. Creation: start at the creation date; end at a given end
            // that is later, else start plus 12 minutes, so 10:00 without end gives 10:12.
            if (creation) {
                dateDebut = e.getDateCreation();
                if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
                    dateFin = e.getDateFin();
                } else {
                    dateFin = e.getDateCreation() + 720000L;
                }
            } else {
                // Closing update: start stays the active version's; end is the given end, else the
                // update time, else the creation time, else now.
                if (e.isTermine()) {
                    dateDebut = dernierActif.getDateCreation();
                    if (e.getDateFin() > 0) {
                        dateFin = e.getDateFin();
                    } else if (e.getDateMaj() <= 0) {
                        if (e.getDateCreation() > 0) {
                            dateFin = e.getDateCreation();
                        } else {
                            dateFin = System.currentTimeMillis();
                        }

                    } else {
                        dateFin = e.getDateMaj();
                    }
                } else {
                    // Other updates: start from sta when given, else the active version's; end
                    // from sto when later than start, else new creation plus 12 minutes; without
                    // sto, active creation plus 12 minutes.
                    if (majsta) {
                        dateDebut = e.getDateCreation();
                    } else {
                        dateDebut = dernierActif.getDateCreation();
                    }
                    if (majsto) {
                        if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
                            dateFin = e.getDateFin();
                        } else {
                            dateFin = e.getDateCreation() + 720000L;
                        }
                    } else {
                        dateFin = dernierActif.getDateCreation() + 720000L;
                    }
                }
            }


            // Forecast when the start lies in the future at save time.
            if (dateDebut > System.currentTimeMillis()) {
                e.setPrevisionnel(true);
            } else {
                e.setPrevisionnel(false);
            }
            Log.debug("DERNIER ACTIF " + dernierActif);

            // Si situation inexistante création d'une situation
            try {
                // A failure to create the situation row is logged and the save continues.
                Situation situation = new Situation(e.getIdSituation());
                this.creationSituation(connection, situation, u);
            } catch (Exception ex) {
                Log.error("", ex);
            }
            // requete d'insertion evenement


            String projection = ConfigurationFactory.getInstance().get("bdd.projection");

            // Seventy columns; parameters 39 and 52 sit inside GeomFromText with the configured
            // projection written into the text, so numbering stays one per ?. V1 uses the same
            // statement and index meanings.
            String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, STA, STO, SUR, VNM, " +
                    "DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, " +
                    "DATEXLOL1, DATEXLOT, LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, SOURCE, " +
                    "POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, MOT, PRDEB, PRFIN, " +
                    "DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, " +
                    "LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE,departement,description,direction," +
                    "nature,id_patrouille,lu,id_utilisateur,erreur,photos,code_evenement,adresse_debut,adresse_fin," +
                    "programme,id_createur)" +
                    "  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," +
                    projection +
                    "),?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," +
                    projection +
                    "),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            pstm = connection.prepareStatement(requete);

            pstm.setLong(1, k_eventid);
            pstm.setString(2, e.getValeurNature().getCode());
            pstm.setString(3, e.getIdSituation());
            pstm.setString(4, e.getIdReference());
            if (e.isPrevisionnel()) {
                pstm.setString(5, "Y");
            } else {
                pstm.setString(5, "N");
            }
            pstm.setTimestamp(6, new Timestamp(e.getDateMaj()));
            pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
            pstm.setString(8, codeDescription);
            pstm.setTimestamp(9, new Timestamp(dateDebut));
            pstm.setTimestamp(10, new Timestamp(dateFin));
            // Comments longer than max minus one are cut to max characters; with the default 350,
            // a 400-character text keeps its first 350 and a 350-character text stays whole.
            String commentaire = getValeurAttribut(m, "commentaire", null);
            if (null != commentaire) {
                Extension config = referentiel.getConfiguration();
                int longueurMax =
                        config.getInt("COMMENTAIRE_LONGUEUR_MAX", 350);
                if (commentaire.length() > (longueurMax - 1)) {
                    commentaire = commentaire.substring(0, longueurMax);
                }
            }
            pstm.setString(11, commentaire);
            pstm.setLong(12, vnm);
            // Columns 13 to 24 take fixed values; V1 names each column beside its binding.
            pstm.setString(13, "-");
            pstm.setString(14, "-");
            pstm.setInt(15, 4);
            pstm.setInt(16, -1);
            pstm.setString(17, "-");
            pstm.setInt(18, -1);
            pstm.setInt(19, -1);
            pstm.setInt(20, -1);
            pstm.setInt(21, 0);
            pstm.setString(22, "");
            pstm.setString(23, "");
            pstm.setString(24, "");
            pstm.setString(25, l.getVoie());
            pstm.setInt(26, GLS.getInt(l.isAccrochage()));
            pstm.setInt(27, l.getLongueur());
            pstm.setInt(28, e.getUrgence());
            // contexteCreation goes into CFI, -1 when unknown.
            pstm.setInt(29, contexteCreation);

            // FIN holds Y for terminated events and NULL otherwise, which the termines filter
            // tests with IS NULL.
            if (e.isTermine()) {
                pstm.setString(30, "Y");
            } else {
                pstm.setNull(30, Types.VARCHAR);
            }
            // Older versions are stored inactive, leaving the newer active row in place.
            if (!bVersionPlusAncienne) {
                pstm.setInt(31, 1);
            } else {
                pstm.setInt(31, 0);
            }
            pstm.setInt(32, e.isTraite() ? 1 : 0);
            pstm.setTimestamp(33, new Timestamp(System.currentTimeMillis())); // valopedate
            if (e.isAnnule()) {
                pstm.setString(34, "Y");
            } else {
                pstm.setString(34, "N");
            }

            pstm.setString(35, e.getMainCourante().getId());
            pstm.setString(36, "");
            pstm.setString(37, "t");
            pstm.setString(38, "0");
            // Start point: the event's start, else the active version's on an update, else the
            // origin.
            if (null != l.getPositionDebut()) {
                pstm.setString(39, SQL
                        .getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(),
                                l.getPositionDebut().getAltitude()));
            } else if (!creation && dernierActif.getLocalisation() != null &&
                    dernierActif.getLocalisation().getPositionDebut() != null) {
                pstm.setString(39, SQL.getGeometryPointUTM(dernierActif
                                .getLocalisation().getPositionDebut().getX(),
                        dernierActif.getLocalisation().getPositionDebut().getY(),
                        dernierActif.getLocalisation().getPositionDebut().getAltitude()));
            } else {
                pstm.setString(39, SQL.getGeometryPointUTM(0.0, 0.0));
            }
            pstm.setInt(40, l.getPointParticulier());
            pstm.setInt(41, 1);
            pstm.setInt(42, 1);
            pstm.setString(43, LocalisantPr.toString(String.valueOf(l.getPrDebut()),
                    l.getDeptDebut()));
            pstm.setString(44, LocalisantPr
                    .toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
            pstm.setInt(45, l.getAbsPrDebut());
            pstm.setInt(46, l.getAbsPrFin());
            pstm.setInt(47, e.getType());
            pstm.setInt(48, l.getSensPr());
            pstm.setString(49, l.getAxe());
            pstm.setString(50, "");
            pstm.setString(51, MetierCommun.getCaracteristiquesLocalisation(l));

            // Line: no points gives two zero points; a single point or a non-linear localisation
            // gives a line from the first point to itself; otherwise all points are used.
            if (null == l.getX() || l.getX().length == 0) {
                pstm.setString(52,
                        SQL.getGeometryLineUTM(new float[]{0, 0}, new float[]{0, 0}));
            } else if (l.getX().length == 1 || !MetierCommun.estLineaire(l)) { // si pas de géométrie linéaire
                pstm.setString(52,
                        SQL.getGeometryLineUTM(new float[]{l.getX()[0], l.getX()[0]},
                                new float[]{l.getY()[0], l.getY()[0]}));
            } else {
                pstm.setString(52, SQL.getGeometryLineUTM(l.getX(), l.getY()));
            }


            pstm.setString(53, inf.getCentre());
            pstm.setString(54, inf.getDelegation());
            pstm.setString(55, l.getCommune());
            pstm.setString(56, GLS.getString(l.getDirection()));

            pstm.setString(57, ConfigurationFactory.getInstance().get("zoneroutiere"));
            pstm.setString(58, libelleDescription);
            pstm.setString(59, MetierCommun.getComplementLocalisation(l));
            pstm.setString(60, e.getValeurNature().getCode());
            pstm.setString(61, e.getMainCourante().getIdPatrouille());
            pstm.setInt(62, (e.isLu()) ? 1 : 0);
            pstm.setInt(63, u.getId());
            pstm.setString(64, e.getErreur());

            // Duplicate photo hashes are removed while keeping their first order.
            List<String> photosUniques = e.getPhotos().stream().distinct().collect(Collectors.toList());

            pstm.setArray(65, connection.createArrayOf("text", photosUniques.toArray()));
            pstm.setString(66, codeEvenement);
            // positionnement du nouveau code
            e.setCodeEvenement(codeEvenement);
            pstm.setString(67, l.getAdresseDebut());
            pstm.setString(68, l.getAdresseFin());
            if (e.isProgramme()) {
                pstm.setString(69, "1");
            } else {
                pstm.setString(69, "0");
            }
            pstm.setInt(70, createur.getId());
            Log.debug("Insertion evenement requete " + pstm);
            pstm.execute();

            // MAJ des infos de l'instance e de l'Evenement et sauvegarde des attributs
            this.miseAJourAttributsImageEvenement(e, m);
            // Attributes, images and documents are written on the same connection, so with locking
            // they commit together with the row.
            this.sauvegardeAttributsEvenement(connection, e, m);
            this.sauvegardeAttributsImageEvenement(connection, imagesExtraites);
            this.sauvegardeAttributsDocumentEvenement(connection, documentsExtraits);


            if (utiliserSelectForUpdate) {
                try {
                    // The commit releases the row lock; autocommit is restored before the
                    // connection goes back.
                    connection.commit();
                    connection.setAutoCommit(true);
                } catch (SQLException e1) {
                    throw e1;
                }
            }
            // For an older version the comment must compare with the version just before it:
            // version 1 has none, otherwise version n-1 is read in any state.
            if (bVersionPlusAncienne) {
                if (e.getNumVersion() <= 1) {
                    dernierActif = null;
                } else {
                    // recherche de la version précédente de l'évenement
                    IBusinessService.EvenementFiltre ef = IBusinessService.EvenementFiltre.getVersionActive(e.getIdSituation(),
                            e.getIdReference());
                    ef.etat = -1;
                    ef.vnm = e.getNumVersion() - 1;
                    List<Situation> listeSit = this.getEvenements(connection, ef, null);
                    if (listeSit != null && listeSit.size() > 0) {
                        List<Evenement> evts = listeSit.get(0).getEvenements();
                        if (null != evts && !evts.isEmpty()) {
                            dernierActif = evts.get(0);
                        } else {
                            dernierActif = null;
                        }
                    }
                }
            }


        } catch (SQLException ex) {
            // Rollback is attempted and its own failure ignored; the error is only logged and sets
            // erreur.
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException ex2) {

                }
            }
            Log.error("", ex);
            erreur = true;
        } catch (Throwable ex) {
            if (connection != null) {
                try {
                    connection.rollback();
                } catch (SQLException ex2) {
                }
            }
            Log.error("", ex);
            erreur = true;
        } finally {
            DAOUtil.close(connection, pstm);
        }
        // The comment is added only when the event carries no error and no exception occurred; a
        // failure while adding it is logged.
        if (GLS.estVide(e.getErreur()) && !erreur) {
            try {
                this.mcig.ajouterCommentaire(e.getMainCourante(),
                        this.genereCommentaire(e, dernierActif, premiereVersion, n));
            } catch (Exception ex) {
                Log.error(ex, ex);
            }
        }

    }

	/**
	 * Save path spread over several connections: reads, deactivation, situation creation and the
	 * insert each open their own, so they do not form one transaction. The description check can
	 * throw before the insert; insert failures are logged and rethrown.
	 */
	private void sauvegarderEvenementV1(IEvenementASauvegarder eas) throws RuntimeException {
		// chargement des valeurs
		Evenement e = eas.getEvenement();
		Connection connection = null;
		PreparedStatement pstm = null;
		// Récupération des infos sur la nature
		Nature n = DeepCopy.copy(referentiel.getNatureMap().get(e.getValeurNature().getCode()));
		n.chargerValeurs(e.getValeurNature());
		// On cherche le code associé au libelle à partir de la description
		ValeurChampCollectionChoixUnique d = e.getValeurNature().getDescription();
		ValeurChampLocalisation l = e.getValeurNature().getLocalisation();
		List<DescriptionNature> listeDesc = referentiel.getDescriptionsNatureMap().get(n.getCode());
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, d.getValeur());
		// The sequence value is taken before any check, so a rejected save still consumes an id.
		long k_eventid = recupIdEvenement();

		// Read on its own connection through the public overload.
		Evenement dernierActif = getDernierEvenementActif(e);
		String codeDescription;
		String libelleDescription;
		if (iDesc > -1) {
			IDescription desc = listeDesc.get(iDesc);
			codeDescription = desc.getCode();
			libelleDescription = desc.getLibelle();
		} else {
			// SI l'event est clos : retrouve les infos depuis l'event actif
			if (e.isTermine() && dernierActif != null) {
				codeDescription = "#" + dernierActif.getValeurNature().getCode() + "#";
				libelleDescription = d.getValeur();
				Log.error("!!! erreur description nature impossible à trouver ! cloture " + d.getValeur());
			} else {
				Log.error("!!! erreur description nature impossible à trouver modification impossible" + d.getValeur());
				// Propagates to the caller; at this point no version has been deactivated.
				throw new RuntimeException();
			}
		}

		// Version reçue plus ancienne que la dernière version active ?
		boolean bVersionPlusAncienne = false;

		if (dernierActif != null) {
			// Same older-version rule as V2.
			bVersionPlusAncienne = (dernierActif.getDateMaj() > 0) && (e.getDateMaj() > 0)
					&& (e.getDateMaj() < dernierActif.getDateMaj());

			if (!bVersionPlusAncienne) {
				// Inactivation de la version précédente
				inactivationEvenement(e);
			}
		}
		Evenement premiereVersion = null;
		boolean creation = dernierActif == null;
		Map<String, byte[]> imagesExtraites = new HashMap<String, byte[]>();
		Map<String, Document> documentsExtraits = new HashMap<String, Document>();
		HashMap<String, String> m = Utils.convertirAttributsExtraireImage2(n, e, imagesExtraites, documentsExtraits);

		PrismCentralUser u = user.rechercheUtilisateurParLogin(e.getCodeUtilisateur());
		InfoTerritoire inf = getTerritoireEvenement(e, dernierActif, u, eas.getInfoTerritoire());
		e.setCei(inf.getCentre());
		e.setDistrict(inf.getDelegation());
		if (m.containsKey("centre") || m.containsKey("delegation")) {
			if (m.containsKey("centre")) {
				m.put("centre", inf.getCentre());
			}
			if (m.containsKey("delegation")) {
				m.put("delegation", inf.getDelegation());
			}
		}

		long vnm = recupVnmSuivant(dernierActif);
		PrismCentralUser createur = null;
		int contexteCreation = -1;
		if (!creation) {
			premiereVersion = getPremiereVersionEvenement(e);
			if (premiereVersion == null || GLS.estVide(premiereVersion.getCodeUtilisateur())) {
				createur = u;
			} else {
				// Le créateur est l'utilisateur de la première version
				createur = referentiel.getUtilisateur(premiereVersion.getCodeUtilisateur());
				contexteCreation = e.getMainCourante().getCodeModuleMetier();
			}
		} else {
			createur = u;
			if (e.getMainCourante() != null) {
				contexteCreation = e.getMainCourante().getCodeModuleMetier();
			}
		}
		// Alimentation des champs systèmes CFI, CAG et CCN
		miseAJourChampSystemeCfiEvenement(e, m, contexteCreation);
		miseAJourChampSystemeAgentsEvenement(e, m);
		miseAJourChampSystemeCcnEvenement(e, m, n);

		String codeEvenement;
		// Same code rules as V2: generated or provided on creation, inherited on update, or the
		// reference when the option is off.
		if (referentiel.getConfiguration().getBoolean("genereCodeClair", false)) {
			if (creation) {
				// Si pas encore de code, on le génère
				if (GLS.estVide(e.getCodeEvenement())) {
					codeEvenement = genereCodeEvenement(e, inf);
				} else {
					codeEvenement = e.getCodeEvenement();
				}
			} else {
				codeEvenement = dernierActif.getCodeEvenement();
			}
		} else {
			codeEvenement = e.getIdReference();
		}

		// pour les logs et la base...
		e.setCodeEvenement(codeEvenement);

		if (e.getType() <= 0) {
			e.setType(1);
		}

		// Mise à jour du traité/terminé et du programmé
		if (!e.isTermine()) {
			try {

				int etatTraitement = MetierCommun.getEtatValeurOk(m, this.champsCloture, this.valeursCloture);
				if (etatTraitement != -1) {
					if (etatTraitement == 1) {
						e.setTraite(true);
						// gestion cloture définitive
						if (clotureDefinitiveActivee) {
							CommonProfilUtils.getInstance().init(u);
							e.setTermine(CommonProfilUtils.getInstance().peutCloturerEvenement(n));
						}
						// forcément pas programmé si cloturé !
						e.setProgramme(false);

					} else {
						e.setTraite(false);
					}
				}
			} catch (Exception ex) {
				// si rien n'est configuré : rien à gérer...
			}

		} else {
			e.setTraite(true);
		}

		if (champsProgramme != null && valeursProgramme != null) {
			e.setProgramme(MetierCommun.estValeurOk(m, champsProgramme, valeursProgramme));
		}

		e.setUrgence(GLS.getInt(MetierCommun.estValeurOk(m, champsUrgence, valeursUrgence)));

		e.setkEventid((int) k_eventid);
		if (eas.isVnmSynchro()) {
			if (e.getNumVersion() > vnm) {
				vnm = e.getNumVersion();
			}
		} else {
			if (bVersionPlusAncienne) {
				// Reads the next version and shifts later ones on their own connections before the
				// insert.
				Evenement eSuiv = getEvenementSuivantParDateMaj(e);
				if (eSuiv != null) {
					vnm = eSuiv.getNumVersion();
					// Incrémentation des versions suivantes :
					incrementeVNMEvenement(eSuiv);
				}
			}

		}
		e.setNumVersion((int) vnm);

		// Contrôle des dates de début et d'effet
		boolean majsta = miseAJourDateCreationEvenement(e, m);
		boolean majsto = miseAJourDateFinEvenement(e, m);

		long dateDebut;
		long dateFin;

		// DEBUT
		if (creation) {

			dateDebut = e.getDateCreation();
			if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
				dateFin = e.getDateFin();
			} else {
				// +12 min
				dateFin = e.getDateCreation() + 720000L;
			}

		} else if (e.isTermine()) {
			// l'évènement est une cloture on garde l'ancienne date de début
			dateDebut = dernierActif.getDateCreation();
			if (e.getDateFin() > 0) {
				dateFin = e.getDateFin();
			} else {
				if (e.getDateMaj() <= 0) {
					if (e.getDateCreation() > 0) {
						dateFin = e.getDateCreation();
					} else {
						dateFin = System.currentTimeMillis();
					}
				} else {
					dateFin = e.getDateMaj();
				}
			}
		} else {
			// Cas Date de début modifiée
			if (majsta) {
				dateDebut = e.getDateCreation();
			} else {
				dateDebut = dernierActif.getDateCreation();
			}
			/*
			 * Date de fin !
			 */
			if (majsto) {
				// Paramètre de fin sauf si incohérence
				if (e.getDateFin() > 0 && e.getDateFin() > dateDebut) {
					dateFin = e.getDateFin();
				} else {
					// Défaut
					dateFin = e.getDateCreation() + 720000L;
				}
			} else {
				// Calculée depuis la date de l'ancien
				dateFin = dernierActif.getDateCreation() + 720000L;

			}
		}
		// Calcul si prévisionnel ou non
		if (dateDebut > System.currentTimeMillis()) {
			e.setPrevisionnel(true);
		} else {
			e.setPrevisionnel(false);
		}
		Log.debug("DERNIER ACTIF " + dernierActif);

		try {
			Situation situation = new Situation(e.getIdSituation());
			// A failure to create the situation row is only logged.
			creationSituation(situation, u);

		} catch (Exception ex) {
			Log.error("", ex);
		}

		// insertion
		boolean erreur = false;

		String projection = ConfigurationFactory.getInstance().get("bdd.projection");

		String requete = "insert into evenement (K_EVENTID, DOB, SNM, ERF, FOREVENT, INP, MST, PHR, STA, STO, SUR, VNM, DATEXL01, DATEXL02, DATEXL03, DATEXL04, DATEXL05, DATEXL09, DATEXL11, DATEXL12, DATEXLTV, DATEXLOL, DATEXLOL1, DATEXLOT, LNP, NLQ, QUE, ARI, CFI, FIN, ETAT, VALOPE, VALOPEDATE, CAN, MCIG_ID, SOURCE, POSITIONNEMENT, ENVOIAUTO, COORDONNEES, POSITIONBRETELLE, EVENEMENTSERPE, MOT, PRDEB, PRFIN, DISTANCEPRDEB, DISTANCEPRFIN, TYPEEVENEMENT, SENS, ROUTE, APPEL, DONNEESCOMPLEMENTAIRES, LISTECOORDONNEES, CEI, DISTRICT, COMMUNE,COMMENTAIREINTERNE,departement,description,direction,nature,id_patrouille,lu,id_utilisateur,erreur,photos,code_evenement,adresse_debut,adresse_fin,programme,id_createur) "
				+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?,"
				+ projection + "),?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?," + projection
				+ "),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
			// The insert uses a fresh connection; the attribute, image and document saves below
			// open their own.
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			// K_EVENTID
			pstm.setLong(1, k_eventid);
			// DOB
			pstm.setString(2, e.getValeurNature().getCode());
			// SNM
			pstm.setString(3, e.getIdSituation());
			// ERF
			pstm.setString(4, e.getIdReference());
			// FOREVENT : prévisionnel
			if (e.isPrevisionnel()) {
				pstm.setString(5, "Y");
			} else {
				pstm.setString(5, "N");
			}
			// INP
			pstm.setTimestamp(6, new Timestamp(e.getDateMaj()));

			// MST
			pstm.setTimestamp(7, new Timestamp(System.currentTimeMillis()));

			// PHR
			pstm.setString(8, codeDescription);
			// STA
			pstm.setTimestamp(9, new Timestamp(dateDebut));
			// STO
			pstm.setTimestamp(10, new Timestamp(dateFin));
			// SUR : commentaire tronqué à la longueur maximale configurée
			String commentaire = getValeurAttribut(m, "commentaire", null);
			if (commentaire != null) {
				Extension config = referentiel.getConfiguration();
				int longueurMax = config.getInt("COMMENTAIRE_LONGUEUR_MAX", 350);
				if (commentaire.length() > longueurMax - 1) {
					commentaire = commentaire.substring(0, longueurMax);
				}
			}
			pstm.setString(11, commentaire);
			// VNM
			pstm.setLong(12, vnm);

			// DATEXL01
			pstm.setString(13, "-");
			// DATEXL02
			pstm.setString(14, "-");
			// DATEXL03
			pstm.setInt(15, 4);
			// DATEXL04
			pstm.setInt(16, -1);
			// DATEXL05
			pstm.setString(17, "-");
			// DATEXL09
			pstm.setInt(18, -1);
			// DATEXL11
			pstm.setInt(19, -1);
			// DATEXL12
			pstm.setInt(20, -1);
			// DATEXLTV
			pstm.setInt(21, 0);
			// DATEXLOL
			pstm.setString(22, "");
			// DATEXLOL1
			pstm.setString(23, "");
			// DATEXLOT
			pstm.setString(24, "");
			// LNP
			pstm.setString(25, l.getVoie());
			// NLQ
			pstm.setInt(26, GLS.getInt(l.isAccrochage()));
			// QUE
			pstm.setInt(27, l.getLongueur());

			// ARI
			pstm.setInt(28, e.getUrgence());

			// CFI
			pstm.setInt(29, contexteCreation);

			// FIN
			if (e.isTermine()) {
				pstm.setString(30, "Y");
			} else {
				pstm.setNull(30, java.sql.Types.VARCHAR);
			}
			// ETAT
			if (!bVersionPlusAncienne) {
				pstm.setInt(31, 1);
			} else {
				// version antérieure : pas active
				pstm.setInt(31, 0);

			}
			// VALOPE
			pstm.setInt(32, (e.isTraite()) ? 1 : 0);

			// VALOPEDATE : date de l'enregistrement de l'évènement
			pstm.setTimestamp(33, new Timestamp(System.currentTimeMillis()));

			// CAN
			if (e.isAnnule()) {
				pstm.setString(34, "Y");
			} else {
				pstm.setString(34, "N");
			}
			// MCIG_ID
			pstm.setString(35, e.getMainCourante().getId());
			// SOURCE
			pstm.setString(36, "");
			// POSITIONNEMENT
			pstm.setString(37, "t");
			// ENVOIAUTO
			pstm.setString(38, "0");
			// COORDONNEES

			if (l.getPositionDebut() != null) {
				pstm.setString(39,
						SQL.getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(), l.getPositionDebut().getAltitude()));
			} else {
				// sans position : on reprend celle du dernier actif
				if (!creation && dernierActif.getLocalisation() != null
						&& dernierActif.getLocalisation().getPositionDebut() != null) {
					pstm.setString(39, SQL.getGeometryPointUTM(dernierActif.getLocalisation().getPositionDebut().getX(),
							dernierActif.getLocalisation().getPositionDebut().getY(),
							dernierActif.getLocalisation().getPositionDebut().getAltitude()));
				} else {
					pstm.setString(39, SQL.getGeometryPointUTM(0.0, 0.0));
				}
			}
			// POSITIONBRETELLE
			pstm.setInt(40, l.getPointParticulier());
			// EVENEMENTSERPE
			pstm.setInt(41, 1);
			// MOT
			pstm.setInt(42, 1);
			// PRDEB
			pstm.setString(43, LocalisantPr.toString(String.valueOf(l.getPrDebut()), l.getDeptDebut()));
			// PRFIN
			pstm.setString(44, LocalisantPr.toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
			// DISTANCEPRDEB
			pstm.setInt(45, l.getAbsPrDebut());
			// DISTANCEPRFIN
			pstm.setInt(46, l.getAbsPrFin());
			// TYPEEVENEMENT
			pstm.setInt(47, e.getType());

			// SENS
			pstm.setInt(48, l.getSensPr());

			// ROUTE
			pstm.setString(49, l.getAxe());

			// APPEL
			pstm.setString(50, "");

			// DONNEESCOMPLEMENTAIRES
			pstm.setString(51, MetierCommun.getCaracteristiquesLocalisation(l));

			// LISTECOORDONNEES
			if (l.getX() == null || l.getX().length == 0) {
				pstm.setString(52, SQL.getGeometryLineUTM(new float[] { 0, 0 }, new float[] { 0, 0 }));

			} else if (l.getX().length == 1 || !MetierCommun.estLineaire(l)) {
				// localisation ponctuelle : ligne de deux points identiques
				pstm.setString(52,
						SQL.getGeometryLineUTM(new float[] { l.getX()[0], l.getX()[0] }, new float[] { l.getY()[0], l.getY()[0] }));
			} else {
				pstm.setString(52, SQL.getGeometryLineUTM(l.getX(), l.getY()));
			}

			// CEI
			pstm.setString(53, inf.getCentre());
			// DISTRICT
			pstm.setString(54, inf.getDelegation());
			// COMMUNE
			pstm.setString(55, l.getCommune());
			// COMMENTAIREINTERNE
			pstm.setString(56, GLS.getString(l.getDirection()));
			// departement : zone routière
			pstm.setString(57, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// description
			pstm.setString(58, libelleDescription);
			// direction : complément de localisation
			pstm.setString(59, MetierCommun.getComplementLocalisation(l));
			// nature
			pstm.setString(60, e.getValeurNature().getCode());

			// id_patrouille
			pstm.setString(61, e.getMainCourante().getIdPatrouille());

			// lu
			pstm.setInt(62, (e.isLu()) ? 1 : 0);

			// id_utilisateur
			pstm.setInt(63, u.getId());
			// erreur
			pstm.setString(64, e.getErreur());

			// photos sans doublons
			List<String> photosUniques = e.getPhotos().stream().distinct().collect(Collectors.toList());
			pstm.setArray(65, connection.createArrayOf("text", photosUniques.toArray()));

			// code_evenement
			pstm.setString(66, codeEvenement);

			e.setCodeEvenement(codeEvenement);

			// adresses de la localisation
			pstm.setString(67, l.getAdresseDebut());
			pstm.setString(68, l.getAdresseFin());

			// programme
			if (e.isProgramme()) {
				pstm.setString(69, "1");
			} else {
				pstm.setString(69, "0");
			}

			// id_createur
			pstm.setInt(70, createur.getId());

			Log.debug("Insertion evenement requete " + pstm);

			// Attributes, images and documents are saved only after the event row is inserted. A
			// failure in any of them is logged and rethrown like an insert failure.
			pstm.execute();
			miseAJourAttributsImageEvenement(e, m);

			sauvegardeAttributsEvenement(e, m);

			// Sauvegarde des photos
			sauvegardeAttributsImageEvenement(imagesExtraites);

			// pièces jointes
			sauvegardeAttributsDocumentEvenement(documentsExtraits);

		} catch (SQLException ex) {
			// SQL failures come back as DAOException and others as RuntimeException; the comment
			// below is then skipped because the method exits.
			Log.error("", ex);
			erreur = true;
			throw new DAOException(ex);
		} catch (Throwable ex) {
			Log.error("", ex);
			erreur = true;
			throw new RuntimeException(ex);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		// Création d'un commentaire pour le MCIG, sauf en cas d'erreur
		if (GLS.estVide(e.getErreur())) {
			try {
				mcig.ajouterCommentaire(e.getMainCourante(), genereCommentaire(e, dernierActif, premiereVersion, n));
			} catch (Exception exc) {
				Log.error(exc, exc);
			}
		}

	}

	private void miseAJourAttributsImageEvenement(Evenement e, HashMap<String, String> m) {
	}

	/**
	 * Updates length, start point, PRs, sense, road, line and commune of one version by k_eventid.
	 * Missing start point or X coordinates log an error and change nothing; database errors are
	 * logged and not rethrown.
	 */
	@Override
	/**
	 * Met à jour la géométrie, les PR et la commune de l'évènement
	 */
	public void miseAJourGeometryEvenement(Evenement evt) {

		String projection = ConfigurationFactory.getInstance().get("bdd.projection");

		Connection connection = null;
		PreparedStatement pstm = null;
		ValeurChampLocalisation l = evt.getLocalisation();
		String requete = "update evenement set QUE = ?,COORDONNEES=GeomFromText(?," + projection
				+ "), PRDEB=?, PRFIN=?, DISTANCEPRDEB=?, DISTANCEPRFIN=?,  SENS=?, ROUTE=?, LISTECOORDONNEES=GeomFromText(?," + projection
				+ "), COMMUNE=? where k_eventid = ?";
		// si position ou coordonnées nulles on ne fait rien
		if (l.getPositionDebut() == null || l.getX() == null || l.getX().length <= 0) {
			Log.error("coord null id " + evt.getkEventid());
			return;
		}
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, l.getLongueur());
			pstm.setString(2, SQL.getGeometryPointUTM(l.getPositionDebut().getX(), l.getPositionDebut().getY(), l.getPositionDebut().getAltitude()));
			pstm.setString(3, LocalisantPr.toString(String.valueOf(l.getPrDebut()), l.getDeptDebut()));
			pstm.setString(4, LocalisantPr.toString(String.valueOf(l.getPrFin()), l.getDeptFin()));
			pstm.setInt(5, l.getAbsPrDebut());
			pstm.setInt(6, l.getAbsPrFin());
			pstm.setInt(7, l.getSensPr());
			pstm.setString(8, l.getAxe());

			// A one-point line repeats its point so the line has two vertices.
			if (l.getX().length == 1) {
				pstm.setString(9, SQL.getGeometryLineUTM(new float[] { l.getX()[0], l.getX()[0] }, new float[] { l.getY()[0], l.getY()[0] }));
			} else {
				pstm.setString(9, SQL.getGeometryLineUTM(l.getX(), l.getY()));
			}
			pstm.setString(10, l.getCommune());
			pstm.setLong(11, evt.getkEventid());
			pstm.execute();
		} catch (Exception e) {
			Log.error("coord err maj evt geom " + evt.getkEventid(), e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Reads determinationTerritoire.exclureIntervention, default false, and applies the full rule
	 * set below.
	 */
	public InfoTerritoire getTerritoireEvenement(Evenement evenement, Evenement dernierActif, IUtilisateur utilisateur,
			InfoTerritoire infoTerritoire) {
		// on s'appuie sur la configuration du référentiel
		Extension config = referentiel.getConfiguration();
		boolean exclureInterventions = config.getBoolean("determinationTerritoire.exclureIntervention", false);

		return getTerritoireEvenement(evenement, dernierActif, utilisateur, infoTerritoire, exclureInterventions);
	}
	
	/**
	 * Picks centre and delegation. Unfinished interventions under exclusion get none. Events of a
	 * non-default type with a supplied territory keep it. Otherwise determinationTerritoire
	 * selects commune, manuel, axe_pr, axe_pr_centre, centre or, for any other value, the user
	 * rule; an exception also falls back to the user rule. Finally a blank centre or delegation is
	 * taken from the active version.
	 */
	public InfoTerritoire getTerritoireEvenement(Evenement evenement, Evenement dernierActif, IUtilisateur utilisateur, InfoTerritoire infoTerritoire, boolean exclureInterventions) 
	{      
		InfoTerritoire inf = null;
		
		
		try
		{
			Extension config = referentiel.getConfiguration();
			
			String determinationTerritoire = config.getString("determinationTerritoire");	
			boolean utiliserDepartement = config.getBoolean("determinationTerritoire.utiliserDepartement",true);
			
			Log.debug("DéterminationTerritoire "+determinationTerritoire+" -- Exclure interventions : "+exclureInterventions);
			
			if (exclureInterventions && 
				(evenement != null) && 
				MetierCommun.estIntervention(evenement,referentiel.getNatures()) && 
				!evenement.isTermine())
			{
				InfoTerritoire inf2 = new InfoTerritoire();
				
				inf2.setCentre(null);
				inf2.setDelegation(null);
						
				return inf2;
			}			
			
			
			// MetierCommun.estTypeDefautPrism separates types that follow the configured rules
			// from those that keep a supplied territory.
			if (!MetierCommun.estTypeDefautPrism(evenement.getType()) && (infoTerritoire != null))
			{
				inf = infoTerritoire;
			}
			else
			{
				if (GLS.egal(determinationTerritoire,"commune"))
				{
					inf = getTerritoireEvenementCommune(evenement,utilisateur, evenement.getLocalisation().getCommune());
					
				}else if (GLS.egal(determinationTerritoire,"manuel"))
				{
					inf = getTerritoireEvenementManuel(evenement,infoTerritoire,utilisateur);
					
				}else if (GLS.egal(determinationTerritoire,"axe_pr"))
				{
					// The department takes part only when
					// determinationTerritoire.utiliserDepartement is true, its default.
					inf = getTerritoireEvenementAxePr(evenement, utilisateur, evenement.getLocalisation().getAxe(), evenement.getLocalisation().getPrDebut(), evenement.getLocalisation().getAbsPrDebut(), utiliserDepartement?evenement.getLocalisation().getDeptDebut():null,false);
				}else if (GLS.egal(determinationTerritoire,"axe_pr_centre"))
				{
					// axe_pr_centre falls back to the nearest-centre lookup when no road section
					// matches.
					inf = getTerritoireEvenementAxePr(evenement, utilisateur, evenement.getLocalisation().getAxe(), evenement.getLocalisation().getPrDebut(), evenement.getLocalisation().getAbsPrDebut(), utiliserDepartement?evenement.getLocalisation().getDeptDebut():null,true);

				}else if (GLS.egal(determinationTerritoire,"centre"))
				{
					inf = getTerritoireEvenementGeometrieCentre(evenement, utilisateur);
				}else
				{
					inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
				}
			}
		}catch (Exception e){
			inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
		}
		
		// Only blank values are filled, never ones found by the rules. Example: rules give centre
		// C1 without delegation, active version has D2, result C1 and D2.
		if (dernierActif != null)
		{
			if (GLS.estVide(inf.getCentre()) && !GLS.estVide(dernierActif.getCei()))
			{
				inf.setCentre(dernierActif.getCei());	
				
				Log.debug("MAJ INF TER Changement de centre "+dernierActif.getkEventid()+" -- "+inf.getCentre());
			}
			
			if (GLS.estVide(inf.getDelegation()) && !GLS.estVide(dernierActif.getDistrict()))
			{
				inf.setDelegation(dernierActif.getDistrict());
				
				Log.debug("MAJ INF TER Changement de delegation "+dernierActif.getkEventid()+" -- "+inf.getDelegation());
			}
		}	
		
		return inf;
	}

	/**
	 * Per field, the user's value when not empty, else the event's. Example: user centre C1
	 * without delegation and event district D2 give C1 and D2.
	 */
	public static InfoTerritoire getTerritoireEvenementUtilisateur(Evenement evenement, IUtilisateur utilisateur)
	{	
		InfoTerritoire inf = new InfoTerritoire();
		
		
		if (!GLS.estVide(utilisateur.getCentre())) {
			inf.setCentre(utilisateur.getCentre());	
			
		}else {
			inf.setCentre(evenement.getCei());
		}
		
		if (!GLS.estVide(utilisateur.getDelegation())) {
			inf.setDelegation(utilisateur.getDelegation());	
		}else {
			inf.setDelegation(evenement.getDistrict());
		}
		
		return inf;
	}

	/**
	 * Supplied territory first, then the event's own values when it has a district, then the user
	 * rule.
	 */
	public static InfoTerritoire getTerritoireEvenementManuel(
			Evenement evenement, InfoTerritoire infoTerritoire, IUtilisateur utilisateur)
	{
		InfoTerritoire inf;
		if (infoTerritoire != null)
		{
			inf = infoTerritoire;
		}else if (!GLS.estVide(evenement.getDistrict()))
		{
			inf = new InfoTerritoire();
			inf.setCentre(evenement.getCei());
			inf.setDelegation(evenement.getDistrict());
		}else
		{
			inf = getTerritoireEvenementUtilisateur(evenement,utilisateur);
		}
		return inf;
	}
	

	/**
	 * Looks up the first communes row for the commune. Not found or on SQL error, it falls back to
	 * the user's centre and delegation, or leaves an empty result without user.
	 */
	public InfoTerritoire getTerritoireEvenementCommune(Evenement evenement, IUtilisateur utilisateur, String commune) throws Exception
	{  
		
		String requete = "select delegation,centre from prism.communes where commune=? limit 1";

		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    try 
	    {
	        connection = daoFactory.getConnection();
	        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        pstm.setString(1,commune);
	        Log.debug(pstm.toString());
	        rs = pstm.executeQuery();

	        if ((rs != null) && (rs.first()))
	        {
	        	inf = new InfoTerritoire();
	        	
	        	inf.setCentre(rs.getString("centre"));
	        	inf.setDelegation(rs.getString("delegation"));
	        	
	        	trouve = true;
	        }
	        
	    } 
	    catch (SQLException e) 
	    {
	    	rs = null;
	    } 
	    finally 
	    {
	        DAOUtil.close(connection, pstm,rs);
	    }
	    
	    if (!trouve && (utilisateur != null))
	    {
	    	inf.setCentre(utilisateur.getCentre());
	    	inf.setDelegation(utilisateur.getDelegation());
	    }
	    
		return inf;
	}
	
	/**
	 * Calls the database function centreplusproche on the event start point in SRID 4326 and maps
	 * the returned centre name to a Centre from the referentiel's delegations. Without position,
	 * without name or on SQL error it uses the user's values, and returns null when there is no
	 * user.
	 */
	@Override
	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur) throws RuntimeException
	{  
		
		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    if ((evenement != null) && (evenement.getLocalisation() != null) && (evenement.getLocalisation().getPositionDebut() != null))
	    {
	    	// Coordinates are written into the SQL text by SQL.getChampGeometryPoint; the other
	    	// arguments are passed as written.
	    	String requete = "select centreplusproche("+SQL.getChampGeometryPoint(evenement.getLocalisation().getPositionDebut().getX(),evenement.getLocalisation().getPositionDebut().getY(),4326)+",0.0001,2,100)";
	    	
	    	Log.debug("Recherche territoire géométrie centre - "+evenement.getkEventid());
	    	
	    	try 
		    {
		        connection = daoFactory.getConnection();
		        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		        rs = pstm.executeQuery();
		        
		        Log.debug("Requete centre geom "+pstm.toString());
		        
		        if ((rs != null) && (rs.first()))
		        {
		        	String nomCentre = rs.getString(1);
		        	
		        	if (!GLS.estVide(nomCentre))
		        	{
		        		Log.debug("Centre ok "+nomCentre);
		        		
		        		Centre centre = MetierCommun.getCentreParNom(referentiel.getDelegations(), nomCentre);
		        		
		        		inf.setCentre(centre.getNom());
			        	inf.setDelegation(centre.getDelegation());
			        	
			        	trouve = true;
		        	}		        	
		        }
		        
		    } 
		    catch (SQLException e) 
		    {
		    	rs = null;
		    } 
		    finally 
		    {
		        DAOUtil.close(connection, pstm,rs);
		    }
	    }
	    
	    try
	    {
		    if (!trouve)
		    {
		    	if (utilisateur != null)
		    	{
			    	inf.setCentre(utilisateur.getCentre());
			    	inf.setDelegation(utilisateur.getDelegation());
		    	}else
		    	{
		    		inf = null;
		    	}
		    }
	    }catch (Exception e) {}
	    
	    
		return inf;
	}
	
	/**
	 * Finds the road section covering axis, PR and abscissa. A section covers the position when
	 * its start is before it and its end after it, comparing PR first and abscissa only at equal
	 * PR, both inclusive. Example: a section 10+500 to 15+0 covers 12+300 and 15+0 but not 10+400.
	 */
	@Override
	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement,IUtilisateur utilisateur, String axe, int pr, int abscisse, String dpt, boolean rechercheCentreGeometrie ) throws RuntimeException
	{  

		Connection connection   	 = null;
	    PreparedStatement pstm  	 = null;
	    ResultSet rs            	 = null;
	    
	    InfoTerritoire inf = new InfoTerritoire();
	    
	    boolean trouve = false;
	    
	    // The department condition is added only for a non-empty value other than -1; its ? then
	    // becomes parameter 8.
	    boolean aDepartement = !GLS.estVide(dpt) && !GLS.egal("-1",dpt);
	    
	    
	    String requete = "select delegation,centre from donnees_metier.troncon_centre where axe=? " +
	    				" and (prdebut < ? or (prdebut = ? and abscisseprdebut <= ?)) " +
	    				" and (prfin > ? or (prfin = ? and abscisseprfin >= ?)) ";
	    
	    if (aDepartement)
	    {
	    	requete+=" and departementprdebut = ? ";
	    }
	    
	    requete+=" limit 1";
		
    	
    	try 
	    {
	        connection = daoFactory.getConnection();
	        pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        pstm.setString(1,axe);
	        
	        // The PR is bound twice and the abscissa once for each of the two bounds.
	        pstm.setInt(2,pr);
	        pstm.setInt(3,pr);
	        pstm.setInt(4,abscisse);
	        
	        pstm.setInt(5,pr);
	        pstm.setInt(6,pr);
	        pstm.setInt(7,abscisse);
	        
	        if (aDepartement)
		    {
	        	pstm.setString(8,dpt);
		    }

	        rs = pstm.executeQuery();

	        if ((rs != null) && (rs.first()))
	        {
	        	inf.setCentre(rs.getString("centre"));
	        	inf.setDelegation(rs.getString("delegation"));		        	
	        	trouve = true;
	        }
	        
	    } 
	    catch (SQLException e) 
	    {
	    	rs = null;
	    } 
	    finally 
	    {
	        DAOUtil.close(connection, pstm,rs);
	    }
	    
	   // Fallbacks: nearest centre when asked, else the user's values, else an empty result;
	   // exceptions from the fallback are ignored and inf keeps what it holds.
	   try
	   {
	    	if (!trouve)
		    {
	    		if (rechercheCentreGeometrie)
	    		{
	    			inf = getTerritoireEvenementGeometrieCentre(evenement,utilisateur);
	    			
	    		}else if (utilisateur != null)
		    	{		    		
			    	inf.setCentre(utilisateur.getCentre());
			    	inf.setDelegation(utilisateur.getDelegation());
		    	}
		    }
	    }catch (Exception e) {}

	    
		return inf;
	}
	

	/**
	 * Marks one version as read and refreshes mst so incremental readers see it.
	 */
	@Override
	public void lireEvenement(Evenement event) 
	{
		
		final String SQL_UPDATE_LIRE_EVENEMENT = "UPDATE prism.evenement SET lu='1',mst=now() ";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_UPDATE_LIRE_EVENEMENT+"WHERE k_eventid=?");
			pstm.setInt(1,event.getkEventid());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}
	}
	
	/**
	 * Sets or clears programme on one version, also marking it read and refreshing mst.
	 */
	@Override
	public void programmeEvenement(Evenement event,boolean etat) 
	{
		final String SQL_UPDATE_PROGRAMME_EVENEMENT = "UPDATE prism.evenement SET programme=?,mst=now(),lu='1' ";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_UPDATE_PROGRAMME_EVENEMENT+"WHERE k_eventid=?");
			pstm.setString(1,etat?"1":"0");
			pstm.setInt(2,event.getkEventid());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}
	}

	
	/**
	 * Deletes only cancelled versions of the reference. Attributes go first because their subquery
	 * finds ids through the evenement rows; each delete uses its own connection.
	 */
	@Override
	public void supprimeEvenement(Evenement event) 
	{
		final String SQL_DELETE_EVENEMENT = "DELETE from prism.evenement WHERE erf=? and can='Y'";
		final String SQL_DELETE_CHAMPS_EVENEMENT = "DELETE from prism.attribut_evenement a WHERE a.k_eventid in (select e.k_eventid from prism.evenement e where e.erf=? and can='Y')";
		

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_DELETE_CHAMPS_EVENEMENT);
			pstm.setString(1,event.getIdReference());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}

        try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_DELETE_EVENEMENT);
			pstm.setString(1,event.getIdReference());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}
	
	}

	/**
	 * Marks every version of the reference as cancelled, then saves the given event as a new
	 * version through the configured save path.
	 */
	@Override
	public void annulerEvenement(IEvenementASauvegarder event) 
	{
		final String SQL_ANNULER_EVENEMENT = "update prism.evenement set can='Y' WHERE erf=?";

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ANNULER_EVENEMENT);
			pstm.setString(1,event.getEvenement().getIdReference());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}

        
		sauvegarderEvenement(event);	    
	}
	
	
	/**
	 * Moves every version of the reference to another situation, refreshing valopedate and mst,
	 * then saves the given event as a new version.
	 */
	@Override
	public void associerEvenement(IEvenementASauvegarder event, String nouvelleSituation) 
	{
		final String SQL_ASSOCIER_EVENEMENT = "update prism.evenement set snm=?,valopedate=now(),mst=now() WHERE erf=?";

		Connection connection    = null;
		PreparedStatement pstm   = null;

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ASSOCIER_EVENEMENT);
			pstm.setString(1,nouvelleSituation);
			pstm.setString(2,event.getEvenement().getIdReference());
		
			pstm.execute();
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}

        
		sauvegarderEvenement(event);	    
	}
	
	

	/**
	 * Compte les évènements par nature, centre et jour dans le cadre de la génération de l'identifiant d'évènement
	 */
	public int getNbEvenementParNatureJournee(Connection connectionInit, String nature, String delegation, String centre, long date)
	{  
		String requete = "";
		PreparedStatement pstm = null;
		
		// Counts first versions with a code for one nature and centre, or without centre, starting
		// on the calendar day of the millisecond date as the database truncates it. An empty
		// centre selects the IS NULL form, which has one ? fewer, so the date moves from parameter
		// 3 to 2.
		boolean pasDeCentre = (GLS.estVide(centre) ? true : false);
		
		try 
	    { 
			
			if ( pasDeCentre )
			{
				requete = "select count(*) as nb from prism.evenement  where nature = ? and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
				pstm = connectionInit.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			}else
			{
				requete = "select count(*) as nb from prism.evenement  where nature = ? and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
				pstm = connectionInit.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			}
	        
	        
	        
	        pstm.setString(1,nature);
	        
	        if ( pasDeCentre )
			{
	        	pstm.setLong(2,date);
	        	
			}else
			{
				pstm.setString(2,centre);
				pstm.setLong(3,date);
			}

	        ResultSet rs = pstm.executeQuery();

	        if (!rs.first())
	        {
	        	throw new RuntimeException();
	        }
	        
	        return rs.getInt("nb");
	    } 
	    catch (SQLException e) 
	    {
	    	throw new DAOException(e);
	    }
	    finally 
	    {
	    	DAOUtil.close(null, pstm);
	    }
	
	}
    
	
	/**
	 * Opens a connection and generates a code from nature, delegation, centre and creation date.
	 */
	public String genereCodeEvenement(Evenement evt, InfoTerritoire inf) throws DAOException
	{  

	    try (Connection connection = daoFactory.getConnection())
	    {
	    	return genereCodeEvenement(connection,evt,inf);
	    }catch (SQLException e){
	    	throw new DAOException(e);
	    }
	}
	
	/**
	 * Delegates to PrismCodeEvenementGenerator, passing this DAO, the referentiel and the
	 * three-digit number format.
	 */
	private String genereCodeEvenement(Connection connectionInit, Evenement evt, InfoTerritoire inf) 
	{
		return new PrismCodeEvenementGenerator(this,referentiel,nf).genereCodeEvenement(connectionInit, evt.getValeurNature().getCode(), inf.getDelegation(), inf.getCentre(), evt.getDateCreation()); 
	}
	
	/**
	 * Writes a code on one row by k_eventid on its own connection.
	 */
	private void miseAJourCodeEvenement(int k_eventid, String codeEvenement)
	{
		
		final String SQL_UPDATE_CODE_EVENEMENT = "update evenement set code_evenement = ? where k_eventid = ?";
		
	    Connection connection = null;

	    PreparedStatement pstm = null;

	    try 
	    {
      	    connection = daoFactory.getConnection();
		    pstm = connection.prepareStatement(SQL_UPDATE_CODE_EVENEMENT, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    	pstm.setString(1,codeEvenement);		
	    	pstm.setInt(2,k_eventid);		

		    pstm.execute();
	    } catch (SQLException e) {
		      throw new DAOException(e);
	    } finally {
	      DAOUtil.close(connection, pstm);
	    }
	}
	
	
	/**
	 * When mct.visa.clotureAuto is true, terminates the active, treated versions on any of the
	 * vehicle's aggregated patrols and refreshes valopedate and mst; otherwise nothing happens.
	 */
	@Override
	public void traitementApresVisaPatrouille(VehiculeEnIntervention v)
	{
		boolean clotureAuto = referentiel.getConfiguration().getBoolean("mct.visa.clotureAuto",false);
		
		if (clotureAuto)
		{
			final String req = "update prism.evenement set valopedate=now(),mst=now(),fin='Y' where etat=1 and valope=1 and id_patrouille = ANY(?)";
			
			Connection connection = null;
		    PreparedStatement pstm = null;
			
		    try 
		    {
	    	    connection = daoFactory.getConnection();
	            pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	            
	            Array array = connection.createArrayOf("text", v.getIdsPatrouillesAgreg().toArray());
	            pstm.setArray(1,array);
	            
		    	pstm.execute();
	    	} 
		    catch (SQLException e) 
	    	{
		      throw new DAOException(e);
	    	} 
		    finally 
	    	{
		      DAOUtil.close(connection, pstm);
	    	}
		}
	}
	
	/**
	 * Back-fills codes in two steps: first versions without a code get a generated one, read by
	 * centre, nature and update time so each group is numbered in time order; then later versions
	 * copy the code of version 1 of the same reference.
	 */
	private void verificationCodeEvenement() 
	{
		

		Connection connection    = null;
		PreparedStatement pstm   = null;
		
		final String requete = "select k_eventid,nature,cei,district,inp from prism.evenement where code_evenement is null and vnm = 1 order by cei,nature,inp";
		

		try 
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = pstm.executeQuery();
			
			if (rs.first())
			{
				do
				{
					// The update time (inp) serves as the date here, not the start date.
					String codeEvenement = new PrismCodeEvenementGenerator(this,referentiel,nf).genereCodeEvenement(connection, rs.getString("nature"), rs.getString("district"), rs.getString("cei"), rs.getTimestamp("inp").getTime());
					
					// Each update opens its own connection while the select connection stays open.
					miseAJourCodeEvenement(rs.getInt("k_eventid"),codeEvenement);				
					
				}while (rs.next());
			}else
			{
				Log.debug("Aucun id évènement en clair à regénérer");
			}
		} 
		catch (SQLException e) 
		{
			throw new DAOException(e);
		} 
		finally 
		{
			DAOUtil.close(connection, pstm);
		}
		
		
		try 
		{
			connection = daoFactory.getConnection();
			// Versions other than 1 still without a code copy it from version 1 of the same
			// reference.
			pstm = connection.prepareStatement("update prism.evenement as evt set code_evenement = evt2.code_evenement from prism.evenement evt2 where evt2.erf = evt.erf and evt.vnm <> 1 and evt.code_evenement is null and evt2.vnm = 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}		
	}
	
	
	/**
	 * Formats a length for the comment: 1000 or more goes through Nombre.getNombre(l/1000, 3) with
	 * the kilometre unit, less through Nombre.getNombre(l) with the metre unit. Example: 1500 is
	 * passed as 1.5 in kilometres.
	 */
	private String getLongueurCommentaire(double l)
	{
	    String longueur = "";
		
	    if (l >= 1000)
	    {
	    	GLS.getNombre();
	    	longueur = String.valueOf(Nombre.getNombre(l/1000,3)).concat(" ").concat(ReportI18n.getString("unit.kilometres"));
	    }else
	    {
	    	GLS.getNombre();
	    	longueur = String.valueOf(Nombre.getNombre(l)).concat(" ").concat(ReportI18n.getString("unit.metres"));
	    }
	    
	    return longueur;
	}

	/**
	 * Returns the label of the named field of the nature, or the name itself when the field cannot
	 * be found.
	 */
	private String getLibelleChamp(Nature n, String nom) 
	{
		Champ c = null;
		
		try
		{
			c = MetierCommun.instanceOf().getChamp(n.getChamps(), nom);
		}catch (Exception e)
		{
			c = null;
			
			Log.error("Récupération du nom du champ impossible "+nom, e);
		}
		
		if (c != null)
		{
			return c.getLibelle();
		}else
		{
			return nom;
		}
	}

	/**
	 * Builds the main course comment: a heading chosen from version number and state changes, the
	 * nature label, length, creation date and creator, then description and location, then field
	 * values. For a later version with a previous one, each field is compared and marked;
	 * otherwise every field is listed. The text, update time and event go to
	 * MetierCommun.genereCommentaire.
	 */
	public Commentaire genereCommentaire(Evenement nouveau, Evenement ancien, Evenement premier,Nature n) {
		
		StringBuffer s=new StringBuffer();
		/* Construction du type de commentaire  */
		String typeMesssage="";
		Map<String, Nature> natures=referentiel.getNatureMap();
		
		IUtilisateur createur;
		
		/* POUR LE CREATEUR ON PREND LA VALEUR DU PREMIER CAR CE SERA TOUJOURS LE CREATEUR D'ORIGINE */
		String codeDescription=nouveau.getValeurNature().getDescription().getValeur();
			
		// First version: creation, or treated or visa (intervention module) when created treated,
		// or creation plus closing when created terminated; the creator is the event's own user.
		if (nouveau.getNumVersion()<=1) {
			if (!nouveau.isTermine()) {
				if (!nouveau.isTraite())
					typeMesssage=ReportI18n.getString("mcig.libelleCreation")+" -";
				else
					if (n.getCodeMM()==ConstantesPrismCommun.CODE_MM_INTERVENTION)
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleVisa")+" -" ;
					else
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleTraite")+" -" ;
			}
			else {  /* création directement en mode clôturé */
				typeMesssage=ReportI18n.getString("mcig.libelleCreation")+" / "+ReportI18n.getString("mcig.libelleCloture")+" -" ;
				
			}
			createur=referentiel.getUtilisateur(nouveau.getCodeUtilisateur());
			
			
		} else  {
			
			// Later versions: terminated ones are cancelled or closed; open ones are a type change
			// (the label key kept for type 4 when the new type is 4), a treated or visa step, a
			// reopening, or else a plain change, tested in that order. The creator is the first
			// version's user when known.
			if (nouveau.isTermine()) {
				if (nouveau.isAnnule())
					typeMesssage=ReportI18n.getString("mcig.libelleAnnule")+" -" ;
				else
					typeMesssage=ReportI18n.getString("mcig.libelleCloture")+" -" ;
				if (premier!=null) 
					createur=referentiel.getUtilisateur(premier.getCodeUtilisateur());
				else
					createur=null;
			}
			else {
				if ( (ancien!=null) && (! (ancien.getType()== nouveau.getType()) )) {
					if (nouveau.getType()==4) {
						typeMesssage=ReportI18n.getString("mcig.libelleAxioneTransmis")+" -";
					}
					else
						typeMesssage=ReportI18n.getString("mcig.libelleModification")+" -";	
				}
				else if ((ancien!=null) && (ancien.isTraite()== false) && (nouveau.isTraite() ==true)   ){
					if (n.getCodeMM()==ConstantesPrismCommun.CODE_MM_INTERVENTION)
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleVisa")+" -" ;
					else
						typeMesssage=typeMesssage+ReportI18n.getString("mcig.libelleTraite")+" -" ;
				}
				else if ((ancien!=null) && (ancien.isTermine() == true) && (nouveau.isTermine()== false)   )
					typeMesssage=ReportI18n.getString("mcig.libelleDecloture")+" -" ;
				else 
					typeMesssage=ReportI18n.getString("mcig.libelleModification")+" -";
				
				if (premier!=null) {
					createur=referentiel.getUtilisateur(premier.getCodeUtilisateur());
				} else {
					createur=null;
				}	
			}		
		} 
		s.append(typeMesssage);
		s.append(" "); 
		s.append(n.getLabel());
		// The length appears only when it is not zero.
		s.append((nouveau.getValeurNature().getLocalisation().getLongueur()==0? "":" "+getLongueurCommentaire(nouveau.getValeurNature().getLocalisation().getLongueur())));
		s.append(" "+ReportI18n.getString("mcig.cree")+" ");
		Calendar calendar = GLSDate.toDate(nouveau.getDateCreation());
		s.append(GLSDate.toDate(calendar, GLSDate.formatDateJour,GLSDate.formatHeureComplete));
		
		s.append((createur!=null ? " "+ReportI18n.getString("mcig.par")+" "+createur.getNom() : "") );	
		
		// McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE separates the parts of the comment.
		s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);
		// (*) flags a changed location (axis, PRs or commune) or description compared with the
		// previous version.
		if ( (ancien!=null) && (localisationAChange(ancien, nouveau)|| !GLS.egal(ancien.getValeurNature().getDescription().getValeur(), codeDescription)))
			s.append("(*) ");
		s.append(codeDescription);
		
		// Location text: with an axis, the axis, PR label, complement unless equal to the axis,
		// commune and direction; without an axis only the commune. An event with an error shows
		// the error and the commune instead.
		if (GLS.estVide(nouveau.getErreur())) {
			if (!GLS.estVide(nouveau.getLocalisation().getAxe())) {
				s.append(" "+ReportI18n.getString("mcig.sur")+" ");
				s.append(nouveau.getLocalisation().getAxe());
				s.append(" - ");
				String pr=MetierCommun.getLibellePr(nouveau.getLocalisation());
				if (!GLS.estVide(pr)) {
					s.append(pr+" - ");
				}
				if ( (!GLS.estVide(nouveau.getLocalisation().getComplementLocalisation())) && ( !GLS.egal (nouveau.getLocalisation().getComplementLocalisation(), nouveau.getLocalisation().getAxe())) ) {
					s.append(nouveau.getLocalisation().getComplementLocalisation());
					s.append(" - ");
				}
					
				
				if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
					s.append(nouveau.getLocalisation().getCommune());
				}
				if (!GLS.estVide(nouveau.getLocalisation().getDirection())) {
					s.append(" ");
					s.append(nouveau.getLocalisation().getDirection());
				}
			}
			else {
				if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
					s.append(" "+ReportI18n.getString("mcig.surcommune")+" ");
					s.append(nouveau.getLocalisation().getCommune());
				}
			}
			s.append(" ");
		} else {
			s.append(" ("+nouveau.getErreur()+") ");
			if (!GLS.estVide(nouveau.getLocalisation().getCommune())) {
				s.append(" "+ReportI18n.getString("mcig.surcommune")+" ");
				s.append(nouveau.getLocalisation().getCommune());
			}
		}
		
		CommentaireComposantFactory2 factory=new CommentaireComposantFactory2();	
	
		Map<String,ChampCSV>mapNouvellesValeurs=null;

		// Field values come from the nature definition, passed through DeepCopy.copy and loaded
		// with the new values, viewed through CommentaireComposantFactory2.
		Nature nat =DeepCopy.copy( natures.get(n.getCode()));
		nat.chargerValeurs(nouveau.getValeurNature());
		mapNouvellesValeurs=CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);

		// Comparison markers: (+) a field new with a value, no marker for equal entries, (*) a
		// changed value, (-) a value removed. Example: old speed 50, new speed 70 and lane 2 give
		// (*) speed 70 and (+) lane 2.
		if ((nouveau.getNumVersion()> 1) && (ancien!=null)) {
		
			Map<String,ChampCSV>mapAnciennesValeurs=null;
			
			nat=null;
			nat =DeepCopy.copy( natures.get(n.getCode()));
			nat.chargerValeurs(ancien.getValeurNature());
			mapAnciennesValeurs=CommentaireComposantFactory2.getMapViewCommentaire(nat, factory);
		
			ChampCSV oldVal,newVal;
			for(String k : mapNouvellesValeurs.keySet()) {				
				newVal=mapNouvellesValeurs.get(k);
				oldVal=mapAnciennesValeurs.get(k);
				if (! GLS.estVide(newVal.getValeur())) {
					if (!mapAnciennesValeurs.containsKey(k))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE+"(+) "+newVal.getLibelle()+" : "+newVal.getValeur());
					else if (GLS.egal(newVal,oldVal))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE  + newVal.getLibelle()+" : "+newVal.getValeur());
					else if (!GLS.egal(newVal.getValeur(), oldVal.getValeur()))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE+"(*) "+newVal.getLibelle()+" : "+newVal.getValeur());
				} else {
					if (mapAnciennesValeurs.containsKey(k)) {
						if (!GLS.estVide(oldVal.getValeur())) 
							s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE + "(-) " + oldVal.getLibelle());
					}
				}
			}
			// Second pass for fields that exist only among the old values, marked (-).
			for(String k : mapAnciennesValeurs.keySet() )
				if (!GLS.estVide(mapAnciennesValeurs.get(k).getValeur())) 
					if (!mapNouvellesValeurs.containsKey(k))
						s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE + "(-) " +mapAnciennesValeurs.get(k).getLibelle());
	
		}
		else {
			// Creation, or no previous version: every field is listed as label : value.
			for(ChampCSV k : mapNouvellesValeurs.values() ) 
				s.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE  + k.getLibelle()+" : "+k.getValeur());	
		}
		
		return MetierCommun.genereCommentaire(s.toString(), nouveau.getDateMaj(), nouveau,-1);

	}
	


	/**
	 * The location counts as changed when axis, start PR, end PR or commune differ.
	 */
	private boolean localisationAChange(Evenement ancien,Evenement nouveau) {
		if (  (GLS.egal(nouveau.getLocalisation().getAxe(),ancien.getLocalisation().getAxe()) )
				&& (GLS.egal(nouveau.getLocalisation().getPrDebut(),ancien.getLocalisation().getPrDebut()) ) 
				&& (GLS.egal(nouveau.getLocalisation().getPrFin(),ancien.getLocalisation().getPrFin()) ) 					
				&& (GLS.egal(nouveau.getLocalisation().getCommune(),ancien.getLocalisation().getCommune()) ) )

			return false;
		else
			return true;
	}
	
	
	
	
	  /**
     * Retourne les situations regroupant les évenements à synchroniser pour Datex2.
     * @param filtreSql les filtres sql
     * @param filtresJava les filtres java
     * @return les situations à synchroniser
     * @throws DAOException 
     */
	@Override
	 public List<Situation> getEvenementsASynchroniserDatex2(IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava) throws DAOException {
        // Reads events listed for Datex2 synchronisation in the configured zone, with the smaller
        // filter set built here and attributes from chargerTousAttributsASynchroniserDatex2. Rows
        // are converted like getEvenements and grouped by consecutive situation id; there are no
        // post filters, and every Java filter applies whatever the nature.
        try (Connection connection = daoFactory.getConnection()) {
            Map<Integer, Map<String, String>> attributs = chargerTousAttributsASynchroniserDatex2(filtreSql);
            Set<String> publies = chargerErfEvenementPubliees(connection);
            PreparedStatement pstm = null;
            ResultSet rs = null;
            //La requete implémente filtrage complet (date debut, date fin, etc)
            String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\",code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", "
                    + "sna as \"code_utilisateur\", erreur, description, fin, can, forevent, cei,district,lnp,nlq,direction,commentaireinterne,donneescomplementaires,programme,positionbretelle,  prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu, photos,coordonnees, "
                    + "ST_Transform(listecoordonnees,4326) as geom, "
                    + "adresse_debut,adresse_fin,typeevenement "
                    + "FROM prism.evenement "
                    + " JOIN prism.utilisateur ON evenement.id_utilisateur=utilisateur.id_utilisateur "
                    + "WHERE utilisateur.mse=? and evenement.k_eventid in (select k_eventid from datex2.synchro_evenement where zone_routiere = ? order by inp asc)" ;
            //filtrage sur une liste d'identifiants
            if (filtreSql.idEvenement != null) {
                requete += " AND k_eventid=ANY(?)";
            }
            //filtrage sur les types d'événements
            if (filtreSql.descriptions != null) {
                requete = requete + " AND phr=ANY(?)";
            }
            //filtrage sur l'état
            if (filtreSql.etat != -1) {
                requete = requete + " AND etat=?";
            }
            //filtrage sur les événements en cours
            if (filtreSql.termines == 0) {
                requete = requete + " AND fin IS NULL";
            }
            //filtrage sur les événements terminés
            if (filtreSql.termines == 1) {
                requete = requete + " AND fin='Y'";
            }
            // filtrage sur l'utilisateur
            if (filtreSql.idUtilisateur != -1) {
                requete = requete + " AND utilisateur.id_utilisateur=?";
            }
            //filtrage sur nature
            if (filtreSql.nature != null) {
                requete = requete + " AND nature=ANY(?)";
            }
            //filtrage info générique
            if (filtreSql.route != null) {
                requete = requete + " AND UPPER(route)=UPPER(?)";
            }
            //filtrage info générique
            if (filtreSql.sid != null) {
                requete = requete + " AND snm=?";
            }
            //filtrage info générique
            if (filtreSql.delegation != null) {
                requete = requete + " AND district=?";
            }
            //filtrage info générique
            if (filtreSql.centre != null) {
                requete = requete + " AND cei=?";
            }
            //filtrage info générique
            if (filtreSql.erf != null) {
                requete = requete + " AND erf=?";
            }
            //filtrage sur la date minimale
            if (filtreSql.dateMin != null) {
                requete = requete + " AND sta >= ?";
            }
            //filtrage sur la date maximale
            if (filtreSql.dateMax != null) {
                requete = requete + " AND sta <= ?";
            }
            // Sorting by situation lets the loop below group consecutive rows.
            requete = requete + " ORDER BY id_situation,date_creation DESC";
            Log.debug("requete : " + requete);
            List<Situation> evenements = null;
            try {
                pstm = connection.prepareStatement(requete);
                String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
                // Parameter 1 is compared with the user's mse and parameter 2 with the
                // synchronisation zone; both take the zone routière.
                pstm.setString(1,zr);
                pstm.setString(2, zr);
                int indexParam = 3;
                if (filtreSql.idEvenement != null) {
                    Array a = connection.createArrayOf("int",filtreSql.idEvenement.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.descriptions != null) {
                    Array a = connection.createArrayOf("text",filtreSql.descriptions.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.etat != -1){
                    pstm.setInt(indexParam, filtreSql.etat);
                    indexParam++;
                }
                if (filtreSql.idUtilisateur != -1) {
                    pstm.setInt(indexParam, filtreSql.idUtilisateur);
                    indexParam++;
                }
                if (filtreSql.nature != null) {
                    Array a = connection.createArrayOf("text", filtreSql.nature.toArray());
                    pstm.setArray(indexParam, a);
                    indexParam++;
                }
                if (filtreSql.route != null) {
                    pstm.setString(indexParam, filtreSql.route);
                    indexParam++;
                }
                if (filtreSql.sid != null) {
                    pstm.setString(indexParam, filtreSql.sid);
                    indexParam++;
                }
                if (filtreSql.delegation != null) {
                    pstm.setString(indexParam, filtreSql.delegation);
                    indexParam++;
                }
                if (filtreSql.centre != null) {
                    pstm.setString(indexParam, filtreSql.centre);
                    indexParam++;
                }
                if (filtreSql.erf != null) {
                    pstm.setString(indexParam, filtreSql.erf);
                    indexParam++;
                }
                if (filtreSql.dateMin != null) {
                    pstm.setTimestamp(indexParam, filtreSql.dateMin);
                    indexParam++;
                }
                if (filtreSql.dateMax != null) {
                    pstm.setTimestamp(indexParam, filtreSql.dateMax);
                    indexParam++;
                }
                Log.debug("# requete evenements # " + pstm);
                rs = pstm.executeQuery();
                evenements = new ArrayList<Situation>();
                Situation current= null;
                while (rs.next()) {
                    Evenement evenement = new Evenement();
                    evenement.setCodeUtilisateur(rs.getString("code_utilisateur"));
                    Timestamp dateCreation = rs.getTimestamp("date_creation");
                    evenement.setDateCreation(dateCreation.getTime());
                    Timestamp dateMaj = rs.getTimestamp("date_version");
                    evenement.setDateMaj(dateMaj.getTime());
                    Timestamp dateFin = rs.getTimestamp("date_fin");
                    evenement.setDateFin(dateFin.getTime());
                    String err = rs.getString("erreur");
                    if (err == null) {
                        evenement.setEtat(2);
                    } else {
                        evenement.setErreur(err);
                        evenement.setEtat(3);
                    }
                    evenement.setIdReference(rs.getString("id_reference"));
                    evenement.setIdSituation(rs.getString("id_situation"));
                    evenement.setNumVersion(rs.getInt("version"));
                    evenement.setCei(rs.getString("cei"));
                    evenement.setDistrict(rs.getString("district"));
                    evenement.setPublie(publies.contains(evenement.getIdReference()));
                    evenement.setPrevisionnel(!rs.getString("forevent").equals("N"));
                    evenement.setType(rs.getInt("typeevenement"));
                    Array photoArray = rs.getArray("photos");
                    if (photoArray != null) {
                        String[] photos = (String[])photoArray.getArray();
                        List<String> photosList = new ArrayList<String>();
                        photosList.addAll(Arrays.asList(photos));
                        evenement.setPhotos(photosList);
                    } else {
                        evenement.setPhotos(new ArrayList<String>());
                    }
                    evenement.setTermine("Y".equals(rs.getString("fin")));
                    evenement.setAnnule("Y".equals(rs.getString("can")));
                    evenement.setLu("1".equals(rs.getString("lu")));
                    evenement.setProgramme("1".equals(rs.getString("programme")));
                    int keventid = rs.getInt("id");
                    evenement.setkEventid(keventid);
                    String codeNature = rs.getString("code_nature");
                // on prend une copie de la nature
                    Nature nat = DeepCopy.copy(referentiel.getNatureMap().get(codeNature));
                // copie des valeurs de la nature en cours.
                    chargerChampsEvenement(evenement, keventid, nat, codeNature, rs, attributs.get(keventid), filtreSql.cible);
                // filtrage JAVA
                    boolean aAjouter = true;
                    if (filtresJava != null) {
                        for (FiltreJava filtre : filtresJava) {
                            if (!filtre.accept(evenement)) {
                                aAjouter = false;
                                break;
                            }
                        }
                    }
                    if (aAjouter) {
                        if (current==null || !(current.getSid().equals(evenement.getIdSituation())) ){
                            if (current!=null) {
                                evenements.add(current);
                            }
                            current = new Situation(evenement.getIdSituation());
                        }
                        current.addEvenement(evenement);
                    }
                }
                rs.close();
                if (current!=null) {
                    evenements.add(current);
                }
            }
            catch (SQLException erreurSql) {
                throw new DAOException(erreurSql);
            }
            finally {
                DAOUtil.close(connection, pstm, rs);
            }
            return evenements;
        }
        catch (SQLException ex) {
            throw new DAOException(ex);
        }
        catch (Throwable erreur) {
            // relance telle quelle toute autre exception, sans la déclarer
            throw rethrow$(erreur);
        }
        
    }

	/**
	 * Builds the intervention dashboard: per nature label, a month (0 to 11) to count map of
	 * distinct business-module-5 events in the range, a general monthly total, fatal and injury
	 * accident counts, and, under a separate key, emitter counts from getNbAppels. Territory
	 * filters match the event or its saving user.
	 */
	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(IBusinessService.EvenementFiltre filtre) {

		Map<String, Map<String, Map<Integer, Integer>>> retour = new HashMap<String, Map<String, Map<Integer, Integer>>>();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from "
					+ "prism.nature_perso np" + ",prism.evenement e ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";

			pstm = connection.prepareStatement(requete);

			// Business module 5 is fixed here.
			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);

			int indexParam = 4;

			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();
			String nomGroupe = "tableaubord.stats.pc.interventions.et.accidents";

			Map<Integer, Integer> mapTotal = new HashMap<Integer, Integer>();
			Map<String, Map<Integer, Integer>> mapLine = new LinkedHashMap<String, Map<Integer, Integer>>();

			for (int i = 0; i < 12; i++) {
				mapTotal.put(i, 0);
			}

			while (rs.next()) {
				String nature = rs.getString("libelle");

				int nb = rs.getInt("nb");
				// date_part gives months 1 to 12, stored as 0 to 11, so April (4) goes to key 3.
				int mois = rs.getInt("mois") - 1;

				if (retour.containsKey(nomGroupe)) {
					mapLine = retour.get(nomGroupe);
				}

				Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				}

				mapMois.put(mois, nb);

				// The total map was pre-filled with 0 for all twelve months, so get never returns
				// null here.
				mapTotal.put(mois, mapTotal.get(mois) + nb);

				mapLine.put(nature, mapMois);
			}

			String mortel;
			// A configuration failure falls back to the literal word used as the LIKE pattern.
			try {
				mortel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.mortel");
			} catch (Exception e) {
				mortel = "mortel";
			}

			String corporel;
			try {
				corporel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporels(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel", getNbAccidentsMortelsCorporels(filtre, corporel));

			retour.put(nomGroupe, mapLine);

			retour.put("tableaubord.stats.pc.emetteur.appel", getNbAppels(filtre));

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return retour;
	}

	/**
	 * Computes per column delay (trigger to arrival) and duration (arrival to departure)
	 * statistics in minutes for business module 5: columns are months 1 to 12 when annuel, else
	 * the days of dateMin's month. Intervals at least the configured number of hours are
	 * discarded; columns without data keep 0.
	 */
	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(IBusinessService.EvenementFiltre filtre, boolean annuel) {

		SyntheseTBDelaiDureeInterventionBean tbd = new SyntheseTBDelaiDureeInterventionBean();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			int delaiMaxHeures;
			try {
				// Defaults to 8 hours when the setting cannot be read.
				delaiMaxHeures = ConfigurationFactory.getInstance().getInt("synthese.deleaidureeeintervention.delaidureemax.heure");
			} catch (Exception e) {
				delaiMaxHeures = 8;
			}

			// The configured field name is read but the query below uses the fixed field name
			try {
				ConfigurationFactory.getInstance().get("synthese.champ.datedeclenchement");
			} catch (Exception e) {
				String champDateDeclenchementIntervention = "dateDeclenchementIntervention";
			}

			connection = daoFactory.getConnection();

			GregorianCalendar gc = new GregorianCalendar();
			// The hour is formatted as HH:mm:ss, so 8 gives 08:00:00, the upper bound of every
			// interval test.
			gc.set(Calendar.HOUR_OF_DAY, delaiMaxHeures);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String dureeDelai = sdf.format(gc.getTime());

			String requete = "SELECT avg(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmoyen, avg(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimoyen, max(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmax, max(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimax, min(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmin, min(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimin, ";
			// colonne is the month or the day of the start date.
			if (annuel) {
				requete += " date_part('month',e2.sta) as colonne ";
			} else {
				requete += " date_part('day',e2.sta) as colonne ";
			}

			requete += " FROM evenement e2 "
					+ "  JOIN prism.attribut_evenement aedepart ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
					+ "JOIN prism.attribut_evenement aearrivee ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
					+ "JOIN prism.attribut_evenement aedeclen ON aedeclen.champ = 'dateDeclenchementIntervention'"
					+ " AND e2.k_eventid = aedeclen.k_eventid ";

			// The user join is added only when a territory condition needs u.
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}

			requete += " " + " WHERE " + " (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
					+ " \t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)"
					+ " \t\tAND e.sta BETWEEN ? AND ? AND e.can <> 'Y'" + "\t\tGROUP BY e.snm, e.erf)" + "   AND ((" + "aedepart.valeur is not null AND aedepart.valeur <> '' AND"
					+ " aearrivee.valeur is not null AND aearrivee.valeur <> '') " + " OR (" + "aedeclen.valeur is not null AND aedeclen.valeur <> '' AND"
					+ " aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}

			requete += " GROUP BY colonne ORDER BY colonne ASC ";

			pstm = connection.prepareStatement(requete);

			int indexParam = 1;
			pstm.setInt(indexParam++, 5);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);

			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();

			SyntheseTBDelaiDureeInterventionLineBean lineDelai = new SyntheseTBDelaiDureeInterventionLineBean();
			SyntheseTBDelaiDureeInterventionLineBean lineDuree = new SyntheseTBDelaiDureeInterventionLineBean();
			tbd.setSyntheseTBDelaiInterventionLineBean(lineDelai);
			tbd.setSyntheseTBDureeInterventionLineBean(lineDuree);

			if (annuel) {
				for (int i = 1; i <= 12; i++) {
					String jourMois = String.valueOf(i);
					tbd.getJoursMois().add(jourMois);
					lineDelai.getDelaiDureeMoyen().put(jourMois, 0);
					lineDelai.getDelaiDureeMax().put(jourMois, 0);
					lineDelai.getDelaiDureeMin().put(jourMois, 0);

					lineDuree.getDelaiDureeMoyen().put(jourMois, 0);
					lineDuree.getDelaiDureeMax().put(jourMois, 0);
					lineDuree.getDelaiDureeMin().put(jourMois, 0);
				}
			} else {
				Calendar cal = Calendar.getInstance();
				// Number of days of the filtered month (and year)
				cal.setTime(filtre.dateMin);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int i = 1; i <= maxDay; i++) {
					String jourMois = String.valueOf(i);
					tbd.getJoursMois().add(jourMois);
					lineDelai.getDelaiDureeMoyen().put(jourMois, 0);
					lineDelai.getDelaiDureeMax().put(jourMois, 0);
					lineDelai.getDelaiDureeMin().put(jourMois, 0);

					lineDuree.getDelaiDureeMoyen().put(jourMois, 0);
					lineDuree.getDelaiDureeMax().put(jourMois, 0);
					lineDuree.getDelaiDureeMin().put(jourMois, 0);
				}
			}

			while (rs.next()) {
				String colonne = rs.getString("colonne");
				if (rs.getString("delaimoyen") != null) {
					// Stored as hours times 60 plus minutes with seconds dropped, so 01:25:40
					// gives 85.
					lineDelai.getDelaiDureeMoyen().put(colonne, rs.getTime("delaimoyen").getMinutes() + (60 * rs.getTime("delaimoyen").getHours()));
				} else {
					lineDelai.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("delaimax") != null) {
					lineDelai.getDelaiDureeMax().put(colonne, rs.getTime("delaimax").getMinutes() + (60 * rs.getTime("delaimax").getHours()));
				} else {
					lineDelai.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("delaimin") != null) {
					lineDelai.getDelaiDureeMin().put(colonne, rs.getTime("delaimin").getMinutes() + (60 * rs.getTime("delaimin").getHours()));
				} else {
					lineDelai.getDelaiDureeMin().put(colonne, 0);
				}

				if (rs.getString("tempmoyen") != null) {
					lineDuree.getDelaiDureeMoyen().put(colonne, rs.getTime("tempmoyen").getMinutes() + (60 * rs.getTime("tempmoyen").getHours()));
				} else {
					lineDuree.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("tempmax") != null) {
					lineDuree.getDelaiDureeMax().put(colonne, rs.getTime("tempmax").getMinutes() + (60 * rs.getTime("tempmax").getHours()));
				} else {
					lineDuree.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("tempmin") != null) {
					lineDuree.getDelaiDureeMin().put(colonne, rs.getTime("tempmin").getMinutes() + (60 * rs.getTime("tempmin").getHours()));
				} else {
					lineDuree.getDelaiDureeMin().put(colonne, 0);
				}
			}

			return tbd;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Per road instead of per month: nature label to road to count of distinct events, plus a
	 * general total per road and fatal and injury counts per road. A null road becomes the empty
	 * string.
	 */
	@Override
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(IBusinessService.EvenementFiltre filtre) {

		Map<String, Map<String, Integer>> mapLine = new LinkedHashMap<String, Map<String, Integer>>();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from " + "prism.nature_perso np" + ",prism.evenement e ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY route, e.nature, np.libelle ORDER BY e.nature ASC, route ASC";

			pstm = connection.prepareStatement(requete);

			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);

			int indexParam = 4;

			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();

			Map<String, Integer> mapTotal = new HashMap<String, Integer>();

			while (rs.next()) {
				String nature = rs.getString("libelle");

				int nb = rs.getInt("nb");
				String axe = rs.getString("route");
				if (axe == null) {
					axe = "";
				}

				Map<String, Integer> mapMois;
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				} else {
					mapMois = new HashMap<String, Integer>();
				}

				mapMois.put(axe, nb);

				mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);

				mapLine.put(nature, mapMois);
			}

			String mortel;
			try {
				mortel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.mortel");
			} catch (Exception e) {
				mortel = "mortel";
			}

			String corporel;
			try {
				corporel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporelsParAxe(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel", getNbAccidentsMortelsCorporelsParAxe(filtre, corporel));

			return mapLine;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Adds nb events times the vehicles of one type in each, to the month slot in annual mode or
	 * slot 0 otherwise, and to the total. Example: nb 2 with 3 vehicles adds 6. A null line, for a
	 * type missing from the order, is skipped.
	 */
	private void remplirVehiculeImplique(SyntheseAccidentologieLineBean ligne, boolean annuel, int mois, int nb, int nbVehicule) {

		if (ligne != null) {
			if (annuel) {
				ligne.getNbMois()[mois] += (nb * nbVehicule);
			} else {
				ligne.getNbMois()[0] += (nb * nbVehicule);
			}

			ligne.setTotal(ligne.getTotal() + (nb * nbVehicule));
		}
	}

    /**
     * Adds one line per vehicle type, in the order of the type component's definition, with
     * per-month or whole-period vehicle counts. Each row is an attribute value with the number of
     * latest accident versions holding it, parsed into per-type counts.
     */
    private void getAccidentologieNbVehiculesImpliques(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
        PreparedStatement pstm = null;
        try {
            String natureAccident = "acc";
            try {
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champVehiculesImpliques = "typeVehicule";
            try {
                champVehiculesImpliques = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.vehiculesimpliques");
            } catch (Exception exception) {
            }
            String[] ordreVehiculesImpliques = new String[]{};
            ResultSet rs = null;
            try {
                // The definition of the component named by the vehicles field is split on ;; with
                // several rows the last wins. A SQL error switches to the fixed order below.
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champVehiculesImpliques);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    ordreVehiculesImpliques = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                // default order of the vehicle types when the component definition cannot be read
                ordreVehiculesImpliques = new String[16];
                ordreVehiculesImpliques[0] = "vl";
                ordreVehiculesImpliques[1] = "pl";
                ordreVehiculesImpliques[2] = "tc";
                ordreVehiculesImpliques[3] = "campingCar";
                ordreVehiculesImpliques[4] = "velo";
                ordreVehiculesImpliques[5] = "moto";
                ordreVehiculesImpliques[6] = "pietonCycle";
                ordreVehiculesImpliques[7] = "tmd";
                ordreVehiculesImpliques[8] = "autres";
                ordreVehiculesImpliques[9] = "deuxRoues";
                ordreVehiculesImpliques[10] = "caravane";
                ordreVehiculesImpliques[11] = "train";
                ordreVehiculesImpliques[12] = "tramway";
                ordreVehiculesImpliques[13] = "enginAgricole";
                ordreVehiculesImpliques[14] = "animaux";
                // autres appears twice; the LinkedHashMap keeps one line for it, at its first
                // position.
                ordreVehiculesImpliques[15] = "autres";
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            String requete = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            requete += "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " GROUP BY mois, valeur ORDER BY mois ASC";
            pstm = connection.prepareStatement(requete);
            int indexParam = 1;
            pstm.setString(indexParam++, champVehiculesImpliques);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();
            // Annual mode lists months 0 to 11 up front; otherwise only months met are listed.
            if (annuel == true) {
                for (int i = 0; i < 12; i++) {
                    retour.getMois().add(i);
                }
            }

            SyntheseAccidentologieLineBean line = null;

            LinkedHashMap<String, SyntheseAccidentologieLineBean> lignes = new LinkedHashMap<String, SyntheseAccidentologieLineBean>();
            if (ordreVehiculesImpliques != null && ordreVehiculesImpliques.length > 0) {
                for (String ordre : ordreVehiculesImpliques) {
                    line = new SyntheseAccidentologieLineBean();
                    line.setNom(ordre);
                    if (annuel == true) {
                        line.setNbMois(new Integer[12]);
                        for (int i = 0; i < 12; i++) {
                            line.getNbMois()[i] = 0;
                        }
                    } else {
                        line.setNbMois(new Integer[1]);
                        line.getNbMois()[0] = 0;
                    }
                    lignes.put(ordre, line);
                }
            }

            while (rs.next()) {
                int mois = rs.getInt("mois") - 1;
                if (!retour.getMois().contains(mois)) {
                    retour.getMois().add(mois);
                }
                int nb = rs.getInt("nb");
                String valeur = rs.getString("valeur");
                ChampVehiculeEnCause chVehicule = new ChampVehiculeEnCause(valeur);
                ValeurChampVehiculeEnCause ch = (ValeurChampVehiculeEnCause) chVehicule.parseValeur(valeur);
                remplirVehiculeImplique(lignes.get("vl"), annuel, mois, nb, ch.getVl());
                remplirVehiculeImplique(lignes.get("pl"), annuel, mois, nb, ch.getPl());
                remplirVehiculeImplique(lignes.get("tc"), annuel, mois, nb, ch.getVtc());
                remplirVehiculeImplique(lignes.get("campingCar"), annuel, mois, nb, ch.getCampingCar());
                remplirVehiculeImplique(lignes.get("velo"), annuel, mois, nb, ch.getVelo());
                remplirVehiculeImplique(lignes.get("moto"), annuel, mois, nb, ch.getMoto());
                remplirVehiculeImplique(lignes.get("pietonCycle"), annuel, mois, nb, ch.getPietonCycle());
                remplirVehiculeImplique(lignes.get("tmd"), annuel, mois, nb, ch.getTmd());
                remplirVehiculeImplique(lignes.get("autres"), annuel, mois, nb, ch.getAutres());
                remplirVehiculeImplique(lignes.get("deuxRoues"), annuel, mois, nb, ch.getDeuxRoues());
                remplirVehiculeImplique(lignes.get("caravane"), annuel, mois, nb, ch.getCaravane());
                remplirVehiculeImplique(lignes.get("train"), annuel, mois, nb, ch.getTrain());
                remplirVehiculeImplique(lignes.get("tramway"), annuel, mois, nb, ch.getTramway());
                remplirVehiculeImplique(lignes.get("enginAgricole"), annuel, mois, nb, ch.getEnginAgricole());
                remplirVehiculeImplique(lignes.get("animaux"), annuel, mois, nb, ch.getAnimaux());
            }
            DAOUtil.close(null, pstm);
            retour.getSyntheseVehiculesImpliquesLineBean().addAll(lignes.values());
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

    }

    /**
     * Adds the accident lines: a total first, then one line per nature in the component
     * definition's order, blank lines for natures without data, or, with no definition, every
     * nature met in map order. A value holding several natures separated by ; counts for each.
     */
    private void getAccidentologieNbAccidents(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
        PreparedStatement pstm = null;
        try {
            String natureAccident = "acc";
            try {
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champNatureAccident = "natureAccident";
            try {
                champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
            } catch (Exception exception) {
            }
            String[] ordreNatureAccident = new String[]{};
            ResultSet rs = null;
            try {
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champNatureAccident);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    ordreNatureAccident = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            String requete = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " GROUP BY mois, valeur ORDER BY mois ASC";
            pstm = connection.prepareStatement(requete);
            int indexParam = 1;
            pstm.setString(indexParam++, champNatureAccident);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();
            if (annuel == true) {
                for (int i = 0; i < 12; i++) {
                    retour.getMois().add(i);
                }
            }

            SyntheseAccidentologieLineBean lineTotal = new SyntheseAccidentologieLineBean();
            if (annuel == true) {
                lineTotal.setNbMois(new Integer[12]);
                for (int i = 0; i < 12; i++) {
                    lineTotal.getNbMois()[i] = 0;
                }
            } else {
                lineTotal.setNbMois(new Integer[1]);
                lineTotal.getNbMois()[0] = 0;
            }
            lineTotal.setNom(natureAccident);
            retour.getSyntheseAccidentsLineBean().add(lineTotal);

            SyntheseAccidentologieLineBean line = null;

            HashMap<String, SyntheseAccidentologieLineBean> lignes = new HashMap<String, SyntheseAccidentologieLineBean>();

            String natureOld = null;
            while (rs.next()) {
                int mois = rs.getInt("mois") - 1;
                if (!retour.getMois().contains(mois)) {
                    retour.getMois().add(mois);
                }
                int nb = rs.getInt("nb");
                String[] natures;
                // An empty value counts under the empty-string nature.
                if (GLS.estVide(rs.getString("nature"))) {
                    natures = new String[1];
                    natures[0] = "";
                } else {
                    natures = rs.getString("nature").split(";");
                }
                // Example: March (index 2), nb 4 and value a;b add 4 to a and to b in slot 2 and 4
                // once to the total.
                for (String nature : natures) {
                    if (nature != natureOld) {
                        line = lignes.get(nature);
                        if (line == null) {
                            line = new SyntheseAccidentologieLineBean();
                            line.setNom(nature);
                            if (annuel == true) {
                                line.setNbMois(new Integer[12]);
                                for (int i = 0; i < 12; i++) {
                                    line.getNbMois()[i] = 0;
                                }
                            } else {
                                line.setNbMois(new Integer[1]);
                                line.getNbMois()[0] = 0;
                            }
                            lignes.put(nature, line);
                        }
                    }
                    if (annuel == true) {
                        line.getNbMois()[mois] = line.getNbMois()[mois] + nb;
                    } else {
                        line.getNbMois()[0] = line.getNbMois()[0] + nb;
                    }
                    line.setTotal(line.getTotal() + nb);
                }
                if (annuel == true) {
                    lineTotal.getNbMois()[mois] = lineTotal.getNbMois()[mois] + nb;
                } else {
                    lineTotal.getNbMois()[0] = lineTotal.getNbMois()[0] + nb;
                }
                lineTotal.setTotal(lineTotal.getTotal() + nb);
            }
            DAOUtil.close(null, pstm);
            // Natures met but missing from the definition are not added.
            if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {
                for (String ordre : ordreNatureAccident) {
                    if (lignes.get(ordre) != null) {
                        retour.getSyntheseAccidentsLineBean().add(lignes.get(ordre));
                    } else {
                        line = new SyntheseAccidentologieLineBean();
                        line.setNom(ordre);
                        if (annuel == true) {
                            line.setNbMois(new Integer[12]);
                            for (int i = 0; i < 12; i++) {
                                line.getNbMois()[i] = 0;
                            }
                        } else {
                            line.setNbMois(new Integer[1]);
                            line.getNbMois()[0] = 0;
                        }
                        retour.getSyntheseAccidentsLineBean().add(line);
                    }
                }
            } else {
                retour.getSyntheseAccidentsLineBean().addAll(lignes.values());
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(null, pstm);
        }

    }

    /**
     * Returns, per accident nature value in definition order, the first points of the latest
     * accident versions' lines in SRID 4326; natures in the definition without data get an empty
     * list, and without a definition every value met is returned.
     */
    @Override
    public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(IBusinessService.EvenementFiltre filtre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        LinkedHashMap<String, List<Position>> retour = new LinkedHashMap<String, List<Position>>();
        try {
            connection = daoFactory.getConnection();
            String natureAccident = "acc";
            try {
                natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
            } catch (Exception exception) {
            }
            String champNatureAccident = "natureAccident";
            try {
                champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
            } catch (Exception exception) {
            }
            String[] ordreNatureAccident = new String[]{};
            ResultSet rs = null;
            try {
                pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
                pstm.setString(1, champNatureAccident);
                rs = pstm.executeQuery();
                while (rs.next()) {
                    ordreNatureAccident = rs.getString("definition").split(";");
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            } finally {
                DAOUtil.close(null, pstm, rs);
            }

            String requete = "SELECT ST_Transform(e2.listecoordonnees,4326) as geom, ae.valeur as nature ";
            requete += "FROM attribut_evenement ae, evenement e2 ";
            if (filtre.delegation != null || filtre.centre != null) {
                requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
            }
            requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
            if (filtre.delegation != null) {
                requete += " AND (district=? OR u.delegation=?)";
            }
            if (filtre.centre != null) {
                requete += " AND (cei=? OR u.centre=?)";
            }
            requete += " ORDER BY nature ASC";
            pstm = connection.prepareStatement(requete);
            int indexParam = 1;
            pstm.setString(indexParam++, champNatureAccident);
            pstm.setString(indexParam++, natureAccident);
            pstm.setTimestamp(indexParam++, filtre.dateMin);
            pstm.setTimestamp(indexParam++, filtre.dateMax);
            if (filtre.delegation != null) {
                pstm.setString(indexParam++, filtre.delegation);
                pstm.setString(indexParam++, filtre.delegation);
            }
            if (filtre.centre != null) {
                pstm.setString(indexParam++, filtre.centre);
                pstm.setString(indexParam++, filtre.centre);
            }
            rs = pstm.executeQuery();

            HashMap<String, List<Position>> lignes = new HashMap<String, List<Position>>();

            String natureOld = null;
            while (rs.next()) {
                String nature = rs.getString("nature");
                PGgeometry geom = null;
                PGgeometry point = null;
                if (getValueFromResultSet(rs, "geom", null) != null) {
                    geom = (PGgeometry) rs.getObject("geom");
                }
                if (geom != null) {
                    LineString ls = (LineString) geom.getGeometry();
                    // Only the first point of each line is kept.
                    if (ls.getFirstPoint()!=null) {
                        Position p = new Position();
                        p.setX((float) ls.getFirstPoint().getX());
                        p.setY((float) ls.getFirstPoint().getY());
                        List<Position> positionsNature = lignes.get(nature);
                        if (positionsNature == null) {
                            positionsNature = new ArrayList<Position>();
                        }
                        positionsNature.add(p);
                        lignes.put(nature, positionsNature);
                    }
                }
            }
            DAOUtil.close(null, pstm);
            if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {
                for (String ordre : ordreNatureAccident) {
                    if (lignes.get(ordre) != null) {
                        retour.put(ordre, lignes.get(ordre));
                    } else {
                        retour.put(ordre, new ArrayList<Position>());
                    }
                }
            } else {
                retour.putAll(lignes);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
        }
        return retour;
    }

	/**
	 * Adds an injured line (light plus serious) named with the light-injury label, then a killed
	 * line, with per-month or whole-period sums. The three field names come from configuration
	 * with defaults.
	 */
	private void getAccidentologieNbBlessesTues(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
		String requete;
		PreparedStatement pstm = null;
		try {
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			requete = "SELECT SUM(CAST((CASE WHEN (tues.valeur is null OR tues.valeur = '') THEN '0' ELSE tues.valeur END) AS INTEGER)) as nbtues, " +
				"(SUM(CAST((CASE WHEN (legers.valeur is null OR legers.valeur = '') THEN '0' ELSE legers.valeur END) AS INTEGER)) +  " +
				"SUM(CAST((CASE WHEN (graves.valeur is null OR graves.valeur = '') THEN '0' ELSE graves.valeur END) AS INTEGER))) AS nbblesses, " +
				"date_part('month',e2.sta) as mois ";
			requete += "FROM evenement e2 " +
				"LEFT JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid " +
				"LEFT JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid " +
				"LEFT JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e " +
				"where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += "GROUP BY mois ORDER BY mois ASC ";
			pstm = connection.prepareStatement(requete);

			String libelleBlessesLegers;
			try {
				libelleBlessesLegers = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blesseslegers");
			} catch (Exception e) {
				libelleBlessesLegers = "blessesLegers";
			}
			String libelleBlessesGraves;
			try {
				libelleBlessesGraves = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blessesgraves");
			} catch (Exception e) {
				libelleBlessesGraves = "blessesGraves";
			}
			String libelleMorts;
			try {
				libelleMorts = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.morts");
			} catch (Exception e) {
				libelleMorts = "tues";
			}

			int indexParam = 1;
			pstm.setString(indexParam++, libelleMorts);
			pstm.setString(indexParam++, libelleBlessesLegers);
			pstm.setString(indexParam++, libelleBlessesGraves);
			pstm.setString(indexParam++, natureAccident);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();

			SyntheseAccidentologieLineBean lineBlesses = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineBlesses);
			lineBlesses.setNom(libelleBlessesLegers);
			SyntheseAccidentologieLineBean lineMorts = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineMorts);
			lineMorts.setNom(libelleMorts);
			if (annuel) {
				lineBlesses.setNbMois(new Integer[12]);
				lineMorts.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++) {
					lineBlesses.getNbMois()[i] = 0;
					lineMorts.getNbMois()[i] = 0;
				}
			} else {
				lineBlesses.setNbMois(new Integer[1]);
				lineBlesses.getNbMois()[0] = 0;
				lineMorts.setNbMois(new Integer[1]);
				lineMorts.getNbMois()[0] = 0;
			}
			while (rs.next()) {
				int mois = rs.getInt("mois") - 1;
				int nbblesses = rs.getInt("nbblesses");
				int nbtues = rs.getInt("nbtues");
				lineBlesses.setTotal(lineBlesses.getTotal() + nbblesses);
				// One row per month, so the annual slot is set rather than added.
				if (annuel) {
					lineBlesses.getNbMois()[mois] = nbblesses;
					lineMorts.getNbMois()[mois] = nbtues;
				} else {
					// In non-annual mode slot 0 adds every row, like total.
					lineBlesses.getNbMois()[0] += nbblesses;
					lineMorts.getNbMois()[0] += nbtues;
				}
				lineMorts.setTotal(lineMorts.getTotal() + nbtues);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}

	/**
	 * Accident report on one connection, adding lines in this order: accident total and natures,
	 * injured and killed, then vehicles.
	 */
	@Override
	public SyntheseAccidentologieBean getAccidentologie(IBusinessService.EvenementFiltre filtre, boolean annuel)
	{
		SyntheseAccidentologieBean retour = new SyntheseAccidentologieBean();

		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			getAccidentologieNbAccidents(connection, retour, filtre, annuel);
			getAccidentologieNbBlessesTues(connection, retour, filtre, annuel);
			getAccidentologieNbVehiculesImpliques(connection, retour, filtre, annuel);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, null);
		}
		return retour;
	}

	/**
	 * Single-method accident report: accident total and nature lines, then injured and killed
	 * lines. Nature lines follow the component definition, filled with zeros when absent.
	 */
	public SyntheseAccidentologieBean oldgetAccidentologie(IBusinessService.EvenementFiltre filtre, boolean annuel)
	{
		SyntheseAccidentologieBean retour = new SyntheseAccidentologieBean();

		Connection connection = null;
		PreparedStatement pstm = null;
		String requete;
		try {
			connection = daoFactory.getConnection();
			// recuperation de la nature
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			String champNatureAccident;
			try {
				champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e) {
				champNatureAccident = "natureAccident";
			}

			String[] ordreNatureAccident = new String[0];
			ResultSet rs = null;
			try {
				pstm = connection.prepareStatement("SELECT * FROM prism.composant " +
					"WHERE nom = ?");
				pstm.setString(1, champNatureAccident);

				rs = pstm.executeQuery();
				while (rs.next()) {
					ordreNatureAccident = rs.getString("definition").split(";");

				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			requete = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
			requete += "FROM attribut_evenement ae, evenement e2 ";
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid " +
				"AND (e2.snm, e2.erf, e2.vnm) IN " +
				"(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e " +
				"where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois, valeur ORDER BY mois ASC";

			pstm = connection.prepareStatement(requete);

			int indexParam = 1;
			pstm.setString(indexParam++, champNatureAccident);
			pstm.setString(indexParam++, natureAccident);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			rs = pstm.executeQuery();

			if (annuel) {
				for (int i = 0; i < 12; i++) {
					retour.getMois().add(i);
				}
			}

			SyntheseAccidentologieLineBean lineTotal = new SyntheseAccidentologieLineBean();
			if (annuel) {
				lineTotal.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++) {
					lineTotal.getNbMois()[i] = 0;
				}
			} else {
				lineTotal.setNbMois(new Integer[1]);
				lineTotal.getNbMois()[0] = 0;
			}
			lineTotal.setNom(natureAccident);
			retour.getSyntheseAccidentsLineBean().add(lineTotal);

			SyntheseAccidentologieLineBean line = null;
			HashMap<String, SyntheseAccidentologieLineBean> lignes = new HashMap<String, SyntheseAccidentologieLineBean>();

			String natureOld = null;
			while (rs.next()) {
				int mois = rs.getInt("mois") - 1;
				if (!retour.getMois().contains(mois)) {
					retour.getMois().add(mois);
				}
				int nb = rs.getInt("nb");
				String nature = rs.getString("nature");
				// A new or null nature value looks up or creates its line; consecutive rows of the
				// same nature reuse the current one.
				if (line == null || nature == null || !nature.equals(natureOld)) {
					natureOld = nature;
					line = lignes.get(nature);

					if (line == null) {
						line = new SyntheseAccidentologieLineBean();
						line.setNom(rs.getString("nature"));
						if (annuel) {
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++) {
								line.getNbMois()[i] = 0;
							}
						} else {
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						lignes.put(nature, line);
					}
				}
				if (annuel) {
					// One row per month and value, so the month slot is set while the total line
					// adds.
					line.getNbMois()[mois] = nb;
					lineTotal.getNbMois()[mois] += nb;
				} else {
					line.getNbMois()[0] += nb;
					lineTotal.getNbMois()[0] += nb;
				}
				line.setTotal(line.getTotal() + nb);
				lineTotal.setTotal(lineTotal.getTotal() + nb);

			}
			DAOUtil.close(null, pstm);

			if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {

				for (String ordre : ordreNatureAccident) {
					if (lignes.get(ordre) != null) {
						retour.getSyntheseAccidentsLineBean().add(lignes.get(ordre));
					} else {// ajout d'une ligne de blancs
						line = new SyntheseAccidentologieLineBean();
						line.setNom(ordre);
						if (annuel) {
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++) {
								line.getNbMois()[i] = 0;
							}
						} else {
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						retour.getSyntheseAccidentsLineBean().add(line);

					}
				}
			} else {

				// ajout bourrin si l'ordre des natures n'est pas défini
				retour.getSyntheseAccidentsLineBean().addAll(lignes.values());
			}

			// nombre de tués et blessés
			requete = "SELECT SUM(CAST((CASE WHEN (tues.valeur is null OR tues.valeur = '') THEN '0' ELSE tues.valeur END) AS INTEGER)) as nbtues, " +
				"(SUM(CAST((CASE WHEN (legers.valeur is null OR legers.valeur = '') THEN '0' ELSE legers.valeur END) AS INTEGER)) +  " +
				"SUM(CAST((CASE WHEN (graves.valeur is null OR graves.valeur = '') THEN '0' ELSE graves.valeur END) AS INTEGER))) AS nbblesses, " +
				"date_part('month',e2.sta) as mois ";
			requete += "FROM evenement e2 " +
				"LEFT JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid " +
				"LEFT JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid " +
				"LEFT JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e " +
				"where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += "GROUP BY mois ORDER BY mois ASC ";
			pstm = connection.prepareStatement(requete);

			String libelleBlessesLegers;
			try {
				libelleBlessesLegers = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blesseslegers");
			} catch (Exception e) {
				libelleBlessesLegers = "blessesLegers";
			}
			String libelleBlessesGraves;
			try {
				libelleBlessesGraves = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blessesgraves");
			} catch (Exception e) {
				libelleBlessesGraves = "blessesGraves";
			}
			String libelleMorts;
			try {
				libelleMorts = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.morts");
			} catch (Exception e) {
				libelleMorts = "tues";
			}

			indexParam = 1;
			pstm.setString(indexParam++, libelleMorts);
			pstm.setString(indexParam++, libelleBlessesLegers);
			pstm.setString(indexParam++, libelleBlessesGraves);
			pstm.setString(indexParam++, natureAccident);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			rs = pstm.executeQuery();

			SyntheseAccidentologieLineBean lineBlesses = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineBlesses);
			lineBlesses.setNom(libelleBlessesLegers);
			SyntheseAccidentologieLineBean lineMorts = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineMorts);
			lineMorts.setNom(libelleMorts);
			if (annuel) {
				lineBlesses.setNbMois(new Integer[12]);
				lineMorts.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++) {
					lineBlesses.getNbMois()[i] = 0;
					lineMorts.getNbMois()[i] = 0;
				}
			} else {
				lineBlesses.setNbMois(new Integer[1]);
				lineBlesses.getNbMois()[0] = 0;
				lineMorts.setNbMois(new Integer[1]);
				lineMorts.getNbMois()[0] = 0;
			}
			while (rs.next()) {
				int mois = rs.getInt("mois") - 1;
				int nbblesses = rs.getInt("nbblesses");
				int nbtues = rs.getInt("nbtues");
				lineBlesses.setTotal(lineBlesses.getTotal() + nbblesses);
				if (annuel) {
					lineBlesses.getNbMois()[mois] = nbblesses;
					lineMorts.getNbMois()[mois] = nbtues;
				} else {
					lineBlesses.getNbMois()[0] += nbblesses;
					lineMorts.getNbMois()[0] += nbtues;
				}
				lineMorts.setTotal(lineMorts.getTotal() + nbtues);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return retour;
	}

	/**
	 * Counts latest business-module-5 versions per month whose accident nature attribute contains
	 * type as a substring; months without rows stay 0. Example: mortel also matches a value
	 * mortel;corporel.
	 */
	public Map<Integer, Integer> getNbAccidentsMortelsCorporels(IBusinessService.EvenementFiltre filtre, String type)
	{
		Map<Integer, Integer> retour = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		String requete;
		try {
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e) {
				natureAccident = "natureAccident";
			}
			connection = daoFactory.getConnection();

			requete = "SELECT count(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 ";
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE ae.champ = ? AND ae.valeur like ? " +
					"AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN " +
					"(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e " +
					"where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y' " +
					"GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois ORDER BY mois ASC";

			pstm = connection.prepareStatement(requete);

			int index = 1;
			pstm.setString(index++, natureAccident);
			pstm.setString(index++, "%" + type + "%");
			// code du module métier
			pstm.setInt(index++, 5);
			pstm.setTimestamp(index++, filtre.dateMin);
			pstm.setTimestamp(index++, filtre.dateMax);

			if (filtre.delegation != null) {
				pstm.setString(index++, filtre.delegation);
				pstm.setString(index++, filtre.delegation);
			}
			if (filtre.centre != null) {
				pstm.setString(index++, filtre.centre);
				pstm.setString(index++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();
			for (int i = 0; i < 12; i++) {
				retour.put(i, 0);
			}
			while (rs.next()) {
				int nb = rs.getInt("nb");
				int mois = rs.getInt("mois") - 1;

				retour.put(mois, nb);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return retour;

	}

    /**
     * Per-road version of the count above; null roads are stored under the empty string.
     */
    public Map<String, Integer> getNbAccidentsMortelsCorporelsParAxe(
	    IBusinessService.EvenementFiltre filtre, String type) {
	Map<String, Integer> retour = new HashMap<String, Integer>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    String natureAccident;
	    try {
		// Any failure reading this setting, including a missing key, falls back to "natureAccident".
		natureAccident = ConfigurationFactory.getInstance().get(
			"synthese.accidentologie.champ.natureaccident");
	    } catch (Exception e) {
		natureAccident = "natureAccident";
	    }
	    connection = daoFactory.getConnection();
	    String requete = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
	    if (filtre.delegation != null || filtre.centre != null) {
		requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
	    }
	    requete += " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) ";
	    if (filtre.delegation != null) {
		requete += " AND (district=? OR u.delegation=?)";
	    }
	    if (filtre.centre != null) {
		requete += " AND (cei=? OR u.centre=?)";
	    }
	    requete += " GROUP BY route ORDER BY route ASC";
	    pstm = connection.prepareStatement(requete);
	    int index = 1;
	    pstm.setString(index++, natureAccident);
	    pstm.setString(index++, "%" + type + "%");
	    pstm.setInt(index++, 5);
	    pstm.setTimestamp(index++, filtre.dateMin);
	    pstm.setTimestamp(index++, filtre.dateMax);
	    if (filtre.delegation != null) {
		pstm.setString(index++, filtre.delegation);
		pstm.setString(index++, filtre.delegation);
	    }
	    if (filtre.centre != null) {
		pstm.setString(index++, filtre.centre);
		pstm.setString(index++, filtre.centre);
	    }
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		int nb = rs.getInt("nb");
		String route = rs.getString("route");
		if (route == null) {
		    route = "";
		}
		retour.put(route, nb);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    /**
     * Counts emitter or trigger values per month (0 to 11) for latest business-module-5 versions;
     * a value holding several entries separated by ; adds its count to each, summed by merge.
     * Example: a;b with nb 2 in May adds 2 to a and b at key 4. Territory filters apply to the
     * event itself.
     */
    public Map<String, Map<Integer, Integer>> getNbAppels(IBusinessService.EvenementFiltre filtre) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
	    if (filtre.delegation != null) {
		requete += " AND district=?";
	    }
	    if (filtre.centre != null) {
		requete += " AND cei=?";
	    }
	    requete += " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setTimestamp(2, filtre.dateMin);
	    pstm.setTimestamp(3, filtre.dateMax);
	    int indexParam = 4;
	    if (filtre.delegation != null) {
		pstm.setString(indexParam, filtre.delegation);
		indexParam++;
	    }
	    if (filtre.centre != null) {
		pstm.setString(indexParam, filtre.centre);
		indexParam++;
	    }
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.merge(mois, nb, Integer::sum);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.merge(mois, nb, Integer::sum);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    /**
     * Counts emitter values per month for one calendar year of start date, with the same splitting
     * and merging as getNbAppels.
     */
    public Map<String, Map<Integer, Integer>> getNbArretes(int annee) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setInt(2, annee);
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.merge(mois, nb, Integer::sum);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.merge(mois, nb, Integer::sum);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    /**
     * Same query and processing as getNbArretes.
     */
    public Map<String, Map<Integer, Integer>> getNbManifestations(int annee) {
	Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 "
		    + "WHERE ae.champ = 'emetteur' AND e2.k_eventid = ae.k_eventid "
		    + "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
		    + "nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'"
		    + " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	    pstm = connection.prepareStatement(requete);
	    pstm.setInt(1, 5);
	    pstm.setInt(2, annee);
	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		String valeur = rs.getString("valeur");
		int nb = rs.getInt("nb");
		int mois = rs.getInt("mois") - 1; // mois de 0 à 11
		if (valeur.contains(";")) {
		    String valeurs[] = valeur.split(";");
		    for (String val : valeurs) {
			Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
			if (retour.containsKey(val)) {
			    mapMois = retour.get(val);
			}
			mapMois.merge(mois, nb, Integer::sum);
			retour.put(val, mapMois);
		    }
		} else {
		    Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
		    if (retour.containsKey(valeur)) {
			mapMois = retour.get(valeur);
		    }
		    mapMois.merge(mois, nb, Integer::sum);
		    retour.put(valeur, mapMois);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return retour;
    }

    /**
     * Turns active forecast versions whose start has passed into current ones, marking them unread
     * and refreshing mst, and returns their references from RETURNING; the list is empty when none
     * changed.
     */
    @Override
    public List<String> verificationEtatEvenementPrevisionnel() {
	Connection connection = null;
	PreparedStatement pstm = null;
	List<String> ret = new ArrayList<String>();
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("UPDATE prism.evenement SET forevent='N',mst=now(),lu='0' WHERE etat=1 and forevent='Y' and sta < now()"
			    + " returning erf");
	    pstm.execute();
	    ResultSet rs = pstm.getResultSet();
	    if (rs != null) {
		while (rs.next()) {
		    ret.add(rs.getString("erf"));
		}
		return ret;
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return ret;

    }

    /**
     * Builds the weekly report: patrol counts per ISO week, delegation and centre, then merges
     * event creation and closing counts from the two methods below into the same beans. Rows
     * arrive sorted by year, week, delegation and centre, which the change detection below relies
     * on.
     */
    @Override
    public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
	Connection connection = null;
	PreparedStatement pstm = null;
	PatrouilleSemaineList retour = new PatrouilleSemaineList();
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("SELECT EXTRACT(ISOYEAR FROM p.debut) as annee,"
			    + " EXTRACT(WEEK FROM p.debut) numSemaine,"
			    + " COUNT(DISTINCT(p.id)) nbPatrouille,"
			    + " u.centre,"
			    + " u.delegation"
			    + " FROM mcig m, utilisateur u, vh.evenement_vh vh , patrouille p"
			    + " WHERE p.type = 0"
			    + " AND p.mcig_id = m.mcig_id"
			    + " AND m.id_utilisateur = u.id_utilisateur"
			    + " AND debut BETWEEN ? AND ?"
			    + " AND (p.fin - p.debut) > INTERVAL '10 minutes'"
			    + " AND vh.id_patrouille = p.id"
			    + " AND u.centre != 'null' AND u.delegation != 'null'"
			    + " AND vh.etat = 1"
			    + " AND vh.longueur >= 1000"
			    + " GROUP BY annee, numSemaine, u.centre, u.delegation"
			    + " ORDER BY annee ASC, numSemaine ASC, u.delegation ASC, u.centre ASC");
	    pstm.setTimestamp(1, debut);
	    pstm.setTimestamp(2, fin);
	    ResultSet rs = pstm.executeQuery();
	    Log.debug(pstm);
	    if (rs != null) {
		int annee = -1;
		int semaine = -1;
		String delegation = "";
		PatrouilleSemaineBean patrouilleSemaineBean = null;
		PatrouilleSemaineDelegationBean delegationBean = null;
		while (rs.next()) {
		    // Each delegation and centre met is also added to the global lists of retour.
		    if (!retour.getDelegations().contains(rs.getString("delegation"))) {
			retour.addDelegation(rs.getString("delegation"));
			retour.initCentre(rs.getString("delegation"));
		    }
		    if (!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))) {
			retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
		    }
		    // Same week: a new delegation flushes the previous delegation bean and opens another.
		    if (annee == rs.getInt("annee") && semaine == rs.getInt("numsemaine")) {
			if ((rs.getString("delegation") != null && delegation == null)
				|| (delegation != null && (rs.getString("delegation") == null || !delegation
					.equals(rs.getString("delegation"))))) {
			    if (delegationBean != null) {
				patrouilleSemaineBean.addDelegationBean(delegationBean);
			    }
			    delegationBean = new PatrouilleSemaineDelegationBean();
			    delegationBean.setNomDelegation(rs.getString("delegation"));
			    delegation = rs.getString("delegation");
			}
		    } else {
			// New week: flushes the open delegation and week beans and opens both again.
			if (delegationBean != null) {
			    patrouilleSemaineBean.addDelegationBean(delegationBean);
			}
			if (patrouilleSemaineBean != null) {
			    retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
			}
			patrouilleSemaineBean = new PatrouilleSemaineBean();
			patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
			patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
			annee = rs.getInt("annee");
			semaine = rs.getInt("numsemaine");
			delegation = rs.getString("delegation");
			delegationBean = new PatrouilleSemaineDelegationBean();
			delegationBean.setNomDelegation(rs.getString("delegation"));
			delegation = rs.getString("delegation");
		    }
		    PatrouilleSemaineCentreBean centreBean = new PatrouilleSemaineCentreBean(
			    rs.getString("centre"), rs.getInt("nbpatrouille"), 0, 0);
		    delegationBean.addCentre(centreBean);
		}
		// Flushes the beans still open after the last row.
		if (delegationBean != null) {
		    patrouilleSemaineBean.addDelegationBean(delegationBean);
		}
		if (patrouilleSemaineBean != null) {
		    retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	Log.debug(retour.toString());
	// These calls add to the beans built above and create any that are missing.
	retour = getEvenenementSemaineCrees(retour, debut, fin);
	retour = getEvenenementSemaineClotures(retour, debut, fin);
	return retour;
    }

    /**
     * Adds created-event counts per ISO week, delegation and centre to retour, finding or creating
     * the week, delegation and centre beans; an existing centre bean has its created count
     * replaced.
     */
    public PatrouilleSemaineList getEvenenementSemaineCrees(PatrouilleSemaineList retour, Timestamp debut, Timestamp fin) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("SELECT EXTRACT(ISOYEAR FROM e.sta) as annee,"
			    + " EXTRACT(WEEK FROM e.sta) numSemaine,"
			    + " COUNT(DISTINCT(e.snm,e.erf)) nb_evt_crees,"
			    + " e.cei as centre,"
			    + " e.district as delegation"
			    + " FROM evenement e"
			    + " WHERE  e.vnm = 1"
			    + " AND e.can != 'Y'"
			    + " AND e.sta BETWEEN ? AND ?"
			    + " AND e.cei != 'null' AND e.district != 'null'"
			    + " AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5)"
			    + " GROUP BY annee, numSemaine, e.cei, e.district"
			    + " ORDER BY annee ASC, numSemaine ASC, e.district ASC, e.cei ASC");
	    pstm.setTimestamp(1, debut);
	    pstm.setTimestamp(2, fin);
	    ResultSet rs = pstm.executeQuery();
	    Log.debug(pstm);
	    if (rs != null) {
		int annee = -1;
		int semaine = -1;
		String delegation = "";
		PatrouilleSemaineBean patrouilleSemaineBean = null;
		while (rs.next()) {
		    PatrouilleSemaineDelegationBean delegationBean = null;
		    if (!retour.getDelegations().contains(rs.getString("delegation"))) {
			retour.addDelegation(rs.getString("delegation"));
			retour.initCentre(rs.getString("delegation"));
		    }
		    if (!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))) {
			retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
		    }
		    if (annee == rs.getInt("annee") && semaine == rs.getInt("numsemaine")) {
			continue;
		    }
		    // Look up the bean of this row's week; a new one is created when none exists yet
		    patrouilleSemaineBean = null;
		    for (PatrouilleSemaineBean bean : retour.getPatrouilleSemaineBeanList()) {
			if (bean.getAnnee() == rs.getInt("annee")
				&& bean.getNumSemaine() == rs.getInt("numsemaine")) {
			    patrouilleSemaineBean = bean;
			}
		    }
		    if (patrouilleSemaineBean == null) {
			patrouilleSemaineBean = new PatrouilleSemaineBean();
			patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
			patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
			retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
		    }
		    for (PatrouilleSemaineDelegationBean bean : patrouilleSemaineBean.getDelegationsBean()) {
			if (bean.getNomDelegation().equals(rs.getString("delegation"))) {
			    delegationBean = bean;
			}
		    }
		    if (delegationBean == null) {
			delegationBean = new PatrouilleSemaineDelegationBean();
			delegationBean.setNomDelegation(rs.getString("delegation"));
			patrouilleSemaineBean.addDelegationBean(delegationBean);
		    }
		    PatrouilleSemaineCentreBean centreBean = null;
		    for (PatrouilleSemaineCentreBean bean : delegationBean.getCentres()) {
			if (bean.getNomCentre().equals(rs.getString("centre"))) {
			    centreBean = bean;
			}
		    }
		    if (centreBean != null) {
			centreBean.setNbEvtsCrees(rs.getInt("nb_evt_crees"));
		    } else {
			centreBean = new PatrouilleSemaineCentreBean(rs.getString("centre"), 0,
				rs.getInt("nb_evt_crees"), 0);
			delegationBean.addCentre(centreBean);
		    }
		}
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	Log.debug(retour.toString());
	return retour;
    }
	
	
	
	/**
	 * Same merge for closed-event counts, by ISO week of the closing version's update time and the
	 * first version's territory.
	 */
	public PatrouilleSemaineList getEvenenementSemaineClotures(PatrouilleSemaineList retour,Timestamp debut,Timestamp fin){
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT EXTRACT(ISOYEAR FROM e.inp) as annee, EXTRACT(WEEK FROM e.inp) numSemaine, COUNT(DISTINCT(e.snm,e.erf)) nb_evt_clotures,  e2.cei as centre, e2.district as delegation FROM evenement e, evenement e2 WHERE  e.fin = 'Y' AND e.can != 'Y' AND e.inp BETWEEN ? AND ? AND e2.cei != 'null' AND e2.district != 'null' AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5)  AND e2.snm = e.snm AND e2.erf = e.erf AND e2.vnm = 1 AND e2.can != 'Y' GROUP BY annee, numSemaine, e2.cei, e2.district ORDER BY annee ASC, numSemaine ASC, e2.district ASC, e2.cei ASC");
			pstm.setTimestamp(1, debut);
			pstm.setTimestamp(2, fin);
	
			ResultSet rs = pstm.executeQuery();
			Log.debug(pstm);
			if(rs != null){
				int annee = -1;
				int semaine = -1;
				String delegation = ""; 
				PatrouilleSemaineBean patrouilleSemaineBean = null;
				while(rs.next()){
					PatrouilleSemaineDelegationBean delegationBean = null;
					if(!retour.getDelegations().contains(rs.getString("delegation"))){
						retour.addDelegation(rs.getString("delegation"));
						retour.initCentre(rs.getString("delegation"));
					}
					if(!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))){
						retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
					}

					if(annee==rs.getInt("annee") && semaine==rs.getInt("numsemaine")){
						continue;
					}
					//on regarde si on a déja ajouté le patrouille Bean d'une patrouille précédente
					patrouilleSemaineBean = null;
					for(PatrouilleSemaineBean bean : retour.getPatrouilleSemaineBeanList()){
						if(bean.getAnnee()==rs.getInt("annee") && bean.getNumSemaine()==rs.getInt("numsemaine")){
							patrouilleSemaineBean = bean;
						}
					}
					if(patrouilleSemaineBean==null){
						patrouilleSemaineBean = new PatrouilleSemaineBean();
						patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
						patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
						retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
					}
					// à partir d'ici  la patrouilleSemaineBean est initialisé
					// on regarde quel est la delegation qu'on traite
					for(PatrouilleSemaineDelegationBean bean : patrouilleSemaineBean.getDelegationsBean()){
							if(bean.getNomDelegation().equals(rs.getString("delegation"))){
								delegationBean = bean;
								
							}
					}
					if(delegationBean==null){
						delegationBean = new PatrouilleSemaineDelegationBean();
						delegationBean.setNomDelegation(rs.getString("delegation"));
						patrouilleSemaineBean.addDelegationBean(delegationBean);
					}
					
					
					// à partir d'ici la delegationBean est initialisé
					// on ajoute le nombre d'événements clôturés au centre
					PatrouilleSemaineCentreBean centreBean=null;
					// on vérifie que l'objet center n'a pas déja été ajouté
					for(PatrouilleSemaineCentreBean bean : delegationBean.getCentres()){
						if(bean.getNomCentre().equals(rs.getString("centre"))){
							centreBean = bean;
						}
					}
					if(centreBean!=null){
						centreBean.setNbEvtsClotures(rs.getInt("nb_evt_clotures"));
					}else{
						centreBean = new PatrouilleSemaineCentreBean(rs.getString("centre"),0,0,rs.getInt("nb_evt_clotures"));
						delegationBean.addCentre(centreBean);
					}
					
					
					
					
				}
			}
		}catch (SQLException e) {
			throw new DAOException( e );
		} finally {
			DAOUtil.close( connection, pstm );
		}
		Log.debug(retour.toString());
		return retour;
	}
	
	
	
	

	
	/**
	 * Builds the sort criteria of a nature. Rows come by descending ordre_tri; each row is set as
	 * subTri of the row read before it, and the EvenementTri kept is the last row read. No rows
	 * leave it null.
	 */
	@Override
	public EvenementTriListe getEvenementTriListe(String codeNature){
Connection connection = null;
PreparedStatement pstm = null;

EvenementTriListe ret = new EvenementTriListe();
try {
	//On récupère la liste des éléments et suite à cela on génère la liste en chaînant les relations
	connection = daoFactory.getConnection();
	pstm = connection.prepareStatement("SELECT * FROM prism.evenement_tri_liste WHERE code_nature = ? ORDER BY ordre_tri DESC");
	pstm.setString(1, codeNature);
	pstm.execute();
	ResultSet rs = pstm.getResultSet();
	
	EvenementTri evtTri = null;
	
	if(rs != null){
		while(rs.next()){
			//On crée l'élément
			int id = rs.getInt("id_evenement_tri_liste");
			String nature = rs.getString("code_nature");
			String composant = rs.getString("nom_composant");
			int ordre = rs.getInt("ordre_tri");
			int sens = rs.getInt("sens_tri");
			EvenementTri evtTriCourant = new EvenementTri(id, nature, composant, ordre, sens);
			
			if(evtTri != null){
				//On ajoute le subTri dans le précédent
				evtTri.setSubTri(evtTriCourant);
			}
			evtTri = evtTriCourant;
		}
	}
	ret.setEvenementTri(evtTri);	
	
} catch (SQLException e) {
	throw new DAOException( e );
} finally{
	DAOUtil.close(connection, pstm);
}
return ret;
}
	
/**
 * All natures: rows sorted by nature and descending order are chained per nature as above and
 * stored under the nature code when the code changes, plus once after the loop. With no rows one
 * entry with a null key and null criteria is stored.
 */
@Override
public Map<String,EvenementTriListe> getEvenementTriListe(){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	Map<String,EvenementTriListe> ret = new HashMap<String, EvenementTriListe>();
	try {
		//On récupère la liste des éléments et suite à cela on génère la liste en chaînant les relations
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT * FROM prism.evenement_tri_liste ORDER BY code_nature, ordre_tri DESC");
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		
		EvenementTri evtTri = null;
		String natureEnCours = null;
		
		if(rs != null){
			while(rs.next()){
				//On crée l'élément
				int id = rs.getInt("id_evenement_tri_liste");
				String nature = rs.getString("code_nature");
				String composant = rs.getString("nom_composant");
				int ordre = rs.getInt("ordre_tri");
				int sens = rs.getInt("sens_tri");
				EvenementTri evtTriCourant = new EvenementTri(id, nature, composant, ordre, sens);
				
				if(natureEnCours == null){
					natureEnCours = nature;
				}
				
				if(!natureEnCours.equals(nature)){
					EvenementTriListe evtTriListe = new EvenementTriListe();
					evtTriListe.setEvenementTri(evtTri);
					ret.put(natureEnCours, evtTriListe);
					natureEnCours = nature;
					evtTri = null;
				}
				
				if(evtTri != null){
					//On ajoute le subTri dans le précédent
					evtTri.setSubTri(evtTriCourant);
				}
				evtTri = evtTriCourant;
			}
		}
		EvenementTriListe evtTriListe = new EvenementTriListe();
		evtTriListe.setEvenementTri(evtTri);
		ret.put(natureEnCours, evtTriListe);
		
	} catch (SQLException e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return ret;
}

	
/**
 * True when the version's photos array exists and holds at least one hash; a missing row gives
 * false.
 */
@Override
public boolean isEvenementHasPhoto(long idEvenement){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	EvenementTriListe ret = new EvenementTriListe();
	boolean hasPhoto = false;
	try {
		//On récupère les photos de l'événement
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT photos FROM prism.evenement WHERE k_eventid = ?");
		pstm.setLong(1, idEvenement);
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		//On verifie si ya qqch dans photos
		if(rs != null && rs.next()){
			Array photoArray = rs.getArray("photos");
			if(photoArray != null){
				String[] photos = (String[]) photoArray.getArray();
				hasPhoto = photos != null && photos.length != 0;
			}
		}
	} catch (Exception e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return hasPhoto;
}

	
/**
 * Agents per event among events linked to a patrol: 1 for the patrol's agent plus, unless equipier
 * is Aucun équipier, the number of comma-separated names. Example: A, B gives 3. Events without a
 * patrol are absent from the map.
 */
@Override
public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	Map<Integer, Integer> retour = new HashMap<Integer, Integer>();
	try {
		//On récupère les équipiers des patrouilles liées aux événements
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT p.id, p.debut, p.fin, p.equipier, e.k_eventid FROM patrouille p, evenement e WHERE e.k_eventid = ANY(?) AND e.id_patrouille = p.id");
		Array arrayParam = connection.createArrayOf("int", listeKEventId.toArray());
		pstm.setArray(1, arrayParam);
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		
		if(rs != null){
			while(rs.next()){
				//L'agent plus un équipier par nom de la liste séparée par des virgules
				int nbAgents = 1;
				if(!"Aucun \u00e9quipier".equals(rs.getString("equipier"))){
					nbAgents += StringUtils.countMatches(rs.getString("equipier"), ",");
					nbAgents += 1;
				}
				retour.put(rs.getInt("k_eventid"), nbAgents);
			}
		}
	} catch (Exception e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return retour;
}
	

	/** Relance une exception quelconque sans avoir à la déclarer. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		// Throws the given Throwable unchanged: the unchecked cast lets a checked exception leave
		// without being declared. It never returns; the return type lets callers write throw
		// rethrow$(e).
		throw (T) thrown;
	}
}
