package gls.localisation.exception;

/**
 * Classe d'une exception cr&eacute;e lors d'une ereur
 * de fichier alertC
 *
 */
public class ErreurAlertc extends Exception
{

	/**
	 * Cr&eacute;e une nouvelle exception
	 * @param message message d'erreur associ&eacute;
	 */
	public ErreurAlertc(String message)
	{
		// The message is passed unchanged and is what getMessage() returns.
		super(message);
	}

}
