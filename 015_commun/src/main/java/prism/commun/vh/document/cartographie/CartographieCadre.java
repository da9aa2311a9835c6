package prism.commun.vh.document.cartographie;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Classe permettant de dessiner une image contenant l'identification de zones géographiques.
 */

    //TODO : à nettoyer
    //l'ensemble des dessins n'a pas vocation à être dans cette classe
    
public class CartographieCadre
{
	public static final float EPAISSEUR = 10f;
    public static int TAILLE_LONGUEUR_CADRE = 480;
    public static int TAILLE_LARGEUR_CADRE = 240;

    protected static Logger log = Logger.getLogger(CartographieCadre.class);

    /**
     * Dessin de cadre associé à une identification géographique
     */
    public BufferedImage dessinerCadre(String entete, String interieur, Color color,int width, int height, float epaisseur)
    {
        // TYPE_4BYTE_ABGR leaves pixels outside the white fill and the border transparent. main
        // casts the result to BufferedImage, so the returned object must stay one.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphCadre = (Graphics2D) img.getGraphics();
        //Déssin du cadre zones

        // dessin de l'entête
        Font fontCourant = graphCadre.getFont();
        // (int)epaisseur/2 casts before dividing, so 5f gives 2, not 2.5. The same inset appears
        // in the fill and in the border.
        Font fontEntete = new Font(null, Font.BOLD, 22);
        graphCadre.setFont(fontEntete);
        int hEntete = graphCadre.getFontMetrics().getHeight();
        graphCadre.setColor(Color.white);
        // The white area starts below the header line (hEntete+5) and is inset by half the stroke
        // width. The border drawn at the end covers its edges.
        graphCadre.fillRect((int)epaisseur/2,hEntete+5,width-(int)epaisseur,height-(hEntete+5+((int)epaisseur)/2));
        graphCadre.setColor(Color.black);
        graphCadre.drawString(entete, 0, hEntete);

        // Dessin du texte intérieur, découpé en lignes si nécessaire
        Font fontInterieur = new Font(null, Font.PLAIN, 18);
        graphCadre.setFont(fontInterieur);
        int h = graphCadre.getFontMetrics().getHeight();

        if (interieur != null)
        {
            int lInterieur = graphCadre.getFontMetrics().stringWidth(interieur);

            Vector<String> chaines = new Vector<String>();
            // Wrapping happens when the whole text reaches width minus two strokes. Each line then stays
            // under that limit, for example 220 - 2*5 = 210 px.
            if (lInterieur >= (width - 2 * epaisseur))
            {
                int position = 0;
                StringTokenizer st = new StringTokenizer(interieur, " ");
                String ligne = "";

                while (st.hasMoreTokens())
                {
                    String token = st.nextToken();
                    int tailleToken = graphCadre.getFontMetrics().stringWidth(token);

                    if ((position + tailleToken) < (width - 2 * epaisseur) )
                    {
                        ligne += token + " ";
                        position += tailleToken + graphCadre.getFontMetrics().stringWidth(" ");
                    }
                    else
                    {
                        // A token that does not fit starts a new line even if it is wider than the
                        // limit alone. If the first token does not fit, the first stored line is
                        // "".
                        chaines.add(ligne);

                        ligne = token + " ";
                        position = tailleToken + graphCadre.getFontMetrics().stringWidth(" ");
                    }
                }

                chaines.add(ligne);
            }
            else
            {
                chaines.add(interieur);
            }

            for(int i=0;i<chaines.size();i++)
            {
                // Baseline of line i is 2h + epaisseur + 5 + i*h, one text line below the top of
                // the white area.
                graphCadre.drawString(chaines.get(i), epaisseur+5, h+epaisseur + h + (i * h) + 5);
            }

        }
        // The border is drawn after the text, so its stroke covers any text reaching the edge.
        graphCadre.setColor(color);

        graphCadre.setStroke(new BasicStroke(epaisseur));

        graphCadre.drawRect((int)epaisseur/2,hEntete+5,width-(int)epaisseur,(height-(hEntete+5+((int)epaisseur)/2)));

        return img;
    }


    public void sauvegardeImage(RenderedImage image, String nomFichier)
    {
        File outFile = new File(nomFichier);

        try
        {
            // ImageIO.write returns false when no PNG writer exists; that case is only logged.
            // A write failure is logged and passed on to the caller.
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
        CartographieCadre c = new CartographieCadre();
        BufferedImage img = c.dessinerCadre("DIR NORD","Condition de circulation normale", Color.yellow,220,80,5f);
        c.sauvegardeImage(img,"testCadre.png");
    }

}
