/*
 * Checked exception whose text is returned only by toString; getMessage stays null.
 */
package outils;

class ExcepExportMidMif extends Exception
{
    String mess_excep;

    public ExcepExportMidMif (String m)
    {
        mess_excep=m;
    }
    public String toString()
    {
        return mess_excep;
    }
}
