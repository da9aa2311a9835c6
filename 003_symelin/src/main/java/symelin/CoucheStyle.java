/*
 * Mutable set of drawing options, each with a default, shared by a layer and the code that draws
 * its entities. Some options are written while drawing: CoucheD sets lateraliteSens before each
 * entity when lateralisation is on. EntGeoS reads couleurSelection and tailleSelection to draw
 * selected outlines.
 */
package symelin;

import java.awt.Color;
import java.awt.Image;

/**
 * Options de style d'une couche transmises au dessin des entités.
 */
public class CoucheStyle {

	private boolean enPointille = false;
	private double distance = 0;
	private boolean lateralisation = false;
	/**
	 * +1 or -1, set per entity by comparing the record's value in field champsSens with
	 * valeurSensPositif.
	 */
	private int lateraliteSens = 1;
	/**
	 * Index of the record field read to find the direction; 0 by default.
	 */
	private int champsSens = 0;
	private String valeurSensPositif = "";
	private boolean suiviTrace = false;
	private Image iconeDebut = null;
	private Image iconeFin = null;
	private Color couleurSelection = Color.red;
	/**
	 * Added to the outline width, in pixels, for a selected entity: an outline of 1 becomes 3 with
	 * the default.
	 */
	private int tailleSelection = 2;
	private boolean aFontEncadre = false;
	/**
	 * Defaults to a one-element array holding white; the getter returns this same array, so
	 * changes made through it reach the style.
	 */
	private Color[] fontColorEncadre = { Color.white };
	private boolean libelleFondTransparent = false;
	private boolean transparent = false;
	private float transparence = 1f;

	public boolean isEnPointille() {
		return enPointille;
	}

	public void setEnPointille(boolean enPointille) {
		this.enPointille = enPointille;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isLateralisation() {
		return lateralisation;
	}

	public void setLateralisation(boolean lateralisation) {
		this.lateralisation = lateralisation;
	}

	public int getLateraliteSens() {
		return lateraliteSens;
	}

	public void setLateraliteSens(int lateraliteSens) {
		this.lateraliteSens = lateraliteSens;
	}

	public int getChampsSens() {
		return champsSens;
	}

	public void setChampsSens(int champsSens) {
		this.champsSens = champsSens;
	}

	public String getValeurSensPositif() {
		return valeurSensPositif;
	}

	public void setValeurSensPositif(String valeurSensPositif) {
		this.valeurSensPositif = valeurSensPositif;
	}

	public boolean isSuiviTrace() {
		return suiviTrace;
	}

	public void setSuiviTrace(boolean suiviTrace) {
		this.suiviTrace = suiviTrace;
	}

	public Image getIconeDebut() {
		return iconeDebut;
	}

	public void setIconeDebut(Image iconeDebut) {
		this.iconeDebut = iconeDebut;
	}

	public Image getIconeFin() {
		return iconeFin;
	}

	public void setIconeFin(Image iconeFin) {
		this.iconeFin = iconeFin;
	}

	public Color getCouleurSelection() {
		return couleurSelection;
	}

	public void setCouleurSelection(Color couleurSelection) {
		this.couleurSelection = couleurSelection;
	}

	public int getTailleSelection() {
		return tailleSelection;
	}

	public void setTailleSelection(int tailleSelection) {
		this.tailleSelection = tailleSelection;
	}

	public boolean aFontEncadre() {
		return aFontEncadre;
	}

	public void setAFontEncadre(boolean aFontEncadre) {
		this.aFontEncadre = aFontEncadre;
	}

	public Color[] getFontColorEncadre() {
		return fontColorEncadre;
	}

	public void setFontColorEncadre(Color[] fontColorEncadre) {
		this.fontColorEncadre = fontColorEncadre;
	}

	public boolean aLibelleFondTransparent() {
		return libelleFondTransparent;
	}

	public void setLibelleFondTransparent(boolean libelleFondTransparent) {
		this.libelleFondTransparent = libelleFondTransparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public void setTransparence(float transparence) {
		this.transparence = transparence;
	}
}
