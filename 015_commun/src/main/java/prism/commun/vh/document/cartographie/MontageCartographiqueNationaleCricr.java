/*
 * Builds national road-situation map images from two maps of zones to districts, one of CRICR
 * events and one of DIR events. Both public methods flatten each map into a list of events, append
 * the DIR list to the CRICR one and draw a department-level event image. They then draw a
 * background and an event overlay over that image and copy the result onto a white canvas with a
 * legend and a date. The two methods differ only in the background key passed to
 * chargementImageFond and in the canvas position taken from ParametresPositions.
 */
package prism.commun.vh.document.cartographie;

import symelin.LiensCD;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.CartoAdmin;
import prism.commun.DistrictAdmin;
import prism.commun.EvenementVH;
import prism.commun.vh.document.cartographie.parametres.ParametresCouleurs;
import prism.commun.vh.document.cartographie.parametres.ParametresPositions;

/**
 * Classe qui permet de créer la carte de la situation
 */

        //TODO : à nettoyer
public class MontageCartographiqueNationaleCricr extends MontageCartographique
{
    private static final String NOM_DEPARTEMENT = "zonedepartement";

    public static Logger log = Logger.getLogger(MontageCartographiqueNationaleCricr.class);
    LiensCD lienVh = null;

    /**
     * Méthode de création de l'image de la cartographie
     */
          public Image creationImageCartographieAvecSyntheses(HashMap<CartoAdmin,Vector<DistrictAdmin>> hashEvenementVHCricr,
                                                            HashMap<CartoAdmin,Vector<DistrictAdmin>> hashEvenementVHDir,
                                                            String zone,
                                                            String cheminCarto,
                                                            String cheminFond,
                                                            String cheminStructureVH)
    {

        /*
         * Les evenements des CRICR auxquels il faut rajouter les evenements des DIR
         */

        //etat des evenements
        Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVHCricr,null);
        Vector<EvenementVH> vEvnementsVhDir = getVectorEvenementVH(hashEvenementVHDir,null);
        // getVectorEvenementVH builds a fresh vector on each call, so this append changes neither
        // input map. An event listed under both CRICR and DIR zones is kept twice.
        vEvnementsVh.addAll(vEvnementsVhDir);

        Image imageVhDepartementCrirc = creationImageVHDepartement(vEvnementsVh,zone,cheminCarto);

        BufferedImage imageRRNCricr = chargementImageFond(zone,cheminFond,"NationaleCricr");

        Image imageVhNationale = creationImageVH(vEvnementsVh,null,zone,cheminCarto,cheminStructureVH);
        // The background and overlay are drawn onto the department image itself, so that image is
        // the one finally placed on the canvas. Order matters: the event overlay goes last so it
        // stays on top of the background, and anything opaque in the background covers the
        // department layer beneath.
        Graphics2D g2dNationale  = (Graphics2D)imageVhDepartementCrirc.getGraphics();
        g2dNationale.drawImage(imageRRNCricr,0,0,null);
        g2dNationale.drawImage(imageVhNationale,0,0,null);

        //creation de l'image finale
        BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
        //on commence par tout blanchir pour etablir un fond de depart vierge
        gCarto.setBackground(Color.WHITE);
        // The final canvas is TYPE_INT_RGB with no alpha, so clearing to white sets the colour
        // seen wherever the map and legend leave gaps.
        gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE);
        //on dessine l'image carte de fond
        ParametresPositions paramsPositions = new ParametresPositions();
        ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

        gCarto.drawImage(imageVhDepartementCrirc,
                         paramsPositions.getPositionCartoFrance().x,
                         paramsPositions.getPositionCartoFrance().y,
                         null);

        //dessin de la légende
        Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
        // The legend sits 50 px from the left edge with its bottom edge 10 px above the canvas
        // bottom. For example, a 60 px tall legend on an 800 px tall canvas is drawn with its top
        // at y = 730.
        gCarto.drawImage(imageLegende,50,TAILLE_LARGEUR_IMAGE_FINALE-imageLegende.getHeight(null)-10,null);

        //dessin de la date
        ajouterDate(gCarto);
        return bufCarto;
    }

    /**
     * Méthode de création de l'image de la cartographie des routes nationales
     */
    public BufferedImage creationImageCartographie(HashMap<CartoAdmin,Vector<DistrictAdmin>> hashEvenementVHCricr,
                                                            HashMap<CartoAdmin,Vector<DistrictAdmin>> hashEvenementVHDir,
                                                            String zone,
                                                            String cheminCarto,
                                                            String cheminFond,
                                                            String cheminStructureVH)
    {

        /*
         * Les evenements des CRICR auxquels il faut rajouter les evenements des DIR
         */

        //etat des evenements
        Vector<EvenementVH> vEvnementsVh = getVectorEvenementVH(hashEvenementVHCricr,null);
        Vector<EvenementVH> vEvnementsVhDir = getVectorEvenementVH(hashEvenementVHDir,null);
        vEvnementsVh.addAll(vEvnementsVhDir);

        Image imageVhDepartementCrirc = creationImageVHDepartement(vEvnementsVh,zone,cheminCarto);

        // Same pipeline as creationImageCartographieAvecSyntheses, but it uses the
        // "RouteNationaleCricr" background and the getPositionCartoFranceCricr offset.
        BufferedImage imageRRNCricr = chargementImageFond(zone,cheminFond,"RouteNationaleCricr");

        Image imageVhNationale = creationImageVH(vEvnementsVh,null,zone,cheminCarto,cheminStructureVH);
        Graphics2D g2dNationale  = (Graphics2D)imageVhDepartementCrirc.getGraphics();
        g2dNationale.drawImage(imageRRNCricr,0,0,null);
        g2dNationale.drawImage(imageVhNationale,0,0,null);

        //creation de l'image finale
        BufferedImage bufCarto = new BufferedImage(TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE, BufferedImage.TYPE_INT_RGB);
        Graphics2D gCarto = (Graphics2D) bufCarto.getGraphics();
        //on commence par tout blanchir pour etablir un fond de depart vierge
        gCarto.setBackground(Color.WHITE);
        gCarto.clearRect(0, 0, TAILLE_LONGUEUR_IMAGE_FINALE, TAILLE_LARGEUR_IMAGE_FINALE);
        //on dessine l'image carte de fond
        ParametresPositions paramsPositions = new ParametresPositions();
        ParametresCouleurs paramsCouleurs = new ParametresCouleurs();

        // The position must match the background chosen above, otherwise the map is shifted on the
        // canvas.
        gCarto.drawImage(imageVhDepartementCrirc,
                         paramsPositions.getPositionCartoFranceCricr().x,
                         paramsPositions.getPositionCartoFranceCricr().y,
                         null);
        //dessin de la légende
        Image imageLegende = new ImageIcon(cheminFond + "/" + "legende-vh.jpg").getImage();
        gCarto.drawImage(imageLegende,50,TAILLE_LARGEUR_IMAGE_FINALE-imageLegende.getHeight(null)-10,null);

        //dessin de la date
        ajouterDate(gCarto);
        return bufCarto;
    }

    /**
     * Flattens a map of zones to districts into one new vector holding each district's events, in
     * iteration order.
     */
    private Vector<EvenementVH> getVectorEvenementVH(HashMap<CartoAdmin,Vector<DistrictAdmin>> hashEvenementVH,String nomZone)
    {
        Vector<EvenementVH> vEvenementVH = new Vector<EvenementVH>();

        // A HashMap has no fixed key order, so the order of events between zones is not stable
        // from run to run. Within a zone, district order follows its vector.
        Iterator<CartoAdmin> itZone = hashEvenementVH.keySet().iterator();
        while (itZone.hasNext())
        {
            CartoAdmin zoneRoutierer = itZone.next();
            // A null nomZone takes every zone, which is how both callers here use it. Otherwise
            // the match is against the lower-cased zone name, so nomZone must be given in lower
            // case. For example, a zone named "Ouest" matches "ouest" but not "Ouest".
            if (nomZone == null || zoneRoutierer.getNom().toLowerCase().equals(nomZone))
            {
            Vector<DistrictAdmin> vDistrictAdmin = hashEvenementVH.get(zoneRoutierer);
            // Each district's events are added with addAll, so a district with an empty list adds
            // nothing.
            for(DistrictAdmin district : vDistrictAdmin)
                    vEvenementVH.addAll(district.getEvenementsVh());
            }
        }
        return vEvenementVH;
    }
}
