/*
 * Takes a copy of six PrismAction values through parse and answers fixed questions about them. It
 * checks whether the action type is "ajouter", whether the triggering unit is "heure", "jour" or
 * "mois", and whether the action parameter is "inp" or "sta". It also returns the triggering value
 * as an int.
 */
package com.normetec.prismandroid.model;

public class PrismActionOnChange {
	private String typeAction;
	private String valeurDeclencheur;
	private String champDeclenchement;
	private String typeDeclenchement;
	private String valeurDeclenchement;
	private String parametreAction;

	public static PrismActionOnChange parse(PrismAction action) {
		PrismActionOnChange actionOnChange = new PrismActionOnChange();
		actionOnChange.typeAction = action.getAction();
		actionOnChange.champDeclenchement = action.getDeclenchement();
		actionOnChange.valeurDeclencheur = action.getParametreDeclencheur();
		actionOnChange.valeurDeclenchement = action
				.getParametreDeclenchement();
		actionOnChange.typeDeclenchement = action.getTypeDeclenchement();
		actionOnChange.parametreAction = action.getParametres();
		return actionOnChange;
	}

	/**
	 * Each est* test calls equals on the field itself, so the match is case-sensitive and a null
	 * field throws NullPointerException.
	 */
	public boolean estAjout() {
		return typeAction.equals("ajouter");
	}

	public boolean estHeure() {
		return typeDeclenchement.equals("heure");
	}

	public boolean estJour() {
		return typeDeclenchement.equals("jour");
	}

	public boolean estMois() {
		return typeDeclenchement.equals("mois");
	}

	public boolean estDateBaseInp() {
		return parametreAction.equals("inp");
	}

	public boolean estDateBaseSta() {
		return parametreAction.equals("sta");
	}

	/**
	 * Returns -1 when the value is null or not an integer; for example "12" gives 12 and "12h"
	 * gives -1.
	 */
	public int getValeur() {
		try {
			return Integer.parseInt(valeurDeclenchement);
		} catch (Exception ex) {
		}
		return -1;
	}

	public String getValeurDeclencheur() {
		return valeurDeclencheur;
	}

	public String getChampDeclenchement() {
		return champDeclenchement;
	}

}
