/*
 * Police-signage criterion that selects "equipement" events with description "Signalisation
 * verticale", panel type "Police" and a first equipment defect among three values, and reports a
 * fixed linear coefficient of 5.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;

import java.util.Arrays;

/**
 * Criter EQ2R Signalisation Verticale Police
 *
 */
public class CritereSignalisationVerticalePolice extends CritereLineaire {
	private final static String CODE_NATURE = "equipement";
	private final static String DESCRIPTION = "Signalisation verticale";
	private final static String TYPE = "Police";
	/**
	 * This is a String array, so it is passed as the varargs array itself, and Arrays.asList wraps
	 * this same array instead of copying it.
	 */
	private final static String DESORDRES[] = {"Panneau endommagé","Effacé","Panneau manquant"};

	public CritereSignalisationVerticalePolice(int idCritere) {
		   super(idCritere,I18n.getString("critere.police"),
				Arrays.asList(new Filtre[]{new FiltreNature(CODE_NATURE),
										   new FiltreCollectionChoixUnique("description",DESCRIPTION),
										   new FiltreCollectionChoixUnique("typePanneau",TYPE),
										   new FiltreCollectionChoixUnique("desordreEquipement1",DESORDRES)}
		));
	}

	@Override
	protected int getCooefLineaire() {
		return 5;
	}

}
