/*
 * Makes a scaled copy of an image file, either by a fixed factor or to fit inside a given size,
 * and writes it next to the original with "Small" added before the extension. Each resize method
 * loads the image from the stored path through ImageIcon, turns it into a BufferedImage with
 * toBufferedImage, shrinks it with scale, then writes it with ImageIO in the format named by the
 * file extension. Write problems are reported in dialog boxes, not thrown. The scale field keeps
 * the last factor used.
 */
package outils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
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


public class ImageAppareilPhoto {

    double scale;
    String image_name;
    
    public ImageAppareilPhoto(File fichierImage){
        this.image_name=fichierImage.getPath();         
    }
    
    public void redimensionner(){
        this.redimensionner(0.5);
    }    
    
    public void redimensionner(double facteur){
        this.scale=facteur;
        Image img = new ImageIcon(image_name).getImage();
        BufferedImage smallImg = scale(toBufferedImage(img), scale);
        
        // For "photos/cat.jpg" the format is "jpg" and the new name is "photos/catSmall.jpg"; a
        // path with no dot makes substring(0, -1) throw.
        String file_format = image_name.substring(image_name.lastIndexOf('.')+1);
        String nouvNomImage= image_name.substring(0, image_name.lastIndexOf('.'))+"Small."+file_format;        
        try {  
            // ImageIO.write returns false when no writer handles the format name taken from the
            // extension, which leads to the dialog below.
            boolean success = ImageIO.write(smallImg, file_format, new File(nouvNomImage)); 
            if (!(success)) {
                JOptionPane.showMessageDialog(new JFrame(),"Ecriture impossible:"+file_format);
            }
        } catch(IOException e){
            JOptionPane.showMessageDialog(null,e.toString(),"Erreur",JOptionPane.ERROR_MESSAGE);
        }    
    }
    
    public void redimensionner(Dimension d){
        Image img = new ImageIcon(image_name).getImage(); 
        int w=new ImageIcon(image_name).getIconWidth();
        int h=new ImageIcon(image_name).getIconHeight();
        System.out.println("w: "+w);
        System.out.println("h: "+h);
        double scaleX=(double)d.width/(double)w;
        double scaleY=(double)d.height/(double)h;
        // Taking the smaller ratio keeps the aspect ratio and fits both sides inside d: 800x600
        // into 400x400 gives 0.5 and 0.667, so 0.5 and a 400x300 result; a larger d enlarges
        // instead.
        this.scale=Math.min(scaleX,scaleY);
        BufferedImage smallImg = scale(toBufferedImage(img), scale);
        String file_format = image_name.substring(image_name.lastIndexOf('.')+1);
        String nouvNomImage= image_name.substring(0, image_name.lastIndexOf('.'))+"Small."+file_format;        
        try {  
            boolean success = ImageIO.write(smallImg, file_format, new File(nouvNomImage)); 
            if (!(success)) {
                JOptionPane.showMessageDialog(new JFrame(),"Ecriture impossible:"+file_format);
            }
        } catch(IOException e){
            JOptionPane.showMessageDialog(null,e.toString(),"Erreur",JOptionPane.ERROR_MESSAGE);
        }    
    }
	
	/**
	 * Returns the same object if it is already a BufferedImage; otherwise it is drawn onto a new
	 * TYPE_INT_RGB image, so any alpha channel is lost.
	 */
	public static BufferedImage toBufferedImage(Image image) {
	     if (image instanceof BufferedImage) {
	         return (BufferedImage)image;
	     }
	            
	     // ImageIcon waits for the image to finish loading, so the width and height read below are
	     // known and not -1.
	     image = new ImageIcon(image).getImage();
	            
	     BufferedImage bufferedImage = null;
	     
	     bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);

	            
	     Graphics g = bufferedImage.createGraphics();
	    		 
	            
	     g.drawImage(image, 0, 0, null);
	     g.dispose();
	            
	     return bufferedImage;
	}	
	
    public static BufferedImage scale(BufferedImage bi, double scaleValue){
    	AffineTransform tx = new AffineTransform();
        tx.scale(scaleValue, scaleValue);
        AffineTransformOp op = new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR);
        // The target size is truncated by the int cast, e.g. 801 * 0.5 gives 400; a factor that
        // brings a side below 1 gives 0 and the constructor throws.
        BufferedImage biNew = new BufferedImage((int) (bi.getWidth()*scaleValue), (int) (bi.getHeight()*scaleValue), bi.getType());
        // Bilinear interpolation draws the transformed source into biNew, which filter returns.
        return op.filter(bi, biNew);
    }
    
    /**
     * Each call reloads the image from the stored path.
     */
    public Image getImage(){
        return new ImageIcon(image_name).getImage();         
    }
    public Icon getIcon(){
        return new ImageIcon(image_name);
    }
}
