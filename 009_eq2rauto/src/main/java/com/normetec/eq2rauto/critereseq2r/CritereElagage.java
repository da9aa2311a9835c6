/*
 * Scores pruning defects on a section from 10 down to 0, using the total defect length read from
 * "precisionAbords" in matching "abords" events.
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

class CritereElagage extends Critere {
	
	public CritereElagage(int id) {
		super(id, I18n.getString("critere.elagage"),Arrays.asList(new Filtre[] {new FiltreNature("abords"),
				new FiltreCollectionChoixUnique("description", "Défaut Elagage")}));
	}
	
	public float compute(TronconEq2r troncon, List<Evenement> evenements) {
		
		List<Evenement> releventEvents = getRelevantEvents(troncon, evenements);
		
		float lineaire = 0;
		for (Evenement evenement : releventEvents) {
			for (ValeurChamp val : evenement.getValeurNature().getValeurs()) {
				if (val.getChamp().equals("precisionAbords")) {
					String valeur = ((ValeurChampCollectionChoixUnique)val).getValeur();
					// Any event marked as over 1 km returns 0 immediately. 500 m and 100 m entries
					// add to the total, and unrecognised values are skipped.
					if("Sur + d'1km".equals(valeur)) {
						return 0;
					} else if("Sur 500m".equals(valeur)) {
						lineaire += 500;
					} else if("Sur 100m".equals(valeur)) {
						lineaire += 100;
					}
				}
			}
		}
		
		// defaut lineaire sur + 1km => 0, sur tout le troncon => 0
		// milieu * troncon
		float note = (-20 * (lineaire / troncon.getLongueur()))+10;
		
		return Math.max(0, note);
	}

}
