package com.normetec.prismcentral.service;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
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

/**
 * Service métier
 */
public class BusinessServiceDAO implements IBusinessService {
	
	IReferentielDAO referentielDal;
	IVehiculeDAO vehiculesDal;
	IPublicationDAO publicationDal;
	MailService mailService;
	IExportDAO exportDal;
	IPartenaireDAO partenaireDAO;

	public void initialiserReferentiel() {
		referentielDal.update();
		exportDal.update();
		initialiserScoopCorrespondance();
	}

	public void publierPatrouilleVH(String idPatrouille) {
		publicationDal.publierPatrouilleVH(idPatrouille);
	}

	public void depublierPatrouilleVH(String idPatrouille) {
		publicationDal.depublierPatrouilleVH(idPatrouille);
	}

	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		return vehiculesDal.getTronconPatrouille(idPatrouilleSuivi);
	}

	public Map<String, Long> getMajDonneesMetiers() {
		return referentielDal.getMiseAJourDonneesMetiers();
	}

	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : Début");
		// The zone always comes from configuration and overrides whatever zone the caller set.
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSyntheseVH(synthese);
	}

	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : Début");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSynthesePublieVH(synthese);
	}

	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : Début");
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : Début");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	private boolean aUnPartenaireAMettreAJour(List<Partenaire> partenairesSerpeVH, long derniereDateMajBarreau) {
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (doitEtreMisAJour(partenaireSerpeVH, derniereDateMajBarreau)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A partner is due when it has never been transferred, or when its last transfer is strictly
	 * older than the latest VH update. With last transfer 1000 and latest update 1000 it is up to
	 * date.
	 */
	private boolean doitEtreMisAJour(Partenaire p, long derniereDateMajBarreau) {
		if (p.getDernierTransfert() == null) {
			return true;
		}
		if (p.getDernierTransfert().getTime() < derniereDateMajBarreau) {
			return true;
		}
		return false;
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		// These overloads default force to true, except the one that takes force explicitly.
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, barreaux);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, null);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force, null);
	}

	/**
	 * Récupération des barreaux SERPE VH et envoi des fichiers
	 * aux partenaires via FTP, Mail ou WS TIPI
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force, List <BarreauVH> barreaux) {
		try {
		Log.debug("transmettreBarreauxSerpeVH : Début");
		
		long derniereDateVhMaj ;
		BarreauxWriterXML barreauxWriter;
		List<Partenaire> partenairesSerpeVH = null;
		try {
			partenairesSerpeVH = partenaireDAO.getListePartenaireSERPEVH();
		} catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH", e1);
			return false;
		}
		List <Delegation> listeDelegations;
		boolean traitementOK = false ;
		
		// An empty or null partner list returns true, so having nothing to send is not treated as
		// a failure. A SQL error above returns false.
		if (partenairesSerpeVH==null || partenairesSerpeVH.size()==0) {
			Log.error("PAs de partenaire SERPE VH");
			return true ;
			
		}
		
		derniereDateVhMaj = getMaxDateMiseAJourVH();

		// Without force, false is returned when every partner is already up to date. A false
		// result can therefore mean either nothing was sent or a failure occurred.
		if (!force && !aUnPartenaireAMettreAJour(partenairesSerpeVH, derniereDateVhMaj)) {
			Log.info("Force mode off - tronéons mis é jour - "+derniereDateVhMaj+" tous les partenaires sont é jour");
			return false ;
		}
		
		Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
		
		barreauxWriter = new BarreauxWriterXML();
		org.jdom2.Element racine = barreauxWriter.genererXMLSerpeVH();
		// The zone name prefers zoneroutiere.serpevh. It falls back to zoneroutiere when that
		// lookup throws or returns an empty value.
		String nomZone=null;
		try {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
		} catch (Exception e) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		if (GLS.estVide(nomZone)){
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		org.jdom2.Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone,
				synthese.getCommentaire());
			
		racine.addContent(dir);
		
		Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH " + selectionBarreauxParDelegation);
		listeDelegations = getDelegationsActives();
		
		// When no bars are supplied, they are read per delegation or per centre, and an element is
		// written even when the list is empty. When bars are supplied, they are grouped by
		// matching name and empty groups are skipped.
		if (barreaux==null) {
			for (Delegation delegation : listeDelegations) {
				if (selectionBarreauxParDelegation) {
					List <BarreauVH> listeBarreaux = getBarreauxVH(delegation
							.getNom(), null, true);
					String nom = delegation.getNom();
					// With vh.renommer.districtcentre on, the name is looked up under its trimmed
					// form and kept unchanged when no mapping exists.
					if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
					org.jdom2.Element centre = barreauxWriter.genererXMLCentreSerpeVH(nom,
							listeBarreaux);
					dir.addContent(centre);
				} else {
					// In per-centre mode, a delegation with no centres adds nothing to the
					// document.
					if (delegation.getCentres() != null
							&& delegation.getCentres().size() > 0) {
						for (Centre centreObj : delegation.getCentres()) {
							List <BarreauVH> listeBarreaux = getBarreauxVH(delegation
									.getNom(), centreObj.getNom(), true);
							String nom = centreObj.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
							org.jdom2.Element centre = barreauxWriter
									.genererXMLCentreSerpeVH(nom,
											listeBarreaux);
							dir.addContent(centre);
						}
					}
				}
			}
		} else {
			for (Delegation delegation : listeDelegations) {
				List <BarreauVH> listeBarreaux = new ArrayList<BarreauVH>();
				if (selectionBarreauxParDelegation) {
					for (BarreauVH bar:barreaux) {
						if (delegation
								.getNom().equals(bar.getDelegation())) {
							listeBarreaux.add(bar);
						}
					}
					String nom = delegation.getNom();
					if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
					
					if (listeBarreaux.size()>0) {
						org.jdom2.Element centre = barreauxWriter.genererXMLCentreSerpeVH(nom,
								listeBarreaux);
						dir.addContent(centre);
					}
				} else {
					if (delegation.getCentres() != null
							&& delegation.getCentres().size() > 0) {
						for (Centre centreObj : delegation.getCentres()) {
							listeBarreaux = new ArrayList<BarreauVH>();
							for (BarreauVH bar:barreaux) {
								// A bar is kept only if both its delegation and its centre match
								// by exact, case-sensitive equality.
								if (delegation
										.getNom().equals(bar.getDelegation())
										&& centreObj.getNom().equals(bar.getCentre())) {
									listeBarreaux.add(bar);
								}
							}
							String nom = centreObj.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
							
							if (listeBarreaux.size()>0) {
								org.jdom2.Element centre = barreauxWriter
										.genererXMLCentreSerpeVH(nom,
												listeBarreaux);
								dir.addContent(centre);
							}
						}
					}
				}
			}
				
		}
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (force || doitEtreMisAJour(partenaireSerpeVH, derniereDateVhMaj)) {
				if (!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
					new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
				}
				if (!new File(partenaireSerpeVH.getRepArchivage()).exists()) {
					new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
				}
				
				// The same document is written twice: once under the server path, where it is sent
				// from, and once under the archive directory. WS TIPI partners get a SOAP
				// envelope, all others plain XML.
				if (partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH
							.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
				} else {
					barreauxWriter.writeXmlFile(partenaireSerpeVH
							.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
				}
				// The archive name puts date and time placeholders down to milliseconds before the
				// partner pattern, so successive runs do not overwrite each other.
				StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
				sb.append(partenaireSerpeVH
						.getPatternFichier());
				if (partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH
							.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));
				} else {
					barreauxWriter.writeXmlFile(partenaireSerpeVH
							.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));
				}
				
				
				// Only the first matching transport is used, checked in the order FTP, mail, WS
				// TIPI.
				if (partenaireSerpeVH.isFTP()) {
					FTPClientExample ftp = new FTPClientExample();

					try {
						// traitementOK is shared by all partners. FTP assigns its own result,
						// while mail and WS only ever set it to true, so the returned value is not
						// a per-partner status.
						traitementOK = ftp.ftpSendOneTime(partenaireSerpeVH
								.getCheminServeur(), partenaireSerpeVH
								.getRepDepotFtp(),
								partenaireSerpeVH.getFtpExtensionTemporaire(),
								partenaireSerpeVH.getNomServeur(),
								partenaireSerpeVH.getPortServeur(),
								partenaireSerpeVH.getLogin(),
								partenaireSerpeVH.getPassword(),
								partenaireSerpeVH.getModeConnexion(),
								partenaireSerpeVH.getModeTransfert());
					} catch (Exception e) {
						Log.error("ftpSend", e);
					}

				} else if (partenaireSerpeVH.isMail()) {
					try {
						File input = new File(partenaireSerpeVH
								.getCheminServeur()
								+ Util.getFilePattern(partenaireSerpeVH
										.getPatternFichier(), "", "", "", 0));
						ArrayList<File> liste = new ArrayList<File>();
						liste.add(input);
						this.mailService.sendMessage(partenaireSerpeVH
								.getEMail(), MailI18n.getString("vh.objet"), "",
								liste);
						
						traitementOK = true;
					} catch (Exception e) {
						Log.error("sendMessage", e);
					}
				} else  if (partenaireSerpeVH.isWSTipi()){
					Charset charsetUTF8 = StandardCharsets.UTF_8;
					Charset charsetISO88591 = StandardCharsets.ISO_8859_1;
					
					File input;
					input = new File(partenaireSerpeVH.getCheminServeur()
									+ Util.getFilePattern(partenaireSerpeVH
											.getPatternFichier(), "", "", "", 0));
					// Envoi du fichier SOAP au WS TIPI, le fichier local est supprimé dans tous les cas
					try (	FileInputStream fileInputStream = new FileInputStream(input);
							InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,charsetISO88591);
					) {
							StringBuffer sbWS = new StringBuffer();
							// Port 443 switches to https and loads a client keystore. Any other
							// port uses plain http, and the port number is never put into the URL.
							// The URL is the server name followed directly by getRepDepotFtp(), so
							// that path must begin with a slash.
							if (partenaireSerpeVH.getPortServeur() == 443) {
								sbWS.append("https://");
							}else{
								sbWS.append("http://");
							}
							sbWS.append(partenaireSerpeVH.getNomServeur());
							sbWS.append(partenaireSerpeVH.getRepDepotFtp());
							Log.debug(sbWS.toString());


							URL url = new URL(sbWS.toString());
							if (partenaireSerpeVH.getPortServeur() == 443) {
								SSLSocketFactory sslSocketFactory = null;
								try {
									String pathCert = "/prism_data";
									String pathCertTemp = ConfigurationFactory
											.getInstance().get("certificat.path");
									if (!GLS.estVide(pathCertTemp)) {
										pathCert = pathCertTemp;
									} else {
										Log.debug("Paramétre certificat.path non trouvé. Par défaut : "
												+ pathCert);
									}

									// Keystore path is the certificat.path value (default
									// /prism_data), then a separator, then the zoneroutiere value
									// plus ".jks". For example, certificat.path "/opt/certs" and
									// zone "nord" give "/opt/certs/nord.jks".
									StringBuffer sbCert = new StringBuffer();
									sbCert.append(pathCert);
									sbCert.append(File.separator);
									sbCert.append(ConfigurationFactory
											.getInstance().get("zoneroutiere"));
									sbCert.append(".jks");

									String password = "CHANGE_ME";
									String passwwordPathCertTemp = ConfigurationFactory
											.getInstance().get("certificat.password");
									if (!GLS.estVide(passwwordPathCertTemp)) {
										password = passwwordPathCertTemp;
									} else {
										Log.debug("Paramétre certificat.password non trouvé. Valeur par défaut utilisée");
									}

									sslSocketFactory = URLTools.getSSLSocketFactory(
											sbCert.toString(), password,
											null, null);
									// This sets the default factory for the whole JVM, so every
									// HttpsURLConnection opened later in the process uses this
									// keystore. If loading fails, the exception is only printed
									// and the request goes ahead with the factory already in
									// place.
									HttpsURLConnection
											.setDefaultSSLSocketFactory(sslSocketFactory);
								} catch (CertificateException | IOException e1) {
									e1.printStackTrace();
								} catch (KeyManagementException e1) {
									e1.printStackTrace();
								} catch (KeyStoreException e1) {
									e1.printStackTrace();
								} catch (NoSuchAlgorithmException e1) {
									e1.printStackTrace();
								}

							}

							HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
							httpCon.setDoOutput(true);
							httpCon.setRequestProperty("Content-Type", "text/xml; charset=iso-8859-1");
							httpCon.setRequestProperty("Accept", "application/soap+xml, application/dime, multipart/related, text/*");
							httpCon.setRequestProperty("SOAPAction", "\"http://tipi.e2.rie.gouv.fr/ns/vh/putVHData\"");
							httpCon.setRequestMethod("POST");

							// read the content
							byte[] postDataBytes = IOUtils.toByteArray(inputStreamReader);
							// Content-Length is taken from the exact byte array written below. It
							// must be set before getOutputStream(), because headers cannot change
							// once the body is opened.
							httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

							OutputStream os = httpCon.getOutputStream();
							os.write(postDataBytes);

							httpCon.connect();

							int statusCode = httpCon.getResponseCode();
							Log.debug("StatusCode = " + statusCode);
							Log.debug(httpCon.getResponseMessage());
							// Only HTTP 200 counts as success. For 4xx and 5xx responses
							// getInputStream() throws, so reading the response body jumps to the
							// catch block.
							if (statusCode == HttpURLConnection.HTTP_OK) { // 200
								traitementOK = true;
							}
							StringBuilder responseSB = new StringBuilder();
							BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));

							String line;
							while ((line = br.readLine()) != null)
							{
								responseSB.append(line);
								Log.debug(line);
							}
							Log.debug("responseSB = " + responseSB.toString());


							br.close();
							os.close();
							httpCon.disconnect();

					} catch (Exception e) {
						Log.error("sendMessage", e);

					} finally {
						// The local file is deleted whether or not the POST succeeded. The
						// timestamped copy in the archive directory is the only one kept.
						try {
							File input1 = new File(partenaireSerpeVH.getCheminServeur()
									+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
							input1.delete();
						} catch (Exception e) {
							Log.error("delete file WS VH", e);
						}
					}
				}

				try {
					// The partner's last transfer is set to the latest VH update time, not the
					// current time, so the doitEtreMisAJour comparison stays on the same clock.
					// This runs even when the send failed.
					miseAjourPartenaire(partenaireSerpeVH,new Date(derniereDateVhMaj));
				} catch (Exception e) {
					Log.error("Erreur mise é jour partenaire", e);
				}
			} else {
				Log.info(partenaireSerpeVH.getLibelle()+" - Force mode off - Aucune mise é jour é effectuer - "+derniereDateVhMaj);
				return false ;
			}// Fin mode FORCE
		}
		
		return traitementOK ;
		} catch (Throwable throwable) {
			throw rethrow$(throwable);
		}
	}
	
	
	
}
