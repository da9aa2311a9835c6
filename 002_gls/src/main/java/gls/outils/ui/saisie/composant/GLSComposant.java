package gls.outils.ui.saisie.composant;

import javax.swing.JComponent;

/**
 * Affiche un composant dans un <b>ComposantSaisieGLS</b>.
 * 
 */

public class GLSComposant extends ComposantSaisieGLS {

	/**
	 * Construction d'un objet d'affichage basé sur un composant.
	 * 
	 * @param nom
	 *          Nom de l'objet.
	 * @param comp
	 *          Composant à ajouter à la saisie
	 */
	public GLSComposant(String nom, JComponent comp) {
		// The component travels as the definition, the name also serves as the label, there is no
		// value, and the height is -1.
		super(nom, nom, comp, null, -1);
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {
	}

	/**
	 * Affichage du composant.
	 */
	public void initialisationUIHandle() {

		// Only a JComponent definition is displayed. Otherwise initialiser is never called.
		if (definition != null && definition instanceof JComponent) {
			initialiser((JComponent) definition);
		}

	}

	/**
	 * Active/Désactive le champ.
	 * 
	 * @param actif
	 *          True si le champ est accessible
	 */
	public void activer(boolean actif) {
	}

	/**
	 * Renvoie la valeur de l'objet, par défaut null.
	 * 
	 * @return La valeur du contenu d'un objet d'affichage
	 */
	public Object getValeur() {
		// This wrapper holds no value, and setValeur and activer do nothing.
		return null;
	}

	/**
	 * Définie la valeur du contenu de l'objet.
	 * 
	 * @param valeur
	 *          Valeur du contenu de l'objet.
	 */
	public void setValeur(Object valeur) {
	}

}
