package com.normetec.prismcentral.onedrive;

/**
 * Facette parentReference d'un élément Graph : lecteur et chemin du dossier parent ("/drive/root:/A/B").
 */
public class ParentReference {

	public String driveId;
	public String driveType;
	public String id;
	public String path;
}
