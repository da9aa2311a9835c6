package prism.commun.vh;

import gls.geometry.GeoPositionnement;
import gls.gps.module.DonneeGps;

import prism.commun.UnPoint;

/**
 * Class DonneeGpsPrism <P>
 * 
 * Une donnée GPS avec son point, son point UTM et son positionnement
 * 
 */

public class DonneeGpsPrism {
	/** Le point saisi */
	private UnPoint point;

	/** Le point en coordonnées UTM */
	private UnPoint pointUtm;

	/** Le temps de captation de la position */
	private long temps;

	/** Le positionnement rabattu en sortie */
	private GeoPositionnement positionnement;

	/** La donnée GPS brute */
	private DonneeGps donneeGps;

	/**
	 * Every field stays null, and temps 0, until it is set. Only getRoute copes with a missing
	 * positionnement.
	 */
	public DonneeGpsPrism() {
	}

	/**
	 * Retourne l'attribut pointUtm.
	 * 
	 * @return UnPoint.
	 */
	public UnPoint getPointUtm() {
		// repositionnement works on these UTM coordinates. point keeps the coordinates as they
		// were entered.
		return pointUtm;
	}

	/**
	 * Positionne l'attribut pointUtm.
	 * 
	 * @param pointUtm
	 *            UnPoint.
	 */
	public void setPointUtm(UnPoint pointUtm) {
		this.pointUtm = pointUtm;
	}

	/**
	 * Retourne l'attribut positionnement.
	 * 
	 * @return GeoPositionnement.
	 */
	public GeoPositionnement getPositionnement() {
		return positionnement;
	}

	/**
	 * Positionne l'attribut positionnement.
	 * 
	 * @param positionnement
	 *            GeoPositionnement.
	 */
	public void setPositionnement(GeoPositionnement positionnement) {
		this.positionnement = positionnement;
	}

	/**
	 * Retourne l'attribut point.
	 * 
	 * @return UnPoint.
	 */
	public UnPoint getPoint() {
		return point;
	}

	/**
	 * Positionne l'attribut point.
	 * 
	 * @param point
	 *            UnPoint.
	 */
	public void setPoint(UnPoint point) {
		this.point = point;
	}

	/**
	 * Retourne l'attribut donneeGps.
	 * 
	 * @return DonneeGps.
	 */
	public DonneeGps getDonneeGps() {
		return donneeGps;
	}

	/**
	 * Positionne l'attribut donneeGps.
	 * 
	 * @param donneeGps
	 *            DonneeGps.
	 */
	public void setDonneeGps(DonneeGps donneeGps) {
		this.donneeGps = donneeGps;
	}

	/**
	 * Retourne le nom du tronçon du positionnement, ou une chaîne vide sans positionnement.
	 * 
	 * @return String.
	 */
	public String getRoute() {
		if (positionnement != null) {
			// A positionnement, once set, is expected to carry a tronçon. Only a null
			// positionnement is guarded against.
			return positionnement.getTroncon().getNom();
		}

		// Empty, not null, when there is no positionnement, for example after repositionnement has
		// returned null.
		return "";
	}

	/**
	 * Retourne l'attribut temps.
	 * 
	 * @return long.
	 */
	public long getTemps() {
		return temps;
	}

	/**
	 * Positionne l'attribut temps.
	 * 
	 * @param temps
	 *            long.
	 */
	public void setTemps(long temps) {
		this.temps = temps;
	}

}
