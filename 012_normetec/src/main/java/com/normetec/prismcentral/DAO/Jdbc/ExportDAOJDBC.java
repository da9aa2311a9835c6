/*
 * Reads export settings from the database for the road zone given by the "zoneroutiere"
 * configuration key: which documents and formats apply to an event nature, how spreadsheet cells
 * map to object fields, and the parameters of patrols. Nature export rows are loaded once into a
 * list and then filtered per nature into a map keyed by nature code; update() clears both caches
 * so the next read reloads them. The other lookups query the database on each call. Each public
 * method takes its own connection from the factory and closes it before returning, and SQL
 * failures come out as DAOException.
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

	/**
	 * Supplies connections; only getApachePoiConvertElement works on a connection opened
	 * elsewhere.
	 */
	private DAOFactory daoFactory;

	/**
	 * Loads every export row of the zone, in indice order, for the in-memory cache.
	 */
	private static final String SQL_GETNATURESEXPORT = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? ORDER BY indice ASC";
	/**
	 * A code of '*' and a code_mm of -1 act as wildcards, so generic rows are returned together
	 * with rows specific to the nature.
	 */
	private static final String SQL_GETNATURESEXPORTPARCODE = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ? OR code = '*') AND (code_mm = ? OR code_mm = -1) ORDER BY indice ASC";
	/**
	 * Takes SQL arrays of codes and code_mm values; unlike the single-code queries it has no ORDER
	 * BY, so row order is not fixed.
	 */
	private static final String SQL_GETNATURESEXPORTPARCODES = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ANY(?) OR code = '*') AND (code_mm = ANY(?) OR code_mm = -1)";
	/**
	 * The fourth parameter is a LIKE pattern compared without regard to case against the whole
	 * semicolon-separated formats column.
	 */
	private static final String SQL_GETNATURESEXPORTPARCODEETFORMAT = "SELECT code, document, formats, type, titre, champs, libelle, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND (code = ? OR code = '*') AND (code_mm = ? OR code_mm = -1) AND UPPER(formats) LIKE UPPER(?) ORDER BY indice ASC";
	/**
	 * Matches code and libelle exactly; '*' and -1 rows are not included here.
	 */
	private static final String SQL_GET_NATUREEXPORT_PAR_CODE_ET_LIBELLE = "SELECT document, formats, type, titre, champs, code_mm FROM prism.nature_export WHERE zone_routiere = ? AND code = ? AND libelle = ?;";
	
	private static final String SQL_GET_APACHE_POI_CONVERT = "SELECT id_config, direction_multiple, libelle FROM apache_poi_convert WHERE id_config = ?;";
	private static final String SQL_GET_APACHE_POI_CONVERT_ELEMENTS = "SELECT id_config, objet, champ, feuille, ligne, colonne, groupe, ordre, position FROM apache_poi_convert_element WHERE id_config = ? ORDER BY groupe ASC, ordre ASC;";
	
	/**
	 * Finds the parameters of every patrol linked to any event that shares the snm and erf of the
	 * given event, matched on their concatenation.
	 */
	private static final String SQL_GET_PARAMETRES_PATROUILLE = "select parametres from patrouille where id in (SELECT distinct e.id_patrouille FROM evenement e where concat(e.snm,e.erf) in (select concat(e2.snm, e2.erf) from evenement e2 WHERE e2.k_eventid = ?))";
	
	/**
	 * Base of the synthesis query: type 5 patrols whose start falls in the period. Optional
	 * filters are appended after it and the ordering suffix is appended last.
	 */
	private static final String SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_DEBUT = "select p.debut, p.fin, u.nom, p.parametres FROM patrouille p, mcig m, utilisateur u WHERE p.mcig_id = m.mcig_id AND m.id_utilisateur = u.id_utilisateur AND p.debut BETWEEN ? AND ? AND p.type = 5";
	private static final String SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_FIN = " ORDER BY u.nom ASC, p.debut ASC";
		
	/**
	 * Cached rows of the zone; null means they must be reloaded.
	 */
	private List<NatureExport> naturesExport = new ArrayList<>();
	/**
	 * Filtered rows per nature key; null until the first load, and reset to empty on each reload.
	 */
	private Map<String, List<NatureExport>> mapNaturesExport;

	public ExportDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Replaces both caches, then fills only the list; the map starts empty and gets one entry per
	 * nature on demand.
	 */
	private void chargerNaturesExport() {
		naturesExport = null;
		naturesExport = new ArrayList<>();
		mapNaturesExport = null;
		mapNaturesExport = new HashMap<>();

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
				// getInt gives 0 for SQL NULL, so a missing code_mm reads as 0 and not as the -1
				// wildcard.
				int code_mm = rs.getInt("code_mm");
				NatureExport natureExport = new NatureExport(code, document,
						Arrays.asList(formats.toUpperCase().split(";")), type, titre, champs, libelle, code_mm);
				naturesExport.add(natureExport);
			}
		} catch (SQLException e) {
			// Nulling both caches on failure makes the next getter try the load again.
			naturesExport = null;
			mapNaturesExport = null;
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void update() {
		mapNaturesExport = null;
		naturesExport = null;
	}

	/**
	 * A null map triggers a full reload, which also replaces the cached list.
	 */
	public Map<String, List<NatureExport>> getMapNaturesExport() {

		if (mapNaturesExport == null) {

			chargerNaturesExport();
		}

		return mapNaturesExport;
	}

	private List<NatureExport> getNaturesExport() {

		if (naturesExport == null) {

			chargerNaturesExport();
		}

		return naturesExport;
	}

	/**
	 * Keeps the cached rows whose code is '*' or the nature's code and whose code_mm is -1 or the
	 * nature's codeMM. With code "ACC" and codeMM 3, rows (ACC,-1) and (*,3) are kept and (ACC,4)
	 * is dropped. An empty result is stored too, so it is not recomputed.
	 */
	private void chargerNaturesExport(Nature nature, String codeNature) {

		List<NatureExport> filtered = new ArrayList<>();
		for (NatureExport natExp : getNaturesExport()) {
			if (GLS.egal(natExp.getNature(), "*") || GLS.egal(natExp.getNature(), nature.getCode())) {

				if (natExp.getCodeMM() == -1 || natExp.getCodeMM() == nature.getCodeMM()) {

					filtered.add(natExp);
				}
			}
		}
		// Writes to the field directly; the caller has already gone through getMapNaturesExport,
		// so the map exists here.
		mapNaturesExport.put(codeNature, filtered);
	}

	/**
	 * A wildcard nature gets a key built from its codeMM, so wildcard natures with different
	 * codeMM values get separate cache entries.
	 */
	private String getCodeNature(Nature n) {

		if (GLS.egal(n.getCode(), "*")) {

			return "[*" + GLS.getString(Integer.valueOf(n.getCodeMM())) + "]";
		}
		return n.getCode();
	}

	/**
	 * Same filter as the in-memory version but run in SQL, in indice order, with the result stored
	 * under the raw nature code.
	 */
	private void chargerNaturesExportSQL(Nature nature) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NatureExport> retour = new ArrayList<>();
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
				NatureExport natureExport = new NatureExport(code, document,
						Arrays.asList(formats.toUpperCase().split(";")), type, titre, champs, libelle, code_mm);
				retour.add(natureExport);

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		getMapNaturesExport().put(nature.getCode(), retour);
	}

	@Override
	public List<NatureExport> getNaturesExport(Nature nature) {

		String codeNature = getCodeNature(nature);
		// Calling getMapNaturesExport first loads both caches if needed, which the filtering step
		// relies on.
		if (!getMapNaturesExport().containsKey(codeNature)) {

			chargerNaturesExport(nature, codeNature);
		}
		return getMapNaturesExport().get(codeNature);
	}

	/**
	 * Returns only the first match by indice, or null if none matches. The format is matched, ignoring
	 * case, as a substring of the formats column, so it also matches any longer format name that
	 * contains it.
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

			// For "PDF" the pattern is "%PDF%"; any % or _ inside the format also act as LIKE
			// wildcards.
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
				retour = new NatureExport(code, document, Arrays.asList(formats.toUpperCase().split(";")), type, titre,
						champs, libelle, code_mm);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}

	@Override
	public List<NatureExport> getNatureExport(List<Nature> natures) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;



		List<NatureExport> retour = new ArrayList<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GETNATURESEXPORTPARCODES);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			List<Integer> codeMMs = new ArrayList<>();
			List<String> codeNatures = new ArrayList<>();
			for (Nature nature : natures) {
				codeNatures.add(nature.getCode());
				// code_mm values are deduplicated; codes are passed as given.
				if (!codeMMs.contains(nature.getCodeMM())) {
					codeMMs.add(nature.getCodeMM());
				}
			}
			// "text" and "integer" are the database element type names used to build the arrays
			// bound to ANY(?).
			java.sql.Array codeNatureArray = connection.createArrayOf("text", codeNatures.toArray());
			java.sql.Array codeMMArray = connection.createArrayOf("integer", codeMMs.toArray());
			pstm.setArray(2, codeNatureArray);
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
				// With one nature every matching row is kept; otherwise only '*' rows are kept. An
				// empty list gives empty arrays, so only rows with code '*' and code_mm -1 match.
				if((natures.size() == 1 || "*".equals(code))) {
					NatureExport natureExport = new NatureExport(code, document,
							Arrays.asList(formats.toUpperCase().split(";")), type, titre, champs, libelle, code_mm);
					retour.add(natureExport);	
				}

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return retour;
	}
	
	@Override
	public NatureExport getNatureExport(String code, String libelle) {
		
		try (Connection connection = daoFactory.getConnection();
			 PreparedStatement pstm = connection.prepareStatement(SQL_GET_NATUREEXPORT_PAR_CODE_ET_LIBELLE))
		{
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, code);
			pstm.setString(3, libelle);
			
			try(ResultSet rs = pstm.executeQuery())
			{
				if (rs.next())
				{
					return new NatureExport(code, rs.getString("document"), Arrays.asList(rs.getString("formats").toUpperCase().split(";")),
							rs.getString("type"), rs.getString("titre"), rs.getString("champs"), libelle, rs.getInt("code_mm"));
				}
			}
						
		} catch (SQLException e) {
			throw new DAOException(e);
		} 
		
		return null;
	}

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
			
			if(rs.next())
			{
				retour.setDirection(rs.getString("direction_multiple"));
				retour.setLibelle(rs.getString("libelle"));		
			}
			
			// Reuses this method's open connection, which is closed in the finally block below.
			retour.setElements(getApachePoiConvertElement(idConfig, connection));
			
			for (ApachePoiConvertElement element:retour.getElements()) {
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
	 * Uses a connection owned by the caller and closes only its own statement and result set, so
	 * the connection stays open for the caller.
	 */
	public ArrayList<ApachePoiConvertElement> getApachePoiConvertElement(String idConfig, Connection connection) {
		PreparedStatement pstm = null;
		ResultSet rs = null;
		ArrayList<ApachePoiConvertElement> retour = new ArrayList<>();
		
		try {
			pstm = connection.prepareStatement(SQL_GET_APACHE_POI_CONVERT_ELEMENTS);
			pstm.setString(1, idConfig);
			
			Log.debug(pstm);
			
			rs = pstm.executeQuery();
			
			while (rs.next())
			{
				ApachePoiConvertElement element = new ApachePoiConvertElement();
				element.setObjet(rs.getString("objet"));
				element.setChamp(rs.getString("champ"));
				// SQL NULL in feuille, ligne, colonne or ordre reads as 0.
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

	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		ArrayList<InformationInterventionBean> retour = new ArrayList<>();
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GET_PARAMETRES_PATROUILLE);
			pstm.setInt(1, keventid);
			
			Log.debug(pstm);
			
			rs = pstm.executeQuery();
			
			while (rs.next())
			{
				InformationInterventionBean interventionBean = new InformationInterventionBean();
				
				Array array = rs.getArray("parametres");

				if (array != null) {

					MapDescription parametres = MapDescription.newMap();
					// The cast requires a text array column; the strings are parsed into a
					// MapDescription and added to a new empty map.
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
	
	@Override
	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue, Timestamp dateFinValue, String delegationValue,
			String centreValue, String agentValue) {
		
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
			// The delegation and centre filters are appended only when their values are non-null.
			// The same checks decide the binding below, so the order of the placeholders matches.
			String requette = SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_DEBUT;
			if(delegationValue!=null)
				requette+=" AND u.delegation = ?";
			if(centreValue!=null)
				requette+=" AND u.centre = ?";
			requette+=SQL_GET_DATE_HEURE_INTERVENTION_PAR_AGENT_FIN;
			pstm = connection.prepareStatement(requette);
			pstm.setTimestamp(1, dateDebutValue);
			pstm.setTimestamp(2, dateFinValue);
			
			// Placeholders 1 and 2 hold the period; optional filters start at 3, e.g. centre alone
			// binds at 3 and both bind delegation at 3 and centre at 4.
			int i = 3;
			
			if(delegationValue!=null)
			{
				pstm.setString(i++,delegationValue);
			}
			if(centreValue!=null)
			{
				pstm.setString(i++,centreValue);
			}
			
			System.out.println(pstm);
			rs = pstm.executeQuery();
			String nomAgent = "";
			// Shared across all patrol rows, so the same agent name in several patrols ends up as
			// one bean.
			HashMap<String,InterventionAgentBean> mapNomAgent = new HashMap<String,InterventionAgentBean>();
			
			while (rs.next())
			{	
				Array array = rs.getArray("parametres");
				
				// Date parameters must follow this day/month/year hour:minute pattern; others fail
				// to parse.
				DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
				Timestamp date = null;
				if (array != null) {

					MapDescription parametres = MapDescription.newMap();
					parametres.add(MapDescription.parse((String[]) array.getArray()));  
						
					// These maps are per patrol row: mapAgent holds agents that have a name, and
					// mapAgentIntervention holds their parsed dates.
					HashMap<String,InterventionAgentBean> mapAgent = new HashMap<String,InterventionAgentBean>();
					InterventionAgentBean interventionBeanTmp;
					DebutFinIntervention dateIntervention;
					HashMap<String,DebutFinIntervention> mapAgentIntervention =  new HashMap<String,DebutFinIntervention>();
					for(String key : parametres.getCles())
					{
						if(key.startsWith("agent"))
						{
							// Keys look like "agent2-nom": the part before the first '-' groups an
							// agent's fields and the second part names the field. A key starting
							// with "agent" needs a '-' or keys[1] throws.
							String[] keys = key.split("-");
							
							String codeAgent = keys[0];
							interventionBeanTmp = mapAgent.get(codeAgent);
							if(interventionBeanTmp==null)
								interventionBeanTmp = new InterventionAgentBean();
							
							// Only a "nom" entry puts the agent into mapAgent; dates of an agent
							// without one are parsed but never reach the result.
							if(keys[1].equals("nom"))
							{
								interventionBeanTmp.setNomAgent(parametres.getString(key,""));
								mapAgent.put(codeAgent,interventionBeanTmp);
							}
							else
							{			
								dateIntervention = mapAgentIntervention.get(codeAgent);
								if(dateIntervention == null)
									dateIntervention = new DebutFinIntervention();
								HashMap<String,Timestamp> dates = dateIntervention.getDates();
								if(dates==null)
								{
									dates = new HashMap<String,Timestamp>();
								}
								try
								{
									// Every non-name field is read as a date and stored under its
									// field name; "dateDeclenchementIntervention" also sets the
									// interval start.
									date =new Timestamp(formatter.parse(parametres.getString(key,"")).getTime());
									dates.put(keys[1],date);
									if(keys[1].equals("dateDeclenchementIntervention"))
									{	
										dateIntervention.setDateDebut(date);
									}
									dateIntervention.setDates(dates);
									mapAgentIntervention.put(codeAgent,dateIntervention);
								}
								catch(ParseException pe)
								{
									// An unparseable value is logged with its agent code and
									// skipped; it does not stop the export.
									Log.error(codeAgent+" : "+parametres.getString(key,""));
								}
							}	
						}
					}
					for(String agent : mapAgent.keySet())
					{
						if(agentValue!=null)
						{
							// Substring match on the name, so a partial name selects every agent
							// whose name contains it.
							if(!mapAgent.get(agent).getNomAgent().contains(agentValue))
								continue;
						}
						InterventionAgentBean interventionBean = mapAgent.get(agent);
						// An agent named without any parsed date has no interval to add.
						if(mapAgentIntervention.get(agent) != null){
							interventionBean.getDates().add(mapAgentIntervention.get(agent));
						}
						// The first bean seen for a name is kept, and the dates of later beans
						// with that name are appended to it.
						interventionBeanTmp = mapNomAgent.get(interventionBean.getNomAgent());
						if(interventionBeanTmp == null)
							interventionBeanTmp = interventionBean;
						else
						{
							interventionBeanTmp.getDates().addAll(interventionBean.getDates());
						}
						mapNomAgent.put(interventionBean.getNomAgent(),interventionBeanTmp);
						
						interventionBean =new InterventionAgentBean();

					}	
				}
			}
			// Beans come out in HashMap order, so the name ordering of the query is not kept in
			// the list.
			for(InterventionAgentBean bean : mapNomAgent.values())
			{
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
