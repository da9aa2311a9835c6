/*
 * Extends DonneesSaleuse with a location timestamp, a list of coordinates, and road, pr, commune
 * and activity text, and renders them as an HTML fragment. toHtml always prints the time and then
 * adds place lines. It then shows the salting block or the temperature block depending on codeMm
 * and a flag, using -1000 in the inherited fields to mean no value.
 */
package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.DonneesSaleuse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalisationDonneesSaleuse extends DonneesSaleuse {

	private static final long serialVersionUID = -5191820811357434831L;
	private List<Coordonnees> coordonnees;
	private Timestamp dateHeureLoc;
	private String axe;
	private String pr;
	private String abs;
	private String commune;
	private String cch;

	public Timestamp getDateHeureLoc() {
		return dateHeureLoc;
	}

	public void setDateHeureLoc(Timestamp dateHeureLoc) {
		this.dateHeureLoc = dateHeureLoc;
	}

	public List<Coordonnees> getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(List<Coordonnees> coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * The list is created on first use, so coordonnees stays null until a coordinate is added or a
	 * list is set.
	 */
	public void addCoordonnees(double x, double y) {
		if (this.coordonnees == null) {
			this.coordonnees = new ArrayList<Coordonnees>();
		}
		Coordonnees coord = new Coordonnees();
		coord.setX(x);
		coord.setY(y);
		this.coordonnees.add(coord);
	}
	
	/**
	 * -1 matches neither codeMm branch and the flag is false, so only the time, place and activity
	 * lines are produced.
	 */
	public String toHtml() {
		return toHtml(-1, false);
	}

	/**
	 * dateHeureLoc must be set before calling this, because its getTime is called without a null
	 * check.
	 */
	public String toHtml(int codeMm, boolean afficheSalageDeneigement) {
		String retour = "";
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		retour += "<b>" + sdf.format(new Date(dateHeureLoc.getTime())) + "</b>";
		retour += "<br/>";

		if (axe != null && !axe.isEmpty()) {
			retour += axe;
			// A pr equal to "-1" is left out, while the axe line is still printed.
			if (pr != null && !pr.isEmpty() && !pr.equals("-1")) {
				retour += " PR" + pr;
			}
			retour += "<br/>";
		}
		if (commune != null && !commune.isEmpty()) {
			retour += commune + "<br/>";
		}
		// Only null or exactly "NR" hide the activity line; an empty string still prints it.
		if (cch != null && !cch.equals("NR")) {
			retour += "Activité en cours : " + cch + "<br/>";
		}

		// Propriétés de salage
		if (codeMm == 1000 || afficheSalageDeneigement) {
			if (debitSel != -1000 && debitSel != -1) {
				if (debitSel == 0) {
					retour += "Pas de salage" + "<br />";
				} else if (debitSel == 1000) {
					retour += "Salage en cours : oui" + "<br />";
				} else {
					retour += "Débit Sel : " + debitSel + "g/m²<br />";
				}
			}
			if (debitSaumure != -1000) {
				retour += "Débit Saumure : " + debitSaumure + "%<br />";
			}
			if (largeurTravail != -1000) {
				retour += "Largeur de travail : " + largeurTravail + "m<br />";
			}
			if (lameBaissee != -1000) {
				// Any value other than 1 and -1000 prints "Non".
				if (lameBaissee == 1) {
					retour += "Lame baissée : Oui<br />";
				} else {
					retour += "Lame baissée : Non<br />";
				}
			}
		}
		
		// Propriétés des températures
		if (codeMm == 1) {
			if (temperatureAir != -1000) {
				retour += "Température air : " + temperatureAir + "°C" + "<br />";
			}
			if (temperatureSol != -1000) {
				retour += "Température sol : " + temperatureSol + "°C" + "<br />";
			}
			if (tauxHumidite != -1000) {
				retour += "Taux humidité : " + tauxHumidite + "%" + "<br />";
			}
			if (temperaturePointRose != -1000) {
				retour += "Température point de rosé : " + temperaturePointRose + "°C" + "<br />";
			}
		}

		return retour;
	}
	
	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public String getPr() {
		return pr;
	}

	public void setPr(String pr) {
		this.pr = pr;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getCch() {
		return cch;
	}

	public void setCch(String cch) {
		this.cch = cch;
	}

	public String getAbs() {
		return abs;
	}

	public void setAbs(String abs) {
		this.abs = abs;
	}
}
