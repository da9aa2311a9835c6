package com.normetec.prismcentral.onedrive;

import java.util.Date;

/**
 * Facette fileSystemInfo d'un élément Graph : dates côté client.
 */
public class FileSystemInfo {

	public Date createdDateTime;
	public Date lastModifiedDateTime;
}
