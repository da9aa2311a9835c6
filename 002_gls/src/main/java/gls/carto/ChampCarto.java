package gls.carto;

import gls.outils.GLS;

/**
 * Classe en charge de la gestion des champs de donnees cartographiques
 * 
 */
public class ChampCarto {

	/* ATTRIBUTS */
	/** TAILLE_DEFAUT */
	public static final int TAILLE_DEFAUT = 50;

	/** CHAMP_TEXTE - champ texte */
	public static final char CHAMP_TEXTE = 'C';

	/** NB_CHAMPS - nombre de parametres */
	private static final int NB_CHAMPS = 2;

	/** CHAMP_NOM */
	private static final int CHAMP_NOM = 0;

	/** CHAMP_TAILLE */
	private static final int CHAMP_TAILLE = 1;

	/** SEPARATEUR */
	private static final String SEPARATEUR = ",";

	/** nom - nom du champ */
	private String nom;

	/** taille - taille du champ */
	private int taille;

	/** indice - indice du champ */
	private int indice;

	/* FONCTIONS */
	/**
	 * constructeur Champ
	 * 
	 * @param valeur
	 * @throws Exception
	 */
	public ChampCarto(final String valeur) throws Exception {
		// The text form is "nom,taille", e.g. "NOM,20" gives name NOM and size 20.
		this(GLS.getTableauString(valeur, SEPARATEUR));
	}

	/**
	 * constructeur Champ
	 * 
	 * @param valeur
	 * @throws Exception
	 */
	public ChampCarto(final String[] valeur) throws Exception {
		// Exactly two parts are required. "NOM" alone or "A,1,2" throws.
		if (!GLS.estVide(valeur) && valeur.length == NB_CHAMPS) {
			// A size that cannot be read falls back to TAILLE_DEFAUT (50).
			initialiser(valeur[CHAMP_NOM], GLS.getInt(valeur[CHAMP_TAILLE], TAILLE_DEFAUT));
		} else {
			throw new Exception("LA VALEUR DOIT AVOIR " + NB_CHAMPS + " CHAMPS");
		}
	}

	/**
	 * constructeur Champ
	 * 
	 * @param nom
	 * @param taille
	 * @throws Exception
	 */
	public ChampCarto(final String nom, final int taille) throws Exception {
		this.initialiser(nom, taille);
	}

	/**
	 * initialiser
	 * 
	 * @param nom
	 * @param tail
	 * @throws Exception
	 */
	public void initialiser(final String nom, final int tail) throws Exception {
		this.nom = nom;
		this.taille = tail;

		// A size of zero or less is replaced by 50, e.g. "NOM,0" gives size 50. setTaille does not
		// apply this rule.
		if (tail <= 0) {
			this.taille = TAILLE_DEFAUT;
		}

		// The name is checked after assignment. An empty name throws.
		if (GLS.estVide(this.nom)) {
			throw new Exception("LE CHAMP DOIT AVOIR UN NOM");
		}
	}

	/**
	 * nom
	 * 
	 * @return this.nom
	 */
	public String getNom() {
		return this.nom;
	}

	/**
	 * setNom
	 * 
	 * @param nom
	 */
	public void setNom(String nom) {
		this.nom = nom;
	}

	/**
	 * getTaille
	 * 
	 * @return this.taille
	 */
	public int getTaille() {
		return this.taille;
	}

	/**
	 * setTaille
	 * 
	 * @param taille
	 */
	public void setTaille(int taille) {
		this.taille = taille;
	}

	/**
	 * getIndice
	 * 
	 * @return this.indice
	 */
	public int getIndice() {
		return this.indice;
	}

	/**
	 * setIndice
	 * 
	 * @param indice
	 */
	public void setIndice(int indice) {
		this.indice = indice;
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object objet) {
		// Only the name takes part in equality. Size and indice are ignored.
		return nom.equals(GLS.getString(objet));
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return this.nom;
	}

}
