/*
 * Configuration of one partner exchange: identity and description, remote server, ports, login and
 * proxy settings, file patterns and directories for sending, receiving and archiving, a
 * last-transfer date, and whether emission goes by FTP or mail. Most members only store and return
 * values. The exceptions normalise the temporary FTP extension, test whether one is present,
 * derive the import archive path and test the emission type.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

/**
 * Informations de configuration d'un partenaire
 * 
 */
public class Partenaire {
	/**
	 * Exactly two emission channels; isFTP and isMail each test against one of them.
	 */
	public static enum EnumTypeEmission {
		FTP, MAIL;
	}

	/**
	 * Null until set, so a new partner has no identifier.
	 */
	private String id = null;
	private String libelle;

	private String cheminServeur;
	private String patternFichier;
	private String repSituationPrecedente;
	private String repArchivage;
	private String modeTransfert;
	private String formatEchange;
	/**
	 * partenaireActif and useProxy are held as ints. Nothing in this class interprets their
	 * values, so their meaning lies with the callers.
	 */
	private int partenaireActif;
	/**
	 * The server port is an int while portProxy is a String, so callers read the two ports as
	 * different types.
	 */
	private int portServeur;
	private int nbConnexions;
	private int nbTentative;
	private int useProxy;
	private String modeConnexion;
	private int delaiTraitement;
	private String description;
	private String nomServeur;
	private String login;
	private String password;
	private String modeProxy;
	private String adresseProxy;
	private String portProxy;
	private String repDepotFtp;
	private Date dernierTransfert;
	/**
	 * Null before the setter runs. Once the setter has run it holds either "" or an extension that
	 * starts with a dot.
	 */
	private String ftpExtensionTemporaire;
	private String repertoireReception;
	private String pattenFichierReception;
	/**
	 * Defaults to MAIL, so isMail is true until setTypeEmission changes it.
	 */
	private EnumTypeEmission typeEmission = EnumTypeEmission.MAIL;
	private String eMail;

	private String utilisateurProxy;
	private String passwordProxy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getCheminServeur() {
		return cheminServeur;
	}

	public void setCheminServeur(String cheminServeur) {
		this.cheminServeur = cheminServeur;
	}

	public String getPatternFichier() {
		return patternFichier;
	}

	public void setPatternFichier(String patternFichier) {
		this.patternFichier = patternFichier;
	}

	public String getRepSituationPrecedente() {
		return repSituationPrecedente;
	}

	public void setRepSituationPrecedente(String repSituationPrecedente) {
		this.repSituationPrecedente = repSituationPrecedente;
	}

	public String getRepArchivage() {
		return repArchivage;
	}

	public void setRepArchivage(String repArchivage) {
		this.repArchivage = repArchivage;
	}

	public String getModeTransfert() {
		return modeTransfert;
	}

	public void setModeTransfert(String modeTransfert) {
		this.modeTransfert = modeTransfert;
	}

	public String getFormatEchange() {
		return formatEchange;
	}

	public void setFormatEchange(String formatEchange) {
		this.formatEchange = formatEchange;
	}

	public int getPartenaireActif() {
		return partenaireActif;
	}

	public void setPartenaireActif(int partenaireActif) {
		this.partenaireActif = partenaireActif;
	}

	public int getPortServeur() {
		return portServeur;
	}

	public void setPortServeur(int portServeur) {
		this.portServeur = portServeur;
	}

	public int getNbConnexions() {
		return nbConnexions;
	}

	public void setNbConnexions(int nbConnexions) {
		this.nbConnexions = nbConnexions;
	}

	public int getNbTentative() {
		return nbTentative;
	}

	public void setNbTentative(int nbTentative) {
		this.nbTentative = nbTentative;
	}

	public int getUseProxy() {
		return useProxy;
	}

	public void setUseProxy(int useProxy) {
		this.useProxy = useProxy;
	}

	public String getModeConnexion() {
		return modeConnexion;
	}

	public void setModeConnexion(String modeConnexion) {
		this.modeConnexion = modeConnexion;
	}

	public int getDelaiTraitement() {
		return delaiTraitement;
	}

	public void setDelaiTraitement(int delaiTraitement) {
		this.delaiTraitement = delaiTraitement;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNomServeur() {
		return nomServeur;
	}

	public void setNomServeur(String nomServeur) {
		this.nomServeur = nomServeur;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getModeProxy() {
		return modeProxy;
	}

	public void setModeProxy(String modeProxy) {
		this.modeProxy = modeProxy;
	}

	public String getAdresseProxy() {
		return adresseProxy;
	}

	public void setAdresseProxy(String adresseProxy) {
		this.adresseProxy = adresseProxy;
	}

	public String getPortProxy() {
		return portProxy;
	}

	public void setPortProxy(String portProxy) {
		this.portProxy = portProxy;
	}

	public String getRepDepotFtp() {
		return repDepotFtp;
	}

	public void setRepDepotFtp(String repDepotFtp) {
		this.repDepotFtp = repDepotFtp;
	}

	public String getUtilisateurProxy() {
		return utilisateurProxy;
	}

	public void setUtilisateurProxy(String utilisateurProxy) {
		this.utilisateurProxy = utilisateurProxy;
	}

	public String getPasswordProxy() {
		return passwordProxy;
	}

	public void setPasswordProxy(String passwordProxy) {
		this.passwordProxy = passwordProxy;
	}

	public void setDernierTransfert(Date dernierTransfert) {
		this.dernierTransfert = dernierTransfert;
	}

	public Date getDernierTransfert() {
		return dernierTransfert;
	}
	

	/**
	 * @return l'extension des fichiers temporaires lors de l'ftp 
	 * si cette extension existe, c'est avec cets extension que les fichiers sont déposés sur le serveur distant
	 * une fois les fichiers complèttement transférés, ils sont renommés.
	 */
	public String getFtpExtensionTemporaire() {
		return ftpExtensionTemporaire;
	}

	/**
	 * @param ftpExtensionTemporaire l'extension des fichiers temporaires lors de l'ftp 
	 * si cette extension existe, c'est avec cets extension que les fichiers sont déposés sur le serveur distant
	 * une fois les fichiers complètement transférés, ils sont renommés.
	 */
	public void setFtpExtensionTemporaire(String ftpExtensionTemporaire) {
		// Null, "" and "''" (none) are all stored as "". A field that was never set stays null.
		if(ftpExtensionTemporaire == null || ftpExtensionTemporaire.equals("") || ftpExtensionTemporaire.equals("''")) {
			this.ftpExtensionTemporaire = "";
		} else {
			// Adds a leading dot when there is none: "tmp" becomes ".tmp", while ".tmp" is kept as
			// it is.
			if(!ftpExtensionTemporaire.startsWith("."))
				ftpExtensionTemporaire = "." + ftpExtensionTemporaire;
			
			this.ftpExtensionTemporaire = ftpExtensionTemporaire;	
		}
	}
	
	
	
	/**
	 * Returns true only for a non-null value other than "" and "''". After
	 * setFtpExtensionTemporaire(null) the field holds "", so this returns false. After
	 * setFtpExtensionTemporaire("part") the field holds ".part", so this returns true.
	 */
	public boolean aExtenstionTemp() {
		if(ftpExtensionTemporaire != null &&
				!ftpExtensionTemporaire.equals("") &&
				!ftpExtensionTemporaire.equals("''")) {
			return true;
		}else
			return false;
	}

	public String getRepertoireReception() {
		return repertoireReception;
	}

	public void setRepertoireReception(String repertoireReception) {
		this.repertoireReception = repertoireReception;
	}

	public String getPattenFichierReception() {
		return pattenFichierReception;
	}

	public void setPattenFichierReception(String pattenFichierReception) {
		this.pattenFichierReception = pattenFichierReception;
	}

	/**
	 * Appends "/import/" to the archive directory: "/data/archive" gives "/data/archive/import/",
	 * and "/data/archive/" gives "/data/archive//import/". If repArchivage is unset, string
	 * concatenation yields "null/import/".
	 */
	public String getRepArchivageImport() {
		return repArchivage + "/import/";
	}

	public EnumTypeEmission getTypeEmission() {
		return typeEmission;
	}

	public void setTypeEmission(EnumTypeEmission typeEmission) {
		this.typeEmission = typeEmission;
	}

	/**
	 * Calls equals on typeEmission, so after setTypeEmission(null) both this method and isMail
	 * throw NullPointerException. Otherwise exactly one of the two returns true.
	 */
	public boolean isFTP() {
		return this.typeEmission.equals(EnumTypeEmission.FTP);
	}

	public boolean isMail() {
		return this.typeEmission.equals(EnumTypeEmission.MAIL);
	}
	
	/**
	 * The getter and setter use the EMail spelling for the eMail field.
	 */
	public String getEMail() {
		return this.eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}
	
	
}
