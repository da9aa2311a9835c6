/*
 * Scores a section by its count of relevant "chaussee" events with coefficient 10, so one event
 * per 1000 units of length already brings the note to 0.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;

import java.util.Arrays;

class CritereChaussee extends CritereLineaire {
	
	public CritereChaussee(int id) {
		super(id,I18n.getString("critere.chaussee"), Arrays.asList(new Filtre[] {new FiltreNature("chaussee")}));
	}
	

	@Override
	protected int getCooefLineaire() {
		return 10;
	}

}
