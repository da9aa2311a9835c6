package com.normetec.prismcentral;

import com.normetec.prismcentral.export.i18n.ReportI18n;

/**
 * Constantes des exports CSV utilisees par prism-central
 * 
 * 
 */
public interface ConstantesCSV {

    /**
     * Nom du champ identifiant de l'event dans les fichier CSV
     */
    public static final String CSV_IDEVT = "ID EVT"; //$NON-NLS-1$

    /**
     * Nom du champ CT dans les fichier CSV
     */
    public static final String CSV_CT = ReportI18n.getString("global.centre"); //$NON-NLS-1$

    /**
     * Nom du champ coordDebut dans les fichier CSV
     */
    public static final String CSV_COORD_DEB = "CoordDebut"; //$NON-NLS-1$

    /**
     * Nom du champ coordFin dans les fichier CSV
     */
    public static final String CSV_COORD_FIN = "CoordFin"; //$NON-NLS-1$

    /**
     * Nom du champ delegation dans les fichier CSV
     */
    public static final String CSV_DELEGATION = ReportI18n.getString("global.delegation"); //$NON-NLS-1$

    /**
     * Nom du champ LU dans les fichier CSV
     */
    public static final String CSV_LU = "lu"; //$NON-NLS-1$

    /**
     * Nom du champ DateCreation dans les fichier CSV
     */
    public static final String CSV_DATE_CREATION = "Date création"; //$NON-NLS-1$

    /**
     * Nom du champ HeureCreation dans les fichier CSV
     */
    public static final String CSV_HEURE_CREATION = "Heure création"; //$NON-NLS-1$

    /**
     * Nom du champ DateMAJ dans les fichier CSV
     */
    public static final String CSV_DATE_MAJ = "Date mise à jour"; //$NON-NLS-1$

    /**
     * Nom du champ HeureMAJ dans les fichier CSV
     */
    public static final String CSV_HEURE_MAJ = "Heure mise à jour"; //$NON-NLS-1$

    /**
     * Nom du champ Termine dans les fichier CSV
     */
    public static final String CSV_TERMINE = "Terminé"; //$NON-NLS-1$

    /**
     * Nom du champ Annule dans les fichier CSV
     */
    public static final String CSV_ANNULE = "Annulé"; //$NON-NLS-1$

    /**
     * Nom du champ Programme dans les fichier CSV
     */
    public static final String CSV_PROGRAMME = "Programmé"; //$NON-NLS-1$

    /**
     * Nom du champ Erreur dans les fichier CSV
     */
    public static final String CSV_ERREUR = "Erreur"; //$NON-NLS-1$

    /**
     * Nom du champ CodeUtilisateur dans les fichier CSV
     */
    public static final String CSV_CODE_UTILISATEUR = "Code utilisateur"; //$NON-NLS-1$

    /**
     * Nom du champ CodeEvenement dans les fichier CSV
     */
    public static final String CSV_CODE_EVENEMENT = "Code événement"; //$NON-NLS-1$

    /**
     * Nom du champ Longueur dans les fichier CSV
     */
    public static final String CSV_LONGUEUR = "Longueur"; //$NON-NLS-1$

    /**
     * Nom du champ Description dans les fichier CSV
     */
    public static final String CSV_DESCRIPTION = "description"; //$NON-NLS-1$

    /**
     * Nom du champ Photos dans les fichier CSV
     */
    public static final String CSV_PHOTOS = "Photos"; //$NON-NLS-1$

    /**
     * Liste des libelles de constante utilisees pour ecrire les champs static dans le CSV
     */
    public static final String CHAMP_CSV_STATIC[] = {CSV_IDEVT, CSV_CT, CSV_COORD_DEB, CSV_COORD_FIN};

    /**
     * Liste des libelles de constante utilisees pour ecrire les champs dans le CSV
     */
    public static final String CHAMP_CSV_SYSTEME[] = {CSV_PHOTOS, CSV_DESCRIPTION, CSV_DELEGATION, CSV_LU,
            CSV_DATE_CREATION, CSV_DATE_MAJ, CSV_TERMINE, CSV_ANNULE, CSV_PROGRAMME, CSV_ERREUR, CSV_CODE_UTILISATEUR,
            CSV_CODE_EVENEMENT, CSV_LONGUEUR};

    /**
     * Liste des libelles de constante utilisees pour ecrire les champs dans le CSV
     */
    public static final String CHAMP_CSV_SYSTEME_DATE_HEURE_SEPARE[] = {CSV_PHOTOS, CSV_DESCRIPTION, CSV_DELEGATION,
            CSV_LU, CSV_DATE_CREATION, CSV_HEURE_CREATION, CSV_DATE_MAJ, CSV_HEURE_MAJ, CSV_TERMINE, CSV_ANNULE,
            CSV_PROGRAMME, CSV_ERREUR, CSV_CODE_UTILISATEUR, CSV_CODE_EVENEMENT, CSV_LONGUEUR};

    /**
     * Liste des libelles de constante utilisees pour ecrire les champs dans le CSV
     */
    public static final String CHAMP_CSV_NON_CALCULABLE[] = {CSV_DESCRIPTION, CSV_DELEGATION, CSV_LU, CSV_DATE_CREATION,
            CSV_DATE_MAJ, CSV_TERMINE, CSV_ANNULE, CSV_PROGRAMME, CSV_ERREUR, CSV_CODE_UTILISATEUR, CSV_CODE_EVENEMENT,
            CSV_LONGUEUR, CSV_IDEVT, CSV_CT, CSV_COORD_DEB, CSV_COORD_FIN, CSV_PHOTOS};

}
