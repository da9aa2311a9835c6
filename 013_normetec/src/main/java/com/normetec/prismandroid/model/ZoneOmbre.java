/*
 * Extends Troncon with four int fields (sensPr, type, voie, vitesse), each read and written
 * through plain accessors with no range check, so each stays 0 until set.
 */
package com.normetec.prismandroid.model;

/**
 * Représente une zone d'ombre
 * 
 * 
 */
public class ZoneOmbre extends Troncon {

    /**
     * Package-private, so classes in this package can also write these fields directly, bypassing
     * the setters.
     */
    int sensPr;
    int type;
    int voie;
    int vitesse;

    public int getSensPr() {
        return sensPr;
    }

    public void setSensPr(int sensPr) {
        this.sensPr = sensPr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVoie() {
        return voie;
    }

    public void setVoie(int voie) {
        this.voie = voie;
    }

    public int getVitesse() {
        return vitesse;
    }

    public void setVitesse(int vitesse) {
        this.vitesse = vitesse;
    }

}
