/*
 * Adds to the map constants the name and style of the temporary layer that shows the current
 * localisation, and the name of the locate tool.
 */
package gls.outils.ui.carto;

import gls.carto.StyleCouche;

import java.awt.Color;

public interface ConstantesCartoLocalisation extends ConstantesCarto
{
	/**
	 * Theme name under which the temporary point layer is added and later looked up.
	 */
	public static final String COUCHE_TMP = "tmp";
	
  public static final StyleCouche STYLE_COUCHE_TMP = new StyleCouche(COUCHE_TMP,
      1, // épaisseur
      Color.YELLOW, // couleur intérieure
      Color.black, // couleur exterieure
      6, // symbole
      "images/all.gif", // image
      -1 // couleur du label transparent
      );
	
	public static final String OUTIL_LOCALISER = "localiser";

  /**
   * Appended after the default tools by CartoLocalisation.genererMesOutils.
   */
  public static final String[] OUTILS_LOCALISATION = {OUTIL_LOCALISER};
}
