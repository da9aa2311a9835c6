/*
 * Serializable HTML table: a vector of header cells and a vector of body rows, both created empty,
 * so the getters return non-null vectors unless a setter stores null.
 */
package gls.outils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Tableau HTML : ligne des titres (thead) et lignes du corps (tbody).
 */
public class Tableau implements Serializable {

	private static final long serialVersionUID = 1L;

	private Vector<String> thead = new Vector<String>();
	private Vector<TypeTBody> tbody = new Vector<TypeTBody>();

	public Vector<String> getThead() {
		return thead;
	}

	public void setThead(Vector<String> thead) {
		this.thead = thead;
	}

	public Vector<TypeTBody> getTbody() {
		return tbody;
	}

	public void setTbody(Vector<TypeTBody> tbody) {
		this.tbody = tbody;
	}
}
