package prism.services;
import gls.outils.GLS;
import gls.outils.Nombre;
import gls.outils.sql.SQL;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.util.Vector;
import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.FormatMail;
import prism.commun.Historique;
import prism.commun.Situation;
import prism.commun.Utilisateur;

public class ServiceBD {

	public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, EvenementAdmin evenement) throws Exception {

		myConfig.getLogs().debug("Recherche du format du mail");
		
		FormatMail formatMail = getFormatMail(myConfig, utilisateur, evenement);
		
		return genererMailAuto(myConfig, evenement, formatMail);		
	}
	
	public void miseAJourDonneesEvenementAuto(MyConfiguration myConfig, Evenement evenement)  {
		miseAJourDonneesAlertcEvenement(myConfig, evenement);
	}

	public void miseAJourDonneesAlertcEvenement(MyConfiguration myConfig, Evenement evenement)  {

		try {
			DataSet data = getInformationsAlertc(myConfig, evenement);
			evenement.setRoute(SQL.getString(data, "route"));
			evenement.setValeur("directionAlertc", "De "+SQL.getString(data, "alertc_debut")+" é "+SQL.getString(data, "alertc_fin"));
			evenement.setValeur("direction", "De "+SQL.getString(data, "route_fin")+" é "+SQL.getString(data, "route_debut"));

		} catch (Exception e) {
			myConfig.getLogs().error("INFORMATIONS ALERTC NON DISPONIBLES", e);
		}
	}
	
	public DataSet getInformationsAlertc(MyConfiguration myConfig, Evenement evenement) throws Exception {
		
		String requete =
			"select n.libelle as libelle, al1.name1 as alertc_debut,al1.name2 as alertc_debut2, "+
			"al2.name1 as alertc_fin, al2.name2 as alertc_fin2, al3.roadnumber as nom_route, al3.name1 as route_debut, "+
			"al3.name2 as route_fin from nature n, alertc_localisant al1, alertc_localisant al2, "+
			"alertc_localisant al3 where lower(n.code) = '"+evenement.getString("nature").toLowerCase()+"' "+
			"and al1.lcd = "+evenement.getDatexL04()+" "+
			"and al1.ctabcd = '"+evenement.getDatexL01()+"' "+
			"and al2.lcd = "+evenement.getDatexL09()+" "+
			"and al2.ctabcd = '"+evenement.getDatexL01()+"' "+
			"and al3.lcd = al2.linear_ref "+
			"and al3.ctabcd = '"+evenement.getDatexL01()+"'";
				
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);			
			DataSet data = req.executeSelect(requete);
			if(!data.first()) {
				myConfig.getLogs().error("ERREUR AUCUNE DONNEE ALERTC TROUVE - "+requete);
				throw new Exception();
			}
			return data;
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw e;
		} 		
	}
		
	public String getDirectionAlertcPourBulletin(MyConfiguration myConfig, Evenement evenement) throws MyException {
		
		String directionAlertc = ""; 
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			DataSet data = getInformationsAlertc(myConfig, evenement);
			
			String nomPointAlertc1 = "";
			String nomPointAlertc2 = "";
			
			// Nom du point : name1, sinon name2, sinon le code de localisation
			if(GLS.estVide(data.getString("alertc_debut"))) {
				 if(GLS.estVide(data.getString("alertc_debut2"))) nomPointAlertc1 = String.valueOf(evenement.getDatexL04());
				 else nomPointAlertc1 = data.getString("alertc_debut2");
			}
			else nomPointAlertc1 = data.getString("alertc_debut");

			if(GLS.estVide(data.getString("alertc_fin"))) {
				if(GLS.estVide(data.getString("alertc_fin2"))) nomPointAlertc2 = String.valueOf(evenement.getDatexL09());
				else nomPointAlertc2 = data.getString("alertc_fin2");
			}
			else nomPointAlertc2 = data.getString("alertc_fin");			

			directionAlertc += 
				"Entre "+nomPointAlertc1+" ("+getDistanceArrondieEnKm(evenement.getDatexL11())+" km aprés)"+ 
				"§" +
				"Et "+nomPointAlertc2+" ("+getDistanceArrondieEnKm(evenement.getDatexL12())+" km avant)";  
	
		}catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		return directionAlertc;
	}
	
	public String getDistanceArrondieEnKm(long distance) {
		return String.valueOf(Nombre.getNombre((double)distance/1000, 1));
	}
	
	public String getDirectionAlertc(MyConfiguration myConfig, Evenement evenement) throws MyException {
		
		String directionAlertc = ""; 
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			DataSet data = getInformationsAlertc(myConfig, evenement);
			
			directionAlertc += 
				"Distance au début alertc : "+evenement.getDatexL11()+" Métres de "+data.getString("alertc_debut")+"\n"+ 
				"Distance é la fin alertc : "+evenement.getDatexL12()+" Métres de " +data.getString("alertc_fin");  
	
		}catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
		}

		return directionAlertc;
	}
	
	public String genererMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement, Commentaire commentaire) throws MyException {
		
		String requete = 
			"select n.libelle as libelle, al1.name1 as alertc_debut, at.stdesc as sous_type, "+
			"al2.name1 as alertc_fin, al3.roadnumber as nom_route, al3.name1 as route_debut, al3.name2 as route_fin "+
			"from nature n, alertc_localisant al1, alertc_type at, alertc_localisant al2, alertc_localisant al3 where n.code = '"+evenement.getString("nature")+"' "+
			"and al1.lcd = "+evenement.getDatexL04()+" "+
			"and at.subtype = al1.subtype "+
			"and al2.lcd = "+evenement.getDatexL09()+" "+
			"and al3.lcd = al2.linear_ref";
					
		
		myConfig.getLogs().debug(requete);
		
		String nouveauMail = "";
		
		try {
			
			RequeteurSQL req = getRequeteur(myConfig);			

			DataSet data = req.executeSelect(requete);
						
			String commentairePr = "";
			String commentaireCei = "";
			String commentaireCommune = "";
			String commentaireEvt = "";
			
			boolean estPrpk = estEvenementPrpk(evenement);
			boolean estCei = estEvenementCei(evenement);
			boolean estCommune = estEvenementCommune(evenement);
			
			if(estPrpk) {
				commentairePr = "\nPR de début : "+evenement.getPrDeb()+" +"+evenement.getDistancePrDeb();
				commentairePr += "\nPR de fin : "+evenement.getPrFin()+" +"+evenement.getDistancePrFin();
			}
			
			if(estCei) {
				commentaireCei = "\nCEI : "+evenement.getString("cei");
				commentaireCei += "\nDistrict : "+evenement.getString("district");
			}
			
			if(estCommune) commentaireCommune = "\nCommune : "+evenement.getString("commune");
			
			if((evenement.getSur() != null) && (!evenement.getSur().equals("")))
			{
				commentaireEvt = "\ncommentaire : "+evenement.getSur();
			}
			
			
			if(data.first()) {
				
				String sensRoute;
				
				String sensAlertc = evenement.getDatexL05();
				
				if(sensAlertc != null) {
					if(sensAlertc.equals("N")) sensRoute = data.getString("route_fin")+" vers "+data.getString("route_debut");
					else sensRoute = data.getString("route_debut")+" vers "+data.getString("route_fin");
				}
				else sensRoute = data.getString("route_debut")+" vers "+data.getString("route_fin");				
				
				nouveauMail = 
						"etat : "+getEtatEvenement(evenement)+
						"\norigine : "+utilisateur.getMse().trim()+
						"\ntype : "+data.getString("libelle")+
						"\nroute : "+data.getString("nom_route")+
						"\ndate de début GMT : "+formatDate(evenement.getSta(), true)+					
						"\ndate de fin prévue GMT : "+formatDate(evenement.getSto(), true)+
						"\nau niveau de : "+data.getString("alertc_debut")+
						"\ntype de point : "+data.getString("sous_type")+
						"\nsens : "+sensRoute+
						"\ndistance au début alertc : "+evenement.getDatexL11()+" Métres de "+data.getString("alertc_debut")+
						"\ndistance é la fin alertc : "+evenement.getDatexL12()+" Métres de " +data.getString("alertc_fin")+
						commentairePr+
						commentaireCei+
						commentaireCommune+
						commentaireEvt+
						"\n\nrésumé : \n"+commentaire.getCommentaire().replace('@', '\'').replace(';', '\n');

			}
			else {
				
				String route = "";
				if((evenement.getRoute() != null) && (!evenement.getRoute().equals("")))
				{
					route = "\nroute : "+evenement.getRoute();
				}
				
				nouveauMail = 
					"etat : "+getEtatEvenement(evenement)+
					"\norigine : "+utilisateur.getMse().trim()+
					route+
					"\ndate de début GMT : "+formatDate(evenement.getSta(), true)+					
					"\ndate de fin prévue GMT : "+formatDate(evenement.getSto(), true)+
					commentairePr+
					commentaireCei+
					commentaireCommune+
					commentaireEvt+
					"\n\nrésumé : \n"+commentaire.getCommentaire().replace('@', '\'').replace(';', '\n');
			}
			

		}catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		return nouveauMail;
	}
	
	public void majJournalMcigEtrangeres(MyConfiguration myConfig, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
		
		if(commentaire.getSnm() == null || commentaire.getSnm().equals("")) return;
		
		Vector<String> res = recupDerniereMcigActive(myConfig, utilisateur);
		if(res != null && res.size() > 0) {
			
			String mainCourante = res.get(0);
			
			String requete = "select distinct(e.mcig_id) from evenement e where e.snm = '"+commentaire.getSnm()+"' "+
			"and e.mcig_id in (select m2.mcig_id from mcig m2 where m2.mcig_id <> '"+mainCourante+"' and m2.etat_mcig = 1)";
				
			
			myConfig.getLogs().debug(requete);
			
			try {
				RequeteurSQL req = getRequeteur(myConfig);			
				DataSet data = req.executeSelect(requete);
				
				if(data.first()) {
					do {
						String mcigId = data.getString("mcig_id");
						envoieCommentaireMCI(myConfig, mcigId, commentaire);
					} while(data.next());
				}	
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			} catch (DataSetException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);	
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			}
		}
	}

	public void majJournalMcigEtrangeres(MyConfiguration myConfig, Evenement evenement, Commentaire commentaire) throws MyException {
		
		String requete = "select distinct(e.mcig_id) from evenement e where e.snm = '"+evenement.getSnm()+"' "+
			"and e.vnm < "+evenement.getVnm()+" and e.mcig_id in "+
			"(select m2.mcig_id from mcig m2 where m2.mcig_id <> '"+evenement.getMcig()+"' and m2.etat_mcig = 1)";
				
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);			
			DataSet data = req.executeSelect(requete);
			
			if(data.first()) {
				do {
					String mcigId = data.getString("mcig_id");
					envoieCommentaireMCI(myConfig, mcigId, commentaire);
				} while(data.next());
			}	
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
	}


	private Vector<String> recupMcigActive(MyConfiguration myConfig) throws MyException {
		String requete = "select sna from mcig where etat_mcig = 1 order by sna";

		myConfig.getLogs().debug(requete);

		Vector<String>vCom = new Vector<String>();

		try {
			RequeteurSQL req = getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);

			if(data.first()) {
				do {
					String mysna = data.getString("SNA");
					vCom.add(mysna);
				} while(data.next());
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}

		return vCom;
	}

	private boolean estMcigActive(MyConfiguration myConfig, String mcig) throws MyException {
		String requete = "select etat_mcig from mcig where mcig_id = '"+mcig+"'";
		try {
			 RequeteurSQL req = getRequeteur(myConfig);
			 DataSet data = req.executeSelect(requete);
			 
			 if(!data.first()) return false;
			 
			 int myMcig = data.getInt("etat_mcig");
			 
			 if(myMcig != 1) return false;
			 
			 return true;
			 
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			} catch (DataSetException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);	
				throw new MyException(e.getMessage(), "Problème en base de donnée");
			}
	}

	protected void inactivationMcig(MyConfiguration myConfig, String mcigId) throws MyException {
	
		String requete = "update mcig set etat_mcig = 0, date_heure_fin = now(),"+ "arret=0 where etat_mcig = 1 and mcig_id = '"+mcigId+"'";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if(rc != 1) { 
				throw new MyException("Valeur de retour de la requete de mise à jour différente de 1 : "+rc,
						"Problème en base de donnée");
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	private void inactivationMcig(MyConfiguration myConfig, Historique historique) throws MyException {
		
		String dateFin = getDate(historique.getDateFin());
		
		String requete = "update mcig set etat_mcig = 0, date_heure_fin = "+
			"to_timestamp('"+dateFin+"', '"+getFormatDateHeure(dateFin)+"') where mcig_id = '"+historique.getMcigId()+"'";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if(rc != 1) {
				myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1 : "+rc);
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}
	
	public void activationDifficulte(MyConfiguration myConfig, String mcigId) throws MyException {
		
		String requete = "update mcig set difficulte = 1 where mcig_id = '"+mcigId+"'";
		
		myConfig.getLogs().debug(requete);
		
		try {
			RequeteurSQL req = getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if(rc != 1) {
				myConfig.getLogs().error("Valeur de retour de la requete de mise à jour différente de 1 : "+rc);
			}
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);	
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	
	public void supprimerEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {
		
		long vnm = 0;
		Evenement dernierActif = null;
		long k_eventid = recupIdEvenement(myConfig);
		
		dernierActif = recupDernierEvenementActif(myConfig, evenement);
		
		// Un événement terminé ne peut plus être modifié
		if ((dernierActif !=null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) 
		{
			myConfig.getLogs().info("erreur applicative : Modification d'un événement terminé impossible");
			throw new MyException("Modification d'un événement terminé impossible","Erreur applicative");
		}
		else {
			try 
			{
				inactivationEvenement(myConfig,evenement);
			}					
			catch (MyException e) 
			{
				throw e;
			} 	
			
			try
			{
				Situation situation = new Situation();
				situation.setIdUtilisateur(utilisateur.getId());
				situation.setSnm(evenement.getSnm());
				creationSituation(myConfig, situation);
			}
			catch (MyException e) {
				throw e;
			}
			
			
			try 
			{
				evenement.setEtat(1);
				evenement.setValOpe(1);
				evenement.setKEventId(k_eventid);
				evenement.setCan("Y");
				
				vnm = recupVnmSuivant(dernierActif);
				evenement.setVnm(vnm);
				insertEvenement(myConfig,evenement);
	    			
		    }
			catch (MyException e) 
			{
				throw e;
			}  
		}
	}

}
