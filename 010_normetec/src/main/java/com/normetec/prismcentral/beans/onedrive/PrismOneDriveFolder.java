/*
 * Serializable node of a OneDrive folder tree. It holds the identifiers that locate the folder in
 * its site and drive, its name and path, and an expiry in milliseconds. Two maps hold the child
 * folders and the files, keyed by identifier. The maps are created with the object and have
 * getters only, so callers fill them by changing the returned map.
 */
package com.normetec.prismcentral.beans.onedrive;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Dossier OneDrive mis en cache jusqu'à expire (millisecondes), avec ses sous-dossiers et fichiers par identifiant.
 */
public class PrismOneDriveFolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String siteId;
	private String driveId;
	private String folderId;
	private String folderName;
	private String parentId;
	private String path;
	/**
	 * Expiry time in milliseconds; the class only stores it, so comparing it with the current time
	 * is left to callers, and a new folder holds 0.
	 */
	private long expire;
	private Map<String, PrismOneDriveFolder> foldersMap = new HashMap<>();
	private Map<String, PrismOneDriveFile> filesMap = new HashMap<>();

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getDriveId() {
		return driveId;
	}

	public void setDriveId(String driveId) {
		this.driveId = driveId;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getExpire() {
		return expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	public Map<String, PrismOneDriveFolder> getFoldersMap() {
		return foldersMap;
	}

	public Map<String, PrismOneDriveFile> getFilesMap() {
		return filesMap;
	}
}
