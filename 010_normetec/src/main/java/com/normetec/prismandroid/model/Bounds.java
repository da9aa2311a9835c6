package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Emprise rectangulaire (minx, miny, maxx, maxy)
 */
public class Bounds implements Serializable {

	private static final long serialVersionUID = 1L;

	private double minx;
	private double miny;
	private double maxx;
	private double maxy;

	public double getMinx() {
		return minx;
	}

	public void setMinx(double minx) {
		this.minx = minx;
	}

	public double getMiny() {
		return miny;
	}

	public void setMiny(double miny) {
		this.miny = miny;
	}

	public double getMaxx() {
		return maxx;
	}

	public void setMaxx(double maxx) {
		this.maxx = maxx;
	}

	public double getMaxy() {
		return maxy;
	}

	public void setMaxy(double maxy) {
		this.maxy = maxy;
	}

	public Bounds() {
	}

	public Bounds(double minx, double miny, double maxx, double maxy) {
		this.minx = minx;
		this.miny = miny;
		this.maxx = maxx;
		this.maxy = maxy;
	}

	/**
	 * Agrandit l'emprise pour contenir b ; une emprise null est ignorée. Une emprise vide (0,0,0,0 : celle du
	 * constructeur par défaut) prend celle de b.
	 */
	public void extend(Bounds b) {
		if (b == null)
			return;
		if (minx == 0 && miny == 0 && maxx == 0 && maxy == 0) {
			minx = maxx = b.minx;
			miny = maxy = b.miny;
		}
		minx = Math.min(minx, b.minx);
		miny = Math.min(miny, b.miny);
		maxx = Math.max(maxx, b.maxx);
		maxy = Math.max(maxy, b.maxy);
	}
}
