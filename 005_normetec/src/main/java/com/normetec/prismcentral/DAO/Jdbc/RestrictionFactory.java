/*
 * Builds Restriction objects from their text form. getRestrictions splits a colon-separated list
 * and turns each piece into a RestrictionDefinition, and getRestriction picks the concrete
 * Restriction class from that definition's type value.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionDefinition;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEntier;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEtatEvenement;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionLocalisation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionProfil;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionTexte;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionVehiculesEnCause;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionVraiFaux;

import java.util.ArrayList;
import java.util.List;

public class RestrictionFactory {

	public final static String ENTIER = "entier";
	public final static String TEXTE = "texte";
	public final static String CHOIX_UNIQUE = "choixUnique";
	public final static String LOCALISATION = "localisation";
	public final static String PROFIL = "profil";
	public final static String ETAT_EVENEMENT = "etatEvenement";
	/**
	 * No branch of getRestriction handles this value, so a definition of this type yields null.
	 */
	public final static String ETAT_ON_CHANGE = "onChange";
	public final static String CHOIX_MULTIPLE = "choixMultiple";
	public final static String VEHICULE_EN_CAUSE = "vehiculeEnCause";
	public final static String VRAI_FAUX = "vraiFaux";

	public static List<Restriction> getRestrictions(String listeRestrictions) {
		List<Restriction> restrictions = null;

		// Null or empty input returns null, not an empty list.
		if (listeRestrictions != null && !listeRestrictions.isEmpty()) {
			restrictions = new ArrayList<Restriction>();

			// For example, "a:b" gives two pieces, each parsed separately; String.split drops
			// trailing empty pieces, so "a:b:" also gives two.
			String parts[] = listeRestrictions.split(":");
			for (String restriction : parts) {
				try {
					restrictions.add(getRestriction(restriction));
				} catch (Throwable t) {
					throw new RuntimeException("La restriction n'est pas valide " + listeRestrictions);
				}
			}
		}

		return restrictions;
	}

	public static Restriction getRestriction(String restriction) {
		// The string is handed to RestrictionDefinition to parse, and the type lookup then follows
		// the overload below.
		return getRestriction(new RestrictionDefinition(restriction));
	}

	public static Restriction getRestriction(RestrictionDefinition resdef) {
		Object result = null;

		// Compares the type value with the constants above; a type that matches none of them
		// leaves result null, so null is returned and getRestrictions adds that null to its list.
		if (resdef.get("type").equals(ENTIER)) {
			result = new RestrictionEntier(resdef);
		} else if (resdef.get("type").equals(CHOIX_UNIQUE)) {
			result = new RestrictionChoixUnique(resdef);
		} else if (resdef.get("type").equals(TEXTE)) {
			result = new RestrictionTexte(resdef);
		} else if (resdef.get("type").equals(VEHICULE_EN_CAUSE)) {
			result = new RestrictionVehiculesEnCause(resdef);
		} else if (resdef.get("type").equals(CHOIX_MULTIPLE)) {
			result = new RestrictionMultiCheckBox(resdef);
		} else if (resdef.get("type").equals(VRAI_FAUX)) {
			result = new RestrictionVraiFaux(resdef);
		} else if (resdef.get("type").equals(LOCALISATION)) {
			result = new RestrictionLocalisation(resdef);
		} else if (resdef.get("type").equals(PROFIL)) {
			result = new RestrictionProfil(resdef);
		} else if (resdef.get("type").equals(ETAT_EVENEMENT)) {
			result = new RestrictionEtatEvenement(resdef);
		}
		return (Restriction) result;
	}

}
