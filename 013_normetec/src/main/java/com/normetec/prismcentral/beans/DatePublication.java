/*
 * Holds the date, hour and day of a publication as three separate strings, with no parsing or
 * checks.
 */
package com.normetec.prismcentral.beans;

public class DatePublication {

	/**
	 * The three fields are not derived from one another, so setting the date leaves the hour and
	 * day unchanged.
	 */
	private String datePublication;
	
	private String heurePublication;
	
	private String jourPublication;

	public String getHeurePublication() {
		return heurePublication;
	}

	public void setHeurePublication(String heurePublication) {
		this.heurePublication = heurePublication;
	}

	public String getJourPublication() {
		return jourPublication;
	}

	public void setJourPublication(String jourPublication) {
		this.jourPublication = jourPublication;
	}

	public String getDatePublication() {
		return datePublication;
	}

	public void setDatePublication(String datePublication) {
		this.datePublication = datePublication;
	}
}
