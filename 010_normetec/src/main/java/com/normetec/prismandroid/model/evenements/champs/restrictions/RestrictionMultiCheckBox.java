package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

/**
 * L'objet définit une capacité d'un champ sur un autre champ. Des listes de restrictions dans une définition
 * d'un champ permet de définir l'état d'un champ en fonction d'un autre champ.
 * 
 * 
 */
public class RestrictionMultiCheckBox extends RestrictionAbstrait {

	
	private static final long serialVersionUID = -3241349570938379277L;
	
	/**
	 * Valeur que doit posséder le champ pour la restriction
	 */
	private String[] valeur;
	
	
	/**
	 * Constructeur.
	 * @param resdef
	 */
	public RestrictionMultiCheckBox(RestrictionDefinition resdef) {
		super(resdef);
		
	}
	
	/* (non-Javadoc)
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#accept(com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp)
	 */
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept=true;
		ValeurChampMultiCheckBox v=(ValeurChampMultiCheckBox)valeurChamp;
		// A null or empty selection rejects the field in both modes.
		if(v.getValeursSelectionnee()!=null&&!v.getValeursSelectionnee().isEmpty()){
			boolean trouve=false;			
			// "=" accepts when at least one listed value is selected, and "≠" when none is. Empty
			// entries are ignored, so "a,,b" checks only a and b.
			if(isEqual()){
				for (String val : valeur) {
					if(val!=null&&!val.equals("")){
						if(MetierCommun.getIndiceObjetListe(v.getValeursSelectionnee(), val)>-1){
							trouve=true;
						}
					}					
				}	
				accept=trouve;				
			}else{
				for (String val : valeur) {
					if(val!=null&&!val.equals("")){
						if(MetierCommun.getIndiceObjetListe(v.getValeursSelectionnee(), val)>-1){
							trouve=true;
						}					
					}					
				}
				accept=!trouve;
			}
			
		}else{
			accept=false;
		}
		return accept;
	}

	/* (non-Javadoc)
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#initialisationValeur(java.lang.String)
	 */
	public void initialisationValeur(String valeur) {		
		// valeur must be non-null, and this must run before accept or toString.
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
