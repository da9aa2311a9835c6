/*
 * Form field whose value is one text string, held in a ValeurChampTexte created under the field
 * name. It also keeps settings naming a map layer, the index of the layer field to keep, and a
 * search distance. valueOf emits a single name and text pair. parseValeur wraps raw text in a new
 * value without checking it. The layer settings take no part in either conversion.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

/**
 * Objet d'une couche cartographique proche de l'évènement ; la valeur est le texte retenu
 */
public class ChampCoucheBox extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	/** Couche interrogée */
	private String nomCouche;
	/** Indice du champ de la couche retenu comme valeur, -1 si aucun */
	private int champCouche = -1;
	/** Distance de recherche de l'objet de la couche */
	private double distanceRecherche;

	private ValeurChampTexte valeur;

	public ChampCoucheBox(String nom) {
		super(nom);
		valeur = new ValeurChampTexte(nom);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChamp getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// The cast throws ClassCastException if a value of another type is passed, so callers must
		// hand back a ValeurChampTexte.
		this.valeur = (ValeurChampTexte) valeur;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, ((ValeurChampTexte) valeur).getValeur()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		// A fresh value is built on each call, so parsing never changes the field's current value;
		// null text is stored as given.
		ValeurChampTexte v = new ValeurChampTexte(nom);
		v.setValeur(valeur);
		return v;
	}

	public String getNomCouche() {
		return nomCouche;
	}

	public void setNomCouche(String nomCouche) {
		this.nomCouche = nomCouche;
	}

	public int getChampCouche() {
		return champCouche;
	}

	public void setChampCouche(int champCouche) {
		this.champCouche = champCouche;
	}

	public double getDistanceRecherche() {
		return distanceRecherche;
	}

	public void setDistanceRecherche(double distanceRecherche) {
		this.distanceRecherche = distanceRecherche;
	}
}
