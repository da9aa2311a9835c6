/*
 * Multi-select field shown as images, built on the checkbox field, with a default image size of 50
 * by 50 and a flag for showing labels, off by default. As in the single-choice image field, a
 * choice list made of the lone entry "*" marks the choices as dynamic.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.List;

public class ChampChoixImageMultiple extends ChampMultiCheckBox {

    private int hauteurImage;
    private int largeurImage;
    private boolean afficheLibelle = false;

    public static final String VALEURS_DYNAMIQUES = "*";
    public static final int HAUTEUR_IMAGE_DEFAUT = 50;
    public static final int LARGEUR_IMAGE_DEFAUT = 50;
    private static final long serialVersionUID = -7594191017140461696L;

    public ChampChoixImageMultiple(String nom) {
        super(nom);
        // Swaps the inherited value for a fresh multi-checkbox value named after the field.
        this.valeur = new ValeurChampMultiCheckBox(nom);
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
     * Null, empty and multi-element lists give false; only ["*"] gives true.
     */
    public static boolean estDynamique(List<String> valeurs) {
        return valeurs != null && valeurs.size() == 1
               && valeurs.get(0).equals(VALEURS_DYNAMIQUES);
    }

    public boolean estDynamique() {
        return estDynamique(this.valeurs);
    }

    public boolean isAfficheLibelle() {
        return afficheLibelle;
    }

    public void setAfficheLibelle(boolean afficheLibelle) {
        this.afficheLibelle = afficheLibelle;
    }

    public int getLargeurImage() {
        return largeurImage;
    }

    public void setLargeurImage(int largeurImage) {
        this.largeurImage = largeurImage;
    }

}
