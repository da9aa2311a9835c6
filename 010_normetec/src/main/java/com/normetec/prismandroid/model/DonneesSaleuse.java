/*
 * Holds one frame of spreader or probe readings: salt, brine and double-hopper flows, working
 * width, truck speed, distance run and distance salted, blade and clutch states, air and ground
 * temperature, humidity, and dew point. On construction every field holds Java's 0, so a real zero
 * and a missing value look the same. init() sets every field to NON_RECU, and it must run before a
 * frame is read into the object so that unfilled fields stay marked. The getters and setters do no
 * range checks and pass the sentinel through unchanged. The fields are protected, so subclasses
 * can write them without the setters. DonneesSynchro.DonneesVH carries one of these.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Trame de la saleuse ou de la thermosonde ; -1000 = valeur non reçue
 */
public class DonneesSaleuse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Lies below any real temperature (absolute zero is about -273 °C) and any flow or speed here,
	 * so it cannot be mistaken for a reading.
	 */
	public static final int NON_RECU = -1000;

	protected int debitSel;
	protected int debitSaumure;
	protected int debitSelDoubleTremie;
	protected float largeurTravail;
	protected int vitesseCamion;
	protected float kmParcouru;
	protected float kmSale;
	/**
	 * Kept as int rather than boolean so it can also hold NON_RECU; the same holds for both clutch
	 * fields.
	 */
	protected int lameBaissee;
	protected float temperatureAir;
	protected float temperatureSol;
	protected float tauxHumidite;
	protected float temperaturePointRose;
	protected int embrayageSaleuse;
	protected int embrayageSaumure;

	/** Toutes les valeurs à non reçue */
	public void init() {
		// Covers all fourteen fields; a field added later must be added here, or it will read 0
		// instead of NON_RECU.
		debitSel = NON_RECU;
		debitSaumure = NON_RECU;
		debitSelDoubleTremie = NON_RECU;
		// The int sentinel widens to -1000.0f in float fields; the value is exact, so comparing
		// with == NON_RECU still works.
		largeurTravail = NON_RECU;
		vitesseCamion = NON_RECU;
		kmParcouru = NON_RECU;
		kmSale = NON_RECU;
		lameBaissee = NON_RECU;
		temperatureAir = NON_RECU;
		temperatureSol = NON_RECU;
		tauxHumidite = NON_RECU;
		temperaturePointRose = NON_RECU;
		embrayageSaleuse = NON_RECU;
		embrayageSaumure = NON_RECU;
	}

	/**
	 * Prints only seven of the fields to standard output: salt and brine flows, width, both
	 * clutches, and air and ground temperatures, with units g/m², %, m and °C. A value not
	 * received prints as -1000 or -1000.0.
	 */
	public void affiche() {
		System.out.println("Débit Sel : " + debitSel + "g/m² - Débit Saumure : " + debitSaumure + "% - Largeur : "
				+ largeurTravail + "m - Embrayage sel/saumure : " + embrayageSaleuse + "/" + embrayageSaumure
				+ " - Température air/sol : " + temperatureAir + "/" + temperatureSol + "°C");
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

	public int getDebitSelDoubleTremie() {
		return debitSelDoubleTremie;
	}

	public void setDebitSelDoubleTremie(int debitSelDoubleTremie) {
		this.debitSelDoubleTremie = debitSelDoubleTremie;
	}

	public float getLargeurTravail() {
		return largeurTravail;
	}

	public void setLargeurTravail(float largeurTravail) {
		this.largeurTravail = largeurTravail;
	}

	public int getVitesseCamion() {
		return vitesseCamion;
	}

	public void setVitesseCamion(int vitesseCamion) {
		this.vitesseCamion = vitesseCamion;
	}

	public float getKmParcouru() {
		return kmParcouru;
	}

	public void setKmParcouru(float kmParcouru) {
		this.kmParcouru = kmParcouru;
	}

	public float getKmSale() {
		return kmSale;
	}

	public void setKmSale(float kmSale) {
		this.kmSale = kmSale;
	}

	public int getLameBaissee() {
		return lameBaissee;
	}

	public void setLameBaissee(int lameBaissee) {
		this.lameBaissee = lameBaissee;
	}

	/** Température de l'air */
	public float getTemperature() {
		return temperatureAir;
	}

	public float getTemperatureAir() {
		return temperatureAir;
	}

	public void setTemperatureAir(float temperatureAir) {
		this.temperatureAir = temperatureAir;
	}

	public float getTemperatureSol() {
		return temperatureSol;
	}

	public void setTemperatureSol(float temperatureSol) {
		this.temperatureSol = temperatureSol;
	}

	public float getTauxHumidite() {
		return tauxHumidite;
	}

	public void setTauxHumidite(float tauxHumidite) {
		this.tauxHumidite = tauxHumidite;
	}

	public float getTemperaturePointRose() {
		return temperaturePointRose;
	}

	public void setTemperaturePointRose(float temperaturePointRose) {
		this.temperaturePointRose = temperaturePointRose;
	}

	public int getEmbrayageSaleuse() {
		return embrayageSaleuse;
	}

	public void setEmbrayageSaleuse(int embrayageSaleuse) {
		this.embrayageSaleuse = embrayageSaleuse;
	}

	public int getEmbrayageSaumure() {
		return embrayageSaumure;
	}

	public void setEmbrayageSaumure(int embrayageSaumure) {
		this.embrayageSaumure = embrayageSaumure;
	}
}
