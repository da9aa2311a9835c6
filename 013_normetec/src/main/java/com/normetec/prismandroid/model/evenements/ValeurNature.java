/*
 * Holds the values entered for a Nature: its code, one ValeurChamp per field in the nature's field
 * order, and the localisation and description values kept apart from that list.
 * Nature.extraireValeurs builds it, and Nature.chargerValeurs reads back only the list, matching
 * each value to a field by name.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

import java.io.Serializable;
import java.util.List;

public class ValeurNature implements Serializable {

    private static final long serialVersionUID = -5095456305886145420L;

    private String code;
    /**
     * Null on a fresh instance; chargerValeurs calls size() on it, so it must be set before that
     * call.
     */
    private List<ValeurChamp> valeurs;
    private ValeurChampLocalisation localisation;
    private ValeurChampCollectionChoixUnique description;

    /**
     * @return le code de la nature
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code le code de la nature à affecter
     */
    public void setCode(String code) {
        this.code = code;
    }

    public List<ValeurChamp> getValeurs() {
        return valeurs;
    }

    public void setValeurs(List<ValeurChamp> valeurs) {
        this.valeurs = valeurs;
    }

    public ValeurChampLocalisation getLocalisation() {
        return localisation;
    }

    public void setLocalisation(ValeurChampLocalisation localisation) {
        this.localisation = localisation;
    }

    public ValeurChampCollectionChoixUnique getDescription() {
        return description;
    }

    public void setDescription(ValeurChampCollectionChoixUnique description) {
        this.description = description;
    }

}
