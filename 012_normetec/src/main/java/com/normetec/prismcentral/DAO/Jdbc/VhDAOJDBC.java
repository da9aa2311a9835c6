/*
 * Reads and writes the VH data over JDBC: centre patrol times, shift bulletins with their axe
 * types, axes, sectors and secondary sectors, two generations of media bulletins, surface states
 * of troncons and PR ranges, and barreau rows with their published copies and history. Most
 * methods take a connection from the DAOFactory, run prepared statements, release them through
 * DAOUtil.close in a finally block, and wrap SQLException in DAOException. Methods that are given
 * a Connection leave closing it to the caller. Barreau writes update troncon_circuit_ext before
 * the VH table and may first lock rows in a transaction. When mct.barreaux.historise is set, they
 * close the previous history row and open a new one. Surface-state writes then notify the
 * publication DAO.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;
import com.normetec.prismcentral.beans.SurveillanceVHDelegationBean;
import com.normetec.prismcentral.beans.SurveillanceVHPointBean;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.normetec.prismcentral.beans.AxeVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.SecteurSecondaireVH;
import com.normetec.prismcentral.beans.SecteurVH;
import com.normetec.prismcentral.beans.TypeAxeVH;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.GroupeMediaVH;
import com.normetec.prismcentral.beans.LigneMediaVH;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.sql.SQL;
import java.sql.Array;
import java.util.LinkedHashMap;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import gls.outils.GLS;
import gls.outils.Util;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import java.sql.Types;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinMediaVH2Groupe;
import com.normetec.prismcentral.beans.BulletinMediaVH2Ligne;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import java.awt.geom.Point2D;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinInforouteLigne;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.StatsCamionsVHCentreBean;
import java.util.Collection;
import java.util.Set;

/**
 * JDBC implementation of IVhDAO.
 */
public class VhDAOJDBC implements IVhDAO {



	/**
	 * Patrol rows are keyed by centre name and timestamp. The day queries compare datetime BETWEEN
	 * a day's 00:00:00 and 23:59:00, so a patrol stamped after 23:59:00 falls outside the day.
	 */
	private final static String SQL_PATROUILLE_SELECT = "SELECT nom_ct, datetime FROM b_patrouille "
			+ "WHERE nom_ct = ? AND datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_SELECT_SANS_CT = "SELECT nom_ct, datetime FROM b_patrouille "
			+ "WHERE datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_DELETE = "DELETE FROM b_patrouille WHERE nom_ct = ? AND " + "datetime BETWEEN ? AND ?";
	private final static String SQL_PATROUILLE_INSERT = "INSERT INTO b_patrouille (nom_ct, datetime) " + "VALUES (?, ?)";

	// Bulletin
	private static final String SQL_MAX_ID_BULLETIN = "SELECT MAX(id) as id FROM bulletin LIMIT 1";
	/**
	 * Highest bulletin id of one centre. When that centre has no bulletin, the GROUP BY returns no
	 * row at all rather than a NULL id.
	 */
	private static final String SQL_DERNIER_ID_BULLETIN = "SELECT MAX(id) as id FROM bulletin " + "WHERE nom_ct = ? GROUP BY nom_ct LIMIT 1";
	private static final String SQL_GET_BULLETIN_BY_ID = "SELECT id, datetime, num_situation, "
			+ "redacteur, nb_camion, nb_camion_dati, nom_ct, datetime_save FROM bulletin "
			+ "WHERE id = ? AND nom_ct = ?";
	private static final String SQL_INSERT_BULLETIN = "INSERT INTO bulletin (id, datetime, "
			+ "num_situation, nom_ct, redacteur, nb_camion, nb_camion_dati, datetime_save) " + "VALUES (?,?,?,?,?,?, ?, now())";
	/**
	 * nextval advances bulletin_id_seq on every execution, so an id that is drawn and then not
	 * stored leaves a gap in the numbering.
	 */
	private static final String SQL_NEW_ID_BULLETIN = "SELECT nextval('bulletin_id_seq') as id_bulletin";
	private static final String SQL_UPDATE_BULLETIN = "UPDATE bulletin SET datetime = ? , "
			+ "num_situation = ?, redacteur = ?, nb_camion = ?, nb_camion_dati = ? " + "WHERE nom_ct = ? AND id = ?";

	// Axe bulletin
	private final static String SQL_AXE_EXIST = "SELECT 'a' FROM b_axe_bulletin " + "WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
	/**
	 * b_axe_bulletin holds two kinds of row. Those with an empty nom_ct carry the remarks of a
	 * whole axe; those with a centre name carry that centre's secondary sector on the axe.
	 */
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
	private static final String SQL_ENREGISTRER_INFORMATIONS_GROUPE_MEDIA = "INSERT INTO bulletin_media_informations "
			+ "(id_bulletin, id_groupe, informations, id_ligne) VALUES (?, ?, ?, -1)";
	private static final String SQL_ENREGISTRER_INFORMATIONS_LIGNE_MEDIA = "INSERT INTO bulletin_media_informations "
			+ "(id_bulletin, id_ligne, informations, id_groupe) VALUES (?, ?, ?, -1)";

	/**
	 * ANY(?) takes one SQL array parameter, so a single statement covers any number of circuit or
	 * troncon ids.
	 */
	private static final String SQL_GET_ALL_TRONCONS = "SELECT tce.*, c.nom FROM donnees_metier.troncon_circuit_ext tce, prism.circuit c WHERE tce.idcircuit = c.id AND c.id = ANY(?)";
	private static final String SQL_GET_TRONCONS = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, circuit c WHERE tce.idcircuit = ? AND c.id = tce.idcircuit ORDER BY indice";

	/**
	 * Surface rows are read for a whole set of troncon ids in one round trip through the array
	 * parameter.
	 */
	private static final String SQL_GET_TRONCONS_ESVH = "SELECT * FROM vh.donnees_vh_troncon WHERE id = ANY(?) ";

	private static final String SQL_GET_PRS_ESVH = "SELECT * FROM vh.evenement_vh WHERE (id_circuit IN (SELECT id FROM prism.circuit WHERE delegation=?)) AND zone_routiere = ?";
	private static final String SQL_GET_ALL_PRS_ESVH = "SELECT * FROM vh.evenement_vh WHERE zone_routiere = ?";

	private static final String SQL_GET_LAST_CIRCUITS_ESVH_BY_DELEGATION = "SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt"
			+ " WHERE dvt.id = tce.id AND c.id = tce.idcircuit AND c.delegation = ?"
			+ " ORDER BY dvt.date DESC LIMIT 30";
	private static final String SQL_GET_LAST_CIRCUITS_ESVH = "SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt"
			+ " WHERE dvt.id = tce.id and c.id = tce.idcircuit"
			+ " ORDER BY dvt.date DESC LIMIT 30";

	private static final String SQL_DELETE_ALL_TRONCONS_ESVH = "DELETE FROM vh.donnees_vh_troncon WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))";
	private static final String SQL_REFRESH_ALL_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))";
	private static final String SQL_INSERT_TRONCONS_ESVH = "INSERT INTO vh.donnees_vh_troncon (id, etat_chaussee, cch, date) VALUES (?, ?, ?, CURRENT_TIMESTAMP)";
	/**
	 * Each extra row of the multi-row insert is this fragment appended once, giving one group of
	 * three parameters per troncon.
	 */
	private static final String SQL_INSERT_TRONCONS_ESVH_LINE = ",(?, ?, ?, CURRENT_TIMESTAMP)";
	/**
	 * UPDATE ... FROM (VALUES ...) AS d2 changes many rows in one statement. Each VALUES tuple
	 * carries an id and its new values, and rows are matched back through d2.id.
	 */
	private static final String SQL_UPDATE_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET etat_chaussee = d2.etat_chaussee, cch = d2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ";
	private static final String SQL_UPDATE_TRONCONS_ESVH_LINE = "(?, ?, ?)";
	private static final String SQL_UPDATE_TRONCONS_ESVH_END = ") AS d2(id, etat_chaussee, cch) WHERE d2.id = donnees_vh_troncon.id";

	private static final String SQL_UPDATE_PRS_ESVH = "UPDATE vh.evenement_vh SET etat = e2.etat_chaussee, cch = e2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ";
	private static final String SQL_UPDATE_PRS_ESVH_LINE = "(?, ?, ?)";
	private static final String SQL_UPDATE_PRS_ESVH_END = ") AS e2(id, etat_chaussee, cch) WHERE e2.id = evenement_vh.id";

	private static final String SQL_REFRESH_TRONCONS_ESVH = "UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)";
	private static final String SQL_REFRESH_PRS_ESVH = "UPDATE vh.evenement_vh SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)";
	private static final String SQL_DELETE_PRS_ESVH = "DELETE FROM vh.evenement_vh WHERE id = ANY(?)";
	/**
	 * GeomFromText receives the WKT text and the SRID as two separate parameters, so the
	 * projection is bound as an integer right after the geometry string.
	 */
	private static final String SQL_ADD_PR_DYNAMIQUE = "INSERT INTO vh.evenement_vh(axe, date, prdebut, prfin, abscisseprfin, abscisseprdebut, etat, zone_routiere, id_circuit, id, coordonnees, longueur, cch)"
			+ "\tVALUES (?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?,GeomFromText(?,?), ?, ?);";
	

	private static final String SQL_TRONCONS_VH_A_RENOUVELER = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt WHERE tce.delegation = ? AND tce.id = dvt.id AND dvt.date < ?";
	private static final String SQL_PRS_VH_A_RENOUVELER = "SELECT * FROM vh.evenement_vh ev WHERE ev.date < ?";
	private static final String SQL_TRONCONS_VH_MIS_A_JOUR = "SELECT * FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt WHERE tce.id = dvt.id AND (dvt.date > ? OR tce.maj > ?) ";

	
	/**
	 * One row per centre and calendar day, holding the day's highest truck counts. Both date
	 * bounds are exclusive.
	 */
	private static final String SQL_CAMIONS_VH= "select b.nom_ct, date_trunc('day',b.datetime) as jour, max(b.nb_camion) as max_camion, "
		+ "max(b.nb_camion_dati) as max_camion_dati "
		+ "from bulletin b where b.nom_ct = ANY(?) and b.datetime > ? and b.datetime < ? "
		+ "group by b.nom_ct, jour ORDER BY b.nom_ct ASC, jour ASC";

	
	/**
	 * Source of connections. Methods that run SQL without receiving a Connection open one here and
	 * close it before returning.
	 */
	private DAOFactory daoFactory;
	/**
	 * Notified through datePublicationMaj after the surface-state writes (the ESVH methods)
	 * complete without error.
	 */
	private IPublicationDAO pubDAO;
	/**
	 * Supplies the configuration flags mct.barreaux.historise and vh.selectForUpdate that the
	 * barreau methods read.
	 */
	private IReferentielDAO refDAO;
	
	public VhDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO, IPublicationDAO pubDAO) {
		this.daoFactory = daoFactory;
		this.pubDAO = pubDAO;
		this.refDAO = refDAO;
	}

	/**
	 * Replaces a centre's patrol for one day. It first deletes that centre's rows between 00:00:00
	 * and 23:59:00 of the day, then inserts one row at heure:minute unless both are zero. Example:
	 * heure 6, minute 30 clears the day and stores 06:30; heure 0, minute 0 only clears the day.
	 * The delete and the insert each use their own connection.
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
			// The bean's Calendar is changed in place. Seconds are zeroed here, while milliseconds
			// keep whatever value they already had.
			Calendar cal = patrouille.getDate();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			pstm.setTimestamp(2, new Timestamp(cal.getTimeInMillis()));
			// The start Timestamp already exists, so moving the same Calendar to 23:59 only
			// affects the end bound.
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
		if (patrouille.getHeure() != 0 || patrouille.getMinute() != 0) {
			// The Calendar now sits at 23:59 of the day. Setting hour and minute moves it to the
			// patrol time, and seconds stay at zero from the step above.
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

	/**
	 * Single-day form: the same Calendar is passed as both start and end. The start Timestamp is
	 * built before the end fields are set, so the range still covers 00:00:00 to 23:59:00 of that
	 * day, and the caller's Calendar ends at 23:59.
	 */
	@Override
	public List<PatrouilleVH> getPatrouillesVH(Calendar date) {
		return getPatrouillesVH(date, date);
	}

	/**
	 * Lists every centre's patrols from the start day's 00:00:00 to the end day's 23:59:00, and
	 * both Calendars are modified in place. For each row, heure and minute are read back from the
	 * stored timestamp with a Calendar in the JVM's default time zone.
	 */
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

	/**
	 * Returns the centre's highest bulletin id, or 0 when the centre has none, because in that
	 * case the query returns no row.
	 */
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
	 * Highest bulletin id over all centres. The initial 0 is kept only if the query returns no
	 * row.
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

	/* (non-Javadoc)
	 * @see com.normetec.prismcentral.DAO.IVhDAO#getDerniersBulletinsCTCG()
	 */
	@Override
	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		// Builds one BulletinVH per centre from that centre's most recent bulletin, keyed by
		// nom_ct and pre-filled for writing the next bulletin. The situation number and truck
		// counts are carried forward or reset depending on whether that last bulletin is dated
		// today.
		HashMap<String, BulletinVH> derniersBulletins = new HashMap<String, BulletinVH>();
		BulletinVH bulletin;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// The correlated subquery keeps, for each centre, only the row with the largest id. Rows
		// whose nom_ct is empty or NULL are excluded, since NULL <> '' is not true.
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
				cal = Calendar.getInstance();
				// Today's date is formatted as dd/MM/yyyy with zero padding, the same shape as the
				// bulletin date set below, so the two strings can be compared with equals.
				// Example: day 9 of month 3 gives "09" and "03".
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
				// The same timestamp is also kept as yyyy/MM/dd HH:mm. A stored time of 7:05
				// becomes "07:05" both in heure and in datetime.
				bulletin.setDatetime(cal.get(Calendar.YEAR) + "/" + mois + "/" + jour + " " + heures + ":" + minute);
				bulletin.setNumSituation(rs.getInt("num_situation"));
				bulletin.setNbCamion(rs.getInt("nb_camion"));
				bulletin.setNbCamionDATI(rs.getInt("nb_camion_dati"));
				// Same day: the next bulletin takes the stored situation number plus one and keeps
				// the truck counts, so 3 becomes 4. Earlier day: numbering restarts at 1 and both
				// truck counts go to 0 for a named centre, or everything goes to 0 when the name
				// is empty.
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
				// The map is keyed by centre name. The query returns one row per centre, so no
				// entry replaces another.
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
		// Loads bulletin id of centre nomCT and pre-fills it the way getDerniersBulletinsCTCG
		// does, also filling datetimeSave down to the second. When no row matches, the BulletinVH
		// created here is returned without any field set by this method.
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

				// setDate is overwritten with the day of datetime_save, so the today test below
				// compares the save day. heure and datetime keep the bulletin's own datetime.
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
				// datetimeSave uses yyyy/MM/dd HH:mm:ss; a save at 14h03 and 7 seconds ends in
				// "14:03:07".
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
		// Draws the next value of bulletin_id_seq. Every call consumes one value; 0 is returned
		// only if the query yields no row.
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
		// The bean's date and heure are parsed as dd/MM/yyyy HH:mm, the shape the readers produce.
		// If parsing fails, the stack trace is printed and the current time, set when date was
		// created, is stored instead.
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		try {
			date = sdf.parse(bulletin.getDate() + " " + bulletin.getHeure());
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		Timestamp dateTime = new Timestamp(date.getTime());
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// The id is taken from bulletin_id_seq. It must be set
		// before the child rows below, because they are keyed by it.
		bulletin.setId(recupIdBulletin());
		// Each axe type's tree is written through enregistrerTypeAxe before the bulletin row
		// itself, and each child write opens its own connection.
		for (int indexTypeAxe = 0; indexTypeAxe < bulletin.getNbTypesAxe(); indexTypeAxe++) {
			enregistrerTypeAxe(bulletin.getTypesAxe().get(indexTypeAxe), bulletin.getId());
		}
		try {
			// datetime_save is filled by now() in the database, not taken from the bean.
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
	 * Writes one axe type. For each axe it writes the remark row, then the axe's sectors, then its
	 * secondary sectors; after that it writes the sectors attached directly to the type. The loops
	 * are bounded by getNbAxes, getNbSecteurs and getNbSecteursSecondaire, so those counters must
	 * match the list sizes that the readers set.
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

	/**
	 * Upserts the axe-level remark row (nom_ct '') of one bulletin. A SELECT decides between
	 * UPDATE and INSERT, and all steps run on one connection.
	 */
	public void enregistrerAxe(AxeVH axe, int idBulletin) {
		boolean AxeBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			String req = "SELECT 'a' FROM b_axe_bulletin WHERE id_axe = ? AND id_bulletin = ? AND nom_ct = ''";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, axe.getId());
			pstm.setInt(2, idBulletin);
			rs = pstm.executeQuery();
			if (rs.next()) {
				AxeBulletinExiste = true;
			}
			// The lookup statement is closed before pstm is reused for the write, so the finally
			// block only has the write statement left to release.
			pstm.close();
			pstm = null;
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

	/**
	 * Upserts the sector row of the bulletin in b_secteur_bulletin, keyed by sector id and
	 * bulletin id, using the same check-then-write pattern as enregistrerAxe.
	 */
	public void enregistrerSecteur(SecteurVH secteur, int idBulletin) {
		boolean SecteurBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// updatePrecipitation runs before any value is read, so the precipitation bound below is
		// whatever that call leaves on the bean.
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
				// NULL traffic condition, road state and intervention are stored as empty strings.
				// remarques and h_appel are bound as they are.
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
				// interdiction is written only on sector rows; the secondary-sector statements
				// have no such column.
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

	/**
	 * Upserts one centre's secondary-sector row on an axe in b_axe_bulletin, keyed by axe id,
	 * bulletin id and the centre name in nom_ct. The first three text fields follow the same
	 * null-to-empty rule as enregistrerSecteur.
	 */
	public void enregistrerSecteurSecondaire(SecteurSecondaireVH secteurSecondaire, int idBulletin) {
		boolean AxeBulletinExiste = false;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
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

	/**
	 * Loads the patrol of one centre on the day of date, and leaves the Calendar moved in place to
	 * 23:59. If several rows match, the loop keeps overwriting the bean, so the last row returned
	 * wins. With no row, the empty PatrouilleVH is returned.
	 */
	@Override
	public PatrouilleVH getPatrouilleVH( String nomCT, Calendar date ){
		PatrouilleVH patrouille = new PatrouilleVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom_ct, datetime FROM b_patrouille WHERE nom_ct = ? AND datetime BETWEEN ? AND ?";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			// prépare le where
			pstm.setString( 1, nomCT);
			Calendar cal = date;
			cal.set( Calendar.HOUR_OF_DAY, 0 );
			cal.set( Calendar.MINUTE, 0 );
			cal.set( Calendar.SECOND, 0 );
			pstm.setTimestamp( 2, new Timestamp( cal.getTimeInMillis() ) );

			cal.set( Calendar.HOUR_OF_DAY, 23 );
			cal.set( Calendar.MINUTE, 59 );
			pstm.setTimestamp( 3, new Timestamp( cal.getTimeInMillis() ) );
			
			rs = pstm.executeQuery();
			while ( rs.next() ){
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis( rs.getTimestamp( "datetime" ).getTime() );
				patrouille.setDate( calendar );
				patrouille.setHeure( calendar.get( Calendar.HOUR_OF_DAY ) );
				patrouille.setMinute( calendar.get( Calendar.MINUTE ) );
				patrouille.setNomCT( rs.getString( "nom_ct" ) );

			}

			return patrouille;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

	}

	/**
	 * Builds every axe type in id order with its saved values for bulletin idBulletin. This costs
	 * one query per type, plus helper queries for each sector and each axe below it.
	 */
	@Override
	public List<TypeAxeVH> getTypesAxe( int typeBulletin, int idBulletin ){
		List<TypeAxeVH> typesAxe = new ArrayList<TypeAxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = null;

		try{
			req = "SELECT id, nom FROM b_type_axe ORDER BY id";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt("id"), rs.getString("nom") );
				typeAxe = getTypeAxeBulletin( typeAxe, idBulletin );

				// Type id 3 is held as axes carrying per-centre secondary sectors (getAxes with an
				// empty centre name). Every other type holds a flat list of sectors.
				if ( typeAxe.getId() != 3 ){
					typeAxe.setSecteurs( getSecteurs( typeAxe.getId(), idBulletin ) );
				} else{
					typeAxe.setAxes( getAxes( typeAxe.getId(), "", idBulletin ) );
				}

				// The counters are stored apart from the lists because enregistrerTypeAxe loops on
				// them. size() is called on both lists, so both must be non-null here.
				typeAxe.setNbAxes( typeAxe.getAxes().size() );
				typeAxe.setNbSecteurs( typeAxe.getSecteurs().size() );

				typesAxe.add( typeAxe );
			}

			pstm.close();

			return typesAxe;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	/**
	 * Builds the same tree as getTypesAxe with two joined queries instead of per-row lookups. The
	 * saved bulletin values are preloaded into four maps keyed by id and copied onto each new
	 * element. HashMaps hold the elements, while indexTypeAxeOrdonnee records each type in the
	 * order it first appears; that order is the one returned.
	 */
	@Override
	public List<TypeAxeVH> getTypesAxeV2( int typeBulletin, int idBulletin ){
		List<Integer> indexTypeAxeOrdonnee = new ArrayList<Integer>();
		HashMap<Integer, TypeAxeVH> typesAxe = new HashMap<Integer, TypeAxeVH>();
		HashMap<Integer, AxeVH> axes = new HashMap<Integer, AxeVH>();
		HashMap<Integer, SecteurVH> secteurs = new HashMap<Integer, SecteurVH>();
		HashMap<String, SecteurSecondaireVH> secteursSecondaire = new HashMap<String, SecteurSecondaireVH>();

		// récupérer dans des listes les informations déjà saisie du bulletin de
		// vigilance en cours de validation
		HashMap<Integer, TypeAxeVH> typesAxeBulletin = getTypesAxeBulletin( idBulletin );
		HashMap<Integer, SecteurVH> secteursBulletin = getSecteursBulletin( idBulletin );
		HashMap<Integer, AxeVH> axesBulletin = getAxesBulletin( idBulletin );
		HashMap<String, SecteurSecondaireVH> secteursSecondaireBulletin = getSecteursSecondaireBulletin( idBulletin );

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// First pass covers every type except id 3, one row per sector, ordered by type ordre then
		// sector ordre. The type order of the result comes from this ordering.
		String req = "SELECT bta.id as type_axe_id, bta.ordre as type_axe_ordre, bta.nom as type_axe_nom, ba.id as axe_id, bs.id as secteur_id, bs.nom as secteur_nom, bs.niveau_service as secteur_niveau_service, bs.ordre as ordre_secteur FROM prism.b_type_axe bta,"
				+ "\tprism.b_axe ba,"
				+ "\tprism.b_secteur bs "
				+ "WHERE ba.id_type_axe = bta.id "
				+ "AND bs.id_axe = ba.id "
				+ "AND bta.id != 3 "
				+ "ORDER BY bta.ordre ASC, bs.ordre ASC, ba.ordre ASC, bs.niveau_service ASC";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				// création des types d'axes

				if ( typesAxe.get( rs.getInt( "type_axe_id" ) ) == null ){
					// A type id is recorded only the first time it is seen, so the list keeps the
					// query's type order without duplicates.
					indexTypeAxeOrdonnee.add( rs.getInt("type_axe_id") );
					TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "type_axe_id" ), rs.getString( "type_axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir du typeAxe
					if ( typesAxeBulletin.get( typeAxe.getId() ) != null ){
						typeAxe.setDifficulte( typesAxeBulletin.get( typeAxe.getId() ).getDifficulte() );
						typeAxe.setMeteo( typesAxeBulletin.get( typeAxe.getId() ).getMeteo() );
						typeAxe.setAltitude( typesAxeBulletin.get( typeAxe.getId() ).getAltitude() );
						typeAxe.setConditions( typesAxeBulletin.get( typeAxe.getId() ).getConditions() );
					}
					typesAxe.put( typeAxe.getId(), typeAxe );
				}

				// création des secteurs
				if ( secteurs.get( rs.getInt( "secteur_id" ) ) == null ){
					// Each new sector costs three more queries: getNomAxe once, and
					// getSecteurNomCT twice, once for nomCT and once for responsable, both
					// returning the same joined centre names.
					SecteurVH secteur = new SecteurVH( rs.getInt( "secteur_id" ), rs.getString( "secteur_nom" ), rs
							.getString( "secteur_niveau_service" ) );
					secteur.setNomAxe( getNomAxe( rs.getInt( "axe_id" ) ) );
					secteur.setNomCT( getSecteurNomCT( secteur.getId() ) );
					secteur.setOrdre( rs.getInt("ordre_secteur") );
					secteur.setResponsable( getSecteurNomCT( secteur.getId() ) );
					// Sectors built here carry the literal source text "opérateur".
					secteur.setSource("opérateur");
					// récupération des informations du bulletin en cours de
					// validation à partir du secteur
					if ( secteursBulletin.get( secteur.getId() ) != null ){
						secteur.setConditionCirculation( secteursBulletin.get( secteur.getId() ).getConditionCirculation() );
						secteur.setEtatChaussee( secteursBulletin.get( secteur.getId() ).getEtatChaussee() );
						secteur.setIntervention( secteursBulletin.get( secteur.getId() ).getIntervention() );
						secteur.setPrecipitation( secteursBulletin.get( secteur.getId() ).getPrecipitation() );
						secteur.setRemarques( secteursBulletin.get( secteur.getId() ).getRemarques() );
						secteur.sethAppel( secteursBulletin.get( secteur.getId() ).gethAppel() );
						secteur.setInterdiction( secteursBulletin.get( secteur.getId() ).isInterdiction() );
					}
					secteurs.put( secteur.getId(), secteur );
					typesAxe.get( rs.getInt( "type_axe_id" ) ).addSecteur( secteur );

				}

			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		// deuxième partie : le type d'axe 3, avec ses secteurs par CT
		connection = null;
		pstm = null;
		rs = null;
		// Second pass handles type 3 only. It returns DISTINCT rows of axe and centre name,
		// excludes axes with an empty name, and orders by axe ordre, axe id, then centre name.
		req = "SELECT DISTINCT bta.id as type_axe_id, bta.nom as type_axe_nom, ba.id as axe_id, ba.nom as axe_nom, ba.ordre as axe_ordre, bsc.nom_ct as secteur_nom_ct "
				+ "FROM prism.b_secteur_ct bsc, prism.b_secteur bs, prism.b_axe ba, prism.b_type_axe bta "
				+ "WHERE bsc.id_secteur = bs.id "
				+ "AND bs.id_axe = ba.id "
				+ "AND ba.id_type_axe = bta.id "
				+ "AND bta.id = 3 "
				+ "AND ba.nom <> '' "
				+ "ORDER BY ba.ordre ASC, ba.id ASC, bsc.nom_ct ASC";


		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				// création des types d'axes
				if ( typesAxe.get( rs.getInt( "type_axe_id" ) ) == null ){
					indexTypeAxeOrdonnee.add( rs.getInt("type_axe_id") );
					TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "type_axe_id" ), rs.getString( "type_axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir du typeAxe
					if ( typesAxeBulletin.get( typeAxe.getId() ) != null ){
						typeAxe.setDifficulte( typesAxeBulletin.get( typeAxe.getId() ).getDifficulte() );
						typeAxe.setMeteo( typesAxeBulletin.get( typeAxe.getId() ).getMeteo() );
						typeAxe.setAltitude( typesAxeBulletin.get( typeAxe.getId() ).getAltitude() );
						typeAxe.setConditions( typesAxeBulletin.get( typeAxe.getId() ).getConditions() );
					}
					typesAxe.put( typeAxe.getId(), typeAxe );
				}

				// création des axes
				if ( axes.get( rs.getInt( "axe_id" ) ) == null ){
					AxeVH axe = new AxeVH( rs.getInt( "axe_id" ), rs.getString( "axe_nom" ) );
					// récupération des informations du bulletin en cours de
					// validation à partir de l'axe
					if ( axesBulletin.get( axe.getId() ) != null ){
						axe.setRemarques( axesBulletin.get( axe.getId() ).getRemarques() );
					}
					axes.put( axe.getId(), axe );
					typesAxe.get( rs.getInt( "type_axe_id" ) ).addAxe( axe );

				}

					// création des secteurs
				if ( secteursSecondaire.get( rs.getInt( "axe_id" ) + rs.getString( "secteur_nom_ct" ) ) == null ){
					// Secondary sectors are keyed by axe id followed by centre name as one string;
					// axe 12 with centre "ABC" gives "12ABC". getSecteursSecondaireBulletin builds
					// its keys the same way, so the lookup below finds the saved values.
					SecteurSecondaireVH secteurSecondaire = new SecteurSecondaireVH( rs.getInt( "axe_id" ), rs
							.getString( "secteur_nom_ct" ) );
					secteurSecondaire.setResponsable( rs.getString( "secteur_nom_ct" ) );
					secteurSecondaire.setSource("opérateur");
					// récupération des informations du bulletin en cours de
					// validation à partir de l'axe
					if ( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ) != null ){
						secteurSecondaire.setConditionCirculation( secteursSecondaireBulletin.get(secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getConditionCirculation() );
						secteurSecondaire.setEtatChaussee( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getEtatChaussee() );
						secteurSecondaire.setIntervention( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getIntervention() );
						secteurSecondaire.setPrecipitation( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getPrecipitation() );
						secteurSecondaire.setRemarques( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).getRemarques() );
						secteurSecondaire.sethAppel( secteursSecondaireBulletin.get( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT() ).gethAppel() );
					}
					secteursSecondaire.put( secteurSecondaire.getIdAxe() + secteurSecondaire.getNomCT(), secteurSecondaire );
					// The axe was created from this row or an earlier one, so axes.get finds it
					// here.
					axes.get( rs.getInt( "axe_id" ) ).addSecteurSecondaire( secteurSecondaire );
				}

			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
		
		
		// HashMap order is unspecified, so the result is rebuilt from indexTypeAxeOrdonnee. That
		// gives the first-pass types in bta.ordre order, then type 3 if it had any row.
		List<TypeAxeVH> typesAxeReturn = new ArrayList<TypeAxeVH>();
		for ( int index : indexTypeAxeOrdonnee ){
			typesAxeReturn.add( typesAxe.get( index ) );
		}

		return typesAxeReturn;
	}

	/**
	 * Returns the sectors of every axe of one type, sorted by sector ordre then service level.
	 * Each sector is completed with its axe name, its saved bulletin values and the joined centre
	 * names, which costs three extra queries per sector.
	 */
	public List<SecteurVH> getSecteurs( int idTypeAxe, int idBulletin ){
		List<SecteurVH> secteurs = new ArrayList<SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id, nom, niveau_service, id_axe, ordre FROM b_secteur WHERE id_axe IN (SELECT DISTINCT id FROM b_axe WHERE id_type_axe = ?) ORDER BY ordre ASC, niveau_service ASC";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idTypeAxe );
			rs = pstm.executeQuery();

			while ( rs.next() ){
				SecteurVH secteur = new SecteurVH( rs.getInt("id"), rs.getString("nom"), rs.getString("niveau_service") );
				secteur.setOrdre(rs.getInt("ordre"));
				secteur.setNomAxe( getNomAxe( rs.getInt( "id_axe" ) ) );
				secteur = getSecteurBulletin( secteur, idBulletin );
				secteur.setNomCT( getSecteurNomCT( secteur.getId() ) );
				secteurs.add( secteur );
			}

			pstm.close();

			return secteurs;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	/**
	 * Copies the sector's saved values for idBulletin onto the given bean and returns the same
	 * object. With no saved row the bean is unchanged. NULL remarques and h_appel become empty
	 * strings.
	 */
	public SecteurVH getSecteurBulletin( SecteurVH secteur, int idBulletin ){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_secteur_bulletin WHERE id_secteur = ? AND id_bulletin = ?";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, secteur.getId() );
			pstm.setInt( 2, idBulletin );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				secteur.setConditionCirculation( rs.getString( "condition_circulation" ) );
				secteur.setEtatChaussee( rs.getString( "etat_chaussee" ) );
				secteur.setIntervention( rs.getString( "intervention" ) );
				secteur.setPrecipitation( rs.getInt( "precipitation" ) );
				if(rs.getString("remarques")==null){
					secteur.setRemarques( "" );
				}else{
					secteur.setRemarques( rs.getString( "remarques" ) );
				}
				
				if(rs.getString("h_appel")==null){
					secteur.sethAppel( "" );
				}else{
					secteur.sethAppel( rs.getString("h_appel"));
				}
				
			}
			pstm.close();

			

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return secteur;
	}

	/**
	 * Loads every saved sector row of the bulletin into a map keyed by sector id. All text columns
	 * come back as empty strings instead of NULL, and name and service level are left empty
	 * because callers copy only the values.
	 */
	public HashMap<Integer, SecteurVH> getSecteursBulletin( int idBulletin ){
		HashMap<Integer, SecteurVH> secteursBulletin = new HashMap<Integer, SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id_secteur, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel, interdiction FROM b_secteur_bulletin WHERE id_bulletin = ? ORDER BY id_secteur ASC";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idBulletin );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				SecteurVH secteur = new SecteurVH( rs.getInt( "id_secteur" ), "", "" );
				if(rs.getString("condition_circulation")==null){
					secteur.setConditionCirculation( "" );
				}else{
					secteur.setConditionCirculation( rs.getString("condition_circulation") );
				}
				
				if(rs.getString("etat_chaussee")==null){
					secteur.setEtatChaussee( "" );
				}else{
					secteur.setEtatChaussee( rs.getString("etat_chaussee") );
				}
				
				if(rs.getString("intervention")==null){
					secteur.setIntervention( "" );
				}else{
					secteur.setIntervention( rs.getString("intervention") );
				}
				
				secteur.setPrecipitation( rs.getInt( "precipitation" ) );
				
				if(rs.getString("remarques")==null){
					secteur.setRemarques( "" );
				}else{
					secteur.setRemarques( rs.getString( "remarques" ) );
				}
				
				if(rs.getString("h_appel")==null){
					secteur.sethAppel( "" );
				}else{
					secteur.sethAppel( rs.getString("h_appel"));
				}
				secteur.setInterdiction( rs.getBoolean( "interdiction" ) );
				secteursBulletin.put( secteur.getId(), secteur );
			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return secteursBulletin;
	}

	/**
	 * Joins the sorted names of all centres that share the sector with " - ". Two centres A and B
	 * give "A - B", one centre gives just its name, and none gives the empty string.
	 */
	public String getSecteurNomCT( int idSecteur ){
		String nomCT = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom_ct FROM b_secteur_ct WHERE id_secteur = ? ORDER BY nom_ct ASC";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idSecteur );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				if ( !nomCT.equals( "" ) ){
					nomCT += " - ";
				}
				nomCT += rs.getString( "nom_ct" );
			}
			pstm.close();
			return nomCT;
		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
	}

	/**
	 * Returns the axe name for the id, or the empty string when the id has no row.
	 */
	public String getNomAxe( int idAxe ){
		String nomAxe = "";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nom FROM b_axe WHERE id = ?";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idAxe );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				nomAxe += rs.getString( "nom" );
			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}
		return nomAxe;
	}

	/**
	 * Copies this type's saved difficulty, weather, altitude and conditions for idBulletin onto
	 * the bean, which stays unchanged if there is no row.
	 */
	public TypeAxeVH getTypeAxeBulletin( TypeAxeVH typeAxe, int idBulletin ){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT difficulte, meteo, altitude, conditions FROM b_type_axe_bulletin WHERE id_type_axe = "
				+ "? AND id_bulletin = ?";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, typeAxe.getId() );
			pstm.setInt( 2, idBulletin );
			rs = pstm.executeQuery();
			if ( rs.next() ){
				typeAxe.setDifficulte( rs.getString( "difficulte" ) );
				typeAxe.setMeteo( rs.getString( "meteo" ) );
				typeAxe.setAltitude( rs.getString( "altitude" ) );
				typeAxe.setConditions( rs.getString( "conditions" ) );
			}
			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return typeAxe;
	}

	/**
	 * Saved per-type values of the bulletin, keyed by type id. Names are left empty because
	 * callers copy only the four values.
	 */
	public HashMap<Integer, TypeAxeVH> getTypesAxeBulletin( int idBulletin ){
		HashMap<Integer, TypeAxeVH> typesAxe = new HashMap<Integer, TypeAxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT id_type_axe, difficulte, meteo, altitude, conditions FROM b_type_axe_bulletin WHERE id_bulletin = ? ORDER BY id_type_axe";

		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement( req );
			pstm.setInt( 1, idBulletin );
			rs = pstm.executeQuery();
			while ( rs.next() ){
				TypeAxeVH typeAxe = new TypeAxeVH( rs.getInt( "id_type_axe" ), "" );
				typeAxe.setDifficulte( rs.getString( "difficulte" ) );
				typeAxe.setMeteo( rs.getString( "meteo" ) );
				typeAxe.setAltitude( rs.getString( "altitude" ) );
				typeAxe.setConditions( rs.getString( "conditions" ) );
				typesAxe.put( typeAxe.getId(), typeAxe );
			}

			pstm.close();

		} catch ( SQLException e ){
			throw new DAOException( e );
		} finally{
			DAOUtil.close( connection, pstm, rs );
		}

		return typesAxe;
	}

	/**
	 * Centre-restricted tree. It keeps only the types that have at least one sector linked to
	 * nomCT. Each type holds the axes that have sectors of that centre, built by getAxes with the
	 * centre name, and nbAxes is set for enregistrerTypeAxe.
	 */
	@Override
	public List<TypeAxeVH> getTypesAxe(String nomCT, int idBulletin)
	{
		List<TypeAxeVH> typesAxe = new ArrayList<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des types d'axe (en fonction du CT) dans la base
		String req = "SELECT id, nom FROM b_type_axe WHERE id IN (SELECT DISTINCT(ba.id_type_axe) FROM b_axe ba, b_secteur bs, b_secteur_ct bsc WHERE ba.id = bs.id_axe AND bs.id = bsc.id_secteur AND bsc.nom_ct = ?) ORDER BY id";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				TypeAxeVH typeAxe = new TypeAxeVH(rs.getInt("id"), rs.getString("nom"));
				typeAxe = getTypeAxeBulletin(typeAxe, idBulletin);
				typeAxe.setAxes(getAxes(typeAxe.getId(), nomCT, idBulletin)); // ajout des axes correspondant au type d'axe
				typeAxe.setNbAxes(typeAxe.getAxes().size());
				typesAxe.add(typeAxe);
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return typesAxe;
	}
	
	/**
	 * One joined query restricted to nomCT builds types, then axes, then sectors, each created
	 * once and kept in a HashMap by id, with saved values copied from the preloaded maps. Rows
	 * come ordered by type ordre, axe ordre, axe id and service level, and indexTypeAxeOrdonnee
	 * keeps that type order for the returned list.
	 */
	@Override
	public List<TypeAxeVH> getTypesAxeV2(String nomCT,int idBulletin) {
		

		List<Integer> indexTypeAxeOrdonnee = new ArrayList<>();
		HashMap<Integer,TypeAxeVH> typesAxe = new HashMap<>();
		HashMap<Integer,AxeVH> axes = new HashMap<>();
		HashMap<Integer,SecteurVH> secteurs = new HashMap<>();
		HashMap<Integer,TypeAxeVH> typesAxeBulletin = getTypesAxeBulletin(idBulletin);
		HashMap<Integer,SecteurVH> secteursBulletin = getSecteursBulletin(idBulletin);
		HashMap<Integer,AxeVH> axesBulletin = getAxesBulletin(idBulletin);
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des types d'axe (en fonction du CT) dans la base
		String req = "SELECT bta.id as type_axe_id, bta.ordre as type_axe_ordre, bta.nom as type_axe_nom, "
				+ "ba.id as axe_id, ba.nom as axe_nom, "
				+ "bs.id as secteur_id, bs.nom as secteur_nom, bs.niveau_service as secteur_niveau_service "
				+ "FROM prism.b_type_axe bta, prism.b_axe ba, prism.b_secteur bs, prism.b_secteur_ct bsc "
				+ "WHERE bsc.nom_ct = ? "
				+ "AND bs.id = bsc.id_secteur "
				+ "AND bs.id_axe = ba.id"
				+ "\tAND ba.id_type_axe = bta.id "
				+ "ORDER BY bta.ordre ASC, ba.ordre ASC, ba.id ASC, bs.niveau_service ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(1, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				if(typesAxe.get(rs.getInt("type_axe_id"))==null){
					indexTypeAxeOrdonnee.add(rs.getInt("type_axe_id"));
					//Ajout des types d'axes dans la map
					TypeAxeVH typeAxe = new TypeAxeVH(rs.getInt("type_axe_id"),rs.getString("type_axe_nom"));
					//Gestion notion par def pour les types d'axes
					//Bulletin
					if(typesAxeBulletin.get(typeAxe.getId())!=null){
						typeAxe.setDifficulte(typesAxeBulletin.get(typeAxe.getId()).getDifficulte());
						typeAxe.setMeteo(typesAxeBulletin.get(typeAxe.getId()).getMeteo());
						typeAxe.setAltitude(typesAxeBulletin.get(typeAxe.getId()).getAltitude());
						typeAxe.setConditions(typesAxeBulletin.get(typeAxe.getId()).getConditions());
					}
					typesAxe.put(typeAxe.getId(),typeAxe);
				}
				
				//Ajout des axes dans la map
				if(axes.get(rs.getInt("axe_id"))==null){
					AxeVH axe = new  AxeVH(rs.getInt("axe_id"),rs.getString("axe_nom"));
					//Gestion notions par def pour les axes
					//Bulletin
					if(axesBulletin.get(axe.getId())!=null){
						axe.setRemarques(axesBulletin.get(axe.getId()).getRemarques());
					}
					axes.put(axe.getId(), axe);
					typesAxe.get(rs.getInt("type_axe_id")).addAxe(axe);
				}
				
				//Ajout des secteurs dans la map
				if(secteurs.get(rs.getInt("secteur_id"))==null){
					SecteurVH secteur = new SecteurVH(rs.getInt("secteur_id"),rs.getString("secteur_nom"),rs.getString("secteur_niveau_service"));
					//Gestion notions par def pour les secteurs
					//Bulletin
					if(secteursBulletin.get(secteur.getId())!=null){
						secteur.setConditionCirculation(secteursBulletin.get(secteur.getId()).getConditionCirculation());
						secteur.setEtatChaussee(secteursBulletin.get(secteur.getId()).getEtatChaussee());
						secteur.setIntervention(secteursBulletin.get(secteur.getId()).getIntervention());
						secteur.setPrecipitation(secteursBulletin.get(secteur.getId()).getPrecipitation());
						secteur.setRemarques(secteursBulletin.get(secteur.getId()).getRemarques());
						secteur.sethAppel(secteursBulletin.get(secteur.getId()).gethAppel());
					}
					secteurs.put(secteur.getId(), secteur);
					// The axe for this row was created on this row or an earlier one, so the
					// lookup finds it.
					axes.get(rs.getInt("axe_id")).addSecteur(secteur);
				}
				
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		
		List<TypeAxeVH> typesAxeReturn = new ArrayList<>();
		for(int index : indexTypeAxeOrdonnee){
			typesAxeReturn.add(typesAxe.get(index));
		}
		
		return typesAxeReturn;
	}

	/**
	 * Lists the axes of one type, ordered by axe ordre then id. With an empty nomCT, it returns
	 * the named axes that have at least one sector linked to any centre, each filled with one
	 * secondary sector per centre. Otherwise it returns the axes with a sector linked to nomCT,
	 * filled with that centre's sectors. nomCT must not be null, since equals is called on it.
	 */
	public List<AxeVH> getAxes(int idTypeAxe, String nomCT, int idBulletin)
	{
		List<AxeVH> axes = new ArrayList<AxeVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "";
		// requête extraction des axes (en fonction du type d'axe et du CT) et des éventuels secteurs secondaire dans la base
		if (nomCT.equals(""))
		{
			req = "SELECT id, nom FROM b_axe WHERE id_type_axe = ? AND nom <> '' AND id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, b_secteur_ct bsc WHERE bs.id = bsc.id_secteur)"
					+ "ORDER BY ordre ASC, id ASC";
		} else
		{
			req = "SELECT id, nom FROM b_axe WHERE id_type_axe = ? AND id IN (SELECT DISTINCT(bs.id_axe) FROM b_secteur bs, b_secteur_ct bsc WHERE bs.id = bsc.id_secteur AND bsc.nom_ct = ?)"
					+ "ORDER BY ordre ASC, id ASC";
		}
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idTypeAxe);
			// The second placeholder exists only in the centre-restricted query, so it is bound
			// only in that case.
			if (!nomCT.equals(""))
			{
				pstm.setString(2, nomCT);
			}
			rs = pstm.executeQuery();

			while (rs.next())
			{
				AxeVH axe = new AxeVH(rs.getInt("id"), rs.getString("nom"));
				axe = getAxeBulletin(axe, idBulletin);
				if (nomCT.equals(""))
				{
					axe.setSecteursSecondaire(getSecteursSecondaire(axe.getId(), idBulletin));
					axe.setNbSecteursSecondaire(axe.getSecteursSecondaire().size());
				} else
				{
					axe.setSecteurs(getSecteurs(axe.getId(), nomCT, idBulletin));
					axe.setNbSecteurs(axe.getSecteurs().size());
				}

				axes.add(axe);
			}

			pstm.close();

		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return axes;
	}

	/**
	 * Reads the axe-level remark (nom_ct '') saved for the bulletin onto the bean, which stays
	 * unchanged when there is none.
	 */
	public AxeVH getAxeBulletin(AxeVH axe, int idBulletin)
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les remarques axes dans la base
		String req = "SELECT remarques FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = '' AND id_bulletin = ?";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, axe.getId());
			pstm.setInt(2, idBulletin);
			rs = pstm.executeQuery();

			if (rs.next())
			{
				axe.setRemarques(rs.getString("remarques"));
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return axe;
	}

	/**
	 * Axe-level remarks of the bulletin, keyed by axe id. The join to b_axe drops rows whose axe
	 * has no b_axe entry.
	 */
	public HashMap<Integer, AxeVH> getAxesBulletin(int idBulletin)
	{
		HashMap<Integer, AxeVH> axesBulletin = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les remarques axes dans la base
		String req = "SELECT bab.id_axe, bab.remarques FROM b_axe_bulletin bab, b_axe ba WHERE bab.nom_ct = '' AND bab.id_bulletin = ? AND bab.id_axe = ba.id ORDER BY ba.ordre, bab.id_axe ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idBulletin);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				AxeVH axe = new AxeVH(rs.getInt("id_axe"), "");
				axe.setRemarques(rs.getString("remarques"));
				axesBulletin.put(axe.getId(), axe);
			}
			pstm.close();
			return axesBulletin;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns one secondary sector per distinct centre linked to any sector of the axe, in name
	 * order, each completed with its saved values for the bulletin.
	 */
	public List<SecteurSecondaireVH> getSecteursSecondaire(int idAxe, int idBulletin)
	{
		List<SecteurSecondaireVH> secteurs = new ArrayList<SecteurSecondaireVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les différents secteurs secondaire (en fonction du l'axe) dans la base
		String req = "SELECT DISTINCT nom_ct FROM b_secteur_ct WHERE id_secteur IN (SELECT DISTINCT id FROM b_secteur WHERE id_axe = ?) ORDER BY nom_ct ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idAxe);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurSecondaireVH secteur = new SecteurSecondaireVH(idAxe, rs.getString("nom_ct"));
				secteur = getSecteurSecondaireBulletin(secteur, idBulletin);
				secteurs.add(secteur);
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurs;
	}

	/**
	 * Copies the saved secondary-sector values for this axe, centre and bulletin onto the bean.
	 * Unlike getSecteurBulletin, NULL columns are copied as null.
	 */
	public SecteurSecondaireVH getSecteurSecondaireBulletin(SecteurSecondaireVH secteurSecondaire, int idBulletin)
	{
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les autres infos secteurs secondaire d'un axe dans la base
		String req = "SELECT condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_axe_bulletin WHERE id_axe = ? AND nom_ct = ? AND id_bulletin = ?";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, secteurSecondaire.getIdAxe());
			pstm.setString(2, secteurSecondaire.getNomCT());
			pstm.setInt(3, idBulletin);
			rs = pstm.executeQuery();

			if (rs.next())
			{
				secteurSecondaire.setConditionCirculation(rs.getString("condition_circulation"));
				secteurSecondaire.setEtatChaussee(rs.getString("etat_chaussee"));
				secteurSecondaire.setIntervention(rs.getString("intervention"));
				secteurSecondaire.setPrecipitation(rs.getInt("precipitation"));
				secteurSecondaire.setRemarques(rs.getString("remarques"));
				secteurSecondaire.sethAppel(rs.getString("h_appel"));
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurSecondaire;
	}

	/**
	 * Returns every b_axe_bulletin row of the bulletin as a secondary sector, including axe-level
	 * rows whose nom_ct is empty; those get the bare axe id as key, such as "12".
	 */
	public HashMap<String, SecteurSecondaireVH> getSecteursSecondaireBulletin(int idBulletin)
	{
		HashMap<String, SecteurSecondaireVH> secteursSecondaireBulletin = new HashMap<>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction des infos secteurs secondaire de tous les axes d'un bulletin dans la base
		String req = "SELECT id_axe, nom_ct, condition_circulation, etat_chaussee, intervention, precipitation, remarques, h_appel FROM b_axe_bulletin WHERE id_bulletin = ? ORDER BY id_axe ASC, nom_ct ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idBulletin);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurSecondaireVH secteurSecondaire = new SecteurSecondaireVH(rs.getInt("id_axe"), rs.getString("nom_ct"));
				secteurSecondaire.setConditionCirculation(rs.getString("condition_circulation"));
				secteurSecondaire.setEtatChaussee(rs.getString("etat_chaussee"));
				secteurSecondaire.setIntervention(rs.getString("intervention"));
				secteurSecondaire.setPrecipitation(rs.getInt("precipitation"));
				secteurSecondaire.setRemarques(rs.getString("remarques"));
				secteurSecondaire.sethAppel(rs.getString("h_appel"));
				// clé : id de l'axe suivi du nom du CT
				secteursSecondaireBulletin.put(String.valueOf(secteurSecondaire.getIdAxe()) + secteurSecondaire.getNomCT(), secteurSecondaire);
			}

			pstm.close();
			return secteursSecondaireBulletin;
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Sectors of one axe that are linked to nomCT, sorted by service level, each with its saved
	 * values for the bulletin.
	 */
	public List<SecteurVH> getSecteurs(int idAxe, String nomCT, int idBulletin)
	{
		List<SecteurVH> secteurs = new ArrayList<SecteurVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction les différents secteurs d'un axe dans la base
		String req = "SELECT id, nom, niveau_service FROM b_secteur WHERE id_axe = ? AND id IN (SELECT DISTINCT(bsc.id_secteur) FROM b_secteur_ct bsc WHERE bsc.nom_ct = ?) ORDER BY niveau_service ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, idAxe);
			pstm.setString(2, nomCT);
			rs = pstm.executeQuery();

			while (rs.next())
			{
				SecteurVH secteur = new SecteurVH(rs.getInt("id"), rs.getString("nom"), rs.getString("niveau_service"));
				secteur = getSecteurBulletin(secteur, idBulletin);
				secteurs.add(secteur);
			}

			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return secteurs;
	}
	
	/*****************************************************************************************
	 * 
	 * 
	 * 													BULLETIN MEDIA
	 * 
	 * 
	 *****************************************************************************************/
	
	@Override
	public BulletinMediaVH getStructureBulletinMediaVH()
	{
		// Builds the empty media bulletin layout: groups with their lines, without any saved text.
		BulletinMediaVH bulletinMedia = new BulletinMediaVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction de la structure (groupes et lignes) du bulletin media
		String req = "SELECT g.id as groupe_id, g.libelle as groupe_libelle, g.informations_generale as groupe_informations_generale, "
				+ "l.id as ligne_id, l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
				+ "FROM bulletin_media_groupe g, bulletin_media_ligne l "
				+ "WHERE l.id_groupe = g.id "
				+ "ORDER BY g.ordre ASC, l.ordre ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			
			GroupeMediaVH groupe = null;
			List<GroupeMediaVH> listeGroupes = new ArrayList<GroupeMediaVH>();
			List<LigneMediaVH> listeLignes = null;
			// Rows arrive grouped because of ORDER BY g.ordre, and a change of group id closes the
			// current group. A group with no line never appears, since the join requires a line.
			// Example: rows for groups 1, 1, 2 give group 1 with two lines and group 2 with one.
			while (rs.next())
			{
				//On vérifie si c'est le premier passage
				if(groupe == null){
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}else if (groupe.getId()!=rs.getInt("groupe_id")){
					groupe.setLignes(listeLignes);
					listeGroupes.add(groupe);
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}
				
				LigneMediaVH ligne = new LigneMediaVH(rs.getInt("ligne_id"),rs.getString("ligne_libelle"),rs.getString("ligne_complement_libelle"));
				listeLignes.add(ligne);
			}
			//On finalise le dernier groupe
			if(groupe!=null){
				if(listeLignes.size()>=0){
					groupe.setLignes(listeLignes);
				}
				listeGroupes.add(groupe);
			}
			
			
			bulletinMedia.setGroupes(listeGroupes);
			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return bulletinMedia;
	}
	
	@Override
	public BulletinMediaVH getInformationsBulletinMediaVH()
	{
		// Reads the media bulletin with the highest id together with its texts. Group texts are
		// stored with id_ligne -1 and line texts with id_groupe -1, so each side of the OR in the
		// join matches one kind to its group. Rows are ordered by group id then line id.
		BulletinMediaVH bulletinMedia = new BulletinMediaVH();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// requête extraction du dernier bulletin media
		String req = "SELECT bm.id as id_bulletin, bm.date_bulletin as bulletin_date, bm.prochain_bulletin as bulletin_prochain, "
				+ "bmi.id_groupe, bmi.id_ligne, bmi.informations, "
				+ "g.id as groupe_id, g.libelle as groupe_libelle, g.informations_generale as groupe_informations_generale, "
				+ "l.id as ligne_id, l.libelle as ligne_libelle, l.complement_libelle as ligne_complement_libelle "
				+ "FROM bulletin_media bm, bulletin_media_informations bmi, bulletin_media_groupe g, bulletin_media_ligne l "
				+ "WHERE bmi.id_bulletin = bm.id "
				+ "AND bm.id = (SELECT bm.id FROM bulletin_media bm ORDER BY bm.id DESC LIMIT 1) "
				+ "AND ((g.id = bmi.id_groupe AND l.id_groupe = g.id) OR (g.id = l.id_groupe AND l.id = bmi.id_ligne)) "
				+ "ORDER BY g.id ASC, l.id ASC";
		try
		{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			//1 = Recherche Du Dernier bulletin / 2 = Génération de la structure    
						
			GroupeMediaVH groupe = null;

			List<GroupeMediaVH> listeGroupes = new ArrayList<GroupeMediaVH>();
			List<LigneMediaVH> listeLignes = null;

			while (rs.next())
			{
				//On vérifie si c'est le premier passage
				if(groupe == null){
					// The group text comes from the first row of each group. The bulletin date and
					// next-bulletin text are set again on each new group, with the same values,
					// since all rows belong to one bulletin.
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"),rs.getString("informations"));
					bulletinMedia.setDateBulletin(rs.getTimestamp("bulletin_date"));
					bulletinMedia.setProchain(rs.getString("bulletin_prochain"));
					listeLignes = new ArrayList<LigneMediaVH>();
					
				}else if (groupe.getId()!=rs.getInt("groupe_id")){
					groupe.setLignes(listeLignes);
					listeGroupes.add(groupe);
					groupe = new GroupeMediaVH(rs.getInt("groupe_id"),rs.getString("groupe_libelle"),rs.getBoolean("groupe_informations_generale"),rs.getString("informations"));
					bulletinMedia.setDateBulletin(rs.getTimestamp("bulletin_date"));
					bulletinMedia.setProchain(rs.getString("bulletin_prochain"));
					listeLignes = new ArrayList<LigneMediaVH>();
				}
				
				// Rows with id_ligne -1 carry a group text rather than a line, so they add no
				// line.
				if(rs.getInt("id_ligne")!=-1){
					LigneMediaVH ligne = new LigneMediaVH(rs.getInt("ligne_id"),rs.getString("ligne_libelle"),rs.getString("ligne_complement_libelle"),rs.getString("informations"));
					listeLignes.add(ligne);
				}
			}
			//On finalise le dernier groupe
			if(groupe!=null){
				if(listeLignes.size()>=0){
					groupe.setLignes(listeLignes);
				}
				listeGroupes.add(groupe);
			}
			
			bulletinMedia.setGroupes(listeGroupes);
			pstm.close();
		} catch (SQLException e)
		{
			throw new DAOException(e);
		} finally
		{
			DAOUtil.close(connection, pstm, rs);
		}
		return bulletinMedia;
	}
	
	/**
	 * Next value of bulletin_media_id_seq; each call consumes one value.
	 */
	public int recupIdBulletinMedia(){
		int idBulletin = 0;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = "SELECT nextval('bulletin_media_id_seq') as id_bulletin";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			if(rs.next()) idBulletin = rs.getInt("id_bulletin");
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return idBulletin;
	}
	
	/**
	 * Inserts the bulletin header under a new sequence id. It then writes one group row for each
	 * group flagged informationsGenerale and one row for each line of every group. Each insert
	 * takes its own connection.
	 */
	@Override
	public void enregistrerBulletinMedia(BulletinMediaVH bulletinMedia) {
		Connection connection = null;
		PreparedStatement pstm = null;
		String req = "INSERT INTO bulletin_media (id, date_bulletin, prochain_bulletin) VALUES (?, ?, ?)";
		try{
			bulletinMedia.setId(recupIdBulletinMedia());
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, bulletinMedia.getId());
			pstm.setTimestamp(2, bulletinMedia.getDateBulletin());
			pstm.setString(3, bulletinMedia.getProchain());
			pstm.executeUpdate();
		}catch(SQLException e){
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
		for(GroupeMediaVH groupe : bulletinMedia.getGroupes()){
			if(groupe.isInformationsGenerale()){
				enregistrerGroupeBulletinMedia(bulletinMedia.getId(), groupe);
			}
			for(LigneMediaVH ligne : groupe.getLignes()){
				enregistrerLigneBulletinMedia(bulletinMedia.getId(), ligne);
			}
		}
	}
	
	/**
	 * Group text row: the line id is stored as -1, the marker that getInformationsBulletinMediaVH
	 * tests.
	 */
	private void enregistrerGroupeBulletinMedia(int id_bulletin, GroupeMediaVH groupe){
		Connection connection = null;
		PreparedStatement pstm = null;
		String req = "INSERT INTO bulletin_media_informations (id_bulletin, id_groupe, informations, id_ligne) VALUES (?, ?, ?, -1)";
		try{
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, id_bulletin);
			pstm.setInt(2, groupe.getId());
			pstm.setString(3, groupe.getInformations());
			pstm.executeUpdate();
		}catch(SQLException e){
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}
	
	/**
	 * Line text row: the group id is stored as -1, and the line id alone ties the row to its group
	 * through bulletin_media_ligne.
	 */
	private void enregistrerLigneBulletinMedia(int id_bulletin, LigneMediaVH ligne){
		Connection connection = null;
		PreparedStatement pstm = null;
		String req = "INSERT INTO bulletin_media_informations (id_bulletin, id_ligne, informations, id_groupe) VALUES (?, ?, ?, -1)";
		try{
			connection = daoFactory.getConnection();			
			pstm = connection.prepareStatement(req);
			pstm.setInt(1, id_bulletin);
			pstm.setInt(2, ligne.getId());
			pstm.setString(3, ligne.getInformations());
			pstm.executeUpdate();
		}catch(SQLException e){
			throw new DAOException(e);
		}finally{
			DAOUtil.close(connection, pstm);
		}
	}
	
	/**
	 * Lists the troncons of one circuit in indice order with their stored surface state. The first
	 * query builds beans keyed by troncon id as text; the second reads vh.donnees_vh_troncon for
	 * those ids and fills state and date. idCircuit must parse as an integer.
	 */
	@Override
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		LinkedHashMap<String, TronconESVHBean> troncons = new LinkedHashMap<String,TronconESVHBean>();
		List<Integer> tronconIds = new ArrayList<Integer>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		//Récupération des informations des tronçons
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit_ext tce, circuit c WHERE tce.idcircuit = ? AND c.id = tce.idcircuit ORDER BY indice");
			pstm.setInt(1, Integer.valueOf(idCircuit));
			rs = pstm.executeQuery();
			while(rs.next()){
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("id"));
				tronconIds.add(rs.getInt("id"));
				troncon.setCircuit(rs.getString("nom"));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDescription(rs.getString("description"));
				troncon.setObligatoire(rs.getBoolean("obligatoire"));
				troncon.setTronconId(rs.getString("troncon_id"));
				TronconESVHBean tronconESVH = new TronconESVHBean(troncon);
				troncons.put(troncon.getId(), tronconESVH);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		//Récupération des informations d'état de surface
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM vh.donnees_vh_troncon WHERE id = ANY(?) ");
			// All ids go in as one int array bound to ANY(?), so the second query is one round
			// trip whatever the number of troncons.
			Array tronconIdsArray = connection.createArrayOf("int", tronconIds.toArray());
			pstm.setArray(1, tronconIdsArray);
			rs = pstm.executeQuery();
			while(rs.next()){
				// The row id read as text matches the key used above, since both come from an
				// integer id column.
				TronconESVHBean tronconBean = troncons.get(rs.getString("id"));
				// An empty etat_chaussee leaves the state unset; any other value must parse as an
				// integer.
				if(!rs.getString("etat_chaussee").equals("")){
					tronconBean.setEtatSurface(Integer.valueOf(rs.getString("etat_chaussee")));
				}
				tronconBean.setDate(rs.getTimestamp("date"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// LinkedHashMap keeps insertion order, so the result follows the first query's indice
		// order.
		return new ArrayList(troncons.values());
	}
	
	/**
	 * PR surface ranges of the circuits of one delegation, restricted to the zoneroutiere
	 * configuration value.
	 */
	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs(String delegation) {
		List<PrESVHBean> prs = new ArrayList<PrESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM vh.evenement_vh WHERE (id_circuit IN (SELECT id FROM prism.circuit WHERE delegation=?)) AND zone_routiere = ?");
			pstm.setString(1, String.valueOf(delegation));
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while(rs.next()){	
				PrESVHBean pr = new PrESVHBean(rs.getString("id_circuit"), rs.getString("id"), 
						rs.getString("axe"), rs.getInt("prdebut"), rs.getInt("prfin"), rs.getInt("abscisseprdebut"), rs.getInt("abscisseprfin"),
						rs.getInt("etat"), rs.getTimestamp("date"));
				prs.add(pr);
			}
			return prs;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * All PR surface ranges of the configured zoneroutiere, whatever the delegation.
	 */
	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		List<PrESVHBean> prs = new ArrayList<PrESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM vh.evenement_vh WHERE zone_routiere = ?");
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while(rs.next()){
				PrESVHBean pr = new PrESVHBean(rs.getString("id_circuit"), rs.getString("id"), 
						rs.getString("axe"), rs.getInt("prdebut"), rs.getInt("prfin"), rs.getInt("abscisseprdebut"), rs.getInt("abscisseprfin"),
						rs.getInt("etat"), rs.getTimestamp("date"));
				prs.add(pr);
			}
			return prs;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Sets one surface state on every troncon of the given circuits in three steps. It deletes
	 * their current surface rows, reads the troncons, inserts one fresh row each in a single
	 * multi-row INSERT, and then notifies the publication DAO. Each step uses its own connection.
	 */
	@Override
	public void saveEtatSurfaceVH(List<String> circuitIds, int etatSurface) {
		//Suppression des anciennes mesures
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("DELETE FROM vh.donnees_vh_troncon WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))");
			Array circuitIdsArray = connection.createArrayOf("int", circuitIds.toArray());
			pstm.setArray(1, circuitIdsArray);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		//Récupération des informations des tronçons
		List<TronconESVHBean> troncons = new ArrayList<TronconESVHBean>();
		List<Integer> tronconIds = new ArrayList<Integer>();
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT tce.*, c.nom FROM donnees_metier.troncon_circuit_ext tce, prism.circuit c WHERE tce.idcircuit = c.id AND c.id = ANY(?)");
			Array circuitIdsArray = connection.createArrayOf("int", circuitIds.toArray());
			pstm.setArray(1, circuitIdsArray);
			rs = pstm.executeQuery();
			while(rs.next()){
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("id"));
				tronconIds.add(rs.getInt("id"));
				troncon.setCircuit(rs.getString("nom"));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDescription(rs.getString("description"));
				troncon.setObligatoire(rs.getBoolean("obligatoire"));
				troncon.setTronconId(rs.getString("troncon_id"));
				TronconESVHBean tronconESVH = new TronconESVHBean(troncon, etatSurface);
				troncons.add(tronconESVH);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		//Enregistrement des nouvelles mesures
		connection = null;
		pstm = null;
		rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer("INSERT INTO vh.donnees_vh_troncon (id, etat_chaussee, cch, date) VALUES (?, ?, ?, CURRENT_TIMESTAMP)");
			// The base statement already holds one VALUES group, so n troncons need n - 1 extra
			// groups. Example: 3 troncons give 3 groups and 9 parameters, and the third troncon
			// uses indexes 7, 8 and 9. With no troncon found, the statement keeps its single group
			// and nothing is bound to it.
			for(int i = 0; i < troncons.size() -1; i++){
				req.append(",(?, ?, ?, CURRENT_TIMESTAMP)");
			}
			pstm = connection.prepareStatement(req.toString());
			int i = 0;
			for(TronconESVHBean troncon : troncons){			
				pstm.setInt(3*i+1, Integer.valueOf(troncon.getTroncon().getId()));
				pstm.setInt(3*i+2, etatSurface);
				// 'C' + String is string concatenation, so state 2 gives cch "C2".
				pstm.setString(3*i+3, 'C'+String.valueOf(etatSurface));
				i++;
			}
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// Reached only when all three steps succeeded; a DAOException from any step skips the
		// notification.
		pubDAO.datePublicationMaj();
	}
	
	/**
	 * Sets the date of the circuits' troncon surface rows to the current time without changing
	 * their state, then notifies publication.
	 */
	@Override
	public void updateEtatSurfaceVHCircuits(List<String> circuitIds) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id IN (SELECT tce.id FROM donnees_metier.troncon_circuit_ext tce WHERE tce.idcircuit = ANY(?))");
			Array circuitIdsArray = connection.createArrayOf("int", circuitIds.toArray());
			pstm.setArray(1, circuitIdsArray);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Writes each troncon's own state and the matching cch "C<state>" in one UPDATE ... FROM
	 * (VALUES ...). Example: two troncons build "(?, ?, ?),(?, ?, ?)", with the second troncon
	 * bound at indexes 4 to 6. Only rows that already exist are changed.
	 */
	@Override
	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer("UPDATE vh.donnees_vh_troncon SET etat_chaussee = d2.etat_chaussee, cch = d2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ");
			for(int i=0;i<tronconsESVH.size()-1;i++){
				req.append("(?, ?, ?),");
			}
			req.append("(?, ?, ?)");
			req.append(") AS d2(id, etat_chaussee, cch) WHERE d2.id = donnees_vh_troncon.id");
			pstm = connection.prepareStatement(req.toString());
			int i = 0;
			for(TronconESVHBean tronconESVH : tronconsESVH){
				// The id is held as a string on the bean and must parse as an integer.
				pstm.setInt(i*3+1, Integer.valueOf(tronconESVH.getTroncon().getId()));
				pstm.setInt(i*3+2, tronconESVH.getEtatSurface());
				pstm.setString(i*3+3, 'C'+String.valueOf(tronconESVH.getEtatSurface()));
				i++;
			}
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Touches only the date of the listed troncons, keeping their state, with the ids sent as one
	 * int array.
	 */
	@Override
	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		List<Integer> tronconIds = new ArrayList<Integer>();
		for(TronconESVHBean tronconESVH : tronconsESVH){
			tronconIds.add(Integer.valueOf(tronconESVH.getTroncon().getId()));
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE vh.donnees_vh_troncon SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)");
			Array tronconIdsArray = connection.createArrayOf("int", tronconIds.toArray());
			pstm.setArray(1, tronconIdsArray);
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Same multi-row update for PR ranges: ids are text, and etat receives the state alongside cch
	 * "C<state>".
	 */
	@Override
	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer("UPDATE vh.evenement_vh SET etat = e2.etat_chaussee, cch = e2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ");
			for(int i=0;i<prsESVH.size()-1;i++){
				req.append("(?, ?, ?),");
			}
			req.append("(?, ?, ?)");
			req.append(") AS e2(id, etat_chaussee, cch) WHERE e2.id = evenement_vh.id");
			pstm = connection.prepareStatement(req.toString());
			int i = 0;
			for(PrESVHBean prESVH : prsESVH){
				pstm.setString(i*3+1, prESVH.getId());
				pstm.setInt(i*3+2, prESVH.getEtatSurface());
				pstm.setString(i*3+3, 'C'+String.valueOf(prESVH.getEtatSurface()));
				i++;
			}
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Sets the date of the listed PR ranges to the current time; the ids go as a text array.
	 */
	@Override
	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		List<String> prIds = new ArrayList<String>();
		for(PrESVHBean prESVH : prsESVH){
			prIds.add(prESVH.getId());
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE vh.evenement_vh SET date = CURRENT_TIMESTAMP WHERE id = ANY(?)");
			Array prIdsArray = connection.createArrayOf("text", prIds.toArray());
			pstm.setArray(1, prIdsArray);
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Creates a PR range with a generated id, circuit id 0, the configured zoneroutiere, a line
	 * geometry and the cch "C<state>".
	 */
	@Override
	public void addEtatSurfaceVHPr(PrESVHBean prESVH) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("INSERT INTO vh.evenement_vh(axe, date, prdebut, prfin, abscisseprfin, abscisseprdebut, etat, zone_routiere, id_circuit, id, coordonnees, longueur, cch)"
					+"\tVALUES (?, CURRENT_TIMESTAMP, ?, ?, ?, ?, ?, ?, ?, ?,GeomFromText(?,?), ?, ?);");
			pstm.setString(1, prESVH.getRd());
			pstm.setInt(2, prESVH.getPrDeb());
			pstm.setInt(3, prESVH.getPrFin());
			pstm.setInt(4, prESVH.getAbscissePrFin());
			pstm.setInt(5, prESVH.getAbscissePrDeb());
			pstm.setInt(6, prESVH.getEtatSurface());
			pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setInt(8, 0);
			// The id is "ESVH" followed by the current time in milliseconds.
			pstm.setString(9, "ESVH"+String.valueOf(System.currentTimeMillis()));
			// Geometry cases: no points give a line from (0,0) to (0,0); one point gives a
			// zero-length line from that point to itself; two or more give the polyline through
			// all of them. getY is indexed alongside getX, so both arrays must have matching
			// lengths.
			if(prESVH.getX() == null || prESVH.getX().length==0) pstm.setString(10, SQL.getGeometryLineUTM(new float[]{0F,0F}, new float[]{0F,0F}));
			else if(prESVH.getX().length == 1) pstm.setString(10, SQL.getGeometryLineUTM(new float[]{prESVH.getX()[0],prESVH.getX()[0]}, new float[]{prESVH.getY()[0],prESVH.getY()[0]}));
			else pstm.setString(10, SQL.getGeometryLineUTM(prESVH.getX(), prESVH.getY()));
			String projection = ConfigurationFactory.getInstance().get("bdd.projection");
			// bdd.projection must hold an integer SRID for Integer.valueOf to accept it.
			pstm.setInt(11, Integer.valueOf(projection));
			pstm.setDouble(12, prESVH.getLongueur());
			pstm.setString(13, 'C'+String.valueOf(prESVH.getEtatSurface()));
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Deletes the listed PR ranges by id in one statement, then notifies publication.
	 */
	@Override
	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		List<String> prIds = new ArrayList<String>();
		for(PrESVHBean prESVH : prsESVH){
			prIds.add(prESVH.getId());
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("DELETE FROM vh.evenement_vh WHERE id = ANY(?)");
			Array prIdsArray = connection.createArrayOf("text", prIds.toArray());
			pstm.setArray(1, prIdsArray);
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		pubDAO.datePublicationMaj();
	}

	/**
	 * Troncons of the delegation whose surface row is older than ageMax milliseconds. Example:
	 * ageMax 3600000 selects rows dated more than one hour ago. Here the circuit field receives
	 * the circuit id, not its name.
	 */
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

	/**
	 * PR ranges whose date is before now minus ageMax milliseconds.
	 */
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

	/**
	 * Full update of one barreau with force true, so no date check is made.
	 */
	@Override
	public void updateBarreauVH(BarreauVH barreau) {
		updateBarreauVH(barreau, true);
	}

	/**
	 * Updates only cch, tendancecc, date and mcig_id of one barreau, forced, on a connection that
	 * is closed here.
	 */
	@Override
	public void updateBarreauVHCCH(BarreauVH barreau) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			updateBarreauVH(connection, barreau, true, true);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	/**
	 * Same CCH-only update. With force false, the write applies only where the stored maj or date
	 * is older than the barreau's majDate.
	 */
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

	/**
	 * Bulk expiry. Every troncon whose validity ran out before dateDerniereMaj, and whose status
	 * differs from statutMin, receives the template barreau's status and values in both
	 * troncon_circuit_ext and vh.donnees_vh_troncon. If history is enabled, every barreau is then
	 * historised.
	 */
	@Override
	public void updateBarreauVH(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean dateVariable = true;
		String requete = "UPDATE donnees_metier.troncon_circuit_ext SET status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? WHERE ";
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, publie=?, mcig_id=? WHERE ";
		if (dateVariable) {
			// A troncon expires when its VH row's date plus duree hours is before dateDerniereMaj.
			// Example: date 08:00 with duree 2 expires at 10:00, so a dateDerniereMaj of 10:30
			// selects it and one of 09:30 does not.
			requete += " (select (date + interval '1h' * duree) from vh.donnees_vh_troncon d where donnees_metier.troncon_circuit_ext.id = d.id) < ? AND status != ?";
		} else {
			requete += " maj < ? AND status != ?";
		}
		// VH rows are selected only by date < dateDerniereMaj and cch != statutMin, without the
		// duree term.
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
			// This runs after the troncon update because that update's subquery reads the VH row's
			// date. Once the VH date is set to majDate, the expiry test would no longer hold for
			// the troncon.
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;

			// cch receives the template's status, the same value written to status in the troncon
			// table.
			pstm.setString(i++, barreauType.getStatus());
			pstm.setString(i++, barreauType.getCch2());
			pstm.setString(i++, barreauType.getTendanceCC());
			pstm.setString(i++, barreauType.getTraitement());
			pstm.setString(i++, barreauType.getMeteo());
			// Both comments are limited to 100 and 200 by Util.limiterTaille before binding.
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
		// History runs on a new connection after the update connection is closed.
		// getBarreauxVH(true) reads every barreau without geometry, and historiseBarreau skips
		// those unchanged since their last history row. Errors in this loop are logged, not
		// thrown.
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

	/**
	 * Default form: an empty value is replaced by "NR".
	 */
	private String getValeurVh(String valeur) {
		return getValeurVh(valeur, "NR");
	}

	/**
	 * Returns valeurNr when GLS.estVide reports valeur as empty; otherwise returns valeur
	 * unchanged.
	 */
	private String getValeurVh(String valeur, String valeurNr) {
		if (GLS.estVide(valeur)) {
			return valeurNr;
		} else
			return valeur;
	}

	/**
	 * Bulk expiry on the published table vh.donnees_vh_troncon_publie, selecting rows by date <
	 * dateDerniereMaj and cch != statutMin. Returns true when at least one row changed. Published
	 * history follows when mct.barreaux.historise is on.
	 */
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

	/**
	 * Applies each barreau to donnees_externes.donnees_vh_troncon in list order over one shared
	 * connection, which is closed here.
	 */
	@Override
	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			for (BarreauVH barreauVH : barreaux) {
				updateBarreauVHDonnesExterne(connection, barreauVH);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, null);
		}

	}

	/**
	 * Updates the external row that matches the barreau's troncon_id, storing empty values as
	 * "NR". The connection belongs to the caller and stays open; only the statement is released.
	 */
	@Override
	public void updateBarreauVHDonnesExterne(Connection connection, BarreauVH barreau) {
		String requeteVH = "UPDATE donnees_externes.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, duree=?, date=?, mcig_id=? WHERE ";
		requeteVH += "troncon_id=? ";

		PreparedStatement pstm = null;
		try {
			pstm = connection.prepareStatement(requeteVH);
			int i = 1;
			pstm.setString(i++, barreau.getStatus());
			pstm.setString(i++, barreau.getCch2());
			pstm.setString(i++, barreau.getTendanceCC());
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

	/**
	 * Bulk expiry on the external table by date and cch, returning whether any row changed; no
	 * history is written.
	 */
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

	/**
	 * Bulk expiry on the published table using date plus duree hours. duree is not in the SET
	 * list, so each row keeps its own duration and the next expiry counts from the new date.
	 * Returns false when no row changed.
	 */
	@Override
	public boolean updateBarreauVHPublicationDureeValiditeVariable(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean response = true;
		String requeteVH = "UPDATE vh.donnees_vh_troncon_publie SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, date=?, publie=?, mcig_id=? WHERE ";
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

	/**
	 * Same expiry as updateBarreauVH(Date, ...), but the VH rows are also selected by date plus
	 * duree hours, and the work can run under a lock. With vh.selectForUpdate on, autocommit is
	 * turned off, every row of troncon_circuit_ext is locked by SELECT ... FOR UPDATE, and the
	 * commit comes after history, so updates and history rows land together.
	 */
	@Override
	public boolean updateBarreauVHDureeValiditeVariable(Date dateDerniereMaj, BarreauVH barreauType, String statutMin) {
		Connection connection = null;
		boolean response = true;
		String requeteSelect = "select id from donnees_metier.troncon_circuit_ext FOR UPDATE";
		String requete = "update donnees_metier.troncon_circuit_ext set status=?, maj=?, id_patrouilleur=?, maj_id_partenaire=? where ";
		String requeteVH = "UPDATE vh.donnees_vh_troncon SET cch=?, cch2=?, tendancecc=?, traitement=?, meteo=?, commentaire=?, commentaire_interne=?,  equipements=?, etat_chaussee=?, temperature=?, vent=?, date=?, publie=?, mcig_id=? WHERE ";
		requeteVH += " (date + interval '1h' * duree) < ? AND cch != ?";

		requete += " (select (date + interval '1h' * duree) from vh.donnees_vh_troncon d where donnees_metier.troncon_circuit_ext.id = d.id) < ? AND status != ?";
		boolean utiliserSelectForUpdate = false;
		utiliserSelectForUpdate = refDAO.getConfiguration().getBoolean("vh.selectForUpdate", false);
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		try {
			try {
				if (utiliserSelectForUpdate) {
					connection.setAutoCommit(false);
					pstm = connection.prepareStatement(requeteSelect);
					// The locking SELECT's result is never read; executing it is what takes the
					// row locks.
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
				// As in updateBarreauVH(Date, ...), the VH update comes second, so the troncon
				// subquery still sees the old date and duree.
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
				// getUpdateCount after executeUpdate gives the number of VH rows changed; 0 means
				// nothing had expired.
				int ret = pstm.getUpdateCount();
				if (ret == 0) {
					response = false;
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm);
			}
			// History reuses this connection, so with locking on its rows fall in the same
			// transaction as the updates.
			if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false)) {
				// On doit historiser les barreaux
				try {
					for (BarreauVH barreau : getBarreauxVH(true)) {
						historiseBarreau(connection, barreau, false);
					}
				} catch (Exception e) {
					Log.error("Erreur historisation Barreaux", e);
				}
			}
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

	/**
	 * Writes one barreau to troncon_circuit_ext and vh.donnees_vh_troncon on the caller's
	 * connection. The VH part is either CCH-only (cch, tendancecc, date, mcig_id) or full. History
	 * is written only when the VH update changed a row. With vh.selectForUpdate on, the row is
	 * locked first and everything is committed at the end.
	 */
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
		// The target row is found by its numeric id when one is present, otherwise through the
		// troncon_id subquery. The same test is repeated at every binding below so the
		// placeholders line up.
		if (barreau.getId() != null && barreau.getId().length() != 0) {
			requete += "? ";
			requeteVH += "? ";
			requeteSelect += "? FOR UPDATE";
		} else {
			requete += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			requeteVH += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) ";
			requeteSelect += "(select id from donnees_metier.troncon_circuit_ext where troncon_id=?) FOR UPDATE";
		}

		// Without force, maj < majDate and date < majDate keep an older barreau from overwriting
		// newer data; that timestamp is then the last parameter of each statement.
		if (!force) {
			requete += " and maj < ?";
			requeteVH += " and date < ?";
		}
		PreparedStatement pstm = null;
		boolean ret = false;
		boolean utiliserSelectForUpdate = false;
		utiliserSelectForUpdate = refDAO.getConfiguration().getBoolean(
				"vh.selectForUpdate", false);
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
			// Parameter order is status, maj, patroller id, partner id, target, then majDate when
			// not forced, so 5 or 6 parameters in all.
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
			ret = pstm.getUpdateCount() > 0;

			DAOUtil.close(pstm);

			pstm = connection.prepareStatement(requeteVH);
			// The index advances only for the fields present. Example: CCH-only and forced binds
			// cch, tendancecc, date, mcig_id and the target, 5 parameters; full and not forced
			// binds 16.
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

			// ret is overwritten with the VH result, so history depends on the VH row having
			// changed, not on the troncon row.
			ret = pstm.getUpdateCount() > 0;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
		// History failures are logged and not thrown, so the barreau update stands even when
		// history fails.
		try {
			if (refDAO.getConfiguration().getBoolean("mct.barreaux.historise",
					false) && ret) {
				historiseBarreau(connection, barreau, justeCCH);
			}
		} catch (Exception e) {
			Log.error("Erreur historisation Barreaux", e);
		}

		// The commit follows history so both belong to one transaction; the connection is then put
		// back into autocommit.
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
	 * One lock object per barreau id. The String stored in the map is the instance every thread
	 * synchronizes on, so two calls for the same id run their history steps one after the other.
	 */
	static HashMap<String,String> synchro = new HashMap<String, String>();
	
	/**
	 * Keeps vh.donnees_vh_troncon_hist as a chain of periods per troncon. It reads the latest row
	 * by datedebut; if that row equals the barreau (compared according to justeCCH), nothing is
	 * written. Otherwise the old row is closed with datefin = majDate and the patroller, and a new
	 * open row starts at majDate. With no previous row, only the insert happens.
	 */
	private void historiseBarreau(Connection connection, BarreauVH barreau,
			boolean justeCCH) {
		PreparedStatement pstm = null;
		PreparedStatement pstm2 = null;
		ResultSet rs = null;

		String shared = null;
		// The map itself is locked only while the id's lock object is looked up or added, so
		// different barreaux do not wait on each other during the database work.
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
				// The previous row is rebuilt as a BarreauVHHisto so that equals can compare it
				// with the incoming barreau. In CCH-only mode only cch, tendancecc, the dates,
				// utilisateur, mcig and id are read.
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
					// dateFin is set to the new majDate before the comparison, replacing whatever
					// datefin was stored.
					barreauOld.setDateFin(barreau.getMajDate());

					// The old period is closed by its id and datedebut, so only that history row
					// receives the datefin.
					if (!barreauOld.equals(barreau, justeCCH)) {
						// update datefin
						try {
							pstm2 = connection
									.prepareStatement(requeteVHHistoriqueDateFin);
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
						// Equal state: returning here leaves both try blocks, the finally releases
						// the lookup, and no new row is inserted.
						return;
					}
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			// Insert parameters in CCH-only mode are cch, tendancecc, date, utilisateur, id,
			// datedebut, datefin and mcig_id, 8 in all. Full mode adds ten value fields, for 18.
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
				pstm.setTimestamp(i++,
						new Timestamp(barreau.getMajDate().getTime()));
				// The new period is open: datefin stays NULL until a later change closes it.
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
	 * Same period chain as historiseBarreau, applied to vh.donnees_vh_troncon_publie_hist, without
	 * the per-barreau lock.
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
	 * Appends a copy of every current published synthesis row to vh.synthese_publie_hist on its
	 * own connection.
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

	/**
	 * Full update of one barreau on a connection of its own, closed here.
	 */
	@Override
	public void updateBarreauVH(BarreauVH barreau, boolean force) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			updateBarreauVH(connection, barreau, force, false);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	/**
	 * Batch full update with force true.
	 */
	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		updateBarreauxVH(barreaux, true);
	}

	/**
	 * Applies updateBarreauVH to each barreau in list order on one connection. With locking on,
	 * each barreau is committed on its own.
	 */
	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux, boolean force) {
		Connection connection = null;
		try {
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
	
	
	
	/*****************************************************/
	/** Methodes fonctionnelles et utilitaires générales **/
	/*****************************************************/



	///////////////////////////////////////////////
	// Fonctions liées aux circuits de surveillance
	///////////////////////////////////////////////

	//récupération des n dernier CESVH modifiés
	@Override
	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
		// Returns the 30 most recent rows of circuit name, id, delegation and surface-row date,
		// newest first. DISTINCT applies to all four columns, so a circuit appears once per
		// distinct date. A null delegation means every delegation.
		List<CircuitESVHBean> circuits = new ArrayList<CircuitESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			if (delegation != null){
				pstm = connection.prepareStatement("SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date "
						+ "FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt "
						+ "WHERE dvt.id = tce.id "
						+ "AND c.id = tce.idcircuit "
						+ "AND c.delegation = ? "
						+ "ORDER BY dvt.date DESC LIMIT 30");
				pstm.setString(1	,	String.valueOf(delegation));
			}
			else {
				pstm = connection.prepareStatement("SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date "
						+ "FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt "
						+ "WHERE dvt.id = tce.id and c.id = tce.idcircuit "
						+ "ORDER BY dvt.date DESC LIMIT 30");
			}	
			rs = pstm.executeQuery();
			while(rs.next()){
				CircuitESVHBean circuit = new CircuitESVHBean(rs.getString("idcircuit"), 
						rs.getString("nom"), 
						rs.getString("delegation"), 
						rs.getTimestamp("date"));
				circuits.add(circuit);
			}
			return circuits;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Troncons whose VH date or maj is after the given instant; both placeholders receive the same
	 * timestamp.
	 */
	@Override
	public List<BarreauVH> getTronconsVHMiseAJour(Date dateDerniereVerification) {
		List<BarreauVH> troncons = new ArrayList<BarreauVH>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * "
					+ "FROM donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt "
					+ "WHERE tce.id = dvt.id AND (dvt.date > ? OR tce.maj > ?) "
					);
			pstm.setTimestamp(1,	new Timestamp(dateDerniereVerification.getTime()));
			pstm.setTimestamp(2,	new Timestamp(dateDerniereVerification.getTime()));
			rs = pstm.executeQuery();
			while(rs.next()){
				BarreauVH barreau = new BarreauVH();
				barreau.setId(rs.getString("id"));
				barreau.setCircuit(rs.getString("idcircuit"));
				barreau.setAxe(rs.getString("axe"));
				barreau.setDescription(rs.getString("description"));
				barreau.setObligatoire(rs.getBoolean("obligatoire"));
				barreau.setTronconId(rs.getString("troncon_id"));
				barreau.setMajDate(rs.getDate("maj"));
				barreau.setIdPatrouilleur(rs.getString("id_patrouilleur"));
				troncons.add(barreau);
			}
			return troncons;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * Publishes by replacing the published tables with full copies: barreaux first, then the
	 * synthesis, whose date is then set to now(). Deleting before inserting leaves one published
	 * row per source row. History of the published barreaux and synthesis follows when configured.
	 */
	@Override
	public void publierCopieBarreauxVH() {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {


			connection = daoFactory.getConnection();
			// Efface la table de publi des barreaux
			pstm = connection.prepareStatement("DELETE FROM vh.donnees_vh_troncon_publie");
			pstm.execute();
			pstm.close();
			// Copie les barreaux
			pstm = connection.prepareStatement("INSERT INTO vh.donnees_vh_troncon_publie SELECT * FROM vh.donnees_vh_troncon");
			pstm.execute();
			pstm.close();
			// Efface la table de publi de la synthèse
			pstm = connection.prepareStatement("DELETE FROM vh.synthese_publie");
			pstm.execute();
			pstm.close();
			// Copie la synthèse
			pstm = connection.prepareStatement("INSERT INTO vh.synthese_publie SELECT * FROM vh.synthese");
			pstm.execute();
			pstm.close();
			pstm = connection.prepareStatement("UPDATE vh.synthese_publie SET date = now()");
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		
		// Gestion de l'historique des barreaux publiés si demandé.
		boolean historise = refDAO.getConfiguration().getBoolean("mct.barreaux.historise", false);
		if (historise) {
			try {
				connection = daoFactory.getConnection();
				try {
					for (BarreauVH barreau : getBarreauxVHPublie(true)) {
						historiseBarreauPublie(connection, barreau, false);
					}
					historiseSynthesePublie();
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

	@Override
	public List<BarreauVH> getBarreauxVHPublie(boolean sansCoordoonees) {

		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		// When sansCoordoonees is false, a computed geometry column named buffer is added to each
		// row; everything else comes from SELECT *.
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = new StringBuilder("SELECT * ").append(	sansCoordoonees ? "" : buffer ).
				append(" FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_publie " +
						"WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_publie.id ORDER BY indice, centre, id_groupe, troncon_id").toString();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();	

			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while(rs.next()){

				BarreauVH troncon = new BarreauVH();
				// ReferentielDAOJDBC.fabriqueTroncon fills the bean from the row, and the
				// published VH row's date then sets majDate.
				ReferentielDAOJDBC.fabriqueTroncon(rs, troncon);
				// Ajout de la date de maj
				troncon.setMajDate(new Date(rs.getTimestamp("date").getTime()));

				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	// Barreaux non publié
	public List<BarreauVH> getBarreauxVH(boolean sansCoordoonees) {

		// Same as getBarreauxVHPublie but over the working table vh.donnees_vh_troncon; the
		// history passes use it to list every barreau.
		List<BarreauVH> liste = new ArrayList<BarreauVH>();
		String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
		String requete = new StringBuilder("SELECT * ").append(	sansCoordoonees ? "" : buffer ).
				append(" FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon " +
						"WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon.id ORDER BY indice, centre, id_groupe, troncon_id").toString();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();	

			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();
			while(rs.next()){

				BarreauVH troncon = new BarreauVH();
				ReferentielDAOJDBC.fabriqueTroncon(rs, troncon);
				// Ajout de la date de maj
				troncon.setMajDate(new Date(rs.getTimestamp("date").getTime()));

				liste.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}

	/**
	 * Removes only the published synthesis; the published barreaux are kept.
	 */
	@Override
	public void depublierCopieSyntheseVH() {
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();

			// Supprime la synthèse publiée 
			pstm = connection.prepareStatement("DELETE FROM vh.synthese_publie");
			Log.debug(pstm.toString());
			pstm.execute();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);

		}
	}


	// Historique 

	
	@Override
	public Date getHistoriqueCCHDate(Date dateHistoriqueRecherche) {
		// Returns the latest publication time at or before the given date from the synthesis
		// history, or null when no publication is that old.
		Connection connection = null;
		PreparedStatement pstm = null;
		Date dateResult = null;

		try {
			connection = daoFactory.getConnection();

			// Récupérer la dernière publication antérieure ou égale à cette date.
			pstm = connection.prepareStatement("SELECT date FROM vh.synthese_publie_hist WHERE date <= ? ORDER BY date DESC LIMIT 1");
			pstm.setTimestamp(1, new Timestamp(dateHistoriqueRecherche.getTime()) );
			Log.debug(pstm.toString());

			ResultSet rs = pstm.executeQuery();
			Timestamp datePublication = null;
			if (rs.next())
			{
				// Récupérer la date correspondante
				datePublication = rs.getTimestamp(1);

				dateResult = new Date(datePublication.getTime());
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return dateResult;
	}


	/**
	 * Published state of every troncon at the given instant t: the history row whose period
	 * satisfies datedebut <= t < datefin, or that is still open. Example: a period from 08:00 to
	 * 10:00 matches 09:00 but not 10:00.
	 */
	@Override
	public List<BarreauVH> getHistoriqueCCHTroncon(Date datePublication) {
		Connection connection = null;
		PreparedStatement pstm = null;
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT tc.coordonnees as coordonnees, tc.id as id, tc.troncon_id as troncon_id, h.cch as cch FROM donnees_metier.troncon_circuit_ext tc, vh.donnees_vh_troncon_publie_hist h " + 
					"WHERE tc.id = h.id " + 					
					"AND h.datedebut <= ? " +
					"AND (? < h.datefin OR datefin is null)");
			pstm.setTimestamp(1, new Timestamp(datePublication.getTime()) ); 
			pstm.setTimestamp(2, new Timestamp(datePublication.getTime()) );

			Log.debug(pstm.toString());

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				BarreauVH barreau = new BarreauVH();
				VhDAOJDBC.fabriqueBarreauLight(rs, barreau);
				barreaux.add(barreau);
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return barreaux;
	}



	/**
	 * Fills id, troncon_id, geometry and cch from one row. The geometry's parts are flattened into
	 * one X and one Y float array, and each part is also kept as its own double arrays in Xs and
	 * Ys. Example: parts of 3 and 2 points give an X of length 5 and an Xs with two arrays.
	 */
	public static void fabriqueBarreauLight(ResultSet rs, BarreauVH barreau) throws SQLException
	{

		barreau.setId(rs.getString("id"));
		barreau.setTronconID(rs.getString("troncon_id"));
		try
		{
			if(rs.getObject("coordonnees")!= null)
			{

				Vector xs  = new Vector();
				Vector ys  = new Vector();
				Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
						.getPoints2DByGeometry(SQL.getChampGeometry(rs
								.getObject("coordonnees")));
				for (int k = 0; k < coordPArGeometry.size(); k++) {
					Vector<Point2D.Double> coord = coordPArGeometry.get(k);

					int nbPoint = coord.size();
					for (int i = 0; i < nbPoint; i++) {
						xs.add(coord.get(i).x);
						ys.add(coord.get(i).y);
					}
				}
				// Each coordinate is narrowed from double to float for X and Y.
				float[] xf = new float[xs.size()];
				float[] yf = new float[ys.size()];
				for (int i = 0; i < xf.length; i++) {
					xf[i] = new Double((Double) xs.get(i)).floatValue();
					yf[i] = new Double((Double) ys.get(i)).floatValue();
				}
				barreau.setX(xf);
				barreau.setY(yf);
				try
				{	
					Vector<double[]> xsML  = new Vector<double[]>();
					Vector<double[]> ysML  = new Vector<double[]>();
					for (int k = 0; k < coordPArGeometry.size(); k++) {
						Vector<Point2D.Double> coord = coordPArGeometry.get(k);

						int nbPoint = coord.size();
						double[] x = new double[nbPoint];
						double[] y = new double[nbPoint];
						for (int i = 0; i < nbPoint; i++) {
							x[i] = coord.get(i).x;
							y[i] = coord.get(i).y;
						}
						xsML.add(x);
						ysML.add(y);
					}

					barreau.setXs(xsML);
					barreau.setYs(ysML);
				}
				catch(Exception e)
				{
					// Géométrie non multiligne : ignorée
				}

			}
		}
		catch(Exception e)
		{
			// Any failure while reading the geometry leaves X and Y null.
			barreau.setX(null);
			barreau.setY(null);
		}

		//Récupère le CCH
		try
		{
			barreau.setCch(rs.getString("cch"));
		}
		catch(Exception ex)
		{
			barreau.setMajIdPartenaire(-1);
		}
	}
	
	/**
	 * Récupère l'historique des troncons à une date à partir de donnees_vh_troncon_hist
	 */
	@Override
	public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {
		// Same instant lookup as getHistoriqueCCHTroncon, run on the working history table
		// vh.donnees_vh_troncon_hist.
		Connection connection = null;
		PreparedStatement pstm = null;
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT tc.coordonnees as coordonnees, tc.id as id, tc.troncon_id as troncon_id, h.cch as cch FROM donnees_metier.troncon_circuit_ext tc, vh.donnees_vh_troncon_hist h " + 
					"WHERE tc.id = h.id " + 					
					"AND h.datedebut <= ? " +
					"AND (? < h.datefin OR datefin is null)");
			pstm.setTimestamp(1, new Timestamp(dateHistoriqueRecherche.getTime()) ); 
			pstm.setTimestamp(2, new Timestamp(dateHistoriqueRecherche.getTime()) );

			Log.debug(pstm.toString());

			ResultSet rs = pstm.executeQuery();
			while (rs.next())
			{
				BarreauVH barreau = new BarreauVH();
				VhDAOJDBC.fabriqueBarreauLight(rs, barreau);
				barreaux.add(barreau);
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
		return barreaux;
	}

	
	
	/***********************************************************************************************************/
	/* Données du bulletin média.                                                                              */
	/***********************************************************************************************************/


	// On récupère les centres à partir de la table de base b_patrouille_ct
	@Override
	public List<String> getCentresBulletin() {
		// Centre names from b_patrouille_ct, sorted by type_patrouille descending, then by name.
		// DISTINCT covers the pair, so a centre listed with two types appears twice.
		List<String> retour = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT DISTINCT nom_ct, type_patrouille FROM b_patrouille_ct ORDER BY type_patrouille DESC, nom_ct ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				retour.add(rs.getString("nom_ct"));
			}
			System.out.println("getCentresBulletin : "+retour);
			rs.close();
			pstm.close();


		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return retour;
	}
	
	
	// On récupère les centres ordonnés à partir de la table b_centre_ordonnees
	@Override
	public List<String> getCentresBulletinOrdonnees() {
		// Centre names in their configured ordre from b_centre_ordonnees.
		List<String> retour = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT DISTINCT nom, ordre FROM b_centre_ordonnees ORDER BY ordre ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				retour.add(rs.getString("nom"));
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}

		return retour;
	}



	// EDITIONS DU NOUVEAU BULLETIN MEDIA

	@Override
	public BulletinMediaVH2 initBulletinMediaVH() {
		// Empty new-style media bulletin layout, built on a connection that is closed here.
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			retour = initBulletinMediaVH(connection);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		return retour;
	}


	/**
	 * Assembles the layout on the caller's connection: groups, then hour slots, then lines grouped
	 * by group.
	 */
	public BulletinMediaVH2 initBulletinMediaVH(Connection connection) {
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		retour.setGroupes(initGroupes(connection));
		retour.setHeures(initHeures(connection));
		retour.putLignes(initLignes(connection));
		return retour;
	}


	/**
	 * Groups in ordre, with their interdiction display flag.
	 */
	private List<BulletinMediaVH2Groupe> initGroupes(Connection connection) {
		List<BulletinMediaVH2Groupe> retour = new ArrayList<BulletinMediaVH2Groupe>();
		PreparedStatement pstm = null;
		try {

			pstm = connection.prepareStatement("SELECT id_groupe, nom_groupe, affiche_interdiction, ordre FROM bulletin_media_2_groupe ORDER BY ordre ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				BulletinMediaVH2Groupe groupe = new BulletinMediaVH2Groupe(rs.getInt("id_groupe"),rs.getString("nom_groupe"), rs.getBoolean("affiche_interdiction"), rs.getInt("ordre"));
				retour.add(groupe);
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}

		return retour;
	}


	/**
	 * Lines are keyed first by group id, then by line id in a TreeMap, so each group's lines
	 * iterate in ascending id.
	 */
	private Map<Integer, TreeMap<Integer,BulletinMediaVH2Ligne>> initLignes(Connection connection) {
		Map<Integer, TreeMap<Integer,BulletinMediaVH2Ligne>> retour = new HashMap<Integer, TreeMap<Integer,BulletinMediaVH2Ligne>>();
		PreparedStatement pstm = null;
		try {

			pstm = connection.prepareStatement("SELECT id_ligne, id_groupe, nom_ligne, ligne, id_axe, id_secteur, affiche_interdiction FROM bulletin_media_2_structure ORDER BY id_groupe ASC, id_ligne ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				BulletinMediaVH2Ligne ligne = new BulletinMediaVH2Ligne(rs.getInt("id_ligne"), rs.getInt("id_groupe"), rs.getString("nom_ligne"), rs.getInt("ligne"), rs.getInt("id_axe"), rs.getInt("id_secteur"), rs.getBoolean("affiche_interdiction"));
				TreeMap<Integer, BulletinMediaVH2Ligne> liste = null;
				if (retour.containsKey(rs.getInt("id_groupe")))
				{
					liste = retour.get(rs.getInt("id_groupe"));
				}
				else
					liste = new TreeMap<Integer, BulletinMediaVH2Ligne>();
				liste.put(ligne.getId_ligne(), ligne);
				retour.put(rs.getInt("id_groupe"), liste);
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}

		return retour;
	}


	/**
	 * Hour slots keyed by id_heure with their display name. getDernierBulletinMediaVH parses these
	 * names as hour, 'h', minute.
	 */
	private Map<Integer,String> initHeures(Connection connection) {
		Map<Integer,String> retour = new HashMap<Integer, String>();
		PreparedStatement pstm = null;
		try {

			pstm = connection.prepareStatement("SELECT id_heure, nom_heure FROM bulletin_media_2_heure ORDER BY id_heure ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				retour.put(rs.getInt("id_heure"),rs.getString("nom_heure"));
			}
			rs.close();
			pstm.close();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}

		return retour;
	}

	/**
	 * Summarises the latest central bulletin (empty nom_ct) into media lines: its date and truck
	 * count, then for each structure line the worst values over every sector and axe row mapped to
	 * it in today's latest central bulletin. lignesMedia is keyed by line id; lignes regroups
	 * those lines by inforoute id.
	 */
	@Override
	public BulletinInforoute getDernierBulletinInforoute() {
		Connection connection = null;
		BulletinInforoute retour = new BulletinInforoute();
		Map<Integer,BulletinInforouteLigne> lignes = new HashMap<Integer,BulletinInforouteLigne>();
		Map<Integer, BulletinInforouteLigne> lignesMedia = new HashMap<Integer, BulletinInforouteLigne>();
		try {
			connection = daoFactory.getConnection();
			PreparedStatement pstm = null;
			// The latest central bulletin by id. With no central bulletin, the date and truck
			// count stay unset.
			pstm = connection.prepareStatement("SELECT id, datetime, nb_camion FROM bulletin WHERE id = (SELECT max(id) FROM bulletin WHERE nom_ct = '') AND nom_ct = ''");
			ResultSet rs = pstm.executeQuery();
			int idBulletin = -1;
			while (rs.next()) {
				retour.setDateTime(rs.getTimestamp("datetime"));
				idBulletin = rs.getInt("id");
				retour.setNbCamions(rs.getInt("nb_camion"));
			}
			rs.close();
			pstm.close();
			
			//ajout des lignes de chaque secteur
			pstm = connection.prepareStatement("SELECT bms.id_ligne, bms.id_groupe, bms.id_secteur, bms.id_inforoute, bs.condition_circulation, bs.etat_chaussee, bs.intervention, bs.precipitation, bs.remarques, bs.interdiction FROM bulletin_media_2_structure bms, b_secteur_bulletin bs WHERE bs.id_secteur = bms.id_secteur AND bs.id_bulletin = (SELECT max(id) FROM bulletin WHERE nom_ct = '' AND datetime > date_trunc('day',current_timestamp)) ORDER BY id_ligne;");
			rs = pstm.executeQuery();
			BulletinInforouteLigne ligne = null;
			BulletinInforouteLigne ligne1 = null;
			BulletinInforouteLigne ligne2 = null;
			while (rs.next()) {
				//si ma ligne n'est pas encore dans la map je l'insere
				if(lignesMedia.get(rs.getInt("id_ligne")) == null ){
					// The first row for a line creates it; each later row for the same line is
					// merged into it with GetLigneMax.
					ligne = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), rs.getBoolean("interdiction"));
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				} else {
					// si ma ligne est deja dans la map je vais les comparé et recuperer celle qui a le plus fort coef pour chaque attribut
					ligne2 = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					ligne1 = lignesMedia.get(rs.getInt("id_ligne"));
					ligne = GetLigneMax(ligne1, ligne2);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				}
			}
			rs.close();
			pstm.close();

			//ajout des lignes de chaque axe
			pstm = connection.prepareStatement("SELECT bms.id_ligne, bms.id_groupe,  bms.id_axe, bms.id_inforoute, ba.condition_circulation, ba.etat_chaussee, ba.intervention, ba.precipitation, ba.remarques FROM bulletin_media_2_structure bms, b_axe_bulletin ba WHERE ba.id_axe = bms.id_axe AND ba.id_bulletin = (SELECT max(id) FROM bulletin WHERE nom_ct = '' AND datetime > date_trunc('day',current_timestamp)) ORDER BY id_ligne;");
			rs = pstm.executeQuery();
			while (rs.next()) {
				//si ma ligne n'est pas encore dans la map je l'insere
				if(lignesMedia.get(rs.getInt("id_ligne")) == null ){
					ligne = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				} else {
					// si ma ligne est deja dans la map je vais les comparé et recuperer celle qui a le plus fort coef pour chaque attribut
					ligne2 = new BulletinInforouteLigne(rs.getInt("id_groupe"), rs.getInt("id_ligne"), rs.getInt("id_inforoute"), rs.getString("condition_circulation"), rs.getString("remarques"), rs.getInt("precipitation"), rs.getString("intervention"), rs.getString("etat_chaussee"), false);
					ligne1 = lignesMedia.get(rs.getInt("id_ligne"));
					ligne = GetLigneMax(ligne1, ligne2);
					lignesMedia.put(rs.getInt("id_ligne"), ligne);
				}
			}
			
			// Lines that share an inforoute id are merged into one entry of lignes; a line alone
			// keeps its own object.
			for (BulletinInforouteLigne bligne : lignesMedia.values()) {
				if(lignes.get(bligne.getId()) == null){
					lignes.put(bligne.getId(), bligne);
				} else {
					BulletinInforouteLigne ligneTmp = GetLigneMax(bligne, lignes.get(bligne.getId()));
					lignes.put(ligneTmp.getId(), ligneTmp);
				}
			}
	
			rs.close();
			pstm.close();
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		retour.setLignes(lignes);
		retour.setLignesMedia(lignesMedia);
		return retour;
	}

	/**
	 * Merges two lines field by field, keeping the ids of ligne1. It takes the worst traffic
	 * condition, concatenates the comments, combines precipitation, keeps the strongest
	 * intervention and the worst road state, and sets interdiction if either line has it. Example:
	 * "C2" with "C4" gives "C4", and comments "a" and "b" give "ab".
	 */
	public BulletinInforouteLigne GetLigneMax(BulletinInforouteLigne ligne1, BulletinInforouteLigne ligne2){
		return new BulletinInforouteLigne(ligne1.getId_groupe(), ligne1.getId_ligne(), ligne1.getId(), ConditionCirculationMax(ligne1.getCc(), ligne2.getCc()), ligne1.getCommentaire()+ligne2.getCommentaire(), PrecipitationMax(ligne1.getEtatPrecipitation(), ligne2.getEtatPrecipitation()), InterventionMax(ligne1.getCodeIntervention(), ligne2.getCodeIntervention()), EtatChausseeMax(ligne1.getCodeEtatChaussee(), ligne2.getCodeEtatChaussee()),(ligne1.getInterdiction() || ligne2.getInterdiction()) );
	}
	
	/**
	 * Returns the highest of C4, C3, C2, C1 found in either value, or the empty string when
	 * neither matches. Nulls are logged as warnings and count as no match.
	 */
	private String ConditionCirculationMax(String CC1, String CC2) {
		String CCFinal = "";
		if(CC1 == null || CC2 == null){
			Log.warn("CC1 == " + CC1);
			Log.warn("CC2 == " + CC2);
		}
		if("C4".equals(CC1) || "C4".equals(CC2)){
			CCFinal ="C4";
		}else if("C3".equals(CC1) ||"C3".equals(CC2)){
			CCFinal ="C3";
		}else if("C2".equals(CC1) || "C2".equals(CC2)){
			CCFinal ="C2";
		}else if("C1".equals(CC1) || "C1".equals(CC2)){
			CCFinal ="C1";
		}
		return CCFinal;
	}
	/**
	 * E wins over T; the result is empty when neither value is one of them.
	 */
	private String InterventionMax(String Int1, String Int2) {
		String IntFinal = "";
		if("E".equals(Int1) || "E".equals(Int2)){
			IntFinal ="E";
		}else if("T".equals(Int1) || "T".equals(Int2)){
			IntFinal ="T";
		}
		return IntFinal;
	}
	/**
	 * Picks the first code present in either value in the order V, E, L, N, G, H, S; the result is
	 * empty when none is present.
	 */
	private String EtatChausseeMax(String EtC1, String EtC2) {
		String EtCFinal = "";
		if("V".equals(EtC1) || "V".equals(EtC2)){
			EtCFinal ="V";
		}else if("E".equals(EtC1) ||"E".equals(EtC2)){
			EtCFinal ="E";
		}else if("L".equals(EtC1) || "L".equals(EtC2)){
			EtCFinal ="L";
		}else if("N".equals(EtC1) || "N".equals(EtC2)){
			EtCFinal ="N";
		}else if("G".equals(EtC1) || "G".equals(EtC2)){
			EtCFinal ="G";
		}else if("H".equals(EtC1) || "H".equals(EtC2)){
			EtCFinal ="H";
		}else if("S".equals(EtC1) || "S".equals(EtC2)){
			EtCFinal ="S";
		}
		return EtCFinal;
	}
	/**
	 * 1, 3, 5 or 7 in either value give 1; otherwise 2 or 6 give 2; otherwise 4 gives 4; anything
	 * else gives 0. Example: 6 and 4 give 2.
	 */
	private int PrecipitationMax(int Pre1, int Pre2) {
		int PreFinal = 0;
		if(Pre1 == 1 || Pre2 == 1 || Pre1 == 3 || Pre2 == 3 || Pre1 == 5 || Pre2 == 5 || Pre1 == 7 || Pre2 == 7  ){
			PreFinal =1;
		}else if(Pre1 == 2 || Pre2 == 2 || Pre1 == 6 || Pre2 == 6 ){
			PreFinal =2;
		}else if(Pre1 == 4 || Pre2 == 4 ){
			PreFinal =4;
		}
		return PreFinal;
	}
	
	/**
	 * Loads the media layout and fills it from the latest saved media bulletin when that bulletin
	 * is dated today. It then overlays data from the latest central bulletin through
	 * getDernierBulletinInforoute. Errors in the overlay are logged, and the bulletin is returned
	 * with whatever had been filled.
	 */
	@Override
	public BulletinMediaVH2 getDernierBulletinMediaVH() {
		Connection connection = null;
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		try {
			connection = daoFactory.getConnection();
			retour = initBulletinMediaVH(connection);
			Timestamp dateTimeBulletin = null;
			//date d'aujourd'hui
			Calendar cal = Calendar.getInstance();
			// Today's midnight, with milliseconds cleared, is the bound used to decide whether a
			// bulletin is dated today.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Timestamp today = new Timestamp(cal.getTimeInMillis());
			//recupereration du dernier bulletin de la journée s'il existe
			PreparedStatement pstm = null;
			try {
				// Subquery text reused in three statements: the id of the bulletin with the latest
				// datetime_save.
				String SQLGetLastIdBulletin = "(SELECT id_bulletin FROM bulletin_media_2 ORDER BY datetime_save DESC LIMIT 1)";
				pstm = connection
						.prepareStatement("SELECT id_bulletin, nb_camions, limite_neige, interdiction, equipements, texte_libre_1, texte_libre_2, datetime FROM bulletin_media_2 WHERE id_bulletin = "+SQLGetLastIdBulletin
								);
				Log.debug(pstm.toString());
				ResultSet rs = pstm.executeQuery();
				while (rs.next()) {
					//si c'est un bulletin de la journée je recupere les infos
					retour.setId(rs.getInt("id_bulletin"));
					dateTimeBulletin = rs.getTimestamp("datetime");
					// The id is taken even from an older bulletin, but its other fields only when
					// its datetime is after today's midnight.
					if (dateTimeBulletin.after(today)) {
						retour.setNbCamions(rs.getInt("nb_camions"));
						retour.setLimitePluieNeige(rs.getInt("limite_neige"));
						retour.setInterdiction(rs.getBoolean("interdiction"));
						retour.setEquipement(rs.getBoolean("equipements"));
						retour.setTexteLibre1(rs.getString("texte_libre_1"));
						retour.setTexteLibre2(rs.getString("texte_libre_2"));
					}
				}
				rs.close();
				pstm.close();
				//si le bulletin media est encore d'actualité je l'initialise sinon je le laisse vide
				if(dateTimeBulletin != null && dateTimeBulletin.after(today)) {
					pstm = connection
							.prepareStatement("SELECT s.id_groupe, l.id_ligne, l.interdiction FROM bulletin_media_2_structure s, bulletin_media_2_ligne l WHERE s.id_ligne = l.id_ligne AND l.id_bulletin = "+SQLGetLastIdBulletin+" ORDER BY s.id_ligne");
					Log.debug(pstm.toString());
					rs = pstm.executeQuery();
					while (rs.next()) {
						// Saved interdictions and per-hour conditions are placed on the layout
						// lines by group id and line id.
						retour.getLignes().get(rs.getInt("id_groupe"))
								.get(rs.getInt("id_ligne"))
								.setInterdiction(rs.getBoolean("interdiction"));
					}
					rs.close();
					pstm.close();
					pstm = connection
							.prepareStatement("SELECT s.id_groupe, c.id_ligne, c.id_heure, c.conditions FROM bulletin_media_2_structure s, bulletin_media_2_cc c WHERE s.id_ligne = c.id_ligne AND c.id_bulletin = "+SQLGetLastIdBulletin+" ORDER BY s.id_ligne");
					Log.debug(pstm.toString());
					rs = pstm.executeQuery();
					while (rs.next()) {
						retour.getLignes().get(rs.getInt("id_groupe")).get(rs.getInt("id_ligne")).getCcParHeure().put(rs.getInt("id_heure"), rs.getString("conditions"));
					}
					rs.close();
					pstm.close();
				} else {
					Log.info("Pas de précendent bulletin media aujourd'hui");
				}
				//recup des infos bulletin inforoute
				try {
					//récupération du dernier bulletin inforoute et des bornes min et max de chaque heure
					BulletinInforoute bulletinInforoute = this.getDernierBulletinInforoute();
					Map<Integer,Timestamp> heureTimestampMin = new HashMap<Integer, Timestamp>();
					Map<Integer,Timestamp> heureTimestampMax = new HashMap<Integer, Timestamp>();
					Calendar calHeure;
					// Slot bounds: each hour name such as "12h00" is split on 'h' into hour and
					// minute, and a slot runs from the previous slot's end (midnight for the
					// first) to its own time. Example: slots "08h00" then "12h00" give [00:00,
					// 08:00] and [08:00, 12:00].
					calHeure=Calendar.getInstance();
					calHeure.set(Calendar.HOUR_OF_DAY, 0);
					calHeure.set(Calendar.MINUTE, 0);
					Timestamp heureMin = new Timestamp(calHeure.getTimeInMillis());
					for (int key : retour.getHeures().keySet()) {
						calHeure=Calendar.getInstance();
						String[] heure = retour.getHeures().get(key).split("h");
						calHeure.set(Calendar.HOUR_OF_DAY, Integer.valueOf(heure[0]));
						calHeure.set(Calendar.MINUTE, Integer.valueOf(heure[1]));
						heureTimestampMax.put(key,new Timestamp(calHeure.getTimeInMillis()));
						heureTimestampMin.put(key,heureMin);
						heureMin = new Timestamp(calHeure.getTimeInMillis());
					}
					System.out.println(heureTimestampMin);
					System.out.println(heureTimestampMax);
					Timestamp bulletinInforouteTimestamp = bulletinInforoute.getDateTime();
					Timestamp now = new Timestamp(Calendar.getInstance().getTimeInMillis());
					System.out.println(bulletinInforouteTimestamp);
					System.out.println(now);
					//information globale du bulletin
					// nb camion
					//si le bulletin inforoute est plus frai que le bulletin media et qu'il date de aujourd'hui
					// je prend le nb camion du bulletin inforoute
					boolean inforoutePlusRecent = dateTimeBulletin == null || bulletinInforouteTimestamp.after(dateTimeBulletin);
					if (inforoutePlusRecent && bulletinInforouteTimestamp.after(today)) {
						retour.setNbCamions(bulletinInforoute.getNbCamions());
					}
				
					//recupération des info sur les lignes
					for (int key : retour.getHeures().keySet()) {
						// Slots that have started take central values. The condition is taken when
						// the slot has none, or when the central bulletin is newer and the slot
						// has not yet ended. The interdiction is copied whenever the central
						// bulletin is newer.
						if(now.after(heureTimestampMin.get(key))){
							//condition circulation
							for (BulletinInforouteLigne ligne : bulletinInforoute.getLignesMedia().values()) {
								//si ma CC n'a pas été saisi par le VH ou que bulletin inforoute est plus frai et que now n'est pas encore dans l'heure
								// je la recupere
								if(retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).getCcParHeure().get(key) == null || (inforoutePlusRecent && now.before(heureTimestampMax.get(key))))
									retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).getCcParHeure().put(key, ligne.toCC());
								//si le bulletin inforoute est plus frai
								if (inforoutePlusRecent) {
									// interdiction
									retour.getLignes().get(ligne.getId_groupe()).get(ligne.getId_ligne()).setInterdiction(ligne.getInterdiction());
								}
							}
						}
					}
					
					
				} catch (Exception e) {
					Log.error("erreur recuperation info bulletinMedia",e);
				}
				
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(pstm);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		return retour;
	}

	@Override
	public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin) {
		Connection connection = null;
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		try {
			connection = daoFactory.getConnection();
			retour = initBulletinMediaVH(connection);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
		return retour;
	}

	/**
	 * Next media bulletin id is the table's max plus one. An empty table gives a NULL max, which
	 * getInt reads as 0, so the first id is 1.
	 */
	private int getDernierIdBulletinMediaVH2(Connection connection) {
		int retour = 1;
		PreparedStatement pstm = null;
		try {
			pstm = connection.prepareStatement("SELECT max(id_bulletin) idmax FROM bulletin_media_2");
			ResultSet rs = pstm.executeQuery();
			if (rs.next()) {
				retour = rs.getInt("idmax") + 1;
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
		return retour;
	}

	/**
	 * Takes the next id, then inserts lines, per-hour conditions and the header row, all on one
	 * connection closed here.
	 */
	@Override
	public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin) {
		Connection connection = null;
		try {
			connection = daoFactory.getConnection();
			// recupération du prochain identifiant
			bulletin.setId(getDernierIdBulletinMediaVH2(connection));
			// enregistrement des infos de bulletin
			this.insertBulletinMedia2ligne(bulletin, connection);
			this.insertBulletinMedia2cc(bulletin, connection);
			this.insertBulletinMedia2(bulletin, connection);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection);
		}
	}

	public void insertBulletinMedia2(BulletinMediaVH2 bulletin, Connection connection) {
		PreparedStatement pstm = null;
		try {
			// insertion du bulletin
			pstm = connection.prepareStatement("INSERT INTO prism.bulletin_media_2(" + " id_bulletin, "
					+ "datetime, " + "datetime_save, " + "id_utilisateur, " + "nb_camions, " + "limite_neige, "
					+ "interdiction, " + "equipements, " + "texte_libre_1, " + "texte_libre_2)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
			pstm.setInt(1, bulletin.getId());
			pstm.setTimestamp(2, bulletin.getDateBulletin());
			pstm.setTimestamp(3, bulletin.getDateSave());
			pstm.setInt(4, bulletin.getIdUtilisateur());
			pstm.setInt(5, bulletin.getNbCamions());
			pstm.setInt(6, bulletin.getLimitePluieNeige());
			pstm.setBoolean(7, bulletin.getInterdiction());
			pstm.setBoolean(8, bulletin.getEquipement());
			pstm.setString(9, bulletin.getTexteLibre1());
			pstm.setString(10, bulletin.getTexteLibre2());
			Log.debug(pstm.toString());
			pstm.executeUpdate();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
	}

	/**
	 * Inserts one (bulletin, line, interdiction) row per layout line in one statement.
	 * Placeholders are built and bound in the same iteration order, so line n uses indexes 3n+1 to
	 * 3n+3.
	 */
	public void insertBulletinMedia2ligne(BulletinMediaVH2 bulletin, Connection connection) {
		PreparedStatement pstm = null;
		try {
			// insertion des lignes

			String sql = "INSERT INTO prism.bulletin_media_2_ligne(" + " id_bulletin, "
					+ "id_ligne, " + "interdiction)" + " VALUES ";
			String sqlValue = "";
			for (Integer key : bulletin.getLignes().keySet()) {
				for (BulletinMediaVH2Ligne ligne : bulletin.getLignes().get(key).values()) {
					//si ce n'est pas la premiere ligne d'insertion on ajoute une virgule avant le groupe de parametres
					if(!"".equals(sqlValue)){
						sqlValue += ", ";
					}
					// Groups after the first are preceded by a comma, so three lines give "(?, ?,
					// ?), (?, ?, ?), (?, ?, ?)".
					sqlValue += "(?, ?, ?)";
				}
			}
			sql += sqlValue+";";
			pstm = connection.prepareStatement(sql);
			int index = 0; // incrément qui défini l'id preparedStatement
			for (Integer key : bulletin.getLignes().keySet()) {
				for (BulletinMediaVH2Ligne ligne : bulletin.getLignes().get(key).values()) {
					pstm.setInt(index*3+1, bulletin.getId());
					pstm.setInt(index*3+2, ligne.getId_ligne());
					pstm.setBoolean(index*3+3, ligne.isInterdiction());
					index++;
				}
			}
			Log.debug(pstm.toString());
			pstm.executeUpdate();
			pstm.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(pstm);
		}
	}

    /**
     * Inserts one row per line and hour that has a condition, in one statement with four
     * parameters per row. Example: two lines with 3 and 1 conditions give 4 groups and 16
     * parameters. When there is no condition at all, the statement is prepared but not executed.
     */
    public void insertBulletinMedia2cc(BulletinMediaVH2 bulletin, Connection connection) {
        PreparedStatement pstm = null;
        try {
            String sql = "INSERT INTO prism.bulletin_media_2_cc( id_bulletin, id_ligne, id_heure, conditions) VALUES ";
            String sqlValue = "";
            // One (?, ?, ?, ?) group per line and hour
            for (Integer key : bulletin.getLignes().keySet()) {
                for (BulletinMediaVH2Ligne ligne : (Collection<BulletinMediaVH2Ligne>) ((TreeMap) bulletin.getLignes().get(key)).values())
                    for (Integer integer : (Set<Integer>) (Set) ligne.getCcParHeure().keySet()) {
                        int keyHeure = integer.intValue();
                        if (!"".equals(sqlValue))
                            sqlValue = sqlValue + ", ";
                        sqlValue = sqlValue + "(?, ?, ?, ?)";
                    }
            }
            sql = sql + sqlValue + ";";
            pstm = connection.prepareStatement(sql);
            int index = 0;
            for (Integer key : bulletin.getLignes().keySet()) {
                for (BulletinMediaVH2Ligne ligne : (Collection<BulletinMediaVH2Ligne>) ((TreeMap) bulletin.getLignes().get(key)).values())
                    for (Integer integer : (Set<Integer>) (Set) ligne.getCcParHeure().keySet()) {
                        int keyHeure = integer.intValue();
                        pstm.setInt(index * 4 + 1, bulletin.getId());
                        pstm.setInt(index * 4 + 2, ligne.getId_ligne());
                        pstm.setInt(index * 4 + 3, keyHeure);
                        pstm.setString(index * 4 + 4, ligne.getCcParHeure().get(new Integer(keyHeure)));
                        index++;
                    }
            }
            Log.debug(pstm.toString());
            if (index > 0) {
                pstm.executeUpdate();
            } else {
                Log.debug("pas de conditions de conduites renseignées");
            }
            pstm.close();
        } catch (SQLException se) {
            throw new DAOException(se);
        } finally {
            DAOUtil.close(pstm);
        }
    }

    /**
     * Working-history rows between dateDebut and dateFin, both exclusive, newest first. It covers
     * one circuit when circuit is not -1, all troncons when delegation is empty, and otherwise the
     * delegation, optionally narrowed to a centre. Each row also carries the user name and post
     * type behind its mcig_id.
     */
    @Override
    public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean sansCoordoonees, Date dateDebut, Date dateFin) {
        List<BarreauVHHisto> liste = new ArrayList<>();
        String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
        String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_type_poste ";
        String requete;
        if (circuit != -1) {
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND donnees_metier.troncon_circuit_ext.idcircuit = ?  AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        } else if (GLS.estVide(delegation)) {
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        } else {
            // Delegation and centre are compared as lower(...) like the lowered argument, on both
            // the circuit and the troncon, and rows whose delegation or centre is NULL or empty
            // also pass. Without % in the argument, like compares the whole text.
            requete = "SELECT * " + (sansCoordoonees ? "" : buffer) + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id AND donnees_metier.troncon_circuit_ext.idcircuit IN (SELECT id FROM circuit c WHERE (lower(c.delegation) like ? OR delegation is null OR delegation = '') " + (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "") + " ) " +
                    " AND (lower(delegation) like ? OR delegation is null OR delegation = '') " + (!GLS.estVide(centre) ? "AND (lower(centre) like ? OR centre is null OR centre = '')" : "") + " AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ? " + "ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        }
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            int i = 1;
            // Binding follows the clause order: either the circuit id alone, or delegation,
            // centre, delegation, centre, with the centre only when one is given. Example: with
            // both set, parameters 1 to 4 are bound here and the dates take 5 and 6.
            if (circuit != -1) {
                pstm.setInt(1, circuit);
                i = 1 + 1;
            } else if (!GLS.estVide(delegation)) {
                pstm.setString(i++, delegation.toLowerCase());
                if (!GLS.estVide(centre))
                    pstm.setString(i++, centre.toLowerCase());
                pstm.setString(i++, delegation.toLowerCase());
                if (!GLS.estVide(centre))
                    pstm.setString(i++, centre.toLowerCase());
            }
            pstm.setTimestamp(i++, new Timestamp(dateDebut.getTime()));
            pstm.setTimestamp(i++, new Timestamp(dateFin.getTime()));
            rs = pstm.executeQuery();
            Log.debug("getBarreauxVH : " + pstm.toString());
            BarreauVHHisto troncon;
            while (rs.next()) {
                troncon = new BarreauVHHisto();
                fabriqueBarreauVHHisto(rs, troncon);
                liste.add(troncon);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    /**
     * History of one troncon, or of all troncons when barreauVh is null, between the two exclusive
     * dates. The troncon id must parse as an integer.
     */
    @Override
    public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH barreauVh, Date dateDebut, Date dateFin) {
        List<BarreauVHHisto> liste = new ArrayList<>();
        String buffer = ",((transform(st_buffer(st_simplify(st_transform(st_setsrid(coordonnees,4326),2154), 10), 20, 2), 4326))) as buffer";
        String mcig = " ,(SELECT u.nom FROM prism.utilisateur u,prism.mcig mcig WHERE u.id_utilisateur = mcig.id_utilisateur AND mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_utilisateur, (SELECT mcig.type_poste FROM prism.mcig mcig WHERE mcig_id = vh.donnees_vh_troncon_hist.mcig_id) as mcig_type_poste ";
        String requete = "SELECT * " + mcig + " FROM donnees_metier.troncon_circuit_ext, vh.donnees_vh_troncon_hist WHERE donnees_metier.troncon_circuit_ext.id = vh.donnees_vh_troncon_hist.id " + (barreauVh != null ? "AND donnees_metier.troncon_circuit_ext.id = ? " : "") + " AND vh.donnees_vh_troncon_hist.date > ? AND vh.donnees_vh_troncon_hist.date < ?  ORDER BY date desc, indice, delegation, centre, id_groupe, troncon_id";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            int i = 1;
            if (barreauVh != null) {
                pstm.setInt(1, Integer.parseInt(barreauVh.getId()));
                i = 1 + 1;
            }
            pstm.setTimestamp(i++, new Timestamp(dateDebut.getTime()));
            pstm.setTimestamp(i++, new Timestamp(dateFin.getTime()));
            rs = pstm.executeQuery();
            Log.debug("getBarreauxVHHisto : " + pstm.toString());
            BarreauVHHisto troncon;
            while (rs.next()) {
                troncon = new BarreauVHHisto();
                fabriqueBarreauVHHisto(rs, troncon);
                liste.add(troncon);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        return liste;
    }

    /**
     * Fills a history bean from a joined troncon and history row. Several optional columns are
     * read inside try blocks, so when one is absent the matching field keeps a default: level
     * label, partner id, geometry, buffer, VH values, indice and mcig fields.
     */
    public static void fabriqueBarreauVHHisto(ResultSet rs, BarreauVHHisto troncon) throws SQLException {
        troncon.setId(rs.getString("id"));
        troncon.setCircuit(rs.getString("idcircuit"));
        troncon.setDepartementPrDebut(GLS.getString(rs.getString("departementprdebut"), ""));
        troncon.setAxe(rs.getString("axe"));
        troncon.setLongueur(rs.getInt("longueur"));
        troncon.setDepartementPrFin(GLS.getString(rs.getString("departementprfin"), ""));
        troncon.setDescription(rs.getString("description"));
        troncon.setPrDebut(rs.getInt("prdebut"));
        troncon.setPrFin(rs.getInt("prfin"));
        troncon.setAbscissePrDebut(rs.getInt("abscisseprdebut"));
        troncon.setAbscissePrFin(rs.getInt("abscisseprfin"));
        troncon.setIdGroupe(rs.getString("id_groupe"));
        troncon.setDelegation(rs.getString("delegation"));
        troncon.setCentre(rs.getString("centre"));
        troncon.setCroisement1(rs.getString("croisement_1"));
        troncon.setCroisement2(rs.getString("croisement_2"));
        troncon.setLibelle(rs.getString("description"));
        troncon.setCode(rs.getString("description"));
        troncon.setTronconID(rs.getString("troncon_id"));
        troncon.setIdPatrouilleur(rs.getString("id_patrouilleur"));
        troncon.setMajDate(rs.getTimestamp("date"));
        troncon.setMajDateServeur(rs.getTimestamp("maj_transmis"));
        if (rs.findColumn("fk_niveau_service") > -1)
            troncon.setNiveauService(rs.getLong("fk_niveau_service"));
        try {
            if (rs.findColumn("libelle_niveau") > -1)
                troncon.setClassification(rs.getString("libelle_niveau"));
        } catch (Exception e) {
            troncon.setClassification(null);
        }
        troncon.setStatus(rs.getString("status"));
        troncon.setPublie(rs.getBoolean("publie"));
        try {
            troncon.setMajIdPartenaire(rs.getInt("maj_id_partenaire"));
        } catch (Exception ex) {
            troncon.setMajIdPartenaire(-1);
        }
        try {
            if (rs.getObject("coordonnees") != null) {
                // Same geometry flattening as fabriqueBarreauLight: one float array per axis for
                // the whole shape and one double array per part.
                Vector xs = new Vector();
                Vector ys = new Vector();
                Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("coordonnees")));
                for (int k = 0; k < coordPArGeometry.size(); k++) {
                    Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                    int nbPoint = coord.size();
                    for (int i = 0; i < nbPoint; i++) {
                        xs.add(Double.valueOf(coord.get(i).x));
                        ys.add(Double.valueOf(coord.get(i).y));
                    }
                }
                float[] xf = new float[xs.size()];
                float[] yf = new float[ys.size()];
                for (int i = 0; i < xf.length; i++) {
                    xf[i] = (new Double(((Double) xs.get(i)).doubleValue())).floatValue();
                    yf[i] = (new Double(((Double) ys.get(i)).doubleValue())).floatValue();
                }
                troncon.setX(xf);
                troncon.setY(yf);
                try {
                    Vector<double[]> xsML = new Vector();
                    Vector<double[]> ysML = new Vector();
                    for (int k = 0; k < coordPArGeometry.size(); k++) {
                        Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                        int nbPoint = coord.size();
                        double[] x = new double[nbPoint];
                        double[] y = new double[nbPoint];
                        for (int i = 0; i < nbPoint; i++) {
                            x[i] = coord.get(i).x;
                            y[i] = coord.get(i).y;
                        }
                        xsML.add(x);
                        ysML.add(y);
                    }
                    troncon.setXs(xsML);
                    troncon.setYs(ysML);
                } catch (Exception exception) {}
            }
        } catch (Exception e) {
            troncon.setX(null);
            troncon.setY(null);
        }
        try {
            // When the buffer column exists and is non-null, its parts replace the Xs and Ys taken
            // from coordonnees.
            if (rs.getObject("buffer") != null) {
                Vector<double[]> xs = new Vector();
                Vector<double[]> ys = new Vector();
                Vector<Vector<Point2D.Double>> coordPArGeometry = SQL.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("buffer")));
                for (int k = 0; k < coordPArGeometry.size(); k++) {
                    Vector<Point2D.Double> coord = coordPArGeometry.get(k);
                    int nbPoint = coord.size();
                    double[] x = new double[nbPoint];
                    double[] y = new double[nbPoint];
                    for (int i = 0; i < nbPoint; i++) {
                        x[i] = coord.get(i).x;
                        y[i] = coord.get(i).y;
                    }
                    xs.add(x);
                    ys.add(y);
                }
                troncon.setXs(xs);
                troncon.setYs(ys);
            }
        } catch (Exception exception) {}
        try {
            troncon.setCch(rs.getString("cch"));
            troncon.setCch2(rs.getString("cch2"));
            troncon.setTendanceCC(rs.getString("tendancecc"));
            troncon.setTraitement(rs.getString("traitement"));
            troncon.setMeteo(rs.getString("meteo"));
            troncon.setCommentaire(rs.getString("commentaire"));
            troncon.setEquipements(rs.getString("equipements"));
            troncon.setEtatChaussee(rs.getString("etat_chaussee"));
            troncon.setTemperature(rs.getString("temperature"));
            troncon.setVent(rs.getString("vent"));
            troncon.setCommentaireInterne(rs.getString("commentaire_interne"));
            int numSensInt = -1;
            int numSensChar = -1;
            // A joined row can hold two columns named sens. The one of type 4,
            // java.sql.Types.INTEGER, goes to sensNumerique, and any other goes to sens.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                if ("sens".equals(rs.getMetaData().getColumnName(i)))
                    if (rs.getMetaData().getColumnType(i) == 4) {
                        numSensInt = i;
                    } else {
                        numSensChar = i;
                    }
            }
            if (numSensChar >= 0)
                troncon.setSens(rs.getString(numSensChar));
            if (numSensInt >= 0)
                troncon.setSensNumerique(rs.getInt(numSensInt));
            troncon.setDuree(rs.getInt("duree"));
            try {
                troncon.setIndice(rs.getInt("indice"));
            } catch (Exception ex) {
                troncon.setIndice(-1);
            }
        } catch (Exception ex) {
            troncon.setMajIdPartenaire(-1);
        }
        try {
            troncon.setMcig(rs.getString("mcig_id"));
            troncon.setUtilisateur(rs.getString("mcig_utilisateur"));
            troncon.setTypePoste(rs.getInt("mcig_type_poste"));
        } catch (Exception e) {
            troncon.setMcig(null);
        }
    }

    /**
     * Daily maxima of the two truck counts per centre between the two exclusive bounds. The month
     * comes from Calendar.MONTH, which counts from 0, so January is stored as 0.
     */
    @Override
    public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres) {
        StatsCamionsVHBean retour = new StatsCamionsVHBean();
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        String req = "select b.nom_ct, date_trunc('day',b.datetime) as jour, max(b.nb_camion) as max_camion, max(b.nb_camion_dati) as max_camion_dati from bulletin b where b.nom_ct = ANY(?) and b.datetime > ? and b.datetime < ? group by b.nom_ct, jour ORDER BY b.nom_ct ASC, jour ASC";
        try {
            connection = this.daoFactory.getConnection();
            pstm = connection.prepareStatement(req);
            // The centre names go in as a text array matched with ANY(?).
            pstm.setArray(1, connection.createArrayOf("text", centres.toArray()));
            pstm.setTimestamp(2, dateDebut);
            pstm.setTimestamp(3, dateFin);
            rs = pstm.executeQuery();
            Log.debug(pstm);
            retour.setDateDebut(dateDebut);
            retour.setDateFin(dateFin);
            while (rs.next()) {
                StatsCamionsVHCentreBean statCentre = new StatsCamionsVHCentreBean();
                statCentre.setCamions(rs.getInt("max_camion"));
                statCentre.setCamionsDati(rs.getInt("max_camion_dati"));
                statCentre.setCentre(rs.getString("nom_ct"));
                Calendar cal = Calendar.getInstance();
                cal.setTime(rs.getTimestamp("jour"));
                statCentre.setMois(cal.get(Calendar.MONTH));
                statCentre.setJour(cal.get(Calendar.DAY_OF_MONTH));
                statCentre.setDate(cal);
                retour.getStatsCentres().add(statCentre);
            }
            pstm.close();
        } catch (SQLException se) {
            throw new DAOException(se);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
        System.out.println(retour);
        return retour;
    }

	/**
	 * Feuille de surveillance du reseau du jour de la date donnee : pour chaque patrouille de
	 * circuit debutee ce jour-la, les points de passage du circuit (les releves restent a saisir
	 * dans le classeur).
	 */
	@Override
	public SurveillanceVHBean getSurveillanceVHBean(Timestamp date) {
		// Builds the day's surveillance sheet: every patrol started in [midnight, next midnight)
		// of the given date, with the passage points of its circuit. Rows are grouped by
		// delegation, then centre, then one circuit entry per patrol id, and each row adds a
		// point.
		SurveillanceVHBean bean = new SurveillanceVHBean();
		bean.setDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date.getTime());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Timestamp debutJour = new Timestamp(cal.getTimeInMillis());
		// Adding a day to midnight gives the exclusive upper bound, so a patrol at 23:59:59 is
		// included and one at the next midnight is not.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		Timestamp finJour = new Timestamp(cal.getTimeInMillis());

		Map<String, SurveillanceVHDelegationBean> delegations = new HashMap<String, SurveillanceVHDelegationBean>();
		Map<String, SurveillanceVHCentreBean> centres = new HashMap<String, SurveillanceVHCentreBean>();
		Map<String, SurveillanceVHCircuitBean> circuits = new HashMap<String, SurveillanceVHCircuitBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// The joins yield one row per passage point of each patrol's circuit, ordered by
			// patrol start then point indice. A patrol whose circuit has no passage point yields
			// no row.
			pstm = connection.prepareStatement("SELECT c.delegation, c.centre, c.nom AS nom_circuit, u.nom AS nom_agent, m.telephone, p.debut, p.id AS id_patrouille, p.mcig_id, pp.libelle, pp.rd "
					+ "FROM prism.patrouille p JOIN prism.circuit c ON c.id = p.id_circuit JOIN prism.mcig m ON m.mcig_id = p.mcig_id "
					+ "JOIN prism.utilisateur u ON u.id_utilisateur = m.id_utilisateur JOIN prism.point_passage pp ON pp.id_circuit = c.id "
					+ "WHERE p.debut >= ? AND p.debut < ? ORDER BY p.debut, pp.indice");
			pstm.setTimestamp(1, debutJour);
			pstm.setTimestamp(2, finJour);
			rs = pstm.executeQuery();
			while (rs.next()) {
				String nomDelegation = rs.getString("delegation") == null ? "" : rs.getString("delegation");
				String nomCentre = rs.getString("centre") == null ? "" : rs.getString("centre");
				String nomCircuit = rs.getString("nom_circuit") == null ? "" : rs.getString("nom_circuit");
				String idPatrouille = rs.getString("id_patrouille");

				SurveillanceVHDelegationBean delegation = delegations.get(nomDelegation);
				if (delegation == null) {
					delegation = new SurveillanceVHDelegationBean(nomDelegation);
					delegations.put(nomDelegation, delegation);
					bean.getSurveillanceVHBeanDelegationList().add(delegation);
				}
				// Centres are keyed by delegation and centre joined with "|", so the same centre
				// name under two delegations stays separate. A null delegation becomes "", giving
				// keys like "|X".
				SurveillanceVHCentreBean centre = centres.get(nomDelegation + "|" + nomCentre);
				if (centre == null) {
					centre = new SurveillanceVHCentreBean(nomCentre);
					centres.put(nomDelegation + "|" + nomCentre, centre);
					delegation.getSurveillanceVHBeanCentreList().add(centre);
				}
				// Circuits are keyed by patrol id, so a circuit patrolled twice that day appears
				// twice, each with its own agent and start time.
				SurveillanceVHCircuitBean circuit = circuits.get(idPatrouille);
				if (circuit == null) {
					circuit = new SurveillanceVHCircuitBean(nomCircuit, rs.getString("nom_agent"), rs.getString("telephone"), rs.getTimestamp("debut"));
					circuits.put(idPatrouille, circuit);
					centre.getSurveillanceVHBeanCircuitList().add(circuit);
				}
				SurveillanceVHPointBean point = new SurveillanceVHPointBean();
				point.setNomPoint(rs.getString("libelle") == null ? "" : rs.getString("libelle"));
				point.setAxe(rs.getString("rd") == null ? "" : rs.getString("rd"));
				point.setCircuit(nomCircuit);
				point.setDelegation(nomDelegation);
				point.setCentre(nomCentre);
				point.setTimestampDebut(rs.getTimestamp("debut"));
				point.setMcigId(rs.getString("mcig_id"));
				point.setIdPatrouille(idPatrouille);
				circuit.getSurveillanceVHPointBeanList().add(point);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// Delegations were appended in the order of their first patrol start; that list is passed
		// through ordonneDelegations before the bean is returned.
		bean.ordonneDelegations();
		return bean;
	}
}
