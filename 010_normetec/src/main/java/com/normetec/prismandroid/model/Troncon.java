/*
 * Serializable road section located by PR. It holds identifiers, description, axe and circuit
 * strings, a start and an end each given as departement, PR and abscisse, a length, classification
 * and service data, obligatoire and salage flags, and a geometry. The geometry can be held in
 * three forms side by side: float arrays x and y, start and end Points, and Vectors of double
 * arrays xs and ys. The class does not derive any form from another, so whoever fills one form
 * must fill the others it needs. toString returns only the id.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * Tronçon de route localisé par PR (base des barreaux VH, zones sensibles, zones d'ombre)
 */
public class Troncon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Separate from tronconId, and only this id is used by toString.
	 */
	private String id;
	private String tronconId;
	private String description;
	private String axe;
	private String circuit;
	/**
	 * The start is a departement string, a PR number and an abscisse offset, and the end repeats
	 * the same three parts.
	 */
	private String departementPrDebut;
	private int prDebut;
	private int abscissePrDebut;
	private String departementPrFin;
	private int prFin;
	private int abscissePrFin;
	/**
	 * Stored as given rather than computed from the PR bounds or the geometry.
	 */
	private int longueur;
	private String classification;
	private int indice;
	/**
	 * Boxed Long so that null can mean no value. The int, float and boolean fields cannot express
	 * that and default to 0 or false.
	 */
	private Long niveauService;
	private boolean obligatoire;
	private boolean salage;
	/**
	 * An int code for direction, stored as given and 0 until set.
	 */
	private int sensNumerique;
	private float grammage;
	private float largeur;
	/**
	 * These arrays are protected, so subclasses such as TronconFauchage can reach them directly
	 * without going through the accessors.
	 */
	protected float[] x;
	protected float[] y;
	/**
	 * Start and end points are separate objects, and nothing here keeps them consistent with x and
	 * y.
	 */
	private Point pointDebut;
	private Point pointFin;
	/**
	 * Double-precision geometry held in Vectors alongside the float arrays. Vector methods are
	 * synchronized per call, but a sequence of calls is not atomic.
	 */
	private Vector<double[]> xs;
	private Vector<double[]> ys;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTronconId() {
		return tronconId;
	}

	public void setTronconId(String tronconId) {
		this.tronconId = tronconId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getCircuit() {
		return circuit;
	}

	public void setCircuit(String circuit) {
		this.circuit = circuit;
	}

	public String getDepartementPrDebut() {
		return departementPrDebut;
	}

	public void setDepartementPrDebut(String departementPrDebut) {
		this.departementPrDebut = departementPrDebut;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbscissePrDebut() {
		return abscissePrDebut;
	}

	public void setAbscissePrDebut(int abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	public String getDepartementPrFin() {
		return departementPrFin;
	}

	public void setDepartementPrFin(String departementPrFin) {
		this.departementPrFin = departementPrFin;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public Long getNiveauService() {
		return niveauService;
	}

	public void setNiveauService(Long niveauService) {
		this.niveauService = niveauService;
	}

	public boolean isObligatoire() {
		return obligatoire;
	}

	public void setObligatoire(boolean obligatoire) {
		this.obligatoire = obligatoire;
	}

	public boolean isSalage() {
		return salage;
	}

	public void setSalage(boolean salage) {
		this.salage = salage;
	}

	public int getSensNumerique() {
		return sensNumerique;
	}

	public void setSensNumerique(int sensNumerique) {
		this.sensNumerique = sensNumerique;
	}

	public float getGrammage() {
		return grammage;
	}

	public void setGrammage(float grammage) {
		this.grammage = grammage;
	}

	public float getLargeur() {
		return largeur;
	}

	public void setLargeur(float largeur) {
		this.largeur = largeur;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this tronçon.
	 */
	public float[] getX() {
		return x;
	}

	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}

	public Point getPointDebut() {
		return pointDebut;
	}

	public void setPointDebut(Point pointDebut) {
		this.pointDebut = pointDebut;
	}

	public Point getPointFin() {
		return pointFin;
	}

	public void setPointFin(Point pointFin) {
		this.pointFin = pointFin;
	}

	/**
	 * Returns the live Vector, so adding to it changes this tronçon's geometry.
	 */
	public Vector<double[]> getXs() {
		return xs;
	}

	public void setXs(Vector<double[]> xs) {
		this.xs = xs;
	}

	public Vector<double[]> getYs() {
		return ys;
	}

	public void setYs(Vector<double[]> ys) {
		this.ys = ys;
	}

	/**
	 * @return id pour l'affichage des tronçons ("null" tant qu'il n'est pas attribué)
	 */
	@Override
	public String toString() {
		// String.valueOf(Object) turns a null id into the text "null" instead of throwing.
		return String.valueOf(id);
	}
}
