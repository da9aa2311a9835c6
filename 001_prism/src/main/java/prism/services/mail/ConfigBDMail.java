/*
 * Holds the database layout for the mail and publication features as interface constants. Each
 * table has column-name constants, a String array of its columns, an int array of per-column
 * format codes, a table name, and a TableSQL built from the name and both arrays. The format
 * arrays come from literals or from the static creerFormat helpers at the bottom. Those helpers
 * allocate an array sized to the column count and set only the non-zero codes. Several column
 * constants are reused across tables, so the link and catalogue tables share column names with the
 * tables they join.
 */
package prism.services.mail;

import gls.outils.sql.TableSQL;

public interface ConfigBDMail {
    // table listeDestinataireMail
    String                              CHAMP_LISTE_DESTINATAIRE_ID             = "id_liste_destinataire_mail";
    String                              CHAMP_LISTE_DESTINATAIRE_NOM            = "nom_liste_destinataire_mail";
    String                              CHAMP_LISTE_DESTINATAIRE_ZONE_ROUTIERE  = "zone_routiere";
    /**
     * Column order fixes which entry of FORMAT_LISTE_DESTINATAIRES applies to each column, by
     * index; adding a column here means lengthening the helper's array too.
     */
    String[]                            CHAMPS_LISTE_DESTINATAIRES              = { CHAMP_LISTE_DESTINATAIRE_ID, CHAMP_LISTE_DESTINATAIRE_NOM, CHAMP_LISTE_DESTINATAIRE_ZONE_ROUTIERE };
    /**
     * Resolves to {1, 0, 0}: the helper sets index 0 and Java leaves the other ints at zero.
     */
    int[]                               FORMAT_LISTE_DESTINATAIRES              = creerFormatListeDestinataires();
    String                              NOM_TABLE_LISTE_DESTINATAIRE            = "liste_destinataire_mail";
    /**
     * Built from arrays declared above it; interface fields initialize in textual order, so each
     * TableSQL line must stay after its CHAMPS and FORMAT arrays.
     */
    TableSQL                            TABLE_LISTE_DESTINATAIRE                = new TableSQL(NOM_TABLE_LISTE_DESTINATAIRE, CHAMPS_LISTE_DESTINATAIRES, FORMAT_LISTE_DESTINATAIRES);
    
    // table Destinataire
    String                              CHAMP_DESTINATAIRE_ID                   = "id_destinataire";
    String                              CHAMP_DESTINATAIRE_MAIL                 = "mail";
    String                              CHAMP_DESTINATAIRE_NOM                  = "nom_destinataire_mail";
    String                              CHAMP_DESTINATAIRE_PRENOM               = "prenom_destinataire_mail";
    String                              CHAMP_DESTINATAIRE_CATEGORIE            = "nom_categorie_destinataire_mail";
    String          CHAMP_DESTINATAIRE_ZONEROUTIERE                             = "mse";
    /**
     * The same column order governs FORMAT_DESTINATAIRES, so both arrays change together.
     */
    String[]                            CHAMPS_DESTINATAIRES                    = { CHAMP_DESTINATAIRE_ID, CHAMP_DESTINATAIRE_MAIL, CHAMP_DESTINATAIRE_NOM, CHAMP_DESTINATAIRE_PRENOM,
        CHAMP_DESTINATAIRE_CATEGORIE, CHAMP_DESTINATAIRE_ZONEROUTIERE };
    /**
     * Resolves to {1, 0, 0, 0, 0, 0}, one code for each of the six columns.
     */
    int[]                               FORMAT_DESTINATAIRES                    = creerFormatDestinataires();
    String                              NOM_TABLE_DESTINATAIRE                  = "destinataire_mail";
    TableSQL                            TABLE_DESTINATAIRE                      = new TableSQL(NOM_TABLE_DESTINATAIRE, CHAMPS_DESTINATAIRES, FORMAT_DESTINATAIRES);
    
    // table liaison entre les listes et les destinataires
    String[]                            CHAMPS_LIEN_DESTINATAIRES               = { CHAMP_LISTE_DESTINATAIRE_ID, CHAMP_DESTINATAIRE_ID };
    /**
     * Both link columns get code 1, the same code the id columns receive at index 0 in their own
     * tables.
     */
    int[]                               FORMAT_LIEN_DESTINATAIRES               = { 1, 1 };
    String                              NOM_TABLE_LIEN_DESTINATAIRE             = "lien_destinataire";
    TableSQL                            TABLE_LIEN_DESTINATAIRE                 = new TableSQL(NOM_TABLE_LIEN_DESTINATAIRE, CHAMPS_LIEN_DESTINATAIRES, FORMAT_LIEN_DESTINATAIRES);
    
    // table catalogue des categories de destinataire
    String[]                            CHAMPS_CATEGORIE                        = { CHAMP_DESTINATAIRE_CATEGORIE };
    /**
     * Single column reusing CHAMP_DESTINATAIRE_CATEGORIE, so destinataire_mail and this catalogue
     * share that column name.
     */
    int[]                               FORMAT_CATEGORIE                        = { 0 };
    String                              NOM_TABLE_CATEGORIE                     = "categorie_destinataire_mail";
    TableSQL                            TABLE_CATEGORIE                         = new TableSQL(NOM_TABLE_CATEGORIE, CHAMPS_CATEGORIE, FORMAT_CATEGORIE);
    
    // table fichier_publication
    String                              CHAMP_NOM_FICHIER_PUBLICATION           = "nom_fichier_publication";
    String                              CHAMP_DATE_FICHIER_PUBLICATION          = "date_fichier_publication";
    /**
     * Also the first column of type_fichier_publication, so publication files and their types
     * share this column name.
     */
    String                              CHAMP_CODE_TYPE_FICHIER_PUBLICATION     = "code_type_fichier_publication";
    String                              CHAMP_OBJET_FICHIER_PUBLICATION         = "objet_fichier_publication";
    String                              CHAMP_CORPS_FICHIER_PUBLICATION         = "corps_fichier_publication";
    String                             CHAMP_ZONEROUTIERE_FICHIER_PUBLICATION   = "zoneroutiere";
            
    
    String[]                            CHAMPS_FICHIER_PUBLICATION              = { CHAMP_NOM_FICHIER_PUBLICATION, CHAMP_DATE_FICHIER_PUBLICATION, CHAMP_CODE_TYPE_FICHIER_PUBLICATION,
        CHAMP_OBJET_FICHIER_PUBLICATION, CHAMP_CORPS_FICHIER_PUBLICATION, CHAMP_ZONEROUTIERE_FICHIER_PUBLICATION};
    /**
     * Resolves to {0, 6, 1, 0, 0, 0}: the date column gets 6, the type code gets 1, the rest stay
     * zero.
     */
    int[]                               FORMAT_FICHIER_PUBLICATION              = creerFormatFichierPublication();
    String                              NOM_TABLE_FICHIER_PUBLICATION           = "fichier_publication";
    TableSQL                            TABLE_FICHIER_PUBLICATION               = new TableSQL(NOM_TABLE_FICHIER_PUBLICATION, CHAMPS_FICHIER_PUBLICATION, FORMAT_FICHIER_PUBLICATION);
    
    // table type_fichier_publication
    String                              CHAMP_LIBELLE_TYPE_FICHIER_PUBLICATION  = "libelle_type_fichier_publication";
    String[]                            CHAMPS_TYPE_FICHIER_PUBLICATION         = { CHAMP_CODE_TYPE_FICHIER_PUBLICATION, CHAMP_LIBELLE_TYPE_FICHIER_PUBLICATION };
    /**
     * Resolves to {1, 0}: only the code column gets a non-zero code.
     */
    int[]                               FORMAT_TYPE_FICHIER_PUBLICATION         = creerFormatTypeFichierPublication();
    String                              NOM_TABLE_TYPE_FICHIER_PUBLICATION      = "type_fichier_publication";
    TableSQL                            TABLE_TYPE_FICHIER_PUBLICATION          = new TableSQL(NOM_TABLE_TYPE_FICHIER_PUBLICATION, CHAMPS_TYPE_FICHIER_PUBLICATION, FORMAT_TYPE_FICHIER_PUBLICATION);
    
    // table de lien entre fichier_publication et destinataire_mail
    String[]                            CHAMPS_LIEN_FICHIER_PUBLICATION_DESTINATAIRES    = { CHAMP_NOM_FICHIER_PUBLICATION, CHAMP_LISTE_DESTINATAIRE_ID };
    /**
     * Resolves to {0, 1}. The second column is the recipient list id, so this table links files to
     * lists rather than to single recipients.
     */
    int[]                               FORMAT_LIEN_FICHIER_PUBLICATION_DESTINARAIRES    = creerFormatLienFichierPublicationDestinataires();
    String                              NOM_TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES = "lien_fichier_publication_destinataires";
    TableSQL                            TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES     = new TableSQL(NOM_TABLE_LIEN_FICHIER_PUBLICATION_DESTINATAIRES, CHAMPS_LIEN_FICHIER_PUBLICATION_DESTINATAIRES, FORMAT_LIEN_FICHIER_PUBLICATION_DESTINARAIRES);
    
    /**
     * Length 3 matches CHAMPS_LISTE_DESTINATAIRES, so entry i is the code for column i.
     */
    static int[] creerFormatListeDestinataires() {
        int[] format = new int[3];
        format[0] = 1;
        return format;
    }
    
    /**
     * Length 6 covers every destinataire column through the mse zone column; only the id at index
     * 0 is set.
     */
    static int[] creerFormatDestinataires() {
        int[] format = new int[6];
        format[0] = 1;
        return format;
    }
    
    /**
     * Index 1 is the date column and index 2 the type code; the name, subject, body and zone
     * columns keep 0.
     */
    static int[] creerFormatFichierPublication() {
        int[] format = new int[6];
        format[1] = 6;
        format[2] = 1;
        return format;
    }

    /**
     * Two entries, matching code and label.
     */
    static int[] creerFormatTypeFichierPublication() {
        int[] format = new int[2];
        format[0] = 1;
        return format;
    }
    
    /**
     * Only index 1, the list id, is set; the file-name column at index 0 keeps 0.
     */
    static int[] creerFormatLienFichierPublicationDestinataires() {
        int[] format = new int[2];
        format[1] = 1;
        return format;
    }
    
    
}
