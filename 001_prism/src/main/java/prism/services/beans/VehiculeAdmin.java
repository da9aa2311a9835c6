/*
 * Adds a road-zone name to Vehicule through a plain getter and setter; the name is null until set.
 */
package prism.services.beans;

import prism.commun.Vehicule;

public class VehiculeAdmin extends Vehicule{
	
	private String zoneRoutiere;
	
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}
	
	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
