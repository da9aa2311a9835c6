/*
 * Processes one date-ordered batch of received objects for a single mcig. call passes the map to
 * MetierPrismAndroid.traitementReception. It then reports the source object f as processed or in
 * error through the ThreadReceptionOrdonnanceur singleton. Any Throwable is logged and mailed
 * instead of propagated, so processing failures never make the Future complete exceptionally.
 */
package prism.services.android.thread;

import com.normetec.prismcentral.Log;

import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import prism.services.android.BatchServiceAndroidPrismFile;
import prism.services.android.MetierPrismAndroid;

@SuppressWarnings("rawtypes")
public class Tache implements Callable<Tache>
{
	/**
	 * Keys are dates; the TreeMap hands the objects to processing in ascending date order.
	 */
	private TreeMap<Long, List<Object>> todo;

	private Object f;

	private String nom;

	public Tache(Object f, String nom, TreeMap<Long, List<Object>> todo)
	{
		this.todo = todo;
		this.nom = nom;
		this.f = f;
	}

	public static Tache toDo(Object f, String nom, TreeMap<Long, List<Object>> todo)
	{
		return new Tache(f, nom, todo);
	}
	
	@Override
	public String toString()
	{
		return nom;
	}

	@Override
	public Tache call() throws Exception
	{
		boolean traite = true;
		
		try
		{
			MetierPrismAndroid metier = new MetierPrismAndroid();
			metier.traitementReception(todo);
			metier = null;
		}
		catch (Throwable t)
		{
			traite = false;
			Log.error(t);
			BatchServiceAndroidPrismFile
				.envoiMail("Erreur traitement tâche nom=" + nom + " -- todo="
					+ (todo != null ? todo.toString() : "NULL! -- " + t.getMessage() + " - "));
		}
		Log.debug(nom + " --> " + traite);
		
		// Success returns null and failure returns this, so only a failed Tache appears as a
		// Future result.
		if(traite)
		{
			traite();
			return null;
		}
		else
		{
			enErreur();
			return this;
		}
	}
	
	public void traite()
	{
		ThreadReceptionOrdonnanceur.instanceOf().traite(f);
	}
	
	public void enErreur()
	{
		ThreadReceptionOrdonnanceur.instanceOf().enErreur(f);
	}
}
