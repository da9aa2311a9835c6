/*
 * Runs the tasks for one mcig on a single-thread executor, so they execute one after another in
 * submission order. It keeps each task's Future and the submitted Tache in two parallel lists,
 * matched by index. It also records the last submission time so its owner can find idle schedulers
 * through estDateObsolete. fermer marks the scheduler as closing and waits up to an hour for
 * pending work. On timeout it marks the unfinished tasks as in error before forcing shutdown.
 */
package prism.services.android.thread;

import com.normetec.prismcentral.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Ordonnanceur
{

	/**
	 * Temps en ms sans activité d'un ordonnanceur au delà duquel il est considéré comme obsolète (à supprimer de la liste des ordonnanceurs en cours)
	 */
	private static final long DUREE_MAX_ORDONNANCEMENT_SANS_ACTIVITE = 1000 * 60 * 60;

	private ExecutorService service;

	private long dateDerniereExecution;

	/**
	 * Index i here matches index i in tachesSoumises; submit appends to both in the same order,
	 * and getTachesEnCours relies on that pairing.
	 */
	private List<Future<Tache>> taches;

	private List<Tache> tachesSoumises = new ArrayList<>();

	private boolean fermetureEnCours;

	private String mcig;

	public Ordonnanceur(String mcig)
	{
		this.mcig = mcig;
		this.fermetureEnCours = false;
		this.service = Executors.newSingleThreadExecutor();
		this.taches = new ArrayList<>();
		dateDerniereExecution = System.currentTimeMillis();
	}

	public void submit(Tache tache)
	{
		// Any submission resets the idle timer, whether or not the task has started.
		dateDerniereExecution = System.currentTimeMillis();
		taches.add(service.submit(tache));
		tachesSoumises.add(tache);
		Log.debug("Lancement de la tâche - ordonnanceur " + mcig + " --> " + tache);
	}

	public long getDateDerniereExcution()
	{
		return this.dateDerniereExecution;
	}

	public static Ordonnanceur nouveau(String mcig)
	{
		return new Ordonnanceur(mcig);
	}

	public void fermer()
	{
		if (!service.isShutdown())
		{
			fermetureEnCours = true;
			// With no unfinished Future there is nothing to wait for, so the executor is stopped
			// at once.
			if (aUneTacheEnCours())
			{
				service.shutdown();
				try
				{
					// shutdown still lets already-queued tasks run; only if they are not all
					// finished within one hour are they marked in error and interrupted.
					if (!service.awaitTermination(1, TimeUnit.HOURS))
					{
						mettreEnErreurTachesEnCours();
						service.shutdownNow();
					}
				}
				catch (InterruptedException e)
				{
					service.shutdownNow();
				}
			}
			else
			{
				service.shutdownNow();
			}
		}
	}

	public void mettreEnErreurTachesEnCours()
	{
		List<Tache> tachesEnCours = getTachesEnCours();
		StringBuffer descriptionTachesEnCours = new StringBuffer();
		for (Tache t : tachesEnCours)
		{
			if (t != null)
			{
				t.enErreur();
				descriptionTachesEnCours.append(t.toString() + " - ");
			}
		}
		Log.error(mcig + " - Toutes les tâches n'ont pas pu être traitées et ont été mises en erreur - " + descriptionTachesEnCours);
	}

	public List<Tache> getTachesEnCours()
	{
		List<Tache> tachesEnCours = new ArrayList<Tache>();
		for (int i = 0; i < taches.size(); i++)
		{
			Future<Tache> f = taches.get(i);
			if (!f.isDone())
			{
				try
				{
					// A zero timeout on an unfinished Future throws TimeoutException, which makes
					// the catch branch take the submitted Tache at the same index.
					Tache t = f.get(0, TimeUnit.MILLISECONDS);
					if (t != null)
					{
						tachesEnCours.add(t);
					}
				}
				catch (TimeoutException e)
				{
					// Still running: collect the submitted task itself.
					tachesEnCours.add(tachesSoumises.get(i));
				}
				catch (Exception e)
				{
					Log.error("Erreur récupération tâche en cours " + mcig, e);
				}
			}
		}
		return tachesEnCours;
	}

	public boolean aUneTacheEnCours()
	{
		for (Future<Tache> f : taches)
		{
			if (!f.isDone())
			{
				return true;
			}
		}
		return false;
	}

	public boolean estDateObsolete()
	{
		// The limit is 1000*60*60 = 3,600,000 ms; a scheduler last used at time t becomes obsolete
		// once the clock passes t + 3,600,000.
		if (dateDerniereExecution + DUREE_MAX_ORDONNANCEMENT_SANS_ACTIVITE < System.currentTimeMillis())
		{
			return true;
		}
		return false;
	}

	public boolean estEnCoursDeFermeture()
	{
		return fermetureEnCours;
	}

	public String getMcig()
	{
		return mcig;
	}
}
