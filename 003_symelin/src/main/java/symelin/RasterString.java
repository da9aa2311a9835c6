package symelin;

import java.awt.Image;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.swing.ImageIcon;

/**
 * Raster avec imports String
 */
public class RasterString extends Raster
{

  /**
  * Constructeur par défaut
  */

  public RasterString(String fichierRaster)
  {
    // Delegates to the three-argument constructor with neither an image path nor a carto path
    // prefix.
    this("","",fichierRaster);
  }


  /**
   * Constructeur par défaut
   * @param cheminCarto chemin pour le fichier de raster et ses grf associés
   * @param fichierRaster nom du fichier de raster à lire dans le cheminCarto
   */
   public RasterString(String cheminCarto, String fichierRaster)
   {
     super();
     this.fichierRaster = fichierRaster;
     cheminFicNiv = cheminCarto;
     // On détermine les coordonnées min et max X Y avec les max et min des X Y de chaque rectangle
     initialiserMinMaxXY();
   }



  /**
   * cheminRaster prefixes image names and cheminCarto prefixes the raster file. Both are joined by
   * plain concatenation, so each must end with its own separator.
   */
  public RasterString(String cheminRaster, String cheminCarto, String fichierRaster)
  {
    super();
    this.fichierRaster = fichierRaster;
    cheminFicNiv = cheminCarto;
    cheminFicIm = cheminRaster;
    // On détermine les coordonnées min et max X Y avec les max et min des X Y de chaque rectangle
    initialiserMinMaxXY();
  }	


  /**
   * Opens cheminFicNiv followed by fichierRaster. A missing file is logged and null is returned,
   * so callers must cope with a null stream.
   */
  @Override
  protected InputStream getInputStreamFromRasterImp()
  {
    InputStream is = null;
    try
    {
      is = new FileInputStream(cheminFicNiv+fichierRaster);
    } catch (FileNotFoundException e)
    {
      logger.error(e);
    }
    return is;
  }

  /**
   * Unlike the stream opener above, a missing image file raises no exception here.
   */
  @Override
  protected Image getImageFromRasterImp(String nomFichierImage)
  {
    return new ImageIcon(this.cheminFicIm+nomFichierImage).getImage();
  }
}
