/*
 * Reads road events from a JDBC database and groups them into situations, applying both SQL
 * filters and in-memory filters. getEvenements runs three queries, each on its own connection: one
 * for per-event attributes and one for published reference ids, both first, then the main event
 * query. It walks the main rows, builds an Evenement per row and groups consecutive rows into
 * Situation objects. getFiltreEvenement and miseAJourPreparedStatement must stay in step, because
 * the first appends "?" placeholders and the second binds values to them in the same order.
 * Optionally, a second recursive query adds associated events to the found situations, and
 * situation-level filters prune the result.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.data.filtrejava.FiltreJavaSituation;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Supplies the connections; every query method obtains one and releases it through
	 * DAOUtil.close in its finally block.
	 */
	private DAOFactory daoFactory;

	@Override
	public List<Situation> getEvenements(IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava)
			throws DAOException {
		long time1 = new Date().getTime();
		Log.debug("Debut");
		// Attributes are fetched in one query with the same filter as the main query, so rows can
		// be matched by event id inside the loop instead of by a query per event.
		Map<Integer, Map<String, String>> attributs = chargerTousAttributs(filtreSql);
		Log.debug("chargerTousAttributs");
		Set<String> publies = chargerErfEvenementPubliees();
		Log.debug("chargerErfEvenementPubliees");
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<FiltreJavaSituation> filtresSituation = getFiltresSituation(filtreSql);

		// The first placeholder, u.mse=?, is always parameter 1 and is bound to the configured
		// road zone; the filter placeholders start at 2.
		String requete = "SELECT k_eventid as \"id\", snm as \"id_situation\", erf as \"id_reference\",code_evenement, dob as \"code_nature\", vnm as \"version\", sta as \"date_creation\", sto as  \"date_fin\", inp as \"date_version\", sna as \"code_utilisateur\", erreur, description, fin, can, forevent, cei,district,lnp,nlq,donneescomplementaires,programme,  prdeb,prfin,distanceprdeb,distanceprfin,sens,route,commune,que as \"longueur\", lu, photos,coordonnees, ";
		// The geometry column is selected only on request and is reprojected to WGS84 (SRID 4326).
		if (filtreSql.geom)
			requete += "ST_Transform(listecoordonnees,4326) as geom, ";
		requete += "adresse_debut,adresse_fin FROM prism.evenement evt "
				+ " JOIN prism.utilisateur u ON evt.id_utilisateur=u.id_utilisateur "
				+ " JOIN prism.nature_perso n ON evt.nature=n.code" + " WHERE u.mse=? and n.active = '1' ";
		requete += getFiltreEvenement(filtreSql);
		// Ordering by situation id makes all rows of one situation contiguous, which the grouping
		// loop below depends on; within a situation the newest creation date comes first.
		requete += " ORDER BY id_situation,date_creation DESC";
		Log.debug("requete : " + requete);
		List<Situation> evenements = null;

		try {
			long time1a = new Date().getTime();
			connection = daoFactory.getConnection();
			long time2a = new Date().getTime();
			Log.debug("connexion en " + (time2a - time1a) + " ms");
			pstm = connection.prepareStatement(requete);
			miseAJourPreparedStatement(connection, pstm, filtreSql);

			Log.debug("# requete evenements # " + pstm);

			long time2 = new Date().getTime();
			Log.debug("requete créee en " + (time2 - time1) + " ms");
			long time1b = new Date().getTime();
			rs = pstm.executeQuery();
			long time2b = new Date().getTime();
			Log.debug("execution requete en " + (time2b - time1b) + " ms");
			evenements = new ArrayList<Situation>();
			Situation current = null;
			// time1 is reused here so the next log measures only the result-reading loop.
			time1 = new Date().getTime();
			while (rs.next()) {
				Evenement e = new Evenement();
				int keventid = rs.getInt("id");
				e.setkEventid(keventid);
				e.setCodeUtilisateur(rs.getString("code_utilisateur"));
				Timestamp dateCreation = rs.getTimestamp("date_creation");
				e.setDateCreation(dateCreation.getTime());
				Timestamp dateMaj = rs.getTimestamp("date_version");
				e.setDateMaj(dateMaj.getTime());
				Timestamp dateFin = rs.getTimestamp("date_fin");
				e.setDateFin(dateFin.getTime());
				String err = rs.getString("erreur");
				// A row with no error text gets state 2; a row with an error message gets state 3
				// and keeps the message.
				if (err == null) {
					e.setEtat(2);
				} else {
					e.setErreur(err);
					e.setEtat(3);
				}
				e.setIdReference(rs.getString("id_reference"));
				e.setIdSituation(rs.getString("id_situation"));
				e.setCodeEvenement(rs.getString("code_evenement"));
				e.setNumVersion(rs.getInt("version"));
				e.setCei(rs.getString("cei"));
				e.setDistrict(rs.getString("district"));
				// An event is marked published when its reference id appears in publication_evt,
				// loaded once before the loop.
				e.setPublie(publies.contains(e.getIdReference()));
				// Any forevent value other than "N" marks the event as forecast.
				e.setPrevisionnel(!rs.getString("forevent").equals("N"));
				Array photoArray = rs.getArray("photos");
				if (photoArray != null) {
					String[] photos = (String[]) photoArray.getArray();
					List<String> photosList = new ArrayList<String>();
					photosList.addAll(Arrays.asList(photos));
					e.setPhotos(photosList);
				} else {
					e.setPhotos(new ArrayList<String>());
				}
				// The flag columns are compared with the constant on the left, so a NULL column
				// simply yields false.
				e.setTermine("Y".equals(rs.getString("fin")));
				e.setAnnule("Y".equals(rs.getString("can")));
				e.setLu("1".equals(rs.getString("lu")));
				e.setProgramme("1".equals(rs.getString("programme")));
				// The attribute map may be null for an event with no rows in attribut_evenement.
				chargerChampsEvenement(e, keventid, rs.getString("code_nature"), rs, attributs.get(keventid));
				boolean aAjouter = true;
				// Every Java filter must accept the event; the loop stops at the first refusal,
				// and a null list accepts all.
				if (filtresJava != null) {
					for (FiltreJava filtre : filtresJava) {
						aAjouter = filtre.accept(e);
						if (!aAjouter) {
							break;
						}
					}
				}
				if (aAjouter) {
					// A new Situation starts whenever the situation id changes. For example,
					// accepted rows A, A, B give two situations: A with two events and B with one.
					// The previous one is flushed to the list at that point.
					if (current == null || !current.getSid().equals(e.getIdSituation())) {
						if (current != null) {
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
			// The last open situation is never flushed inside the loop, so it is added here.
			if (current != null) {
				evenements.add(current);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// This runs after the connection is closed because it calls getEvenements again and opens
		// its own connections.
		if (filtreSql.evenementAssocies) {
			evenements = ajouterEvenementAssocies(evenements, filtreSql, filtresJava);
		}

		if (filtresSituation != null && filtresSituation.size() > 0) {
			evenements = filtrerSituations(evenements, filtresSituation);
		}

		return evenements;

	}

	/**
	 * Keeps, in input order, only the situations that ajouterSituation accepts.
	 */
	private List<Situation> filtrerSituations(List<Situation> situations, List<FiltreJavaSituation> filtresSituation) {
		List<Situation> situationsFiltrees = new ArrayList<>();
		for (Situation s : situations) {
			if (ajouterSituation(s, filtresSituation)) {
				situationsFiltrees.add(s);
			}
		}
		return situationsFiltrees;
	}

	/**
	 * Collects the situation ids in list order.
	 */
	private List<String> getNumeroSituation(List<Situation> situations) {
		List<String> l = new ArrayList<>();
		for (Situation s : situations) {
			l.add(s.getSid());
		}
		return l;
	}

	/**
	 * Adds to each found situation the other events that share its situation id. It copies the
	 * filter, restricts it to these ids and inverts the nature, description and business-module
	 * conditions. For example, a search on nature X yields the same situations' events whose
	 * nature is not X.
	 */
	private List<Situation> ajouterEvenementAssocies(List<Situation> situations,
			IBusinessService.EvenementFiltre filtreSql, List<FiltreJava> filtresJava) {

		Map<String, Situation> sits = new HashMap<>(situations.size());
		List<String> l = new ArrayList<>();
		for (Situation s : situations) {
			sits.put(s.getSid(), s);
			l.add(s.getSid());
		}
		// A deep copy is changed so the caller's filter object is left intact.
		IBusinessService.EvenementFiltre f = (IBusinessService.EvenementFiltre) DeepCopy.copy(filtreSql);
		// Clearing this flag stops the recursive call from recursing again.
		f.evenementAssocies = false;
		// With an empty situation list, snm=ANY of an empty array matches no row, so nothing is
		// added.
		f.idSituations = l;
		f.exclureModuleMetierEtNature = true;
		f.ddp = -1;
		List<Situation> evenementsAssocies = getEvenements(f, filtresJava);
		for (Situation s : evenementsAssocies) {
			// Every returned situation id came from this map through idSituations, so the lookup
			// finds the existing situation to merge into.
			Situation s2 = sits.get(s.getSid());
			for (Evenement e : s.getEvenements()) {
				s2.addEvenement(e);
			}
		}
		// The list is built from HashMap values, so it does not keep the ORDER BY order of the
		// first query.
		return GLS.getListe(sits.values().iterator());
	}

	/**
	 * Returns true only if every situation filter accepts; a null or empty list accepts all.
	 */
	private boolean ajouterSituation(Situation s, List<FiltreJavaSituation> filtresSituation) {
		boolean ajouterSituation = true;
		if (filtresSituation != null) {
			for (FiltreJavaSituation filtre : filtresSituation) {
				ajouterSituation = filtre.accept(s);
				if (!ajouterSituation) {
					break;
				}
			}
		}
		return ajouterSituation;
	}

	/**
	 * Loads every reference id present in publication_evt, with no filtering, for the membership
	 * test in getEvenements.
	 */
	private Set<String> chargerErfEvenementPubliees() {
		Set<String> erfs = new HashSet<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT p.erf FROM prism.publication_evt p");
			rs = pstm.executeQuery();
			while (rs.next()) {
				erfs.add(rs.getString("erf"));
			}
			return erfs;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Builds the AND clauses for the filter fields that are set. Unset markers are null, -1, or
	 * for vnm any value up to 0. Both table prefixes are empty, so columns are left unqualified.
	 */
	private String getFiltreEvenement(IBusinessService.EvenementFiltre filtreSql) {
		String requete = "";
		String tableEvenement = "";
		String tableNature = "";
		if (filtreSql.idEvenement != null)
			requete += " AND k_eventid=ANY(?)";
		if (filtreSql.etat != -1)
			requete += " AND etat=?";
		// termines and annules add a clause only for 0 or 1; other values leave the column
		// unfiltered.
		if (filtreSql.termines == 0)
			requete += " AND fin IS NULL";
		if (filtreSql.termines == 1)
			requete += " AND fin='Y'";
		if (filtreSql.annules == 1)
			requete += " AND can='Y'";
		if (filtreSql.annules == 0)
			requete += " AND can='N'";
		if (filtreSql.idUtilisateur != -1)
			requete += " AND u.id_utilisateur=?";
		if (filtreSql.idPatrouille != null)
			if (filtreSql.vnmMax)
				requete += " AND evt.snm in (select evt2.snm from evenement evt2 WHERE id_patrouille = ?)";
			else
				requete += " AND id_patrouille=?";
		// In exclusion mode each list or code becomes a "not in" test (!=ALL, !=), which
		// ajouterEvenementAssocies uses to fetch the events outside the original criteria.
		if (filtreSql.exclureModuleMetierEtNature) {
			if (filtreSql.nature != null)
				requete += " AND " + tableEvenement + "nature!=ALL(?)";
			if (filtreSql.descriptions != null)
				requete += " AND " + tableEvenement + "phr!=ALL(?)";
			if (filtreSql.codeModuleMetier != -1)
				requete += " AND " + tableNature + "code_module_metier!=?";
		} else {
			if (filtreSql.nature != null)
				requete += " AND " + tableEvenement + "nature=ANY(?)";
			if (filtreSql.descriptions != null)
				requete += " AND " + tableEvenement + "phr=ANY(?)";
			if (filtreSql.codeModuleMetier != -1)
				requete += " AND " + tableNature + "code_module_metier=?";
		}

		if (filtreSql.route != null)
			requete += " AND route=?";
		if (filtreSql.sid != null)
			requete += " AND snm=?";
		// For statistics, an event counts for a delegation or centre only through its own column,
		// falling back to the user's value when that column is null. Otherwise a null column or a
		// matching user value is enough.
		if (filtreSql.statistiques) {
			if (filtreSql.delegation != null)
				requete += " AND (district=? OR (district is null AND u.delegation=?))";
			if (filtreSql.centre != null)
				requete += " AND (cei=? OR (cei is null AND (u.centre=? OR not district is null)))";
		} else {
			if (filtreSql.delegation != null)
				requete += " AND (district=? OR district is null OR u.delegation=?)";
			if (filtreSql.centre != null)
				requete += " AND (cei=? OR cei is null OR u.centre=?)";
		}
		if (filtreSql.erf != null)
			requete += " AND erf=?";
		// Two periods overlap unless one starts after the other ends. For example, with dateMin 10
		// and dateMax 20, an event with sta 15 and sto 25 qualifies, while sta 21 does not.
		if (filtreSql.etat == -1 && filtreSql.dateMin != null && filtreSql.dateMax != null) {
			// dernière version, parmi celles dont la période croise [dateMin, dateMax], de chaque évènement
			requete += " AND (evt.erf, evt.vnm) IN "
					+ "(SELECT evt2.erf, MAX(evt2.vnm) FROM evenement evt2 WHERE (NOT((evt2.sta > ?) OR (evt2.sto < ?))) "
					+ "GROUP BY evt2.erf)";
		} else {
			if (filtreSql.dateMin != null)
				requete += " AND sta >= ?";
			if (filtreSql.dateMax != null)
				requete += " AND sta <= ?";
		}
		if (filtreSql.dateInsertion != null)
			requete += " AND mst >= ?";
		if (filtreSql.vnm > 0)
			requete += " AND vnm = ?";
		if (filtreSql.programme == 1) {
			requete += " AND programme = '1'";
		} else if (filtreSql.programme == 0) {
			requete += " AND programme <> '1'";
		}
		if (filtreSql.idSituations != null)
			requete += " AND snm=ANY(?)";
		if (filtreSql.idCircuit != null)
			requete += " AND (not id_patrouille is null and id_patrouille in (select p.id from patrouille p where p.id = id_patrouille and id_circuit = ?)) ";
		return requete;
	}

	/**
	 * Binds values in exactly the order getFiltreEvenement appends placeholders; adding a
	 * condition to one method requires the matching change here at the same position.
	 */
	private void miseAJourPreparedStatement(Connection connection, PreparedStatement pstm,
			IBusinessService.EvenementFiltre filtreSql) throws SQLException {
		int indexParam;
		String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
		pstm.setString(1, zr); // zone routière
		indexParam = 2;
		if (filtreSql.idEvenement != null) {
			// The list becomes an SQL int array for k_eventid=ANY(?).
			Array a = connection.createArrayOf("int", filtreSql.idEvenement.toArray());
			pstm.setArray(indexParam, a);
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
		}

		// Nature, descriptions and module code are bound the same way whether the clause uses ANY
		// or !=ALL, so exclusion mode needs no change here.
		if (filtreSql.nature != null) {
			Array a = connection.createArrayOf("text", filtreSql.nature.toArray());
			pstm.setArray(indexParam, a);
			indexParam++;
		}

		if (filtreSql.descriptions != null) {
			Array a = connection.createArrayOf("text", filtreSql.descriptions.toArray());
			pstm.setArray(indexParam, a);
			indexParam++;
		}

		if (filtreSql.codeModuleMetier != -1) {
			pstm.setInt(indexParam, filtreSql.codeModuleMetier);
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
		// The delegation and centre clauses each contain two placeholders, so their value is bound
		// twice.
		if (filtreSql.delegation != null) {
			pstm.setString(indexParam, filtreSql.delegation);
			indexParam++;
			pstm.setString(indexParam, filtreSql.delegation);
			indexParam++;
		}
		if (filtreSql.centre != null) {
			pstm.setString(indexParam, filtreSql.centre);
			indexParam++;
			pstm.setString(indexParam, filtreSql.centre);
			indexParam++;
		}
		if (filtreSql.erf != null) {
			pstm.setString(indexParam, filtreSql.erf);
			indexParam++;
		}
		// The overlap subquery tests sta > ? before sto < ?, so dateMax is bound before dateMin.
		if (filtreSql.etat == -1 && filtreSql.dateMin != null && filtreSql.dateMax != null) {
			pstm.setTimestamp(indexParam, filtreSql.dateMax);
			indexParam++;
			pstm.setTimestamp(indexParam, filtreSql.dateMin);
			indexParam++;
		} else {
			if (filtreSql.dateMin != null) {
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
		if (filtreSql.vnm > 0) {
			pstm.setInt(indexParam, filtreSql.vnm);
			indexParam++;
		}

		if (filtreSql.idSituations != null) {
			Array a = connection.createArrayOf("text", filtreSql.idSituations.toArray());
			pstm.setArray(indexParam, a);
			indexParam++;
		}

		if (filtreSql.idCircuit != null) {
			pstm.setInt(indexParam, GLS.getInt(filtreSql.idCircuit));
			indexParam++;
		}
	}

	/**
	 * Builds a map from event id to its field-to-value attributes, restricted by a subquery
	 * carrying the same filter as the main query. A repeated field name for one event keeps the
	 * last value read.
	 */
	private Map<Integer, Map<String, String>> chargerTousAttributs(IBusinessService.EvenementFiltre filtre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String requete = "SELECT k_eventid as \"id\",champ,valeur FROM prism.attribut_evenement "
				+ "WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement evt  "
				+ "JOIN prism.utilisateur u ON evt.id_utilisateur=u.id_utilisateur "
				+ "JOIN prism.nature_perso n ON evt.nature=n.code" + " WHERE u.mse=? and n.active = '1' ";
		requete += getFiltreEvenement(filtre);
		requete += " )";
		Map<Integer, Map<String, String>> attributs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);
			miseAJourPreparedStatement(connection, pstm, filtre);
			Log.debug("# requete charger tous attributs # " + pstm);
			rs = pstm.executeQuery();
			attributs = new HashMap<>();
			while (rs.next()) {
				int keventid = rs.getInt("id");
				Map<String, String> map;
				// The inner map is created on the first attribute of each event and reused for the
				// following ones.
				if (attributs.containsKey(keventid)) {
					map = attributs.get(keventid);
				} else {
					map = new HashMap<>();
					attributs.put(keventid, map);
				}
				map.put(rs.getString("champ"), rs.getString("valeur"));
			}
			rs.close();
		} catch (SQLException e) {

			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return attributs;
	}

}
