package prism.services;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;
import prism.commun.Commentaire;
import prism.commun.CommentaireMCIG;
import prism.commun.Evenement;
import prism.commun.MCIG;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;
import prism.services.android.MetierConversionAndroidFactory;

public class ServiceBD {

	public MCIG rechJournalMcigAdmin(MyConfiguration myConfig, String date, String dateFin, boolean periode, String mcigcourant,String idCircuit, boolean estVH, StringBuilder log) throws MyException {
		
		MCIG unMcig = new MCIG();
		String clauseDateAdmin=null;	
		if (!GLS.estVide(date)) {
			clauseDateAdmin = getClauseDateAdmin(date);
		}
		String requete = "";
		PreparedStatement pstm  = null;
		String debut = null;
		String fin = null;
		
		if(periode) {
			debut = getDateAuFormatBDD(date);
			fin = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)"+
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 1VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)"+
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 1: "+requete);
			}
			
		}
		else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			debut = getDateAuFormatBDD(date);
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" + 
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)" +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				myConfig.getLogs().debug("requete cas 2VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" + 
				" AND b.mcig_id = a.mcig_id"+
				" AND a.date_heure_com >= CAST(? AS timestamp)" +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				myConfig.getLogs().debug("requete cas 2: "+requete);
			}
				
		}
		else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			fin = getDateAuFormatBDD(dateFin) + " 23:59:59+01";
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 3VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND a.date_heure_com <= CAST(? AS timestamp) " +
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 3: "+requete);
			}
		}
		else { // date et datefin sont vides
			if (estVH){
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=1" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id "+
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 4VH: "+requete);
			}
			else {
				//Cas normal
				requete = "select d.nom, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm, a.erf " + 
				" from commentaire_mcig a, mcig b, patrouille c, circuit d " + 
				" where c.id_circuit= ?" +
				" AND c.type=0" +
				" AND a.mcig_id = ?" +
				" AND d.id = c.id_circuit" +
				" AND c.mcig_id = b.mcig_id" +
				" AND b.mcig_id = a.mcig_id "+
				" group by d.nom,a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG,date_heure_com, b.type_Poste, a.snm, a.erf "+
				" order by a.date_heure_com";
				
				myConfig.getLogs().debug("requete cas 4: "+requete);
			}
			
		}
		
		if (!GLS.estVide(date)) {
			myConfig.getLogs().debug(" DATE - "+ clauseDateAdmin + " - " + requete);	
		}
		
		
		
		Vector<CommentaireMCIG> tmapcom = new Vector<CommentaireMCIG>();
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			pstm = req.prepareStatement(requete);
			int indice = 1;
			pstm.setLong(indice++, Long.parseLong(idCircuit.trim()));
			pstm.setString(indice++, mcigcourant);
			if (debut != null) {
				pstm.setString(indice++, debut);
			}
			if (fin != null) {
				pstm.setString(indice++, fin);
			}
			ResultSet data = pstm.executeQuery();
			log.append(" ---pas d'erreur juqu'é l'exécute query"); 
			while(data.next()) {
			    CommentaireMCIG commentaireMCIG = new CommentaireMCIG();			   
			    
				commentaireMCIG.setMcigId(mcigcourant);
				String libelleTypePoste = " sur "+getLibelleTypePoste(data.getInt("type_Poste"));
				commentaireMCIG.setLibelleMaincourante(data.getString("date_heure_com").substring(0,11) + libelleTypePoste + " ("+ mcigcourant + ")");
				commentaireMCIG.setDateCom(data.getString("date_heure_com").substring(0,11));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				commentaireMCIG.setPhrComMcig(data.getString("PHR_COM_MCIG").replace('§','_'));
				commentaireMCIG.setSnm(data.getString("snm"));
				commentaireMCIG.setErf(data.getString("erf"));
				
				tmapcom.add(commentaireMCIG);
				
				boolean verification = false;
				if(GLS.estVide(unMcig.getMcigId())){
					verification = true;
					
				}
				if (verification == false){
					unMcig.setMcigId(mcigcourant);
					unMcig.setTypePoste( data.getInt("type_poste") );
					unMcig.setDateHeureDeb(data.getString("date_heure_com").substring(0, 11));
				}
							
			}
		} 
		
		catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}	
		unMcig.setCommentaireMcig(tmapcom);
		return unMcig;
	}
	
	/**
	 * Recherche des commentaires en fonction des criteres saisis par l'administrateur
	 * 
	 * @param myConfig
	 * @param utilisateur
	 * @param date
	 * @param dateFin
	 * @param mcig_id 
	 * @return MCIG
	 * @throws MyException 
	 */
	public MCIG rechJournalMcigAdmin(MyConfiguration myConfig,
			Utilisateur utilisateur, String date, String dateFin, String mcig_id)
			throws MyException {
				
		if (utilisateur == null) {
			throw new MyException("ERREUR L'utilisateur est nul");
		}
		String clauseSnaAdmin = getClauseSnaAdmin(utilisateur);
		boolean rechercherParMse = clauseSnaAdmin.equals("");
		MCIG mcig = null;
		String clauseMcig = "";
		
		if (mcig_id != null && !mcig_id.equals("")) {
			clauseMcig = " AND b.mcig_id = '" + traiteQuote(mcig_id) + "' ";
		}
		if (rechercherParMse) {
			// pas d'unite operationnelle, l'utilisateur est admin, selection par MSE				
			clauseSnaAdmin = " c.mse = '" + traiteQuote(utilisateur.getMse()) + "' ";
		}
		
		clauseSnaAdmin += " AND c.id_utilisateur = b.id_utilisateur AND b.mcig_id = a.mcig_id ";
		
		String requete = "";
		
		if (!GLS.estVide(date) && !GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +				
				" AND a.date_heure_com >= to_date('" + traiteQuote(date) + "','dd/mm/yyyy hh24:mi:ss')" +
				" AND a.date_heure_com <= to_date('" +  traiteQuote(dateFin) + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss') " + clauseMcig +
				" order by " + 
				" b.date_heure_deb desc," +
				"a.date_heure_com";			
			myConfig.getLogs().debug("requete cas 1:"+requete);
		
		} else if (!GLS.estVide(date) && GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +				
				" AND a.date_heure_com >= to_date('" + traiteQuote(date) + "','dd/mm/yyyy hh24:mi:ss') " +
				clauseMcig + 
				" order by b.date_heure_deb desc, a.date_heure_com";				
			myConfig.getLogs().debug("requete cas 2:"+requete);		
		
		} else if (GLS.estVide(date) && !GLS.estVide(dateFin)) {
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +
				" AND a.date_heure_com <= to_date('" + traiteQuote(dateFin) + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss') " +	
				clauseMcig + " order by " +
				" b.date_heure_deb desc, " + "a.date_heure_com";
			myConfig.getLogs().debug("requete cas 3:"+requete);	
		
		} else { // date et datefin sont vides
			requete = "select c.sna as sna, a.com_mcig_id, a.mcig_id, a.PHR_COM_MCIG, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, b.type_Poste, a.snm " + 
				" from commentaire_mcig a, mcig b, utilisateur c " + 
				" where" + clauseSnaAdmin +
				clauseMcig +
				" order by b.date_heure_deb desc, a.date_heure_com";			
			myConfig.getLogs().debug("requete cas 4:"+requete);
		}
		
		myConfig.getLogs().debug("MSE - "+ clauseSnaAdmin + " - " + requete);
		
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			mcig = new MCIG();
			String libelleTypePoste = "";
			Vector<CommentaireMCIG> listeComMcig = new Vector<CommentaireMCIG>();
			
			while(data.next()) {
				
				if (GLS.estVide(mcig.getMcigId())) {
					
					if (!rechercherParMse){
						mcig.setMcigId(data.getString("mcig_id"));
						libelleTypePoste = " sur "+getLibelleTypePoste(data.getInt("type_Poste"));
						mcig.setTypePoste(data.getInt("type_poste"));
					} else {
						mcig.setMcigId("");
						libelleTypePoste = "";
						mcig.setTypePoste(1);
					}
					
					String dateEnCours = data.getString("date_heure_com").substring(0,11);	
					mcig.setDateHeureDeb(dateEnCours);
				}
				
				CommentaireMCIG commentaireMCIG = new CommentaireMCIG();
				if (rechercherParMse) {
					commentaireMCIG.setMcigId("");
				} else {
					commentaireMCIG.setMcigId(data.getString("mcig_id"));
				}
				
				String dateCourante = data.getString("date_heure_com").substring(0,11);
				commentaireMCIG.setLibelleMaincourante(dateCourante + (!rechercherParMse ? (" " + libelleTypePoste + " (" + data.getString("mcig_id") + ")") : (" Zone " + utilisateur.getMse())));
				commentaireMCIG.setHeureCom(data.getString("date_heure_com").substring(11));
				commentaireMCIG.setDateCom(dateCourante);	
				commentaireMCIG.setPhrComMcig((rechercherParMse ? ("{" + data.getString("sna") + "}") : "") + data.getString("PHR_COM_MCIG").replace('§',' '));
				if(data.isNull("snm"))
					commentaireMCIG.setSnm("");
				else
					commentaireMCIG.setSnm(data.getString("snm"));
				
				listeComMcig.add(commentaireMCIG);						
			}
			
			mcig.setCommentaireMcig(listeComMcig);
			myConfig.getLogs().debug("nombre de commentaires du mcig "+ mcig.getCommentaireMcig().size());
			
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(),e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}	
		
		return mcig;
		
	}
	
	
	/**
	 * Remplacement des apostrophes dans la phrase du commentaire
	 * 
	 * @param source
	 * @return String
	 */
	public String traiteQuote(String source) {
		
		return myReplace2(source, "'", "''");
	}
			
	/**
	 * Remplacement recursif d'un motif par un autre
	 * 
	 * @param String source
	 * @param String motifARemplacer
	 * @param String motifRemplacant
	 * @return String
	 */	
	private String myReplace(String source, String motifARemplacer, String motifRemplacant) {
		
		String sourceTemp = source;
		String temp = "";
		int index = 0;
		if (motifARemplacer.compareTo(motifRemplacant) != 0 && !motifRemplacant.endsWith(motifARemplacer)) {
			while ((index = sourceTemp.indexOf(motifARemplacer)) != -1) {
				temp = sourceTemp.substring(0, index);
				temp += motifRemplacant;
				sourceTemp = temp + sourceTemp.substring(index + motifARemplacer.length());
			}
		}
		return sourceTemp;
	}
	
	/**
	 * Remplacement recursif d'un motif par un autre
	 * 
	 * @param String source
	 * @param String motifARemplacer
	 * @param String motifRemplacant
	 * @return String
	 */	
	private String myReplace2(String source, String motifARemplacer, String motifRemplacant) {
		
		String sourceTemp = source;
		String temp = "";
		int index = 0;
		if (source != null && source.compareTo("") != 0) {
			if (motifARemplacer.compareTo(motifRemplacant) != 0) {
				while ((index = sourceTemp.indexOf(motifARemplacer)) != -1) {
					temp += sourceTemp.substring(0, index);
					temp += motifRemplacant;
					sourceTemp = sourceTemp.substring(index + motifARemplacer.length());			
				}
			}
			sourceTemp = temp + sourceTemp;
		} else {
			return source;
		}
		return sourceTemp;
	}	
	
	/**
	 * Ajout d'une position à partir d'un événement et de son commentaire
	 * 
	 * @param MyConfiguration myConfig
	 * @param Evenement evenement
	 * @param Utilisateur utilisateur
	 * @param Commentaire commentaire 
	 * @throws MyException
	 */
	public void envoiePosition(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur, Commentaire commentaire) throws MyException {
		PositionGPS positionGPS = new PositionGPS(evenement.getX(), evenement.getY(), commentaire.getDate(), utilisateur, evenement.getMcig());
		try {
			insertPosition(myConfig, positionGPS, 0);
		} catch (MyException e) {
			throw e;
		}
		
	}
	
	/**
	 * Ajout d'une position : inactivation de la derniere position active puis insertion de la nouvelle
	 * 
	 * @param MyConfiguration myConfig
	 * @param PositionGPS positionGPS
	 * @throws MyException
	 */
	public void envoiePosition(MyConfiguration myConfig, PositionGPS positionGPS) throws MyException {
				
		PositionGPS dernierActif = null;
		
		if((positionGPS.getX() != 0) && (positionGPS.getY() != 0)) {
			
			try {
				dernierActif = recupDernierePositionActive(myConfig, positionGPS);
			} catch (MyException e) {
				throw e;
			}
			
			if (dernierActif != null) {
				try {
					inactivationPosition(myConfig, dernierActif);
				} catch (MyException e) {
					throw e;
				}
			}		
			
			// Détermination du sens de parcours de la patrouille
			
			positionGPS.setSensPr(MetierConversionAndroidFactory.getInstance().getSensPr(dernierActif, positionGPS));
			// Ajout de la nouvelle position
			try {
				insertPosition(myConfig, positionGPS);
			} catch (MyException e) {
				throw e;
			}
		} else {
			myConfig.getLogs().error("#ERR-POS-INVALIDE " + positionGPS.getX() + ";" + positionGPS.getY() + " -- " + positionGPS.getMcig());
		}		
	}
			
	/**
	 * Gestion de l'arrêt volontaire d'un utilisateur PRISM
	 * @param MyConfiguration myConfig
	 * @param Utilisateur utilisateur
	 * @throws Exception
	 */
	public void arretVolontaire(MyConfiguration myConfig, Utilisateur utilisateur) throws Exception {
		
		String mcigActive = null;
				
		try {
			mcigActive = this.getMcigActive(myConfig, utilisateur);
		} catch (MyException e) {
			throw e;
		}
		
		if(GLS.estVide(mcigActive)){
			// Pas de main courante active : on ne fait rien
		} else {
			
			activationArretVolontaire(myConfig, mcigActive, 1);
		}
	}

	
}
