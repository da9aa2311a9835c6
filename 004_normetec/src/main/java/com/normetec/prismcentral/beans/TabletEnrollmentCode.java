package com.normetec.prismcentral.beans;

/**
 * Code used to enroll a tablet
 *
 */
public class TabletEnrollmentCode {
	/**
	 * Until the setters run, code is null and validityTime and id_utilisateur are zero.
	 */
	private String code;
	private long validityTime;
	private long id_utilisateur;
	/**
	 * 
	 * @return the enrollment code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * Sets the enrollment code
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * 
	 * @return the validity time of the code
	 */
	public long getValidityTime() {
		return validityTime;
	}
	/**
	 * Sets the validity time of the code
	 * @param validityTime
	 */
	public void setValidityTime(long validityTime) {
		// Stored as given, with no range check.
		this.validityTime = validityTime;
	}
	
	/**
	 * 
	 * @return the id_utilisateur linked to the code
	 */
	public long getId_utilisateur() {
		return id_utilisateur;
	}
	/**
	 * Sets the id_utilisateur
	 * @param id_utilisateur
	 */
	public void setId_utilisateur(long id_utilisateur) {
		this.id_utilisateur = id_utilisateur;
	}
	
	
}
