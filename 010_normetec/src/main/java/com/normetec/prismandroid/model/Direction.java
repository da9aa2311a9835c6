/*
 * Directions for one stretch of road, located by an axis and a reference point plus abscissa at
 * each end. The raw semicolon-separated column lives in direction, and a parsed list lives in
 * directions. Each is set on its own, and nothing here keeps the two in step. The static helpers
 * do the parsing: parseListeDirection splits, trims and drops blank entries, and parseDirections
 * joins that result with " / " for display.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Directions d'une portion de route (colonne direction : libellés séparés par des ;)
 */
public class Direction implements Serializable {

	private static final long serialVersionUID = 1L;

	private String axe;
	private int prDebut;
	private int abscissePrDebut;
	private int prFin;
	private int abscissePrFin;
	private String direction;
	/**
	 * Not updated by setDirection; fill it from parseListeDirection(direction) when the raw value
	 * changes.
	 */
	private List<String> directions;

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbscissePrDebut() {
		return abscissePrDebut;
	}

	public void setAbscissePrDebut(int abscissePrDebut) {
		this.abscissePrDebut = abscissePrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public List<String> getDirections() {
		return directions;
	}

	public void setDirections(List<String> directions) {
		this.directions = directions;
	}

	/** Séparateur des directions dans la colonne direction */
	public static final String SEPARATEUR = ";";

	/**
	 * Liste des directions, sans les vides ; une valeur null donne une liste vide.
	 */
	public static List<String> parseListeDirection(String directions) {
		// A new list on each call, so callers may change it freely.
		List<String> liste = new ArrayList<String>();
		if (directions != null) {
			// The separator is a regex, but ";" has no special meaning, so the split is literal;
			// split drops trailing empty pieces, and the blank check drops the rest. Example: "
			// Nord ; ;Sud" splits to [" Nord ", " ", "Sud"], which gives [Nord, Sud].
			for (String d : directions.split(SEPARATEUR)) {
				if (!d.trim().isEmpty())
					liste.add(d.trim());
			}
		}
		return liste;
	}

	/**
	 * Libellé des directions, séparées par " / ".
	 */
	public static String parseDirections(String directions) {
		// Example: "Nord;Sud" gives "Nord / Sud"; null or only blanks gives an empty string,
		// because joining an empty list yields "".
		return String.join(" / ", parseListeDirection(directions));
	}
}
