package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Une ligne de l'analyse des patrouilles VH : patrouilles d'un agent avec un véhicule pour un jour
 * et un module métier.
 */
public class SynthesePatrouillesVHBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String arrondissement;
	public String cerd;
	public String datePatrouille;
	public String patrouilleur;
	public String equipier;
	public String vehiculeUtilise;
	public int declenchementESH;
	public int sobo;
	public String heureDebutPatrouille;
	public String heureFinPatrouille;
	/** Durée en millisecondes */
	public long dureePatrouille;
	/** Distance en mètres */
	public long distancePatrouille;

	/**
	 * Ligne d'en-tête du CSV.
	 */
	public static String titleCSV(String separateur) {
		return String.join(separateur, "Arrondissement", "CERD", "Date", "Patrouilleur", "Equipier",
				"Véhicule utilisé", "Déclenchement ESH", "SOBO", "Heure début", "Heure fin", "Durée",
				"Distance (km)") + "\n";
	}

	/**
	 * Ligne CSV de la synthèse ; la durée est écrite en heures:minutes et la distance en km.
	 */
	public String toCSV(String separateur) {
		long minutes = dureePatrouille / 60000;
		String duree = String.format("%d:%02d", minutes / 60, minutes % 60);
		String distance = String.format("%.1f", distancePatrouille / 1000.0);
		return String.join(separateur, valeur(arrondissement), valeur(cerd), valeur(datePatrouille),
				valeur(patrouilleur), valeur(equipier), valeur(vehiculeUtilise), String.valueOf(declenchementESH),
				String.valueOf(sobo), valeur(heureDebutPatrouille), valeur(heureFinPatrouille), duree, distance) + "\n";
	}

	private static String valeur(String s) {
		return s == null ? "" : s;
	}
}
