package com.normetec.prismcentral.onedrive;

/**
 * Facette file d'un élément Graph : présente seulement pour un fichier.
 */
public class File {

	public String mimeType;
}
