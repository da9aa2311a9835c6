/*
 * Holds the parameters of one WMS request: projection, bounding box, image format and pixel size,
 * request method and extra query variables. Each value is set through its setter and read back
 * unchanged, except the variables, which getVariables joins into one string.
 */
package gls.wms;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parametres d'une requete WMS : projection, emprise, format et taille de l'image, variables
 * supplementaires de la requete.
 */
public class RequestParameterImp implements RequestParameter {

	private String srs;
	/**
	 * Each corner reads -1 until setBoundingbox is called, and width and height read 0 until they
	 * are set.
	 */
	private float boundingX1 = -1, boundingY1 = -1, boundingX2 = -1, boundingY2 = -1;
	private String imageFormat;
	private int imageWidth;
	private int imageHeight;
	private String requestMethod;
	/**
	 * Insertion-ordered, so variables come out in the order they were first set; setting a name
	 * again replaces its value in place.
	 */
	private final Map<String, String> variables = new LinkedHashMap<String, String>();

	public void setSrs(String srs) {
		this.srs = srs;
	}

	public void setBoundingbox(float x1, float y1, float x2, float y2) {
		this.boundingX1 = x1;
		this.boundingY1 = y1;
		this.boundingX2 = x2;
		this.boundingY2 = y2;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	public void setImageWidth(int imageWidth) {
		this.imageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		this.imageHeight = imageHeight;
	}

	public int getPixelWidth() {
		return imageWidth;
	}

	public int getPixelHeight() {
		return imageHeight;
	}

	public float getBoundingX1() {
		return boundingX1;
	}

	public float getBoundingY1() {
		return boundingY1;
	}

	public float getBoundingX2() {
		return boundingX2;
	}

	public float getBoundingY2() {
		return boundingY2;
	}

	public String getImageFormat() {
		return imageFormat;
	}

	public String getSRS() {
		return srs;
	}

	public void submitDone() {
	}

	public void setVariable(String variable, String valeur) {
		variables.put(variable, valeur);
	}

	/**
	 * Variables sous la forme nom=valeur separees par '&'.
	 */
	public String getVariables() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : variables.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			// Values are appended as given, with no URL encoding: a=1 then b=2 yields "a=1&b=2",
			// and with no variables the result is an empty string.
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}
}
