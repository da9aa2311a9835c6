/*
 * Locates a point by road axis, PR number and abscissa, with an optional department. The
 * three-argument constructor delegates to the four-argument one.
 */
package com.normetec.prismcentral.beans;

public class LocalisationPr {

	private String axe;
	private int pr;
	private String departement;
	private int abscisse;

	public LocalisationPr() {
	}

	public LocalisationPr(String axe, int pr, int abscisse) {
		// Leaves the department null.
		this(axe, pr, abscisse, null);
	}

	public LocalisationPr(String axe, int pr, int abscisse, String departement) {
		this.axe = axe;
		this.pr = pr;
		this.abscisse = abscisse;
		this.departement = departement;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPr() {
		return pr;
	}

	public void setPr(int pr) {
		this.pr = pr;
	}

	public int getAbscisse() {
		return abscisse;
	}

	public void setAbscisse(int abscisse) {
		this.abscisse = abscisse;
	}

	@Override
	public String toString() {
		// The department is not part of this text.
		return "LocalisationPr [axe=" + axe + ", pr=" + pr + ", abscisse=" + abscisse + "]";
	}

	public String getDepartement() {
		return departement;
	}

	public void setDepartement(String departement) {
		this.departement = departement;
	}

}
