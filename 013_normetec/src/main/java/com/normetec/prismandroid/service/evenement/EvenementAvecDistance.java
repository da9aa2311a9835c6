package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Evenement paired with its distance and bearing; avecDistance says whether those two were filled
 * in.
 */
public class EvenementAvecDistance {
public Evenement e;
public float distance;
public float bearing;
public boolean avecDistance;

public int codeMM;

/**
 * Equality looks only at distance, so two different events at the same distance compare equal.
 */
@Override
public boolean equals(Object o) {
	if(o instanceof EvenementAvecDistance) {
		if(((EvenementAvecDistance) o).distance==this.distance) {
			return true;
		} else {
			return false;
		}
	} else {
		return super.equals(o);
	}
}

}
