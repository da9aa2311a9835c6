package symelin;

/**
 * Lien entre un fichier de données et un fichier de contours : l'entité i du contour
 * correspond à l'enregistrement i des données.
 */
public class LiensCD {

	private IFichierDon don;
	private IFichierCont cont;
	/** contour des étiquettes, peut être null */
	private IFichierCont contEtiquettes;

	public LiensCD(IFichierDon ficd, IFichierCont ficc, IFichierCont fice) {
		this.don = ficd;
		this.cont = ficc;
		this.contEtiquettes = fice;
	}

	public IFichierDon getDon() {
		return this.don;
	}

	public IFichierCont getCont() {
		return this.cont;
	}

	/**
	 * Numéro de l'enregistrement lié à l'entité, -1 s'il n'y en a pas.
	 */
	public int getNumDon(int nument) {
		if (don == null || nument < 0 || nument >= don.getNbval())
			return -1;
		return nument;
	}

	public void liberation() {
		if (this.cont != null)
			this.cont.liberationEntGeo();
		this.don = null;
		this.cont = null;
		this.contEtiquettes = null;
	}
}
