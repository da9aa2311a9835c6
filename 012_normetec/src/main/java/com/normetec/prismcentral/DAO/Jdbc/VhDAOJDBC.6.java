package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;

import gls.outils.GLS;
import gls.outils.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VhDAOJDBC implements IVhDAO {
	private DAOFactory daoFactory;
	private IReferentielDAO refDAO;

	@Override
	public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {
		List<TronconESVHBean> troncons = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt WHERE tce.delegation = ? AND tce.id = dvt.id AND dvt.date < ?");
			pstm.setString(1, delegation);
			// Timestamp takes milliseconds, so ageMax must be in milliseconds too.
			pstm.setTimestamp(2, new Timestamp(System.currentTimeMillis() - ageMax));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("id"));
				troncon.setCircuit(rs.getString("idcircuit"));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDescription(rs.getString("description"));
				troncon.setObligatoire(rs.getBoolean("obligatoire"));
				troncon.setTronconId(rs.getString("troncon_id"));

				TronconESVHBean tronconESVH = new TronconESVHBean(troncon);
				troncons.add(tronconESVH);
			}
			return troncons;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {
		List<PrESVHBean> prsESVH = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM vh.evenement_vh ev WHERE ev.date < ?");
			pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis() - ageMax));
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrESVHBean pr = new PrESVHBean(
						rs.getString("id_circuit"),
						rs.getString("id"),
						rs.getString("axe"),
						rs.getInt("prdebut"),
						rs.getInt("prfin"),
						rs.getInt("abscisseprdebut"),
						rs.getInt("abscisseprfin"),
						rs.getInt("etat"),
						rs.getTimestamp("date"));
				prsESVH.add(pr);
			}
			return prsESVH;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void updateBarreauVH(BarreauVH barreau) {
		updateBarreauVH(barreau, true);
	}

	@Override
	public void updateBarreauVHCCH(BarreauVH barreau) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// This overload always passes true for force. The two-argument overload lets the
			// caller choose.
			updateBarreauVH(connection, barreau, true, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	@Override
	public void updateBarreauVHCCH(BarreauVH barreau, boolean force) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			updateBarreauVH(connection, barreau, force, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	@Override
	public void updateBarreauVH(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean dateVariable = true;
		String requete = "UPDATE donnees_metier.troncon_circuit_ext SET status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? WHERE ";
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, publie=?, mcig_id=? WHERE ";
		if (dateVariable) {
			requete += " (select (date + interval '1h' * duree) from vh.donnees_vh_troncon < ? AND cch != ?";
		}
		requete += " maj < ? AND status != ?";
		requeteVH += " date < ? AND cch != ?";

		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Mise à jour du statut du tronçon

			pstm = connection.prepareStatement(requete);
			pstm.setString(1, barreauType.getStatus());
			pstm.setTimestamp(2, new Timestamp(barreauType.getMajDate().getTime()));
			pstm.setString(3, barreauType.getIdPatrouilleur());
			pstm.setInt(4, barreauType.getMajIdPartenaire());
			pstm.setTimestamp(5, new Timestamp(dateDerniereMaj.getTime()));
			pstm.setString(6, statutMin);
			pstm.execute();
			DAOUtil.close(pstm);
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;

			// Placeholders must follow the column order of requeteVH: 15 SET values, then date and
			// cch for the WHERE clause, 17 in all. The cch column receives the status, so the
			// filter cch != statutMin skips rows already at that status.
			pstm.setString(i++, barreauType.getStatus());
			pstm.setString(i++, barreauType.getCch2());
			pstm.setString(i++, barreauType.getTendanceCC());
			pstm.setString(i++, barreauType.getTraitement());
			pstm.setString(i++, barreauType.getMeteo());
			// The limits of 100 for commentaire and 200 for commentaire_interne are the same in
			// every update method. Keep them in step.
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaire(), 100));
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaireInterne(), 200));
			pstm.setString(i++, barreauType.getEquipements());
			pstm.setString(i++, barreauType.getEtatChaussee());
			pstm.setString(i++, barreauType.getTemperature());
			pstm.setString(i++, barreauType.getVent());
			pstm.setInt(i++, barreauType.getDuree());
			pstm.setTimestamp(i++, new Timestamp(barreauType.getMajDate().getTime()));
			pstm.setBoolean(i++, barreauType.isPublie());
			pstm.setString(i++, barreauType.getMcig());
			pstm.setTimestamp(i++, new Timestamp(dateDerniereMaj.getTime()));
			pstm.setString(i++, statutMin);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		// Historisation opens a new connection after the update's connection is closed. Errors
		// inside the loop are only logged, so the update stays applied even if the history fails.
		// Only a failure to connect raises DAOException.
		if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false)) {
			// On doit historiser les barreaux
			try {
				connection = daoFactory.getConnection();
				try {
					for (BarreauVH barreau : getBarreauxVH(true)) {
						historiseBarreau(connection, barreau, false);
					}
				} catch (Exception e) {
					Log.error("Erreur historisation Barreaux", e);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, null);
			}
		}
	}

	private String getValeurVh(String valeur) {
		return getValeurVh(valeur, "NR");
	}

	/**
	 * A value that GLS.estVide treats as empty is replaced by valeurNr, which is "NR" by default.
	 * Any other value is returned unchanged.
	 */
	private String getValeurVh(String valeur, String valeurNr) {
		if (GLS.estVide(valeur)) {
			return valeurNr;
		} else
			return valeur;
	}

	@Override
	public boolean updateBarreauVHPublication(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;

		String requeteVH = "UPDATE vh.donnees_vh_troncon_publie SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, publie=?, mcig_id=? WHERE ";
		requeteVH += " date < ? AND cch != ?";

		PreparedStatement pstm = null;
		boolean res;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setString(i++, barreauType.getStatus());
			pstm.setString(i++, barreauType.getCch2());
			pstm.setString(i++, barreauType.getTendanceCC());
			pstm.setString(i++, barreauType.getTraitement());
			pstm.setString(i++, barreauType.getMeteo());
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaire(), 100));
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaireInterne(), 200));
			pstm.setString(i++, barreauType.getEquipements());
			pstm.setString(i++, barreauType.getEtatChaussee());
			pstm.setString(i++, barreauType.getTemperature());
			pstm.setString(i++, barreauType.getVent());
			pstm.setInt(i++, barreauType.getDuree());
			pstm.setTimestamp(i++, new Timestamp(barreauType.getMajDate().getTime()));
			pstm.setBoolean(i++, barreauType.isPublie());
			pstm.setString(i++, barreauType.getMcig());
			pstm.setTimestamp(i++, new Timestamp(dateDerniereMaj.getTime()));
			pstm.setString(i++, statutMin);
			// res is true when at least one row changed. Historisation runs whether or not
			// anything changed.
			res = pstm.executeUpdate() > 0;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false)) {
			// On doit historiser les barreaux
			try {
				connection = daoFactory.getConnection();
				try {
					for (BarreauVH barreau : getBarreauxVHPublie(true)) {
						historiseBarreauPublie(connection, barreau, false);
					}
				} catch (Exception e) {
					Log.error("Erreur historisation Barreaux", e);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, null);
			}
		}
		return res;
	}

	@Override
	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// All barreaux share one connection. The first failure stops the loop and does not
			// undo the updates already executed.
			for (BarreauVH barreauVH : barreaux) {
				updateBarreauVHDonnesExterne(connection, barreauVH);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, null);
		}

	}

	@Override
	public void updateBarreauVHDonnesExterne(Connection connection, BarreauVH barreau) {
		String requeteVH = "UPDATE donnees_externes.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, mcig_id=? WHERE ";
		// External data is matched on troncon_id, one row per barreau, unlike the date-based
		// updates that apply one template to every expired row.
		requeteVH += "troncon_id=? ";

		PreparedStatement pstm = null;
		try {
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setString(i++, barreau.getStatus());
			pstm.setString(i++, barreau.getCch2());
			pstm.setString(i++, barreau.getTendanceCC());
			// Only these six fields get the "NR" substitution. cch, cch2, tendancecc and the
			// comments are written as given.
			pstm.setString(i++, getValeurVh(barreau.getTraitement()));
			pstm.setString(i++, getValeurVh(barreau.getMeteo()));
			pstm.setString(i++, Util.limiterTaille(barreau.getCommentaire(), 100));
			pstm.setString(i++, Util.limiterTaille(barreau.getCommentaireInterne(), 200));
			pstm.setString(i++, getValeurVh(barreau.getEquipements()));
			pstm.setString(i++, getValeurVh(barreau.getEtatChaussee()));
			pstm.setString(i++, getValeurVh(barreau.getTemperature()));
			pstm.setString(i++, getValeurVh(barreau.getVent()));
			pstm.setInt(i++, barreau.getDuree());
			pstm.setTimestamp(i++, new Timestamp(barreau.getMajDate().getTime()));
			pstm.setString(i++, barreau.getMcig());
			pstm.setString(i++, barreau.getTronconID());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}

	@Override
	public boolean updateBarreauVHDonnesExterne(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;

		String requeteVH = "UPDATE donnees_externes.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, publie=?, mcig_id=? WHERE ";
		requeteVH += " date < ? AND cch != ?";

		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setString(i++, barreauType.getStatus());
			pstm.setString(i++, barreauType.getCch2());
			pstm.setString(i++, barreauType.getTendanceCC());
			pstm.setString(i++, barreauType.getTraitement());
			pstm.setString(i++, barreauType.getMeteo());
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaire(), 100));
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaireInterne(), 200));
			pstm.setString(i++, barreauType.getEquipements());
			pstm.setString(i++, barreauType.getEtatChaussee());
			pstm.setString(i++, barreauType.getTemperature());
			pstm.setString(i++, barreauType.getVent());
			pstm.setInt(i++, barreauType.getDuree());
			pstm.setTimestamp(i++, new Timestamp(barreauType.getMajDate().getTime()));
			pstm.setBoolean(i++, barreauType.isPublie());
			pstm.setString(i++, barreauType.getMcig());
			pstm.setTimestamp(i++, new Timestamp(dateDerniereMaj.getTime()));
			pstm.setString(i++, statutMin);
			int ret = pstm.executeUpdate();
			return ret > 0;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public boolean updateBarreauVHPublicationDureeValiditeVariable(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean response = true;
		String requeteVH = "UPDATE vh.donnees_vh_troncon_publie SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, date=?, publie=?, mcig_id=? WHERE ";
		// Same expiry rule as the non-published table: date plus duree hours before
		// dateDerniereMaj. duree itself is not rewritten.
		requeteVH += " (date + interval '1h' * duree) < ? AND cch != ?";

		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setString(i++, barreauType.getStatus());
			pstm.setString(i++, barreauType.getCch2());
			pstm.setString(i++, barreauType.getTendanceCC());
			pstm.setString(i++, barreauType.getTraitement());
			pstm.setString(i++, barreauType.getMeteo());
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaire(), 100));
			pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaireInterne(), 200));
			pstm.setString(i++, barreauType.getEquipements());
			pstm.setString(i++, barreauType.getEtatChaussee());
			pstm.setString(i++, barreauType.getTemperature());
			pstm.setString(i++, barreauType.getVent());
			pstm.setTimestamp(i++, new Timestamp(barreauType.getMajDate().getTime()));
			pstm.setBoolean(i++, barreauType.isPublie());
			pstm.setString(i++, barreauType.getMcig());
			pstm.setTimestamp(i++, new Timestamp(dateDerniereMaj.getTime()));
			pstm.setString(i++, statutMin);
			pstm.executeUpdate();
			// getUpdateCount after executeUpdate gives the number of rows changed. Zero makes the
			// method return false.
			int ret = pstm.getUpdateCount();
			if (ret == 0) {
				response = false;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false)) {
			// On doit historiser les barreaux
			try {
				connection = daoFactory.getConnection();
				try {
					for (BarreauVH barreau : getBarreauxVHPublie(true)) {
						historiseBarreauPublie(connection, barreau, false);
					}
				} catch (Exception e) {
					Log.error("Erreur historisation Barreaux", e);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, null);
			}
		}
		return response;
	}

	@Override
	public boolean updateBarreauVHDureeValiditeVariable(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean response = true;
		// When vh.selectForUpdate is set, this locks every row of troncon_circuit_ext. Auto-commit
		// is turned off first, so the lock is held until the commit below.
		String requeteSelect = "select id from donnees_metier.troncon_circuit_ext FOR UPDATE";
		String requete = "update donnees_metier.troncon_circuit_ext set status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? where ";
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, date=?, publie=?, mcig_id=? WHERE ";
		// Expiry is date plus duree hours. For example, date 08:00 with duree 3 expires at 11:00,
		// so a dateDerniereMaj of 12:00 selects the row. duree is not in the SET list, so the row
		// keeps its previous duration.
		requeteVH += " (date + interval '1h' * duree) < ? AND cch != ?";

		// The status of a tronçon changes only when its expiry, read from the
		// vh.donnees_vh_troncon row with the same id, is before dateDerniereMaj and its status
		// differs from statutMin. This update must run before the vh update, because that one
		// overwrites date with majDate and would move the expiry this subquery reads.
		requete += " (select (date + interval '1h' * duree) from vh.donnees_vh_troncon d where donnees_metier.troncon_circuit_ext.id = d.id) < ? AND status != ?";
		boolean utiliserSelectForUpdate = false;
		utiliserSelectForUpdate = refDAO.getConfiguration().getBoolean("vh.selectForUpdate", false);
		PreparedStatement pstm = null;
		try {
			// A failed connection is wrapped in DAOException before any statement runs.
			connection = daoFactory.getConnection();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		try {
			try {
				if (utiliserSelectForUpdate) {
					connection.setAutoCommit(false);
					pstm = connection.prepareStatement(requeteSelect);
					pstm.executeQuery();
					DAOUtil.close(null, pstm);
				}

				// Mise à jour du statut du tronçon

				pstm = connection.prepareStatement(requete);
				pstm.setString(1, barreauType.getStatus());
				pstm.setTimestamp(2, new Timestamp(barreauType.getMajDate().getTime()));
				pstm.setString(3, barreauType.getIdPatrouilleur());
				pstm.setInt(4, barreauType.getMajIdPartenaire());
				pstm.setTimestamp(5, new Timestamp(dateDerniereMaj.getTime()));
				pstm.setString(6, statutMin);
				pstm.execute();
				DAOUtil.close(pstm);
				pstm = connection.prepareStatement(requeteVH);
				int i = 1;

				pstm.setString(i++, barreauType.getStatus());
				pstm.setString(i++, barreauType.getCch2());
				pstm.setString(i++, barreauType.getTendanceCC());
				pstm.setString(i++, barreauType.getTraitement());
				pstm.setString(i++, barreauType.getMeteo());
				pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaire(), 100));
				pstm.setString(i++, Util.limiterTaille(barreauType.getCommentaireInterne(), 200));
				pstm.setString(i++, barreauType.getEquipements());
				pstm.setString(i++, barreauType.getEtatChaussee());
				pstm.setString(i++, barreauType.getTemperature());
				pstm.setString(i++, barreauType.getVent());
				pstm.setTimestamp(i++, new Timestamp(barreauType.getMajDate().getTime()));
				pstm.setBoolean(i++, barreauType.isPublie());
				pstm.setString(i++, barreauType.getMcig());
				pstm.setTimestamp(i++, new Timestamp(dateDerniereMaj.getTime()));
				pstm.setString(i++, statutMin);
				pstm.executeUpdate();
				// Zero updated rows makes the method return false. Any other count leaves it true.
				int ret = pstm.getUpdateCount();
				if (ret == 0) {
					response = false;
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				// Only the statement is closed here. The connection stays open for the
				// historisation and the commit that follow.
				DAOUtil.close(null, pstm);
			}
			if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false)) {
				// On doit historiser les barreaux
				try {
					// Historisation uses the same connection, so with selectForUpdate it runs
					// inside the locked transaction. Its errors are logged and never cancel the
					// update.
					for (BarreauVH barreau : getBarreauxVH(true)) {
						historiseBarreau(connection, barreau, false);
					}
				} catch (Exception e) {
					Log.error("Erreur historisation Barreaux", e);
				}
			}
			// Commit happens only when locking was used. A commit failure is printed and not
			// thrown, so the method still returns response.
			if (utiliserSelectForUpdate) {
				try {
					connection.commit();
					connection.setAutoCommit(true);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} finally {
			if (connection != null) {
				DAOUtil.close(connection);
			}
		}
		return response;
	}

}
