/*
 * Carries one media bulletin: an id, a list of GroupeMediaVH groups, a creation timestamp and a
 * prochain text, all through plain accessors.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;
import java.util.List;

public class BulletinMediaVH{

	private int id;
	private List<GroupeMediaVH> groupes;
	/**
	 * Defaults to the moment the object is built, so a bulletin without a set date carries its
	 * creation time.
	 */
	private Timestamp dateBulletin = new Timestamp(System.currentTimeMillis());
	private String prochain;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<GroupeMediaVH> getGroupes() {
		return groupes;
	}
	public void setGroupes(List<GroupeMediaVH> groupes) {
		this.groupes = groupes;
	}
	public Timestamp getDateBulletin() {
		return dateBulletin;
	}
	public void setDateBulletin(Timestamp dateBulletin) {
		this.dateBulletin = dateBulletin;
	}
	public String getProchain() {
		return prochain;
	}
	public void setProchain(String prochain) {
		this.prochain = prochain;
	}
}
