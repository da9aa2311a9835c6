/*
 * Reads and writes the bookkeeping for DATEX II exchanges of one road zone. It covers provider and
 * client registrations, synchronisation timestamps, PRISM-to-DATEX II code mappings and a queue of
 * events awaiting synchronisation in datex2.synchro_evenement. Every method opens its own
 * connection from the DAOFactory, binds parameters into a prepared statement, converts
 * SQLException into DAOException and releases resources through DAOUtil.close in finally. The
 * queue is filled by ajouterEvenementASynchroniser, read newest first by
 * getListeEvtsASynchroniser, drained by id in one transaction by deleteListeEvtsASynchroniser, and
 * purged of entries older than five minutes by deleteListeEvtsASynchroniserInactif.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IDatex2DAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Datex2DAOJDBC implements IDatex2DAO {

    private DAOFactory daoFactory;
    private static final Logger log = Logger.getLogger(Datex2DAOJDBC.class);

    public Datex2DAOJDBC(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    @Override
    public void miseAJourDateSynchro(ClientVO client) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // Stamps the database server's current time on the row matching both zone and
            // identifiant; if no row matches, zero rows change and no error is raised.
            String requete = "update datex2.client_datex2 set date_synchro = now() where zone_routiere = ? and identifiant = ?";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, client.getZoneRoutiere());
            pstm.setString(2, client.getIdentifiant());
            pstm.execute();


        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }


    }

    @Override
    public void miseAJourDateSynchroSuiviVH(SuiviVH client) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            // Updates every suivi_vh row for the zone with both dates, so the SuiviVH passed in
            // must carry non-null vehicle and section calendars.
            String requete = "update datex2.suivi_vh set date_synchro_vehicule = ?, date_synchro_troncon = ? where zone_routiere = ?";
            pstm = connection.prepareStatement(requete);
            pstm.setTimestamp(1, new Timestamp(client.getDateSynchroVehicule().getTimeInMillis()));
            pstm.setTimestamp(2, new Timestamp(client.getDateSynchroTroncon().getTimeInMillis()));
            pstm.setString(3, client.getZoneRoutiere());
            pstm.execute();


        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }


    }

    @Override
    public SuiviVH getDateSynchroSuiviVH(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        SuiviVH suiviVh = null;

        try {
            connection = daoFactory.getConnection();
            String requete = "select date_synchro_vehicule, date_synchro_troncon, delai_synchro_vehicule, delai_synchro_troncon from datex2.suivi_vh where zone_routiere = ? ";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            if (rs.next()) {
                suiviVh = new SuiviVH();
                suiviVh.setZoneRoutiere(zoneRoutiere);

                // Each date gets its own GregorianCalendar so the two fields of SuiviVH never
                // share one mutable instance.
                Calendar cal = new GregorianCalendar();

                cal.setTime(rs.getTimestamp("date_synchro_vehicule"));
                suiviVh.setDateSynchroVehicule(cal);

                cal = new GregorianCalendar();
                cal.setTime(rs.getTimestamp("date_synchro_troncon"));
                suiviVh.setDateSynchroTroncon(cal);

                suiviVh.setDelaiSynchroVehicule(rs.getInt("delai_synchro_vehicule"));
                suiviVh.setDelaiSynchroTroncon(rs.getInt("delai_synchro_troncon"));
            } else {
                // This DAOException is not a SQLException, so it skips the catch below and reaches
                // the caller directly, while finally still closes the connection.
                throw new DAOException("ERREUR RECUP DATE DERNIERE SYNCHRO DATEX2");
            }

        } catch (SQLException e) {
            throw new DAOException(e);

        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

        return suiviVh;
    }

    @Override
    public void miseAJourDateSynchro(FournisseurVO fournisseur) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            String requete = "update datex2.fournisseur_datex2 set date_synchro = now() where zone_routiere = ? and identifiant = ?";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, fournisseur.getZoneRoutiere());
            pstm.setString(2, fournisseur.getIdentifiant());
            pstm.execute();


        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }


    }

    @Override
    public Calendar getDerniereDateSynchro(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            // Only the row whose champ is 'derniere_synchro' is read. When it is missing, the
            // method throws instead of returning null, and returning from inside try still runs
            // the finally close.
            String requete = "select date from datex2.date_synchro where zone_routiere = ? and champ = 'derniere_synchro' ";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            if (rs.next()) {
                Calendar cal = GregorianCalendar.getInstance();
                cal.setTime(rs.getTimestamp("date"));

                return cal;

            } else {
                throw new DAOException("ERREUR RECUP DATE DERNIERE SYNCHRO DATEX2");
            }

        } catch (SQLException e) {
            throw new DAOException(e);

        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    public List<FournisseurVO> getFournisseurs(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<FournisseurVO> fournisseurs = new ArrayList<FournisseurVO>();

        try {
            connection = daoFactory.getConnection();
            // Only active providers (etat = 1) are returned, which is why each one is marked
            // active unconditionally below.
            String requete = "select zone_routiere,url_datex2,etat,utilisateur,password,put,identifiant,convertisseur,timeout,tempo,date_synchro from datex2.fournisseur_datex2 where zone_routiere = ? and etat = 1";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                FournisseurVO f = new FournisseurVO();
                f.setUrl(rs.getString("url_datex2"));
                f.setClasseConvertisseur(rs.getString("convertisseur"));
                f.setIdentifiant(rs.getString("identifiant"));
                f.setEtatClient(true);
                f.setTimeOutUrl(rs.getInt("timeout"));
                f.setZoneRoutiere(zoneRoutiere);
                f.setUser(rs.getString("utilisateur"));
                f.setPassword(rs.getString("password"));
                f.setTempoRealTime(rs.getInt("tempo"));
                Calendar cal = GregorianCalendar.getInstance();
                // When date_synchro is NULL the calendar keeps the current time from
                // getInstance(), so a provider that never synchronised reports "now" as its last
                // synchronisation rather than zero.
                if (rs.getDate("date_synchro") != null)
                    cal.setTime(rs.getTimestamp("date_synchro"));
                f.setDateSynchro(cal.getTimeInMillis());
                fournisseurs.add(f);
            }
            return fournisseurs;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public Map<String, String> getCorrespondanceCodeDelegation(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Map<String, String> corresCodeDelegation = new HashMap<String, String>();

        try {
            connection = daoFactory.getConnection();
            String requete = "select nom, code from datex2.code_delegation_rattachement where zone = ? ";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {

                // Keyed by code with the name as value; if several rows share a code, the last one
                // read replaces the earlier ones.
                corresCodeDelegation.put(rs.getString("code"), rs.getString("nom"));

            }
            return corresCodeDelegation;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    public List<ClientVO> getClients(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<ClientVO> clients = new ArrayList<ClientVO>();

        try {
            connection = daoFactory.getConnection();
            // Same column set and mapping as getFournisseurs, applied to client_datex2, again
            // keeping only rows with etat = 1.
            String requete = "select zone_routiere,url_datex2,etat,utilisateur,password,put,identifiant,convertisseur,timeout,tempo,date_synchro from datex2.client_datex2 where zone_routiere = ? and etat = 1";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                ClientVO f = new ClientVO();
                f.setUrl(rs.getString("url_datex2"));
                f.setClasseConvertisseur(rs.getString("convertisseur"));
                f.setIdentifiant(rs.getString("identifiant"));
                f.setEtatClient(true);
                f.setTimeOutUrl(rs.getInt("timeout"));
                f.setZoneRoutiere(zoneRoutiere);
                f.setUser(rs.getString("utilisateur"));
                f.setPassword(rs.getString("password"));
                f.setTempoRealTime(rs.getInt("tempo"));
                Calendar cal = GregorianCalendar.getInstance();
                // A NULL date_synchro leaves the calendar at the current time, so such a client's
                // sync date is the moment of this call.
                if (rs.getDate("date_synchro") != null)
                    cal.setTime(rs.getTimestamp("date_synchro"));
                f.setDateSynchro(cal.getTimeInMillis());
                clients.add(f);
            }
            return clients;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Map<String, CorrespondanceDatex2> descPrismDatex2 = new HashMap<String, CorrespondanceDatex2>();

        try {
            connection = daoFactory.getConnection();
            // Joins the DATEX II nature table with the PRISM custom description table on code =
            // description, filtering both sides on the same zone, which is why the zone is bound
            // twice.
            String requete = "select dnd.zone_routiere,description,definition_datex2,type, nature, libelle from datex2.description_nature_datex2 dnd , prism.description_nature_perso dnp where dnd.zone_routiere = ? and dnp.zone_routiere = ? and dnp.code = dnd.description";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            pstm.setString(2, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                CorrespondanceDatex2 c = new CorrespondanceDatex2();
                c.setDefinitionDatex2(rs.getString("definition_datex2"));
                c.setDescription(rs.getString("description"));
                c.setType(rs.getString("type"));
                c.setNature(rs.getString("nature"));
                c.setLibelle(rs.getString("libelle"));
                // Keyed by the PRISM description code for PRISM-to-DATEX II lookups; a duplicate
                // description keeps the last row read.
                descPrismDatex2.put(c.getDescription(), c);
            }
            return descPrismDatex2;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String zoneRoutiere) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        Map<String, CorrespondanceDatex2> descPrismDatex2 = new HashMap<String, CorrespondanceDatex2>();

        try {
            connection = daoFactory.getConnection();
            // Runs the same join as getMapDescriptionPrismDatex2; only the map key differs.
            String requete = "select dnd.zone_routiere,description,definition_datex2,type, nature, libelle from datex2.description_nature_datex2 dnd , prism.description_nature_perso dnp where dnd.zone_routiere = ? and dnp.zone_routiere = ? and dnp.code = dnd.description";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            pstm.setString(2, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                CorrespondanceDatex2 c = new CorrespondanceDatex2();
                c.setDefinitionDatex2(rs.getString("definition_datex2"));
                c.setDescription(rs.getString("description"));
                c.setType(rs.getString("type"));
                c.setNature(rs.getString("nature"));
                c.setLibelle(rs.getString("libelle"));
                // Keyed by the DATEX II definition instead, giving the reverse lookup. Two PRISM
                // descriptions mapped to one definition collapse to the last row read.
                descPrismDatex2.put(c.getDefinitionDatex2(), c);
            }
            return descPrismDatex2;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }


    @Override
    public List<Evenement> getListeEvtsASynchroniser(String zoneRoutiere) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        ArrayList<Evenement> listeEvts = new ArrayList<Evenement>();

        try {
            connection = daoFactory.getConnection();
            // inp is used only for ordering, newest first. Each returned Evenement carries just
            // its k_eventid and erf.
            String requete = "select zone_routiere,k_eventid,inp, erf from datex2.synchro_evenement where zone_routiere = ? order by inp desc ";
            pstm = connection.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                Evenement evt = new Evenement();
                evt.setkEventid(rs.getInt("k_eventid"));
                evt.setIdReference(rs.getString("erf"));
                listeEvts.add(evt);
            }
            return listeEvts;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }

    @Override
    public void ajouterEvenementASynchroniser(Evenement evenement) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            String requete = "insert into datex2.synchro_evenement (k_eventid,erf,inp,zone_routiere) values (?,?,?,?)";
            pstm = connection.prepareStatement(requete);
            pstm.setLong(1, evenement.getkEventid());
            pstm.setString(2, evenement.getIdReference());
            // inp is taken from the event's getDateMaj() value, read as epoch milliseconds, which
            // is the column the inactive-entry purge compares against.
            pstm.setTimestamp(3, new Timestamp(evenement.getDateMaj()));
            // The zone comes from the application configuration key zoneroutiere, not from the
            // event, so all queued rows belong to the zone this instance is configured for.
            String zr = ConfigurationFactory.getInstance().get("zoneroutiere");
            pstm.setString(4, zr);


            pstm.execute();

        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);

        }

    }

    @Override
    public void deleteListeEvtsASynchroniser(List<Integer> listeEvts) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        // Holds the connection's original auto-commit mode so it can be put back after the batch;
        // defaults to true if the connection cannot be obtained.
        boolean autoCommit = true;

        try {
            connection = daoFactory.getConnection();
            autoCommit = connection.getAutoCommit();
            // Auto-commit is switched off so every delete in the batch commits or rolls back
            // together.
            connection.setAutoCommit(false);
            String requete = "delete from datex2.synchro_evenement where k_eventid = ?";
            pstm = connection.prepareStatement(requete);

            for (Integer integer : listeEvts) {

                // Unboxing a null element of the list throws NullPointerException before any
                // statement runs.
                long id = integer.intValue();

                pstm.setLong(1, id);
                pstm.addBatch();

            }

            // An empty list yields an empty batch, which is executed and committed with no rows
            // removed.
            pstm.executeBatch();

            connection.commit();
            pstm.close();
            connection.close();

        } catch (SQLException e) {

            try {
                if (connection != null) {
                    // Rolls back the partial batch so no subset of the ids is deleted, then
                    // restores the saved auto-commit mode.
                    connection.rollback();
                    connection.setAutoCommit(autoCommit);
                }

            } catch (SQLException e1) {

            }

            throw new DAOException(e);
        } finally {
            try {
                if (connection != null) {
                    connection.setAutoCommit(autoCommit);
                }

            } catch (SQLException e) {

            }
            DAOUtil.close(connection, pstm, rs);

        }

    }

    @Override
    public void deleteListeEvtsASynchroniserInactif() {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            connection.setAutoCommit(false);
            // Removes queued events whose inp is more than five minutes in the past. For example,
            // an entry dated 10:00 is removed by a call at 10:06 and kept by a call at 10:04.
            String requete = "delete from datex2.synchro_evenement where inp < (now() - interval '5 minutes')";
            pstm = connection.prepareStatement(requete);

            pstm.execute();

            // Auto-commit was turned off above, so this commit is what makes the delete permanent.
            connection.commit();
            pstm.close();
            connection.close();

        } catch (SQLException e) {

            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }

    }
}
