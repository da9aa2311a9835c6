/*
 * An ArrayList of ObjetAdminPerso built by parsing an array of "libelle [code]" strings.
 */
package prism.commun;

import java.util.ArrayList;

public class ObjetsAdminPerso extends ArrayList<ObjetAdminPerso>
{
    
    public ObjetsAdminPerso()
    {
        super();
    }
    
    public ObjetsAdminPerso(String[] objets)
    {
        parseObjets(objets);
    }
    
    public void parseObjets(String[] objets)
    {
        // A null or empty array leaves the list empty. Each string that fails to parse is printed
        // and skipped, so the list may hold fewer entries than the array.
        if(objets!=null&&objets.length>0)
            for(String objet:objets)
                try
                {
                    this.add(new ObjetAdminPerso(objet));
                }
                catch(Exception e)
                {
                    System.out.println("ERREUR OBJET ADMIN LISTE "+e);
                }
    }
}
