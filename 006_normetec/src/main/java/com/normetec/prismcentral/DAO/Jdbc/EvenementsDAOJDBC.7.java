/*
 * Builds an accident summary for a reporting bean from event tables over JDBC, giving monthly
 * counts of accidents by nature, injured and killed, and vehicles involved. `getAccidentologie`
 * opens one connection and passes it, with the filter and the shared result bean, to three private
 * methods in a fixed order. Each method reads its settings from the configuration, falling back to
 * defaults on any exception. Each then builds a SQL query whose optional user join and filter
 * clauses depend on the filter, and folds the rows into line beans. With `annuel`, each line holds
 * twelve month slots; otherwise it holds one slot that sums the whole period.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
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
import java.util.LinkedHashMap;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	/**
	 * Source of the connection used by `getAccidentologie`; the private methods only ever use the
	 * connection they are given.
	 */
	private DAOFactory daoFactory;

	private void getAccidentologieNbVehiculesImpliques(Connection connection,
			SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {

		PreparedStatement pstm = null;
		try {
			// Récupération nature accident
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			// Récupération du champ contenant les véhicules impliqués
			String champVehiculesImpliques;
			try {
				champVehiculesImpliques = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.vehiculesimpliques");
			} catch (Exception e) {
				champVehiculesImpliques = "typeVehicule";
			}

			/*-
			 *  Recherche de l'ordre des véhicules impliqués
			 *  A récupérer dans la table des composants
			 *  En cas d'erreur utilisation de valeurs par défaut 
			 */
			String[] ordreVehiculesImpliques = new String[]{};
			ResultSet rs = null;
			try {
				// The category order comes from the `definition` column, split on semicolons; if
				// several rows match, the last one read wins, and with no row the array stays
				// empty.
				pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
				pstm.setString(1, champVehiculesImpliques);
				rs = pstm.executeQuery();
				while (rs.next())
					ordreVehiculesImpliques = rs.getString("definition").split(";");
			} catch (SQLException e) {
				// Only a database error triggers these nine default codes; a query that runs but
				// finds no row leaves the order empty, so no vehicle line is prepared.
				ordreVehiculesImpliques = new String[9];
				// liste des véhicules impliqués
				ordreVehiculesImpliques[0] = "vl";
				ordreVehiculesImpliques[1] = "pl";
				ordreVehiculesImpliques[2] = "tc";
				ordreVehiculesImpliques[3] = "campingCar";
				ordreVehiculesImpliques[4] = "velo";
				ordreVehiculesImpliques[5] = "moto";
				ordreVehiculesImpliques[6] = "pietonCycle";
				ordreVehiculesImpliques[7] = "tmd";
				ordreVehiculesImpliques[8] = "autres";
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			// requête
			String requete = "SELECT count(e2.vnm) as nb, ae.valeur as valeur, date_part('month',e2.sta) as mois ";

			requete += "FROM attribut_evenement ae, evenement e2 ";

			// The user table is joined only when a delegation or centre filter needs
			// `u.delegation` or `u.centre`, so unfiltered queries are not restricted to events
			// that have a matching user.
			if (filtre.delegation != null || filtre.centre != null)
				// utilisateur pour pouvoir filtrer
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";

			// The subquery keeps only the highest `vnm` per (`snm`, `erf`) among events of the
			// accident nature within the date range, so each event is counted once in its latest
			// version.
			requete += "WHERE ae.champ = ? AND ae.valeur is not null AND ae.valeur <> '' "
					+ "AND e2.k_eventid = ae.k_eventid "
					+ "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";

			// Each filter adds two placeholders, one for the event's own column and one for the
			// user's, so the same value is bound twice below.
			if (filtre.delegation != null)
				requete += " AND (district=? OR u.delegation=?)";
			if (filtre.centre != null)
				requete += " AND (cei=? OR u.centre=?)";
			requete += " GROUP BY mois, valeur ORDER BY mois ASC";

			pstm = connection.prepareStatement(requete);

			// Bind order must follow the placeholders: field, nature, date min, date max, then
			// delegation twice and centre twice, each pair only if present; changing the query
			// text requires changing this sequence.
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

			// execution de la requete
			rs = pstm.executeQuery();

			// Annual mode lists all twelve month indexes up front; the row loop adds a month only
			// if absent, so the list never repeats an index.
			if (annuel)
				for (int i = 0; i < 12; i++)
					retour.getMois().add(i);

			SyntheseAccidentologieLineBean line = null;
			// Map pour les différentes catégories de véhicules impliqués
			LinkedHashMap<String, SyntheseAccidentologieLineBean> lignes = new LinkedHashMap<String, SyntheseAccidentologieLineBean>();
			// Préparation des lignes en fonction de l'ordre de tri forcé
			if (ordreVehiculesImpliques != null && ordreVehiculesImpliques.length > 0) {
				for (String ordre : ordreVehiculesImpliques) {
					line = new SyntheseAccidentologieLineBean();
					line.setNom(ordre);
					if (annuel) {
						line.setNbMois(new Integer[12]);
						for (int i = 0; i < 12; i++)
							line.getNbMois()[i] = 0;
					} else {
						line.setNbMois(new Integer[1]);
						line.getNbMois()[0] = 0;
					}
					lignes.put(ordre, line);
				}
			}

			// Remplissage des lignes
			while (rs.next()) {
				// `date_part` returns 1 to 12, so subtracting one gives an array index: an event
				// in March gives 3, stored at index 2.
				int mois = rs.getInt("mois") - 1;
				if (!retour.getMois().contains(mois))
					retour.getMois().add(mois);
				int nb = rs.getInt("nb");
				// On recherche si il existe plusieurs véhicules impliqués
				String valeur = rs.getString("valeur");
				// Parsing du champ véhicules en cause
				ChampVehiculeEnCause chVehicule = new ChampVehiculeEnCause(valeur);
				ValeurChampVehiculeEnCause ch = (ValeurChampVehiculeEnCause) chVehicule.parseValeur(valeur);
				// Lines are looked up by fixed keys; a key absent from the order list yields null
				// from the map, and that null is what gets passed.
				remplirVehiculeImplique(lignes.get("vl"), annuel, mois, nb, ch.getVl());
				remplirVehiculeImplique(lignes.get("pl"), annuel, mois, nb, ch.getPl());
				remplirVehiculeImplique(lignes.get("tc"), annuel, mois, nb, ch.getVtc());
				remplirVehiculeImplique(lignes.get("campingCar"), annuel, mois, nb, ch.getCampingCar());
				remplirVehiculeImplique(lignes.get("velo"), annuel, mois, nb, ch.getVelo());
				remplirVehiculeImplique(lignes.get("moto"), annuel, mois, nb, ch.getMoto());
				remplirVehiculeImplique(lignes.get("pietonCycle"), annuel, mois, nb, ch.getPietonCycle());
				remplirVehiculeImplique(lignes.get("tmd"), annuel, mois, nb, ch.getTmd());
				remplirVehiculeImplique(lignes.get("autres"), annuel, mois, nb, ch.getAutres());
			}
			DAOUtil.close(null, pstm);

			// Vehicle lines go to their own list in the bean, separate from the accident and
			// casualty lines.
			retour.getSyntheseVehiculesImpliquesLineBean().addAll(lignes.values());

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}

	private void getAccidentologieNbAccidents(Connection connection,
			SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {

		PreparedStatement pstm = null;
		try {

			// Récupération nature accident
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			// Récupération du champ pour la nature accident
			String champNatureAccident;
			try {
				champNatureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident");
			} catch (Exception e) {
				champNatureAccident = "natureAccident";
			}

			/*-
			 *  Recherche de l'ordre des natures d'accident
			 *  A récupérer dans la table des composants
			 */
			String[] ordreNatureAccident = new String[] {};
			ResultSet rs = null;
			try {
				// Unlike the vehicle method, a database error here is rethrown as `DAOException`
				// rather than replaced by defaults.
				pstm = connection.prepareStatement("SELECT * FROM prism.composant WHERE nom = ?");
				pstm.setString(1, champNatureAccident);
				rs = pstm.executeQuery();
				while (rs.next())
					ordreNatureAccident = rs.getString("definition").split(";");

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			// requête
			String requete = "SELECT count(e2.vnm) as nb, ae.valeur as nature, date_part('month',e2.sta) as mois ";

			requete += "FROM attribut_evenement ae, evenement e2 ";

			if (filtre.delegation != null || filtre.centre != null)
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";

			// Rows with a null `ae.valeur` are kept here, so a null nature can reach the row loop.
			requete += "WHERE ae.champ = ? AND e2.k_eventid = ae.k_eventid "
					+ "AND (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";

			if (filtre.delegation != null)
				requete += " AND (district=? OR u.delegation=?)";
			if (filtre.centre != null)
				requete += " AND (cei=? OR u.centre=?)";
			requete += " GROUP BY mois, valeur ORDER BY mois ASC";

			pstm = connection.prepareStatement(requete);

			// paramètres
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

			// execution de la requete
			rs = pstm.executeQuery();

			if (annuel)
				for (int i = 0; i < 12; i++)
					retour.getMois().add(i);

			// ligne total pour les accidents
			SyntheseAccidentologieLineBean lineTotal = new SyntheseAccidentologieLineBean();

			if (annuel) {
				lineTotal.setNbMois(new Integer[12]);
				for (int i = 0; i < 12; i++)
					lineTotal.getNbMois()[i] = 0;
			} else {
				lineTotal.setNbMois(new Integer[1]);
				lineTotal.getNbMois()[0] = 0;
			}
			lineTotal.setNom(natureAccident);
			retour.getSyntheseAccidentsLineBean().add(lineTotal);

			// Remplissage des lignes
			SyntheseAccidentologieLineBean line = null;
			// Map pour les différentes catégories d'accidents
			HashMap<String, SyntheseAccidentologieLineBean> lignes = new HashMap<String, SyntheseAccidentologieLineBean>();
			// Rows are sorted by month, not nature, so consecutive rows usually differ in nature;
			// `natureOld` only skips the map lookup when two rows share a nature.
			String natureOld = null;
			while (rs.next()) {
				int mois = rs.getInt("mois") - 1;
				if (!retour.getMois().contains(mois))
					retour.getMois().add(mois);
				int nb = rs.getInt("nb");

				String nature = rs.getString("nature");
				// A null nature always forces a lookup. A `HashMap` accepts a null key, so a
				// single null-named line collects those rows.
				if (line == null || nature == null || !nature.equals(natureOld)) {
					natureOld = nature;
					line = lignes.get(nature);
					if (line == null) {
						line = new SyntheseAccidentologieLineBean();
						line.setNom(rs.getString("nature"));
						if (annuel) {
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++)
								line.getNbMois()[i] = 0;
						} else {
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						lignes.put(nature, line);
					}
				}
				if (annuel) {
					// In annual mode each (month, nature) pair is one grouped row, so the slot is
					// assigned; the total line adds across natures. For example, 4 and 6 in month
					// index 0 give a total of 10.
					line.getNbMois()[mois] = nb;
					// Total
					lineTotal.getNbMois()[mois] = lineTotal.getNbMois()[mois] + nb;
				} else {
					// In single-slot mode every month's row for a nature adds into index 0.
					line.getNbMois()[0] += nb;
					// Total
					lineTotal.getNbMois()[0] = lineTotal.getNbMois()[0] + nb;
				}
				line.setTotal(line.getTotal() + nb);
				// Total
				lineTotal.setTotal(lineTotal.getTotal() + nb);
			}
			DAOUtil.close(null, pstm);

			// With an order list, only natures named in it are output, in its order, with zero
			// lines for absent natures; natures missing from the list are left out. Without a
			// list, the `HashMap` iteration order applies.
			if (ordreNatureAccident != null && ordreNatureAccident.length > 0) {
				for (String ordre : ordreNatureAccident) {
					if (lignes.get(ordre) != null)
						retour.getSyntheseAccidentsLineBean().add(lignes.get(ordre));
					else {
						line = new SyntheseAccidentologieLineBean();
						line.setNom(ordre);
						if (annuel) {
							line.setNbMois(new Integer[12]);
							for (int i = 0; i < 12; i++)
								line.getNbMois()[i] = 0;
						} else {
							line.setNbMois(new Integer[1]);
							line.getNbMois()[0] = 0;
						}
						retour.getSyntheseAccidentsLineBean().add(line);
					}
				}

			} else
				retour.getSyntheseAccidentsLineBean().addAll(lignes.values());
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}

	private void getAccidentologieNbBlessesTues(Connection connection,
			SyntheseAccidentologieBean retour, IBusinessService.EvenementFiltre filtre, boolean annuel) {

		PreparedStatement pstm = null;
		try {

			// Récupération nature accident
			String natureAccident;
			try {
				natureAccident = ConfigurationFactory.getInstance().get("synthese.accidentologie.accident");
			} catch (Exception e) {
				natureAccident = "acc";
			}

			// The three inner joins keep only events that have all three attributes (killed, light
			// and serious injuries). The values are cast to integers by the database, so a
			// non-numeric value makes the query fail with an `SQLException`.
			String requete = "SELECT SUM(CAST(tues.valeur AS INTEGER)) as nbtues, (SUM(CAST(legers.valeur AS INTEGER)) + SUM(CAST(graves.valeur AS INTEGER))) as nbblesses, date_part('month',e2.sta) as mois ";
			requete +=  "FROM evenement e2 "
						+ "JOIN prism.attribut_evenement tues ON tues.champ = ? AND e2.k_eventid = tues.k_eventid "
						+ "JOIN prism.attribut_evenement legers ON legers.champ = ? AND e2.k_eventid = legers.k_eventid "
						+ "JOIN prism.attribut_evenement graves ON graves.champ = ? AND e2.k_eventid = graves.k_eventid ";
			
			if (filtre.delegation != null || filtre.centre != null)
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";

			// The filter conditions start with AND, which relies on this WHERE clause always being
			// present before them.
			requete +=  " WHERE (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where nature=? AND e.sta BETWEEN ? AND ? GROUP BY e.snm, e.erf) ";

			if (filtre.delegation != null)
				requete += " AND (district=? OR u.delegation=?)";
			if (filtre.centre != null)
				requete += " AND (cei=? OR u.centre=?)";
			// There is no GROUP BY on a category, so the query yields at most one row per month.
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
			// These three labels fill the join conditions in the order killed, light, serious,
			// matching the join order in the query text.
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
			
			// Liste des blessés
			SyntheseAccidentologieLineBean lineBlesses = new SyntheseAccidentologieLineBean();
			// Both lines are added before being filled, after the accident lines appended by the
			// earlier call, so the accidents list ends with injured then killed.
			retour.getSyntheseAccidentsLineBean().add(lineBlesses);
			// The injured line takes the light-injury label but counts light and serious injuries
			// together, as summed in the query.
			lineBlesses.setNom(libelleBlessesLegers);

			// Liste des tués
			SyntheseAccidentologieLineBean lineMorts = new SyntheseAccidentologieLineBean();
			retour.getSyntheseAccidentsLineBean().add(lineMorts);
			lineMorts.setNom(libelleMorts);

			// Initialisation des données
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

			// Remplissage des données
			while (rs.next()) {
				int mois = rs.getInt("mois") - 1;
				int nbblesses = rs.getInt("nbblesses");
				int nbtues = rs.getInt("nbtues");
				
				// Totals accumulate across months in both modes; monthly slots are assigned in
				// annual mode because each month appears in one row only.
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
			DAOUtil.close(null, pstm);
		}
	}

	@Override
	public SyntheseAccidentologieBean getAccidentologie(IBusinessService.EvenementFiltre filtre, boolean annuel) {

		// The three calls fill this bean in place, so their order fixes the order of lines in the
		// accidents list.
		SyntheseAccidentologieBean retour = new SyntheseAccidentologieBean();
		Connection connection = null;

		try {
			// One connection is shared by all three steps and closed in the `finally` block; a
			// step that throws `DAOException` stops the steps after it.
			connection = daoFactory.getConnection();

			// Comptage du nombre d'accidents
			getAccidentologieNbAccidents(connection, retour, filtre, annuel);

			// Comptage des morts et des blessés
			getAccidentologieNbBlessesTues(connection, retour, filtre, annuel);

			// Comptage des véhicules impliqués
			getAccidentologieNbVehiculesImpliques(connection, retour, filtre, annuel);

		} catch (SQLException e) {
			// Only an `SQLException` from obtaining the connection reaches this catch, since the
			// private methods wrap their own errors.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, null);
		}

		return retour;
	}

}
