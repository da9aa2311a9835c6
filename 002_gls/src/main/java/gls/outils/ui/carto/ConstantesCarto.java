/*
 * Shared map constants: subdirectory suffixes appended to the map name when building paths, and
 * the four navigation tool names. These names serve as button labels, action commands and the
 * values compared in actionPerformed.
 */
package gls.outils.ui.carto;

public interface ConstantesCarto
{
  public static final double LIMITE_ZOOM_MAX_DEFAUT = 50;

  public static final String REPERTOIRE_CARTO = "/carto/";
  public static final String REPERTOIRE_CONFIG_CARTO = "/config/";
  public static final String REPERTOIRE_FOND_CARTO = "/fonds/";
  public static final String REPERTOIRE_IMAGE_TYPE_EVENEMENT = "/images/type/";
  
  public static final String OUTIL_DEPLACER = "deplacer";
  public static final String OUTIL_ZOOM_PLUS = "zoomplus";
  public static final String OUTIL_ZOOM_MOINS = "zoommoins";
  public static final String OUTIL_PLEIN_ECRAN = "pleinecran";

  /**
   * Button order for the default tools; it is also the fallback when a subclass supplies no tools.
   */
  public static final String[] OUTILS_DEFAUT = {OUTIL_DEPLACER, OUTIL_ZOOM_PLUS, OUTIL_ZOOM_MOINS, OUTIL_PLEIN_ECRAN};
}
