package com.normetec.export;

import com.normetec.prismandroid.MapDescription;

/**
 * Base des lecteurs et écrivains XML d'échange avec les partenaires : le nom de l'élément
 * identifiant le tronçon vient du paramètre "champId" du partenaire, "Nom" par défaut.
 */
public abstract class BarreauXML {

	public static final String PARAMETRE_CHAMP_ID = "champId";

	public static final String CHAMP_ID_DEFAUT = "Nom";

	protected String champId = CHAMP_ID_DEFAUT;

	protected void init(MapDescription parametres) {
		if (parametres != null)
			champId = parametres.getString(PARAMETRE_CHAMP_ID, CHAMP_ID_DEFAUT);
	}
}
