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

/**
 * JDBC data access for events: holds the SQL queries and the
 * configuration-driven state used to read and filter event data.
 */
public class EvenementsDAOJDBC implements IEvenementsDAO{

	private DAOFactory daoFactory;
	private IReferentielDAO referentiel;
	private IUserDAO user;
	private IMcigDAO mcig;
	
	private NumberFormat nf;
	
	/**
	 * Null or empty attribute values count as 0 before the cast to INTEGER. Any other non-numeric
	 * text makes the cast fail. nbblesses adds light and serious injuries, so values '', '2' and
	 * '1' for deaths, light and serious give nbtues 0 and nbblesses 3.
	 */
	private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_SELECT = "SELECT SUM(CAST((CASE WHEN (tues.valeur is null OR tues.valeur = '') THEN '0' ELSE tues.valeur END) AS INTEGER)) as nbtues, (SUM(CAST((CASE WHEN (legers.valeur is null OR legers.valeur = '') THEN '0' ELSE legers.valeur END) AS INTEGER)) + "
			+ " SUM(CAST((CASE WHEN (graves.valeur is null OR graves.valeur = '') THEN '0' ELSE graves.valeur END) AS INTEGER))) AS nbblesses, date_part('month',e2.sta) as mois ";
		/**
		 * LEFT JOIN keeps events that lack one of the three attributes. The three champ
		 * placeholders bind in order: deaths, light injuries, serious injuries.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_FROM = "FROM evenement e2 "
			+ "LEFT JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid "
			+ "LEFT JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid "
			+ "LEFT JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";
		/**
		 * Keeps only the highest version (vnm) of each (snm, erf) event whose nature matches, is
		 * not cancelled and starts in the range. The same pattern recurs in the other accident
		 * queries.
		 */
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_WHERE = " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBBLESSESTUES_GROUPBY ="GROUP BY mois ORDER BY mois ASC ";
		
	private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_FROM = "FROM attribut_evenement ae, evenement e2 ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_WHERE = "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBACCIDENTS_GROUPBY =" GROUP BY mois, valeur ORDER BY mois ASC";
		
	private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_SELECT = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_FROM = "FROM attribut_evenement ae, evenement e2 ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_WHERE = "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_NBVEHICULESIMPLIQUES_GROUPBY =" GROUP BY mois, valeur ORDER BY mois ASC";
		
	private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_SELECT = "SELECT ST_Transform(e2.listecoordonnees,4326) as geom, ae.valeur as nature ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_FROM = "FROM attribut_evenement ae, evenement e2 ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_WHERE = "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.can <> 'Y' AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
		private static final String REQUETE_ACCIDENTOLOGIE_COORDONNEES_ACCIDENTS_GROUPBY =" ORDER BY nature ASC";
		
	/**
	 * 'XXDELAIXX' sits inside a quoted interval literal and must be replaced with interval text
	 * before the query runs. Durations outside [0, that limit) become null, so avg, max and min
	 * ignore them. The list ends with a comma, so a further expression aliased colonne must
	 * follow, because the GROUP BY uses colonne.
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
			 * Inner joins drop any event missing one of the three date attributes, even when the
			 * pair for the other measure is present.
			 */
			private static final String REQUETE_DUREEDELAI_INTERVENTION_FROM = " FROM "
					+ "evenement e2 "
					+ "  JOIN prism.attribut_evenement aedepart ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
					+ "JOIN prism.attribut_evenement aearrivee ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
					+ "JOIN prism.attribut_evenement aedeclen ON aedeclen.champ = 'dateDeclenchementIntervention' AND e2.k_eventid = aedeclen.k_eventid ";
	
			/**
			 * Binds the module code, then the start and end of the range. A row stays if at least
			 * one of the two durations can be computed.
			 */
			private static final String REQUETE_DUREEDELAI_INTERVENTION_WHERE = " "
					+ " WHERE  (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where  "
					+ "\t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) "
					+ "\t\tAND e.sta BETWEEN ? AND ? AND e.can <> 'Y'"
					+ "\t\tGROUP BY e.snm, e.erf) "
					+ "  AND ((aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '') "
					+ " OR (aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";

	
			private static final String REQUETE_DUREEDELAI_INTERVENTION_GROUPBY = " GROUP BY colonne ORDER BY colonne ASC ";
	/**
	 * The timestamp parameter is in milliseconds and is divided by 1000 for to_timestamp. Only
	 * first versions (vnm=1) with an event code are counted, per calendar day of sta.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE = "select count(*) as nb from prism.evenement "
			+ " where nature = ? and cei = ? and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";
	/**
	 * Separate query, since cei = ? never matches when the bound value is null.
	 */
	private static final String REQUETE_NB_EVENEMENT_NATURE_JOURNEE_CEI_NULL = "select count(*) as nb from prism.evenement "
			+ " where nature = ? and cei is null and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',sta) and not code_evenement is null and vnm=1 ";

			
	/**
	 * Counting DISTINCT (snm, erf) counts each event once however many of its versions are in
	 * range.
	 */
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_GROUPBY = " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";
		
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_SELECT = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_WHERE = " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
	private static final String REQUETE_NB_ACCIDENT_ET_INTERVENTION_AXE_GROUPBY = " GROUP BY route, e.nature, np.libelle ORDER BY e.nature ASC, route ASC";
		
	
	/**
	 * count(valeur) skips nulls. The LIKE pattern is bound second, after the field name, then the
	 * module code and the range.
	 */
	private static final String REQUETE_NB_TUES_SELECT = "SELECT count(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 ";
	private static final String REQUETE_NB_TUES_WHERE = " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN "
			+ "(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_GROUPBY = " GROUP BY mois ORDER BY mois ASC";
	
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_SELECT = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_WHERE = " WHERE ae.champ = ? AND ae.valeur like ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN "
			+ "(SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) ";
	private static final String REQUETE_NB_TUES_CORPORELS_AXE_GROUPBY = " GROUP BY route ORDER BY route ASC";
	
	
	/**
	 * The subquery is left open. REQUETE_NB_APPELS_FIN must be appended to close it, and extra
	 * conditions on e can be placed between the two.
	 */
	private static final String REQUETE_NB_APPELS_DEBUT = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE" +
    	    " (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid AND" +
    	    " (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)" +
    	    " AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";
    	
	private static final String REQUETE_NB_APPELS_FIN = " GROUP BY e.snm, e.erf) GROUP BY valeur, mois" +
			" ORDER BY mois, valeur ASC";
	
	/**
	 * Filters on the calendar year of sta instead of a date range, so the second parameter is a
	 * year number.
	 */
	private static final String REQUETE_NB_ARRETES = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur'" +
    	    " AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm" +
    	    " FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND date_part('year',e.sta) = ? AND e.can <> 'Y'" +
    	    " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
	
	private static final String REQUETE_NB_MANIFESTATIONS = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE ae.champ = 'emetteur'" +
    	    " AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm" +
    	    " FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)" +
    	    " AND date_part('year',e.sta) = ? AND e.can <> 'Y' GROUP BY e.snm, e.erf) GROUP BY valeur, mois" +
    	    " ORDER BY mois, valeur ASC";
    	
	private static final String REQUETE_EVENEMENT_TRI_LISTE = "SELECT * FROM prism.evenement_tri_liste WHERE code_nature = ? ORDER BY ordre_tri DESC";
	
	private static final String REQUETE_EVENEMENT_TRI_LISTE_COMPLET = "SELECT * FROM prism.evenement_tri_liste ORDER BY code_nature, ordre_tri DESC";
	
	/**
	 * ISOYEAR goes with the ISO WEEK, so early January days in week 52 or 53 count toward the
	 * previous year. COUNT DISTINCT p.id is needed because the join yields one row per matching vh
	 * record. Comparisons with the text 'null' also drop SQL nulls.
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
	 * e is the closing version and gives the week through inp. Centre and delegation come from the
	 * first version e2 (vnm=1) of the same event.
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
	 * Only first versions are counted, so each event falls in the week its sta belongs to.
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
	 * A single placeholder takes an array of event ids through ANY.
	 */
	private static final String REQUETE_GET_PATROUILLES_FROM_KEVENTID = 	
			"SELECT p.id, p.debut, p.fin, p.equipier, e.k_eventid FROM patrouille p, evenement e "+
			"WHERE "+
			"e.k_eventid = ANY(?) "+
			"AND e.id_patrouille = p.id";
	
	private String champsCloture;
	private String valeursCloture;
	private String champsUrgence;
	private String valeursUrgence;
	private String champsProgramme;
	private String valeursProgramme;
	private boolean clotureDefinitiveActivee;
	
	/**
	 * Configuration is read once here, so later changes to it are not seen by this instance.
	 */
	public EvenementsDAOJDBC(DAOFactory daoFactory, IReferentielDAO referentiel, IUserDAO user, IMcigDAO mcig){
		this.daoFactory = daoFactory;
		this.referentiel = referentiel;
		this.user = user;
		this.mcig = mcig;
		
		// No decimals and at least three integer digits: 7 formats as "007". Grouping separators
		// follow the default locale.
		nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(0);
		nf.setMinimumIntegerDigits(3);
		
		// The cast fails with ClassCastException if a configured value is not a String.
		this.champsCloture = (String) referentiel.getConfiguration().get("evenement.champ.cloture.nom");
		this.valeursCloture = (String) referentiel.getConfiguration().get("evenement.champ.cloture.valeur");
		this.champsProgramme = (String) referentiel.getConfiguration().get("evenement.champ.programme.nom");
		this.valeursProgramme = (String) referentiel.getConfiguration().get("evenement.champ.programme.valeur");
		this.champsUrgence = (String) referentiel.getConfiguration().get("evenement.champ.urgence.nom");
		this.valeursUrgence = (String) referentiel.getConfiguration().get("evenement.champ.urgence.valeur");
		// Definitive closure is treated as enabled when the key is absent.
		clotureDefinitiveActivee = referentiel.getConfiguration().getBoolean("evenement.champ.cloture.definitive", true);
		
		// Runs last, after every configuration field above is set.
		verificationCodeEvenement();
	}
	
	/**
	 * ddp below 0 means no filter and gives an empty list. 1 selects true, and any other
	 * non-negative value selects false.
	 */
	private List<FiltreJavaSituation> getFiltresSituation(IBusinessService.EvenementFiltre f) {
		List<FiltreJavaSituation> filtresSituation = new ArrayList<>();
		if (f.ddp > -1) {
			filtresSituation.add(new FiltreJavaSituationDDP(referentiel.getNatureMap(), f.ddp == 1, "oui"));
		}
		return filtresSituation;
	}

}
