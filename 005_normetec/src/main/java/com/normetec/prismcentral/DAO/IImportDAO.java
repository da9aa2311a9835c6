/*
 * Declares imports into tables from CSV files and from single beans, followed by update steps for
 * VH sections.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismcentral.beans.BarreauVH;

public interface IImportDAO {

	/**
	 * These hold schema-qualified table names, one for operating levels and one for network types.
	 */
	public static final String TABLE_NIVEAU_EXPLOITATION = "donnees_metier.niveau_exploitation";
	public static final String TABLE_IG4_TYPE_RESEAU = "ig4.type_reseau";

	public void importUtilisateurs(String fichierCSV);
	
	public void importNiveauxExploitation(String urlFichierCsv);
	
	public void importZoneOmbre(String urlFichierCsv);
	
	public void importTronconsPr(String table, String nomChamp, String fichierCSV);
	
	public void importZoneOmbre(ZoneSensible zone);
	
	public void importBarreauVH(BarreauVH barreau);
	
	public void updateGeometryBarreauVH();
	
	public void updateDonnesVH();
}
