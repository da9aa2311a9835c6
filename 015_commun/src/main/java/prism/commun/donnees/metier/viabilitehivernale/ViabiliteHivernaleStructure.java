package prism.commun.donnees.metier.viabilitehivernale;

/**
 * Structure permettant de stocker un niveau de viabilité sous la forme : (route,
 * prDebut, abscissePrDebut, prFin, abscissePrFin, niveauViabilite)
 */
public class ViabiliteHivernaleStructure {

	/** Route */
	String route;

	/** PR début */
	String prDebut;

	/** Abscisse PR début */
	String abscissePrDebut;

	/** PR fin */
	String prFin;

	/** Abscisse PR fin */
	String abscissePrFin;

	/** Niveau de viabilité */
	String niveauViabilite;

	/**
	 * Constructeur d'un niveau de viabilité
	 * 
	 * @param route
	 * @param prDebut
	 * @param abscissePrDebut
	 * @param prFin
	 * @param abscissePrFin
	 * @param niveau
	 */
	public ViabiliteHivernaleStructure(String route, String prDebut, String abscissePrDebut, String prFin,
			String abscissePrFin, String niveau) {
		this.route = route;
		this.prDebut = prDebut;
		this.abscissePrDebut = abscissePrDebut;
		this.prFin = prFin;
		this.abscissePrFin = abscissePrFin;
		this.niveauViabilite = niveau;
	}

	/**
	 * Teste si un PR et une abscisse PR sont contenu dans le corridor
	 * 
	 * @param prDebut
	 * @param abscissePrDebut
	 * @return
	 */
	public boolean contient(String prDebut, String abscissePrDebut) {
		// Parsing happens on every call. A null or non-numeric value, including one set through
		// the setters, throws NumberFormatException at lookup time.
		int prDebut2 = Integer.valueOf(prDebut);
		int abscissePrDebut2 = Integer.valueOf(abscissePrDebut);

		int prDebut1 = Integer.valueOf(this.prDebut);
		int abscissePrDebut1 = Integer.valueOf(this.abscissePrDebut);
		int prFin1 = Integer.valueOf(this.prFin);
		int abscissePrFin1 = Integer.valueOf(this.abscissePrFin);

		// PR is compared first, and the abscissa only at the boundary PRs; both ends are
		// inclusive. For PR 3/0 to PR 5/250, (4, any) and (5, 250) match, while (5, 251) and (2,
		// 900) do not.
		if (prDebut1 < prDebut2 && prDebut2 < prFin1) {
			return true;
		}

		if (prDebut1 == prDebut2 && abscissePrDebut1 <= abscissePrDebut2 && prDebut2 < prFin1) {
			return true;
		}

		if (prDebut1 < prDebut2 && abscissePrFin1 >= abscissePrDebut2 && prDebut2 == prFin1) {
			return true;
		}

		if (prDebut1 == prDebut2 && prDebut2 == prFin1 && abscissePrDebut1 <= abscissePrDebut2
				&& abscissePrFin1 >= abscissePrDebut2) {
			return true;
		}

		return false;
	}

	/**
	 * @return le niveau de viabilité
	 */
	public String getNiveauViabilite() {
		return this.niveauViabilite;
	}

	/**
	 * @return le abscissePrDebut
	 */
	public String getAbscissePrDebut() {
		return abscissePrDebut;
	}

	/**
	 * @param abscissePrDebut le abscissePrDebut à définir
	 */
	public void setAbscissePrDebut(String abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	/**
	 * @return le abscissePrFin
	 */
	public String getAbscissePrFin() {
		return abscissePrFin;
	}

	/**
	 * @param abscissePrFin le abscissePrFin à définir
	 */
	public void setAbscissePrFin(String abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	/**
	 * @return le prDebut
	 */
	public String getPrDebut() {
		return prDebut;
	}

	/**
	 * @param prDebut le prDebut à définir
	 */
	public void setPrDebut(String prDebut) {
		this.prDebut = prDebut;
	}

	/**
	 * @return le prFin
	 */
	public String getPrFin() {
		return prFin;
	}

	/**
	 * @param prFin le prFin à définir
	 */
	public void setPrFin(String prFin) {
		this.prFin = prFin;
	}

	/**
	 * @return le route
	 */
	public String getRoute() {
		return route;
	}

	/**
	 * @param route le route à définir
	 */
	public void setRoute(String route) {
		// Changing the route does not move this section to another key of the map in
		// ViabiliteHivernale. Lookups still find it under the old route.
		this.route = route;
	}

	/**
	 * @param niveauViabilite le niveauViabilite à définir
	 */
	public void setNiveauViabilite(String niveauViabilite) {
		this.niveauViabilite = niveauViabilite;
	}
}
