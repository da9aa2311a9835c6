/*
 * Pairs an event identifier, kept as a string, with the MapDescription holding that event's
 * intervention parameters; both start as null.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.MapDescription;
import java.io.Serializable;

/**
 * Paramètres d'intervention d'un événement.
 */
public class InformationInterventionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String k_eventid;
	/**
	 * The getter returns the same MapDescription instance, so edits made through it change this
	 * bean.
	 */
	private MapDescription parametresIntervention;

	public String getK_eventid() {
		return k_eventid;
	}

	public void setK_eventid(String k_eventid) {
		this.k_eventid = k_eventid;
	}

	public MapDescription getParametresIntervention() {
		return parametresIntervention;
	}

	public void setParametresIntervention(MapDescription parametresIntervention) {
		this.parametresIntervention = parametresIntervention;
	}
}
