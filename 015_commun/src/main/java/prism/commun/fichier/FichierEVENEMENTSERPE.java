/*
 * Reads one event description from a config file: its label, its list of events, the names of its
 * additional data and that data's type and label. getComposantsComplementaires builds on
 * getDonneesComplementaires, fetching one config object per additional data name and keying it by
 * that name, so callers get every component definition in one map set.
 */
package prism.commun.fichier;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.GLSHashMaps;
import gls.outils.fichier.FichierCONFIG;

public class FichierEVENEMENTSERPE extends FichierCONFIG {
	public static final String CHAMP_LIBELLE_EVENEMENT = "libelle";
	public static final String CHAMP_LISTE_EVENEMENTS = "evenements";
	public static final String CHAMP_DONNEES_COMPLEMENTAIRES = "donneesComplementaires";
	public static final String CHAMP_TYPE_DONNEES_COMPLEMENTAIRES = "typeDonneesComplementaires";
	public static final String CHAMP_LIBELLE_DONNEES_COMPLEMENTAIRES = "libelleDonneesComplementaires";
	
	public FichierEVENEMENTSERPE(String fichier) {
		super(fichier);
	}
	
	public String getLibelle() {
		return getString(CHAMP_LIBELLE_EVENEMENT);
	}
	
	public String[] getLibellesEvenements() {
		return getTableauString(CHAMP_LISTE_EVENEMENTS);
	}
	
	public String[] getDonneesComplementaires() {
		return getTableauString(CHAMP_DONNEES_COMPLEMENTAIRES);
	}
	
	public GLSHashMaps getComposantsComplementaires() {
		GLSHashMaps glsHashMaps = new GLSHashMaps();
		String[] donneesComplementaires = getDonneesComplementaires();
		// An absent or empty name list yields an empty GLSHashMaps, never null.
		if (GLS.estVide(donneesComplementaires)) {
			return glsHashMaps;
		}
		for (String donneeComplementaire : donneesComplementaires) {
			// For a name "x", the object is looked up with the prefix
			// "donneesComplementaires.composant." and the name "x".
			GLSHashMap glsHashMap = getConfigObjet(CHAMP_DONNEES_COMPLEMENTAIRES.concat(".").concat("composant").concat("."), donneeComplementaire);
			glsHashMaps.put(donneeComplementaire, glsHashMap);
		}
		return glsHashMaps;
	}
	
	public int getTypeDonneesComplementaires() {
		// A missing type reads as 1.
		return getInt(CHAMP_TYPE_DONNEES_COMPLEMENTAIRES, 1);
	}
	
	public String getLibelleDonneesComplementaires() {
		// A missing label reads as null, not an empty string.
		return getString(CHAMP_LIBELLE_DONNEES_COMPLEMENTAIRES, null);
	}
}
