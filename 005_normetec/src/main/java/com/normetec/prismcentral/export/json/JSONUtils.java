/*
 * Builds the ordered column map for an event export, mapping each column code to its header label.
 * Fixed columns come first, then system columns whose set depends on the
 * fiche.evenement.csv.date.heure.separe setting. After those come the field codes that each
 * event's nature yields through a JSONComposantFactory, in the order they are met. getChaine
 * quotes a single value for output.
 */
package com.normetec.prismcentral.export.json;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.ConstantesCSV;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JSONUtils
{
	public static Map<String, String> getListeChamps(List<Situation> situations, Map<String, Nature> natures)
	{
		IComposantFactory factory = new JSONComposantFactory();
		// LinkedHashMap keeps insertion order, so column order follows these steps. Static and
		// system columns use their own code as the label.
		Map<String, String> colonnes = new LinkedHashMap<String, String>();
		
		for (String s : ConstantesCSV.CHAMP_CSV_STATIC)
		{
			colonnes.put(s, s);
		}
		
		if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false))
		{
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME_DATE_HEURE_SEPARE)
			{
				colonnes.put(s, s);
			}
		}
		else
		{
			for (String s : ConstantesCSV.CHAMP_CSV_SYSTEME)
			{
				colonnes.put(s, s);
			}
		}
		
		for (Situation situation : situations)
			for (Evenement evenement : situation.getEvenements())
			{
				// Events whose nature code is not in natures are skipped. Values are loaded into a
				// copy so that the Nature held in natures is not modified.
				if (natures.get(evenement.getValeurNature().getCode()) == null)
					continue;
				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
				for (Champ c : listeChamp)
				{
					@SuppressWarnings("unused")
					int index = 0;
					List<ChampJSON> champscsv = (List<ChampJSON>) c.getView(factory);
					if (champscsv == null)
						continue;
					for (ChampJSON champcsv : champscsv)
					{
						// A code already present keeps its first label. A blank label is replaced
						// by GLS.getLibelleChampEnClair of the code. A label already used by
						// another column gets the code appended, so label Date for code d2 becomes
						// "Date (d2)".
						if (!colonnes.containsKey(champcsv.getCode()))
						{
							Log.debug("Champs csv " + champcsv.getCode() + " -- " + champcsv.getLibelle());
							if (GLS.estVide(champcsv.getLibelle()))
								colonnes.put(champcsv.getCode(), GLS.getLibelleChampEnClair(champcsv.getCode()));
							else if (!colonnes.containsValue(champcsv.getLibelle()))
								colonnes.put(champcsv.getCode(), champcsv.getLibelle());
							else
								colonnes.put(champcsv.getCode(),
										champcsv.getLibelle().concat(" (" + champcsv.getCode() + ")"));
						}
					}
					
				}
			}
		
		return colonnes;
	}
	
	/**
	 * Wraps the value in double quotes. A null value gives an empty quoted string of two quote
	 * characters.
	 */
	public static String getChaine(String valeur)
	{
		if (valeur == null)
			return "\"\"";
		return "\"" + valeur + "\"";
	}
}
