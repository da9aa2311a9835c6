/*
 * Extends ZoneRoutiere with admin settings held in the inherited extension store rather than in
 * fields: three boolean flags and a list of LienZoneExterne. Each accessor pair reads and writes
 * under one of the public key constants, so any other code that uses the same keys sees the same
 * values.
 */
package prism.services.beans;

import gls.outils.GLS;

import java.util.Vector;

import prism.commun.ZoneRoutiere;

public class ZoneRoutiereAdmin extends ZoneRoutiere {

  public static final String CHAMP_DIFFUSE_STRESS = "diffuseStress";
  public static final String CHAMP_DEPOSE_DOSSIER = "deposeDossier";
  public static final String CHAMP_ACTIVE_LIENS_ZONES_EXTERNES = "active_liens_zones_externes";
  public static final String CHAMP_LIENS_ZONES_EXTERNES = "liensZonesExternes";
  
  public boolean isDiffuseStress() {
  	return getExtension().getBoolean(CHAMP_DIFFUSE_STRESS, false);
  }

  public void setDiffuseStress(boolean diffuseStress) {
  	// The flag is stored after conversion by GLS.getInt, and the getter reads it back with
  	// getBoolean, which defaults to false when the key is absent.
  	getExtension().setValeur(CHAMP_DIFFUSE_STRESS, GLS.getInt(diffuseStress));
  }
  
  public boolean isDeposeDossier() {
  	return getExtension().getBoolean(CHAMP_DEPOSE_DOSSIER, false);
  }

  public void setDeposeDossier(boolean deposeDossier) {
  	getExtension().setValeur(CHAMP_DEPOSE_DOSSIER, GLS.getInt(deposeDossier));
  }

  public boolean isActiveLiensZonesExternes() {
  	return getExtension().getBoolean(CHAMP_ACTIVE_LIENS_ZONES_EXTERNES, false);
  }
  
  public void setActiveLiensZonesExternes(boolean activeLiensZonesExternes) {
  	getExtension().setValeur(CHAMP_ACTIVE_LIENS_ZONES_EXTERNES, GLS.getInt(activeLiensZonesExternes));
  }
  
  public Vector <LienZoneExterne> getLiensZonesExternes() {
  	try {
  		// Any exception during retrieval or conversion makes this return null, so callers must
  		// handle null as well as an empty list.
  		return (Vector <LienZoneExterne>) GLS.getVector(getExtension().getValeur(CHAMP_LIENS_ZONES_EXTERNES));
    } catch (Exception e) {
      return null;
    }
  }
  
  public void setLiensZonesExternes(Vector <LienZoneExterne> activeLiensZonesExternes) {
  	// The Vector is stored as given, not converted the way the boolean flags are.
  	getExtension().setValeur(CHAMP_LIENS_ZONES_EXTERNES, activeLiensZonesExternes);  	
  }
 

}
