/*
 * Defines string keys for distribution lists and gathers them in KEYS. Each instance pairs a list
 * number with a field name.
 */
package com.normetec.prismcentral.beans;

public class ListeDiffusion {

	public final static String LISTE_DIFFUSION_VEHICULE_DIFFICULTEE = "message_alerte";
	public final static String LISTE_DIFFUSION_VH = "vh";
	public final static String LISTE_DIFFUSION_BULLETIN_VH = "bulletin_vh";
	public final static String LISTE_DIFFUSION_URGENCE = "urgence";
	public final static String LISTE_DIFFUSION_ALERTE = "alerte";
	public final static String LISTE_DIFFUSION_DDP = "ddp";
	public final static String LISTE_DIFFUSION_ARRIVEE_DOMICILE = "arrivee_domicile";
	public final static String LISTE_DIFFUSION_VISA_INTERVENTION = "visa_intervention";
	public final static String LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION = "cancel_visa_intervention";
	public final static String LISTE_DIFFUSION_SYNTHESE_PATROUILLE = "synthese_patrouille";
	public final static String LISTE_DIFFUSION_EVENEMENTS_DEPASSES = "evenements_depasses";
	
	/**
	 * KEYS holds all eleven keys, but not in declaration order: ALERTE comes after
	 * VISA_INTERVENTION. Any loop over KEYS sees this order.
	 */
	public static String[] KEYS = new String[] { LISTE_DIFFUSION_VEHICULE_DIFFICULTEE, LISTE_DIFFUSION_VH, LISTE_DIFFUSION_BULLETIN_VH,
			LISTE_DIFFUSION_URGENCE, LISTE_DIFFUSION_ARRIVEE_DOMICILE, LISTE_DIFFUSION_VISA_INTERVENTION, LISTE_DIFFUSION_ALERTE,
			LISTE_DIFFUSION_DDP, LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION, LISTE_DIFFUSION_SYNTHESE_PATROUILLE, LISTE_DIFFUSION_EVENEMENTS_DEPASSES };

	/**
	 * -1 marks an instance with no list. liste starts at this value until setListe is called.
	 */
	public final static int NO_LIST = -1;

	private int liste = NO_LIST;
	private String champ;

	public int getListe() {
		return liste;
	}

	public void setListe(int liste) {
		this.liste = liste;
	}

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}

}
