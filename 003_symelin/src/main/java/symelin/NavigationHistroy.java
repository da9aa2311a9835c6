package symelin;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NavigationHistroy {
	protected static Logger logger = Logger.getLogger("Navigation");
		
	Vector<Navigation> historique = null;
	int indiceCourant = -1;
	
	public NavigationHistroy() {
		this.historique = new Vector<Navigation>();
		this.indiceCourant = -1;
	}
	
	
	public void addNavigation(Navigation navigation) {
		this.historique.add(navigation);
		// After an add, indiceCourant equals the size, one past the last entry.
		indiceCourant = this.historique.size();
	}
	
	
	public Navigation getDerniereNavigation() {
		
		// Removes and returns the last entry. When indiceCourant has reached 0 but entries remain,
		// the first one is returned and not removed.
		if(this.indiceCourant>0 && this.indiceCourant<=this.historique.size()) {
			indiceCourant--;
			return this.historique.remove(this.historique.size()-1);
		}else if(this.historique.size() > 0) { // Si l'utilisateur à zoomé, puis dézoomé => on revient à la carte originale
			return this.historique.get(0);
		}
	
		return  null;
	}

	
	/**
	 * (-1, -1, -1) means no position has been set yet.
	 */
	Navigation navigationCourante = new Navigation(-1.,-1.,-1.);
	public void ajoutNavigation() {
		
		if (navigationCourante.equals(new Navigation(-1.,-1.,-1.)))	// Si la carte vient d'être changée
			return;
		
		if (historique.size() > 0){
			
			// On vérifie si cette position n'a pas déjà été ajoutée
			for (Navigation nav: historique){
				// A position already anywhere in the history is not added again.
				if (navigationCourante.equals(nav)){
					return;
				}
			}
			
			// On ajoute la position courante seulement si elle est différente de la dernière position 
			// ajoutée à l'historique
			if (! navigationCourante.equals(historique.get(historique.size() - 1)))
				addNavigation(navigationCourante.clone());
		}else{
			// A copy is stored, so later setX, setY or setZoom calls do not change entries in the
			// history.
			addNavigation(navigationCourante.clone());
		}

		navigationCourante = navigationCourante.clone();	// Nécessaire
	}

	public void setOrigine(Point2D.Double origine) {
		if(origine != null) {
			this.navigationCourante.setX(origine.x);
			this.navigationCourante.setY(origine.y);
		}
	}

	public void setZoom(double zoom) {
		this.navigationCourante.setZoom(zoom);
	}	
}
