/*
 * Form field counting the vehicles involved per category, with sixteen counts held in a
 * ValeurChampVehiculeEnCause and one display flag per category. valueOf turns the counts into one
 * comma-separated text of key and number pairs in CATEGORIES order. parseValeur reads that text
 * back and hands any text it cannot read by key to MetierCommun.getVehiculesEnCause. The int
 * getters read the current value object, while the display flags are plain settings that valueOf
 * and parseValeur ignore.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

import java.util.ArrayList;
import java.util.List;

/**
 * Nombre de véhicules en cause par catégorie. La valeur s'écrit "vl 1,pl 0,tc 0,..." (clé puis
 * nombre, dans l'ordre de CATEGORIES) ; l'ancienne forme à six nombres est lue par MetierCommun.
 */
public class ChampVehiculeEnCause extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	/** Clés des catégories, les six premières sont celles de l'ancienne forme */
	public static final String[] CATEGORIES = {
			"vl",
			"pl",
			"tc",
			"velo",
			"tmd",
			"autres",
			"moto",
			"scooter",
			"campingCar",
			"pietonCycle",
			"deuxRoues",
			"caravane",
			"train",
			"tramway",
			"enginAgricole",
			"animaux" };

	/**
	 * The first six flags start true and the other ten false, so a new field shows only the six
	 * original categories until it is configured otherwise.
	 */
	private boolean displayVl = true;
	private boolean displayPl = true;
	private boolean displayVtc = true;
	private boolean displayVelo = true;
	private boolean displayTmd = true;
	private boolean displayAutres = true;
	private boolean displayMoto = false;
	private boolean displayScooter = false;
	private boolean displayCampingCar = false;
	private boolean displayPietonCycle = false;
	private boolean displayDeuxRoues = false;
	private boolean displayCaravane = false;
	private boolean displayTrain = false;
	private boolean displayTramway = false;
	private boolean displayEnginAgricole = false;
	private boolean displayAnimaux = false;

	/**
	 * Current value, replaced whole by setValeurChamp, so the count getters below report whichever
	 * value object was installed last.
	 */
	private ValeurChampVehiculeEnCause valeur;

	public ChampVehiculeEnCause(String nom) {
		super(nom);
		valeur = new ValeurChampVehiculeEnCause(nom);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChamp getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// Casts without checking, so passing any other ValeurChamp type throws ClassCastException.
		this.valeur = (ValeurChampVehiculeEnCause) valeur;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		ValeurChampVehiculeEnCause v = (ValeurChampVehiculeEnCause) valeur;
		// Counts are listed in the same order as CATEGORIES, so index i pairs each key with its
		// number; note that tc pairs with getVtc. If a category is added to CATEGORIES but not
		// here, the loop below throws ArrayIndexOutOfBoundsException.
		int[] nombres = { v.getVl(),
				v.getPl(),
				v.getVtc(),
				v.getVelo(),
				v.getTmd(),
				v.getAutres(),
				v.getMoto(),
				v.getScooter(),
				v.getCampingCar(),
				v.getPietonCycle(),
				v.getDeuxRoues(),
				v.getCaravane(),
				v.getTrain(),
				v.getTramway(),
				v.getEnginAgricole(),
				v.getAnimaux() };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CATEGORIES.length; i++) {
			// A comma goes only before entries after the first. Example: with vl 2, pl 1 and every
			// other count 0, the text starts vl 2,pl 1,tc 0 and ends animaux 0.
			sb.append(i > 0 ? "," : "").append(CATEGORIES[i]).append(" ").append(nombres[i]);
		}
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, sb.toString()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		ValeurChampVehiculeEnCause v = new ValeurChampVehiculeEnCause(nom);
		// Null gives back the fresh value untouched, without calling the older-format parser.
		if (valeur == null) {
			return v;
		}
		// At the end, cle is true only if at least one pair had a known key and no pair had an
		// unknown key; it alone decides which result is returned.
		boolean cle = false;
		for (String s : valeur.split(",")) {
			// Each entry is trimmed and then split on a single space. Entries that do not have
			// exactly two parts, or whose second part is not numeric, are skipped without changing
			// cle. Example: the older text 1,0,0,0,0,0 splits into one-part entries, so all are
			// skipped, cle stays false, and the whole text goes to MetierCommun.
			String[] t = s.trim().split(" ");
			if (t.length != 2 || !MetierCommun.estNumerique(t[1])) {
				continue;
			}
			int nb = Integer.parseInt(t[1]);
			cle = true;
			// Keys are matched exactly and case-sensitively; tc sets the Vtc count, mirroring what
			// valueOf writes.
			switch (t[0]) {
			case "vl":
				v.setVl(nb);
				break;
			case "pl":
				v.setPl(nb);
				break;
			case "tc":
				v.setVtc(nb);
				break;
			case "velo":
				v.setVelo(nb);
				break;
			case "tmd":
				v.setTmd(nb);
				break;
			case "autres":
				v.setAutres(nb);
				break;
			case "moto":
				v.setMoto(nb);
				break;
			case "scooter":
				v.setScooter(nb);
				break;
			case "campingCar":
				v.setCampingCar(nb);
				break;
			case "pietonCycle":
				v.setPietonCycle(nb);
				break;
			case "deuxRoues":
				v.setDeuxRoues(nb);
				break;
			case "caravane":
				v.setCaravane(nb);
				break;
			case "train":
				v.setTrain(nb);
				break;
			case "tramway":
				v.setTramway(nb);
				break;
			case "enginAgricole":
				v.setEnginAgricole(nb);
				break;
			case "animaux":
				v.setAnimaux(nb);
				break;
			// An unknown key clears cle, so the check below stops the loop. The whole text is then
			// reparsed by MetierCommun, and any counts already set on v are discarded.
			default:
				cle = false;
			}
			// A later known key would have set cle back to true, so the loop stops at the first
			// unknown key.
			if (!cle) {
				break;
			}
		}
		// ancienne forme : six nombres sans clé connue
		return cle ? v : MetierCommun.getVehiculesEnCause(this, valeur);
	}

	/**
	 * The count getters delegate to the current value object, so they change when setValeurChamp
	 * installs another one.
	 */
	public int getVl() {
		return valeur.getVl();
	}

	/**
	 * Display flags are independent of the counts: hiding a category does not zero its count, and
	 * valueOf still writes it.
	 */
	public boolean isDisplayVl() {
		return displayVl;
	}

	public void setDisplayVl(boolean displayVl) {
		this.displayVl = displayVl;
	}

	public int getPl() {
		return valeur.getPl();
	}

	public boolean isDisplayPl() {
		return displayPl;
	}

	public void setDisplayPl(boolean displayPl) {
		this.displayPl = displayPl;
	}

	public int getVtc() {
		return valeur.getVtc();
	}

	public boolean isDisplayVtc() {
		return displayVtc;
	}

	public void setDisplayVtc(boolean displayVtc) {
		this.displayVtc = displayVtc;
	}

	public int getVelo() {
		return valeur.getVelo();
	}

	public boolean isDisplayVelo() {
		return displayVelo;
	}

	public void setDisplayVelo(boolean displayVelo) {
		this.displayVelo = displayVelo;
	}

	public int getTmd() {
		return valeur.getTmd();
	}

	public boolean isDisplayTmd() {
		return displayTmd;
	}

	public void setDisplayTmd(boolean displayTmd) {
		this.displayTmd = displayTmd;
	}

	public int getAutres() {
		return valeur.getAutres();
	}

	public boolean isDisplayAutres() {
		return displayAutres;
	}

	public void setDisplayAutres(boolean displayAutres) {
		this.displayAutres = displayAutres;
	}

	public int getMoto() {
		return valeur.getMoto();
	}

	public boolean isDisplayMoto() {
		return displayMoto;
	}

	public void setDisplayMoto(boolean displayMoto) {
		this.displayMoto = displayMoto;
	}

	public int getScooter() {
		return valeur.getScooter();
	}

	public boolean isDisplayScooter() {
		return displayScooter;
	}

	public void setDisplayScooter(boolean displayScooter) {
		this.displayScooter = displayScooter;
	}

	public int getCampingCar() {
		return valeur.getCampingCar();
	}

	public boolean isDisplayCampingCar() {
		return displayCampingCar;
	}

	public void setDisplayCampingCar(boolean displayCampingCar) {
		this.displayCampingCar = displayCampingCar;
	}

	public int getPietonCycle() {
		return valeur.getPietonCycle();
	}

	public boolean isDisplayPietonCycle() {
		return displayPietonCycle;
	}

	public void setDisplayPietonCycle(boolean displayPietonCycle) {
		this.displayPietonCycle = displayPietonCycle;
	}

	public int getDeuxRoues() {
		return valeur.getDeuxRoues();
	}

	public boolean isDisplayDeuxRoues() {
		return displayDeuxRoues;
	}

	public void setDisplayDeuxRoues(boolean displayDeuxRoues) {
		this.displayDeuxRoues = displayDeuxRoues;
	}

	public int getCaravane() {
		return valeur.getCaravane();
	}

	public boolean isDisplayCaravane() {
		return displayCaravane;
	}

	public void setDisplayCaravane(boolean displayCaravane) {
		this.displayCaravane = displayCaravane;
	}

	public int getTrain() {
		return valeur.getTrain();
	}

	public boolean isDisplayTrain() {
		return displayTrain;
	}

	public void setDisplayTrain(boolean displayTrain) {
		this.displayTrain = displayTrain;
	}

	public int getTramway() {
		return valeur.getTramway();
	}

	public boolean isDisplayTramway() {
		return displayTramway;
	}

	public void setDisplayTramway(boolean displayTramway) {
		this.displayTramway = displayTramway;
	}

	public int getEnginAgricole() {
		return valeur.getEnginAgricole();
	}

	public boolean isDisplayEnginAgricole() {
		return displayEnginAgricole;
	}

	public void setDisplayEnginAgricole(boolean displayEnginAgricole) {
		this.displayEnginAgricole = displayEnginAgricole;
	}

	public int getAnimaux() {
		return valeur.getAnimaux();
	}

	public boolean isDisplayAnimaux() {
		return displayAnimaux;
	}

	public void setDisplayAnimaux(boolean displayAnimaux) {
		this.displayAnimaux = displayAnimaux;
	}
}
