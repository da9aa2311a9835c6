package gls.carto;

import gls.outils.GLS;

import java.util.Vector;

/**
 * Classe en charge de la gestion des donnees supplementaires d'un fichier.carto
 * 
 */
public class ChampsCarto extends Vector<ChampCarto> {

	/* ATTRIBUTS */
	/** SEPARATEUR */
	public static final String SEPARATEUR = ";";

	/*
	 * FONCTIONS
	 */
	/**
	 * constructeur ChampsCarto
	 */
	public ChampsCarto() {

	}

	/**
	 * constructeur ChampsCarto
	 * 
	 * @param champsSupplementaires
	 */
	public ChampsCarto(final String champsSupplementaires) {
		this(GLS.getTableauString(champsSupplementaires, SEPARATEUR));
	}

	/**
	 * constructeur ChampsCarto
	 * 
	 * @param champsSupplementaires
	 */
	public ChampsCarto(final String[] champsSupplementaires) {
		initialisation(champsSupplementaires);
	}

	/**
	 * ajouter
	 * 
	 * @param champSupplementaire
	 */
	public void ajouter(ChampCarto champSupplementaire) {
		if (champSupplementaire != null) {

			// A field is added only when no element with the same name is found, so ajouter keeps
			// names unique.
			int indice = GLS.getIndiceObjetListe(this, champSupplementaire.toString());

			if (GLS.estNulle(indice)) {
				add(champSupplementaire);
			}
		}
	}

	/**
	 * ajouter
	 * 
	 * @param ChampsSupplementaires
	 */
	public void ajouter(ChampsCarto ChampsSupplementaires) {
		if (!GLS.estVide(ChampsSupplementaires)) {
			for (ChampCarto champSupplementaire : ChampsSupplementaires) {
				this.ajouter(champSupplementaire);
			}
		}
	}

	/**
	 * initialisation
	 * 
	 * @param champsSupplementaires
	 */
	public void initialisation(final String[] champsSupplementaires) {
		if (!GLS.estVide(champsSupplementaires)) {

			for (String champSupplementaire : champsSupplementaires) {
				try {
					// Malformed entries are skipped silently, e.g. "A,10;B;C,5" yields A and C.
					// This path uses add directly, so duplicate names in the text are kept.
					this.add(new ChampCarto(champSupplementaire));
				} catch (Exception e) {
					// on ne fait rien
				}
			}
		}
	}

	/**
	 * get
	 * 
	 * @param nom
	 * @return le ChampCarto portant le nom nom
	 * @throws Exception
	 */
	public ChampCarto get(String nom) throws Exception {
		// Throws when no element carries that name.
		int indice = GLS.getIndiceObjetListe(this, nom);
		if (!GLS.estNulle(indice)) {
			return get(indice);
		} else {
			throw new Exception("L'OBJET N'EST PAS DANS LA LISTE");
		}
	}

}
