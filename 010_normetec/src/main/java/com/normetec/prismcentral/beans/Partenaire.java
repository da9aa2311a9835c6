/*
 * Holds one exchange partner's settings: the server connection (host, port, login, proxy), the
 * directories and file patterns for sending, receiving and archiving, the exchange format and the
 * emission channel. Most members only store values. A few derive answers from them: typeEmission
 * drives isFTP, isMail and isWSTipi, while formatEchange decides whether the exchange is by file
 * or by database. The temporary FTP extension is normalised when it is set, and aExtenstionTemp
 * reads that normalised form back. Nothing else is validated, so callers must fill in whatever
 * fields the chosen mode reads.
 */
package com.normetec.prismcentral.beans;

import java.util.Date;

public class Partenaire {

	private String id = null;
	private String libelle;
	private String cheminServeur;
	private String patternFichier;
	private String repSituationPrecedente;
	private String repArchivage;
	private String modeTransfert;
	private String formatEchange;
	private int partenaireActif;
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
	private String ftpExtensionTemporaire;
	private String repertoireReception;
	private String pattenFichierReception;
	private String parametres;

	/**
	 * Defaults to MAIL, so isMail() is true for a new instance until setTypeEmission is called. It
	 * must not be set to null: isFTP, isMail and isWSTipi call equals on it and would throw
	 * NullPointerException.
	 */
	private EnumTypeEmission typeEmission = EnumTypeEmission.MAIL;

	/**
	 * Channels a partner can use; the predicates below test only FTP, MAIL and WEBSERVICE.
	 */
	public enum EnumTypeEmission {

		FTP, MAIL, WEBSERVICE, NON
	}

	// Types de web service
	public static final String TYPE_WS_AXIONE = "WS_AXIONE";
	public static final String TYPE_WS_CD19 = "WS_CD19";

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

	public String getFtpExtensionTemporaire() {
		return ftpExtensionTemporaire;
	}

	public void setFtpExtensionTemporaire(String ftpExtensionTemporaire) {
		// Normalises the extension to start with a dot: "tmp" and ".tmp" both become ".tmp". Null,
		// empty input and "''" (none) are stored as "", not null.
		if (ftpExtensionTemporaire != null && !ftpExtensionTemporaire.equals("") && !ftpExtensionTemporaire.equals("''")) {
			this.ftpExtensionTemporaire = (!ftpExtensionTemporaire.startsWith(".") ? "." : "") + ftpExtensionTemporaire;
		} else {
			this.ftpExtensionTemporaire = "";
		}
	}

	/**
	 * Because the setter turns null, "" and "''" into "", this is false for those inputs. It is
	 * also false when the setter was never called and the field is still null. For example,
	 * setFtpExtensionTemporaire("part") stores ".part", and this returns true.
	 */
	public boolean aExtenstionTemp() {
		return this.ftpExtensionTemporaire != null && !this.ftpExtensionTemporaire.equals("")
				&& !this.ftpExtensionTemporaire.equals("''");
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
	 * Appends "/import/" to repArchivage without checking for an existing trailing separator:
	 * "/data/arch" gives "/data/arch/import/", and "/data/arch/" gives "/data/arch//import/". If
	 * repArchivage is null, string concatenation yields "null/import/".
	 */
	public String getRepArchivageImport() {
		return this.repArchivage + "/import/";
	}

	public EnumTypeEmission getTypeEmission() {
		return typeEmission;
	}

	public void setTypeEmission(EnumTypeEmission typeEmission) {
		this.typeEmission = typeEmission;
	}

	public boolean isFTP() {
		// Enum constants are singletons, so equals here amounts to an identity test against FTP.
		return typeEmission.equals(EnumTypeEmission.FTP);
	}

	public boolean isMail() {
		return typeEmission.equals(EnumTypeEmission.MAIL);
	}
	
	/** Le partenaire est-il un web service de mode serpevh ? */
	public boolean isWSTipi()
	{
		// Both conditions must hold: a WEBSERVICE partner with any other format is false here.
		// Putting the literal first lets a null formatEchange give false instead of throwing.
		return typeEmission.equals(EnumTypeEmission.WEBSERVICE) && "XML_SERPEVH".equals(formatEchange);
	}
	
	/** Le partenaire échange-t-il par fichier (CSV ou XML) ? */
	public boolean isTypeEchangeFichier()
	{
		// The match is exact and case-sensitive: "csv" gives false, and so does "XML_SERPEVH". A
		// partner that isWSTipi is therefore never also a file exchange.
		if (formatEchange != null && (formatEchange.equals("CSV") || formatEchange.equals("XML")) ){
			return true;
		} else {
			return false;
		}
	}

	public boolean isTypeEchangeBDD() {
		// Only the exact value "BDD" counts. A null or unrecognised format is neither a database
		// nor a file exchange, so both predicates can be false at once.
		if (formatEchange != null && formatEchange.equals("BDD")) {
			return true;
		} else {
			return false;
		}
	}

	public String getEMail() {
		return eMail;
	}

	public void setEMail(String eMail) {
		this.eMail = eMail;
	}

	public String getParametres() {
		return parametres;
	}

	public void setParametres(String parametres) {
		this.parametres = parametres;
	}
}
