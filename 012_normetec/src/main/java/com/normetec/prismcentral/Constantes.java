/*
 * Interface fields are implicitly public static final, so these are shared constants for versions,
 * export file names and the export line break.
 */
package com.normetec.prismcentral;

import com.normetec.prismandroid.model.Version;

public interface Constantes {
	Version VERSION = new Version(4,13,10);
	Version VERSION_CENTRAL = new Version(5,0,0);
	int VERSION_CENTRAL_BETA = 31;


	String FILE_MAINCOURANTE = "MainCourante";

	String SAUTDELIGNE_FICHIER_EXPORT = "\n";

	String FILE_BARREAU_VH = "HistoriqueBarreauVH";

}
