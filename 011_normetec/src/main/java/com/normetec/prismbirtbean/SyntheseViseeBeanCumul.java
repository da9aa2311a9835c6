/*
 * Holds the totals row of the visa synthesis, with the summed duration kept in milliseconds and
 * the other values kept as display strings.
 */
package com.normetec.prismbirtbean;

public class SyntheseViseeBeanCumul {
	private String date;
	private String cerd;	
	private String delegation;	
	private String vehicule;
	private String patrouilleur;
	private double duree;
	private String longueur;
	private String visa;

	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCerd() {
		return cerd;
	}
	public void setCerd(String cerd) {
		this.cerd = cerd;
	}
	public String getVehicule() {
		return vehicule;
	}
	public void setVehicule(String vehicule) {
		this.vehicule = vehicule;
	}
	public String getPatrouilleur() {
		return patrouilleur;
	}
	public void setPatrouilleur(String patrouilleur) {
		this.patrouilleur = patrouilleur;
	}
	public double getDuree() {
		return duree;
	}
	/**
	 * Splits the milliseconds into whole hours and minutes, drops the seconds and pads each part
	 * to two digits. For example, 5,430,000 ms gives 1 h with 1,830,000 ms left, which is 30 min,
	 * so "01:30". Hours of 100 or more are not cut, and -1 means still running.
	 */
	public String getDureeTexte(){
		//Cas particulier en cours
		if (duree == -1){
			return "en cours";
		}
		
		int dHeures = (int)Math.floor(duree/3600000);
		double dReste = duree - dHeures*3600000.0;
		int dMinutes = (int)Math.floor(dReste/60000);	
		
		String dHeuresTxt = "";
		String dMinutesTxt = "";		
		if (dHeures<10){
			dHeuresTxt = "0"+dHeures;
		} else{
			dHeuresTxt = ""+dHeures;
		}		
		if (dMinutes<10){
			dMinutesTxt = "0"+dMinutes;
		} else{
			dMinutesTxt = ""+dMinutes;
		}	
		return dHeuresTxt+":"+dMinutesTxt;
	}
	/**
	 * Converts milliseconds to hours with two decimals by dividing by 36,000, which gives
	 * hundredths of an hour. For example, 5,430,000 gives 150.83, which rounds to 151, so 1.51; -1
	 * yields 0.
	 */
	public double getDureeDouble(){
		//Cas particulier en cours
		if (duree == -1){
			return 0;
		}
		
		return Math.round(duree / 36000.0) / 100.0;		
	}
	public void setDuree(double duree) {
		this.duree = duree;
	}
	public String getLongueur() {
		return longueur;
	}
	public void setLongueur(String longueur) {
		this.longueur = longueur;
	}
	public String getVisa() {
		return visa;
	}
	public void setVisa(String visa) {
		this.visa = visa;
	}
	
	
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	
	@Override
	public String toString() {
		return "SyntheseViseeBeanCumul [date=" + date + ", cerd=" + cerd + ", vehicule=" + vehicule + ", patrouilleur="
				+ patrouilleur + ", duree=" + duree + ",longueur=" + longueur + ", visa=" + visa + "]";
	}

}
