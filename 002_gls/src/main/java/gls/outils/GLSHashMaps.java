package gls.outils;

import java.util.LinkedHashMap;

/**
 * Ensemble de GLSHashMap nommes, gardes dans l'ordre d'ajout.
 */
public class GLSHashMaps extends LinkedHashMap<String, GLSHashMap> {

	private static final long serialVersionUID = 1L;
}
