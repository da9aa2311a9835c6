/*
 * Computes dashboard statistics on events: counts per nature and month or per road, and delay and
 * on-site duration figures per month or per day. Each public method builds its SQL text piece by
 * piece. It adds the user join and the delegation and centre conditions only when the filter sets
 * them, then binds parameters in the same order they were appended. The result rows are folded
 * into maps or beans keyed by label keys. Each method takes a fresh connection from daoFactory,
 * closes it in finally, and wraps any SQLException in a DAOException.
 */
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

	/**
	 * Supplies every connection these methods open, so it must be set before any query method is
	 * called.
	 */
	private DAOFactory daoFactory;

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(
			IBusinessService.EvenementFiltre filtre) {
		Map<String, Map<String, Map<Integer, Integer>>> retour = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();

			// Counting DISTINCT (snm, erf) makes several rows sharing that pair count once per
			// group; date_part('month') yields 1 to 12.
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, date_part('month',e.sta) as mois, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
			// The user join is needed only because the delegation and centre conditions below test
			// u.delegation and u.centre.
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			// Placeholders 1 to 3 are the business module code, bound to the constant 5 below, and
			// the inclusive sta range.
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ?";
			if (filtre.delegation != null) {
				// Each filter adds two placeholders, both bound to the same value, so an event
				// matches either on its own column or on its user's column.
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY mois, e.nature, np.libelle ORDER BY e.nature ASC, mois ASC";
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, 5);
			pstm.setTimestamp(2, filtre.dateMin);
			pstm.setTimestamp(3, filtre.dateMax);
			// Binding order must mirror appending order, delegation then centre. With both set,
			// delegation takes indexes 4 and 5 and centre takes 6 and 7; with only centre set, it
			// takes 4 and 5.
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
			// Pre-filled with 0 for indexes 0 to 11 so that the addition below never reads a null
			// for a valid month.
			Map<Integer, Integer> mapTotal = new HashMap<>();
			// Insertion order is kept, so the nature lines follow the SQL ordering by nature code
			// and the total lines are appended after them.
			Map<String, Map<Integer, Integer>> mapLine = new LinkedHashMap<>();
			for (int i = 0; i < 12; i++) {
				mapTotal.put(i, 0);
			}
			while (rs.next()) {
				String nature = rs.getString("libelle");
				int nb = rs.getInt("nb");
				int mois = rs.getInt("mois");
				// Shifts the month to a zero-based index, e.g. a March row with mois 3 goes to
				// index 2.
				mois = mois - 1;
				if (retour.containsKey(nomGroupe)) {
					mapLine = retour.get(nomGroupe);
				}
				// Rows are grouped by nature code and libelle but keyed here by libelle only. Two
				// codes sharing a libelle and month overwrite each other's count in mapMois, yet
				// both counts still add to mapTotal.
				Map<Integer, Integer> mapMois = new HashMap<>();
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				}
				mapMois.put(mois, nb);
				mapTotal.put(mois, mapTotal.get(mois) + nb);
				mapLine.put(nature, mapMois);
			}
			String mortel;
			// Any failure reading the configuration, not only a missing key, falls back to the
			// literal value.
			try {
				mortel = ConfigurationFactory.getInstance().get("synthese.accidentologie.champ.natureaccident.mortel");
			} catch (Exception e) {
				mortel = "mortel";
			}
			String corporel;
			try {
				corporel = ConfigurationFactory.getInstance()
						.get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			// These three lines reuse mapLine, so they sit under the same group as the nature
			// lines.
			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporels(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel", getNbAccidentsMortelsCorporels(filtre, corporel));
			retour.put(nomGroupe, mapLine);
			retour.put("tableaubord.stats.pc.emetteur.appel", getNbAppels(filtre));
			return retour;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(IBusinessService.EvenementFiltre filtre,
			boolean annuel) {
		SyntheseTBDelaiDureeInterventionBean tbd = new SyntheseTBDelaiDureeInterventionBean();
		Connection connection = null;
		PreparedStatement pstm = null;
		try {

			int delaiMaxHeures;
			try {
				delaiMaxHeures = ConfigurationFactory.getInstance()
						.getInt("synthese.deleaidureeeintervention.delaidureemax.heure");
			} catch (Exception e) {
				// Default upper bound of 8 hours when the setting cannot be read as an int.
				delaiMaxHeures = 8;
			}
			connection = daoFactory.getConnection();
			// Only the time of day is formatted, so 8 gives "08:00:00". Because the calendar is
			// lenient, 26 rolls over to "02:00:00".
			GregorianCalendar gc = new GregorianCalendar();
			gc.set(GregorianCalendar.HOUR_OF_DAY, delaiMaxHeures);
			gc.set(GregorianCalendar.MINUTE, 0);
			gc.set(GregorianCalendar.SECOND, 0);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			String dureeDelai = sdf.format(gc.getTime());

			// Only durations between 00:00:00 and the configured maximum (XXDELAIXX) are taken into account
			String requete = "SELECT avg(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' "
					+ "AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) "
					+ "ELSE null END) as tempmoyen, "
					+ "avg(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' "
					+ "AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) ELSE null END) "
					+ "ELSE null END) as delaimoyen, "
					+ "max(CASE WHEN aedepart.valeur is not null AND aedepart.valeur <> '' "
					+ "AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX' THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) ELSE null END) "
					+ "ELSE null END) as tempmax, " + "max(CASE WHEN aedeclen.valeur is not null "
					+ "AND aedeclen.valeur <> '' AND aearrivee.valeur is not null "
					+ "AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' "
					+ "AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' "
					+ "THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) "
					+ "ELSE null END) ELSE null END) as delaimax, " + "min(CASE WHEN aedepart.valeur is not null "
					+ "AND aedepart.valeur <> '' AND aearrivee.valeur is not null "
					+ "AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) >= '00:00:00' "
					+ "AND AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp)) < 'XXDELAIXX'"
					+ " THEN AGE(CAST(aedepart.valeur as timestamp), CAST(aearrivee.valeur as timestamp))"
					+ " ELSE null END) ELSE null END) as tempmin, "
					+ "min(CASE WHEN aedeclen.valeur is not null AND aedeclen.valeur <> '' "
					+ "AND aearrivee.valeur is not null AND aearrivee.valeur <> '' "
					+ "THEN (CASE WHEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) >= '00:00:00' "
					+ "AND AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) < 'XXDELAIXX' "
					+ "THEN AGE(CAST(aearrivee.valeur as timestamp), CAST(aedeclen.valeur as timestamp)) "
					+ "ELSE null END) ELSE null END) as delaimin, ";

			// The pattern has no regex metacharacters, and an HH:mm:ss replacement holds no $ or
			// backslash, so the text is substituted literally.
			requete = requete.replaceAll("XXDELAIXX", dureeDelai);
			// AGE(a, b) is a minus b. Each CASE keeps only intervals in [00:00:00, max) with both
			// texts non-empty and yields null otherwise, which avg, max and min then skip.
			if (annuel) {
				requete += " date_part('month',e2.sta) as colonne ";
			} else {
				requete += " date_part('day',e2.sta) as colonne ";
			}
			// Inner joins require all three attribute rows to exist for an event, even when their
			// values are empty.
			requete += " FROM evenement e2  " + " JOIN prism.attribut_evenement aedepart "
					+ "ON aedepart.champ = 'dateDepartSite' AND e2.k_eventid = aedepart.k_eventid "
					+ "JOIN prism.attribut_evenement aearrivee "
					+ "ON aearrivee.champ = 'dateArriveeSite' AND e2.k_eventid = aearrivee.k_eventid "
					+ "JOIN prism.attribut_evenement aedeclen "
					+ "ON aedeclen.champ = 'dateDeclenchementIntervention' AND e2.k_eventid = aedeclen.k_eventid ";
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e2.id_utilisateur=u.id_utilisateur ";
			}
			// The subquery keeps only the highest vnm of each (snm, erf) whose nature belongs to
			// the module and whose sta is in range. The outer condition then requires at least one
			// complete pair of timestamps.
			requete += " " + " WHERE  (e2.snm, e2.erf, e2.vnm) IN (SELECT e.snm, e.erf, MAX(e.vnm) as vnm FROM prism.evenement e where  "
					+ "\t\tnature IN (SELECT np.code FROM nature_perso np WHERE np.code_module_metier = ?) "
					+ "\t\tAND e.sta BETWEEN ? AND ? " + "\t\tGROUP BY e.snm, e.erf) "
					+ "  AND ((aedepart.valeur is not null AND aedepart.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '') "
					+ " OR (aedeclen.valeur is not null AND aedeclen.valeur <> '' AND aearrivee.valeur is not null AND aearrivee.valeur <> '')) ";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			requete += " GROUP BY colonne ORDER BY colonne ASC ";
			pstm = connection.prepareStatement(requete);
			// The three subquery placeholders come first in the text, so they are bound before the
			// delegation and centre values.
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
			// Every column is pre-filled with 0 so months without rows still appear, and joursMois
			// lists them in order 1 to 12.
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
				// The day range comes from the month of dateMin, e.g. a dateMin in February 2024
				// gives days 1 to 29.
				Calendar cal = Calendar.getInstance();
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

			while (rs.next()) {
				// To replace the zero placeholder instead of adding a new key, this text must
				// equal String.valueOf(i), e.g. "3".
				String colonne = rs.getString("colonne");
				// A null aggregate means no valid interval for that column and becomes 0.
				// Otherwise hours times 60 plus minutes, with seconds dropped: 01:25:40 becomes
				// 85.
				if (rs.getString("delaimoyen") != null) {
					lineDelai.getDelaiDureeMoyen().put(colonne,
							rs.getTime("delaimoyen").getMinutes() + (rs.getTime("delaimoyen").getHours() * 60));
				} else {
					lineDelai.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("delaimax") != null) {
					lineDelai.getDelaiDureeMax().put(colonne,
							rs.getTime("delaimax").getMinutes() + (rs.getTime("delaimax").getHours() * 60));
				} else {
					lineDelai.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("delaimin") != null) {
					lineDelai.getDelaiDureeMin().put(colonne,
							rs.getTime("delaimin").getMinutes() + (rs.getTime("delaimin").getHours() * 60));
				} else {
					lineDelai.getDelaiDureeMin().put(colonne, 0);
				}
				// The temp columns measure arrival to departure and fill the duration line; the
				// delai columns above fill the delay line.
				if (rs.getString("tempmoyen") != null) {
					lineDuree.getDelaiDureeMoyen().put(colonne,
							rs.getTime("tempmoyen").getMinutes() + (rs.getTime("tempmoyen").getHours() * 60));
				} else {
					lineDuree.getDelaiDureeMoyen().put(colonne, 0);
				}
				if (rs.getString("tempmax") != null) {
					lineDuree.getDelaiDureeMax().put(colonne,
							rs.getTime("tempmax").getMinutes() + (rs.getTime("tempmax").getHours() * 60));
				} else {
					lineDuree.getDelaiDureeMax().put(colonne, 0);
				}
				if (rs.getString("tempmin") != null) {
					lineDuree.getDelaiDureeMin().put(colonne,
							rs.getTime("tempmin").getMinutes() + (rs.getTime("tempmin").getHours() * 60));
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
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(
			IBusinessService.EvenementFiltre filtre) {
		Map<String, Map<String, Integer>> mapLine = new LinkedHashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			String requete = "SELECT count(DISTINCT(e.snm,e.erf)) as nb, route, np.libelle, e.nature from prism.nature_perso np,prism.evenement e ";
			if (filtre.delegation != null || filtre.centre != null) {
				requete += " JOIN prism.utilisateur u ON e.id_utilisateur=u.id_utilisateur ";
			}
			requete += " WHERE e.nature = np.code AND np.code_module_metier = ? AND e.sta BETWEEN ? AND ?";
			if (filtre.delegation != null) {
				requete += " AND (district=? OR u.delegation=?)";
			}
			if (filtre.centre != null) {
				requete += " AND (cei=? OR u.centre=?)";
			}
			// Ordering by nature first fixes the order in which nature lines enter the
			// LinkedHashMap.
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

			// Not pre-filled, because the road keys are only known from the rows.
			Map<String, Integer> mapTotal = new HashMap<>();
			while (rs.next()) {
				String nature = rs.getString("libelle");
				int nb = rs.getInt("nb");
				String axe = rs.getString("route");
				// A null road becomes the empty key, so events without a road are counted together
				// under "" in both the nature map and the total.
				if (axe == null) {
					axe = "";
				}
				Map<String, Integer> mapMois;
				if (mapLine.containsKey(nature)) {
					mapMois = mapLine.get(nature);
				} else {
					mapMois = new HashMap<>();
				}
				mapMois.put(axe, nb);
				// The first time a road appears, its running total starts from 0.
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
				corporel = ConfigurationFactory.getInstance()
						.get("synthese.accidentologie.champ.natureaccident.corporel");
			} catch (Exception e) {
				corporel = "corporel";
			}

			// These keys share the map with nature libelles, so a libelle equal to one of them
			// would be replaced here.
			mapLine.put("tableaubord.stats.pc.total.general", mapTotal);
			mapLine.put("tableaubord.stats.pc.accident.mortel", getNbAccidentsMortelsCorporelsParAxe(filtre, mortel));
			mapLine.put("tableaubord.stats.pc.accident.corporel",
					getNbAccidentsMortelsCorporelsParAxe(filtre, corporel));
			return mapLine;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Adds nb times nbVehicule to the month slot when annuel is true, otherwise always to slot 0,
	 * and adds the same amount to the total. For example nb 3, nbVehicule 2, mois 4 raises
	 * nbMois[4] and the total by 6 each. mois must be a valid index of the getNbMois array.
	 */
	private void remplirVehiculeImplique(SyntheseAccidentologieLineBean ligne, boolean annuel, int mois, int nb,
			int nbVehicule) {
		if (annuel) {
			ligne.getNbMois()[mois] = ligne.getNbMois()[mois] + (nb * nbVehicule);
		} else {
			ligne.getNbMois()[0] = ligne.getNbMois()[0] + (nb * nbVehicule);
		}
		ligne.setTotal(ligne.getTotal() + (nb * nbVehicule));
	}

}
