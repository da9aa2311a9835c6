/*
 * Serializable state of one main courante: the user codes, the vehicle and business module, the
 * circuit, patrol and zone it concerns, start and end longs, and device details (imei, sim,
 * telephone, appVersion). Every link to another record is a code or id rather than an object
 * reference. The class therefore stays flat and serializes without pulling in Vehicule,
 * ModuleMetier or Circuit instances. The accessors neither copy nor check values.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Main courante ouverte par un agent sur la tablette
 */
public class MainCourante implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * String id, unlike the int ids of the pass records. It is null until set.
	 */
	private String id;
	private String codeUtilisateur;
	private String codeAccompagnateur;
	private String codeVehicule;
	/**
	 * Refers to a ModuleMetier by its int code rather than by object, and reads 0 when unset.
	 */
	private int codeModuleMetier;
	/**
	 * Circuit and patrol are identified by strings here, whereas FauchageCircuitPasse uses an int
	 * idCircuit.
	 */
	private String idCircuit;
	private String idPatrouille;
	private String zoneRoutiere;
	private long dateDebut;
	/**
	 * Stays 0 until set, and nothing here keeps it at or after dateDebut.
	 */
	private long dateFin;
	/**
	 * Device fields are plain strings stored as given, with no format check.
	 */
	private String imei;
	private String sim;
	private String telephone;
	private String appVersion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCodeUtilisateur() {
		return codeUtilisateur;
	}

	public void setCodeUtilisateur(String codeUtilisateur) {
		this.codeUtilisateur = codeUtilisateur;
	}

	public String getCodeAccompagnateur() {
		return codeAccompagnateur;
	}

	public void setCodeAccompagnateur(String codeAccompagnateur) {
		this.codeAccompagnateur = codeAccompagnateur;
	}

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String codeVehicule) {
		this.codeVehicule = codeVehicule;
	}

	public int getCodeModuleMetier() {
		return codeModuleMetier;
	}

	public void setCodeModuleMetier(int codeModuleMetier) {
		this.codeModuleMetier = codeModuleMetier;
	}

	public String getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getIdPatrouille() {
		return idPatrouille;
	}

	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public long getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(long dateDebut) {
		this.dateDebut = dateDebut;
	}

	public long getDateFin() {
		return dateFin;
	}

	public void setDateFin(long dateFin) {
		this.dateFin = dateFin;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
