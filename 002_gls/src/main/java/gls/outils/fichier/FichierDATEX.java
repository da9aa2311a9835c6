package gls.outils.fichier;

import gls.outils.ConstantesGLS;

/**
 * 
 * Représentation d'un fichier de chargement ou modification Datex<br>
 *
 * Le séparateur entre le champ et la valeur d'un modèle Datex est le caractère #<br>
 * Il termine aussi chaque ligne : il est retiré des valeurs lues et réécrit en sortie
 */
public class FichierDATEX extends FichierCONFIG {
	/**
	 * Also equals FLAG_COMMENTAIRE2, so a line starting with '#' is treated as a comment, not as a
	 * field.
	 */
	private static final char SEPARATEUR_DATEX = '#';

	/**
     * 
     * @param chemin chemin du fichier à charger
     */
    public FichierDATEX(String chemin) {
        // "champ#val#" splits at the first '#', giving valeur "val#", which toValeurDatex trims to
        // "val".
        super(chemin, SEPARATEUR_DATEX);
    }
    
    /**
     * Ajoute la valeur valeur dans le champ Datex de champ champ<br>
     * 
     * @param champ champ associé à <valeur> en initialisation
     * @param valeur valeur associée à <champ> en initialisation
     */
    public void ajouterNouvelleValeur(String champ, String valeur) {
    	Vchamp.add(champ);
    	Vvaleur.add(toValeurDatex(valeur));
    }

    /**
     * Extrait, si besoin la valeur du caractère qui sépare en fin de valeur
     * 
     * @param valeurFichier chaine de caractères à traiter
     * @return une chaine sans le caractère de fin @see {@link #SEPARATEUR_DATEX}
     */
    public String toValeurDatex(String valeurFichier) {
    	if (ConstantesGLS.estNulle(valeurFichier)) return ("");
        // Only one trailing separator is removed: "b#c#" becomes "b#c". An empty value returns
        // before charAt is reached.
        char dernierCaractere = valeurFichier.charAt(valeurFichier.length()-1);
        if (dernierCaractere == SEPARATEUR_DATEX) return valeurFichier.substring(0,valeurFichier.length()-1);
        else return valeurFichier;
    }

    /**
     * 
     * @param champ indice du champ à modifier dans le vecteur
     * @param valeur valeur associée du champ à modifier
     * @see #modifierValeur(int,String)
     */
    public void modifierValeur(int champ, String valeur) {
        Vvaleur.setElementAt(toValeurDatex(valeur), champ);
    }
    
    /**
     * Retourne la chaine de caractères correspondant au champ indice
     * 
     * @param i indice du champ à extraire 
     * @return une chaine au format champ#valeur#
     * @see #toDatex()
     */
    public String toDatex(int i) {
    	// Out-of-range indexes give "" instead of throwing.
    	if (i >= Vchamp.size() || i < 0) return "";
    	// Unlike getContenuSauvegarde, this adds the closing separator after the value.
    	return ((String) Vchamp.get(i)) + SEPARATEUR_DATEX + (String) Vvaleur.get(i) + SEPARATEUR_DATEX;
    }
    
    /**
     * Retourne un tableau des chaines de caractères correspondant aux couples champ/valeur
     * 
     * @return un tableau de chaines au format champ#valeur#
     * @see #toDatex(int)
     */
    public String[] toDatex() {
    	String[] listeChampsDatex = new String[Vchamp.size()];
    	for (int i = 0;i < Vchamp.size(); i++) listeChampsDatex[i] = toDatex(i);
    	return listeChampsDatex;
    }
}
