/*
 * JAXB-bound holder for a list of winter-viability sections (TronconVH), filled and read only
 * through the list that the getter returns.
 */
package com.normetec.prism.webservices.mce.vh;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Tronçons de viabilité hivernale.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VH")
public class VH {

	protected List<TronconVH> tronconVH;

	public List<TronconVH> getTronconVH() {
		// The list is created on first access, so the getter never returns null; callers add to it
		// directly because there is no setter.
		if (tronconVH == null) {
			tronconVH = new ArrayList<TronconVH>();
		}
		return tronconVH;
	}
}
