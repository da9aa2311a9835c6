/*
 * Event download request filtered by road zone, delegation and centre. It carries two separate
 * long dates, one for the last download and one for the last update, each 0 until set.
 */
package com.normetec.prismandroid.model.echanges;

public class TelechargementEvenementRequete implements PrismRequete {
    private static final long serialVersionUID = -7576491869454382709L;
    private String zoneRoutiere;
    private String delegation;
    private String centre;
    private long dateDernierTelechargement;
    /**
     * Independent of dateDernierTelechargement: nothing here ties the two dates together or orders
     * them.
     */
    private long dateDerniereMiseAJour;

    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere) {
        this.zoneRoutiere = zoneRoutiere;
    }

    public String getDelegation() {
        return delegation;
    }

    /**
     * The parameter is named centre, but the value goes to delegation; setCentre below fills the
     * distinct centre field.
     */
    public void setDelegation(String centre) {
        this.delegation = centre;
    }

    public long getDateDernierTelechargement() {
        return dateDernierTelechargement;
    }

    public void setDateDernierTelechargement(long dateDernierTelechargement) {
        this.dateDernierTelechargement = dateDernierTelechargement;
    }

    public String getCentre() {
        return centre;
    }

    public void setCentre(String guid) {
        this.centre = guid;
    }

    public long getDateDerniereMiseAJour() {
        return dateDerniereMiseAJour;
    }

    public void setDateDerniereMiseAJour(long dateDerniereMiseAJour) {
        this.dateDerniereMiseAJour = dateDerniereMiseAJour;
    }
}
