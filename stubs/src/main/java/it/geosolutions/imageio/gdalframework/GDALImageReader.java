/*
 * Stand-in for it.geosolutions.imageio.gdalframework.GDALImageReader (ImageIO-Ext, not on Maven
 * Central, needs native GDAL). Without GDAL it reads the image through javax.imageio, so only the
 * formats the JDK knows are read; an ECW file gives an IOException.
 */
package it.geosolutions.imageio.gdalframework;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class GDALImageReader {

	private File input;
	private BufferedImage image;

	public void setInput(Object input) {
		this.input = (File) input;
		this.image = null;
	}

	public BufferedImage read(int imageIndex) throws IOException {
		if (image == null) {
			image = ImageIO.read(input);
			if (image == null)
				throw new IOException("Format non lisible sans GDAL : " + input);
		}
		return image;
	}

	public int getWidth(int imageIndex) throws IOException {
		return read(imageIndex).getWidth();
	}

	public int getHeight(int imageIndex) throws IOException {
		return read(imageIndex).getHeight();
	}
}
