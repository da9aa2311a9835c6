/*
 * Turns a MapInfo MIF/MID pair into a binary DON table and a binary CTR geometry file, one pair at
 * a time from a window or file by file over a directory tree. Reading the MIF header
 * (ouvertureFilein in the window, ouvertureFileIn in batch) sets nbvar and builds one
 * name/comment/type widget per column. controle or controleIHM then runs four steps in a fixed
 * order: validate those widgets, scan the MID to size columns and check numbers, write the DON,
 * write the CTR. All steps share state through fields: the four paths, SEPARATOR, nbvar,
 * nblignemid, taillevar, posvar and the widgets. Errors go to a modal box, or to the console when
 * the box was never built.
 */
package outils;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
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
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JToolBar;

/**
 * Importation de fichiers de type .MID (donnees) et .MIF (contours MapInfo, fichiers textes)
 * et conversion aux formats binaires DON et CTR.
 */

public class ImportMidMif_good
{
	private boolean conversionLLtoUTM = true;
	//separateur utilise dans les fichiers mid
	private char SEPARATOR = ',';

    /**
     * Main window; it also owns the FileDialog, both selection dialogs and the error box, so goIhm
     * must run before any of them is shown.
     */
    private JFrame f;
	private JToolBar toolbar;
	private JButton jbFichier;
	private JButton jbRepertoire;
	private MenuBar mb;
	private Menu mfile;
	private MenuItem mfileo;
	private MenuItem mdiro;
	private MenuItem mfiles;
	private MenuItem mfileq;
	private FileDialog fd;
    //boite de dialogue d'erreurs
	private Dialog derr;
	private Panel perr;
	private Button okerr;
	private Label lberr;
	/**
	 * Modal dialog for choosing the MID, MIF, DON and CTR paths one by one; fRepertoire below does
	 * the same for a source and a destination directory.
	 */
	private Dialog ffichier;
	private Dialog fRepertoire;
	/**
	 * Index 0, 1 and 2 map to tab, ';' and ',' when the dialog is confirmed.
	 */
	private List flsep;
	private List flsepRep;
	private Panel fpcentre,fpsud,fpest,fpouest,fpnord;
	private Label flmid,flmif,fldon,flctr,flRepMidMif,flRepDonCtr;
	private Button fbmid,fbmif,fbdon,fbctr,fbok,fbanul,fbRepMidMif,fbRepDonCtr;
	private TextField ftmid,ftmif,ftdon,ftctr,ftRepMidMif,ftRepDonCtr;
	private Panel pnord,pnord1,pnord2,pnord3,pnord4,pnord5,pnord6,pnord7,psud,pcentre;
	private ScrollPane pcentres;
	/**
	 * One row panel per MIF column, rebuilt on every MIF read so its length equals nbvar.
	 */
	private Panel [] pcentrei;
	private Button verif;
	private Label lbnbvar,lbligne,lbthem,lbtypfic,lbentete,lbnctr;
	private TextField tfnbvar,tfligne,tfthem,tfnctr;
	/**
	 * These arrays are indexed by column number starting at 0 and are replaced whenever a MIF
	 * header is read; every later step loops to nbvar over them, so they must come from the same
	 * read that set nbvar.
	 */
	private Label [] lbvarn;
	private TextField [] tfnomvar;
	private TextField [] tfcomvar;
	private Choice chtypfic;
	private Choice [] chtypvar;
	// Divers
	private String femid,femif,fomid,fomif;
	/**
	 * nbvar is the MIF column count, nblignemid the MID row count that goes into the DON header,
	 * and posvar the column being written, used to name the column whose value does not parse.
	 */
	private int nbvar,nblignemif,nblignemid,posvar;
	// vrai quand la derniere lecture ou ecriture n'a pas abouti
	private boolean erreurTraitement;
	/**
	 * Set by controleFileMid: for C the longest field seen, for D and E 4 bytes; read back from
	 * the DON header by lireMid.
	 */
	private int [] taillevar;	// Taille des variables 

	/**
	 * Only the windowed mode is started here; args is not read.
	 */
	public static void main (String [] args) throws IOException
	{
		ImportMidMif_good donimport = new ImportMidMif_good();
		donimport.goIhm();
	}
	
	/**
	 * Batch conversion: args[0] is the source directory and args[1] the destination; fewer than
	 * two arguments throws ArrayIndexOutOfBoundsException before anything is done.
	 */
	public void goNoIHM(String [] args) throws IOException
	{
		
		String source = args[0];
		String destination = args[1];
		
		File dirSource = new File(source);
		File dirDestination = new File(destination);
		
		// The destination is created before the source is checked, so a bad source still leaves
		// the destination directories behind.
		if(!dirDestination.exists())
    	{
    	 dirDestination.mkdirs();
    	}
   		
   		// Status 1 tells the calling process the source is not a directory.
   		if(!dirSource.isDirectory())
    	{
    			System.out.println("Ce n'est pas répertoire " + dirSource.getName());
    			System.exit(1); 
    	}
    	
    	// These widgets are never displayed; they exist because controleSaisie and ecritureFileMid
    	// read theme, contour name and file type from them. derr stays null, so afficheDerr prints
    	// to the console, and SEPARATOR keeps its default ','.
    	chtypfic=new Choice();
		chtypfic.addItem("Statique");
		chtypfic.addItem("Flux");
		chtypfic.select(0);
		lbthem = new Label("Nom du thème en un seul mot :"); 
		tfthem = new TextField(10);
		lbnctr = new Label("Nom du contour en un seul mot :");
		tfnctr = new TextField(10);
		
		// The filter gets a one-element list holding ".mid"; convertion recurses into any
		// directory entries it returns.
		Vector extension = new Vector();
		extension.add(".mid");
		MonFiltre filtre = new MonFiltre(extension);
		
		convertion(dirSource,dirDestination,filtre);
	}
	
	/**
	 * Walks one directory level: a subdirectory gets a same-named directory under dest and is
	 * walked in turn, and any other entry is converted as one MID/MIF pair into dest.
	 */
	private void convertion(File source,File dest,MonFiltre filtre)
	{
		File [] listSource = source.listFiles(filtre);
		System.out.println("Source: " + source.getName());
		System.out.println("Nombre de fichiers: " + listSource.length);
				
		for (int i=0;i<listSource.length;i++)
		{
			if (listSource[i].isDirectory())
			{
				System.out.println(listSource[i].getPath());
				
				// Backslashes become '/' before splitting, so "in\\zoneA" and "in/zoneA" both give
				// "zoneA" and output goes to dest/zoneA.
				String [] decomposition = listSource[i].getPath().replace('\\','/').split("/");
    			File dirDestination = new File(dest.getPath()+"/"+decomposition[decomposition.length-1]);
    		
    			if(!dirDestination.exists())
    			{
    				 dirDestination.mkdirs();
    			}
   				
    			convertion(listSource[i],dirDestination,filtre);
			}
			else
			{
				System.out.println("Conversion en cours....");
	
				// The last four characters are dropped as the extension: "commune.mid" gives
				// "commune", so the MIF must sit beside the MID with the same stem and outputs
				// become commune.don and commune.ctr.
				String nomFichier = listSource[i].getName().substring(0,listSource[i].getName().length()-4);
				String nomFichierComplet = listSource[i].getPath().substring(0,listSource[i].getPath().length()-4);
				femid = nomFichierComplet + ".mid";
				fomid = dest.getPath()+"/"+nomFichier + ".don";
				femif = nomFichierComplet + ".mif";
				fomif = dest.getPath()+"/"+nomFichier + ".ctr";
				
				// Cut to 15 characters because controleSaisie rejects longer theme names and the
				// DON header holds exactly 15.
				if (nomFichier.length() > 15)
				{
					nomFichier = nomFichier.substring(0,15);
				}
				
				tfthem.setText(nomFichier);
				tfnctr.setText(nomFichier);
				
				// ouvertureFileIn leaves erreurTraitement true on any parse failure, so a bad MIF
				// skips controle and the loop moves to the next file; controle(false) shows no
				// success message per file.
				ouvertureFileIn();
				if (!erreurTraitement)
					controle(false);	
			}
		}
	}
	
	/**
	 * Builds the window: menu and toolbar open one of the two selection dialogs, the north panel
	 * is filled later by ouvertureFilein, and the south button runs controleIHM.
	 */
	public void goIhm()
	{
		f = new JFrame();
		mb = new MenuBar();
        mfile = new Menu("Fichier");
        mfileo = new MenuItem("Ouvrir");
        mfileo.addActionListener(new EcouteImportMidMif('o',this));
        mdiro = new MenuItem("Ouvrir un répertoire");
        mdiro.addActionListener(new EcouteImportMidMif('d',this));
        mfileq = new MenuItem("Quitter");
        mfileq.addActionListener(new EcouteImportMidMif('q',this));
        
        mfile.add(mfileo);
        mfile.add(mdiro);
        mfile.add(mfileq);
        mb.add(mfile);
        
        toolbar = new JToolBar();
        jbFichier = new JButton("Fichier");
        jbFichier.addActionListener(new EcouteImportMidMif('o',this));
        jbRepertoire = new JButton("Repertoire");
        jbRepertoire.addActionListener(new EcouteImportMidMif('d',this));
        toolbar.add(jbFichier);
        toolbar.add(jbRepertoire);
               		
        fd = new FileDialog(f);
		pnord=new Panel();
                // Eight rows: the toolbar now, the rows pnord1 to pnord5 once a MIF has been read.
                pnord.setLayout(new GridLayout(8,1));
                pnord.add(toolbar);
		f.getContentPane().add("North",pnord);
		pnord1=new Panel();
		pnord1.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord2=new Panel();
		pnord2.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord3=new Panel();
		pnord3.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord4=new Panel();
		pnord4.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord5=new Panel();
		pnord5.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord6=new Panel();
		pnord6.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnord7=new Panel();
		pnord7.setLayout(new FlowLayout(FlowLayout.LEFT));		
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
		// Code 'k' has no case in actionPerformed and the text and item handlers are empty, so
		// these listeners do nothing.
		tfthem.addTextListener(new EcouteImportMidMif('k',this));
		
		lbnctr = new Label("Nom du contour en un seul mot :"); 
		tfnctr = new TextField(10);
		tfnctr.addTextListener(new EcouteImportMidMif('k',this));
		
		lbtypfic= new Label("Type du fichier :"); 
		chtypfic=new Choice();
		chtypfic.addItem("Statique");
		chtypfic.addItem("Flux");
		chtypfic.addItemListener(new EcouteImportMidMif('k',this));
		
		// The runs of spaces line the headings up over the name, comment and type fields of each
		// column row.
		lbentete = new Label("                               Nom Var                        Commentaire                                            Type");
		lbentete.setForeground(Color.blue);
		
		// Panel sud
		psud = new Panel();
		psud.setLayout(new FlowLayout(FlowLayout.RIGHT));
		f.getContentPane().add("South",psud);
		verif = new Button("Creation des fichiers");
		// Code 'v' runs controleIHM, which validates, writes both files and dumps them to the
		// console.
		verif.addActionListener(new EcouteImportMidMif('v',this));
		
		// Panel centre
		pcentre = new Panel();
		pcentres = new ScrollPane();
		pcentres.add(pcentre);
		f.getContentPane().add("Center",pcentres);
		
		// Boite dialogue erreur
		derr = new Dialog(f,"Erreur",true);
		perr = new Panel();	 		
		lberr = new Label("   ",Label.CENTER);
		lberr.setBackground(Color.lightGray);
			
		// Fermeture par le bouton OK, on desactive l'affichage de la boite de dialogue d'erreur
		okerr = new Button("OK");
		okerr.addActionListener(new EcouteImportMidMif('e',this));
		
		
		derr.add("Center",lberr);
		derr.add("South",perr);
		perr.add(okerr);
		
		f.setMenuBar(mb);
		f.setSize(500,500);
		f.setVisible(true);
		
	}
	
	/**
	 * Builds the path dialog as three 4-row grids, so label, text field and button of each file
	 * share a row; buttons '1' to '4' fill the fields and '5'/'6' confirm or cancel.
	 */
	private void initChoixFichierDonCtr()
	{
			ffichier=new Dialog(f);
			flsep = new List(3,false);
			flsep.add("Tabulation");
			flsep.add("Point virgule");
			flsep.add("Virgule");
			// Tab is preselected, so confirming without touching the list sets SEPARATOR to '\t'.
			flsep.select(0);
			fbmid = new Button("Ouvrir fichier MID");
			fbmid.addActionListener(new EcouteImportMidMif('1',this));
			fbmif = new Button("Ouvrir fichier MIF");
			fbmif.addActionListener(new EcouteImportMidMif('2',this));
			fbdon = new Button("Sauvegarder fichier DON");
			fbdon.addActionListener(new EcouteImportMidMif('3',this));
			fbctr = new Button("Sauvegarder fichier CTR");
			fbctr.addActionListener(new EcouteImportMidMif('4',this));
			fbok = new Button("OK");
			fbok.addActionListener(new EcouteImportMidMif('5',this));
			fbanul = new Button("Annuler");
			fbanul.addActionListener(new EcouteImportMidMif('6',this));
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
			ffichier.add("South",fpsud);
						
	}
	
	/**
	 * Same layout as the file dialog but only two of the four grid rows are used; 'r' and 's' fill
	 * the directory fields and '7' starts the batch run.
	 */
	private void initChoixRepertoire()
	{
			fRepertoire=new Dialog(f);
			// fbok and fbanul are reassigned after initChoixFichierDonCtr. The buttons keep
			// their own listeners. This dialog has its own separator list, flsepRep.
			flsepRep = new List(3,false);
			flsepRep.add("Tabulation");
			flsepRep.add("Point virgule");
			flsepRep.add("Virgule");
			flsepRep.select(0);
			fbRepMidMif = new Button("Ouvrir répertoire");
			fbRepMidMif.addActionListener(new EcouteImportMidMif('r',this));
			fbRepDonCtr = new Button("Sauvegarder répertoire");
			fbRepDonCtr.addActionListener(new EcouteImportMidMif('s',this));
			fbok = new Button("OK");
			fbok.addActionListener(new EcouteImportMidMif('7',this));
			fbanul = new Button("Annuler");
			fbanul.addActionListener(new EcouteImportMidMif('8',this));
			ftRepMidMif = new TextField(50);
			ftRepDonCtr= new TextField(50);	
			flRepMidMif = new Label("Répertoire MID/MIF : ");
			flRepDonCtr = new Label("Répertoire DON/CTR : ");		
			fpcentre = new Panel();
			fpouest = new Panel();
			fpest = new Panel();
			fpsud = new Panel();
			fpnord = new Panel();
			fpouest.setLayout(new GridLayout(4,1));
			fpcentre.setLayout(new GridLayout(4,1));
			fpest.setLayout(new GridLayout(4,1));
			fpouest.add(flRepMidMif);
			fpcentre.add(ftRepMidMif);
			fpest.add(fbRepMidMif);
			fpouest.add(flRepDonCtr);
			fpcentre.add(ftRepDonCtr);
			fpest.add(fbRepDonCtr);
			fpsud.add(fbanul);
			fpsud.add(fbok);
			fpnord.add(new Label("Separteur champs fichier MID : "));
			fpnord.add(flsepRep);
			fRepertoire.add("North",fpnord);
			fRepertoire.add("West",fpouest);
			fRepertoire.add("Center",fpcentre);
			fRepertoire.add("East",fpest);
			fRepertoire.add("South",fpsud);
						
	}

	/**
	 * The shared FileDialog is modal, so setVisible returns after the choice; getFile is null on
	 * cancel and the field then keeps its text. The three methods below work the same way with
	 * other titles, modes and fields.
	 */
	public void recupNomFicMif()
	{
		fd.setMode(FileDialog.LOAD);
		fd.setTitle("Fichier MIF");
		fd.setVisible(true);	
				
		if(fd.getFile() != null)
		{
			ftmif.setText(fd.getDirectory() + fd.getFile());		
		}
	}
	
	public void recupNomFicMid()
	{
		fd.setMode(FileDialog.LOAD);
		fd.setTitle("Fichier MID");
		fd.setVisible(true);		
		if(fd.getFile() != null)
		{
			ftmid.setText(fd.getDirectory() + fd.getFile());		
		}
	}
	
	
	public void recupNomFicCtr()
	{
		fd.setMode(FileDialog.SAVE);
		fd.setTitle("Fichier CTR");
		fd.setVisible(true);
		if(fd.getFile() != null)
		{
			ftctr.setText(fd.getDirectory() + fd.getFile());
		}
	}
	
	/**
	 * Opens a directories-only chooser over the main window; the field passed in decides which
	 * directory path is set, and it keeps its text when nothing is selected.
	 */
	public void recupRepertoire(String title,TextField texte)
	{
		
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		//JFileChooser pour selectionner des répertoires
		fc.showOpenDialog(f);
		if(fc.getSelectedFile() != null)
		{
			texte.setText(fc.getSelectedFile().getPath());
		}
	}
	
	public void recupNomFicDon()
	{
		fd.setMode(FileDialog.SAVE);
		fd.setTitle("Fichier DON");
		fd.setVisible(true);
		if(fd.getFile() != null)
		{
			ftdon.setText(fd.getDirectory() + fd.getFile());		
		}
	}
	
	/**
	 * Windowed MIF read: finds the column count, lays out one editable row per column and shows
	 * the first MID line, so the user can name and type the columns before pressing the south
	 * button.
	 */
	public void ouvertureFilein()
	{
	 String lignef=new String();
     try
		{	
		
			BufferedReader mif = new BufferedReader(new FileReader(femif),60000);  
			// Four lines are skipped; the fifth must be "Columns n" with n as the second
			// space-separated token.
			String ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
            StringTokenizer lignes = new StringTokenizer(ligmif," ");
			// A missing "Columns" keyword is only printed; the second token is still parsed, and a
			// non-number ends in the generic catch.
			if (lignes.nextToken().compareTo("Columns")!=0)
			{
				System.out.print("pas de Columns");
			}
			nbvar = Integer.parseInt(lignes.nextToken());
			// nous allons initialiser les differents tableaux  des attributs graphiques
			pnord.removeAll();
			psud.removeAll();
			pcentre.removeAll();
			pnord.add(pnord1);
			pnord.add(pnord2);
			pnord.add(pnord3);
			pnord.add(pnord4);
			pnord.add(pnord5);
			pnord1.add("Left",lbligne);
			pnord1.add("Left",tfligne);
			pnord2.add("Left",lbnbvar);
			pnord2.add("Left",tfnbvar);
			pnord3.add("Left",lbthem);
			pnord3.add("Left",tfthem);
			pnord3.add("Left",lbnctr);
			pnord3.add("Left",tfnctr);
			pnord4.add("Left",lbtypfic);
			pnord4.add("Left",chtypfic);
			pnord5.add("Left",lbentete);
			// FlowLayout ignores the constraint string, so placement comes from the panel's right
			// alignment.
			psud.add("Rigth",verif);

			tfnbvar.setText(String.valueOf(nbvar));
			// Only the first MID line is read, for display; an empty file shows an empty field.
			BufferedReader mid = new BufferedReader(new FileReader(femid),60000);
			lignef = mid.readLine();
			mid.close();
			if (lignef == null)
				lignef = "";
			tfligne.setText(lignef.substring(0));
			pcentre.setLayout(new GridLayout(nbvar,1));
			pcentrei = new Panel[nbvar];
			lbvarn = new Label[nbvar];
			tfnomvar = new TextField[nbvar];
			tfcomvar = new TextField[nbvar];
			chtypvar = new Choice[nbvar];
			
			for(int i=0;i<nbvar;i++)
			{
				pcentrei[i] = new Panel();
				pcentrei[i].setLayout(new FlowLayout(FlowLayout.LEFT));
				pcentre.add(pcentrei[i]);
				lbvarn[i] = new Label("Variable " + String.valueOf(i+1) + " : ");
				lbvarn[i].setForeground(Color.blue);
				tfnomvar[i] = new TextField(8);
				tfnomvar[i].addTextListener(new EcouteImportMidMif('q',this));
				tfcomvar[i] = new TextField(50);
				tfcomvar[i].addTextListener(new EcouteImportMidMif('q',this));
				// Column 1 can only be C: ecritureFileMif writes the first field of each MID row
				// as a character code for every object.
				chtypvar[i] = new Choice();
				chtypvar[i].addItem("C");
				if (i>0)
				{
				chtypvar[i].addItem("E");
				chtypvar[i].addItem("D");
				chtypvar[i].addItem("I");
				}
				pcentrei[i].add(lbvarn[i]);
				pcentrei[i].add(tfnomvar[i]);
				pcentrei[i].add(tfcomvar[i]);
				pcentrei[i].add(chtypvar[i]);
				
				// The column lines follow the Columns line; the text up to the first SEPARATOR
				// becomes the default comment and names default to v1, v2 and so on. A missing
				// line gives a null that makes the tokenizer throw into the generic catch.
				lignes = new StringTokenizer(mif.readLine(),""+SEPARATOR);
				lignes.hasMoreTokens();
                String token = lignes.nextToken();
                tfcomvar[i].setText(token);
                tfnomvar[i].setText("v"+String.valueOf(i+1));
			}
			mif.close();
			// pack re-lays the window out around the new rows.
			f.pack();
			f.setVisible(true);
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
		}
		catch(IOException e)
		{
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
		}
		catch(Exception e)
		{
			afficheDerr('E',"Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
		}
	
	}
	
	
	/**
	 * Batch twin of ouvertureFilein: same parsing, no panels and no first-line display.
	 * erreurTraitement is set true on entry and false only after the last column line, which is
	 * what convertion tests.
	 */
	public void ouvertureFileIn()
	{
	 erreurTraitement = true;
	 String lignef=new String();
     try
		{	
		
			BufferedReader mif = new BufferedReader(new FileReader(femif),60000);  
			String ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
			ligmif = mif.readLine();
            StringTokenizer lignes = new StringTokenizer(ligmif," ");
			if (lignes.nextToken().compareTo("Columns")!=0)
			{
				System.out.print("pas de Columns");
			}
			nbvar = Integer.parseInt(lignes.nextToken());
			lbvarn = new Label[nbvar];
			tfnomvar = new TextField[nbvar];
			tfcomvar = new TextField[nbvar];
			chtypvar = new Choice[nbvar];		
			for(int i=0;i<nbvar;i++)
			{
				lbvarn[i] = new Label("Variable " + String.valueOf(i+1) + " : ");
				lbvarn[i].setForeground(Color.blue);
				tfnomvar[i] = new TextField(8);
				tfnomvar[i].addTextListener(new EcouteImportMidMif('q',this));
				tfcomvar[i] = new TextField(50);
				tfcomvar[i].addTextListener(new EcouteImportMidMif('q',this));
				chtypvar[i] = new Choice();
				chtypvar[i].addItem("C");
				if (i>0)
				{
				chtypvar[i].addItem("E");
				chtypvar[i].addItem("D");
				chtypvar[i].addItem("I");
				}
			
				lignes = new StringTokenizer(mif.readLine(),""+SEPARATOR);
				lignes.hasMoreTokens();
                String token = lignes.nextToken();
                tfcomvar[i].setText(token);
                tfnomvar[i].setText("v"+String.valueOf(i+1));
			
			}
			mif.close();
			erreurTraitement = false;
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
		}
		catch(IOException e)
		{
			// Only a stack trace is printed and erreurTraitement stays true, so the file is
			// skipped without a dialog.
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * The order matters: controleFileMid fills taillevar and nblignemid, which ecritureFileMid
	 * writes into the DON header, so neither writer may run alone. affichage chooses whether
	 * success is announced.
	 */
	public void controle(boolean affichage)
	{
		try
		{
		    // controle de la saisie du theme , de l'entete MIF et des var
			controleSaisie();
		    //controle fichier mid
			controleFileMid();
			ecritureFileMid();
			// Both writers catch their own errors and show them, so this flag is the only way to
			// stop before the next step.
			if (erreurTraitement)
				return;
			ecritureFileMif();
			if (erreurTraitement)
				return;
			
			if (affichage)
			{
				afficheDerr('A',"Fin du traitement, fichier Ok");
			}
			
				
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
		}
		catch(IOException e)
		{
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
		}
		catch(ExcepImportMidMif e)
		{
			afficheDerr('E',e.toString());
		}
		catch(NumberFormatException e)
		{
			afficheDerr('E',"La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
		}
		catch(Exception e)
		{
		 e.printStackTrace();
		 afficheDerr('E',"Erreur dans la fonction controle de la classe importdon,message systeme: "+e.getMessage());
		}
	
	}
	
	/**
	 * Same four steps as controle, then the two written files are read back to the console and
	 * success is always announced.
	 */
	public void controleIHM()
	{
		try
		{
		    // controle de la saisie du theme , de l'entete MIF et des var
			controleSaisie();
		    //controle fichier mid
			controleFileMid();
			ecritureFileMid();
			if (erreurTraitement)
				return;
			ecritureFileMif();
			if (erreurTraitement)
				return;
			// lireMid decodes rows with the types still selected in chtypvar, which are the ones
			// just used to write them.
			lireMid();
			lireMif();
			
			try{	
					afficheDerr('A',"Fin du traitement, fichier Ok");
			   }catch(Exception ex){}
								
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
		}
		catch(IOException e)
		{
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
		}
		catch(ExcepImportMidMif e)
		{
			afficheDerr('E',e.toString());
		}
		catch(NumberFormatException e)
		{
			afficheDerr('E',"La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
		}
		catch(Exception e)
		{
		 e.printStackTrace();
		 afficheDerr('E',"Erreur dans la fonction controle de la classe importdon,message systeme: "+e.getMessage());
		}
	
	}
	
	
	
	/**
	 * Checks the typed names and comments against the fixed widths of the DON header (15, 8 and 50
	 * characters) so nothing is cut silently when written; the first failure is thrown as
	 * ExcepImportMidMif and shown by the caller.
	 */
	public void controleSaisie()throws ExcepImportMidMif,Exception
	{
      int i,j,k;
      // Characters forbidden in the theme and variable names.
      char tbCarInt1[]={',',';','.','-',' ',':','?','!','/','(',')','{','}','*','=','+'};
      // A comment may not contain the MID field separator.
      char tbCarInt2[]={SEPARATOR};
      
      // nom du theme et des variables
		if (tfthem.getText().length() == 0)
			throw new ExcepImportMidMif("Nom du thème non saisi");
		if (tfthem.getText().length() > 15)
			throw new ExcepImportMidMif("Le nom du thème est supérieur à " + String.valueOf(15) + " caractères");
		for(i=0;i<tfthem.getText().length();i++)
		{
		 for(j=0;j<tbCarInt1.length;j++)
		   if (tfthem.getText().charAt(i)==tbCarInt1[j])
			throw new ExcepImportMidMif("Nom du thème : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
		
		}		
		// Checked before the next test so chtypvar[1] exists when it is read: a Flux file needs at
		// least two columns, the second one character typed.
		if((chtypfic.getSelectedItem().compareTo("Flux")==0)&&(nbvar<2)) 
		   throw new ExcepImportMidMif("Le fichier ne peut pas être de type Flux");   
		if((chtypfic.getSelectedItem().compareTo("Flux")==0)&&(chtypvar[1].getSelectedItem().charAt(0)!='C'))
		  throw new ExcepImportMidMif("Le fichier est de type Flux, la variable 2 doit être de type caractère");
		for(i=0;i<nbvar;i++)
		{
			if (tfnomvar[i].getText().length() == 0)
				throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i+1) + " non saisi");
			if (tfnomvar[i].getText().length() > 8)
				throw new ExcepImportMidMif("Le nom de la variable " + String.valueOf(i+1) + " est supérieur à " + String.valueOf(8) + " caractères");
			for(j=0;j<tfnomvar[i].getText().length();j++)
		     for(k=0;k<tbCarInt1.length;k++)
		      if (tfnomvar[i].getText().charAt(j)==tbCarInt1[k])
			    throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i+1) + "  : les caractères , ; , . - ? ! :)( { } + * = et espace sont interdits");
				
			if (tfcomvar[i].getText().length() == 0)
				throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i+1) + " non saisi");
			if (tfcomvar[i].getText().length() > 50)
				throw new ExcepImportMidMif("Le commentaire de la variable " + String.valueOf(i+1) + " est supérieur à " + String.valueOf(50) + " caractères");
			
			for(j=0;j<tfcomvar[i].getText().length();j++)
		     for(k=0;k<tbCarInt2.length;k++)
		      if (tfcomvar[i].getText().charAt(j)==tbCarInt2[k])
			    throw new ExcepImportMidMif("Commentaire de la variable " + String.valueOf(i+1) + "{"+tfcomvar[i].getText()+"}  : les caractères , ; . : + * =  sont interdits");
	
			// Each name is compared with every later one, so for v1, v2, v1 the error names
			// variable 1.
			for(j=i+1;j<nbvar;j++)
				if (tfnomvar[i].getText().compareTo(tfnomvar[j].getText())==0)
					throw new ExcepImportMidMif("Nom de la variable " + String.valueOf(i+1) + " non unique");
		}
      
	                        
	}
	
	 /**
	  * Reads the whole MID once, with nothing written, to find each C column's width and to make D
	  * and E values throw NumberFormatException before any output exists; the row count ends in
	  * nblignemid.
	  */
	 public void controleFileMid()throws IOException,ExcepImportMidMif,NumberFormatException,Exception
	{
		 String chaine=new String();
		 int tabpos[] = new int[nbvar + 1];
		 int i,j;

		    // on initialise le tableau taillevar
		    taillevar = new int[nbvar]; 		 	

		 for(i = 0;i < nbvar ; i++)
		 	 switch(chtypvar[i].getSelectedItem().charAt(0))
		 	   {
		 	   	case 'C' :
		 	   		taillevar[i] = 0;
		 	   		break;
		 	   	case 'D' :
		 	   		taillevar[i] = 4;
		 	   		break;
		 	   	case 'E' :
		 	   		taillevar[i] = 4;
		 	   		break;
		 }
		 		   		 
		 //parcourir les lignes du fichier MID
     	 BufferedReader in = new BufferedReader(new FileReader(femid),60000);
     	 // The finally closes the reader also when a row throws.
     	 try
     	 {
        String lignef = in.readLine();
        nblignemid = 0;
        for ( ; lignef != null; lignef = in.readLine() )
        {
			 nblignemid++;
			 j=1;
	   	     tabpos[0] = 0;
	   	     // tabpos[k] is the start of field k and the last entry is a sentinel one past the
	   	     // end. For "ab,12,3.5" with ',' and nbvar 3, tabpos becomes [0,3,6,10] and the fields
	   	     // are "ab", "12" and "3.5".
	   	     tabpos[nbvar] = lignef.length()+1;
	   	     for(i = 0; i < lignef.length(); i++)
	   	      {	
					if(lignef.charAt(i) == SEPARATOR)
					{	
							// Reaching nbvar separators means the row has more fields than the MIF
							// declares.
							if(j == nbvar)
								throw new ExcepImportMidMif("La ligne " + String.valueOf(nblignemid) + " comporte plus de " + String.valueOf(nbvar) + " variable(s)");
							tabpos[j] = i+1;
							j++;
					}//end if sep
	  		  }
             for(i=0;i<nbvar;i++)
            {
                           chaine = lignef.substring(tabpos[i],tabpos[i+1]-1);
         				   switch(chtypvar[i].getSelectedItem().charAt(0))
             				{
                       			// The width counts surrounding quotes too, because they are only
                       			// stripped in ecritureFileMid; the stripped value is padded back
                       			// to this width with spaces.
                       			case 'C' :
                 					if(taillevar[i]<chaine.length())
										taillevar[i]=chaine.length();
                 							break;
								case 'D' :
									// The parsed value is discarded; only the
									// NumberFormatException matters, and it propagates to
									// controle.
									if (chaine!="")    
										Float.parseFloat(chaine);
                 					break;	
                                case 'E' :
									if (chaine!="")    
										Integer.parseInt(chaine);
                 							break;
				                }
                         
	        }//end variables de la ligne

			
	      }//end MID
        System.out.println("fin de controle mid");
     	 }
     	 finally
     	 {
        in.close();
     	 }
		
	}                                   
		
 	 //juste entete et enregistrements
	 public void ecritureFileMid()
	 {
		 int k=0;						
		 String lignef=new String();
		 int tabpos[] = new int[nbvar + 1];
		 BufferedReader in = null;
		 DataOutputStream out = null;
		 // Stays true unless the whole file is written, which controle tests before writing the
		 // CTR.
		 erreurTraitement = true;
		 try
		 {			
			 in = new BufferedReader(new FileReader(femid),60000);
      		 // The output file is created or truncated.
      		 out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomid), 600000));   
     
			 // Creation entete (8 lettres)
 			 // thème en 15 lettres.... puis 'f' ou 's' suivant que c'est un fichier Flux ou non
 			 // Nb var et Nb Lignes En nombres entiers
 			 // champ nom var en 8 lettres, legende en 50 lettres, type en caractère et taille Var
 			 
 			 // ********** Entete : 
 			 //     8 lettres
 			 out.writeChars("atlasdon");
			 // nom du theme : 15 lettres
			 for(int i=0;i<15;i++)
    		 {
				 // Characters go out with writeChar, two bytes each, padded with spaces to 15.
				 if(i<tfthem.getText().length())
					out.writeChar(tfthem.getText().charAt(i));
				 else
					out.writeChar(' ');			 
			 }
			 // type du Fichier
			 if(chtypfic.getSelectedItem().compareTo("Flux")==0)
				out.writeChar('f');
			 else
		 		out.writeChar('s');
			 // Header size: 8 chars (16 bytes) + 15 chars (30) + type char (2) + two ints (8) = 56
			 // bytes.
			 out.writeInt(nbvar);
			 // This count comes from controleFileMid; the row loop below recounts it only for
			 // error messages.
			 out.writeInt(nblignemid);
			 
			 posvar = 0;
			 // Each column adds 8 + 50 + 1 chars and an int, 122 bytes, so 3 columns put the first
			 // row at byte 56 + 366 = 422.
			 for(int i=0;i<nbvar;i++)
			 {
				 // nom de la variable 8 lettres
			 	 for(int j=0;j<8;j++)
    		 	 {
				 	 if(j<tfnomvar[i].getText().length())
						out.writeChar(tfnomvar[i].getText().charAt(j));
				 	 else
						out.writeChar(' ');			 
			 	 }
				 // legende 50 lettres
			 	 for(int j=0;j<50;j++)
    		 	 {
				 	 if(j<tfcomvar[i].getText().length())
						out.writeChar(tfcomvar[i].getText().charAt(j));
				 	 else
						out.writeChar(' ');			 
			 	 }
				 // type
			 	 out.writeChar(chtypvar[i].getSelectedItem().charAt(0));
			 	 // taille maximale de la variable
			 	 out.writeInt(taillevar[i]);
			 }
			 
        	 lignef = in.readLine();
             // Resetting the counter here makes the NumberFormatException message show the current
             // row number.
             for(nblignemid=0; lignef != null; lignef = in.readLine())
		     {
				nblignemid++; 		
				k=1;	   	     
	   	     	tabpos[0] = 0;
	   	     	tabpos[nbvar] = lignef.length()+1;
	   	     	// No field-count check here; controleFileMid has already rejected rows with too
	   	     	// many separators.
	   	     	for(int i = 0; i < lignef.length(); i++)
	   	      {	
					if(lignef.charAt(i) == SEPARATOR)
					{
						
							tabpos[k] = i+1;
							k++;
					}
	   	     }
					for(int i=0;i<nbvar;i++)
					{
						posvar = i;
						String chaine = lignef.substring(tabpos[i],tabpos[i+1]-1);
						// A value wrapped in double quotes loses them: "\"Paris\"" is written as
						// Paris.
						if( ((chaine.equals(""))==false)&& (chaine.charAt(0)=='"')&&(chaine.charAt(chaine.length()-1)=='"'))
                            chaine = chaine.substring(1,chaine.length()-1);
						switch(chtypvar[i].getSelectedItem().charAt(0))
						{
							case 'C' :
				                 	// Exactly taillevar[i] chars per C value, so every row of the
				                 	// file has the same length.
				                 	for(int j=0;j<taillevar[i];j++)
		   							{
					   					if(j<chaine.length())
											out.writeChar(chaine.charAt(j));
					   					else
											out.writeChar(' ');
									}
                 					break;
							case 'D' :
									// D is a 4-byte float and E a 4-byte int; an empty or
									// non-numeric value throws and the message reports posvar and
									// nblignemid.
									out.writeFloat(Float.parseFloat(chaine));
                     				break;	
							case 'E' :
									out.writeInt(Integer.parseInt(chaine));
                 					break;
					   }
				}				 

			  
	      }//end for
	      in.close();
	      out.close();	      
	      erreurTraitement = false;
			
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
		}
		catch(IOException e)
		{
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
		}
		catch(NumberFormatException e)
		{
			afficheDerr('E',"La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nblignemid) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
		}
		catch(Exception e)
		{
			afficheDerr('E',"Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
		}
		finally
		{
			// Closes the streams again on the error paths, where the closes above were not
			// reached.
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch(IOException e)
			{
			}
		}
  }
  
	
	/**
	 * Writes the CTR: each MIF object consumes one MID row for its code, then geometry records are
	 * written after a reserved header, which is filled in at the end once the count, type, largest
	 * point count and extents are known.
	 */
	public void ecritureFileMif()
	{	
		int nbpointplus=0,nbpoint=0,num=-1,i,j;
		String codgeo;
		char typcont=' ';
		float x,y;
		int numero=0;
		erreurTraitement = true;
		try
		{
		    // Start from the float extremes so the first coordinate read replaces all four bounds.
		    float maxy = -3.40282346638528860e+38f;
			float maxx = -3.40282346638528860e+38f;
			float miny =  3.40282346638528860e+38f;
			float minx =  3.40282346638528860e+38f;
			BufferedReader mif = new BufferedReader(new FileReader(femif),60000);
			BufferedReader mid = new BufferedReader(new FileReader(femid),60000);
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fomif), 600000));
			for(i=0;i<(nbvar+7);i++)
				mif.readLine(); 
			String ligmif = mif.readLine();
			// place reservee pour l'entete, ecrite a la fin
			for(i=0;i<38;i++)
		    	 	out.writeChar(' ');
			taillevar[0]=0;
			while(ligmif != null)
			{
				// Lines are split on spaces; a blank line has no token and is skipped, and lines
				// with other keywords fall through to the next read.
				StringTokenizer stmif = new StringTokenizer(ligmif," ");
				if (stmif.hasMoreTokens())
				{
					codgeo = stmif.nextToken();	
					if(codgeo.equalsIgnoreCase("Pline"))
					{
						typcont = 'l';
						// num is the object index starting at 0, written in each record; numero
						// counts records for the header.
						num++;
						numero++;
						String ligneLu = mid.readLine();
						// The code is the first tab-delimited field of the matching MID row, so
						// MID rows must follow the MIF objects in order.
						StringTokenizer stmid = new StringTokenizer(ligneLu,"\t");
						String codent = stmid.nextToken();
						
						// The code is padded or cut to taillevar[0] chars, so every record starts
						// with a field of the same width.
						for(j=0;j<taillevar[0];j++)
						{
							if(j<codent.length())
								out.writeChar(codent.charAt(j));
							else
								out.writeChar(' ');
						}			
						out.writeInt(num);
						// The point count is the second token of the Pline line; each following
						// line holds one x y pair.
						nbpoint = Integer.parseInt(stmif.nextToken());
						// nbpointplus keeps the largest point count of any record for the header.
						if(nbpoint > nbpointplus)
							nbpointplus = nbpoint;
						out.writeInt(nbpoint);
						for(j=0;j<nbpoint;j++)
						{
							stmif = new StringTokenizer(mif.readLine()," ");
							x = Float.parseFloat(stmif.nextToken())*1.0f;
							y = Float.parseFloat(stmif.nextToken())*1.0f;
							out.writeFloat(x);
							out.writeFloat(y);				
							if(x>maxx)
								maxx = x;
							if(x<minx)
								minx = x;
							if(y>maxy)
								maxy = y;
							if(y<miny)
								miny = y;				
						}
					}
					if(codgeo.equalsIgnoreCase("Region"))
					{
						typcont = 's';
						// The number of polygons follows Region; the whole region consumes a
						// single MID row.
						int nbregion = Integer.parseInt(stmif.nextToken());
						StringTokenizer stmid = new StringTokenizer(mid.readLine(),"\t");
						String codent = stmid.nextToken();
						num++;
						// Every polygon becomes its own record, all sharing this object's num.
						for(int k=0;k<nbregion;k++)
						{
							for(j=0;j<taillevar[0];j++)
							{
								if(j<codent.length())
									out.writeChar(codent.charAt(j));
								else
									out.writeChar(' ');
							}
							out.writeInt(num);
							String ligneSuivante = mif.readLine();
							// Spaces become zeros before parsing, so "  12" reads as "0012", that
							// is 12.
							String nbPointsTexte = ligneSuivante.replace(' ','0');
							nbpoint = Integer.parseInt(nbPointsTexte);
							if(nbpoint > nbpointplus)
								nbpointplus = nbpoint;
							out.writeInt(nbpoint);
							for(j=0;j<nbpoint;j++)
							{
								stmif = new StringTokenizer(mif.readLine()," ");
								x = Float.parseFloat(stmif.nextToken())*1.0f;
								y = Float.parseFloat(stmif.nextToken())*1.0f;										
								out.writeFloat(x);
								out.writeFloat(y);
								if(x>maxx)
									maxx = x;
								if(x<minx)
									minx = x;
								if(y>maxy)
									maxy = y;
								if(y<miny)
									miny = y;				
							}	
						}	
						// The header count includes every polygon, so a region with 3 polygons
						// adds 3.
						numero+=nbregion;
					}// end region
                    // A Point carries its x and y on the same line, after the keyword, and is
                    // stored as a record of one point.
                    if(codgeo.equalsIgnoreCase("Point"))
                    {
                    	typcont = 'p';
						num++;
						numero++;
						StringTokenizer stmid = new StringTokenizer(mid.readLine(),"\t");
						String codent = stmid.nextToken();
						for(j=0;j<taillevar[0];j++)
						{
							if(j<codent.length())
								out.writeChar(codent.charAt(j));
							else
								out.writeChar(' ');
						}
						out.writeInt(num);
						nbpoint = 1;
						if(nbpoint > nbpointplus)
							nbpointplus = nbpoint;
						out.writeInt(nbpoint);
							x = Float.parseFloat(stmif.nextToken())*1.0f;
							y = Float.parseFloat(stmif.nextToken())*1.0f;										
							out.writeFloat(x);
							out.writeFloat(y);
							if(x>maxx)
								maxx = x;
							if(x<minx)
								minx = x;
							if(y>maxy)
								maxy = y;
							if(y<miny)
								miny = y;				
						}// end Point	
			 		}//end if (stmif.hasMoreTokens())
					ligmif = mif.readLine();				
				}//end while
				mif.close();
				mid.close();
				out.close();
				// Reopening in "rw" mode overwrites the 38 chars (76 bytes) reserved at the start:
				// 16 for "atlasctr", 30 for the name, 2 for the type, 12 for three ints and 16 for
				// four floats.
				RandomAccessFile inout = new RandomAccessFile(fomif,"rw");
				inout.writeChars("atlasctr");
				for(i=0;i<15;i++)
				{
					if(i<tfnctr.getText().length())
						inout.writeChar(tfnctr.getText().charAt(i));
					else
						inout.writeChar(' ');			 
				}
					// typcont holds the kind of the last object read, or ' ' when none was found.
					inout.writeChar(typcont); // type
					inout.writeInt(taillevar[0]); // taillevar
					inout.writeInt(numero); // nombre entite
					inout.writeInt(nbpointplus);
					// Order is maxx, minx, maxy, miny; lireMif reads them back in this order.
					inout.writeFloat(maxx);
					inout.writeFloat(minx);
					inout.writeFloat(maxy);
					inout.writeFloat(miny);
					inout.close();
					erreurTraitement = false;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				afficheDerr('E',"Erreur dans la fonction controle de la classe ImportMifMid,message systeme: "+e.getMessage());
			}
	
	}



    /**
     * Prints the DON file to the console. The rows carry no layout of their own, so they are
     * decoded with the current chtypvar and the widths read from the header into taillevar.
     */
    public void lireMid()
	{
		// These locals hide the fields of the same names; nbvar and nbligne here come from the
		// file header.
		int nbvar=0,nbligne=0,posvar=0,nbcar=0;
		String lignef=new String();
		try
		{
			
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fomid), 600000));             					
			// Lecture entete 8 lettres
			for(int j=0;j<8;j++)
				System.out.print(in.readChar()); 
			System.out.println();
			// nom du theme	15 lettres
			for(int j=0;j<15;j++)
		  		System.out.print(in.readChar()); 
			System.out.println();
			// type de fichier : 1 lettre	
		  	System.out.print(in.readChar()); 
			System.out.println();
			// nombre de variables en nombre de 4 octets
			nbvar = in.readInt(); 
			System.out.println(String.valueOf(nbvar));
			// nombre de lignes en nombre de 4 octets
			nbligne = in.readInt(); 
			System.out.println(String.valueOf(nbligne));
			System.out.println();
			
			// taillevar[i] is overwritten from the header, so the array must already hold at least
			// the header's nbvar entries, as it does after controleFileMid.
			for(int i=0;i<nbvar;i++)
			{	
				// lecture nom variable 8 lettres				
				for(int j=0;j<8;j++)
					System.out.print(in.readChar()); 
				System.out.println();
				// lecture legende variable 50 lettres				
				for(int j=0;j<50;j++)
					System.out.print(in.readChar());
				System.out.println(); 
		  		// lecture type variable 1 caractere
		  		System.out.println(in.readChar());
		  		System.out.println();
		  		// lecture taille variable en entier (4octets)
		  		taillevar[i] = in.readInt();
		  		System.out.println(taillevar[i]);
		  		System.out.println();
			}
			// lecture des lignes
			for(int i=0;i<nbligne;i++)
			{
				System.out.println("*****");
				for(int j=0;j<nbvar;j++)
				{
		  			switch(chtypvar[j].getSelectedItem().charAt(0))
	  					{
						case 'C' :
	 						
								System.out.println(" ");
								for(int k=0;k<taillevar[j];k++)
			  					{
		  							
	  								System.out.print(in.readChar());
	  							}
						
		  						break;
						case 'D' :
								System.out.println(in.readFloat());
								break;
						case 'E' :
								System.out.println(in.readInt());
								break;
						case 'I' :
								
								System.out.println(" ");
								for(int k=0;k<taillevar[j];k++)
			  					{
		  							
	  								System.out.print(in.readChar());
	  							}
								break;
		  				
	  					}
				}
			}
		try
			{	
				// Wrapped so that a failing message box does not skip closing the stream.
				afficheDerr('A',"Fin du traitement");
		   	}
			catch(Exception e){}
			
			in.close();
								
	}
	catch(EOFException e)
	{
		afficheDerr('E',"Fichier " + femid + " vide ou incomplet");
	}
	catch(IOException e)
	{
		afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + femid + ",  message systeme : " + e.getMessage());
	}
	catch(NumberFormatException e)
	{
		afficheDerr('E',"La variable " + String.valueOf(posvar + 1) + " de la ligne " + String.valueOf(nbligne) + " n'est pa de type " + chtypvar[posvar].getSelectedItem());
	}
	catch(Exception e)
	{
		e.printStackTrace();
		afficheDerr('E',"Erreur dans la fonction ouvertureFilein de la classe importdon ,  message systeme : " + e.getMessage());
	}

}  // end lireMid
	
	
    /**
     * Reads the CTR back in the layout ecritureFileMif writes: the 76-byte header, then nbent
     * records of a tvar-char code, the object index, a point count and that many x y float pairs.
     */
    public void lireMif()
	{
		try{
   		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(fomif), 600000));           						
			// type de fichier 8 lettres				
			System.out.print("type de fichier ");
				for(int j=1;j<=8;j++)
				System.out.print(in.readChar()); 			
				System.out.println(" ");
			// nom du contour 15 lettres
			System.out.print("nom du contour ");
			for(int j=1;j<=15;j++)
		  	System.out.print(in.readChar()); 
		  	System.out.println(" ");
			// type du contour
		  	System.out.println("type "+in.readChar());
			
			// taillevar en nombre entier
			int tvar = in.readInt();
		  	System.out.println("taillevar "+tvar);
			// nb enreg en nbentier
			int nbent = in.readInt();
		  	System.out.println("nbent "+nbent);
		  	// nb segment(vecteur) en nombre entier
		  	System.out.println("nbseg "+in.readInt());
	  		System.out.println("maxx "+in.readFloat());
		  	System.out.println("minx "+in.readFloat());
		  	System.out.println("maxy "+in.readFloat());
		  	System.out.println("miny "+in.readFloat());

			// nbent is the record count from the header, so each region polygon is printed as its
			// own entity.
			for(int j=1;j<=nbent;j++)
		   	{
				int nseg;
				System.out.println(" ");
				// nom de l'entité 
				for(int i=0;i<tvar;i++)
			   		{
						System.out.print(in.readChar());
					}				   
				System.out.print(" numseg = "+in.readInt());
				nseg = in.readInt();
		   		System.out.print(" nbdep = "+nseg + " points = ");
				for(int i=0;i<nseg;i++)
			   	{
					System.out.print(" "+in.readFloat());
					System.out.print(" "+in.readFloat());
			   	}
			}
				in.close();	
									
		}
		catch(EOFException e)
		{
			afficheDerr('E',"Fichier " + fomif + " vide ou incomplet");
		}
		catch(IOException e)
		{
			afficheDerr('E',"Erreur d'entrée/sortie sur le fichier " + fomif + ",  message systeme : " + e.getMessage());
		}
		catch(NumberFormatException e)
		{
			afficheDerr('E',"Le champ 2,3 ou 4 de la ligne  n'est pas de type entier");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			afficheDerr('E',"Erreur dans la fonction controle de la classe ImportCont,message systeme: "+e.getMessage());
		}
	
	} // end lireMif
	
	
	/**
	 * mode 'A' titles the box as a message and 'E' as an error; any other mode keeps the previous
	 * title.
	 */
	public void afficheDerr(char mode, String mess)
	{
	// In batch mode goIhm never ran, so the text is printed instead.
	if (derr == null)
	{
		System.out.println(mess);
		return;
	}
	switch(mode)
	{
		case 'A' : // avertissement
		{
			derr.setTitle("Message");
		}
		break;
		case 'E' : // erreur
		{
			derr.setTitle("Erreur");
		}
		break;
	 }
	 lberr.setText(mess);
	 derr.pack();
	 // The dialog is modal, so this call returns only after OK hides it.
	 derr.setVisible(true);	
	
	}
	
	
	
	/**
	 * Clears the four paths so old choices are not reused, then blocks until the dialog is hidden
	 * by OK or Cancel.
	 */
	public void afficheFrameffichier()
	{
		ftmid.setText("");
		ftmif.setText("");
		ftctr.setText("");
		ftdon.setText("");
		ffichier.pack();
		ffichier.setModal(true);
		ffichier.setVisible(true);
	}
	
	/**
	 * The four cleared fields belong to the file dialog; the two directory fields keep their
	 * previous paths.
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
	//fermeture de la boite d'erreur
	public void fermetureDerr()
	{
		derr.setVisible(false);
	}
	
	/**
	 * Disposing the only frame ends the windowed session; both the menu item and the per-column
	 * text listeners use code 'q', but only the menu item reaches this.
	 */
	public void fermetureFramef()
	{
		f.setVisible(false);
		f.dispose();
	}
	
	public void fermetureFrameffichier(boolean st)
	{
		if(st)
		{
			// compareTo("") > 0 holds only for a non-empty string, e.g. "a".compareTo("") is 1;
			// with any field empty the dialog stays open.
			if((ftmid.getText().compareTo("")>0)&&(ftmif.getText().compareTo("")>0)&&(ftctr.getText().compareTo("")>0)&&(ftdon.getText().compareTo("")>0))
			{
				femid=ftmid.getText();
				femif=ftmif.getText();
				fomif=ftctr.getText();
				fomid=ftdon.getText();
				// With no selection the index is -1 and SEPARATOR keeps its last value.
				if (flsep.getSelectedIndex()==0)
					SEPARATOR='\t';
				if (flsep.getSelectedIndex()==1)
					SEPARATOR=';';
				if (flsep.getSelectedIndex()==2)
					SEPARATOR=',';
				// The separator is set first because ouvertureFilein uses it to split the column
				// lines.
				ouvertureFilein();
				ffichier.setVisible(false);
			}
		}
		else
			ffichier.setVisible(false);	
	}
	
	/**
	 * Cancel and the start of verfierRepertoire call this with false, which only hides the dialog.
	 */
	public void fermetureFramefRepertoire(boolean st)
	{
		if(st)
		{
			if((ftmid.getText().compareTo("")>0)&&(ftmif.getText().compareTo("")>0)&&(ftctr.getText().compareTo("")>0)&&(ftdon.getText().compareTo("")>0))
			{
				femid=ftmid.getText();
				femif=ftmif.getText();
				fomif=ftctr.getText();
				fomid=ftdon.getText();
				if (flsep.getSelectedIndex()==0)
					SEPARATOR='\t';
				if (flsep.getSelectedIndex()==1)
					SEPARATOR=';';
				if (flsep.getSelectedIndex()==2)
					SEPARATOR=',';
				ouvertureFilein();
				fRepertoire.setVisible(false);
			}
		}
		else
			fRepertoire.setVisible(false);	
	}
	
	/**
	 * Hides the dialog, then does what goNoIHM does with the two chosen paths, except that a
	 * non-directory source is reported in the error box and nothing is converted. The separator
	 * is read from the dialog's list. chtypfic, tfthem and tfnctr are replaced, so the main
	 * window's copies are no longer the ones read.
	 */
	public void verfierRepertoire()
	{
		// Hiding first releases the modal dialog before the possibly long conversion starts.
		fermetureFramefRepertoire(false);
		
		String source = ftRepMidMif.getText();
		String destination = ftRepDonCtr.getText();
		
		File dirSource = new File(source);
		File dirDestination = new File(destination);
		
		if(!dirDestination.exists())
    	{
    	 dirDestination.mkdirs();
    	}
   		
   		if(!dirSource.isDirectory())
    	{
    			System.out.println("Ce n'est pas répertoire " + dirSource.getName());
    			afficheDerr('E',"Ce n'est pas répertoire " + dirSource.getName());
    			return;
    	}
    	
    	chtypfic=new Choice();
		chtypfic.addItem("Statique");
		chtypfic.addItem("Flux");
		chtypfic.select(0);
		lbthem = new Label("Nom du thème en un seul mot :"); 
		tfthem = new TextField(10);
		lbnctr = new Label("Nom du contour en un seul mot :");
		tfnctr = new TextField(10);
		
		Vector extension = new Vector();
		extension.add(".mid");
		MonFiltre filtre = new MonFiltre(extension);
			
		// The separator is taken from the directory dialog's own list and used for every file
		// converted.
		if (flsepRep.getSelectedIndex()==0)
			SEPARATOR='\t';
		if (flsepRep.getSelectedIndex()==1)
			SEPARATOR=';';
		if (flsepRep.getSelectedIndex()==2)
			SEPARATOR=',';
		System.out.println("Conversion");
		convertion(dirSource,dirDestination,filtre);
		System.out.println("Conversion terminee");
	
	}
	
	public TextField getTextFieldRepMidMif()
	{
		return ftRepMidMif;
	}
	
	public TextField getTextFieldRepDonCtr()
	{
		return ftRepDonCtr;
	}
	
	
	// ecouteur
	// code : action a declencher sur l'objet importDon
	class EcouteImportMidMif implements ActionListener,TextListener,ItemListener
	{
		/**
		 * One listener class serves every widget; the code char given at construction picks the
		 * action.
		 */
		private ImportMidMif_good importDon;
		private char code;
		public EcouteImportMidMif(char c,ImportMidMif_good ipdo)
		{
			importDon = ipdo;
			code = c;
		}
		
		
		public void actionPerformed(ActionEvent e)
		{			
			// Codes with no case here, such as 'k', do nothing.
			switch(code)
			{
				case 'o' :
				importDon.afficheFrameffichier();
				break;
				case 'd' :
				importDon.afficheFramefRepertoire();
				break;
				case 'q' :
				importDon.fermetureFramef();
				break;	
				case 'e' :
				importDon.fermetureDerr();
				break;
				case '1' :
				importDon.recupNomFicMid();
				break;
				case '2' :
				importDon.recupNomFicMif();
				break;
				case '3' :
				importDon.recupNomFicDon();
				break;
				case '4' :
				importDon.recupNomFicCtr();
				break;
				case '5' :
				importDon.fermetureFrameffichier(true);
				break;
				case '6' :
				importDon.fermetureFrameffichier(false);
				break;
				case '7' :
				importDon.verfierRepertoire();
				break;
				case '8' :
				importDon.fermetureFramefRepertoire(false);
				break;
				case 'r' :
				importDon.recupRepertoire("Répertoire contenant les fichiers Mid/Mif",importDon.getTextFieldRepMidMif());
				break;
				case 's' :
				importDon.recupRepertoire("Répertoire contenant les fichiers Don/Ctr",importDon.getTextFieldRepDonCtr());
				break;
				case 'v' :
				importDon.controleIHM();
				break;
			}
			
		}
		
		/**
		 * Empty, so the 'q' and 'k' listeners on text fields have no effect.
		 */
		public void textValueChanged(TextEvent e) 
		{
			
		}
		
		public void itemStateChanged(ItemEvent e)
		{
			
		
		}
		
	}
	

	// Classe exception
	class ExcepImportMidMif extends Exception
	{
		/**
		 * The message is kept here because the superclass constructor gets none; getMessage()
		 * therefore returns null and callers display toString() instead.
		 */
		String mess_excep;
		public ExcepImportMidMif(String m)
		{
			mess_excep  = m;
		}
	
		public String toString()
		{
		 return mess_excep;
		}
	}

	


}
