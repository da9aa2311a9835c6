/*
 * Shared constants: two Version values, an int beta number, two file-name strings and the line
 * separator for export files.
 */
package com.normetec.prismcentral;

import com.normetec.prismandroid.model.Version;

/**
 * Prism central : définitions globales
 * 
 */
public interface Constantes {
	Version VERSION = new Version(5, 0, 0);
	Version VERSION_CENTRAL = new Version(5, 0, 0);
	int VERSION_CENTRAL_BETA = 50;
	String FILE_MAINCOURANTE = "MainCourante";
	String SAUTDELIGNE_FICHIER_EXPORT = "\n";
	String FILE_BARREAU_VH = "HistoriqueBarreauVH";
}
