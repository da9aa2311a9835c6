package gls.outils.fichier;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

/**
 * Classe de base pour les fichiers logs pour SERPE.
 * traces d'informations/erreurs ecrites dans un fichier ou affichees dans la console
 */
public class FichierLOG extends MonFichier {

    /**
     * Each instance has its own formatters. SimpleDateFormat keeps mutable state, so one
     * FichierLOG should not be written from several threads at once.
     */
    private DateFormat formatDateLog = new SimpleDateFormat("dd/MM/yyyy à HH:mm"); // format date/heure pour les logs d'execution
    /**
     * The file name is computed only when ouvrirDefaut runs. A run that passes midnight keeps
     * writing to the file opened at start.
     */
    private DateFormat formatDateFichierLog = new SimpleDateFormat("yyyyMMdd"); // format date pour nom du fichier de log

    /**
     * Niveau de generation de traces (erreurs, infos, debug, logs)
     */
    public static int NIVEAU_TRACES = 3;
    /**
     * Levels are cumulative because each writer tests NIVEAU_TRACES against a threshold: errors
     * need a level above 0, info above 1, debug and log above 2.
     */
    public static final int AUCUNE_TRACE = 0;
    public static final int TRACE_ERREUR = 1;
    public static final int TRACE_INFO = 2;
    public static final int TOUTES_TRACES = 3;
    /**
     * Type de sorties ecran / fichier
     */
    public static int TYPE_TRACES = 0;
    /**
     * Any TYPE_TRACES value other than these three makes every writer silently output nothing.
     */
    public static final int TYPE_FICHIER_ET_CONSOLE = 0;
    public static final int TYPE_CONSOLE = 1;
    public static final int TYPE_FICHIER = 2;

    private static final String CHEMIN_LOGS = "logs/";

    /**
     * Constructeur de l'objet FichierLOG
     */
    public FichierLOG() {
        // ouvrir le fichier "logs/SERPE_aaaammjj.log"
        ouvrirDefaut();
    }

    /**
     * Constructeur de l'objet FichierLOG
     * ouvrir le fichier "chemin"
     */
    public FichierLOG(String chemin) {
        // ECRITURE opens through Files.newBufferedWriter, which truncates an existing file, so
        // reopening the same path erases its earlier lines.
        super(chemin, MonFichier.ECRITURE);
    }

    /**
     * Constructeur de l'objet FichierLOG
     * Etablir un niveau de traces et le type de fichier LOG SERPE_aaaammjj.log
     */
    public FichierLOG(String chemin, int niveauTraces, int typeTraces) {
        super(chemin, MonFichier.ECRITURE);
        // These fields are static, so this changes the level and output type of every FichierLOG,
        // including ones already created.
        NIVEAU_TRACES = niveauTraces;
        TYPE_TRACES = typeTraces;
    }

    /**
     * Determiner le niveau de traces et le type de fichier LOG par defaut SERPE_aaaammjj.log
     */
    public FichierLOG(int niveauTraces, int typeTraces) {
        ouvrirDefaut();
        NIVEAU_TRACES = niveauTraces;
        TYPE_TRACES = typeTraces;
    }

    /**
     * Ouvrir SERPE_aaaammjj.log
     */
    public void ouvrirDefaut() {
        // When the check on logs/ returns false, the log is created in the working directory
        // instead.
        if (Fichier.verifierDossier(CHEMIN_LOGS)) {
            this.ouvrir(CHEMIN_LOGS + this.getNomFichier(), MonFichier.ECRITURE);
        } else {
            this.ouvrir(this.getNomFichier(), MonFichier.ECRITURE);
        }
    }

    /**
    * Retourner le nom du fichier log SERPE_aaaammjj.log
    */
    private String getNomFichier() {
        return "SERPE_"+formatDateFichierLog.format(GregorianCalendar.getInstance().getTime())+".log";
    }
    /**
    * Retourner la date au format
    */
    private String getDate() {
        return formatDateLog.format(GregorianCalendar.getInstance().getTime());
    }

    /**
    * Ecrire une erreur avec du caractere
    */
    public void erreur(String erreur) {
        ecrireErreur(erreur);
    }

    /**
    * Ecrire une erreur avec du caractere
    */
    public void ecrireErreur(String erreur) {
        // The console gets the bare message and the file gets the prefixed line. Write failures
        // are swallowed so logging never throws to the caller. Lines stay in the writer buffer
        // until it fills or fermer closes it.
        if (NIVEAU_TRACES > FichierLOG.AUCUNE_TRACE) {
            String log = "ERREUR "+this.getDate()+" # "+erreur;
            switch (TYPE_TRACES) {
                case FichierLOG.TYPE_FICHIER_ET_CONSOLE :
                    System.out.println(erreur);
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                case FichierLOG.TYPE_CONSOLE :
                    System.out.println(erreur);
                    break;
                case FichierLOG.TYPE_FICHIER :
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;

                default :
            }
        }
    }
    /**
    * Ecrire une information
    */
    public void info(String info) {
        ecrireInfo(info);
    }
    /**
    * Ecrire une information
    */
    public void ecrireInfo(String info) {
        if (NIVEAU_TRACES > FichierLOG.TRACE_ERREUR) {
            String log = "INFO "+this.getDate()+" # "+info;
            switch (TYPE_TRACES) {
                case FichierLOG.TYPE_FICHIER_ET_CONSOLE :
                    System.out.println(info);
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                case FichierLOG.TYPE_CONSOLE :
                    System.out.println(info);
                    break;
                case FichierLOG.TYPE_FICHIER :
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                default :
            }
        }
    }

    /**
    * Ecrire une trace en fonction du premier caractere
    * ! info ; + debug ; # erreur ; autres log
    */
    public void trace(String trace) {
        ecrireTrace(trace);
    }

    /**
    * Ecrire une trace en fonction du premier caractere
    * ! info ; + debug ; # erreur ; autres log
    */
    public void ecrireTrace(String trace) {
        // A null or empty trace is ignored.
        if ((trace == null) || (trace.length() <= 0)) {
            return;
        }
        // The marker character is not stripped and appears in the written message, for example
        // "#x" is written as "ERREUR ... # #x".
        switch (trace.charAt(0)) {
            case '!' : ecrireInfo(trace); break;
            case '+' : ecrireDebug(trace); break;
            case '#' : ecrireErreur(trace); break;
            default  : ecrireLog(trace);
        }
    }

    /**
    * Ecrire un message de debug
    */
    public void debug(String debug) {
        ecrireDebug(debug);
    }

    /**
    * Ecrire un message de debug
    */
    public void ecrireDebug(String debug) {
        if (NIVEAU_TRACES > FichierLOG.TRACE_INFO) {
            String log = "DEBUG "+this.getDate()+" # "+debug;
            switch (TYPE_TRACES) {
                case FichierLOG.TYPE_FICHIER_ET_CONSOLE :
                    System.out.println(debug);
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                case FichierLOG.TYPE_CONSOLE :
                    System.out.println(debug);
                    break;
                case FichierLOG.TYPE_FICHIER :
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                default :
            }
        }
    }

    /**
     * Ecrire un log
     */
    public void log(String message) {
        ecrireLog(message);
    }
    /**
     * Ecrire un log
     */
    public void ecrireLog(String message) {
        // Plain logs share the debug threshold, so they are dropped at TRACE_INFO and below.
        if (NIVEAU_TRACES > FichierLOG.TRACE_INFO) {
            String log = "LOG "+this.getDate()+" # "+message;
            switch (TYPE_TRACES) {
                case FichierLOG.TYPE_FICHIER_ET_CONSOLE :
                    System.out.println(message);
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                case FichierLOG.TYPE_CONSOLE :
                    System.out.println(message);
                    break;
                case FichierLOG.TYPE_FICHIER :
                    try { this.ecrire(log+'\n'); } catch (Exception e) { }
                    break;
                default :
            }
        }
    }
}
// --> FichierLOG
