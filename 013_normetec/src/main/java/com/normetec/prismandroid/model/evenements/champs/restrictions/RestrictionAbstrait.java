/*
 * Fills a restriction from a parsed definition: nom names the field, operateur egal or absent
 * means equality and any other operateur means exclusion, and the valeur entry goes to the
 * subclass's initialisation.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

public abstract class RestrictionAbstrait extends Restriction {
	private static final long serialVersionUID = -4202417328370333877L;
	public RestrictionAbstrait(RestrictionDefinition resdef) {
		nomChamp = resdef.get("nom");
		if (resdef.containsKey("operateur")) {
			equal = resdef.get("operateur").equals("egal");
		} else {
			equal = true;
		}
		initialisation(resdef.get("valeur"));
	}
	public abstract void initialisation(String valeur);
}
