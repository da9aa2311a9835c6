/*
 * Holds a vehicle's identifiers and its attachment to a delegation or a centre, with a numeric
 * type code; two vehicles, or a vehicle and a string, are equal when their codes match.
 */
package prism.commun;

import java.io.Serializable;

public class Vehicule implements Serializable {

	private String code;
	private String immatriculation;
	private String numeroRadio;
	private String numeroTelephone;
	private String delegation;
	private String centre;
	
	/**
	 * Code de type du VH numérique
	 */
	private int type;
	
	public Vehicule() {
		
	}
	
	public String getDelegation() {
		return delegation;
	}
	
	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}
	
	public String getCentre() {
		return centre;
	}
	
	public void setCentre(String centre) {
		this.centre = centre;
	}
	
	public String getCode() {
		return code;
	}
	
	public void setCode(String code) {
		this.code = code;
	}

    public String getImmatriculation() {
        return immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        this.immatriculation = immatriculation;
    }

	public String getNumeroRadio() {
		return numeroRadio;
	}
	
	public void setNumeroRadio(String numeroRadio) {
		this.numeroRadio = numeroRadio;
	}
	
	public String getNumeroTelephone() {
		return numeroTelephone;
	}
	
	public void setNumeroTelephone(String numeroTelephone) {
		this.numeroTelephone = numeroTelephone;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public boolean equals(Object obj){
		// A null code makes every comparison false, even with another vehicle whose code is null.
		if ((obj != null) && (code != null)) {
			if (obj instanceof Vehicule) {
				// Comparing with another vehicle calls that vehicle's equals with this code as a
				// String, so it ends in the String branch and compares the two codes.
				return ((Vehicule)obj).equals(code);
			} else if (obj instanceof String){
				return ((String)obj).equals(code);
			} else {
				return String.valueOf(obj).equals(code);
			}
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		// A null centre gives the "(UT)" suffix, so "V12" with centre "C1" prints "V12 (CT)".
		if ( centre!=null ) return code +" (CT)";
		else return code +" (UT)";	
	}
}
