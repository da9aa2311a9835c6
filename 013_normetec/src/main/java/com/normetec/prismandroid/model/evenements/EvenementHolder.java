/*
 * Pairs an Evenement with a list of photos typed as Object, unlike the String list inside
 * Evenement itself; both are stored by reference and can be replaced.
 */
package com.normetec.prismandroid.model.evenements;

import java.util.List;

public class EvenementHolder {

    private Evenement evenement;

    private List<Object> photos;

    public List<Object> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Object> photos) {
        this.photos = photos;
    }

    public Evenement getEvenement() {
        return evenement;
    }

    public void setEvenement(Evenement parsed) {
        this.evenement = parsed;
    }

    public EvenementHolder(Evenement evt, List<Object> photos) {
        super();
        this.evenement = evt;
        this.photos = photos;
    }

}
