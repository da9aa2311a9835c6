/*
 * Holds one centre's name, an array of per-month counts and a separate int total; the setters
 * store values as given, so the total is not derived from the array here.
 */
package com.normetec.prismbirtbean;

public class SyntheseTableauBordCentreBean {

	private String centre;

	private Integer[] nbJoursPatrouilles;
	
	private int total;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public Integer[] getNbJoursPatrouilles() {
		return nbJoursPatrouilles;
	}

	public void setNbJoursPatrouilles(Integer[] nbJoursPatrouilles) {
		this.nbJoursPatrouilles = nbJoursPatrouilles;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
	
	

}
