package gls.outils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Ligne du corps d'un Tableau : une cellule de titre puis les cellules de contenu.
 */
public class TypeTBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private String celluleTitre = "";
	private Vector<String> cellulesContenus = new Vector<String>();

	public String getCelluleTitre() {
		return celluleTitre;
	}

	public void setCelluleTitre(String celluleTitre) {
		this.celluleTitre = celluleTitre;
	}

	public Vector<String> getCellulesContenus() {
		return cellulesContenus;
	}

	public void setCellulesContenus(Vector<String> cellulesContenus) {
		this.cellulesContenus = cellulesContenus;
	}
}
