package gls.outils.fichier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Vector;

/**
 * Classe de base pour la gestion de fichiers
 * lecture/ecriture de fichiers
 */
public class MonFichier {
    /**
     * Both streams stay null until ouvrir opens the one matching the access type.
     */
    private BufferedWriter fileWriter = null;
    private BufferedReader fileReader = null;
    /**
     * Text is encoded as ISO-8859-1 by default. Characters outside that set make a write throw.
     */
    public static final Charset DEFAUT_CHARSET = StandardCharsets.ISO_8859_1;

    protected File fichier = null;
    protected String chemin = null;
    protected int typeAcces;
    protected boolean fichierOuvert = false;

    public final static int ECRITURE = 1;
    public final static int LECTURE = 2;
    public final static int LECTURE_ECRITURE = 3;

    /**
     * Constructeur de l'objet MonFichier
     */
    public MonFichier() {

    }

    /**
     * Constructeur de l'objet Fichier
     * @param chemin nom du fichier entierement qualifie
     * @param typeAcces type d'acces sur le fichier
     */
    public MonFichier(String chemin, int typeAcces) {
        ouvrir(chemin, typeAcces);
    }
    /**
     * Constructeur de l'objet Fichier
     * @param chemin nom du fichier entierement qualifie
     * @param typeAcces type d'acces sur le fichier
     */
    public MonFichier(String chemin, int typeAcces, Charset c) {
        ouvrir(chemin, typeAcces, c);
    }


    /**
     * Ouvrir le fichier
     */
    public void ouvrir() {
        // Reopens with the last path and type. Before any ouvrir, chemin is null, so the object is
        // just marked closed with chemin "".
        ouvrir(chemin, typeAcces);
    }
    /**
     * Ouvrir le fichier suivant le type d'acces avec le jeu de caracteres par defaut
     * @param chemin nom du fichier entierement qualifie
     * @param typeAcces type d'acces sur le fichier
     */
    public void ouvrir(String chemin, int typeAcces) {
        ouvrir(chemin, typeAcces, DEFAUT_CHARSET);
    }

    /**
     * Ouvrir le fichier suivant le type d'acces
     * @param chemin nom du fichier entierement qualifie
     * @param typeAcces type d'acces sur le fichier
     */
    public void ouvrir(String chemin, int typeAcces, Charset c) {
        if (chemin != null) {
            this.chemin = chemin;
            this.typeAcces = typeAcces;
            try {
                if (fileReader != null) fileReader.close();
                if (fileWriter != null) fileWriter.close();
                switch (this.typeAcces) {
                    case ECRITURE :
                        fileWriter = Files.newBufferedWriter(Paths.get(chemin), c);
                        break;
                    case LECTURE :
                        fileReader = Files.newBufferedReader(Paths.get(chemin), c);
                        break;
                    case LECTURE_ECRITURE :
                        fileReader = Files.newBufferedReader(Paths.get(chemin), c);
                        fileWriter = Files.newBufferedWriter(Paths.get(chemin), c, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                        break;
                    default :
                        // Any unknown access type is handled as LECTURE.
                        fileReader = Files.newBufferedReader(Paths.get(chemin), c);
                        break;
                }
                // fichier is set only here. existe() and supprimer() need a prior successful open,
                // otherwise fichier is null.
                if (existe(chemin)) {
                    fichier = new File(chemin);
                    fichierOuvert = true;
                } else {
                    fichierOuvert = false;
                }
            } catch (FileNotFoundException fexcep) {
                fichierOuvert = false;
            } catch (IOException ioexcep) {
                // Other I/O errors are only printed. The caller must check isOpen().
                System.out.println("#--> ERREUR D'OUVERTURE "+ioexcep.toString());
                fichierOuvert = false;
            }
        } else {
            this.chemin = "";
            fichierOuvert = false;
        }
    }

//  ###################################################################################
//  -->> LOGIQUE Gerer le fichier
//  ###################################################################################

    /**
     * Retourner l'etat du fichier (ouvert ou ferme)
     */
    public boolean isOpen() {
        return fichierOuvert;
    }

    /**
     * Est-ce que le fichier est pret en lecture
     * @return true si pret en lecture, false sinon
     */
    public boolean isReady() {
        // Only LECTURE counts as readable. In LECTURE_ECRITURE this always returns false.
        if (this.typeAcces != MonFichier.LECTURE) {
            return false;
        }
        try {
            return this.fileReader.ready();
        } catch (Exception e) { }
        return false;
    }

    /**
     * Lire une ligne dans le fichier en ACCES LECTURE uniquement
     * @return la ligne si precedent test reussi (isReady), sinon vide
     */
    public String lire() throws Exception {
        if (this.typeAcces != MonFichier.LECTURE) {
            return "";
        }
        // readLine returns null at end of file.
        return this.fileReader.readLine();
    }

    /**
     * Lire toutes les lignes dans le fichier
     * @return la liste contenant les lignes si la lecture s'est bien passee
     */
    public Vector<String> lireTout() throws Exception {
        Vector<String> lignes = new Vector<>();
        // A line whose read throws stops the loop and the error is passed to the caller.
        while (this.isReady()) { // ligne suivante
            try {
                lignes.add(this.lire());
            } catch (Exception e) { throw e; }
        }
        return lignes;
    }

    /**
     * Tester l'existence du fichier ayant le nom 'chemin'
     * @return true si le fichier existe, false sinon
     */
    public static boolean existe(String chemin) {
        return (new File(chemin)).exists();
    }
    /**
     * Tester l'existence du fichier ouvert
     * @return true si le fichier existe, false sinon
     */
    public boolean existe() {
        return fichier.exists();
    }

    /**
     * Supprimer le fichier ouvert
     */
    public void supprimer() throws Exception {
        fichier.delete();
    }
    /**
     * Supprimer le fichier ayant le nom 'chemin'
     * @param chemin le nom complet du fichier
     */
    public static void supprimer(String chemin) throws Exception {
        (new File(chemin)).delete();
    }

    /**
     * Ecrire une ligne dans le fichier en ACCES ECRITURE uniquement
     * @param ligne ligne a ecrire dans le fichier
     */
    public void ecrire(String ligne) throws Exception {
        // Writes only in ECRITURE; in LECTURE_ECRITURE nothing is written. No newline is added.
        if (this.typeAcces != MonFichier.ECRITURE) {
            return;
        }
        fileWriter.write(ligne);
    }

    /**
     * Ecrire une serie de lignes dans le fichier en ACCES ECRITURE uniquement
     * @param lignes une serie de lignes
     */
    @SuppressWarnings("rawtypes")
    public void ecrire(Vector lignes) throws Exception {
        if (this.typeAcces != MonFichier.ECRITURE) {
            return;
        }
        if (lignes == null) {
            return;
        }
        String ligneAEcrire;
        for (Object ligne : lignes) {
            if (ligne instanceof String) {
                ligneAEcrire = (String) ligne;
            } else {
                // A null element throws NullPointerException here.
                ligneAEcrire = ligne.toString();
            }
            fileWriter.write(ligneAEcrire+'\n');
        }
    }
    /**
     * Ecrire une serie de lignes dans le fichier en ACCES ECRITURE uniquement
     * @param lignes une serie de lignes
     */
    public void ecrire(String[] lignes) throws Exception {
        if (this.typeAcces != MonFichier.ECRITURE) {
            return;
        }
        // A null array throws, unlike the Vector version.
        for (int i = 0; i < lignes.length; i++) {
            fileWriter.write(lignes[i]+'\n');
        }
    }

    /**
     * Fermer le reader en mode LECTURE ou le writer en mode ECRITURE
     */
    public void fermer() throws Exception {
        // Closing a stream that never opened throws NullPointerException.
        if ((this.typeAcces == MonFichier.LECTURE) || (this.typeAcces == MonFichier.LECTURE_ECRITURE)) {
            fileReader.close();
        }
        if ((this.typeAcces == MonFichier.ECRITURE) || (this.typeAcces == MonFichier.LECTURE_ECRITURE)) {
            fileWriter.close();
        }
        fichierOuvert = false;
    }
}
// --> MonFichier
