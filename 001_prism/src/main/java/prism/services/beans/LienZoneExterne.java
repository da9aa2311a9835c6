/*
 * Maps an internal user and zone to an external zone and user as four strings with plain
 * accessors. Instances are stored in a Vector by ZoneRoutiereAdmin.setLiensZonesExternes and read
 * back through its getLiensZonesExternes. Every field is null until set.
 */
package prism.services.beans;

public class LienZoneExterne {
	
	private String utilisateurInterne;
	private String zoneInterne;
	private String zoneExterne;
	private String utilisateurExterne;

	public String getUtilisateurInterne() {
		return utilisateurInterne;
	}

	public void setUtilisateurInterne(String utilisateurInterne) {
		this.utilisateurInterne = utilisateurInterne;
	}

	public String getZoneInterne() {
		return zoneInterne;
	}

	public void setZoneInterne(String zoneInterne) {
		this.zoneInterne = zoneInterne;
	}

	public String getZoneExterne() {
		return zoneExterne;
	}

	public void setZoneExterne(String zoneExterne) {
		this.zoneExterne = zoneExterne;
	}

	public String getUtilisateurExterne() {
		return utilisateurExterne;
	}

	public void setUtilisateurExterne(String utilisateurExterne) {
		this.utilisateurExterne = utilisateurExterne;
	}
	
	
}
