/*
 * Gathers application-wide constants, namely maximum string lengths, window sizes and font ids,
 * together with helpers that scale the interface to the screen. The two proportion methods give
 * the ratio of a resolution to a 640 by 480 reference. getProportionPoliceX returns a font size
 * for one of the font ids, chosen by the band the horizontal resolution falls in. Nothing is
 * stored, and each method depends only on its arguments.
 */
package symelin;

abstract public class AtlasEnv
{
    // définition des constantes spécifiques à l'application
    // constantes dimensionnant les chaines de caractères
    public static final int LNOMCONT=15; //longueur du nom du contour
    public static final int LNOMVAR=8; // longueur du nom d'une variable
    public static final int LCOMVAR=50; // longueur du commentaire d'une variable
    public static final int LNOMTHEM=50; // longueur du commentaire d'un thème
    public static final int LNOMDON=15; // longueur du nom d'une donnée
    // constantes pour le pont d'observation
    public static final int LGLEGENDE=105; // largeur de la fenetre légende
    public static final int HTLEGENDE=25; // hauteur d'une ligne de la fenetre légende

    // constantes de dimensionnement
    public static final int HTMENUPRIN=45;
    public static final int LGMENUPRIN=25;
    public static final int HTCARTE=300;
    public static final int LGCARTE=400;
    
    // constantes donnant l'id des polices dont la taille est dimensionné en fonction de la résolution
    public static final int POLLGNOMCOU = 1;
    public static final int POLLGCLASSE = 2;
    public static final int POLFNTITRE = 3;
    public static final int POLFNTITREBORDER = 4;
    public static final int POLFNTITREBOUTON = 5;
    public static final int POLFNCHAMPS = 6;
    public static final int POLFNCOMBOBX = 7;
    public static final int POLFNTABLE = 8;
    /**
     * 15 breaks the run 1 to 8; an id with no case, such as 9, leaves the default size 6 in every
     * band.
     */
    public static final int POLMENU= 15;

    public static final float getProportionEcranX(int resultionx)
    {
        // Float division: 1280 gives 2.0 and 800 gives 1.25; 0 gives 0 and a negative width gives
        // a negative factor.
        return (float)resultionx/(float)640; // 640 ref en X
    }

    public static final float getProportionEcranY(int resultiony)
    {
        // Same as the X ratio with 480 as reference: 600 gives 1.25 and 1024 gives about 2.13.
        return (float)resultiony/(float)480; // 480 ref en Y
    }

    // taille de police selon la résolution horizontale et l'id de la police
    public static final int getProportionPoliceX(int resolu,int iddeschamps)
    {
        // Default size, returned unchanged when the id has no case in the chosen band.
        int  tailpolice=6;
        // The five bands (up to 640, 641 to 832, 833 to 1024, 1025 to 1280, above 1280) do not
        // overlap, so exactly one switch runs for any resolution; zero or negative values fall in
        // this first band.
        if(resolu <= 640)
        {
            switch(iddeschamps)
            {
                case POLLGNOMCOU:
                    tailpolice = 7;
                    break;

                case POLLGCLASSE:
                    tailpolice = 6;
                    break;

                case POLFNTITRE:
                    tailpolice = 10;
                    break;

                case POLFNTITREBORDER:
                    tailpolice = 9;
                    break;

                case POLFNTITREBOUTON:
                    tailpolice = 9;
                    break;

                case POLFNCHAMPS:
                    tailpolice = 9;
                    break;

                case POLFNCOMBOBX:
                    tailpolice = 10;
                    break;

                case POLFNTABLE:
                    tailpolice = 9;
                    break;

                   case POLMENU:
                    tailpolice = 9;
                    break;

            }
        }
        // Example: resolu 800 with POLFNTITRE gives 11.
        if(resolu > 640 && resolu <= 832)
        {
            switch(iddeschamps)
            {
                case POLLGNOMCOU:
                    tailpolice = 8;
                    break;

                case POLLGCLASSE:
                    tailpolice = 7;
                    break;

                case POLFNTITRE:
                    tailpolice = 11;
                    break;

                case POLFNTITREBORDER:
                    tailpolice = 11;
                    break;

                case POLFNTITREBOUTON:
                    tailpolice = 10;
                    break;

                case POLFNCHAMPS:
                    tailpolice = 10;
                    break;

                case POLFNCOMBOBX:
                    tailpolice = 11;
                    break;

                case POLFNTABLE:
                    tailpolice = 10;
                    break;

                 case POLMENU:
                    tailpolice = 10;
                    break;

            }

        }
        // The upper bound is inclusive, so resolu 1024 still lands here and POLFNCOMBOBX gives 13.
        if(resolu > 832 && resolu <= 1024)
        {
            switch(iddeschamps)
            {
                case POLLGNOMCOU:
                    tailpolice = 10;
                    break;

                case POLLGCLASSE:
                    tailpolice = 9;
                    break;

                case POLFNTITRE:
                    tailpolice = 13;
                    break;

                case POLFNTITREBORDER:
                    tailpolice = 12;
                    break;

                case POLFNTITREBOUTON:
                    tailpolice = 12;
                    break;

                case POLFNCHAMPS:
                    tailpolice = 11;
                    break;

                case POLFNCOMBOBX:
                    tailpolice = 13;
                    break;

                case POLFNTABLE:
                    tailpolice = 11;
                    break;

                 case POLMENU:
                    tailpolice = 11;
                    break;

            }

        }
        // Within each id, sizes grow band by band; POLFNTITRE goes 10, 11, 13, 16, 17 across the
        // five bands.
        if(resolu > 1024 && resolu <= 1280)
        {
             switch(iddeschamps)
             {
                case POLLGNOMCOU:
                    tailpolice = 11;
                    break;

                case POLLGCLASSE:
                    tailpolice = 10;
                    break;

                case POLFNTITRE:
                    tailpolice = 16;
                    break;

                case POLFNTITREBORDER:
                    tailpolice = 14;
                    break;

                case POLFNTITREBOUTON:
                    tailpolice = 14;
                    break;

                case POLFNCHAMPS:
                    tailpolice = 12;
                    break;

                case POLFNCOMBOBX:
                    tailpolice = 16;
                    break;

                case POLFNTABLE:
                    tailpolice = 12;
                    break;

                  case POLMENU:
                    tailpolice = 12;
                    break;

            }
        }
        // There is no upper limit: 1920 or any wider screen gets the same sizes as 1281.
        if(resolu > 1280)
        {
            switch(iddeschamps)
            {
                case POLLGNOMCOU:
                    tailpolice = 12;
                    break;

                case POLLGCLASSE:
                    tailpolice = 11;
                    break;

                case POLFNTITRE:
                    tailpolice = 17;
                    break;

                case POLFNTITREBORDER:
                    tailpolice = 15;
                    break;

                case POLFNTITREBOUTON:
                    tailpolice = 15;
                    break;

                case POLFNCHAMPS:
                    tailpolice = 13;
                    break;

                case POLFNCOMBOBX:
                    tailpolice = 17;
                    break;

                case POLFNTABLE:
                    tailpolice = 13;
                    break;

                 case POLMENU:
                    tailpolice = 13;
                    break;
               

            }

        }
       return tailpolice;
    }
}
