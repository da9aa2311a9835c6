/*
 * Holds the constants shared by the carto services: map names and type codes, folder names, and
 * the column lists, column formats and TableSQL descriptors of carto.cartographie,
 * carto.type_cartographie and the table linking road zones to maps. Each format array and table
 * name is declared before the TableSQL built from it, as static initialisation runs in declaration
 * order.
 */
package prism.services.carto;

import gls.outils.sql.TableSQL;

public interface ConfigBDCarto {
	String NOM_CARTO_NATIONALE = "nationale";
	String NOM_CARTO_CRICR = "cricr";
	/**
	 * Map type codes stored in code_type_carto; ServiceBDCarto.getDossierTypeCarto maps 0, 1 and 2
	 * to the dir/, cricr/ and nationale/ folders.
	 */
	int CARTO_DIR = 0;
	int CARTO_CRICR = 1;
	int CARTO_NATIONALE = 2;
	String DOSSIER_CARTO = "carto/";
	String DOSSIER_FONDS = "fonds/";
	String DOSSIER_DIR = "dir/";
	String DOSSIER_CRICR = "cricr/";
	String DOSSIER_NATIONALE = "nationale/";
	
	String CHAMP_ZONE_ROUTIERE = "zone_routiere";

	String CHAMP_NOM_CARTO = "nom_carto";
	String CHAMP_CODE_TYPE_CARTO = "code_type_carto";
	String[] CHAMPS_CARTOGRAPHIE = new String[] {CHAMP_NOM_CARTO, CHAMP_CODE_TYPE_CARTO};
	int[] FORMAT_CARTOGRAPHIE = formatCartographie();
	
	/**
	 * Returns {0, 1}: format 0 for nom_carto and 1 for code_type_carto, following the column order
	 * of CHAMPS_CARTOGRAPHIE.
	 */
	private static int[] formatCartographie() {
		int[] result = new int[2];
		
		result[1] = 1;
		
		return result;
	}
	
	/** Indique le nom de la table des Cartographie dans la base de donnees */
	String NOM_TABLE_CARTOGRAPHIE = "carto.cartographie";
	TableSQL TABLE_CARTOGRAPHIE = new TableSQL(NOM_TABLE_CARTOGRAPHIE, CHAMPS_CARTOGRAPHIE, FORMAT_CARTOGRAPHIE);

	String CHAMP_LIBELLE_TYPE_CARTO = "libelle_type_carto";
	String[] CHAMPS_TYPE_CARTOGRAPHIE = new String[] {CHAMP_CODE_TYPE_CARTO, CHAMP_LIBELLE_TYPE_CARTO};
	int[] FORMAT_TYPE_CARTOGRAPHIE = formatTypeCartographie();
	
	private static int[] formatTypeCartographie() {
		int[] result = new int[2];
		
		result[1] = 1;
		
		return result;
	}
	
	String NOM_TABLE_TYPE_CARTOGRAPHIE = "carto.type_cartographie";
	TableSQL TABLE_TYPE_CARTOGRAPHIE = new TableSQL(NOM_TABLE_TYPE_CARTOGRAPHIE, CHAMPS_TYPE_CARTOGRAPHIE, 
			FORMAT_TYPE_CARTOGRAPHIE);
	
	/** Table de liaison entre zones routieres et cartographies */
	String[] CHAMPS_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE = new String[] {CHAMP_ZONE_ROUTIERE, CHAMP_NOM_CARTO};
	/**
	 * Both link columns keep format 0.
	 */
	int[] FORMAT_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE = new int[2];
	String NOM_TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE = "carto.lien_zone_routiere_cartographie";
	TableSQL TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE = new TableSQL(NOM_TABLE_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE, 
			CHAMPS_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE, FORMAT_LIEN_ZONE_ROUTIERE_CARTOGRAPHIE);
}
