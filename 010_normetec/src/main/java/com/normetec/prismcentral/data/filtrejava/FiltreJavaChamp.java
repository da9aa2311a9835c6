/*
 * Base for filters that test one named field of an event's nature. It holds the field name, the
 * filter value and the nature, and looks up a field's value inside an event.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public abstract class FiltreJavaChamp implements FiltreJava {

	protected String nom;
	protected Object valeur;
	protected Nature n;
	
	

	/**
	 * valeur stays null until setValeur is called.
	 */
	public FiltreJavaChamp(Nature n,String nom) {
		this.nom = nom;
		this.n=n;
	}

	public FiltreJavaChamp(Nature n, String nom, Object valeur) {
		this.nom = nom;
		this.valeur = valeur;
		this.n = n;
	}

	@Override
	public String getChampNom() {
		return nom;
	}

	@Override
	public String getNatureNom() {
		return n != null ? n.getCode() : null;
	}

	@Override
	public Object getValeur() {
		return valeur;
	}

	@Override
	public void setValeur(Object valeur) {
		this.valeur = valeur;
	}

	/**
	 * Scans linearly and returns the first value whose getChamp() equals nom, or null when none
	 * does. The event must carry a nature value.
	 */
	public ValeurChamp getValeurChamp(String nom, Evenement e) {
		for (ValeurChamp v : e.getValeurNature().getValeurs()) {
			if (v.getChamp().equals(nom)) {
				return v;
			}
		}
		return null;
	}

}
