package gls.outils.fichier;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Classe d'affichage d'un gestionnaire de choix de fichiers sélectionnés par l'utilisateur
 */
public class MonChoixFichier extends JDialog implements ActionListener {
    private JLabel jlLibelle;
    private JTextField jtChemin;
    private JButton jbParcourir;
    private JButton jbAnnuler;
    private JButton jbOk;
    private JPanel jpBoutons;

    /**
     * file stays null until a file is approved in Parcourir. A path typed into the field does not
     * update it, so getPath and getFile can disagree.
     */
    private File file = null;
    private String monFiltre = "*";

    /**
     * Constructeur de l'objet MonChoixFichier
     * @param titre libelle affiche devant le chemin
     * @param filtre extension des fichiers proposes
     */
    public MonChoixFichier(String titre, String filtre) {
        Container content = this.getContentPane();
        this.jpBoutons = new JPanel(new GridLayout(1, 2));
        this.jlLibelle = new JLabel(titre);
        this.jtChemin = new JTextField();

        this.jbAnnuler = new JButton("Annuler");
        this.jbOk = new JButton("Ok");
        this.jbParcourir = new JButton("Parcourir");
        this.monFiltre = filtre;

        this.jbParcourir.addActionListener(this);
        this.jbParcourir.setActionCommand("parcourir");

        this.jbAnnuler.addActionListener(this);
        this.jbAnnuler.setActionCommand("annuler");

        this.jbOk.addActionListener(this);
        this.jbOk.setActionCommand("ok");

        jpBoutons.add(jbAnnuler);
        jpBoutons.add(jbOk);

        // One row of four cells: label, path field, Parcourir, and the Annuler/Ok pair.
        content.setLayout(new GridLayout(1, 4));

        content.add(this.jlLibelle);
        content.add(this.jtChemin);
        content.add(this.jbParcourir);
        content.add(this.jpBoutons);

        // Modal, so show() in afficher blocks until Ok or Annuler hides the dialog.
        this.setModal(true);
        this.pack();
    }

    /**
     * Affichage d'une boite de dialogue
     */
    public String afficher() {
        // Closing the window by its frame also ends the wait. The field's current text is then
        // returned unchanged.
        this.show();
        return this.getPath();
    }

    /**
     * Retourner le chemin du fichier (path + fileName)
     */
    public String getPath() {
        return this.jtChemin.getText();
    }

    /**
     * Definir le chemin du fichier selectionne
     */
    private void setPath(String chemin) {
        this.jtChemin.setText(chemin);
    }

    /**
     * Retourner le nom du repertoire (folder))
     */
    public String getFolder() {
        if (this.file != null) {
            return this.file.getParent();
        }
        return "";
    }

    /**
     * Retourner le nom du fichier selectionne
     */
    public String getFileName() {
        if (this.file != null) {
            return this.file.getName();
        }
        return "";
    }

    /**
     * Retourner le fichier selectionne
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Definir le fichier selectionne
     */
    private void setFile(File file) {
        this.file = file;
    }

    /**
     * Gestion des choix de l'utilisateur
     * @param evenement action sur un des boutons
     */
    @Override
    public void actionPerformed(ActionEvent evenement) {
        String action = evenement.getActionCommand();
        if (action.equals("parcourir")) {
            JFileChooser fileChooser = new JFileChooser(); // choix d'un fichier
            // The filter holds a single extension, the one given to the constructor.
            String[] extensions = { monFiltre }; // extensions du fichier
            fileChooser.setFileFilter(new MonFiltre(extensions, "Les fichiers "+monFiltre));
            // Browsing always starts in the working directory and does not start from the previous
            // choice.
            fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir"))); // repertoire par defaut
            int retour = fileChooser.showOpenDialog(this.jtChemin); // afficher la boite de dialogue
            if (retour == JFileChooser.APPROVE_OPTION) { // fichier choisi par l'utilisateur
                this.setFile(fileChooser.getSelectedFile());
                this.setPath(fileChooser.getSelectedFile().getAbsolutePath());
            }

        } else if (action.equals("annuler")) {
            // Clearing the field makes afficher return "". file is left as it was, so getFile
            // still returns any earlier selection.
            this.setPath("");
            this.setVisible(false);

        } else if (action.equals("ok")) {
            this.setVisible(false);
        }
    }


}
