/*
 * Reads and writes road sections (troncons) and scoring criteria in the eq2r schema, and computes
 * the latest visit date of each section from the prism.localisation table. Every method takes a
 * connection from the DAOFactory, runs one prepared statement, wraps any SQLException in a
 * DAOException and closes its resources in a finally block. The section list and the
 * disabled-criteria ids are loaded lazily into fields shared by all callers, and refresh() clears
 * them. The write methods never touch these fields, so callers see changes only after refresh().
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
	 * Cache of all sections ordered by axe then pr_debut; null means not loaded yet.
	 */
	private List<TronconEq2r> troncons;
	/**
	 * Cache of disabled criterion ids; null means not loaded yet.
	 */
	private List<Integer> critereDesactives;
	public Eq2rDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	/**
	 * Synchronized so that concurrent first calls trigger a single load; every caller receives the
	 * same cached list instance.
	 */
	@Override
	public synchronized List<TronconEq2r> getTronconsEq2r() {
		if (troncons == null)
			loadTroncons();
		return troncons;
	}

	/**
	 * Builds into a local list and assigns the field only after all rows are read, so a failed
	 * query leaves the cache null and the next call retries.
	 */
	private void loadTroncons() {

		ArrayList<TronconEq2r> troncons = new ArrayList<TronconEq2r>();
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
				// The cast assumes the driver returns a Float[] for the float4 array column; any
				// other element type throws ClassCastException.
				t.setX((Float[]) rs.getArray("x").getArray());
				t.setY((Float[]) rs.getArray("y").getArray());
				troncons.add(t);
			}
			this.troncons = troncons;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * The statement ends with "returning id", so executeQuery yields the id the database
	 * generated, which is copied into the given object; if no row comes back, the id is left as it
	 * was.
	 */
	@Override
	public void ajouterTronconEq2r(TronconEq2r troncon) {
		String requete = "INSERT INTO eq2r.troncons (nom,axe,pr_debut,pr_fin,abs_pr_debut,abs_pr_fin,longueur,commune,x,y) VALUES (?,?,?,?,?,?,?,?,?,?) returning id";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("INSERT INTO eq2r.troncons (nom,axe,pr_debut,pr_fin,abs_pr_debut,abs_pr_fin,longueur,commune,x,y) VALUES (?,?,?,?,?,?,?,?,?,?) returning id");
			pstm.setString(1, troncon.getNom());
			pstm.setString(2, troncon.getAxe());
			pstm.setInt(3, troncon.getPrDebut());
			pstm.setInt(4, troncon.getPrFin());
			pstm.setInt(5, troncon.getAbsPrDebut());
			pstm.setInt(6, troncon.getAbsPrFin());
			pstm.setInt(7, troncon.getLongueur());
			pstm.setString(8, troncon.getCommune());
			// Coordinates are stored as float4 arrays, the same type loadTroncons reads back.
			pstm.setArray(9, connection.createArrayOf("float4", troncon.getX()));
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

	/**
	 * Matches the row on the section id only; if no row has that id, nothing changes and no error
	 * is raised because the update count is not checked.
	 */
	@Override
	public void updateTronconEq2r(TronconEq2r troncon) {
		String requete = "UPDATE eq2r.troncons SET nom=?,axe=?,pr_debut=?,pr_fin=?,abs_pr_debut=?,abs_pr_fin=?,longueur=?,commune=?,x=?,y=? WHERE id=?";
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("UPDATE eq2r.troncons SET nom=?,axe=?,pr_debut=?,pr_fin=?,abs_pr_debut=?,abs_pr_fin=?,longueur=?,commune=?,x=?,y=? WHERE id=?");
			pstm.setString(1, troncon.getNom());
			pstm.setString(2, troncon.getAxe());
			pstm.setInt(3, troncon.getPrDebut());
			pstm.setInt(4, troncon.getPrFin());
			pstm.setInt(5, troncon.getAbsPrDebut());
			pstm.setInt(6, troncon.getAbsPrFin());
			pstm.setInt(7, troncon.getLongueur());
			pstm.setString(8, troncon.getCommune());
			pstm.setArray(9, connection.createArrayOf("float4", troncon.getX()));
			pstm.setArray(10,
					connection.createArrayOf("float4", troncon.getY()));
			// Parameter 11 is the WHERE id, after the ten SET values.
			pstm.setInt(11, troncon.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Only the id of the given section is used; its other fields are ignored.
	 */
	@Override
	public void deleteTronconEq2r(TronconEq2r troncon) {
		String requete = "DELETE FROM eq2r.troncons WHERE id=?";
		Connection connection = null;
		PreparedStatement pstm = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("DELETE FROM eq2r.troncons WHERE id=?");
			pstm.setInt(1, troncon.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Synchronized with both lazy getters so they never see a half-cleared state; the next getter
	 * call reloads from the database.
	 */
	@Override
	public synchronized void refresh() {
		troncons = null;
		critereDesactives = null;
	}

	/**
	 * Returns, for each section that has at least one localisation before the given date on the
	 * same axe and within its PR range, the id mapped to the latest such timestamp; sections with
	 * no match are absent from the map. The range compares PR first, then abscissa at the bounds:
	 * for a section from PR 10 abs 200 to PR 12 abs 50, PR 10 abs 150 is excluded, any abscissa at
	 * PR 11 is included, PR 12 abs 50 is included and PR 12 abs 60 is excluded.
	 */
	@Override
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date,List<TronconEq2r> troncons) {
		// Latest localisation on each troncon (by axe and PR range) before the given date
		String requete = "select t.id as id, MAX(d.date_heure_loc) as date_visite FROM eq2r.troncons t JOIN "+
		"prism.localisation d ON (t.axe = d.axe  AND "+
		"(d.pr>t.pr_debut OR (d.pr=t.pr_debut AND d.abscisse_pr>=t.abs_pr_debut)) "+
		"AND (d.pr<t.pr_fin OR (d.pr=t.pr_fin AND d.abscisse_pr<=t.abs_pr_fin))) "+
		"WHERE date_heure_loc<? "+
		"GROUP BY t.id";
		Map<Integer,Date> ret= null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("select t.id as id, MAX(d.date_heure_loc) as date_visite FROM eq2r.troncons t JOIN "+
			"prism.localisation d ON (t.axe = d.axe  AND "+
			"(d.pr>t.pr_debut OR (d.pr=t.pr_debut AND d.abscisse_pr>=t.abs_pr_debut)) "+
			"AND (d.pr<t.pr_fin OR (d.pr=t.pr_fin AND d.abscisse_pr<=t.abs_pr_fin))) "+
			"WHERE date_heure_loc<? "+
			"GROUP BY t.id");
			// The comparison is strict, so a localisation stamped exactly at the given date is not
			// counted.
			pstm.setTimestamp(1, new Timestamp(date.getTime()));
			rs=pstm.executeQuery();
			ret = new HashMap<>();
			while (rs.next()) {
				int id = rs.getInt("id");
				Timestamp ts = rs.getTimestamp("date_visite");
				// The Timestamp is stored directly as the Date value, since Timestamp extends
				// Date.
				ret.put(id, ts);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm,rs);
		}
		return ret;
		
	}

	/**
	 * Not cached: each call queries the criteria table again.
	 */
	@Override
	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		String requete = "SELECT criteres.id,criteres.nom,criteres.nature,criteres.filtres,criteres.coef FROM eq2r.criteres";
		List<DefinitionCritere> ret = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT criteres.id,criteres.nom,criteres.nature,criteres.filtres,criteres.coef FROM eq2r.criteres");
			rs = pstm.executeQuery();
			ret = new ArrayList<DefinitionCritere>();
			while (rs.next()) {
				DefinitionCritere critere = new DefinitionCritere();
				critere.setId(rs.getInt("id"));
				critere.setNom(rs.getString("nom"));
				critere.setNature(rs.getString("nature"));
				String filtres = rs.getString("filtres");
				Log.debug("filtre string = "+filtres);
				// The stored filter text is turned back into a MapDescription; the add and update
				// methods write it with serialize(), so the two formats must stay compatible.
				critere.setFiltres(MapDescription.parse(filtres));
				critere.setCoef(rs.getInt("coef"));
				ret.add(critere);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ret;
	}

	/**
	 * Same lazy pattern as the sections; the field is assigned only after the try block, so on a
	 * DAOException it stays null and the next call queries again.
	 */
	@Override
	public synchronized List<Integer> getCriteresEq2rDesactives() {
		if (critereDesactives == null) {
			String requete = "SELECT id FROM eq2r.criteres_desactives";
			List<Integer> ret = null;
			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;
			try {
				connection = daoFactory.getConnection();
				pstm = connection
						.prepareStatement("SELECT id FROM eq2r.criteres_desactives");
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
			critereDesactives=ret;
		}
		return critereDesactives;
	}

	/**
	 * Removes only the criterion row; any matching row in criteria_desactives is left in place by
	 * this method.
	 */
	@Override
	public void supprimerCritereEq2r(int id) {
		String requete = "DELETE FROM eq2r.criteres  WHERE id=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("DELETE FROM eq2r.criteres  WHERE id=?");
			pstm.setInt(1, id);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Enabling deletes the id from the disabled table and disabling inserts it; the cached
	 * critereDesactives list is not updated until refresh() is called.
	 */
	@Override
	public void activerCritereEq2r(int id, boolean enable) {
		String requete = null;
		if (enable)
			requete = "DELETE FROM eq2r.criteres_desactives WHERE id=?";
		else
			requete = "INSERT INTO eq2r.criteres_desactives (id) VALUES (?)";
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(requete);
			pstm.setInt(1, id);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Unlike ajouterTronconEq2r, the generated id is not read back into crit; getFiltres() must be
	 * non-null because it is serialized unconditionally.
	 */
	@Override
	public void ajouterCritereEq2r(DefinitionCritere crit) {
		String requete="INSERT INTO eq2r.criteres (nom,nature,filtres,coef) VALUES (?,?,?,?)";
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("INSERT INTO eq2r.criteres (nom,nature,filtres,coef) VALUES (?,?,?,?)");
				pstm.setString(1, crit.getNom());
				pstm.setString(2, crit.getNature());
				pstm.setString(3, crit.getFiltres().serialize());
				pstm.setInt(4, crit.getCoef());
				
				pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

	/**
	 * Updates the criterion whose id matches crit.getId(); the filters are serialized the same way
	 * as on insert.
	 */
	@Override
	public void updateCritereEq2r(DefinitionCritere crit) {
		String requete="UPDATE eq2r.criteres SET nom=?, nature=?,filtres=?,coef=? WHERE id=?";
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("UPDATE eq2r.criteres SET nom=?, nature=?,filtres=?,coef=? WHERE id=?");
				pstm.setString(1, crit.getNom());
				pstm.setString(2, crit.getNature());
				pstm.setString(3, crit.getFiltres().serialize());
				pstm.setInt(4, crit.getCoef());
				pstm.setInt(5,crit.getId());
				pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm);
		}
	}

}
