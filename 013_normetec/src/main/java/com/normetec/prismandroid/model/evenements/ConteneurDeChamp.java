/*
 * Any type that exposes its list of Champ fields; Nature implements it.
 */
package com.normetec.prismandroid.model.evenements;

import com.normetec.prismandroid.model.evenements.champs.Champ;

import java.util.List;

public interface ConteneurDeChamp {
    List<Champ> getChamps();
}
