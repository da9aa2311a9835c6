/*
 * Checked exception with a message; ErreurAucunTronconEnFace extends it to report localisation
 * failures.
 */
package gls.localisation.exception;

public class ErreurLocalisation extends Exception
{
		public ErreurLocalisation(String message)
		{
			super(message);
		}
		
	}
