package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.PatrouilleVH;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * JDBC implementation of IVhDAO.
 */
public class VhDAOJDBC implements IVhDAO {



	private final static String SQL_PATROUILLE_SELECT = "SELECT nom_ct, datetime FROM b_patrouille "
			+ "WHERE nom_ct = ? AND datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_SELECT_SANS_CT = "SELECT nom_ct, datetime FROM b_patrouille "
			+ "WHERE datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_DELETE = "DELETE FROM b_patrouille WHERE nom_ct = ? AND " + "datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_INSERT = "INSERT INTO b_patrouille (nom_ct, datetime) " + "VALUES (?, ?)";

	// Bulletin
	private static final String SQL_MAX_ID_BULLETIN = "SELECT MAX(id) as id FROM bulletin LIMIT 1";
	/**
	 * Returns no row at all when the CT has no bulletin.
	 */
	private static final String SQL_DERNIER_ID_BULLETIN = "SELECT MAX(id) as id FROM bulletin " + "WHERE nom_ct = ? GROUP BY nom_ct LIMIT 1";
	private static final String SQL_GET_BULLETIN_BY_ID = "SELECT id, datetime, num_situation, "
			+ "redacteur, nb_camion, nb_camion_dati, nom_ct, datetime_save FROM bulletin "
			+ "WHERE id = ? AND nom_ct = ?";
	/**
	 * The id is passed in, taken from SQL_NEW_ID_BULLETIN first. datetime_save is always stamped
	 * by the database.
	 */
	private static final String SQL_INSERT_BULLETIN = "INSERT INTO bulletin (id, datetime, "
			+ "num_situation, nom_ct, redacteur, nb_camion, nb_camion_dati, datetime_save) " + "VALUES (?,?,?,?,?,?, ?, now())";
	private static final String SQL_NEW_ID_BULLETIN = "SELECT nextval('bulletin_id_seq') as id_bulletin";
	private static final String SQL_UPDATE_BULLETIN = "UPDATE bulletin SET datetime = ? , "
			+ "num_situation = ?, redacteur = ?, nb_camion = ?, nb_camion_dati = ? " + "WHERE nom_ct = ? AND id = ?";

	// Axe bulletin
	private final static String SQL_AXE_EXIST = "SELECT 'a' FROM b_axe_bulletin " + "WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
	private final static String SQL_UPDATE_AXE = "UPDATE b_axe_bulletin SET remarques = ? "
			+ "WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
	private final static String SQL_INSERT_AXE = "INSERT INTO b_axe_bulletin " + "(id_axe, id_bulletin, nom_ct, remarques) "
			+ "VALUES (?, ?, '', ?)";

	// Secteur principal
	private final static String SQL_SECTEUR_EXIST = "SELECT 'a' FROM b_secteur_bulletin "
			+ "WHERE id_secteur = ? AND id_bulletin = ?";
	private final static String SQL_UPDATE_SECTEUR = "UPDATE b_secteur_bulletin SET condition_circulation = ?, "
			+ "etat_chaussee = ?, intervention = ?, precipitation = ?, remarques = ?, h_appel = ?, "
			+ "interdiction = ? WHERE id_secteur = ? AND id_bulletin = ?";
	private final static String SQL_INSERT_SECTEUR = "INSERT INTO b_secteur_bulletin "
			+ "(id_secteur, id_bulletin, condition_circulation, etat_chaussee, " + "intervention, precipitation, remarques, h_appel, interdiction) "
			+ "VALUES (?,?,?,?,?,?,?,?,?)";

	// Secteur secondaire
	private final static String SQL_SECTEUR_SECONDAIRE_EXIST = "SELECT 'a' FROM b_axe_bulletin "
			+ "WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ?";
	private final static String SQL_UPDATE_SECTEUR_SECONDAIRE = "UPDATE b_axe_bulletin SET condition_circulation = ?, "
			+ "etat_chaussee = ?, intervention = ?, precipitation = ?, remarques = ?, "
			+ "h_appel = ? WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ?";
	private final static String SQL_INSERT_SECTEUR_SECONDAIRE = "INSERT INTO b_axe_bulletin "
			+ "(id_axe, id_bulletin, nom_ct, condition_circulation, etat_chaussee, "
			+ "intervention, precipitation, remarques, h_appel) VALUES (?,?,?,?,?,?,?,?,?)";

	private static final String SQL_SELECT_TYPE_AXE = "SELECT id, nom FROM b_type_axe " + "ORDER BY id";
	private static final String SQL_SELECT_INFO_TYPE_AXE = "SELECT difficulte, meteo, altitude, conditions "
			+ "FROM b_type_axe_bulletin WHERE id_type_axe = ? AND id_bulletin = ?";

	private static final String SQL_GET_NOM_AXE = "SELECT nom FROM b_axe WHERE id = ?";
	private static final String SQL_GET_SECTEUR_BY_TYPE_AXE = "SELECT id, nom, niveau_service, "
			+ "id_axe, ordre FROM b_secteur WHERE id_axe IN " + "(SELECT DISTINCT id FROM b_axe WHERE id_type_axe = ?) "
			+ "ORDER BY ordre ASC, niveau_service ASC";
	private static final String SQL_SELECT_TYPE_AXE_BY_CT = "SELECT id, nom FROM b_type_axe "
			+ "WHERE id IN (SELECT DISTINCT(ba.id_type_axe) FROM b_axe ba, b_secteur bs, "
			+ "b_secteur_ct bsc WHERE ba.id = bs.id_axe AND bs.id = bsc.id_secteur AND " + "bsc.nom_ct = ?) ORDER BY id";
	/**
	 * Only named axes served by at least one CT are returned.
	 */
	private static final String SQL_GET_AXE_BY_TYPE_AXE = "SELECT id, nom FROM b_axe "
			+ "WHERE id_type_axe = ? AND nom <> '' AND "
			+ "id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, b_secteur_ct bsc "
			+ "WHERE bs.id = bsc.id_secteur)" + "ORDER BY ordre ASC, id ASC";
	private static final String SQL_GET_AXE_BY_TYPE_AXE_BY_CT = "SELECT id, nom FROM b_axe "
			+ "WHERE id_type_axe = ? AND " + "id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, "
			+ "b_secteur_ct bsc WHERE bs.id = bsc.id_secteur AND bsc.nom_ct = ?)" + "ORDER BY ordre ASC, id ASC";
	private static final String SQL_SELECT_INFO_SECTEUR = "SELECT condition_circulation, "
			+ "etat_chaussee, intervention, precipitation, remarques, h_appel " + "FROM b_secteur_bulletin WHERE id_secteur = ? AND "
			+ "id_bulletin = ?";
	private static final String SQL_SELECT_INFO_AXE = "SELECT remarques " + "FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = '' AND "
			+ "id_bulletin = ?";

	/**
	 * Secondary sectors of an axis are the distinct CTs attached to any of its sectors.
	 */
	private static final String SQL_GET_SECTEUR_SECONDAIRE_BY_AXE = "SELECT DISTINCT nom_ct FROM b_secteur_ct WHERE "
			+ "id_secteur IN (SELECT DISTINCT id FROM b_secteur WHERE " + "id_axe = ?) ORDER BY nom_ct ASC";
	private static final String SQL_SELECT_INFO_SECTEUR_SECONDAIRE = "SELECT condition_circulation, "
			+ "etat_chaussee, intervention, precipitation, remarques, h_appel "
			+ "FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = ? AND id_bulletin = ?";
	private static final String SQL_GET_SECTEUR_BY_AXE = "SELECT id, nom, niveau_service "
			+ "FROM b_secteur WHERE id_axe = ? AND id IN (SELECT "
			+ "DISTINCT(bsc.id_secteur) FROM b_secteur_ct bsc WHERE bsc.nom_ct = ?) ORDER BY niveau_service ASC";
	private static final String SQL_SELECT_SECTEUR_NOM_CT = "SELECT nom_ct FROM b_secteur_ct WHERE id_secteur = ? ORDER BY nom_ct ASC";

	// Informations pour le média
	private static final String SQL_GET_STRUCTURE_GROUPE_MEDIA = "SELECT g.id as groupe_id, g.libelle as groupe_libelle, "
			+ "g.informations_generale as groupe_informations_generale, l.id as ligne_id, "
			+ "l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
			+ "FROM bulletin_media_groupe g, bulletin_media_ligne l WHERE l.id_groupe = g.id "
			+ "ORDER BY g.ordre ASC, l.ordre ASC";
	/**
	 * Reads only the newest media bulletin, the one with the highest id. A row matches its group
	 * when id_ligne is -1, or its line when id_groupe is -1.
	 */
	private static final String SQL_GET_INFORMATIONS_GROUPE_MEDIA = "SELECT bm.id as id_bulletin, bm.date_bulletin as bulletin_date, "
			+ "bm.prochain_bulletin as bulletin_prochain, bmi.id_groupe, bmi.id_ligne, bmi.informations, "
			+ "g.id as groupe_id, g.libelle as groupe_libelle, g.informations_generale as groupe_informations_generale, "
			+ "l.id as ligne_id, l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
			+ "FROM bulletin_media bm, bulletin_media_informations bmi, "
			+ "bulletin_media_groupe g, bulletin_media_ligne l WHERE bmi.id_bulletin = bm.id "
			+ "AND bm.id = (SELECT bm.id FROM bulletin_media bm ORDER BY bm.id DESC LIMIT 1) "
			+ "AND ((g.id = bmi.id_groupe AND l.id_groupe = g.id) OR (g.id = l.id_groupe AND l.id = bmi.id_ligne)) "
			+ "ORDER BY g.id ASC, l.id ASC";
	private static final String SQL_NEW_ID_BULLETIN_MEDIA = "SELECT nextval('bulletin_media_id_seq') as id_bulletin";
	private static final String SQL_ENREGISTRER_INFORMATIONS_MEDIA = "INSERT INTO bulletin_media "
			+ "(id, date_bulletin, prochain_bulletin) VALUES (?, ?, ?)";
	/**
	 * Group-level information uses id_ligne = -1. Line-level information uses id_groupe = -1
	 * instead.
	 */
	private static final String SQL_ENREGISTRER_INFORMATIONS_GROUPE_MEDIA = "INSERT INTO bulletin_media_informations "
			+ "(id_bulletin, id_groupe, informations, id_ligne) VALUES (?, ?, ?, -1)";
	private static final String SQL_ENREGISTRER_INFORMATIONS_LIGNE_MEDIA = "INSERT INTO bulletin_media_informations "
			+ "(id_bulletin, id_ligne, informations, id_groupe) VALUES (?, ?, ?, -1)";

	/**
	 * ANY(?) expects one SQL array parameter holding all circuit ids, not one placeholder per id.
	 */
	private static final String SQL_GET_ALL_TRONCONS = "SELECT tce.*, c.nom FROM donnees_metier.troncon_circuit_ext tce, prism.circuit c WHERE tce.idcircuit = c.id AND c.id = ANY(?)";
	private static final String SQL_GET_TRONCONS = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, circuit c WHERE tce.idcircuit = ? AND c.id = tce.idcircuit ORDER BY indice";

	private static final String SQL_GET_TRONCONS_ESVH = "SELECT * FROM vh.donnees_vh_troncon WHERE id = ANY(?) ";

	private static final String SQL_GET_PRS_ESVH = "SELECT * FROM vh.evenement_vh WHERE (id_circuit IN (SELECT id FROM prism.circuit WHERE delegation=?)) AND zone_routiere = ?";
	private static final String SQL_GET_ALL_PRS_ESVH = "SELECT * FROM vh.evenement_vh WHERE zone_routiere = ?";

	/**
	 * LIMIT 30 counts distinct (name, circuit, delegation, date) rows, so one circuit may appear
	 * several times with different dates.
	 */
	private static final String SQL_GET_LAST_CIRCUITS_ESVH_BY_DELEGATION = "SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt"
			+ " WHERE dvt.id = tce.id AND c.id = tce.idcircuit AND c.delegation = ?"
			+ " ORDER BY dvt.date DESC LIMIT 30";
	private static final String SQL_GET_LAST_CIRCUITS_ESVH = "SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt"
			+ " WHERE dvt.id = tce.id and c.id = tce.idcircuit"
			+ " ORDER BY dvt.date DESC LIMIT 30";

	private static final String SQL_DELETE_ALL_TRONCONS_ESVH = "DELETE FROM vh.donnees_vh_troncon WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))";
	private static final String SQL_REFRESH_ALL_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))";
	/**
	 * Multi-row insert: append SQL_INSERT_TRONCONS_ESVH_LINE once per extra row. For 3 rows that
	 * is the base plus 2 lines, giving 9 parameters (id, etat_chaussee, cch per row).
	 */
	private static final String SQL_INSERT_TRONCONS_ESVH = "INSERT INTO vh.donnees_vh_troncon (id, etat_chaussee, cch, date) VALUES (?, ?, ?, CURRENT_TIMESTAMP)";
	private static final String SQL_INSERT_TRONCONS_ESVH_LINE = ",(?, ?, ?, CURRENT_TIMESTAMP)";
	/**
	 * Bulk update: this prefix, then one LINE per row joined by commas, then the END part. Each
	 * row binds id, etat_chaussee, cch, and only ids listed in the VALUES list are touched.
	 */
	private static final String SQL_UPDATE_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET etat_chaussee = d2.etat_chaussee, cch = d2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ";
	private static final String SQL_UPDATE_TRONCONS_ESVH_LINE = "(?, ?, ?)";
	private static final String SQL_UPDATE_TRONCONS_ESVH_END = ") AS d2(id, etat_chaussee, cch) WHERE d2.id = donnees_vh_troncon.id";

	/**
	 * Same pattern as the tronçon update. etat is filled from the etat_chaussee column of the
	 * VALUES list.
	 */
	private static final String SQL_UPDATE_PRS_ESVH = "UPDATE vh.evenement_vh SET etat = e2.etat_chaussee, cch = e2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ";
	private static final String SQL_UPDATE_PRS_ESVH_LINE = "(?, ?, ?)";
	private static final String SQL_UPDATE_PRS_ESVH_END = ") AS e2(id, etat_chaussee, cch) WHERE e2.id = evenement_vh.id";

	private static final String SQL_REFRESH_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)";
	private static final String SQL_REFRESH_PRS_ESVH = "UPDATE vh.evenement_vh SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)";
	private static final String SQL_DELETE_PRS_ESVH = "DELETE FROM vh.evenement_vh WHERE id = ANY(?)";
	/**
	 * 13 parameters. GeomFromText takes the geometry text and its SRID as two separate ones.
	 */
	private static final String SQL_ADD_PR_DYNAMIQUE = "INSERT INTO vh.evenement_vh(axe, date, prdebut, prfin, abscisseprfin, abscisseprdebut, etat, zone_routiere, id_circuit, id, coordonnees, longueur, cch)"
			+ "\tVALUES (?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?,GeomFromText(?,?), ?, ?);";
	

	/**
	 * Selects the delegation's tronçon data whose date is older than the given limit.
	 */
	private static final String SQL_TRONCONS_VH_A_RENOUVELER = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt WHERE tce.delegation = ? AND tce.id = dvt.id AND dvt.date < ?";
	private static final String SQL_PRS_VH_A_RENOUVELER = "SELECT * FROM vh.evenement_vh ev WHERE ev.date < ?";
	/**
	 * A tronçon counts as updated if its VH data or its reference row changed after the given
	 * times.
	 */
	private static final String SQL_TRONCONS_VH_MIS_A_JOUR = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt WHERE tce.id = dvt.id AND (dvt.date > ? OR tce.maj > ?) ";

	
	/**
	 * One row per CT and day with the highest truck counts. Both date bounds are exclusive.
	 */
	private static final String SQL_CAMIONS_VH= "select b.nom_ct, date_trunc('day',b.datetime) as jour, max(b.nb_camion) as max_camion, "
		+ "max(b.nb_camion_dati) as max_camion_dati "
		+ "from bulletin b where b.nom_ct = ANY(?) and b.datetime > ? and b.datetime < ? "
		+ "group by b.nom_ct, jour ORDER BY b.nom_ct ASC, jour ASC";

	
	private DAOFactory daoFactory;
	private IPublicationDAO pubDAO;
	private IReferentielDAO refDAO;
	
	public VhDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO, IPublicationDAO pubDAO) {
		this.daoFactory = daoFactory;
		this.pubDAO = pubDAO;
		this.refDAO = refDAO;
	}

	/**
	 * Clears the CT's patrols for the whole day of the patrol date (00:00:00 to 23:59), then
	 * writes at most one new row. The delete and the insert run on two separate connections, one
	 * after the other, so a failed insert leaves that day with no patrol for the CT.
	 */
	@Override
	public void updatePatrouilleVH(PatrouilleVH patrouille) {
		Connection connection = null;
		PreparedStatement pstm = null;
		String req = SQL_PATROUILLE_DELETE;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, patrouille.getNomCT());
			Calendar cal = patrouille.getDate();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			pstm.setTimestamp(2, new Timestamp(cal.getTimeInMillis()));
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			pstm.setTimestamp(3, new Timestamp(cal.getTimeInMillis()));
			pstm.execute();
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			DAOUtil.close(connection, pstm);
		}
		// A time of 00:00 means "no patrol". The day is only cleared, so callers can remove a
		// patrol by sending heure = 0 and minute = 0.
		if (patrouille.getHeure() != 0 || patrouille.getMinute() != 0) {
			Calendar cal = patrouille.getDate();
			cal.set(Calendar.HOUR_OF_DAY, patrouille.getHeure());
			cal.set(Calendar.MINUTE, patrouille.getMinute());
			connection = null;
			pstm = null;
			req = SQL_PATROUILLE_INSERT;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, patrouille.getNomCT());
				pstm.setTimestamp(2, new Timestamp(patrouille.getDate().getTimeInMillis()));
				pstm.execute();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
			finally {
				DAOUtil.close(connection, pstm);
			}
		}
	}

	@Override
	public List<PatrouilleVH> getPatrouillesVH(Calendar date) {
		return getPatrouillesVH(date, date);
	}

	@Override
	public List<PatrouilleVH> getPatrouillesVH(Calendar dateDebut, Calendar dateFin) {
		List<PatrouilleVH> patrouillesVH = new ArrayList<PatrouilleVH>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_PATROUILLE_SELECT_SANS_CT;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);

			// Date de début
			Calendar calDebut = dateDebut;
			calDebut.set(Calendar.HOUR_OF_DAY, 0);
			calDebut.set(Calendar.MINUTE, 0);
			calDebut.set(Calendar.SECOND, 0);
			// The start timestamp must be taken before the end fields are set.
			// getPatrouillesVH(date) passes the same object as both bounds, and it is only correct
			// because this read comes first.
			pstm.setTimestamp(1, new Timestamp(calDebut.getTimeInMillis()));

			// Date de fin
			Calendar calFin = dateFin;
			calFin.set(Calendar.HOUR_OF_DAY, 23);
			calFin.set(Calendar.MINUTE, 59);
			pstm.setTimestamp(2, new Timestamp(calFin.getTimeInMillis()));

			rs = pstm.executeQuery();
			while (rs.next()) {
				PatrouilleVH patrouilleVH = new PatrouilleVH();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(rs.getTimestamp("datetime").getTime());
				patrouilleVH.setDate(calendar);
				// Hour and minute are read in the JVM default time zone, the same zone used to
				// build the bounds.
				patrouilleVH.setHeure(calendar.get(Calendar.HOUR_OF_DAY));
				patrouilleVH.setMinute(calendar.get(Calendar.MINUTE));
				patrouilleVH.setNomCT(rs.getString("nom_ct"));
				patrouillesVH.add(patrouilleVH);
			}
			return patrouillesVH;
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public int getDernierIdBulletin(String nomCT) {
		int idBulletin = 0;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_DERNIER_ID_BULLETIN;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, nomCT);
			rs = pstm.executeQuery();
			if (rs.next())
				idBulletin = rs.getInt("id");
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return idBulletin;
	}

	/**
	 * Returns 0 on an empty table. MAX yields one row holding NULL, and getInt maps SQL NULL to 0.
	 */
	public int getMaxIdBulletin() {
		int idBulletin = 0;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_MAX_ID_BULLETIN;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			if (rs.next())
				idBulletin = rs.getInt("id");
		}
		catch (SQLException e) {
			throw new DAOException(e);
		}
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return idBulletin;
	}

}
