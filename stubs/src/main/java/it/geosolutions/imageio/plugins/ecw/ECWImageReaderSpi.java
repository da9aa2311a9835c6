/*
 * Stand-in for it.geosolutions.imageio.plugins.ecw.ECWImageReaderSpi (ImageIO-Ext, not on Maven
 * Central, needs native GDAL with the ECW SDK): it hands out the GDALImageReader stand-in.
 */
package it.geosolutions.imageio.plugins.ecw;

import it.geosolutions.imageio.gdalframework.GDALImageReader;

public class ECWImageReaderSpi {

	public GDALImageReader createReaderInstance() {
		return new GDALImageReader();
	}
}
