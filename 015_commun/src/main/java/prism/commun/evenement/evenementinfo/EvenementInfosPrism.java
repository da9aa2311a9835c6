/*
 * A list of event types searchable by event code.
 */
package prism.commun.evenement.evenementinfo;

import gls.outils.GLS;

import java.util.Iterator;
import java.util.Vector;

public class EvenementInfosPrism extends Vector<EvenementInfoPrism>
{
    /**
     * Returns the first non-raccourci entry whose event code equals code, or null, so a raccourci
     * sharing its nature's code never hides the full type.
     */
    public EvenementInfoPrism getEvenementInfo(String code)
    {
        Iterator it = iterator();
        EvenementInfoPrism evenementInfo;
        while (it.hasNext())
        {
            evenementInfo = (EvenementInfoPrism) it.next();
            if (!(evenementInfo instanceof EvenementInfoRaccourciPrism))
            {
                if (GLS.egal(code,evenementInfo.getCodeEvenement())) return evenementInfo;
            } 
        }
        return null;
    }

    public boolean existe(EvenementInfo evenementInfo)
    {
        return existe(evenementInfo.getCodeEvenement());
    }
    
    /**
     * Unlike getEvenementInfo, raccourci entries are not skipped here.
     */
    public boolean existe(String code)
    {
        int i = GLS.getIndiceObjetListe(this, code);
        if (i>-1) return true; else return false;
    }
}
