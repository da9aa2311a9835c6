package prism.commun.vh.document.cartographie.parametres;

import symelin.Cartes;

import java.awt.geom.Point2D;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/***
 * Cette classe est appelée lors de la lecture d'un fichier de propriétés.
 */

public class CartePropriete {
    private Properties prop;

    int largeur, hauteur; // Global
    Point2D.Double coinSuperieur = null, coinInferieur = null;
    double centreX, centreY;
    int zoom; // Global
    int positionLibelle = -1, tailleLibelle = 2; // Global
    boolean libelleDefini = true; // Global

    /***
     * Cette méthode est appellé lors de la lecture d'un fichier de propriétés.
     * Les valeurs lues viennent écraser les valeurs par défaut.<br >
     * 
     * @param nomFichier
     *            (String) chemin du fichier de propriétés
     * 
     */

    public void chargementProprietes(String nomFichier) throws FileNotFoundException, IOException {
        prop = new Properties();
        // No charset is given, so the file is read with the platform default encoding.
        try (InputStreamReader lecteur = new InputStreamReader(new FileInputStream(nomFichier))) {
            prop.load(lecteur);
        }

        // These six keys are required. A missing or non-numeric one makes valueOf throw, and any
        // fields already assigned above keep their new values.
        largeur = Integer.valueOf(prop.getProperty("largeur")).intValue();
        hauteur = Integer.valueOf(prop.getProperty("hauteur")).intValue();
        double upX = Double.valueOf(prop.getProperty("hautX")).doubleValue();
        double upY = Double.valueOf(prop.getProperty("hautY")).doubleValue();
        double downX = Double.valueOf(prop.getProperty("basX")).doubleValue();
        double downY = Double.valueOf(prop.getProperty("basY")).doubleValue();
        coinSuperieur = new Point2D.Double(upX, upY);
        coinInferieur = new Point2D.Double(downX, downY);

        // Unlike the label settings below, an absent zoom key keeps the current value instead of
        // resetting it.
        String zoomProp = prop.getProperty("zoom");
        if (zoomProp != null) {
            zoom = Integer.valueOf(zoomProp).intValue();
        }
        String sPositionLibelle = prop.getProperty("positionLibelle");
        positionLibelle = sPositionLibelle != null ? Integer.valueOf(sPositionLibelle).intValue() : -1;

        String sLibelleDefini = prop.getProperty("libelleDefini");
        // Any value other than "true", in any letter case, reads as false.
        libelleDefini = sLibelleDefini != null ? Boolean.valueOf(sLibelleDefini).booleanValue() : true;

        String sTailleLibelle = prop.getProperty("tailleLibelle");
        tailleLibelle = sTailleLibelle != null ? Integer.valueOf(sTailleLibelle).intValue() : 2;
    }

    /***
     * Accesseur en lecture de la largeur souhaitée.<br >
     * 
     * @return int largeur
     */
    public int getLargeur() {
        return largeur;
    }

    public void setLargeur(int largeur) {
        this.largeur = largeur;
    }

    /***
     * Accesseur en lecture de la hauteur souhaitée.<br >
     * 
     * @return int hauteur
     */
    public int getHauteur() {
        return hauteur;
    }

    public void setHauteur(int hauteur) {
        this.hauteur = hauteur;
    }

    /***
     * Accesseur en lecture de la zoom souhaité.<br >
     * 
     * @return double zoom
     */
    public double getZoom(Cartes carte) {
        // Until a load has set both corners, the zoom is 1.
        if (coinSuperieur != null && coinInferieur != null) {
            return calcul(carte, coinSuperieur.x, coinSuperieur.y, coinInferieur.x, coinInferieur.y);
        }
        return 1f;
    }

    /***
     * Accesseur en lecture de la position sur l'axe X du centre demandé.<br >
     * 
     * @return double centreX
     */
    public double getCentreX(Cartes cartes) {
        // The result is also stored in centreX, which overwrites any value given to setCentreX.
        // Example: corner x values of 100 and 300 give 200.
        if (coinSuperieur != null && coinInferieur != null) {
            centreX = (coinInferieur.x + coinSuperieur.x) / 2;
        } else {
            centreX = (cartes.getMaxx() + cartes.getMinx()) / 2f;
        }
        return centreX;
    }
    
    public void setCentreX(double centreX) {
        this.centreX = centreX;
    }

    /***
     * Accesseur en lecture de la position sur l'axe Y du centre demandé.<br >
     * 
     * @return double centreY
     */
    public double getCentreY(Cartes cartes) {
        if (coinSuperieur != null && coinInferieur != null) {
            centreY = (coinInferieur.y + coinSuperieur.y) / 2;
        } else {
            centreY = (cartes.getMiny() + cartes.getMaxy()) / 2f;
        }
        return centreY;
    }

    public void setCentreY(double centreY) {
        this.centreY = centreY;
    }

    /***
     * Calcule le zoom permettant d'afficher la zone délimitée par les deux
     * coins dans l'étendue de la carte.<br >
     * 
     */

    private double calcul(Cartes carte, double hx, double hy, double bx, double by) {
        double largeur = Math.abs(hx - bx);
        double hauteur = Math.abs(hy - by);
        double xx = Math.abs(carte.getMaxx() - carte.getMinx());
        double yy = Math.abs(carte.getMaxy() - carte.getMiny());

        double nouveauZoom = 0.0;
        int zoomSelectionne = -1;

        // A zoom of -1 picks the mode from the map's shape: mode 0 when it is wider than tall,
        // otherwise mode 1. Any other value is used directly, including 0, which a new instance
        // holds when no zoom key was read.
        if (zoom == -1) {
            if (carte.getWidth() > carte.getHeight()) {
                zoomSelectionne = 0;
            } else {
                zoomSelectionne = 1;
            }
        } else {
            zoomSelectionne = zoom;
        }

        // Mode 0 takes the larger of the two ratios and any other mode the smaller. Example: an
        // extent of 1000 by 500 and an area of 200 by 200 give ratios 5 and 2.5, so 5 or 2.5. An
        // area of zero width or height divides by zero and yields Infinity or NaN.
        if (zoomSelectionne == 0) {
            nouveauZoom = Math.max(xx / largeur, yy / hauteur);
        } else {
            nouveauZoom = Math.min(xx / largeur, yy / hauteur);
        }

        return nouveauZoom;
    }

    /**
     * @return the libelleDefini
     */
    public boolean isLibelleDefini() {
        return libelleDefini;
    }

    /**
     * @return the positionLibelle
     */
    public int getPositionLibelle() {
        return positionLibelle;
    }

    /**
     * @return the tailleLibelle
     */
    public int getTailleLibelle() {
        return tailleLibelle;
    }

    /**
     * @param tailleLibelle the tailleLibelle to set
     */
    public void setTailleLibelle(int tailleLibelle) {
        this.tailleLibelle = tailleLibelle;
    }
}
