/*
 * Supplies a Raster whose description file and images are read through URLs: the description name,
 * prefixed by cheminFicNiv, is resolved against urlCarto, and each image name, prefixed by
 * cheminFicIm, against urlImage. A malformed URL, or a stream that fails to open, is logged and
 * null is returned.
 */
package symelin;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Raster avec imports URL
 */
public class RasterUrl extends Raster
{	
	private URL urlImage;
	private URL urlCarto;

	public RasterUrl (URL cheminImage, URL cheminCarto, String fichierRaster)
	{
		super();
		this.fichierRaster = fichierRaster;
		urlCarto = cheminCarto;
		urlImage = cheminImage;
		initialiserMinMaxXY();
	}

	@Override
	protected InputStream getInputStreamFromRasterImp()
	{
		InputStream is = null;
		try
		{
			// Relative resolution: base ".../carto/" with "niv/r.txt" gives ".../carto/niv/r.txt".
			URL urlFichier = new URL(urlCarto,cheminFicNiv+fichierRaster);
			is = urlFichier.openStream();
		} catch (MalformedURLException e)
		{
			logger.error(e);
		} catch (IOException e)
		{
			logger.error(e);
		}
		return is;
	}

	@Override
	protected Image getImageFromRasterImp(String nomFichierImage)
	{
		Image img = null;
		try
		{
			img = new ImageIcon(new URL(urlImage,cheminFicIm+nomFichierImage)).getImage();
		} catch (MalformedURLException e)
		{
			logger.error(e);
		}
		return img;	
	}
}
