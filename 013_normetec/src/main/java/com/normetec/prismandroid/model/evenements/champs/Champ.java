package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;
import java.util.List;

/**
 * A field of an event form: a name, a label, an optional tab and a current value that can be
 * replaced or rebuilt from text.
 */
public interface Champ extends Serializable {

	Object getView(IComposantFactory factory);	

	String getNom();

	String getLibelle();

	ValeurChamp getValeurChamp();
	
	void setValeurChamp(ValeurChamp valeur);
	
	ValeurChamp parseValeur(String valeur);
		
	//pour un champ simple il n'y a qu'une valeur
	List<String[]> valueOf();
	//pour certain type de champ , il faut plus d'arguments pour construire une chaine correcte
	// on passe la valeurChamp
	List<String[]> valueOf(ValeurChamp valeur);
	
	public List<Restriction> getRestrictions();

	public void setRestrictions(List<Restriction> restrictions);
	
	public String getOnglet();

	void setHauteur(int h);

	int getHauteur();

	boolean estObligatoire();

	boolean estCache();

	/** Valeur faite d'images (ValeurChampImages) */
	boolean aImage();

	/** Valeur faite de documents (ValeurChampDocuments) */
	boolean aDocument();

}
