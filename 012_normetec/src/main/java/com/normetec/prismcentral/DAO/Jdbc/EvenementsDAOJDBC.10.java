package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionLineBean;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	private DAOFactory daoFactory;

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(IBusinessService.EvenementFiltre filtre) {

		Map<String, Map<String, Map<Integer, Integer>>> retour = new HashMap<String, Map<String, Map<Integer, Integer>>>();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			// Each (snm, erf) pair counts once per month and nature, however many rows share it.
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from "
					+ "prism.nature_perso np" + ",prism.evenement e ";

			// The user join is added only when a delegation or centre filter needs u.delegation or
			// u.centre.
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";

			pstm = connection.prepareStatement(requete);

			// The first placeholder is np.code_module_metier, bound to 5. The same value is used
			// in all three queries of this class.
			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);

			// Placeholders after the dates are bound in the order they were appended: delegation
			// first, then centre, each twice for the OR pair. Changing the append order means
			// changing this order too.
			int indexParam = 4;

			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();
			String nomGroupe = "tableaubord.stats.pc.interventions.et.accidents";

			Map<Integer, Integer> mapTotal = new HashMap<Integer, Integer>();
			Map<String, Map<Integer, Integer>> mapLine = new LinkedHashMap<String, Map<Integer, Integer>>();

			// All twelve month slots start at 0, so the addition below never reads a null.
			for (int i = 0; i < 12; i++) {
				mapTotal.put(i, 0);
			}

			while (rs.next()) {
				String nature = rs.getString("libelle");

				int nb = rs.getInt("nb");
				// date_part returns 1-12, so this shifts months to 0-11. For example, March
				// becomes key 2, matching the keys of mapTotal.
				int mois = rs.getInt("mois") - 1;

				if (retour.containsKey(nomGroupe)) {
					mapLine = retour.get(nomGroupe);
				}

				Map<Integer, Integer> mapMois = new HashMap<Integer, Integer>();
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				}

				// Months without a row stay absent from a nature's map, unlike the zero-filled
				// total.
				mapMois.put(mois, nb);

				mapTotal.put(mois, mapTotal.get(mois) + nb);

				mapLine.put(nature, mapMois);
			}

			// If the configuration lookup throws, the fixed label is used instead.
			String mortel;
			try {
				mortel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.mortel");
			} catch (Exception e) {
				mortel = "mortel";
			}

			String corporel;
			try {
				corporel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			// The summary rows are inserted after the nature rows, so they come last in the
			// LinkedHashMap.
			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporels(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel", getNbAccidentsMortelsCorporels(filtre, corporel));

			retour.put(nomGroupe, mapLine);

			retour.put("tableaubord.stats.pc.emetteur.appel", getNbAppels(filtre));

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return retour;
	}

	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(IBusinessService.EvenementFiltre filtre, boolean annuel) {

		SyntheseTBDelaiDureeInterventionBean tbd = new SyntheseTBDelaiDureeInterventionBean();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			// If the key is missing or cannot be read as an int, the limit defaults to 8 hours.
			int delaiMaxHeures;
			try {
				delaiMaxHeures = ConfigurationFactory.getInstance().getInt("synthese.deleaidureeeintervention.delaidureemax.heure");
			} catch (Exception e) {
				delaiMaxHeures = 8;
			}

			// The configured field name is read but the query below uses the fixed field name
			try {
				ConfigurationFactory.getInstance().get("synthese.champ.datedeclenchement");
			} catch (Exception e) {
				String champDateDeclenchementIntervention = "dateDeclenchementIntervention";
			}

			connection = daoFactory.getConnection();

			// Only the hour field matters. With 8 the formatted limit is "08:00:00". The lenient
			// Calendar rolls 24 or more into the next day, so 25 would format as "01:00:00".
			GregorianCalendar gc = new GregorianCalendar();
			gc.set(Calendar.HOUR_OF_DAY, delaiMaxHeures);
			gc.set(Calendar.MINUTE, 0);
			gc.set(Calendar.SECOND, 0);

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String dureeDelai = sdf.format(gc.getTime());

			// Only intervals from 0 up to but excluding dureeDelai are kept. Others become null
			// and are ignored by avg, max and min. tempXXX is AGE(departure, arrival), the time on
			// site. delaiXXX is AGE(arrival, trigger). The limit is concatenated into the SQL
			// text, so it adds no placeholder.
			String requete = "SELECT avg(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmoyen, avg(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimoyen, max(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmax, max(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimax, min(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) ELSE null END) as tempmin, min(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '' THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < '"
					+ dureeDelai
					+ "' THEN "
					+ "AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) ELSE null END) as delaimin, ";
			// colonne is the month (1-12) for a yearly report and the day of month otherwise. It
			// must match the keys pre-filled below.
			if (annuel) {
				requete += " date_part('month',e2.sta) as colonne ";
			} else {
				requete += " date_part('day',e2.sta) as colonne ";
			}

			// These are inner joins, so an event lacking any one of the three attribute rows is
			// excluded. This applies even when the OR condition below would accept its other pair.
			requete += " FROM evenement e2 "
					+ "  JOIN prism.attribut_evenement aedepart ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
					+ "JOIN prism.attribut_evenement aearrivee ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
					+ "JOIN prism.attribut_evenement aedeclen ON aedeclen.champ = 'dateDeclenchementIntervention'"
					+ " AND e2.k_eventid = aedeclen.k_eventid ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}

			// Only the highest vnm of each (snm, erf) is kept, so each event is measured once in
			// its latest version.
			requete += " " + " WHERE " + " (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where "
					+ " \t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?)"
					+ " \t\tAND e.sta BETWEEN ? AND ? AND e.can <> 'Y'" + "\t\tGROUP BY e.snm, e.erf)" + "   AND ((" + "aedepart.valeur is not null AND aedepart.valeur <> '' AND"
					+ " aearrivee.valeur is not null AND aearrivee.valeur <> '') " + " OR (" + "aedeclen.valeur is not null AND aedeclen.valeur <> '' AND"
					+ " aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}

			requete += " GROUP BY colonne ORDER BY colonne ASC ";

			pstm = connection.prepareStatement(requete);

			// The first three placeholders sit inside the subquery. The delegation and centre
			// pairs follow in the same order as they were appended.
			int indexParam = 1;
			pstm.setInt(indexParam++, 5);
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

			SyntheseTBDelaiDureeInterventionLineBean lineDelai = new SyntheseTBDelaiDureeInterventionLineBean();
			SyntheseTBDelaiDureeInterventionLineBean lineDuree = new SyntheseTBDelaiDureeInterventionLineBean();
			tbd.setSyntheseTBDelaiInterventionLineBean(lineDelai);
			tbd.setSyntheseTBDureeInterventionLineBean(lineDuree);

			if (annuel) {
				for (int i = 1; i <= 12; i++) {
					String jourMois = String.valueOf(i);
					tbd.getJoursMois().add(jourMois);
					lineDelai.getDelaiDureeMoyen().put(jourMois, 0);
					lineDelai.getDelaiDureeMax().put(jourMois, 0);
					lineDelai.getDelaiDureeMin().put(jourMois, 0);

					lineDuree.getDelaiDureeMoyen().put(jourMois, 0);
					lineDuree.getDelaiDureeMax().put(jourMois, 0);
					lineDuree.getDelaiDureeMin().put(jourMois, 0);
				}
			} else {
				// The column count comes from the month of dateMin; for example, February 2024
				// gives 29 columns. A range spanning several months would put later days into the
				// same keys.
				Calendar cal = Calendar.getInstance();
				// Number of days of the filtered month (and year)
				cal.setTime(filtre.dateMin);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
				for (int i = 1; i <= maxDay; i++) {
					String jourMois = String.valueOf(i);
					tbd.getJoursMois().add(jourMois);
					lineDelai.getDelaiDureeMoyen().put(jourMois, 0);
					lineDelai.getDelaiDureeMax().put(jourMois, 0);
					lineDelai.getDelaiDureeMin().put(jourMois, 0);

					lineDuree.getDelaiDureeMoyen().put(jourMois, 0);
					lineDuree.getDelaiDureeMax().put(jourMois, 0);
					lineDuree.getDelaiDureeMin().put(jourMois, 0);
				}
			}

			// Each row overwrites the zero already stored for its column. A null aggregate stores
			// 0.
			while (rs.next()) {
				String colonne = rs.getString("colonne");
				if (rs.getString("delaimoyen") != null) {
					// The interval is reduced to whole minutes and its seconds are dropped; for
					// example, 01:25:40 gives 85. The filter above keeps values below dureeDelai,
					// so they stay under one day.
					lineDelai.getDelaiDureeMoyen().put(colonne, rs.getTime("delaimoyen").getMinutes() + (60 * rs.getTime("delaimoyen").getHours()));
				} else {
					lineDelai.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("delaimax") != null) {
					lineDelai.getDelaiDureeMax().put(colonne, rs.getTime("delaimax").getMinutes() + (60 * rs.getTime("delaimax").getHours()));
				} else {
					lineDelai.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("delaimin") != null) {
					lineDelai.getDelaiDureeMin().put(colonne, rs.getTime("delaimin").getMinutes() + (60 * rs.getTime("delaimin").getHours()));
				} else {
					lineDelai.getDelaiDureeMin().put(colonne, 0);
				}

				if (rs.getString("tempmoyen") != null) {
					lineDuree.getDelaiDureeMoyen().put(colonne, rs.getTime("tempmoyen").getMinutes() + (60 * rs.getTime("tempmoyen").getHours()));
				} else {
					lineDuree.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("tempmax") != null) {
					lineDuree.getDelaiDureeMax().put(colonne, rs.getTime("tempmax").getMinutes() + (60 * rs.getTime("tempmax").getHours()));
				} else {
					lineDuree.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("tempmin") != null) {
					lineDuree.getDelaiDureeMin().put(colonne, rs.getTime("tempmin").getMinutes() + (60 * rs.getTime("tempmin").getHours()));
				} else {
					lineDuree.getDelaiDureeMin().put(colonne, 0);
				}
			}

			return tbd;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(IBusinessService.EvenementFiltre filtre) {

		Map<String, Map<String, Integer>> mapLine = new LinkedHashMap<String, Map<String, Integer>>();

		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from " + "prism.nature_perso np" + ",prism.evenement e ";

			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ? AND e.can <> 'Y'";

			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY route, e.nature, np.libelle ORDER BY e.nature ASC, route ASC";

			pstm = connection.prepareStatement(requete);

			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);

			int indexParam = 4;

			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
				pstm.setString(indexParam++, filtre.delegation);
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
				pstm.setString(indexParam++, filtre.centre);
			}

			ResultSet rs = pstm.executeQuery();

			Map<String, Integer> mapTotal = new HashMap<String, Integer>();

			while (rs.next()) {
				String nature = rs.getString("libelle");

				int nb = rs.getInt("nb");
				String axe = rs.getString("route");
				// Events without a road are grouped under the empty-string key.
				if (axe == null) {
					axe = "";
				}

				Map<String, Integer> mapMois;
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				} else {
					mapMois = new HashMap<String, Integer>();
				}

				mapMois.put(axe, nb);

				// mapTotal is not pre-filled, so a road seen for the first time starts from 0.
				mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);

				mapLine.put(nature, mapMois);
			}

			String mortel;
			try {
				mortel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.mortel");
			} catch (Exception e) {
				mortel = "mortel";
			}

			String corporel;
			try {
				corporel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			// If a nature label equals one of these keys, its row is replaced here.
			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporelsParAxe(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel", getNbAccidentsMortelsCorporelsParAxe(filtre, corporel));

			return mapLine;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Adds nb * nbVehicule to the given month slot, or to slot 0 when not yearly, and always to
	 * the total. For example, nb 3 and nbVehicule 2 add 6. mois must be a valid index of
	 * getNbMois(). A null line is ignored.
	 */
	private void remplirVehiculeImplique(SyntheseAccidentologieLineBean ligne, boolean annuel, int mois, int nb, int nbVehicule) {

		if (ligne != null) {
			if (annuel) {
				ligne.getNbMois()[mois] += (nb * nbVehicule);
			} else {
				ligne.getNbMois()[0] += (nb * nbVehicule);
			}

			ligne.setTotal(ligne.getTotal() + (nb * nbVehicule));
		}
	}

}
