/*
 * Keeps a table of numeric codes and labels in the Vchamp and Vvaleur vectors inherited from
 * FichierCONFIG, fills it through ajouterNouvelleValeur, and reads it back as parallel int and
 * String arrays.
 */
package prism.commun.fichier;

import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.util.Vector;

@SuppressWarnings("rawtypes")
public class FichierCONDITIONSCIRCULATION extends FichierCONFIG {

    public void chargerFichierConditionsCirculation(String nom) {
        ouvrirEtCharger(nom);
    }

    public void ajouterNouvelleValeur(final String code, final String libelle) {
        // A pair is kept only if the code is non-empty and passes GLS.estNumerique, and the label
        // is non-null and non-empty. Both vectors grow together, so index i matches in both.
        if (code != null && code.length() > 0 && GLS.estNumerique(code)) {
            if (libelle != null && !libelle.equals("")) {
                Vchamp.add(code);
                Vvaleur.add(libelle);
            }
        }
    }

    public int getNbCode() {
        return Vchamp.size();
    }

    public int[] getListeCode() {
        return vectorToInt(Vchamp);
    }

    public String[] getListeLibelle() {
        return vectorToString(Vvaleur);
    }

    /**
     * Returns null rather than an empty array when nothing was added, while getNbCode then gives
     * 0.
     */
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

    private int[] vectorToInt(Vector vec) {
        if (vec != null && vec.size() > 0) {
            final int[] donnees = new int[vec.size()];
            for (int i = 0; i < vec.size(); i++) {
                donnees[i] = GLS.getInt(GLS.getString(vec.get(i)));
            }
            return donnees;
        }
        return null;
    }
}
