package gls.utils.transfert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This class permet to use JAVA,ImageIO library to resize the picture 
 *
 */
public class ImageAppareilPhoto {

	double scale;
	String image_name;

	public ImageAppareilPhoto(File fichierImage) {
		this.image_name=fichierImage.getPath();
	}

	/**resized from the source picture choosen 
	 * 
	 */
	public void redimensionner(){

		// Halves both sides: 4000x3000 becomes 2000x1500.
		redimensionner(0.5);

	}
	/**
	 * resized the default scale
	 * @param scale the factor zoom of the scale
	 */
	public void redimensionner(double scale) {

		this.scale=scale;
		Image img = new ImageIcon(image_name).getImage();
		// The format is the text after the last dot, and the copy is written beside the source:
		// photo.JPEG becomes photoSmall.JPEG. A name without a dot makes substring(0, -1) throw.
		String file_format=image_name.substring(image_name.lastIndexOf('.')+1);
		BufferedImage smallImg = reduire(img, file_format, scale);
		String nouvNomImage=image_name.substring(0,image_name.lastIndexOf('.'))+"Small."+file_format  ;
		try {
			// ImageIO.write returns false when no writer exists for the format name; that case is
			// shown in a dialog, not thrown.
			boolean success=ImageIO.write(smallImg, file_format, new File(nouvNomImage));
			if(!success){
				JOptionPane.showMessageDialog(new JFrame(),"Ecriture impossible:"+file_format);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,e.toString(),"Erreur",JOptionPane.ERROR_MESSAGE);
		}

	}
	/**
	 * resized a picture according to a specific size
	 * @param d
	 */
	public void redimensionner( Dimension d){
		Image img = new ImageIcon(image_name).getImage();
		int w = new ImageIcon(image_name).getIconWidth();
		int h = new ImageIcon(image_name).getIconHeight();
		System.out.println("w: "+w);
		System.out.println("h: "+h);
		// The smaller ratio keeps the aspect ratio and fits the image inside d: 4000x3000 into
		// 800x800 gives min(0.2, 0.267) = 0.2, so 800x600.
		double scaleX = (double)d.width / w;     
		double scaleY = (double)d.height / h;         
		scale = Math.min(scaleX, scaleY);

		String file_format=image_name.substring(image_name.lastIndexOf('.')+1);
		BufferedImage smallImg = reduire(img, file_format, scale);
		String nouvNomImage=image_name.substring(0,image_name.lastIndexOf('.'))+"Small."+file_format  ;
		try {
			boolean success=ImageIO.write(smallImg, file_format, new File(nouvNomImage));
			if(!success){
				JOptionPane.showMessageDialog(new JFrame(),"Ecriture impossible:"+file_format);
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,e.toString(),"Erreur",JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * JPEG has no alpha channel, so such an image is scaled as opaque RGB.
	 */
	private static BufferedImage reduire(Image img, String file_format, double scale) {
		if (file_format.equalsIgnoreCase("jpg") || file_format.equalsIgnoreCase("jpeg"))
			return ImageAppareilPhoto.scale(toBufferedImage(img,BufferedImage.TYPE_INT_RGB,false),scale,false);
		return ImageAppareilPhoto.scale(toBufferedImage(img),scale);
	}

	public static BufferedImage toBufferedImage(Image image)  {
		return toBufferedImage(image, BufferedImage.TYPE_4BYTE_ABGR);
	}
	public static BufferedImage getNewTransparentBufferedImage(int width, int height) {
		return getNewTransparentBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
	}
	public static BufferedImage getNewTransparentBufferedImage(int width, int height, int type) {
		BufferedImage bi;
		try
		{
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice gs = ge.getDefaultScreenDevice();
			GraphicsConfiguration gc = gs.getDefaultConfiguration();
			// With a screen, the image comes from the default screen configuration and type is
			// ignored; type is used only in the headless fallback below.
			bi = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		}
		catch (Exception e)
		{
			// the system does not have a screen
			bi = new BufferedImage(width, height, type);
			java.awt.Graphics2D g = bi.createGraphics();
			// Clears to white with alpha 0, so unpainted areas stay transparent.
			g.setBackground(new Color(255, 255, 255, 0));
			g.clearRect(0, 0, bi.getWidth(), bi.getHeight());
		}
		return bi;
	}

	public static BufferedImage toTransparentBufferedImage(Image image) {
		if(image instanceof BufferedImage){
			return (BufferedImage)image;
		}

		// Wrapping the image in an ImageIcon waits for it to load, so getWidth(null) and
		// getHeight(null) no longer return -1.
		image = new ImageIcon(image).getImage();
		// This code ensures that all the pixels in the image are loaded
		BufferedImage bufferedImage = getNewTransparentBufferedImage(image.getWidth(null),
				image.getHeight(null));
		java.awt.Graphics2D g = bufferedImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bufferedImage;
	}

	/**
	 * This method returns a buffered image with the contents of an image
	 */
	public static BufferedImage toBufferedImage(Image image, int imageType) {
		return toBufferedImage(image, imageType, true);
	}

	public static BufferedImage toBufferedImage(Image image, int imageType, boolean transparent) {
		// An image that is already a BufferedImage is returned as is, so imageType and transparent
		// do not apply to it.
		if(image instanceof BufferedImage){
			return (BufferedImage)image;
		}

		// This code ensures that all the pixels in the image are loaded.
		image = new ImageIcon(image).getImage();

		// Create a buffered image with a format that's compatible with the screen
		BufferedImage bufferedImage;
		if(transparent){
			bufferedImage = getNewTransparentBufferedImage(image.getWidth(null),
					image.getHeight(null), imageType);
		}
		else{
			bufferedImage = new BufferedImage(image.getWidth(null),
					image.getHeight(null), 
					imageType);
		}
		// Copy image to buffered image
		Graphics g = bufferedImage.createGraphics();

		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return bufferedImage;
	}
	public static BufferedImage scale(BufferedImage bi, double scaleValue) {
		return scale(bi, scaleValue, true); 
	}

	public static BufferedImage scale(BufferedImage bi, double scaleValue, boolean typeParDefaut) {
		AffineTransform tx = new AffineTransform();
		tx.scale(scaleValue, scaleValue);
		// Bilinear interpolation. Target sizes are truncated: 1001 px at 0.5 gives 500.
		AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);

		BufferedImage biNew = null;
		if(typeParDefaut){
			biNew = getNewTransparentBufferedImage((int)(bi.getWidth()*scaleValue), (int)(bi.getHeight()*scaleValue));
		}
		else{

			biNew = new BufferedImage((int)(bi.getWidth()*scaleValue), (int)(bi.getHeight()*scaleValue), bi.getType());
		}

		return op.filter(bi, biNew);
	}


	public Image getImage(){
		return  new ImageIcon(this.image_name).getImage();
	}
	public Icon getIcon(){
		return  new ImageIcon(this.image_name);
	}
	public ImageIcon getImageIcon(){
		return  new ImageIcon(this.image_name);
	}
}
