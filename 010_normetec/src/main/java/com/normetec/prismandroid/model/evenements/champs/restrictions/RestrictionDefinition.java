package com.normetec.prismandroid.model.evenements.champs.restrictions;

import java.util.HashMap;

/**
 * définition des restrictions applicables à un champ sous forme de propriété clé=valeur
 * attention cette déclaration ne permet pas d'utiliser les caractères ; et =
 */
public class RestrictionDefinition extends HashMap<String, String> {

	
	private static final long serialVersionUID = -7643497626082864955L;

	/**
	 * constructeur permettant d'utiliser la chaine des restrictions issue du fichier de cinematique 
	 * @param restriction
	 */
	public RestrictionDefinition(String restriction) {
		super();
		initialiser(restriction);
	}
	
	/**
	 * passer les propriétés de la restriction
	 * une propriété declarée une fois et interdite plusieurs fois
	 * ainsi les restrictions par operateurs doivent être déclarées
	 * plusieurs fois dans l'etat
	 * les propriétés expected, comme exemple de valeur doivent aussi
	 * être répétées
	 * @param restriction
	 */
	public void initialiser(String restriction){
		// Null or empty text leaves the map empty.
		if (restriction!= null && !restriction.equals("")) {		
			String[] listeProprietes = restriction.split(";");		
			for (String p : listeProprietes) {
				// Each ';'-separated entry needs an '='. The text before the first '=' is the key
				// and everything after it is the value. A repeated key keeps its last value.
				int pos=p.indexOf("=");
				String nomChamp = p.substring(0, pos);
				String valeurChamp=p.substring(pos+1);
				put(nomChamp, valeurChamp);
			}
		}
	}
}
