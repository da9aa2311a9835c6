/*
 * Models a two-state field with a chosen description. The state and the description live in a
 * ValeurChampAlternat created for the field's name, and the selection accessors read and write
 * through it. The labels for each state and the list of descriptions belong to the field itself
 * and are not part of that value. setValeurChamp swaps in another value object, and later
 * accessors then act on it.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampAlternat;

import java.util.ArrayList;
import java.util.List;

public class ChampAlternat extends ChampAbstrait
{
	private static final long serialVersionUID = -8278729600339519218L;
	/**
	 * These keys name the two output pairs in valueOf instead of the field's own name.
	 */
	public static final String CHAMP_ETAT_ALTERNAT="alternat-etat";
	public static final String CHAMP_DESCRIPTION_ALTERNAT="alternat-description";

	private String etatVraiLibele;
	private String etatFauxLibele;
	private List<String> descriptions;	
	
	private ValeurChampAlternat valeur;
	
	
	public ChampAlternat(String nom) {
			super(nom);
			valeur=new ValeurChampAlternat(nom);
		}

	public String getEtatVraiLibele()
	{
		return etatVraiLibele;
	}

	public void setEtatVraiLibele(String etatVraiLibele)
	{
		this.etatVraiLibele = etatVraiLibele;
	}

	public String getEtatFauxLibele()
	{
		return etatFauxLibele;
	}

	public void setEtatFauxLibele(String etatFauxLibele)
	{
		this.etatFauxLibele = etatFauxLibele;
	}

	public List<String> getDescriptions()
	{
		return descriptions;
	}

	public void setDescriptions(List<String> descriptions)
	{
		this.descriptions = descriptions;
	}

	/**
	 * @return the vraiSelectionne
	 */
	public boolean isVraiSelectionne()
	{
		return valeur.isVraiSelectionne();
	}


	/**
	 * @param vraiSelectionne the vraiSelectionne to set
	 */
	public void setVraiSelectionne(boolean vraiSelectionne)
	{
		valeur.setVraiSelectionne(vraiSelectionne);
	}


	/**
	 * @return the descriptionSelectionne
	 */
	public String getDescriptionSelectionne()
	{
		return valeur.getDescriptionSelectionne();
	}


	/**
	 * @param descriptionSelectionne the descriptionSelectionne to set
	 */
	public void setDescriptionSelectionne(String descriptionSelectionne)
	{
		valeur.setDescriptionSelectionne(descriptionSelectionne);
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
		// The cast throws ClassCastException for any other ValeurChamp subtype.
		this.valeur=(ValeurChampAlternat)valeur;
		
	}
	
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value=new ArrayList<String[]>();
		// Emits two pairs keyed by the constants rather than nom: the state as "oui" or "non",
		// then the description exactly as stored, which may be null.
		value.add(valueOf(CHAMP_ETAT_ALTERNAT, ((ValeurChampAlternat)valeur).isVraiSelectionne() ? "oui": "non"));
		value.add(valueOf(CHAMP_DESCRIPTION_ALTERNAT, ((ValeurChampAlternat)valeur).getDescriptionSelectionne()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		// This type cannot be rebuilt from a string: parsing always throws.
		throw new RuntimeException("champ alternat non supporté !");
	}

	
}
