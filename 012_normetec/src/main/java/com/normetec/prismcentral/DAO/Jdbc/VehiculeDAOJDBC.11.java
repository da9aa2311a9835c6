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
import com.normetec.prismcentral.beans.Localisation;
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

import org.apache.commons.net.util.Base64;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * JDBC access to patrols, their locations, visas and treated road sections. Each method takes its
 * own connection from daoFactory, closes it in finally, and wraps any SQLException in a
 * DAOException.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {
	

	private DAOFactory daoFactory;
	private IBusinessService businessService;
	
	@Override
	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre, int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		// The point is projected to SRID 32630, so the buffer of 25 is in that projection's
		// metres. The GROUP BY yields one row per patrol even when several of its vehicle events
		// fall inside the buffer.
		String req ="" +
				"SELECT p.id,p.debut,p.fin,p.mcig_id,type FROM vh.evenement_vh v, prism.patrouille p  " +
				"WHERE v.id_patrouille = p.id AND st_intersects(v.coordonnees, st_buffer(st_transform(st_setsrid(st_makepoint(?,?), 4326), 32630), 25)) AND date > ? AND date < ?  group by p.id, p.debut, p.fin, p.mcig_id, p.type  ORDER BY p.debut DESC ";
		// -1 means no limit. Any other value is appended to the SQL text as it is.
		if(nbPatrouillesARechercher != -1){
			req += " LIMIT "+nbPatrouillesARechercher;
		}
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// st_makepoint takes x then y, so the longitude is bound before the latitude.
			pstm.setDouble(1, lon );
			pstm.setDouble(2, lat);
			pstm.setTimestamp(3, dateDebut);
			pstm.setTimestamp(4, dateFin);
			Log.debug("requette recherche patrouielle : "+pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			while(rs.next()){
				Patrouille p = new Patrouille();
				p.setId(rs.getString("id"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				if(rs.getTimestamp("fin") != null)
					p.setFin(rs.getTimestamp("fin").getTime());
				p.setMcig(rs.getString("mcig_id"));
				Map<String,String> params = new HashMap<String,String>();
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}
			return patrouilles;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}

	}

	@Override
	public List<Localisation> getLocalisationsPatrouille(String mcig_id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Localisation> localisations = new ArrayList<Localisation>();
		// A null mcig_id returns an empty list without opening a connection.
		if(mcig_id != null){
			// Coordinates are transformed to 4326, so geom.x is the longitude and geom.y the
			// latitude.
			String req = "SELECT st_transform(coordonnees, 4326) as coordonnees, date_heure_loc, etat_loc, mcig_id, type, axe, pr, abscisse_pr, id, cch, debit_sel, debit_saumure, largeur_travail, vitesse_vehicule, km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air, altitude, id_patrouille, commune, adresse FROM localisation WHERE mcig_id = ?";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				pstm.setString(1, mcig_id);
				rs = pstm.executeQuery();
				while(rs.next()){
					Localisation l = new Localisation();
					Point geom = (Point) ((PGgeometry)rs.getObject("coordonnees")).getGeometry();
					l.addCoordonnees(geom.x, geom.y);
					l.setDateHeureLoc(rs.getTimestamp("date_heure_loc"));
					localisations.add(l);
				}
			} catch ( SQLException e ) {
			    throw new DAOException( e );
			} finally {
			    DAOUtil.close( connection , pstm,rs );
			}
		}
		return localisations;
	}

	@Override
	public List<Patrouille> getPatrouilles(String k_eventid) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Patrouille> patrouilles = new ArrayList<Patrouille>();
		String req ="" +
				"SELECT * FROM vh.evenement_vh v, prism.patrouille p WHERE v.id_patrouille = p.id  AND p.id IN (SELECT distinct(id_patrouille) FROM prism.evenement WHERE k_eventid = ?) ORDER BY date DESC";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// A k_eventid that is null or not an integer throws NumberFormatException, not
			// DAOException.
			pstm.setInt(1, Integer.valueOf(k_eventid));
			Log.debug("requette recherche patrouille : "+pstm);
			rs = pstm.executeQuery();
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			while(rs.next()){
				Patrouille p = new Patrouille();
				// SELECT * returns both v.id and p.id, so the patrol id is read from
				// id_patrouille. The join gives one Patrouille per matching vh.evenement_vh row,
				// so the same patrol id can appear more than once.
				p.setId(rs.getString("id_patrouille"));
				p.setDebut(rs.getTimestamp("debut").getTime());
				if(rs.getTimestamp("fin") != null)
					p.setFin(rs.getTimestamp("fin").getTime());
				p.setMcig(rs.getString("mcig_id"));
				Map<String,String> params = new HashMap<String,String>();
				params.put("ModuleMetier", rs.getString("type"));
				p.setParametres(params);
				patrouilles.add(p);
			}
			return patrouilles;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
	}

	/**
	 * RETURNING id lets executeQuery count the rows that were actually updated.
	 */
	private String SQL_PATROUILLES_UPDATE_VISER = "UPDATE prism.patrouille SET date_visa=?,utilisateur_visa=? WHERE id=ANY(?) RETURNING id";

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
			if(v.getIdsPatrouillesAgreg() != null) {
				// ANY(?) matches every id in the list in a single statement.
				Array array = connection.createArrayOf("text", v.getIdsPatrouillesAgreg().toArray());
				pstm.setArray(3, array);
			}
			else {
				pstm.setString(3, v.getIdPatrouille());
			}

			Log.debug("requette Viser patrouille : "+pstm);
			rs = pstm.executeQuery();
			int num = 0;
			while(rs.next()){
				num ++;
			}
			// Si le nombre de res est égale à la longueur de la liste passée en paramètres (dans idsPatrouillesAgreg), alors le visa a bien été mis sur toutes les patrouilles.
			int attendu = v.getIdsPatrouillesAgreg() != null ? v.getIdsPatrouillesAgreg().size() : 1;
			if(num == attendu) {
				ret = true;
			}
			return ret;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}

	}
	
	@Override
	public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin, int typePatrouille, String delegation, String centre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
		ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<SyntheseViseeBeanPatrouille>();
				
		String req = 
				"SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa " +
				"FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur ";
		if(delegation != null){
			req += " AND u.delegation = ?";
		}
		if(centre != null){
			req += " AND u.centre = ?";
		}
		// The subquery keeps every patrol that shares user, vehicle and day with a patrol starting
		// in the requested range. A day's patrols are therefore fetched whole, even when only one
		// of them starts inside the range.
		req += " AND m.mcig_id = p.mcig_id " +
				"AND p.id IN\t" +
				"(" +
				" SELECT p2.id FROM patrouille p1, patrouille p2, mcig m1, mcig m2" +
				"\tWHERE p1.debut ";
		if(fin != null){
			req += "BETWEEN ? AND ?";
		}else{
			req += " > ?";
		}
		req += " AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id " +
				"AND m1.id_utilisateur = m2.id_utilisateur AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)" +
				") ";
		
		if(typePatrouille != -1){
			req += " AND p.type = ? ";
		}
		
		// This ORDER BY puts the rows of one type, user, vehicle and day next to each other. The
		// grouping loop below only merges consecutive rows, so changing this order splits or mixes
		// aggregated patrols.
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
		
		//GESTION AGREGATION DES PATROUILLES
		
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// Placeholders are bound in the order their clauses were appended: delegation, centre,
			// debut, fin, type. Each optional value must be skipped exactly when its clause was
			// left out.
			int index = 1;
			if(delegation != null){
				pstm.setString(index++, delegation);
			}
			if(centre != null){
				pstm.setString(index++, centre);
			}
			pstm.setTimestamp(index++, debut);
			if(fin != null){
				pstm.setTimestamp(index++, fin);
			}
			if(typePatrouille != -1){
				pstm.setInt(index++, typePatrouille);
			}
			Log.debug("requette synthese visee : "+pstm);
			rs = pstm.executeQuery();
			boolean first = true;
			double dureePrec = 0;
			long longueurPrec = 0;
			SyntheseViseeBeanPatrouille patrouilleBean = new SyntheseViseeBeanPatrouille();
			Log.debug("requette synthese debut recupération");
			// The configured minimum is in minutes and is converted to milliseconds to match
			// duree. For example, 30 gives 1,800,000.
			double dureeMin = businessService.getConfiguration().getDouble("config.duree.patrouille.min", 0)*60*1000;
			int longueurMin = businessService.getConfiguration().getInt("config.longueur.patrouille.min", 0);
			Log.debug("durée min : "+dureeMin);
			Log.debug("longueur min : "+longueurMin);
			while(rs.next()){
				double duree = 0;
				long longueur =0;
				Timestamp dateDebut = rs.getTimestamp("debut");
				
				// Every fetched id is recorded, including the ids of groups later dropped by the
				// minimums.
				syntheseViseeBean.getIdsPatrouilles().add(rs.getString("id"));
				
				// Changement de jour, de véhicule, de patrouilleur ou de type : on clôt la patrouille agrégée en cours
				if(!first && (!sdfDate.format(new Date(dateDebut.getTime())).equals(patrouilleBean.getDate()) 
						|| (rs.getString("immatriculation") != null && !rs.getString("immatriculation").equals(patrouilleBean.getVehicule())) 
						|| (rs.getString("immatriculation") == null && !rs.getString("code_vehicule").equals(patrouilleBean.getVehicule())) 
						|| !rs.getString("nom").equals(patrouilleBean.getPatrouilleur()) 
						|| rs.getInt("type") != patrouilleBean.getTypePatrouille())){
					// A group is kept only when its duration and its length both reach their
					// minimums. A group whose last duration is -1 fails this check even when the
					// minimum is 0.
					if(patrouilleBean.getDuree() >= dureeMin && Integer.valueOf(patrouilleBean.getLongueur()) >= longueurMin){
						patrouilleBeanList.add(patrouilleBean);
						if(!dates.contains(patrouilleBean.getDate())){
							dates.add(patrouilleBean.getDate());
						}
						if(!cerd.contains(patrouilleBean.getCerd())){
							cerd.add(patrouilleBean.getCerd());
						}
						if(!delegations.contains(patrouilleBean.getDelegation())){
							delegations.add(patrouilleBean.getDelegation());
						}
						if(!vehicules.contains(patrouilleBean.getVehicule())){
							vehicules.add(patrouilleBean.getVehicule());
						}
						if(!patrouilleurs.contains(patrouilleBean.getPatrouilleur())){
							patrouilleurs.add(patrouilleBean.getPatrouilleur());
						}
						dureeTotale += dureePrec;
						longueurTotale += longueurPrec;
						if(!patrouilleBean.getVisa().equals("")){
							nbVisa++;
						}
					}
					dureePrec = 0;
					longueurPrec = 0;
					patrouilleBean = new SyntheseViseeBeanPatrouille();
					
					// Resetting first makes the next row write the date and start time of the new
					// group.
					first = true;
				}
				if(first && dateDebut != null){
					patrouilleBean.setDate(sdfDate.format(new Date(dateDebut.getTime())));
					patrouilleBean.setDateCompare(sdfDateCompare.format(new Date(dateDebut.getTime())));
					patrouilleBean.setHeureDebut(sdfHeure.format(new Date(dateDebut.getTime())));
				}
				Timestamp dateFin = rs.getTimestamp("fin");
				if(dateFin != null){
					duree = dateFin.getTime() - dateDebut.getTime();
					patrouilleBean.setHeureFin(sdfHeure.format(new Date(dateFin.getTime())));
				}else{
					// -1 marks a patrol without an end. A known duration is added to the running
					// sum only when the previous one was also known, so after an unknown duration
					// the sum restarts from this row alone.
					duree = -1;
				}
				if(duree != -1 && dureePrec != -1){
					duree += dureePrec;
				}
				patrouilleBean.setDuree(duree);
				if(rs.getString("immatriculation") != null){
					patrouilleBean.setVehicule(rs.getString("immatriculation"));
				}else{
					patrouilleBean.setVehicule(rs.getString("code_vehicule"));
				}
				patrouilleBean.setPatrouilleur(rs.getString("nom"));
				if(rs.getString("centre") == null){
					patrouilleBean.setCerd("");
				}else{
					patrouilleBean.setCerd(rs.getString("centre"));
				}
				if(rs.getString("delegation") == null){
					patrouilleBean.setDelegation("");
				}else{
					patrouilleBean.setDelegation(rs.getString("delegation"));
				}
				patrouilleBean.setTypePatrouille(rs.getInt("type"));
				// getLongueurPatrouille reuses this connection while rs is still open.
				longueur = getLongueurPatrouille(connection,rs.getString("id"));
				longueur += longueurPrec;
				patrouilleBean.setLongueur(longueur+"");
				// Within a group the visa is only ever set, never cleared, so the group counts as
				// visé when any of its rows has a date_visa.
				if(rs.getTimestamp("date_visa") != null){
					patrouilleBean.setVisa(sdfDate.format(new Date(rs.getTimestamp("date_visa").getTime())));
				}
				dureePrec = duree;
				longueurPrec = longueur;
				first = false;
			}
			Log.debug("requette synthese fin recupération");
			// The last group is never closed inside the loop, so it goes through the same filter
			// and totals here.
			if(!first && patrouilleBean.getDuree() >= dureeMin && Integer.valueOf(patrouilleBean.getLongueur()) >= longueurMin){
				patrouilleBeanList.add(patrouilleBean);
				if(!dates.contains(patrouilleBean.getDate())){
					dates.add(patrouilleBean.getDate());
				}
				if(!cerd.contains(patrouilleBean.getCerd())){
					cerd.add(patrouilleBean.getCerd());
				}
				if(!delegations.contains(patrouilleBean.getDelegation())){
					delegations.add(patrouilleBean.getDelegation());
				}
				if(!vehicules.contains(patrouilleBean.getVehicule())){
					vehicules.add(patrouilleBean.getVehicule());
				}
				if(!patrouilleurs.contains(patrouilleBean.getPatrouilleur())){
					patrouilleurs.add(patrouilleBean.getPatrouilleur());
				}
				dureeTotale += dureePrec;
				longueurTotale += longueurPrec;
				dureePrec = 0;
				longueurPrec = 0;
				if(!patrouilleBean.getVisa().equals("")){
					nbVisa++;
				}
			}
			syntheseViseeBean.setPatrouilles(patrouilleBeanList);
			
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
		//TRIS
		ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
		Collections.sort(patrouilles);
		syntheseViseeBean.setPatrouilles(patrouilles);
		//Cumul
		SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
		// The lists hold distinct values only, so these are counts of distinct days, centres,
		// delegations, vehicles and patrollers among the kept groups.
		cumul.setDate(dates.size()+"");
		cumul.setCerd(cerd.size()+"");
		cumul.setDelegation(delegations.size()+"");
		cumul.setVehicule(vehicules.size()+"");
		cumul.setPatrouilleur(patrouilleurs.size()+"");
		if(dureeTotale > 0){
			cumul.setDuree(dureeTotale); 
		}else{
			cumul.setDuree(0);
		}
		// A total length of 0 is shown as "-" rather than as 0.
		if(longueurTotale > 0){
			cumul.setLongueur(longueurTotale+"");
		}else{
			cumul.setLongueur("-");
		}
		if(patrouilles.size()>0){
			// Integer division truncates: 2 visas out of 3 patrols gives 66%.
			int pourcentage = (nbVisa*100)/patrouilles.size();
			cumul.setVisa(nbVisa+" ("+pourcentage+"%)");
		}else{
			cumul.setVisa("-");
		}
		syntheseViseeBean.setCumul(cumul);
		return syntheseViseeBean;
	}


	private String imgToString(File img) throws Exception{
		Log.debug("imgToString : "+img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int)img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");
		int c = -1;
		while ((c = fis.read()) != -1) {
			bais.write(c);
		 }
		Log.debug("imgToString : ByteArrayOutputStream write OK");
		fis.close();
		Log.debug("imgToString : fis.close OK");
		// URL-safe Base64 uses - and _ instead of + and /.
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}
	
	
	
	@Override
	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		// Only sections still valid (date_fin after now) and marked deneigement = 1 are returned.
		// Their geometry is simplified before lateralize_line and then transformed to 4326.
		String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, v.date_fin, v.id, v.longueur from vh.evenement_vh v inner join patrouille p on p.id = v.id_patrouille where date_fin > now() AND deneigement = 1 ";
		// A null or empty codeMM leaves the type filter out, so sections of every type are
		// returned.
		if(!GLS.estVide(codeMM)){
			req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";	
		}
		req +=" order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			if(!GLS.estVide(codeMM)){
				// The same array feeds both ANY(?). This matches types whose code is listed or
				// that inherit a listed module.
				Array a = connection.createArrayOf("int", codeMM.toArray());
				pstm.setArray(1, a);
				pstm.setArray(2, a);
			}
			rs = pstm.executeQuery();
			
			
			while(rs.next()){
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				LineString geom = (LineString) ((PGgeometry)rs.getObject("coord")).getGeometry();
				float[][] f = Geometry.getLineToFloat(geom);
				t.setX(f[0]);
				t.setY(f[1]);
				ts.add(t);
			}
			return ts;
		} catch ( SQLException e ) {
		    throw new DAOException( e );
		} finally {
		    DAOUtil.close( connection , pstm,rs );
		}
	}

}
