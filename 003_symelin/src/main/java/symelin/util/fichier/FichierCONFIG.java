/*
 * Loads a text file of "name=value" lines into two parallel vectors and answers lookups by name.
 * Vchamp holds the names and Vvaleur holds the values at the same index. The path constructor or
 * ouvrirEtCharger opens the file for reading through MonFichier; charger then passes every line to
 * ajouterValeur and closes the file. A repeated name overwrites its earlier value in place, so the
 * last occurrence wins.
 */
package symelin.util.fichier;

import java.util.Vector;

public class FichierCONFIG extends MonFichier 
{
	/**
	 * Every insertion adds to Vchamp and Vvaleur together, so index i in one always matches index
	 * i in the other.
	 */
	protected Vector Vvaleur = new Vector();
	protected Vector Vchamp	= new Vector();

	public static final int CHAMP_INEXISTANT = -1;
	
	public FichierCONFIG() 
	{
		
	}
	
	public FichierCONFIG(String _path)
	{
		super(_path, LECTURE);
		charger();
	}
	
	public void ouvrirEtCharger(String fichier)
	{
		ouvrir(fichier, LECTURE);
		charger();
	}


	public void charger()
	{
		// When the open failed, the vectors stay as they were, so a fresh object stays empty and
		// estVide returns true.
		if (!isOpen())
		{
			return;
		}
		
		String tmp = "";
        
		try
        {
            while (isReady())
            {
                try
                {
                	// If lire throws, tmp keeps the previous line, and ajouterValeur stores that
                	// line again.
                	tmp = lire();
                }
                catch (Exception e) { }
                
                ajouterValeur(tmp);
            }
        }
		catch (Exception e) { }

		try 		{ fermer(); 			}
        catch (Exception e)	{ 				}
    }


    public boolean estVide()
	{
		return Vchamp.size() == 0;
 	}


	protected int getIndiceChamp(String champ)
	{
		for (int i=0; i<Vchamp.size(); i++)
		{
			String s = (String) Vchamp.get(i);

			if (s.equals(champ))
			{
				return i;
			}

		}

		return CHAMP_INEXISTANT;
	}


	public void ajouterValeur(String tmp)
	{
		int i=0;
		int pos = tmp.indexOf('=');

		// Ignore lines without a field name, and comment lines starting with '-' or '#'
		if (pos <= 0            ||
				pos == tmp.length() ||
				tmp.charAt(0) == '-'||
				tmp.charAt(0) == '#')
		{
			return;
		}

		// Only the first '=' splits the line and nothing is trimmed: "url=a=b" stores name "url"
		// with value "a=b", "port = 80" stores name "port " and "a=" stores an empty value.
		String champ  = tmp.substring(0, pos );
		String valeur = tmp.substring(pos+1);

		int indiceChamp = getIndiceChamp(champ);

		if (indiceChamp == CHAMP_INEXISTANT)
		{
			ajouterNouvelleValeur(champ, valeur);
		}
		else
		{
			modifierValeur(indiceChamp, valeur);
		}
	
	}


	public void ajouterNouvelleValeur(String champ, String valeur)
	{
		Vchamp.add(champ);
		Vvaleur.add(valeur);
	}


	
	public void modifierValeur(int champ, String valeur)
	{
		// The index must come from getIndiceChamp; Vector throws ArrayIndexOutOfBoundsException
		// for an index outside 0 to size-1.
		Vvaleur.setElementAt(valeur, champ);
	}



	public void modifierValeur(String champ, String valeur)
	{
		int indiceChamp = getIndiceChamp(champ);

		if (indiceChamp == CHAMP_INEXISTANT)
		{
			Vchamp.add(champ);
			Vvaleur.add(valeur);
		}
		else
		{
			modifierValeur(indiceChamp, valeur);
		}
	}


	public Object get(String champ)
	{
		for(int i=0; i<Vchamp.size(); i++)
		{
			String s = (String) Vchamp.get(i);

			if (s.equals(champ))
			{
				return Vvaleur.get(i);
			}
		}

		return null;
	}
	
	public String rechercherValeur(String champ)
	{
		// The cast holds because only Strings are ever added; an unknown name gives "" here but
		// null from get.
		String valeur = (String)get(champ);
		if (valeur == null)
		{
			return "";
		}
		return valeur;		
	}
	
	
}
