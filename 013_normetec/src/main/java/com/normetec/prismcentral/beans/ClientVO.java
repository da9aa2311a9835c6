package com.normetec.prismcentral.beans;

/**
 * Valueobject transportant les caractéristiques d'un client DATEX
 */
public class ClientVO{
	
	/** Constante d'etat du client */
	public static final boolean ETAT_ARRET = false;
	
	/** Constante d'etat du client */
	public static final boolean ETAT_MARCHE = true;
	
	/** Identifiant du service */
	private String identifiant = null;
	
	/** Url du service web DATEX */
	private String url = null;
	
	/** Nom du service WSDD */
	private String WSDDServiceName = null;

	/** Tempo de keep alive */
	private int tempoKeepAlive = 0;
	
	/** Tempo de scrutation des mises à jour */
	private long tempoScrutation = 0;
	
	/** Conexion timeout */
	private int timeOutUrl= 0;
	
	/** Etat du client */
	private boolean etatClient = false;
	
	/** Repertoire de traitement */
	private String cheminFichiers = null;
	
	/** Période courante d'attente*/
	private long period = 0;
	
	/** L'initialisation à t-elle été effectuée*/
	private boolean init = true;
	
	/** Classe de conversion */
	private String classeConvertisseur = null;
	
	/** Utilisateur de la connexion */
	private String user = null;
	
	/** Password de la connexion */
	private String password = null;
	
	/** Zone d'action du client */
	private String zoneRoutiere = null;
	
	/** Date de dernière synchronisation */
	private long dateSynchro = -1;
		
	/**
	 * Constructeur par défaut
	 */
	public ClientVO(){
		
	}

	/**
	 * Builds a stopped client (etatClient false), so getTempo returns the keep-alive product until
	 * setEtatClient(true).
	 */
	public ClientVO(String identifiant, String url, String WSDDServiceName, String cheminFichiers,
			int tempoKeepAlive, long tempoScrutation, int timeOutUrl) {
		this.identifiant = identifiant;
		this.url = url;
		this.WSDDServiceName = WSDDServiceName;
		this.cheminFichiers = cheminFichiers;
		this.tempoKeepAlive = tempoKeepAlive;
		this.tempoScrutation = tempoScrutation;
		this.timeOutUrl = timeOutUrl;
	}

	public String getIdentifiant() {
		return identifiant;
	}

	public void setIdentifiant(String id) {
		this.identifiant = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCheminFichiers() {
		return cheminFichiers;
	}

	public void setCheminFichiers(String cheminFichiers) {
		this.cheminFichiers = cheminFichiers;
	}

	public void setEtatClient(boolean marche) {
		this.etatClient = marche;
	}

	public boolean getEtatClient() {
		return etatClient;
	}

	/**
	 * Sets the keep-alive multiplier, not a duration.
	 */
	public void setTempo(int tempo) {
		this.tempoKeepAlive = tempo;
	}
	
	/**
	 * Sets the scrutation interval used by getTempo in both states.
	 */
	public void setTempoRealTime(long tempoScrutation) {
		this.tempoScrutation = tempoScrutation;
	}

	/**
	 * When running, the wait is tempoScrutation; when stopped, it is tempoKeepAlive times it. For
	 * example, 3 and 10000 give 30000 when stopped. The int is widened to long before multiplying.
	 */
	public long getTempo() {
		if(etatClient)
			return tempoScrutation;
		else
			return tempoKeepAlive * tempoScrutation;
	}

	@Override
	public String toString() {
		// Prints only the identifier, so user and password never appear in logs built from
		// toString.
		StringBuffer sb = new StringBuffer();
		sb.append("ClientDatex2 ");
		sb.append(this.identifiant);
		return sb.toString();
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public int getTimeOutUrl() {
		return timeOutUrl;
	}

	public void setTimeOutUrl(int timeOutUrl) {
		this.timeOutUrl = timeOutUrl;
	}

	/**
	 * init starts true for both constructors.
	 */
	public void setInit(boolean init) {
		this.init = init;
	}

	public boolean getInit() {
		return init;
	}

	public int getTempoKeepAlive() {
		return tempoKeepAlive;
	}

	public String getClasseConvertisseur() {
		return classeConvertisseur;
	}

	public void setClasseConvertisseur(String classeConvertisseur) {
		this.classeConvertisseur = classeConvertisseur;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWSDDServiceName() {
		return WSDDServiceName;
	}

	public void setWSDDServiceName(String wSDDServiceName) {
		WSDDServiceName = wSDDServiceName;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public long getDateSynchro() {
		return dateSynchro;
	}

	public void setDateSynchro(long dateSynchro) {
		this.dateSynchro = dateSynchro;
	}
		
}
