/*
 * Draws the legend block of one layer: a header with a visibility box, the layer name and the name
 * of its control, then, when detail is on, one colour swatch and label per class. All offsets are
 * unscaled units multiplied by screen-proportion factors from AtlasEnv, computed from the current
 * screen size. The height held in haut comes from setHaut, which the constructor, setDetail and
 * getHaut call; the click tests use that stored height.
 */
package symelin;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Classe pour gérer l'affichage de la légende
 */
public class Legende {
    /**
     * Unscaled offset from the top of the block to the first class row; setHaut and dessineLegende
     * both scale it by the vertical factor.
     */
    private static final int hautlegende_d = 25;			//le y de la premiere classe
    private int x;									//la position sur l'axe X
    private int y;									//la position sur l'axe Y
    private int haut;								//la hauteur de la légende

    boolean topdetail = true;
    private Couche cou;

    public Legende( Couche acou, int ax, int ay, boolean atopdetail ) {
        haut = 0;
        x = 0;  y = 0;  x = ax;  y = ay;	topdetail = atopdetail;

        cou = acou;
        setHaut();
    }

    public final void setX( int ax ) { x = ax;  }

    public final void setY( int ay ) { y = ay;  }

    public final void setDetail( ) {
        topdetail =! topdetail;
        setHaut();
    }

    /**
     * With cy = 1 and 3 classes and detail on, haut = 25 + 3*(int)7.5 + (int)2.5 = 25 + 21 + 2 =
     * 48; with detail off it is 25 + 2 = 27.
     */
    public final void setHaut() {
        int nbclasses = cou.getCouleursFond().length;

        Dimension siz = Toolkit.getDefaultToolkit().getScreenSize();
        AtlasEnv.getProportionEcranX( siz.width );
        float cy = AtlasEnv.getProportionEcranY( siz.height );

        if ( topdetail ) {
        	haut = (int)(hautlegende_d * cy) + (nbclasses*(int)(7.5f * cy)) + (int)(2.5f * cy);
        } else {
        	haut = (int)(hautlegende_d * cy) + (int)(2.5f * cy);
        }
    }

    /**
     * Recomputes first, so a change in class count or screen size is reflected in the returned
     * height.
     */
    public final int getHaut() {
    	setHaut();
    	return haut;
    }

    public final int getY() { return y;  }

    /**
     * Tests against the whole block, using the width AtlasEnv.LGLEGENDE scaled by cx and the haut
     * from the last setHaut call.
     */
    public final boolean isClickSurCouche( int ax, int ay ) {
        Dimension siz = Toolkit.getDefaultToolkit().getScreenSize();
        float cx = AtlasEnv.getProportionEcranX( siz.width );
		AtlasEnv.getProportionEcranY( siz.height );

		Rectangle rec = new Rectangle(x, y, (int)(AtlasEnv.LGLEGENDE * cx), haut );

        return rec.contains( ax, ay );
    }

    /**
     * This rectangle must match the visibility box drawn in dessineLegende; changing the offsets
     * in one place requires changing them in the other.
     */
    public final boolean isClickLegendeSurVisible( int ax, int ay ) {
        Dimension siz = Toolkit.getDefaultToolkit().getScreenSize();
        float cx = AtlasEnv.getProportionEcranX( siz.width );
        float cy = AtlasEnv.getProportionEcranY( siz.height );
        Rectangle rec = new Rectangle( x + (int)(2.5f * cx), getY() + (int)(4.5f * cy), (int)(6f * cx), (int)(6f * cy) );

        return rec.contains( ax, ay );
    }

    public final void dessineLegende( Graphics2D g, Color cFond, Color cLnoir ) {
        String nom = cou.getNom();
        Color coul[];
        String libelle[];

        coul = cou.getCouleursFond();
        libelle = cou.getLibelles();

        Dimension siz = Toolkit.getDefaultToolkit().getScreenSize();
        float cx = AtlasEnv.getProportionEcranX( siz.width );
        float cy = AtlasEnv.getProportionEcranY( siz.height );

        int tx = siz.width;
        String txt = nom;
        int pas = (int)(hautlegende_d * cy) + y;	//1ere partie

        g.setColor( cFond );
	    // A selected layer gets a raised 3D background, any other a flat one.
	    if ( cou.isSelection() ) {
    	    g.fill3DRect( x, y, (int)(AtlasEnv.LGLEGENDE * cx), haut, true );
	    } else {
    	    g.fillRect( x, y, (int)(AtlasEnv.LGLEGENDE * cx), haut );
	    }
	    g.fill3DRect( x + (int)(2.5f * cx), y + (int)(4.5f * cy), (int)(6f * cx), (int)(6f * cy), true );
	    // on dessine la case de visibilité
   		if ( cou.isVisible() ) { //si la couche est visible
       		g.setColor( cLnoir );
        	// The two diagonals, inset by one pixel on each side, draw a cross inside the box to
        	// mark the layer as visible.
        	g.drawLine( x + (int)(2.5f * cx) + 1, y + (int)(4.5f * cy) + 1,
            	   		x + (int)(2.5f * cx) + (int)(6.0f * cx) - 1, y + (int)(4.5f * cy) + (int)(6.0f * cy) - 1);
        	g.drawLine( x + (int)(2.5f * cx) + 1, y + (int)(4.5f * cy) + (int)(6.0f * cy) - 1,
            	  		x + (int)(2.5f * cx) + (int)(6.0f * cx) - 1, y + (int)(4.5f * cy) + 1);
    	} // fin si visible
    	// bon, on affiche le nom de la couche
    	g.setFont( new Font( "Courier", Font.BOLD, AtlasEnv.getProportionPoliceX( tx , AtlasEnv.POLLGNOMCOU ) ) );
    	g.setColor( cLnoir );
    	// un nom trop long est affiché sur deux lignes
    	if ( txt.length() > 23 ) {
        	// A name longer than 23 characters is split at character 23 onto two lines, which
        	// pushes the control name down to the third line at 21*cy instead of 16*cy.
        	g.drawString( nom.substring( 0, 23 ),
            		      x + (int)(11 * cx), y + (int)(10 * cy) );
        	g.drawString( nom.substring( 23, nom.length()),
            	          x + (int)(11 * cx), y + (int)(16 * cy) );

			g.drawString("      ("+cou.getCont().getNom()+")",
					  x + (int)(11 * cx), y + (int)(21 * cy) );
    	} else {
        	g.drawString( txt, x + (int)(11 * cx), y + (int)(10 * cy) );
			g.drawString("      ("+cou.getCont().getNom()+")",
					  x + (int)(11 * cx), y + (int)(16 * cy) );
    	}
    
		//2eme partie
    	if ( topdetail ) {
        	g.setFont( new Font( "Courier", Font.BOLD, AtlasEnv.getProportionPoliceX( tx, AtlasEnv.POLLGCLASSE ) ) );
        	
        	// Each class row moves pas down by (int)(7.5*cy), the same per-class amount setHaut
        	// adds, so the rows fill the height computed there.
        	for ( int i = 0; i < coul.length; i++) { //on parcours les classes
        		
            	// For a control type other than 'l', 's' or 'p', no swatch is drawn but the label
            	// still is.
            	switch ( cou.getCont().getType() ) {	//selon le type de controle
                	case 'l' :	//si c'est une ligne 
        				g.setColor( Color.white );
        				g.fillRect( x + (int)(7.5f * cx), pas, (int)(7.5f * cx), (int)(5 * cy) );
        				g.setColor( cLnoir );
        				g.drawRect( x + (int)(7.5f * cx), pas,(int)(7.5f * cx), (int)(5 * cy) );
            		    g.setColor( coul[i] );
                		g.fillRect( x + (int)(7.5f * cx) + 1, pas + (int)(2 * cy), 
                      	    		(int)(7.5f * cx) - 1, (int)(1.5f * cy) );
						break;
            		
            		case 's' :	//si c'est  une surface
                		g.setColor( coul[i] );
                		g.fill3DRect( x + (int)(7.5f * cx), pas, (int)(7.5f * cx),
                    	              (int)(5 * cy), true );
                		break;
            		
            		case 'p' :	//si c'est un point
						g.setColor( coul[i] );
						g.fillOval( x + (int)(7.5f * cx), pas,
									(int)(5 * cx), (int)(5 * cy) );
						g.setColor( cLnoir );
						g.drawOval( x + (int)(7.5f * cx), pas,
									(int)(5 * cx), (int)(5 * cy) );
						break;
        		}
				/* on dessine le label */
				g.setColor( cLnoir );
				// The labels are indexed by the colour index, so getLibelles must return at least
				// as many entries as getCouleursFond.
				g.drawString( libelle[i], x + (int)(17.5f * cx),
			                  pas + (int)(5 * cy) );
				/* on incrémente (on change de classe) */
				pas += (int)(7.5f * cy);
        	}
    	}   //fin si detail
    }
}
