package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC implementation of IReferentielDAO. Each public method takes its own connection from
 * daoFactory and closes it before returning.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;

	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation(
			final Date debut, final Date fin) throws DAOException {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		final List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		// If niveau is null, the concatenation is null and no configuration row matches, so
		// frequence comes back null and getInt reads it as 0. More than one matching row makes
		// PostgreSQL reject the scalar subquery.
		final String SQL_FREQUENCE_CIRCUIT_EXPLOITATION = "SELECT id, nom, type, archive, "
				+ "delegation, centre, niveau, " +
				// Récupération de la fréquence PC
				"(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence, "
				+
				// Récupération du nombre de patrouilles pour le circuit entre
				// 2 dates
				"(SELECT COUNT(id) FROM patrouille WHERE patrouille.id_circuit = circuit.id AND debut BETWEEN ? AND ?) as nb_patrouilles "
				+ "FROM circuit " + "WHERE systeme = 0";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_FREQUENCE_CIRCUIT_EXPLOITATION);
			// The dates are bound as SQL DATE values, and BETWEEN includes both bounds.
			pstm.setDate(1, new java.sql.Date(debut.getTime()));
			pstm.setDate(2, new java.sql.Date(fin.getTime()));
			rs = pstm.executeQuery();
			Log.info(pstm);
			while (rs.next()) {
				final CircuitExploitation circuitExploitation = new CircuitExploitation();
				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
				circuitExploitation.setNbPatrouilles(rs.getInt("nb_patrouilles"));
				final Circuit circuit = new Circuit();
				// The id is read as an int and turned into a String the same way the anomaly maps
				// build their keys, so the lookups in updateAnomalies match circuits by this exact
				// text.
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				// String.valueOf turns a null type into the text "null", not a null reference.
				circuit.setType(String.valueOf(rs.getString("type")));
				// Any non-zero archive value, including negative ones, counts as archived; a null
				// column reads as 0 and gives false.
				circuit.setArchive(rs.getInt("archive") != 0);
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);
			}
		} catch (final SQLException e) {
			// DAOException escapes methods that declare no throws clause, so it is unchecked;
			// callers see SQL failures only through it.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;
	}

	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(final String division,
			final String district, final String departement,
			final Date dateJourDebut, final Date dateJourFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		final List<CircuitExploitation> circuitsExploitation = new ArrayList<CircuitExploitation>();
		String filtre = "";
		final List<Object> params = new ArrayList<Object>();
		// A null division or district adds no filter, so both null means every non-system circuit
		// is returned.
		if (division != null) {
			filtre = filtre + " AND delegation = ?";
			params.add(division);
		}
		if (district != null) {
			filtre = filtre + " AND centre = ?";
			params.add(district);
		}
		// "$1" is a text token swapped by String.replace, not a JDBC parameter; the "?"
		// placeholders it receives are filled from params in the same order they were appended.
		String SQL_ANOMALIES_CIRCUIT_EXPLOITATION = "SELECT id, nom, type, archive, "
				+ "delegation, centre, niveau, " +
				// Récupération de la fréquence PC
				"(SELECT valeur::int from prism.configuration where champ = ('niveau_exploitation_'||niveau)) as frequence "
				+ "FROM circuit " + "WHERE systeme = 0 $1";
		// Filtres de périmètre
		SQL_ANOMALIES_CIRCUIT_EXPLOITATION = SQL_ANOMALIES_CIRCUIT_EXPLOITATION.replace("$1", filtre);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_ANOMALIES_CIRCUIT_EXPLOITATION);
			// Parameter indexes start at 1 and follow the order of params, which matches the order
			// of the placeholders in filtre.
			for (int i = 0; i < params.size(); i++) {
				final Object o = params.get(i);
				if (o instanceof String) {
					pstm.setString(i + 1, o.toString());
				} else {
					pstm.setDate(i + 1, new java.sql.Date(Long.valueOf(o.toString()).longValue()));
				}
			}
			Log.info(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				final CircuitExploitation circuitExploitation = new CircuitExploitation();
				circuitExploitation.setNiveau(rs.getString("niveau"));
				circuitExploitation.setFrequence(rs.getInt("frequence"));
				final Circuit circuit = new Circuit();
				circuit.setId(String.valueOf(rs.getInt("id")));
				circuit.setCentre(rs.getString("centre"));
				circuit.setDelegation(rs.getString("delegation"));
				circuit.setNom(rs.getString("nom"));
				circuit.setType(String.valueOf(rs.getString("type")));
				circuit.setArchive(rs.getInt("archive") != 0);
				circuitExploitation.setCircuit(circuit);
				circuitsExploitation.add(circuitExploitation);
			}
			// This must run inside the try, before the finally closes the connection, because
			// updateAnomalies reuses that connection for its five queries.
			updateAnomalies(connection, circuitsExploitation, dateJourDebut, dateJourFin);
		} catch (final SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return circuitsExploitation;
	}

	private void updateAnomalies(final Connection connection,
			final List<CircuitExploitation> circuitsExploitation,
			final Date dateDebut, final Date dateFin) {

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

		final Map<String, Integer> mapReliquat = new HashMap<String, Integer>();
		final Map<String, Integer> mapSolde = new HashMap<String, Integer>();
		final Map<String, Integer> mapNouvelles = new HashMap<String, Integer>();
		final Map<String, Integer> mapAnomaliesTraitees = new HashMap<String, Integer>();
		final Map<String, Integer> mapAnomaliesTraiteesTmp = new HashMap<String, Integer>();

		// Reliquat counts, per circuit, the latest event (highest vnm) for each snm/erf pair among
		// events with inp before dateDebut, kept only if it still has no end.
		final String SQL_ANOMALIES_RELIQUAT = "SELECT p2.id_circuit, COUNT(*) as reliquat FROM evenement e2, patrouille p2 WHERE (id_circuit, snm, erf, vnm) IN "
				+
				// Sous requête pour avoir le dernier (MAX(vnm)) événement
				// pour chaque repère kilométrique enrichi
				"(SELECT distinct p.id_circuit, snm, erf, MAX(vnm) FROM evenement e, patrouille p "
				+
				// Les événements possèdent une date début inférieure à la date
				// de début
				"WHERE p.id = e.id_patrouille AND e.inp < ? " +
				"GROUP BY snm, erf, id_circuit) " +
				// Reliquat est un événement n'ayant pas de date de fin
				"AND e2.fin IS NULL AND e2.id_patrouille = p2.id " +
				// Regroupement par id_circuit pour avoir le nombre total
				// d'événements pour chaque circuit
				"GROUP BY p2.id_circuit;";

		final String SQL_ANOMALIES_SOLDE = "SELECT p2.id_circuit, COUNT(*) as solde FROM evenement e2, patrouille p2 WHERE (id_circuit, snm, erf, vnm) IN "
				+
				// Sous requête pour avoir le dernier (MAX(vnm)) événement
				// pour chaque repère kilométrique enrichi
				"(SELECT distinct p.id_circuit, snm, erf, MAX(vnm) FROM evenement e, patrouille p "
				+ "WHERE p.id = e.id_patrouille AND e.inp >= ? AND e.inp < ? " +
				"GROUP BY snm, erf, id_circuit) " +
				// Solde : événements n'ayant pas de date de fin
				"AND e2.fin IS NULL AND e2.id_patrouille = p2.id " +
				// Regroupement par id_circuit pour avoir le nombre total
				// d'événements pour chaque circuit
				"GROUP BY p2.id_circuit;";

		// Nouvelles filters on sta instead of inp and counts the latest events whatever their fin
		// value.
		final String SQL_ANOMALIES_NOUVELLES = "SELECT p2.id_circuit, COUNT(*) as nouvelles FROM evenement e2, patrouille p2 WHERE (id_circuit, snm, erf, vnm) IN "
				+
				// Sous requête pour avoir le dernier (MAX(vnm)) événement
				// pour chaque repère kilométrique enrichi
				"(SELECT distinct p.id_circuit, snm, erf, MAX(vnm) FROM evenement e, patrouille p "
				+
				// Les événements possèdent une date de création comprise
				// entre les deux dates
				"WHERE p.id = e.id_patrouille AND e.sta >= ? AND e.sta < ? " +
				"GROUP BY snm, erf, id_circuit) " +
				// Regroupement par id_circuit pour avoir le nombre total
				// d'événements pour chaque circuit
				"AND e2.id_patrouille = p2.id " + "GROUP BY p2.id_circuit;";

		// Unlike reliquat and solde, this count keeps only latest events whose fin is 'Y'.
		final String SQL_ANOMALIES_TRAITEES = "SELECT p2.id_circuit, COUNT(*) as traitees FROM evenement e2, patrouille p2 WHERE (id_circuit, snm, erf, vnm) IN "
				+
				// Sous requête pour avoir le dernier (MAX(vnm)) événement
				// pour chaque repère kilométrique enrichi
				"(SELECT distinct p.id_circuit, snm, erf, MAX(vnm) FROM evenement e, patrouille p "
				+
				// Les événements possèdent une date début comprise entre les
				// deux dates
				"WHERE p.id = e.id_patrouille AND e.inp >= ? AND e.inp < ? " +
				"GROUP BY snm, erf, id_circuit) " +
				// Anomalies traitées est un événement ayant une date de fin
				"AND e2.fin = 'Y' AND e2.id_patrouille = p2.id " +
				// Regroupement par id_circuit pour avoir le nombre total
				// d'événements pour chaque circuit
				"GROUP BY p2.id_circuit;";

		final String SQL_ANOMALIES_TRAITEES_TMP = "SELECT p2.id_circuit, COUNT(*) as traitees_tmp FROM evenement e2, patrouille p2 WHERE (id_circuit, snm, erf, vnm) IN "
				+
				// Sous requête pour avoir le dernier (MAX(vnm)) événement
				// pour chaque repère kilométrique enrichi
				"(SELECT distinct p.id_circuit, snm, erf, MAX(vnm) FROM evenement e, patrouille p "
				+
				// Les événements possèdent une date début comprise entre les
				// deux dates
				"WHERE p.id = e.id_patrouille AND e.inp >= ? AND e.inp < ? " +
				"GROUP BY snm, erf, id_circuit) " +
				// Anomalies traitées temporairement est un événement n'ayant pas
				// de date de fin
				"AND e2.fin IS NULL AND e2.id_patrouille = p2.id " +
				// Regroupement par id_circuit pour avoir le nombre total
				// d'événements pour chaque circuit
				"GROUP BY p2.id_circuit;";

		try {
			pstm = connection.prepareStatement(SQL_ANOMALIES_RELIQUAT);
			pstm.setDate(1, new java.sql.Date(dateDebut.getTime()));
			rs = pstm.executeQuery();
			// Construction de la map (String contenant l'id, Integer contenant
			// le nombre de reliquat)
			while (rs.next()) {
				mapReliquat.put(String.valueOf(rs.getInt("id_circuit")),
						rs.getInt("reliquat"));
			}

			pstm2 = connection.prepareStatement(SQL_ANOMALIES_SOLDE);
			pstm2.setDate(1, new java.sql.Date(dateFin.getTime()));
			pstm2.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm2.setDate(2, new java.sql.Date(dateFin.getTime()));

			Log.info(pstm2);
			rs2 = pstm2.executeQuery();
			// Construction de la map (String contenant l'id, Integer contenant
			// le nombre de solde)
			while (rs2.next()) {
				mapSolde.put(String.valueOf(rs2.getInt("id_circuit")),
						rs2.getInt("solde"));
			}

			pstm3 = connection.prepareStatement(SQL_ANOMALIES_NOUVELLES);
			pstm3.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm3.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs3 = pstm3.executeQuery();
			// Construction de la map (String contenant l'id, Integer contenant
			// le nombre de nouvelles anomalies)
			while (rs3.next()) {
				mapNouvelles.put(String.valueOf(rs3.getInt("id_circuit")),
						rs3.getInt("nouvelles"));
			}

			pstm4 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES);
			pstm4.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm4.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs4 = pstm4.executeQuery();
			// Construction de la map (String contenant l'id, Integer contenant
			// le nombre d'anomalies traitees)
			while (rs4.next()) {
				mapAnomaliesTraitees.put(String.valueOf(rs4.getInt("id_circuit")),
						rs4.getInt("traitees"));
			}
			
			pstm5 = connection.prepareStatement(SQL_ANOMALIES_TRAITEES_TMP);
			pstm5.setDate(1, new java.sql.Date(dateDebut.getTime()));
			pstm5.setDate(2, new java.sql.Date(dateFin.getTime()));
			rs5 = pstm5.executeQuery();
			// Construction de la map (String contenant l'id, Integer contenant
			// le nombre d'anomalies traitees temporairement)
			while (rs5.next()) {
				mapAnomaliesTraiteesTmp.put(String.valueOf(rs5.getInt("id_circuit")),
						rs5.getInt("traitees_tmp"));
			}

			
		} catch (final SQLException e) {
			throw new DAOException(e);
		} finally {
			// A null connection is passed so only the statements and result sets are closed; the
			// caller's connection stays open and getCircuitsAnomalies closes it.
			DAOUtil.close(null, pstm, rs);
			DAOUtil.close(null, pstm2, rs2);
			DAOUtil.close(null, pstm3, rs3);
			DAOUtil.close(null, pstm4, rs4);
			DAOUtil.close(null, pstm5, rs5);
		}

		// Ajout des compteurs d'anomalies à chaque CircuitExploitation
		// de la liste précédemment créée
		for (final CircuitExploitation circuitExploitation : circuitsExploitation) {
			// Affectation du reliquat (taille de la map != nombre de
			// CircuitExploitation)
			if (mapReliquat.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setReliquat(mapReliquat.get(circuitExploitation
						.getCircuit().getId()));
			} else {
				// A circuit with no matching event gets no row from the GROUP BY, so its count is
				// set to 0 rather than left unset.
				circuitExploitation.setReliquat(0);
			}

			// Affectation du solde (taille de la map != nombre de
			// CircuitExploitation)
			if (mapSolde.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setSoldeAnomalies(mapSolde.get(circuitExploitation
						.getCircuit().getId()));
			} else {
				circuitExploitation.setSoldeAnomalies(0);
			}

			// Affectation des nouvelles (taille de la map != nombre de
			// CircuitExploitation)
			if (mapNouvelles.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setNouvellesAnomalies(mapNouvelles
						.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setNouvellesAnomalies(0);
			}
			
			// Affectation des anomalies traitées (taille de la map != nombre de
			// CircuitExploitation)
			if (mapAnomaliesTraitees.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraitees(mapAnomaliesTraitees
						.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraitees(0);
			}
			
			if (mapAnomaliesTraiteesTmp.get(circuitExploitation.getCircuit().getId()) != null) {
				circuitExploitation.setAnomaliesTraiteesTmp(mapAnomaliesTraiteesTmp
						.get(circuitExploitation.getCircuit().getId()));
			} else {
				circuitExploitation.setAnomaliesTraiteesTmp(0);
			}
		}

	}

	@Override
	public void updateTronconCircuit(Circuit circuit) {
		String REQUETE_DELETE = "delete from donnees_metier.troncon_circuit WHERE idcircuit = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		boolean valide = false;
		try {
			connection = daoFactory.getConnection();
			connection.setAutoCommit(false);
			pstm = connection.prepareStatement(REQUETE_DELETE);
			// A circuit id that is not numeric throws NumberFormatException before any SQL runs,
			// not DAOException.
			pstm.setInt(1, Integer.valueOf(circuit.getId()));
			pstm.execute();
			// A null or empty troncon list leaves the circuit with no troncons after the delete above.
			// The delete and the inserts run on one connection and are committed together.
			if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
				for (Troncon troncon : circuit.getTroncons()) {
					// The circuit's service level, when set, overwrites the level on every troncon
					// passed in; otherwise each troncon keeps its own.
					if (circuit.getNiveauService() != null) {
						troncon.setNiveauService(circuit.getNiveauService());
					}
					ajouterTroncon(connection, circuit.getId(), troncon);
				}
			}
			connection.commit();
			valide = true;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			if (connection != null) {
				try {
					if (!valide) {
						connection.rollback();
					}
					connection.setAutoCommit(true);
				} catch (SQLException e) {
					// The connection is closed below either way.
				}
			}
			DAOUtil.close(connection, pstm);
		}

	}

	@Override
	public List<Troncon> getCircuitTroncons(Circuit c) {
		return getTroncons(c);
	}

	@Override
	public void creerCircuitTroncons(Circuit circuit) {
		if (circuit.getTroncons() != null && circuit.getTroncons().size() > 0) {
			for (Troncon troncon : circuit.getTroncons()) {
				if (circuit.getNiveauService() != null) {
					troncon.setNiveauService(circuit.getNiveauService());
				}
				ajouterTroncon(circuit.getId(), troncon);
			}
		}
	}

	private void ajouterTroncon(final Connection connection, final String idCircuit, final Troncon t)
			throws SQLException {
		String departementPrDebut = "";
		String departementPrFin = "";
		PreparedStatement pstm = null;
		try {
			// Eleven placeholders precede st_geometryfromtext, which takes two (the geometry text
			// and its SRID), so the later columns are bound from index 13 onward.
			pstm = connection.prepareStatement("INSERT INTO donnees_metier.troncon_circuit (description,departementprdebut,axe,departementprfin,abscisseprdebut,prdebut,prfin,abscisseprfin,idcircuit,longueur,coordonnees, fk_niveau_service,obligatoire,grammage,largeur,sens) VALUES (?,?,?,?,?,?,?,?,?,?,st_geometryfromtext(?,?),?,?,?,?,?)");
			pstm.setString(1, t.getDescription());
			// The departement columns are always written as empty strings.
			pstm.setString(2, departementPrDebut);
			pstm.setString(3, t.getAxe());
			pstm.setString(4, departementPrFin);
			pstm.setInt(5, t.getAbscissePrDebut());
			pstm.setInt(6, t.getPrDebut());
			pstm.setInt(7, t.getPrFin());
			pstm.setInt(8, t.getAbscissePrFin());
			pstm.setInt(9, Integer.valueOf(idCircuit));
			pstm.setInt(10, t.getLongueur());

			// Ecriture en base partie géométrique
			String coordonnees = SQL.getGeometryLine(t.getX(), t.getY());
			pstm.setString(11, coordonnees);
			// SRID 4326 is WGS 84 longitude and latitude, the system the geometry text built from
			// getX and getY is stored in.
			pstm.setInt(12, 4326);
			if (t.getNiveauService() != null)
				pstm.setLong(13, t.getNiveauService());
			else
				pstm.setNull(13, Types.INTEGER);

			pstm.setBoolean(14, t.isObligatoire());

			// Grammage and largeur are stored only for salted troncons; otherwise both are written
			// as NULL whatever values the troncon holds.
			if (t.isSalage()) {
				pstm.setDouble(15, t.getGrammage());
				pstm.setDouble(16, t.getLargeur());
			} else {
				// Sel non présent
				pstm.setNull(15, Types.DOUBLE);
				pstm.setNull(16, Types.DOUBLE);
			}
			pstm.setInt(17, t.getSensNumerique());

			pstm.execute();
		} finally {
			DAOUtil.close(pstm);
		}
	}

	public boolean ajouterTroncon(final String idCircuit, final Troncon t) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			ajouterTroncon(connection, idCircuit, t);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}

		// This only ever returns true; any failure surfaces as a DAOException instead.
		return true;
	}
	
	@Override
	public Map<Activite, List<Centre>> getCentresParActivite() {
		final List<Activite> activites = getActivites();
		final Map<Activite, List<Centre>> centresParActivite = new HashMap<Activite, List<Centre>>();
		// When GLS.estVide holds for the list, an empty map is returned. Otherwise each activity
		// costs one call to the overload taking its code.
		if (!GLS.estVide(activites)) {
			for (final Activite activite : activites) {
				centresParActivite.put(activite,
						getCentresParActivite(activite.getCode()));
			}
		}
		return centresParActivite;
	}

}
