/*
 * Reads a key=value file where each key names a layer and each value is a ;-separated entry,
 * gathering several entries per layer. The base loader replaces existing fields, so a repeated
 * layer reaches modifierValeur, which here appends the entry instead of overwriting it. getChamps
 * then turns one layer's entries into four parallel arrays.
 */
package gls.outils.fichier;

import symelin.ICouche;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;

import java.util.Vector;

/**
 * Interprète un fichier d'infobulles.<br>
 * <br>
 * Chaque champ est le nom d'une couche. Chaque valeur contient au moins 2 éléments séparés par ; :
 * indice_colonne;libelle[;image[;multiLabel]]<br>
 * Une même couche peut apparaître sur plusieurs lignes, les valeurs sont alors cumulées.
 */
public class FichierINFOBULLE extends FichierCONFIG {

    public FichierINFOBULLE(String fichier) {
        super(fichier);
    }
    
    public void ajouterNouvelleValeur(String champ, String valeur) {
        // A field is created only for a non-empty name and value, a layer that
        // LocalisationInfo.getCouche resolves, and at least two parts. Otherwise the line is
        // dropped, and a later line for the same layer starts the field.
        if (LocalisationInfo.estVide(champ) || LocalisationInfo.estVide(valeur)) return;
        ICouche couche = LocalisationInfo.getCouche(champ);
        if (couche != null) {
            String[] val = valeur.split(SEPARATEUR_TABLEAU);
            if (val.length >= 2) {
                Vector vec = new Vector();
                vec.add(val);

                Vchamp.add(champ);
                Vvaleur.add(vec);
            }
        }
    }

    public void modifierValeur(int indiceChamp, String valeur) {
        if (LocalisationInfo.estVide(valeur)) return;
        String[] val = valeur.split(SEPARATEUR_TABLEAU);
        // Appends to the entry list created by ajouterNouvelleValeur; lines with fewer than two
        // parts are ignored.
        if (val.length >= 2) ((Vector)Vvaleur.get(indiceChamp)).add(val);
    }

    public String getCouche(int indice) {
        return (String)Vchamp.get(indice);
    }

    public int getNbChamps() {
        // Returns -1 rather than 0 when nothing was loaded.
        if (!estVide()) return Vchamp.size();
        return -1;
    }

    public Vector getChamps(int indice) {
        Vector vec = ((Vector)Vvaleur.get(indice));
        int[] indices = new int[vec.size()];
        String[] valeurs = new String[vec.size()];
        boolean[] multiLabel = new boolean[vec.size()];
        String images[] = new String[vec.size()];

        for (int i = 0; i < vec.size(); i++) {
            String[]  val = ((String[])vec.get(i));
            // If any entry's column index comes back as -1, the whole layer yields null.
            int iTmp = ConstantesGLS.getInt(val[0]);

            if (iTmp==-1) return null;
            indices[i] = iTmp;

            String tmp = val[1];
            // Example: "2;Nom" gives index 2, label "Nom : ", image "" and multiLabel true. An
            // empty label stays empty, without the suffix.
            if (!ConstantesGLS.estVide(tmp)) valeurs[i] = val[1] + " : ";
            else valeurs[i] = "";
            if (val.length > 2) {
                images[i] = ConstantesGLS.getString(val[2],"");
                if (val.length > 3)
                    multiLabel[i] = ConstantesGLS.getBoolean(val[3], true);
                else
                    multiLabel[i] = true;
            } else {
                multiLabel[i] = true;
                images[i] = "";
            }
        }

        // Order of the result: indices, labels, images, then multiLabel flags, each array indexed
        // like the entries.
        Vector vecFinal = new Vector();
        vecFinal.add(indices);
        vecFinal.add(valeurs);
        vecFinal.add(images);
        vecFinal.add(multiLabel);

        return vecFinal;
    }
}
