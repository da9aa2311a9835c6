package prism.services;

import gls.outils.GLS;

import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.Extension;
import prism.commun.PositionGPS;

/**
 * Singleton that keeps one GestionPosition per mcig. Each one holds a timer that inactivates its
 * position after a delay.
 */
public class GestionPositionFactory
{
	// PERMET AU LOGGER D'AFFICHER DANS LES TRACES LE BON NOM DE CLASSE
	private static final Logger log = Logger.getLogger(GestionPositionFactory.class);

	/**
	 * Nom de la clé de configuration pour le délai d'inactivation des positions normales
	 */
	private static final String CONFIG_DELAI_INACTIVATION_POSITION = "delaiInactivationPosition";

	/**
	 * Nom de la clé de configuration pour le délai d'inactivation des positions de type difficulté
	 */
	private static final String CONFIG_DELAI_INACTIVATION_DIFFICULTE = "delaiInactivationDifficulte";
	
	/** La valeur par défaut pour le délai d'inactivation des positions */
	public static final int DELAI_INACTIVATION_POSITION_DEFAUT = 2;
	
	/** La valeur par défaut pour le délai d'inactivation des positions de type difficulté */
	public static final int DELAI_INACTIVATION_DIFFICULTE_DEFAUT = 30;
	
	/** Liste contenant les gestions des positions */
	private Vector<GestionPosition> gestionPositionsActives;
	
	/** Délai d'inactivation des positions */
	private int delaiInactivationPosition;
	
	/** Délai d'inactivation des positions typées "Difficulté" */
	private int delaiInactivationDifficulte;
	
	/** Instance de la classe*/
	private static GestionPositionFactory gestionPositionFactory;
	
	private MyConfiguration myConfig;

	/**
	 * Constructeur privé pour le Singleton
	 */
	private GestionPositionFactory()
	{
		//Récupération de la configuration
		try
		{
			// If configuration cannot be loaded, myConfig stays null and neither delay is assigned
			// below.
			myConfig = MyConfiguration.getInstance();
		}
		catch(Exception e)
		{
			myConfig = null;
		}
		
		ServiceBDPrism metierSpiral =  new ServiceBDPrism();
		//On récupére la configuration du serveur dans la base si possible
		if (myConfig != null)
		{
			//On lance la requête SQL pour récupérer la configuration
			Extension configuration = null;
			
			try
			{
				// A database error is logged, and the built-in defaults are used instead.
				configuration = metierSpiral.getConfiguration(myConfig,null);
			}
			catch(Exception e)
			{
				myConfig.getLogs().error("ERREUR RECUP CONFIG SERVEUR",e);
			}
			
			//Si on a réussi à récuperer une configuration, on la parcourt
        	if(configuration!=null)
        	{
        		//On lit les valeurs
    			delaiInactivationPosition = configuration.getInt(CONFIG_DELAI_INACTIVATION_POSITION,DELAI_INACTIVATION_POSITION_DEFAUT);
    			// A key missing from the database configuration falls back to 2 or 30 minutes.
    			delaiInactivationDifficulte = configuration.getInt(CONFIG_DELAI_INACTIVATION_DIFFICULTE,DELAI_INACTIVATION_DIFFICULTE_DEFAUT);
        	}
        	else
        	{
    			delaiInactivationPosition = DELAI_INACTIVATION_POSITION_DEFAUT;
        		delaiInactivationDifficulte = DELAI_INACTIVATION_DIFFICULTE_DEFAUT;
        	}
		}
		
		// Each Vector call locks on its own. The lookup-then-remove sequences rely on the
		// synchronized methods of this class.
		gestionPositionsActives = new Vector<GestionPosition>();
	}

	/**
	 * Retourne l'instance de la classe.
	 * <br>
	 * <b>Note :</b> Cette méthode instancie gestionPositionFactory si l'objet est null
	 * @return GestionPositionFactory
	 */
	public static GestionPositionFactory instanceOf()
	{
		// Created on the first call. Later calls return the same instance.
		if(gestionPositionFactory==null)
			gestionPositionFactory = new GestionPositionFactory();
		return gestionPositionFactory;
	}
	
	/**
	 * Retourne le délai d'inactivation en fonction de la position passée en paramètre
	 * <br>
	 * <b>Note :</b><br>
	 * Si la position est de type difficulté, on retourne le délai d'inactivation en cas de difficulté.
	 * Sinon, on retourne le délai d'inactivation par défaut.
	 * @param position la position concernée
	 * @return le délai d'inactivation en minutes
	 */
	private int getDelaiInactivation(PositionGPS position)
	{
		// Le type 1 correspond à une position de type difficulté
		if(position.getType()==1)
			return delaiInactivationDifficulte;
		else
			return delaiInactivationPosition;
	}
	
	/**
	 * Instancie un objet de type GestionPosition et l'insère dans le vector
	 * <br>
	 * <b>Note :</b><br>
	 * Si la position passée en paramètre existe déjà dans le vector, l'objet est d'abord détruit. Dans tous
	 * les cas, un nouvel objet de type GestionPosition est ajouté.
	 * 
	 * @param position la position à mettre en inactivation
	 */
	public synchronized void lancerInactivation(PositionGPS position)
	{
		//On vérifie si la position existe déjà ou non
		int iGestionPosition = GLS.getIndiceObjetListe(gestionPositionsActives,position.getMcig());
		// -1 means no manager exists yet for this mcig. An existing manager is stopped and removed
		// before its replacement is added, so its timer never fires and the list keeps one entry
		// per mcig.
		if (iGestionPosition > -1)
			suppressionGestionPosition(iGestionPosition);//Si la position existe déjà on la supprime
		// Type 1 positions get the difficulty delay. All other types get the normal delay, both in
		// minutes.
		gestionPositionsActives.add(new GestionPosition(myConfig,position,getDelaiInactivation(position)));
	}
	
	/**
	 * Supprime l'objet de type GestionPosition présent dans le vector correspondant à la 
	 * position.
	 * <br>
	 * <b>Note :</b><br>
	 * Si la position ne se trouve pas dans le vector, rien n'est supprimé et l'erreur est tracée.
	 * 
	 * @param position la position dont on supprime la gestion
	 */
	public synchronized void suppressionGestionPosition(PositionGPS position)
	{
		// An mcig that is not in the list gives -1, and the removal below then fails and is only
		// logged.
		int iGestionPosition = GLS.getIndiceObjetListe(gestionPositionsActives,position.getMcig());
		// Called from the timer in GestionPosition.actionPerformed when an inactivation completes.
		// A manager that lancerInactivation already replaced leaves the newer one of its mcig running.
		if (iGestionPosition > -1 && gestionPositionsActives.get(iGestionPosition).getPosition() != position)
			return;
		suppressionGestionPosition(iGestionPosition);
	}
	
	/**
	 * Supprime l'objet de type GestionPosition présent dans le vector correspondant à l'indice.
	 * <br>
	 * <b>Note :</b><br>
	 * Si l'indice est en dehors du vector, l'exception ArrayIndexOutOfBoundsException levée
	 * est attrapée et tracée.
	 * 
	 * @param iGestionPosition l'indice à supprimer
	 */
	public synchronized void suppressionGestionPosition(int iGestionPosition)
	{
		// Vector.remove throws ArrayIndexOutOfBoundsException for -1 or an index past the end. The
		// error is caught and logged, so the caller never sees it.
		try
		{
			//On supprime l'objet de type gestionPosition
			GestionPosition gestionPosition = gestionPositionsActives.remove(iGestionPosition);
			// The removed manager is stopped so its timer cannot fire after leaving the list.
			if(gestionPosition!=null)
			{
				//On arrête la gestion des positions
				gestionPosition.arreter();
				gestionPosition = null;
			}
		}
		catch(Exception e)
		{
			log.error("ERREUR SUPPRESSION GESTION POSITION",e);
		}
	}
}
