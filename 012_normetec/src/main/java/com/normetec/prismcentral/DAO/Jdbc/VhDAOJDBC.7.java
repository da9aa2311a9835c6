package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import gls.outils.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VhDAOJDBC implements IVhDAO {
	private DAOFactory daoFactory;
	private IReferentielDAO refDAO;

	public void updateBarreauVH(Connection connection, BarreauVH barreau,
			boolean force, boolean justeCCH) {
		String requeteSelect = "select id from donnees_metier.troncon_circuit_ext WHERE id=";
		String requete = "UPDATE donnees_metier.troncon_circuit_ext SET status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? WHERE id=";
		String requeteVH;
		if (justeCCH) {
			requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, tendancecc=?, date=?, mcig_id=? WHERE id= ";
		} else {
			requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, mcig_id=? WHERE id=";
		}
		// A non-empty id is used directly and must parse as an int, or Integer.valueOf throws
		// NumberFormatException. Otherwise the row is found through its troncon_id by a subquery.
		if (barreau.getId() != null && barreau.getId().length() != 0) {
			requete += "? ";
			requeteVH += "? ";
			requeteSelect += "? FOR UPDATE";
		} else {
			requete += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			requeteVH += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			requeteSelect += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) FOR UPDATE";
		}

		// Every statement here numbers its placeholders in append order, so any new SET column
		// must be bound at the same position below. The VH update has 5 placeholders with justeCCH
		// (cch, tendancecc, date, mcig_id, id), or 15 without. Each count grows by one when force
		// is false.
		if (!force) {
			// Without force, the row is only overwritten when its stored maj is strictly older
			// than the incoming majDate, so an older or same-time update leaves it as it is.
			requete += " and maj < ?";
			requeteVH += " and date < ?";
		}
		PreparedStatement pstm = null;
		boolean ret = false;
		boolean utiliserSelectForUpdate = false;
		utiliserSelectForUpdate = refDAO.getConfiguration().getBoolean(
				"vh.selectForUpdate", false);
		// With vh.selectForUpdate on, auto-commit is turned off so the row lock taken below is
		// held until the commit at the end of this method. That commit also covers the two updates
		// and the history writes.
		if (utiliserSelectForUpdate) {
			try {
				connection.setAutoCommit(false);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		try {
			// Lock pessimiste sur la publication VH (SELECT FOR UPDATE)
			if (utiliserSelectForUpdate) {
				pstm = connection.prepareStatement(requeteSelect);
				if (barreau.getId() != null && barreau.getId().length() != 0) {
					pstm.setInt(1, Integer.valueOf(barreau.getId()));
				} else {
					pstm.setString(1, barreau.getTronconID());
				}
				pstm.executeQuery();
				DAOUtil.close(null, pstm);
			}

			pstm = connection.prepareStatement(requete);
			pstm.setString(1, barreau.getStatus());
			pstm.setTimestamp(2, new Timestamp(barreau.getMajDate().getTime()));
			pstm.setString(3, barreau.getIdPatrouilleur());
			pstm.setInt(4, barreau.getMajIdPartenaire());
			if (barreau.getId() != null && barreau.getId().length() != 0) {
				pstm.setInt(5, Integer.valueOf(barreau.getId()));
			} else {
				pstm.setString(5, barreau.getTronconID());
			}

			if (!force) {
				pstm.setTimestamp(6, new Timestamp(barreau.getMajDate()
						.getTime()));
			}

			pstm.executeUpdate();
			// This count is overwritten by the VH update's count below, so only the
			// donnees_vh_troncon result decides whether history is written.
			ret = pstm.getUpdateCount() > 0;

			DAOUtil.close(pstm);

			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			// The status value is written into the cch column, here and in both history tables.
			pstm.setString(i++, barreau.getStatus());
			if (!justeCCH)
				pstm.setString(i++, barreau.getCch2());
			pstm.setString(i++, barreau.getTendanceCC());
			if (!justeCCH) {
				pstm.setString(i++, getValeurVh(barreau.getTraitement()));
				pstm.setString(i++, getValeurVh(barreau.getMeteo()));
				// Commentaire is passed to limiterTaille with 100 and commentaire interne with
				// 200. Every insert and update here uses the same limits.
				pstm.setString(i++,
						gls.outils.Util.limiterTaille(
								barreau.getCommentaire(), 100));
				pstm.setString(i++,
						gls.outils.Util.limiterTaille(
								barreau.getCommentaireInterne(), 200));
				pstm.setString(i++, getValeurVh(barreau.getEquipements()));
				pstm.setString(i++, getValeurVh(barreau.getEtatChaussee()));
				pstm.setString(i++, getValeurVh(barreau.getTemperature()));
				pstm.setString(i++, getValeurVh(barreau.getVent()));
				pstm.setInt(i++, barreau.getDuree());
			}
			pstm.setTimestamp(i++, new Timestamp(barreau.getMajDate().getTime()));
			pstm.setString(i++, barreau.getMcig());
			if (barreau.getId() != null && barreau.getId().length() != 0) {
				pstm.setInt(i++, Integer.valueOf(barreau.getId()));
			} else {
				pstm.setString(i++, barreau.getTronconID());
			}
			if (!force) {
				pstm.setTimestamp(i++, new Timestamp(barreau.getMajDate()
						.getTime()));
			}

			pstm.executeUpdate();

			ret = pstm.getUpdateCount() > 0;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
		// A history failure is logged and swallowed. The updates above are kept and the caller
		// sees no error.
		try {
			if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise",
					false) && ret) {
				historiseBarreau(connection, barreau, justeCCH);
			}
		} catch (Exception e) {
			Log.error("Erreur historisation Barreaux", e);
		}

		if (utiliserSelectForUpdate) {
			try {
				connection.commit();
				connection.setAutoCommit(true);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * This map holds one shared String per barreau key, so that every thread working on the same
	 * key synchronizes on the same object. It is static and nothing in this class removes entries.
	 */
	static HashMap<String,String> synchro = new HashMap<String, String>();
	
	/**
	 * Keeps one open history row per barreau. The latest row (by datedebut) is closed when the new
	 * values differ, then a new row is opened with datedebut set to majDate and a null datefin. If
	 * nothing changed, no row is added. If no row exists, the first one is inserted.
	 */
	private void historiseBarreau(Connection connection, BarreauVH barreau,
			boolean justeCCH) {
		PreparedStatement pstm = null;
		PreparedStatement pstm2 = null;
		ResultSet rs = null;

		String shared = null;
		// Only the lookup in the map is done under the global lock. The history work itself locks
		// per key, so different barreaux do not wait on each other.
		synchronized (synchro) {
			String idBarreau;
			if (barreau.getId() != null && barreau.getId().length() != 0) {
				idBarreau = barreau.getId();
			} else {
				idBarreau = barreau.getTronconID();
			}
			if(!synchro.containsKey(idBarreau))
			{
				synchro.put(idBarreau, idBarreau);				
			}
			shared = synchro.get(idBarreau);			
		}

		synchronized (shared) {

			String requeteId;
			String utilisateurSql = "utilisateur";

			if (barreau.getId() != null && barreau.getId().length() != 0) {
				requeteId = "? ";
			} else {
				requeteId = "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			}

			String requeteVHHistoriqueDateFin = "update vh.donnees_vh_troncon_hist SET datefin = ?, "
					+ utilisateurSql
					+ " = ? "
					+ "where id = ? and datedebut = ? ";
			String requeteVHHistorique, requeteVHHistoriqueConsult;
			if (justeCCH) {
				requeteVHHistorique = "insert into vh.donnees_vh_troncon_hist (cch,tendancecc,date,"
						+ utilisateurSql
						+ ",id,datedebut, datefin,"
						+ "mcig_id)"
						+ " values (?,?,?,?,"
						+ requeteId
						+ ",?,?,?)";

				requeteVHHistoriqueConsult = "select * from vh.donnees_vh_troncon_hist where id = "
						+ requeteId + " order by datedebut desc limit 1";
			} else {
				// 14 value placeholders, then the id expression, then datedebut, datefin and
				// mcig_id: 18 binds in all, or 8 with justeCCH.
				requeteVHHistorique = "insert into vh.donnees_vh_troncon_hist (cch,cch2,tendancecc,traitement,meteo,commentaire,commentaire_interne,equipements,"
						+ "etat_chaussee,temperature,vent,duree,date,"
						+ utilisateurSql
						+ ",id,datedebut, datefin,"
						+ "mcig_id)"
						+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
						+ requeteId
						+ ",?,?,?)";

				requeteVHHistoriqueConsult = "select * from vh.donnees_vh_troncon_hist where id = "
						+ requeteId + " order by datedebut desc limit 1";

			}

			try {
				BarreauVHHisto barreauOld = null;
				pstm = connection.prepareStatement(requeteVHHistoriqueConsult);

				if (barreau.getId() != null && barreau.getId().length() != 0) {
					pstm.setInt(1, Integer.valueOf(barreau.getId()));
				} else {
					pstm.setString(1, barreau.getTronconID());
				}

				rs = pstm.executeQuery();
				if (rs.next()) {
					barreauOld = new BarreauVHHisto();
					barreauOld.setStatus(rs.getString("cch"));

					if (!justeCCH)
						barreauOld.setCch2(rs.getString("cch2"));

					barreauOld.setTendanceCC(rs.getString("tendancecc"));
					if (!justeCCH) {
						barreauOld.setTraitement(rs.getString("traitement"));
						barreauOld.setMeteo(rs.getString("meteo"));
						barreauOld.setCommentaire(rs.getString("commentaire"));
						barreauOld.setCommentaireInterne(rs
								.getString("commentaire_interne"));
						barreauOld.setEquipements(rs.getString("equipements"));
						barreauOld
								.setEtatChaussee(rs.getString("etat_chaussee"));
						barreauOld
								.setTemperature(rs.getString("temperature"));
						barreauOld.setVent(rs.getString("vent"));
						barreauOld.setDuree(rs.getInt("duree"));
					}
					barreauOld.setMajDate(new Date(rs.getTimestamp("date")
							.getTime()));
					barreauOld.setDateDebut(new Date(rs
							.getTimestamp("datedebut").getTime()));
					if (rs.getTimestamp("datefin") != null) {
						barreauOld.setDateFin(new Date(
								rs.getTimestamp("datefin").getTime()));
					} else {
						barreauOld.setDateFin(null);
					}
					barreauOld.setUtilisateur(rs.getString(utilisateurSql));
					barreauOld.setMcig(rs.getString("mcig_id"));
					barreauOld.setId(rs.getInt("id") + "");
					// Datefin is replaced by the new majDate before the comparison, so the value
					// read from the row is never used.
					barreauOld.setDateFin(barreau.getMajDate());

					// Comparison honours justeCCH, so in that mode only the CCH fields can trigger
					// a new history row.
					if (!barreauOld.equals(barreau, justeCCH)) {
						// update datefin
						try {
							pstm2 = connection
									.prepareStatement(requeteVHHistoriqueDateFin);
							// The previous row is closed at the new majDate and stamped with the
							// patrouilleur who caused the change. It is matched on id plus its own
							// datedebut.
							pstm2.setTimestamp(1,
									new Timestamp(barreau.getMajDate()
											.getTime()));
							pstm2.setString(2, barreau.getIdPatrouilleur());
							pstm2.setInt(3, Integer.valueOf(barreauOld.getId()));
							pstm2.setTimestamp(4, new Timestamp(barreauOld
									.getDateDebut().getTime()));
							pstm2.execute();

						} catch (SQLException e) {
							throw new DAOException(e);
						} finally {
							DAOUtil.close(null, pstm2);
						}
					} else {
						// Identical values: the open row stays as it is and no insert follows.
						return;
					}
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			try {
				pstm = connection.prepareStatement(requeteVHHistorique);
				int i = 1;
				pstm.setString(i++, barreau.getStatus());
				if (!justeCCH)
					pstm.setString(i++, barreau.getCch2());
				pstm.setString(i++, barreau.getTendanceCC());
				if (!justeCCH) {
					pstm.setString(i++, getValeurVh(barreau.getTraitement()));
					pstm.setString(i++, getValeurVh(barreau.getMeteo()));
					pstm.setString(i++,
							gls.outils.Util.limiterTaille(
									barreau.getCommentaire(), 100));
					pstm.setString(i++,
							gls.outils.Util.limiterTaille(
									barreau.getCommentaireInterne(), 200));
					pstm.setString(i++, getValeurVh(barreau.getEquipements()));
					pstm.setString(i++, getValeurVh(barreau.getEtatChaussee()));
					pstm.setString(i++, getValeurVh(barreau.getTemperature()));
					pstm.setString(i++, getValeurVh(barreau.getVent()));
					pstm.setInt(i++, barreau.getDuree());
				}
				pstm.setTimestamp(i++,
						new Timestamp(barreau.getMajDate().getTime()));
				pstm.setString(i++, barreau.getIdPatrouilleur());
				if (barreau.getId() != null && barreau.getId().length() != 0) {
					pstm.setInt(i++, Integer.valueOf(barreau.getId()));
				} else {
					pstm.setString(i++, barreau.getTronconID());
				}
				// Date and datedebut both take majDate. A null datefin marks this row as the
				// current one.
				pstm.setTimestamp(i++,
						new Timestamp(barreau.getMajDate().getTime()));
				pstm.setNull(i++, Types.TIMESTAMP);
				pstm.setString(i++, barreau.getMcig());

				pstm.execute();

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm);
			}

			return;
		}
	}

	/**
	 * Same close-then-insert history as historiseBarreau, but on donnees_vh_troncon_publie_hist.
	 * It takes no per-key lock.
	 */
	private void historiseBarreauPublie(Connection connection,
			BarreauVH barreau, boolean justeCCH) {
		PreparedStatement pstm = null;
		PreparedStatement pstm2 = null;
		ResultSet rs = null;

		String requeteId;
		String utilisateurSql = "utilisateur";
		if (barreau.getId() != null && barreau.getId().length() != 0) {
			requeteId = "? ";
		} else {
			requeteId = "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
		}

		String requeteVHHistoriqueDateFin = "update vh.donnees_vh_troncon_publie_hist SET datefin = ?, "
				+ utilisateurSql
				+ " = ? "
				+ "where id = ? and datedebut = ? ";
		String requeteVHHistorique, requeteVHHistoriqueConsult;
		if (justeCCH) {
			requeteVHHistorique = "insert into vh.donnees_vh_troncon_publie_hist (cch,tendancecc,date,"
					+ utilisateurSql
					+ ",id,datedebut, datefin,"
					+ "mcig_id)"
					+ " values (?,?,?,?,"
					+ requeteId
					+ ",?,?,?)";

			requeteVHHistoriqueConsult = "select * from vh.donnees_vh_troncon_publie_hist where id = "
					+ requeteId + " order by datedebut desc limit 1";
		} else {
			requeteVHHistorique = "insert into vh.donnees_vh_troncon_publie_hist (cch,cch2,tendancecc,traitement,meteo,commentaire,commentaire_interne,equipements,"
					+ "etat_chaussee,temperature,vent,duree,date,"
					+ utilisateurSql
					+ ",id,datedebut, datefin,"
					+ "mcig_id)"
					+ " values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
					+ requeteId
					+ ",?,?,?)";

			requeteVHHistoriqueConsult = "select * from vh.donnees_vh_troncon_publie_hist where id = "
					+ requeteId + " order by datedebut desc limit 1";

		}

		try {
			BarreauVHHisto barreauOld = null;
			pstm = connection.prepareStatement(requeteVHHistoriqueConsult);

			if (barreau.getId() != null && barreau.getId().length() != 0) {
				pstm.setInt(1, Integer.valueOf(barreau.getId()));
			} else {
				pstm.setString(1, barreau.getTronconID());
			}

			rs = pstm.executeQuery();
			if (rs.next()) {
				barreauOld = new BarreauVHHisto();
				barreauOld.setStatus(rs.getString("cch"));

				if (!justeCCH)
					barreauOld.setCch2(rs.getString("cch2"));

				barreauOld.setTendanceCC(rs.getString("tendancecc"));
				if (!justeCCH) {
					barreauOld.setTraitement(rs.getString("traitement"));
					barreauOld.setMeteo(rs.getString("meteo"));
					barreauOld.setCommentaire(rs.getString("commentaire"));
					barreauOld.setCommentaireInterne(rs
							.getString("commentaire_interne"));
					barreauOld.setEquipements(rs.getString("equipements"));
					barreauOld.setEtatChaussee(rs.getString("etat_chaussee"));
					barreauOld.setTemperature(rs.getString("temperature"));
					barreauOld.setVent(rs.getString("vent"));
					barreauOld.setDuree(rs.getInt("duree"));
				}
				barreauOld.setMajDate(new Date(rs.getTimestamp("date")
						.getTime()));
				barreauOld.setDateDebut(new Date(rs.getTimestamp("datedebut")
						.getTime()));
				if (rs.getTimestamp("datefin") != null) {
					barreauOld.setDateFin(new Date(rs.getTimestamp("datefin")
							.getTime()));
				} else {
					barreauOld.setDateFin(null);
				}
				barreauOld.setUtilisateur(rs.getString(utilisateurSql));
				barreauOld.setMcig(rs.getString("mcig_id"));
				barreauOld.setId(rs.getInt("id") + "");
				barreauOld.setDateFin(barreau.getMajDate());

				if (!barreauOld.equals(barreau, justeCCH)) {
					// update datefin
					try {
						pstm2 = connection
								.prepareStatement(requeteVHHistoriqueDateFin);
						pstm2.setTimestamp(1,
								new Timestamp(barreau.getMajDate().getTime()));
						pstm2.setString(2, barreau.getIdPatrouilleur());
						pstm2.setInt(3, Integer.valueOf(barreauOld.getId()));
						pstm2.setTimestamp(4,
								new Timestamp(barreauOld.getDateDebut()
										.getTime()));
						pstm2.execute();

					} catch (SQLException e) {
						throw new DAOException(e);
					} finally {
						DAOUtil.close(null, pstm2);
					}
				} else {
					return;
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, rs);
		}

		try {
			pstm = connection.prepareStatement(requeteVHHistorique);
			int i = 1;
			pstm.setString(i++, barreau.getStatus());
			if (!justeCCH)
				pstm.setString(i++, barreau.getCch2());
			pstm.setString(i++, barreau.getTendanceCC());
			if (!justeCCH) {
				pstm.setString(i++, getValeurVh(barreau.getTraitement()));
				pstm.setString(i++, getValeurVh(barreau.getMeteo()));
				pstm.setString(i++, gls.outils.Util.limiterTaille(
						barreau.getCommentaire(), 100));
				pstm.setString(i++, gls.outils.Util.limiterTaille(
						barreau.getCommentaireInterne(), 200));
				pstm.setString(i++, getValeurVh(barreau.getEquipements()));
				pstm.setString(i++, getValeurVh(barreau.getEtatChaussee()));
				pstm.setString(i++, getValeurVh(barreau.getTemperature()));
				pstm.setString(i++, getValeurVh(barreau.getVent()));
				pstm.setInt(i++, barreau.getDuree());
			}
			pstm.setTimestamp(i++, new Timestamp((barreau.getMajDate()
					.getTime())));
			pstm.setString(i++, barreau.getIdPatrouilleur());
			if (barreau.getId() != null && barreau.getId().length() != 0) {
				pstm.setInt(i++, Integer.valueOf(barreau.getId()));
			} else {
				pstm.setString(i++, barreau.getTronconID());
			}
			pstm.setTimestamp(i++,
					new Timestamp((barreau.getMajDate().getTime())));
			pstm.setNull(i++, Types.TIMESTAMP);
			pstm.setString(i++, barreau.getMcig());

			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}

		return;
	}

	/**
	 * Copies every current row of synthese_publie into its history table in one statement. It uses
	 * its own connection, closed here.
	 */
	private void historiseSynthesePublie() {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("INSERT INTO vh.synthese_publie_hist(commentaire, nom , date) SELECT commentaire, nom , date FROM vh.synthese_publie");
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

	}

	@Override
	public void updateBarreauVH(BarreauVH barreau, boolean force) {
		Connection connection = null;
		try {
			// The connection is opened and closed here. Historisation runs on it inside the shared
			// update method.
			connection = daoFactory.getConnection();
			updateBarreauVH(connection, barreau, force, false);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		updateBarreauxVH(barreaux, true);
	}

	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux, boolean force) {
		Connection connection = null;
		try {
			// One connection serves the whole list. Barreaux are handled one by one, and an
			// exception stops the loop at the failing barreau without undoing earlier ones. With
			// vh.selectForUpdate on, each earlier barreau has already been committed.
			connection = daoFactory.getConnection();
			for (BarreauVH barreau : barreaux) {
				updateBarreauVH(connection, barreau, force, false);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}

	}

}
