/*
 * Represents a road location as a reference point (an EntitePr) plus a distance from it. It parses
 * such locations from "pr+distance" strings, orders them along a road and formats them back to
 * text. Most accessors delegate to entitePr and fall back to -1, null or false when it is absent
 * or reports itself null. Both setDistancePr overloads store 0 while entitePr is null, so the
 * reference point must be set before the distance; the string constructors and setLocalisantPr
 * call setPr first for that reason.
 */
package gls.localisation.pr;

import gls.localisation.InfoDepartement;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

public class LocalisantPr {

	private EntitePr entitePr;
	/**
	 * Offset from the reference point; setDistancePr may have added the entity's abscissa to it,
	 * while the constructors taking a long and initialiseDistancePr store it unchanged.
	 */
	private long distancePr;

	public LocalisantPr() {
	}

	public LocalisantPr(int pr, long distancePr) {
		entitePr = new EntitePr(pr);
		this.distancePr = distancePr;
	}

	public LocalisantPr(EntitePr entitePr, long distancePr) {
		this.entitePr = entitePr;
		this.distancePr = distancePr;
	}

	public LocalisantPr(String localisantPr) {
		setLocalisantPr(localisantPr);
	}

	/**
	 * setPr must run first, or setDistancePr would see a null entitePr and store 0.
	 */
	public LocalisantPr(String localisantPr, String distancePr) {
		setPr(localisantPr);		
		setDistancePr(distancePr);
	}

	public LocalisantPr(String localisantPr, long distancePr) {
		setPr(localisantPr);		
		setDistancePr(distancePr);
	}

	public boolean aDepartement() {
		if ((entitePr != null) && entitePr.aDepartement())
			return true;
		else
			return false;
	}

	public void setPr(int pr) {
		// -1 clears the entity, matching the -1 that getPr returns for an empty locator.
		if (pr == -1)
			entitePr = null;
		else
			setEntitePr(new EntitePr(pr));
	}

	public void setPr(String pr) {

		// A null or empty string clears the entity instead of building one from "".
		if ((pr != null) && !pr.equals(""))
			setEntitePr(new EntitePr(pr));
		else
			entitePr = null;
	}

	/**
	 * Unlike estVide, which tests getPr() == -1, this defers to the entity's own estNulle.
	 */
	public boolean estNulle() {

		if ((entitePr == null) || (entitePr.estNulle()))
			return true;
		else
			return false;
	}

	public void setDepartement(int departement) {

		if (!estNulle())
			entitePr.setDepartement(departement);
	}

	public int getDepartement() {

		if (!estNulle())
			return entitePr.getDepartement();
		else
			return -1;

	}
	
	public void setRoute(String route) {

		if (!estNulle())
			entitePr.setRoute(route);
	}

	public String getRoute() {

		if (!estNulle())
			return entitePr.getRoute();
		else
			return null;

	}	
	

	public int getPr() {

		if (!estNulle())
			return entitePr.getPr();
		else
			return -1;

	}

	public void setLocalisantPr(String pr, long distance) {
		setPr(pr);
		setDistancePr(distance);
	}

	/**
	 * The same EntitePr instance becomes shared by both locators; initialiseDistancePr is used so
	 * the copied distance is not shifted by the abscissa a second time.
	 */
	public void setLocalisantPr(LocalisantPr localisantPr) {
		setEntitePr(localisantPr.getEntitePr());
		initialiseDistancePr(localisantPr.getDistancePr());
	}

	public boolean estVide() {
		if ((entitePr == null) || (entitePr.getPr() == -1))
			return true;
		else
			return false;
	}

	/**
	 * pr must not be null. For "12 + 350", "12" becomes the reference point and "350" is parsed as
	 * the distance; for "12" alone, the distance becomes 0 plus the entity's abscissa.
	 */
	public void setLocalisantPr(String pr) {

		int positionPlusPrpk;

		positionPlusPrpk = pr.indexOf('+');

		if (positionPlusPrpk == -1) { // pas de +
			setPr(pr.trim());
			setDistancePr(0);
		} else {
			// A trailing '+' leaves an empty distance string, which setDistancePr(String) turns
			// into 0.
			setPr(pr.substring(0, positionPlusPrpk).trim());
			if (positionPlusPrpk == pr.length()) // le + est en fin de chaine
				setDistancePr(0);
			else
				setDistancePr(pr.substring(positionPlusPrpk + 1));
		}

	}

	public void setEntitePr(EntitePr entitePr) {
		this.entitePr = entitePr;
	}

	/**
	 * The entity's abscissa is added: with getAbscisse() returning 100, passing 250 stores 350.
	 */
	public void setDistancePr(long distancePr) {

		if (entitePr == null)
			this.distancePr = 0;
		else
			this.distancePr = distancePr + entitePr.getAbscisse();

	}

	public void initialiseDistancePr(long distancePr) {
		this.distancePr = distancePr;
	}

	/**
	 * Unlike the long overload, no abscissa is added; text that Long.parseLong rejects, including
	 * null or "", gives 0.
	 */
	public void setDistancePr(String distancePr) {

		if (entitePr == null)
			this.distancePr = 0;
		else
			try {
				this.distancePr = Long.parseLong(distancePr);
			} catch (Exception e) {
				this.distancePr = 0;
			}
	}

	public boolean estBaionnette() {
		if (entitePr != null)
			return entitePr.estBaionnette();
		return false;
	}

	public boolean estAbscisseNegatif() {
		if (entitePr != null)
			return entitePr.estAbscisseNegatif();
		return false;
	}

	public EntitePr getEntitePr() {
		return entitePr;
	}

	public long getDistancePr() {
		return distancePr;
	}


	public boolean equals(EntitePr pr) {
		return equals(pr, false);
	}

	/**
	 * Only the reference points are compared, never the distances.
	 */
	public boolean equals(EntitePr pr, boolean testBaionnette) {


		if (!estNulle() && entitePr.equals(pr, testBaionnette))
			return true;
		else
			return false;
	}

	
	public boolean equals(LocalisantPr pr) {

		if ((pr != null)&& equals(pr.getEntitePr()))
			return true;
		else
			return false;
	}
	
	
	/**
	 * The argument is turned into text with GLS.getString and parsed as a locator string, so the
	 * comparison goes through that text form.
	 */
	public boolean equals(Object pr) {

		return equals(new LocalisantPr(GLS.getString(pr)));
		
	}
	

	
	
	/**
	 * With distance set, the distances must also match exactly, on top of equal reference points.
	 */
	public boolean equals(LocalisantPr pr, boolean distance) {

		if (!distance)
			return equals(pr);
		
		if (equals(pr) && (distancePr == pr.getDistancePr()))
			return true;
		else
			return false;
	}
	

	public boolean estApres(LocalisantPr pr) {
		
		return estApres(pr, false);
		
	}

	/**
	 * A null or unset locator on either side gives false. For example, 5+200 against 5+100, both
	 * with non-negative abscissas, is true; with both negative, the smaller distance is the later
	 * one.
	 */
	public boolean estApres(LocalisantPr pr, boolean testBaionnette) {

		boolean val = false;
		
		// Test d'adressage !

		if (estNulle() || (pr == null) || pr.estNulle())
			return val;

		// Across two different known departments, the comparison is reversed: this locator is
		// after pr when its reference number is smaller.
		if (aDepartement() && pr.aDepartement()
				&& pr.getDepartement() != getDepartement()) {
			val = (getPr() < pr.getPr());
			return val;

		} else {
			if (getPr() > pr.getPr())
				val = true;
			else if (equals(pr.getEntitePr(), testBaionnette))
				if (estAbscisseNegatif() && pr.estAbscisseNegatif())
					val = (distancePr < pr.getDistancePr());
				else if (!estAbscisseNegatif() && !pr.estAbscisseNegatif())
					val = (distancePr > pr.getDistancePr());
				else
					val = pr.estAbscisseNegatif();
		}

		return val;
	}

	public boolean estAvant(LocalisantPr pr) {

		return estAvant(pr, false);
		
	}
	
	/**
	 * Mirror of estApres: with the same reference point and mixed abscissa signs, this locator is
	 * before pr when its own abscissa is negative.
	 */
	public boolean estAvant(LocalisantPr pr, boolean testBaionnette) {

		boolean val = false;

		// Test d'adressage !
		if (estNulle() || (pr == null) || pr.estNulle())
			return val;

		if (aDepartement() && pr.aDepartement()
				&& (pr.getDepartement() != getDepartement())) {
			val = (getPr() > pr.getPr());
			return val;
		} else {
			if (getPr() < pr.getPr())
				val = true;
			else if (equals(pr.getEntitePr(), testBaionnette))
				if (estAbscisseNegatif() && pr.estAbscisseNegatif())
					val = (distancePr > pr.getDistancePr());
				else if (!estAbscisseNegatif() && !pr.estAbscisseNegatif())
					val = (distancePr < pr.getDistancePr());
				else
					val = estAbscisseNegatif();
		}
		return val;
	}

	/**
	 * For example, ("12", "300", "33") gives "(33)12+300". An empty pr or a pr of -1 gives "", and
	 * a distance of -1 is left off.
	 */
	public static String toString(String pr, String distance, String departement) {

		if (LocalisationInfo.estVide(pr) || (GLS.getInt(pr) == -1))
			return "";

		String stringPr = "";

		if (!LocalisationInfo.estNulle(departement))
			stringPr = "(" + departement + ")" + pr;
		else
			stringPr = pr;

		if (!LocalisationInfo.estNulle(distance) && (GLS.getInt(distance) != -1))
			stringPr += "+" + distance;

		return stringPr;
		
	}

	public static String toString(String pr, InfoDepartement departement) {

		if (LocalisationInfo.estVide(pr))
			return "";

		if (departement != null)
			return "(" + departement.getNumero() + ")" + pr;
		else
			return pr;
	}

	public static String toString(int pr, String departement) {
		
		return toString(String.valueOf(pr), departement);
	}

	
	/**
	 * A numeric department from 0 to 9 is padded, so ("12", "5") gives "(05)12". A department of
	 * "-1", or one that estNulle rejects, returns pr unchanged.
	 */
	public static String toString(String pr, String departement) {

		if (LocalisationInfo.estNulle(pr))
			return "";
		
		if (LocalisationInfo.estNulle(departement) || departement.equals("-1"))
			return pr;

		if (GLS.estNumerique(departement)) {

			int num = GLS.getInt(departement);

			if ((num < 10) && num > -1)
				return "(0" + String.valueOf(num) + ")" + pr;
			else
				return "(" + departement + ")" + pr;

		} else
			return "(" + departement + ")" + pr;
		
	}

	public String toString(boolean afficherDepartement) {

		if ((entitePr == null) || (entitePr.estNulle()))
			return "";
		else {
			// With the department, the text comes from EntitePr's own toString; without it, only
			// the bare number is used, as in "12+300".
			if (afficherDepartement)
				return entitePr + "+" + distancePr;
			else
				return entitePr.getPr() + "+" + distancePr;
		}
	}

	public String toString() {
		return toString(true);
	}

}
