/*
 * Holds the name, label, tab and restriction list shared by the field types, and supplies the
 * pair-building helpers their valueOf overrides use. The no-argument valueOf passes the field's
 * current value to the one-argument form, so a subclass only implements that one. The single-name
 * constructor uses the name as the label too.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;

import java.util.List;

public abstract class ChampAbstrait implements Champ {

	private static final long serialVersionUID = 2363653433225473728L;

	protected String libelle;

	protected List<Restriction> restrictions;

	protected String nom;

	protected String onglet;

	public void setOnglet(String onglet) {
		this.onglet = onglet;
	}

	@Override
	public String getOnglet() {
		return onglet;
	}

	public ChampAbstrait(String nom) {
		this(nom, nom);
	}

	public ChampAbstrait(String nom, String libelle) {
		this.nom = nom;
		this.libelle = libelle;
	}


	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libele) {
		this.libelle = libele;
	}

	@Override
	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	@Override
	public boolean equals(Object obj) {
		// A String equals this field when it matches the name, so a field can be found by its
		// name; any other object falls back to identity comparison.
		if (obj instanceof String) {
			return nom.equals(obj);
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public void setRestrictions(List<Restriction> restrictions) {
		this.restrictions = restrictions;

	}

	@Override
	public List<Restriction> getRestrictions() {
		return restrictions;
	}

	public List<String[]> valueOf() {
		return valueOf(getValeurChamp());
	}

	public static String[] valueOf(String nomChamp, String valeur) {
		return new String[] { nomChamp, valeur };
	}

	public static String valueOfString(String nomChamp, String valeur) {
		// Builds "name=value" text, e.g. ("etat", "oui") gives "etat=oui"; a null value makes
		// concat throw NullPointerException.
		return nomChamp.concat("=").concat(valeur);
	}
}
