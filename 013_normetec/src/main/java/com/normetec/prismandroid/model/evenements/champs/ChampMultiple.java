/*
 * Groups an ordered list of sub-fields under one name with no value of its own. getValeurChamp
 * builds a new ValeurChampMultiple on each call, and setValeurChamp and valueOf walk its list in
 * the same order, so value i belongs to champs.get(i).
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.ConteneurDeChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;

import java.util.ArrayList;
import java.util.List;

public class ChampMultiple extends ChampAbstrait implements ConteneurDeChamp {
    private static final long serialVersionUID = 1885949308475213076L;

    /**
     * Must be set before any value method runs, as each of them iterates it.
     */
    private List<Champ> champs;

    public ChampMultiple(String nom) {
        super(nom);
    }

    @Override
    public List<Champ> getChamps() {
        return champs;
    }

    public void setChamps(List<Champ> champs) {
        this.champs = champs;
    }

    @Override
    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    @Override
    public ValeurChamp getValeurChamp() {
        ValeurChampMultiple valeur = new ValeurChampMultiple(nom);
        for (Champ c : champs) {
            valeur.getValeurs().add(c.getValeurChamp());
        }
        return valeur;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeur) {
        // A values list longer than champs makes get throw; a shorter one leaves the remaining
        // sub-fields unchanged.
        List<ValeurChamp> valeurs = ((ValeurChampMultiple)valeur).getValeurs();
        for (int i=0;i<valeurs.size();i++) {
            champs.get(i).setValeurChamp(valeurs.get(i));
        }
    }

    @Override
    public List<String[]> valueOf(ValeurChamp valeur) {
        List<String[]> values = new ArrayList<String[]>();
        List<ValeurChamp> valeurs = ((ValeurChampMultiple)valeur).getValeurs();
        for (int i=0;i<valeurs.size();i++) {
            // Catching here means one failing sub-field, including an index past the end of
            // champs, does not drop the others' entries.
            try {
                values.addAll(champs.get(i).valueOf(valeurs.get(i)));
            } catch (Exception e) {
                /* le sous-champ en erreur est ignoré */
            }
        }
        return values;
    }

    /**
     * A ValeurChampMultiple has to be built from each sub-field's own parse results, ordered like
     * champs.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        throw new RuntimeException("les champs multiples ne peut être parsé depuis un String. Appeler parseValeur sur chaque sous champ");
    }

}
