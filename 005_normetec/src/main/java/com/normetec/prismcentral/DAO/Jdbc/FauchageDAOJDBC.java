/*
 * Reads and writes fauchage and débroussaillage data held in a PostGIS database over JDBC, and
 * turns the rows into model objects that carry coordinate arrays. Each public method takes its own
 * connection from the DAOFactory, binds values into a prepared statement, maps the result rows,
 * and closes the connection, statement and result set in a finally block through DAOUtil.close. A
 * SQLException is always rethrown wrapped in DAOException; several readers only log other
 * exceptions and return the list as far as it was filled. The statistics path loads the sections
 * from fauchage.schema_fauchage, fills maps keyed by section id from fauchage.get_stats_fauchage,
 * and then joins the two. Centre passes and circuit passes are kept in fauchage.passe_centre and
 * fauchage.passe_circuit, where a null passe_fin marks a pass that is still open.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.sql.SQL;

import java.awt.geom.Point2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.Date;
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
import java.util.Vector;

import org.postgis.PGgeometry;

public class FauchageDAOJDBC implements IFauchageDAO {

	/**
	 * The three carte_fauchage queries differ only in their delegation and centre filters, so the
	 * placeholder positions shift by one for each filter added. Each one moves the geometry
	 * sideways with lateralize_line(…, 30, 1) and reprojects it to SRID 4326 (WGS 84
	 * longitude/latitude). Rows are ordered by first passage date.
	 */
	private static final String REQUETE_FAUCHAGE_PAR_DELEGATION_CENTRE = "select id_troncon,abs_pr_deb,pr_debut,abs_pr_fin,pr_fin,axe,centre,delegation,premiere_date_passage,derniere_date_passage,annee,longueur,nb_passage,st_transform(lateralize_line(coordonnees, 30, 1),4326) as coordonnees from fauchage.carte_fauchage where zone_routiere = ? and (delegation = ? or delegation is null) and (centre =? or centre is null) and (derniere_date_passage is null or derniere_date_passage > ?) and premiere_date_passage between ? and ? order by premiere_date_passage";
	private static final String REQUETE_FAUCHAGE_PAR_DELEGATION = "select id_troncon,abs_pr_deb,pr_debut,abs_pr_fin,pr_fin,axe,centre,delegation,premiere_date_passage,derniere_date_passage,annee,longueur,nb_passage,st_transform(lateralize_line(coordonnees, 30, 1),4326) as coordonnees from fauchage.carte_fauchage where zone_routiere = ? and (delegation = ? or delegation is null) and (derniere_date_passage is null or derniere_date_passage > ?) and premiere_date_passage between ? and ? order by premiere_date_passage";
	private static final String REQUETE_FAUCHAGE = "select id_troncon,abs_pr_deb,pr_debut,abs_pr_fin,pr_fin,axe,centre,delegation,premiere_date_passage,derniere_date_passage,annee,longueur,nb_passage,st_transform(lateralize_line(coordonnees, 30, 1),4326) as coordonnees from fauchage.carte_fauchage where zone_routiere = ? and (derniere_date_passage is null or derniere_date_passage > ?) and premiere_date_passage between ? and ? order by premiere_date_passage";
	/**
	 * The lateral offset depends on the l20 column: 15 when it equals 'oui' and 10 otherwise. Rows
	 * with a null date are always returned, whatever the range.
	 */
	private static final String REQUETE_DEBROUSSAILLAGE_PAR_DATE = 
			"select axedeb,prdeb,communedeb,axefin,prfin,communefin,senspr,code_releve,mcig_id,l4,l20,den,arb,clo,voie,znc,zad,zd,date,st_transform(lateralize_line(coordonnees, (CASE l20 WHEN 'oui' THEN 15 ELSE 10 END), 1),4326) as coordonnees,longueur from fauchage.debroussaillage where date is null or date between ? and ? order by date";
	private static final String REQUETE_INSERTION_DEBROUSSAILLAGE = null;
	/**
	 * Supplies a fresh connection to each method call; the methods never keep a connection between
	 * calls.
	 */
	private DAOFactory daoFactory;

	public FauchageDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public List<TronconFauchage> getTronconFauchage(Delegation delegation,
			Centre centre, Calendar dateDebut, Calendar dateFin) {
		List<TronconFauchage> troncons = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			String requete;
			// Only a null centre decides between the two filtered queries. A delegation with a
			// centre uses the delegation-and-centre query, and a delegation alone uses the
			// delegation query.
			if (delegation == null && centre == null) {
				requete = REQUETE_FAUCHAGE;
			} else if (centre == null) {
				requete = REQUETE_FAUCHAGE_PAR_DELEGATION;
			} else {
				requete = REQUETE_FAUCHAGE_PAR_DELEGATION_CENTRE;
			}
			
			pstm = connection.prepareStatement(requete);
			// Placeholder 1 is always the road zone read from configuration under "zoneroutiere".
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			if (delegation == null && centre == null) {

				// The order follows the SQL text: dateFin is used first for "derniere_date_passage
				// > ?", then dateDebut and dateFin bound the BETWEEN. For example, with a
				// delegation and no centre the bindings are 1 zone, 2 delegation name, 3 dateFin,
				// 4 dateDebut, 5 dateFin.
				pstm.setDate(2, new Date(dateFin.getTimeInMillis()));
				pstm.setDate(3, new Date(dateDebut.getTimeInMillis()));
				pstm.setDate(4, new Date(dateFin.getTimeInMillis()));

			} else if (centre == null) {

				pstm.setString(2, delegation.getNom());
				pstm.setDate(3, new Date(dateFin.getTimeInMillis()));
				pstm.setDate(4, new Date(dateDebut.getTimeInMillis()));
				pstm.setDate(5, new Date(dateFin.getTimeInMillis()));

			} else {
				// A null delegation is bound as SQL NULL here. The "delegation = ?" test is then
				// never true, so only rows whose delegation is null pass that condition.
				pstm.setString(2, delegation != null ? delegation.getNom() : null);
				pstm.setString(3, centre.getNom());
				pstm.setDate(4, new Date(dateFin.getTimeInMillis()));
				pstm.setDate(5, new Date(dateDebut.getTimeInMillis()));
				pstm.setDate(6, new Date(dateFin.getTimeInMillis()));
			}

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
				// premiere_date_passage is read without a null check. derniere_date_passage is
				// tested with getObject first because it may be null.
				t.setPremiereDatePassage(GLSDate.toDate(rs
						.getDate("premiere_date_passage").getTime()));
				if (rs.getObject("derniere_date_passage") != null) {
					GLS.getDate();
					t.setDerniereDatePassage(GLSDate.toDate(rs.getDate(
							"derniere_date_passage").getTime()));
				} else {
					t.setDerniereDatePassage(null);
				}
				t.setAnnee(rs.getInt("annee"));
				t.setLongueur(rs.getInt("longueur"));
				t.setId(rs.getString("id_troncon"));
				t.setNbPassage(rs.getInt("nb_passage"));
				try {
					// Row 0 of the returned array holds the x values and row 1 the y values. A
					// geometry that cannot be read is logged and leaves null coordinates for that
					// section only, so one bad row does not abort the list.
					float coordonnees[][] = Geometry
							.getPointsToFloat((PGgeometry) rs
									.getObject("coordonnees"));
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
			// SQL failures are wrapped as is. Any other failure is logged first and then wrapped
			// as well, so in this method no partial list is ever returned.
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
			String requete = "select * from fauchage.debroussaillage";
			pstm = connection.prepareStatement(requete);
			Log.debug("[FAUCHAGE DEBROUSSAILLAGE] Requete fauchage "
					+ pstm.toString());
			rs = pstm.executeQuery();

			troncons = new ArrayList<TronconFauchage>();

			while (rs.next()) {

				TronconFauchage t = new TronconFauchage();

				t.setPrDebut(1); // Todo: voir s'il faut mettre en mode reel le
									// debut du troncon fauchage et pas 1
				t.setPrFin(2); // idem
				t.setAxe(rs.getString("axedeb"));

				try {
					float coordonnees[][] = Geometry
							.getPointsToFloat((PGgeometry) rs
									.getObject("coordonnees"));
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
			// A non-SQL failure is only logged. The method then returns the list built up to that
			// point, or null if the failure came before the list was created.
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;

	}

	@Override
	public List<Releve> getReleveDebroussaillage(Calendar dateDebut,
			Calendar dateFin) {

		List<Releve> troncons = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			connection = daoFactory.getConnection();
			String requete = REQUETE_DEBROUSSAILLAGE_PAR_DATE;
			pstm = connection.prepareStatement(requete);
			// The caller's Calendar objects are changed in place so the range covers whole days.
			// For example, 3 June 14:20 to 5 June 09:00 becomes 3 June 00:00:00 to 5 June
			// 23:59:59.
			dateDebut.set(Calendar.HOUR_OF_DAY, 0);
			dateDebut.set(Calendar.MINUTE, 0);
			dateDebut.set(Calendar.SECOND, 0);
			dateFin.set(Calendar.HOUR_OF_DAY, 23);
			dateFin.set(Calendar.MINUTE, 59);
			dateFin.set(Calendar.SECOND, 59);
			// The Calendar passed as the third argument tells the driver which time zone to use
			// when it converts the timestamp.
			pstm.setTimestamp(1,
					new Timestamp(dateDebut.getTimeInMillis()),
					dateDebut);
			pstm.setTimestamp(2,
					new Timestamp(dateFin.getTimeInMillis()), dateFin);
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
				// The date column may be null because the query returns undated rows too, so it is
				// tested before getDate is called.
				if (rs.getObject("date") != null) {
					GLS.getDate();
					r.setDate(GLSDate.toDate(rs.getDate("date").getTime()));
				} else {
					r.setDate(null);
				}
				try {
					float coordonnees[][] = Geometry
							.getPointsToFloat((PGgeometry) rs
									.getObject("coordonnees"));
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
		// The configured projection is concatenated into the SQL text as the SRID argument of
		// GeomFromText. The WKT line is then built from the position arrays and bound as a string
		// at placeholder 17.
		String projection = ConfigurationFactory.getInstance().get( "bdd.projection");
		try {

			String requete = "insert into fauchage.debroussaillage (axedeb,prdeb,communedeb,axefin,prfin,communefin,l4,l20,den,arb,clo,voie,znc,zad,zd,mcig_id,coordonnees,date,longueur) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,GeomFromText(?,"
					+ projection + "),?,?)";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			List<Position> l;
			// The track is stored in the order it was recorded only when
			// MetierCommun.estDebroussaillageVD accepts the relevé's voie. Otherwise the positions
			// are reversed first, which changes the direction of the stored line.
			if (MetierCommun.estDebroussaillageVD(r.getVoie())) {
				l = d.getVh().getPositions();
			} else {
				l = MetierCommun.inverser(d.getVh().getPositions());
			}
			// f[0] holds the x values and f[1] the y values. The same two arrays feed both the WKT
			// string and the length calculation.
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
			String geomLine = SQL.getGeometryLineUTM(f[0], f[1]);
			pstm.setString(17, geomLine);
			pstm.setTimestamp(18, new Timestamp(d.getDate()));

			// The longueur column is computed from the track coordinates with
			// Geometry.calculerLongueurLL, not read from the relevé.
			pstm.setInt(19, Geometry.calculerLongueurLL(f[0], f[1]));

			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} 
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(
			List<Centre> centres, Timestamp dateDebut, Timestamp dateFin,
			int bufferSize, int ratioParcours, String axe, boolean dateDernierPassageConnue) {
		List<SyntheseTableauBordStatistiqueFauchageBean> retour = new ArrayList<SyntheseTableauBordStatistiqueFauchageBean>();
		List<Troncon> troncons = null;
		// Every bean gets the same update date, the time at which this method runs.
		java.util.Date dateMaj = GregorianCalendar.getInstance().getTime();
		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, java.util.Date> mapDerniereDatePAssage = new HashMap<String, java.util.Date>();
		Map<String, Integer> mapDistanceCumulee = new HashMap<String, Integer>();

		// The sections are loaded without geometry because the beans take their coordinates from
		// the unmowed parts returned by the statistics function.
		troncons = getTronconsFromSchemaFauchage(centres, axe, false);
		getStatFauchageTronconTempsReel(centres, axe, bufferSize,
				mapPourcentage, mapPatrouillesId, mapPositionXs, mapPositionYs,
				mapDerniereDatePAssage, dateDebut, dateFin, dateDernierPassageConnue, mapDistanceCumulee);

		for (Troncon troncon : troncons) {
			// A section the statistics function did not return gets null for every map value. The
			// constant -1 is passed at the same fixed position for every bean.
			retour.add(new SyntheseTableauBordStatistiqueFauchageBean(troncon
					.getId(), troncon.toString(), mapPourcentage.get(troncon
					.getId()), -1, mapPatrouillesId.get(troncon.getId()),
					mapDerniereDatePAssage.get(troncon.getId()), dateMaj,
					mapPositionXs.get(troncon.getId()), mapPositionYs
							.get(troncon.getId()), String.valueOf(troncon.getPrDebut()),
					String.valueOf(troncon.getAbscissePrDebut()), String.valueOf(troncon.getPrFin()), 
					String.valueOf(troncon.getAbscissePrFin()), null, null,
					troncon.getCircuit(), troncon.getClassification(), troncon
							.getLongueur(), mapDistanceCumulee.get(troncon
							.getId())));

		}

		return retour;
	}
	/**
	 * Reads sections from fauchage.schema_fauchage, optionally filtered by centre names and by
	 * axis. When avecGeometry is true it also reads the section geometry and its start and end
	 * points.
	 */
	private List<Troncon> getTronconsFromSchemaFauchage(List<Centre> centres,
			String axe, boolean avecGeometry) {
		List<Troncon> troncons = new ArrayList<Troncon>();
		Connection connection = null;
		PreparedStatement pstm = null;

		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			String conditionWhere = "";
			String nomCentreSqlIn = "";
			// The filter is concatenated into the SQL text rather than bound, with each single
			// quote doubled. For example, centres "A" and "L'Isle" with axis "D12" give "WHERE
			// centre IN ('A','L''Isle') AND axe = 'D12'".
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					nomCentreSqlIn += ((nomCentreSqlIn.equals("")) ? ""
							: ",")
							+ "'"
							+ centre.getNom().replaceAll("'", "''")
							+ "'";
				}
				conditionWhere = "WHERE centre IN (" + nomCentreSqlIn + ")";
			}
			
			String axeWhere = "";
			if (axe != null && !"".equals(axe)) {
				axeWhere = "axe = '" + axe.replace("'", "''") + "'";
				// The axis clause is prefixed with " WHERE " when no centre was given and with "
				// AND " otherwise. A null or empty axis adds nothing.
				conditionWhere += (conditionWhere.equals("") ? " WHERE " : " AND ") + axeWhere;
			}

			String sql = "SELECT * FROM fauchage.schema_fauchage "
					+ conditionWhere;
			pstm = connection.prepareStatement(sql);

			rs = pstm.executeQuery();

			while (rs.next()) {
				Troncon troncon = new Troncon();
				// The section id comes from the oid column as a string. The statistics maps are
				// keyed on the same value, so the two can be matched later.
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs
						.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDepartementPrFin(GLS.getString(rs
						.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				troncon.setCircuit(rs.getString("centre"));
				troncon.setClassification(rs.getString("niveau_exploitation"));
				// If the longueur column cannot be read, the length is set to -1 and the row is
				// still kept.
				try { //permet de palier à l'absence de la longeur dans certaini cas
					troncon.setLongueur(rs.getInt("longueur"));
				} catch (Exception e) {
					troncon.setLongueur(-1);
				}

				if(avecGeometry){
					try {
						float coordonnees[][] = null;
						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs
								.getObject("coordonnees"));
						if (coordonnees != null) {
							// The start point is the first vertex and the end point the last
							// vertex, both taken from the x row (index 0) and the y row (index 1).
							troncon.setPointDebut(new Point(coordonnees[0][0],
									coordonnees[1][0]));
							troncon.setPointFin(new Point(
									coordonnees[0][coordonnees[0].length - 1],
									coordonnees[1][coordonnees[0].length - 1]));
							troncon.setX(coordonnees[0]);
							troncon.setY(coordonnees[1]);
						} else {
							troncon.setPointDebut(null);
							troncon.setPointFin(null);
							troncon.setX(null);
							troncon.setY(null);
						}
	
					} catch (Exception e) {
						troncon.setX(null);
						troncon.setY(null);
						troncon.setPointDebut(null);
						troncon.setPointFin(null);
						Log.error("ERREUR COORDONNEES TRONCONS", e);
					}
				}

				troncons.add(troncon);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return troncons;
	}
	/**
	 * Calls fauchage.get_stats_fauchage for the date range and writes its per-section results into
	 * the maps supplied by the caller. The caller owns the maps and reads them after this method
	 * returns.
	 */
	private void getStatFauchageTronconTempsReel(List<Centre> centres,
			String axe, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs,
			Map<String, Vector<double[]>> mapPositionYs,
			Map<String, java.util.Date> mapDerniereDatePAssage,
			Timestamp dateDebut, Timestamp dateFin, boolean dateDernierPassageConnue, Map<String, Integer> mapDistanceCumulee) {
		Connection connection = null;
		PreparedStatement pstm = null;

		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT * FROM fauchage.get_stats_fauchage(?,?,?,?,?,?)");

			String centresNomSQL = "";
			// Builds the centre clause with doubled quotes, for example "centre IN ('A','B')". The
			// same variable is reused, so it stays empty when there are no centres.
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					centresNomSQL += ((centresNomSQL.equals("")) ? ""
							: ",")
							+ "'"
							+ centre.getNom().replace("'", "''")
							+ "'";
				}
				String centreWhere = "centre IN (" + centresNomSQL + ")";

				centresNomSQL = centreWhere;
			}

			String axeWhere = "";
			if (axe != null && !"".equals(axe)) {
				axeWhere = "axe = '" + axe.replace("'", "''") + "'";
			}

			// condition transmise a la fonction SQL, chaque % est remplace dans l'ordre
			String conditionWhere = (axeWhere.equals("") && centresNomSQL
					.equals("")) ? null
					: "oid IN (SELECT oid FROM fauchage.schema_fauchage WHERE % % % )";

			// The three % signs are replaced in order: the centre clause, "AND " only when both
			// clauses exist, and the axis clause. For example, centres A with axis D12 give "oid
			// IN (SELECT oid FROM fauchage.schema_fauchage WHERE centre IN ('A') AND axe = 'D12'
			// )". With no filter at all, SQL NULL is bound instead.
			if (conditionWhere != null) {
				conditionWhere = conditionWhere.replaceFirst("%", centresNomSQL);
				conditionWhere = (!axeWhere.equals("") && !centresNomSQL
						.equals("")) ? conditionWhere.replaceFirst("%", "AND ")
						: conditionWhere.replaceFirst("%", "");
				conditionWhere = conditionWhere.replaceFirst("%", axeWhere);
			}

			pstm.setTimestamp(1, dateDebut);
			pstm.setTimestamp(2, dateFin);
			pstm.setString(3, conditionWhere);
			// The function receives the buffer size plus 5, a NUMERIC value of 1, and the flag
			// that tells it whether the last passage date is known.
			pstm.setInt(4, bufferSize + 5);
			pstm.setObject(5, 1, java.sql.Types.NUMERIC);
			pstm.setBoolean(6, dateDernierPassageConnue);
			Log.debug(pstm);

			rs = pstm.executeQuery();
			while (rs.next()) {
				String[] derniersPassages = null;
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					// A section with no patrol ids gets a null entry in mapPatrouillesId rather
					// than an empty array.
					derniersPassages = (String[]) arrayIdPatrouilles
							.getArray();
				}
				// id_troncon is read as an int and turned into a string, so the key takes the same
				// form as the oid read in getTronconsFromSchemaFauchage.
				String tronocnID = String.valueOf(rs.getInt("id_troncon"));
				mapPatrouillesId.put(tronocnID,
						derniersPassages);
				
				mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
				java.util.Date dateDernierPassage = rs
						.getTimestamp("date_dernier_passage");
				mapDerniereDatePAssage.put(tronocnID,
						dateDernierPassage);
				
				try { //permet de palier à l'absence de la caolonne distance cumulée dans certain cas
					mapDistanceCumulee.put(tronocnID, rs
						.getInt("distance_cumulee_parcourue"));
				} catch (Exception e) {
					mapDistanceCumulee.put(tronocnID, -1);
				}

				try {
					Vector<double[]> xsML = new Vector<double[]>();
					Vector<double[]> ysML = new Vector<double[]>();

					// Each part of the unmowed geometry becomes one x array and one y array at the
					// same index. For example, a two-part geometry of 3 and 5 points gives vectors
					// holding arrays of length 3 and 5.
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs
									.getObject("geom_non_parcourue")));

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
					mapPositionXs.put(tronocnID, xsML);
					mapPositionYs.put(tronocnID, ysML);
				} catch (Exception e) {
					// geometrie non parcourue illisible : pas de positions pour ce troncon
				}

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void creerFauchagePasse(FauchagePasse passe) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			String requete = "insert into fauchage.passe_centre (passe_type_id, passe_debut, passe_fin,passe_delegation_id,passe_centre_nom,passe_coefficient) values (?,?,?,(select id from prism.delegation_rattachement where nom = ?),?,?)";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, passe.getType());
			pstm.setTimestamp(2, new Timestamp(passe.getPasseDebut()));
			pstm.setTimestamp(3, new Timestamp(passe.getPasseFin()));
			pstm.setString(4, passe.getDelegation());
			pstm.setString(5, passe.getCentre());
			pstm.setDouble(6, passe.getCoefficent());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public void updateFauchagePasse(FauchagePasse passe) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {

			String requete = "update fauchage.passe_centre set passe_type_id=?, passe_debut=?, passe_fin=?,passe_delegation_id=(select id from prism.delegation_rattachement where nom = ? LIMIT 1),passe_centre_nom=?,passe_coefficient=? where passe_id = ?";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, passe.getType());
			pstm.setTimestamp(2, new Timestamp(passe.getPasseDebut()));
			pstm.setTimestamp(3, new Timestamp(passe.getPasseFin()));
			pstm.setString(4, passe.getDelegation());
			pstm.setString(5, passe.getCentre());
			pstm.setDouble(6, passe.getCoefficent());
			pstm.setDouble(7, passe.getId());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<FauchagePasse> rechercheFauchage(String delegation,
			String centre) {
		List<FauchagePasse> passes = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String REQUETE_PASSES = "SELECT passe_id, passe_type_id,(SELECT nom FROM prism.delegation_rattachement WHERE id = passe_delegation_id) as passe_delegation, passe_centre_nom,passe_coefficient,passe_debut,passe_fin FROM fauchage.passe_centre WHERE (? IS NULL OR passe_delegation_id IN (SELECT id FROM prism.delegation_rattachement WHERE nom = ?)) AND (? IS NULL OR passe_centre_nom = ?)";

		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_PASSES);
			pstm.setString(1, delegation);
			pstm.setString(2, delegation);
			pstm.setString(3, centre);
			pstm.setString(4, centre);
			Log.debug("[rechercheFauchage]Requete: " + pstm.toString());
			rs = pstm.executeQuery();

			passes = new ArrayList<FauchagePasse>();

			while (rs.next()) {
				FauchagePasse passe = new FauchagePasse();
				passe.setId(rs.getInt("passe_id"));
				passe.setType(rs.getInt("passe_type_id"));
				passe.setDelegation(rs.getString("passe_delegation"));
				passe.setCentre(rs.getString("passe_centre_nom"));
				passe.setCoefficent(rs.getDouble("passe_coefficient"));
				// passe_debut is read without a null check. An open pass, whose passe_fin is null,
				// is reported with an end of -1.
				passe.setPasseDebut(rs.getTimestamp("passe_debut").getTime());
				Timestamp passeFin = rs.getTimestamp("passe_fin");
				if (passeFin != null) {
					passe.setPasseFin(rs.getTimestamp("passe_fin").getTime());
				} else {
					passe.setPasseFin(-1);
				}
				passes.add(passe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return passes;
	}
	@Override
	public List<FauchagePasseType> listeTypePasse() {
		// The list is created before the query, so the method returns an empty list rather than
		// null when the table has no rows or a non-SQL error is logged.
		List<FauchagePasseType> typePasses = new ArrayList<FauchagePasseType>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		String REQUETE_PASSES = "SELECT passe_type_id, passe_type_libelle FROM fauchage.passe_type";
			
		try {

			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement(REQUETE_PASSES);
			Log.debug("[rechercheFauchage]Requete: " + pstm.toString());
			rs = pstm.executeQuery();

			while (rs.next()) {
				FauchagePasseType passe = new FauchagePasseType();
				passe.setTypeId(rs.getInt("passe_type_id"));
				passe.setLibelle(rs.getString("passe_type_libelle"));
				typePasses.add(passe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return typePasses;
	}

	@Override
	public List<FauchageCircuitPasse> rechercheFauchageCircuit(
			String delegation, String centre) {
		List<FauchageCircuitPasse> passes = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
	
		String REQUETE_PASSES_PAR_DELEGATION_CENTRE = "SELECT passe_id, passe_id_circuit, passe_type_id,passe_coefficient,passe_debut,passe_fin, c.centre as centre, c.delegation as delegation FROM fauchage.passe_circuit pc, prism.circuit c WHERE pc.passe_fin IS null AND c.id = passe_id_circuit AND (c.delegation = ? or c.delegation is null) AND (c.centre =? or c.centre is null)";
		String REQUETE_PASSES_PAR_DELEGATION = "SELECT passe_id, passe_id_circuit, passe_type_id,passe_coefficient,passe_debut,passe_fin, c.centre as centre, c.delegation as delegation FROM fauchage.passe_circuit pc, prism.circuit c WHERE pc.passe_fin IS null AND c.id = passe_id_circuit AND (c.delegation = ? or c.delegation is null)";
		String REQUETE_PASSES = "SELECT passe_id, passe_id_circuit, passe_type_id,passe_coefficient,passe_debut,passe_fin, c.centre as centre, c.delegation as delegation FROM fauchage.passe_circuit pc, prism.circuit c WHERE pc.passe_fin IS null AND c.id = passe_id_circuit";
		try {
			connection = daoFactory.getConnection();

			// Only a non-null centre selects the centre query, and a null delegation is then bound
			// as SQL NULL. A delegation without a centre uses the delegation query, and with
			// neither filter every open pass is listed.
			if (centre != null){
				pstm = connection.prepareStatement(REQUETE_PASSES_PAR_DELEGATION_CENTRE);
				pstm.setString(1, delegation);
				pstm.setString(2, centre);
			} else if (delegation != null) {
				pstm = connection.prepareStatement(REQUETE_PASSES_PAR_DELEGATION);
				pstm.setString(1, delegation);
			} else {
				pstm = connection.prepareStatement(REQUETE_PASSES);
			}
			
			Log.debug("[rechercheFauchage]Requete: " + pstm.toString());
			rs = pstm.executeQuery();

			passes = new ArrayList<FauchageCircuitPasse>();

			while (rs.next()) {
				FauchageCircuitPasse passe = new FauchageCircuitPasse();
				passe.setId(rs.getInt("passe_id"));
				passe.setIdCircuit(rs.getInt("passe_id_circuit"));
				passe.setType(rs.getInt("passe_type_id"));
				passe.setCoefficent(rs.getDouble("passe_coefficient"));
				// The pass end date is not read, since every row returned here is an open pass.
				passe.setPasseDebut(rs.getTimestamp("passe_debut").getTime());
				passe.setDelegation(rs.getString("delegation"));			
				passe.setCentre(rs.getString("centre"));
				
				passes.add(passe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return passes;
	}

	@Override
	public void updateFauchageCircuitPasse(FauchageCircuitPasse passe) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		//Mise à jour de l'ancienne passe
		try {

			// The open pass is closed at the start date of the new pass. This update must run
			// before the insert, because the insert also creates a row with a null passe_fin that
			// this update would otherwise close too.
			String requete = "update fauchage.passe_circuit set  passe_fin=? where passe_id_circuit=? and passe_fin is null";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(passe.getPasseDebut()));
			pstm.setInt(2, passe.getIdCircuit());
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		// Insertion de la nouvelle passe
		try {
			String requete = "insert into fauchage.passe_circuit(passe_type_id, passe_debut, passe_fin,passe_coefficient,passe_id_circuit) values (?, ?, ?,?, ?)";
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setInt(1, passe.getType());
			pstm.setTimestamp(2, new Timestamp(passe.getPasseDebut()));
			// The new pass is stored with a null end, which makes it the circuit's open pass for
			// rechercheFauchageCircuit and for the next replacement.
			pstm.setNull(3, java.sql.Types.TIMESTAMP);
			pstm.setDouble(4, passe.getCoefficent());
			pstm.setInt(5, passe.getIdCircuit());

			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

}
