package gls.outils.fichier;

import java.util.Vector;

/**
 * Lecture d'un fichier MIF
 */
class MonFichierMif extends MonFichier {
    private String[] listeChamps = null;
    private int nbChamps;
    private Vector listePoints;

    /**
     * Constructeur de l'objet MonFichierMif
     * ouvrir le fichier "mif" en acces lecture uniquement
     */
    public MonFichierMif() {
        // Opens a file literally named "mif" in the working directory.
        super("mif", MonFichier.LECTURE);
    }

    /**
     * Constructeur de l'objet FichierMif
     * ouvrir le fichier "chemin" en acces lecture uniquement
     */
    public MonFichierMif(String chemin) {
        super(chemin, MonFichier.LECTURE);
    }

    /**
     * Gestion des donnees MIF - lecture des noms de champs
     */
    public void mettreEnMemoire() {
        boolean trouve = false;
        while (this.isReady() && !trouve) {
            try {
                String ligne = this.lire();
                // 8 is the length of "Columns ". For example, "Columns 3" gives 3 fields.
                if (ligne.startsWith("Columns ")) {
                    try {
                        this.nbChamps = Integer.parseInt(ligne.substring(8).trim()); // je connais le nombre de noms de champs
                        trouve = true;
                    } catch (Exception e) {
                        // A bad count does not stop the scan. Later lines are still searched for a
                        // valid header.
                        trouve = false;
                        System.out.println("#--> ERREUR NB CHAMPS "+ligne);
                    }
                }
            } catch (Exception e) {
                System.out.println("#--> ERREUR LECTURE "+e.toString());
            }
        }
        if (trouve) { // si trouve le nombre de champs
            System.out.println("!--> Nombre de champs : "+this.nbChamps);
            this.listeChamps = new String[nbChamps];
            for (int i = 0; (i < nbChamps) && this.isReady(); i++) {
                try {
                    String ligne = this.lire().trim(); // lire le nom du champ
                    // The name is the text before the first space. A line with no space throws
                    // here and leaves that slot null.
                    this.listeChamps[i] = ligne.substring(0, ligne.indexOf(' '));
                    System.out.println("+--> Champs "+this.listeChamps[i]);
                } catch (Exception e) {
                    System.out.println("#--> ERREUR LECTURE "+e.toString());
                }
            }
        }
    }
}
