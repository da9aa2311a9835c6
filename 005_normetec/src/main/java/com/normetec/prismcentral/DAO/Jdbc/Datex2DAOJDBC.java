/*
 * Reads and writes the datex2 tables that drive exchanges with remote providers and clients,
 * taking one JDBC connection per call from the shared DAOFactory and handing it to DAOUtil.close
 * in a finally block. The configuration readers return, for one road zone, the active providers,
 * the active clients, a code-to-name delegation map and two nature description maps built from the
 * same join. The synchronisation methods stamp or read last-sync dates. Events to push are queued
 * in synchro_evenement by ajouterEvenementASynchroniser, listed newest first by
 * getListeEvtsASynchroniser, then removed either by id in a batch or by age. SQLExceptions from
 * the statements are rethrown wrapped in the unchecked DAOException.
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

/**
 * Holds no state besides the factory reference, so repeated calls do not interfere through fields;
 * each method obtains and releases its own connection.
 */
public class Datex2DAOJDBC implements IDatex2DAO {

	/**
	 * Connection source for every method; each call asks it for a new connection rather than
	 * keeping one open between calls.
	 */
	private DAOFactory daoFactory;
	
	private static final Logger log = Logger.getLogger(Datex2DAOJDBC.class);

	public Datex2DAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public void miseAJourDateSynchro(ClientVO client) {
		Connection connection = null;
		PreparedStatement pstm = null;
		// Never assigned in this method; it reaches DAOUtil.close as null.
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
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
			String requete = "update datex2.suivi_vh set date_synchro_vehicule = ?"
					+ ", date_synchro_troncon = ?"
					+ " where zone_routiere = ?";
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
			String requete = "select date_synchro_vehicule, date_synchro_troncon, delai_synchro_vehicule, delai_synchro_troncon "
					+ "from datex2.suivi_vh where zone_routiere = ? ";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere);
			rs = pstm.executeQuery();

			if (rs.next()) {
				suiviVh = new SuiviVH(); 
				suiviVh.setZoneRoutiere(zoneRoutiere);
				
				// A separate Calendar is used for each date so the two setters do not share one
				// mutable instance.
				Calendar cal = new GregorianCalendar();
				cal.setTime(rs.getTimestamp("date_synchro_vehicule"));
				suiviVh.setDateSynchroVehicule(cal);
				
				cal = new GregorianCalendar();
				cal.setTime(rs.getTimestamp("date_synchro_troncon"));
				suiviVh.setDateSynchroTroncon(cal);
				
				// A NULL delay column comes back from getInt as 0.
				suiviVh.setDelaiSynchroVehicule(rs.getInt("delai_synchro_vehicule"));
				suiviVh.setDelaiSynchroTroncon(rs.getInt("delai_synchro_troncon"));
			} else {
				// Thrown inside the try but not caught by the SQLException handler, so it
				// propagates unchanged after the finally block releases the resources.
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
			String requete = "select zone_routiere,url_datex2,etat,utilisateur,password,put,identifiant,convertisseur,timeout,tempo,date_synchro from datex2.fournisseur_datex2 where zone_routiere = ? and etat = 1";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere);
			rs = pstm.executeQuery();

			while (rs.next()) {
				FournisseurVO f = new FournisseurVO();
				f.setUrl(rs.getString("url_datex2"));
				f.setClasseConvertisseur(rs.getString("convertisseur"));
				f.setIdentifiant(rs.getString("identifiant"));
				// Set to true unconditionally, since the WHERE clause keeps only etat = 1 rows.
				f.setEtatClient(true);
				// A NULL timeout or tempo column yields 0.
				f.setTimeOutUrl(rs.getInt("timeout"));
				// Taken from the parameter, which the WHERE clause guarantees equals the row's
				// zone_routiere.
				f.setZoneRoutiere(zoneRoutiere);
				f.setUser(rs.getString("utilisateur"));
				f.setPassword(rs.getString("password"));
				f.setTempoRealTime(rs.getInt("tempo"));
				
				// When date_synchro is NULL the calendar keeps the current time from getInstance,
				// so a provider that has never synchronised reports the present moment, in epoch
				// milliseconds, as its sync date.
				Calendar cal = GregorianCalendar.getInstance();
				if (rs.getDate("date_synchro") != null) {
					cal.setTime(rs.getTimestamp("date_synchro"));
				}
				f.setDateSynchro(cal.getTimeInMillis());

				fournisseurs.add(f);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return fournisseurs;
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
				corresCodeDelegation.put(rs.getString("code"), rs.getString("nom"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return corresCodeDelegation;
	}
	
	@Override
	public List<ClientVO> getClients(String zoneRoutiere) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<ClientVO> clients = new ArrayList<ClientVO>();

		try {
			connection = daoFactory.getConnection();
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
				if (rs.getDate("date_synchro") != null) {
					cal.setTime(rs.getTimestamp("date_synchro"));
				}
				f.setDateSynchro(cal.getTimeInMillis());
				
				clients.add(f);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return clients;
	}

	@Override
	public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String zoneRoutiere) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		Map<String, CorrespondanceDatex2> descPrismDatex2 = new HashMap<String, CorrespondanceDatex2>();

		try {
			connection = daoFactory.getConnection();
			String requete = "select dnd.zone_routiere,description,definition_datex2,type, nature, libelle from "
					+ "datex2.description_nature_datex2 dnd , prism.description_nature_perso dnp "
					+ "where dnd.zone_routiere = ? and dnp.zone_routiere = ? and dnp.code = dnd.description";
			pstm = connection.prepareStatement(requete);
			// The zone is bound twice, once for each table, so both sides of the join are
			// restricted to it.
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
				descPrismDatex2.put(c.getDescription(), c);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return descPrismDatex2;
	}
	
	@Override
	public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String zoneRoutiere) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		Map<String, CorrespondanceDatex2> descPrismDatex2 = new HashMap<String, CorrespondanceDatex2>();

		try {
			connection = daoFactory.getConnection();
			String requete = "select dnd.zone_routiere,description,definition_datex2,type, nature, libelle from "
					+ "datex2.description_nature_datex2 dnd , prism.description_nature_perso dnp "
					+ "where dnd.zone_routiere = ? and dnp.zone_routiere = ? and dnp.code = dnd.description";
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
				descPrismDatex2.put(c.getDefinitionDatex2(), c);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return descPrismDatex2;
	}
	
	

	@Override
	public List<Evenement> getListeEvtsASynchroniser(String zoneRoutiere) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		ArrayList<Evenement> listeEvts = new ArrayList<Evenement>();

		try {
			connection = daoFactory.getConnection();
			
			String requete = "select zone_routiere,k_eventid,inp, erf from datex2.synchro_evenement "
					+ "where zone_routiere = ? order by inp desc ";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, zoneRoutiere);
			rs = pstm.executeQuery();

			while (rs.next()) {
				
				Evenement evt = new com.normetec.prismandroid.model.evenements.Evenement();
				evt.setkEventid(rs.getInt("k_eventid"));
				evt.setIdReference(rs.getString("erf"));
				listeEvts.add(evt);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return listeEvts;
	}

	@Override
	public void ajouterEvenementASynchroniser(Evenement evenement) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// The delete is matched on erf alone, with no zone filter.
			String requete="delete from datex2.synchro_evenement where erf=?";
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, evenement.getIdReference());
			pstm.execute();
			// Closed before the variable is reused; otherwise the first statement would stay open,
			// because only the last one assigned reaches the finally close.
			pstm.close();
			
			requete = "insert into datex2.synchro_evenement (k_eventid,erf,inp,zone_routiere) "
					+ "values (?,?,?,?)";
			pstm = connection.prepareStatement(requete);

			pstm.setLong(1, evenement.getkEventid());
			pstm.setString(2, evenement.getIdReference());
			pstm.setTimestamp(3, new Timestamp(evenement.getDateMaj()));
			// The zone is read from the configuration key zoneroutiere, not from the event.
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
		// Holds the connection's auto-commit mode, read before it is switched off, so both the
		// catch and the finally block can put it back.
		boolean autoCommit = true;

		try {
			connection = daoFactory.getConnection();
			autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			final String requete = "delete from datex2.synchro_evenement where k_eventid = ?";
			pstm = connection.prepareStatement(requete);

			for (Integer integer : listeEvts) {
				// Each Integer is unboxed and widened to long for setLong; a null element would
				// throw NullPointerException.
				long id = integer.intValue();
				pstm.setLong(1, id);

				pstm.addBatch();
			}

			pstm.executeBatch();
			
			connection.commit();
			pstm.close();
			connection.close();
		} catch (SQLException e) {
			// Rollback and restore failures are swallowed so that the DAOException carries the
			// original error.
			try {
				if (connection != null) {
					// The open transaction is rolled back, then auto-commit is restored before the
					// exception is rethrown.
					connection.rollback();
					connection.setAutoCommit(autoCommit);
				}

			} catch (SQLException e1) {

			}
			throw new DAOException(e);
		} finally {
			// Failures in this restore are ignored so they cannot replace an exception already in
			// flight.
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
			// For example, at 12:10 a row with inp 12:04 is deleted, while a row with inp 12:06
			// stays.
			final String requete = "delete from datex2.synchro_evenement where inp < (now() - interval '5 minutes')";
			pstm = connection.prepareStatement(requete);
			pstm.execute();
			connection.commit();
			pstm.close();
			connection.close();
		} catch (SQLException e) {
			
			throw new DAOException(e);
		} finally {
		
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	@Override
	public long getNumFichier() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			final String requete = "select nextval('datex2.num_fichier_seq')";
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();
			if(rs.next()){
				return rs.getLong(1);
			}else{
				return -1;
			}
		} catch (SQLException e) {
			
			throw new DAOException(e);
		} finally {
		
			DAOUtil.close(connection, pstm, rs);
		}
	}
}
