/*
 * Keeps or drops situations by the result of MetierCommun.estDDP over the given nature map.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;

import java.util.Map;

public class FiltreJavaSituationDDP implements FiltreJavaSituation {
	private Map<String, Nature> natures;
	/**
	 * The estDDP result a situation must have to pass: true keeps situations where estDDP is true,
	 * false keeps the others.
	 */
	private boolean accept;

	public FiltreJavaSituationDDP(Map<String, Nature> natures, boolean accept) {
		this.natures = natures;
		this.accept = accept;
	}

	@Override
	public boolean accept(Situation s) {
		if (MetierCommun.estDDP(s, natures) == this.accept) {
			return true;
		}
		return false;
	}
}
