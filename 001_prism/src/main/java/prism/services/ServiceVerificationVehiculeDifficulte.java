package prism.services;

import gls.geometry.Geometry;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Calendar;
import java.util.Vector;

import prism.commun.Extension;
import prism.commun.ListeDestinataire;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;
import prism.services.mail.ServiceBDMail;

/**
 * For each road zone, flags a vehicle when its last position is too old or when it moved less than
 * a set distance over a set duration. It then mails the zone's alert list and activates the
 * difficulty.
 */
public class ServiceVerificationVehiculeDifficulte
{
  
  // clé de synchronisation des différentes taches du MCT
  protected static String synchroTache = "Synchonisation des taches de mise à jour";
  
  
  // accès à la configuration de l'application
  private MyConfiguration myConfig = null;
  
  /**
   * These three thresholds are reloaded for every zone in the loop, so after the method they hold
   * the last zone's values. Durations are in minutes.
   */
  private int dureeMaxImmobilisation;
  private int distanceMaxImmobilisation;
  private int dureeMaxInactivite;
  
  /**
   * Constructeur
   */
  public ServiceVerificationVehiculeDifficulte()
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
      System.exit(0);
    }
    
  }
  
  
  /**
   * Vérification des véhicules en difficulté pour chaque zone routière
   */
  public boolean verification()
  {
    boolean verificationReussie = false;
    boolean erreurZone = false;

    // récupération des données
    ServiceBDPrism metierPrism = new ServiceBDPrism();
    
    ServiceBD metier = new ServiceBD();
    
    // récupération des zones routières à traiter
    Vector<String> zones = null;
    
    // A failure here is swallowed. The zone loop is skipped and the method returns false.
    try
    {
      zones = metier.getZonesRoutieres(myConfig);
    }
    catch(@SuppressWarnings("unused") Exception e)
    {
      zones = null;
    }

    // vérification des véhicules en difficulté selon la zone routière
    if(!GLS.estVide(zones))
    {
      for(String zone : zones)
      {
        // récupération de la configuration pour chaque zone routière
        Utilisateur utilisateur = new Utilisateur();
        utilisateur.setMse(zone);
        
        Extension config;
        
        try
        {
          config = metierPrism.getConfiguration(myConfig, utilisateur);
        }
        catch(@SuppressWarnings("unused") Exception e)
        {
          // An empty Extension makes every getInt below fall back to its default, so a zone
          // without readable configuration still gets checked.
          config = new Extension();
        }

        // Defaults: 100 for the distance, 15 minutes of immobilisation, 60 minutes of inactivity.
        distanceMaxImmobilisation = config.getInt("distanceMaxImmobilisationVehicule", 100);
        dureeMaxImmobilisation = config.getInt("dureeMaxImmobilisationVehicule", 15);
        dureeMaxInactivite = config.getInt("dureeMaxInactiviteVehicule", 60);

        myConfig.getLogs().info("Lancement de la vérification des vehicules en difficulte");

        Vector<PositionGPS> listePositions = null;

        PositionGPS position;
        PositionGPS anciennePosition;

        // récupérations de la liste des positions actives de véhicules
        try
        {
          listePositions = metier.rechPositionsActivesEnCours(zone, myConfig);
  
          // indiquer le succès de la verification
          verificationReussie = true;
        }
        catch(Exception e)
        {
          myConfig.getLogs().error("Erreur lors de la verification des troncons obsoletes", e);
          erreurZone = true;
        }
        
        // analyse de la liste des positions
        if(!GLS.estVide(listePositions))
        {
          for(int i = 0; i < listePositions.size(); i++)
          {
            // récupération de la position
            position = listePositions.get(i);
            
            GLS.getDate();
            
            // récupération de la date de la dernière position du véhicule
            Calendar dateDernierePosition = GLSDate.toDate(position.getDate());
            
            String messageDifficulte = null;
                
            // controle de la durée depuis mise à jour position véhicule
            dateDernierePosition.add(Calendar.MINUTE, dureeMaxInactivite);
  
            boolean difficulte = false;
            
            GLS.getDate();
            
            // Inactivity takes priority. The immobilisation check only runs when the last position
            // is recent enough.
            if(GLSDate.maintenant().after(dateDernierePosition))
            {
              difficulte = true;
              messageDifficulte = "La position du véhicule date de plus de "+dureeMaxInactivite+" minutes.";
            }
            else
            {
              anciennePosition = null;
              
              // récupération de l'ancienne position
              try
              {
                // When no older position is found, or the lookup throws, the vehicle is not
                // flagged as immobilised.
                anciennePosition = metier.rechAnciennePosition(myConfig, position, dureeMaxImmobilisation);
              }
              catch(Exception e)
              {
                myConfig.getLogs().debug("AUCUNE POSITION TROUVEE", e);
                anciennePosition = null;
              }
              
              // calcul de la distance de la dernière position avec l'ancienne position
              if(anciennePosition != null)
              {
                double distanceAnciennePosition = Geometry.distance(position.getX(), position.getY(), anciennePosition.getX(), anciennePosition.getY());
                
                // vérification
                if(distanceAnciennePosition < distanceMaxImmobilisation)
                {
                  difficulte = true;
                  // The cast truncates toward zero, so 99.6 is shown as 99 metres.
                  messageDifficulte = "Le véhicule semble être immobilisé, il a parcouru " + (int) (distanceAnciennePosition / 1) + " mètre(s) depuis plus de "+dureeMaxImmobilisation+" minutes.";
                }
              }
            }
            
            // si nécessaire, signalisation de la difficulté du véhicule
            if(difficulte)
            {
              // recherche des informations lié à la patrouille
              Extension extension = null;
              
              try
              {
                extension = metierPrism.rechercherDonneesPatrouilles(position);
              }
              catch(Exception e)
              {
                myConfig.getLogs().error("ERREUR LORS DE LA RECUPERATION DES DONNEES DE LA PATROUILLE", e);
                extension = null;
              }
              
              // Without patrol data, no mail is sent and the difficulty is not activated for this
              // position.
              if(extension != null)
              {
                // envoi d'un message avec les informations de la patrouille en cours
                StringBuffer sb = new StringBuffer();
                sb.append(messageDifficulte);
                sb.append("\n");
                sb.append("\n");
                sb.append("Code véhicule : " + extension.getString("code_vehicule"));
                sb.append("\n");
                sb.append("Agent : " + extension.getString("nom_utilisateur"));
                sb.append("\n");
                sb.append("Equipier : " + extension.getString("equipier"));
                sb.append("\n");
                sb.append("Circuit : " + extension.getString("nom_circuit"));
                sb.append("\n");
                
                // envoi du message à la liste de destination
                EnvoiMessage envoi = new EnvoiMessage();
                
                ServiceBDMail metierMail = new ServiceBDMail();
                
                try
                {
                  // Recipients are the zone's list registered under "message_alerte".
                  ListeDestinataire listeDiffusion = metierMail.getListeDestinatairesDiffusion(zone, "message_alerte", true);
                  
                  envoi.envoiMessage(myConfig, "Véhicule en difficulté", sb.toString(), listeDiffusion);
                }
                catch(Exception e)
                {
                  myConfig.getLogs().error("ERREUR DANS LA SIGNALISATION DE LA DIFFICULTE", e);
                }
                
                // activation de la difficulté
                try
                {
                  // Runs in its own try block, so the difficulty is still activated when sending
                  // the mail failed.
                  metier.activationDifficulte(myConfig, position.getMcig());
                }
                catch(Exception e)
                {
                  myConfig.getLogs().error("ERREUR ACTIVATION DIFFICULTE", e);
                }
              }
            }
          }
        }
      }
    }
    
    metierPrism = null;

    
    return(verificationReussie && !erreurZone);
  }
  
  /**
   * Méthode principale
   * 
   * @param args Aucune utilisation
   */
  public static void main(String[] args)
  {
    ServiceVerificationVehiculeDifficulte service;
    
    /*
     * initialisation du service
     */
    try
    {
      System.out.println("Lancement du service de traitement des messages");
      
      service = new ServiceVerificationVehiculeDifficulte();
    }
    catch(Exception e)
    {
      System.out.println("#--> ERREUR RECEPTION MESSAGE # " + e.toString());
      
      service = null;
    }
    
    /*
     * Verification des vehicules en difficulte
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
