/*
 * Holds shared state for the Android service in one lazily created instance: the last PREINIT
 * update date and reply, the road zone and its label, the nature lists, the map tools, a
 * configuration extension, the EPSG code, and a map of vh identifiers to their last processing
 * time. Callers reach it through instanceOf and replace each value through plain accessors, while
 * supprimerDonneesTraiteesObsoletes prunes the processing-time map.
 */
package prism.services.android;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prism.localisation.CartoLocalisationVH;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.beans.Extension;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import prism.commun.Nature;

public class DonneesPrism
{

  /**
   * Created on the first instanceOf call and never reassigned afterwards.
   */
  private static DonneesPrism instance;
  /**
   * Données traitées au bout d'un laps de temps, il n'est pas possible de remonter le temps
   */
  private static final long DUREE_DONNEES_TRAITEES = 48L * 60 * 60 * 1000;
  /**
   * Dernière date de mise à jour des messages PREINIT
   */
  private long dateMiseAJour;
  /**
   * Zone routière
   */
  private String zoneRoutiere;
  /**
   * Libellé zone routière
   */
  private String libelleZoneRoutiere;
  /**
   * Dernier PreinitReponse
   */
  private PreInitReponse preinitReponse;
  /**
   * Liste des raccourcis
   */
  private Vector<Nature> naturesPrism;
  /**
   * Liste des raccourcis et natures
   */
  private List<NatureOuRaccourci> naturesAndroid;
  /**
   * Gestion des outils cartographiques
   */
  private CartoLocalisationVH carto;
  private Extension configuration;
  /**
   * Identifiant EPSG Constante
   */
  private int epsg;
  /**
   * Liste des ID vh et date de dernier traitement
   */
  private Map<String, Long> donneesTraitees = new HashMap<String, Long> ();

  private DonneesPrism ()
  {
  }

  public static DonneesPrism instanceOf ()
  {
    if (instance == null)
    {
      instance = new DonneesPrism ();
    }
    return instance;
  }

  /**
   * Returns the live map, so entries callers add here are the ones pruning later examines.
   */
  public Map<String, Long> getDonneesTraitees ()
  {
    return donneesTraitees;
  }

  /**
   * Collects expired keys from a deep copy, then removes them from the live map in a second pass.
   * Synchronized so two pruning calls do not interleave. Example: an entry stamped 1,000 survives
   * until GLS.getDate().getTemps() exceeds 172,801,000.
   */
  public synchronized void supprimerDonneesTraiteesObsoletes ()
  {
    List<String> l = new ArrayList<String> ();
    Map<String, Long> d = DeepCopy.copy (donneesTraitees);
    // If the copy comes back null, nothing is pruned.
    if (d != null)
    {
      for (String v : d.keySet ())
      {
        long t = d.get (v);
        if (t + DUREE_DONNEES_TRAITEES < GLS.getDate ().getTemps ())
        {
          l.add (v);
        }
      }
      for (String v : l)
      {
        try
        {
          // A failing removal is ignored so the remaining expired keys are still removed.
          donneesTraitees.remove (v);
        }
        catch (Exception ignored)
        {
        }
      }
    }

  }

  public long getDateMiseAJour ()
  {
    return dateMiseAJour;
  }

  public void setDateMiseAJour (long dateMiseAJour)
  {
    this.dateMiseAJour = dateMiseAJour;
  }

  public String getZoneRoutiere ()
  {
    return zoneRoutiere;
  }

  public void setZoneRoutiere (String zoneRoutiere)
  {
    this.zoneRoutiere = zoneRoutiere;
  }

  public PreInitReponse getPreinitReponse ()
  {
    return preinitReponse;
  }

  public void setPreinitReponse (PreInitReponse preinitReponse)
  {
    this.preinitReponse = preinitReponse;
  }

  public CartoLocalisationVH getCarto ()
  {
    return carto;
  }

  public void setCarto (CartoLocalisationVH carto)
  {
    this.carto = carto;
  }

  public List<NatureOuRaccourci> getNaturesAndroid ()
  {
    return naturesAndroid;
  }

  public void setNaturesAndroid (List<NatureOuRaccourci> naturesAndroid)
  {
    this.naturesAndroid = naturesAndroid;
  }

  public String getLibelleZoneRoutiere ()
  {
    return libelleZoneRoutiere;
  }

  public void setLibelleZoneRoutiere (String libelleZoneRoutiere)
  {
    this.libelleZoneRoutiere = libelleZoneRoutiere;
  }

  public int getEpsg ()
  {
    return epsg;
  }

  public void setEpsg (int epsg)
  {
    this.epsg = epsg;
  }

  public Extension getConfiguration ()
  {
    return configuration;
  }

  public void setConfiguration (Extension configuration)
  {
    this.configuration = configuration;
  }
}
