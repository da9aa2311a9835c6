package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.util.ArrayList;
import java.util.List;

/**
 *  contenant la définition faisant réference dans l'attribut nom de la définition à un champ localisation.
 *
 */
public class ChampLocalisation extends ChampAbstrait {

	private static final long serialVersionUID = -5709072379267742644L;
	/**
	 * Constante sens pr positif pour la direction des pr.
	 */
	public static final int SENS_PR_POSITIF = 1;
	/**
	 * Constante sens pr négatif pour la direction des pr.
	 */
	public static final int SENS_PR_NEGATIF = 0;
	/** Valeur de la localisation. */
	private ValeurChampLocalisation valeur;

	/**
	 * Nom donné au composant.
	 */
	private static final String NOM_CHAMP_LOCALISATION = "localisation";

	/**
	 * propriété du composant permettant de définir si le composant propose la
	 * saisie simple ou complexe.
	 */
	private static final String TYPE_SAISIE = "typeSaisie";

	/**
	 * Composant propose uniquement des saisie simple.
	 */
	private static final String TYPE_SAISIE_SIMPLE = "simple";

	/**
	 * Composant propose des saisie complexes multi pr (autoroute).
	 */
	private static final String TYPE_SAISIE_COMPLEXE = "complexe";

	/** pr. */
	private boolean pr;

	/** alertC. */
	private boolean alertC;

	/** afficherSens. */
	private boolean afficherSens;

	/**
	 * Si ce champ est déclaré avec plusieurs autoroutes alors il va
	 * dynamiquement s'ajouter dans le menu la liste des autoroutes possible.
	 */
	protected List<Voie> voies;

	/**
	 * type.
	 */
	private String type = "linéaire";

	/**
	 * Dynamiquement la liste des accrochages du champ est injectée dans cet
	 * attribut.
	 */
	protected List<String> accrochages;

	/**
	 * caracteristiques.
	 */
	protected List<String> caracteristiques;

	protected List<String> departements;

	/**
	 * Constructeur.
	 */
	public ChampLocalisation() {
		// Every instance uses the fixed name "localisation", and the value created just below
		// carries the same name.
		super(NOM_CHAMP_LOCALISATION);

		// initialisation des valeurs d'origine
		valeur = new ValeurChampLocalisation(NOM_CHAMP_LOCALISATION);
		// Start values mean "nothing entered": -1 for each PR, absolute PR and point particulier,
		// null departments and empty strings. valueOf skips the PR start and end blocks while
		// their PR stays below zero.
		valeur.setDeptDebut(null);
		valeur.setPrDebut(-1);
		valeur.setAbsPrDebut(-1);
		valeur.setAdresseDebut("");
		valeur.setAdresseFin("");
		valeur.setDeptFin(null);
		valeur.setPrFin(-1);
		valeur.setAbsPrFin(-1);
		// By default a new location is taken from GPS, accepts accrochage and follows the positive
		// PR direction.
		valeur.setLocalisationParGps(true);
		// Coordinate arrays start empty rather than null, so valueOf writes no x or y until a
		// point is set.
		valeur.setX(new float[0]);
		valeur.setY(new float[0]);
		valeur.setSensPr(ChampLocalisation.SENS_PR_POSITIF);
		valeur.setVoie("");
		valeur.setAccrochage(true);
		valeur.setTrafic("");
		valeur.setCategorie("");
		valeur.setComplexe(false);
		valeur.setDirection("");
		valeur.setPointParticulier(-1);
		valeur.setComplementLocalisation("");
		// afficherSens belongs to the field, not to the value, so it is kept when setValeurChamp
		// replaces the value. The same holds for pr, alertC and the lists.
		setAffichageSens(true);
	}

	/**
	 * Retourne la voie.
	 * 
	 * @return voie
	 */
	public String getVoie() {
		return valeur.getVoie();
	}

	public void setDirection(final String direction) {
		valeur.setDirection(direction);
	}

	public String getDirection() {
		return valeur.getDirection();
	}

	/**
	 * Définit la voie.
	 * 
	 * @param voie
	 *            la nouvelle voie
	 */
	public void setVoie(final String voie) {
		valeur.setVoie(voie);
	}

	/**
	 * <p>
	 * Retourne <code>true</code> si et seulement si la voie est un lineaire de
	 * tunnel sinon <code>false</code>.
	 * </p>
	 * 
	 * @return <code>true</code> si et seulement si la voie est un lineaire de
	 *         tunnel sinon <code>false</code>.
	 */
	public boolean isTunnel() {
		// Delegates to Voie using the label of the currently selected voie.
		return Voie.isTunnel(valeur.getVoie());
	}

	/**
	 * <p>
	 * Retourne <code>true</code> si et seulement si un des lineaires de la liste
	 * des autoroutes du champ est concernée par un lineaire de tunnel sinon
	 * <code>false</code>.
	 * </p>
	 * 
	 * @return <code>true</code> si et seulement si un des lineaires de la liste
	 *         des autoroutes du champ est concernée par un lineaire de tunnel
	 *         sinon <code>false</code>.
	 */
	public boolean isGestionTunnel() {
		// voies must be set first: a null list throws NullPointerException, and an empty one
		// returns false. The loop stops at the first tunnel found.
		for (Voie v : voies) {
			if (Voie.isTunnel(v.getLibelle())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retourne axe.
	 * 
	 * @return axe
	 */
	public String getAxe() {
		return valeur.getAxe();
	}

	/**
	 * Définit axe.
	 * 
	 * @param axe
	 *            nouvelle axe
	 */
	public void setAxe(final String axe) {
		valeur.setAxe(axe);
	}

	/**
	 * Retourne pr.
	 * 
	 * @return pr
	 */
	public boolean isPr() {
		return pr;
	}

	/**
	 * <p>
	 * Retourne <code>true</code> si et seulement si la liste des départements
	 * du champ contient au moins deux éleménts sinon <code>false</code>.
	 * </p>
	 * 
	 * @return <code>true</code> si et seulement si la liste des départements du
	 *         champ contient au moins deux éleménts sinon <code>false</code>.
	 */
	public boolean isAfficheListeDepartements() {
		// A null list, or one with zero or one entry, returns false.
		return departements != null && departements.size() > 1;
	}

	/**
	 * Définit pr.
	 * 
	 * @param pr
	 *            nouveau pr
	 */
	public void setPr(final boolean pr) {
		this.pr = pr;
	}

	/**
	 * Retourne alertC.
	 * 
	 * @return alertC
	 */
	public boolean isAlertC() {
		return alertC;
	}

	/**
	 * Définit alertC.
	 * 
	 * @param alertC
	 *            nouveau alertC
	 */
	public void setAlertC(final boolean alertC) {
		this.alertC = alertC;
	}

	/**
	 * Retourne deptDebut.
	 * 
	 * @return deptDebut
	 */
	public String getDeptDebut() {
		return valeur.getDeptDebut();
	}

	/**
	 * Retourne prDebut.
	 * 
	 * @return prDebut
	 */
	public int getPrDebut() {
		return valeur.getPrDebut();
	}

	/**
	 * Retourne adresseDebut.
	 * 
	 * @return adresseDebut
	 */
	public String getAdresseDebut() {
		return valeur.getAdresseDebut();
	}

	/**
	 * Retourne adresseFin.
	 * 
	 * @return adresseFin
	 */
	public String getAdresseFin() {
		return valeur.getAdresseFin();
	}

	/**
	 * Définit deptDebut.
	 * 
	 * @param deptDebut
	 *            nouveau deptDebut
	 */
	public void setDeptDebut(final String deptDebut) {
		valeur.setDeptDebut(deptDebut);
	}

	/**
	 * Définit prDebut.
	 * 
	 * @param prDebut
	 *            nouveau prDebut
	 */
	public void setPrDebut(final int prDebut) {
		valeur.setPrDebut(prDebut);
	}

	/**
	 * Définit adresseDebut.
	 * 
	 * @param adresseDebut
	 *            nouveau adresseDebut
	 */
	public void setAdresseDebut(final String adresseDebut) {
		valeur.setAdresseDebut(adresseDebut);
	}

	/**
	 * Définit adresseFin.
	 * 
	 * @param adresseFin
	 *            nouveau adresseFin
	 */
	public void setAdresseFin(final String adresseFin) {
		valeur.setAdresseFin(adresseFin);
	}

	/**
	 * Retourne AbsolutePrDebut.
	 * 
	 * @return AbsolutePrDebut
	 */
	public int getAbsPrDebut() {
		return valeur.getAbsPrDebut();
	}

	/**
	 * définit AbsolutePrDebut.
	 * 
	 * @param absPrDebut
	 *            nouveau AbsolutePrDebut
	 */
	public void setAbsPrDebut(final int absPrDebut) {
		valeur.setAbsPrDebut(absPrDebut);
	}

	/**
	 * définit departement Fin.
	 * 
	 * @param deptFin
	 *            nouveau departement Fin
	 */
	public void setDeptFin(final String deptFin) {
		valeur.setDeptFin(deptFin);
	}

	/**
	 * retourne le department de Fin.
	 * 
	 * @return retourne le department de Fin
	 */
	public String getDeptFin() {
		return valeur.getDeptFin();
	}

	/**
	 * retourne le point de repere de fin.
	 * 
	 * @return retourne le point de repere de fin
	 */
	public int getPrFin() {
		return valeur.getPrFin();
	}

	/**
	 * définit le point de repere de fin.
	 * 
	 * @param prFin
	 *            nouveau le point de repere de fin
	 */
	public void setPrFin(final int prFin) {
		valeur.setPrFin(prFin);
	}

	/**
	 * retourne la valeur absolute du point de repere de fin.
	 * 
	 * @return retourne la valeur absolute du point de repere de fin
	 */
	public int getAbsPrFin() {
		return valeur.getAbsPrFin();
	}

	/**
	 * définit la valeur absolute du point de repere de fin.
	 * 
	 * @param absPrFin
	 *            nouvelle valeur du point de repere de fin
	 */
	public void setAbsPrFin(final int absPrFin) {
		valeur.setAbsPrFin(absPrFin);
	}

	/**
	 * retourne le sens du pr.
	 * 
	 * @return le sens du pr
	 */
	public int getSensPr() {
		return valeur.getSensPr();
	}

	/**
	 * définit le sens dy pr.
	 * 
	 * @param sensPr
	 *            nouveau le sens du pr
	 */
	public void setSensPr(final int sensPr) {
		valeur.setSensPr(sensPr);
	}

	/**
	 * retourne le localisant primaire.
	 * 
	 * @return le localisant primaire
	 */
	public String getLocalisantPrimaire() {
		return valeur.getLocalisantPrimaire();
	}

	/**
	 * définit le localisant primaire.
	 * 
	 * @param localisantPrimaire
	 *            nouveau le localisant primaire
	 */
	public void setLocalisantPrimaire(final String localisantPrimaire) {
		valeur.setLocalisantPrimaire(localisantPrimaire);
	}

	/**
	 * retourne le localisant absolu primaire.
	 * 
	 * @return le localisant absolu primaire
	 */
	public String getAbsLocalisantPrimaire() {
		return valeur.getAbsLocalisantPrimaire();
	}

	/**
	 * définit le localisant absolu primaire.
	 * 
	 * @param absLocalisantPrimaire
	 *            nouveau le localisant absolu primaire
	 */
	public void setAbsLocalisantPrimaire(final String absLocalisantPrimaire) {
		valeur.setAbsLocalisantPrimaire(absLocalisantPrimaire);
	}

	/**
	 * retourne le localisant secondaire.
	 * 
	 * @return le localisant secondaire
	 */
	public String getLocalisantSecondaire() {
		return valeur.getLocalisantSecondaire();
	}

	/**
	 * définit le localisant secondaire.
	 * 
	 * @param localisantSecondaire
	 *            nouveau le localisant secondaire
	 */
	public void setLocalisantSecondaire(final String localisantSecondaire) {
		valeur.setLocalisantSecondaire(localisantSecondaire);
	}

	/**
	 * retourne le localisant absolu secondaire.
	 * 
	 * @return le localisant absolu secondaire
	 */
	public String getAbsLocalisantSecondaire() {
		return valeur.getAbsLocalisantSecondaire();
	}

	/**
	 * définit le localisant absolu secondaire.
	 * 
	 * @param absLocalisantSecondaire
	 *            nouveau le localisant absolu secondaire
	 */
	public void setAbsLocalisantSecondaire(final String absLocalisantSecondaire) {
		valeur.setAbsLocalisantSecondaire(absLocalisantSecondaire);
	}

	/**
	 * retourne sensAlertC.
	 * 
	 * @return sensAlertC
	 */
	public int getSensAlertC() {
		return valeur.getSensAlertC();
	}

	/**
	 * Définit sensAlertC.
	 * 
	 * @param sensAlertC
	 *            nouveau sensAlertC
	 */
	public void setSensAlertC(final int sensAlertC) {
		valeur.setSensAlertC(sensAlertC);
	}

	/**
	 * Passing this lets the factory choose the createView overload that takes a ChampLocalisation.
	 */
	@Override
	public Object getView(final IComposantFactory factory) {
		return factory.createView(this);
	}

	/**
	 * Retourne la longueur.
	 * 
	 * @return longueur
	 */
	public int getLongueur() {
		return valeur.getLongueur();
	}

	/**
	 * Définit la longueur.
	 * 
	 * @param longueur
	 *            la nouvelle longueur
	 */
	public void setLongueur(final int longueur) {
		valeur.setLongueur(longueur);
	}

	/**
	 * Retourne la commune.
	 * 
	 * @return la commune
	 */
	public String getCommune() {
		return valeur.getCommune();
	}

	/**
	 * Définit la commune.
	 * 
	 * @param commune
	 *            la nouvelle commune
	 */
	public void setCommune(final String commune) {
		valeur.setCommune(commune);
	}

	/**
	 * Retourne le point de départ.
	 * 
	 * @return positionDebut
	 */
	public Position getPositionDebut() {
		return valeur.getPositionDebut();
	}

	/**
	 * Définit le point de départ.
	 * 
	 * @param positionDebut
	 *            la nouvelle position de départ
	 */
	public void setPositionDebut(final Position positionDebut) {
		valeur.setPositionDebut(positionDebut);
	}

	/**
	 * Retourne le point de fin.
	 * 
	 * @return positionFin
	 */
	public Position getPositionFin() {
		return valeur.getPositionFin();
	}

	/**
	 * Définit le point de fin.
	 * 
	 * @param positionFin
	 *            la nouvelle position de fin
	 */
	public void setPositionFin(final Position positionFin) {
		valeur.setPositionFin(positionFin);
	}

	/**
	 * Retourne la longitude.
	 * 
	 * @return x
	 */
	public float[] getX() {
		return valeur.getX();
	}

	/**
	 * Définit la longitude.
	 * 
	 * @param x
	 *            la nouvelle longitude
	 */
	public void setX(final float[] x) {
		valeur.setX(x);
	}

	/**
	 * Retourne la latitude.
	 * 
	 * @return y
	 */
	public float[] getY() {
		return valeur.getY();
	}

	/**
	 * Définit la latitude.
	 * 
	 * @param y
	 *            la nouvelle latitude
	 */
	public void setY(final float[] y) {
		valeur.setY(y);
	}

	/**
	 * Retourne valeur.
	 * 
	 * @return valeur
	 */
	@Override
	public ValeurChamp getValeurChamp() {
		return valeur;
	}

	/**
	 * Définit valeur.
	 * 
	 * @param valeur
	 *            nouveau valeur
	 */
	@Override
	public void setValeurChamp(final ValeurChamp valeur) {
		// Any ValeurChamp other than a ValeurChampLocalisation throws ClassCastException here. All
		// value getters and setters of this class delegate to the object set here.
		this.valeur = (ValeurChampLocalisation) valeur;
	}

	/**
	 * Retourne localisationParGps.
	 * 
	 * @return localisationParGps
	 */
	public boolean getLocalisationParGps() {
		return valeur.getLocalisationParGps();
	}

	/**
	 * Définit localisationParGps.
	 * 
	 * @param localisationParGps
	 *            nouveau localisationParGps
	 */
	public void setLocalisationParGps(final boolean localisationParGps) {
		valeur.setLocalisationParGps(localisationParGps);
	}

	/**
	 * Builds the key/value pairs from this field's current value, read through the getters. The
	 * first pair holds the entry type: "complexe" when the value is complex, "simple" otherwise.
	 */
	@Override
	public List<String[]> valueOf(final ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, valueOfString(TYPE_SAISIE, isComplexe() ? TYPE_SAISIE_COMPLEXE : TYPE_SAISIE_SIMPLE)));
		value.add(valueOf("voie", getVoie()));
		value.add(valueOf("axe", getAxe()));
		// A PR below zero, such as the -1 start value, omits the whole start block, department
		// included. Example: prDebut 12, absPrDebut 340 and deptDebut "-1" write prDebut "12" and
		// absPrDebut "340" but no deptDebut.
		if (getPrDebut() >= 0) {
			// A department that is null, "-1", or empty according to MetierCommun.estVide is left
			// out.
			if (getDeptDebut() != null && !"-1".equals(getDeptDebut()) && !MetierCommun.estVide(getDeptDebut())) {
				value.add(valueOf("deptDebut", "" + getDeptDebut()));
			}
			value.add(valueOf("prDebut", "" + getPrDebut()));
			value.add(valueOf("absPrDebut", "" + getAbsPrDebut()));
		}
		// The end of the location follows the same rule as the start.
		if (getPrFin() >= 0) {
			if (getDeptFin() != null && !"-1".equals(getDeptFin()) && !MetierCommun.estVide(getDeptFin())) {
				value.add(valueOf("deptFin", "" + getDeptFin()));
			}
			value.add(valueOf("prFin", "" + getPrFin()));
			value.add(valueOf("absPrFin", "" + getAbsPrFin()));
		}
		// Only the first coordinate of each array is written. For x = {2.35f, 2.40f} the pair is x
		// = "2.35"; a null or empty array writes nothing.
		if (getX() != null && getX().length > 0) {
			value.add(valueOf("x", "" + getX()[0]));
		}
		if (getY() != null && getY().length > 0) {
			value.add(valueOf("y", "" + getY()[0]));
		}
		// Direction is always written, even when empty.
		value.add(valueOf("direction", getDirection()));
		return value;
	}

	/**
	 * Only the entry type is read back. A missing typeSaisie counts as simple, and any text other
	 * than "complexe" gives a simple value. No voie, axe, PR or coordinate is read from the
	 * string, and the new value is not attached to this field.
	 */
	@Override
	public ValeurChamp parseValeur(final String valeur) {
		ValeurChampLocalisation v = new ValeurChampLocalisation(nom);
		MapDescription m = MapDescription.parse(valeur);
		v.setComplexe(m.getString(TYPE_SAISIE, TYPE_SAISIE_SIMPLE).equals(TYPE_SAISIE_COMPLEXE));
		return v;
	}

	public List<Voie> getVoies() {
		return voies;
	}

	public void setVoies(final List<Voie> voies) {
		this.voies = voies;
	}

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public List<String> getAccrochages() {
		return accrochages;
	}

	public void setAccrochages(final List<String> accrochages) {
		this.accrochages = accrochages;
	}

	public boolean isAccrochage() {
		return valeur.isAccrochage();
	}

	public boolean isAffichageSens() {
		return afficherSens;
	}

	public void setAccrochage(final boolean accrochage) {
		valeur.setAccrochage(accrochage);
	}

	public void setAffichageSens(final boolean afficherSens) {
		this.afficherSens = afficherSens;
	}

	public String getTrafic() {
		return valeur.getTrafic();
	}

	public boolean isComplexe() {
		return valeur.isComplexe();
	}

	public void setComplexe(final boolean c) {
		valeur.setComplexe(c);
	}

	public String getCategorie() {
		return valeur.getCategorie();
	}

	public List<String> getCaracteristiques() {
		return caracteristiques;
	}

	public void setCaracteristiques(final List<String> caracteristiques) {
		this.caracteristiques = caracteristiques;
	}

	public void setComplementLocalisation(final String c) {
		valeur.setComplementLocalisation(c);
	}

	public String getComplementLocalisation() {
		return valeur.getComplementLocalisation();
	}
	public List<String> getDepartements() {
		return departements;
	}

	public void setDepartements(final List<String> departements) {
		this.departements = departements;
	}

public void setPointParticulier(int pp){
	valeur.setPointParticulier(pp);
}
public int getPointParticulier(){
	return valeur.getPointParticulier();
}
}
