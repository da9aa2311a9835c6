/*
 * Contract for a drawable map layer. A layer ties a contour file (IFichierCont) to a data file
 * (IFichierDon) through LiensCD. It exposes selection, visibility, display thresholds, label
 * styling and entity edits addressed by entity number.
 */
package symelin;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Interface des couches dessinables sur une carte.
 */
public interface ICouche {

	void setSelection();

	void setVisible(boolean etat);

	float getSeuilAffichageMin();

	float getSeuilAffichageMax();

	String getType();

	String getNom();

	IFichierCont getCont();

	IFichierDon getDon();

	LiensCD getLiens();

	/**
	 * Setter paired with getLiens; it replaces the contour-data link the layer uses.
	 */
	void seLiens(LiensCD lien);

	boolean isSelection();

	boolean isVisible();

	void ajouteEntite(int nument, String[] donnees, String noment, float[] tbx, float[] tby);

	void supprimeEntite(int nument);

	void modifieEntite(int nument, String[] tb, float[] tbx, float[] tby);

	void modifieContourEntite(int nument, float[] tbx, float[] tby);

	void reinitialisationSelection();

	boolean isAffichableGestionCouche();

	/** Reconstruit l'index des classes de la couche. */
	void setIndex();

	void setEtiquetteVisible(boolean etat);

	void setChevauchement(boolean etat);

	void setEnPointille(boolean enPointille);

	void setAFontEncadre(boolean aEncadre);

	void setFontEncadreCouleur(Color[] couleursEncadre);

	/**
	 * Unlike the other label setters, this one returns a boolean.
	 */
	boolean setLibelleAuDessus(boolean etat);

	/**
	 * Sets the minimum and maximum display thresholds for labels, separate from the layer's own
	 * thresholds read by getSeuilAffichageMin and getSeuilAffichageMax.
	 */
	void setSeuilAffichageLibelle(float seuilMin, float seuilMax);

	void setCouleursFond(Color[] couleursFond);

	void setCouleursCont(Color[] couleursCont);

	void setImageLabel(Graphics2D img);
}
