/*
 * Holds a name, a synthesis text and a Vector of DistrictAdmin as plain mutable fields with
 * getters and setters.
 */
package prism.commun.vh;

import java.util.Vector;

import prism.commun.DistrictAdmin;

public class Dir {

	/** Nom du Dir */
	private String nom;
	
	/** synthèse Dir */
	private String synthese;

	/**
	 * Null until setDistricts is called; the setter and getter pass the same Vector object, so
	 * changes made by callers show here.
	 */
	private Vector<DistrictAdmin> districts; // vector de DistrictAdmin(id,
												// nom)

	public String getSynthese() {
		return synthese;
	}

	public void setSynthese(String synthese) {
		this.synthese = synthese;
	}
	
	public Vector<DistrictAdmin> getDistricts() {
		return districts;
	}

	public void setDistricts(Vector<DistrictAdmin> districts) {
		this.districts = districts;
	}
	
	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

}
