/*
 * Horizontal-marking criterion that computes the note of a troncon itself instead of giving a
 * coefficient. Among the relevant "chaussee" events it averages a note per "desordreChaussee"
 * value: 5 for "Effacée" or "Inexistante", and 0 for "Sur 100m".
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

/**
 * Criter EQ2R Signalisation Horizontale
 *
 */
public class CritereSignalisationHorizontale extends Critere {

	public CritereSignalisationHorizontale(int idCritere) {
			super(idCritere,I18n.getString("critere.signalisationhorizontale"),
					Arrays.asList(new Filtre[]{new FiltreNature("chaussee"),new FiltreCollectionChoixUnique("description","Signalisation horizontale")})
					);
	}

	@Override
	public float compute(TronconEq2r troncon, List<Evenement> evenements) {
		// Event selection is delegated to getRelevantEvents, inherited from Critere, which
		// receives both the troncon and the event list.
		List<Evenement> releventEvents = getRelevantEvents(troncon, evenements);
		float sommeNote = 0;
		int nbSignalement = 0;
		for (Evenement evenement : releventEvents) {
			for (ValeurChamp val : evenement.getValeurNature().getValeurs()) {
				if (val.getChamp().equals("desordreChaussee")) {
					// Every "desordreChaussee" value is cast to a single-choice collection value,
					// so a value of any other type throws ClassCastException.
					String valeur = ((ValeurChampCollectionChoixUnique) val).getValeur();
					if ("Effacée".equals(valeur)) {
						sommeNote += 5;
						nbSignalement++;
					} else if ("Inexistante".equals(valeur)) {
						sommeNote += 5;
						nbSignalement++;
					}
					if ("Sur 100m".equals(valeur)) {
						sommeNote += 0;
						nbSignalement++;
					}
				}
			}
		}
		// When no defect is counted, the note is 10. For example, one "Effacée" and one "Sur 100m"
		// give 5 / 2 = 2.5, so any counted defect keeps the note at 5 or less.
		if (nbSignalement == 0) {
			return 10;
		} else {
			float note = sommeNote / nbSignalement;
			return Math.max(0, note);
		}
	}	
}
