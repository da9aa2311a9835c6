package prism.services;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import prism.commun.Commentaire;
import prism.commun.DonneesVH;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Historique;
import prism.commun.ListeDestinataire;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;
import prism.commun.ZoneRoutiere;
import prism.services.mail.ServiceBDMail;
import prism.services.vh.ServiceBDVH;

public class ServiceBD {
	public String getZonesVHXMLPourPublication(MyConfiguration myConfig) throws Exception {
		return null;
	}	
	public static String getCheminImage(String snm, String erf) throws Exception {
		MyConfiguration myConfig = MyConfiguration.getInstance();
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		return getCheminImage(cheminImages, snm, erf);
	}
	public static String getCheminImage(String racine, Evenement evenement) throws Exception {
	    // verification de l'existence des paramettres
		if(evenement != null)
			return getCheminImage(racine, evenement.getSnm(), evenement.getErf());	    
		throw new Exception("ERREUR L'EVENEMENT ERST NUL");
	}
	
	public static String getCheminImage(String racine, String snm, String erf) throws Exception {
	    // verification de l'existence des paramettres
		if(GLS.estVide(racine) || GLS.estVide(snm) || GLS.estVide(erf))
			throw new Exception("ERREUR LE CHEMIN EST VIDE #" + racine + " # " + snm + " # " + erf);
	    String base = GLS.getFichier().completerChemin(racine);
	    String res = base.concat(snm).concat("/").concat(erf).concat("/");
	    if (!estDansDossier(base, new File(res)))
	    	throw new Exception("ERREUR LE CHEMIN EST INVALIDE #" + racine + " # " + snm + " # " + erf);
		return res;
	}	
	
	private static boolean estDansDossier(String dossier, File fichier) throws IOException {
		String base = new File(dossier).getCanonicalPath();
		String cible = fichier.getCanonicalPath();
		return cible.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	public static String getCheminImageEvenement(Evenement evenement) {
		String cheminImagesEvenement = "";
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			myConfig = null;
			return cheminImagesEvenement;
		}
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, evenement);
		} catch (Exception e) {} 
		return cheminImagesEvenement;
	}
	
	public static String getCheminImageEvenement(String snm, String erf) {
		String cheminImagesEvenement = "";
		MyConfiguration myConfig;
		try {
			myConfig = MyConfiguration.getInstance();
		} catch (Exception e) {
			myConfig = null;
			return cheminImagesEvenement;
		}
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, snm, erf);
		} catch (Exception e) {}
		return cheminImagesEvenement;
	}	
	
	public void ecritureImages(MyConfiguration myConfig, prism.commun.Evenement evt) throws Exception {
		Vector<byte[]> img = (Vector<byte[]>)evt.getValeur("photos");
		Vector<String> imgNoms = (Vector<String>) evt.getValeur("noms_photos");
		String nom;
		String nomImage;
		int i;
		String cheminImages = myConfig.getStringParameter("/prism/evenement/cheminImages");
	    String cheminImagesEvenement;
		try {
			cheminImagesEvenement = getCheminImage(cheminImages, evt);
		} catch (Exception e) {
			cheminImagesEvenement = null;
		}
		// Si le dossier n'existe pas, le créé
	    Fichier.verifierDossier(cheminImagesEvenement);
	    
		myConfig.getLogs().debug("Ecriture des images associées " + evt.getSnm() +  " - " + evt.getErf());
		myConfig.getLogs().debug ("Chemins images associées " + cheminImages + " - " + cheminImagesEvenement);
		if (!GLS.estVide(img)) {
			try{				
				for(i=0;i<img.size();i++){
					byte[] bPhoto = (byte[])img.get(i);	
					nomImage = null;
					// On utilise le nom fourni pour l'image s'il existe
					if (imgNoms != null && imgNoms.size() > i)
						nomImage = imgNoms.get(i);
					// sinon l'image est nommee par son rang
					else
						nomImage = String.valueOf(i);
										
					nom = cheminImagesEvenement.concat(nomImage).concat(".jpg");
					if (!estDansDossier(cheminImagesEvenement, new File(nom))) {
						myConfig.getLogs().debug("ERREUR NOM D'IMAGE INVALIDE # " + nomImage);
						continue;
					}
					InputStream in = new ByteArrayInputStream(bPhoto);
					BufferedImage bImageFromConvert = ImageIO.read(in);
					ImageIO.write(bImageFromConvert, "jpg", new File(nom));
				}
			}catch(Exception e){
				myConfig.getLogs().debug("ERREUR DANS L'ECRITURE DES IMAGES # ", e);
			}		
		} else {
			myConfig.getLogs().debug("Aucune image é ecrire ");
		}
	}	
	public Vector<ZoneRoutiere> getListeZonesRoutieres(MyConfiguration myConfig) throws MyException {
		Vector<ZoneRoutiere> listeZonesRoutieres = null;
		ZoneRoutiere zone;
		String requete = "select * from zoneroutiere where type <> -1";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()){
				listeZonesRoutieres = new Vector<ZoneRoutiere>();
				do {
					zone = new ZoneRoutiere();
					zone.setNom(data.getString("mse"));
					zone.setLibelle(data.getString("description"));
					zone.setType(data.getInt("type"));
					listeZonesRoutieres.add(zone);
				} while (data.next());
			} else
				listeZonesRoutieres = null;
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} 		
    	return listeZonesRoutieres; 
	}
	
	public Vector<String> getZonesRoutieres(MyConfiguration myConfig) throws MyException {
		Vector<String> listeZonesRoutieres = null;
		String requete = "select mse from zoneroutiere";
		myConfig.getLogs().debug(requete);
		try {
			RequeteurSQL req = this.getRequeteur(myConfig);
			DataSet data = req.executeSelect(requete);
			if (data.first()){
				listeZonesRoutieres = new Vector<String>();
				do {
					listeZonesRoutieres.add(data.getString("mse"));
				} while (data.next());
			} else
				listeZonesRoutieres = null;
		} catch (DataSetException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (RequeteurSQLException e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(),"Problème en base de donnée");
		} 		
    	return listeZonesRoutieres; 
	}	
	/**
	 * Retourne une clause SQL limitant a la journee de la date passee en paramettre.
	 * @param date
	 * @return clause SQL
	 */
	public String getClauseDateAdmin(String date){
		String clauseDate="";
		if(date==null || date.equals("") || !estDateValide(date.trim()))
			return clauseDate;
		clauseDate = " AND a.date_heure_com >= to_date('" + date+  "','dd/mm/yyyy hh24:mi:ss') " +
				"AND a.date_heure_com <= to_date('" + date + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss')";
		return clauseDate;
	}
	
	public String getClauseIntervalDate(String dateDebut, String dateFin){
		String clauseDate = "";
		if ((dateDebut != null || dateFin != null) && (!dateDebut.equals("") || !dateFin.equals(""))
				&& (estDateValide(dateDebut.trim()) || estDateValide(dateFin.trim())))
			clauseDate = "AND a.date_heure_com >= to_date('" + dateDebut+  "','dd/mm/yyyy hh24:mi:ss') " +
										  "and a.date_heure_com <= to_date('" + dateFin + " 23:59:59+01','dd/mm/yyyy hh24:mi:ss')";		
		return clauseDate;
	}
	
	/**
	 * Retourne une date sous le format XXXX-XX-XX (année-mois-jour)
	 * @param date Date au format JJ/MM/AAAA
	 * @return
	 */
	public String getDateAuFormatBDD(String date){
		String separateur = "-";
	    String annee = date.substring(6);
	    String mois = date.substring(3,5);
	    String jour = date.substring(0,2);
	    return annee + separateur + mois + separateur + jour;
	}
	
	/**
	 * Recupere la clause sna sur l'utilisateur, vide si sna ou mse est vide ou si sna commence par "#".
	 * @param utilisateur
	 * @return Clause pour la requette
	 */
	public String getClauseSnaAdmin(Utilisateur utilisateur){
		String clauseSna = "";
		if(utilisateur != null){
			String sna = utilisateur.getSna();
			String mse = utilisateur.getMse();
			if(!ConstantesGLS.estVide(sna) && !ConstantesGLS.estVide(mse) && !sna.equals("") && !sna.startsWith("#"))
				clauseSna = " c.id_utilisateur = " + utilisateur.getId() + " ";
		}
		return clauseSna;
	}
	
	public String getLibelleTypePoste(int typePoste) {
	    switch (typePoste) {
			case 1:
			    return "Poste Embarque";
			case 2:
			    return "Poste Fixe";
			default:
			    return "";
	    }
	}	
	
	public Historique ajoutHistoriques(MyConfiguration myConfig, Vector<Historique> listeHistoriques) {
		Historique historique = null;
		if (listeHistoriques != null && listeHistoriques.size() > 0) {
			myConfig.getLogs().debug("#--> Nombre d'historiques " + listeHistoriques.size());
			for (int i=0 ; i < listeHistoriques.size() ; i++) {
				historique = (Historique) listeHistoriques.get(i);
				historique = this.ajoutHistorique(myConfig, historique);
			}
		} else
			myConfig.getLogs().debug("#--> Aucun historique é envoyer");
		return historique;
	}
	
	public Historique ajoutHistorique(MyConfiguration myConfig, Historique historique) {
		if (historique == null) return null;
		myConfig.getLogs().debug("!--> Ajout d'un historique");
		try{myConfig.getLogs().debug("!--> Historique " + historique.toString());}catch(Exception e){}
		
		Commentaire commentaire = null;
		Patrouille patrouille = null;
		Evenement evenement = null;
		PositionGPS positionGPS = null;
		String mainCourante = null;		
		Utilisateur utilisateur = historique.getUtilisateur();
		
        if (utilisateur == null){
        	myConfig.getLogs().error("#--> ERREUR UTILISATEUR NULL HISTORIQUE SUPPRIME");
        	return null;
        }
        
		try {
		    utilisateur = this.rechUtilisateur(myConfig, historique.getUtilisateur());
		} catch (MyException e) {
			myConfig.getLogs().debug("#--> ERREUR UTILISATEUR INCONNU HISTORIQUE SUPPRIME");
		    return null;
		}
		if (utilisateur == null) {
			myConfig.getLogs().debug("#--> ERREUR UTILISATEUR INCONNU HISTORIQUE SUPPRIME");
			return null;
		}
		
		historique.setUtilisateur(utilisateur);
		if (historique.aUneMainCourante())
			mainCourante = historique.getMcigId();
		else {
			try {
				mainCourante = this.prisePoste(myConfig, historique);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR PRISE SERVICE : " + utilisateur.getSna(), e);
				return null;
			}
			historique.setMcigId(mainCourante);
		}
		
		// On envoie chaque commentaire non encore envoyé-------------------------------------------
		for(int i = 0 ; i<  historique.getCommentairesNonEnvoyes().size() ; i++) {
			commentaire = (Commentaire)historique.getCommentairesNonEnvoyes().get(i);
			try {
			    this.envoieCommentaireMCI(myConfig, historique, commentaire);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR ENVOI COMMENTAIRE HISTORIQUE : " +
						                     utilisateur.getSna(), e);
			}
		}

		// On envoie chaque patrouille non envoyee----------------------------------------------------
		ServiceBDPrism metierPrism = new ServiceBDPrism();
		for(int i = 0 ; i< historique.getPatrouillesNonEnvoyees().size() ; i++) {
			patrouille = (Patrouille)historique.getPatrouillesNonEnvoyees().get(i);
			try {
				inactivationPositions(myConfig, patrouille);
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage() , e);
			}
			try {
				metierPrism.finPatrouilleEnCours(utilisateur, patrouille);
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage() , e);
			}
			patrouille.setMcigId(historique.getMcigId());
            try {
            	patrouille.setMcigId(historique.getMcigId());
        		try {
	            	if (!GLS.estVide(patrouille.getDebut()))
	            		metierPrism.debutPatrouille(utilisateur, patrouille);
	            } catch (Exception e) {
	    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
	    					                     utilisateur.getSna(), e);
	            }
        		try {
	            	if (!GLS.estVide(patrouille.getFin()))
	            		metierPrism.finPatrouille(utilisateur, patrouille);
	            } catch (Exception e) {
	    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
	    					                     utilisateur.getSna(), e);
	            }            	
            } catch (Exception e) {
    			myConfig.getLogs().error("#--> ERREUR ENVOI PATROUILLE : " +
    	                     utilisateur.getSna(), e);
            }
		}
        myConfig.getLogs().debug("+--> Patrouilles envoyées");

        // On envoie chaque évènement non encore enregistré------------------------------------------
		for(int i=0 ; i<historique.getEvenementsNonEnvoyes().size() ; i++) {
			try {
				evenement = (Evenement)historique.getEvenementsNonEnvoyes().get(i);
			} catch (Exception e) {
				myConfig.getLogs().error("#--> ERREUR CAST EVENEMENT HISTORIQUE : " + e.toString(), e);
				evenement = null;
			}
			if(evenement != null) {
				evenement.setSna(utilisateur.getSna().trim());
				evenement.setMse(utilisateur.getMse().trim());
				evenement.setMcig(mainCourante.trim());
				evenement.setValeur("id_utilisateur", utilisateur.getId());
				evenement.setTypeEvenement(utilisateur.getTypeUtilisateur());
				evenement.getCommentaire().setSnm(evenement.getSnm());
				evenement.getCommentaire().setErf(evenement.getErf());
				try {
					switch (evenement.getTypeEnvoie()) {
						case 0 :
					    case 1 :
					    	this.enregEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 2 :
					    	this.terminerEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 3 :
					    	this.supprimerEvenement(myConfig, evenement, utilisateur);
					        break;
					    case 4 :
					    	this.validEvenement(myConfig, evenement, utilisateur);
					    	break;
					    default : ;
					}
					try {
						this.envoieMailAuto(myConfig, utilisateur, evenement);
					} catch (Exception e) {
						myConfig.getLogs().error("ERREUR ENVOI MAIL HISTORIQUE" , e);
					}
					this.envoieCommentaireMCI(myConfig, historique, evenement.getCommentaire());						
		        } catch (Exception e) {
		        	myConfig.getLogs().error("#--> ERREUR INSERTION EVENEMENT " +
		        			                     evenement.getSna() + " -- " + evenement.getMcig() + " -- " + evenement.getTypeEnvoie() , e);
		        }
			}
		}
        myConfig.getLogs().debug("+--> Evenements envoyées");

        // On envoie chaque position GPS non enregistrée------------------------------------------
		for(int i=0 ; i<historique.getPositionsNonEnvoyees().size() ; i++) {			
			try {
				positionGPS = (PositionGPS)historique.getPositionsNonEnvoyees().get(i);
			} catch (Exception e) {
				myConfig.getLogs().debug("#--> ERREUR CAST POSITION HISTORIQUE : " + e.getMessage());
				positionGPS = null;
			}
			if(positionGPS != null) {
				positionGPS.setUtilisateur(utilisateur);
				positionGPS.setMcig(mainCourante);
			    try {
			    	this.envoiePosition(myConfig, positionGPS);
		        } catch (Exception e) {
		        	myConfig.getLogs().debug("#--> ERREUR ENVOI POSITION HISTORIQUE : " + utilisateur.getSna());
		        }
			}
		}
        myConfig.getLogs().debug("+--> Positions envoyées");

        // On envoie la vh si elle a été définie et n'a pas encore été envoyée------------------
		ServiceBDVH metiersVH;
		if (!GLS.estVide(historique.getVhNonEnvoyes())){
			myConfig.getLogs().debug("+--> Envoi de la VH");
			metiersVH = new ServiceBDVH();
			Vector<DonneesVH> vhNonEnvoyees = historique.getVhNonEnvoyes();
			for (DonneesVH donneesVH : vhNonEnvoyees) {
				if (donneesVH != null){
					donneesVH.setMcig(mainCourante.trim());
					if (donneesVH.getCommentaire() != null)
						try {
							this.envoieCommentaireMCI(myConfig, historique, donneesVH.getCommentaire());
						} catch (Exception e) {
						myConfig.getLogs().error("ERREUR COMM EVT VH" , e);
					}
				}
			}
			try {
				metiersVH.miseAJourTronconVH(myConfig, vhNonEnvoyees);
			} catch (Exception e) {
	        	myConfig.getLogs().error("#--> MISE A JOUR EVENEMENT VH ERREUR " , e);				
			}			
			myConfig.getLogs().debug("+--> VH MISE A JOUR");
		}
        
		if (historique.estTermine()) {
			myConfig.getLogs().debug("!--> Envoi de la fin de service");
			try {
				this.inactivationMcig(myConfig, historique);
	        } catch (Exception e) {
	        	myConfig.getLogs().error("#--> ERREUR ENVOI FIN DE SERVICE" , e);
	        }

			myConfig.getLogs().debug("!--> Desactivation de la derniere position");
			try {
				this.inactivationPositions(myConfig);
			} catch (Exception e) {
				myConfig.getLogs().debug("#--> ERREUR DESACTIVATION DERNIERE POSITION");
			}
		}
		myConfig.getLogs().debug("!--> Historique " + historique.getMcigId() + " traité");
		return historique; 
	}	
	
	public Vector<Commentaire> getHistoriqueSituationAdmin(MyConfiguration myConfig, String situation) throws MyException {
		Vector<Commentaire> commentaires = this.getHistoriqueSituation(myConfig, situation);
		if (!ConstantesGLS.estVide(commentaires)) {
			for (Commentaire commentaire : commentaires) {
				String com = commentaire.getCommentaire();
				com = com.replaceAll("§", " ");
				commentaire.setCommentaire(com);
			}
			return commentaires;
		} else
			return commentaires;
	}
	
	/**
	 * Envoie le bulletin d'information routiere a la liste de diffusion definie pour le type d'evenement
	 * @throws Exception
	 */
	public void envoieMailAuto(MyConfiguration myConfig, Utilisateur utilisateur, Evenement evenement) throws Exception {
		EvenementAdmin evenementAdmin = new EvenementAdmin(evenement);
		ServiceBDMail metierMail = new ServiceBDMail();
		ListeDestinataire listeDestinataire = metierMail.getListeDestinatairesDiffusionEvenement(utilisateur.getMse(), evenement.getPhr(), true); 
		if (listeDestinataire != null){
			EnvoiMessage envoi = new EnvoiMessage();
			envoi.envoieBulletinInformationRoutiere(utilisateur, listeDestinataire, evenementAdmin);
		}else{
			myConfig.getLogs().debug("aucune liste définie pour le type d'événement " + evenement.getPhr());
		}
	}	

	public Vector<Commentaire> getHistoriqueSituation(MyConfiguration myConfig, String situation) throws MyException {
		Vector<Commentaire> commentaires = new Vector<Commentaire>();
		
		if (situation != null) {
			String requete =  "select a.PHR_COM_MCIG ,sna, to_char(a.date_heure_com,'dd/mm/yyyy hh24:mi:ss') as date_heure_com, a.snm " +
					          "FROM mcig, commentaire_mcig a, utilisateur " +
			                  "where mcig.mcig_id = a.mcig_id AND utilisateur.id_utilisateur = mcig.id_utilisateur AND " +
			                  "a.snm = " + formatStringBase(situation) +
			                  "order by a.date_heure_com";
			myConfig.getLogs().debug("getHistoriqueSituation(), requete: " + requete);
			try {
				RequeteurSQL req = this.getRequeteur(myConfig);
				DataSet data = req.executeSelect(requete);
				Commentaire commentaire;
				if (data.first()) {
					do {
						if (!data.isNull("PHR_COM_MCIG")) {
							commentaire = new Commentaire();
							commentaire.setCommentaire(data.getString("PHR_COM_MCIG"));
							commentaire.setDate(data.getString("date_heure_com"));
							String sna = data.getString("sna");
							if (GLS.estVide(sna))
								commentaire.setSna("Inconnu");
							else
								commentaire.setSna(sna);
							commentaires.add(commentaire);
						}
					} while (data.next());
				}
			} catch (RequeteurSQLException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} catch (DataSetException e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} catch (Exception e) {
				myConfig.getLogs().error(e.getMessage(), e);
				throw new MyException(e.getMessage(),"Problème en base de donnée");
			} 		
		}
		return commentaires;
	}	
	
}
