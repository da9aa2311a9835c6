/*
 * Reads a text file line by line into a list of distinct lines. It drops empty lines, lines
 * starting with '-' or '#', duplicates, and lines longer than getLongueurMax. Loading happens in
 * the constructor and the file is closed afterwards; the accessors then read from the list only.
 */
package gls.outils.fichier;

import gls.outils.GLS;

import java.util.Vector;

/**
 * Lit un fichier de données.
 * <br><br>
 * Chaque ligne constitue une donnée. Elle est stockée dans un vecteur.
 *
 */
public class FichierDONNEES extends MonFichier {
    protected Vector listeDonnees = new Vector();
    
    public FichierDONNEES(String fichier) {
        super(fichier, 2);
        charger();
    }

    protected void charger() {
       if (!isOpen()) return;
        String tmp = "";
        try {
            while (isReady()) {
                // If lire fails, tmp keeps the previous line, which the duplicate check in
                // valeurOk then rejects.
                try { tmp = lire(); } catch (Exception e) {System.out.println("ERREUR LECTURE FICHIER " + e); e.printStackTrace();}
                ajouterValeur(tmp);
            }
        } catch (Exception ex) { System.out.println("ERREUR CHARGEMENT FICHIER "+ex);ex.printStackTrace(); }
        try { fermer(); } catch (Exception e) {}
    }

    protected boolean valeurOk(String valeur) {
        // The empty check comes first, so charAt(0) is never reached on an empty string.
        if (!valeur.equals("") && valeur.charAt(0) != '-' && valeur.charAt(0) != '#' &&
            getIndiceChamp(valeur) == -1 && longueurOk(valeur)) return true;
        return false;
    }

    protected boolean longueurOk(String valeur) {
        // -1 means no limit. getLongueurMax is called during the constructor, so an override runs
        // before the subclass's own fields are initialised.
        int longueurMax = getLongueurMax();
        GLS.getLogs().debug("Valeur source " +valeur.length()+" -- "+longueurMax);
        if (longueurMax != -1) {
            if (valeur.length() > longueurMax) return false;
        }
        return true;
    }

    protected int getLongueurMax() {
        return -1;
    }

    protected void ajouterValeur(String valeur) {
        if (valeurOk(valeur)) ajouterNouvelleValeur(valeur);
    }

    protected void ajouterNouvelleValeur(String valeur) {
        listeDonnees.add(valeur);
    }


    protected int getIndiceChamp(String champ) {
        // Linear search, so loading n lines costs about n squared comparisons.
        for (int i = 0; i < listeDonnees.size(); i++) {
            if (GLS.getString(listeDonnees.get(i)).equals(champ)) return i;
        }
        return -1;
    }
    public Vector getListeDonneesVecteur() {
        return listeDonnees;
    }
   
    public String[] getListeDonneesString() {
        // Returns null, not an empty array, when there is no line.
        if (listeDonnees != null && listeDonnees.size() > 0) {
            String[] donnees = new String[listeDonnees.size()] ;
            for (int i = 0; i < listeDonnees.size(); i++) donnees[i] = GLS.getString(listeDonnees.get(i));
            return donnees;
        }
        return null;
    }
    
    public String getDonnee(int indice) {
        if (indice < listeDonnees.size() && indice > -1) return GLS.getString(listeDonnees.get(indice));
        return null;
    }
    
    public boolean estVide() {
        if (listeDonnees != null && listeDonnees.size() > 0) return false;
        return true;
    }
}
