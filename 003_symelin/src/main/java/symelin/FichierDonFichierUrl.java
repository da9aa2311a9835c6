/*
 * Loads a data file from a URL. The constructor reads the stream once through the inherited
 * construit. getInputStream opens a new stream on the same URL each time it is called.
 */
package symelin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fichier de données lu au travers d'une URL (ressource du classpath ou serveur).
 */
public class FichierDonFichierUrl extends FichierDonFichier
{
    /**
     * Kept so that getInputStream can reopen the source after the constructor's stream is closed.
     */
    private URL url;

    public FichierDonFichierUrl(URL url) throws ExceptAtlas
    {
        this.url = url;
        // Set before the null check, so a null URL gives the name "null".
        nomfichier = String.valueOf(url);
        if (url == null)
            throw new ExceptAtlas("FichierDon", "Recherche fichier", "Le fichier de votre projet n'existe pas");
        // try-with-resources closes the stream after construit, even if construit throws; an
        // IOException becomes an ExceptAtlas naming the URL.
        try (InputStream in = url.openStream())
        {
            construit(in);
        }
        catch (IOException e)
        {
            throw new ExceptAtlas("FichierDon", "Erreur Ouverture/Lecture", "Fichier " + url + " : " + e.toString());
        }
    }

    protected InputStream getInputStream() throws IOException
    {
        return url.openStream();
    }
}
