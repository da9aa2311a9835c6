/*
 * Contract for a layer's contour file: a numbered set of geographic entities (EntGeo), each with x
 * and y coordinate arrays. It also gives the overall extents, point hit tests within a distance
 * margin, in-memory editing followed by saving, and per-entity visibility and selection flags.
 */
package symelin;

import commun.UnPoint;

import java.io.IOException;
import java.util.Vector;

/**
 * Interface des fichiers de contours (entités géographiques) d'une couche.
 */
public interface IFichierCont {

	String getNomFichier();

	String getNom();

	int getNbent();

	int getNbseg();

	char getType();

	EntGeo getEnt(int i);

	float[] getX(int i);

	float[] getY(int i);

	float getMaxx();

	float getMinx();

	float getMaxy();

	float getMiny();

	float getAmpliL();

	float getAmpliH();

	/**
	 * Returns a double rather than a boolean, so the result carries a measure, not only a yes or
	 * no.
	 */
	double estDedans(int i, float x, float y, double marge);

	int getNumEntXY(float x, float y, double marge);

	/**
	 * Returns an untyped Object array, so callers must cast each element to the type the
	 * implementation stores.
	 */
	Object[] getNumEntXYAndDistance(float x, float y, double marge);

	Object[] getAllNumEntXYAndDistance(float x, float y, double marge);

	int[] getAllNumEntXYPlusProche(float x, float y, double marge);

	int[] getAllNumEntXY(float x, float y, double marge);

	int[] getAllNumEntXY(float[] x, float[] y, double marge);

	/**
	 * Raw Vector overload of the coordinate-array search above.
	 */
	Vector getAllNumEntXY(Vector vx, Vector vy, double marge);

	int[] getAllNumEntXY(UnPoint myp, int marge);

	void creerStructure(String nomFichier, String nomContour, char typ, int longueur);

	void ajouteEntite(String noment, int nuent, float[] tbx, float[] tby);

	void modifieEntite(int i, float[] tbx, float[] tby);

	void supprimeEntite(int i);

	/**
	 * Declares no checked exception, unlike toFile below, which can throw IOException.
	 */
	void enregistreFichier(String nomFichier);

	EntGeo[] getTabEnt();

	void setEntVisible(int i, boolean vis);

	boolean isEntVisible(int i);

	EntGeo[] getEntitesNumeros(int numero);

	EntGeo[] getEntitesNumeros(EntGeo[] tabent, int numero);

	void liberationEntGeo();

	boolean isEntSelectionne(int i);

	void setEntSelectionne(int num, boolean b);

	void setCoucheSelectionnee(boolean b);

	void toFile(String filepath) throws IOException;

	void setEnPoitille(boolean enpoitille);
}
