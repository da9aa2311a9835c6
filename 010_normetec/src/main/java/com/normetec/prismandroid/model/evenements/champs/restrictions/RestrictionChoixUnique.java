package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

/**
 * L'objet définit une capacité d'un champ sur un autre champ. Des listes de restrictions dans une définition
 * d'un champ permet de définir l'état d'un champ en fonction d'un autre champ.
 * 
 * 
 */
public class RestrictionChoixUnique extends RestrictionAbstrait {

	
	private static final long serialVersionUID = -3241349570938379277L;
	
	/**
	 * Valeur que doit posséder le champ pour la restriction soit "Vrai" ou "Faux"
	 */
	private String[] valeur;
	
	
	
	/**
	 * Constructeur.
	 * @param resdef
	 */
	public RestrictionChoixUnique(RestrictionDefinition resdef) {
		super(resdef);
		
	}
	
	/* (non-Javadoc)
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#accept(com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp)
	 */
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept=true;
		ValeurChampCollectionChoixUnique v=(ValeurChampCollectionChoixUnique)valeurChamp;
		// A field with no selected value is rejected in both "=" and "≠" modes.
		if(v.getValeur()!=null){
			boolean trouve=false;
			for (String val : valeur) {
				if (v.getValeur().equals(val)) {
					trouve=true;
					break;
				}
			}			
			// In "=" mode the choice must be one of the listed values, in "≠" mode none of them.
			// Matching is exact and case-sensitive.
			accept=(isEqual()==trouve); 
		}else{
			accept=false;
		}
		return accept;
	}

	/* (non-Javadoc)
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#initialisationValeur(java.lang.String)
	 */
	public void initialisationValeur(String valeur) {
		// valeur must be non-null, and this must run before accept or toString. Example: "A,B"
		// gives {"A","B"}.
		this.valeur=valeur.split(",");
	}
	
	
	
	public String toString(){
		String ret=nomChamp+(isEqual()?"=":"\u2260");
		StringBuffer buff=new StringBuffer();
		for (String val : valeur) {
			if(buff.length()>0){
				buff.append(",");
			}
			buff.append(val);
		}
		return ret+buff;
	}

}
