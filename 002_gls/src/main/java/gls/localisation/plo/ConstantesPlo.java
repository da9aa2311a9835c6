package gls.localisation.plo;

/**
 * Colonnes de la couche PLO : route, numero de PLO et abscisse servent de cle (0 a 2), le type
 * est en derniere position (12).
 */
public interface ConstantesPlo {

	String[] CHAMPS_PLO = { "route", "plo", "abscisse", "x", "y", "commune", "departement", "sens", "cote", "date",
			"auteur", "commentaire", "type" };
}
