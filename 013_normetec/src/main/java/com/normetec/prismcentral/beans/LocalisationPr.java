/*
 * Holds a location as a string axe plus two integers, pr and abscisse. It can be filled through
 * the no-argument constructor and the setters, or all at once through the full constructor, and
 * toString prints the three values.
 */
package com.normetec.prismcentral.beans;

public class LocalisationPr {
	private String axe;
	private int pr;
	private int abscisse;

	/**
	 * Leaves axe null and both integers at 0.
	 */
	public LocalisationPr() {
		super();
	}

	public LocalisationPr(String axe, int pr, int abscisse) {
		super();
		this.axe = axe;
		this.pr = pr;
		this.abscisse = abscisse;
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
		return "LocalisationPr [axe=" + axe + ", pr=" + pr + ", abscisse="
				+ abscisse + "]";
	}

	

}
