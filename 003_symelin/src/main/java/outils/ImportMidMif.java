/*
 * Converts MID/MIF pairs into binary DON attribute files and CTR geometry files, either one pair
 * chosen in AWT dialogs or every .mid file of a directory tree, through the window or headless
 * through goNoIHM. Each conversion first reads the MIF header to learn the column count, names and
 * char widths (ouvertureFilein for the window, ouvertureFileIn for batch). It then runs
 * controleSaisie, controleFileMid, ecritureFileMid and ecritureFileMif in that order. The steps
 * share state through instance fields: file paths, nbvar, SEPARATOR, taillevar, nblignemid and the
 * per-column controls. AWT controls double as the settings store, so headless runs still create
 * them.
 */
package outils;

import commun.UnPoint;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

/**
 * Classe de convertion d'un fichier MID en DON et d'un fichier MIF en CTR
 * l'outils permet de convertir un seul fichier MID/MIF ou
 * l'ensemble des fichiers MID/MIF d'un répertoire et de ses sous répertoires
 * pour chaque fichier MID/MIF un fichier DON/CTR associé est crée et déposé dans le répertoire passé en paramètre
 * la conversion des fichiers LL en UTM est directement possible
 * la methode goNoIHM permet un lancement sans IHM
 *
 */
public class ImportMidMif {

    //---------------------------------------------------------
    // Declaration de variables

    // Parametres l'outils:
    //zone UTM lors de la convertion en UTM par defaut la zone 30 est utilisée
    private int ZONE_UTM=30;
    // Separateur par defaut dans le fichier MID
    private char SEPARATOR='\t';
    // Separateur par defaut a utiliser
    private char delimiteurParDefaut = SEPARATOR;
    // Booleen indiquant si on convertie les donnees en LL en UTM
    private boolean conversionLLtoUTM = true;
    // Variables graphiques.
    private JFrame f;
    private JToolBar toolbar;
    private JButton jbFichier;
    private JButton jbRepertoire;
    private MenuBar mb;
    private Menu mfile;
    private MenuItem mfileo, mdiro, mfiles, mfileq;
    private FileDialog fd;
    private Dialog derr;
    private Panel perr;
    private Button okerr;
    private Label lberr;
    /**
     * Modal dialogs built in goIhm: ffichier asks for the four file paths of one conversion,
     * fRepertoire for the source and destination directories plus separator and UTM settings.
     */
    private Dialog ffichier,fRepertoire;
    /**
     * Reassigned by each init method, so after goIhm it holds the directory dialog's list, whose
     * selected index (0 tab, 1 semicolon, 2 comma) fermetureFramefRepertoire turns into
     * delimiteurParDefaut.
     */
    private List flsep;
    /**
     * Keeps the single-file dialog's list after initChoixRepertoire overwrites flsep;
     * fermetureFrameffichier matches its selected label against the three separator names.
     */
    private List flsepFichier;
     private JCheckBox jckbConversion;
    private JTextField jtfZoneUTM;
    /**
     * Both init methods reassign these layout panels and the OK/Cancel buttons; each dialog keeps
     * its own instances only through the components already added to it.
     */
    private Panel fpcentre, fpsud, fpest, fpouest, fpnord;
    private Label flmid, flmif, fldon, flctr;
    private Button fbmid, fbmif, fbdon, fbctr, fbok, fbanul;
    private TextField ftmid, ftmif, ftdon, ftctr;

    /**
     * Directory dialog controls; verfierRepertoire reads the two path fields, which the getters at
     * the end also expose.
     */
    private Label flRepMidMif, flRepDonCtr;
    private Button fbRepMidMif, fbRepDonCtr;
    private TextField ftRepMidMif, ftRepDonCtr;

    /**
     * pnord is an eight-row grid; ouvertureFilein clears it and refills it with rows pnord1 to
     * pnord5 for the header fields of the file being edited.
     */
    private Panel pnord, pnord1, pnord2, pnord3, pnord4, pnord5, pnord6, pnord7, psud, pcentre;
    private ScrollPane pcentres;
    /**
     * One row panel per MIF column, created only by ouvertureFilein; the batch reader
     * ouvertureFileIn builds the per-column controls without any rows.
     */
    private Panel[] pcentrei;
    private Button verif;
    private Label lbnbvar, lbligne, lbthem, lbtypfic, lbentete, lbnctr;
    private TextField tfnbvar, tfligne, tfthem, tfnctr;
    /**
     * Per-column arrays sized nbvar and rebuilt at each header read, so they always match the last
     * MIF opened.
     */
    private Label[] lbvarn;
    private TextField[] tfnomvar, tfcomvar;
    /**
     * Statique or Flux; Flux writes 'f' instead of 's' in the DON header and, per controleSaisie,
     * needs at least two columns with the second of type C.
     */
    private Choice chtypfic;
    /**
     * First letter of each choice (C, E, D or I) decides both the check in controleFileMid and the
     * encoding in ecritureFileMid: C as padded chars, E as an int, D as a float; column 1 offers
     * only C.
     */
    private Choice[] chtypvar;
    // Autres variables
    // Noms des fichiers
    private String femid, femif, fomid, fomif;
    //Nombre de variables
    private int nbvar;
    // Nombre de lignes du fichier in
    private int nblignemif;
    // Nombre de lignes du fichier out
    private int nblignemid;
    // Position de la variable courrante
    private int posvar;
    // Taille de chque variables
    private int[] taillevar;
    /**
     * Character widths declared for char columns in the MIF header, parsed by ouvertureFileIn; 0
     * for other columns and in the window path, where ouvertureFilein only allocates the array.
     */
    private int[] taillevarTmp;
    // Indique si l'entete du dernier fichier MIF a ete lu
    private boolean enteteLue;
    // Permet de gerer le fuseau UTM 
    private int zoneUTM = ZONE_UTM;



    /**
     * Fonction principale exécutée lors du lancement du jar exécutable
	 * Elle lance l'IHM permettant de convertir un fichier MID/MIF ou un répertoire
     * @throws java.io.IOException L'exception indique que le répertoire ou fichier n'existe pas
     */
    public static void main(String[] args)
            throws IOException {


        // Creation d'un objet sur cette classe et lancement du traitement.
        ImportMidMif donimport = new ImportMidMif();
        // Only the window is built here; processing is then driven by the listeners it registers.
        donimport.goIhm();


    }

    /**
     * Lancement de l'outils hors IHM
	 * Le premier argument detend l'adresse du répertoire source
	 * Le deuxième argument l'adresse du répertoire de destination
	 * Les fichiers DON/CTR sont créé mais pas supprimé
     * @param args argument de lancement voir ci dessus
	 * @throws java.io.IOException peut survenir si un des fichiers n'est pas trouvé
     */
    public void goNoIHM(String[] args)
            throws IOException {

        // Both arguments are required; a shorter array throws ArrayIndexOutOfBoundsException
        // before anything is created.
        String source = args[0];
        String destination = args[1];
        File dirSource = new File(source);
        File dirDestination = new File(destination);

        // The destination tree is created before the source is checked, so a wrong source still
        // leaves the destination directory behind.
        if (!dirDestination.exists()) {
            dirDestination.mkdirs();
        }

        // Headless mode has no window to report in, so the process ends with status 1 after
        // printing the message.
        if (!dirSource.isDirectory()) {
            System.out.println("Ce n'est pas répertoire " + dirSource.getName());
            System.exit(1);
        }

        // controleSaisie, convertion and the writers read the theme name, contour name and file
        // type from these AWT controls, so headless runs create them without any window; selecting
        // index 0 makes every file Statique.
        chtypfic = new Choice();
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.select(0);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);
        // MonFiltre receives .mid as its only extension; the listing in convertion reaches
        // subdirectories only if the filter returns them alongside the .mid files.
        Vector extension = new Vector<String>();
        extension.add(".mid");
        MonFiltre filtre = new MonFiltre(extension);
        convertion(dirSource, dirDestination, filtre);
    }

    /**
     * Opération de conversion d'un répertoire
	 * Chaque fichier trouvé (sauf les répertoires) est converti en DON/CTR dans la destination
	 * appelé récursivement pour traiter les sous répertoires
     * @param source répertoire source
     * @param dest répertoire de destination
     * @param filtre filtre sur les fichier recherché ici MID
     */
    private void convertion(File source, File dest, MonFiltre filtre) {
        File[] listSource;
        // listFiles returns null when source cannot be listed, in which case reading length throws
        // NullPointerException.
        listSource = source.listFiles(filtre);
        for (int i = 0; i < listSource.length; i++) {
            if (listSource[i].isDirectory()) {
                System.out.println(listSource[i].getPath());
                // Both separator kinds are turned into '/' so the last element gives the
                // subdirectory name; for example a source folder nord is mirrored as dest/nord
                // before recursing into it.
                String[] decomposition = listSource[i].getPath().replace('\\', '/').split("/");
                File dirDestination = new File(dest.getPath() + "/" + decomposition[decomposition.length - 1]);
                if (!dirDestination.exists()) {
                    dirDestination.mkdirs();
                }
                convertion(listSource[i], dirDestination, filtre);
            } else {
                System.out.println("Conversion en cours....");
                // Drops the last four characters, the .mid extension: a/b/roads.mid gives
                // nomFichier roads and nomFichierComplet a/b/roads, so the MIF is expected beside
                // the MID with the same base name, and outputs become dest/roads.don and
                // dest/roads.ctr.
                String nomFichier = listSource[i].getName().substring(0, listSource[i].getName().length() - 4);
                String nomFichierComplet = listSource[i].getPath().substring(0, listSource[i].getPath().length() - 4);
                femid = nomFichierComplet+".mid";
                fomid = dest.getPath() + "/" + nomFichier + ".don";
                femif = nomFichierComplet+".mif";
                fomif = dest.getPath() + "/" + nomFichier + ".ctr";
                // Theme and contour names are cut to 15 characters because controleSaisie rejects
                // longer themes and both headers hold exactly 15; communes_bretagne (17) becomes
                // communes_bretag. A base name holding a character controleSaisie forbids, such as
                // '-' or a space, still makes that file fail.
                if (nomFichier.length() > 15) {
                    nomFichier = nomFichier.substring(0, 15);
                }
                tfthem.setText(nomFichier);
                tfnctr.setText(nomFichier);
                // The conversion runs only when the header was fully read; otherwise the error has
                // been reported and the loop moves on. controle(false) shows errors but no success
                // message per file.
                ouvertureFileIn();
                if (enteteLue) {
                    controle(false);
                }
            }
        }
    }


    /**
     * Builds the main window, both selection dialogs and the modal message dialog, and gives each
     * control an EcouteImportMidMif listener carrying a one-letter code and this instance. It must
     * run before the methods that use these AWT fields, and creating derr makes afficheDerr show
     * dialogs instead of printing.
     */
    public void goIhm() {
        // Creation fenetre principale.
        f = new JFrame();

        // Capture des clicks appli.
        f.addWindowListener(new WindowAdapter() {
            // Closing the main window ends the whole process, whatever conversion is in progress.
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        // Menu et toolbar
        mb = new MenuBar();
        mfile = new Menu("Fichier");
        mfileo = new MenuItem("Ouvrir");
        mfileo.addActionListener(new EcouteImportMidMif('o', this));
        mdiro = new MenuItem("Ouvrir un répertoire");
        mdiro.addActionListener(new EcouteImportMidMif('d', this));
        mfileq = new MenuItem("Quitter");
        mfileq.addActionListener(new EcouteImportMidMif('q', this));

        mfile.add(mfileo);
        mfile.add(mdiro);
        mfile.add(mfileq);
        mb.add(mfile);
        // Barre Outils
        toolbar = new JToolBar();
        jbFichier = new JButton("Fichier");
        jbFichier.addActionListener(new EcouteImportMidMif('o', this));

        jbRepertoire = new JButton("Conversion");
        jbRepertoire.addActionListener(new EcouteImportMidMif('d', this));

        // Only the Conversion button is placed in the frame's content pane, so the 100 by 100
        // frame shown below contains just that button.
        f.getContentPane().add(jbRepertoire);
        // One FileDialog is shared by the four recupNomFic methods, which switch its mode and
        // title before each use.
        fd = new FileDialog(f);

        // Panels pour interface homme machine
        pnord = new Panel();
        // Eight single-column rows: the toolbar takes the first, and ouvertureFilein clears the
        // grid and adds its rows again.
        pnord.setLayout(new GridLayout(8, 1));
        pnord.add(toolbar);
        pnord1 = new Panel();
        pnord1.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord2 = new Panel();
        pnord2.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord3 = new Panel();
        pnord3.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord4 = new Panel();
        pnord4.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord5 = new Panel();
        pnord5.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord6 = new Panel();
        pnord6.setLayout(new FlowLayout(FlowLayout.LEFT));
        pnord7 = new Panel();
        pnord7.setLayout(new FlowLayout(FlowLayout.LEFT));

        // Frame de selection des fichiers
        initChoixFichierDonCtr();
        // Frame de selection des répertoires
        initChoixRepertoire();

        lbligne = new Label("Contenu de la première ligne :");
        tfligne = new TextField(50);
        tfligne.setEditable(false);
        lbnbvar = new Label("Nombre de variables trouvées :");
        tfnbvar = new TextField(3);
        tfnbvar.setEditable(false);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        tfthem.addTextListener(new EcouteImportMidMif('k', this));
        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);
        tfnctr.addTextListener(new EcouteImportMidMif('k', this));
        lbtypfic = new Label("Type du fichier :");
        chtypfic = new Choice();
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.addItemListener(new EcouteImportMidMif('k', this));
        lbentete = new Label("                               Nom Var                        Commentaire                                            Type");
        lbentete.setForeground(Color.blue);
        psud = new Panel();
        psud.setLayout(new FlowLayout(FlowLayout.RIGHT));
        verif = new Button("Creation des fichiers");
        verif.addActionListener(new EcouteImportMidMif('v', this));
        pcentre = new Panel();
        pcentres = new ScrollPane();
        pcentres.add(pcentre);
        // Frame des erreurs
        derr = new Dialog(f, "Erreur", true);
        perr = new Panel();
        lberr = new Label("   ", Label.CENTER);
        lberr.setBackground(Color.lightGray);
        okerr = new Button("OK");
        okerr.addActionListener(new EcouteImportMidMif('e', this));
        derr.add("Center", lberr);
        derr.add("South", perr);
        perr.add(okerr);

        f.addWindowListener(new ImportMifMidWindowListener());
        f.setSize(100, 100);
        f.setVisible(true);
    }

    /**
     * initialisation de la fenètre de selection des fichiers DON/CTR à fabriquer
     */
    private void initChoixFichierDonCtr() {
        ffichier = new Dialog(f);
        // Affichage du separateur
        flsep = new List(3);
        // The single-file dialog offers only Virgule, so with selection 0 fermetureFrameffichier
        // sets the separator to a comma.
        flsep.add("Virgule");

        flsep.select(0);
        flsepFichier = flsep;

        fbmid = new Button("Ouvrir fichier MID");
        fbmid.addActionListener(new EcouteImportMidMif('1', this));
        fbmif = new Button("Ouvrir fichier MIF");
        fbmif.addActionListener(new EcouteImportMidMif('2', this));
        fbdon = new Button("Sauvegarder fichier DON");
        fbdon.addActionListener(new EcouteImportMidMif('3', this));
        fbctr = new Button("Sauvegarder fichier CTR");
        fbctr.addActionListener(new EcouteImportMidMif('4', this));
        fbok = new Button("OK");
        fbok.addActionListener(new EcouteImportMidMif('5', this));
        fbanul = new Button("Annuler");
        fbanul.addActionListener(new EcouteImportMidMif('6', this));

        ftmid = new TextField(50);
        ftmif = new TextField(50);
        ftdon = new TextField(50);
        ftctr = new TextField(50);

        flmid = new Label("Fichier MID : ");
        flmif = new Label("Fichier MIF : ");
        fldon = new Label("Fichier DON : ");
        flctr = new Label("Fichier CTR : ");

        fpcentre = new Panel();
        fpouest = new Panel();
        fpest = new Panel();
        fpsud = new Panel();
        fpnord = new Panel();
        // West, centre and east columns each have four rows, so the label, path field and button
        // of each file line up row by row.
        fpouest.setLayout(new GridLayout(4, 1));
        fpcentre.setLayout(new GridLayout(4, 1));
        fpest.setLayout(new GridLayout(4, 1));

        fpouest.add(flmid);
        fpcentre.add(ftmid);
        fpest.add(fbmid);
        fpouest.add(flmif);
        fpcentre.add(ftmif);
        fpest.add(fbmif);
        fpouest.add(fldon);
        fpcentre.add(ftdon);
        fpest.add(fbdon);
        fpouest.add(flctr);
        fpcentre.add(ftctr);
        fpest.add(fbctr);
        fpsud.add(fbanul);
        fpsud.add(fbok);
        fpnord.add(new Label("Separteur champs fichier MID : "));
        fpnord.add(flsep);

        ffichier.add("North", fpnord);
        ffichier.add("West", fpouest);
        ffichier.add("Center", fpcentre);
        ffichier.add("East", fpest);
        ffichier.add("South", fpsud);
    }

    /**
     * Initialisation de la fenètre de selection des répertoire
     */
    private void initChoixRepertoire() {
        fRepertoire = new Dialog(f);
        // Affichage du separateur
        flsep = new List(3);
        flsep.add("Tabulation");
        flsep.add("Point virgule");
        flsep.add("Virgule");

        flsep.select(0);
        // Unticked at start while conversionLLtoUTM starts true; the directory conversion copies
        // the box state before running, so window batch runs convert only when ticked, whereas
        // goNoIHM always converts.
        jckbConversion = new JCheckBox("Conversion en UTM");
        // Parsed by fermetureFramefRepertoire; text that is not an integer falls back to ZONE_UTM.
        jtfZoneUTM = new JTextField("30");
        fbRepMidMif = new Button("Ouvrir répertoire");
        fbRepMidMif.addActionListener(new EcouteImportMidMif('r', this));
        fbRepDonCtr = new Button("Sauvegarder répertoire");
        fbRepDonCtr.addActionListener(new EcouteImportMidMif('s', this));
        fbok = new Button("OK");
        fbok.addActionListener(new EcouteImportMidMif('7', this));
        fbanul = new Button("Annuler");
        fbanul.addActionListener(new EcouteImportMidMif('8', this));

        ftRepMidMif = new TextField(50);
        ftRepDonCtr = new TextField(50);

        flRepMidMif = new Label("Répertoire MID/MIF : ");
        flRepDonCtr = new Label("Répertoire DON/CTR : ");

        fpcentre = new Panel();
        fpouest = new Panel();
        fpest = new Panel();
        fpsud = new Panel();
        fpnord = new Panel();
        fpouest.setLayout(new GridLayout(4, 1));
        fpcentre.setLayout(new GridLayout(4, 1));
        fpest.setLayout(new GridLayout(4, 1));

        fpouest.add(flRepMidMif);
        fpcentre.add(ftRepMidMif);
        fpest.add(fbRepMidMif);
        fpouest.add(flRepDonCtr);
        fpcentre.add(ftRepDonCtr);
        fpest.add(fbRepDonCtr);
        fpsud.add(fbanul);
        fpsud.add(fbok);
        fpnord.add(new Label("Separteur champs fichier MID : "));
        fpnord.add(flsep);
        fpnord.add(jckbConversion);
        fpnord.add(new JLabel("     Zone UTM:"));
        fpnord.add(jtfZoneUTM);
        fRepertoire.add("North", fpnord);
        fRepertoire.add("West", fpouest);
        fRepertoire.add("Center", fpcentre);
        fRepertoire.add("East", fpest);
        fRepertoire.add("South", fpsud);
    }

    /**
     * The AWT FileDialog is modal, so setVisible returns once the user closes it; getFile is null
     * on cancel and the field then keeps its previous text.
     */
    public void recupNomFicMif() {
        fd.setMode(FileDialog.LOAD);
        fd.setTitle("Fichier MIF");
        fd.setVisible(true);
        if (fd.getFile() != null) {
            ftmif.setText(fd.getDirectory() + fd.getFile());
        }
    }

    public void recupNomFicMid() {
        fd.setMode(FileDialog.LOAD);
        fd.setTitle("Fichier MID");
        fd.setVisible(true);
        if (fd.getFile() != null) {
            ftmid.setText(fd.getDirectory() + fd.getFile());
        }
    }

    public void recupNomFicCtr() {
        fd.setMode(FileDialog.SAVE);
        fd.setTitle("Fichier CTR");
        fd.setVisible(true);
        if (fd.getFile() != null) {
            ftctr.setText(fd.getDirectory() + fd.getFile());
        }
    }

    /**
     * A new chooser is built on each call and restricted to directories; when nothing is chosen
     * getSelectedFile stays null and the field is left unchanged.
     */
    public void recupRepertoire(String title, TextField texte) {
        JFileChooser fc = new JFileChooser();
		//Seulement les répertoire sont sélectionnable
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.showOpenDialog(f);
        if (fc.getSelectedFile() != null) {
            texte.setText(fc.getSelectedFile().getPath());
        }
    }

    public void recupNomFicDon() {
        fd.setMode(FileDialog.SAVE);
        fd.setTitle("Fichier DON");
        fd.setVisible(true);
        if (fd.getFile() != null) {
            ftdon.setText(fd.getDirectory() + fd.getFile());
        }
    }

    /**
     * Ouvre le fichier Mif et lit des paramètres clé
     * appelé depuis l'IHM pour affiché cet IHM
     */
    public void ouvertureFilein() {
        String ligmif;
        StringTokenizer lignes;

        int i;
        String lignef = new String();
        try {
            // Reads lines until the first token is exactly Columns, case-sensitively unlike
            // ouvertureFileIn; if the file ends first, readLine gives null and building the
            // tokenizer throws, and a blank line makes nextToken throw, both reported by the last
            // catch.
            BufferedReader mif = new BufferedReader(new FileReader(femif), 60000);
            do {
                ligmif = mif.readLine();
                lignes = new StringTokenizer(ligmif, " ");

            } while (lignes.nextToken().compareTo("Columns") != 0);
            // The token after Columns is the column count; Columns 3 gives nbvar 3, which sizes
            // every per-column array and the grid below.
            nbvar = Integer.parseInt(lignes.nextToken());

            // Clearing first lets a second file replace the previous file's rows instead of adding
            // to them.
            pnord.removeAll();
            psud.removeAll();
            pcentre.removeAll();

            pnord.add(pnord1);
            pnord.add(pnord2);
            pnord.add(pnord3);
            pnord.add(pnord4);
            pnord.add(pnord5);
            pnord1.add("Left", lbligne);
            pnord1.add("Left", tfligne);
            pnord2.add("Left", lbnbvar);
            pnord2.add("Left", tfnbvar);
            pnord3.add("Left", lbthem);
            pnord3.add("Left", tfthem);
            pnord3.add("Left", lbnctr);
            pnord3.add("Left", tfnctr);
            pnord4.add("Left", lbtypfic);
            pnord4.add("Left", chtypfic);
            pnord5.add("Left", lbentete);
            psud.add("Rigth", verif);
            tfnbvar.setText(String.valueOf(nbvar));
            // lignef is never assigned in this method, so the first-line field is shown empty.
            tfligne.setText(lignef.substring(0));
            pcentre.setLayout(new GridLayout(nbvar, 1));
            pcentrei = new Panel[nbvar];
            lbvarn = new Label[nbvar];
            tfnomvar = new TextField[nbvar];
            tfcomvar = new TextField[nbvar];
            chtypvar = new Choice[nbvar];
            taillevarTmp = new int[nbvar];
            // Each column gets the default name v1, v2, and so on, and its comment is the first
            // token of its MIF column line, so NOM Char(30) gives the comment NOM.
            for (i = 0; i < nbvar; i++) {
                pcentrei[i] = new Panel();
                pcentrei[i].setLayout(new FlowLayout(FlowLayout.LEFT));
                pcentre.add(pcentrei[i]);
                lbvarn[i] = new Label("Variable " + String.valueOf(i + 1) + " : ");
                lbvarn[i].setForeground(Color.blue);
                tfnomvar[i] = new TextField(8);
                tfnomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                tfcomvar[i] = new TextField(50);
                tfcomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                chtypvar[i] = new Choice();
                chtypvar[i].addItem("C");
                if (i > 0) {
                    chtypvar[i].addItem("E");
                    chtypvar[i].addItem("D");
                    chtypvar[i].addItem("I");
                }
                pcentrei[i].add(lbvarn[i]);
                pcentrei[i].add(tfnomvar[i]);
                pcentrei[i].add(tfcomvar[i]);
                pcentrei[i].add(chtypvar[i]);

                // Exactly one line is read per column, so the column lines must directly follow
                // the Columns line.
                lignes = new StringTokenizer(mif.readLine(), " \t");
                String token = null;

                lignes.hasMoreTokens();
                token = lignes.nextToken();

                tfcomvar[i].setText(token);
                tfnomvar[i].setText("v" + String.valueOf(i + 1));

            }
            mif.close();
            // Packing resizes the frame around the rows just built before it is shown again.
            f.pack();
            f.setVisible(true);
        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());

        } catch (Exception e) {
            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        }
    }

    /**
     * Ouvre le fichier Mif et lit des paramètres clé
     * En cas d'erreur la trace est affichée dans la sortie console
     * Fonction appelée si on traite d'un coup un ensemble de fichier
     */
    public void ouvertureFileIn() {
        String ligmif;
        StringTokenizer lignes = null;
        int i;
        String lignef = new String();
        BufferedReader mif = null;
        // Cleared first so that convertion skips this file when anything below fails.
        enteteLue = false;
        try {
            // Each file starts again from the chosen default, so a Delimiter line affects only the
            // file that contains it.
            SEPARATOR = delimiteurParDefaut;
            mif = new BufferedReader(new FileReader(femif), 60000);
            //Lecture de la description du fichier contour et changement du delimiteur si trouve
            ligmif = mif.readLine();
            boolean colonnesTrouvees = false;
            for (i = 0; i < 4; i++) {
                ligmif = mif.readLine();
                lignes = new StringTokenizer(ligmif, " ");
                String premier = lignes.nextToken();
                if (premier.equalsIgnoreCase("columns")) {
                    colonnesTrouvees = true;
                    break;
                }
                if (premier.compareToIgnoreCase("DELIMITER") == 0) {
                    String delimiteur = lignes.nextToken();

                    // Only a one-character quoted value is taken: the token "," has length 3 and
                    // charAt(1) gives the comma. Any other length keeps the default separator.
                    if (delimiteur.length() == 3) {
                        SEPARATOR = delimiteur.charAt(1);
                        System.out.println("Separateur trouvé: " + SEPARATOR);
                        // Breaking here ends the scan with colonnesTrouvees still false, so the
                        // loop below reads on until the Columns line.
                        break;
                    }
                }
            }
            // Reached whenever the four-line scan did not stop on Columns; the match ignores case,
            // and a null or blank line throws and is caught below.
            while (!colonnesTrouvees) {
                ligmif = mif.readLine();
                System.out.print(ligmif);
                lignes = new StringTokenizer(ligmif, " ");
                colonnesTrouvees = lignes.nextToken().toLowerCase().equals("columns");
            }
            // lignes still holds the Columns line, so its next token is the column count.
            nbvar = Integer.parseInt(lignes.nextToken());
            System.out.println("NbVar: " + nbvar);

            lbvarn = new Label[nbvar];
            tfnomvar = new TextField[nbvar];
            tfcomvar = new TextField[nbvar];
            chtypvar = new Choice[nbvar];
            taillevarTmp = new int[nbvar];

            for (i = 0; i < nbvar; i++) {
                lbvarn[i] = new Label("Variable " + String.valueOf(i + 1) + " : ");
                lbvarn[i].setForeground(Color.blue);
                tfnomvar[i] = new TextField(8);
                tfnomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                tfcomvar[i] = new TextField(50);
                tfcomvar[i].addTextListener(new EcouteImportMidMif('q', this));
                chtypvar[i] = new Choice();
                chtypvar[i].addItem("C");
                if (i > 0) {
                    chtypvar[i].addItem("E");
                    chtypvar[i].addItem("D");
                    chtypvar[i].addItem("I");
                }

                String l = mif.readLine();
                lignes = new StringTokenizer(l, " \t");
                String token = null;
                lignes.hasMoreTokens();
                token = lignes.nextToken();

                tfcomvar[i].setText(token);
                tfnomvar[i].setText("v" + String.valueOf(i + 1));
                // The second token is the declared type, lowercased so char matches Char and CHAR.
                if (lignes.hasMoreElements()) {
                    String type = lignes.nextToken().toLowerCase();
                    //Si le champs est un Char alors on récupère sa taille
                    if (type.indexOf("char") != -1) {

                        // The delimiter set is the characters space, c, h, a, r and the
                        // parentheses, so char(25) leaves only 25 and gives a width of 25. A type
                        // written Char (25) was already split at the space, yields no token here
                        // and keeps width 0.
                        StringTokenizer r = new StringTokenizer(type.toLowerCase()," char()");
                        if (r.hasMoreElements()) {
                            String m = r.nextToken();

                            taillevarTmp[i] = Integer.valueOf(m);
                            System.out.println(taillevarTmp[i]);
                        }
                    }
                }
            }

            mif.close();
            // Set only after the whole header was read; IOException and other errors are printed
            // to the console and leave it false.
            enteteLue = true;

        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader after an error as well; after a normal read it was already closed
            // and closing again has no effect.
            fermerFlux(mif);
        }
    }

    /**
     * Methode controle principal qui appelle les differentes methodes de controle
     */
    public void controle(boolean affichage) {

        // The order is required: controleSaisie checks names against the current SEPARATOR,
        // controleFileMid computes taillevar and nblignemid used by both writers, and
        // ecritureFileMif sets taillevar[0] to zero, which would change the DON column widths if
        // it ran first.
        try {
            controleSaisie();
            controleFileMid();
            ecritureFileMid();
            ecritureFileMif();

            // Batch runs pass false so no dialog stops at each successful file; errors are still
            // reported.
            if ( affichage ) {
                afficheDerr('A', "Fin du traitement, fichier Ok");
            }

        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (ExcepImportMidMif e) {
            afficheDerr('E', e.toString());
        } catch (NumberFormatException e) {
            // nblignemid holds the MID line being read when the parse failed, so the message gives
            // that line number.
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());

        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe importdon, message systeme: " + e.getMessage());
        }
    }

    /**
     * Methode de traitement des fichiers MID/MIF lorsqu'on utilise l'IHM
     * Cette methode bloque l'ensemble du traitement en cas d'erreur
     */
    public void controleIHM() {
        // Same sequence as controle, then lireMid and lireMif print the files just written to the
        // console; the final message is always attempted and any exception from it is ignored.
        try {
            controleSaisie();
            controleFileMid();
            ecritureFileMid();
            ecritureFileMif();
            lireMid();
            lireMif();
            try {
                afficheDerr('A', "Fin du traitement, fichier Ok");
            }catch(Exception e){}

        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (ExcepImportMidMif e) {
            afficheDerr('E', e.toString());
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());

        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe importdon,message systeme: " + e.getMessage());
        }
    }

    /**
     * Methode controle de saisie du nom du theme
     */
    public void controleSaisie() throws ExcepImportMidMif,Exception {
        int i, j, k;
        // Characters forbidden in theme and column names; comments are checked only against the
        // MID separator captured in tbCarInt2 when this method starts, so SEPARATOR must already
        // be set.
        char[] tbCarInt1 = {',', ';', '.', '-', ' ', ':', '?', '!', '/', '(', ')', '{', '}', '*', '=', '+'};
        char[] tbCarInt2 = {SEPARATOR};

        // The theme must have 1 to 15 characters, the size of the theme field written by
        // ecritureFileMid.
        if (tfthem.getText().length() == 0) {
            throw new ExcepImportMidMif("Nom du thème non saisi");
        }
        if (tfthem.getText().length() > 15) {
            throw new ExcepImportMidMif("Le nom du thème est supérieur à " + String.valueOf(15) + " caractères");
        }
        for (i = 0; i < tfthem.getText().length(); i++) {
            for (j = 0; j < tbCarInt1.length; j++) {
                if (tfthem.getText().charAt(i) == tbCarInt1[j]) {
                    throw new ExcepImportMidMif("Nom du thème : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
                }
            }
        }
        // Flux needs a second column of type C; reading chtypvar[1] on the next test is possible
        // only because this test has already thrown when nbvar is below 2.
        if (chtypfic.getSelectedItem().compareTo("Flux") == 0 && nbvar < 2) {
            throw new ExcepImportMidMif("Le fichier ne peut pas être de type Flux");
        }
        if (chtypfic.getSelectedItem().compareTo("Flux") == 0 && chtypvar[1].getSelectedItem().charAt(0) != 'C') {
            throw new ExcepImportMidMif("Le fichier est de type Flux, la variable 2 doit être de type caractère");
        }
        // Each name must have 1 to 8 characters and each comment 1 to 50, the widths of a DON
        // column descriptor; a MIF column name over 50 characters therefore rejects the file in
        // batch mode.
        for (i = 0; i < nbvar; i++) {
            if (tfnomvar[i].getText().length() == 0) {
                throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + " non saisi");
            }
            if (tfnomvar[i].getText().length() > 8) {
                throw new ExcepImportMidMif("Le nom de la variable " + String.valueOf(i + 1) + " est supérieur à " + String.valueOf(8) + " caractères");
            }
            for (j = 0; j < tfnomvar[i].getText().length(); j++) {
                for (k = 0; k < tbCarInt1.length; k++) {
                    if (tfnomvar[i].getText().charAt(j) == tbCarInt1[k]) {
                        throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + "  : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
                    }
                }
            }
            if (tfcomvar[i].getText().length() == 0) {
                throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i + 1) + " non saisi");
            }
            if (tfcomvar[i].getText().length() > 50) {
                throw new ExcepImportMidMif("Le commentaire de la variable " + String.valueOf(i + 1) + " est supérieur à " + String.valueOf(50) + " caractères");
            }
            for (j = 0; j < tfcomvar[i].getText().length(); j++) {
                for (k = 0; k < tbCarInt2.length; k++) {
                    if (tfcomvar[i].getText().charAt(j) == tbCarInt2[k]) {
                        throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i + 1) + "{" + tfcomvar[i].getText() + "}  : les caractères , ; . : + * =  sont interdits");
                    }
                }
            }
            // Each name is compared only with later ones, covering every pair once; the comparison
            // is case-sensitive, so V1 and v1 both pass.
            for (j = i + 1; j < nbvar; j++) {
                if (tfnomvar[i].getText().compareTo(tfnomvar[j].getText()) == 0) {
                    throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i + 1) + " non unique");
                }
            }
        }
    }

    /**
     * Methode controle du fichier MID
     */
    public void controleFileMid() throws IOException, ExcepImportMidMif, NumberFormatException, Exception {
        int i = 0, j = 0;
        String chaine = new String();
        // tabpos[k] is the start of field k and tabpos[nbvar] is one past the line end, so field i
        // spans tabpos[i] to tabpos[i+1] minus one, leaving out the separator.
        int[] tabpos = new int[nbvar + 1];
        taillevar = new int[nbvar];
        for (i = 0; i < nbvar; i++) {
            switch (chtypvar[i].getSelectedItem().charAt(0)) {

                case 'C':
                    taillevar[i] = (taillevarTmp[i] != 0 )?taillevarTmp[i]:0;
                    break;
                case 'E':
                    taillevar[i] = 4;
                    break;
                case 'D':
                    taillevar[i] = 4;
                    break;
            }
        }
        BufferedReader in = new BufferedReader(new FileReader(femid), 60000);
        try {
        String lignef = in.readLine();
        // Counts MID lines for the DON header; ecritureFileMid writes this value before
        // recounting.
        nblignemid = 0;
        while (lignef != null) {
            nblignemid++;
            j = 1;
            tabpos[0] = 0;
            // With a tab separator and nbvar 3, the line ab, tab, 12, tab, 3.5 has separators at 2
            // and 5, so tabpos is 0, 3, 6, 10 and the fields are ab, 12 and 3.5.
            tabpos[nbvar] = lignef.length() + 1;
            for (i = 0; i < lignef.length(); i++) {
                if (lignef.charAt(i) == SEPARATOR) {

                    // A separator found after nbvar minus one have been counted means one field
                    // too many, and the whole conversion stops on that line.
                    if (j == nbvar) {

                        throw new ExcepImportMidMif("La ligne " + String.valueOf(nblignemid) + " comporte plus de " + String.valueOf(nbvar) + " variable(s)");
                    }
                    //TODO vérifier le bon isolation des champs
                    tabpos[j] = i + 1;
                    j++;
                }
            }
            for (i = 0; i < nbvar; i++) {
                chaine = lignef.substring(tabpos[i], tabpos[i + 1] - 1);
                switch (chtypvar[i].getSelectedItem().charAt(0)) {

                    // C widths grow to the longest raw value, quotes included, so every record
                    // fits; a declared width of 10 and a 14-character value give 14.
                    case 'C':
                        if (taillevar[i] < chaine.length()) {
                            taillevar[i] = chaine.length();
                        }
                        break;
                    // Parsing only validates: a value that is not a valid int or float throws
                    // NumberFormatException up to controle.
                    case 'E':
                        if (chaine != "") {
                            int test = Integer.parseInt(chaine);
                        }
                        break;
                    case 'D':
                        if (chaine != "") {
                            Float.parseFloat(chaine);
                        }
                        break;
                }
            }
            lignef = in.readLine();


        }
        System.out.println("fin de controle mid");
        } finally {
        // Closing in finally frees the reader even when a line is rejected.
        in.close();
        }

    }

    /**
     * Methode d'ecriture du fichier MID
     */
    public void ecritureFileMid() {
        int i;
        int j;
        int k = 0;
        String lignef = new String();
        String chaine;
        int[] tabpos = new int[nbvar + 1];
        BufferedReader in = null;
        DataOutputStream out = null;
        try {
            in = new BufferedReader(new FileReader(femid), 60000);
            // DataOutputStream writes big-endian with two bytes per char: an 8-char tag, a 15-char
            // theme, the type letter, nbvar, the line count, then one descriptor per column and
            // one record per MID line.
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomid), 600000));
            //Ecriture de l'entete
            out.writeChars("atlasdon"); //Atlas pour identifier le fichier, dons pour l'identifier.
            // Ecriture du nom du theme
            for (i = 0; i < 15; i++) {
                // The theme is padded with spaces or cut to exactly 15 characters, so the header
                // is always 16 + 30 + 2 + 4 + 4 = 56 bytes.
                if (i < tfthem.getText().length()) {
                    out.writeChar(tfthem.getText().charAt(i));
                } else {
                    out.writeChar(' ');
                }
            }
            if (chtypfic.getSelectedItem().compareTo("Flux") == 0) {
                out.writeChar('f');
            } else {
                out.writeChar('s');
            }
            // nblignemid still holds the count made by controleFileMid, so that method must run
            // first.
            out.writeInt(nbvar);
            out.writeInt(nblignemid);
            // Ecriture des description de chaque variable
            posvar = 0;
            // Each descriptor is 8 name chars, 50 comment chars, the type letter and an int width:
            // 16 + 100 + 2 + 4 = 122 bytes, so 366 bytes for three columns.
            for (i = 0; i < nbvar; i++) {

                for (j = 0; j < 8; j++) {
                    if (j < tfnomvar[i].getText().length()) {
                        out.writeChar(tfnomvar[i].getText().charAt(j));
                    } else {
                        out.writeChar(' ');
                    }
                }
                for (j = 0; j < 50; j++) {
                    if (j < tfcomvar[i].getText().length()) {
                        out.writeChar(tfcomvar[i].getText().charAt(j));
                    } else {
                        out.writeChar(' ');
                    }
                }
                out.writeChar(chtypvar[i].getSelectedItem().charAt(0));
                // taillevar comes from controleFileMid; taillevarTmp is written only when that
                // width is 0.
                out.writeInt((taillevar[i] == 0 ) ? taillevarTmp[i] : taillevar[i]);
                System.out.println("taillevar: " + taillevar[i]);
            }

            lignef = in.readLine();
            nblignemid = 0;
            while (lignef != null) {                 // Boucle controle ligne par ligne
                nblignemid++;
                k = 1;
                tabpos[0] = 0;
                // Same field split as controleFileMid, without the too-many-fields check, which
                // has already passed.
                tabpos[nbvar] = lignef.length() + 1;
                for (i = 0; i < lignef.length(); i++) {
                    if (lignef.charAt(i) == SEPARATOR) {

                        tabpos[k] = i + 1;
                        k++;
                    }
                }

                for (i = 0; i < nbvar; i++) {
                    // posvar records the column being written, for the NumberFormatException
                    // message in controle.
                    posvar = i;
                    chaine = lignef.substring(tabpos[i], tabpos[i + 1] - 1);
                    //vérifie la chaine comporte des guillements en début et fin
                    if (!chaine.equals("") && chaine.charAt(0) == '"' && chaine.charAt(chaine.length() - 1) == '"') {
                        chaine = chaine.substring(1, chaine.length() - 1);
                    }
                    switch (chtypvar[i].getSelectedItem().charAt(0)) {
                        case 'C':
                            for (j = 0; j < taillevar[i]; j++) {
                                if (j < chaine.length()) {
                                    out.writeChar(chaine.charAt(j));
                                } else {
                                    out.writeChar(' ');
                                }

                            }
                            break;
                        case 'E':
                            out.writeInt(Integer.parseInt(chaine));
                            break;
                        case 'D':
                            out.writeFloat(Float.parseFloat(chaine));
                            break;

                    }


                }
                lignef = in.readLine();


            }
            in.close();
            out.close();
        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            throw e;

        } catch (Exception e) {
            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        } finally {
            // Both streams are closed whatever happened; fermerFlux skips the null ones.
            fermerFlux(in);
            fermerFlux(out);
        }
    }

    /**
     * Methode d'ecriture du fichier MIF
     */
    public void ecritureFileMif() {
        int i;
        int j;
        // nbpoint is the point count of the current record, nbpointplus the largest one seen,
        // numero the number of records written and num the object index, which the first object
        // raises from -1 to 0; all feed the header written last.
        int nbpoint = 0;
        int nbpointplus = 0;
        int numero = 0;
        int num = -1;
        int nbregion;
        char typcont = ' ';
        float maxx, minx, maxy, miny;
        StringTokenizer stmid;
        StringTokenizer stmif;
        String codent;
        String codgeo;
        String ligmif;
        String ligneSuivante;
        String ligneLu;
        BufferedReader mif = null;
        BufferedReader mid = null;
        DataOutputStream out = null;
        try {

            // Bounds start inverted so the first point sets all four; with no point at all the
            // header keeps these extreme values.
            maxx = maxy = -Float.MAX_VALUE;
            minx = miny = Float.MAX_VALUE;

            mif = new BufferedReader(new FileReader(femif), 60000);
            mid = new BufferedReader(new FileReader(femid), 60000);
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomif), 600000));

            // On saute l'entete du fichier MIF
            for (i = 0; i < nbvar + 7; i++) {
                // Skips nbvar + 7 lines, taking that many header lines before the data; with 3
                // columns the 11th line is the first parsed. A shorter header makes the first
                // objects be skipped, while extra header lines fail the keyword tests and are
                // ignored.
                mif.readLine();
            }
            ligmif = mif.readLine();
            // Reserves 38 chars, which is 76 bytes: 16 for the tag, 30 for the contour name, 2 for
            // the type, 12 for three ints and 16 for four floats, filled in once counts and bounds
            // are known.
            for (i = 0; i < 38; i++) { // reserve la place de l'entete ecrite a la fin
                out.writeChar(' ');
            }
            // With taillevar[0] at zero the code loops below write no characters and the header
            // records a code width of 0, so lireMif reads none per record.
            taillevar[0] = 0;
            // Each MIF line is tested for Pline, Line, Region or Point and every other line is
            // skipped; each object consumes the next MID line, so MID rows must follow the MIF
            // objects one for one.
            while (ligmif != null) {                 // Boucle controle ligne par ligne
                stmif = new StringTokenizer(ligmif, " ");
                if (stmif.hasMoreTokens()) {
                    codgeo = stmif.nextToken();
                    if (codgeo.equalsIgnoreCase("Pline")) {
                        //Creation d'une polyligne
                        typcont = 'l';
                        num++;
                        numero++;
                        // The MID row is split on tab here whatever SEPARATOR is, and its first
                        // field is taken as the object code.
                        ligneLu = mid.readLine();
                        stmid = new StringTokenizer(ligneLu, "\t");
                        codent = stmid.nextToken();
                        for (j = 0; j < taillevar[0]; j++) {
                            // asurer vs qu'on ecrit dans le fichier contour autant de chiffres que le nombre de caractere sue contient le fichier MIF
                            if (j < codent.length()) {
                                out.writeChar(codent.charAt(j));
                            } else {
                                out.writeChar(' ');
                            }
                        }
                        out.writeInt(num);
                        // The point count is the second token: Pline 4 makes the loop below read
                        // the next four coordinate lines.
                        nbpoint = Integer.parseInt(stmif.nextToken());
                        if (nbpoint > nbpointplus) {
                            nbpointplus = nbpoint;
                        }
                        out.writeInt(nbpoint);
                        for (j = 0; j < nbpoint; j++) {
                            stmif = new StringTokenizer(mif.readLine(), " ");
                            float x = 1f * Float.parseFloat(stmif.nextToken());
                            float y = 1f * Float.parseFloat(stmif.nextToken());
                            if (conversionLLtoUTM) {
                                // When conversionLLtoUTM is set each pair is converted with
                                // zoneUTM before writing, so the bounds below are kept in the
                                // converted units.
                                UnPoint p = new UnPoint(x,y).toUTM(zoneUTM);
                                x = p.x;
                                y = p.y;
                            }
                            out.writeFloat(x);
                            out.writeFloat(y);
                            if (x > maxx) maxx = x;
                            if (x < minx) minx = x;
                            if (y > maxy) maxy = y;
                            if (y < miny) miny = y;
                        }
                    } else if (codgeo.equalsIgnoreCase("line")) {
                        //Cas d'une ligne dans le fichier mif
                        //on créé une polyligne qui contiendra les deux points
                        typcont = 'l';
                        num++;
                        numero++;
                        ligneLu = mid.readLine();
                        stmid = new StringTokenizer(ligneLu, "\t");
                        codent = stmid.nextToken();
                        for (j = 0; j < taillevar[0]; j++) {
                            if (j < codent.length()) {
                                out.writeChar(codent.charAt(j));
                            } else {
                                out.writeChar(' ');
                            }
                        }
                        out.writeInt(num);
                        // A Line carries both ends on its own line, so it becomes a two-point
                        // record.
                        nbpoint = 2;
                        out.writeInt(nbpoint);
                        //Recuperation des coordonnees du premier point
                        float x1 = 1f * Float.parseFloat(stmif.nextToken());
                        float y1 = 1f * Float.parseFloat(stmif.nextToken());
                        //Recuperation des coordonnees du second 
                        float x2 = 1f * Float.parseFloat(stmif.nextToken());
                        float y2 = 1f * Float.parseFloat(stmif.nextToken());
                        if (conversionLLtoUTM) {
                            UnPoint p1 = new UnPoint(x1, y1).toUTM(zoneUTM);
                            x1 = p1.x;
                            y1 = p1.y;
                            UnPoint p2 = new UnPoint(x2, y2).toUTM(zoneUTM);
                            x2 = p2.x;
                            y2 = p2.y;
                        }
                        out.writeFloat(x1);
                        out.writeFloat(y1);
                        if (x1 > maxx) maxx = x1;
                        if (x1 < minx) minx = x1;
                        if (y1 > maxy) maxy = y1;
                        if (y1 < miny) miny = y1;
                        out.writeFloat(x2);
                        out.writeFloat(y2);
                        if (x2 > maxx) maxx = x2;
                        if (x2 < minx) minx = x2;
                        if (y2 > maxy) maxy = y2;
                        if (y2 < miny) miny = y2;
                    }
                    // A separate if rather than else-if, which is harmless since codgeo can match
                    // only one keyword.
                    if (codgeo.equalsIgnoreCase("Region")) {
                        //Si une region est detecté on créé autant de polygones que de regions
                        typcont = 's';
                        // One object number is shared by all rings: each ring becomes its own
                        // record with the same num, and numero grows by the ring count.
                        nbregion = Integer.parseInt(stmif.nextToken());
                        num++;

                        // This MID row is split on delimiteurParDefaut, whereas Pline, Line and
                        // Point rows are split on tab.
                        stmid = new StringTokenizer(mid.readLine(), ""+delimiteurParDefaut);
                        // Permet de gerer le cas ou il y a plusieurs regions mais
                        //qui appartiennent au même objet polygone
                        codent = stmid.nextToken() + "_" + num;
                        if (nbregion != 1)
                            System.out.println("Plusieurs regions: " + nbregion + "," + codent);
                        // The code suffixed with the object number, such as 75_3 for code 75 on
                        // the fourth object, is the value written for every ring.
                        for (int k = 0; k < nbregion; k++) {
                            for (j = 0; j < taillevar[0]; j++) {
                                // asurer vs qu'on ecrit dans le fichier contour autant de chiffres que le nombre de caractere sue contient le fichier MIF
                                if (j < codent.length()) {
                                    out.writeChar(codent.charAt(j));
                                } else {
                                    out.writeChar(' ');
                                }
                            }
                            out.writeInt(num);
                            ligneSuivante = mif.readLine();
                            // Spaces become zeros before parsing, so an indented count such as two
                            // spaces then 12 reads as 0012, which is 12.
                            String nbPointsTexte = ligneSuivante.replace(' ', '0');
                            nbpoint = Integer.parseInt(nbPointsTexte); 
                            if (nbpoint > nbpointplus) {
                                nbpointplus = nbpoint;
                            }
                            out.writeInt(nbpoint);
                            for (j = 0; j < nbpoint; j++) {
                                stmif = new StringTokenizer(mif.readLine(), " ");
                                float x = 1f * Float.parseFloat(stmif.nextToken());
                                float y = 1f * Float.parseFloat(stmif.nextToken());
                                if (conversionLLtoUTM) {
                                UnPoint p = new UnPoint(x,y).toUTM(zoneUTM);
                                x = p.x;
                                y = p.y;
                            }
                                out.writeFloat(x);
                                out.writeFloat(y);
                                if (x > maxx) maxx = x;
                                if (x < minx) minx = x;
                                if (y > maxy) maxy = y;
                                if (y < miny) miny = y;
                            }
                        }
                        // numero counts records, so a region of 2 rings adds 2.
                        numero += nbregion;
                    }
                    if (codgeo.equalsIgnoreCase("Point")) {
                        //Creation d'un point
                        typcont = 'p';
                        num++;
                        numero++;
                        stmid = new StringTokenizer(mid.readLine(), "\t");
                        codent = stmid.nextToken();
                        for (j = 0; j < taillevar[0]; j++) {
                            // asurer vs qu'on ecrit dans le fichier contour autant de chiffres que le nombre de caractere sue contient le fichier MIF
                            if (j < codent.length()) {
                                out.writeChar(codent.charAt(j));
                            } else {
                                out.writeChar(' ');
                            }
                        }
                        out.writeInt(num);

                        // A Point is a one-point record whose coordinates follow the keyword on
                        // the same line.
                        nbpoint = 1;
                        if (nbpoint > nbpointplus) {
                            nbpointplus = nbpoint;
                        }
                        out.writeInt(nbpoint);

                        float x = 1f * Float.parseFloat(stmif.nextToken());
                        float y = 1f * Float.parseFloat(stmif.nextToken());
                        if (conversionLLtoUTM) {
                            UnPoint p = new UnPoint(x,y).toUTM(zoneUTM);
                            x = p.x;
                            y = p.y;
                        }
                        out.writeFloat(x);
                        out.writeFloat(y);
                        if (x > maxx) maxx = x;
                        if (x < minx) minx = x;
                        if (y > maxy) maxy = y;
                        if (y < miny) miny = y;

                    }


                }
                ligmif = mif.readLine();

            }
            // The streams are closed before the header is patched, so the buffered body is on disk
            // before RandomAccessFile reopens the file.
            mif.close();
            mid.close();
            out.close();
            //Ecriture dans l'entête
            RandomAccessFile in = new RandomAccessFile(fomif, "rw");
            in.writeChars("atlasctr"); //Atlas pour identifier le fichier, ctr pour l'identifier.
            for (int i2 = 0; i2 < 15; i2++) {
                if (i2 < tfnctr.getText().length()) {
                    in.writeChar(tfnctr.getText().charAt(i2));
                } else {
                    in.writeChar(' ');
                }
            }
            // typcont is the kind of the last object seen, l, s or p, or a space when none was
            // found.
            in.writeChar(typcont);
            in.writeInt(taillevar[0]);
            in.writeInt(numero);
            in.writeInt(nbpointplus);
            in.writeFloat(maxx);
            in.writeFloat(minx);
            in.writeFloat(maxy);
            in.writeFloat(miny);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe ImportMifMid,message systeme: " + e.getMessage());
        } finally {
            fermerFlux(mif);
            fermerFlux(mid);
            fermerFlux(out);
        }


    }

    /**
     * Lecture du fichier DON à des fins de debuggage
     * Cette fonction n'est utilisé que avec l'IHM
     */
    public void lireMid() {
        // These locals shadow the fields of the same name, so the dump changes no shared state.
        int nbvar = 0;
        int nbligne = 0;
        int posvar = 0;
        int nbcar = 0;

        String lignef = new String();
        try {
            // Reads the DON file in the order ecritureFileMid wrote it: tag, theme, type letter,
            // counts, descriptors, then records.
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fomid), 600000));

            //Lecture de l'entete
            for (int j = 0; j < 8; j++) {
                System.out.print(in.readChar());
            }
            System.out.println();
            // Lecture du nom du theme
            for (int j = 0; j < 15; j++) {
                System.out.print(in.readChar());
            }
            System.out.println();
            System.out.print(in.readChar());
            System.out.println();
            nbvar = in.readInt();
            System.out.println(String.valueOf(nbvar));
            nbligne = in.readInt();
            System.out.println(String.valueOf(nbligne));
            System.out.println();
            for (int i = 0; i < nbvar; i++) {
                // Lecture des description de chaque variable
                for (int j = 0; j < 8; j++) {
                    System.out.print(in.readChar());
                }
                System.out.println();
                for (int j = 0; j < 50; j++) {
                    System.out.print(in.readChar());
                }
                System.out.println();
                System.out.println(in.readChar());
                System.out.println();
                System.out.println(in.readInt());
                System.out.println();
            }
            for (int i = 0; i < nbligne; i++) {                 // Boucle controle ligne par ligne
                System.out.println("*****");
                for (int j = 0; j < nbvar; j++) {
                    // Record types and widths come from chtypvar and taillevar in memory; the
                    // descriptors read above are only printed.
                    switch (chtypvar[j].getSelectedItem().charAt(0)) {
                        case 'C':
                            System.out.println(" ");
                            for (int k = 0; k < taillevar[j]; k++) {
                                System.out.print(in.readChar());
                            }
                            break;
                        case 'E':
                            System.out.println(in.readInt());
                            break;
                        case 'I':
                            System.out.println(" ");
                            for (int k = 0; k < taillevar[j]; k++) {
                                System.out.print(in.readChar());
                            }
                            break;
                        case 'D':
                            System.out.println(in.readFloat());
                            break;

                    }
                }
            }
            // The end message is attempted and any exception from it is ignored, so the stream is
            // still closed below.
            try{
                afficheDerr('A', "Fin du traitement");
            }catch(Exception e){}
            in.close();
        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + femid + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            afficheDerr('E', "La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nbligne) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
        }
    }

    /**
     * Lecture du fichier CTR à des fins de debuggage
     * Cette fonction n'est utilisé que avec l'IHM
     */
    public void lireMif() {
        try {
            int i, j;
            // Reads the CTR header in write order (tag, name, type, code width, record count,
            // largest point count, then max x, min x, max y and min y) before the records.
            DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fomif), 600000));
            System.out.print("type de fichier ");
            for (j = 1; j <= 8; j++) {
                System.out.print(in.readChar());
            }
            System.out.println(" ");
            System.out.print("nom du contour ");
            for (j = 1; j <= 15; j++) {
                System.out.print(in.readChar());
            }
            System.out.println(" ");
            System.out.println("type " + in.readChar());
            int tvar = in.readInt();
            System.out.println("taillevar " + tvar);
            int nbent = in.readInt();
            System.out.println("nbent " + nbent);
            System.out.println("nbseg " + in.readInt());
            System.out.println("maxx " + in.readFloat());
            System.out.println("minx " + in.readFloat());
            System.out.println("maxy " + in.readFloat());
            System.out.println("miny " + in.readFloat());

            // nbent is numero from the header, so there is one pass per record, each region ring
            // included; each record is code chars, number, point count, then x and y pairs.
            for (j = 1; j <= nbent; j++) {
                System.out.println(" ");
                for (i = 0; i < tvar; i++) {
                    System.out.print(in.readChar());
                }
                System.out.print(" numseg = " + in.readInt());
                int nseg = in.readInt();
                System.out.print(" nbdep = " + nseg + " points = ");
                for (i = 0; i < nseg; i++) {
                    System.out.print(" " + in.readFloat());
                    System.out.print(" " + in.readFloat());
                }
            }

            in.close();

        } catch (EOFException e) {
            afficheDerr('E', "Fichier " + fomif + " vide ou incomplet");
        } catch (IOException e) {
            afficheDerr('E', "Erreur d'entrée/sortie sur le fichier " + fomif + ",  message systeme : " + e.getMessage());
        } catch (NumberFormatException e) {
            afficheDerr('E', "Le champ 2,3 ou 4 de la ligne  n'est pas de type entier");
        } catch (Exception e) {
            e.printStackTrace();
            afficheDerr('E', "Erreur dans la fonction controle de la classe ImportCont,message systeme: " + e.getMessage());
        }
    }

    /**
     * Ferme un flux sans propager d'erreur
     */
    private void fermerFlux(Closeable c) {
        // Null means the stream was never opened, as when its constructor threw; a failed close is
        // printed rather than thrown.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fenêtre affichant une erreur ou un message dans l'IHM
     */
    public void afficheDerr(char mode, String mess) {
        // derr is built only by goIhm, so headless runs print their messages to the console.
        if (derr == null) {
            System.out.println(mess);
            return;
        }
        // Modes other than A and E keep the previous title.
        switch (mode) {
            case 'A':
                derr.setTitle("Message");
                break;
            case 'E':
                derr.setTitle("Erreur");
                break;
        }
        lberr.setText(mess);
        derr.pack();
        // derr is modal, so this call blocks until the dialog is hidden.
        derr.setVisible(true);
    }

    /**
     * Afficher la frame de choix des fichiers
     */
    public void afficheFrameffichier() {
        // Clearing the paths means the OK check in fermetureFrameffichier needs four paths entered
        // in this session.
        ftmid.setText("");
        ftmif.setText("");
        ftctr.setText("");
        ftdon.setText("");
        ffichier.pack();
        // Modal, so the caller waits until the dialog is hidden by OK or Cancel.
        ffichier.setModal(true);
        ffichier.setVisible(true);
    }

    /**
     * Afficher la frame de choix des répertoires
     */
    public void afficheFramefRepertoire() {
        // Clears the single-file path fields; the two directory fields keep their last values.
        ftmid.setText("");
        ftmif.setText("");
        ftctr.setText("");
        ftdon.setText("");

        fRepertoire.pack();
        fRepertoire.setModal(true);
        fRepertoire.setVisible(true);
    }

    public void fermetureDerr() {
        derr.setVisible(false);
    }

    public void fermetureFramef() {
        f.setVisible(false);
        f.dispose();
    }

    /**
     * Cancel (false) only hides the dialog; OK (true) proceeds only when all four paths are
     * non-empty, since compareTo with the empty string returns the length. Otherwise the dialog
     * stays open.
     */
    public void fermetureFrameffichier(boolean st) {
        if (st == true) {
            if (ftmid.getText().compareTo("") > 0 && ftmif.getText().compareTo("") > 0 && ftctr.getText().compareTo("") > 0 && ftdon.getText().compareTo("") > 0) {
                femid = ftmid.getText();
                femif = ftmif.getText();
                fomif = ftctr.getText();
                fomid = ftdon.getText();

                // flsepFichier is the list shown in this dialog. Its selected item names the
                // separator: tab, semicolon or comma.
                if ("Tabulation".equals(flsepFichier.getSelectedItem())) {
                    SEPARATOR = '\t';
                }
                if ("Point virgule".equals(flsepFichier.getSelectedItem())) {
                    SEPARATOR = ';';
                }
                if ("Virgule".equals(flsepFichier.getSelectedItem())) {
                    SEPARATOR = ',';
                }

                // SEPARATOR is set before the header is loaded because controleSaisie and the MID
                // readers use it later in controleIHM.
                ouvertureFilein();
                ffichier.setVisible(false);
            }
        } else {
            ffichier.setVisible(false);
        }
    }

    /**
     * verfierRepertoire calls this with false to copy the dialog settings before a batch run; the
     * true branch uses the single-file path fields.
     */
    public void fermetureFramefRepertoire(boolean st) {
        if (st == true) {
            if (ftmid.getText().compareTo("") > 0 && ftmif.getText().compareTo("") > 0 && ftctr.getText().compareTo("") > 0 && ftdon.getText().compareTo("") > 0) {
                femid = ftmid.getText();
                femif = ftmif.getText();
                fomif = ftctr.getText();
                fomid = ftdon.getText();
                ouvertureFilein();
                fRepertoire.setVisible(false);
            }
        } else {
            if (flsep.getSelectedIndex() == 0) {
                delimiteurParDefaut = '\t';
            }
            if (flsep.getSelectedIndex() == 1) {
                delimiteurParDefaut = ';';
            }
            if (flsep.getSelectedIndex() == 2) {
                delimiteurParDefaut = ',';
            }
            conversionLLtoUTM = jckbConversion.isSelected();
            System.out.println("delimiteurParDefaut: "+delimiteurParDefaut);
            System.out.println("Conversion: " + conversionLLtoUTM);
            try {
                // A zone that is not an integer falls back to ZONE_UTM, 30.
                zoneUTM = Integer.valueOf(jtfZoneUTM.getText());
            } catch(Exception e) {
                zoneUTM = ZONE_UTM;
            }
            fRepertoire.setVisible(false);
        }
    }

    /**
     * Convertie l'ensemble du répertisoire source dans le répertoire destination
     * ici la convertion utilise les réglages appliqués utilisé via l'IHM
     */
    public void verfierRepertoire() {
        // Copies separator, UTM choice and zone from the dialog into the fields convertion uses.
        fermetureFramefRepertoire(false);
        String source = ftRepMidMif.getText();
        String destination = ftRepDonCtr.getText();
        File dirSource = new File(source);
        File dirDestination = new File(destination);

        if (!dirDestination.exists()) {
            dirDestination.mkdirs();
        }

        // The destination is created before the source is checked. A source that is not a
        // directory is reported in the window, which stays open.
        if (!dirSource.isDirectory()) {
            System.out.println("Ce n'est pas répertoire " + dirSource.getName());
            afficheDerr('E', "Ce n'est pas répertoire " + dirSource.getName());
            return;
        }

        // New controls replace the window's theme, contour and type controls; convertion fills the
        // names per file, and the type stays Statique.
        chtypfic = new Choice();
        chtypfic.addItem("Statique");
        chtypfic.addItem("Flux");
        chtypfic.select(0);
        lbthem = new Label("Nom du thème en un seul mot :");
        tfthem = new TextField(10);
        lbnctr = new Label("Nom du contour en un seul mot :");
        tfnctr = new TextField(10);
        Vector extension = new Vector<String>();
        extension.add(".mid");
        MonFiltre filtre = new MonFiltre(extension);
        System.out.println("Conversion");
        convertion(dirSource, dirDestination, filtre);
        // Shown once at the end even when some files failed; their errors were reported as they
        // happened, in dialogs or on the console.
        afficheDerr('A', "Conversion terminée");
        System.out.println("Conversion terminee");
    }

    /**
     * Renvoi le champ initialisé avec le nom du répertoire source
     *
     * @return le champ du répertoire source MID/MIF
     */
    public TextField getTextFieldRepMidMif() {
        return ftRepMidMif;
    }

    /**
     * Renvoi le champ initialisé avec le nom du répertoire destination
     *
     * @return le champ du répertoire destination DON/CTR
     */
    public TextField getTextFieldRepDonCtr() {
        return ftRepDonCtr;
    }
}
