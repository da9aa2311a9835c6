/*
 * Checked exception carrying a message and an optional title that only the two-argument
 * constructor sets.
 */
package prism.services;

public class MyException extends Exception
{
	private String fTitre;

    public MyException(String pMessage)
    {
    	super(pMessage);
    }

    public MyException(String pMessage, String pTitre)
    {
    	super(pMessage);
    	fTitre=pTitre;
    }


    /**
     * Leaves both message and title null.
     */
    public MyException()
    {
	}

	public String getFTitre() {
		return this.fTitre;
	}
}
