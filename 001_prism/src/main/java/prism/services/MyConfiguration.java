package prism.services;

import gls.outils.GLS;

import i2.application.banco.configuration.ParametresXML;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
* Classe MyConfiguration
* Lis la configuration à partir du XML de configuration
* Gère la lecture de la configuration
* Cette classe a besoin de :
* - ParametresXML
*
 */
public class MyConfiguration
	implements MyConfigurationData
{
	/** Objet mère pour le pattern singleton */
   private static volatile MyConfiguration fInstanceMyConfiguration = null;
   /** Conteneur avec les paramètres de configuration */
   protected HashMap<String, String> fMyConfiguration = new HashMap<String, String>();
   /** Objet pour la lecture XML */
   protected ParametresXML xmlConf = null;
   /** Adresses Destinataires */
   private String[] destinataires;
   /** Adresses Destinataires des mails automatiques */
   private String[] destinatairesMailAuto;
   /** Champs supplémentaires */
   private String[] champsSupplementaires;
   /** Adresse Destinataire pour le mail en cas de stress */
   private String mailStress;
   
   /** logger */
   private Logger logger;
   
   /** Le construteur charge les données de configuration */
   protected MyConfiguration() throws MyException
   {
      // Every value is read once, at construction. Later changes to prism-conf.xml are not seen by
      // this instance.
      litMyConfiguration();
   }
   
   /** Renvoie l'instance de la classe */
   public static MyConfiguration getInstance() throws MyException
   {
      // The outer check skips the lock once the instance exists. The inner check stops two threads
      // that both passed the outer check from building two instances.
      if (fInstanceMyConfiguration == null) 
         {
            synchronized(MyConfiguration.class) 
			{
                  if (fInstanceMyConfiguration == null) 
				  {
                     // If the constructor throws MyException, the field stays null and the next
                     // call retries the whole load.
                     fInstanceMyConfiguration = new MyConfiguration();
                 }
            }
       }
       return fInstanceMyConfiguration;
   }
   
	/**
	* Lit la configuration du XML et l'enregistre dans la HashMap
	*/
   protected void litMyConfiguration() throws MyException
   {
      try
	  {
		  // prism-conf.xml is looked up on the classpath through the class loader of this class.
		  xmlConf = new ParametresXML(this.getClass().getClassLoader().getResourceAsStream("prism-conf.xml"));
			// On lit les valeurs des traces
            fMyConfiguration.put("/prism/traces/fic", xmlConf.litParametre("/prism/traces/fic"));
            fMyConfiguration.put("/prism/traces/niveau", xmlConf.litParametre("/prism/traces/niveau"));
            // The logger is taken by the fixed name "prism". The trace file and level are only
            // stored in the map here.
            logger = Logger.getLogger("prism");
 
     	  //  On lit les valeurs de la base :
            fMyConfiguration.put("/prism/base/mode", xmlConf.litParametre("/prism/base/mode"));
			// Values are stored as raw strings under the same path used to read them. Numeric
			// entries are converted only by callers, for example by getIntParameter.
			fMyConfiguration.put("/prism/base/url", xmlConf.litParametre("/prism/base/url"));
			fMyConfiguration.put("/prism/base/driverClassName", xmlConf.litParametre("/prism/base/driverClassName"));
			fMyConfiguration.put("/prism/base/driverName", xmlConf.litParametre("/prism/base/driverName"));
			fMyConfiguration.put("/prism/base/utilisateur", xmlConf.litParametre("/prism/base/utilisateur"));
			fMyConfiguration.put("/prism/base/mot_de_passe", xmlConf.litParametre("/prism/base/mot_de_passe"));
			fMyConfiguration.put("/prism/base/format_date", xmlConf.litParametre("/prism/base/format_date"));
			fMyConfiguration.put("/prism/base/nombre_evenements_max", xmlConf.litParametre("/prism/base/nombre_evenements_max"));			
			// GestionPositionFactory does not read this key. It takes its delays from the database
			// configuration.
			fMyConfiguration.put("/prism/base/delai_inactivation_position", xmlConf.litParametre("/prism/base/delai_inactivation_position"));			
			
			//On lit les valeur pour la presauvegarde			
			fMyConfiguration.put("/prism/sauvegarde/repExport", xmlConf.litParametre("/prism/sauvegarde/repExport"));
			fMyConfiguration.put("/prism/sauvegarde/repURLExport", xmlConf.litParametre("/prism/sauvegarde/repURLExport"));
			fMyConfiguration.put("/prism/sauvegarde/delaiJour", xmlConf.litParametre("/prism/sauvegarde/delaiJour"));
			
			// On lit les valeurs pour la carto
			fMyConfiguration.put("/prism/carto/webCartoData", xmlConf.litParametre("/prism/carto/webCartoData"));
			fMyConfiguration.put("/prism/carto/webCartoConfig", xmlConf.litParametre("/prism/carto/webCartoConfig"));
			
			// On lit les valeurs pour les évènements
			fMyConfiguration.put("/prism/evenement/cheminImages", xmlConf.litParametre("/prism/evenement/cheminImages"));
			
			// On lit les valeurs pour les rapports
			fMyConfiguration.put("/prism/rapports/suiviActiviteAgent", xmlConf.litParametre("/prism/rapports/suiviActiviteAgent"));
			fMyConfiguration.put("/prism/rapports/suiviActiviteMetier", xmlConf.litParametre("/prism/rapports/suiviActiviteMetier"));
			fMyConfiguration.put("/prism/rapports/suiviIntervention", xmlConf.litParametre("/prism/rapports/suiviIntervention"));
			fMyConfiguration.put("/prism/rapports/ficheEvenements", xmlConf.litParametre("/prism/rapports/ficheEvenements"));
			fMyConfiguration.put("/prism/rapports/templates", xmlConf.litParametre("/prism/rapports/templates"));
			fMyConfiguration.put("/prism/rapports/schemaVH", xmlConf.litParametre("/prism/rapports/schemaVH"));
						
			//	   On lit les valeurs pour les champs supplémentaires
			champsSupplementaires = xmlConf.litParametres("/prism/evenement/champSupplementaire");
			
			// On lit les valeurs du mail
			destinataires = xmlConf.litParametres("/prism/mail/destinataire");
			destinatairesMailAuto = xmlConf.litParametres("/prism/mail/destinataire_mail_auto");
			// Kept in a field rather than the map. getMailStress turns an empty value into null.
			mailStress = xmlConf.litParametre("/prism/mail/stress");
			// On lit les valeurs de la publication
			fMyConfiguration.put("/prism/publication/chemin", xmlConf.litParametre("/prism/publication/chemin"));
			fMyConfiguration.put("/prism/publication/url",xmlConf.litParametre("/prism/publication/url"));
			fMyConfiguration.put("/prism/publication/delaiJour",xmlConf.litParametre("/prism/publication/delaiJour"));
			
			
			// On lit les paramètres du format du mail
			fMyConfiguration.put("/prism/format_mail/logos/chemin", xmlConf.litParametre("/prism/format_mail/logos/chemin"));
			fMyConfiguration.put("/prism/format_mail/logos/url", xmlConf.litParametre("/prism/format_mail/logos/url"));
			fMyConfiguration.put("/prism/format_mail/logos/hauteurMax", xmlConf.litParametre("/prism/format_mail/logos/hauteurMax"));
			fMyConfiguration.put("/prism/format_mail/logos/largeurMax", xmlConf.litParametre("/prism/format_mail/logos/largeurMax"));
			// On lit les valeurs du expediteur du mail
			fMyConfiguration.put("/prism/mail/expediteur", xmlConf.litParametre("/prism/mail/expediteur"));
			fMyConfiguration.put("/prism/mail/objet", xmlConf.litParametre("/prism/mail/objet"));
			fMyConfiguration.put("/prism/mail/smtp", xmlConf.litParametre("/prism/mail/smtp"));
			fMyConfiguration.put("/prism/mail/utilisateur_smtp", xmlConf.litParametre("/prism/mail/utilisateur_smtp"));
			fMyConfiguration.put("/prism/mail/password_smtp", xmlConf.litParametre("/prism/mail/password_smtp"));
			
			// On lit les valeurs de réception des messages exterieurs
			fMyConfiguration.put("/prism/messages_exterieurs/reception_messages_exterieurs", xmlConf.litParametre("/prism/messages_exterieurs/reception_messages_exterieurs"));
			fMyConfiguration.put("/prism/messages_exterieurs/pop", xmlConf.litParametre("/prism/messages_exterieurs/pop"));
			fMyConfiguration.put("/prism/messages_exterieurs/utilisateur_pop", xmlConf.litParametre("/prism/messages_exterieurs/utilisateur_pop"));
			fMyConfiguration.put("/prism/messages_exterieurs/password_pop", xmlConf.litParametre("/prism/messages_exterieurs/password_pop"));
			fMyConfiguration.put("/prism/messages_exterieurs/intervalle", xmlConf.litParametre("/prism/messages_exterieurs/intervalle"));
			fMyConfiguration.put("/prism/messages_exterieurs/repertoire", xmlConf.litParametre("/prism/messages_exterieurs/repertoire"));
			fMyConfiguration.put("/prism/messages_exterieurs/prefixe", xmlConf.litParametre("/prism/messages_exterieurs/prefixe"));
			fMyConfiguration.put("/prism/messages_exterieurs/extension", xmlConf.litParametre("/prism/messages_exterieurs/extension"));
			fMyConfiguration.put("/prism/messages_exterieurs/format_date_fichier", xmlConf.litParametre("/prism/messages_exterieurs/format_date_fichier"));
			fMyConfiguration.put("/prism/messages_exterieurs/separateur_fichier", xmlConf.litParametre("/prism/messages_exterieurs/separateur_fichier"));
			fMyConfiguration.put("/prism/messages_exterieurs/action_apres_traitement", xmlConf.litParametre("/prism/messages_exterieurs/action_apres_traitement"));
			fMyConfiguration.put("/prism/messages_exterieurs/chemin_copie", xmlConf.litParametre("/prism/messages_exterieurs/chemin_copie"));
			fMyConfiguration.put("/prism/messages_exterieurs/mail_clair_evenement_auto", xmlConf.litParametre("/prism/messages_exterieurs/mail_clair_evenement_auto"));
			
		// On lit les valeurs du mode d'envoi du mail
            fMyConfiguration.put("/prism/mail/mode", xmlConf.litParametre("/prism/mail/mode"));
            fMyConfiguration.put("/prism/mail/repertoire", xmlConf.litParametre("/prism/mail/repertoire"));
            fMyConfiguration.put("/prism/mail/prefixe", xmlConf.litParametre("/prism/mail/prefixe"));
            fMyConfiguration.put("/prism/mail/extension", xmlConf.litParametre("/prism/mail/extension"));
			
			//ON RECUPERE LA CONFIGURATION DU CHEMIN DE LA CARTOGRAPHIE
			fMyConfiguration.put("/prism/carto/chemin", xmlConf.litParametre("/prism/carto/chemin"));
			
			// From here on, keys go through ajouterConfig, which also stores each value under its
			// own path.
			ajouterConfig("/prism/bulletin/chemin");
			ajouterConfig("/prism/bulletin/chemin-ctcg");
			ajouterConfig("/prism/bulletin/chemin-global");
			ajouterConfig("/prism/bulletin/designs/design1");
			ajouterConfig("/prism/bulletin/designs/design2");
			ajouterConfig("/prism/bulletin/destinataire_mail");
			ajouterConfig("/prism/nature/cheminIcones");
			ajouterConfig("/prism/teltonika/actif");
			ajouterConfig("/prism/teltonika/port");
			ajouterConfig("/prism/datex2/etat");
			ajouterConfig("/prism/export/etat");
			ajouterConfig("/prism/export/projection");
			ajouterConfig("/prism/export/url_fiche");
			ajouterConfig("/prism/export/chemin_copie");
			ajouterConfig("/prism/export/copie");
			ajouterConfig("/prism/export/chemin");
			ajouterConfig("/prism/export/pgshape");
			ajouterConfig("/prism/zone_routiere/nom");
			ajouterConfig("/prism/zone_routiere/libelle");
			ajouterConfig("/prism/zone_routiere/departement");			
			ajouterConfig("/prism/vh/nomDonneesXSD");
			ajouterConfig("/prism/vh/bisonFute/chemin");
			ajouterConfig("/prism/vh/bisonFute/sousRepertoire");
			ajouterConfig("/prism/vh/bisonFute/prefixeDonneesXMLDir");
			ajouterConfig("/prism/base/hote");
			ajouterConfig("/prism/base/port");
			ajouterConfig("/prism/base/base");
			ajouterConfig("/prism/carto/epsg");
			
			// These keys are optional. If one read throws, the remaining mce keys are skipped, the
			// ones read before it stay in the map, and loading continues.
			try
			{
				ajouterConfig("/prism/mce/fournisseur");
				ajouterConfig("/prism/mce/nom_fichier_vehicule");
				ajouterConfig("/prism/mce/nom_fichier_troncons");
				ajouterConfig("/prism/mce/ext_fichier_tmp");
				ajouterConfig("/prism/mce/ext_fichier_xml");
				ajouterConfig("/prism/mce/ftp_hosname");
				ajouterConfig("/prism/mce/ftp_login");
				ajouterConfig("/prism/mce/ftp_password");
			 }
			 catch(Exception e)
			 {
			    logger.debug("pas de clé de type /prism/mce/fournisseur");
			 }
			
			// Optional too. A failure here is only logged at debug level.
			try
			 {
			    ajouterConfig("/prism/datex2/webservices");
			 }
			 catch(Exception e)
			 {
			    logger.debug("pas de clé de type /prism/datex2/webservices");
			 }
	    }
		 catch (Exception e)
		 {
            // Any other failure while reading becomes a MyException carrying the original message.
            // No instance is kept in that case.
            throw new MyException(e.getMessage(),"Problème de configuration XML");
        }

   }
   
   /** Ajoute une variable à la collection */
   private void ajouterConfig(String variable) throws Exception
   {
    // Overwrites any earlier value stored under the same path.
    fMyConfiguration.put(variable, xmlConf.litParametre(variable));
   }
   
   /**
    * @return la configuration souhaitée dans la HashMap
    */
   public HashMap<String,String> getConfiguration()
   {
      // Returns the live map, not a copy. Changes made by a caller are seen by every later
      // getStringParameter and getIntParameter.
      return fMyConfiguration;
   }
   
   public Logger getLogs()
   {
   		return logger;
   }
   
   public String getStringParameter(String pCle)
   {
   		// A key absent from the map is looked up with "" as the default.
   		return getStringParameter(pCle,"");
   }
   
   public String getStringParameter(String pCle,String defaut)
   {
   		return GLS.getString(fMyConfiguration.get(pCle),defaut);
   }
   
   public int getIntParameter(String pCle)
   {
   		// -1 is the default for a key that is absent or not an integer.
   		return getIntParameter(pCle,-1);
   }
   
   public int getIntParameter(String pCle,int defaut)
   {
   		return GLS.getInt(GLS.getString(fMyConfiguration.get(pCle)),defaut);
   }
   
   /**
    * @return le destinataire d'indice i, ou une chaîne vide s'il n'existe pas
    */
   public String getDestinataire(int i)
   {
   		// Only the upper bound is checked, so i must not be negative. An index past the end gives
   		// "".
   		if(i<destinataires.length)
      		return destinataires[i];
      	else return "";
   }
   
   /**
    * @return l'adresse du mail en cas de stress, ou null si elle n'est pas renseignée
    */
   public String getMailStress()
   {
   		// Both null and "" become null, so callers only need to test for null.
   		if(mailStress!=null&&!mailStress.equals(""))
      		return mailStress;
      	else return null;
   }
   
   /**
    * @return le destinataire des mails automatiques d'indice i, ou une chaîne vide s'il n'existe pas
    */
   public String getDestinataireMailAuto(int i)
   {
   		// Same rule as getDestinataire: i must not be negative, and an index past the end gives
   		// "".
   		if(i<destinatairesMailAuto.length)
      		return destinatairesMailAuto[i];
      	else return "";
   }
   
   /**
    * @return les destinataires
    */
   public String[] getDestinataires()
   {
   		// Returns the array held by this instance, not a copy.
   		return destinataires;
   }   
   
   /**
    * @return les champs supplémentaires
    */
   public String[] getChampsSupplementaires()
   {
   		return champsSupplementaires;
   }
   
   /**
    * @return les destinataires des mails automatiques
    */
   public String[] getDestinatairesMailAuto()
   {
   		return destinatairesMailAuto;
   }
   
   
   
}
