/*
 * Holds one patrol row of the visa synthesis and defines its sort order. Every string field starts
 * as an empty string and duree as 0, so getters return non-null values unless a setter passes
 * null. compareTo orders rows by dateCompare, then cerd, then heureDebut, using plain String
 * comparison at each step.
 */
package com.normetec.prismbirtbean;

public class SyntheseViseeBeanPatrouille implements Comparable<SyntheseViseeBeanPatrouille>{
	private String dateCompare = "";
	private String date = "";		
	private String cerd = "";
	private String delegation = "";
	private String vehicule = "";
	private String patrouilleur = "";	
	private String heureDebut = "";
	private String heureFin = "";
	/**
	 * Duration in milliseconds; -1 marks a patrol still in progress, which getDureeTexte shows as
	 * "en cours" and getDureeDouble turns into 0.
	 */
	private double duree = 0;
	private String longueur = "";
	private String visa = "";
	private int typePatrouille = -1;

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
	public String getHeureDebut() {
		return heureDebut;
	}
	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}
	public String getHeureFin() {
		return heureFin;
	}
	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}
	public String getLongueur() {
		return longueur;
	}
	public void setLongueur(String longueur) {
		this.longueur = longueur;
	}
	public double getDuree() {
		return duree;
	}
	/**
	 * Uses the same hour and minute formatting as the cumul row: 59,999 ms floors to 0 minutes,
	 * giving "00:00", and 3,660,000 ms gives "01:01".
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
	 * Returns hours to two decimals; for example, 1,800,000 ms / 36,000 = 50 hundredths, so 0.5.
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
	public String getVisa() {
		return visa;
	}
	public void setVisa(String visa) {
		this.visa = visa;
	}
	public int getTypePatrouille() {
		return typePatrouille;
	}
	public void setTypePatrouille(int typePatrouille) {
		this.typePatrouille = typePatrouille;
	}
	public String getDateCompare() {
		return dateCompare;
	}
	public void setDateCompare(String dateCompare) {
		this.dateCompare = dateCompare;
	}
	
	
	public String getDelegation() {
		return delegation;
	}
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	
	@Override
	public String toString() {
		return "SyntheseViseeBeanPatrouille [dateCompare=" + dateCompare + ", date=" + date + ", cerd=" + cerd + ", delegation=" + delegation + ", vehicule=" + vehicule + ", patrouilleur="
				+ patrouilleur + ", heureDebut=" + heureDebut + ", heureFin=" + heureFin + ", duree=" + duree + ", longueur="
				+ longueur + ", visa=" + visa + ", typePatrouille=" + typePatrouille + "]";
	}	
	
	/**
	 * Each key is compared as text, so dateCompare and heureDebut only sort in time order when
	 * written in a fixed-width form with the largest unit first. For example, "10:00" sorts before
	 * "9:00" because '1' comes before '9'. A null in any of these fields can make the comparison
	 * throw NullPointerException.
	 */
	@Override
	public int compareTo(SyntheseViseeBeanPatrouille s) {
		// Entries with no dateCompare compare equal to each other and sort before every entry
		// that has one.
		if (!getDateCompare().isEmpty() && !s.getDateCompare().isEmpty()){
			if (getDateCompare().equals(s.getDateCompare())){
				if (getCerd().equals(s.getCerd())){
					return getHeureDebut().compareTo(s.getHeureDebut());
				} else{
					return getCerd().compareTo(s.getCerd());
				}				
			} else{
				return getDateCompare().compareTo(s.getDateCompare());
			}
		}			
		// Reached when at least one side is empty: Boolean.compare(false, true) is -1, so an empty
		// dateCompare against a filled one gives -1, and two empty ones give 0.
		return Boolean.compare(!getDateCompare().isEmpty(), !s.getDateCompare().isEmpty());
	}	
}
