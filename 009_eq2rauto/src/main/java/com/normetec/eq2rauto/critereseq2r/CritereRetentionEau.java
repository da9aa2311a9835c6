/*
 * Water-retention criterion that keeps events whose nature code is "abords" and whose
 * "description" choice is "Défaut Curage", and reports 5 as its linear coefficient.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;

import java.util.Arrays;

public class CritereRetentionEau extends CritereLineaire {
	private final static String CODE_NATURE = "abords";
	private final static String DESCRIPTION = "Défaut Curage";

	public CritereRetentionEau(int idCritere) {
		   super(idCritere,I18n.getString("critere.eau"),
				Arrays.asList(new Filtre[]{new FiltreNature(CODE_NATURE),
										   new FiltreCollectionChoixUnique("description",DESCRIPTION)}
		));
	}

	/**
	 * The coefficient is fixed at 5 for every instance, since the constructor takes no coefficient
	 * argument.
	 */
	@Override
	protected int getCooefLineaire() {
		return 5;
	}

}
