package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.Timer;

/**
 * Shows, next to the cursor, the label of the entity under the mouse once the mouse has rested for
 * TEMPS_ATTENTE ms.
 */
public class LabelManager implements MouseMotionListener, MouseListener, ActionListener {
	private static final int TEMPS_ATTENTE = 1000;
	private static final int TEMPS_VERIFICATION = 2000;
	
	private Timer timerAttente;
	private Timer timerVerification;
	private boolean enTrainDeBouger;
	private Cartes cartes;
	Point2D.Double position;

	/** Sens de dessin des couches */
	private boolean sensCroissant;
	
	public LabelManager(Cartes cartes) {
		this.cartes = cartes;

		timerAttente = new Timer(TEMPS_ATTENTE, this);
		timerVerification = new Timer(TEMPS_VERIFICATION, this);
		timerVerification.start(); 
		enTrainDeBouger = false;
		// Les étiquettes sont recherchées dans le sens inverse du dessin des couches
		sensCroissant = !cartes.sensDessinCroissant;
	}
	
	public void mouseClicked(MouseEvent evt) {}
	public void mouseEntered(MouseEvent evt) {}
	public void mouseExited(MouseEvent evt) {}
	public void mousePressed(MouseEvent evt) {}
	public void mouseReleased(MouseEvent evt) {}
	
	public void mouseDragged(MouseEvent evt) {}
	
	public void mouseMoved(MouseEvent evt){
		// Each move postpones the label by TEMPS_ATTENTE ms, so the label appears only after a
		// 1000 ms pause.
		timerAttente.restart();
		enTrainDeBouger = true;
		position = new Point2D.Double(evt.getX(), evt.getY());
		cartes.redessineCarte();
	}
	
	public void actionPerformed(ActionEvent arg) {		
		if (arg.getSource() == timerVerification){
		}
		else if (arg.getSource() == timerAttente){
			// Stopping the timer keeps it from repeating, so one pause gives one label.
			timerAttente.stop();
			

			String libelleEtiquette = "";
			int nbCouches = cartes.getNbcouches();
			
			// Layers are walked from index 0 upward or from the last one down, following
			// sensCroissant.
			int i = sensCroissant ? 0 : nbCouches - 1;
			
			
			for (int numCouches = 0; numCouches < cartes.getNbcouches(); numCouches++) {
				Couche c = (Couche)cartes.getCouche(i);
				
				// L'étiquette n'est affichée que si la couche est visible et si l'échelle à laquelle
				// on se trouve est comprise entre les seuils d'affichage de la couche
				if (c.isVisible() && c.getSeuilAffichageMin() <= cartes.getValZoom() && cartes.getValZoom() <= c.getSeuilAffichageMax()){
					
					// On essaye de récuperer l'entité sur laquelle vient de se poser la souris
					c.getDon();
					IFichierCont fCont = c.getCont();
					// Screen to map coordinates, with the y axis flipped. For example, with
					// echelle 2, origin (100, 500) and pixel (40, 60), the map point is (120,
					// 470).
					Point2D.Float point = new Point2D.Float((float)(position.x / cartes.getEchelle() + cartes.getOrigine().x), (float)(position.y / -cartes.getEchelle() + cartes.getOrigine().y));
		  			int[] liste = fCont.getAllNumEntXY(point.x, point.y, 50.);
		  			
		  			// Si une entité a été trouvée sous la souris, on dessine l'étiquette correspondante
		  			if (liste.length != 0){
		  				for (int j = 0; j < liste.length; j++){
		  					if (! c.getEtiquette(liste[j]).equals("")){
		  						// Labels of several entities in one layer are concatenated with no
		  						// separator.
		  						libelleEtiquette += c.getNom() + ", " + c.getEtiquette(liste[j]);
		  					}
	  					}

		  				// Affichage de l'étiquette si le libellé n'est pas vide, puis on sort de la boucle
		  				// afin de ne pas avoir à parcourir le reste des couches
	  					if (! libelleEtiquette.equals("")) {
	  						dessiner(libelleEtiquette, (int)position.x, (int)position.y);
	  						// The first layer that yields text wins, and the remaining layers are
	  						// not searched.
	  						break;
	  					}
		  			}
				}
				i = i + (sensCroissant ? 1 : -1);
			}
		}
	}
	
	/* On dessine l'étiquette */
	public void dessiner(String libelleEtiquette, int x, int y) {
		Graphics g = cartes.getGraphics();
		int l = g.getFontMetrics().stringWidth(libelleEtiquette);
		int h = g.getFontMetrics().getHeight();
		g.setColor(Color.white);
		// White background as high as the font, ending at the baseline y.
		g.fillRect(x, y-h, l, h);
		g.setColor(Color.black);
		g.drawString(libelleEtiquette, x, y);
		g.dispose();
	}
	
    public boolean isSensCroissant() {
		return sensCroissant;
	}
	public void setSensCroissant(boolean etat) {
		this.sensCroissant = etat;
	}
}
