/*
 * Download request filtered by road zone, delegation and centre. It also carries the date of the
 * last download and the coordinates flag declared below.
 */
package com.normetec.prismandroid.model.echanges;

public class TelechargementBarreauRequete implements PrismRequete {
    /**
     * serialVersionUID only has to match between versions of the same class, so sharing this value
     * with TelechargementEvenementRequete has no effect.
     */
    private static final long serialVersionUID = -7576491869454382709L;
    private String zoneRoutiere;
    private String delegation;
    private String centre;
    /**
     * Stays 0 until set; it is a long, so it cannot be null.
     */
    private long dateDernierTelechargement;
    private boolean sansCoordonnees; // le serveur ne doit pas renvoyer les coordonnées

    public String getZoneRoutiere() {
        return zoneRoutiere;
    }

    public void setZoneRoutiere(String zoneRoutiere) {
        this.zoneRoutiere = zoneRoutiere;
    }

    public String getDelegation() {
        return delegation;
    }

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

    /**
     * Whatever the parameter name, this sets centre, which is kept apart from the delegation set
     * by setDelegation.
     */
    public void setCentre(String guid) {
        this.centre = guid;
    }

    public void setSansCoordonnees(boolean b) {
        sansCoordonnees = b;
    }

    public boolean getSansCoordonnees() {
        return sansCoordonnees;
    }
}
