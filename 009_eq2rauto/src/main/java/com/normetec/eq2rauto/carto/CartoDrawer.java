/*
 * Renders a PNG map of road sections, stacking three layers: a background map, one coloured
 * polyline per section, and a configured legend image below them. The background comes over HTTP
 * from a bounding-box URL and is cached on disk under the MD5 of that URL. draw converts the
 * lon/lat bounds to spherical Mercator metres with the shared proj transform and sizes the image
 * from the scale. It gets the background through getFondCarte, then projects and strokes each
 * section with drawTroncon, using the same origin and height so the lines match the background.
 * The cache directory and the legend are read from configuration once, in the constructor.
 */
package com.normetec.eq2rauto.carto;

import com.normetec.eq2rauto.ui.NoteTroncon;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.osgeo.proj4j.BasicCoordinateTransform;
import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.ProjCoordinate;

public class CartoDrawer {
	
	/**
	 * Lower-case hex digits, indexed by nibble value in bytesToHex.
	 */
	final protected static char[] hexArray = "0123456789abcdef".toCharArray();
	
	/**
	 * Converts WGS84 longitude/latitude (x is longitude) into Mercator metres on a sphere of
	 * radius 6378137; draw and drawTroncon both use it.
	 */
	private BasicCoordinateTransform proj;
	private File cachedir;
	private BufferedImage legend;
	
	public CartoDrawer() {
		CRSFactory facto = new CRSFactory();
		proj = new BasicCoordinateTransform(
				facto.createFromParameters("wgs84", "+proj=longlat +ellps=WGS84 +datum=WGS84 +no_defs"),
				facto.createFromParameters("my", "+proj=merc +lon_0=0 +k=1 +x_0=0 +y_0=0 +a=6378137 +b=6378137 +towgs84=0,0,0,0,0,0,0 +units=m +no_defs")); 
		
		
		cachedir = new File(ConfigurationFactory.getInstance().get("eq2r.carto.cache"));
		
		try {
			legend = ImageIO.read(new File(ConfigurationFactory.getInstance().get("eq2r.legend")));
		} catch (IOException e) {
			// A missing or unreadable legend makes construction fail, since draw needs the
			// legend's size for every image.
			throw new RuntimeException("unable to load legend image", e);
		}
	}
	
	/**
	 * @param scale unités en pixel par mètres
	 */
	public BufferedImage draw(double scale, Bounds bounds, List<NoteTroncon> troncons) throws IOException {
		// bounds is given in longitude/latitude; both corners are projected to metres before the
		// image is sized.
		ProjCoordinate botomLeft = new ProjCoordinate(); 
		ProjCoordinate topRight = new ProjCoordinate();
		proj.transform(new ProjCoordinate(bounds.getMinx(), bounds.getMiny()), botomLeft);
		proj.transform(new ProjCoordinate(bounds.getMaxx(), bounds.getMaxy()), topRight);
		// Math.round(v - 0.5) equals floor(v) and Math.round(v + 0.5) equals floor(v) + 1, so the
		// box widens outward to whole metres: a left edge of 1234.7 becomes 1234 and a right edge
		// of 5678.2 becomes 5679.
		botomLeft.x = Math.round(botomLeft.x - 0.5);
		botomLeft.y = Math.round(botomLeft.y - 0.5);
		topRight.x = Math.round(topRight.x + 0.5);
		topRight.y = Math.round(topRight.y + 0.5);
		Log.debug("scale ? "+scale);
		// Pixel size is the metre span times scale, truncated, so 2000 m at 0.5 px/m gives 1000
		// px; abs keeps it positive whatever the corner order.
		int width = Math.abs((int)(scale*(botomLeft.x - topRight.x)));
		int height = Math.abs((int)(scale*(botomLeft.y - topRight.y)));
		File fond = getFondCarte(botomLeft, topRight, width, height);
		BufferedImage imgFond = ImageIO.read(fond);

		// The canvas is wide enough for both the map and the legend, with the legend placed below
		// the map starting at y = height.
		BufferedImage image = new BufferedImage(Math.max(width, legend.getWidth()),height+legend.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Centres the legend horizontally; when the legend is the wider of the two, the margin is
		// 0.
		int margin = (image.getWidth()-legend.getWidth())/2;
		g.drawImage(legend, new AffineTransform(1.0f, 0, 0, 1.0f, margin, height), null);
		// Leaves the three colour bands unchanged and multiplies the fourth (alpha) by 0.8, so the
		// background is drawn 80% opaque.
		float scales[] = { 1f, 1f, 1f, 0.8f };
		float offsets[] = new float[4];
		RescaleOp rop = new RescaleOp(scales, offsets, null);
		g.drawImage(imgFond, rop, 0, 0);
		g.setStroke(new BasicStroke(3,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		
		// Sections are drawn after the background so that their lines sit on top of it.
		for(NoteTroncon noteTroncon:troncons) {
			drawTroncon(g, width, height, scale, botomLeft, noteTroncon);
		}
		
		// A copy of each result is also written as test-out.png in the cache directory and
		// replaced on every call.
		ImageIO.write(image, "png", new File(cachedir, "test-out.png"));
		
		return image; 
	}

	private void drawTroncon(Graphics2D g, int width, int height, double scale, ProjCoordinate botomLeft,
			NoteTroncon noteTroncon) {
		Log.debug("Troncon : "+noteTroncon.troncon.getNom()+", note="+noteTroncon.note);
		// Both arrays are sized from the X coordinates, so Y must hold at least as many entries.
		int[] xproj = new int[noteTroncon.troncon.getX().length];
		int[] yproj = new int[noteTroncon.troncon.getX().length];
		for(int i = 0;i < xproj.length;i++) {
			// Coordinates are narrowed to float before projection.
			ProjCoordinate base = new ProjCoordinate(noteTroncon.troncon.getX()[i].floatValue(), noteTroncon.troncon.getY()[i].floatValue());
			ProjCoordinate coords = new ProjCoordinate();
			proj.transform(base, coords);
			xproj[i] = (int) Math.round(scale * (coords.x - botomLeft.x));
			// Image y grows downward, so the metre offset from the bottom edge is subtracted from
			// height; a point at the bottom-left corner maps to (0, height).
			yproj[i] = height - ((int) Math.round(scale * (coords.y - botomLeft.y)));
		}
		
		// Colour bands by note: null is grey, up to 2.5 red, up to 5.0 orange, up to 7.5 yellow,
		// and above that green. The bounds are inclusive, so 5.0 is orange and 7.5 is yellow.
		if (noteTroncon.note == null) {
			g.setColor(Color.GRAY);
		} else if (noteTroncon.note <= 2.5) {
			g.setColor(Color.RED);
		} else if (noteTroncon.note <= 5.0) {
			g.setColor(new Color(0xF4,0x7A,0));
		} else if (noteTroncon.note <= 7.5) {
			g.setColor(Color.YELLOW);
		} else {
			g.setColor(Color.GREEN);
		}
		g.drawPolyline(xproj, yproj, xproj.length);
	}

	public File getFondCarte(ProjCoordinate botomLeft, ProjCoordinate topRight, int width, int height) throws IOException {
		// The configured base is extended with "&", so it must already carry a query string. BBOX
		// is minx,miny,maxx,maxy in projected metres, and WIDTH and HEIGHT match the map part of
		// the image.
		String url = ConfigurationFactory.getInstance().get("eq2r.carto.urlbase")+"&BBOX="+botomLeft.x+","+botomLeft.y+","
				+topRight.x+","+topRight.y+
				"&WIDTH="+width+"&HEIGHT="+height;
		System.out.println(url);
		// The cache key is the whole URL, so any change in bounds, size or base URL gives a
		// different file.
		File fond = getCacheFile(url);
		Log.debug("url fond de carte : "+url);
		Log.debug("fichier fond de carte : "+fond);
		// A file that is already present is returned without any network access.
		if (!fond.exists()) {
			Log.debug(fond.getName() + " pas en cache, téléchargement");
			try (CloseableHttpClient httpclient = HttpClientBuilder.create().build()) {
				HttpGet httpget = new HttpGet(url);
				HttpResponse response = httpclient.execute(httpget);
				// Any status other than 200 ends the call with an IOException, and nothing is
				// written.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
				}
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();

				if (entity != null) {
					// A partly written file is removed, so it is not served from the cache.
					try (FileOutputStream fos = new FileOutputStream(fond)) {
						entity.writeTo(fos);
					} catch (IOException | RuntimeException e) {
						fond.delete();
						throw e;
					}
				} else {
					throw new IOException("entity null");
				}
			}
		}
		return fond;
	}

	private File getCacheFile(String url) {
		// The name is the MD5 of the URL bytes, taken in the platform default charset, written as
		// 32 hex characters plus ".png".
		return new File(cachedir,bytesToHex(DigestUtils.md5(url.getBytes()))+".png");
	}
	
	protected static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        // Masking with 0xFF stops sign extension: byte -1 becomes 255 and yields "ff".
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
}
