package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.tri.EvenementTri;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismbirtbean.PatrouilleSemaineBean;
import com.normetec.prismbirtbean.PatrouilleSemaineCentreBean;
import com.normetec.prismbirtbean.PatrouilleSemaineDelegationBean;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EvenementsDAOJDBC implements IEvenementsDAO{
	/** La fabrique DAO pour créer les classes d'accès aux différents consumer. */
	private DAOFactory daoFactory;
	
	
	
	/**
	 * Fills the retour passed in and returns that same object.
	 */
	public PatrouilleSemaineList getEvenenementSemaineClotures(PatrouilleSemaineList retour,Timestamp debut,Timestamp fin){
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			// Counts distinct (snm, erf) pairs that are closed and not cancelled, with inp inside
			// [debut, fin], both bounds included. The centre and delegation come from the vnm = 1
			// row of the same event. ISOYEAR goes with WEEK so that, for example, 2021-01-01 falls
			// in week 53 of 2020.
			pstm = connection.prepareStatement("SELECT EXTRACT(ISOYEAR FROM e.inp) as annee, EXTRACT(WEEK FROM e.inp) numSemaine, COUNT(DISTINCT(e.snm,e.erf)) nb_evt_clotures,  e2.cei as centre, e2.district as delegation FROM evenement e, evenement e2 WHERE  e.fin = 'Y' AND e.can != 'Y' AND e.inp BETWEEN ? AND ? AND e2.cei != 'null' AND e2.district != 'null' AND e.dob IN (SELECT code FROM nature_perso WHERE code_module_metier = 0 OR code_module_metier = 5)  AND e2.snm = e.snm AND e2.erf = e.erf AND e2.vnm = 1 AND e2.can != 'Y' GROUP BY annee, numSemaine, e2.cei, e2.district ORDER BY annee ASC, numSemaine ASC, e2.district ASC, e2.cei ASC");
			pstm.setTimestamp(1, debut);
			pstm.setTimestamp(2, fin);
	
			ResultSet rs = pstm.executeQuery();
			Log.debug(pstm);
			if(rs != null){
				int annee = -1;
				int semaine = -1;
				String delegation = ""; 
				PatrouilleSemaineBean patrouilleSemaineBean = null;
				while(rs.next()){
					PatrouilleSemaineDelegationBean delegationBean = null;
					// Delegations and centres are registered before the week check, so every row's
					// names are listed even when the row adds no count.
					if(!retour.getDelegations().contains(rs.getString("delegation"))){
						retour.addDelegation(rs.getString("delegation"));
						retour.initCentre(rs.getString("delegation"));
					}
					// initCentre above must run before the first read of a delegation's centre
					// list.
					if(!retour.getCentres().get(rs.getString("delegation")).contains(rs.getString("centre"))){
						retour.addCentre(rs.getString("delegation"), rs.getString("centre"));
					}

					if(annee==rs.getInt("annee") && semaine==rs.getInt("numsemaine")){
						continue;
					}
					//on regarde si on a déja ajouté le patrouille Bean d'une patrouille précédente
					patrouilleSemaineBean = null;
					// Looks up an existing week bean, so a retour already filled for that week is
					// reused rather than duplicated.
					for(PatrouilleSemaineBean bean : retour.getPatrouilleSemaineBeanList()){
						if(bean.getAnnee()==rs.getInt("annee") && bean.getNumSemaine()==rs.getInt("numsemaine")){
							patrouilleSemaineBean = bean;
						}
					}
					if(patrouilleSemaineBean==null){
						patrouilleSemaineBean = new PatrouilleSemaineBean();
						patrouilleSemaineBean.setAnnee(rs.getInt("annee"));
						patrouilleSemaineBean.setNumSemaine(rs.getInt("numsemaine"));
						retour.addPatrouilleSemaineBean(patrouilleSemaineBean);
					}
					// à partir d'ici  la patrouilleSemaineBean est initialisé
					// on regarde quel est la delegation qu'on traite
					for(PatrouilleSemaineDelegationBean bean : patrouilleSemaineBean.getDelegationsBean()){
							if(bean.getNomDelegation().equals(rs.getString("delegation"))){
								delegationBean = bean;
								
							}
					}
					if(delegationBean==null){
						delegationBean = new PatrouilleSemaineDelegationBean();
						delegationBean.setNomDelegation(rs.getString("delegation"));
						patrouilleSemaineBean.addDelegationBean(delegationBean);
					}
					
					
					// à partir d'ici la delegationBean est initialisé
					// on ajoute le nombre d'événements clôturés au centre
					PatrouilleSemaineCentreBean centreBean=null;
					// on vérifie que l'objet center n'a pas déja été ajouté
					for(PatrouilleSemaineCentreBean bean : delegationBean.getCentres()){
						if(bean.getNomCentre().equals(rs.getString("centre"))){
							centreBean = bean;
						}
					}
					// An existing centre gets its count replaced, not added to. A new centre gets
					// only the closed-event count, and the other two constructor values are 0.
					if(centreBean!=null){
						centreBean.setNbEvtsClotures(rs.getInt("nb_evt_clotures"));
					}else{
						centreBean = new PatrouilleSemaineCentreBean(rs.getString("centre"),0,0,rs.getInt("nb_evt_clotures"));
						delegationBean.addCentre(centreBean);
					}
					
					
					
					
				}
			}
		}catch (SQLException e) {
			throw new DAOException( e );
		} finally {
			DAOUtil.close( connection, pstm );
		}
		Log.debug(retour.toString());
		return retour;
	}
	
	
	
	

	
	@Override
	public EvenementTriListe getEvenementTriListe(String codeNature){
Connection connection = null;
PreparedStatement pstm = null;

EvenementTriListe ret = new EvenementTriListe();
try {
	//On récupère la liste des éléments et suite à cela on génère la liste en chaînant les relations
	connection = daoFactory.getConnection();
	pstm = connection.prepareStatement("SELECT * FROM prism.evenement_tri_liste WHERE code_nature = ? ORDER BY ordre_tri DESC");
	pstm.setString(1, codeNature);
	pstm.execute();
	ResultSet rs = pstm.getResultSet();
	
	EvenementTri evtTri = null;
	
	if(rs != null){
		while(rs.next()){
			//On crée l'élément
			int id = rs.getInt("id_evenement_tri_liste");
			String nature = rs.getString("code_nature");
			String composant = rs.getString("nom_composant");
			int ordre = rs.getInt("ordre_tri");
			int sens = rs.getInt("sens_tri");
			EvenementTri evtTriCourant = new EvenementTri(id, nature, composant, ordre, sens);
			
			// Rows come by ordre_tri descending, and each row becomes the subTri of the row read
			// before it. For ordre 3, 2, 1 this links 3 to 2 and 2 to 1, and the element kept is
			// 1, the last row read. With no rows the element is null.
			if(evtTri != null){
				//On ajoute le subTri dans le précédent
				evtTri.setSubTri(evtTriCourant);
			}
			evtTri = evtTriCourant;
		}
	}
	ret.setEvenementTri(evtTri);	
	
} catch (SQLException e) {
	throw new DAOException( e );
} finally{
	DAOUtil.close(connection, pstm);
}
return ret;
}
	
@Override
public Map<String,EvenementTriListe> getEvenementTriListe(){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	Map<String,EvenementTriListe> ret = new HashMap<String, EvenementTriListe>();
	try {
		//On récupère la liste des éléments et suite à cela on génère la liste en chaînant les relations
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT * FROM prism.evenement_tri_liste ORDER BY code_nature, ordre_tri DESC");
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		
		EvenementTri evtTri = null;
		String natureEnCours = null;
		
		if(rs != null){
			while(rs.next()){
				//On crée l'élément
				int id = rs.getInt("id_evenement_tri_liste");
				String nature = rs.getString("code_nature");
				String composant = rs.getString("nom_composant");
				int ordre = rs.getInt("ordre_tri");
				int sens = rs.getInt("sens_tri");
				EvenementTri evtTriCourant = new EvenementTri(id, nature, composant, ordre, sens);
				
				if(natureEnCours == null){
					natureEnCours = nature;
				}
				
				// Rows come sorted by code_nature, so each nature's rows are contiguous. A change
				// of nature closes the previous chain and stores it. Without that sort order, a
				// nature could be split and its later chain would overwrite the earlier one in the
				// map.
				if(!natureEnCours.equals(nature)){
					EvenementTriListe evtTriListe = new EvenementTriListe();
					evtTriListe.setEvenementTri(evtTri);
					ret.put(natureEnCours, evtTriListe);
					natureEnCours = nature;
					evtTri = null;
				}
				
				if(evtTri != null){
					//On ajoute le subTri dans le précédent
					evtTri.setSubTri(evtTriCourant);
				}
				evtTri = evtTriCourant;
			}
		}
		// The last nature read is stored here after the loop. With no rows, natureEnCours stays
		// null, so the map gets one null key with a null sort element.
		EvenementTriListe evtTriListe = new EvenementTriListe();
		evtTriListe.setEvenementTri(evtTri);
		ret.put(natureEnCours, evtTriListe);
		
	} catch (SQLException e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return ret;
}

	
@Override
public boolean isEvenementHasPhoto(long idEvenement){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	EvenementTriListe ret = new EvenementTriListe();
	boolean hasPhoto = false;
	try {
		//On récupère les photos de l'événement
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT photos FROM prism.evenement WHERE k_eventid = ?");
		pstm.setLong(1, idEvenement);
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		//On verifie si ya qqch dans photos
		if(rs != null && rs.next()){
			Array photoArray = rs.getArray("photos");
			if(photoArray != null){
				// The cast needs the driver to return the photos column as a String array. A
				// failed cast is caught below and rethrown as DAOException.
				String[] photos = (String[]) photoArray.getArray();
				hasPhoto = photos != null && photos.length != 0;
			}
		}
	} catch (Exception e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return hasPhoto;
}

	
@Override
public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId){
	Connection connection = null;
	PreparedStatement pstm = null;
	
	Map<Integer, Integer> retour = new HashMap<Integer, Integer>();
	try {
		//On récupère les équipiers des patrouilles liées aux événements
		connection = daoFactory.getConnection();
		pstm = connection.prepareStatement("SELECT p.id, p.debut, p.fin, p.equipier, e.k_eventid FROM patrouille p, evenement e WHERE e.k_eventid = ANY(?) AND e.id_patrouille = p.id");
		// An empty list gives an empty array, which matches nothing and yields an empty map.
		Array arrayParam = connection.createArrayOf("int", listeKEventId.toArray());
		pstm.setArray(1, arrayParam);
		pstm.execute();
		ResultSet rs = pstm.getResultSet();
		
		if(rs != null){
			while(rs.next()){
				//L'agent plus un équipier par nom de la liste séparée par des virgules
				int nbAgents = 1;
				// The agent plus one per teammate. For "a,b,c" there are two commas, giving 1 + 2
				// + 1 = 4. "Aucun équipier" gives 1.
				if(!"Aucun \u00e9quipier".equals(rs.getString("equipier"))){
					nbAgents += StringUtils.countMatches(rs.getString("equipier"), ",");
					nbAgents += 1;
				}
				// An event on several rows keeps the last count. Events without a patrol are
				// absent from the map because of the join.
				retour.put(rs.getInt("k_eventid"), nbAgents);
			}
		}
	} catch (Exception e) {
		throw new DAOException( e );
	} finally{
		DAOUtil.close(connection, pstm);
	}
	return retour;
}	

	/** Relance une exception quelconque sans avoir à la déclarer. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
