/*
 * Criterion that selects every event whose nature code is "vehicule", with no filter on any field,
 * and reports a fixed linear coefficient of 30.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;

import java.util.Arrays;

/**
 * Criter EQ2R VHU
 *
 */
public class CritereVHU extends CritereLineaire {
	private final static String CODE_NATURE = "vehicule";

	public CritereVHU(int idCritere) {

		super(idCritere,I18n.getString("critere.vhu"),
				Arrays.asList(new Filtre[]{new FiltreNature(CODE_NATURE)})
				);
	}

	@Override
	protected int getCooefLineaire() {
		return 30;
	}
}
