/*
 * Pairs a list number with a field name; the list number starts at NO_LIST until setListe is
 * called. KEYS gathers the three list key strings.
 */
package com.normetec.prismcentral.beans;

/**
 * Classe bean représentant une future liste de diffusion
 *
 */
public class ListeDiffusion {
	
	public static final String LISTE_DIFFUSION_VEHICULE_DIFFICULTEE = "message_alerte";
	
	public static final String LISTE_DIFFUSION_VH = "vh";
	
	public static final String LISTE_DIFFUSION_BULLETIN_VH ="bulletin_vh";
	
	/**
	 * Order: message_alerte, vh, bulletin_vh, as declared above.
	 */
	public static String[] KEYS={LISTE_DIFFUSION_VEHICULE_DIFFICULTEE, LISTE_DIFFUSION_VH, LISTE_DIFFUSION_BULLETIN_VH};
	
	/**
	 * -1 is the starting value of liste.
	 */
	public static final int NO_LIST = -1;
	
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
