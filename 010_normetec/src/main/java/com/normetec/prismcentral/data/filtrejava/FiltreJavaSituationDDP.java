/*
 * Filters situations on whether they are DDP, with a flag that can invert the answer. A situation
 * counts as DDP when MetierCommun.estDDP says so. Failing that, when valeurOui is set, it counts
 * when an event's "ddp-ddp" single-choice value equals valeurOui.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.Map;

public class FiltreJavaSituationDDP implements FiltreJavaSituation {

	private Map<String, Nature> natures;
	private boolean accept;
	private String valeurOui = null;

	public FiltreJavaSituationDDP(Map<String, Nature> natures, boolean accept, String valeurOui) {
		this.natures = natures;
		this.accept = accept;
		this.valeurOui = valeurOui;
	}

	@Override
	public boolean accept(Situation s) {
		// With accept false the result is inverted, so a DDP situation then gives false.
		return this.acceptInterne(s) == this.accept;
	}

	public boolean acceptInterne(Situation s) {
		if (MetierCommun.estDDP(s, natures)) {
			return true;
		}
		if (valeurOui == null) {
			return false;
		}
		if (s.getEvenements() == null || s.getEvenements().size() == 0) {
			return false;
		}
		for (Evenement e : s.getEvenements()) {

			try {
				ValeurChamp vc = MetierCommun.getValeurChamp(e.getValeurNature().getValeurs(), "ddp-ddp");
				// The first event holding a single-choice value here decides the result. Events
				// that throw while being read are skipped.
				if (vc != null && vc instanceof ValeurChampCollectionChoixUnique) {
					return this.valeurOui.equals(((ValeurChampCollectionChoixUnique) vc).getValeur());
				}
			} catch (Exception e1) {}
		}

		return false;
	}

}
