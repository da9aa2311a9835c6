/*
 * Keeps the images of one field as raw byte arrays in a list that starts empty; addValeur appends
 * in call order, and getValeurs exposes that same list.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.ArrayList;
import java.util.List;

/**
 * Valeur d'un champ images ou signature : les images (octets)
 */
public class ValeurChampImages extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private List<byte[]> valeurs = new ArrayList<byte[]>();

	public ValeurChampImages(String champ) {
		super(champ);
	}

	public List<byte[]> getValeurs() {
		return valeurs;
	}

	public void addValeur(byte[] image) {
		valeurs.add(image);
	}
}
