/*
 * Loads a code and label table into the inherited Vchamp and Vvaleur vectors, keeping only codes
 * whose first character is in a list given at load time.
 */
package prism.commun.fichier;

import gls.outils.fichier.FichierCONFIG;

import java.util.Vector;

@SuppressWarnings("rawtypes")
public class FichierEMPLACEMENT extends FichierCONFIG {

    private String[] listeCode;

    public void chargerFichierEmplacement(String nom, String[] listeCode) {
        // Stored before loading so that the list is in place for any estValide call made while the
        // file is read.
        this.listeCode = listeCode;
        ouvrirEtCharger(nom);
    }

    public void ajouterNouvelleValeur(final String code, final String libelle) {
        if (code != null && code.length() > 0) {
            if (libelle != null && !libelle.equals("") && estValide(code)) {
                Vchamp.add(code);
                Vvaleur.add(libelle);
            }
        }
    }

    public boolean estValide(final String code) {
        boolean trouve = false;
        int i = 0;
        boolean fin = false;
        // Only the first character is compared. With listeCode {"A","B"}, code B12 gives B, misses
        // at index 0, matches at index 1 and returns true. The code must be non-empty, and
        // listeCode must be non-null with at least one entry.
        final String s = code.substring(0, 1);
        while (!trouve && !fin) {
            if (listeCode[i].equals(s)) {
                trouve = true;
            }
            ++i;
            fin = i == listeCode.length;
        }
        return trouve;
    }

    public int getNbCode() {
        return Vchamp.size();
    }

    public String[] getListeCode() {
        return vectorToString(Vchamp);
    }

    public String[] getListeLibelle() {
        return vectorToString(Vvaleur);
    }

    private String[] vectorToString(Vector vec) {
        if (vec != null && vec.size() > 0) {
            final String[] donnees = new String[vec.size()];
            for (int i = 0; i < vec.size(); i++) {
                donnees[i] = (String) vec.get(i);
            }
            return donnees;
        }
        return null;
    }
}
