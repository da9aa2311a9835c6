package prism.commun.vh.document.cartographie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Classe permettant de dessiner une image contenant l'identification de zones géographiques.
 */

    //TODO : à nettoyer
    //l'ensemble des dessins n'a pas vocation à être dans cette classe
    
public class CartographieCadreEclate
{
	public static final float EPAISSEUR = 10f;
    public static int TAILLE_LONGUEUR_CADRE = 120;
    public static int TAILLE_LARGEUR_CADRE = 480;

    protected static Logger log = Logger.getLogger(CartographieCadreEclate.class);

    /**
     * Dessin de cadre associé à une identification géographique
     *
     * @param entete texte de l'entête, centré dans le cadre du haut
     * @param carto image dessinée dans le cadre du bas
     * @return l'image du cadre
     */
    public BufferedImage dessinerCadre(String entete,Image carto, Color color,int width, int height, float epaisseur)
    {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphCadre = (Graphics2D) img.getGraphics();
        //Déssin du cadre zones

        // dessin de l'entête

        Font fontEntete = new Font(null, Font.BOLD, 22);
        graphCadre.setFont(fontEntete);
        int hEntete = graphCadre.getFontMetrics().getHeight();
        graphCadre.setColor(Color.white);
        // Only the lower part is filled white. The header box above stays transparent inside its
        // border.
        graphCadre.fillRect((int)epaisseur/2,hEntete+5,width-(int)epaisseur,(height-(hEntete+5+((int)epaisseur)/2)));

        graphCadre.setColor(Color.black);

        graphCadre.setFont(fontEntete);


        // The colour switches to the border colour before the header text, so the header is drawn
        // in that colour, not black.
        graphCadre.setColor(color);
        graphCadre.setStroke(new BasicStroke(epaisseur));

        int wEntete = graphCadre.getFontMetrics().stringWidth(entete);

        // The top box runs from epaisseur/2 down to hEntete+5+epaisseur/2, just overlapping the
        // top edge of the lower box.
        graphCadre.drawRect((int)epaisseur/2,(int)epaisseur/2,width-(int)epaisseur,(hEntete+5+((int)epaisseur)/2));

        // Centred with integer division: width 220, text 100 → x = 60. A header wider than the
        // frame gets a negative x and is clipped.
        graphCadre.drawString(entete,(width/2)-(wEntete/2),hEntete);

        // The image is drawn unscaled, inside the stroke, just below the header line.
        graphCadre.drawImage(carto, (int)epaisseur, (int)(hEntete + 5 + epaisseur), null);

        // The stroke width is rounded up to even before halving (5f → 6/2 = 3). Drawn after the
        // image, the border covers its edges.
        graphCadre.drawRect((int)epaisseur/2,hEntete+5,width-(int)epaisseur,(height-(hEntete+5+(((int)(epaisseur+(((epaisseur%2f)==0)?0:1)))/2))));


        return img;
    }


    public void sauvegardeImage(RenderedImage image, String nomFichier)
    {
        File outFile = new File(nomFichier);

        try
        {
            if (!ImageIO.write(image, "png", outFile))
                log.error("Format d'écriture non pris en charge");
        }
        catch (Exception e)
        {
            log.error("erreur dans l'enregistrement de l'image :", e);
            throw new RuntimeException("erreur dans l'enregistrement de l'image : " + nomFichier, e);
        }
    }

    public static void main(String[] args)
    {
        CartographieCadreEclate c = new CartographieCadreEclate();
        BufferedImage img = c.dessinerCadre("DIR NORD",null, Color.yellow,220,80,5f);
        c.sauvegardeImage(img,"testCadre.png");
    }

}
