/*
 * Builds report objects for road events, patrols, agents and business modules from database rows
 * and queries. getEvtAdmin maps one event row onto an EvenementAdmin, with defaults for null
 * columns, and derives the report-ready fields (location, split dates and times, photos, extension
 * attributes). Patrol reports are fetched by date range. getListeRapportAgents then groups them
 * per agent, caching RapportAgent objects in a list so each agent is loaded once. Queries go
 * through a RequeteurSQL obtained per call and closed after use on the success paths, and most
 * failures are logged and answered with an empty or partial result rather than thrown.
 */
package prism.services;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import org.postgis.Point;
import prism.commun.EvenementAdmin;
import prism.commun.Extension;
import prism.commun.Patrouille;
import prism.commun.RapportAgent;
import prism.commun.RapportModuleMetier;
import prism.commun.RapportTournee;
import prism.commun.publication.rapport.ChampRapport;
import prism.commun.publication.rapport.EventReportInterface;
import prism.services.beans.UtilisateurAdmin;

public class ServiceBD {

	/**
	 * Column names must match the event query's result set. Any exception stops mapping at that
	 * point, yet the partly filled event is still returned. Derived report fields are computed
	 * only after their source columns are set, because they read back through the event's getters.
	 */
	public EvenementAdmin getEvtAdmin(DataSet data, MyConfiguration myConfig)
    {
       EvenementAdmin evenement = new EvenementAdmin();
       try{
       evenement.setKEventId(data.getLong("K_EVENTID"));
         evenement.setAri(data.getInt("ari")); 
         evenement.setCfi(data.getInt("cfi")) ;
         evenement.setDatexL01(data.getString("datexl01")) ;
         evenement.setDatexL02(data.getString("datexl02")) ;
         evenement.setDatexL03(data.getInt("datexl03")) ;
         evenement.setDatexL04(data.getLong("datexl04")) ;
         evenement.setDatexL05(data.getString("datexl05"));
         evenement.setDatexL09(data.getLong("datexl09"));
         evenement.setDatexL11(data.getLong("datexl11"));
         evenement.setDatexL12(data.getLong("datexl12")) ;
         evenement.setDatexLtv(data.getLong("datexltv"));
         // Nullable text columns are turned into "" so later string concatenation and comparisons
         // don't meet null.
         if ( data.isNull("datexlol") )
        	 evenement.setDatexLol("");
         else
        	 evenement.setDatexLol(data.getString("datexlol"));
         if ( data.isNull("datexlol1") )
        	 evenement.setDatexLol1("");
         else
        	 evenement.setDatexLol1(data.getString("datexlol1"));
         if ( data.isNull("datexlot") )
        	 evenement.setDatexLot("");
         else
        	 evenement.setDatexLot(data.getString("datexlot"));
         evenement.setDob(data.getString("dob")) ;
         if ( data.isNull("fin") )
	       	 evenement.setEnd("");
	     else
	    	 evenement.setEnd(data.getString("fin"));
         evenement.setErf(data.getString("erf"));
         evenement.setEtat(data.getInt("etat"));
         evenement.setForEvent(data.getString("forevent"));
         evenement.setInp(data.getString("inp"));
         evenement.setLnp(data.getString("lnp"));
         evenement.setMse(data.getString("mse"));  
         evenement.setMst(data.getString("mst"));                  
         evenement.setNlq(data.getInt("nlq"));
         String phr = data.getString("phr");
         evenement.setPhr(phr);
         evenement.setQue(data.getFloat("que"));
         evenement.setSna(data.getString("sna"));  
         evenement.setSnm(data.getString("snm"));
         evenement.setSta(data.getString("sta"));
         evenement.setSto(data.getString("sto"));
         // The free-text comment has every '@' turned back into an apostrophe, e.g. "l@axe"
         // becomes "l'axe".
         if ( data.isNull("sur") )
	       	 evenement.setSur("");
	     else
	    	 evenement.setSur(data.getString("sur").replace ('@', '\''));
         evenement.setValOpe(data.getInt("valope"));
         evenement.setValOpeDate(data.getString("valopedate"));
         evenement.setVnm(data.getLong("vnm"));
         evenement.setMcig(data.getString("mcig_id"));
         // Non-empty defaults for null columns: source "-", position "t", automatic sending "0".
         if ( data.isNull("source") )
        	 evenement.setSource("-");
         else
        	 evenement.setSource(data.getString("source"));
         if ( data.isNull("positionnement") )
        	 evenement.setPosition("t");
         else
        	 evenement.setPosition(data.getString("positionnement"));
         if ( data.isNull("envoiauto") )
        	 evenement.setEnvoiAuto("0");
         else
        	 evenement.setEnvoiAuto(data.getString("envoiauto"));
	     // The position comes from a geometry column. A null value, a conversion that throws, or a
	     // null Point all give (0,0), so callers can't tell "no position" from a real origin.
	     if ( data.isNull("coordonnees") ){
	    	 evenement.setX(0);
	         evenement.setY(0);
	     }
	     else{
	    	 Point point = null;
	    	 
	    	 try{
	    		 Object ob = data.getObject("coordonnees");
	    		 point = getChampGeometryPoint(ob);
	    	 }
	    	 catch(Exception ex)
	    	 {
	    		 point = null;
	    	 }
	    	 
	    	 if(point != null)
	    	 {
		    	 evenement.setX(point.x);
		         evenement.setY(point.y);
	    	 }
	    	 else
	    	 {
	    		 evenement.setX(0);
			         evenement.setY(0);
	    	 }
	     }
	     
	     if ( data.isNull("positionBretelle") ){
	    	 evenement.setPositionBretelle(0);
	     }
	     else{
	    	 evenement.setPositionBretelle(data.getInt("positionBretelle"));
	     }
	     if ( data.isNull("mot") ){
		    	 evenement.setMot(1);
		     }
		     else{
		    	 evenement.setMot(data.getInt("mot"));
		     }

	     // A null flag counts as true. Otherwise only the integer 1 means true and any other value
	     // means false.
	     if ( data.isNull("evenementSerpe") ){
	    	 evenement.setEvenementSerpe(true);
	     }
	     else{
	    	 if ( data.getInt("evenementSerpe")==1 )
	    		 evenement.setEvenementSerpe(true);
	    	 else
	    		 evenement.setEvenementSerpe(false);
	     }
	     
	     if ( data.isNull("prDeb") ){
		     	evenement.setPrDeb("");
		 }
		 else{
		        evenement.setPrDeb(data.getString("prDeb"));
		 }
	     // "lu" is read as text and parsed, so a non-numeric value throws NumberFormatException.
	     // The outer catch ends the whole mapping there.
	     if ( data.isNull("lu") )
		      evenement.setLu(0);
	      else
	      {
	    	  int lu = Integer.valueOf(data.getString("lu")); 
	    	  evenement.setLu(lu);
	      }

		 if ( data.isNull("prFin") ){
		     	evenement.setPrFin("");
		 }
		 else{
		        evenement.setPrFin(data.getString("prFin"));
		 }
		 
		 // -1 marks an unknown distance from the start or end PR, keeping 0 as a real distance.
		 if ( data.isNull("distancePrDeb") ){
		     	evenement.setDistancePrDeb(-1);
		 }
		 else{
		        evenement.setDistancePrDeb(data.getInt("distancePrDeb"));
		 }
		 
		 if ( data.isNull("distancePrFin") ){
		     	evenement.setDistancePrFin(-1);
		 }
		 else{
		        evenement.setDistancePrFin(data.getInt("distancePrFin"));
		 }
		 
		 if ( data.isNull("typeEvenement") ){
		     	evenement.setTypeEvenement(1);
		   }
		   else{
		      	evenement.setTypeEvenement(data.getInt("typeEvenement"));  
		   }
		 
		 if ( data.isNull("sens") ){
		     	evenement.setSens(0);
		   }
		   else{
		       evenement.setSens(data.getInt("sens"));   
		   }
		 
		 if ( data.isNull("route") ){
		     	evenement.setRoute("");
		   }
		   else{
		       evenement.setRoute(data.getString("route"));   
		   }
		 
		 
		 if ( data.isNull("appel") ){
		     	evenement.setAppel("");
		   }
		   else{
		       evenement.setAppel(data.getString("appel"));   
		   }
		 
		 
		 
		 if ( data.isNull("donneesComplementaires") ){
		     	evenement.setDonneesComplementaires("");
		   }
		   else{
		       evenement.setDonneesComplementaires(data.getString("donneesComplementaires"));   
		   }
		 
		 if ( data.isNull("listeCoordonnees") ){
		     	evenement.setListeCoordonnees("");
		   }
		   else{
		       evenement.setListeCoordonnees(data.getString("listeCoordonnees"));   
		   }
		 
		 
		 if ( data.isNull("nom") ){
			   evenement.setNomUtilisateur("");
		   }
		   else{
			   evenement.setNomUtilisateur(data.getString("nom"));   
		   }
		 
		 if ( data.isNull("code_vehicule") ){
			   evenement.setCodeVehicule("");
		   }
		   else{
			   evenement.setCodeVehicule(data.getString("code_vehicule"));   
		   }
		 
		 if ( data.isNull("nom_circuit") ){
			   evenement.setNomCircuit("");
		   }
		   else{
			   evenement.setNomCircuit(data.getString("nom_circuit"));   
		   }
		 
		if(data.isNull("cei"))
		{
			evenement.setValeur("cei", "");
		}
		else
		{
			evenement.setValeur("cei", data.getString("cei"));
		}		
	
		if(data.isNull("district"))
		{
			evenement.setValeur("district", "");
		}
		else
		{
			evenement.setValeur("district", data.getString("district"));
		}
		
		if(data.isNull("commune"))
		{
			evenement.setValeur("commune", "");
		}
		else
		{
			evenement.setValeur("commune", data.getString("commune"));
		}		
		
		// The internal comment column is stored under the key "liaisonAxe", not under its own
		// column name.
		if(data.isNull("commentaireinterne"))
		{
			evenement.setValeur("liaisonAxe", "");
		}
		else
		{
			evenement.setValeur("liaisonAxe", data.getString("commentaireinterne"));
		}
			
		
		  // Each extra column is read by its own name and stored twice: as a generic value on the
		  // event, and as a ChampRapport whose label is the name with a capital first letter. A
		  // null column gives "" in both places.
		  if (aDesChampsSupplementaires())
		  {
			  List<prism.commun.publication.rapport.ChampRapport> champRapports = new ArrayList<>();
			  for (String c : getChampsSupplementaires())
			{
				  myConfig.getLogs().debug("champ : "+c);
				  
				prism.commun.publication.rapport.ChampRapport champ = null;  

				if (data.isNull(c))
				{
					evenement.setValeur(c, "");
					champ = new ChampRapport(GLS.getPremiereLettreMajuscule(c), "");
				}
				else
				{
					String valeur = data.getString(c);
					evenement.setValeur(c, valeur);
					champ = new ChampRapport(GLS.getPremiereLettreMajuscule(c), valeur);
				}
				champRapports.add(champ);
			}						
			evenement.setReportChampsSupplementaires(champRapports);	    	
		  }
		  myConfig.getLogs().debug(evenement.getReportChampsSupplementaires().size());

		  
		    // The location reads route, direction label, PR label, direction and commune. It joins
		    // them as "route, sens, pr/ direction/ commune", so empty parts still leave their
		    // separators.
		    String localisation = null;
		    
		    {
		    	localisation = evenement.getRoute();
			    localisation += ", ";
		    }
		    
		    localisation += evenement.getLibelleSens();
		    localisation += ", ";
		    localisation += evenement.getLibellePr();
		    localisation += "/ ";
		    localisation += evenement.getDirection();
		    localisation += "/ ";		    
		    localisation += evenement.getCommune();
		    
		    evenement.setReportLocalisation(localisation);
		    
		    myConfig.getLogs().debug("date debut: "+evenement.getDateDebut()+", date de fin:"+evenement.getDateFin());
		    // Date part only: strip the hh:mm time and spaces
			String dateDebut = "";
		    // For a value shaped "dd/mm/yyyy hh:mm", the hh:mm match is removed and then every
		    // space, leaving "dd/mm/yyyy". An empty start date leaves "".
		    if (!GLS.estVide(evenement.getDateDebut()))
		    {
		    	String pattern = "[0-9][0-9]:[0-9][0-9]";
		    	dateDebut = evenement.getDateDebut().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	dateDebut = dateDebut.replaceAll(pattern, "");
		    }
		    evenement.setReportDateDebut(dateDebut);
		    
		    String dateFin = "";
		    if (!GLS.estVide(evenement.getDateFin()))
		    {
		    	String pattern = "[0-9][0-9]:[0-9][0-9]";
		    	dateFin = evenement.getDateFin().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	dateFin = dateFin.replaceAll(pattern, "");
		    }
		    evenement.setReportDateFin(dateFin);
		    
		    // Time part only: strip the dd/mm/yyyy date and spaces
		    String heureDebut = "";
		    // This mirrors the date split: the dd/mm/yyyy match is removed, then spaces, so
		    // "dd/mm/yyyy hh:mm" leaves "hh:mm". Any other layout passes through with only its
		    // spaces removed.
		    if (!GLS.estVide(evenement.getDateDebut()))
		    {
		    	String pattern = "[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]";
		    	heureDebut = evenement.getDateDebut().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	heureDebut = heureDebut.replaceAll(pattern, "");

		    }
		    evenement.setReportHeureDebut(heureDebut);
		    
		    String heureFin = "";
		    if (!GLS.estVide(evenement.getDateFin()))
		    {
		    	String pattern = "[0-9][0-9]/[0-9][0-9]/[0-9][0-9][0-9][0-9]";
		    	heureFin = evenement.getDateFin().replaceAll(pattern, "");
		    	
		    	pattern = " ";
		    	heureFin = heureFin.replaceAll(pattern, "");
		    }
		    evenement.setReportHeureFin(heureFin);
		    evenement.setReportType(evenement.getNature());
		    evenement.setReportCommentaire(evenement.getSur());
		    evenement.setReportSousType(evenement.getDescription());
		    	    
			// Photo paths are looked up from the event's snm and erf values. A null result leaves
			// the event's photo list as it was.
			Vector<String> repPhoto = getRepertoireCheminsPhotos(evenement.getSnm(), evenement.getErf(),myConfig);
			if (repPhoto != null)
			{
				evenement.setReportPhotos(repPhoto);
				for (String link : evenement.getReportPhotos())
				{
					myConfig.getLogs().debug("link : "+link);
				}
			}
			
			// A failure while loading extension attributes is logged at debug level only and
			// leaves ext null. The event is still returned, just without an "extension" value.
			Extension ext = null;
			try
			{
				ext = getAttributsEvenement(myConfig, evenement);
				myConfig.getLogs().debug("essaie : "+ext.getValeurs().size());				
			}
			catch(Exception e)
			{
				ext = null;
				myConfig.getLogs().debug(e);
			}
			
			if (ext != null)
			{
				
				myConfig.getLogs().debug("test");
				evenement.setValeur("extension", ext);
				// Only the localisation type "Lin. Complexe" triggers the extra lookup of complex
				// linear segments, stored under "lineaireComplexe".
				if(GLS.egal(ext.getString("typeLocalisation"), "Lin. Complexe"))
				{
					ServiceBDPrism metierSpiral = new ServiceBDPrism();
					evenement.setValeur("lineaireComplexe", metierSpiral.getLineairesComplexes(evenement));		
				}
			}
			
			// Creator, modifier and closer are each looked up by the event id set at the top, so
			// this has to follow the id mapping.
			evenement.setCreateur(rechCreateurEvenementAdmin(myConfig, evenement.getKEventId()));
			evenement.setModificateur(rechModificateurEvenementAdmin(myConfig, evenement.getKEventId()));
			evenement.setClotureur(rechClotureurEvenementAdmin(myConfig, evenement.getKEventId()));
			myConfig.getLogs().debug("test 1");
			
			
			evenement.setListeAttributsEvenementCommun(getLesAttributsEvenementsCommunPrism(myConfig, evenement));
			evenement.setListeAttributsEvenement(getLesAttributsEvenementsPrism(myConfig, evenement));
       }
       catch ( DataSetException E ) {
    	  myConfig.getLogs().error("dataset exception :"+E);
       }
       catch ( Exception E ) {
    	  myConfig.getLogs().error("exception:"+E);
       }
       return evenement;
    }	
	
	/**
	 * Returns a report for each patrol starting within [deb, end of fin] and ending by the end of
	 * fin. Patrols for which getRapportTournee returns null are skipped. On any exception, the
	 * reports collected so far are returned.
	 */
	public List<RapportTournee> getListeRapportTournee(MyConfiguration myConfig, String deb, String fin, String mse)
	{
		List<RapportTournee> liste = new ArrayList<RapportTournee>();
		
		ServiceBDPrism data = new ServiceBDPrism();
		try
		{
			// Both bounds are pasted into the SQL text as quoted literals, so they pass through
			// litteralSQL first. The end bound gets " 23:59:59+01" appended, which makes fin
			// inclusive of its whole day.
			String debLitteral = litteralSQL(deb);
			String finLitteral = litteralSQL(fin);
			Vector<Patrouille> pats = data.rechercherPatrouilles(
					" debut >= to_timestamp('"+debLitteral+"','dd/mm/yyyy hh24:mi:ss')"
					+ " AND debut <= to_timestamp('"+finLitteral+" 23:59:59+01','dd/mm/yyyy hh24:mi:ss')"
					+ " AND fin <= to_timestamp('"+finLitteral+" 23:59:59+01','dd/mm/yyyy hh24:mi:ss')");
			
			for (Patrouille pat : pats)
			{
				myConfig.getLogs().debug("~~~~~~~~~~~PAT ID = "+pat.getId());
				RapportTournee rt = getRapportTournee(pat, mse, myConfig);
				if (rt != null)
					liste.add(rt);
				
				myConfig.getLogs().debug("liste : "+liste.size());
			}
			
			return liste;
		}
		catch (Exception e)
		{
			myConfig.getLogs().error(e);
			return liste;
		}  
	}
	
	/**
	 * Doubles backslashes and single quotes so the value can sit inside a quoted SQL literal, e.g.
	 * "l'a\b" becomes "l''a\\b". A null input returns null.
	 */
	private static String litteralSQL(String valeur)
	{
		if (valeur == null)
			return null;
		return valeur.replace("\\", "\\\\").replace("'", "''");
	}
	
	public List<RapportAgent> getListeRapportAgents(MyConfiguration myConfig, String deb, String fin, UtilisateurAdmin user)
	{
		return getListeRapportAgents(myConfig, deb, fin, user.getMse());
	}
	
	/**
	 * Each patrol with a first agent is added to the report of its first agent and of its second
	 * agent. Patrols with no first agent are skipped entirely. Agents are matched on sna and the
	 * caller's mse, not on the patrol's own mse, and the list keeps the order in which agents
	 * first appear.
	 */
	public List<RapportAgent> getListeRapportAgents(MyConfiguration myConfig, String deb, String fin, String mse)
	{
		List<RapportAgent> rapportAgents = new ArrayList<RapportAgent>();
		List<RapportTournee> toutesLesTournee = getListeRapportTournee(myConfig, deb, fin, mse);
		
		myConfig.getLogs().debug(" nb tournees "+toutesLesTournee.size());
		for (RapportTournee rapportTournee : toutesLesTournee)
		{
			if (rapportTournee.getReportAgent1() != null)
			{
				myConfig.getLogs().debug("mse : "+mse);
				myConfig.getLogs().debug("rapportTournee.getReportAgent1 : "+rapportTournee.getReportAgent1());
				RapportAgent r1 = getUtilisateurDansListe(myConfig, rapportAgents, mse, rapportTournee.getReportAgent1());
				if (r1 != null)
					r1.getReportTournees().add(rapportTournee);
				else
					myConfig.getLogs().error("Impossible de trouver l'utilisateur pour mse="+rapportTournee.getMse()+" et sna="+rapportTournee.getReportAgent1());
				
				RapportAgent r2 = getUtilisateurDansListe(myConfig, rapportAgents, mse, rapportTournee.getReportAgent2());
				if (r2 != null)
					r2.getReportTournees().add(rapportTournee);
				else
					myConfig.getLogs().error("Impossible de trouver l'utilisateur pour mse="+rapportTournee.getMse()+" et sna="+rapportTournee.getReportAgent2());
			}
		}
		
		return rapportAgents;
	}
	
	/**
	 * Linear search over the agents already built; on a miss, loads the agent and appends it.
	 * Later patrols for the same sna and mse then reuse that object and add to its tournee list.
	 * Returns null when no user row exists.
	 */
	private RapportAgent getUtilisateurDansListe(MyConfiguration myConfig,
			List<RapportAgent> liste, String mse, String sna)
	{
		for (RapportAgent rapportAgent : liste)
		{
			if (rapportAgent.est(sna, mse))
				return rapportAgent;
		}
		
		RapportAgent agent = creerRapportAgent(myConfig, sna, mse);
		if (agent != null)
		{
			liste.add(agent);
			return agent;
		}
		else
			return null;
	}
	
	/**
	 * Loads the user with the given sna and mse through a parameterised query and keeps only the
	 * first row's name and id. Returns null if there is no row or the query fails.
	 */
	private RapportAgent creerRapportAgent(MyConfiguration myConfig, String sna, String mse)
	{
		String requete = null;
		
			requete = "SELECT * FROM prism.utilisateur WHERE sna=? AND mse=?";
		
		myConfig.getLogs().debug("requete creerRapportAgent = "+requete);
		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm;
		
		try
		{
			pstm = req.prepareStatement(requete);
			pstm.setString(1, sna);
			pstm.setString(2, mse);
			ResultSet rs = pstm.executeQuery();
			if (rs.next()){
				RapportAgent agent = new RapportAgent();
				agent.setSna(sna);
				agent.setMse(mse);
				agent.setNom(rs.getString("nom"));
				agent.setId(rs.getInt("id_utilisateur"));
				rs.close();
				pstm.close();
				req.close();
				
				return agent;
			}
			rs.close();
			pstm.close();
			req.close();
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
			
		}
		return null;
	}
	
	
	/**
	 * Delegates to the period search, passing null as the third argument and passing the rest
	 * through unchanged.
	 */
	public List<? extends EventReportInterface> getListeRapportEvenement(MyConfiguration myConfig, String deb, String fin, String type, String id_utilisateur, String delegation, List<String> evenements, UtilisateurAdmin user)
	{
		return getEvenementAdminParPeriode(myConfig, deb, fin, null, type, id_utilisateur, delegation, evenements, user);
	}
	
	
	
	/**
	 * Aggregates one business module over one user's patrols: total and longest patrol duration in
	 * seconds (epoch difference of fin - debut), patrol count via sum(1), and event totals.
	 * Returns a zeroed report when nothing matches, and null only when the query throws.
	 */
	public  RapportModuleMetier getRapportModuleMetier(MyConfiguration myConfig, String ModuleMetier, UtilisateurAdmin user, String dateDebut, String dateFin)
	{
		RapportModuleMetier mm = null;
		RequeteurSQL req = getRequeteur(myConfig);
		// The event sub-query counts events per mcig_id with inp between the start date at
		// midnight and the end date's 23:59:59. Each patrol row is joined to its mcig's count, so
		// totalEvt adds that count once per matching patrol.
		String requete = "select sum(extract('epoch' from (fin - debut))) as duree,max(extract('epoch' from (fin - debut))) as max, "+
							"sum(1) as intervCount , libelle, sum(evt.nbEvt) as totalEvt "+ 
							"FROM prism.patrouille p, prism.module_metier_perso m, (select mcig_id, sum(1) as nbEvt FROM prism.evenement WHERE evenement.inp BETWEEN to_timestamp(?,'DD/MM/YYYY' ) AND to_timestamp(?,'DD/MM/YYYY HH24:MI:SS') GROUP BY mcig_id) as evt, prism.utilisateur u, prism.mcig "+
							"WHERE m.code = p.type "+
							"AND evt.mcig_id= p.mcig_id "+
							"AND p.mcig_id = mcig.mcig_id "+
							"AND mcig.id_utilisateur = u.id_utilisateur "+
							"AND u.mse=? AND libelle=? GROUP BY libelle";
		
		myConfig.getLogs().debug("getRapportModuleMetier requete :"+requete);
		
		PreparedStatement pstm;
		try
			{
			pstm=req.prepareStatement(requete);
			// Parameter order follows the placeholders: start date, end date with " 23:59:59"
			// appended for the HH24:MI:SS format, the user's mse, then the module label.
			pstm.setString(1, dateDebut);
			pstm.setString(2, dateFin+" 23:59:59");
			pstm.setString(3, user.getMse());
			pstm.setString(4, ModuleMetier);
			ResultSet rs = pstm.executeQuery();
			
			if (rs.next()){
				
				mm = new RapportModuleMetier();
				mm.setTotalEvent(rs.getInt("totalEvt"));
				mm.setDureeTotale(rs.getDouble("duree"));
				mm.setIntervCount(rs.getInt("intervcount"));
				mm.setDureeMax(rs.getDouble("max"));
				rs.close();
				pstm.close();
				req.close();
			
				return mm;
			}
			else
			{
				// When no row matches, a zeroed report is returned instead of null, so callers can
				// display zero totals.
				mm = new RapportModuleMetier();
				mm.setTotalEvent(0);
				mm.setDureeTotale(0);
				mm.setIntervCount(0);
				mm.setDureeMax(0);
				rs.close();
				pstm.close();
				req.close();
				return mm;
			}
		}
		catch (SQLException e)
		{
			myConfig.getLogs().error(e);
		}
		
		return null;
	}
	

}
