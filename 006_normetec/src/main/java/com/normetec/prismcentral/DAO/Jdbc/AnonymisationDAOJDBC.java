/*
 * Anonymises prism records older than a configured number of days by reassigning their user or
 * clearing a crew member. Each step reads the duration again from the referential configuration. A
 * positive value becomes an interval string such as "30 days" bound into an UPDATE, while zero or
 * a negative value only logs that the step is disabled. anonymisation() runs the event, patrol and
 * main-courante steps in that order; each takes its own connection from the factory, wraps
 * SQLException in DAOException and closes resources in finally.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAnonymisation;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AnonymisationDAOJDBC implements IAnonymisation {

    private DAOFactory daoFactory;

    public AnonymisationDAOJDBC(DAOFactory daoFactory) {

        this.daoFactory = daoFactory;

    }

    /**
     * Returns a constant false without consulting configuration or the database.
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
     * Passes -1 as the fallback for dureeAnonymisation, so a missing key lands in the disabled
     * branch of every caller.
     */
    private int getDureeAnonymisation() {
        return daoFactory.getReferentielDAO().getConfiguration().getInt("dureeAnonymisation", -1);

    }

    /**
     * anonymise la table prism.evenement
     */
    @Override
    public void anonymisationEvenements() {
        int dureeAnonymisation = getDureeAnonymisation();
        if (dureeAnonymisation > 0) {
            // Reassigns events with systeme = 0 users and inp before the cutoff to the user whose
            // sna is '#' plus the event's cei, or plain '#' when cei is null. With 30 days, a
            // 31-day-old event is reassigned and a 29-day-old one is kept.
            String requete = "update prism.evenement "
                    + "set id_utilisateur = (select id_utilisateur from prism.utilisateur where sna = concat('#',coalesce(evenement.cei,''))) "
                    + "from utilisateur u2 "
                    + "where u2.id_utilisateur = evenement.id_utilisateur and evenement.inp < (now() - ?::interval) and u2.systeme = 0";
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                // The resulting text, for example "30 days", is cast by ?::interval in the query
                // into a PostgreSQL interval.
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));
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
            // Reassigns mcig rows whose date_heure_deb is before the cutoff to the user whose sna
            // is '#' plus the centre of the row's current non-system user.
            String requete = "update prism.mcig as m "
                    + "set id_utilisateur = (select u.id_utilisateur from prism.utilisateur u where u.sna = concat('#',coalesce(u2.centre,''))) "
                    + "from utilisateur u2 "
                    + "where u2.id_utilisateur = m.id_utilisateur and  m.date_heure_deb < (now() - ?::interval) and u2.systeme = 0";
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));
                pstm.execute();
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : mcig");
        }

    }

    public void anonymisationPatrouille() {
        int dureeAnonymisation = getDureeAnonymisation();
        if (dureeAnonymisation > 0) {
            // The not-null filter means a later run only touches patrols whose equipier has not
            // been cleared yet.
            String requete = "update prism.patrouille as p set equipier = null "
                    + "where p.debut < (now() - ?::interval) and not equipier is null;";
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;
            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(requete);
                pstm.setString(1, String.valueOf(dureeAnonymisation).concat(" days"));
                pstm.execute();
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, null);
            }
        } else {
            Log.info("Anonymisation désactivée : patrouille");
        }

    }

    /**
     * Anonymise les données utilisateurs
     */
    @Override
    public void anonymisation() {
        Log.debug("Lancement de l'anonymisation");
        // Each step repeats this check itself. A DAOException from one step is not caught here, so
        // the steps after it do not run.
        if (this.getDureeAnonymisation() > 0) {
            Log.info("Lancement de l'anonymisation des données sur ".concat(String.valueOf(this.getDureeAnonymisation())).concat("jours"));
            anonymisationEvenements();
            anonymisationPatrouille();
            anonymisationMainCourante();
        } else {
            Log.info("Anonymisation des données désactivée");
        }
    }
}
