/*
 * Holds a territory's name, display label, road zone and list of centres, which are filled either
 * by the four-argument constructor or by setters after the empty one; toString shows the label, so
 * it returns null until a label is set.
 */
package prism.commun;

import java.util.Vector;

public class Territoire {

	private String nom;
	private String libelle;
	private String zoneRoutiere;
	private Vector<Centre> centres;

	/**
	 * @return Valeur de libelle.
	 */
	public String getLibelle() {
		return libelle;
	}

	/**
	 * Définit la valeur de libelle.
	 * @param libelle La nouvelle valeur de libelle.
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public Territoire() {}

	/**
	 * The centres vector is stored by reference, so later changes made through the caller's vector
	 * show through getCentres.
	 */
	public Territoire(String nom,String libelle,String zoneRoutiere ,Vector<Centre> centres) {
		this.nom=nom;
		this.libelle=libelle;
		this.zoneRoutiere=zoneRoutiere;
		this.centres=centres;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Vector<Centre> getCentres() {
		return centres;
	}

	public void setCentres(Vector<Centre> centres) {
		this.centres = centres;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	@Override
	public String toString() {
		return libelle;
	}
}
