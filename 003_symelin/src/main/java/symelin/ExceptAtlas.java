package symelin;

import org.apache.log4j.Logger;

/**
 * Gère les exeptions de type atlas. L'architecture de l'application fait appel
 * aux constructeurs surchargés. Il en est de même pour les méthodes getClasse(),
 * getType, getDetail(). AfficheToConsole() permet de journaliser l'erreur.
 * Le seul argument du premier constructeur est une chaine contenant le message d'erreur
 * Le second constructeur appelle plusieurs arguments :
 *     - classe , type d'erreur , détail de l'erreur.
 */

public class ExceptAtlas extends Exception {
    private static Logger logger = Logger.getLogger(ExceptAtlas.class);    
    String mess_excep, classeerr, typeerr, detailerr;

    /**
     * Neither constructor passes text to Exception, so getMessage() returns null. The text is only
     * reachable through toString and the getters.
     */
    public ExceptAtlas(String m) {
        mess_excep = m;
    }// constructeur 1

    public ExceptAtlas(String c, String t, String d) {
        classeerr = c;
        typeerr = t;
        detailerr = d;
    }// constructeur 2

    /**
     * Null for an exception built with the three-argument constructor.
     */
    public final String toString() {
        return mess_excep;
    }// toString

    public final String getClasse() {
        return classeerr;
    }// getClasse

    public final String getType() {
        return typeerr;
    }// getType

    public final String getDetail() {
        return detailerr;
    }// getDetail

    public void AfficheToConsole() {
    	logger.error(" ");    	
    	logger.error("Exception de type Atlas :");
    	logger.error("************************");    	
    	logger.error("Message :");     	
    	// With the one-argument constructor, all three parts print as null and the message itself
    	// is not logged.
    	logger.error("  " + getClasse() + " - " + getType() + " -> " + getDetail());    	
    	// Passing the exception as the throwable logs its stack trace.
    	logger.error("Tracage erreur :", this);
    	logger.error(" ");
    }// AfficheToConsole
}// ExceptAtlas
