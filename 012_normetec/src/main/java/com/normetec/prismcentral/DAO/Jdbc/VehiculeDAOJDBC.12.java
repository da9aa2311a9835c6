package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;

import gls.geometry.Geometry;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.postgis.LineString;
import org.postgis.PGgeometry;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Every method takes its connection from this factory, so it must be set before any call.
	 */
	private DAOFactory daoFactory;

	/**
	 * Récupération des salages en cours
	 */
	@Override
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeMM) {
		String req = "select seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur "
				+ "from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND  seuil_salage > 0 ";

		if (!GLS.estVide(codeMM)) {
			// The same array fills both placeholders, so a type matches when it is one of the
			// codes or inherits from one of them. With a null or empty codeMM no array is bound
			// and every patrol type is returned.
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}
		req += " order by v.date asc;";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if (!GLS.estVide(codeMM)) {
				// Both placeholders take one int array. The order of setArray calls must follow
				// the order of "?" in the SQL.
				Array array = connection.createArrayOf("int", codeMM.toArray());
				pstm.setArray(1, array);
				pstm.setArray(2, array);
			}

			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("seuil_salage"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				// The cast fails if coord is not a LineString. f[0] holds the x values and f[1]
				// the y values in SRID 4326 longitude/latitude.
				LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
				float[][] f = Geometry.getLineToFloat(geom);
				t.setX(f[0]);
				t.setY(f[1]);
				ts.add(t);
			}

		} catch (SQLException e) {
			// Each SQLException is rethrown wrapped in a DAOException. The finally block still
			// closes the connection, statement and result set.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ts;

	}

	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> tsd = new ArrayList<TronconSuivi>();
		Collection<TronconSuivi> ts = getTronconsSalage(idPatrouilleSuivi);

		Collection<TronconSuivi> td = getTronconsDeneigement(idPatrouilleSuivi);

		// An S0 salting section is kept only when no snow-clearing section has the same id. This
		// test must run before the snow-clearing sections are appended at the end. Every other
		// salting code is kept as is. The inner loop makes the cost sections times sections.
		for (TronconSuivi tsTemp : ts) {
			if ("S0".equalsIgnoreCase(tsTemp.getCode())) {
				boolean found = false;
				for (TronconSuivi tdTemp : td) {
					if (tdTemp.getIdTronconSuivi().equals(tsTemp.getIdTronconSuivi())) found = true;
				}
				if (!found) tsd.add(tsTemp);
			} else
				tsd.add(tsTemp);
		}
		tsd.addAll(td);
		return tsd;
	}

	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigementActif(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		// The result is a fresh list, so callers can modify it without touching the query result.
		ts.addAll(getTronconsSalageEtDenegementActif(idPatrouilleSuivi));
		return ts;
	}

	private Collection<TronconSuivi> getTronconsSalage(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		// A null or empty set returns an empty list and opens no connection.
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// The 5 tolerance for ST_SimplifyPreserveTopology here differs from the 0.05 used by
			// getTronconsDeneiges and getTronconsSalageEtDenegementActif.
			String req = "SELECT v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?)  order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					// The code is the raw cch value. getTronconsSalageDeneigement compares it to
					// "S0" ignoring case.
					t.setCode((rs.getString("cch")));

					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;

	}

	private Collection<TronconSuivi> getTronconsDeneigement(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// The 50 passed to lateralize_line here differs from the 20 used by the salting
			// queries. Keep them distinct when editing either query.
			String req = "select v.id,v.id_patrouille as idp, deneigement, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 50, 1),4326) as coord, longueur from vh.evenement_vh  v where v.id_patrouille = ANY(?) AND deneigement = 1 order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					// The code becomes "d" plus the column value. The query keeps only deneigement
					// = 1, so every code here is "d1".
					t.setCode("d" + rs.getString("deneigement"));
					
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;

	}

	private Collection<TronconSuivi> getTronconsSalageActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			String req = "SELECT v.id,v.id_patrouille as idp, seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?) AND seuil_salage is not null AND seuil_salage > 0 order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));

				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode("s" + (rs.getString("seuil_salage")));
					
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;

	}

	private Collection<TronconSuivi> getTronconsSalageEtDenegementActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {  
			String req = "SELECT v.id,v.id_patrouille as idp, seuil_salage, deneigement, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?) order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
	 
					String salage = rs.getString("seuil_salage");
					String denegement = rs.getString("deneigement");
					// A missing value becomes "0". For example, seuil_salage 2 with deneigement
					// null gives "s2d0".
					t.setCode("s" + (salage != null?salage:"0") +"d"+(denegement!=null?denegement:"0"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if (rs.getObject("idp") != null) t.setIdPatrouille(rs.getString("idp"));
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;

	}
	 
	@Override
	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
		// Returns each distinct cch recorded for the vehicle's patrol id, in no set order.
		String REQUETE = "SELECT distinct(cch) FROM vh.evenement_vh WHERE id_patrouille = ?";
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<String> taches = new ArrayList<String>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE);
			pstm.setString(1, vehicule.getIdPatrouille());
			rs = pstm.executeQuery();
			while (rs.next()) {
				taches.add(rs.getString(1));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return taches;
	}

	public List<SynthesePatrouilleBean> getSynthesePatrouilleBeanTMP(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation,
			String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();

		String req = "";

		req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, "
				+ "p.id, u.nom, u.centre, u.delegation, u.centre, cch, sum(longueur) as lgStatut "
				+ "FROM prism.patrouille p, vh.evenement_vh vh, prism.utilisateur u, prism.mcig  m " + "WHERE p.id = vh.id_patrouille "
				+ "AND p.mcig_id = m.mcig_id " + "AND u.id_utilisateur = m.id_utilisateur";

		if (delegation != null) {
			req += " AND u.delegation = ?";
		}
		if (centre != null) {
			req += " AND u.centre = ?";
		}

		req += " AND p.debut ";
		if (dateFin != null) {
			req += "BETWEEN ? AND ?";
		} else {
			// With no dateFin, only patrols that start after dateDebut are kept.
			req += " > ?";
		}

		// -1 means no filter on patrol type.
		if (typePatrouille != -1) {
			req += " AND p.type = ? ";
		}

		req += "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre, cch ";
		req += "ORDER BY p.debut ASC";

		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		new SimpleDateFormat("yyyyMMddMM");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		new ArrayList<Object>();

		List<Integer> vptBeanLongueurList = new ArrayList<Integer>();
		List<String> patrouilleIdList = new ArrayList<String>();
		List<Integer> idStatutIdList = new ArrayList<Integer>();

		long dureeTotale = 0;
		long longueurTotale = 0;

		int nbVisa = 0;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);

			// Parameters are bound in the order their SQL fragments were appended: delegation,
			// centre, dateDebut, dateFin, then type. A new filter must be added at the same
			// position in both places.
			int index = 1;
			if (delegation != null) {
				pstm.setString(index++, delegation);
			}
			if (centre != null) {
				pstm.setString(index++, centre);
			}

			pstm.setTimestamp(index++, dateDebut);
			if (dateFin != null) {
				pstm.setTimestamp(index++, dateFin);
			}
			if (typePatrouille != -1) {
				pstm.setInt(index++, typePatrouille);
			}

			Log.debug("requette synthese patrouille : " + pstm);
			rs = pstm.executeQuery();

			// GROUP BY cch yields one row per patrol and cch. Rows are merged into one bean per
			// patrol id, and each cch fills its own entry in the length map.
			Map<String, SynthesePatrouilleBean> mapPatrouilles = new HashMap<String, SynthesePatrouilleBean>();
			while (rs.next()) {

				String patrouilleId = rs.getString("id");
				SynthesePatrouilleBean patrouilleBean = mapPatrouilles.get(patrouilleId);
				if (patrouilleBean == null) {
					patrouilleBean = new SynthesePatrouilleBean();
					patrouilleBean.setPatrouilleId(patrouilleId);
					mapPatrouilles.put(patrouilleId, patrouilleBean);
				}
				patrouilleBean.setVehicule(rs.getString("code_vehicule"));

				Timestamp timestampDebut = rs.getTimestamp("debut");
				if (timestampDebut != null) {
					patrouilleBean.setDateDebut(sdfDate.format(new Date(timestampDebut.getTime())));
					patrouilleBean.setHeureDebut(sdfHeure.format(new Date(timestampDebut.getTime())));
				}

				Timestamp timestampFin = rs.getTimestamp("fin");
				if (timestampFin != null) {
					patrouilleBean.setDateFin(sdfDate.format(new Date(timestampFin.getTime())));
					patrouilleBean.setHeureFin(sdfHeure.format(new Date(timestampFin.getTime())));
					String duree = new String();
					// The duration is a millisecond count as text. For example, a 90 minute patrol
					// gives "5400000".
					patrouilleBean.setDureePatrouille(String.valueOf(((timestampFin.getTime() - timestampDebut.getTime()))));
				}

				patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				patrouilleBean.setPatrouilleur(rs.getString("nom"));

				if (rs.getString("delegation") == null)
					patrouilleBean.setArrondissement("");
				else
					patrouilleBean.setArrondissement(rs.getString("delegation"));
				if (rs.getString("centre") == null)
					patrouilleBean.setCerd("");
				else
					patrouilleBean.setCerd(rs.getString("centre"));

				// This runs once per row, so it repeats for each cch of the same patrol on the
				// open connection.
				patrouilleBean.setLongueurPatrouille(getLongueurPatrouille(connection, rs.getString("id")));

				Map<String, Integer> mapLgStatut = patrouilleBean.getLongueurStatus();
				if (mapLgStatut == null) {
					mapLgStatut = new HashMap<String, Integer>();
				}
				mapLgStatut.put(rs.getString("cch"), rs.getInt("lgStatut"));

				patrouilleBean.setLongueurStatus(mapLgStatut);

			}

			// The list order follows HashMap iteration, not the ORDER BY on p.debut.
			for (SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
				patrouillesBeanList.add(patrouilleBean);
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouillesBeanList;
	}

}
