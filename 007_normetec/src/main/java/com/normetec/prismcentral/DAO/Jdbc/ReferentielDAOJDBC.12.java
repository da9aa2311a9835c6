package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReferentielDAOJDBC implements IReferentielDAO {
	private DAOFactory daoFactory;	

	/**
	 * Unpublishes each barreau over one shared connection. The first failure throws a DAOException
	 * and the remaining barreaux are not processed; updates already executed are not undone here.
	 */
	@Override
	public void depublierBarreauxVH(List<BarreauVH> listeBarreauxDepublies) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			for (BarreauVH barreau : listeBarreauxDepublies) { 
				publierBarreauVH(connection, barreau, false);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}
	
	/**
	 * Sets the publie flag of one row in vh.donnees_vh_troncon. The connection belongs to the
	 * caller, so only the statement is closed.
	 */
	private void publierBarreauVH(Connection connection, BarreauVH barreau, boolean publie) {
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET publie=? WHERE id=?";
		PreparedStatement pstm = null;
		try {
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setBoolean(i++, publie);
			pstm.setInt(i++, Integer.valueOf(barreau.getId()));
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}
	
	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<NiveauExploitation> niveauxExploitation = new ArrayList<NiveauExploitation>();
		NiveauExploitation niveauExploitation;
		
		try {
			connection = daoFactory.getConnection();
			Set<String> colonnes = colonnesNiveauExploitation(connection);
			String filtre = "";
			for (FiltreJava f : filtresJava)  {
				String champ = f.getChampNom();
				// The field name is concatenated into the SQL text rather than bound, so it is
				// accepted only if it matches an existing column of niveau_exploitation. The match
				// ignores case and surrounding spaces.
				if (champ == null || !colonnes.contains(champ.trim().toLowerCase(Locale.ROOT))) {
					throw new SQLException("Colonne de filtre inconnue : " + champ);
				}
				// Columns are unqualified, so the same fragment is valid after both the n and the
				// n1 tables of the UNION.
				filtre += " AND " + champ.trim() + " = ?";
			}
		String SQL_NIVEAU_EXPLOITATION = "SELECT n.*, max(date_heure_loc) as date_dernier_passage, "
			+ "donnees_metier.generate_indicator(niveau,  max(date_heure_loc)) as indicateur "
			+ "FROM donnees_metier.niveau_exploitation n, prism.localisation l "
			+ "WHERE n.axe = l.axe "
			+ "AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr "
			+ "AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr "
			+ filtre
			+ " GROUP BY n.id "
			+ "UNION "
			+ "SELECT n1.*, null, 2 as indicateur  from donnees_metier.niveau_exploitation n1 "
			+ "WHERE n1.id not IN (SELECT n.id FROM "
			+ "donnees_metier.niveau_exploitation n, prism.localisation l"
			+ "	WHERE n.axe = l.axe "
			+ "AND n.prdebut <= l.pr::integer AND n.abscisseprdebut <= l.abscisse_pr "
			+ "AND n.prfin >= l.pr::integer AND n.abscisseprfin >= l.abscisse_pr "
			+ " GROUP BY n.id) " 
			+ filtre;
		
			pstm = connection.prepareStatement(SQL_NIVEAU_EXPLOITATION);
			// The filter is used in both parts of the UNION, so each value is bound twice
			for (int i = 0 ; i < filtresJava.size() ; i++) {
				// With two filters, the values go to indices 1 and 2 for the first part, then 3
				// and 4 for the second.
				pstm.setString(i+1, filtresJava.get(i).getValeur().toString());
				pstm.setString(i+1+filtresJava.size(), filtresJava.get(i).getValeur().toString());
			}
			
			rs = pstm.executeQuery();
			while (rs.next()) {
				niveauExploitation = new NiveauExploitation();
				niveauExploitation.setCode(rs.getString("id"));
				niveauExploitation.setDescription(rs.getString("description"));
				niveauExploitation.setAxe(rs.getString("axe"));
				niveauExploitation.setPrDeb(rs.getString("prdebut"));
				niveauExploitation.setPrFin(rs.getString("prfin"));
				niveauExploitation.setAbscisseDeb(rs.getInt("abscisseprdebut"));
				niveauExploitation.setAbscisseFin(rs.getInt("abscisseprfin"));
				niveauExploitation.setNiveau(rs.getString("niveau"));
				// Rows from the second UNION part have no last visit and get indicator 2. Their
				// date is left unset rather than set to zero.
				if (rs.getDate("date_dernier_passage") != null) {
					niveauExploitation.setDate(rs.getDate("date_dernier_passage").getTime());
				}
				niveauExploitation.setCentre("");
				niveauExploitation.setDelegation("");
				niveauExploitation.setIndicateur(rs.getInt("indicateur"));
				
				niveauxExploitation.add(niveauExploitation);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return niveauxExploitation;
	}
	
	/**
	 * Column names come from the JDBC metadata and are lowercased with Locale.ROOT, so the
	 * comparison does not depend on the default locale. The result set is closed even if reading
	 * fails.
	 */
	private static Set<String> colonnesNiveauExploitation(Connection connection) throws SQLException {
		Set<String> colonnes = new HashSet<String>();
		ResultSet rsColonnes = connection.getMetaData().getColumns(null, "donnees_metier", "niveau_exploitation", null);
		try {
			while (rsColonnes.next()) {
				colonnes.add(rsColonnes.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
			}
		} finally {
			rsColonnes.close();
		}
		return colonnes;
	}
	
	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin) throws DAOException {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		String filtre = "";
		String filtre2 = "";
		String filtre3 = "";
		// Date bounds are stored as epoch milliseconds (Long). The binding loop uses instanceof
		// String to tell them apart from text values.
		List params = new ArrayList<String>();
		List params2 = new ArrayList<String>();
		if (d != null) {
			filtre += " AND delegation = ?";
			params.add(d);
			filtre3 += " AND delegation = ?";
			params2.add(d);
		}
		if (c != null) {
			filtre += " AND centre = ?";
			params.add(c);
			filtre3 += " AND centre = ?";
			params2.add(c);
		}
		if (debut != null) {
			filtre += " AND debut >= ?";
			params.add(debut.getTime());
		}
		if (fin != null) {
			filtre += " AND debut <= ?";
			params.add(fin.getTime());
			filtre2 += ", ?";
		}		
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		// $1 is the delegation/centre/date filter on patrouille and is inserted twice. $2 adds an
		// extra date argument to generate_indicator only when fin is given. $3 is the
		// delegation/centre filter on circuit.
		String SQL_CIRCUIT_EXPLOITATION = "SELECT c.*, p.fin as date_realisation, "
			+ "donnees_metier.generate_indicator(c.niveau, fin $2) as indicateur, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM prism.circuit c, prism.patrouille p where (id_circuit, fin) in "
			+ "(select id_circuit, max(fin) FROM prism.patrouille WHERE type = 0 "
			+ "$1 "
			+ "group by id_circuit) "
			+ "and p.id_circuit = c.id and c.systeme = 0 ";				
			
			SQL_CIRCUIT_EXPLOITATION += " UNION "
			+ "SELECT c.*, null as date_realisation, 0 as indicateur, (SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM prism.circuit c "
			+ "where (c.id) not in "
			+ "(select id_circuit FROM prism.patrouille WHERE type = 0 "
			+ "$1"
			+ ") "
			+ "and c.systeme = 0 and c.type = 0 $3";
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$2", filtre2);
		SQL_CIRCUIT_EXPLOITATION = SQL_CIRCUIT_EXPLOITATION.replace("$3", filtre3);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CIRCUIT_EXPLOITATION);
			// Index 1 takes the end date or, when none is given, the current date. For example,
			// with d, c and fin all given, the query has 9 markers: 1 is fin, 2–4 are d, c and
			// fin, 5–7 repeat them, and 8–9 follow the $3 filter.
			if (fin != null) {
				pstm.setDate(1, new java.sql.Date(fin.getTime()));
			} else {
				pstm.setDate(1, new java.sql.Date(new Date().getTime()));
			}
			// $1 appears twice in the query, so each of its values is bound twice
			for (int i = 1 ; i < params.size() + 1 ; i++) {
				Object o = params.get(i-1);
				if (o instanceof String) {
					pstm.setString(i+1, o.toString());
					pstm.setString(i+1+params.size(), o.toString());
				} else {
					// A Long such as 1700000000000 becomes a java.sql.Date for that instant.
					pstm.setDate(i+1, new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
					pstm.setDate(i+1+params.size(), new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
				}
			}
			for (int i = 0 ; i < params2.size() ; i++) {
				pstm.setString(i+2+params.size()*2, params.get(i).toString());
			}
			
			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();
				if (rs.getDate("date_realisation") != null) {
					circuitExploitation.setDateDernierPassage(rs.getDate("date_realisation").getTime());
				} else {
					// -1 marks a circuit with no type-0 patrouille matching the filter.
					circuitExploitation.setDateDernierPassage(-1L);
				}
				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setIndicateur(rs.getInt("indicateur"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
							
				circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}
	
	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) throws DAOException {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		String SQL_FREQUENCE_CIRCUIT_EXPLOITATION = 
			"SELECT id, nom, type, archive, delegation, centre, niveau, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence, "
			+ "(SELECT COUNT(id) FROM patrouille WHERE patrouille.id_circuit = circuit.id AND debut BETWEEN ? AND ?) as nb_patrouilles "
			+ "FROM circuit WHERE systeme = 0";				
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_FREQUENCE_CIRCUIT_EXPLOITATION);
			pstm.setDate(1, new java.sql.Date(debut.getTime()));
			pstm.setDate(2, new java.sql.Date(fin.getTime()));
			
			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();

				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
				circuitExploitation.setNbPatrouilles(rs.getInt("nb_patrouilles"));
							
				circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}

	
	/**
	 * Lists non-system circuits, optionally restricted by delegation and centre, then fills their
	 * anomaly counters for the given period.
	 */
	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement, Date dateJourDebut,
			Date dateJourFin) {
		Connection connection = null;		
		PreparedStatement pstm = null;		
		ResultSet rs = null;
		List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		CircuitExploitation circuitExploitation;
		Circuit circuit;
		String filtre = "";
		List params = new ArrayList<String>();
		if (division != null) {
			filtre += " AND delegation = ?";
			params.add(division);
		}
		if (district != null) {
			filtre += " AND centre = ?";
			params.add(district);
		}
		String SQL_ANOMALIES_CIRCUIT_EXPLOITATION = 
			"SELECT id, nom, type, archive, delegation, centre, niveau, "
			+ "(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
			+ "FROM circuit WHERE systeme = 0 $1";				
		SQL_ANOMALIES_CIRCUIT_EXPLOITATION = SQL_ANOMALIES_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ANOMALIES_CIRCUIT_EXPLOITATION);
			for (int i = 0 ; i < params.size() ; i++) {
				Object o = params.get(i);
				if (o instanceof String) {
					pstm.setString(i+1, o.toString());
				} else {
					pstm.setDate(i+1, new java.sql.Date(((Long)Long.valueOf(o.toString()).longValue())));
				}
			}
			Log.info(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				circuitExploitation = new CircuitExploitation();

				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
							
				circuit = new Circuit();
				// Ids are stored as String.valueOf(int), the same form used for the keys in
				// updateAnomalies, so the map lookups match.
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0 ? true : false);	
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);	
			}
			// Runs on the still-open connection before it is closed in finally.
			updateAnomalies(connection, circuitsExploitation, dateJourDebut, dateJourFin);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;		
	}

	/**
	 * Runs five counting queries, each grouped by circuit, and only then copies the counts onto
	 * the circuits. A failure in any query throws before any circuit is updated. Statements are
	 * closed here; the connection is left to the caller.
	 */
	private void updateAnomalies(Connection connection, List<CircuitExploitation> circuitsExploitation, Date dateDebut,
			Date dateFin) {
		String SQL_ANOMALIES_RELIQUAT = null;
		String SQL_ANOMALIES_SOLDE = null;
		String SQL_ANOMALIES_NOUVELLES = null;
		String SQL_ANOMALIES_TRAITEES = null;
		String SQL_ANOMALIES_TRAITEES_TMP = null;

		PreparedStatement pstm = null;		
		PreparedStatement pstm2 = null;	
		PreparedStatement pstm3 = null;	
		PreparedStatement pstm4 = null;	
		PreparedStatement pstm5 = null;	
		
		ResultSet rs = null;
		ResultSet rs2 = null;
		ResultSet rs3 = null;
		ResultSet rs4 = null;
		ResultSet rs5 = null;
		
		Map<String, Integer> mapReliquat = new HashMap<String, Integer>();
		Map<String, Integer> mapSolde = new HashMap<String, Integer>();
		Map<String, Integer> mapNouvelles = new HashMap<String, Integer>();
		Map<String, Integer> mapAnomaliesTraitees = new HashMap<String, Integer>();
		Map<String, Integer> mapAnomaliesTraiteesTmp = new HashMap<String, Integer>();
		
		// Each query keeps, for every (circuit, snm, erf), the highest vnm among the events it
		// selects. It then counts events with that exact tuple. Reliquat selects events with inp
		// before the start date and counts those with fin still null.
		SQL_ANOMALIES_RELIQUAT = "SELECT p2.id_circuit, COUNT(*) as reliquat FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		SQL_ANOMALIES_SOLDE = "SELECT p2.id_circuit, COUNT(*) as solde FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		// New anomalies are selected on sta within [start, end) and counted whatever their fin
		// value.
		SQL_ANOMALIES_NOUVELLES = "SELECT p2.id_circuit, COUNT(*) as nouvelles FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.sta >= ? AND e.sta < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		// Treated and temporarily treated differ only in the final filter: fin = 'Y' versus fin
		// null.
		SQL_ANOMALIES_TRAITEES = "SELECT p2.id_circuit, COUNT(*) as traitees FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin = 'Y' AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";
		SQL_ANOMALIES_TRAITEES_TMP = "SELECT p2.id_circuit, COUNT(*) as traitees_tmp FROM evenement e2, patrouille p2 "
				+ "WHERE (id_circuit, snm, erf, vnm) "
				+ "IN (SELECT distinct p.id_circuit, snm, erf, MAX(vnm) "
				+ "FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille "
				+ "AND e.inp >= ? AND e.inp < ? "
				+ "GROUP BY snm, erf, id_circuit) "
				+ "AND e2.fin IS NULL AND e2.id_patrouille = p2.id "
				+ "GROUP BY p2.id_circuit;";

		try {
			pstm = connection.prepareStatement(SQL_ANOMALIES_RELIQUAT);
			pstm.setDate(1, new java.sql.Date(dateDebut.getTime()));
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapReliquat.put(String.valueOf(rs.getInt("id_circuit")),  rs.getInt("reliquat"));
			}
			
			pstm2 = connection.prepareStatement(SQL_ANOMALIES_SOLDE);
			pstm2.setDate(1, new java.sql.Date(dateFin.getTime()));
			pstm2.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm2.setDate(2, new java.sql.Date(dateFin.getTime()));
			Log.info(pstm2);
			rs2 = pstm2.executeQuery();
			while (rs2.next()) {
				mapSolde.put(String.valueOf(rs2.getInt("id_circuit")), rs2.getInt("solde"));
			}
			
			pstm3 = connection.prepareStatement(SQL_ANOMALIES_NOUVELLES);
			pstm3.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm3.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs3 = pstm3.executeQuery();
			while (rs3.next()) {
				mapNouvelles.put(String.valueOf(rs3.getInt("id_circuit")), rs3.getInt("nouvelles"));
			}
			
			pstm4 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES);
			pstm4.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm4.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs4 = pstm4.executeQuery();
			while (rs4.next()) {
				mapAnomaliesTraitees.put(String.valueOf(rs4.getInt("id_circuit")), rs4.getInt("traitees"));
			}
			
			pstm5 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES_TMP);
			pstm5.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm5.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs5 = pstm5.executeQuery();
			while (rs5.next()) {
				mapAnomaliesTraiteesTmp.put(String.valueOf(rs5.getInt("id_circuit")), rs5.getInt("traitees_tmp"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);		
			DAOUtil.close(null, pstm2, rs2);		
			DAOUtil.close(null, pstm3, rs3);		
			DAOUtil.close(null, pstm4, rs4);		
			DAOUtil.close(null, pstm5, rs5);		
		}
		
		// A circuit absent from a result had no matching events, so its counter is set to 0 rather
		// than left unset.
		for (CircuitExploitation circuitExploitation : circuitsExploitation) {
			if (mapReliquat.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setReliquat(mapReliquat.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setReliquat(0);
			}
			if (mapSolde.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setSoldeAnomalies(mapSolde.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setSoldeAnomalies(0);
			}
			if (mapNouvelles.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setNouvellesAnomalies(mapNouvelles.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setNouvellesAnomalies(0);
			}
			if (mapAnomaliesTraitees.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraitees(mapAnomaliesTraitees.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraitees(0);
			}
			if (mapAnomaliesTraiteesTmp.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraiteesTmp(mapAnomaliesTraiteesTmp.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraiteesTmp(0);
			}
		}
	}
}
