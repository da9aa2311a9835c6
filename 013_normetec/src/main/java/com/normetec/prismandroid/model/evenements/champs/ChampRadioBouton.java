/*
 * Radio button form of a single-choice field; parseValeur builds a value holding both the chosen
 * text and its position among getValeurs().
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class ChampRadioBouton extends ChampCollectionChoixUnique {

    public ChampRadioBouton(String nom) {
        super(nom);
        valeur = new ValeurChampCollectionChoixUnique(nom);
    }

    private static final long serialVersionUID = -7594191017140461696L;

    @Override
    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    /**
     * indexOf gives the first match, or -1 when the text is not a listed choice; the text itself
     * is kept either way.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        ValeurChampCollectionChoixUnique val = new ValeurChampCollectionChoixUnique(nom);
        val.setValeur(valeur);
        int indice = getValeurs().indexOf(valeur);
        val.setIndexSelectionnee(indice);
        return val;
    }

}
