package symelin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Classe implementant un fichier de type texte chaine utilisant un objet InputStream
 * basé sur un simple FileInputStream (aucune compression).
 */
public class FichierDonFichierString extends FichierDonFichier
{
    /**
     * Reads the header of nomfic and builds one Variable per column. Throws ExceptAtlas when the
     * file is missing, does not start with "atlasdon", has an unknown variable type or ends early.
     */
    public FichierDonFichierString(String nomfic) throws ExceptAtlas
    {
	/* Lecture des informations de l'entete */
        type='s';
    	File fichier=new File (nomfic);
    	String nomtype="FichierDon";

    	// 100 chars is enough for the longest fixed field, the 50-char comment.
    	char[] tbcar=new char[100]; //Tableau de caractere servant pour les
    	// chaines de caracteres
    	int j,k,l;
    	// Variable servant a compter le nombre de caractere stoke dans tbcar
    	int nbcar=0;
    	DataInputStream donin = null;
    	try
    	{
    	    nom=nomfic;
    	    // Le nom du fichier est stocker car celui-ci sert pour des op et des exceptions
    	    nomfichier=nomfic;
    	    // on verifie l'existence du fichier
    	    if (!fichier.exists())
    		throw new ExceptAtlas(nomtype,"Recherche fichier"
    		,"Le fichier "+nomfic+" de votre projet n'existe pas");
    	    // ouverture du Stream
    	    donin = new DataInputStream
    	     (new BufferedInputStream(new FileInputStream (nomfic)));
    	    // lecture d'un caractere et affectation en chaine dans tbcar
    	    // lit les 8 premiers caractere
    	    for(j=0;j<8;j++)
    	     tbcar[j]=donin.readChar();
    	    // on copie les 8 premiers caracteres et on les compare a "atlasdon"
    	    if (String.copyValueOf(tbcar,0,8).compareTo("atlasdon")!=0)
    		throw new ExceptAtlas(nomtype,"Format fichier",
    		"le fichier "+nomfic+" de votre projet n'est pas de type données");

    	    // lecture du nom du fichier sur 15 caracteres
    	    for (k=0;k<15;k++)
    	    {
    		// Each char is read as 2 bytes. nbcar keeps the last non-space position, so trailing
    		// padding is left out of the name.
    		tbcar[k]=donin.readChar();
    		if (tbcar[k]!=' ') nbcar=k;
    	    }
    	    // Affecte le nom du fichier
    	    nom=String.copyValueOf(tbcar,0,nbcar+1);
    	    // lecture du type de fichier (booleen ou vecteur ou table)
    	    type= donin.readChar();
    	    // lecture du nombre de variables
    	    nbvar=donin.readInt();
    	    // This count sits at byte 52, the position that ajouteSortie, supprimerSortie and
    	    // importerDonnees rewrite.
    	    nbval=donin.readInt();
    	    tabvar = new Variable[nbvar];
    	    indextabvar=new Hashtable<String,Integer>();
    	    // The header is 56 bytes (24 chars and two ints) plus 122 bytes per variable. Each
    	    // variable has 8+50 chars, one type char and one int length, so 59*2+4. With 3
    	    // variables the header is 422 bytes.
    	    taille_entete=56+(nbvar*122);
    	    String[] tbnom=new String[nbvar];
    	    String[] comment=new String[nbvar];
    	    char[] tbtype=new char[nbvar];
    	    int[] tblong=new int[nbvar];
    	    // offset[l] is taille_enreg before variable l is added, the sum of the earlier sizes.
    	    // Starting from 0, types E, C of length 10 and D give offsets 0, 4 and 24 and a
    	    // taille_enreg of 28.
    	    int[] offset= new int[nbvar];
    	    // la boucle suivante lit les variables (nom et type de variables)
    	    for (l=0;l<nbvar;l++)
    	    {
    		// lecture du nom sur 8 caracteres
    		for (k=0;k<8;k++)
    		{
    		    tbcar[k]=donin.readChar();
    		    if (tbcar[k]!=' ') nbcar=k;
    		}
    		tbnom[l]=String.copyValueOf(tbcar,0,nbcar+1);
    		// lecture du commentaire de la variable sur 50 caracteres
    		for (k=0;k<50;k++)
    		{
    		    tbcar[k]=donin.readChar();
    		    if (tbcar[k]!=' ') nbcar=k;
    		}
    		comment[l]=String.copyValueOf(tbcar,0,nbcar+1);
    		// Lecture du type de la variable
    		tbtype[l]=donin.readChar();
    		// Lecture de la longeur de la variable (pour les tables)
    		tblong[l]=donin.readInt();
    		// On enregistre l'adresse du début de cette chaine de caracteres
    		// en sachant que pour l'instant on appelera
    		// cette fonction sans ajout de valeurs. Cest pour cela que taille_enreg
    		// correspond au debut de la variable
    		offset[l]=taille_enreg;
    		// On ajoute a la taille des enregistrement la longeur de la variable
    		switch(tbtype[l])
    		{
    		    case 'C' :
    			// Text types take 2 bytes per char, which matches writeChar in the writers. E and
    			// D take 4 bytes each.
    			taille_enreg+=2*tblong[l];
    			break;
    		    case 'E' :
    			taille_enreg+=4;
    			break;
    		    case 'I' :
    			taille_enreg+=2*tblong[l];
    			break;
    		    case 'D' :
    			taille_enreg+=4;
    			break;
    		    default :
    			throw new ExceptAtlas(nomtype,"Format des données"
    			   ,"Le type de la variable "+String.valueOf(l)
    			   +" du fichier "+nomfic+" est incorect");
    		}


    	    }
    	    // The whole header has been read at this point, so the stream is closed before the
    	    // Variable objects are built.
    	    donin.close();

    	    // Chaque variable est affecte d'un numero suivant le tableau
    	    for (l=0;l<nbvar; l++){
    	    	// Types were already checked in the first loop, so this default branch cannot be
    	    	// reached while both switches list the same types. If two columns share a name,
    	    	// indextabvar keeps the later index.
    	    	switch(tbtype[l])
    		    {
    			case 'E' :
    			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'E',tblong[l],nbval,offset[l]);
    			    break;
    			case 'D' :
    			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'D',tblong[l],nbval,offset[l]);
    			    break;
    			case 'I' :
    			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'I',tblong[l],nbval,offset[l]);
    			    break;
    			case 'C' :
    			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'C',tblong[l],nbval,offset[l]);
    			    break;
    			default :
    			    throw new ExceptAtlas(nomtype,"Format des données"
    			       ,"Le type de la variable "+String.valueOf(l)
    			       +" du fichier "+nomfic+" est incorect");
    		    }
    		// Avec la table de Hachage, suivant le nom de la colonne on recupère son numéro
    		indextabvar.put(tabvar[l].getNom(),new Integer(l));
    		}


    	}
    	catch (EOFException e)
    	{    throw new ExceptAtlas(nomtype,"Format fichier",
    		"Fichier "+nomfic+" : fin de fichier anormale");
    	}
    	catch (IOException ioe)
    	{
    	    // Read errors other than an early end of file are wrapped with their message.
    	    throw new ExceptAtlas(nomtype,"Erreur Ouverture/Lecture",
    		"Fichier "+nomfic+" : "+ioe.toString());
    	}
    	catch (NumberFormatException nfe)
    	{
	    // Si il ne trouve pas un nombre suite a problemes de format tel qu'un tableau vide
    	    throw new ExceptAtlas(nomtype,"Format des données",
    		"Fichier "+nomfic+" : "+nfe.toString());
    	}
    	catch (ExceptAtlas e)
    	{
    	    // Rethrown as it is, so the messages thrown above are not wrapped as "Autre Exception"
    	    // by the catch below.
    	    throw e;
    	}
    	catch (Exception e)
    	{
    	    e.printStackTrace();
    	    throw new ExceptAtlas(nomtype,"Autre Exception",
    		"Fichier "+nomfic+" : "+e.toString());
    	}
    	finally
    	{
    	    if (donin != null)
    		try { donin.close(); } catch (IOException ioe) { }
    	}

    }


    /**
     * Same header read as the one-argument constructor, with the file found under chemin.
     */
    public FichierDonFichierString(String chemin,String nomfic) throws ExceptAtlas
    {
	/* Lecture des informations de l'entete */
    type='s';
	logger.debug(chemin+nomfic);
	File fichier=new File (chemin+"/"+nomfic);
	String nomtype="FichierDon";

	char[] tbcar=new char[100]; //Tableau de caractere servant pour les
	// chaines de caracteres
	int j,k,l;
	// Variable servant a compter le nombre de caractere stoke dans tbcar
	int nbcar=0;
	DataInputStream donin = null;
	try
	{
	    nom=nomfic;
	    // Le nom du fichier est stocker car celui-ci sert pour des op et des exceptions
	    nomfichier=chemin+"/"+nomfic;
	    // on verifie l'existence du fichier
	    if (!fichier.exists())
		throw new ExceptAtlas(nomtype,"Recherche fichier"
		,"Le fichier "+nomfic+" de votre projet n'existe pas");
	    // ouverture du Stream
	    donin = new DataInputStream
	     (new BufferedInputStream(new FileInputStream (chemin+"/"+nomfic)));
	    // lecture d'un caractere et affectation en chaine dans tbcar
	    // lit les 8 premiers caractere
	    for(j=0;j<8;j++)
	     tbcar[j]=donin.readChar();
	    // on copie les 8 premiers caracteres et on les compare a "atlasdon"
	    if (String.copyValueOf(tbcar,0,8).compareTo("atlasdon")!=0)
		throw new ExceptAtlas(nomtype,"Format fichier",
		"le fichier "+nomfic+" de votre projet n'est pas de type données");

	    // lecture du nom du fichier sur 15 caracteres
	    for (k=0;k<15;k++)
	    {
		tbcar[k]=donin.readChar();
		if (tbcar[k]!=' ') nbcar=k;
	    }
	    // Affecte le nom du fichier
	    nom=String.copyValueOf(tbcar,0,nbcar+1);
	    // lecture du type de fichier (booleen ou vecteur ou table)
	    type= donin.readChar();
	    // lecture du nombre de variables
	    nbvar=donin.readInt();
	    nbval=donin.readInt();
	    tabvar = new Variable[nbvar];
	    indextabvar=new Hashtable<String,Integer>();
	    // Same layout as above: 56 bytes plus 122 bytes per variable.
	    taille_entete=56+(nbvar*122);
	    String[] tbnom=new String[nbvar];
	    String[] comment=new String[nbvar];
	    char[] tbtype=new char[nbvar];
	    int[] tblong=new int[nbvar];
	    int[] offset= new int[nbvar];
	    // la boucle suivante lit les variables (nom et type de variables)
	    for (l=0;l<nbvar;l++)
	    {
		// lecture du nom sur 8 caracteres
		for (k=0;k<8;k++)
		{
		    tbcar[k]=donin.readChar();
		    if (tbcar[k]!=' ') nbcar=k;
		}
		tbnom[l]=String.copyValueOf(tbcar,0,nbcar+1);
		// lecture du commentaire de la variable sur 50 caracteres
		for (k=0;k<50;k++)
		{
		    tbcar[k]=donin.readChar();
		    if (tbcar[k]!=' ') nbcar=k;
		}
		comment[l]=String.copyValueOf(tbcar,0,nbcar+1);
		// Lecture du type de la variable
		tbtype[l]=donin.readChar();
		// Lecture de la longeur de la variable (pour les tables)
		tblong[l]=donin.readInt();
		// On enregistre l'adresse du début de cette chaine de caracteres
		// en sachant que pour l'instant on appelera
		// cette fonction sans ajout de valeurs. Cest pour cela que taille_enreg
		// correspond au debut de la variable
		offset[l]=taille_enreg;
		// On ajoute a la taille des enregistrement la longeur de la variable
		switch(tbtype[l])
		{
		    case 'C' :
			taille_enreg+=2*tblong[l];
			break;
		    case 'E' :
			taille_enreg+=4;
			break;
		    case 'I' :
			taille_enreg+=2*tblong[l];
			break;
		    case 'D' :
			taille_enreg+=4;
			break;
		    default :
			throw new ExceptAtlas(nomtype,"Format des données"
			   ,"Le type de la variable "+String.valueOf(l)
			   +" du fichier "+nomfic+" est incorect");
		}


	    }
	    donin.close();

	    // Chaque variable est affecte d'un numero suivant le tableau
	    for (l=0;l<nbvar; l++){
		switch(tbtype[l])
		    {
			case 'E' :
			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'E',tblong[l],nbval,offset[l]);
			    break;
			case 'D' :
			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'D',tblong[l],nbval,offset[l]);
			    break;
			case 'I' :
			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'I',tblong[l],nbval,offset[l]);
			    break;
			case 'C' :
			    tabvar[l]=new Variable(this,tbnom[l],comment[l],'C',tblong[l],nbval,offset[l]);
			    break;
			default :
			    throw new ExceptAtlas(nomtype,"Format des données"
			       ,"Le type de la variable "+String.valueOf(l)
			       +" du fichier "+nomfic+" est incorect");
		    }
		// Avec la table de Hachage, suivant le nom de la colonne on recupère son numéro
		indextabvar.put(tabvar[l].getNom(),new Integer(l));
		}


	}
	catch (EOFException e)
	{    throw new ExceptAtlas(nomtype,"Format fichier",
		"Fichier "+nomfic+" : fin de fichier anormale");
	}
	catch (IOException ioe)
	{
	    ioe.printStackTrace();
	    throw new ExceptAtlas(nomtype,"Erreur Ouverture/Lecture",
		"Fichier "+nomfic+" : "+ioe.toString());
	}
	catch (NumberFormatException nfe)
	{
	    // Si il ne trouve pas un nombre suite a problemes de format tel qu'un tableau vide
	    throw new ExceptAtlas(nomtype,"Format des données",
		"Fichier "+nomfic+" : "+nfe.toString());
	}
	catch (ExceptAtlas e)
	{
	    throw e;
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	    throw new ExceptAtlas(nomtype,"Autre Exception",
		"Fichier "+nomfic+" : "+e.toString());
	}
	finally
	{
	    if (donin != null)
		try { donin.close(); } catch (IOException ioe) { }
	}

    }

    /**
     * Renvoie un objet InputStream (implementé ici par un FileInputStream)
     */
    protected InputStream getInputStream() throws IOException
    {
		// Each call opens a new stream at the start of nomfichier. The caller has to close it.
		return new FileInputStream(nomfichier);
    }
}
