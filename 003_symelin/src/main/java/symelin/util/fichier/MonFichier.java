/*
 * Wraps a BufferedReader, a BufferedWriter or both over one path, chosen by the access mode passed
 * to ouvrir. ouvrir must run first, directly or through the two-argument constructor, and isOpen
 * reports whether it succeeded and the path exists. lire and isReady act only in LECTURE mode, and
 * the ecrire methods only in ECRITURE mode; otherwise they return quietly. In LECTURE_ECRITURE
 * both streams are opened, but neither lire nor ecrire acts, and fermer closes both.
 */
package symelin.util.fichier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;


public class MonFichier 
{

	BufferedWriter fileWriter;
	BufferedReader fileReader;
	/**
	 * Set only when ouvrir succeeds; existe() and supprimer() dereference it, so they need a
	 * successful ouvrir first.
	 */
	File fichier;
	private int typeAcces;
	private boolean fichierOuvert = false;

	public static final int ECRITURE		  = 1;	
	public static final int LECTURE			= 2;
	public static final int LECTURE_ECRITURE = 3;


	public MonFichier() 
	{ 

	}

	public MonFichier(String path, int acces) 
	{
		ouvrir(path, acces);
	}

	public void ouvrir(String path, int acces)
	{
		typeAcces = acces;

		try 
		{ 
			// An unknown mode opens a reader as LECTURE does, but typeAcces keeps the unknown
			// value, so isReady, lire and ecrire all do nothing and fermer leaves that reader
			// open.
			switch(typeAcces)
			{
			case ECRITURE           : fileWriter = new BufferedWriter(new FileWriter(path)); break;
			case LECTURE            : fileReader = new BufferedReader(new FileReader(path)); break;
			case LECTURE_ECRITURE   : fileReader = new BufferedReader(new FileReader(path));
			// Append mode keeps the existing content that the reader opened just above is about to
			// read; plain FileWriter(path) in ECRITURE truncates the file or creates it.
			fileWriter = new BufferedWriter(new FileWriter(path, true));
			break;
			default                 : fileReader = new BufferedReader(new FileReader(path));
			break;
			}

			// After a successful ECRITURE open the file has just been created, so this check is
			// true; a missing file in a reading mode already threw FileNotFoundException before
			// this point.
			if (existe(path))
			{
				fichier = new File(path);   					
				fichierOuvert = true;
			}
			else
			{
				fichierOuvert = false;
			}

		}
		catch (FileNotFoundException fexcep)
		{
			fichierOuvert = false;
		} 
		catch(IOException ioexcep) 
		{
			fichierOuvert = false;
		}

	}

	public boolean isOpen()
	{
		return fichierOuvert;
	}

	public boolean isReady()
	{
		if (typeAcces != LECTURE)
		{
			return false;
		}

		try
		{
			// ready() is true while buffered data or bytes from the file remain, which is how
			// charger detects the end of the file.
			return fileReader.ready();
		} 
		catch (Exception e)
		{
			return false;
		}
	}

	public String lire()
	throws Exception
	{
		if (typeAcces != LECTURE)
		{
			return "";
		}
		// The line is returned without its terminator.
		return fileReader.readLine(); 
	}

	public static boolean existe(String cheminFichier)
	{
		File f = new File(cheminFichier); 
		return f.exists();
	}

	public boolean existe()
	{
		return fichier.exists();
	}

	public void supprimer()
	throws Exception
	{
		fichier.delete();
	}

	public static void supprimer(String cheminFichier)
	throws Exception
	{
		File fichier = new File(cheminFichier);
		fichier.delete();
	}

	public void ecrire(String _ligne)
	throws Exception
	{
		if (typeAcces != ECRITURE)
		{
			return;
		}
		// No newline is added here, unlike the array overload, which appends '\n' to each line;
		// text stays buffered until fermer closes the writer.
		fileWriter.write(_ligne);
	}


	public void ecrire(String[] lignes)
	throws Exception
	{
		if (typeAcces != ECRITURE)
		{
			return;
		}
		for(int i=0; i<lignes.length; i++)
		{
			fileWriter.write( lignes[i] + '\n' ); 
		}
	}


	public void fermer()
	throws Exception
	{
		if ( (typeAcces == LECTURE) || (typeAcces == LECTURE_ECRITURE) )
		{
			fileReader.close();
		}
		if ( (typeAcces == ECRITURE) || (typeAcces == LECTURE_ECRITURE) )
		{
			fileWriter.close();
		}
	}

}
