/*
 * Holds the colour ranges used to colour map classes: eleven nine-row RGB tables, each chosen by a
 * palette number from 1 to 11, plus one icon image per range. getPalette picks which rows of one
 * table to use for a given class count and direction, and reads each colour through getCouleur,
 * which maps the palette number to its table by a switch. getIconePalette maps the same numbers to
 * image file names. All members are static and no state is kept between calls apart from the
 * logger.
 */
package symelin;

import java.awt.Color;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

// Cette classe contient les couleurs utilisées dans le logiciel
abstract class AtlasCoul {

    /**
     * Shared by getCouleur and getPalette, which log the row index and the computed centre at
     * debug level.
     */
    private static Logger logger = Logger.getLogger(AtlasCoul.class);

    // Différentes gammes de couleurs contenus dans des images
    static final int degrachaudes = 1;
    static final int degraviolets = 2;
    static final int gammecentree = 3;
    static final int gammeforte_fc = 4;
    static final int gammerougevert = 5;
    static final int gammetyperelief = 6;
    static final int gammemoyennevert_brun = 7;
    static final int degradechaudascendt = 8;
    static final int gammecentreejaunev_violet = 9;
    static final int gammedebeigesascendt_verschaud = 10;
    /**
     * 11 is also the range that the default branches of both switches fall back on, so any number
     * outside 1 to 10 yields this range's icon and colours.
     */
    static final int gammedebleusdescdt_versbeige = 11;

    /**
     * Count of palette numbers, which run from 1 to 11. Table tbgammecentree is reached through
     * palette number 3, gammecentree, in the switches below.
     */
    static final int nbpalettes = 11;

    //indice des couleurs des classes dans le tableau de couleurs servant à marquer la légende
    static final int[][] palette = {
        {0, 50, 0},
        {10, 100, 10},
        {200, 50, 200},
        {50, 10, 10},
        {58, 260, 8},
        {150, 8, 8},
        {30, 250, 250},
        {160, 100, 8},
        {10, 10, 8}
    };

    /**
     * Each colour table has nine rows of red, green and blue values from 0 to 255, so the valid
     * row index is 0 to 8; getPalette only asks for rows in that range.
     */
    static final int[][] tbdegrachaudes =
            {
            {193, 5, 101},
            {221, 51, 117},
            {246, 104, 141},
            {248, 137, 146},
            {250, 179, 172},
            {252, 208, 184},
            {253, 230, 193},
            {255, 244, 199},
            {255, 255, 203}
};

    static final int[][] tbdegraviolets =
            {
            {3, 0, 102},
            {88, 0, 130},
            {124, 22, 140},
            {151, 46, 146},
            {171, 65, 166},
            {187, 117, 182},
            {199, 158, 196},
            {224, 193, 222},
            {228, 221, 237}
};

    static final int[][] tbgammecentree =
           {
            {215, 243, 250},
            {178, 226, 237},
            {127, 186, 216},
            {128, 125, 185},
            {106, 42, 143},
            {151, 46, 146},
            {222, 100, 175},
            {250, 179, 195},
            {250, 217, 217}
};

    static final int[][] tbgammeforte_fc =
            {
            {7, 45, 81},
            {0, 106, 121},
            {103, 174, 156},
            {178, 224, 193},
            {229, 224, 200},
            {253, 231, 195},
            {251, 204, 160},
            {251, 153, 82},
            {250, 103, 71},
};

    static final int[][] tbgammerougevert =
            {
            {229, 49, 0},
            {255, 102, 0},
            {253, 152, 20},
            {253, 203, 68},
            {253, 229, 145},
            {217, 243, 103},
            {178, 221, 83},
            {102, 186, 71},
            {0, 135, 55}
            
};

    /**
     * Reached through palette number 6, gammetyperelief, in getCouleur.
     */
    static final int[][] tbmmetyperelief =
            {
            {102, 37, 5},
            {152, 84, 41},
            {177, 111, 43},
            {201, 164, 128},
            {247, 247, 198},
            {203, 235, 220},
            {127, 205, 206},
            {5, 154, 168},
            {7, 97, 167}


};

    static final int[][] tbgammemoyennevert_brun =
            {
            {5, 140, 84},
            {128, 201, 146},
            {191, 229, 172},
            {229, 224, 212},
            {255, 255, 216},
            {253, 229, 169},
            {227, 196, 158},
            {177, 134, 101},
            {152, 64, 67}
    };

        static final int[][] tbdegradechaudascendt =
            {
            {255, 248, 163},
            {253, 229, 97},
            {252, 178, 87},
            {251, 128, 76},
            {249, 52, 61},
            {213, 36, 51},
            {177, 23, 42},
            {140, 39, 5},
            {94, 34, 4}

        };

        static final int[][] tbgammecentreejaunev_violet =
		{
		    {255, 255, 178},
		    {229, 243, 127},
		    {178, 223, 148},
		    {52, 172, 159},
		    {0, 124, 154},
		    {106, 42, 143},
		    {151, 46, 146},
		    {222, 100, 175},
		    {250, 179, 195}

		};

        static final int[][] tbgammedebeigesascendt_verschaud =
                    {
		    {255, 255, 203},
		    {228, 220, 178},
		    {202, 175, 111},
		    {177, 111, 43},
		    {152, 42, 5},
		    {189, 5, 30},
		    {229, 49, 0},
		    {255, 102, 0},
		    {253, 152, 20}

		};
        static final int[][] tbgammedebleusdescdt_versbeige =
		{
                    {7, 88, 153},
		    {6, 125, 168},
		    {5, 171, 186},
		    {127, 205, 206},
		    {203, 235, 220},
		    {247, 247, 198},
		    {229, 201, 147},
		    {204, 165, 129},
		    {177, 111, 43}

		};

    // renvoie l'icône illustrant la gamme de couleurs passée en argument
    public static ImageIcon getIconePalette(int palette) {
        ImageIcon ic = null;
        // The file names are relative paths, so ImageIcon resolves them against the process
        // working directory.
        switch (palette) {
            case degrachaudes:
                ic = new ImageIcon("degrachaudes.jpg");
                break;

            case degraviolets:
                ic = new ImageIcon("degraviolets.jpg");
                break;

            case 3:
                ic = new ImageIcon("gammecentree.jpg");
                break;

            case gammeforte_fc:
                ic = new ImageIcon("gammeforte_fc.jpg");
                break;

            case gammerougevert:
                ic = new ImageIcon("gammerougevert.jpg");
                break;

            case gammetyperelief:
                ic = new ImageIcon("gammetyperelief.jpg");
                break;

            case gammemoyennevert_brun:
                ic = new ImageIcon("gammemoyennevert_brun.jpg");
                break;

            case degradechaudascendt:
                ic = new ImageIcon("degradechaudascendt.jpg");
                break;

            case gammecentreejaunev_violet:
                ic = new ImageIcon("gammecentreejaunev_violet.jpg");
                break;

            case gammedebeigesascendt_verschaud:
                ic = new ImageIcon("gammedebeigesascendt_verschaud.jpg");
                break;

            // Number 11 and every unknown number, such as 0 or 12, land here.
            default:
                ic = new ImageIcon("gammedebleusdescdt_versbeige.jpg");
                break;

        }
        return ic;
    }

    // Renvoie la couleur rgb correspondant au numéro de palette et à l'index passés en arguments
    public static Color getCouleur(int numpal, int index) {
        // White is only a starting value; every path through the switch, default included,
        // replaces it.
        Color cl = Color.white;
        logger.debug("palette *******   " + index);
        // An index outside 0 to 8 makes the table lookup throw ArrayIndexOutOfBoundsException, so
        // callers must keep to that range.
        switch (numpal) {
            case degrachaudes:
                cl = new Color(tbdegrachaudes[index][0], tbdegrachaudes[index][1], tbdegrachaudes[index][2]);
                break;
            case degraviolets:
                cl = new Color(tbdegraviolets[index][0], tbdegraviolets[index][1], tbdegraviolets[index][2]);
                break;
            case 3:
                cl = new Color(tbgammecentree[index][0], tbgammecentree[index][1], tbgammecentree[index][2]);
                break;
            case gammeforte_fc:
                cl = new Color(tbgammeforte_fc[index][0], tbgammeforte_fc[index][1], tbgammeforte_fc[index][2]);
                break;
            case gammerougevert:
                cl = new Color(tbgammerougevert[index][0], tbgammerougevert[index][1], tbgammerougevert[index][2]);
                break;
            case gammetyperelief:
                cl = new Color(tbmmetyperelief[index][0], tbmmetyperelief[index][1], tbmmetyperelief[index][2]);
                break;
            case gammemoyennevert_brun:
                cl = new Color(tbgammemoyennevert_brun[index][0], tbgammemoyennevert_brun[index][1], tbgammemoyennevert_brun[index][2]);
                break;
            case degradechaudascendt:
                cl = new Color(tbdegradechaudascendt[index][0], tbdegradechaudascendt[index][1], tbdegradechaudascendt[index][2]);
                break;
            case gammecentreejaunev_violet:
                cl = new Color(tbgammecentreejaunev_violet[index][0], tbgammecentreejaunev_violet[index][1], tbgammecentreejaunev_violet[index][2]);
                break;
            case gammedebeigesascendt_verschaud:
                cl = new Color(tbgammedebeigesascendt_verschaud[index][0], tbgammedebeigesascendt_verschaud[index][1], tbgammedebeigesascendt_verschaud[index][2]);
                break;
            // As in getIconePalette, number 11 and unknown numbers read
            // tbgammedebleusdescdt_versbeige.
            default:
                cl = new Color(tbgammedebleusdescdt_versbeige[index][0], tbgammedebleusdescdt_versbeige[index][1], tbgammedebleusdescdt_versbeige[index][2]);
                break;

        }
        return cl;
    }

    // renvoie une palette de couleurs complète pour une carte en fonction de la gamme choisie, 
    // du nombre de classes et de la direction(vers les foncés ou vers les clairs)
    public static Color[] getPalette(boolean desc, int idmincl, int nbcl) {
        int debut;
        if (desc) {
            // Starting at row 8 and taking Math.abs(debut - k) below reads the table from its last
            // row back, so desc reverses the order of the chosen rows.
            debut = 8;
        } else {
            debut = 0;
        }
        // Clamping to 1 to 9 keeps every computed row index within the nine table rows; for
        // example nbcl 12 gives the full nine-colour range.
        if (nbcl < 1) {
            nbcl = 1;
        }
        if (nbcl > 9) {
            nbcl = 9;
        }
        Color[] pal = new Color[nbcl];
        // centre is nbcl halved and rounded down: 5 classes give 2, 4 give 2, 1 gives 0; the class
        // at that position takes the middle row 4.
        int centre = (int) (nbcl / 2F);
        logger.debug("centre *******   " + centre);
        // For nbcl 5 and desc false the rows are 0, 1, 4, 7, 8: classes before centre take the
        // first rows, those after it the last rows (9 - 5 + 3 = 7, 9 - 5 + 4 = 8). With desc true
        // the same trace gives 8, 7, 4, 1, 0. For nbcl 9 class i takes row i, and with 2 classes
        // the rows are 0 and 4.
        for (int i = 0; i < nbcl; i++) {
            if (i < centre) {
                pal[i] = getCouleur(idmincl, Math.abs(debut - i));
            }

            if (i == centre) {
                pal[i] = getCouleur(idmincl, 4);
            }
            if (i > centre) {
                // 9 - nbcl + i puts the last class on row 8 (row 0 when desc) whenever nbcl is 3
                // or more, and the classes before it on the rows just below.
                pal[i] = getCouleur(idmincl, Math.abs(debut - (9 - nbcl + i)));
            }
        }
        return pal;
    }

    

    
    //fournit une couleur aléatoire
    public static Color getCouleurAllea()
    {
        // Each component is 255 times a value in [0, 1) truncated to int, so it lies between 0 and
        // 254.
        return new Color((int)(255*Math.random()),(int)(255*Math.random()),(int)(255*Math.random()));
    }
}
