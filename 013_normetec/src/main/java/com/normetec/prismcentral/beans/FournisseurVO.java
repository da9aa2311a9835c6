/*
 * Holds the settings and runtime state of one supplier connection: identifier, endpoint URL and
 * service name, file folder, credentials, road zone, converter class name, timings, running state
 * and last synchronisation date. getTempo derives the effective delay from the running state and
 * the two timing fields. With the no-argument constructor, strings are null, numbers 0, the state
 * ETAT_ARRET, init true and dateSynchro -1. toString shows only the identifier.
 */
package com.normetec.prismcentral.beans;

/**
 * Fournisseur Value Object
 *
 */
public class FournisseurVO {
	/**
	 * The two states are plain booleans, so etatClient stores true for running and false for
	 * stopped.
	 */
	public final static boolean ETAT_ARRET = false;
	public final static boolean ETAT_MARCHE = true;

	private String identifiant = null;
	private String url = null;
	private String WSDDServiceName = null;

	/**
	 * tempoKeepAlive is a multiplier applied to tempoScrutation in getTempo, not a delay on its
	 * own.
	 */
	private int tempoKeepAlive = 0;
	private long tempoScrutation = 0;
	private int timeOutUrl = 0;
	private boolean etatClient = FournisseurVO.ETAT_ARRET;
	private String cheminFichiers = null;

	private long period = 0;
	private boolean init = true;

	private String classeConvertisseur = null;

	private String user = null;
	private String password = null;
	
	private String zoneRoutiere = null;
	
	/**
	 * Starts at -1, and only setDateSynchro changes it.
	 */
	private long dateSynchro = -1;

	/**
	 * @param identifiant
	 * @param url
	 * @param WSDDServiceName
	 * @param cheminFichiers
	 * @param tempoKeepAlive
	 * @param tempoScrutation
	 * @param timeOutUrl
	 */
	public FournisseurVO(String identifiant, String url, String WSDDServiceName, String cheminFichiers, int tempoKeepAlive, long tempoScrutation, int timeOutUrl) {
		super();
		// Period, credentials, zone, converter class and synchronisation date keep their defaults,
		// and etatClient starts stopped. So getTempo returns the keep-alive product until
		// setEtatClient(ETAT_MARCHE) is called.
		this.identifiant = identifiant;
		this.url = url;
		this.WSDDServiceName = WSDDServiceName;
		this.cheminFichiers = cheminFichiers;
		this.tempoKeepAlive = tempoKeepAlive;
		this.tempoScrutation = tempoScrutation;
		this.timeOutUrl = timeOutUrl;
	}

	public FournisseurVO() {
		super();
	}

	/**
	 * @return Returns the identifiant.
	 */
	public String getIdentifiant() {
		return identifiant;
	}

	/**
	 * @param identifiant
	 *            The identifiant to set.
	 */
	public void setIdentifiant(String identifiant) {
		this.identifiant = identifiant;
	}

	/**
	 * @return Returns the url.
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            The url to set.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public String getCheminFichiers() {
		return cheminFichiers;
	}

	public void setCheminFichiers(String cheminFichiers) {
		this.cheminFichiers = cheminFichiers;
	}

	public void setEtatClient(boolean etat) {
		etatClient = etat;
	}

	public boolean getEtatClient() {
		return etatClient;
	}

	/**
	 * Sets the keep-alive multiplier; setTempoRealTime sets the scrutation period that getTempo
	 * uses in both states.
	 */
	public void setTempo(int tempoKeepAlive) {
		this.tempoKeepAlive = tempoKeepAlive;
	}

	public void setTempoRealTime(long tempoScrutation) {
		this.tempoScrutation = tempoScrutation;
	}

	/**
	 * Example: with tempoKeepAlive 6 and tempoScrutation 10000, running gives 10000 and stopped
	 * gives 60000. The int is widened to long before multiplying. With the default tempoKeepAlive
	 * of 0, a stopped client returns 0.
	 */
	public long getTempo() {
		if (etatClient == FournisseurVO.ETAT_MARCHE) {
			// FournisseurDatex2 en mode realTime
			return tempoScrutation;
		} else {
			// FournisseurDatex2 en mode KeepAlive
			return this.tempoKeepAlive * tempoScrutation;
		}
	}	

	public String toString() {
		// A null identifier prints as "FournisseurDatex2 null".
		StringBuffer sb= new StringBuffer();
		sb.append("FournisseurDatex2 ");
		sb.append(identifiant);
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
	 * init starts true; only this setter changes it.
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
