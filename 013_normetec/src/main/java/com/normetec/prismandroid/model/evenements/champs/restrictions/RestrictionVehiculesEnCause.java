/*
 * Compares one vehicle count of a vehicles-involved field value with a configured integer; the
 * vehicule key picks which count (vl, pl, tc, autres, tmd, velo, moto, campingCar), and equal
 * decides whether that count must match or must differ.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;

public class RestrictionVehiculesEnCause extends RestrictionAbstrait implements ConstantesPrismCommun {
	private static final long serialVersionUID = -7233496690162536889L;
	/**
	 * Parsed from the definition's valeur; -1 when the string is not a number.
	 */
	private int valeur;
	private String vehicule;
	public RestrictionVehiculesEnCause(RestrictionDefinition resdef) {
		super(resdef);
		// vehicule is set after the super constructor returns, so the choice of count is known
		// only from this point.
		initialisationRestrictionDefinition(resdef);
	}
	public void initialisationRestrictionDefinition(RestrictionDefinition resdef) {
		vehicule = resdef.get("vehicule");
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		ValeurChampVehiculeEnCause v = (ValeurChampVehiculeEnCause) valeurChamp;
		// An unknown vehicule key matches no branch and leaves accept true in both modes; e.g. a
		// vehicule of bus passes whatever the counts.
		if (isEqual()) {
			// The tc key reads getVtc, not a getter named after the key.
			if (vehicule.equals("vl")) {
				if (v.getVl() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("pl")) {
				if (v.getPl() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("tc")) {
				if (v.getVtc() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("autres")) {
				if (v.getAutres() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("tmd")) {
				if (v.getTmd() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("velo")) {
				if (v.getVelo() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("moto")) {
				if (v.getMoto() != valeur) {
					accept = false;
				}
			} else if (vehicule.equals("campingCar")) {
				if (v.getCampingCar() != valeur) {
					accept = false;
				}
			}
		} else {
			// Exclusion mode: e.g. vehicule pl with valeur 0 rejects a value whose getPl is 0 and
			// accepts one whose getPl is 2.
			if (vehicule.equals("vl")) {
				if (v.getVl() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("pl")) {
				if (v.getPl() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("tc")) {
				if (v.getVtc() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("autres")) {
				if (v.getAutres() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("tmd")) {
				if (v.getTmd() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("velo")) {
				if (v.getVelo() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("moto")) {
				if (v.getMoto() == valeur) {
					accept = false;
				}
			} else if (vehicule.equals("campingCar")) {
				if (v.getCampingCar() == valeur) {
					accept = false;
				}
			}
		}
		return accept;
	}
	@Override
	public void initialisationValeur(String valeur) {
		try {
			this.valeur = Integer.parseInt(valeur);
		} catch (Exception e) {
			this.valeur = -1;
		}
	}
	@Override
	public String toString() {
		return nomChamp + "-" + vehicule + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
