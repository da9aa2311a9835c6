package com.normetec.prismcentral.onedrive;

/**
 * Facette folder d'un élément Graph : présente seulement pour un dossier.
 */
public class Folder {

	public int childCount;
}
