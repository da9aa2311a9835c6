package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class EvenementsDAOJDBC implements IEvenementsDAO
{
	private DAOFactory daoFactory;

	/**
	 * Appends a blessés line and a morts line to retour with counts for accident events matching
	 * filtre. annuel selects twelve monthly slots instead of a single one.
	 */
	private void getAccidentologieNbBlessesTues(Connection connection, SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {
		String requete;
		PreparedStatement pstm = null;
		try {
			String natureAccident;
			try {
				// Each configuration lookup falls back to a built-in default if it throws.
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			// Null or empty attribute values count as 0. Any other non-numeric value makes the
			// cast fail and comes back as a DAOException. The wounded count is the sum of the
			// légers and graves values.
			requete = "SELECT SUM(CAST((CASE WHEN (tues.valeur is null OR tues.valeur = '') THEN '0' ELSE tues.valeur END) AS INTEGER)) as nbtues, " +
				"(SUM(CAST((CASE WHEN (legers.valeur is null OR legers.valeur = '') THEN '0' ELSE legers.valeur END) AS INTEGER)) +  " +
				"SUM(CAST((CASE WHEN (graves.valeur is null OR graves.valeur = '') THEN '0' ELSE graves.valeur END) AS INTEGER))) AS nbblesses, " +
				"date_part('month',e2.sta) as mois ";
			// LEFT JOINs keep events that lack one of the attributes, so those events add 0
			// instead of dropping out of their month.
			requete += "FROM evenement e2 " +
				"LEFT JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid " +
				"LEFT JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid " +
				"LEFT JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";

			// The user join is needed only because the delegation and centre conditions read
			// u.delegation and u.centre.
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			// Only the highest version (vnm) of each event key (snm, erf) is counted, and
			// cancelled events (can = 'Y') are left out. BETWEEN includes both dateMin and
			// dateMax.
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

			// Bind order must follow the placeholders in the order the query text was built. That
			// is the three champ labels of the LEFT JOINs, then nature and the two dates, then
			// delegation twice and centre twice, each pair only when its condition was appended.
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

			// The blessés line goes in before the morts line, after any lines already in retour,
			// so list order depends on call order.
			SyntheseAccidentologieLineBean lineBlesses = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineBlesses);
			lineBlesses.setNom(libelleBlessesLegers);
			SyntheseAccidentologieLineBean lineMorts = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineMorts);
			lineMorts.setNom(libelleMorts);
			// Every slot starts at 0 so months without rows read as 0 rather than null.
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
				// date_part returns 1 to 12, so subtracting 1 gives the 0-based slot; March (3)
				// becomes index 2.
				int mois = rs.getInt("mois") - 1;
				int nbblesses = rs.getInt("nbblesses");
				int nbtues = rs.getInt("nbtues");
				lineBlesses.setTotal(lineBlesses.getTotal() + nbblesses);
				if (annuel) {
					lineBlesses.getNbMois()[mois] = nbblesses;
					lineMorts.getNbMois()[mois] = nbtues;
				} else {
					// In non-annual mode each row overwrites slot 0, so it keeps the value of the
					// last month returned (the highest, given ORDER BY mois), while total adds
					// every row. Example: months 1 and 2 with 3 and 4 blessés give nbMois[0] = 4
					// and total = 7.
					lineBlesses.getNbMois()[0] = nbblesses;
					lineMorts.getNbMois()[0] = nbtues;
				}
				lineMorts.setTotal(lineMorts.getTotal() + nbtues);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Only the statement is closed here; the connection belongs to the caller.
			DAOUtil.close(null, pstm);
		}
	}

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
	 * Builds the per-nature lines, a total line, then the blessés and morts lines, all on one
	 * connection.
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
					// The definition is a ';'-separated list giving the display order of natures.
					// If several rows match, the last one wins. Example: "a;b;c" yields lines a,
					// b, c in that order.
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

			// In annual mode retour.getMois() holds 0 to 11. Otherwise it collects only the months
			// that appear in the rows.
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
				if (nature != natureOld) {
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
					line.getNbMois()[mois] = nb;
					// lineTotal adds every nature into the same month, so each of its slots is
					// that month's total across natures.
					lineTotal.getNbMois()[mois] += nb;
				} else {
					line.getNbMois()[0] = nb;
					lineTotal.getNbMois()[0] += nb;
				}
				line.setTotal(line.getTotal() + nb);
				lineTotal.setTotal(lineTotal.getTotal() + nb);

			}
			// Closed here because pstm is reassigned for the casualty query below.
			DAOUtil.close(null, pstm);

			// With an order defined, natures found in the data but not listed are not added.
			// Listed natures with no data get an all-zero line.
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
					lineBlesses.getNbMois()[0] = nbblesses;
					lineMorts.getNbMois()[0] = nbtues;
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
	 * Counts, per month, events whose attribute for the configured champ contains type. The result
	 * always covers twelve months, keyed 0 to 11.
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
				natureAccident = "acc";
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
			// type is wrapped in % so LIKE matches it anywhere in the value.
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
			// Keys 0 to 11 are filled first so months with no rows read as 0; each row then
			// replaces its month's entry.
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

}
