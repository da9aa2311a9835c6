/*
 * Anonymises stored activity data with JDBC updates on the prism schema, handing personal
 * references to the user whose sna is '#' followed by a centre code. The time-based path, started
 * by anonymisation(), acts only when the configured duration in days is positive: it runs a
 * database function, then rewrites events, patrols and main courantes older than that duration.
 * The per-user path rewrites every event and main courante of one user, whatever their age. Each
 * step takes its own connection from daoFactory and closes it in finally, so the steps run on
 * separate connections.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAnonymisation;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AnonymisationDAOJDBC implements IAnonymisation {

    /**
     * Supplies a new connection for each statement.
     */
    private DAOFactory daoFactory;

    /**
     * Source of the configuration read by getDureeAnonymisation on every call.
     */
    private IReferentielDAO refDAO;

    public AnonymisationDAOJDBC(final DAOFactory daoFactory, final IReferentielDAO refDAO) {
        this.daoFactory = daoFactory;
        this.refDAO = refDAO;
    }

    /**
     * Returns false regardless of any state or configuration.
     */
    @Override
    public boolean isAuthorise() {
        return false;
    }

    @Override
    public boolean isConfirme() {
        return false;
    }

    /**
     * Reads the integer key dureeAnonymisation, defaulting to -1 when absent, so a missing key
     * disables every time-based step through the > 0 checks. It is re-read on each call, so
     * anonymisation() fetches it twice and each step fetches it again.
     */
    private int getDureeAnonymisation() {
        return this.refDAO.getConfiguration().getInt("dureeAnonymisation", -1);
    }

    /**
     * Runs the database function prism.maj_system_user() before the data updates; a failure is
     * logged and rethrown as DAOException, which stops anonymisation() before any row is
     * rewritten.
     */
    private void verificationAnonymisation() {
        Log.info("Vérification utilisateurs systèmes : Anonymisation");

        String requete = "select prism.maj_system_user();";

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(requete);
            pstm.execute();
        } catch (Exception e) {
            Log.error("ERR ANONIMISATION VERIFICATION", e);
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, null);
        }
    }

    @Override
    public void anonymisationEvenements() {
        int dureeAnonymisation = getDureeAnonymisation();
        if (dureeAnonymisation > 0) {
            Log.info("Anonymisation des évènements de plus de  " + dureeAnonymisation + " jours");
            // For events older than the interval whose current user has systeme = 0, sets both
            // creator and user to the user whose sna is '#' plus the event's cei, or just '#' when
            // cei is null; cei "ABC" gives sna "#ABC". If no user matches, the scalar subquery
            // yields NULL.
            String requete = "update prism.evenement set "
                    + "id_createur = (select id_utilisateur from prism.utilisateur where sna = concat('#',coalesce(evenement.cei,''))),"
                    + "id_utilisateur = (select id_utilisateur from prism.utilisateur where sna = concat('#',coalesce(evenement.cei,''))) "
                    + "from utilisateur u2 " + "where u2.id_utilisateur = evenement.id_utilisateur "
                    + "and evenement.inp < (now() - ?::interval) " + "and u2.systeme = 0";

            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                // The duration becomes the interval text, so 30 gives "30 days", which the SQL
                // casts with ?::interval.
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));
                Log.debug("anonymisationEvenements - " + pstm.toString());

                pstm.execute();
            } catch (Exception e) {
                Log.error("ERR ANONIMISATION EVENEMENT", e);
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : evenement");
        }
    }

    /**
     * No age or systeme filter: every event of this user is reassigned to the user whose sna is
     * '#' plus the user's centre. Only id_utilisateur changes, not id_createur. SQLException is
     * wrapped without being logged.
     */
    @Override
    public void anonymisationEvenements(final PrismCentralUser utilisateur) {
        if (utilisateur != null) {
            String requete = "update prism.evenement set "
                    + "id_utilisateur = (select id_utilisateur from prism.utilisateur where sna = concat('#',coalesce(?,''))) "
                    + "where evenement.id_utilisateur = ?";

            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, utilisateur.getCentre());
                pstm.setInt(2, utilisateur.getId());
                pstm.execute();
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : evenement");
        }
    }

    @Override
    public void anonymisationMainCourante() {
        int dureeAnonymisation = getDureeAnonymisation();
        if (dureeAnonymisation > 0) {
            Log.info("Anonymisation des main courantes de plus de  " + dureeAnonymisation + " jours");
            // Age is measured on date_heure_deb, the target is '#' plus the owning user's own
            // centre, and imei and telephone are cleared in the same update.
            String requete = "update prism.mcig as m "
                    + "set id_utilisateur = (select u.id_utilisateur from prism.utilisateur u where u.sna = concat('#',coalesce(u2.centre,''))),imei=null,telephone=null "
                    + "from utilisateur u2 "
                    + "where u2.id_utilisateur = m.id_utilisateur and  m.date_heure_deb < (now() - ?::interval) and u2.systeme = 0";
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));

                Log.debug("anonymisationMaincourante - " + pstm.toString());

                pstm.execute();
            } catch (Exception e) {
                Log.error("ERR ANONIMISATION MAIN COURANTE", e);
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : mcig");
        }
    }

    @Override
    public void anonymisationMainCourante(final PrismCentralUser utilisateur) {
        if (utilisateur != null) {
            // Reassigns every main courante of this user regardless of age and clears its imei and
            // telephone.
            String requete = "update prism.mcig as m "
                    + "set id_utilisateur = (select u.id_utilisateur from prism.utilisateur u where u.sna = concat('#',coalesce(?,''))),imei = null,telephone=null "
                    + "where m.id_utilisateur = ?";

            Connection connection = null;
            PreparedStatement pstm = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, utilisateur.getCentre());
                pstm.setInt(2, utilisateur.getId());
                pstm.execute();
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation impossible : utilisateur null");
        }
    }

    public void anonymisationPatrouille() {
        int dureeAnonymisation = getDureeAnonymisation();
        if (dureeAnonymisation > 0) {
            Log.info("Anonymisation des patrouilles de plus de  " + dureeAnonymisation + " jours");
            // Clears equipier on patrols whose debut is older than the interval; rows whose
            // equipier is already null are skipped.
            String requete = "update prism.patrouille as p set equipier = null where p.debut < (now() - ?::interval) and not equipier is null;";
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));

                Log.debug("anonymisationPatrouille - " + pstm.toString());

                pstm.execute();
            } catch (Exception e) {
                Log.error("ERR ANONIMISATION PATROUILLES", e);
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : patrouille");
        }
    }

    @Override
    public void anonymisation() {
        Log.debug("Lancement de l'anonymisation");
        // Order: the database function first, then events, patrols and main courantes. A
        // DAOException from any step propagates and skips the later steps, while rows updated by
        // earlier steps stay changed.
        if (getDureeAnonymisation() > 0) {
            Log.info("Lancement de l'anonymisation des données sur " + getDureeAnonymisation() + "jours");
            verificationAnonymisation();
            anonymisationEvenements();
            anonymisationPatrouille();
            anonymisationMainCourante();
        } else {
            Log.info("Anonymisation des données désactivée");
        }
    }

    /**
     * Unlike anonymisation(), there is no duration check, no database function call and no patrol
     * step; only the user's events and main courantes are rewritten.
     */
    @Override
    public void anonymisation(final PrismCentralUser utilisateur) {
        Log.debug("Lancement de l'anonymisation de l'utilisateur");
        if (utilisateur != null) {
            Log.info("Lancement de l'anonymisation des données sur l'utilisateur " + utilisateur.getNom() + " - "
                    + utilisateur.getCode());
            anonymisationEvenements(utilisateur);
            anonymisationMainCourante(utilisateur);
        } else {
            Log.info("Anonymisation des données utilisateur impossible - utilisateur null");
        }
    }
}
