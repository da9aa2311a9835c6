/*
 * Publishes two XML feeds for the configured road zone: the vehicles recently in intervention, and
 * the road sections those vehicles patrolled. Each feed is built by MceVhFactory, marshalled with
 * JAXB to the console and to a temporary file in the publication directory, sent over SFTP or FTP,
 * and then deleted locally. The constructor must run before lancer, because it loads the
 * configuration and overwrites the static name and path fields that every other method reads. A
 * SuiviVH record holds each feed's last sync time and delay, gates each send, and is saved once
 * both feeds have been tried. A failure in one step is logged and does not stop the next step.
 */
package com.normetec.prismbatch;

import com.normetec.prism.webservices.mce.vh.MCE;
import com.normetec.prism.webservices.mce.vh.MceVhFactory;
import com.normetec.prism.webservices.mce.vh.ObjectFactory;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismcentral.beans.SuiviVH;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.ftp.FtpConnection;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.SFTPClient;


import org.apache.log4j.Logger;

public class ServicePublicationMCEVehicules {

	private static final Logger log = Logger.getLogger(ServicePublicationMCEVehicules.class);
	/**
	 * Assigned only by the constructor and read by every other method; it stays null until an
	 * instance has been built.
	 */
	private static IConfiguration newConfig;

	/**
	 * These defaults are replaced by configuration values in the constructor, so they only hold
	 * before construction.
	 */
	private static String FOURNISSEUR = "MCE_GEOLOC";
	private static String DATA_VEHICULES = "vehicules";
	private static String DATA_TRONCONS = "troncons";
	private static String EXT_FILE_TMP = "tmp";
	private static String EXT_FILE_XML = "xml";
	/**
	 * Used as a raw string prefix for local file paths, with no separator added between it and the
	 * file name.
	 */
	private static String REP_PUBLICATION = "";

	private static String FTP_HOSTNAME = null;
	private static String FTP_LOGIN = null;
	private static String FTP_PASSWORD = null;

	/**
	 * Builds the base name as FOURNISSEUR + "_" + (vehicle or section label) + "_" + a
	 * yyMMddHHmmss stamp, with no extension; callers append "." and the temporary or XML
	 * extension. Two calls within the same second with the same flag return the same name.
	 */
	private static String generateFileName(boolean bVehicule, Date horodate) {
		StringBuffer sb = new StringBuffer();
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

		sb.append(FOURNISSEUR);
		sb.append("_");
		if (bVehicule) {
			sb.append(DATA_VEHICULES);
		} else {
			sb.append(DATA_TRONCONS);
		}
		sb.append("_");
		sb.append(sdf.format(horodate));

		return sb.toString();

	}

	/**
	 * Fonction de transfert du fichier MCE
	 */
	private void envoyerFichierFtp(String nomFichier) {

		FtpConnection ftpConnection = new FtpConnection(true, 1);
		// Set only after login succeeds, so logout is tried only on an authenticated session;
		// disconnect in the finally block runs in every case.
		boolean bConnecte = false;
		try {
			// Connexion au serveur FTP
			ftpConnection.connect(newConfig.get("mce.ftp_hosname"));

			// Identification
			ftpConnection.login(newConfig.get("mce.ftp_login"), newConfig.get("mce.ftp_password"));
			bConnecte = true;

			// Transfert du fichier
			ftpConnection.uploadFile(nomFichier + "." + EXT_FILE_TMP, REP_PUBLICATION + nomFichier + "."
					+ EXT_FILE_TMP);

			// The upload uses the temporary extension and is renamed to the XML extension
			// afterwards, so the final name appears only once the transfer has finished.
			ftpConnection.renameFile(nomFichier + "." + EXT_FILE_TMP, nomFichier + "." + EXT_FILE_XML);

		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.out.println("Erreur lors de la connexion au serveur FTP");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Erreur lors de la connexion au serveur FTP");
		} finally {
			try {
				if (bConnecte) {
					ftpConnection.logout();
				}
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Erreur lors de la déconnexion au serveur FTP");
			}
			ftpConnection.disconnect();
		}
	}

	/**
	 * Fonction de transfert du fichier MCE SFTP
	 * 
	 */
	private void envoyerFichierFtps(String nomFichier) {

		final SSHClient ssh = new SSHClient();

		try {
			// Loads the user's known hosts; sshj rejects a server whose host key is not listed
			// there, and the connect call then throws.
			ssh.loadKnownHosts();
			ssh.connect(newConfig.get("mce.ftp_hosname"));
			ssh.authPassword(newConfig.get("mce.ftp_login"), newConfig.get("mce.ftp_password"));
			SFTPClient sftp = ssh.newSFTPClient();

			try {
				// sshj put takes the local path first; the remote name has no directory, so it
				// lands in the login directory of the SFTP account.
				sftp.put(REP_PUBLICATION + nomFichier + "." + EXT_FILE_TMP, nomFichier + "." + EXT_FILE_TMP);
				sftp.rename(nomFichier + "." + EXT_FILE_TMP, nomFichier + "." + EXT_FILE_XML);

			} finally { // on clot le client SFTP
				// Closes the SFTP channel even when put or rename fails; the SSH connection itself
				// is closed in the outer finally block.
				sftp.close();
			}

		} catch (IOException ex) {
			log.error("Erreur lors de l'envoi du fichier " + nomFichier, ex);
		} catch (Exception ex) {
			log.error("Erreur lors de l'envoi du fichier " + nomFichier, ex);
		} finally {
			try {
				ssh.disconnect();
			} catch (IOException ex) {
				log.error("Erreur lors de la déconnexion", ex);
			}
		}
	}

	public void lancer() {

		// Starts as true and stays true if the lookup throws; any configured value other than "1"
		// selects plain FTP.
		boolean bFTPS = true;
		String zone = null;

		try {
			zone = newConfig.get("zoneroutiere");
		} catch (Exception e1) {
			log.error("Erreur plors de la récupération de la zone routiere", e1);
		}
		try {
			bFTPS = ("1".equals(newConfig.get("mce.ftps")));
		} catch (Exception e1) {
		}

		// With no zone configured, nothing is read, generated or sent.
		if (!GLS.estVide(zone)) {
			ObjectFactory factory = new ObjectFactory();
			List<VehiculeEnIntervention> infosSaleuses = null;

			// Read once and used for both feeds, both as the time compared with the next allowed
			// sync and as the new sync time stored.
			Calendar maintenant = new GregorianCalendar();
			Calendar dateSynchroVehicule = new GregorianCalendar();
			Calendar dateSynchroTroncon = new GregorianCalendar();

			SuiviVH suiviVh = null;
			try {
				suiviVh = BusinessServiceFactory.getDatex2Service().getDateSynchroSuiviVH(zone);
				if (suiviVh != null) {
					// The next allowed sync is the last sync plus the delay in seconds. For
					// example, with a delay of 300 s, a run 200 s after the last sync is skipped
					// and a run 301 s after it sends.
					dateSynchroVehicule.setTimeInMillis(suiviVh.getDateSynchroVehicule().getTimeInMillis());
					dateSynchroTroncon.setTimeInMillis(suiviVh.getDateSynchroTroncon().getTimeInMillis());

					dateSynchroTroncon.add(Calendar.SECOND, suiviVh.getDelaiSynchroTroncon());
					dateSynchroVehicule.add(Calendar.SECOND, suiviVh.getDelaiSynchroVehicule());

				} else {
					// Without a record, both feeds send anyway, because the skip tests also
					// require suiviVh to be non-null; the same holds if the lookup throws.
					dateSynchroTroncon.add(Calendar.SECOND, -10);
					dateSynchroVehicule.add(Calendar.SECOND, -10);
				}

			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// A sync time equal to or later than now counts as not yet due.
				if (suiviVh != null && !maintenant.after(dateSynchroVehicule)) {
					log.info("Pas de synchro - Liste véhicules");
				} else {
					log.info("Début d'envoi des informations VH - Liste véhicules");

					// Also reused by the section block, which loads the list itself when this
					// block is skipped or fails before loading it.
					infosSaleuses = BusinessServiceFactory.getBusinessService().getVehiculesEnInterventionRecente(
							IBusinessService.VehiculeFiltre.tous());

					MCE mce = MceVhFactory.genererMceListeVehiculesEnIntervention(infosSaleuses);

					JAXBContext context = JAXBContext.newInstance("com.normetec.prism.webservices.mce.vh");
					JAXBElement<MCE> element = factory.createMCE(mce);

					// puis créer le marshaller et appeler la méthode marshal
					Marshaller marshaller = context.createMarshaller();

					// on active l'indentation automatique
					marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

					// premier exemple : on sérialise l'objet et on affiche le
					// résultat sur la console :
					marshaller.marshal(element, System.out);

					// deuxieme exemple : on sérialise l'objet dans un fichier
					String nomFichier = generateFileName(true, new Date());

					// The transfer methods rebuild this same local path from REP_PUBLICATION, the
					// name and the temporary extension, so all three must match.
					File fileTmp = new File(REP_PUBLICATION + nomFichier + "." + EXT_FILE_TMP);
					marshaller.marshal(element, fileTmp);

					if (bFTPS) {
						envoyerFichierFtps(nomFichier);
					} else {
						envoyerFichierFtp(nomFichier);
					}

					fileTmp.delete();
					log.info("Fin d'envoi des informations VH - Liste véhicules");

					// This only updates the record in memory; it is written back at the end of
					// lancer.
					if (suiviVh != null) {
						suiviVh.setDateSynchroVehicule(maintenant);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("Erreur d'envoi des informations VH - Liste véhicules", e);
			} finally {
				log.info("Fin synchro. - Liste véhicules");
			}

			try {
				if (suiviVh != null && !maintenant.after(dateSynchroTroncon)) {
					log.info("Pas de synchro - Liste tronçons");
				} else {
					log.info("Début d'envoi des informations VH - Liste tronçons");
					List<String> listeVehicules = new ArrayList<String>();
					if (infosSaleuses == null) {
						infosSaleuses = BusinessServiceFactory.getBusinessService().getVehiculesEnInterventionRecente(
								IBusinessService.VehiculeFiltre.tous());
					}
					// An empty or null list produces no section file, and the section sync time is
					// left unchanged.
					if (infosSaleuses != null && infosSaleuses.size() > 0) {
						for (VehiculeEnIntervention infos : infosSaleuses) {
							// Only vehicles whose business module equals CODE_MM_VH add their
							// codes to the section query.
							if (infos.getModuleMetier() == ConstantesPrismCommun.CODE_MM_VH) {
								listeVehicules.add(infos.getCode());
							}
						}

						Collection<TronconSuiviComplet> donneesVh = BusinessServiceFactory.getBusinessService()
								.getTronconsCompletsPatrouilles(listeVehicules);
						MCE mce = MceVhFactory.genererMceListeTronconsVH(donneesVh);

						JAXBContext context = JAXBContext.newInstance("com.normetec.prism.webservices.mce.vh");
						JAXBElement<MCE> element = factory.createMCE(mce);

						// puis créer le marshaller et appeler la méthode
						// marshal
						Marshaller marshaller = context.createMarshaller();

						// on active l'indentation automatique
						marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);

						// premier exemple : on sérialise l'objet et on affiche
						// le
						// résultat sur la console :
						marshaller.marshal(element, System.out);

						// deuxieme exemple : on sérialise l'objet dans un
						// fichier
						String nomFichier = generateFileName(false, new Date());

						File fileTmp = new File(REP_PUBLICATION + nomFichier + "." + EXT_FILE_TMP);
						marshaller.marshal(element, fileTmp);

						if (bFTPS) {
							envoyerFichierFtps(nomFichier);
						} else {
							envoyerFichierFtp(nomFichier);
						}

						fileTmp.delete();
						log.info("Fin d'envoi des informations VH - Liste tronçons");

						if (suiviVh != null) {
							suiviVh.setDateSynchroTroncon(maintenant);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				log.error("Erreur d'envoi des informations VH - Liste tronçons", e);
			} finally {
				log.info("Fin synchro. - Liste tronçons");
			}

			try {
				if (suiviVh != null) {
					// Saves both sync times in one call. When no record existed, nothing is saved,
					// so every run keeps sending both feeds.
					BusinessServiceFactory.getDatex2Service().miseAJourDateSynchroSuiviVH(suiviVh);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public ServicePublicationMCEVehicules() {
		// Initialisation de  la configuration
		try {
			// Récupération du fichier de configuration
			System.out.println("Initialisation du fichier de configuration");
			// Assigned before the keys are read; if a later get throws, the catch block resets it
			// to null so that the exit below still happens.
			newConfig = ConfigurationFactory.getInstance();
			FOURNISSEUR = newConfig.get("mce.fournisseur");
			DATA_VEHICULES = newConfig.get("mce.nom_fichier_vehicule");
			DATA_TRONCONS = newConfig.get("mce.nom_fichier_troncons");
			EXT_FILE_TMP = newConfig.get("mce.ext_fichier_tmp");
			EXT_FILE_XML = newConfig.get("mce.ext_fichier_xml");

			FTP_HOSTNAME = newConfig.get("mce.ftp_hosname");
			FTP_LOGIN = newConfig.get("mce.ftp_login");
			FTP_PASSWORD = newConfig.get("mce.ftp_password");

			// Passes the configured publication path through Fichier.completerChemin before it is
			// used as the local file prefix.
			REP_PUBLICATION = Fichier.completerChemin(newConfig.get("publication.chemin"));

		} catch (Exception e) {
			System.out.println("ERREUR FICHIER CONFIG " + e.getMessage());
			e.printStackTrace();
			newConfig = null;
		}
		// S'il n'y a pas de paramètres
		if (newConfig == null) {
			// On arrete l'application
			System.out.println("Erreur dans l'initialisation de la configuration");
			// A non-zero exit status reports the configuration failure.
			System.exit(1);
		}
	}

	public static void main(String... args) {
		// Construction exits the JVM if the configuration cannot be loaded, so lancer is reached
		// only with the static fields set.
		ServicePublicationMCEVehicules service = new ServicePublicationMCEVehicules();
		service.lancer();
	}

}
