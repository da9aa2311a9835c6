/*
 * Holds one vehicle's live state as a mutable bean: map position, road reference, patrol timing,
 * crew and vehicle identity, assignment and the spreading and weather readings, plus a list of
 * LocalisationDonneesSaleuse entries and a published flag. Every field has one getter and one
 * setter that copy the value straight through, with no checks, conversion or derived values. Unset
 * fields keep Java defaults (0, 0.0, null, false), except finPatrouille, which starts at -1.
 */
package com.normetec.prismcentral.beans;

import java.util.List;

/**
 * Any field may be set in any order, and the object carries no rule linking fields, so callers
 * must keep related values such as x, y and datePosition consistent themselves.
 */
public class VehiculeEnIntervention {
	private double x;
	private double y;
	private double altitude;
	private int pr;
	private int abspr;
	private String axe;
	private String adresse;
	/**
	 * Kept as a raw long, with no unit or time zone applied here; the three patrol and position
	 * times are stored and returned as given.
	 */
	private long datePosition;
	private long debutPatrouille;
	/**
	 * Starts at -1 instead of 0, so a freshly built object reports -1 from getFinPatrouille until
	 * setFinPatrouille is called.
	 */
	private long finPatrouille = -1;
	private String chauffeur;
	private String equipier;
	private String code;
	private String immatriculation;
	private String telephone;
	private int moduleMetier;
	private String idPatrouille;
	private String idCircuit;
	private int etat;
	private int iconeMarque;
	private String nomMarque;
	private String centre;
	private String delegation;
	private String mcigId;
	private String commune;
	private String cch;
	private int debitSel;
	private int debitSaumure;
	private double largeurTravail;
	private int vitesse;
	private double kmParcouru;
	private double kmSale;
	private int lameBaissee;
	private double temperatureSol;
	private double temperatureAir;
	private double temperatureRose;
	private double humiditeAir;
	private double embrayageSaumure;
	private double embrayageSaleuse;
	/**
	 * Stays null until setListeLocalisationDonneesSaleuse is called, so readers must allow for a
	 * missing list as well as an empty one.
	 */
	private List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse;
	/**
	 * Defaults to false, so a new instance counts as not published until setPublie(true) is
	 * called.
	 */
	private boolean publie;
	public double getX() {
		return x;
	}
	public void setX(double x) {
		this.x = x;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public double getAltitude() {
		return altitude;
	}
	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}
	public int getPr() {
		return pr;
	}
	public void setPr(int pr) {
		this.pr = pr;
	}
	public int getAbspr() {
		return abspr;
	}
	public void setAbspr(int abspr) {
		this.abspr = abspr;
	}
	public long getDatePosition() {
		return datePosition;
	}
	public void setDatePosition(long datePosition) {
		this.datePosition = datePosition;
	}
	public long getDebutPatrouille() {
		return debutPatrouille;
	}
	public void setDebutPatrouille(long debutPatrouille) {
		this.debutPatrouille = debutPatrouille;
	}
	public String getChauffeur() {
		return chauffeur;
	}
	public void setChauffeur(String chauffeur) {
		this.chauffeur = chauffeur;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getImmatriculation() {
		return immatriculation;
	}
	public void setImmatriculation(String immatriculation) {
		this.immatriculation = immatriculation;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public int getModuleMetier() {
		return moduleMetier;
	}
	public void setModuleMetier(int moduleMetier) {
		this.moduleMetier = moduleMetier;
	}
	public int getEtat() {
		return etat;
	}
	public void setEtat(int etat) {
		this.etat = etat;
	}
	public int getIconeMarque() {
		return iconeMarque;
	}
	public void setIconeMarque(int iconeMarque) {
		this.iconeMarque = iconeMarque;
	}
	public String getNomMarque() {
		return nomMarque;
	}
	public void setNomMarque(String nomMarque) {
		this.nomMarque = nomMarque;
	}
	public String getCentre() {
		return centre;
	}
	public void setCentre(String centre) {
		this.centre = centre;
	}
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	public String getAxe() {
		return axe;
	}
	public void setAxe(String axe) {
		this.axe = axe;
	}
	public String getIdPatrouille() {
		return idPatrouille;
	}
	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}
	public String getMcigId() {
		return mcigId;
	}
	public void setMcigId(String mcigId) {
		this.mcigId = mcigId;
	}
	/**
	 * Returns -1 when no end has been set, because of the field's initializer; a caller testing
	 * for 0 would miss that case.
	 */
	public long getFinPatrouille() {
		return finPatrouille;
	}
	public void setFinPatrouille(long finPatrouille) {
		this.finPatrouille = finPatrouille;
	}
	
	public int getDebitSel() {
		return debitSel;
	}
	public void setDebitSel(int debitSel) {
		this.debitSel = debitSel;
	}
	public int getDebitSaumure() {
		return debitSaumure;
	}
	public void setDebitSaumure(int debitSaumure) {
		this.debitSaumure = debitSaumure;
	}
	public double getLargeurTravail() {
		return largeurTravail;
	}
	public void setLargeurTravail(double largeurTravail) {
		this.largeurTravail = largeurTravail;
	}
	public int getVitesse() {
		return vitesse;
	}
	public void setVitesse(int vitesse) {
		this.vitesse = vitesse;
	}
	public double getKmParcouru() {
		return kmParcouru;
	}
	public void setKmParcouru(double kmParcouru) {
		this.kmParcouru = kmParcouru;
	}
	public double getKmSale() {
		return kmSale;
	}
	public void setKmSale(double kmSale) {
		this.kmSale = kmSale;
	}
	public double getTemperatureSol() {
		return temperatureSol;
	}
	public void setTemperatureSol(double temperatureSol) {
		this.temperatureSol = temperatureSol;
	}
	public double getTemperatureAir() {
		return temperatureAir;
	}
	public void setTemperatureAir(double temperatureAir) {
		this.temperatureAir = temperatureAir;
	}
	public double getHumiditeAir() {
		return humiditeAir;
	}
	public void setHumiditeAir(double humiditeAir) {
		this.humiditeAir = humiditeAir;
	}
	public int getLameBaissee() {
		return lameBaissee;
	}
	public void setLameBaissee(int lameBaissee) {
		this.lameBaissee = lameBaissee;
	}
	
	public String getCommune() {
		return commune;
	}
	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getEquipier() {
		return equipier;
	}
	public void setEquipier(String equipier) {
		this.equipier = equipier;
	}
	public String getCch() {
		return cch;
	}
	public void setCch(String cch) {
		this.cch = cch;
	}
	public String getIdCircuit() {
		return idCircuit;
	}
	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}
	
	public String getAdresse() {
		return adresse;
	}
	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}
	
	public boolean isPublie() {
		return publie;
	}
	public void setPublie(boolean publie) {
		this.publie = publie;
	}
	
	/**
	 * Returns the stored reference itself, so changes a caller makes to the list also change this
	 * object's state.
	 */
	public List<LocalisationDonneesSaleuse> getListeLocalisationDonneesSaleuse() {
		return listeLocalisationDonneesSaleuse;
	}
	/**
	 * Stores the caller's list reference without copying it, so later changes to that list show
	 * through getListeLocalisationDonneesSaleuse; null is accepted and stored.
	 */
	public void setListeLocalisationDonneesSaleuse(
			List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse) {
		this.listeLocalisationDonneesSaleuse = listeLocalisationDonneesSaleuse;
	}
	public double getTemperatureRose() {
		return temperatureRose;
	}
	public void setTemperatureRose(double temperatureRose) {
		this.temperatureRose = temperatureRose;
	}
	public double getEmbrayageSaumure() {
		return embrayageSaumure;
	}
	public void setEmbrayageSaumure(double embrayageSaumure) {
		this.embrayageSaumure = embrayageSaumure;
	}
	public double getEmbrayageSaleuse() {
		return embrayageSaleuse;
	}
	public void setEmbrayageSaleuse(double embrayageSaleuse) {
		this.embrayageSaleuse = embrayageSaleuse;
	}
	
	

}
