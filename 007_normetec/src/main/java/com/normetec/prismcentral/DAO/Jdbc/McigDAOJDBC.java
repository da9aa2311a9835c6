/*
 * Stores and reads the PostgreSQL data behind logbooks (the mcig table), their comments, central
 * actions, patrols and map extents. Each method takes its own connection from daoFactory, prepares
 * SQL whose placeholders it fills by position, closes everything through DAOUtil.close in a
 * finally block and rethrows SQLException as DAOException. The dashboard pages in two calls:
 * getKeyMCIG builds an ordered list of keys from a filter, then getMCIGFromRange loads the
 * comments for one slice of those keys and groups them under MCIG headers. A logbook is opened by
 * creerMainCourante, which inserts the row and writes an opening comment. It is closed by
 * fermerMainCourante, which writes a comment, sets the state to 0, deactivates the vehicle
 * position and ends mission events. verifierPatrouilleEtMainCouranteObsoletes runs the same
 * closing path for patrols and logbooks left open too long.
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
import com.normetec.prismcentral.beans.ActionFiltre;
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
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.postgis.PGbox2d;
import org.postgis.Polygon;

/**
 * The only instance state is the three DAO references given to the constructor, so one instance
 * can serve any caller as long as those collaborators allow it.
 */
public class McigDAOJDBC implements IMcigDAO {
	/**
	 * Shared SELECT head for the logbook queries below; the join with utilisateur lets each suffix
	 * filter on user columns such as sna and mse.
	 */
	private static final String ENTETE_REQUETE_MCIG = "select mcig_id,date_heure_deb,date_heure_fin, etat_mcig, nom_carto,plan, type_poste,"
			+ "u.id_utilisateur, arret, difficulte from mcig m inner join utilisateur u on u.id_utilisateur = m.id_utilisateur ";

	/**
	 * Active logbooks (etat_mcig = 1) of one user code in one zone, newest start first; callers
	 * bind the user code, then the configured zone.
	 */
	private static final String REQUETE_MCIG_ACTIVE = ENTETE_REQUETE_MCIG
			+ "where sna = ? and mse = ? and etat_mcig = 1 order by date_heure_deb desc";
	private static final String REQUETE_MCIG_PAR_ID = ENTETE_REQUETE_MCIG
			+ "where mcig_id = ?";
	/**
	 * The third parameter is a Java time in milliseconds; dividing by 1000 gives the seconds that
	 * to_timestamp expects, and both sides are cut to the day, so any instant of the same day
	 * matches (90061000 ms becomes 90061 s). The logbook must also be of the same type_poste.
	 */
	private static final String REQUETE_MCIG_ACTIVE_MEME_JOURNEE = ENTETE_REQUETE_MCIG
			+ "where sna = ? and mse = ? and etat_mcig = 1 and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',date_heure_deb) "
			+ "and type_poste = ? order by date_heure_deb desc";

	/**
	 * Twelve columns, bound in this order by creerMainCourante; the end date is always inserted as
	 * NULL and the state as 1.
	 */
	private static final String REQUETE_INSERTION_MCIG = "insert into mcig "
			+ "(mcig_id,date_heure_deb,date_heure_fin,etat_mcig,id_utilisateur,arret,difficulte,type_poste,imei,sim,telephone,version)"
			+ " values (?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Comment insert that includes the type column; ajouterCommentaireAvecType binds these nine
	 * placeholders in this order.
	 */
	private static final String REQUETE_INSERTION_COMMENTAIRE = "insert into commentaire_mcig "
			+ "(com_mcig_id,phr_com_mcig,date_heure_com,mcig_id,id_evenement,niveau,type,snm,erf)"
			+ " values (?,?,?,?,?,?,?,?,?)";
	/**
	 * Same insert without the type column, so snm and erf move to positions 7 and 8.
	 */
	private static final String REQUETE_INSERTION_COMMENTAIRE_SANS_TYPE = "insert into commentaire_mcig "
			+ "(com_mcig_id,phr_com_mcig,date_heure_com,mcig_id,id_evenement,niveau,snm,erf)"
			+ " values (?,?,?,?,?,?,?,?)";

	/**
	 * State 0 marks a closed logbook, whereas every read of active logbooks in this class asks for
	 * state 1.
	 */
	private static final String REQUETE_FERMER_MAIN_COURANTE = "update mcig set etat_mcig = 0,date_heure_fin = ? where mcig_id = ?";

	/**
	 * Marks as finished every event of the logbook whose dob code belongs to the 'mission'
	 * category of nature_perso, and stamps mst and valopedate with the database clock.
	 */
	private static final String REQUETE_FIN_EVENEMENT_MISSION_MCIG = "update prism.evenement set fin='Y',mst=now(),valopedate=now() where dob in (select code from prism.nature_perso where code_categorie = 'mission')  and mcig_id = ?";

	private static final String PRISE_SERVICE = "Prise de service";
	private static final String FIN_SERVICE = "Fin de service";

	/**
	 * Source of connections; every method asks it for a fresh connection and closes it before
	 * returning.
	 */
	private DAOFactory daoFactory;
	/**
	 * Used for user lookups (system-user check) and for reading the obsolescence duration from the
	 * configuration.
	 */
	private IReferentielDAO refDAO;
	/**
	 * Can be null; cloreMainCourante checks it before deactivating a position.
	 */
	private IVehiculeDAO vehiculeDAO;

	public McigDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO,
			IVehiculeDAO vehiculeDAO) {
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
		this.vehiculeDAO = vehiculeDAO;
	}

	/**
	 * Values stored in type_poste. creerMainCourante also treats 3 like PATROUILLEUR for device
	 * data, and the obsolescence queries compare against 2 and the set (0,2).
	 */
	public static final int NON_DEFINI = 0, PATROUILLEUR = 1, FIXE = 2;
	public static char CHAR_SEPARATEUR_COMMENTAIRE = (char)167;//caractere  § en Unicode pour le séparateur des commentaires de MCIG

	@SuppressWarnings("resource")
	@Override
	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		List<String> keys = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String requete = "";

		// When both snm and erf are set, no query runs: the single key is their plain
		// concatenation, e.g. snm "A12" and erf "7" give "A127".
		if (filtre.snm != null && filtre.erf != null) {
			keys.add(filtre.snm + filtre.erf);
			return keys;
		} else {
			// Sender mode: keys are the sender's mcig ids, most recently commented first. The date
			// test keeps logbooks that overlap the period: ended after the start (or still open)
			// and started before the end.
			if (filtre.emetteur != null) {
				requete = "SELECT DISTINCT a.mcig_id as key, MAX(c.date_heure_com) FROM commentaire_mcig c, mcig a, utilisateur b";
				requete += " WHERE a.id_utilisateur = b.id_utilisateur "
						+ " AND c.mcig_id = a.mcig_id AND b.mse = ? AND b.sna = ?";
				if (filtre.dateDebut != null || filtre.dateFin != null) {
					requete += " AND (a.date_heure_fin >= ? OR (a.date_heure_fin is null)) AND a.date_heure_deb <= ?";
				}
				if (filtre.axe != null) {
					requete += " AND a.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";
				}
				if (filtre.mcig_id != null) {
					requete += " AND a.mcig_id = ?";
				}
				requete += " GROUP BY a.mcig_id";
				requete += " ORDER BY MAX(c.date_heure_com) DESC";
			} else {
				// Keys are the ids of logbooks that have at least one comment matching the user
				// filters; GROUP BY on the alias removes duplicates.
				if (filtre.mcig_id != null) {
					requete = "SELECT DISTINCT a.mcig_id as key FROM commentaire_mcig a, mcig b, utilisateur c";
					if (filtre.axe != null) {
						requete += ", localisation d";
					}
					requete += " WHERE c.id_utilisateur = b.id_utilisateur "
							+ " AND b.mcig_id = a.mcig_id AND c.mse = ?";
					if (filtre.dateDebut != null || filtre.dateFin != null) {
						requete += " AND (a.date_heure_com BETWEEN ? AND ?)";
					}
					if (filtre.delegation != null) {
						requete += " AND c.delegation = ?";
					}
					if (filtre.centre != null) {
						requete += " AND c.centre = ?";
					}
					if (filtre.profil != -1) {
						requete += " AND c.id_profil = ?";
					}
					if (filtre.axe != null) {
						requete += " AND d.mcig_id = b.mcig_id";
						requete += " AND d.axe = ?";
					}
					if (filtre.mcig_id != null) {
						requete += " AND b.mcig_id = ?";
					}
					// The level is written into the SQL text, not bound, so it takes no
					// placeholder and does not shift indexParam; only comments at or below this
					// level count.
					requete += " AND a.niveau <= " + filtre.niveau;
					requete += " GROUP BY key";
				} else {
					if (filtre.snm != null && filtre.erf != null) {
						requete = "SELECT DISTINCT CONCAT(a.snm,a.erf) as key FROM commentaire_mcig a, mcig b, utilisateur c "
								+ "WHERE c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id AND c.mse = ? AND a.snm = ? AND a.erf = ?;";
					} else {
						// Date-only mode selects logbook ids by start date alone, with no mse
						// placeholder, which is why the binding below skips mse in this mode. The
						// form depends on which of the two dates is set.
						if (filtre.filtreQueSurDate) {
							requete = "SELECT b.mcig_id as key FROM mcig b WHERE ";
							if (filtre.dateFin != null
									&& filtre.dateDebut == null) {
								requete += " b.date_heure_deb < ?";
							} else if (filtre.dateFin != null
									&& filtre.dateDebut != null) {
								requete += " b.date_heure_deb BETWEEN ? AND ? ";
							} else if (filtre.dateDebut != null) {
								requete += " b.date_heure_deb >= ?";
							}
						} else {
							// Default mode: one key per day that has comments, written dd/mm/yyyy,
							// ordered by the latest comment of the day so the newest day comes
							// first.
							requete = "SELECT DISTINCT to_char(a.date_heure_com,'dd/mm/yyyy') as key, MAX(a.date_heure_com) FROM commentaire_mcig a, mcig b, utilisateur c";
							if (filtre.axe != null) {
								requete += ", localisation d";
							}
							requete += " WHERE c.id_utilisateur = b.id_utilisateur "
									+ " AND b.mcig_id = a.mcig_id AND c.mse = ?";
							if (filtre.dateDebut != null || filtre.dateFin != null) {
								requete += " AND (a.date_heure_com BETWEEN ? AND ?)";
							}
							if (filtre.delegation != null) {
								requete += " AND c.delegation = ?";
							}
							if (filtre.centre != null) {
								requete += " AND c.centre = ?";
							}
							if (filtre.profil != -1) {
								requete += " AND c.id_profil = ?";
							}
							if (filtre.axe != null) {
								requete += " AND d.mcig_id = b.mcig_id";
								requete += " AND d.axe = ?";
							}
							if (filtre.mcig_id != null) {
								requete += " AND b.mcig_id = ?";
							}
							requete += " AND a.niveau <= " + filtre.niveau;
							requete += " GROUP BY key";
							requete += " ORDER BY MAX(a.date_heure_com) DESC";
						}
					}
				}
			}

			Log.debug(requete);
			Timestamp dateFinTmp, dateDebutTmp;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(requete);
				// indexParam is the next placeholder; each bind below must follow the exact order
				// in which the clauses were appended above, otherwise values land on the wrong
				// columns.
				int indexParam = 1;
				// mse is the first placeholder in every query form except the date-only one.
				if (!filtre.filtreQueSurDate) {
					pstm.setString(indexParam, filtre.mse);
					indexParam++;
				}
				// Only the sender query has this placeholder, and it sits right after mse.
				if (filtre.emetteur != null) {
					pstm.setString(indexParam, filtre.emetteur);
					indexParam++;
				}
				if (filtre.filtreQueSurDate) {
					if (filtre.dateFin != null && filtre.dateDebut == null) {
						// Only an end date: the bound is pushed to 23:59:59 so the whole last day
						// is included; milliseconds are left as they were.
						filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);
						filtre.dateFin.set(Calendar.MINUTE, 59);
						filtre.dateFin.set(Calendar.SECOND, 59);
						dateFinTmp = new Timestamp(
								filtre.dateFin.getTimeInMillis());
						pstm.setTimestamp(indexParam, dateFinTmp);
						indexParam++;
					} else if (filtre.dateFin != null
							&& filtre.dateDebut != null) {
						// Both dates: start of the first day to 23:59:59 of the last day, bound in
						// that order to BETWEEN.
						filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);
						filtre.dateDebut.set(Calendar.MINUTE, 0);
						filtre.dateDebut.set(Calendar.SECOND, 0);
						dateDebutTmp = new Timestamp(
								filtre.dateDebut.getTimeInMillis());
						filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);
						filtre.dateFin.set(Calendar.MINUTE, 59);
						filtre.dateFin.set(Calendar.SECOND, 59);
						dateFinTmp = new Timestamp(
								filtre.dateFin.getTimeInMillis());
						pstm.setTimestamp(indexParam, dateDebutTmp);
						indexParam++;
						pstm.setTimestamp(indexParam, dateFinTmp);
						indexParam++;
					} else if (filtre.dateDebut != null) {
						filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);
						filtre.dateDebut.set(Calendar.MINUTE, 0);
						filtre.dateDebut.set(Calendar.SECOND, 0);
						pstm.setTimestamp(indexParam, new Timestamp(
								filtre.dateDebut.getTimeInMillis()));
						indexParam++;
					}
				} else {
					// Non-date-only modes: each single date is widened to a one-day window, so the
					// SQL always receives two timestamps for its BETWEEN or overlap test.
					if (filtre.dateDebut != null && filtre.dateFin != null) {
						filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);
						filtre.dateDebut.set(Calendar.MINUTE, 0);
						filtre.dateDebut.set(Calendar.SECOND, 0);
						dateDebutTmp = new Timestamp(
								filtre.dateDebut.getTimeInMillis());
						filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);
						filtre.dateFin.set(Calendar.MINUTE, 59);
						filtre.dateFin.set(Calendar.SECOND, 59);
						dateFinTmp = new Timestamp(
								filtre.dateFin.getTimeInMillis());
						pstm.setTimestamp(indexParam, dateDebutTmp);
						indexParam++;
						pstm.setTimestamp(indexParam, dateFinTmp);
						indexParam++;
					} else if (filtre.dateDebut != null) {
						// Only a start day D: the window is D 00:00:00 to D 23:59:59. dateDebut is
						// left at 23:59:59 afterwards because the same Calendar is reused.
						filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);
						filtre.dateDebut.set(Calendar.MINUTE, 0);
						filtre.dateDebut.set(Calendar.SECOND, 0);
						dateDebutTmp = new Timestamp(
								filtre.dateDebut.getTimeInMillis());
						filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 23);
						filtre.dateDebut.set(Calendar.MINUTE, 59);
						filtre.dateDebut.set(Calendar.SECOND, 59);
						dateFinTmp = new Timestamp(
								filtre.dateDebut.getTimeInMillis());
						pstm.setTimestamp(indexParam, dateDebutTmp);
						indexParam++;
						pstm.setTimestamp(indexParam, dateFinTmp);
						indexParam++;
					} else if (filtre.dateFin != null) {
						// Only an end day: the same one-day window, built on dateFin.
						filtre.dateFin.set(Calendar.HOUR_OF_DAY, 0);
						filtre.dateFin.set(Calendar.MINUTE, 0);
						filtre.dateFin.set(Calendar.SECOND, 0);
						dateDebutTmp = new Timestamp(
								filtre.dateFin.getTimeInMillis());
						filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);
						filtre.dateFin.set(Calendar.MINUTE, 59);
						filtre.dateFin.set(Calendar.SECOND, 59);
						dateFinTmp = new Timestamp(
								filtre.dateFin.getTimeInMillis());
						pstm.setTimestamp(indexParam, dateDebutTmp);
						indexParam++;
						pstm.setTimestamp(indexParam, dateFinTmp);
						indexParam++;
					}
				}
				// Placeholders for the snm/erf query form, which binds nothing else after mse.
				if (filtre.snm != null && filtre.erf != null) {
					pstm.setString(indexParam, filtre.snm);
					indexParam++;
					pstm.setString(indexParam, filtre.erf);
					indexParam++;
				} else {
					// delegation, centre and profil clauses exist only in the non-sender queries,
					// so they are bound only when emetteur is null; a profil of -1 means no
					// profile filter.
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
					// axe and mcig_id come last in every query form that has them, and in this
					// order.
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
				while (rs.next()) {
					// Every query form names its key column "key", whatever it holds.
					keys.add(rs.getString("key"));
				}

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return keys;
	}

	@SuppressWarnings("resource")
	@Override
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre,
			int startIndex, int endIndex, List<String> keys) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<MCIG> MCIGs = new Vector<MCIG>();
		Vector<CommentaireMCIG> commentairesMCIG = new Vector<CommentaireMCIG>();

		// With no keys, nothing is queried and an empty collection is returned.
		if (keys.size() > 0) {
			List<String> clesPlage = new ArrayList<String>();
			String cle = "";
			String requete = "";

			if (endIndex - startIndex > 1) {
				for (int index = startIndex; index < endIndex; index++) {
					clesPlage.add(keys.get(index));
				}
			} else {
				cle = keys.get(startIndex);
			}

			// The comment date is formatted 'dd/mm/yyyy hh24:mi:ss' so it can be split by position
			// below. The scalar subquery gives the teammate of the logbook's most recent patrol.
			requete = "SELECT c.sna as sna, c.nom as nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, "
					+ "b.type_Poste, a.id_evenement,(select p2.equipier from patrouille p2 where p2.mcig_id = a.mcig_id order by p2.debut desc limit 1) "
					+ " FROM commentaire_mcig a, mcig b, utilisateur c";

			// The user filters are appended in the order mse, delegation, centre, axe, profil, and
			// the binding below follows that order. Here it differs from getKeyMCIG, where profil
			// comes before axe.
			requete += " WHERE c.id_utilisateur = b.id_utilisateur AND c.mse = ? AND b.mcig_id = a.mcig_id";
			if (filtre.delegation != null) {
				requete += " AND c.delegation = ?";
			}
			if (filtre.centre != null) {
				requete += " AND c.centre = ?";
			}
			if (filtre.axe != null) {
				requete += " AND b.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";
			}
			if (filtre.profil != -1) {
				requete += " AND c.id_profil = ?";
			}
			// Single-key forms: a logbook id when emetteur or mcig_id is set, the snm+erf
			// concatenation, or otherwise a day string. The day string fills two placeholders that
			// give the window from that day at midnight up to the next midnight, exclusive.
			if (clesPlage.isEmpty()) {
				if (filtre.emetteur != null || filtre.mcig_id != null) {
					requete += " AND a.mcig_id = ?";
				} else {
					if (filtre.snm != null && filtre.erf != null) {
						requete += " AND CONCAT(a.snm,a.erf) = ?";
					} else {
						requete += " AND a.date_heure_com >= CAST(? AS timestamp)"
								+ " AND a.date_heure_com < (CAST(? AS date)"
								+ " + interval '1 day')";
					}
				}
			} else {
				// Multi-key forms: mcig ids in sender mode. Any other filter compares the keys
				// with the comment date formatted as dd/mm/yyyy.
				if (filtre.emetteur != null) {
					requete += " AND a.mcig_id = ANY (?)";
				} else {
					requete += " AND to_char(a.date_heure_com,'dd/mm/yyyy') = ANY (?)";
				}
			}
			// Level written into the text as in getKeyMCIG, so it uses no placeholder.
			requete += " AND a.niveau <= " + filtre.niveau;
			requete += " ORDER BY a.date_heure_com";

			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(requete);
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
				// In the single-key day form the same key is bound twice, once as the lower bound
				// and once for the upper bound of the one-day window.
				if (clesPlage.isEmpty()) {
					pstm.setString(indexParam, cle);
					indexParam++;
					if (filtre.emetteur == null && filtre.mcig_id == null
							&& !(filtre.snm != null && filtre.erf != null)) {
						pstm.setString(indexParam, cle);
						indexParam++;
					}
				} else {
					// The whole key slice becomes one PostgreSQL text[] bound to the single ANY(?)
					// placeholder.
					Array tableauCles = connection.createArrayOf("text",
							clesPlage.toArray());
					pstm.setArray(indexParam, tableauCles);
					indexParam++;
				}
				Log.debug("getMCIGFromRange : " + pstm);
				rs = pstm.executeQuery();

				/* Initialisation et renseignement des informations des commentaires */
				while (rs.next()) {
					CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
					commentaireMCIG.setMcigId(rs.getString("mcig_id"));
					commentaireMCIG.setIdTypePoste(rs.getInt("type_Poste"));
					// The formatted date is 19 characters: the first 11 are the 10-character day
					// plus the following space, and the rest is the 8-character time. The later
					// day comparisons rely on that 11-character prefix.
					commentaireMCIG.setDateCom(rs.getString("date_heure_com")
							.substring(0, 11));
					commentaireMCIG.setHeureCom(rs.getString("date_heure_com")
							.substring(11));
					commentaireMCIG
							.setDateHeureCom(rs.getString("date_heure_com"));
					commentaireMCIG.setPhrComMcig(rs.getString("PHR_COM_MCIG"));
					commentaireMCIG.setSna(rs.getString("sna"));
					commentaireMCIG.setNom(rs.getString("nom"));
					commentaireMCIG.setEquipier(rs.getString("equipier"));

					// A NULL event id is stored as -1 so callers can test it without a null check.
					if (rs.getObject("id_evenement") != null) {
						commentaireMCIG.setIdEvenement(rs
								.getLong("id_evenement"));
					} else {
						commentaireMCIG.setIdEvenement(-1L);
					}

					commentairesMCIG.add(commentaireMCIG);

					/* Déclaration des entêtes */
					if (filtre.snm != null && filtre.erf != null) {
						boolean verification = false;
						verification = MCIGs.size() > 0 ? true : false;
						if (!verification) {
							MCIG unMcig = new MCIG();
							unMcig.setMcigId(rs.getString("mcig_id"));
							unMcig.setTypePoste(rs.getInt("type_poste"));
							unMcig.setDateHeureDeb(rs.getString(
									"date_heure_com").substring(0, 11));
							unMcig.setIdEvenement(filtre.snm + "_"
									+ filtre.erf);
							MCIGs.add(unMcig);
						}
					} else {
						if (filtre.emetteur != null) {
							boolean verification = false;
							// Linear scan of the headers built so far; the flag stays true once
							// any header has this logbook id.
							for (MCIG mcig : MCIGs) {
								if (mcig.getMcigId().equals(
										rs.getString("mcig_id"))) {
									verification = true;
								}
							}
							if (!verification) {
								MCIG unMcig = new MCIG();
								unMcig.setMcigId(rs.getString("mcig_id"));
								unMcig.setTypePoste(rs.getInt("type_poste"));
								unMcig.setDateHeureDeb(rs
										.getString("date_heure_com")
										.substring(0, 11));
								unMcig.setSna(rs.getString("sna"));
								unMcig.setNom(rs.getString("nom"));
								unMcig.setEquipier(rs.getString("equipier"));
								MCIGs.add(unMcig);
							}
						} else {
							boolean verification = false;
							// Headers in day mode are keyed by the 11-character day prefix stored
							// in dateHeureDeb.
							for (MCIG mcig : MCIGs) {
								if (mcig.getDateHeureDeb()
										.substring(0, 11)
										.equals(rs.getString("date_heure_com")
												.substring(0, 11))) {
									verification = true;
								}
							}
							if (!verification) {
								MCIG unMcig = new MCIG();
								unMcig.setMcigId(rs.getString("mcig_id"));
								unMcig.setTypePoste(rs.getInt("type_poste"));
								unMcig.setDateHeureDeb(rs
										.getString("date_heure_com")
										.substring(0, 11));
								MCIGs.add(unMcig);
							}
						}
					}
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}

			/* Remplissage des commentaires sur les entêtes */
			for (MCIG mcig : MCIGs) {
				Vector<CommentaireMCIG> comListe = new Vector<CommentaireMCIG>();
				for (CommentaireMCIG com : commentairesMCIG) {
					if (filtre.snm != null && filtre.erf != null) {
						comListe.add(com);
					} else {
						if (filtre.emetteur != null) {
							if (mcig.getMcigId().equals(com.getMcigId())) {
								comListe.add(com);
							}
						} else {
							if (mcig.getDateHeureDeb().substring(0, 11)
									.equals(com.getDateHeureCom()
											.substring(0, 11))) {
								comListe.add(com);
							}
						}
					}
				}
				mcig.setCommentaireMcig(comListe);
			}

		}
		return MCIGs;
	}

	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		// Fixed post with no logbook given, so creerMainCourante either reuses today's active
		// fixed logbook or generates a new one.
		return creerMainCourante(user, null, FIXE);
	}

	@Override
	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typeSupport) {
		// Looks for an active logbook of the same user, zone and type started today. It decides
		// both reuse for fixed posts and which opening comment a new row gets. When typeSupport is
		// not FIXE and mc is null, nothing is inserted, an error is logged and null is returned.
		boolean nouvelle = true;
		MainCourante mca = getMainCouranteActiveMemeJournee(user,
				System.currentTimeMillis(), typeSupport);
		// Only a fixed post with no supplied logbook can reuse today's row; in that case no insert
		// happens and only a connection comment is written.
		if (typeSupport == FIXE && mc == null) {
			if (mca == null) {
				mc = MetierCommun.genereMainCourante(user);
			} else {
				mc = mca;
				nouvelle = false;
			}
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
					pstm.setTimestamp(2,
							new Timestamp(mc.getDateDebut()));
					pstm.setNull(3, Types.TIMESTAMP);
					pstm.setInt(4, 1);
					pstm.setInt(5, user.getId());
					pstm.setInt(6, 0);
					pstm.setInt(7, 0);
					pstm.setInt(8, typeSupport);
					// Device columns (IMEI, SIM, phone, app version) are filled only for type 1
					// and type 3; every other type stores NULL in all four.
					if (typeSupport == PATROUILLEUR
							|| typeSupport == 3) {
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

				// A fresh day gets a start-of-service comment; if an active same-day row already
				// existed, the new row gets a resume-of-service comment instead.
				if (mca == null) {
					ajouterCommentaire(mc, genereCommentairePriseService(mc));
				} else {
					ajouterCommentaire(mc, genereCommentaireRepriseService(mc));
				}
			} else {
				Log.error("ERREUR mci nulle");
			}
		} else {
			ajouterCommentaire(mc, genereCommentaireConnexion());
		}

		return mc;
	}

	/**
	 * Closes a logbook in three steps, each with its own connection: set state 0 and the end date,
	 * deactivate the vehicle position when vehiculeDAO is present, then finish its mission events.
	 */
	private void cloreMainCourante(MainCourante mc) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_FERMER_MAIN_COURANTE);
			
			// A DateFin of -1 means the end is not known, so the current time is stored; the
			// obsolete-logbook sweep relies on this, since it sets -1.
			if(mc.getDateFin()!=-1) {
				pstm.setTimestamp(1, new Timestamp(mc.getDateFin()));
			}else {
				pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			}			
			pstm.setString(2, mc.getId());

			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		/* On désactive la position si présente */
		if (vehiculeDAO != null) {
			vehiculeDAO.desactiverPosition(mc.getId());
		}

		cloreEvenementMission(mc);

	}

	private String ajouterClauseWhere(String where, String champ) {
		return ajouterClauseWhere(where, champ, "=");
	}

	/**
	 * Returns a fragment to append to where: " where " when where is still empty, else " and ",
	 * then the field and its test. An operator of "any" gives "=ANY(?)" for array parameters. A
	 * null operator appends champ unchanged, for a complete clause with its own placeholders. For
	 * example, "" with "id" gives " where id= ? ", and a second call with "debut" and ">" adds "
	 * and debut> ? ".
	 */
	private String ajouterClauseWhere(String where, String champ,
			String operateur) {
		String prefixe = where.isEmpty() ? " where " : " and ";
		String valeurChamp;
		if (operateur == null) {
			// clause complete deja fournie dans champ
			valeurChamp = "";
		} else if (operateur.equalsIgnoreCase("any")) {
			valeurChamp = "=ANY(?)";
		} else {
			valeurChamp = operateur.concat(" ? ");
		}
		return prefixe.concat(champ).concat(valeurChamp);
	}

	@Override
	public List<ActionCentral> getActionsCentral(ActionFiltre filtre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<ActionCentral> liste = new ArrayList<>();
		try {
			connection = daoFactory.getConnection();
			// Construction dynamique de :
			// select * from prism.actioncentral where mcig_id = ? and type
			// =ANY(?)...
			String sql = "select * from prism.actioncentral";
			String where = "";
			if (filtre.id > 0) {
				where += ajouterClauseWhere(where, "id");
			}
			if (!GLS.estVide(filtre.mcig)) {
				where += ajouterClauseWhere(where, "mcig_id");
			}
			if (filtre.debut > 0) {
				where += ajouterClauseWhere(where, "debut", ">");
			}
			if (filtre.fin > 0) {
				where += ajouterClauseWhere(where, "debut", "<");
			}
			if (!GLS.estVide(filtre.type)) {
				where += ajouterClauseWhere(where, "type", "ANY");
			}
			if (!GLS.estVide(filtre.sousType)) {
				where += ajouterClauseWhere(where, "soustype", "ANY");
			}
			if (!GLS.estVide(filtre.nature)) {
				where += ajouterClauseWhere(where, "nature", "ANY");
			}
			if (!GLS.estVide(filtre.domaine)) {
				where += ajouterClauseWhere(where, "domaine", "ANY");
			}
			if (!GLS.estVide(filtre.codeEvenement)) {
				where += ajouterClauseWhere(where, "code_evenement");
			}
			// Delegation and centre are filtered through the owner of the logbook; the subquery
			// brings its own placeholders, so the operator passed is null.
			if (filtre.delegation != null && filtre.centre != null) {
				where += ajouterClauseWhere(
						where,
						"mcig_id in (select mcig_id from mcig m inner join utilisateur u on m.id_utilisateur = u.id_utilisateur where delegation = ? and centre = ?)",
						null);
			} else if (filtre.delegation != null) {
				where += ajouterClauseWhere(
						where,
						"mcig_id in (select mcig_id from mcig m inner join utilisateur u on m.id_utilisateur = u.id_utilisateur where delegation = ?)",
						null);
			} else if (filtre.centre != null) {
				where += ajouterClauseWhere(
						where,
						"mcig_id in (select mcig_id from mcig m inner join utilisateur u on m.id_utilisateur = u.id_utilisateur where centre = ?)",
						null);
			}
			pstm = connection.prepareStatement(sql.concat(" ").concat(where));

			// Binding order must match the clause order above exactly, including the one or two
			// delegation/centre values at the end.
			int iParametre = 1;
			if (filtre.id > 0) {
				pstm.setLong(iParametre++, filtre.id);
			}
			if (!GLS.estVide(filtre.mcig)) {
				pstm.setString(iParametre++, filtre.mcig);
			}
			if (filtre.debut > 0) {
				pstm.setTimestamp(iParametre++, new Timestamp(filtre.debut));
			}
			if (filtre.fin > 0) {
				pstm.setTimestamp(iParametre++, new Timestamp(filtre.fin));
			}
			// List filters go in as text arrays to match the =ANY(?) clauses.
			if (!GLS.estVide(filtre.type)) {
				java.sql.Array a = connection.createArrayOf("text",
						filtre.type.toArray());
				pstm.setArray(iParametre++, a);
			}
			if (!GLS.estVide(filtre.sousType)) {
				java.sql.Array a = connection.createArrayOf("text",
						filtre.sousType.toArray());
				pstm.setArray(iParametre++, a);
			}
			if (!GLS.estVide(filtre.nature)) {
				java.sql.Array a = connection.createArrayOf("text",
						filtre.nature.toArray());
				pstm.setArray(iParametre++, a);
			}
			if (!GLS.estVide(filtre.domaine)) {
				java.sql.Array a = connection.createArrayOf("text",
						filtre.domaine.toArray());
				pstm.setArray(iParametre++, a);
			}
			if (!GLS.estVide(filtre.codeEvenement)) {
				pstm.setString(iParametre++, filtre.codeEvenement);
			}
			if (filtre.delegation != null && filtre.centre != null) {
				pstm.setString(iParametre++, filtre.delegation);
				pstm.setString(iParametre++, filtre.centre);
			} else if (filtre.delegation != null) {
				pstm.setString(iParametre++, filtre.delegation);
			} else if (filtre.centre != null) {
				pstm.setString(iParametre++, filtre.centre);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionCentral ac = new ActionCentral();
				ac.setId(rs.getLong("id"));
				ac.setDebut(rs.getTimestamp("debut").getTime());
				// A NULL end is mapped to -1, marking an action that is still running.
				if (rs.getObject("fin") != null) {
					ac.setFin(rs.getTimestamp("fin").getTime());
				} else {
					ac.setFin(-1);
				}
				ac.setType(rs.getString("type"));
				ac.setSousType(rs.getString("soustype"));
				ac.setNature(rs.getString("nature"));
				ac.setDomaine(rs.getString("domaine"));
				ac.setCommentaire(rs.getString("commentaire"));
				ac.setCodeEvenement(rs.getString("code_evenement"));
				liste.add(ac);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<ActionCentral> getActionsCentral(String mcigId) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<ActionCentral> liste = new ArrayList<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("select * from prism.actioncentral where mcig_id = ?");
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			while (rs.next()) {
				ActionCentral ac = new ActionCentral();
				ac.setId(rs.getLong("id"));
				ac.setDebut(rs.getTimestamp("debut").getTime());
				if (rs.getObject("fin") != null) {
					ac.setFin(rs.getTimestamp("fin").getTime());
				} else {
					ac.setFin(-1);
				}
				ac.setType(rs.getString("type"));
				ac.setSousType(rs.getString("soustype"));
				ac.setNature(rs.getString("nature"));
				ac.setDomaine(rs.getString("domaine"));
				ac.setCommentaire(rs.getString("commentaire"));
				ac.setCodeEvenement(rs.getString("code_evenement"));
				liste.add(ac);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public void nouvelleAction(ActionCentral a) {
		String requete = "";
		requete = "insert into actioncentral (type,soustype,commentaire,mcig_id,debut,fin,code_evenement,domaine,nature) values (?,?,?,?,?,?,?,?,?)";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, GLS.getString(a.getType()));
			pstm.setString(2, GLS.getString(a.getSousType()));
			pstm.setString(3, GLS.getString(a.getCommentaire()));
			pstm.setString(4, a.getMcig());
			pstm.setTimestamp(5, new Timestamp(a.getDebut()));

			if (a.getFin() <= 0) {
				pstm.setNull(6, Types.TIMESTAMP);
			} else {
				pstm.setTimestamp(6, new Timestamp(a.getFin()));
			}
			pstm.setString(7, GLS.getString(a.getCodeEvenement()));
			pstm.setString(8, GLS.getString(a.getDomaine()));
			pstm.setString(9, GLS.getString(a.getNature()));

			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Sets the end of the action rows whose type, subtype, comment, logbook, start and event code
	 * all match. The text values go through GLS.getString exactly as in nouvelleAction so they
	 * compare equal to what was stored. Domain and nature are not part of the match. The setters
	 * are called out of order, but each index matches its placeholder, with 1 as the new end. An
	 * end of 0 or below sets it back to NULL.
	 */
	public void modifierDateFinAction(ActionCentral a) {
		String requete = "";
		requete = "update actioncentral set fin = ? where soustype = ? and commentaire = ? and mcig_id = ? and debut = ? and type = ? and code_evenement = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(6, GLS.getString(a.getType()));
			pstm.setString(2, GLS.getString(a.getSousType()));
			pstm.setString(3, GLS.getString(a.getCommentaire()));
			pstm.setString(4, a.getMcig());
			pstm.setTimestamp(5, new Timestamp(a.getDebut()));

			if (a.getFin() <= 0) {
				pstm.setNull(1, Types.TIMESTAMP);
			} else {
				pstm.setTimestamp(1, new Timestamp(a.getFin()));
			}
			pstm.setString(7, GLS.getString(a.getCodeEvenement()));

			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Runs the mission-event update for the logbook's id; it is the last step of
	 * cloreMainCourante.
	 */
	private void cloreEvenementMission(MainCourante mc) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(REQUETE_FIN_EVENEMENT_MISSION_MCIG);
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
	 * Resume-of-service text dated at the logbook's start.
	 */
	public static Commentaire genereCommentaireRepriseService(MainCourante mc) {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.repriseService"),
				mc.getDateDebut(), null, -1);
	}

	/**
	 * Start-of-service text dated at the logbook's start.
	 */
	public static Commentaire genereCommentairePriseService(MainCourante mc) {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.priseService"),
				mc.getDateDebut(), null, -1);
	}

	/**
	 * End-of-service text dated at the logbook's DateFin, which is what fermerMainCourante(mc)
	 * writes before closing.
	 */
	public static Commentaire genereCommentaireFinService(MainCourante mc) {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.finService"), mc.getDateFin(),
				null, -1);
	}

	/**
	 * Connection text dated now; written when a fixed post reuses today's logbook.
	 */
	public static Commentaire genereCommentaireConnexion() {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.connexion"),
				System.currentTimeMillis(), null, -1);
	}

	public static Commentaire genereCommentaireDeconnexion() {
		return MetierCommun.genereCommentaire(
				PrismI18n.getString("commentaire.deconnexion"),
				System.currentTimeMillis(), null, -1);
	}

	public static Commentaire genereCommentaire(String commentaire) {
		return MetierCommun.genereCommentaire(commentaire,
				System.currentTimeMillis(), null, -1);
	}

	/**
	 * Text is the localized visa prefix, the patrol start formatted with GLSDate.formatDateJour,
	 * then " - ", the driver and the code in parentheses; dated now.
	 */
	public static Commentaire genereCommentaireVisa(VehiculeEnIntervention v) {
		String string = PrismI18n.getString("commentaire.visa");
		GLS.getDate();
		GLS.getDate();
		Calendar calendar = GLSDate.toDate(v.getDebutPatrouille());
		GLS.getDate();
		return MetierCommun
				.genereCommentaire(
						string
								+ GLSDate.toDate(calendar,
										GLSDate.formatDateJour) + " - "
								+ v.getChauffeur() + " (" + v.getCode() + ")",
						System.currentTimeMillis(), null, -1);
	}

	@Override
	public void ajouterCommentaire(MainCourante mc, Commentaire c) {
		// Every public comment write goes through the typed insert, which also skips system users.
		ajouterCommentaireAvecType(mc, c);
	}

	/**
	 * Returns false when the user is not found or when the lookup throws (the error is logged), so
	 * in those cases the comment is still written.
	 */
	private boolean estUtilisateurSysteme(String codeUtilisateur) {
		try {
			PrismCentralUser user = refDAO.getUtilisateur(codeUtilisateur);
			if(user==null) return false;
			return user.isSysteme();
		} catch (Exception e) {
		 Log.error("ERREUR RECUP USER SYSTEME", e);
		}
		return false;
		
	}
	
	/**
	 * Writes one comment row unless the logbook's user is a system user, in which case nothing is
	 * stored and only a debug line is logged.
	 */
	private void ajouterCommentaireAvecType(MainCourante mc, Commentaire c) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		/* Désactivation des commentaire pour les utilisateurs système */
		if(! estUtilisateurSysteme(mc.getCodeUtilisateur())) {

			try {
				connection = daoFactory.getConnection();
				pstm = connection
						.prepareStatement(REQUETE_INSERTION_COMMENTAIRE);
				pstm.setString(1, c.getId());
				// The label is passed through Util.limiterTaille with 2000 before binding.
				pstm.setString(2, Util.limiterTaille(c.getLibelle(), 2000));
				pstm.setTimestamp(3, new Timestamp(c.getDate()));
				pstm.setString(4, mc.getId());
	
				// Event ids of 0 or below mean no linked event and are stored as NULL.
				if (c.getIdEvenement() <= 0) {
					pstm.setNull(5, Types.BIGINT);
				} else {
					pstm.setLong(5, c.getIdEvenement());
				}
	
				pstm.setInt(6, c.getNiveau());
				pstm.setInt(7, c.getType());
				// Empty snm or erf values are stored as NULL rather than as empty strings.
				if (!GLS.estVide(c.getSnm())) {
					pstm.setString(8, c.getSnm());
				} else {
					pstm.setNull(8, Types.VARCHAR);
				}
				if (!GLS.estVide(c.getErf())) {
					pstm.setString(9, c.getErf());
				} else {
					pstm.setNull(9, Types.VARCHAR);
				}
				pstm.execute();
	
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		
		} else {
			Log.debug("Maincourante inactive pour les utilisateurs système - " + (mc!=null?mc.getCodeUtilisateur():"--"));
		}
	}

	/**
	 * Same insert without the type column and without the system-user check; snm and erf move to
	 * placeholders 7 and 8.
	 */
	private void ajouterCommentaireSansType(MainCourante mc, Commentaire c) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(REQUETE_INSERTION_COMMENTAIRE_SANS_TYPE);
			pstm.setString(1, c.getId());
			pstm.setString(2, Util.limiterTaille(c.getLibelle(), 2000));
			pstm.setTimestamp(3, new Timestamp(c.getDate()));
			pstm.setString(4, mc.getId());

			if (c.getIdEvenement() <= 0) {
				pstm.setNull(5, Types.BIGINT);
			} else {
				pstm.setLong(5, c.getIdEvenement());
			}

			pstm.setInt(6, c.getNiveau());
			if (!GLS.estVide(c.getSnm())) {
				pstm.setString(7, c.getSnm());
			} else {
				pstm.setNull(7, Types.VARCHAR);
			}
			if (!GLS.estVide(c.getErf())) {
				pstm.setString(8, c.getErf());
			} else {
				pstm.setNull(8, Types.VARCHAR);
			}
			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	public List<Patrouille> getPatrouillesActivesObsoletes() throws Exception {
		// Duration in minutes from the configuration, 1440 by default. It is written into the
		// interval literal, e.g. 1440 gives interval '1440 minutes'.
		long dureeMaxSuppressionPatrouille = refDAO.getConfiguration().getInt(
				"dureeMaxSuppressionPatrouille", 1440);
		List<Patrouille> l = new ArrayList<Patrouille>();
		String requete = "";
		// Open patrols (fin is NULL) on non-fixed logbooks (type_poste other than 2) that started
		// longer ago than the configured duration.
		requete = "select p.id,p.mcig_id from patrouille p inner join mcig m on m.mcig_id = p.mcig_id where m.type_poste <> 2 and p.fin is null "
				+ "and p.debut + interval '" + dureeMaxSuppressionPatrouille
				+ " minutes' < now()";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// A scrollable result set is requested because the loop starts with rs.first().
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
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

	public List<MainCourante> getMainCourantesActivesObsoletes()
			throws Exception {
		long dureeMaxSuppressionPatrouille = refDAO.getConfiguration().getInt(
				"dureeMaxSuppressionPatrouille", 1440);
		List<MainCourante> l = new ArrayList<MainCourante>();
		String requete = "";
		// Open logbooks: types 0 and 2 are obsolete once they started before today, and any other
		// type once it has been open longer than the configured duration.
		requete = "select m.mcig_id from mcig m "
				+ "where m.date_heure_fin is null and ((type_poste in (0,2) and date_trunc('day',m.date_heure_deb) < date_trunc('day',now())) "
				+ "or (type_poste not in(0,2) and m.date_heure_deb + interval '"
				+ dureeMaxSuppressionPatrouille + " minutes' < now())) ";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = pstm.executeQuery();
			if (rs.first()) {
				do {
					MainCourante m = new MainCourante();
					m.setId(rs.getString("mcig_id"));
					// DateFin -1 makes cloreMainCourante close these logbooks at the current time,
					// while their closing comment gets the date of the last comment plus one
					// second.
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

	public void terminerPatrouillesActivesObsoletes(
			List<Patrouille> patrouilles) {
		String requete = "";
		requete = "update patrouille set fin = ? where id = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// One prepared statement is reused for every patrol; clearParameters resets it before
			// each bind.
			pstm = connection.prepareStatement(requete);
			for (Patrouille p : patrouilles) {
				MainCourante m = new MainCourante();
				m.setId(p.getMcig());
				long d = getDateDernierCommentaire(p.getMcig(), 1);
				pstm.clearParameters();
				pstm.setTimestamp(1, new Timestamp(d));
				pstm.setString(2, p.getId());
				pstm.execute();
				ajouterCommentaire(
						m,
						MetierCommun.genereCommentaire(PrismI18n
								.getString("commentaire.finPatrouilleAuto"), d,
								null, -1));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Each logbook is closed through fermerMainCourante with an automatic end-of-service comment
	 * dated one second after its last comment.
	 */
	public void terminerMainCourantesActivesObsoletes(
			List<MainCourante> mainCourantes) {
		for (MainCourante m : mainCourantes) {
			long d = getDateDernierCommentaire(m.getId(), 1);
			Commentaire c = MetierCommun.genereCommentaire(PrismI18n
					.getString("commentaire.finServiceAuto"), d, null, -1);
			fermerMainCourante(m, c);
		}
	}

	/**
	 * Every active logbook of the user in the configured "zoneroutiere" zone, newest first, each
	 * marked open with DateFin -1.
	 */
	private List<MainCourante> getMainCouranteActive(IUtilisateur u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<MainCourante> listeMc = new ArrayList<MainCourante>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE);
			pstm.setString(1, u.getCode());
			pstm.setString(2, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));

			rs = pstm.executeQuery();
			while (rs.next()) {
				MainCourante m = new MainCourante();
				m.setId(rs.getString("mcig_id"));
				m.setDateDebut(rs.getTimestamp("date_heure_deb").getTime());
				m.setDateFin(-1);
				m.setCodeUtilisateur(u.getCode());
				listeMc.add(m);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return listeMc;

	}

	/**
	 * Returns the newest active logbook of this user, zone and type started on the same day as
	 * journee, or null. Only the first row is read, since the query orders by start date
	 * descending.
	 */
	private MainCourante getMainCouranteActiveMemeJournee(IUtilisateur u,
			long journee, int typeSupport) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		MainCourante m = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE_MEME_JOURNEE,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, u.getCode());
			pstm.setString(2, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));
			pstm.setLong(3, journee);
			pstm.setInt(4, typeSupport);

			rs = pstm.executeQuery();
			if (rs.first()) {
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

	@Override
	public boolean verificationMainCouranteEmbarque(PrismCentralUser user,
			MainCourante m) {
		// Embedded devices are checked as patrol logbooks.
		return verificationMainCourante(user, m, PATROUILLEUR);
	}
	
	
	@Override
	public boolean verificationMainCourante(PrismCentralUser user,
			MainCourante m, int typeSupport) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean mainCouranteExiste = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_MCIG_PAR_ID,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, m.getId());
			rs = pstm.executeQuery();
			mainCouranteExiste = rs.first();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		if (!mainCouranteExiste) {
			creerMainCourante(user, m, PATROUILLEUR);
		}

		return mainCouranteExiste;
	}

	/**
	 * Date in milliseconds of the latest level -1 comment written during the event's patrol, or -1
	 * if there is none. For a patrol with no end, the BETWEEN test is never true, so the result is
	 * -1.
	 */
	public long getHistoriqueEvenement(Evenement evt) {
		String requete = "select c.date_heure_com from prism.commentaire_mcig c inner join prism.patrouille p on c.mcig_id = p.mcig_id "
				+ "where c.mcig_id = ? and p.id = ? and c.date_heure_com between p.debut and p.fin and niveau = -1 order by date_heure_com desc";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		long dateDernierCommentaire = -1;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, evt.getMainCourante().getId());
			pstm.setString(2, evt.getMainCourante().getIdPatrouille());
			rs = pstm.executeQuery();
			if (rs.first()) {
				dateDernierCommentaire = rs.getTimestamp(1).getTime();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return dateDernierCommentaire;
	}

	@Override
	public long getDateDernierCommentaire(String mcig, int delta) {
		// Time of the logbook's most recent comment, moved forward by delta seconds in SQL (delta
		// 1 gives that time plus 1000 ms), or -1 when the logbook has no comment.
		String requete = "select date_heure_com + interval '" + delta
				+ " second' from prism.commentaire_mcig where mcig_id = ?"
				+ " order by date_heure_com desc limit 1";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		long dateDernierCommentaire = -1;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcig);
			rs = pstm.executeQuery();
			if (rs.first()) {
				dateDernierCommentaire = rs.getTimestamp(1).getTime();
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return dateDernierCommentaire;
	}

	@Override
	public void fermerMainCourante(MainCourante mc) {
		// Closes with the standard end-of-service comment dated at mc.getDateFin().
		fermerMainCourante(mc, genereCommentaireFinService(mc));
	}

	@Override
	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		// The comment is written first and the row is closed afterwards.
		ajouterCommentaire(mc, c);
		cloreMainCourante(mc);
	}

	@Override
	public void deconnexion(MainCourante mc) {
		// Only records a disconnection comment; the logbook stays active.
		ajouterCommentaire(mc, genereCommentaireDeconnexion());
	}

	@Override
	public Rectangle2D[] getExtentMcig2(String mcigId) {
		String requete = "select st_box2d(ST_Transform(st_setsrid(st_expand(st_extent(coordonnees),1000),32630),4326)) as extent, "
				+ "st_expand(st_extent(coordonnees),1000) as extent30  from prism.localisation where mcig_id = ?";
		@SuppressWarnings("resource")
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			if (!rs.first()) {
				return null;
			}

			Object obj = rs.getObject("extent30");
			Rectangle2D[] r = new Rectangle2D[2];
			if (obj != null && obj instanceof PGbox2d) {
				Bounds b = new Bounds();
				PGbox2d ext = (PGbox2d) obj;
				Polygon p = new Polygon();

				// A line from the upper-right to the lower-left corner, turned into its bounding
				// box, gives an axis-aligned rectangle whatever the corner order.
				r[0] = new Line2D.Double(new Point2D.Double(ext.getURT().getX(),
						ext.getURT().getY()), new Point2D.Double(ext.getLLB()
						.getX(), ext.getLLB().getY())).getBounds2D();
				Log.debug(r[0].getHeight() + "," + r[0].getWidth());
			}
			obj = rs.getObject("extent");

			if (obj != null && obj instanceof PGbox2d) {
				Bounds b = new Bounds();
				PGbox2d ext = (PGbox2d) obj;
				Polygon p = new Polygon();

				r[1] = new Line2D.Double(new Point2D.Double(ext.getURT().getX(),
						ext.getURT().getY()), new Point2D.Double(ext.getLLB()
						.getX(), ext.getLLB().getY())).getBounds2D();
				return r;
			} else {

				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@SuppressWarnings("resource")
	@Override
	public Rectangle2D getExtentMcig(String mcigId) {
		String requete = "select st_expand(st_extent(coordonnees),1500) as extent from prism.localisation where mcig_id = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, mcigId);
			rs = pstm.executeQuery();
			if (!rs.first()) {
				return null;
			}

			Object obj = rs.getObject("extent");
			if (obj != null && obj instanceof PGbox2d) {
				Bounds b = new Bounds();
				PGbox2d ext = (PGbox2d) obj;
				Polygon p = new Polygon();
				Rectangle2D r = new Line2D.Double(new Point2D.Double(ext
						.getURT().getX(), ext.getURT().getY()),
						new Point2D.Double(ext.getLLB().getX(), ext.getLLB()
								.getY())).getBounds2D();
				Log.debug(r.getHeight() + r.getWidth());
				b.setMaxx(ext.getURT().getX());
				b.setMinx(ext.getLLB().getX());
				b.setMaxy(ext.getURT().getY());
				b.setMiny(ext.getLLB().getY());
				return r;
			} else {

				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void verifierPatrouilleEtMainCouranteObsoletes() {
		Log.info("Vérification des données de main courantes obsolètes");
		try {
			List<Patrouille> listePatrouille = getPatrouillesActivesObsoletes();
			if (!GLS.estVide(listePatrouille)) {
				terminerPatrouillesActivesObsoletes(listePatrouille);
			}
		} catch (Exception e) {
			Log.error("", e);
		}
		try {
			List<MainCourante> listeMc = getMainCourantesActivesObsoletes();
			if (!GLS.estVide(listeMc)) {
				terminerMainCourantesActivesObsoletes(listeMc);
			}
		} catch (Exception e) {
			Log.error("", e);
		}
	}

	@Override
	public Rectangle2D getExtentMcig(List<String> mcigIds) {
		String requete = "select st_expand(st_extent(coordonnees),6000) as extent from prism.localisation where mcig_id = ANY(?)";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			Array ids = connection.createArrayOf("text", mcigIds.toArray());
			pstm.setArray(1, ids);
			rs = pstm.executeQuery();
			if (!rs.first()) {
				return null;
			}

			Object obj = rs.getObject("extent");
			if (obj != null && obj instanceof PGbox2d) {
				Bounds b = new Bounds();
				PGbox2d ext = (PGbox2d) obj;
				Polygon p = new Polygon();
				Rectangle2D r = new Line2D.Double(new Point2D.Double(ext
						.getURT().getX(), ext.getURT().getY()),
						new Point2D.Double(ext.getLLB().getX(), ext.getLLB()
								.getY())).getBounds2D();
				Log.debug(r.getHeight() + r.getWidth());
				b.setMaxx(ext.getURT().getX());
				b.setMinx(ext.getLLB().getX());
				b.setMaxy(ext.getURT().getY());
				b.setMiny(ext.getLLB().getY());
				return r;
			} else {

				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		

	}

	@Override
	public String getMCIGFromPatrouille(String patrouilleId) {
		String requete = "select mcig_id from prism.patrouille where id=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String mcigId = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete,
					ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, patrouilleId);
			rs = pstm.executeQuery();
			if (rs.first()) {
				mcigId=rs.getString(1);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return mcigId;
	}
}
