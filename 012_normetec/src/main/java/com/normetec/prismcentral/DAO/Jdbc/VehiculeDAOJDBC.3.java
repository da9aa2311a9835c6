package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	private DAOFactory daoFactory;
	private IBusinessService businessService ;

	public SynthesePatrouilleBean getSynthesePatrouilleBeanRegroupee(
			final String idPatrouille, final int codeMM) {
		Log.debug("getSynthesePatrouilleBeanRegroupee");
		// Selects every patrol sharing the given patrol's type, user, vehicle code and start day,
		// the given one included, in start order, so they can be merged into one summary.
		final String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, "

				+ "v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
				+ "FROM prism.patrouille p "
				+ "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
				+ "LEFT JOIN prism.circuit c on c.id = p.id_circuit "
				+ "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
				+ "WHERE " + "u.id_utilisateur = m.id_utilisateur "
				+ "AND m.mcig_id = p.mcig_id "
				+ "AND p.id IN\t" + "( "
				+ "SELECT p2.id "
				+ "FROM patrouille p1, patrouille p2, mcig m1, mcig m2\t"
				+ "WHERE p1.id = ? "
				+ "AND p1.mcig_id = m1.mcig_id "
				+ "AND p2.mcig_id = m2.mcig_id "
				+ "AND p1.type = p2.type "
				+ "AND m1.id_utilisateur = m2.id_utilisateur "
				+ "AND p1.code_vehicule = p2.code_vehicule "
				+ "AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) "
				+ "ORDER BY p.debut ASC";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();
			// Only the first row, the earliest start, sets the start date and time. End date,
			// vehicle, driver and visa are overwritten on each row, so the last row wins.
			boolean first = true;
			final SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
			final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
			long duree = 0;
			// Holds the previous row's duration; -1 marks a patrol with no end. When either side
			// is -1 the summary shows "-" instead of a cumulated duration.
			long dureePrec = 0;
			while (rs.next()) {
				duree = 0;
				Timestamp dateDebut = null;
				dateDebut = rs.getTimestamp("debut");
				if (first && dateDebut != null) {
					synthesePatrouille.setDateDebut(sdfDate.format(new Date(
							dateDebut.getTime())));
					synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(
							dateDebut.getTime())));
				}
				final Timestamp dateFin = rs.getTimestamp("fin");

				if (dateFin != null) {
					synthesePatrouille.setDateFin(sdfDate.format(new Date(
							dateFin.getTime())));
					synthesePatrouille.setHeureFin(sdfHeure.format(new Date(
							dateFin.getTime())));
					duree = dateFin.getTime() - dateDebut.getTime();
				}
				else {
					synthesePatrouille.setDateFin("");
					synthesePatrouille.setHeureFin("");
					duree = -1;
				}
				if (duree != -1 && dureePrec != -1) {
					duree = duree + dureePrec;
					// durée cumulée des patrouilles exprimée en heures et minutes

					int heures = (int) Math.floor(duree / (1000 * 60 * 60));
					// Worked example: 9,000,000 ms gives 2 hours (7,200,000 ms), leaving 1,800,000
					// ms, which is 30 minutes, shown as "02:30". Integer division already
					// truncates. Hours of 100 or more print with three digits.
					long rest = duree - heures * (1000 * 60 * 60);
					int minutes = (int) Math
							.floor(rest / (1000 * 60));
					String strHeures;
					String strMinutes;

					if (heures < 10) {
						strHeures = "0" + heures;
					}
					else {
						strHeures = heures + "";
					}

					if (minutes < 10) {
						strMinutes = "0" + minutes;
					}
					else {
						strMinutes = minutes + "";
					}

					synthesePatrouille.setDureePatrouille(strHeures + ":"
							+ strMinutes);
				}
				else {
					synthesePatrouille.setDureePatrouille("-");
				}

				if (rs.getString("immatriculation") != null) {
					synthesePatrouille.setVehicule(rs
							.getString("immatriculation"));
				}
				else {
					synthesePatrouille
							.setVehicule(rs.getString("code_vehicule"));
				}

				synthesePatrouille.setPatrouilleur(rs.getString("nom"));

				// An equipier equal to the localized "no teammate" text leaves the companion
				// unset.
				if (!PrismI18n.getString("commentaire.aucunEquipier").equals(
						rs.getString("equipier"))) {
					synthesePatrouille
							.setAccompagnateur(rs.getString("equipier"));
				}

				synthesePatrouille.setCerd(rs.getString("centre"));
				synthesePatrouille.setArrondissement(rs
						.getString("delegation"));
				// Lengths add up over the merged patrols. The same connection is reused, and it is
				// closed only in the finally block below.
				synthesePatrouille.setLongueurPatrouille(synthesePatrouille
						.getLongueurPatrouille()
						+ getLongueurPatrouille(connection,
								rs.getString("id")));
				dureePrec = duree;
				first = false;
				synthesePatrouille.setTexteVisa(SetTextVisa(rs));
				// Must run after the user's centre and delegation are set, because a named circuit
				// overrides them.
				synthesePatrouille = getInformationsCircuit(rs,
						synthesePatrouille);
				// A bad parameter array is only logged, so the rest of the row and the following
				// rows still go through.
				try {
					final Array array = rs.getArray("parametres");
					// wasNull refers to the getArray call just above, so a SQL NULL array skips
					// the parameter block.
					if (!rs.wasNull()) {
						final MapDescription m = MapDescription.newMap();
						m.add(MapDescription.parse((String[]) array.getArray()));

						Log.debug("cfa : " + m.getString("cfa", ""));
						synthesePatrouille
								.setCommentaires(m.getString("cfa", ""));
						Log.debug("q-sel : " + m.getString("q-sel", ""));
						synthesePatrouille.setSel((m.getString("q-sel", "")));
						Log.debug("q-saumure : "
								+ m.getString("q-saumure", ""));
						synthesePatrouille.setSaumure((m.getString(
								"q-saumure", "")));
						// addAll accumulates across rows, so extra vehicles from every merged
						// patrol end up in one list.
						synthesePatrouille.getVehicules().addAll(
								getAutresVehicules(m));
					}
				} catch (final Exception e) {
					Log.error(
							"Erreur parametres vehicules intervention", e);
				}
			}
			return synthesePatrouille;
		} catch (final SQLException e) {
			throw new DAOException(e);
		} catch (final Throwable e) {
			Log.error(e.getMessage(), e);
			return synthesePatrouille;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Builds the visa text from configured templates by replacing %CENTRE_VISA%, %DATE_VISA%,
	 * %HEURE_VISA% and %UTILISATEUR_VISA%. A missing visa user becomes an empty string.
	 */
	public String SetTextVisa(final ResultSet rs) {

		String retour = "";
		final SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		try {
			if (rs.getTimestamp("date_visa") != null) {
				final Timestamp dateVisa = rs.getTimestamp("date_visa");
				if (rs.getString("centre_visa") != null) {
					retour = businessService.getConfiguration().getString("texteViseeCentreRenseigne");
					retour = retour.replace("%CENTRE_VISA%", rs.getString("centre_visa"));
					retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
					retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
					if (rs.getString("nom_visa") != null) {
						retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
					}
					else {
						retour = retour.replace("%UTILISATEUR_VISA%", "");
					}
				}
				else {
					retour = businessService.getConfiguration().getString("texteViseeDateRenseignee");
					retour = retour.replace("%DATE_VISA%", sdfDate.format(new Date(dateVisa.getTime())));
					retour = retour.replace("%HEURE_VISA%", sdfHeure.format(new Date(dateVisa.getTime())));
					if (rs.getString("nom_visa") != null) {
						retour = retour.replace("%UTILISATEUR_VISA%", rs.getString("nom_visa"));
					}
					else {
						retour = retour.replace("%UTILISATEUR_VISA%", "");
					}
				}
			}
			else {
				retour = businessService.getConfiguration().getString("texteViseeNonRenseigne");
			}
		}
		catch (final Exception e) {
			e.printStackTrace();
			// Any failure, configuration access included, falls back to this fixed text.
			retour = "Visée par<br><br>le";
		}

		return retour;
	}

	public SynthesePatrouilleBean getSynthesePatrouilleBean(
			final String idPatrouille) {

		final String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, "

				+ "v.immatriculation, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa, uv.nom as nom_visa, p.equipier, c.delegation as delegation_circuit, c.centre as centre_circuit, c.nom as nom_circuit, p.parametres "
				+ "FROM prism.patrouille p "
				+ "LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
				+ "LEFT JOIN prism.circuit c on c.id = p.id_circuit "
				+ "LEFT JOIN prism.vehicule v on v.code = p.code_vehicule, prism.mcig m, prism.utilisateur u "
				+ "WHERE " + "u.id_utilisateur = m.id_utilisateur "
				+ "AND m.mcig_id = p.mcig_id " + "AND p.id = ?";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, idPatrouille);

			Log.debug(pstm);

			rs = pstm.executeQuery();
			// With no matching row, the empty bean created above is returned.
			if (rs.next()) {
				synthesePatrouille = new SynthesePatrouilleBean();
				final SimpleDateFormat sdfDate = new SimpleDateFormat(
						"dd/MM/yyyy");
				final SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				// Stays -1 when the patrol has no end, which shows "-" as the duration.
				long duree = -1;
				final Timestamp dateDebut = rs.getTimestamp("debut");
				if (dateDebut != null) {
					synthesePatrouille.setDateDebut(sdfDate.format(new Date(
							dateDebut.getTime())));
					synthesePatrouille.setHeureDebut(sdfHeure.format(new Date(
							dateDebut.getTime())));
				}

				final Timestamp dateFin = rs.getTimestamp("fin");

				if (dateFin != null) {
					synthesePatrouille.setDateFin(sdfDate.format(new Date(
							dateFin.getTime())));
					synthesePatrouille.setHeureFin(sdfHeure.format(new Date(
							dateFin.getTime())));
					duree = dateFin.getTime() - dateDebut.getTime();
				}
				if (duree != -1) {
					// durée de la patrouille exprimée en heures et minutes

					int heures = (int) Math.floor(duree / (1000 * 60 * 60));
					long rest = duree - heures * (1000 * 60 * 60);
					int minutes = (int) Math
							.floor(rest / (1000 * 60));
					String strHeures;
					String strMinutes;

					if (heures < 10) {
						strHeures = "0" + heures;
					}
					else {
						strHeures = heures + "";
					}

					if (minutes < 10) {
						strMinutes = "0" + minutes;
					}
					else {
						strMinutes = minutes + "";
					}

					synthesePatrouille.setDureePatrouille(strHeures + ":"
							+ strMinutes);
				}
				else {
					synthesePatrouille.setDureePatrouille("-");
				}

				if (rs.getString("immatriculation") != null) {
					synthesePatrouille.setVehicule(rs
							.getString("immatriculation"));
				}
				else {
					synthesePatrouille
							.setVehicule(rs.getString("code_vehicule"));
				}
				synthesePatrouille.setPatrouilleur(rs.getString("nom"));
				synthesePatrouille.setCerd(rs.getString("centre"));
				synthesePatrouille.setArrondissement(rs
						.getString("delegation"));
				if (!PrismI18n.getString("commentaire.aucunEquipier").equals(
						rs.getString("equipier"))) {
					synthesePatrouille
							.setAccompagnateur(rs.getString("equipier"));
				}
				synthesePatrouille.setLongueurPatrouille(getLongueurPatrouille(
						connection, rs.getString("id")));
				synthesePatrouille.setTexteVisa(SetTextVisa(rs));
				synthesePatrouille = getInformationsCircuit(rs,
						synthesePatrouille);

				try {
					final Array array = rs.getArray("parametres");
					if (!rs.wasNull()) {
						final MapDescription m = MapDescription.newMap();
						m.add(MapDescription.parse((String[]) array.getArray()));

						Log.debug("cfa : " + m.getString("cfa", ""));
						synthesePatrouille
								.setCommentaires(m.getString("cfa", ""));
						Log.debug("q-sel : " + m.getString("q-sel", ""));
						synthesePatrouille.setSel((m.getString("q-sel", "")));
						Log.debug("q-saumure : "
								+ m.getString("q-saumure", ""));
						synthesePatrouille.setSaumure((m.getString(
								"q-saumure", "")));
						synthesePatrouille.getVehicules().addAll(
								getAutresVehicules(m));
						
					}
				} catch (final Exception e) {
					Log.error(
							"Erreur parametres vehicules intervention", e);
				}

			}
		} catch (final SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return synthesePatrouille;
	}
	
	
	
		/**
		 * Collects the values of all keys starting with "autre-vehicule", in the order getCles
		 * returns them.
		 */
		private ArrayList<String> getAutresVehicules (MapDescription m) {
		ArrayList<String> retour = new ArrayList<String>();
		for (String key : m.getCles()) {
			Log.debug("key : " + key);
			if (key.startsWith("autre-vehicule")) {
				retour.add(m.getString(key, ""));
			}
		}
		Log.debug("vehicules : " + retour);
		return retour;
	}

	/**
	 * Only applies when the patrol has a named circuit. Its centre and delegation then replace the
	 * user's, with "" where the circuit has none.
	 */
	public SynthesePatrouilleBean getInformationsCircuit(
			final ResultSet rs, SynthesePatrouilleBean synthesePatrouille)
					throws SQLException {
		if (rs.getString("nom_circuit") != null) {
			if (rs.getString("centre_circuit") != null) {
				synthesePatrouille
				.setCerd(rs.getString("centre_circuit"));
			}
			else {
				synthesePatrouille.setCerd("");
			}
			if (rs.getString("delegation_circuit") != null) {
				synthesePatrouille
				.setArrondissement(rs
						.getString("delegation_circuit"));
			}
			else {
				synthesePatrouille.setArrondissement("");
			}
			synthesePatrouille.setNomCircuit(rs.getString("nom_circuit"));
		}
		return (synthesePatrouille);
	}

	/**
	 * Uses the caller's connection and leaves it open. Only the statement and result set are
	 * closed here.
	 */
	public int getLongueurPatrouille(final Connection connection,
			final String id_patrouille) {
		final String req = "SELECT sum(longueur) as longueur FROM vh.evenement_vh WHERE id_patrouille = ? GROUP BY id_patrouille";
		PreparedStatement pstm = null;
		ResultSet rs = null;
		int longueur = 0;
		try {
			pstm = connection.prepareStatement(req);
			pstm.setString(1, id_patrouille);
			rs = pstm.executeQuery();
			if (rs.next()) {
				// The summed length is divided by 1000 and rounded half up: 12,499 gives 12 and
				// 12,500 gives 13. With no event rows the result stays 0.
				longueur = (int) Math.round(rs.getDouble("longueur") / 1000);
			}
		} catch (final SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(rs);
			DAOUtil.close(pstm);
		}
		return longueur;
	}

	public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(
			final String idPatrouille) {
		// Delegates with an empty second argument.
		return getSynthesePatrouilleEvenement(idPatrouille, "");
	}
}
