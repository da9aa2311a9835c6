package com.normetec.eq2rauto.ui.dao;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.data.IBusinessService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cette classe permet d'identifier d'extraire des données à partir d'une snapshot.
 * 
 */
public class ComputationDataExtrator
{
	/**
	 * Retourne la liste des évènements non terminés à une date donnée
	 * 
	 * @param date
	 * @return Liste d'évènement
	 */
	public static List<Evenement> getEvenements(Date date)
	{
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		filtre.etat = -1;
		filtre.termines = -1;
		// Only versions up to this date are fetched, so the result reflects the state at that
		// moment; a null date throws NullPointerException here.
		filtre.dateMax = new Timestamp(date.getTime());

		List<Situation> situations = BusinessServiceFactory.getBusinessService().getEvenements(filtre, null);

		// on cherche la dernière version de chaque évènement
		Map<String, Evenement> evenementsMap = new HashMap<String, Evenement>();
		for (Situation situation : situations)
		{
			for (Evenement e : situation.getEvenements())
			{
				Evenement old = evenementsMap.get(e.getIdUnique());
				// Keeps the highest numVersion per idUnique; with equal version numbers the first
				// one seen is kept.
				if ((old == null) || (old.getNumVersion() < e.getNumVersion()))
				{
					evenementsMap.put(e.getIdUnique(), e);
				}
			}
		}

		// puis on crée une liste avec les dernières version des evenements non terminés
		List<Evenement> evenements = new ArrayList<Evenement>(evenementsMap.size() + 10);
		// The result follows HashMap iteration order, not the order returned by the query.
		for (Map.Entry<String, Evenement> evt : evenementsMap.entrySet())
		{
			// Termination is tested only on the latest version, so an event ended before the date
			// is dropped even if earlier versions were open.
			if (!evt.getValue().isTermine())
			{
				evenements.add(evt.getValue());
			}
		}
		return evenements;
	}

}
