/*
 * Text field whose value is a single string in a ValeurChampTexte; parseValeur and valueOf carry
 * that string through unchanged.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

public class ChampTexte extends ChampAbstrait {

    private static final long serialVersionUID = 692630123514755339L;

    private String type;

    private ValeurChampTexte valeur;

    public ChampTexte(String nom) {
        super(nom);
        valeur = new ValeurChampTexte(nom);
    }

    public String getValeur() {
        return valeur.getValeur();
    }

    /**
     * Writes into the current value object rather than replacing it, so a value fetched earlier
     * through getValeurChamp sees the change.
     */
    public void setValeur(String valeur) {
        this.valeur.setValeur(valeur);
    }

    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    public ValeurChamp getValeurChamp() {
        return valeur;
    }

    /**
     * Throws ClassCastException for any other value type.
     */
    public void setValeurChamp(ValeurChamp valeur) {
        this.valeur = (ValeurChampTexte) valeur;
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeur) {
        List<String[]> value = new ArrayList<String[]>();
        value.add(valueOf(nom, ((ValeurChampTexte) valeur).getValeur()));
        return value;
    }

    /**
     * Returns a new value and leaves this field's own value untouched until setValeurChamp is
     * called.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        ValeurChampTexte valeurChampTexte = new ValeurChampTexte(nom);
        valeurChampTexte.setValeur(valeur);
        return valeurChampTexte;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
