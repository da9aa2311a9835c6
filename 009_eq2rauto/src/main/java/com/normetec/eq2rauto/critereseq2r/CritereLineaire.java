/*
 * Base for criteria whose note falls linearly with the number of relevant events per 1000 units of
 * section length, weighted by the subclass coefficient and floored at 0.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.prismandroid.model.evenements.Evenement;

import java.util.List;

public abstract class CritereLineaire extends Critere {
	
	public CritereLineaire(int id, String name,
			List<Filtre> filtres) {
		super(id, name, filtres);
	}

	@Override
	public float compute(TronconEq2r troncon, List<Evenement> evenements) {
		int nbEvt = getRelevantEvents(troncon, evenements).size();
		// Example: coefficient 10, two events and length 4000 give 10 - 10*2*1000/4000 = 5.
		float note = 10-(1.0f*getCooefLineaire()*nbEvt*1000/troncon.getLongueur()); // coeficient pondération ici
		return Math.max(0, note);
	}
	
	protected abstract int getCooefLineaire();
}
