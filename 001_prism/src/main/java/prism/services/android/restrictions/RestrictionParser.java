/*
 * Parses a colon-separated list into the name/value store inherited from Extension. A "name=value"
 * piece is stored under its name. A bare piece is stored under a key derived from the count of
 * values already stored, which getValeur(int) reads back through String.valueOf.
 */
package prism.services.android.restrictions;

import gls.outils.Extension;
import gls.outils.GLS;

import java.util.List;
import java.util.Vector;

public class RestrictionParser extends Extension
{
	public RestrictionParser()
	{
		super();
	}

	public RestrictionParser(String restriction)
	{
		super();
		initialiser(restriction);
	}
	
	public void initialiser(String restriction)
	{
		if(!GLS.estVide(restriction))
		{
			String[] champsDefinition = restriction.split(":");
			for(String c : champsDefinition)
			{
				String nomChamp = "";
				String valeurChamp = "";
				// Splits at the first "=", so "a=b=c" gives name "a" and value "b=c".
				int pos = c.indexOf("=");
				if (pos == -1)
				{
					nomChamp = GLS.getString(getValeurs().size());
					valeurChamp = c;
				}
				else
				{
					nomChamp = c.substring(0, pos);
					valeurChamp = c.substring(pos + 1);
				}
				setValeur(nomChamp, valeurChamp);
			}
		}
	}
	
	public List<?> getList(String champ,
		List<?> defaut)
	{
		Object objet = this.getValeur(champ);
		if(objet != null)
		{
			// Only a stored Vector is returned as a list; any other stored type falls back to the
			// default.
			if(objet instanceof Vector)
			{
				return (List<?>) objet;
			}
		}
		return defaut;
	}
	
	public Object getValeur(int champ)
	{
		return this.getValeur(String.valueOf(champ));
	}
}
