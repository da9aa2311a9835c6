package com.normetec.prism.webservices.datex2;

import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder;
import eu.datex2.wsdl.supplierPush._2_0.SupplierPushServiceLocator;
import eu.datex2.wsdl.supplierPush._2_0.SupplierPushSoapBindingStub;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.xml.XML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.encoding.DeserializationContext;
import org.apache.axis.encoding.SerializationContext;
import org.apache.axis.encoding.ser.BeanSerializer;
import org.apache.axis.message.MessageElement;
import org.apache.log4j.Logger;
import org.xml.sax.InputSource;
import org.xml.sax.ext.Attributes2Impl;

/**
 * Classe contenant quelques outils servant pour la sérialisation
 */
public class Datex2V2Util implements ConstantesDatex2v2{

   private static Logger log = Logger.getLogger(Datex2V2Util.class);

   private static final String SOAP_END = "</soapenv:Body></soapenv:Envelope>";

   private static final String SOAP_START_BIS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soapenv:Body>"
            + "<d2LogicalModel modelBaseVersion=\"2\" xmlns=\"http://datex2.eu/schema/2/2_0\">"; // NOGLS

   /**
    * Valide un vecteur de fichiers XML Datex2
    */
   public static boolean validerFichiersXMLDatex2(Vector<File> fichiersXML, File fichierXSD) throws Exception {
      // Par défaut pas d'erreur
      boolean erreur = false;
      // Parcourir la liste des fichiers
      for (File fichierXML : fichiersXML) {
         // Each file is validated on its own, so one invalid file does not stop the others from
         // being checked. The result is false as soon as any file fails, and each failure is only
         // logged here.
         try {
            // Tenter de valider le fichier
            Datex2V2Util.validerFichierXMLDatex2(fichierXML, fichierXSD);
         } catch (Exception e) {
            // Une erreur a été rencontrée
            erreur = true;
            // Afficher le détail de l'erreur
            log.error(e.getMessage(), e);
         }
      }
      // S'il ya une erreur on renvoie false sinon true
      return !erreur;
   }

   /**
    * Valide le fichier XML Datex2 V2
    */
   public static void validerFichierXMLDatex2(File fichierXML, File fichierXSD) throws Exception {
      try {
         // An empty list means the file matches the XSD.
         Vector<String> erreurs = XML.validateXML(fichierXML, fichierXSD);
         // S'il y a des erreurs
         if (GLS.estVide(erreurs) == false) {
            log.debug("#####################################################################"); // NOGLS
            // Afficher la liste des erreurs
            for (String erreur : erreurs) {
               log.debug("### ERREUR XSD # " + GLS.getString(erreur)); // NOGLS
            }
            // Une erreur a été rencontrée
            throw new Exception("# LE FICHIER DATEX2 " + fichierXML.getPath() + " N'EST PAS VALIDE"); // NOGLS
         }
      } catch (Exception e) {
         // Une erreur a été rencontrée
         throw new Exception("ERREUR XSD # " + e.getMessage()); // NOGLS
      }

   }

   /**
    * Sérialise un logicalModel en XML, avec ou sans l'enveloppe SOAP
    */
   public static String serialiserHelper(D2LogicalModel sitRec, boolean soap) throws Exception {
      SupplierPushSoapBindingStub binding;
      try {
         // The locator is used only to get a stub whose Axis call builds the request message. No
         // real exchange with the endpoint is needed.
         binding = (SupplierPushSoapBindingStub) new SupplierPushServiceLocator().getsupplierPushSoapEndPoint();

      } catch (ServiceException jre) {
         if (jre.getLinkedCause() != null) {
            jre.getLinkedCause().printStackTrace();
         }
         log.error(jre);
         // A locator failure is thrown to the caller.
         throw new Exception(jre);

      }
      // Délai d'attente très court : seul le message de requête est utile
      binding.setTimeout(10);
      // The request envelope is built before the send is attempted. The expected failure, caused
      // by the 10 ms timeout, is swallowed, and the built message stays in the call's message
      // context.
      try {
         // Pas besoin d'exécuter la requete juste récuperer le body
         binding.putDatex2Data(new D2LogicalModelHolder(sitRec));
      } catch (Exception e) {
         log.debug("Fin appel SOAP"); // NOGLS
      }
      try {
         // This must run after putDatex2Data, because only that call fills the request message of
         // the call.
         Message requestMsg = binding._getCall().getMessageContext().getRequestMessage();
         if (soap) {

            StringWriter writer = new StringWriter();
            SerializationContext ctx = new SerializationContext(writer, binding._getCall().getMessageContext());
            ctx.setPretty(true);
            requestMsg.getSOAPEnvelope().output(ctx);
            writer.close();
            writer.getBuffer().toString();
            // With soap set to true, the whole envelope text is returned and CORRECTION_DATEX2_XML
            // is not applied.
            return requestMsg.getSOAPEnvelope().toString();
         }
         // On retire le soap
         String xml = requestMsg.getSOAPBody().getFirstChild().toString();
         return verifierFichierXMLDatex2(xml);
      } catch (Exception e) {
         log.error("ERREUR SERIALISATION", e); // NOGLS
         // Only the text after the last ':' of the cause is kept. With no ':', lastIndexOf gives
         // -1 and the whole message is kept.
         String message = String.valueOf(e.getMessage());
         throw new Exception("ERREUR SERIALISATION # " + message.substring(message.lastIndexOf(":") + 1), e); // NOGLS
      }

   }

   /**
    * Serialise un logicalModel
    */
   public static File serialiser(String nomFichier, D2LogicalModel sitRec) throws Exception {
      try {
         String cheminCompletFichier = nomFichier;
         String repertoireFichier = Fichier.getRepertoire(cheminCompletFichier);
         // Créer le dossier
         Fichier.verifierDossier(repertoireFichier);
         // Supprimer le fichier s'il existe déjà
         Fichier.effacerFichier(cheminCompletFichier);
         log.info("Début écriture fichier " + cheminCompletFichier); // NOGLS
         log.debug("# Sérialisation " + cheminCompletFichier); // NOGLS
         // Générer le fichier
         File monFic = new File(cheminCompletFichier);
         monFic.createNewFile();
         FileOutputStream fos = new FileOutputStream(monFic);
         PrintWriter ecrivain = new PrintWriter(fos);
         // The finally block closes both streams even when serialisation fails, leaving a partial
         // file on disk.
         try {
            ecrivain.write("<?xml version='1.0' encoding='UTF-8'?>"); // NOGLS
            String s = Datex2V2Util.serialiserHelper(sitRec, true);
            // This adds the xsi namespace and schemaLocation to the first tag declaring the DATEX
            // II default namespace. If no tag matches, the text is written unchanged.
            s = s.replaceFirst("xmlns=\"http://datex2.eu/schema/2/2_0\">",
                               "xmlns=\"http://datex2.eu/schema/2/2_0\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://datex2.eu/schema/2/2_0/DATEXIISchema_2_2_0.xsd\">");
            ecrivain.write(s);
         } catch (Exception ex) {
            // The error is prefixed with the file name after the last '/'. For example,
            // "/out/sit.xml" gives "sit.xml # ...".
            throw new Exception(nomFichier.substring(nomFichier.lastIndexOf("/") + 1) + " # " + ex.getMessage());
         } finally {
            // Fermer les fichiers
            ecrivain.flush();
            ecrivain.close();
            fos.close();
            ecrivain = null;
            fos = null;
         }
         log.info("Fin écriture fichier"); // NOGLS
         return monFic;
      } catch (Exception e) {
         // Lever le problème survenu pour la remontée des erreurs
         throw new Exception(e);
      }
   }

   /**
    * S'exécute à l'aide des informations fournies en paramètres
    */
   public static String serialiser(Object sitRec, Class sitRecClass) throws Exception {

      String className = sitRecClass.getSimpleName();

      Class[] parameterTypes = new Class[] { String.class, Class.class, QName.class };

      try {
         // Récupération de la méthode
         Method methodToCall = sitRecClass.getMethod("getSerializer", parameterTypes); // NOGLS
         // Exécution de la méhtode
         BeanSerializer sez = (BeanSerializer) methodToCall.invoke(sitRec,
                                                                   new Object[] { "Axis SAX Mechanism", sitRecClass, new QName(className, "D2LogicalModel", "") }); // NOGLS

         final Attributes2Impl impl2 = new Attributes2Impl() {

         };
         final StringWriter sortie = new StringWriter();
         // The Writer collects the output text of the serialisation context.
         sez.serialize(new QName(className, "D2LogicalModel", ""), impl2, sitRec, // NOGLS
                       new SerializationContext(sortie));
         return sortie.toString();

      } catch (Exception e) {
         throw new Exception("Problème survenu lors de la sérialisation", e);
      }

   }

   public static Object deserialiser(String xml, Class clazz) throws Exception {

      assert xml != null : "xml != null"; // NOGLS
      assert clazz != null : "clazz != null"; // NOGLS

      Object result = null;

      try {
         // The search is case-insensitive. If no "<D2" tag is present, indexOf gives -1, substring
         // throws, and null is returned.
         String temp = xml.substring(xml.toUpperCase().indexOf("<D2"));

         // On remonte jusqu'au > avant le body
         String temp2 = temp.substring(temp.toUpperCase().indexOf(">") + 1);

         SupplierPushSoapBindingStub clientSoap = new SupplierPushSoapBindingStub();
         MessageContext mc = clientSoap.getMessageContext();
         // The remaining text must end with the closing root tag, so that adding SOAP_END yields a
         // well-formed envelope.
         DeserializationContext dser = new DeserializationContext(new InputSource(new StringReader(SOAP_START_BIS + temp2 + SOAP_END)),
                                                                  mc, "response"); // NOGLS
         dser.parse();
         MessageElement me = (MessageElement) dser.getEnvelope().getBodyElements().get(0);

         result = me.getObjectValue(clazz);

      } catch (Exception e) {
         // Any parse or conversion failure is thrown to the caller.
         throw new Exception(e);
      }

      return result;
   }

   /**
    * Vérifie quelques informations du fichier pour le contenu valide Datex2 V2
    * au besoin, une correction des données est faits
    */
   public static String verifierFichierXMLDatex2(String xml) {
      // Pour chaque paramètre nécessitant un contrôle
      for (String[] correction : CORRECTION_DATEX2_XML) {
         // Remplacer systématiquement la balise
         xml = xml.replaceAll(correction[0], correction[1]);
      }
      // Renvoyer le fichier une fois terminé
      return xml;
   }
}
