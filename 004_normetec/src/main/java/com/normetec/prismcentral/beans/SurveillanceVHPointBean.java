/*
 * Holds one observed point of a surveillance round, mostly as text fields, with Lombok's @Data
 * supplying accessors, equals and hashCode. Beans sort by point name and then by heureReleve, both
 * ignoring case, so a sorted list groups readings of the same point in order of their heureReleve
 * text.
 */
package com.normetec.prismcentral.beans;

import java.sql.Timestamp;

import lombok.Data;

@Data
public class SurveillanceVHPointBean implements Comparable<SurveillanceVHPointBean>{


	private String nomPoint;
	private String axe;
	private String heureAppel;
	private String heureReleve;
	private String tempS;
	private String tempA;
	private String etatCh;
	private String etatCiel;
	private String notes;
	private String remarquesPourRDI;
	private String circuitVerglas;
	private String 	circuit;
	private String 	delegation;
	private String 	centre;
	private Timestamp 	timestampDebut;
	private String mcigId;
	private String idPatrouille;

	/**
	 * Blanks most text fields so that compareTo and toString see empty strings; circuit,
	 * delegation, centre and timestampDebut stay null.
	 */
	public SurveillanceVHPointBean() {
		nomPoint = "";
		axe = "";
		heureAppel = "";
		heureReleve = "";
		tempS = "";
		tempA = "";
		etatCh = "";
		etatCiel = "";
		notes = "";
		remarquesPourRDI = "";
		circuitVerglas = "";
		mcigId = "";
		idPatrouille = "";
	}


	/**
	 * circuitVerglas, mcigId and idPatrouille stay null here, along with circuit, delegation,
	 * centre and timestampDebut.
	 */
	public SurveillanceVHPointBean(String nomPoint, String axe, String heureAppel, String heureReleve, String tempS, String tempA,
			String etatCh, String etatCiel, String notes, String remarquesPourRDI) {
		this.nomPoint = nomPoint;
		this.axe = axe;
		this.heureAppel = heureAppel;
		this.heureReleve = heureReleve;
		this.tempS = tempS;
		this.tempA = tempA;
		this.etatCh = etatCh;
		this.etatCiel = etatCiel;
		this.notes = notes;
		this.remarquesPourRDI = remarquesPourRDI;
	}

	@Override
	public int compareTo(SurveillanceVHPointBean o) {
		int c = nomPoint.compareToIgnoreCase(o.nomPoint);
		if(c != 0)
			return c;
		// Names that differ only in case, such as "Pont" and "pont", tie, and heureReleve settles
		// the order as plain text; both beans need non-null values in these two fields.
		return heureReleve.compareToIgnoreCase(o.heureReleve);
	}

	// circuit, delegation, centre and timestampDebut are left out of the text form
	@Override
	public String toString() {
		return "SurveillanceVHPointBean{nomPoint='" + nomPoint + "', axe='" + axe + "', heureAppel='" + heureAppel
				+ "', heureReleve='" + heureReleve + "', tempS='" + tempS + "', tempA='" + tempA + "', etatCh='"
				+ etatCh + "', etatCiel='" + etatCiel + "', notes='" + notes + "', remarquesPourRDI='"
				+ remarquesPourRDI + "', circuitVerglas='" + circuitVerglas + "', mcigId='" + mcigId
				+ "', idPatrouille='" + idPatrouille + "'}";
	}

}
