package prism.commun.donnees.metier.schemaroutier;

/**
 * Structure permettant de stocker un schéma routier sous la forme : (route,
 * prDebut, abscissePrDebut, prFin, abscissePrFin, schemaRoutier)
 */
public class SchemaRoutierStructure {

	/** route */
	String route;

	/** PR début */
	String prDebut;

	/** Abscisse PR début */
	String abscissePrDebut;

	/** PR fin */
	String prFin;

	/** Abscisse PR fin */
	String abscissePrFin;

	/** Schéma routier */
	String schemaRoutier;

	/**
	 * Constructeur d'une section de schéma routier
	 * 
	 * @param route
	 * @param prDebut
	 * @param abscissePrDebut
	 * @param prFin
	 * @param abscissePrFin
	 * @param niveau
	 */
	public SchemaRoutierStructure(String route, String prDebut, String abscissePrDebut, String prFin,
			String abscissePrFin, String niveau) {
		this.route = route;
		this.prDebut = prDebut;
		this.abscissePrDebut = abscissePrDebut;
		this.prFin = prFin;
		this.abscissePrFin = abscissePrFin;
		this.schemaRoutier = niveau;
	}

	/**
	 * Teste si un PR et une abscisse PR sont contenu dans le corridor
	 * 
	 * @param prDebut
	 * @param abscissePrDebut
	 * @return
	 */
	public boolean contient(String prDebut, String abscissePrDebut) {
		// Integer.valueOf throws NumberFormatException on a null or non-numeric value, whether it
		// comes from the arguments or from the stored fields.
		int prDebut2 = Integer.valueOf(prDebut);
		int abscissePrDebut2 = Integer.valueOf(abscissePrDebut);

		int prDebut1 = Integer.valueOf(this.prDebut);
		int abscissePrDebut1 = Integer.valueOf(this.abscissePrDebut);
		int prFin1 = Integer.valueOf(this.prFin);
		int abscissePrFin1 = Integer.valueOf(this.abscissePrFin);

		// PR is compared first, and the abscissa only at the boundary PRs; both ends are
		// inclusive. For PR 10/500 to PR 12/200, (11, any) and (10, 600) match, while (10, 400)
		// and (12, 300) do not.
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
				&& abscissePrDebut2 <= abscissePrFin1) {
			return true;
		}

		return false;
	}

	/**
	 * @return le schéma routier
	 */
	public String getSchemaRoutier() {
		return this.schemaRoutier;
	}
}
