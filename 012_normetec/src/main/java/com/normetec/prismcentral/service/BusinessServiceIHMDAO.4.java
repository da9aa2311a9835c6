/*
 * Exchanges road-condition records (BarreauVH) with partners, and passes reference, circuit,
 * configuration and mail requests on to DAO and mail collaborators. Import reads each partner's
 * received XML files, stamps every record with that partner's id, writes it to the database and
 * moves the file to an archive. Export loads all records once and filters them per partner through
 * filtrerBarreau. It then either posts one CCH level per circuit as JSON through sendVHGeoSIGWeb
 * and unpublishes the records on success, or writes an XML file to a send directory and to an
 * archive. A final pass sends files by FTP to external partners, and the remaining methods are
 * one-call delegations over the five shared collaborator fields.
 */
package com.normetec.prismcentral.service;

import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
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
import java.io.OutputStream;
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
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.jdom2.Element;

/**
 * Holds no state beyond the collaborator fields below, so repeated import and export runs on one
 * instance only share what those collaborators keep.
 */
public class BusinessServiceIHMDAO  implements IBusinessService {

	/**
	 * These collaborators are used without null checks in every method, so each must be assigned
	 * before the method that uses it is called.
	 */
	IReferentielDAO referentielDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	MailService mailService;
	IPartenaireDAO partenaireDAO;



	/**
	 * Lecture du fichier des barraux et insert ou mise à jour des données en base
	 */
	@Override
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		// Partners are handled one after another; a failure on one record or one file is logged
		// and does not stop the other partners.
		for(Partenaire partenaire : partenairesATraiter){
			//Creation des répertoires si aucun n'existe
			if(!new File(partenaire.getRepArchivageImport()).exists()){
				// The archive directory must exist before the Files.move below, which would
				// otherwise fail with an IOException for every file.
				new File(partenaire.getRepArchivageImport()).mkdirs();
			}

			// Lecture des fichiers xml des barreaux

			File repertoire = new File(partenaire.getRepertoireReception());
			FileFilterBarreau filtreFichierPartenaire = new FileFilterBarreau(partenaire.getPattenFichierReception());
			// listFiles returns null when the reception directory is missing or unreadable; the
			// null check then skips this partner without any error.
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);
			// Pour chaque fichier
			if(fichiers!=null){
				for (File f : fichiers) {

					// Lecture du fichier
					BarreauxReaderXML barreauReader = new BarreauxReaderXML(MapDescription.parse(partenaire.getParametres()));
					Log.debug("[PrismVHImport]" +  "fichier xml: " + f.getName());
					List<BarreauVH> barreaux = barreauReader.lireXML(partenaire.getRepertoireReception() + "/" + f.getName());
					Log.debug("[PrismVHImport]" +  "barreaux " + barreaux.size());
					for (BarreauVH barreau : barreaux) {
						// Stamping the partner id lets filtrerBarreau later recognise records that
						// this partner sent and keep them out of its own export.
						barreau.setMajIdPartenaire(Integer.valueOf(partenaire.getId()));
						Log.debug("[PrismVHImport]" +  "updateBarreauVH " + barreau.toString());
						// Traitement sur les autres éléments en base
						try {
							// Exceptions are caught per record, so one rejected record does not
							// block the rest of the file or the archiving of the file.
							vhDal.updateBarreauVH(barreau, false);
						} catch (Exception e) {
							Log.error("[PrismVHImport]", e);
						}
	
					}
					// déplacement dans archivage
					Path fromPath = f.toPath();
					Path toPath = new File(partenaire.getRepArchivageImport() + "/" + f.getName()).toPath();
					try {
						// REPLACE_EXISTING lets a file name that comes in again overwrite the
						// earlier archived copy; if the move fails, the file stays in the
						// reception directory and is read again on the next run.
						Files.move(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Log.error("Impossible de dï¿½placer le ficheir:" +  fromPath + " vers " + toPath);
						Log.error("", e);
					}
				}
			}
		}
		// Always returns true; per-record and per-file failures are reported only through the log.
		return true;

	}






	/**
	 * Filtre les barreaux selon le partenaire
	 * - Exclusion des barreaux émis par le partenaire
	 * - Exclusion des barreaux non modifiés depuis le dernier envoi
	 * Les barreaux publiés sont toujours retenus.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux,Partenaire partenaire) {

		// Kept records stay in input order.
		Vector<BarreauVH> barreauxAEnvoyer= new Vector<BarreauVH>();

		for(BarreauVH barreau : barreaux){
			// A record is dropped only when it is unpublished and either came from this partner
			// (an id of -1 never counts) or was not changed on either date since the last
			// transfer. Example: partner id "5", record majIdPartenaire 5, not published, so it is
			// skipped; if it is published, it is kept. With no last transfer date, only the origin
			// test can drop a record.
			if (
					(
							( barreau.getMajIdPartenaire()==Integer.parseInt(partenaire.getId()) && barreau.getMajIdPartenaire()!=-1 )

							||

							( 
									partenaire.getDernierTransfert()!=null &&
									!barreau.getMajDate().after(partenaire.getDernierTransfert()) &&
									!barreau.getMajDateServeur().after(partenaire.getDernierTransfert())
									)
					)
					&& !barreau.isPublie()
					)

			{
				continue;
			}
			barreauxAEnvoyer.add(barreau);
		}

		return barreauxAEnvoyer;
	}

	/**
	 * Envoi des barrauxVH aux WS géoSIGWEB
	 */
	protected boolean sendVHGeoSIGWeb(Partenaire partenaire,
			Vector<BarreauVH> barreauxAEnvoyer){
		// Stops at the first failed send, with earlier records already posted; an empty vector
		// returns true without any request.
		for (BarreauVH barreauVH : barreauxAEnvoyer) {

			try {
				StringBuffer sb = new StringBuffer();
				// Port 443 selects https. A set port other than 80 and 443 is put in the URL.
				if(partenaire.getPortServeur()==443){
					sb.append("https://");
				}else{
					sb.append("http://");
				}
				
				sb.append(partenaire.getNomServeur());
				if(partenaire.getPortServeur()>0 && partenaire.getPortServeur()!=80 && partenaire.getPortServeur()!=443){
					sb.append(":").append(partenaire.getPortServeur());
				}
				sb.append(partenaire.getCheminServeur());
				Log.debug(sb.toString());
				
				URL url = new URL(sb.toString());
	
				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setDoOutput(true);
				httpCon.setRequestProperty("Content-Type", "application/json");
				httpCon.setRequestMethod("POST");
	
				// Each value is escaped for JSON and inserted as it is into the body.
				String postData = "{\"client_id\": \"" + echapperJson(partenaire.getLogin())
						+ "\",\"code\": \"" + echapperJson(barreauVH.getCircuit())
						+ "\", \"value\": \"" + echapperJson(barreauVH.getCch()) + "\"}";
				Log.debug("postData=" + postData);
				// Content-Length is taken from the UTF-8 byte count, not the character count,
				// because a non-ASCII character takes several bytes.
				byte[] postDataBytes = postData.getBytes("UTF-8");
				httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
				try {
					// Writing the body already opens the connection, so the later connect() call
					// has no further effect; the body must be written before getResponseCode reads
					// the reply.
					try (OutputStream os = httpCon.getOutputStream()) {
						os.write(postDataBytes);
					}
	
					httpCon.connect();
					// Only a 2xx status counts as success; any other status or an exception makes the send fail.
					int statusCode = httpCon.getResponseCode();
					Log.debug("StatusCode = " + statusCode);
					Log.debug(httpCon.getResponseMessage());
					if (statusCode < 200 || statusCode >= 300) {
						Log.error("Erreur envoi, StatusCode = " + statusCode);
						return false;
					}
				} finally {
					// disconnect in finally also runs on the early return for a non-2xx status.
					httpCon.disconnect();
				}
				
			} catch (MalformedURLException e) {
				Log.error("Erreur envoi", e);
				return false;
			} catch (IOException e) {
				Log.error("Erreur envoi", e);
				return false;
			} catch (Exception e) {
				Log.error("Erreur envoi", e);
				return false;
			}
			
		}
		
		return true;
	}

	private static String echapperJson(String valeur) {
		StringBuilder sb = new StringBuilder();
		for (char c : valeur.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Exportation des barreaux VH pour les diffuser à tous les partenaires
	 * @param partenairesExternes
	 * @param partenairesATraiter
	 * @return false si l'envoi vers un web service a échoué
	 */
	@Override
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes,List<Partenaire> partenairesATraiter){
		// Becomes false only when a WS_CD19 post fails; XML writing and FTP errors leave it true.
		boolean traitement=true;
		// A null or empty list skips the per-partner export, but the FTP pass further down still
		// runs.
		if(partenairesATraiter!=null&&partenairesATraiter.size()>0)
		{
			// Lecture de tous les barreaux
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: " + barreaux.size());


			for(Partenaire partenaire : partenairesATraiter){
				
				BarreauxWriterXML barreaWriter = new BarreauxWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]" + "Traitement en cours");
				Vector<BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux, partenaire);
				Log.debug("[Barreaux filtrï¿½s]" +  barreauxAEnvoyer.size());
	
				if (barreauxAEnvoyer.size()>0){
					
					// For this format, records are collapsed to one value per circuit before
					// posting, instead of one value per segment.
					if("WS_CD19".equals(partenaire.getFormatEchange())){
						
						//Calcul du CCH par circuit (au lieu de tronçon)
						Vector<BarreauVH> barreauxAEnvoyerBis = new Vector<BarreauVH>();
						// Maps circuit key to the highest CCH seen, seeded with NR for every
						// circuit that has at least one record to send.
						HashMap<String,ConstantesPrismCommun.EnumVHTypeCCH> circuits = new HashMap<String,ConstantesPrismCommun.EnumVHTypeCCH>();
						
						for (BarreauVH barreau : barreauxAEnvoyer) {
							circuits.put(barreau.getCircuit(), ConstantesPrismCommun.EnumVHTypeCCH.NR);
						}
						
						if(circuits.size()>0){
							// Scans all records, not only the filtered ones, so a circuit's level
							// reflects every segment on it, including those that have not changed.
							for (BarreauVH barreauVH : barreaux) {
								if(circuits.get(barreauVH.getCircuit())!=null){
									try {
										ConstantesPrismCommun.EnumVHTypeCCH cchActuelle = circuits.get(barreauVH.getCircuit());
										
										// valueOf throws IllegalArgumentException for an unknown
										// CCH string; the catch below logs it and ignores that
										// record.
										ConstantesPrismCommun.EnumVHTypeCCH cch = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(barreauVH.getCch());
										
										// Levels only rise: NR takes the first value met, C1 moves
										// up to C2–C4, C2 to C3–C4, C3 to C4. Example: segments
										// C1, C3, C2 on one circuit give NR→C1→C3, and C2 then
										// leaves C3.
										switch (cchActuelle) {
										case C1:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C2)||cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3)||cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle = cch;
											}
											break;
										case C2:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3)||cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle = cch;
											}
											break;
										case C3:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)) {
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle = cch;
											}
											break;
										case NR:
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
											break;

										// C4 and any other value stay as they are, since nothing
										// ranks above them here.
										default:
											break;
										}
										
									} catch (Exception e) {
										Log.error("Erreur calcul cch", e);
									}
									
								}
							}
							
							for (String circuit : circuits.keySet()) {
								// Long.valueOf requires a numeric circuit key; a
								// NumberFormatException here is not caught and leaves
								// exportationBarreaux.
								Circuit circuitRef = referentielDal.getCircuitDirect(Long.valueOf(circuit));
								BarreauVH barreauVHTemp = new BarreauVH();
								// The posted code is the circuit's name from the reference data,
								// not the key used in the map.
								barreauVHTemp.setCircuit(circuitRef.getNom());
								barreauVHTemp.setCch(circuits.get(circuit).getValue());
								
								barreauxAEnvoyerBis.add(barreauVHTemp);
							}
							
							// Unpublishing uses the filtered per-segment records, not the
							// per-circuit ones that were posted, and happens only when every post
							// succeeded.
							if(!sendVHGeoSIGWeb(partenaire, barreauxAEnvoyerBis))
							{
								traitement = false;
							}else{
								//Si tranfert réussi, On dépublie les barreaux pour le partenaire
								depublierBarreauxVH(barreauxAEnvoyer);
							}
							
						}
					}
					else {
					
						if ("XML_SERPEVH".equals(partenaire.getFormatEchange()) )
						{
							// Grouping by delegation is the default, both when the setting is
							// absent and when reading it throws.
							boolean selectionBarreauxParDelegation = false;
							try
							{
								selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
							}
							catch(Exception e)
							{
								selectionBarreauxParDelegation = true;
							}
							
						
							// The synthesis comment of the configured road zone goes into the
							// directive element next to the zone name.
							Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
							
							BarreauxWriterXML barreauxWriter =  new BarreauxWriterXML();
							// Racine fichier xml
							Element racine = barreauxWriter.genererXMLSerpeVH();
		
							
							String nomZone = null;
							try 
							{
								// Falls back to the general "zoneroutiere" value when the
								// SERPEVH-specific key cannot be read.
								nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");						
							} 
							catch (Exception e) 
							{
								nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
							}
							
							// Directive
							Element dir =barreauxWriter.genererXMLDirSerpeVH(nomZone,synthese.getCommentaire());		
							racine.addContent(dir);
		
							Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux ï¿½ TIPI VH " + selectionBarreauxParDelegation);
							// Only active delegations get sections; records whose delegation or
							// centre matches none of them are not written.
							List<Delegation> listeDelegations = getDelegationsActives();
							
							for (Delegation delegation : listeDelegations) 
							{
								// One section per delegation name, or else one per centre of each
								// delegation, matched by name equality on the record.
								if(selectionBarreauxParDelegation)
								{
									List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
									
									for (BarreauVH barreauVH : barreauxAEnvoyer) 
									{
										if(delegation.getNom().equals(barreauVH.getDelegation()))
	
										{
											listeBarreauxMaj.add(barreauVH);
										}
									}
									// Empty groups add no element, so the file holds only sections
									// that have records.
									if(listeBarreauxMaj.size()>0)
									{
										dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(), listeBarreauxMaj));	
									}
								}
								else
								{
									// A delegation without centres adds nothing in centre mode.
									if(delegation.getCentres()!=null&&delegation.getCentres().size()>0)
									{
										for (Centre centre : delegation.getCentres()) 
										{
											List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
											
											for (BarreauVH barreauVH : barreauxAEnvoyer) 
											{
												if(centre.getNom().equals(barreauVH.getCentre()))
		
												{
													listeBarreauxMaj.add(barreauVH);
												}
											}
											if(listeBarreauxMaj.size()>0)
											{
												dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(), listeBarreauxMaj));	
											}
										}
									}
								}
		
							}
		
		
		
							//Creation des répertoires si aucun n'existe
							if(!new File(partenaire.getCheminServeur()).exists()){
								new File(partenaire.getCheminServeur()).mkdirs();
							}
							if(!new File(partenaire.getRepArchivage()).exists()){
								new File(partenaire.getRepArchivage()).mkdirs();
							}
		
							// The same document is written to the send directory and to the
							// archive, under a dated name there. The directories are created just above so that these writes
							// have a target.
							barreauxWriter.writeXmlFile(partenaire.getCheminServeur()+ Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
							// Both paths are plain string joins, so cheminServeur and repArchivage
							// need a trailing separator for the file to land inside the directory.
							barreauxWriter.writeXmlFile(partenaire.getRepArchivage()+ Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
		
						}else{
							//Creation du fichier des barraux XML en format générique
							barreaWriter.genererXML(barreauxAEnvoyer);
		
		
							//Creation des répertoires si aucun n'existe
							if(!new File(partenaire.getCheminServeur()).exists()){
								new File(partenaire.getCheminServeur()).mkdirs();
							}
							if(!new File(partenaire.getRepArchivage()).exists()){
								new File(partenaire.getRepArchivage()).mkdirs();
							}
		
		
							//Ecriture du fichier xml dans le répertoire d'envoi
							barreaWriter.writeXmlFile(partenaire.getCheminServeur()+ Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
		
							//Enregistrement du fichier xml dans le répertoire d'archivage
							barreaWriter.writeXmlFile(partenaire.getRepArchivage()+ Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
						}
					}
				}
				Log.debug("["+partenaire.getLibelle()+"]" + "Traitement terminï¿½");
			}
		}

		// Runs over partenairesExternes whatever happened above, including partners that had
		// nothing new this time.
		for (Partenaire partenaire : partenairesExternes) {

			// WS_CD19 partners were served over HTTP and partners with emission type NON receive
			// nothing, so both are skipped.
			if(!"WS_CD19".equals(partenaire.getFormatEchange()) && !partenaire.getTypeEmission().equals(Partenaire.EnumTypeEmission.NON)){ 
				//Envoi vers tous les partenaires
				FTPClientExample ftp = new FTPClientExample();
				try {
					// The first argument is the send directory, the same one the XML files were
					// written into above.
					ftp.ftpSend(partenaire.getCheminServeur(), partenaire.getRepDepotFtp(), partenaire.getFtpExtensionTemporaire(), partenaire.getNomServeur(), partenaire.getPortServeur(), partenaire.getLogin(), partenaire.getPassword(), partenaire.getModeConnexion(), partenaire.getModeTransfert());
				} catch (Exception e) {
					// FTP failures are only logged and do not change the returned value.
					Log.error("Renommage en erreur ", e);
				}
			}
		}
		

		return traitement;

	}

	@Override
	public List<Partenaire> getListePartenaire() throws SQLException{

		// Passes -1 as the type to the DAO's typed lookup.
		return partenaireDAO.getListePartenaire(-1);
	}

	@Override
	public List<Partenaire> getListePartenaire(int type)throws SQLException {
		return partenaireDAO.getListePartenaire(type);
	}
	
	
	//Recupere le partenaire SERPEVH
	@Override
	public Partenaire getPartenaireSERPEVH() throws SQLException{ 
		return partenaireDAO.getPartenaireSERPEVH();
	}

	@Override
	public void miseAjourPartenaire(Partenaire partenaire, Date dateIterationCourante) {
		try {
			partenaireDAO.miseAjourPartenaire(partenaire, dateIterationCourante);
		} catch (SQLException e) {
			// SQLException is wrapped unchecked, so callers of this method receive a
			// RuntimeException with the SQL error as its cause.
			throw new RuntimeException(e);

		}

	}


	@Override
	public List<ModuleMetier> getListeModulesMetiers(){
		return referentielDal.getListeModulesMetiers();
	}

	@Override
	public Map<String,String> getMapTypeComposants() {
		return referentielDal.getMapTypeComposants();
	}

	@Override
	public Map<String,String> getMapCorrespondanceComposantsChamp(){
		return referentielDal.getMapCorrespondanceComposantChamp();
	}


	@Override
	public void creerCircuit(Circuit v) {
		adminDal.creerCircuit(v);
	}
	@Override
	public void updateCircuit(Circuit v) {
		// The circuit's segments are updated through the reference DAO before the circuit row is
		// updated through the admin DAO.
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);

	}
	@Override
	public List<Circuit> getListeCircuits() {
		return  adminDal.getListeCircuits();
	}

	@Override
	public void diffusionVH() {
		// Mail content and recipients come from the mail service in this form; the overload below
		// supplies them explicitly.
		mailService.diffusionVH();

	}

	@Override
	public void diffusionVH(String object, String message,ListeDestinataireMail liste) {
		// Subject, body and recipient list are passed unchanged to the mail service.
		mailService.diffusionVH(object, message, liste);

	}
	/**
	 * retourne la liste des composants pouvant être affectés à une nature par l'IHM d'administration
	 */
	@Override
	public Map<String, ComposantBean> getMapComposants() {
		//renvoie la liste des composants de type "hors nature", sans doublon
		return  referentielDal.getMapComposants();
	}

	/**
	 * retourne la liste des composants utilisés par les natures
	 */
	public Map<String, ComposantBean> getMapComposantsUtilises(){
		return  referentielDal.getMapComposantsUtilises();
	}


	/**
	 * permet de mettre à jour un composantNatureCommun
	 */
	public boolean updateComposantFromNature(NatureBean n,ComposantNatureCommunBean c) {
		// The nature and component reach the DAO unchanged, and its boolean result is returned as
		// is.
		return referentielDal.UpdateComposantFromNature(n,c);
	}

	/**
	 * permet de supprimer un composantNatureCommun de la nature en cours
	 */
	public boolean deleteComposantFromNature(NatureBean n, ComposantNatureCommunBean o) {
		// Removes the link between the component and the nature; the boolean comes straight from
		// the DAO.
		return referentielDal.DeleteComposantFromNature(n, o);

	}

	/**
	 * Permet d'ajouter un composantNatureCommun à une nature
	 */
	public boolean createComposantFromNature(NatureBean object, ComposantNatureCommunBean c) {
		return referentielDal.CreateComposantFromNature(object, c);
	}


	/**
	 * Renvoie la liste des natures "perso"
	 * @param withZoneRoutiere
	 */
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere){
		// The flag is passed on to the DAO unchanged, which decides how the road zone is included.
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	/**
	 * renvoie la liste de tous les composants
	 * @param withZoneRoutiere
	 */
	public List<ComposantBean> getListComposants(boolean withZoneRoutiere){
		return referentielDal.getListComposants(withZoneRoutiere);
	}

	/**
	 * retourne le composant par son Nom
	 * @param nom
	 * @param withZoneRoutiere
	 */
	public ComposantBean getComposant(String nom, boolean withZoneRoutiere){
		// Lookup by name; nothing is checked or cached here, so each call goes to the DAO.
		return referentielDal.getComposant(nom,withZoneRoutiere);
	}

	/**
	 * retourne la liste des composants type common, pour une nature donnée
	 * @param filtre
	 */
	@Override
	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre){
		// The filter carries the nature; common-type and nature-type components come from two
		// separate DAO queries.
		return referentielDal.getListComposantsCommun(filtre);
	}

	/**
	 * retourne la liste des composants type nature dont la nature est indiquée dans le filtre
	 * @param filtre
	 */
	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre){
		return referentielDal.getListComposantsNature(filtre);
	}

	@Override
	public boolean creerNatureBean(NatureBean nature) {
		// Creation and the updates below return the DAO's boolean without raising exceptions at
		// this level.
		return referentielDal.creerNatureBean(nature);
	}
	@Override
	public boolean updateNatureBean(NatureBean nature) {
		return referentielDal.updateNatureBean(nature);
	}

	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		return referentielDal.getListDescriptionsNature(filtre);
	}
	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.createDescriptionNature(d);
	}
	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.updateDescriptionNature(d);
	}
	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.deleteDescriptionNature(d);
	}

	@Override
	public boolean creerComposantBean(ComposantBean composant) {
		return referentielDal.creerComposantBean(composant);
	}
	@Override
	public boolean updateComposantBean(ComposantBean composant) {
		return referentielDal.updateComposantBean(composant);
	}
 
	@Override
	public boolean updateOldPassword() {
		// Password upgrade is handled entirely by the admin DAO.
		return adminDal.updateOldPassword();
	}

	@Override
	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere){
		// Configuration entries come from the admin DAO, filtered by road zone according to the
		// flag.
		return adminDal.getListConfiguration(withZoneRoutiere);
	}
	



}
