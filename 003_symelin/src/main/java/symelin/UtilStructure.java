package symelin;

/**
 * Structure par défaut des fichiers en mémoire créés pour une couche qui n'existe pas encore sur
 * le disque : une colonne texte "libelle" et des contours linéaires.
 */
public class UtilStructure {

	public static String[] getArgs1(String nomCouche) {
		return new String[] { "libelle" };
	}

	public static String[] getArgs2(String nomCouche) {
		return new String[] { "Libelle" };
	}

	public static char[] getAc(String nomCouche) {
		return new char[] { 'C' };
	}

	public static int[] getAi(String nomCouche) {
		return new int[] { 50 };
	}

	public static char getEntiteType(String nomCouche) {
		return 'l';
	}

	public static int getLg(String nomCouche) {
		return 4;
	}
}
