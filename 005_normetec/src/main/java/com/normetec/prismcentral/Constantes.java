package com.normetec.prismcentral;

import com.normetec.prismandroid.model.Version;

/**
 * Constantes diverses
 */
public interface Constantes {

    /**
     * version de prism
     */
    Version VERSION = new Version(4, 13, 4);

    /**
     * Version de prism Central
     */
    Version VERSION_CENTRAL = new Version(5, 0, 0);
    /**
     * Version de prism Central  de la bêta
     */
    int VERSION_CENTRAL_BETA = 36;

    /**
     * Fichier de sauvegarde de la mainCourante
     */
    String FILE_MAINCOURANTE = "MainCourante";

    /**
     * Saut de ligne pour les fichiers d'export
     */
    String SAUTDELIGNE_FICHIER_EXPORT = "\n";



    /**
     * Nom du fichier export Barreau VH
     */
    String FILE_BARREAU_VH = "HistoriqueBarreauVH";

}
