package prism.services;
import gls.outils.GLS;

import i2.application.banco.db.DataSet;
import i2.application.banco.db.DataSetException;
import i2.application.banco.db.RequeteurSQL;
import i2.application.banco.db.RequeteurSQLException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import prism.commun.AttributsEvenement;
import prism.commun.DescriptionNature;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Extension;
import prism.commun.ModuleMetier;
import prism.commun.Nature;
import prism.commun.Onglet;
import prism.commun.Utilisateur;

public class ServiceBD {

	
	/**
	 * @param evenement
	 * @return booleen: l'évenement est-il publié ?
	 */
	public boolean EstEvenementPublie(MyConfiguration myConfig,Evenement evenement){
		boolean existe = false;
		
		StringBuilder requete = new StringBuilder("select snm from publication_evt where snm = ");
		requete.append(formatStringBase(evenement.getSnm()));
		requete.append(" and erf = ");
		requete.append(formatStringBase(evenement.getErf()));
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		PreparedStatement pstm;
		ResultSet rs;
		try {
			pstm = req.prepareStatement(requete.toString());
			rs = pstm.executeQuery();
			if (rs.next()){
				existe = true;
			}
			rs.close();
			pstm.close();
		} catch (SQLException e) {
			myConfig.getLogs().error(e);
		}
		finally{
			req.close();
		}
		return existe;
		
	}
	
	public void updateDateConfig(MyConfiguration myConfig){
		try {
			
			 
			File xml = new File(myConfig.getStringParameter("/prism/carto/webCartoConfig" ), "configCarto.xml");
		   FileReader fr = new FileReader(xml);
		   BufferedReader br = new BufferedReader(fr);
		   String ligne;
		  StringBuffer sb=new StringBuffer();
		 while((ligne=br.readLine())!=null)
		 {
			 if(ligne.contains("<maj>")){
			String nl = new SimpleDateFormat("dd.MM.yyyy 'à' HH:mm:ss",Locale.FRENCH).format(new Date());
			
			int debut=ligne.indexOf("<maj>")+5;
			int fin= ligne.indexOf("</maj>");
			myConfig.getLogs().debug("----ligne en question--->"+ ligne.substring(debut,fin));
			ligne=ligne.substring(0,debut)+nl+ligne.substring(fin);
			 }
			 if(!ligne.contains("</config>")){
			 sb.append(ligne+"\r\n");}
			 else{sb.append(ligne);}
			
		 }
		 br.close();
		 
		 FileWriter fw=new FileWriter(xml);
		 fw.write(sb.toString());
		 fw.close();
		 
		} 
		catch(IOException ioe) {
			myConfig.getLogs().debug("Erreur d'entrée/sortie : "+ioe);
			myConfig.getLogs().debug("lors de l'appel à construteur.parse(xml)"); 
		}
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenements(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenementsCommun");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvt(myConfig,evt);
			
			
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			
			
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				String valeur = String.valueOf((Object) ext.getValeur(leChamp));
				myConfig.getLogs().debug("nom de valuet ->"+valeur);
				 
				if (!GLS.estVide(valeur) && !valeur.equals("0")) {
					try {
						
							AttributsEvenement att = new AttributsEvenement();
							att.setLibelleComposant(definitions.get(leChamp.toLowerCase()).getLibelleComposant());
							att.setLibelleComposantPere(definitions.get(leChamp.toLowerCase()).getLibelleComposantPere());
							att.setValeur(valeur);
							dispatchAtts.add(att);
							myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error(e);
					}


				}

			}
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		return liste;
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenementsPrism(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenements");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvtPrism(myConfig,evt);
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			if(ext!=null){
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				String valeur =String.valueOf((Object) ext.getValeur(leChamp)); 

				myConfig.getLogs().debug("nom de valeur ->"+valeur); 
					try {
						
							AttributsEvenement att = new AttributsEvenement();
							AttributsEvenement tmp = definitions.get(leChamp.toLowerCase().replaceAll("-", "_"));
				
						
							if(tmp!=null){
								if(tmp.getTypeComposant().equals("ComposantVehiculesEnCause")){
									
									String [] typeComposant ={"VL","PL","VTC","2R","TMD","AUTRES"};
										String [] vehiculesValeurs = valeur.split(",");
										for(int i=0;i<typeComposant.length;i++){
											AttributsEvenement att1= new AttributsEvenement();
											att1.setLibelleComposant(typeComposant[i]);
											
											att1.setLibelleComposantPere(tmp.getLibelleComposant());
											att1.setNomComposant(typeComposant[i]);
									
					
											att1.setNomComposantPere(tmp.getNomComposant());
						
											att1.setTypeComposant("ComposantVehiculesEnCause_GLSTextBox");
											att1.setValeur(vehiculesValeurs[i].replaceAll("VL|PL|VTC|2R|TMD|AUTRES", "")); 
											att1.setValeurs("");
											dispatchAtts.add(att1);
										}
										valeur="";
								}
								att.setNomComposant(tmp.getNomComposant());
								att.setLibelleComposant(tmp.getLibelleComposant());
								att.setLibelleComposantPere(tmp.getLibelleComposantPere());
								
								if(tmp.getTypeComposant().equals("GLSCheckBox")){
									valeur = valeur.equals("0")?"":"X";
								}
								att.setTypeComposant(tmp.getTypeComposant());
								att.setValeur(valeur);
								att.setValeurs(tmp.getValeurs());
								att.setValeurTexteLibre(tmp.getValeurTexteLibre());
								if(!tmp.getTypeComposant().equals("ComposantVehiculesEnCause")){
									dispatchAtts.add(att);
								}
								myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
							}
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error("->",e);
					}
				 
				}
				myConfig.getLogs().debug("dispatchAtts: "+dispatchAtts.size());
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
				
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		}
		return liste;
	}
	
	public Vector<AttributsEvenement> getLesAttributsEvenementsCommunPrism(MyConfiguration myConfig,EvenementAdmin evt){
		Vector<AttributsEvenement> liste = new Vector<AttributsEvenement>();
		myConfig.getLogs().debug("getLesAttributsEvenements");
		if (evt != null) {
			HashMap<String, AttributsEvenement> definitions = getDefinitionAttributsEvtCommunPrism(myConfig,evt);
			Extension ext = (Extension)evt.getValeur("extension");
			Vector<AttributsEvenement> dispatchAtts = new Vector<AttributsEvenement>();
			//parcours des champs de l'évenement dont on souhaite récupérer les attributs
			for (Object champ : ext.getChamps()) {
				String leChamp = String.valueOf(champ);
				
				myConfig.getLogs().debug("nom de l'attribut ->"+leChamp);
				    	
				
				String valeur =String.valueOf((Object) ext.getValeur(leChamp)); 

				myConfig.getLogs().debug("nom de valuer ->"+valeur); 
					try {
							
	
							AttributsEvenement att = new AttributsEvenement();
							AttributsEvenement  nomComposant = definitions.get(leChamp.toLowerCase().replaceAll("-", "_"));
						
							myConfig.getLogs().debug("Traitement du composant: "+leChamp.toLowerCase() +" -> "+((nomComposant!=null)?"present":"non present"));
							if(nomComposant!=null){
								att.setLibelleComposant(nomComposant.getLibelleComposant());
								att.setLibelleComposantPere(nomComposant.getLibelleComposantPere());
								att.setNomComposant(nomComposant.getNomComposant());
								
								att.setTypeComposant(nomComposant.getTypeComposant());
								att.setValeur(valeur);
								att.setValeurs(nomComposant.getValeurs());
								att.setValeurTexteLibre(nomComposant.getValeurTexteLibre());
								
								
								dispatchAtts.add(att);
								myConfig.getLogs().debug("Pere : "+att.getLibelleComposantPere()+" - enfant : "+ att.getLibelleComposant()+" - valeur :"+att.getValeur());
							}
					} catch (Exception e) {
						myConfig.getLogs().debug("Une des valeurs est sans doute null (en particulier le sens)");
						myConfig.getLogs().error("->",e);
					}
				 
				
			}
			myConfig.getLogs().debug("dispatchAtts: "+dispatchAtts.size());
			for (AttributsEvenement att : dispatchAtts) {
				if (liste.size()==0){
					AttributsEvenement a = new AttributsEvenement();
				
					Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
					vec.add(att);
					a.setLibelleComposant(att.getLibelleComposantPere());
					a.setLesAtts(vec);
					liste.add(a);	
				}
				else{
					boolean estDedans=false;

					for (AttributsEvenement x : liste) {
						if (x.getLibelleComposant().equals(att.getLibelleComposantPere())){
							x.getLesAtts().add(att);
							estDedans=true;
						}
					}
					if (!estDedans){
						AttributsEvenement a = new AttributsEvenement();
						
						Vector<AttributsEvenement> vec = new Vector<AttributsEvenement>();
						vec.add(att);
						a.setLibelleComposant(att.getLibelleComposantPere());
						a.setNomComposant(att.getNomComposant());
						a.setValeurs(att.getValeurs());
						a.setLesAtts(vec);
						liste.add(a);
					}
				}

			}
			
			Collections.reverse(liste);
			myConfig.getLogs().debug("taille liste= "+ liste.size());
			return liste;
		} 
		return liste;
	}
	
	public Vector<ModuleMetier> rechercheModulesMetiers(MyConfiguration myConfig, Utilisateur utilisateur,boolean pourComboBox) throws MyException {
		Vector<ModuleMetier> modulesMetiers = new Vector<ModuleMetier>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT module_metier.code,module_metier.creation_evenement_patrouille,module_metier.nom,module_metier_perso.libelle,module_metier.activite_suivi "); 
		requete.append("FROM module_metier inner join module_metier_perso on module_metier.code = module_metier_perso.code ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		myConfig.getLogs().debug(requete.toString());
		if (pourComboBox) {
			modulesMetiers.add(new ModuleMetier());
		}
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					ModuleMetier moduleMetier = new ModuleMetier();
					moduleMetier.setCode(data.getInt("code"));
					moduleMetier.setNom(data.getString("nom"));
					moduleMetier.setLibelle(data.getString("libelle"));
					moduleMetier.setActiviteSuivi(data.getString("activite_suivi"));
					moduleMetier.setCreationEvenementPatrouille(GLS.getBoolean(data.getInt("creation_evenement_patrouille"), false));
					modulesMetiers.add(moduleMetier);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return modulesMetiers;
	}
	
	public Vector<Onglet> getOnglets(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		Vector<Onglet> onglets = new Vector<Onglet>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM onglets ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		requete.append(" order by indice");
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					Onglet onglet = new Onglet();
					onglet.setNom(data.getString("nom"));
					onglet.setLibelle(data.getString("libelle"));
					onglets.add(onglet);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return onglets;
	}
	
	public Vector<DescriptionNature> rechercheRaccourciNature(MyConfiguration myConfig, Utilisateur utilisateur) throws MyException {
		Vector<DescriptionNature> naturesRaccourcies = new Vector<DescriptionNature>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM nature_raccourci ");
		requete.append("WHERE ZONE_ROUTIERE=?");
		requete.append(" ORDER BY indice");
		myConfig.getLogs().debug(requete.toString());
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					DescriptionNature natureRaccourcie = new DescriptionNature();
					natureRaccourcie.setNature(data.getString("nature"));
					natureRaccourcie.setCode(data.getString("code"));
					natureRaccourcie.setLibelle(data.getString("libelle"));
					natureRaccourcie.setActive(data.getInt("indice"));
					natureRaccourcie.setCodeUnique(data.getString("icone"));
					naturesRaccourcies.add(natureRaccourcie);
				} while (data.next());
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return naturesRaccourcies;
	}
	
	public Vector<Nature> rechercheNatureActive(MyConfiguration myConfig, Utilisateur utilisateur, boolean pourComboBox, boolean ajouterDescription) throws MyException {
		Vector<Nature> natures = new Vector<Nature>();
		StringBuilder requete = null;
		requete = new StringBuilder("SELECT * ");
		requete.append("FROM nature_perso ");
		requete.append("WHERE active='1'");
		requete.append(" AND ZONE_ROUTIERE=?");
		requete.append(" ORDER BY indice");
		myConfig.getLogs().debug(requete.toString());
		if (pourComboBox) {
			natures.add(new Nature());
		}
		RequeteurSQL req = getRequeteur(myConfig);
		try {
			PreparedStatement pstm = req.prepareStatement(requete.toString());
			pstm.setString(1, String.valueOf(utilisateur.getMse()));
			ResultSet data = pstm.executeQuery();
			if (data.next()) {
				do {
					Nature nature = new Nature();
					nature.setCode(data.getString("code"));
					nature.setLibelle(data.getString("libelle"));
					nature.setActive(GLS.getInt(data.getString("active")));
					nature.setCategorieNature(data.getString("code_categorie"));
					nature.setNombre(GLS.getString(data.getInt("code_module_metier")));
					natures.add(nature);
				} while (data.next());
				if (ajouterDescription) {
					for (Nature nature : natures) {
						nature.setDescriptions(rechercheDescriptionNatureDefaut(nature, utilisateur, pourComboBox));
					}
				}
				for (Nature nature : natures) {
					nature.setComposants(getComposantsNature(nature, utilisateur));
				}
			}
			data.close();
			pstm.close();
			req.close();
		} catch (Exception e) {
			myConfig.getLogs().error(e.getMessage(), e);
			throw new MyException(e.getMessage(), "Problème en base de donnée");
		}
		return natures;
	}

	
	
	

}
