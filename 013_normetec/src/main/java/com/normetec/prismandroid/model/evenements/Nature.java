/*
 * Describes an event type: a stable code, a label, an image, an ordered field list, separate
 * localisation and description fields, and index, activity and duration values. extraireValeurs
 * copies the fields' current values into a ValeurNature. chargerValeurs pushes a ValeurNature's
 * list values back into the matching fields by name.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Un type d'évènement
 * 
 * 
 */
public class Nature implements Serializable, ConteneurDeChamp,
        NatureOuRaccourci {

    private static final long serialVersionUID = -287447945275343354L;
    private int indice;
    private boolean active;
    private int duree;
    private String code;
    private String label;
    private byte[] image;
    private List<Champ> champs;
    private ChampLocalisation localisation;
    private ChampDropListe description;
    private int codeMM;

    public List<Champ> getChamps() {
        return champs;
    }

    public void setChamps(List<Champ> champs) {
        this.champs = champs;
    }

    /**
     * Le code (stable)
     */
    public final String getCode() {
        return code;
    }

    /**
     * @param code le code à affecter
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Retourne le libellé
     */
    public String getLabel() {
        return label;
    }

    /**
     * @param nom le libellé à affecter
     */
    public void setLabel(String nom) {
        this.label = nom;
    }

    @Override
    public byte[] getImage() {
        return image;
    }

    @Override
    public void setImage(byte[] image) {
        this.image = image;
    }

    public ChampDropListe getDescription() {
        return description;
    }

    public void setDescription(ChampDropListe description) {
        this.description = description;
    }

    public ChampLocalisation getLocalisation() {
        return localisation;
    }

    public void setLocalisation(ChampLocalisation localisation) {
        this.localisation = localisation;
    }

    public ValeurNature extraireValeurs() {
        ValeurNature valeur = new ValeurNature();
        valeur.setCode(code);
        List<ValeurChamp> valeurs = new ArrayList<ValeurChamp>();
        // Values are collected in the order of champs, so position i of the result matches field
        // i. champs, description and localisation must all be non-null, or this throws
        // NullPointerException.
        for (int i = 0; i < champs.size(); i++)
            valeurs.add(champs.get(i).getValeurChamp());
        valeur.setValeurs(valeurs);
        valeur.setDescription(description
                .getValeurChamp());
        // The cast assumes the localisation field holds a ValeurChampLocalisation; any other type
        // throws ClassCastException.
        valeur.setLocalisation((ValeurChampLocalisation) localisation
                .getValeurChamp());
        return valeur;
    }

    public void chargerValeurs(ValeurNature valeur) {
        // Fields are indexed by name, and if two share a name the later one wins. The value count
        // only sizes the map's initial capacity.
        Map<String, Champ> m = new HashMap<String, Champ>(valeur.getValeurs()
                .size());
        for (Champ c : champs) {
            m.put(c.getNom(), c);
        }
        for (ValeurChamp v : valeur.getValeurs()) {
            Champ c = m.get(v.getChamp());
            // Values naming no known field are skipped, and fields without a value keep their
            // current one. Localisation and description are not reloaded here.
            if (c != null)
                c.setValeurChamp(v);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // A String equals this nature when it matches the code. Any other object, even another
        // Nature with the same code, falls back to Object identity.
        if (obj != null && obj instanceof String)
            return ((String) obj).equals(code);
        return super.equals(obj);
    }

    @Override
    public int getCodeMM() {
        return codeMM;
    }

    public void setCodeMM(int codeMM) {
        this.codeMM = codeMM;
    }

    @Override
    public String getUniqueId() {
        return code;
    }

    public int getIndice() {
        return indice;
    }

    public void setIndice(int indice) {
        this.indice = indice;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getDuree() {
        return duree;
    }

    public void setDuree(int duree) {
        this.duree = duree;
    }
}
