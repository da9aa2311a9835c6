/*
 * Fills the Restriction fields inside the constructor from the definition keys nom, code,
 * operateur and affichage. It then passes the raw valeur text to the subclass.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;

public abstract class RestrictionAbstrait extends Restriction {
	public static final String CHAMP_AFFICHAGE = "affichage";

	private static final long serialVersionUID = -4202417328370333877L;

	public RestrictionAbstrait(RestrictionDefinition resdef) {
		initialisation(resdef);
	}

	protected void initialisation(RestrictionDefinition resdef) {
		this.nomChamp = resdef.get("nom");
		this.code = resdef.get("code");
		// A missing operateur means equal; a present one means equal only when it is exactly
		// "egal", so any other word inverts the test.
		if (resdef.containsKey("operateur"))
			this.equal = resdef.get("operateur").equals("egal");
		else
			this.equal = true;
		initialisationAffichage(resdef);
		// Runs before the subclass constructor body executes.
		initialisationValeur(resdef.get("valeur"));
	}

	protected void initialisationAffichage(RestrictionDefinition resdef) {
		this.affichage = MetierCommun.getBoolean(resdef.get(CHAMP_AFFICHAGE),
				false);
	}

	public abstract void initialisationValeur(String valeur);

}
