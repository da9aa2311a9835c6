/*
 * Builds Restriction objects from their textual definitions. getRestrictions splits a list on ':'
 * and passes each piece to getRestriction(String). That method wraps the piece in a
 * RestrictionDefinition and dispatches on its 'type' entry to the matching Restriction subclass,
 * using the public keyword constants below.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionDefinition;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEntier;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionLocalisation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionTexte;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionVehiculesEnCause;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionVraiFaux;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory pour les restrictions
 */
public class RestrictionFactory {

	// mots clés
	public static final String ENTIER = "entier";
	public static final String TEXTE = "texte";
	public static final String CHOIX_UNIQUE = "choixUnique";
	public static final String LOCALISATION = "localisation";
	public static final String PROFIL = "profil";
	public static final String CHOIX_MULTIPLE = "choixMultiple";
	public static final String VEHICULE_EN_CAUSE = "vehiculeEnCause";
	public static final String VRAI_FAUX = "vraiFaux";

	/**
	 * Returns null, not an empty list, when the input is null or empty. Any Throwable raised while
	 * building one entry, Errors included, becomes a RuntimeException naming the whole list, with
	 * no cause attached. An unknown type adds a null entry instead of failing. Example: 'd1:d2'
	 * yields two entries, with d1 first.
	 */
	public static List<Restriction> getRestrictions(String listeRestrictions){

		List<Restriction> restrictions = null;

		if (listeRestrictions != null && !listeRestrictions.isEmpty()) {

			restrictions = new ArrayList<Restriction>();

			for (String restriction : listeRestrictions.split(":")) {

				try {

					restrictions.add(getRestriction(restriction));

				} catch (java.lang.Throwable t) {
					throw new RuntimeException("La restriction n'est pas valide " + listeRestrictions);
				}

			}

		}

		return restrictions;
	}

	/**
	 * Retourne la restriction construite à partir de sa définition textuelle
	 * 
	 * @param restriction
	 *            La définition textuelle de la restriction
	 * @return une Restriction restriction
	 */
	public static Restriction getRestriction(String restriction) {

		return getRestriction(new RestrictionDefinition(restriction));

	}

	/**
	 * Retourne la restriction correspondant au type de la définition
	 * 
	 * @param resdef
	 *            La définition de la restriction
	 * @return une Restriction, ou null si le type est inconnu
	 */
	public static Restriction getRestriction(RestrictionDefinition resdef) {

		Object o = null;

		// The type is compared case-sensitively with each keyword in turn, so 'Entier' matches
		// nothing and o stays null. Each branch passes the whole definition to the subclass
		// constructor; choixMultiple maps to RestrictionMultiCheckBox.
		if (resdef.get("type").equals(ENTIER)) {
			o = (Restriction) new RestrictionEntier(resdef);
		} else if (resdef.get("type").equals(CHOIX_UNIQUE)) {
			o = (Restriction) new RestrictionChoixUnique(resdef);
		} else if (resdef.get("type").equals(TEXTE)) {
			o = (Restriction) new RestrictionTexte(resdef);
		}else if (resdef.get("type").equals(VEHICULE_EN_CAUSE)) {
			o = (Restriction) new RestrictionVehiculesEnCause(resdef);
		}else if (resdef.get("type").equals(CHOIX_MULTIPLE)) {
			o = (Restriction) new RestrictionMultiCheckBox(resdef);
		}else if (resdef.get("type").equals(VRAI_FAUX)) {
			o = (Restriction) new RestrictionVraiFaux(resdef);
		}else if (resdef.get("type").equals(LOCALISATION)) {
			o = (Restriction) new RestrictionLocalisation(resdef);
		}else if (resdef.get("type").equals(PROFIL)) {
			o = (Restriction) new RestrictionProfil(resdef);
		}
		
		return (Restriction) o ;
	}

}
