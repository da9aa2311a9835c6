/*
 * Base for a criterion that scores one road section from a list of events. Subclasses implement
 * compute, usually starting from getRelevantEvents. That method keeps an event only if it lies on
 * the section's axis, overlaps the section's PR range, and is accepted by every filter.
 */
package com.normetec.eq2rauto.critereseq2r;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.util.ArrayList;
import java.util.List;

public abstract class Critere {
	
	protected String name;
	/**
	 * Filters are checked in list order, and all of them must accept.
	 */
	protected List<Filtre> filtres;
	protected int id;	
	
	protected Critere(int id, String name, List<Filtre> filtres) {
		super();
		this.name = name;
		this.filtres = filtres;
		this.id = id;
	}



	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * 
	 * @param evenements éventuellement pertinents (pour type d'évènement)
	 */
	public abstract float compute(TronconEq2r troncon, List<Evenement> evenements);

	/**
	 * An empty filter list accepts every event.
	 */
	protected boolean releventEventType(Evenement e) {
		for (Filtre f : filtres) {
			if (!f.accept(e))
				return false;
		}
		return true;
	}

	protected List<Evenement> getRelevantEvents(TronconEq2r troncon,
			List<Evenement> src) {
		List<Evenement> relevents = new ArrayList<Evenement>();
		for (Evenement evenement : src) {
			if (releventEventLocation(troncon, evenement)
					&& releventEventType(evenement)) {
				relevents.add(evenement);
			}
		}
		return relevents;
	}

	protected boolean releventEventLocation(TronconEq2r t, Evenement e) {
		ValeurChampLocalisation loc = e.getLocalisation();
		int prDebRef = t.getPrDebut();
		int absPrDebRef = t.getAbsPrDebut();
		int prFinRef = t.getPrFin();
		int absPrFinRef = t.getAbsPrFin();
		// Puts the section's bounds in ascending order, so the start-before-end tests below hold
		// whatever direction the section is stored in.
		if (prGt(prFinRef, absPrFinRef, prDebRef, absPrDebRef)) {
			int tmp = prDebRef; prDebRef = prFinRef; prFinRef = tmp;
			tmp = absPrDebRef; absPrDebRef = absPrFinRef; absPrFinRef = tmp;			
		}
		if (!t.getAxe().equals(loc.getAxe())) {
			return false;
		}
		// Positions compare by PR first, then by abscissa within the same PR. An event is rejected
		// when both its ends lie strictly after the section's end, or both strictly before its
		// start; touching an endpoint counts as overlap. For section 2+100 to 3+0, event 3+50 to
		// 3+200 is rejected and event 1+0 to 4+0 is kept.
		if (prGt(prFinRef, absPrFinRef, loc.getPrDebut(), loc.getAbsPrDebut())
				&& prGt(prFinRef, absPrFinRef, loc.getPrFin(), loc.getAbsPrFin())) {
			return false;
		}
		if (prLt(prDebRef, absPrDebRef, loc.getPrDebut(), loc.getAbsPrDebut())
				&& prLt(prDebRef, absPrDebRef, loc.getPrFin(), loc.getAbsPrFin())) {
			return false;
		}
		return true;
	}

	/**
	 * True when (pr, abs) is strictly greater than (prRef, absRef).
	 */
	private final boolean prGt(int prRef, int absRef, int pr, int abs) {
		if (prRef == pr) {
			if (abs > absRef)
				return true;
			else
				return false;
		} else {
			if (pr > prRef)
				return true;
			else
				return false;
		}
	}
	
	private final boolean prLt(int prRef, int absRef, int pr, int abs) {
		if (prRef == pr) {
			if (abs < absRef)
				return true;
			else
				return false;
		} else {
			if (pr < prRef)
				return true;
			else
				return false;
		}
	}
	
}
