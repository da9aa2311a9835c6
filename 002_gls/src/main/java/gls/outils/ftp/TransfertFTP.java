/*
 * Moves files between two FTP servers through a local tmp directory in one timed pass, after which
 * the process exits. The constructor reads its settings from config.jcfg and calls lancement.
 * lancement arms a ten-minute timer that ends the JVM if the pass overruns, runs lancerDownload
 * and then lancerUpload, and disarms the timer. The download phase copies source files whose names
 * match the configured prefix and suffix into tmp and removes each one from the source once
 * copied. The upload phase pushes every entry of tmp to the destination through connexionFtp and
 * deletes the local copies that were sent, so files fetched in a pass are forwarded in that same
 * pass.
 */
package gls.outils.ftp;

import gls.outils.fichier.FichierCONFIG;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

import javax.swing.Timer;

public class TransfertFTP implements ActionListener {

	FichierCONFIG config;
	String cheminFTPSOURCE;
	String utilisateurFTPSOURCE;
	String passwordFTPSOURCE;
	String cheminFTPDESTINATION;
	String utilisateurFTPDESTINATION;
	String passwordFTPDESTINATION;
	/**
	 * Set in the constructor to 1 when the configured mode is exactly "actif" and to 0 for any
	 * other value, then passed as the second FtpConnection argument; modeSource follows the same
	 * rule.
	 */
	int modeDestination;
	int portServeurDestination;
	boolean download=true;
	boolean upload=true;
	int modeSource;
	int portServeurSource;
	String prefixeFichier;
	String suffixeFichier;
	int interval;
	Timer timClose;
	Timer tim;

	public TransfertFTP() {
		config=new FichierCONFIG("config.jcfg");
		cheminFTPSOURCE=config.rechercherValeur("cheminftpsource");
		utilisateurFTPSOURCE=config.rechercherValeur("utilisateurftpsource");
		passwordFTPSOURCE=config.rechercherValeur("passwordftpsource");
		interval=Integer.parseInt((String)config.get("interval"));
		modeSource=(config.rechercherValeur("modeftpsource").equals("actif")?1:0);
		// An empty value gives the default 21. Otherwise the configured number is used.
		portServeurSource=(config.rechercherValeur("portserveursource").equals("")?21:Integer.parseInt(config.rechercherValeur("portserveursource").trim()));
		cheminFTPDESTINATION=config.rechercherValeur("cheminftpdestination");
		utilisateurFTPDESTINATION=(String)config.get("utilisateurftpdestination");
		passwordFTPDESTINATION=(String)config.get("passwordftpdestination");
		modeDestination=(config.rechercherValeur("modeftpdestination").equals("actif")?1:0);
		portServeurDestination=(config.rechercherValeur("portserveurdestination").equals("")?21:Integer.parseInt(config.rechercherValeur("portserveurdestination").trim()));
		prefixeFichier=config.rechercherValeur("prefixe");
		suffixeFichier=config.rechercherValeur("suffixe");
		// Both phases default to enabled when the config gives no value, and lancement checks each
		// flag separately.
		download=config.getBoolean("download",true);
		upload=config.getBoolean("upload",true);
		// timer d'arret force apres 10 minutes
		timClose=new Timer(600000,this);
		// The whole pass runs on the calling thread before System.exit, so the program performs
		// one pass per launch and exits even when lancement throws.
		try {
			lancement();
		} catch (Exception e) {
			System.out.println("ERREUR LANCEMENT DEMARRAGE "+e.toString());
		}
		System.exit(0);
	}
	
	public void creerFichierFlag() {
		File fichierFlag=null;
		// This path lies inside tmp, which lancerUpload lists in full without filtering, so while
		// the flag exists it is uploaded and then deleted like any other entry.
		fichierFlag=new File("tmp/download.tmp");
		try  {
		if (!fichierFlag.exists())
			fichierFlag.createNewFile();
		} catch (Exception e) {
			System.out.println("#--> ERREUR CREATION FLAG "+e.toString());
		}
	}
	
	public void supprimerFichierFlag() {
		File fichierFlag=null;
		fichierFlag=new File("tmp/download.tmp");
		try  {
			fichierFlag.delete();
		} catch (Exception ee) {
		}
	}
	
	public void lancement() {
		try {
			// Arming the ten-minute timer before any network work bounds the whole pass: if it
			// fires first, actionPerformed ends the JVM from the Swing event thread while this
			// thread is still transferring.
			timClose.start();
		} catch (Exception e) {}
		// Each phase has its own try, so a failed download still lets the upload run on whatever
		// tmp already holds.
		if (download) {
			try {
				lancerDownload();
			} catch (Exception xLancer) {
				System.out.println("ERREUR LANCEMENT "+xLancer.toString());
			}
		}
		if (upload) {
			try {
				lancerUpload();
			} catch (Exception xLancer) {
				System.out.println("ERREUR LANCEMENT "+xLancer.toString());
			}
		}
		try {
			timClose.stop();
		} catch (Exception e) {}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Stopping the timer before the pass and restarting it afterwards keeps two passes from
		// overlapping when a pass lasts longer than the timer delay.
		if (e.getSource()==tim) {
			try {
				tim.stop();
			} catch (Exception xStopTimer) {
				System.out.println("ERREUR STOP "+xStopTimer.toString());
			}
			lancement();
			try {
				tim.start();
			} catch (Exception xStartTimer) {
				System.out.println("ERREUR START "+xStartTimer.toString());
			}
		}
		else if (e.getSource()==timClose) {
			// Reached when timClose fires, that is ten minutes after lancement armed it without
			// having stopped it again.
			System.exit(0);
		}
	}
	
	public boolean estFichierOk(String fichier) {
		// Null or empty names are rejected first; otherwise both the prefix and the suffix must
		// match, so with prefix CMD and suffix .xml, CMD01.xml passes while CMD01.txt and
		// X_CMD01.xml fail.
		if (fichier!=null && !fichier.equals("")) {
			if (fichier.startsWith(prefixeFichier) && fichier.endsWith(suffixeFichier))
				return (true);
			return (false);
		}
		return (false);
	}
	
	private void verifierCheminLocal(String nom) throws IOException {
		// Canonical paths resolve .. and symbolic links, and the trailing separator stops a
		// sibling such as tmp2 from passing the prefix test; for example ../config.jcfg resolves
		// outside tmp and is refused.
		String base=new File("tmp").getCanonicalPath()+File.separator;
		String cible=new File("tmp",nom).getCanonicalPath();
		if (!cible.startsWith(base))
			throw new IOException("Nom de fichier invalide : "+nom);
	}
	
	public FtpConnection connexionFtp() throws Exception {
		boolean etat;
		// Returns a connected, logged-in destination connection or throws; the caller owns it and
		// must call logout and disconnect.
		FtpConnection ftpDestination = new FtpConnection(false,modeDestination);
		
		try {
			System.out.println("+--> Connexion à "+cheminFTPDESTINATION);
			etat=ftpDestination.connect(cheminFTPDESTINATION,portServeurDestination);
		} catch (Exception e) {
			e.toString();
			etat=false;
		}
		
		if (!etat) {
			ftpDestination=null;
			throw (new Exception("ERREUR CONNEXION SERVEUR DESTINATION"));
		}
		try {
			System.out.println("+--> Authentification - "+utilisateurFTPDESTINATION);
			etat=ftpDestination.login(utilisateurFTPDESTINATION,passwordFTPDESTINATION);
		} catch (Exception e) {
			etat=false;
			e.toString();
		}
		if (!etat) {
			// The connection is already open at this point, so it is closed before throwing rather
			// than left connected.
			ftpDestination.disconnect();
			ftpDestination=null;
			throw (new Exception("ERREUR AUTHENTIFICATION SERVEUR DESTINATION"));
		}
		return (ftpDestination);
	}
	
	public void lancerUpload() throws Exception {
		FtpConnection ftpDestination;
		// Connexion serveur destination
		System.out.println("+--> Début du lancement : "+GregorianCalendar.getInstance().getTime().toString());
		try {
			// The specific connection or login message from connexionFtp is replaced by a generic
			// one here.
			ftpDestination=connexionFtp();
		} catch (Exception e) {
			throw (new Exception("ERREUR FTP"));
		}
		
		System.out.println("+--> Upload des fichiers");
		boolean erreur;
		String [] listeMessagesStress;
		try {
			// File.list gives null when tmp is not a readable directory and a zero-length array
			// when it is empty, so an empty tmp takes the normal path and uploads nothing.
			listeMessagesStress = new File("tmp").list();
		} catch (Exception exlm) {
			System.out.println("#--> ERREUR REP TMP");
			listeMessagesStress = null;
		}
		if (listeMessagesStress!=null) {
			erreur=false;
			// Records for each entry whether its upload succeeded; an entry whose upload threw
			// keeps the default false and is therefore not deleted.
			boolean[] envoye=new boolean[listeMessagesStress.length];
			for (int i=0; i<listeMessagesStress.length; i++) {
				try {
					if (ftpDestination!=null)
						erreur=!ftpDestination.uploadFile(listeMessagesStress[i],"tmp/"+listeMessagesStress[i]);	
					envoye[i]=(ftpDestination!=null && !erreur);
				} catch (Exception ex1) {
					erreur=true;
					System.out.println("ERREUR UPLOAD FICHIER "+ex1.toString());
				}
			}
	
	// supression fichiers
	
			System.out.println("+--> Suppression des fichiers en local");
			// Only the local files whose upload succeeded are deleted. The others stay in tmp.
			for (int i=0; i<listeMessagesStress.length; i++) {
				try {
					if (envoye[i])
						new File("tmp/"+listeMessagesStress[i]).delete();
				} catch (Exception ex3) {
					System.out.println("ERREUR SUPPRESSION FICHIER "+ex3.toString());
				}
			}
			listeMessagesStress=null;
			
			if (ftpDestination!=null) {
				try {
					ftpDestination.logout();
					ftpDestination.disconnect();
					ftpDestination=null;
				} catch (Exception e) {
					System.out.println("#--> ERREUR LOGOUT FTP")	;
					ftpDestination=null;
				}
			}
			System.out.println("+--> Fin du traitement");
		}
		else {
			// Reached when the tmp listing is null; the destination session is closed before the
			// exception is thrown.
			try {
				ftpDestination.logout();
				ftpDestination.disconnect();
				ftpDestination=null;
			} catch (Exception e) {
				System.out.println("#--> ERREUR LOGOUT FTP VIDE")	;
				ftpDestination=null;
			}
			throw (new Exception("ERREUR TMP VIDE"));
		}
	}
	
	/**
	 * Runs the same sequence as lancerDownload without the per-file logging: matching source files
	 * are copied into tmp, and each is removed from the source only if its copy did not throw.
	 */
	public void lancerSuppression() throws Exception {
		System.out.println("+--> Début du lancement : "+GregorianCalendar.getInstance().getTime().toString());
		FtpConnection ftpSource = new FtpConnection(false,modeSource);
		boolean erreur;
		try {
			System.out.println("+--> Connexion à "+cheminFTPSOURCE);
			if (!ftpSource.connect(cheminFTPSOURCE,portServeurSource))
				throw (new Exception("ERREUR CONNEXION SERVEUR SOURCE"));
		} catch (Exception e) {
			ftpSource=null;
			throw (new Exception("ERREUR CONNEXION SERVEUR SOURCE"));
		}
		try {
			System.out.println("+--> Authentification - "+utilisateurFTPSOURCE);
			if (!ftpSource.login(utilisateurFTPSOURCE,passwordFTPSOURCE))
				throw (new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE"));
		} catch (Exception e) {
			ftpSource.disconnect();
			ftpSource=null;
			throw (new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE"));
		}
		try {
			System.out.println("+--> Recherche des fichiers...");
			String[] listeMessagesStress=(ftpSource.listFiles()).split("\n");
			System.out.println("+--> Nb fichiers "+listeMessagesStress.length);
			// recuperation fichiers
			System.out.println("+--> Telechargement des fichiers");
			erreur=false;
			for (int i=0; i<listeMessagesStress.length; i++) {
				if (estFichierOk(listeMessagesStress[i])) {
					erreur=false;
					try {
						verifierCheminLocal(listeMessagesStress[i]);
						ftpSource.downloadFile(listeMessagesStress[i],"tmp/"+listeMessagesStress[i]);
					} catch (Exception ex) {
						erreur=true;
						System.out.println("ERREUR TELECHARGEMENT FICHIER "+ex.toString());
					}
					if (!erreur) {
						try {
							ftpSource.deleteFile(listeMessagesStress[i]);
						} catch (Exception es) {
							System.out.println("ERREUR SUPPRESSION FICHIER "+es.toString());
						}										
					}
				}
			}
			System.out.println("+--> Fin du traitement");
			ftpSource.logout();
			ftpSource.disconnect();
			ftpSource=null;
		} catch (Exception e) {
			System.out.println("#--> ERREUR TELECHARGEMENT "+e.toString());
			ftpSource.logout();
			ftpSource.disconnect();
			ftpSource=null;
		}
		String[] listeMessagesStress = null;
	}
	
	public void lancerDownload() throws Exception {
		System.out.println("+--> Début du lancement : "+GregorianCalendar.getInstance().getTime().toString());
		FtpConnection ftpSource = new FtpConnection(false,modeSource);
		boolean erreur;
		try {
			System.out.println("+--> Connexion à "+cheminFTPSOURCE);
			if (!ftpSource.connect(cheminFTPSOURCE,portServeurSource))
				throw (new Exception("ERREUR CONNEXION SERVEUR SOURCE"));
		} catch (Exception e) {
			ftpSource=null;
			throw (new Exception("ERREUR CONNEXION SERVEUR SOURCE"));
		}
		try {
			System.out.println("+--> Authentification - "+utilisateurFTPSOURCE);
			if (!ftpSource.login(utilisateurFTPSOURCE,passwordFTPSOURCE))
				throw (new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE"));
		} catch (Exception e) {
			ftpSource.disconnect();
			ftpSource=null;
			throw (new Exception("ERREUR AUTHENTIFICATION SERVEUR SOURCE"));
		}
		try {
			System.out.println("+--> Recherche des fichiers...");
			// The listing comes back as one string and each newline-separated piece is treated as
			// a file name; names failing estFichierOk are logged and skipped.
			String[] listeMessages=(ftpSource.listFiles()).split("\n");
			System.out.println("+--> Nb fichiers "+listeMessages.length);
			// recuperation fichiers
			System.out.println("+--> Telechargement des fichiers");
			erreur=false;
			for (int i=0; i<listeMessages.length; i++) {
				System.out.println("+--> Telechargement du fichier "+listeMessages[i]);
				if (estFichierOk(listeMessages[i])) {
					erreur=false;
					try {
						verifierCheminLocal(listeMessages[i]);
						ftpSource.downloadFile(listeMessages[i],"tmp/"+listeMessages[i]);
					} catch (Exception ex) {
						erreur=true;
						System.out.println("ERREUR TELECHARGEMENT FICHIER "+ex.toString());
					}
					// The remote file is deleted only when neither the path check nor downloadFile
					// threw, so a refused or failed name stays on the source for the next pass.
					if (!erreur) {
						try {
							ftpSource.deleteFile(listeMessages[i]);
						} catch (Exception es) {
							System.out.println("ERREUR SUPPRESSION FICHIER "+es.toString());
						}										
					}
				}
				else
					System.out.println("#----> Le fichier n'est pas correct");
			}
			System.out.println("+--> Fin du traitement");
			ftpSource.logout();
			ftpSource.disconnect();
			ftpSource=null;
		} catch (Exception e) {
			// Any failure while listing or processing ends the source phase after logging, and the
			// session is still logged out and disconnected before the method returns normally.
			System.out.println("#--> ERREUR TELECHARGEMENT "+e.toString());
			ftpSource.logout();
			ftpSource.disconnect();
			ftpSource=null;
		}
		String[] listeMessages = null;
	}
	
	public static void main(String[] args) {
		// All work happens inside the constructor, which ends with System.exit.
		new TransfertFTP();
	}
	
}
