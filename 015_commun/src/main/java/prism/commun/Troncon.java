package prism.commun;

import java.io.Serializable;

/**
 * Représente une portion d'Axe 
 */
public class Troncon implements Serializable{

	/** Value computed before hashCode was added, so streams written by earlier builds still read. */
	private static final long serialVersionUID = -119395009003714751L;

	/** identifiant */
	private String id;

	/** description */
	private String description;

	/** département associé au début de la portion d'axe */
	private String departementPrDebut;

	/** départment associé à la fin de la portion d'axe */
	private String departementPrFin;

	/** axe */
	private String axe;

	/** PR du début de la portion d'axe */
	private int prDebut;

	/** PR de la fin de la portion d'axe */
	private int prFin;

	/** abscisse par rapport au PR du début de la portion d'axe */
	private int abscissePrDebut;

	/** abscisse par rapport au PR de la fin de la portion d'axe */
	private int abscissePrFin;

	/** longueur de la portion d'axe */
	private int longueur;

	/** circuit */
	private String circuit;

	/** coordonnées du tronçon qui est concerné par l'opération */
	private String coordonnees;

	/** classe */
	private String classification ;

	/** extension */
	private Extension extension = new Extension();	
	
	/**
	 * Fields start at defaults: String fields null, ints 0, extension a new Extension.
	 * Serialization also writes extension, so Extension must be Serializable or
	 * NotSerializableException is thrown. With no serialVersionUID declared, one is computed from
	 * the class shape.
	 */
	public Troncon(){		
	}

	/**
	 * Renvoie la valeur de id
	 * @return identifiant du tronçon
	 */
	public String getId() {
		return id;
	}

	/**
	 * Attribue la valeur de id
	 * @param id  identifiant du tronçon
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Renvoie la valeur de description
	 * @return description du tronçon
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Attribue la valeur de description
	 * @param description description du tronçon
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Renvoie la valeur de axe
	 * @return axe du tronçon
	 */
	public String getAxe() {
		return axe;
	}

	/**
	 * Attribue la valeur de axe
	 * @param axe axe du tronçon
	 */
	public void setAxe(String axe) {
		this.axe = axe;
	}

	/**
	 * Renvoie la valeur de circuit
	 * @return circuit du tronçon
	 */
	public String getCircuit() {
		return circuit;
	}

	/**
	 * Attribue la valeur de circuit
	 * @param circuit circuit du tronçon
	 */
	public void setCircuit(String circuit) {
		this.circuit = circuit;
	}

	/**
	 * Renvoie la valeur de coordonnées du tronçon
	 * @return coordonnees coordonnees du tronçon concerné par l'opération
	 */
	public String getCoordonnees() {
		return coordonnees;
	}

	/**
	 * Attribue la valeur des coordonnées du tronçon concerné par l'opération
	 * @param coordonnees coordonnees du tronçon
	 */
	public void setCoordonnees(String coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * Renvoie la valeur de extension
	 * @return extension extension du tronçon
	 */
	public Extension getExtension() {
		// Returns the live Extension, not a copy, so changes apply to this tronçon.
		return extension;
	}

	/**
	 * Attribue la valeur de extension
	 * @param extension l'extension du tronçon
	 */
	public void setExtension(Extension extension) {
		// Accepts null, after which getExtension returns null instead of the default instance.
		this.extension = extension;
	}

	/**
	 * Attribue la valeur de l'abscisse Pr de fin
	 * @param abscissePrFin la valeur de l'abscisse PR de fin à attribuer
	 */
	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	/**
	 * Renvoie la valeur de l'abscisse PR fin
	 * @return abscissePrFin valeur de l'abscisse PR fin du tronçon
	 */
	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	/**
	 * Attribue la valeur de l'abscisse Pr de début
	 * @param abscissePrDebut la valeur de l'abscisse PR de début à attribuer
	 */
	public void setAbscissePrDebut(int abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	/**
	 * Renvoie la valeur de l'abscisse PR debut
	 * @return abscissePrDebut valeur de l'abscisse PR debut du tronçon
	 */
	public int getAbscissePrDebut() {
		return abscissePrDebut;
	}

	/**
	 * Attribue la valeur du PR du debut
	 * @param prDebut la valeur du pr de début à attribuer 
	 */
	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	/**
	 * Renvoie la valeur de pr
	 * @return pr la valeur de pr du tronçon
	 */
	public int getPrDebut() {
		return prDebut;
	}	

	/**
	 * Attribue la valeur de pr de fin
	 * @param prFin la valeur de pr de fin du tronçon
	 */
	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	/**
	 *Renvoie la valeur de la fin du tronçon
	 * @return prFin la valeur de pr de fin du tronçon
	 */
	public int getPrFin() {
		return prFin;
	}

	/**
	 * Attribue la valeur du département de pr de début.
	 * @param departementPrDebut la valeur de departement pr de début à attribuer
	 */
	public void setDepartementPrDebut(String departementPrDebut) {
		this.departementPrDebut = departementPrDebut;
	}

	/**
	 * Renvoie la valeur de departement pr de début du tronçon
	 * @return departementPrDebut la valeur de departement pr de début du tronçon
	 */
	public String getDepartementPrDebut() {
		return departementPrDebut;
	}

	/**
	 * Attribue la valeur du département de pr de fin.
	 * @param departementPrFin la valeur de departement pr de fin à attribuer
	 */
	public void setDepartementPrFin(String departementPrFin) {
		this.departementPrFin = departementPrFin;
	}

	/**
	 * Renvoie la valeur de departement pr de fin du tronçon
	 * @return departementPrFin la valeur de departement pr de fin du tronçon
	 */
	public String getDepartementPrFin() {
		return departementPrFin;
	}	

	/**
	 * Définit la valeur de longueur
	 * @param longueur la valeur de longueur du tronçon
	 */
	public void setLongueur(int longueur) {
		// No check ties longueur, prDebut or prFin to each other; each setter stores its value as
		// given.
		this.longueur = longueur;
	}

	/**
	 * Renvoie la valeur de longueur
	 * @return longueur la valeur de la longueur du tronçon
	 */
	public int getLongueur() {
		return longueur;
	}	

	/**
	 * Définit la valeur de classification
	 * @param classification la valeur de classification du tronçon
	 */
	public void setClassification(String classification) {
		this.classification = classification;
	}

	/**
	 * Renvoie la valeur de classification
	 * @return classfication la valeur de la classification du tronçon
	 */
	public String getClassification() {
		return classification;
	}	

	/**
	 * Renvoie la surcharge de la méthode toString()
	 * @return id pour l'affichage des tronçons
	 */
	@Override
	public String toString(){
		// Returns null while id is unset.
		return this.id;		
	}

	/**
	 * Compare l'identifiant du tronçon avec un autre tronçon, une chaîne ou la représentation textuelle d'un objet
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality follows id, and hashCode follows id as well.
		if (obj != null) {
			if (obj instanceof Troncon) {
				// While this.id is null, a tronçon only equals itself.
				return this.id == null ? obj == this : this.id.equals(((Troncon)obj).getId());
			} else if (obj instanceof String) {
				// A tronçon equals its own id string, but String.equals(tronçon) is false, so the
				// relation is not symmetric.
				return ((String)obj).equals(this.id);
			} else {
				// Any other object is compared through its toString; a null toString result makes
				// this call throw.
				return obj.toString().equals(this.id);
			}
		} else {
			return false;
		}
	}

	/**
	 * Renvoie le code de hachage basé sur l'identifiant
	 */
	@Override
	public int hashCode() {
		return this.id == null ? 0 : this.id.hashCode();
	}
}
