package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Point;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.sql.SQL;
import java.awt.geom.Point2D;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.postgis.PGgeometry;

/**
 * JDBC access to the road network and mowing stats. Every method opens its own connection from
 * daoFactory, closes connection, statement and result set in finally, and wraps SQLException in
 * DAOException.
 */
public class ReferentielDAOJDBC implements IReferentielDAO {

	private DAOFactory daoFactory;
	private List<String> listeCategoriesRoute;

	/**
	 * Builds one Troncon per schema_routier row. A null or empty centre list adds no WHERE, so
	 * every row is returned. Quotes in names are doubled: centres A and L'Est give " WHERE centre
	 * IN ('A','L''Est')".
	 */
	private List<Troncon> getTronconsFromSchemaRoutier(List<Centre> centres, boolean avecGeometry) {
		List<Troncon> troncons = new ArrayList<Troncon>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			String nomCentreSqlIn = "";
			if (centres != null && centres.size() > 0) {
				for (Centre centre : centres) {
					// The comma is added only once the list is non-empty, so there is none before
					// the first name.
					nomCentreSqlIn += (nomCentreSqlIn.equals("") ? "" : ",") + "'"
							+ centre.getNom().replaceAll("'", "''") + "'";
				}
				nomCentreSqlIn = " WHERE centre IN (" + nomCentreSqlIn + ")";
			}

			String sql = "SELECT * FROM donnees_metier.schema_routier " + nomCentreSqlIn;
			pstm = connection.prepareStatement(sql);
			rs = pstm.executeQuery();

			while (rs.next()) {
				Troncon troncon = new Troncon();
				troncon.setId(rs.getString("oid"));
				troncon.setDepartementPrDebut(GLS.getString(rs.getString("deptd"), ""));
				troncon.setAxe(rs.getString("axe"));
				troncon.setDepartementPrFin(GLS.getString(rs.getString("deptf"), ""));
				troncon.setPrDebut(rs.getInt("plod"));
				troncon.setPrFin(rs.getInt("plof"));
				troncon.setAbscissePrDebut(rs.getInt("absd"));
				troncon.setAbscissePrFin(rs.getInt("absf"));
				troncon.setCircuit(rs.getString("centre"));

				troncon.setClassification(rs.getString("niveau_exploitation"));
				troncon.setTronconId(rs.getString("chaussee"));

				// -1 marks a length that could not be read.
				try {
					troncon.setLongueur(rs.getInt("longueur"));
				} catch (Exception e) {
					troncon.setLongueur(-1);
				}

				// Without avecGeometry, the points and X/Y arrays are not set here.
				if (avecGeometry) {
					try {
						float[][] coordonnees = null;
						// Row 0 holds the x values and row 1 the y values, one column per point.
						// The start point is the first column and the end point the last, so with
						// 3 points the end uses index 2.
						coordonnees = Geometry.getPointsToFloat((PGgeometry) rs.getObject("coordonnees"));
						if (coordonnees != null) {
							troncon.setPointDebut(new Point(coordonnees[0][0], coordonnees[1][0]));
							troncon.setPointFin(new Point(coordonnees[0][coordonnees[0].length - 1],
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
	 * Reads the precomputed stats joined on idtroncon = oid, with an optional filter on axe bound
	 * as a parameter.
	 */
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatSchemaRoutierTronconPrecalcule(
			List<Centre> centres, int bufferSize, Map<String, Integer> mapPourcentage,
			Map<String, String[]> mapPatrouillesId, Map<String, Vector<double[]>> mapPositionXs,
			Map<String, Vector<double[]>> mapPositionYs, Map<String, Date> mapDerniereDatePAssage, String axe) {

		List<SyntheseTableauBordStatistiqueSchemaRoutierBean> retour = new ArrayList<SyntheseTableauBordStatistiqueSchemaRoutierBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT *  FROM stats.schema_routier_exploitation s, donnees_metier.schema_routier tc WHERE s.idtroncon = tc.oid";
			if (axe != null) {
				// The placeholder exists only when axe is non-null, and parameter 1 is bound under
				// the same test. Both checks must stay in step.
				requete += " AND axe = ?";
			}
			pstm = connection.prepareStatement(requete);
			if (axe != null) {
				pstm.setString(1, axe);
			}

			rs = pstm.executeQuery();

			while (rs.next()) {
				String[] derniersPassages = null;
				// The cast assumes patrouille_id is a text array. A NULL column leaves
				// derniersPassages null.
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				// getInt returns 0 for a SQL NULL, so such a row would use the key "0".
				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				int pourcentage = rs.getInt("pourcentage_parcouru");

				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");
				
				String delegation = null;

				String centre = rs.getString("centre");
				String prDebut = rs.getString("plod");
				String abscissePrDebut = rs.getString("absd");
				String prFint = rs.getString("plof");
				String abscissePrFin = rs.getString("absf");

				int niveau = rs.getInt("fk_niveau_service");
				String description = rs.getString("axe");
				String niveauExploitation = rs.getString("niveau_exploitation");

				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();
				// Each part of the geometry becomes one x array and one y array at the same index
				// in xsML and ysML. If conversion fails, the maps get no entry for this troncon,
				// yet the bean still receives whatever parts were added before the failure.
				try {
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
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
				} catch (Exception e1) {
				}

				// Rows whose centre is not in the list are skipped only after the position and
				// patrol maps were filled, so those maps can hold entries for troncons absent from
				// the returned list. A null list keeps every row.
				if (centres != null && !centres.contains(centre)) {
					continue;
				}

				retour.add(new SyntheseTableauBordStatistiqueSchemaRoutierBean(tronocnID,
						description, pourcentage, niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML,
						prDebut, abscissePrDebut, prFint, abscissePrFin, null, delegation, centre,
						niveauExploitation, longueur));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * The list holds every distinct axe in schema_routier, sorted. The delegation and centre
	 * arguments do not restrict the query.
	 */
	@Override
	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
		List<String> axes = new ArrayList<String>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			if (centre != null)
				centre.getCode();

			pstm = connection.prepareStatement("SELECT distinct(axe) FROM donnees_metier.schema_routier tc"
					+ "  ORDER BY axe");

			rs = pstm.executeQuery();

			while (rs.next()) {
				String axe = rs.getString("axe");
				axes.add(axe);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return axes;
	}

	/**
	 * Calls the stats update function and reads none of the rows it returns. executeQuery is used
	 * because the call is a SELECT.
	 */
	@Override
	public void precalculSchemaRoutier(Timestamp dateDebut, int bufferSize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection
					.prepareStatement("SELECT * FROM stats.mise_a_jour_stats_schema_routier_exploitation(?,?,?)");
			pstm.setTimestamp(1, dateDebut);
			// The function receives the buffer plus 5, so bufferSize 20 sends 25. The third
			// argument is sent as NUMERIC 1.
			pstm.setInt(2, bufferSize + 5);
			pstm.setObject(3, 1, java.sql.Types.NUMERIC);
			pstm.executeQuery();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void precalculSchemaExploitation(String fonctionExploitation, Timestamp dateDebut, int bufferSize) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT * FROM ?(?,?,?)");
			pstm.setString(1, fonctionExploitation);
			pstm.setTimestamp(2, dateDebut);
			pstm.setInt(3, bufferSize + 5);
			pstm.setObject(4, 1, java.sql.Types.NUMERIC);
			// The statement text is logged before execution, and the catch logs it again on
			// failure.
			Log.debug("PRECALCUL FAUCHAGE - " + pstm.toString());
			pstm.executeQuery();
		} catch (SQLException e) {
			Log.debug("ERR PRECALCUL FAUCHAGE - " + pstm, e);
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Reads every row and keeps the date_maj of the last one read. With no ORDER BY, which row
	 * comes last follows the database's return order. Returns null when the table is empty.
	 */
	@Override
	/**
	 * Date de mise à jour des statistiques du schema routier
	 */
	public Date getDateGenerationStatSchemaRoutier() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT date_maj FROM stats.schema_routier_exploitation");
			rs = pstm.executeQuery();
			Date date = null;
			while (rs.next()) {
				date = rs.getTimestamp("date_maj");
			}

			return date;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	@Override
	public boolean isDynamicUA() {
		return MetierCommun.isDynamicUA(getConfiguration());
	}

	/**
	 * getCaracteristiquesRoute is called only while the field is null. The field is returned as it
	 * stands afterwards, which may still be null.
	 */
	@Override
	public List<String> getListeCaracteristiquesRoute() {
		if (listeCategoriesRoute == null)
			getCaracteristiquesRoute();
		return listeCategoriesRoute;
	}

	/**
	 * With tronconPreCalcules, the stored stats are returned directly. Otherwise troncons are
	 * loaded without geometry, the maps are filled from the real-time function, and one bean is
	 * built per troncon. A troncon with no stats row gets null from each map.
	 */
	@Override
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe) {
		List<SyntheseTableauBordStatistiqueFauchageBean> retour = new ArrayList<SyntheseTableauBordStatistiqueFauchageBean>();
		List<Troncon> troncons = null;
		// Taken once, so every bean built in the real-time path shares the same update time.
		Date dateMaj = GregorianCalendar.getInstance().getTime();

		Map<String, Integer> mapPourcentage = new HashMap<String, Integer>();
		Map<String, String[]> mapPatrouillesId = new HashMap<String, String[]>();
		Map<String, Vector<double[]>> mapPositionXs = new HashMap<String, Vector<double[]>>();
		Map<String, Vector<double[]>> mapPositionYs = new HashMap<String, Vector<double[]>>();
		Map<String, Date> mapDerniereDatePAssage = new HashMap<String, Date>();
		Map<String, Integer> mapDistanceCumulee = new HashMap<String, Integer>();

		if (tronconPreCalcules) {
			return getStatFauchageTronconPrecalcule(centres, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs,
					mapPositionYs, mapDerniereDatePAssage, axe);
		} else {
			troncons = getTronconsFromSchemaExploitation("fauchage.schema_fauchage", centres, false);
			getStatFauchageTronconTempsReel(centres, bufferSize, mapPourcentage, mapPatrouillesId, mapPositionXs,
					mapPositionYs, mapDerniereDatePAssage, dateDebut, mapDistanceCumulee);

			for (Troncon troncon : troncons) {
				retour.add(new SyntheseTableauBordStatistiqueFauchageBean(troncon.getId(), troncon.toString(),

						mapPourcentage.get(troncon.getId()), -1, mapPatrouillesId.get(troncon.getId()),
						mapDerniereDatePAssage.get(troncon.getId()), dateMaj, mapPositionXs.get(troncon.getId()),
						mapPositionYs.get(troncon.getId()), String.valueOf(troncon.getPrDebut()),
						String.valueOf(troncon.getAbscissePrDebut()), String.valueOf(troncon.getPrFin()),
						String.valueOf(troncon.getAbscissePrFin()), null, null, troncon.getCircuit(),
						troncon.getClassification(), troncon.getLongueur(), mapDistanceCumulee.get(troncon.getId())));

			}

			return retour;
		}
	}

	/**
	 * Mirrors the schema routier precomputed read on the mowing tables, and adds
	 * distance_cumulee_parcourue.
	 */
	private List<SyntheseTableauBordStatistiqueFauchageBean> getStatFauchageTronconPrecalcule(List<Centre> centres,
			int bufferSize, Map<String, Integer> mapPourcentage, Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage, String axe) {

		List<SyntheseTableauBordStatistiqueFauchageBean> retour = new ArrayList<SyntheseTableauBordStatistiqueFauchageBean>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();

			String requete = "SELECT *  FROM fauchage.schema_fauchage_exploitation s, fauchage.schema_fauchage tc WHERE s.idtroncon = tc.oid";
			if (axe != null) {
				requete += " AND axe = ?";
			}
			pstm = connection.prepareStatement(requete);
			if (axe != null) {
				pstm.setString(1, axe);
			}

			rs = pstm.executeQuery();

			while (rs.next()) {
				String[] derniersPassages = null;
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				String tronocnID = String.valueOf(rs.getInt("idtroncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				int pourcentage = rs.getInt("pourcentage_parcouru");

				Date dateDernierPassage = rs.getTimestamp("date_dernier_passage");
				Date datemaj = rs.getTimestamp("date_maj");

				String delegation = null;
				String centre = rs.getString("centre");
				String prDebut = rs.getString("plod");
				String abscissePrDebut = rs.getString("absd");
				String prFint = rs.getString("plof");
				String abscissePrFin = rs.getString("absf");

				int niveau = rs.getInt("fk_niveau_service");
				String description = rs.getString("axe");
				String niveauExploitation = rs.getString("niveau_exploitation");

				int longueur = -1;
				try {
					longueur = rs.getInt("longueur");
				} catch (Exception e) {
					longueur = -1;
				}

				// -1 marks a cumulative distance that could not be read.
				int distanceCumulee = -1;
				try {
					distanceCumulee = rs.getInt("distance_cumulee_parcourue");
				} catch (Exception e) {
					distanceCumulee = -1;
				}

				Vector<double[]> xsML = new Vector<double[]>();
				Vector<double[]> ysML = new Vector<double[]>();
				try {
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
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
				} catch (Exception e1) {
				}

				// As in the schema routier path, the maps are already filled for a row before this
				// filter may skip it. A null list keeps every row.
				if (centres != null && !centres.contains(centre)) {
					continue;
				}

				retour.add(new SyntheseTableauBordStatistiqueFauchageBean(tronocnID,
						description, pourcentage, niveau, derniersPassages, dateDernierPassage, datemaj, xsML, ysML,
						prDebut, abscissePrDebut, prFint, abscissePrFin, null, delegation, centre, niveauExploitation,
						longueur, distanceCumulee));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return retour;
	}

	/**
	 * Calls the real-time mowing stats function with the start date, a WHERE fragment passed as
	 * text, the buffer plus 5 and a fixed 1. The centre list must not be null, since it is
	 * iterated directly. An empty list sends null as the condition. Centres A and B give " oid IN
	 * (SELECT oid FROM fauchage.schema_fauchage WHERE centre IN ('A','B') ) ".
	 */
	private void getStatFauchageTronconTempsReel(List<Centre> centres, int bufferSize,
			Map<String, Integer> mapPourcentage, Map<String, String[]> mapPatrouillesId,
			Map<String, Vector<double[]>> mapPositionXs, Map<String, Vector<double[]>> mapPositionYs,
			Map<String, Date> mapDerniereDatePAssage, Timestamp dateDebut, Map<String, Integer> mapDistanceCumulee) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			
			pstm = connection
					.prepareStatement("SELECT * FROM fauchage.get_stats_schema_fauchage_exploitation(?,?,?,?)");
			String centresNomSQL = "";
			for (Centre centre : centres) {
				centresNomSQL += (centresNomSQL.equals("") ? "" : ",") + "'" + centre.getNom().replace("'", "''") + "'";
			}
			String conditionWhere = null;
			if (!centresNomSQL.equals("")) {
				conditionWhere = " oid IN (SELECT oid FROM fauchage.schema_fauchage WHERE centre IN (" + centresNomSQL
						+ ") ) ";
			}
			pstm.setTimestamp(1, dateDebut);
			pstm.setString(2, conditionWhere);
			pstm.setInt(3, bufferSize + 5);
			pstm.setObject(4, 1, java.sql.Types.NUMERIC);
			Log.debug(pstm);
			rs = pstm.executeQuery();
			while (rs.next()) {
				String[] derniersPassages = null;
				Array arrayIdPatrouilles = rs.getArray("patrouille_id");
				if (arrayIdPatrouilles != null) {
					derniersPassages = (String[]) arrayIdPatrouilles.getArray();
				}

				// This function names the key column id_troncon, while the precomputed tables use
				// idtroncon.
				String tronocnID = String.valueOf(rs.getInt("id_troncon"));
				mapPatrouillesId.put(tronocnID, derniersPassages);
				mapPourcentage.put(tronocnID, rs.getInt("pourcentage"));
				mapDistanceCumulee.put(tronocnID, rs.getInt("longueur_cumulee"));

				Date datedernierPassage = rs.getDate("date_dernier_passage");
				mapDerniereDatePAssage.put(tronocnID, datedernierPassage);

				// Here the vectors live inside the try, so a failed conversion leaves both
				// position maps without an entry for this troncon.
				try {
					Vector<double[]> xsML = new Vector<double[]>();
					Vector<double[]> ysML = new Vector<double[]>();
					Vector<Vector<Point2D.Double>> coordPArGeometry = SQL
							.getPoints2DByGeometry(SQL.getChampGeometry(rs.getObject("geom_non_parcourue")));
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
				} catch (Exception e1) {
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same rule as the schema routier date: the last row read wins, and null is returned on an
	 * empty table.
	 */
	@Override
	/**
	 * Date de mise à jour des statistiques du schema fauchage
	 */
	public Date getDateGenerationStatSchemaFauchage() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT date_maj FROM fauchage.schema_fauchage_exploitation");
			rs = pstm.executeQuery();
			Date date = null;
			while (rs.next()) {
				date = rs.getTimestamp("date_maj");
			}
			return date;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Distinct values sorted ascending. A NULL niveau appears as a null element, and PostgreSQL
	 * places it last.
	 */
	@Override
	public List<String> getNiveauxExploitation() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("SELECT distinct(niveau_exploitation) FROM donnees_metier.schema_routier ORDER BY niveau_exploitation ASC");
			rs = pstm.executeQuery();
			List<String> niveaux = new ArrayList<String>();

			while (rs.next()) {
				niveaux.add(rs.getString(1));
			}

			return niveaux;

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

}
