package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Unité administrative (délégation ou centre) et son emprise
 */
public class Ua implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	public int idScoop;
	private String name;
	private String parent;
	private boolean archivee;
	private double boxMinX;
	private double boxMinY;
	private double boxMaxX;
	private double boxMaxY;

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

	public double getBoxMinX() {
		return boxMinX;
	}

	public void setBoxMinX(double boxMinX) {
		this.boxMinX = boxMinX;
	}

	public double getBoxMinY() {
		return boxMinY;
	}

	public void setBoxMinY(double boxMinY) {
		this.boxMinY = boxMinY;
	}

	public double getBoxMaxX() {
		return boxMaxX;
	}

	public void setBoxMaxX(double boxMaxX) {
		this.boxMaxX = boxMaxX;
	}

	public double getBoxMaxY() {
		return boxMaxY;
	}

	public void setBoxMaxY(double boxMaxY) {
		this.boxMaxY = boxMaxY;
	}
}
