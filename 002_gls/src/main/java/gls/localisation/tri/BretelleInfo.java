/*
 * Holds a ramp's position, a GeoPositionnement pairing a point with a road section, together with
 * a position label. The section and point are exposed with null fallbacks. Two instances are equal
 * only when both have sections and those sections are equal, so a missing section makes an
 * instance unequal even to itself.
 */
package gls.localisation.tri;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;

public class BretelleInfo {

	private String positionBretelle;
	private GeoPositionnement geoPositionnement;

	public BretelleInfo() {
	}

	public BretelleInfo(InfoTroncon infoTroncon, GeoPoint point,
			String positionBretelle) {
		geoPositionnement = new GeoPositionnement(point,infoTroncon);
		this.positionBretelle = positionBretelle;
	}

	public void setPositionBretelle(String positionBretelle) {
		this.positionBretelle = positionBretelle;
	}

	public void setGeoPositionnement(GeoPositionnement geoPositionnement) {
		this.geoPositionnement = geoPositionnement;
	}

	public GeoPositionnement getGeoPositionnement() {
		return geoPositionnement;
	}

	public String getPositionBretelle() {
		return positionBretelle;
	}

	public InfoTroncon getInfoTroncon() {
		
		if (geoPositionnement != null)
			return geoPositionnement.getTroncon();
		else
			return null;
	}

	public GeoPoint getPoint() {
		
		if (geoPositionnement != null)
			return geoPositionnement.getPoint();
		else
			return null;
		
	}

	/**
	 * Returns false when either side has no section.
	 */
	public boolean equals(BretelleInfo bretelleInfo) {
		if ((bretelleInfo != null) && (bretelleInfo.getInfoTroncon() != null)
				&& (getInfoTroncon() != null))
			return (bretelleInfo.getInfoTroncon().equals(getInfoTroncon()));
		else
			return false;
	}

	@Override
	public boolean equals(Object obj) {
		return (obj instanceof BretelleInfo) && equals((BretelleInfo) obj);
	}

	@Override
	public int hashCode() {
		InfoTroncon infoTroncon = getInfoTroncon();
		// Returns 0 when the section or its idgdf is missing.
		return (infoTroncon != null && infoTroncon.getIdgdf() != null) ? infoTroncon.getIdgdf().hashCode() : 0;
	}

	public String toString() {
		// geoPositionnement must have been set; the no-argument constructor leaves it null.
		return geoPositionnement.getTroncon().getNom() ;
	}
}
