/*
 * Collects the text markers, file extensions and delimiters used to read and write MapInfo MIF/MID
 * files; classes implementing this interface use them without qualification.
 */
package gls.carto.mapinfo;

public interface ConstantesMapInfo {

	static final String DEBUT_LIGNE_POINT = "point ";
	static final String DEBUT_LIGNE_LINEAIRE = "pline ";
	static final String DEBUT_LIGNE_GEOMETRIQUE_VIDE = "none";
	/**
	 * One-element array that stands for a missing geometry in MIF output; every caller receives
	 * this same array instance.
	 */
	static final String[] LIGNE_GEOMETRIQUE_VIDE = new String[] { DEBUT_LIGNE_GEOMETRIQUE_VIDE };

	static final String EXTENSION_MIF = "mif";
	static final String EXTENSION_MID = "mid";

	static final String DELIMITEUR_COORDONNEES_MIF = " ";
	static final String DELIMITEUR_CHAMP_MIF = ",";
	/**
	 * Char form of the MID field delimiter, for constructors that take a single separator
	 * character.
	 */
	static final char DELIMITEUR_CHAMP_MID = ',';

	static final String ENTETE_CHAMPS_MIF = "Columns ";
	static final String ENTETE_CHAMPS_SEPARATEUR = "Delimiter ";
	static final String ENTETE_DEBUT_DONNEES = "Data";
	static final String SEPARATEUR_COLONNE = " ";

	static final String ENTETE_DEBUT_LIGNE_LINEAIRE = "Pline ";
	static final String ENTETE_DEBUT_LIGNE_POINT = "Point ";
}
