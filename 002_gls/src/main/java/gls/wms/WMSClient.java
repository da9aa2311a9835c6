/*
 * Fetches one map image from a WMS server and holds it for getImageLayer. The constructor stores
 * the server URL, map file and layer names in a LayerInformation. getImage then combines those
 * with a RequestParameter into a query URL, downloads and decodes the image, and stores it in
 * imageLayer. Errors are logged and swallowed, so callers must check getImageLayer rather than
 * expect an exception.
 */
package gls.wms;

import gls.outils.GLS;

import java.awt.Image;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class WMSClient{
	private Logger logger = Logger.getLogger("symelin.WMS");
	private LayerInformation layerInformation;
	private Image imageLayer;

	
	/**
	 * Prépare les informations du serveur WMS et des couches demandées
	 * @param nom
	 * @param urlMapserveur
	 * @param mapfile
	 * @param couches
	 */
	public WMSClient (String nom, String urlMapserveur, String mapfile, String couches){
		ServerInformation serveurWMS=new ServerInformation();
		serveurWMS.setName(nom);
		serveurWMS.setGetMapURL(urlMapserveur);
		serveurWMS.setGetMapFile(mapfile);
		layerInformation=new LayerInformation(serveurWMS);
		// A comma-separated list is stored under "layers" and a single name under "layer".
		// getImage emits these as the LAYERS or LAYER parameter.
		if (couches.contains(",")) layerInformation.setField("layers",couches);
		else layerInformation.setField("layer",couches);
	}


	/**
	 * No temp directory is passed, so https downloads go to the system default temp directory.
	 */
	public void getImage(RequestParameter requestParameter) {
		getImage(requestParameter, null);
	}
	/**
	 * Obtenir la carte pour une ou plusieurs couches, sans fond (transparente)
	 * dans le format donné par les parametres ; le resultat est lisible par getImageLayer()
	 * @param requestParameter : parametres pour la requete
	 * @param dirTmp : repertoire des fichiers temporaires (https)
	 */
	public void getImage(RequestParameter requestParameter, String dirTmp) {
		try {
			layerInformation.getLatLonBoundingBox();


			// Construction de la requete en tenant compte du cas ou il y a un Map File
			String baseURL = new String(layerInformation.getServerInformation().getGetMapURL());
			if(layerInformation.getServerInformation().getGetMapFile()!= null && !layerInformation.getServerInformation().getGetMapFile().equals(""))
				baseURL +=(baseURL.indexOf("?")==-1 ? "?" : (baseURL.endsWith("?") || baseURL.endsWith("&") ? "" : "&"))+"MAP="+layerInformation.getServerInformation().getGetMapFile();  

			// Request method
			String requestMethod = (requestParameter.getRequestMethod() != null) ? requestParameter.getRequestMethod() : "GetMap";

			StringBuffer request = new StringBuffer(baseURL);
			
			// If MAP was added, the base URL already contains '?', so REQUEST joins with '&'.
			request.append( baseURL.indexOf("?")==-1 ? "?" : "&" );
			request.append("REQUEST="+ requestMethod);
			request.append("&STYLES=");

			if(layerInformation.getField("layers")!= null )  
				request.append("&LAYERS="+ layerInformation.getField("layers"));

			if(layerInformation.getField("layer")!= null ) {  
				// With a single layer, GetMap gets LAYERS, while any other request method gets
				// LAYER.
				if(!"GetMap".equals(requestMethod))
					request.append("&LAYER="+ layerInformation.getField("layer"));
				else
					request.append("&LAYERS="+layerInformation.getField("layer"));
			}

	
			
			// A first x of exactly -1 marks the box as unset and omits BBOX. Values are written
			// with Float.toString, so very large or very small ones appear in E notation.
			if(requestParameter.getBoundingX1()!=-1){				
				request.append("&BBOX="+new Float (requestParameter.getBoundingX1()).toString());
				request.append(","+new Float (requestParameter.getBoundingY1()).toString());
				request.append(","+new Float (requestParameter.getBoundingX2()).toString());
				request.append(","+new Float (requestParameter.getBoundingY2()).toString());
			}
			request.append("&SRS="+requestParameter.getSRS());
			request.append("&TRANSPARENT=TRUE");
			request.append("&WIDTH="+requestParameter.getPixelWidth()+"&HEIGHT="+requestParameter.getPixelHeight());

			request.append("&FORMAT="+requestParameter.getImageFormat());
			request.append("&VERSION=1.1");
			request.append("&SERVICE=WMS");

			// A unique number gives every request a distinct URL.
			request.append("&t="+GLS.genererNumeroUnique());

			// The extra variables string is appended verbatim after '&'.
			request.append("&"+requestParameter.getVariables());

			logger.debug(request.toString());
			System.out.println(request.toString());
			// For https the image is first copied to a temporary file and read from there. The
			// finally block deletes that file whether or not the copy or read succeeds.
			if(layerInformation.getServerInformation().getGetMapURL().startsWith("https")) {
				File ff;
				// When GLS.estVide reports dirTmp as empty, the default temp directory is used.
				if(!GLS.estVide(dirTmp)) 
					ff = File.createTempFile(GLS.genererNumeroUnique("img_pat"), "png", new File(dirTmp));
				else ff = File.createTempFile(GLS.genererNumeroUnique("img_pat"), "png");
				
				try {
					URL urlHttps = new URL(request.toString());
					URLConnection connection =  urlHttps.openConnection();
					FileUtils.copyURLToFile( connection.getURL(), ff);
					imageLayer = ImageIO.read(ff);
				} finally {
					ff.delete();
				}
			}
			else imageLayer = ImageIO.read( new URL(request.toString()) );
		} catch (MalformedURLException mue) {
			// On failure imageLayer keeps whatever an earlier call stored; only the log and stack
			// trace report the error.
			logger.error("",mue);
			mue.printStackTrace();
		} catch (Exception e) {
			logger.error("Error loading layer '" + layerInformation.getField("name") + "': ",e);
			e.printStackTrace();
		}
	}

	//---------------------------------------------------------------------------------
	/**
	 * @return the imageLayer
	 */
	public Image getImageLayer() {
		// Null until a read stores an image. ImageIO.read can itself return null when the data
		// cannot be decoded.
		return imageLayer;
	}

	/**
	 * @param imageLayer the imageLayer to set
	 */
	public void setImageLayer(Image imageLayer) {
		this.imageLayer = imageLayer;
	}
}
