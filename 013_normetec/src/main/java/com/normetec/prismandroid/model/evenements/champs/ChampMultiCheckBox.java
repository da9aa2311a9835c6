/*
 * Models a multi-select check box field whose chosen items, an nc flag and one free "autre" entry
 * live in a ValeurChampMultiCheckBox. valueOf and parseValeur convert between that value and a
 * single string split on ";", while valeurs, ncValeur, autreLabel and valeursSystemes are form
 * settings kept on the field.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.ArrayList;
import java.util.List;

public class ChampMultiCheckBox extends ChampAbstrait {
    public ChampMultiCheckBox(String nom) {
        super(nom);
        valeur = new ValeurChampMultiCheckBox(nom);
    }

    private static final long serialVersionUID = 7815558627707148962L;

    private String ncValeur;

    private String autreLabel;

    private String valeursSystemes;

    protected List<String> valeurs;

    /**
     * Replaced by setValeurChamp, which throws ClassCastException for any other value type.
     */
    protected ValeurChampMultiCheckBox valeur;

    public String getNcValeur() {
        return ncValeur;
    }

    public void setNcValeur(String ncValeur) {
        this.ncValeur = ncValeur;
    }

    public List<String> getValeurs() {
        return valeurs;
    }

    public void setValeurs(List<String> valeurs) {
        this.valeurs = valeurs;
    }

    public boolean isNcSelectionne() {
        return valeur.isNcSelectionne();
    }

    public void setNcSelectionne(boolean ncSelectionne) {
        valeur.setNcSelectionne(ncSelectionne);
    }

    public List<String> getValeursSelectionnee() {
        return valeur.getValeursSelectionnee();
    }

    public void setValeursSelectionnee(List<String> valeursSelectionnee) {
        valeur.setValeursSelectionnee(valeursSelectionnee);
    }

    @Override
    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    @Override
    public ValeurChamp getValeurChamp() {
        return valeur;
    }

    @Override
    public void setValeurChamp(ValeurChamp valeur) {
        this.valeur = (ValeurChampMultiCheckBox) valeur;
    }

    /**
     * Copies the selection into a new list so adding the autre entry leaves the value untouched; a
     * null autre is left out, so selection [A, NC] with autre X gives [A, NC, X] to
     * MetierCommun.getString.
     */
    @Override
    public List<String[]> valueOf(ValeurChamp valeur) {
        List<String[]> value = new ArrayList<String[]>();
        ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) valeur;
        String autreValeur = v.getAutreValeur();
        List<String> l = new ArrayList<String>();
        l.addAll(v.getValeursSelectionnee());
        if (autreValeur != null) {
            l.add(autreValeur);
        }
        value.add(valueOf(nom, MetierCommun.getString(l, ";")));
        return value;
    }

    public String getAutreLabel() {
        return autreLabel;
    }

    public void setAutreLabel(String autreLabel) {
        this.autreLabel = autreLabel;
    }

    public String getAutreValeur() {
        return valeur.getAutreValeur();
    }

    public void setAutreValeur(String autreValeur) {
        valeur.setAutreValeur(autreValeur);

    }

    /**
     * Unless valeursSystemes counts as a system value, each entry not in valeurs is either
     * ncValeur, which stays and sets the flag, or becomes autre and is removed. The backward loop
     * keeps removals from shifting unvisited indexes, and an earlier unknown entry overwrites a
     * later one: with valeurs [A, B], ncValeur NC and entries [A, X, NC, Y], selection ends as [A,
     * NC] and autre as X.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        ValeurChampMultiCheckBox valeurChamp = new ValeurChampMultiCheckBox(nom);
        List<String> selection = MetierCommun.getListe(valeur, ";");
        if (!MetierCommun.estValeurSysteme(getValeursSystemes())) {
            for (int i = selection.size() - 1; i >= 0; i--) {
                if (!getValeurs().contains(selection.get(i))) {
                    if (getNcValeur() != null && getNcValeur().equals(selection.get(i))) {
                        valeurChamp.setNcSelectionne(true);
                    } else {
                        valeurChamp.setAutreValeur(selection.get(i));
                        selection.remove(i);
                    }
                }
            }
        }
        valeurChamp.setValeursSelectionnee(selection);
        return valeurChamp;
    }

    public String getValeursSystemes() {
        return valeursSystemes;
    }

    public void setValeursSystemes(String valeursSystemes) {
        this.valeursSystemes = valeursSystemes;
    }
}
