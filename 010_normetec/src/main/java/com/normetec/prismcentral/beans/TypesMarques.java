/*
 * Pairs an integer brand-type code with its display label, which stay 0 and null until the setters
 * run.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Type de marque de véhicule.
 */
public class TypesMarques implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String label;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
