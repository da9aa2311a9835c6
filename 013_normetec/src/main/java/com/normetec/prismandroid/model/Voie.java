package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Une voie sur un réseau
 * 
 */
public class Voie implements Serializable {

    /**
     * Changing this value makes previously serialized Voie objects unreadable by Java
     * deserialization.
     */
    private static final long serialVersionUID = -4319015995681438205L;
    private String libelle;
    private boolean alertc;
    private boolean pr;
    private boolean adresse;
    private String[] couchesPrimaires;
    private String[] couchesSecondaires;

    /**
     * The arrays are stored as given, not copied, so later changes by the caller show through.
     */
    public Voie(String libelle, boolean alertc, boolean pr, boolean adresse, String[] couchesPrimaires,
            String[] couchesSecondaires) {
        super();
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

    /**
     * Leaves the libellé and both layer arrays null and the three flags false until the setters
     * are called.
     */
    public Voie() {
        super();
    }
    
    /**
     * Retourne le libellé
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * Fixe le libellé
     * @param libelle le libellé
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * Vrai si c'est une voie gérée par ALERTc
     * @return Vrai si c'est une voie gérée par ALERTc
     */
    public boolean isAlertc() {
        return alertc;
    }

    /**
     * Met à jour alertc
     * @param alertc alertc
     */
    public void setAlertc(boolean alertc) {
        this.alertc = alertc;
    }

    /**
     * Vrai si la voie est gérée en PR
     * @return Vrai si la voie est gérée en PR
     */
    public boolean isPr() {
        return pr;
    }

    /**
     * Met à jour pr
     * @param pr pr
     */
    public void setPr(boolean pr) {
        this.pr = pr;
    }

    /**
     * Retourne adresse
     * @return adresse
     */
    public boolean isAdresse() {
        return adresse;
    }

    /**
     * Met à jour adresse
     * @param adresse adresse
     */
    public void setAdresse(boolean adresse) {
        this.adresse = adresse;
    }

    /**
     * Returns the libellé as is, so this is null on an instance built with the empty constructor.
     */
    @Override
    public String toString() {
        return libelle;
    }

    /**
     * Two Voie are equal when their libellés are equal. A String is compared with the libellé, so
     * a Voie also equals its own name. Any other object decides for itself against the libellé.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof String) {
                return ((String) obj).equals(libelle);
            }
            else
                if (obj instanceof Voie) {
                    return ((Voie) obj).getLibelle() == null ? libelle == null
                            : ((Voie) obj).getLibelle().equals(libelle);
                }
            return obj.equals(libelle);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return libelle == null ? 0 : libelle.hashCode();
    }

}
