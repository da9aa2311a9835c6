package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDocuments;

import java.util.ArrayList;
import java.util.List;

/**
 * Documents joints au champ
 */
public class ChampDocuments extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	private ValeurChampDocuments valeur;

	public ChampDocuments(String nom) {
		super(nom);
		valeur = new ValeurChampDocuments(nom);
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
		this.valeur = (ValeurChampDocuments) valeur;
	}

	/** Une seule entrée : le nom du champ et le nombre de fichiers ; les fichiers sont enregistrés à part */
	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, String.valueOf(((ValeurChampDocuments) valeur).getValeurs().size())));
		return value;
	}

	/** Les fichiers ne sont pas dans le texte : valeur vide */
	@Override
	public ValeurChamp parseValeur(String valeur) {
		return new ValeurChampDocuments(nom);
	}

	@Override
	public boolean aDocument() {
		return true;
	}
}
