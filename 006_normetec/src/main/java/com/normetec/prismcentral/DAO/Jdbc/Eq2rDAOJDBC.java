/*
 * Reads and writes the eq2r road sections (troncons) and their criteria through JDBC. The section
 * list and the list of disabled criterion ids are cached in fields. Each cache is loaded on the
 * first synchronized read and dropped by refresh(). The insert, update and delete methods write
 * straight to the database and leave both caches as they are, so a caller sees its changes only
 * after calling refresh(). Each method takes a connection from daoFactory, runs one prepared
 * statement, wraps any SQLException in a DAOException and closes its resources in finally through
 * DAOUtil.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEq2rDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;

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

public class Eq2rDAOJDBC implements IEq2rDAO {

	private DAOFactory daoFactory;

	/**
	 * Cached sections, null until the first getTronconsEq2r() call and again after refresh().
	 */
	private List<TronconEq2r> troncons;
	
	/**
	 * Cached ids read from eq2r.criteres_desactives, null until loaded and again after refresh().
	 */
	private List<Integer> critereDesactives;

	public Eq2rDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Synchronized so that two first calls made at once load the list only once. Until refresh(),
	 * every call returns the same list instance, so a caller that changes the list also changes
	 * the cache.
	 */
	@Override
	public synchronized List<TronconEq2r> getTronconsEq2r() {
		if (troncons == null) {
			loadTroncons();
		}
		return troncons;
	}

	private void loadTroncons() {
		ArrayList<TronconEq2r> troncons = new ArrayList<TronconEq2r>();
		// Rows come back grouped by axe and sorted by pr_debut within each axis, and the list
		// keeps that order.
		String requete = "SELECT * FROM  eq2r.troncons ORDER BY axe,pr_debut";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			rs = pstm.executeQuery();

			while (rs.next()) {
				TronconEq2r t = new TronconEq2r();
				t.setId(rs.getInt("id"));
				t.setNom(rs.getString("nom"));
				t.setAxe(rs.getString("axe"));
				t.setPrDebut(rs.getInt("pr_debut"));
				t.setPrFin(rs.getInt("pr_fin"));
				t.setAbsPrDebut(rs.getInt("abs_pr_debut"));
				t.setAbsPrFin(rs.getInt("abs_pr_fin"));
				t.setLongueur(rs.getInt("longueur"));
				t.setCommune(rs.getString("commune"));
				// The casts expect the driver to return Float elements for the x and y arrays. A
				// different element type raises ClassCastException, which the SQLException handler
				// does not catch.
				t.setX((Float[]) rs.getArray("x").getArray());
				t.setY((Float[]) rs.getArray("y").getArray());
				troncons.add(t);
			}

			// The field is set only after every row has been read, so a failure part way through
			// leaves the cache null and the next call queries again.
			this.troncons = troncons;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}


	@Override
	public void ajouterTronconEq2r(TronconEq2r troncon) {
		// "returning id" makes the INSERT return a result set, which is why executeQuery is used.
		// The generated id is then written back into the troncon that was passed in.
		String requete = "INSERT INTO eq2r.troncons (nom,axe,pr_debut,pr_fin,abs_pr_debut,abs_pr_fin,longueur,commune,x,y) VALUES (?,?,?,?,?,?,?,?,?,?) returning id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, troncon.getNom());
			pstm.setString(2, troncon.getAxe());
			pstm.setInt(3, troncon.getPrDebut());
			pstm.setInt(4, troncon.getPrFin());
			pstm.setInt(5, troncon.getAbsPrDebut());
			pstm.setInt(6, troncon.getAbsPrFin());
			pstm.setInt(7, troncon.getLongueur());
			pstm.setString(8, troncon.getCommune());
			pstm.setArray(9,
					connection.createArrayOf("float4", troncon.getX()));
			pstm.setArray(10,
					connection.createArrayOf("float4", troncon.getY()));
			rs = pstm.executeQuery();
			if (rs.next()) {
				troncon.setId(rs.getInt("id"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}


	@Override
	public void updateTronconEq2r(TronconEq2r troncon) {
		// Overwrites every column of the row whose id matches parameter 11.
		String requete = "UPDATE eq2r.troncons SET nom=?,axe=?,pr_debut=?,pr_fin=?,abs_pr_debut=?,abs_pr_fin=?,longueur=?,commune=?,x=?,y=? WHERE id=?";

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, troncon.getNom());
			pstm.setString(2, troncon.getAxe());
			pstm.setInt(3, troncon.getPrDebut());
			pstm.setInt(4, troncon.getPrFin());
			pstm.setInt(5, troncon.getAbsPrDebut());
			pstm.setInt(6, troncon.getAbsPrFin());
			pstm.setInt(7, troncon.getLongueur());
			pstm.setString(8, troncon.getCommune());
			pstm.setArray(9,
					connection.createArrayOf("float4", troncon.getX()));
			pstm.setArray(10,
					connection.createArrayOf("float4", troncon.getY()));
			pstm.setInt(11, troncon.getId());
			// The affected row count is not checked, so an unknown id changes nothing and raises
			// no error.
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}


	@Override
	public void deleteTronconEq2r(TronconEq2r troncon) {
		String requete = "DELETE FROM eq2r.troncons WHERE id=?";

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, troncon.getId());
			// Deleting an id that does not exist raises no error, and the cached list still holds
			// the section until refresh().
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public synchronized void refresh() {
		troncons = null;
		critereDesactives = null;
	}

	@Override
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> troncons) {
		// A point matches a section on the same axe when (pr, abscisse_pr) lies between the
		// section's start and end, both bounds included. For a section from pr 10 abs 200 to pr 12
		// abs 50: pr 10 abs 150 is out, pr 11 at any abscissa is in, pr 12 abs 50 is in, and pr 12
		// abs 51 is out.
		String requete = "select t.id as id, MAX(d.date_heure_loc) as date_visite "+
				"FROM eq2r.troncons t "+
				"JOIN prism.localisation d ON ("+
				"t.axe = d.axe  AND (d.pr>t.pr_debut OR (d.pr=t.pr_debut AND d.abscisse_pr>=t.abs_pr_debut)) "+
				"AND (d.pr<t.pr_fin OR (d.pr=t.pr_fin AND d.abscisse_pr<=t.abs_pr_fin))"+
				") "+
				"WHERE date_heure_loc<? "+
				"GROUP BY t.id";
		Map<Integer, Date> ret = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			// Converts date through its millisecond value, so a null date throws
			// NullPointerException here.
			pstm.setTimestamp(1, new Timestamp(date.getTime()));
			rs = pstm.executeQuery();
			ret = new HashMap<Integer, Date>();
			while (rs.next()) {
				int id = rs.getInt("id");
				Timestamp ts = rs.getTimestamp("date_visite");
				// The Timestamp is stored as it is, since it is a subclass of Date.
				ret.put(id,ts);
			}
			return ret;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		// Criteria are not cached; every call queries the table again.
		String requete = "SELECT criteres.id,criteres.nom,criteres.nature,criteres.filtres,criteres.coef FROM eq2r.criteres";
		List<DefinitionCritere> ret = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			rs = pstm.executeQuery();
			ret = new ArrayList<DefinitionCritere>();
			while (rs.next()) {
				DefinitionCritere critere = new DefinitionCritere();
				critere.setId(rs.getInt("id"));
				critere.setNom(rs.getString("nom"));
				critere.setNature(rs.getString("nature"));
				String filtres = rs.getString("filtres");
				Log.debug("filtre string = " + filtres);
				// filtres is stored as text. It is parsed here and written with serialize() in
				// ajouterCritereEq2r and updateCritereEq2r, so both forms must stay compatible.
				critere.setFiltres(MapDescription.parse(filtres));
				critere.setCoef(rs.getInt("coef"));
				ret.add(critere);
			}
			return ret;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public synchronized List<Integer> getCriteresEq2rDesactives() {
		if(critereDesactives==null){
			String requete = "SELECT id FROM eq2r.criteres_desactives";
			List<Integer> ret = null;
			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(requete);
				rs = pstm.executeQuery();
				ret = new ArrayList<Integer>();
				while (rs.next()) {
					ret.add(rs.getInt("id"));
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
			// The cache is assigned only after the query succeeds. After a failure the field stays
			// null and the next call retries.
			critereDesactives=ret;
		}
		return critereDesactives;
	}

	@Override
	public void supprimerCritereEq2r(int id) {
		String requete = "DELETE FROM eq2r.criteres  WHERE id=?";

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public void activerCritereEq2r(int id, boolean enable) {
		String requete;
		if(enable){
			requete = "DELETE FROM eq2r.criteres_desactives WHERE id=?";
		}else{
			requete = "INSERT INTO eq2r.criteres_desactives (id) VALUES (?)";
		}
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public void ajouterCritereEq2r(DefinitionCritere crit) {
		// No id is returned, so crit keeps whatever id it had before.
		String requete = "INSERT INTO eq2r.criteres (nom,nature,filtres,coef) VALUES (?,?,?,?)";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, crit.getNom());
			pstm.setString(2, crit.getNature());
			// getFiltres() must not be null, because serialize() is called on it.
			pstm.setString(3, crit.getFiltres().serialize());
			pstm.setInt(4, crit.getCoef());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	@Override
	public void updateCritereEq2r(DefinitionCritere crit) {
		String requete = "UPDATE eq2r.criteres SET nom=?, nature=?,filtres=?,coef=? WHERE id=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, crit.getNom());
			pstm.setString(2, crit.getNature());
			pstm.setString(3, crit.getFiltres().serialize());
			pstm.setInt(4, crit.getCoef());
			pstm.setInt(5, crit.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

}
