package symelin;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Interface des Entités géographiques : Noeud, Arc, Face, Entité
 */
public abstract class IEntGeo implements Serializable {
	/**
	 * A static logger is not part of the serialized state of an entity.
	 */
	protected static Logger logger = Logger.getLogger("symelin.EntGeo");
	
	/** Id (nom du fichier) de l'entité */
	protected String id;

	/** Numéro de l'entité */
	protected int num;
	
	/** L'entité est visible O/N */
	protected boolean visible;

	/** Echelle de visibilité de l'entité */
	protected double echelle;
	
	/** Position réelle de l'étiquette */
	protected  UnPoint etiquettePositionReelle;

	/** Position de l'étiquette sur l'écran */
	protected  UnPoint etiquettePositionEcran;
	
	/** Position réelle de l'icône */
	protected  UnPoint iconePositionReelle;
	
	/** Icône affichée O/N */	
	protected boolean iconeAffichee;
	
	/** Etiquette affichée O/N */	
	protected boolean etiquetteAffichee;

	/** Fond de carte déjà dessiné O/N */	
	protected boolean dejaTraiter;
	
	/** Entité sélectionnée O/N */	
	protected boolean estSelectionne=false;
	
	/** Entité de la couche sélectionnée O/N */	
	protected boolean estCoucheSelectionnee = false;
	
	/** Texture de l'entité */	
	protected TextureImage texture;

	/** Etiquette de l'entité */
	public String etiquette;

	/** Entité dessinée en pointillé O/N */
	public boolean enPointille = false;

	/**
	 * Constructeur par défaut
	 */
	public IEntGeo() {
		// A new entity is visible, has no label or icon position, and has nothing drawn yet.
		echelle = 0.;
		iconePositionReelle = etiquettePositionReelle = etiquettePositionEcran = null;
		iconeAffichee = etiquetteAffichee = dejaTraiter = false;
		
		// Visibility defaults to true, so only an explicit setEntVisible(false) hides an entity.
		this.visible = true;
	}
	
	/**
	 * Construction après sérialisation d'une entité géographique
	 * @param id Identifiant de l'entité grographique
	 * @param indice Indice de l'entité du fichier de donnée
	 */
	protected final void construit(String id, int indice) {
    	// Sets the pair id and num that memeEntite compares. The method is final, so subclasses
    	// cannot change how identity is set.
    	this.id = id;
    	this.num = indice;
    }
	
	/**
	 * Renvoie l'identifiant de l'entité géographique
	 * @return Identifiant de l'entité géographique
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Définit l'identifiant de l'entité géographique
	 * @param id Nouvel identifiant de l'entité géographique
	 */
	public final void setId(String id) {
		this.id = id;
	}

	/**
	 * Renvoie le numéro de l'entité géographique
	 * @return Numéro de l'entité géographique
	 */
	public final int getNum() {
		return num;
	}

	/**
	 * Définit le numéro de l'entité géographique
	 * @param num Nouveau numéro de l'entité géographique
	 */
	public final void setNum(int num) {
		this.num = num;
	}

	/**
	 * Renvoie les abscisses représentant l'entité géographique
	 * @return Abscisses représentant l'entité géographique
	 */
	public abstract float[] getX();
	
	/**
	 * Renvoie les ordonnées représentant l'entité géographique
	 * @return Ordonnées représentant l'entité géographique
	 */
	public abstract float[] getY();

	/**
	 * Définit la visibilité de l'entité
	 * @param etat Etat de visibilité de l'entité
	 */
	public void setEntVisible(boolean etat) {
		this.visible = etat;
	}
	
	/**
	 * Indique si l'entité est visible
	 * @param indiceParThematique Indice de l'entité concernée (identifie à l'échelon 2ème niveau...niemènieme niveau)
	 * @return boolean true si l'entité est visible false sinon
	 */
	public boolean isEntVisible(int indiceParThematique) {
		
		// The index is not used. The result is the same as isEntVisible().
		return this.visible;
	}
	
	
	/**
	 * Indique si l'entité est visible
	 * @return boolean true si l'entité est visible false sinon
	 */
	public boolean isEntVisible() {
		return this.visible;
	}
	
	/**
	* Définit si une entité est à afficher (grosseur du symbole supérieur à 0 et par rapport a echelle
	* @param list Liste des indices des entité à afficher
	* @return boolean true si l'entité est à afficher false sinon
	*/
	public abstract boolean aAfficher(Vector list);
	
	/**
	 * Remet à zéro l'affichage de certains élèments
	 */
	public void reinitialisation() {		
		// Clears only the per-drawing flags. Visibility and selection are kept.
		etiquetteAffichee = iconeAffichee = dejaTraiter = false;
	}


	/**
	 * Indique si l'entité de la couche courante est sélectionnée
	 * @return boolean True si l'entité de la couche courante est sélectionnée, false sinon.
	 */
	public boolean isEntSelectionne() {
		return this.estSelectionne;
	}


	/**
	 * Définit si l'entité de la couche courante est sélectionnée
	 * @param etatselection True si l'entité de la couche courante est sélectionnée, false sinon.
	 */
	public void setEntSelectionne(boolean etatselection) {
		this.estSelectionne = etatselection;
	}


	/**
	 * Indique si l'entité appartient à une couche sélectionnée
	 * @return boolean True si l'entité appartient à une couche sélectionnée, false sinon.
	 */
	public boolean isCoucheSelectionnee() {
		return estCoucheSelectionnee;
	}


	/**
	 * Définit si l'entité appartient à une couche sélectionnée
	 * @param estCoucheSelectionnee True si l'entité appartient à une couche sélectionnée, false sinon.
	 */
	public void setCoucheSelectionnee(boolean estCoucheSelectionnee) {
		this.estCoucheSelectionnee = estCoucheSelectionnee;
	}


	/**
	 * Indique si l'entité passée en paramètre est la même que l'entité courante
	 * @param entCourante Entité à comparer avec l'entité courante
	 * @return booléen true si l'entité passée en paramètre est la même, false sinon.
	 */
	public boolean memeEntite(IEntGeo entCourante){
		// Identity needs both the same id and the same num. entCourante and its id must be
		// non-null. A null id on this side only yields false.
		return (entCourante.id.equals(this.id) && entCourante.num == this.num);
	}

	/**
	 * Renvoie la valeur minimale sur l'axe des abscisses représentant l'entité géographique
	 * @return Valeur minimale sur l'axe des abscisses représentant l'entité géographique
	 */
	public abstract double getMinX();
	
	/**
	 * Renvoie la valeur minimale sur l'axe des ordonnées représentant l'entité géographique
	 * @return Valeur minimale sur l'axe des ordonnées représentant l'entité géographique
	 */
	public abstract double getMinY();
	
	/**
	 * Renvoie la valeur maximale sur l'axe des abscisses représentant l'entité géographique
	 * @return Valeur maximale sur l'axe des abscisses représentant l'entité géographique
	 */
	public abstract double getMaxX();
	
	/**
	 * Renvoie la valeur maximale sur l'axe des ordonnées représentant l'entité géographique
	 * @return Valeur maximale sur l'axe des ordonnées représentant l'entité géographique
	 */
	public abstract double getMaxY();
}
