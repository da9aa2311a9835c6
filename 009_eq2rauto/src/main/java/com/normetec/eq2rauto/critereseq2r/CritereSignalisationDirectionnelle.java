/*
 * Directional-signage criterion whose four filters select "equipement" events described as
 * "Signalisation verticale", with panel type "Directionnel" and a first equipment defect among
 * three listed values. It reports a fixed linear coefficient of 10.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;

import java.util.Arrays;
import java.util.List;

/**
 * Criter EQ2R Signalisation Directionnelle
 *
 */
public class CritereSignalisationDirectionnelle extends CritereLineaire {
	private final static String DESCRIPTION = "Signalisation verticale";
	
	private final static String CODE_NATURE = "equipement";
	private final static String TYPE = "Directionnel";
	/**
	 * Because this is a List, the constructor call uses the List overload of
	 * FiltreCollectionChoixUnique, and any one of the three strings satisfies that filter.
	 */
	private final static List<String> DESORDRES = Arrays.asList(new String[]{"Panneau endommagé","Effacé","Panneau manquant"});

	public CritereSignalisationDirectionnelle(int idCritere){
		super(idCritere,I18n.getString("critere.directionnelle"),
				Arrays.asList(new Filtre[]{new FiltreNature(CODE_NATURE),
										   new FiltreCollectionChoixUnique("description",DESCRIPTION),
										   new FiltreCollectionChoixUnique("typePanneau",TYPE),
										   new FiltreCollectionChoixUnique("desordreEquipement1",DESORDRES)})
						);
	}

	@Override
	protected int getCooefLineaire() {
		return 10;
	}
}
