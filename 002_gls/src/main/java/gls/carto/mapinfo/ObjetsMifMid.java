package gls.carto.mapinfo;

import java.util.Vector;

/**
 * A Vector of ObjetMifMid entries that also keeps the source folder and file name passed to its
 * constructor.
 */
public class ObjetsMifMid extends Vector<ObjetMifMid> {

	private String dossierSource;
	private String nomFichier;

	public ObjetsMifMid(String dossierSource, String nomFichier) {
		this.nomFichier = nomFichier;
		this.dossierSource = dossierSource;
	}

	public void initialiser() {

	}
}
