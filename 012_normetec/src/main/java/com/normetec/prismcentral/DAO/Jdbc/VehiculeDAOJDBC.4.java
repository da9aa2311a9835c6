package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

/**
 * Builds the rows of the patrol synthesis reports from the events returned by the business
 * service. Photos are read from the database through photoDao or from the configured directory.
 */
public class VehiculeDAOJDBC implements IVehiculeDAO {
    private IBusinessService businessService;
    private IPhotoDAO photoDao;


    /**
     * Returns one row per event of every situation of the patrol, with location, time, type,
     * photos, comment and an optional link to the event sheet.
     */
    @Override
    public List<SynthesePatrouilleEvenementBean> getSynthesePatrouilleEvenement(String idPatrouille,String adresseServeur)
    {
        Log.debug("getSynthesePatrouilleEvenement "+idPatrouille);
        List<SynthesePatrouilleEvenementBean> retour = new ArrayList<>();
        IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.moduleMetier(null, null, null);
        // Photo cache for this call only, keyed by file name alone. A photo shared by several
        // events of the patrol is read and Base64-encoded once.
        HashMap<String,String> photosMemorisees=new HashMap<String,String>();
        
        filtre.idPatrouille =idPatrouille;
        filtre.etat=-1;
        filtre.termines=-1;
        List<Situation> situations = businessService.getEvenements(filtre,null);
        
        
        Map<String, Nature> natures = businessService.getNatures();
        
        File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
        boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
        //on reconstitue le lien vers l'evenement
        Log.debug("URL SERVEUR "+adresseServeur);
        String urlConfig=businessService.getConfiguration().getString("adresse.servlet.fiche.evt");
        if(urlConfig != null){
	        // An empty server address, or a configured servlet address starting with "http", means
	        // the configured value is used whole. Otherwise it is taken as a path and appended to
	        // the given server address.
	        if("".equals(adresseServeur) || urlConfig.substring(0, 4).equals("http")){
	        	adresseServeur=urlConfig;
	        }else{
	        	adresseServeur=adresseServeur+urlConfig;
	        }

        }else{
        	adresseServeur="";
        }
        
        Log.debug("URL SERVLET "+adresseServeur);
        // Defaults to false. When true, the type column reports treated or not treated instead of
        // the creation, modification or closure state.
        Boolean modeTraite=businessService.getConfiguration().getBoolean("export.type.evenement.mode.traite", false);
        
        for(Situation situation : situations){
            for(Evenement evenement : situation.getEvenements()){
            	Evenement evt = evenement;
            	SynthesePatrouilleEvenementBean synthesePatrouilleEvenement= new SynthesePatrouilleEvenementBean();
            	//Remplissage du champs localisation
            	String localisation=businessService.getConfiguration().getString("format.export.localisation");
            	if(localisation !=null){
            		//RemPlassage en fonction du format de localisation
            		if(evt.getLocalisation().getAxe() != null){
                		localisation=localisation.replace("%AXE%", evt.getLocalisation().getAxe());
            		}
                	// Removes the placeholder when the axis is null. When the axis was already
                	// substituted, this has nothing left to replace.
                	localisation=localisation.replace("%AXE%", "");
                	// A department of "-1" stands for none, so its placeholder is emptied.
                	if("-1".equals(evt.getLocalisation().getDeptDebut())){
                		localisation=localisation.replace("%DEP_DEB%", "");
                	}else{
                		localisation=localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
                	}
                	// Concatenating with "" turns the value into text before substitution.
                	localisation=localisation.replace("%PR_DEB%", evt.getLocalisation().getPrDebut()+"");
                	localisation=localisation.replace("%ABS_DEB%", evt.getLocalisation().getAbsPrDebut()+"");
            	}else{
            		// With no configured format, the text reads "<axe> PR <pr> Abs <abs>".
            		localisation = evt.getLocalisation().getAxe()+" PR "+evt.getLocalisation().getPrDebut()+" Abs "+evt.getLocalisation().getAbsPrDebut();
            	}
            	SimpleDateFormat sdfHeure = new SimpleDateFormat("dd/MM/yyyy HH:mm");
              // A configured pattern wins. Otherwise only the time of day is shown, for example
              // "14:05". The time printed is the event's last update date.
              if(businessService.getConfiguration().getString("format.export.date.heure") !=null){
            	      sdfHeure=new SimpleDateFormat(businessService.getConfiguration().getString("format.export.date.heure")); 
            	}else{
            	      sdfHeure =new SimpleDateFormat("HH:mm");
            	}
            	
            	synthesePatrouilleEvenement.setLocalisation(localisation);
            	synthesePatrouilleEvenement.setHeure(sdfHeure
                    .format(new Date(evt.getDateMaj())));
            	

            	// Natures are keyed by code, and the report shows the nature's label.
            	synthesePatrouilleEvenement.setTypeEvenement(natures.get(evt.getValeurNature().getCode()).getLabel());
            	
            	//Recuperation des photos de l'evenement
            	File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
            	//gestion de la photo
    	        List<String> photos = new ArrayList<String>();                	        
    	            for (String filename : evt.getPhotos()) {
    	            	// A photo that is absent from the database or the directory, or that fails
    	            	// to convert, is skipped, so the bean may hold fewer photos than the event
    	            	// lists.
    	            	if(photosMemorisees.get(filename) != null){
    	            		// alimentation de la photo à partir de la mémoire
    	            		photos.add(photosMemorisees.get(filename));
    	            	}else{
    		            	if (indatabase) {
    		                    byte[] data = photoDao.getPhoto(filename);
    		                    if (data != null) {    		                    	
    		                    	// Database photos are stored in the bean as Base64 text.
    		                    	String photo=DatatypeConverter.printBase64Binary(data);    		                    	
    		                    	photos.add(photo);	
    		                    	//ajout de la réf de la photo en cache pour éviter de lire à chaque fois la base de données.
    		                    	photosMemorisees.put(filename,photo);
    		                    	
    		                    }
    		                } else {
    		                    // On disk, photos sit under the configured base directory, in a
    		                    // subdirectory per situation id and then per event reference.
    		                    File file = new File(dir, filename);
    		                    if (file.exists()) {
    		                    	try {
										String photo=imgToString(file);  
										
										photos.add(photo);
										photosMemorisees.put(filename,photo);
										
										} catch (Exception e) {
											Log.error("erreur à la conversion de l'image");
											Log.error(e.toString(),e);
										}	                    		                    	
    		                    }else{
		                            Log.error("image introuvable dans le répertoire : "+dir+filename);
		                        }
    		                }
    	            	}
    	            }
    	        synthesePatrouilleEvenement.setPhotos(photos);

            	//gestion du type création modification ou clôture
            	if(modeTraite){
            		if(evt.isTraite()){
            			synthesePatrouilleEvenement.setType("Traité");
            		}else{
            			synthesePatrouilleEvenement.setType("Non traité");
            		}
            	}else{
            		// Closure takes precedence over the version number. Version 1 is a creation,
            		// and any other version is a modification.
            		if(evt.isTermine()){
            			synthesePatrouilleEvenement.setType("Cloture");
            		}else{
            			if(evt.getNumVersion() == 1){
            				synthesePatrouilleEvenement.setType("Création");
            			}else{
            				synthesePatrouilleEvenement.setType("Modification");
            			}
	                }
            	}
            	//Info sur la presence d'un commentaire
            	ValeurChamp vc=null;
				// A failed lookup is printed and leaves the observation unset.
				try {
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				} catch (Exception e) {
					e.printStackTrace();
				}
            	if(vc != null){
            		synthesePatrouilleEvenement.setObservation((((ValeurChampTexte) vc).getValeur()));
            	}
            	// Reads the same "commentaire" field again, so observation and commentaire carry
            	// the same text.
            	try {
					ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
	            	if(vcCommentaire != null){
	            		synthesePatrouilleEvenement.setCommentaire(vcCommentaire.getValeur());
	            	}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// The link is set only when a servlet address is configured. adresseServeur then
            	// holds the prefix built above, and the event id is appended.
            	if(businessService.getConfiguration().getString("adresse.servlet.fiche.evt") !=null){
            		synthesePatrouilleEvenement.setLien(adresseServeur+evt.getkEventid());
            	}
            	retour.add(synthesePatrouilleEvenement);
            	
            }
        }
		return retour;
	}
    
	/**
	 * Returns one row per "intervh" event of the patrol. Each column comes from a named field of
	 * the event's nature values.
	 */
	@Override
	public List<SynthesePatrouilleInterventionVHBean> getSynthesePatrouilleInterventionVH(String idPatrouille) 
	{
		List<SynthesePatrouilleInterventionVHBean> retour = new ArrayList<>();
		
		List<String> nature =new ArrayList<String>();
		nature.add("intervh");
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
	    filtre.idPatrouille =idPatrouille;
	    filtre.termines=-1;
	    filtre.vnmMax=true;
	    filtre.creeParPatrouille = false;
	    List<Situation> situations = businessService.getEvenements(filtre,null);
	    // Only the time of day is kept, for example "08:30".
	    SimpleDateFormat sdfHeure =new SimpleDateFormat("HH:mm");	
	    for(Situation situation : situations){
            for(Evenement evenement : situation.getEvenements()){
            	// Fields are read from the event returned by getDernierEvenementActif, not from
            	// the listed one.
            	Evenement evt = businessService.getDernierEvenementActif(evenement);
            	SynthesePatrouilleInterventionVHBean synthesePatrouilleIntevention= new SynthesePatrouilleInterventionVHBean();
            	synthesePatrouilleIntevention.setErf(evt.getIdReference());
            	// Each field sits in its own try block. A missing field, or one of another type,
            	// leaves only that column unset, and the others are still filled.
            	try {
            		String vehiculesTxt="";
            		ValeurChampMultiCheckBox vcVehicules = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "vehicules");
	            	// Selected values are joined with single spaces, for example ["V1","V2"]
	            	// giving "V1 V2". With no selection the column is "".
	            	for (String vehicules : vcVehicules.getValeursSelectionnee()) {
	            		if(!vehiculesTxt.equals("")){
							vehiculesTxt=vehiculesTxt+" ";
						}
	            		vehiculesTxt=vehiculesTxt+vehicules;
					}
	            	synthesePatrouilleIntevention.setVehicule(vehiculesTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		evt.getValeurNature().getValeurs();
            		String chauffeursTxt="";
            		ValeurChampMultiCheckBox vcChauffeur = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "chauffeurEsh");
	            	for (String chauffeur : vcChauffeur.getValeursSelectionnee()) {
						if(!chauffeursTxt.equals("")){
							chauffeursTxt=chauffeursTxt+" ";
						}
						chauffeursTxt=chauffeursTxt+chauffeur;
					}
	            	synthesePatrouilleIntevention.setChauffeur(chauffeursTxt);;
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		String accompagnateursTxt="";
            		ValeurChampMultiCheckBox vcAccompagnateur = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "accompagnateurEsh");
	            	for (String accompagnateur : vcAccompagnateur.getValeursSelectionnee()) {
			            		if(!accompagnateursTxt.equals("")){
			            			accompagnateursTxt=accompagnateursTxt+" ";
			            		}
			            		accompagnateursTxt=accompagnateursTxt+accompagnateur;
			            	}
	            	synthesePatrouilleIntevention.setAccompagnateur(accompagnateursTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}

            	
            	//Création de l'évenement donc c'est l'heure d'appel
            	try {
            		// The call time is set before the departure field is looked up, so it survives
            		// a failure on that field.
            		synthesePatrouilleIntevention.setHeureAppel(sdfHeure
        	                .format(new Date(evt.getDateCreation())));
            		ValeurChampHeure vcHeureDepart = (ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureDepart");
	            	// An hour of -1 or below leaves the departure column unset.
	            	if(vcHeureDepart.getHeure()>-1){
	            		synthesePatrouilleIntevention.setHeureDepart(vcHeureDepart.getValeur());
	            	}            						
				} catch (Exception e) {
					e.printStackTrace();
				}
            	try {
            		ValeurChampHeure vcHeureArrivee = (ValeurChampHeure) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "heureArrivee");
	            	// Same rule as the departure time.
	            	if(vcHeureArrivee.getHeure()>-1){
	            		synthesePatrouilleIntevention.setHeureArrivee(vcHeureArrivee.getValeur());
	            	}
				} catch (Exception e) {
					e.printStackTrace();
				}
        
            	try {
            		String circuitsTxt="";
            		ValeurChampMultiCheckBox vcCircuits = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "circuits");
	            	for (String circuits : vcCircuits.getValeursSelectionnee()) {
	            		if(!circuitsTxt.equals("")){
	            			circuitsTxt=circuitsTxt+" ";
	            		}
	            		circuitsTxt=circuitsTxt+circuits;
					}
	            	synthesePatrouilleIntevention.setNumCircuitOuRd(circuitsTxt);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		ValeurChampCollectionChoixUnique vcSaumure = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "saumure");
            		// "Oui" marks the column "X" and "Partiel" sets it to "". Any other value
            		// leaves it unset.
            		if("Oui".equals(vcSaumure.getValeur())){
            			synthesePatrouilleIntevention.setSaumure("X");  
            		}else{
            			if("Partiel".equals(vcSaumure.getValeur())){
            				synthesePatrouilleIntevention.setSaumure("");  
            			}
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	// Runs after the saumure block, so a "Saumure" salage value marks the saumure
            	// column "X" whatever the saumure field held.
            	try {
            		ValeurChampCollectionChoixUnique vcSalage;
            		ValeurChamp vcSalageAux;
            		vcSalageAux = (ValeurChamp) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "salage");
            		// le champ salage peut etre a choix unique ou a cases multiples
            		if(vcSalageAux instanceof ValeurChampCollectionChoixUnique){
            			vcSalage=(ValeurChampCollectionChoixUnique)vcSalageAux; 
                		if("Total".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSalageTotal("X");  
                		}            		  
                		if("Partiel".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSalagePartiel("X");  
                		}
                		if("Saumure".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setSaumure("X");  
                		}
                		if("Pré-curatif".equals((vcSalage).getValeur())){
                			synthesePatrouilleIntevention.setPrecuratif("X");  
                		}
            		}else{
            			// Any other field type fails this cast, and no salage column is set.
            			ValeurChampMultiCheckBox vcSalageCB = (ValeurChampMultiCheckBox)vcSalageAux; 
                		if((vcSalageCB).getValeursSelectionnee().contains("Total")){
                			synthesePatrouilleIntevention.setSalageTotal("X");  
                		}            		  
                		if((vcSalageCB).getValeursSelectionnee().contains("Partiel")){
                			synthesePatrouilleIntevention.setSalagePartiel("X");  
                		}
                		if((vcSalageCB).getValeursSelectionnee().contains("Saumure")){
                			synthesePatrouilleIntevention.setSaumure("X");  
                		}
                		if((vcSalageCB).getValeursSelectionnee().contains("Pré-curatif")){
                			synthesePatrouilleIntevention.setPrecuratif("X");  
                		}            			
            		}
            		
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	
            	
            	try {
            		ValeurChampCollectionChoixUnique vcDeneigement = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "deneigement");
            		// Only "Oui" marks the column. Any other value leaves it unset.
            		if("Oui".equals(vcDeneigement.getValeur())){
            			synthesePatrouilleIntevention.setDeneigement("X");  
            		}
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	try {
            		ValeurChampTexte vcCommentaire = (ValeurChampTexte) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
	            	if(vcCommentaire != null){
	            		synthesePatrouilleIntevention.setCommentaire(vcCommentaire.getValeur());
	            	}
				} catch (Exception e) {
					e.printStackTrace();
				}
	            retour.add(synthesePatrouilleIntevention);
            	
            }
	   }
	   return retour;
	}
	
}
