package gls.utils.fichiers;

import java.util.TreeMap;

/**
 * Cette classe permet de créer des occurrences de type
 * <String,Occurrence>, il est facile de comparer les occurrence notamment
 * pour procéder à un tri (utiliser Collection.sort(List))
 *
 */
public class Occurrence implements Comparable<Occurrence>{
	/**
	 * variable d'instance
	 */

	/**
	 * nom du document 
	 */
	private String nom=null;
	/**
	 * le nombre d'occurrence
	 */
	private int nbOccurrence=0;
	/**
	 * la TreeMap contenant les token et les 
	 * nb de ses occurrences
	 */
	private TreeMap<String,Integer> tmap=null;

	/**
	 * %
	 */
	private float pourcentage=0;
	/**
	 * % avec symbole 
	 */
	private String poucentageAvecSymbole=null;



	/**
	 * Constructeurs
	 */
	/**
	 * Constructeur par défaut 
	 */
	public Occurrence(){


	}

	public void setNbOccurrence(int nbOccurrence) {
		this.nbOccurrence=nbOccurrence;
	}


	/**
	 * Recomputes the total from tmap on every call and stores it in nbOccurrence, overwriting any
	 * value from setNbOccurrence; tmap must be set first. Example: {a=2, b=3} gives 5.
	 */
	public int getNbOccurrence() {
		nbOccurrence=0;
		for(int value:tmap.values())
			nbOccurrence+=value;
		return nbOccurrence;
	}

	/**
	 * Modifie l'attribut tmap
	 * @param tmap TreeMap<String,Integer> 
	 */
	public void setTmap(TreeMap<String, Integer> tmap){
		this.tmap=tmap;
	}
	/**
	 * 
	 * @return la TreeMap<String,Integer> 
	 */
	public TreeMap<String, Integer> getTmap(){
		return tmap;
	}
	/**
	 * Modifie le pourcentage
	 * @param pourcentage le nouveau pourcentage
	 */
	public void setPourcentage(float pourcentage){
		this.pourcentage=pourcentage;
	}
	/**
	 * Donne le pourcentage de cet objet relativement à un autre 
	 * @return le pourcentage 
	 */
	public float getPourcentage(){
		return this.pourcentage;
	}
	/**
	 * Modifie l'attribut poucentageAvecSymbole 
	 * @param poucentageAvecSymbole le nouveau pourcentage
	 */
	public void setPoucentageAvecSymbole(String poucentageAvecSymbole){
		this.poucentageAvecSymbole=poucentageAvecSymbole;
	}
	/**
	 * Donne le pourcentage de cet objet relativement à un autre avec le symbole % 
	 * @return le pourcentage 
	 */
	public String getPoucentageAvecSymbole(){
		// Keeps one decimal unless it is zero: 12.5 gives "12.5%", 40.0 gives "40%". Relies on
		// String.valueOf writing a dot for the float.
		String texte=String.valueOf(getPourcentage());
		int position=texte.indexOf(".");
		int positionFin=0;
		String drop=texte.substring(position+1,position+2);
		if(drop.equals("0"))
			positionFin=position;
		else
			positionFin=position+2;
		poucentageAvecSymbole=texte.substring(0,positionFin)+"%";
		return poucentageAvecSymbole;
	}

	/**
	 * Méthode de l'interface Comparable permettantd de comparer 
	 * une Occcurrence à une autre
	 */
	public int compareTo(Occurrence o) {
		// Sorts ascending by the stored nbOccurrence, not by the tmap sum, so getNbOccurrence must
		// have run on both sides first. A count of 3 sorts before 5.
		int nombre1=o.nbOccurrence;
		int nombre2=this.nbOccurrence;
		if(nombre1>nombre2)
			return -1;
		else if(nombre1==nombre2)
			return 0;
		else
			return 1;
	}
	
	public void setNom(String nom){
		this.nom=nom;
	}
	public String getNom(){
		return this.nom;
	}


}
