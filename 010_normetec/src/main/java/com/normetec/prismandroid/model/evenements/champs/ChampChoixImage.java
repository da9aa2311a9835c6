/*
 * Single-choice field shown as images, built on the drop-list behaviour, with an image width and
 * height of 50 by default. Its choice list counts as dynamic when it is exactly the single entry
 * "*".
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.List;

public class ChampChoixImage extends ChampDropListe {

    private int hauteurImage;
    private int largeurImage;

    public static final String VALEURS_DYNAMIQUES = "*";
    public static final int HAUTEUR_IMAGE_DEFAUT = 50;
    public static final int LARGEUR_IMAGE_DEFAUT = 50;
    private static final long serialVersionUID = -7594191017140461696L;

    public ChampChoixImage(String nom) {
        super(nom);
        // Replaces the inherited value with a fresh single-choice value named after the field.
        this.valeur = new ValeurChampCollectionChoixUnique(nom);
        this.hauteurImage = HAUTEUR_IMAGE_DEFAUT;
        this.largeurImage = LARGEUR_IMAGE_DEFAUT;
    }

    public int getHauteurImage() {
        return this.hauteurImage;
    }

    public void setHauteurImage(int hauteur) {
        this.hauteurImage = hauteur;
    }

    @Override
    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    /**
     * True only for a list of exactly one element equal to "*": ["*"] gives true, while null, []
     * and ["*", "a"] give false.
     */
    public static boolean estDynamique(List<String> valeurs) {
        return valeurs != null && valeurs.size() == 1
               && valeurs.get(0).equals(VALEURS_DYNAMIQUES);
    }

    public boolean estDynamique() {
        return estDynamique(this.valeurs);
    }

    public int getLargeurImage() {
        return largeurImage;
    }

    public void setLargeurImage(int largeurImage) {
        this.largeurImage = largeurImage;
    }
}
