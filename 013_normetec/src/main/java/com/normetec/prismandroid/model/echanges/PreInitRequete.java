/*
 * Request sent at connection, holding a last-update timestamp, a road zone, a delegation and the
 * app version. These are plain values that stay 0 or null until set.
 */
package com.normetec.prismandroid.model.echanges;

/**
 * Données à envoyer lors de la connexion
 * 
 * 
 */
public class PreInitRequete implements PrismRequete {
    private static final long serialVersionUID = 3292050047545787416L;
    private long derniereMiseAJour;
    private String zoneRoutiere;
    private String delegation;
    private String appVersion;

    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere) {
        this.zoneRoutiere = zoneRoutiere;
    }

    public long getDerniereMiseAJour() {
        return derniereMiseAJour;
    }

    public void setDerniereMiseAJour(long derniereMiseAJour) {
        this.derniereMiseAJour = derniereMiseAJour;
    }

    public String getDelegation() {
        return delegation;
    }

    /**
     * The parameter is named centre, but the value is stored as the delegation; this class has no
     * separate centre field.
     */
    public void setDelegation(String centre) {
        this.delegation = centre;
    }

    public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	
    
    
}
