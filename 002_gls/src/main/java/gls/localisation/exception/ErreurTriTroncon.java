package gls.localisation.exception;

/**
 * Erreur lors de la creation des tableaux de troncons
 */
public class ErreurTriTroncon extends Exception
{
	/**
	 * This is the only constructor, so every instance carries a caller-supplied message.
	 */
	public ErreurTriTroncon(String message)
	{
		super(message);
	}
}
