/*
 * Serializable bean for one notable point of a tunnel tube. It holds an id, a label, a type label,
 * an axis and a pr as strings, the tunnel and the tube as plain int values, and a Point for the
 * coordinates. There is no logic here: each getter returns what was last set, and unset fields
 * stay null or 0.
 */
package com.normetec.prismandroid.model.tunnel;

import com.normetec.prismandroid.model.Point;
import java.io.Serializable;

/**
 * Point particulier d'un tube de tunnel
 */
public class PointParticulier implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String libelle;
	private String libelleType;
	private String axe;
	private String pr;
	/**
	 * Tunnel and tube are plain ints, not Tunnel or Tube objects. Nothing here links the point
	 * back to a Tube; only Tube.pp links the other way.
	 */
	private int tunnel;
	private int tube;
	private Point coordonnees;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getLibelleType() {
		return libelleType;
	}

	public void setLibelleType(String libelleType) {
		this.libelleType = libelleType;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public int getTunnel() {
		return tunnel;
	}

	public void setTunnel(int tunnel) {
		this.tunnel = tunnel;
	}

	public int getTube() {
		return tube;
	}

	public void setTube(int tube) {
		this.tube = tube;
	}

	public Point getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(Point coordonnees) {
		this.coordonnees = coordonnees;
	}
}
