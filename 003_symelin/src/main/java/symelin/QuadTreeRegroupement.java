/*
 * Quadtree variant that draws grouped entities: the map passed to drawing holds, under each key, a
 * Vector of groups, and each group is a Vector of Enregistrement records. Its init override makes
 * every child of the Vector build a QuadTreeRegroupement, which the casts in the descent methods
 * rely on. Drawing descends like the base class to the smallest node fully containing the area.
 * That node gathers the visible entities and labels of its whole subtree as context, then draws
 * every group of the map, offset by its rank.
 */
package symelin;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class QuadTreeRegroupement extends QuadTree
{
	protected static int NOMBRE_ENTITES_FEUILLES = 1000;

	public QuadTreeRegroupement(IFichierCont fichierCont)
	{
        super(fichierCont);
	}
	

    /**
     * Each area is drawn on its own, so the groups in entContainer are drawn once per area.
     */
    public void dessine(CoucheStatiqueD couche, Graphics2D graphics2d, Graphics2D g2d, Vector aires, 
            double ech, HashMap entContainer) 
    {
	    // dessin pour chacune des aires demandees
    	for(int i=0 ; i<aires.size() ; i++)
    	    dessine(couche, graphics2d, g2d, (Rectangle2D)aires.get(i), ech, entContainer);
    }

    protected void dessine(CoucheStatiqueD couche, Graphics2D graphics2d, Graphics2D g2d, Rectangle2D aire, double ech, HashMap entContainer)
    {
    	// When no child fully contains aire, this node's dessineFeuille runs directly; it already
    	// gathers the entities of the whole subtree.
    	if (quadTree != null) 
    	{
    		if (quadTree[0].surface.contains(aire))
    		{
    		    ((QuadTreeRegroupement)quadTree[0]).
                dessine(couche, graphics2d, g2d, aire, ech, entContainer);
    		}
    		else
    		{
    			if (quadTree[1].surface.contains(aire))
    			{
    			    ((QuadTreeRegroupement)quadTree[1]).
                    dessine(couche, graphics2d, g2d, aire, ech, entContainer);
    			}
    			else
    			{
    				if (quadTree[2].surface.contains(aire))
    				{
    				    ((QuadTreeRegroupement)quadTree[2]).
	                    dessine(couche, graphics2d, g2d, aire, ech, entContainer);
    				}
    				else
    				{
    					if (quadTree[3].surface.contains(aire))
    					{
    					    ((QuadTreeRegroupement)quadTree[3]).
		                    dessine(couche, graphics2d, g2d, aire, ech, entContainer);
    					}
    					else
    					{
    					    dessineFeuille(couche, graphics2d, g2d, aire, ech, entContainer);	
    					}
    				}
    			}	
    		}
    	} 
    	else
    	{
        	dessineFeuille(couche, graphics2d, g2d, aire, ech, entContainer);    			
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
    protected void dessineBranche(CoucheStatiqueD couche, Graphics2D graphics2d, Graphics2D g2d, Rectangle2D aire,
            double ech, HashMap entContainer)
    {
        // Same traversal as the base dessineBranche but passes entContainer down; every child must
        // be a QuadTreeRegroupement for the cast.
        if (quadTree == null)
        {
            dessineFeuille(couche, graphics2d, g2d, aire, ech, entContainer);    			
        }
        else
        {
            for (int i=0 ; i<quadTree.length ; i++)
                ((QuadTreeRegroupement)quadTree[i]).dessineBranche(couche, graphics2d, 
                        g2d, aire, ech, entContainer);
        }
    }
    	
    /**
     * Dessin des entites regroupees de entContainer, decalees selon leur rang
     * @param couche
     * @param graphics2d
     * @param g2d
     * @param aire
     * @param ech
     */
    protected void dessineFeuille(CoucheStatiqueD couche, Graphics2D graphics2d, Graphics2D g2d,
            Rectangle2D aire, double ech, HashMap entContainer)
    {
        Vector v = new Vector();
		v.add(aire);
		// aire must be a Rectangle2D.Float or this cast throws ClassCastException; both vectors
		// come from identical traversals, so entGeos[i] and entiteEtiquetteString[i] match.
		Vector entite = getEntiteDedansBranche((Rectangle2D.Float)aire);
		Vector entiteEtiquette = getEntiteEtiquetteDedansBranche((Rectangle2D.Float)aire);
        int nbEntites = entite.size();
        EntGeo[] entGeos = new EntGeoP[nbEntites];
        String[] entiteEtiquetteString = new String[nbEntites];
        for (int i=0 ; i<nbEntites ; i++) {
            // Entities are cast to EntGeoP, so the tree must hold only that subtype.
            entGeos[i] = (EntGeoP)entite.get(i);
            entiteEtiquetteString[i] = (String)entiteEtiquette.get(i);
        }
		
        if(entContainer != null)
        {
			// Which groups are drawn depends only on entContainer, not on this node; the node's
			// entities serve only as the context arrays passed to dessineDecalage.
			for(Iterator it=entContainer.keySet().iterator() ;it.hasNext() ;)
			{
				Vector res = (Vector)entContainer.get(it.next());
				if(res != null)
				{
					for(int i=0 ; i<res.size() ; i++)
					{
						Vector entites = (Vector)res.get(i);
						// The first record of a group picks the entity drawn for the whole group,
						// looked up by its number through fichierCont.
						Enregistrement enr = (Enregistrement)entites.get(0);
						EntGeo ent = fichierCont.getEnt(enr.getNum());
						
						if(entites.size() == 1)
						{
					        // A single record keeps its own label, read from its field
					        // couche.numvaretiquettes, under the same enable and scale rule as the
					        // base leaf drawing.
					        String etiquette = couche.isEtiquetteVisible() && 
					        couche.getSeuilAffichageLibelleMin() <= (float)ech &&
					        (float)ech <= couche.getSeuilAffichageLibelleMax() ? 
					                enr.getValeur(couche.numvaretiquettes):"";
							// The rank offset runs 0, 1, -1, 2, -2 for i = 0, 1, 2, 3, 4: odd
							// ranks are positive, even ranks negative, each pair one step further
							// out; the second offset is always 0.
							ent.dessineDecalage(graphics2d, g2d, v, couche.getCouleursFond()[0],
				                    couche.getCouleursCont()[0], couche.getTrait()[0],
				                    couche.getTraitContour(), couche.isChevauchement(), 
				                    couche.getIcone(), couche.getNbIcone(), couche.getPosIcone(), 
				                    etiquette,couche.getNbEtiquette(),
				                    couche.getPosEtiquette(),couche.getFontEtiquette(),
				            		couche.getColorEtiquette(), entiteEtiquetteString, entGeos,
				            		(i %2 ==0 ? -1:1) * ((i/2)+(i %2 ==0 ?0:1)),
				            		0);
						}
						else
						{
						    // A group of several records needs the layer to be a CoucheObjetD, for
						    // its grouping icon, and is drawn with an empty label.
						    CoucheObjetD coucheObjet = (CoucheObjetD)couche;
							boolean selection = false;
							for(int j=0 ; j<entites.size() ; j++)
							{
								Enregistrement enrTmp = (Enregistrement)entites.get(j);
								EntGeoP entTmp = (EntGeoP)fichierCont.getEnt(enrTmp.getNum());
								// The representative is shown selected if any member is selected.
								selection = selection || entTmp.isEntSelectionne();
								// Every member's coordinates get the group's rank offset, with the
								// inverse of the current horizontal transform scale as the last
								// argument.
								entTmp.decallageCoordonnees((i %2 ==0 ? -1:1) * ((i/2)+(i %2 ==0 ?0:1)), 0, couche.getTrait()[0], 1/graphics2d.getTransform().getScaleX());
							}
							ent.setEntSelectionne(selection);
							ent.dessineDecalage(graphics2d, g2d, v, couche.getCouleursFond()[0],
				                    couche.getCouleursCont()[0], couche.getTrait()[0],
				                    couche.getTraitContour(), couche.isChevauchement(), 
				                    coucheObjet.getIconeRegroupement(), couche.getNbIcone(), couche.getPosIcone(), 
				                    "",couche.getNbEtiquette(),
				                    couche.getPosEtiquette(),couche.getFontEtiquette(),
				            		couche.getColorEtiquette(), entiteEtiquetteString, entGeos,
				            		(i %2 ==0 ? -1:1) * ((i/2)+(i %2 ==0 ?0:1)),
				            		0);
						}
					}
				}
			}	
        }
    }
    
	/**
	 * Permet d'initialiser la construction du quadree en fonction de la classe dinamique
	 * @return
	 */
	@Override
	protected QuadTree init(IFichierCont fichierCont)
	{
	    // Keeps the children of the Vector build in this subclass.
	    return new QuadTreeRegroupement(fichierCont);
	}
	
}
