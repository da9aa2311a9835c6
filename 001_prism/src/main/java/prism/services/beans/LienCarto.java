/*
 * Pairs a road-zone name with a map name as two strings, using plain accessors and no checks; both
 * stay null until set.
 */
package prism.services.beans;

public class LienCarto {
		
	private String zoneRoutiere;
	private String nomCarto;
	
	public String getZoneRoutiere() {
		return zoneRoutiere;
	}
	
	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
	
	public String getNomCarto() {
		return nomCarto;
	}
	
	public void setNomCarto(String nomCarto) {
		this.nomCarto = nomCarto;
	}
	
}
