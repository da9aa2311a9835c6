/*
 * Shared constants for the business layer: names of server configuration keys, a search distance,
 * a map layer name with its drawing style, and field descriptions for the circuit and
 * sensitive-zone layers. Each layer is described by four parallel arrays whose entries at the same
 * index describe the same field: name, label, type code and size. CONFIG_SERVEUR gathers the four
 * configuration key names so they can be handled as one list.
 */
package prism.commun.donnees.metier;

import gls.carto.StyleCouche;

import java.awt.Color;

public interface ConstantesMetiersCommun {
	public static final String CONFIG_DISTANCE_ACCROCHE_ZONE_SENSIBLE = "distanceAccrocheZoneSensible";
	public static final String CONFIG_TEMPS_SYNCHRO_FIXE = "tempsSynchroFixe";
	public static final String CONFIG_TEMPS_SYNCHRO_EMBARQUE = "tempsSynchroEmbarque";
	public static final String CONFIG_TEMPS_UPDATE_METEO = "tempsUpdateMeteo";

	/**
	 * Threshold used by TronconCarrefour.equals: two sections with the same name count as equal
	 * when their points are closer than this, as measured by GeoPoint.distance.
	 */
	public static final int DISTANCE_MAX_RECHERCHE_TRONCONS_CARREFOUR = 50;

	public static final String CALQUE_ZR = "zr-";

	public static final StyleCouche STYLE_ZR = new StyleCouche(CALQUE_ZR, 1.0F, Color.red, Color.red, 6, "", 1);
	
	// Circuit.
	public static final String NOM_COUCHE_CIRCUIT = "circuits";

	public static final String[] champsCoucheCircuit = { "id_circuit", "nom_circuit", "id_troncon", "type_circuit" };

	public static final String[] libelleChampsCoucheCircuit = { "id_circuit", "nom_circuit", "id_troncon",
			"type_circuit" };

	public static final char[] typeChampsCoucheCircuit = { 'C', 'C', 'C', 'C' };

	public static final int[] tailleChampsCoucheCircuit = { 100, 100, 100, 1 };

	// Zone sensible.
	public static final String NOM_COUCHE_ZONE_SENSIBLE = "zone-sensible";

	public static final String[] champsCoucheZoneSensible = { "id_zone_sensible", "delegation", "description" };

	public static final String[] libelleChampsCoucheZoneSensible = { "id_zone_sensible", "delegation", "description" };

	public static final char[] typeChampsCoucheZoneSensible = { 'C', 'C', 'C' };

	public static final int[] tailleChampsCoucheZoneSensible = { 100, 100, 100 };

	// ---------------------------------------------------------------------------
	//
	// PARAMETRES CONFIGURATION SERVEUR
	//
	// ---------------------------------------------------------------------------

	public static final String[] CONFIG_SERVEUR = new String[] { CONFIG_DISTANCE_ACCROCHE_ZONE_SENSIBLE,
			CONFIG_TEMPS_SYNCHRO_FIXE, CONFIG_TEMPS_SYNCHRO_EMBARQUE, CONFIG_TEMPS_UPDATE_METEO };
}
