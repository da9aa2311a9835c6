/*
 * Serializable unit with an int id, an idScoop int, a name, a parent string, an archivee flag and
 * a bounding box. The box bounds are boxed Double, so each may be null when no extent is stored.
 * Code that reads them into double must check for null first, or unboxing throws
 * NullPointerException.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Unité administrative (délégation ou centre) et son emprise
 */
public class Ua implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Public, so it can be read and written directly as well as through its accessors.
	 */
	public int idScoop;
	private String name;
	/**
	 * The parent is held as a string, not as an Ua reference or id.
	 */
	private String parent;
	private boolean archivee;
	/**
	 * Min and max bounds are stored independently, and nothing checks that min is not greater than
	 * max.
	 */
	private Double boxMinX;
	private Double boxMinY;
	private Double boxMaxX;
	private Double boxMaxY;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public boolean isArchivee() {
		return archivee;
	}

	public void setArchivee(boolean archivee) {
		this.archivee = archivee;
	}

	public Double getBoxMinX() {
		return boxMinX;
	}

	public void setBoxMinX(Double boxMinX) {
		this.boxMinX = boxMinX;
	}

	public Double getBoxMinY() {
		return boxMinY;
	}

	public void setBoxMinY(Double boxMinY) {
		this.boxMinY = boxMinY;
	}

	public Double getBoxMaxX() {
		return boxMaxX;
	}

	public void setBoxMaxX(Double boxMaxX) {
		this.boxMaxX = boxMaxX;
	}

	public Double getBoxMaxY() {
		return boxMaxY;
	}

	public void setBoxMaxY(Double boxMaxY) {
		this.boxMaxY = boxMaxY;
	}
}
