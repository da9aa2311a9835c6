/*
 * Keeps one shared manager, created on the first getManager call, that gathers Entite objects in a
 * list for later reading.
 */
package symelin;

import java.util.ArrayList;
import java.util.List;

public class EntManager {

    private List entites = new ArrayList();    
   	private static EntManager manager;
   	
    private EntManager() {}

    public static EntManager getManager() {
        if (manager == null) {
            manager = new EntManager();
        }
        return manager;
    }
    
    /**
     * Swaps in a new empty list, so a list returned by an earlier getEntites call keeps its old
     * entries.
     */
    public void RemiseAZero(){
    	manager.entites =  new ArrayList();
    }
    
    public void ajouterEntite(Entite entite) {
         manager.entites.add(entite);
    }

    public List getEntites() {
         return manager.entites;
    }
}
