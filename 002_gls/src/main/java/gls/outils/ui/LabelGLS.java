/*
 * Swing label that paints itself: it fills its area with the background colour, draws the stored
 * image at the top-left corner, then draws the stored text in black using GlsUI.FONT_LABEL_GLS.
 * The constructor stores the image and text, then calls initialisation to set the JLabel icon or
 * an opaque white background. paintComponent draws from the two fields and never calls the JLabel
 * painting, so setImage and setLibelle show up at the next paint.
 */
package gls.outils.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LabelGLS extends JLabel implements ConstantesUI
{
  private ImageIcon image;
  private String libelle;

  public LabelGLS(String libelle, ImageIcon icone)
  {
    this.image = icone;
    this.libelle = libelle;

    initialisation();
  }

  public void initialisation()
  {
    if (image != null)
    {
      setIcon(image);
    }
    else
    {
      setOpaque(true);
      setBackground(Color.white);
    }

    // The text is given to the JLabel only when GLS.estVide reports it as non-empty.
    if (!GLS.estVide(libelle)) setText(libelle);
  }
  
  public void paintComponent(Graphics g) 
  {
	Graphics2D g2D = (Graphics2D) g;
    Dimension d = getSize();
    int height = (int) d.getHeight();
    int width = (int) d.getWidth();

    Point p = new Point(0,0);
    Point p2 = new Point(width, height);

    // Fills the whole area with the background colour before the image and text, so nothing
    // underneath shows through.
    g2D.setColor(getBackground());
    g2D.fillRect(0,0,width, height);

    if (image != null) g2D.drawImage(image.getImage(),0,0,null);

    g2D.setColor(Color.black);
    g2D.setFont(GlsUI.FONT_LABEL_GLS);

    if (libelle != null)
    {
      FontMetrics metrics = g2D.getFontMetrics();
      int largeur = metrics.stringWidth(libelle);
      int hauteur = metrics.getHeight();

      // The baseline sits at 70% of the height, so a 20-pixel-high label draws its text with
      // baseline y = 14 and x = 0. The text is never centred.
      g2D.drawString(libelle, 0, height*7/10);
    }
  }

  public ImageIcon getImage() {
    return image;
  }
  public void setImage(ImageIcon image) {
    this.image = image;
  }
  public String getLibelle() {
    return libelle;
  }
  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }
}
