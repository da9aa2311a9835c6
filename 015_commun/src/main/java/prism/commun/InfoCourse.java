package prism.commun;

import java.util.Date;

public class InfoCourse {

	/**
	 * toString labels distance in metres and vitesse in km/h.
	 */
	private double distance;
	private Date passage;
	private double vitesse;
	private PositionGPS position;
	private int satellites;

	public InfoCourse() {
	}

	/**
	 * Retourne la distance parcourue
	 * 
	 * @return la distance
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * Definit la distance parcourue
	 * 
	 * @param distance
	 *            Distance attribuee
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Retourne le timestamp
	 * 
	 * @return le timestamp
	 */
	public Date getPassage() {
		return passage;
	}

	/**
	 * Definit le timestamp
	 * 
	 * @param passage
	 */
	public void setPassage(Date passage) {
		this.passage = passage;
	}

	/**
	 * Retourne la vitesse instantanee
	 * 
	 * @return la vitesse
	 */
	public double getVitesse() {
		return vitesse;
	}

	/**
	 * Definit la vitesse instantanee
	 * 
	 * @param vitesse
	 *            Vitesse attribuee
	 */
	public void setVitesse(double vitesse) {
		this.vitesse = vitesse;
	}

	/**
	 * Retourne les coordonnees du point
	 * 
	 * @return les coordonnees
	 */
	public PositionGPS getPosition() {
		return position;
	}

	/**
	 * Definit les coordonnees du point
	 * 
	 * @param position
	 */
	public void setPosition(PositionGPS position) {
		this.position = position;
	}

	/**
	 * @param nombreSatellites
	 *            Nombre de satellites captes
	 */
	public void setSatellites(int nombreSatellites) {
		satellites = nombreSatellites;
	}

	/**
	 * @return le nombre de satellites captes
	 */
	public int getSatellites() {
		return satellites;
	}

	public String toString() {
		return "[" + passage + " - " + distance + "m - " + " - " + vitesse
				+ "km/h - " + satellites + "satellites";
	}

}
