/*
 * One line of a road information bulletin: its group, line and record ids, a traffic condition
 * code, a comment, and raw codes for precipitation, road surface and intervention. The full
 * constructor stores each code and also derives a French label from it. The setters only store
 * values, so changing a code afterwards leaves its label as it was. toCC builds a short condition
 * text from cc and the surface code. equals matches only on id.
 */
package com.normetec.prismcentral.beans;

public class BulletinInforouteLigne {
	
	private int id;
	
	private int id_ligne;
	
	private int id_groupe;

	private String cc; // Conditions de circulation (C2, C3, C4, ...)
	
	private String commentaire;
	
	private int etatPrecipitation; // code faisant référence aux différents types de précipitations
	
	private String precipitation; // Libellé de la précipitation
	
	private String codeIntervention;
	
	private String intervention; // Etat de l'intervention (en cours/terminé)
	
	private String etatChaussee; // Libelle de l'état de la chaussée

	private String codeEtatChaussee;
	
	private Boolean interdiction;
	
	public BulletinInforouteLigne() {
		
	}
	
	public BulletinInforouteLigne(int id_groupe, int id_ligne, int id, String cc, String commentaire, int etatPrecipitation, String codeIntervention, String codeEtatChaussee,
			Boolean interdiction) {
		this.id_groupe = id_groupe;
		this.id_ligne = id_ligne;
		this.id = id;
		this.cc = cc;
		this.commentaire = commentaire;
		this.etatPrecipitation = etatPrecipitation;
		// Only the exact values 1, 2 and 4 have a label. A combined value such as 3 (1 and 2
		// together) or 0 gets "NR".
		switch (etatPrecipitation) {
		case 0x1: precipitation = "Neige"; break;
		case 0x2: precipitation = "Pluie verglaçante"; break;
		case 0x4: precipitation = "Pluie"; break;
		default: precipitation = "NR";
		}
		
		this.codeEtatChaussee = codeEtatChaussee;
		// The literal goes first, so a null code makes no exception and gives "NR", like any code
		// not listed.
		if("S".equals(codeEtatChaussee))
			this.etatChaussee = "Sèche";
		else if("H".equals(codeEtatChaussee))
			this.etatChaussee = "Humide";
		else if("V".equals(codeEtatChaussee))
			this.etatChaussee = "Verglacée";
		else if("E".equals(codeEtatChaussee))
			this.etatChaussee = "Enneigée";
		else if("G".equals(codeEtatChaussee))
			this.etatChaussee = "Givre";
		else if("N".equals(codeEtatChaussee))
			this.etatChaussee = "Neige résiduelle";
		else if("L".equals(codeEtatChaussee))
			this.etatChaussee = "Verglas localisé";
		else
			this.etatChaussee = "NR";
		
		this.codeIntervention = codeIntervention;
		// Unlike the other labels there is no fallback here: any code other than "E" or "T", null
		// included, leaves intervention null.
		if("E".equals(codeIntervention))
			this.intervention = "En cours";
		else if("T".equals(codeIntervention))
			this.intervention = "Terminé";
			
		this.interdiction = interdiction;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public int getId_ligne() {
		return id_ligne;
	}

	public void setId_ligne(int id_ligne) {
		this.id_ligne = id_ligne;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(String precipitation) {
		this.precipitation = precipitation;
	}

	public String getIntervention() {
		return intervention;
	}

	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}

	public String getEtatChaussee() {
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	public Boolean getInterdiction() {
		return interdiction;
	}

	public void setInterdiction(Boolean interdiction) {
		this.interdiction = interdiction;
	}
	
	/**
	 * At most one suffix is added, because the surface code can match only one test. Examples:
	 * "C2" with "L" gives "C2 verglas localisé"; "C3" with "L" gives just "C3"; "C1" gives "C1";
	 * null or "" gives "NC".
	 */
	public String toCC() {
		String retour = "";
		if("C2".equals(cc)) {
			retour = cc;
			if("V".equals(codeEtatChaussee)) {
				retour += " verglas";
			}
			if("E".equals(codeEtatChaussee)) {
				retour += " neige";
			}
			if("L".equals(codeEtatChaussee)) {
				retour += " verglas localisé";
			}
			if("N".equals(codeEtatChaussee)) {
				retour += " neige résiduelle";
			}
		}
		else if("C3".equals(cc) || "C4".equals(cc)) {
			retour = cc;
			if("V".equals(codeEtatChaussee)) {
				retour += " verglas";
			}
			if("E".equals(codeEtatChaussee)) {
				retour += " neige";
			}
		}
		else if(cc != null && !cc.equals("")) {
			retour = cc;
		}
		else {
			retour = "NC";
		}
		return retour;
	}

	@Override
	public String toString() {
		return "BulletinInforouteLigne [id=" + id + ", cc=" + cc + ", commentaire=" + commentaire
				+ ", precipitation=" + precipitation + ", intervention=" + intervention + ", etatChaussee="
				+ etatChaussee + ", codeEtatChaussee=" + codeEtatChaussee + ", interdiction=" + interdiction + "]";
	}
	
	/**
	 * True only when the group id is 3.
	 */
	public boolean isEvt() {
		return id_groupe == 3;
	}

	public int getEtatPrecipitation() {
		return etatPrecipitation;
	}

	public void setEtatPrecipitation(int etatPrecipitation) {
		this.etatPrecipitation = etatPrecipitation;
	}

	public String getCodeEtatChaussee() {
		return codeEtatChaussee;
	}

	public void setCodeEtatChaussee(String codeEtatChaussee) {
		this.codeEtatChaussee = codeEtatChaussee;
	}

	public String getCodeIntervention() {
		return codeIntervention;
	}

	public void setCodeIntervention(String codeIntervention) {
		this.codeIntervention = codeIntervention;
	}

	/**
	 * An Integer is matched by its value, and a BarreauVH is matched by comparing its id string
	 * with this id as text. Any other object is asked to compare itself with this id boxed as an
	 * Integer. So for two lines a and b, a.equals(b) calls b.equals(a.id), which takes the Integer
	 * branch and compares the two ids.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj != null) {
			if(obj instanceof Integer) {
				return Integer.parseInt(String.valueOf(obj)) == id;
			}
			if(obj instanceof BarreauVH) {
				return String.valueOf(id).equals(((BarreauVH)obj).getId());
			}
			return obj.equals(id);
		}
		return false;
	}
	
	
}
