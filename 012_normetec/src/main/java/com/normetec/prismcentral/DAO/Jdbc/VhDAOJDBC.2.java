package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.SecteurSecondaireVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * JDBC access to bulletins and their axe and sector rows. Every method gets its own connection
 * from daoFactory and releases it through DAOUtil.close. Any SQLException is rethrown as
 * DAOException.
 */
public class VhDAOJDBC implements IVhDAO {

	private DAOFactory daoFactory;

	/* (non-Javadoc)
	 * @see com.normetec.prismcentral.DAO.IVhDAO#getDerniersBulletinsCTCG()
	 */
	@Override
	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		HashMap<String, BulletinVH> derniersBulletins = new HashMap<String, BulletinVH>();
		BulletinVH bulletin;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Keeps, for each non-empty nom_ct, only the row with the highest id, so every CT yields
		// at most one bulletin (its latest). A NULL nom_ct fails the <> '' test as well.
		String req = "SELECT b1.* FROM prism.bulletin b1 WHERE b1.id = (SELECT MAX(b2.id) as max_id FROM prism.bulletin b2 WHERE b2.nom_ct = b1.nom_ct) AND nom_ct <> ''";
		String minute, heures;
		String jour, mois, jourTmp, moisTmp, dateJour;
		Calendar cal;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				bulletin = new BulletinVH();
				bulletin.setId(rs.getInt("id"));
				// Builds today's date as zero-padded dd/MM/yyyy, for example day 5 of the fourth
				// month gives "05/04/", followed by the year. It is compared with the bulletin
				// date further down.
				cal = Calendar.getInstance();
				jourTmp = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jourTmp.length() < 2) {
					jourTmp = "0" + jourTmp;
				}
				// Calendar.MONTH is zero-based, hence the +1.
				moisTmp = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
				if (moisTmp.length() < 2) {
					moisTmp = "0" + moisTmp;
				}
				dateJour = jourTmp + "/" + moisTmp + "/" + cal.get(Calendar.YEAR);
				cal.setTime(rs.getTimestamp("datetime"));
				jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jour.length() < 2) {
					jour = "0" + jour;
				}
				mois = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
				if (mois.length() < 2) {
					mois = "0" + mois;
				}
				bulletin.setDate(jour + "/" + mois + "/" + cal.get(Calendar.YEAR));
				heures = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
				if (heures.length() < 2) {
					heures = "0" + heures;
				}
				minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
				if (minute.length() < 2) {
					minute = "0" + minute;
				}
				bulletin.setHeure(heures + ":" + minute);
				// Year-first form yyyy/MM/dd HH:mm. With zero padding it sorts in chronological
				// order as a string.
				bulletin.setDatetime(cal.get(Calendar.YEAR) + "/" + mois + "/" + jour + " " + heures + ":" + minute);
				bulletin.setNumSituation(rs.getInt("num_situation"));
				bulletin.setNbCamion(rs.getInt("nb_camion"));
				bulletin.setNbCamionDATI(rs.getInt("nb_camion_dati"));
				// dateJour and getDate() share the dd/MM/yyyy format, so this is a plain string
				// match. If the latest bulletin is from today, the next situation number follows
				// on (3 becomes 4). Otherwise numbering restarts at 1 and both truck counts reset
				// to 0.
				if (bulletin.getDate().equals(dateJour)) {
					bulletin.setNumSituation(rs.getInt("num_situation") + 1);
				} else {
					if (rs.getString("nom_ct") == null || rs.getString("nom_ct").equals("")) {
						bulletin.setNumSituation(0);
						bulletin.setNbCamion(0);
						bulletin.setNbCamionDATI(0);
					} else {
						bulletin.setNumSituation(1);
						bulletin.setNbCamion(0);
						bulletin.setNbCamionDATI(0);
					}
				}
				bulletin.setRedacteur(rs.getString("redacteur"));
				bulletin.setNomCT(rs.getString("nom_ct"));
				// Keyed by nom_ct. Since the query returns one row per CT, no entry is
				// overwritten.
				derniersBulletins.put(rs.getString("nom_ct"), bulletin);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return derniersBulletins;
	}

	/* (non-Javadoc)
	 * @see com.normetec.prismcentral.DAO.IVhDAO#getBulletin(int, java.lang.String)
	 */
	@Override
	public BulletinVH getBulletin(int id, String nomCT) {
		// When no row matches id and nomCT, an empty BulletinVH is returned, not null.
		BulletinVH bulletin = new BulletinVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id, datetime, num_situation, redacteur, nb_camion, nb_camion_dati, nom_ct, datetime_save FROM bulletin WHERE id = ? AND nom_ct = ?";
		String minute, heures, seconde;
		String jour, mois, dateJour, jourTmp, moisTmp;
		Calendar cal;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, id);
			pstm.setString(2, nomCT);
			rs = pstm.executeQuery();
			if (rs.next()) {
				bulletin.setId(rs.getInt("id"));
				cal = Calendar.getInstance();
				jourTmp = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jourTmp.length() < 2) {
					jourTmp = "0" + jourTmp;
				}
				moisTmp = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
				if (moisTmp.length() < 2) {
					moisTmp = "0" + moisTmp;
				}
				dateJour = jourTmp + "/" + moisTmp + "/" + cal.get(Calendar.YEAR);
				cal.setTime(rs.getTimestamp("datetime"));
				jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jour.length() < 2) {
					jour = "0" + jour;
				}
				mois = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
				if (mois.length() < 2) {
					mois = "0" + mois;
				}
				bulletin.setDate(jour + "/" + mois + "/" + cal.get(Calendar.YEAR));
				heures = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
				if (heures.length() < 2) {
					heures = "0" + heures;
				}
				minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
				if (minute.length() < 2) {
					minute = "0" + minute;
				}
				bulletin.setHeure(heures + ":" + minute);
				bulletin.setDatetime(cal.get(Calendar.YEAR) + "/" + mois + "/" + jour + " " + heures + ":" + minute);

				// This overwrites the date set just above with the save date. So the "today" check
				// below compares against when the bulletin was saved, not its own datetime.
				cal.setTime(rs.getTimestamp("datetime_save"));
				jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
				if (jour.length() < 2) {
					jour = "0" + jour;
				}
				mois = Integer.valueOf(cal.get(Calendar.MONTH) + 1).toString();
				if (mois.length() < 2) {
					mois = "0" + mois;
				}
				bulletin.setDate(jour + "/" + mois + "/" + cal.get(Calendar.YEAR));
				heures = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
				if (heures.length() < 2) {
					heures = "0" + heures;
				}
				minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
				if (minute.length() < 2) {
					minute = "0" + minute;
				}
				seconde = Integer.valueOf(cal.get(Calendar.SECOND)).toString();
				if (seconde.length() < 2) {
					seconde = "0" + seconde;
				}
				// Unlike datetime, the save time keeps its seconds.
				bulletin.setDatetimeSave(cal.get(Calendar.YEAR) + "/" + mois + "/" + jour + " " + heures + ":" + minute + ":" + seconde);

				bulletin.setNumSituation(rs.getInt("num_situation"));
				bulletin.setNbCamion(rs.getInt("nb_camion"));
				bulletin.setNbCamionDATI(rs.getInt("nb_camion_dati"));
				if (bulletin.getDate().equals(dateJour)) {
					bulletin.setNumSituation(rs.getInt("num_situation") + 1);
				} else {
					if (rs.getString("nom_ct") == null || rs.getString("nom_ct").equals("")) {
						bulletin.setNumSituation(0);
						bulletin.setNbCamion(0);
						bulletin.setNbCamionDATI(0);
					} else {
						bulletin.setNumSituation(1);
						bulletin.setNbCamion(0);
						bulletin.setNbCamionDATI(0);
					}
				}
				bulletin.setRedacteur(rs.getString("redacteur"));
				bulletin.setNomCT(rs.getString("nom_ct"));
			}
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return bulletin;
	}

	/**
	 * Va récupérer un id bulletin
	 * @return
	 */
	public int recupIdBulletin(){
		// Returns 0 if the query yields no row. Each call consumes a value of bulletin_id_seq even
		// if the caller never uses it.
		int idBulletin = 0;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nextval('bulletin_id_seq') as id_bulletin";
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			if (rs.next()) {
				idBulletin = rs.getInt("id_bulletin");
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return idBulletin;
	}
	
	/* (non-Javadoc)
	 * @see com.normetec.prismcentral.DAO.IVhDAO#enregistrerBulletin(com.normetec.prismcentral.beans.BulletinVH)
	 */
	@Override
	public void enregistrerBulletin(BulletinVH bulletin) {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		try {
			// If the date or time does not parse, the trace is printed and date stays at the
			// current instant. The bulletin is then stored with "now" as its datetime.
			date = sdf.parse(bulletin.getDate() + " " + bulletin.getHeure());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Timestamp dateTime = new Timestamp(date.getTime());
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// The id is taken as getMaxIdBulletin() + 1 and not from bulletin_id_seq. It must be set
		// before the child rows below, because they are keyed by it.
		bulletin.setId(getMaxIdBulletin() + 1);
		// Axes and sectors are written before the bulletin row itself. Each write uses its own
		// connection, so a later failure leaves the earlier rows in place.
		for (int indexTypeAxe = 0; indexTypeAxe < bulletin.getNbTypesAxe(); indexTypeAxe++) {
			enregistrerTypeAxe(bulletin.getTypesAxe().get(indexTypeAxe), bulletin.getId());
		}
		try {
			// datetime_save is set by the database clock through now(), not by the application.
			String req = "INSERT INTO bulletin (id, datetime, num_situation, nom_ct, redacteur, nb_camion, nb_camion_dati, datetime_save) VALUES (?,?,?,?,?,?, ?, now())";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, bulletin.getId());
			pstm.setTimestamp(2, dateTime);
			pstm.setInt(3, bulletin.getNumSituation());
			pstm.setString(4, bulletin.getNomCT());
			pstm.setString(5, bulletin.getRedacteur());
			pstm.setInt(6, bulletin.getNbCamion());
			pstm.setInt(7, bulletin.getNbCamionDATI());
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Order of writes: for each axe, first the axe row, then its sectors, then its secondary
	 * sectors. The sectors attached directly to the axe type come last.
	 */
	public void enregistrerTypeAxe(TypeAxeVH typeAxe, int idBulletin) {
		for (int indexAxe = 0; indexAxe < typeAxe.getNbAxes(); indexAxe++) {
			enregistrerAxe(typeAxe.getAxes().get(indexAxe), idBulletin);
			for (int indexSecteur = 0; indexSecteur < typeAxe.getAxes().get(indexAxe).getNbSecteurs(); indexSecteur++) {
				enregistrerSecteur(typeAxe.getAxes().get(indexAxe).getSecteurs().get(indexSecteur), idBulletin);
			}
			for (int indexSecteur = 0; indexSecteur < typeAxe.getAxes().get(indexAxe).getNbSecteursSecondaire(); indexSecteur++) {
				enregistrerSecteurSecondaire(typeAxe.getAxes().get(indexAxe).getSecteursSecondaire().get(indexSecteur), idBulletin);
			}
		}
		for (int indexSecteur = 0; indexSecteur < typeAxe.getNbSecteurs(); indexSecteur++) {
			enregistrerSecteur(typeAxe.getSecteurs().get(indexSecteur), idBulletin);
		}
	}

	public void enregistrerAxe(AxeVH axe, int idBulletin) {
		boolean AxeBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// Rows with nom_ct = '' are the axe-level rows of b_axe_bulletin. Secondary-sector
			// rows share the table but carry a CT name.
			String req = "SELECT 'a' FROM b_axe_bulletin WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, axe.getId());
			pstm.setInt(2, idBulletin);
			rs = pstm.executeQuery();
			if (rs.next()) {
				AxeBulletinExiste = true;
			}
			// Setting pstm to null means finally never receives the already closed statement if
			// the next prepare fails.
			pstm.close();
			pstm = null;
			// Check-then-write, so it can be called again for the same axe and bulletin. Only
			// remarques is updated on an existing row.
			if (AxeBulletinExiste) {
				req = "UPDATE b_axe_bulletin SET remarques = ? WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
				pstm = connection.prepareStatement(req);
				pstm.setString(1, axe.getRemarques());
				pstm.setInt(2, axe.getId());
				pstm.setInt(3, idBulletin);
				pstm.executeUpdate();
				pstm.close();
			} else {
				req = "INSERT INTO b_axe_bulletin (id_axe, id_bulletin, nom_ct, remarques) VALUES (?, ?, '', ?)";
				pstm = connection.prepareStatement(req);
				pstm.setInt(1, axe.getId());
				pstm.setInt(2, idBulletin);
				pstm.setString(3, axe.getRemarques());
				pstm.executeUpdate();
				pstm.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	public void enregistrerSecteur(SecteurVH secteur, int idBulletin) {
		boolean SecteurBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Called before any field is read, so the precipitation column gets the refreshed value.
		secteur.updatePrecipitation();
		try {
			String req = "SELECT 'a' FROM b_secteur_bulletin WHERE id_secteur = ? AND id_bulletin = ?";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, secteur.getId());
			pstm.setInt(2, idBulletin);
			rs = pstm.executeQuery();
			if (rs.next()) {
				SecteurBulletinExiste = true;
			}
			pstm.close();
			pstm = null;
			if (SecteurBulletinExiste) {
				req = "UPDATE b_secteur_bulletin SET condition_circulation = ?, etat_chaussee = ?, intervention = ?, precipitation = ?, remarques = ?, h_appel = ?, interdiction = ? WHERE id_secteur = ? AND id_bulletin = ?";
				pstm = connection.prepareStatement(req);
				// A null condition, state or intervention is stored as "". remarques and hAppel
				// are passed through unchanged and may be NULL.
				if (secteur.getConditionCirculation() != null) {
					pstm.setString(1, secteur.getConditionCirculation());
				} else {
					pstm.setString(1, "");
				}
				if (secteur.getEtatChaussee() != null) {
					pstm.setString(2, secteur.getEtatChaussee());
				} else {
					pstm.setString(2, "");
				}
				if (secteur.getIntervention() != null) {
					pstm.setString(3, secteur.getIntervention());
				} else {
					pstm.setString(3, "");
				}
				pstm.setInt(4, secteur.getPrecipitation());
				pstm.setString(5, secteur.getRemarques());
				pstm.setString(6, secteur.gethAppel());
				pstm.setBoolean(7, secteur.isInterdiction());
				pstm.setInt(8, secteur.getId());
				pstm.setInt(9, idBulletin);
				pstm.executeUpdate();
				pstm.close();
			} else {
				req = "INSERT INTO b_secteur_bulletin (id_secteur, id_bulletin, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel, interdiction) VALUES (?,?,?,?,?,?,?,?,?)";
				pstm = connection.prepareStatement(req);
				pstm.setInt(1, secteur.getId());
				pstm.setInt(2, idBulletin);
				if (secteur.getConditionCirculation() != null) {
					pstm.setString(3, secteur.getConditionCirculation());
				} else {
					pstm.setString(3, "");
				}
				if (secteur.getEtatChaussee() != null) {
					pstm.setString(4, secteur.getEtatChaussee());
				} else {
					pstm.setString(4, "");
				}
				if (secteur.getIntervention() != null) {
					pstm.setString(5, secteur.getIntervention());
				} else {
					pstm.setString(5, "");
				}
				pstm.setInt(6, secteur.getPrecipitation());
				pstm.setString(7, secteur.getRemarques());
				pstm.setString(8, secteur.gethAppel());
				pstm.setBoolean(9, secteur.isInterdiction());
				pstm.executeUpdate();
				pstm.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	public void enregistrerSecteurSecondaire(SecteurSecondaireVH secteurSecondaire, int idBulletin) {
		boolean AxeBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// Secondary sectors are stored in b_axe_bulletin under their axe id and their own
			// nom_ct. They are therefore kept apart from the axe-level row, which has an empty
			// nom_ct.
			String req = "SELECT 'a' FROM b_axe_bulletin WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ?";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, secteurSecondaire.getIdAxe());
			pstm.setInt(2, idBulletin);
			pstm.setString(3, secteurSecondaire.getNomCT());
			rs = pstm.executeQuery();
			if (rs.next()) {
				AxeBulletinExiste = true;
			}
			pstm.close();
			pstm = null;
			if (AxeBulletinExiste) {
				// The interdiction flag is not part of this row, unlike in b_secteur_bulletin.
				req = "UPDATE b_axe_bulletin SET condition_circulation = ?, etat_chaussee = ?, intervention = ?, precipitation = ?, remarques = ?, h_appel = ? WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ?";
				pstm = connection.prepareStatement(req);
				if (secteurSecondaire.getConditionCirculation() != null) {
					pstm.setString(1, secteurSecondaire.getConditionCirculation());
				} else {
					pstm.setString(1, "");
				}
				if (secteurSecondaire.getEtatChaussee() != null) {
					pstm.setString(2, secteurSecondaire.getEtatChaussee());
				} else {
					pstm.setString(2, "");
				}
				if (secteurSecondaire.getIntervention() != null) {
					pstm.setString(3, secteurSecondaire.getIntervention());
				} else {
					pstm.setString(3, "");
				}
				pstm.setInt(4, secteurSecondaire.getPrecipitation());
				pstm.setString(5, secteurSecondaire.getRemarques());
				pstm.setString(6, secteurSecondaire.gethAppel());
				pstm.setInt(7, secteurSecondaire.getIdAxe());
				pstm.setInt(8, idBulletin);
				pstm.setString(9, secteurSecondaire.getNomCT());
				pstm.executeUpdate();
				pstm.close();
			} else {
				req = "INSERT INTO b_axe_bulletin (id_axe, id_bulletin, nom_ct, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel) VALUES (?,?,?,?,?,?,?,?,?)";
				pstm = connection.prepareStatement(req);
				pstm.setInt(1, secteurSecondaire.getIdAxe());
				pstm.setInt(2, idBulletin);
				pstm.setString(3, secteurSecondaire.getNomCT());
				if (secteurSecondaire.getConditionCirculation() != null) {
					pstm.setString(4, secteurSecondaire.getConditionCirculation());
				} else {
					pstm.setString(4, "");
				}
				if (secteurSecondaire.getEtatChaussee() != null) {
					pstm.setString(5, secteurSecondaire.getEtatChaussee());
				} else {
					pstm.setString(5, "");
				}
				if (secteurSecondaire.getIntervention() != null) {
					pstm.setString(6, secteurSecondaire.getIntervention());
				} else {
					pstm.setString(6, "");
				}
				pstm.setInt(7, secteurSecondaire.getPrecipitation());
				pstm.setString(8, secteurSecondaire.getRemarques());
				pstm.setString(9, secteurSecondaire.gethAppel());
				pstm.executeUpdate();
				pstm.close();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
}
