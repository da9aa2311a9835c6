package prism.commun;

import gls.outils.GLS;

/**
 * Un toponyme se compose d'un libellé et d'une commune.
 *
 */
public class Toponyme {

	/**
	 * Mutable static shared by every instance. When false, toString leaves out the commune.
	 */
	public static boolean AFFICHER_COMMUNE = true;

	private String libelle;
	private String commune;
	
	/**
	 * Renvoie la valeur de libelle
	 */
	public String getLibelle() {
		return libelle;
	}
	
	/**
	 *  Attribue la valeur de libelle
	 */
	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
	
	/**
	 * Renvoie la valeur de commune
	 */
	public String getCommune() {
		return commune;
	}
	
	/**
	 *  Attribue la valeur de commune
	 */
	public void setCommune(String commune) {
		this.commune = commune;
	}
	
	@Override
	public String toString(){
		// With a commune, "Gare" and "Nantes" render as "Gare [Nantes]", the form parse reads
		// back.
		return this.libelle+((AFFICHER_COMMUNE && !GLS.estVide(commune)) ? " ["+this.commune+"]" : "");
	}

	/**
	 * Construit un toponyme à partir d'un libellé de la forme "libelle [commune]"
	 */
	public static Toponyme parse(String libelleToponyme) {
		Toponyme toponyme = new Toponyme();
		// lastIndexOf takes the final bracket pair: "A [b] [C]" gives libelle "A [b]" and commune
		// "C".
		int posCrochetDebut = libelleToponyme.lastIndexOf("[");
		int posCrochetFin = libelleToponyme.lastIndexOf("]");
		if (posCrochetDebut>-1 && posCrochetFin>-1 && posCrochetDebut<posCrochetFin) {
			// The space that toString writes before "[" is dropped when present.
			String libelle = libelleToponyme.substring(0, posCrochetDebut);
			toponyme.setLibelle(libelle.endsWith(" ") ? libelle.substring(0, libelle.length()-1) : libelle);
			toponyme.setCommune(libelleToponyme.substring(posCrochetDebut+1, posCrochetFin));
		} else {
			toponyme.setLibelle(libelleToponyme);
			// Commune is empty rather than null when no bracket pair is found.
			toponyme.setCommune("");
		}
		return toponyme;
	}

}
