/*
 * Spatial index of map entities and their labels: each node is either a leaf holding parallel
 * arrays of entities and labels (quadTree null) or an inner node with four children covering the
 * quarters of its surface. One build splits nodes by entity count from vectors; the other splits
 * to a fixed depth over a Rectangle and filters a full entity array at each leaf. Drawing and
 * lookup descend to the one child that fully contains the requested area, then visit every leaf
 * below that node. Entities can also be added one at a time after building, and raz turns the node
 * back into an empty leaf.
 */
package symelin;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class QuadTree
{
    protected static Logger logger = Logger.getLogger(QuadTree.class);
	
    
	/**
	 * Level at which the Rectangle overload of build stops splitting; each recursion passes
	 * niveau+1, so a call started at -2 gives two levels of splits and 16 leaves.
	 */
	protected static int NIVEAU_FEUILLE = 0;
	/**
	 * Count threshold read by the Vector overload of build: a node receiving this many entities or
	 * more tries to split.
	 */
	protected static int NOMBRE_ENTITES_FEUILLES = 500;
	
	/**
	 * Children are stored in the order R0 at (x,y), R1 to its right, R2 diagonally below, R3 below
	 * R0; null marks a leaf.
	 */
	protected QuadTree[] quadTree = null;
	
	/**
	 * Parallel arrays: etiquettes[i] is the label of entGeo[i], and every method that fills or
	 * grows one fills the other at the same index.
	 */
	protected EntGeo[] entGeo;
	protected String[] etiquettes;
	/**
	 * Set by build or setSurface; it must be set before intersect, instersect or the descents in
	 * dessine and getEntiteDedans read it.
	 */
	protected Rectangle2D surface = null;
	
    protected IFichierCont fichierCont;
    
    public QuadTree(IFichierCont fichierCont)
    {
    	// Starts as an empty leaf, so ajouterEntGeo and the drawing methods work before any build.
    	this.entGeo = new EntGeoP[0];
    	this.etiquettes = new String[0];
    	this.fichierCont = fichierCont;
    }
    /**
     * Construction du quadtree
     * 	
	 * 	R0 R1
	 * 	R3 R2
	 * 
     * @param niveau niveau actuel
     * @param aire aire du quadtree
     * @param vecteurEntite vecteur des entites a positionner dans le quadtree
     */
    public void build(Couche couche, int niveau, Rectangle2D aire, Vector vecteurEntite, Vector vecteurEtiquette) 
    {
    	surface = aire;
		// A node with fewer than NOMBRE_ENTITES_FEUILLES entities becomes a leaf. With 500 or more
		// it is split into four quadrants and the entities are spread among them, unless one
		// quadrant would receive all of them, in which case the node stays a leaf.
		if (vecteurEntite.size() < NOMBRE_ENTITES_FEUILLES) {
		    // Leaf case: vecteurEtiquette must hold at least as many elements as vecteurEntite,
		    // since labels are read at the same indices.
		    int nbEntites = vecteurEntite.size();
			entGeo = new EntGeo[nbEntites];
			etiquettes = new String[nbEntites];
			for (int i=0 ; i<nbEntites ; i++) {
				entGeo[i] = (EntGeo)vecteurEntite.get(i);
				etiquettes[i] = (String)vecteurEtiquette.get(i);
			}
		}
		else 
		{
		    quadTree = new QuadTree[4];

		    // Quadrants use half the width and height: for aire (0,0,100,80) they are
		    // r0=(0,0,50,40), r1=(50,0,50,40), r2=(50,40,50,40), r3=(0,40,50,40).
		    Rectangle2D[] r = new Rectangle2D.Double[4];
		    r[0] = new Rectangle2D.Double(aire.getX(), aire.getY(),
		            aire.getWidth()/2, aire.getHeight()/2);
		    // Children come from init, so a subclass overriding it gets a tree made of its own
		    // type.
		    quadTree[0] = init(fichierCont);
			
			r[1] = new Rectangle2D.Double(
			        aire.getX()+aire.getWidth()/2,
			        aire.getY(),
			        aire.getWidth()/2,
			        aire.getHeight()/2);
			quadTree[1] = init(fichierCont);
			
			r[2] = new Rectangle2D.Double(
			        aire.getX()+aire.getWidth()/2,
			        aire.getY()+aire.getHeight()/2,
			        aire.getWidth()/2,
			        aire.getHeight()/2);
			quadTree[2] = init(fichierCont);
			
			r[3] = new Rectangle2D.Double(
			        aire.getX(),
			        aire.getY()+aire.getHeight()/2,
			        aire.getWidth()/2,
			        aire.getHeight()/2);
			quadTree[3] = init(fichierCont);
			
			Vector[] entitesBranches = new Vector[4];
			Vector[] etiquetteBranches = new Vector[4];
			for (int i=0 ; i<4 ; i++) {
			    entitesBranches[i] = new Vector();
			    etiquetteBranches[i] = new Vector();
			}
				
			// Each entity is tested against all four quadrants, so one that aAfficher accepts in
			// several of them is stored in several branches and later in several leaves.
			for (int i=0 ; i<vecteurEntite.size() ; i++)
			{
			    for (int j=0 ; j<4 ; j++)
			    {
					EntGeo ent = (EntGeo)vecteurEntite.get(i);
					if (ent.aAfficher(r[j]))
					{
					    entitesBranches[j].add(ent);
					    etiquetteBranches[j].add(vecteurEtiquette.get(i));
					}					    
				}
			}
			
			for (int i=0 ; i<4 ; i++) {
				if (entitesBranches[i].size() == vecteurEntite.size()) {
					quadTree = null;
					entGeo = (EntGeo[])vecteurEntite.toArray(new EntGeo[0]);
					etiquettes = (String[])vecteurEtiquette.toArray(new String[0]);
					return;
				}
			}
			
			for (int i=0 ; i<4 ; i++) {
				// Children are built only once all four branches are filled, recursing until each
				// branch falls under the threshold or cannot be separated.
				quadTree[i].build(couche, niveau+1, r[i], entitesBranches[i], 
				        etiquetteBranches[i]);
			}
		}
    }
    
    /**
     * Fixed-depth build: no counting; it splits until niveau equals NIVEAU_FEUILLE and hands the
     * whole entGeos array to every child, each leaf keeping only the entities whose aAfficher
     * accepts its rectangle.
     */
    public void build(Couche couche, int niveau, Rectangle aire, EntGeo[] entGeos) 
    {
	    surface = aire;
	    if (niveau == NIVEAU_FEUILLE) 
	    {
	        // mise a jour des entites a afficher dans ces feuilles
	        Vector v = new Vector();
	        v.add(aire);
	        Vector entites = new Vector();
	        Vector etiquette = new Vector();
	        for(int i=0 ; i<entGeos.length ; i++)
	        {
	            if (entGeos[i].aAfficher(aire))
	            {
	                entites.add(entGeos[i]);
	                // The label is read from couche.getTabEtiquettes() at the same index i, so
	                // that array must line up with entGeos.
	                etiquette.add(couche.getTabEtiquettes()[i]);
	            }
	        }
		    int nbEntites = entites.size();
		    entGeo = new EntGeo[nbEntites];
		    etiquettes = new String[nbEntites];
		    for (int i=0 ; i<nbEntites ; i++) 
		    {
		        entGeo[i] = (EntGeo)entites.get(i);
		        etiquettes[i] = (String)etiquette.get(i);
		    }
	    }
	    else 
	    {
            quadTree = new QuadTree[4];
		    // Integer halves: a width of 101 gives children 50 wide starting at x and at x+50.
		    Rectangle r0 = new Rectangle(aire.x, aire.y, aire.width / 2, aire.height / 2);
		    // Children here are plain QuadTree instances, not created through init.
		    quadTree[0] = new QuadTree(fichierCont);
		    quadTree[0].build(couche, niveau + 1, r0, entGeos);
		    Rectangle r1 = new Rectangle(aire.x + aire.width / 2, aire.y, aire.width / 2, aire.height / 2);
		    quadTree[1] = new QuadTree(fichierCont);
		    quadTree[1].build(couche, niveau + 1, r1, entGeos);
		    Rectangle r2 = new Rectangle(aire.x + aire.width / 2, aire.y + aire.height / 2, aire.width / 2, aire.height / 2);
		    quadTree[2] = new QuadTree(fichierCont);
		    quadTree[2].build(couche, niveau + 1, r2, entGeos);
		    Rectangle r3 = new Rectangle(aire.x, aire.y + aire.height / 2, aire.width / 2, aire.height / 2);
		    quadTree[3] = new QuadTree(fichierCont);
		    quadTree[3].build(couche, niveau + 1, r3, entGeos);
	    }
    }
    
    /**
     * Test d'intersection avec une surface
     * @param r
     * @return
     */
    public boolean intersect(Rectangle r)
    {
    	return surface.intersects(r);
    }
    
    public void dessine() {
    	
    }
    
    /**
     * Each area is drawn separately, so an entity reached from several areas is drawn once per
     * area.
     */
    public void dessine(CoucheStatiqueD couche, Graphics2D graphics2d, Graphics2D g2d, Vector aires, 
            double ech) 
    {
	    // dessin pour chacune des aires demandees
    	for(int i=0 ; i<aires.size() ; i++)
    	    dessine(couche, graphics2d, g2d, (Rectangle2D)aires.get(i), ech);
    }

    protected void dessine(Couche couche, Graphics2D graphics2d, Graphics2D g2d, Rectangle2D aire, double ech)
    {
    	// Descends to the first child, in order 0 to 3, whose surface fully contains aire; if none
    	// does, the area straddles quadrants and every leaf under this node is drawn, with no
    	// filtering of leaves by aire.
    	if (quadTree != null) 
    	{
    		if (quadTree[0].surface.contains(aire))
    		{
    			quadTree[0].dessine(couche, graphics2d, g2d, aire, ech);
    		}
    		else
    		{
    			if (quadTree[1].surface.contains(aire))
    			{
    				quadTree[1].dessine(couche, graphics2d, g2d, aire, ech);
    			}
    			else
    			{
    				if (quadTree[2].surface.contains(aire))
    				{
    					quadTree[2].dessine(couche, graphics2d, g2d, aire, ech);
    				}
    				else
    				{
    					if (quadTree[3].surface.contains(aire))
    					{
    						quadTree[3].dessine(couche, graphics2d, g2d, aire, ech);
    					}
    					else
    					{
    					    dessineBranche(couche, graphics2d, g2d, aire, ech);	
    					}
    				}
    			}	
    		}
    	} 
    	else
    	{
        	dessineBranche(couche, graphics2d, g2d, aire, ech);    			
    	}
    }
    /**
     * Parcours en profondeur jusqu'aux feuilles du quadtree pour dessiner les entites
     * @param couche
     * @param graphics2d
     * @param g2d
     * @param aire
     * @param ech
     */
    protected void dessineBranche(Couche couche, Graphics2D graphics2d, Graphics2D g2d, Rectangle2D aire,
            double ech)
    {
        if (quadTree == null)
        {
            dessineFeuille(couche, graphics2d, g2d, aire, ech);    			
        }
        else
        {
            for (int i=0 ; i<quadTree.length ; i++)
                quadTree[i].dessineBranche(couche, graphics2d, g2d, aire, ech);
        }
    }
    	
    /**
     * Dessin des entites de la feuille
     * @param couche
     * @param graphics2d
     * @param g2d
     * @param aire
     * @param ech
     */
    protected void dessineFeuille(Couche couche, Graphics2D graphics2d, Graphics2D g2d, Rectangle2D aire,
            double ech)
    {
    	Vector v = new Vector();
		// The area reaches each entity's dessine wrapped in a one-element Vector.
		v.add(aire);
		for(int nbEntGeo=0 ; nbEntGeo<entGeo.length ; nbEntGeo++)
		{
	        // The label shows only when enabled and the scale lies in the closed range [min,max]:
	        // with min 0.5, max 2 and ech 1 it is drawn; with ech 3 an empty string is passed.
	        String etiquette = couche.isEtiquetteVisible() && 
	        couche.getSeuilAffichageLibelleMin() <= (float)ech &&
	        (float)ech <= couche.getSeuilAffichageLibelleMax() ? 
	                etiquettes[nbEntGeo]:"";

	        // Only the first fill colour, contour colour and stroke of the layer are used, and the
	        // whole leaf arrays go along with each entity.
	        entGeo[nbEntGeo].dessine(graphics2d, g2d, v, couche.getCouleursFond()[0],
	                couche.getCouleursCont()[0], couche.getTrait()[0],
	                couche.getTraitContour(), couche.isChevauchement(), 
	                couche.getIcone(), couche.getNbIcone(), couche.getPosIcone(), 
	                etiquette, couche.getNbEtiquette(), couche.getPosEtiquette(),
	                couche.getFontEtiquette(), couche.getColorEtiquette(),
	                etiquettes, entGeo);
		}
    }

    public boolean instersect(Vector aires)
    {
    	// Returns true as soon as one area overlaps surface, contains it or lies inside it; an
    	// empty vector gives false, and any exception, such as a non-Rectangle2D element or a null
    	// surface, also gives false.
    	try
    	{
    		int nbEntites = aires.size();
        	for(int i=0 ; i<nbEntites ; i++)
        	{
        		Rectangle2D r = (Rectangle2D)aires.get(i);

        		// si la surface du quadtree et de la requete s'intersectent ou si
    			// le quadtree est inclus dans la requete ou si la requete est incluse
    			// dans le quadtree
        		if (r.intersects(surface) || r.contains(surface) || surface.contains(r))
        		{
        			return true;
        		}
        	}
        	return false;
    	} catch (Exception e)
    	{
    		return false;
    	}
    }
    
	public Vector getEntiteDedans(Rectangle2D.Float aire)
	{
		Vector res = new Vector();

		// Same descent as dessine: it narrows to the smallest node fully containing aire, then
		// returns the visible entities of every leaf below it, not only those inside aire; an
		// entity stored in several leaves appears once per leaf.
		if(quadTree!= null)
		{
			if(quadTree[0].surface.contains(aire))
			{
				res = quadTree[0].getEntiteDedans(aire);
			}
			else if(quadTree[1].surface.contains(aire))
				{
					res = quadTree[1].getEntiteDedans(aire);
				}
				else if(quadTree[2].surface.contains(aire))
					{
						res = quadTree[2].getEntiteDedans(aire);
					}
					else if(quadTree[3].surface.contains(aire))
					{
										res = quadTree[3].getEntiteDedans(aire);
					}
					else
					{
						res = getEntiteDedansBranche(aire);
					}
		}
		else
		{
			res = getEntiteDedansBranche(aire);
		}
		return res;	
	}
	
	/**
	 * Renvoie les entites visibles des feuilles de la branche
	 * @param aire
	 * @return
	 */
	protected Vector getEntiteDedansBranche(Rectangle2D.Float aire)
	{
		Vector res = new Vector();
		// aire is not used for filtering here; isEntVisible is the only test.
		if (quadTree == null) {
			for(int i=0 ; i<entGeo.length ; i++) 
			{
				if(entGeo[i].isEntVisible())
				{
					res.add(entGeo[i]);
				}
			}
		} else {
			for (int i=0 ; i<quadTree.length ; i++)
			{
				res.addAll(quadTree[i].getEntiteDedansBranche(aire));
			}
		}
			
		return res;
	}

	/**
	 * Methode identique à {@link #getEntiteDedansBranche} mais cette methode renvoie 
	 * les etiquettes correspondantes aux entites visibles de la branche
	 * @param aire
	 * @return
	 */
	protected Vector getEntiteEtiquetteDedansBranche(Rectangle2D.Float aire)
	{
		Vector res = new Vector();
		// Visits leaves and tests visibility in the same order as getEntiteDedansBranche, so the
		// two results line up index by index.
		if (quadTree == null)
		{
			for(int i=0 ; i<entGeo.length ; i++) 
			{
				if(entGeo[i].isEntVisible())
				{
					res.add(etiquettes[i]);
				}
			}
		}
		else
		{
			for (int i=0 ; i<quadTree.length ; i++)
			{
				res.addAll(quadTree[i].getEntiteEtiquetteDedansBranche(aire));
			}
		}
		return res;
	}

	/**
	 * Permet d'initialiser la construction du quadree en fonction de la classe dinamique
	 * @return
	 */
	protected QuadTree init(IFichierCont fichierCont)
	{
	    // Factory for the children of the Vector build; a subclass overrides it so that all nodes
	    // share its type.
	    return new QuadTree(fichierCont);
	}
	
	/**
	 * Methode permettant d'ajouter une entite graphique
	 * @param entGeo
	 */
	public void ajouterEntGeo(EntGeo entGeo, String etiquette)
	{
		// Unlike build, the entity goes only to the first child, in order 0 to 3, whose surface
		// aAfficher accepts, so it is stored once; if no child accepts it, it is appended to this
		// node's own arrays.
		if(quadTree != null)
		{
			if(entGeo.aAfficher(quadTree[0].surface))
			{
				quadTree[0].ajouterEntGeo(entGeo,etiquette);
			}
			else if(entGeo.aAfficher(quadTree[1].surface))
				{
					quadTree[1].ajouterEntGeo(entGeo,etiquette);
				}
				else if(entGeo.aAfficher(quadTree[2].surface))
					{
						quadTree[2].ajouterEntGeo(entGeo,etiquette);
					}
					else if(entGeo.aAfficher(quadTree[3].surface))
						{
							quadTree[3].ajouterEntGeo(entGeo,etiquette);
						}
						else
						{						
							ajouterEntGeoFeuille(entGeo,etiquette);
						}
		}
		else
		{
			ajouterEntGeoFeuille(entGeo,etiquette);
		}			
	}
	
	private void ajouterEntGeoFeuille(EntGeo geo, String etiquette)
	{
		// Grows both arrays by one and copies them, so each addition costs time proportional to
		// the node's size; entGeo and etiquettes must have the same length.
		EntGeo[] entgeosTmp = new EntGeo[entGeo.length+1];
		String[] etiquettesTmp = new String[etiquettes.length+1];
		for(int i=0 ; i<entGeo.length ; i++)
		{
			entgeosTmp[i] = entGeo[i]; 
			etiquettesTmp[i] = etiquettes[i]; 
		}
		entgeosTmp[entGeo.length] = geo;
		etiquettesTmp[etiquettes.length] = etiquette;
		entGeo = entgeosTmp;	
		etiquettes = etiquettesTmp;
	}
    
    public void raz()
    {
        // Back to an empty leaf; surface is kept, so intersect and instersect still answer for the
        // old area.
        entGeo = new EntGeoP[0];
        etiquettes = new String[0];
        quadTree = null;
    }
	public Rectangle2D getSurface() {
		return surface;
	}
	public void setSurface(Rectangle2D rectangle2D) {
		surface = rectangle2D;
	}
}
