/*
 * Turns text into java.awt.Color values: one colour is three comma-separated integers, and a list
 * is such triples joined by semicolons. The list methods split the text and pass each triple to
 * convertCouleur, which reads each number through getNumeroCouleur; an unreadable entry makes the
 * whole result null.
 */
package gls.outils;

import java.awt.Color;

public class Couleur {
	
	private static final String separateurCouleur = ";";
	private static final String separateurNumeroCouleur = ",";
	private static final int ERREUR_NUMERO = -1;

	public static Color convertCouleur(String ligneCouleur) {
		if ((ligneCouleur != null) && !ligneCouleur.equals("")) {
			String[] couleur = ligneCouleur.split(separateurNumeroCouleur);
			// Any other part count, such as "255,0" or "1,2,3,4", falls through to null.
			if (couleur.length == 3) {
				int R = getNumeroCouleur(couleur[0]);
				int G = getNumeroCouleur(couleur[1]);
				int B = getNumeroCouleur(couleur[2]);
				// A literal "-1" matches the error marker, so "-1,0,0" also returns null.
				if ((R != ERREUR_NUMERO) && (G != ERREUR_NUMERO) && (B != ERREUR_NUMERO)) 
					return new Color(R, G, B);
			}
		}
		return null;
	}
	
	public static Color[] convertCouleurs(String ligneCouleur) {
		if ((ligneCouleur != null) && !ligneCouleur.equals("")) {
			String[] listeLigneCouleur = ligneCouleur.split(separateurCouleur);
			return convertCouleurs(listeLigneCouleur);
		}
		return null;
	}
	
	public static Color[] convertCouleurs(String[] ligneCouleur) {
		if ((ligneCouleur != null) && (ligneCouleur.length != 0)) {
			Color[] listeCouleurs = new Color[ligneCouleur.length];
			for (int i=0; i < listeCouleurs.length; i++) {
				Color couleur = convertCouleur(ligneCouleur[i]);
				if (couleur == null) {
					// One bad entry drops the whole list: "0,0,0;x,1,2" returns null, not a
					// partial array.
					return null;
				}
				listeCouleurs[i] = couleur;
			}
			return listeCouleurs;
		}
		return null;
	}
	
	public static int getNumeroCouleur(String numero) {
		try {
			return Integer.parseInt(numero);
		}
		catch(Exception e) { 
			return ERREUR_NUMERO;
		}
		
	}
}
