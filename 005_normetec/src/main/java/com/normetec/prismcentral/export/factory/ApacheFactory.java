/*
 * Builds the text for one mapping element from an event report bean. The element's field string is
 * split on underscores, and the value of each known token is appended with no separator, so rd_pr
 * yields the road value followed by the PR. A token written as complement%key reads key from the
 * bean's complement map. Unknown tokens add nothing, and objects other than evenement give an
 * empty string.
 */
package com.normetec.prismcentral.export.factory;

import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvertElement;

public class ApacheFactory {

	public static String OBJET_EVENEMENT = "evenement";

	public String convert(ApachePoiConvertElement element , Object objet) {
		String retour = "";
		if (element.getObjet().equals(OBJET_EVENEMENT)) {
			RapportEvenementBean evenement = (RapportEvenementBean)objet ;
			String[] champs = element.getChamp().split("_");
			
			for (String champ : champs) {
				String complement = "";
				// Text must follow the %, since tmp[1] is read; string concatenation turns a null
				// getter result into the text null.
				if(champ.contains("%")){
					String[] tmp = champ.split("%");
					 complement = tmp[1];
					 champ = tmp[0];
				}
				switch (champ) {
				case "codeNature":	
					retour+= evenement.getCodeNature();
					break;	
				case "nature":	
					retour+= evenement.getNature();
					break;	
				case "description":	
					retour+= evenement.getDescription();
					break;	
				case "rd":
					retour+= evenement.getRd();
					break;						
				case "pr":
					retour+= evenement.getPr();
					break;
				case "commune":
					retour+= evenement.getCommune();
					break;
				case "nomAgent":
					retour+= evenement.getNomAgent();
					break;
				case "nomAgentComplet":
					retour+= evenement.getNomAgentComplet();
					break;
				case "centre":
					retour+= evenement.getCentre();
					break;
				case "delegation":
					retour+= evenement.getDelegation();
					break;
				case "horairesInterventions":
					retour+= evenement.getHorairesInterventions();
					break;
				case "dateHeureEvt":
					retour+= evenement.getDateHeureEvt();
					break;
					
				case "complement":
					retour+= evenement.getComplement().get(complement);
					break;
				default:
					break;
				}
			}		
		} 	
		return retour;				
	}
}
