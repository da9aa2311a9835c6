/*
 * Builds a WMS 1.1 GetMap URL from a layer's server information and a RequestParameter. It then
 * asks the AWT Toolkit for an Image at that URL and keeps it in imageLayer. getImage must be
 * called before getImageLayer. When a step throws, the error is logged and imageLayer keeps its
 * previous value.
 */
package symelin.wms;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

public class WMSClient {
	
	private Logger log = Logger.getLogger("symelin.WMS");
	private RequestParameter requestParameter;
	private LayerInformation layerInformation;
	
	private Image imageLayer;
	
	public void getImage(LayerInformation layerInformation, RequestParameter requestParameter)
	{
		try {			
			layerInformation.getLatLonBoundingBox();
			
			String urlGetImage = new String(layerInformation.getServerInformation().getGetMapURL());
			if (layerInformation.getServerInformation().getGetMapFile() != null && !layerInformation.getServerInformation().getGetMapFile().equals(""))
			{
				urlGetImage += (urlGetImage.indexOf("?") == -1 ? "?" : (urlGetImage.endsWith("?") || urlGetImage.endsWith("&") ? "" : "&")) + "MAP="+layerInformation.getServerInformation().getGetMapFile();		
			}
			StringBuffer urlLayer = new StringBuffer(urlGetImage);
			
			// After MAP was added, urlGetImage contains "?", so this appends "&".
			urlLayer.append(urlGetImage.indexOf("?") == -1 ? "?" : "&");
			urlLayer.append("REQUEST=GetMap");
			urlLayer.append("&STYLES=");
			urlLayer.append("&LAYERS="+layerInformation.getField("layers"));
			// The four corners follow the order minX,minY,maxX,maxY. Float.toString switches to
			// exponent form for magnitudes of 10^7 and above or below 10^-3.
			urlLayer.append("&BBOX="+ new Float(requestParameter.getBoundingX1()).toString());
			urlLayer.append(","+ new Float(requestParameter.getBoundingY1()).toString());
			urlLayer.append(","+ new Float(requestParameter.getBoundingX2()).toString());
			urlLayer.append(","+ new Float(requestParameter.getBoundingY2()).toString());

			urlLayer.append("&SRS="+requestParameter.getSRS());
			urlLayer.append("&TRANSPARENT=TRUE");
			urlLayer.append("&WIDTH=" + requestParameter.getPixelWidth() + "&HEIGHT=" + requestParameter.getPixelHeight());
			urlLayer.append("&FORMAT="+requestParameter.getImageFormat());
			urlLayer.append("&VERSION=1.1");
			urlLayer.append("&SERVICE=WMS");	
			
			log.debug(urlLayer.toString());
			
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// Toolkit.getImage returns without waiting for the download, so a failed fetch shows
			// up later when the image is drawn or tracked, not in these catch blocks.
			imageLayer = toolkit.getImage(new URL(urlLayer.toString()));
			
		} catch (MalformedURLException mue) {
			log.error("",mue);
			mue.printStackTrace();
		} catch(Exception e) {
			log.error("Error loading layer '" + layerInformation.getField("name") + "': ", e);
			e.printStackTrace();
		}
		
	}

	public Image getImageLayer() {
		return imageLayer;
	}

	public void setImageLayer(Image imageLayer) {
		this.imageLayer = imageLayer;
	}

}
