package gls.outils.fichier;

/**
 * Classe utilitaire des outils pour fichiers
 * Traitement de chaines de caracteres associees aux fichiers
 */
public class RepertoireUtils {

    /**
     * Retourner le nom du repertoire contenant le fichier passe en parametre
     * @param nomFichier nom du fichier
     * @return String nom du repertoire contenant ce fichier
     */
    public static String getRepertoire(String nomFichier) {
        String repertoireChoix = "";
        // etablir le repertoire du fichier
        int indexSlash = nomFichier.lastIndexOf("/");
        int indexAntiSlash = nomFichier.lastIndexOf("\\");
        // Cuts at the last separator of either kind and always appends "/": "a\\b\\c.txt" gives
        // "a\\b/". With no separator, the empty string is returned.
        if (Math.max(indexSlash, indexAntiSlash) >= 0) {
            repertoireChoix = nomFichier.substring(0, Math.max(indexSlash, indexAntiSlash))+"/";
        }
        return repertoireChoix;
    }
}
