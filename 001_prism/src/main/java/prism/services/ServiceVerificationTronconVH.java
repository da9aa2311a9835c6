package prism.services;

import prism.services.vh.ServiceBDVH;

/**
 * Standalone job: reads the configuration once, then runs one pass that deactivates invalid VH
 * sections.
 */
public class ServiceVerificationTronconVH
{
  
  // clé de synchronisation des différentes taches du MCT
  protected static String synchroTache = "Synchonisation des taches de mise à jour";
  
  
  // accès à la configuration de l'application
  private MyConfiguration myConfig = null;
  
  /**
   * Constructeur
   */
  public ServiceVerificationTronconVH()
  {
    

    /*
     * Lecture de la configuration
     */
    try
    {
      System.out.println("Initialisation du fichier de configuration");
      myConfig = MyConfiguration.getInstance();
    }
    catch(MyException e)
    {
      System.out.println("ERREUR FICHIER CONFIG " + e.getMessage());
      e.printStackTrace();
      
      myConfig = null;
    }
    
    /*
     * Controler l'existence de la configuration
     */
    if(myConfig == null)
    {
      System.out.println("Erreur dans l'initialisation de la configuration");
      // Ends the JVM with status 0, the same code as a normal exit, so a caller never receives an
      // instance without configuration.
      System.exit(0);
    }
    
  }
  
  
  /**
   * Vérification des troncons VH obsolètes
   */
  public boolean verification()
  {
    // Stays false unless the deactivation call returns without throwing; exceptions are logged,
    // not rethrown.
    boolean verificationReussie = false;
    
    ServiceBDVH metier = new ServiceBDVH();
    
    myConfig.getLogs().info("Lancement de la vérification des troncons vh obsolètes");

    try
    {
      /*
       * Désactivation des troncons VH invalides
       */
      metier.desactiverTronconsVHInvalide(myConfig);

      // indiquer le succès de la verification
      verificationReussie = true;
    }
    catch(Exception e)
    {
      myConfig.getLogs().error("Erreur lors de la verification des troncons obsoletes", e);
    }
    
    metier = null;

    
    return(verificationReussie);
  }
  
  /**
   * Méthode principale
   * 
   * @param args Aucune utilisation
   */
  public static void main(String[] args)
  {
    ServiceVerificationTronconVH service;
    
    /*
     * initialisation du service
     */
    try
    {
      System.out.println("Lancement du service de traitement des messages");
      
      // A missing configuration exits the JVM inside the constructor, so this catch only sees
      // other runtime failures.
      service = new ServiceVerificationTronconVH();
    }
    catch(Exception e)
    {
      System.out.println("#--> ERREUR RECEPTION MESSAGE # " + e.toString());
      
      service = null;
    }
    
    /*
     * Verification des troncons VH obsoletes
     */
    if(service != null)
    {
      boolean etat = service.verification();
      
      if(etat == true)
      {
        System.out.println("Le processus s'est termine avec succes !");
      }
      else
      {
        System.out.println("Le processus ne s'est pas deroule correctement");
      }
    }
  }

}
