/*
 * An event type whose codes, labels and image come entirely from the Nature passed to
 * EvenementInfoPrism. It also publishes parallel lookup tables for the codes C1 to C4: background
 * colour, outline colour, thickness, icon and label.
 */
package prism.commun.evenement.evenementinfo;

import java.awt.Color;

import javax.swing.ImageIcon;

import prism.commun.Nature;

public class EvenementInfoVH extends EvenementInfoPrism{
    /**
     * The colour, thickness, icon and label tables hold five entries, one more than the four
     * codes. Index 4 is labelled NR and drawn in grey (128,128,128), while C1 maps to index 0,
     * green on a black outline.
     */
    public static final String TRAFIC_C1 = "C1";
    public static final String TRAFIC_C2 = "C2";
    public static final String TRAFIC_C3 = "C3";
    public static final String TRAFIC_C4 = "C4";

	public EvenementInfoVH(Nature nature) { super(nature); }
	
    //valeurs d'index des types VH
    public static final String[] valeurIndexTypeVH = new String[] {"C1", "C2", "C3", "C4"};

    //couleur fond
    public static final Color[] couleurFondVH = new Color[] { Color.green, Color.orange, Color.red, Color.black, new Color(128,128,128)};

    //couleur contour
    public static final Color[] couleurContourVH = new Color[] { Color.black,Color.black,Color.black,Color.black, new Color(128,128,128) };

    //epaisseur icone
    public static final int[] epaisseurTypeVH = new int[] { 6,6,6,6, 6 };
    
    //icone
    public static final String[] iconeTypeVH = new String[] { "", "", "", "", ""};
    
    //libelle type
    public static final String[] libelleTypeVH = new String[] { "C1", "C2", "C3", "C4", "NR"};
    
	private static String[] LIBELLE_VH = new String[] {"C1", "C2", "C3", "C4"};
	private static final String[] CODE_TYPE_VH = new String[] {"C1", "C2", "C3", "C4"};	
	
	private static final String[] LIBELLE_VH_FIN = new String[] {"condition de circulation normale"};
	private static final String[] CODE_VH_FIN = new String[] {"VH"};

    private static final String TYPE_EVENEMENT = "VH";
    public static final ImageIcon IMAGE_VH = new ImageIcon ("images/type/vh.gif");
    private static final char TYPE = 'b';

    private static final String CODE_EVENEMENT = "LOS";
}
