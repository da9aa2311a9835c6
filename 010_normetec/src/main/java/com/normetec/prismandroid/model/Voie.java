/*
 * Describes a kind of road or lane by its label, with three flags and two arrays of layer names.
 * Identity rests only on libelle: equals and hashCode both use it. A Voie also equals a String
 * holding the same label, so a collection can be searched with either form. The label "Tunnel" is
 * recognized case-insensitively by the static isTunnel, which the instance version reuses.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Voie implements Serializable {

    private static final long serialVersionUID = -4319015995681438205L;

    public static final String VOIE_TUNNEL = "Tunnel";

    private String libelle;
    private boolean alertc;
    private boolean pr;
    private boolean adresse;

    /**
     * Both layer arrays are kept by reference as passed to the constructor or setters, so later
     * changes to the caller's array show through here.
     */
    private String[] couchesPrimaires;
    private String[] couchesSecondaires;

    public Voie(String libelle, boolean alertc, boolean pr, boolean adresse,
            String[] couchesPrimaires, String[] couchesSecondaires) {
        this.libelle = libelle;
        this.alertc = alertc;
        this.pr = pr;
        this.adresse = adresse;
        this.couchesPrimaires = couchesPrimaires;
        this.couchesSecondaires = couchesSecondaires;
    }

    public String[] getCouchesPrimaires() {
        return couchesPrimaires;
    }

    public void setCouchesPrimaires(String[] couchesPrimaires) {
        this.couchesPrimaires = couchesPrimaires;
    }

    public String[] getCouchesSecondaires() {
        return couchesSecondaires;
    }

    public void setCouchesSecondaires(String[] couchesSecondaires) {
        this.couchesSecondaires = couchesSecondaires;
    }

    public Voie() {
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public boolean isAlertc() {
        return alertc;
    }

    public void setAlertc(boolean alertc) {
        this.alertc = alertc;
    }

    public boolean isPr() {
        return pr;
    }

    public boolean isTunnel() {
        return isTunnel(libelle);
    }

    /**
     * Null-safe and case-insensitive, so "tunnel" and "TUNNEL" both match, whereas equals compares
     * labels case-sensitively.
     */
    public static boolean isTunnel(String libelle) {
        return (libelle != null) && libelle.equalsIgnoreCase(VOIE_TUNNEL);
    }

    public void setPr(boolean pr) {
        this.pr = pr;
    }

    public boolean isAdresse() {
        return adresse;
    }

    public void setAdresse(boolean adresse) {
        this.adresse = adresse;
    }

    @Override
    public String toString() {
        return libelle;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return ((String) obj).equals(libelle);
            }
            if (obj instanceof Voie) {
                String autre = ((Voie) obj).getLibelle();
                return (autre == null) ? (libelle == null) : autre.equals(libelle);
            }
            // Any other type gets the comparison handed to that object's own equals, with this
            // label as the argument.
            return obj.equals(libelle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Gives the same hash as the label's String.hashCode, so a Voie and the String it equals
        // land in the same bucket; a null label hashes to 0.
        return (libelle == null) ? 0 : libelle.hashCode();
    }
}
