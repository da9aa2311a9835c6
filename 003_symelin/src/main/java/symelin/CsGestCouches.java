package symelin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Gestion graphique des couches
 */
class CsGestCouches extends Canvas implements AdjustmentListener, MouseMotionListener, MouseListener {
	protected static Logger logger = Logger.getLogger(CsGestCouches.class);
    private static Color cf = Color.white; // couleur fond
    private static Color ct = Color.darkGray; // couleur tracé
    private Cartes cartes;
    Scrollbar barredef; // scrollbar associé
    /**
     * Rebuilt by reconstruitLegendes in layer order. Never null once the constructor has run, but
     * it may be empty when no layer is shown here.
     */
    Legende[] tblegende; // Le tableau des couches
    // numéro de la couche sélectionnée
    private int numselection, decale, // décallage-vertical des carrés
            bouge, // caractère actif ou pas du deplacement
            depy, // origine du déplacement (coord souris)
            dephaut; // moitié du rectangle du déplacement

    /**
     * numselection -1 means no legend is selected, and bouge 0 means no drag is in progress. The
     * legends must exist before the first paint, which reads tblegende.
     */
    public CsGestCouches(Cartes cart, Scrollbar barre) {
        cartes = cart;
        barredef = barre;
        numselection = -1;
        decale = 0;
        bouge = 0;
        reconstruitLegendes();
        addMouseListener(this);
        addMouseMotionListener(this); // bouton enfoncé & souris déplacée
        Dimension siz = Toolkit.getDefaultToolkit().getScreenSize();
        // The 105 x 300 base size is scaled by the screen proportions from AtlasEnv. With
        // proportions of 2, the canvas is 210 x 600 pixels.
        float tx = AtlasEnv.getProportionEcranX(siz.width) * AtlasEnv.LGLEGENDE;
        float ty = AtlasEnv.getProportionEcranY(siz.height) * 300f;
        this.setSize((int) tx, (int) ty);
    }// CsGestCouches

    public void paint(Graphics g) {
        if (tblegende.length > 0) {
            redessineTout(g);
            // reafficher la barre def suivant le Y max des couches
            afficheBarredef(tblegende[tblegende.length - 1].getY() + tblegende[tblegende.length - 1].getHaut()
                    + decale);
        } else {
            afficheBarredef(this.getHeight());
        }
    }

    private final void redessineTout() {
        Graphics g = getGraphics();
        // This image only serves as a drawing target. redessineTout(Graphics) replaces buffImage
        // with a newly filled image, and that new image is the one copied to the screen below.
        buffImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics gb = buffImage.getGraphics();
        redessineTout(gb);
        gb.dispose();
        try {
            g.drawImage(buffImage, 0, 0, null);
        } catch (Exception e) {
        } finally {
            if (g != null) {
                g.dispose();
            }
        }
    }

    BufferedImage buffImage = null;

    public void sauvegarderLegende() {
        if (tblegende.length == 0) {
            logger.error("Aucune couche à enregistrer dans la légende");
            return;
        }
        redessineTout();
        // The path is relative to the working directory and is overwritten on each save. The
        // content is PNG-encoded whatever the extension.
        File outFile = new File("legende." + "jpg");
        try {           
        	// ImageIO.write returns false, rather than throwing, when no writer handles the
        	// format.
        	if (!ImageIO.write(buffImage, "png", outFile)) {
        		logger.error("Format d'écriture non pris en charge");
        	}
        } catch (Exception e) {
            logger.error("erreur dans l'enregistrement de l'image :",e);
        }
    }

    private final void redessineTout(Graphics g) {
    	// Requires at least one legend, because the fill below reads the last one. paint only
    	// calls this when tblegende is not empty.
    	buffImage = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    	int fin = getHeight();
        // recalcul des Y haut pour tout les rectangles
        calculYHaut();
        Graphics gImage = buffImage.getGraphics();
        gImage.fillRect( 0, 0,AtlasEnv.LGLEGENDE, tblegende[tblegende.length - 1].getY() + tblegende[tblegende.length - 1].getHaut());
        // parcours puis dessin des carrés visibles
        for (int i = 0; i < tblegende.length; i++) {
            // A legend is drawn when any part of it lies between 0 and the canvas height. One at y
            // -30 with height 40 still shows its bottom 10 pixels.
            if ((tblegende[i].getY() + tblegende[i].getHaut() >= 0) && tblegende[i].getY() < fin) {
                dessineLegende(gImage, i);
            }
        }// for
        gImage.dispose();
        g.drawImage(buffImage, 0, 0, null);
    }// redessineTout

    /**
     * Creer un tableau de legendes après modification de l'ordre des couches.
     */
    protected final void reconstruitLegendes() {
        // seules les couches affichables dans la gestion des couches sont retenues
        Vector v = new Vector();
        // Only layers accepted by isAffichableGestionCouche get a legend, so an index into
        // tblegende counts only those layers, in layer order.
        for (int i = 0; i < cartes.getNbcouches(); i++) {
            if (cartes.getCouche(i).isAffichableGestionCouche()) {
                v.add(new Legende((Couche) cartes.getCouche(i), 0, 0, true));
            }
        }
        tblegende = new Legende[v.size()];
        for (int i = 0; i < tblegende.length; i++) {
            tblegende[i] = (Legende) v.get(i);
        }
    }// reconstruitLegendes

    /**
     * Creer un tableau de legendes après modification de l'ordre des couches.
     */
    protected final void reconstruitLegendesAncienne() {
        // Ancienne version sans la possibilité de faire apparaitre les couches
        //    sans légende
        tblegende = new Legende[cartes.getNbcouches()];
        for (int i = 0; i < cartes.getNbcouches(); i++) {
            tblegende[i] = new Legende((Couche) cartes.getCouche(i), 0, 0, true);
        }
    }// reconstruitLegendesAncienne

    /**
     * Recalcul des ordonnees des légendes.
     */
    public final void calculYHaut() {
        // Legends are stacked from -decale downwards, each starting where the previous one ends.
        // With decale 20 and heights 40 and 30, the Y values are -20 and 20.
        int yy = -decale, hh = 0;
        for (int i = 0; i < tblegende.length; i++) {
            yy += hh;
            tblegende[i].setY(yy); // mémorisation
            tblegende[i].setHaut(); // mémorisation
            hh = tblegende[i].getHaut();
        }
    }// calculYHaut

    /**
     * Dessin de la légende n° i.
     */
    private final void dessineLegende(Graphics g, int i) {
        tblegende[i].dessineLegende((Graphics2D) g, cf, ct);
    }// dessineLegende

    /**
     * Dessin du rectangle du déplacement.
     */
    private final void dessineRect(int origy, int haut) {
        Graphics g = getGraphics();
        // In XOR mode a second identical call restores the pixels, which is how a drag erases its
        // previous outline.
        g.setXORMode(Color.lightGray);
        g.drawRect(0, origy, AtlasEnv.LGLEGENDE, haut);
        g.dispose();
    }// dessineRect

    /**
     * Affichage et dimensionnement de la barre de défilement.
     */
    private final void afficheBarredef(int hauteur) {
        // Once the content fits in the canvas, the offset is forced back to 0 before the scrollbar
        // is updated.
        if (hauteur <= this.getHeight()) {
            decale = 0;
        } // remettre à la position 0 si plus besoin
        barredef.setValues(decale, this.getHeight(), 0, hauteur);
        barredef.setVisible(true);
    }// afficheBarredef

    /**
     * donne la couche normalement sous le curseur de la souris
     */
    private final int getNumCouche(int posx, int posy) {
        int top = -1;
        // The first legend that reports the point wins. -1 means no legend is under the point.
        for (int i = 0; i < tblegende.length && top == -1; i++) {
            if (tblegende[i].isClickSurCouche(posx, posy)) {
                top = i;
            }
        }
        return top;
    }// getNumCouche

    /**
     * donne l'indice de la couche correspondant à la légende n° num
     */
    private int getIndexCouche(int num) {
        int n = -1;
        for (int i = 0; i < cartes.getNbcouches(); i++) {
            if (cartes.getCouche(i).isAffichableGestionCouche() && ++n == num) {
                return i;
            }
        }
        return -1;
    }// getIndexCouche

    public final void csmousePressed(int sx, int sy) {
        int num = getNumCouche(sx, sy);
        Graphics g = getGraphics();
        bouge = 0;
        if (num == -1) {
            return;
        } // pas sur une couche
        // The visibility toggle neither changes the selection nor starts a drag.
        if (tblegende[num].isClickLegendeSurVisible(sx, sy)) { // clic sur la visibilité
            cartes.setCoucheVisible(getIndexCouche(num));
            dessineLegende(g, num);
            cartes.repaint();
        } else { // pas sur la visibilité
            // Pressing the legend that is already selected skips the selection calls and only
            // re-arms the drag.
            if (num != numselection) { // changement de couche sélectionnée
                if (numselection != -1) {
                    cartes.setCoucheSelection(getIndexCouche(numselection));
                    dessineLegende(g, numselection);
                } // désélection de l'ancienne
                cartes.setCoucheSelection(getIndexCouche(num));
                dessineLegende(g, num); // sélection de la nouvelle
                numselection = num;
            }
            bouge = 1;
            // The outline is centred on the legend. depy holds its middle and dephaut half its
            // height, so the outline spans depy - dephaut to depy + dephaut.
            dephaut = tblegende[numselection].getHaut() / 2;
            depy = tblegende[numselection].getY() + dephaut; // déplacement à base de rectangle
        }
    }// csmousePressed

    public void csmouseDragged(int sx, int sy) {
        int fin = getHeight(), dercou = 0;
        // bouge is 0 when idle, 1 when a drag is armed with no outline drawn yet, and 2 when an
        // outline is on screen. Only state 2 has an outline to erase.
        if (bouge > 0) {
            dercou = tblegende[tblegende.length - 1].getY() + tblegende[tblegende.length - 1].getHaut();
            if (bouge == 2)
                dessineRect(depy - dephaut, 2 * dephaut);
            // -------effacement rect---------precedent 
            bouge = 2;
            depy = sy; // coord y de déplacement
            // Above the canvas, the outline sticks to the top edge and the view scrolls up 10
            // pixels per event, never below offset 0.
            if (sy < 0) {
                depy = 0;
                if (decale > 0) {
                    decale = Math.max(decale - 10, 0);// position barre def
                    redessineTout();// scrolling vers le haut
                }
            }
            // Below the canvas, the outline sticks to the bottom edge and the view scrolls down 10
            // pixels per event while the last legend still extends past it.
            if (sy > fin) {
                depy = fin;
                if (dercou > fin) {
                    depy = fin;
                    decale += 10;// position barre def
                    redessineTout();// scrolling vers le bas
                }
            }
            // -------retracer rect-----------------sur nouvelle position 
            dessineRect(depy - dephaut, 2 * dephaut);
        }
    }// csmouseDragged

    public final void csmouseReleased(int sx, int sy) { // Déplacement possible tant que bouge=2
        int num = getNumCouche(sx, sy);
        if (bouge == 2) {
            if (num == -1) {
                num = tblegende.length - 1;
            }
            // Dropping on the lower half of another legend inserts after it. The slot just after
            // the selection is its current place, so nothing moves.
            if (num != numselection && tblegende[num].getY() + tblegende[num].getHaut() / 2 < sy)
                num++;
            if (num - 1 == numselection)
                num = numselection;
            int src = getIndexCouche(numselection);
            int dest = num < tblegende.length ? getIndexCouche(num) : getIndexCouche(num - 1) + 1;
            Couche inter = (Couche) cartes.getCouche(src);
            if (numselection > num) { // remonter
                cartes.supprimeCouche(src);
                cartes.insereCouche(dest, inter);
                numselection = num;
            } else if (numselection < num) { // descendre
                cartes.supprimeCouche(src);
                cartes.insereCouche(dest - 1, inter);
                numselection = num - 1;
            }
            reconstruitLegendes();
            repaint();
            cartes.repaint();
        }
        bouge = 0;
    }// csmouseReleased

    public final void adjustmentValueChanged(AdjustmentEvent e) {
        // The scrollbar value becomes the vertical offset, and paint recomputes every Y from it.
        decale = e.getValue();
        repaint();
    }// adjustmentValueChanged

    public final void mouseDragged(MouseEvent e) {
        csmouseDragged(e.getX(), e.getY());
    }// mouseDragged

    public final void mousePressed(MouseEvent e) {
        csmousePressed(e.getX(), e.getY());
    }// mousePressed

    public final void mouseReleased(MouseEvent e) {
        // The hit test uses x 2 and the clamped drag position depy instead of the release point,
        // so it always falls in the legend column.
        csmouseReleased(2, depy);
    }// mouseReleased

    public final void mouseMoved(MouseEvent e) {
    }// mouseMoved

    public final void mouseEntered(MouseEvent e) {
    }// mouseEntered

    public final void mouseExited(MouseEvent e) {
    }// mouseExited

    public final void mouseClicked(MouseEvent e) {
        if (numselection > -1 && e.getClickCount() == 2) {
        }
    }// mouseClicked
}// CsGestCouches
