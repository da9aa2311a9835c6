/*
 * Holds one item of a Graph children listing as Jackson reads it. getFolder treats it as a folder
 * when folder is set and as a file when file is set. It copies the id, name, parent reference,
 * modification time and download URL into the Prism beans.
 */
package com.normetec.prismcentral.onedrive;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

public class Value {

	public Date createdDateTime;
	public String eTag;
	public String id;
	public Date lastModifiedDateTime;
	public String name;
	public String webUrl;
	public String cTag;
	public long size;
	public CreatedBy createdBy;
	public LastModifiedBy lastModifiedBy;
	public ParentReference parentReference;
	public File file;
	public FileSystemInfo fileSystemInfo;
	public Folder folder;
	public Image image;
	/**
	 * Maps the Graph property whose "@" name cannot be a Java field name.
	 */
	@JsonProperty("@microsoft.graph.downloadUrl")
	public String microsoftGraphDownloadUrl;
	@Override
	public String toString() {
		return "Value [createdDateTime=" + createdDateTime + ", eTag=" + eTag + ", id=" + id
				+ ", lastModifiedDateTime=" + lastModifiedDateTime + ", name=" + name
				+ ", webUrl=" + webUrl + ", cTag=" + cTag + ", size=" + size + ", createdBy="
				+ createdBy + ", lastModifiedBy=" + lastModifiedBy + ", parentReference="
				+ parentReference + ", fileSystemInfo=" + fileSystemInfo + ", folder=" + folder
				+ ", image=" + image + "]";
	}

	
	
}
