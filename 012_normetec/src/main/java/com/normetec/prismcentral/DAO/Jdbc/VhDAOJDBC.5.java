package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.GroupeMediaVH;
import com.normetec.prismcentral.beans.LigneMediaVH;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.sql.SQL;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * JDBC data access class for the VH surface-state records: bulletin-media
 * saving and reading, saving, updating and deleting the surface-state records
 * of circuit sections and events.
 */
public class VhDAOJDBC implements IVhDAO{
	
	/**
	 * Every query opens its own connection, so successive steps of one method do not share a
	 * transaction.
	 */
	private DAOFactory daoFactory;
	
	/**
	 * Notified after every successful write so the publication date follows the data.
	 */
	private IPublicationDAO pubDAO;
	
	/**
	 * Returns 0 if the sequence query yields no row.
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
	
	@Override
	public void enregistrerBulletinMedia(BulletinMediaVH bulletinMedia) {
		Connection connection = null;
		PreparedStatement pstm = null;
		String req = "INSERT INTO bulletin_media (id, date_bulletin, prochain_bulletin) VALUES (?, ?, ?)";
		try{
			// The id comes from the sequence before the insert, so the group and line rows below
			// can reuse it.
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
		// Group rows are written only for groups flagged as general information; their lines are
		// always written.
		for(GroupeMediaVH groupe : bulletinMedia.getGroupes()){
			if(groupe.isInformationsGenerale()){
				enregistrerGroupeBulletinMedia(bulletinMedia.getId(), groupe);
			}
			for(LigneMediaVH ligne : groupe.getLignes()){
				enregistrerLigneBulletinMedia(bulletinMedia.getId(), ligne);
			}
		}
	}
	
	private void enregistrerGroupeBulletinMedia(int id_bulletin, GroupeMediaVH groupe){
		Connection connection = null;
		PreparedStatement pstm = null;
		// id_ligne -1 marks a group row; line rows use id_groupe -1 instead.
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
	
	@Override
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		// LinkedHashMap keeps the SQL "ORDER BY indice" order in the returned list while still
		// allowing lookup by id.
		LinkedHashMap<String, TronconESVHBean> troncons = new LinkedHashMap<String,TronconESVHBean>();
		List<Integer> tronconIds = new ArrayList<Integer>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		//Récupération des informations des tronçons
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT * FROM donnees_metier.troncon_circuit_ext tce, circuit c WHERE tce.idcircuit = ? AND c.id = tce.idcircuit ORDER BY indice");
			// A non-numeric circuit id throws NumberFormatException before any query runs.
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
			// The ids are sent as one SQL int array so that ANY(?) matches them all in a single
			// query.
			Array tronconIdsArray = connection.createArrayOf("int", tronconIds.toArray());
			pstm.setArray(1, tronconIdsArray);
			rs = pstm.executeQuery();
			while(rs.next()){
				// Rows are fetched only for ids collected above, so the lookup finds a bean as
				// long as both queries give the id the same string form.
				TronconESVHBean tronconBean = troncons.get(rs.getString("id"));
				// An empty etat_chaussee leaves the bean's state as built; only the date is
				// copied.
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
		return new ArrayList(troncons.values());
	}
	
	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs(String delegation) {
		List<PrESVHBean> prs = new ArrayList<PrESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// Events are filtered to the delegation's circuits and to the configured road zone; a
			// null delegation becomes the text "null".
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
	
	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		List<PrESVHBean> prs = new ArrayList<PrESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// Same query without the delegation filter: every event of the configured road zone.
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
			// The base text already holds one row, so only size-1 more are appended; for 3
			// sections that gives 3 rows and 9 placeholders. The statement needs at least one
			// section, otherwise the first row's placeholders stay unbound and execution fails as
			// a DAOException.
			for(int i = 0; i < troncons.size() -1; i++){
				req.append(",(?, ?, ?, CURRENT_TIMESTAMP)");
			}
			pstm = connection.prepareStatement(req.toString());
			int i = 0;
			for(TronconESVHBean troncon : troncons){			
				// Each section fills three consecutive placeholders: i=0 uses 1..3 and i=2 uses
				// 7..9. The order must match the (id, etat_chaussee, cch) columns of every row.
				pstm.setInt(3*i+1, Integer.valueOf(troncon.getTroncon().getId()));
				pstm.setInt(3*i+2, etatSurface);
				// A char plus a String is string concatenation, so state 3 is stored as cch "C3".
				pstm.setString(3*i+3, 'C'+String.valueOf(etatSurface));
				i++;
			}
			pstm.executeUpdate();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// The publication date changes only when all three steps succeed; any DAOException skips
		// it.
		pubDAO.datePublicationMaj();
	}
	
	@Override
	public void updateEtatSurfaceVHCircuits(List<String> circuitIds) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			// Only the date is refreshed; state and cch stay as they are.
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

	@Override
	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			StringBuffer req = new StringBuffer("UPDATE vh.donnees_vh_troncon SET etat_chaussee = d2.etat_chaussee, cch = d2.cch, date = CURRENT_TIMESTAMP FROM (VALUES ");
			// Builds size-1 rows ending in a comma, then the last row without one: 2 sections give
			// "(?, ?, ?),(?, ?, ?)". Only sections that already have a row are changed; the join
			// on d2.id skips the others.
			for(int i=0;i<tronconsESVH.size()-1;i++){
				req.append("(?, ?, ?),");
			}
			req.append("(?, ?, ?)");
			req.append(") AS d2(id, etat_chaussee, cch) WHERE d2.id = donnees_vh_troncon.id");
			pstm = connection.prepareStatement(req.toString());
			int i = 0;
			for(TronconESVHBean tronconESVH : tronconsESVH){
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
			// Refreshes only the date of the given sections; ids must be numeric strings.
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

	@Override
	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			// Same VALUES layout as for sections, keyed by the text event id; events with no
			// matching row are left untouched.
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
			// Event ids are strings, so the array is typed "text" instead of "int".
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
			pstm.setInt(4, prESVH.getAbscissePrDeb());
			pstm.setInt(5, prESVH.getAbscissePrFin());
			pstm.setInt(6, prESVH.getEtatSurface());
			pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
			// New events are stored with circuit id 0.
			pstm.setInt(8, 0);
			// The event id is built from the current time in milliseconds, for example "ESVH"
			// followed by the epoch millis.
			pstm.setString(9, "ESVH"+String.valueOf(System.currentTimeMillis()));
			// With no X values, a zero-length line at (0,0) is stored. A single point is repeated
			// to make a two-point line. Y must have at least as many values as X.
			if(prESVH.getX() == null || prESVH.getX().length==0) pstm.setString(10, SQL.getGeometryLineUTM(new float[]{0F,0F}, new float[]{0F,0F}));
			else if(prESVH.getX().length == 1) pstm.setString(10, SQL.getGeometryLineUTM(new float[]{prESVH.getX()[0],prESVH.getX()[0]}, new float[]{prESVH.getY()[0],prESVH.getY()[0]}));
			else pstm.setString(10, SQL.getGeometryLineUTM(prESVH.getX(), prESVH.getY()));
			String projection = ConfigurationFactory.getInstance().get("bdd.projection");
			// The configured projection must be an integer; it is the second GeomFromText
			// argument. A non-numeric value throws NumberFormatException, not DAOException.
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
			// Rows are matched by text id; ids not found are ignored.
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
}
