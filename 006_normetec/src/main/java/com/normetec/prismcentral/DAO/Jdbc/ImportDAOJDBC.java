/*
 * Imports rows from a CSV file into the database, one method for users and one for operating
 * levels, each following the same path. The file is chosen, then the import only runs if it
 * reports ready. A key column is resolved from the header, falling back to a fixed index, and the
 * file is loaded. Each row is bound into a single prepared statement that is reused for every row.
 * A failing row is logged and skipped, while any other error ends the import. The connection and
 * statement are opened per call and closed in finally.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCSV;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

public class ImportDAOJDBC implements IImportDAO {
	/**
	 * Prefix put in front of the log messages of this class.
	 */
	private static final String LOG = "ImportDAOJDBC";
    /**
     * Champ d'entête du fichier (ID)
     */
    private static final String CHAMP_CLE_ID_NIVEAU = "ID";
    /**
     * Key column used for the operating-level import when the "ID" header cannot be resolved.
     */
    private static final int INDICE_CHAMP_ID_NIVEAU = 0;

    /**
     * Champ d'entête du fichier (Identifiant du poste)
     */
    private static final String CHAMP_CLE_UTILISATEUR = "sna";
    /**
     * Indice du champ NomPoste
     */
    private static final int INDICE_CHAMP_NOM_DEFAUT = 1;
    
    /**
     * Indice du champ identifiant du poste
     */
    private static final int INDICE_CHAMP_SNA_DEFAUT = 0;
    
    /**
     * Indice du champ délégation poste
     */
    private static final int INDICE_CHAMP_DELEGATION_DEFAUT = 2;
    
    /**
     * Indice du champ centre poste
     */
    private static final int INDICE_CHAMP_CENTRE_DEFAUT = 3;
    
    /**
     * Indice du champ Nom profil poste
     */
    private static final int INDICE_CHAMP_PROFIL_DEFAUT = 4;
    
    
    /**
     * Indice du champ Mot de passe poste
     */
    private static final int INDICE_CHAMP_PASSWORD_DEFAUT = 5;
    
    /**
     * Supplies a fresh connection for each import call; that connection is closed before the
     * method returns.
     */
    private DAOFactory daoFactory;

    /**
     * Requête d'insertion des nouveaux utilisateurs
     */
    private static final String INSERT_UTILISATEUR = "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur) "
            + "values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?)),?,1,now(),?,1,0,1,0,nextval('k_userid'));";

    /**
     * Requête d'insertion des nouveaux niveaux d'exploitation
     */
    private static final String INSERT_NIVEAU_EXPLOITATION = "INSERT INTO donnees_metier.niveau_exploitation"
            + "(description, departementprdebut, axe, coordonnees, "
            + "abscisseprdebut,prdebut, id, departementprfin, longueur, "
            + "prfin, abscisseprfin,niveau,delegation,centre) "
            + "VALUES (?, ?, ?, ?, ?," + "?, ?, ?, ?, ?, ?," + "?,?,?);";
    
    public ImportDAOJDBC(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }
    
    /**
     * Inserts one prism.utilisateur row per CSV line. The field positions are fixed: sna 0, nom 1,
     * delegation 2, centre 3, profile name 4 and password 5. The header index found below is only
     * passed to setIndiceChampCle and never used to read fields.
     */
    @Override
    public void importUtilisateurs(String fichierCSV) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        FichierCSV f = null;
        // Ouvrir et charger le fichier des utilisateurs importables
        if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
        	// The given path is used only when it is non-empty and the file exists; otherwise the
        	// no-argument FichierCSV is used. If that constructor throws, the error is logged and
        	// f stays null, so nothing is imported.
        	f = new FichierCSV(fichierCSV);
        } else {
        	try {
				f = new FichierCSV();
			} catch (Exception e) {
				Log.error("ERREUR fichier impossible à ouvrir",e);
			}
        }
        
        // The ternary lets the start of the import be logged even when no file object could be
        // built.
        Log.info(LOG + "Début de l'importation du fichier - "+(f != null ? f.getCheminFichier() : null));
        // When the file is missing or not ready, the method returns without error or further
        // logging.
        if (f != null && f.isReady()) {
            try {
                int indice;
                try {
                    // Any failure to find the "sna" header falls back to column 0.
                    indice = f.getIndiceChamp(CHAMP_CLE_UTILISATEUR);
                } catch (Exception ex) {
                    indice = INDICE_CHAMP_SNA_DEFAUT;
                }

                // The key column is set after initialiser and before charger, so it is in place
                // when the rows are loaded.
                f.initialiser();
                f.setIndiceChampCle(indice);
                f.charger();

                connection = daoFactory.getConnection();
                // The statement is prepared once for all rows. Its fifth parameter is a profile
                // name, which the subquery turns into a profile id by a case-insensitive match.
                // synchrodate comes from now(), id_utilisateur comes from the k_userid sequence,
                // and the other columns are literals.
                pstm = connection.prepareStatement(INSERT_UTILISATEUR);

                // Each row needs at least six fields. A shorter row throws
                // ArrayIndexOutOfBoundsException outside the per-row try block, which ends the
                // whole import through the outer catch.
                for (String[] ligne : f.values()) {

                    // JDBC parameters are 1-based and i++ binds before incrementing. For example,
                    // nom is bound at 1 and sna at 2, and the password ends up at 7.
                    int i = 1;

                    pstm.setString(i++, ligne[INDICE_CHAMP_NOM_DEFAUT]);
                    pstm.setString(i++, ligne[INDICE_CHAMP_SNA_DEFAUT]);
                    // An empty delegation or centre is bound as SQL NULL rather than as an empty
                    // string.
                    if (GLS.estVide(ligne[INDICE_CHAMP_DELEGATION_DEFAUT])) {
                        pstm.setNull(i++, Types.VARCHAR);
                    } else {
                        pstm.setString(i++, ligne[INDICE_CHAMP_DELEGATION_DEFAUT]);
                    }
                    if (GLS.estVide(ligne[INDICE_CHAMP_CENTRE_DEFAUT])) {
                        pstm.setNull(i++, Types.VARCHAR);
                    } else {
                        pstm.setString(i++, ligne[INDICE_CHAMP_CENTRE_DEFAUT]);
                    }
                    
                    pstm.setString(i++, ligne[INDICE_CHAMP_PROFIL_DEFAUT]);
                    
                    // Parameter 6 (mse) is the same for every row and is read from the
                    // "zoneroutiere" configuration entry on each iteration.
                    pstm.setString(i++, ConfigurationFactory.getInstance().get("zoneroutiere"));
                    pstm.setString(i++, ligne[INDICE_CHAMP_PASSWORD_DEFAUT]);
                    
                    // A rejected insert is logged with the row content, and the loop goes on to
                    // the next row.
                    try {
                        pstm.execute();
                    } catch (Exception e) {
                    	Log.error(LOG.concat(" - Erreur importation utilisateur").concat(GLS.getString(ligne)), e);
                    }
                    // Clears the bindings so that no value from one row can carry over to the
                    // next.
                    pstm.clearParameters();
                }
            } catch (Exception e) {
                Log.error("erreur lors de l'import des utilisateurs", e);
            } finally {
                // Runs whether the loop finished or stopped early; rs is never assigned, so it is
                // passed as null.
                DAOUtil.close(connection, pstm, rs);

            }

        }

    }
    
    
    /**
     * Inserts one donnees_metier.niveau_exploitation row per CSV line. The fixed CSV positions
     * are: id 0, axe 1, prdebut 2, abscisseprdebut 3, prfin 4, abscisseprfin 5, niveau 6,
     * delegation 7 and centre 8. Rows need at least nine fields, and a shorter row ends the import
     * through the outer catch.
     */
    @Override
    public void importNiveauxExploitation(String fichierCSV) {
    	   Connection connection = null;
           PreparedStatement pstm = null;
           ResultSet rs = null;

           FichierCSV f = null;
           // Ouvrir et charger le fichier des niveaux d'exploitation importables
           if (!GLS.estVide(fichierCSV) && Fichier.existe(fichierCSV)) {
           	f = new FichierCSV(fichierCSV);
           } else {
           	try {
   				f = new FichierCSV();
   			} catch (Exception e) {
   				Log.error("ERREUR fichier impossible à ouvrir",e);
   			}
           }
           
           Log.info(LOG + "Début de l'importation du fichier - "+(f != null ? f.getCheminFichier() : null));
           if (f != null && f.isReady()) {
               try {
                   int indice;
                   try {
                       indice = f.getIndiceChamp(CHAMP_CLE_ID_NIVEAU);
                   } catch (Exception ex) {
                       indice = INDICE_CHAMP_ID_NIVEAU;
                   }

                   f.initialiser();
                   f.setIndiceChampCle(indice);
                   f.charger();

                   connection = daoFactory.getConnection();
                   pstm = connection.prepareStatement(INSERT_NIVEAU_EXPLOITATION);

                   for (String[] ligne : f.values()) {

                       // Starts at 0 because ++i increments before binding, so the first parameter
                       // is 1 and the last of the 14 is centre. description and both departement
                       // columns get "-", coordonnees gets NULL and longueur gets -1. Numeric
                       // fields go through GLS.getInt.
                       int i = 0;

                       // description
                       pstm.setString(++i, "-");
                       // `departementprdebut`
                       pstm.setString(++i, "-");
                       // `axe`,
                       pstm.setString(++i, ligne[1]);
                       // `coordonnees`
                       pstm.setNull(++i, Types.NULL);
                       // `abscisseprdebut`,
                       pstm.setInt(++i, GLS.getInt(ligne[3]));
                       // `prdebut`,
                       pstm.setInt(++i, GLS.getInt(ligne[2]));
                       // `id`,
                       pstm.setInt(++i, GLS.getInt(ligne[0]));
                       // `departementprfin`,
                       pstm.setString(++i, "-");
                       // `longueur`,
                       pstm.setInt(++i, -1);
                       // `prfin`,
                       pstm.setInt(++i, GLS.getInt(ligne[4]));
                       // `abscisseprfin`,
                       pstm.setInt(++i, GLS.getInt(ligne[5]));
                       // `niveau`
                       pstm.setString(++i, ligne[6]);
                       // `delegation
                       pstm.setString(++i, ligne[7]);
                       //`centre`
                       pstm.setString(++i, ligne[8]);
                       // A rejected insert is logged with the row, and the next row is still
                       // processed.
                       try {
                           pstm.execute();
                       } catch (Exception e) {
                       	Log.error(LOG.concat(" - Erreur importation niveau exploitation").concat(GLS.getString(ligne)), e);
                       }
                       pstm.clearParameters();
                   }
               } catch (Exception e) {
                   Log.error("erreur lors de l'import des utilisateurs", e);
               } finally {
                   DAOUtil.close(connection, pstm, rs);

               }

           }


    }
    
}
