/*
 * Describes an enrolled tablet by UUID and name, with its public key kept as a string and the id,
 * name and creatorSNA of the user who created it.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Tablette enrôlée et sa clé publique.
 */
public class Tablet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uuid;
	private String name;
	/**
	 * The key is stored as text and is not parsed here, so its encoding is whatever the code
	 * filling the bean provides.
	 */
	private String pubkey;
	private long creatorId;
	private String creatorName;
	private String creatorSNA;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPubkey() {
		return pubkey;
	}

	public void setPubkey(String pubkey) {
		this.pubkey = pubkey;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getCreatorSNA() {
		return creatorSNA;
	}

	public void setCreatorSNA(String creatorSNA) {
		this.creatorSNA = creatorSNA;
	}
}
