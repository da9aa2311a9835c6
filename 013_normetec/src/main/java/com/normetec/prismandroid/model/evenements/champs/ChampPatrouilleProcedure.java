/*
 * Models a patrol procedure field whose value holds a competence, a mesure and three flags:
 * urgence, immediate and compteRendu. valueOf writes the value as "pp-" keyed parts joined with
 * ":", and parseValeur reads the same keys back through MapDescription, filling a default for any
 * missing key. The competences, immediate and deferred measure lists and competenceCg are form
 * settings kept on the field, and competenceCg also serves as the default competence when parsing.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;

import java.util.ArrayList;
import java.util.List;

public class ChampPatrouilleProcedure extends ChampAbstrait implements ConstantesPrismCommun {

    private static final long serialVersionUID = 1038270930507953418L;

    /**
     * getValeur and getValeurChamp return this same object, so a change made through either is
     * seen by both.
     */
    private ValeurChampPatrouilleProcedure valeur;

    private String competenceCg;

    private List<String> competences;

    private List<String> mesuresImmediate;

    private List<String> mesureDifferee;

    public ChampPatrouilleProcedure(String nom) {
        super(nom);
        valeur = new ValeurChampPatrouilleProcedure(nom);
    }

    public Object getView(IComposantFactory factory) {
        return factory.createView(this);
    }

    public ValeurChamp getValeurChamp() {
        return valeur;
    }

    public void setValeurChamp(ValeurChamp valeur) {
        this.valeur = (ValeurChampPatrouilleProcedure) valeur;
    }

    /**
     * Competence and mesure are written only when not null, whereas the three flags are always
     * written as "true" or "false", so the result has three to five parts.
     */
    public List<String[]> valueOf(ValeurChamp valeur) {
        ValeurChampPatrouilleProcedure v = (ValeurChampPatrouilleProcedure) valeur;
        List<String[]> value = new ArrayList<String[]>();
        List<String> s = new ArrayList<String>();
        if (v.getCompetence() != null) {
            s.add(valueOfString("pp-competence", v.getCompetence()));
        }
        if (v.getMesure() != null) {
            s.add(valueOfString("pp-mesure", v.getMesure()));
        }
        s.add(valueOfString("pp-urgence", Boolean.toString(v.isUrgence())));
        s.add(valueOfString("pp-immediate", Boolean.toString(v.getImmediate())));
        s.add(valueOfString("pp-compteRendu", Boolean.toString(v.getCompteRendu())));

        value.add(valueOf(nom, MetierCommun.getString(s, ":")));
        return value;
    }

    public ValeurChampPatrouilleProcedure getValeur() {
        return valeur;
    }

    public void setValeur(ValeurChampPatrouilleProcedure valeur) {
        this.valeur = valeur;
    }

    public List<String> getCompetences() {
        return competences;
    }

    public void setCompetences(List<String> competences) {
        this.competences = competences;
    }

    public List<String> getMesuresImmediate() {
        return mesuresImmediate;
    }

    public void setMesuresImmediate(List<String> mesuresImmediate) {
        this.mesuresImmediate = mesuresImmediate;
    }

    public List<String> getMesureDifferee() {
        return mesureDifferee;
    }

    public void setMesureDifferee(List<String> mesureDifferee) {
        this.mesureDifferee = mesureDifferee;
    }

    public String getCompetenceCg() {
        return competenceCg;
    }

    public void setCompetenceCg(String competenceCg) {
        this.competenceCg = competenceCg;
    }

    /**
     * Missing keys fall back to competenceCg for competence, an empty string for mesure and false
     * for each flag, so text written with a null competence parses back with competenceCg.
     */
    @Override
    public ValeurChamp parseValeur(String valeur) {
        ValeurChampPatrouilleProcedure valeurChamp = new ValeurChampPatrouilleProcedure(nom);
        MapDescription description = MapDescription.parse(valeur);
        valeurChamp.setCompetence(description.getString("pp-competence", getCompetenceCg()));
        valeurChamp.setUrgence(description.getBoolean("pp-urgence", false));
        valeurChamp.setImmediate(description.getBoolean("pp-immediate", false));
        valeurChamp.setCompteRendu(description.getBoolean("pp-compteRendu", false));
        valeurChamp.setMesure(description.getString("pp-mesure", ""));
        return valeurChamp;
    }

}
