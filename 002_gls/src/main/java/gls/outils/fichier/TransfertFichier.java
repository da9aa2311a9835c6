package gls.outils.fichier;

import gls.outils.GLS;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Classe utilitaire de transfert de GROS fichiers
 * Le programme transfere les fichiers un a un suivant les reglages dans config.jcfg (delai, source, destination)
 */
public class TransfertFichier extends JFrame implements ActionListener {
    private Timer timer; // timer commandant la copie du fichier suivant
    private FichierCONFIG config = new FichierCONFIG("config.jcfg"); // fichier de stockage des parametres pour le transfert

    private int iFichierCourant;
    private String source; // dossier source
    private String destination; // dossier destination
    private String[] fichiersATraiter; // liste des fichiers a traiter
    private int nbFichiers;
    /**
     * Field initializers run in declaration order, so config must stay declared before delai.
     */
    private int delai = config.getInt("delai", 2); // delai entre deux copies en secondes (par defaut 2s)
    private JLabel label;


    /**
    * Constructeur
    */
    public TransfertFichier() {
        // Delay is in milliseconds, so delai 2 gives 2000 ms between copies.
        timer = new Timer(delai*1000, this);
        source = Fichier.completerChemin(config.getString("source")); // completer le source si DOIT
        destination = Fichier.completerChemin(config.getString("destination")); // completer le destination si DOIT

        Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize(); // 1) recuperer largeur et hauteur de l'ecran
        Dimension mysize = getSize(); // 2) recuperer largeur et hauteur de ma fenetre
        label = new JLabel();
        GLS.fixerTailleObjet(label, 800, 100);

        getContentPane().add(label);

        pack();

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setLocation((screensize.width - mysize.width)/2, (screensize.height - mysize.height)/2); // 3) centrer la fenetre
        screensize = null; // 4) nettoyer les objet temporaires
        mysize = null;

        this.setResizable(false);
        this.setVisible(true);
    }

    /**
     * Lancement du traitement des fichiers
     */
    public void lancer() {
        File dossierSource = new File(source); // dossier des fichiers a transferer
        iFichierCourant = 0;
        label.setText("Lancement du transfert des fichiers toutes les "+delai+" seconde(s)");
        // list() returns bare names. Each copy path is built by concatenating one of them with
        // source or destination, so both must end with a separator.
        fichiersATraiter = dossierSource.list();
        if (!GLS.estVide(fichiersATraiter)) { // s'il y a des fichiers a traiter dans le repertoire source
            nbFichiers = fichiersATraiter.length;
            timer.start();
        } else {
            label.setText("Aucun fichier à traiter");
            this.setVisible(false);
            System.exit(0);
        }
    }

    /**
     * Methode principale du programme pour creer la fenetre et lancer le transfert
     */
    public static void main(String... args) {
        TransfertFichier transfertFichier = new TransfertFichier();
        transfertFichier.lancer();
    }

    /**
     * Copier le fichier courant
     */
    public void copierFichierCourant() {
        String fichierSource = source.concat(fichiersATraiter[iFichierCourant]);
        String fichierDestination = destination.concat(fichiersATraiter[iFichierCourant]);
        // The timer is stopped during the copy so a slow copy is not triggered again. The delay
        // then counts from the end of the previous copy.
        timer.stop();
        try {
            label.setText("Copie de "+fichierSource+" vers "+fichierDestination+" ("+(iFichierCourant+1)+"/"+nbFichiers+") - "+Fichier.copier(fichierSource, fichierDestination));
        } catch (Exception e) {
            label.setText("Erreur lors de la copie de "+fichierSource+" vers "+fichierDestination);
        }
        // The index advances even after a failed copy, so a failed file is never retried.
        iFichierCourant++;
        if (iFichierCourant < nbFichiers) {
            timer.start();
        } else {
            System.out.println("Traitement terminé");
            this.setVisible(false);
            // Ends the whole JVM once the last file has been handled.
            System.exit(0);
        }
    }

    /**
     * Gestion des actions du timer
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        this.copierFichierCourant();
    }
}
// --> TransfertFichier
