/*
 * Serves as a facade that mostly forwards calls to the referential, MCIG, vehicle, publication,
 * event, icon and export DAOs, with synthesis reads and updates keyed on the "zoneroutiere"
 * setting. The main flow is transmettreBarreauxSerpeVH. It loads the SERPE VH partners and
 * compares each one's last transfer with the latest VH update date. It then builds a single XML
 * tree of barreaux grouped by delegation or by centre. For each partner that is due, it writes a
 * current file and a named archive copy, sends it by FTP, mail or a SOAP POST, and records the
 * update date when the send succeeds. The shorter transmettreBarreauxSerpeVH overloads all call
 * the four-argument version, which shares one writer and one result flag across all partners.
 */
package com.normetec.prismcentral.service;

import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.DatePublication;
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

import java.awt.geom.Rectangle2D;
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

public class BusinessServiceDAO implements IBusinessService {
	IReferentielDAO referentielDal;
	IMcigDAO mcigDal;
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IPublicationDAO publicationDal;
	MailService mailService;
	/**
	 * Fetched from the DAOFactory singleton when the object is built, unlike the other DAO fields,
	 * which this code never assigns.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	IExportDAO exportDal;
	IPartenaireDAO partenaireDAO;

	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDal.getDerniereDatePublicationJSON(datePublication);
	}

	public String getDerniereDatePublicationJSON() {
		return publicationDal.getDerniereDatePublicationJSON();
	}

	public String getEvenementsPubliesJSON(String status, String nature) {
		// Passes null as the third argument of the three-argument DAO method.
		return publicationDal.getEvenementsPubliesJSON(status, nature, null);
	}

	public String getEvenementsPubliesJSON() {
		return publicationDal.getEvenementsPubliesJSON();
	}

	public String getConfigurationJSON() {
		return publicationDal.getConfigurationJSON();
	}

	public String getNaturesJSON() {
		return referentielDal.getNaturesJSON();
	}

	public Rectangle2D getExtentTroncons(List<String> tronconsId) {
		return referentielDal.getExtentTroncons(tronconsId);
	}

	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}

	public Rectangle2D getExtentPatrouille(String id_patrouille) {
		return vehiculesDal.getExtentPatrouille(id_patrouille);
	}

	public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
		return vehiculesDal.getExtentPatrouille(ids_patrouille);
	}

	public Rectangle2D getExtentCircuit(String circuitId) {
		return referentielDal.getExtentCircuit(circuitId);
	}

	public Rectangle2D[] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}

	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}

	public File getModuleMetierIcon(String code) {
		return iconDal.getModuleMetierIcon(code);
	}

	/**
	 * The referential is updated first, then the export data, and only then is the correspondence
	 * rebuilt, which may rely on the data refreshed just before it.
	 */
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
		Log.debug("updateSyntheseSerpeVH : D\u00e9but");
		// Overwrites any zone the caller put on the synthesis with the configured zone before
		// saving, so updates always go to the current zone.
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));

		referentielDal.updateSyntheseVH(synthese);
	}

	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : D\u00e9but");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));

		referentielDal.updateSynthesePublieVH(synthese);
	}

	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : D\u00e9but");
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : D\u00e9but");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	/**
	 * Stops at the first partner that is due. An empty list gives false.
	 */
	private boolean aUnPartenaireAMettreAJour(List<Partenaire> partenairesSerpeVH, long derniereDateMajBarreau) {
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (doitEtreMisAJour(partenaireSerpeVH, derniereDateMajBarreau))
				return true;
		}
		return false;
	}

	/**
	 * A partner that has never received a transfer is always due. Otherwise the check is strictly
	 * "older than": a last transfer at 1000 ms against an update at 2000 ms is due, while one at
	 * exactly 2000 ms is not.
	 */
	private boolean doitEtreMisAJour(Partenaire p, long derniereDateMajBarreau) {
		if (p.getDernierTransfert() == null)
			return true;
		if (p.getDernierTransfert().getTime() < derniereDateMajBarreau)
			return true;
		return false;
	}

	/**
	 * Forces the send and uses the caller's barreaux in place of loading them per delegation or
	 * centre.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, barreaux);
	}

	/**
	 * Forces the send and lets the four-argument version load the barreaux from the DAO.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, null);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force, null);
	}

	/**
	 * Returns false on a partner lookup error or when nothing is due without force. Returns true
	 * when there are no partners. Otherwise returns whether at least one FTP, mail or SOAP send
	 * succeeded.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force,
			List<BarreauVH> barreaux) {
		Log.debug("transmettreBarreauxSerpeVH : D\u00e9but");
		//
		// Première itération pour vérifier qu'il y a des partenaires VH
		//
		List<Partenaire> partenairesSerpeVH = null;
		// A database error while reading partners stops everything and reports failure before any
		// file is written.
		try {
			partenairesSerpeVH = partenaireDAO.getListePartenaireSERPEVH();
		} catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH", e1);
			return false;
		}
		// An empty partner list counts as success, so callers do not treat it as an error.
		if (partenairesSerpeVH == null || partenairesSerpeVH.size() == 0) {
			Log.error("PAs de partenaire SERPE VH");
			return true;
		}
		long derniereDateVhMaj = getMaxDateMiseAJourVH();
		// Without force, the XML is not even built when every partner is already up to date.
		if (!force && !aUnPartenaireAMettreAJour(partenairesSerpeVH, derniereDateVhMaj)) {
			Log.info("Force mode off - tron\u00e9ons mis \u00e9 jour - " + derniereDateVhMaj + " tous les partenaires sont \u00e9 jour");
			return false;
		}
		//
		// Initialisation du writer XML
		//
		Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
		// The later write calls take only a path, so the writer serializes the tree whose root it
		// returns here, and everything added under dir below ends up in each partner's file.
		BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
		Element racine = barreauxWriter.genererXMLSerpeVH();
		String nomZone = null;
		// The zone name comes from "zoneroutiere.serpevh", falling back to "zoneroutiere" both
		// when that lookup throws and when it returns an empty value.
		try {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
		} catch (Exception e) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		if (GLS.estVide(nomZone)) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		// Read once and passed to every centre element built below; it defaults to false.
		boolean commentairesSansSautLigne = getConfiguration().getBoolean("vh.commenaires.sanssautligne", false);
		Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone, synthese.getCommentaire());
		racine.addContent(dir);

		Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux \u00e9 TIPI VH " + selectionBarreauxParDelegation);
		List<Delegation> listeDelegations = getDelegationsActives();

		// With no list given, barreaux are fetched per delegation or per centre, and an element is
		// added even when a list is empty; with a caller list, empty groups are left out.
		if (barreaux == null) {
			for (Delegation delegation : listeDelegations) {

				if (selectionBarreauxParDelegation) {

					List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), null, true);
					String nom = delegation.getNom();
					// When renaming is on, the key is the prefix plus the trimmed name, with the
					// original name as the default. For example, " Nord " looks up
					// "vh.renommer.districtcentre.Nord", and if that key is not set the name stays
					// " Nord " with its spaces.
					if (getConfiguration().getBoolean("vh.renommer.districtcentre", false)) {
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
					}
					dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom,
							listeBarreaux, commentairesSansSautLigne));
				}
				else {
					// In centre mode, a delegation with a null or empty centre list adds nothing
					// to the XML.
					if (delegation.getCentres() != null && delegation.getCentres().size() > 0) {
						for (Centre centre : delegation.getCentres()) {
							List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), centre.getNom(), true);
							String nom = centre.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre", false)) {
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
							}
							dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom,
									listeBarreaux, commentairesSansSautLigne));
						}
					}
				}
			}

		}
		else {

			for (Delegation delegation : listeDelegations) {

				List<BarreauVH> listeBarreaux;

				if (selectionBarreauxParDelegation) {
					listeBarreaux = new ArrayList<BarreauVH>();

					// Keeps only barreaux whose delegation equals this delegation's name; a
					// barreau with a null delegation never matches.
					for (BarreauVH barreau : barreaux) {
						if (delegation.getNom().equals(barreau.getDelegation())) {
							listeBarreaux.add(barreau);

						}
					}
					String nom = delegation.getNom();
					if (getConfiguration().getBoolean("vh.renommer.districtcentre", false)) {
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
					}
					if (listeBarreaux.size() > 0) {
						dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom,
								listeBarreaux, commentairesSansSautLigne));
					}
				}
				else {
					if (delegation.getCentres() != null && delegation.getCentres().size() > 0) {
						for (Centre centre : delegation.getCentres()) {
							listeBarreaux = new ArrayList<BarreauVH>();

							for (BarreauVH barreau : barreaux) {
								// Both the delegation name and the centre name must match, so a
								// barreau with the right centre under another delegation is left
								// out.
								if (delegation.getNom().equals(barreau.getDelegation()) && centre.getNom().equals(barreau.getCentre())) {
									listeBarreaux.add(barreau);

								}
							}
							String nom = centre.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre", false)) {
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(), nom);
							}
							if (listeBarreaux.size() > 0) {
								dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(
										nom,
										listeBarreaux, commentairesSansSautLigne));
							}
						}
					}
				}

			}
		}
		// Set true by any successful transport and never reset, so one successful partner makes
		// the whole call return true. Partners without a transport do not set it.
		boolean traitementOK = false;
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			// Each partner is checked against the same update date, so with force off only the
			// partners that are behind are written and sent.
			if (!force && !doitEtreMisAJour(partenaireSerpeVH, derniereDateVhMaj)) {
				Log.info(partenaireSerpeVH.getLibelle() + " - Force mode off - Aucune mise \u00e9 jour \u00e9 effectuer - " + derniereDateVhMaj);
				continue;
			}
			// Both folders are created on demand before writing; the result of mkdirs is not
			// checked, so a failure only shows up when the write happens.
			if (!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
				new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
			}

			if (!new File(partenaireSerpeVH.getRepArchivage()).exists()) {
				new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
			}

			// Web-service partners get the tree wrapped as a SOAP file, and all others get plain
			// XML. The mail and SOAP branches rebuild this same current-file path, so the
			// expression must stay identical in all three places.
			if (partenaireSerpeVH.isWSTipi()) {
				barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getCheminServeur()
						+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
			}
			else {
				barreauxWriter.writeXmlFile(partenaireSerpeVH.getCheminServeur()
						+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
			}

			// The archive name is the partner pattern prefixed with bracketed date and time
			// tokens, resolved by the same Util.getFilePattern call, and written to the archive
			// folder.
			StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
			sb.append(partenaireSerpeVH.getPatternFichier());
			if (partenaireSerpeVH.isWSTipi()) {
				barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getRepArchivage() + Util.getFilePattern(sb.toString(), "", "", "", 0));
			}
			else {
				barreauxWriter.writeXmlFile(partenaireSerpeVH.getRepArchivage() + Util.getFilePattern(sb.toString(), "", "", "", 0));
			}

			// A partner with no FTP, mail or WS TIPI transport only gets the written file.
			boolean envoye = !partenaireSerpeVH.isFTP() && !partenaireSerpeVH.isMail() && !partenaireSerpeVH.isWSTipi();
			if (partenaireSerpeVH.isFTP()) {
				FTPClientExample ftp = new  FTPClientExample();
				try {
					// Uploads from the partner's server folder to its FTP drop folder. The boolean
					// result sets both flags, and an exception leaves envoye false so the partner
					// stays due.
					traitementOK = envoye = ftp.ftpSendOneTime(partenaireSerpeVH.getCheminServeur(),partenaireSerpeVH.getRepDepotFtp(),partenaireSerpeVH.getFtpExtensionTemporaire(),
							partenaireSerpeVH.getNomServeur(), partenaireSerpeVH.getPortServeur(),
							partenaireSerpeVH.getLogin(), partenaireSerpeVH.getPassword(), partenaireSerpeVH.getModeConnexion(), partenaireSerpeVH.getModeTransfert());
				} catch (Exception e) {
					Log.error("ftpSend", e);
				}
			}
			else if (partenaireSerpeVH.isMail()) {
				// envoi mail
				try {
					// The current file is attached to a mail with an empty body and a subject
					// taken from the "vh.objet" key. Reaching the next assignment without an
					// exception counts as sent.
					File input = new File(partenaireSerpeVH.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
					ArrayList<File> liste = new ArrayList<File>();
					liste.add(input);

					mailService.sendMessage(partenaireSerpeVH.getEMail(), MailI18n.getString("vh.objet"), "", liste);
					traitementOK = envoye = true;
				} catch (Exception e) {
					Log.error("sendMessage", e);
				}
			} else if (partenaireSerpeVH.isWSTipi()) {// WS TIPI (SOAP)

				Charset charsetUTF8 = StandardCharsets.UTF_8;
				Charset charsetISO88591 = StandardCharsets.ISO_8859_1;
				File inputXML = new File(partenaireSerpeVH.getCheminServeur()
						+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
				// The file is read as ISO-8859-1 to match the charset declared in the Content-Type
				// header, so the posted bytes are the file bytes.
				try (FileInputStream fileInputStream = new FileInputStream(inputXML);
						InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, charsetISO88591)) {

					StringBuffer sbWS = new StringBuffer();
					// The scheme is picked from the port alone: 443 gives https, any other port
					// gives http. A set port other than 80 and 443 goes into the URL, and for
					// these partners getRepDepotFtp holds the service path rather than an FTP
					// folder.
					if (partenaireSerpeVH.getPortServeur() == 443) {
						sbWS.append("https://");
					}
					else {
						sbWS.append("http://");
					}
					sbWS.append(partenaireSerpeVH.getNomServeur());
					if (partenaireSerpeVH.getPortServeur() > 0 && partenaireSerpeVH.getPortServeur() != 80 && partenaireSerpeVH.getPortServeur() != 443) {
						sbWS.append(":").append(partenaireSerpeVH.getPortServeur());
					}
					sbWS.append(partenaireSerpeVH.getRepDepotFtp());// URL du WS
					Log.debug(sbWS.toString());

					URL url = new URL(sbWS.toString());

					SSLSocketFactory sslSocketFactory = null;
					// The keystore is loaded only for port 443, which is also the only case that
					// builds an https URL.
					if (partenaireSerpeVH.getPortServeur() == 443) {// HTTPS
						try {
							String pathCert = "/prism_data";

							String pathCertTemp = ConfigurationFactory.getInstance().get("certificat.path");
							if (!GLS.estVide(pathCertTemp)) {
								pathCert = pathCertTemp;
							}
							else {
								Log.debug("Param\u00e9tre certificat.path non trouv\u00e9. Par d\u00e9faut : " + pathCert);
							}

							StringBuffer sbCert = new StringBuffer();
							sbCert.append(pathCert);
							sbCert.append(File.separator);
							sbCert.append(ConfigurationFactory.getInstance().get("zoneroutiere"));
							sbCert.append(".jks");

							String password = "CHANGE_ME";

							String passwwordPathCertTemp = ConfigurationFactory.getInstance().get("certificat.password");
							if (!GLS.estVide(passwwordPathCertTemp)) {
								password = passwwordPathCertTemp;
							}
							else {
								Log.debug("Param\u00e9tre certificat.password non trouv\u00e9. Mot de passe par d\u00e9faut utilis\u00e9");
							}

							// The factory is set on this connection only. Its path is
							// <certificat.path, else /prism_data>/<zoneroutiere>.jks, e.g. zone "Z"
							// gives /prism_data/Z.jks. Keystore errors are only printed, and the
							// request still goes ahead with the default factory.
							sslSocketFactory = URLTools.getSSLSocketFactory(sbCert.toString(), password, null, null);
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
					HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
					// The custom factory is applied only if the keystore loaded and the connection
					// really is HTTPS; otherwise the JVM default is used.
					if (sslSocketFactory != null && httpCon instanceof HttpsURLConnection) {
						((HttpsURLConnection) httpCon).setSSLSocketFactory(sslSocketFactory);
					}
					httpCon.setDoOutput(true);
					httpCon.setRequestProperty("Content-Type", "text/xml; charset=iso-8859-1");
					httpCon.setRequestProperty("Accept", "application/soap+xml, application/dime, multipart/related, text/*");
					httpCon.setRequestProperty("SOAPAction", "\"http://tipi.e2.rie.gouv.fr/ns/vh/putVHData\"");
					httpCon.setRequestMethod("POST");

					// Content-Length is the ISO-8859-1 byte count, which for this charset equals
					// the number of characters read.
					byte[] postDataBytes = IOUtils.toByteArray(inputStreamReader, charsetISO88591);
					httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
					// getOutputStream already opens the connection, so the connect call below has
					// no further effect.
					OutputStream os = httpCon.getOutputStream();
					try {
					os.write(postDataBytes);

					httpCon.connect();

					// Only status 200 marks the send as done; any other code, including other 2xx
					// codes, leaves the partner due for the next run.
					int statusCode = httpCon.getResponseCode();
					Log.debug("StatusCode = " + statusCode);
					Log.debug(httpCon.getResponseMessage());
					if (statusCode == 200) {
						traitementOK = envoye = true;
					}

					StringBuilder responseSB = new StringBuilder();
					// For an error status, getInputStream throws, and the outer catch logs it, but
					// the success flags were already decided by the status code.
					BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
					String line;
					while ((line = br.readLine()) != null) {
						responseSB.append(line);
						Log.debug(line);
					}
					Log.debug("responseSB = " + responseSB.toString());

					br.close();
					} finally {
						// Runs whether or not the response read fails, releasing the stream and
						// the connection.
						os.close();
						httpCon.disconnect();
					}

				} catch (Exception e) {
					Log.error("sendMessage", e);
				}
				finally {
					// After a SOAP send, successful or not, the current file is deleted while the
					// archive copy stays. FTP and mail partners keep their current file.
					try {
						File input = new File(partenaireSerpeVH.getCheminServeur()
								+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
						input.delete();
					} catch (Exception e) {
						Log.error("delete file WS VH", e);
					}
				}
			}
			try {
				// This runs after a successful send only, so a failed one is sent again next run.
				// It passes the tronçon update date, not the current time.
				if (envoye)
					miseAjourPartenaire(partenaireSerpeVH, new Date(derniereDateVhMaj));
			} catch (Exception e) {
				Log.error("Erreur mise \u00e9 jour partenaire", e);
			}
		}
		// Reflects only the transports attempted in this call, not partners skipped as up to date.
		return traitementOK;
	}

}
