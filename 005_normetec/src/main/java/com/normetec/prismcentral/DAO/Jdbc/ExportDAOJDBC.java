/*
 * Reads export settings and report data from the database. Export natures come from
 * prism.nature_export, restricted to the road zone configured under "zoneroutiere". The full
 * nature list is cached and then filtered once per nature into a map, and both caches are dropped
 * by update(). Spreadsheet conversion configs are read from apache_poi_convert and its element
 * table. Patrol parameter arrays are parsed into per-event information and into per-agent
 * intervention summaries. Each query method opens its own connection from the factory, closes it
 * before returning, and rethrows SQLException as DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.DebutFinIntervention;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.InterventionAgentBean;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvertElement;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportDAOJDBC implements IExportDAO {

	private DAOFactory daoFactory;

	private static final String SQL_GETNATURESEXPORT = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? ORDER BY indice ASC";

	private static final String SQL_GETNATURESEXPORTPARCODE = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ? OR code = '*') AND (code_mm = ? OR code_mm = -1) ORDER BY indice ASC";

	private static final String SQL_GETNATURESEXPORTPARCODES = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ANY(?) OR code = '*') AND (code_mm = ANY(?) OR code_mm = -1)";

	private static final String SQL_GETNATURESEXPORTPARCODEETFORMAT = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ? OR code = '*') AND (code_mm = ? OR code_mm = -1) AND UPPER(formats) LIKE UPPER(?) ORDER BY indice ASC";

	private static final String SQL_GET_NATUREEXPORT_PAR_CODE_ET_LIBELLE = "SELECT document, formats, type, titre, champs, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND code = ? AND libelle = ?;";

	private static final String SQL_GET_APACHE_POI_CONVERT = "SELECT id_config, direction_multiple, libelle FROM apache_poi_convert WHERE id_config = ?;";

	private static final String SQL_GET_APACHE_POI_CONVERT_ELEMENTS = "SELECT id_config, objet, champ, feuille, ligne, colonne, groupe, ordre, position FROM apache_poi_convert_element WHERE id_config = ? ORDER BY groupe ASC, ordre ASC;";

	private static final String SQL_GET_PARAMETRES_PATROUILLE = "select parametres from patrouille where id in (SELECT distinct e.id_patrouille FROM evenement e where concat(e.snm,e.erf) in (select concat(e2.snm, e2.erf) from evenement e2 WHERE e2.k_eventid = ?))";

	private static final String SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_DEBUT = "select p.debut, p.fin, u.nom,"
			+ " p.parametres FROM patrouille p, mcig m, utilisateur u WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur"
			+ " AND p.debut BETWEEN ? AND ? AND p.type = 5";

	private static final String SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_FIN = " ORDER BY u.nom ASC, p.debut ASC";

	/**
	 * Unfiltered export natures for the configured zone, in indice order. It starts as an empty
	 * list rather than null, so it is only reloaded after update() or a failed load clears it.
	 */
	private List<NatureExport> naturesExport = new ArrayList<NatureExport>();

	/**
	 * Filtered export natures keyed by getCodeNature. Null means the cache is invalid;
	 * chargerNaturesExport() rebuilds it empty together with the full list.
	 */
	private Map<String, List<NatureExport>> mapNaturesExport;

	public ExportDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Rebuilds both caches: the map is emptied and the list receives every row for the zone.
	 * Callers must treat a null field as "not loaded", which is why both fields are reset on
	 * failure.
	 */
	private void chargerNaturesExport() {
		naturesExport = null;
		naturesExport = new ArrayList<NatureExport>();

		mapNaturesExport = null;
		mapNaturesExport = new HashMap<String, List<NatureExport>>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORT);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {

				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				String titre = rs.getString("titre");
				String champs = rs.getString("champs");
				String libelle = rs.getString("libelle");
				int code_mm = rs.getInt("code_mm");

				// The formats column is semicolon-separated and upper-cased before splitting, so
				// "pdf;Xlsx" becomes ["PDF", "XLSX"].
				NatureExport natureExport = new NatureExport(code, document, Arrays.asList(formats.toUpperCase().split(";")), type, titre,
						champs, libelle, code_mm);

				naturesExport.add(natureExport);

			}

		} catch (SQLException e) {
			// Nulling both fields means a failed load is retried on the next access instead of
			// being taken for a loaded empty cache.
			naturesExport = null;
			mapNaturesExport = null;
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Invalidates both caches; the next getMapNaturesExport or getNaturesExport(Nature) call
	 * reloads from the database.
	 */
	@Override
	public void update() {
		mapNaturesExport = null;
		naturesExport = null;
	}

	/**
	 * Lazily loads the caches and returns the live map, so entries put through this reference stay
	 * cached until update().
	 */
	public Map<String, List<NatureExport>> getMapNaturesExport() {
		if (mapNaturesExport == null) {
			chargerNaturesExport();
		}
		return mapNaturesExport;
	}

	/**
	 * Only reloads when the list is null. It relies on getMapNaturesExport having run first, since
	 * the list is non-null but empty before the first load.
	 */
	private List<NatureExport> getNaturesExport() {
		if (naturesExport == null) {
			chargerNaturesExport();
		}
		return naturesExport;
	}

	/**
	 * Keeps a cached row when its nature is "*" or equal to the nature's code, and its codeMM is
	 * -1 or equal to the nature's codeMM. For a nature with code "A1" and codeMM 3, rows ("*", -1)
	 * and ("A1", 3) are kept, while ("A1", 5) and ("B2", -1) are dropped. Indice order is
	 * preserved. The map must already be non-null, since it is used directly here.
	 */
	private void chargerNaturesExport(Nature nature, String codeNature) {
		List<NatureExport> l = new ArrayList<NatureExport>();
		for (NatureExport natExp : getNaturesExport()) {
			if ((!GLS.egal(natExp.getNature(), "*") && !GLS.egal(natExp.getNature(), nature.getCode()))
					|| (!(natExp.getCodeMM() == -1 || natExp.getCodeMM() == (nature.getCodeMM())))) {
				continue;
			}
			l.add(natExp);
		}
		mapNaturesExport.put(codeNature, l);

	}

	/**
	 * Builds the cache key. A wildcard code "*" is not distinctive on its own, so its key is "[*"
	 * plus GLS.getString of the codeMM plus "]". Any other code is used alone, without its codeMM.
	 */
	private String getCodeNature(Nature n) {
		if (GLS.egal(n.getCode(), "*")) {
			return "[*" + GLS.getString(n.getCodeMM()) + "]";
		} else {
			return n.getCode();
		}
	}

	@SuppressWarnings("unused")
	private void chargerNaturesExportSQL(Nature nature) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<NatureExport> retour = new ArrayList<NatureExport>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODE);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			pstm.setString(2, nature.getCode());
			pstm.setInt(3, nature.getCodeMM());

			rs = pstm.executeQuery();
			while (rs.next()) {

				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				String titre = rs.getString("titre");
				String champs = rs.getString("champs");
				String libelle = rs.getString("libelle");
				int code_mm = rs.getInt("code_mm");

				NatureExport natureExport = new NatureExport(code, document, Arrays.asList(formats.toUpperCase().split(";")), type, titre,
						champs, libelle, code_mm);

				retour.add(natureExport);

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		getMapNaturesExport().put(nature.getCode(), retour);

	}

	/**
	 * Ensures the caches are loaded first, then filters once per key and returns the same cached
	 * list on later calls until update().
	 */
	@Override
	public List<NatureExport> getNaturesExport(Nature nature) {
		String codeNature = getCodeNature(nature);
		if (!getMapNaturesExport().containsKey(codeNature)) {
			chargerNaturesExport(nature, codeNature);
		}

		return getMapNaturesExport().get(codeNature);

	}

	/**
	 * Bypasses the cache and returns the first row, by indice, that matches the nature (with the
	 * same wildcard rules as the cache filter) and whose formats column contains the format.
	 * Returns null when no row matches.
	 */
	@Override
	public NatureExport getNaturesExport(Nature nature, String format) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		NatureExport retour = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODEETFORMAT);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			pstm.setString(2, nature.getCode());
			pstm.setInt(3, nature.getCodeMM());
			// The match is a case-insensitive substring test, so "PDF" matches the column value
			// "pdf;xlsx". Any % or _ inside the format also act as LIKE wildcards.
			pstm.setString(4, "%" + format + "%");

			rs = pstm.executeQuery();
			if (rs.next()) {

				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				String titre = rs.getString("titre");
				String champs = rs.getString("champs");
				String libelle = rs.getString("libelle");
				int code_mm = rs.getInt("code_mm");

				retour = new NatureExport(code, document, Arrays.asList(formats.toUpperCase().split(";")), type, titre, champs, libelle,
						code_mm);

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Fetches rows for several natures in one query. Codes and codeMMs are matched independently,
	 * not as pairs, and there is no ORDER BY, so row order is left to the database.
	 */
	@Override
	public List<NatureExport> getNatureExport(List<Nature> natures) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<NatureExport> retour = new ArrayList<NatureExport>();

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODES);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			List<Integer> codeMMs = new ArrayList<>();
			List<String> codeNatures = new ArrayList<>();

			for (Nature nature : natures) {
				codeNatures.add(nature.getCode());
				// CodeMMs are deduplicated; codes are not, and duplicates make no difference to
				// ANY().
				if (!codeMMs.contains(nature.getCodeMM())) {
					codeMMs.add(nature.getCodeMM());
				}
			}

			// ANY(?) needs SQL arrays, built here with the database type names "text" and
			// "integer". An empty natures list yields empty arrays, so only rows with code "*" and
			// code_mm -1 can match.
			Array natureArray = connection.createArrayOf("text", codeNatures.toArray());
			Array codeMMArray = connection.createArrayOf("integer", codeMMs.toArray());

			pstm.setArray(2, natureArray);
			pstm.setArray(3, codeMMArray);
			rs = pstm.executeQuery();

			Log.debug(pstm);

			while (rs.next()) {

				String code = rs.getString("code");
				String document = rs.getString("document");
				String formats = rs.getString("formats");
				String type = rs.getString("type");
				String titre = rs.getString("titre");
				String champs = rs.getString("champs");
				String libelle = rs.getString("libelle");
				int code_mm = rs.getInt("code_mm");

				// With exactly one nature, specific and wildcard rows are both returned. With zero
				// or several natures, only rows whose code is "*" survive; for example, natures A1
				// and B2 keep a ("*", -1) row but drop an ("A1", 3) row.
				if (natures.size() != 1 && !"*".equals(code)) {
					continue;
				}

				NatureExport natureExport = new NatureExport(code, document, Arrays.asList(formats.toUpperCase().split(";")), type, titre,
						champs, libelle, code_mm);

				retour.add(natureExport);

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Exact lookup with no wildcard on code. The returned object takes code and libelle from the
	 * arguments and the rest from the first matching row, or is null when no row matches.
	 * Try-with-resources closes the result set, statement and connection.
	 */
	@Override
	public NatureExport getNatureExport(String code, String libelle) {
		try (Connection connection = daoFactory.getConnection()) {
			try (PreparedStatement pstm = connection.prepareStatement(SQL_GET_NATUREEXPORT_PAR_CODE_ET_LIBELLE)) {

				pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
				pstm.setString(2, code);
				pstm.setString(3, libelle);

				try (ResultSet rs = pstm.executeQuery()) {
					if (rs.next()) {
						return new NatureExport(code, rs.getString("document"), Arrays.asList(rs.getString("formats").toUpperCase().split(";")),
								rs.getString("type"), rs.getString("titre"), rs.getString("champs"), libelle, rs.getInt("code_mm"));
					}
				}

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return null;
	}

	/**
	 * Always returns a non-null config. If no apache_poi_convert row exists, direction and libelle
	 * keep their defaults, but elements are still loaded for the id.
	 */
	@Override
	public ApachePoiConvert getApachePoiConvert(String idConfig) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		ApachePoiConvert retour = new ApachePoiConvert();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GET_APACHE_POI_CONVERT);
			pstm.setString(1, idConfig);

			Log.debug(pstm);
			rs = pstm.executeQuery();
			if (rs.next()) {
				retour.setDirection(rs.getString("direction_multiple"));
				retour.setLibelle(rs.getString("libelle"));
			}

			// Elements are read on the same connection, which must still be open; it is closed
			// only in the finally block below.
			retour.setElements(getApachePoiConvertElement(idConfig, connection));

			// Objets collects each distinct element objet once, in element order (groupe, then
			// ordre).
			for (ApachePoiConvertElement element : retour.getElements()) {
				if (!retour.getObjets().contains(element.getObjet())) {
					retour.getObjets().add(element.getObjet());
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
	 * Uses the caller's connection and closes only its own result set and statement; the caller
	 * stays responsible for the connection.
	 */
	public java.util.ArrayList<ApachePoiConvertElement> getApachePoiConvertElement(String idConfig, Connection connection) {
		PreparedStatement pstm = null;
		ResultSet rs = null;

		java.util.ArrayList<ApachePoiConvertElement> retour = new java.util.ArrayList<ApachePoiConvertElement>();

		try {
			pstm = connection.prepareStatement(SQL_GET_APACHE_POI_CONVERT_ELEMENTS);
			pstm.setString(1, idConfig);

			Log.debug(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				ApachePoiConvertElement element = new ApachePoiConvertElement();
				element.setObjet(rs.getString("objet"));
				element.setChamp(rs.getString("champ"));
				element.setFeuille(rs.getInt("feuille"));
				element.setLigne(rs.getInt("ligne"));
				element.setColonne(rs.getInt("colonne"));
				element.setGroupe(rs.getString("groupe"));
				element.setOrdre(rs.getInt("ordre"));
				element.setPosition(rs.getString("position"));
				retour.add(element);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(rs);
			DAOUtil.close(pstm);
		}

		return retour;
	}

	@Override
	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		return null;
	}
	
	/**
	 * Finds every patrol linked to any event whose snm+erf concatenation equals that of the event
	 * with this k_eventid. It returns one bean per patrol with a non-null parametres array, so the
	 * list can be empty or shorter than the number of patrols found.
	 */
	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		java.util.ArrayList<InformationInterventionBean> retour = new java.util.ArrayList<InformationInterventionBean>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GET_PARAMETRES_PATROUILLE);
			pstm.setInt(1, keventid);

			Log.debug(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				InformationInterventionBean interventionBean = new InformationInterventionBean();
				Array array = rs.getArray("parametres");
				if (array != null) {
					MapDescription parametres = MapDescription.newMap();
					// The parametres column is read as a String array and parsed into a fresh
					// MapDescription.
					parametres.add(MapDescription.parse((String[]) array.getArray()));
					interventionBean.setParametresIntervention(parametres);
					retour.add(interventionBean);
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
	 * Summarises interventions per agent from type-5 patrols whose start falls within
	 * [dateDebutValue, dateFinValue] inclusive (SQL BETWEEN). Delegation and centre filter the
	 * patrol's user in SQL; agentValue filters agent names parsed from the parameters.
	 */
	@Override
	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue, Timestamp dateFinValue, String delegationValue, String centreValue, String agentValue) {
		SyntheseInterventionAgentBean syntheseBean = new SyntheseInterventionAgentBean();
		syntheseBean.setDateDebut(dateDebutValue);
		syntheseBean.setDateFin(dateFinValue);
		syntheseBean.setDelegation(delegationValue);
		syntheseBean.setAgent(agentValue);
		syntheseBean.setCentre(centreValue);
		ArrayList<InterventionAgentBean> interventionAgentBeanList = new ArrayList<InterventionAgentBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			String requette = SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_DEBUT;

			// Optional filters are appended and then bound in the same order, with the index
			// continuing from 3. For example, with delegation null and centre "C", only "AND
			// u.centre = ?" is added, and "C" is bound at index 3.
			if(delegationValue != null){
				requette += " AND u.delegation = ?";
			}
			if(centreValue != null){
				requette += " AND u.centre = ?";
			}
			requette += SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_FIN;
			pstm = connection.prepareStatement(requette);

			pstm.setTimestamp(1, dateDebutValue);
			pstm.setTimestamp(2, dateFinValue);
			int i = 3;
			if(delegationValue != null){
				pstm.setString(i++, delegationValue);
			}
			if(centreValue != null){
				pstm.setString(i++, centreValue);
			}

			System.out.println(pstm);
			rs = pstm.executeQuery();
			String nomAgent = "";
			// Merges agents across all patrol rows by display name, so the result has one bean per
			// name. Its final order follows HashMap iteration, not the query's ORDER BY.
			HashMap<String, InterventionAgentBean> mapNomAgent = new HashMap<String, InterventionAgentBean>();

			while (rs.next()) {
				Array array = rs.getArray("parametres");
				DateFormat formatter ; 
				// Parameter dates must follow the pattern dd/MM/yyyy HH:mm.
				formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm"); 
				if (array != null) {
					MapDescription parametres = MapDescription.newMap();
					parametres.add(MapDescription.parse((String[]) array.getArray()));
					// These maps are rebuilt for each row, so an agent prefix only links a name to
					// dates within one patrol.
					HashMap<String, InterventionAgentBean> mapAgent = new HashMap<String, InterventionAgentBean>();
					HashMap<String, DebutFinIntervention> mapAgentIntervention = new HashMap<String, DebutFinIntervention>();
					// Agent keys have the form prefix-field: "agent1-nom" sets the name of group
					// "agent1", and any other field is parsed as a date. Every key starting with
					// "agent" must contain "-", because keys[1] is read unconditionally.
					for(String key : parametres.getCles()){
						if(key.startsWith("agent")){
							String[] keys = key.split("-");
							String codeAgent = keys[0];
							InterventionAgentBean interventionBeanTmp = mapAgent.get(codeAgent);
							if(interventionBeanTmp == null ){
								interventionBeanTmp = new InterventionAgentBean();
							}
							// A group enters mapAgent only when its nom key is present, so dates
							// for a group without a name never reach the output.
							if(keys[1].equals("nom")){
								interventionBeanTmp.setNomAgent(parametres.getString(key, ""));			
								mapAgent.put(codeAgent, interventionBeanTmp);
							}
							else{
								DebutFinIntervention dateIntervention = mapAgentIntervention.get(codeAgent);
								if(dateIntervention == null ){
									dateIntervention = new DebutFinIntervention();
								}
								HashMap<String, Timestamp> dates = dateIntervention.getDates();
								if(dates == null){
									dates = new HashMap<String, Timestamp>();
								}
								try {
									// A value that fails to parse is logged and skipped; the
									// remaining keys of the row are still processed.
									Timestamp date = new Timestamp(formatter.parse(parametres.getString(key, "")).getTime());
									dates.put(keys[1], date);
									// All parsed dates are stored by field name, but only
									// dateDeclenchementIntervention also becomes the interval's
									// start.
									if(keys[1].equals("dateDeclenchementIntervention")){
										dateIntervention.setDateDebut(date);
									}
									dateIntervention.setDates(dates);
									mapAgentIntervention.put(codeAgent, dateIntervention);
								} catch (ParseException e) {
									Log.error(codeAgent+" : "+parametres.getString(key, ""));
								} 							
							}
						}
					}
					for(String agent: mapAgent.keySet()){
						// The agent filter is a case-sensitive substring test on the name; a null
						// agentValue keeps every named agent.
						if(agentValue == null || mapAgent.get(agent).getNomAgent().contains(agentValue)){
							InterventionAgentBean interventionBean = mapAgent.get(agent);
							// An agent named without any parsed date has no interval to add.
							if(mapAgentIntervention.get(agent) != null){
								interventionBean.getDates().add(mapAgentIntervention.get(agent));
							}
							// The first bean seen for a name becomes the kept one, and later beans
							// with the same name add their intervals to it, even when they come
							// from different patrols or prefixes.
							InterventionAgentBean interventionBeanTmp = mapNomAgent.get(interventionBean.getNomAgent());
							if(interventionBeanTmp == null ){
								interventionBeanTmp = interventionBean;
							}
							else{
								interventionBeanTmp.getDates().addAll(interventionBean.getDates());
							}
							mapNomAgent.put(interventionBean.getNomAgent(), interventionBeanTmp);
							interventionBean = new InterventionAgentBean();
						}
					}
				}				
			}
			for(InterventionAgentBean bean : mapNomAgent.values()){
				interventionAgentBeanList.add(bean);
			}
			syntheseBean.setInterventionAgentList(interventionAgentBeanList);

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return syntheseBean;
	}


}
