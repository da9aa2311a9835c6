/*
 * JAXB bean holding an ordered list of points.
 */
package com.normetec.prism.webservices.mce.vh;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Géométrie : liste de coordonnées.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListePoints")
public class ListePoints {

	/**
	 * Created on the first getCoordonnees call. There is no setter, so callers add points to the
	 * list that call returns.
	 */
	protected List<Coordonnees> coordonnees;

	public List<Coordonnees> getCoordonnees() {
		if (coordonnees == null) {
			coordonnees = new ArrayList<Coordonnees>();
		}
		return coordonnees;
	}
}
