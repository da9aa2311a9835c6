/*
 * Base for filters built from a Champ definition rather than a bare name, so subclasses can reach
 * its restrictions; it also keeps an optional Nature that scopes the filter, and an untyped value
 * that subclasses cast to a list.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public abstract class FiltreJavaChampDynamique implements FiltreJava {
	protected Champ champ;
	protected Object valeur;
	protected Nature n;

	public FiltreJavaChampDynamique(Nature n, Champ champ, Object valeur) {
		this.n = n;
		this.champ = champ;
		this.valeur = valeur;
	}

	public Champ getChamp() {
		return champ;
	}

	@Override
	public String getChampNom() {
		return champ.getNom();
	}

	@Override
	public String getNatureNom() {
		// A null nature yields null, which the interface reads as all natures.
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
	 * First value of the event whose field equals nom, or null; subclasses take null to mean the
	 * field is absent.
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
