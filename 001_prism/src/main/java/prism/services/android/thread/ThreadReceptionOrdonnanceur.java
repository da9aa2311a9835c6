/*
 * Keeps one shared map from mcig to Ordonnanceur, reached through a lazily created singleton.
 * traitement sends each mcig's group from a Taches to that mcig's scheduler, so work for one mcig
 * runs in order while different mcigs run in parallel. verifierOrdonnanceursObsoletes closes idle
 * schedulers and drops them from the map. traite and enErreur are the callbacks Tache uses to
 * report its source File to BatchServiceAndroidPrismFile.
 */
package prism.services.android.thread;

import com.normetec.prismcentral.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prism.services.android.BatchServiceAndroidPrismFile;

/**
 * Gestion des threads par MCIG Android
 *
 */
public class ThreadReceptionOrdonnanceur
{

	/**
	 * Liste des ordonnanceurs pour chaque MCIG
	 */
	private Map<String, Ordonnanceur> listeTraitements;

	private static ThreadReceptionOrdonnanceur instance;

	private ThreadReceptionOrdonnanceur()
	{
		listeTraitements = new HashMap<String, Ordonnanceur>();
	}

	public static ThreadReceptionOrdonnanceur instanceOf()
	{
		// The instance is created on the first call and reused afterwards.
		if (instance == null)
		{
			instance = new ThreadReceptionOrdonnanceur();
		}
		return instance;
	}

	protected Map<String, Ordonnanceur> getTraitements()
	{
		return listeTraitements;
	}

	public static Map<String, Ordonnanceur> enCours()
	{
		return instanceOf().getTraitements();
	}
	
	public static void traitement(Object f, String nom, Taches taches)
	{
		if(taches == null || taches.isEmpty())
		{
			return;
		}
		
		for(String mcig:taches.keySet())
		{
			Ordonnanceur ordonnanceur = enCours().get(mcig);
			// A closing scheduler's executor is shut down and would reject new work, so it is
			// replaced in the map by a fresh one.
			if (ordonnanceur == null || ordonnanceur.estEnCoursDeFermeture())
			{
				ordonnanceur = Ordonnanceur.nouveau(mcig);
				enCours().put(mcig, ordonnanceur);
				Log.debug("Création d'un nouvel ordonnanceur - " + mcig);	
			}
			// Every mcig group is given the same f and nom, so f can be reported as processed or
			// in error once per mcig.
			Tache tache = Tache.toDo(f, nom, taches.get(mcig));
			try
			{
				ordonnanceur.submit(tache);
			}
			catch (Exception e)
			{
				Log.error("Erreur lors de la soumission de la tache - " + mcig + " - " + tache.toString(), e);
				// If submission throws, the source is reported in error straight away, because the
				// task will never run.
				tache.enErreur();
			}
		}
	}

	/**
	 * Vérifier les ordonnanceurs obsolètes
	 */
	public void verifierOrdonnanceursObsoletes()
	{
		// Obsolete schedulers are collected first and closed in a second loop, so the map is not
		// modified while its key set is being iterated.
		List<Ordonnanceur> ordonnanceursObsoletes = new ArrayList<Ordonnanceur>();

		Log.debug("[VERIF ORDONNANCEURS] NB Ordonnanceurs en cours " + enCours().size());
		for (String mcig : enCours().keySet())
		{
			Ordonnanceur ordonnanceur = enCours().get(mcig);
			if (ordonnanceur.estDateObsolete())
			{
				ordonnanceursObsoletes.add(ordonnanceur);
			}
		}
		Log.debug("[VERIF ORDONNANCEURS] NB Ordonnanceurs obsoletes " + ordonnanceursObsoletes.size());
		for (Ordonnanceur ordonnanceur : ordonnanceursObsoletes)
		{
			// fermer can block for up to an hour while pending tasks finish.
			ordonnanceur.fermer();
			// Removes the entry only if it still points to this instance, since traitement may
			// already have put a replacement under the same mcig.
			if (enCours().get(ordonnanceur.getMcig()) == ordonnanceur)
			{
				enCours().remove(ordonnanceur.getMcig());
			}
			Log.debug("Effacer ordonnanceur obsolete " + ordonnanceur.getMcig() + " date " + ordonnanceur.getDateDerniereExcution());
		}
		
		System.gc();
		
	}
	
	public void traite(Object f)
	{
		if(f != null)
		{
			// Sources that are not File objects are silently ignored here and in enErreur.
			if(f instanceof File)
			{
				BatchServiceAndroidPrismFile.fichierTraite((File) f);
			}
		}
	}
	
	public void enErreur(Object f)
	{
		if(f != null)
		{
			if(f instanceof File)
			{
				BatchServiceAndroidPrismFile.fichierEnErreur((File) f);
			}
		}
	}
}
