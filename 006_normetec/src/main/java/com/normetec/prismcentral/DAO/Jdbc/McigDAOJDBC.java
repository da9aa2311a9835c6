/*
 * Reads and writes the shift logs stored in the mcig table, their comments in commentaire_mcig,
 * and the patrols and events linked to them, through JDBC connections taken from the DAOFactory.
 * Each method opens its own connection, binds its parameters and releases everything through
 * DAOUtil.close in a finally block, turning SQLException into DAOException. Opening a log inserts
 * the row and then a start-of-service comment, and closing one writes the end comment before
 * setting the state to 0 and ending its mission events. The dashboard reads are a pair: getKeyMCIG
 * builds the ordered key list, and getMCIGFromRange loads one slice of those keys with their
 * comments. A scheduled check closes patrols and logs left open too long.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.CommentaireMCIG;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.Util;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.postgis.PGbox2d;
import org.postgis.Polygon;

public class McigDAOJDBC implements IMcigDAO {

    /**
     * Shared select list and join to utilisateur, used by both active-log queries. Each query
     * appends its own where clause, starting with a space-separated "where", so this string must
     * keep its trailing space.
     */
    private static final String ENTETE_REQUETE_MCIG = "select mcig_id,date_heure_deb,date_heure_fin, etat_mcig, nom_carto,plan, type_poste,"
            + "u.id_utilisateur, arret, difficulte from mcig m inner join utilisateur u on u.id_utilisateur = m.id_utilisateur ";

    /**
     * A log counts as active while etat_mcig is 1; REQUETE_FERMER_MAIN_COURANTE sets it to 0.
     * Parameters are the user code (sna) and the road zone (mse), and the newest log comes first.
     */
    private static final String REQUETE_MCIG_ACTIVE = ENTETE_REQUETE_MCIG.concat("where sna = ? and mse = ? and etat_mcig = 1"
            + " order by date_heure_deb desc");

    /**
     * The third parameter is a millisecond time, divided by 1000 to give to_timestamp seconds, so
     * only logs started on the same calendar day as that moment match.
     */
    private static final String REQUETE_MCIG_ACTIVE_MEME_JOURNEE = ENTETE_REQUETE_MCIG
            .concat("where sna = ? and mse = ? and etat_mcig = 1"
            		+ " and date_trunc('day',to_timestamp(?/1000)) = date_trunc('day',date_heure_deb) order by date_heure_deb desc");
    /**
     * Ten placeholders, bound in creerMainCourante in this column order.
     */
    private static final String REQUETE_INSERTION_MCIG = "insert into mcig "
            + "(mcig_id,date_heure_deb,date_heure_fin,etat_mcig,id_utilisateur,arret,difficulte,type_poste,imei,version) values (?,?,?,?,?,?,?,?,?,?)";

    private static final String REQUETE_INSERTION_COMMENTAIRE = "insert into commentaire_mcig "
            + "(com_mcig_id,phr_com_mcig,date_heure_com,mcig_id,id_evenement,niveau) values (?,?,?,?,?,?)";
    private static final String REQUETE_FERMER_MAIN_COURANTE = "update mcig set etat_mcig = "
            + "0,date_heure_fin = ? where mcig_id = ?";
    /**
     * Ends every event on the given log whose nature code belongs to the 'mission' category,
     * setting fin to 'Y' and both time columns to the database clock.
     */
    private static final String REQUETE_FIN_EVENEMENT_MISSION_MCIG = "update prism.evenement set fin='Y',mst=now(),valopedate=now() where dob in (select code from prism.nature_perso where code_categorie = 'mission')  and mcig_id = ?";

    private static final String PRISE_SERVICE = "Prise de service";

    private static final String FIN_SERVICE = "Fin de service";

    private DAOFactory daoFactory;

    /**
     * Values written to the type_poste column; getMainCourantesActivesObsoletes treats 0 and 2
     * alike.
     */
    public static final int NON_DEFINI = 0;

	public static final int PATROUILLEUR = 1;

	public static final int FIXE = 2;



    public McigDAOJDBC(DAOFactory daoFactory) {

        this.daoFactory = daoFactory;

    }

    public static char CHAR_SEPARATEUR_COMMENTAIRE = (char)167;

	

    @Override

	public List<String> getKeyMCIG(TableauBordFiltre filtre) {

		List<String> keys = new ArrayList<>();

		Connection connection = null;

		PreparedStatement pstm = null;

		ResultSet rs = null;

		String requete = "";

		if (filtre.emetteur != null) {

			// Emitter mode matches logs that overlap the date range: still open or ended after the
			// start, and begun before the end.
			requete = "SELECT DISTINCT a.mcig_id as key, MAX(c.date_heure_com) FROM commentaire_mcig c, mcig a, utilisateur b";

			requete = requete + " WHERE a.id_utilisateur = b.id_utilisateur "

					+ " AND c.mcig_id = a.mcig_id AND b.mse = ? AND b.sna = ?";

			if ((filtre.dateDebut != null) || (filtre.dateFin != null))

				requete = requete + " AND (a.date_heure_fin >= ? OR (a.date_heure_fin is null)) AND a.date_heure_deb <= ?";

			if (filtre.axe != null)

				requete = requete + " AND a.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";

			requete = requete + " GROUP BY a.mcig_id";

			requete = requete + " ORDER BY MAX(c.date_heure_com) DESC";

		} else {

			// Day mode groups comments by their day and keeps only those at or below the filter's
			// niveau.
			requete = "SELECT DISTINCT to_char(a.date_heure_com,'dd/mm/yyyy') as key, "

					+ "MAX(a.date_heure_com) FROM commentaire_mcig a, mcig b, utilisateur c";

			if (filtre.axe != null)

				requete = requete + ", localisation d";

			requete = requete + " WHERE c.id_utilisateur = b.id_utilisateur "
					+ " AND b.mcig_id = a.mcig_id AND c.mse = ?";

			if ((filtre.dateDebut != null) || (filtre.dateFin != null))

				requete = requete + " AND (a.date_heure_com BETWEEN ? AND ?)";

			if (filtre.delegation != null)

				requete = requete + " AND c.delegation = ?";

			if (filtre.centre != null)

				requete = requete + " AND c.centre = ?";

			if (filtre.profil != -1)

				requete = requete + " AND c.id_profil = ?";

			if (filtre.axe != null) {

				requete = requete + " AND d.mcig_id = b.mcig_id";

				requete = requete + " AND d.axe = ?";

			}

			// The niveau is written into the text rather than bound, so it adds no placeholder to
			// the count that the binding code below must match.
			requete = requete + " AND a.niveau <= " + filtre.niveau;

			requete = requete + " GROUP BY key";

			requete = requete + " ORDER BY MAX(a.date_heure_com) DESC";

		}

		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(requete);

			// Placeholders are bound in the order the clauses were appended. Any new clause must
			// be bound at the same position in this sequence.
			int indexParam = 1;

			// In emitter mode the two first placeholders are b.mse and then b.sna, so the emitter
			// value fills the sna test.
			pstm.setString(indexParam++, filtre.mse);

			if (filtre.emetteur != null)

				pstm.setString(indexParam++, filtre.emetteur);

			// Both date clauses expect two placeholders. Each branch below therefore always binds
			// a start and an end. The caller's Calendar objects are changed in place, and the
			// changes stay visible after the call.
			if ((filtre.dateDebut != null) && (filtre.dateFin != null)) {

				filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);

				filtre.dateDebut.set(Calendar.MINUTE, 0);

				filtre.dateDebut.set(Calendar.SECOND, 0);

				java.sql.Timestamp dateDebutTmp = new java.sql.Timestamp(filtre.dateDebut.getTimeInMillis());

				filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);

				filtre.dateFin.set(Calendar.MINUTE, 59);

				filtre.dateFin.set(Calendar.SECOND, 59);

				java.sql.Timestamp dateFinTmp = new java.sql.Timestamp(filtre.dateFin.getTimeInMillis());

				pstm.setTimestamp(indexParam++, dateDebutTmp);

				pstm.setTimestamp(indexParam++, dateFinTmp);

			} else if (filtre.dateDebut != null) {

				// With only a start date, the range becomes that single day. For example, a start
				// of any day at 15:40 becomes 00:00:00 to 23:59:59 of that day. The same Calendar
				// is reset twice, so its final value is the 23:59:59 one.
				filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 0);

				filtre.dateDebut.set(Calendar.MINUTE, 0);

				filtre.dateDebut.set(Calendar.SECOND, 0);

				java.sql.Timestamp dateDebutTmp = new java.sql.Timestamp(filtre.dateDebut.getTimeInMillis());

				filtre.dateDebut.set(Calendar.HOUR_OF_DAY, 23);

				filtre.dateDebut.set(Calendar.MINUTE, 59);

				filtre.dateDebut.set(Calendar.SECOND, 59);

				java.sql.Timestamp dateFinTmp = new java.sql.Timestamp(filtre.dateDebut.getTimeInMillis());

				pstm.setTimestamp(indexParam++, dateDebutTmp);

				pstm.setTimestamp(indexParam++, dateFinTmp);

			} else if (filtre.dateFin != null) {

				// With only an end date, the range is likewise that whole day of dateFin.
				filtre.dateFin.set(Calendar.HOUR_OF_DAY, 0);

				filtre.dateFin.set(Calendar.MINUTE, 0);

				filtre.dateFin.set(Calendar.SECOND, 0);

				java.sql.Timestamp dateDebutTmp = new java.sql.Timestamp(filtre.dateFin.getTimeInMillis());

				filtre.dateFin.set(Calendar.HOUR_OF_DAY, 23);

				filtre.dateFin.set(Calendar.MINUTE, 59);

				filtre.dateFin.set(Calendar.SECOND, 59);

				java.sql.Timestamp dateFinTmp = new java.sql.Timestamp(filtre.dateFin.getTimeInMillis());

				pstm.setTimestamp(indexParam++, dateDebutTmp);

				pstm.setTimestamp(indexParam++, dateFinTmp);

			}

			// Delegation, centre and profile clauses exist only in the day-mode query, so they are
			// bound only there. A profil of -1 means no profile filter.
			if (filtre.emetteur == null) {

				if (filtre.delegation != null)

					pstm.setString(indexParam++, filtre.delegation);

				if (filtre.centre != null)

					pstm.setString(indexParam++, filtre.centre);

				if (filtre.profil != -1)

					pstm.setInt(indexParam++, filtre.profil);

			}

			// The axis value comes last in both query forms, so one binding serves both.
			if (filtre.axe != null)

				pstm.setString(indexParam++, filtre.axe);

			Log.debug("getKeyMCIG : " + pstm);

			rs = pstm.executeQuery();

 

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

	

	 @Override

	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int startIndex, int endIndex, List<String> keys) {

			Connection connection = null;

			PreparedStatement pstm = null;

			ResultSet rs = null;

			Vector<MCIG> MCIGs = new Vector<>();

			Vector<CommentaireMCIG> commentairesMCIG = new Vector<>();

 

			if (keys.size() > 0) {

				String requeteCle = "";

				String cle = "";

				String requete = "";

				// Two or more keys become a quoted SQL ARRAY matched with ANY. A range of one key,
				// or an empty or reversed one, falls back to the single key at startIndex, which
				// must then be a valid index. Quotes are doubled so a key cannot end its literal
				// early.
				if (endIndex - startIndex > 1) {

					for (int index = startIndex; index < endIndex; index++) {

						if (requeteCle.equals(""))

							requeteCle = requeteCle + "'" + String.valueOf(keys.get(index)).replace("'", "''") + "'";

						else

							requeteCle = requeteCle + ",'" + String.valueOf(keys.get(index)).replace("'", "''") + "'";

					}

 

					requeteCle = "ARRAY[" + requeteCle + "]";

				} else {

					cle = keys.get(startIndex);

				}

				requete = "SELECT c.sna as sna, c.nom as nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, "

						+ "to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.id_evenement,"
						+ "(select p2.equipier from patrouille p2 where p2.mcig_id = a.mcig_id order by p2.debut desc limit 1) ";
			

				requete = requete + " FROM commentaire_mcig a, mcig b, utilisateur c";

 

				requete = requete + " WHERE c.id_utilisateur = b.id_utilisateur AND c.mse = ? AND b.mcig_id = a.mcig_id";

				if (filtre.delegation != null)

					requete = requete + " AND c.delegation = ?";

				if (filtre.centre != null)

					requete = requete + " AND c.centre = ?";

				if (filtre.axe != null)

					requete = requete + " AND b.mcig_id IN (SELECT d.mcig_id FROM localisation d WHERE d.axe = ?)";

				if (filtre.profil != -1)

					requete = requete + " AND c.id_profil = ?";

				// With a single key, emitter mode matches the log id, while day mode matches
				// comments from that day up to, but not including, the next day.
				if (requeteCle.equals(""))

					if (filtre.emetteur != null)

						requete = requete + " AND a.mcig_id = '" + String.valueOf(cle).replace("'", "''") + "'";

					else

						requete = requete + " AND a.date_heure_com >= '" + String.valueOf(cle).replace("'", "''") + "' " + "AND a.date_heure_com < "

								+ "(date '" + String.valueOf(cle).replace("'", "''") + "' + interval '1 day')";

				else if (filtre.emetteur != null)

					requete = requete + " AND a.mcig_id = ANY (" + requeteCle + ")";

				else

					requete = requete + " AND to_char(a.date_heure_com,'dd/mm/yyyy') = ANY (" + requeteCle + ")";

				// Sorting by comment time means the comments attached to each group below come out
				// in chronological order.
				requete = requete + " AND a.niveau <= " + filtre.niveau;

				requete = requete + " ORDER BY a.date_heure_com";

				try {

					connection = daoFactory.getConnection();

					pstm = connection.prepareStatement(requete);

					// Placeholder order here is mse, delegation, centre, axis, then profile,
					// following the clause order above and not the order used in getKeyMCIG.
					int indexParam = 1;

					pstm.setString(indexParam++, filtre.mse);

					if (filtre.delegation != null)

						pstm.setString(indexParam++, filtre.delegation);

					if (filtre.centre != null)

						pstm.setString(indexParam++, filtre.centre);

					if (filtre.axe != null)

						pstm.setString(indexParam++, filtre.axe);

					if (filtre.profil != -1)

						pstm.setInt(indexParam++, filtre.profil);

					Log.debug("getMCIGFromRange : " + pstm);

					rs = pstm.executeQuery();

 

					while (rs.next()) {

						CommentaireMCIG commentaireMCIG = new CommentaireMCIG();

						commentaireMCIG.setMcigId(rs.getString("mcig_id"));

						commentaireMCIG.setIdTypePoste(rs.getInt("type_Poste"));

						// date_heure_com is formatted as dd/mm/yyyy hh24:mi:ss. Characters 0 to 10
						// hold the date plus the following space, and the time starts at index 11.
						commentaireMCIG.setDateCom(rs.getString("date_heure_com").substring(0, 11));

						commentaireMCIG.setHeureCom(rs.getString("date_heure_com").substring(11));

						commentaireMCIG.setDateHeureCom(rs.getString("date_heure_com"));

						commentaireMCIG.setPhrComMcig(rs.getString("PHR_COM_MCIG"));

						commentaireMCIG.setSna(rs.getString("sna"));

						commentaireMCIG.setNom(rs.getString("nom"));

 

						commentaireMCIG.setEquipier(rs.getString("equipier"));

						// A null event id is stored as -1, the same marker that ajouterCommentaire
						// turns back into SQL NULL.
						if (rs.getObject("id_evenement") != null)

							commentaireMCIG.setIdEvenement(rs.getLong("id_evenement"));

						else

							commentaireMCIG.setIdEvenement(-1);

						commentairesMCIG.add(commentaireMCIG);

						// A linear scan over the groups built so far decides whether this row
						// starts a new group. In emitter mode the group is keyed by log id and
						// also carries sna, name and equipier.
						if (filtre.emetteur != null) {

							boolean verification = false;

							Iterator iterator = MCIGs.iterator();

							while (iterator.hasNext()) {

								MCIG mcig = (MCIG) iterator.next();

								if (mcig.getMcigId().equals(rs.getString("mcig_id")))

									verification = true;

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

							// In day mode the group is keyed by the 11-character date prefix. Its
							// id and post type come from the first comment of that day in time
							// order.
							boolean verification = false;

							Iterator iterator = MCIGs.iterator();

							while (iterator.hasNext()) {

								MCIG mcig = (MCIG) iterator.next();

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

				// Second pass: each group gets every comment whose log id, or date prefix in day
				// mode, matches it, in the order the query returned them.
				Iterator iterator = MCIGs.iterator();

				while (iterator.hasNext()) {

					MCIG mcig = (MCIG) iterator.next();

					Vector<CommentaireMCIG> comListe = new Vector<>();

					Iterator iterator2 = commentairesMCIG.iterator();

					while (iterator2.hasNext()) {

						CommentaireMCIG com = (CommentaireMCIG) iterator2.next();

						if (filtre.emetteur != null) {

							if (mcig.getMcigId().equals(com.getMcigId()))

								comListe.add(com);

						} else if (mcig.getDateHeureDeb().substring(0, 11).equals(com.getDateHeureCom().substring(0, 11)))

							comListe.add(com);

					}

					mcig.setCommentaireMcig(comListe);

				}

				return MCIGs;

			}

			return MCIGs;

		}

	

       
	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return creerMainCourante(user, null, FIXE);
	}

    
    @Override
	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typeSupport) {
    	
        boolean nouvelle = true;

        //Pour un poste fixe, on cherche tout d'abord s'il n'y a pas une main courante ouverte
        // du jour. Si oui, elle est reprise pour une nouvelle connexion de meme journee
        if (typeSupport == FIXE){
        	// The same-day lookup runs for every FIXE call, but its result is used only when mc is
        	// null.
        	MainCourante mca = getMainCouranteActiveMemeJournee(user,System.currentTimeMillis());
        	if (mc == null){
        		if (mca == null){
        			mc = genereMainCourante(user);
        		}else{
        			mc =  mca;
        			nouvelle = false;
        		}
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

                    pstm.setTimestamp(2, new Timestamp(mc.getDateDebut()));

                    pstm.setNull(3, Types.TIMESTAMP);

                    // New rows start active (1) with no end date, and arret and difficulte set to
                    // 0.
                    pstm.setInt(4, 1);

                    pstm.setInt(5, user.getId());

                    pstm.setInt(6, 0);

                    pstm.setInt(7, 0);

                    pstm.setInt(8, typeSupport);
                    // Fixed posts have no device, so imei and version are stored as NULL. Other
                    // post types take them from the supplied log.
                    if (typeSupport == FIXE){
                    	pstm.setNull(9, Types.VARCHAR);
       					pstm.setNull(10, Types.VARCHAR);
                    }
                    else{
                    	pstm.setString(9, mc.getImei());
       					pstm.setString(10, mc.getAppVersion());
                    }
                    
                    pstm.execute();

                } catch (SQLException e) {

                    throw new DAOException(e);

                } finally {

                    DAOUtil.close(connection, pstm, rs);

                }

                // The comment is inserted after the mcig row, so it always refers to an existing
                // log id.
                ajouterCommentaire(mc, genereCommentairePriseService(mc));

            } else {

                Log.error("ERREUR mci nulle");

            }

        } else {

            ajouterCommentaire(mc, genereCommentaireConnexion());

        }

        return mc;

    }

private void cloreMainCourante(MainCourante mc) {

        Connection connection = null;

        PreparedStatement pstm = null;

        ResultSet rs = null;

        try {

            connection = daoFactory.getConnection();

 

            pstm = connection.prepareStatement(REQUETE_FERMER_MAIN_COURANTE);

            if (mc.getDateFin() != -1)

                pstm.setTimestamp(1, new Timestamp(mc.getDateFin()));

            else

                pstm.setTimestamp(1, new Timestamp(System.currentTimeMillis()));

            pstm.setString(2, mc.getId());

            pstm.execute();

        } catch (SQLException e) {

            throw new DAOException(e);

        } finally {

            DAOUtil.close(connection, pstm, rs);

        }

        // This runs only if the update did not throw, since a DAOException leaves the method
        // before this line.
        cloreEvenementMission(mc);

    }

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

public static Commentaire genereCommentairePriseService(MainCourante mc) {

        return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.priseService"), mc.getDateDebut(), -1L,

                -1);

    }

public static Commentaire genereCommentaireFinService(MainCourante mc) {

        return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finService"), mc.getDateFin(), -1L,

                -1);

    }

public static Commentaire genereCommentaireConnexion() {

        return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.connexion"), System.currentTimeMillis(), -1L,

                -1);

    }

public static Commentaire genereCommentaireDeconnexion() {

        return MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.deconnexion"), System.currentTimeMillis(), -1L,

                -1);

    }

 

@Override
public void ajouterCommentaire(MainCourante mc, Commentaire c) {

		Connection connection = null;

		PreparedStatement pstm = null;

		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_INSERTION_COMMENTAIRE);

			pstm.setString(1, c.getId());

			pstm.setString(2, Util.limiterTaille(c.getLibelle(),2000));

			pstm.setTimestamp(3, new Timestamp(c.getDate()));

			pstm.setString(4, mc.getId());

			if (c.getIdEvenement() == -1)

				pstm.setNull(5, Types.BIGINT);

			else

				pstm.setLong(5, c.getIdEvenement());

			pstm.setInt(6, c.getNiveau());

			pstm.execute();

		} catch (SQLException e) {

			throw new DAOException(e);

		} finally {

			DAOUtil.close(connection, pstm, rs);

		}

	}

public List<Patrouille> getPatrouillesActivesObsoletes() throws Exception{
	// dureeMaxSuppressionPatrouille is a number of minutes, with a default of 1440, and is shared
	// with getMainCourantesActivesObsoletes.
	long dureeMaxSuppressionPatrouille = daoFactory.getReferentielDAO().getConfiguration().getInt("dureeMaxSuppressionPatrouille", 1440);
	List<Patrouille> l = new ArrayList<>();
	String requete = "";
	// Matches patrols with no end time, in still-active logs, that started more than that many
	// minutes ago. With the default value, a patrol started at 08:00 is matched after 08:00 the
	// next day.
	requete = "select p.id,p.mcig_id from patrouille p inner join mcig m on m.mcig_id = p.mcig_id"+
			" where m.etat_mcig = 1 and p.fin is null and p.debut + interval '"+dureeMaxSuppressionPatrouille+" minutes' < now()";
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
		connection = daoFactory.getConnection();
		// A scrollable result set is needed because rs.first() is used to test for an empty result
		// before the do-while loop reads the rows.
		pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		rs = pstm.executeQuery();
		if (rs.first()){
			do{
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id"));
				p.setMcig(rs.getString("mcig_id"));
				l.add(p);
			}while(rs.next());
		}
	} catch (SQLException e) {
		throw new DAOException(e);
	} finally {
		DAOUtil.close(connection, pstm, rs);
	}
	
	return l;
}
public List<MainCourante> getMainCourantesActivesObsoletes() throws Exception{
	// Returns the ids of active logs with no end date that are due for automatic closing. Each one
	// is given an end date of -1, so cloreMainCourante will later close it at the current time.
	long dureeMaxSuppressionPatrouille = daoFactory.getReferentielDAO().getConfiguration().getInt("dureeMaxSuppressionPatrouille", 1440);
	List<MainCourante> l = new ArrayList<>();
	String requete = "";
	/*les postes de type 0 (non defini) et 2 (fixe) sont obsoletes a la bascule de journee,
	les autres apres la duree maximale configuree*/
	requete = "select m.mcig_id from mcig m where m.etat_mcig = 1 and m.date_heure_fin is null and ((type_poste in (0,2) and date_trunc('day',m.date_heure_deb) < date_trunc('day',now())) or (type_poste not in(0,2) and m.date_heure_deb + interval '"+dureeMaxSuppressionPatrouille+" minutes' < now())) ";
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		rs = pstm.executeQuery();
		if (rs.first()){
			do{
				MainCourante m = new MainCourante();
				m.setId(rs.getString("mcig_id"));
				m.setDateFin(-1L);
				l.add(m);
			}while(rs.next());
		}
	} catch (SQLException e) {
		throw new DAOException(e);
	} finally {
		DAOUtil.close(connection, pstm, rs);
	}
	
	return l;
}
/**
 * Ends each listed patrol at one second after the latest comment of its log, then adds an
 * automatic end-of-patrol comment at that same instant. Because that comment becomes the latest
 * one, a second patrol of the same log ends one second after the first.
 */
public void terminerPatrouillesActivesObsoletes(List<Patrouille> patrouilles){
	String requete = "";
	requete = "update patrouille set fin = ? where id = ?";
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement(requete);
		// All updates reuse one prepared statement and connection. getDateDernierCommentaire and
		// ajouterCommentaire each open their own connection during the loop.
		for (Patrouille p:patrouilles){
			MainCourante m = new MainCourante();
			m.setId(p.getMcig());
			long d = getDateDernierCommentaire(p.getMcig(),1);
			pstm.clearParameters();
			pstm.setTimestamp(1, new Timestamp(d));
			pstm.setString(2, p.getId());
			pstm.execute();
			ajouterCommentaire(m,MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finPatrouilleAuto"), d, -1L, -1));
		}
		
	} catch (SQLException e) {
		throw new DAOException(e);
	} finally {
		DAOUtil.close(connection, pstm, rs);
	}
}

/**
 * Closes each listed log with an automatic end-of-service comment dated one second after its
 * latest comment. Because the logs come with an end date of -1, date_heure_fin itself is set to
 * the time of closing, not to the comment date.
 */
public void terminerMainCourantesActivesObsoletes(List<MainCourante> mainCourantes){
	for(MainCourante m:mainCourantes){
		long d = getDateDernierCommentaire(m.getId(),1);	
		Commentaire c = MetierCommun.genereCommentaire(PrismI18n.getString("commentaire.finServiceAuto"), d, -1L, -1);
		fermerMainCourante(m,c);
	}
} 



    /**
     * Builds an unsaved log for the user with a unique id from MetierCommun, a start time of now,
     * and -1 as the end marker.
     */
    private MainCourante genereMainCourante(IUtilisateur u) {

        MainCourante mc = new MainCourante();

        mc.setId(MetierCommun.instanceOf().genereIdentifiantUniqueMainCourante(u));

        mc.setCodeUtilisateur(u.getCode());

        mc.setDateDebut(System.currentTimeMillis());

        mc.setDateFin(-1);

        return mc;

    }

    //retourne la liste des MC actives
    private List<MainCourante> getMainCouranteActive(IUtilisateur u) {

        Connection connection = null;

        PreparedStatement pstm = null;

        ResultSet rs = null;

        MainCourante m = null;

        List<MainCourante> listeMc = new ArrayList<>();

        try {

            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE);

            pstm.setString(1, u.getCode());

			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));

			rs = pstm.executeQuery();

			while (rs.next()){

				m = new MainCourante();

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
    //retourne la MC active du jour
    private MainCourante getMainCouranteActiveMemeJournee(IUtilisateur u,long journee) {

        Connection connection = null;

        PreparedStatement pstm = null;

        ResultSet rs = null;

        MainCourante m = null;

        try {

            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(REQUETE_MCIG_ACTIVE_MEME_JOURNEE,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

            pstm.setString(1, u.getCode());

			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// Bound as a long because the query divides it by 1000 itself to get seconds.
			pstm.setLong(3, journee);

			rs = pstm.executeQuery();

			if (rs.first()){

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
     * Reads the date of the latest niveau -1 comment written during the log's current patrol
     * window, or returns -1 when there is none.
     */
    public long getHistoriqueEvenement(Evenement evt) {
    	// A patrol that has not ended has a NULL fin, and BETWEEN with NULL matches nothing, so
    	// the method then returns -1.
    	String requete = "select c.date_heure_com from prism.commentaire_mcig c inner join prism.patrouille p on c.mcig_id = p.mcig_id where c.mcig_id = ?"+
    		" and p.id = ? and c.date_heure_com between p.debut and p.fin and niveau = -1 order by date_heure_com desc";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        long dateDernierCommentaire = -1;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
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

	public long getDateDernierCommentaire(String mcig,int delta){

    	// delta is an int put straight into the interval text, so no placeholder is used for it.
    	String requete = "select date_heure_com + interval '"+delta+" second' from prism.commentaire_mcig where mcig_id = ? order by date_heure_com desc limit 1";

        Connection connection = null;

        PreparedStatement pstm = null;

        ResultSet rs = null;

        long dateDernierCommentaire = -1;

        try {

            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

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

        fermerMainCourante(mc, genereCommentaireFinService(mc));

    }

    @Override
	public void fermerMainCourante(MainCourante mc, Commentaire c) {

        ajouterCommentaire(mc, c);

        cloreMainCourante(mc);

    }

    @Override
	public void deconnexion(MainCourante mc) {

        ajouterCommentaire(mc, genereCommentaireDeconnexion());

    }


  

	@Override
	public Rectangle2D[] getExtentMcig2(String mcigId) {
		
		String requete = "select st_box2d(ST_Transform(st_setsrid(st_expand(st_extent(coordonnees),1000),32630),4326)) as extent, st_expand(st_extent(coordonnees),1000) as extent30  from prism.localisation where mcig_id = ?";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
    
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setString(1, mcigId);
            rs = pstm.executeQuery();
            if (!rs.first())
            	return null;
            Object obj = rs.getObject("extent30");
            Rectangle2D[] r = new Rectangle2D[2];
            if (obj != null && obj instanceof PGbox2d) {

                Bounds b = new Bounds();

                PGbox2d ext = (PGbox2d) obj;

                Polygon p = new Polygon();
                // A line from the upper-right corner to the lower-left corner has the box itself
                // as its bounds, which turns the PostGIS box into an AWT rectangle.
                r[0] = new Line2D.Double(new java.awt.geom.Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new java.awt.geom.Point2D.Double(ext
                        .getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                Log.debug(r[0].getHeight() + "," +r[0].getWidth());

               
            }
          	obj = rs.getObject("extent");
            if (obj != null && obj instanceof PGbox2d) {

                Bounds b = new Bounds();

                PGbox2d ext = (PGbox2d) obj;

                Polygon p = new Polygon();
                r[1] = new Line2D.Double(new java.awt.geom.Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new java.awt.geom.Point2D.Double(ext
                        .getLLB().getX(), ext.getLLB().getY())).getBounds2D();

               return r;
            }
            return null;
           
         
        } catch (SQLException e) {

            throw new DAOException(e);

        } finally {

            DAOUtil.close(connection, pstm, rs);

        }

		
	}
    
 
	@Override

	public Rectangle2D getExtentMcig(String mcigId) {
		
		String requete = "select st_expand(st_extent(coordonnees),1500) as extent from prism.localisation where mcig_id = ?";
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
    
        try {
            connection = daoFactory.getConnection();

            pstm = connection.prepareStatement(requete,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            pstm.setString(1, mcigId);
            rs = pstm.executeQuery();
            if (!rs.first())
            	return null;
            Object obj = rs.getObject("extent");
            if (obj != null && obj instanceof PGbox2d) {

                Bounds b = new Bounds();

                PGbox2d ext = (PGbox2d) obj;

                Polygon p = new Polygon();
                Rectangle2D r = new Line2D.Double(new java.awt.geom.Point2D.Double(ext.getURT().getX(), ext.getURT().getY()), new java.awt.geom.Point2D.Double(ext
                        .getLLB().getX(), ext.getLLB().getY())).getBounds2D();

                Log.debug(r.getHeight() + r.getWidth());

                b.setMaxx(ext.getURT().getX());

                b.setMinx(ext.getLLB().getX());

                b.setMaxy(ext.getURT().getY());

                b.setMiny(ext.getLLB().getY());

                
                return r;
            }
          
            return null;
           
         
        } catch (SQLException e) {

            throw new DAOException(e);

        } finally {

            DAOUtil.close(connection, pstm, rs);

        }

		
	}

@Override
	public void verifierPatrouilleEtMainCouranteObsoletes() {
		Log.info("Vérification des données de main courantes obsolètes");
		try{
			List<Patrouille> listePatrouille = getPatrouillesActivesObsoletes(); 
			if (!GLS.estVide(listePatrouille))
				terminerPatrouillesActivesObsoletes(listePatrouille);
		}catch(Exception e){
			Log.error("",e);
		}
		try{
			List<MainCourante> listeMc = getMainCourantesActivesObsoletes();
			if (!GLS.estVide(listeMc))
				terminerMainCourantesActivesObsoletes(listeMc);
		}catch(Exception e){
			Log.error("",e);
		}
	}
	

}
