/*
 * Filter that accepts an event when its text field named nom holds one of the allowed values.
 * accept looks up the event's Nature by code through BusinessServiceFactory and finds the field
 * definition by name. It then checks each Restriction against the event's value of the field that
 * the restriction names, and compares the text only if every restriction passes. A field missing
 * from the Nature, or a failed restriction, leaves the event accepted.
 */
package com.normetec.eq2rauto.critereseq2r.filtre;

import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismcentral.Log;

import java.util.Arrays;
import java.util.List;

public class FiltreChampTexte extends Filtre {

	private String nom;
	private List<String> valeurs;

	public FiltreChampTexte(String nom, String... valeur) {
		this(nom, Arrays.asList(valeur));
	}

	public FiltreChampTexte(String nom, List<String> valeurs) {
		this.nom = nom;
		this.valeurs = valeurs;
	}

	public List<String> getValeurs() {
		return valeurs;
	}

	public boolean accept(Evenement evenement) {
		Nature nature = BusinessServiceFactory.getBusinessService().getNatures()
				.get(evenement.getValeurNature().getCode());

		for(Champ champ : nature.getChamps()){
			if(champ.getNom().equals(this.nom)){
				//traitement des restrictions
				boolean isOk =true;
				if(champ.getRestrictions() != null){
					for (Restriction restriction : champ.getRestrictions()) {
						ValeurChamp valeurRestriction = getValeurChamp(restriction.getNomChamp(), evenement);
						// One failing restriction is enough to skip the comparison, and the
						// remaining restrictions are not evaluated.
						if(!restriction.accept(valeurRestriction)){
							isOk = false;
							break;
						}
					}
				}
				//traitement du champ
				if(isOk){
					ValeurChampTexte evalue = (ValeurChampTexte) getValeurChamp(champ.getNom(), evenement);
					// The event is expected to carry a ValeurChampTexte for this field; the match
					// is an exact, case-sensitive List.contains on the text.
					return valeurs.contains(evalue.getValeur());
				}else{
					Log.debug("champ "+nom+" : pas de filtre (restriction)");
					return true;
				}
			}
		}

		return true;
	}

	@Override
	public String getNomChamp() {
		return nom;
	}

}
