/*
 * Servlet mapped at /ServicePrismAndroid that keeps the inherited handling and reads the road zone
 * name and label from configuration parameters /prism/zone_routiere/nom and
 * /prism/zone_routiere/libelle.
 */
package prism.services.android;

import javax.servlet.annotation.WebServlet;

@WebServlet ("/ServicePrismAndroid")
public class ServiceAndroidPrism extends ServiceAndroidServletAbstrait
{
  public ServiceAndroidPrism ()
  {
    super ();
  }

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
}
