/*
 * Serializable initialisation reply wrapping a map of named values of any type; the map reference
 * is stored and returned without copying.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;
import java.util.Map;

public class InitReponse implements Serializable, PrismReponse {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> init;

	public Map<String, Object> getInit() {
		return init;
	}

	public void setInit(Map<String, Object> init) {
		this.init = init;
	}
}
