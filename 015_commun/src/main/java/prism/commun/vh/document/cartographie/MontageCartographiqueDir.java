package prism.commun.vh.document.cartographie;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.EvenementVH;

/**
 * Classe qui permet de créer la carte de la situation
 */
public class MontageCartographiqueDir extends MontageCartographique

{

    public static Logger log = Logger.getLogger(MontageCartographiqueDir.class);


    /**
     * Méthode de création de l'image de la cartographie de repérage
     */
    public BufferedImage creationImageCartographieReperage(Vector<EvenementVH> evenementsVHSelectionnes,
    		Vector<EvenementVH> vEvnementsVh,
            String zone,
            String cheminCarto,
            String cheminFond,
            String cheminStructureVH)
    {
    	//## commencer par traiter l'image de fond
    	//on recupere une image sur laquelle est capture la position des evenements vh
    	//cette image ne concerne que le corps de la carte de fond  
        Image imageVh = creationImageVH(vEvnementsVh,evenementsVHSelectionnes,zone,cheminCarto,cheminStructureVH);
        //on charge le fond de carte, en fonction de la zone
        //on obtient un buffer sur lequel on peut dessiner l'objet
        BufferedImage imageFond = chargementImageFond(zone, cheminFond);
        // The event overlay is painted into the loaded background buffer at (0,0), so both must
        // share the same origin and scale.
        Graphics2D g2d = (Graphics2D) imageFond.getGraphics();
        g2d.drawImage(imageVh, 0,0, null);

        //creation de l'image finale
        BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
        //on commence par tout blanchir pour etablir un fond de depart vierge

        gCarto.setBackground(Color.WHITE);
        // A new TYPE_INT_RGB image starts black. Clearing to the white background is what gives a
        // white margin around the map and legend.
        gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE);
        //on dessine l'image carte de fond et la légende

        gCarto.drawImage(imageFond,0,0,null);
        Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
        // The legend is anchored at the bottom-left corner: y = final height minus legend height.
        // It is drawn after the map, so it covers the map where they overlap.
        gCarto.drawImage(imageLegende, 0, TAILLE_LARGEUR_IMAGE_FINALE - imageLegende.getHeight(null), null);

        //dessin de la date
        ajouterDate(gCarto);
        // The date is drawn last, so it stays on top of the map and the legend.
        return bufCarto;

    }

    /**
     * Méthode de création de l'image de la cartographie
     */
    public BufferedImage creationImageCartographie(
    		Vector<EvenementVH> vEvnementsVh,
            String zone,
            String cheminCarto,
            String cheminFond,
            String cheminStructureVH)
    {
        // Unlike the reperage version, no selected events are passed (null).
        Image imageVh = creationImageVH(vEvnementsVh,null,zone,cheminCarto,cheminStructureVH);

        BufferedImage imageFond = chargementImageFond(zone, cheminFond);
        Graphics2D g2d = (Graphics2D) imageFond.getGraphics();
        g2d.drawImage(imageVh, 0,0, null);

        //creation de l'image finale
        BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
        //on commence par tout blanchir pour etablir un fond de depart vierge
        gCarto.setBackground(Color.WHITE);
        gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE);
        //on dessine l'image carte de fond et la légende
        gCarto.drawImage(imageFond,0,0,null);
        Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
        gCarto.drawImage(imageLegende, 0, TAILLE_LARGEUR_IMAGE_FINALE - imageLegende.getHeight(null), null);

        //dessin de la date
        ajouterDate(gCarto);
        return bufCarto;

    }

    /**
     * Ajout de la légende en bas de l'image de la cartographie.
     */
    public BufferedImage ajouterLegendeCartographie(BufferedImage imageFond , String cheminLegende, int largeurImage, int hauteurImage)
    {
        //creation de l'image finale
        BufferedImage bufCarto = new BufferedImage(largeurImage,hauteurImage,BufferedImage.TYPE_INT_RGB);
        Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();

        //on commence par tout blanchir pour etablir un fond de depart vierge
        gCarto.setBackground(Color.WHITE);
        gCarto.clearRect(0,0,largeurImage,hauteurImage);
        //on dessine l'image carte de fond centrée puis la légende
        gCarto.drawImage(imageFond,(largeurImage-imageFond.getWidth())/2,0,null);
        // cheminLegende is the full legend file path here. The other methods instead append
        // "legende-vh.jpg" to a folder.
        Image imageLegende = new ImageIcon(cheminLegende).getImage();
        gCarto.drawImage(imageLegende,0,hauteurImage-imageLegende.getHeight(null),null);

        return bufCarto;
    }

}
