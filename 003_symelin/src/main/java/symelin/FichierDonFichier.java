package symelin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

/**
 * Classe abstraite décrivant un fichier d'informations classiques (ensemble d'enregistrements),
 * lu au travers d'un flux InputStream.
 */
public abstract class FichierDonFichier extends FichierDon
{
    /**
     * Renvoie un objet InputStream qu'il construit
     */
    protected abstract InputStream getInputStream() throws IOException;

    /**
     * Renvoie un objet Colonne construit à partir d'un fichier
     * @param index indice de la colonne (numérotation à partir de 0)
     */
    public Colonne getColonne (int index)
    {
        // A new stream is opened on every call and closed afterwards, so each read starts at the
        // beginning of the file.
        Colonne resultat=null;
        InputStream inputStream=null;
        try
        {
            inputStream=getInputStream();
        }
        catch (IOException e)
        {
            logger.error(e);
        }
        resultat=getColonne(index,inputStream);
        try
        {
            if (inputStream!=null) inputStream.close();
        }
        catch (IOException e)
        {
            logger.error(e);
        }

        return resultat;
    }

    /**
     *	Renvoie un tableau de tous les enregistrements du fichier
     *	(chaque enregistrement est un tableau de chaine de caractère)
     */
    public Enregistrement[] getAllEnreg()
    {
        // Returns null when the stream cannot be opened or read. The error is only logged.
        Enregistrement[] enreg=null;

        try
        {
            InputStream inputStream=getInputStream();
            enreg=getAllEnreg(inputStream);
            inputStream.close();
        }
        catch (IOException e) {
        	logger.error(e);
        }
        return enreg;
    }

    /**
     * Renvoie un enregistrement contenu dans un fichier
     * @param index indice de l'enregistrement (non modifié en fin de méthode)
     */
    public Enregistrement getEnreg(int index)
    {
        Enregistrement enreg=null;

        try
        {
            InputStream inputStream=getInputStream();
            enreg=getEnreg(index,inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
        	logger.error(e);
        }
        return enreg;
    }

    /**
     * Renvoie une liste d'enregistrements contenus dans un fichier
     * @param indices tableau d'indices des enregistrements
     */
    public Enregistrement[] getEnreg(int[] indices)
    {
        Enregistrement[] enreg=null;

        try
        {
        	InputStream inputStream=getInputStream();
        	enreg=getEnreg(indices,inputStream);
        	inputStream.close();
        }
        catch (IOException e)
        {
        	logger.error(e);
        }
        return enreg;
    }

    /**
     * Renvoie une liste des enregistrements répondant à la condition
     * @param indexContinues indice des variables déclarées en continu testées
     * @param valeurs valeurs des variables testées
     * @param ouLogique opérateur logique utilisé (OU et ET)
     */
    public Enregistrement[] getEnreg(int[] indexContinues,String[] valeurs,boolean ouLogique)
    {
        Enregistrement[] enreg=null;

        try
        {
            InputStream inputStream=getInputStream();
            enreg=getEnreg(indexContinues,valeurs,ouLogique,inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
        	logger.error(e);
        }
        return enreg;
    }

    /**
     * Renvoie un objet Vector contenant la liste des enregistrements
     * répondant à la condition. Les enregistrements sont des tableaux
     * de String.
     * @param indexContinues indice des variables déclarées en continu testées
     * @param valeurs valeurs des variables testées
     * @param ouLogique opérateur logique utilisé (OU et ET)
     */
    public Vector getEnregVector(int[] indexContinues,String[] valeurs,boolean ouLogique)
    {
        Vector enreg=null;
        try
        {
            InputStream inputStream=getInputStream();
            enreg=getEnregVector(indexContinues,valeurs,ouLogique,inputStream);
            inputStream.close();
        }
        catch (IOException e)
        {
        	logger.error(e);
        }
        return enreg;
    }

    /**
     * Crée une structure de fichier données
     * @param nomfichier nom du fichier de données à créer
     * @param nom nom du fichier données (metadonnées)
     * @param nomvar tableau des noms des variables
     * @param comment tableau des commentaires des variables
     * @param type tableau des types des variables
     * @param longeur tableau des longueurs des variables
     */
    public void creerStructure(String nomfichier,String nom,String[] nomvar,String[] comment,
	char[] type,int[] longeur)
    {
        try
       	{
            // FileOutputStream creates the file or truncates an existing one, so earlier contents
            // at nomfichier are lost. Errors are logged, not passed to the caller.
            FileOutputStream fos=new FileOutputStream(nomfichier);
            creerStructure(fos,nomfichier,nom,nomvar,comment,type,longeur);
            fos.close();
       	}catch(FileNotFoundException e){
            logger.error(e);
        }
        catch(IOException e){
            logger.error(e);
        }
    }

    /**
     * Appends one record at the end of the file. The count written at byte 52 is the current
     * nbval, so nbval must already include the new record. enreg holds one string per variable, in
     * tabvar order.
     */
    protected void ajouteSortie(String[] enreg,String nomClasse)
	throws FileNotFoundException, IOException, ExceptAtlas
    {
        // Modification de la taille à l'entete du fichier
        int j,k,l; // compteurs.
		RandomAccessFile fichier = new RandomAccessFile(nomfichier,"rw");
		try {
		// Byte 52 holds the record count. The 8+15+1 header chars take 2 bytes each, 48 bytes in
		// all. The variable count int follows, then this one.
		fichier.seek(52);
		fichier.writeInt(nbval);
		// Ajout de l'enregistrement

		fichier.seek(fichier.length());
		for (j=0;j<nbvar;j++)
		    switch(tabvar[j].getType())
		    {
			case 'E':
			    // 'E' is stored as a 4-byte int and 'D' as a 4-byte float. A string that does not
			    // parse throws NumberFormatException.
			    fichier.writeInt(Integer.valueOf(enreg[j]).intValue());
			    break;
			case 'I':
			    // Text fields take exactly getLongeur() chars of 2 bytes each. Shorter values are
			    // padded with spaces and longer ones are cut. For example "abc" in a length-5
			    // field is written as "abc  ", which is 10 bytes.
			    for (l=0;l<tabvar[j].getLongeur(); l++)
				if (l<enreg[j].length()) fichier.writeChar(enreg[j].charAt(l));
				else fichier.writeChar(' ');
			    break;
			case 'C':
			    for (k=0;k<tabvar[j].getLongeur();k++)
				if (k<enreg[j].length()) fichier.writeChar(enreg[j].charAt(k));
				else fichier.writeChar(' ');
			    break;
			case 'D':
			    fichier.writeFloat(Float.valueOf(enreg[j]).floatValue());
			    break;
			default:
			    throw new ExceptAtlas(nomClasse,"Fonction ajouteEnreg - Format des données"
				   ,"Le type de la variable "+String.valueOf(j)+" est incorect");
		    }
		} finally {
		fichier.close();
		}
    }
    /**
     * Overwrites record index (counting from 0) in place. The count in the header is not changed.
     */
    protected void modifierSortie(int index,String[] enreg,String nomClasse)
	throws FileNotFoundException, IOException, ExceptAtlas
    {
        int j,k,l; // compteurs
		RandomAccessFile fichier = new RandomAccessFile(nomfichier,"rw");
		try {
		// Records have a fixed size and follow the header. With 3 variables taille_entete is
		// 56+3*122=422. With taille_enreg 28, record 2 starts at 422+56=478.
		fichier.seek(taille_entete+(index*taille_enreg));

		for (j=0;j<nbvar;j++)
		    switch(tabvar[j].getType())
		    {
			case 'E':
			    fichier.writeInt(Integer.valueOf(enreg[j]).intValue());
			    break;
			case 'I':
			    for (l=0;l<tabvar[j].getLongeur(); l++)
				if (l<enreg[j].length()) fichier.writeChar(enreg[j].charAt(l));
				else fichier.writeChar(' ');
			    break;
			case 'C':
			    for (k=0;k<tabvar[j].getLongeur();k++)
				if (k<enreg[j].length()) fichier.writeChar(enreg[j].charAt(k));
				else fichier.writeChar(' ');
			    break;
			case 'D':
			    fichier.writeFloat(Float.valueOf(enreg[j]).floatValue());
			    break;
			default:
			    throw new ExceptAtlas(nomClasse,"Fonction modifieEnreg - Format des données"
				   ,"Le type de la variable "+String.valueOf(j)+" est incorect");
		    }
		} finally {
		fichier.close();
		}
    }
    /**
     * Removes record index by copying the file to don.tmp without it, then putting the copy in
     * place of the original.
     */
    protected void supprimerSortie(int index) throws FileNotFoundException, IOException
    {

        int j; // compteurs.
		RandomAccessFile fichier = new RandomAccessFile(nomfichier,"rw");
		// The new count is written before the header is copied, so the copied header already holds
		// it.
		fichier.seek(52);
		fichier.writeInt(nbval);
		fichier.close();
		BufferedOutputStream don = null; // Flux de sortie du fichier ajouté
		BufferedInputStream donin = null; // Flux d'entrée du fichier existant contenant les données
		// don.tmp is relative to the working directory, not to the folder of nomfichier.
		don=new BufferedOutputStream(new FileOutputStream("don.tmp"),6000);
		donin=new BufferedInputStream(new FileInputStream(nomfichier),6000);
		// recopie de l'entete
		byte[] entete=new byte[taille_entete];
		donin.read(entete,0,taille_entete);
		don.write(entete,0,taille_entete);
		// Recopie des enregistrements sauf celui supprimé
		byte[] enreg=new byte[taille_enreg];
		// nbval already counts one record fewer, while the file still holds nbval+1 records.
		for (j=0;j<nbval+1;j++)
		{
			donin.read(enreg,0,taille_enreg);
			if (j!=index)
				don.write(enreg,0,taille_enreg);
		}

		don.close();
		donin.close();
     // Suppression du fichier avant
 	File fichprec = new File(nomfichier);
 	// Ajout du temp comme fichier général de données
 	File fichenr = new File("don.tmp");
 	// The original is deleted first so that don.tmp can be renamed to its name.
 	if (fichprec.exists())
		fichprec.delete();
 	if (fichenr.exists())
	  if (!fichenr.renameTo(fichprec))
	    Files.move(fichenr.toPath(), fichprec.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Appends every String[] of vect as a record. The header count grows by vect.size(), and the
     * records go after whatever the file already holds. An element that is not a String[] throws
     * ClassCastException.
     */
    public  void importerDonnees(Vector vect) throws IOException, ExceptAtlas
	{
	 String nomClasse="FichierDon";
	 RandomAccessFile fichier = new RandomAccessFile(nomfichier,"rw");
	 try {
	 fichier.seek(52);
	 nbval=fichier.readInt()+vect.size();
	 fichier.seek(52);
	 fichier.writeInt(nbval);
	 fichier.seek(fichier.length());
	 int j, k, l;
	 for (int iEnreg=0;iEnreg<vect.size();iEnreg++)
	    {
		String[] enreg= (String[]) vect.elementAt(iEnreg);
		for (j=0;j<nbvar;j++)
		  switch(tabvar[j].getType())
		  {
			case 'E':
			    fichier.writeInt(Integer.valueOf(enreg[j]).intValue());
			    break;
			case 'I':
			    for (l=0;l<tabvar[j].getLongeur(); l++)
				if (l<enreg[j].length()) fichier.writeChar(enreg[j].charAt(l));
				else fichier.writeChar(' ');
			    break;
			case 'C':
			    for (k=0;k<tabvar[j].getLongeur();k++)
				if (k<enreg[j].length()) fichier.writeChar(enreg[j].charAt(k));
				else fichier.writeChar(' ');
			    break;
			case 'D':
			    fichier.writeFloat(Float.valueOf(enreg[j]).floatValue());
			    break;
			default:
			    throw new ExceptAtlas(nomClasse,"Fonction ajouteEnreg - Format des données"
				   ,"Le type de la variable "+String.valueOf(j)+" est incorect");
		    }
	    }
	 } finally {
	 fichier.close();
	 }
	}

}
