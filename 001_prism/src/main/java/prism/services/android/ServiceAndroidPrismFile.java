/*
 * Servlet mapped at /ServicePrismAndroidFile that stores each uploaded synchronisation item as a
 * file in the directory configured under dir.tmp.androidfiles. It answers the client with the
 * plain text ok or erreur. Zone name and label come from the same configuration parameters as the
 * other services.
 */
package prism.services.android;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.File;
import java.io.IOException;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.util.http.fileupload.FileItem;

@WebServlet ("/ServicePrismAndroidFile")
public class ServiceAndroidPrismFile extends ServiceAndroidServletAbstrait
{
  
  private static final long serialVersionUID = 1L;

  @Override
  public String getZoneRoutiere ()
  {
    return myConfig.getStringParameter ("/prism/zone_routiere/nom");
  }

  /**
   * Récupération du libellé de la zone routiere
   */
  @Override
  public String getLibelleZoneRoutiere ()
  {
    return myConfig.getStringParameter ("/prism/zone_routiere/libelle");
  }

  @Override
  protected void traitementSynchro (HttpServletResponse response, FileItem req)
  {
    String nomFichier;
    File file;
    try
    {
      myConfig.getLogs ().debug ("Traitement Fichier");
      // seul le nom du fichier envoyé est conservé, sans chemin
      nomFichier = ConfigurationFactory.getInstance ().get ("dir.tmp.androidfiles").concat (File.separator).concat (new File (req.getName ()).getName ());
      // For an upload named dossier/trace.zip, nomFichier is the configured directory, the
      // platform separator, then trace.zip.
      myConfig.getLogs ().debug ("Nom fichier : ".concat (nomFichier));
      file = new File (nomFichier);
      req.write (file);
      response.getOutputStream ().print ("ok");
    }
    catch (Throwable e)
    {
      // Any failure, from the directory lookup to the file write, is logged and reported as
      // erreur. A failure to send that reply is logged in turn.
      myConfig.getLogs ().error ("Erreur synchro", e);
      try
      {
        response.getOutputStream ().print ("erreur");
      }
      catch (IOException e1)
      {
        myConfig.getLogs ().error ("Erreur reponse", e1);
      }
    }
  }
}
