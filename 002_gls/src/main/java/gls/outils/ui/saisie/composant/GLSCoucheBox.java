package gls.outils.ui.saisie.composant;

import symelin.CartesG2;
import symelin.ICouche;

import gls.geometry.GeoPoint;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSHashMap;

/**
 * A label field whose value can also be filled from a record of a map layer.
 */
public class GLSCoucheBox extends GLSLabelBox {

	public static final String TYPE = "GLSCoucheBox";

	/**
	 * Positions in the definition: layer name, field number, search distance.
	 */
	private static final int CHAMP_NOM_COUCHE = 0, CHAMP_NUM_CHAMP_COUCHE = 1, CHAMP_NUM_CHAMP_DISTANCE = 2;

	private String nomCouche;
	private int champCouche;
	private int distanceRecherche;

	/**
	 * Construction d'un objet d'affichage basé sur une couche cartographique
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param restriction
	 *          Format de saisie du champ.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSCoucheBox(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur) {
		super(type, nom, label, definition, valeur, restriction, hauteur);

	}

	/**
	 * Construction d'un objet d'affichage basé sur une couche cartographique
	 * 
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSCoucheBox(String nom, String label, Object definition, Object valeur, int hauteur) {
		super(nom, label, definition, valeur, hauteur);

	}

	/**
	 * Construction d'un objet d'affichage basé sur une couche cartographique
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSCoucheBox(int type, String nom, String label, Object definition, Object valeur, int hauteur) {
		super(type, nom, label, definition, valeur, hauteur);

	}

	/**
	 * Construction d'un objet d'affichage basé sur une couche cartographique
	 * 
	 * @param propertie
	 *          Ensemble des propriétés d'affichage.
	 */
	public GLSCoucheBox(GLSHashMap propertie) {
		super(propertie);
	}

	/**
	 * The definition is a String[] or a ";"-separated String. A missing field number gives 0, a
	 * missing distance gives 1, and unreadable numbers give 0. An empty or null definition sets
	 * the name to null and both numbers to -1.
	 */
	public void initialisationHandle() {

		if (definition != null) {
			String[] coucheCarto = null;
			if (definition instanceof String[]) {
				coucheCarto = (String[]) definition;
			} else if (definition instanceof String) {
				coucheCarto = GLS.getTableauString((String) definition, ";");
			}

			if (!GLS.estVide(coucheCarto)) {
				nomCouche = coucheCarto[CHAMP_NOM_COUCHE];

				if (coucheCarto.length > 1) {
					champCouche = GLS.getInt(coucheCarto[CHAMP_NUM_CHAMP_COUCHE], 0);
				} else
					champCouche = 0;

				if (coucheCarto.length > 2) {
					distanceRecherche = GLS.getInt(coucheCarto[CHAMP_NUM_CHAMP_DISTANCE], 0);
				} else
					distanceRecherche = 1;

			} else {
				nomCouche = null;
				champCouche = -1;
				distanceRecherche = -1;
			}
		} else {
			nomCouche = null;
			champCouche = -1;
			distanceRecherche = -1;
		}

		// The superclass initialisation runs only after the layer settings have been read.
		super.initialisationHandle();
	}

	/**
	 * Définit la valeur de la couche.
	 * 
	 * @param carte
	 *          Carte d'application.
	 * @param coordonnees
	 *          Coordonnées du point recherché
	 */
	public void setValeur(CartesG2 carte, GeoPoint coordonnees) {
		// Does nothing when the map, the point or the layer name is null, or when the map has no
		// layer of that name. Otherwise the value becomes the field champCouche of the record that
		// Recherche returns within distanceRecherche.
		if (carte != null && coordonnees != null && nomCouche != null) {
			ICouche couche = carte.getCouche(nomCouche);

			if (couche != null) {
				setValeur(Recherche.getChampEnregistrement(champCouche, Recherche.rechercherPremierEnregistrementDistance(
						couche, coordonnees, distanceRecherche)));
			}

		}
	}
}
