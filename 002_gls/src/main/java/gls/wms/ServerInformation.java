/*
 * Plain holder for a WMS server's name, GetMap URL and map file path; each field starts null and
 * changes only through its setter.
 */
package gls.wms;

/**
 * Serveur WMS : nom, URL du GetMap et mapfile eventuel.
 */
public class ServerInformation {

	private String name;
	private String getMapURL;
	private String getMapFile;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGetMapURL() {
		return getMapURL;
	}

	public void setGetMapURL(String getMapURL) {
		this.getMapURL = getMapURL;
	}

	public String getGetMapFile() {
		return getMapFile;
	}

	public void setGetMapFile(String getMapFile) {
		this.getMapFile = getMapFile;
	}
}
