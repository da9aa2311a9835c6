package com.normetec.prismandroid.service.evenement;

import com.normetec.prismandroid.model.evenements.Evenement;

public class EvenementAvecDistance {
	
	public Evenement e;
	
	public float distance;
	
	public float bearing;
	
	public boolean avecDistance;
	
	public int codeMM;
	
    /**
     * Equality compares only distance, so different events at the same distance count as equal.
     */
    @Override
	public boolean equals(final Object obj) {
    	if (obj instanceof EvenementAvecDistance) {
    		return ((EvenementAvecDistance)obj).distance == distance;
    	}
    	return super.equals(obj);
    }

}
