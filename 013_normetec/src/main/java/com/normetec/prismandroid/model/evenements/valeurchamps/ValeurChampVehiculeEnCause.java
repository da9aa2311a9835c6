/*
 * Counts involved road users by category for one field value, with one int per category such as
 * vl, pl, moto, train or animaux. Every counter starts at 0, and each getter and setter pair reads
 * or replaces one count without touching the others; no total is kept here.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_VEHICULE_EN_CAUSE
 */
public class ValeurChampVehiculeEnCause extends ValeurChamp {

	private static final long	serialVersionUID	= -3084996480459787218L;

	/**
	 * Every int field defaults to 0 in Java, so counters with and without an explicit initializer
	 * all start at 0.
	 */
	private int					vl					= 0;
	private int					pl					= 0;
	private int					vtc					= 0;
	private int					velo				= 0;
	private int					tmd					= 0;
	private int					autres				= 0;
	private int					campingCar;
	private int					moto;
	private int					pietonCycle			= 0;
	private int					scooter;
	private int					deuxRoues;
	private int					caravane;
	private int					train;
	private int					tramway;
	private int					enginAgricole;
	private int					animaux;

	/**
	 * Field initializers run right after super returns, then moto and campingCar are set to 0, so
	 * all counters read 0 once construction ends.
	 */
	public ValeurChampVehiculeEnCause(String champ) {
		super(champ);
		moto = 0;
		campingCar = 0;
	}

	public int getVl() {
		return vl;
	}

	/**
	 * Setters store any int, including negative values; no bound or consistency check is made here
	 * or in any other setter.
	 */
	public void setVl(int vl) {
		this.vl = vl;
	}

	public int getPl() {
		return pl;
	}

	public void setPl(int pl) {
		this.pl = pl;
	}

	public int getVtc() {
		return vtc;
	}

	public void setVtc(int vtc) {
		this.vtc = vtc;
	}

	public int getTmd() {
		return tmd;
	}

	public void setTmd(int tmd) {
		this.tmd = tmd;
	}

	public int getAutres() {
		return autres;
	}

	public void setAutres(int autres) {
		this.autres = autres;
	}

	public int getVelo() {
		return velo;
	}

	public void setVelo(int velo) {
		this.velo = velo;
	}

	public int getCampingCar() {
		return campingCar;
	}

	public void setCampingCar(int campingCar) {
		this.campingCar = campingCar;
	}

	public int getMoto() {
		return moto;
	}

	public void setMoto(int moto) {
		this.moto = moto;
	}

	public int getPietonCycle() {
		return pietonCycle;
	}

	public void setPietonCycle(int pietonCycle) {
		this.pietonCycle = pietonCycle;
	}

	public int getScooter() {
		return scooter;
	}

	public void setScooter(int scooter) {
		this.scooter = scooter;
	}

	public int getDeuxRoues() {
		return deuxRoues;
	}

	public void setDeuxRoues(int deuxRoues) {
		this.deuxRoues = deuxRoues;
	}

	public int getCaravane() {
		return caravane;
	}

	public void setCaravane(int caravane) {
		this.caravane = caravane;
	}

	public int getTrain() {
		return train;
	}

	public void setTrain(int train) {
		this.train = train;
	}

	public int getTramway() {
		return tramway;
	}

	public void setTramway(int tramway) {
		this.tramway = tramway;
	}

	public int getEnginAgricole() {
		return enginAgricole;
	}

	public void setEnginAgricole(int enginAgricole) {
		this.enginAgricole = enginAgricole;
	}

	public int getAnimaux() {
		return animaux;
	}

	public void setAnimaux(int animaux) {
		this.animaux = animaux;
	}
}
