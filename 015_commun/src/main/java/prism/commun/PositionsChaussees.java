/*
 * Defines the carriageway positions as three aligned tables: an index constant, a one-character
 * code and a French display label for each position. The index constants address the code array
 * and the label array at the same slot, and the private default table builds one PositionChaussee
 * per slot from the code and label found at that index, so all three must keep the same order. For
 * example, INDICE_TPC is 5, which selects code "C" and label "Terre plein central".
 */
package prism.commun;

/**
 * Positions possibles pour une position de chaussée liée à un Objets administrable
 */
public class PositionsChaussees extends ObjetsAdminPerso {
			
	//Indices des natures liées aux Objets administrables
	public static final int INDICE_INCONNU = 0;
	/**
	 * Indices run from 0 to 10 with no gaps and match each entry's place in both default arrays,
	 * so adding a position means appending a new index and putting an entry at that same slot in
	 * each array.
	 */
	public static final int INDICE_BAU=1;
	public static final int INDICE_VOIE_DROITE=2;
	public static final int INDICE_VOIE_MEDIANE=3;	
	public static final int INDICE_VOIE_GAUCHE=4;
	public static final int INDICE_TPC=5;
	public static final int INDICE_AIRE=6;	
	public static final int INDICE_AU_DELA_BAU=7;
	public static final int INDICE_TOUTES_VOIES=8;
	public static final int INDICE_BRETELLE_ACCES=9;
	public static final int INDICE_BRETELLE_SORTIE=10;		
	
	//Types possibles pour les Objets administrables
	public static final String INCONNU  ="U";
	/**
	 * Each code sits at the slot given by its index constant; for example, BAU "H" is entry 1 of
	 * LISTE_TYPES_DEFAUT.
	 */
	public static final String BAU  ="H";
	public static final String VOIE_DROITE = "1";
	public static final String VOIE_MEDIANE = "2";	
	public static final String VOIE_GAUCHE = "3";	
	public static final String TPC = "C";
	public static final String AIRE = "R";	
	/**
	 * The dash is the only code that is neither a letter nor a digit.
	 */
	public static final String AU_DELA_BAU = "-";
	public static final String TOUTES_VOIES = "A";
	public static final String BRETELLE_ACCES = "I";
	public static final String BRETELLE_SORTIE = "O";	
	
	//Libellés des types possibles pour les Objets Admininstrables
	public static final String LIBELLE_INCONNU="Inconnu";
	/**
	 * Labels sit at the same slots as their codes; the median lane label writes its accented
	 * letter with a Unicode escape.
	 */
	public static final String LIBELLE_BAU="Bande d'arret d'urgence";
	public static final String LIBELLE_VOIE_DROITE="Voie de droite";
	public static final String LIBELLE_VOIE_MEDIANE="Voie m\u00e9diane";
	public static final String LIBELLE_VOIE_GAUCHE="Voie de gauche";
	public static final String LIBELLE_TPC="Terre plein central";
	public static final String LIBELLE_AIRE="Aire de service";	
	public static final String LIBELLE_AU_DELA_BAU = "Au dela de la BAU";	
	public static final String LIBELLE_TOUTES_VOIES = "Toutes voies";
	public static final String LIBELLE_BRETELLE_ACCES = "Bretelle d'acces";
	public static final String LIBELLE_BRETELLE_SORTIE = "Bretelle de sortie";
    
	/**Définition des natures possibles pour les Objets administrables*/
	public static final String[] LISTE_TYPES_DEFAUT = {
		INCONNU,
		BAU,
		VOIE_DROITE,
		VOIE_MEDIANE,
		VOIE_GAUCHE,
		TPC,
		AIRE,
		AU_DELA_BAU,
		TOUTES_VOIES,
		BRETELLE_ACCES,
		BRETELLE_SORTIE		
	};
	
	/**Définition de la liste des libellés pour les types d'Objets administrables*/
	public static final String[] LISTE_LIBELLE_TYPES_DEFAUT = {
		LIBELLE_INCONNU,
		LIBELLE_BAU,
		LIBELLE_VOIE_DROITE,
		LIBELLE_VOIE_MEDIANE,
		LIBELLE_VOIE_GAUCHE,
		LIBELLE_TPC,
		LIBELLE_AIRE, 
		LIBELLE_AU_DELA_BAU,
		LIBELLE_TOUTES_VOIES,
		LIBELLE_BRETELLE_ACCES,
		LIBELLE_BRETELLE_SORTIE		
	};
	
	/**Instance des natures*/
	private static NaturesPrism instance;
	
	/**Table contenant la liste des positions de chaussée par défaut*/
	private static final PositionChaussee[] LISTE_NATURES_DEFAUT={
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_INCONNU],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_INCONNU]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_BAU],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_BAU]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_VOIE_DROITE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_VOIE_DROITE]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_VOIE_MEDIANE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_VOIE_MEDIANE]),	
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_VOIE_GAUCHE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_VOIE_GAUCHE]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_TPC],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_TPC]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_AIRE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_AIRE]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_AU_DELA_BAU],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_AU_DELA_BAU]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_TOUTES_VOIES],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_TOUTES_VOIES]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_BRETELLE_ACCES],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_BRETELLE_ACCES]),
		new PositionChaussee(LISTE_TYPES_DEFAUT[INDICE_BRETELLE_SORTIE],LISTE_LIBELLE_TYPES_DEFAUT[INDICE_BRETELLE_SORTIE])		
	
	};
}
