package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	private DAOFactory daoFactory;
	private boolean conversionCapDistance = false;
	private float polylineVitesse = -1f;

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(IBusinessService.VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
				+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,"
				+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l," + "prism.mcig m, "
				+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + " and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur " + " and p.code_vehicule"
				+ " = v.code " + " and v.id_marque_vehicule = mv.id and u.mse = ? ";
		// This variant differs from the default query only by the extra l.cap column.
		if (conversionCapDistance) {
			req = "select ST_Transform(l.coordonnees,4326) as geom,p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,p.date_visa,p.utilisateur_visa,l.axe, l.date_heure_loc,p.parametres, p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
					+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.cap, l.km_parcouru,"
					+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal, p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.parametres,m.telephone " + " FROM prism.localisation l," + "prism.mcig m, "
					+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + " and l.id_patrouille = p.id and m.id_utilisateur = u.id_utilisateur " + " and p.code_vehicule"
					+ " = v.code " + " and v.id_marque_vehicule = mv.id and u.mse = ? ";

		}

		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}

		// A list of agents replaces the centre and delegation filters here. The historical query
		// applies all three together.
		if (filtre.agents != null) {
			req += " AND m.id_utilisateur =ANY(?) ";
		} else {
			if (filtre.centre != null) {
				req += " AND u.centre=? ";
			}
			if (filtre.delegation != null) {
				req += " AND u.delegation=? ";
			}
		}
		if (filtre.vehicule != null) {
			req += " AND v.code = ANY(?)";
		}

		// The filter is a Boolean: null applies no visa condition, true keeps only patrouilles
		// with a visa, and false keeps only those without.
		if (filtre.patrouillesVisees != null) {
			if (filtre.patrouillesVisees) {
				req += " AND not p.date_visa is null ";
			} else {
				req += " AND p.date_visa is null ";
			}
		}

		if (filtre.dateMin != null && filtre.dateMax != null) {
			// Keeps, per patrouille, the row whose date and id both equal the maximums within the
			// range. The two max() values are computed independently, so a patrouille whose
			// latest-dated row is not also its highest id yields no row.
			req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? GROUP by p2.id)";
			// This changes the caller's Timestamp objects in place, widening the range to whole
			// days in the JVM time zone.
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		} else {
			// When termine is 0, only patrouilles that are still open are listed, with etat_loc =
			// 1 rows. Otherwise each patrouille's last position is taken, with no date limit.
			if (filtre.termine == 0) {
				req += " AND (p.fin is null) AND etat_loc = 1";
			} else {
				req += " AND (p.id, l.date_heure_loc, l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2 inner join patrouille p2 on p2.id = l2.id_patrouille GROUP BY p2.id) ";
			}
		}
		req += " ORDER BY p.debut desc LIMIT 100";

		if (filtre.addPositionPrecedenteAvecVitesse) {
			req = "select ST_Transform(p2.coordonnees,4326) as geomold, r1.* from (" + req;
			// For each row, geomold is the latest position of the same mcig within the 7 days
			// before this one whose speed is at least polylineVitesse. It is null when no such
			// position exists. LIMIT 100 sits inside r1, and the join matches at most one row, so
			// the count stays at 100 or fewer.
			req += ") r1 left join prism.localisation p2 on p2.mcig_id = r1.mcig_id and p2.id = (select id from prism.localisation l where l.mcig_id = r1.mcig_id and l.vitesse_vehicule >= " + polylineVitesse + " and l.date_heure_loc > r1.date_heure_loc - interval '7 day' and l.date_heure_loc < r1.date_heure_loc ORDER BY l.date_heure_loc desc limit 1)";
		}

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// Each placeholder is bound in the order its clause was appended above: zone first,
			// then modules, agents or centre/delegation, vehicles, and the two dates. The outer
			// wrapper adds no placeholder, so these indexes stay valid when it is used.
			int indexParam = 2;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				// With inherited modules the clause holds two ANY(?) placeholders, so the same
				// array is bound twice and the index moves by two.
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam, a);
					indexParam++;
				}
			}
			if (filtre.agents != null) {
				Array a = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
			} else {
				if (filtre.centre != null) {
					pstm.setString(indexParam, filtre.centre);
					indexParam++;
				}
				if (filtre.delegation != null) {
					pstm.setString(indexParam, filtre.delegation);
					indexParam++;
				}
			}
			if (filtre.vehicule != null) {
				Array a = connection.createArrayOf("text", filtre.vehicule.toArray());
				pstm.setArray(indexParam++, a);
			}

			if (filtre.dateMin != null && filtre.dateMax != null) {
				pstm.setTimestamp(indexParam, filtre.dateMin);
				indexParam++;
				pstm.setTimestamp(indexParam, filtre.dateMax);
				indexParam++;
			}

			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();

			pps = parseVehiculesEnIntervention(rs);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Connection, statement and result set are released on both success and failure. SQL
			// errors reach the caller as DAOException.
			DAOUtil.close(connection, pstm, rs);
		}

		return pps;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre, boolean regroupementPatrouille) {
		List<VehiculeEnIntervention> pps = new ArrayList<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Placeholders 2 and 3 are the BETWEEN bounds in this fixed text, so they are bound before
		// any dynamic clause. Only patrouilles with a fin are considered.
		String req = "select ST_Transform(l.coordonnees,4326) as geom, p.id as id_patrouille, l.altitude, l.pr,l.abscisse_pr,l.adresse,l.commune,l.axe, l.date_heure_loc,p.debut as debut_patrouille,u.nom, v.code as code_vehicule,v.immatriculation,v.numero_telephone,p.type as code_module_metier, cch,"
				+ "m.mcig_id,m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,u.centre,u.delegation, l.debit_sel, l.debit_saumure,l.largeur_travail,l.vitesse_vehicule,l.km_parcouru,"
				+ "l.km_sale,l.position_lame,l.temperature_sol,l.temperature_air,l.temperature_rose,l.humidite_air,l.emb_sau,l.emb_sal,p.fin as fin_patrouille,  p.equipier, p.id_circuit, p.code_vehicule, p.date_visa, p.utilisateur_visa, p.parametres " + " FROM prism.localisation l," + "prism.mcig m, "
				+ "prism.patrouille p,prism.vehicule v,prism.utilisateur u,prism.marque_vehicule mv " + "WHERE l.mcig_id = m.mcig_id " + "AND l.id_patrouille = p.id " + "AND m.id_utilisateur = u.id_utilisateur " + "AND p.code_vehicule" + " = v.code "
				+ "AND v.id_marque_vehicule = mv.id " + "AND u.mse = ? " + "AND (p.id, l.date_heure_loc,l.id) in (SELECT distinct(p2.id), max(l2.date_heure_loc),max(l2.id) FROM localisation l2, patrouille p2 WHERE p2.id = l2.id_patrouille and l2.date_heure_loc BETWEEN ? AND ? AND p2.fin is not null GROUP by p2.id)";

		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}

		if (filtre.centre != null) {
			req += " AND u.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND u.delegation=?";
		}
		if (filtre.vehicule != null) {
			req += " AND v.code = ANY(?)";
		}
		if (filtre.agents != null) {
			req += " AND m.id_utilisateur =ANY(?)";
		}
		if (filtre.patrouillesVisees != null) {
			if (filtre.patrouillesVisees) {
				req += " AND not p.date_visa is null ";
			} else {
				req += " AND p.date_visa is null ";
			}
		}
		if (filtre.dateMin != null) {
			filtre.dateMin.setHours(0);
			filtre.dateMin.setMinutes(0);
			filtre.dateMin.setSeconds(0);
		}
		if (filtre.dateMax != null) {
			filtre.dateMax.setHours(23);
			filtre.dateMax.setMinutes(59);
			filtre.dateMax.setSeconds(59);
		}

		req += " ORDER BY p.debut desc LIMIT 100";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (filtre.dateMin != null) {
				pstm.setTimestamp(2, filtre.dateMin);
			} else {
				// Without bounds, the range runs from 1 ms after the epoch up to the time the
				// query runs.
				pstm.setTimestamp(2, new Timestamp(1));
			}
			if (filtre.dateMax != null) {
				pstm.setTimestamp(3, filtre.dateMax);
			} else {
				pstm.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			}

			// Binding follows the same order as the clauses appended above, with vehicles before
			// agents.
			int indexParam = 4;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				Array a = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam, a);
					indexParam++;
				}
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam, filtre.centre);
				indexParam++;
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam, filtre.delegation);
				indexParam++;
			}
			if (filtre.vehicule != null) {
				Array a = connection.createArrayOf("text", filtre.vehicule.toArray());
				pstm.setArray(indexParam++, a);
			}
			if (filtre.agents != null) {
				Array a = connection.createArrayOf("int", filtre.agents.toArray());
				pstm.setArray(indexParam++, a);
			}
			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			pps = parseVehiculesEnIntervention(rs, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return pps;
	}

	@Override
	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Map<String, SynthesePatrouillesVHBean> mapSynthesePatrouilles = new LinkedHashMap<>();

		// Rows are grouped per patrouille, one row each. longueur is the length of the line
		// through its positions ordered by id, measured in the stored coordinates' own units
		// because no ST_Transform is applied.
		String req = "SELECT date_trunc('day',p.debut) as jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, "
				+ "ST_LENGTH(ST_MakeLine(l.coordonnees ORDER BY l.id ASC, l.Date_heure_loc ASC)) as longueur, " + "(SELECT COUNT(DISTINCT e1.k_eventid) FROM prism.evenement e1 WHERE e1.nature = 'intervh' AND p.id = e1.id_patrouille AND e1.vnm = 1) as declenchementESH, "
				+ "(SELECT COUNT(ae2.valeur) FROM prism.evenement e2, attribut_evenement ae2 WHERE ae2.k_eventid = e2.k_eventid AND e2.nature = 'etatvh' AND ae2.valeur != '0' AND ae2.champ = 'selResiduel' AND p.id = e2.id_patrouille) as sobo "
				+ "FROM prism.patrouille p, prism.mcig m, prism.utilisateur u, prism.localisation l "
				+ "WHERE l.id_patrouille = p.id AND u.id_utilisateur = m.id_utilisateur AND m.mcig_id = p.mcig_id AND p.debut BETWEEN ? AND ? AND p.type = ? "
				+ "GROUP BY jour, p.type, m.id_utilisateur, p.code_vehicule, p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation " + "ORDER BY jour ASC, p.type ASC, u.nom ASC, p.code_vehicule";

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			// Only patrouilles of type 1 are analysed.
			pstm.setInt(3, 1);

			Log.debug("requette vehicule : " + pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

			while (rs.next()) {
				String jour = rs.getString("jour");

				int moduleMetier = rs.getInt("type");
				int idUtilisateur = rs.getInt("id_utilisateur");
				String codeVehicule = rs.getString("code_vehicule");

				// Rows with the same day, type, user and vehicle are merged into one bean. For
				// example, the concatenated key for type 1, user 12 and vehicle "V3" ends with
				// "112V3".
				String hash = jour + moduleMetier + idUtilisateur + codeVehicule;

				SynthesePatrouillesVHBean bean = mapSynthesePatrouilles.get(hash);

				if (bean == null) {
					// Stockage informations agents
					bean = new SynthesePatrouillesVHBean();
					bean.arrondissement = rs.getString("delegation");
					bean.cerd = rs.getString("centre");
					// Keeps the first 10 characters of the day text, so jour must be at least that
					// long.
					bean.datePatrouille = rs.getString("jour").substring(0, 10);
					bean.patrouilleur = rs.getString("nom");
					bean.equipier = rs.getString("equipier");
					bean.vehiculeUtilise = rs.getString("code_vehicule");
					bean.declenchementESH = rs.getInt("declenchementESH");
					bean.sobo = rs.getInt("sobo");
					if (rs.getTimestamp("debut") != null) {
						bean.heureDebutPatrouille = sdfHeure.format(rs.getTimestamp("debut"));
					}
					if (rs.getTimestamp("fin") != null) {
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					}
					if (rs.getTimestamp("debut") != null && rs.getTimestamp("fin") != null) {
						// Duration is held in milliseconds. It stays at the bean's default when
						// either bound is missing.
						bean.dureePatrouille = rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					}
					// getLong drops the fractional part of the length.
					bean.distancePatrouille = rs.getLong("longueur");
				} else {
					// Cumul avec les patrouilles déjà vues pour ce jour, ce module, cet utilisateur et ce véhicule
					if (rs.getTimestamp("fin") != null) {
						// The end time is the fin of the last row merged into the group. Rows
						// inside a group are not ordered by debut.
						bean.heureFinPatrouille = sdfHeure.format(rs.getTimestamp("fin"));
					} else {
						bean.heureFinPatrouille = "";
					}
					// -1 marks the duration as unknown. Once any merged patrouille lacks a fin it
					// stays -1 for the group, and later rows are not added.
					if (rs.getTimestamp("fin") != null && bean.dureePatrouille != -1) {
						bean.dureePatrouille += rs.getTimestamp("fin").getTime() - rs.getTimestamp("debut").getTime();
					} else {
						bean.dureePatrouille = -1;
					}
					bean.distancePatrouille += rs.getLong("longueur");
				}
				mapSynthesePatrouilles.put(hash, bean);

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// LinkedHashMap keeps the groups in the order the query first produced them: day, type,
		// name, vehicle.
		List<SynthesePatrouillesVHBean> retour = new ArrayList<>(mapSynthesePatrouilles.values());
		return retour;
	}

}
