package com.normetec.prismbirtbean;

/**
 * Fréquence de passage des patrouilles sur un tronçon, comparée à la fréquence minimale attendue.
 */
public class SyntheseTableauBordFrequencePatrouilleBean extends SyntheseTableauBordStatistiqueSchemaRoutierBean {

	public SyntheseTableauBordFrequencePatrouilleBean(String idTroncon, String nomTroncon, Integer frequence,
			int frequenceMin, String dateHeurePassage) {
		super(idTroncon, nomTroncon, 0, frequenceMin, null, null, null, null, null, null, null, null, null, null, null,
				null, null, 0);
		// Un tronçon sans passage n'a pas de fréquence
		this.frequence = frequence != null ? frequence : 0;
		this.dateHeurePassage = dateHeurePassage;
	}
}
