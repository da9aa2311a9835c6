/*
 * Holds one day as three display strings, a day label, a short date and a year, either given
 * directly or formatted from a Calendar with GLSDate formats.
 */
package prism.commun;

import gls.outils.GLSDate;

import java.util.Calendar;

public class JourAdmin {
	
	private String jour;
	private String date;
	private String annee;


	public JourAdmin(String jourVerbe, String jourCourt) {
		jour = jourVerbe;
		date = jourCourt;
		// With no year given, annee is empty, so toString ends with a bare "/".
		annee = "";
	}
	
	public JourAdmin(String jourVerbe, String jourCourt, String annee) {
		jour = jourVerbe;
		date = jourCourt;
		this.annee = annee;
	}
	

	public JourAdmin(Calendar cal) {
		// A null calendar gives three empty strings rather than nulls.
		if (cal != null) {
			jour = GLSDate.toDate(cal, GLSDate.formatDateLibelleCourtJour);
			date = GLSDate.toDate(cal, GLSDate.formatDateJourCourt);
			annee = GLSDate.toDate(cal, GLSDate.formatDateAnnee);
		} else {
			jour = "";
			date = "";
			annee = "";
		}
	}

	public String getJour() {
		return jour;
	}

	public void setJour(String jour) {
		this.jour = jour;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String toString() {
		return jour + " " + date + "/" + annee;
	}

	public String getAnnee() {
		return annee;
	}

	public void setAnnee(String annee) {
		this.annee = annee;
	}

}
