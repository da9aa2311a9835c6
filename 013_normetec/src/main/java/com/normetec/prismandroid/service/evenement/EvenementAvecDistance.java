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
 * Equality looks at the event and the distance, so two different events at the same distance compare unequal.
 */
@Override
public boolean equals(Object o) {
	if(o instanceof EvenementAvecDistance) {
		EvenementAvecDistance autre = (EvenementAvecDistance) o;
		if(autre.distance==this.distance && (this.e == null ? autre.e == null : this.e.equals(autre.e))) {
			return true;
		} else {
			return false;
		}
	} else {
		return super.equals(o);
	}
}

@Override
public int hashCode() {
	return 31 * (e == null ? 0 : e.hashCode()) + Float.floatToIntBits(distance == 0f ? 0f : distance);
}

}
