/*
 * Reads events through JDBC and counts how many events carry each "emetteur" attribute value, per
 * month of a given year. Each method takes a connection from the shared factory and runs a query.
 * The query keeps only the highest vnm of each (snm, erf) pair whose nature belongs to the
 * business module bound as the first parameter. It then folds the rows into a map from value to
 * month index to count. Both methods run the same query and the same folding.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Supplies connections; each method takes a new one per call and releases it in its finally
	 * block.
	 */
	private DAOFactory daoFactory;

	
	@Override
	public Map<String, Map<Integer, Integer>> getNbArretes(int annee) {

		// Keyed by emetteur value, then by zero-based month; only months with rows appear, so a
		// missing month means zero.
		Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();

		// Declaration des ressources
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois "
							+ "FROM attribut_evenement ae, evenement e2 " + "WHERE ae.champ = 'emetteur' "
							+ "AND e2.k_eventid = ae.k_eventid "
							+ "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e "
							+ "where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) "
							+ "AND date_part('year',e.sta) = ? GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC");

			// The first placeholder is the module code used to select natures from nature_perso,
			// and the second is the year compared with date_part on sta.
			pstm.setInt(1, 5);
			pstm.setInt(2, annee);
			ResultSet rs = pstm.executeQuery();
			while (rs.next()) {
				String valeur = rs.getString("valeur");
				int nb = rs.getInt("nb");
				// date_part gives 1 to 12, so subtracting one yields a 0 to 11 index; a March row
				// lands under key 2.
				int mois = rs.getInt("mois") - 1;
				// A combined value counts toward every part, so a row "A;B" with nb 3 in month 2
				// adds 3 to both A and B for month 2.
				if (valeur.contains(";")) {
					String[] valeurs = valeur.split(";");
					for (String val : valeurs) {
						Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
						if (retour.containsKey(val)) {
							mapMois = retour.get(val);
						}
						// Adds to any existing month total instead of overwriting, because after
						// splitting the same value can come from several rows.
						mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
						retour.put(val, mapMois);
					}
				} else {
					Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
					if (retour.containsKey(valeur)) {
						mapMois = retour.get(valeur);
					}
					mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
					retour.put(valeur, mapMois);
				}
			}

			return retour;

		} catch (SQLException e) {
			// SQL errors surface as the unchecked DAOException, with the original exception kept
			// as the cause.
			throw new DAOException(e);
		} finally {
			// Runs after both the return and an exception, so the connection and statement are
			// handed to DAOUtil.close either way.
			DAOUtil.close(connection, pstm);
		}

	}


	@Override
	public Map<String, Map<Integer, Integer>> getNbManifestations(int annee) {

		Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();

		// Declaration des ressources
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois "
							+ "FROM attribut_evenement ae, evenement e2 " + "WHERE ae.champ = 'emetteur' "
							+ "AND e2.k_eventid = ae.k_eventid "
							+ "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e "
							+ "where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) "
							+ "AND date_part('year',e.sta) = ? GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC");

			// Binds the same module code and year as getNbArretes, so both methods return the same
			// counts.
			pstm.setInt(1, 5);
			pstm.setInt(2, annee);
			ResultSet rs = pstm.executeQuery();
			while (rs.next()) {
				String valeur = rs.getString("valeur");
				int nb = rs.getInt("nb");
				int mois = rs.getInt("mois") - 1;
				if (valeur.contains(";")) {
					String[] valeurs = valeur.split(";");
					for (String val : valeurs) {
						Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
						if (retour.containsKey(val)) {
							mapMois = retour.get(val);
						}
						mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
						retour.put(val, mapMois);
					}
				} else {
					Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
					if (retour.containsKey(valeur)) {
						mapMois = retour.get(valeur);
					}
					mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
					retour.put(valeur, mapMois);
				}
			}

			return retour;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}



}
