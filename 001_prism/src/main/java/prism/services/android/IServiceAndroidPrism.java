/*
 * Contract for supplying the road zone name and its label.
 */
package prism.services.android;

public interface IServiceAndroidPrism
{
  public String getZoneRoutiere ();

  public String getLibelleZoneRoutiere ();
}
