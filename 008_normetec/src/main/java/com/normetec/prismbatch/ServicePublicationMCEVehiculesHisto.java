/*
 * Generates the same two MCE XML feeds, vehicles in intervention and the road sections they
 * patrolled, as of a fixed historical timestamp set in lancer instead of the present time. The
 * constructor loads the configuration into the static fields before lancer runs. Both queries
 * receive the historical timestamp. Each feed is marshalled with JAXB to the console and to a
 * temporary file in the publication directory, and that file is then deleted. The vehicle list
 * found in the first step drives the section query in the second, and a failure in either step is
 * printed without stopping the run.
 */
package com.normetec.prismbatch;

import com.normetec.prism.webservices.mce.vh.MCE;
import com.normetec.prism.webservices.mce.vh.MceVhFactory;
import com.normetec.prism.webservices.mce.vh.ObjectFactory;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.ftp.FtpConnection;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;

import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.TransportException;


import org.apache.log4j.Logger;

/**
 * Lanceur permettant de générer les trames MCE des véhicules en intervention
 * à une date historique
 * 
 */
public class ServicePublicationMCEVehiculesHisto {

	private static final Logger log = Logger.getLogger(ServicePublicationMCEVehiculesHisto.class);
	/**
	 * Assigned only by the constructor; read by lancer and by the transfer methods.
	 */
	private static IConfiguration newConfig;

	private static String FOURNISSEUR = "MCE_GEOLOC";
	private static String DATA_VEHICULES = "vehicules";
	private static String DATA_TRONCONS = "troncons";
	private static String EXT_FILE_TMP = "tmp";
	private static String EXT_FILE_XML = "xml";
	private static String REP_PUBLICATION = "";

	private static String FTP_HOSTNAME = null;
	private static String FTP_LOGIN = null;
	private static String FTP_PASSWORD = null;

	/**
	 * Callers pass the current clock, not the historical timestamp, so file names reflect when
	 * they were generated, in yyMMddHHmmss form, with no extension.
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
			ssh.loadKnownHosts();
			try {
				ssh.connect(newConfig.get("mce.ftp_hosname"));
			} catch (TransportException e) {
			}
			ssh.authPassword(newConfig.get("mce.ftp_login"), newConfig.get("mce.ftp_password"));
			SFTPClient sftp = ssh.newSFTPClient();

			try {
				sftp.put(REP_PUBLICATION + nomFichier + "." + EXT_FILE_TMP, nomFichier + "." + EXT_FILE_TMP);
				sftp.rename(nomFichier + "." + EXT_FILE_TMP, nomFichier + "." + EXT_FILE_XML);

			} finally { // on clot le client SFTP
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

		boolean bFTPS = true;
		String zone = null;

		// This single timestamp drives both queries; changing the historical instant means editing
		// this call.
		Date dateHisto = GLSDate.getDateHeure(24, 11, 2013, 13, 43, 32);

		try {
			zone = newConfig.get("zoneroutiere");
		} catch (Exception e1) {
			log.error("Erreur plors de la récupération de la zone routiere", e1);
		}
		try {
			// Any value other than "1" turns the flag off, and it stays true if the lookup throws.
			bFTPS = ("1".equals(newConfig.get("mce.ftps")));
		} catch (Exception e1) {
		}

		// With no zone configured, lancer does nothing.
		if (!GLS.estVide(zone)) {
			ObjectFactory factory = new ObjectFactory();
			List<VehiculeEnIntervention> infosSaleuses = null;

			try {
				System.out.println("Début d'envoi des informations VH - Liste véhicules");

				// If this returns null, the loop below throws, the catch block prints the error,
				// and infosSaleuses stays null, so the section step produces nothing.
				infosSaleuses = BusinessServiceFactory.getBusinessService().getVehiculesEnIntervention(
						IBusinessService.VehiculeFiltre.tous(), dateHisto);

				for (VehiculeEnIntervention vehiculeEnIntervention : infosSaleuses) {
					// Every returned vehicle has its end-of-patrol value overwritten with -1
					// before the XML is generated.
					vehiculeEnIntervention.setFinPatrouille(-1L);
				}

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

				File fileTmp = new File(REP_PUBLICATION + nomFichier + "." + EXT_FILE_TMP);
				marshaller.marshal(element, fileTmp);

				// The temporary file exists only between the marshal and this delete.
				fileTmp.delete();

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Erreur d'envoi des informations VH - Liste véhicules");
			} finally {
				System.out.println("Fin d'envoi des informations VH - Liste véhicules");
			}

			try {
				System.out.println("Début d'envoi des informations VH - Liste tronçons");
				List<String> listeVehicules = new ArrayList<String>();
				// Every returned vehicle code is used, with no business-module filter, and an
				// empty list skips the section feed entirely.
				if (infosSaleuses != null && infosSaleuses.size() > 0) {
					for (VehiculeEnIntervention infos : infosSaleuses) {
						listeVehicules.add(infos.getCode());
					}

					Collection<TronconSuiviComplet> donneesVh = BusinessServiceFactory.getBusinessService()
							.getTronconsCompletsPatrouilles(listeVehicules, dateHisto);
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
					// Written with the section label from generateFileName and deleted right after
					// marshalling.
					marshaller.marshal(element, fileTmp);

					fileTmp.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Erreur d'envoi des informations VH - Liste tronçons");
			} finally {
				System.out.println("Fin d'envoi des informations VH - Liste tronçons");
			}
		}
	}

	/**
	 * Loads every setting into the static fields. Any failure ends the JVM with status 1.
	 */
	public ServicePublicationMCEVehiculesHisto() {
		// Initialisation de la configuration
		try {
			// Récupération du fichier de configuration
			System.out.println("Initialisation du fichier de configuration");
			newConfig = ConfigurationFactory.getInstance();
			FOURNISSEUR = newConfig.get("mce.fournisseur");
			DATA_VEHICULES = newConfig.get("mce.nom_fichier_vehicule");
			DATA_TRONCONS = newConfig.get("mce.nom_fichier_troncons");
			EXT_FILE_TMP = newConfig.get("mce.ext_fichier_tmp");
			EXT_FILE_XML = newConfig.get("mce.ext_fichier_xml");

			FTP_HOSTNAME = newConfig.get("mce.ftp_hosname");
			FTP_LOGIN = newConfig.get("mce.ftp_login");
			FTP_PASSWORD = newConfig.get("mce.ftp_password");

			// The result is used as a plain prefix when the local temporary file path is built.
			REP_PUBLICATION = Fichier.completerChemin(newConfig.get("publication.chemin"));

		} catch (Exception e) {
			System.out.println("ERREUR FICHIER CONFIG " + e.getMessage());
			e.printStackTrace();
			// Resetting to null makes a failure on any single key lead to the exit below, even
			// after the instance was obtained.
			newConfig = null;
		}
		// S'il n'y a pas de paramètres
		if (newConfig == null) {
			// On arrete l'application
			System.out.println("Erreur dans l'initialisation de la configuration");
			System.exit(1);
		}
	}

	public static void main(String... args) {
		// The constructor exits the JVM on a configuration failure, so lancer runs only with the
		// fields loaded.
		ServicePublicationMCEVehiculesHisto service = new ServicePublicationMCEVehiculesHisto();
		service.lancer();
	}
}
