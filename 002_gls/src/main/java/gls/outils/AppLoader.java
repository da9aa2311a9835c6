package gls.outils;

import java.io.File;

/**
 * Classe rendant possible l'ouverture et la fermeture d'une application externe.
 */
public class AppLoader {

	/**
	 * chemin d'accès au dossier contenant l'exe, par defaut le dossier local est utilise
	 */
	private String pathname;
	/**
	 * nom de l'executable
	 */
	private String exename;
	/**
	 * temps d'attente avant le lancement de l'application
	 */
	private int waitBefore;
	/**
	 * temps d'attente apres le lancement de l'application
	 */
	private int waitAfter;
	/**
	 * process de l'application lancee
	 */
	Process myProcess;

	/**
	 * Constructeur prenant les parametres obligatoires, les differents temps d'attente sont mis a zero :
	 * <ul>
	 * <li> Le chargeur rempli les differents attributs </li>
	 * <li> On imprime dans la console les parametres de l'application </li>
	 * </ul>
	 * @param _pathname chemin d'accès au dossier, si c'est vide, c'est le dossier local
	 * @param _exename nom de l'executable
	 */
	public AppLoader(String _pathname, String _exename) {
		// This constructor leaves both waits at zero, so lancer(boolean) on this instance never
		// sleeps before or after launching.
		pathname = _pathname;
		exename = _exename;
		waitBefore = 0;
		waitAfter = 0;
		myProcess = null;
		System.out.println("Repertoire : "+pathname);
		System.out.println("Application : "+exename);
	}
	
	/**
	 * Construction, conversion des objets en entiers, temps d'attente egal a  zero en cas d'erreur.
	 * <ul>
	 * <li> Le chargeur rempli les differents attributs </li>
	 * </ul>
	 * @param _pathname chemin d'accès
	 * @param _exename nom de l'executable
	 * @param _waitBefore temps d'attente avant execution en [s] sous forme de string
	 * @param _waitAfter temps d'attente apres execution en [s] sous forme de string
	 */
	public AppLoader(String _pathname, String _exename, String _waitBefore, String _waitAfter) {
		pathname = _pathname;
		exename = _exename;
		// Integer.parseInt throws on null, blank or non-numeric text. Any such value falls back to
		// zero, which means no wait.
		try{
			waitBefore = Integer.parseInt(_waitBefore);
		}catch (Exception errConvIntwb) {
			waitBefore = 0;
		}
		try{
			waitAfter = Integer.parseInt(_waitAfter);
		}catch (Exception errConvIntwa) {
			waitAfter = 0;
		}
		myProcess = null;
	}
	
	/**
	 * Constructeur avec un nombre de parametres defini.
	 * <ul>
	 * <li> Le chargeur rempli les differents attributs </li>
	 * <li> On ecrit dans la console les differents parametres </li>
	 * </ul>
	 * @param _pathname chemin d'accès
	 * @param _exename nom de l'executable
	 * @param _waitBefore temps d'attente avant execution en [s] sous forme d'entier
	 * @param _waitAfter temps d'attente apres execution en [s] sous forme d'entier
	 */
	public AppLoader(String _pathname, String _exename, int _waitBefore, int _waitAfter) {
		pathname = _pathname;
		exename = _exename;
		myProcess = null;
		waitBefore = _waitBefore;
		waitAfter = _waitAfter;
		System.out.println("Repertoire : "+pathname);
		System.out.println("Application : "+exename);
		System.out.println("Temps attente avant : "+waitBefore);
		System.out.println("Temps attente apres : "+waitAfter);
		
	}
	
	/**
	 * Methode ouvrant un processus sur lequel l'application s'execute.
	 * <p> La definition du processus requiert plusieurs parametres 
	 * <ul>
	 * <li> un temps d'attente </li>
	 * <li> un répertoire </li>
	 * <li> un nom d'executable </li>
	 * </ul>
	 * @param multiLaunch true pour relancer l'executable meme si un processus existe deja
	 * @param _waitBefore temps d'attente avant execution
	 * @param _waitAfter temps d'attente apres execution
	 */
	public void lancer(boolean multiLaunch, int _waitBefore, int _waitAfter) {
		//Temps d'attente avant le lancement.
		if (_waitBefore != 0) {
			// Waits are given in seconds and converted to milliseconds, e.g. 3 gives 3000. A
			// negative value makes Thread.sleep throw. That exception, like an interruption, is
			// only printed, and the launch still goes ahead.
			try {
				Thread.sleep(_waitBefore*1000);
			} 
			catch (Exception errSpleepBefore) {
				System.out.println("Err sleep before : "+errSpleepBefore.toString());
			}
		}
		//On verifie qu'un processus de l'application n'existe pas deja ou que l'on souhaite lancer une nouvelle fois l'executable
		if ((myProcess == null) || multiLaunch) {
			//On ouvre un processus en lancant l'executable.
			try {
				// A new process starts only when none is recorded or multiLaunch is true. With
				// multiLaunch the previous Process reference is overwritten, so fermer() can only
				// destroy the most recent one.
				System.out.println("Ouverture de l'application "+exename);
				// An empty pathname runs exename as given. Otherwise pathname and exename are
				// concatenated with nothing between them, so pathname must end with a separator.
				// That folder also becomes the child's working directory. A null pathname throws
				// here and is caught below.
				if (pathname.equals("")) {
					myProcess = Runtime.getRuntime().exec(exename);
				}
				else {
					File dossierApp = new File(pathname);
					myProcess = Runtime.getRuntime().exec(pathname+exename,null,dossierApp);
				}
			}
			catch (Exception e) {
				// On failure myProcess keeps its previous value, so a later call with multiLaunch
				// false retries when nothing was started before.
				System.out.println("Erreur ouverture application : "+e.toString());
			}
		}
		//Temps d'attente apres le lancement.
		if (_waitAfter != 0) {
			try {
				// Same seconds-to-milliseconds conversion as before the launch, e.g. 2 gives 2000.
				Thread.sleep(_waitAfter*1000);
			} 
			catch (Exception errSpleepAfter) {
				System.out.println("Err sleep before : "+errSpleepAfter.toString());
			}
		}
	}
	

	
	/**
	 * Methode ouvrant un processus sur lequel l'application s'execute,
	 * avec les temps d'attente donnes a la construction.
	 * <p>
	 * La definition du processus requiert plusieurs parametres 
	 * <ul>
	 * <li> un temps d'attente </li>
	 * <li> un répertoire </li>
	 * <li> un nom d'executable </li>
	 * </ul>
	 * @param multiLaunch true pour relancer l'executable meme si un processus existe deja
	 */
	public void lancer(boolean multiLaunch) {
		//Temps d'attente avant le lancement.
		if (waitBefore != 0) {
			try {
				// Uses the waits fixed at construction. The String constructor turns unparsable
				// waits into zero, which skips the sleep.
				Thread.sleep(waitBefore*1000);
			} 
			catch (Exception errSpleepBefore) {
				System.out.println("Err sleep before : "+errSpleepBefore.toString());
			}
		}
		//On verifie qu'un processus de l'application n'existe pas deja ou que l'on souhaite lancer une nouvelle fois l'executable
		if ((myProcess == null) || multiLaunch) {
			//On ouvre un processus en lancant l'executable.
			try {
				System.out.println("Ouverture de l'application "+exename);
				// Same rule as the other lancer: an empty pathname runs exename alone. Otherwise
				// pathname+exename runs with pathname as the working directory.
				if (pathname.equals("")) {
					
					myProcess = Runtime.getRuntime().exec(exename);
				}
				else {
					File dossierApp = new File(pathname);
					myProcess = Runtime.getRuntime().exec(pathname+exename,null,dossierApp);
				}
			}
			catch (Exception e) {
				System.out.println("Erreur ouverture application : "+e.toString());
			}
		}
		//Temps d'attente apres le lancement.
		if (waitAfter != 0) {
			try {
				Thread.sleep(waitAfter*1000);
			} 
			catch (Exception errSpleepAfter) {
				System.out.println("Err sleep before : "+errSpleepAfter.toString());
			}
		}
	}
	

	/**
	 * Methode servant a  fermer le procesus correspondant a l'application.
	 */
	public void fermer() {
		// Clearing the reference after destroy lets lancer(false) start a new process. If destroy
		// throws, the reference is kept.
		if (myProcess != null) {		//On verifie que le processus existe.
			try{
				System.out.println("Fermeture de l'application");
				myProcess.destroy();
				myProcess = null;
			}
			catch(Exception e){
				System.out.println("Erreur fermeture application :"+e.toString());
			}
		}
	}
}
