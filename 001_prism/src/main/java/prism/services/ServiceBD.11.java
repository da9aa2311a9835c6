package prism.services;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.GLSDate;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.Situation;
import prism.commun.Utilisateur;

public class ServiceBD {
	
	public void enregEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {
		
		Evenement dernierActif = null;
		long k_eventid = recupIdEvenement(myConfig);

		dernierActif = recupDernierEvenementActif(myConfig, evenement);
		if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
			myConfig.getLogs().info("erreur applicative : Modification d'un événement terminé impossible");
			throw new MyException("Modification d'un événement terminé impossible", "Erreur applicative");
		}

		try {
			// Desactiver l'evenement recu en base de donnee
			inactivationEvenement(myConfig, evenement);
		}
		catch (MyException e) {
			throw e;
		}
		
		// Creation de la situation
		try {
			Situation situation = new Situation();
			situation.setIdUtilisateur(utilisateur.getId());
			situation.setSnm(evenement.getSnm());
			creationSituation(myConfig, situation);
		}
		catch (MyException e) {
			throw e;
		}

		// creation de l'évènement en base de données
		try {
			evenement.setEtat(1);
			evenement.setValOpe(1);
			evenement.setKEventId(k_eventid);
			evenement.setVnm(recupVnmSuivant(dernierActif));
			evenement.setValeur("id_utilisateur", utilisateur.getId()); // ajout de l'identifiant de l'utilisateur pour la requete
			insertEvenement(myConfig, evenement);
		}	
		catch(MyException e) {
			throw e;
		}
		
	}

	
	public void publicationEvenement (MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {
		myConfig.getLogs().debug("Publication de l'événement " + evenement.getSnm() + " " + evenement.getErf());
		
		try {
			supprimerPublication(myConfig, evenement);
			ajoutPublication(myConfig, evenement);
			updatePublicationEvenement(myConfig);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA PUBLICATION DE L'EVENEMENT" , e);
		}
	}
	
	public void depublicationEvenement (MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {
		myConfig.getLogs().debug("Dépublication de l'événement " + evenement.getSnm() + " " + evenement.getErf());
		
		try {
			supprimerPublication(myConfig, evenement);
			updatePublicationEvenement(myConfig);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA PUBLICATION DE L'EVENEMENT" , e);
		}
	}
	
	public void activationValidationAutomatique(MyConfiguration myConfig, Utilisateur utilisateur, String validation) throws MyException {
		String requete = "";
		int iValidation = ConstantesGLS.getInt(validation, 1);
		
		requete = "update utilisateur set type = " + iValidation +" where mse="+formatStringBase(utilisateur.getMse()) +" and sna="+formatStringBase("EVTAUTO");
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
			int rc = req.executeUpdate(requete);
			if (rc != 1) {
				throw new MyException("Valeur de retour de la requete de mise à jour différente de 1", "Problème en base de donnée");
			}
		}
		catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		} 
		catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème");
		}
	}

	
    public long recupVnmSuivant(Evenement dernierActif) {
        // Si l'évènement n'existe pas encore, on part
        // avec un VNM de 1
        long vnm = 1;
        
        // Le dernier évènement disponible est donc le plus récent
        if (dernierActif != null) {
            // On déduit donc le prochain VNM
            vnm = dernierActif.getVnm() + 1;    
         }
        
        return vnm;
    }

    public long recupVnmEnvoi(Evenement evenement) throws MyException {
        // Retrouver l'evenement a envoyer
        long vnm = 1;
        if (evenement != null) {
        	MyConfiguration myConfig = getMyConfig();

            // On ramene tous les evenements correspondants validés
        	String requete = "SELECT count(*) as nbValidation from evenement where snm=" + formatStringBase(evenement.getSnm()) + " and erf=" + formatStringBase(evenement.getErf()) + " and valope = " + 1;
        	try {
        		// A FAIRE on devrait fermer les requetes et les datasets suivants
        		myConfig.getLogs().debug(requete);
        		RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        		DataSet data = req.executeSelect(requete);
        	
                if (data.first()) {
        	    	vnm = data.getLong(1);
                }
                else {
                	vnm = evenement.getVnm();
                }
        	} 
        	catch (RequeteurSQLException e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        	catch (DataSetException e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        	catch (Exception e) {
        		myConfig.getLogs().error(e.getMessage(), e);
        		throw new MyException(e.getMessage(), "Problème en base de donnée");
        	}
        }
        else {
        	throw new MyException("L'evenement est nul # impossible de déterminer le VNM");
        }
        return vnm;
    }
    
    	public void integreEvenementExterieur(MyConfiguration myConfig, Evenement evenement) throws MyException{
		// Recherche de l'utilisateur associe a l'evenement
		Utilisateur utilisateur;
		try {
			utilisateur = rechUtilisateur(myConfig, evenement);
		}
		catch (Exception e) {
			throw new MyException("L'utilisateur n'a pas été trouvé");
		}
	
		try {
			miseAJourDonneesEvenementAuto(myConfig, evenement);
		}
		catch (Exception e) {
			myConfig.getLogs().error("ERREUR LORS DE LA MISE A JOUR DES CHAMPS EVENEMENTS AUTO");
		}
	
		// s'il s'agit de la validation d'une evenement manuel
		// par l'utilisateur operateur
		if (utilisateur.getType() == 1) {
			// validation de l'evenement par l'utilisateur operateur
			validEvenement(myConfig, evenement, utilisateur);
			
			// validation automatique des evenements par l'utilisateur EVTAUTO
			if (utilisateur.getSna().equals("EVTAUTO")) {
				try {
					// envoi d'un message
					EnvoiMessage envoi = new EnvoiMessage();
					envoi.envoiEvenement(myConfig, evenement);
				}
				catch (Exception e) {
					myConfig.getLogs().error(e.getMessage(), e);
				}
	
						// Dans le cas ou l on souhaite distribuer les
						// evenements manuels automatiquement.
						if (myConfig.getIntParameter("/prism/messages_exterieurs/mail_clair_evenement_auto") == 1) {
							try {
								myConfig.getLogs().debug("Envoie mail auto");
								envoieMailAuto(myConfig, utilisateur, evenement);
							}
							catch (Exception e) {
								myConfig.getLogs().error("LE MAIL AUTO N'A PAS ETE ENVOYE" , e);
							}
						}
					}
		}
		// sinon c'est de l'evenement automatique
		else {
			if ( (evenement.getEnd()!=null) && (evenement.getEnd().equals("Y")) ){
				terminerEvenement(myConfig, evenement, utilisateur);                        
			}
			else {
				enregEvenement(myConfig, evenement, utilisateur);
			}
		}
	}
    
 
    /**
     * Validation de l'evenement en base
     * @param myConfig
     * @param evenement
     * @param utilisateur
     * @throws MyException
     */
    public void validEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) throws MyException {

    	new ServiceBDPrism();
    	Evenement dernierActif = null;
    	long k_eventid = recupIdEvenement(myConfig);

    	dernierActif = recupDernierEvenementActif(myConfig, evenement);
    	myConfig.getLogs().debug("DERNIER ACTIF " +dernierActif);
    	if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
    	    evenement.setEnd(String.valueOf('Y'));
    	}

    	// Desactiver l'evenement recu en base de donnee
    	inactivationEvenement(myConfig, evenement);
    	
    	// Creation de la situation
    	try {
    		Situation situation = new Situation();
    		situation.setIdUtilisateur(utilisateur.getId());
    		situation.setSnm(evenement.getSnm());
    		creationSituation(myConfig, situation);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().error(e);
    	}
    	
    	// creation de l'évènement en base de données
    	try {
    		evenement.setEtat(1);
    		evenement.setValOpe(1);
    		evenement.setKEventId(k_eventid);
    		evenement.setVnm(recupVnmSuivant(dernierActif));
    		insertEvenement(myConfig, evenement, dernierActif, utilisateur);
    	}	
    	catch(MyException e) {
    		myConfig.getLogs().error(e);
    	}

    	// S'il s'agit d'un evenement termine
    	if (GLS.egal(evenement.getEnd(), "Y")) {
    	    try {
    		supprimerPublication(myConfig, evenement);
    		updatePublicationEvenement(myConfig);
    	    }
    	    catch (Exception e) {
    		myConfig.getLogs().error("ERREUR SUPPRESSION PUBLICATION" , e);
    	    }    	    
    	}

    }
    
    /**
     * Terminaison de l'evenement en base
     * @param myConfig
     * @param evenement
     * @param utilisateur
     */
    public void terminerEvenement(MyConfiguration myConfig, Evenement evenement, Utilisateur utilisateur) {

    	Evenement dernierActif = null;
    	long k_eventid = recupIdEvenement(myConfig);

    	dernierActif = recupDernierEvenementActif(myConfig, evenement);
    	if ((dernierActif != null) && (dernierActif.getEnd() != null) && (dernierActif.getEnd().compareToIgnoreCase(String.valueOf('Y')) == 0)) {
    		myConfig.getLogs().info("erreur applicative : Terminaison d'un événement terminé impossible");
    	}

    	try {
    	    // Desactiver l'evenement recu en base de donnee
    	    inactivationEvenement(myConfig, evenement);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().debug(e + " -> Modification d'un évènement terminé impossible" + ":" + "Erreur applicative");
    	}


    		// Creation de la situation
    	try {
    		Situation situation = new Situation();
    		situation.setIdUtilisateur(utilisateur.getId());
    		situation.setSnm(evenement.getSnm());
    		creationSituation(myConfig, situation);
    	}
    	catch (MyException e) {
    		myConfig.getLogs().error(e);
    	}

    	// creation de l'évènement en base de données
    	try {
    		evenement.setEtat(1);
    		evenement.setValOpe(1);
    		evenement.setKEventId(k_eventid);
    		evenement.setEnd("Y");
    		evenement.setVnm(recupVnmSuivant(dernierActif));
    		evenement.setValeur("id_utilisateur", utilisateur.getId()); // ajout de l'identifiant de l'utilisateur pour la requete
    		myConfig.getLogs().debug("evt" + "  liste coord: " + evenement.getListeCoordonnees());
    		insertEvenement(myConfig, evenement);
    	}	
    	catch(MyException e) {
    		myConfig.getLogs().debug(e);
    	}
    	      	
    }
   
    /**
     * Transforme une date DATEX en objet Calendar
     * @param laDate : la date DATEX (chaine de caractères) sous la forme yyyyMMddHHmm.
     * @return <b>Calendar</b> : un objet date/Calendar.
     */
    public static Calendar parseDateDatex(String laDate) {

         Calendar dateRetournee = GLS.getDate();
         dateRetournee = GLSDate.toDateDatex(laDate);
         return dateRetournee;
    }

    public static Calendar parseDateDatexComplete(String laDate) {

         Calendar dateRetournee = GLS.getDate();
         dateRetournee = GLSDate.toDateDatex(laDate);
         return dateRetournee;
    }
    
    /**
     * Transforme un objet Date en date DATEX
     * @param laDate : objet Date.
     * @return <b>String</b> : date DATEX.
     */

    public static String formatDateDatex(Date laDate) {
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        try {
             return dateFormat.format(laDate);
        }
        catch (Exception e) {
             return laDate.toString();
        }
    }

    /**
     * Transforme une date DATEX II en date DATEX (yyyyMMddHHmm)
     * @param dateDatex2Complete : date DATEX II
     * @return <b>String</b> : date DATEX.
     */

    public static String formatDateDatex(String dateDatex2Complete) {
         return formatDateDatex(parseDateDatexComplete(GLSDate.fromDatex2ToFormatPostgres(dateDatex2Complete)).getTime());
    }

    
    public static String formatStringBase(String valeur) {
        return formatStringBase(valeur, -1);
    }
    
    
    public static String formatStringBase(String valeur, int tailleMax) {
	String newValeur = "";

	if ((valeur == null) || (valeur.equals(""))) {
	    return "null";
	}
	else {
	
	    for (int i = 0; i < valeur.length(); i++) {
	        String c = String.valueOf(valeur.charAt(i));
	        if (c.equals("'")) {
	            newValeur += "'";
	        }
	        else {
	            if (c.equals("\n")) {
	                c = " ";
	            }
	            else {
	                if (c.equals("\t")) {
	                    c = " ";
	                }
	            }
	        } 
	        newValeur += c;
	    }
	
	    // On verifie la taille, et on la tronque si necessaire
	    // (tailleMax <= 0 : pas de troncature)
	    if ((tailleMax > 0) && (newValeur.length() > tailleMax)) {
	        newValeur = newValeur.substring(0, tailleMax);
	    }
	    
	}

	return "'" + newValeur + "'";
    }
    
    /**
     * Insertion en base des attributs propres a un evenement
     * (types de vehicules, les vitesses, precision, ...)
     * @param myConfig
     * @param evenement
     * @throws MyException
     */
    public void insertAttributsEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        
        String requete = "";
        Extension extension;
        
        // On recupere les attributs de l'evenement
        try {
            extension = (Extension) evenement.getValeur("extension");    
        }
        catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION EXTENSION", e);
            extension = null; 
        }
        
        if (extension != null) {
        
            // Pour chaque attribut
            for (int i=0; i<extension.getChamps().size(); i++) {
                // On ajoute l'attribut
                requete = "insert into attribut_evenement " + 
                        "(k_eventid,champ,valeur) " +
                        "VALUES(" + evenement.getKEventId() +
                        "," + formatStringBase(GLS.getString((Object) extension.getChamps().get(i), "")) + 
                        "," + formatStringBase(GLS.getString((Object) extension.getValeurs().get(i), "")) + 
                        ")";
                myConfig.getLogs().debug(requete);
                
                try {
                	RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
                	req.executeUpdate(requete);
                }
                catch (RequeteurSQLException e) {
            		myConfig.getLogs().error(e.getMessage(), e);
                	throw new MyException(e.getMessage(), "Problème en base de donnée");
            	}
            	catch (Exception e) {
            		myConfig.getLogs().error(e.getMessage(), e);
            		throw new MyException(e.getMessage(), "Problème");
            	}
            }
       }
    }
    
    /**
     * Recuperation en base des attributs propre a un evenement
     * (types de vehicules, les vitesses, precision, ...)
     * @param myConfig
     * @param evenement
     * @return
     * @throws MyException
     */
    public Extension getAttributsEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        
        String requete = "";
        Extension extension = new Extension();
        
        // On recupere les attributs de l'evenement
        requete = "select * from attribut_evenement where k_eventid = " + 
        	evenement.getKEventId() + " ORDER BY champ";
        myConfig.getLogs().debug("getAttributsEvenement : " + requete);
    
        try {
        	RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        	DataSet data = req.executeSelect(requete);
    	
        	if (data.first()) {
        		do{
        			if (!data.isNull("valeur")) {
        				extension.setValeur(data.getString("champ"), data.getString("valeur"));
        				}
        				else {
        					extension.setValeur(data.getString("champ"), "");
        				}
           		}
        		while(data.next());
        	}
        }
	
        // Traitement de l'erreur SQL
        catch (RequeteurSQLException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème en base de donnée");
        } 
        catch (Exception  e) {
            myConfig.getLogs().error(e.getMessage(), e);
            throw new MyException(e.getMessage(), "Problème");
        }

        return extension;
    
    }
    
    /**
     * Insertion d'un evenement.
     * @param myConfig
     * @param evenement
     * @throws MyException
     */
    public void insertEvenement(MyConfiguration myConfig, Evenement evenement) throws MyException {
        insertEvenement(myConfig, evenement, null, null);
    }
    
}
