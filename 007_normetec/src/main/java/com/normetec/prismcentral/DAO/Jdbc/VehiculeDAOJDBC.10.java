/*
 * Reads and updates patrol and vehicle-event data in PostgreSQL/PostGIS through JDBC. It lists
 * patrols for an event, stamps a visa on one or several patrols, builds a visa synthesis report
 * that groups rows and totals them, and returns tracked road sections with their lines as float
 * coordinate arrays. Most methods take a fresh connection from daoFactory, bind parameters, map
 * rows into beans, wrap any SQLException in DAOException and close the connection, statement and
 * result set in finally. getTronconsSalageDeneigement merges the results of two section queries
 * instead of querying directly.
 */
package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;

import gls.geometry.Geometry;
import gls.outils.GLS;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.net.util.Base64;
import org.postgis.LineString;
import org.postgis.PGgeometry;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	/**
	 * Source of connections; every query method asks it for a new connection and releases it
	 * through DAOUtil.close.
	 */
	private DAOFactory daoFactory;
	/**
	 * Used only by getSyntheseViseeBean, to read the minimum duration and length thresholds from
	 * configuration.
	 */
	private IBusinessService businessService;
	
	
	/**
	 * Returns one Patrouille per vh.evenement_vh row joined to a patrol that appears in
	 * prism.evenement for this event id, so a patrol with several vehicle events is returned
	 * several times, newest date first.
	 */
	@Override
	public List<Patrouille> getPatrouilles(String k_eventid) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<>();
		String req="SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id "
				+ " AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// k_eventid must parse as an int; a non-numeric value throws NumberFormatException
			// before the query runs, and it is not wrapped in DAOException.
			pstm.setInt(1, Integer.valueOf(k_eventid));
			Log.debug("requette recherche patrouille : " + pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
			while (rs.next()) {
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id_patrouille"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				// The end time is optional, and the bean's end is left unset when the column is
				// null.
				if (rs.getTimestamp("fin") != null) {
					p.setFin(rs.getTimestamp("fin").getTime());
				}
				p.setMcig(rs.getString("mcig_id"));
				Map<String, String> params = new HashMap<>();
				// The row's type column is passed on as the "ModuleMetier" parameter of the
				// patrol.
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params );
				patrouilles.add(p);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return patrouilles;
	}
	
	/**
	 * RETURNING id yields one row per updated patrol, which lets the caller count how many ids
	 * actually matched.
	 */
	private String SQL_PATROUILLES_UPDATE_VISER = "UPDATE prism.patrouille SET date_visa=?,utilisateur_visa=? WHERE id=ANY(?) RETURNING id";

	/**
	 * Returns true only when the number of updated patrols equals the number requested: the size
	 * of the aggregated id list, or 1 for a single patrol.
	 */
	@Override
	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		String req = SQL_PATROUILLES_UPDATE_VISER;
		boolean ret = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setTimestamp(1, new Timestamp(v.getDatePatrouilleVisee()));
			pstm.setString(2, v.getViseePar());
			if (v.getIdsPatrouillesAgreg() != null){
				// When aggregated ids are present, they take priority and the single id from
				// getIdPatrouille is ignored.
				Array array = connection.createArrayOf("text",v.getIdsPatrouillesAgreg().toArray());
				pstm.setArray(3, array);
			}
			else{
				// ANY(?) attend un tableau, même pour une seule patrouille
				pstm.setArray(3, connection.createArrayOf("text", new Object[] { v.getIdPatrouille() }));
			}
			Log.debug("requette Viser patrouille : " + pstm);
			// executeQuery rather than executeUpdate, because the RETURNING clause produces a
			// result set.
			rs = pstm.executeQuery();
			int num = 0;
			while (rs.next()) {
				num++;
			}
			// Example: three aggregated ids of which only two exist give num = 2 and attendu = 3,
			// so the method returns false.
			int attendu = v.getIdsPatrouillesAgreg() != null ? v.getIdsPatrouillesAgreg().size() : 1;
			if (num == attendu)
				ret = true;
			
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ret;
	}

	/**
	 * Selects patrols that share user, vehicle and day with a patrol starting in the period, then
	 * merges consecutive rows into one line per date, vehicle, patrol member and type. Lines
	 * shorter than the configured minimums are dropped, and the kept lines are totalled into a
	 * cumul bean.
	 */
	@Override
	public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin,int typePatrouille,String delegation,String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
		ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<>();
		String req="SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa" 
				+ " FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, prism.mcig m, prism.utilisateur u" 
				+ " WHERE u.id_utilisateur = m.id_utilisateur ";
		// Placeholders are appended in the same order they are bound below (delegation, centre,
		// debut, fin, type), so any change here must be mirrored in the binding block.
		if(delegation != null)
			req += " AND u.delegation = ?" ;
		if(centre != null)
			req += " AND u.centre = ?" ;
		// The subquery pulls in every patrol p2 on the same day, vehicle and user as a patrol p1
		// that starts in the period, so p2 itself may start outside the period.
		req += " AND m.mcig_id = p.mcig_id AND p.id IN"
				+ "\t( SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
				+ "\tWHERE p1.debut ";
		// Without an end date, only the lower bound is applied.
		if(fin != null){
			req += "BETWEEN ? AND ?";
		}
		else{
			req += " > ?";
		}
				
		req +=" AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur "
				+ "AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ";
		// A type of -1 means no type filter and no extra parameter.
		if (typePatrouille !=-1)
			req +=" AND p.type = ? " ;
		req += "ORDER BY p.type, u.id_utilisateur ASC, p.code_vehicule ASC, p.debut ASC";
		
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		List<String> dates = new ArrayList<String>();
		List<String> cerd = new ArrayList<String>();
		List<String> delegations = new ArrayList<String>();
		List<String> vehicules = new ArrayList<String>();
		List<String> patrouilleurs = new ArrayList<String>();
		double dureeTotale = 0;
		long longueurTotale = 0;
		int nbVisa = 0;
		try {
			connection = daoFactory.getConnection();
			
			pstm = connection.prepareStatement(req);
			// index advances only for placeholders actually present in the built query, keeping
			// positions aligned with the optional clauses.
			int index=1;
			if (delegation != null)
				pstm.setString(index++, delegation);
			if(centre != null)
				pstm.setString(index++, centre);
			
			pstm.setTimestamp(index++, debut);
			if(fin != null)
				pstm.setTimestamp(index++, fin);
			if(typePatrouille != -1)
				pstm.setInt(index++, typePatrouille);
			
			Log.debug("requette synthese visee : " + pstm);
			rs = pstm.executeQuery();
			boolean first = true;
			double dureePrec = 0;
			long longueurPrec = 0;
			SyntheseViseeBeanPatrouille patrouilleBean  = new SyntheseViseeBeanPatrouille();
			Log.debug("requette synthese debut recupération");
			// The minimum duration is configured in minutes and converted to milliseconds; for
			// example 30 becomes 1,800,000. Both thresholds default to 0.
			double dureeMin = businessService.getConfiguration().getDouble("config.duree.patrouille.min", 0)*60*1000;
			int longueurMin = businessService.getConfiguration().getInt("config.longueur.patrouille.min", 0);
			Log.debug("durée min : "+dureeMin);
			Log.debug("longueur min : "+longueurMin);
			// Rows arrive ordered by type, user, vehicle and start, so rows with the same grouping
			// key are adjacent and can be merged by comparing each row with the bean being built.
			while (rs.next()) {
				double duree = 0;
				long longueur = 0;
			
				Timestamp dateDebut =  rs.getTimestamp("debut");
				// Every returned patrol id is recorded, including ids whose merged line is later
				// dropped by the thresholds.
				syntheseViseeBean.getIdsPatrouilles().add(rs.getString("id"));
				// les lignes consécutives de même date, véhicule, patrouilleur et type sont cumulées dans un seul bean
				if (!first && (
						// date différente
						! sdfDate.format(new Date(dateDebut.getTime())).equals(patrouilleBean.getDate()) ||
						// imma différente
						(rs.getString("immatriculation") != null && ! rs.getString("immatriculation").equals(patrouilleBean.getVehicule()))
						|| (rs.getString("immatriculation") == null && ! rs.getString("code_vehicule").equals(patrouilleBean.getVehicule())) 
						||
						// patrouilleur différent
						! rs.getString("nom").equals(patrouilleBean.getPatrouilleur()) ||
						// type différent
						rs.getInt("type") != patrouilleBean.getTypePatrouille()
						) ) {
					// On a key change, the finished bean is kept only if its cumulative duration
					// and length reach the minimums; only kept beans feed the distinct lists and
					// totals.
					if (patrouilleBean.getDuree() >= dureeMin  && Integer.valueOf(patrouilleBean.getLongueur()).intValue()>=longueurMin) {
						patrouilleBeanList.add(patrouilleBean);
						if (! dates.contains(patrouilleBean.getDate()))
							dates.add(patrouilleBean.getDate());
						if (! cerd.contains(patrouilleBean.getCerd()))
							cerd.add(patrouilleBean.getCerd());
						if (! delegations.contains(patrouilleBean.getDelegation()))
							delegations.add(patrouilleBean.getDelegation());
						if (! vehicules.contains(patrouilleBean.getVehicule()))
							vehicules.add(patrouilleBean.getVehicule());
						if (! patrouilleurs.contains(patrouilleBean.getPatrouilleur()))
							patrouilleurs.add(patrouilleBean.getPatrouilleur());
	
						// dureePrec and longueurPrec hold the cumulative values of the finished
						// group, the same values stored in its bean.
						dureeTotale += dureePrec;
						longueurTotale += longueurPrec;
						// A group counts as visaed when its visa string is not empty.
						if (!patrouilleBean.getVisa().equals("")) {
							nbVisa++;
						}
					}
					dureePrec = 0;
					longueurPrec = 0;
					patrouilleBean  = new SyntheseViseeBeanPatrouille();
					// Resetting first makes the next block take the date and start hour from the
					// current row, the first of the new group.
					first = true;
				}
				// Only the first row of a group sets date and start hour; later rows overwrite
				// only the end hour, so the line spans first start to last end.
				if (first && dateDebut != null) {
					patrouilleBean.setDate(sdfDate.format(new Date(dateDebut.getTime())));
					patrouilleBean.setDateCompare(sdfDateCompare.format(new Date(dateDebut.getTime())));
					patrouilleBean.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
				}
				Timestamp dateFin =  rs.getTimestamp("fin");
				if (dateFin != null) {
					duree = dateFin.getTime()  - dateDebut.getTime();
					patrouilleBean.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
				}
				else {
					// An unfinished patrol is marked with -1. A group ending on such a row has
					// duration -1, which never reaches a minimum of 0 or more, so that group is
					// always dropped.
					duree = -1;
				}
				// Durations accumulate across the group: rows of 60 and 30 minutes give 5,400,000
				// ms. After a -1 row, the next row starts again from its own duration.
				if (duree != -1 && dureePrec != -1) {
					duree += dureePrec;
				}
				patrouilleBean.setDuree(duree);
				// The vehicle label falls back to code_vehicule when no registration is known,
				// matching the comparison used in the grouping key.
				if (rs.getString("immatriculation") != null)
					patrouilleBean.setVehicule(rs.getString("immatriculation"));
				else
					patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				patrouilleBean.setPatrouilleur(rs.getString("nom"));
				if (rs.getString("centre") == null)
					patrouilleBean.setCerd("");
				else 
					patrouilleBean.setCerd(rs.getString("centre"));
				if (rs.getString("delegation") == null)
					patrouilleBean.setDelegation("");
				else
					patrouilleBean.setDelegation(rs.getString("delegation"));
				patrouilleBean.setTypePatrouille(rs.getInt("type"));
				// Each patrol's length comes from a separate lookup on the same open connection
				// and is added to the group's running length.
				longueur = getLongueurPatrouille(connection, rs.getString("id"));
				longueur += longueurPrec;
				patrouilleBean.setLongueur(""+longueur);
				// The visa is set only when date_visa is present, so the last visaed row of a
				// group decides the displayed visa date.
				if(rs.getTimestamp("date_visa") != null)
					patrouilleBean.setVisa(sdfDate.format(new Date(rs.getTimestamp("date_visa").getTime())));
				dureePrec = duree;
				longueurPrec = longueur;
				first = false;
			}
			Log.debug("requette synthese fin recupération");
			// The last group is never followed by a key change, so it is checked and totalled here
			// with the same rules as inside the loop.
			if (!first) {
				if (patrouilleBean.getDuree() >= dureeMin  && Integer.valueOf(patrouilleBean.getLongueur()).intValue()>=longueurMin) {	
					patrouilleBeanList.add(patrouilleBean);
					if (! dates.contains(patrouilleBean.getDate()))
						dates.add(patrouilleBean.getDate());
					if (! cerd.contains(patrouilleBean.getCerd()))
						cerd.add(patrouilleBean.getCerd());
					if (! delegations.contains(patrouilleBean.getDelegation()))
						delegations.add(patrouilleBean.getDelegation());
					if (! vehicules.contains(patrouilleBean.getVehicule()))
						vehicules.add(patrouilleBean.getVehicule());
					if (! patrouilleurs.contains(patrouilleBean.getPatrouilleur()))
						patrouilleurs.add(patrouilleBean.getPatrouilleur());
					dureeTotale += dureePrec;
					longueurTotale += longueurPrec;
					dureePrec = 0;
					longueurPrec = 0;
					if (!patrouilleBean.getVisa().equals("")) {
						nbVisa++;
					}
				}
			}
			syntheseViseeBean.setPatrouilles(patrouilleBeanList);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
		// Sorting uses the natural ordering defined by SyntheseViseeBeanPatrouille, replacing the
		// SQL order in the returned list.
		Collections.sort(patrouilles);
		syntheseViseeBean.setPatrouilles(patrouilles);
		// on regarde la synthese pour chaque patrouille puis on fait le cumul
		// pour les durées, on les cumule en ms
		
		SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
		// The cumul fields hold counts of distinct values across kept lines, stored as strings.
		cumul.setDate(""+dates.size());
		cumul.setCerd(""+cerd.size());
		cumul.setDelegation(""+delegations.size());
		cumul.setVehicule(""+vehicules.size());
		cumul.setPatrouilleur(""+patrouilleurs.size());
		// durée
		if (dureeTotale > 0)
			cumul.setDuree(dureeTotale);
		else
			cumul.setDuree(0);
			
		// longueur
		if(longueurTotale >0)
			cumul.setLongueur(""+longueurTotale);
		else
			cumul.setLongueur("-");
		// visa
		if(patrouilles.size() > 0){
			// Integer division truncates: 2 visaed lines out of 3 give 66%.
			int pourcentage = nbVisa * 100 / patrouilles.size();
			cumul.setVisa(nbVisa+" ("+pourcentage+"%)");
		}
		else{
			cumul.setVisa("-");
		}
		
		syntheseViseeBean.setCumul(cumul);
		return syntheseViseeBean;
	}
	
	/**
	 * Reads the whole file one byte at a time into a buffer sized to the file length and returns
	 * it as URL-safe Base64 text.
	 */
	private String imgToString(File img) throws Exception {
		Log.debug("imgToString : "+img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");
		int c = -1;
		while ((c = fis.read()) != -1) {
			bais.write(c);
		}
		Log.debug("imgToString : ByteArrayOutputStream write OK");
		fis.close();
		Log.debug("imgToString : fis.close OK");
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}

	/**
	 * Returns snow-clearing sections (deneigement = 1) whose validity end is still in the future.
	 * Each line is simplified with tolerance 0.05, lateralized, and transformed to SRID 4326; the
	 * section code comes from cch.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<>();
		String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND deneigement = 1 ";
		// When codeMM is not empty, patrols are limited to those module codes and to custom
		// modules inheriting from them, so the same array fills both placeholders.
		if (! GLS.estVide(codeMM)) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}
		req+=" order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if (! GLS.estVide(codeMM)) {
				Array a = connection.createArrayOf("int",codeMM.toArray());
				pstm.setArray(1,a);
				pstm.setArray(2,a);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				// The coord column must hold a LineString, otherwise the cast fails. Row 0 of the
				// converted array becomes X and row 1 becomes Y.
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
		return ts;
	}
	
	/**
	 * Same query and mapping as getTronconsSales, but it selects sections with a positive
	 * seuil_salage and stores that threshold as the section code.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<>();
		String req = "select seuil_salage, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND  seuil_salage > 0 ";
		if (! GLS.estVide(codeMM)) {
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}
		req += " order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if (! GLS.estVide(codeMM)) {
				Array a = connection.createArrayOf("int",codeMM.toArray());
				pstm.setArray(1,a);
				pstm.setArray(2,a);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("seuil_salage"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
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
		return ts;
	}

	
	/**
	 * Keeps every salting section except those coded "S0" that have a snow-clearing section with
	 * the same id, then appends all snow-clearing sections. Example: salting ids 1 (S0) and 2 (S1)
	 * with snow-clearing id 1 give section 2 plus the snow-clearing section 1.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> tsd = new ArrayList<>();
		Collection<TronconSuivi> ts = getTronconsSalage(idPatrouilleSuivi);
		Collection<TronconSuivi> td = getTronconsDeneigement(idPatrouilleSuivi);
		for(TronconSuivi tsTemp : ts){
			if(!"S0".equalsIgnoreCase(tsTemp.getCode())){
				tsd.add(tsTemp);
				continue;
			}
			boolean found = false;
			for(TronconSuivi tdTemp : td){
				if(tdTemp.getIdTronconSuivi().equals(tsTemp.getIdTronconSuivi()))
					found = true;
			}
			if(!found)
				tsd.add(tsTemp);
		}
		tsd.addAll(td);
		return tsd;
	}
	
	/**
	 * Copies the result into a new ArrayList, so callers receive a modifiable collection.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsSalageDeneigementActif(Set<String> idPatrouilleSuivi) {
		Collection<TronconSuivi> ts = new ArrayList<>();
		ts.addAll(getTronconsSalageEtDenegementActif(idPatrouilleSuivi));
		return ts;
	}
	
	/**
	 * Returns an empty list without touching the database when the id set is null or empty. Unlike
	 * the other section queries, it has no validity date filter and simplifies with tolerance 5.
	 */
	private Collection<TronconSuivi> getTronconsSalage(Set<String> idPatrouilleSuivi) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<>();
		if (idPatrouilleSuivi!=null && idPatrouilleSuivi.size()>0){
			String req="SELECT v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,5), 20, 1),4326) as coord, longueur FROM vh.evenement_vh  v "
					+ "WHERE v.id_patrouille = ANY(?)  order by v.date asc";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setArray(1, connection.createArrayOf("text", idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					t.setIdTronconSuivi(rs.getString("id"));
					// The patrol id is set only when the column is not null.
					if(rs.getObject("idp") != null)
						t.setIdPatrouille(rs.getString("idp"));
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
	
	
}
