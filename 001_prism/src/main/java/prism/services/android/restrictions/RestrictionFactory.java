/*
 * Builds Restriction objects from a colon-separated restriction string. getRestrictions splits the
 * string into pieces and passes each one to getRestriction(String). That method wraps the piece in
 * a RestrictionDefinition, and the definition's "type" entry picks which of four subclasses to
 * build.
 */
package prism.services.android.restrictions;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionDefinition;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionEntier;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionTexte;
import com.normetec.prismandroid.model.evenements.champs.restrictions.RestrictionVehiculesEnCause;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;

public class RestrictionFactory
{
	public static final String ENTIER = "entier";
	public static final String TEXTE = "texte";
	public static final String CHOIX_UNIQUE = "choixUnique";
	public static final String VEHICULE_EN_CAUSE = "vehiculeEnCause";

	public static List<Restriction> getRestrictions(String listeRestrictions)
	{
		// A blank input gives null, not an empty list, so callers must check for null.
		List<Restriction> restrictions = null;
		if (!GLS.estVide(listeRestrictions))
		{
			restrictions = new ArrayList<Restriction>();
			// Each ":"-separated piece becomes exactly one list element, so "a:b" yields two
			// entries, in the order they appear.
			String[] l = listeRestrictions.split(":");
			for(String restriction:l)
			{
				restrictions.add(getRestriction(restriction));
			}
		}
		return restrictions;
	}	

	public static Restriction getRestriction(String restriction)
	{
		return getRestriction(new RestrictionDefinition(restriction));
	}


	public static Restriction getRestriction(RestrictionDefinition resdef)
	{
		// Stays null when "type" matches none of the four constants, and that null is added as-is
		// to the list getRestrictions builds.
		Restriction r = null;
		if(resdef.get("type").equals(ENTIER))
		{
			r = new RestrictionEntier(resdef);
		}
		else if(resdef.get("type").equals(CHOIX_UNIQUE))
		{
			r = new RestrictionChoixUnique(resdef);
		}
		else if(resdef.get("type").equals(TEXTE))
		{
			r = new RestrictionTexte(resdef);
		}
		else if(resdef.get("type").equals(VEHICULE_EN_CAUSE))
		{
			r = new RestrictionVehiculesEnCause(resdef);
		}
		return r;
	}
}
