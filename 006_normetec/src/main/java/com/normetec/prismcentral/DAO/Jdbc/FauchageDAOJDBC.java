/*
 * Reads mowing sections and brush-clearing surveys from the fauchage schema of a PostGIS database,
 * and stores new brush-clearing surveys there. Each read method gets a connection from the
 * DAOFactory and runs one prepared statement. It maps each row to a model object and turns the
 * row's geometry into X and Y float arrays with Geometry.getPointsToFloat, setting them to null
 * when that fails. All four methods release connection, statement and result set through
 * DAOUtil.close in a finally block, and wrap SQLException in DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.postgis.PGgeometry;

public class FauchageDAOJDBC implements IFauchageDAO {

	private DAOFactory daoFactory;

	public FauchageDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateDebut, Calendar dateFin) {
		List<TronconFauchage> troncons = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_FAUCHAGE_PAR_DELEGATION);

			// Parameters follow the placeholder order of REQUETE_FAUCHAGE_PAR_DELEGATION. dateFin
			// is bound twice: once for the "last passage after" test and once as the upper bound
			// of the first-passage range. Rows with a null delegation or centre match any name.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, delegation.getNom());
			pstm.setString(3, centre.getNom());
			pstm.setDate(4, new Date(dateFin.getTimeInMillis()));
			pstm.setDate(5, new Date(dateDebut.getTimeInMillis()));
			pstm.setDate(6, new Date(dateFin.getTimeInMillis()));

			Log.debug("[FAUCHAGE] Requete fauchage " + pstm.toString());

			rs = pstm.executeQuery();

			troncons = new ArrayList<TronconFauchage>();
			while (rs.next()) {
				TronconFauchage t = new TronconFauchage();
				t.setAbscissePrDebut(rs.getInt("abs_pr_deb"));
				t.setPrDebut(rs.getInt("pr_debut"));
				t.setAbscissePrFin(rs.getInt("abs_pr_fin"));
				t.setPrFin(rs.getInt("pr_fin"));
				t.setAxe(rs.getString("axe"));
				t.setCentre(rs.getString("centre"));
				t.setDelegation(rs.getString("delegation"));

				GLS.getDate();
				// Unlike derniere_date_passage, this column is read without a null check. A null
				// here raises an exception that the outer catch logs and rethrows as DAOException,
				// so the whole call fails.
				t.setPremiereDatePassage(gls.outils.Date.toDate(rs.getDate("premiere_date_passage").getTime()));

				if (rs.getObject("derniere_date_passage") != null) {
					GLS.getDate();
					t.setDerniereDatePassage(gls.outils.Date.toDate(rs.getDate("derniere_date_passage").getTime()));
				} else {
					t.setDerniereDatePassage(null);
				}
				t.setAnnee(rs.getInt("annee"));
				t.setLongueur(rs.getInt("longueur"));
				t.setId(rs.getString("id_troncon"));
				t.setNbPassage(rs.getInt("nb_passage"));
				try {
					// The query has already offset the line by 30 and transformed it to 4326.
					// Index 0 holds the X values and index 1 the Y values. On a conversion error
					// the row is still added, with null coordinates.
					float[][] coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
					if (coordonnees != null) {
						t.setX(coordonnees[0]);
						t.setY(coordonnees[1]);
					} else {
						t.setX(null);
						t.setY(null);
					}
				} catch (Exception e) {
					t.setX(null);
					t.setY(null);
					Log.error("", e);
				}
				troncons.add(t);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}

	@Override
	public List<TronconFauchage> getTronconDebroussaillage() {
		List<TronconFauchage> troncons = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			// No filter: every row of the table is returned.
			pstm = connection.prepareStatement("select * from fauchage.debroussaillage");

			Log.debug("[FAUCHAGE DEBROUSSAILLAGE] Requete fauchage " + pstm.toString());

			rs = pstm.executeQuery();

			troncons = new ArrayList<TronconFauchage>();
			while (rs.next()) {
				TronconFauchage t = new TronconFauchage();
				// The PR bounds are the constants 1 and 2 whatever the row holds; only the axis
				// and the geometry come from the table.
				t.setPrDebut(1);
				t.setPrFin(2);
				t.setAxe(rs.getString("axedeb"));
				try {
					float[][] coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
					if (coordonnees != null) {
						t.setX(coordonnees[0]);
						t.setY(coordonnees[1]);
					} else {
						t.setX(null);
						t.setY(null);
					}
				} catch (Exception e) {
					t.setX(null);
					t.setY(null);
					Log.error("", e);
				}
				troncons.add(t);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			// When this catch is taken, the caller gets a partly filled list, or null if the error
			// came before the list was created.
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}

	@Override
	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		List<Releve> troncons = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_DEBROUSSAILLAGE_PAR_DATE);

			// These calls change the caller's Calendar objects, so the BETWEEN covers whole days.
			// For example, an end at 14:30 becomes 23:59:59 of the same day. Milliseconds are not
			// reset.
			dateDebut.set(Calendar.HOUR_OF_DAY, 00);
			dateDebut.set(Calendar.MINUTE, 00);
			dateDebut.set(Calendar.SECOND, 00);
			dateFin.set(Calendar.HOUR_OF_DAY, 23);
			dateFin.set(Calendar.MINUTE, 59);
			dateFin.set(Calendar.SECOND, 59);
			// Passing the Calendar makes the driver interpret the timestamp in that calendar's
			// time zone.
			pstm.setTimestamp(1, new Timestamp(dateDebut.getTimeInMillis()), dateDebut);
			pstm.setTimestamp(2, new Timestamp(dateFin.getTimeInMillis()), dateFin);

			Log.debug("[RELEVE DEB] Requete releve " + pstm.toString());

			rs = pstm.executeQuery();

			troncons = new ArrayList<Releve>();
			while (rs.next()) {
				Releve r = new Releve();

				r.setPrDebut(rs.getString("prdeb"));
				r.setPrFin(rs.getString("prfin"));
				r.setAxeFin(rs.getString("axefin"));
				r.setAxeDebut(rs.getString("axedeb"));
				r.setCommuneDebut(rs.getString("communedeb"));
				r.setCommuneFin(rs.getString("communefin"));

				r.setLargeur4m(rs.getString("l4"));
				r.setLargeur20m(rs.getString("l20"));
				r.setDense(rs.getString("den"));
				r.setArbre(rs.getString("arb"));
				r.setCloture(rs.getString("clo"));
				r.setVoie(rs.getString("voie"));
				r.setZnc(rs.getString("znc"));
				r.setZad(rs.getString("zad"));
				r.setZd(rs.getString("zd"));

				r.setLongueur(rs.getInt("longueur"));
				// The query also returns rows with a null date, so the null case has to be handled
				// here.
				if (rs.getObject("date") != null) {
					GLS.getDate();
					r.setDate(gls.outils.Date.toDate(rs.getDate("date").getTime()));
				} else {
					r.setDate(null);
				}

				try {
					float[][] coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
					if (coordonnees != null) {
						r.setX(coordonnees[0]);
						r.setY(coordonnees[1]);
					} else {
						r.setX(null);
						r.setY(null);
					}
				} catch (Exception e) {
					r.setX(null);
					r.setY(null);
					Log.error("", e);
				}
				troncons.add(r);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}

	@Override
	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// The configured projection is concatenated into the SQL text as the SRID of GeomFromText;
		// it is not a bound parameter.
		String projection = ConfigurationFactory.getInstance().get("bdd.projection");
		try {
			String requete = "insert into fauchage.debroussaillage (axedeb,prdeb,communedeb,axefin,prfin,communefin,l4,l20,den,arb,clo,voie,znc,zad,zd,mcig_id,coordonnees,date,longueur) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?,"
					+ projection + "),?,?)";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);

			List<Position> l = null;
			if (MetierCommun.estDebroussaillageVD(r.getVoie())) {
				l = d.getVh().getPositions();
			} else {
				l = MetierCommun.inverser(d.getVh().getPositions());
			}
			// f[0] holds the X values and f[1] the Y values, the same layout the read methods
			// expect.
			float[][] f = MetierCommun.toFloat(l);

			pstm.setString(1, r.getAxeDebut());
			pstm.setString(2, r.getPrDebut());
			pstm.setString(3, r.getCommuneDebut());
			pstm.setString(4, r.getAxeFin());
			pstm.setString(5, r.getPrFin());
			pstm.setString(6, r.getCommuneFin());
			pstm.setString(7, r.getLargeur4m());
			pstm.setString(8, r.getLargeur20m());
			pstm.setString(9, r.getDense());
			pstm.setString(10, r.getArbre());
			pstm.setString(11, r.getCloture());
			pstm.setString(12, r.getVoie());
			pstm.setString(13, r.getZnc());
			pstm.setString(14, r.getZad());
			pstm.setString(15, r.getZd());
			pstm.setString(16, d.getMainCourrante().getId());
			pstm.setString(17, SQL.getGeometryLineUTM(f[0], f[1]));
			pstm.setTimestamp(18, new Timestamp(d.getDate()));

			pstm.setInt(19, Geometry.calculerLongueur(f[0], f[1]));

			// No result set is opened, so rs stays null when it is closed. Only SQLException is
			// caught; other runtime exceptions propagate after the finally block.
			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * The line is shifted sideways by 30 on side 1 before it is reprojected to WGS84 (4326), so
	 * the client gets displaced display geometry rather than the stored line.
	 */
	private static final String REQUETE_FAUCHAGE_PAR_DELEGATION = "select id_troncon,abs_pr_deb,pr_debut,abs_pr_fin,pr_fin,axe,centre,delegation,premiere_date_passage,derniere_date_passage,annee,longueur,nb_passage,"
			+ "st_transform(lateralize_line(coordonnees, 30, 1),4326) as coordonnees from fauchage.carte_fauchage "
			+ "where zone_routiere = ? and (delegation = ? or delegation is null) and (centre =? or centre is null) and (derniere_date_passage is null or derniere_date_passage > ?) and premiere_date_passage between ? and ? order by premiere_date_passage";

	/**
	 * The lateral offset depends on the l20 column: 15 when it equals 'oui', 10 otherwise. senspr,
	 * code_releve and mcig_id are selected but never read by getReleveDebroussaillage.
	 */
	private static final String REQUETE_DEBROUSSAILLAGE_PAR_DATE = "select axedeb,prdeb,communedeb,axefin,prfin,communefin,senspr,code_releve,mcig_id," + "l4,l20,den,arb,clo,voie,znc,zad,zd,date,"
			+ "st_transform(lateralize_line(coordonnees, (CASE l20 WHEN 'oui' THEN 15 ELSE 10 END), 1),4326) as coordonnees," + "longueur from fauchage.debroussaillage "
			+ "where date is null or date between ? and ? order by date";

	private static final String REQUETE_INSERTION_DEBROUSSAILLAGE = null;
}
