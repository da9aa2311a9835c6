/*
 * Holds a summary of two kilometre distances and three weights, either given directly or parsed
 * from a fixed-width string. The string constructor reads fixed columns through recupererValeur.
 * affiche prints the values to standard output.
 */
package prism.commun;

public class DonneesResume {
	
	private float kmExcursion;
	private float kmJour;
	
	private int poidsSel;
	private int poidsSaumure;
	private int poidsSelDoubleTremie;
	
	public DonneesResume() {
		
	}
	
	public DonneesResume(float kmExcursion, float kmJour, int poidsSel, int poidsSaumure, int poidsSelDoubleTremie) {
		this.kmExcursion = kmExcursion;
		this.kmJour = kmJour;
		this.poidsSel = poidsSel;
		this.poidsSaumure = poidsSaumure;
		this.poidsSelDoubleTremie = poidsSelDoubleTremie;
	}
	
	/**
	 * Skips character 0. Columns 1-6 give kmExcursion and columns 7-13 give kmJour. From column 14
	 * on, each 7-character block holds a letter then a weight. Example: a blank column 0, then "
	 * 12.5", " 100.0", "A   150", "B    20" gives 12.5, 100.0, poidsSel 150 and poidsSaumure 20.
	 * The length must be 14 plus a multiple of 7, or substring throws.
	 */
	public DonneesResume(String chaine) {
		this.kmExcursion = Float.parseFloat(recupererValeur(chaine, 1, 6));
		this.kmJour = Float.parseFloat(recupererValeur(chaine, 7, 13));
		char valeurSpec = ' ';
		String valeurSpecString = "";
		// Blocs de 7 caracteres : une lettre de type suivie du poids
		for (int i=14; i<=chaine.length()-1; i+= 7) {
			valeurSpecString = recupererValeur(chaine, i, i+6);
			// A block holding only its letter becomes for example "A0", giving weight 0. An
			// all-blank block becomes "00" and matches no letter.
			if (valeurSpecString.length() == 1) valeurSpecString += "0";
			valeurSpec = valeurSpecString.charAt(0);
			// Letters other than A, B and C are ignored, and weights with no block keep their
			// default 0.
			if (valeurSpec == 'A') this.poidsSel = Integer.parseInt(valeurSpecString.substring(1));
			else if (valeurSpec == 'B') this.poidsSaumure = Integer.parseInt(valeurSpecString.substring(1));
			else if (valeurSpec == 'C') this.poidsSelDoubleTremie = Integer.parseInt(valeurSpecString.substring(1));
		}
	}
	
	/**
	 * Takes the inclusive range limiteInf..limiteSup and removes every space. It returns "0" when
	 * nothing is left, so parseFloat and parseInt always get a digit.
	 */
	private String recupererValeur(String chaine, int limiteInf, int limiteSup) {
		String _return = ""; 
		_return = (chaine.substring(limiteInf, limiteSup + 1)).replace(" ", "");
		if (_return.length() > 0) return _return;
		else return "0";
	}
	
	public void affiche() {
		System.out.println ("-----------------------------------------------------");
		System.out.println("Excursion d'une journée : " + this.kmExcursion + "km");
		System.out.println("Jours : " + this.kmJour + "km");
		System.out.println("Total de sel : " + this.poidsSel + "kg");
		System.out.println("Total de saumure : " + this.poidsSaumure + "kg");
		System.out.println("Total de sel double trémie : " + this.poidsSelDoubleTremie + "kg");
		System.out.println ("-----------------------------------------------------");
	}

	public float getKmExcursion() {
		return kmExcursion;
	}

	public void setKmExcursion(float kmExcursion) {
		this.kmExcursion = kmExcursion;
	}

	public float getKmJour() {
		return kmJour;
	}

	public void setKmJour(float kmJour) {
		this.kmJour = kmJour;
	}

	public int getPoidsSel() {
		return poidsSel;
	}

	public void setPoidsSel(int poidsSel) {
		this.poidsSel = poidsSel;
	}

	public int getPoidsSaumure() {
		return poidsSaumure;
	}

	public void setPoidsSaumure(int poidsSaumure) {
		this.poidsSaumure = poidsSaumure;
	}

	public int getPoidsSelDoubleTremie() {
		return poidsSelDoubleTremie;
	}

	public void setPoidsSelDoubleTremie(int poidsSelDoubleTremie) {
		this.poidsSelDoubleTremie = poidsSelDoubleTremie;
	}
	
	
	
}
