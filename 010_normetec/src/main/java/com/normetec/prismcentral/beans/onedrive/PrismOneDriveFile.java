/*
 * Serializable holder for one OneDrive file: its identifier, name, parent identifier, download URL
 * and last-modified time. Every accessor reads or writes its field directly, with no checks or
 * conversion, so unset fields stay null.
 */
package com.normetec.prismcentral.beans.onedrive;

import java.io.Serializable;
import java.util.Date;

/**
 * Fichier OneDrive.
 */
public class PrismOneDriveFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileId;
	private String fileName;
	/**
	 * Identifier of the containing item, which links this file to a folder; it stays null until
	 * setParentId is called.
	 */
	private String parentId;
	private String downloadUrl;
	private Date lastModifiedDateTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public Date getLastModifiedDateTime() {
		return lastModifiedDateTime;
	}

	public void setLastModifiedDateTime(Date lastModifiedDateTime) {
		this.lastModifiedDateTime = lastModifiedDateTime;
	}
}
