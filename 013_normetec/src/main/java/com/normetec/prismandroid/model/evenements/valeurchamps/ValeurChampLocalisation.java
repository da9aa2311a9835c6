/*
 * Holds one localisation field value as a plain mutable record: a road reference (axe, PR start
 * and end with their abs offsets, sens), primary and secondary localisants, start and end
 * addresses, two Position objects, parallel x/y coordinate arrays and descriptive strings. Every
 * property has a getter and setter that store and return the value unchanged, with no validation
 * and no link between properties. Callers must keep related values, such as prDebut and prFin or x
 * and y, consistent themselves. toString gives a short summary of a subset of the properties.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.model.Position;

/**
 * Valeur de champ TYPE_LOCALISATION
 */
public class ValeurChampLocalisation extends ValeurChamp {

	/**
	 * Java serialization checks this identifier against the one in a stored stream, so changing it
	 * stops earlier serialized localisation values from being read back.
	 */
	private static final long serialVersionUID = 2419449256331512259L;

	/**
	 * Infos axe
	 */
	private String					axe;

	/**
	 * Info prdebut
	 */
	private int						prDebut;

	/**
	 * Info absprdebut
	 */
	private int						absPrDebut;

	/**
	 * Informations pr de fin
	 */
	private int						prFin;

	/**
	 * Informations absprfin
	 */
	private int						absPrFin;

	/**
	 * Pi ou p2
	 */
	private int						sensPr;

	/**
	 * Localisant primaire
	 */
	private String					localisantPrimaire;

	/**
	 * Kept as a String, unlike the int abs fields of the PR and address parts; the class never
	 * parses or checks it.
	 */
	private String					absLocalisantPrimaire;

	/**
	 * Localisant secondaire
	 */
	private String					localisantSecondaire;

	/**
	 * Also a String, and set independently of localisantSecondaire.
	 */
	private String					absLocalisantSecondaire;

	/**
	 * Sens de l'axe 1 ou 2
	 */
	private int						sensAlertC;

	/**
	 * The start and end addresses are independent of the PR fields above; setting one group leaves
	 * the other untouched.
	 */
	private String					adresseDebut;

	private String					adresseFin;

	/**
	 * Ints default to 0, so an unset offset cannot be told apart from an explicit 0.
	 */
	private int						absAdresseDebut;

	private int						absAdresseFin;

	/**
	 * Accepts any int, like sensPr and sensAlertC; no direction range is checked in this class.
	 */
	private int						sensRue;

	private boolean					accrochage;

	/**
	 * Localisation du débur
	 */
	private Position				positionDebut;

	/**
	 * Localisation de la fin
	 */
	private Position				positionFin;

	/**
	 * Description de la localysiation
	 */
	private String					voie;

	/**
	 * Liste des coordonnees x
	 */
	private float[]					x;

	/**
	 * Liste des coordonnees y
	 */
	private float[]					y;

	/**
	 * Commune
	 */
	private String					commune;

	/**
	 * Info categorie
	 */
	private String					categorie;

	/**
	 * Info trafic
	 */
	private String					trafic;

	/**
	 * longueur en mètres du champ de localisation
	 */
	private int						longueur;

	/**
	 * Type de localisation : true = localisation GPS, false = localisation saisie
	 */
	private boolean					localisationParGps;

	/** Département du PR de début */
	private String deptDebut;

	/** Département du PR de fin */
	private String deptFin;

	/** Saisie complexe (plusieurs localisants) */
	private boolean complexe;

	/** Direction */
	private String direction;

	/** Identifiant du point particulier de tunnel */
	private int pointParticulier;

	/** Complément de localisation */
	private String complementLocalisation;

	/**
	 * Only the field identifier goes to the superclass; every property here keeps its default
	 * (null, 0 or false) until its setter runs.
	 */
	public ValeurChampLocalisation(String champ) {
		super(champ);
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbsPrDebut() {
		return absPrDebut;
	}

	public void setAbsPrDebut(int absPrDebut) {
		this.absPrDebut = absPrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbsPrFin() {
		return absPrFin;
	}

	public void setAbsPrFin(int absPrFin) {
		this.absPrFin = absPrFin;
	}

	public int getSensPr() {
		return sensPr;
	}

	public void setSensPr(int sensPr) {
		this.sensPr = sensPr;
	}

	public String getLocalisantPrimaire() {
		return localisantPrimaire;
	}

	public void setLocalisantPrimaire(String localisantPrimaire) {
		this.localisantPrimaire = localisantPrimaire;
	}

	public String getAbsLocalisantPrimaire() {
		return absLocalisantPrimaire;
	}

	public void setAbsLocalisantPrimaire(String absLocalisantPrimaire) {
		this.absLocalisantPrimaire = absLocalisantPrimaire;
	}

	public String getLocalisantSecondaire() {
		return localisantSecondaire;
	}

	public void setLocalisantSecondaire(String localisantSecondaire) {
		this.localisantSecondaire = localisantSecondaire;
	}

	public String getAbsLocalisantSecondaire() {
		return absLocalisantSecondaire;
	}

	public void setAbsLocalisantSecondaire(String absLocalisantSecondaire) {
		this.absLocalisantSecondaire = absLocalisantSecondaire;
	}

	public int getSensAlertC() {
		return sensAlertC;
	}

	public void setSensAlertC(int sensAlertC) {
		this.sensAlertC = sensAlertC;
	}

	public Position getPositionDebut() {
		return positionDebut;
	}

	public void setPositionDebut(Position positionDebut) {
		this.positionDebut = positionDebut;
	}

	public Position getPositionFin() {
		return positionFin;
	}

	public void setPositionFin(Position positionFin) {
		this.positionFin = positionFin;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes by the caller show up in this value.
	 */
	public float[] getX() {
		return x;
	}

	/**
	 * Keeps the caller's array by reference and does not compare the lengths of x and y, so
	 * callers pairing points by index must set matching arrays.
	 */
	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public int getLongueur() {
		return longueur;
	}

	/**
	 * Stored as given in metres; it is not computed from the positions or from the x/y points.
	 */
	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	/**
	 * Returns false until setLocalisationParGps is called, which per the field comment means a
	 * manually entered localisation.
	 */
	public boolean getLocalisationParGps() {
		return localisationParGps;
	}

	public void setLocalisationParGps(boolean localisationParGps) {
		this.localisationParGps = localisationParGps;
	}

	public String getAdresseDebut() {
		return adresseDebut;
	}

	public void setAdresseDebut(String adresseDebut) {
		this.adresseDebut = adresseDebut;
	}

	public String getAdresseFin() {
		return adresseFin;
	}

	public void setAdresseFin(String adresseFin) {
		this.adresseFin = adresseFin;
	}

	public int getAbsAdresseDebut() {
		return absAdresseDebut;
	}

	public void setAbsAdresseDebut(int absAdresseDebut) {
		this.absAdresseDebut = absAdresseDebut;
	}

	public int getAbsAdresseFin() {
		return absAdresseFin;
	}

	public void setAbsAdresseFin(int absAdresseFin) {
		this.absAdresseFin = absAdresseFin;
	}

	public int getSensRue() {
		return sensRue;
	}

	public void setSensRue(int sensRue) {
		this.sensRue = sensRue;
	}

	/**
	 * Summarises only axe, the PR bounds, commune, longueur and the point count; for example axe
	 * A7, prDebut 12, absPrDebut 300, prFin 14, absPrFin 50, commune null, longueur 2000 and a
	 * 5-element x give ValeurChampLocalisation [axe=A7, prDebut=12, absPrDebut=300, prFin=14,
	 * absPrFin=50, commune=null, longueur=2000, nbPoints=5].
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ValeurChampLocalisation [axe=");
		builder.append(axe);
		builder.append(", prDebut=");
		builder.append(prDebut);
		builder.append(", absPrDebut=");
		builder.append(absPrDebut);
		builder.append(", prFin=");
		builder.append(prFin);
		builder.append(", absPrFin=");
		builder.append(absPrFin);
		builder.append(", commune=");
		builder.append(commune);
		builder.append(", longueur=");
		builder.append(longueur);
		builder.append(", nbPoints=");
		// The point count comes from x only and is 0 when x is null, so y has no effect on the
		// summary.
		builder.append(x == null ? 0 : x.length);
		builder.append("]");
		return builder.toString();
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public boolean isAccrochage() {
		return accrochage;
	}

	public void setAccrochage(boolean accrochage) {
		this.accrochage = accrochage;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getTrafic() {
		return trafic;
	}

	public void setTrafic(String trafic) {
		this.trafic = trafic;
	}

	public String getDeptDebut() {
		return deptDebut;
	}

	public void setDeptDebut(String deptDebut) {
		this.deptDebut = deptDebut;
	}

	public String getDeptFin() {
		return deptFin;
	}

	public void setDeptFin(String deptFin) {
		this.deptFin = deptFin;
	}

	public boolean isComplexe() {
		return complexe;
	}

	public void setComplexe(boolean complexe) {
		this.complexe = complexe;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Returns 0 when never set, which cannot be told apart from an identifier of 0.
	 */
	public int getPointParticulier() {
		return pointParticulier;
	}

	public void setPointParticulier(int pointParticulier) {
		this.pointParticulier = pointParticulier;
	}

	public String getComplementLocalisation() {
		return complementLocalisation;
	}

	public void setComplementLocalisation(String complementLocalisation) {
		this.complementLocalisation = complementLocalisation;
	}
}
