package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.ArrayList;
import java.util.List;

/**
 * Valeur de champ TYPE_MULTIPLE : un choix de quantité, et selon le choix , une liste de quantité pour d'autres
 * valeur de champ
 */
public class ValeurChampMultiple extends ValeurChamp {

	private static final long		serialVersionUID	= 4385601703494285824L;

	private List<ValeurChamp>	valeurs;

	public ValeurChampMultiple(String champ) {
		super(champ);
		// Starts with an empty list, so getValeurs returns null only after setValeurs(null).
		this.setValeurs(new ArrayList<ValeurChamp>());
	}

	public List<ValeurChamp> getValeurs() {
		return valeurs;
	}

	public void setValeurs(List<ValeurChamp> valeurs) {
		this.valeurs = valeurs;
	}
}
