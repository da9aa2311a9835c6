package gls.outils;

/**
 * Colonnes par défaut du fichier de données d'une nouvelle couche.
 */
public interface ConstantesOutilsSymeLin {

	String[] NOMS_CHAMPS_DEFAUT = { "libelle" };

	String[] LIBELLES_CHAMPS_DEFAUT = { "Libelle" };

	char[] TYPES_CHAMPS_DEFAUT = { 'C' };

	int[] TAILLES_CHAMPS_DEFAUT = { 50 };
}
