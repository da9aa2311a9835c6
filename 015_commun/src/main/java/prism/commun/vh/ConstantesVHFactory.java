package prism.commun.vh;

/**
 * <P> Interface contenant les infos relatives aux données de paramétrage du VHFactory
 * 
 */

public interface ConstantesVHFactory
{
    /* -------------------------------------------
     * Constantes spécifiques à la variante usine
     * -------------------------------------------*/    
	/** Nombre de tentatives de changement de route */
    public static final int NB_TENTATIVES_CHANGEMENT_ROUTE = 2 ; 
    /** Constante fixant le nombre de positions obtenues après la détermination du sens definitif (2)*/ 
    public static final  int NB_POSITIONS_DETERMINATION_SENS_DEFINITIF = 2;    
    /** Nom du calque pour la vh temporaire */
    public static final String NOM_COUCHE_VH_TMP = "tmp_vh";
    /** Champs de la couche pour la vh temporaire */
    public static final String[] CHAMPS_COUCHE_VH_TMP = {"cch", "sens"};
    /** Types de la couche pour la vh temporaire */
    public static final int[] TYPE_CHAMPS_COUCHE_VH_TMP = {67, 67};
}
