/*
 * Carries the state of one vehicle in intervention as private fields behind plain getters and
 * setters, with no logic linking them apart from estVisee. Most fields start at Java's defaults of
 * zero, false or null. The exceptions are finPatrouille, which the constructor sets to -1, and
 * vitesse and cap, which are initialised to -1. Lists, the Calendar and the MapDescription are
 * stored and returned as the same references the caller passed, so a change made through either
 * side is seen by both.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;

import java.util.Calendar;
import java.util.List;

public class VehiculeEnIntervention  {
	
	/**
	 * This is the current position, kept apart from xOld and yOld so a caller can hold the
	 * previous point. Nothing here copies x into xOld, so the caller must do that before
	 * overwriting the position.
	 */
	private double x;
	
	private double y;

	// ancienne position
	private double xOld;
	// ancienne position
	private double yOld;

	private double altitude;
	
	private int pr;
	
	private int abspr;

	private String axe;

	private String adresse;
	
	/**
	 * Stored as a long; it stays 0 until set, and the class cannot tell that 0 apart from a real
	 * value.
	 */
	private long datePosition;

	/** Date de debut de patrouille */
	private long debutPatrouille;

	/** Date de fin de patrouille */
	private long finPatrouille;

	private String chauffeur;
	
	private String equipier;
	
	private String code;

	private String immatriculation;
	
	private String telephone;
	
	private int moduleMetier;
	
	private String idPatrouille;
	
	/**
	 * Null until setIdsPatrouillesAgreg is called; the list is kept by reference, not copied.
	 */
	private List<String> idsPatrouillesAgreg;
	
	private String idCircuit;
	
	private int etat;
	
	private int iconeMarque;
	
	private String nomMarque;
	
	private String centre;
	
	private String delegation;
	
	private String mcigId;

	private String commune;

	private String cch;
	
	/** Debit sel en g/m² */
	private int debitSel;

	/** Debit saumure (fixe) en l/m² */
	private int debitSaumure;

	/** Largeur en metre */
	private double largeurTravail;

	/** Vitesse moyenne en km/h */
	private int vitesse = -1;

	/** Distance parcouru en km */
	private double kmParcouru;

	/** Distance de sale parcouru en km */
	private double kmSale;

	/** Etat de la lame de deneigement 0/1 */
	private int lameBaissee;
	
	/** Temp sol */
	private double temperatureSol;
	
	/** Temp air */
	private double temperatureAir;
	
	/** Temp rose */
	private double temperatureRose;
	
	/** humidité */
	private double humiditeAir;
	
	private double embrayageSaumure;
	
	private double embrayageSaleuse;
	
	private MapDescription parametres;
	// Cap du vehicule, -1 si inconnu
	private double cap = -1;
	
	/**
	 * Null until its setter is called; the class never creates an empty list on its own.
	 */
	private List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse; 
	
	/**
	 * A nullable Long rather than a long, so that null can mean that no date is set; estVisee
	 * depends on exactly that.
	 */
	private Long datePatrouilleVisee;
	
	private String viseePar;
	
	private boolean publie;
	// Flux WAZE
	private boolean wazeFluxIncidents = false;
	/**
	 * Both wazeFlux flags start false and change only through their setters.
	 */
	private boolean wazeFluxESH = false;
	
	/**
	 * Calendar is mutable and is stored by reference, so a caller that later changes its own
	 * Calendar also changes this one.
	 */
	private Calendar dateArriveeSite;
	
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

	/**
	 * Only finPatrouille gets a non-default value here (-1), while debutPatrouille stays at 0, so
	 * a caller can test finPatrouille for -1 to see that no end has been recorded.
	 */
	public VehiculeEnIntervention() {
		finPatrouille=-1;
	}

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

	/**
	 * Any long is accepted, including one later than finPatrouille; no order between start and end
	 * is enforced.
	 */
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

	/**
	 * Returns -1 when setVitesse was never called, because the field starts at -1 rather than 0.
	 */
	public int getVitesse() {
		return vitesse;
	}

	/**
	 * Accepts any int; writing -1 restores the initial value.
	 */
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

	/**
	 * Returns the int as stored; nothing restricts setLameBaissee to 0 or 1.
	 */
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
	 * Returns the stored list itself, which may be null; edits made through it change this
	 * object's list.
	 */
	public List<LocalisationDonneesSaleuse> getListeLocalisationDonneesSaleuse() {
		return listeLocalisationDonneesSaleuse;
	}

	public void setListeLocalisationDonneesSaleuse(
			List<LocalisationDonneesSaleuse> listeLocalisationDonneesSaleuse) {
		this.listeLocalisationDonneesSaleuse = listeLocalisationDonneesSaleuse;
	}

	public List<String> getIdsPatrouillesAgreg() {
		return idsPatrouillesAgreg;
	}

	/**
	 * Stores the caller's list directly, so the caller and this object share it from then on.
	 */
	public void setIdsPatrouillesAgreg(List<String> idsPatrouillesAgreg) {
		this.idsPatrouillesAgreg = idsPatrouillesAgreg;
	}

	public Long getDatePatrouilleVisee() {
		return datePatrouilleVisee;
	}

	public void setDatePatrouilleVisee(Long datePatrouilleVisee) {
		this.datePatrouilleVisee = datePatrouilleVisee;
	}
	public String getViseePar() {
		return viseePar;
	}

	/**
	 * The parameter name differs from the field, but the value is stored unchanged into viseePar.
	 * Setting it does not touch datePatrouilleVisee, so estVisee does not depend on it.
	 */
	public void setViseePar(String codeUtilisateur) {
		this.viseePar = codeUtilisateur;
	}
	
	/**
	 * True exactly when datePatrouilleVisee is non-null. A stored date of 0L still counts, and
	 * viseePar plays no part.
	 */
	public boolean estVisee() {
		if(datePatrouilleVisee!=null)
			return true;
		else
			return false;
	}

	public MapDescription getParametres() {
		return parametres;
	}

	/**
	 * Keeps the MapDescription reference as given, without making a copy.
	 */
	public void setParametres(MapDescription parametres) {
		this.parametres = parametres;
	}

	public double getCap() {
		return cap;
	}

	/**
	 * No range check is made, so any double, including -1, is stored as it is.
	 */
	public void setCap(double cap) {
		this.cap = cap;
	}
	public double getXOld() {
		return xOld;
	}

	public void setXOld(double xold) {
		this.xOld = xold;
	}
	public double getYOld() {
		return yOld;
	}

	public void setYOld(double yold) {
		this.yOld = yold;
	}

	public boolean isWazeFluxIncidents() {
		return wazeFluxIncidents;
	}

	public void setWazeFluxIncidents(boolean wazeFluxIncidents) {
		this.wazeFluxIncidents = wazeFluxIncidents;
	}

	public boolean isWazeFluxESH() {
		return wazeFluxESH;
	}

	public void setWazeFluxESH(boolean wazeFluxESH) {
		this.wazeFluxESH = wazeFluxESH;
	}

	public Calendar getDateArriveeSite() {
		return dateArriveeSite;
	}

	public void setDateArriveeSite(Calendar dateArriveeSite) {
		this.dateArriveeSite = dateArriveeSite;
	}

	
}
