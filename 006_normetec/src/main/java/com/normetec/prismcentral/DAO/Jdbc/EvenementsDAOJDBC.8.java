/*
 * Builds accident and call statistics from the event tables over JDBC, grouped by month or by
 * road. Each method takes a connection from daoFactory and builds its SQL text, adding predicates
 * for filtre.delegation and filtre.centre only when they are set. It then binds the placeholders
 * in the same conditional order, because they are positional. Only the latest version of each
 * event counts: rows are kept when their vnm is the maximum for their (snm, erf) pair.
 * SQLException is wrapped in DAOException, and the connection and statement are closed in finally.
 */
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

	/**
	 * Supplies the connection each method opens; it must be set before any method runs, since
	 * every method dereferences it.
	 */
	private DAOFactory daoFactory;

	/**
	 * Returns a bean whose line list holds, in order, a total line, one line per accident nature,
	 * and then the injured and killed lines. When annuel is true, every line has 12 month slots
	 * (indices 0 to 11); otherwise each line has a single slot that sums the whole period.
	 */
	public SyntheseAccidentologieBean oldgetAccidentologie(IBusinessService.EvenementFiltre filtre, boolean annuel)
	{
		SyntheseAccidentologieBean retour = new SyntheseAccidentologieBean();
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			connection = daoFactory.getConnection();
			// Chargement de la nature accidentologie paramétrée par Etat évènement
			String natureAccident = null;
			try
			{
				// Event nature counted as an accident; any failure of the configuration lookup
				// falls back to the built-in default.
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e)
			{
				natureAccident = "acc";
			}
			// Chargement du champs dont la valeur permet de catégoriser les nature d'accident
			String champNatureAccident = null;
			try
			{
				// Attribute field whose value gives each accident's nature category; it is matched
				// against attribut_evenement.champ and against the composant name.
				champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e)
			{
				champNatureAccident = "natureAccident";
			}
			// Récupération des nature d'accident et de leurs ordre d'apparition dans le graphique
			String[] ordreNatureAccident = new String[0];
			ResultSet rs = null;
			try
			{
				// The definition column is a semicolon-separated list of natures that sets the
				// display order. If several rows match, the last one read wins. If none match, the
				// array stays empty and the map's order is used later.
				pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
				pstm.setString(1, champNatureAccident);
				rs = pstm.executeQuery();
				while (rs.next())
				{
					ordreNatureAccident = rs.getString("definition").split(";");
				}
			} catch (SQLException e)
			{
				throw new DAOException(e);
			} finally
			{
				DAOUtil.close(null, pstm, rs);
			}
			// Counts latest-version accident events per nature value and per month; date_part
			// returns months 1 to 12.
			String requete = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";
			requete += "FROM attribut_evenement ae, evenement e2 ";
			// The utilisateur join is added only when a filter references u columns. The same null
			// checks decide which extra parameters are bound below.
			if (filtre.delegation != null || filtre.centre != null)
			{
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null)
			{
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null)
			{
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois, valeur ORDER BY mois ASC";
			pstm = connection.prepareStatement(requete);
			// Binding order mirrors the SQL text: field name, nature, two dates, then the
			// delegation pair and the centre pair. The two predicates in each pair are OR'ed
			// together, so each value is bound twice.
			int indexParam = 1;
			pstm.setString(indexParam++, champNatureAccident);
			pstm.setString(indexParam++, natureAccident);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);
			if (filtre.delegation != null)
			{
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}
			if (filtre.centre != null)
			{
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}
			rs = pstm.executeQuery();
			// In annual mode all 12 month indices are present up front, so the contains check in
			// the loop never adds one. In the other mode, only months that have rows are recorded.
			if (annuel)
			{
				for (int i = 0; i < 12; i++)
				{
					retour.getMois().add(i);
				}
			}
			// The total line is inserted first, so it stays at the head of the list whatever order
			// the nature lines take.
			SyntheseAccidentologieLineBean lineTotal = new SyntheseAccidentologieLineBean();
			if (annuel)
			{
				lineTotal.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++)
					lineTotal.getNbMois()[i] = 0;
			} else
			{
				lineTotal.setNbMois(new Integer[1]);
				lineTotal.getNbMois()[0] = 0;
			}
			lineTotal.setNom(natureAccident);
			retour.getSyntheseAccidentsLineBean().add(lineTotal);
			SyntheseAccidentologieLineBean line = null;
			// Map de stockage des lignes de la table de résultat pour ré-ordonner en fonction du paramètrage d'état évènement
			HashMap<String, SyntheseAccidentologieLineBean> lignes = new HashMap<String, SyntheseAccidentologieLineBean>();
			String natureOld = null;
			while (rs.next())
			{
				// Shifts the month to a 0-based index; March (3) lands in slot 2.
				int mois = rs.getInt("mois") - 1;
				if (!retour.getMois().contains(mois))
				{
					retour.getMois().add(mois);
				}
				int nb = rs.getInt("nb");
				String nature = rs.getString("nature");
				// Rows are sorted by month rather than by nature, so natures alternate. The map
				// lookup is what reuses a line across months; natureOld only skips the lookup when
				// consecutive rows share a nature. A null nature always triggers a lookup, and
				// HashMap accepts it as a key.
				if (line == null || nature == null || !nature.equals(natureOld))
				{
					natureOld = nature;
					// On cherche dans notre Map si la ligne existe déjà
					line = lignes.get(nature);
					// La ligne n'éxiste pas encore donc on l'initialise
					if (line == null)
					{
						line = new SyntheseAccidentologieLineBean();
						line.setNom(rs.getString("nature"));
						if (annuel)
						{
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++)
								line.getNbMois()[i] = 0;
						} else
						{
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						// On insère la ligne dans notre Map
						lignes.put(nature, line);
					}
				}
				if (annuel)
				{
					// GROUP BY mois, valeur yields one row per (month, nature), so assignment
					// suffices here, while the total accumulates. For example, rows (3, A, 2) and
					// (3, B, 5) give A[2]=2, B[2]=5 and total[2]=7.
					line.getNbMois()[mois] = nb;
					lineTotal.getNbMois()[mois] += nb;
				} else
				{
					line.getNbMois()[0] += nb;
					lineTotal.getNbMois()[0] += nb;
				}
				line.setTotal(line.getTotal() + nb);
				lineTotal.setTotal(lineTotal.getTotal() + nb);
			}
			// Closes the first statement before pstm is reused for the injured and killed query.
			DAOUtil.close(null, pstm);
			// Réordonnencement des lignes de résultat en fonction du paramètre natureAccident
			if (ordreNatureAccident != null && ordreNatureAccident.length > 0)
			{
				for (String ordre : ordreNatureAccident)
				{
					if (lignes.get(ordre) != null)
					{
						retour.getSyntheseAccidentsLineBean().add(lignes.get(ordre));
					} else
					{
						line = new SyntheseAccidentologieLineBean();
						line.setNom(ordre);
						if (annuel)
						{
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++)
								line.getNbMois()[i] = 0;
						} else
						{
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						retour.getSyntheseAccidentsLineBean().add(line);
					}
				}
			} else
			{
				// Without a configured order, lines come out in HashMap iteration order, which is
				// unspecified.
				retour.getSyntheseAccidentsLineBean().addAll(lignes.values());
			}
			// Récupération des blessés et des tués par mois
			requete = "SELECT SUM(CAST(tues.valeur AS INTEGER)) as nbtues, (SUM(CAST(legers.valeur AS INTEGER)) + SUM(CAST(graves.valeur AS INTEGER))) as nbblesses, date_part('month',e2.sta) as mois ";
			requete += "FROM evenement e2 JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";
			if (filtre.delegation != null || filtre.centre != null)
			{
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null)
			{
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null)
			{
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += "GROUP BY mois ORDER BY mois ASC ";
			pstm = connection.prepareStatement(requete);
			String libelleBlessesLegers = null;
			try
			{
				libelleBlessesLegers = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blesseslegers");
			} catch (Exception e)
			{
				libelleBlessesLegers = "blessesLegers";
			}
			String libelleBlessesGraves = null;
			try
			{
				libelleBlessesGraves = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.blessesgraves");
			} catch (Exception e)
			{
				libelleBlessesGraves = "blessesGraves";
			}
			String libelleMorts = null;
			try
			{
				libelleMorts = ConfigurationFactory.getInstance().get("synthese.accidentologie.libelle.morts");
			} catch (Exception e)
			{
				libelleMorts = "tues";
			}
			indexParam = 1;
			// These bindings follow the order of the joins (killed, light, serious) and then the
			// same nature, date and filter parameters as the first query.
			pstm.setString(indexParam++, libelleMorts);
			pstm.setString(indexParam++, libelleBlessesLegers);
			pstm.setString(indexParam++, libelleBlessesGraves);
			pstm.setString(indexParam++, natureAccident);
			pstm.setTimestamp(indexParam++, filtre.dateMin);
			pstm.setTimestamp(indexParam++, filtre.dateMax);
			if (filtre.delegation != null)
			{
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}
			if (filtre.centre != null)
			{
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}
			rs = pstm.executeQuery();
			// This line carries the light-injury label but receives nbblesses, which is light plus
			// serious injuries.
			SyntheseAccidentologieLineBean lineBlesses = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineBlesses);
			lineBlesses.setNom(libelleBlessesLegers);
			SyntheseAccidentologieLineBean lineMorts = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineMorts);
			lineMorts.setNom(libelleMorts);
			if (annuel)
			{
				lineBlesses.setNbMois(new Integer[12]);
				lineMorts.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++)
				{
					lineBlesses.getNbMois()[i] = 0;
					lineMorts.getNbMois()[i] = 0;
				}
			} else
			{
				lineBlesses.setNbMois(new Integer[1]);
				lineBlesses.getNbMois()[0] = 0;
				lineMorts.setNbMois(new Integer[1]);
				lineMorts.getNbMois()[0] = 0;
			}
			// Months come 1-based from date_part, as in the first query. Annual mode assigns each
			// month's sums directly; the single-slot mode adds them all into slot 0.
			while (rs.next())
			{
				int mois = rs.getInt("mois") - 1;
				int nbblesses = rs.getInt("nbblesses");
				int nbtues = rs.getInt("nbtues");
				lineBlesses.setTotal(lineBlesses.getTotal() + nbblesses);
				if (annuel)
				{
					lineBlesses.getNbMois()[mois] = nbblesses;
					lineMorts.getNbMois()[mois] = nbtues;
				} else
				{
					lineBlesses.getNbMois()[0] += nbblesses;
					lineMorts.getNbMois()[0] += nbtues;
				}
				lineMorts.setTotal(lineMorts.getTotal() + nbtues);
			}
			return retour;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Counts, per month, the latest-version events whose nature-field attribute equals type. Only
	 * events whose nature belongs to the nature_perso codes of module 5 are counted. The returned
	 * map always has keys 0 to 11, and months without rows keep 0.
	 */
	@Override
	public Map<Integer, Integer> getNbAccidentsMortelsCorporels(IBusinessService.EvenementFiltre filtre, String type)
	{
		Map<Integer, Integer> retour = new HashMap<Integer, Integer>();
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			String natureAccident = null;

			try
			{
				// Here the configured value is the attribute field name; it is bound to ae.champ,
				// while type is matched against ae.valeur.
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e)
			{
				natureAccident = "natureAccident";
			}
			connection = daoFactory.getConnection();
			String requete = "SELECT count(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 ";
			if (filtre.delegation != null || filtre.centre != null)
			{
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE ae.champ = ? AND ae.valeur = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null)
			{
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null)
			{
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois ORDER BY mois ASC";
			pstm = connection.prepareStatement(requete);
			int index = 1;
			pstm.setString(index++, natureAccident);
			pstm.setString(index++, type);
			// The literal 5 is bound to np.code_module_metier and selects which custom natures are
			// eligible.
			pstm.setInt(index++, 5);
			pstm.setTimestamp(index++, filtre.dateMin);
			pstm.setTimestamp(index++, filtre.dateMax);
			if (filtre.delegation != null)
			{
				pstm.setString(index++, filtre.delegation);
				pstm.setString(index++, filtre.delegation);
			}
			if (filtre.centre != null)
			{
				pstm.setString(index++, filtre.centre);
				pstm.setString(index++, filtre.centre);
			}
			ResultSet rs = pstm.executeQuery();
			// Pre-filling all twelve months means callers can read any month without a null check.
			for (int i = 0; i < 12; i++)
			{
				retour.put(i, 0);
			}
			while (rs.next())
			{
				int nb = rs.getInt("nb");
				// Overwrites the zero placeholder for that 0-based month; GROUP BY mois gives at
				// most one row per month.
				int mois = rs.getInt("mois") - 1;
				retour.put(mois, nb);
			}
			return retour;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Applies the same selection as the monthly count but groups by route. Only routes that have
	 * rows appear in the map; there is no pre-filling.
	 */
	@Override
	public Map<String, Integer> getNbAccidentsMortelsCorporelsParAxe(IBusinessService.EvenementFiltre filtre, String type)
	{
		Map<String, Integer> retour = new HashMap<String, Integer>();
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			String natureAccident = null;

			try
			{
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e)
			{
				natureAccident = "natureAccident";
			}
			connection = daoFactory.getConnection();
			String requete = "SELECT count(valeur) as nb, route FROM attribut_evenement ae, evenement e2 ";
			if (filtre.delegation != null || filtre.centre != null)
			{
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE ae.champ = ? AND ae.valeur = ? AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";
			if (filtre.delegation != null)
			{
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null)
			{
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY route ORDER BY route ASC";
			pstm = connection.prepareStatement(requete);
			int index = 1;
			pstm.setString(index++, natureAccident);
			pstm.setString(index++, type);
			pstm.setInt(index++, 5);
			pstm.setTimestamp(index++, filtre.dateMin);
			pstm.setTimestamp(index++, filtre.dateMax);
			if (filtre.delegation != null)
			{
				pstm.setString(index++, filtre.delegation);
				pstm.setString(index++, filtre.delegation);
			}
			if (filtre.centre != null)
			{
				pstm.setString(index++, filtre.centre);
				pstm.setString(index++, filtre.centre);
			}
			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				int nb = rs.getInt("nb");
				String mois = rs.getString("route");
				// SQL groups all null routes into one row, which is stored under the empty string
				// key.
				if (mois == null)
				{
					mois = "";
				}
				retour.put(mois, nb);
			}
			return retour;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Counts, per month, each value of the emetteur and declenchementIntervention attributes on
	 * latest-version events of module-5 natures. The result maps each value to a 0-based month
	 * index and its count.
	 */
	@Override
	public Map<String, Map<Integer, Integer>> getNbAppels(IBusinessService.EvenementFiltre filtre)
	{
		Map<String, Map<Integer, Integer>> retour = new HashMap<String, Map<Integer, Integer>>();
		Connection connection = null;
		PreparedStatement pstm = null;
		try
		{
			connection = daoFactory.getConnection();
			// Unlike the other methods, the delegation and centre filters go inside the subquery
			// and test only district and cei, with no utilisateur join. Each filter therefore
			// binds a single parameter.
			String requete = "SELECT DISTINCT(valeur), COUNT(valeur) as nb, date_part('month',e2.sta) as mois FROM attribut_evenement ae, evenement e2 WHERE (ae.champ = 'emetteur' OR ae.champ = 'declenchementIntervention') AND e2.k_eventid = ae.k_eventid AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) AND e.sta BETWEEN ? AND ?";
			if (filtre.delegation != null)
			{
				requete += " AND district=?";
			}
			if (filtre.centre != null)
			{
				requete += " AND cei=?";
			}
			requete += " GROUP BY e.snm, e.erf) GROUP BY valeur, mois ORDER BY mois, valeur ASC";
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);
			// Optional parameters start at position 4, after the module code and the two dates.
			int indexParam = 4;
			if (filtre.delegation != null)
			{
				pstm.setString(indexParam, filtre.delegation);
				indexParam++;
			}
			if (filtre.centre != null)
			{
				pstm.setString(indexParam, filtre.centre);
				indexParam++;
			}

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				String valeur = rs.getString("valeur");
				int nb = rs.getInt("nb");
				int mois = rs.getInt("mois") - 1;
				// A value holding several entries separated by semicolons is split, and each entry
				// is credited with the row's full count. For example, a row "a;b" with 3 and a row
				// "a" with 2 in the same month give a=5 and b=3.
				if (valeur.contains(";"))
				{
					String valeurs[] = valeur.split(";");
					for (String val : valeurs)
					{
						Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
						if (retour.containsKey(val))
						{
							mapMois = retour.get(val);
						}
						// Counts for the same value and month are added together across rows.
						mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
						retour.put(val, mapMois);
					}
				} else
				{
					Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
					if (retour.containsKey(valeur))
					{
						mapMois = retour.get(valeur);
					}
					// Adds to any count already stored for this value and month, since split
					// values can meet the same key from another row.
					mapMois.put(mois, mapMois.containsKey(mois) ? mapMois.get(mois) + nb : nb);
					retour.put(valeur, mapMois);
				}
			}
			return retour;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm);
		}
	}

}
