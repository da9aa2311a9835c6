/*
 * Reads and writes main-courante records (table mcig), their comment lines (commentaire_mcig),
 * central actions, patrols and location extents over JDBC. Every method takes its own connection
 * from the DAOFactory, binds its parameters, turns any SQLException into a DAOException and
 * releases connection, statement and result set in a finally block. Opening goes through
 * creerMainCourante, which inserts the row and then a start comment. Closing goes through
 * fermerMainCourante, which writes a comment, marks the row closed, deactivates vehicle positions
 * and ends mission events. The dashboard calls getKeyMCIG first and then getMCIGFromRange on a
 * slice of those keys, and the periodic cleanup ends stale patrols before stale mcig rows.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.CommentaireMCIG;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Util;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import org.postgis.PGbox2d;
import org.postgis.Polygon;

/**
 * Its only instance fields are the three collaborators given to the constructor, and every method
 * opens and releases its own connection, so no database resource outlives a single call.
 */
public class McigDAOJDBC implements IMcigDAO {
	/**
	 * Shared select list for the three mcig lookups below; the inner join means an mcig whose
	 * id_utilisateur has no utilisateur row is never returned by any of them.
	 */
	private static final String ENTETE_REQUETE_MCIG = "select mcig_id,date_heure_deb,date_heure_fin, etat_mcig, nom_carto,plan, type_poste,u.id_utilisateur, arret, difficulte from mcig m "
			+ "inner join utilisateur u on u.id_utilisateur = m.id_utilisateur ";
	/**
	 * Active means etat_mcig = 1, newest start first; the first parameter is the user code (sna),
	 * the second the configured zoneroutiere value (mse).
	 */
	private static final String REQUETE_MCIG_ACTIVE = ENTETE_REQUETE_MCIG.concat("where sna = ? and mse = ? and etat_mcig = 1 order by date_heure_deb desc");
	/**
	 * Matches on id alone, whatever the etat_mcig value, so closed rows are found too.
	 */
	private static final String REQUETE_MCIG_PAR_ID = ENTETE_REQUETE_MCIG.concat("where mcig_id = ?");
	/**
	 * The third parameter is a millisecond epoch; dividing by 1000 turns it into seconds for
	 * to_timestamp (1500 ms becomes 1 s), and date_trunc then compares calendar days in the
	 * database time zone. The fourth parameter restricts to one type_poste.
	 */
	private static final String REQUETE_MCIG_ACTIVE_MEME_JOURNEE = ENTETE_REQUETE_MCIG
			.concat("where sna = ? and mse = ? and etat_mcig = 1 and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',date_heure_deb) and type_poste = ? order by date_heure_deb desc");

	/**
	 * Twelve placeholders in column order, bound by position 1 to 12 in creerMainCourante.
	 */
	private static final String REQUETE_INSERTION_MCIG = "insert into mcig (mcig_id,date_heure_deb,date_heure_fin,etat_mcig,id_utilisateur,arret,difficulte,type_poste,imei,sim,telephone,version) values (?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Typed variant: snm and erf sit at positions 8 and 9 after niveau and type.
	 */
	private static final String REQUETE_INSERTION_COMMENTAIRE = "insert into commentaire_mcig (com_mcig_id,phr_com_mcig,date_heure_com,mcig_id,id_evenement,niveau,type,snm,erf) values (?,?,?,?,?,?,?,?,?)";

	/**
	 * Same insert without the type column, so snm and erf move to positions 7 and 8.
	 */
	private static final String REQUETE_INSERTION_COMMENTAIRE_SANS_TYPE = "insert into commentaire_mcig (com_mcig_id,phr_com_mcig,date_heure_com,mcig_id,id_evenement,niveau,snm,erf) values (?,?,?,?,?,?,?,?)";

	/**
	 * etat_mcig 0 is the closed state, the counterpart of the etat_mcig = 1 filters above.
	 */
	private static final String REQUETE_FERMER_MAIN_COURANTE = "update mcig set etat_mcig = 0,date_heure_fin = ? where mcig_id = ?";

	/**
	 * Ends every event of one mcig whose dob is a code of category 'mission' in nature_perso,
	 * stamping mst and valopedate with the database clock.
	 */
	private static final String REQUETE_FIN_EVENEMENT_MISSION_MCIG = "update prism.evenement set fin='Y',mst=now(),valopedate=now() where dob in (select code from prism.nature_perso where code_categorie = 'mission') "
			+ " and mcig_id = ?";

	private static final String PRISE_SERVICE = "Prise de service";
	private static final String FIN_SERVICE = "Fin de service";

	private DAOFactory daoFactory;

	private IReferentielDAO refDAO;

	private IVehiculeDAO vehiculeDAO;

	/**
	 * Values stored in mcig.type_poste. The stale-record query treats types 0 and 2 as bound to
	 * one day and every other type as bound to a duration.
	 */
	public static final int NON_DEFINI = 0;
	public static final int PATROUILLEUR = 1;
	public static final int FIXE = 2;

	/**
	 * A null vehiculeDAO is accepted: cloreMainCourante then skips position deactivation. refDAO
	 * serves both the system-user check and the cleanup duration setting.
	 */
	public McigDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO, IVehiculeDAO vehiculeDAO) {
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
		this.vehiculeDAO = vehiculeDAO;

	}

	public static char CHAR_SEPARATEUR_COMMENTAIRE = '§';

	/**
	 * Returns the keys of one dashboard listing. What a key means depends on the filter: an mcig
	 * id (emetteur or mcig_id set), a snm+erf concatenation, or a 'dd/mm/yyyy' day string.
	 * getMCIGFromRange must receive the same filter to read them back the same way. The SQL text
	 * and the binding section below must add placeholders in the same order.
	 */
	@Override
	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		List<String> keys = new ArrayList<String>();

		String requete;

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		requete = "";

		// With both snm and erf set, no query runs: the single key is their concatenation, e.g.
		// snm "A" and erf "7" give "A7", which getMCIGFromRange later compares with
		// CONCAT(a.snm,a.erf).
		if (filtre.snm != null && filtre.erf != null) {

			keys.add(filtre.snm + filtre.erf);
			return keys;

		}
		// One key per mcig of the user named by mse and emetteur (sna), newest latest comment
		// first. Delegation, centre and profil are not added here, which is why the binding skips
		// them when emetteur is set.
		if (filtre.emetteur != null) {

			requete = "SELECT DISTINCT a.mcig_id as key, MAX(c.date_heure_com)";
			requete += " FROM commentaire_mcig c, mcig a, utilisateur b";
			requete += " WHERE a.id_utilisateur = b.id_utilisateur ";

			requete += " AND c.mcig_id = a.mcig_id";
			requete += " AND b.mse = ? AND b.sna = ?";
			// Overlap test: the mcig must end after the start bound, or still be open, and must
			// start before the end bound.
			if (filtre.dateDebut != null || filtre.dateFin != null)
				requete += " AND (a.date_heure_fin >= ? OR (a.date_heure_fin is null)) AND a.date_heure_deb <= ?";

			if (filtre.axe != null)
				requete += " AND a.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";
			if (filtre.mcig_id != null)
				requete += " AND a.mcig_id = ?";
			requete += " GROUP BY a.mcig_id";
			requete += " ORDER BY MAX(c.date_heure_com) DESC";
		} else if (filtre.mcig_id != null) {

			// One key per mcig id for its comments, restricted by org filters, axe and comment
			// level.
			requete = "SELECT DISTINCT a.mcig_id as key FROM commentaire_mcig a, mcig b, utilisateur c";
			if (filtre.axe != null)
				requete += ", localisation d";
			requete += " WHERE c.id_utilisateur = b.id_utilisateur ";

			requete += " AND b.mcig_id = a.mcig_id";
			requete += " AND c.mse = ?";
			if (filtre.dateDebut != null || filtre.dateFin != null)
				requete += " AND (a.date_heure_com BETWEEN ? AND ?)";
			if (filtre.delegation != null)
				requete += " AND c.delegation = ?";
			if (filtre.centre != null)
				requete += " AND c.centre = ?";
			if (filtre.profil != -1)
				requete += " AND c.id_profil = ?";
			if (filtre.axe != null) {
				requete += " AND d.mcig_id = b.mcig_id";
				requete += " AND d.axe = ?";
			}
			if (filtre.mcig_id != null)
				requete += " AND b.mcig_id = ?";
			// niveau is appended as text rather than bound, so it takes no placeholder and does
			// not move indexParam.
			requete += " AND a.niveau <= " + filtre.niveau;
			requete += " GROUP BY key";

		} else if (filtre.snm != null && filtre.erf != null) {

			requete = "SELECT DISTINCT CONCAT(a.snm,a.erf) as key FROM commentaire_mcig a, mcig b, utilisateur c";
			requete += " WHERE c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id AND c.mse = ? AND a.snm = ? AND a.erf = ?;";

		} else if (filtre.filtreQueSurDate) {

			// Only filter on mcig start dates; mse is not used, and the binding skips it when
			// filtreQueSurDate is set.
			requete = "SELECT b.mcig_id as key FROM mcig b WHERE ";

			// Only dateFin gives an open range before the end of that day, both dates give a
			// closed range, and only dateDebut gives an open range from that day's midnight.
			if (filtre.dateFin != null && filtre.dateDebut == null)
				requete += " b.date_heure_deb < ?";
			else if (filtre.dateFin != null && filtre.dateDebut != null) {
				requete += " b.date_heure_deb BETWEEN ? AND ? ";
			} else if (filtre.dateDebut != null)
				requete += " b.date_heure_deb >= ?";

		} else {

			// Default: one key per day that has comments, formatted dd/mm/yyyy and grouped, newest
			// day first; the two BETWEEN placeholders are filled from whichever date the filter
			// has.
			requete = "SELECT DISTINCT to_char(a.date_heure_com,'dd/mm/yyyy') as key, MAX(a.date_heure_com) FROM commentaire_mcig a, mcig b, utilisateur c";
			if (filtre.axe != null)
				requete += ", localisation d";
			requete += " WHERE c.id_utilisateur = b.id_utilisateur ";

			requete += " AND b.mcig_id = a.mcig_id";
			requete += " AND c.mse = ?";
			requete += " AND (a.date_heure_com BETWEEN ? AND ?)";
			if (filtre.delegation != null)
				requete += " AND c.delegation = ?";
			if (filtre.centre != null)
				requete += " AND c.centre = ?";
			if (filtre.profil != -1)
				requete += " AND c.id_profil = ?";
			if (filtre.axe != null) {
				requete += " AND d.mcig_id = b.mcig_id";
				requete += " AND d.axe = ?";
			}
			if (filtre.mcig_id != null)
				requete += " AND b.mcig_id = ?";
			requete += " AND a.niveau <= " + filtre.niveau;
			requete += " GROUP BY key";
			requete += " ORDER BY MAX(a.date_heure_com) DESC";
		}

		Log.debug(requete);
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);
			// Binding order mirrors the order of placeholders: mse, emetteur, dates, then
			// delegation, centre, profil, axe and mcig_id.
			int indexParam = 1;
			if (!filtre.filtreQueSurDate) {
				pstm.setString(indexParam, filtre.mse);
				indexParam++;
			}
			if (filtre.emetteur != null) {
				pstm.setString(indexParam, filtre.emetteur);
				indexParam++;
			}
			// The date calendars are changed in place on the caller's filter, so after the call
			// they hold the normalised times. Only hour, minute and second are set, and
			// milliseconds keep their previous value.
			if (filtre.filtreQueSurDate) {
				if (filtre.dateFin != null && filtre.dateDebut == null) {
					filtre.dateFin.set(GregorianCalendar.HOUR_OF_DAY, 23);
					filtre.dateFin.set(GregorianCalendar.MINUTE, 59);
					filtre.dateFin.set(GregorianCalendar.SECOND, 59);
					Timestamp dateFinTmp = new Timestamp(filtre.dateFin.getTimeInMillis());
					pstm.setTimestamp(indexParam, dateFinTmp);
					indexParam++;
				} else if (filtre.dateFin != null && filtre.dateDebut != null) {
					filtre.dateDebut.set(GregorianCalendar.HOUR_OF_DAY, 0);
					filtre.dateDebut.set(GregorianCalendar.MINUTE, 0);
					filtre.dateDebut.set(GregorianCalendar.SECOND, 0);
					Timestamp dateDebutTmp = new Timestamp(filtre.dateDebut.getTimeInMillis());
					filtre.dateFin.set(GregorianCalendar.HOUR_OF_DAY, 23);
					filtre.dateFin.set(GregorianCalendar.MINUTE, 59);
					filtre.dateFin.set(GregorianCalendar.SECOND, 59);
					Timestamp dateFinTmp = new Timestamp(filtre.dateFin.getTimeInMillis());
					pstm.setTimestamp(indexParam, dateDebutTmp);
					indexParam++;
					pstm.setTimestamp(indexParam, dateFinTmp);
					indexParam++;
				} else if (filtre.dateDebut != null) {
					filtre.dateDebut.set(GregorianCalendar.HOUR_OF_DAY, 0);
					filtre.dateDebut.set(GregorianCalendar.MINUTE, 0);
					filtre.dateDebut.set(GregorianCalendar.SECOND, 0);
					pstm.setTimestamp(indexParam, new Timestamp(filtre.dateDebut.getTimeInMillis()));
					indexParam++;
				}
			} else {
				// Both dates give [start 00:00:00, end 23:59:59]. A single date gives that whole
				// day, e.g. dateDebut at 14:30 becomes 00:00:00 to 23:59:59 of the same day.
				if (filtre.dateDebut != null && filtre.dateFin != null) {
					filtre.dateDebut.set(GregorianCalendar.HOUR_OF_DAY, 0);
					filtre.dateDebut.set(GregorianCalendar.MINUTE, 0);
					filtre.dateDebut.set(GregorianCalendar.SECOND, 0);
					Timestamp dateDebutTmp = new Timestamp(filtre.dateDebut.getTimeInMillis());
					filtre.dateFin.set(GregorianCalendar.HOUR_OF_DAY, 23);
					filtre.dateFin.set(GregorianCalendar.MINUTE, 59);
					filtre.dateFin.set(GregorianCalendar.SECOND, 59);
					Timestamp dateFinTmp = new Timestamp(filtre.dateFin.getTimeInMillis());
					pstm.setTimestamp(indexParam, dateDebutTmp);
					indexParam++;
					pstm.setTimestamp(indexParam, dateFinTmp);
					indexParam++;
				} else if (filtre.dateDebut != null) {
					filtre.dateDebut.set(GregorianCalendar.HOUR_OF_DAY, 0);
					filtre.dateDebut.set(GregorianCalendar.MINUTE, 0);
					filtre.dateDebut.set(GregorianCalendar.SECOND, 0);
					Timestamp dateDebutTmp = new Timestamp(filtre.dateDebut.getTimeInMillis());
					// The second bound reuses the same calendar, so dateDebut is left at 23:59:59
					// once the call returns.
					filtre.dateDebut.set(GregorianCalendar.HOUR_OF_DAY, 23);
					filtre.dateDebut.set(GregorianCalendar.MINUTE, 59);
					filtre.dateDebut.set(GregorianCalendar.SECOND, 59);
					Timestamp dateFinTmp = new Timestamp(filtre.dateDebut.getTimeInMillis());
					pstm.setTimestamp(indexParam, dateDebutTmp);
					indexParam++;
					pstm.setTimestamp(indexParam, dateFinTmp);
					indexParam++;
				} else if (filtre.dateFin != null) {
					filtre.dateFin.set(GregorianCalendar.HOUR_OF_DAY, 0);
					filtre.dateFin.set(GregorianCalendar.MINUTE, 0);
					filtre.dateFin.set(GregorianCalendar.SECOND, 0);
					Timestamp dateDebutTmp = new Timestamp(filtre.dateFin.getTimeInMillis());
					filtre.dateFin.set(GregorianCalendar.HOUR_OF_DAY, 23);
					filtre.dateFin.set(GregorianCalendar.MINUTE, 59);
					filtre.dateFin.set(GregorianCalendar.SECOND, 59);
					Timestamp dateFinTmp = new Timestamp(filtre.dateFin.getTimeInMillis());
					pstm.setTimestamp(indexParam, dateDebutTmp);
					indexParam++;
					pstm.setTimestamp(indexParam, dateFinTmp);
					indexParam++;
				}
			}
			// The snm/erf pair binds its two values in place of org filters, axe and mcig_id.
			if (filtre.snm != null && filtre.erf != null) {
				pstm.setString(indexParam, filtre.snm);
				indexParam++;
				pstm.setString(indexParam, filtre.erf);
				indexParam++;
			} else {
				// Delegation, centre and profil are bound only when emetteur is null, because the
				// emetteur query never adds them.
				if (filtre.emetteur == null) {
					if (filtre.delegation != null) {
						pstm.setString(indexParam, filtre.delegation);
						indexParam++;
					}
					if (filtre.centre != null) {
						pstm.setString(indexParam, filtre.centre);
						indexParam++;
					}
					if (filtre.profil != -1) {
						pstm.setInt(indexParam, filtre.profil);
						indexParam++;
					}
				}
				if (filtre.axe != null) {
					pstm.setString(indexParam, filtre.axe);
					indexParam++;
				}
				if (filtre.mcig_id != null) {
					pstm.setString(indexParam, filtre.mcig_id);
					indexParam++;
				}
			}

			Log.debug("getKeyMCIG : " + pstm);
			rs = pstm.executeQuery();
			// Every branch aliases its first column as key.
			while (rs.next()) {
				keys.add(rs.getString("key"));
			}
			return keys;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Loads the keys in [startIndex, endIndex) with their comments and groups them into MCIG
	 * beans. The grouping follows the same rule as getKeyMCIG: one bean for snm/erf, one per mcig
	 * id for emetteur, otherwise one per day. With an empty key list it returns an empty Vector
	 * without querying.
	 */
	@Override
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int startIndex, int endIndex, List<String> keys) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		Vector<MCIG> MCIGs = new Vector<MCIG>();
		Vector<CommentaireMCIG> commentairesMCIG = new Vector<CommentaireMCIG>();

		String requeteCle = "", cle = "";
		List<String> valeursCle = new ArrayList<String>();

		String requete;

		if (keys.size() > 0) {

			// More than one key builds a placeholder array, e.g. startIndex 10 and endIndex 13
			// give "ARRAY[?,?,?]" bound to keys 10, 11 and 12. A span of one reads only
			// keys.get(startIndex).
			if (endIndex - startIndex > 1) {
				for (int index = startIndex; index < endIndex; index++) {
					if (requeteCle.equals(""))
						requeteCle += "?";
					else
						requeteCle += ",?";
					valeursCle.add(keys.get(index));
				}
				requeteCle = "ARRAY[" + requeteCle + "]";
			} else
				cle = keys.get(startIndex);

			// The scalar subquery takes the equipier of the latest patrol (by debut) of each
			// comment's mcig; the row loop reads it back under the label equipier.
			requete = "SELECT c.sna as sna, c.nom as nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.id_evenement,(select p2.equipier from patrouille p2 where p2.mcig_id = a.mcig_id order by p2.debut desc limit 1) " +
					" FROM commentaire_mcig a, mcig b, utilisateur c";
			requete += " WHERE c.id_utilisateur = b.id_utilisateur AND c.mse = ? AND b.mcig_id = a.mcig_id";
			if (filtre.delegation != null)
				requete += " AND c.delegation = ?";
			if (filtre.centre != null)
				requete += " AND c.centre = ?";
			if (filtre.axe != null)
				requete += " AND b.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";
			if (filtre.profil != -1)
				requete += " AND c.id_profil = ?";

			// Single key: with emetteur or mcig_id it is an mcig id. With snm/erf it is compared
			// with the concatenation. Otherwise it is a day string bound twice, as that day's
			// midnight (inclusive) and the next midnight (exclusive).
			if (requeteCle.equals("")) {
				if (filtre.emetteur == null && filtre.mcig_id == null) {
					if (filtre.snm != null && filtre.erf != null) {
						requete += " AND CONCAT(a.snm,a.erf) = ?";
						valeursCle.add(cle);
					} else {
						requete += " AND a.date_heure_com >= CAST(? AS timestamp) AND a.date_heure_com < (CAST(? AS date) + interval '1 day')";
						valeursCle.add(cle);
						valeursCle.add(cle);
					}
				} else {
					requete += " AND a.mcig_id = ?";
					valeursCle.add(cle);
				}
			} else {
				// Several keys: mcig ids when emetteur is set, otherwise formatted comment days
				// compared with = ANY.
				if (filtre.emetteur != null)
					requete += " AND a.mcig_id = ANY (" + requeteCle + ")";
				else
					requete += " AND to_char(a.date_heure_com,'dd/mm/yyyy') = ANY (" + requeteCle + ")";
			}
			requete += " AND a.niveau <= " + filtre.niveau;

			// Chronological order means each group's first row sets its start date, and the
			// comment lists built afterwards stay in time order.
			requete += " ORDER BY a.date_heure_com";

			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(requete);
				// Placeholders here are mse, delegation, centre, axe, profil and then the key
				// values, matching the order the SQL text was built.
				int indexParam = 1;
				pstm.setString(indexParam, filtre.mse);
				indexParam++;
				if (filtre.delegation != null) {
					pstm.setString(indexParam, filtre.delegation);
					indexParam++;
				}
				if (filtre.centre != null) {
					pstm.setString(indexParam, filtre.centre);
					indexParam++;
				}
				if (filtre.axe != null) {
					pstm.setString(indexParam, filtre.axe);
					indexParam++;
				}
				if (filtre.profil != -1) {
					pstm.setInt(indexParam, filtre.profil);
					indexParam++;
				}
				for (String valeurCle : valeursCle) {
					pstm.setString(indexParam, valeurCle);
					indexParam++;
				}

				Log.debug("getMCIGFromRange : " + pstm);
				boolean verification;
				rs = pstm.executeQuery();
				while (rs.next()) {
					CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
					commentaireMCIG.setMcigId(rs.getString("mcig_id"));
					commentaireMCIG.setIdTypePoste(rs.getInt("type_Poste"));
					// The date text has the form 'dd/mm/yyyy hh24:mi:ss': the first 11 characters
					// are the date plus the separating space, and the rest is the time.
					commentaireMCIG.setDateCom(rs.getString("date_heure_com").substring(0, 11));

					commentaireMCIG.setHeureCom(rs.getString("date_heure_com").substring(11));
					commentaireMCIG.setDateHeureCom(rs.getString("date_heure_com"));
					commentaireMCIG.setPhrComMcig(rs.getString("PHR_COM_MCIG"));
					commentaireMCIG.setSna(rs.getString("sna"));
					commentaireMCIG.setNom(rs.getString("nom"));
					commentaireMCIG.setEquipier(rs.getString("equipier"));
					// A null event id becomes the sentinel -1L.
					if (rs.getObject("id_evenement") != null)
						commentaireMCIG.setIdEvenement(rs.getLong("id_evenement"));
					else
						commentaireMCIG.setIdEvenement(-1L);
					commentairesMCIG.add(commentaireMCIG);

					// snm/erf mode keeps only one bean, created from the first row, whose event id
					// is snm and erf joined by an underscore.
					if (filtre.snm != null && filtre.erf != null) {
						verification = false;
						verification = MCIGs.size() > 0;
						if (!verification) {
							MCIG unMcig = new MCIG();
							unMcig.setMcigId(rs.getString("mcig_id"));
							unMcig.setTypePoste(rs.getInt("type_poste"));
							unMcig.setDateHeureDeb(rs.getString("date_heure_com").substring(0, 11));

							unMcig.setIdEvenement(filtre.snm + "_" + filtre.erf);

							MCIGs.add(unMcig);
						}
					} else if (filtre.emetteur != null) {
						verification = false;
						// Linear scan per row: a bean is added only for an mcig id not yet seen,
						// and its sna, name and equipier come from its first comment.
						for (MCIG mcig : MCIGs) {
							if (mcig.getMcigId().equals(rs.getString("mcig_id"))) {
								verification = true;
							}
						}
						if (!verification) {
							MCIG unMcig = new MCIG();
							unMcig.setMcigId(rs.getString("mcig_id"));
							unMcig.setTypePoste(rs.getInt("type_poste"));
							unMcig.setDateHeureDeb(rs.getString("date_heure_com").substring(0, 11));
							unMcig.setSna(rs.getString("sna"));
							unMcig.setNom(rs.getString("nom"));
							unMcig.setEquipier(rs.getString("equipier"));
							MCIGs.add(unMcig);
						}
					} else {
						// Day mode: one bean per distinct 11-character date prefix, carrying the
						// mcig id of that day's first comment.
						verification = false;
						for (MCIG mcig : MCIGs) {
							if (mcig.getDateHeureDeb().substring(0, 11).equals(rs.getString("date_heure_com").substring(0, 11)))
								verification = true;
						}
						if (!verification) {
							MCIG unMcig = new MCIG();
							unMcig.setMcigId(rs.getString("mcig_id"));
							unMcig.setTypePoste(rs.getInt("type_poste"));
							unMcig.setDateHeureDeb(rs.getString("date_heure_com").substring(0, 11));
							MCIGs.add(unMcig);
						}

					}

				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}

			// Second pass attaches comments to beans by the same criterion used to create them; in
			// snm/erf mode the single bean receives every comment.
			for (MCIG mcig : MCIGs) {
				Vector<CommentaireMCIG> comListe = new Vector<CommentaireMCIG>();

				for (CommentaireMCIG com1 : commentairesMCIG) {
					if (filtre.snm != null && filtre.erf != null) {
						comListe.add(com1);
					} else if (filtre.emetteur != null) {
						if (mcig.getMcigId().equals(com1.getMcigId()))
							comListe.add(com1);
					} else {
						if (mcig.getDateHeureDeb().substring(0, 11).equals(com1.getDateHeureCom().substring(0, 11)))
							comListe.add(com1);
					}
				}
				mcig.setCommentaireMcig(comListe);
			}
			return MCIGs;
		} else
			return MCIGs;
	}

	/**
	 * Fixed-post shortcut: passing a null main courante lets creerMainCourante reuse the user's
	 * open fixed mcig of today or generate a new one.
	 */
	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {

		return creerMainCourante(user, null, FIXE);

	}

	/**
	 * Always looks up the user's active mcig of the same type started today. For FIXE with no mc
	 * given, it reuses that one (no insert, only a connection comment) or generates a new one. In
	 * every other case mc is inserted, followed by a prise de service comment, or a reprise de
	 * service comment if a same-day active mcig existed. A null mc that is not generated is only
	 * logged, and null is returned.
	 */
	@Override
	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typeSupport) {
		boolean nouvelle = true;
		MainCourante mca = getMainCouranteActiveMemeJournee(user, System.currentTimeMillis(), typeSupport);

		if (typeSupport == FIXE && mc == null)
			if (mca == null)
				mc = MetierCommun.genereMainCourante(user);
			else {
				mc = mca;
				nouvelle = false;
			}

		if (nouvelle) {
			if (mc != null) {
				Connection connection = null;
				PreparedStatement pstm = null;
				ResultSet rs = null;

				try {
					connection = daoFactory.getConnection();
					pstm = connection.prepareStatement(REQUETE_INSERTION_MCIG);
					pstm.setString(1, mc.getId());
					pstm.setTimestamp(2, new Timestamp(mc.getDateDebut()));
					pstm.setNull(3, Types.TIMESTAMP);
					pstm.setInt(4, 1); // etat=1 main courante active
					pstm.setInt(5, user.getId());
					pstm.setInt(6, 0);
					pstm.setInt(7, 0);
					pstm.setInt(8, typeSupport);
					// Device fields are stored only for PATROUILLEUR and type 3; every other type
					// gets SQL NULL in all four columns.
					if (typeSupport == PATROUILLEUR || typeSupport == 3) {
						pstm.setString(9, GLS.getString(mc.getImei()));
						pstm.setString(10, GLS.getString(mc.getSim()));
						pstm.setString(11, GLS.getString(mc.getTelephone()));
						pstm.setString(12, mc.getAppVersion());
					} else {
						pstm.setNull(9, Types.VARCHAR);
						pstm.setNull(10, Types.VARCHAR);
						pstm.setNull(11, Types.VARCHAR);
						pstm.setNull(12, Types.VARCHAR);
					}
					pstm.execute();
				} catch (SQLException e) {
					throw new DAOException(e);
				} finally {
					DAOUtil.close(connection, pstm, rs);
				}
				// mca still holds the same-day lookup done before the insert, so it chooses
				// between a first start and a restart comment.
				if (mca == null)
					ajouterCommentaire(mc, genereCommentairePriseService(mc));
				else
					ajouterCommentaire(mc, genereCommentaireRepriseService(mc));
			} else {
				Log.error("ERREUR mci nulle");
			}
		} else {
			ajouterCommentaire(mc, genereCommentaireConnexion());
		}
		return mc;
	}

	/**
	 * Closes one mcig in three separate steps: the row update, vehicle position deactivation when
	 * a vehicle DAO exists, then the end of mission events. A dateFin of -1 means the current time
	 * is used as the end.
	 */
	private void cloreMainCourante(MainCourante mc) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_FERMER_MAIN_COURANTE);
			if (mc.getDateFin() != -1) {
				pstm.setTimestamp(1, new Timestamp(mc.getDateFin()));
			} else {
				pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			}
			pstm.setString(2, mc.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (vehiculeDAO != null)
			vehiculeDAO.desactiverPosition(mc.getId());
		cloreEvenementMission(mc);
	}

	/**
	 * Rows come back in database order with no sorting; a null fin becomes -1.
	 */
	@Override
	public List<ActionCentral> getActionsCentral(String mcigId) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<ActionCentral> liste = new ArrayList<ActionCentral>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select * from prism.actioncentral where mcig_id = ?");
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionCentral ac = new ActionCentral();
				ac.setDebut(rs.getTimestamp("debut").getTime());

				if (rs.getObject("fin") != null)
					ac.setFin(rs.getTimestamp("fin").getTime());
				else
					ac.setFin(-1);
				ac.setType(rs.getString("type"));
				ac.setSousType(rs.getString("soustype"));
				ac.setCommentaire(rs.getString("commentaire"));
				ac.setCodeEvenement(rs.getString("code_evenement"));

				liste.add(ac);

			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * A fin of zero or less is stored as NULL, so the -1 read back by getActionsCentral turns into
	 * NULL again on insert.
	 */
	@Override
	public void nouvelleAction(ActionCentral action) {
		String requete;
		requete = "insert into actioncentral (type,soustype,commentaire,mcig_id,debut,fin,code_evenement) values (?,?,?,?,?,?,?)";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, GLS.getString(action.getType()));
			pstm.setString(2, GLS.getString(action.getSousType()));
			pstm.setString(3, GLS.getString(action.getCommentaire()));
			pstm.setString(4, action.getMcig());
			pstm.setTimestamp(5, new Timestamp(action.getDebut()));
			if (action.getFin() <= 0)
				pstm.setNull(6, Types.TIMESTAMP);
			else
				pstm.setTimestamp(6, new Timestamp(action.getFin()));
			pstm.setString(7, GLS.getString(action.getCodeEvenement()));
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * The row is matched on every other column, converted the same way as in nouvelleAction so
	 * that the stored values compare equal. Every matching row gets the new fin. Placeholder 1 is
	 * fin and 2 to 7 the key columns, set out of textual order but all bound.
	 */
	public void modifierDateFinAction(ActionCentral action) {
		String requete;
		requete = "update actioncentral set fin = ? where type = ? and soustype = ? and commentaire = ? and mcig_id = ? and debut = ? and code_evenement = ?";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(2, GLS.getString(action.getType()));
			pstm.setString(3, GLS.getString(action.getSousType()));
			pstm.setString(4, GLS.getString(action.getCommentaire()));
			pstm.setString(5, action.getMcig());
			pstm.setTimestamp(6, new Timestamp(action.getDebut()));
			if (action.getFin() <= 0)
				pstm.setNull(1, Types.TIMESTAMP);
			else
				pstm.setTimestamp(1, new Timestamp(action.getFin()));
			pstm.setString(7, GLS.getString(action.getCodeEvenement()));
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Last step of cloreMainCourante; the update touches no row when the mcig has no mission
	 * events.
	 */
	private void cloreEvenementMission(MainCourante mc) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_FIN_EVENEMENT_MISSION_MCIG);
			pstm.setString(1, mc.getId());
			Log.debug("Suppression evenement evenements missions MCIG - " + pstm + " - " + mc.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * These factories all pass null and -1 to MetierCommun.genereCommentaire. Prise and reprise
	 * are dated at the mcig start, fin de service at its end, and the others at the current time.
	 */
	public static Commentaire genereCommentaireRepriseService(MainCourante mc) {
		return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.repriseService"), mc.getDateDebut(), null, -1);
	}
	public static Commentaire genereCommentairePriseService(MainCourante mc) {
		return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.priseService"), mc.getDateDebut(), null, -1);
	}
	public static Commentaire genereCommentaireFinService(MainCourante mc) {
		return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finService"), mc.getDateFin(), null, -1);
	}
	
	public static Commentaire genereCommentaireConnexion() {
		return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.connexion"), System.currentTimeMillis(), null, -1);
	}
	
	public static Commentaire genereCommentaireDeconnexion() {
		return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.deconnexion"), System.currentTimeMillis(), null, -1);
	}
	
	public static Commentaire genereCommentaire(String commentaire) {
		return MetierCommun.genereCommentaire(commentaire, System.currentTimeMillis(), null, -1);
	}
	
	
	/**
	 * The text is the i18n prefix, the formatted patrol start day, then " - ", the driver, and the
	 * vehicle code in parentheses.
	 */
	public static Commentaire genereCommentaireVisa(VehiculeEnIntervention vehicule) {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.visa")+GLSDate.toDate(GLSDate.toDate(vehicule.getDebutPatrouille()),GLSDate.formatDateJour)+" - "+vehicule.getChauffeur()+" ("+vehicule.getCode()+")",
				System.currentTimeMillis(),
				null,
				-1
		);
	}
	
	
	/**
	 * Every comment added through the interface goes through the typed insert.
	 */
	@Override
	public void ajouterCommentaire(MainCourante mc, Commentaire c) {

		ajouterCommentaireAvecType(mc, c);

	}


	/**
	 * A missing user or any exception during lookup counts as not a system user, so comments are
	 * still written when the lookup fails.
	 */
	private boolean estUtilisateurSysteme(String codeUtilisateur) {
		try {
			PrismCentralUser user = refDAO.getUtilisateur(codeUtilisateur);
			if (user == null) {
				return false;
			}
			return user.isSysteme();
		} catch (Exception e) {
			Log.error("ERREUR RECUP USER SYSTEME", e);
			return false;
		}
	}

	private void ajouterCommentaireAvecType(MainCourante mc, Commentaire c) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		// mcig rows of system users get no comment rows; the skip is only logged at debug level.
		if (!estUtilisateurSysteme(mc.getCodeUtilisateur())) {

			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(REQUETE_INSERTION_COMMENTAIRE);
				pstm.setString(1, c.getId());
				// The label is cut to 2000 characters by Util.limiterTaille before insert.
				pstm.setString(2, Util.limiterTaille(c.getLibelle(), 2000));
				pstm.setTimestamp(3, new Timestamp(c.getDate()));
				pstm.setString(4, mc.getId());
				// An event id of zero or less is stored as NULL; snm and erf below are stored as
				// NULL when GLS.estVide reports them empty.
				if (c.getIdEvenement() <= 0)
					pstm.setNull(5, Types.BIGINT);
				else
					pstm.setLong(5, c.getIdEvenement());
				pstm.setInt(6, c.getNiveau());
				pstm.setInt(7, c.getType());

				if (!GLS.estVide(c.getSnm()))
					pstm.setString(8, c.getSnm());
				else
					pstm.setNull(8, Types.VARCHAR);

				if (!GLS.estVide(c.getErf()))
					pstm.setString(9, c.getErf());
				else
					pstm.setNull(9, Types.VARCHAR);

				pstm.execute();
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}

		} else {
			Log.debug("Maincourante inactive pour les utilisateurs système - " + (mc != null ? mc.getCodeUtilisateur() : "--"));
		}
	}

	private void ajouterCommentaireSansType(MainCourante mc, Commentaire c) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_INSERTION_COMMENTAIRE_SANS_TYPE);
			pstm.setString(1, c.getId());
			pstm.setString(2, Util.limiterTaille(c.getLibelle(), 2000));
			pstm.setTimestamp(3, new Timestamp(c.getDate()));
			pstm.setString(4, mc.getId());
			if (c.getIdEvenement() <= 0)
				pstm.setNull(5, Types.BIGINT);
			else
				pstm.setLong(5, c.getIdEvenement());
			pstm.setInt(6, c.getNiveau());

			if (!GLS.estVide(c.getSnm()))
				pstm.setString(7, c.getSnm());
			else
				pstm.setNull(7, Types.VARCHAR);

			if (!GLS.estVide(c.getErf()))
				pstm.setString(8, c.getErf());
			else
				pstm.setNull(8, Types.VARCHAR);

			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Finds patrols still open (fin null) on non-FIXE mcig rows that started more than the
	 * configured number of minutes ago. The default is 24 * 60 = 1440 minutes, one day.
	 */
	public List<Patrouille> getPatrouillesActivesObsoletes() throws Exception {

		long dureeMaxSuppressionPatrouille;

		dureeMaxSuppressionPatrouille = refDAO.getConfiguration().getInt("dureeMaxSuppressionPatrouille", 24 * 60);
		// Suppression des patrouilles de type maincourante embarquée qui n'ont pas été fermé correctement
		List<Patrouille> l = new ArrayList<Patrouille>();
		String requete;
		// The minute count is a long concatenated into the interval literal, e.g. 90 gives
		// interval '90 minutes'.
		requete = "select p.id,p.mcig_id from patrouille p inner join mcig m on m.mcig_id = p.mcig_id where m.type_poste <> 2 and p.fin is null and p.debut + interval '" + dureeMaxSuppressionPatrouille + " minutes' < now()";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			// A scroll-insensitive result set is requested because rs.first() is used to test for
			// a first row before the do-while loop.
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = pstm.executeQuery();
			if (rs.first()) {
				do {
					Patrouille p = new Patrouille();
					p.setId(rs.getString("id"));
					p.setMcig(rs.getString("mcig_id"));
					l.add(p);
				} while (rs.next());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return l;
	}

	/**
	 * Finds mcig rows never closed: types 0 and 2 once their start day is before today, and other
	 * types once open longer than the configured minutes. dateFin is set to -1 so that closing
	 * stamps the current time.
	 */
	public List<MainCourante> getMainCourantesActivesObsoletes() throws Exception {
		long dureeMaxSuppressionPatrouille;

		dureeMaxSuppressionPatrouille = refDAO.getConfiguration().getInt("dureeMaxSuppressionPatrouille", 24 * 60);
		// Main courantes qui n'ont pas été fermées correctement
		List<MainCourante> l = new ArrayList<MainCourante>();
		String requete;
		requete = "select m.mcig_id from mcig m where m.date_heure_fin is null "
				+ "and ((type_poste in (0,2) and date_trunc('day',m.date_heure_deb) < date_trunc('day',now())) or (type_poste not in(0,2) and m.date_heure_deb + interval '"
				+ dureeMaxSuppressionPatrouille + " minutes' < now())) ";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			rs = pstm.executeQuery();
			if (rs.first()) {
				do {
					MainCourante m = new MainCourante();
					m.setId(rs.getString("mcig_id"));
					m.setDateFin(-1);
					l.add(m);
				} while (rs.next());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return l;
	}

	/**
	 * One prepared statement is reused, with parameters cleared for each patrol. Each patrol ends
	 * one second after its mcig's latest comment (delta 1), and a finPatrouilleAuto comment with
	 * that same date is then added to the mcig. The MainCourante built here carries only the mcig
	 * id.
	 */
	public void terminerPatrouillesActivesObsoletes(List<Patrouille> patrouilles) {
		String requete;

		requete = "update patrouille set fin = ? where id = ?";

		// Arret des patrouilles de type maincourante embarquée qui n'ont pas été fermé correctement
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			for (Patrouille p : patrouilles) {
				MainCourante m = new MainCourante();
				m.setId(p.getMcig());
				long d = getDateDernierCommentaire(p.getMcig(), 1);
				pstm.clearParameters();
				pstm.setTimestamp(1, new Timestamp(d));
				pstm.setString(2, p.getId());
				pstm.execute();

				ajouterCommentaire(m, MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finPatrouilleAuto"), d, null, -1));

			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Each stale mcig gets a finServiceAuto comment dated one second after its latest comment,
	 * then is closed through fermerMainCourante, whose end time becomes now since dateFin is -1.
	 */
	public void terminerMainCourantesActivesObsoletes(List<MainCourante> mainCourantes) {

		// Arret des main courantes qui n'ont pas été fermées correctement

		for (MainCourante m : mainCourantes) {
			long d = getDateDernierCommentaire(m.getId(), 1);

			Commentaire c = MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finServiceAuto"), d, null, -1);
			fermerMainCourante(m, c);

		}
	}

	private List<MainCourante> getMainCouranteActive(IUtilisateur u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<MainCourante> listeMc = new ArrayList<MainCourante>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE);
			pstm.setString(1, u.getCode());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));

			rs = pstm.executeQuery();

			while (rs.next()) {
				MainCourante m = new MainCourante();
				m.setId(rs.getString("mcig_id"));
				m.setDateDebut(rs.getTimestamp("date_heure_deb").getTime());
				m.setDateFin(-1);
				m.setCodeUtilisateur(u.getCode());

				listeMc.add(m);

			}
			return listeMc;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns the most recent active mcig of the user in the configured zone that started on the
	 * same day as journee with this type_poste, or null if there is none.
	 */
	private MainCourante getMainCouranteActiveMemeJournee(IUtilisateur u, long journee, int typeSupport) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		MainCourante m = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE_MEME_JOURNEE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, u.getCode());
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setLong(3, journee);
			pstm.setInt(4, typeSupport);

			rs = pstm.executeQuery();

			if (rs.first()) {
				// récupération de la main courante ouverte dans la journée
				m = new MainCourante();
				m.setId(rs.getString("mcig_id"));
				m.setDateDebut(rs.getTimestamp("date_heure_deb").getTime());
				m.setDateFin(-1);
				m.setCodeUtilisateur(u.getCode());
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return m;
	}

	/**
	 * Embedded variant: the type is always PATROUILLEUR.
	 */
	@Override
	public boolean verificationMainCouranteEmbarque(PrismCentralUser user, MainCourante m) {
		return verificationMainCourante(user, m, PATROUILLEUR);
	}

	/**
	 * Returns whether an mcig with this id already existed, in any state. When it did not, it is
	 * created as PATROUILLEUR before returning false, so false means it was just created.
	 */
	@Override
	public boolean verificationMainCourante(PrismCentralUser user, MainCourante m, int typeSupport) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		boolean mainCouranteExiste = false;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_MCIG_PAR_ID, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, m.getId());

			rs = pstm.executeQuery();
			mainCouranteExiste = rs.first();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		if (!mainCouranteExiste)
			creerMainCourante(user, m, PATROUILLEUR);

		return mainCouranteExiste;

	}

	/**
	 * Returns the date of the latest level -1 comment of the event's mcig that falls within the
	 * bounds of the event's patrol, or -1 when none exists. A patrol with a NULL fin matches no
	 * comment, because BETWEEN with a NULL bound is never true.
	 */
	public long getHistoriqueEvenement(Evenement evt) {
		String requete = "select c.date_heure_com from prism.commentaire_mcig c inner join prism.patrouille p on c.mcig_id = p.mcig_id where c.mcig_id = ? and p.id = ? and c.date_heure_com between p.debut and p.fin and niveau = -1 order by date_heure_com desc";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		long dateDernierCommentaire = -1;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, evt.getMainCourante().getId());
			pstm.setString(2, evt.getMainCourante().getIdPatrouille());
			rs = pstm.executeQuery();
			if (rs.first())
				dateDernierCommentaire = rs.getTimestamp(1).getTime();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return dateDernierCommentaire;
	}

	/**
	 * delta seconds are added in SQL, e.g. delta 1 turns a latest comment at 10:00:00 into
	 * 10:00:01, returned in milliseconds; an mcig with no comments gives -1.
	 */
	@Override
	public long getDateDernierCommentaire(String mcig, int delta) {
		String requete = "select date_heure_com + interval '" + delta + " second' from prism.commentaire_mcig where mcig_id = ? order by date_heure_com desc limit 1";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		long dateDernierCommentaire = -1;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcig);
			rs = pstm.executeQuery();
			if (rs.first())
				dateDernierCommentaire = rs.getTimestamp(1).getTime();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return dateDernierCommentaire;
	}

	/**
	 * Uses the mcig's own end date as the comment date.
	 */
	@Override
	public void fermerMainCourante(MainCourante mc) {
		fermerMainCourante(mc, genereCommentaireFinService(mc));
	}

	/**
	 * The comment is written before the row is closed; for a system user the comment is skipped
	 * but closing still runs.
	 */
	@Override
	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		ajouterCommentaire(mc, c);
		// Clore mainCourante
		cloreMainCourante(mc);
	}

	/**
	 * Only logs a disconnection comment; the mcig stays open.
	 */
	@Override
	public void deconnexion(MainCourante mc) {
		ajouterCommentaire(mc, genereCommentaireDeconnexion());
	}

	/**
	 * Returns two boxes around the mcig's locations. Index 0 is the extent grown by 1000 units in
	 * the stored coordinates. Index 1 is the same grown box tagged SRID 32630 and reprojected to
	 * SRID 4326. It returns null when there are no locations or the second value is not a PGbox2d.
	 */
	@Override
	public Rectangle2D[] getExtentMcig2(String mcigId) {
		String requete = "select st_box2d(ST_Transform(st_setsrid(st_expand(st_extent(coordonnees),1000),32630),4326)) as extent, st_expand(st_extent(coordonnees),1000) as extent30 "
				+ " from prism.localisation where mcig_id = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			if (rs.first()) {
				Object obj = rs.getObject("extent30");
				Rectangle2D r[] = new Rectangle2D[2];

				if (obj != null)
					if (obj instanceof PGbox2d) {
						Bounds b = new Bounds();
						PGbox2d ext = (PGbox2d) obj;
						Polygon p = new Polygon();

						// A line between the two corners gives, through getBounds2D, a rectangle
						// with minimum x/y at its origin whatever the corner order.
						r[0] = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();
						Log.debug(r[0].getHeight() + "," + r[0].getWidth());
					}

				obj = rs.getObject("extent");
				if (obj != null)
					if (obj instanceof PGbox2d) {
						Bounds b = new Bounds();
						PGbox2d ext = (PGbox2d) obj;
						Polygon p = new Polygon();

						r[1] = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();

						return r;
					}

				return null;
			} else
				return null;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Single-box variant: the extent grown by 1500 units in the stored coordinates, with no
	 * reprojection; null when the mcig has no locations.
	 */
	@Override
	public Rectangle2D getExtentMcig(String mcigId) {
		String requete = "select st_expand(st_extent(coordonnees),1500) as extent from prism.localisation where mcig_id = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			if (rs.first()) {
				Object obj = rs.getObject("extent");
				if (obj != null)
					if (obj instanceof PGbox2d) {
						Bounds b = new Bounds();
						PGbox2d ext = (PGbox2d) obj;
						Polygon p = new Polygon();

						Rectangle2D r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();
						Log.debug(r.getHeight() + r.getWidth());
						b.setMaxx(ext.getURT().getX());
						b.setMinx(ext.getLLB().getX());
						b.setMaxy(ext.getURT().getY());
						b.setMiny(ext.getLLB().getY());

						return r;
					}

				return null;
			} else
				return null;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * The two phases are caught separately, so a failure on patrols is logged and the mcig phase
	 * still runs. Patrols are ended first, so their end comments count as each mcig's latest
	 * comment: a last comment at T gives a patrol end at T+1 s and then an mcig end comment at T+2
	 * s.
	 */
	@Override
	public void verifierPatrouilleEtMainCouranteObsoletes() {
		Log.info("Vérification des données de main courantes obsolètes");
		try {
			List<Patrouille> listePatrouille = getPatrouillesActivesObsoletes();
			if (!GLS.estVide(listePatrouille))
				terminerPatrouillesActivesObsoletes(listePatrouille);
		} catch (Exception e) {
			Log.error("", e);
		}

		try {
			List<MainCourante> listeMc = getMainCourantesActivesObsoletes();
			if (!GLS.estVide(listeMc))
				terminerMainCourantesActivesObsoletes(listeMc);
		} catch (Exception e) {
			Log.error("", e);
		}
	}

	/**
	 * Combined extent of several mcig rows grown by 6000 units; one placeholder per id, e.g. three
	 * ids give "(?,?,?)".
	 */
	@Override
	public Rectangle2D getExtentMcig(List<String> mcigIds) {
		String requete = "select st_expand(st_extent(coordonnees),6000) as extent from prism.localisation where mcig_id IN ";
		// une liste vide donne un seul paramètre vide
		String paramMcigIds = String.join(",", Collections.nCopies(Math.max(1, mcigIds.size()), "?"));
		requete += "(" + paramMcigIds + ")";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			if (mcigIds.isEmpty())
				pstm.setString(1, "");
			else
				for (int i = 0; i < mcigIds.size(); i++)
					pstm.setString(i + 1, mcigIds.get(i));
			rs = pstm.executeQuery();
			if (rs.first()) {
				Object obj = rs.getObject("extent");
				if (obj != null)
					if (obj instanceof PGbox2d) {
						Bounds b = new Bounds();
						PGbox2d ext = (PGbox2d) obj;
						Polygon p = new Polygon();

						Rectangle2D r = new Line2D.Double(new Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new Point2D.Double(ext.getLLB().getX(), ext.getLLB().getY())).getBounds2D();
						Log.debug(r.getHeight() + r.getWidth());
						b.setMaxx(ext.getURT().getX());
						b.setMinx(ext.getLLB().getX());
						b.setMaxy(ext.getURT().getY());
						b.setMiny(ext.getLLB().getY());

						return r;
					}

				return null;
			} else
				return null;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns the mcig id of the patrol, or null when no patrol has that id.
	 */
	@Override
	public String getMCIGFromPatrouille(String patrouilleId) {
		String requete = "select mcig_id from prism.patrouille where id=?";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String mcigId = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, patrouilleId);
			rs = pstm.executeQuery();
			if (rs.first()) {
				mcigId = rs.getString(1);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return mcigId;
	}
}
