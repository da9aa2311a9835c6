/*
 * Filters events on a ValeurChampPatrouilleProcedure field, where methode picks whether the stored
 * string is compared to the competence or to the urgency flag.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;

public class FiltreJavaChampPatrouilleProcedure extends FiltreJavaChamp {

	/**
	 * Either pp-competence or pp-urgence; any other string returns the default set by the !
	 * prefix.
	 */
	private String methode;

	public FiltreJavaChampPatrouilleProcedure(String champ, String methode,
			String valeur) {
		super(null, champ, valeur);
		this.methode = methode;
		System.out.println(champ + " " + valeur);

	}

	@Override
	public boolean accept(Evenement e) {
		// Une valeur préfixée par "!" est une négation : accepté par défaut
		boolean valide = false;
		if (getValeur().toString().startsWith("!")) {
			valide = true;
		}

		// Null when the field is absent; the default result is then returned.
		ValeurChamp vc = getValeurChamp(nom, e);
		if (vc == null) {
			return valide;
		}
		// With value !X a competence X gives false and any other competence true; with value X
		// only competence X gives true.
		if (methode.equals("pp-competence")) {
			if (getValeur().toString().startsWith("!")) {
				if (getValeur()
						.toString()
						.substring(1)
						.equals(((ValeurChampPatrouilleProcedure) vc)
								.getCompetence())) {
					valide = false;
				}
			} else {
				if (getValeur().toString().equals(
						((ValeurChampPatrouilleProcedure) vc).getCompetence())) {
					valide = true;
				}
			}
		} else if (methode.equals("pp-urgence")) {
			// Boolean.parseBoolean yields true only for "true" in any letter case, so value TRUE
			// matches urgent events and any other text, including a !-prefixed one, matches
			// non-urgent ones.
			valide = Boolean.parseBoolean(getValeur().toString()) == ((ValeurChampPatrouilleProcedure) vc)
					.isUrgence() ? true : false;
		}

		return valide;
	}
}
