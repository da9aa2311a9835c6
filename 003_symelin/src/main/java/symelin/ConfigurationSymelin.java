package symelin;

/**
 * tout paramètre de configuration de Symelin découle de cette classe
 *
 * DESSIN_FACON_SERPE
 * 	false si on dessine sur une grille
 * 	true si on dessine en serpent
 */
public class ConfigurationSymelin {

	//booleen nécessaire au fonctionnement
	public static boolean DESSIN_FACON_SERPE=false;
	
}
