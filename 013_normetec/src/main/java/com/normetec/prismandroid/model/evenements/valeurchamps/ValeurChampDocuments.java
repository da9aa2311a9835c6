/*
 * Collects the Document objects attached to one field, keyed by its name. The list starts empty,
 * getValeurs returns that same live list, and addValeur appends without filtering duplicates or
 * nulls.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.model.Document;

import java.util.ArrayList;
import java.util.List;

/**
 * Valeur d'un champ documents : les documents joints
 */
public class ValeurChampDocuments extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private List<Document> valeurs = new ArrayList<Document>();

	public ValeurChampDocuments(String champ) {
		super(champ);
	}

	public List<Document> getValeurs() {
		return valeurs;
	}

	public void addValeur(Document document) {
		valeurs.add(document);
	}
}
