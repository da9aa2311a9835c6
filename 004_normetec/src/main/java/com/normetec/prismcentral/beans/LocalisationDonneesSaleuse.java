package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSaleuse;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Localised salting-machine reading: the inherited sensor values plus time, road position, town,
 * activity and a coordinate list. toHtml turns it into HTML for display.
 */
public class LocalisationDonneesSaleuse extends DonneesSaleuse {

	private static final long serialVersionUID = -5191820811357434831L;
	private List<Coordonnees> coordonnees;
	private Timestamp dateHeureLoc;
	private String axe;
	private String pr;
	private String abs;
	private String commune;
	private String cch;

	/**
	 * @return the dateHeureLoc
	 */
	public Timestamp getDateHeureLoc() {
		return dateHeureLoc;
	}

	/**
	 * @param dateHeureLoc
	 *            the dateHeureLoc to set
	 */
	public void setDateHeureLoc(Timestamp dateHeureLoc) {
		this.dateHeureLoc = dateHeureLoc;
	}

	/**
	 * @return the coordonnees
	 */
	public List<Coordonnees> getCoordonnees() {
		return coordonnees;
	}

	/**
	 * @param coordonnees
	 *            the coordonnees to set
	 */
	public void setCoordonnees(List<Coordonnees> coordonnees) {
		this.coordonnees = coordonnees;
	}

	/**
	 * The list is created on first use, so this also works after setCoordonnees(null) and starts a
	 * fresh list.
	 */
	public void addCoordonnees(double x, double y) {
		if (coordonnees == null) {
			coordonnees = new ArrayList<Coordonnees>();
		}
		Coordonnees coord = new Coordonnees();
		coord.setX(x);
		coord.setY(y);
		coordonnees.add(coord);

	}

	/**
	 * With -1 and false, neither the salting block (1000 or the flag) nor the weather block (1) is
	 * shown. Only date, place and activity appear.
	 */
	public String toHtml() {
		return toHtml(-1, false);
	}

	/**
	 * dateHeureLoc must be set, or this throws NullPointerException. Each sensor field equal to
	 * -1000 is treated as absent and left out.
	 */
	public String toHtml(int codeMm, boolean afficheSalageDeneigement) {
		String retour = "";
		// A new formatter is made per call because SimpleDateFormat is not thread-safe and must
		// not be shared.
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(
				"dd/MM/yyyy HH:mm");
		/* DateHeureLoc */
		retour += "<b>" + sdf.format(new Date(dateHeureLoc.getTime()))
				+ "</b>";
		retour += "<br/>";
		if (((axe != null) && !axe.isEmpty())) {
			retour += axe;
			// A pr of "-1" hides the PR part. abs is appended unchecked, so a null abs prints as
			// "null".
			if (pr != null && !pr.isEmpty() && !pr.equals("-1")) {
				retour += (" PR" + pr + "+" + abs);
			}
			retour += "<br/>";
		}
		if (((commune != null) && !commune.isEmpty())) {
			retour += commune + "<br/>";
		}
		/* Activité en cours */
		if (cch != null && !cch.equals("NR")) {
			retour += "Activité en cours : " + cch + "<br/>";
		}
		if (codeMm == ConstantesPrismCommun.CODE_MM_ESH || afficheSalageDeneigement) {
			/* Débit sel */
			if (debitSel != NON_RECU && debitSel != -1) {
				// 0 and 1000 are flags, not rates. 0 gives "no salting", 1000 gives "salting:
				// yes", and -1 is hidden like -1000.
				if (debitSel == 0) {
					retour += "Pas de salage<br />";
				} else if (debitSel == 1000) {
					retour += "Salage en cours : oui<br />";
				} else {
					retour += "Débit Sel : " + debitSel + "g/m²<br />";
				}
			}
			/* Débit saumure */
			if (debitSaumure != NON_RECU) {
				retour += "Débit Saumure : " + debitSaumure + "%<br />";
			}
			/* Largeur de travail */
			if (largeurTravail != NON_RECU) {
				retour += "Largeur de travail : " + largeurTravail + "m<br />";
			}
			/* Lame baissée */
			if (lameBaissee != NON_RECU) {
				// Only the value 1 means lowered. Every other value except -1000 prints "Non".
				if (lameBaissee == 1) {
					retour += "Lame baissée : Oui<br />";
				} else {
					retour += "Lame baissée : Non<br />";
				}
			}
		}
		if (codeMm == ConstantesPrismCommun.CODE_MM_VH) {
			/* Température air */
			if (temperatureAir != NON_RECU) {
				retour += "Température air : " + temperatureAir + "°C<br />";
			}
			/* Température sol */
			if (temperatureSol != NON_RECU) {
				retour += "Température sol : " + temperatureSol + "°C<br />";
			}
			/* Taux d'humidité */
			if (tauxHumidite != NON_RECU) {
				retour += "Taux humidité : " + tauxHumidite + "%<br />";
			}
			/* Température point de rosée */
			if (temperaturePointRose != NON_RECU) {
				retour += "Température point de rosé : "
						+ temperaturePointRose + "°C<br />";
			}
		}

		return retour;
	}

	/**
	 * @return the axe
	 */
	public String getAxe() {
		return axe;
	}

	/**
	 * @param axe the axe to set
	 */
	public void setAxe(String axe) {
		this.axe = axe;
	}

	/**
	 * @return the pr
	 */
	public String getPr() {
		return pr;
	}

	/**
	 * @param pr the pr to set
	 */
	public void setPr(String pr) {
		this.pr = pr;
	}

	/**
	 * @return the commune
	 */
	public String getCommune() {
		return commune;
	}

	/**
	 * @param commune the commune to set
	 */
	public void setCommune(String commune) {
		this.commune = commune;
	}

	/**
	 * @return the cch
	 */
	public String getCch() {
		return cch;
	}

	/**
	 * @param cch the cch to set
	 */
	public void setCch(String cch) {
		this.cch = cch;
	}

	/**
	 * @return the abs
	 */
	public String getAbs() {
		return abs;
	}

	/**
	 * @param abs the abs to set
	 */
	public void setAbs(String abs) {
		this.abs = abs;
	}

}
