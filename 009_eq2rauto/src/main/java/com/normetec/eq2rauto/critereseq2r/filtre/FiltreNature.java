/*
 * Filter that accepts an event only when its nature code equals codeNature exactly. It inspects no
 * field values, so getNomChamp reports the fixed name "nature".
 */
package com.normetec.eq2rauto.critereseq2r.filtre;

import com.normetec.prismandroid.model.evenements.Evenement;

public class FiltreNature extends Filtre {
	
	private String codeNature;

	public FiltreNature(String codeNature) {
		this.codeNature = codeNature;
	}

	@Override
	public boolean accept(Evenement evenement) {
		return evenement.getValeurNature().getCode().equals(codeNature);
	}

	@Override
	public String getNomChamp() {
		return "nature";
	}

	

}
