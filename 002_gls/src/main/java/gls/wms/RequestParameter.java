/*
 * Read-and-write view of one WMS request: pixel size, bounding box corners, image format, SRS and
 * request method. It also holds extra variables set by name, which getVariables returns for
 * WMSClient to append to the request URL.
 */
package gls.wms;

/**
 * Interface des parametres de requete : type de service et projection
 * 
 */
public interface RequestParameter {
	public int getPixelWidth();
	public int getPixelHeight();
	public float getBoundingX1();
	public float getBoundingY1();	
	public float getBoundingX2();
	public float getBoundingY2();
	public String getImageFormat();
	public String getSRS();
	public void submitDone();
	
	public void setVariable(String variable, String valeur);
	public String getVariables();
	
	public String getRequestMethod();
	public void setRequestMethod(String requestMethod);
}
