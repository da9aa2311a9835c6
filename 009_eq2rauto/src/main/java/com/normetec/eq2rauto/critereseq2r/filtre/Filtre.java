package com.normetec.eq2rauto.critereseq2r.filtre;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

/**
 * execute une tâche de filtrage
 * 
 *
 */
public abstract class Filtre{

	/**retourne true si l'évènement est accepté
	 * @param e évènement
	 */
	public abstract boolean accept(Evenement e);

	/**
	 * @return le nom du champ filtré
	 */
	public abstract String getNomChamp();

	/**recherche la valeur du champ
	 */
	public ValeurChamp getValeurChamp(String nomChamp, Evenement evenement) {
		// Returns the first value whose field name matches exactly, or null when the event has
		// none.
		for(ValeurChamp valeurChamp : evenement.getValeurNature().getValeurs()){
			if(valeurChamp.getChamp().equals(nomChamp)){
				return valeurChamp;
			}
		}
		return null;
	}

}
