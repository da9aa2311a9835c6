package symelin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fichier de contours lu au travers d'une URL (ressource du classpath ou serveur).
 */
public class FichierContFichierUrl extends FichierContFichier
{
	public FichierContFichierUrl(URL url) throws ExceptAtlas
	{
		nomfichier = String.valueOf(url);
		if (url == null)
			throw new ExceptAtlas("FichierCont", "Recherche fichier", "Le fichier de votre projet n'existe pas");
		try (InputStream in = url.openStream())
		{
			construit(in);
		}
		catch (IOException e)
		{
			throw new ExceptAtlas("FichierCont", "Erreur Ouverture/Lecture", "Fichier " + url + " : " + e.toString());
		}
	}

	/**
	 * Enregistre les contours dans le fichier local nomfic.
	 */
	public void enregistreFichier(String nomfic)
	{
		try (FileOutputStream output = new FileOutputStream(nomfic))
		{
			enregistreFichier(output);
		}
		catch (IOException e)
		{
			logger.error(e);
		}
	}
}
