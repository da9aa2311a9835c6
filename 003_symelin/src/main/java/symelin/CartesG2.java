/*
 * Draws a map of raster and vector layers with Java 2D in stages, and handles panning with the
 * mouse. A full redraw (dessineCarte) resets the buffers, groups point records and starts a Swing
 * timer. Each timer tick (actionPerformed) paints one layer into imageEnCours. The tick after the
 * last layer lays the label image on top, keeps the result as carte, copies it into screen with a
 * scale bar and shows it. While the timer runs, creerImage returns false, so paint, drag previews
 * and pans hold back or build up their offsets. Pans redraw vector layers only in the uncovered
 * strips, or over the whole area, into a fresh image and paste the previous map shifted; the
 * finished map can then be read back or saved as PNG.
 */
package symelin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.Timer;

/**
 * Panel de dessin utilisant les classes java 2D.
 */
public class CartesG2 
  extends Cartes   
  implements MouseMotionListener, MouseListener, ActionListener {
	
	/**
	 * Drives the staged draw: each tick calls actionPerformed, and isRunning() marks a draw in
	 * progress for creerImage, paint and the save methods.
	 */
	Timer timer;
	
        BufferedImage image = null;
        BufferedImage imageEnCours = null;
    private Vector objetsRajout = new Vector();
    private boolean chargement = false;
    /**
     * Set while the pointer is inside the panel; read by estActive.
     */
    private boolean active = false;

    /**
     * Builds the layers with construitCartes(1), listens to its own mouse events, creates a 5 ms
     * timer whose ticks call actionPerformed, and passes this panel to
     * InformationCartographiqueSingleton.
     */
    public CartesG2() {
        super();        
        construitCartes(1);
        addMouseMotionListener(this);
        addMouseListener(this);
        timer = new Timer(5, this);
        InformationCartographiqueSingleton.getInformations().initialisation(this);
    }
    /**
     * Buffer for drag previews in reactionDeplacement. It is reallocated only when missing or
     * smaller than the panel, so it never shrinks and may be larger than the view.
     */
    private Image getImageSingleton(){
    	if (image ==null || getWidth() > image.getWidth(this) || getHeight() > image.getHeight(this)){ 
    		image=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    		((Graphics2D)image.getGraphics()).setBackground(couleurFond);
    	}
    	return image;
    }
    /**
     * Always returns a fresh transparent image the size of the panel, so pan methods can draw the
     * new map while the previous carte stays intact for pasting.
     */
    private Image getNouvelleImageSingleton(){
    	BufferedImage image=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
  		((Graphics2D)image.getGraphics()).setBackground(couleurFond);
    	return image;
    }
    
    /**
     * Lazily created buffer that the ticks draw into; dessineCarte sets it to null so each full
     * redraw starts on a new one. It is painted over with fillRect unless sansAffichage is set, in
     * which case it stays transparent.
     */
    private Image getImageEnCours(){
    	if (imageEnCours ==null || getWidth() > imageEnCours.getWidth(this) || getHeight() > imageEnCours.getHeight(this)){ 
    		imageEnCours=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
    		((Graphics2D)imageEnCours.getGraphics()).setBackground(couleurFond);
    		if(!sansAffichage)
    			((Graphics2D)imageEnCours.getGraphics()).fillRect(0, 0, getWidth(), getHeight());
    	}
    	
    	return imageEnCours;
    }
    
    /**
     * Reallocated whenever its size differs from the panel, not only when it is smaller. It is
     * also wiped with fillRect on every call unless sansAffichage is set, so callers must redraw
     * its full content afterwards.
     */
    private Image getImageScreen(){
		if (screen ==null || getWidth() != screen.getWidth(this) || getHeight() != screen.getHeight(this)){ 
			screen=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    	}
		((Graphics2D)screen.getGraphics()).setBackground(couleurFond);
        ((Graphics2D) screen.getGraphics()).setColor(couleurFond);
        if(!sansAffichage)
        	((Graphics2D) screen.getGraphics()).fillRect(0, 0, getWidth(), getHeight());
    	
    	return screen;
    }
    
    
  
    /**
     * Grows like getImageSingleton and is cleared to fully transparent on each call. Layers draw
     * their labels here, and callers call it again after compositing so that labels are not laid
     * down twice.
     */
    protected Image initImageLabel(){
    	if (imageLabel ==null || getWidth() > imageLabel.getWidth(this) || getHeight() > imageLabel.getHeight(this)){
    		imageLabel=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
    	}
    	Graphics2D g2d = ((Graphics2D) imageLabel.getGraphics());
        g2d.setBackground(new Color(255, 255, 255, 0));
        g2d.clearRect(0, 0, imageLabel.getWidth(this), imageLabel.getHeight(this));
        return imageLabel;
    }
 
    
    @Override
    public void dessineCarte(Graphics g) {
        dessineCarte(g, sensDessinCroissant);
    }

    /**
     * Starts a full staged redraw: imageEnCours is dropped, labels are cleared and the matrix is
     * recomputed before dessinerCouches starts the timer. The argument only sets the starting
     * position; the ticks step and tell raster from vector positions by the field
     * sensDessinCroissant.
     */
    @Override
    public void dessineCarte(Graphics g, boolean sensdessin) {
        getCursor();
        
        Graphics2D graphics2d = (Graphics2D) g;
        imageEnCours=null;
        initImageLabel();
      
        calculEchelleMatrice();
        dessinerCouches(graphics2d, sensdessin);
    }

    /**
     * Lowest and highest indices of object layers seen so far; they only widen, since
     * initialisationObjets never resets them.
     */
    int indiceMinCoucheObjet=Integer.MAX_VALUE;
    int indiceMaxCoucheObjet=Integer.MIN_VALUE;
    Vector coucheObjet=new Vector();
    HashMap hashCouches;
    HashMap hashLien;
    
	private void dessinerCouches(Graphics graphics2d, boolean sensdessin) {
		// restart() on a running timer makes the new draw replace the one in progress, because
		// position is reset just below.
		if(timer.isRunning())
			timer.restart();
		else
			timer.start();
    	g2d=(Graphics2D)graphics2d;
		// With 3 vector and 2 raster layers, an ascending draw starts at 0 and a descending one at
		// 3 + 2 - 1 = 4; the ticks then count toward the other end.
		position = sensdessin?0:tabcouches.size() + tabRaster.size() -1;
		((Graphics2D)graphics2d).setTransform(matrice);
    	initialisationObjets();
    }
	/**
	 * For each visible CoucheObjetD layer, takes the map that hashCouches holds under the key
	 * hashLien gives for the layer's name, or a new map, hands it to the layer and groups the
	 * layer's records in view by the entity's first vertex.
	 */
	private void initObjets() {
		hashCouches=new HashMap();
		for(int i = 0; i< getNbcouches(); i++){
     		Couche c = (Couche)getCouche(i);
     		if(c instanceof CoucheObjetD && c.isVisible()){
     			
     			CoucheObjetD coucheObjet=(CoucheObjetD)c;
     			HashMap hashCouche=(HashMap)hashCouches.get(hashLien.get(c.getNom()));
     			if(hashCouche==null)
	     			hashCouche=new HashMap();
     			
     			coucheObjet.setObjetsContainer(hashCouche);
					IFichierDon fDon = coucheObjet.getDon();
					Vector ents=coucheObjet.getEntiteDedans(getAireDessin());
					for(int j = 0; j<ents.size(); j++){
						EntGeo ent = (EntGeo)ents.get(j);
						Point2D p=new Point2D.Float(ent.getX()[0], ent.getY()[0]);
						Vector v=(Vector)hashCouche.get(p);
						if(v!=null){
							v.add(fDon.getEnreg(ent.getNum()));
						}else{
							Vector n=new Vector();
							n.add(fDon.getEnreg(ent.getNum()));
							hashCouche.put(p,n);
						}
					}
				
     		}
		}
	}
	private void traitementRegroupement() {
		
		Iterator itCouches = hashCouches.keySet().iterator();
		while(itCouches.hasNext()){
			HashMap hashCouche = (HashMap)hashCouches.get(itCouches.next());
			Iterator it=hashCouches.keySet().iterator();
			while(it.hasNext()){
				Vector coucheEntite=(Vector)hashCouches.get(it.next());
				Vector resultat = new Vector();
				Vector element=new Vector();
				element.add(coucheEntite.get(0));
				for (int i=1; i<coucheEntite.size();i++){
					for(int j = 0; j<resultat.size(); j++){
						Vector v=(Vector)resultat.get(j);
						Enregistrement enr=(Enregistrement)v.get(0);
						if(appartientMemeAdresse(enr, (Enregistrement)coucheEntite.get(i)))
							break;
						else
							v.add(enr);
					}
				}
			}
		}
	}
	private boolean appartientMemeAdresse(Enregistrement enr, Enregistrement enregistrement) {
		return false;
	}
	HashMap entADessiner;
    
	/**
	 * Builds one new map, shared by and handed to every visible CoucheObjetD layer, holding the
	 * records of entities in the drawn area grouped by their first vertex.
	 */
	private void initialisationObjets() {
		entADessiner=new HashMap();
		for(int i = 0; i< getNbcouches(); i++){
     		Couche c = (Couche)getCouche(i);
     		if(c instanceof CoucheObjetD && c.isVisible()){
     			
     			CoucheObjetD coucheObjet=(CoucheObjetD)c;
     			coucheObjet.setObjetsContainer(entADessiner);
					IFichierDon fDon = coucheObjet.getDon();
					indiceMinCoucheObjet=Math.min(i, indiceMinCoucheObjet);
					indiceMaxCoucheObjet=Math.max(i, indiceMaxCoucheObjet);
					Vector ents=coucheObjet.getEntiteDedans(getAireDessin());
					for(int j = 0; j<ents.size(); j++){
						EntGeo ent = (EntGeo)ents.get(j);
						// Point2D compares by coordinates, so entities from any object layer that
						// start at the same point share one list: two entities starting at (10,
						// 20) give one key with two records.
						Point2D p=new Point2D.Float(ent.getX()[0], ent.getY()[0]);
						Vector v=(Vector)entADessiner.get(p);
						if(v!=null){
							v.add(fDon.getEnreg(ent.getNum()));
						}else{
							Vector n=new Vector();
							n.add(fDon.getEnreg(ent.getNum()));
							entADessiner.put(p,n);
						}
					}
				
     		}
		}
		
		verificationDoublon(entADessiner);
	}
	/**
	 * Collapses each list whose records all equal the first one into that single record: [A, A, A]
	 * becomes [A], while [A, B, A] stops at B and stays whole. Lists from initialisationObjets
	 * always hold at least one record, so get(0) finds one.
	 */
	private void verificationDoublon(HashMap hash) {
		Iterator it = hash.keySet().iterator();
		while(it.hasNext()){
			Object key=it.next();
			Vector v=(Vector)hash.get(key);
			int size = v.size();
			int i=1;
			Enregistrement enrBase = (Enregistrement)v.get(0);
			for(i=1;i<size; i++){
				Enregistrement enr=(Enregistrement)v.get(i);
				if(!enr.equals(enrBase)){
					break;
				}
			}
			if(size!=1&&i==size){
				// tous les enregistrements sont identiques : on n'en garde qu'un
				Vector vEnr=new Vector();
				vEnr.add(enrBase);
				// Replacing the value of a key already present is not a structural change of a
				// HashMap, so the key iterator stays valid.
				hash.put(key, vEnr);
			}
		}
		
	}
	/**
	 * Draws every raster layer that is visible and whose display range contains echellez, both
	 * bounds inclusive, in ascending or descending index order.
	 */
	private void dessineRaster(Graphics g, boolean sensdessin) {
		// On dessine les couches raster
		if (sensdessin) {
			for (int j = 0; j < getNbcouchesRaster(); j++)
				if (getCoucheRaster(j).isVisible()
						&& getCoucheRaster(j).getSeuilAffichageMin() <= (float) echellez
						&& getCoucheRaster(j).getSeuilAffichageMax() >= (float) echellez) {

					((CoucheRaster) getCoucheRaster(j)).dessine(g, 
						echellez,  getSize().width,
						getSize().height, this.getAireDessin());
				}
		} else {
			for (int j = getNbcouchesRaster() - 1; j >= 0; j--) {
				if (getCoucheRaster(j).isVisible()
						&& getCoucheRaster(j).getSeuilAffichageMin() <= (float) echellez
						&& getCoucheRaster(j).getSeuilAffichageMax() >= (float) echellez) {

					((CoucheRaster)getCoucheRaster(j)).dessine(g,  echellez,
						 getSize().width, getSize().height, this.getAireDessin());
				}

			}
		}
	}
	/**
	 * Draws raster layer j after the same visibility and range test. With changementGraphics true
	 * it draws into imageEnCours under the map matrix, as the ticks do; otherwise it draws into g
	 * with g's current transform, as translater does on screen.
	 */
	private void dessineRaster(Graphics g, boolean sensdessin, int j, boolean changementGraphics) {
		// On dessine la couche raster j
		Graphics2D graphics2d = (Graphics2D)g;
		if(changementGraphics){
			graphics2d = (Graphics2D) getImageEnCours().getGraphics();
			graphics2d.setTransform(matrice);
		}
		if (sensdessin) {
				if (getCoucheRaster(j).isVisible()
						&& getCoucheRaster(j).getSeuilAffichageMin() <= (float) echellez
						&& getCoucheRaster(j).getSeuilAffichageMax() >= (float) echellez) {

					((CoucheRaster) getCoucheRaster(j)).dessine(graphics2d, echelle,
						 getSize().width,
						getSize().height, this.getAireDessin());
				}
		} else if (getCoucheRaster(j).isVisible()
				&& getCoucheRaster(j).getSeuilAffichageMin() <= (float) echellez
				&& getCoucheRaster(j).getSeuilAffichageMax() >= (float) echellez) {

					((CoucheRaster) getCoucheRaster(j)).dessine(graphics2d, echelle,
						 getSize().width, getSize().height,
						 this.getAireDessin());
		}
	}
	
	/**
	 * Vector-only form of dessinerCouches: restarts the timer, clears imageLabel to an almost
	 * transparent white using the size of image, and sets position to 0 or to the last vector
	 * index.
	 */
	private void dessineVectorielle(Graphics2D graphics2d, boolean sensdessin) {
		if(timer.isRunning())
			timer.restart();
		else
			timer.start();
		Graphics2D graphicsLabel = (Graphics2D)imageLabel.getGraphics();
		graphicsLabel.setBackground(new Color(255, 255, 255, 1));
		graphicsLabel.clearRect(0, 0, image.getWidth(null), image.getHeight(null));
		g2d=graphics2d;
		position = sensdessin?0:tabcouches.size() -1;
		graphics2d.setTransform(matrice);
    	initialisationObjets();
	}
	
	/**
	 * Draws one tick's vector layer into imageEnCours over the whole area. With topdessine and
	 * per-layer refresh, the growing buffer is shown on the panel after each layer; otherwise it
	 * is copied into graphics2d, the Graphics that dessinerCouches captured.
	 */
	private void dessineVectorielle(Graphics2D graphics2d, boolean sensdessin, int i) {
		Graphics2D g2d = (Graphics2D)getImageEnCours().getGraphics();
		dessineVectorielle(g2d, getAireDessin(), sensdessin, i);
		
		if(topdessine && rafraichissementParCouche){
			if(getGraphics()!=null)
				getGraphics().drawImage(imageEnCours, 0, 0, this);
		}else if(graphics2d !=null){
			graphics2d.drawImage(imageEnCours, 0, 0, this);
		}
		
	}
	
	/**
	 * Resets layer i, then draws it if it is visible and echellez lies in its display range,
	 * inclusive. For a layer without labels on top, the labels are merged into imageEnCours at
	 * once and imageLabel is cleared. For a layer with labels on top, they stay in imageLabel
	 * until the final tick lays them over everything. The two branches draw the same way; callers
	 * choose the order.
	 */
	private void dessineVectorielle(Graphics2D graphics2d,  Rectangle2D.Float aire, boolean sensdessin, int i) {
		
		graphics2d.setTransform(matrice);
		
	    Couche couche = (Couche)getCouche(i);
		couche.reinitialisation();
		if (sensdessin) {
				if (couche.isVisible()
						&& couche.getSeuilAffichageMin() <= (float) echellez
						&& couche.getSeuilAffichageMax() >= (float) echellez) {
					couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
					couche.dessine(graphics2d, echellez, aire);
					if(!couche.aLibelleAuDessus()){
						Graphics2D g2d = (Graphics2D) getImageEnCours().getGraphics();
						g2d.drawImage(imageLabel, 0, 0, this);
						initImageLabel();
					}
				}		
			
		} else {
				if (couche.isVisible()
						&& couche.getSeuilAffichageMin() <= (float) echellez
						&& couche.getSeuilAffichageMax() >= (float) echellez) {
					couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
					couche.dessine(graphics2d, echellez, aire);
					
					if(!couche.aLibelleAuDessus()){
						Graphics2D g2d = (Graphics2D) getImageEnCours().getGraphics();
						g2d.drawImage(imageLabel, 0, 0, this);
						initImageLabel();
					}
				}
		}
	}
	  	/**
	  	 * Draws layer i only inside the map rectangles in aires, for the pan methods; labels not
	  	 * kept on top go straight onto graphics2d. imagePourLabel is not read: the labels come
	  	 * from the field imageLabel.
	  	 */
	  	private void dessineVectorielle(Graphics2D graphics2d, Image imagePourLabel, Vector aires,  boolean sensdessin, int i) {
    	// Set on every call because compositing the labels below leaves graphics2d at the identity
    	// transform, and the next layer in the caller's loop needs the map matrix again.
    	graphics2d.setTransform(matrice);
		
		if (sensdessin) {
					if (getCouche(i).isVisible()
							&& getCouche(i).getSeuilAffichageMin() <= (float) echellez
							&& getCouche(i).getSeuilAffichageMax() >= (float) echellez) {
						
							Couche couche = (Couche)getCouche(i);
							couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
							couche.dessine(graphics2d, echellez,aires);
							if(!couche.aLibelleAuDessus()){
								Graphics2D g2d = graphics2d;
								g2d.setTransform(new AffineTransform());
								g2d.drawImage(imageLabel, 0, 0, this);
								initImageLabel();
							}
						
					}
		
		} else {
				if (getCouche(i).isVisible()
						&& getCouche(i).getSeuilAffichageMin() <= (float) echellez
						&& getCouche(i).getSeuilAffichageMax() >= (float) echellez) {

						Couche couche = (Couche)getCouche(i);
						couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
						couche.dessine(graphics2d,  echellez,aires);
						if(!couche.aLibelleAuDessus()){
							Graphics2D g2d = graphics2d;
							g2d.setTransform(new AffineTransform());
							g2d.drawImage(imageLabel, 0, 0, this);
							initImageLabel();
						}
					
				}
		}
	}
	

    /**
     * On dessine la couche nolayer dans le graphics du composant.
     * 
     * @param nolayer
     */
	public void dessineCouche(int nolayer) {
        // Draws layer nolayer straight onto the panel through getGraphics(), so the panel must be
        // displayable. An index at or past getNbcouches() is ignored, and labels not kept on top
        // go to imageEnCours, not to the panel.
        Graphics2D graphics2d = (Graphics2D) getGraphics();
        calculEchelleMatrice();
    	graphics2d.setTransform(matrice);
		if (nolayer < getNbcouches()
				&& getCouche(nolayer).isVisible()
				&& getCouche(nolayer).getSeuilAffichageMin() <= (float) echellez
				&& getCouche(nolayer).getSeuilAffichageMax() >= (float) echellez) {
			Couche couche = (Couche)getCouche(nolayer);
			couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
			couche.dessine(graphics2d,  echellez, getAireDessin());
			if(!couche.aLibelleAuDessus()){
				Graphics2D g2d = (Graphics2D) getImageEnCours().getGraphics();
				g2d.drawImage(imageLabel, 0, 0, this);
				initImageLabel();
			}
		}
	}
	/**
	 * Same as dessineCouche(int), but onto the given Graphics2D, whose transform is replaced by
	 * the map matrix.
	 */
	public void dessineCouche(Graphics2D graphics2d,  int nolayer) {
		  calculEchelleMatrice();
	    	graphics2d.setTransform(matrice);
			if (nolayer < getNbcouches()
					&& getCouche(nolayer).isVisible()
					&& getCouche(nolayer).getSeuilAffichageMin() <= (float) echellez
					&& getCouche(nolayer).getSeuilAffichageMax() >= (float) echellez) {
				Couche couche = (Couche)getCouche(nolayer);
				couche.setImageLabel((Graphics2D)imageLabel.getGraphics());
				couche.dessine(graphics2d,  echellez, getAireDessin());
				if(!couche.aLibelleAuDessus()){
					Graphics2D g2d = (Graphics2D) getImageEnCours().getGraphics();
					g2d.drawImage(imageLabel, 0, 0, this);
					initImageLabel();
				}
			}
		}
	
	/**
     * On dessine l'entité nument de la couche nolayer dans le graphics du composant.
     *
     * @param nolayer Le numéro de la couche dont on veut dessiner l'entité.
     *
     * @see Cartes#dessineCoucheEnt
     */
	
    public void dessineCoucheEnt(int nolayer, int nument, Color coulfond,
        Color coulcont, int trait) {
        // Draws entity nument of layer nolayer on the panel with the given fill, outline color and
        // stroke, but only if the layer passes the visibility and range test and nument lies in 0
        // to getNbent() - 1.
        Graphics2D graphics2d = (Graphics2D) getGraphics();
        calculEchelleMatrice();
        
    	graphics2d.setTransform(matrice);
    	if (nolayer < getNbcouches()
    			&& getCouche(nolayer).isVisible()
    			&& getCouche(nolayer).getSeuilAffichageMin() <= (float) echellez
    			&& getCouche(nolayer).getSeuilAffichageMax() >= (float) echellez) {
    		FichierCont fichiercont = 
    			(FichierCont)getCouche(nolayer).getCont();
    		if(nument < fichiercont.getNbent() && nument > -1)
    			fichiercont.dessineEnt(graphics2d, nument, 
        	 		getAireDessin(),coulfond, coulcont,
				trait, null, 0, 0);
        }
    }
    
    /**
     * Gestion des évènements de souris.
     */
    public final void mouseDragged(MouseEvent mouseevent) {
        cartesDragged(mouseevent);
    }

    /**
     * With the move tool, a press marks a pan in progress, so paint draws nothing until the
     * release or translater clears the flag.
     */
    public final void mousePressed(MouseEvent mouseevent) {
    	if(numoutil == DEPLACER)
    		enCoursTranslation = true;	
        cartesPressed(mouseevent);
    }

    public final void mouseReleased(MouseEvent mouseevent) {
    	if(numoutil == DEPLACER)
    		enCoursTranslation = false;	
        cartesReleased(mouseevent);
    }
    
    public final void mouseMoved(MouseEvent mouseevent){}
	public final void mouseEntered(MouseEvent mouseevent) {
		active=true;
	}
	public final void mouseExited(MouseEvent mouseevent) {
		active=false;
	}
	public final void mouseClicked(MouseEvent mouseevent) {
	}
  
	/**
	 * Index of the next layer in the staged draw; it counts raster and vector layers together and
	 * is set by dessinerCouches.
	 */
	int position = 0;
	/**
	 * Graphics captured by dessinerCouches; ticks pass it on so each finished vector layer can be
	 * copied to it.
	 */
	Graphics2D g2d;
	// Chaque tick du timer dessine une couche ; une fois toutes dessinées, l'image est affichée.
	public void actionPerformed(ActionEvent e) {
		try{
		// Positions cover vector and raster layers together. In ascending order rasters come
		// first: with 3 vector and 2 raster layers, positions 0 and 1 draw rasters 0 and 1, and
		// positions 2 to 4 draw vectors 0 to 2. In descending order positionRaster is position
		// minus the vector count, so 4 and 3 draw rasters 1 and 0, then 2 down to 0 draw vectors 2
		// down to 0.
		if(0<=position && position <tabcouches.size() + tabRaster.size()){
			int positionRaster = sensDessinCroissant?position:position - tabcouches.size();
			if(0<=positionRaster && positionRaster <tabRaster.size()){
				dessineRaster(g2d, sensDessinCroissant, positionRaster, true);
			}else{
				int indexVectoriel = position + (sensDessinCroissant?-tabRaster.size():0);
				System.out.println("Dessin de " + ((Couche)tabcouches.get(indexVectoriel)).nom + " - " + ((Couche)tabcouches.get(indexVectoriel)).aLibelleAuDessus());
				// Layers named "gps" are skipped in the staged draw but still use up a position.
				if(!((Couche)tabcouches.get(indexVectoriel)).nom.equals("gps"))
				   dessineVectorielle(g2d, sensDessinCroissant, indexVectoriel);
			}
			position += sensDessinCroissant?1:-1;
		}else{
			// All layers are drawn: stopping the timer makes creerImage true again, so paint and
			// the pan methods go back to using screen.
			timer.stop();
			Graphics2D g2d = (Graphics2D) getImageEnCours().getGraphics();
			// Labels from layers that keep them on top were held in imageLabel until now, so here
			// they cover every layer.
			g2d.drawImage(imageLabel, 0, 0, this);
			carte = imageEnCours;
			
			getImageScreen();
			screen.getGraphics().drawImage(imageEnCours, 0, 0, this);
			
			dessinerEchelle(screen.getGraphics());
			if(getGraphics()!=null)
				getGraphics().drawImage(screen,0,0,this);
			
		}
		}catch(Exception exc){
			// A failure in any tick drops screen, which makes the next paint start a full redraw,
			// and stops the timer so the ticks do not repeat the error.
			logger.info("Erreur actionPerformed", exc);
			screen =null;
			try{
			timer.stop();
			}catch(Exception exc2){}
		}
	}
	Rectangle screenRect = null;
	/**
	 * Passes the drag offsets to dessineCarteGlissement with their signs reversed; g is not used.
	 */
	protected void translater_test(Graphics g, int x, int y) {
		dessineCarteGlissement(-x,-y);
	}
	/**
	 * Set while a drag pan with the move tool is under way; paint returns at once while it is
	 * true.
	 */
	boolean enCoursTranslation = false;
	/**
	 * When set, the next translater call redraws the whole map instead of strips and then clears
	 * it.
	 */
	boolean redessineTout = false;
	/**
	 * Ends a drag pan by pixel offsets x and y, and a running staged draw cancels it. The new
	 * origin is the map point under pixel (-x, -y); it is stored with the zoom and recorded in the
	 * navigation history. If redessineTout is set, one full redraw runs with historisation off.
	 * Otherwise only the uncovered strips of the vector layers are drawn, and the previous carte
	 * is pasted shifted by (x, y).
	 */
	protected void translater(Graphics g, int x, int y){
		if(timer.isRunning())
			{
			// Clearing the flag here lets paint work again, since paint returns early while it is
			// set.
			enCoursTranslation = false;
				return;}
			Point2D.Double point = getPointInReelXYD(-x, -y);
		setValOrigine(point);
		setValZoom(echellez);
		historisationNavigation();
       	if(redessineTout){
       		historisation = false;
       		enCoursTranslation=false;
       		dessineCarte();
       		redessineTout = false;
       		historisation = true;
       	}
       	else{
		initImageLabel();
		BufferedImage img=(BufferedImage)getNouvelleImageSingleton();
		Graphics2D g2dImg=(Graphics2D) img.getGraphics();
		
		Rectangle2D.Float aire1=null, aire2=null, 
			aire1Debug=null, aire2Debug=null;
		// These are screen strips that getAireDessin turns into map areas. With a width of 800 and
		// x = -50 the map moved 50 pixels left, so aire1 starts at 800 - 50 = 750 and is 50 pixels
		// wide. A nonzero y adds a horizontal strip, aire2.
		if(x<0){
			aire1Debug = new Rectangle2D.Float(this.getWidth()+x, this.getHeight(), -x, this.getHeight());						
			aire1 = getAireDessin(aire1Debug);
	    	if(y != 0){
		    	if(y<0){
					aire2Debug = new Rectangle2D.Float(0.0f, this.getHeight(), this.getWidth()+x, -y);
					aire2 = getAireDessin(aire2Debug);
		    	}else{
		    		aire2Debug = new Rectangle2D.Float(0.0f, (float)y, this.getWidth()+x, (float)y);
					aire2 = getAireDessin(aire2Debug);
		    	}
	    	}
		}else{
			aire1Debug = new Rectangle2D.Float(0.0f, this.getHeight(), x, this.getHeight());
			
			aire1 = getAireDessin(aire1Debug);
			if(y != 0){
		    	if(y<0){
		    		aire2Debug = new Rectangle2D.Float(x, this.getHeight(), this.getWidth() + x, -y);
					aire2 = getAireDessin(aire2Debug);
		    	}else{
		    		aire2Debug = new Rectangle2D.Float(x, (float)y, this.getWidth() + x, (float)y);
					aire2 = getAireDessin(aire2Debug);
		    	}
			}
			
		}
		
		// The strips need the map matrix; the saved transform is restored afterwards so carte is
		// pasted in pixel space.
		AffineTransform transfSave = g2dImg.getTransform();
		calculEchelleMatrice();
		g2dImg.setTransform(matrice);
		g2dImg.setColor(Color.RED);
		Vector aires=new Vector();
		if(aire1!=null)
			aires.add(aire1);
		if(aire2!=null)
			aires.add(aire2);
		if(sensDessinCroissant){
			for(int i = 0; i<tabcouches.size(); i++){
				dessineVectorielle(g2dImg, img, aires, sensDessinCroissant, i);
			}
		}else{
			for(int i = tabcouches.size()-1; i>=0; i--){
				dessineVectorielle(g2dImg, img, aires, sensDessinCroissant, i);
			}
		}
		enCoursTranslation = false;
 	
		g2dImg.setTransform(transfSave);
		// The previous map is drawn after the strips, moved by (x, y), so the strips stay visible
		// only where it does not reach.
		g2dImg.translate(x, y);
		g2dImg.drawImage(carte, 0, 0, this);

		// Labels are aligned to pixels, so they are laid at identity transform after both parts of
		// the map.
		g2dImg.setTransform(new AffineTransform());
		g2dImg.drawImage(imageLabel, 0, 0, this);
    	g2dImg.setTransform(matrice);
		carte = img;
		getImageScreen();
		// Raster layers go into screen first, with screen's own transform, so the vector image img
		// covers them.
		for(int i =0; i<tabRaster.size(); i++) {
			dessineRaster(screen.getGraphics(), sensDessinCroissant, i, false);
		}
		
		screen.getGraphics().drawImage(img, 0,0,this);
		dessinerEchelle(screen.getGraphics());
			g.drawImage(screen,0,0,this);
    	}
	}
	
	/**
	 * When set, paint in topdessine mode always starts a full redraw; repaintAll sets it.
	 */
	protected boolean tout = false;
	/**
	 * The finished view shown on the panel, map plus scale bar, rebuilt by the final tick and by
	 * the pans. When it is null, the next paint starts a full redraw.
	 */
	protected BufferedImage screen;
	/**
	 * The map without the scale bar, kept so a pan can paste it shifted. The final tick sets it to
	 * imageEnCours and the pans set it to their new image.
	 */
	protected BufferedImage carte;
	private Cursor curseurCourant;
	/**
	 * The no-argument repaint() is ignored, so Swing requests made through it schedule nothing.
	 * The map is updated by paint, repaintAll and the explicit drawing methods here.
	 */
	@Override
	public void repaint() {
	return ;
	}
    public void paintComponent(Graphics g){
    	super.paintComponent(g);
    	
    }
	
    /**
     * Does nothing while a drag pan is under way. In topdessine mode it starts a full redraw,
     * replacing any draw in progress, when tout is set, screen is null or the timer runs;
     * otherwise it shows screen. Outside that mode it starts a redraw only when none is running
     * and screen is unusable, and it shows screen through getGraphics() instead of g.
     */
    public void paint(Graphics g){
    	if(enCoursTranslation)
    			return;
    	if(topdessine){
    		if(tout)
    			dessineCarte(g, sensDessinCroissant);
    		else if(screen == null ||!creerImage()){
    			dessineCarte(g, sensDessinCroissant);
    		}
    		else{

    			g.drawImage(screen,0,0,this);
    		}
    	}else if(screen == null||!creerImage()){
    		if(!timer.isRunning())
    			dessineCarte(g, sensDessinCroissant);
    	}else{
    		g=getGraphics();
    		g.drawImage(screen,0,0,this);

    	}
    }
    
    protected void deplacerCarte() {
    }
    
    /**
     * Dessine l'écran décalé au point paramètre, ou, si le dessin est en cours
     * ou en mode topdessine, recentre l'origine et redessine la carte.
     * 
     * @param pDessin le décalage d'affichage de l'écran.
     */
    public void dessinerCarteCentreScreen(Point2D.Double pDessin){
    	// Outside topdessine mode with no draw running, this only shows screen at the given pixel
    	// offset; otherwise it moves the origin by half the view and redraws.
    	if(!topdessine){
    		if(creerImage()){
    			Graphics g = getGraphics();
    			g.drawImage(screen, (int)pDessin.x, (int)pDessin.y, this);
    		}else{
    			// Half the view in map units: with a width of 800 pixels and echelle 2, origin x
    			// grows by 400 / 2 = 200, and y shrinks by half the height in the same way.
    			double d1 = origine.x + (((double)(getSize().width)/2)/ echelle);
    			double d2 = origine.y - (((double)(getSize().height)/2)/ echelle);
    			setValOrigine(new Point2D.Double(d1, d2));
    			refresh();
    			dessineCarte();
    		}
    	}else{
    		double d1 = origine.x + (((double)(getSize().width)/2)/ echelle);
			double d2 = origine.y - (((double)(getSize().height)/2)/ echelle);
			setValOrigine(new Point2D.Double(d1, d2));
			refresh();
			dessineCarte();
    	}
    		
    }
    
    /**
     * Calls paint with tout set to b. Afterwards tout holds !b, so repaintAll(true) leaves tout
     * false and repaintAll(false) leaves it true for later paints.
     */
    protected void repaintAll(boolean b){
    	tout = b;
    	paint(getGraphics());
    	tout = !b;
    }

	
	/**
	 * Shifts the origin by x and y and redraws only the vector strips that come into view, then
	 * pastes the previous screen at the point where the previous area's corner now falls.
	 */
	public void dessineCarte(int x, int y){
		// During a staged draw the offsets are summed in xTotal and yTotal; the next call that can
		// draw applies them in one step.
		if(!creerImage()){
			xTotal += x;
			yTotal += y;
			return;
		}
		x += xTotal;
		y += yTotal;
		yTotal = 0;
		xTotal = 0;
		origine.x = origine.x + x;
		origine.y = origine.y + y;
		BufferedImage img=(BufferedImage)getNouvelleImageSingleton();
		Graphics2D g2d = (Graphics2D)img.getGraphics();
		Rectangle2D.Float aire1=null, aire2=null, 
			aire1Debug=null, aire2Debug=null;
			if (airePrecedente != null) {
				Rectangle2D.Float aireDessin = airePrecedente;
				// Strips are in map units around airePrecedente (x0, y0, w, h). With x = 10 and y
				// = 0, aire1 is (x0 + w, y0, 10, h), the band just right of the old area. A
				// nonzero y adds aire2, a band above or below it. Nothing is drawn while
				// airePrecedente is null.
				if (x > 0) {
					aire1Debug = new Rectangle2D.Float(
							aireDessin.x + aireDessin.width,
							aireDessin.y + y, x,
							aireDessin.height);
					aire1 = aire1Debug;

					if (y != 0) 
					{
						if (y > 0) {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x + x,
									aireDessin.y + aireDessin.height,
									aireDessin.width - x,
									(float) y);
							aire2 = aire2Debug;
						} else {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x + x, 
									aireDessin.y + y,
									aireDessin.width - x,
									(float) -y);
							aire2 = aire2Debug;
						}
					}
				} else {
					aire1Debug = new Rectangle2D.Float(
							aireDessin.x + x, aireDessin.y + y,
							(float) -x,
							aireDessin.height);
					aire1 = aire1Debug;
					
					if (y != 0) 
					{
						if (y > 0) {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x,
									aireDessin.y + aireDessin.height,
									aireDessin.width + x, (float)y);
							aire2 = aire2Debug;
						} else {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x, 
									aireDessin.y + y,
									aireDessin.width + x,
									(float) -y);
							aire2 = aire2Debug;
						}
					}
				}
        
    		g2d.setBackground(couleurFond);
    		g2d.clearRect(0, 0, getWidth(), getHeight());
        calculEchelleMatrice();
        g2d.setTransform(matrice);
		    Vector aires=new Vector();
		    if(aire1!=null)
		    	aires.add(aire1);
		    if(aire2!=null)
		    	aires.add(aire2);
		if(sensDessinCroissant){
			for(int i = 0; i<tabcouches.size(); i++){
				dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
			}
		}else{
			for(int i = tabcouches.size() -1; i>=0; i--){
				dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
			}
		}
		Point2D.Float pScreen = getPointInScreen(airePrecedente.x, airePrecedente.y);
			g2d.setTransform(new AffineTransform());
				g2d.drawImage(screen, (int)pScreen.x, (int)pScreen.y - getHeight(), this);
       calculEchelleMatrice();
       g2d.setTransform(matrice);
	    getGraphics().drawImage(img, 0, 0,this);
	    	dessinerEchelle(getGraphics());
	        screen = img;
	        // airePrecedente takes the new area so the next call measures its strips from it.
	        airePrecedente = getAireDessin();
		}
	
	}
	
	private double xTotal = 0.0;
	private double yTotal = 0.0;
	/**
	 * Shifts the origin like dessineCarte(int, int), but redraws every vector layer over the whole
	 * current area instead of strips; raster layers are not drawn here. The result becomes carte,
	 * and with a scale bar it becomes screen, which is shown at once.
	 */
	public void dessineCarteGlissement(float x, float y) {
		if(!creerImage()){
			xTotal += x;
			yTotal += y;
			return;
		}
		x += xTotal;
		y += yTotal;
		yTotal = 0;
		xTotal = 0;
		// The first call starts airePrecedente from the current area. aire2 stays null below, so
		// aires holds the single full area.
		if(airePrecedente == null)
        	airePrecedente = getAireDessin();
		origine.x = origine.x + x;
		origine.y = origine.y + y;
		initImageLabel();
		BufferedImage img=(BufferedImage)getNouvelleImageSingleton();
		Graphics2D g2d = (Graphics2D)img.getGraphics();
		Rectangle2D.Float aire1=null, aire2=null, 
			aire1Debug=null, aire2Debug=null;
			if (airePrecedente != null) {
				Rectangle2D.Float aireDessin = airePrecedente;
			
				aire1 = getAireDessin();
        		g2d.setBackground(couleurFond);
        		g2d.clearRect(0, 0, getWidth(), getHeight());
	        calculEchelleMatrice();
	        g2d.setTransform(matrice);
		
			    Vector aires=new Vector();
			    if(aire1!=null)
			    	aires.add(aire1);
			    if(aire2!=null)
			    	aires.add(aire2);
				if(sensDessinCroissant){
					for(int i = 0; i<tabcouches.size(); i++){
						dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
					}
				}else{
					for(int i = tabcouches.size() -1; i>=0; i--){
						dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
					}
				}
					g2d.setTransform(new AffineTransform());
						g2d.drawImage(imageLabel, 0, 0, this);
			        calculEchelleMatrice();
			        g2d.setTransform(matrice);
		         	carte = img;
			   
					    	getImageScreen();
					    	  screen.getGraphics().drawImage(img, 0,0,this);
					    	  dessinerEchelle(screen.getGraphics());
					    	
					    	  getGraphics().drawImage(screen,0,0,this);
		    airePrecedente = getAireDessin();
		}
	
	}
	
	
	/**
	 * Same strip logic as dessineCarte(int, int) on float offsets, but labels are gathered in
	 * imageLabel, the previous carte is pasted instead of screen, and screen is rebuilt with the
	 * scale bar before it is shown.
	 */
	public void dessineCarteGlissement_partie(float x, float y) {
		if(!creerImage()){
			xTotal += x;
			yTotal += y;
			return;
		}
		x += xTotal;
		y += yTotal;
		yTotal = 0;
		xTotal = 0;
		origine.x = origine.x + x;
		origine.y = origine.y + y;
		initImageLabel();
		BufferedImage img=(BufferedImage)getNouvelleImageSingleton();
		Graphics2D g2d = (Graphics2D)img.getGraphics();
		Rectangle2D.Float aire1=null, aire2=null, 
			aire1Debug=null, aire2Debug=null;
			if (airePrecedente != null) {
				Rectangle2D.Float aireDessin = airePrecedente;
				if (x > 0) {
					aire1Debug = new Rectangle2D.Float(
							aireDessin.x + aireDessin.width,
							aireDessin.y + y, x,
							aireDessin.height);
					aire1 = aire1Debug;

					if (y != 0) 
					{
						if (y > 0) {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x + x,
									aireDessin.y + aireDessin.height,
									aireDessin.width - x,
									y);
							aire2 = aire2Debug;
						} else {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x + x, 
									aireDessin.y + y,
									aireDessin.width - x,
									-y);
							aire2 = aire2Debug;
						}
					}
				} else {
					aire1Debug = new Rectangle2D.Float(
							aireDessin.x + x, aireDessin.y + y,
							-x,
							aireDessin.height);
					aire1 = aire1Debug;
					
					if (y != 0) 
					{
						if (y > 0) {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x,
									aireDessin.y + aireDessin.height,
									aireDessin.width + x, y);
							aire2 = aire2Debug;
						} else {
							aire2Debug = new Rectangle2D.Float(
									aireDessin.x, 
									aireDessin.y + y,
									aireDessin.width + x,
									-y);
							aire2 = aire2Debug;
						}
					}
				}
        
    		g2d.setBackground(couleurFond);
    		g2d.clearRect(0, 0, getWidth(), getHeight());
	        calculEchelleMatrice();
	        g2d.setTransform(matrice);
			    Vector aires=new Vector();
			    if(aire1!=null)
			    	aires.add(aire1);
			    if(aire2!=null)
			    	aires.add(aire2);
			if(sensDessinCroissant){
				for(int i = 0; i<tabcouches.size(); i++){
					dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
				}
			}else{
				for(int i = tabcouches.size() -1; i>=0; i--){
					dessineVectorielle(g2d, img, aires, sensDessinCroissant, i);
				}
			}
			Point2D.Float pScreen = getPointInScreen(airePrecedente.x, airePrecedente.y);
				g2d.setTransform(new AffineTransform());
					g2d.drawImage(carte, (int)pScreen.x, (int)pScreen.y - getHeight(), this);

			g2d.setTransform(new AffineTransform());
			
			g2d.drawImage(imageLabel, 0, 0, this);
	        calculEchelleMatrice();
	        g2d.setTransform(matrice);
			carte = img;
			getImageScreen();
			screen.getGraphics().drawImage(img, 0,0,this);
			dessinerEchelle(screen.getGraphics());
			getGraphics().drawImage(screen,0,0,this);
		    airePrecedente = getAireDessin();
		}
	
	}
	/**
	 * When dessineEchelle is set, draws a scale bar near the top right worth about 150 pixels of
	 * map, rounded down to one significant digit. The local echelle hides the field of the same
	 * name.
	 */
	private void dessinerEchelle(Graphics graphics) {
		if(dessineEchelle){
		int positionDepartEchelle = getWidth() - 200;
		Rectangle2D r = getAireDessin();
		// Worked case: a view 2000 map units wide in 800 pixels gives rint(2000 * 150 / 800) =
		// 375. Three digits make the divisor 100, and the integer division 375 / 100 = 3
		// truncates, so the bar stands for 300. It then spans 300 * 800 / 2000 = 120 pixels, in
		// two halves of 60.
		int echelle=(int)Math.rint(r.getWidth()*150/getWidth());
		String longueur = String.valueOf(echelle);
		int coeffDiviseur = (int)Math.pow(10, longueur.length() - 1);
		echelle = (int)(Math.rint(echelle/coeffDiviseur)*coeffDiviseur);
		longueur = String.valueOf(echelle);
		
		int nbPixel = (int)(echelle*getWidth()/r.getWidth());
		int pas = nbPixel/2;
		
		Graphics2D g2d = (Graphics2D)graphics;
		 // A black bar 10 pixels thick drawn first, under an 8-pixel one, leaves a black outline;
		 // the two halves of the inner bar alternate black and the background color.
		 g2d.setStroke(new BasicStroke(10, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		 g2d.setColor(Color.black);
		 g2d.drawLine(positionDepartEchelle, 50, positionDepartEchelle + nbPixel +1 , 50);
		 g2d.setStroke(new BasicStroke(8, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		 
		 for(int i = 0; i<2;i++){
		 if(i%2 == 0)
		 g2d.setColor(Color.black);
		 else
			 g2d.setColor(couleurFond);
		 g2d.drawLine(positionDepartEchelle + i*pas, 50, positionDepartEchelle + (i+1)*pas, 50);
		 }
		 g2d.setColor(Color.black);
		 // Values with four digits or more drop their last three digits and read in Km, so 5000
		 // gives "5 Km" and 300 gives "300 m".
		 if(longueur.length()>3)
			 longueur = longueur.substring(0, longueur.length()-3) + " Km";
		 else
			 longueur = longueur + " m" ;
		 
		 int lgLongueur = (int)g2d.getFontMetrics().getStringBounds(longueur, g2d).getWidth();
		  
		  // The text is centered over the bar, 10 pixels above it.
		  g2d.drawString(longueur, positionDepartEchelle + (nbPixel-lgLongueur)/2, 40);
		}
	}
		
	/**
	 * Draws each Entite in the list with its own styling over the current area; trait is passed
	 * for both stroke arguments.
	 */
	private void verifierEntite(Graphics2D g2d, List entites) {
		for(int i = 0; i<entites.size(); i++){
			Entite entite = (Entite)entites.get(i);
			entite.ent.dessine(g2d, getAireDessin(),
					 entite.coulfond, entite.coulcont, entite.trait
					, entite.trait, entite.ic,
					entite.nbic, entite.posic, entite.lib, entite.nblib,
					entite.poslib, entite.fontlib, entite.colorlib);
		}
	}
	/**
	 * False while the staged draw runs, true otherwise; the pan, rectangle and paint methods check
	 * it before using screen or carte.
	 */
	private boolean creerImage() {
		if(timer.isRunning()){ 
			return false;}
		return true;
	}
	/**
	 * Stops the staged draw at once and does not wait for the remaining layers.
	 */
	private void attendreFinDessin(){
		while(timer.isRunning()){
			timer.stop();
		}
	}
	private void attendreFinDessinOld() {
		while(timer.isRunning()){
			timer.stop();
		}
	}
	protected void initialisationDeplacement() {
	}
	/**
	 * Drag preview: with no draw running, pastes carte offset by (x, y) onto a reusable buffer
	 * filled with the background color and shows it, so dragging moves the finished map without
	 * redrawing any layer.
	 */
	protected void reactionDeplacement(int x, int y){
		
		if(creerImage())
		{
		setBackground(couleurFond);
		Graphics2D g2dImage =(Graphics2D )getImageSingleton().getGraphics();
		g2dImage.setColor(couleurFond);
		g2dImage.fillRect(0, 0, getWidth(), getHeight());
		g2dImage.drawImage(carte, x ,y, this);
		Graphics2D g2d = (Graphics2D) getGraphics();
		g2d.setTransform(new AffineTransform());
		if(image == null)
			logger.error("Erreur image non initialisée !!!!");
		g2d.drawImage(getImageSingleton(), 0,0, this);
		g2d.setTransform(new AffineTransform());
		}
		
		
	}
	/**
	 * Shows screen with a rectangle outline over it, but only when no draw is running.
	 */
	protected void dessineRect(int x, int y, int large, int haut) {
		if(creerImage()){
		Graphics  g = getGraphics();
		g.drawImage(screen, 0, 0, this);
		g.drawRect(x, y, large, haut);
		}
	}
	
	/**
	 * Background color for the buffers and for the light half of the scale bar; white until
	 * setCouleurFondCarte changes it.
	 */
	private Color couleurFond = Color.WHITE;
	
	/**
	 * Returns the stored curseurCourant; the argument is not read.
	 */
	public Cursor getCursor(Cursor curseur){
		return curseurCourant;
	}
	

	/**
	 * Per-layer refresh uses a 5 ms delay between ticks; without it the ticks follow each other
	 * with no delay.
	 */
	public void setRafraichissementParCouche(boolean rafraichissementParCouche2) {
		rafraichissementParCouche = rafraichissementParCouche2;
		timer.setDelay(rafraichissementParCouche?5:0);
	}

	public boolean estActive() {
		return active;
	}

	public boolean estCharge() {
		return !chargement;
	}
	/**
	 * Polls every 500 ms until the timer stops, then waits 500 ms more and writes screen as PNG;
	 * an unsupported format or a write error is only logged. Swing Timer ticks run on the event
	 * dispatch thread, so a call made from that thread would keep the timer running and never
	 * leave the loop.
	 */
	public void sauvegarderCarte(String nomFichier) {
			while(timer.isRunning())
				try {
					Thread.sleep(500);
				} catch (InterruptedException e2) {
					logger.debug(e2);
				}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				logger.debug(e2);
			}
		File outFile = new File(nomFichier);
		try {
			 if (!ImageIO.write( screen, "png", outFile))
	                logger.debug("Format d'écriture non pris en charge");
	    	} catch (Exception ex) {
	    		logger.debug("erreur dans l'enregistrement de l'image :", ex);
	    	}
	}
	/**
	 * Waits at most 40 times 500 ms, about 20 seconds, for the draw to finish. If it is still
	 * running, it stops the timer, discards screen and returns null; otherwise it returns the last
	 * finished screen.
	 */
	public Image getImageCarte(){
		int i = 0;
		// attente de la fin du dessin, au plus 40 fois 500 ms
		while(timer.isRunning() && i<40)
			try {
				Thread.sleep(500);
				i++;
			} catch (InterruptedException e2) {
				logger.debug(e2);
			}
			if(timer.isRunning()){
				timer.stop();
				screen = null;
				logger.info("getImageCarte : stop process");
			}
		return screen;
	}
	
	/**
	 * Waits like sauvegarderCarte but without the extra pause, and writes screen to
	 * imageScreen2.png in the working directory. It then saves a composite PNG to nomFichier: a
	 * legend image at the bottom left, the map to its right and a date stamp at the top left.
	 */
	public void sauvegarderCarteVH(String nomFichier) {
		while(timer.isRunning())
			try {
				Thread.sleep(500);
			} catch (InterruptedException e2) {
				logger.debug(e2);
			}
		File outFile2 = new File("imageScreen2.png");
		try {
			 if (!ImageIO.write( screen, "png", outFile2))
	                logger.error("Format d'écriture non pris en charge");
	    	} catch (Exception ex) {
	    		logger.error("erreur dans l'enregistrement de l'image :", ex);
	    	}
		BufferedImage imageCarto = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		// A copy of screen scaled to the panel size.
		imageCarto.getGraphics().drawImage(screen, 0,0, getWidth(), getHeight(), this);
		
		Image imageLegende = new ImageIcon("VH/images/cc.jpg").getImage();
		// The width is the panel plus the legend and the height is the panel alone, so a legend
		// taller than the panel is cut off at the top.
		BufferedImage imageFinale= new BufferedImage(getWidth() + imageLegende.getWidth(null),
				getHeight(), BufferedImage.TYPE_INT_RGB);
         Graphics2D g2d = (Graphics2D)imageFinale.getGraphics();
         g2d.setColor(couleurFond);
         g2d.fillRect(0, 0, imageFinale.getWidth(), imageFinale.getHeight());
         g2d.drawImage(imageCarto, imageLegende.getWidth(null), 0, this);
         g2d.drawImage(imageLegende, 0,imageFinale.getHeight() - imageLegende.getHeight(null) , this);
       SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy à HH:mm");
        String dateFormat = "Date: "+date.format(Calendar.getInstance().getTime());
           g2d.setColor(Color.black);
           g2d.drawString(dateFormat, 10, 10);
         File outFile = new File(nomFichier);
		try {
			 if (!ImageIO.write( imageFinale, "png", outFile))
	                logger.error("Format d'écriture non pris en charge");
	    	} catch (Exception ex) {
	    		logger.error("erreur dans l'enregistrement de l'image :", ex);
	    	}
	}
	public void setCouleurFondCarte(Color couleurFond) {
		this.couleurFond = couleurFond;
	}
	/**
	 * True while the staged draw is running.
	 */
	public boolean enCoursDeDessin() {
		return timer.isRunning();
	}

}
