package symelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Map component that draws its layers through an offscreen image and pans on mouse drag. Every
 * vector layer must be a CoucheD and every raster layer a CoucheRaster, or the casts below throw
 * ClassCastException.
 */
public class CartesG extends Cartes implements MouseMotionListener,MouseListener{

	public CartesG(){
		
        // Initialise Log4j (appender pas rolling sur la console)
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) BasicConfigurator.configure();
		
		//construction de la carte
		construitCartes(0);
		
		//déplacement de la carte
		addMouseMotionListener(this);
		addMouseListener(this);
	}
	
	/**
	 * Draws only the visible layers whose min and max display thresholds both include echellez;
	 * both bounds are inclusive. With croissant true, index 0 is drawn first, so higher indices
	 * end up on top; false reverses this.
	 */
	private final void dessineVectorielle(Graphics g,boolean croissant){
		int i;

		//dessin des cartes, dans leur ordre dans le vector
		if (croissant) {
			for (i=0;i<getNbcouches();i++){				
				if ((getCouche(i).isVisible())&&(getCouche(i).getSeuilAffichageMin()<=(float)echellez)&&(getCouche(i).getSeuilAffichageMax()>=(float)echellez))			
					((CoucheD)getCouche(i)).dessine(g,echelle,new Point2D.Float((float)origine.x,(float)origine.y),getAireDessin());
			}
		}else{
			//dessin des cartes, dans l'ordre décroissant dans le vector
			for (i=getNbcouches()-1;i>=0;i--){				
				if ((getCouche(i).isVisible())&&(getCouche(i).getSeuilAffichageMin()<=(float)echellez)&&(getCouche(i).getSeuilAffichageMax()>=(float)echellez))
				((CoucheD)getCouche(i)).dessine(g,echelle,new Point2D.Float((float)origine.x,(float)origine.y),getAireDessin());
			}
		}
	}

	/**
	 * Same visibility, threshold and order rules as the vector layers, applied to rasters sized to
	 * the whole component.
	 */
	private final void dessineRaster(Graphics g,boolean croissant){
		int i;

		//dessin des rasters, dans leur ordre dans le vector
		if (croissant) {
			for (i=0;i<getNbcouchesRaster();i++){				
				if ((getCoucheRaster(i).isVisible())&&(getCoucheRaster(i).getSeuilAffichageMin()<=(float)echellez)&&(getCoucheRaster(i).getSeuilAffichageMax()>=(float)echellez))			
					((CoucheRaster)getCoucheRaster(i)).dessine(g,echelle,getSize().width,getSize().height,getAireDessin());
			}
		}else{
			//dessin des rasters, dans l'ordre décroissant dans le vector
			for (i=getNbcouchesRaster()-1;i>=0;i--){				
				if ((getCoucheRaster(i).isVisible())&&(getCoucheRaster(i).getSeuilAffichageMin()<=(float)echellez)&&(getCoucheRaster(i).getSeuilAffichageMax()>=(float)echellez))
					((CoucheRaster)getCoucheRaster(i)).dessine(g,echelle,getSize().width,getSize().height,getAireDessin());
			}
		}
	}	
	
	
	//permet d'utiliser le dessin entièrement en mémoire ou pas
	static boolean delay=true;
	
	/**
	 * Component.createImage returns null while the component is not displayable, so this must only
	 * run once the component is shown. Rasters are drawn before vectors so vectors always lie over
	 * them, and the finished buffer is copied to g in one step.
	 */
	public final void dessineCarte(Graphics g,boolean croissant){
		Graphics g1;
		Image image;
		
		//petite initialisation si jamais elle n'a pas été réalisée
		calculEchelleMatrice();
			
		//dessin en mémoire
		image=createImage(getSize().width,getSize().height);
		g1=image.getGraphics();
		
		//dessin des rasters
		dessineRaster(g1,croissant);
		
		//dessin des couches vectorielles
		dessineVectorielle(g1,croissant);
		g1.dispose();
		
		//dessin de l'image à partir de la mémoire
		g.drawImage(image,0,0,this);
	}
	
	/**
	 * Uses the drawing order held in sensDessinCroissant.
	 */
	public final void dessineCarte(Graphics g){
		dessineCarte(g,sensDessinCroissant);
	}
	
	public void dessineCarte(int x,int y){}
	
	//dessine le nume-ieme couche dans la carte
	public void dessineCouche(int num){
		// Draws straight onto the component, not through the offscreen buffer, so the next
		// dessineCarte paints over this.
		Graphics g=getGraphics();		

		//petite initialisation si jamais elle n'a pas été réalisée
		calculEchelleMatrice();

		// num<getNbcouches() is tested first so that getCouche is never asked for an index past
		// the end.
		if ((num<getNbcouches())&&(getCouche(num).isVisible())&&(getCouche(num).getSeuilAffichageMin()<=(float)echellez)&&(getCouche(num).getSeuilAffichageMax()>=(float)echellez)) ((CoucheD)getCouche(num)).dessine(g,echelle,new Point2D.Float((float)origine.x,(float)origine.y),getAireDessin());
		if (g!=null) g.dispose();
		
	}
	
	/**
	 * Draws one entity of one layer with the given fill colour, outline colour and node radius. It
	 * only draws if the layer passes the same visibility and scale tests as a full redraw.
	 */
	public void dessineCoucheEnt(int numcouche,int nument,Color coulfond,Color coulcont,int raynoeud){
		Graphics g=getGraphics();		

		//petite initialisation si jamais elle n'a pas été réalisée
		calculEchelleMatrice();

		//dessin si la couche est visible
		if ((numcouche<getNbcouches())&&(getCouche(numcouche).isVisible())&&(getCouche(numcouche).getSeuilAffichageMin()<=(float)echellez)&&(getCouche(numcouche).getSeuilAffichageMax()>=(float)echellez)) {
			FichierCont fcc=(FichierCont)(getCouche(numcouche).getCont());

			// The entity index must lie in 0..getNbent()-1; any other value draws nothing.
			if ((nument<fcc.getNbent())&&(nument>-1)){
				fcc.dessineEnt(g,nument,echelle,new Point2D.Float((float)origine.x,(float)origine.y),getAireDessin(),coulfond,coulcont,raynoeud,null,0,0);
			}
		}
		if (g!=null) g.dispose();
		
	}
	
	//mouseAdapter
	public final void mouseDragged(MouseEvent e){cartesDragged(e);}

	/**
	 * Press, drag and release are passed to the Cartes panning logic; the other mouse events are
	 * ignored.
	 */
	public final void mousePressed(MouseEvent e){cartesPressed(e);}

	public final void mouseReleased(MouseEvent e){cartesReleased(e);}

	public final void mouseMoved(MouseEvent e){}

	public final void mouseEntered(MouseEvent e){}

	public final void mouseExited(MouseEvent e){}
	
	public final void mouseClicked(MouseEvent e){}
		
	//sauvegarde Carte
	public void sauvegarderCarte(String nomfic){}

	protected void reactionDeplacement(int x,int y){}
	protected void translater(Graphics g,int x,int y){}
	protected void initialisationDeplacement(){}	
}
