/*
 * Converts DON/CTR data and contour files into MID/MIF file pairs, using an AWT/Swing window whose
 * dialogs collect a source and a destination directory. verfierRepertoire checks those directories
 * and passes them to convertion. convertion walks the source tree and calls conversion with each
 * file's base path. conversion opens the .don and .ctr readers and creates the .mif and .mid
 * writers. It then writes the MIF header, and ecrire writes one quoted MID row per record plus the
 * matching geometry object in the MIF. The readers and writers live in fields for the span of one
 * conversion call, so these steps only work in that order.
 */
package outils;

import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.ExceptAtlas;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierCont;
import symelin.IFichierDon;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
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
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class ExportMidMifIHM 
{
	private char SEPARATOR = '\t'; 
	
	/**
	 * Copied from SEPARATOR when the instance is built, so it starts as a tab.
	 */
	private char delimiteurParDefaut = SEPARATOR;
	
	private boolean conversionLLtoUTM = true;
	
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
	private Dialog ffichier;
	private Dialog fRepertoire;
	
	private List flsep;
	private JCheckBox jckbConversion;
	
    private Panel fpcentre,fpsud,fpest,fpouest,fpnord;
	private java.awt.Label flmid,flmif,fldon,flctr;
    private Button fbmid,fbmif,fbdon,fbctr,fbok,fbanul;
	private TextField ftmid,ftmif,ftdon,ftctr;
    
    private java.awt.Label flRepMidMif,flRepDonCtr;
    private Button fbRepMidMif,fbRepDonCtr;
    private TextField ftRepMidMif,ftRepDonCtr;

    private ScrollPane pcentres;
    private Panel pcentre;
    private Panel pnord;
    private Panel pnord1,pnord2,pnord3,pnord4,pnord5,pnord6,pnord7;
    private Panel [] pcentrei;
    private Panel psud;

    private Button verif;
    private Label lbligne,lbnbvar,lbthem,lbtypfic,lbentete,lbnctr;
    private TextField tfligne,tfnbvar,tfthem,tfnctr;
    private Label [] lbvarn;
    private TextField [] tfnomvar,tfcomvar;
    private Choice chtypfic;
    private Choice [] chtypvar;

    private String femid;
    private String femif;
    private String fomid;
	private String fomif;
    
	private int nbvar,nblignemif, nblignemid,posvar;
    private int [] taillevar;
    /**
     * Set by ouvertureFichierDon and read by ecrireEnteteMif and ecrire during one conversion
     * call.
     */
    private IFichierDon fichierDon;
    /**
     * Set by ouvertureFichierCont; ecrire asks it for the geometry type and the entities of record
     * i.
     */
    private IFichierCont fichierCont;
    /**
     * Opened by creerFichierMid and creerFichierMif, written by ecrire and the header and geometry
     * writers, and closed by fermertureFichier.
     */
    private FileWriter fichierMid;
    private FileWriter fichierMif;
    
    
	/**
	 * Builds the main window, the menu, the two choice dialogs, the record-description widgets and
	 * the modal error dialog, then shows the window.
	 */
	public void goIhm()
	{
		f = new JFrame();
		f.addWindowListener(new WindowAdapter()
				{
			public void windowClosing(WindowEvent e)
			{
				// Closing the main window ends the whole JVM.
				System.exit(0);
			}
				}
		);
		
		mb = new MenuBar();
		mfile = new Menu("Fichier");
		mfileo = new MenuItem("Ouvrir");
		// Each EcouteExportMidMif gets a one-character code and this instance. The Ouvrir item and
		// the Fichier button share code 'o', and the directory item and the Conversion button
		// share 'd'.
		mfileo.addActionListener(new EcouteExportMidMif('o',this));

		mdiro = new MenuItem("Ouvrir un répertoire");
		mdiro.addActionListener(new EcouteExportMidMif('d',this));

		mfileq = new MenuItem("Quitter");
		mfileq.addActionListener(new EcouteExportMidMif('q',this));
		
		mfile.add(mfileo);
		mfile.add(mdiro);
		mfile.add(mfileq);
		mb.add(mfile);
		
		
		toolbar = new JToolBar();
		jbFichier = new JButton("Fichier"); // creation d'un bouton
		jbFichier.addActionListener(new EcouteExportMidMif('o',this));
		
		jbRepertoire = new JButton("Conversion");
		jbRepertoire.addActionListener(new EcouteExportMidMif('d',this));
		
		// Only the Conversion button goes into the content pane, so it fills the 100x100 window
		// set at the end.
		f.getContentPane().add(jbRepertoire);
		
		fd = new FileDialog(f);
		
		pnord = new Panel();
		pnord.setLayout(new GridLayout(8,1));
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
		
		// initChoixRepertoire runs second and reassigns flsep, fbok, fbanul and the fp panels.
		// After this point those fields refer to the directory dialog's components.
		initChoixFichierDonCtr();
		initChoixRepertoire();
		
	    lbligne = new Label("Contenu de la première ligne :");
	    tfligne = new TextField(50);
	    tfligne.setEditable(false);
	    lbnbvar = new Label("Nombre de variables trouvées :");
	    tfnbvar = new TextField(3);
	    tfnbvar.setEditable(false);
	    lbthem = new Label("Nom du thème en un seul mot :");
	    tfthem = new TextField(10);
	    // The theme field, the contour field and the file-type choice all register listeners with
	    // the same code 'k'.
	    tfthem.addTextListener(new EcouteExportMidMif('k',this));
	    lbnctr = new Label("Nom du contour en un seul mot :");
	    tfnctr = new TextField(10);
	    tfnctr.addTextListener(new EcouteExportMidMif('k',this));
	    lbtypfic = new Label("Type du fichier :");
	    chtypfic = new Choice();
	    chtypfic.addItem("Statique");
	    chtypfic.addItem("Flux");
	    chtypfic.addItemListener(new EcouteExportMidMif('k',this));
	    lbentete = new Label("                               Nom Var                        Commentaire                                            Type");
	    lbentete.setForeground(Color.blue);
	    psud = new Panel();
	    psud.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    verif = new Button("Creation des fichiers");
	    verif.addActionListener(new EcouteExportMidMif('v',this));
	    pcentre=new Panel();
	    pcentres = new ScrollPane();
	    pcentres.add(pcentre);
	    
	    
	    // Modal error dialog: lberr holds the message and the OK button (code 'e') leads to
	    // fermetureDerr, which hides it.
	    derr = new Dialog(f,"Erreur",true);
	    perr = new Panel();
	    lberr = new Label("   ",Label.CENTER);
	    lberr.setBackground(Color.lightGray);
	    okerr = new Button ("OK");
	    okerr.addActionListener(new EcouteExportMidMif('e',this));
	    derr.add("Center",lberr);
	    derr.add("South",perr);
	    perr.add(okerr);
	    
	    f.addWindowListener( new ImportMifMidWindowListener() );
	    f.setSize(100, 100);
	    f.setVisible(true);
	    
	}
	
	 
	 /**
	  * Builds the file-by-file dialog: four label/field/button rows for MID, MIF, DON and CTR laid
	  * out in 4-row grids, with OK/Annuler below and the separator list above.
	  */
	 private void initChoixFichierDonCtr()
	 {
		ffichier = new Dialog(f);
		
		flsep = new List(3);
		flsep.add("Virgule");
		// Selects the first entry so the list never starts with no selection.
		flsep.select(0);
		
		fbmid = new Button("Ouvrir fichier MID");
		fbmid.addActionListener(new EcouteExportMidMif('1',this));
		fbmif = new Button("Ouvrir fichier MIF");
		fbmif.addActionListener(new EcouteExportMidMif('2',this));
		fbdon = new Button("Sauvegarder fichier DON");
		fbdon.addActionListener(new EcouteExportMidMif('3',this));
		fbctr = new Button("Sauvegarder fichier CTR");
		fbctr.addActionListener(new EcouteExportMidMif('4',this));
		fbok = new Button("OK");
		fbok.addActionListener(new EcouteExportMidMif('5',this));
		fbanul = new Button("Annuler");
		fbanul.addActionListener(new EcouteExportMidMif('6',this));
		
		ftmid = new TextField(50);
		ftmif = new TextField(50);
		ftdon = new TextField(50);
		ftctr = new TextField(50);
		flmid = new java.awt.Label("Fichier MID : ");
		flmif = new java.awt.Label("Fichier MIF : ");
	    fldon = new java.awt.Label("Fichier DON : ");
	    flctr = new java.awt.Label("Fichier CTR : ");
		
	    fpcentre = new Panel();
	    fpouest = new Panel();
	    fpest = new Panel();
	    fpsud = new Panel();
	    fpnord = new Panel();
	    

	    fpouest.setLayout(new GridLayout(4,1));
	    fpcentre.setLayout(new GridLayout(4,1));
	    fpest.setLayout(new GridLayout(4,1));
	    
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
	    
	    ffichier.add("North",fpnord);
	    ffichier.add("West",fpouest);
	    ffichier.add("Center",fpcentre);
	    ffichier.add("East",fpest);
	    ffichier.add( "South",fpsud);
	    
	    
	}
	 
	 
	 /**
	  * Builds the directory dialog: a DON/CTR source row and a MID/MIF destination row, with
	  * button codes 'r', 's', '7' and '8'.
	  */
	 private void initChoixRepertoire() {
		fRepertoire = new Dialog(f);
		
		flsep = new List(3);
		flsep.add("Tabulation");
		flsep.add("Point virgule");
		flsep.add("Virgule");
		// Tabulation, the first entry, is selected by default.
		flsep.select(0);
		
		jckbConversion = new JCheckBox("Conversion en UTM");

		
		fbRepMidMif = new Button("Ouvrir répertoire");
		fbRepMidMif.addActionListener(new EcouteExportMidMif('r',this));
		fbRepDonCtr = new Button("Ouvrir répertoire");
		fbRepDonCtr.addActionListener(new EcouteExportMidMif('s',this));
		
		fbok = new Button("OK");
		fbok.addActionListener(new EcouteExportMidMif('7',this));
		fbanul = new Button("Annuler");
		fbanul.addActionListener(new EcouteExportMidMif('8',this));
		
		ftRepMidMif = new TextField(50);
		ftRepDonCtr = new TextField(50);
		flRepMidMif = new java.awt.Label("Répertoire MID/MIF : ");
	    flRepDonCtr = new java.awt.Label("Répertoire DON/CTR : ");
 		
	    fpcentre = new Panel();
	    fpouest = new Panel();
	    fpest = new Panel();
	    fpsud = new Panel();
	    fpnord = new Panel();
	    

	    fpouest.setLayout(new GridLayout(4,1));
	    fpcentre.setLayout(new GridLayout(4,1));
	    fpest.setLayout(new GridLayout(4,1));
	    
	    fpouest.add(flRepDonCtr);
	    fpcentre.add(ftRepDonCtr);
	    fpest.add(fbRepDonCtr);
	    
	    fpouest.add(flRepMidMif);
	    fpcentre.add(ftRepMidMif);
	    fpest.add(fbRepMidMif);
   
	    fpsud.add(fbanul);
	    fpsud.add(fbok);
	  
	    
	    fRepertoire.add("North",fpnord);
	    fRepertoire.add("West",fpouest);
	    fRepertoire.add("Center",fpcentre);
	    fRepertoire.add("East",fpest);
	    fRepertoire.add( "South",fpsud);
		
	}
	 
	 /**
	  * The file-dialog fields are cleared before showing. Because the dialog is set modal,
	  * setVisible(true) blocks here until fermetureFramefRepertoire hides it.
	  */
	 public void afficheFramefRepertoire()
	 {
	    ftmid.setText("");
	    ftmif.setText("");
		ftctr.setText("");
		ftdon.setText("");
		
		fRepertoire.pack();
		fRepertoire.setModal(true);
		fRepertoire.setVisible(true);
	 }

	public TextField getTextFieldRepMidMif()
	{ return ftRepMidMif;}
	
	public TextField getTextFieldRepDonCtr()
	{ return ftRepDonCtr;}
	
	
	/**
	 * Permet d'afficher une boite de dialogue de recuperation de nom de repertoire.
	 * @param title titre
	 * @param texte TextField
	 */
	public void recupRepertoire(String title, TextField texte)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// A new chooser is built on every call, so a cancelled dialog leaves getSelectedFile null
		// and the field unchanged.
		fc.showOpenDialog(f);
		// aucun repertoire choisi si la boite a ete annulee
		if (fc.getSelectedFile() != null)
		{
			texte.setText(fc.getSelectedFile().getPath());
		}
	}
	 
	 
	 public void fermetureDerr()
	 {
	    derr.setVisible(false);
	 }
 
	 
	 /**
	  * Both arguments are base paths without an extension: nomFichierDonCtr names the .don and
	  * .ctr inputs, and nomFichierMidMif names the .mid and .mif outputs. An exception from any
	  * step propagates to the caller.
	  */
	 public void conversion(String nomFichierDonCtr, String nomFichierMidMif ) throws ExceptAtlas, IOException
	 {
		 // ouverture des fichiers don et ctr
		 ouvertureFichierDon(nomFichierDonCtr);
		 // The contour file shares the data file's base name, so every .don converted needs a .ctr
		 // beside it.
		 ouvertureFichierCont(nomFichierDonCtr);
		 // creation des fichiers mif et mid
		 creerFichierMif(nomFichierMidMif);
		 creerFichierMid(nomFichierMidMif);
		 // ecriture de l'entete du fichier mid (rien a ecrire)
		 ecrireEnteteMid();
		 // ecriture de l'entete du fichier mif renseigné d'aprè les varibales et les type de fichier don
		 ecrireEnteteMif(fichierDon);
		 // ecriture des donnees dans les fichier mif et mid
		 ecrire();
		 // fermeture des fichiers
		 fermertureFichier();
	 }


	private void fermertureFichier() throws IOException 
	{
		fichierMif.close();
		fichierMid.close();
	}

	/**
	 * Record i of the data file is paired with contour entry i, so the MID row order matches the
	 * MIF object order.
	 */
	private void ecrire() throws IOException 
	{
		// recuperation de tous les enregistrement
		Enregistrement [] enr = fichierDon.getAllEnreg();
		System.out.println(enr.length);
		System.out.println(fichierCont.getNbent());
		
		for(int i=0;i < enr.length;i++)
		{
			// ecriture des attributs
			Enregistrement enrTmp = enr[i];
			String [] valeur = enrTmp.getValeurs();
			// Values are quoted and joined with "," to match the MIF Delimiter line. For example,
			// {"a","b","c"} gives "a","b","c" on its own line, and a single value {"a"} gives "a".
			// The middle loop covers indexes 1 to length-2, and the last value is appended
			// separately.
			StringBuffer entree = new StringBuffer("\""+valeur[0]);
			for (int j=1; j < valeur.length -1; j++)
			{
				entree.append("\",\"");
				entree.append(valeur[j]);
			}
			if (valeur.length > 1)
			{
				entree.append("\",\"");
				entree.append(valeur[valeur.length-1]);
			}
			entree.append("\"\n");
			// ecriture dans le fichier mid
			fichierMid.write(entree.toString());
			
			// recuperations des entite geographiques pour l'enregistrement courant
			EntGeo [] ent = fichierCont.getEntitesNumeros(i);
			
			// For points the entity list is replaced by the single entity getEnt(i), so
			// ecrirePoint always gets a one-element array from here.
			if (fichierCont.getType() == 'p')
			{
				ent = new EntGeo[1];
				ent[0] = fichierCont.getEnt(i);
				ecrirePoint(ent);
			}
			else if (fichierCont.getType() == 'l')
			{
				ecrireLigne(ent);
			}
			else if (fichierCont.getType() == 's')
			{
				ecrireSurface(ent);
			}
			else
			{
				// Any other type still leaves its MID row written, but nothing is added to the MIF
				// for that record.
				System.out.println("Errrrrreeeeuuuuurrrr !!!!!    "+fichierCont.getType());
			}
		}
	}

	/**
	 * Writes one Region object: the polygon count, then for each polygon its vertex count and its
	 * x y pairs. The one-entity branch gives the same text as the general branch with n = 1. The
	 * Pen, Brush and Center lines are the same constant text for every region.
	 */
	private void ecrireSurface(EntGeo [] ent) throws IOException
	{
		if (ent.length == 1)
		{
			// ecriture dans le fichier mif
			float [] x = ent[0].getX();
			float [] y = ent[0].getY();
			
			String ligne = "Region 1\n";
			ligne += "  "+x.length+"\n";
			fichierMif.write(ligne);
			
			for (int i=0 ; i < x.length ; i++)
			{
				// The loop runs over x.length and indexes y with it, so y must hold at least as
				// many values as x.
				fichierMif.write(x[i]+" "+y[i]+"\n");
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		}
		else
		{
			String ligne = "Region "+ent.length+"\n";
			fichierMif.write(ligne);
			for(int nbEnt = 0 ; nbEnt < ent.length ; nbEnt++)
			{
				float [] x = ent[nbEnt].getX();
				float [] y = ent[nbEnt].getY();
				
				ligne = "  "+x.length+"\n";
				fichierMif.write(ligne);
				
				for (int i=0 ; i < x.length ; i++)
				{
					fichierMif.write(x[i]+" "+y[i]+"\n");
				}
			}
			fichierMif.write("Pen (1,2,12632256)\n");
			fichierMif.write("Brush (2,16774352,16777215)\n");
			fichierMif.write("Center 3.14171 46.367425\n\n");
		}
		
	}

	private void ecrireLigne(EntGeo [] ent) throws IOException
	{
		// A single entity gives one Pline, several give one "Pline Multiple" object of one section
		// each. With no entity, nothing goes to the MIF file for this record.
		if (ent.length == 1){
			// ecriture dans le fichier mif
			float [] x = ent[0].getX();
			float [] y = ent[0].getY();
			String ligne = "Pline "+x.length+"\n";
			fichierMif.write(ligne);
			for (int i=0 ; i < x.length ; i++)
			{
				fichierMif.write(x[i]+" "+y[i]+"\n");
			}
			// The style line is indented with a tab and followed by a blank line that separates
			// this object from the next.
			fichierMif.write("\tPen (7,2,27552)\n\n");
		}else if (ent.length > 1){
			// Each section then gets its own vertex count line, for example "  3" followed by
			// three coordinate lines.
			fichierMif.write("Pline Multiple "+ent.length+"\n");
			for (int nbEnt = 0 ; nbEnt < ent.length ; nbEnt++)
			{
				float [] x = ent[nbEnt].getX();
				float [] y = ent[nbEnt].getY();
				fichierMif.write("  "+x.length+"\n");
				for (int i=0 ; i < x.length ; i++)
				{
					fichierMif.write(x[i]+" "+y[i]+"\n");
				}
			}
			fichierMif.write("\tPen (7,2,27552)\n\n");
		}else{
			System.out.println("Erreur !!!!!!: "+ent.length);
		}
	}

	/**
	 * Only the first coordinate of each entity is written, as "Point x y" followed by a fixed
	 * symbol line. With zero entities only a console message is printed.
	 */
	private void ecrirePoint(EntGeo [] ent) throws IOException 
	{
		if (ent.length == 0)
		{
			System.out.println("Errreeeeuuurrrrr! !!!!!");
		}
		else if (ent.length == 1)
		{
			// ecriture dans le fichier mif
			String ligne = "Point "+ent[0].getX()[0]+" "+ent[0].getY()[0]+"\n";
			fichierMif.write(ligne);
			fichierMif.write("\tSymbol (35,0,12)\n\n");
		}
		else
		{
			// Several entities would give several Point objects for one MID row; the call in
			// ecrire never takes this path.
			for (int i=0;i< ent.length;i++)
			{
				// ecriture dans le fichier mif
				String ligne = "Point "+ent[i].getX()[0]+" "+ent[i].getY()[0]+"\n";
				fichierMif.write(ligne);
				fichierMif.write("\tSymbol (35,0,12)\n\n");
			}
		}
	}

	private void creerFichierMif(String nomFichier) throws IOException 
	{
		// FileWriter creates the file, replacing any existing one with the same name, and encodes
		// with the platform default charset.
		fichierMif= new FileWriter(nomFichier+".mif");
	}

	private void creerFichierMid(String nomFichier) throws IOException 
	{
		fichierMid = new FileWriter(nomFichier+".mid");
	}

	/**
	 * Writes the fixed header lines (version, charset, a comma delimiter and a fixed UTM
	 * CoordSys), then one column line per variable and the Data marker.
	 */
	private void ecrireEnteteMif(IFichierDon fDon) throws IOException 
	{
		fichierMif.write("Version 300\n");
		fichierMif.write("Charset \"WindowsLatin1\"\n");
		fichierMif.write("Delimiter \",\""+"\n");
		
		// projection par defaut en UTM
		String projection = "CoordSys Earth Projection 8, 104, \"m\", -3, 0, 0.9996";
		projection += ", 500000, 0 Bounds (-7745844.29597, -9997964.94324) (8745844.29597, 9997964.94324)";
		fichierMif.write(projection+"\n");
	
		// ecriture du bon nombre de colonnes
		int nbVar = fDon.getNbvar();
		// Columns are listed in variable order, the same order ecrire uses for the MID values.
		fichierMif.write("Columns "+nbVar+"\n");
		for (int i = 0 ; i < nbVar ; i++)
		{
			StringBuffer ligne = new StringBuffer("\t");
			// The column name is the variable comment with spaces turned into underscores, so it
			// stays one word.
			ligne.append(fDon.getVar(i).getComm().replace(' ','_'));
			ligne.append(" ");
			// Type C, and any unknown type, becomes Char of the variable's length. For example,
			// comment "Code commune" of type C and length 5 gives a tab, then Code_commune
			// Char(5).
			if (fDon.getVar(i).getType() == 'C')
			{
				ligne.append("Char");
				ligne.append("(");
				ligne.append(fDon.getVar(i).getLongeur());
				ligne.append(")");
				
			}
			else if (fDon.getVar(i).getType() == 'E')
			{
				// E and D hold a 4-byte int or float, so their length is no text width.
				ligne.append("Integer");
			}
			else if (fDon.getVar(i).getType() == 'D')
			{
				ligne.append("Float");
			}
			else
			{
				ligne.append("Char(");
				ligne.append(fDon.getVar(i).getLongeur());
				ligne.append(")");
			}
			fichierMif.write(ligne.toString()+"\n");
		}
		
		// The data section starts after "Data" and a blank line; ecrire appends the objects after
		// this.
		fichierMif.write("Data\n");
		fichierMif.write("\n");
	}

	/**
	 * The MID format has no header, but conversion still calls this before any row is written, so
	 * a header added here would land first.
	 */
	private void ecrireEnteteMid() 
	{
		// rien a ecrire
	}

	private void ouvertureFichierDon(String nomFichier) throws ExceptAtlas 
	{
	    // The constructor may throw ExceptAtlas, which conversion passes on before any output file
	    // is created.
	    fichierDon=new FichierDonFichierString(nomFichier+".don");
	   
	}

	private void ouvertureFichierCont(String nomFichier) throws ExceptAtlas 
	{
		fichierCont = new FichierContFichierString(nomFichier+".ctr");
	}
	
	
	/**
	 * Batch form of the directory check. Unlike the form used by the window, it ends the JVM with
	 * status 1 when the source is not a directory.
	 */
	public void  verfierRepertoire(String source, String destination)
	{
		
		// creation des objets File
		File dirSource = new File(source);
		File dirDestination = new File(destination);
		
		// si le repertoire de destination n'existe pas alors il est cree
		if(!dirDestination.exists())
		{
			// The destination is created before the source is checked, so it can exist even when
			// the run stops here.
			dirDestination.mkdirs();
		}
		
		// si ce n'est pas un repertoire
		if( !dirSource.isDirectory())
		{
			System.out.println("Ce n'est pas répertoire "+dirSource.getName());
			System.exit(1);
		}
		
		Vector extension = new Vector();
		// The filter gets this one extension; what MonFiltre keeps from the listing decides which
		// entries convertion sees.
		extension.add(".don");
		
		MonFiltre filtre = new MonFiltre(extension);
		
		System.out.println("Conversion");
		convertion(dirSource, dirDestination,filtre);
	}
	
	/**
	 * Permet de verifier les repetoires source et destination.
	 */
	public void  verfierRepertoire()
	{
		// The field labelled DON/CTR is the source scanned for .don files. The field labelled
		// MID/MIF receives the .mid/.mif output.
		String source = ftRepDonCtr.getText();
		String destination = ftRepMidMif.getText();
		
		// creation des objets File
		File dirSource = new File(source);
		File dirDestination = new File(destination);
		
		// si le repertoire de destination n'existe pas alors il est cree
		if(!dirDestination.exists())
		{
			// As in the other form, the destination is created even if the source check below
			// fails.
			dirDestination.mkdirs();
		}
		
		// si ce n'est pas un repertoire
		if( !dirSource.isDirectory())
		{
			System.out.println("Ce n'est pas répertoire "+dirSource.getName());
			JOptionPane.showMessageDialog(null,"Ce n'est pas répertoire "+dirSource.getName());
			return;
		}

		
		Vector extension = new Vector();
		extension.add(".don");
		
		MonFiltre filtre = new MonFiltre(extension);
		System.out.println("Conversion");
		convertion(dirSource, dirDestination,filtre);
	}

	/**
	 * Recursive walk. Subdirectories are mirrored under dest, and each file is converted with
	 * conversion. Errors are printed per file, and the loop moves on to the next entry.
	 */
	private void convertion(File source,File dest, MonFiltre filtre)
	{
    	
		// A wait cursor is shown for the whole walk and reset at the end of this call.
		f.setCursor(Cursor.WAIT_CURSOR);
		// creation d'un tableau de File des fichiers dons
		File [] listSource = source.listFiles(filtre);
		
		// pour toute les listSource faite :
		for (int i = 0; i < listSource.length; i++)
		{
			
			// si c'est un repertoire alors
			if (listSource[i].isDirectory())
			{
				System.out.println(listSource[i].getPath());
				// Backslashes are turned into slashes before splitting so the last path part is
				// found on any separator. For example, C:\data\zone1 gives parts C:, data, zone1,
				// so the target becomes dest/zone1.
				String [] decomposition = listSource[i].getPath().replace('\\','/').split("/");		
				File dirDestination = new File(dest.getPath()+"/"+decomposition[ decomposition.length-1]);
			
				// si le repertoire de destination n'existe pas alors il est cree
				if(!dirDestination.exists())
				{
					dirDestination.mkdirs();
				}
				convertion(listSource[i], dirDestination,filtre);
			}
			else	// c'est un fichier alors on lance la fonction de convertion	
			{
				System.out.println("Conversion en cours....");
				// Dropping the last 4 characters removes ".don". For example, /in/commune.don
				// gives name commune and base /in/commune, so conversion reads /in/commune.don and
				// /in/commune.ctr and writes dest/commune.mif and dest/commune.mid.
				String nomFichier = listSource[i].getName().substring(0, listSource[i].getName().length()-4);
				String nomFichierComplet = listSource[i].getPath().substring(0, listSource[i].getPath().length()-4);
				
				try 
				{
					conversion(nomFichierComplet, dest.getPath()+"/"+nomFichier);
				} 
				catch (ExceptAtlas e) 
				{
					
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}

		// Every call, recursive ones included, shows this message, so a tree with subdirectories
		// gets one message per directory level visited.
		JOptionPane.showMessageDialog(null,"Conversion terminée");
		f.setCursor(Cursor.DEFAULT_CURSOR);
	}
	 
	 /**
	  * Hiding the modal dialog lets the afficheFramefRepertoire call that opened it return.
	  */
	 public void fermetureFramefRepertoire(boolean st)
	 {
	        fRepertoire.setVisible(false);
	 }
	 
	/**
	 * Starts the window only; conversions begin from the dialogs' listeners.
	 */
	public static void main(String[] args) 
	{
		ExportMidMifIHM ihm = new ExportMidMifIHM();
		ihm.goIhm();
	}

}
