package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.evenements.Evenement;

public class EvenementAvecDistance {
	
	public Evenement e;
	
	public float distance;
	
	public float bearing;
	
	public boolean avecDistance;
	
	public int codeMM;
	
    /**
     * Equality compares the event and the distance, so different events at the same distance count as unequal.
     */
    @Override
	public boolean equals(final Object obj) {
    	if (obj instanceof EvenementAvecDistance) {
    		final EvenementAvecDistance autre = (EvenementAvecDistance) obj;
    		return autre.distance == distance && (e == null ? autre.e == null : e.equals(autre.e));
    	}
    	return super.equals(obj);
    }

    @Override
	public int hashCode() {
    	return 31 * (e == null ? 0 : e.hashCode()) + Float.floatToIntBits(distance == 0f ? 0f : distance);
    }

}
