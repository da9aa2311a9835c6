/*
 * Serializable texture that stores the image file name and a transient Image, which getImage
 * reloads from that name when it is null.
 */
package symelin.texture;

import java.awt.Image;
import java.io.Serializable;

import javax.swing.ImageIcon;

/**
 * Image de texture d'une couche, chargée depuis un fichier.
 */
public class TextureImage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String nomImage;
	/**
	 * Not serialized, so after deserialization it is null until getImage loads it again.
	 */
	private transient Image image;

	public TextureImage(String nomImage) {
		this.nomImage = nomImage;
		this.image = new ImageIcon(nomImage).getImage();
	}

	public String getNomImage() {
		return nomImage;
	}

	public Image getImage() {
		if (image == null)
			image = new ImageIcon(nomImage).getImage();
		return image;
	}
}
