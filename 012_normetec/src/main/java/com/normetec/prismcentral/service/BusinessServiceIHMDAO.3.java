/*
 * Builds one SERPE VH XML export of road section bars (BarreauVH) and delivers it to each SERPE VH
 * partner, next to thin pass-throughs to the referential and vehicle DAOs for tracks, update dates
 * and syntheses. The transmission path loads the partners and compares their last transfer with
 * the newest VH update time. It then builds a single XML tree whose zone directory element is
 * filled per delegation or per centre. For each partner it writes a delivery file and a
 * timestamped archive copy, then sends by FTP, mail or HTTP POST. The four collaborator fields are
 * package-private and must be set before any method runs, since every method dereferences one of
 * them.
 */
package com.normetec.prismcentral.service;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentraldata.util.URLTools;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.Util;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;
import org.jdom2.Element;

public class BusinessServiceIHMDAO implements IBusinessService {

	IReferentielDAO referentielDal;

	IVehiculeDAO vehiculesDal;

	MailService mailService;

	IPartenaireDAO partenaireDAO;
	
	/**
	 * Returns the vehicle DAO's result for the patrol id unchanged, with no filtering here.
	 */
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {//tracé
		return vehiculesDal.getTronconPatrouille(idPatrouilleSuivi);
	}

	
	public Map<String, Long> getMajDonneesMetiers() {
		return referentielDal.getMiseAJourDonneesMetiers();
	}
	
	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		// The caller's zone is overwritten with the configured "zoneroutiere" value, so the update
		// always targets the configured zone whatever the Synthese carried.
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSyntheseVH(synthese);
	}

	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : Dï¿½but");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSynthesePublieVH(synthese);
	}

	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		return referentielDal.getSyntheseVH( ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere") );
	}

	
	/**
	 * Stops at the first partner that needs an update; an empty list gives false.
	 */
	private boolean aUnPartenaireAMettreAJour(List<Partenaire> partenairesSerpeVH
			, long derniereDateMajBarreau) {
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (doitEtreMisAJour(partenaireSerpeVH, derniereDateMajBarreau)) return true;
		}
		return false;
	}
	
	/**
	 * A missing last transfer counts as out of date, and so does one strictly older than the given
	 * time: transfer 999 ms against 1000 gives true, while 1000 against 1000 gives false.
	 */
	private boolean doitEtreMisAJour(Partenaire p, long derniereDateMajBarreau) {
		if (p.getDernierTransfert() == null) {
			return true;
		} else if (p.getDernierTransfert().getTime() < derniereDateMajBarreau) {
			return true;
		}
		return false;
	}	

	/**
	 * Each overload without a force argument forces the send, so the up-to-date check is skipped.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, barreaux);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, null);
	}
	
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force, null);
	}
	
	/**
	 * Returns false on a partner lookup failure, when force is off and all partners are current,
	 * or when the last assignment of traitementOK was false. It returns true when there are no
	 * partners or a send succeeded.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force, List<BarreauVH> barreaux) {
		try {
			Log.debug("transmettreBarreauxSerpeVH : Début");

			List<Partenaire> partenairesSerpeVH = null;
			
			try {
				// An SQL failure stops everything before any file is written.
				partenairesSerpeVH = partenaireDAO.getListePartenaireSERPEVH();
			}catch (SQLException e1) {
				Log.error("getPartenaireSERPEVH", e1);
				return false;
			}
			
			
			// No partners at all is reported as success (true), unlike the up-to-date case further
			// down.
			if(partenairesSerpeVH == null || partenairesSerpeVH.size()== 0){
				Log.error("PAs de partenaire SERPE VH");
				return true;
			}
			
			boolean traitementOK = false;

			// This time is used twice: it is compared with each partner's last transfer and later
			// stored as that partner's new transfer time.
			long derniereDateVhMaj = getMaxDateMiseAJourVH();
			// With force off and every partner current, false is returned, which callers cannot
			// tell apart from a failed send.
			if (!force && !aUnPartenaireAMettreAJour(partenairesSerpeVH, derniereDateVhMaj)) {
				Log.info("Force mode off - tronéons mis é jour - " + derniereDateVhMaj
						+ " tous les partenaires sont é jour");
				return false;
			}
			
			// The synthesis comment becomes part of the directory element; a null Synthese would
			// throw on use and reach the outer handler.
			Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));

			BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
			Element racine = barreauxWriter.genererXMLSerpeVH();
			
			String nomZone = null;
			// The SERPE VH specific zone name is preferred. An exception or an empty value falls
			// back to the plain "zoneroutiere" setting.
			try {
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
			} catch (Exception e) {
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
			}
			if ( GLS.estVide( nomZone ) ) {
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
			}
			
			Element dir = barreauxWriter.genererXMLDirSerpeVH(
					nomZone,
					synthese.getCommentaire());
			
			racine.addContent(dir);

			Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH "+selectionBarreauxParDelegation);

			List<Delegation> listeDelegations = getDelegationsActives();		
					
			// A null list means bars are fetched per delegation or centre and an element is added
			// even when empty. A given list is filtered instead, and empty groups are skipped.
			if ( barreaux == null ) {
				for (Delegation delegation : listeDelegations) {
					if (selectionBarreauxParDelegation) {
						List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), null, true);
						String nom = delegation.getNom();
						// When renaming is on, the name is looked up under the key prefix plus the
						// trimmed name, with the untrimmed name as default. For example,
						// delegation "Nord " reads "vh.renommer.districtcentre.Nord" and stays
						// "Nord " if that key is absent.
						if ( getConfiguration().getBoolean("vh.renommer.districtcentre", false ) == true ) {
							nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
						}
						dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux));
					} else {
						if(delegation.getCentres() != null && delegation.getCentres().size() > 0){
							for (Centre centre : delegation.getCentres()) {
								List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), centre.getNom(), true);
								String nom = centre.getNom();
								if ( getConfiguration().getBoolean("vh.renommer.districtcentre", false ) == true ) {
									nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
								}
								dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux));
							}
						}
					}
				}
			}
			else { // les barreaux sont précalculés
				for (Delegation delegation : listeDelegations) {
					List<BarreauVH> listeBarreaux = new ArrayList<BarreauVH>();
					if (selectionBarreauxParDelegation) {
						for ( BarreauVH barreau : barreaux ) {
							// Matching uses exact string equality, so bars whose delegation is not
							// among the active delegations never reach the XML.
							if ( delegation.getNom().equals( barreau.getDelegation() ) ) {
								listeBarreaux.add(barreau);
							}
						}
						String nom = delegation.getNom();
						if ( getConfiguration().getBoolean("vh.renommer.districtcentre", false ) == true ) {
							nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
						}
						if ( listeBarreaux.size()>0)
						{
							dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux));
						}
					} else {
						if(delegation.getCentres() != null && delegation.getCentres().size() > 0) {
							for (Centre centre : delegation.getCentres()) {
								// A fresh list per centre keeps bars of one centre out of the next
								// centre's element.
								listeBarreaux = new ArrayList<BarreauVH>();
								for ( BarreauVH barreau : barreaux ) {
									// Both the delegation and the centre name must match for a
									// precomputed bar to be kept.
									if ( delegation.getNom().equals( barreau.getDelegation() ) && 
											centre.getNom().equals( barreau.getCentre() )
											) {
										listeBarreaux.add(barreau);
									}
								}
								String nom = centre.getNom();
								if ( getConfiguration().getBoolean("vh.renommer.districtcentre", false ) == true ) {
									nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
								}
								if ( listeBarreaux.size()>0)
								{
									dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux));
								}
							}
						}
					}
				}
			}
			
			// When force is off, a partner found up to date is skipped and the loop goes on
			// with the next one.
			for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
				if (!force && !doitEtreMisAJour(partenaireSerpeVH, derniereDateVhMaj)) {					
					Log.info(partenaireSerpeVH.getLibelle()+" - Force mode off - Aucune mise é jour é effectuer - "+derniereDateVhMaj);
					continue;
				}

				// Missing delivery and archive directories are created; the mkdirs result is not
				// checked, so a failure shows up only when the file is written.
				if(!new File(partenaireSerpeVH.getCheminServeur()).exists()){
					new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
				}

				if(!new File(partenaireSerpeVH.getRepArchivage()).exists()){
					new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
				}
				// The delivery file name comes from the partner's pattern via Util.getFilePattern
				// with empty arguments. WS partners get the SOAP form of the same tree.
				if(partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getCheminServeur() +Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "","","",0));
				}else{
					barreauxWriter.writeXmlFile(partenaireSerpeVH.getCheminServeur() +Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "","","",0));				
				}

				// Archivage horodaté
				StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
				// The bracketed prefix is put before the partner's pattern, and the whole string
				// goes through the same Util.getFilePattern call as the delivery name.
				sb.append(partenaireSerpeVH.getPatternFichier());
				if(partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getRepArchivage() +Util.getFilePattern(sb.toString(), "","","",0));
				}else{
					barreauxWriter.writeXmlFile(partenaireSerpeVH.getRepArchivage() +Util.getFilePattern(sb.toString(), "","","",0));
				}

				// A partner with no FTP, mail or WS TIPI transport only gets the written file.
				boolean envoye = !partenaireSerpeVH.isFTP() && !partenaireSerpeVH.isMail() && !partenaireSerpeVH.isWSTipi();
				/** Envoi par FTP **/
				if (partenaireSerpeVH.isFTP()) {
					// The upload takes its source from the partner's server directory. Its result
					// overwrites both flags, so a failing FTP partner after a successful one turns
					// traitementOK back to false. An exception leaves both flags as they were.
					FTPClientExample ftp = new FTPClientExample();
					try {
						traitementOK = envoye = ftp.ftpSendOneTime(partenaireSerpeVH.getCheminServeur(),
								partenaireSerpeVH.getRepDepotFtp(), partenaireSerpeVH.getFtpExtensionTemporaire(),
								partenaireSerpeVH.getNomServeur(), partenaireSerpeVH.getPortServeur(),
								partenaireSerpeVH.getLogin(), partenaireSerpeVH.getPassword(),
								partenaireSerpeVH.getModeConnexion(), partenaireSerpeVH.getModeTransfert());
					} catch (Exception e) {
						Log.error("ftpSend", e);
					}

					/** Envoi par mail **/
				} else if (partenaireSerpeVH.isMail()) {

					try {
						// The delivery file just written is attached to a mail with an i18n
						// subject and an empty body. Reaching the end without an exception counts
						// as sent.
						File input = new File(partenaireSerpeVH.getCheminServeur()+Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "","","",0));
						ArrayList<File> liste = new ArrayList<File>();
					    liste.add(input);
					    mailService.sendMessage(partenaireSerpeVH.getEMail(), MailI18n.getString("vh.objet"), "", liste);
					    traitementOK = envoye = true;
					} catch (Exception e) {
						Log.error("sendMessage",e);
					}
				}else if (partenaireSerpeVH.isWSTipi()){	
					//Envoi Partenaire

					Charset charsetUTF8 = StandardCharsets.UTF_8;
					Charset charsetISO88591 = StandardCharsets.ISO_8859_1;

					// The file is read as ISO-8859-1 and posted as those bytes, matching the
					// charset declared in the Content-Type header.
					File inputXML = new File(partenaireSerpeVH.getCheminServeur()+Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "","","",0));
					HttpURLConnection httpCon = null;
					try(
							FileInputStream fileInputStream = new FileInputStream(inputXML);
							InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, charsetISO88591);
					){

						StringBuffer sbWS = new StringBuffer();

						// Port 443 only selects https; a set port other than 80 and 443 is added to
						// the URL.
						if(partenaireSerpeVH.getPortServeur()==443) {
							sbWS.append("https://");
						}else {
							sbWS.append("http://");
						}
						
						sbWS.append(partenaireSerpeVH.getNomServeur());
						if(partenaireSerpeVH.getPortServeur()>0 && partenaireSerpeVH.getPortServeur()!=80 && partenaireSerpeVH.getPortServeur()!=443) {
							sbWS.append(":").append(partenaireSerpeVH.getPortServeur());
						}
						sbWS.append(partenaireSerpeVH.getRepDepotFtp());

						Log.debug(sbWS.toString());
						URL url = new URL(sbWS.toString());
						SSLSocketFactory sslSocketFactory = null;

						// The keystore path is the configured certificat.path, or the default
						// directory, followed by the zone name and ".jks". Any failure is only
						// printed, leaving the factory null so the connection keeps its default
						// socket factory.
						if(partenaireSerpeVH.getPortServeur()==443) {
							try {
								String pathCert = "/prism_data";
								String pathCertTemp = ConfigurationFactory.getInstance().get("certificat.path");
								if (!GLS.estVide(pathCertTemp)) {
									pathCert = pathCertTemp;
								} else {
									Log.debug("Paramétre certificat.path non trouvé. Par défaut : " + pathCert);
								}
								StringBuffer sbCert = new StringBuffer();
								sbCert.append(pathCert);
								sbCert.append(File.separator);
								sbCert.append(ConfigurationFactory.getInstance().get("zoneroutiere"));
								sbCert.append(".jks");

								// An empty certificat.password setting leaves the built-in default
								// password in use.
								String password = "CHANGE_ME";
								String passwwordPathCertTemp = ConfigurationFactory.getInstance().get("certificat.password");
								if (!GLS.estVide(passwwordPathCertTemp)) {
									password = passwwordPathCertTemp;
								} else {
									Log.debug("Paramétre certificat.password non trouvé. Mot de passe par défaut utilisé");
								}

								sslSocketFactory = URLTools.getSSLSocketFactory(sbCert.toString(), password,
										null, null);
							} catch (CertificateException | IOException e) {
								e.printStackTrace();
							} catch (KeyManagementException e) {
								e.printStackTrace();
							} catch (KeyStoreException e) {
								e.printStackTrace();
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							}
						}

						httpCon = (HttpURLConnection) url.openConnection();
						if (sslSocketFactory != null && httpCon instanceof HttpsURLConnection) {
							((HttpsURLConnection) httpCon).setSSLSocketFactory(sslSocketFactory);
						}
						httpCon.setDoOutput(true);
						httpCon.setRequestProperty("Content-Type", "text/xml; charset=iso-8859-1");
						httpCon.setRequestProperty("Accept","application/soap+xml, application/dime, multipart/related, text/*");
						httpCon.setRequestProperty("SOAPAction","\"http://tipi.e2.rie.gouv.fr/ns/vh/putVHData\"");
						httpCon.setRequestMethod("POST");

						// The whole body is read before sending so Content-Length can carry the
						// exact byte count.
						byte[] postDataBytes = IOUtils.toByteArray(inputStreamReader, charsetISO88591);
						httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

						try (OutputStream os = httpCon.getOutputStream()) {
							os.write(postDataBytes);
						}

						// getOutputStream has already opened the connection, so this call has no
						// further effect.
						httpCon.connect();
						int statusCode = httpCon.getResponseCode();

						Log.debug("StatusCode = "+statusCode);
						Log.debug(httpCon.getResponseMessage());

						// Only status 200 marks the send as done; other 2xx codes leave both flags
						// unchanged. For error statuses, getInputStream throws, which lands in the
						// catch after the status was logged.
						if(statusCode==200){
							traitementOK=envoye=true;
						}

						StringBuilder responseSB = new StringBuilder();

						String line;    
						try (BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()))) {
							while ((line = br.readLine()) != null) {
								responseSB.append(line);
								Log.debug(line);
							}
						}
						Log.debug("responseSB = "+responseSB.toString());

					}catch(Exception e) {
						Log.error("sendMessage",e);
					}finally{
						// Whatever the outcome, the connection is released and the delivery file
						// is deleted, so for WS partners only the archive copy remains; the delete
						// result is not checked.
						if (httpCon != null) {
							httpCon.disconnect();
						}
						try{
							File input1 = new File(partenaireSerpeVH.getCheminServeur()+Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "","","",0));
							input1.delete();
						}catch(Exception e) {
							Log.error("delete file WS VH",e);
						}
					}
				}

				try {
					// The partner's last transfer is set to the newest update time once sending
					// succeeded; after a failure a later run without force sends again.
					if (envoye)
						miseAjourPartenaire(partenaireSerpeVH, new Date(derniereDateVhMaj));
				} catch (Exception e) {
					Log.error("Erreur mise é jour partenaire", e);
				}
			}
			
			// This reflects the last assignment among all partners, not whether every partner was
			// served.
			return traitementOK;
		} catch (Throwable throwable) {
			// Any throwable, checked or not, is handed to rethrow$ and the result thrown, so the
			// method has no throws clause.
			throw rethrow$(throwable);
		}
	}

}
