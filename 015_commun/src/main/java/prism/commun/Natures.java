/*
 * A Vector of Nature with lookups and de-duplicated insertion. getNature(String) and existe rely
 * on Nature.equals(String), so a string finds an entry by code ignoring case or by exact label,
 * while getNatureParDescription matches only the label, ignoring case. ajouter adds a nature only
 * when no entry already matches its code.
 */
package prism.commun;

import java.util.Iterator;
import java.util.Vector;

public class Natures extends Vector<Nature>
{
    public Natures()
    {
        super();
    }
    
    public Nature getNature(String typeEvenement)
    {
        Iterator<Nature> iter=this.iterator();
        while(iter.hasNext())
        {
            Nature nature=iter.next();
            if(nature.equals(typeEvenement))
                return nature;
        }
        return null;
    }
    
    public Nature getNatureParDescription(String nature)
    {
        Iterator<Nature> iter=this.iterator();
        while(iter.hasNext())
        {
            Nature lNature=iter.next();
            if(lNature.getLibelle().compareToIgnoreCase(nature)==0)
                return lNature;
        }
        return null;
    }
    
    public String getDescriptionNatureParCode(Nature nature)
    {
        if(nature!=null)
            return getDescriptionNatureParCode(nature.getCode());
        return "";
    }
    
    public String getDescriptionNatureParCode(String nature)
    {
        Nature naturePourDescription=getNature(nature);
        if(naturePourDescription!=null)
            return naturePourDescription.getLibelle();
        // When no entry matches, the input string itself comes back instead of null, so an unknown
        // code is shown as it is.
        return nature;
    }
    
    public Nature getNature(final int iNature)
    {
        // An index outside 0..size-1 yields null instead of throwing.
        if(iNature>-1&&iNature<this.size())
            return this.get(iNature);
        return null;
    }
    
    public void ajouter(final Nature nature)
    {
        if(!existe(nature))
            this.add(nature);
    }
    
    public boolean existe(final Nature nature)
    {
        if(nature!=null)
            return existe(nature.getCode());
        // A null nature counts as existing, so ajouter skips null without adding it.
        return true;
    }
    
    public boolean existe(final String typeEvenement)
    {
        Nature nature=getNature(typeEvenement);
        if(nature!=null)
            return true;
        return false;
    }
}
