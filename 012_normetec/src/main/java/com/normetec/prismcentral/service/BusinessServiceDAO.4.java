package com.normetec.prismcentral.service;

import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.export.writer.EvtWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.Util;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.jdom2.Element;

/**
 * Service layer that delegates to the DAOs and the mail service. The fields are never assigned in
 * this class and must be set before any method is called.
 */
public class BusinessServiceDAO implements IBusinessService {

	IReferentielDAO referentielDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	MailService mailService;
	IPartenaireDAO partenaireDAO;

	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		Partenaire partenaire;
		FileFilterBarreau filtreFichierPartenaire;
		BarreauxReaderXML barreauReader;
		
		for( Partenaire p : partenairesATraiter ){
			partenaire = p;
			// Création du répertoire d'arhivage si nécesaire
			if( !new File(partenaire.getRepArchivageImport()).exists() )
				new File(partenaire.getRepArchivageImport()).mkdirs();
			File repertoire = new File(partenaire.getRepertoireReception());
			// Récupération des fichiers de barreau à traiter
			filtreFichierPartenaire = new FileFilterBarreau(partenaire.getPattenFichierReception());
			// listFiles returns null when the reception directory is missing or not a directory;
			// that partner is then skipped.
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);

			// Lecture des fichiers du répertoire de réception
			// et mise à jour des barreaux
			if ( fichiers!=null) {
				for ( File f : fichiers ) {
    				barreauReader = new BarreauxReaderXML(MapDescription.parse(partenaire.getParametres())) ;
    				Log.debug("[PrismVHImport]fichier xml: "+f.getName());
    				List<BarreauVH> barreaux = barreauReader.lireXML(partenaire.getRepertoireReception()+"/"+f.getName());
    				Log.debug("[PrismVHImport]barreaux "+barreaux.size());
    				for( BarreauVH b : barreaux){
    					b.setMajIdPartenaire(Integer.valueOf(partenaire.getId()));
    					Log.debug("[PrismVHImport]updateBarreauVH "+b.toString());
    					// A failing barreau is logged and the rest of the file is still applied.
    					// The file is archived even if every update failed.
    					try{
        					vhDal.updateBarreauVH(b, false);
    					}
    					catch(Exception e){
    						Log.error("[PrismVHImport]", e);
    					}
    				}
    				// Déplacement des fichiers importés dans le répertoire d'archive
    				Path fromPath = f.toPath();
    				Path toPath = new File(partenaire.getRepArchivageImport()+"/"+f.getName()).toPath();
    				try {
						// An archived file with the same name is overwritten, so reimporting a
						// name keeps only the latest copy.
						Files.move(fromPath,toPath,StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Log.error("Impossible de déplacer le ficheir:"+fromPath+
    							" vers "+toPath);
						Log.error("", e);
					}
				}
			}
		}
		
		// Always true; failures show only in the log.
		return true;
	}
		
	/**
	 * Keeps a barreau unless it is unpublished and either was last updated by this same partner
	 * (id other than -1) or, when a last transfer date exists, neither of its dates is after that
	 * date. Equal dates count as not after. Published barreaux are always kept. Example: partner
	 * "5", barreau with majIdPartenaire 5 and isPublie false is dropped; the same barreau
	 * published is sent. The partner id must parse as an int.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux,Partenaire partenaire){
		Vector <BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for( BarreauVH barreau : barreaux ){
			if( (barreau.getMajIdPartenaire() == Integer.parseInt(partenaire.getId()) && barreau.getMajIdPartenaire()!=-1) || 
				(partenaire.getDernierTransfert()!=null && 
				!barreau.getMajDate().after(partenaire.getDernierTransfert()) &&
				!barreau.getMajDateServeur().after(partenaire.getDernierTransfert())))
				if( barreau.isPublie() == false )
					continue;
			barreauxAEnvoyer.add(barreau);
		}
		return barreauxAEnvoyer;
	}
	
	protected boolean sendVHGeoSIGWeb(Partenaire partenaire,Vector <BarreauVH> barreauxAEnvoyer){
		URL url ;
		HttpURLConnection httpCon;
		
		for( BarreauVH barreauVH : barreauxAEnvoyer ){
			try{
				StringBuffer sb = new StringBuffer();
				// Only 443 selects https. The port is not put in the URL, so any other port falls
				// back to the scheme default of 80.
				if( partenaire.getPortServeur() == 443 )
					sb.append("https://");
				else
					sb.append("http://");
				sb.append(partenaire.getNomServeur());
				sb.append(partenaire.getCheminServeur());
				Log.debug(sb.toString());
			 	url = new URL(sb.toString());
			 	httpCon = (HttpURLConnection) url.openConnection();
			 	httpCon.setDoOutput(true);
			 	httpCon.setRequestProperty("Content-Type", "application/json");
			 	httpCon.setRequestMethod("POST");
			 	//Construction de la chaine json : {"client_id": "testid","code": "troncon1", "value": "M"}
			 	String postData = "{\"client_id\": \""+
			 			"testid"+"\",\"code\": \""+
			 			"troncon1"+"\", \"value\": \""+
			 			"CCH"+"\"}";
			 	// replaceAll reads its pattern and replacement as regular expressions, so values
			 	// containing $ or \ are altered. Each pass runs over the whole string, so a login
			 	// or circuit containing a later placeholder word is replaced again.
			 	postData = postData.replaceAll("testid", partenaire.getLogin());
			 	postData = postData.replaceAll("troncon1",barreauVH.getCircuit());
			 	postData = postData.replaceAll("CCH",barreauVH.getCch());
				Log.debug("postData="+postData);
			 	// Content-Length is the UTF-8 byte count, which differs from the character count
			 	// for accented names.
			 	byte[] postDataBytes = postData.getBytes("UTF-8");
			 	httpCon.setRequestProperty("Content-Length",String.valueOf(postDataBytes.length));
			 	httpCon.getOutputStream().write(postDataBytes);
			 	httpCon.connect();
			 	// The status code is only logged. Any HTTP answer counts as sent; only an
			 	// exception returns false, and the remaining barreaux are then not posted.
			 	int statusCode=httpCon.getResponseCode();
			 	Log.debug("StatusCode = "+statusCode);
			 	Log.debug(httpCon.getResponseMessage());
			 	httpCon.disconnect();
		 	} catch( MalformedURLException ed){
		 	   	Log.error("Erreur envoi", ed);
		 	   	return false;
		 	}
		 	catch( IOException e){
		 	   	Log.error("Erreur envoi", e);
		 	   	return false;
		 	}
		 	catch( Exception e){
		 	   	Log.error("Erreur envoi", e);
		 	   	return false;
		 	}
		}
		return true;
	}
	
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter) {
		Partenaire partenaire;
		BarreauxWriterXML barreaWriter;
		boolean traitement = true;
		
		// The result becomes false only after a failed WS_CD19 send. File formats always report
		// success.
		if( partenairesATraiter != null && partenairesATraiter.size() > 0){
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: "+barreaux.size());
			
			for( Partenaire p : partenairesATraiter ){
				partenaire = p ;
				barreaWriter = new BarreauxWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement en cours");
				
				// Alimentation des barreaux mis à jour depuis le dernier envoi
				Vector <BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux,partenaire);
				Log.debug("[Barreaux filtrés]"+barreauxAEnvoyer.size());
			
				// With nothing to send no file is written for this partner, but the upload loop
				// below still runs.
				if( barreauxAEnvoyer.size() > 0 ){
				// Génération du fichier XML à destination du partenaire
				// Fichier XML possible --> si aucun des barreaux n'a pu être traité il sera vide
				if( "WS_CD19".equals(partenaire.getFormatEchange())){
					// For this format one entry is sent per touched circuit rather than per
					// barreau.
					Vector <BarreauVH> barreauxAEnvoyerBis = new Vector<BarreauVH>();
					// Calcul des CCH pour chaque circuit
					HashMap <String,ConstantesPrismCommun.EnumVHTypeCCH> circuits = new HashMap <String,ConstantesPrismCommun.EnumVHTypeCCH>();
					for( BarreauVH barreau : barreauxAEnvoyer){
						circuits.put(barreau.getCircuit(), ConstantesPrismCommun.EnumVHTypeCCH.NR);
					}
					if( circuits.size() > 0 ){
						ConstantesPrismCommun.EnumVHTypeCCH cchActuelle ;
						ConstantesPrismCommun.EnumVHTypeCCH cch;
						// All barreaux are scanned, not only the filtered ones, so a circuit gets
						// the highest level among every barreau on it. The order is C1 < C2 < C3 <
						// C4, and NR takes the first value read. Example: C2, C1, C3 on circuit 12
						// gives C3. A cch string that is not an enum name throws inside the try
						// and that barreau is ignored.
						for( BarreauVH barreauVH : barreaux){
							if( circuits.get(barreauVH.getCircuit()) != null ){
								try{
									cchActuelle = circuits.get(barreauVH.getCircuit());
									cch = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(barreauVH.getCch());
									switch( cchActuelle ){
									case NR :{
										circuits.put(barreauVH.getCircuit(), cch);
										cchActuelle = cch;
										break;
									}
									case C1 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C2) ||
											cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3) ||
											cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									case C2 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3) ||
												cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									case C3 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									default : break;
									}									
	
								}catch(Exception e){
									Log.error("Erreur calcul cch", e);
								}
							}
						}
						Iterator<String> it = circuits.keySet().iterator();
						String circuit;
						while( it.hasNext() ){
							circuit = it.next();
							// Map keys are circuit ids and must parse as a long. This lookup sits
							// outside the try, so a bad id ends the whole export. The outgoing
							// entry carries the circuit name, not the id.
							Circuit circuitRef = referentielDal.getCircuitDirect(Long.valueOf(circuit));
							BarreauVH barreauVHTemp = new BarreauVH();
							barreauVHTemp.setCircuit(circuitRef.getNom());
							barreauVHTemp.setCch((circuits.get(circuit)).getValue());
							barreauxAEnvoyerBis.add(barreauVHTemp);
						}
						// Envoi données
						if( !sendVHGeoSIGWeb(partenaire,barreauxAEnvoyerBis)){
							traitement = false;
						}
						else
							depublierBarreauxVH(barreauxAEnvoyer);
					}
				}
				else if( "XML_SERPEVH".equals(partenaire.getFormatEchange())){
					boolean selectionBarreauxParDelegation = false;
					// A missing or unreadable setting means grouping by delegation.
					try{
						selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
					}
					catch(Exception ex ){
						selectionBarreauxParDelegation = true;
					}
					Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere") );
					BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
					Element racine = barreauxWriter.genererXMLSerpeVH();
					String nomZone = null ; 
					try{
						nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
					}
					catch( Exception ex ){
						nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");;
					}
					Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone,synthese.getCommentaire());
					racine.addContent(dir);			
					// Filtre barreaux par délégation
					Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH "+selectionBarreauxParDelegation);
					List<BarreauVH> listeBarreauxMaj;
					List<Delegation> listeDelegations = getDelegationsActives();
					// Only active delegations and their centres are covered. Barreaux attached
					// elsewhere are left out of the file, and groups with no barreau produce no
					// element.
					for( Delegation delegation : listeDelegations ){
						// Envoi du barreau par délégation
					  	if( selectionBarreauxParDelegation ){
							listeBarreauxMaj = new ArrayList<BarreauVH>();
							for( BarreauVH barreauVH : barreauxAEnvoyer){
								if( delegation.getNom().equals(barreauVH.getDelegation()))
									listeBarreauxMaj.add(barreauVH);
							}									
							// Si il y  des barreaux pour lesquels les donnees ont ete actualisees depuis le dernier transfert...
							if( listeBarreauxMaj.size() > 0 )
								dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(),listeBarreauxMaj));
						}
					  	else{
						  	// Selection des barreaux mis à jour par centre
							if( delegation.getCentres() != null && delegation.getCentres().size() > 0 ){
								for( Centre centre : delegation.getCentres() ){
									listeBarreauxMaj = new ArrayList<BarreauVH>();
									for( BarreauVH barreauVH : barreauxAEnvoyer ){
										if( centre.getNom().equals(barreauVH.getCentre()))
											listeBarreauxMaj.add(barreauVH);
									}									
									// Si il y  des barreaux pour lesquels les donnees ont ete actualisees depuis le dernier transfert...
									if( listeBarreauxMaj.size() > 0 )
										dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(),listeBarreauxMaj));
								}
							}
					  	}
					}
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();					
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					// Paths are joined without a separator, so cheminServeur and repArchivage must
					// end with one. The same document goes to the delivery directory and to the
					// archive.
					barreauxWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					barreauxWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
				}
				else {
					barreaWriter.genererXML(barreauxAEnvoyer);
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					barreaWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					barreaWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
				}
				}
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement terminé");
			}
		}
		
		// Traitement des partenaires
		FTPClientExample ftp ;
		// This runs even when no partner was processed above. It uploads whatever sits in
		// cheminServeur for each external partner, skipping WS_CD19, whose cheminServeur is an
		// HTTP path, and partners with emission NON.
		for( Partenaire p : partenairesExternes ){
			if( "WS_CD19".equals(p.getFormatEchange()) || p.getTypeEmission().equals(Partenaire.EnumTypeEmission.NON) )
				continue;
			ftp = new FTPClientExample();
			try {
				ftp.ftpSend(p.getCheminServeur(),
						p.getRepDepotFtp(),p.getFtpExtensionTemporaire(),
						p.getNomServeur(), p.getPortServeur(), p.getLogin(), p.getPassword(), 
		    			p.getModeConnexion(),p.getModeTransfert()); 
			} catch (Exception e) { 
				Log.error("Renommage en erreur ", e);
			}
		}
		return traitement;
	}

	public boolean exportationEvenementsInforoute(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter,
			List<EvenementInforoute> evtsInforoute) {
		Partenaire partenaire;
		EvtWriterXML evtsWriter;
		boolean traitement = true;
		if( partenairesATraiter != null && partenairesATraiter.size() > 0){
			Log.debug("Nombre d'événements total: "+evtsInforoute.size());
			for( Partenaire p : partenairesATraiter ){
				partenaire = p ;
				evtsWriter = new EvtWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement en cours");
				// Génération du fichier XML à destination du partenaire
				if( evtsInforoute.size() > 0 ){
					evtsWriter.genererXML(evtsInforoute);
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					evtsWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					evtsWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
				}
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement terminé");
			}
		}
		// Traitement des partenaires
		FTPClientExample ftp ;
		// Unlike the barreau export, every external partner is uploaded here, with no format or
		// emission check.
		for( Partenaire p : partenairesExternes ){
			ftp = new FTPClientExample();
			try {
				ftp.ftpSend(p.getCheminServeur(),
						p.getRepDepotFtp(),p.getFtpExtensionTemporaire(),
						p.getNomServeur(), p.getPortServeur(), p.getLogin(), p.getPassword(), 
		    			p.getModeConnexion(),p.getModeTransfert()); 
			} catch (Exception e) {
				Log.error("Renommage en erreur ", e);
			}
		}
		return traitement;
	}


	public List<Partenaire> getListePartenaire() throws SQLException {
		return partenaireDAO.getListePartenaire(-1);
	}

	public List<Partenaire> getListePartenaire( int type) throws SQLException {
		return partenaireDAO.getListePartenaire(type);
	}
	
	public List<Partenaire> getListePartenaireExportEvenement(String nature) throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenement(nature);
	}
	
	public List<Partenaire> getListePartenaireExportEvenementAxione(String nature) throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenementAxione(nature);
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException{
		return partenaireDAO.getPartenaireSERPEVH();
	}
	@Override
	public void miseAjourPartenaire(Partenaire partenaire,Date dateIterationCourante){
		try {
			partenaireDAO.miseAjourPartenaire(partenaire,dateIterationCourante);
		} catch (SQLException e) { 
			new Exception(e);
		}
	}
	
	public List<ModuleMetier> getListeModulesMetiers() {
		return referentielDal.getListeModulesMetiers();
	}

	public Map<String, String> getMapTypeComposants() {
		return referentielDal.getMapTypeComposants();
	}

	public Map<String, String> getMapCorrespondanceComposantsChamp() {
		return referentielDal.getMapCorrespondanceComposantChamp();
	}

	public void creerCircuit(Circuit v) {
		adminDal.creerCircuit(v);
	}

	public void updateCircuit(Circuit v) {
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);
	}

	public boolean alerte(AlerteRequete req) {
		return mailService.alerte(req);
	}

	public List<Circuit> getListeCircuits() {
		return adminDal.getListeCircuits();
	}

	public void diffusionVH() {
		mailService.diffusionVH();
	}

	public void diffusionVH(String object, String message, ListeDestinataireMail liste) {
		mailService.diffusionVH(object, message, liste);
	}

	public Map<String, ComposantBean> getMapComposants() {
		return referentielDal.getMapComposants();
	}

	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return referentielDal.getMapComposantsUtilises();
	}

	public boolean updateComposantFromNature(NatureBean n, ComposantNatureCommunBean c) {
		return referentielDal.UpdateComposantFromNature(n,c);
	}

	public boolean deleteComposantFromNature(NatureBean n, ComposantNatureCommunBean o) {
		return referentielDal.DeleteComposantFromNature(n,o);
	}

	public boolean createComposantFromNature(NatureBean object, ComposantNatureCommunBean c) {
		return referentielDal.CreateComposantFromNature(object,c);
	}

	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return referentielDal.getListComposants(withZoneRoutiere);
	}

	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre) {
		
		return referentielDal.getListComposantsCommun(filtre);
	}
	
	

}
