/*
 * Extends District with a lock flag read from its extension and a list of VH events.
 */
package prism.commun;

import java.util.Vector;

public class DistrictAdmin extends District
{
    private Vector<EvenementVH> evenementsVh;
	
	/**
	 * Reads the "verrouille" key from the extension, passing false as the default value.
	 */
	public boolean isVerrouillage()
	{
	   return getExtension().getBoolean("verrouille", false);
	}

    public Vector<EvenementVH> getEvenementsVh()
    {
        return evenementsVh;
    }

    public void setEvenementsVh(Vector<EvenementVH> evenementsVh)
    {
        this.evenementsVh = evenementsVh;
    }
}
