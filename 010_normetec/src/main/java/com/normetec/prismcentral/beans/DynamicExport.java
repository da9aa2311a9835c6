package com.normetec.prismcentral.beans;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.normetec.prismandroid.MapDescription;

import gls.outils.GLS;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Enregistrement d'export clé / valeur. Seuls les champs à exporter sont écrits (JSON ou CSV), dans
 * leur ordre et sous leur libellé d'export.
 */
public class DynamicExport {

	/** Champ à exporter -> libellé d'export ; null : tous les champs sous leur clé. */
	private final MapDescription champsAExporter;

	private final Map<String, Object> champs = new LinkedHashMap<String, Object>();

	public DynamicExport(MapDescription champsAExporter) {
		this.champsAExporter = champsAExporter;
	}

	/**
	 * Champs à exporter d'après la liste "champ[=libellé],..." demandée. Une liste vide reprend les
	 * champs par défaut, et "*" les ajoute à ceux demandés.
	 */
	public static MapDescription getChampAExporter(String champs, String[] champsDefaut) {
		MapDescription retour = MapDescription.newMap();
		String[] demandes = GLS.estVide(champs) ? new String[] { "*" } : champs.split(",");
		for (String demande : demandes) {
			String champ = demande.trim();
			if (champ.equals("*")) {
				for (String defaut : champsDefaut) {
					if (!retour.containsKey(defaut)) {
						retour.getMap().put(defaut, defaut);
					}
				}
			} else if (!champ.isEmpty()) {
				int egal = champ.indexOf('=');
				if (egal > 0) {
					retour.getMap().put(champ.substring(0, egal).trim(), champ.substring(egal + 1).trim());
				} else {
					retour.getMap().put(champ, champ);
				}
			}
		}
		return retour;
	}

	public void ajouter(String cle, Object valeur) {
		champs.put(cle, valeur);
	}

	public void toutAjouter(Map<String, String> valeurs) {
		champs.putAll(valeurs);
	}

	/**
	 * Toutes les valeurs, par clé.
	 */
	@JsonIgnore
	public Map<String, Object> getChamps() {
		return champs;
	}

	/**
	 * Valeurs exportées, par libellé d'export.
	 */
	@JsonAnyGetter
	public Map<String, Object> getDonneesExportees() {
		if (champsAExporter == null) {
			return champs;
		}
		Map<String, Object> retour = new LinkedHashMap<String, Object>();
		for (String cle : champsAExporter.getCles()) {
			retour.put(champsAExporter.getString(cle, cle), champs.get(cle));
		}
		return retour;
	}
}
