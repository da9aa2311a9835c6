/*
 * Accepts events whose nature code equals codeNature exactly; it reports the field name nature and
 * carries no value, so setValeur ignores its argument and getValeur returns null.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;

public class FiltreNature implements FiltreJava {
	private String codeNature;

	public FiltreNature(String codeNature) {
		this.codeNature = codeNature;
	}

	@Override
	public boolean accept(Evenement e) {
		return e.getValeurNature().getCode().equals(codeNature);
	}

	@Override
	public String getChampNom() {
		return "nature";
	}

	@Override
	public void setValeur(Object valeur) {
		// Rien à faire
	}

	@Override
	public Object getValeur() {
		return null;
	}
}
