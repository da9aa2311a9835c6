/*
 * Scores mowing defects as the average, over relevant events, of points read from
 * "desordreAbords1". An event with "> 1m" counts 5, any other value or a missing field counts 0,
 * and a section with no matching event gets 10.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreCollectionChoixUnique;
import com.normetec.eq2rauto.critereseq2r.filtre.FiltreNature;
import com.normetec.eq2rauto.ui.I18n;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.Arrays;
import java.util.List;

class CritereFauchage extends Critere {
	
	public CritereFauchage(int id) {
		super(id, I18n.getString("critere.fauchage"),Arrays.asList(new Filtre[] {new FiltreNature("abords"),
				new FiltreCollectionChoixUnique("description", "Défaut Fauchage")}));
	}
	
	@Override
	public float compute(TronconEq2r troncon, List<Evenement> evenements) {
		List<Evenement> releventEvents = getRelevantEvents(troncon, evenements);
		
		float sommeNote = 0;
		// The divisor counts every relevant event, including those that add nothing, so two events
		// with one "> 1m" give 5/2 = 2.5.
		int nbEvt = releventEvents.size();
		for (Evenement evenement : releventEvents) {
			for (ValeurChamp val : evenement.getValeurNature().getValeurs()) {
				if (val.getChamp().equals("desordreAbords1")) {
					String valeur = ((ValeurChampCollectionChoixUnique)val).getValeur();
					if("> 1m".equals(valeur)) {
						sommeNote += 5;
					}
				}
			}
		}
		
		// moyenne des notes des evenements, 10 sans evenement
		if (nbEvt == 0)
			return 10;
		else
			return sommeNote/nbEvt;
	}

}
