/*
 * Reads vehicle patrol data from PostgreSQL/PostGIS tables over JDBC, taking every connection from
 * the daoFactory field. Three private loaders fetch road segments for a set of patrol ids and turn
 * each simplified, lateralized line into x/y float arrays tagged with a code built from the
 * snow-clearing and salting columns. The public methods list the distinct cch values of one patrol
 * and build one summary bean per patrol for a start-date window with optional delegation, centre
 * and type filters. Each method opens its own connection, closes connection, statement and result
 * set in finally, and rethrows any SQLException as an unchecked DAOException.
 */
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.postgis.LineString;
import org.postgis.PGgeometry;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	/**
	 * Source of JDBC connections for every query here; each method asks it for a fresh connection
	 * and closes it before returning.
	 */
	private DAOFactory daoFactory;


	/**
	 * Loads the snow-clearing segments (deneigement = 1) of the given patrols in event-date order.
	 * A null or empty set returns an empty list without opening a connection.
	 */
	@SuppressWarnings("unchecked")
	private Collection<TronconSuivi> getTronconsDeneigement(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList();
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// The geometry is simplified with tolerance 5, passed through lateralize_line with the
			// arguments 50 and 1, then transformed to SRID 4326 (WGS 84 longitude/latitude), so
			// the client receives degrees rather than the stored projection.
			String req = "select v.id,v.id_patrouille as idp, deneigement, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 50, 1),4326) as coord, longueur from vh.evenement_vh  v where v.id_patrouille = ANY(?) AND deneigement = 1 order by v.date asc;";
	
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				// The whole id set is sent as one SQL text array, so the single ANY(?) placeholder
				// covers any number of patrols.
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					// Because the WHERE clause keeps only deneigement = 1, this code is always
					// "d1".
					t.setCode("d" + rs.getString("deneigement"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					// A null patrol column leaves the segment's patrol id at whatever TronconSuivi
					// starts with instead of storing a null read from the row.
					if(rs.getObject("idp") != null) {
						t.setIdPatrouille(rs.getString("idp"));
					}
					
					// The cast requires the column to hold a LineString; any other geometry type
					// raises ClassCastException and a null geometry raises NullPointerException,
					// neither of which the SQLException handler catches.
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					// Row 0 of the result is used as the x (longitude) series and row 1 as the y
					// (latitude) series.
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} 
			catch (SQLException e) {
				// The finally block still closes connection, statement and result set before the
				// wrapped exception leaves the method.
				throw new DAOException(e);
			} 
			finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}
	
	/**
	 * Loads the salting segments (seuil_salage set and above 0) of the given patrols in date
	 * order, with the same empty-input shortcut and geometry handling as the snow-clearing loader.
	 */
	@SuppressWarnings("unchecked")
	private Collection<TronconSuivi> getTronconsSalageActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList();
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// Unlike the snow-clearing query, lateralize_line receives 20 here instead of 50,
			// while simplification tolerance stays at 5.
			String req = "SELECT v.id,v.id_patrouille as idp, seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v WHERE v.id_patrouille = ANY(?) AND seuil_salage is not null AND seuil_salage > 0 order by v.date asc";
	
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					// The code carries the salting level, for example seuil_salage 3 gives "s3".
					t.setCode("s" + rs.getString("seuil_salage"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if(rs.getObject("idp") != null) {
						t.setIdPatrouille(rs.getString("idp"));
					}
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} 
			catch (SQLException e) {
				throw new DAOException(e);
			} 
			finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}
	/**
	 * Loads every event of the given patrols, whatever their salting or snow-clearing values,
	 * combining both into one code.
	 */
	@SuppressWarnings("unchecked")
	private Collection<TronconSuivi> getTronconsSalageEtDenegementActif(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList();
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// No filter on seuil_salage or deneigement, and the simplification tolerance is 0.05
			// rather than 5, so far more vertices survive than in the two loaders above.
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
					// A missing value becomes "0": seuil_salage null and deneigement 1 give
					// "s0d1"; seuil_salage 2 and deneigement null give "s2d0".
					t.setCode("s" +(salage != null ? salage : "0") + "d" +(denegement != null ? denegement : "0"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					if(rs.getObject("idp") != null) {
						t.setIdPatrouille(rs.getString("idp"));
					}
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} 
			catch (SQLException e) {
				throw new DAOException(e);
			} 
			finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}
	/**
	 * Returns the distinct cch values recorded for the vehicle's patrol id, in the order the
	 * database returns them; no events give an empty list.
	 */
	@Override
	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
		final String REQUETE = "SELECT distinct(cch) FROM vh.evenement_vh WHERE id_patrouille = ?";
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
		} 
		catch (SQLException e) {
			throw new DAOException(e);
		} 
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return taches;
	}
		
	/**
	 * Builds per-patrol summaries by joining the patrol with its vh events, so the database
	 * returns one row per patrol and cch with summed lengths; rows are then merged into one bean
	 * per patrol id. Patrols without any event row do not appear.
	 */
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBeanTMP(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation, String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();

		String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, u.centre, cch, sum(longueur) as lgStatut"
				+ " FROM prism.patrouille p, vh.evenement_vh vh, prism.utilisateur u, prism.mcig  m"
				+ " WHERE p.id = vh.id_patrouille AND p.mcig_id = m.mcig_id AND u.id_utilisateur = m.id_utilisateur";

		// Optional filters are appended in a fixed order (delegation, centre, start date, type),
		// which the binding block below must follow exactly.
		if (delegation != null) {
			req += " AND u.delegation = ?";
		}
		if (centre != null) {
			req += " AND u.centre = ?";
		}
		// With an end date the start must lie in the inclusive range; without one, only patrols
		// starting strictly after dateDebut match.
		req += " AND p.debut ";
		if (dateFin != null) {
			req += "BETWEEN ? AND ?";
		} 
		else {
			req += " > ?";
		}
		// -1 means no type filter.
		if (typePatrouille != -1) {
			req += " AND p.type = ? ";
		}
		req += "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre, cch ";
		req += "ORDER BY p.debut ASC";

		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		long dureeTotale = 0, longueurTotale = 0;
		int nbVisa = 0;

		try {
			connection = daoFactory.getConnection();
			
			pstm = connection.prepareStatement(req);
			// Placeholder positions depend on which filters are present: with delegation null,
			// centre set and dateFin null, centre binds to 1, dateDebut to 2, and type (if not -1)
			// to 3.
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
			// A HashMap gives no ordering, so the returned list does not keep the ORDER BY p.debut
			// sequence.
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
					String dureeVisite = new String();
					
					// Duration is stored as milliseconds in text form: start 08:00 and end 09:30
					// give "5400000".
					patrouilleBean.setDureePatrouille(String.valueOf(timestampFin.getTime() - timestampDebut.getTime()));
				}

				patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				patrouilleBean.setPatrouilleur(rs.getString("nom"));

				if (rs.getString("delegation") == null) {
					patrouilleBean.setArrondissement("");
				} else {
					patrouilleBean.setArrondissement(rs.getString("delegation"));
				}

				if (rs.getString("centre") == null) {
					patrouilleBean.setCerd("");
				} else {
					patrouilleBean.setCerd(rs.getString("centre"));
				}
				
				// Runs with the connection still open, and is repeated for every cch row of the
				// same patrol.
				patrouilleBean.setLongueurPatrouille(getLongueurPatrouille(connection, rs.getString("id")));
			
				// Each cch row adds its summed length to the patrol's map; a cch already present
				// is overwritten by the later row.
				Map<String, Integer> mapLgStatut = patrouilleBean.getLongueurStatus();
				if(mapLgStatut == null) {
					mapLgStatut = new HashMap<String, Integer>();
				}
				mapLgStatut.put(rs.getString("cch"), rs.getInt("lgStatut"));
				patrouilleBean.setLongueurStatus(mapLgStatut);
			}
			
			// Flattens the merged beans into the returned list.
			for(SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
				patrouillesBeanList.add(patrouilleBean);
			}
		} 
		catch (SQLException e) {
			throw new DAOException(e);
		} 
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouillesBeanList;
	}

	/**
	 * Builds per-patrol summaries without the vh join, so patrols with no events still appear;
	 * lengths per axis come from a second query run once per patrol row on the same connection.
	 */
	@Override
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation, String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();

		String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, u.centre"
				+ " FROM prism.patrouille p, prism.utilisateur u, prism.mcig  m"
				+ " WHERE p.mcig_id = m.mcig_id AND u.id_utilisateur = m.id_utilisateur";

		if (delegation != null) {
			req += " AND u.delegation = ?";
		}
		if (centre != null) {
			req += " AND u.centre = ?";
		}
		req += " AND p.debut ";
		if (dateFin != null) {
			req += "BETWEEN ? AND ?";
		} 
		else {
			req += " > ?";
		}
		if (typePatrouille != -1) {
			req += " AND p.type = ? ";
		}
		// Grouping on the patrol and user columns mirrors the selected list, so each patrol
		// normally yields one row.
		req += "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre  ";
		req += "ORDER BY p.debut ASC";

		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		long dureeTotale = 0, longueurTotale = 0;
		int nbVisa = 0;

		try {
			connection = daoFactory.getConnection();
			
			pstm = connection.prepareStatement(req);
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
			// LinkedHashMap keeps first-seen order, so the returned list follows ORDER BY p.debut
			// ASC.
			Map<String, SynthesePatrouilleBean> mapPatrouilles = new LinkedHashMap<String, SynthesePatrouilleBean>();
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
					String dureeVisite = new String();
					
					patrouilleBean.setDureePatrouille(String.valueOf(timestampFin.getTime() - timestampDebut.getTime()));
				}

				patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				patrouilleBean.setPatrouilleur(rs.getString("nom"));

				if (rs.getString("delegation") == null) {
					patrouilleBean.setArrondissement("");
				} else {
					patrouilleBean.setArrondissement(rs.getString("delegation"));
				}

				if (rs.getString("centre") == null) {
					patrouilleBean.setCerd("");
				} else {
					patrouilleBean.setCerd(rs.getString("centre"));
				}
				
				
				// Columns are read by position: 2 as the axis and 3 as the length of each grouped
				// row returned by the function.
				String requeteDetail = "SELECT * FROM fauchage.get_stats_fauchage_patrouille(?, 25,1) group by id_troncon,axe,longueur";
				
				PreparedStatement pstmDetail = connection.prepareStatement(requeteDetail);
				ResultSet rsDetail = null;
				int longueurPatrouille = 0;
				Map<String, Integer> mapDetail = new HashMap<String, Integer>();
				try {
					pstmDetail.setString(1, patrouilleId);
					rsDetail = pstmDetail.executeQuery();
					while(rsDetail.next()) {
						String axe = rsDetail.getString(2);
						Integer lg = rsDetail.getInt(3);
						// The total adds every row, while the map keeps only the last length per
						// axis, so two rows for the same axis of 100 and 200 give a total of 300
						// but a map entry of 200.
						longueurPatrouille = longueurPatrouille + lg;
						mapDetail.put(axe, lg);
					}
				} finally {
					try {
						if (rsDetail != null) {
							rsDetail.close();
						}
					} finally {
						pstmDetail.close();
					}
				}
				patrouilleBean.setLongueurPatrouille(longueurPatrouille);
				// Replaces, rather than merges into, any map set earlier for this patrol.
				patrouilleBean.setLongueurStatus(mapDetail);
			}
			
			for(SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
				patrouillesBeanList.add(patrouilleBean);
			}
		} 
		catch (SQLException e) {
			throw new DAOException(e);
		} 
		finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouillesBeanList;
	}


}
