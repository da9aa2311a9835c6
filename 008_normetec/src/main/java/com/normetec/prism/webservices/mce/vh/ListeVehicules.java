/*
 * JAXB wrapper for the vehicles in intervention. The list is created on the first getVehicule call
 * and filled through it, since there is no setter. The nested Vehicule adds nothing to its parent
 * class; it only maps to an anonymous XML type (name "").
 */
package com.normetec.prism.webservices.mce.vh;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Liste des véhicules en intervention.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListeVehicules")
public class ListeVehicules {

	protected List<ListeVehicules.Vehicule> vehicule;

	public List<ListeVehicules.Vehicule> getVehicule() {
		if (vehicule == null) {
			vehicule = new ArrayList<ListeVehicules.Vehicule>();
		}
		return vehicule;
	}

	/**
	 * Véhicule de la liste.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Vehicule extends com.normetec.prism.webservices.mce.vh.Vehicule {
	}
}
