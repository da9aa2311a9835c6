/*
 * Serializable survey record made of a voie, a start and an end each given as axe, pr and commune
 * strings, a longueur, a Calendar date, several attribute strings and a geometry as two float
 * arrays. Every setter stores its argument as is. The Calendar and both arrays are therefore
 * shared with the caller, and a change made through either reference is seen by the other.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Relevé de débroussaillage
 */
public class Releve implements Serializable {

	private static final long serialVersionUID = 1L;

	private String voie;
	private String axeDebut;
	/**
	 * PR values are strings here, whereas Troncon holds prDebut and prFin as ints.
	 */
	private String prDebut;
	private String communeDebut;
	private String axeFin;
	private String prFin;
	private String communeFin;
	/**
	 * An int that is 0 until set, and it is not derived from the geometry arrays.
	 */
	private int longueur;
	private Calendar date;
	/**
	 * These attributes are free strings, and no allowed values are enforced here.
	 */
	private String arbre;
	private String cloture;
	private String dense;
	private String largeur4m;
	private String largeur20m;
	private String zad;
	private String zd;
	private String znc;
	/**
	 * x and y are separate arrays. Nothing here checks that their lengths match, so code that
	 * pairs x[i] with y[i] must check it first.
	 */
	private float[] x;
	private float[] y;

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public String getAxeDebut() {
		return axeDebut;
	}

	public void setAxeDebut(String axeDebut) {
		this.axeDebut = axeDebut;
	}

	public String getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(String prDebut) {
		this.prDebut = prDebut;
	}

	public String getCommuneDebut() {
		return communeDebut;
	}

	public void setCommuneDebut(String communeDebut) {
		this.communeDebut = communeDebut;
	}

	public String getAxeFin() {
		return axeFin;
	}

	public void setAxeFin(String axeFin) {
		this.axeFin = axeFin;
	}

	public String getPrFin() {
		return prFin;
	}

	public void setPrFin(String prFin) {
		this.prFin = prFin;
	}

	public String getCommuneFin() {
		return communeFin;
	}

	public void setCommuneFin(String communeFin) {
		this.communeFin = communeFin;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * Keeps the caller's Calendar instance, so mutating it afterwards (for example with add)
	 * changes this record's date too.
	 */
	public void setDate(Calendar date) {
		this.date = date;
	}

	public String getArbre() {
		return arbre;
	}

	public void setArbre(String arbre) {
		this.arbre = arbre;
	}

	public String getCloture() {
		return cloture;
	}

	public void setCloture(String cloture) {
		this.cloture = cloture;
	}

	public String getDense() {
		return dense;
	}

	public void setDense(String dense) {
		this.dense = dense;
	}

	public String getLargeur4m() {
		return largeur4m;
	}

	public void setLargeur4m(String largeur4m) {
		this.largeur4m = largeur4m;
	}

	public String getLargeur20m() {
		return largeur20m;
	}

	public void setLargeur20m(String largeur20m) {
		this.largeur20m = largeur20m;
	}

	public String getZad() {
		return zad;
	}

	public void setZad(String zad) {
		this.zad = zad;
	}

	public String getZd() {
		return zd;
	}

	public void setZd(String zd) {
		this.zd = zd;
	}

	public String getZnc() {
		return znc;
	}

	public void setZnc(String znc) {
		this.znc = znc;
	}

	public float[] getX() {
		return x;
	}

	/**
	 * Stores the array reference itself, so a later write into the caller's array alters this
	 * record's geometry.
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
}
