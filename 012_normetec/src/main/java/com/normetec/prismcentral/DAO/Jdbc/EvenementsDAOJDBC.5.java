package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Document;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IDocumentDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EvenementsDAOJDBC implements IEvenementsDAO {

	private DAOFactory daoFactory;
	
	private IReferentielDAO referentiel;
	
	private IUserDAO user;

	/**
	 * Each overload without a Connection opens its own connection, closes it on return and wraps
	 * SQLException in DAOException.
	 */
	public Evenement getEvenementSuivantParDateMaj(Evenement e) {
		if (e == null) {
			return null;
		}
		try (Connection connection = daoFactory.getConnection()) {
			return getEvenementSuivantParDateMaj(connection, e);
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}

	/**
	 * Returns the first event of the first situation found, or null when e is null or nothing
	 * matches.
	 */
	public Evenement getEvenementSuivantParDateMaj(Connection connection, Evenement e) {
		
		if (e != null) {
			IBusinessService.EvenementFiltre ef = IBusinessService.EvenementFiltre.getVersionActive(e.getIdSituation(), e.getIdReference());
			
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			
			// versions mises à jour strictement après celle de l'événement, quel que soit leur état
			ef.dateMaj = new Timestamp(e.getDateMaj()+1);
			ef.etat = -1;
			
			List<Situation> listeSit = getEvenements(connection, ef, null);
			
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					return evts.get(0);
				}
			}
		}
		
		return null;
	}

	@Override
	public Evenement getDernierEvenementActif(String idSit, String idEvt) throws DAOException {
		try (Connection connection = daoFactory.getConnection()) {
			return getDernierEvenementActif(connection, idSit, idEvt);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * An empty idEvt returns null without querying.
	 */
	public Evenement getDernierEvenementActif(Connection connectionInit, String idSit, String idEvt) {
		if (!GLS.estVide(idEvt)) {
			List<Situation> listeSit = getEvenements(connectionInit, IBusinessService.EvenementFiltre.getVersionActive(idSit, idEvt), null);
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					// More than one active version is an anomaly. It is logged, and the version
					// with the greatest dateMaj is returned.
					if (evts.size() > 1 ) {
						Log.error("ERREUR PLUSIEURS VERSIONS ACTIVES - "+idEvt+" - "+evts.size());
						return getMaxVersion(evts);
					}
					return evts.get(0);
				}
			}
		}
		return null;
	}

	/**
	 * Returns null for a null or empty list. On equal dateMaj the earlier element in the list is
	 * kept, because the comparison is strict.
	 */
	public Evenement getMaxVersion(List<Evenement> evts) {
		Evenement maxVersionEvt = null;
		if (!GLS.estVide(evts)) {
			for (Evenement evt : evts) {
				if (maxVersionEvt == null) {
					maxVersionEvt = evt;
				} else if (evt.getDateMaj() > maxVersionEvt.getDateMaj()) {
					maxVersionEvt = evt;
				}
			}
		}
		return maxVersionEvt;
	}
	
	/**
	 * Returns null for a null or empty list. On equal dateMaj the earlier element in the list is
	 * kept, because the comparison is strict.
	 */
	public Evenement getMinVersion(List<Evenement> evts) {
		Evenement minVersionEvt = null;
		if (!GLS.estVide(evts)) {
			for (Evenement evt : evts) {
				if (minVersionEvt == null) {
					minVersionEvt = evt;
				} else if (evt.getDateMaj() < minVersionEvt.getDateMaj()) {
					minVersionEvt = evt;
				}
			}
		}
		return minVersionEvt;
	}

	public Evenement getPremiereVersionEvenement(Evenement evenement) throws DAOException {
		try (Connection connection = daoFactory.getConnection()) {
			return getPremiereVersionEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	public Evenement getPremiereVersionEvenement(Connection connectionInit, Evenement evenement) {
		if (evenement != null) {
			List<Situation> listeSit = getEvenements(connectionInit, IBusinessService.EvenementFiltre.getPremiereVersion(evenement.getIdSituation(), evenement.getIdReference()), null);
			if (listeSit != null && listeSit.size() > 0) {
				List<Evenement> evts = listeSit.get(0).getEvenements();
				if (evts != null && !evts.isEmpty()) {
					// If several rows come back, the one with the smallest dateMaj is kept as the
					// first version.
					if (evts.size() > 1 ) {
						Log.error("ERREUR PLUSIEURS VERSIONS ACTIVES - "+evenement.getIdReference()+" - "+evts.size());
						return getMinVersion(evts);
					}
					return evts.get(0);
				}
			}
		}
		return null;
	}

	public long recupIdEvenement() throws RuntimeException {
		Connection connection = null;
		Statement stm = null;
		ResultSet rs = null;
		String requete = "select nextval('K_EVENTID_SEQ') as k_eventid";
		try {
			connection = daoFactory.getConnection();
			// A scrollable result set is required because rs.first() is used below.
			stm = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			rs = stm.executeQuery(requete);
			// -1 marks an empty result and becomes a RuntimeException rather than being returned
			// as an id.
			long k_eventid = -1;
			if (rs.first()) {
				k_eventid = rs.getLong("k_eventid");
			}
			rs.close();
			if (k_eventid == -1) {
				throw new RuntimeException("Valeur de séquence non trouvée");
			}

			return k_eventid;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, stm, rs);
		}
	}

	@Override
	public void inactivationEvenement(Evenement evenement) {
		try (Connection connection = daoFactory.getConnection()) {
			inactivationEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	public void inactivationEvenement(Connection connectionInit, Evenement evenement) {

		// Sets etat to 0 on every version sharing erf and snm, not only on the latest one.
		String requete = "update evenement set etat = ? where erf = ? AND snm = ?";
		PreparedStatement pstm = null;
		try {
			pstm = connectionInit.prepareStatement(requete);
			pstm.setInt(1, 0);
			pstm.setString(2, evenement.getIdReference());
			pstm.setString(3, evenement.getIdSituation());
			int ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requete);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, null);
		}
	}

	public void incrementeVNMEvenement(Evenement evenement) {
		try (Connection connection = daoFactory.getConnection()) {
			incrementeVNMEvenement(connection, evenement);
		} catch (SQLException e) {
			throw new DAOException(e);
		}

	}

	/**
	 * Both updates run on the caller's connection, so they commit or roll back together with the
	 * caller's transaction. An SQLException from either one is rethrown as a DAOException.
	 */
	public void incrementeVNMEvenement(Connection connection, Evenement evenement) {
		
		// Shifts every version of this event (same erf and snm) whose vnm is at least the given
		// number up by one, through a self join on the key. For example, versions 2, 3 and 4 with
		// getNumVersion() = 3 become 2, 4 and 5, which frees number 3.
		String requete = "update evenement set vnm = vnm_new from evenement AS eold  LEFT JOIN (   SELECT     *, vnm+1 AS vnm_new    FROM evenement e where e.erf = ? AND e.snm = ? and e.vnm >= ?    ORDER BY vnm desc   ) AS enew using(erf, snm , vnm) \tWHERE (enew.erf, enew.snm , enew.vnm) = (eold.erf, eold.snm, eold.vnm) and  (evenement.erf, evenement.snm , evenement.vnm) = (eold.erf, eold.snm, eold.vnm) ";
		// Runs after the shift and touches only the rows still active (etat = 1), setting their
		// mst to the database clock.
		String requeteValope = "update evenement set mst = now() where erf = ? and snm = ? and etat = ? ";
		PreparedStatement pstm = null;
		
		try  {
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, evenement.getIdReference());
			pstm.setString(2, evenement.getIdSituation());
			pstm.setInt(3, evenement.getNumVersion());
			int ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requete);
			DAOUtil.close(pstm);
			pstm = connection.prepareStatement(requeteValope);
			pstm.setString(1, evenement.getIdReference());
			pstm.setString(2, evenement.getIdSituation());
			pstm.setInt(3, 1);
			ret = pstm.executeUpdate();
			Log.debug(ret + " ligne(s) mise(s) à jour - " + requeteValope);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm, null);
		}
	}
	
	public void creationSituation(Situation situation, PrismCentralUser u) throws Exception {
		try (Connection connection = daoFactory.getConnection()) {
			creationSituation(connection, situation, u);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	public void creationSituation(Connection connectionInit, Situation situation, PrismCentralUser u) throws Exception {
		// The existence check opens its own connection from the factory, so it does not see rows
		// inserted on connectionInit but not yet committed.
		if (rechercheSituation(situation.getSid()) == null) {
			PreparedStatement pstm = null;
			String requete = "insert into situation (snm, id_utilisateur) values (?,?)"; 
			Log.debug(requete);
			try {
				pstm = connectionInit.prepareStatement(requete);
				pstm.setString(1, situation.getSid());
				pstm.setInt(2, u.getId());
				boolean ret = pstm.execute();
				Log.debug(ret + " requete insertion situation ok ? " + pstm);
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(null, pstm, null);
			}
		}
	}
	
	public Situation rechercheSituation(String snm) throws Exception {
		
		Situation situation = null;
		String requete = "select snm, id_utilisateur from situation where snm = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			pstm.setString(1, snm);
			rs = pstm.executeQuery();
			if (rs.first()) {
				situation = new Situation(snm);
			} else {
				situation = null;
			}
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
		return situation;
	}
	
	/**
	 * Without an active version numbering starts at 1. Otherwise it continues from it, so version
	 * 4 gives 5.
	 */
	public long recupVnmSuivant(Evenement dernierActif) {
		long vnm = 1;
		if (dernierActif != null) {
			vnm = dernierActif.getNumVersion() + 1;
		}
		return vnm;
	}

	
	private void ajouterAttributs(HashMap<String, String> mapValeurs) {
	}

	/**
	 * Uses containsKey, so a key mapped to null returns null instead of the default.
	 */
	private String getValeurAttribut(HashMap<String, String> mapValeurs, String champ, String defaut) {
		if (mapValeurs.containsKey(champ)) {
			return mapValeurs.get(champ);
		}
		return defaut;
	}

	public void sauvegardeAttributsEvenement(Evenement evt, HashMap<String, String> m) throws Exception {
		try (Connection connection = daoFactory.getConnection()) {
			sauvegardeAttributsEvenement(connection, evt, m);
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}

	private void sauvegardeAttributsEvenement(Connection connectionInit, Evenement e, HashMap<String, String> m)
			throws Exception {
		if (m != null) {
			PreparedStatement pstm = null;
			String requete = "insert into attribut_evenement (k_eventid,champ,valeur) VALUES(?,?,?)";
			pstm = connectionInit.prepareStatement(requete);
			// One prepared statement is reused for all keys. A failing insert is logged and
			// skipped, so the remaining attributes are still written.
			for (String k : m.keySet()) {
				try {
				pstm.setLong(1, e.getkEventid());
				pstm.setString(2, k);
				pstm.setString(3, m.get(k));
				Log.debug("Insertion att " + pstm);
				pstm.execute();
				pstm.clearParameters();
				} catch (SQLException ex) {
					Log.error("Erreur insertion attribut "+k+" -- "+pstm, ex);
				}
			}
			DAOUtil.close(null,  pstm, null);
		}
	}

	private void sauvegardeAttributsImageEvenement(Map<String, byte[]> photosExtraitesComposant) throws Exception {
		IPhotoDAO photoDAOJDBC = daoFactory.getPhotoDAO();
		Set<Map.Entry<String, byte[] >> photos =  photosExtraitesComposant.entrySet();
		for(Map.Entry<String, byte[] > photo : photos ) {
			photoDAOJDBC.sauvegarderPhoto(photo.getKey(), photo.getValue());
		}

	}

	private void sauvegardeAttributsImageEvenement(Connection connectionInit, Map<String, byte[]> photosExtraitesComposant)
			throws Exception {

		IPhotoDAO photoDAOJDBC = daoFactory.getPhotoDAO();

		Set<Map.Entry<String, byte[] >> photos =  photosExtraitesComposant.entrySet();

		for(Map.Entry<String, byte[]> photo : photos ) {
			photoDAOJDBC.sauvegarderPhoto(connectionInit, photo.getKey(), photo.getValue());  
		}

	}

	private void sauvegardeAttributsDocumentEvenement(Map<String, Document> documetsExtraitesComposant) throws Exception {
		IDocumentDAO documentDAOJDBC = daoFactory.getDocumentDAO();
		Set<Map.Entry<String, Document>> documents = documetsExtraitesComposant.entrySet();
		for(Map.Entry<String, Document> document : documents ) {
			documentDAOJDBC.sauvegarderDocument(document.getKey(), document.getValue().getContenu(), document.getValue().getNom(), document.getValue().getSynchronisation());
		}
	}

	private void sauvegardeAttributsDocumentEvenement(Connection connectionInit, Map<String, Document> documetsExtraitesComposant)
			throws Exception {
		IDocumentDAO documentDAOJDBC = daoFactory.getDocumentDAO();
		Set<Map.Entry<String, Document>> documents = documetsExtraitesComposant.entrySet();
		for(Map.Entry<String, Document> document : documents ) {
			documentDAOJDBC.sauvegarderDocument(connectionInit, document.getKey(), document.getValue().getContenu(), document.getValue().getNom(), document.getValue().getSynchronisation());
		}

	}

	/**
	 * Only a present, non-empty "sta" overwrites the creation date. The return value tells whether
	 * it changed.
	 */
	public static boolean miseAJourDateCreationEvenement(Evenement e, Map<String, String> m) {
		if (m.containsKey("sta")) {
			String sta = m.get("sta");
			if (!MetierCommun.estVide(sta)) {
				GLS.getDate();
				e.setDateCreation(GLSDate.toDate(sta).getTimeInMillis());
				return true;
			}
		}
		return false;
	}

	public static boolean miseAJourDateFinEvenement(Evenement e, Map<String, String> m) {
		// "sto" takes precedence over "datePlanification". Returns true only when a non-empty
		// value was written into the event's end date.
		if (m.containsKey("sto")) {
			String sto = m.get("sto");
			if (!MetierCommun.estVide(sto)) {
				GLS.getDate();
				e.setDateFin(GLSDate.toDate(sto).getTimeInMillis());
				return true;
			}
		} else if (!e.isTermine() && m.containsKey("datePlanification")) {
			String dateButoir = m.get("datePlanification");
			if (!MetierCommun.estVide(dateButoir)) {
				GLS.getDate();
				e.setDateFin(GLSDate.toDate(dateButoir).getTimeInMillis());
				return true;
			}			
		}
		return false;
	}
	
	/**
	 * getMainCourante() is dereferenced without a null check, so the event must carry one.
	 */
	public boolean miseAJourChampSystemeAgentsEvenement(Evenement e, Map<String, String> m) {
		// If the map has both keys, only "sna" is handled. Its value is replaced by the user's
		// name, then ", " and the companion code when both exist.
		if (m.containsKey("sna")) {
			StringBuffer sb = new StringBuffer();
			PrismCentralUser user = referentiel.getUtilisateur(e.getMainCourante().getCodeUtilisateur());
			if (user != null) {
				sb.append(user.getNom());
			}
			if (!GLS.estVide(e.getMainCourante().getCodeAccompagnateur())) {
				if (!GLS.estVide(sb.toString())) {
					sb.append(", ");
				}
				sb.append(e.getMainCourante().getCodeAccompagnateur());
			}
			m.put("sna", sb.toString());
			return true;
		} else if (m.containsKey("agentsTerrain")
				&& e.getMainCourante().getIdPatrouille() != null) {
			// on ne rempli que si on a une patrouille
			String valeurCourante = m.get("agentsTerrain");
			List<String> l = null;
			if (!GLS.estVide(valeurCourante)) {
				l = MetierCommun.getListe(valeurCourante, ",");
			} else {
				l = new ArrayList<String>();
			}
			PrismCentralUser user = referentiel.getUtilisateur(e.getMainCourante().getCodeUtilisateur());
			if (user != null && !GLS.estDansLaListe(l, user.getNom())) {
				l.add(user.getNom());
			}
			if (!GLS.estVide(e.getMainCourante().getCodeAccompagnateur())) {
				String [] acc = e.getMainCourante().getCodeAccompagnateur().split(",");
				for (String s : acc) {
					if (!GLS.estDansLaListe(l, s.trim()) && !GLS.egal(s.trim(), "Aucun équipier")) {
						l.add(s.trim());
					}
				}
			}
			m.put("agentsTerrain", GLS.getString(l, ","));
			return true;
		}
		return false;
	}
	
}
