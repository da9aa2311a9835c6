/*
 * Node of a tree used to lay out a family tree on screen, with each node holding its children in
 * descendance. The layout getters compute their values on each call by walking the subtree
 * recursively and store the result in the matching field, so any value given to the setters is
 * replaced on the next get. The label size chosen for a node depends on the longest name anywhere
 * under it.
 */
package gls.outils;

import java.util.Vector;

/**
 * Classe definissant tout les attributs necessaires a l'affichage du parcours de l'arbre genealogique.
 */
public class ParentEnfant {	

	private String index = null;		
	private String nom = null;         	
	
	//fonctionnalites internes
	private String chaine1 = null;
	private String chaine2 = null;
	private String chaine3 = null;
	
	private Object objet1 = null;
	private Object objet2 = null;	
	
	//affichage
	private int longueurDesEtiquettes = 0;
	private int hauteurDesEtiquettes = 0;	

	/**
	 * Children of this node; null means none, and the recursive walks stop there.
	 */
	private Vector<ParentEnfant> descendance = null;
	private int profondeurDescendance = 0;	
	
	private int nbEnfantsDirectes = 0;
	
	private int longeurNom = 0;	

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNom() {
		return nom;
	}
	
	public void setDescendance(Vector<ParentEnfant> descendance) {
		this.descendance = descendance;
	}

	public Vector<ParentEnfant> getDescendance() {
		return descendance;
	}	
	
	public void setProfondeurDescendance(int profondeurDescendance) {
		this.profondeurDescendance = profondeurDescendance;
	}

	public int getProfondeurDescendance() {
		return getProfondeurDescendance(0);
	}	
	
	/**
	 * Adds 1 for this node if descendance is non-null, then passes the running total through each
	 * child whose descendance is non-null, in order. For example, a root whose two children each
	 * have a non-null list returns 3. Each child visited also stores its own running total in its
	 * field.
	 */
	public int getProfondeurDescendance(int nombre) 
	{
		if(this.getDescendance() != null) 
		{
			nombre = nombre + 1;
			
			for(ParentEnfant e : this.getDescendance()) {
				
				if(e.getDescendance() != null) {
					nombre = e.getProfondeurDescendance(nombre);
				}
			}
		}
		
		profondeurDescendance = nombre;
		
		return profondeurDescendance;
	}	

	public int getLongeurMaxNom() {
		return getLongeurMaxNom(getLongeurNom());
	}
	
	/**
	 * Returns the largest of l, this node's name length and every descendant's name length. For
	 * example, a root "Abc" with a child "Abcdef" gives 6.
	 */
	public int getLongeurMaxNom(int l) {		
		
		if(l < getLongeurNom()) {
			l = getLongeurNom();
		}
		
		if(this.getDescendance() != null) {
			
			for(ParentEnfant e : this.getDescendance()) {
				
				if(e.getLongeurMaxNom(l) > l) {
					l = e.getLongeurMaxNom(l);
				}
			}	
		} 
		
		return l;
	}	
	
	public void setLongueurDesEtiquettes(int longueurDesEtiquettes) {
		this.longueurDesEtiquettes = longueurDesEtiquettes;
	}

	/**
	 * The longest name in the subtree picks the width: under 13 gives 100, under 26 gives 200, and
	 * anything longer gives 300. A longest name of 20 gives 200.
	 */
	public int getLongueurDesEtiquettes() {
		
		final int d [] = new int [] {13, 26, 39, 52};
		
		if(getLongeurMaxNom() < d[0]) {
			longueurDesEtiquettes = 100;	
		} else if(getLongeurMaxNom() < d[1]) {
			longueurDesEtiquettes = 200;
		} else if(getLongeurMaxNom() < d[2]) {
			longueurDesEtiquettes = 300;
		} else {		
			longueurDesEtiquettes = 300;
		}
		
		return longueurDesEtiquettes;
	}
	
	/**
	 * The longest name in the subtree picks the height: under 26 gives 40, and 26 or more gives
	 * 60.
	 */
	public int getHauteurDesEtiquettes() {	
		
		final int d [] = new int [] {13, 26, 39, 52};
		
		if(getLongeurMaxNom() < d[0]) {
			hauteurDesEtiquettes = 40;	
		} else if(getLongeurMaxNom() < d[1]) {
			hauteurDesEtiquettes = 40;
		} else if(getLongeurMaxNom() < d[2]) {
			hauteurDesEtiquettes = 60;
		} else {		
			hauteurDesEtiquettes = 60;
		}
		
		return hauteurDesEtiquettes;
	}

	public void setNbEnfantsDirectes(int nbEnfantsDirectes) {
		this.nbEnfantsDirectes = nbEnfantsDirectes;
	}

	/**
	 * Recounted on every call from descendance, which must not be null or this throws
	 * NullPointerException.
	 */
	public int getNbEnfantsDirectes() {
		nbEnfantsDirectes = getDescendance().size();
		
		return nbEnfantsDirectes;
	}
	
	public void setChaine1(String chaine1) {
		this.chaine1 = chaine1;
	}

	public String getChaine1() {
		return chaine1;
	}

	public void setChaine2(String chaine2) {
		this.chaine2 = chaine2;
	}

	public String getChaine2() {
		return chaine2;
	}	
	
	public void setChaine3(String chaine3) {
		this.chaine3 = chaine3;
	}

	public String getChaine3() {
		return chaine3;
	}	
	
	public void setObjet1(Object objet1) {
		this.objet1 = objet1;
	}

	public Object getObjet1() {
		return objet1;
	}	
	
	public void setObjet2(Object objet2) {
		this.objet2 = objet2;
	}

	public Object getObjet2() {
		return objet2;
	}	
	
	public void setIndex(String index) {
		this.index = index;
	}

	public String getIndex() {
		return index;
	}	
	
	public void setLongeurNom(int longeurNom) {
		this.longeurNom = longeurNom;
	}

	/**
	 * Recomputed from nom on each call, and 0 when nom is null.
	 */
	public int getLongeurNom() {
		
		if(nom != null) {
			longeurNom = nom.length();
		} else {
			longeurNom = 0;
		}
		
		return longeurNom;
	}		
}
