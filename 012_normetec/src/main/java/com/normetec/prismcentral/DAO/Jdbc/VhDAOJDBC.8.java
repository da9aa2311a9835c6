package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinMediaVH2Groupe;
import com.normetec.prismcentral.beans.BulletinMediaVH2Ligne;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * JDBC access to the VH data: monitoring circuits, working and published bar copies, their history
 * and the media bulletin reference tables. Each public method opens its own connection from
 * daoFactory, and any SQLException comes back as a DAOException.
 */
public class VhDAOJDBC implements IVhDAO {


	/***************************/
	/** Données et constantes **/
	/***************************/


	// Accès DB
	private DAOFactory daoFactory;
	private IReferentielDAO refDAO;
	
	
	
	/*****************************************************/
	/** Methodes fonctionnelles et utilitaires générales **/
	/*****************************************************/



	///////////////////////////////////////////////
	// Fonctions liées aux circuits de surveillance
	///////////////////////////////////////////////

	//récupération des n dernier CESVH modifiés
	@Override
	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
		List<CircuitESVHBean> circuits = new ArrayList<CircuitESVHBean>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			if (delegation != null){
				// The DISTINCT covers the date too, so one circuit can come back several times
				// with different dates. LIMIT 30 caps rows, not circuits.
				pstm = connection.prepareStatement("SELECT DISTINCT c.nom, tce.idcircuit, c.delegation, dvt.date "
						+ "FROM prism.circuit c, donnees_metier.troncon_circuit_ext tce, vh.donnees_vh_troncon dvt "
						+ "WHERE dvt.id = tce.id "
						+ "AND c.id = tce.idcircuit "
						+ "AND c.delegation = ? "
						+ "ORDER BY dvt.date DESC LIMIT 30");
				pstm.setString(1	,	String.valueOf(delegation));
			}
			else {
				// A null delegation means all delegations.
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
				// getDate keeps only the date part of maj.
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
			// This runs after the copy, so the published synthesis carries the publication time
			// rather than the date copied from vh.synthese.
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
					// The bars are re-read from the published table without geometry, so each
					// history entry matches what was just published.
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
		// The geometry is set to SRID 4326, projected to 2154, simplified with tolerance 10,
		// buffered by 20 with 2 segments per quarter circle, then projected back to 4326. Both
		// distances are in SRID 2154 units.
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


	@Override
	public List<BarreauVH> getHistoriqueCCHTroncon(Date datePublication) {
		Connection connection = null;
		PreparedStatement pstm = null;
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		try {
			connection = daoFactory.getConnection();
			// A history row is valid over the half-open interval [datedebut, datefin), and a null
			// datefin means it is still current. Example: with datedebut 10:00 and datefin 12:00,
			// 10:00 matches and 12:00 does not.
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
	 * Fills a bar with id, troncon_id, geometry and CCH. The query must select the columns
	 * coordonnees, id, troncon_id and cch.
	 */
	public static void fabriqueBarreauLight(ResultSet rs, BarreauVH barreau) throws SQLException
	{

		barreau.setId(rs.getString("id"));
		barreau.setTronconID(rs.getString("troncon_id"));
		try
		{
			if(rs.getObject("coordonnees")!= null)
			{

				// X and Y hold the points of every part in one flat list, narrowed from double to
				// float. Example: parts of 3 and 2 points give arrays of length 5, while setXs
				// gets 2 arrays of lengths 3 and 2.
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
			// Any failure while reading the geometry leaves the bar with null X and Y. A null
			// coordonnees value leaves them unset.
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
			// When the cch column cannot be read, -1 is stored as the partner update id. The CCH
			// is left unset.
			barreau.setMajIdPartenaire(-1);
		}
	}
	
	/**
	 * Récupère l'historique des troncons à une date à partir de donnees_vh_troncon_hist
	 */
	@Override
	public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {
		Connection connection = null;
		PreparedStatement pstm = null;
		List<BarreauVH> barreaux = new ArrayList<BarreauVH>();
		try {
			connection = daoFactory.getConnection();
			// Same half-open validity rule as getHistoriqueCCHTroncon, but it reads the
			// unpublished history table.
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
		List<String> retour = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			connection = daoFactory.getConnection();

			// The DISTINCT covers the pair (nom_ct, type_patrouille), so a centre with two patrol
			// types appears twice.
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
		List<String> retour = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement pstm = null;

		try {

			connection = daoFactory.getConnection();

			// The DISTINCT covers (nom, ordre), so a name listed with two orders appears twice.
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
	 * The caller owns the connection and must close it. The helpers close only their own
	 * statements.
	 */
	public BulletinMediaVH2 initBulletinMediaVH(Connection connection) {
		BulletinMediaVH2 retour = new BulletinMediaVH2();
		retour.setGroupes(initGroupes(connection));
		retour.setHeures(initHeures(connection));
		retour.putLignes(initLignes(connection));
		return retour;
	}


	private List<BulletinMediaVH2Groupe> initGroupes(Connection connection) {
		List<BulletinMediaVH2Groupe> retour = new ArrayList<BulletinMediaVH2Groupe>();
		PreparedStatement pstm = null;
		try {

			pstm = connection.prepareStatement("SELECT id_groupe, nom_groupe, affiche_interdiction, ordre FROM bulletin_media_2_groupe ORDER BY ordre ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			// The list keeps the order of the ordre column.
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


	private Map<Integer,String> initHeures(Connection connection) {
		Map<Integer,String> retour = new HashMap<Integer, String>();
		PreparedStatement pstm = null;
		try {

			pstm = connection.prepareStatement("SELECT id_heure, nom_heure FROM bulletin_media_2_heure ORDER BY id_heure ASC");
			Log.debug(pstm.toString());
			ResultSet rs = pstm.executeQuery();

			while (rs.next()) {
				// The HashMap does not keep the ORDER BY. If an id_heure is repeated, the last
				// name read wins.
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


}
