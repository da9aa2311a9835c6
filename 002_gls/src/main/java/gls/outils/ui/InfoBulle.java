package gls.outils.ui;

import symelin.CartesG2;

import gls.geometry.GeoPoint;
import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.MyCollator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Classe de visualisation des info-bulles
 * 
 * (ecoute les mouvements de la souris sur la carte et affiche les info bulles
 * avec la methode dessiner de cette classe)
 */

public abstract class InfoBulle implements MouseMotionListener, MouseListener, ActionListener {
	/**
	 * Set only while actionPerformed searches and draws labels; mouseMoved ignores the mouse
	 * during that time, so a search is never restarted halfway.
	 */
	private boolean enCours;
	public static int DISTANCE_ACCROCHE = 30;
	public static int TEMPS_ATTENTE = 2000; //temps au bout duquel on affiche les infobulles
	public static int TEMPS_VERIFICATION = 2000;
	private Timer timerAttente; //timer pour attendre le delai pour l'affichage des info bulle
	private boolean enTrainDeBouger; //indique si l'utilisateur vient de se deplacer 
	protected CartesG2 cartes; //panneau d'affichage des cartes associees aux info bulles
	private Point2D.Double position; //position de la souris

	public InfoBulle(CartesG2 cartes) {
		this.cartes = cartes;
		// The Swing Timer calls actionPerformed on this object. TEMPS_ATTENTE is read only here,
		// so changing it later affects only new instances. The timer repeats by default, which is
		// why actionPerformed stops it.
		timerAttente = new Timer(TEMPS_ATTENTE, this);
		enTrainDeBouger = false;
	}

	/**
	 * Se declenche a chaque mouvement de la souris
	 *  On relance le timer connaissant le delai d'attente afin d'afficher ou non l'infobulle
	 * @param e
	 */
	public void mouseMoved(MouseEvent e) {
		if (!enCours) { //si on a lance un affichage d'infobulle et qu'il n'a pas encore ete termine on ne fait rien
			//Relance du timer : l'infobulle ne doit se declencher que si on laisse la souris sur une partie
			//de la carte pendant le delai du timer. Chaque mouvement de la souris reinitialise donc le timer.
			//redessineCarte redessine l'ensemble du panel graphique et non pas juste l'infobulle
			timerAttente.restart();
			enTrainDeBouger = true;
			// Panel pixel coordinates. The timer only starts in this method, so position is always
			// set before actionPerformed reads it.
			position = new Point2D.Double(e.getX(), e.getY());
			// This also erases any tooltip drawn earlier, since dessiner paints straight onto the
			// panel graphics outside the normal paint.
			cartes.redessineCarte();
		}
	}
	/**
	 * Receives map coordinates. It must return a vector, possibly empty, because its size is read
	 * without a null check; an empty result draws nothing.
	 */
	public abstract Vector<LabelChamps> getLabels(GeoPoint position);
	
	
	public void actionPerformed(ActionEvent evenement) {
		if ( cartes.estActive() ) {
			LocalisationInfo.ecrireLogDebug("Recherche des labels");
			timerAttente.stop();//arreter la temporisation pour ne pas relancer deux fois la meme recherche d'info bulles
			enCours = true; //indiquer qu'on est occupe a calculer les infobulles, 
			//ainsi les nouvelles demandes d'affichage d'infobulle ne seront pas prises en compte tant qu'on n'a pas termine
			GeoPoint point = new GeoPoint((float)(position.x / cartes.getEchelle() + cartes.getOrigine().x),
					(float)(position.y / -cartes.getEchelle() + cartes.getOrigine().y));
			
			// Pixel to map: x = px / echelle + origine.x, and y is flipped because screen y grows
			// downward. With echelle 2, origine (1000, 5000) and pixel (100, 40), this gives
			// (1050, 4980).
			Vector<LabelChamps> labels = getLabels(point);
			// The box is anchored 8 px right of and 8 px above the cursor, and dessiner grows it
			// upward from posY.
			if (labels.size() != 0) dessiner(labels, (int)(position.x) + 8, (int)(position.y) - 8);
			enCours = false; //nous avons fini le calcul et l'affichage de l'infobulle, on peut essayer d'afficher la suivante
		}
	}
	// Compare deux chaines de caracteres, ainsi que deux chemins d'images
	// Si les deux parametres sont egaux a deux elements
	// de la liste d'entree alors on renvoit true
	// sinon false
	protected boolean estDejaPresent(String label, String image, Vector<LabelChamps> listeLabel) {
		int size = listeLabel.size();
		for (int i = 0; i < size; i++) {
			if ( label.equals(listeLabel.get(i).getValeur()) &&
				 image.equals(listeLabel.get(i).getCheminImage()) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Methode d'affichage d'un label a une position donne
	 * @param label
	 * @param posX
	 * @param posY
	 */
	public void dessiner(LabelChamps label, int posX, int posY) {
		//position du point haut gauche de l'info bulle
		Graphics g = cartes.getGraphics();
		// The text baseline is at posY, so the white box spans posY - h to posY.
		g.setFont(getSerpeFont(14, true));
		int l = g.getFontMetrics().stringWidth( label.getValeur() );
		int h = g.getFontMetrics().getHeight();
		g.setColor(Color.white);
		g.fillRect(posX, posY - h, l, h);
		g.setColor(Color.black);
		g.drawString( label.getValeur() , posX, posY);
		g.dispose();

	}
	/**
	 * Methode d'affichage d'une liste de labels a une position donnee
	 * @param labels
	 * @param posX
	 * @param posY
	 */
	public void dessiner(Vector<LabelChamps> labels, int posX, int posY) {
		LabelChamps labelChamp;
		String label;
		Graphics g = cartes.getGraphics(); //on recupere le contexte graphique sans passer par l'user space : 
		//ainsi, les dessins n'empietent pas sur les cartes
		int lMax=-1, hMax=-1, l, h, hauteur, largeur;
		
		int size = labels.size();
		for (int i = 0; i < size; i++) {
			labelChamp = labels.get(i);
			label = labelChamp.getValeur();
			g.setFont(ConstantesGLS.getFont("Arial", 12, false));
			
			l = g.getFontMetrics(g.getFont()).stringWidth( label ) + 24; //Longueur max pour pouvoir afficher les caracteres + espacements + une image.
			h = g.getFontMetrics().getHeight();
			if ( labelChamp.aImage() ) {
				l += (labelChamp.getImage().getIconWidth()*(h + 5))/labelChamp.getImage().getIconHeight() + 2;
			}
			if (l > lMax) lMax = l;
			if (h > hMax) hMax = h;
		}
		
		//Si toutes les dimensions sont inferieures a la taille de la carte, on n'y touche pas. Sinon, on decale
		Rectangle rect = cartes.getBounds();
		// Adds 5 px of padding per row. Row i spans posY - (i+1)*hMax to posY - i*hMax, so element
		// 0 is the bottom row. With hMax 20 and posY 100, row 0 spans 80..100 and its text
		// baseline is at 98.
		hMax += 5;
		hauteur = hMax * size;
		largeur = lMax;
		// Only the right and top edges are checked. Past the right edge, the box flips to the left
		// of the anchor.
		if (posX + largeur > rect.width) {
			posX -= largeur;
		}
		// Above the top, the box moves down by its full height so it hangs below the anchor.
		if (posY - hauteur < 0) {
			posY += hauteur;
		}
		g.setColor(Color.black);
		// Black backdrop 1 px larger on every side, which shows as a border around the white rows.
		g.fillRect(posX - 1, posY - 1 - size * hMax, lMax + 2, size * hMax + 2);
		
		for (int i = 0; i < size; i++) {
			labelChamp = labels.get(i);
			label = labelChamp.getValeur();
			g.setFont(ConstantesGLS.getFont("Arial", 12, false));
			g.setColor(Color.white);
			g.fillRect(posX, posY - (i+1) * hMax, lMax, hMax);
			g.setColor(Color.black);
			if ( labelChamp.aImage() ) {
				ImageIcon img = labelChamp.getImage();
				// The icon is scaled to the row height and keeps its aspect ratio: a 32x16 icon
				// with hMax 20 is drawn 40 px wide. The text starts 2 px after it.
				int largeurIcone = (img.getIconWidth()*hMax)/img.getIconHeight();
				g.drawString( label , posX + largeurIcone + 2, posY - 2 - i * hMax);
				g.drawImage(img.getImage(), posX, posY - (i+1) * hMax, largeurIcone, hMax, img.getImageObserver());
			}
			else {
				g.drawString( label , posX, posY - 2 - i * hMax);
			}
		}
		g.dispose();
	}
	/*****************************************************************************************************
	 * 
	 *                                         Divers
	 * 
	 *****************************************************************************************************/
	
	public final static Font getSerpeFont(int _taille, boolean _gras)
	{
		// If this family is not installed, AWT falls back to the Dialog font.
		return new Font("BankGothic Md BT", _gras ? Font.BOLD : Font.PLAIN, _taille);
	}
	
	public void mouseClicked(MouseEvent evenement) {
	}
	
	public void mouseEntered(MouseEvent evenement) {
	}
	
	public void mouseExited(MouseEvent evenement) {
	}
	
	public void mousePressed(MouseEvent evenement) {
	}
	
	public void mouseReleased(MouseEvent evenement) {
	}
	
	public void mouseDragged(MouseEvent evenement) {
	}	

	/********************************************************************************
	 * 
	 *                             Classe labelChamps
	 * 
	 ********************************************************************************/
	public class LabelChamps {
		private String valeur;
		private ImageIcon image;
		private String cheminImage;
		/**
		 * Constructeur
		 * @param valeur
		 * @param image
		 */
		public LabelChamps(String valeur, String image) {
			this.valeur = valeur;
			cheminImage = image;
			// The icon is loaded only for a non-empty path; otherwise aImage returns false.
			// cheminImage keeps the path as given, and estDejaPresent compares it.
			if ( !ConstantesGLS.estVide(image) ) {
				this.image = new ImageIcon(image);
			}
			else {
				image = null;
			}
		}
		/**
		 * Constructeur
		 * @param valeur
		 */
		public LabelChamps(String valeur) {
			this.valeur = valeur;
			image = null;
			// An empty path rather than null, so estDejaPresent can call equals on it.
			cheminImage = "";
		}
		/**
		 * Verifie si la valeur contient quelque chose.
		 * @return true si la variable valeur est vide
		 */
		public boolean estVide() {
			return ConstantesGLS.estVide(valeur);
		}
		
		/**
		 * Verifie si l'image est definie.
		 * @return true si l'image est definie
		 */
		public boolean aImage() {
			if (image != null) {
				return true;
			}
			return false;
		}
		
		public String getValeur() {
			return valeur;
		}
		public void setValeur(String valeur) {
			// A one-element array is already sorted, so valeur ends up as the given value.
			Object[] newValeur = new String[]{valeur};
			Arrays.sort(newValeur, new MyCollator());
			this.valeur = (String)newValeur[0];
		}
		public ImageIcon getImage() {
			return image;
		}
		public void setImage(ImageIcon image) {
			this.image = image;
		}
		public String getCheminImage() {
			return cheminImage;
		}
		public void setCheminImage(String cheminImage) {
			this.cheminImage = cheminImage;
		}
	}
}
