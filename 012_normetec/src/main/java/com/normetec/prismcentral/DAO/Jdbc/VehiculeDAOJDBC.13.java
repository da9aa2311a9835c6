package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismbirtbean.SyntheseViseeBeanCumul;
import com.normetec.prismbirtbean.SyntheseViseeBeanPatrouille;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads patrol summaries over JDBC. Each call opens its own connection from daoFactory and closes
 * it before returning.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {
	private DAOFactory daoFactory;

	/**
	 * Returns one bean per patrol started after dateDebut, or between dateDebut and dateFin when
	 * an end is given. A type of -1 means any type, and a null delegation or centre means no
	 * filter on it.
	 */
	@Override
	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(final Timestamp dateDebut, final Timestamp dateFin, final int typePatrouille, final String delegation, final String centre) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        List<SynthesePatrouilleBean> patrouillesBeanList = new ArrayList<SynthesePatrouilleBean>();
        String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, p.id, u.nom, u.centre, u.delegation, u.centre "
                + "FROM prism.patrouille p,  prism.utilisateur u, prism.mcig  m "
                + "WHERE  p.mcig_id = m.mcig_id AND u.id_utilisateur = m.id_utilisateur";
           if(delegation != null) req += " AND u.delegation = ?";
           if (centre != null) req += " AND u.centre = ?";
           req = req + " AND p.debut ";
           if(dateFin != null) req = req + "BETWEEN ? AND ?";
           else req = req + " > ?";
           if (typePatrouille != -1) req = req+ " AND p.type = ? ";
           
           req = req + "GROUP BY p.id, p.debut, p.fin, p.type, p.code_vehicule, u.nom, u.centre, u.delegation, u.centre  ";
           req = req + "ORDER BY p.debut ASC";
           SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
           SimpleDateFormat sdfDateCompare = new SimpleDateFormat("yyyyMMddMM");
           SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
           List<String> dates = new ArrayList<String>();
           List<String> cerd = new ArrayList<String>();
           List<String> delegations = new ArrayList<String>();
           List<String> vehicules = new ArrayList<String>();
           long dureeTotale = 0;
           long longueurTotale = 0;
           int nbVisa = 0;
           try {  
               connection = daoFactory.getConnection();
               pstm = connection.prepareStatement(req);
               // Placeholders are bound in the same order the SQL fragments were appended:
               // delegation, centre, start, optional end, then type. Changing one side alone
               // shifts every later index.
               int index = 1;
               if(delegation != null) pstm.setString(index++, delegation);
               if(centre != null) pstm.setString(index++, centre);
               pstm.setTimestamp(index++, dateDebut);
               if(dateFin != null) pstm.setTimestamp(index++, dateFin);
               if (typePatrouille != -1) pstm.setInt(index++, typePatrouille);
               
               Log.debug("requette synthese patrouille : " + pstm);  
               rs = pstm.executeQuery();
               // Rows are merged by patrol id, so a repeated id updates one bean and later rows
               // overwrite its fields.
               Map<String,SynthesePatrouilleBean> mapPatrouilles = new HashMap<String,SynthesePatrouilleBean>();
               while (rs.next()) { 
            	   String patrouilleId = rs.getString("id");
	             	SynthesePatrouilleBean patrouilleBean = mapPatrouilles.get(patrouilleId);
	             	if(patrouilleBean == null) {
	             		patrouilleBean = new SynthesePatrouilleBean();
	             		patrouilleBean.setPatrouilleId(patrouilleId);
	             		mapPatrouilles.put(patrouilleId, patrouilleBean);
	             	}	 
	               patrouilleBean.setVehicule(rs.getString("code_vehicule"));
	               Timestamp timestampDebut = rs.getTimestamp("debut");
	               if(timestampDebut!=null){
	            	   patrouilleBean.setDateDebut(sdfDate.format(new Date(timestampDebut.getTime())));
	            	   patrouilleBean.setHeureDebut(sdfHeure.format(new Date(timestampDebut.getTime())));
	               }
	               Timestamp timestampFin = rs.getTimestamp("fin");
	               if(timestampFin!=null){
	            	   patrouilleBean.setDateFin(sdfDate.format(new Date(timestampFin.getTime())));
	            	   patrouilleBean.setHeureFin(sdfHeure.format(new Date(timestampFin.getTime())));
	            	   String duree = new String();
	            	   // The duration is the gap in milliseconds, stored as text. For example,
	            	   // 08:00 to 10:30 gives "9000000".
	            	   patrouilleBean.setDureePatrouille(String.valueOf(timestampFin.getTime() - timestampDebut.getTime()));
	               }
	
	               patrouilleBean.setVehicule(rs.getString("code_vehicule"));
	               patrouilleBean.setPatrouilleur(rs.getString("nom"));
	
	               // A null delegation or centre is stored as an empty string rather than null.
	               if(rs.getString("delegation")==null) patrouilleBean.setArrondissement("");
	               else patrouilleBean.setArrondissement(rs.getString("delegation"));
	               
	               if(rs.getString("centre")==null) patrouilleBean.setCerd("");
	               else patrouilleBean.setCerd(rs.getString("centre"));
	               
	               // One extra query runs per patrol row. The total sums every section, but the
	               // map keeps only the last length for an axe that repeats.
	               String requeteDetail = "SELECT * FROM fauchage.get_stats_fauchage_patrouille(?, 25,1) group by id_troncon,axe,longueur";
	               PreparedStatement pstmDetail = connection.prepareStatement(requeteDetail);
	               pstmDetail.setString(1, patrouilleId);
	               ResultSet rsDetail = pstmDetail.executeQuery();
	               int longueurPatrouille = 0;
	               Map<String,Integer> mapDetail = new HashMap<String,Integer>();
	               while (rsDetail.next()) {
	            	   String axe = rsDetail.getString(2);
	            	   Integer lg = rsDetail.getInt(3);
	            	   longueurPatrouille += lg.intValue();
	            	   mapDetail.put(axe, lg);
	               }
	               // These are closed here because the finally block only closes the outer
	               // statement and result set.
	               rsDetail.close();
	               pstmDetail.close();
	               patrouilleBean.setLongueurPatrouille(longueurPatrouille);
	               patrouilleBean.setLongueurStatus(mapDetail);
               }
               for (SynthesePatrouilleBean patrouilleBean : mapPatrouilles.values()) {
            	   patrouillesBeanList.add(patrouilleBean);
               }
               return patrouillesBeanList;
           }    catch (SQLException e) {
        	   throw new DAOException(e);  
           }    finally {
        	   DAOUtil.close( connection, pstm, rs );           
           }
	}

	/**
	 * Builds a summary with one line per user, vehicle, day and type, plus cumulative counts. An
	 * empty type list means all types, and a null end date means every patrol started after debut.
	 */
	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(final Timestamp debut, final Timestamp fin, final List<Integer> typePatrouille, final String delegation, final String centre) {

        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        SyntheseViseeBean syntheseViseeBean = new SyntheseViseeBean();
        ArrayList<SyntheseViseeBeanPatrouille> patrouilleBeanList = new ArrayList<SyntheseViseeBeanPatrouille>();
        String req = "SELECT p.debut, p.fin, p.type, p.id_circuit, p.mcig_id, p.equipier, p.code_vehicule, v.immatriculation, p.id, u.nom, u.centre, u.delegation, p.date_visa, uv.centre as centre_visa "
                + "FROM prism.patrouille p LEFT JOIN prism.utilisateur uv on uv.sna = p.utilisateur_visa "
                + "LEFT JOIN prism.vehicule v on p.code_vehicule = v.code, prism.mcig m, prism.utilisateur u WHERE u.id_utilisateur = m.id_utilisateur ";
 
           if(delegation != null) req += " AND u.delegation = ?";
           if (centre != null) req += " AND u.centre = ?";
           // A patrol is kept when any patrol of the same user and vehicle started in the range on
           // the same calendar day. So a whole day is included once one of its patrols qualifies.
           req = req + " AND m.mcig_id = p.mcig_id AND p.id IN\t( SELECT p2.id "
           		+ "FROM patrouille p1, patrouille p2, mcig m1, mcig m2"
           		+ "\tWHERE p1.debut ";
           if(fin != null) req = req + "BETWEEN ? AND ?";
           else req = req + " > ?";
           req = req + " AND p1.mcig_id = m1.mcig_id AND p2.mcig_id = m2.mcig_id AND m1.id_utilisateur = m2.id_utilisateur"
           + " AND p1.code_vehicule = p2.code_vehicule AND date_trunc('day',p1.debut) = date_trunc('day',p2.debut)) ";
           if (typePatrouille.size() > 0) req = req+ " AND p.type = ANY(?) ";
           
           
           // The grouping loop below relies on this order. Rows of one type, user and vehicle
           // arrive together and in start order, so each day's rows are adjacent.
           req = req + "ORDER BY p.type, u.id_utilisateur ASC, p.code_vehicule ASC, p.debut ASC";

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
               int index = 1;
               if(delegation != null) pstm.setString(index++, delegation);
               if(centre != null) pstm.setString(index++, centre);
               pstm.setTimestamp(index++, debut);
               if(fin != null) pstm.setTimestamp(index++, fin);
               // This must stay in step with the size test that added ANY(?). With an empty list,
               // neither the placeholder nor the binding exists and all types are returned.
               if (!GLS.estVide(typePatrouille)){
              	 	Array array = connection.createArrayOf("int", typePatrouille.toArray());
              	 	pstm.setArray(index++, array);
		       }
			

               Log.debug("requette synthese visee : " + pstm);  
               rs = pstm.executeQuery();
		       boolean first = true;
		       double dureePrec = 0;
		       long longueurPrec = 0;
		       SyntheseViseeBeanPatrouille patrouilleBean = new SyntheseViseeBeanPatrouille();
		       Log.debug("requette synthese debut recupération");
		       while (rs.next()) { 
		    	   double duree = 0;
		    	   long longueur = 0;
		    	   Timestamp dateDebut = rs.getTimestamp("debut");			               
		           // a new line starts when the day, vehicle, patroller or patrol type changes
		           if(!first
		        		   && (!sdfDate.format(new java.util.Date(dateDebut.getTime())).equals(patrouilleBean.getDate()) 
		        				   || (rs.getString("immatriculation") != null && !rs.getString("immatriculation").equals(patrouilleBean.getVehicule()))
		        				   || (rs.getString("immatriculation") == null && !rs.getString("code_vehicule").equals(patrouilleBean.getVehicule())) 
		        				   || !rs.getString("nom").equals(patrouilleBean.getPatrouilleur()) || rs.getInt("type") != patrouilleBean.getTypePatrouille())){	
		               // Flushing the finished line adds it to the list, records its distinct
		               // values for the totals, adds its accumulated duration and length, and
		               // counts it as visaed when its visa text is non-empty.
		               patrouilleBeanList.add(patrouilleBean);
		               if (!dates.contains(patrouilleBean.getDate())) dates.add(patrouilleBean.getDate());
		               if (!delegations.contains(patrouilleBean.getDelegation())) delegations.add(patrouilleBean.getDelegation());
		               if (!cerd.contains(patrouilleBean.getCerd())) cerd.add(patrouilleBean.getCerd());
		               if (!vehicules.contains(patrouilleBean.getVehicule())) vehicules.add(patrouilleBean.getVehicule());
		               if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur())) patrouilleurs.add(patrouilleBean.getPatrouilleur());
		               dureeTotale += dureePrec;
		               longueurTotale += longueurPrec;
		               dureePrec = 0;
		               longueurPrec = 0;
		               if (!patrouilleBean.getVisa().equals("")) {
		            	   nbVisa++;
		               }
		               // A fresh bean with first set to true makes the current row fill the date
		               // and start hour of the new line.
		               patrouilleBean = new SyntheseViseeBeanPatrouille();
		               first = true;
		            }
		            // Only the first row of a line sets its date, compare key and start hour.
		            // Later rows of that line keep them.
		            if(first && dateDebut!=null){
		            	patrouilleBean.setDate(sdfDate.format(new java.util.Date(dateDebut.getTime())));
		            	patrouilleBean.setDateCompare(sdfDateCompare.format(new java.util.Date(dateDebut.getTime())));
		            	patrouilleBean.setHeureDebut(sdfHeure.format(new java.util.Date(dateDebut.getTime())));
		            }
		            Timestamp dateFin = rs.getTimestamp("fin");
		            if(dateFin!=null){
		                // Durations are in milliseconds and accumulate across the group. For
		                // example, patrols of one hour and thirty minutes give 5,400,000.
		                duree = dateFin.getTime() - dateDebut.getTime();
		            }else{
		            	duree = -1;
		            }
	                // A value of -1 marks a patrol with no end. The next finished row in the same
	                // group does not add to -1, so its count restarts from that row.
	                if(duree != -1){
	                	if (dureePrec != -1) duree += dureePrec;
		                patrouilleBean.setDuree(duree);
		                patrouilleBean.setDuree(duree);
	                }else{
	                	patrouilleBean.setDuree(-1);
	                }
		            if(rs.getString("immatriculation") != null)
		            	patrouilleBean.setVehicule(rs.getString("immatriculation"));
		            else
		            	patrouilleBean.setVehicule(rs.getString("code_vehicule"));
		            patrouilleBean.setPatrouilleur(rs.getString("nom"));
		            if(rs.getString("centre")==null) patrouilleBean.setCerd("");
		            else patrouilleBean.setCerd(rs.getString("centre"));
		            if(rs.getString("delegation")==null) patrouilleBean.setDelegation("");
		            else patrouilleBean.setDelegation(rs.getString("delegation"));
		            patrouilleBean.setTypePatrouille(rs.getInt("type"));
		            longueur = this.getLongueurPatrouille(connection, rs.getString("id")) ;
		            // Length accumulates over every patrol of the line through longueurPrec, which
		            // is reset to zero on each flush.
		            longueur += longueurPrec;
		            patrouilleBean.setLongueur(longueur+"");
		            // A row without a visa date leaves any visa already set on the line unchanged.
		            if (rs.getTimestamp("date_visa") != null) {
		            	patrouilleBean.setVisa(sdfDate.format(new java.util.Date(rs.getTimestamp("date_visa").getTime())));
		            }
		            dureePrec = duree;
		            longueurPrec = longueur;
		            first = false;
		      }
		       Log.debug("requette synthese fin recupération");
		       // This flushes the last pending line. When the query returns no rows, nothing is
		       // added and every count stays at zero.
		       if(!first ){
    	           patrouilleBeanList.add(patrouilleBean);
    	           if (!dates.contains(patrouilleBean.getDate())) dates.add(patrouilleBean.getDate());
	               if (!cerd.contains(patrouilleBean.getCerd())) cerd.add(patrouilleBean.getCerd());
	               if (!delegations.contains(patrouilleBean.getDelegation())) delegations.add(patrouilleBean.getDelegation());
	               if (!vehicules.contains(patrouilleBean.getVehicule())) vehicules.add(patrouilleBean.getVehicule());
	               if (!patrouilleurs.contains(patrouilleBean.getPatrouilleur())) patrouilleurs.add(patrouilleBean.getPatrouilleur());
	               dureeTotale += dureePrec;
	               longueurTotale += longueurPrec;
	               dureePrec = 0;
	               longueurPrec = 0;
	               if (!patrouilleBean.getVisa().equals("")) {
	            	   nbVisa++;
	               }
               }
               syntheseViseeBean.setPatrouilles(patrouilleBeanList);
           }    catch (SQLException e) {
        	   throw new DAOException(e);  
           }    finally {
        	   DAOUtil.close( connection, pstm, rs );           
           }
           ArrayList<SyntheseViseeBeanPatrouille> patrouilles = syntheseViseeBean.getPatrouilles();
           // The final order comes from the bean's natural ordering, not from the SQL order used
           // for grouping.
           Collections.sort(patrouilles);
           syntheseViseeBean.setPatrouilles(patrouilles);
           SyntheseViseeBeanCumul cumul = new SyntheseViseeBeanCumul();
           // Each count is the number of distinct values seen across the flushed lines.
           cumul.setDate(dates.size()+"");
           cumul.setCerd(cerd.size()+"");
           cumul.setDelegation(delegations.size()+"");
           cumul.setVehicule(vehicules.size()+"");
           cumul.setPatrouilleur(patrouilleurs.size()+"");
           // A total of zero or less is shown as -1 for duration and "-" for length.
           if (dureeTotale > 0) cumul.setDuree(dureeTotale);
           else cumul.setDuree(-1);
           if (longueurTotale > 0) cumul.setLongueur(longueurTotale+"");
           else cumul.setLongueur("-");
           if (patrouilles.size() > 0) {
        	   // Integer division truncates the percentage. For example, 2 visaed lines out of 3
        	   // give "2 (66%)".
        	   int pourcentage =  nbVisa*100/patrouilles.size();
        	   cumul.setVisa(nbVisa + " ("+pourcentage+"%)");
           }
           else cumul.setVisa("-");
           syntheseViseeBean.setCumul(cumul);
	       return syntheseViseeBean;
	}
}
