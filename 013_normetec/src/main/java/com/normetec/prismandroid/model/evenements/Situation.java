/*
 * Groups the events of one situation under the identifier sid, with a principal event held apart
 * from the list. Equality rests on sid alone: it is compared with another Situation's sid or with
 * any other object's toString, so a Situation equals the String of its own sid.
 */
package com.normetec.prismandroid.model.evenements;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Une situation et ses évènements
 *
 */
public class Situation implements Serializable {

    private static final long serialVersionUID = 6836492333303743639L;
    private Evenement evenementPrincipal;
    private String sid;
    private List<Evenement> evenements;

    public Situation(String sid) {
        super();
        this.sid = sid;
        evenements = new ArrayList<Evenement>();
    }

    /**
     * Situation sur la liste d'évènements donnée, sans copie.
     */
    public Situation(String sid, List<Evenement> evenements) {
        // The list is kept as given, so addEvenement then writes into the caller's list, and a
        // null list makes addEvenement throw.
        this.sid = sid;
        this.evenements = evenements;
    }

    public List<Evenement> getEvenements() {
        return evenements;
    }

    public void addEvenement(Evenement e) {
        evenements.add(e);
    }

    /**
     * Retourne sid
     * @return sid
     */
    public String getSid() {
        return sid;
    }

    @Override
    public boolean equals(Object o) {
        // sid must be non-null, since a null sid throws NullPointerException here.
        if (o != null) {
            if (o instanceof Situation)
                return sid.equals(((Situation) o).getSid());
            return sid.equals(o.toString());
        }
        return false;
    }

    @Override
    public String toString() {
        return sid;
    }

    public Evenement getEvenementPrincipal() {
        return evenementPrincipal;
    }

    public void setEvenementPrincipal(Evenement evenementPrincipal) {
        this.evenementPrincipal = evenementPrincipal;
    }
}
