package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampImages;

import java.util.ArrayList;
import java.util.List;

/**
 * Signature, enregistrée comme une image
 */
public class ChampSignature extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	private ValeurChampImages valeur;

	public ChampSignature(String nom) {
		super(nom);
		valeur = new ValeurChampImages(nom);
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
		this.valeur = (ValeurChampImages) valeur;
	}

	/** Une seule entrée : le nom du champ et le nombre de fichiers ; les fichiers sont enregistrés à part */
	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, String.valueOf(((ValeurChampImages) valeur).getValeurs().size())));
		return value;
	}

	/** Les fichiers ne sont pas dans le texte : valeur vide */
	@Override
	public ValeurChamp parseValeur(String valeur) {
		return new ValeurChampImages(nom);
	}

	@Override
	public boolean aImage() {
		return true;
	}
}
